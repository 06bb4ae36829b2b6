<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  Cutting disposition (TaglioSvlt): its article rows and its fabric rows (code 100, from the fabric calculation);
  the pieces per layer of a fabric row (_aggiornaCapiTelo), the layers of an article on a fabric
  (_aggiornaTeliArticoloTessuto), the PDF (_printDisposizioneTaglio), the closing (_chiudiLavorazioneTaglio).
--%><% it.quamezo.contab.Documento bean = (it.quamezo.contab.Documento) request.getAttribute("bean");
	if (bean != null) {
	String hd = hid("id_documento", bean.getId_documento()); %>
<p><a href="<%= h(svlt) %>?cmd=search&amp;back=back">Elenco</a> | <a href="<%= ctx %>/admin/conf/Taglio.abl.pdf?cmd=printDisposizioneTaglio&amp;id_documento=<%= bean.getId_documento() %>">PDF</a>
 | <a href="<%= h(svlt) %>?cmd=dettaglioDisposizione&amp;id_documento=<%= bean.getId_documento() %>">Disposizione</a></p>
<p id="documento">Disposizione <%= bean.getId_documento() %> <%= h(bean.getNumeroDocumento()) %>: stato lavorazione <%= bean.getFlgStatoLavorazione() %><%
	if (request.getAttribute("articolo") != null) { %>, articolo <%= h(((it.quamezo.art.Articolo) request.getAttribute("articolo")).getNome()) %><% } %></p>
<% if (request.getAttribute("listaRigheDocumento") != null) { %>
<h2>Articoli</h2>
<table id="righe"><tr><th>Riga</th><th>Codice riga</th><th>Descrizione</th><th>Capi</th><th>Mt</th></tr>
<% for (Object o : (Vectumerator<?>) request.getAttribute("listaRigheDocumento")) {
	it.quamezo.contab.RigaDocumento r = (it.quamezo.contab.RigaDocumento) o; %>
<tr><td><%= r.getId_rigaDocumento() %></td><td><%= r.getFlgCodiceRiga() %></td><td><%= h(r.getDescrizioneRiga()) %></td><td><%= r.getNr() %></td><td><%= r.getMt() %></td></tr>
<% } %>
</table>
<h2>Tessuti</h2>
<table id="tessuti"><tr><th>Riga</th><th>Descrizione</th><th>Capi per telo</th></tr>
<% for (Object o : (Vectumerator<?>) request.getAttribute("listaRigheArticoliTessuto")) {
	it.quamezo.contab.RigaDocumento r = (it.quamezo.contab.RigaDocumento) o; %>
<tr><td><%= r.getId_rigaDocumento() %></td><td><%= h(r.getDescrizioneRiga()) %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><%= hd %><%= hid("cmd", "aggiornaCapiTelo", "id_rigaDocumento", r.getId_rigaDocumento()) %><input name="capiPerTeloNew" value="<%= r.getCapiPerTelo() %>" size="4"><button type="submit">Capi per telo</button></form></td></tr>
<% } %>
</table>
<h2>Teli per articolo e tessuto</h2>
<form method="post" action="<%= h(svlt) %>" id="teli"><%= hd %><input type="hidden" name="cmd" value="aggiornaTeliArticoloTessuto">
<label for="id_rigaDocumento">Riga articolo</label><input id="id_rigaDocumento" name="id_rigaDocumento"> <label for="id_rigaDocumento100">Riga tessuto</label><input id="id_rigaDocumento100" name="id_rigaDocumento100">
<label for="numTeliRigaNew">Teli</label><input id="numTeliRigaNew" name="numTeliRigaNew"><button type="submit">Aggiorna teli</button></form>
<% } %>
<form method="post" action="<%= h(svlt) %>"><%= hd %><button type="submit" name="cmd" value="chiudiLavorazioneTaglio">Chiudi lavorazione</button></form>
<% } %>
</body></html>
