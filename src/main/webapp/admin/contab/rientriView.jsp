<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><% String listName = "list"; %>
<%@ include file="/WEB-INF/jsp/vlist.jspf" %>
</body></html>
