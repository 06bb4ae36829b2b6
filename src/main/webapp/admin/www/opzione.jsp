<% request.setAttribute("listaCategoriaOpzione", request.getAttribute("listaCategorieOpzioni")); %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  An option (its category a choice), then on a stored option the articles (phones) it applies
  to: addRows act addTelefono (id_articolo, descrizioneOA) and delTelefono (id_opzioneArticolo).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String ido = h(bean.get_Id()); %>
<h2>Telefoni</h2>
<table id="telefoni"><tr><th>id_articolo</th><th>descrizioneOA</th><th></th></tr><%
	Vectumerator<?> tel = (Vectumerator<?>) request.getAttribute("listaTelefoni");
	while (tel != null && tel.hasMoreElements()) {
		it.quamezo.tarop.OpzioneArticolo t = (it.quamezo.tarop.OpzioneArticolo) tel.nextElement(); %>
<tr><td><%= t.getId_articolo() %></td><td><%= h(t.getDescrizioneOA()) %></td><td><form class="inline" method="post" action="<%= h(svlt) %>">
<input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="delTelefono"><input type="hidden" name="id_opzione" value="<%= ido %>">
<input type="hidden" name="id_opzioneArticolo" value="<%= t.getId_opzioneArticolo() %>"><button type="submit">Togli</button></form></td></tr><% } %>
</table>
<form method="post" action="<%= h(svlt) %>" id="telefono"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="addTelefono"><input type="hidden" name="id_opzione" value="<%= ido %>">
<label for="id_articolo">id_articolo</label><input id="id_articolo" name="id_articolo" size="8"> <label for="descrizioneOA">descrizione</label><input id="descrizioneOA" name="descrizioneOA">
<button type="submit">Aggiungi</button></form>
<% } %>
</body></html>
