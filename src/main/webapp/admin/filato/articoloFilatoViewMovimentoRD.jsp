<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  Stock balances of one yarn by warehouse (ArticoloFilatoSvlt._viewMRD).
--%><% it.quamezo.tex.anag.ArticoloFilato bean = (it.quamezo.tex.anag.ArticoloFilato) request.getAttribute("bean"); %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;id_articoloFilato=<%= bean.getId_articoloFilato() %>"><%= h(bean.getDescrizione()) %></a></p>
<% rows(out, "movimenti", request.getAttribute("listaArticoliVarianteMovimentoRD"), svlt, ""); %>
</body></html>
