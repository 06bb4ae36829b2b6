<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %>
<%-- The season's description is kept by language (DESC_TXT_LANG), saved from descrizione_it with the form above. --%>
<% if (bean != null) { %>
<div><label for="descrizione_it">descrizione_it</label><input form="bean" id="descrizione_it" name="descrizione_it" value="<%= h(bean.getDescrizione("it")) %>"></div>
<% } %>
</body></html>
