/*
 * Authenticates users and lists the users of a department. Both login methods compare an MD5
 * digest of the submitted password with the stored one. On success they put the user name into the
 * session under "username", the attribute Khgl reads when it records who saved or reviewed a
 * record.
 */
package net.velnetix.zhyy.web.system;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.velnetix.database.Database;
import net.velnetix.database.Sqlserver;
import net.velnetix.util.CommonUtil;
import com.velnetix.util.MD5;
import net.velnetix.zhyy.web.BaseBean;

public class User extends BaseBean {
	
	public int login2(HttpServletRequest request) {
		int rtn = 0;
		String logName = CommonUtil.nullToStr(request.getParameter("userId"));
		String password = request.getParameter("password");
		MD5 md5 = new MD5();
		password = md5.getMD5ofStr(password);
		// 查询条件，单引号转义
		StringBuffer sb = new StringBuffer();
		sb.append("select * from e_user where username=").append("'").append(logName.replace("'", "''")).append("'");
		sb.append(" and userpass=").append("'").append(password).append("'");

		Database db = new Sqlserver();
		ResultSet rs = null;
		try {
			rs = db.executeQuery(sb.toString());
			// Any matching row counts as success, and the session name comes from the row, not
			// from the typed userId.
			if (rs!=null&&rs.next()) {
				HttpSession session = request.getSession();
				session.setAttribute("username", rs.getString("username"));
				rtn = 1;

			}
		} catch (SQLException e) {
			// Query errors are printed and leave rtn at 0, so they return the same value as a
			// failed login.
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				// The database connection is closed after the result set, even when the query
				// failed.
				db.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	// 登录成功返回1 账号停用返回0 密码不正确返回2 用户名不存在返回3
	public int login(HttpServletRequest request) {

		// The account is uppercased before lookup, so userId "abc" searches for "ABC".
		String ACC = CommonUtil.reconvert(CommonUtil.nullToStr(request.getParameter("userId"))).toUpperCase();
		String password1 = CommonUtil.nullToStr(request.getParameter("password"));
		HttpSession session = request.getSession();
		// When the request has no userId or password, the values already in the session's
		// "username" and "password" attributes are checked instead.
		if (ACC.equals(""))
			ACC = (String) session.getAttribute("username");
		if (password1.equals(""))
			password1 = (String) session.getAttribute("password");
		Map map = new HashMap(1);
		map.put("ACC", ACC);
		map.put("STATUS", "1");

		MD5 md5 = new MD5();
		String password = md5.getMD5ofStr(password1);

		int i = -1;
		// 查询条件
		Map rtnMap = (Map) this.getObject("getSY_USER", map);

		// 用户存在
		if (rtnMap != null) {

			// STATUS is trimmed before comparing, so a padded "0 " still counts as disabled and
			// returns 0 before the password is checked.
			if (String.valueOf(rtnMap.get("STATUS")).trim().equals("0")) {
				i = 0;
			} else {
				// The stored PASSWORD text must equal the MD5 digest exactly. A mismatch gives 2,
				// while a missing user gives 3.
				if (rtnMap.get("PASSWORD").toString().equals(password)
						) {
					session.setAttribute("username", CommonUtil
							//此处转换汉字
							.convert((String) rtnMap.get("USER_NAME")));
							// BM_DM from the user row is kept in the session beside the converted
							// display name.
							session.setAttribute("BM_DM",rtnMap.get("BM_DM"));
							i = 1;

				} else {
					i = 2;
				}
			}

		} else {
			i = 3;
		}
		return i;
	}
	public List getUSER_BM(HttpServletRequest request){
		// A non-empty SSBM selects that department; otherwise the default code "01010805" is used.
		// STATUS "1" is set in both cases for the same getSY_USER statement that login uses.
		if(request.getParameter("SSBM")!=null&&!request.getParameter("SSBM").equals("")){
	    this.setAttribute("BM_DM",request.getParameter("SSBM"));
	    this.setAttribute("STATUS","1");
	    }else{
	  		this.setAttribute("BM_DM","01010805");
	  		this.setAttribute("STATUS","1");
	    }	
		return this.getList("getSY_USER",this.getAttributes());
	}
	
}
