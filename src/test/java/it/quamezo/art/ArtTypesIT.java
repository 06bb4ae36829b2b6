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
		String expected = ":" + padre + ":" + tipo + ":";
		for (int i = 0; i < 50 && !expected.equals(sql("select indiciTipo from MARCA where id_marca=?", id).get(0)); i++)
			Thread.sleep(200); // a thread indexes the brands
		assertEquals(List.of(expected), sql("select indiciTipo from MARCA where id_marca=?", id));
		assertTrue(post("/admin/artConfig/Marca.abl", Map.of("cmd", "aggiornaIndiciTipo", "id_marca", "0")).contains("Marca non selezionata"));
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
}
