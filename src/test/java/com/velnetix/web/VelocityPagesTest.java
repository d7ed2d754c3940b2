/*
 * Runs the web application in the shared embedded server and drives it over HTTP with Client,
 * checking the rendered pages by substring and by counting <tr> tags. A fresh Client means a fresh
 * session, so state carries over only where a test reuses one Client. Some tests also write rows
 * straight into the database through Sqlserver, and the pages are expected to show them.
 */
package com.velnetix.web;

import java.io.File;

import junit.framework.TestCase;

import com.velnetix.web.WebTestServer.Client;

import net.velnetix.database.Sqlserver;

/**
 * The Velocity web application over HTTP: app pages, cart, page access, logins, upload, samples, admin menu.
 */
public class VelocityPagesTest extends TestCase {

	private int count(String page, String part) {
		// The -1 limit keeps trailing empty parts, so the number of parts minus one is the number
		// of occurrences, and Pattern.quote makes part literal; for example, "<tr>a<tr>" splits
		// into ["", "a", ""], giving 2.
		return page.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	public void testQueryPageShowsRowsOfThePageAndTheFooter() throws Exception {
		String page = new Client().get("notices.aspx");
		// With no paging parameters the page shows 5 of the 12 records, which makes 3 pages. The
		// list has no header <tr>, since page 3 with pageSize 5 holds exactly the 2 rows 11 and
		// 12.
		assertEquals(5, count(page, "<tr>"));
		assertTrue(page, page.contains("共 [12 ]条记录") && page.contains("共 [ 3 ]页"));
		assertTrue(page.contains("<form name=\"thisform\"") && page.contains("toPage('"));

		page = new Client().get("notices.aspx?page=3&pageSize=5");
		assertEquals(2, count(page, "<tr>"));
		assertTrue(page.contains("<td>11</td>") && page.contains("第[ 3 ] 页"));

		page = new Client().get("notices.aspx?qxxkdm=01%22x");
		// The paging script is expected to repeat the query string as received, with the quote
		// still percent-encoded inside the string literal.
		assertTrue(page, page.contains("?qxxkdm=01%22x&page=\"+page;"));
	}

	public void testFormAndMultiValuesReachTheStatement() throws Exception {
		String page = new Client().get("notices.aspx?title=Notice+1");
		// Four rows match the title filter, and the search form shows the value back decoded.
		assertEquals(4, count(page, "<tr>"));
		assertTrue(page.contains("value=\"Notice 1\""));
		// A repeated parameter reaches the statement as several values and selects exactly the
		// rows with ids 3 and 4.
		page = new Client().get("notices.aspx?ids=3&ids=4");
		assertEquals(2, count(page, "<tr>"));
		assertTrue(page.contains("<td>3</td>") && page.contains("<td>4</td>"));
	}

	public void testUpdatePageMessages() throws Exception {
		Client client = new Client();
		// The GBK-encoded Chinese title must come back in the success page and on page 2 of the
		// list, read through the same session.
		String page = client.post("notice_save.aspx", "id", "7", "title", "公告七", "content", "c", "downurl", "files/7.doc");
		assertTrue(page, page.contains("公告已保存！"));
		assertTrue(page.contains("href=\"notices.aspx\" target=\"_self\"") && page.contains("href=\"files/7.doc\""));
		assertTrue(client.get("notices.aspx?page=2").contains("<td>公告七</td>"));

		// An id with no row and a non-numeric id are expected to give two different messages.
		assertTrue(client.post("notice_save.aspx", "id", "99", "title", "x", "content", "y").contains("没有找到要保存的公告！"));
		assertTrue(client.post("notice_save.aspx", "id", "abc", "title", "x", "content", "y").contains("操作失败!请与管理员联系!"));
	}

	public void testShoppingCartAddsRemovesAndClears() throws Exception {
		Client client = new Client();
		String page = client.get("cart.aspx?action=add&id=1&name=Pen&price=2.5&quantity=2");
		assertTrue(page, page.contains("商品Pen已成功加入购物车！") && page.contains("<td>Pen</td><td>2.5</td><td>2</td>"));
		// Adding an id that is already in the cart sums the quantities, 2 + 3 giving 5, instead of
		// adding a second row.
		assertTrue(client.get("cart.aspx?action=add&id=1&name=Pen&price=2.5&quantity=3").contains("<td>Pen</td><td>2.5</td><td>5</td>"));
		page = client.get("cart.aspx?action=add&id=2&name=Ink&price=1&quantity=1");
		assertEquals(2, count(page, "<tr>"));
		page = client.get("cart.aspx?action=del&id=1&name=Pen");
		assertTrue(page.contains("商品Pen已从购物车中删除！") && !page.contains("Pen</td>") && page.contains("Ink"));

		// Checkout lists the one remaining item and empties the cart, so the cart page that
		// follows has no rows.
		assertEquals(1, count(client.get("checkout.aspx"), "<tr>"));
		assertEquals(0, count(client.get("cart.aspx"), "<tr>"));

		// a gb2312 page's link sends the name as GBK bytes in the query string
		page = client.get("cart.aspx?action=add&id=C3&name=%B8%D6%B1%CA&price=1&quantity=1");
		// Relies on the query string being read as ISO-8859-1 and then recoded to GBK, so the raw
		// bytes come out as the two hanzi.
		assertTrue(page, page.contains("<td>C3</td><td>钢笔</td>"));
		page = client.get("cart.aspx?action=add&id=C4&name=%3Cb%3E&price=1&quantity=1");
		// The item name is expected to be XML-escaped in the message.
		assertTrue(page, page.contains("商品&lt;b&gt;已成功加入购物车！"));
	}

	public void testSysadminPageNeedsLoginAndPermission() throws Exception {
		Client client = new Client();
		assertTrue(client.get("sysadmin/users.aspx?qxxkdm=0101").contains("请您先登录系统！"));
		client.post("Login", "userId", "admin", "password", "123456");
		// After a login, access is still refused until menu.jsp has been loaded in the same
		// session.
		assertTrue(client.get("sysadmin/users.aspx?qxxkdm=0101").contains("对不起，您没有操作权限"));
		client.get("menu.jsp");
		assertTrue(client.get("sysadmin/users.aspx?qxxkdm=0101").contains("<td>admin</td>"));
		// the page's own permission code decides, not the one in the link
		assertTrue(client.get("sysadmin/users.aspx?qxxkdm=0199").contains("<td>admin</td>"));

		// an admin with no permission yet gets an empty menu; one holding 0102 alone can't open the 0101 page
		new Sqlserver().executeUpdate("insert into QX_USER values ('clerk', 'Clerk', 'e10adc3949ba59abbe56e057f20f883e', 'Y', 'Y')");
		Client clerk = new Client();
		clerk.post("Login", "userId", "clerk", "password", "123456");
		// The inserted user logs in with the same password but has no permission row yet, so its
		// menu shows no links.
		assertFalse(clerk.get("menu.jsp").contains("<a href"));
		new Sqlserver().executeUpdate("insert into QX_USER_QXXK values ('clerk', '0102', '0102')");
		assertTrue(clerk.get("menu.jsp").contains("0102 公告列表"));
		// Granting code 0102 makes the menu list that entry, yet the page whose own code is 0101
		// stays refused.
		assertTrue(clerk.get("sysadmin/users.aspx?qxxkdm=0102").contains("对不起，您没有操作权限"));
	}

	public void testAdminLogin() throws Exception {
		Client client = new Client();
		// A successful login answers with a script that sends the parent frame to main.htm.
		assertTrue(client.post("Login", "userId", "admin", "password", "123456").contains("parent.location='main.htm'"));
		String main = client.get("main.htm");
		assertTrue(main.contains("menu.jsp"));
		// the work frame loads beside the menu, so it does not need the menu's permission codes
		String work = main.replaceAll("(?s).*name=\"work\" src=\"([^\"]*)\".*", "$1");
		assertFalse(work, client.get(work).contains("对不起"));
		// A wrong password and an unknown user get the same alert.
		assertTrue(new Client().post("Login", "userId", "admin", "password", "bad").contains("alert('用户名或密码错误！')"));
		assertTrue(new Client().post("Login", "userId", "guest", "password", "123456").contains("alert('用户名或密码错误！')"));

		// the session id known before the login is not the logged-in one
		Client before = new Client();
		before.get("cart.aspx");
		Client after = new Client();
		after.cookie = before.cookie;
		// after sends the cookie from before the login, and send replaces its cookie with any new
		// Set-Cookie, so only after holds the logged-in session.
		after.post("Login", "userId", "admin", "password", "123456");
		assertTrue(before.get("sysadmin/users.aspx").contains("请您先登录系统！"));
	}

	public void testMemberLoginOpensTheMemberHome() throws Exception {
		Client client = new Client();
		// The member home needs a member login; after logging in, it shows the member's id and
		// email.
		assertTrue(client.get("index.aspx").contains("请您先登录系统！"));
		assertTrue(client.post("MemberLogin", "userid", "member", "password", "123456").contains("parent.location='index.aspx'"));
		assertTrue(client.get("index.aspx").contains("Welcome member (member@mail.example)"));

		// An account that is not yet approved gets its own message, which differs from the
		// bad-password alert.
		assertTrue(new Client().post("MemberLogin", "userid", "newbie", "password", "123456").contains("对不起，您的资料还未通过审核！"));
		assertTrue(new Client().post("MemberLogin", "userid", "member", "password", "bad").contains("alert('用户名或密码错误！')"));
	}

	public void testUploadSavesAndPostsOn() throws Exception {
		// A new folder for each run keeps earlier uploads from changing the file count.
		File dir = new File("target/uploads-" + System.nanoTime());
		dir.mkdirs();
		String page = new Client().upload("UpLoad", "report.txt", "hello".getBytes(), "uploadpath", dir.getPath() + "/",
				"url", "done.aspx", "title", "T1'");
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		// The stored name is expected to keep the base name and extension, with digits inserted
		// before the extension.
		assertTrue(saved[0].getName().matches("report\\d+\\.txt"));
		assertEquals(5, saved[0].length());
		// After saving, the servlet answers with form1 posting to url. The form carries the other
		// fields XML-encoded, plus the saved path and size.
		assertTrue(page, page.contains("<form name=form1 action='done.aspx'>") && page.contains("name='title' value='T1&apos;'"));
		assertTrue(page.contains("name=download_path value='" + dir.getPath() + "/" + saved[0].getName() + "'"));
		assertTrue(page.contains("name=download_size value='5'"));

		page = new Client().upload("UpLoad", "run.sh", "x".getBytes(), "uploadpath", dir.getPath() + "/", "url", "done.aspx");
		// A .sh upload gives no forwarding form and an .html upload gives an alert; neither one
		// adds a file, so the folder still holds one.
		assertFalse(page.contains("form1"));
		page = new Client().upload("UpLoad", "page.html", "x".getBytes(), "uploadpath", dir.getPath() + "/", "url", "done.aspx");
		assertTrue(page.contains("alert("));
		assertEquals(1, dir.listFiles().length);

		// a path that leaves the working folder
		File outside = new File(System.getProperty("java.io.tmpdir"), "velnetix-" + System.nanoTime());
		new File(outside, "sub").mkdirs();
		new Client().upload("UpLoad", "report.txt", "hello".getBytes(), "uploadpath", outside.getPath() + "/sub/../", "url", "done.aspx");
		// The folder still holds only sub, so nothing was written through the path that climbs out
		// with the .. segment.
		assertEquals(1, outside.listFiles().length);
	}

	public void testSamplePages() throws Exception {
		Client client = new Client();
		client.get("SampleSrv");
		// SampleSrv is loaded twice in one session, and each sample member must still appear once,
		// so the second visit adds no duplicates.
		String page = client.get("SampleSrv");
		assertTrue(page, page.contains("alex3 smith3 member3@mail.example") && page.contains("m32 2 alex smith"));
		assertEquals(1, count(page, "smith2 member2@"));
		assertEquals(1, count(page, "smith3 member3@"));
		// The iBATIS and BaseBean sample servlets are expected to list the same row.
		assertTrue(new Client().get("IbatisSrv").contains("<li>U004 ACC</li>"));
		assertTrue(new Client().get("BaseBeanSrv").contains("<li>U004 ACC</li>"));
	}

	public void testAdminMenuAndDepartmentUsers() throws Exception {
		Client client = new Client();
		// Before a login, the menu has no links.
		assertFalse(client.get("menu.jsp").contains("<a href"));
		client.post("Login", "userId", "admin", "password", "123456");
		String page = client.get("menu.jsp");
		assertTrue(page, page.contains("sysadmin/users.aspx?qxxkdm=0101") && page.contains("0102 公告列表"));
		// By default only the users of one department are listed; the SSBM parameter selects
		// another department.
		assertTrue(page.contains("<li>ZHANGSAN 张三</li>") && !page.contains("LISI"));
		page = client.get("menu.jsp?SSBM=0102");
		assertTrue(page.contains("WANGWU") && !page.contains("ZHANGSAN"));

		// The login action on menu.jsp reports 1 for a good password and 2 for a bad one.
		assertTrue(new Client().post("menu.jsp", "action", "login", "userId", "admin", "password", "123456").contains("<p id=\"login\">1</p>"));
		assertTrue(new Client().post("menu.jsp", "action", "login", "userId", "admin", "password", "x").contains("<p id=\"login\">2</p>"));
	}
}
