/*
 * Implements Database over JDBC and picks how to connect when the class loads, from the parameters
 * GetDBIni returns: a JNDI DataSource name, a WebLogic pool name, or a driver class, URL, user and
 * password. Each instance holds one Connection, which every execute method reopens when it is null
 * or closed. The field stmt keeps the statement behind the last returned ResultSet open. The
 * batch, procedure and multi-statement update methods turn auto-commit off, commit on success, and
 * roll back on SQLException before rethrowing.
 */
package net.velnetix.database;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import net.velnetix.util.GetDBIni;

public class Sqlserver implements Database, Serializable
{
  /**
   * Holds the DataSource JNDI name, the pool name or the JDBC driver class, depending on how many
   * parameters were read.
   */
  private static String sDBDriver;
  private static String strConn;
  private Connection conn = null;
  private static String userName;
  private static String password;
  private Statement stmt = null;
  /**
   * When isPool and isDS are both false, getConnection uses DriverManager with strConn, userName
   * and password.
   */
  private static boolean isPool = false;
  private static boolean isDS = false;

  /**
   * If connecting fails, conn stays null and the next execute call tries getConnection again.
   */
  public Sqlserver()
  {
    this.conn = getConnection();
  }

  /**
   * Only this first connection comes from ds; later reconnects in the execute methods call
   * getConnection() and use the configured settings.
   */
  public Sqlserver(String ds)
  {
    this.conn = getConnection(ds);
  }

  static
  {
    //一个参数为数据源，两个参数为连接池，四个参数为驱动、连接串、用户名、密码
    String[] dbParameter = new GetDBIni().getIni();

    // Any other length leaves every static field at its default, so getConnection reaches
    // Class.forName(null), prints the error and returns null.
    if (dbParameter.length == 1) {
      sDBDriver = dbParameter[0];
      isDS = true;
    }
    else if (dbParameter.length == 2) {
      sDBDriver = dbParameter[0];
      isPool = true;
    }
    else if (dbParameter.length == 4) {
      sDBDriver = dbParameter[0];
      strConn = dbParameter[1];
      userName = dbParameter[2];
      password = dbParameter[3];
      isPool = false;
      isDS = false;
    }
  }

  /**
   * A lookup or connection failure is printed and gives null rather than an exception.
   */
  public synchronized Connection getConnection(String ds)
  {
    try {
      InitialContext cxt = new InitialContext();
      DataSource ds1 = (DataSource)cxt.lookup(ds);
      return ds1.getConnection();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public Connection getConnection()
  {
    try
    {
      if (isDS) return getConnection(sDBDriver);
      if (isPool) {
        // Loads the WebLogic pool driver by reflection and appends the pool name to its URL, so
        // pool p gives jdbc:weblogic:pool:p; no properties are passed.
        Driver drv = (Driver)Class.forName("weblogic.jdbc.pool.Driver").newInstance();
        return drv.connect("jdbc:weblogic:pool:" + sDBDriver, null);
      }

      // Loading the class registers the driver with DriverManager before the connection is
      // requested.
      Class.forName(sDBDriver);
      return DriverManager.getConnection(strConn, userName, password);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public ResultSet executeQuery(String sqlString)
    throws SQLException
  {
    ResultSet rs = null;
    try
    {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }

      // The scroll-insensitive, read-only statement lets callers move back and forth in rs. It is
      // kept in stmt because closing it would close rs.
      this.stmt = this.conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      rs = this.stmt.executeQuery(sqlString);
    }
    catch (SQLException ex) {
      System.err.println("执行SQL语句出错：" + ex.getMessage());
      throw ex;
    }
    return rs;
  }

  // type：'n' 数值，'c' 字符，'r' 结果集
  public ResultSet executeFunc(String sql, char type)
    throws SQLException
  {
    String result = "";
    ResultSet rs = null;

    CallableStatement cstmt = null;
    try {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      // Wraps the call in a PL/SQL block whose out parameter 1 receives the function's return
      // value, so f(3) becomes begin ?:=f(3);end;.
      String procSql = "begin ?:=" + sql + ";end;";

      cstmt = this.conn.prepareCall(procSql);
      // The out parameter's SQL type follows type, and 'r' registers an Oracle REF CURSOR.
      if (type == 'n') cstmt.registerOutParameter(1, Types.NUMERIC);
      if (type == 'c') cstmt.registerOutParameter(1, Types.CHAR);
      if (type == 'r') cstmt.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
      cstmt.execute();
      if (type == 'c')
      {
        result = cstmt.getString(1);
        // A scalar result is returned as a one-row ResultSet with column rs, so every type gives a
        // ResultSet.
        rs = selectFromDual(result, Types.VARCHAR);
      }
      if (type == 'n')
      {
        rs = selectFromDual(cstmt.getBigDecimal(1), Types.NUMERIC);
      }
      if (type == 'r') {
        rs = (ResultSet)cstmt.getObject(1);
        // The cursor lives as long as its statement, so the statement stays open in stmt.
        this.stmt = cstmt;
      }
      else cstmt.close();

      return rs;
    }
    catch (SQLException ex)
    {
      System.err.println("执行SQL语句出错: " + ex.getMessage());
      // The statement is closed here only on failure; on success it was either closed already or
      // kept in stmt.
      if (cstmt != null) cstmt.close();
      throw ex;
    }
  }

  /**
   * Selects value back from Oracle's one-row dual table as column rs, bound with sqlType. The
   * PreparedStatement stays in stmt because closing it would close the returned rows.
   */
  private ResultSet selectFromDual(Object value, int sqlType)
    throws SQLException
  {
    PreparedStatement ps = this.conn.prepareStatement("select ? as rs from dual", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    ps.setObject(1, value, sqlType);
    this.stmt = ps;
    return ps.executeQuery();
  }

  /**
   * Skips null entries and runs the rest as one transaction, so a single failing statement rolls
   * back the whole batch.
   */
  public boolean executeBatch(String[] SqlString) throws SQLException
  {
    boolean flag = false;
    // This local stmt shadows the field, so the statement behind an earlier ResultSet stays open.
    Statement stmt = null;
    try {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      this.conn.setAutoCommit(false);
      stmt = this.conn.createStatement();
      for (int k = 0; k < SqlString.length; k++) {
        if (SqlString[k] != null) {
          stmt.addBatch(SqlString[k]);
        }
      }
      stmt.executeBatch();
      this.conn.commit();
      this.conn.setAutoCommit(true);
      flag = true;
    }
    catch (SQLException ex) {
      // If rollback itself fails, its error is thrown instead of ex, and auto-commit stays off.
      try {
        this.conn.rollback();
        this.conn.setAutoCommit(true);
      } catch (SQLException e) {
        throw e;
      }
      throw ex;
    }
    finally
    {
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
    }
    return flag;
  }

  /**
   * Leaves auto-commit as it is, so with auto-commit on the statement commits as soon as it runs.
   */
  public boolean executeUpdate(String SqlString) throws SQLException
  {
    boolean flag = false;

    Statement stmt = null;
    try {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      stmt = this.conn.createStatement();
      stmt.executeUpdate(SqlString);
      flag = true;
    }
    catch (SQLException ex) {
      this.conn.rollback();
      throw ex;
    }
    finally
    {
      if (stmt != null) {
        stmt.close();
        stmt = null;
      }
    }
    return flag;
  }

  public boolean executeProc(String procSql1)
    throws SQLException
  {
    boolean flag = false;
    CallableStatement cstmt = null;
    try
    {
      // Opens a connection when this instance has none open; e.g. "p_x 1" is sent as exec p_x 1.
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      // The procedure runs in its own transaction, and auto-commit is turned back on after either
      // commit or rollback.
      this.conn.setAutoCommit(false);
      String procSql = "exec " + procSql1;
      cstmt = this.conn.prepareCall(procSql);
      cstmt.execute();
      this.conn.commit();
      this.conn.setAutoCommit(true);
      flag = true;
    } catch (SQLException ex) {
      this.conn.rollback();
      this.conn.setAutoCommit(true);
      throw ex;
    }
    finally
    {
      if (cstmt != null) {
        cstmt.close();
        cstmt = null;
      }
    }
    return flag;
  }

  /**
   * Returns rows begin to end inclusive, counted from 1 with Oracle rownum, in the order of sql's
   * result. For example, begin 11 and end 20 gives the eleventh to twentieth rows.
   */
  public ResultSet executeQuery(String sql, int begin, int end)
    throws SQLException
  {
    ResultSet rs = null;
    try {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      // Reuses a plain stmt of the open connection; executing it again closes any ResultSet it
      // returned earlier.
      if (this.stmt == null || this.stmt.isClosed() || this.stmt.getConnection() != this.conn
          || this.stmt instanceof PreparedStatement) {
        this.stmt = this.conn.createStatement();
      }
      String sqls = "select a.* from (select a.*,rownum row1 from (" + sql + ") a) a where a.row1 between " + begin + " and " + end;
      rs = this.stmt.executeQuery(sqls);
    } catch (SQLException ex) {
      // Rethrows as a new SQLException that carries only the message, so the original cause and
      // SQL state are lost.
      this.conn.rollback();
      throw new SQLException("Oracle.executeProc err: '" + ex.getMessage() + "'.");
    }

    return rs;
  }

  /**
   * Runs all statements in one PL/SQL block, one call and one transaction; on failure everything
   * is rolled back.
   */
  public boolean executeUpdate(String[] sql)
    throws SQLException
  {
    boolean bool = false;
    CallableStatement cstmt = null;
    try {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      String sql1 = "";
      for (int i = 0; i < sql.length; i++) {
        // Each entry goes on its own line and gets a closing semicolon, so {"a","b"} builds begin
        // \na;\nb; end;.
        sql1 = sql1 + "\n" + sql[i] + ";";
      }
      this.conn.setAutoCommit(false);
      String procSql = "begin " + sql1 + " end;";
      cstmt = this.conn.prepareCall(procSql);
      cstmt.execute();
      this.conn.commit();
      this.conn.setAutoCommit(true);
      bool = true;

      return bool;
    }
    catch (SQLException ex)
    {
      System.err.println("执行SQL语句出错: " + ex.getMessage());

      // A failing rollback is printed and thrown in place of ex.
      try
      {
        this.conn.rollback();
        this.conn.setAutoCommit(true);
        bool = false;
      }
      catch (SQLException e)
      {
        e.printStackTrace();
        throw e;
      }
      throw ex;
    }
    finally
    {
      if (cstmt != null) {
        cstmt.close();
      }
    }
  }

  /**
   * Builds the same block as the String[] form, casting each element to String. After a failure it
   * rolls back but does not turn auto-commit back on.
   */
  public boolean executeUpdate(ArrayList sql) throws SQLException {
    boolean bool = false;
    CallableStatement cstmt = null;
    try {
      if ((this.conn == null) || (this.conn.isClosed())) {
        this.conn = getConnection();
      }
      String sql1 = "";
      for (int i = 0; i < sql.size(); i++) {
        sql1 = sql1 + "\n" + (String)sql.get(i) + ";";
      }
      this.conn.setAutoCommit(false);
      String procSql = "begin " + sql1 + " end;";
      cstmt = this.conn.prepareCall(procSql);
      cstmt.execute();
      this.conn.commit();
      this.conn.setAutoCommit(true);
      bool = true;
      return bool;
    } catch (SQLException ex) {
      System.err.println("执行SQL语句出错: " + ex.getMessage());
      bool = false;
      try {
        this.conn.rollback();
      } catch (SQLException e) {
        e.printStackTrace();
        throw e;
      }
      throw ex;
    } finally {
      if (cstmt != null) {
        cstmt.close();
      }
      // The connection is closed on success and on failure, which also closes any ResultSet still
      // held from earlier queries; the next call on this instance reopens it.
      if (this.conn != null)
        this.conn.close();
    }
  }

  /**
   * Close errors are printed, not thrown, and conn is set to null either way, so a later call
   * opens a new connection.
   */
  public void close()
  {
    try
    {
      if ((this.conn != null) && (!this.conn.isClosed()))
        this.conn.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    } finally {
      this.conn = null;
    }
  }
}
