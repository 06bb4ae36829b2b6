<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Import dei listini dei fornitori e feed Google: un modulo per comando, poi gli articoli trovati.
--%><%@ page import="it.quamezo.art.Articolo,it.quamezo.util.Vectumerator" %>
<h2>Import da file (.csv, Cgross .zip)</h2>
<% for (String c : new String[] { "importArticoliEsprinet", "importArticoliBrevi", "importArticoliDatamatic", "importArticoliLogicom",
		"importArticoliFlexit", "importArticoliCgrossWeb" }) { %>
<form method="post" enctype="multipart/form-data" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= c %>">
<label><%= c %></label><input type="file" name="fileNameOnServer_1"><button type="submit">Importa</button></form>
<% } %>
<h2>Import dal fornitore (indirizzo, FTP, posta)</h2>
<% for (String c : new String[] { "importArticoliCgross", "importArticoliDatamaticMail", "importArticoliLogicomMail", "importArticoliFlexitMail",
		"importListinoIngramMicro", "importDispoIngramMicro", "importSiaeIngramMicro" }) { %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= c %>"><button type="submit"><%= c %></button></form>
<% } %>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="importRunner">
<label>importRunner (0 listino, 1 schede)</label><input name="flgTipoImportRunner" value="0"><button type="submit">Importa</button></form>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="importBestit">
<label>importBestit (0 listino, 1 schede)</label><input name="flgTipoImportBestit" value="0"><button type="submit">Importa</button></form>
<h2>Web</h2>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="sendGoogleXml"><button type="submit">Invia feed Google</button></form>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="creaSitemapsStandard"><button type="submit">Crea sitemaps</button></form>
<% Object listObj = request.getAttribute("list");
	if (listObj instanceof Vectumerator) {
		Vectumerator<?> list = (Vectumerator<?>) listObj; %>
<h2>Articoli</h2>
<table id="list"><tr><th>codice</th><th>nome</th><th>EAN</th><th>marca</th><th>categoria import</th><th>quantita</th><th>costo netto</th><th>prezzo</th><th>codici alternativi</th><th>import</th></tr>
<% while (list.hasMoreElements()) {
	Articolo a = (Articolo) list.nextElement(); %>
<tr><td><a href="<%= h(svlt + "?cmd=md&id_articolo=" + a.getId_articolo()) %>"><%= h(a.getCodice()) %></a></td><td><%= h(a.getNome()) %></td>
<td><%= h(a.getCodiceEan()) %></td><td><%= h(a.getMarca().getDescrizione()) %></td><td><%= h(a.getCategoriaImport()) %></td>
<td><%= a.getQuantita() %></td><td><%= a.getCostoNetto() %></td><td><%= a.getPrezzoBase() %></td><td><%= h(a.getCodiciAlternativi()) %></td>
<td><%= h(a.getModImportazione()) %></td></tr>
<% } %>
</table>
<p><%= list.getTotNumberOfRecords() %> righe</p>
<% } %>
</body></html>
