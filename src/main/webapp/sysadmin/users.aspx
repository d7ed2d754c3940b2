<?xml version="1.0" encoding="UTF-8"?>
<app>
	<sqltype>select</sqltype>
	<sql>selectQX_USER</sql>
	<template>template/users.vm</template>
	<qxxkdm>0101</qxxkdm>
</app>
