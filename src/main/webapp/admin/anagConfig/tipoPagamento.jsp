<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  A payment type (TipoPagamentoSvlt): its form, the switch of one of its flags (_cambiaFlg, flg),
  then its excluded months (_addMeseEscluso, _delMeseEscluso).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	String ht = hid("id_tipoPagamento", bean.get_Id()); %>
<h2>Flag</h2>
<form method="post" action="<%= h(svlt) %>" id="cambiaFlg"><%= hid("cmd", "cambiaFlg") + ht %><% for (String flg : new String[] { "flgWww", "flgAbilitaNegozio", "flgAbilitatoCorriere", "flgNoFermopoint" }) { %>
<button type="submit" name="flg" value="<%= flg %>">Cambia <%= flg %></button><% } %></form>
<h2>Mesi esclusi</h2>
<% rows(out, "mesiEsclusi", request.getAttribute("listaMesiEsclusi"), svlt, ht, "cmd=delMeseEscluso=Togli");
	form(out, "meseEscluso", it.quamezo.anag.MeseEscluso.class, null, svlt, ht, "cmd=addMeseEscluso=Aggiungi"); } %>
</body></html>
