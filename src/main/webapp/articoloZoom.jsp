<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Immagine ingrandita di un articolo (act=zoom, imgNumber) --%>
<% it.quamezo.art.Articolo a = (it.quamezo.art.Articolo) request.getAttribute("bean");
   String n = (String) request.getAttribute("imgNumber"); int img = n == null || !n.matches("\\d+") ? 0 : Integer.parseInt(n); %>
<h1 id="nome"><%= h(a.getNome()) %></h1>
<p><img id="zoom" src="<%= ctx %>/<%= h(a.getPathImg()) %><%= h(a.getImgFileName(img)) %>" alt="<%= h(a.getNome()) %>"></p>
<p><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= a.getId_articolo() %>">Torna all'articolo</a></p>
</body></html>
