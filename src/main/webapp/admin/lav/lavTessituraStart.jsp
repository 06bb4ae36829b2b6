<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  Weaving order (LavTessituraSvlt): its rows, each with its loom and its first and last pick, set one
  field at a time (_updateLTSField, act refresh), its processing state undone (_annullaStatoLavorazione).
--%><% it.quamezo.contab.Documento bean = (it.quamezo.contab.Documento) request.getAttribute("bean");
	if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String hd = hid("id_documento", bean.getId_documento()); %>
<p><a href="<%= h(svlt) %>?cmd=search&amp;back=back">Elenco</a> | <a href="<%= h(svlt) %>?cmd=md&amp;act=refresh&amp;id_documento=<%= bean.getId_documento() %>">Aggiorna</a>
 | <a href="<%= h(svlt) %>?cmd=dettaglioPezze&amp;id_documento=<%= bean.getId_documento() %>">Pezze</a></p>
<p id="documento">Documento <%= bean.getId_documento() %> <%= h(bean.getNumeroDocumento()) %>: stato lavorazione <%= bean.getFlgStatoLavorazione() %>, colpi <%= bean.getTotaleColpi() %></p>
<table id="righe"><tr><th>Riga</th><th>Descrizione</th><th>Stato</th><th>Telaio</th><th>Colpo iniziale</th><th>Colpo finale</th><th></th></tr>
<% for (Object o : (Vectumerator<?>) request.getAttribute("listaRigheDocumento")) {
	it.quamezo.contab.RigaDocumento r = (it.quamezo.contab.RigaDocumento) o;
	String hr = hd + hid("id_rigaDocumento", r.getId_rigaDocumento(), "cmd", "updateLTSField", "act", "refresh"); %>
<tr><td><%= r.getId_rigaDocumento() %></td><td><%= h(r.getDescrizioneRiga()) %></td><td><%= r.getFlgStatoLavorazioneRiga() %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><%= hr %><input type="hidden" name="fieldName" value="id_telaio"><select name="value"><option value="0"></option><%
	for (Object t : (Vectumerator<?>) request.getAttribute("listaTelaio")) { it.quamezo.tex.anag.Telaio tl = (it.quamezo.tex.anag.Telaio) t; %>
<option value="<%= tl.getId_telaio() %>"<%= tl.getId_telaio() == r.getId_telaio() ? " selected" : "" %>><%= h(tl.getDescrizione()) %></option><% } %></select><button type="submit">Imposta</button></form></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><%= hr %><input type="hidden" name="fieldName" value="colpoInizialeRiga"><input name="value" value="<%= r.getColpoInizialeRiga() %>"><button type="submit">Imposta</button></form></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><%= hr %><input type="hidden" name="fieldName" value="colpoFinaleRiga"><input name="value" value="<%= r.getColpoFinaleRiga() %>"><button type="submit">Imposta</button></form></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><%= hd %><%= hid("id_rigaDocumento", r.getId_rigaDocumento()) %><button type="submit" name="cmd" value="annullaStatoLavorazione">Annulla stato</button></form></td></tr>
<% } %>
</table>
<h2>Telaio del documento</h2>
<form method="post" action="<%= h(svlt) %>"><%= hd %><select name="id_telaioR"><%
	for (Object t : (Vectumerator<?>) request.getAttribute("listaTelaio")) { it.quamezo.tex.anag.Telaio tl = (it.quamezo.tex.anag.Telaio) t; %><option value="<%= tl.getId_telaio() %>"><%= h(tl.getDescrizione()) %></option><% } %></select>
<input name="colpoInizialeR"><button type="submit" name="cmd" value="impostaTelaio">Imposta telaio</button></form>
<form method="post" action="<%= h(svlt) %>"><%= hd %><input name="colpoFinaleR"><button type="submit" name="cmd" value="impostaColpiFinali">Imposta colpi finali</button></form>
<% } %>
</body></html>
