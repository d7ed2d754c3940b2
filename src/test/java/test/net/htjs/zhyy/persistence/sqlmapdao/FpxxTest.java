/*
 * Runs two named queries through a directly built BaseDao and prints the results without
 * assertions.
 */
package test.net.htjs.zhyy.persistence.sqlmapdao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import net.velnetix.zhyy.persistence.sqlmapdao.BaseDao;

public class FpxxTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testTjFPStatus() {
		BaseDao dao = new BaseDao();
		Map m = new HashMap();
		String[] s = { "BM_DM", "LRRQ" };
		m.put("START", "0");
		m.put("END", "20");
		// queryItem carries the column names BM_DM and LRRQ alongside the START and END values "0"
		// and "20".
		m.put("queryItem", s);
		List list = dao.queryForList("tjFPSTATUS", m);
		System.out.println(list);
	}
	public void testtjFPMXXX(){
		BaseDao dao = new BaseDao();
		Map m = new HashMap();
		String[] s = { "BM_DM", "LRRQ" };
		m.put("START", "0");
		m.put("END", "20");
		// Only START and END are in the map passed to tjFPMXXX.
		List list = dao.queryForList("tjFPMXXX", m);
		System.out.println(list);
		
	}

}
