<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Richiesta di informazioni su un articolo (al servizio clienti, per mail) --%>
<% it.quamezo.art.Articolo a = (it.quamezo.art.Articolo) request.getAttribute("bean"); %>
<h1>Informazioni su <span id="nome"><%= h(a.getNome()) %></span></h1>
<form action="<%= ctx %>/Mailer.abl" method="post"><input type="hidden" name="cmd" value="sendMail"><input type="hidden" name="MAIL_FROM_MAILER" value="MAIL_FROM_MAILER">
<input type="hidden" name="mailSubject" value="Informazioni <%= h(a.getCodice()) %>"><input type="hidden" name="articolo" value="<%= h(a.getCodice()) %>">
<label>Email</label><input name="email"><br><label>Domanda</label><textarea name="messaggio"></textarea><br><button>Invia</button></form>
</body></html>
