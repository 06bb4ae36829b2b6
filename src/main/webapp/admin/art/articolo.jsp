<%@ include file="/WEB-INF/jsp/header.jspf" %><%@ include file="/WEB-INF/jsp/fields.jspf" %><%@ include file="/WEB-INF/jsp/beanForm.jspf" %><%!
	/**
	 * A sub-list of the article: its rows (the first columns of the row bean), each with a remove
	 * form (command delCmd, act delAct, the row's key pk), then a form adding a row (addCmd,
	 * addAct, the fields named in add).
	 */
	static void sub(javax.servlet.jsp.JspWriter out, Object rows, String svlt, String idArt, String title, String id, String pk, String delCmd,
			String delAct, String addCmd, String addAct, String... add) throws java.io.IOException {
		out.print("<h2>" + h(title) + "</h2>\n<table id=\"" + id + "\">");
		List<Field> cols = null;
		if (rows instanceof Vectumerator)
			for (Object o : (Vectumerator<?>) rows) {
				if (cols == null) {
					cols = fields(o.getClass(), DBAdapter.class);
					cols = cols.subList(0, Math.min(10, cols.size()));
					out.print("<tr>");
					for (Field f : cols)
						out.print("<th>" + h(f.getName()) + "</th>");
					out.print("<th></th></tr>\n");
				}
				out.print("<tr>");
				String key = "";
				for (Field f : fields(o.getClass(), DBAdapter.class))
					if (f.getName().equals(pk))
						key = fmt(value(o, f));
				for (Field f : cols)
					out.print("<td>" + h(fmt(value(o, f))) + "</td>");
				out.print("<td>");
				if (delCmd != null)
					out.print(form(svlt, idArt, delCmd, delAct) + "<input type=\"hidden\" name=\"" + pk + "\" value=\"" + h(key) + "\"><button type=\"submit\">Togli</button></form>");
				out.print("</td></tr>\n");
			}
		out.print("</table>\n");
		if (addCmd != null) {
			out.print(form(svlt, idArt, addCmd, addAct).replace("<form ", "<form id=\"" + id + "Add\" "));
			for (String a : add)
				out.print("<label for=\"" + id + a + "\">" + a + "</label><input id=\"" + id + a + "\" name=\"" + a + "\" size=\"8\"> ");
			out.print("<button type=\"submit\">Aggiungi</button></form>\n");
		}
	}

	static String form(String svlt, String idArt, String cmd, String act) {
		return "<form class=\"inline\" method=\"post\" action=\"" + h(svlt) + "\"><input type=\"hidden\" name=\"cmd\" value=\"" + cmd + "\">"
				+ (act == null ? "" : "<input type=\"hidden\" name=\"act\" value=\"" + act + "\">")
				+ "<input type=\"hidden\" name=\"id_articolo\" value=\"" + idArt + "\">";
	}
%><%--
  The article's sub-lists, each shown where the servlet puts it in the request (the type's flags decide), with the
  commands that add and remove their rows; the commands on the article (duplicate, labels, stock).
--%><% if (bean != null && bean.getDBState() == DBAdapter.STATUS_LOADED) {
	it.quamezo.art.Articolo art = (it.quamezo.art.Articolo) bean;
	String ida = String.valueOf(art.getId_articolo()); %>
<p><%= form(svlt, ida, "duplicaArticolo", null) %><button type="submit">Duplica</button></form>
<a href="<%= h(svlt) %>?cmd=print&amp;act=lblArt&amp;id_articolo=<%= ida %>">Etichetta</a> <a href="<%= h(svlt) %>?cmd=print&amp;act=lblArtAcc&amp;id_articolo=<%= ida %>">Etichetta accessori</a>
<a href="<%= h(svlt) %>?cmd=fetchQtaMagazzinoHtml&amp;id_articolo=<%= ida %>">Giacenze</a> <a href="<%= h(svlt) %>?cmd=viewM&amp;id_articolo=<%= ida %>">Movimenti</a>
<a href="<%= h(svlt) %>?cmd=viewMRD&amp;id_articolo=<%= ida %>">Movimenti documenti</a></p>
<%
	if (request.getAttribute("listaAccessori") != null) {
		sub(out, request.getAttribute("listaAccessori"), svlt, ida, "Accessori", "accessori", "id_accessorio", "addRows", "delAcce", "addRows", "addAcce", "id_articoloAssociato", "id_tipoAccessorio");
		out.print("<p>" + form(svlt, ida, "addRows", "copyAcce") + "<label for=\"copyAcce\">Copia gli accessori dell'articolo</label><input id=\"copyAcce\" name=\"id_articoloAssociato\" size=\"8\"><button type=\"submit\">Copia</button></form></p>");
	}
	if (request.getAttribute("listaArticoliComponenti") != null)
		sub(out, request.getAttribute("listaArticoliComponenti"), svlt, ida, "Componenti", "componenti", "id_articoloComponente", "addRows", "delArticoloComponente", "addRows", "addArticoloComponente", "id_componente", "perc");
	if (request.getAttribute("listaComponentiArticolo") != null)
		sub(out, request.getAttribute("listaComponentiArticolo"), svlt, ida, "Articoli componenti", "articoliComponenti", "id_articoloArticoloComponente", "delArticoloComponente", null, "addArticoloComponente", null, "id_articoloSource");
	if (request.getAttribute("listaKit") != null)
		sub(out, request.getAttribute("listaKit"), svlt, ida, "Kit", "kit", "id_kit", "delKit", null, "addKit", null, "id_articoloSecondario", "id_articoloVarianteSecondario");
	if (request.getAttribute("listaTaglieArticolo") != null) {
		sub(out, request.getAttribute("listaTaglieArticolo"), svlt, ida, "Taglie", "taglie", "id_articoloTaglia", "addRows", "delArticoloTaglia", "addRows", "addArticoloTaglia", "id_taglia", "quantitaAt");
		out.print("<p>" + form(svlt, ida, "addTaglie", null) + "<button type=\"submit\">Aggiungi tutte le taglie del tipo</button></form></p>");
	}
	sub(out, new it.quamezo.art.ArticoloNazione(art.getApFull()).findByArticolo(art.getId_articolo()), svlt, ida, "Nazioni", "nazioni", "id_articoloNazione", "delArticoloNazione", null, "addArticoloNazione", null, "id_nazione", "costoSpedizioneAN");
	sub(out, request.getAttribute("listaArticoloProgettista"), svlt, ida, "Progettisti", "progettisti", "id_articoloProgettista", "delProgettista", null, "addProgettista", null, "id_progettista", "percProvvigione");
	if (request.getAttribute("listaArticoliUsato") != null)
		sub(out, request.getAttribute("listaArticoliUsato"), svlt, ida, "Acquisti usato", "usato", "id_articoloUsato", "delAcquistoUsato", null, "addAcquistoUsato", null, "id_fornitore", "importo", "dataDocumento");
	if (request.getAttribute("listaArticoliTessutoBase") != null)
		sub(out, request.getAttribute("listaArticoliTessutoBase"), svlt, ida, "Tessuti e confezione", "tessuti", "id_articoloArticoloTessuto", "delTessutoConfezione", null, "addTessutoConfezione", null, "id_articoloTessuto", "id_coloreBase");
	sub(out, request.getAttribute("listaArticoloFornitori"), svlt, ida, "Fornitori", "fornitori", "id_articoloFornitore", "addRows", "delFornitore", "addRows", "addFornitore", "id_clifor", "codiceFornitore", "costo");
	sub(out, request.getAttribute("listaCaratteristicheArticolo"), svlt, ida, "Caratteristiche", "caratteristiche", "id_caratteristica", "addRows", "delCaratteristica", "addRows", "addCaratteristica", "id_caratteristica", "valS", "valDouble", "id_lista");
	out.print("<p>" + form(svlt, ida, "caricaCarattTipo", null) + "<button type=\"submit\">Carica le caratteristiche del tipo</button></form> "
			+ form(svlt, ida, "caricaCarattArti", null) + "<label for=\"carattSource\">da articolo</label><input id=\"carattSource\" name=\"id_articoloSource\" size=\"8\"><button type=\"submit\">Copia le caratteristiche</button></form></p>");
	if (request.getAttribute("listaRivalutazioni") != null)
		sub(out, request.getAttribute("listaRivalutazioni"), svlt, ida, "Rivalutazioni", "rivalutazioni", "id_rivalutazione", "addRows", "delRivalutazione", "addRows", "addRivalutazione", "imponibileRivalutazione");
	if (request.getAttribute("listaArticoloVarianti") != null) {
		sub(out, request.getAttribute("listaArticoloVarianti"), svlt, ida, "Varianti", "varianti", "id_articoloVariante", "addRows", "delVariante", null, null);
		out.print("<p><a href=\"" + request.getContextPath() + "/admin/art/ArticoloVariante.abl?cmd=ni&amp;id_articolo=" + ida + "\">Nuova variante</a></p>");
	}
	sub(out, request.getAttribute("listaListiniArticolo"), svlt, ida, "Listini", "listini", "id_listinoArticolo", "addRows", "delListinoArticolo", "addRows", "addListinoArticolo", "id_listino", "prezzoLA", "percLA");
	out.print("<p>" + form(svlt, ida, "listinoArticoloMostra", null) + "<label for=\"lam\">id_listino</label><input id=\"lam\" name=\"id_listino\" size=\"6\"><button type=\"submit\">Prezzo nel listino</button></form></p>");
	out.print("<p>" + form(svlt, ida, "listinoSalvaPrezzo", null) + "<label for=\"lsp\">id_listino</label><input id=\"lsp\" name=\"id_listino\" size=\"6\"> <label for=\"lspp\">_prezzoLA</label><input id=\"lspp\" name=\"_prezzoLA\" size=\"8\"> <label for=\"lspc\">_percLA</label><input id=\"lspc\" name=\"_percLA\" size=\"6\"><button type=\"submit\">Salva il prezzo</button></form></p>");
	if (request.getAttribute("listaAllegati") != null) {
		sub(out, request.getAttribute("listaAllegati"), svlt, ida, "Allegati", "allegati", "id_allegatoArticolo", "delAllegato", null, null, null);
		out.print("<form method=\"post\" action=\"" + h(svlt) + "\" enctype=\"multipart/form-data\" id=\"allegatoAdd\"><input type=\"hidden\" name=\"cmd\" value=\"addAllegato\"><input type=\"hidden\" name=\"id_articolo\" value=\"" + ida + "\">"
				+ "<label for=\"id_tipoAllegatoArticolo\">id_tipoAllegatoArticolo</label><input id=\"id_tipoAllegatoArticolo\" name=\"id_tipoAllegatoArticolo\" size=\"6\"> <input type=\"file\" name=\"fileName_1\"><button type=\"submit\">Allega</button></form>");
	}
	out.print("<h2>Amazon, eBay, Icecat, IndexNow</h2>\n<p>");
	for (String c : new String[] { "amzCatalogItem", "amzUpdateOffer", "amzUpdateOfferAuto", "amzPostItemsOffersBatch", "amzPostPricing", "amzDeleteItem",
			"ebayPublish", "ebayPublishOnly", "ebayUpdateItem", "ebayAggiornaItemId", "ebayRemoveOffer", "ebayRemoveItem", "caricaIcecat", "inviaIndexNow" })
		out.print(form(svlt, ida, c, null) + "<button type=\"submit\">" + c + "</button></form> ");
	out.print("</p>");
} %>
</body></html>
