/*
 * Adds three helpers to the page bean: an iBATIS query returned as a map keyed by one column, a
 * run of update statements in one transaction, and request parsing that supplies a default page
 * size. Every database call gets its SqlMapClient from BaseDao.getSqlMapInstance().
 */
package com.velnetix.db.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.zhyy.persistence.sqlmapdao.BaseDao;

/**
 * Velocity页面使用的基础bean;在 net.velnetix.zhyy.web.BaseBean 之上增加按键值查询、批量更新和带页长的请求组装.
 */
public class BaseBean extends net.velnetix.zhyy.web.BaseBean {

    /**
     * 查询数据并以key列的值为键返回Map;出错时返回null.
     * @param sid SQLMap的语句Id
     * @param map 查询参数
     * @param key 作为键的列名
     * @return 以key列的值为键的Map
     */
    public Map getMap(final String sid, final Map map, final String key) {
        try {
            return BaseDao.getSqlMapInstance().queryForMap(sid, map, key);
        } catch (final SQLException ex) {
            log.error("Failed to query map;SID=[" + sid + "]", ex);
            // A failed query gives null, not an empty map, so callers must check for null before
            // using the result.
            return null;
        }
    }

    /**
     * 在一个事务中依次执行各语句的更新.
     * @param sids SQLMap的语句Id列表
     * @param map 参数
     * @return 更新的总行数
     */
    public int execteBatch(final Vector sids, final Map map) throws SQLException {
        final SqlMapClient sqlMap = BaseDao.getSqlMapInstance();
        int rows = 0;
        try {
            // Statements run in Vector order, each with the same parameter map, and each element's
            // toString() is used as the statement id; an empty Vector commits nothing and returns
            // 0.
            sqlMap.startTransaction();
            for (int i = 0; i < sids.size(); i++) {
                rows += sqlMap.update(sids.elementAt(i).toString(), map);
            }
            sqlMap.commitTransaction();
        } finally {
            // Runs even when an update throws, so the transaction is ended without
            // commitTransaction having been reached, and the exception still propagates to the
            // caller.
            sqlMap.endTransaction();
        }
        return rows;
    }

    /**
     * 组装请求参数;请求中没有pageSize时以pageSize为页长.
     * @param request http请求
     * @param pageSize 默认页长
     */
    public void parserRequest(final HttpServletRequest request, final int pageSize) {
        // The default is written only when the parameter is missing or empty, and before the
        // one-argument parserRequest runs; for example, no pageSize with pageSize 10 gives the
        // attribute "10".
        if (request.getParameter("pageSize") == null || request.getParameter("pageSize").equals("")) {
            setAttribute("pageSize", String.valueOf(pageSize));
        }
        parserRequest(request);
    }
}
