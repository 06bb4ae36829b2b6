<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  A price list (ListinoSvlt): its form, then its price rows by category (LT), by article (LA) and
  by article variant (LAV), each added, changed and removed with the addRows acts.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String ha = hid("cmd", "addRows", "id_listino", bean.get_Id()); %>
<h2>Prezzi per categoria</h2>
<% rows(out, "listinoTipo", request.getAttribute("listaLT"), svlt, ha, "act=modLT=Modifica", "act=delLT=Togli");
	form(out, "lt", it.quamezo.anag.ListinoTipo.class, request.getAttribute("listinoTipo"), svlt, ha, "act=addLT=Salva"); %>
<h2>Prezzi per articolo</h2>
<% rows(out, "listinoArticolo", request.getAttribute("listaLA"), svlt, ha, "act=modListinoArticolo=Modifica", "act=delListinoArticolo=Togli");
	form(out, "la", it.quamezo.anag.ListinoArticolo.class, request.getAttribute("listinoArticolo"), svlt, ha, "act=addListinoArticolo=Salva"); %>
<h2>Prezzi per variante</h2>
<% rows(out, "listinoArticoloVariante", request.getAttribute("listaLAV"), svlt, ha, "act=modListinoArticoloVariante=Modifica", "act=delListinoArticoloVariante=Togli"); %>
<form method="post" action="<%= h(svlt) %>" id="lav"><%= ha %><%
	for (String n : new String[] { "id_articoloV", "id_articoloVarianteV", "prezzoLAV", "percLAV", "percLAV1", "percLAV2", "percLAV3", "dataScadenzaOffertaLAV", "prezzoOffertaLAV" }) { %>
<div><label for="<%= n %>"><%= n %></label><input id="<%= n %>" name="<%= n %>"></div><% } %>
<button type="submit" name="act" value="addListinoArticoloVariante">Salva</button></form>
<% } %>
</body></html>
