package com.velnetix.web.servlet;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;

/**
 * The container's setting, not the application's: Jetty, which stands in for WebLogic, reads a
 * request's query string as ISO-8859-1, as the containers of its time did, so GBK bytes in a GET
 * query reach the servlets and beans as ISO-8859-1 characters, like form fields
 * (FunctionLib.isoToGb, CommonUtil). WEB-INF/jetty-web.xml registers it.
 */
public class QueryEncodingListener implements ServletRequestListener {
	public void requestInitialized(ServletRequestEvent event) {
		event.getServletRequest().setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
	}

	public void requestDestroyed(ServletRequestEvent event) {
	}
}
