<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Piece notes (BollaPezzaSvlt): the pieces found (above), a piece shown and changed (_mostraPezza), the delivery
  notes made from a list of pieces (_generaDocumento).
--%>
<h2>Pezza</h2>
<form method="get" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="mostraPezza"><label for="id_lavPezza">id_lavPezza</label><input id="id_lavPezza" name="id_lavPezza"><button type="submit">Mostra</button></form>
<h2>Genera documento</h2>
<form method="post" action="<%= h(svlt) %>" id="genera"><input type="hidden" name="cmd" value="generaDocumento">
<div><label for="id_lavPezze">Pezze (id_lavPezza, separati da virgola)</label><input id="id_lavPezze" name="id_lavPezze"></div>
<div><label for="id_tipoDocumento">Tipo documento</label><select id="id_tipoDocumento" name="id_tipoDocumento"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaTipiDocumento")) { DBAdapter t = (DBAdapter) o; %><option value="<%= t.get_Id() %>"><%= h(t.getDescrizione()) %></option><% } %></select></div>
<div><label for="dataEmissioneDocumento">Data</label><input id="dataEmissioneDocumento" name="dataEmissioneDocumento"></div>
<div><label for="searchTxtG">Riferimento</label><input id="searchTxtG" name="searchTxt"></div>
<button type="submit">Genera</button></form>
<% if (request.getAttribute("listaDocumenti") != null) { %>
<h2>Documenti generati</h2>
<table id="documenti"><% for (Object o : (Vectumerator<?>) request.getAttribute("listaDocumenti")) { it.quamezo.contab.Documento d = (it.quamezo.contab.Documento) o; %>
<tr><td><%= d.getId_documento() %></td><td><%= h(d.getNumeroDocumento()) %></td><td><a href="<%= ctx %>/admin/lav/LavPezza.abl?cmd=printDoc&amp;id_documento=<%= d.getId_documento() %>">PDF</a></td></tr><% } %></table>
<% } %>
</body></html>
