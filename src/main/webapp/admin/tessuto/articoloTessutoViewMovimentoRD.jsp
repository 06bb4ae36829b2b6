<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  Stock balances of one fabric by warehouse (ArticoloTessutoSvlt._viewMRD).
--%><% it.quamezo.tex.anag.ArticoloTessuto bean = (it.quamezo.tex.anag.ArticoloTessuto) request.getAttribute("bean"); %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;id_articoloTessuto=<%= bean.getId_articoloTessuto() %>"><%= h(bean.getDescrizione()) %></a></p>
<% rows(out, "movimenti", request.getAttribute("listaArticoliTessutoVarianteMovimentoRD"), svlt, ""); %>
</body></html>
