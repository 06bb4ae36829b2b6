<% request.setAttribute("_acts", "1"); %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %>
<% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<p><a href="<%= h(svlt) %>?cmd=search&amp;id_tipoPadre=<%= h(bean.get_Id()) %>">Sottotipi</a></p>
<% } %>
</body></html>
