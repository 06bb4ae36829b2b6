<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Ricerca avanzata: varianti degli articoli trovate --%>
<% Vectumerator<?> list = (Vectumerator<?>) request.getAttribute("list"); %>
<h1>Ricerca avanzata</h1>
<p>Trovati: <span id="tot"><%= list == null ? 0 : list.getTotNumberOfRecords() %></span></p>
<ul><% while (list != null && list.hasMoreElements()) { it.quamezo.art.ArticoloInterface a = (it.quamezo.art.ArticoloInterface) list.nextElement(); %>
<li class="art"><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= a.getId_articolo() %>&amp;id_articoloVariante=<%= a.getId_articoloVariante() %>"><%= h(a.getDescrizione()) %></a></li><% } %></ul>
</body></html>
