<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The automator's rules in their order: each gives the articles it matches (search text, import
  category, public price from) a type, a markup and the Google flag.
--%><%@ page import="it.quamezo.cc.WwwAutomator,it.quamezo.util.Vectumerator" %>
<p><a href="<%= h(svlt) %>?cmd=ni">Nuovo</a></p>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="eseguiAutomatorFullCR"><button type="submit">Esegui tutte</button></form>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="ripristinoOrdine"><button type="submit">Ripristina ordine</button></form>
<% Object listObj = request.getAttribute("list");
	if (listObj instanceof Vectumerator) {
		Vectumerator<?> list = (Vectumerator<?>) listObj; %>
<table id="list"><tr><th>ordine</th><th>regola</th><th>tipo</th><th>ricarico</th><th>google</th><th>abilita</th><th>ultima esecuzione</th><th></th></tr>
<% while (list.hasMoreElements()) {
	WwwAutomator a = (WwwAutomator) list.nextElement(); %>
<tr><td><%= a.getOrdine() %></td><td><a href="<%= h(svlt + "?cmd=md&id_wwwAutomator=" + a.getId_wwwAutomator()) %>"><%= h(a.getDescrizione()) %></a></td>
<td><%= h(a.getTipo().getDescrizione()) %></td><td><%= a.getRicarico() %></td><td><%= a.getFlgGoogle() %></td><td><%= a.getFlgAbilita() %></td><td><%= h(a.getUltimaEsecuzione()) %></td>
<td><% for (String c : new String[] { "spostaSu", "spostaGiu" }) { %><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= c %>"><input type="hidden" name="id_wwwAutomatorSposta" value="<%= a.getId_wwwAutomator() %>"><button type="submit"><%= c %></button></form><% } %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="eseguiAutomatorCR"><input type="hidden" name="id_wwwAutomator" value="<%= a.getId_wwwAutomator() %>"><button type="submit">Esegui</button></form></td></tr>
<% } %>
</table>
<p><%= list.getTotNumberOfRecords() %> righe</p>
<% } %>
</body></html>
