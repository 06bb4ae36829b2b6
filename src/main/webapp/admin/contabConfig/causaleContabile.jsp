<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Accounting causal: the form, then its accounts ("list"), changed (_modConto puts the row in bean2),
  saved (_addConto) and removed (_delConto).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String hc = hid("id_causaleContabile", bean.get_Id());
	Object conto = request.getAttribute("bean2"); %>
<h2>Conti</h2>
<% rows(out, "conti", request.getAttribute("list"), svlt, hc, "cmd=modConto=Modifica", "cmd=delConto=Togli");
	form(out, "conto", it.quamezo.contab.RigaCausaleContabile.class, conto, svlt,
			hc + hid("id_rigaCausaleContabile", conto == null ? 0 : ((DBAdapter) conto).get_Id()), "cmd=addConto=Salva conto");
} %>
</body></html>
