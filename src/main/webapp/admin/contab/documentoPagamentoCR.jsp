<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Payments: the search, its report (_printReport, PDF) and CSV (_creaFileCvs), both on the criteria of the
  last search; a customer's documents to record payments on (_loadLista).
--%>
<p><a id="printReport" href="<%= h(svlt) %>?cmd=printReport">Stampa</a> | <a id="creaFileCvs" href="<%= h(svlt) %>?cmd=creaFileCvs">File CSV</a></p>
<form method="post" action="<%= h(svlt) %>" id="loadLista"><label for="id_clifor">Pagamenti del cliente (id_clifor)</label><input id="id_clifor" name="id_clifor">
<button type="submit" name="cmd" value="loadLista">Apri</button></form>
</body></html>
