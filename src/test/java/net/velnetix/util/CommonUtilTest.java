/*
 * Pins the outputs of the shared static helpers in both CommonUtil packages and their companions
 * using fixed input/output pairs. The helpers cover HTML escaping, date arithmetic, rounding,
 * splitting, XML/JSON building, totals rows, paging footers, Base64 and property lookup. Every
 * date is built through the private date helper, so those asserts also rely on parseDate with the
 * yyyy-MM-dd pattern. The paging test fakes HttpServletRequest with a dynamic proxy instead of a
 * servlet container. The property tests read /paging.properties and /db.properties, so those
 * resources must hold the asserted values.
 */
package net.velnetix.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import junit.framework.TestCase;

import com.velnetix.util.FunctionLib;
import com.velnetix.util.MD5;

/**
 * Both CommonUtil classes (net.velnetix.util and com.velnetix.util), FunctionLib, MD5 and GetCh2Spell.
 */
public class CommonUtilTest extends TestCase {

	/**
	 * A string that does not match the pattern gives null, as the last date assert shows, so a
	 * typo here shows up later as a null failure.
	 */
	private static Date date(String s) {
		return CommonUtil.parseDate(s, "yyyy-MM-dd");
	}

	public void testTextAndHtml() {
		// The two spaces yield a single &nbsp;, and the inserted entity is not escaped a second
		// time, so the output has &nbsp; and not &amp;nbsp;.
		assertEquals("a&amp;b&nbsp;c", CommonUtil.replace("a&b  c"));
		assertEquals("a&lt;b&gt; &amp; c<br>d&nbsp;e", CommonUtil.replace("a<b> & c\nd  e"));
		// The com variant treats \r\n as one line break, giving the same single <br> that \n gives
		// in the net variant.
		assertEquals("a&lt;b&gt; &amp; c<br>d&nbsp;e", com.velnetix.util.CommonUtil.replace("a<b> & c\r\nd  e"));
		assertEquals("&nbsp;x", CommonUtil.jspReplace(" x"));
		assertEquals("a-b-c", CommonUtil.replace("a.b.c", ".", "-"));
		assertEquals("a-b-c", com.velnetix.util.CommonUtil.replace("a.b.c", ".", "-"));
		// The literal text "null" counts as a missing value and yields an empty string.
		assertEquals("", CommonUtil.nullToStr("null"));
		assertEquals("&amp;&lt;&gt;&quot;&apos;", FunctionLib.XMLEncode("&<>\"'"));
		// StringToInt accepts a leading space and returns 0 for non-numeric text instead of
		// throwing.
		assertEquals(12, FunctionLib.StringToInt(" 12"));
		assertEquals(0, FunctionLib.StringToInt("x"));
		// gbToIso followed by isoToGb must restore the Chinese text; the array overload below does
		// the same per element.
		assertEquals("中文", FunctionLib.isoToGb(FunctionLib.gbToIso("中文")));
		assertEquals(Arrays.asList(new String[] { "中", "文" }), Arrays.asList(FunctionLib.isoToGb(new String[] {
				FunctionLib.gbToIso("中"), FunctionLib.gbToIso("文") })));
		assertEquals("中文", CommonUtil.convert(CommonUtil.reconvert("中文")));
		assertEquals("e10adc3949ba59abbe56e057f20f883e", new MD5().getMD5ofStr("123456"));
		// Each Chinese character becomes one lowercase initial letter, while ASCII letters and the
		// hyphen pass through unchanged.
		assertEquals("zgrm-AB", GetCh2Spell.getFirstSpell("中国人民-AB"));
	}

	public void testDatesAcrossAMonthAndALeapYear() {
		// Style 1 is yyyy-MM-dd. One day after 2024-02-28 is the leap day, while the same step in
		// 2023 rolls into March.
		assertEquals("2024-02-29", CommonUtil.getDate(CommonUtil.addDay(date("2024-02-28"), 1), 1));
		assertEquals("2023-03-01", CommonUtil.getDate(CommonUtil.addDay(date("2023-02-28"), 1), 1));
		// Adding a month to January 31 clamps to the last day of February instead of spilling into
		// March; this overload parses the date string itself.
		assertEquals("2023-02-28", CommonUtil.formatDate(CommonUtil.addDay("2023-01-31", "month", 1), "yyyy-MM-dd"));
		// A year after a leap day clamps to 2025-02-28, and a null pattern falls back to
		// yyyy-MM-dd.
		assertEquals("2025-02-28", CommonUtil.formatDate(CommonUtil.addDay(date("2024-02-29"), "year", 1), null));
		// The later date comes first. Feb 28 to Mar 1 counts 2 days in 2024, passing Feb 29, and 1
		// day in 2023.
		assertEquals(2, CommonUtil.getDayBetween(date("2024-03-01"), date("2024-02-28")));
		assertEquals(1, CommonUtil.getDayBetween(date("2023-03-01"), date("2023-02-28")));
		// Year and month are passed as strings. 1900 is divisible by 100 but not 400, so it has no
		// leap day, while 2000 does.
		assertEquals(29, CommonUtil.getDayCount("2024", "2"));
		assertEquals(28, CommonUtil.getDayCount("1900", "2"));
		assertEquals(29, com.velnetix.util.CommonUtil.getDayCount("2000", "2"));
		// Style 2 appends the time of day, midnight here because parseDate sets no time; style 3
		// uses Chinese year, month and day markers.
		assertEquals("2024-02-29 00:00:00", CommonUtil.getDate(date("2024-02-29"), 2));
		assertEquals("2024年02月29日", com.velnetix.util.CommonUtil.getDate(date("2024-02-29"), 3));
		assertNull(CommonUtil.parseDate("29/02/2024", "yyyy-MM-dd"));
	}

	public void testRoundingAndArrays() {
		// getRound rounds 2.346 up to 2.35, while getFloor truncates 3.149 to 3.14 and leaves an
		// exact 1.13 unchanged.
		assertEquals("2.35", CommonUtil.getRound("2.346", 2));
		assertEquals("3.14", CommonUtil.getFloor("3.149", 2));
		assertEquals("1.13", CommonUtil.getFloor("1.13", 2));
		// subStr returns the text lying between the start and end delimiters.
		assertEquals("b", CommonUtil.subStr("a|b|c", "|", "|"));
		// Scientific notation is expanded to a plain integer string, and no trailing decimals are
		// added.
		assertEquals("12345678901", CommonUtil.getEToStr("1.2345678901E10", 2));
		// The com getRound drops the trailing zero of 1.50.
		assertEquals("1.5", com.velnetix.util.CommonUtil.getRound("1.50", 2));
		// Every character of the second argument acts as a separator, and empty tokens are
		// dropped, so ;; adds no empty element.
		assertEquals(Arrays.asList(new String[] { "a", "b", "c" }), Arrays.asList(CommonUtil.stringToArray("a,b;;c", ",;")));
		// Mode 0 drops the empty pieces before the first and after the last separator but keeps
		// the inner empty one; mode 1 keeps all five pieces.
		assertEquals(Arrays.asList(new Object[] { "a", "", "b" }), Arrays.asList(CommonUtil.strToArr(",a,,b,", ",", 0)));
		assertEquals(Arrays.asList(new Object[] { "", "a", "", "b", "" }), Arrays.asList(CommonUtil.strToArr(",a,,b,", ",", 1)));
	}

	public void testXmlAndJson() {
		Map row = new HashMap();
		row.put("NAME", "税务局");
		row.put("ADDR", "a<b> & c");
		// Building XML from a list of maps and parsing it back must give an equal list, so the
		// escaping of <, > and & and the Chinese text must survive both ways.
		String xml = com.velnetix.util.CommonUtil.toXML(Arrays.asList(new Object[] { row }), "list", "me");
		List back = com.velnetix.util.CommonUtil.parseXMLtoMap(new StringBuffer(xml));
		assertEquals(Arrays.asList(new Object[] { row }), back);
		// The map overload wraps each entry in a RECORD element named by its key and escapes < and
		// & in values, as the next assert shows.
		assertEquals("<RECORD><NAME>x</NAME></RECORD>", CommonUtil.toXML(java.util.Collections.singletonMap("NAME", "x"), "p"));
		assertEquals("<RECORD><NAME>x&lt;y&amp;z</NAME></RECORD>", CommonUtil.toXML(java.util.Collections.singletonMap("NAME", "x<y&z"), "p"));

		Map code = new LinkedHashMap();
		code.put("DM", "A1");
		code.put("MC", "北京");
		List codes = new ArrayList();
		codes.add(new HashMap(code));
		// The code is written lowercased, and a third element derived from the name follows the
		// code and name; each line ends with \n\r.
		assertEquals("var dm =new Array();\n\rdm[0]=new  Array('a1','北京','bj');\n\r",
				com.velnetix.util.CommonUtil.toDmJsStr("dm", codes, "DM", "MC"));
		// Map keys become lowercased object properties, and each list element becomes one indexed
		// entry.
		assertEquals("var cps= new Array();\ncps[0]={\nmc:'北京'\n}\n",
				com.velnetix.util.CommonUtil.toJSON("cps", Arrays.asList(new Object[] { java.util.Collections.singletonMap("MC", "北京") })));
	}

	public void testTotalsRowWithRowTotalAndCalculatedItem() {
		List rows = new ArrayList();
		rows.add(row("a", "1.50", "2"));
		rows.add(row("b", "2.50", "3"));
		Map ratio = new HashMap();
		ratio.put("c1", "JE");
		ratio.put("c2", "NUM");
		ratio.put("operator", "/");
		ratio.put("r", "AVG");
		// The role list names a row-total column, rowTotal, and a calculated item, AVG = JE / NUM.
		List role = new ArrayList(Arrays.asList(new Object[] { "rowTotal", ratio }));
		// Worked example. Row a gets AVG 1.50/2 = 0.75 and rowTotal 1.50+2+0.75 = 4.25; row b gets
		// about 0.83 and 2.50+3+0.83 = 6.33. The appended total row puts -- in the text column,
		// sums JE to 4.00 and rowTotal to 4.25+6.33 = 10.58, and recomputes AVG as 4.00/5 = 0.80.
		CommonUtil.total(rows, role);
		assertEquals(3, rows.size());
		Map total = (Map) rows.get(2);
		assertEquals("--", total.get("DJHM"));
		assertEquals(new BigDecimal("4.00"), total.get("JE"));
		assertEquals(new BigDecimal("0.80"), total.get("AVG"));
		assertEquals(new BigDecimal("4.25"), ((Map) rows.get(0)).get("rowTotal"));
		assertEquals(new BigDecimal("10.58"), total.get("rowTotal"));
		// Running total again on a list that already ends with a totals row does not append a
		// second one.
		CommonUtil.total(rows, role);
		assertEquals(3, rows.size());

		// a column that is text in one row and a number in the next; a zero divisor gives no ratio
		rows = new ArrayList(Arrays.asList(new Object[] { row("a", "1", "0"), row("b", "2", "0") }));
		((Map) rows.get(0)).put("JE", "-");
		CommonUtil.total(rows, role);
		// JE holds "-" in one row and 2 in the other, and the total is 2, so only numeric cells
		// are summed.
		assertEquals(new BigDecimal("2"), ((Map) rows.get(2)).get("JE"));
		// NUM is 0 in every row, so AVG stays unset rather than dividing by zero; calculate in the
		// com class behaves the same.
		assertNull(((Map) rows.get(1)).get("AVG"));
		assertNull(com.velnetix.util.CommonUtil.calculate(row("c", "1", "0"), Arrays.asList(new Object[] { ratio })).get("AVG"));
	}

	/**
	 * DJHM is text while JE and NUM are BigDecimal, which is why only DJHM gets -- in the totals
	 * row.
	 */
	private static Map row(String djhm, String je, String num) {
		Map row = new HashMap();
		row.put("DJHM", djhm);
		row.put("JE", new BigDecimal(je));
		row.put("NUM", new BigDecimal(num));
		return row;
	}

	public void testFootPage() {
		final Map params = new HashMap();
		params.put("page", "2");
		params.put("pageSize", "10");
		// The proxy serves parameters from the map and a fixed query string, and returns a
		// StringBuffer for every other method, which covers the request URL.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("getParameter")) return params.get(args[0]);
						if (method.getName().equals("getQueryString")) return "page=2&pageSize=10";
						return new StringBuffer("http://localhost/list.jsp");
					}
				});
		// 25 records at 10 per page give 3 pages. Page 2 links forward to page 3 and back to page
		// 1, and the old page parameter is removed from the query before recCount and the new page
		// are appended.
		String foot = CommonUtil.getFootPage("", request, 25);
		assertTrue(foot, foot.contains("共 [25 ]条记录  每页显示[ 10 ]条 共 [ 3 ]页 第[ 2 ] 页"));
		assertTrue(foot.contains("href=\"http://localhost/list.jsp?&amp;pageSize=10&amp;recCount=25&amp;page=3\">下一页"));
		assertTrue(foot.contains("&amp;page=1\">上一页"));
		String comFoot = com.velnetix.util.CommonUtil.getFootPage("url", request, 25, 10);
		assertTrue(comFoot, comFoot.contains("第[ 2 ] 页") && comFoot.contains("&amp;page=3\">下一页"));
	}

	public void testBase64BothWaysOnChineseText() {
		String text = "发票管理系统，纳税人识别号 370100000000001";
		// Both classes must round-trip Chinese text with digits and punctuation; the next-but-one
		// assert pins the exact encoding of a short string, which depends on the character set the
		// encoder uses.
		assertEquals(text, CommonUtil.getFromBASE64(CommonUtil.getBASE64(text)));
		assertEquals(text, com.velnetix.util.CommonUtil.getFromBASE64(com.velnetix.util.CommonUtil.getBASE64(text)));
		assertEquals("1tDOxA==", CommonUtil.getBASE64("中文"));
	}

	public void testProperties() {
		// getPrintProperties returns the value as an int, while getProperties returns a string,
		// each looked up by key in the named resource.
		assertEquals(15, CommonUtil.getPrintProperties("pageSize", "/paging.properties"));
		assertEquals("notices", CommonUtil.getProperties("title", "/paging.properties"));
		assertEquals(15, com.velnetix.util.CommonUtil.getPrintProperties("pageSize", "/paging.properties"));
		// another file is read as itself
		assertEquals("simple", CommonUtil.getProperties("sqlMapConfigType", "/db.properties"));
		assertEquals("simple", com.velnetix.util.CommonUtil.getProperties("sqlMapConfigType", "/db.properties"));
	}
}
