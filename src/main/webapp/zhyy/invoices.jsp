<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/velnetix.tld" prefix="v" %>
<jsp:useBean id="fplr" class="net.velnetix.zhyy.web.fpgl.Fplr" scope="page" />
<%
	String action = request.getParameter("action");
	net.velnetix.zhyy.web.fpgl.Fplr bean = new net.velnetix.zhyy.web.fpgl.Fplr();
	// changes: add, update (FPXXID), fphm (FPXXID, FPHM), delete and zx (the checked ID), savensrxx
	if ("add".equals(action)) request.setAttribute("result", String.valueOf(bean.addFpxx(request)));
	if ("update".equals(action)) request.setAttribute("result", String.valueOf(bean.updateFpxx(request)));
	if ("fphm".equals(action)) request.setAttribute("result", String.valueOf(bean.fphmlr(request)));
	if ("delete".equals(action)) request.setAttribute("result", String.valueOf(bean.deleteFpxx(request)));
	if ("zx".equals(action)) request.setAttribute("result", String.valueOf(bean.zxFpxx(request)));
	if ("savensrxx".equals(action)) request.setAttribute("result", bean.saveNsrxx(request));
	// look-ups: view (ID: the invoice and its items), ctais (NSRSBH), khxx (SH), qtkhxx; stats; my list; else the list
	if ("view".equals(action)) {
		request.setAttribute("one", bean.getFPXXById(request));
		request.setAttribute("items", new net.velnetix.zhyy.web.fpgl.Fplr().getFPXXItem(request));
	}
	if ("ctais".equals(action)) request.setAttribute("customers", bean.getCtaisNsrxxByNsrsbh(request));
	if ("khxx".equals(action)) request.setAttribute("customers", bean.getKhxx(request));
	if ("qtkhxx".equals(action)) request.setAttribute("customers", bean.getAllQtKhxx(request));
	if ("stats".equals(action)) {
		request.setAttribute("status", bean.tjFPSTATUS(request));
		request.setAttribute("detail", fplr.tjFPMXXX(request));
	} else {
		request.setAttribute("list", "mylist".equals(action) ? fplr.getMYFPXXList(request) : fplr.getFPXXList(request));
	}
%>
<html>
<head><title>invoices</title></head>
<body>
<v:objectView data_key="result"><p id="result"><v:propertyView /></p></v:objectView>
<p id="total"><%= fplr.getRowsCount() %></p>
<table id="list"><v:listIterator data_key="list"><tr><td><v:propertyView property="ID" /></td><td><v:propertyView property="DJHM" /></td><td><v:propertyView property="QYMC" /></td><td><v:propertyView property="FPLX" convert="0:special;1:ordinary" /></td><td><v:propertyView property="FPHM" /></td><td><v:propertyView property="LRRQ" convert="date" /></td><td><v:propertyView property="KPRQ" convert="datetime" /></td></tr></v:listIterator></table>
<v:objectView data_key="one"><p id="one"><v:propertyView property="DJHM" /> <v:propertyView property="QYMC" /> <v:propertyView property="FPHM" /> <v:propertyView property="YXBZ" /></p></v:objectView>
<table id="items"><v:listIterator data_key="items"><tr><td><v:propertyView property="PNAME" /></td><td><v:propertyView property="NUM" /></td><td><v:propertyView property="PRICE" /></td></tr></v:listIterator></table>
<table id="customers"><v:listIterator data_key="customers"><tr><td><v:propertyView property="QYMC" /><v:propertyView property="NSRMC" /></td><td><v:propertyView property="DZ" /></td></tr></v:listIterator></table>
<table id="status"><v:listIterator data_key="status"><tr><td><v:propertyView property="FPZT" convert="0:entered;1:numbered;2:exported" /></td><td><v:propertyView property="SL" /></td></tr></v:listIterator></table>
<table id="detail"><v:listIterator data_key="detail"><tr><td><v:propertyView property="DJHM" /></td><td><v:propertyView property="JE" /></td><td><v:propertyView property="SE" /></td><td><v:propertyView property="rowTotal" /></td></tr></v:listIterator></table>
<form method="post" action="invoices.jsp">
	<input type="hidden" name="action" value="add">
	<input type="hidden" name="SSBM" value="<%= session.getAttribute("BM_DM") == null ? "" : session.getAttribute("BM_DM") %>">
	<input type="hidden" name="LRR" value="<%= session.getAttribute("username") == null ? "" : session.getAttribute("username") %>">
	<input name="KHID"> <input name="QYMC"> <input name="FPLX" value="<v:propertyView data_key="FPLX" />">
	<table>
		<tr style="display:none"><td><input name="PRODUCTID"><input name="NUM"><input name="PRICE"></td></tr>
		<tr><td><input name="PRODUCTID"><input name="NUM"><input name="PRICE"></td></tr>
	</table>
	<input type="submit" value="add">
</form>
</body>
</html>
