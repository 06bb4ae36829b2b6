<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Due dates: each one is selected or deselected as its box is ticked (_selezionaScadenza, _deselezionaScadenza);
  the selected ones go into a new RiBa batch of the bank chosen (_creaDistinta, scadenzeSelezionate "id;id;").
--%>
<h2>Crea distinta</h2>
<form method="post" action="<%= h(svlt) %>" id="distinta" onsubmit="var s='';document.querySelectorAll('input.scad:checked').forEach(function(c){s+=c.value+';'});this.scadenzeSelezionate.value=s">
<input type="hidden" name="cmd" value="creaDistinta"><input type="hidden" name="scadenzeSelezionate" value="">
<% if (listObj instanceof Vectumerator) {
	Vectumerator<?> scad = (Vectumerator<?>) listObj;
	scad.moveFirst();
	while (scad.hasMoreElements()) {
		it.quamezo.contab.DocumentoScadenza s = (it.quamezo.contab.DocumentoScadenza) scad.nextElement(); %>
<div><label><input type="checkbox" class="scad" value="<%= s.getId_documentoScadenza() %>"<%= s.getFlgScadenzaSelezionata() == 1 ? " checked" : "" %>
 onchange="fetch('<%= h(svlt) %>?cmd=' + (this.checked ? 'selezionaScadenza' : 'deselezionaScadenza') + '&id_documentoScadenza=' + this.value)">
<%= fmt(s.getDataScadenza()) %> <%= s.getImportoScadenza() %> (documento <%= s.getId_documento() %>)</label></div>
<% } } %>
<div><label for="id_banca">Banca</label><select id="id_banca" name="id_banca"><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaBanche")) { DBAdapter b = (DBAdapter) o; %><option value="<%= b.get_Id() %>"><%= h(b.getDescrizione()) %></option><% } %></select></div>
<div><label for="dataPresentazione">dataPresentazione</label><input id="dataPresentazione" name="dataPresentazione"></div>
<div><label for="flgAccorpaScadenze">flgAccorpaScadenze</label><input id="flgAccorpaScadenze" name="flgAccorpaScadenze" value="0"></div>
<button type="submit">Crea distinta</button></form>
</body></html>
