<%@ include file="/WEB-INF/jsp/header.jspf" %><%-- Public start page of tariffs and options (cmd=main). --%>
<p><a href="<%= ctx %>/Tariffa.abl?cmd=detail">Tariffe e opzioni</a></p>
</body></html>
