<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  A contract (ContrattoSvlt): its form, and its SMS (crea1CodaSmsD, after saving the form's data).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<form method="post" action="<%= h(svlt) %>" id="sms"><input type="hidden" name="cmd" value="crea1CodaSmsD"><input type="hidden" name="id_contratto" value="<%= h(bean.get_Id()) %>">
<button type="submit">Metti in coda l'SMS di avviso</button></form>
<% } %>
</body></html>
