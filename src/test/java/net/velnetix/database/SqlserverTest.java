/*
 * Tests the Sqlserver JDBC helper against the H2 database named in the settings: queries, single,
 * batch and paged access, failures and recovery, connections by JNDI name, and GetDBIni. setUp
 * makes sure T_SQLSERVER exists and is empty before each test. The JNDI test restores the system
 * property and static fields it changes.
 */
package net.velnetix.database;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import junit.framework.TestCase;

import net.velnetix.util.GetDBIni;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The JDBC helper on the H2 database, with the settings of net/velnetix/util/db.properties.
 */
public class SqlserverTest extends TestCase {

	protected void setUp() throws Exception {
		Sqlserver db = new Sqlserver();
		// create table if not exists lets every test run setUp on the shared database, and the
		// delete then gives each test an empty table.
		db.executeUpdate("create table if not exists T_SQLSERVER (ID INT PRIMARY KEY, NAME VARCHAR(20))");
		db.executeUpdate("delete from T_SQLSERVER");
		db.close();
	}

	private int count(Database db) throws SQLException {
		// Counts through the given helper, so the count sees that helper's own connection.
		ResultSet rs = db.executeQuery("select count(*) from T_SQLSERVER");
		rs.next();
		return rs.getInt(1);
	}

	public void testQueryUpdateBatchAndPage() throws Exception {
		Sqlserver db = new Sqlserver();
		assertTrue(db.executeUpdate("insert into T_SQLSERVER values (1, 'a')"));
		// The null entry is skipped and the other three inserts run, which gives 4 rows together
		// with the first insert.
		assertTrue(db.executeBatch(new String[] { "insert into T_SQLSERVER values (2, 'b')", null,
				"insert into T_SQLSERVER values (3, 'c')", "insert into T_SQLSERVER values (4, 'd')" }));
		assertEquals(4, count(db));

		// The two numbers select rows 2 to 3 of the ordered result, counted from 1 and inclusive,
		// so only b and c come back.
		ResultSet rs = db.executeQuery("select NAME from T_SQLSERVER order by ID", 2, 3);
		assertTrue(rs.next());
		assertEquals("b", rs.getString("NAME"));
		assertTrue(rs.next());
		assertEquals("c", rs.getString("NAME"));
		assertFalse(rs.next());

		// after the connection closes: a list update (a PL/SQL block) closes it too
		db.close();
		// The query still works after close, so the helper opens a new connection when it needs
		// one.
		assertTrue(db.executeQuery("select NAME from T_SQLSERVER order by ID", 1, 1).next());
		try {
			db.executeUpdate(new ArrayList(Arrays.asList(new String[] { "delete from T_SQLSERVER where ID = 4" })));
		} catch (SQLException plSqlBlock) {
		}
		// The block fails on H2 and the exception is caught, so row 4 remains and the count is
		// still 4.
		assertEquals(4, count(db));
		db.close();
	}

	public void testErrors() throws Exception {
		Sqlserver db = new Sqlserver();
		try {
			db.executeQuery("select * from NO_SUCH_TABLE");
			fail("a failing query throws");
		} catch (SQLException expected) {
		}
		try {
			db.executeBatch(new String[] { "insert into T_SQLSERVER values (5, 'e')", "insert into NO_SUCH_TABLE values (1)",
					"insert into T_SQLSERVER values (6, 'f')" });
			fail("a failing batch throws");
		} catch (SQLException expected) {
		}
		// The failed batch leaves none of its rows, not even row 5, which came before the failing
		// insert.
		assertEquals(0, count(db));
		// the connection commits again after the failed batch
		assertTrue(db.executeUpdate("insert into T_SQLSERVER values (7, 'g')"));
		// A second helper sees row 7, so the first connection's insert was committed.
		assertEquals(1, count(new Sqlserver()));
		try {
			db.executeUpdate("update NO_SUCH_TABLE set A = 1");
			fail("a failing update throws");
		} catch (SQLException expected) {
		}
		db.close();
	}

	public void testSeedRowsAreWrittenOnce() throws Exception {
		// a database of its own, made from the same settings and script
		String url = new GetDBIni().getIni()[1].replace("mem:zhyy", "mem:seedonce");
		Connection first = DriverManager.getConnection(url, "sa", "");
		first.createStatement().executeUpdate("delete from FPXX");
		// The second connection opens while the first keeps the in-memory database alive. A count
		// of 0 shows that opening it did not insert the seed rows again.
		ResultSet rs = DriverManager.getConnection(url, "sa", "").createStatement().executeQuery("select count(*) from FPXX");
		rs.next();
		assertEquals(0, rs.getInt(1));
		first.close();
	}

	/** A JNDI context that knows one name, for the data source calls. */
	public static class Factory implements InitialContextFactory {
		/**
		 * Every Context call other than a lookup of jdbc/zhyy returns null, including lookups of
		 * other names. That one lookup builds a new H2 data source from the settings URL and user.
		 */
		public Context getInitialContext(Hashtable environment) {
			return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[] { Context.class },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (!method.getName().equals("lookup") || !"jdbc/zhyy".equals(args[0])) return null;
							String[] ini = new GetDBIni().getIni();
							JdbcDataSource ds = new JdbcDataSource();
							ds.setURL(ini[1]);
							ds.setUser(ini[2]);
							return ds;
						}
					});
		}
	}

	public void testDataSourceByName() throws Exception {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Factory.class.getName());
		try {
			assertEquals(0, count(new Sqlserver("jdbc/zhyy")));
			// An unknown name gives a null connection instead of an exception.
			assertNull(new Sqlserver("jdbc/none").getConnection("jdbc/none"));

			// one entry in db.properties (a POOL) names a data source
			Field isDS = Sqlserver.class.getDeclaredField("isDS");
			Field driver = Sqlserver.class.getDeclaredField("sDBDriver");
			isDS.setAccessible(true);
			driver.setAccessible(true);
			Object oldDriver = driver.get(null);
			// Setting the two statics makes the no-argument constructor treat the driver entry as
			// a data source name. The finally block restores them so later tests use the driver
			// again.
			isDS.set(null, Boolean.TRUE);
			driver.set(null, "jdbc/zhyy");
			try {
				assertEquals(0, count(new Sqlserver()));
			} finally {
				isDS.set(null, Boolean.FALSE);
				driver.set(null, oldDriver);
			}
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}

	public void testGetDBIniMainPrintsTheDriver() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard output, and the finally block restores it even when main throws.
		System.setOut(new PrintStream(printed));
		try {
			GetDBIni.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("org.h2.Driver", printed.toString().trim());
		assertEquals("H2", new GetDBIni().getIni("DEFAULT_DATABASE"));
	}
}
