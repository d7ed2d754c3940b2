<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/velnetix.tld" prefix="v" %>
<jsp:useBean id="khgl" class="net.velnetix.zhyy.web.khgl.Khgl" scope="page" />
<%
	String action = request.getParameter("action");
	// action=save (KHID empty or 0: new), sh (audit the checked ID), bysh (SH), qt (other customers), view (ID)
	if ("save".equals(action)) request.setAttribute("result", new net.velnetix.zhyy.web.khgl.Khgl().saveKhxx(request));
	if ("sh".equals(action)) request.setAttribute("result", String.valueOf(new net.velnetix.zhyy.web.khgl.Khgl().shKhxx(request)));
	if ("view".equals(action)) request.setAttribute("one", khgl.getOneById(request));
	request.setAttribute("list", "bysh".equals(action) ? khgl.getBySh(request) : "qt".equals(action) ? khgl.getAllQtKhxx(request)
			: "khxx".equals(action) ? khgl.getKhxx(request) : khgl.getList(request));
%>
<html>
<head><title>customers</title></head>
<body>
<v:objectView data_key="result"><p id="result"><v:propertyView /></p></v:objectView>
<table id="list"><v:listIterator data_key="list"><tr><td><v:propertyView property="ID" /></td><td><v:propertyView property="QYMC" /></td><td><v:propertyView property="SHBZ" convert="0:unaudited;1:audited;-" /></td></tr></v:listIterator></table>
<v:objectView data_key="one"><p id="one"><v:propertyView property="QYMC" /> <v:propertyView property="SH" /> <v:propertyView property="SHR" /></p></v:objectView>
</body>
</html>
