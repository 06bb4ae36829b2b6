<%@ include file="/WEB-INF/jsp/shop.jspf" %>
<%-- Catalogo: articoli trovati, con aggiunta al carrello e alla wishlist --%>
<% Vectumerator<?> list = (Vectumerator<?>) request.getAttribute("list"); %>
<%@ taglib uri="http://quamezo.it/tags/art" prefix="art" %><%@ taglib uri="http://quamezo.it/tags/cc" prefix="cc" %>
<h1>Catalogo</h1>
<div id="tipi"><art:tipoListTree/></div>
<p>Marche: <cc:marca rowbeanname="m"><a class="marca" href="<%= ctx %>/Catalogo.abl?cmd=search&amp;id_marche=<%= m.getId_marca() %>"><%= h(m.getDescrizione()) %></a> </cc:marca></p>
<p>Trovati: <span id="tot"><%= list == null ? 0 : list.getTotNumberOfRecords() %></span></p>
<table><tr><th>Codice</th><th>Articolo</th><th>Prezzo</th><th></th></tr>
<% while (list != null && list.hasMoreElements()) { it.quamezo.art.Articolo a = (it.quamezo.art.Articolo) list.nextElement(); %>
<tr class="art"><td><%= h(a.getCodice()) %></td><td><a href="<%= ctx %>/Catalogo.abl?cmd=md&amp;id_articolo=<%= a.getId_articolo() %>"><%= h(a.getNome()) %></a></td>
<td><%= a.getNf().format(a.getPrezzoPubblicoIva()) %></td>
<td><form action="<%= ctx %>/Cart.abl" method="post"><input type="hidden" name="cmd" value="addItem"><input type="hidden" name="id" value="<%= a.getId_articolo() %>"><input name="qt" value="1" size="2"><button>Aggiungi</button></form></td></tr>
<% } %></table>
</body></html>
