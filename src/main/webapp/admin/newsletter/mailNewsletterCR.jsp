<%@ include file="/WEB-INF/jsp/list.jspf" %><%--
  The mailing addresses, then: the import of the users on the mailing list (impUtenti) and of a
  file of addresses (impGo, file field fileName), the delete of a list of addresses (cancGo,
  indirizzi: one a line, or separated by commas or semicolons), and the queue of a template for
  the addresses inizio..fine of those matching eMailR (creaCodaMail, id_templateMsg).
--%>
<h2>Importa</h2>
<form method="post" action="<%= h(svlt) %>" id="impUtenti"><input type="hidden" name="cmd" value="impUtenti"><button type="submit">Importa gli utenti della mailing list</button></form>
<form method="post" action="<%= h(svlt) %>" enctype="multipart/form-data" id="impGo"><input type="hidden" name="cmd" value="impGo">
<label for="fileName">Elenco indirizzi</label><input type="file" id="fileName" name="fileName"><button type="submit">Importa</button></form>
<h2>Cancella</h2>
<form method="post" action="<%= h(svlt) %>" id="cancGo"><input type="hidden" name="cmd" value="cancGo">
<label for="indirizzi">Indirizzi</label><textarea id="indirizzi" name="indirizzi" rows="4" cols="60"></textarea><button type="submit" onclick="return confirm('Cancellare?')">Cancella</button></form>
<h2>Coda messaggi</h2>
<form method="post" action="<%= h(svlt) %>" id="creaCodaMail"><input type="hidden" name="cmd" value="creaCodaMail">
<label for="cEMailR">eMailR</label><input id="cEMailR" name="eMailR" value="<%= h(cr == null ? "" : ((it.quamezo.newsletter.MailNewsletterCR) cr).getEMailR()) %>">
<label for="cInizio">inizio</label><input id="cInizio" name="inizio" value="1" size="6"><label for="cFine">fine</label><input id="cFine" name="fine" size="6">
<select name="id_templateMsg"><option value="0"></option><%
	Vectumerator<?> t = (Vectumerator<?>) request.getAttribute("listaTemplateMsg");
	while (t != null && t.hasMoreElements()) {
		DBAdapter o = (DBAdapter) t.nextElement(); %><option value="<%= o.get_Id() %>"><%= h(o.getDescrizione()) %></option><% } %></select>
<button type="submit">Crea la coda</button></form>
