<?xml version="1.0" encoding="UTF-8"?>
<app>
	<sqltype>shoppingcart</sqltype>
	<url>cart.aspx</url>
	<target>_self</target>
	<template>template/cart.vm</template>
</app>
