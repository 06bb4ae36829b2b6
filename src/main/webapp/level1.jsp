<%@ include file="/WEB-INF/jsp/shop.jspf" %><%@ taglib uri="http://quamezo.it/tags/art" prefix="art" %>
<%-- Primo livello di una categoria: le sue sottocategorie --%>
<% it.quamezo.art.Tipo t = (it.quamezo.art.Tipo) request.getAttribute("currentTipo"); %>
<h1 id="tipo"><%= h(t.getDescrizione()) %></h1>
<ul><art:whileTipo rowbeanname="sub" id_tipoPadre="<%= t.getId_tipo() %>"><li><a href="<%= ctx %>/Catalogo.abl?cmd=search&amp;id_tipoSel=<%= sub.getId_tipo() %>"><%= h(sub.getDescrizione()) %></a></li></art:whileTipo></ul>
<ul><art:articolo rowbeanname="a" id_tipo="<%= t.getId_tipo() %>"><li class="art"><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= a.getId_articolo() %>"><%= h(a.getNome()) %></a></li></art:articolo></ul>
<p><a href="<%= ctx %>/Catalogo.abl?cmd=search&amp;id_tipoSel=<%= t.getId_tipo() %>">Tutti gli articoli</a></p>
</body></html>
