<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  The news form, then, on a stored news: its texts in Italian (titolo_it, sommario_it, testo_it,
  link_it), its attachments (addAllegato: the file uploaded in fileNameOnServer_1; modAllegato;
  delAllegato), the send to its readers (inviaNews) and the readers it was sent to.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.news.News news = (it.quamezo.news.News) bean;
	String idn = h(news.getId_news()); %>
<h2>Testi</h2>
<form method="post" action="<%= h(svlt) %>" id="testi"><input type="hidden" name="cmd" value="save"><input type="hidden" name="id_news" value="<%= idn %>">
<div><label for="titolo_it">titolo</label><input id="titolo_it" name="titolo_it" value="<%= h(news.getDescTxtLang("titolo", "it")) %>" size="60"></div>
<div><label for="sommario_it">sommario</label><textarea id="sommario_it" name="sommario_it" rows="3" cols="60"><%= h(news.getDescTxtLang("sommario", "it")) %></textarea></div>
<div><label for="testo_it">testo</label><textarea id="testo_it" name="testo_it" rows="6" cols="60"><%= h(news.getDescTxtLang("testo", "it")) %></textarea></div>
<div><label for="link_it">link</label><input id="link_it" name="link_it" value="<%= h(news.getDescTxtLang("link", "it")) %>" size="60"></div>
<button type="submit">Salva i testi</button></form>
<h2>Allegati</h2>
<table id="allegati"><tr><th>id</th><th>nomeFile</th><th>click</th><th></th></tr><%
	Vectumerator<?> all = (Vectumerator<?>) request.getAttribute("listaAllegati");
	while (all != null && all.hasMoreElements()) {
		it.quamezo.news.AllegatoNews a = (it.quamezo.news.AllegatoNews) all.nextElement(); %>
<tr><td><%= a.getId_allegatoNews() %></td><td><a href="<%= ctx %>/_news/_attach/?id=<%= a.getId_allegatoNews() %>"><%= h(a.getNomeFile()) %></a></td><td><%= a.getClickThroughAN() %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="delAllegato"><input type="hidden" name="id_news" value="<%= idn %>">
<input type="hidden" name="id_allegatoNews" value="<%= a.getId_allegatoNews() %>"><button type="submit">Togli</button></form></td></tr><% } %>
</table>
<form method="post" action="<%= h(svlt) %>" id="allegato" enctype="multipart/form-data"><input type="hidden" name="id_news" value="<%= idn %>">
<label for="fileNameOnServer_1">File</label><input type="file" id="fileNameOnServer_1" name="fileNameOnServer_1">
<label for="id_allegatoNews">id allegato (per sostituire)</label><input id="id_allegatoNews" name="id_allegatoNews" size="5">
<button type="submit" name="cmd" value="addAllegato">Aggiungi</button> <button type="submit" name="cmd" value="modAllegato">Sostituisci</button></form>
<h2>Invio</h2>
<form method="post" action="<%= h(svlt) %>" id="invia"><input type="hidden" name="cmd" value="inviaNews"><input type="hidden" name="id_news" value="<%= idn %>">
<button type="submit">Invia ai lettori</button></form>
<table id="lettori"><tr><th>id_users</th><th>tmstInvio</th><th>result</th></tr><%
	Vectumerator<?> us = (Vectumerator<?>) request.getAttribute("listaUsers");
	while (us != null && us.hasMoreElements()) {
		it.quamezo.news.NewsUsers u = (it.quamezo.news.NewsUsers) us.nextElement(); %>
<tr><td><%= u.getId_users() %></td><td><%= h(fmt(u.getTmstInvio())) %></td><td><%= h(u.getResult()) %></td></tr><% } %>
</table>
<% } %>
</body></html>
