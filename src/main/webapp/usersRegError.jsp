<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Registrazione non riuscita: il messaggio dice perche' --%>
<h1>Registrazione non riuscita</h1>
<p><a href="<%= ctx %>/Users.abl?cmd=ni">Riprova</a></p>
</body></html>
