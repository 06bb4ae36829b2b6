<%@ include file="/WEB-INF/jsp/list.jspf" %><%--
  The commands on the search result: one article of the list (id_articoloMod) or every article the criteria find.
--%><%!
	static String cmdForm(String svlt, String cmd, String label, String... fields) {
		StringBuilder sb = new StringBuilder("<form method=\"post\" action=\"" + svlt + "\" id=\"" + cmd + "\"><input type=\"hidden\" name=\"cmd\" value=\"" + cmd + "\">");
		for (String f : fields)
			sb.append("<label for=\"" + cmd + f + "\">" + f + "</label><input id=\"" + cmd + f + "\" name=\"" + f + "\" size=\"8\"> ");
		return sb.append("<button type=\"submit\">" + label + "</button></form>\n").toString();
	}
%><h2>Comandi sull'articolo id_articoloMod</h2>
<%= cmdForm(h(svlt), "aggPrezzoVenditaCR", "Prezzo di vendita", "id_articoloMod", "prezzoPubblicoNuovo", "costoNetto") %>
<%= cmdForm(h(svlt), "aggPrezzoVenditaImponibileCR", "Prezzo imponibile", "id_articoloMod", "imponibileNuovo") %>
<%= cmdForm(h(svlt), "aggPrezzoVenditaAStreetPriceCR", "Prezzo allo street price", "id_articoloMod") %>
<%= cmdForm(h(svlt), "aggCostoNettoCR", "Costo netto dal costo nuovo", "id_articoloMod") %>
<%= cmdForm(h(svlt), "aggiornaCNuovo", "Prezzo dal costo nuovo", "id_articoloMod") %>
<%= cmdForm(h(svlt), "aggPercRicaricoCR", "Ricarico", "id_articoloMod", "percRicarico") %>
<%= cmdForm(h(svlt), "aggScortaMinCR", "Scorta minima", "id_articoloMod") %>
<%= cmdForm(h(svlt), "impostaSPPrezzoBarrato", "Barrato allo street price", "id_articoloMod") %>
<%= cmdForm(h(svlt), "impostaPrecedentePrezzoBarrato", "Barrato al prezzo precedente", "id_articoloMod") %>
<%= cmdForm(h(svlt), "cancellaPrezzoBarrato", "Togli il barrato", "id_articoloMod") %>
<%= cmdForm(h(svlt), "cambiaVetrina", "Vetrina", "id_articoloMod", "id_vetrinaMod") %>
<%= cmdForm(h(svlt), "cambiaStato", "Stato", "id_articoloMod", "flgEscludiWebCS", "flgAzzeraQuantita") %>
<%= cmdForm(h(svlt), "cambiaFlg", "Cambia il flag", "id_articolo", "flg") %>
<%= cmdForm(h(svlt), "riordinaCR", "Ordina al fornitore", "id_articoloR", "id_cliforR", "qtaR") %>
<h2>Comandi su tutti gli articoli trovati</h2>
<% String crs = cr == null ? "" : "<input type=\"hidden\" name=\"searchTxt\" value=\"" + h(cr.getSearchTxt()) + "\">";
	String keep = "<input type=\"hidden\" name=\"flgEscludiWebArtBA\" value=\"-2\">"; // the flags and quantities bulkUpdate writes unless below 0 (this one below -1): left as they are
	for (String f : new String[] { "flgEbayBA", "flgAmazonBA", "flgTrovaprezziBA", "flgIdealoBA", "qtaEbayBA", "qtaAmazonBA", "qtaMaxAcquistoWwwBA" })
		keep += "<input type=\"hidden\" name=\"" + f + "\" value=\"-1\">"; %>
<%= cmdForm(h(svlt), "bulkUpdate", "Aggiorna", "ricaricoBA", "prezzoPubblicoDaBA", "ricaricoOltreBA", "id_tipoBA", "id_vetrinaBA", "tagBA").replace("</button>", "</button>" + crs + keep) %>
<%= cmdForm(h(svlt), "unisciDoppioniEan", "Unisci i doppioni EAN") %>
<%= cmdForm(h(svlt), "resetImpression", "Azzera le impression") %>
<%= cmdForm(h(svlt), "startCancellazioneMassiva", "Cancella gli articoli trovati").replace("</button>", "</button>" + crs) %>
<%= cmdForm(h(svlt), "inventario", "Inventario (CSV)").replace("</button>", "</button>" + crs) %>
<h2>Stampe ed esportazioni degli articoli trovati</h2>
<ul id="outputs"><% String q = cr == null ? "" : "&amp;searchTxt=" + java.net.URLEncoder.encode(cr.getSearchTxt(), "UTF-8");
	for (String[] o : new String[][] { { "stampaCatalogo", "Catalogo (PDF)" }, { "reportPdf&amp;flgTipoReport=10", "Listino (PDF)" },
			{ "reportPdf&amp;flgTipoReport=11", "Usato (PDF)" }, { "stampaListinoCR", "Listino prezzi (PDF)" }, { "stampaTulps&amp;act=tulpsCR", "Tulps (PDF)" },
			{ "print&amp;act=lblArt&amp;numLabels=1", "Etichette (PDF)" }, { "print&amp;act=lblArtAcc&amp;numLabels=1", "Etichette accessori (PDF)" },
			{ "creaReportCsv", "Esporta (CSV)" }, { "reportVendite", "Vendite (CSV)" }, { "creaFileCvsAmazon", "Amazon (CSV)" }, { "creaFileSubitoCsv", "Subito (CSV)" },
			{ "creaFileGoogleXml", "Feed Google" }, { "creaFileFacebookXml", "Feed Facebook" }, { "creaFileIdealoXml", "Feed Idealo" },
			{ "creaFileTrovaprezziXml", "Feed Trovaprezzi" }, { "creaFileSitemapXml", "Sitemap" } }) { %>
<li><a href="<%= h(svlt) %>?cmd=<%= o[0] %><%= q %>"><%= o[1] %></a></li><% } %>
</ul>
<%= cmdForm(h(svlt), "creaRegistroUsato", "Registro usato da vidimare (PDF)", "paginaInizio", "paginaFine") %>
<h2>Amazon ed eBay: un articolo (id_articoloCR) o tutti gli articoli trovati</h2>
<% for (String c : new String[] { "amzCatalogItemCR1", "amzPostItemsOffersBatchCR1", "amzPostPricingCR1", "amzDeleteItemCR" }) { %>
<%= cmdForm(h(svlt), c, c, "id_articoloCR") %><% } %>
<% for (String c : new String[] { "ebayPublishCR", "ebayUpdateItemCR", "ebayRemoveOfferCR", "ebayRemoveItemCR" }) { %>
<%= cmdForm(h(svlt), c, c, "id_articoloMod") %><% } %>
<%= cmdForm(h(svlt), "amzUpdateOfferAutoCR", "amzUpdateOfferAutoCR", "id_articoloCR", "flgPriceTypeAmzCR") %>
<% for (String c : new String[] { "amzPostItemsOffersBatchCR", "amzPostPricingCR", "startAllineaAmz", "startThreadPostItemOfferAmz", "startAllineaEbay", "inviaIndexNowCR" }) { %>
<%= cmdForm(h(svlt), c, c).replace("</button>", "</button>" + crs) %><% } %>
<%= cmdForm(h(svlt), "startUpdateOfferAmz", "startUpdateOfferAmz", "flgPriceTypeAmzCR").replace("</button>", "</button>" + crs) %>
