<% request.setAttribute("listaUserProfile", request.getAttribute("listaProfiliUtente")); %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  The user's form, then the forms of UsersSvlt's acts on a stored user: a grant (addRows
  addAccess/delAccess: id_access, grantType), an access group (addAccessGroup/delAccessGroup:
  id_accessGroup), the logs (delLog), its customers (addUserCliente: id_cliforU; delUserCliente).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String idu = h(bean.get_Id()); %>
<h2>Permessi</h2>
<form method="post" action="<%= h(svlt) %>" id="access"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="id_users" value="<%= idu %>">
<label for="id_access">Tabella o permesso</label><input id="id_access" name="id_access">
<select name="grantType"><option value="1">1 lettura</option><option value="2">2 modifica</option><option value="3">3 inserimento</option><option value="4">4 cancellazione</option></select>
<button type="submit" name="act" value="addAccess">Aggiungi</button> <button type="submit" name="act" value="delAccess">Togli</button></form>
<h2>Gruppi di permessi</h2>
<form method="post" action="<%= h(svlt) %>" id="accessGroup"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="id_users" value="<%= idu %>">
<select name="id_accessGroup"><option value="0"></option><%
	Object groups = request.getAttribute("listaAccessGroup");
	if (groups instanceof Vectumerator) {
		Vectumerator<?> g = (Vectumerator<?>) groups;
		g.moveFirst();
		while (g.hasMoreElements()) {
			DBAdapter o = (DBAdapter) g.nextElement(); %><option value="<%= h(o.get_Id()) %>"><%= h(o.getDescrizione()) %></option><% } } %></select>
<button type="submit" name="act" value="addAccessGroup">Aggiungi</button> <button type="submit" name="act" value="delAccessGroup">Togli</button></form>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="delLog"><input type="hidden" name="id_users" value="<%= idu %>"><button type="submit">Cancella i log</button></form>
<p><a href="<%= h(svlt) %>?cmd=print&amp;act=lblBc&amp;id_users=<%= idu %>">Etichetta</a> | <a href="<%= h(svlt) %>?cmd=print&amp;act=lblUser&amp;id_users=<%= idu %>">Etichetta utente</a></p>
<h2>Clienti</h2>
<table id="userClifor"><tr><th>id_clifor</th><th></th></tr><%
	Object ucs = request.getAttribute("listaUserClifor");
	if (ucs instanceof Vectumerator) {
		Vectumerator<?> l = (Vectumerator<?>) ucs;
		l.moveFirst();
		while (l.hasMoreElements()) {
			it.quamezo.anag.UserClifor uc = (it.quamezo.anag.UserClifor) l.nextElement(); %>
<tr><td><%= uc.getId_clifor() %></td><td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="delUserCliente">
<input type="hidden" name="id_users" value="<%= idu %>"><input type="hidden" name="id_userClifor" value="<%= uc.getId_userClifor() %>"><button type="submit">Togli</button></form></td></tr><% } } %>
</table>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="addUserCliente"><input type="hidden" name="id_users" value="<%= idu %>">
<label for="id_cliforU">id_clifor</label><input id="id_cliforU" name="id_cliforU"><button type="submit">Aggiungi</button></form>
<% } %>
</body></html>
