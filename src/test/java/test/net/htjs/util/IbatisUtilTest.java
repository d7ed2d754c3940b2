/*
 * JUnit 3 tests that call IbatisUtil's generators with fixed file paths on a d: drive and with
 * table names. Most have no assertions, so they pass whenever no exception escapes.
 */
package test.net.htjs.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import net.velnetix.util.IbatisUtil;

public class IbatisUtilTest extends TestCase {
	IbatisUtil ibatisUtil;
	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
		// A fresh IbatisUtil is built before each test method.
		ibatisUtil = new IbatisUtil();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*测试目标输出jsp标签台*/
	public final void testMakeJspFromData() {
		ibatisUtil.makeJspFromData("d:\\text.txt","d:\\text1.txt","C_COURSE");
		
	}

	/*从数据分析得到的相关注释*/
	public final void testGetDataCommonts() {
		// The argument is an empty string, and only non-null is checked, so an empty list passes.
		List list = ibatisUtil.getDataCommonts("");
		assertNotNull(list);
		System.out.println(list);
	}

	/*测试生成dao对象的xml*/
	public final void testMakeSqlMapXml() {
		ibatisUtil.makeSqlMapXml("DM_GAJG");
	}

	/*生成代码字符串*/
	public final void testMakeDmStr() {
		try {
			// Opening in "rw" mode creates d:\dm.js if it is absent, without truncating it; open
			// errors are printed, not failed.
			new RandomAccessFile("d:\\dm.js", "rw").close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void testIterate(){
		// Builds a map with a queryItem column array but calls nothing and checks nothing.
		Map m = new HashMap();
		String[] s  = {"swjg_dm","swjg_mc"};
		m.put("queryItem",s);
	}

}
