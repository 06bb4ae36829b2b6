<%@ include file="/WEB-INF/jsp/documento.jspf" %><% String listName = "listaFigli"; %>
<h2>listaFigli</h2>
<%@ include file="/WEB-INF/jsp/vlist.jspf" %>
</body></html>
