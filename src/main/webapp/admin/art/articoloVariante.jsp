<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%@ include file="/WEB-INF/jsp/art/sub.jspf" %><%--
  The variant's sub-lists (accessories, sizes, price lists, fabric and packaging) and commands (prices as the article's, scaled images).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.art.ArticoloVariante v = (it.quamezo.art.ArticoloVariante) bean;
	String own = "<input type=\"hidden\" name=\"id_articoloVariante\" value=\"" + v.getId_articoloVariante() + "\"><input type=\"hidden\" name=\"id_articolo\" value=\"" + v.getId_articolo() + "\">"; %>
<p><a href="<%= request.getContextPath() %>/admin/art/Articolo.abl?cmd=md&amp;id_articolo=<%= v.getId_articolo() %>">Articolo</a>
<%= form(svlt, own, "allineaPrezziConArticolo", null) %><button type="submit">Prezzi come l'articolo</button></form>
<%= form(svlt, own, "createScaled", null) %><button type="submit">Immagini ridotte</button></form>
<%= form(svlt, own, "clearScaled", null) %><button type="submit">Cancella le immagini ridotte</button></form></p>
<%
	sub(out, new it.quamezo.art.Accessorio(v.getApFull()).findById_articoloVariante(v.getId_articoloVariante(), 0, 0), svlt, own, "Accessori", "accessori", "id_accessorio", "addRows", "delAcce", "addRows", "addAcce", "id_articoloAssociato");
	if (request.getAttribute("listaTaglieArticolo") != null) {
		sub(out, request.getAttribute("listaTaglieArticolo"), svlt, own, "Taglie", "taglie", "id_articoloTaglia", "addRows", "delArticoloTaglia", "addRows", "addArticoloTaglia", "id_taglia", "codiceAT");
		out.print("<p>" + form(svlt, own, "addTaglie", null) + "<button type=\"submit\">Aggiungi tutte le taglie del tipo</button></form></p>");
	}
	sub(out, request.getAttribute("listaListiniArticolo"), svlt, own, "Listini", "listini", "id_listinoArticolo", "addRows", "delListinoArticolo", "addRows", "addListinoArticolo", "id_listino", "prezzoLA", "percLA");
	out.print("<p>" + form(svlt, own, "listinoArticoloVarianteMostra", null) + "<label for=\"lam\">id_listino</label><input id=\"lam\" name=\"id_listino\" size=\"6\"><button type=\"submit\">Prezzo nel listino</button></form></p>");
	if (request.getAttribute("listaArticoliTessuto") != null)
		sub(out, request.getAttribute("listaArticoliTessuto"), svlt, own, "Tessuti e confezione", "tessuti", "id_articoloArticoloTessuto", "delTessutoConfezioneVariante", null, "addTessutoConfezioneVariante", null, "id_articoloTessuto", "id_coloreBase", "mmATT");
} %>
</body></html>
