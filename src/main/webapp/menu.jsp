<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" import="java.util.*" %>
<jsp:useBean id="user" class="com.velnetix.web.system.User" scope="page" />
<%
	// action=login: the bean form of the admin login (userId, password)
	String result = "login".equals(request.getParameter("action")) ? String.valueOf(user.login(request)) : "";
	List tree = user.getUserGnmkTree(request);
	List users = user.getUSER_BM(request);
%>
<html>
<head><title>menu</title></head>
<body>
<p id="login"><%= result %></p>
<ul id="tree">
<%	for (Iterator it = tree == null ? Collections.EMPTY_LIST.iterator() : tree.iterator(); it.hasNext();) {
		Map module = (Map) it.next(); %>
	<li><a href="<%= module.get("URL") == null ? "#" : module.get("URL") %>" target="work"><%= module.get("GNMK_DM") %> <%= module.get("GNMK_MC") %></a></li>
<%	} %>
</ul>
<ul id="users">
<%	for (Iterator it = users.iterator(); it.hasNext();) {
		Map one = (Map) it.next(); %>
	<li><%= one.get("ACC") %> <%= net.velnetix.util.CommonUtil.convert((String) one.get("USER_NAME")) %></li>
<%	} %>
</ul>
</body>
</html>
