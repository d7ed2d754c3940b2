<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<jsp:useBean id="fplr" class="net.velnetix.zhyy.web.fpgl.Fplr" scope="page" />
<%
	// the interface file of the checked invoices (ID), then they are marked as exported
	fplr.exportFpxx(request, response);
%>
