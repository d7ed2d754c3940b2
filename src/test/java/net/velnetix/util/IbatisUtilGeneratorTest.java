/*
 * Runs IbatisUtil against the NOTICE table's column metadata and checks the text it generates.
 * makeJspFromData reads a template file, repeats a region once per column with #col_name# and
 * #comments# filled in, and writes the page. It returns 0 on success and a negative code for a bad
 * argument or template. makeSqlMapXml prints to standard output, so its test captures System.out
 * to read the SQL map.
 */
package net.velnetix.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * The code generator on the NOTICE table (ID, TITLE, CONTENT and their comments).
 */
public class IbatisUtilGeneratorTest extends TestCase {
	private File dir;

	protected void setUp() {
		// The nanoTime suffix gives each test a fresh directory, so files from one test never feed
		// another; nothing deletes them afterwards.
		dir = new File("target/ibatisutil-" + System.nanoTime());
		dir.mkdirs();
	}

	/**
	 * The template is written and the page read back with the platform default charset, so the
	 * Chinese comparisons only hold where the generator uses that charset too.
	 */
	private String make(String template, String table) throws Exception {
		File moban = new File(dir, "moban.jsp");
		FileOutputStream out = new FileOutputStream(moban);
		out.write(template.getBytes());
		out.close();
		File page = new File(dir, "page.jsp");
		assertEquals(0, new IbatisUtil().makeJspFromData(moban.getPath(), page.getPath(), table));
		RandomAccessFile raf = new RandomAccessFile(page, "r");
		byte[] b = new byte[(int) raf.length()];
		raf.readFully(b);
		raf.close();
		return new String(b);
	}

	public void testMakeJspFromDataRepeatsTheRegionForEveryColumn() throws Exception {
		// Only the part between <!--start--> and <!--end--> repeats, and the markers stay in the
		// output. The #comments# before the region is left as is. The lowercase table name still
		// finds NOTICE.
		assertEquals("<h1>字段一览</h1><table><tr><td>#comments#</td></tr>\n"
				+ "<!--start--><tr><td>ID</td><td>编号</td></tr><tr><td>TITLE</td><td>标题</td></tr><tr><td>CONTENT</td><td>内容</td></tr>"
				+ "<!--end--></table>",
				make("<h1>字段一览</h1><table><tr><td>#comments#</td></tr>\n<!--start--><tr><td>#col_name#</td><td>#comments#</td></tr><!--end--></table>", "notice"));
		// Without markers, the first table row serves as the region: it repeats per column, while
		// the following "end" row is copied once.
		assertEquals("<table><tr>ID=编号</tr><tr>TITLE=标题</tr><tr>CONTENT=内容</tr><tr>end</tr></table>",
				make("<table><tr>#col_name#=#comments#</tr><tr>end</tr></table>", "NOTICE"));
	}

	public void testMakeJspFromDataErrors() {
		IbatisUtil util = new IbatisUtil();
		// "x" does not exist, yet the codes are -2 for an empty output path and -3 for an empty
		// table name, so both argument checks run before the template is read; a missing template
		// gives -1.
		assertEquals(-2, util.makeJspFromData("x", "", "NOTICE"));
		assertEquals(-3, util.makeJspFromData("x", "y", ""));
		assertEquals(-1, util.makeJspFromData(new File(dir, "none.jsp").getPath(), new File(dir, "y").getPath(), "NOTICE"));
	}

	public void testMakeJspFromDataWithoutRegion() throws Exception {
		File moban = new File(dir, "plain.jsp");
		FileOutputStream out = new FileOutputStream(moban);
		out.write("<p>no region</p>".getBytes());
		out.close();
		// A template with neither markers nor a table row has no region and gives -4.
		assertEquals(-4, new IbatisUtil().makeJspFromData(moban.getPath(), new File(dir, "y").getPath(), "NOTICE"));
	}

	public void testSqlMapTextAndComments() {
		// Columns come back in table order, one map each, with COL_NAME and COMM keys.
		List columns = new IbatisUtil().getDataCommonts("NOTICE");
		assertEquals(3, columns.size());
		assertEquals("TITLE", ((Map) columns.get(1)).get("COL_NAME"));
		assertEquals("标题", ((Map) columns.get(1)).get("COMM"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			new IbatisUtil().makeSqlMapXml("notice");
		} finally {
			System.setOut(out);
		}
		String xml = printed.toString();
		// The insert lists one column per line with #NAME# placeholders, the update sets every
		// column including ID, and the statement ids are the action name followed by the table
		// name.
		assertTrue(xml, xml.contains("<insert id=\"insertNOTICE\" parameterClass=\"java.util.Map\">\ninsert into NOTICE(\nID,\nTITLE,\nCONTENT) values (#ID#,\n#TITLE#,\n#CONTENT#)\n"));
		assertTrue(xml.contains("update NOTICE set \nID=#ID#,\nTITLE=#TITLE#,\nCONTENT=#CONTENT# where"));
		assertTrue(xml.contains("<select id=\"selectNOTICE\"") && xml.contains("<delete id=\"deleteNOTICE\""));
	}
}
