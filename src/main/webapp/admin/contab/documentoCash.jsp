<%@ include file="/WEB-INF/jsp/documento.jspf" %><%--
  Till receipt (typology 100, suffissoPD "Cash"): the document page, then the till's acts (cmd=print, act=
  stampaScontrinoESalva, chiudiScontrinoESalva, stampaScontrinoNonFiscale, ristampaScontrino, apriCassa,
  stampaReportFinanziario, stampaReportGiornaliero) and the receipt's document for a customer (generaDocumentoDaScontrino).
--%><% if (doc != null && doc.getId_documento() > 0) {
	String hc = "<input type=\"hidden\" name=\"id_documento\" value=\"" + doc.getId_documento() + "\"><input type=\"hidden\" name=\"id_tipoDocumento\" value=\""
			+ doc.getId_tipoDocumento() + "\">";
	String oper = selectId("id_oper", request.getAttribute("listaOperatori"), doc.getId_users()); %>
<h2>Cassa</h2>
<ul id="cassa">
<li><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="print"><%= hc %><%= oper %>
 <button type="submit" name="act" value="stampaScontrinoESalva">Salva e stampa lo scontrino</button> <button type="submit" name="act" value="chiudiScontrinoESalva">Salva e chiudi lo scontrino</button>
 <button type="submit" name="act" value="stampaScontrinoNonFiscale">Scontrino non fiscale</button></form></li>
<li><a href="<%= h(svlt + "?cmd=print&act=ristampaScontrino&id_documento=" + doc.getId_documento()) %>">Ristampa lo scontrino</a></li>
<li><a href="<%= h(svlt + "?cmd=print&act=apriCassa") %>">Apri la cassa</a> | <a href="<%= h(svlt + "?cmd=print&act=stampaReportGiornaliero") %>">Report giornaliero</a>
 | <a href="<%= h(svlt + "?cmd=print&act=stampaReportFinanziario") %>">Report finanziario</a></li>
<li><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="generaDocumentoDaScontrino"><%= hc %><%= oper %>
 <input name="id_cliforListino" value="<%= doc.getId_cliforListino() > 0 ? String.valueOf(doc.getId_cliforListino()) : "" %>" size="6" placeholder="id cliente">
 <%= selectId("flgEmettiFatturaScontrino", request.getAttribute("listaTipoDocumento"), doc.getFlgEmettiFatturaScontrino()) %><select name="flgTipoCreazione"><option value="0">Righe dello scontrino</option><option value="1">Unica riga con il totale</option></select>
 <button type="submit">Genera documento</button></form></li>
</ul>
<% } %>
</body></html>
