/*
 * Starts the web application from src/main/webapp in an embedded Jetty the first time base() is
 * called, and returns its base URL on every call, so all tests in the run share one server. Client
 * sends GET, form POST and multipart requests to that URL. It stores the session cookie from each
 * response and decodes every page as GBK.
 */
package com.velnetix.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application as web.xml wires it, served from src/main/webapp by an embedded Jetty (with
 * JSP), once for the whole test run; and a client that keeps one session.
 */
public class WebTestServer {
	/**
	 * Null until the server has started; the synchronized base() guards it so the server starts at
	 * most once.
	 */
	private static String base;

	public static synchronized String base() throws Exception {
		if (base == null) {
			// Port 0 lets the system pick a free port, which is read back from the connector once
			// the server is running.
			Server server = new Server(0);
			// Enables annotation and servlet-container-initializer scanning, placed before the
			// jetty-web.xml step; Jetty's JSP support starts through such an initializer.
			Configuration.ClassList.setServerDefault(server).addBefore(
					"org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			// Parent-first class loading makes the web application use the test run's own classes,
			// so static state such as the Sqlserver settings is shared with the tests.
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		}
		return base;
	}

	/** One browser: its session cookie, and the pages read as GBK. */
	public static class Client {
		String cookie;

		public String get(String path) throws Exception {
			return send(open(path), null, null);
		}

		/** name, value, name, value... url-encoded as GBK */
		public String post(String path, String... fields) throws Exception {
			StringBuffer body = new StringBuffer();
			for (int i = 0; i < fields.length; i += 2) {
				// Only values are URL-encoded, as GBK, and names are sent as given. Fields come in
				// name and value pairs, so an odd count throws ArrayIndexOutOfBoundsException.
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "GBK"));
			}
			// After URL encoding the body is pure ASCII, so ISO-8859-1 writes its bytes unchanged.
			return send(open(path), "application/x-www-form-urlencoded", body.toString().getBytes("ISO-8859-1"));
		}

		/** the fields as form parts, then one file part "file1" */
		public String upload(String path, String fileName, byte[] data, String... fields) throws Exception {
			// The fixed boundary must not occur in any field value or in the file data.
			String boundary = "----velnetix";
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < fields.length; i += 2) {
				// Field values are written as raw GBK bytes, not URL-encoded.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
						+ fields[i + 1] + "\r\n").getBytes("GBK"));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("GBK"));
			body.write(data);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("GBK"));
			return send(open(path), "multipart/form-data; boundary=" + boundary, body.toByteArray());
		}

		private HttpURLConnection open(String path) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
			if (cookie != null) conn.setRequestProperty("Cookie", cookie);
			return conn;
		}

		private String send(HttpURLConnection conn, String type, byte[] body) throws Exception {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Reading a header sends the request. Any new Set-Cookie replaces the stored cookie,
			// keeping only the name=value part before the first semicolon.
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) cookie = setCookie.split(";")[0];
			// Error statuses are read from the error stream, which may be null; the loop checks
			// for null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; in != null && (n = in.read(buf)) > 0;) page.write(buf, 0, n);
			return new String(page.toByteArray(), "GBK");
		}
	}
}
