<%@ include file="/WEB-INF/jsp/header.jspf" %><%--
  The price of an article or variant in one price list (_listinoArticoloMostra, _listinoArticoloVarianteMostra): saved by _listinoSalvaPrezzo, removed by _listinoArticoloCancella.
--%><% it.quamezo.anag.ListinoArticolo la = (it.quamezo.anag.ListinoArticolo) request.getAttribute("bean");
	boolean av = la.getId_articoloVariante() > 0; // the variant's price (ArticoloVarianteSvlt)
	String keys = "<input type=\"hidden\" name=\"id_articolo\" value=\"" + la.getId_articolo() + "\"><input type=\"hidden\" name=\"id_listino\" value=\"" + la.getId_listino() + "\">"
			+ (av ? "<input type=\"hidden\" name=\"id_articoloVariante\" value=\"" + la.getId_articoloVariante() + "\">" : ""); %>
<p><a href="<%= h(svlt) %>?cmd=md&amp;<%= av ? "id_articoloVariante=" + la.getId_articoloVariante() : "id_articolo=" + la.getId_articolo() %>"><%= av ? "Variante" : "Articolo" %></a></p>
<form method="post" action="<%= h(svlt) %>" id="listinoArticolo"><input type="hidden" name="cmd" value="<%= av ? "listinoSalvaPrezzoAV" : "listinoSalvaPrezzo" %>"><%= keys %>
<% for (String[] f : new String[][] { { "_prezzoLA", "" + la.getPrezzoLA() }, { "_percLA", "" + la.getPercLA() }, { "_percLA1", "" + la.getPercLA1() },
		{ "_percLA2", "" + la.getPercLA2() }, { "_percLA3", "" + la.getPercLA3() }, { "_prezzoOffertaLA", "" + la.getPrezzoOffertaLA() } }) { %>
<div><label for="<%= f[0] %>"><%= f[0] %></label><input id="<%= f[0] %>" name="<%= f[0] %>" value="<%= h(f[1]) %>"></div><% } %>
<div><label for="_dataScadenzaOffertaLA">_dataScadenzaOffertaLA</label><input id="_dataScadenzaOffertaLA" name="_dataScadenzaOffertaLA"></div>
<button type="submit">Salva</button></form>
<form method="post" action="<%= h(svlt) %>"><input type="hidden" name="cmd" value="<%= av ? "listinoArticoloVarianteCancella" : "listinoArticoloCancella" %>"><%= keys %><button type="submit">Cancella</button></form>
</body></html>
