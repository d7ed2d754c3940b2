/*
 * Implements IDao over one SqlMapClient that all instances share, built once in the static
 * initializer. Startup configures log4j, loads /db.properties, reads sqlMapConfigType and uses its
 * value as the key that names the SqlMapConfig resource. Each data method passes a statement id
 * and a parameter straight to that client. Errors surface differently by method: insert, update
 * and delete return 0, queryForList returns null, and queryForObject and deleteBatch throw
 * DaoException.
 */
package net.velnetix.zhyy.persistence.sqlmapdao;

import com.ibatis.common.resources.Resources;
import com.ibatis.dao.client.DaoException;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import net.velnetix.zhyy.persistence.iface.IDao;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * <p>Title: IBATIS Data Access Object 基类</p>
 * <p>Description: 初始化SqlMapClient,首先获取db.properties配置文件中获取SqlMapConfig.xml的名称
 * 根据内容构建SqlMapClient对象而后在dao对象中使用该对象
 * </p>
 */

public class BaseDao implements IDao {
  protected static Logger log = Logger.getLogger(BaseDao.class);
  protected static SqlMapClient sqlMap;
  static {
    log.debug("在静态块中开始初始化SqlMapClient为单一对象");
    try {
      //配置log4j
      PropertyConfigurator.configure(BaseDao.class.getResource("/log4j.properties"));
      log.debug("加载属性文件:db.properties");
      Properties config = new Properties();
      config.load(BaseDao.class.getResourceAsStream("/db.properties"));
      //取配置文件的类别
      String mapType = config.getProperty("sqlMapConfigType");
      log.debug("从属性文件中获取SqlMapConfig的类型:" + mapType);

      //取SqlMapConfig的名称
      String resource = config.getProperty(mapType);
      log.debug("加载SqlMapConfig文档名称：" + resource);

      //构建sqlMap读取SqlMapConfig文档对象
      Reader reader = Resources.getResourceAsReader(resource);
      sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);
    }
    catch (IOException e) {
      e.printStackTrace();
      log.error(e.getMessage());
      throw new RuntimeException("不能够初始化BaseDao类:" + e);
    }
    catch (Exception e) {
      e.printStackTrace();
      log.error(e.getMessage());
    }
    log.debug("SqlMapClient初始完毕");
  }

  public static SqlMapClient getSqlMapInstance() {
    return sqlMap;
  }

  public static void release() {
    log.debug("释放数据库连接资源");
    // Opens a session on the shared client and closes it at once.
    sqlMap.openSession().close();
  }

  public List queryForList(String sqlid, Object obj) {
    try {
      return sqlMap.queryForList(sqlid, obj);
    }
    catch (SQLException e) {
      e.printStackTrace();
      return null;
    }
  }

  public int deleteBatch(String sqlid, String[] idarr) {
    int rtn = 0;
    try {

      // All deletes share one transaction and batch. Any exception ends the transaction and
      // becomes a DaoException; otherwise the result of executeBatch is returned: 1 committed,
      // 0 rolled back.
      this.startBatch();

      for (int i = 0; i < idarr.length; i++) {
        // Each id is the parameter of the same statement; the deletes are queued in the batch and
        // run only in executeBatch. An empty array still starts and ends a transaction.
        sqlMap.delete(sqlid, idarr[i]);
      }
      rtn = this.executeBatch();
    }
    catch (Exception e) {
      try {
        sqlMap.endTransaction();
      }
      catch (SQLException ex) {
        log.error("执行sql失败", ex);
      }
      throw new DaoException("startBatch failed caused by:" + e, e);
    }
    return rtn;

  }

  /**
   * 执行删除时开始事务批量操作
   */
  public void startBatch() {
    try {
      sqlMap.startTransaction();
      sqlMap.startBatch();
    }
    catch (SQLException e) {
      throw new DaoException("startBatch failed caused by:" + e, e);
    }
  }

  /**
   * 执行删除时批量操作
   * @return int  1:成功；0：失败；
   */
  public int executeBatch() {
    int i = 0;
    try {
      sqlMap.executeBatch();
      sqlMap.commitTransaction();
      sqlMap.endTransaction();
      i = 1;
    }
    catch (SQLException e) {
      log.error("执行sql失败", e);
      i = 0;
    }
    finally {
      try {
        sqlMap.endTransaction();
      }
      catch (SQLException e) {
        log.error("执行sql失败", e);
        i = 0;
      }
    }
    return i;
  }

  public Object queryForObject(String sqlid, Object obj) {
    try {
      return sqlMap.queryForObject(sqlid, obj);
    }
    catch (SQLException e) {
      throw new DaoException("queryForObject failed caused by:" + e, e);
    }
  }

  /**
   * 1 means only that no SQLException occurred; the value returned by the client's insert is
   * discarded.
   */
  public int insert(String sqlid, Object obj) {
    int i = 0;
    try {
      sqlMap.insert(sqlid, obj);
      i = 1;
    }
    catch (SQLException e) {
      log.error("添加保存失败", e);
    }
    return i;
  }

  public int update(String sqlid, Object obj) {
    try {
      // The affected row count is discarded, so 1 is returned even when no row matched.
      sqlMap.update(sqlid, obj);
      return 1;
    }
    catch (SQLException e) {
      e.printStackTrace();
      return 0;
    }
  }

  public int delete(String sqlid, Object obj) {
    int i = 0;
    try {
      sqlMap.delete(sqlid, obj);
      i = 1;
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return i;
  }

  /**
   * The IDao name for insert, with the same 1 or 0 result.
   */
  public int add(String sqlid, Object obj) {
    return this.insert(sqlid, obj);
  }

}
