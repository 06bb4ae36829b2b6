<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Carrello --%>
<h1>Carrello</h1>
<%@ include file="/WEB-INF/jsp/cartRows.jspf" %>
<%@ taglib uri="http://quamezo.it/tags/art" prefix="art" %><%@ taglib uri="http://quamezo.it/tags/cc" prefix="cc" %><art:caricaTipoPagamento flgwww="1"/>
<p>Spediamo in: <cc:nazione rowbeanname="naz"><span class="nazione"><%= h(naz.getDescrizione("it")) %></span> </cc:nazione></p>
<p>Pagamenti: <% Vectumerator<?> ltp = (Vectumerator<?>) request.getAttribute("listaTipoPagamento"); while (ltp != null && ltp.hasMoreElements()) { %><span class="pagamento"><%= h(((it.quamezo.anag.TipoPagamento) ltp.nextElement()).getDescrizione("it")) %></span> <% } %></p>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="checkCart"><label>Codice promozione</label><input name="codicePromozione"><button>Applica</button></form>
<% if (utente == null) { %><p><a href="<%= ctx %>/Registra.abl">Accedi</a> per ordinare.</p><% } else { %>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="checkOut"><input type="hidden" name="act" value="cart"><button>Procedi all'ordine</button></form><% } %>
</body></html>
