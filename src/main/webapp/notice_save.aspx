<?xml version="1.0" encoding="UTF-8"?>
<app>
	<sqltype>update</sqltype>
	<sql>updateNOTICE</sql>
	<successmsg>公告已保存！</successmsg>
	<failmsg>没有找到要保存的公告！</failmsg>
	<url>notices.aspx</url>
	<target>_self</target>
	<template>template/message.vm</template>
</app>
