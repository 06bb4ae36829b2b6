<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Iscrizione alla newsletter (Users.abl cmd=ML): l'esito ("RP", se la mail e' gia' in archivio) e il modulo --%>
<% it.quamezo.db.ResParm rp = (it.quamezo.db.ResParm) request.getAttribute("RP"); %>
<h1>Newsletter</h1>
<% if (rp != null) { %><p id="esito"><%= h(rp.getMsg()) %></p><% } else if ("ML".equals(request.getParameter("cmd"))) { %><p id="esito">Iscrizione registrata: ti abbiamo inviato una mail.</p><% } %>
<form method="post" action="<%= ctx %>/Users.abl" id="ml"><input type="hidden" name="cmd" value="ML"><input type="hidden" name="langMl" value="it">
<label for="eMail">Email</label><input id="eMail" name="eMail"><button type="submit">Iscriviti</button></form>
</body></html>
