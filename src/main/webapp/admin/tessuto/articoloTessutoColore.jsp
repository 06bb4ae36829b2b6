<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Fabric colour (ArticoloTessutoColoreSvlt): the form, then the components and colours of its fabric.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	long idt = ((it.quamezo.tex.anag.ArticoloTessutoColore) bean).getId_articoloTessuto(); %>
<p><a href="<%= ctx %>/admin/tessuto/ArticoloTessuto.abl?cmd=md&amp;id_articoloTessuto=<%= idt %>">Tessuto</a>
 | <a href="<%= h(svlt) %>?cmd=dettaglioDisponibilita&amp;id_articoloTessuto=<%= idt %>">Disponibilit&agrave;</a></p>
<h2>Componenti del tessuto</h2>
<% rows(out, "componenti", request.getAttribute("listaTessutoComponenti"), svlt, ""); %>
<h2>Colori del tessuto</h2>
<% rows(out, "colori", request.getAttribute("listaTessutoColori"), svlt, ""); %>
<% } %>
</body></html>
