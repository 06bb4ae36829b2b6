<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Documents (DocumentoSvlt search): the list, then the commands on the documents the criteria select (the
  documents generated from them, outputs, mails, SMS queue, the till's receipts) and the web orders' cancellation.
--%><%!
	/** Hidden fields of the criteria, but the names the form sets itself. */
	static String crHidden(CRAdapter cr, String... but) {
		StringBuilder sb = new StringBuilder("<input type=\"hidden\" name=\"searchTxt\" value=\"" + h(cr.getSearchTxt()) + "\">");
		for (Field f : fields(cr.getClass(), CRAdapter.class))
			if (!Arrays.asList(but).contains(f.getName()))
				sb.append("<input type=\"hidden\" name=\"").append(h(f.getName())).append("\" value=\"").append(h(fmt(value(cr, f)))).append("\">");
		return sb.toString();
	}

	/** The document types of list as a choice named name. */
	static String tipi(String name, Object list) {
		StringBuilder sb = new StringBuilder("<select name=\"" + name + "\">");
		if (list instanceof Vectumerator)
			for (Object o : (Vectumerator<?>) list)
				sb.append("<option value=\"").append(((DBAdapter) o).get_Id()).append("\">").append(h(((DBAdapter) o).getDescrizione())).append("</option>");
		return sb.append("</select>").toString();
	}
%><% if (cr != null) {
	Object generati = request.getAttribute("listaDocumenti");
	Object tipiFigli = request.getAttribute("listaTipiDocumento");
	if (!(tipiFigli instanceof Vectumerator) || ((Vectumerator<?>) tipiFigli).isEmpty())
		tipiFigli = request.getAttribute("listaTipoDocumento");
	long tipo = cr instanceof it.quamezo.contab.DocumentoCR ? ((it.quamezo.contab.DocumentoCR) cr).getId_tipoDocumento() : 0;
	String pdf = ctx + "/admin/contab/Documento.abl.pdf"; %>
<h2>Genera documenti</h2>
<% if (generati != null && !generati.toString().isEmpty()) { %><p id="listaDocumenti"><%= h(generati) %></p><% } %>
<form method="post" action="<%= h(svlt) %>" id="generaFatture"><input type="hidden" name="cmd" value="generaFatture"><%= crHidden(cr, "id_tipoDocumentoF", "flgTipoGenerazione") %>
<%= tipi("id_tipoDocumentoF", tipiFigli) %><select name="flgTipoGenerazione"><option value="0">Righe dei documenti</option><option value="1">Unica riga con il totale</option></select>
<button type="submit">Genera dai documenti trovati</button></form>
<% if (tipo > 0) { %><p><a href="<%= h(svlt + "?cmd=creaDocFigliS&id_tipoDocumento=" + tipo) %>">Crea i documenti figli del tipo</a></p><% } %>
<h2>Uscite</h2>
<p><a href="<%= h(svlt + "?cmd=stampaDocumentiCR" + crQuery) %>">Documenti (PDF)</a> | <a href="<%= h(svlt) %>?cmd=creaReportCsv">Elenco (CSV)</a>
 | <a href="<%= h(svlt + "?cmd=creaReportCsvNoSession" + crQuery) %>">Righe (CSV)</a> | <a href="<%= h(svlt + "?cmd=creaReportArticoliCsv" + crQuery) %>">Articoli (CSV)</a>
 | <a href="<%= h(svlt + "?cmd=creaElencoMail" + crQuery) %>">Mailing list</a></p>
<form method="get" action="<%= h(pdf) %>" id="report"><input type="hidden" name="cmd" value="print"><input type="hidden" name="act" value="report"><%= crHidden(cr) %>
<select name="flgTipoReport"><% for (long t : new long[] { 0, 1, 2, 3, 4, 6, 7, 8, 9, 10 }) { %><option value="<%= t %>"><%= h(it.quamezo.contab.Documento.getTipoReport(t)) %></option><% } %></select>
<button type="submit">Report (PDF)</button></form>
<h2>Mail e messaggi</h2>
<form method="post" action="<%= h(svlt) %>" id="mailExt"><input type="hidden" name="cmd" value="mailCommandExtCR"><%= crHidden(cr, "eMailInvio") %>
<input name="eMailInvio" placeholder="e-mail"><input name="testoAgg" placeholder="testo aggiunto"><select name="flgInvioMailM"><option value="0">Non ancora inviati</option><option value="1">Tutti</option></select>
<button type="submit">Invia i documenti all'indirizzo</button></form>
<form method="post" action="<%= h(svlt) %>" id="mailClifor"><input type="hidden" name="cmd" value="mailCommandCliForCR"><%= crHidden(cr) %>
<input name="testoAgg" placeholder="testo aggiunto"><select name="flgInvioMailM"><option value="0">Non ancora inviati</option><option value="1">Tutti</option></select>
<button type="submit">Invia i documenti ai clienti</button></form>
<form method="post" action="<%= h(svlt) %>" id="codaSms"><input type="hidden" name="cmd" value="creaCodaSms">
<input name="testoMessaggio" placeholder="testo SMS"><button type="submit">Crea coda SMS (righe degli scontrini)</button></form>
<h2>Cassa e ordini web</h2>
<p><a href="<%= h(svlt + "?cmd=print&act=ristampaListaScontrini" + crQuery) %>">Ristampa gli scontrini trovati</a>
 | <a href="<%= h(svlt + "?cmd=annullaDocumentiWeb") %>">Annulla gli ordini web scaduti</a></p>
<% } %>
</body></html>
