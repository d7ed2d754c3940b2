/*
 * Replaces each character of a string with the first pinyin letter when it is a GB2312 level-one
 * hanzi, and leaves every other character unchanged.
 */
package net.velnetix.util;

import java.io.UnsupportedEncodingException;

/**
 * 取汉字拼音首字母.一级汉字(GB2312 B0A1-D7F9)按拼音排序,由区位码所在区段得到首字母;其它字符原样保留
 */
public final class GetCh2Spell {

	private static final int[] SECTION = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };

	private static final String LETTER = "abcdefghjklmnopqrstwxyz";

	public static String getFirstSpell(String str) {
		if (str == null)
			return "";
		StringBuffer rtn = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			rtn.append(firstLetter(str.charAt(i)));
		}
		return rtn.toString();
	}

	private static char firstLetter(char ch) {
		byte[] b;
		try {
			b = String.valueOf(ch).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return ch;
		}
		// ASCII and any other character that does not encode to two GB2312 bytes comes back as it
		// is.
		if (b.length != 2)
			return ch;
		// Joins the two bytes into one code, then finds the range [SECTION[i], SECTION[i+1]) that
		// holds it and returns LETTER.charAt(i). SECTION has one more bound than LETTER has
		// letters, so i+1 stays in range. A code equal to SECTION[0] gives 'a'.
		int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		for (int i = 0; i < LETTER.length(); i++) {
			if (code >= SECTION[i] && code < SECTION[i + 1])
				return LETTER.charAt(i);
		}
		return ch;
	}
}
