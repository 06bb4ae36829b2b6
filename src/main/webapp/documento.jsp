<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Ordine web: testata, righe, spese di spedizione e pagamento (i pagamenti online sono del loro servlet) --%>
<% it.quamezo.contab.Documento doc = (it.quamezo.contab.Documento) request.getAttribute("bean"); %>
<% if (doc == null || doc.getId_documento() == 0) { %><h1>Ordine non trovato</h1><% } else { %>
<h1>Ordine <span id="numero"><%= h(doc.getNumeroDocumento()) %></span> del <%= doc.getDataDocumento() %></h1>
<p>Cliente: <%= h(doc.getNominativoDocumento()) %> - Stato: <span id="stato"><%= doc.getFlgStatoOrdineWww() %></span> - Pagamento: <%= h(doc.getTipoPagamento().getDescrizione()) %></p>
<table><tr><th>Articolo</th><th>Quantit&agrave;</th><th>Prezzo</th></tr>
<% Vectumerator<?> righe = doc.findRigheDocumento(0, 0, 0); while (righe.hasMoreElements()) { it.quamezo.contab.RigaDocumento r = (it.quamezo.contab.RigaDocumento) righe.nextElement(); %>
<tr class="riga"><td><%= h(r.getDescrizione()) %></td><td><%= r.getQuantita() %></td><td><%= doc.getNf().format(r.getPrezzoIvato()) %></td></tr><% } %></table>
<p>Spese di spedizione &euro; <span id="spese"><%= doc.getNf().format(doc.getSpeseTrasporto()) %></span> - Nota: <span id="nota"><%= h(doc.getNotaAggiuntiva()) %></span></p>
<% if (utente != null) { %>
<form action="<%= ctx %>/Ordine.abl" method="post"><input type="hidden" name="id_documento" value="<%= doc.getId_documento() %>">
<input type="hidden" name="flgWwwRichiedeFattura" value="<%= doc.getFlgWwwRichiedeFattura() == 1 ? 0 : 1 %>">
<button name="cmd" value="sendMailOrder">Invia di nuovo la mail</button> <button name="cmd" value="aggiornaRichiediFatturaMd"><%= doc.getFlgWwwRichiedeFattura() == 1 ? "Non serve la fattura" : "Richiedi fattura" %></button>
<button name="cmd" value="payCc">Pago con carta</button>
<button name="cmd" value="payBon">Pago con bonifico</button> <button name="cmd" value="cancelOrder">Annulla l'ordine</button></form>
<p>Paga online: <a href="<%= ctx %>/Stripe.abl?id_documento=<%= doc.getId_documento() %>">carta (Stripe)</a> | <a href="<%= ctx %>/PayPal.abl?id_ordine=<%= doc.getProgOrdineWww() %>">PayPal</a> | <a href="<%= ctx %>/Xpay.abl?id_documentoXpay=<%= h(doc.getId_documentoXpay()) %>">XPay</a></p>
<p><a href="<%= ctx %>/Reso.abl?cmd=md&amp;id_documento=<%= doc.getId_documento() %>">Chiedi un reso</a></p>
<% } } %>
</body></html>
