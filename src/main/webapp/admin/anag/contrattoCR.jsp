<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Contracts (ContrattoSvlt): the list, then the SMS queue of one contract (crea1CodaSmsCR) or of
  every contract the criteria find (creaCodaSms).
--%><% if (cr != null) { %>
<h2>Code SMS</h2>
<form method="post" action="<%= h(svlt) %>" id="sms1"><input type="hidden" name="cmd" value="crea1CodaSmsCR">
<label for="id_contrattoSms">id_contratto</label><input id="id_contrattoSms" name="id_contratto"><button type="submit">Metti in coda l'SMS</button></form>
<form method="post" action="<%= h(svlt) %>" id="smsCR"><input type="hidden" name="cmd" value="creaCodaSms"><input type="hidden" name="searchTxt" value="<%= h(cr.getSearchTxt()) %>"><%
	for (Field f : fields(cr.getClass(), CRAdapter.class)) { %><input type="hidden" name="<%= h(f.getName()) %>" value="<%= h(fmt(value(cr, f))) %>"><% } %>
<button type="submit">SMS a tutti i contratti trovati</button></form>
<% } %>
</body></html>
