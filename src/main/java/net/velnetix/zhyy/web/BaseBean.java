/*
 * Page-facing base bean that turns a request into an attribute map and hands it, together with a
 * SQLMap statement id, to a fresh BaseDao for each call. parserRequest also fills the paging
 * bounds START and END from page and pageSize, and seeds rowsCount from recCount. Write methods
 * catch every exception, log it and return 0. The query methods do not catch anything. Subclasses
 * usually set extra attributes, call parserRequest, run a statement and then call
 * setRowsCountFromResult.
 */
package net.velnetix.zhyy.web;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.zhyy.persistence.iface.IDao;
import net.velnetix.zhyy.persistence.sqlmapdao.BaseDao;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.log4j.Logger;

/**
 * 基础bean;页面调用时使用;此类中对数据库相关的操作提供了默认实现,分别是:<br>
 * <ul>
 * <li><code>addNew</code>,新增数据;</li>
 * <li><code>update</code>, 修改数据;</li>
 * <li><code>delete</code>, 删除数据;</li>
 * <li><code>deleteBatch</code>, 批量删除数据;</li>
 * <li><code>getList</code>, 查询数据;</li>
 * <li><code>getObject</code>, 查询单个数据;</li>
 * </ul>
 * <p>
 * 此类中都是对相应的<code>IDao</code>中的方法进行调用 <br>
 * 继承此类的子类可以在需要改变某个方法的特性时重载此方法。<br>
 *
 */
public class BaseBean extends BaseAttribute {

    /**
     * log4j日志产生器.
     */
    protected Logger log = Logger.getLogger(BaseBean.class);

    /**
     * 列表中数据总条数;用于页面列表显示时的翻页功能;默认为0.
     */
    private int rowsCount = 0;

    /**
     * 新增数据.有异常以空值0返回,否则返回数据库处理结果
     * @param sid SQLMap的语句Id
     * @param map 请求参数
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     */
    public int addNew(final String sid, final Map map) {
        int ret = 0;
        // A new BaseDao is created on each call, so no DAO state is kept between calls on this
        // bean.
        final IDao dao = new BaseDao();
        try {
            ret = dao.add(sid, map);
        } catch (final Exception ex) {
            // The failure is logged and swallowed, so callers only see ret still at 0.
            log.error("Failed to add new data;SID=[" + this.getAttribute("SID") + "];data=["
                    + getAttributes() + "]", ex);
        }
        return ret;
    }

    /**
     * 新增数据.根据数据组装需要的属性<br>
     * 组装完成后调用<code>addNew(String,Map)</code>
     * @param request http请求
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     * @see #addNew(java.lang.String, java.util.Map)
     */
    public int addNew(final HttpServletRequest request) {
        int ret = 0;

        // 组装新增所需要的数据
        parserRequest(request);
        // A request that carries no SID runs no statement and returns 0.
        if (hasAttribute("SID")) {
            ret = addNew((String) getAttribute("SID"), getAttributes());
        }
        return ret;
    }

    /**
     * 修改数据.根据参数列表中的sid来获取相应的sqlmap;如果sid不存在,则不执行任何操作,直接返回0.
     * @param request http请求
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     * @see net.velnetix.zhyy.persistence.iface.IDao#update(java.lang.String,
     *      java.lang.Object)
     */
    public int update(final HttpServletRequest request) {
        int ret = 0;

        // 组装修改所需要的数据
        parserRequest(request);
        if (hasAttribute("SID")) {
            final IDao dao = new BaseDao();
            try {
                ret = dao.update((String) getAttribute("SID"), getAttributes());
            } catch (final Exception ex) {
                log.error("Failed to update new data;SID=[" + getAttribute("SID") + "];data=["
                        + getAttributes() + "]", ex);
            }
        }
        return ret;
    }

    /**
     * 修改数据.根据参数列表为请求参数.
     * @param sid SQLMap的语句Id
     * @param para 请求参数
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     * @see net.velnetix.zhyy.persistence.iface.IDao#update(java.lang.String,
     *      java.lang.Object)
     */
    public int update(final String sid, final Object para) {
        int ret = 0;

        final IDao dao = new BaseDao();
        try {
            ret = dao.update(sid, para);
        } catch (final Exception ex) {
            // The log text reads the SID attribute, not the sid argument, so it may not name the
            // statement that actually failed.
            log.error("Failed to update new data;SID=[" + getAttribute("SID") + "];data=["
                    + getAttributes() + "]", ex);
        }
        return ret;
    }

    /**
     * 删除数据.根据参数列表中的sid来获取相应的sqlmap;如果sid不存在,则不执行任何操作,直接返回0.
     * @param request http请求
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     * @see net.velnetix.zhyy.persistence.iface.IDao#delete(java.lang.String,
     *      java.lang.Object)
     */
    public int delete(final HttpServletRequest request) {
        int ret = 0;

        // 组装删除所需要的数据
        parserRequest(request);
        if (hasAttribute("SID")) {
            IDao dao = new BaseDao();
            try {
                ret = dao.delete((String) getAttribute("SID"),
                        getAttributes());
            } catch (final Exception ex) {
                log.error("Failed to delete new data;SID=[" + getAttribute("SID") + "];data=["
                        + getAttributes() + "]", ex);
            }
        }
        return ret;
    }

    /**
     * 删除数据.根据参数列表为请求参数.
     * @param sid SQLMap的语句Id
     * @param param 请求参数
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     * @see net.velnetix.zhyy.persistence.iface.IDao#delete(java.lang.String,
     *      java.lang.Object)
     */
    public int delete(final String sid, final Map param) {
        int ret = 0;
        IDao dao = new BaseDao();
        try {
            ret = dao.delete(sid, param);
        } catch (final Exception ex) {
            log.error("Failed to delete new data;SID=[" + sid + "];data=[" + param + "]", ex);
        }
        return ret;
    }

    /**
     * 批量删除数据.根据参数列表中的sid来获取相应的sqlmap;并根据request中的id数组进行批量删除
     * @param request http请求
     * @return 数据库处理返回结果.0出错,正常为大于等于1的数.
     * @see net.velnetix.zhyy.persistence.iface.IDao#deleteBatch(java.lang.String,
     *      java.lang.String[])
     */
    public int deleteBatch(HttpServletRequest request) {
        int ret = 0;
        // This method does not call parserRequest, so SID must already be set on the bean, as
        // Fplr.deleteFpxx does. The ids come from every value of the ID request parameter.
        if (this.hasAttribute("SID")) {
            IDao dao = new BaseDao();
            try {
                ret = dao.deleteBatch((String) this.getAttribute("SID"),
                        request.getParameterValues("ID"));
            } catch (final Exception ex) {
                log.error("Failed to delete new data;SID=[" + getAttribute("SID") + "];data=["
                        + getAttributes() + "]", ex);
            }
        }
        return ret;
    }

    /**
     * 返回列表中数据总条数.
     * @return 列表中数据总条数.
     */
    public int getRowsCount() {
        return this.rowsCount;
    }

    /**
     * 设置列表中数据总条数
     * @param rowsCount 列表中数据总条数
     */
    public void setRowsCount(final int rowsCount) {
        this.rowsCount = rowsCount;
    }

    /**
     * 根据查询结果第一条记录的TOTAL属性设置数据的总记录数
     * @param list 请求处理结果数据
     */
    public void setRowsCountFromResult(final List list) {
        // A null or empty result leaves rowsCount unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        final Object obj = list.get(0);
        String tmp = null;
        try {
            // Only a zero rowsCount is replaced, so a count already taken from recCount in
            // parserRequest wins over the TOTAL column. For example, recCount=57 keeps 57 whatever
            // TOTAL says.
            if (getRowsCount() == 0) {
                tmp = BeanUtils.getProperty(obj, "TOTAL");
                setRowsCount(Integer.parseInt(tmp));
            }
        } catch (IllegalAccessException e) {
            // A row without a readable TOTAL property, or with a non-numeric one, is only logged
            // at info level and leaves the count as it was.
            this.log.info(e.getMessage());
        } catch (InvocationTargetException e) {
            this.log.info(e.getMessage());
        } catch (NoSuchMethodException e) {
            this.log.info(e.getMessage());
        } catch (NumberFormatException e) {
            this.log.info(e.getMessage());
        }
    }

    /**
     * 根据请求参数列表,组装属性列表;在父类组装的基础上再设置 this-"START"; this-"END";this- "queryItem".
     * @param request http请求
     */
    public void parserRequest(final HttpServletRequest request) {
        super.parserRequest(request);

        // recCount is the total the page sends back. A value that fails to parse is ignored and
        // rowsCount stays as it was.
        if (hasAttribute("recCount")) {
            try {
                setRowsCount(Integer
                        .parseInt((String) getAttribute("recCount")));
            } catch (final Exception ex) {
                ;
            }
        }

        // When pageSize is absent or not a number, the default of 20 rows per page is used.
        int pageSize = 20;
        if (hasAttribute("pageSize")) {
            try {
                pageSize = Integer
                        .parseInt((String) getAttribute("pageSize"));
            } catch (Exception ex) {
                ;
            }
        }
        // Without a page number, START and END default to the strings "0" and pageSize, but any
        // values already present are kept.
        if ((!this.hasAttribute("page")) || this.getAttribute("page").equals("")) {
            if (!this.hasAttribute("START")) {
                this.setAttribute("START", "0");
            }
            if (!this.hasAttribute("END")) {
                this.setAttribute("END", String.valueOf(pageSize));
            }
        } else {
            // A page value that fails to parse falls back to page 1.
            int page = 1;
            try {
                page = Integer.parseInt((String) this.getAttribute("page"));
            } catch (Exception ex) {
                ;
            }
            // The bounds are 1-based and inclusive. For page=3 and pageSize=20, page becomes 60,
            // so START is 41 and END is 60.
            page *= pageSize;
            this.setAttribute("START", new Integer(page - pageSize + 1));
            this.setAttribute("END", new Integer(page));
        }

        if (this.hasAttribute("queryItem")) {
            // queryItem is replaced by every value of the parameter as a String array, so
            // statements can use all the selected items and not just the first.
            this.setAttribute("queryItem", request.getParameterValues("queryItem"));
        }
    }

    /**
     * 查询列表数据的默认实现.根据传入的 <code>sid</code>和<code>request</code>从 this和request中带入到params中
     * @param sid SQLMap的语句Id
     * @param request http请求
     * @return 数据库处理结果.单条记录为<code>Map</code>类型.
     */
    public List getList(final String sid, final HttpServletRequest request) {
        parserRequest(request);
        return getList(sid, getAttributes());
    }

    /**
     * 查询列表数据的默认实现.根据传入的 <code>sid</code>和<code>params</code>进行查询.
     * @param sid SQLMap的语句Id
     * @param map 用于查询的参数.
     * @return 数据库处理结果.单条记录为<code>Map</code>类型.
     */
    public List getList(final String sid, final Map map) {
        final IDao dao = new BaseDao();
        // DAO exceptions are not caught here and reach the caller.
        return dao.queryForList(sid, map);
    }

    /**
     * 查询单个数据的默认实现.根据传入的 <code>sid</code>和<code>params</code>进行查询.
     * @param sid SQLMap的语句Id
     * @param map 用于查询的参数.
     * @return 以 Object的方式数据库返回的数据
     */
    public Object getObject(final String sid, final Map map) {
        final IDao dao = new BaseDao();
        return dao.queryForObject(sid, map);
    }

    /**
     * 查询单个数据的默认实现.根据传入的 <code>sid</code>和<code>request</code>从 this和request中带入到params中
     * @param sid SQLMap的语句Id
     * @param request http请求
     * @return 以 Object的方式数据库返回的数据
     */
    public Object getObject(final String sid, final HttpServletRequest request) {
        parserRequest(request);
        return getObject(sid, getAttributes());
    }
}
