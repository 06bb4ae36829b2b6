<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%--
  The stock of the article by variant and size, from the warehouse movements (_viewM).
--%><% it.quamezo.art.Articolo art = (it.quamezo.art.Articolo) request.getAttribute("bean"); String rowsAttr = "listaArticoliVarianteMovimento"; %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;id_articolo=<%= art.getId_articolo() %>"><%= h(art.getCodice()) %> <%= h(art.getNome()) %></a></p>
<%@ include file="/WEB-INF/jsp/art/rows.jspf" %>
</body></html>
