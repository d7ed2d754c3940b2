/*
 * Hashes the GBK bytes of a string with MD5 and returns 32 lowercase hex digits; any failure,
 * including a null input, surfaces as a RuntimeException.
 */
package com.velnetix.util;

import java.security.MessageDigest;

/**
 * MD5摘要,以小写十六进制字符串返回
 */
public class MD5 {

	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("GBK"));
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing with 0x100 forces three hex digits, and dropping the first keeps a
				// leading zero: byte 0x0a gives "10a", then "0a".
				hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
