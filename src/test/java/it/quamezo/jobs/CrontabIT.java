package it.quamezo.jobs;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.common.Crontab;
import it.quamezo.db.ResParm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import standin.MailStub;

/** Scheduled jobs run at once by their class name (common.Crontab), on the program's database; files under target/it-docbase. */
class CrontabIT extends JobsBase {

	static final String DOCBASE = "target/it-docbase/";
	static String docBaseBefore;

	@BeforeAll
	static void docBase() throws Exception {
		Files.createDirectories(Path.of(DOCBASE));
		docBaseBefore = System.getProperty("docBase");
		System.setProperty("docBase", DOCBASE);
	}

	@AfterAll
	static void docBaseBack() {
		if (docBaseBefore == null)
			System.clearProperty("docBase");
		else
			System.setProperty("docBase", docBaseBefore);
	}

	@Test
	void theSitemapJobListsTheArticlesReadyForTheWebInItalian() throws Exception {
		long n = System.nanoTime() % 1_000_000_000L;
		parm("LANG_AVAILABLE", "it");
		parm("P_WWW_ADDRESS", "http://shop.test/");
		sql("insert ignore into TIPO (id_tipo, descrizione, livello, flgFoglia, flgTipoMagazzino) values (1, 'Mouse', 1, 1, 1)");
		sql("insert ignore into MARCA (id_marca, descrizione) values (1, 'Logi')");
		List<String> ids = new ArrayList<>();
		for (String ready : new String[] { ",it,", ",it,en,", ",de," }) {
			sql("insert into ARTICOLO (codice, nome, id_tipo, id_marca, readyForWeb, flgEscludiWeb) values (?, ?, 1, 1, ?, 0)", "S" + n + ids.size(),
					"Sm " + n + " " + ids.size(), ready);
			ids.add(sql("select id_articolo from ARTICOLO where codice=?", "S" + n + ids.size()).get(0));
		}
		ResParm rp = Crontab.runJob("it.quamezo.cc.CCCronSitemapXml");
		assertTrue(rp.getStatus(), rp.getMsg());
		String index = Files.readString(Path.of(DOCBASE + "_sitemap/sitemap-auto-it.xml"));
		assertTrue(index.contains("<loc>http://shop.test/_sitemap/sitemapArticoli-it.xml</loc>"), index);
		String articles = Files.readString(Path.of(DOCBASE + "_sitemap/sitemapArticoli-it.xml"));
		assertTrue(articles.contains("sm-" + n + "-0+d-" + ids.get(0) + "-"), articles);
		assertTrue(articles.contains("sm-" + n + "-1+d-" + ids.get(1) + "-"), articles);
		assertFalse(articles.contains("+d-" + ids.get(2) + "-"), articles);
	}

	@Test
	void theOrdersJobCancelsTheOldUnpaidWebOrdersAndMailsTheCustomer() throws Exception {
		parm("ORDINI_WEB_ORE_ANNULLAMENTO", "");
		sql("update PARM set numero=60 where codice='ORDINI_WEB_ORE_ANNULLAMENTO'");
		parm("ID_DOC_ORDINE_WWW", "");
		sql("update PARM set numero=77 where codice='ID_DOC_ORDINE_WWW'");
		parm("CHECKOUT_MSG", "mail/checkout.html");
		parm("FROM", "shop@shop.test");
		Files.createDirectories(Path.of(DOCBASE + "mail"));
		Files.writeString(Path.of(DOCBASE + "mail/checkout_it.html"), "<p>Ordine <codiceOrdine>: <statoPagamento> - <nome> <cognome></p>");
		sql("insert ignore into TIPO_DOCUMENTO (id_tipoDocumento, descrizione) values (77, 'Ordine web')");
		long clifor = 1_000_000 + System.nanoTime() % 1_000_000_000L;
		String mail = "c" + clifor + "@shop.test";
		sql("insert into CLIFOR (id_clifor, cognome, nome, eMail, flgTipo) values (?, 'Verdi', 'Luca', ?, 'C')", clifor, mail);
		String orders = "insert into DOCUMENTO (id_tipoDocumento, id_clifor, dataDocumento, flgPagata, createTmst, note) values "
				+ "(77, ?, curdate(), 0, now() - interval 3 hour, 'old'), (77, ?, curdate(), 0, now() - interval 10 minute, 'new'), "
				+ "(77, ?, curdate(), 1, now() - interval 3 hour, 'paid')";
		sql(orders, clifor, clifor, clifor);

		GreenMail smtp = MailStub.start();
		try {
			ResParm rp = Crontab.runJob("it.quamezo.contab.Documento");
			assertTrue(rp.getStatus(), rp.getMsg());
			assertEquals(List.of("new", "paid"), sql("select note from DOCUMENTO where id_clifor=? order by note", clifor));
			List<MimeMessage> to = new ArrayList<>();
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
	void aClassThatIsNoJobIsReportedNotRun() {
		ResParm rp = Crontab.runJob("it.quamezo.db.ApplParm");
		assertFalse(rp.getStatus());
		assertTrue(rp.getMsg().startsWith("it.quamezo.db.ApplParm"), rp.getMsg());
	}
}
