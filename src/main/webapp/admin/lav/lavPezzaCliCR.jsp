<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Pieces (LavPezzaSvlt), with the delivery notes they went out with, each printed by _printDoc.
--%><% Object l = request.getAttribute("list");
	if (l instanceof Vectumerator) { %>
<h2>Documenti delle pezze</h2>
<table id="bolle"><% Set<Long> docs = new TreeSet<Long>();
	for (Object o : (Vectumerator<?>) l) docs.add(((it.quamezo.tex.lav.LavPezza) o).getRigaDocumentoBolla().getId_documento());
	docs.remove(0L);
	for (long d : docs) { %><tr><td><a href="<%= h(svlt) %>?cmd=printDoc&amp;id_documento=<%= d %>">Documento <%= d %> (PDF)</a></td></tr><% } %></table>
<% } %>
</body></html>
