/*
 * Integration tests that generate the article page's printable and exported outputs and read them
 * back: PDFs through OpenPDF's text extractor, and the CSV and XML files through the link the page
 * returns. pdfText and pages turn a PDF into text, and linked opens the file an answer links to
 * under the docBase. The tests that switch a PARM printer flag restore its old value in a finally
 * block, so a failed assertion does not leave the flag changed for later tests.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The article outputs, read back: catalogue and label PDFs, the CSV export and the Google feed. */
class ArticoloOutputIT extends ArtBase {

	static String pdfText(byte[] pdf) throws Exception {
		// Only the first five bytes at most are decoded, so a short or empty answer is reported as
		// "not a PDF" and not as an index error. ISO-8859-1 maps each byte to one char.
		assertTrue(new String(pdf, 0, Math.min(5, pdf.length), StandardCharsets.ISO_8859_1).startsWith("%PDF"), "not a PDF");
		return String.join("", pages(pdf));
	}

	/** The text of each page of the PDF. */
	static List<String> pages(byte[] pdf) throws Exception {
		PdfReader r = new PdfReader(pdf);
		List<String> l = new ArrayList<>();
		// OpenPDF numbers pages from 1, so the loop runs 1 to getNumberOfPages inclusive.
		for (int i = 1; i <= r.getNumberOfPages(); i++)
			l.add(new PdfTextExtractor(r).getTextFromPage(i));
		return l;
	}

	/** The file a command links to ('../../name'), under the docBase. */
	static String linked(String answer) throws Exception {
		// The docBase system property defaults to the webapp folder, and the captured path after
		// '../../' is resolved against it and read as UTF-8.
		return Files.readString(Path.of(System.getProperty("docBase", "src/main/webapp/") + find("href='\\.\\./\\.\\./([^']*)'", answer)), StandardCharsets.UTF_8);
	}

	@Test
	void catalogueLabelCsvAndGoogleFeedCarryTheArticle() throws Exception {
		login();
		String tag = "O" + System.nanoTime();
		long tipo = newTipo(0, tag + "T");
		sql("update TIPO set flgStampaEtichette=1 where id_tipo=?", tipo);
		long a = newArticolo(Map.of("nome", tag + " giacca", "id_tipo", "" + tipo, "codice", tag));
		post(ART, Map.of("cmd", "aggPrezzoVenditaImponibileCR", "id_articoloMod", "" + a, "imponibileNuovo", "133"));
		// These flags put the article in the web feeds, and costoNetto 100 is the cost the CSV
		// should show.
		sql("update ARTICOLO set flgGoogle=1, readyForWeb=',it,', flgEscludiWeb=0, costoNetto=100 where id_articolo=?", a);

		String catalogo = pdfText(getBytes(ART + "?cmd=stampaCatalogo&searchTxt=" + tag));
		assertTrue(catalogo.contains("Catalogo Prodotti") && catalogo.contains(tag + " giacca"), catalogo);
		// The label URL is taken from the detail page's Etichetta link. Its &amp; is turned back
		// into & before fetching.
		String label = pdfText(getBytes(find("href=\"([^\"]*)\">Etichetta</a>", get(ART + "?cmd=md&id_articolo=" + a)).replace("&amp;", "&")));
		assertTrue(label.contains(tag), label);
		String listino = pdfText(getBytes(ART + "?cmd=reportPdf&flgTipoReport=10&searchTxt=" + tag));
		assertTrue(listino.contains("Listino Articoli") && listino.contains(tag), listino);

		get(ART + "?cmd=search&searchTxt=" + tag);
		String csv = linked(get(ART + "?cmd=creaReportCsv"));
		// The CSV writes amounts with a decimal comma, 100,00 and 133,00, while the Google feed
		// below writes 133.00 EUR.
		assertTrue(csv.contains("\"" + tag + "\";") && csv.contains(";100,00;") && csv.contains(";133,00;"), csv);

		String feed = linked(get(ART + "?cmd=creaFileGoogleXml"));
		// The feed uses the article code as g:id, so the entry is found by the tag given as
		// codice.
		String entry = find("(<entry>\\s*<g:id>" + tag + "</g:id>.*?</entry>)", feed);
		assertTrue(entry.contains("<g:price>133.00 EUR</g:price>") && entry.contains(tag + " giacca"), entry);
		assertTrue(linked(get(ART + "?cmd=creaFileFacebookXml&searchTxt=" + tag)).contains("<g:id>" + tag + "</g:id>"));
	}

	/** The labels and the accessory labels of a search of two articles, each drawn by its row. */
	@Test
	void labelsOfASearchCarryEachArticle() throws Exception {
		login();
		String tag = "E" + System.nanoTime();
		long tipo = newTipo(0, tag + "T");
		sql("update TIPO set flgStampaEtichette=1, flgStampaAccessori=1 where id_tipo=?", tipo);
		// Both articles allow accessory labels, and their altreCompatibilita text is what the
		// accessory labels must show.
		for (String n : new String[] { "1", "2" })
			newArticolo(Map.of("nome", tag + " filtro" + n, "id_tipo", "" + tipo, "codice", tag + n, "flgStampaAccessori", "-1", "altreCompatibilita", "Motore " + tag + n));
		String label = pdfText(getBytes(ART + "?cmd=print&act=lblArt&numLabels=1&searchTxt=" + tag));
		assertTrue(label.contains(tag + " filtro1") && label.contains(tag + " filtro2"), label);
		String acc = pdfText(getBytes(ART + "?cmd=print&act=lblArtAcc&numLabels=1&searchTxt=" + tag));
		assertTrue(acc.contains("Motore " + tag + "1") && acc.contains("Motore " + tag + "2"), acc);
	}

	/** On the Zebra printer (LABEL_ART_A4_ZEBRA 1, put back) the labels of one article and of a search, at the seeded sizes: each label one page with its article's name. */
	@Test
	void zebraLabelsCarryEachArticle() throws Exception {
		login();
		// The current flag is read first so that the finally block can put it back.
		String tag = "Z" + System.nanoTime(), zebra = sql("select numero from PARM where codice='LABEL_ART_A4_ZEBRA'").get(0);
		long tipo = newTipo(0, tag + "T");
		sql("update TIPO set flgStampaEtichette=1, flgStampaAccessori=1 where id_tipo=?", tipo);
		// After the loop, a holds the second article, so the single-article label must show
		// "filtro2".
		long a = 0;
		for (String n : new String[] { "1", "2" })
			a = newArticolo(Map.of("nome", tag + " filtro" + n, "id_tipo", "" + tipo, "codice", tag + n, "flgStampaAccessori", "-1", "altreCompatibilita", "Motore " + tag + n));
		sql("update PARM set numero=1 where codice='LABEL_ART_A4_ZEBRA'");
		try {
			List<String> one = pages(getBytes(ART + "?cmd=print&act=lblArt&numLabels=1&id_articolo=" + a));
			assertTrue(one.size() == 1 && one.get(0).contains(tag + " filtro2"), one.toString());
			List<String> label = pages(getBytes(ART + "?cmd=print&act=lblArt&numLabels=1&searchTxt=" + tag));
			// A search gives one page a label, in the order filtro1, filtro2.
			assertTrue(label.size() == 2 && label.get(0).contains(tag + " filtro1") && label.get(1).contains(tag + " filtro2"), label.toString());
			String acc = pdfText(getBytes(ART + "?cmd=print&act=lblArtAcc&numLabels=1&searchTxt=" + tag));
			assertTrue(acc.contains("Motore " + tag + "1") && acc.contains("Motore " + tag + "2"), acc);
		} finally {
			sql("update PARM set numero=? where codice='LABEL_ART_A4_ZEBRA'", zebra);
		}
	}

	/** The packing list of a document of 3 parcels at the seeded sizes: on the Zebra printer (LABEL_PK_LIST_A4_ZEBRA 1, put back) one page a parcel, on A4 one sheet; each label with the customer and its article. */
	@Test
	void packingListLabelsHoldCustomerAndArticle() throws Exception {
		login();
		String tag = "P" + System.nanoTime(), doc = "/admin/contab/Documento.abl", zebra = sql("select numero from PARM where codice='LABEL_PK_LIST_A4_ZEBRA'").get(0);
		long tipo = newTipo(0, tag + "T"), cliente = insert("insert into CLIFOR (flgTipo, cognome, indirizzo, capZona, provinciaComune) values ('C', ?, 'Via Po 5', '10100', 'TO')", "Rossi " + tag);
		post(doc, Map.of("cmd", "save", "id_documento", "0", "id_tipoDocumento", "3", "id_clifor", "" + cliente, "flgStato", "1", // the seeded booking type
				"dataDocumento", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())));
		// The new document is the highest id for this new customer.
		String d = sql("select max(id_documento) from DOCUMENTO where id_clifor=?", cliente).get(0);
		// Quantities 1 and 2 make three parcels: cassa1 fills parcel 1, and cassa2 fills parcels 2
		// and 3.
		for (String n : new String[] { "1", "2" })
			post(doc, Map.of("cmd", "addRows", "act", "addRigaArticolo", "id_documento", d, "id_rigaDocumento", "0", "descrizioneRiga", tag, "quantita", n, "imponibile", "5",
					"id_articolo", "" + newArticolo(Map.of("nome", tag + " cassa" + n, "id_tipo", "" + tipo, "codice", tag + n))));
		List<String> sheet = pages(getBytes(doc + "?cmd=creaPdfEtichettePackingList&id_documento=" + d));
		// Splitting on "Mittente" gives the text before the first label plus one part a label, so
		// three labels on one sheet give four parts.
		String[] a4 = sheet.get(0).split("Mittente");
		assertTrue(sheet.size() == 1 && a4.length == 4, sheet.toString());
		for (int i = 1; i < 4; i++)
			assertTrue(a4[i].contains("Rossi " + tag) && a4[i].contains("Collo " + i + "/3") && a4[i].contains(tag + (i == 1 ? " cassa1" : " cassa2")), a4[i]);
		sql("update PARM set numero=1 where codice='LABEL_PK_LIST_A4_ZEBRA'");
		try {
			List<String> z = pages(getBytes(doc + "?cmd=creaPdfEtichettePackingList&id_documento=" + d));
			assertEquals(3, z.size(), z.toString());
			// On the Zebra printer each parcel is its own page, with page i holding parcel i+1.
			for (int i = 0; i < 3; i++)
				assertTrue(z.get(i).contains("Rossi " + tag) && z.get(i).contains("Collo " + (i + 1) + "/3") && z.get(i).contains(tag + (i == 0 ? " cassa1" : " cassa2")), z.get(i));
		} finally {
			sql("update PARM set numero=? where codice='LABEL_PK_LIST_A4_ZEBRA'", zebra);
		}
	}

	/** An article with variants is in the Google feed by its variants, one entry each, and not by itself. */
	@Test
	void googleFeedListsAnArticleByItsVariants() throws Exception {
		login();
		String tag = "W" + System.nanoTime();
		long tipo = newTipo(0, tag + "T");
		sql("update TIPO set flgUsaVarianti=1 where id_tipo=?", tipo);
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + tipo, "codice", tag));
		for (String v : new String[] { "R", "B" }) {
			// Each variant is saved from the new-variant form, so the fields the page expects are
			// posted with only the name and code changed.
			Map<String, String> f = formFields(get("/admin/art/ArticoloVariante.abl?cmd=ni&id_articolo=" + a), "bean");
			f.put("nomeV", v);
			f.put("codiceVariante", tag + v);
			post("/admin/art/ArticoloVariante.abl", f);
		}
		sql("update ARTICOLO set flgGoogle=1, readyForWeb=',it,', flgEscludiWeb=0 where id_articolo=?", a);
		String feed = linked(get(ART + "?cmd=creaFileGoogleXml"));
		// The feed ids are the variant codes, tag+"R" and tag+"B", and the bare article code must
		// not appear.
		assertTrue(feed.contains("<g:id>" + tag + "R</g:id>") && feed.contains("<g:id>" + tag + "B</g:id>") && !feed.contains("<g:id>" + tag + "</g:id>"), feed);
	}

	/** A used article's purchase in its TULPS sheet, the blank register pages, the Subito and Trovaprezzi files. */
	@Test
	void usedGoodsSheetsAndMarketplaceFiles() throws Exception {
		login();
		String tag = "U" + System.nanoTime();
		long a = newArticolo(Map.of("nome", tag + " borsa", "id_tipo", "" + newTipo(0, tag + "T"), "codice", tag));
		long forn = insert("insert into CLIFOR (cognome) values (?)", tag);
		// The article is not yet marked used, so the purchase is refused.
		assertTrue(post(ART, Map.of("cmd", "addAcquistoUsato", "id_articolo", "" + a, "id_fornitore", "" + forn, "dataDocumento", "01/12/2026"))
				.contains("articoli non usati"));
		sql("update ARTICOLO set flgUsato=1, costoNetto=20 where id_articolo=?", a);
		post(ART, Map.of("cmd", "addAcquistoUsato", "id_articolo", "" + a, "id_fornitore", "" + forn, "dataDocumento", "01/12/2026"));
		String tulps = pdfText(getBytes(ART + "?cmd=stampaTulps&act=tulps&id_articolo=" + a));
		assertTrue(tulps.contains(tag + " - ") && tulps.contains("ACQUISTO") && tulps.contains("01/12/2026"), tulps);
		// Pages 1 to 5 are asked for, and two sheets come back.
		byte[] registro = getBytes(ART + "?cmd=creaRegistroUsato&paginaInizio=1&paginaFine=5");
		assertEquals(2, new PdfReader(registro).getNumberOfPages()); // two numbered register pages a sheet
		// Whitespace is removed so that the page numbers match whatever line breaks the extractor
		// puts in.
		String pages = pdfText(registro).replaceAll("\\s", "");
		assertTrue(pages.matches("(?s)(.*\\D)?1\\D?.*3\\D?.*4"), pages); // the page numbers, under the shop's heading where there is one

		post(ART, Map.of("cmd", "aggPrezzoVenditaImponibileCR", "id_articoloMod", "" + a, "imponibileNuovo", "45"));
		sql("update ARTICOLO set flgSubito=1, flgTrovaprezzi=1, readyForWeb=',it,', flgEscludiWeb=0 where id_articolo=?", a);
		String subito = linked(get(ART + "?cmd=creaFileSubitoCsv&searchTxt=" + tag));
		// The Subito CSV writes the price with a decimal point, ;45.00;.
		assertTrue(subito.contains(tag + ";") && subito.contains(";45.00;"), subito);
		String offer = find("(<Offer>\\s*<Code>" + tag + "</Code>.*?</Offer>)", linked(get(ART + "?cmd=creaFileTrovaprezziXml")));
		// Trovaprezzi writes the same price as 45.0.
		assertTrue(offer.contains("<Price>45.0</Price>"), offer);
	}
}
