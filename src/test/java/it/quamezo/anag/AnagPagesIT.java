/*
 * Tests the contract, contract type, price list, payment type, user, update and parameter pages of
 * the running webapp over HTTP. Each test makes its records through the forms and checks the
 * tables with sql. Each test starts logged in as admin and names its records after its tag, so
 * searches and queries only see its own data. Phone numbers are derived from the tag, so the
 * messages queued in CODA_MESSAGGI can be counted per test. The update test runs an SFTP stub
 * around one request, then repeats the request without it.
 */
package it.quamezo.anag;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.db.ApplParm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.Test;

import standin.SftpStub;

/** Contracts, price lists, payment types, users and update pages through HTTP against the running webapp. */
class AnagPagesIT extends AnagITBase {

	/**
	 * A contract's SMS is queued once by its own detail command and again by the command acting on
	 * every contract a search finds. The placeholders of the type's message are filled from the
	 * customer, the contract type and the expiry date.
	 */
	@Test
	void contractQueuesItsExpirySmsAloneOrByCriteria() throws Exception {
		// tel is "3" plus the tag's nine digits, e.g. tag T123456789 gives 3123456789, so only
		// this test's messages have it.
		String c = create(C, "C", tag, "nome", "Mario"), tel = "3" + tag.substring(1);
		// A new contract type whose SMS text uses three placeholders; its id is read from the
		// returned form.
		String tipo = find("name=\"id_tipoContratto\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoContratto.abl", "cmd", "save", "id_tipoContratto", "0",
				"descrizione", "Caldaia", "messaggioSms", "Gentile <cliente>, <contratto> scade il <dataScadenza>"));
		String k = find("name=\"id_contratto\" value=\"(\\d+)\"", post("/admin/anag/Contratto.abl", "cmd", "save", "id_contratto", "0", "id_clifor", c,
				"id_tipoContratto", tipo, "descrizione", tag, "telefoniAssociati", tel, "dataScadenzaContratto", "31/01/2027"));
		// The response must hold exactly one html page: splitting on "<html" gives one more part
		// than there are occurrences.
		String page = post("/admin/anag/Contratto.abl", "cmd", "crea1CodaSmsD", "id_contratto", k);
		assertEquals(1, page.split("<html").length - 1, page);
		// <cliente> becomes the surname then the name, and <contratto> becomes the contract type's
		// description.
		assertEquals(List.of("Gentile " + tag + " Mario, Caldaia scade il 31/01/2027"), sql("select testoMessaggio from CODA_MESSAGGI where cellulare=?", tel));
		// The search must list the contract, because the next command acts on the same search
		// text.
		assertTrue(get("/admin/anag/Contratto.abl?cmd=search&searchTxt=" + tag).contains("id_contratto=" + k));
		post("/admin/anag/Contratto.abl", "cmd", "creaCodaSms", "searchTxt", tag);
		// Two rows: the one from the detail command plus one from the search command, which adds a
		// second message for the same contract.
		assertEquals(List.of("2"), sql("select count(*) from CODA_MESSAGGI where cellulare=?", tel));
	}

	/** The SMS to every contract found, with a message template chosen, carries the template's text filled for the contract. */
	@Test
	void contractSmsByCriteriaUsesTheChosenTemplate() throws Exception {
		String c = create(C, "C", tag, "nome", "Mario"), tel = "3" + tag.substring(1);
		String tipo = find("name=\"id_tipoContratto\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoContratto.abl", "cmd", "save", "id_tipoContratto", "0",
				"descrizione", "Caldaia", "messaggioSms", "<contratto> scade il <dataScadenza>"));
		post("/admin/anag/Contratto.abl", "cmd", "save", "id_contratto", "0", "id_clifor", c, "id_tipoContratto", tipo, "descrizione", tag,
				"telefoniAssociati", tel, "dataScadenzaContratto", "31/01/2027");
		// The template row is written straight into the table; it is found again by its unique
		// description.
		sql("insert into TEMPLATE_MSG (descrizione, flgTipo, testoMessaggio) values (?, 2, 'Gentile <cliente>, rinnovi <contratto> entro il <dataScadenza>')", tag);
		String tm = sql("select id_templateMsg from TEMPLATE_MSG where descrizione=?", tag).get(0);
		// The template id sent with the command makes its text, not the contract type's, become
		// the message.
		post("/admin/anag/Contratto.abl", "cmd", "creaCodaSms", "searchTxt", tag, "id_templateMsg", tm);
		assertEquals(List.of("Gentile " + tag + " Mario, rinnovi Caldaia entro il 31/01/2027"), sql("select testoMessaggio from CODA_MESSAGGI where cellulare=?", tel));
	}

	/** The SMS of the contract's detail command first saves the fields sent with it: the SMS goes to the phone and date just typed. */
	@Test
	void contractSmsFromItsDetailUsesTheEditedFields() throws Exception {
		String c = create(C, "C", tag, "nome", "Mario"), tel = "3" + tag.substring(1), nuovo = "4" + tag.substring(1);
		String tipo = find("name=\"id_tipoContratto\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoContratto.abl", "cmd", "save", "id_tipoContratto", "0",
				"descrizione", "Caldaia", "messaggioSms", "<contratto> scade il <dataScadenza>"));
		String k = find("name=\"id_contratto\" value=\"(\\d+)\"", post("/admin/anag/Contratto.abl", "cmd", "save", "id_contratto", "0", "id_clifor", c,
				"id_tipoContratto", tipo, "descrizione", tag, "telefoniAssociati", tel, "dataScadenzaContratto", "31/01/2027"));
		// The phone and date sent here differ from the stored ones, and the message is looked up
		// under the new phone.
		post("/admin/anag/Contratto.abl", "cmd", "crea1CodaSmsD", "id_contratto", k, "telefoniAssociati", nuovo, "dataScadenzaContratto", "28/02/2027");
		// The date in the text is the one just sent, so the fields were saved before the message
		// was built.
		assertEquals(List.of("Caldaia scade il 28/02/2027"), sql("select testoMessaggio from CODA_MESSAGGI where cellulare=?", nuovo));
	}

	@Test
	void priceListRowsAreAddedShownAndRemoved() throws Exception {
		String l = find("name=\"id_listino\" value=\"(\\d+)\"", post("/admin/anagConfig/Listino.abl", "cmd", "save", "id_listino", "0", "descrizione", tag));
		// act addLT with id_listinoTipo 0 adds a new row to the price list.
		String page = post("/admin/anagConfig/Listino.abl", "cmd", "addRows", "act", "addLT", "id_listino", l, "id_listinoTipo", "0", "id_tipo", "3", "percLT", "12.5");
		// The non-greedy .*? takes the first id_listinoTipo field after the listinoTipo table
		// opens.
		String lt = find("<table id=\"listinoTipo\">.*?name=\"id_listinoTipo\" value=\"(\\d+)\"", page);
		// The row must belong to this price list as well as hold the percentage.
		assertEquals(List.of("12.5"), sql("select percLT from LISTINO_TIPO where id_listinoTipo=? and id_listino=?", lt, l));
		// modLT loads the row back into the form, showing its stored percentage.
		assertTrue(post("/admin/anagConfig/Listino.abl", "cmd", "addRows", "act", "modLT", "id_listino", l, "id_listinoTipo", lt).contains("value=\"12.5\""));
		post("/admin/anagConfig/Listino.abl", "cmd", "addRows", "act", "delLT", "id_listino", l, "id_listinoTipo", lt);
		// After delLT no row is left with that id.
		assertEquals(List.of(), sql("select id_listinoTipo from LISTINO_TIPO where id_listinoTipo=?", lt));
	}

	@Test
	void paymentTypeExcludedMonthsAreAddedAndRemoved() throws Exception {
		// A payment type saved with no field but its id.
		String t = find("name=\"id_tipoPagamento\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoPagamento.abl", "cmd", "save", "id_tipoPagamento", "0"));
		// id_meseEscluso 0 adds a new excluded month; its id is read from the mesiEsclusi table of
		// the page.
		String page = post("/admin/anagConfig/TipoPagamento.abl", "cmd", "addMeseEscluso", "id_tipoPagamento", t, "id_meseEscluso", "0", "meseEscluso", "8", "giornoEscluso", "10");
		String m = find("<table id=\"mesiEsclusi\">.*?name=\"id_meseEscluso\" value=\"(\\d+)\"", page);
		assertEquals(List.of("8"), sql("select meseEscluso from MESE_ESCLUSO where id_meseEscluso=? and id_tipoPagamento=?", m, t));
		post("/admin/anagConfig/TipoPagamento.abl", "cmd", "delMeseEscluso", "id_tipoPagamento", t, "id_meseEscluso", m);
		assertEquals(List.of(), sql("select id_meseEscluso from MESE_ESCLUSO where id_meseEscluso=?", m));
	}

	@Test
	void userGetsCustomersGrantsGroupsAndLabels() throws Exception {
		String U = "/admin/anag/Users.abl", c = create(C, "C", tag);
		// A user is written by SQL with the tag as both login and surname, then found again by
		// login.
		sql("insert into USERS (login, nome, cognome, flgValido) values (?, 'Anna', ?, 'S')", tag, tag);
		String u = sql("select id_users from USERS where login=?", tag).get(0);
		post(U, "cmd", "addUserCliente", "id_users", u, "id_cliforU", c);
		// The page's reply is not parsed, so the link's id is read from USER_CLIFOR.
		String uc = sql("select id_userClifor from USER_CLIFOR where id_users=? and id_clifor=?", u, c).get(0);
		post(U, "cmd", "delUserCliente", "id_users", u, "id_userClifor", uc);
		assertEquals(List.of(), sql("select id_userClifor from USER_CLIFOR where id_users=?", u));

		assertTrue(post(U, "cmd", "addRows", "act", "addAccess", "id_users", u, "id_access", "CLIFOR", "grantType", "2").contains(">Salvataggio eseguito correttamente<"));
		assertEquals(List.of("2"), sql("select grantType from USER_ACCESS where id_users=? and id_access='CLIFOR'", u));
		// An empty id_access is refused with a message, while the request still returns 200.
		assertTrue(post(U, "cmd", "addRows", "act", "addAccess", "id_users", u, "id_access", "", "grantType", "2").contains("Permesso non indicato"));

		sql("insert into ACCESS_GROUP (descrizione) values (?)", tag);
		String g = sql("select id_accessGroup from ACCESS_GROUP where descrizione=?", tag).get(0);
		// addAccessGroup puts the group on the user, and delAccessGroup takes it away.
		post(U, "cmd", "addRows", "act", "addAccessGroup", "id_users", u, "id_accessGroup", g);
		assertEquals(List.of(g), sql("select id_accessGroup from USER_ACCESS_GROUP where id_users=?", u));
		post(U, "cmd", "addRows", "act", "delAccessGroup", "id_users", u, "id_accessGroup", g);
		assertEquals(List.of(), sql("select id_accessGroup from USER_ACCESS_GROUP where id_users=?", u));

		sql("insert into LOG (id_users) values (?)", u);
		// delLog removes every log row of the user; count(*) comes back as the string "0".
		post(U, "cmd", "addRows", "act", "delLog", "id_users", u);
		assertEquals(List.of("0"), sql("select count(*) from LOG where id_users=?", u));

		// Both label prints must be PDFs whose text has the surname followed by the name.
		assertTrue(pdfText(bytes(U + "?cmd=print&act=lblUser&id_users=" + u)).contains(tag + " Anna"));
		assertTrue(pdfText(bytes(U + "?cmd=print&act=lblBc&id_users=" + u)).contains(tag + " Anna"));
	}

	@Test
	void updateReadsTheBuildServerFolderBySftp() throws Exception {
		// The folder lies under the root from the update.sftp.root setting, and the jar is written
		// where the page reads, so the page lists it.
		Path dir = Paths.get(ApplParm.getSetting("update.sftp.root", ""), "usr/local/jenkins/workspace/cli-app/dependencies");
		Files.createDirectories(dir);
		// The 3 in the expected row matches the three characters written to the file.
		Files.writeString(dir.resolve(tag + ".jar"), "jar");
		// The stub starts before the request and stops in finally, so a failed assertion doesn't
		// leave it running.
		SshServer sftp = SftpStub.start();
		try {
			String page = post("/admin/anag/Update.abl", "cmd", "updateApp");
			assertTrue(page.contains("eseguita correttamente") && page.contains("<td>" + tag + ".jar</td><td>3</td>"), page);
		} finally {
			sftp.stop();
		}
		// With the stub stopped, the same command returns an error page, still with status 200
		// since post asserts it.
		assertTrue(post("/admin/anag/Update.abl", "cmd", "updateApp").contains("Errore!"));
	}

	/** The parameters page (made, listed and deleted as the other tables in AdminIT) finds a parameter by code or group and changes its values. */
	@Test
	void parameterIsFoundByCodeOrGroupAndItsValuesChanged() throws Exception {
		String P = "/admin/anagConfig/Parm.abl";
		// The code is the tag and the group is "G" plus the tag, so a search can find the
		// parameter by either.
		String id = find("name=\"id_parm\" value=\"(\\d+)\"", post(P, "cmd", "save", "id_parm", "0", "codice", tag, "tipoParm", "G" + tag));
		for (String text : new String[] { tag, "G" + tag })
			assertTrue(post(P, "cmd", "search", "searchTxt", text).contains("id_parm=" + id + "\""), text);
		// A text that merely begins with the code finds nothing.
		assertFalse(post(P, "cmd", "search", "searchTxt", tag + "X").contains("id_parm=" + id + "\""));
		// The number is sent with a decimal comma and the date as day/month/year; the query below
		// reads them back as 2.5 and an ISO date.
		String page = post(P, "cmd", "save", "id_parm", id, "testo", "abc", "numero", "2,5", "dataParm", "31/12/2030", "nota", "n" + tag);
		assertTrue(page.contains("name=\"testo\" value=\"abc\"") && page.contains("name=\"dataParm\" value=\"31/12/2030\""), page);
		// Concat joins the six columns with spaces into one string, which also shows that codice
		// and tipoParm survived a save that did not send them.
		assertEquals(List.of(tag + " abc 2.5 2030-12-31 n" + tag + " G" + tag),
				sql("select concat(codice, ' ', testo, ' ', numero, ' ', dataParm, ' ', nota, ' ', tipoParm) from PARM where id_parm=?", id));
		post(P, "cmd", "delete", "id_parm", id);
	}

	/** On start the program creates the parameters of BRT, the e-invoice and the message queue, each in its group on the parameters page. */
	@Test
	void startCreatesTheParametersOfItsAreas() throws Exception {
		String P = "/admin/anagConfig/Parm.abl";
		// Each pair is a parameter's code and the group its row must show after a search by that
		// code.
		for (String[] p : new String[][] { { "BRT_X_API_Auth", "BRT-API" }, { "FELETT_CEDENTE_DENOMINAZIONE", "FELETT_CEDENTE" },
				{ "CODA_MESSAGGI_MAIL_FROM", "CODA MESSAGGI - NEWSLETTER" } }) {
			String page = post(P, "cmd", "search", "searchTxt", p[0]);
			assertTrue(page.contains("<td>" + p[0] + "</td>") && page.contains("<td>" + p[1] + "</td>"), page);
		}
	}
}
