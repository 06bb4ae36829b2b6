<% request.setAttribute("_upload", "img1");
	if (request.getAttribute("bean") instanceof it.quamezo.art.Articolo) { // the base price list's row, saved with the article (afterSave)
		it.quamezo.anag.ListinoArticolo lb = ((it.quamezo.art.Articolo) request.getAttribute("bean")).getListinoArticoloBase();
		java.util.Map<String, Object> ex = new java.util.LinkedHashMap<String, Object>();
		ex.put("prezzoLA", lb.getPrezzoLA());
		ex.put("prezzoConIvaLA", lb.getPrezzoConIvaLA());
		ex.put("percLA", lb.getPercLA());
		ex.put("percLA1", lb.getPercLA1());
		ex.put("percLA2", lb.getPercLA2());
		ex.put("percLA3", lb.getPercLA3());
		ex.put("prezzoOffertaLA", lb.getPrezzoOffertaLA());
		ex.put("percScontoOffertaLA", lb.getPercScontoOffertaLA());
		ex.put("abbuonoPrezzoPubblicoLA", lb.getAbbuonoPrezzoPubblicoLA());
		ex.put("dataScadenzaOffertaLA", lb.getDataScadenzaOffertaLA() == null ? "" : new java.text.SimpleDateFormat("dd/MM/yyyy").format(lb.getDataScadenzaOffertaLA()));
		request.setAttribute("_extra", ex);
	} %><%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%@ include file="/WEB-INF/jsp/art/sub.jspf" %><%--
  The article's sub-lists, each shown where the servlet puts it in the request (the type's flags decide), with the
  commands that add and remove their rows; the commands on the article (duplicate, labels, stock).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.art.Articolo art = (it.quamezo.art.Articolo) bean;
	String ida = "<input type=\"hidden\" name=\"id_articolo\" value=\"" + art.getId_articolo() + "\">"; %>
<p><%= form(svlt, ida, "duplicaArticolo", null) %><button type="submit">Duplica</button></form>
<a href="<%= h(svlt) %>?cmd=print&amp;act=lblArt&amp;numLabels=1&amp;id_articolo=<%= art.getId_articolo() %>">Etichetta</a> <a href="<%= h(svlt) %>?cmd=print&amp;act=lblArtAcc&amp;numLabels=1&amp;id_articolo=<%= art.getId_articolo() %>">Etichetta accessori</a>
<a href="<%= h(svlt) %>?cmd=fetchQtaMagazzinoHtml&amp;id_articolo=<%= art.getId_articolo() %>">Giacenze</a> <a href="<%= h(svlt) %>?cmd=viewM&amp;id_articolo=<%= art.getId_articolo() %>">Movimenti</a>
<a href="<%= h(svlt) %>?cmd=viewMRD&amp;id_articolo=<%= art.getId_articolo() %>">Movimenti documenti</a>
<a href="<%= h(svlt) %>?cmd=riordinoS&amp;id_articolo=<%= art.getId_articolo() %>">Ordina al fornitore</a>
<% if (art.getFlgUsato() > 0) { %><a href="<%= h(svlt) %>?cmd=stampaTulps&amp;act=tulps&amp;id_articolo=<%= art.getId_articolo() %>">Tulps</a><% } %></p>
<%
	if (request.getAttribute("listaAccessori") != null) {
		sub(out, request.getAttribute("listaAccessori"), svlt, ida, "Accessori", "accessori", "id_accessorio", "addRows", "delAcce", "addRows", "addAcce", "id_articoloAssociato", "id_tipoAccessorio");
		out.print("<p>" + form(svlt, ida, "addRows", "copyAcce") + "<label for=\"copyAcce\">Copia gli accessori dell'articolo</label><input id=\"copyAcce\" name=\"id_articoloAssociato\" size=\"8\"><button type=\"submit\">Copia</button></form></p>");
	}
	if (request.getAttribute("listaArticoliComponenti") != null)
		sub(out, new it.quamezo.art.ArticoloComponente(art.getApFull()).findByArticolo(art.getId_articolo()), svlt, ida, "Componenti", "componenti", "id_articoloComponente", "addRows", "delArticoloComponente", "addRows", "addArticoloComponente", "id_componente", "perc");
	if (request.getAttribute("listaComponentiArticolo") != null)
		sub(out, request.getAttribute("listaComponentiArticolo"), svlt, ida, "Articoli componenti", "articoliComponenti", "id_articoloArticoloComponente", "delArticoloComponente", null, "addArticoloComponente", null, "id_articoloComponente");
	if (request.getAttribute("listaKit") != null)
		sub(out, request.getAttribute("listaKit"), svlt, ida, "Kit", "kit", "id_kit", "delKit", null, "addKit", null, "id_articoloSecondario", "id_articoloVarianteSecondario");
	if (request.getAttribute("listaTaglieArticolo") != null) {
		sub(out, request.getAttribute("listaTaglieArticolo"), svlt, ida, "Taglie", "taglie", "id_articoloTaglia", "addRows", "delArticoloTaglia", "addRows", "addArticoloTaglia", "id_taglia", "codiceAT");
		out.print("<p>" + form(svlt, ida, "addTaglie", null) + "<button type=\"submit\">Aggiungi tutte le taglie del tipo</button></form></p>");
	}
	sub(out, new it.quamezo.art.ArticoloNazione(art.getApFull()).findByArticolo(art.getId_articolo()), svlt, ida, "Nazioni", "nazioni", "id_articoloNazione", "delArticoloNazione", null, "addArticoloNazione", null, "id_nazione", "costoSpedizioneAN");
	sub(out, request.getAttribute("listaArticoloProgettista"), svlt, ida, "Progettisti", "progettisti", "id_articoloProgettista", "delProgettista", null, "addProgettista", null, "id_progettista", "percProvvigione");
	if (request.getAttribute("listaArticoliUsato") != null)
		sub(out, request.getAttribute("listaArticoliUsato"), svlt, ida, "Acquisti usato", "usato", "id_articoloUsato", "delAcquistoUsato", null, "addAcquistoUsato", null, "id_fornitore", "importo", "dataDocumento");
	if (request.getAttribute("listaArticoliTessutoBase") != null)
		sub(out, request.getAttribute("listaArticoliTessutoBase"), svlt, ida, "Tessuti e confezione", "tessuti", "id_articoloArticoloTessuto", "delTessutoConfezione", null, "addTessutoConfezione", null, "id_articoloTessuto", "id_coloreBase", "mmATT");
	sub(out, request.getAttribute("listaArticoloFornitori"), svlt, ida, "Fornitori", "fornitori", "id_articoloFornitore", "addRows", "delFornitore", "addRows", "addFornitore", "id_clifor", "codiceFornitore", "costo");
	sub(out, request.getAttribute("listaCaratteristicheArticolo"), svlt, ida, "Caratteristiche", "caratteristiche", "id_caratteristica", "addRows", "delCaratteristica", "addRows", "addCaratteristica", "id_caratteristica", "valS", "valDouble", "id_lista");
	out.print("<p>" + form(svlt, ida, "caricaCarattTipo", null) + "<button type=\"submit\">Carica le caratteristiche del tipo</button></form> "
			+ form(svlt, ida, "caricaCarattArti", null) + "<label for=\"carattSource\">da articolo</label><input id=\"carattSource\" name=\"id_articoloSource\" size=\"8\"><button type=\"submit\">Copia le caratteristiche</button></form></p>");
	if (request.getAttribute("listaRivalutazioni") != null)
		sub(out, request.getAttribute("listaRivalutazioni"), svlt, ida, "Rivalutazioni", "rivalutazioni", "id_rivalutazione", "addRows", "delRivalutazione", "addRows", "addRivalutazione", "imponibileRivalutazione");
	if (request.getAttribute("listaArticoloVarianti") != null) {
		sub(out, request.getAttribute("listaArticoloVarianti"), svlt, ida, "Varianti", "varianti", "id_articoloVariante", "addRows", "delVariante", null, null);
		out.print("<p>" + form(svlt, ida, "cambiaNascondi", null) + "<label for=\"nascV\">id_articoloVariante</label><input id=\"nascV\" name=\"id_articoloVariante\" size=\"6\"><input name=\"flgNascondi\" size=\"2\"><button type=\"submit\">Nascondi (1) o mostra (0)</button></form> "
				+ form(svlt, ida, "cambiaNOrd", null) + "<label for=\"nordV\">id_articoloVariante</label><input id=\"nordV\" name=\"id_articoloVariante\" size=\"6\"><input name=\"flgNonOrdinabile\" size=\"2\"><button type=\"submit\">Non ordinabile (1) o ordinabile (0)</button></form></p>");
		out.print("<p>" + form(svlt, ida, "riordinaAVCR", null) + "<label for=\"rvF\">id_cliforR</label><input id=\"rvF\" name=\"id_cliforR\" size=\"6\"> <label for=\"rvV\">id_articoloVarianteRV (a;b)</label><input id=\"rvV\" name=\"id_articoloVarianteRV\"> <label for=\"rvQ\">qtaArticoloVarianteRV (a;b)</label><input id=\"rvQ\" name=\"qtaArticoloVarianteRV\"><button type=\"submit\">Ordina le varianti al fornitore</button></form></p>");
		out.print("<p>");
		for (Object v : (Vectumerator<?>) request.getAttribute("listaArticoloVarianti")) {
			long idv = ((it.quamezo.art.ArticoloVariante) v).getId_articoloVariante();
			out.print("<a href=\"" + request.getContextPath() + "/admin/art/ArticoloVariante.abl?cmd=md&amp;id_articoloVariante=" + idv + "\">Variante " + idv + "</a> ");
		}
		out.print("<a href=\"" + request.getContextPath() + "/admin/art/ArticoloVariante.abl?cmd=ni&amp;id_articolo=" + art.getId_articolo() + "\">Nuova variante</a></p>");
	}
	sub(out, request.getAttribute("listaListiniArticolo"), svlt, ida, "Listini", "listini", "id_listinoArticolo", "addRows", "delListinoArticolo", "addRows", "addListinoArticolo", "id_listino", "prezzoLA", "percLA");
	out.print("<p>" + form(svlt, ida, "listinoArticoloMostra", null) + "<label for=\"lam\">id_listino</label><input id=\"lam\" name=\"id_listino\" size=\"6\"><button type=\"submit\">Prezzo nel listino</button></form></p>");
	out.print("<p>" + form(svlt, ida, "listinoSalvaPrezzo", null) + "<label for=\"lsp\">id_listino</label><input id=\"lsp\" name=\"id_listino\" size=\"6\"> <label for=\"lspp\">_prezzoLA</label><input id=\"lspp\" name=\"_prezzoLA\" size=\"8\"> <label for=\"lspc\">_percLA</label><input id=\"lspc\" name=\"_percLA\" size=\"6\"><button type=\"submit\">Salva il prezzo</button></form></p>");
	if (request.getAttribute("listaAllegati") != null) {
		sub(out, request.getAttribute("listaAllegati"), svlt, ida, "Allegati", "allegati", "id_allegatoArticolo", "delAllegato", null, null, null);
		out.print("<form method=\"post\" action=\"" + h(svlt) + "\" enctype=\"multipart/form-data\" id=\"allegatoAdd\"><input type=\"hidden\" name=\"cmd\" value=\"addAllegato\">" + ida
				+ "<label for=\"id_tipoAllegatoArticolo\">id_tipoAllegatoArticolo</label><input id=\"id_tipoAllegatoArticolo\" name=\"id_tipoAllegatoArticolo\" size=\"6\"> <input type=\"file\" name=\"fileNameOnServer_1\"><button type=\"submit\">Allega</button></form>");
	}
	out.print("<h2>Amazon, eBay, Icecat, IndexNow</h2>\n<p>");
	for (String c : new String[] { "amzCatalogItem", "amzUpdateOffer", "amzUpdateOfferAuto", "amzPostItemsOffersBatch", "amzPostPricing", "amzDeleteItem",
			"ebayPublish", "ebayPublishOnly", "ebayUpdateItem", "ebayAggiornaItemId", "ebayRemoveOffer", "ebayRemoveItem", "caricaIcecat", "inviaIndexNow" })
		out.print(form(svlt, ida, c, null) + "<button type=\"submit\">" + c + "</button></form> ");
	out.print("</p>");
} %>
</body></html>
