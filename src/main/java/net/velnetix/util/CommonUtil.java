/*
 * Static helpers for a servlet web application. They turn RECORD-shaped XML into row maps and
 * build that XML back, read classpath properties files through a shared cache, escape text for
 * HTML, re-decode strings between GBK and ISO-8859-1, encode Base64, format numbers and dates, and
 * render a pager footer from the request. Most methods are built on the literal replace(String,
 * String, String) and on addStr padding. The state they share is the Props cache, filled by
 * getProperties and getPrintProperties and keyed by file name, plus the logger. total drives
 * calculate: it applies calculate's rules to each row, sums the BigDecimal columns and appends one
 * total row, to which the same rules are applied again.
 */
package net.velnetix.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Every member is static; the Props cache is a Hashtable shared by all callers, filled once per
 * file name and never cleared.
 */
public final class CommonUtil {
	// 文件名 -> 读入的属性
	private static final Map Props = new Hashtable();
	
	/**
	 * Used for read and parse failures; several other methods print stack traces to stderr
	 * instead.
	 */
	private static Logger log = Logger.getLogger(CommonUtil.class);

	/**
	 * Each RECORD element, found anywhere in the tree, becomes one HashMap from trimmed child name
	 * to trimmed leading text, in document order. A null or empty buffer, or any parse or
	 * configuration error, gives an empty list. For example, <X><RECORD><A> v
	 * </A><B/></RECORD></X> gives [{A=v, B=}].
	 */
	public static List parseXMLtoMap(StringBuffer xml){ 
    	List list = new ArrayList();
    	if(xml!=null&&xml.length()>0){
	        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance(); 
	        DocumentBuilder dombuilder; 
	        try{ 
	            // 禁止解析外部实体
	            domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	            domfac.setExpandEntityReferences(false);
	            dombuilder = domfac.newDocumentBuilder(); 
	            // The buffer is turned into bytes with the platform default charset before it is
	            // parsed.
	            Document doc = dombuilder.parse(new ByteArrayInputStream(xml.toString().getBytes()));
				NodeList records = doc.getElementsByTagName("RECORD");
				NodeList field_node = null;
				Node node = null;
				for (int i = 0; i < records.getLength(); i++) {
					field_node = records.item(i).getChildNodes();
						Map map = new HashMap();
						for (int j = 0; j < field_node.getLength(); j++) {
							node = field_node.item(j);
							if (node != null) {
								String key = node.getNodeName(), field = "";
								Node node1 = node.getFirstChild();
								if (node1 != null && node1.getNodeType() == Node.TEXT_NODE) {
									// The text of the field; a child whose first node is not
									// text, or that has no child, maps to an empty string.
									field = node1.getNodeValue();
								}
								// Whitespace between child elements shows up as nodes named #text,
								// and those are skipped. A later child with the same name
								// overwrites an earlier one.
								if (key != null && ! key.equals("#text")) {
									map.put(key.trim(), field.trim());
								}
							}
						}
					// A RECORD with no element children still adds an empty map.
					list.add(map);
				}
	        }catch(javax.xml.parsers.ParserConfigurationException e){ 
	            e.printStackTrace(); 
	        }catch(java.io.IOException e){ 
	            e.printStackTrace(); 
	        }catch(org.xml.sax.SAXException e){ 
	            e.printStackTrace(); 
	        }
    	}
		return list;
	}

	/**
	 * Reads an integer setting. An IOException while loading is logged and gives the default 20. A
	 * missing key or non-numeric value makes Integer.parseInt throw NumberFormatException, which
	 * is not caught.
	 */
	public static int getPrintProperties(String key, String fileName) {
		int rel = 20;
		try {
			// Each file is loaded once, when it is first asked for, and kept only once it is read.
			Properties properties = (Properties) Props.get(fileName);
			if (properties == null) {
				properties = new Properties();
				// A name without a leading "/" is resolved relative to the net/velnetix/util package.
				InputStream is = CommonUtil.class.getResourceAsStream(fileName);
				try {
					properties.load(is);
				} finally {
					// The stream is closed even when load throws.
					if (is != null) is.close();
				}
				Props.put(fileName, properties);
			}
			rel = Integer.parseInt(properties.getProperty(key));
		} catch (IOException ex) {
			log.error(ex.getMessage());
			rel = 20;
		}
		return rel;
	}

	/**
	 * Uses the same lookup and the same Props entry as getPrintProperties, so either method loads
	 * the file for the other. A missing key returns null; the "" default survives only an
	 * IOException.
	 */
	public static String getProperties(String key, String fileName) {
		String rel = "";
		try {
			Properties properties = (Properties) Props.get(fileName);
			if (properties == null) {
				properties = new Properties();
				InputStream is = CommonUtil.class.getResourceAsStream(fileName);
				try {
					properties.load(is);
				} finally {
					if (is != null) is.close();
				}
				Props.put(fileName, properties);
			}
			rel = properties.getProperty(key);
		} catch (IOException ex) {
			log.error(ex.getMessage());
		}
		return rel;
	}

	public static String getRealFullFile(ServletContext application,
			HttpServletRequest request) {
		// Maps the request URI, which carries no query string, to a file-system path through the
		// servlet container.
		String strAbsPath = application.getRealPath(request.getRequestURI());
		return strAbsPath;
	}

	public static String getRealFilePath(ServletContext application,
			HttpServletRequest request) {
		String strAbsPath = getRealFullFile(application, request);
		// getParent drops the last path element, so /srv/app/a/b.jsp gives /srv/app/a.
		strAbsPath = (new File(strAbsPath)).getParent();
		return strAbsPath;
	}

	/**
	 * Order matters. & is escaped first, so the &lt; and &gt; added later are not escaped again.
	 * \r\n collapses to \n before \n becomes <br>, so a Windows line break gives one <br>.
	 * Example: "a<b\r\n" gives "a&lt;b<br>".
	 */
	public static String replace(String str) {
		String strDest = "";

		strDest = replace(str, "&", "&amp;");
		strDest = replace(strDest, "<", "&lt;");
		strDest = replace(strDest, ">", "&gt;");
		strDest = replace(strDest, "\t", "    ");
		strDest = replace(strDest, "\r\n", "\n");
		strDest = replace(strDest, "\n", "<br>");
		// Each pair of spaces becomes one &nbsp;. A single space is left as is.
		strDest = replace(strDest, "  ", "&nbsp;");
		// Any literal "null" text, even inside a word, becomes a single space.
		strDest = replace(strDest, "null", " ");
		return strDest;
	}

	/**
	 * Tabs become four spaces before the space step, so each tab ends up as four &nbsp;.
	 */
	public static String jspReplace(String str) {
		String strDest = "";
		strDest = replace(str, "\t", "    ");
		strDest = replace(strDest, "\r\n", "\n");
		strDest = replace(strDest, "\n", "<br>");
		// Unlike replace(String), "&" is not escaped here, and every single space becomes &nbsp;.
		strDest = replace(strDest, " ", "&nbsp;");
		return strDest;
	}

	/**
	 * Partly undoes the HTML forms, then drops every remaining & before escaping < and >. Example:
	 * "x&nbsp;y</br>" gives "x y\n". Only </br> is matched, not the <br> that replace(String)
	 * writes, and the \n to \n step changes nothing.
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
	 * Literal, non-regex replacement scanning left to right. Matching resumes just after each
	 * replaced occurrence, so inserted text is never rescanned. Example: replace("aaa", "aa", "b")
	 * gives "ba". A null rStr or rFix throws NullPointerException.
	 */
	public static String replace(String rStr, String rFix, String rRep) {
		int idx2, idx1 = 0;

		idx2 = rStr.indexOf(rFix, idx1);
		int len = rFix.length();
		StringBuffer sb = new StringBuffer();

		while (idx2 != -1) {
			sb.append(rStr.substring(idx1, idx2));
			sb.append(rRep);
			idx1 = idx2 + len;
			idx2 = rStr.indexOf(rFix, idx1);
		}
		sb.append(rStr.substring(idx1, rStr.length()));
		String gRtnStr = sb.toString();

		return gRtnStr;
	}

	/**
	 * Each UTF-16 char becomes exactly four lowercase hex digits, found by prefixing zeros and
	 * keeping the last four. Example: "A" (0x41) gives "0041", so the output is always four times
	 * s.length() long.
	 */
	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = s.charAt(i);
			String s4 = "0000" + Integer.toHexString(ch);
			str += s4.substring(s4.length() - 4);
		}
		return str;
	}

	/**
	 * Adds copies of s to the front or back until the length is at least ic. A multi-char s can
	 * overshoot: ("5", "ab", 2, true) gives "ab5". A str already ic or longer comes back
	 * unchanged, and null counts as empty.
	 */
	public static String addStr(String str, String s, int ic, boolean before) {
		if (str == null)
			str = "";
		while (str.length() < ic) {
			if (before) {
				str = s + str;
			} else {
				str += s;
			}
		}
		return str;
	}

	/**
	 * Turns each char back into its byte through ISO-8859-1 and decodes those bytes as GBK. Chars
	 * above 255 become '?' in the first step. Null input or a charset failure gives "".
	 */
	public static String convert(String str) {
		String result = "";

		try {
			if (str != null)
				result = new String(str.getBytes("ISO8859_1"), "GBK");
		} catch (Exception exception) {
			result = "";
		}
		return result;
	}

	/**
	 * Encodes as GBK and spreads each byte into one char, so convert(reconvert(s)) gives s back
	 * for GBK-encodable s. Unlike convert, null input or a failure gives null.
	 */
	public static String reconvert(String str) {
		String result = null;

		try {
			if (str != null)
				result = new String(str.getBytes("GBK"), "ISO8859_1");
		} catch (Exception exception) {

		}
		return result;
	}

	/**
	 * General form of the two above: encode with charset x, then decode with charset s. Null str
	 * gives "", and an unsupported charset name leaves null.
	 */
	public static String setEncode(String str, String x, String s) {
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
	 * Encodes the GBK bytes with the MIME encoder, which breaks output into lines of at most 76
	 * chars joined by \r\n. getFromBASE64 reads it back because the MIME decoder skips those line
	 * breaks.
	 */
	public static String getBASE64(String str) {
		if (str == null)
			return null;
		try {
			return Base64.getMimeEncoder().encodeToString(str.getBytes("GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A decoding failure is printed and leaves null, as does null input.
	 */
	public static String getFromBASE64(String str) {
		String rtn = null;
		Base64.Decoder decoder = Base64.getMimeDecoder();
		byte[] b;
		if(str!=null){
			try{
				b = decoder.decode(str);
				rtn = new String(b,"GBK");
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * Only an exact "Y" maps to 是. Any other non-empty value, including "y", maps to 否, and null
	 * or empty gives "".
	 */
	public static String YESORNO(String str) {
		String result = "";
		if (str != null && ! str.equals("")) {
			if (str.equals("Y")) {
				result = "是";
			} else {
				result = "否";
			}
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * null and the exact text "null" both become "". Anything else is trimmed, so " null " comes
	 * back as "null".
	 */
	public static String nullToStr(String str) {
		return str != null && ! str.equals("null") ? str.trim() : "";
	}

	/**
	 * Uses the JVM default time zone. Calendar.MONTH counts from 0, so month index 2 is shifted to
	 * 3 and padded to "03".
	 */
	public static String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		String s;
		s = y + "-" + addStr(m + "", "0", 2, true) + "-" + addStr(d + "", "0", 2, true);
		return s;
	}

	/**
	 * A year is leap if divisible by 4 but not 100, or by 400: year 100 is not, year 400 is.
	 * Non-numeric text throws NumberFormatException.
	 */
	public static boolean checkLeapYear(String year1) {
		if (year1 == null)
			return false;
		int year = Integer.parseInt(year1);
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			return true;
		}
		return false;
	}

	/**
	 * month1 must be 1 to 12, because it indexes the table at month - 1. February becomes 29 only
	 * when checkLeapYear agrees.
	 */
	public static int getDayCount(String year1, String month1) {
		int dayCount = 0;
		int month = Integer.parseInt(month1);
		int dayOfMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		if (checkLeapYear(year1) && month == 2)
			dayCount = 29;
		else
			dayCount = dayOfMonth[month - 1];
		return dayCount;
	}

	public static String getRound(String str, int x) {
		if (str == null || str.equals(""))
			return "0";
		String rStr = "";
		while (rStr.length() < x) {
			rStr += "#";
		}
		// Up to x decimals, with trailing zeros dropped. DecimalFormat rounds HALF_EVEN by
		// default: ("2.345", 2) gives "2.34", and ("2.50", 2) gives "2.5". No point without decimals.
		DecimalFormat df = new DecimalFormat(x > 0 ? "##." + rStr : "##");
		// The pattern has no grouping comma, so 12345.6 with x = 1 formats as "12345.6".
		return df.format(Double.parseDouble(str));
	}

	/**
	 * Rounds down toward negative infinity at x decimals. zInt is 10^x, built as "1" followed by x
	 * zeros: x = 2 gives 100. For ("-1.234", 2), -123.4 floors to -124, giving "-1.24". An x above
	 * 9 exceeds int range and makes parseInt throw.
	 */
	public static String getFloor(String str, int x) {
		double dbl = Double.parseDouble(str);
		int zInt = Integer.parseInt(addStr("1", "0", x + 1, false));
		// Multiplied as decimals, so 1.13 with x = 2 gives 113, not 112.99999999999999.
		double db2 = java.math.BigDecimal.valueOf(dbl).multiply(java.math.BigDecimal.valueOf(zInt)).doubleValue();
		dbl = Math.floor(db2) / zInt;
		// The text is the double's own toString, so 1.10 comes back as "1.1".
		return dbl + "";
	}

	/**
	 * The value goes through getRound's text first, so ("2.345", 2) gives 2.34, and empty text
	 * gives 0 through getRound's "0".
	 */
	public static double getStrToDouble(String str, int x) {
		if (str == null)
			return 0;
		return Double.parseDouble(getRound(str, x));
	}

	/**
	 * Same rounding as getRound, but only null returns "0" early; empty text reaches parseDouble
	 * and throws.
	 */
	public static String getEToStr(String str, int x) {
		if (str == null)
			return "0";
		String rStr = "";
		while (rStr.length() < x) {
			rStr += "#";
		}
		// The long integer pattern keeps large values out of exponent notation. No point without
		// decimals.
		DecimalFormat df = new DecimalFormat(x > 0 ? "###########." + rStr : "###########");
		return df.format(Double.parseDouble(str));
	}

	/**
	 * Zero, including -0.0f, returns "0" at once. Rounding is HALF_EVEN, so (2.5f, 0) gives "2"
	 * and (3.5f, 0) gives "4".
	 */
	public static String getEToStr(float str, int x) {
		if (str == 0)
			return "0";
		String rStr = "";
		while (rStr.length() < x) {
			rStr += "#";
		}
		if (x > 0) {
			rStr = "." + rStr;
		}
		DecimalFormat df = new DecimalFormat("###########" + rStr);
		return df.format(str);
	}

	/**
	 * Each char of spStr is a separate delimiter, and a run of delimiters yields no empty token:
	 * ("a,,b;c", ",;") gives [a, b, c].
	 */
	public static String[] stringToArray(String str, String spStr) {
		if (str == null)
			return null;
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
	 * Splits on the whole chr string. Type 0 skips a piece before a separator at position 0 and
	 * after a trailing one: ",a,,b," gives [a, "", b]. Any other type keeps every piece: ["", a,
	 * "", b, ""]. Empty or null str gives null, as does a null chr through the caught exception.
	 */
	public static Object[] strToArr(String str, String chr, int type) {
		if (str == null || str.length() == 0)
			return null;
		int index = 0;
		int oldIndex = 0;
		int lens = str.length();
		int len = chr.length();
		Vector indexSort = new Vector();
		try {
			if (type == 0) {
				while (true) {
					index = str.indexOf(chr, oldIndex);
					if (index == -1)
						break;
					if (index > 0)
						indexSort.addElement(str.substring(oldIndex, index));
					oldIndex = index + len;
				}
				if (oldIndex < lens)
					indexSort.addElement(str.substring(oldIndex, lens));
			} else {
				while (true) {
					index = str.indexOf(chr, oldIndex);
					if (index == -1)
						break;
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
	 * Joins with jstr between elements: ["a", "b"] with "," gives "a,b". An empty array gives
	 * null, not "".
	 */
	public static String arrayToString(String str[], String jstr) {
		if (str == null)
			return null;
		String retStr = null;
		for (int i = 0; i < str.length; i++) {
			if (retStr == null) {
				retStr = str[i];
			} else {
				retStr += jstr + str[i];
			}
		}
		return retStr;
	}

	/**
	 * Example: ("a[b]c", "[", "]") gives "b". An absent split gives "". If split1 does not follow,
	 * substring gets -1 and throws StringIndexOutOfBoundsException.
	 */
	public static String subStr(String str, String split, String split1) {
		if (str == null)
			return null;
		if (str.indexOf(split) != -1) {
			// The start is just past split. The end is the first split1 after it.
			return str.substring(str.indexOf(split) + split.length(), str.indexOf(split1,
					str.indexOf(split) + split.length()));
		} else {
			return "";
		}
	}

	public static String getDate(Date date, int type) {
		if (date == null) {
			return "";
		}
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int mi = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		String str = null;
		switch (type) { // 1为 2001-08-12;2为 2001-08-12 01:01:01
		// 3为2001年08月12日 4为08月12日
		default:
			break;

		case 1:
			str = y + "-" + addStr(m + "", "0", 2, true) + "-"
					+ addStr(d + "", "0", 2, true);
			break;

		case 2:
			str = y + "-" + addStr(m + "", "0", 2, true) + "-"
					+ addStr(d + "", "0", 2, true) + " "
					+ addStr(h + "", "0", 2, true) + ":"
					+ addStr(mi + "", "0", 2, true) + ":"
					+ addStr(s + "", "0", 2, true);
			break;

		case 3:
			str = y + "年" + addStr(m + "", "0", 2, true) + "月"
					+ addStr(d + "", "0", 2, true) + "日";
			break;

		case 4:
			str = addStr(m + "", "0", 2, true) + "月" + addStr(d + "", "0", 2, true)
					+ "日";
			break;

		// Month, day and time with 时, 分 and 秒 units, and no year.
		case 5:
			str = addStr(m + "", "0", 2, true) + "月" + addStr(d + "", "0", 2, true)
					+ "日" + addStr(h + "", "0", 2, true) + "时"
					+ addStr(mi + "", "0", 2, true) + "分"
					+ addStr(s + "", "0", 2, true) + "秒";
			break;

		// Digits only, in yyyyMMddHHmmss order.
		case 6:
			str = y + "" + addStr(m + "", "0", 2, true)
					+ addStr(d + "", "0", 2, true) + addStr(h + "", "0", 2, true)
					+ addStr(mi + "", "0", 2, true)
					+ addStr(s + "", "0", 2, true);
			break;
		}
		return str;
	}

	/**
	 * Calendar.add carries into larger fields, so one day past a month's last day lands in the
	 * next month. rd may be negative.
	 */
	public static Date addDay(Date date, int rd) {
		if (date == null)
			return null;
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, rd);
			date = calendar.getTime();
		} catch (Exception pe) {
			log.error(pe.getMessage());
			return null;
		}
		return date;
	}

	/**
	 * lx is matched case-insensitively, and an unknown unit leaves the date unchanged. A month
	 * step clamps the day: day 31 plus one month lands on the last day of a 30-day month.
	 */
	public static Date addDay(Date date, String lx, int rd) {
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
		} catch (Exception pe) {
			log.error(pe.getMessage());
			return null;
		}
		return date;
	}

	/**
	 * SimpleDateFormat is lenient by default, so month 13 rolls into the next year. Text after the
	 * date is ignored. Only ParseException is caught here.
	 */
	public static Date addDay(String strDate, String lx, int rd) {
		if (strDate == null)
			return null;
		Date date;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			date = formatter.parse(strDate);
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
		} catch (ParseException pe) {
			log.error(pe.getMessage());
			return null;
		}
		return date;
	}

	/**
	 * Positive when date1 is later. Integer division truncates toward zero, so 36 hours gives 1
	 * and -36 hours gives -1.
	 */
	public static long getDayBetween(Date date1, Date date2) {
		if (date1 == null || date2 == null)
			return 0;
		long days = 0;

		days = ((date1.getTime() - date2.getTime()) / 1000 / 60 / 60 / 24);
		return days;
	}

	/**
	 * Tokenizes with stringToArray and reports whether any token equals value exactly. ("1,2,3",
	 * ",", "2") gives true.
	 */
	public static boolean isChecked(String str, String spStr, String value) {
		boolean rtnVal = false;

		String[] array = stringToArray(str, spStr);
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				rtnVal = true;
			}
		}
		return rtnVal;
	}

	/**
	 * The url argument is replaced by the request URL. pageSize comes from its parameter,
	 * defaulting to 20, and a malformed value keeps 20. The page parameter is clamped to 1..maxP,
	 * and links reuse the current query string.
	 */
	public static String getFootPage(String url, HttpServletRequest request,
			int total) {
		StringBuffer rtn = new StringBuffer();
		url = request.getRequestURL().toString();
		int curPage = 1, pageSize = 20;
		try {
			if (request.getParameter("pageSize") != null
					&& ! request.getParameter("pageSize").equals("")) {
				pageSize = Integer.parseInt(request.getParameter("pageSize"));
			}
		} catch (Exception ex) {
		}

		String rpstr = "page=";
		// Total divided by pageSize, rounded up: 45 records at 20 per page gives 3. With total 0,
		// maxP is 0, and the two clamps still leave curPage at 1.
		int maxP = (int) Math.ceil((double) total / pageSize);
		try {
			// A missing or non-numeric page leaves curPage at 1 and rpstr as the bare "page=".
			curPage = Integer.parseInt(request.getParameter("page"));
			rpstr += curPage;
		} catch (Exception ex) {
		}

		if (curPage > maxP)
			curPage = maxP;
		if (curPage < 1)
			curPage = 1;
		String tj = nullToStr(request.getQueryString());
		// replaceAll treats rpstr as a regex. With page=2, "a=1&page=2&b=3" becomes "a=1&&b=3",
		// and the next line joins it into "a=1&b=3".
		tj = tj.replaceAll(rpstr, "");
		tj = tj.replaceAll("&&", "&");
		// recCount is appended only when the query does not already carry this total.
		if (tj.indexOf("recCount=" + total) < 0)
			tj += "&recCount=" + total;
		tj = convert(tj);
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
		// First and previous links show only past page 1; next and last show only before maxP, so
		// a single page shows none.
		if (curPage != 1) {

			// This link carries no page parameter and relies on the default of 1.
			rtn.append(" <a href=\"" + escapeAttribute(url + "?" + tj) + "\">");
			rtn.append("首页");
			rtn.append("</a> ");

			rtn.append(" <a href=\"" + escapeAttribute(url + "?" + tj + "&page=" + (curPage - 1))
					+ "\">");
			rtn.append("上一页");
			rtn.append("</a> ");
		}
		if (curPage < maxP) {
			rtn.append(" <a href=\"" + escapeAttribute(url + "?" + tj + "&page=" + (curPage + 1))
					+ "\">");
			rtn.append("下一页");
			rtn.append("</a> ");
			rtn.append(" <a href=\"" + escapeAttribute(url + "?" + tj + "&page=" + maxP) + "\">");
			rtn.append("末页");
			rtn.append("</a> ");
		}

		rtn.append("</div>");

		return rtn.toString();
	}

	/**
	 * & is escaped first so the entities added after it stay intact. Both quote kinds are escaped,
	 * so the result fits inside a double- or single-quoted attribute. Example: a&b"c gives
	 * a&amp;b&quot;c.
	 */
	private static String escapeAttribute(String s) {
		String r = replace(s, "&", "&amp;");
		r = replace(r, "<", "&lt;");
		r = replace(r, ">", "&gt;");
		r = replace(r, "\"", "&quot;");
		r = replace(r, "'", "&#39;");
		return r;
	}

	public static String formatDateTwo(Date date) {
		return formatDate(date, "yyyy-MM-dd");
	}

	/**
	 * A null or blank format falls back to yyyy-MM-dd. A new SimpleDateFormat is made per call
	 * because instances are not thread-safe.
	 */
	public static String formatDate(Date date, String format) {
		if (date == null)
			return "";
		if (format == null || format.trim().equals(""))
			format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 解析数据
	 */
	public static Date parseDate(String date, String format) {
		if (date == null || date.equals(""))
			return null;
		if (format == null || format.trim().equals(""))
			format = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date rtnDate = null;
		try {
			// Parsing is lenient, as in addDay. Unparsable text is logged at info level and gives
			// null.
			rtnDate = sdf.parse(date);
		}catch(ParseException e) {
			log.info("parseDate:" + date + "不能被正确解析");
		}
		return rtnDate;
	}

	/**
	 * The result is len + 3 chars long: ("abcdef", 3) gives "abc...".
	 */
	public static String formatStr(String str, int len) {
		if (str == null)
			return str;

		int strLen = str.length();
		if (strLen <= len)
			return str;
		return str.substring(0, len) + "...";
	}

	/**
	 * Percent-encodes only chars above 255, as their UTF-8 bytes in uppercase hex. Lower chars,
	 * including spaces and reserved characters, pass through unchanged. Example: "a中" gives
	 * "a%E4%B8%AD".
	 */
	public static String toUtf8String(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0 && c <= 255) {
				sb.append(c);
			} else {
				byte b[];
				try {
					b = Character.toString(c).getBytes("utf-8");
				} catch (Exception ex) {
					b = new byte[0];
				}
				for (int j = 0; j < b.length; j++) {
					// Java bytes are signed; adding 256 maps -28 to 228 (E4). Every byte of a char
					// above 255 is at least 0x80, so each byte always gives two hex digits.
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
	 * A pair without = maps to "", and text after a second = is dropped. Values pass through
	 * nullToStr and then reconvert. A later duplicate name overwrites an earlier one.
	 */
	public static Map getParameters(String str) {
		String pairs[] = str.split("&");
		Map hash = new HashMap();
		for (int i = 0; i < pairs.length; i++) {
			String pair[] = pairs[i].split("=");
			if (pair.length == 1) {
				hash.put(pair[0], "");
			} else {
				hash.put(pair[0], reconvert(nullToStr(pair[1])));
			}
		}
		return hash;
	}

	/**
	 * Unparsable text is logged at info level and gives 0.
	 */
	public static float parseFloat(String s) {
		float rtnVal = 0;
		try {
			rtnVal = Float.parseFloat(s);
		} catch (NumberFormatException e) {
			log.info(e);
		}
		return rtnVal;
	}

	/**
	 * Keeps everything up to the last dot and puts * after it: "host.part.9" gives "host.part.*".
	 * Null, or text without a dot, gives "".
	 */
	public static String hideIP(String ipAddress) {
		String rtn = "";
		if (ipAddress != null && ipAddress.lastIndexOf(".") != -1) {
			rtn = ipAddress.substring(0, ipAddress.lastIndexOf(".") + 1) + "*";
		}

		return rtn;
	}

	/**
	 * 取摘要文字,去除HTML标签
	 */
	public static String getAbStract(String str) {
		String regexpForHtml = "<([^>]*)>"; // 过滤所有HTML标签的正则表达式

		str = str.replaceAll(regexpForHtml, ""); // 过滤html标签

		// Removes a < or > that had no partner for the tag regex: "a<b" becomes "ab".
		str = str.replaceAll("<", "");
		str = str.replaceAll(">", "");

		return str;
	}

	/**
	 * par is not used. Each key is written as the element name. An empty map gives "", and a null
	 * value becomes the text "null".
	 */
	public static String toXML(Map map, String par) {
		String rtn = "";
		StringBuffer str = new StringBuffer("");
		String tmp = "";
		Iterator it = map.keySet().iterator();
		if (map != null && !map.isEmpty()) {
			str.append("<RECORD>");
			while (it.hasNext()) {
				tmp = (String) it.next();
				str.append("<" + tmp + ">");
				// Keys must be Strings. Values are passed through convert and XML-escaped, in
				// HashMap key order.
				str.append(com.velnetix.util.FunctionLib.XMLEncode(convert(map.get(tmp) + "")));
				str.append("</" + tmp + ">");
			}
			str.append("</RECORD>");
		}
		rtn = str.toString();
		return rtn;
	}

	/**
	 * Wraps the records in par in upper case, after an AUTHOR element holding author as is and a
	 * CREATE_TIME from getCurrentDate. A null or empty list gives "" with no wrapper.
	 */
	public static String toXML(List list, String par, String author) {
		String rtn = "";
		Map map = new HashMap();
		StringBuffer str = new StringBuffer("");
		if (list == null || list.isEmpty())
			return rtn;
		Iterator it = list.iterator();
		str.append("<" + par.toUpperCase() + ">");
		str.append("<AUTHOR>");
		str.append(author);
		str.append("</AUTHOR>");
		str.append("<CREATE_TIME>");
		str.append(getCurrentDate());
		str.append("</CREATE_TIME>");
		while (it.hasNext()) {
			map = (Map) it.next();
			str.append(CommonUtil.toXML(map, par));
		}
		str.append("</" + par.toUpperCase() + ">");
		rtn = str.toString();
		return rtn;
	}

	/**
	 * 去掉代码末尾的所有"00",适用于对XX00格式代码取上一级代码。
	 */
	public static String getShortCode(String dm) {
		// Repeatedly drops a trailing "00": "110100" gives "1101", "1000" gives "10", "100" gives
		// "1". Null stays null.
		String tmp = dm;
		while (tmp != null && tmp.endsWith("00")) {
			tmp = tmp.substring(0, tmp.length() - 2);
		}
		return tmp;
	}

	/**
	 * 统计项目
	 */
	public static List total(List list, List role) {
		// The copy lets the rowTotal marker be removed without changing the caller's list. role
		// must not be null, since it is copied first.
		List roleTmp = new ArrayList(role);
		Iterator iterator = list.iterator();
		Map total = new HashMap();
		String key = "";
		Object value = "";

		java.math.BigDecimal rowTotal = new java.math.BigDecimal(0);
		boolean isRowTotal = false, isCalculate = false;

		// An optional leading "rowTotal" String turns on per-row totals. Any entries after it are
		// calculate rule maps.
		if (roleTmp != null && !roleTmp.isEmpty()) {
			if (roleTmp.get(0) instanceof String
					&& ((String) roleTmp.get(0)).equals("rowTotal")) {
				roleTmp.remove(0);
				isRowTotal = true;
			}
			if (!roleTmp.isEmpty()) // rowTotal之外还有自定义计算项目
				isCalculate = true;
		}

		if (list == null || list.isEmpty())
			return list;

		// The marker on the last row means the list is already totaled, so a second call appends
		// nothing.
		Map map = (Map) list.get(list.size() - 1);
		if (map.containsKey("autototaled")) {// 判断是否已经自动填加统计
			return list;
		}

		// Example with rowTotal: rows {a=1, b=x} and {a=2, b=y} get rowTotal 1 and 2, and the
		// appended row is {a=3, b=--, rowTotal=3, autototaled=1}.
		while (iterator.hasNext()) {
			map = (Map) iterator.next();
			if (isCalculate) {
				map = CommonUtil.calculate(map, roleTmp);
			}
			if (isRowTotal) {
				rowTotal = new java.math.BigDecimal(0);
			}
			// 开始计算行的横向对象。
			Iterator keys = map.keySet().iterator();
			while (keys.hasNext()) {
				key = (String) keys.next();
				value = map.get(key);
				// Each Number value must be a BigDecimal, since it is cast.
				if (value instanceof Number) {
					if (isRowTotal) {
						rowTotal = rowTotal.add((java.math.BigDecimal) value);
					}
					java.math.BigDecimal d = (java.math.BigDecimal) value;
					if (total.get(key) instanceof java.math.BigDecimal) {
						java.math.BigDecimal tmp = (java.math.BigDecimal) total
								.get(key);
						total.put(key, tmp.add(d));
					} else {
						total.put(key, d);
					}
				} else {
					// A non-numeric column shows "--" in the total row, unless a number is summed
					// for it.
					if (!total.containsKey(key)
							&& (map.get(key) != null && !map.get(key).equals(
									"null"))) {
						total.put(key, "--");
					}
				}
			}
			// 加入行统计
			if (isRowTotal) {
				// rowTotal is added after the row's keys are summed, so it is not counted in
				// itself. The row is the caller's own map, changed in place.
				map.put("rowTotal", rowTotal);
				java.math.BigDecimal tmp = (java.math.BigDecimal) total
						.get("rowTotal");
				if (tmp != null) {
					total.put("rowTotal", tmp.add(rowTotal));
				} else {
					total.put("rowTotal", rowTotal);
				}
			}
		}
		// Rules are re-applied to the total row rather than summed, so r = a / b in the total is
		// sum(a) divided by sum(b).
		if (!total.isEmpty()) {
			if (roleTmp != null && !roleTmp.isEmpty()) { // 计算自定义项目
				total = calculate(total, roleTmp);
			}
			total.put("autototaled", "1"); // 说明已经加入了统计
			list.add(total);
		}
		return list;
	}

	/**
	 * 自定义计算
	 */
	public static Map calculate(Map map, List role) {

		// Each rule map holds c1 and c2 (column keys), operator (+, -, *, /) and r (result key).
		// Rules run in list order, so a later rule can use an earlier result. Example: {a=6, b=4}
		// with {c1=a, c2=b, operator=-, r=d} adds d=2 to the same map.
		Iterator iterator = role.iterator();
		while (iterator.hasNext()) {

			Map tmp = (Map) iterator.next();
			Object c1 = map.get(tmp.get("c1"));
			Object c2 = map.get(tmp.get("c2"));
			Object operator = tmp.get("operator");
			if ((c1 == null || c1.equals("null"))
					&& (c2 == null || c2.equals("null"))) {
				continue;
			}
			// A missing or "null" operand counts as 0, except a missing divisor, which writes no
			// result. A rule with both operands missing is skipped, and non-BigDecimal operands
			// write nothing.
			if (c1 == null || c1.equals("null"))
				c1 = new java.math.BigDecimal(0);
			if ((c2 == null || c2.equals("null")) && !operator.equals("/"))
				c2 = new java.math.BigDecimal(0);
			if (c1 instanceof java.math.BigDecimal
					&& c2 instanceof java.math.BigDecimal) {
				if (operator.equals("+")) {
					map.put(tmp.get("r"), ((java.math.BigDecimal) c1)
							.add((java.math.BigDecimal) c2));
				} else if (operator.equals("-")) {
					map.put(tmp.get("r"), ((java.math.BigDecimal) c1)
							.subtract((java.math.BigDecimal) c2));
				} else if (operator.equals("*")) {
					map.put(tmp.get("r"), ((java.math.BigDecimal) c1)
							.multiply((java.math.BigDecimal) c2));
				} else if (operator.equals("/") && ((java.math.BigDecimal) c2).signum() != 0) {
					// Scale 2, HALF_EVEN: 1/3 gives 0.33. A zero divisor writes no result.
					map.put(tmp.get("r"), ((java.math.BigDecimal) c1)
							.divide((java.math.BigDecimal) c2, 2,
									java.math.BigDecimal.ROUND_HALF_EVEN));
				}
			}
		}
		return map;
	}

	/**
	 * 获得代码列表取其代码与名称转换为数组形式
	 */
	public static String toDmJsStr(String table_name, List list, String dm,
			String mc) {
		Map hash1 = null;
		// Each row must be a HashMap with a non-null dm value. Rows are written as table_name[i] =
		// new Array(code in lower case, the mc value after convert, GetCh2Spell.getFirstSpell of
		// that value), each in single quotes and ended by \n\r.
		StringBuffer pyt = new StringBuffer("var " + table_name
				+ " =new Array();\n\r");
		for (int i = 0, len = list.size(); i < len; i++) {
			hash1 = (HashMap) list.get(i);
			pyt.append(table_name + "[" + i + "]=new  Array('"
					+ hash1.get(dm).toString().toLowerCase() + "',");
			pyt.append("'" + convert(hash1.get(mc) + "") + "',");
			pyt.append("'" + GetCh2Spell.getFirstSpell(convert(hash1.get(mc) + "")) + "'" + ");\n\r");
			hash1 = null;
		}
		return pyt.toString();
	}

}
