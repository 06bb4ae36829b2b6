<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The ordered quantity of an article (_interrogazione3): its balances by variant and its supplier orders, and the
  rebuild of the ordered-goods warehouse from the open orders (_aggiustaOrdini).
--%><% long idArt = ((it.quamezo.contab.MovimentoCR) request.getAttribute("CR")).getId_articolo(); %>
<p>Articolo <%= idArt %>: <a href="<%= h(svlt) %>?cmd=viewM&amp;id_articolo=<%= idArt %>">saldi per variante</a> |
<a href="<%= h(svlt) %>?cmd=interrogazione2&amp;id_articolo=<%= idArt %>">ordini a fornitore</a></p>
<form method="post" action="<%= h(svlt) %>" id="aggiustaOrdini"><button type="submit" name="cmd" value="aggiustaOrdini">Ricalcola il magazzino ordinato</button></form>
</body></html>
