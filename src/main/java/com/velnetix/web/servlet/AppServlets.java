/*
 * Serves each request from a page descriptor file named by the request path: it checks login and
 * permission rules, runs the descriptor's SQL and returns a Velocity template. Select pages put
 * query results in the context as sql0, sql1 and so on, plus a paging bar; shoppingcart pages add
 * or remove Goods in the session cart; other types run the statements as a batch update.
 */
package com.velnetix.web.servlet;

import com.velnetix.util.FunctionLib;
import com.velnetix.web.Goods;
import com.velnetix.web.WebApp;
import com.velnetix.web.WebEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.servlet.VelocityServlet;

/**
 * 根据模板显示相关内容
 */
public class AppServlets extends VelocityServlet {
    /**
     * Roots Velocity's file loader and log at the webapp directory, so template paths like
     * template/secFail.vm resolve from there.
     */
    protected Properties loadConfiguration(ServletConfig config)
        throws IOException, FileNotFoundException {
 
        Properties p = new Properties();

        
        String path = config.getServletContext().getRealPath("/");
        
        // featured for those who haven't figured out the getRealPath() returns
        // null when you're not running out of an unpacked war.
        if (path == null) {
            System.out.println(" SampleServlet.loadConfiguration() : "
                +  "unable to get the current webapp root.  "
                +  "Using '/'. Please fix.");

            path = "/";
        }

        p.setProperty("file.resource.loader.path", path);
       

        p.setProperty ("runtime.log", path + "velocity.log");

       

        return p;
    }

    public Template handleRequest(HttpServletRequest request,
            HttpServletResponse response, Context ctx ) {
    	boolean isPass=true;
        String username="",qxdm="";
    	try{
    			// The interval is in seconds, so 60000 is about 16.7 hours of inactivity.
    			request.getSession().setMaxInactiveInterval(60000);
    		username=request.getSession().getAttribute("USERNAME")==null?"":request.getSession().getAttribute("USERNAME").toString();
        	qxdm=request.getSession().getAttribute("MYQXXKDMS")==null?"":request.getSession().getAttribute("MYQXXKDMS").toString();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	String qryDoc=null;
    
    	// Without extra path info the servlet path maps to a real file; otherwise the translated
    	// path info names the descriptor.
    	if( request.getPathInfo() == null )
    	    qryDoc= getServletConfig().getServletContext().getRealPath( request.getServletPath());
    	else   {
    	    
    	    qryDoc= request.getPathTranslated();
    	    
    	}
    	
    	System.out.println(qryDoc);
    	try {
    		WebApp app=new WebApp(FunctionLib.openFile(qryDoc));
    		
    		// For sysadmin paths with an empty security type, an admin login is required and the
    		// page's permission code wrapped in # must appear in MYQXXKDMS, e.g. code 12 needs
    		// #12#. Elsewhere a non-empty security type requires MEMBER_NAME in the session. A
    		// failure swaps in secFail.vm with a message.
    		if(qryDoc.indexOf("sysadmin")>-1){
    			if(app.getSecType().equals("")){
    				if(username.equals("")){
    					ctx.put("app_message", FunctionLib.gbToIso("请您先登录系统！"));
    					app.setTemplate("template/secFail.vm");
    					isPass=false;
    				}else{
    					String dm=app.getQxxkdm();
    					if(qxdm.indexOf("#"+dm+"#")<0){
    						ctx.put("app_message", FunctionLib.gbToIso("对不起，您没有操作权限，请于系统管理员联系！"));
        					app.setTemplate("template/secFail.vm");
        					isPass=false;
    					}
    				}
    			}
    		}else{
    			if(!app.getSecType().equals("")){
    				username=request.getSession().getAttribute("MEMBER_NAME")==null?"":request.getSession().getAttribute("MEMBER_NAME").toString();
    				if(username.equals("")){
    					ctx.put("app_message", FunctionLib.gbToIso("请您先登录系统！"));
    					app.setTemplate("template/secFail.vm");
    					isPass=false;
    				}
    			}
    		}
        	if(isPass){
        		// Building the engine gathers form, session and paging values before any SQL runs.
        		WebEngine mainMod=new WebEngine(request,response,app,ctx,getServletConfig());
        		Vector vsqls=app.getSqls();
        		if(app.getSqlType().equals("select")){
        			List ldata=null;
        			for(int i=0;i<vsqls.size();i++){
        				ldata=mainMod.getData(vsqls.elementAt(i).toString());
        				ctx.put("sql"+i, ldata);
        			}
        			ctx.put("CGI_url",request.getRequestURL().toString());
        			
        			
        			// The row count comes from ldata, the result of the last listed query only.
        			if(app.getPagesize()>0){	
        				//计算rowcount
        					ctx.put("pagecode", FunctionLib.gbToIso(WebEngine.getFootPage("",request,mainMod.getRowsCount(request,ldata),app.getPagesize())));
        			}
        		}else if(app.getSqlType().equals("shoppingcart")){
        			String action=request.getParameter("action");
        			if(action!=null){
        				boolean isExist=false;
        				// The session cart is a Vector of Goods under shoppingcart and is null
        				// before the first add.
        				Vector buyList=(Vector)request.getSession().getAttribute("shoppingcart");
        				if(action.equals("add")){
        					Goods goods=new Goods();
        					String id=request.getParameter("id");
        					System.out.println("ID="+id);
        					String img=request.getParameter("img")==null?"":request.getParameter("img");
        					String name=request.getParameter("name");
        					// A missing or non-numeric price throws here; the outer catch then
        					// makes the method return null.
        					float price=Float.parseFloat(request.getParameter("price"));
        					int quantity=FunctionLib.StringToInt(request.getParameter("quantity"));
        					goods.setId(id);
        					goods.setName(name);
        					goods.setQuantity(quantity);
        					goods.setPrice(price);
        					
        					// An id already in the cart gets the new quantity added, e.g. 2 then 3
        					// gives 5, instead of a second line.
        					if(buyList!=null){
        						for(int i=0;i<buyList.size();i++){
        							if(((Goods)buyList.elementAt(i)).getId().equals(id)){
        								isExist=true;
        								((Goods)buyList.elementAt(i)).setQuantity(((Goods)buyList.elementAt(i)).getQuantity()+quantity);
        							}
        						}
        						if(!isExist){
        							buyList.addElement(goods);
        						}
        					}else{
        						buyList=new Vector();
        						buyList.addElement(goods);
        					}
        					ctx.put("app_message", FunctionLib.gbToIso("商品")+FunctionLib.XMLEncode(name)+FunctionLib.gbToIso("已成功加入购物车！")) ;
        				}
        				if(action.equals("del")){
        					String id=request.getParameter("id");
        					String name=request.getParameter("name");
        					for(int i=0;buyList!=null&&i<buyList.size();i++){
								if(((Goods)buyList.elementAt(i)).getId().equals(id)){
									buyList.removeElementAt(i);
								}
							}
        					ctx.put("app_message", FunctionLib.gbToIso("商品")+FunctionLib.XMLEncode(name)+FunctionLib.gbToIso("已从购物车中删除！")) ;
							ctx.put("app_target", app.getTarget());
							ctx.put("app_url", app.getUrl());
        				}
        				// Stored back after either action, so a cart created by the first add
        				// reaches the session and the template.
        				request.getSession().setAttribute("shoppingcart",buyList);
        				ctx.put("car_shoppingcart",buyList);
        			}
        			
        			
        		}else{
        			try{
            			// A result above zero passes the descriptor's success message, URL and
            			// target plus the request's downurl to the template; zero or less shows
            			// the fail message, and an exception shows a generic failure message.
            			if(mainMod.execteBatch(vsqls)>0){
            				
            				ctx.put("app_message", FunctionLib.gbToIso(app.getSuccessMsg())) ;
            				ctx.put("app_url", app.getUrl());
            				ctx.put("app_target", app.getTarget());
            				ctx.put("app_downurl", request.getParameter("downurl"));
            			}else
            				ctx.put("app_message", FunctionLib.gbToIso(app.getFailMsg())) ;
            		}catch(Exception ex){
            			ctx.put("app_message", FunctionLib.gbToIso("操作失败!请与管理员联系!"));
            			ex.printStackTrace();
            		}
        		}
        	}      		
	        // Runs whether or not the checks passed, removing each session key the descriptor
	        // lists.
	        if(!app.getClear_session().equals("")){
	        	Vector vclears=app.getClear_sessions();
	        	for(int i=0;i<vclears.size();i++){
	        		request.getSession().removeAttribute(vclears.elementAt(i).toString());
	        	}
	        }
        	// The template is secFail.vm when a check failed; any exception above leads to a null
        	// return.
        	return getTemplate(app.getTemplate());
    	}catch(Exception e){
    		e.printStackTrace();
    		System.out.println("BBBBBBddddLLLLL"+e.getMessage());
    	}
    	return null;
    }
}
