<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/listTable.jspf" %><%--
  Stock movements: the search, its CSV (_creaReportCsv, on the criteria of the last search; flgTipoReport 1 the
  compact one of a report search), the enquiries on one article (_interrogazione2 its supplier orders,
  _interrogazione3, viewM its balances by variant) and the rebuild of the ordered-goods warehouse (_aggiustaOrdini).
--%>
<p><a id="creaReportCsv" href="<%= h(svlt) %>?cmd=creaReportCsv">File CSV</a> | <a href="<%= h(svlt) %>?cmd=creaReportCsv&amp;flgTipoReport=1">File CSV compatto</a></p>
<form method="get" action="<%= h(svlt) %>" id="interrogazione"><label for="id_articoloI">Articolo (id_articolo)</label><input id="id_articoloI" name="id_articolo">
<button type="submit" name="cmd" value="interrogazione2">Ordini a fornitore</button> <button type="submit" name="cmd" value="interrogazione3">Ordinato</button>
<button type="submit" name="cmd" value="viewM">Saldi per variante</button></form>
<form method="post" action="<%= h(svlt) %>" id="aggiustaOrdini"><button type="submit" name="cmd" value="aggiustaOrdini">Ricalcola il magazzino ordinato</button></form>
</body></html>
