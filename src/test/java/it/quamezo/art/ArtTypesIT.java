package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The type tree, brands, characteristics, size tables and sizes through their admin pages. */
class ArtTypesIT extends ArtBase {

	/** New types under a parent, a move under another, a flag, the JSON save and the alphabetical order. */
	@Test
	void typeTreeSavesMovesFlagsAndOrders() throws Exception {
		login();
		String tag = "T" + System.nanoTime();
		long a = newTipo(0, tag + "A"), b = newTipo(0, tag + "B"), c = newTipo(a, tag + "Zeta");
		assertTrue(get(TIPO + "?cmd=search&id_tipoPadre=" + a).contains(tag + "Zeta"));
		assertEquals(List.of(a + " 1 :" + a + ":" + c + ":"), sql("select concat(id_tipoPadre, ' ', livello, ' ', indici) from TIPO where id_tipo=?", c));

		post(TIPO, Map.of("cmd", "save", "act", "save", "id_tipo", "" + c, "id_tipoPadre", "" + b));
		assertEquals(List.of(b + " :" + b + ":" + c + ":"), sql("select concat(id_tipoPadre, ' ', indici) from TIPO where id_tipo=?", c));
		assertFalse(get(TIPO + "?cmd=search&id_tipoPadre=" + a).contains(tag + "Zeta"));

		String json = post(TIPO, Map.of("cmd", "save", "act", "saveJson", "sw", "1", "id_tipo", "" + c, "descrizione", tag + "Yota"));
		assertTrue(json.startsWith("{") && json.contains("\"status\":true") && json.contains("\"id\":\"" + c + "\""), json);
		long d = newTipo(b, tag + "Alfa");
		assertEquals(List.of("" + c, "" + d), sql("select id_tipo from TIPO where id_tipoPadre=? order by ordine", b));
		get(TIPO + "?cmd=ordinaAlfabetico");
		assertEquals(List.of("" + d, "" + c), sql("select id_tipo from TIPO where id_tipoPadre=? order by ordine", b));
		assertTrue(get(TIPO + "?cmd=cambiaFlg&flg=flgNascondi&id_tipo=" + c).contains("Aggiornamento Effettuato"));
		assertEquals(List.of("1"), sql("select flgNascondi from TIPO where id_tipo=?", c));

		post(TIPO, Map.of("cmd", "delete", "act", "del", "id_tipo", "" + b));
		assertEquals(List.of("0"), sql("select count(*) from TIPO where id_tipo in (?, ?, ?)", b, c, d));
		post(TIPO, Map.of("cmd", "delete", "act", "del", "id_tipo", "" + a));
	}

	/** A type is not moved under one of its own children: the save is refused and the type keeps its place. */
	@Test
	void typeIsNotMovedUnderItsOwnChild() throws Exception {
		login();
		String tag = "C" + System.nanoTime();
		long a = newTipo(0, tag + "A"), b = newTipo(a, tag + "B");
		assertTrue(post(TIPO, Map.of("cmd", "save", "act", "save", "id_tipo", "" + a, "id_tipoPadre", "" + b)).contains("Legame circolare"));
		assertEquals(List.of("0"), sql("select id_tipoPadre from TIPO where id_tipo=?", a));
		post(TIPO, Map.of("cmd", "delete", "act", "del", "id_tipo", "" + a));
	}

	/** The types' index thread (types of an article type): a type's tag from its articles (an offer), a type without articles hidden from the web. */
	@Test
	void indexThreadTagsTypesAndHidesEmptyOnes() throws Exception {
		login();
		String tag = "I" + System.nanoTime();
		long tipologia = insert("insert into TIPOLOGIA_ARTICOLO (descrizione) values (?)", tag), pieno = newTipo(0, tag + "P"), vuoto = newTipo(0, tag + "V");
		sql("update TIPO set id_tipologiaArticolo=? where id_tipo in (?, ?)", tipologia, pieno, vuoto);
		sql("update ARTICOLO set flgStockOfferte=1 where id_articolo=?", newArticolo(Map.of("nome", tag, "id_tipo", "" + pieno)));
		assertTrue(post(TIPO, Map.of("cmd", "indici", "flgRicalcolaTag", "1")).contains("ThreadCalcolaIndici avviato"));
		String q = "select concat(id_tipo, ' ', ifnull(tag, ''), ' ', flgEscludiWeb) from TIPO where id_tipo in (?, ?) order by id_tipo";
		List<String> expected = List.of(pieno + " ,OFFERTA 0", vuoto + "  1");
		for (int i = 0; i < 50 && !expected.equals(sql(q, pieno, vuoto)); i++)
			Thread.sleep(200); // a thread runs over the types
		assertEquals(expected, sql(q, pieno, vuoto));
	}

	/** A brand saved with its image (stored under the docBase); its type index lists the types (and parents) of its articles. */
	@Test
	void brandKeepsItsImageAndIndexesItsTypes() throws Exception {
		login();
		String tag = "M" + System.nanoTime();
		String page = postFile("/admin/artConfig/Marca.abl", Map.of("cmd", "save", "id_marca", "0", "descrizione", tag), "img1", "logo.png", new byte[] { 1, 2, 3 });
		String id = find("name=\"id_marca\" value=\"(\\d+)\"", page);
		String tmst = sql("select imgTmst from MARCA where id_marca=?", id).get(0);
		assertNotNull(tmst);
		assertTrue(new File(System.getProperty("docBase", "src/main/webapp/") + "_img/_imgMarca/" + id + "_" + tmst + "_1.jpg").isFile());
		long padre = newTipo(0, tag + "P"), tipo = newTipo(padre, tag + "F");
		newArticolo(Map.of("nome", tag, "id_tipo", "" + tipo, "id_marca", id));
		page = post("/admin/artConfig/Marca.abl", Map.of("cmd", "aggiornaIndiciTipo", "id_marca", id));
		assertTrue(page.contains("Indicizzazione Marche"), page);
		String q = "select indiciTipo from MARCA where id_marca=?";
		List<String> expected = List.of(":" + padre + ":" + tipo + ":", ":" + tipo + ":" + padre + ":"); // the ids in the order of a hash set
		for (int i = 0; i < 50 && !expected.contains(String.valueOf(sql(q, id).get(0))); i++)
			Thread.sleep(200); // a thread indexes the brands
		assertTrue(expected.contains(String.valueOf(sql(q, id).get(0))), sql(q, id).toString());
		assertTrue(post("/admin/artConfig/Marca.abl", Map.of("cmd", "aggiornaIndiciTipo", "id_marca", "0")).contains("Marca non selezionata"));
	}

	/** The brands' full index empties the brand list of a type that no brand's articles reach any more. */
	@Test
	void brandIndexEmptiesTypesNoBrandReaches() throws Exception {
		login();
		String tag = "N" + System.nanoTime();
		long tipo = newTipo(0, tag), marca = insert("insert into MARCA (descrizione) values (?)", tag);
		sql("update TIPO set id_marche=? where id_tipo=?", ":" + marca + ":", tipo); // left by an earlier run, the brand has no article now
		for (int i = 0; i < 100 && !post("/admin/artConfig/Marca.abl", Map.of("cmd", "aggiornaIndiciTipoAll")).contains("Marche Avviato"); i++)
			Thread.sleep(200); // one indexing thread at a time
		String q = "select ifnull(id_marche, '') from TIPO where id_tipo=?";
		for (int i = 0; i < 50 && !sql(q, tipo).equals(List.of("")); i++)
			Thread.sleep(200); // a thread indexes the brands, then the types
		assertEquals(List.of(""), sql(q, tipo));
		for (int i = 0; i < 100 && !sql("select count(*) from STATUS_MSG where tag like 'INDICIZZAZIONE MARCHE%'").equals(List.of("0")); i++)
			Thread.sleep(200); // the thread ends (its message goes) before another indexing starts
	}

	/** A characteristic gets a type (addTipo), shows it, and loses it (delTipo). */
	@Test
	void characteristicAddsAndRemovesItsTypes() throws Exception {
		login();
		long t = newTipo(0, "C" + System.nanoTime());
		String url = "/admin/artConfig/Caratteristica.abl";
		post(url, Map.of("cmd", "save", "id_caratteristica", "0", "descrizione_it", "Peso"));
		String id = sql("select max(idTabella) from DESC_TXT_LANG where tabella='CARATTERISTICA' and descrizione='Peso'").get(0);
		assertTrue(post(url, Map.of("cmd", "addRows", "act", "addTipo", "id_caratteristica", id, "id_tipo", "" + t)).contains("<td>" + t + "</td>"));
		post(url, Map.of("cmd", "addTipo", "id_caratteristica", id, "id_tipo", "" + t));
		assertEquals(List.of("1"), sql("select count(*) from C_TIPO where id_caratteristica=? and id_tipo=?", id, t));
		assertFalse(post(url, Map.of("cmd", "addRows", "act", "delTipo", "id_caratteristica", id, "id_tipo", "" + t)).contains("<td>" + t + "</td>"));
		assertEquals(List.of("0"), sql("select count(*) from C_TIPO where id_caratteristica=?", id));
		post(TIPO, Map.of("cmd", "delete", "act", "del", "id_tipo", "" + t));
	}

	/** A size table (multipart form) gets measures, moves one up, removes one; sizes are numbered in order. */
	@Test
	void sizeTableKeepsOrderedMeasuresAndSizes() throws Exception {
		login();
		String url = "/admin/artConfig/TabellaTaglia.abl", tag = "S" + System.nanoTime();
		String page = postFile(url, Map.of("cmd", "save", "id_tabellaTaglia", "0", "descrizione_it", tag), "img1", "", new byte[0]);
		String id = find("name=\"id_tabellaTaglia\" value=\"(\\d+)\"", page);
		for (String t : new String[] { "M", "L" })
			post(url, Map.of("cmd", "addRows", "act", "addMisure", "id_tabellaTaglia", id, "tagliaLettere", t, "toraceCm", "96"));
		assertEquals(List.of("M", "L"), sql("select tagliaLettere from TAGLIA_MISURE where id_tabellaTaglia=? order by ordine", id));
		String l = sql("select id_tagliaMisure from TAGLIA_MISURE where id_tabellaTaglia=? and tagliaLettere='L'", id).get(0);
		page = post(url, Map.of("cmd", "tmSu", "id_tabellaTaglia", id, "id_tagliaMisure", l));
		assertTrue(page.indexOf("<td>L</td>") < page.indexOf("<td>M</td>"), page);
		post(url, Map.of("cmd", "addRows", "act", "delMisure", "id_tabellaTaglia", id, "id_tagliaMisure", l));
		assertEquals(List.of("M"), sql("select tagliaLettere from TAGLIA_MISURE where id_tabellaTaglia=?", id));

		long tt = insert("insert into TIPO_TAGLIA (descrizione) values (?)", tag);
		for (String t : new String[] { "S", "M" })
			post("/admin/artConfig/Taglia.abl", Map.of("cmd", "save", "id_taglia", "0", "id_tipoTaglia", "" + tt, "descrizione_it", t));
		assertEquals(List.of("10", "20"), sql("select ordine from TAGLIA where id_tipoTaglia=? order by id_taglia", tt));
	}

	/** A size table's page chooses its size type (id_tipoTaglia) among the size types. */
	@Test
	void sizeTableChoosesItsSizeTypeAmongTheSizeTypes() throws Exception {
		login();
		String url = "/admin/artConfig/TabellaTaglia.abl", tag = "Y" + System.nanoTime();
		String tt = find("name=\"id_tipoTaglia\" value=\"(\\d+)\"", post("/admin/artConfig/TipoTaglia.abl", Map.of("cmd", "save", "id_tipoTaglia", "0", "descrizione_it", tag + "Tipo")));
		String id = find("name=\"id_tabellaTaglia\" value=\"(\\d+)\"", postFile(url, Map.of("cmd", "save", "id_tabellaTaglia", "0", "descrizione_it", tag), "img1", "", new byte[0]));
		String choice = find("(<select id=\"id_tipoTaglia\".*?</select>)", get(url + "?cmd=md&id_tabellaTaglia=" + id));
		assertTrue(choice.contains("<option value=\"" + tt + "\">" + tag + "Tipo</option>"), choice);
	}

	/** Articles linked from a size table's page are listed with their names; "Togli" unlinks one (id_tabellaTaglia 0), the other stays. */
	@Test
	void sizeTableListsAndUnlinksItsArticles() throws Exception {
		login();
		String url = "/admin/artConfig/TabellaTaglia.abl", tag = "A" + System.nanoTime();
		String id = find("name=\"id_tabellaTaglia\" value=\"(\\d+)\"", postFile(url, Map.of("cmd", "save", "id_tabellaTaglia", "0", "descrizione_it", tag), "img1", "", new byte[0]));
		long a = newArticolo(Map.of("nome", tag + "Uno")), b = newArticolo(Map.of("nome", tag + "Due"));
		for (long x : new long[] { a, b })
			post(url, Map.of("cmd", "addRows", "act", "addArticolo", "id_tabellaTaglia", id, "id_articolo", "" + x));
		String page = get(url + "?cmd=md&id_tabellaTaglia=" + id);
		assertTrue(page.contains("<li>" + a + " " + tag + "Uno") && page.contains("<li>" + b + " " + tag + "Due"), page);
		page = post(url, Map.of("cmd", "addRows", "act", "delArticolo", "id_tabellaTaglia", id, "id_articolo", "" + a));
		assertTrue(!page.contains("<li>" + a + " ") && page.contains("<li>" + b + " " + tag + "Due"), page);
		assertEquals(List.of("0"), sql("select id_tabellaTaglia from ARTICOLO where id_articolo=?", a));
	}
}
