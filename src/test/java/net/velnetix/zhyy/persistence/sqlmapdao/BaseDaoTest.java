/*
 * Drives BaseDao against the invoice table FPXX, checking the return value of each call on success
 * and on failure. Writes return 1 when they succeed and 0 when their statement fails,
 * queryForObject throws DaoException, and deleteBatch applies all ids in one transaction. Each
 * test inserts ids in the 90xx range and deletes them again so later tests see the same rows.
 */
package net.velnetix.zhyy.persistence.sqlmapdao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import com.ibatis.dao.client.DaoException;
import com.sn.util.DaoManageUtil;

import net.velnetix.database.Sqlserver;
import net.velnetix.zhyy.persistence.sqlmapdao.fpgl.DaoFplrImpl;
import net.velnetix.zhyy.web.BaseBean;

/**
 * The iBatis DAO layer on the H2 database.
 */
public class BaseDaoTest extends TestCase {
	/**
	 * JUnit 3 builds a new test instance per method, so each test gets its own BaseDao.
	 */
	private final BaseDao dao = new BaseDao();

	/**
	 * A minimal invoice with customer 1, type 1 and department 0199, the same SSBM the list query
	 * filters on.
	 */
	private Map invoice(String id) {
		Map map = new HashMap();
		map.put("ID", id);
		map.put("KHID", "1");
		map.put("FPLX", "1");
		map.put("SSBM", "0199");
		return map;
	}

	private Map byId(String id) {
		Map map = new HashMap();
		map.put("ID", id);
		return map;
	}

	public void testListObjectInsertUpdateDelete() {
		assertEquals(1, dao.add("insertFPXX", invoice("9001")));
		assertEquals(1, dao.insert("insertFPXX", invoice("9002")));
		// BaseBean.addNew also reports a successful insert as 1.
		assertEquals(1, new BaseBean().addNew("insertFPXX", invoice("9003")));
		assertEquals(1, dao.delete("deleteFPXX", "9003"));
		// DJHM is not in the inserted map, yet reads back as DJ followed by the ID.
		assertEquals("DJ9001", ((Map) dao.queryForObject("selectFPXXBYID", byId("9001"))).get("DJHM"));
		Map number = byId("9001");
		number.put("FPHM", "42");
		number.put("KPR", "k");
		assertEquals(1, dao.update("updateFPXX_FPHM", number));
		assertEquals("42", ((Map) dao.queryForObject("selectFPXXBYID", byId("9001"))).get("FPHM"));
		Map list = new HashMap();
		list.put("YXBZ", "1");
		list.put("SSBM", "0199");
		list.put("START", "1");
		list.put("END", "10");
		// Only 9001 and 9002 are valid rows in department 0199 within the START..END window, so
		// the list holds exactly two rows, and none once they are deleted.
		assertEquals(2, dao.queryForList("selectFPXX", list).size());
		assertEquals(1, dao.delete("deleteFPXX", "9001"));
		assertEquals(1, dao.delete("deleteFPXX", "9002"));
		assertEquals(0, dao.queryForList("selectFPXX", list).size());
		BaseDao.release();
	}

	public void testFailuresAsTheirCallersExpect() {
		// "x" makes each write fail inside the DAO, which returns 0 instead of throwing; the item
		// query returns null rather than an empty list.
		assertEquals(0, dao.add("insertFPXX", invoice("x")));
		assertEquals(0, dao.update("updateFPXX_FPHM", byId("x")));
		assertEquals(0, dao.delete("deleteFPXX", "x"));
		assertNull(dao.queryForList("selectFPXX_ITEM", byId("x")));
		try {
			dao.queryForObject("selectFPXXBYID", byId("x"));
			fail();
		} catch (DaoException expected) {
		}
		try {
			// An unknown statement id surfaces as a RuntimeException rather than a null or empty
			// result.
			dao.queryForList("noSuchStatement", null);
			fail("a missing statement");
		} catch (RuntimeException expected) {
		}
	}

	public void testDeleteBatchCommitsOrRollsBackTogether() throws SQLException {
		dao.add("insertFPXX", invoice("9011"));
		dao.add("insertFPXX", invoice("9012"));
		// Both deletes succeed in one transaction, and the batch returns 1.
		assertEquals(1, dao.deleteBatch("deleteFPXX", new String[] { "9011", "9012" }));
		assertNull(dao.queryForObject("selectFPXXBYID", byId("9011")));
		assertNull(dao.queryForObject("selectFPXXBYID", byId("9012")));

		dao.add("insertFPXX", invoice("9013"));
		// The second id fails, so the whole batch returns 0 and the delete of 9013 is undone with
		// it.
		assertEquals(0, dao.deleteBatch("deleteFPXX", new String[] { "9013", "x" }));
		assertNotNull(dao.queryForObject("selectFPXXBYID", byId("9013")));
		dao.delete("deleteFPXX", "9013");

		// nothing checked: the failure ends the transaction, so the thread's next save is committed
		try {
			dao.deleteBatch("deleteFPXX", null);
			fail("no ids");
		} catch (DaoException expected) {
		}
		assertEquals(1, dao.add("insertFPXX", invoice("9014")));
		// Counting through a separate Sqlserver query shows the row is visible outside the DAO's
		// own session.
		ResultSet rs = new Sqlserver().executeQuery("select count(*) from FPXX where ID = 9014");
		assertTrue(rs.next() && rs.getInt(1) == 1);
		assertEquals(1, dao.deleteBatch("deleteFPXX", new String[] { "9014" }));
	}

	public void testInvoiceWithoutItemsStoresNothing() throws SQLException {
		Map invoice = invoice("9021");
		invoice.put("KHID", "");
		invoice.put("QYMC", "no items");
		// A null item makes insertFpxx return 0, and neither the invoice nor the customer it
		// created from the empty KHID remains, so both writes were rolled back together.
		assertEquals(0, new DaoFplrImpl().insertFpxx(Arrays.asList(new Object[] { invoice, null })));
		assertNull(dao.queryForObject("selectFPXXBYID", byId("9021")));
		ResultSet rs = new Sqlserver().executeQuery("select count(*) from KHXX_ZB where QYMC = 'no items'");
		assertTrue(rs.next() && rs.getInt(1) == 0);
		// The DAO still inserts normally after that rollback.
		assertEquals(1, dao.add("insertFPXX", invoice("9022")));
		assertEquals(1, dao.delete("deleteFPXX", "9022"));
	}

	public void testDaoManageUtilClients() throws Exception {
		List codes = DaoManageUtil.getSqlMap().queryForList("selectDM_GAJG", null);
		assertEquals(2, codes.size());
		// newDaoManager returns a different object from getSqlMap, yet both run the same statement
		// and find the same two code rows.
		assertNotSame(DaoManageUtil.getSqlMap(), DaoManageUtil.newDaoManager());
		assertEquals(2, DaoManageUtil.newDaoManager().queryForList("selectDM_GAJG", null).size());
	}
}
