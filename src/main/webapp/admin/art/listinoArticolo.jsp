<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The price of an article in one price list (_listinoArticoloMostra): saved by _listinoSalvaPrezzo, removed by _listinoArticoloCancella.
--%><% it.quamezo.anag.ListinoArticolo la = (it.quamezo.anag.ListinoArticolo) request.getAttribute("bean");
	String keys = "<input type=\"hidden\" name=\"id_articolo\" value=\"" + la.getId_articolo() + "\"><input type=\"hidden\" name=\"id_listino\" value=\"" + la.getId_listino() + "\">"; %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;id_articolo=<%= la.getId_articolo() %>">Articolo</a></p>
<form method="post" action="<%= h(svlt) %>" id="listinoArticolo"><input type="hidden" name="cmd" value="listinoSalvaPrezzo"><%= keys %>
<% for (String[] f : new String[][] { { "_prezzoLA", "" + la.getPrezzoLA() }, { "_percLA", "" + la.getPercLA() }, { "_percLA1", "" + la.getPercLA1() },
		{ "_percLA2", "" + la.getPercLA2() }, { "_percLA3", "" + la.getPercLA3() }, { "_prezzoOffertaLA", "" + la.getPrezzoOffertaLA() } }) { %>
<div><label for="<%= f[0] %>"><%= f[0] %></label><input id="<%= f[0] %>" name="<%= f[0] %>" value="<%= h(f[1]) %>"></div><% } %>
<div><label for="_dataScadenzaOffertaLA">_dataScadenzaOffertaLA</label><input id="_dataScadenzaOffertaLA" name="_dataScadenzaOffertaLA"></div>
<button type="submit">Salva</button></form>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="listinoArticoloCancella"><%= keys %><button type="submit">Cancella</button></form>
</body></html>
