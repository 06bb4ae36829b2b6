<%@ include file="/WEB-INF/jsp/documento.jspf" %><% String listName = "listaPrenota"; %>
<h2>listaPrenota</h2>
<%@ include file="/WEB-INF/jsp/vlist.jspf" %>
</body></html>
