/*
 * Handles a posted member login. doPost calls testUser, which hashes the submitted password, loads
 * the member through an iBATIS SQL map built from sql-map-config.xml, and returns a status code.
 * doPost then writes a script page: status 1 sends the parent window to index.aspx, and any other
 * code shows an alert and steps the browser back one page. On success, testUser replaces the
 * session, carries over only the shopping cart, and copies the member fields into the new session.
 */
package com.velnetix.web.servlet;

import com.velnetix.util.CommonUtil;
import com.velnetix.util.FunctionLib;
import com.velnetix.util.MD5;
import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class MemberLogin extends HttpServlet {
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {
	  
	  // Stays -1 when testUser throws, so a failure inside it gets the same alert as a wrong
	  // password rather than an error page.
	  int logins = -1;
	  try {
		  logins = testUser(request);          
	  }
		catch(Exception e) {
			e.printStackTrace();
		}//try
	  PrintWriter out = response.getWriter();
	  if (logins != 1)
		{
		out.println("<html>\n");
		out.println("<head>\n");
		out.println("<script type=\"text/javascript\" language=\"JavaScript\" src=\"../js/title.js\"></script>\n");
		out.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\">\n");
		out.println("<script>");
		// Only status 0 gets the pending-review message; 2, 3 and -1 all share the other message.
		if (logins==0){
			out.println(FunctionLib.gbToIso("alert('对不起，您的资料还未通过审核！')"));
		}else{
			out.println(FunctionLib.gbToIso("alert('用户名或密码错误！')"));
		}
		out.println("history.go(-1);");
        out.println("</script>");
        out.println("</head>\n");
        out.println("  </html>\n");
		}
		else {
			out.println("<script>");
			// Setting the parent location moves the enclosing window, not just the frame that
			// posted the form.
			out.println("parent.location='index.aspx'");
			out.println("</script>");
		}
		out.close();
  }//doPost
  /**
   *验证用户信息
   *default:0为未通过审核,1为验证成功,2为密码错误,3为用户不存在
   */
  private int testUser(HttpServletRequest request) throws Exception{
	  HttpSession session = request.getSession();
      String password="";
      try {
          password=request.getParameter("password");
      } catch (Exception e) {
          password="idb";
      }
      String username="";
      try {
          username=request.getParameter("userid");
          System.out.println(username);
          if(username==null){
              username="";
          }
      } catch (Exception e) {
          username="";
      }
      MD5 md5 = new MD5();
      // MEMBER_PASS is compared with this digest, so the stored column must hold passwords in the
      // same hashed form.
      password = md5.getMD5ofStr(password);
      Map map = new HashMap(1);
      map.put("form_userid", username);
      map.put("form_password", password);
      Map membersMap = new HashMap();
      SqlMapClient sqlMap = null;
      try {
    	  Reader reader = Resources.getResourceAsReader("sql-map-config.xml");  
		  // The SQL map client is rebuilt from the config file on every login request.
		  sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);  
		  reader.close();
		  // queryForMap keys each returned row by its MEMBER_NAME value, so the username lookup
		  // below only finds a row whose MEMBER_NAME equals the submitted userid.
		  membersMap = sqlMap.queryForMap("selectMEMBERBYID", map, "MEMBER_NAME");
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
      int i = -1;
      if (membersMap != null) {
    	Map memberMap = (Map)membersMap.get(username);
        // The review flag is tested before the password, so a member marked "F" gets 0 even with a
        // wrong password.
        if (String.valueOf(memberMap.get("MEMBER_CHECK")).trim().equals("F"))
          i = 0;
        else if (memberMap.get("MEMBER_PASS").toString().equals(password)) {
          //set session: 登录成功后换用新的session,购物车保留
          Object cart = session.getAttribute("shoppingcart");
          // The cart is read before invalidate because its attributes are gone afterwards;
          // getSession then creates a fresh session for the logged-in member.
          session.invalidate();
          session = request.getSession();
          session.setAttribute("shoppingcart", cart);
          session.setAttribute("MEMBER_NAME",CommonUtil.convert((String) memberMap.get("MEMBER_NAME")));
          session.setAttribute("MEMBER_TRUENAME",CommonUtil.convert((String) memberMap.get("MEMBER_TRUENAME")));
          session.setAttribute("MEMBER_EMAIL",CommonUtil.convert((String) memberMap.get("MEMBER_EMAIL")));
          session.setAttribute("MEMBER_TEL",CommonUtil.convert((String) memberMap.get("MEMBER_TEL")));
          session.setAttribute("USERTYPE",CommonUtil.convert( (String) memberMap.get("MEMBER_TYPE")));
          session.setAttribute("MEMBER_ID",memberMap.get("MEMBER_ID").toString());
          i = 1;
        }
        else{
          i = 2;
        }
       }
      else {
          i = 3;
        }
      
      return i;
    }
  }
