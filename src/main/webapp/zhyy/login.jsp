<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/velnetix.tld" prefix="v" %>
<jsp:useBean id="user" class="net.velnetix.zhyy.web.system.User" scope="page" />
<%
	// action=login: 1 done, 0 disabled, 2 wrong password, 3 no such user; action=login2: 1 done, 0 refused
	if ("login".equals(request.getParameter("action"))) request.setAttribute("code", String.valueOf(user.login(request)));
	if ("login2".equals(request.getParameter("action"))) request.setAttribute("code", String.valueOf(user.login2(request)));
%>
<html>
<head><title>login</title></head>
<body>
<v:objectView data_key="code"><p id="code"><v:propertyView /></p></v:objectView>
<p id="username"><%= session.getAttribute("username") == null ? "" : session.getAttribute("username") %></p>
<form method="post" action="login.jsp">
	<input type="hidden" name="action" value="login">
	<input name="userId" value="<v:propertyView data_key="userId" />"> <input type="password" name="password">
	<input type="submit" value="login">
</form>
</body>
</html>
