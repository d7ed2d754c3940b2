/*
 * Gathers request form fields and session attributes into one SQL parameter map under form_,
 * forms_ and session_ prefixes, and mirrors them into the Velocity context. The request
 * constructor also fixes the page size and the START and END row bounds. That map feeds each query
 * and batch update run through the shared BaseBean, and a static helper renders the paging bar
 * HTML from a row total.
 */
package com.velnetix.web;

import com.velnetix.db.ibatis.BaseBean;
import com.velnetix.util.CommonUtil;
import com.velnetix.util.FunctionLib;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.context.Context;

/**
 * 执行数据库操作，传递form变量的中介
 */
public class WebEngine{
	Map inMap;
	BaseBean bdao=new BaseBean();
	/**
	 * Rows per page; it stays 15 only with the no-arg constructor, else it comes from the request
	 * or the app setting.
	 */
	int pagesize=15;
	public WebEngine(){
		inMap= new HashMap();
		
	}
	
	public WebEngine(HttpServletRequest request,HttpServletResponse response,WebApp app,
			Context ctx,ServletConfig config){
		inMap= new HashMap();
		insertFormVariables(request,inMap,ctx,app.getMultiValue());
		insertSessionVariables(request,inMap,ctx);
		String formvalue=request.getParameter("pageSize");
		if(formvalue==null||formvalue.equals(""))
			pagesize=app.getPagesize();
		else
			pagesize=FunctionLib.StringToInt(formvalue);
		ctx.put("form_pageSize",FunctionLib.IntToString(pagesize));
		
		formvalue=request.getParameter("page");
		if(formvalue==null){
			inMap.put("START","1");
			inMap.put("END",FunctionLib.IntToString(pagesize));
		}else{
			// Bounds are 1-based and inclusive: page 3 at size 15 gives START 15*3-15+1 = 31 and
			// END 45; with no page parameter rows 1 to 15 are used.
			inMap.put("START",FunctionLib.IntToString(pagesize*FunctionLib.StringToInt(formvalue)-pagesize+1));
			inMap.put("END",FunctionLib.IntToString(pagesize*FunctionLib.StringToInt(formvalue)));
			
		}
	}
	/**
	 * A field counts as multi-valued only if the multivalue list contains its name wrapped in
	 * commas, e.g. ",tags,", and is then stored as an array under forms_. Other fields keep their
	 * first value, with null becoming empty. The SQL map gets isoToGb-converted values while the
	 * context gets the raw ones.
	 */
	public void insertFormVariables(HttpServletRequest request,Map inMap,Context ctx, String multivalue){
		Enumeration e = request.getParameterNames();
		String formvalue="";String keyname="";
		String[] formvalues=null;
		while (e.hasMoreElements()) {
			keyname=(String) e.nextElement();
			if(multivalue.indexOf(","+keyname+",")>-1){
				formvalues=request.getParameterValues(keyname);
				if(formvalues!=null){
					inMap.put("forms_"+keyname, FunctionLib.isoToGb(formvalues));
					ctx.put("forms_"+keyname, formvalues);
				}
			}else{
				formvalue= request.getParameter(keyname);
				if(formvalue==null) formvalue="";
				System.out.println("form_"+keyname);
				System.out.println(formvalue);
				inMap.put("form_"+keyname, FunctionLib.isoToGb(formvalue));
				ctx.put("form_"+keyname,formvalue);
			}
		}
	}
	/**
	 * Each session attribute is stored by its toString value under session_, with a null value or
	 * a failure giving an empty string. The shoppingcart Vector of Goods instead goes into the SQL
	 * map as a Goods array under car and into the context as car_shoppingcart.
	 */
	public void insertSessionVariables(HttpServletRequest request,Map inMap,Context ctx){
		Enumeration e = request.getSession().getAttributeNames();
		String formvalue="";String keyname="";
		while (e.hasMoreElements()) {
			keyname=(String) e.nextElement();
			if(!keyname.equals("shoppingcart")){
			try{
			formvalue=request.getSession().getAttribute(keyname).toString();
			if(formvalue==null) formvalue="";
			}catch(Exception ex){
				formvalue="";
			}
			inMap.put("session_"+keyname, FunctionLib.isoToGb(formvalue));
			ctx.put("session_"+keyname,formvalue);
			}else{
			try{
				Vector goods=(Vector)request.getSession().getAttribute(keyname);
				if(goods!=null){
					inMap.put("car", getValues(goods));
					ctx.put("car_"+keyname,goods);
					
				}
			}catch(Exception ex){
				formvalue="";
			}
			}
		}
	}
	public Goods[] getValues(Vector v) throws IOException,Exception{
		Goods[] car=new Goods[v.size()];
		for(int i=0;i<v.size();i++){
			car[i]=(Goods)v.elementAt(i);
		}
		return car;
	}	
	
	public List getData(String sqlname) throws IOException,Exception{
		// Runs the named mapped query with the shared map and returns its rows after
		// CommonUtil.toISO.
		return CommonUtil.toISO(bdao.getList(sqlname,inMap));
	}
	/**
	 * 执行sql操作，执行数据库更新后的短信息
	 */
	public int execteBatch(Vector sqlname) throws IOException,Exception{
		return bdao.execteBatch(sqlname,inMap);
	}
	/**
	 * Hands the query result, the request and the current page size to BaseBean and returns the
	 * row count it settles on.
	 */
	public  int getRowsCount(HttpServletRequest request,List list){
		bdao.setRowsCountFromResult(list);
		bdao.parserRequest(request,pagesize);
		return bdao.getRowsCount();	
		
	}	
	/**
	 * The page count is total/pageSize rounded up, e.g. 31 rows at 15 per page gives 3. curPage is
	 * clamped to maxP and then to 1, so with no rows maxP is 0 and curPage ends at 1. Passing
	 * "url" gives plain links carrying the cleaned query string; anything else gives javascript
	 * links that resubmit the form named thisform.
	 */
	public static String getFootPage(String url,HttpServletRequest request,int total,int psize){
		StringBuffer rtn=new StringBuffer();
		int curPage=1;
		int pageSize=20;
		try{
			if(request.getParameter("pageSize")==null||request.getParameter("pageSize").equals(""))
				pageSize=psize;
			else
				pageSize=Integer.parseInt(request.getParameter("pageSize"));
		}catch(Exception e){}
		String rpstr="page=";
		int maxP=(int)Math.ceil((double)total/pageSize);
		try{
			curPage=Integer.parseInt(request.getParameter("page"));
			rpstr=rpstr+curPage;
		}catch(Exception e){	}
		if(curPage>maxP)
			curPage=maxP;		
		if(curPage<1)
			curPage=1;		
		String tj=CommonUtil.nullToStr(request.getQueryString());
		// Removes the old page=N text so the links can append their own; if page failed to parse,
		// only the bare "page=" is removed.
		tj=tj.replaceAll(rpstr,"");
		tj=tj.replaceAll("&&","&");
		// recCount is appended only when the same pair is absent, so paging again does not stack
		// copies.
		if(tj.indexOf("recCount="+total)<0)
			tj=tj+"&recCount="+total;
		tj=FunctionLib.isoToGb(tj);
		rtn.append("<div id='div1'>共 [");
		rtn.append(total);
		rtn.append(" ]条记录 ");
		rtn.append(" 每页显示[ ");
		rtn.append(pageSize);
		rtn.append(" ]条 ");
		rtn.append("共 [ ");
		rtn.append(maxP);
		rtn.append(" ]页");	
		rtn.append(" 第[ ");
		rtn.append(curPage);
		rtn.append(" ] 页");
		if(url.equals("url")){
			url=request.getRequestURL().toString();
			if(curPage!=1){	
				rtn.append(" <a href="+url+"?"+tj+">");
				rtn.append("首页");
				rtn.append("</a> ");
				rtn.append(" <a href="+url+"?"+tj+"&page="+(curPage-1)+">");
				rtn.append("上一页");
				rtn.append("</a> ");
			}
			if(curPage<maxP){
				rtn.append(" <a href="+url+"?"+tj+"&page="+(curPage+1)+">");
				rtn.append("下一页");
				rtn.append("</a> ");
				rtn.append(" <a href="+url+"?"+tj+"&page="+maxP+">");
				rtn.append("末页");
				rtn.append("</a> ");
			}
		}else{
			url=request.getRequestURL().toString();
			rtn.append(" <script>\n");
			rtn.append("function toPage(url,page,pagesize) {\n");
			rtn.append("document.thisform.pageSize.value=pagesize\n");
			try{
				rtn.append("document.thisform.action=\""+url+"?qxxkdm="+URLEncoder.encode(String.valueOf(request.getParameter("qxxkdm")),"ISO-8859-1")+"&page=\"+page;\n");
			}catch(Exception e){}
			rtn.append("document.thisform.submit();\n");
			rtn.append("}\n");
			rtn.append("</script>\n ");			
			if(curPage!=1){	
				rtn.append(" <a href=\"javascript:toPage('"+url+"',1,"+pageSize+")\">");
				rtn.append("首页");
				rtn.append("</a> ");
				rtn.append(" <a href=\"javascript:toPage('"+url+"',"+(curPage-1)+","+pageSize+")\">");
				rtn.append("上一页");
				rtn.append("</a> ");
			}
			if(curPage<maxP){
				rtn.append(" <a href=\"javascript:toPage('"+url+"',"+(curPage+1)+","+pageSize+")\">");
				rtn.append("下一页");
				rtn.append("</a> ");
				rtn.append(" <a href=\"javascript:toPage('"+url+"',"+maxP+","+pageSize+")\">");
				rtn.append("末页");
				rtn.append("</a> ");
			}			
		}		
		rtn.append("</div>");
		return rtn.toString();	
	}
	
}
