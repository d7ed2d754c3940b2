/*
 * Keeps a bean's named values in a HashMap, filled from request parameters or set directly, and
 * turns table-style repeated parameters into a list of per-row maps. The map starts empty, lives
 * as long as the bean and is emptied by clear().
 */
package net.velnetix.zhyy.web;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 页面bean的属性列表;保存请求参数及页面设置的值,作为数据库操作的参数.
 */
public class BaseAttribute {

    /**
     * 属性列表.
     */
    private Map attributes = new HashMap();

    /**
     * Returns the live map, not a copy, so changes made through it are changes to the bean.
     */
    public Map getAttributes() {
        return this.attributes;
    }

    public Object getAttribute(final String name) {
        return this.attributes.get(name);
    }

    public void setAttribute(final String name, final Object value) {
        this.attributes.put(name, value);
    }

    public boolean hasAttribute(final String name) {
        return this.attributes.containsKey(name);
    }

    public void clear() {
        this.attributes.clear();
    }

    /**
     * 把每个请求参数的第一个值放入属性列表;已有的属性在没有同名参数时保留.
     * @param request http请求
     */
    public void parserRequest(final HttpServletRequest request) {
        final Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            final String name = (String) names.nextElement();
            // getParameter gives only the first value of a repeated parameter, and it overwrites
            // any attribute with the same name.
            setAttribute(name, request.getParameter(name));
        }
    }

    /**
     * 把数组形式的请求参数(页面表格的各行)组装为列表,每行一个Map.
     * 行数由参数key的值的个数决定,与key的值个数相同的参数均为行内的列.
     * @param request http请求
     * @param start 第一行的下标;页面中用作模版的隐藏行在前时为1
     * @param key 决定行数的参数名
     * @return 每行一个Map的列表
     */
    public List parserRequestForArray(final HttpServletRequest request, final int start, final String key) {
        final List rows = new ArrayList();
        final String[] keys = request.getParameterValues(key);
        if (keys == null) {
            return rows;
        }
        // Rows run from start to the last value of key. For example, key id sent as [template, 1,
        // 2] with start 1 gives two rows, for indexes 1 and 2. A start at or past the value count
        // gives an empty list.
        for (int i = start; i < keys.length; i++) {
            final Map row = new HashMap();
            final Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                final String name = (String) names.nextElement();
                final String[] values = request.getParameterValues(name);
                // Only parameters sent exactly as many times as key become columns; a
                // single-valued parameter is left out unless key itself has one value.
                if (values.length == keys.length) {
                    row.put(name, values[i]);
                }
            }
            rows.add(row);
        }
        return rows;
    }
}
