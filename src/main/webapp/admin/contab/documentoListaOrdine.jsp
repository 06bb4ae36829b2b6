<%@ include file="/WEB-INF/jsp/documento.jspf" %><% String listName = "listaFigliOrdine"; %>
<h2>listaFigliOrdine</h2>
<%@ include file="/WEB-INF/jsp/vlist.jspf" %>
</body></html>
