<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  The template's form, then on a stored template: its attachments (addAllegato from a file in the
  temporary folder, fileNameOnServer_1; delAllegato) and the queueing of a message for each
  address of a list (creaCodaMsg: a file uploaded; creaCodaMsgLte: a file already in the
  temporary folder, fileNameOnServer_99).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String idt = h(bean.get_Id()); %>
<h2>Allegati</h2>
<table id="allegati"><tr><th>id</th><th>nomeFile</th><th></th></tr><%
	Vectumerator<?> all = (Vectumerator<?>) request.getAttribute("listaAllegati");
	while (all != null && all.hasMoreElements()) {
		it.quamezo.newsletter.AllegatoTemplateMsg a = (it.quamezo.newsletter.AllegatoTemplateMsg) all.nextElement(); %>
<tr><td><%= a.getId_allegatoTemplateMsg() %></td><td><%= h(a.getNomeFile()) %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="delAllegato"><input type="hidden" name="id_templateMsg" value="<%= idt %>">
<input type="hidden" name="id_allegatoTemplateMsg" value="<%= a.getId_allegatoTemplateMsg() %>"><button type="submit">Togli</button></form></td></tr><% } %>
</table>
<form method="post" action="<%= h(svlt) %>" id="allegato"><input type="hidden" name="cmd" value="addAllegato"><input type="hidden" name="id_templateMsg" value="<%= idt %>">
<label for="fileNameOnServer_1">File (cartella temporanea)</label><input id="fileNameOnServer_1" name="fileNameOnServer_1"><button type="submit">Aggiungi</button></form>
<h2>Coda messaggi</h2>
<form method="post" action="<%= h(svlt) %>" enctype="multipart/form-data" id="creaCodaMsg"><input type="hidden" name="cmd" value="creaCodaMsg"><input type="hidden" name="id_templateMsg" value="<%= idt %>">
<label for="file">Elenco indirizzi</label><input type="file" id="file" name="file"><button type="submit">Metti in coda</button></form>
<form method="post" action="<%= h(svlt) %>" id="creaCodaMsgLte"><input type="hidden" name="cmd" value="creaCodaMsgLte"><input type="hidden" name="id_templateMsg" value="<%= idt %>">
<label for="fileNameOnServer_99">File (cartella temporanea)</label><input id="fileNameOnServer_99" name="fileNameOnServer_99"><button type="submit">Metti in coda</button></form>
<p><a href="<%= ctx %>/ShowTemplateMsgWww.abl?id=<%= idt %>">Vedi nel browser</a></p>
<% } %>
</body></html>
