<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Conferma dell'ordine: nazione di spedizione, ritiro in un punto BRT, pagamento, spedizione alla destinazione diversa del cliente (ckDestinazioneDiversa) e nota --%>
<h1>Conferma ordine</h1>
<%@ include file="/WEB-INF/jsp/cartRows.jspf" %>
<% if (utente == null) { %><p><a href="<%= ctx %>/Registra.abl">Accedi</a> per ordinare.</p><% } else { %>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="aggiornaNazione">
<label>Nazione di spedizione</label><select name="id_nazione"><% Vectumerator<?> ln = (Vectumerator<?>) request.getAttribute("listaNazioni"); while (ln != null && ln.hasMoreElements()) { it.quamezo.anag.Nazione n = (it.quamezo.anag.Nazione) ln.nextElement(); %>
<option value="<%= h(n.getId_nazione()) %>"<%= n.getId_nazione().equals(utente.getClifor().getId_nazione()) ? " selected" : "" %>><%= h(n.getDescrizione("it")) %></option><% } %></select><button>Aggiorna</button></form>
<p><a href="<%= ctx %>/Cart.abl?cmd=checkOut&amp;act=cart&amp;act2=changePudoOn">Ritiro in un punto BRT</a> | <a href="<%= ctx %>/Cart.abl?cmd=checkOut&amp;act=cart&amp;act2=changePudoOff&amp;pudoId=&amp;pudoDesc=">Consegna all'indirizzo</a></p>
<% if (cart != null && cart.getFlgDeliveryType() == 2) { %><%-- punti di ritiro BRT vicini all'indirizzo di spedizione (Cart.getPudoAddress) --%>
<p>Punto di ritiro: <span id="pudo"><%= h(cart.getPudoDesc()) %></span></p><ul id="pudoList"><% Vectumerator<?> pv = new it.quamezo.brt.api.BrtApi((it.quamezo.db.ApplParmFull) request.getAttribute("_apFull")).findPudoPointByPudoAddress(cart.getPudoAddress());
	while (pv.hasMoreElements()) { it.quamezo.brt.api.json.PudoPoint pp = (it.quamezo.brt.api.json.PudoPoint) pv.nextElement(); %>
<li><form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="checkOut"><input type="hidden" name="act" value="cart"><input type="hidden" name="act2" value="changePudoOn">
<input type="hidden" name="pudoId" value="<%= h(pp.getPudoId()) %>"><input type="hidden" name="pudoDesc" value="<%= h(pp.getDescrizione()) %>"><button><%= h(pp.getDescrizione()) %></button></form></li><% } %></ul>
<% } %>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="checkOut"><input type="hidden" name="act" value="checkOut"><input type="hidden" name="callingJsp" value="checkOut.jsp">
<label>Pagamento</label><select name="flgPayment"><% Vectumerator<?> lt = (Vectumerator<?>) request.getAttribute("listaTipoPagamento"); while (lt != null && lt.hasMoreElements()) { it.quamezo.anag.TipoPagamento tp = (it.quamezo.anag.TipoPagamento) lt.nextElement(); %>
<option value="<%= tp.getId_tipoPagamento() %>"><%= h(tp.getDescrizione("it")) %></option><% } %></select><br>
<% it.quamezo.anag.DestinazioneDiversa dd = utente.getClifor().getDestinazioneDiversa(0); if (dd.getId_destinazioneDiversa() > 0) { %><label><input type="checkbox" name="ckDestinazioneDiversa" value="1" checked> Spedisci a <%= h(dd.getIndirizzoDD()) %></label><br><% } %>
<label>Nota</label><input name="note"><br><button>Conferma l'ordine</button></form>
<% } %>
</body></html>
