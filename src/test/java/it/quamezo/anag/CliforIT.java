/*
 * Tests the customer, supplier and address book pages of the running webapp over HTTP. It covers
 * search, flags, merging of duplicates, the detail sub-lists, attachments and who may download
 * them, VAT checks, exports and the SMS queue. A VIES stub starts once before all tests, so the
 * VAT check has a service to answer it. Each test starts logged in as admin, makes records named
 * after its tag with create, posts page commands and checks the effect in the tables or in the
 * returned HTML.
 */
package it.quamezo.anag;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.ViesStub;

/** The customer, supplier and address book pages (CliforSvlt) through HTTP against the running webapp. */
class CliforIT extends AnagITBase {

	@BeforeAll
	static void vies() throws Exception {
		ViesStub.start();
	}

	@Test
	void customersSuppliersAndAddressBookAreSearchedFlaggedJoinedAndDeleted() throws Exception {
		// Each page is called with its own flgTipo, and the query below shows each flag stored as
		// sent.
		String a = create(C, "C", tag + "A", "cellulare", "3330000001"), b = create(C, "C", tag + "B");
		String f = create("/admin/anag/Fornitore.abl", "F", tag + "F"), r = create("/admin/anag/Rubrica.abl", "R", tag + "R");
		assertEquals(List.of("C", "C", "F", "R"), sql("select flgTipo from CLIFOR where id_clifor in (?,?,?,?) order by id_clifor", a, b, f, r));
		String list = get(C + "?cmd=search&searchTxt=" + tag);
		// All four records share the tag, yet the customer search lists only the two customers and
		// leaves out the supplier.
		assertTrue(list.contains("id_clifor=" + a) && list.contains("id_clifor=" + b) && !list.contains("id_clifor=" + f), list);
		assertTrue(get("/admin/anag/Fornitore.abl?cmd=search&searchTxt=" + tag).contains("id_clifor=" + f));
		assertTrue(get("/admin/anag/Rubrica.abl?cmd=search&searchTxt=" + tag).contains("id_clifor=" + r));

		// cambiaFlg sets the column named by flg, here flgEscludi, to 1.
		post(C, "cmd", "cambiaFlg", "id_cliforF", a, "flg", "flgEscludi");
		assertEquals(List.of("1"), sql("select flgEscludi from CLIFOR where id_clifor=?", a));

		post("/admin/anag/Users.abl", "cmd", "addUserCliente", "id_users", "1", "id_cliforU", b); // the user's link to the customer, as the users page writes it
		post(C, "cmd", "addContatto", "id_clifor", b, "id_contatto", "0", "descrizioneC", tag);
		// b is merged into a: b's row is deleted, and its user link is moved to a.
		assertTrue(post(C, "cmd", "join", "id_anagrafica", a, "id_clifor", a, "id_cliforDup", b).contains("Unione Record eseguita correttamente"));
		assertEquals(List.of(), sql("select id_clifor from CLIFOR where id_clifor=?", b));
		// Querying both ids returns only a, so the link did not stay on the deleted b.
		assertEquals(List.of(a), sql("select id_clifor from USER_CLIFOR where id_clifor in (?,?)", a, b));
		// A record merged with itself is refused.
		assertTrue(post(C, "cmd", "join", "id_anagrafica", a, "id_clifor", a, "id_cliforDup", a).contains("Impossibile eseguire unione"));

		// A company with an empty VAT number is refused, even for a supplier saved through the
		// customer page.
		assertTrue(post(C, "cmd", "save", "id_clifor", f, "flgAzienda", "1", "pIva", "").contains("Partita Iva Mancante"));
		post("/admin/anag/Fornitore.abl", "cmd", "delete", "id_clifor", f);
		assertEquals(List.of(), sql("select id_clifor from CLIFOR where id_clifor=?", f));
	}

	/** A supplier's unpaid invoice (its balance negative, as a purchase document's is) is listed among the open payments of the supplier's page. */
	@Test
	void supplierPageListsItsUnpaidInvoice() throws Exception {
		String f = create("/admin/anag/Fornitore.abl", "F", tag);
		sql("insert into DOCUMENTO (id_clifor, dataDocumento) values (?, '2030-01-10')", f);
		String doc = sql("select max(id_documento) from DOCUMENTO where id_clifor=?", f).get(0);
		sql("insert into DOCUMENTO_PAGAMENTO (id_documento, importo, flgTipoMovimento) values (?, -100, 1)", doc);
		String id = sql("select id_documentoPagamento from DOCUMENTO_PAGAMENTO where id_documento=?", doc).get(0);
		// The whole pagamenti table is captured with DOTALL, and its row must start with the
		// payment id, then the document id.
		String table = find("(<table id=\"pagamenti\">.*?</table>)", get("/admin/anag/Fornitore.abl?cmd=md&id_clifor=" + f));
		assertTrue(table.contains("<tr><td>" + id + "</td><td>" + doc + "</td>"), table);
	}

	@Test
	void detailSubListsAreAddedChangedAndRemoved() throws Exception {
		String a = create(C, "C", tag);
		// id_contatto 0 adds a new contact, and the page must report the save.
		String page = post(C, "cmd", "addContatto", "id_clifor", a, "id_contatto", "0", "nomeC", "Anna" + tag, "telefonoC", "0101");
		assertTrue(page.contains(">Salvataggio eseguito correttamente<"), page);
		String idc = find("<table id=\"contatti\">.*?name=\"id_contatto\" value=\"(\\d+)\"", page);
		assertTrue(post(C, "cmd", "delContatto", "id_clifor", a, "id_contatto", idc).contains(">Cancellazione eseguita correttamente<"));
		assertEquals(List.of(), sql("select id_contatto from CONTATTO where id_clifor=?", a));

		// The expiry is sent as day/month/year and read back below as an ISO date.
		page = post(C, "cmd", "addRows", "act", "addContratto", "id_clifor", a, "id_contratto", "0", "descrizione", "Assistenza", "dataScadenzaContratto", "31/12/2027");
		String idk = find("<table id=\"contratti\">.*?name=\"id_contratto\" value=\"(\\d+)\"", page);
		assertEquals(List.of("2027-12-31"), sql("select dataScadenzaContratto from CONTRATTO where id_contratto=?", idk));
		// modContratto loads the contract back into the form.
		assertTrue(post(C, "cmd", "addRows", "act", "modContratto", "id_clifor", a, "id_contratto", idk).contains("value=\"Assistenza\""));
		post(C, "cmd", "addRows", "act", "delContratto", "id_clifor", a, "id_contratto", idk);
		assertEquals(List.of(), sql("select id_contratto from CONTRATTO where id_contratto=?", idk));

		// A customer type is made on its own page, then tied to the customer by addTipologia.
		String tipo = find("name=\"id_tipoClifor\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoClifor.abl", "cmd", "save", "id_tipoClifor", "0", "flgTipo", "C", "descrizione", tag));
		post(C, "cmd", "addTipologia", "id_clifor", a, "id_tipoCliforAdd", tipo);
		assertEquals(List.of(tipo), sql("select id_tipoClifor from CLIFOR_TIPO_CLIFOR where id_clifor=?", a));

		// The document is written by SQL; modDocumento must open its receipts.
		sql("insert into DOCUMENTO (id_clifor, progDocumento) values (?, 1)", a);
		String doc = sql("select max(id_documento) from DOCUMENTO where id_clifor=?", a).get(0);
		assertTrue(post(C, "cmd", "modDocumento", "id_clifor", a, "id_documento", doc).contains("Incassi del documento " + doc));
		// id_incassoPagamento 0 adds a receipt with a decimal amount, and its id is read from the
		// incassi table.
		page = post(C, "cmd", "addIncasso", "id_clifor", a, "id_documento", doc, "id_incassoPagamento", "0", "dataIP", "10/12/2026", "importoIP", "150.5");
		String inc = find("<table id=\"incassi\">.*?name=\"id_incassoPagamento\" value=\"(\\d+)\"", page);
		assertEquals(List.of("150.5"), sql("select importoIP from INCASSO_PAGAMENTO where id_incassoPagamento=?", inc));
		post(C, "cmd", "delIncasso", "id_clifor", a, "id_incassoPagamento", inc);
		assertEquals(List.of(), sql("select id_incassoPagamento from INCASSO_PAGAMENTO where id_incassoPagamento=?", inc));

		sql("insert into USERS (login, id_clifor, flgValido) values (?, ?, 'S')", tag, a);
		String u = sql("select id_users from USERS where login=?", tag).get(0);
		// delUser unties the user from the customer without deleting it: id_clifor becomes null,
		// which ifnull shows as 0.
		assertTrue(post(C, "cmd", "addRows", "act", "delUser", "id_clifor", a, "id_users", u).contains("Utente non più legato"));
		assertEquals(List.of("0"), sql("select ifnull(id_clifor, 0) from USERS where id_users=?", u));
	}

	@Test
	void attachmentIsStoredServedToLoggedUsersAndRemoved() throws Exception {
		String a = create(C, "C", tag);
		// The boundary is "b" plus the tag, which does not occur in any part's text.
		String boundary = "b" + tag, content = "allegato " + tag;
		StringBuilder body = new StringBuilder();
		// Each text field is one part: a delimiter, its header, a blank line, then the value and a
		// CRLF.
		for (String[] p : new String[][] { { "cmd", "addAllegato" }, { "id_clifor", a }, { "descrizioneAllegato", "Prova" } })
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append("\"\r\n\r\n").append(p[1]).append("\r\n");
		// The file part comes last, then the closing delimiter ending in "--".
		body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"nomeFile\"; filename=\"doc.txt\"\r\nContent-Type: text/plain\r\n\r\n")
				.append(content).append("\r\n--").append(boundary).append("--\r\n");
		// Sent through send, because post only writes URL-encoded forms.
		String page = new String(send(HttpRequest.newBuilder(URI.create(BASE + C)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()))).body(), StandardCharsets.UTF_8);
		// The download link is the first href in the allegati table; &amp; is unescaped to make it
		// a usable URL.
		String link = find("<table id=\"allegati\">.*?href=\"([^\"]*)\"", page).replace("&amp;", "&");
		assertEquals(content, get(link));
		// The file is kept as the customer id, "_" and the uploaded name, e.g. customer 42 gives
		// 42_doc.txt.
		Path onDisk = Paths.get(System.getProperty("docBase", "src/main/webapp/"), "WEB-INF/attach/clifor", a + "_doc.txt");
		assertEquals(content, Files.readString(onDisk));
		// The new client has no session cookie, so the next request comes from a user not logged
		// in.
		http = client();
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(BASE + link))).statusCode()); // no file for a user not logged in
		// Logs in again on the new client before the delete.
		login();
		// The greedy .* drops everything up to the last "id=", leaving the attachment id.
		post(C, "cmd", "delAllegato", "id_clifor", a, "id_allegatoClifor", link.replaceAll(".*id=", ""));
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(BASE + link))).statusCode());
		// The delete removes the file from disk as well as the download.
		assertFalse(Files.exists(onDisk));
	}

	/** A logged user without rights on the customers gets a customer's attachment only when it is that customer's user. */
	@Test
	void attachmentIsServedToItsCustomersUserOnly() throws Exception {
		String a = create(C, "C", tag), b = create(C, "C", tag + "B");
		Path onDisk = Paths.get(System.getProperty("docBase", "src/main/webapp/"), "WEB-INF/attach/clifor", a + "_own.txt");
		Files.writeString(onDisk, tag);
		sql("insert into ALLEGATO_CLIFOR (id_clifor, nomeFile) values (?, 'own.txt')", a);
		// The link is built in the same form as the page's own links.
		String link = "/_attach/_clifor/own.txt?id=" + sql("select id_allegatoClifor from ALLEGATO_CLIFOR where id_clifor=?", a).get(0);
		// A user with profile id 2, tied to customer b and not to a.
		sql("insert into USERS (login, pwd, flgValido, id_userProfile, id_clifor) values (?, 'pw', 'S', 2, ?)", tag, b);
		try {
			// A fresh client logs in as this user instead of admin.
			http = client();
			post("/admin/menu/Menu.abl", "cmd", "login", "login", tag, "pwd", "pw");
			assertEquals(404, send(HttpRequest.newBuilder(URI.create(BASE + link))).statusCode());
			// a is linked in the database, and on the same session the file is then served, so the
			// tie is checked per request, not fixed at login.
			sql("update USERS set id_clifor=? where login=?", a, tag);
			assertEquals(tag, get(link));
		} finally {
			sql("delete from USERS where login=?", tag);
			Files.delete(onDisk);
		}
	}

	@Test
	void vatNumberIsCheckedOnViesAndCodesAreGenerated() throws Exception {
		String a = create(C, "C", tag);
		// The first number gets a JSON OK; the second differs only in its last digit and is
		// reported as not verified.
		assertEquals("{\"res\":\"OK\"}", post(C, "cmd", "checkPiva", "id_clifor", a, "pIva", "00743110157"));
		assertTrue(post(C, "cmd", "checkPiva", "id_clifor", a, "pIva", "00743110158").contains("Partita Iva Comunitaria NON VERIFICATA"));
		// The expected code is "1" followed by the id padded to ten digits, e.g. id 42 gives
		// 10000000042.
		String code = "1" + String.format("%010d", Long.parseLong(a));
		assertEquals(code, find("id=\"codGenerato\">Codice generato: (\\w+)<", post(C, "cmd", "pivaCee", "id_clifor", a)));
		// id_clifor 0 is a record not yet saved, and the command refuses it.
		assertTrue(post(C, "cmd", "pivaExtraCee", "id_clifor", "0").contains("Utente non ancora salvato"));
	}

	@Test
	void csvPdfLabelAndMailingListCarryTheRecordsFound() throws Exception {
		String a = create(C, "C", tag, "nome", "Mario", "eMail", tag + "@example.com");
		// The report page links the CSV with an href two levels up, and the captured path is
		// fetched from the root.
		String csv = get("/" + find("href='../../([^']*)'", get(C + "?cmd=creaReportCsv&searchTxt=" + tag)));
		// The row must hold a space, the id, then the surname and the name, separated by
		// semicolons.
		assertTrue(csv.contains(" " + a + ";" + tag + ";Mario;"), csv);
		assertTrue(pdfText(bytes(C + "?cmd=printPdf&searchTxt=" + tag)).contains(tag + " Mario"));
		assertTrue(pdfText(bytes(C + "?cmd=print&act=lblInd&id_clifor=" + a)).contains(tag + " Mario"));
		// The mailing list page links its file the same way; the file must hold the customer's
		// e-mail.
		String ml = get(C + "?cmd=creaMList&searchTxt=" + tag);
		assertTrue(get("/" + find("href='../../([^']*)'", ml)).contains(tag + "@example.com"), ml);
	}

	@Test
	void smsQueueGetsTheCustomersWithAMobileNumber() throws Exception {
		// Three customers share the tag, but only two have a mobile number.
		create(C, "C", tag, "cellulare", "3330000001");
		create(C, "C", tag, "cellulare", "3330000002");
		create(C, "C", tag);
		// Only the two with a mobile get a message, and the page counts the one without.
		assertTrue(post(C, "cmd", "creaCodaSms", "searchTxt", tag, "testoMessaggio", tag).contains("Creati 2 messaggi sms. 1 Clienti senza cellulare"));
		assertEquals(List.of("3330000001", "3330000002"), sql("select cellulare from CODA_MESSAGGI where testoMessaggio=? and flgTipo=2 order by cellulare", tag));
		// Text of spaces only counts as empty.
		assertTrue(post(C, "cmd", "creaCodaSms", "searchTxt", tag, "testoMessaggio", " ").contains("Testo del messaggio vuoto"));
	}

	@Test
	void searchByTypeFindsACustomerWithTwoTypesOnce() throws Exception {
		String a = create(C, "C", tag, "cellulare", "3330000003");
		// Two customer types are made and both are tied to the same customer.
		for (String d : new String[] { tag + "1", tag + "2" }) {
			String tipo = find("name=\"id_tipoClifor\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoClifor.abl", "cmd", "save", "id_tipoClifor", "0", "flgTipo", "C", "descrizione", d));
			post(C, "cmd", "addTipologia", "id_clifor", a, "id_tipoCliforAdd", tipo);
		}
		// min picks one of the two type ids tied to the customer.
		String tipo = sql("select min(id_tipoClifor) from CLIFOR_TIPO_CLIFOR where id_clifor=?", a).get(0);
		// Filtering by that type still yields the customer once, so one message is made, not one
		// per type.
		assertTrue(post(C, "cmd", "creaCodaSms", "searchTxt", tag, "id_tipoClifor", tipo, "testoMessaggio", tag).contains("Creati 1 messaggi sms"));
		assertEquals(List.of("3330000003"), sql("select cellulare from CODA_MESSAGGI where testoMessaggio=?", tag));
	}
}
