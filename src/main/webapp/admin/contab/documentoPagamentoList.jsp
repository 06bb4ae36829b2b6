<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%--
  A customer's payments by document (listaPagamenti), and new payments saved together (_savePagamenti):
  listaDocumenti "id_documento,importo,tipoIncasso|...", with the date and payment type they share.
--%>
<% rows(out, "pagamenti", request.getAttribute("listaPagamenti"), svlt, ""); %>
<form method="post" action="<%= h(svlt) %>" id="savePagamenti"><input type="hidden" name="cmd" value="savePagamenti">
<div><label for="listaDocumenti">listaDocumenti</label><input id="listaDocumenti" name="listaDocumenti" size="60"></div>
<div><label for="data">data</label><input id="data" name="data"></div>
<div><label for="id_tipoPagamento">id_tipoPagamento</label><input id="id_tipoPagamento" name="id_tipoPagamento"></div>
<button type="submit">Salva pagamenti</button></form>
</body></html>
