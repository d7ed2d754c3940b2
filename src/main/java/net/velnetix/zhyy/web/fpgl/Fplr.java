/*
 * Invoice-entry bean whose methods each fill bean attributes from the request and session, then
 * run one named SQLMap statement through the BaseBean helpers. Adding an invoice takes a new ID
 * from seq_FPXX and passes the header and its PRODUCTID item rows to DaoFplrImpl as one batch.
 * Editing an invoice voids the old record and adds a new one. exportFpxx writes the selected
 * invoices as a "~~"-separated text file and then records who exported them. Customer lookups and
 * saves are passed on to Khgl.
 */
package net.velnetix.zhyy.web.fpgl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.util.CommonUtil;
import net.velnetix.zhyy.persistence.iface.fpgl.IDaoFplr;
import net.velnetix.zhyy.persistence.sqlmapdao.fpgl.DaoFplrImpl;
import net.velnetix.zhyy.web.BaseBean;
import net.velnetix.zhyy.web.khgl.Khgl;
import net.velnetix.zhyy.web.sequence.Sequence;

/**
 * 发票录入的处理bean<br>
 */

public class Fplr extends BaseBean {

	/**
	 * 获取纳税人大征信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 纳税人大征信息
	 */
	public List getCtaisNsrxxByNsrsbh(HttpServletRequest request) {
		return getList("selectCTAIS_DJ_NSRXX", request);
	}
	
	/**
	 * 获取统计信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 发票的状态统计
	 */
	public List tjFPSTATUS(HttpServletRequest request) {

		// SSBM is taken from the session's BM_DM before the request is parsed, so the statistics
		// are limited to that department.
		this.setAttribute("SSBM", request.getSession().getAttribute("BM_DM"));
		this.parserRequest(request);
		return getList("tjFPSTATUS", this.getAttributes());
	}

	/**
	 * 获取清单统计信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 通过分页得到的满足条件的发票的统计信息
	 */
	public List tjFPMXXX(HttpServletRequest request) {
		// rowTotal is the only column named for CommonUtil.total to add up. The row count is set
		// from the list it returns, not from the raw query result.
		List rtn = getList("tjFPMXXX", request);
		List tmp = new ArrayList();
		tmp.add("rowTotal");
		rtn = CommonUtil.total(rtn, tmp);
		this.setRowsCountFromResult(rtn);
		return rtn;
	}

	/**
	 * 选择要开票的客户
	 * 
	 * @param request
	 *            请求参数
	 * @return 满足条件的客户信息
	 */
	public List getKhxx(HttpServletRequest request) {

		return new Khgl().getBySh(request);

	}

	/**
	 * 选择要开票的客户
	 * 
	 * @param request
	 *            请求参数
	 * @return 满足条件的客户信息
	 */
	public List getAllQtKhxx(HttpServletRequest request) {

		return new Khgl().getAllQtKhxx(request);
	}

	/**
	 * 保存纳税人信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 执行结果
	 */
	public String saveNsrxx(HttpServletRequest request) {

		return new Khgl().saveKhxx(request);
	}

	/**
	 * 新增发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 执行结果
	 */
	public int addFpxx(HttpServletRequest request) {

		this.parserRequest(request);

		// The invoice ID is taken from the sequence here, because DaoFplrImpl reads element 0's ID
		// and writes it as FPXXID on every item.
		this.setAttribute("ID", new Sequence().getNextVal("seq_FPXX"));

		List list = new ArrayList();
		list.add(this.getAttributes());
		// Element 1 holds the item rows, collected from the request by PRODUCTID. Element 0 is the
		// live attribute map, so the DAO's changes to it, such as a new KHID, also show up on this
		// bean.
		list.add(this.parserRequestForArray(request, 1, "PRODUCTID"));

		IDaoFplr dao = new DaoFplrImpl();
		return dao.insertFpxx(list);
	}

	/**
	 * 修改发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 执行结果
	 */
	public int updateFpxx(HttpServletRequest request) {

		Map map = new HashMap();
		map.put("ID", request.getParameter("FPXXID"));
		map.put("XGR", CommonUtil.reconvert(CommonUtil.nullToStr((String) request.getSession().getAttribute("username"))));

		// The existing invoice, identified by FPXXID, is marked through zxFPXX with the editor's
		// name. The return value is ignored and the edited data is then saved as a new invoice.
		this.update("zxFPXX", map);

		return this.addFpxx(request);
	}

	/**
	 * 开票录入发票号码
	 * 
	 * @param request
	 *            请求参数
	 * @return 执行结果
	 */
	public int fphmlr(HttpServletRequest request) {

		this.parserRequest(request);
		// The invoice ID comes from FPXXID, and KPR is set from the session user name after
		// parsing.
		this.setAttribute("ID", request.getParameter("FPXXID"));
		this.setAttribute("KPR", CommonUtil.reconvert(CommonUtil.nullToStr((String) request.getSession().getAttribute("username"))));

		return this.update("updateFPXX_FPHM", this.getAttributes());
	}

	/**
	 * 查询发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 满足条件的发票信息
	 */
	public List getFPXXList(HttpServletRequest request) {
		this.setAttribute("SSBM", request.getSession().getAttribute("BM_DM"));
		// YXBZ is set to "1" before parsing and passed to selectFPXX together with the department
		// SSBM.
		this.setAttribute("YXBZ", "1");

		this.parserRequest(request);

		List rtn = getList("selectFPXX", this.getAttributes());
		this.setRowsCountFromResult(rtn);
		return rtn;
	}

	/**
	 * 查询发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 满足条件的发票信息
	 */
	public List getMYFPXXList(HttpServletRequest request) {
		this.setAttribute("YXBZ", "1");
		this.parserRequest(request);
		// LRR is the last attribute set before the query, so the list is limited to invoices
		// entered by the logged-in user.
		this.setAttribute("LRR", CommonUtil.reconvert(CommonUtil.nullToStr((String) request.getSession().getAttribute("username"))));

		List rtn = getList("selectFPXX", this.getAttributes());
		this.setRowsCountFromResult(rtn);
		return rtn;
	}

	/**
	 * 获取发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 得到字段中满足FPXX_ID的字段列表
	 */
	public List getFPXXItem(HttpServletRequest request) {

		this.setAttribute("ID", request.getParameter("ID"));
		return this.getList("selectFPXX_ITEM", this.getAttributes());
	}

	/**
	 * 通过ID获取发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 得到字段中满足FPXX_ID的发票信息
	 */
	public Map getFPXXById(HttpServletRequest request) {

		this.setAttribute("ID", request.getParameter("ID"));
		return (Map) this.getObject("selectFPXXBYID", this.getAttributes());
	}

	/**
	 * 导出发票信息到接口文件
	 * 
	 * @param request
	 *            请求参数
	 * @param response
	 *            返回类
	 */
	public void exportFpxx(HttpServletRequest request, HttpServletResponse response) {

		// The response is declared as GBK text and offered as the download bill.txt before
		// anything is written.
		response.setContentType("text/xml;charset=GBK");
		response.setHeader("Content-disposition", "attachment; filename=bill.txt");
		// All selected ID values go in as a String array under FPXXID for selectV_FPXX.
		this.setAttribute("FPXXID", request.getParameterValues("ID"));
		List list = getList("selectV_FPXX", this.getAttributes());
		// fpxxid starts empty, so the first row always writes a header.
		String fpxxid = "";
		if (list != null && !list.isEmpty()) {
			try {
				PrintWriter out = response.getWriter();
				// 写入基本信息
				out.println("SJJK0101~~销售单据传入");
				out.println();
				out.println();
				out.println();
				Iterator iter = list.iterator();
				int djNo = 1;
				while (iter.hasNext()) {
					Map map = (Map) iter.next();
					// A new invoice header, numbered 1, 2, …, is written whenever FPXXID differs
					// from the previous row's. Item lines follow under the most recent header, so
					// rows of one invoice group together only when they come one after another.
					if (!fpxxid.equals(String.valueOf(map.get("FPXXID")))) {
						fpxxid = String.valueOf(map.get("FPXXID"));
						out.println("//单据" + djNo++ + ":");
						// 流水单号
						out.print(map.get("DJHM"));
						out.print("~~");
						// 客户资信代码
						out.print(CommonUtil.nullToStr(String.valueOf(map.get("CONT"))));
						out.print("~~");
						// 客户名称
						out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("QYMC")))));
						out.print("~~");
						// 客户税号
						out.print(CommonUtil.nullToStr(String.valueOf(map.get("SH"))));
						out.print("~~");
						// 客户地址以及电话
						out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("DZ")))) + CommonUtil.nullToStr(String.valueOf(map.get("DH"))));
						out.print("~~");
						// 开户银行以及账号
						out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("KHYH")))) + CommonUtil.nullToStr(String.valueOf(map.get("KHZH"))));
						out.print("~~");
						// 备注
						out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("BZ")))));
						// FPLX "0" writes the special-invoice label and any other value writes the
						// ordinary-invoice label.
						if (String.valueOf(map.get("FPLX")).equals("0")) {
							out.print("专用发票");
						} else {
							out.print("普通发票");
						}
						out.print("~~");
						// 收款人
						out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("SKR")))));
						out.print("~~");
						// 收款人
						out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("SKR")))));
						out.println("");
					}
					// 货物名称
					out.print("  ");
					out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("PNAME")))));
					out.print("~~");
					// 计量单位
					out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("UNIT")))));
					out.print("~~");
					// 产品型号
					out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("SPECIFICATION")))));
					out.print("~~");
					// 产品数量
					out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("NUM")))));
					out.print("~~");
					// 产品单价
					out.print(CommonUtil.convert(CommonUtil.nullToStr(String.valueOf(map.get("PRICE")))));
					out.print("~~");
					// 产品税率
					out.print(CommonUtil.nullToStr(String.valueOf(map.get("TAX"))));
					out.print("~~");
					// 商品编码
					out.print("4001");
					out.println("");
				}
			} catch (IOException e) {
				// If the writer fails, the method returns before the export info is updated, so
				// those invoices are not marked as exported.
				this.log.error("数据导出失败", e);
				return;
			}
			// The exporter is recorded only when at least one row was found. The same FPXXID array
			// selects which invoices updateFPXXOutInfo marks.
			this.setAttribute("DCR", CommonUtil.reconvert((String) request.getSession().getAttribute("username")));
			update("updateFPXXOutInfo", this.getAttributes());
		}
		return;
	}

	/**
	 * 删除发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 执行结果
	 */
	public int deleteFpxx(HttpServletRequest request) {

		// deleteBatch reads SID from the bean and does not parse the request, so it is set here.
		// The invoices deleted are those in the ID parameter values.
		this.setAttribute("SID", "deleteFPXX");
		return this.deleteBatch(request);
	}

	/**
	 * 作废发票信息
	 * 
	 * @param request
	 *            请求参数
	 * @return 执行结果
	 */
	public int zxFpxx(HttpServletRequest request) {

		this.parserRequest(request);
		this.setAttribute("XGR", CommonUtil.reconvert(CommonUtil.nullToStr((String) request.getSession().getAttribute("username"))));
		// ID holds every selected value as an array, so one zxFPXX_BATCH update voids all the
		// chosen invoices and records the modifier.
		this.setAttribute("ID", request.getParameterValues("ID"));
		return this.update("zxFPXX_BATCH", this.getAttributes());
	}
}
