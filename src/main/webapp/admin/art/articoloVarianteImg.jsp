<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The variant's images and their scaled copies (createScaled), made by the bean on the way.
--%><% it.quamezo.art.ArticoloVariante v = (it.quamezo.art.ArticoloVariante) request.getAttribute("bean"); %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;id_articoloVariante=<%= v.getId_articoloVariante() %>">Variante</a></p>
<ul id="immagini"><% for (int i = 1; i <= 6; i++) { %><li><%= h(v.getImgFileName(i)) %></li><% } %></ul>
</body></html>
