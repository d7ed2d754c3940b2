<?xml version="1.0" encoding="UTF-8"?>
<app>
	<sqltype>select</sqltype>
	<sql>selectNOTICE</sql>
	<multivalue>ids</multivalue>
	<pagesize>5</pagesize>
	<template>template/notices.vm</template>
</app>
