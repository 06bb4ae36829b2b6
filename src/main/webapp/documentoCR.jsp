<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Ordini del cliente --%>
<h1>I miei ordini</h1>
<table><tr><th>Numero</th><th>Data</th><th>Spedizione</th></tr>
<% Vectumerator<?> list = (Vectumerator<?>) request.getAttribute("list"); while (list != null && list.hasMoreElements()) { it.quamezo.contab.Documento d = (it.quamezo.contab.Documento) list.nextElement(); %>
<tr class="doc"><td><a href="<%= ctx %>/Ordine.abl?cmd=md&amp;id_documento=<%= d.getId_documento() %>"><%= h(d.getNumeroDocumento()) %></a></td><td><%= d.getDataDocumento() %></td><td><%= d.getNf().format(d.getSpeseTrasporto()) %></td></tr><% } %></table>
</body></html>
