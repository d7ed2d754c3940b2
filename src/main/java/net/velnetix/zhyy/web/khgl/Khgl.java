/*
 * Handles customer-record requests by turning request parameters and the session user name into
 * attributes, then running named statements to list, look up, review and save records. The save
 * path chooses between insert and update from KHID, and it draws new ids from the SEQ_KHXX
 * sequence through Sequence.
 */
package net.velnetix.zhyy.web.khgl;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.util.CommonUtil;
import net.velnetix.zhyy.web.BaseBean;
import net.velnetix.zhyy.web.sequence.Sequence;

public class Khgl extends BaseBean {
	
	public List getList(HttpServletRequest request){
		this.parserRequest(request);
		return this.getList("selectKHXX_ZB",this.getAttributes());
	}
	public List getBySh(HttpServletRequest request){
		this.parserRequest(request);
		return this.getList("selectKHXX_ZB_BYSH",this.getAttributes());
	}
	
	public Map getOneById(HttpServletRequest request){
		return (Map)this.getObject("selectKHXX_ZB_BYID",request);
	}
	
	public int shKhxx(HttpServletRequest request){
		// getParameterValues gives every ID value sent, so several records can be marked reviewed
		// in one update; it is null when no ID parameter is present.
		this.setAttribute("ID",request.getParameterValues("ID"));
		this.setAttribute("SHR",CommonUtil.reconvert(CommonUtil.nullToStr((String)request.getSession().getAttribute("username"))));
		return this.update("shKHXX_ZB",this.getAttributes());
	}

	public List getKhxx(HttpServletRequest request){
		this.parserRequest(request);
		return this.getList("selectKHXX_ZB",this.getAttributes());
	}
	
	public List getAllQtKhxx(HttpServletRequest request){
		return this.getList("selectV_KHXX_ZB_QT",request);
	}
	
	
	
	//保存客户信息
	public String saveKhxx(HttpServletRequest request){
		Sequence seq = new Sequence();
		String id = request.getParameter("KHID");
		String sid="updateKHXX_ZB";
		// A missing, empty or "0" KHID means a new record. For example, KHID=0 takes the next
		// SEQ_KHXX value and uses insertKHXX_ZB, while KHID=17 keeps 17 and updates.
		if(id== null||id.equals("")||id.equals("0")){
			id = seq.getNextVal("SEQ_KHXX");
			sid="insertKHXX_ZB";
		}
		this.parserRequest(request);
		this.setAttribute("ID",id);
		// LRR and XGR both get the current session user name, on insert and on update alike.
		this.setAttribute("LRR",CommonUtil.reconvert(CommonUtil.nullToStr((String)request.getSession().getAttribute("username"))));
		this.setAttribute("XGR",CommonUtil.reconvert(CommonUtil.nullToStr((String)request.getSession().getAttribute("username"))));
		int i=0;
		if (sid.equals("insertKHXX_ZB")){
			i = this.addNew(sid,this.getAttributes());
		}else{
			
			i = this.update(sid,this.getAttributes());
		}
		
		// Only a count of exactly one affected row returns the id; zero or several rows return
		// "0".
		if(i==1){
			return id;
		}else{
			return "0";
		}
	}
}
