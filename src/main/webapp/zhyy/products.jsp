<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.List" %>
<%@ taglib uri="/WEB-INF/velnetix.tld" prefix="v" %>
<jsp:useBean id="product" class="net.velnetix.zhyy.web.fpgl.Product" scope="page" />
<%
	String action = request.getParameter("action");
	// action=add, update (ID) or zx (the checked ID); PRODUCTID: one product
	if ("add".equals(action)) request.setAttribute("result", String.valueOf(new net.velnetix.zhyy.web.fpgl.Product().addNew(request)));
	if ("update".equals(action)) request.setAttribute("result", String.valueOf(new net.velnetix.zhyy.web.fpgl.Product().update(request)));
	if ("zx".equals(action)) request.setAttribute("result", String.valueOf(new net.velnetix.zhyy.web.fpgl.Product().zxProduct(request)));
	request.setAttribute("products", product.getAllWithPage(request));
	List all = new net.velnetix.zhyy.web.fpgl.Product().getAllForSelect();
	request.setAttribute("all", all);
	if (request.getParameter("PRODUCTID") != null)
		request.setAttribute("one", new net.velnetix.zhyy.web.fpgl.Product().getOneByProductId(request));
	request.setAttribute("keys", new String[] { "PNAME", "UNIT", "PRICE" });
%>
<html>
<head><title>products</title>
<script><%= product.toJSON(all) %></script>
</head>
<body>
<v:objectView data_key="result"><p id="result"><v:propertyView /></p></v:objectView>
<p id="total"><%= product.getRowsCount() %></p>
<table id="products"><v:listIterator data_key="products"><tr><td><v:propertyView property="ID" /></td><td><v:propertyView property="PNAME" /></td><td><v:propertyView property="PRICE" /></td></tr></v:listIterator></table>
<v:listSelect data_key="all" name="PRODUCTID" value="ID" label="PNAME"> </v:listSelect>
<v:objectView data_key="one"><p id="one"><v:propertyIterate data_key="keys">[<v:propertyView />]</v:propertyIterate></p></v:objectView>
</body>
</html>
