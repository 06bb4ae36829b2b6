<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Document category: the form, then its print types, added (_addTipoStampa) and removed (_delTipoStampa).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String ht = hid("id_tipologiaDocumento", bean.get_Id()); %>
<h2>Tipi di stampa</h2>
<% rows(out, "tipiStampa", request.getAttribute("listaStampeByTipologiaDocumento"), svlt, ht, "cmd=delTipoStampa=Togli"); %>
<form method="post" action="<%= h(svlt) %>" id="tipoStampa"><%= ht %><select name="id_tipoStampaDocumento"><option value="0"></option><%
	for (Object o : (Vectumerator<?>) request.getAttribute("listaTipoStampaDocumento")) { DBAdapter t = (DBAdapter) o; %><option value="<%= t.get_Id() %>"><%= h(t.getDescrizione()) %></option><% } %></select>
<button type="submit" name="cmd" value="addTipoStampa">Aggiungi</button></form>
<% } %>
</body></html>
