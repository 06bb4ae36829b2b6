/*
 * Integration tests of weaving, pieces and delivery notes that drive the running admin web pages
 * over HTTP as a logged-in user and check the outcome both in the returned HTML or PDF and with
 * direct SQL on the database. Fixtures such as weavingOrder insert rows straight into the tables,
 * after which the tests post page commands (LavTessitura, RecordPezza, BollaPezza, Documento) and
 * read back rows. Each test logs in as admin first and builds its data under a System.nanoTime
 * tag, so its codes, names and lookups do not collide with rows left by other tests. The database
 * and the admin session of t are the state every test shares.
 */
package it.quamezo;

import static it.quamezo.AdminIT.BASE;
import static it.quamezo.AdminIT.find;
import static it.quamezo.AdminIT.sql;
import static it.quamezo.TexArticoliIT.insert;
import static it.quamezo.TexArticoliIT.one;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Weaving, pieces and what to produce. */
class TexLavIT {

	/**
	 * Page paths of weaving rows (LAV), piece recording in steps (REC) and piece delivery notes
	 * (BOLLA).
	 */
	static final String LAV = "/admin/lav/LavTessitura.abl", REC = "/admin/lav/RecordPezza.abl", BOLLA = "/admin/lav/BollaPezza.abl";

	/**
	 * Supplies the admin session (t.admin), the varargs post helper and the yarn fixture, whose
	 * first two entries the tests use as yarn id and yarn colour id.
	 */
	final TexArticoliIT t = new TexArticoliIT();

	/** A weaving order (typology 200) of a customer with one row of 100 m of a fabric colour, piece codes start..start+98: {id_documento, id_rigaDocumento}. */
	static String[] weavingOrder(String tag, String start) throws Exception {
		// Each call inserts its own typology and document type, so two orders built in one test
		// never share a TIPO_DOCUMENTO row, and a causale set on one order's type leaves the
		// other's alone.
		String tipologia = insert("insert into TIPOLOGIA_DOCUMENTO(codice, descrizione) values (200, 'Tessitura')");
		String tipo = insert("insert into TIPO_DOCUMENTO(codice, descrizione, id_tipologiaDocumento) values ('OT', 'Ordine tessitura', ?)", tipologia);
		String cliente = insert("insert into CLIFOR(cognome) values (?)", "Cli" + tag);
		// The order's riferimento "Rif"+tag and its customer "Cli"+tag come back in the message
		// that confirms a recorded piece.
		String doc = insert("insert into DOCUMENTO(id_tipoDocumento, progDocumento, id_esercizio, dataDocumento, id_clifor, riferimento) values (?, 1, 2026, current_date, ?, ?)", tipo, cliente, "Rif" + tag);
		String tessuto = insert("insert into ARTICOLO_TESSUTO(descrizione) values (?)", tag);
		// The fabric gets one colour row with id_colore 1; later lookups of a fabric's colour read
		// this single row.
		String colore = insert("insert into ARTICOLO_TESSUTO_COLORE(id_articoloTessuto, id_colore) values (?, 1)", tessuto);
		// The row's piece codes run from start+"01" to start+"99"; with start = tag, the code
		// tag+"05" lies inside the range, while "X"+tag+"05" does not and is refused as not found.
		String riga = insert("insert into RIGA_DOCUMENTO(id_documento, descrizioneRiga, id_articoloTessuto, id_articoloTessutoColore, mt, codiceCartellinoStart, codiceCartellinoStop)"
				+ " values (?, ?, ?, ?, 100, ?, ?)", doc, "Tela " + tag, tessuto, colore, start + "01", start + "99");
		return new String[] { doc, riga };
	}

	/**
	 * Changes one field of a weaving row through updateLTSField and returns the page body, so
	 * callers can look for the confirmation text.
	 */
	String set(String doc, String riga, String field, String value) throws Exception {
		return t.post(LAV, "cmd", "updateLTSField", "act", "refresh", "id_documento", doc, "id_rigaDocumento", riga, "fieldName", field, "value", value);
	}

	/**
	 * Reads a row's work state, loom, first pick and last pick joined by spaces; a new row reads
	 * "0 0 0 0", and a finished one reads, for example, "100 7 500 2500".
	 */
	static String stato(String riga) throws Exception {
		return one("select concat(flgStatoLavorazioneRiga, ' ', id_telaio, ' ', colpoInizialeRiga, ' ', colpoFinaleRiga) from RIGA_DOCUMENTO where id_rigaDocumento=?", riga);
	}

	/**
	 * Takes a row from no loom to a loom, then to a first and a last pick, checks the order's pick
	 * total, and shows that undo clears only a row that is not finished.
	 */
	@Test
	void weavingRowsTakeALoomAndTheirPicksAndAnUnfinishedRowIsUndone() throws Exception {
		t.admin.login("admin");
		String tag = "W" + System.nanoTime();
		// Two orders with distinct tags, so their piece codes differ; the second row is later put
		// on the same loom to inherit its starting pick.
		String[] w = weavingOrder(tag, tag), w2 = weavingOrder(tag + "b", tag + "b");
		// Creates the loom through its page and reads the new id from the hidden id_telaio field
		// of the form the save returns.
		String telaio = find("name=\"id_telaio\" value=\"(\\d+)\"", t.post("/admin/tessConfig/Telaio.abl", "cmd", "save", "id_telaio", "0", "descrizione", "L" + tag));
		// A large pageRow keeps the new order on the one list page however many orders the
		// database already holds.
		assertTrue(t.admin.get(LAV + "?cmd=search&pageRow=100000").contains("id_documento=" + w[0] + "\">Apri"));

		// no loom: the first pick is not kept
		set(w[0], w[1], "colpoInizialeRiga", "500");
		// Without a loom the first pick is dropped, and the state stays 0.
		assertEquals("0 0 0 0", stato(w[1]));
		assertTrue(set(w[0], w[1], "id_telaio", telaio).contains("Campo aggiornato correttamente."));
		// Setting the loom alone moves the state to 10 and leaves both picks at 0.
		assertEquals("10 " + telaio + " 0 0", stato(w[1]));
		set(w[0], w[1], "colpoInizialeRiga", "500");
		// With a loom present, the same first pick of 500 is kept, and the state becomes 20.
		assertEquals("20 " + telaio + " 500 0", stato(w[1]));
		// Posted without id_documento or act, the reply is exactly the confirmation text, and the
		// last pick of 2500 finishes the row (state 100).
		assertEquals("Campo aggiornato correttamente.", t.post(LAV, "cmd", "updateLTSField", "id_rigaDocumento", w[1], "fieldName", "colpoFinaleRiga", "value", "2500"));
		assertEquals("100 " + telaio + " 500 2500", stato(w[1]));
		// The order's total is last minus first pick: 2500 - 500 = 2000.
		assertEquals("2000", one("select totaleColpi from DOCUMENTO where id_documento=?", w[0]));
		assertTrue(t.admin.get(LAV + "?cmd=md&act=refresh&id_documento=" + w[0]).contains("colpi 2000"));

		// the loom's next row starts where its last finished row ended; an unfinished row is undone
		assertEquals("2500", t.admin.get(LAV + "?cmd=trovaColpiIniziali&id_telaio=" + telaio));
		set(w2[0], w2[1], "id_telaio", telaio);
		// The second row placed on the loom starts at 2500, the end of the loom's finished row,
		// with state 10.
		assertEquals("10 " + telaio + " 2500 0", stato(w2[1]));
		// Undo on the unfinished second row resets its state, loom and picks to zero.
		t.post(LAV, "cmd", "annullaStatoLavorazione", "id_documento", w2[0], "id_rigaDocumento", w2[1]);
		assertEquals("0 0 0 0", stato(w2[1]));
		// Undo on the finished row (state 100) leaves state, loom and picks unchanged.
		t.post(LAV, "cmd", "annullaStatoLavorazione", "id_documento", w[0], "id_rigaDocumento", w[1]);
		assertEquals("100 " + telaio + " 500 2500", stato(w[1]));
	}

	/** A yarn row added with the weaving order's form carries its yarn and lot: the yarn's movements and its availability by lot show it. */
	@Test
	void aYarnRowOfAWeavingOrderIsSeenInTheYarnsMovementsAndLots() throws Exception {
		t.admin.login("admin");
		String tag = "Y" + System.nanoTime(), doc = weavingOrder(tag, tag)[0];
		String[] y = t.yarn(tag);
		sql("update ARTICOLO_FILATO set id_tipo=? where id_articoloFilato=?", insert("insert into TIPO(flgTipoMagazzino) values (3)"), y[0]); // a yarn kept by lots
		// The inner insert creates the warehouse first; the causale loads into it on arrival
		// (flgCaricoArrivo 1).
		String causale = insert("insert into CAUSALE_MAGAZZINO(descrizione, id_magFisicoArrivo, flgCaricoArrivo) values (?, ?, 1)", tag, insert("insert into MAG_FISICO(descrizione, flgTipo) values (?, 1)", tag));
		// Gives the order's own document type this loading causale; the movement and lot pages
		// checked below read the rows it produces.
		sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=(select id_tipoDocumento from DOCUMENTO where id_documento=?)", causale, doc);
		// The tempered pattern matches from a <form up to the addRigaFilato value without crossing
		// a </form>, so only the form carrying that command is checked for its yarn and lot
		// fields.
		String page = t.admin.get("/admin/contab/Documento.abl?cmd=md&id_documento=" + doc), form = find("<form((?:(?!</form>).)*value=\"addRigaFilato\")", page);
		assertTrue(form.contains("name=\"id_articoloFilato\"") && form.contains("name=\"seriale\""), form);
		form = find("<form((?:(?!</form>).)*value=\"addRigaFilato2\")", page); // the yarn of a fabric row
		assertTrue(form.contains("name=\"id_articoloFilato\"") && form.contains("name=\"seriale2\""), form);
		// TexTaglioIT.doc discards the reply, so the results of both additions are checked only
		// through later pages and SQL.
		TexTaglioIT.doc(t.admin, "cmd", "addRigaFilato", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloFilato", y[0], "id_articoloFilatoColore", y[1], "seriale", "L" + tag, "kgF", "12.5");
		TexTaglioIT.doc(t.admin, "cmd", "addRigaFilato2", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloFilato", y[0], "id_articoloFilatoColore2", y[1], "seriale2", "M" + tag, "kgF2", "3.5");
		String mrd = t.admin.get(TexArticoliIT.FILATO + "?cmd=viewMRD&id_articoloFilato=" + y[0]);
		// The movements page is split at <tr>, and a single row has to hold both the 12.5 kg cell
		// and the yarn and colour ids as adjacent cells.
		assertTrue(List.of(mrd.split("<tr>")).stream().anyMatch(r -> r.contains("<td>12.5</td>") && r.contains("<td>" + y[0] + "</td><td>" + y[1] + "</td>")), mrd);
		assertTrue(t.admin.get("/admin/filato/ArticoloFilatoColore.abl?cmd=dettaglioDisponibilita&id_articoloFilato=" + y[0]).contains("<td>L" + tag + "</td>"));
		// The row from the second form, told apart by its 3.5 kg, keeps its own lot "M"+tag.
		assertEquals(List.of(y[0] + " M" + tag), sql("select concat(id_articoloFilato, ' ', seriale) from RIGA_DOCUMENTO where id_documento=? and kg=3.5", doc));
	}

	/** The cells of cols of each row of a Movimenti page, joined by spaces. */
	static List<String> movimenti(String page, String... cols) {
		// head stays empty until a fragment with cells is seen, so the text before the first <tr>
		// is skipped and the first row with cells becomes the header.
		List<String> head = new ArrayList<>(), out = new ArrayList<>();
		for (String r : find("<table id=\"movimenti\">(.*?)</table>", page).split("<tr>")) {
			// Header and data cells are read alike; each row's cells are matched to header names
			// by position.
			List<String> cells = Pattern.compile("<t[hd]>(.*?)</t[hd]>").matcher(r).results().map(m -> m.group(1)).toList();
			if (head.isEmpty())
				head.addAll(cells);
			else
				out.add(String.join(" ", List.of(cols).stream().map(c -> cells.get(head.indexOf(c))).toList()));
		}
		return out;
	}

	/** Two fabrics and two yarns loaded into a warehouse by weaving orders' rows: each one's Movimenti lists its own colour and quantity only. */
	@Test
	void eachFabricsAndEachYarnsMovementsListTheirOwnColoursAndQuantities() throws Exception {
		t.admin.login("admin");
		// One lot-kept TIPO and, on the next line, one causale serve both fabrics and both yarns,
		// so the only thing telling their movements apart is the article itself.
		String tag = "M" + System.nanoTime(), tipo = insert("insert into TIPO(flgTipoMagazzino) values (3)"); // kept by lots
		String causale = insert("insert into CAUSALE_MAGAZZINO(descrizione, id_magFisicoArrivo, flgCaricoArrivo) values (?, ?, 1)", tag, insert("insert into MAG_FISICO(descrizione, flgTipo) values (?, 1)", tag));
		String[] mt = { "30.5", "7.25" }, kg = { "12.5", "4.25" }, tessuto = new String[2];
		String[][] y = new String[2][];
		for (int i = 0; i < 2; i++) {
			String doc = weavingOrder(tag + i, tag + i)[0];
			// Reads back the fabric that weavingOrder created for this order.
			tessuto[i] = one("select id_articoloTessuto from RIGA_DOCUMENTO where id_documento=?", doc);
			y[i] = t.yarn(tag + i);
			sql("update ARTICOLO_TESSUTO set id_tipo=? where id_articoloTessuto=?", tipo, tessuto[i]);
			sql("update ARTICOLO_FILATO set id_tipo=? where id_articoloFilato=?", tipo, y[i][0]);
			sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=(select id_tipoDocumento from DOCUMENTO where id_documento=?)", causale, doc);
			// The quantities differ per article (30.5 against 7.25 m, 12.5 against 4.25 kg), so a
			// movement listed under the wrong article would show in the compared text.
			TexTaglioIT.doc(t.admin, "cmd", "addRigaTessuto", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloTessuto", tessuto[i], "id_colore", "1", "mtT", mt[i]);
			TexTaglioIT.doc(t.admin, "cmd", "addRigaFilato", "id_documento", doc, "id_rigaDocumento", "0", "id_articoloFilato", y[i][0], "id_articoloFilatoColore", y[i][1], "seriale", "L" + tag, "kgF", kg[i]);
		}
		for (int i = 0; i < 2; i++) {
			// Reads the fabric's single colour row, the one weavingOrder inserted with colour 1.
			String colore = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=?", tessuto[i]);
			// Expects exactly one movement row per fabric, carrying its own colour and metres.
			assertEquals(List.of(tessuto[i] + " " + colore + " " + mt[i]), movimenti(t.admin.get(TexArticoliIT.TESSUTO + "?cmd=viewMRD&id_articoloTessuto=" + tessuto[i]),
					"id_articoloTessuto", "id_articoloTessutoColore", "mt"));
			assertEquals(List.of(y[i][0] + " " + y[i][1] + " " + kg[i]), movimenti(t.admin.get(TexArticoliIT.FILATO + "?cmd=viewMRD&id_articoloFilato=" + y[i][0]),
					"id_articoloFilato", "id_articoloFilatoColore", "kg"));
		}
	}

	/** A delivery note made from two pieces of a customer counts two packages; a third piece without metres is refused, shown, and leaves the note its state. */
	@Test
	void aDeliveryNoteOfTwoPiecesHasTwoPackages() throws Exception {
		t.admin.login("admin");
		String tag = "B" + System.nanoTime();
		weavingOrder(tag, tag);
		// All three pieces go on the pallet tag, with 20 m each.
		for (String n : List.of("01", "02", "03"))
			assertTrue(t.post(REC, "cmd", "step3", "codicePezza", tag + n, "mtPezza", "20", "codicePancale", tag).contains("Pezza " + tag + n + " inserita"));
		// The third piece's metres are zeroed straight in the table, past the recording page, so
		// the note generation meets a piece without metres.
		sql("update LAV_PEZZA set mtPezza=0 where codicePezza=?", tag + "03");
		// The like pattern tag+"0_" matches codes 01 to 03; the ids are joined in code order into
		// the list the note page expects.
		String pezze = one("select group_concat(id_lavPezza order by codicePezza) from LAV_PEZZA where codicePezza like ?", tag + "0_");
		String tipoDdt = insert("insert into TIPO_DOCUMENTO(codice, descrizione, flgClienteFornitore, flgTipoStampa) values ('DDT', 'DDT pezze', 'C', 2)");
		assertTrue(t.post(BOLLA, "cmd", "generaDocumento", "id_lavPezze", pezze, "id_tipoDocumento", tipoDdt, "searchTxt", "").contains("non hai impostato numero colpi o metri"));
		// The refusal still leaves one note of this type, with state 1, two packages and two rows,
		// one per valid piece; one() reads the single group.
		assertEquals("1 2 2", one("select concat(D.flgStato, ' ', D.nColli, ' ', count(*)) from DOCUMENTO D join RIGA_DOCUMENTO R on R.id_documento=D.id_documento where D.id_tipoDocumento=? group by D.id_documento", tipoDdt));
	}

	/** Two delivery notes of pieces of one weaving order, invoiced together from the list: one row bills both pieces' metres, once. */
	@Test
	void twoDeliveryNotesOfAWeavingOrderAreInvoicedTogetherOnce() throws Exception {
		t.admin.login("admin");
		String tag = "F" + System.nanoTime();
		String[] w = weavingOrder(tag, tag);
		String tipoDdt = insert("insert into TIPO_DOCUMENTO(codice, descrizione, flgClienteFornitore, flgTipoStampa) values ('DDT', 'DDT pezze', 'C', 2)");
		// Pieces of 20 and 30 m, each recorded and then sent on its own note of the same type.
		for (String[] p : new String[][] { { "01", "20" }, { "02", "30" } }) {
			assertTrue(t.post(REC, "cmd", "step3", "codicePezza", tag + p[0], "mtPezza", p[1], "codicePancale", "1").contains("Pezza " + tag + p[0] + " inserita"));
			t.post(BOLLA, "cmd", "generaDocumento", "id_lavPezze", one("select id_lavPezza from LAV_PEZZA where codicePezza=?", tag + p[0]), "id_tipoDocumento", tipoDdt, "searchTxt", "");
		}
		String tipoFt = insert("insert into TIPO_DOCUMENTO(codice, descrizione, flgClienteFornitore) values ('FT', 'Fattura tessitura', 'C')");
		// Two rows let invoices take from both the weaving order's type and the note type.
		insert("insert into DOC_PREL(id_tipoDocumentoPrel, id_tipoDocumento) values ((select id_tipoDocumento from DOCUMENTO where id_documento=?), ?), (?, ?)", w[0], tipoFt, tipoDdt, tipoFt);
		sql("update DOCUMENTO set prezzo1000Colpi=2.5, prezzoCatenaAlMt=0.1 where id_documento=?", w[0]);
		// With these DOC_PREL rows and prices, the expected rows are one billing 20 + 30 = 50 m
		// and one for the warp's 50 m, written with a comma decimal.
		TexTaglioIT.doc(t.admin, "cmd", "creaFattureDaDDtTessitura", "id_tipoDocumento", tipoDdt, "id_tipoDocumentoF", tipoFt, "flgTipoGenerazione", "0");
		List<String> righe = sql("select R.descrizioneRiga from RIGA_DOCUMENTO R join DOCUMENTO D on D.id_documento=R.id_documento where D.id_tipoDocumento=? order by R.id_rigaDocumento", tipoFt);
		assertEquals(2, righe.size(), righe.toString());
		assertTrue(righe.get(0).contains("Mt. 50,00") && righe.get(1).contains("Vendita Catena") && righe.get(1).contains("mt. 50,00"), righe.toString());
	}

	/** A yarn row taking from a warehouse is checked against its lot's stock in that warehouse: 12.5 kg loaded, 5 kg taken, 20 kg refused. */
	@Test
	void aYarnRowTakingFromAWarehouseIsCheckedAgainstItsLotsStockThere() throws Exception {
		t.admin.login("admin");
		String tag = "S" + System.nanoTime(), load = weavingOrder(tag, tag)[0], take = weavingOrder(tag + "b", tag + "b")[0];
		String[] y = t.yarn(tag);
		String kg = insert("insert into TIPOLOGIA_ARTICOLO(descrizione, flgUdm) values (?, 2)", tag); // a yarn counted in kg, kept by lots
		// The yarn's TIPO pairs the lot-kept flag with the kg typology above.
		sql("update ARTICOLO_FILATO set id_tipo=? where id_articoloFilato=?", insert("insert into TIPO(flgTipoMagazzino, id_tipologiaArticolo) values (3, ?)", kg), y[0]);
		String mag = insert("insert into MAG_FISICO(descrizione, flgTipo) values (?, 1)", tag);
		// The loading order's type takes into warehouse mag on arrival.
		sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=(select id_tipoDocumento from DOCUMENTO where id_documento=?)",
				insert("insert into CAUSALE_MAGAZZINO(descrizione, id_magFisicoArrivo, flgCaricoArrivo) values (?, ?, 1)", tag, mag), load);
		// The taking order's type issues from the same warehouse on departure, and the next line
		// sets mag as the document's departure warehouse.
		sql("update TIPO_DOCUMENTO set id_causaleMagazzino=? where id_tipoDocumento=(select id_tipoDocumento from DOCUMENTO where id_documento=?)",
				insert("insert into CAUSALE_MAGAZZINO(descrizione, id_magFisicoPartenza, flgScaricoPartenza) values (?, ?, 1)", tag, mag), take);
		sql("update DOCUMENTO set id_magFisicoPartenza=? where id_documento=?", mag, take);
		String d = "/admin/contab/Documento.abl", lot = "L" + tag;
		t.post(d, "cmd", "addRigaFilato", "id_documento", load, "id_rigaDocumento", "0", "id_articoloFilato", y[0], "id_articoloFilatoColore", y[1], "seriale", lot, "kgF", "12.5");
		// 5 kg against the 12.5 kg loaded in lot L+tag is accepted.
		assertFalse(t.post(d, "cmd", "addRigaFilato", "id_documento", take, "id_rigaDocumento", "0", "id_articoloFilato", y[0], "id_articoloFilatoColore", y[1], "seriale", lot, "kgF", "5")
				.contains("non disponibile"));
		// 20 kg exceeds the lot's 12.5 kg there, and the reply carries the refusal message.
		assertTrue(t.post(d, "cmd", "addRigaFilato", "id_documento", take, "id_rigaDocumento", "0", "id_articoloFilato", y[0], "id_articoloFilatoColore", y[1], "seriale", lot, "kgF", "20")
				.contains("Attenzione. Tentativo di utilizzare un articolo non disponibile"));
		// Only the accepted 5 kg row exists as an issue (segnoMov -1) from mag; the refused 20 kg
		// left no row.
		assertEquals(List.of(mag + " 5"), sql("select concat(id_magFisico, ' ', kg) from RIGA_DOCUMENTO where id_documento=? and segnoMov=-1", take));
	}

	/** A customer's user (profile 10) sees the pieces of its own weaving order, not those of another customer's order. */
	@Test
	void customerUserSeesThePiecesOfItsOwnWeavingOrderOnly() throws Exception {
		t.admin.login("admin");
		String tag = "C" + System.nanoTime(), login = "u" + tag;
		String[] own = weavingOrder(tag, tag), other = weavingOrder(tag + "b", tag + "b");
		// One piece on each order, each on a pallet named after its code.
		for (String code : List.of(tag + "01", tag + "b01"))
			assertTrue(t.post(REC, "cmd", "step3", "codicePezza", code, "mtPezza", "20", "codicePancale", code).contains("Pezza " + code + " inserita")); // a pallet of its own
		// The user's customer is copied from the own order, with profile 10 and the password "pw"
		// used for the login below.
		sql("insert into USERS (login, pwd, nome, cognome, eMail, flgValido, flgSuper, id_userProfile, lang, id_clifor)"
				+ " select ?, 'pw', '', '', '', 'S', 0, 10, 'it', id_clifor from DOCUMENTO where id_documento=?", login, own[0]);
		// The finally block deletes the user even when an assertion fails.
		try {
			// A separate AdminIT logs in as the customer user, leaving t.admin logged in as admin.
			AdminIT c = new AdminIT();
			c.post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", login, "pwd", "pw"));
			assertTrue(c.get(LAV + "?cmd=dettaglioPezze&id_documento=" + own[0]).contains("<td>" + tag + "01</td>"));
			assertFalse(c.get(LAV + "?cmd=dettaglioPezze&id_documento=" + other[0]).contains("<td>" + tag + "b01</td>"));
		} finally {
			sql("delete from USERS where login=?", login);
		}
	}

	/**
	 * Records a piece through the three steps, checks that a second recording is refused, edits
	 * the piece, sends it on a delivery note, invoices it, and reads the printed note.
	 */
	@Test
	void aPieceIsRecordedInThreeStepsThenSentWithItsDocumentAndLeavesTheRestToProduce() throws Exception {
		t.admin.login("admin");
		String tag = "P" + System.nanoTime();
		String[] w = weavingOrder(tag, tag);
		String code = tag + "05";
		// A code outside the order's piece range is not found at step 1.
		assertTrue(t.post(REC, "cmd", "step1", "codicePezza", "X" + code).contains("ERRORE! pezza X" + code + " non trovata"));
		assertTrue(t.post(REC, "cmd", "step1", "codicePezza", code).contains("Passo 2"));
		assertTrue(t.post(REC, "cmd", "step2", "codicePezza", code, "mtPezza", "25").contains("Passo 3"));
		assertTrue(t.post(REC, "cmd", "step3", "codicePezza", code, "mtPezza", "25", "codicePancale", "7").contains("Pezza " + code + " inserita per Mt. 25.0 su Tela Rif" + tag + " di Cli" + tag));
		assertTrue(t.post(REC, "cmd", "step3", "codicePezza", code, "mtPezza", "25", "codicePancale", "7").contains("ERRORE! pezza " + code + " gia' registrata")); // once only
		String pezza = one("select id_lavPezza from LAV_PEZZA where codicePezza=?", code);
		// The pallet "7" is stored as "07", and the piece is tied to the order's fabric row.
		assertEquals("25 07 " + w[1], one("select concat(mtPezza, ' ', codicePancale, ' ', id_rigaDocumento) from LAV_PEZZA where id_lavPezza=?", pezza));
		assertEquals("Cli" + tag + " Rif" + tag + " Tela " + tag, t.admin.get(REC + "?cmd=dettaglioDisposizione&codicePezza=" + code).trim());
		assertTrue(t.admin.get(LAV + "?cmd=dettaglioPezze&id_documento=" + w[0]).contains("<td>" + code + "</td>"));

		// the piece note: changed, found, sent with a delivery note, printed
		assertTrue(t.admin.get(BOLLA + "?cmd=mostraPezza&id_lavPezza=" + pezza).contains("Pezza " + code + ": mt 25.0"));
		// The E-suffixed fields edit the piece to 30 m on pallet 08; the note and the invoice then
		// carry 30, not 25.
		t.post(BOLLA, "cmd", "aggiungiPezza", "id_lavPezzaE", pezza, "numColpiE", "0", "mtPezzaE", "30", "codicePancaleE", "08");
		assertTrue(t.admin.get(BOLLA + "?cmd=search&searchTxt=" + code).contains("id_lavPezza=" + pezza + "\">Apri"));
		String tipoDdt = insert("insert into TIPO_DOCUMENTO(codice, descrizione, flgClienteFornitore, flgTipoStampa) values ('DDT', 'DDT pezze', 'C', 2)");
		// the delivery-note types offered: those of no typology (a type's save keeps its typology's code in flgTipologia)
		String tipoT = find("name=\"id_tipoDocumento\" value=\"(\\d+)\"", t.post("/admin/contabConfig/TipoDocumento.abl", "cmd", "save", "id_tipoDocumento", "0", "descrizione", "T" + tag,
				"flgClienteFornitore", "C", "id_tipologiaDocumento", insert("insert into TIPOLOGIA_DOCUMENTO(codice, descrizione) values (200, 'Tessitura')")));
		// Captures the type select of the note search page to see which document types it offers.
		String tipi = find("(<select id=\"id_tipoDocumento\".*?</select>)", t.admin.get(BOLLA + "?cmd=search&searchTxt=" + code));
		assertTrue(tipi.contains("\"" + tipoDdt + "\"") && !tipi.contains("\"" + tipoT + "\""), tipi);
		String page = t.post(BOLLA, "cmd", "generaDocumento", "id_lavPezze", pezza, "id_tipoDocumento", tipoDdt, "searchTxt", code);
		// The piece points at its note's row through id_rigaDocumentoBolla; its document is the
		// note.
		String ddt = one("select R.id_documento from LAV_PEZZA P join RIGA_DOCUMENTO R on R.id_rigaDocumento=P.id_rigaDocumentoBolla where P.id_lavPezza=?", pezza);
		assertTrue(find("(<table id=\"documenti\">.*?</table>)", page).contains("<td>" + ddt + "</td>"));
		// The note has one row, holding the edited 30 m.
		assertEquals(List.of("30"), sql("select mt from RIGA_DOCUMENTO where id_documento=?", ddt));
		// the weaving invoice from the delivery note: the piece's metres at the order's price per 1000 picks
		String tipoFt = insert("insert into TIPO_DOCUMENTO(codice, descrizione, flgClienteFornitore) values ('FT', 'Fattura tessitura', 'C')");
		// One row per source document lets the invoice take from both the weaving order's type and
		// the note's type.
		insert("insert into DOC_PREL(id_tipoDocumentoPrel, id_tipoDocumento) select id_tipoDocumento, ? from DOCUMENTO where id_documento in (?, ?)", tipoFt, w[0], ddt);
		sql("update DOCUMENTO set prezzo1000Colpi=2.5 where id_documento=?", w[0]);
		// The invoice is generated for this note and its customer only.
		TexTaglioIT.doc(t.admin, "cmd", "creaFattureDaDDtTessitura", "id_cliforR", one("select id_clifor from DOCUMENTO where id_documento=?", ddt), "id_documentoR", ddt,
				"id_tipoDocumentoF", tipoFt, "flgTipoGenerazione", "0");
		String ft = one("select R.descrizioneRiga from RIGA_DOCUMENTO R join DOCUMENTO D on D.id_documento=R.id_documento where D.id_tipoDocumento=?", tipoFt);
		assertTrue(ft != null && ft.contains("Mt. 30,00"), ft);

		// Sent raw and read as bytes, since the reply is a PDF rather than HTML.
		HttpResponse<byte[]> pdf = t.admin.http.send(HttpRequest.newBuilder(URI.create(BASE + "/admin/lav/LavPezza.abl?cmd=printDoc&id_documento=" + ddt)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").orElse(""));
		PdfReader reader = new PdfReader(pdf.body());
		StringBuilder text = new StringBuilder();
		// PdfReader counts pages from 1, so the loop runs through getNumberOfPages inclusive.
		for (int p = 1; p <= reader.getNumberOfPages(); p++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(p));
		assertTrue(text.toString().contains("N.: " + code), text.toString());
		// The printed note shows the piece's 30 metres with a comma decimal.
		assertTrue(text.toString().contains("30,00"), text.toString());
	}
}
