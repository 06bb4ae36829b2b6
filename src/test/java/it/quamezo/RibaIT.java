/*
 * Integration tests for RiBa collection batches: they seed company parameters, customers,
 * invoices, due dates and banks straight into the database through AdminIT.sql, then drive the
 * admin pages over HTTP as a logged-in admin and check the rows and the CBI files those pages
 * write. The helpers dueDate and bank insert rows and read them back with max(id), so each helper
 * assumes that no other insert lands between its statements. Batches are built by ticking due
 * dates, by merging them, or by the automatic per-bank run, and later tests park or hide rows that
 * earlier runs left behind.
 */
package it.quamezo;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.anag.Banca;
import it.quamezo.contab.DocumentoScadenzaCR;
import it.quamezo.util.Vectumerator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Due dates gathered into RiBa batches, by hand and automatically, and the CBI file of a batch. */
class RibaIT {

	/**
	 * A fresh client per test instance; each test logs in on it before calling any page, so the
	 * session cookie lives here.
	 */
	final AdminIT admin = new AdminIT();

	@BeforeAll
	static void companyData() throws Exception {
		// Each parameter is inserted only when its code is missing, so reruns on the same database
		// keep existing values; the document type below has no such guard and is added again on
		// each run.
		for (String[] p : new String[][] { { "AZIENDA_PIVA", "01234567890" }, { "AZIENDA_CODICE_SIA", "A1B2C" }, { "PATH_FILE_RIBA", "tmp/riba/" } })
			AdminIT.sql("insert into PARM (codice, testo) select ?, ? from dual where not exists (select 1 from PARM where codice=?)", p[0], p[1], p[0]);
		AdminIT.sql("insert into TIPO_DOCUMENTO (descrizione, flgClienteFornitore) values ('Fattura RiBa', 'C')");
	}

	/**
	 * Throws if the query returns no row, so callers only use it where a row must exist.
	 */
	static String one(String sql, Object... params) throws Exception {
		return AdminIT.sql(sql, params).get(0);
	}

	/** A RiBa customer's invoice with one due date of that amount on 31/01/2030: the due date's id. */
	static String dueDate(String customer, String amount) throws Exception {
		// A new payment type, customer and document on each call; the max(...) subqueries below
		// pick exactly these rows, plus the latest document type, which is the 'Fattura RiBa' type
		// inserted in companyData.
		AdminIT.sql("insert into TIPO_PAGAMENTO (descrizione_it, flgTipoPagamento) values ('RiBa', 1)");
		AdminIT.sql("insert into CLIFOR (cognome, pIva, indirizzo, flgTipo) values (?, '11111111111', 'Via Roma 1', 'C')", customer);
		AdminIT.sql("insert into DOCUMENTO (id_clifor, id_tipoPagamento, id_tipoDocumento, dataDocumento, totaleDocumento) values ((select max(id_clifor) from CLIFOR), "
				+ "(select max(id_tipoPagamento) from TIPO_PAGAMENTO), (select max(id_tipoDocumento) from TIPO_DOCUMENTO), '2029-12-01', ?)", amount);
		AdminIT.sql("insert into DOCUMENTO_SCADENZA (id_documento, dataScadenza, importoScadenza) values ((select max(id_documento) from DOCUMENTO), '2030-01-31', ?)", amount);
		return one("select max(id_documentoScadenza) from DOCUMENTO_SCADENZA");
	}

	/**
	 * The bank gets flgVisualizzaPresentazione 1 and the given order; the IBAN is the same for
	 * every bank, so the CBI assertions can compare fixed digits.
	 */
	static String bank(String code, int order) throws Exception {
		AdminIT.sql("insert into BANCA (descrizione, iban, codiceAlt, ordine, flgVisualizzaPresentazione) values (?, 'IT60X0542811101000000123456', ?, ?, 1)",
				"Banca " + code, code, order);
		return one("select max(id_banca) from BANCA");
	}

	/** Two due dates ticked go into a batch; its CBI file holds one receipt each; a presented batch is not deleted. */
	@Test
	void selectedDueDatesMakeABatchAndItsCbiFile() throws Exception {
		admin.login("admin");
		// The tag keeps this run's customer names apart from earlier rows. Due date c is created
		// but never selected, so it must stay outside the batch.
		String tag = "R" + System.nanoTime() % 100000, a = dueDate(tag + "A", "122.00"), b = dueDate(tag + "B", "244.00"), c = dueDate(tag + "C", "1.00");
		String idBanca = bank(tag, 1), url = "/admin/contab/DocumentoScadenza.abl";
		// Ticking a single due date is stored in the database and shown as a checked box on the
		// document's due-date search.
		admin.get(url + "?cmd=selezionaScadenza&id_documentoScadenza=" + a);
		assertEquals(List.of("1"), AdminIT.sql("select flgScadenzaSelezionata from DOCUMENTO_SCADENZA where id_documentoScadenza=?", a));
		String doc = one("select id_documento from DOCUMENTO_SCADENZA where id_documentoScadenza=?", a);
		assertTrue(admin.get(url + "?cmd=search&id_documento=" + doc).contains("class=\"scad\" value=\"" + a + "\" checked"));
		// The selected ids travel as one semicolon-terminated list; a and b are sent, c is not.
		admin.post(url, Map.of("cmd", "creaDistinta", "scadenzeSelezionate", a + ";" + b + ";", "id_banca", idBanca, "dataPresentazione", "15/01/2030"));
		String id = one("select id_distintaRiba from DOCUMENTO_SCADENZA where id_documentoScadenza=?", a);
		// coalesce turns c's missing batch into 0, so the expected list reads: b is in a's batch,
		// and c is in none.
		assertEquals(List.of(id, "0"), AdminIT.sql("select coalesce(id_distintaRiba, 0) from DOCUMENTO_SCADENZA where id_documentoScadenza in (?, ?) order by id_documentoScadenza", b, c));

		String page = admin.post("/admin/contab/DistintaRiba.abl", Map.of("cmd", "creaFile", "id_distintaRiba", id));
		assertTrue(page.contains("File creato correttamente"), page);
		// The page links the file two levels up from the page; the captured group is the path
		// relative to the web root, resolved against docBase or the default webapp folder.
		Matcher m = Pattern.compile("id=\"retPath\" href=\"\\.\\./\\.\\./([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		List<String> lines = Files.readAllLines(Path.of(System.getProperty("docBase", "src/main/webapp/"), m.group(1)));
		assertTrue(lines.get(0).startsWith(" IBA1B2C05428"), lines.get(0)); // the bank's ABI, CAB and account from its IBAN
		// Characters 47 to 68 of each receipt line carry the 22 characters that follow "IT60X" in
		// the bank's IBAN, once per due date.
		assertEquals(List.of("0542811101000000123456", "0542811101000000123456"),
				lines.stream().filter(l -> l.startsWith(" 14")).map(l -> l.substring(47, 69)).toList());
		// Each receipt line carries a running counter (0000001, 0000002) and, in 13 characters
		// from position 33, the amount in cents: 122.00 becomes 0000000012200 and 244.00 becomes
		// 0000000024400.
		assertEquals(List.of(" 140000001            310130300000000000012200-", " 140000002            310130300000000000024400-"),
				lines.stream().filter(l -> l.startsWith(" 14")).map(l -> l.substring(0, 47)).toList());
		// The name records follow the selection order, so each customer appears once, in the order
		// a and b were sent.
		assertEquals(List.of(tag + "A", tag + "B"), lines.stream().filter(l -> l.startsWith(" 30")).map(l -> l.substring(10).trim()).toList());
		assertTrue(lines.get(lines.size() - 1).startsWith(" EF"), lines.get(lines.size() - 1));
		assertTrue(lines.stream().allMatch(l -> l.length() == 120));

		// Creating the file marks the batch as presented, so the delete is refused with a message
		// and the batch row count stays 1.
		assertTrue(admin.post("/admin/contab/DistintaRiba.abl", Map.of("cmd", "delete", "id_distintaRiba", id)).contains("la distinta è stata presentata"));
		assertEquals(List.of("1"), AdminIT.sql("select count(*) from DISTINTA_RIBA where id_distintaRiba=?", id));
	}

	/** A batch that merges due dates: two customers' due dates of the same day stay two receipts, each billed to its own customer. */
	@Test
	void mergedBatchKeepsEachCustomersReceipt() throws Exception {
		admin.login("admin");
		// flgAccorpaScadenze asks for merging, yet the two due dates belong to different
		// customers, so two receipts are still expected.
		String tag = "M" + System.nanoTime() % 100000, a = dueDate(tag + "A", "122.00"), b = dueDate(tag + "B", "244.00");
		admin.post("/admin/contab/DocumentoScadenza.abl", Map.of("cmd", "creaDistinta", "scadenzeSelezionate", a + ";" + b + ";", "id_banca", bank(tag, 1),
				"dataPresentazione", "15/01/2030", "flgAccorpaScadenze", "1"));
		String page = admin.post("/admin/contab/DistintaRiba.abl", Map.of("cmd", "creaFile", "id_distintaRiba", one("select id_distintaRiba from DOCUMENTO_SCADENZA where id_documentoScadenza=?", a)));
		Matcher m = Pattern.compile("id=\"retPath\" href=\"\\.\\./\\.\\./([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		List<String> lines = Files.readAllLines(Path.of(System.getProperty("docBase", "src/main/webapp/"), m.group(1)));
		// The i-th receipt amount is paired with the i-th name record, and the pairs are compared
		// as a set, so the order of customers in the file does not matter.
		List<String> amounts = lines.stream().filter(l -> l.startsWith(" 14")).map(l -> l.substring(33, 46)).toList();
		List<String> names = lines.stream().filter(l -> l.startsWith(" 30")).map(l -> l.substring(10).trim()).toList();
		assertEquals(Set.of(tag + "A 0000000012200", tag + "B 0000000024400"),
				IntStream.range(0, names.size()).mapToObj(i -> names.get(i) + " " + amounts.get(i)).collect(Collectors.toSet()));
	}

	/** The amount typed for each bank of an automatic run is found for every bank asked, in any order. */
	@Test
	void everyBankOfTheRunGivesItsAmount() {
		// Two banks with ids 1 and 2 and amounts 100 and 200; no database or HTTP call is made
		// here.
		Vectumerator<Banca> banks = new Vectumerator<>();
		for (long id = 1; id <= 2; id++) {
			Banca bank = new Banca();
			bank.setId_banca(id);
			bank.setImportoRiba(100 * id);
			banks.add(bank);
		}
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
		CR.setVecRiba(banks);
		// Asking for bank 2, then bank 1, then bank 2 again checks that each lookup is keyed by id
		// and that an earlier lookup does not change a later one: id 2 gives 200.0 both times.
		assertEquals(List.of(200.0, 100.0, 200.0), List.of(CR.getMaxDistintaByBanca(2), CR.getMaxDistintaByBanca(1), CR.getMaxDistintaByBanca(2)));
	}

	/** A bank saved from its page with only its IBAN (ABI and CAB boxes empty): the batch's CBI file takes ABI and CAB from the IBAN. */
	@Test
	void bankKnownByItsIbanGivesTheCbiFileItsAbiAndCab() throws Exception {
		admin.login("admin");
		String tag = "I" + System.nanoTime() % 100000, a = dueDate(tag, "50.00");
		// The bank is saved through its page with empty ABI and CAB boxes, unlike the other tests,
		// which insert banks directly.
		admin.post("/admin/anagConfig/Banca.abl", Map.of("cmd", "save", "id_banca", "0", "descrizione", "Banca " + tag, "iban", "IT60X0542811101000000123456",
				"abi", "", "cab", "", "codiceAlt", tag, "ordine", "1"));
		String idBanca = one("select id_banca from BANCA where codiceAlt=?", tag);
		// concat giving "/" shows that both columns were stored empty, so nothing on save filled
		// them from the IBAN.
		assertEquals("/", one("select concat(abi, '/', cab) from BANCA where id_banca=?", idBanca));
		admin.post("/admin/contab/DocumentoScadenza.abl", Map.of("cmd", "creaDistinta", "scadenzeSelezionate", a + ";", "id_banca", idBanca, "dataPresentazione", "15/01/2030"));
		String page = admin.post("/admin/contab/DistintaRiba.abl", Map.of("cmd", "creaFile", "id_distintaRiba", one("select id_distintaRiba from DOCUMENTO_SCADENZA where id_documentoScadenza=?", a)));
		Matcher m = Pattern.compile("id=\"retPath\" href=\"\\.\\./\\.\\./([^\"]+)\"").matcher(page);
		assertTrue(m.find(), page);
		List<String> lines = Files.readAllLines(Path.of(System.getProperty("docBase", "src/main/webapp/"), m.group(1)));
		// Characters 47 to 56 of the receipt are the first ten digits after "IT60X" in the IBAN,
		// which the file must derive because the bank row has none.
		assertEquals(List.of("0542811101"), lines.stream().filter(l -> l.startsWith(" 14")).map(l -> l.substring(47, 57)).toList());
	}

	/** Payments saved together are listed by the search, whose criteria the PDF report and the CSV file follow. */
	@Test
	void paymentsAreRecordedAndReported() throws Exception {
		admin.login("admin");
		String tag = "P" + System.nanoTime() % 100000;
		dueDate(tag, "300.00");
		String doc = one("select max(id_documento) from DOCUMENTO"), cli = one("select max(id_clifor) from CLIFOR"), url = "/admin/contab/DocumentoPagamento.abl";
		// Each payment is "document,amount,flag" and payments are separated by "|"; both rows are
		// saved under movement type 2, with collection types 1 and 2.
		admin.post(url, Map.of("cmd", "savePagamenti", "listaDocumenti", doc + ",120.50,1|" + doc + ",30,2", "data", "16/12/2029"));
		// Sorting by the concatenated text puts "120.5 ..." before "30 ...", since the comparison
		// is on strings, not numbers.
		assertEquals(List.of("120.5 1 2", "30 2 2"), AdminIT.sql("select concat(importo, ' ', flgTipoIncasso, ' ', flgTipoMovimento) from DOCUMENTO_PAGAMENTO where id_documento=? order by 1", doc));
		assertTrue(admin.get(url + "?cmd=search&flgTipoSaldo=0&id_clifor=" + cli).contains("2 righe"));
		admin.post("/admin/contab/IncassoPagamento.abl", Map.of("cmd", "save", "id_incassoPagamento", "0", "id_documento", doc, "importoIP", "30", "notaIP", tag));
		assertEquals(List.of("30"), AdminIT.sql("select importoIP from INCASSO_PAGAMENTO where notaIP=?", tag));
		String ip = one("select id_incassoPagamento from INCASSO_PAGAMENTO where notaIP=?", tag);
		assertTrue(admin.get("/admin/contab/IncassoPagamento.abl?cmd=search&searchTxt=" + tag).contains("id_incassoPagamento=" + ip + "\">Apri"));

		// A separate java.net.http client shares the admin's cookie handler, so the report request
		// runs in the same logged-in session and the body can be read as raw bytes.
		java.net.http.HttpResponse<byte[]> pdf = java.net.http.HttpClient.newBuilder().cookieHandler(admin.http.cookieHandler().get()).build()
				.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(AdminIT.BASE + url + "?cmd=printReport")).build(), java.net.http.HttpResponse.BodyHandlers.ofByteArray());
		String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf.body())).getTextFromPage(1);
		// 150.50 is the sum of the two payments saved above (120.50 + 30), totalled under the
		// customer's name.
		assertTrue(text.contains("REPORT PAGAMENTI") && text.contains("Totale per " + tag) && text.contains("150.50"), text);

		// The CSV link is quoted with single quotes, unlike the retPath link of the CBI pages.
		Matcher m = Pattern.compile("href='\\.\\./\\.\\./([^']+)'").matcher(admin.get(url + "?cmd=creaFileCvs"));
		assertTrue(m.find());
		// The CSV writes amounts with a decimal comma, so the same total appears as 150,50.
		assertTrue(Files.readAllLines(Path.of(System.getProperty("docBase", "src/main/webapp/"), m.group(1))).contains(";;;;TOTALE PER " + tag + ";150,50;;600,00"));
	}

	/** Two rate of a sales invoice of 100: the first (40) is stored as acconto, the one that pays the rest (60) as saldo. */
	@Test
	void rataThatPaysTheRestIsStoredAsSaldo() throws Exception {
		admin.login("admin");
		dueDate("Q" + System.nanoTime() % 100000, "100.00");
		String doc = one("select max(id_documento) from DOCUMENTO");
		// The tipologia with code 1 is created only once; the document type below is tied to its
		// lowest id.
		AdminIT.sql("insert into TIPOLOGIA_DOCUMENTO (descrizione, codice) select 'FATTURA', 1 from dual where not exists (select 1 from TIPOLOGIA_DOCUMENTO where codice=1)");
		AdminIT.sql("insert into TIPO_DOCUMENTO (descrizione, flgClienteFornitore, id_tipologiaDocumento) values ('Fattura vendita', 'C', ?)",
				one("select min(id_tipologiaDocumento) from TIPOLOGIA_DOCUMENTO where codice=1"));
		AdminIT.sql("update DOCUMENTO set id_tipoDocumento=(select max(id_tipoDocumento) from TIPO_DOCUMENTO) where id_documento=?", doc);
		AdminIT.sql("insert into TIPO_DOCUMENTO (descrizione, flgClienteFornitore) values ('Fattura RiBa', 'C')"); // the other tests' documents keep the last type
		// The rate check below reads only movement type 2, so this type-1 row of 100 is left out
		// of the comparison.
		AdminIT.sql("insert into DOCUMENTO_PAGAMENTO (id_documento, importo, flgTipoMovimento) values (?, 100, 1)", doc);
		admin.post("/admin/contab/DocumentoPagamento.abl", Map.of("cmd", "savePagamenti", "listaDocumenti", doc + ",40,0|" + doc + ",60,0", "data", "16/12/2029"));
		// Both rate are stored negated; the 40 gets collection type 0, and the 60, which brings
		// the total to the 100, gets 1.
		assertEquals(List.of("-40 0", "-60 1"), AdminIT.sql("select concat(importo, ' ', flgTipoIncasso) from DOCUMENTO_PAGAMENTO where id_documento=? and flgTipoMovimento=2 order by id_documentoPagamento", doc));
	}

	/** The Combo variant starts over (init: no bank in the presentation, each offered to take in) and takes a bank in. */
	@Test
	void comboStartsOverAndTakesABankIn() throws Exception {
		admin.login("admin");
		// The new bank starts with flgVisualizzaPresentazione 1.
		String b = bank("C" + System.nanoTime() % 100000, 1), url = "/admin/contab/DocumentoScadenzaAutoCombo.abl";
		String page = admin.get(url + "?cmd=init");
		// init cleared the flag on this bank too, so it must be taken in again before it can
		// receive a batch.
		assertEquals(List.of("0"), AdminIT.sql("select flgVisualizzaPresentazione from BANCA where id_banca=?", b));
		assertTrue(page.contains("<option value=\"" + b + "\">") && !page.contains("name=\"distinta_" + b + "\""), page);
		// Taking the bank in makes its per-bank amount field appear on the returned page.
		assertTrue(admin.post(url, Map.of("cmd", "addBancaADistinta", "id_bancaDaAggungere", b)).contains("name=\"distinta_" + b + "\""));
	}

	/** The automatic run fills one batch per bank up to the amount typed for it; deleting a batch frees its due dates, a batch not found frees none. */
	@Test
	void automaticBatchesFollowTheBanksAmounts() throws Exception {
		admin.login("admin");
		// Due dates from earlier tests or runs that are in no batch are parked under -1, so the
		// automatic run only sees the two created below.
		AdminIT.sql("update DOCUMENTO_SCADENZA set id_distintaRiba=-1 where id_distintaRiba=0 or id_distintaRiba is null");
		String tag = "S" + System.nanoTime() % 100000, a = dueDate(tag + "A", "122.00"), b = dueDate(tag + "B", "244.00");
		// Every existing bank is hidden, so only b1 and b2, shown by bank(), take part in the run.
		AdminIT.sql("update BANCA set flgVisualizzaPresentazione=0");
		String b1 = bank(tag + "1", 1), b2 = bank(tag + "2", 2), url = "/admin/contab/DocumentoScadenzaAuto.abl";
		String range = "dataScadenzaDa=01/01/2030&dataScadenzaA=28/02/2030";
		// The total of the open due dates in the range is 122 + 244, printed with a decimal comma
		// as 366,00.
		assertEquals("366,00", admin.get(url + "?cmd=recuperaTotale&" + range).trim());
		// With 200 typed for b1 and 300 for b2, the 122 due date fits in b1's batch and the 244
		// one does not fit in what is left there (78), so it lands in b2's.
		admin.post(url + "?" + range, Map.of("cmd", "creaDistinta", "distinta_" + b1, "200", "distinta_" + b2, "300", "dataDistintaRiba", "20/01/2030"));
		String banks = "select D.id_banca from DOCUMENTO_SCADENZA S join DISTINTA_RIBA D on S.id_distintaRiba=D.id_distintaRiba "
				+ "where S.id_documentoScadenza in (?, ?) order by S.id_documentoScadenza";
		assertEquals(List.of(b1, b2), AdminIT.sql(banks, a, b));
		// Id 0 matches no batch; both the automatic page and the batch page answer with a read
		// error and leave the assignments untouched, as the next assertion checks.
		assertTrue(admin.post(url, Map.of("cmd", "eliminaDistinta", "id_distintaRiba", "0")).contains("lettura non riuscita"));
		assertTrue(admin.post("/admin/contab/DistintaRiba.abl", Map.of("cmd", "delete", "id_distintaRiba", "0")).contains("lettura non riuscita"));
		assertEquals(List.of(b1, b2), AdminIT.sql(banks, a, b));
		String d2 = one("select id_distintaRiba from DOCUMENTO_SCADENZA where id_documentoScadenza=?", b);
		admin.post(url, Map.of("cmd", "eliminaDistinta", "id_distintaRiba", d2));
		// Deleting the batch resets its due dates' batch id to 0, which returns them to the pool
		// of open due dates.
		assertEquals(List.of("0"), AdminIT.sql("select id_distintaRiba from DOCUMENTO_SCADENZA where id_documentoScadenza=?", b));
	}
}
