<% request.setAttribute("_upload", "img1"); %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %>
<% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) { %>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="aggiornaIndiciTipo"><input type="hidden" name="id_marca" value="<%= h(bean.get_Id()) %>"><button type="submit">Aggiorna gli indici dei tipi della marca</button></form>
<% } %>
</body></html>
