/*
 * Serves a Velocity page built from one data query. At init, Velocity is set to load templates
 * from, and log to, the webapp root. Each request asks a BaseBean for getSY_USER with fixed ACC
 * and STATUS values. The result goes into the context as membersMapb, and the method returns
 * template/sample2.vm.
 */
package com.velnetix.test;

import com.velnetix.db.ibatis.BaseBean;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.servlet.VelocityServlet;

public class BaseBeanSrv extends VelocityServlet {
	
	List members = new ArrayList();
	
	Map membersMap = new HashMap();

	protected Properties loadConfiguration(ServletConfig config)
			throws IOException, FileNotFoundException
	{
        Properties p = new Properties(); 
		// getRealPath can return null, for example when the webapp runs from an unexpanded
		// archive; the fallback then makes templates load from the filesystem root and the log go
		// to /velocity.log.
		String path = config.getServletContext().getRealPath("/");
			
		if (path == null)
		{
            System.out.println(" SampleServlet.loadConfiguration() : unable "
            	+ "to get the current webapp root.  Using '/'." 
            	+ " Please fix.");
			path = "/";
		}

        p.setProperty( "file.resource.loader.path", path);
        p.setProperty( "runtime.log", path + "velocity.log");
        
		return p;
	}

	public Template handleRequest(
                HttpServletRequest request, HttpServletResponse response, 
                Context ctx) {
        System.out.println("------SampleVelocity.handleRequest-------"); 
		
		// The query parameters are fixed, so nothing is read from the request.
		Map map=new HashMap(1);
		map.put("ACC", "ACC");
		map.put("STATUS", "1");
		
		BaseBean dao=new BaseBean();
			
		Map result = dao.getMap("getSY_USER", map,"USERID");
		

		System.out.println("AAA");
		ctx.put("membersMapb", result);
		// If loading fails below, only a console line is printed and the method returns null
		// instead of a template.
		Template template = null;
	    try
        {
			template = getTemplate( "template/sample2.vm" );
        } catch ( ParseErrorException pee ) {
			System.out.println("SampleServlet: parse error for template " + pee);
        } catch ( ResourceNotFoundException rnfe ) {
			System.out.println("SampleServlet: template not found " + rnfe);
        } catch ( Exception e ) {
			System.out.println("Error " + e);
		}
		return template;
	}

	public Map getMembersMap() {
		return membersMap;
	}

	public void setMembersMap(Map membersMap) {
		this.membersMap = membersMap;
	}
}
