<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%--
  What to produce (DaProdurreSvlt gives the page no data): each fabric-colour row of a weaving order (document
  typology 200) not yet finished (processing state below 100), with the metres ordered, those woven
  (its pieces) and the metres still to produce.
--%><% it.quamezo.contab.RigaDocumento rd = new it.quamezo.contab.RigaDocumento((it.quamezo.db.ApplParmFull) request.getAttribute("_apFull"));
	java.sql.PreparedStatement ps = rd.getConn().prepareStatement("select A.* from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS D on A.id_documento=D.id_documento"
		+ " inner join TIPO_DOCUMENTO AS T on D.id_tipoDocumento=T.id_tipoDocumento inner join TIPOLOGIA_DOCUMENTO AS G on T.id_tipologiaDocumento=G.id_tipologiaDocumento"
		+ " where G.codice=? and A.id_articoloTessutoColore>0 and A.flgStatoLavorazioneRiga<? order by A.id_articoloTessuto, A.id_articoloTessutoColore, A.id_rigaDocumento");
	ps.setLong(1, 200);
	ps.setLong(2, 100); %>
<table id="daProdurre"><tr><th>Documento</th><th>Tessuto</th><th>id_colore</th><th>Ordinato mt</th><th>Tessuto mt</th><th>Da produrre mt</th></tr>
<% for (Object o : rd.findRows(ps, 0, 0)) {
	it.quamezo.contab.RigaDocumento r = (it.quamezo.contab.RigaDocumento) o;
	double fatto = 0;
	for (Object p : new it.quamezo.tex.lav.LavPezza(r.getApFull()).findByRigaDocumento(r.getId_rigaDocumento()))
		fatto += ((it.quamezo.tex.lav.LavPezza) p).getMtPezza();
	it.quamezo.tex.anag.ArticoloTessutoColore atc = new it.quamezo.tex.anag.ArticoloTessutoColore(r.getApFull());
	atc.findByPrimaryKey(r.getId_articoloTessutoColore()); %>
<tr><td><a href="<%= ctx %>/admin/lav/LavTessitura.abl?cmd=md&amp;id_documento=<%= r.getId_documento() %>"><%= r.getId_documento() %></a></td>
<td><%= h(atc.getArticoloTessuto().getDescrizione()) %></td><td><%= atc.getId_colore() %></td><td><%= r.getMt() %></td><td><%= fatto %></td><td><%= Math.max(0, r.getMt() - fatto) %></td></tr>
<% } %>
</table>
</body></html>
