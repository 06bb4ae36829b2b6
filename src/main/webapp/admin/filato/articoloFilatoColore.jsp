<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Yarn colour (ArticoloFilatoColoreSvlt): the form, then the colours and components of its yarn,
  each added and removed here (_xaddColore, _xdelColore, _xaddComponente, _xdelComponente).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.tex.anag.ArticoloFilatoColore c = (it.quamezo.tex.anag.ArticoloFilatoColore) bean;
	String hf = hid("id_articoloFilato", c.getId_articoloFilato()), hc = hf + hid("id_articoloFilatoColore", c.getId_articoloFilatoColore()); %>
<p><a href="<%= h(svlt) %>?cmd=dettaglioDisponibilita&amp;id_articoloFilato=<%= c.getId_articoloFilato() %>">Disponibilit&agrave;</a></p>
<h2>Colori del filato</h2>
<% rows(out, "colori", request.getAttribute("listaFilatiColori"), svlt, hf, "cmd=xdelColore=Togli");
	form(out, "colore", it.quamezo.tex.anag.ArticoloFilatoColore.class, null, svlt, hf, "cmd=xaddColore=Aggiungi colore"); %>
<h2>Componenti del filato</h2>
<% rows(out, "componenti", request.getAttribute("listaFilatoComponenti"), svlt, hc, "cmd=xdelComponente=Togli");
	form(out, "componente", it.quamezo.tex.anag.ArticoloFilatoComponente.class, null, svlt, hc, "cmd=xaddComponente=Aggiungi componente"); %>
<% } %>
</body></html>
