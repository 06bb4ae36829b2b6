<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The open cutting orders (DocumentoSvlt._associaOrdineTaglioS), each joined to the disposition with _associaOrdineTaglio.
--%><% it.quamezo.contab.Documento bean = (it.quamezo.contab.Documento) request.getAttribute("bean"); %>
<p>Disposizione <%= bean == null ? "" : bean.getId_documento() %></p>
<table id="ordiniTaglio"><% Object l = request.getAttribute("listaOrdiniTaglio");
	if (l instanceof it.quamezo.util.Vectumerator) for (Object o : (it.quamezo.util.Vectumerator<?>) l) { it.quamezo.contab.Documento d = (it.quamezo.contab.Documento) o; %>
<tr><td><%= d.getId_documento() %></td><td><%= h(d.getNumeroDocumentoCompleto()) %></td><td><%= h(d.getRiferimento()) %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="id_documento" value="<%= bean.getId_documento() %>"><input type="hidden" name="id_documentoOrdineTaglio" value="<%= d.getId_documento() %>">
<button type="submit" name="cmd" value="associaOrdineTaglio">Associa</button></form></td></tr><% } %>
</table>
</body></html>
