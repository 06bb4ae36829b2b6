<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Registrazione o modifica dei dati effettuata --%>
<% it.quamezo.anag.Users bean = (it.quamezo.anag.Users) request.getAttribute("bean"); %>
<h1>Registrazione</h1>
<p id="reg">Utente <%= bean == null ? "" : h(bean.getLogin()) %> registrato.</p>
<p><a href="<%= ctx %>/Registra.abl">Accedi</a></p>
</body></html>
