<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Document rows: the list and the CSV of the rows the last search found (_creaReportCsv; flgTipoReport 1 the compact one).
--%><% if (cr != null) { %><p><a href="<%= h(svlt) %>?cmd=creaReportCsv">Righe (CSV)</a> | <a href="<%= h(svlt) %>?cmd=creaReportCsv&amp;flgTipoReport=1">Righe (CSV compatto)</a></p><% } %>
</body></html>
