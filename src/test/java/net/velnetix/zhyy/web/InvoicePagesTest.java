/*
 * Drives the invoice web pages through WebTestServer.Client and reads the results out of the HTML
 * with regular expressions keyed on element ids. A Client keeps its login across calls, so most
 * tests log in first and then act as that user. find returns the first capture group and fails
 * with the whole page when the pattern is absent. rows and rowsOfList turn a table or list into
 * strings with the cells joined by |. Tests create their own products, customers and invoices so
 * the seeded rows keep the values other asserts rely on.
 */
package net.velnetix.zhyy.web;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

import com.velnetix.web.WebTestServer.Client;

/**
 * The invoice management pages over HTTP: the beans of net.velnetix.zhyy.web shown with the tag library.
 */
public class InvoicePagesTest extends TestCase {

	/**
	 * The patterns are not DOTALL, so the content being captured must sit on one line of the page.
	 */
	private static String find(String page, String regex) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private static List rows(String page, String table) {
		List rows = new ArrayList();
		// Rows are matched non-greedily inside the table with the given id, and cell borders
		// become |, so <td>1</td><td>a</td> yields 1|a.
		Matcher m = Pattern.compile("<tr>(.*?)</tr>").matcher(find(page, "<table id=\"" + table + "\">(.*?)</table>"));
		while (m.find()) rows.add(m.group(1).replaceAll("</td><td>", "|").replaceAll("</?td>", ""));
		return rows;
	}

	private Client login() throws Exception {
		Client client = new Client();
		// The login action also accepts its parameters in a GET query string.
		client.get("zhyy/login.jsp?action=login&userId=zhangsan&password=123456");
		return client;
	}

	public void testLoginCodes() throws Exception {
		Client client = new Client();
		String page = client.post("zhyy/login.jsp", "action", "login", "userId", "zhangsan", "password", "123456");
		// Code 1 means success, and the session then shows the user's name. Code 0 is a known
		// account that is refused, 2 a wrong password, and 3 an unknown user id.
		assertEquals("1", find(page, "<p id=\"code\">(.*?)</p>"));
		assertEquals("张三", find(client.get("zhyy/login.jsp"), "<p id=\"username\">(.*?)</p>"));
		assertEquals("0", find(new Client().post("zhyy/login.jsp", "action", "login", "userId", "lisi", "password", "123456"), "id=\"code\">(.*?)<"));
		assertEquals("2", find(new Client().post("zhyy/login.jsp", "action", "login", "userId", "zhangsan", "password", "x"), "id=\"code\">(.*?)<"));
		assertEquals("3", find(new Client().post("zhyy/login.jsp", "action", "login", "userId", "nobody", "password", "x"), "id=\"code\">(.*?)<"));

		client = new Client();
		// login2 is a second login action. An id written to widen a SQL condition must still get
		// code 0 there.
		assertEquals("1", find(client.post("zhyy/login.jsp", "action", "login2", "userId", "admin", "password", "123456"), "id=\"code\">(.*?)<"));
		assertEquals("admin", find(client.get("zhyy/login.jsp"), "<p id=\"username\">(.*?)</p>"));
		assertEquals("0", find(new Client().post("zhyy/login.jsp", "action", "login2", "userId", "admin' or '1'='1", "password", "x"), "id=\"code\">(.*?)<"));
	}

	public void testCodesUsersAndSequence() throws Exception {
		// SEQ names a database sequence. Reading it again in another letter case must give the
		// next value, so each page load draws exactly one number.
		String page = new Client().get("zhyy/codes.jsp?SEQ=seq_khxx");
		assertTrue(page, page.contains("<option value='0101' >本部</option>") && page.contains("<option value='01010805' >开票科</option>"));
		assertFalse(page.contains("总部"));
		assertEquals("[01 省局, 0101 市局]", rowsOfList(page, "gajg").toString());
		assertEquals("[省局, 市局]", rowsOfList(page, "gajgBySid").toString());
		assertEquals("[ZHANGSAN 张三]", rowsOfList(page, "users").toString());
		int seq = Integer.parseInt(find(page, "<p id=\"seq\">(\\d+)</p>"));

		// With BM_DM and SSBM given, option 0101 is preselected and the users list switches to two
		// other accounts.
		page = new Client().get("zhyy/codes.jsp?BM_DM=0101&SSBM=0102&SEQ=SEQ_KHXX");
		assertTrue(page.contains("<option value='0101' selected>本部</option>"));
		assertEquals("[WANGWU 王五, ACC 示例]", rowsOfList(page, "users").toString());
		assertEquals(seq + 1, Integer.parseInt(find(page, "<p id=\"seq\">(\\d+)</p>")));
	}

	private static List rowsOfList(String page, String list) {
		List rows = new ArrayList();
		Matcher m = Pattern.compile("<li>(.*?)</li>").matcher(find(page, "<ul id=\"" + list + "\">(.*?)</ul>"));
		while (m.find()) rows.add(m.group(1));
		return rows;
	}

	public void testProducts() throws Exception {
		Client client = login();
		// pageSize=2 limits the table to two rows while total still counts every product, and
		// PRODUCTID both selects the option and fills the single-product line.
		String page = client.get("zhyy/products.jsp?pageSize=2&PRODUCTID=2");
		assertEquals(2, rows(page, "products").size());
		assertTrue(Integer.parseInt(find(page, "<p id=\"total\">(\\d+)</p>")) >= 3);
		assertTrue(page.contains("<option value='2' selected>Toner</option>"));
		assertEquals("[Toner][pcs][120.00]", find(page, "<p id=\"one\">(.*?)</p>"));
		assertTrue(page.contains("cps[1]={") && page.contains("pname:'Toner'"));

		page = client.post("zhyy/products.jsp", "action", "add", "PNAME", "笔记本", "UNIT", "pcs", "SPECIFICATION", "N", "PRICE", "8", "TAX", "0.17");
		assertEquals("1", find(page, "<p id=\"result\">(.*?)</p>"));
		// The add result only reports 1, so the new ID is read from the refreshed list instead.
		String id = find(page, "<tr><td>(\\d+)</td><td>笔记本</td>");
		page = client.post("zhyy/products.jsp", "action", "update", "ID", id, "PNAME", "笔记本", "UNIT", "pcs", "SPECIFICATION", "N", "PRICE", "9", "TAX", "0.17");
		assertTrue(page.contains("<tr><td>" + id + "</td><td>笔记本</td><td>9</td></tr>"));
		page = client.post("zhyy/products.jsp", "action", "add", "PNAME", "Eraser", "UNIT", "pcs", "SPECIFICATION", "E'", "PRICE", "1", "TAX", "0.17");
		String id2 = find(page, "<tr><td>(\\d+)</td><td>Eraser</td>");
		// A quote in the data must be backslash-escaped inside the generated JavaScript string.
		assertTrue(page.contains("specification:'E\\''"));

		// Repeated ID parameters apply zx to every listed product, and both new products then drop
		// out of the list while the seeded one remains.
		page = client.get("zhyy/products.jsp?action=zx&ID=" + id + "&ID=" + id2 + "&pageSize=100");
		assertFalse(page.contains("笔记本") || page.contains("Eraser"));
		assertTrue(page.contains("<td>Toner</td>"));
	}

	public void testCustomers() throws Exception {
		Client client = login();
		String page = client.get("zhyy/customers.jsp");
		assertTrue(rows(page, "list").contains("1|示例有限公司|audited"));
		assertEquals("[1|示例有限公司|-]", rows(client.get("zhyy/customers.jsp?action=bysh&SH=370100000000001"), "list").toString());
		// The view line shows name, tax number and a third field, which stays empty until the
		// customer is audited.
		assertEquals("示例有限公司 370100000000001 张三", find(client.get("zhyy/customers.jsp?action=view&ID=1"), "<p id=\"one\">(.*?)</p>"));
		assertTrue(rows(client.get("zhyy/customers.jsp?action=qt"), "list").contains("2|个体户甲|-"));

		// An empty KHID creates a customer and result holds its new ID; posting that ID back
		// updates the same record, and result echoes it.
		page = client.post("zhyy/customers.jsp", "action", "save", "KHID", "", "QYMC", "新客户", "SH", "123", "DZ", "d",
				"DH", "1", "KHYH", "b", "KHZH", "2", "CONT", "C7");
		String id = find(page, "<p id=\"result\">(\\d+)</p>");
		assertEquals("新客户 123 ", find(client.get("zhyy/customers.jsp?action=view&ID=" + id), "<p id=\"one\">(.*?)</p>"));
		page = client.post("zhyy/customers.jsp", "action", "save", "KHID", id, "QYMC", "老客户", "SH", "124", "DZ", "d",
				"DH", "1", "KHYH", "b", "KHZH", "2", "CONT", "C7");
		assertEquals(id, find(page, "<p id=\"result\">(\\d+)</p>"));
		assertTrue(client.get("zhyy/customers.jsp?action=view&ID=" + id).contains("老客户 124"));

		// Both IDs get audited in one request, and the view then carries the logged-in user's
		// name.
		client.get("zhyy/customers.jsp?action=sh&ID=" + id + "&ID=2");
		page = client.get("zhyy/customers.jsp?pageSize=100");
		assertTrue(rows(page, "list").contains(id + "|老客户|audited") && rows(page, "list").contains("2|个体户甲|audited"));
		assertEquals("老客户 124 张三", find(client.get("zhyy/customers.jsp?action=view&ID=" + id), "<p id=\"one\">(.*?)</p>"));
	}

	/** the add form with two items: product 1, then secondProduct */
	private String postInvoice(Client client, String khid, String qymc, String secondProduct) throws Exception {
		// The first PRODUCTID, NUM and PRICE are empty, like a blank template row in the form; the
		// saved invoice has exactly two items, so that row is skipped. pageSize 1000 keeps the new
		// invoice on the returned list.
		return client.post("zhyy/invoices.jsp", "action", "add", "SSBM", "01010805", "LRR", "张三", "KHID", khid,
				"QYMC", qymc, "SH", "", "FPLX", "1", "PRODUCTID", "", "PRODUCTID", "1", "PRODUCTID", secondProduct,
				"NUM", "", "NUM", "2", "NUM", "1", "PRICE", "", "PRICE", "25", "PRICE", "120", "pageSize", "1000");
	}

	private String addInvoice(Client client, String khid, String qymc) throws Exception {
		String page = postInvoice(client, khid, qymc, "2");
		assertEquals("1", find(page, "<p id=\"result\">(.*?)</p>"));
		List list = rows(page, "list");
		// The new invoice is read as the last list row, so this relies on the list being in
		// ascending ID order.
		return ((String) list.get(list.size() - 1)).split("\\|")[0];
	}

	public void testInvoiceWithoutCustomerMakesOneAndItsItems() throws Exception {
		Client client = login();
		String id = addInvoice(client, "", "新买家");
		String page = client.get("zhyy/invoices.jsp?action=view&ID=" + id);
		// The view line is DJ plus the id, the buyer name, an empty tax number and type 1, and one
		// customer with that name now exists.
		assertEquals("DJ" + id + " 新买家  1", find(page, "<p id=\"one\">(.*?)</p>"));
		assertEquals("[Paper|2|25, Toner|1|120]", rows(page, "items").toString());
		assertTrue(rows(client.post("zhyy/customers.jsp", "QYMC", "新买家"), "list").size() == 1);

		id = addInvoice(client, "1", "");
		// With KHID 1, the existing customer's name appears even though QYMC was left empty.
		assertTrue(client.get("zhyy/invoices.jsp?action=view&ID=" + id).contains(" 示例有限公司 "));

		// a bad item: the batch is rolled back, the invoice and its new customer with it
		page = postInvoice(client, "", "坏买家", "abc");
		assertEquals("0", find(page, "<p id=\"result\">(.*?)</p>"));
		List list = rows(page, "list");
		// The list still ends with the previous invoice, so the failed invoice was not kept.
		assertTrue(((String) list.get(list.size() - 1)).startsWith(id + "|"));
		assertEquals(0, rows(client.post("zhyy/customers.jsp", "QYMC", "坏买家"), "list").size());
	}

	public void testInvoiceUpdateNumberVoidAndDelete() throws Exception {
		Client client = login();
		String id = addInvoice(client, "1", "");
		// Updating writes a new invoice rather than editing the old one: the list gains a new last
		// id, and the old invoice's view now ends in 0.
		String page = client.post("zhyy/invoices.jsp", "action", "update", "FPXXID", id, "SSBM", "01010805", "LRR", "张三",
				"KHID", "2", "FPLX", "0", "PRODUCTID", "", "PRODUCTID", "3", "NUM", "", "NUM", "1", "PRICE", "", "PRICE", "300", "pageSize", "1000");
		List list = rows(page, "list");
		String newId = ((String) list.get(list.size() - 1)).split("\\|")[0];
		assertFalse(newId.equals(id));
		assertTrue(client.get("zhyy/invoices.jsp?action=view&ID=" + id).contains(" 0</p>"));
		// fphm stores invoice number 555 on the new invoice, and the list row then shows it.
		page = client.get("zhyy/invoices.jsp?action=fphm&FPXXID=" + newId + "&FPHM=555&pageSize=1000");
		assertTrue(find(page, "(<tr><td>" + newId + "</td>.*?</tr>)"), page.contains("<td>555</td>"));

		String id2 = addInvoice(client, "1", "");
		client.get("zhyy/invoices.jsp?action=zx&ID=" + newId + "&ID=" + id2);
		// After zx, the numbered invoice keeps 555 and both views end in 0.
		assertTrue(client.get("zhyy/invoices.jsp?action=view&ID=" + newId).contains(" 555 0</p>"));
		assertTrue(client.get("zhyy/invoices.jsp?action=view&ID=" + id2).contains(" 0</p>"));

		// Deleting two IDs in one request returns 1 and removes each invoice together with its
		// items.
		assertEquals("1", find(client.get("zhyy/invoices.jsp?action=delete&ID=" + newId + "&ID=" + id2), "id=\"result\">(.*?)<"));
		page = client.get("zhyy/invoices.jsp?action=view&ID=" + newId);
		assertFalse(page.contains("<p id=\"one\">"));
		assertEquals(0, rows(page, "items").size());
	}

	public void testDepartmentAndMyListsAndAnEmptyList() throws Exception {
		Client client = login();
		String mine = addInvoice(client, "1", "");
		// The creator sees the invoice both on the department list and on mylist.
		assertTrue(rows(client.get("zhyy/invoices.jsp?pageSize=1000"), "list").toString().contains(mine + "|DJ" + mine));
		assertTrue(rows(client.get("zhyy/invoices.jsp?action=mylist&pageSize=1000"), "list").toString().contains(mine + "|DJ" + mine));

		Client other = new Client();
		other.get("zhyy/login.jsp?action=login&userId=wangwu&password=123456");
		// A second user sees empty results from both lists, and the tables render without rows.
		assertEquals(0, rows(other.get("zhyy/invoices.jsp"), "list").size());
		assertEquals(0, rows(other.get("zhyy/invoices.jsp?action=mylist"), "list").size());
	}

	public void testStatisticsTotalsRow() throws Exception {
		Client client = login();
		int entered = Integer.parseInt(find(client.get("zhyy/invoices.jsp?action=stats"), "<tr><td>entered</td><td>(\\d+)</td></tr>"));
		addInvoice(client, "1", "");
		String page = client.get("zhyy/invoices.jsp?action=stats&END=1000");
		// Adding one invoice raises the entered count by exactly one.
		assertEquals(entered + 1, Integer.parseInt(find(page, "<tr><td>entered</td><td>(\\d+)</td></tr>")));

		List detail = rows(page, "detail");
		BigDecimal je = new BigDecimal(0), rowTotals = new BigDecimal(0);
		// Every detail row except the last is data. The last row is the totals row, whose JE and
		// rowTotal must equal the column sums; for DJ1, 370.00 + 62.90 = 432.90.
		for (int i = 0; i < detail.size() - 1; i++) {
			String[] row = ((String) detail.get(i)).split("\\|");
			je = je.add(new BigDecimal(row[1]));
			rowTotals = rowTotals.add(new BigDecimal(row[3]));
		}
		String[] total = ((String) detail.get(detail.size() - 1)).split("\\|");
		assertEquals("--", total[0]);
		assertEquals(0, je.compareTo(new BigDecimal(total[1])));
		assertEquals(0, rowTotals.compareTo(new BigDecimal(total[3])));
		assertTrue(detail.contains("DJ1|370.00|62.90|432.90"));
	}

	public void testExportWritesTheInterfaceFileAndMarksTheInvoices() throws Exception {
		Client client = login();
		String id = addInvoice(client, "1", "");
		String file = client.get("zhyy/export.jsp?ID=" + id);
		// Fields are joined by ~~ and items are indented by two spaces. Carriage returns are
		// stripped so either line ending passes.
		assertEquals("SJJK0101~~销售单据传入\n\n\n\n//单据1:\nDJ" + id + "~~C001~~示例有限公司~~370100000000001~~济南0531-3~~工商银行1601~~普通发票~~~~\n"
				+ "  Paper~~box~~A4~~2~~25~~0.17~~4001\n  Toner~~pcs~~T-1~~1~~120~~0.17~~4001\n", file.replaceAll("\r", ""));
		assertTrue(client.get("zhyy/invoices.jsp?action=stats").contains("<td>exported</td>"));
		// Once exported, the invoice is counted under exported in the stats, and an unknown ID
		// yields an empty body.
		assertEquals("", new Client().get("zhyy/export.jsp?ID=99999"));
	}

	public void testTagsConvertAndEscape() throws Exception {
		Client client = login();
		// The list tags turn the stored type into a label and format one date as a date and the
		// other as a date-time.
		assertTrue(rows(client.get("zhyy/invoices.jsp"), "list").contains("2|DJ2|个体户甲|ordinary|00012345|2026-02-02|2026-02-03 09:30:00"));
		String page = new Client().get("zhyy/login.jsp?userId=%3Cb%3E%22x%27");
		// The reflected userId has <, >, " and ' escaped as entities inside the attribute, and
		// without an action no code paragraph is rendered.
		assertTrue(page, page.contains("value=\"&lt;b&gt;&quot;x&#39;\""));
		assertFalse(page.contains("<p id=\"code\">"));
	}
}
