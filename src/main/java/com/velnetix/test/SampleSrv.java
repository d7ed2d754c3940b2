/*
 * Renders template/sample2.vm with hard-coded sample data instead of a query. Each request builds
 * a list of two Member beans and a nested map. It puts them in the Velocity context as members and
 * membersMap, then returns the template. At init, Velocity is set to load templates from, and log
 * to, the webapp root.
 */
package com.velnetix.test;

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

public class SampleSrv extends VelocityServlet {
	
	List members = new ArrayList();
	
	Map membersMap = new HashMap();

	protected Properties loadConfiguration(ServletConfig config)
			throws IOException, FileNotFoundException
	{
        Properties p = new Properties(); 
		// With no real path available, '/' is used, so the log file becomes /velocity.log.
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
		// These locals shadow the fields of the same names, so getMembers and getMembersMap return
		// the fields and never the data built here.
		List members = new ArrayList();
		Map membersMap = new HashMap();
		Member member=new Member();
		Map fields=new HashMap();
		Map group=new HashMap();
		
		member.setEmail("member2@mail.example");
		member.setFirstname("alex2");
		member.setLastname("smith2");
		members.add(member);

		
		fields.put("email", "member2@mail.example");
		fields.put("firstname", "alex2");
		fields.put("lastname", "smith2");
		
		group.put("1", fields);
		
		member = new Member();
		member.setEmail("member3@mail.example");
		member.setFirstname("alex3");
		member.setLastname("smith3");
		members.add(member);
		
		// A fresh map is needed here, because reusing the previous one would overwrite the entries
		// already stored under group key "1".
		fields=new HashMap();
		fields.put("email", "member1@mail.example");
		fields.put("firstname", "alex1");
		fields.put("lastname", "smith1");
		group.put("2", fields);
		
		membersMap.put("m31", group);

		// The m32 group carries an add field in place of email, so its rows have a different shape
		// from those in m31.
		group=new HashMap();
		fields=new HashMap();
		fields.put("add", "beijing");
		fields.put("firstname", "ale");
		fields.put("lastname", "smit");
		
		group.put("1", fields);
		
		fields=new HashMap();
		fields.put("add", "nanjing");
		fields.put("firstname", "alex");
		fields.put("lastname", "smith");
		group.put("2", fields);
		
		membersMap.put("m32", group);
		
	
		ctx.put("members", members);
		ctx.put("membersMap", membersMap);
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
		// This is null when the template could not be found or parsed.
		return template;
	}


	public List getMembers() {
		return members;
	}

	public void setMembers(List members) {
		this.members = members;
	}

	public Map getMembersMap() {
		return membersMap;
	}

	public void setMembersMap(Map membersMap) {
		this.membersMap = membersMap;
	}
}
