<%@ page contentType="text/html; charset=GBK" pageEncoding="UTF-8" %>
<%@ taglib uri="/WEB-INF/velnetix.tld" prefix="v" %>
<%
	request.setAttribute("bm", new net.velnetix.zhyy.web.system.Dm_bm().getAll(request));
	request.setAttribute("gajg", new net.velnetix.zhyy.web.dm.DmGajg().getGajg());
	request.setAttribute("users", new net.velnetix.zhyy.web.system.User().getUSER_BM(request));
	// SEQ: the name of a sequence whose next value is taken
	if (request.getParameter("SEQ") != null)
		request.setAttribute("seq", new net.velnetix.zhyy.web.sequence.Sequence().getNextVal(request.getParameter("SEQ")));
%>
<html>
<head><title>codes</title></head>
<body>
<v:listSelect data_key="bm" name="BM_DM" value="BM_DM" label="BM_MC"> </v:listSelect>
<ul id="gajg"><v:listIterator data_key="gajg"><li><v:propertyView property="GAJG_DM" /> <v:propertyView property="GAJG_MC" /></li></v:listIterator></ul>
<ul id="gajgBySid"><v:listIterator sid="selectDM_GAJG"><li><v:propertyView property="GAJG_MC" /></li></v:listIterator></ul>
<ul id="users"><v:listIterator data_key="users"><li><v:propertyView property="ACC" /> <v:propertyView property="USER_NAME" /></li></v:listIterator></ul>
<v:objectView data_key="seq"><p id="seq"><v:propertyView /></p></v:objectView>
</body>
</html>
