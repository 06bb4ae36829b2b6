<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %><%@ taglib uri="http://quamezo.it/tags/human" prefix="human" %><%--
  A page behind the human check (tags ifHuman / elseHuman of human.tld): the content shows once the
  check of hid is passed and for httl seconds after; before that the link to the challenge
  (/HumanCeck.abl), which sends the browser back to hokpage. Parameters hid, hokpage, httl.
--%><%
	String p_hid = request.getParameter("hid") == null ? "demo" : request.getParameter("hid");
	String p_page = request.getParameter("hokpage") == null ? "_inc_human_check.jsp?hid=" + p_hid : request.getParameter("hokpage");
	long p_ttl = request.getParameter("httl") == null ? 600 : Long.parseLong(request.getParameter("httl"));
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Verifica</title></head>
<body>
<human:ifHuman hid="<%= p_hid %>" uselogonok="false"><div id="human-ok">Verifica superata: contenuto visibile.</div></human:ifHuman>
<human:elseHuman hid="<%= p_hid %>" hokpage="<%= p_page %>" httl="<%= p_ttl %>"><div id="human-check">
<a href="<%= request.getContextPath() %>/HumanCeck.abl?hid=<%= java.net.URLEncoder.encode(hid, "UTF-8") %>&amp;hokpage=<%= java.net.URLEncoder.encode(hokpage, "UTF-8") %>&amp;httl=<%= httl %>">Verifica di non essere un robot</a>
</div></human:elseHuman>
</body></html>
