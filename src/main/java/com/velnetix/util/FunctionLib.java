/*
 * Static helpers shared by pages and servlets: lenient string-to-int parsing, re-decoding text
 * between GBK and ISO-8859-1, XML escaping, and wrapping a path as a File.
 */
package com.velnetix.util;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 页面与servlet共用的函数库:数字与字符串转换、GBK与ISO-8859-1转换、XML编码、打开配置文件
 */
public final class FunctionLib {

	/**
	 * 字符串转为整数,不是数字时返回0
	 */
	public static int StringToInt(String str) {
		try {
			// Any failure, including a null argument, yields 0; for example, " 12 " gives 12 and
			// "1.5" gives 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String IntToString(int i) {
		return String.valueOf(i);
	}

	/**
	 * 把中文字符串按GBK编码后以ISO-8859-1读出,用于页面输出
	 */
	public static String gbToIso(String str) {
		return recode(str, "GBK", "ISO-8859-1");
	}

	/**
	 * 把以ISO-8859-1读入的页面提交值还原为中文
	 */
	public static String isoToGb(String str) {
		return recode(str, "ISO-8859-1", "GBK");
	}

	public static String[] isoToGb(String[] strs) {
		String[] rtn = new String[strs.length];
		for (int i = 0; i < strs.length; i++) {
			rtn[i] = isoToGb(strs[i]);
		}
		return rtn;
	}

	private static String recode(String str, String from, String to) {
		if (str == null)
			return "";
		try {
			// Takes the bytes of str in charset from and reads them back as charset to; a null
			// input gives an empty string, and an unsupported charset returns the input unchanged.
			return new String(str.getBytes(from), to);
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * XML编码:&amp; &lt; &gt; &quot; &apos;
	 */
	public static String XMLEncode(String str) {
		if (str == null)
			return "";
		// & is replaced first so that the entities added afterwards are not escaped a second time:
		// "<" becomes "&lt;", not "&amp;lt;".
		return str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
	}

	/**
	 * 打开应用描述文件
	 */
	public static File openFile(String path) {
		return new File(path);
	}
}
