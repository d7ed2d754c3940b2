/*
 * Product bean that runs paged lists, single lookups, inserts, updates and voiding through SQLMap
 * statements. It stamps the session user name as modifier or entrant on writes. It also renders a
 * product list as JavaScript: an array named cps whose elements are object literals with
 * lower-cased keys and single-quoted, escaped values.
 */
package net.velnetix.zhyy.web.fpgl;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.velnetix.util.CommonUtil;
import net.velnetix.zhyy.web.BaseBean;

/**
 * 产品信息的处理bean<br>
 * 从数据库中读取产品相关信息
 *
 */

public class Product extends BaseBean {

	/**
	 * 获取所有产品信息
	 */
	public List getAllForSelect() {
		return getList("selectALLPRODUCT", this.getAttributes());
	}

	/**
	 * 通过分页获取
	 */
	public List getAllWithPage(HttpServletRequest request) {
		// Only products flagged YXBZ "1" are listed. The total row count is taken from the first
		// row's TOTAL unless recCount already set it.
		this.setAttribute("YXBZ", "1");
		this.parserRequest(request);

		List rtn = getList("selectPRODUCTBYPAGE", this.getAttributes());
		this.setRowsCountFromResult(rtn);

		return rtn;
	}

	/**
	 * 通过产品ID获取
	 */
	public Map getOneByProductId(HttpServletRequest request) {

		this.setAttribute("YXBZ", "1");
		this.parserRequest(request);

		return (Map) getObject("selectPRODUCTBYPRODUCTID", this.getAttributes());
	}
	
	/**
	 * 更新产品
	 */
	public int update(HttpServletRequest request){
		this.parserRequest(request);
		this.setAttribute("XGR", CommonUtil.reconvert(CommonUtil.nullToStr((String) request.getSession().getAttribute("username"))));
		return update("updatePRODUCT", this.getAttributes());
	}
	
	/**
	 * 新增
	 */
	public int addNew(HttpServletRequest request){
		this.parserRequest(request);
		this.setAttribute("LRR", CommonUtil.reconvert(CommonUtil.nullToStr((String) request.getSession().getAttribute("username"))));
		return addNew("insertPRODUCT", this.getAttributes());
	}
	
	/**
	 * 作废
	 */
	public int zxProduct(HttpServletRequest request){
		// All selected ID values are passed as an array, so one zxPRODUCT update voids every
		// chosen product.
		this.setAttribute("ID", request.getParameterValues("ID"));
		return update("zxPRODUCT", this.getAttributes());
	}
	
	/**
	 * 将产品列表list转换成页面上能用的JSON字符串
	 * 
	 * @param list 产品列表
	 * @return JSON字符串
	 */
	public String toJSON(List list) {
		String jsonName = "cps";
		
		// A null list yields "cps={}" with no var declaration, whereas a non-null list, even an
		// empty one, declares cps as a new Array.
		if (list == null) {
			return jsonName + "={}\n";
		}
		StringBuffer srcBuffer = new StringBuffer();
		srcBuffer.append("var " + jsonName + "= new Array();\n");
		int len = list.size();
		for (int i = 0; i < len; i++) {
			// Each map becomes an assignment to its index, for example cps[0]={ … }.
			srcBuffer.append(this.toJSON((Map) list.get(i), jsonName + "[" + i + "]"));
		}
		return srcBuffer.toString();
	}

	/**
	 * 将产品Map转换成页面上能用的JSON字符串
	 * 
	 * @param map 产品信息
	 * @param jsonName 变量名
	 * @return JSON字符串
	 */
	private String toJSON(Map map, String jsonName) {
		if (jsonName == null) {
			return "";
		}
		if (map == null) {
			return jsonName + "={}\n";
		}

		Iterator iterator = map.keySet().iterator();
		StringBuffer srcBuffer = new StringBuffer();

		String key = null;

		srcBuffer.append(jsonName);
		srcBuffer.append("={\n");
		while (iterator.hasNext()) {
			key = (String) iterator.next();

			// Keys are lower-cased, so a NAME column is read on the page as name.
			srcBuffer.append(key.toLowerCase());
			srcBuffer.append(":\'");
			// 值在单引号字符串中:转义\ ' < 和换行
			srcBuffer.append(CommonUtil.convert(CommonUtil.nullToStr(String
					.valueOf(map.get(key)))).replace("\\", "\\\\").replace("'", "\\'")
					.replace("<", "\\x3c").replace("\r", "\\r").replace("\n", "\\n"));
			// The comma and the next opening key are written only between entries. The quote
			// closing the last value is added after the loop.
			if (iterator.hasNext()) {
				srcBuffer.append("\',\n");
			}
		}
		srcBuffer.append("\'\n}\n");
		return srcBuffer.toString();
	}
}
