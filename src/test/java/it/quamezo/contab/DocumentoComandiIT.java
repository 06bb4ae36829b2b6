/*
 * Integration tests of document commands: reorders, generating invoices from receipts and orders,
 * the SMS queue, mailings and booking slips, plus a direct search of parent-child links. One
 * static fixture set is built before all tests and shared by them: document types of typologies 4,
 * 100, 3 and 1, generation links from receipt and order to invoice, a VAT rate, a customer, a
 * supplier, an article with two variants and a mail server. The tests drive the document page
 * through DocIT's page, form and sql helpers, then read back the rows each command wrote, polling
 * where a mail is sent asynchronously. Parameters a test changes are restored in a finally block.
 */
package it.quamezo.contab;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import standin.MailStub;

/** Reorders from a booking, documents generated from receipts and orders, their messages and the booking slips. */
class DocumentoComandiIT extends DocIT {

	static final String DOC = "/admin/contab/Documento.abl";
	static long pren, scontrino, ordine, ft, iva, cliente, fornitore, articolo, rosso, blu;
	static String n;
	static GreenMail mail;

	@BeforeAll
	static void fixtures() throws Exception {
		// The last five digits of nanoTime keep this run's codes and names apart from earlier
		// runs.
		n = "" + System.nanoTime() % 100000;
		pren = tipoDocumento("PR" + n, 4);
		scontrino = tipoDocumento("SC" + n, 100);
		ordine = tipoDocumento("OR" + n, 3);
		ft = tipoDocumento("FT" + n, 1);
		// Two DOC_PREL rows link the receipt type and the order type to the invoice type ft.
		sql("insert into DOC_PREL (id_tipoDocumentoPrel, id_tipoDocumento, flgTipoGenerazione) values (?, ?, 0), (?, ?, 0)", scontrino, ft, ordine, ft);
		iva = insert("insert into IVA (aliquota, descrizione) values (22, 'IVA 22%')");
		cliente = cliente("Verdi " + n, "verdi" + n + "@example.com", "");
		sql("update CLIFOR set flgMl=1 where id_clifor=?", cliente);
		// The supplier (flgTipo 'F') is the one the reorders go to.
		fornitore = insert("insert into CLIFOR (flgTipo, cognome, flgValido) values ('F', ?, 1)", "Grossista " + n);
		// pieces: the row's quantity is its number of pieces
		long tipologia = insert("insert into TIPOLOGIA_ARTICOLO (descrizione, flgUdm) values ('Pezzi', 1)");
		long tipo = insert("insert into TIPO (descrizione, id_tipologiaArticolo) values (?, ?)", "Utensili " + n, tipologia);
		articolo = insert("insert into ARTICOLO (nome, codice, id_tipo) values (?, ?, ?)", "Trapano " + n, "TR" + n, tipo);
		rosso = insert("insert into ARTICOLO_VARIANTE (id_articolo, nomeV, codiceVariante) values (?, 'Rosso', ?)", articolo, "TR" + n + "R");
		blu = insert("insert into ARTICOLO_VARIANTE (id_articolo, nomeV, codiceVariante) values (?, 'Blu', ?)", articolo, "TR" + n + "B");
		// Started once for the class; stop() closes it after all tests.
		mail = MailStub.start();
	}

	@AfterAll
	static void stop() {
		mail.stop();
	}

	/** A row of the article (variant, serial) through the page's row form; its id. */
	long rigaArticolo(long doc, long variante, String quantita, String imponibile, String seriale) throws Exception {
		// Variant 0 stands for the article without a variant.
		page(DOC, "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + doc, "id_rigaDocumento", "0", "id_articolo", "" + articolo,
				"id_articoloVariante", "" + variante, "descrizioneRiga", "Trapano", "quantita", quantita, "imponibile", imponibile, "id_iva", "" + iva,
				"seriale", seriale);
		// The new row is the document's highest row id.
		return Long.parseLong(sql("select max(id_rigaDocumento) from RIGA_DOCUMENTO where id_documento=?", doc).get(0));
	}

	boolean mailTo(String eMail, String subject) throws Exception {
		// Up to 50 passes, with a 100 ms sleep after each miss (about 5 s), matching the first
		// recipient and part of the subject.
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			for (MimeMessage m : mail.getReceivedMessages())
				if (m.getAllRecipients()[0].toString().equals(eMail) && m.getSubject().contains(subject))
					return true;
		return false;
	}

	/**
	 * A booking's rows are reordered from a supplier up to what is still to order, the order's rows taken from the booking;
	 * receipts (on the till's page) and orders give an invoice with their rows (or one row of their total) for the customer
	 * chosen, by their pages' forms; a document's children are made by the form of its creaDocFigliS page.
	 */
	@Test
	void reordersAndGeneratedDocuments() throws Exception {
		login();
		page("/admin/contabConfig/TipologiaDocumento.abl?cmd=initTipologie"); // typology 100: the till's page documentoCash.jsp
		long p = nuovoDocumento(DOC, pren, cliente);
		long riga = rigaArticolo(p, 0, "3", "40", ""), rigaRosso = rigaArticolo(p, rosso, "4", "40", "");
		String r = "id_documento=" + p + "&id_cliforR=" + fornitore + "&id_rigaDocumentoR=";
		// The booking row holds 3 pieces, so reordering 5 is refused with that maximum, while 2
		// creates an order.
		assertTrue(page(DOC + "?cmd=riordinaCR&id_articoloR=" + articolo + "&qtaR=5&" + r + riga).contains("puoi ordinare al massimo 3.0"));
		assertTrue(page(DOC + "?cmd=riordinaCR&id_articoloR=" + articolo + "&qtaR=2&" + r + riga).contains("ordine n. "));
		// Variant ids and quantities are ';'-separated lists in the same order, quantities with a
		// decimal comma: 2.5 for red, 0 for blue.
		assertTrue(page(DOC + "?cmd=riordinaAVCR&id_articoloVarianteRV=" + rosso + ";" + blu + "&qtaArticoloVarianteRV=2,5;0&" + r + rigaRosso).contains("ordine n. "));
		assertTrue(page(DOC + "?cmd=riordinaAVCR&id_cliforR=0&id_articoloVarianteRV=" + rosso + "&qtaArticoloVarianteRV=1").contains("articoli variante non validi"));
		// The supplier's order rows are expected as variant, quantity and quantity taken: the
		// plain article 2 and 2, and red 2.5 and 2.5.
		assertEquals(List.of("0 2 2", rosso + " 2.5 2.5"), sql("select concat(R.id_articoloVariante, ' ', R.quantita, ' ', M.quantitaPrelevata) from RIGA_DOCUMENTO R"
				+ " join DOCUMENTO D on D.id_documento=R.id_documento left join RIGA_DOCUMENTO_P_M M on M.id_rigaDocumento=R.id_rigaDocumento"
				+ " where D.id_clifor=? order by R.id_rigaDocumento", fornitore));

		// The receipt is for customer 1; the generation form's id_cliforListino picks the
		// invoice's customer instead.
		long sc = nuovoDocumento(DOC, scontrino, 1);
		rigaArticolo(sc, 0, "2", "10", "");
		String cassa = page(DOC + "?cmd=md&id_documento=" + sc);
		// The till page's form with the generate button is posted, with the customer and the
		// invoice type changed.
		assertTrue(page(DOC, form(cassa, "value=\"generaDocumentoDaScontrino\"", "id_cliforListino", "" + cliente, "flgEmettiFatturaScontrino", "" + ft))
				.contains("Documento generata correttamente"));
		// The invoice row keeps quantity 2 and price 10 for the chosen customer, and the receipt's
		// row is marked as taken (flgRigaPrelevata 1).
		assertEquals(List.of(cliente + " 2 10 1"), sql("select concat(D.id_clifor, ' ', R.quantita, ' ', R.imponibile, ' ', P.flgRigaPrelevata) from RIGA_DOCUMENTO R"
				+ " join DOCUMENTO D on D.id_documento=R.id_documento join RIGA_DOCUMENTO P on P.id_rigaDocumento=R.id_rigaDocumentoPadre where R.id_documentoPadre=?", sc));

		long o = nuovoDocumento(DOC, ordine, cliente);
		rigaArticolo(o, 0, "1", "30", "");
		rigaArticolo(o, blu, "2", "5", "");
		// flgTipoCreazione 1 gives one row of the order's total, 1×30 + 2×5 = 40.00, described
		// with the order's number.
		page(DOC, form(page(DOC + "?cmd=md&id_documento=" + o), "value=\"generaDocumento\"", "flgEmettiFatturaScontrino", "" + ft, "flgTipoCreazione", "1"));
		String numero = sql("select progDocumento from DOCUMENTO where id_documento=?", o).get(0);
		assertEquals(List.of(ft + " " + cliente + " 40.00"), sql("select concat(D.id_tipoDocumento, ' ', D.id_clifor, ' ', round(R.imponibile, 2)) from RIGA_DOCUMENTO R"
				+ " join DOCUMENTO D on D.id_documento=R.id_documento where R.id_documentoPadre=? and R.descrizioneRiga like ?", o, "Ns. documento % " + numero + "/%"));

		long o2 = nuovoDocumento(DOC, ordine, cliente);
		rigaArticolo(o2, 0, "1", "7", "");
		// The creaDocFigliS link is taken from the document's page and "&amp;" unescaped before it
		// is requested.
		String figli = page(DOC + "?" + find("href=\"[^\"?]*\\?(cmd=creaDocFigliS&amp;id_documento=" + o2 + ")\"", page(DOC + "?cmd=md&id_documento=" + o2)).replace("&amp;", "&"));
		page(DOC, form(figli, "id=\"creaDocFigli\""));
		// The child invoice holds the order's single row of 7 for the customer.
		assertEquals(List.of(ft + " " + cliente + " 7"), sql("select concat(D.id_tipoDocumento, ' ', D.id_clifor, ' ', R.imponibile) from RIGA_DOCUMENTO R"
				+ " join DOCUMENTO D on D.id_documento=R.id_documento where R.id_documentoPadre=?", o2));
	}

	/**
	 * Receipts' SIM serials get an SMS in the queue; the customers of the invoices go to a mailing list, get their invoices by
	 * mail, and the shipping notice of the order an invoice comes from.
	 */
	@Test
	void messagesReachTheQueueAndTheMailServer() throws Exception {
		login();
		// The current value is kept so finally can restore it.
		List<String> cassa = sql("select numero from PARM where codice='ID_DOC_CASSA'");
		parm("ID_DOC_CASSA", "", scontrino);
		try {
			// "39" followed by eight digits from nanoTime, used as the receipt row's serial.
			String sim = "39" + String.format("%08d", System.nanoTime() % 100000000);
			rigaArticolo(nuovoDocumento(DOC, scontrino, 1), 0, "1", "10", sim);
			// "+" decodes to a space, so the message counts as empty and is refused.
			assertTrue(page(DOC + "?cmd=creaCodaSms&testoMessaggio=+").contains("Testo del messaggio vuoto"));
			assertTrue(page(DOC + "?cmd=creaCodaSms&testoMessaggio=Ricarica+" + n).contains("Messaggi creati"));
			// One queue row of flgTipo 2 with the message is expected for that serial.
			assertEquals(List.of("2 Ricarica " + n), sql("select concat(flgTipo, ' ', testoMessaggio) from CODA_MESSAGGI where cellulare=?", sim));
		} finally {
			if (cassa.isEmpty())
				sql("delete from PARM where codice='ID_DOC_CASSA'");
			else
				sql("update PARM set numero=? where codice='ID_DOC_CASSA'", cassa.get(0));
		}

		String eMail = sql("select eMail from CLIFOR where id_clifor=?", cliente).get(0);
		long fattura = nuovoDocumento(DOC, ft, cliente);
		riga(fattura, "Punte", "1", "12", iva);
		String lista = page(DOC + "?cmd=search&id_tipoDocumento=" + ft);
		// The creaElencoMail link comes from the search page of invoices; its page links a .txt
		// file two levels up.
		String elenco = find("href=\"[^\"?]*\\?(cmd=creaElencoMail[^\"]*)\"", lista).replace("&amp;", "&");
		String link = find("href='\\.\\./\\.\\./([^']+\\.txt)'", page(DOC + "?" + elenco));
		// The file holds the customer's e-mail alone on one line; "\r" is removed to compare.
		assertEquals(eMail + "\n", page("/" + link).replace("\r", ""));

		String sent = "";
		for (int i = 0; i < 100 && !sent.contains("Mail inviata con successo"); i++, Thread.sleep(100)) // one mailing thread at a time
			sent = page(DOC, form(lista, "id=\"mailClifor\"", "testoAgg", "Auguri"));
		assertTrue(mailTo(eMail, "Spedizione documenti"), "invoices mailed to " + eMail);
		List<String> marcata = List.of();
		for (int i = 0; i < 50 && !marcata.equals(List.of("1")); i++, Thread.sleep(100)) // the thread marks the invoice after the send
			marcata = sql("select tmstInvioMail is not null from DOCUMENTO where id_documento=?", fattura);
		assertEquals(List.of("1"), marcata);

		long o = nuovoDocumento(DOC, ordine, cliente);
		rigaArticolo(o, 0, "1", "30", "");
		// Asked on the order itself, the notice is refused with that message.
		assertTrue(page(DOC + "?cmd=inviaSpedizioneAvvenuta&id_documento=" + o).contains("non ha un ordine allegato"));
		page(DOC, "cmd", "generaDocumento", "id_documento", "" + o, "flgEmettiFatturaScontrino", "" + ft);
		String figlio = sql("select id_documento from RIGA_DOCUMENTO where id_documentoPadre=?", o).get(0);
		// The child invoice gets today's shipping date and one parcel before the notice is asked.
		sql("update DOCUMENTO set dataSpedizione=curdate(), nColli=1 where id_documento=?", figlio);
		assertTrue(page(DOC + "?cmd=inviaSpedizioneAvvenuta&id_documento=" + figlio).contains("Avviso inviato correttamente"));
		assertTrue(mailTo(eMail, "Ordine n."), "shipping notice mailed to " + eMail);
		// The notice's send date must be today.
		assertEquals(List.of("1"), sql("select dataInvioMailSped=curdate() from DOCUMENTO where id_documento=?", figlio));
	}

	/** The links of a document to its children are found by the parent's id or by the child's. */
	@Test
	void linksAreFoundByParentOrChild() throws Exception {
		// Three consecutive ids above 2,000,000,000; altro links to itself, and neither search may
		// return it.
		long padre = 2_000_000_000L + System.nanoTime() % 1_000_000 * 3, figlio = padre + 1, altro = padre + 2;
		sql("insert into DOC_FIGLIO_PADRE (id_documentoPadre, id_documentoFiglio) values (?, ?), (?, ?)", padre, figlio, altro, altro);
		ApplParmFull ap = new ApplParmFull(ApplParm.getDefault());
		// Both classes are searched, each once by parent id and once by child id.
		xDocFiglioPadreCR xByPadre = new xDocFiglioPadreCR(ap), xByFiglio = new xDocFiglioPadreCR(ap);
		xByPadre.setId_documentoPadre(padre);
		xByFiglio.setId_documentoFiglio(figlio);
		DocFiglioPadreCR byPadre = new DocFiglioPadreCR(ap), byFiglio = new DocFiglioPadreCR(ap);
		byPadre.setId_documentoPadre(padre);
		byFiglio.setId_documentoFiglio(figlio);
		List<Vectumerator<?>> found = List.of(new xDocFiglioPadre(ap).findByCR(xByPadre, 0, 0), new xDocFiglioPadre(ap).findByCR(xByFiglio, 0, 0),
				new DocFiglioPadre(ap).findByCR(byPadre, 0, 0), new DocFiglioPadre(ap).findByCR(byFiglio, 0, 0));
		// Each of the four results must be exactly the single pair padre → figlio.
		for (Vectumerator<?> v : found)
			assertEquals(List.of(padre + " " + figlio), v.stream().map(l -> l instanceof DocFiglioPadre d ? d.getId_documentoPadre() + " " + d.getId_documentoFiglio()
					: ((xDocFiglioPadre) l).getId_documentoPadre() + " " + ((xDocFiglioPadre) l).getId_documentoFiglio()).toList());
	}

	/** Each open booking's piece with its serial prints one slip, once. */
	@Test
	void slipsArePrintedOnce() throws Exception {
		login();
		List<String> tipo = sql("select numero from PARM where codice='ID_DOC_PRENOTAZIONE'");
		long slip = tipoDocumento("PS" + n, 4);
		// The slip type is made the booking type the program reads; the old value is restored in
		// finally.
		parm("ID_DOC_PRENOTAZIONE", "", slip);
		try {
			long p = nuovoDocumento(DOC, slip, cliente);
			rigaArticolo(p, 0, "1", "40", "SN" + n);
			sql("update DOCUMENTO set cellDocumento='3471112223' where id_documento=?", p);
			String numero = sql("select progDocumento from DOCUMENTO where id_documento=?", p).get(0);
			// Whitespace in the extracted text is collapsed to single spaces before matching.
			String pdf = pdfText(send(DOC + ".pdf?cmd=print&act=slip").body()).replaceAll("\\s+", " ");
			assertTrue(pdf.contains("Prenotazione n. PS" + n + " " + numero + "/") && pdf.contains("s/n: SN" + n) && pdf.contains("Cell. 3471112223"), pdf);
			// A second print finds no slip, so each slip is printed once.
			assertTrue(pdfText(send(DOC + ".pdf?cmd=print&act=slip").body()).contains("Non ci sono slip da stampare"));
		} finally {
			if (tipo.isEmpty())
				sql("delete from PARM where codice='ID_DOC_PRENOTAZIONE'");
			else
				sql("update PARM set numero=? where codice='ID_DOC_PRENOTAZIONE'", tipo.get(0));
		}
	}

	static String pdfText(byte[] pdf) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		StringBuilder text = new StringBuilder();
		// PDF pages are numbered from 1, and the text of every page is appended in order.
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(p));
		return text.toString();
	}
}
