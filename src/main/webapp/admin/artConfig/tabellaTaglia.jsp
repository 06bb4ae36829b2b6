<% request.setAttribute("_upload", "img1"); %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  The table's measures (listaMisure: addRows act addMisure / delMisure) and its articles (listaArticoli: act addArticolo / delArticolo).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String idt = h(bean.get_Id()); %>
<h2>Misure</h2>
<table id="misure"><tr><th>ordine</th><th>tagliaLettere</th><th>tagliaNum</th><th>toraceCm</th><th>vitaCm</th><th></th></tr><%
	Object lm = request.getAttribute("listaMisure");
	if (lm instanceof Vectumerator) for (Object o : (Vectumerator<?>) lm) {
		it.quamezo.art.TagliaMisure m = (it.quamezo.art.TagliaMisure) o; %>
<tr><td><%= m.getOrdine() %></td><td><%= h(m.getTagliaLettere()) %></td><td><%= h(m.getTagliaNum()) %></td><td><%= h(m.getToraceCm()) %></td><td><%= h(m.getVitaCm()) %></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="delMisure"><input type="hidden" name="id_tabellaTaglia" value="<%= idt %>">
<input type="hidden" name="id_tagliaMisure" value="<%= m.getId_tagliaMisure() %>"><button type="submit">Togli</button></form></td></tr><% } %>
</table>
<form method="post" action="<%= h(svlt) %>" id="addMisure"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="addMisure"><input type="hidden" name="id_tabellaTaglia" value="<%= idt %>">
<% for (String f : new String[] { "tagliaLettere", "tagliaNum", "toraceCm", "vitaCm" }) { %><label for="<%= f %>"><%= f %></label><input id="<%= f %>" name="<%= f %>" size="6"> <% } %><button type="submit">Aggiungi</button></form>
<h2>Articoli</h2>
<ul id="articoli"><%
	Object la = request.getAttribute("listaArticoli");
	if (la instanceof Vectumerator) for (Object o : (Vectumerator<?>) la) {
		it.quamezo.art.Articolo a = (it.quamezo.art.Articolo) o; %>
<li><%= a.getId_articolo() %> <%= h(a.getNome()) %> <form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="delArticolo">
<input type="hidden" name="id_tabellaTaglia" value="<%= idt %>"><input type="hidden" name="id_articolo" value="<%= a.getId_articolo() %>"><button type="submit">Togli</button></form></li><% } %>
</ul>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="addRows"><input type="hidden" name="act" value="addArticolo"><input type="hidden" name="id_tabellaTaglia" value="<%= idt %>">
<label for="id_articoloAdd">id_articolo</label><input id="id_articoloAdd" name="id_articolo"><button type="submit">Aggiungi</button></form>
<% } %>
</body></html>
