/*
 * Runs scheduled jobs at once through Crontab.runJob, by class name, on the program's database,
 * then checks what they leave behind: sitemap files, an emptied temporary folder and a catalogue
 * PDF, cancelled web orders and their mail, an IndexNow submission, and a supplier import. Before
 * all tests it records the PARM rows and the default ATTIVITA address that the jobs change, and
 * points the docBase system property at DOCBASE. After all tests it restores these values. The
 * tests that need a local server start one from IndexNowStub, MailStub or SupplierStub and stop it
 * in finally.
 */
package it.quamezo.jobs;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.Crontab;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sun.net.httpserver.HttpServer;

import standin.IndexNowStub;
import standin.MailStub;
import standin.SupplierStub;

/** Scheduled jobs run at once by their class name (common.Crontab), on the program's database; files under target/it-docbase. */
class CrontabIT extends JobsBase {

	/**
	 * The path is relative to the working directory; the trailing slash lets file paths be built
	 * by plain concatenation.
	 */
	static final String DOCBASE = "target/it-docbase/";
	/**
	 * Holds the docBase property as it was found, or null when it was unset, so that the restore
	 * can clear it instead of setting it.
	 */
	static String docBaseBefore;
	/** The PARM rows the jobs here set (text and number) that the other areas' tests read, put back after them (and the default shop's address, which a shop save copies to P_WWW_ADDRESS). */
	static final Map<String, List<String>> PARMS_BEFORE = new HashMap<>();
	/**
	 * Empty when there is no default ATTIVITA row; in that case the restore writes null.
	 */
	static List<String> wwwBefore;

	@BeforeAll
	static void docBase() throws Exception {
		// For each code the saved list is [testo, numero], or empty when the row does not exist.
		// The numero query runs first only to learn whether the row exists. The restore deletes
		// the rows that were missing and rewrites both columns of the others.
		for (String p : List.of("P_WWW_ADDRESS", "LANG_AVAILABLE", "ORDINI_WEB_ORE_ANNULLAMENTO", "CHECKOUT_MSG", "FROM")) {
			List<String> n = sql("select numero from PARM where codice=?", p);
			PARMS_BEFORE.put(p, n.isEmpty() ? List.of() : Arrays.asList(sql("select testo from PARM where codice=?", p).get(0), n.get(0)));
		}
		wwwBefore = sql("select wwwAddress from ATTIVITA where flgDefault=1");
		Files.createDirectories(Path.of(DOCBASE, "tmp")); // the docBase of a program, with its temporary folder (PARM PATH_TMP)
		docBaseBefore = System.getProperty("docBase");
		// The tests read the jobs' output under DOCBASE, so the property has to be set before any
		// job runs.
		System.setProperty("docBase", DOCBASE);
	}

	@AfterAll
	static void docBaseBack() throws Exception {
		for (Map.Entry<String, List<String>> p : PARMS_BEFORE.entrySet())
			if (p.getValue().isEmpty())
				sql("delete from PARM where codice=?", p.getKey());
			else
				sql("update PARM set testo=?, numero=? where codice=?", p.getValue().get(0), p.getValue().get(1), p.getKey());
		sql("update ATTIVITA set wwwAddress=? where flgDefault=1", wwwBefore.isEmpty() ? null : wwwBefore.get(0));
		if (docBaseBefore == null)
			System.clearProperty("docBase");
		else
			System.setProperty("docBase", docBaseBefore);
	}

	@Test
	void theSitemapJobListsTheArticlesReadyForTheWebInItalian() throws Exception {
		// A suffix below one billion goes into this run's codes and names. The names 'Sm n i' are
		// looked for in the sitemap as sm-n-i.
		long n = System.nanoTime() % 1_000_000_000L;
		deleteTree(Path.of(DOCBASE, "tmp")); // a fresh docBase: the job makes the temporary folder it writes in
		parm("LANG_AVAILABLE", "it");
		parm("P_WWW_ADDRESS", "http://shop.test/");
		// insert ignore leaves an existing type 1 as it is; the articles need a type.
		sql("insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Mouse', 1, 1, 1)");
		sql("insert ignore into MARCA (id_marca, descrizione) values (1, 'Logi')");
		List<String> ids = new ArrayList<>();
		// readyForWeb is a language list wrapped in commas. With LANG_AVAILABLE set to it, the
		// first two articles list it and the third does not, so only the first two should appear.
		for (String ready : new String[] { ",it,", ",it,en,", ",de," }) {
			sql("insert into ARTICOLO (codice, nome, id_tipo, id_marca, readyForWeb, flgEscludiWeb) values (?, ?, 1, 1, ?, 0)", "S" + n + ids.size(),
					"Sm " + n + " " + ids.size(), ready);
			// ids.size() still equals the loop index here, so this code matches the row just
			// inserted.
			ids.add(sql("select id_articolo from ARTICOLO where codice=?", "S" + n + ids.size()).get(0));
		}
		ResParm rp = Crontab.runJob("it.quamezo.cc.CCCronSitemapXml");
		assertTrue(rp.getStatus(), rp.getMsg());
		// The index file for it, sitemap-auto-it.xml, holds loc entries that point at per-section
		// files under P_WWW_ADDRESS.
		String index = Files.readString(Path.of(DOCBASE + "_sitemap/sitemap-auto-it.xml"));
		assertTrue(index.contains("<loc>http://shop.test/_sitemap/sitemapArticoli-it.xml</loc>"), index);
		String articles = Files.readString(Path.of(DOCBASE + "_sitemap/sitemapArticoli-it.xml"));
		assertTrue(articles.matches("(?s).*sm-" + n + "-0[^<]*\\+d-" + ids.get(0) + "-.*"), articles); // the type's name may stand between
		assertTrue(articles.matches("(?s).*sm-" + n + "-1[^<]*\\+d-" + ids.get(1) + "-.*"), articles);
		// The article ready only for de must be absent.
		assertFalse(articles.contains("+d-" + ids.get(2) + "-"), articles);
	}

	@Test
	void theSitemapJobWritesTheMainFileWithTheHomePageWhenNoPageIsEnteredByHand() throws Exception {
		parm("LANG_AVAILABLE", "it");
		parm("P_WWW_ADDRESS", "http://shop.test/");
		// Precondition: no enabled SITEMAP row exists for it. In that case the index is expected
		// to link sitemapMain-it.xml.
		assertEquals(List.of(), sql("select id_sitemap from SITEMAP where flgAbilita=1 and langSitemap='it'"));
		long n = System.nanoTime() % 1_000_000_000L;
		sql("insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Mouse', 1, 1, 1)");
		sql("insert into ARTICOLO (codice, nome, id_tipo, readyForWeb, flgEscludiWeb) values (?, ?, 1, ',it,', 0)", "M" + n, "Main " + n);
		ResParm rp = Crontab.runJob("it.quamezo.cc.CCCronSitemapXml");
		assertTrue(rp.getStatus(), rp.getMsg());
		String index = Files.readString(Path.of(DOCBASE + "_sitemap/sitemap-auto-it.xml"));
		assertTrue(index.contains("<loc>http://shop.test/_sitemap/sitemapMain-it.xml</loc>"), index);
	}

	/**
	 * The paths are sorted in reverse, so children come before their parent and every directory is
	 * already empty when it is deleted; a missing path does nothing.
	 */
	static void deleteTree(Path p) throws Exception {
		if (Files.exists(p))
			try (Stream<Path> s = Files.walk(p)) {
				for (Path f : s.sorted(Comparator.reverseOrder()).toList())
					Files.delete(f);
			}
	}

	/** The cleaning job empties docBase tmp/, the PDFs' copy of the placeholder too: an article without image still prints in the catalogue. */
	@Test
	void theCatalogueOfAnArticleWithoutImagePrintsAfterTheCleaningJob() throws Exception {
		for (String f : new String[] { "images/no-img.jpg", "tmp/_pdf/images/no-img.jpg" }) { // the docBase as the sources hold it
			Files.createDirectories(Path.of(DOCBASE + f).getParent());
			// REPLACE_EXISTING lets the test run again over files an earlier run left in place.
			Files.copy(Path.of("src/main/webapp/" + f), Path.of(DOCBASE + f), StandardCopyOption.REPLACE_EXISTING);
		}
		long n = System.nanoTime() % 1_000_000_000L;
		sql("insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Mouse', 1, 1, 1)");
		sql("insert into ARTICOLO (codice, nome, id_tipo) values (?, ?, 1)", "N" + n, "Senza immagine " + n);
		ResParm rp = Crontab.runJob("CrontabDbcomune");
		// The job must succeed and tmp/_pdf must be gone, including the placeholder copy put there
		// above.
		assertTrue(rp.getStatus() && !Files.exists(Path.of(DOCBASE + "tmp/_pdf")), rp.getMsg());

		ApplParmFull ap = new ApplParmFull(ApplParm.getDefault());
		ArticoloCR CR = new ArticoloCR(ap);
		CR.setSearchTxt("N" + n);
		// The bytes of the stream returned by creaCatalogoPdf are parsed back. The text of every
		// page (counted from 1) is concatenated, so the name is found on whatever page it lands.
		PdfReader pdf = new PdfReader(new Articolo(ap).creaCatalogoPdf(CR).toByteArray());
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= pdf.getNumberOfPages(); i++)
			text.append(new PdfTextExtractor(pdf).getTextFromPage(i));
		assertTrue(text.toString().contains("Senza immagine " + n), text.toString());
	}

	@Test
	void theOrdersJobCancelsTheOldUnpaidWebOrdersAndMailsTheCustomer() throws Exception {
		// With the value 60, an unpaid order created 3 hours ago is expected to be cancelled and
		// one created 10 minutes ago kept. The paid order is kept whatever its age.
		sql("update PARM set numero=60 where codice='ORDINI_WEB_ORE_ANNULLAMENTO'");
		parm("CHECKOUT_MSG", "mail/checkout.html");
		parm("FROM", "shop@shop.test");
		Files.createDirectories(Path.of(DOCBASE + "mail"));
		// The template for it sits next to CHECKOUT_MSG with an _it suffix. The body asserted
		// below shows the statoPagamento, nome and cognome tags replaced.
		Files.writeString(Path.of(DOCBASE + "mail/checkout_it.html"), "<p>Ordine <codiceOrdine>: <statoPagamento> - <nome> <cognome></p>");
		String tipo = sql("select round(numero) from PARM where codice='ID_DOC_ORDINE_WWW'").get(0); // the program's web order type
		// Adding 1,000,000 keeps the explicit key at one million or more, and the nanoTime part
		// makes it differ per run.
		long clifor = 1_000_000 + System.nanoTime() % 1_000_000_000L;
		String mail = "c" + clifor + "@shop.test";
		sql("insert into CLIFOR (id_clifor, cognome, nome, eMail, flgTipo) values (?, 'Verdi', 'Luca', ?, 'C')", clifor, mail);
		String orders = "insert into DOCUMENTO (id_tipoDocumento, id_clifor, dataDocumento, flgPagata, createTmst, note) values "
				+ "(?, ?, curdate(), 0, now() - interval 3 hour, 'old'), (?, ?, curdate(), 0, now() - interval 10 minute, 'new'), "
				+ "(?, ?, curdate(), 1, now() - interval 3 hour, 'paid')";
		// Three orders for the one new customer, told apart by note: unpaid from 3 hours ago,
		// unpaid from 10 minutes ago, and paid from 3 hours ago.
		sql(orders, tipo, clifor, tipo, clifor, tipo, clifor);

		GreenMail smtp = MailStub.start();
		try {
			ResParm rp = Crontab.runJob("it.quamezo.contab.Documento");
			assertTrue(rp.getStatus(), rp.getMsg());
			// The cancelled order's row is gone, not just flagged: only new and paid remain.
			assertEquals(List.of("new", "paid"), sql("select note from DOCUMENTO where id_clifor=? order by note", clifor));
			List<MimeMessage> to = new ArrayList<>();
			// The SMTP server may hold mail for other customers, so only the messages whose first
			// TO address is this customer's are counted, and exactly one is expected.
			for (MimeMessage m : smtp.getReceivedMessages())
				if (m.getRecipients(Message.RecipientType.TO)[0].toString().equals(mail))
					to.add(m);
			assertEquals(1, to.size());
			assertTrue(to.get(0).getSubject().startsWith("Ordine Annullato"), to.get(0).getSubject());
			assertTrue(com.icegreen.greenmail.util.GreenMailUtil.getBody(to.get(0)).contains("ORDINE ANNULLATO - Luca Verdi"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	void theIndexNowJobSubmitsTheChangedArticlesReadyForTheWeb() throws Exception {
		long n = System.nanoTime() % 1_000_000_000L;
		parm("LANG_AVAILABLE", "it");
		parm("PATH_IMG_ART", "_img/_imgArt/");
		parm("P_WWW_ADDRESS", "http://shop.test/"); // the site address (kept equal to the default Attivita's by its save)
		// Creates the default ATTIVITA row when it is missing, so the update below has a row to
		// change.
		if (sql("select id_attivita from ATTIVITA where flgDefault=1").isEmpty())
			sql("insert into ATTIVITA (flgDefault) values (1)");
		// The per-run key k+n must come back as the file name k<n>.txt in the submitted
		// keyLocation.
		sql("update ATTIVITA set wwwAddress='http://shop.test/', indexNowApiKey=?, indexNowUrlQuota=100, indexNowDay=null where flgDefault=1", "k" + n);
		it.quamezo.cc.Attivita.resetDefaultInstance();
		// Creates a type-99 price list only when none exists, then uses the lowest id of that
		// type; each article gets price 100 in it.
		sql("insert into LISTINO (flgTipoL, descrizione) select 99, 'Listino Base' from dual where not exists (select 1 from LISTINO where flgTipoL=99)");
		String listino = sql("select min(id_listino) from LISTINO where flgTipoL=99").get(0);
		sql("insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Mouse', 1, 1, 1)");
		List<String> ids = new ArrayList<>();
		// ready and changed, ready but sent already unchanged, changed but with no picture
		for (int i = 0; i < 3; i++) {
			sql("insert into ARTICOLO (codice, nome, id_tipo, readyForWeb, flgEscludiWeb, imgTmst, hashCodeCurrent) values (?, ?, 1, ',it,', 0, 't', ?)",
					"I" + n + i, "Ix " + n + " " + i, i == 1 ? 0 : 1);
			String id = sql("select id_articolo from ARTICOLO where codice=?", "I" + n + i).get(0);
			ids.add(id);
			sql("insert into LISTINO_ARTICOLO (id_articolo, id_listino, prezzoLA) values (?, ?, 100)", id, listino);
			sql("insert into DESC_TXT_LANG (idTabella, lang, tabella, campo, descrizione) values (?, 'it', 'ARTICOLO', 'descrizioneCommerciale', 'Mouse')", id);
			// Only articles 0 and 1 get an image file, named <id>_t_1.jpg under PATH_IMG_ART,
			// matching their imgTmst 't'. Article 2 gets none.
			if (i < 2) {
				Files.createDirectories(Path.of(DOCBASE + "_img/_imgArt"));
				Files.write(Path.of(DOCBASE + "_img/_imgArt/" + id + "_t_1.jpg"), new byte[] { 1 });
			}
		}
		HttpServer indexNow = IndexNowStub.start();
		try {
			ResParm rp = Crontab.runJob("it.quamezo.cc.CCCronIndexNowGiornaliero");
			// the key file at http://shop.test/ cannot be read here: accepted, key validation pending
			assertTrue(rp.getStatus() && rp.getMsg().contains("IndexNow Key Validation pending"), rp.getMsg());
			// The job's submission is the last request IndexNowStub recorded.
			JSONObject sent = IndexNowStub.SENT.getJSONObject(IndexNowStub.SENT.length() - 1);
			assertEquals("shop.test", sent.getString("host"));
			assertEquals("http://shop.test/k" + n + ".txt", sent.getString("keyLocation"));
			String urls = sent.getJSONArray("urlList").toString();
			assertTrue(urls.matches(".*ix-" + n + "-0[^\"]*\\+d-" + ids.get(0) + "-.*") && urls.contains("http://shop.test/"), urls);
			// Article 1 is unchanged and article 2 has no picture, so only article 0 is submitted.
			assertFalse(urls.contains("+d-" + ids.get(1) + "-") || urls.contains("+d-" + ids.get(2) + "-"), urls);
			// sent: not again until it changes
			assertFalse(Crontab.runJob("it.quamezo.cc.CCCronIndexNowGiornaliero").getStatus());
		} finally {
			// A delay of 0 stops the server at once.
			indexNow.stop(0);
		}
	}

	@Test
	void theRunnerImportJobTakesThePriceListAndTheSheetsFromTheSupplierSite() throws Exception {
		long n = System.nanoTime() % 1_000_000_000L;
		String ean = "9" + n;
		sql("insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Mouse', 1, 1, 1)");
		// Removes the RU suppliers of earlier runs, their article links first, so the import finds
		// the single RU supplier inserted next.
		sql("delete from ARTICOLO_FORNITORE where id_clifor in (select id_clifor from CLIFOR where importPrefissoCodice='RU')");
		sql("delete from CLIFOR where importPrefissoCodice='RU'");
		sql("insert into CLIFOR (cognome, flgTipo, importPrefissoCodice, flgAbilitaAF) values ('Runner', 'F', 'RU', 1)");
		HttpServer site = SupplierStub.start();
		try {
			HttpClient c = HttpClient.newHttpClient();
			// Each pair is a setting key and a file body. The body is PUT at the URL that setting
			// holds, so the supplier site serves it to the job: a price list with one article, and
			// the sheets giving that article its technical description.
			for (String[] f : new String[][] { { "runner.url", "codice;ean;descrizione;marca;categoria;costo;quantita;prezzoPubblico\nR" + n + ";" + ean + ";Stampante;Brother;Stampanti;90;2;149\n" },
					{ "runner.schedeUrl", "codice;descrizioneTecnica\nR" + n + ";Laser " + n + "\n" } })
				c.send(HttpRequest.newBuilder(URI.create(ApplParm.getSetting(f[0], ""))).PUT(HttpRequest.BodyPublishers.ofString(f[1])).build(), HttpResponse.BodyHandlers.discarding());
			ResParm rp = Crontab.runJob("it.quamezo.cc.CCCronImportRunner");
			// The message must count one new article and one updated sheet for RU.
			assertTrue(rp.getStatus() && rp.getMsg().contains("1 articoli nuovi") && rp.getMsg().contains("Schede RU: 1 aggiornate"), rp.getMsg());
			// Found by EAN, the article must hold the supplier code as ,RU_R<n>, in
			// codiciAlternativi, cost 90 and quantity 2 from the list, and the sheet's text as
			// descrizioneTecnica.
			assertEquals(List.of(",RU_R" + n + ",|90|2|Laser " + n), sql("select concat_ws('|', A.codiciAlternativi, A.costoNetto, A.quantita, D.descrizione) from ARTICOLO A"
					+ " join DESC_TXT_LANG D on D.idTabella=A.id_articolo and D.campo='descrizioneTecnica' where A.codiceEan=?", ean));
		} finally {
			site.stop(0);
		}
	}
}
