/*
 * Provides admin-side user queries on top of BaseBean. Each method sets query parameters with
 * setAttribute and runs a named statement through getList or getObject. login checks an account's
 * two flags and its hashed password, then stores USERID in the session. getUserGnmkTree reads that
 * USERID, so it returns null until a login has succeeded. It also leaves a '#'-delimited string of
 * permission codes in the session.
 */
package com.velnetix.web.system;

import com.velnetix.db.ibatis.BaseBean;
import com.velnetix.util.CommonUtil;
import com.velnetix.util.MD5;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class User extends BaseBean {
	/**
	 * 查询用户和权限树
	 * 
	 */
	public List getUserGnmkTree(HttpServletRequest request) {
		//判断用户是否登录
		String userid = request.getSession().getAttribute("USERID")==null?"":String.valueOf(request.getSession().getAttribute("USERID"));
		// With no USERID in the session, the caller gets null instead of a tree.
		if (userid.equals(""))
			return null;
		setAttribute("USERID", userid);
		List list = getList("selectQX_QXXKBYUSER", getAttributes());
		if (list == null || list.isEmpty())
			return null;
		// For rows (GNMK_DM A, QXXK_DM x) and (B, y), this builds "'A','B'," and "#x#y#". The
		// outer '#' characters let any code be matched as "#code#".
		StringBuffer gnmkDms = new StringBuffer("");
		StringBuffer myQxxkDms = new StringBuffer("#");
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) { 
            Map map = (Map)iterator.next();
            gnmkDms.append("'");
            gnmkDms.append(map.get("GNMK_DM"));
            gnmkDms.append("'");
            gnmkDms.append(",");
            myQxxkDms.append(map.get("QXXK_DM"));
            myQxxkDms.append("#");
        }
        clear();
        request.getSession().setAttribute("MYQXXKDMS",myQxxkDms.toString());
        System.out.println("MYQXXKDMS"+myQxxkDms.toString());
        // Drops the trailing comma, so "'A','B'," becomes "'A','B'". The empty-list check above
        // guarantees there is one to drop.
        setAttribute("GNKM_DM", gnmkDms.toString().substring( 0,gnmkDms.toString().length() - 1));

		return getList("selectUSER_TREE", getAttributes());
	}
	
	/**
	 * 管理员登录
	 * 
	 */
	public int login(HttpServletRequest request){
		String ACC = CommonUtil.reconvert(CommonUtil.nullToStr(request.getParameter("userId")));
		String password1 = CommonUtil.nullToStr(request.getParameter("password"));
		HttpSession session = request.getSession();
		// An empty userId or password falls back to the USERNAME and password values already held
		// in the session.
		if (ACC.equals("")) {
			ACC = (String) session.getAttribute("USERNAME");
		}
		if (password1.equals("")) {
			password1 = (String) session.getAttribute("password");
		}
		Map map = new HashMap(1);
		map.put("USERID", ACC);
		MD5 md5 = new MD5();
		String password = md5.getMD5ofStr(password1);
	    int i = -1;
		Map rtnMap = (Map) getObject("selectQX_USER_BYUSERID", map);
		if (rtnMap!=null) {			
			// If either YXBZ or XYBZ is "N", the result is 0 before the password is compared.
			if (String.valueOf(rtnMap.get("YXBZ")).trim().equals("N") || 
				String.valueOf(rtnMap.get("XYBZ")).trim().equals("N"))
			{
			i = 0;
			} else {
			if (rtnMap.get("PASSWORD").toString().equals(password)) {
			//set session
			session.setAttribute("USERID", CommonUtil.convert((String) rtnMap.get("USERID")));
			session.setAttribute("USERNAME", CommonUtil.convert((String) rtnMap.get("USERNAME")));
			// BM_DM is always set to "01" on a successful admin login.
			session.setAttribute("BM_DM","01");
			i = 1;
			} else {
				i = 2;
			}
			}
		}else{
			i = 3;
		}
		return i;
	}
	
	/**
	 * 根据部门编号获取部门用户
	 * 
	 */
	public List getUSER_BM(HttpServletRequest request) {
		// A missing or empty SSBM falls back to a fixed department code, and STATUS "1" is added
		// in both cases.
		if (request.getParameter("SSBM")==null||request.getParameter("SSBM").equals("")){
		    setAttribute("BM_DM","01010805");
		    }else{
		    setAttribute("BM_DM",request.getParameter("SSBM"));
		    }
		setAttribute("STATUS","1");
		return getList("getSY_USER", getAttributes());
	}
}
