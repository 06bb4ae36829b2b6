package it.quamezo;

import static it.quamezo.AdminIT.BASE;
import static it.quamezo.AdminIT.enc;
import static it.quamezo.AdminIT.find;
import static it.quamezo.AdminIT.sql;
import static it.quamezo.TexArticoliIT.insert;
import static it.quamezo.TexArticoliIT.one;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Cutting: an order of a garment joined to a cutting disposition, its fabrics, layers, PDF and closing. */
class TexTaglioIT {

	static final String TAGLIO = "/admin/conf/Taglio.abl", DOC = "/admin/contab/Documento.abl";

	final TexArticoliIT t = new TexArticoliIT();

	/** Posts to the document page: only the rows it writes are read. */
	void doc(String... kv) throws Exception {
		doc(t.admin, kv);
	}

	static void doc(AdminIT admin, String... kv) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(i == 0 ? "" : "&").append(enc(kv[i])).append('=').append(enc(kv[i + 1]));
		admin.http.send(HttpRequest.newBuilder(URI.create(BASE + DOC)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(b.toString())).build(), HttpResponse.BodyHandlers.discarding());
	}

	static String pdfText(byte[] pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(p)).append('\n');
		return text.toString();
	}

	/** A garment on one fabric, 1500 mm a piece set with the article page's form, and its cutting disposition: {id_articolo, id_articoloTessuto, disposition, order type, customer}. */
	static String[] cutting(AdminIT admin, String tag) throws Exception {
		String cliente = insert("insert into CLIFOR(cognome) values (?)", "Cli" + tag);
		String tessuto = insert("insert into ARTICOLO_TESSUTO(descrizione) values (?)", "Tes" + tag);
		String articolo = insert("insert into ARTICOLO(nome, codice, id_tipo) values (?, ?, ?)", "Capo" + tag, tag,
				insert("insert into TIPO(id_tipologiaArticolo) values (?)", insert("insert into TIPOLOGIA_ARTICOLO(flgAFT) values (3)")));
		assertTrue(find("(<form id=\"tessutiAdd\".*?</form>)", admin.get("/admin/art/Articolo.abl?cmd=md&id_articolo=" + articolo)).contains("name=\"mmATT\""));
		admin.post("/admin/art/Articolo.abl", java.util.Map.of("cmd", "addTessutoConfezione", "id_articolo", articolo, "id_articoloTessuto", tessuto, "mmATT", "1500"));
		String tipologia = insert("insert into TIPOLOGIA_DOCUMENTO(codice, descrizione) values (220, 'Taglio')");
		String tipoDispo = insert("insert into TIPO_DOCUMENTO(codice, descrizione, id_tipologiaDocumento) values ('DT', 'Disposizione taglio', ?)", tipologia);
		String tipoOrdine = insert("insert into TIPO_DOCUMENTO(codice, descrizione, id_tipologiaDocumento) values ('OT', 'Ordine taglio', ?)",
				insert("insert into TIPOLOGIA_DOCUMENTO(codice, descrizione) values (210, 'Ordine taglio')"));
		String dispo = insert(DOCUMENTO, tipoDispo, prog(), articolo, cliente);
		return new String[] { articolo, tessuto, dispo, tipoOrdine, cliente };
	}

	static final String DOCUMENTO = "insert into DOCUMENTO(id_tipoDocumento, progDocumento, id_esercizio, dataDocumento, id_articolo, id_clifor) values (?, ?, 2026, current_date, ?, ?)";

	/** A document number of its own (documents of a type are told apart by number and year). */
	static long prog() {
		return System.nanoTime() % 1_000_000_000L;
	}

	/** An order of nr pieces of the garment of cutting(). */
	static String order(String[] c, int nr) throws Exception {
		String ordine = insert(DOCUMENTO, c[3], prog(), c[0], c[4]);
		insert("insert into RIGA_DOCUMENTO(id_documento, descrizioneRiga, id_articolo, nr) values (?, 'Capo', ?, ?)", ordine, c[0], nr);
		return ordine;
	}

	@Test
	void theDocumentPageJoinsOrdersToADispositionChangesTheirPiecesPrintsItAndParts() throws Exception {
		t.admin.login("admin");
		String[] c = cutting(t.admin, "D" + System.nanoTime());
		String dispo = c[2], o1 = order(c, 10), o2 = order(c, 6);
		// the open (issued) cutting orders of the garment, then joined
		sql("update DOCUMENTO set flgStato=1 where id_documento in (?, ?)", o1, o2);
		String aperti = t.admin.get(DOC + "?cmd=associaOrdineTaglioS&id_documento=" + dispo);
		assertTrue(aperti.contains("name=\"id_documentoOrdineTaglio\" value=\"" + o1 + "\"") && aperti.contains("value=\"" + o2 + "\""), aperti);
		doc("cmd", "associaOrdiniTaglio", "id_documento", dispo, "id_documenti", o1 + "," + o2);
		assertFalse(t.admin.get(DOC + "?cmd=associaOrdineTaglioS&id_documento=" + dispo).contains("value=\"" + o1 + "\""));
		assertEquals(List.of(o1, o2), sql("select id_documentoFiglio from DOC_FIGLIO_PADRE where id_documentoPadre=? order by 1", dispo));
		assertEquals(List.of("16"), sql("select nr from RIGA_DOCUMENTO where id_documento=? and id_articolo=?", dispo, c[0]));

		// the pieces of an order's row change, and the disposition with them
		String r1 = one("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=?", o1);
		HttpResponse<String> r = t.admin.http.send(HttpRequest.newBuilder(URI.create(BASE + DOC + "?cmd=aggiornaCapiRigaDocumentoTaglio&id_rigaDocumento=" + r1 + "&nrNew=18")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertTrue(r.body().contains("Articolo aggiornato correttamente"), r.body());
		assertEquals(List.of("24"), sql("select nr from RIGA_DOCUMENTO where id_documento=? and id_articolo=?", dispo, c[0]));

		HttpResponse<byte[]> pdf = t.admin.http.send(HttpRequest.newBuilder(URI.create(BASE + DOC + "?cmd=printDisposizioneTaglio&id_documento=" + dispo)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		String text = pdfText(pdf.body());
		assertTrue(text.contains("Disposizione Globale") && text.contains("24,00") && text.contains("18,00") && text.contains("6,00"), text);

		// a colour and size of the garment added to the disposition: its variant, its size, one piece
		String taglia = insert("insert into TAGLIA(codice) values ('M')"), colore = insert("insert into COLORE(descrizione) values ('Blu')");
		doc("cmd", "aggiungiColoreTaglio", "id_documento", dispo, "id_articolo", c[0], "id_taglia", taglia, "id_coloreDaAggiungere", colore);
		String variante = one("select id_articoloVariante from ARTICOLO_VARIANTE where id_articolo=? and id_colore=?", c[0], colore);
		String at = one("select id_articoloTaglia from ARTICOLO_TAGLIA where id_articoloVariante=? and id_taglia=?", variante, taglia);
		assertEquals(List.of("1"), sql("select nr from RIGA_DOCUMENTO where id_documento=? and id_articoloTaglia=?", dispo, at));

		// a new cutting order of the garment (PARM ID_DOC_ORDINE_TAGLIO names its type): the form comes with type and garment
		if (sql("update PARM set numero=? where codice='ID_DOC_ORDINE_TAGLIO'", c[3]).isEmpty() && one("select 1 from PARM where codice='ID_DOC_ORDINE_TAGLIO'") == null)
			insert("insert into PARM(codice, descrizione, numero) values ('ID_DOC_ORDINE_TAGLIO', 'Tipo ordine di taglio', ?)", c[3]);
		String nuovo = find("(<form[^>]*id=\"bean\".*?</form>)", t.admin.get(DOC + "?cmd=ordineTaglioByArticolo&id_articolo=" + c[0]));
		assertTrue(nuovo.contains("name=\"id_articolo\" value=\"" + c[0] + "\"") && nuovo.contains("<option value=\"" + c[3] + "\" selected"), nuovo);

		String link = one("select id_docFiglioPadre from DOC_FIGLIO_PADRE where id_documentoPadre=? and id_documentoFiglio=?", dispo, o2);
		doc("cmd", "dissociaOrdineTaglio", "id_docFiglioPadre", link);
		assertEquals(List.of(o1), sql("select id_documentoFiglio from DOC_FIGLIO_PADRE where id_documentoPadre=?", dispo));
	}

	/** A variant's fabric with its colour, set with the variant page's form: an order of the variant gets layers and metres of that fabric colour. */
	@Test
	void aVariantsFabricColourFromItsPageGivesLayersAndMetresToAnOrderOfTheVariant() throws Exception {
		t.admin.login("admin");
		String[] c = cutting(t.admin, "V" + System.nanoTime());
		String colore = insert("insert into COLORE(descrizione) values ('Rosso')");
		String variante = insert("insert into ARTICOLO_VARIANTE(id_articolo, id_colore) values (?, ?)", c[0], colore);
		t.post("/admin/art/Articolo.abl", "cmd", "addTessutoConfezione", "id_articolo", c[0], "id_articoloTessuto", c[1], "id_coloreBase", colore, "mmATT", "1500");
		assertTrue(find("(<form id=\"tessutiAdd\".*?</form>)", t.admin.get("/admin/art/ArticoloVariante.abl?cmd=md&id_articoloVariante=" + variante)).contains("name=\"id_coloreBase\""));
		t.post("/admin/art/ArticoloVariante.abl", "cmd", "addTessutoConfezioneVariante", "id_articoloVariante", variante, "id_articolo", c[0], "id_articoloTessuto", c[1],
				"id_coloreBase", colore, "mmATT", "2000");
		String atc = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=? and id_colore=?", c[1], colore);
		assertEquals(atc, one("select id_articoloTessutoColore from ARTICOLO_ARTICOLO_TESSUTO where id_articoloVariante=?", variante));

		String ordine = insert(DOCUMENTO, c[3], prog(), c[0], c[4]);
		insert("insert into RIGA_DOCUMENTO(id_documento, descrizioneRiga, id_articolo, id_articoloVariante, nr) values (?, 'Capo', ?, ?, 16)", ordine, c[0], variante);
		doc("cmd", "associaOrdineTaglio", "id_documento", c[2], "id_documentoOrdineTaglio", ordine);
		doc("cmd", "calcolaTessutiTaglio", "id_documento", c[2]);
		// 16 pieces, 8 a layer, at 2 m of the variant's link
		assertEquals("2 32", one("select concat(N.numTeliRiga, ' ', N.mtTessutoRiga) from NUMERO_TELI_RIGA N join RIGA_DOCUMENTO T on T.id_rigaDocumento=N.id_rigaDocumentoTessuto"
				+ " where T.id_documento=? and T.flgCodiceRiga=100 and T.id_articoloTessutoColore=?", c[2], atc));
	}

	/** Two garments without variants on one fabric colour, each with its own mm (set with the article page's form): an order of the second gets the metres of its own link. */
	@Test
	void anOrderOfAGarmentGetsTheMetresOfItsOwnFabricColourNotThoseOfAnotherGarment() throws Exception {
		t.admin.login("admin");
		String[] a = cutting(t.admin, "A" + System.nanoTime()), b = cutting(t.admin, "B" + System.nanoTime());
		String colore = insert("insert into COLORE(descrizione) values ('Rosso')");
		t.post("/admin/art/Articolo.abl", "cmd", "addTessutoConfezione", "id_articolo", a[0], "id_articoloTessuto", a[1], "id_coloreBase", colore, "mmATT", "1400");
		t.post("/admin/art/Articolo.abl", "cmd", "addTessutoConfezione", "id_articolo", b[0], "id_articoloTessuto", a[1], "id_coloreBase", colore, "mmATT", "1500");
		String atc = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=? and id_colore=?", a[1], colore);

		doc("cmd", "associaOrdineTaglio", "id_documento", b[2], "id_documentoOrdineTaglio", order(b, 16));
		doc("cmd", "calcolaTessutiTaglio", "id_documento", b[2]);
		// 16 pieces, 8 a layer, at 1.5 m of the second garment's link (not the first's 1.4 m)
		assertEquals("2 24", one("select concat(N.numTeliRiga, ' ', N.mtTessutoRiga) from NUMERO_TELI_RIGA N join RIGA_DOCUMENTO T on T.id_rigaDocumento=N.id_rigaDocumentoTessuto"
				+ " where T.id_documento=? and T.flgCodiceRiga=100 and T.id_articoloTessutoColore=?", b[2], atc));
	}

	/** A fabric colour that is the main fabric of another garment only: on this garment's order it is a second fabric, its layers cover the pieces the main fabric's layers give. */
	@Test
	void aFabricColourMainOnlyForAnotherGarmentIsASecondFabricOfThisOne() throws Exception {
		t.admin.login("admin");
		String[] a = cutting(t.admin, "PA" + System.nanoTime()), b = cutting(t.admin, "PB" + System.nanoTime());
		String colore = insert("insert into COLORE(descrizione) values ('Rosso')"), tessuto = insert("insert into ARTICOLO_TESSUTO(descrizione) values ('Popeline')");
		sql("delete from ARTICOLO_ARTICOLO_TESSUTO where id_articolo=?", a[0]); // the first link of a garment is its main fabric
		for (String capo : new String[] { a[0], b[0] })
			t.post("/admin/art/Articolo.abl", "cmd", "addTessutoConfezione", "id_articolo", capo, "id_articoloTessuto", tessuto, "id_coloreBase", colore, "mmATT", "1500");
		doc("cmd", "associaOrdineTaglio", "id_documento", b[2], "id_documentoOrdineTaglio", order(b, 10));
		doc("cmd", "calcolaTessutiTaglio", "id_documento", b[2]);
		String atc = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=? and id_colore=?", tessuto, colore);
		String riga = one("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=? and flgCodiceRiga=100 and id_articoloTessutoColore=?", b[2], atc);
		t.post(TAGLIO, "cmd", "aggiornaCapiTelo", "id_rigaDocumento", riga, "capiPerTeloNew", "6");
		// 10 pieces, 8 a layer of the main fabric: 16 pieces, 3 layers of 6 at 1.5 m
		assertEquals("3 27", one("select concat(numTeliRiga, ' ', mtTessutoRiga) from NUMERO_TELI_RIGA where id_rigaDocumentoTessuto=?", riga));
	}

	@Test
	void aFabricRowAddedToAWeavingOrderGetsItsColourAndPieceCodesAndTheirLabels() throws Exception {
		t.admin.login("admin");
		String tag = "L" + System.nanoTime();
		String tipologia = insert("insert into TIPOLOGIA_DOCUMENTO(codice, descrizione) values (200, 'Tessitura')");
		String tipo = insert("insert into TIPO_DOCUMENTO(codice, descrizione, id_tipologiaDocumento) values ('OT', 'Ordine tessitura', ?)", tipologia);
		String doc = insert("insert into DOCUMENTO(id_tipoDocumento, progDocumento, id_esercizio, dataDocumento, riferimento, flgBarcodeSequenzaNumeri) values (?, 1, 2026, current_date, ?, 4)", tipo, "Tela" + tag);
		String tessuto = insert("insert into ARTICOLO_TESSUTO(descrizione) values (?)", "Tes" + tag), colore = insert("insert into COLORE(descrizione) values ('Verde')");
		doc("cmd", "addRigaTessuto", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloTessuto", tessuto, "id_colore", colore, "mtT", "50", "kgT", "0",
				"codiceCartellinoIniziale", tag + "0042", "stacchi", "3");
		String atc = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=? and id_colore=?", tessuto, colore);
		assertEquals(List.of(atc + " 50 " + tag + "0042 " + tag + "0044"),
				sql("select concat(id_articoloTessutoColore, ' ', mt, ' ', codiceCartellinoStart, ' ', codiceCartellinoStop) from RIGA_DOCUMENTO where id_documento=?", doc));
		String riga = one("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=?", doc);
		// the yarns of the order, on their own and under its fabric row; a second fabric row
		String afc = insert("insert into ARTICOLO_FILATO_COLORE(id_articoloFilato, id_coloreFilato) values (0, 0)");
		doc("cmd", "addRigaFilato", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloFilatoColore", afc, "kgF", "12.5");
		doc("cmd", "addRigaFilato2", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloFilatoColore2", afc, "kgF2", "3.5", "id_rigaDocumentoTessutoA", riga);
		doc("cmd", "addRigaTessuto2", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloTessuto2", tessuto, "id_colore2", colore, "mtT2", "7", "kgT2", "1");
		assertEquals(List.of("12.5 0", "3.5 " + riga), sql("select concat(kg, ' ', id_rigaDocumentoTessutoA) from RIGA_DOCUMENTO where id_documento=? and id_articoloFilatoColore=? order by kg desc", doc, afc));
		assertEquals(List.of(atc + " 7 1"), sql("select concat(id_articoloTessutoColore, ' ', mt, ' ', flgCodiceRiga) from RIGA_DOCUMENTO where id_documento=? and mt=7", doc));

		// the yarns of the fabric of a row, on the document page
		insert("insert into ARTICOLO_TESSUTO_FILATO(id_articoloTessuto, id_articoloFilatoColore, percentuale) values (?, ?, 100)", tessuto, afc);
		String scelta = t.admin.get(DOC + "?cmd=sceltaTessuto&id_documento=" + doc + "&id_rigaDocumento=" + riga);
		assertTrue(scelta.contains("id=\"comandiTessili\"") && find("(<table id=\"filatiTessuto\">.*?</table>)", scelta).contains("<tr><td>" + afc + "</td>"), scelta);

		// the labels print the first line of the documents' heading (PARM HEAD_DOC1, written by the shop's settings)
		if (one("select 1 from PARM where codice='HEAD_DOC1'") == null)
			insert("insert into PARM(codice, descrizione, testo) values ('HEAD_DOC1', 'Intestazione documenti', 'Tessitura\nVia Roma 1')");
		HttpResponse<byte[]> pdf = t.admin.http.send(HttpRequest.newBuilder(URI.create(BASE + DOC + "?cmd=codBarreDispoTessitura&id_documento=" + doc)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		String text = pdfText(pdf.body());
		assertTrue(text.contains("TELA: Tela" + tag) && text.contains(tag + "0043") && text.contains("ARTICOLO: Tes" + tag), text);
	}

	@Test
	void anOrderIsCutOnItsFabricAndTheDispositionIsPrintedAndClosed() throws Exception {
		t.admin.login("admin");
		String tag = "C" + System.nanoTime();
		String[] c = cutting(t.admin, tag);
		String tessuto = c[1], articolo = c[0], dispo = c[2], ordine = order(c, 16);

		// the document page joins the order to the disposition and works out its fabric: 16 pieces, 8 a layer
		doc("cmd", "associaOrdineTaglio", "id_documento", dispo, "id_documentoOrdineTaglio", ordine);
		String rigaArticolo = one("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=? and id_articolo=?", dispo, articolo);
		assertEquals(List.of(ordine), sql("select id_documentoFiglio from DOC_FIGLIO_PADRE where id_documentoPadre=?", dispo));
		doc("cmd", "calcolaTessutiTaglio", "id_documento", dispo);
		String rigaTessuto = one("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=? and flgCodiceRiga=100 and id_articoloTessuto=?", dispo, tessuto);
		String teli = "select numTeliRiga from NUMERO_TELI_RIGA where id_rigaDocumentoArticolo=? and id_rigaDocumentoTessuto=?";
		assertEquals("2", one(teli, rigaArticolo, rigaTessuto));
		// the metres of the layers: 16 pieces at 1.5 mt of the garment's fabric link (no variant: NULL, as the save writes it)
		assertEquals("24", one("select mtTessutoRiga from NUMERO_TELI_RIGA where id_rigaDocumentoArticolo=? and id_rigaDocumentoTessuto=?", rigaArticolo, rigaTessuto));

		assertTrue(t.admin.get(TAGLIO + "?cmd=search&pageRow=100000").contains("id_documento=" + dispo + "\">Apri"));
		String page = t.admin.get(TAGLIO + "?cmd=dettaglioDisposizione&id_documento=" + dispo);
		assertTrue(page.contains("articolo Capo" + tag) && page.contains("<td>" + rigaTessuto + "</td>"), page);
		assertTrue(t.post(TAGLIO, "cmd", "aggiornaCapiTelo", "id_documento", dispo, "id_rigaDocumento", rigaTessuto, "capiPerTeloNew", "4").contains("Articolo aggiornato correttamente"));
		assertEquals("4", one(teli, rigaArticolo, rigaTessuto));
		assertTrue(t.post(TAGLIO, "cmd", "aggiornaTeliArticoloTessuto", "id_documento", dispo, "id_rigaDocumento", "0", "id_rigaDocumento100", rigaTessuto, "numTeliRigaNew", "3")
				.contains("Riga Documento non trovata"));

		HttpResponse<byte[]> pdf = t.admin.http.send(HttpRequest.newBuilder(URI.create(BASE + TAGLIO + ".pdf?cmd=printDisposizioneTaglio&id_documento=" + dispo)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		String text = pdfText(pdf.body());
		assertTrue(text.contains("Capo" + tag) && text.contains("Tes" + tag) && text.contains("4 Teli") && text.contains("4 C./telo") && text.contains("16") && text.contains("24 mt."), text);
		// the state is saved once the PDF is sent
		for (int i = 0; i < 50 && !"30".equals(one("select flgStatoLavorazione from DOCUMENTO where id_documento=?", dispo)); i++)
			Thread.sleep(100);
		assertEquals("30", one("select flgStatoLavorazione from DOCUMENTO where id_documento=?", dispo));

		assertTrue(t.post(TAGLIO, "cmd", "chiudiLavorazioneTaglio", "id_documento", dispo).contains("Lavorazione Chiusa"));
		assertEquals(List.of("100", "100"), sql("select flgStatoLavorazione from DOCUMENTO where id_documento in (?, ?)", dispo, ordine));
	}
}
