<%@ include file="/WEB-INF/jsp/documento.jspf" %><%--
  Repair (DocumentoRipSvlt): the document page and the repair's state (aggionraSRCR).
--%><% if (doc != null && doc.getId_documento() > 0) { %>
<form method="post" action="<%= h(svlt) %>" id="statoRiparazione"><input type="hidden" name="cmd" value="aggionraSRCR"><input type="hidden" name="id_documento" value="<%= doc.getId_documento() %>">
<select name="flgStatoRiparazioneS"><% for (long st : new long[] { 0, 1, 2, 3, 4, 10, 11, 99 }) { %><option value="<%= st %>"<%= st == doc.getFlgStatoRiparazione() ? " selected" : "" %>><%= h(it.quamezo.contab.Documento.getStatoRiparazione(st)) %></option><% } %></select>
<button type="submit">Stato riparazione</button></form>
<% } %>
</body></html>
