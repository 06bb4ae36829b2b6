/*
 * Checks the accounting configuration pages' sub-lists and special commands, through one logged-in
 * AdminIT client and its static find and sql helpers. save posts a new row for a page and returns
 * the key read from the answer. Each test then sends commands to the page and reads the tables
 * directly to check the effect. The customer-user test sets up its user by SQL and uses a client
 * of its own.
 */
package it.quamezo;

import static it.quamezo.AdminIT.find;
import static it.quamezo.AdminIT.sql;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The accounting tables' sub-lists (their plain pages run in AdminIT). */
class ContabConfigIT {

	/**
	 * JUnit creates a new instance for each test by default, so each test gets a fresh client and
	 * logs in again.
	 */
	final AdminIT admin = new AdminIT();

	/**
	 * Fields come as alternating name/value pairs. For example, save("CausaleContabile",
	 * "id_causaleContabile", "descrizione", "Incasso") posts cmd=save, id_causaleContabile=0 and
	 * descrizione=Incasso. The map is a HashMap because Map.of is immutable. The answer must show
	 * a numeric key, or find fails the test.
	 */
	String save(String page, String pk, String... fields) throws Exception {
		Map<String, String> form = new java.util.HashMap<>(Map.of("cmd", "save", pk, "0"));
		for (int i = 0; i < fields.length; i += 2)
			form.put(fields[i], fields[i + 1]);
		return find("name=\"" + pk + "\" value=\"(\\d+)\"", admin.post("/admin/contabConfig/" + page + ".abl", form));
	}

	/** A causal's accounts are added, changed through the form _modConto fills, and removed. */
	@Test
	void causalAccountsAreAddedChangedAndRemoved() throws Exception {
		admin.login("admin");
		String url = "/admin/contabConfig/CausaleContabile.abl", id = save("CausaleContabile", "id_causaleContabile", "descrizione", "Incasso");
		// With row id 0, addConto adds a new account row to the causal.
		admin.post(url, Map.of("cmd", "addConto", "id_causaleContabile", id, "id_rigaCausaleContabile", "0", "id_pianoConti", "7", "flgDA", "1"));
		String riga = sql("select id_rigaCausaleContabile from RIGA_CAUSALE_CONTABILE where id_causaleContabile=?", id).get(0);
		// modConto must answer with the edit form filled from the row: its hidden row id, followed
		// by the id_pianoConti field holding 7.
		assertTrue(admin.post(url, Map.of("cmd", "modConto", "id_causaleContabile", id, "id_rigaCausaleContabile", riga))
				.contains("name=\"id_rigaCausaleContabile\" value=\"" + riga + "\"><div><label>id_pianoConti</label><input name=\"id_pianoConti\" value=\"7\">"));
		// addConto with an existing row id changes that row instead of adding one, so the causal
		// still has one row, now 8 0.
		admin.post(url, Map.of("cmd", "addConto", "id_causaleContabile", id, "id_rigaCausaleContabile", riga, "id_pianoConti", "8", "flgDA", "0"));
		assertEquals(List.of("8 0"), sql("select concat(id_pianoConti, ' ', flgDA) from RIGA_CAUSALE_CONTABILE where id_causaleContabile=?", id));
		// delConto removes the row by its id, leaving the causal with none.
		admin.post(url, Map.of("cmd", "delConto", "id_causaleContabile", id, "id_rigaCausaleContabile", riga));
		assertEquals(List.of("0"), sql("select count(*) from RIGA_CAUSALE_CONTABILE where id_causaleContabile=?", id));
	}

	/**
	 * A document type draws from another (not from itself), generates a third, has processings; the
	 * menu lists the types of the menu through the contab tag.
	 */
	@Test
	void documentTypeLinksAndProcessings() throws Exception {
		admin.login("admin");
		// The nanoTime tag makes both type names unique: tag+"a" and tag+"b".
		String url = "/admin/contabConfig/TipoDocumento.abl", tag = "D" + System.nanoTime();
		// Only a is flagged for the menu; b is not.
		String a = save("TipoDocumento", "id_tipoDocumento", "descrizione", tag + "a", "flgMenu", "1");
		String b = save("TipoDocumento", "id_tipoDocumento", "descrizione", tag + "b");
		// Drawing a type from itself must be refused with a message.
		assertTrue(admin.post(url, Map.of("cmd", "addRows", "act", "addDocPrel", "id_tipoDocumento", b, "id_tipoDocumentoPrel", b))
				.contains("Non puoi collegare il tipo documento con se stesso"));
		// b draws from a with flgTipoGenerazionePadre 1. Then a generates b through addDocFiglio,
		// which by the expected rows adds a second DOC_PREL row on b with flgTipoGenerazione 0 and
		// marks a as drawable.
		admin.post(url, Map.of("cmd", "addRows", "act", "addDocPrel", "id_tipoDocumento", b, "id_tipoDocumentoPrel", a, "flgTipoGenerazionePadre", "1"));
		admin.post(url, Map.of("cmd", "addRows", "act", "addDocFiglio", "id_tipoDocumento", a, "id_tipoDocumentoFiglio", b));
		assertEquals(List.of(a + " 1", a + " 0"), sql("select concat(id_tipoDocumentoPrel, ' ', flgTipoGenerazione) from DOC_PREL where id_tipoDocumento=? order by id_docPrel", b));
		assertEquals(List.of("1"), sql("select flgTipoDocumentoPrelevabile from TIPO_DOCUMENTO where id_tipoDocumento=?", a));
		// min(id_docPrel) is the older of b's two links; deleting it must leave one.
		String prel = sql("select min(id_docPrel) from DOC_PREL where id_tipoDocumento=?", b).get(0);
		admin.post(url, Map.of("cmd", "addRows", "act", "delDocPrel", "id_tipoDocumento", b, "id_docPrel", prel));
		assertEquals(List.of("1"), sql("select count(*) from DOC_PREL where id_tipoDocumento=?", b));

		// A processing is added to b and then deleted by its key, and the answer must confirm the
		// deletion.
		admin.post(url, Map.of("cmd", "addDocLavorazione", "id_tipoDocumento", b, "id_lavorazione", "3"));
		String lav = sql("select id_tipoDocumentoLavorazione from TIPO_DOCUMENTO_LAVORAZIONE where id_tipoDocumento=?", b).get(0);
		assertTrue(admin.post(url, Map.of("cmd", "delDocLavorazione", "id_tipoDocumento", b, "id_tipoDocumentoLavorazione", lav)).contains("Lavorazione Cancellata"));
		assertEquals(List.of("0"), sql("select count(*) from TIPO_DOCUMENTO_LAVORAZIONE where id_tipoDocumento=?", b));

		String menu = admin.get("/admin/menu/Menu.abl");
		// b is not flagged for the menu, so its name must not appear as a link text.
		assertFalse(menu.contains(tag + "b<"), menu);
		sql("insert into DOCUMENTO (id_tipoDocumento, dataDocumento) values (?, curdate()), (?, curdate())", a, b);
		// order by id_tipoDocumento=? sorts false (0) before true (1): a's document comes first
		// and b's second.
		List<String> docs = sql("select id_documento from DOCUMENTO where id_tipoDocumento in (?, ?) order by id_tipoDocumento=?", a, b, b);
		// The link is read from the menu entry whose text is a's name; &amp; is unescaped before
		// the link is requested.
		String list = admin.get(find("href=\"([^\"]*)\">" + tag + "a<", menu).replace("&amp;", "&")); // the type's documents only
		assertTrue(list.contains("id_documento=" + docs.get(0) + "\"") && !list.contains("id_documento=" + docs.get(1) + "\""), list);
	}

	/** A customer's user (profile 10) lists, on the customer's pages (documentoCli*), only the documents of its customer. */
	@Test
	void customerUserListsItsOwnDocuments() throws Exception {
		String login = "c" + System.nanoTime();
		// A new customer and a user tied to it through id_clifor, set up by SQL.
		sql("insert into CLIFOR (cognome) values (?)", login);
		String cli = sql("select id_clifor from CLIFOR where cognome=?", login).get(0);
		sql("insert into USERS (login, pwd, nome, cognome, eMail, flgValido, flgSuper, id_userProfile, lang, id_clifor) values (?, 'pw', '', '', '', 'S', 0, 10, 'it', ?)", login, cli);
		String user = sql("select id_users from USERS where login=?", login).get(0);
		try {
			sql("insert into USER_ACCESS (id_users, id_access, grantType) values (?, 'DOCUMENTO', 1)", user);
			// Two documents: one of this customer and one of customer 1. max(id_documento) picks
			// the newest of each.
			sql("insert into DOCUMENTO (id_clifor, dataDocumento) values (?, curdate()), (1, curdate())", cli);
			String own = sql("select max(id_documento) from DOCUMENTO where id_clifor=?", cli).get(0), other = sql("select max(id_documento) from DOCUMENTO where id_clifor=1").get(0);
			// A separate client, so the customer's session is its own.
			AdminIT c = new AdminIT();
			c.post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", login, "pwd", "pw"));
			String list = c.get("/admin/contab/Documento.abl?cmd=search");
			// The customer's list must show its own document and not the other; its own document's
			// detail must open.
			assertTrue(list.contains("id_documento=" + own + "\"") && !list.contains("id_documento=" + other + "\""), list);
			assertTrue(c.get("/admin/contab/Documento.abl?cmd=md&id_documento=" + own).contains("name=\"id_documento\" value=\"" + own + "\""));
		} finally {
			sql("delete from USER_ACCESS where id_users=?", user);
			sql("delete from USERS where id_users=?", user);
		}
	}

	/** _initTipologie writes each standard category once; a print type is linked only when one is chosen. */
	@Test
	void categoriesAreInitialisedAndGetPrintTypes() throws Exception {
		admin.login("admin");
		String url = "/admin/contabConfig/TipologiaDocumento.abl";
		// Posted twice: each standard category must still exist once, as the counts of codice 1
		// and of codice 100 with suffissoPD 'Cash' show.
		admin.post(url, Map.of("cmd", "initTipologie"));
		admin.post(url, Map.of("cmd", "initTipologie"));
		assertEquals(List.of("1"), sql("select count(*) from TIPOLOGIA_DOCUMENTO where codice=1"));
		assertEquals(List.of("1"), sql("select count(*) from TIPOLOGIA_DOCUMENTO where codice=100 and suffissoPD='Cash'"));
		String tip = sql("select id_tipologiaDocumento from TIPOLOGIA_DOCUMENTO where codice=1").get(0);
		// The print type's description is posted under the field name Descrizione.
		String st = save("TipoStampaDocumento", "id_tipoStampaDocumento", "Descrizione", "Fattura A4");
		// With id_tipoStampaDocumento 0 no link is made and a message is shown. With a real id the
		// link is added, and the count checks one such row.
		assertTrue(admin.post(url, Map.of("cmd", "addTipoStampa", "id_tipologiaDocumento", tip, "id_tipoStampaDocumento", "0"))
				.contains("Tipo Stampa non selezionata"));
		admin.post(url, Map.of("cmd", "addTipoStampa", "id_tipologiaDocumento", tip, "id_tipoStampaDocumento", st));
		assertEquals(List.of("1"), sql("select count(*) from TIPOLOGIA_DOCUMENTO_TIPO_STAMPA where id_tipologiaDocumento=? and id_tipoStampaDocumento=?", tip, st));
	}
}
