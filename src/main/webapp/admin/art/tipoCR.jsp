<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ page import="it.quamezo.art.Tipo,it.quamezo.util.Vectumerator" %><%--
  The type tree, one level at a time: the parent (tipoPadre) and its children (list). Each child opens, lists its own
  children, switches a flag (cmd cambiaFlg), moves under another parent (save with id_tipoPadre) or is deleted (act del).
--%><%
	Tipo padre = (Tipo) request.getAttribute("tipoPadre");
	long idPadre = padre == null ? 0 : padre.getId_tipo();
%>
<p><a href="<%= h(svlt) %>?cmd=search">Radice</a><% if (idPadre > 0) { %> | <a href="<%= h(svlt) %>?cmd=search&amp;id_tipoPadre=<%= padre.getId_tipoPadre() %>">Su</a> | <%= h(padre.getDescrizione()) %><% } %></p>
<table id="list"><tr><th></th><th>id_tipo</th><th>descrizione</th><th>ordine</th><th>flgNascondi</th><th>flgEscludiWeb</th><th>Sposta sotto id_tipo</th><th></th></tr>
<% Object l = request.getAttribute("list");
	if (l instanceof Vectumerator) for (Object o : (Vectumerator<?>) l) {
		Tipo t = (Tipo) o;
		long id = t.getId_tipo(); %>
<tr><td><a href="<%= h(svlt) %>?cmd=md&amp;id_tipo=<%= id %>">Apri</a> <a href="<%= h(svlt) %>?cmd=search&amp;id_tipoPadre=<%= id %>">Sottotipi</a></td>
<td><%= id %></td><td><%= h(t.getDescrizione()) %></td><td><%= t.getOrdine() %></td>
<td><a href="<%= h(svlt) %>?cmd=cambiaFlg&amp;flg=flgNascondi&amp;id_tipo=<%= id %>&amp;id_tipoPadre=<%= idPadre %>"><%= t.getFlgNascondi() %></a></td>
<td><a href="<%= h(svlt) %>?cmd=cambiaFlg&amp;flg=flgEscludiWeb&amp;id_tipo=<%= id %>&amp;id_tipoPadre=<%= idPadre %>"><%= t.getFlgEscludiWeb() %></a></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="save"><input type="hidden" name="act" value="save"><input type="hidden" name="id_tipo" value="<%= id %>">
<input name="id_tipoPadre" size="6"><button type="submit">Sposta</button></form></td>
<td><form class="inline" method="post" action="<%= h(svlt) %>" onsubmit="return confirm('Cancellare?')"><input type="hidden" name="cmd" value="delete"><input type="hidden" name="act" value="del">
<input type="hidden" name="id_tipo" value="<%= id %>"><input type="hidden" name="id_tipoPadre" value="<%= idPadre %>"><button type="submit">Cancella</button></form></td></tr>
<% } %>
</table>
<h2>Nuovo sottotipo</h2>
<form method="post" action="<%= h(svlt) %>" id="nuovo"><input type="hidden" name="cmd" value="save"><input type="hidden" name="act" value="save"><input type="hidden" name="id_tipo" value="0">
<input type="hidden" name="id_tipoPadre" value="<%= idPadre %>"><label for="descrizione">descrizione</label><input id="descrizione" name="descrizione"> <label for="descrizione_it">descrizione_it</label><input id="descrizione_it" name="descrizione_it"><button type="submit">Salva</button></form>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="ordinaAlfabetico"><button type="submit">Ordina alfabeticamente</button></form>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="indici"><label><input type="checkbox" name="flgRicalcolaTag" value="1"> tag</label>
<label><input type="checkbox" name="flgRicalcolaArticoli" value="1"> articoli</label><button type="submit">Ricalcola gli indici</button></form>
</body></html>
