/*
 * Extends BaseBean to run user queries, passing the bean's own attributes as query parameters.
 * login checks a submitted user against the stored record and fills the session. getUserGnmkTree
 * reads the session USERID to build that user's tree, so login must have succeeded earlier in the
 * same session. getUSER_BM lists users for a department taken from the request or a default.
 */
package com.velnetix.test;

import com.velnetix.db.ibatis.BaseBean;
import com.velnetix.util.CommonUtil;
import com.velnetix.util.MD5;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class User  extends BaseBean{
	/**
	 * 得到用户的功能模块树
	 * @param request
	 * @return
	 */
	public List getUserGnmkTree(HttpServletRequest request) {
		// A missing USERID session attribute means no logged-in user, so null is returned before
		// any query runs.
		String userid=request.getSession().getAttribute("USERID")==null?"":String.valueOf(request.getSession().getAttribute("USERID"));
		if(userid.equals("")) return null;
		this.setAttribute("USERID",userid);
		List list=this.getList("selectQX_QXXKBYUSER",this.getAttributes());
		if(list==null||list.isEmpty())return null;
		// For rows with GNMK_DM A and B and QXXK_DM x and y, gnmkDms becomes 'A','B', and
		// myQxxkDms becomes #x#y#; the trailing comma is cut below, so GNKM_DM is set to 'A','B'.
		StringBuffer gnmkDms=new StringBuffer("");
		StringBuffer myQxxkDms=new StringBuffer("#");
		Map map;
		Iterator iterator=list.iterator();
		while (iterator.hasNext()){
			map=(Map)iterator.next();
			gnmkDms.append("'");
			gnmkDms.append(map.get("GNMK_DM"));
			gnmkDms.append("'");

			gnmkDms.append(",");
			myQxxkDms.append(map.get("QXXK_DM"));
			myQxxkDms.append("#");
		}
		this.clear();
		request.getSession().setAttribute("MYQXXKDMS",myQxxkDms.toString());
		this.setAttribute("GNKM_DM",gnmkDms.toString().substring(0,gnmkDms.toString().length()-1));
		return this.getList("selectUSER_TREE",this.getAttributes());
	}
	
	/**
	 * 用户登录
	 * @return 1 成功, 2 密码错误, 0 用户无效, 3 用户不存在
	 */
	public int login(HttpServletRequest request) {
		String ACC = CommonUtil.reconvert(CommonUtil.nullToStr(request.getParameter("userId")));
		String password1 = CommonUtil.nullToStr(request.getParameter("password"));
		HttpSession session=request.getSession();
		// Blank request parameters fall back to the USERNAME and password values held in the
		// session.
		if(ACC.equals("")) ACC=(String)session.getAttribute("USERNAME");
		if(password1.equals("")) password1=(String)session.getAttribute("password");
		Map map=new HashMap(1);
		map.put("USERID",ACC);
		MD5 md5=new MD5();
		String password=md5.getMD5ofStr(password1);
		int i = -1;
		Map rtnMap = (Map)getObject("selectQX_USER_BYUSERID",map);
		if (rtnMap != null) {
			// A flag absent from the row becomes the string "null" here, so only an explicit N
			// marks the user as invalid.
			if (String.valueOf(rtnMap.get("YXBZ")).trim().equals("N")||
				String.valueOf(rtnMap.get("XYBZ")).trim().equals("N")) {
				i=0;
			} else {
				if (rtnMap.get("PASSWORD").toString().equals(password)) {
					 session.setAttribute("USERID",CommonUtil.convert((String)rtnMap.get("USERID")));
					 session.setAttribute("USERNAME",CommonUtil.convert((String)rtnMap.get("USERNAME")));
					 session.setAttribute("BM_DM","01");
					i=1;
				} else 
					i=2;
			}
		} else 
			i=3;
		return i;
	}
	
	public List getUSER_BM(HttpServletRequest request){
		// A missing or empty SSBM falls back to the fixed department code, and STATUS is 1 either
		// way.
		if(null==request.getParameter("SSBM")||request.getParameter("SSBM").equals("")){
			this.setAttribute("BM_DM","01010805");
			this.setAttribute("STATUS","1");
		}else{
			this.setAttribute("BM_DM",request.getParameter("SSBM"));
			this.setAttribute("STATUS","1");
		}
		return this.getList("getSY_USER",this.getAttributes());
	}

}
