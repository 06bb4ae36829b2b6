<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  RiBa batch: the form, its due dates (listaScadenze), the CBI file (_creaFile, its address in retPath) and the PDF.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String hd = hid("id_distintaRiba", bean.get_Id()); %>
<h2>Scadenze</h2>
<% rows(out, "scadenze", request.getAttribute("listaScadenze"), svlt, hd); %>
<form method="post" action="<%= h(svlt) %>" id="creaFile"><%= hd %><button type="submit" name="cmd" value="creaFile">Crea file CBI</button></form>
<% if (request.getAttribute("retPath") != null) { %><p><a id="retPath" href="<%= h(request.getAttribute("retPath")) %>">File</a></p><% } %>
<p><a href="<%= h(svlt) %>?cmd=print&amp;id_distintaRiba=<%= bean.get_Id() %>">Stampa</a></p>
<% } %>
</body></html>
