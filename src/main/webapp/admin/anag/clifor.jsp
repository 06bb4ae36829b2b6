<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%
	if (request.getAttribute("codFisc") instanceof String) // codice generato (pivaCee, pivaExtraCee): nel modulo, da salvare
		((it.quamezo.anag.Clifor) request.getAttribute("bean")).setCodFisc((String) request.getAttribute("codFisc"));
%><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Customer, supplier or address book record (CliforSvlt): the form, then the sub-lists that
  fillComboAfterDetail puts in the request, each with the commands (cmd _xxx, or addRows act)
  that add, change and remove its rows.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.anag.Clifor c = (it.quamezo.anag.Clifor) bean;
	String idc = String.valueOf(c.getId_clifor());
	String hc = hid("id_clifor", idc), ha = hid("cmd", "addRows", "id_clifor", idc); %>
<% if (!c.getKoMsg().isEmpty()) { %><p class="msg" id="koMsg">Dati mancanti: <%= h(c.getKoMsg()) %></p><% } %>
<% if (request.getAttribute("codFisc") != null) { %><p id="codGenerato">Codice generato: <%= h(request.getAttribute("codFisc")) %></p><% } %>
<h2>Partita IVA</h2>
<form method="post" action="<%= h(svlt) %>" id="piva"><%= hc %><input name="pIva" value="<%= h(c.getPIva()) %>">
<button type="submit" name="cmd" value="checkPiva">Verifica</button> <button type="submit" name="cmd" value="pivaCee">Codice CEE</button>
<button type="submit" name="cmd" value="pivaExtraCee">Codice extra CEE</button></form>
<h2>Unione e flag</h2>
<form method="post" action="<%= h(svlt) %>" id="join"><%= hid("cmd", "join", "id_anagrafica", idc) %><%= hc %>
<label for="id_cliforDup">Record da unire (id_clifor)</label><input id="id_cliforDup" name="id_cliforDup"><button type="submit">Unisci</button></form>
<form method="post" action="<%= h(svlt) %>"><%= hid("cmd", "cambiaFlg", "id_cliforF", idc, "flg", "flgEscludi") %><button type="submit">Cambia flgEscludi</button></form>
<p><a href="<%= h(svlt) %>?cmd=print&amp;act=lblInd&amp;id_clifor=<%= idc %>">Etichetta indirizzo</a></p>
<h2>Contatti</h2>
<% rows(out, "contatti", request.getAttribute("listaContatti"), svlt, hc, "cmd=modifyContatto=Modifica", "cmd=delContatto=Togli");
	form(out, "contatto", it.quamezo.anag.Contatto.class, request.getAttribute("beanContatto"), svlt, hc, "cmd=addContatto=Salva contatto"); %>
<h2>Persone a carico</h2>
<% rows(out, "personeCarico", c.findPersoneCarico(0, 0), svlt, hc); %>
<h2>Tipologie</h2>
<% rows(out, "tipologie", request.getAttribute("listaTipologie"), svlt, hc, "cmd=delTipologia=Togli"); %>
<form method="post" action="<%= h(svlt) %>"><%= hc %><select name="id_tipoCliforAdd"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaTipoClifor")) { DBAdapter t = (DBAdapter) o; %><option value="<%= t.get_Id() %>"><%= t.get_Id() %> <%= h(t.getDescrizione()) %></option><% } %></select>
<button type="submit" name="cmd" value="addTipologia">Aggiungi</button></form>
<% if (request.getAttribute("listaCliforTipoPagamento") != null) { %>
<h2>Tipi di pagamento</h2>
<% rows(out, "tipiPagamento", request.getAttribute("listaCliforTipoPagamento"), svlt, hc, "cmd=delTipoPagamento=Togli"); %>
<form method="post" action="<%= h(svlt) %>"><%= hc %><select name="id_tipoPagamentoCli"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaTipoPagamento")) { DBAdapter t = (DBAdapter) o; %><option value="<%= t.get_Id() %>"><%= t.get_Id() %> <%= h(t.getDescrizione()) %></option><% } %></select>
<button type="submit" name="cmd" value="addTipoPagamento">Aggiungi</button></form>
<% } if (request.getAttribute("listaArticoliCliente") != null) { %>
<h2>Articoli del cliente</h2>
<% rows(out, "articoliCliente", request.getAttribute("listaArticoliCliente"), svlt, hc, "cmd=delArticoloCliente=Togli");
	form(out, "articoloCliente", it.quamezo.art.ArticoloCliente.class, null, svlt, hc, "cmd=addArticoloCliente=Aggiungi"); } %>
<h2>Documenti</h2>
<% rows(out, "documenti", request.getAttribute("listaDocumenti"), svlt, hc, "cmd=modDocumento=Incassi");
	Object ip = request.getAttribute("beanIP");
	if (request.getAttribute("listaIncassi") != null) {
		String idDoc = ip instanceof it.quamezo.contab.IncassoPagamento ? String.valueOf(((it.quamezo.contab.IncassoPagamento) ip).getId_documento())
				: request.getParameter("id_documento"); %>
<h3>Incassi del documento <%= h(idDoc) %></h3>
<% rows(out, "incassi", request.getAttribute("listaIncassi"), svlt, hc + hid("id_documento", idDoc), "cmd=modIncasso=Modifica", "cmd=delIncasso=Togli");
	form(out, "incasso", it.quamezo.contab.IncassoPagamento.class, ip, svlt, hc + hid("id_documento", idDoc), "cmd=addIncasso=Salva incasso"); } %>
<h2>Pagamenti</h2>
<% rows(out, "pagamenti", request.getAttribute("listaPagamenti"), svlt, hc); %>
<h2>Contratti</h2>
<% rows(out, "contratti", request.getAttribute("listaContratti"), svlt, ha, "act=modContratto=Modifica", "act=delContratto=Togli");
	form(out, "contratto", it.quamezo.anag.Contratto.class, request.getAttribute("beanC"), svlt, ha, "act=addContratto=Salva contratto"); %>
<h2>Destinazioni diverse</h2>
<% rows(out, "dd", request.getAttribute("listaDD"), svlt, ha, "act=modDD=Modifica", "act=delDD=Togli");
	form(out, "destinazioneDiversa", it.quamezo.anag.DestinazioneDiversa.class, request.getAttribute("destinazioneDiversa"), svlt, ha, "act=addDD=Salva destinazione"); %>
<h2>Utenti</h2>
<% rows(out, "utenti", request.getAttribute("listaUserClifor"), svlt, ha, "act=delUser=Togli"); %>
<h2>Allegati</h2>
<table id="allegati"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaAllegati")) { it.quamezo.anag.AllegatoClifor a = (it.quamezo.anag.AllegatoClifor) o; %>
<tr><td><a href="<%= ctx %>/_attach/_clifor/<%= h(java.net.URLEncoder.encode(a.getNomeFile(), "UTF-8")) %>?id=<%= a.getId_allegatoClifor() %>"><%= h(a.getNomeFile()) %></a></td><td><%= h(a.getDescrizioneAllegato()) %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><%= hc %><%= hid("id_allegatoClifor", a.getId_allegatoClifor()) %><button type="submit" name="cmd" value="delAllegato">Togli</button></form></td></tr><% } %>
</table>
<form method="post" action="<%= h(svlt) %>" enctype="multipart/form-data" id="allegato"><%= hid("cmd", "addAllegato", "id_clifor", idc) %>
<select name="id_tipoAllegatoClifor"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaTipiAllegatoClifor")) { DBAdapter t = (DBAdapter) o; %><option value="<%= t.get_Id() %>"><%= t.get_Id() %> <%= h(t.getDescrizione()) %></option><% } %></select>
<input name="descrizioneAllegato"><input type="file" name="nomeFile"><button type="submit">Carica</button></form>
<% } %>
</body></html>
