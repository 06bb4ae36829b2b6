/*
 * Integration tests that drive the document page over HTTP and check its effects in the database,
 * in generated XML, zip, CSV and PDF files, and in mail caught by a local mail stub. A single
 * @BeforeAll creates the shared fixtures: document types, one 22% VAT rate, one customer, the
 * e-invoice seller parameters and the mail server. Each test logs in first, builds its own
 * documents from these fixtures, and then reads the results back with SQL. Tests that change a
 * shared parameter put it back in a finally block, so later tests see the fixture value.
 */
package it.quamezo.contab;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.icegreen.greenmail.util.GreenMail;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import standin.MailStub;

/** The document page's jobs through HTTP: rows and totals, invoicing, e-invoice, PDF, bookings and notices. */
class DocumentoIT extends DocIT {

	static long ddt, ft, pren, iva, cliente;
	static GreenMail mail;

	@BeforeAll
	static void fixtures() throws Exception {
		// A per-run numeric suffix keeps the type codes, customer name, mail address and phone
		// apart from rows left by other runs.
		String n = "" + System.nanoTime() % 100000;
		ddt = tipoDocumento("DDT" + n, 0);
		ft = tipoDocumento("FT" + n, 1);
		pren = tipoDocumento("PR" + n, 4);
		// Links the first type to the second with flgTipoGenerazione 0; the invoicing test below
		// generates its invoice through this link.
		sql("insert into DOC_PREL (id_tipoDocumentoPrel, id_tipoDocumento, flgTipoGenerazione) values (?, ?, 0)", ddt, ft);
		iva = insert("insert into IVA (aliquota, descrizione, codiceExport) values (22, 'IVA 22%', '22')");
		cliente = cliente("Rossi Srl " + n, "rossi" + n + "@example.com", "333" + n);
		// The booking test creates its document through DocumentoPre.abl with the type stored
		// here.
		parm("ID_DOC_PRENOTAZIONE", "", pren);
		parm("FATTURA_ELETTRONICA_ON", "S", 1);
		// Seller and transmitter data for the e-invoice XML, each saved as a FELETT_ parameter;
		// the RF05 test changes the regime and later restores it to RF01.
		String[][] fe = { { "TRASM_ID_PAESE", "IT" }, { "TRASM_ID_CODICE", "09876543210" }, { "CEDENTE_ID_PAESE", "IT" },
				{ "CEDENTE_ID_CODICE", "09876543210" }, { "CEDENTE_COD_FISC", "09876543210" }, { "CEDENTE_DENOMINAZIONE", "Negozio Spa" },
				{ "CEDENTE_REGIME_FISCALE", "RF01" }, { "CEDENTE_SEDE_INDIRIZZO", "Via Roma" }, { "CEDENTE_SEDE_NUM_CIV", "1" },
				{ "CEDENTE_SEDE_CAP", "20100" }, { "CEDENTE_SEDE_COMUNE", "Milano" }, { "CEDENTE_SEDE_PROV", "MI" }, { "CEDENTE_SEDE_NAZIONE", "IT" } };
		for (String[] p : fe)
			parm("FELETT_" + p[0], p[1], 0);
		// Started once and read by the mail tests, which look through every message received so
		// far and match on recipient and subject.
		mail = MailStub.start();
	}

	@AfterAll
	static void stop() {
		mail.stop();
	}

	/** A delivery note with three rows, invoiced from the list (_generaFatture): the invoice has the rows and the totals. */
	@Test
	void deliveryNoteIsInvoicedWithItsRowsAndTotals() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		riga(doc, "Vite", "2", "10", iva);
		riga(doc, "Bullone", "3", "5,50", iva);
		String detail = riga(doc, "Dado", "10", "0,25", iva);
		// 2×10 + 3×5.50 + 10×0.25 = 20 + 16.50 + 2.50 = 39.00 taxable; 22% of that is 8.58, so the
		// total is 47.58.
		assertTrue(detail.contains("<td>39.00</td>\n<td>8.58</td><td>47.58</td>"), detail);

		String lista = page("/admin/contab/Documento.abl?cmd=search&id_tipoDocumento=" + ddt); // the list's form of the documents they generate
		// Submits the list's generaFatture form with its fields kept and id_tipoDocumentoF set to
		// the target type.
		page("/admin/contab/Documento.abl", form(lista, "id=\"generaFatture\"", "id_tipoDocumentoF", "" + ft));
		// Takes the first document of the target type, assumed to be the one just generated.
		String fattura = sql("select id_documento from DOCUMENTO where id_tipoDocumento=?", ft).get(0);
		// The generated invoice carries the same totals as the delivery note, with flgStato 0 (a
		// draft).
		assertEquals(List.of("39.00 8.58 0"), sql("select concat(round(imponibileTotale, 2), ' ', round(importoIvaTotale, 2), ' ', flgStato) from DOCUMENTO where id_documento=?", fattura));
		// Each copied row points back to its source through id_documentoPadre; the database prints
		// the price 5,50 as 5.5.
		assertEquals(List.of("Vite 2 10", "Bullone 3 5.5", "Dado 10 0.25"), sql("select concat(descrizioneRiga, ' ', quantita, ' ', imponibile)"
				+ " from RIGA_DOCUMENTO where id_documento=? and id_documentoPadre=? order by id_rigaDocumento", fattura, doc));
		String riga = sql("select min(id_rigaDocumento) from RIGA_DOCUMENTO where id_documento=?", doc).get(0);
		// The child list of the note's first row must link to the generated invoice.
		assertTrue(page("/admin/contab/Documento.abl?cmd=listaFigli&id_documento=" + doc + "&id_rigaDocumento=" + riga).contains("id_documento=" + fattura + "\""));

		// a draft has no e-invoice; confirmed, its XML holds the customer, the rows and the total
		assertTrue(page("/admin/contab/Documento.abl?cmd=creaXmlFE&id_documento=" + fattura).contains("Impossibile creare fattura xml"));
		// Only a confirmed document gets XML, so the state is set directly in the database.
		sql("update DOCUMENTO set flgStato=1 where id_documento=?", fattura);
		// The batch command writes a zip for the whole type; the regex captures the path after the
		// leading ../../, and the test fetches it from the site root.
		String zip = find("href='\\.\\./\\.\\./([^']+\\.zip)'", page("/admin/contab/Documento.abl?cmd=creaXmlCRFE&id_tipoDocumento=" + ft));
		try (java.util.zip.ZipInputStream z = new java.util.zip.ZipInputStream(new ByteArrayInputStream(send("/" + zip).body()))) {
			assertTrue(z.getNextEntry().getName().endsWith(".xml"));
			assertTrue(new String(z.readAllBytes(), "UTF-8").contains("<ImportoTotaleDocumento>47.58</ImportoTotaleDocumento>"));
		}
		String link = find("href='\\.\\./\\.\\./([^']+\\.xml)'", page("/admin/contab/Documento.abl?cmd=creaXmlFE&id_documento=" + fattura));
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(send("/" + link).body()));
		assertEquals("47.58", xml.getElementsByTagName("ImportoTotaleDocumento").item(0).getTextContent());
		// One DettaglioLinee element per row: three rows in, three out.
		assertEquals(3, xml.getElementsByTagName("DettaglioLinee").getLength());
		assertTrue(xml.getElementsByTagName("CessionarioCommittente").item(0).getTextContent().contains("Rossi Srl"));
		// Once the XML is marked as sent, the page reports it and refuses a new row, as the next
		// two checks show.
		page("/admin/contab/Documento.abl?cmd=impostaXmlInviatoFE&id_documento=" + fattura);
		assertTrue(page("/admin/contab/Documento.abl?cmd=creaXmlFE&id_documento=" + fattura).contains("XML Impostato ad inviato"));
		assertTrue(riga(Long.parseLong(fattura), "Rondella", "1", "1", iva).contains("impostato a inviato"));
		// Reopening unlocks the invoice, so the same row is accepted this time. The count of 4
		// proves the earlier attempt was not saved.
		page("/admin/contab/Documento.abl?cmd=riapriXmlBloccatoFE&id_documento=" + fattura);
		riga(Long.parseLong(fattura), "Rondella", "1", "1", iva);
		assertEquals(List.of("4"), sql("select count(*) from RIGA_DOCUMENTO where id_documento=?", fattura));

		byte[] pdf = send("/admin/contab/Documento.abl.pdf?cmd=print&act=doc&id_documento=" + fattura).body();
		PdfReader reader = new PdfReader(pdf);
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(p));
		// Because of the Rondella row added after reopening, the PDF total is 40.00 + 8.80 VAT =
		// 48,80 rather than 47,58. Amounts use the comma form.
		assertTrue(text.toString().contains("Vite nr. 2,00 10,00 20,00") && text.toString().contains("EUR 48,80"), text.toString());
	}

	/** A seller under the fiscal regime RF05 (farming and fishing): its confirmed invoice's XML is made and names that regime. */
	@Test
	void invoiceOfASellerUnderRegimeRF05HasItsXml() throws Exception {
		login();
		long fattura = nuovoDocumento("/admin/contab/Documento.abl", ft, cliente);
		riga(fattura, "Vite", "2", "10", iva);
		sql("update DOCUMENTO set flgStato=1 where id_documento=?", fattura);
		// Changed after the confirmation; the XML has to read the regime at creation time.
		parm("FELETT_CEDENTE_REGIME_FISCALE", "RF05", 0);
		try {
			String link = find("href='\\.\\./\\.\\./([^']+\\.xml)'", page("/admin/contab/Documento.abl?cmd=creaXmlFE&id_documento=" + fattura));
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(send("/" + link).body()));
			assertEquals("RF05", xml.getElementsByTagName("RegimeFiscale").item(0).getTextContent());
		} finally {
			// Restores the fixture value even when an assertion fails.
			parm("FELETT_CEDENTE_REGIME_FISCALE", "RF01", 0);
		}
	}

	/** Two delivery notes of one counter are numbered 1 and 2. */
	@Test
	void deliveryNotesOfACounterAreNumberedInTurn() throws Exception {
		login();
		long tipo = tipoDocumento("DDTC" + System.nanoTime() % 100000, 0);
		// Gives a fresh type its own new counter, so numbering starts from nothing and the two
		// documents get 1 and 2.
		sql("update TIPO_DOCUMENTO set id_contatore=? where id_tipoDocumento=?", insert("insert into CONTATORE (descrizione) values ('Bolle')"), tipo);
		long a = nuovoDocumento("/admin/contab/Documento.abl", tipo, cliente), b = nuovoDocumento("/admin/contab/Documento.abl", tipo, cliente);
		assertEquals(List.of("1", "2"), sql("select progDocumento from DOCUMENTO where id_documento in (?, ?) order by id_documento", a, b));
	}

	/** Two delivery notes' rows in the articles CSV of their type: one line a row, with its quantity. */
	@Test
	void articlesCsvListsTheRowsOfTheDocuments() throws Exception {
		login();
		long tipo = tipoDocumento("DC" + System.nanoTime() % 100000, 0), d1 = nuovoDocumento("/admin/contab/Documento.abl", tipo, cliente);
		riga(d1, "Vite", "2", "10", iva);
		riga(d1, "Bullone", "3", "5,50", iva);
		riga(nuovoDocumento("/admin/contab/Documento.abl", tipo, cliente), "Dado", "10", "0,25", iva);
		String csv = new String(send("/" + find("href='\\.\\./\\.\\./([^']+)'", page("/admin/contab/Documento.abl?cmd=creaReportArticoliCsv&id_tipoDocumento=" + tipo))).body(), "UTF-8");
		// Skips the header, splits on ';' and keeps the third field (description, quoted with a
		// trailing *) and the sixth (quantity). Sorting removes any dependence on the order of the
		// CSV lines.
		assertEquals(List.of("\"Bullone*\" 3", "\"Dado*\" 10", "\"Vite*\" 2"), csv.lines().skip(1).map(l -> l.split(";")).map(f -> f[2] + " " + f[5]).sorted().toList(), csv);
	}

	/** A repair's state set from the list is saved: one line in its notes, closed today at 99. */
	@Test
	void repairStateIsSaved() throws Exception {
		login();
		long rip = tipoDocumento("RP" + System.nanoTime() % 100000, 5);
		// Reads the current value first, so the finally block can restore it or delete the row if
		// none existed.
		List<String> tipo = sql("select numero from PARM where codice='ID_DOC_RIPARAZIONE'");
		parm("ID_DOC_RIPARAZIONE", "", rip);
		try {
			long doc = nuovoDocumento("/admin/contab/DocumentoRip.abl", rip, cliente);
			// The command name is spelled aggionraSRCR in the URL the page expects.
			assertTrue(page("/admin/contab/DocumentoRip.abl?cmd=aggionraSRCR&flgStatoRiparazioneS=10&id_documento=" + doc).contains("Stato Riparazione aggiornato"));
			page("/admin/contab/DocumentoRip.abl?cmd=aggionraSRCR&flgStatoRiparazioneS=99&id_documento=" + doc);
			// The comparison with curdate() yields 1 when the closing date is today.
			assertEquals(List.of("99 1"), sql("select concat(flgStatoRiparazione, ' ', dataChiusura=curdate()) from DOCUMENTO where id_documento=?", doc));
			// Each state change adds a line to the notes; stripping "in data <date>" makes the
			// check independent of the date.
			assertEquals("Riparato Riconsegnato", sql("select note from DOCUMENTO where id_documento=?", doc).get(0).replaceAll("\\s*in data \\S+\\s*", " ").trim());
		} finally {
			if (tipo.isEmpty())
				sql("delete from PARM where codice='ID_DOC_RIPARAZIONE'");
			else
				sql("update PARM set numero=? where codice='ID_DOC_RIPARAZIONE'", tipo.get(0));
		}
	}

	/** A booking is cancelled (state 100, closed today), its notice goes by mail and into the SMS queue, the document by mail. */
	@Test
	void bookingIsCancelledAndItsNoticeSent() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/DocumentoPre.abl", pren, cliente);
		// Read back from the database so the checks use exactly the address and phone the customer
		// row holds.
		String eMail = sql("select eMail from CLIFOR where id_clifor=?", cliente).get(0), cell = sql("select cellulare from CLIFOR where id_clifor=?", cliente).get(0);
		// An id with no document gets an error message, not a notice.
		assertTrue(page("/admin/contab/Documento.abl?cmd=inviaAvviso&id_documento=999999999").contains("Codice documento non valido"));

		page("/admin/contab/DocumentoPre.abl?cmd=aggionraSPCR&flgStatoPrenotazioneS=100&id_documento=" + doc);
		assertEquals(List.of("100 1"), sql("select concat(flgStatoPrenotazione, ' ', dataChiusura=curdate()) from DOCUMENTO where id_documento=?", doc));

		// inviaAvviso uses the document's own flag and contacts, so they are copied onto it here.
		sql("update DOCUMENTO set flgInviaAvviso=1, eMailDocumento=?, cellDocumento=? where id_documento=?", eMail, cell, doc);
		assertTrue(page("/admin/contab/Documento.abl?cmd=inviaAvviso&id_documento=" + doc).contains("Avviso inviato correttamente"));
		// A single pass over the messages: the notice is expected to have arrived by the time the
		// page answers.
		boolean found = false;
		for (MimeMessage m : mail.getReceivedMessages())
			found |= m.getAllRecipients()[0].toString().equals(eMail) && m.getSubject().contains("Avviso arrivo prenotazione");
		assertTrue(found, "notice mailed to " + eMail);
		// Exactly one message for this phone must sit in the queue with flgTipo 2.
		assertEquals(List.of("1"), sql("select count(*) from CODA_MESSAGGI where cellulare=? and flgTipo=2", cell));
		assertEquals(List.of("1"), sql("select dataAvviso=curdate() from DOCUMENTO where id_documento=?", doc));

		// cmd=mail: the document itself to another address (act ext)
		assertTrue(page("/admin/contab/Documento.abl?cmd=mail&act=ext&eMailInvio=ufficio@example.com&id_documento=" + doc).contains("Mail inviata con successo"));
		found = false;
		// Polls up to 50 times, sleeping 100 ms after each pass (about 5 s in all), because this
		// mail may arrive after the page answers.
		for (int i = 0; i < 50 && !found; i++, Thread.sleep(100))
			for (MimeMessage m : mail.getReceivedMessages())
				found |= m.getAllRecipients()[0].toString().equals("ufficio@example.com") && m.getSubject().contains("Documento n.");
		assertTrue(found, "document mailed");
	}

	/** A row of 3 of an article saved without a type (no unit of measure) counts 3: the row and the document's totals. */
	@Test
	void rowOfAnArticleWithoutTypeCountsItsQuantity() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", tipoDocumento("DU" + System.nanoTime() % 100000, 0), cliente);
		long art = insert("insert into ARTICOLO (codice, nome) values (?, 'Senza tipo')", "ST" + doc);
		// Posts the row straight to addRigaArticolo with id_rigaDocumento 0, which adds a new row.
		String detail = page("/admin/contab/Documento.abl", "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + doc, "id_rigaDocumento", "0",
				"id_articolo", "" + art, "descrizioneRiga", "Senza tipo", "quantita", "3", "imponibile", "10", "id_iva", "" + iva);
		// Quantity 3 at 10: 30.00 taxable, 6.60 VAT at 22%, 36.60 total. The detail shows the
		// quantity as 3.0.
		assertTrue(detail.contains("Senza tipo</td>\n<td>3.0</td>") && detail.contains("<td>30.00</td>\n<td>6.60</td><td>36.60</td>"), detail);
	}

	/** Two serials in stock added from the document page's serial form to its row of 2 of their article; the same serial again is refused. */
	@Test
	void serialsAreAddedToTheRowOfTheirArticle() throws Exception {
		login();
		String n = "" + System.nanoTime() % 100000, svlt = "/admin/contab/Documento.abl";
		// A warehouse and a type whose stock reason names it as the arrival warehouse, so
		// documents of that type load it.
		long mag = insert("insert into MAG_FISICO (descrizione, flgTipo) values (?, 1)", "Negozio " + n), carico = tipoDocumento("CS" + n, 0);
		sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=?", insert("insert into CAUSALE_MAGAZZINO (descrizione, id_magFisicoArrivo) values ('Carico', ?)", mag), carico);
		// The article's TIPO has flgTipoMagazzino 1, the setting the serial checks run on.
		long art = insert("insert into ARTICOLO (codice, nome, id_tipo) values (?, 'Telefono', ?)", "TS" + n, insert("insert into TIPO (descrizione, flgTipoMagazzino) values ('Telefonia', 1)"));
		long doc = nuovoDocumento(svlt, carico, cliente), vendita = nuovoDocumento(svlt, tipoDocumento("VS" + n, 0), cliente);
		// For each serial, a load row on the first document plus a movement of +1 into the
		// warehouse puts it in stock.
		for (String s : new String[] { n + "A", n + "B" }) {
			page(svlt, "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + doc, "id_rigaDocumento", "0", "id_articolo", "" + art,
					"descrizioneRiga", "Telefono", "quantita", "1", "imponibile", "100", "id_iva", "" + iva, "seriale", s);
			page("/admin/contab/Movimento.abl", "cmd", "save", "id_movimento", "0", "id_articolo", "" + art, "id_magFisico", "" + mag, "seriale", s, "nr", "1");
		}
		// The sale document gets one row of 2 with no serial for the serial form to fill.
		page(svlt, "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + vendita, "id_rigaDocumento", "0", "id_articolo", "" + art,
				"descrizioneRiga", "Telefono", "quantita", "2", "imponibile", "150", "id_iva", "" + iva);
		String answer = "";
		for (String s : new String[] { n + "A", n + "B", n + "A" })
			answer = page(svlt, form(page(svlt + "?cmd=md&id_documento=" + vendita), "id=\"seriale\"", "serialeS", s));
		assertTrue(answer.contains("seriale " + n + "A già inserito"), answer);
		// The document ends with exactly two rows, one serial each, with quantity 1.
		assertEquals(List.of(n + "A 1", n + "B 1"), sql("select concat(seriale, ' ', quantita) from RIGA_DOCUMENTO where id_documento=? order by seriale", vendita));
	}

	/** A serial loaded and then sold is no longer in stock: the document page's serial form refuses it. */
	@Test
	void soldSerialIsRefused() throws Exception {
		login();
		String n = "" + System.nanoTime() % 100000, s = n + "S", svlt = "/admin/contab/Documento.abl";
		long mag = insert("insert into MAG_FISICO (descrizione, flgTipo) values (?, 1)", "Negozio " + n), carico = tipoDocumento("CV" + n, 0), vendita = tipoDocumento("VV" + n, 0);
		sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=?", insert("insert into CAUSALE_MAGAZZINO (descrizione, id_magFisicoArrivo) values ('Carico', ?)", mag), carico);
		sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=?", insert("insert into CAUSALE_MAGAZZINO (descrizione, id_magFisicoPartenza) values ('Vendita', ?)", mag), vendita);
		long art = insert("insert into ARTICOLO (codice, nome, id_tipo) values (?, 'Telefono', ?)", "TV" + n, insert("insert into TIPO (descrizione, flgTipoMagazzino) values ('Telefonia', 1)"));
		// Each pair is a document and the sign of its movement: +1 loads the serial, then −1 sells
		// it, leaving none in stock.
		for (long[] d : new long[][] { { nuovoDocumento(svlt, carico, cliente), 1 }, { nuovoDocumento(svlt, vendita, cliente), -1 } }) {
			page(svlt, "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + d[0], "id_rigaDocumento", "0", "id_articolo", "" + art,
					"descrizioneRiga", "Telefono", "quantita", "1", "imponibile", "100", "id_iva", "" + iva, "seriale", s);
			page("/admin/contab/Movimento.abl", "cmd", "save", "id_movimento", "0", "id_articolo", "" + art, "id_magFisico", "" + mag, "seriale", s, "nr", "" + d[1]);
		}
		long altra = nuovoDocumento(svlt, vendita, cliente);
		String answer = page(svlt, form(page(svlt + "?cmd=md&id_documento=" + altra), "id=\"seriale\"", "serialeS", s));
		assertTrue(answer.contains("Seriale " + s + " inesistente o non disponibile"), answer);
		// The refused serial adds no row to the new document.
		assertEquals(List.of(), sql("select seriale from RIGA_DOCUMENTO where id_documento=?", altra));
	}

	/** The document page's mail with its link option (flgLink) sends a link, no PDF; the link downloads the document, twice. */
	@Test
	void documentMailedAsALinkIsDownloaded() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", tipoDocumento("DL" + System.nanoTime() % 100000, 0), cliente);
		riga(doc, "Vite", "2", "10", iva);
		String to = "link" + doc + "@example.com", detail = page("/admin/contab/Documento.abl?cmd=md&id_documento=" + doc);
		// Posts the detail page's mail form that contains flgLink, with the recipient and act=ext
		// filled in.
		assertTrue(page("/admin/contab/Documento.abl", form(detail, "flgLink", "eMailInvio", to, "act", "ext")).contains("Mail inviata con successo"));
		javax.mail.Multipart sent = null;
		// Polls as above until a message to this recipient appears, then keeps its multipart
		// content.
		for (int i = 0; i < 50 && sent == null; i++, Thread.sleep(100))
			for (MimeMessage m : mail.getReceivedMessages())
				sent = m.getAllRecipients()[0].toString().equals(to) ? (javax.mail.Multipart) m.getContent() : sent;
		// A single part means the mail carries only the link, with no PDF attached.
		assertEquals(1, sent.getCount(), "the link alone, no PDF attached");
		String link = find("href='[^']*(/GetFile\\.abl\\?[^']*)'", sent.getBodyPart(0).getContent().toString());
		// Downloads the link twice; both downloads must still yield the PDF.
		for (int i = 0; i < 2; i++)
			assertTrue(new PdfTextExtractor(new PdfReader(send(link).body())).getTextFromPage(1).contains("Rossi Srl"));
	}

	/** Two invoices found by the list, mailed from it (mailCommandExtCR) with the link option of the search: the link downloads the document sent. */
	@Test
	void invoicesMailedFromTheListAsALinkAreDownloaded() throws Exception {
		login();
		long tipo = tipoDocumento("FL" + System.nanoTime() % 100000, 1);
		// A fresh type with its own counter, so the search below returns only the two documents
		// made here.
		sql("update TIPO_DOCUMENTO set id_contatore=? where id_tipoDocumento=?", insert("insert into CONTATORE (descrizione) values ('Fatture link')"), tipo);
		riga(nuovoDocumento("/admin/contab/Documento.abl", tipo, cliente), "Vite", "2", "10", iva);
		riga(nuovoDocumento("/admin/contab/Documento.abl", tipo, cliente), "Bullone", "3", "5,50", iva);
		// flgLink=1 on the search sets the link option for the mail sent from the list.
		String to = "lista" + tipo + "@example.com", lista = page("/admin/contab/Documento.abl?cmd=search&flgLink=1&id_tipoDocumento=" + tipo);
		assertTrue(page("/admin/contab/Documento.abl", form(lista, "id=\"mailExt\"", "eMailInvio", to)).contains("Mail inviata con successo"));
		String body = null;
		for (int i = 0; i < 50 && body == null; i++, Thread.sleep(100))
			for (MimeMessage m : mail.getReceivedMessages())
				body = m.getAllRecipients()[0].toString().equals(to) ? ((javax.mail.Multipart) m.getContent()).getBodyPart(0).getContent().toString() : body;
		// The regex takes the first GetFile link that is followed by its anchor text; either
		// document's PDF passes the check below.
		PdfReader reader = new PdfReader(send(find("href='[^']*(/GetFile\\.abl\\?[^']*)'>[^<]+</a>", body)).body());
		StringBuilder pdf = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			pdf.append(new PdfTextExtractor(reader).getTextFromPage(p));
		assertTrue(pdf.toString().contains("Rossi Srl") && pdf.toString().matches("(?s).*(Vite|Bullone).*"), pdf.toString());
	}
}
