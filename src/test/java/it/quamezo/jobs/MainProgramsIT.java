/*
 * Runs command-line programs through their doImport method, found by reflection, and checks their
 * effect with SQL on the databases they use. ExportCliforCsv instead runs in a child JVM. Console
 * prompts are answered by swapping System.in for the given text during the call. Rows carry a
 * nanoTime suffix or key, so reruns on the same databases do not collide.
 */
package it.quamezo.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Programs with a main on the databases and account their literals name (demo14, clientea; root / root),
 * prepared by scripts/main-db.sh: ImportArticoliXls, AggiornaMagMovimento, ArticoliUnisciEan, SalvaDtess and cc.UpdateArticoli run here, ExportCliforCsv
 * (which ends the process) as its own process.
 */
class MainProgramsIT extends JobsBase {

	/** doImport of a program of the root package (not importable here), its prompts answered with input. */
	static void doImport(String program, String input) throws Exception {
		// The real stdin is put back in finally, even when doImport throws.
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		try {
			// The bare class name resolves in the unnamed package. A public no-argument
			// constructor and a public doImport with no arguments are required, and exceptions
			// arrive wrapped by reflection.
			Object p = Class.forName(program).getDeclaredConstructor().newInstance();
			p.getClass().getMethod("doImport").invoke(p);
		} finally {
			System.setIn(in);
		}
	}

	@Test
	void importArticoliXlsCreatesTheArticlesWithTheirNetPriceAndLaterOnlyUpdatesThePrice() throws Exception {
		long n = System.nanoTime() % 1_000_000_000L;
		// The program reads the file named by the main.ImportArticoliXls.file setting, so the CSV
		// is written there.
		Path csv = Path.of(it.quamezo.db.ApplParm.getSetting("main.ImportArticoliXls.file", ""));
		Files.createDirectories(csv.getParent());
		// Semicolon-separated columns: the price is in column 6 with a decimal comma, the type in
		// column 8 and the brand in column 9.
		String head = "codice;descrizione;c2;c3;c4;descTecnica;prezzo;c7;tipo;marca\n";
		Files.writeString(csv, head + "A" + n + ";Mouse " + n + ";;;;USB;12,20;;1;2\nB" + n + ";Tastiera " + n + ";;;;IT;24,40;;3;4\n");
		// "n": no import at all
		doImport("ImportArticoliXls", "n\n");
		try (Connection c = db("demo14", "root", "root")) {
			assertEquals(List.of(), sql(c, "select id_articolo from ARTICOLO where codice=?", "A" + n));
			doImport("ImportArticoliXls", "y\n");
			assertEquals(List.of("Mouse " + n + " 1 2"), sql(c, "select concat(nome, ' ', id_tipo, ' ', id_marca) from ARTICOLO where codice=?", "A" + n));
			String price = "select L.prezzoLA from LISTINO_ARTICOLO L join ARTICOLO A on A.id_articolo=L.id_articolo where A.codice=?";
			// The stored price equals the file's price divided by 1.22: 12,20 becomes 10 and 24,40
			// becomes 20.
			assertEquals(10.0, Double.parseDouble(sql(c, price, "A" + n).get(0)), 0.001);
			assertEquals(20.0, Double.parseDouble(sql(c, price, "B" + n).get(0)), 0.001);

			Files.writeString(csv, head + "A" + n + ";Altro nome;;;;USB;36,60;;1;2\n");
			doImport("ImportArticoliXls", "y\n");
			// Importing an existing code again keeps the name and changes only the price: 36,60
			// becomes 30.
			assertEquals(List.of("Mouse " + n), sql(c, "select nome from ARTICOLO where codice=?", "A" + n));
			assertEquals(30.0, Double.parseDouble(sql(c, price, "A" + n).get(0)), 0.001);
		}
	}

	@Test
	void aggiornaMagMovimentoRebuildsTheMovementsFromTheDocumentRows() throws Exception {
		try (Connection c = db("clientea", "root", "root")) {
			// insert ignore seeds the lookup rows only when they are missing.
			sql(c, "insert ignore into TIPOLOGIA_ARTICOLO (id_tipologiaArticolo, descrizione, flgUdm) values (1, 'Pezzi', 1)");
			sql(c, "insert ignore into TIPO (id_tipo, descrizione, flgTipoMagazzino, id_tipologiaArticolo) values (1, 'Hardware', 1, 1)");
			sql(c, "insert ignore into MAG_FISICO (id_magFisico, descrizione, flgTipo) values (1, 'Sede', 1)");
			long n = System.nanoTime() % 1_000_000_000L;
			// a loading type of its own (the seed's type 1 is the till receipt, which unloads)
			sql(c, "insert into CAUSALE_MAGAZZINO (descrizione, id_magFisicoArrivo) values (?, 1)", "Carico M" + n);
			String causale = sql(c, "select id_causaleMagazzino from CAUSALE_MAGAZZINO where descrizione=?", "Carico M" + n).get(0);
			sql(c, "insert into TIPO_DOCUMENTO (descrizione, id_causaleMagazzino) values (?, ?)", "DDT fornitore M" + n, causale);
			String tipo = sql(c, "select id_tipoDocumento from TIPO_DOCUMENTO where descrizione=?", "DDT fornitore M" + n).get(0);
			sql(c, "insert into DOCUMENTO (id_tipoDocumento, dataDocumento, note) values (?, curdate(), ?)", tipo, "M" + n);
			String doc = sql(c, "select id_documento from DOCUMENTO where note=?", "M" + n).get(0);
			long[] arts = new long[3];
			for (int i = 0; i < 3; i++) {
				sql(c, "insert into ARTICOLO (codice, nome, id_tipo, quantita) values (?, 'Art', 1, 1)", "M" + n + i);
				arts[i] = Long.parseLong(sql(c, "select id_articolo from ARTICOLO where codice=?", "M" + n + i).get(0));
			}
			// Document rows: 5 for article 0 and 3 for article 1, none for article 2.
			sql(c, "insert into RIGA_DOCUMENTO (id_documento, id_articolo, nr, quantita) values (?, ?, 5, 5), (?, ?, 3, 3)", doc, arts[0], doc, arts[1]);
			// a movement left over for the third article, with no document row behind it
			sql(c, "insert into MOVIMENTO (id_articolo, id_magFisico, nr) values (?, 1, 9)", arts[2]);

			// The program asks nothing, so the input is empty.
			doImport("AggiornaMagMovimento", "");

			String mov = "select concat(id_magFisico, ':', nr) from MOVIMENTO where id_articolo=?";
			// Movements are rebuilt from the document rows into warehouse 1, and the stray
			// movement of article 2 is removed.
			assertEquals(List.of("1:5"), sql(c, mov, arts[0]));
			assertEquals(List.of("1:3"), sql(c, mov, arts[1]));
			assertEquals(List.of(), sql(c, mov, arts[2]));
			assertEquals(List.of("1"), sql(c, "select flgDispo from ARTICOLO where id_articolo=?", arts[0]));
		}
	}

	/** Steps 4-5: an order row picked for less than ordered gets the reversal of the rest (causal PARM STORNO_ORDINE_A_FORNITORE), once, also on a second run. */
	@Test
	void aggiornaMagMovimentoReversesTheRestOfAnOrderRowPickedForLess() throws Exception {
		try (Connection c = db("clientea", "root", "root")) {
			sql(c, "insert ignore into TIPOLOGIA_ARTICOLO (id_tipologiaArticolo, descrizione, flgUdm) values (1, 'Pezzi', 1)");
			sql(c, "insert ignore into TIPO (id_tipo, descrizione, flgTipoMagazzino, id_tipologiaArticolo) values (1, 'Hardware', 1, 1)");
			sql(c, "insert ignore into MAG_FISICO (id_magFisico, descrizione, flgTipo) values (1, 'Sede', 1)");
			sql(c, "insert ignore into TIPO_DOCUMENTO (id_tipoDocumento, descrizione) values (2, 'Ordine fornitore')");
			sql(c, "insert ignore into CAUSALE_MAGAZZINO (id_causaleMagazzino, descrizione) values (2, 'Storno ordine')");
			// Both PARM codes point at id 2, the order type and the reversal causal seeded above;
			// each row is created first when it is missing.
			for (String p : new String[] { "ID_DOC_ORDINE", "STORNO_ORDINE_A_FORNITORE" }) {
				sql(c, "insert into PARM (codice) select ? from dual where not exists (select 1 from PARM where codice=?)", p, p);
				sql(c, "update PARM set numero=2 where codice=?", p);
			}
			long n = System.nanoTime() % 1_000_000_000L;
			sql(c, "insert into ARTICOLO (codice, nome, id_tipo) values (?, 'Art', 1)", "O" + n);
			String art = sql(c, "select id_articolo from ARTICOLO where codice=?", "O" + n).get(0);
			sql(c, "insert into DOCUMENTO (id_tipoDocumento, dataDocumento, note) values (2, curdate(), ?)", "O" + n);
			// ordered 10, picked 4 by a load whose movement names the order row
			sql(c, "insert into RIGA_DOCUMENTO (id_documento, id_articolo, nr, quantita, flgRigaPrelevata, quantitaPrelevata, id_magFisico, segnoMov) "
					+ "select id_documento, ?, 10, 10, 1, 4, 1, 1 from DOCUMENTO where note=?", art, "O" + n);
			String riga = sql(c, "select id_rigaDocumento from RIGA_DOCUMENTO where id_articolo=?", art).get(0);
			// A row with no document stands for the load of 4, linked to the order row through
			// id_rigaDocumentoMov and id_rigaDocumentoPrelevata.
			sql(c, "insert into RIGA_DOCUMENTO (id_articolo, nr, quantita, id_rigaDocumentoMov, id_rigaDocumentoPrelevata, id_magFisico, segnoMov) values (?, 4, 4, ?, ?, 1, 1)", art, riga, riga);

			doImport("AggiornaMagMovimento", "");
			// A second run must not add another reversal.
			doImport("AggiornaMagMovimento", "");

			// One reversal row with causal 2: 10 ordered minus 4 picked gives 6, with sign -1 and
			// linked to the order row.
			assertEquals(List.of("6 -1 " + riga), sql(c, "select concat(nr, ' ', segnoMov, ' ', id_rigaDocumentoMov) from RIGA_DOCUMENTO where id_articolo=? and id_causaleMagazzino=2", art));
		}
	}

	@Test
	void articoliUnisciEanLeavesOneArticleOfAnEan() throws Exception {
		// Thirteen digits: 80 followed by 11 zero-padded digits taken from nanoTime.
		String ean = String.format("80%011d", System.nanoTime() % 100_000_000_000L);
		try (Connection c = db("demo14", "root", "root")) {
			sql(c, "insert into ARTICOLO (codice, nome, codiceEan) values (?, 'Uno', ?), (?, 'Due', ?), (?, 'Senza', ''), (?, 'Senza', '')", "U" + ean, ean, "V" + ean, ean, "W" + ean, "X" + ean);
			// The prompts are answered with the host, then the database name.
			doImport("ArticoliUnisciEan", "localhost\ndemo14\n");
			assertEquals(1, sql(c, "select id_articolo from ARTICOLO where codiceEan=?", ean).size());
			// Articles with an empty EAN are not merged: both are still there.
			assertEquals(List.of("W" + ean, "X" + ean), sql(c, "select codice from ARTICOLO where codice in (?, ?) order by codice", "W" + ean, "X" + ean));
		}
	}

	@Test
	void exportCliforCsvWritesTheCustomersAndTheSuppliersInTwoFiles() throws Exception {
		// id, id+1 and id+2 are three new CLIFOR keys: two customers (C) and one supplier (F).
		long id = 1_000_000 + System.nanoTime() % 1_000_000_000L;
		String n = "X" + id;
		try (Connection c = db("demo14", "root", "root")) {
			sql(c, "insert into CLIFOR (id_clifor, cognome, nome, eMail, codFisc, flgTipo) values (?, ?, 'Mario', 'mario@shop.test', 'RSSMRA80A01H501U', 'C'), "
					+ "(?, ?, 'Anna', 'anna@shop.test', '', 'C'), (?, ?, '', '', '', 'F')", id, "Rossi" + n, id + 1, "Bianchi" + n, id + 2, "Forn" + n);
		}
		String docBase = "target/it-docbase/";
		// The child JVM uses the same java.home and classpath, so a program that ends its process
		// does not end the test JVM.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-DdocBase=" + docBase, "ExportCliforCsv").redirectErrorStream(true).start();
		p.getOutputStream().write("localhost\ndemo14\n".getBytes());
		// Closing stdin after the answers makes any further read hit end of stream.
		p.getOutputStream().close();
		// All output is read before waitFor, so the child cannot block on a full pipe; stderr is
		// merged into it.
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), out);
		// The output holds 'Creato file ' twice. Pieces 1 and 2 begin with the customers' file
		// name and then the suppliers', relative to docBase.
		List<String> files = List.of(out.split("Creato file ")).subList(1, 3);
		String clienti = Files.readString(Path.of(docBase + files.get(0).lines().findFirst().get()));
		String fornitori = Files.readString(Path.of(docBase + files.get(1).lines().findFirst().get()));
		assertTrue(clienti.contains(";Rossi" + n + ";Mario;;mario@shop.test;") && clienti.contains("RSSMRA80A01H501U"), clienti);
		assertTrue(clienti.contains(";Bianchi" + n + ";Anna;;anna@shop.test;"), clienti);
		assertFalse(clienti.contains("Forn" + n), clienti);
		assertTrue(fornitori.contains(";Forn" + n + ";") && !fornitori.contains("Rossi" + n), fornitori);
	}

	@Test
	void salvaDtessClearsTheProcessingStateOfTheDocumentsOfType24() throws Exception {
		long n = System.nanoTime() % 1_000_000_000L;
		try (Connection c = db("demo14", "root", "root")) {
			// Type 25 is the control: its document must keep state 2.
			sql(c, "insert ignore into TIPO_DOCUMENTO (id_tipoDocumento, descrizione, flgClienteFornitore) values (24, 'Lavorazione', 'C'), (25, 'Altro', 'C')");
			sql(c, "insert into DOCUMENTO (id_tipoDocumento, dataDocumento, flgStatoLavorazione, note) values (24, curdate(), 2, ?), (25, curdate(), 2, ?)", "D" + n, "E" + n);
			// its criteria (a DocumentoCR built without context) read their document type on the program's database
			doImport("SalvaDtess", "\ndemo14\n");
			// Only the type-24 document drops to state 0.
			assertEquals(List.of("D" + n + " 0", "E" + n + " 2"),
					sql(c, "select concat(note, ' ', flgStatoLavorazione) from DOCUMENTO where note in (?, ?) order by note", "D" + n, "E" + n));
		}
	}

	@Test
	void updateArticoliGivesTheArticlesFoundTheirTypeMarkupAndShopFlags() throws Exception {
		long n = System.nanoTime() % 1_000_000_000L;
		try (Connection c = db("demo14", "root", "DB_PASSWORD")) { // the account its literals name
			sql(c, "insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Da classificare', 1, 1, 1), (80, 'Cartucce', 1, 1, 1)");
			sql(c, "insert ignore into MARCA (id_marca, descrizione) values (2, 'HP')");
			for (int i = 0; i < 2; i++) // in stock, and below the search's minimum quantity 5
				sql(c, "insert into ARTICOLO (codice, nome, descrizioneSearch, id_tipo, id_marca, quantita, flgEscludiWeb) values (?, ?, ?, 1, 2, ?, 0)",
						"K" + n + i, "Ink" + n, "ink" + n, i == 0 ? 10 : 2);
			// defaults kept but the search text
			doImport("it.quamezo.cc.UpdateArticoli", "\ndemo14\n\n\n\n\n\n\n\nink" + n + "\n\n\n\n");
			String art = "select concat_ws('|', id_tipo, percRicarico, flgEbay, id_listinoEbay, qtaMaxAcquistoWww, flgGoogle) from ARTICOLO where codice=?";
			// The article with quantity 10 gets type 80 and the shop fields; the one with quantity
			// 2 keeps type 1 with zeros.
			assertEquals(List.of("80|13|1|5|20|1"), sql(c, art, "K" + n + "0"));
			assertEquals(List.of("1|0|0|0|0|0"), sql(c, art, "K" + n + "1"));
		}
	}
}
