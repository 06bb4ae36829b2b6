<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  The pieces recorded on a weaving order (LavTessituraSvlt._dettaglioPezze); lavPezzeViewCli.jsp, for customers, shows the same.
--%><% it.quamezo.contab.Documento bean = (it.quamezo.contab.Documento) request.getAttribute("bean"); %>
<p><a href="<%= ctx %>/admin/lav/LavTessitura.abl?cmd=md&amp;id_documento=<%= bean.getId_documento() %>">Documento <%= bean.getId_documento() %> <%= h(bean.getNumeroDocumento()) %></a></p>
<% rows(out, "pezze", request.getAttribute("listaPezze"), svlt, ""); %>
</body></html>
