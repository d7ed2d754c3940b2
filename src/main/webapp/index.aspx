<?xml version="1.0" encoding="UTF-8"?>
<app>
	<sqltype>select</sqltype>
	<sql>selectMEMBERHOME</sql>
	<sectype>member</sectype>
	<template>template/home.vm</template>
</app>
