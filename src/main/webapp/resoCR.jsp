<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Ordini di cui chiedere il reso --%>
<h1>Resi</h1>
<ul><% Vectumerator<?> list = (Vectumerator<?>) request.getAttribute("list"); while (list != null && list.hasMoreElements()) { it.quamezo.contab.Documento d = (it.quamezo.contab.Documento) list.nextElement(); %>
<li class="doc"><a href="<%= ctx %>/Reso.abl?cmd=md&amp;id_documento=<%= d.getId_documento() %>"><%= h(d.getNumeroDocumento()) %></a></li><% } %></ul>
</body></html>
