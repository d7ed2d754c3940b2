/*
 * Handles the login form post: the password is MD5-hashed, the user row is looked up by userId
 * through an iBATIS mapped query, and a status code decides the reply. On success a fresh session
 * gets USERID, USERNAME and a fixed BM_DM, and the page sends its parent to main.htm; any other
 * code shows an alert page.
 */
package com.velnetix.web.servlet;

import com.velnetix.util.CommonUtil;
import com.velnetix.util.FunctionLib;
import com.velnetix.util.MD5;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class Login
 */

public class Login extends HttpServlet{
    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        
            // Starts at -1 so an exception in testUser is treated as a failed login.
            int logins = -1;
            try {
                logins = testUser(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        
            PrintWriter out = response.getWriter();

            // Only code 1 is a success; 0 (either flag is N), 2 (wrong password), 3 and -1 all get
            // the same alert.
            if (logins != 1) {
                out.println("<html>\n");
                out.println("<head>\n");
                out.println("<script type=\"text/javascript\" language=\"JavaScript\" src=\"../js/title.js\"></script>\n");
                out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n");
                out.println("<script>");
                out.println(FunctionLib.gbToIso("alert('用户名或密码错误！')"));
                out.println("</script>");
                out.println("</head>\n");
                out.println("  </html>\n");
            } else {
                out.println("<script>");
                out.println("parent.location='main.htm'");
                out.println("</script>");
            }
            out.close();
    }

    private int testUser(HttpServletRequest request) throws Exception {
        HttpSession session = request.getSession();
        String password = null;
        try{
        	password = request.getParameter("password");// 得到登录密码password
        }catch(Exception e){
        	password="idb";
        }
        String username = "";
        try{
        	username= request.getParameter("userId");
        	if(username==null)
        		username="";
        }catch(Exception e){
        	username="";
        }

        MD5 md5 = new MD5();
        // The stored PASSWORD column is compared against this hash, so stored values must be
        // hashed the same way.
        password = md5.getMD5ofStr(password);
        Map map = new HashMap(1);
        map.put("form_userid", username);
        map.put("form_password", password);

        Map usersMap=new HashMap();
        SqlMapClient sqlMap = null;
		try {
			Reader reader = Resources.getResourceAsReader("sql-map-config.xml");
			sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);
			reader.close();
			// queryForMap keys rows by their USERID column, so the lookup below must use the
			// username exactly as stored.
			usersMap=sqlMap.queryForMap("selectQX_USER_BYUSERID",map,"USERID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		int i=-1;
        if (usersMap != null) {
        	// For an unknown username this row is null, so the next line throws and doPost reports
        	// the failure with -1.
        	Map userMap=(Map)usersMap.get(username);
            // Either YXBZ or XYBZ equal to N after trimming gives code 0 before the password is
            // checked.
            if (String.valueOf(userMap.get("YXBZ")).trim().equals("N") || String.valueOf(userMap.get("XYBZ")).trim().equals("N")) {
            	i=0;
            } else {
                if (userMap.get("PASSWORD").toString().equals(password)) {
                    // 登录成功后换用新的session
                    session.invalidate();
                    session = request.getSession();
                    // Values pass through CommonUtil.convert before storage; BM_DM is always set
                    // to 01.
                    session.setAttribute("USERID", CommonUtil.convert((String)userMap.get("USERID")));
                    session.setAttribute("USERNAME", CommonUtil.convert((String)userMap.get("USERNAME")));
                    session.setAttribute("BM_DM", "01");
                    i=1;
                } else {
                	i=2;
                }
            }
        }else{
        		// Code 3 is reached only when queryForMap returns null.
        		i=3;
        }
        return i;
    }
}
