/*
 * Declares the SQL operations a database back end offers: queries that return a ResultSet, single,
 * batched and multi-statement updates, stored procedure calls, and access to and closing of the
 * underlying Connection.
 */
package net.velnetix.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public interface Database
{
  //查询
  public ResultSet executeQuery(String sql) throws SQLException;
  //批量执行
  public boolean executeBatch(String[] SqlString) throws SQLException;
  //修改
  public boolean executeUpdate(String sqlString) throws SQLException;
  /**
   * Takes the statements as a raw list rather than an array.
   */
  public boolean executeUpdate(ArrayList sql) throws SQLException;
  //调用存储过程
  public boolean executeProc(String procSql) throws SQLException;
  //批量执行语句
  public boolean executeUpdate(String[] sql) throws SQLException;
  //数据库连接
  public Connection getConnection();
  //关闭数据库
  public void close() throws SQLException;
}
