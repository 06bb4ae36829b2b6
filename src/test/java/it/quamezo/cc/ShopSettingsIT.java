/*
 * Integration tests of the shop settings page and of shop types, run over CcClient against the
 * served program and its database. Each test instance draws a nine-digit suffix n and puts it into
 * names, e-mails and VAT numbers, so the rows a test reads back are found by that suffix alone.
 * saveDefaultShop is the common first step: it fills the page's new-shop form, saves it and
 * returns the shop id that the later commands are posted with.
 */
package it.quamezo.cc;

import static it.quamezo.cc.CcClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import standin.MailStub;

/** The shop settings (/admin/cc/Attivita.abl), their legal texts and wishlist notices, and the shop types. */
class ShopSettingsIT {

	static final String PAGE = "/admin/cc/Attivita.abl";
	/**
	 * The bounds give nine digits; JUnit builds a new instance for each test method, so each test
	 * has its own n.
	 */
	final String n = String.valueOf(ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L));

	/** The default shop, saved from its page with that name; its id. */
	String saveDefaultShop(CcClient c) throws Exception {
		// The cmd=mdd page supplies every field with its default, so the save receives the full
		// form with only four values changed.
		Map<String, String> f = form(c.get(PAGE + "?cmd=mdd"));
		f.put("nomeAttivita", "Negozio " + n);
		f.put("emailAttivita", "shop" + n + "@shop.test");
		f.put("pIva", "IT" + n);
		f.put("flgDefault", "1");
		String page = c.post(PAGE, f);
		assertTrue(msg(page).contains("Salvataggio eseguito"), msg(page));
		// The id is found by the unique shop name; get(0) throws if the save did not write the
		// row.
		return sql("select id_attivita from ATTIVITA where nomeAttivita=?", "Negozio " + n).get(0);
	}

	@Test
	void settingsAreSavedAndTheLegalTextsBuiltFromThem() throws Exception {
		CcClient c = new CcClient();
		String id = saveDefaultShop(c);
		assertTrue(c.get(PAGE + "?cmd=mdd").contains("value=\"Negozio " + n + "\""));
		// Each pair is the command that builds a text and the campo it is stored under in
		// DESC_TXT_LANG.
		for (String[] t : new String[][] { { "caricaPrivacy", "privacy" }, { "caricaCookiePolicy", "cookiePolicyText" },
				{ "caricaDirittoDiRecesso", "dirittoDiRecesso" }, { "caricaFooter", "footerText" }, { "caricaTermsConditions", "termConditions" } }) {
			c.post(PAGE, Map.of("cmd", t[0], "id_attivita", id));
			List<String> text = sql("select descrizione from DESC_TXT_LANG where tabella='ATTIVITA' and idTabella=? and campo=? and lang='it'", id, t[1]);
			assertEquals(1, text.size(), t[1]);
			// The shop's name must appear in the text and the <ragioneSociale> placeholder must be
			// gone.
			assertTrue(text.get(0).contains("Negozio " + n) && !text.get(0).contains("<ragioneSociale>"), text.get(0));
		}
	}

	@Test
	void wishlistNoticeIsMailedWhenThePriceChanged() throws Exception {
		CcClient c = new CcClient();
		String id = saveDefaultShop(c);
		String mail = "cliente" + n + "@shop.test";
		sql("insert into ARTICOLO (nome, codice) values (?,?)", "Lampada " + n, "L" + n);
		sql("insert into USERS (login, cognome, nome, eMail, lang) values (?, 'Bianchi', 'Anna', ?, 'it')", "u" + n, mail);
		// The wishlist row is built from the user and article just inserted, with an alert enabled
		// and a price of 99.
		sql("insert into WISHLIST (id_users, id_articolo, flgAbilitaAvviso, prezzoWL, dataWL, prezzoUltimoAvviso) select U.id_users, A.id_articolo, 1, 99, curdate(), 99"
				+ " from USERS U, ARTICOLO A where U.login=? and A.codice=?", "u" + n, "L" + n);
		// The mail server is started before the command so the notice is captured, and stopped in
		// finally even when an assertion fails.
		GreenMail gm = MailStub.start();
		try {
			c.post(PAGE, Map.of("cmd", "sendNotificheWishlist", "id_attivita", id));
			MimeMessage m = null;
			// Polls up to 100 times at 200 ms, about 20 s, matching a message by its first
			// recipient.
			for (int i = 0; i < 100 && m == null; i++) {
				Thread.sleep(200);
				for (MimeMessage r : gm.getReceivedMessages())
					if (r.getAllRecipients()[0].toString().equals(mail))
						m = r;
			}
			assertNotNull(m, "no notice to " + mail);
			String body = GreenMailUtil.getBody(m);
			// The price is expected in Italian format: 99 shows as "99,00".
			assertTrue(body.contains("Anna Bianchi") && body.contains("Lampada " + n) && body.contains("99,00"), body);
		} finally {
			gm.stop();
		}
		// After the notice, the wishlist's prezzoUltimoAvviso must read 0.
		assertEquals(List.of("0"), sql("select prezzoUltimoAvviso from WISHLIST W join USERS U on U.id_users=W.id_users where U.login=?", "u" + n));
	}

	@Test
	void shopTypeIsCreatedAndListed() throws Exception {
		CcClient c = new CcClient();
		// cmd=ni gives the empty form of a new type.
		Map<String, String> f = form(c.get("/admin/cc/TipoAttivita.abl?cmd=ni"));
		f.put("descrizione", "Tipo " + n);
		assertTrue(msg(c.post("/admin/cc/TipoAttivita.abl", f)).contains("Salvataggio eseguito"));
		assertTrue(c.get("/admin/cc/TipoAttivita.abl?cmd=search&searchTxt=" + n).contains("Tipo " + n));
	}
}
