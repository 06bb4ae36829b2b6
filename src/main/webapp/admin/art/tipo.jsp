<% request.setAttribute("_acts", "1"); %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %>
<% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<p><a href="<%= h(svlt) %>?cmd=search&amp;id_tipoPadre=<%= h(bean.get_Id()) %>">Sottotipi</a></p>
<form method="post" action="<%= h(svlt) %>" id="ebaySuggestion"><input type="hidden" name="cmd" value="ebaySuggestion"><input type="hidden" name="id_tipo" value="<%= h(bean.get_Id()) %>"><label for="ebayQuery">query</label><input id="ebayQuery" name="query"><button type="submit">Categoria eBay suggerita</button></form>
<% } %>
</body></html>
