/*
 * Integration tests that drive the article admin page over HTTP and check the outcome in the
 * database, in the served pages and on disk. Each test logs in first, then builds its own type and
 * articles under a tag made from System.nanoTime(), so that its rows are told apart from other
 * data. The act helper posts one command for one article, and tipoConListe builds a type whose
 * sub-lists are all enabled. Some tests change a TIPO row or read PARM values straight through SQL
 * to reach a case the page alone does not set up.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The article page: new, save, search, detail, duplicate, delete. */
class ArticoloIT extends ArtBase {

	/** An article saved without a code gets one from its id; it is found, shown, duplicated and deleted. */
	@Test
	void articlePageSavesFindsDuplicatesAndDeletes() throws Exception {
		login();
		// The nanoTime suffix keeps names unique across runs, so the final 'like tag%' count sees
		// only this test's articles.
		String tag = "A" + System.nanoTime();
		long tipo = newTipo(0, tag + "T");
		// The empty codice is what makes the page derive the code from the new id.
		long id = newArticolo(Map.of("nome", tag + " giacca", "id_tipo", "" + tipo, "codice", ""));
		// The code is the id zero-padded to ten digits, so id 42 gives "0000000042", and
		// idTipoSearch holds the type id between colons, giving "0000000042 :7:" for type 7.
		assertEquals(List.of(String.format("%010d", id) + " :" + tipo + ":"), sql("select concat(codice, ' ', idTipoSearch) from ARTICOLO where id_articolo=?", id));
		assertEquals(List.of(tag + " giacca"), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and campo='descrizione' and idTabella=?", id));

		// The price set here is then read back as the base price list's prezzoLA in the form
		// fetched next.
		post(ART, Map.of("cmd", "aggPrezzoVenditaImponibileCR", "id_articoloMod", "" + id, "imponibileNuovo", "80"));
		Map<String, String> form = formFields(get(ART + "?cmd=md&id_articolo=" + id), "bean");
		assertEquals("80.0", form.get("prezzoLA")); // the base price list's row goes with the article's form
		form.put("nome", tag + " giacca");
		form.remove("img1");
		// Posting the whole form back must keep the 80 already stored in the base list row
		// (flgTipoL 99), as the next query checks.
		post(ART, form);
		assertEquals(List.of("80"), sql("select L.prezzoLA from LISTINO_ARTICOLO L join LISTINO B on B.id_listino=L.id_listino and B.flgTipoL=99 where L.id_articolo=?", id));

		String list = get(ART + "?cmd=search&pageRow=100&searchTxt=" + tag);
		assertTrue(list.contains("id_articolo=" + id + "\">Apri"), list);
		assertTrue(get(ART + "?cmd=md&id_articolo=" + id).contains("value=\"" + tag + " giacca\""));

		assertTrue(post(ART, Map.of("cmd", "duplicaArticolo", "id_articolo", "" + id)).contains("Articolo duplicato"));
		// A duplicate takes the source name plus " -copia-", which is how its id is found without
		// knowing what the page returned.
		String dup = sql("select id_articolo from ARTICOLO where nome=?", tag + " giacca -copia-").get(0);
		for (String a : new String[] { dup, "" + id })
			post(ART, Map.of("cmd", "delete", "id_articolo", a));
		// Zero rows under the tag proves that both the duplicate and the original were deleted.
		assertEquals(List.of("0"), sql("select count(*) from ARTICOLO where nome like ?", tag + "%"));
	}

	/**
	 * Posts one command of the article page for one article and returns the answer page. The map
	 * is copied into a HashMap because Map.of is immutable. act is added only when it is not null.
	 * kv is read as key, value pairs, and an odd count throws ArrayIndexOutOfBoundsException. A
	 * pair may also overwrite cmd or id_articolo.
	 */
	String act(long art, String cmd, String act, String... kv) throws Exception {
		Map<String, String> m = new java.util.HashMap<>(Map.of("cmd", cmd, "id_articolo", "" + art));
		if (act != null)
			m.put("act", act);
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return post(ART, m);
	}

	/** A type that shows the accessories, attachments, revaluations, components and sizes (of a size type with two sizes). */
	long tipoConListe(String tag) throws Exception {
		// The size type is given its two sizes through the size config page, and the TIPO update
		// then links it and turns on each sub-list flag.
		long tipo = newTipo(0, tag + "T"), tt = insert("insert into TIPO_TAGLIA (descrizione) values (?)", tag);
		for (String t : new String[] { "S", "M" })
			post("/admin/artConfig/Taglia.abl", Map.of("cmd", "save", "id_taglia", "0", "id_tipoTaglia", "" + tt, "descrizione_it", t));
		sql("update TIPO set flgAccessori=1, flgAllegati=1, flgRivalutazioni=1, flgComponenti=1, flgUsaTaglia=2, id_tipoTaglia=? where id_tipo=?", tt, tipo);
		return tipo;
	}

	/** Each sub-list of the article page gets a row and loses it again. */
	@Test
	void subListsAddAndRemoveTheirRows() throws Exception {
		login();
		String tag = "L" + System.nanoTime();
		long tipo = tipoConListe(tag), a = newArticolo(Map.of("nome", tag + "A", "id_tipo", "" + tipo)),
				b = newArticolo(Map.of("nome", tag + "B", "id_tipo", "" + tipo)), c = newArticolo(Map.of("nome", tag + "C", "id_tipo", "" + tipo));
		long forn = insert("insert into CLIFOR (cognome) values (?)", tag), car = insert("insert into CARATTERISTICA (descrizione_it) values (?)", tag);

		// Each "addRows" call names its sub-list action in act, with the row's fields as further
		// pairs.
		act(a, "addRows", "addAcce", "id_articoloAssociato", "" + b);
		String acc = sql("select id_accessorio from ACCESSORIO where id_articolo=? and id_articoloAssociato=?", a, b).get(0);
		assertTrue(get(ART + "?cmd=md&id_articolo=" + a).contains("name=\"id_accessorio\" value=\"" + acc + "\""));
		// copyAcce copies a's accessories onto c, so c ends up associated with b, the only
		// accessory of a.
		act(c, "addRows", "copyAcce", "id_articoloAssociato", "" + a);
		assertEquals(List.of("" + b), sql("select id_articoloAssociato from ACCESSORIO where id_articolo=?", c));
		act(a, "addRows", "delAcce", "id_accessorio", acc);

		// One size row is created for each size of the type, so S and M give two rows. One is
		// deleted below, and one is expected at the end.
		act(a, "addTaglie", null);
		List<String> taglie = sql("select id_articoloTaglia from ARTICOLO_TAGLIA where id_articolo=?", a);
		assertEquals(2, taglie.size());
		act(a, "addRows", "delArticoloTaglia", "id_articoloTaglia", taglie.get(0));

		// The cost is sent with a decimal comma and stored as 12.5, which is what the lookup
		// filters on.
		act(a, "addRows", "addFornitore", "id_clifor", "" + forn, "codiceFornitore", tag, "costo", "12,5");
		String af = sql("select id_articoloFornitore from ARTICOLO_FORNITORE where id_articolo=? and costo=12.5 and codiceFornitore=?", a, tag).get(0);
		// Sending the existing id_articoloFornitore updates that row instead of adding one, so the
		// same id now reads 15.
		act(a, "addRows", "addFornitore", "id_articoloFornitore", af, "id_clifor", "" + forn, "codiceFornitore", tag, "costo", "15");
		assertEquals(List.of("15"), sql("select costo from ARTICOLO_FORNITORE where id_articoloFornitore=?", af));
		act(a, "addRows", "delFornitore", "id_articoloFornitore", af);

		act(a, "addRows", "addCaratteristica", "id_caratteristica", "" + car, "valS", "rosso");
		assertEquals(List.of("rosso"), sql("select valS from CARATTERISTICA_ARTICOLO where id_articolo=?", a));
		// caricaCarattArti copies the source article's characteristics, so b gets car without
		// adding it itself.
		act(b, "caricaCarattArti", null, "id_articoloSource", "" + a);
		assertEquals(List.of("" + car), sql("select id_caratteristica from CARATTERISTICA_ARTICOLO where id_articolo=?", b));
		act(a, "addRows", "delCaratteristica", "id_caratteristica", "" + car);

		act(a, "addRows", "addRivalutazione", "imponibileRivalutazione", "50");
		act(a, "addRows", "delRivalutazione", "id_rivalutazione", sql("select id_rivalutazione from RIVALUTAZIONE where id_articolo=?", a).get(0));
		act(a, "addRows", "addArticoloComponente", "id_componente", "1", "perc", "80");
		String comp = sql("select id_articoloComponente from ARTICOLO_COMPONENTE where id_articolo=?", a).get(0);
		Map<String, String> aac = formFields(get(ART + "?cmd=md&id_articolo=" + a), "articoliComponentiAdd");
		// Map.replace returns the old value, or null when the key is missing, so this both sets
		// the component article to c and asserts that the form has such a field.
		assertNotNull(aac.replace("id_articoloComponente", "" + c), aac.toString()); // the component article, as the page's form names it
		String page = post(ART, aac);
		assertEquals(List.of("" + c), sql("select id_articoloComponente from ARTICOLO_ARTICOLO_COMPONENTE where id_articolo=?", a));
		// The page returned by the post still lists the component row comp in its components
		// table.
		assertTrue(find("<table id=\"componenti\">(.*?)</table>", page).contains("name=\"id_articoloComponente\" value=\"" + comp + "\""), page);
		act(a, "delArticoloComponente", null, "id_articoloArticoloComponente", sql("select id_articoloArticoloComponente from ARTICOLO_ARTICOLO_COMPONENTE where id_articolo=?", a).get(0));
		act(a, "addRows", "delArticoloComponente", "id_articoloComponente", comp);
		act(a, "addArticoloNazione", null, "id_nazione", "1", "costoSpedizioneAN", "9");
		act(a, "delArticoloNazione", null, "id_articoloNazione", sql("select id_articoloNazione from ARTICOLO_NAZIONE where id_articolo=?", a).get(0));
		act(a, "addProgettista", null, "id_progettista", "" + forn, "percProvvigione", "5");
		act(a, "delProgettista", null, "id_articoloProgettista", sql("select id_articoloProgettista from ARTICOLO_PROGETTISTA where id_articolo=?", a).get(0));
		act(a, "addKit", null, "id_articoloSecondario", "" + b);
		act(a, "delKit", null, "id_kit", sql("select id_kit from KIT where id_articolo=?", a).get(0));
		// Nine sub-tables must hold no row of a. ARTICOLO_TAGLIA is left out because one size row
		// is kept on purpose. The table name is passed as the assertion message, so a failure
		// names the table.
		for (String t : new String[] { "ACCESSORIO", "ARTICOLO_FORNITORE", "CARATTERISTICA_ARTICOLO", "RIVALUTAZIONE", "ARTICOLO_COMPONENTE", "ARTICOLO_NAZIONE",
				"ARTICOLO_PROGETTISTA", "KIT", "ARTICOLO_ARTICOLO_COMPONENTE" })
			assertEquals(List.of("0"), sql("select count(*) from " + t + " where id_articolo=?", a), t);
		assertEquals(1, sql("select id_articoloTaglia from ARTICOLO_TAGLIA where id_articolo=?", a).size());

		// a is never marked as used here, so the purchase of a used article is refused with this
		// message.
		String err = act(a, "addAcquistoUsato", null, "id_fornitore", "" + forn, "importo", "30", "dataDocumento", "01/12/2026");
		assertTrue(err.contains("articoli non usati"), err);
	}

	/** A price-list row: shown, priced, removed. */
	@Test
	void priceListRowIsShownPricedAndRemoved() throws Exception {
		login();
		String tag = "P" + System.nanoTime();
		// flgTipoL 0 makes this an ordinary price list, unlike the base list with 99 checked in
		// the first test.
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + newTipo(0, tag))), l = insert("insert into LISTINO (descrizione, flgTipoL) values (?, 0)", tag);
		act(a, "addRows", "addListinoArticolo", "id_listino", "" + l, "prezzoLA", "80");
		assertEquals(List.of("80"), sql("select prezzoLA from LISTINO_ARTICOLO where id_articolo=? and id_listino=?", a, l));
		// listinoArticoloMostra returns the row's editor, with the stored price shown as 80.0.
		assertTrue(act(a, "listinoArticoloMostra", null, "id_listino", "" + l).contains("name=\"_prezzoLA\" value=\"80.0\""));
		// "95,5" with a comma is stored as 95.5, and the percentage is saved beside it.
		act(a, "listinoSalvaPrezzo", null, "id_listino", "" + l, "_prezzoLA", "95,5", "_percLA", "10");
		assertEquals(List.of("95.5 10"), sql("select concat(prezzoLA, ' ', percLA) from LISTINO_ARTICOLO where id_articolo=? and id_listino=?", a, l));
		act(a, "listinoArticoloCancella", null, "id_listino", "" + l);
		// After listinoArticoloCancella removes the row, it is added again so that deleting by row
		// id is also covered. The final count of 0 covers that path.
		act(a, "addRows", "addListinoArticolo", "id_listino", "" + l, "prezzoLA", "70");
		act(a, "addRows", "delListinoArticolo", "id_listinoArticolo", sql("select id_listinoArticolo from LISTINO_ARTICOLO where id_articolo=? and id_listino=?", a, l).get(0));
		assertEquals(List.of("0"), sql("select count(*) from LISTINO_ARTICOLO where id_articolo=? and id_listino=?", a, l));
	}

	/** An attachment is stored under the docBase and served back to the logged user and to everyone; then removed. One of a page type is refused. */
	@Test
	void attachmentIsStoredServedAndRemoved() throws Exception {
		login();
		String tag = "G" + System.nanoTime();
		long tipo = newTipo(0, tag);
		sql("update TIPO set flgAllegati=1 where id_tipo=?", tipo);
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + tipo));
		byte[] data = ("scheda " + tag).getBytes();
		// The file input's name is read from the page and not written here, so the upload goes to
		// the field the page expects.
		String file = find("id=\"allegatoAdd\".*?type=\"file\" name=\"([^\"]*)\"", get(ART + "?cmd=md&id_articolo=" + a)); // the page's file field
		postFile(ART, Map.of("cmd", "addAllegato", "id_articolo", "" + a, "id_tipoAllegatoArticolo", "0"), file, tag + ".txt", data);
		String id = sql("select id_allegatoArticolo from ALLEGATO_ARTICOLO where id_articolo=? and nomeFile=?", a, tag + ".txt").get(0);
		// Read back through the logged-in session.
		assertArrayEquals(data, getBytes("/_attach/_art/f?id=" + id));
		// A new HttpClient carries none of the session's cookies, so this checks the public path
		// /_a serves the same bytes.
		assertArrayEquals(data, java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(BASE + "/_a/_art/f?id=" + id)).build(),
				java.net.http.HttpResponse.BodyHandlers.ofByteArray()).body());
		// under the folder ART_ATTACH_PATH, not among the pages served as they are
		File f = new File(System.getProperty("docBase", "src/main/webapp/") + sql("select testo from PARM where codice='ART_ATTACH_PATH'").get(0), a + "_" + tag + ".txt");
		// The stored name is the article id, an underscore, then the uploaded name, for example
		// 17_G123.txt.
		assertTrue(f.isFile());
		// The same name straight under the site root must give 404.
		assertEquals(404, java.net.http.HttpClient.newHttpClient().send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(BASE + "/" + a + "_" + tag + ".txt")).build(),
				java.net.http.HttpResponse.BodyHandlers.discarding()).statusCode());
		// Deleting the attachment also removes its file.
		act(a, "delAllegato", null, "id_allegatoArticolo", id);
		assertFalse(f.exists());
		assertEquals(List.of("0"), sql("select count(*) from ALLEGATO_ARTICOLO where id_articolo=?", a));
		// one of a page type is stored neither in the served temporary folder nor among the attachments
		postFile(ART, Map.of("cmd", "addAllegato", "id_articolo", "" + a, "id_tipoAllegatoArticolo", "0"), "fileNameOnServer_1", tag + ".jsp", data);
		assertEquals(List.of("0"), sql("select count(*) from ALLEGATO_ARTICOLO where id_articolo=?", a));
		assertFalse(new File(System.getProperty("docBase", "src/main/webapp/") + sql("select testo from PARM where codice='PATH_TMP'").get(0), tag + ".jsp").exists());
		assertFalse(new File(f.getParentFile(), a + "_" + tag + ".jsp").exists());
	}

	/** The characteristics of the article's type (and of its parents) are loaded into it; a list characteristic answers its values as JSON. */
	@Test
	void characteristicsComeFromTheTypeAndListValuesAsJson() throws Exception {
		login();
		String tag = "H" + System.nanoTime();
		// The child type is made under padre, and the characteristic is linked only to padre, so
		// loading it into a proves that the parents' characteristics are included.
		long padre = newTipo(0, tag + "P"), tipo = newTipo(padre, tag + "F");
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + tipo));
		post("/admin/artConfig/Caratteristica.abl", Map.of("cmd", "save", "id_caratteristica", "0", "descrizione_it", tag, "flgTipoVal", "6"));
		// The new characteristic's id is found through its description text in DESC_TXT_LANG.
		String car = sql("select idTabella from DESC_TXT_LANG where tabella='CARATTERISTICA' and descrizione=?", tag).get(0);
		post("/admin/artConfig/Lista.abl", Map.of("cmd", "save", "id_lista", "0", "id_caratteristica", car, "valore_it", "Lana"));
		post("/admin/artConfig/Caratteristica.abl", Map.of("cmd", "addRows", "act", "addTipo", "id_caratteristica", car, "id_tipo", "" + padre));

		assertTrue(act(a, "caricaCarattTipo", null).contains("caratteristiche caricate"));
		assertEquals(List.of(car), sql("select id_caratteristica from CARATTERISTICA_ARTICOLO where id_articolo=?", a));
		String json = get(ART + "?cmd=fetchCaratteristica&lang=it&id_caratteristica=" + car);
		String lista = sql("select id_lista from LISTA where id_caratteristica=?", car).get(0);
		// JSONObject.similar compares keys and values regardless of order. The raw JSON is the
		// failure message.
		assertEquals(new org.json.JSONObject(Map.of("flgTipoVal", "6", "select", "<option value='" + lista + "'>Lana</option>")).similar(new org.json.JSONObject(json)), true, json);
	}

	/** The fabrics of an article without variant: saved with no variant or colour (NULL, not 0), listed on its page; the main one moves. */
	@Test
	void fabricRowsHaveNoVariantAndOneMainRow() throws Exception {
		login();
		String tag = "F" + System.nanoTime();
		long tipo = newTipo(0, tag);
		// The type is given a new TIPOLOGIA_ARTICOLO row with flgAFT 3, which makes the fabric
		// commands apply to its articles.
		sql("update TIPO set id_tipologiaArticolo=? where id_tipo=?", insert("insert into TIPOLOGIA_ARTICOLO (descrizione, flgAFT) values (?, 3)", tag), tipo);
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + tipo));
		long t1 = insert("insert into ARTICOLO_TESSUTO (descrizione) values (?)", tag + "1"), t2 = insert("insert into ARTICOLO_TESSUTO (descrizione) values (?)", tag + "2");
		act(a, "addTessutoConfezione", null, "id_articoloTessuto", "" + t1);
		// The first fabric added becomes the main one (flag 1), and the second gets 0.
		String page = act(a, "addTessutoConfezione", null, "id_articoloTessuto", "" + t2);
		// The query keeps only rows whose variant and colour are NULL. concat_ws skips NULL, so a
		// row whose flag is NULL reads as the bare id.
		String q = "select concat_ws(' ', id_articoloTessuto, flgPrincipale) from ARTICOLO_ARTICOLO_TESSUTO where id_articolo=? and id_articoloVariante is null and id_articoloTessutoColore is null order by id_articoloTessuto";
		assertEquals(List.of(t1 + " 1", t2 + " 0"), sql(q, a));
		String r2 = sql("select id_articoloArticoloTessuto from ARTICOLO_ARTICOLO_TESSUTO where id_articoloTessuto=?", t2).get(0);
		assertTrue(page.contains("name=\"id_articoloArticoloTessuto\" value=\"" + r2 + "\""), page);
		act(a, "impostaTessutoPrincipale", null, "id_articoloArticoloTessuto", r2);
		// After r2 becomes main, t1's row reads "t1" with no flag, for example "15" in place of
		// "15 0", because concat_ws dropped its NULL.
		assertEquals(List.of("" + t1, t2 + " 1"), sql(q, a)); // the other row's flag cleared to NULL
	}
}
