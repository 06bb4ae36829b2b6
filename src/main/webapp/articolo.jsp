<%@ include file="/WEB-INF/jsp/shop.jspf" %><%@ taglib uri="http://quamezo.it/tags/art" prefix="art" %>
<%-- Scheda articolo: prezzo, costo di spedizione, carrello, wishlist, articoli simili --%>
<% it.quamezo.art.Articolo a = (it.quamezo.art.Articolo) request.getAttribute("bean"); %>
<h1 id="nome"><%= h(a.getNome()) %></h1>
<p>Codice <%= h(a.getCodice()) %> - <%= h(a.getDescrizione()) %></p>
<p>Prezzo &euro; <span id="prezzo"><%= a.getNf().format(a.getPrezzoPubblicoIva()) %></span> - Spedizione <%= a.getDeliveryCostDesc("I", "it") %></p>
<form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="addItem"><input type="hidden" name="id" value="<%= a.getId_articolo() %>"><input name="qt" value="1" size="2"><button>Aggiungi al carrello</button></form>
<form action="<%= ctx %>/Wishlist.abl" method="post"><input type="hidden" name="cmd" value="addToWishlist"><input type="hidden" name="id_articolo" value="<%= a.getId_articolo() %>"><button>Aggiungi alla wishlist</button></form>
<h2>Articoli simili</h2>
<ul><art:articoliSimili rowbeanname="sim" id_articolo="<%= a.getId_articolo() %>" id_tipo="<%= a.getId_tipo() %>" numArt="4"><li><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= sim.getId_articolo() %>"><%= h(sim.getDescrizione()) %></a></li></art:articoliSimili></ul>
</body></html>
