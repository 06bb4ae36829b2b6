<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Wishlist del cliente: articoli, avviso di prezzo, rimozione --%>
<h1>Wishlist</h1>
<table><tr><th>Articolo</th><th>Prezzo</th><th>Avviso</th><th></th></tr>
<% Vectumerator<?> list = (Vectumerator<?>) request.getAttribute("listWL"); while (list != null && list.hasMoreElements()) { it.quamezo.art.Wishlist w = (it.quamezo.art.Wishlist) list.nextElement(); %>
<tr class="wl"><td><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= w.getId_articolo() %>"><%= h(w.getArticolo().getNome()) %></a></td><td><%= w.getNf().format(w.getPrezzoWL()) %></td>
<td><form action="<%= ctx %>/Wishlist.abl" method="post"><input type="hidden" name="cmd" value="notificheToggle"><input type="hidden" name="id_wishlist" value="<%= w.getId_wishlist() %>"><button><%= w.getFlgAbilitaAvviso() == 1 ? "S&igrave;" : "No" %></button></form></td>
<td><form action="<%= ctx %>/Wishlist.abl" method="post"><input type="hidden" name="cmd" value="removeFromWishlistWl"><input type="hidden" name="id_wishlist" value="<%= w.getId_wishlist() %>"><button>Rimuovi</button></form></td></tr>
<% } %></table>
</body></html>
