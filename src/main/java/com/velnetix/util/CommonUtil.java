/*
 * Static helpers for the web layer: they parse RECORD-shaped XML into a list of maps and write it
 * back, escape text for HTML pages, format and shift dates, round numbers, split and join
 * delimited strings, and build pager HTML, JavaScript arrays and column totals from lists of row
 * maps. Properties files are read on first request and kept in the shared Props cache for later
 * calls. Many helpers chain through replace, addStr, nullToStr and convert. The row maps that
 * parseXMLtoMap produces have the same shape that total, calculate, toXML, toJSON and toISO
 * consume.
 */
package com.velnetix.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.velnetix.util.GetCh2Spell;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;


/*
 * 常用的转换函数
 */
public final class CommonUtil {

	/**
	 * Cache of loaded Properties keyed by resource name, shared by getPrintProperties and
	 * getProperties. A file is stored only after load returns without an IOException, so a failed
	 * read is attempted again on the next call.
	 */
	private static final Map Props = new Hashtable();
	private static Logger log = Logger.getLogger(CommonUtil.class);

	/**
	 * Each RECORD element becomes one map from child element name to its trimmed text, and the
	 * maps are added in document order. Null or empty input returns an empty list, and so does any
	 * parser error, because the exception is thrown before the record loop starts. The result is
	 * never null.
	 */
	public static List parseXMLtoMap(StringBuffer xml) {
		List list = new ArrayList();
		if (xml != null && xml.length() > 0) {
			// 创建一个DocumentBuilderFactory的对象
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			try {
				// 禁用外部实体
				domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				domfac.setExpandEntityReferences(false);
				// 创建DocumentBuilder对象
				DocumentBuilder dombuilder = domfac.newDocumentBuilder();
				// 对xml 进行解析
				Document doc = dombuilder.parse(new ByteArrayInputStream(xml.toString().getBytes()));

				// 通过DOM取节点
				NodeList records = doc.getElementsByTagName("RECORD");
				Node node = null;
				NodeList field_node = null;
				String key = "";
				for (int i = 0; i < records.getLength(); i++) {
					// 去每条记录中的子节点
					field_node = records.item(i).getChildNodes();
					// A fresh map for each record. If a record has two children with the same
					// name, the later value replaces the earlier one.
					Map map = new HashMap();
					for (int j = 0; j < field_node.getLength(); j++) {
						node = field_node.item(j);
						if (node != null) {
							key = node.getNodeName();
							String field = "";
							// Only a leading text child is read, so a child whose first node is an
							// element, or that has no children, maps to the empty string.
							if (node.getFirstChild() != null && node.getFirstChild().getNodeType() == Node.TEXT_NODE)
								field = node.getFirstChild().getNodeValue();
							// Whitespace between child elements comes through as #text nodes, and
							// they are dropped here.
							if (key != null && !key.equals("#text")) {
								map.put(key.trim(), field.trim());
							}
						}
					}
					list.add(map);
				}
				return list;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			return list;
		} else
			return list;
	}

	/**
	 * Returns the integer value of key from the classpath resource fileName, which resolves
	 * relative to this class's package unless it starts with a slash. The value 20 is returned
	 * when reading the file raises an IOException.
	 */
	public static int getPrintProperties(String key, String fileName) {
		int rel = 20;
		try {
			// 每个文件第一次用到时读入,读完才保存
			Properties props = (Properties) Props.get(fileName);
			if (props == null) {
				props = new Properties();
				InputStream is = CommonUtil.class.getResourceAsStream(fileName);
				try {
					props.load(is);
				} finally {
					if (is != null) is.close();
				}
				Props.put(fileName, props);
			}
			rel = Integer.parseInt(props.getProperty(key));

		} catch (IOException e) {
			log.error(e.getMessage());
			rel = 20;
		}
		return rel;
	}

	/**
	 * Same cached lookup as getPrintProperties, but it returns the raw string. A key that is
	 * absent gives null from Properties.getProperty, while an IOException leaves the initial empty
	 * string.
	 */
	public static String getProperties(String key, String fileName) {
		String rel = "";
		try {
			// 每个文件第一次用到时读入,读完才保存
			Properties props = (Properties) Props.get(fileName);
			if (props == null) {
				props = new Properties();
				InputStream is = CommonUtil.class.getResourceAsStream(fileName);
				try {
					props.load(is);
				} finally {
					if (is != null) is.close();
				}
				Props.put(fileName, props);
			}
			rel = props.getProperty(key);
		} catch (IOException e) {
			log.error(e.getMessage());
		}
		return rel;
	}
	/**
	 * 抽取绝对路径，d:project/module/web/ 这部分
	 * 
	 * @param application
	 * @param request
	 * @return
	 */
	public static String getRealFullFile(ServletContext application, HttpServletRequest request) {
		// ServletContext.getRealPath maps the request URI onto the file system of the web
		// application. Containers may return null when the content is not stored as files.
		String strAbsPath = application.getRealPath(request.getRequestURI());
		return strAbsPath;
	}

	/**
	 * 抽取绝对路径的上层目录， d:project/module/web/jsp/ 这部分
	 * 
	 * @param application
	 * @param request
	 * @return
	 */
	public static String getRealFilePath(ServletContext application, HttpServletRequest request) {
		String strAbsPath = getRealFullFile(application, request);
		// File.getParent drops the last name element, leaving the page's directory. It returns
		// null when the path has no parent.
		strAbsPath = new File(strAbsPath).getParent();
		return strAbsPath;
	}

	/**
	 * 用于数据传到JSP页面显示的简单转换
	 * 
	 * @param str
	 * @return
	 */
	public static String replace(String str) {
		// The ampersand is escaped first so that the & of entities added by later steps is not
		// escaped twice. CRLF is folded to LF before LF becomes <br>, so a Windows line break
		// gives one <br>. Each pair of spaces becomes one &nbsp;. Example: "a<b\r\n  c" gives
		// "a&lt;b<br>&nbsp;c". Any literal null text, even inside a word, is finally turned into a
		// space.
		String strDest = "";
		strDest = replace(str, "&", "&amp;");
		strDest = replace(strDest, "<", "&lt;");
		strDest = replace(strDest, ">", "&gt;");
		strDest = replace(strDest, "\t", "    ");
		strDest = replace(strDest, "\r\n", "\n");
		strDest = replace(strDest, "\n", "<br>");
		strDest = replace(strDest, "  ", "&nbsp;");
		strDest = replace(strDest, "null", " ");

		return strDest;
	}

	/**
	 * jsp页面显示的简单转换
	 * 
	 * @param str
	 * @return
	 */
	public static String jspReplace(String str) {
		// Unlike replace(String), this does not escape &, < or >, and every single space becomes
		// &nbsp;. A tab therefore ends up as four &nbsp; entities.
		String strDest = "";
		strDest = replace(str, "\t", "    ");
		strDest = replace(strDest, "\r\n", "\n");
		strDest = replace(strDest, "\n", "<br>");
		strDest = replace(strDest, " ", "&nbsp;");

		return strDest;
	}

	/**
	 * &nbsp; is turned back into a space before the step that deletes every remaining &; in the
	 * other order, a leftover "nbsp;" would remain in the text. The &lt; and &gt; entities are
	 * produced after that deletion, so they survive. Example: "a&nbsp;b</br>" gives "a b" followed
	 * by a newline.
	 */
	public static String replaceNull(String str) {
		String strDest = "";
		strDest = replace(str, "&nbsp;", " ");
		strDest = replace(strDest, "</br>", "\n");
		strDest = replace(strDest, "&", "");
		strDest = replace(strDest, "<", "&lt;");
		strDest = replace(strDest, ">", "&gt;");
		strDest = replace(strDest, "\t", "    ");
		strDest = replace(strDest, "\r\n", "\n");
		strDest = replace(strDest, "\n", "\n");
		strDest = replace(strDest, "null", " ");
		return strDest;
	}

	/**
	 * 取替函数<br>
	 * 把rStr中的rFix用rRep取替
	 * 
	 * @param rStr 被修改字符串
	 * @param rFix 令取替的字符串
	 * @param rRep 取替rFix的字符串
	 * @return 被取替的字符串
	 */
	public static String replace(String rStr, String rFix, String rRep) {
		// Walks rStr with indexOf. For each match it copies the text before the match and then
		// rRep, and resumes just past the match. Matches therefore never overlap, and the inserted
		// text is never searched again. Example: replace("aaa","aa","b") finds index 0, resumes at
		// 2 and returns "ba".
		int idx1 = 0, idx2, len;
		String gRtnStr;
		StringBuffer sb = new StringBuffer();
		idx2 = rStr.indexOf(rFix, idx1);
		len = rFix.length();
		while (true) {
			if (idx2 == -1) {
				sb.append(rStr.substring(idx1, rStr.length()));
				break;
			}
			sb.append(rStr.substring(idx1, idx2));
			sb.append(rRep);
			// Skipping by the pattern length is what keeps the inserted rRep out of the next
			// search.
			idx1 = idx2 + len;
			idx2 = rStr.indexOf(rFix, idx1);
		}
		gRtnStr = sb.toString();
		return gRtnStr;
	}

	/**
	 * 
	 * @param s
	 * @return 每个字符转换成4位十六进制
	 */
	public static String toHexString(String s) {
		// Left-pads each char's hex code to four digits by prefixing zeros and keeping the last
		// four characters. For example, 'A' (65) gives 0041. The digits are lowercase, and a char
		// is 16 bits, so four digits always fit.
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i);
			String s4 = "0000" + Integer.toHexString(ch);
			str = str + s4.substring(s4.length() - 4) + "";
		}
		return str;
	}

	/**
	 * 
	 * @param str
	 * @param s
	 * @param ic
	 * @param before true 在前加入 false 在后追加
	 * @return
	 */
	public static String addStr(String str, String s, int ic, boolean before) {
		// Adds s at the front or back until the length is at least ic. A string that is already
		// that long comes back unchanged, and a multi-character s can overshoot:
		// addStr("7","ab",4,true) gives "ab7" and then "abab7".
		if (str == null) {
			str = "";
		}
		while (str.length() < ic) {
			if (before) {
				str = s + str;
			} else {
				str = str + s;
			}
		}
		return str;
	}

	/**
	 * 处理字符串，解决文件名中的非ISO字符
	 * 
	 * @param str 要处理的字符串
	 * @return
	 */
	public static String convert(String str) {
		// Returns its argument unchanged. getFootPage, toXML, toJSON and toDmJsStr route text
		// through it.
		return str;
	}

	/**
	 * 处理字符串，把ISO处理的字符变回原始字符
	 * 
	 * @param str 要处理的字符串
	 * @return
	 */
	public static String reconvert(String str) {
		// Also returns its argument unchanged; getParameters passes every value through it.
		return str;
	}

	/**
	 * 字符转换函数
	 * 
	 * @param str
	 * @param x
	 * @param s
	 * @return
	 */
	public static String setEncode(String str, String x, String s) {
		// Encodes str to bytes with charset x and decodes those bytes as charset s. Null input
		// gives the empty string. An unknown charset name is swallowed and null is returned.
		if (str == null)
			return "";
		String returnStr = null;
		try {
			returnStr = new String(str.getBytes(x), s);
		} catch (Exception e) {
		}

		return returnStr;
	}

	/**
	 * 转换成BASE64字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String getBASE64(String str) {
		if (str == null) {
			return null;
		}
		try {
			// The GBK bytes are encoded with the MIME Base64 encoder, which breaks the output into
			// lines of 76 characters separated by CRLF.
			return Base64.getMimeEncoder().encodeToString(str.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从BASE64转换到中文
	 * 
	 * @param str
	 * @return
	 */
	public static String getFromBASE64(String str) {
		// Returns null for null input, and also when decoding fails.
		String rtn = null;
		// The MIME decoder ignores characters outside the Base64 alphabet, such as the line breaks
		// that getBASE64 inserts, so the two methods round-trip. The bytes are read back as GBK.
		Base64.Decoder decoder = Base64.getMimeDecoder();
		if (str != null) {
			try {
				// 解码
				byte[] b = decoder.decode(str);
				rtn = new String(b, "GBK");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * 把Y转成是，其它非空值转成否，空值转成空
	 * 
	 * @param str
	 * @return
	 */
	public static String YESORNO(String str) {
		// Only the exact uppercase "Y" gives the first value; "y" and "yes" fall into the other
		// branch.
		String str1 = "";
		if (str == null || str.equals(""))
			str1 = "";
		else {
			if (str.equals("Y"))
				str1 = "是";
			else
				str1 = "否";
		}
		return str1;
	}

	/**
	 * 把str的Null值转成空
	 * 
	 * @param str 要判断的字符串
	 * @return
	 */
	public static String nullToStr(String str) {
		// The text "null" is treated like a null reference, as String.valueOf(null) produces. The
		// check runs before trimming, so " null " comes back as "null".
		return (str != null && !str.equals("null")) ? str.trim() : "";
	}

	/**
	 * 获得当前日期
	 */
	public static String getCurrentDate() {
		// Builds yyyy-MM-dd in the default time zone and pads month and day with addStr.
		// Calendar.MONTH is zero-based, hence the +1.
		String s = "";
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		s = String.valueOf(y) + "-" + addStr(String.valueOf(m), "0", 2, true) + "-"
				+ addStr(String.valueOf(d), "0", 2, true);
		return s;
	}

	/**
	 * 判断当前年份是闰年
	 * 
	 * @param year1 年份
	 * @return boolean 确认是否是闰年
	 */
	public static boolean checkLeapYear(String year1) {
		// Gregorian rule: a year is leap when it is divisible by 4 but not by 100, or when it is
		// divisible by 400. So 1900 is not a leap year and 2000 is. Non-numeric text makes
		// parseInt throw NumberFormatException.
		if (year1 == null) {
			return false;
		}
		int year = Integer.parseInt(year1);
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param year1 注释：年
	 * @param month1 注释：月
	 * @return 计算月份的天数
	 */
	public static int getDayCount(String year1, String month1) {
		// month1 must parse to 1..12, because month-1 indexes dayOfMonth. February becomes 29 only
		// when checkLeapYear accepts year1, and a null year counts as a non-leap year.
		int dayCount = 0;
		int month = Integer.parseInt(month1);
		int[] dayOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		if (CommonUtil.checkLeapYear(year1) && month == 2) {
			dayCount = 29;
		} else {
			dayCount = dayOfMonth[month - 1];
		}
		return dayCount;
	}

	/**
	 * 四舍五入到小数点后几位
	 * 
	 * @param str 要处理的字符串
	 * @param x 精度
	 * @return
	 */
	public static String getRound(String str, int x) {
		// The pattern has x optional fraction digits, so trailing zeros are dropped:
		// getRound("3.14159",2) gives "3.14" and getRound("2.50",2) gives "2.5". DecimalFormat
		// rounds HALF_EVEN by default, so "0.125" with 2 gives "0.12". The decimal separator
		// follows the default locale.
		if (str == null || str.equals(""))
			return "0";
		String rStr = "";
		while (rStr.length() < x) {
			rStr = rStr + "#";
		}
		DecimalFormat df = new DecimalFormat(x > 0 ? "##." + rStr : "##");
		return df.format(Double.parseDouble(str));
	}

	/**
	 * 向下取整
	 * 
	 * @param str 要处理的字符串
	 * @param n 保留的小数位数
	 * @return
	 */
	public static String getFloor(String str, int n) {
		// zInt is 10^n, built as "1" followed by n zeros, so n=2 gives 100; n must be at most 9
		// for it to fit in an int. BigDecimal.valueOf uses the double's shortest decimal text, so
		// 1.15*100 is exactly 115 rather than 114.999.... Example: "1.159" with 2 gives
		// floor(115.9)=115, divided by 100 to "1.15". A negative input floors away from zero, so
		// -1.159 gives -1.16.
		double dbl = Double.parseDouble(str);
		int zInt = Integer.parseInt(addStr("1", "0", n + 1, false));
		double db2 = BigDecimal.valueOf(dbl).multiply(BigDecimal.valueOf(zInt)).doubleValue();
		dbl = Math.floor(db2) / zInt;
		return dbl + "";
	}

	/**
	 * 四舍五入到小数点后几位
	 * 
	 * @param str 要处理的字符串
	 * @param x 精度
	 * @return
	 */
	public static double getStrToDouble(String str, int x) {
		// Rounds through getRound and parses the result back. An empty string becomes 0 through
		// getRound's "0".
		if (str == null)
			return 0;
		return Double.parseDouble(getRound(str, x));
	}

	/**
	 * 四舍五入到小数点后几位
	 * 
	 * @param str 要处理的字符串
	 * @param x 精度
	 * @return
	 */
	public static String getEToStr(String str, int x) {
		// Formats with up to x fraction digits and no trailing zeros, so text in exponent form
		// becomes plain digits: "1.5E7" with 0 gives "15000000". Unlike getRound, an empty string
		// is passed on to parseDouble.
		if (str == null)
			return "0";
		String rStr = "";
		while (rStr.length() < x) {
			rStr = rStr + "#";
		}
		DecimalFormat df = new DecimalFormat(x > 0 ? "###########." + rStr : "###########");
		return df.format(Double.parseDouble(str));
	}

	/**
	 * 四舍五入到小数点后几位
	 * 
	 * @param str 要处理的数
	 * @param x 精度
	 * @return
	 */
	public static String getEToStr(float str, int x) {
		// Zero short-circuits to "0". Any other float is widened to double for formatting, so its
		// binary value shows at high precision: 0.1f with 10 gives 0.1000000015.
		if (str == 0)
			return "0";
		String rStr = "";
		while (rStr.length() < x) {
			rStr = rStr + "#";
		}
		if (x > 0)
			rStr = "." + rStr;
		DecimalFormat df = new DecimalFormat("###########" + rStr);
		return df.format(str);
	}

	/**
	 * 
	 * @return 字符串转换成数组
	 */
	public static String[] stringToArray(String str, String spStr) {
		// StringTokenizer treats each character of spStr as a delimiter and skips empty tokens. So
		// "a,,b" with "," gives [a, b], and "a,b;c" with ",;" gives three items. An exception
		// while tokenizing yields null.
		if (str == null) {
			return null;
		}
		try {
			StringTokenizer st = new StringTokenizer(str, spStr);
			String[] strArray = new String[st.countTokens()];
			int i = 0;
			while (st.hasMoreTokens()) {
				strArray[i] = st.nextToken();
				i++;
			}
			return strArray;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 字符串划分成数组
	 * 
	 * @param str 要处理的字符串
	 * @param chr 要分割的字符
	 * @param type 0不包含 chr
	 * @return
	 */
	public static Object[] strToArr(String str, String chr, int type) {
		// Splits on the whole string chr, not on its individual characters. Type 0 drops a leading
		// empty piece and a trailing empty piece but keeps inner empty ones: ",a,,b," gives [a,
		// "", b]. Any other type keeps every piece, so "a," gives [a, ""]. Null or empty str
		// returns null.
		if (str == null || str.length() == 0) {
			return null;
		}
		int index = 0, oldIndex = 0;
		int lens = str.length();
		int len = chr.length();
		Vector indexSort = new Vector();
		try {
			if (type == 0) {
				while ((index = str.indexOf(chr, oldIndex)) != -1) {
					if (index > 0)
						indexSort.addElement(str.substring(oldIndex, index));
					oldIndex = index + len;
				}
				if (oldIndex < lens)
					indexSort.addElement(str.substring(oldIndex, lens));
			} else {
				while ((index = str.indexOf(chr, oldIndex)) != -1) {
					indexSort.addElement(str.substring(oldIndex, index));
					oldIndex = index + len;
				}
				if (oldIndex <= lens)
					indexSort.addElement(str.substring(oldIndex, lens));
			}
		} catch (NullPointerException e) {
			return null;
		}
		return indexSort.toArray();
	}

	/**
	 * 
	 * @return 把数组转成字符串
	 */
	public static String arrayToString(String[] str, String jstr) {
		// Joins the elements with jstr between them. An empty array returns null rather than an
		// empty string.
		if (str == null)
			return null;
		String retStr = null;
		for (int i = 0; i < str.length; i++) {
			if (retStr == null)
				retStr = str[i];
			else
				retStr = retStr + jstr + str[i];
		}
		return retStr;
	}

	/**
	 * 根据分隔符取出str中split 和 split1 之间的字符串
	 * 
	 * @param str
	 * @param split
	 * @param split1
	 * @return
	 */
	public static String subStr(String str, String split, String split1) {
		// Returns the text after the first occurrence of split and before the next split1 that
		// follows it; subStr("a[b]c","[","]") gives "b". split1 must occur after split, or
		// substring throws StringIndexOutOfBoundsException. A str without split gives "".
		if (str == null)
			return null;
		if (str.indexOf(split) != -1) {
			return str.substring(str.indexOf(split) + split.length(), str.indexOf(split1, str.indexOf(split) + split.length()));
		} else {
			return "";
		}
	}

	/**
	 * 
	 * @param date 日期
	 * @param type 1 返回 yyyy-MM-dd 2 返回 yyyy-MM-dd HH:mm:ss 3返回 yyyy年MM月dd日 4返回 MM月dd日 5返回 MM月dd日HH时mm分ss秒
	 *        6返回 yyyyMMddHHmmss
	 * @return
	 */
	public static String getDate(Date date, int type) {
		// Every layout pads its fields to two digits with addStr, so a month of 3 becomes 03,
		// while the year is not padded. Hours come from HOUR_OF_DAY and run 0-23, in the default
		// time zone. A type outside 1 to 6 returns null, but a null date returns "".
		if (date == null)
			return "";
		String str = null;
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int mi = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		switch (type) {
			case 1:
				str = String.valueOf(y) + "-" + addStr(String.valueOf(m), "0", 2, true) + "-"
						+ addStr(String.valueOf(d), "0", 2, true);
				break;
			case 2:
				str = String.valueOf(y) + "-" + addStr(String.valueOf(m), "0", 2, true) + "-"
						+ addStr(String.valueOf(d), "0", 2, true) + " "
						+ addStr(String.valueOf(h), "0", 2, true) + ":"
						+ addStr(String.valueOf(mi), "0", 2, true) + ":"
						+ addStr(String.valueOf(s), "0", 2, true);
				break;
			case 3:
				str = String.valueOf(y) + "年" + addStr(String.valueOf(m), "0", 2, true) + "月"
						+ addStr(String.valueOf(d), "0", 2, true) + "日";
				break;
			case 4:
				str = addStr(String.valueOf(m), "0", 2, true) + "月"
						+ addStr(String.valueOf(d), "0", 2, true) + "日";
				break;
			case 5:
				str = addStr(String.valueOf(m), "0", 2, true) + "月"
						+ addStr(String.valueOf(d), "0", 2, true) + "日"
						+ addStr(String.valueOf(h), "0", 2, true) + "时"
						+ addStr(String.valueOf(mi), "0", 2, true) + "分"
						+ addStr(String.valueOf(s), "0", 2, true) + "秒";
				break;
			case 6:
				str = String.valueOf(y) + addStr(String.valueOf(m), "0", 2, true)
						+ addStr(String.valueOf(d), "0", 2, true) + addStr(String.valueOf(h), "0", 2, true)
						+ addStr(String.valueOf(mi), "0", 2, true) + addStr(String.valueOf(s), "0", 2, true);
				break;
		}
		return str;
	}

	/**
	 * 对日期加天数
	 * 
	 * @param date
	 * @param rd
	 * @return
	 */
	public static Date addDay(Date date, int rd) {
		// Calendar.add carries into larger fields, so adding 1 to the 31st of a month moves to the
		// 1st of the next month. A negative rd goes back, and the time of day is kept.
		if (date == null)
			return null;
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, rd);
			date = calendar.getTime();
			return date;
		} catch (Exception pe) {
			log.error(pe.getMessage());
			return null;
		}
	}

	/**
	 * 对日期修改
	 * 
	 * @param date 日期
	 * @param lx 修改的类型
	 * @param rd 修改的值
	 * @return
	 */
	public static Date addDay(Date date, String lx, int rd) {
		// lx is matched case-insensitively against year, month and date, and any other value
		// returns the date unchanged. Adding months clamps the day to the month's length, so the
		// 31st plus one month lands on the last day of a shorter month. Any exception, including
		// one from a null lx, is logged and gives null.
		if (date == null)
			return null;
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			if (lx.toLowerCase().equals("year")) {
				calendar.add(Calendar.YEAR, rd);
			} else if (lx.toLowerCase().equals("month")) {
				calendar.add(Calendar.MONTH, rd);
			} else if (lx.toLowerCase().equals("date")) {
				calendar.add(Calendar.DATE, rd);
			}
			date = calendar.getTime();
			return date;
		} catch (Exception pe) {
			log.error(pe.getMessage());
			return null;
		}
	}

	/**
	 * 对日期修改
	 * 
	 * @param strDate 日期字符串
	 * @param lx 修改的类型
	 * @param rd 修改的值
	 * @return
	 */
	public static Date addDay(String strDate, String lx, int rd) {
		// strDate is parsed as yyyy-MM-dd first. SimpleDateFormat is lenient by default, so a
		// month of 13 rolls into the next year, and text after the date is ignored. Only text that
		// cannot be parsed at all is logged and returns null.
		if (strDate == null)
			return null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date date = formatter.parse(strDate);
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			if (lx.toLowerCase().equals("year")) {
				calendar.add(Calendar.YEAR, rd);
			} else if (lx.toLowerCase().equals("month")) {
				calendar.add(Calendar.MONTH, rd);
			} else if (lx.toLowerCase().equals("date")) {
				calendar.add(Calendar.DATE, rd);
			}
			date = calendar.getTime();
			return date;
		} catch (ParseException pe) {
			log.error(pe.getMessage());
			return null;
		}
	}

	/**
	 * 求两日期相差的天数
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static long getDayBetween(Date date1, Date date2) {
		// The millisecond difference is divided down to whole days, truncated toward zero. The
		// result is positive when date1 is later: 36 hours gives 1, and -36 hours gives -1. Either
		// date being null gives 0.
		if (date1 == null || date2 == null) {
			return 0;
		} else {
			long days = ( ( date1.getTime() - date2.getTime() ) / 1000 / 60 / 60 / 24);
			return days;
		}
	}

	/**
	 * 判断值在字符串中是否存在
	 * 
	 * @param str
	 * @param spStr 分隔符
	 * @param value
	 * @return
	 */
	public static boolean isChecked(String str, String spStr, String value) {
		// Exact, case-sensitive comparison of value against the tokens from stringToArray; str
		// must not be null. For example, "1,2,3" with "," matches "2" but not "12".
		boolean rtnVal = false;
		String[] array = CommonUtil.stringToArray(str, spStr);
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				rtnVal = true;
			}
		}
		return rtnVal;
	}

	/**
	 * 构造下页语句
	 * 
	 * @param url 提交的URL的地址
	 * @param request
	 * @param total 总数
	 * @return
	 */
	public static String getFootPage(String url, HttpServletRequest request, int total) {
		// The url argument is replaced by the request URL. pageSize falls back to 20 when the
		// parameter is absent or not a number. maxP = ceil(total/pageSize), so 45 records at 20
		// per page give 3 pages. With total 0, maxP is 0: the first clamp sets curPage to 0 and
		// the second raises it to 1.
		StringBuffer rtn = new StringBuffer();
		url = request.getRequestURL().toString();
		int curPage = 1;
		int pageSize = 20;
		try {
			if (request.getParameter("pageSize") != null && !request.getParameter("pageSize").equals("")) {
				pageSize = Integer.parseInt(request.getParameter("pageSize"));
			}
		} catch (Exception e) {
		}
		// rpstr becomes page=N only when the page parameter parses. It is used as a regex to cut
		// that pair out of the query string, so the links can append their own page. When page is
		// missing or not a number, only the text "page=" is removed.
		String rpstr = "page=";
		int maxP = (int) Math.ceil(total * 1.0 / pageSize);
		try {
			curPage = Integer.parseInt(request.getParameter("page"));
			rpstr = rpstr + curPage;
		} catch (Exception e) {
		}
		if (curPage > maxP) {
			curPage = maxP;
		}
		if (curPage < 1) {
			curPage = 1;
		}
		String tj = CommonUtil.nullToStr(request.getQueryString());
		tj = tj.replaceAll(rpstr, "");
		// Removing page=N can leave a doubled ampersand. recCount is added unless the same total
		// is already present, so an empty query becomes "&recCount=45".
		tj = tj.replaceAll("&&", "&");
		if (tj.indexOf("recCount=" + total) < 0) {
			tj = tj + "&recCount=" + total;
		}
		tj = CommonUtil.convert(tj);
		// htmlAttr escapes &, quotes and angle brackets so the href fits inside the double-quoted
		// attribute. The links then add a page suffix that is already written as &amp;page=.
		String href = htmlAttr(url + "?" + tj);
		rtn.append("<div id='div1'>共 [");
		rtn.append(total);
		rtn.append(" ]条记录 ");
		rtn.append(" 每页显示[ ");
		rtn.append(pageSize);
		rtn.append(" ]条 ");
		rtn.append("共 [ ");
		rtn.append(maxP);
		rtn.append(" ]页");
		rtn.append(" 第[ ");
		rtn.append(curPage);
		rtn.append(" ] 页");
		//显示首页下页
		if (curPage != 1) { // 不是第一页,就显示首页 上一页
			rtn.append(" <a href=\"" + href + "\">");
			rtn.append("首页");
			rtn.append("</a> ");
			rtn.append(" <a href=\"" + href + "&amp;page=" + (curPage - 1) + "\">");
			rtn.append("上一页");
			rtn.append("</a> ");
		}
		if (curPage < maxP) {
			rtn.append(" <a href=\"" + href + "&amp;page=" + (curPage + 1) + "\">");
			rtn.append("下一页");
			rtn.append("</a> ");
			rtn.append(" <a href=\"" + href + "&amp;page=" + maxP + "\">");
			rtn.append("末页");
			rtn.append("</a> ");
		}
		rtn.append("</div>");
		return rtn.toString();
	}

	/**
	 * 构造下页语句
	 * 
	 * @param url 提交的URL的地址
	 * @param request
	 * @param total 总数
	 * @param psize 默认每页条数
	 * @return
	 */
	public static String getFootPage(String url, HttpServletRequest request, int total, int psize) {
		// Same as the three-argument version, except that psize is the default when the pageSize
		// parameter is absent or empty. A non-numeric pageSize still leaves 20, because the parse
		// exception skips the else branch.
		StringBuffer rtn = new StringBuffer();
		url = request.getRequestURL().toString();
		int curPage = 1;
		int pageSize = 20;
		try {
			if (request.getParameter("pageSize") != null && !request.getParameter("pageSize").equals("")) {
				pageSize = Integer.parseInt(request.getParameter("pageSize"));
			} else {
				pageSize = psize;
			}
		} catch (Exception e) {
		}
		String rpstr = "page=";
		int maxP = (int) Math.ceil(total * 1.0 / pageSize);
		try {
			curPage = Integer.parseInt(request.getParameter("page"));
			rpstr = rpstr + curPage;
		} catch (Exception e) {
		}
		if (curPage > maxP) {
			curPage = maxP;
		}
		if (curPage < 1) {
			curPage = 1;
		}
		String tj = CommonUtil.nullToStr(request.getQueryString());
		tj = tj.replaceAll(rpstr, "");
		tj = tj.replaceAll("&&", "&");
		if (tj.indexOf("recCount=" + total) < 0) {
			tj = tj + "&recCount=" + total;
		}
		tj = CommonUtil.convert(tj);
		String href = htmlAttr(url + "?" + tj);
		rtn.append("<div id='div1'>共 [");
		rtn.append(total);
		rtn.append(" ]条记录 ");
		rtn.append(" 每页显示[ ");
		rtn.append(pageSize);
		rtn.append(" ]条 ");
		rtn.append("共 [ ");
		rtn.append(maxP);
		rtn.append(" ]页");
		rtn.append(" 第[ ");
		rtn.append(curPage);
		rtn.append(" ] 页");
		//显示首页下页
		if (curPage != 1) { // 不是第一页,就显示首页 上一页
			rtn.append(" <a href=\"" + href + "\">");
			rtn.append("首页");
			rtn.append("</a> ");
			rtn.append(" <a href=\"" + href + "&amp;page=" + (curPage - 1) + "\">");
			rtn.append("上一页");
			rtn.append("</a> ");
		}
		if (curPage < maxP) {
			rtn.append(" <a href=\"" + href + "&amp;page=" + (curPage + 1) + "\">");
			rtn.append("下一页");
			rtn.append("</a> ");
			rtn.append(" <a href=\"" + href + "&amp;page=" + maxP + "\">");
			rtn.append("末页");
			rtn.append("</a> ");
		}
		rtn.append("</div>");
		return rtn.toString();
	}

	/**
	 * & is escaped first so that the entities added afterwards are not escaped again. Double
	 * quotes become &quot; and single quotes become &#39;.
	 */
	private static String htmlAttr(String s) {
		String r = replace(s, "&", "&amp;");
		r = replace(r, "\"", "&quot;");
		r = replace(r, "'", "&#39;");
		r = replace(r, "<", "&lt;");
		r = replace(r, ">", "&gt;");
		return r;
	}

	/**
	 * 格式化日期
	 * 
	 * @param date 日期
	 * @return 字符串 格式为yyyy-MM-dd
	 */
	public static String formatDateTwo(java.util.Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	/**
	 * 格式化日期
	 * 
	 * @param date 日期
	 * @param format 格式
	 * @return 字符串
	 */
	public static String formatDate(java.util.Date date, String format) {
		// A blank format falls back to yyyy-MM-dd. A new SimpleDateFormat is built on each call,
		// because instances of that class are not thread-safe to share.
		if (date == null) {
			return "";
		}
		if (format == null || format.trim().equals("")) {
			format = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 解析一个日期字符串
	 * 
	 * @param date 日期字符串
	 * @param format 日期字符串转换的格式
	 * @return 日期类型
	 */
	public static java.util.Date parseDate(String date, String format) {
		// Null or empty input returns null, and so does a parse failure, which is logged at info
		// level. Parsing is lenient and stops where the pattern ends, so trailing text is ignored.
		if (date == null || date.equals("")) {
			return null;
		}
		if (format == null || format.trim().equals("")) {
			format = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		java.util.Date rtnDate = null;
		try {
			rtnDate = sdf.parse(date);
		} catch (ParseException e) {
			log.info("parseDate:" + date + "不能被正确解析");
		}
		return rtnDate;
	}

	/**
	 * Longer text is cut to len characters and "..." is appended, so the result is len+3 long:
	 * formatStr("abcdef",4) gives "abcd...". Null comes back as null.
	 */
	public static String formatStr(String str, int len) {
		if (str == null) {
			return str;
		} else {
			int strLen = str.length();
			if (strLen <= len) {
				return str;
			} else {
				return str.substring(0, len) + "...";
			}
		}
	}

	/**
	 * 编码
	 * 
	 * @param s
	 * @return
	 */
	public static String toUtf8String(String s) {
		// Characters 0-255 pass through as they are. Any other char is UTF-8 encoded, and each
		// byte is written as %XX in uppercase hex, so U+4E2D gives %E4%B8%AD. Java bytes are
		// signed, so k += 256 maps -28 to 228, which is E4.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte[] b;
				try {
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex) {
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++) {
					int k = b[j];
					if (k < 0)
						k += 256;
					sb.append("%" + Integer.toHexString(k).toUpperCase());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 把参数字符串解析成Map
	 * 
	 * @param str
	 * @return
	 */
	public static Map getParameters(String str) {
		// Splits on & and then on =, so "a=1&b" gives {a=1, b=""}. A value that contains = is cut
		// at it, so "x=a=b" gives x=a. Values are trimmed by nullToStr, which also turns a literal
		// null into "". A repeated key keeps its last value, and no URL decoding is done.
		String[] str1 = str.split("&");
		Map hash = new HashMap();
		for (int i = 0; i < str1.length; i++) {
			String[] str2 = str1[i].split("=");
			if (str2.length == 1) {
				hash.put(str2[0], "");
			} else
				hash.put(str2[0], CommonUtil.reconvert(CommonUtil.nullToStr(str2[1])));
		}
		return hash;
	}

	/**
	 * 入参转float
	 * 
	 * @param s
	 * @return
	 */
	public static float parseFloat(String s) {
		// Non-numeric text is logged at info level and yields 0, so a result of 0 can't be told
		// apart from bad input.
		float rtnVal = 0f;
		try {
			rtnVal = Float.parseFloat(s);
		} catch (NumberFormatException e) {
			log.info(e);
		}
		return rtnVal;
	}

	/**
	 * 隐藏IP
	 * 
	 * @return
	 */
	public static String hideIP(String ipAddress) {
		// Keeps everything up to and including the last dot and replaces the rest with *, so
		// a.b.c.d gives a.b.c.*. Null input, or input without a dot, gives "".
		String rtn = "";
		if (ipAddress != null && ipAddress.lastIndexOf(".") != -1) {
			rtn = ipAddress.substring(0, ipAddress.lastIndexOf(".") + 1) + "*";
		}
		return rtn;
	}

	/**
	 * 处理摘要
	 * 
	 * @param str
	 * @return
	 */
	public static String getAbStract(String str) {
		// Removes every <...> span, then any stray < or > left without a partner. Entities such as
		// &amp; are left as they are.
		String regexpForHtml = "<([^>]*)>";
		str = str.replaceAll(regexpForHtml, "");
		str = str.replaceAll("<", "");
		str = str.replaceAll(">", "");
		return str;
	}

	/**
	 * 
	 * @param map 待转换的Map
	 * @param par 参数名称
	 * @return xml格式字符串
	 */
	public static String toXML(java.util.Map map, String par) {
		// Wraps one map as a <RECORD> element with one child per key, the shape parseXMLtoMap
		// reads. Each value goes through String.valueOf, so null becomes "null", then through
		// convert and FunctionLib.XMLEncode. Keys are used directly as element names. An empty map
		// gives "".
		String rtn = "";
		StringBuffer str = new StringBuffer("");
		String tmp = "";
		Iterator it = map.keySet().iterator();
		if (map != null && !map.isEmpty()) {
			str.append("<RECORD>");
			while (it.hasNext()) {
				tmp = (String) it.next();
				str.append("<" + tmp + ">");
				str.append("" + FunctionLib.XMLEncode(convert(String.valueOf(map.get(tmp)))) + "");
				str.append("</" + tmp + ">");
			}
			str.append("</RECORD>");
		}
		rtn = str.toString();
		return rtn;
	}

	/**
	 * 
	 * @param list 待转换的list
	 * @param par 参数名称
	 * @param author 作者
	 * @return xml格式字符串
	 */
	public static String toXML(List list, String par, String author) {
		// Writes a root element named after par in uppercase. It holds AUTHOR, CREATE_TIME from
		// getCurrentDate, and one RECORD per map, with children in the map's iteration order. A
		// null or empty list gives "".
		String rtn = "";
		java.util.Map map = new HashMap();
		StringBuffer str = new StringBuffer("");
		Iterator it;
		if (list != null && !list.isEmpty()) {
			it = list.iterator();
			str.append("<" + par.toUpperCase() + ">");
			str.append("<AUTHOR>");
			str.append(author);
			str.append("</AUTHOR>");
			str.append("<CREATE_TIME>");
			str.append(getCurrentDate());
			str.append("</CREATE_TIME>");
			while (it.hasNext()) {
				map = (java.util.Map) it.next();
				str.append(CommonUtil.toXML(map, par));
			}
			str.append("</" + par.toUpperCase() + ">");
		}
		rtn = str.toString();
		return rtn;
	}

	/**
	 * 根据数据库得到的字典代码 去掉末尾的00，转换成国标规范长度
	 * 
	 * @param dm
	 * @return
	 */
	public static String getShortCode(String dm) {
		// Strips trailing "00" pairs, two characters at a time: 110100 gives 1101, 110000 gives
		// 11, 1000 gives 10, and 000 gives 0. Null returns null.
		String tmp = dm;
		while (tmp != null && tmp.endsWith("00")) {
			tmp = tmp.substring(0, tmp.length() - 2);
		}
		return tmp;
	}

	/**
	 * 根据role统计list
	 * 
	 * @param list
	 * @param role 可选的首项"rowTotal"，其后为运算规则 [{r=TOTAL_BM,c1=YCM,operator=+,c2=YAM}]
	 * @return
	 */
	public static List total(List list, List role) {
		// Appends a totals row to list in place and returns the same list. role is copied so the
		// caller's list stays intact when the leading rowTotal marker is removed.
		List roleTmp = new ArrayList(role);
		Iterator iterator = list.iterator();
		Map total = new HashMap();
		Map map = null;
		String key = "";
		Object value = "";
		BigDecimal rowTotal = new BigDecimal(0);
		boolean isRowTotal = false;
		boolean isCalculate = false;
		if (roleTmp == null || roleTmp.isEmpty()) {
		} else {
			if (roleTmp.get(0) instanceof String && roleTmp.get(0).equals("rowTotal")) {
				roleTmp.remove(0);
				isRowTotal = true;
			}
			if (!roleTmp.isEmpty()) {
				isCalculate = true;
			}
		}
		if (list == null || list.isEmpty()) {
			return list;
		} else {
			// The last row carries autototaled once totals have been added. A second call
			// therefore returns the list without adding another totals row.
			map = (Map) list.get(list.size() - 1);
			if (map.containsKey("autototaled")) {//已计算过
				return list;
			}
			while (iterator.hasNext()) {
				map = (Map) iterator.next();
				// calculate runs before summing, so the derived columns it writes are totalled
				// like any other column.
				if (isCalculate) {
					map = calculate(map, roleTmp);
				}
				if (isRowTotal) {
					// rowTotal restarts at zero for each row, so it holds only that row's numeric
					// sum.
					rowTotal = new BigDecimal(0);
				}
				Iterator keys = map.keySet().iterator();
				while (keys.hasNext()) {
					key = (String) keys.next();
					value = map.get(key);
					// Numeric values must be BigDecimal, because the casts below rely on it. A
					// text column gets "--" in the totals row the first time it holds a non-null
					// value other than "null".
					if (value instanceof Number) {
						if (isRowTotal) {//是否按行统计
							rowTotal = rowTotal.add((BigDecimal) value);
						}
						BigDecimal d = (BigDecimal) value;
						if (total.get(key) instanceof BigDecimal) {
							BigDecimal tmp = (BigDecimal) total.get(key);
							total.put(key, tmp.add(d));
						} else {
							total.put(key, d);
						}
					} else {
						if (!total.containsKey(key)) {
							if (map.get(key) != null && !map.get(key).equals("null")) {
								total.put(key, "--");
							}
						}
					}
				}
				if (isRowTotal) {//是否按行统计
					// rowTotal is written after the key loop has ended, so the row is not changed
					// while its key iterator is open and the new value is not summed into itself.
					map.put("rowTotal", rowTotal);
					BigDecimal tmp = (BigDecimal) total.get("rowTotal");
					if (tmp != null) {
						total.put("rowTotal", tmp.add(rowTotal));
					} else {
						total.put("rowTotal", rowTotal);
					}
				}
			}
			// The rules run again on the summed row, so a ratio column in the totals row is the
			// ratio of the sums. For rows 1/2 and 3/2, the totals row shows 4/4 = 1.00, not
			// 0.50+1.50.
			if (!total.isEmpty()) {
				if (roleTmp == null || roleTmp.isEmpty()) {
				} else {
					total = calculate(total, roleTmp);
				}
				total.put("autototaled", "1");//标记为已统计过
				list.add(total);
			}
		}
		return list;
	}

	/**
	 * 运算
	 * 
	 * @param map
	 * @param role [ {r=TOTAL_BM, c1=YCM, operator=+, c2=YAM}, {r=DJLS, c1=YCM, operator=+, c2=YAM}]
	 * @return
	 */
	public static Map calculate(Map map, List role) {
		// Each rule names a result key r, operand keys c1 and c2, and an operator (+, -, * or /).
		// Rules run in list order and write into map, so a later rule can read an earlier result.
		// A missing or "null" operand counts as 0, and a rule with both operands missing is
		// skipped.
		Iterator iterator = role.iterator();
		Map tmp;
		Object c1 = null;
		Object c2 = null;
		Object operator = null;
		while (iterator.hasNext()) {
			tmp = (Map) iterator.next();
			c1 = map.get(tmp.get("c1"));
			c2 = map.get(tmp.get("c2"));
			operator = tmp.get("operator");
			if ( (c1 == null || c1.equals("null")) && (c2 == null || c2.equals("null"))) {
				continue;
			}
			if (c1 == null || c1.equals("null")) {
				c1 = new BigDecimal(0);
			}
			// A missing divisor stays null, so the BigDecimal check below fails and no division
			// result is written.
			if ( (c2 == null || c2.equals("null")) && !operator.equals("/")) {
				c2 = new BigDecimal(0);
			}
			if (c1 instanceof BigDecimal && c2 instanceof BigDecimal) {
				if (operator.equals("+")) {
					map.put(tmp.get("r"), ( (BigDecimal) c1).add( (BigDecimal) c2));
				} else if (operator.equals("-")) {
					map.put(tmp.get("r"), ( (BigDecimal) c1).subtract( (BigDecimal) c2));
				} else if (operator.equals("*")) {
					map.put(tmp.get("r"), ( (BigDecimal) c1).multiply( (BigDecimal) c2));
				} else if (operator.equals("/") && ((BigDecimal) c2).signum() != 0) {
					map.put(tmp.get("r"), ( (BigDecimal) c1).divide( (BigDecimal) c2, 2, BigDecimal.ROUND_HALF_EVEN));
				}
			}
		}
		return map;
	}

	/**
	 * 将DM 和MC 组合成为JS script
	 * 
	 * @param table_name
	 * @param list
	 * @param dm
	 * @param mc
	 * @return JS 字符串
	 */
	public static String toDmJsStr(String table_name, List list, String dm, String mc) {
		// Emits NAME[i]=new Array('code','name','spell'), one line per row, where code is the dm
		// value in lowercase, name is the mc value through convert, and spell is
		// GetCh2Spell.getFirstSpell applied to that name. Each row must be a HashMap with a
		// non-null dm value. Lines end with \n\r.
		Map hash1 = null;
		StringBuffer pyt = new StringBuffer("var " + table_name + " =new Array();\n\r");
		int len = list.size();
		for (int i = 0; i < len; i++) {
			hash1 = (HashMap) list.get(i);
			pyt.append("" + table_name + "[" + i + "]=new  Array(" + "'"
					+ hash1.get(dm).toString().toLowerCase() + "',");
			pyt.append("'" + CommonUtil.convert(String.valueOf(hash1.get(mc))) + "',");
			pyt.append("'"
					+ GetCh2Spell.getFirstSpell(CommonUtil.convert(String.valueOf(hash1.get(mc)))) + "'"
					+ ");\n\r");
			hash1 = null;
		}
		return pyt.toString();
	}

	/**
	 * 将List转换为JSon array
	 * 
	 * @param list
	 * @return JS 字符串
	 */
	public static String toJSON(String jsonName, List list) {
		// A null list gives jsonName={} without var. Otherwise it declares an array and assigns
		// each row with the private toJSON. For rows [{A=1}] named d, the output is var d= new
		// Array(); followed by d[0]={ a:'1' }.
		if (list == null) {
			return jsonName + "={}\n";
		}
		StringBuffer srcBuffer = new StringBuffer();
		srcBuffer.append("var " + jsonName + "= new Array();\n");
		int len = list.size();
		for (int i = 0; i < len; i++) {
			srcBuffer.append(toJSON((Map) list.get(i), jsonName + "[" + i + "]"));
		}
		return srcBuffer.toString();
	}

	/**
	 * 将Map转换为JSon对象
	 * 
	 * @param map
	 * @return JS 字符串
	 */
	private static String toJSON(Map map, String jsonName) {
		// Keys are lowercased. Each value goes through String.valueOf, nullToStr and convert, and
		// single quotes become double quotes so they can't end the single-quoted literal. A null
		// jsonName returns "".
		if (jsonName == null) {
			return "";
		}
		if (map == null) {
			return jsonName + "={}\n";
		}
		Iterator iterator = map.keySet().iterator();
		StringBuffer srcBuffer = new StringBuffer();
		String key = null;
		srcBuffer.append(jsonName);
		srcBuffer.append("={\n");
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			srcBuffer.append(key.toLowerCase());
			srcBuffer.append(":'");
			srcBuffer.append(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get(key)))).replaceAll(
					"'", "\""));
			if (iterator.hasNext()) {
				srcBuffer.append("',\n");
			}
		}
		// Each value's closing quote is written with the comma before the next entry, or here for
		// the last entry. That is why an empty map closes without a quote.
		srcBuffer.append(map.isEmpty() ? "\n}\n" : "'\n}\n");
		return srcBuffer.toString();
	}

	/**
	 * XML编码 用于把word中的显示内容编码 ，避免页面乱码
	 * 
	 * @param map
	 * @return
	 */
	public static Map toISO(Map map) {
		// Copies map into a new HashMap and leaves the input unchanged. Values whose text is
		// "null", including null references, become "". All others go through
		// FunctionLib.XMLEncode and then FunctionLib.gbToIso. An empty map gives an empty map.
		Map rtn = new HashMap();
		String tmp = "";
		Iterator it = map.keySet().iterator();
		if (map != null && !map.isEmpty()) {
			while (it.hasNext()) {
				tmp = (String) it.next();
				if (String.valueOf(map.get(tmp)).equals("null")) {
					rtn.put(tmp, "");
				} else {
					rtn.put(tmp, FunctionLib.gbToIso(FunctionLib.XMLEncode(String.valueOf(map.get(tmp)))));
				}
			}
		} else {
			return rtn;
		}
		return rtn;
	}

	/**
	 * XML编码 用于把word中的显示内容编码 ，避免页面乱码
	 * 
	 * @param list
	 * @return
	 */
	public static List toISO(List list) {
		// Applies toISO to each row map and returns a new list. Null or empty input gives an empty
		// list, never null.
		List rtn = new ArrayList();
		Iterator it;
		Map map = new HashMap();
		if (list != null && !list.isEmpty()) {
			it = list.iterator();
			while (it.hasNext()) {
				map = (java.util.Map) it.next();
				rtn.add(CommonUtil.toISO(map));
			}
		} else {
			return rtn;
		}
		return rtn;
	}
}
