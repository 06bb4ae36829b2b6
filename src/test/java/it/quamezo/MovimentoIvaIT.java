/*
 * Tests the stock movement enquiries, the movement search and its CSV, the rebuilding of ordered
 * goods, the VAT register and summary PDFs, and the link that sends a document's file back. Rows
 * are set up directly in the database through insert, which returns the generated key, and
 * AdminIT.sql. The pages are then driven through an AdminIT client. Files are checked either by
 * reading them under DOC_BASE or by fetching their bytes with the client's cookies and extracting
 * the text with the com.lowagie PDF classes. orderAndLoad builds the chain order → delivery note →
 * movement that three tests share.
 */
package it.quamezo;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParm;
import it.quamezo.reg.EcDc;

/** Stock movements and their enquiries, the VAT register and its summary (PDF), a document's file sent back by its link. */
class MovimentoIvaIT {

	/**
	 * DOC_BASE is the webapp folder where generated files are looked for; the docBase system
	 * property can change it.
	 */
	static final String MOV = "/admin/contab/Movimento.abl", DOC_BASE = System.getProperty("docBase", "src/main/webapp/");

	final AdminIT admin = new AdminIT();

	/** Inserts the row: its new id. */
	static String insert(String sql, Object... params) throws Exception {
		// RETURN_GENERATED_KEYS lets the key created by the insert be read back. The first column
		// of the first key row is returned as a string.
		try (java.sql.Connection c = AdminIT.db(); java.sql.PreparedStatement ps = c.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
			java.sql.ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			return rs.getString(1);
		}
	}

	byte[] bytes(String path) throws Exception {
		// A new client that shares the admin's cookie handler, so the request carries the
		// logged-in session. The body is read as bytes because a PDF is binary; no status is
		// checked here.
		return HttpClient.newBuilder().cookieHandler(admin.http.cookieHandler().get()).build()
				.send(HttpRequest.newBuilder(URI.create(AdminIT.BASE + path)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
	}

	/**
	 * An article ordered (document type 8, 10 pieces) and loaded for 4 with a delivery note whose row picks the order's
	 * row, with its movement in a warehouse: { article, order, order row, delivery note, its row, movement }.
	 */
	static String[] orderAndLoad(String tag) throws Exception {
		// The tag is used as the article's name and code, the supplier's surname, the warehouse
		// description and the movement's serial, so pages and the CSV can be matched by it.
		String art = insert("insert into ARTICOLO (nome, codice) values (?, ?)", tag, tag);
		String cli = insert("insert into CLIFOR (cognome, flgTipo) values (?, 'F')", tag);
		String mag = insert("insert into MAG_FISICO (descrizione, flgTipo) values (?, 1)", tag);
		// The order is of type 8, with 10 pieces in its row, dated in a fixed year that
		// searchOfTheYearAndItsCsvFile asks for explicitly.
		String ord = insert("insert into DOCUMENTO (id_clifor, id_tipoDocumento, dataDocumento) values (?, 8, '2030-01-10')", cli);
		String ordRow = insert("insert into RIGA_DOCUMENTO (id_documento, id_articolo, nr, quantita) values (?, ?, 10, 10)", ord, art);
		// The delivery note is of type 9 and flagged as drawn; its row loads 4 pieces.
		String ddt = insert("insert into DOCUMENTO (id_clifor, id_tipoDocumento, dataDocumento, flgDocumentoPrelevato) values (?, 9, '2030-01-20', 1)", cli);
		String ddtRow = insert("insert into RIGA_DOCUMENTO (id_documento, id_articolo, nr, quantita) values (?, ?, 4, 4)", ddt, art);
		// This link row ties the note's row to the order's row for the 4 pieces taken; the
		// enquiries and the ordered-goods rebuild follow it.
		AdminIT.sql("insert into RIGA_DOCUMENTO_P (id_documento, id_rigaDocumento, id_rigaDocumentoPrelevata, quantitaPrelevata) values (?, ?, ?, 4)", ddt, ddtRow, ordRow);
		// A movement of 4 pieces for the note's row, in the new warehouse, with causal 1 and the
		// tag as serial.
		String mov = insert("insert into MOVIMENTO (id_rigaDocumento, id_articolo, id_magFisico, id_clifor, nr, id_causaleMagazzino, seriale) values (?, ?, ?, ?, 4, 1, ?)",
				ddtRow, art, mag, cli, tag);
		return new String[] { art, ord, ordRow, ddt, ddtRow, mov };
	}

	/** From the article to its orders, the loads of an order, the rows of the note loaded, the movements of a row; the ids go along. */
	@Test
	void enquiryFollowsAnOrderToTheMovementsOfItsLoads() throws Exception {
		admin.login("admin");
		// nanoTime modulo 100000 keeps the tag to at most five digits after its letter.
		String[] d = orderAndLoad("E" + System.nanoTime() % 100000);
		String a = "&id_articolo=" + d[0] + "&id_documento=" + d[1];
		// The article's order enquiry must link the order to loadDettaglio2, carrying the article
		// and order ids (&amp; as written in the HTML), followed by the quantity 10.0.
		assertTrue(admin.get(MOV + "?cmd=interrogazione2&id_articolo=" + d[0]).contains("cmd=loadDettaglio2&amp;id_articolo=" + d[0] + "&amp;id_documento=" + d[1] + "\">" + d[1] + "</a></td><td>10.0"));
		// The link to the delivery note in the loads list; both loadDettaglio1 and loadDettaglio2
		// must show it.
		String list2 = "id_documento2=" + d[3] + "\">" + d[3] + "</a></td><td>";
		assertTrue(admin.get(MOV + "?cmd=loadDettaglio1" + a).contains(list2));
		assertTrue(admin.get(MOV + "?cmd=loadDettaglio2" + a).contains(list2));
		// The note's rows list the row id linked, then the note id, then 1.0.
		assertTrue(admin.get(MOV + "?cmd=loadDettaglio3" + a + "&id_documento2=" + d[3]).contains("id_rigaDocumento=" + d[4] + "\">" + d[4] + "</a></td><td>" + d[3] + "</td><td>1.0"));
		String page = admin.get(MOV + "?cmd=loadDettaglio4" + a + "&id_documento2=" + d[3] + "&id_rigaDocumento=" + d[4]);
		// The row's movements list the movement id linked, then the article. The same page repeats
		// the order's loads header and list, showing that the ids were carried along.
		assertTrue(page.contains("id_movimento=" + d[5] + "\">" + d[5] + "</a></td><td>" + d[0]), page);
		assertTrue(page.contains("Carichi dall'ordine " + d[1]) && page.contains(list2), page);
		assertTrue(admin.get(MOV + "?cmd=interrogazione3&id_articolo=" + d[0]).contains("Articolo " + d[0] + ":"));
		assertTrue(admin.get(MOV + "?cmd=viewM&id_articolo=" + d[0]).contains("<table id=\"listaArticoliVarianteMovimento\">"));
	}

	/** The search is of the current year unless one is chosen; the CSV follows the last search. */
	@Test
	void searchOfTheYearAndItsCsvFile() throws Exception {
		admin.login("admin");
		String tag = "M" + System.nanoTime() % 100000, art = orderAndLoad(tag)[0];
		// Without id_esercizio the search covers the current year, which finds nothing for this
		// article. Naming the order's year finds its one movement.
		assertTrue(admin.get(MOV + "?cmd=search&id_articolo=" + art).contains("<p>0 righe"));
		assertTrue(admin.get(MOV + "?cmd=search&id_esercizio=2030&id_articolo=" + art).contains("<p>1 righe"));
		// The CSV link is relative (../../). The captured path is resolved against DOC_BASE, and
		// the file reflects the session's last search, the one with the year.
		String file = AdminIT.find("href='\\.\\./\\.\\./([^']*)'", admin.get(MOV + "?cmd=creaReportCsv"));
		List<String> csv = Files.readAllLines(Path.of(DOC_BASE, file), StandardCharsets.UTF_8);
		assertTrue(csv.get(0).startsWith("Anno: 2030 - Articolo: " + tag), csv.get(0));
		// The file has three lines: the header naming year and article first, and the movement
		// last.
		assertEquals(3, csv.size());
		// The movement line carries the note's date and the tag, and ends with the quantity 4,00,
		// written with a decimal comma.
		assertTrue(csv.get(2).contains(";20/01/2030;" + tag + ";") && csv.get(2).endsWith(";" + tag + ";0,00;;" + tag + ";0,00;0,00;0,00;4,00"), csv.get(2));
	}

	/** The ordered-goods warehouse gets each open order's row, less what was picked from it. */
	@Test
	void orderedGoodsAreRebuiltFromTheOpenOrders() throws Exception {
		admin.login("admin");
		// If no warehouse has flgTipo 3, one is created with id 5, provided id 5 is not already
		// taken.
		if (AdminIT.sql("select 1 from MAG_FISICO where flgTipo=3").isEmpty())
			AdminIT.sql("insert into MAG_FISICO (id_magFisico, descrizione, flgTipo) select 5, 'Ordinato', 3 from dual where not exists (select 1 from MAG_FISICO where id_magFisico=5)");
		String[] d = orderAndLoad("O" + System.nanoTime() % 100000);
		admin.post(MOV, Map.of("cmd", "aggiustaOrdini"));
		// After the rebuild the flgTipo 3 warehouse holds, in movement id order, the order row
		// with causal 7 and 10 pieces and the note row with causal 2 and -4. That nets to 6 still
		// ordered.
		assertEquals(List.of(d[2] + " 7 10", d[4] + " 2 -4"), AdminIT.sql("select concat(M.id_rigaDocumento, ' ', M.id_causaleMagazzino, ' ', M.nr) from MOVIMENTO M "
				+ "join MAG_FISICO F on M.id_magFisico=F.id_magFisico and F.flgTipo=3 where M.id_rigaDocumento in (?, ?) order by M.id_movimento", d[2], d[4]));
	}

	/** Two invoices of March 2031 at 22%: the register's rows and totals, its counters kept by a final print, and the summary (without the month's receipt). */
	@Test
	void vatRegisterOfTheMonthAndItsSummary() throws Exception {
		admin.login("admin");
		// Every document of that month gets flgStato 0; the test's own documents are saved with 1,
		// and the expected totals come from these alone.
		AdminIT.sql("update DOCUMENTO set flgStato=0 where dataDocumento between '2031-03-01' and '2031-03-31'");
		String iva = insert("insert into IVA (aliquota, descrizione) values (22, 'Iva 22%')");
		// Reuses the category with codice 1 when there is one, and creates it otherwise.
		List<String> fatture = AdminIT.sql("select id_tipologiaDocumento from TIPOLOGIA_DOCUMENTO where codice=1");
		String tipologia = fatture.isEmpty() ? insert("insert into TIPOLOGIA_DOCUMENTO (descrizione, codice) values ('FATTURA', 1)") : fatture.get(0);
		String tipo = insert("insert into TIPO_DOCUMENTO (descrizione, flgClienteFornitore, id_tipologiaDocumento, id_contatore) values ('Fattura IVA', 'C', ?, 1)", tipologia);
		String tag = "V" + System.nanoTime() % 100000, cli = insert("insert into CLIFOR (cognome, pIva, flgTipo) values (?, '01234567890', 'C')", tag);
		// Each entry is day, progressive number, taxable amount and quantity. The expected figures
		// follow amount times quantity: 100×1 gives 100 with 22 VAT, and 25×2 gives 50 with 11,
		// for a total of 150 with 33.
		for (String[] r : new String[][] { { "10", "7", "100", "1" }, { "20", "8", "25", "2" } }) {
			String doc = insert("insert into DOCUMENTO (id_clifor, id_tipoDocumento, dataDocumento, progDocumento, id_esercizio, flgStato) values (?, ?, ?, ?, 2031, 1)",
					cli, tipo, "2031-03-" + r[0], r[1]);
			AdminIT.sql("insert into RIGA_DOCUMENTO (id_documento, id_iva, imponibile, quantita, nr) values (?, ?, ?, ?, ?)", doc, iva, r[2], r[3], r[3]);
		}
		// a till receipt of the month (the seeded type 1, on its own counter): not in the summary, which takes counters 1 and 2
		AdminIT.sql("insert into RIGA_DOCUMENTO (id_documento, id_iva, imponibile, quantita, nr) values (?, ?, 50, 1, 1)",
				insert("insert into DOCUMENTO (id_clifor, id_tipoDocumento, dataDocumento, progDocumento, id_esercizio, flgStato) values (0, 1, '2031-03-15', 9, 2031, 1)"), iva);
		// A final print (flgDefinitivo 1) of register 1 for the month, starting at page 1 and row
		// 1.
		Map<String, String> form = Map.of("cmd", "print", "act", "riva", "id_registroIva", "1", "dataDa", "01/03/2031", "dataA", "31/03/2031",
				"flgDefinitivo", "1", "pagIniziale", "1", "rigaIniziale", "1");
		String link = AdminIT.find("id=\"pdf\" href=\"([^\"]*)\"", admin.post("/admin/contab/RegistroIva.abl", form));
		// The PDF name is built from the period's bounds.
		assertEquals("GetIva.pdf?fileName=riva_2031-03-01_2031-03-31.pdf", link);
		PdfReader pdf = new PdfReader(bytes("/admin/contab/" + link));
		// Page 1 holds the rows and page 2 the totals.
		String rows = new PdfTextExtractor(pdf).getTextFromPage(1), totals = new PdfTextExtractor(pdf).getTextFromPage(2);
		assertTrue(rows.contains("Registro iva VENDITE") && rows.contains("10/03/2031") && rows.contains("100,00") && rows.contains("11,00"), rows);
		assertTrue(totals.contains("150,00") && totals.contains("33,00"), totals);
		// The final print stores the period end and the last page and row, 2 and 2, so the next
		// search proposes rigaIniziale 3.
		assertEquals(List.of("2031-03-31 2 2"), AdminIT.sql("select concat(dataUltimaStampa, ' ', ultimaPagina, ' ', ultimaRiga) from REGISTRO_IVA where id_registroIva=1"));
		assertTrue(admin.get("/admin/contab/RegistroIva.abl?cmd=search&id_registroIva=1").contains("name=\"rigaIniziale\" value=\"3\""));

		link = AdminIT.find("id=\"pdf\" href=\"([^\"]*)\"", admin.post("/admin/contab/RegistroIva.abl", Map.of("cmd", "print", "act", "riep", "dataDa", "01/03/2031", "dataA", "31/03/2031")));
		String riep = new PdfTextExtractor(new PdfReader(bytes("/admin/contab/" + link))).getTextFromPage(1);
		// The summary of the same period must show the heading, the 150,00 total and the 0,33 and
		// 33,33 figures.
		assertTrue(riep.contains("STAMPA RIEPILOGATIVA") && riep.contains("150,00") && riep.contains("0,33") && riep.contains("33,33"), riep);
	}

	/**
	 * The link of a document's mail sends its printed PDF back and records the download, every time without adding a document;
	 * a document without one leads to "file not found".
	 */
	@Test
	void documentLinkSendsItsPdfBack() throws Exception {
		// The document-name part of the file name comes from PARM STAMPA_NOME_DOCUMENTO, or ""
		// when that row is absent.
		String tag = "F" + System.nanoTime() % 100000, nome = AdminIT.sql("select testo from PARM where codice='STAMPA_NOME_DOCUMENTO'").stream().findFirst().orElse("");
		String tipo = insert("insert into TIPO_DOCUMENTO (descrizione, codice, flgClienteFornitore) values (?, ?, 'C')", tag, tag);
		int year = java.time.LocalDate.now().getYear(); // a mailed document of today: its PDF under the year's folder
		String doc = insert("insert into DOCUMENTO (id_clifor, id_tipoDocumento, progDocumento, id_esercizio, dataDocumento, tmstFilePdf, tmstInvioMail)"
				+ " values (0, ?, 12, ?, curdate(), '2031-04-05 10:11:12', now())", tipo, year);
		// The file goes in DOC_PATH plus the year under DOC_BASE. It is named type code,
		// progressive number and year joined by -, then the name part, then tmstFilePdf as digits.
		Path pdf = Path.of(DOC_BASE, ApplParm.getSetting("DOC_PATH", "") + year, tag + "-12-" + year + "-" + nome + "_20310405_101112.pdf");
		Files.createDirectories(pdf.getParent());
		// The content is only a marker, so the bytes sent back can be compared.
		Files.writeString(pdf, "%PDF " + tag);
		// Both link parameters are encoded with EcDc.encodeDizionario and the key from
		// _AnagAdapter: id carries the file name and id2 the document id.
		String k = _AnagAdapter.KEY_ENCODE_DIZ, url = "/GetFile.abl?id=" + EcDc.encodeDizionario(tag + ".pdf", k) + "&id2=";
		List<String> documents = AdminIT.sql("select count(*) from DOCUMENTO");
		// The link is fetched twice: each time the same bytes must come back, and the document
		// count must stay unchanged.
		for (int i = 0; i < 2; i++)
			assertEquals("%PDF " + tag, new String(bytes(url + EcDc.encodeDizionario(doc, k)), StandardCharsets.UTF_8));
		assertEquals(documents, AdminIT.sql("select count(*) from DOCUMENTO"));
		// The download is recorded on the document with its flag and the caller's IP.
		assertEquals(List.of("1 127.0.0.1"), AdminIT.sql("select concat(flgDownload, ' ', ipDownload) from DOCUMENTO where id_documento=?", doc));
		assertTrue(Files.exists(pdf));
		// This document has no tmstFilePdf, and its link must answer "File non trovato".
		String none = insert("insert into DOCUMENTO (id_clifor, id_tipoDocumento, progDocumento, id_esercizio) values (0, ?, 13, 2031)", tipo);
		assertTrue(admin.get(url + EcDc.encodeDizionario(none, k)).contains("File non trovato"));
	}
}
