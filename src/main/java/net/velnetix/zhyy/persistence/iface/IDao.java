/*
 * Generic statement-id based query, batch delete, insert, update and delete operations for data
 * access objects.
 */
package net.velnetix.zhyy.persistence.iface;

import java.util.List;

/**
 * <p>Title: IBATIS DAO接口</p>
 * <p>Description: 通用的CRUD方法</p>
 */

public interface IDao {
  List queryForList(String sqlid,Object obj);
  int deleteBatch(String sqlid,String[] idarr);
  Object queryForObject(String sqlid,Object obj);
  int add(String sqlid,Object obj);
  int update(String sqlid,Object obj);
  int delete(String sqlid,Object obj);
}
