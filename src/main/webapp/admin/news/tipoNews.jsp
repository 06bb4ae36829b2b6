<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  A news type, then on a stored one its description in Italian (descrizione_it).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<form method="post" action="<%= h(svlt) %>" id="testi"><input type="hidden" name="cmd" value="save"><input type="hidden" name="id_tipoNews" value="<%= h(bean.get_Id()) %>">
<label for="descrizione_it">descrizione</label><input id="descrizione_it" name="descrizione_it" value="<%= h(bean.getDescrizione()) %>" size="60"><button type="submit">Salva</button></form>
<% } %>
</body></html>
