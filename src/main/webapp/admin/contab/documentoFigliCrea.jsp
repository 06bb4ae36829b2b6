<%@ include file="/WEB-INF/jsp/documento.jspf" %><% String listName = "listaDocGen"; %>
<h2>listaDocGen</h2>
<%@ include file="/WEB-INF/jsp/vlist.jspf" %>
</body></html>
