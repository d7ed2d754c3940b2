package com.velnetix.web.servlet;

import com.velnetix.util.FunctionLib;
import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UpLoad extends HttpServlet {

	private Properties initProps = new Properties();

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		Enumeration e = config.getInitParameterNames();
		while (e.hasMoreElements()) {
			String currParam = (String) e.nextElement();
			initProps.put(currParam, config.getInitParameter(currParam));
		}
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * Saves the uploaded files and posts the form fields, together with the
	 * saved path and size, on to the given url.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		String uppath = "";
		Calendar d = Calendar.getInstance();
		int syear = d.get(Calendar.YEAR);
		int smonth = d.get(Calendar.MONTH) + 1;
		int day = d.get(Calendar.DATE);
		int hour = d.get(Calendar.HOUR_OF_DAY);
		int minute = d.get(Calendar.MINUTE);
		int second = d.get(Calendar.SECOND);

		try {
			SmartUpload su = new SmartUpload();
			su.initialize(getServletConfig(), request, response);
			su
					.setAllowedFilesList("gif,GIF,bmp,BMP,jpeg,JPEG,jpg,JPG,txt,TXT,doc,DOC,zip,ZIP,rar,RAR,ppt,PPT,xls,XLS,pdf,PDF");
			su.setTotalMaxFileSize(50000000);
			su.upload();// 开始上传，读取文件数据流到内存中。
			uppath = su.getRequest().getParameter("uploadpath");
			String pathfile = "";

			int fileSize = 0;
			for (int i = 0; i < su.getFiles().getCount(); i++) {
				File myFile = su.getFiles().getFile(i);
				if (!myFile.isMissing()) {
					String myFileName = myFile.getFileName();
					String suffix = myFileName.substring(0, myFileName
							.lastIndexOf('.'));
					String ext = myFile.getFileExt();
					fileSize = myFile.getSize();
					// 文件只能保存在服务器工作目录之内
					if (!new java.io.File(uppath + suffix).getCanonicalPath().startsWith(
							new java.io.File("").getCanonicalPath() + java.io.File.separator))
						throw new SecurityException("The upload path is not allowed (" + uppath + ").");
					myFile.saveAs(uppath + suffix + syear + smonth + day + hour
							+ minute + second + '.' + ext);// 将文件保存到指定的目录。
					pathfile = uppath + suffix + syear + smonth + day + hour
							+ minute + second + '.' + ext;
				}
			}

			StringBuffer url = new StringBuffer();
			url.append("<form name=form1 action='");
			url.append(FunctionLib.XMLEncode(su.getRequest().getParameter("url")));
			url.append("'>");
			Enumeration e = su.getRequest().getParameterNames();
			String formvalue = "";
			String keyname = "";

			while (e.hasMoreElements()) {
				keyname = (String) e.nextElement();
				formvalue = su.getRequest().getParameter(keyname);
				if (formvalue == null) {
					formvalue = "";
				}
				url.append("<input type=hidden name='");
				url.append(FunctionLib.XMLEncode(keyname));
				url.append("' value='");
				url.append(FunctionLib.XMLEncode(FunctionLib.gbToIso(formvalue)));
				url.append("' >");
			}

			url.append("<input type=hidden name=download_path value='");
			url.append(FunctionLib.XMLEncode(pathfile));
			url.append("' >");
			url.append("<input type=hidden name=download_size value='");
			url.append(fileSize);
			url.append("' >");

			url.append("</form>");
			url.append("<script>");
			url.append("this.form1.submit()");
			url.append("</script>");

			PrintWriter out = response.getWriter();
			out.print(url.toString());
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().print(FunctionLib.gbToIso("<script>alert('文件上传失败！');history.go(-1);</script>"));
		}
	}

}
