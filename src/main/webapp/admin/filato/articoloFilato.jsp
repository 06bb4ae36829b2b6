<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Yarn (ArticoloFilatoSvlt): the form, then its colours and components, each added and removed.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	long idf = ((it.quamezo.tex.anag.ArticoloFilato) bean).getId_articoloFilato();
	String hc = hid("id_articoloFilato", idf); %>
<p><a href="<%= h(svlt) %>?cmd=viewMRD&amp;id_articoloFilato=<%= idf %>">Movimenti</a>
 | <a href="<%= ctx %>/admin/filato/ArticoloFilatoColore.abl?cmd=dettaglioDisponibilita&amp;id_articoloFilato=<%= idf %>">Disponibilit&agrave;</a></p>
<h2>Colori</h2>
<% rows(out, "colori", request.getAttribute("listaFilatiColori"), svlt, hc, "cmd=delColore=Togli");
	form(out, "colore", it.quamezo.tex.anag.ArticoloFilatoColore.class, null, svlt, hc, "cmd=addColore=Aggiungi colore"); %>
<h2>Componenti</h2>
<% rows(out, "componenti", request.getAttribute("listaFilatoComponenti"), svlt, hc, "cmd=delComponente=Togli");
	form(out, "componente", it.quamezo.tex.anag.ArticoloFilatoComponente.class, null, svlt, hc, "cmd=addComponente=Aggiungi componente"); %>
<% } %>
</body></html>
