<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Customers, suppliers, address book (CliforSvlt): the list, then the commands on the records the
  criteria select (outputs, mailing list, message queues) and the flag of one record.
--%><% if (cr != null) {
	StringBuilder crHidden = new StringBuilder();
	for (Field f : fields(cr.getClass(), CRAdapter.class))
		if (!f.getName().equals("testoMessaggio"))
			crHidden.append("<input type=\"hidden\" name=\"").append(h(f.getName())).append("\" value=\"").append(h(fmt(value(cr, f)))).append("\">");
	crHidden.append("<input type=\"hidden\" name=\"searchTxt\" value=\"").append(h(cr.getSearchTxt())).append("\">"); %>
<h2>Uscite</h2>
<p><a id="csv" href="<%= h(svlt + "?cmd=creaReportCsv" + crQuery) %>">Report CSV</a> | <a id="pdf" href="<%= h(svlt + "?cmd=printPdf" + crQuery) %>">PDF</a>
 | <a href="<%= h(svlt + "?cmd=printLista" + crQuery) %>">Lista PDF</a> | <a id="mlist" href="<%= h(svlt + "?cmd=creaMList" + crQuery) %>">Mailing list</a></p>
<h2>Code messaggi</h2>
<form method="post" action="<%= h(svlt) %>" id="codaMsg"><input type="hidden" name="cmd" value="creaCodaMsg"><%= crHidden %>
<select name="id_templateMsg"><%
	Object tpl = request.getAttribute("listaTemplateMsg");
	if (tpl instanceof Vectumerator)
		for (Object o : (Vectumerator<?>) tpl) { DBAdapter t = (DBAdapter) o; %><option value="<%= t.get_Id() %>"><%= h(t.getDescrizione()) %></option><% } %></select>
<button type="submit">Crea coda messaggi</button></form>
<form method="post" action="<%= h(svlt) %>" id="codaSms"><input type="hidden" name="cmd" value="creaCodaSms"><%= crHidden %>
<label for="testoMessaggioSms">Testo SMS</label><input id="testoMessaggioSms" name="testoMessaggio"><button type="submit">Crea coda SMS</button></form>
<h2>Flag</h2>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="cambiaFlg"><input type="hidden" name="flg" value="flgEscludi">
<label for="id_cliforF">id_clifor</label><input id="id_cliforF" name="id_cliforF"><button type="submit">Cambia flgEscludi</button></form>
<% } %>
</body></html>
