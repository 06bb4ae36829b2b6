<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  Public tariffs and options (Tariffa.abl or Opzione.abl, cmd=detail or search): the tariffs of
  "list" and the options of "listaOpzioni", each linked to its detail.
--%><%
	String[][] lists = { { "list", request.getServletPath().startsWith("/Opzione") ? "Opzione" : "Tariffa" }, { "listaOpzioni", "Opzione" } };
	for (String[] l : lists) {
		Object o = request.getAttribute(l[0]);
		if (!(o instanceof it.quamezo.util.Vectumerator)) continue; %>
<h2><%= l[1] %></h2><table id="<%= l[0] %>"><%
		it.quamezo.util.Vectumerator<?> v = (it.quamezo.util.Vectumerator<?>) o;
		v.moveFirst();
		while (v.hasMoreElements()) {
			it.quamezo.db.DBAdapter r = (it.quamezo.db.DBAdapter) v.nextElement();
			String titolo = r instanceof it.quamezo.tarop.Tariffa ? ((it.quamezo.tarop.Tariffa) r).getTitolo() : ((it.quamezo.tarop.Opzione) r).getTitolo();
			String costo = r instanceof it.quamezo.tarop.Tariffa ? ((it.quamezo.tarop.Tariffa) r).getCosto() : ((it.quamezo.tarop.Opzione) r).getCosto(); %>
<tr><td><a href="<%= ctx %>/<%= r instanceof it.quamezo.tarop.Tariffa ? "Tariffa" : "Opzione" %>.abl?cmd=md&amp;<%= r.get_IdName() %>=<%= r.get_Id() %>"><%= h(titolo) %></a></td><td><%= h(costo) %></td></tr><% } %>
</table><% } %>
</body></html>
