<%@ include file="/WEB-INF/jsp/documento.jspf" %><% String listName = "listaDocGen"; %>
<h2>listaDocGen</h2>
<%@ include file="/WEB-INF/jsp/vlist.jspf" %><%--
  The documents to generate (_creaDocFigliS): from one document (id_documentoR, for its customer or a supplier,
  id_cliforR) or from every document of the type (id_tipoDocumento), of the type chosen (id_tipoDocumentoF), by _creaDocFigli.
--%><% Vectumerator<Object> tipiFigli = new Vectumerator<Object>();
	if (request.getAttribute("listaDocGen") instanceof Vectumerator)
		for (Object o : (Vectumerator<?>) request.getAttribute("listaDocGen"))
			tipiFigli.add(((it.quamezo.contab.DocPrel) o).getTipoDocumento()); %>
<form method="post" action="<%= h(svlt) %>" id="creaDocFigli"><input type="hidden" name="cmd" value="creaDocFigli">
<% if (doc != null && doc.getId_documento() > 0) { %><input type="hidden" name="id_documentoR" value="<%= doc.getId_documento() %>">
<div><label for="id_cliforR">id_cliforR</label><select id="id_cliforR" name="id_cliforR"><option value="<%= doc.getId_clifor() %>"><%= h(doc.getClifor().getDescrizione()) %></option><%
	if (request.getAttribute("listaFornitori") instanceof Vectumerator)
		for (Object o : (Vectumerator<?>) request.getAttribute("listaFornitori")) { %><option value="<%= ((DBAdapter) o).get_Id() %>"><%= h(((DBAdapter) o).getDescrizione()) %></option><% } %></select></div>
<% } else { %><input type="hidden" name="id_tipoDocumento" value="<%= h(request.getParameter("id_tipoDocumento")) %>"><input type="hidden" name="theForm" value="ricerca">
<% } %><div><label>id_tipoDocumentoF</label><%= selectId("id_tipoDocumentoF", tipiFigli, tipiFigli.isEmpty() ? 0 : ((DBAdapter) tipiFigli.get(0)).get_Id()) %></div>
<div><label>flgTipoGenerazione</label><select name="flgTipoGenerazione"><option value="0">Righe del documento</option><option value="1">Unica riga con il totale</option></select></div>
<button type="submit">Crea i documenti</button></form>
</body></html>
