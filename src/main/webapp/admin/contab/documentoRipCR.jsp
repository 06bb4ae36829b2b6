<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Repairs: the list and the CSV of the repairs the last search found (_creaReportCsvRiparazioni).
--%><% if (cr != null) { %><p><a href="<%= h(svlt) %>?cmd=creaReportCsvRiparazioni">Riparazioni (CSV)</a></p><% } %>
</body></html>
