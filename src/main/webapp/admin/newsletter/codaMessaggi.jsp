<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  A queued message, then on a stored one: its template (useTemplate, detachTemplate), its send
  (inviaMsgD) and its own attachments (addAllegato from a file in the temporary folder,
  fileNameOnServer_1; delAllegato).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String idm = h(bean.get_Id());
	long tpl = ((it.quamezo.newsletter.CodaMessaggi) bean).getId_templateMsg(); %>
<h2>Template e invio</h2>
<form method="post" action="<%= h(svlt) %>" id="template"><input type="hidden" name="id_codaMessaggi" value="<%= idm %>">
<select name="id_templateMsg"><option value="0"></option><%
	Vectumerator<?> t = (Vectumerator<?>) request.getAttribute("listaTemplateMsg");
	if (t != null) t.moveFirst();
	while (t != null && t.hasMoreElements()) {
		DBAdapter o = (DBAdapter) t.nextElement(); %><option value="<%= o.get_Id() %>"<%= String.valueOf(tpl).equals(o.get_Id()) ? " selected" : "" %>><%= h(o.getDescrizione()) %></option><% } %></select>
<button type="submit" name="cmd" value="useTemplate">Usa il template</button> <button type="submit" name="cmd" value="detachTemplate">Stacca il template</button>
<button type="submit" name="cmd" value="inviaMsgD">Invia</button></form>
<h2>Allegati</h2>
<table id="allegati"><tr><th>id</th><th>nomeFile</th><th></th></tr><%
	Vectumerator<?> all = (Vectumerator<?>) request.getAttribute("listaAllegati");
	while (all != null && all.hasMoreElements()) {
		it.quamezo.newsletter.AllegatoCodaMessaggi a = (it.quamezo.newsletter.AllegatoCodaMessaggi) all.nextElement(); %>
<tr><td><%= a.getId_allegatoCodaMessaggi() %></td><td><%= h(a.getNomeFile()) %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="delAllegato"><input type="hidden" name="id_codaMessaggi" value="<%= idm %>">
<input type="hidden" name="id_allegatoCodaMessaggi" value="<%= a.getId_allegatoCodaMessaggi() %>"><button type="submit">Togli</button></form></td></tr><% } %>
</table>
<form method="post" action="<%= h(svlt) %>" id="allegato"><input type="hidden" name="cmd" value="addAllegato"><input type="hidden" name="id_codaMessaggi" value="<%= idm %>">
<label for="fileNameOnServer_1">File (cartella temporanea)</label><input id="fileNameOnServer_1" name="fileNameOnServer_1"><button type="submit">Aggiungi</button></form>
<% } %>
</body></html>
