/*
 * Runs one create, check, list, detail and delete cycle over each plain table page, plus a colour
 * search. The primary key and table name are derived from the page name, and the text field from
 * the fields of the new-row form. A random nine-digit number marks each row so that the checks
 * find it.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The articles' plain tables: new, save, list, detail and delete through their admin pages. */
class ArtConfigIT extends ArtBase {

	static List<String> pages() {
		return List.of("artConfig/Colore", "artConfig/Componente", "artConfig/GoogleCategory", "artConfig/Lista", "artConfig/Reparto",
				"artConfig/StatoUsato", "artConfig/TipoAccessorio", "artConfig/TipoAllegatoArticolo", "artConfig/TipoTaglia",
				"artConfig/TipologiaArticolo", "artConfig/Vetrina", "art/Modello");
	}

	@ParameterizedTest
	@MethodSource("pages")
	void pageCreatesListsShowsAndDeletesARow(String page) throws Exception {
		login();
		// For "artConfig/TipoAccessorio" this gives bean TipoAccessorio, url
		// /admin/artConfig/TipoAccessorio.abl and pk id_tipoAccessorio.
		String bean = page.substring(page.indexOf('/') + 1), url = "/admin/" + page + ".abl";
		String pk = "id_" + Character.toLowerCase(bean.charAt(0)) + bean.substring(1);
		// An underscore goes before each upper-case letter but the first, so TipoAccessorio
		// becomes TIPO_ACCESSORIO.
		String table = bean.replaceAll("(?<=.)(\\p{Lu})", "_$1").toUpperCase();
		Map<String, String> fields = formFields(get(url + "?cmd=ni"), "bean");
		long n = ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L);
		if (bean.equals("Lista")) { // a value of a list characteristic is listed with the characteristic's text
			long c = insert("insert into CARATTERISTICA (descrizione_it) values ('C')");
			sql("insert into DESC_TXT_LANG (idTabella, lang, tabella, campo, descrizione) values (?, 'it', 'CARATTERISTICA', 'descrizione', 'C')", c);
			fields.put("id_caratteristica", "" + c);
		}
		// The first field present in this order is the one filled; flgDirezione is the fallback
		// and gets the bare number.
		String text = fields.containsKey("valore_it") ? "valore_it" : fields.containsKey("descrizione_it") ? "descrizione_it" : fields.containsKey("descrizione") ? "descrizione"
				: fields.containsKey("sigla") ? "sigla" : fields.containsKey("valore") ? "valore" : "flgDirezione";
		String value = text.startsWith("flg") ? "" + n : "Q" + n;
		fields.put(text, value);

		String id = find("name=\"" + pk + "\" value=\"([^\"]*)\"", post(url, fields));
		// Besides the text, the row must record user 1 as its last updater; "_it" fields are read
		// from DESC_TXT_LANG by table, id, language and field name without the suffix.
		assertEquals(List.of(value + " 1"), text.endsWith("_it")
				? sql("select concat(D.descrizione, ' ', A.lastUpdId_user) from " + table + " A join DESC_TXT_LANG D on D.tabella=? and D.idTabella=A."
						+ pk + " and D.lang='it' and D.campo=? where A." + pk + "=?", table, text.replace("_it", ""), id)
				: sql("select concat(" + text + ", ' ', lastUpdId_user) from " + table + " where " + pk + "=?", id));
		// Searching by text works only for plain columns; otherwise the whole list comes back, on
		// one page thanks to the huge pageRow.
		String list = get(url + "?cmd=search&pageRow=100000&searchTxt=" + (text.startsWith("flg") || text.endsWith("_it") ? "" : value));
		assertTrue(list.contains(pk + "=" + enc(id) + "\">Apri"), "list of " + bean);
		assertTrue(get(url + "?cmd=md&" + pk + "=" + enc(id)).contains("value=\"" + value + "\""), "detail of " + bean);
		post(url, Map.of("cmd", "delete", pk, id));
		assertEquals(List.of("0"), sql("select count(*) from " + table + " where " + pk + "=?", id));
	}

	/** Colours are searched by their text in the main language. */
	@Test
	void colourIsFoundByItsText() throws Exception {
		login();
		String value = "Q" + ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L), url = "/admin/artConfig/Colore.abl";
		Map<String, String> fields = formFields(get(url + "?cmd=ni"), "bean");
		fields.put("descrizione_it", "Blu " + value);
		String id = find("name=\"id_colore\" value=\"([^\"]*)\"", post(url, fields));
		// The search finds the colour by part of its Italian text.
		assertTrue(get(url + "?cmd=search&searchTxt=" + value).contains("id_colore=" + id + "\">Apri"));
	}
}
