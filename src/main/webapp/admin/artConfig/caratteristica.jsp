<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  The characteristic's types (listaCTipi): add one (cmd addTipo, or addRows act addTipo), remove one (addRows act delTipo).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String idc = h(bean.get_Id()); %>
<h2>Tipi</h2>
<table id="tipi"><tr><th>id_tipo</th><th>Tipo</th><th></th></tr><%
	Object ct = request.getAttribute("listaCTipi");
	if (ct instanceof Vectumerator) {
		for (Object o : (Vectumerator<?>) ct) {
			it.quamezo.art.CTipo c = (it.quamezo.art.CTipo) o; %>
<tr><td><%= c.getId_tipo() %></td><td><%= h(c.getTipo().getDescrizione()) %></td><td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="delTipo">
<input type="hidden" name="id_caratteristica" value="<%= idc %>"><input type="hidden" name="id_tipo" value="<%= c.getId_tipo() %>"><button type="submit">Togli</button></form></td></tr><% } } %>
</table>
<form method="post" action="<%= h(svlt) %>" id="addTipo"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="addTipo"><input type="hidden" name="id_caratteristica" value="<%= idc %>">
<label for="id_tipoAdd">id_tipo</label><input id="id_tipoAdd" name="id_tipo"><button type="submit">Aggiungi</button></form>
<% } %>
</body></html>
