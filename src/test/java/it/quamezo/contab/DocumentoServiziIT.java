/*
 * Further integration tests of the document page over HTTP: row actions, deletion, CSV exports,
 * the cancelling of web orders, attachments, the till, and two outside services. A single
 * @BeforeAll starts a mail stub and two HTTP stubs, BrtStub and CcStub, alongside the shared
 * types, VAT rate and customer. The @AfterAll stops all three. Tests that change a shared setting
 * restore it in a finally block.
 */
package it.quamezo.contab;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.sun.net.httpserver.HttpServer;

import standin.BrtStub;
import standin.CcStub;
import standin.MailStub;

/** Rows, till, web orders and the outside services (BRT pick-up points, CC export) of the document page. */
class DocumentoServiziIT extends DocIT {

	static long ddt, ordine, iva, cliente;
	static GreenMail mail;
	static HttpServer brt, cc;

	@BeforeAll
	static void fixtures() throws Exception {
		String n = "" + System.nanoTime() % 100000;
		ddt = tipoDocumento("DDT" + n, 0);
		ordine = tipoDocumento("OW" + n, 3);
		iva = insert("insert into IVA (aliquota, descrizione) values (22, 'IVA 22%')");
		cliente = cliente("Bianchi " + n, "bianchi" + n + "@example.com", "");
		mail = MailStub.start();
		// Static lists on the stubs let tests seed answers (BrtStub.POINTS) and read what was
		// received (CcStub.IMPORTS).
		brt = BrtStub.start();
		cc = CcStub.start();
	}

	@AfterAll
	static void stop() {
		mail.stop();
		brt.stop(0);
		cc.stop(0);
	}

	/** A row is closed (then refused a change), opened again and deleted; a serial with no code is refused. */
	@Test
	void rowsAreClosedOpenedAndDeleted() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		riga(doc, "Chiave", "1", "8", iva);
		String riga = sql("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=?", doc).get(0);
		// The shared prefix; each step appends the act to run on the same row.
		String url = "/admin/contab/Documento.abl?cmd=addRows&id_documento=" + doc + "&id_rigaDocumento=" + riga + "&act=";
		page(url + "chiudiRigaArticolo");
		assertEquals(List.of("1"), sql("select flgRigaPrelevata from RIGA_DOCUMENTO where id_rigaDocumento=?", riga));
		assertTrue(page("/admin/contab/Documento.abl", "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + doc, "id_rigaDocumento", riga,
				"quantita", "5").contains("Non puoi modificare una riga chiusa"));
		page(url + "apriRigaArticolo");
		// After reopening, the quantity is still 1, so the refused change to 5 was never saved.
		assertEquals(List.of("0 1"), sql("select concat(flgRigaPrelevata, ' ', quantita) from RIGA_DOCUMENTO where id_rigaDocumento=?", riga));
		// An empty serial leaves two spaces in the message, one on each side of the missing code.
		assertTrue(page(url + "addSeriale&serialeS=").contains("Seriale  inesistente o non disponibile"));
		page(url + "delRigaArticolo");
		// With the only row deleted, the row count is 0 and the document's taxable total drops to
		// 0.00.
		assertEquals(List.of("0 0.00"), sql("select concat(count(*), ' ', (select round(imponibileTotale, 2) from DOCUMENTO where id_documento=?))"
				+ " from RIGA_DOCUMENTO where id_documento=?", doc, doc));
	}

	/** A document with rows is deleted, rows and all, as the program's ACCESS row DOCUMENTO lets it (delete in cascade); refused without it. */
	@Test
	void documentWithRowsIsDeletedInCascade() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		riga(doc, "Sega", "1", "9", iva);
		page("/admin/contab/Documento.abl", "cmd", "delete", "id_documento", "" + doc);
		// Relies on the ACCESS row for DOCUMENTO allowing cascading deletes; both the document and
		// its rows are gone.
		assertEquals(List.of("0 0"), sql("select concat(count(*), ' ', (select count(*) from RIGA_DOCUMENTO where id_documento=?)) from DOCUMENTO where id_documento=?", doc, doc));

		doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		riga(doc, "Lima", "1", "4", iva);
		// Saved so the finally block can put back the previous flag.
		String cascade = sql("select flgDeleteCascade from ACCESS where id_access='DOCUMENTO'").get(0);
		try {
			sql("update ACCESS set flgDeleteCascade=0 where id_access='DOCUMENTO'");
			// The message text is matched exactly as the page writes it.
			assertTrue(page("/admin/contab/Documento.abl", "cmd", "delete", "id_documento", "" + doc).contains("Cancellazione in cascaTa non abilitata"));
			// With cascade turned off, both the document and its row survive.
			assertEquals(List.of("1 1"), sql("select concat(count(*), ' ', (select count(*) from RIGA_DOCUMENTO where id_documento=?)) from DOCUMENTO where id_documento=?", doc, doc));
		} finally {
			sql("update ACCESS set flgDeleteCascade=? where id_access='DOCUMENTO'", cascade);
		}
	}

	/** The document list goes to a CSV file with each document's number, customer and totals. */
	@Test
	void reportCsvListsTheDocuments() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		riga(doc, "Pinza", "2", "12,50", iva);
		// Runs the search before the report, since the report request carries no filter of its
		// own.
		page("/admin/contab/Documento.abl?cmd=search&id_tipoDocumento=" + ddt);
		String link = find("href='\\.\\./\\.\\./([^']+\\.csv)'", page("/admin/contab/Documento.abl?cmd=creaReportCsv"));
		String csv = new String(send("/" + link).body(), "UTF-8");
		String numero = sql("select progDocumento from DOCUMENTO where id_documento=?", doc).get(0);
		// 2×12.50 = 25,00 taxable; with 22% VAT the total is 30,50.
		assertTrue(csv.contains(numero + "/") && csv.contains(";Bianchi ") && csv.contains(";25,00;30,50;"), csv);
	}

	/** The rows page finds a document's rows by type and writes them to a CSV. */
	@Test
	void rowsPageListsAndExportsTheRows() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		riga(doc, "Trapano", "3", "40", iva);
		// pageRow=1000 lets the new row appear on the single page returned.
		String list = page("/admin/contab/RigaDocumento.abl?cmd=search&flgRicercaMag=1&pageRow=1000&id_tipoDocumento=" + ddt);
		String riga = sql("select id_rigaDocumento from RIGA_DOCUMENTO where id_documento=?", doc).get(0);
		assertTrue(list.contains("id_rigaDocumento=" + riga + "\">Apri"), list);
		String link = find("href='\\.\\./\\.\\./([^']+\\.csv)'", page("/admin/contab/RigaDocumento.abl?cmd=creaReportCsv"));
		String csv = new String(send("/" + link).body(), "UTF-8");
		assertTrue(csv.contains(";Trapano;") && csv.contains(";3,00;"), csv);
	}

	/** Unpaid web orders older than ORDINI_WEB_ORE_ANNULLAMENTO are deleted and their customer told by mail. */
	@Test
	void oldUnpaidWebOrdersAreCancelled() throws Exception {
		login();
		parm("ID_DOC_ORDINE_WWW", "", ordine);
		// The old order's creation is moved back two hours while the other's stays at now; only
		// the newer order must survive the cancellation.
		parm("ORDINI_WEB_ORE_ANNULLAMENTO", "", 60);
		String eMail = sql("select eMail from CLIFOR where id_clifor=?", cliente).get(0);
		long vecchio = nuovoDocumento("/admin/contab/DocumentoOrd.abl", ordine, cliente);
		long nuovo = nuovoDocumento("/admin/contab/DocumentoOrd.abl", ordine, cliente);
		// The cancellation mail goes to eMailDocumento, which is set here.
		sql("update DOCUMENTO set eMailDocumento=?, createTmst=now() - interval 2 hour where id_documento=?", eMail, vecchio);
		page("/admin/contab/Documento.abl?cmd=annullaDocumentiWeb");
		assertEquals(List.of("" + nuovo), sql("select id_documento from DOCUMENTO where id_tipoDocumento=?", ordine));
		boolean found = false;
		for (MimeMessage m : mail.getReceivedMessages())
			found |= m.getAllRecipients()[0].toString().equals(eMail) && m.getSubject().startsWith("Ordine Annullato");
		assertTrue(found, "cancellation mailed to " + eMail);
	}

	/** An attachment is uploaded on a document, served back by /_attach/_doc/ (not to another customer's user) and deleted. */
	@Test
	void attachmentIsStoredServedAndDeleted() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		// Attachments are accepted only on types with flgAllegato set.
		sql("update TIPO_DOCUMENTO set flgAllegato=1 where id_tipoDocumento=?", ddt);
		String b = "----q" + doc, text = "bolla firmata " + doc;
		// A hand-built multipart body: three text fields (cmd, act, id_documento) and the file
		// part, closed by the boundary with a trailing --.
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"cmd\"\r\n\r\naddRows\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"act\"\r\n\r\naddAllegato\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"id_documento\"\r\n\r\n" + doc + "\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"nomeFile\"; filename=\"firma.txt\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n--" + b + "--\r\n";
		String page = http.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(BASE + "/admin/contab/Documento.abl"))
				.header("Content-Type", "multipart/form-data; boundary=" + b).POST(java.net.http.HttpRequest.BodyPublishers.ofString(body)).build(),
				java.net.http.HttpResponse.BodyHandlers.ofString()).body();
		// The attachment's id is taken from the link the page writes.
		String id = find("/_attach/_doc/firma\\.txt\\?id=(\\d+)\"", page);
		assertEquals(text, page("/_attach/_doc/firma.txt?id=" + id));
		String other = "att" + doc;
		// A second user tied to another customer, used to check that the attachment is not served
		// to it.
		sql("insert into USERS (login, pwd, flgValido, id_userProfile, id_clifor) values (?, 'pw', 'S', 2, ?)", other,
				cliente("Rossi " + doc, other + "@example.com", ""));
		try {
			// A separate cookie store keeps this login apart from the test's own session.
			java.net.http.HttpClient client = java.net.http.HttpClient.newBuilder().cookieHandler(new java.net.CookieManager()).build();
			client.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(BASE + "/admin/menu/Menu.abl?cmd=login&login=" + other + "&pwd=pw")).build(),
					java.net.http.HttpResponse.BodyHandlers.discarding());
			assertEquals(404, client.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(BASE + "/_attach/_doc/firma.txt?id=" + id)).build(),
					java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode(), "another customer's user");
		} finally {
			// Removes the extra user even when the check fails.
			sql("delete from USERS where login=?", other);
		}
		page("/admin/contab/Documento.abl?cmd=addRows&act=delAllegato&id_documento=" + doc + "&id_allegatoDocumento=" + id);
		assertEquals(List.of("0"), sql("select count(*) from ALLEGATO_DOCUMENTO where id_documento=?", doc));
	}

	/** The till saves the receipt's document (the cash register itself does nothing). */
	@Test
	void tillSavesTheDocument() throws Exception {
		login();
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		// The print request also saves the document's fields, so the note must reach the database.
		page("/admin/contab/Documento.abl", "cmd", "print", "act", "stampaScontrinoESalva", "id_documento", "" + doc, "note", "al banco");
		assertEquals(List.of("al banco"), sql("select note from DOCUMENTO where id_documento=?", doc));
	}

	/** Delivery by pick-up point lists the BRT points of the customer's zip code; the CC export reaches the API once. */
	@Test
	void pickUpPointsAndExportUseTheOutsideServices() throws Exception {
		login();
		parm("BRT_X_API_Auth", "k", 0);
		// Two pick-up points: only the one with zip code 10100 should be listed for this customer.
		synchronized (BrtStub.POINTS) {
			BrtStub.POINTS.put(new JSONObject().put("pudoId", "TO1").put("pointName", "Edicola Po").put("street", "Via Po").put("streetNumber", "9")
					.put("zipCode", "10100").put("town", "Torino"));
			BrtStub.POINTS.put(new JSONObject().put("pudoId", "MI1").put("pointName", "Bar Duomo").put("zipCode", "20100").put("town", "Milano"));
		}
		long doc = nuovoDocumento("/admin/contab/Documento.abl", ddt, cliente);
		// flgDeliveryType 2 is the delivery setting under which the detail page shows the pick-up
		// list.
		sql("update DOCUMENTO set flgDeliveryType=2 where id_documento=?", doc);
		String pudo = find("<ul id=\"pudo\">(.*?)</ul>", page("/admin/contab/Documento.abl?cmd=md&id_documento=" + doc));
		assertTrue(pudo.contains("TO1 - Edicola Po Via Po 9 10100 Torino") && !pudo.contains("MI1"), pudo);

		assertTrue(page("/admin/contab/Documento.abl?cmd=esportaSuATR&id_documento=" + doc).contains("Esport su FTR effettuata"));
		// A second export of the same document is answered as already imported.
		assertTrue(page("/admin/contab/Documento.abl?cmd=esportaSuATR&id_documento=" + doc).contains("gia' importato"));
		// The request the stub received must name this document's id.
		assertTrue(CcStub.IMPORTS.toString().contains("\"id_documento\":" + doc + ","), CcStub.IMPORTS.toString());
	}
}
