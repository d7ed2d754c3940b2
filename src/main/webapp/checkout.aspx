<?xml version="1.0" encoding="UTF-8"?>
<app>
	<sqltype>shoppingcart</sqltype>
	<clear_session>shoppingcart</clear_session>
	<template>template/cart.vm</template>
</app>
