/*
 * Finds a named JSP attribute for tags, either in one named scope or across all scopes.
 */
package net.velnetix.jsp.util;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/**
 * 标签使用的请求工具
 */
public final class RequestUtils {

    /**
     * 在指定范围(page, request, session, application)中查找名为name的对象;范围为空时依次查找各范围.
     */
    public static Object lookup(PageContext pageContext, String name, String scope) throws JspException {
        // A null or empty scope falls back to findAttribute, which searches page, request, session
        // and application in that order and returns the first match.
        if (scope == null || scope.equals("")) {
            return pageContext.findAttribute(name);
        }
        if (scope.equals("page")) {
            return pageContext.getAttribute(name, PageContext.PAGE_SCOPE);
        }
        if (scope.equals("request")) {
            return pageContext.getAttribute(name, PageContext.REQUEST_SCOPE);
        }
        if (scope.equals("session")) {
            return pageContext.getAttribute(name, PageContext.SESSION_SCOPE);
        }
        if (scope.equals("application")) {
            return pageContext.getAttribute(name, PageContext.APPLICATION_SCOPE);
        }
        // Scope names are matched case-sensitively, so "Request" ends here as a JspException
        // instead of returning null.
        throw new JspException("Invalid scope " + scope);
    }
}
