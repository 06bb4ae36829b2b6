<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %>
<% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<% for (String c : new String[] { "duplicaAutomator", "eseguiAutomator" }) { %>
<form class="inline" method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= c %>"><input type="hidden" name="id_wwwAutomator" value="<%= bean.get_Id() %>"><button type="submit"><%= c %></button></form>
<% } %>
<% } %>
</body></html>
