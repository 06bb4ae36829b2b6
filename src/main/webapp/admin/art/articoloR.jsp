<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Reorder of an article from a supplier (_riordinoS): the order is made by riordinaCR.
--%><% it.quamezo.art.Articolo art = (it.quamezo.art.Articolo) request.getAttribute("bean"); %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;id_articolo=<%= art.getId_articolo() %>"><%= h(art.getCodice()) %> <%= h(art.getNome()) %></a></p>
<form method="post" action="<%= h(svlt) %>" id="riordina"><input type="hidden" name="cmd" value="riordinaCR"><input type="hidden" name="id_articoloR" value="<%= art.getId_articolo() %>">
<input type="hidden" name="id_articolo" value="<%= art.getId_articolo() %>"><input type="hidden" name="id_rigaDocumento" value="<%= h(request.getAttribute("id_rigaDocumento")) %>">
<div><label for="id_cliforR">id_cliforR</label><input id="id_cliforR" name="id_cliforR" value="<%= art.getId_fornitoreCostoNuovo() %>"></div>
<div><label for="id_articoloVarianteR">id_articoloVarianteR</label><input id="id_articoloVarianteR" name="id_articoloVarianteR" value="0"></div>
<div><label for="qtaR">qtaR</label><input id="qtaR" name="qtaR" value="1"></div>
<button type="submit">Ordina</button></form>
</body></html>
