/*
 * Integration tests for the supplier imports and the Google feed upload of /admin/cc/Articolo.abl,
 * run with CcClient against local FTP, HTTP, mail and SFTP servers started once per class. Each
 * test first recreates its supplier by import prefix, then feeds a semicolon CSV in the HEAD
 * layout by upload, site, mailbox or FTP folder. It checks the page message and the resulting
 * ARTICOLO and ARTICOLO_FORNITORE rows, which sql returns as pipe-joined columns. The EAN prefix
 * keeps each run's articles apart, and feedUpload saves and restores the Google PARM rows it
 * changes.
 */
package it.quamezo.cc;

import static it.quamezo.cc.CcClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadLocalRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.ftpserver.FtpServer;
import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;

import it.quamezo.db.ApplParm;
import standin.FtpStub;
import standin.MailStub;
import standin.GoogleSftpStub;
import standin.SupplierStub;

/** The supplier imports and the Google feed upload through /admin/cc/Articolo.abl, against the local servers. */
class CCImportIT {

	static final String PAGE = "/admin/cc/Articolo.abl";
	/**
	 * HEAD lists the eight columns that every price list row below follows.
	 */
	static final String HEAD = "codice;ean;descrizione;marca;categoria;costo;quantita;prezzoPubblico\n";
	/**
	 * ftpRoot is served by both the FTP and the SFTP server, so uploaded feeds and supplier
	 * folders are read and written there directly.
	 */
	static File ftpRoot;
	static FtpServer ftp;
	static HttpServer site;
	static GreenMail mail;
	static SshServer sftp;
	/** A fresh EAN prefix per run, so the articles of earlier runs are not matched. */
	static final String EAN = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L));

	@BeforeAll
	static void servers() throws Exception {
		ftpRoot = Files.createTempDirectory("ccftp").toFile();
		ftp = FtpStub.start(ftpRoot);
		site = SupplierStub.start();
		mail = MailStub.start();
		sftp = GoogleSftpStub.start(ftpRoot);
	}

	@AfterAll
	static void stop() throws Exception {
		ftp.stop();
		site.stop(0);
		mail.stop();
		sftp.stop();
	}

	/** The supplier of that import prefix, alone with it, its offers gone. */
	static long supplier(String prefix, String name) throws Exception {
		// The offers are deleted first, because their subquery finds the supplier through CLIFOR
		// rows that the next statement removes.
		sql("delete from ARTICOLO_FORNITORE where id_clifor in (select id_clifor from CLIFOR where importPrefissoCodice=?)", prefix);
		sql("delete from CLIFOR where importPrefissoCodice=?", prefix);
		long id = ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L);
		// The supplier is a type F row with a random nine-digit id, and flgAbilitaAF is set to 1.
		sql("insert into CLIFOR (id_clifor, cognome, flgTipo, importPrefissoCodice, flgAbilitaAF) values (?,?,'F',?,1)", id, name, prefix);
		return id;
	}

	/** codiciAlternativi|costoNetto|quantita|flgModImportazione|nome of the article of that EAN. */
	static String article(String ean) throws Exception {
		// The assertion requires exactly one article per EAN, so a duplicate created by an import
		// fails the test.
		List<String> l = sql("select codiciAlternativi, costoNetto, quantita, flgModImportazione, nome from ARTICOLO where codiceEan=?", ean);
		assertEquals(1, l.size(), ean);
		return l.get(0);
	}

	/**
	 * The CSV goes up as a multipart file in fileNameOnServer_1, encoded as UTF-8, and the page
	 * message is returned.
	 */
	String importFile(CcClient c, String cmd, String name, String csv) throws Exception {
		return msg(c.upload(PAGE, Map.of("cmd", cmd), "fileNameOnServer_1", name, csv.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void twoSuppliersCreateAndUpdateArticles() throws Exception {
		CcClient c = new CcClient();
		supplier("ES", "Esprinet");
		supplier("CG", "Cgross");
		// Costs are given as both "8,50" and "20", and the article shows 8.5, so comma decimals
		// are read.
		String m = importFile(c, "importArticoliEsprinet", "es.csv", HEAD + "ES-1;" + EAN + "01;Mouse ottico;Logitech;Mouse;8,50;12;19.90\n"
				+ "ES-2;" + EAN + "02;Tastiera;Logitech;Tastiere;20;5;39.90\nES-3;" + EAN + "03;Monitor;Samsung;Monitor;110;3;179\n");
		assertTrue(m.contains("3 articoli nuovi, 0 aggiornati"), m);
		// The codes are wrapped in commas as PREFIX_code, and the remaining fields are cost 8.5,
		// quantity 12, flag 1 and the name.
		assertEquals(",ES_ES-1,|8.5|12|1|Mouse ottico", article(EAN + "01"));

		// Cgross: the zip from its site; CG-1 has the EAN of ES-1 and a lower cost.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("listino.csv"));
			z.write((HEAD + "CG-1;" + EAN + "01;Mouse ottico nero;Logitech;Mouse;7.90;4;19.90\nCG-2;" + EAN + "04;Cuffie;Sony;Audio;35;7;69\n"
					+ "CG-3;" + EAN + "05;Webcam;Logitech;Webcam;25;2;45\n").getBytes(StandardCharsets.UTF_8));
		}
		// The zip is placed on the supplier's site at the cgross.url setting, and the import
		// command fetches it from there.
		c.http.send(HttpRequest.newBuilder(URI.create(ApplParm.getSetting("cgross.url", ""))).PUT(HttpRequest.BodyPublishers.ofByteArray(zip.toByteArray())).build(),
				java.net.http.HttpResponse.BodyHandlers.discarding());
		m = msg(c.post(PAGE, Map.of("cmd", "importArticoliCgross")));
		assertTrue(m.contains("2 articoli nuovi, 1 aggiornati, 0 non trovati, 0 righe scartate"), m);
		// CG-1 shares the EAN of ES-1, so it updates that article instead of creating one. Its
		// code is appended, the cost drops to 7.9, the quantity becomes 4, the flag becomes 2, and
		// the name stays "Mouse ottico".
		assertEquals(",ES_ES-1,CG_CG-1,|7.9|4|2|Mouse ottico", article(EAN + "01"));
		assertEquals(",CG_CG-2,|35|7|1|Cuffie", article(EAN + "04"));
	}

	@Test
	void badRowsAreReportedAndOffersMissingFromTheListLoseTheirStock() throws Exception {
		CcClient c = new CcClient();
		long id = supplier("BR", "Brevi");
		String m = importFile(c, "importArticoliBrevi", "br.csv", HEAD + "BR-1;" + EAN + "11;Cavo;;Cavi;2;10;5\nBR-2;" + EAN + "12;Hub;;Usb;9;4;19\n");
		assertTrue(m.contains("2 articoli nuovi"), m);
		// Counting the header as row 1, BR-3 in row 3 has a cost of "abc" and BR-4 in row 4 has
		// three columns, so both rows are discarded. BR-2 is not in the list and counts as not
		// found.
		m = importFile(c, "importArticoliBrevi", "br.csv", HEAD + "BR-1;" + EAN + "11;Cavo;;Cavi;2.5;8;5\nBR-3;;Presa;;Casa;abc;3;9\nBR-4;" + EAN + "14;Solo tre\n");
		assertTrue(m.contains("0 articoli nuovi, 1 aggiornati, 1 non trovati, 2 righe scartate"), m);
		assertTrue(m.contains("Riga 3 scartata: numero non valido") && m.contains("Riga 4 scartata: servono 8 colonne"), m);
		// BR-1's stock becomes 8, and the missing BR-2 is marked out of the list with its stock at
		// 0.
		assertEquals(List.of("BR-1|8|0", "BR-2|0|1"), sql("select codiceFornitore, dispSede, flgFuoriListino from ARTICOLO_FORNITORE where id_clifor=? order by 1", id));
		// The article of the missing BR-2 ends with flgModImportazione 0 and the name Hub.
		assertTrue(article(EAN + "12").endsWith("|0|Hub"), article(EAN + "12"));
	}

	@Test
	void importWithoutSupplierOrFileIsRefused() throws Exception {
		CcClient c = new CcClient();
		// No supplier has the FX prefix, so the upload is refused before its file is read.
		sql("delete from CLIFOR where importPrefissoCodice='FX'");
		assertTrue(importFile(c, "importArticoliFlexit", "fx.csv", HEAD).contains("Fornitore con prefisso import FX non trovato"));
		// A file name that climbs out of the upload folder and an upload named .exe are both
		// answered with "File non valido".
		assertTrue(msg(c.post(PAGE, Map.of("cmd", "importArticoliFlexit", "fileNameOnServer_1", "../../pom.xml"))).contains("File non valido"));
		assertTrue(msg(c.upload(PAGE, Map.of("cmd", "importArticoliFlexit"), "fileNameOnServer_1", "x.exe", new byte[] { 1 })).contains("File non valido"));
	}

	@Test
	void priceListMailedToTheSupplierBoxIsImported() throws Exception {
		CcClient c = new CcClient();
		supplier("LG", "Logicom");
		// The list is mailed over SMTP on localhost at the mail.smtp.port setting to the
		// logicom.mailUser box, with the CSV as an attachment next to a text part.
		Properties p = new Properties();
		p.put("mail.smtp.host", "localhost");
		p.put("mail.smtp.port", ApplParm.getSetting("mail.smtp.port", "3025"));
		MimeMessage mm = new MimeMessage(Session.getInstance(p));
		mm.setFrom(new InternetAddress("listini@logicom.test"));
		mm.setRecipient(Message.RecipientType.TO, new InternetAddress(ApplParm.getSetting("logicom.mailUser", "")));
		mm.setSubject("Listino");
		MimeBodyPart att = new MimeBodyPart();
		att.setDataHandler(new DataHandler(new ByteArrayDataSource(HEAD + "LG-1;" + EAN + "21;SSD 1TB;Samsung;Storage;60;10;99\n", "text/csv")));
		att.setFileName("listino.csv");
		MimeBodyPart text = new MimeBodyPart();
		text.setText("in allegato");
		mm.setContent(new MimeMultipart(text, att));
		Transport.send(mm);
		// The import command reads the list from that mailbox, not from an upload.
		String m = msg(c.post(PAGE, Map.of("cmd", "importArticoliLogicomMail")));
		assertTrue(m.contains("Import LG Logicom: 1 articoli nuovi"), m);
		assertEquals(",LG_LG-1,|60|10|1|SSD 1TB", article(EAN + "21"));
	}

	@Test
	void ingramMicroListAvailabilityAndSiaeFromItsFtpFolder() throws Exception {
		CcClient c = new CcClient();
		long id = supplier("IM", "Ingram Micro");
		File dir = new File(ftpRoot, URI.create(ApplParm.getSetting("ingrammicro.url", "")).getUserInfo().split(":")[0]);
		dir.mkdirs();
		Files.writeString(new File(dir, "listino.csv").toPath(), HEAD + "IM-1;" + EAN + "31;Router;TP-Link;Rete;30;6;59\n");
		// IM-9 has no offer, so the availability import reports one code not found.
		Files.writeString(new File(dir, "dispo.csv").toPath(), "codice;quantita\nIM-1;15\nIM-9;3\n");
		Files.writeString(new File(dir, "siae.csv").toPath(), "codice;importo\nIM-1;0,45\n");
		assertTrue(msg(c.post(PAGE, Map.of("cmd", "importListinoIngramMicro"))).contains("1 articoli nuovi"));
		String m = msg(c.post(PAGE, Map.of("cmd", "importDispoIngramMicro")));
		assertTrue(m.contains("1 aggiornati, 1 codici non trovati"), m);
		assertTrue(msg(c.post(PAGE, Map.of("cmd", "importSiaeIngramMicro"))).contains("1 aggiornati"));
		assertEquals(List.of("30|0.45|15"), sql("select costo, costoAggiuntivo, dispSede from ARTICOLO_FORNITORE where id_clifor=?", id));
		// The article's cost is 30 + 0.45 = 30.45, with the stock of 15 from the availability
		// file.
		assertEquals(",IM_IM-1,|30.45|15|2|Router", article(EAN + "31"));
	}

	@Test
	void runnerListAndSheetsFromItsSite() throws Exception {
		CcClient c = new CcClient();
		supplier("RU", "Runner");
		// Both the list and the technical sheets are put on the supplier's site before the import;
		// the sheet for RU-7 has no article.
		for (String[] f : new String[][] { { "runner.url", HEAD + "RU-1;" + EAN + "41;Stampante;Brother;Stampanti;90;2;149\n" },
				{ "runner.schedeUrl", "codice;descrizioneTecnica\nRU-1;Laser 30 ppm\nRU-7;altro\n" } })
			c.http.send(HttpRequest.newBuilder(URI.create(ApplParm.getSetting(f[0], ""))).PUT(HttpRequest.BodyPublishers.ofString(f[1])).build(),
					java.net.http.HttpResponse.BodyHandlers.discarding());
		// With "0,1" the command runs both the list and the sheets, as its message shows.
		String m = msg(c.post(PAGE, Map.of("cmd", "importRunner", "flgTipoImportRunner", "0,1")));
		assertTrue(m.contains("1 articoli nuovi") && m.contains("Schede RU: 1 aggiornate, 1 codici non trovati"), m);
		assertEquals(List.of("2|Laser 30 ppm"), sql("select A.flgTipoSchedaArticoloWww, D.descrizione from ARTICOLO A join DESC_TXT_LANG D on D.idTabella=A.id_articolo"
				+ " and D.campo='descrizioneTecnica' where A.codiceEan=?", EAN + "41"));
	}

	/** The feed sent with the page's command, over SFTP or FTP, as read on the server. */
	static String feedUpload(boolean sftp) throws Exception {
		CcClient c = new CcClient();
		// The user name carries the run's EAN and the transport, "true" or "false", so the two
		// feed tests write to separate folders.
		String user = "gm" + EAN + sftp, file = "feed" + EAN + ".xml";
		String[] codes = { "GOOGLE_FTP_USER", "GOOGLE_FTP_PASSWORD", "GOOGLE_USE_SFTP" }; // the program's, put back after
		String[][] before = new String[codes.length][];
		for (int i = 0; i < codes.length; i++)
			before[i] = new String[] { sql("select testo from PARM where codice=?", codes[i]).get(0), sql("select numero from PARM where codice=?", codes[i]).get(0) };
		sql("update PARM set testo=? where codice='GOOGLE_FTP_USER'", user);
		sql("update PARM set testo='pw' where codice='GOOGLE_FTP_PASSWORD'");
		sql("update PARM set numero=? where codice='GOOGLE_USE_SFTP'", sftp ? 1 : 0);
		try {
			String m = "";
			// The command is repeated every 200 ms, up to 50 times, until the page reports the
			// send as started ("avviato").
			for (int i = 0; i < 50 && !m.contains("avviato"); i++, Thread.sleep(200))
				m = msg(c.post(PAGE, Map.of("cmd", "sendGoogleViaFtp", "fileNameGoogle", file)));
			assertTrue(m.contains("Invio feed Google " + file + " avviato"), m);
			File up = new File(ftpRoot, user + "/" + file);
			// The upload goes on after the reply, so the file is polled for up to 10 s until it
			// exists and holds the closing </feed>.
			for (int i = 0; i < 100 && (!up.exists() || !Files.readString(up.toPath()).contains("</feed>")); i++)
				Thread.sleep(100);
			return Files.readString(up.toPath());
		} finally {
			// The saved values are restored even when an assertion fails.
			for (int i = 0; i < codes.length; i++)
				sql("update PARM set testo=?, numero=? where codice=?", before[i][0], before[i][1], codes[i]);
		}
	}

	@Test
	void googleFeedIsUploadedToTheFtpServer() throws Exception {
		assertTrue(feedUpload(false).contains("<feed xmlns=\"http://www.w3.org/2005/Atom\""));
	}

	@Test
	void googleFeedGoesBySftpWhenSet() throws Exception {
		assertTrue(feedUpload(true).contains("<feed xmlns=\"http://www.w3.org/2005/Atom\""));
	}
}
