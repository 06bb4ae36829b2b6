<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/rows.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%--
  Fabric (ArticoloTessutoSvlt): the form, its composition, then the sub-lists that
  fillComboAfterDetail puts in the request, each with the commands that add, change and remove its rows.
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.tex.anag.ArticoloTessuto t = (it.quamezo.tex.anag.ArticoloTessuto) bean;
	String hc = hid("id_articoloTessuto", t.getId_articoloTessuto()); %>
<p id="composizione">Composizione: <%= h(t.getComposizioneATF().getPerc()) %>% <%= h(t.getPercArticoloTessutoFilato()) %></p>
<p><a href="<%= h(svlt) %>?cmd=viewMRD&amp;id_articoloTessuto=<%= t.getId_articoloTessuto() %>">Movimenti</a>
 | <a href="<%= ctx %>/admin/tessuto/ArticoloTessutoColore.abl?cmd=dettaglioDisponibilita&amp;id_articoloTessuto=<%= t.getId_articoloTessuto() %>">Disponibilit&agrave;</a></p>
<h2>Colori</h2>
<% rows(out, "colori", request.getAttribute("listaTessutoColori"), svlt, hc, "cmd=delColore=Togli");
	form(out, "colore", it.quamezo.tex.anag.ArticoloTessutoColore.class, null, svlt, hc, "cmd=addColore=Aggiungi colore"); %>
<h2>Componenti</h2>
<% rows(out, "componenti", request.getAttribute("listaTessutoComponenti"), svlt, hc, "cmd=delComponente=Togli");
	form(out, "componente", it.quamezo.tex.anag.ArticoloTessutoComponente.class, null, svlt, hc, "cmd=addComponente=Aggiungi componente"); %>
<h2>Filati</h2>
<% rows(out, "filati", request.getAttribute("listaArticoloTessutoFilato"), svlt, hc, "cmd=modFilatoM=Modifica", "cmd=delFilatoM=Togli");
	form(out, "filato", it.quamezo.tex.anag.ArticoloTessutoFilato.class, request.getAttribute("bean2"), svlt, hc, "cmd=addFilatoM=Salva filato"); %>
<% if (request.getAttribute("listaArticoloFornitori") != null) { %>
<h2>Fornitori</h2>
<% rows(out, "fornitori", request.getAttribute("listaArticoloFornitori"), svlt, hc, "cmd=modFornitore=Modifica", "cmd=delFornitore=Togli");
	form(out, "fornitore", it.quamezo.art.ArticoloFornitore.class, request.getAttribute("beanAF"), svlt, hc, "cmd=addFornitore=Salva fornitore"); } %>
<% if (request.getAttribute("listaArticoloTessutoAccoppiato") != null) { %>
<h2>Tessuti accoppiati</h2>
<% rows(out, "accoppiati", request.getAttribute("listaArticoloTessutoAccoppiato"), svlt, hc, "cmd=delTessutAccoppiato=Togli");
	form(out, "accoppiato", it.quamezo.tex.anag.ArticoloTessutoAccoppiato.class, null, svlt, hc, "cmd=addTessutAccoppiato=Aggiungi"); } %>
<% } %>
</body></html>
