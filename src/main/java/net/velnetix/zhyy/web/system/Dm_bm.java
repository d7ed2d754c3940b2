/*
 * Lists department codes through selectDM_BM, filling in a default BM_DM filter.
 */
package net.velnetix.zhyy.web.system;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.zhyy.web.BaseBean;

public class Dm_bm extends BaseBean {
	public List getAll(HttpServletRequest request){
		this.parserRequest(request);
		// A missing or empty BM_DM, or "01", becomes "0101"; any other code, such as "0102", is
		// passed on unchanged.
		if(this.getAttribute("BM_DM")==null||this.getAttribute("BM_DM").equals("")||this.getAttribute("BM_DM").equals("01"))
		{
			this.setAttribute("BM_DM","0101"); 
		}
		return this.getList("selectDM_BM",this.getAttributes());
	}
}
