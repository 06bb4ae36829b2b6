/*
 * Integration tests for the variants' admin page, driven over HTTP with the ArtBase helpers and
 * checked against the database. One test builds a type with sizes and two variants. It then covers
 * adding sizes and an accessory, a variant price in the base list, aligning prices with the
 * article, clearing a variant's scaled image file and deleting a variant from the article's page.
 * Each step posts a command with the owning variant and article ids and then reads the resulting
 * rows back with SQL.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The variants' page: new variants of an article, their sizes, accessories and prices, scaled images, removal from the article. */
class ArticoloVarianteIT extends ArtBase {

	/**
	 * VAR is the path of the variants' page; the article page ART comes from ArtBase.
	 */
	static final String VAR = "/admin/art/ArticoloVariante.abl";

	/**
	 * Opens the new-variant form for the article, keeps every "bean" field it offers, sets the
	 * name and code, saves it, and parses the new id from the id_articoloVariante field of the
	 * returned page.
	 */
	long newVariante(long art, String nome) throws Exception {
		Map<String, String> f = formFields(get(VAR + "?cmd=ni&id_articolo=" + art), "bean");
		f.put("nomeV", nome);
		f.put("codiceVariante", nome);
		return Long.parseLong(find("name=\"id_articoloVariante\" value=\"(\\d+)\"", post(VAR, f)));
	}

	@Test
	void variantsGetSizesAccessoriesAndPrices() throws Exception {
		login();
		String tag = "V" + System.nanoTime();
		// The size type is inserted directly, and its two sizes S and M are then saved through the
		// sizes' page.
		long tipo = newTipo(0, tag), tt = insert("insert into TIPO_TAGLIA (descrizione) values (?)", tag);
		for (String t : new String[] { "S", "M" })
			post("/admin/artConfig/Taglia.abl", Map.of("cmd", "save", "id_taglia", "0", "id_tipoTaglia", "" + tt, "descrizione_it", t));
		// Variants and sizes are turned on for the type with that size type, so addTaglie at the
		// next step creates one row per size, two in all.
		sql("update TIPO set flgUsaVarianti=1, flgUsaTaglia=2, id_tipoTaglia=? where id_tipo=?", tt, tipo);
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + tipo)), acc = newArticolo(Map.of("nome", tag + " acc", "id_tipo", "" + tipo));
		long rossa = newVariante(a, tag + "R"), blu = newVariante(a, tag + "B");
		// Ordering by id gives the two variants back in creation order, red then blue.
		assertEquals(List.of("" + rossa, "" + blu), sql("select id_articoloVariante from ARTICOLO_VARIANTE where id_articolo=? order by id_articoloVariante", a));
		// own holds the key/value pairs for the variant and its article, spread into each Map.of
		// below.
		String own[] = { "id_articoloVariante", "" + rossa, "id_articolo", "" + a };

		post(VAR, Map.of("cmd", "addTaglie", own[0], own[1], own[2], own[3]));
		assertEquals(List.of("2"), sql("select count(*) from ARTICOLO_TAGLIA where id_articoloVariante=?", rossa));
		post(VAR, Map.of("cmd", "addRows", "act", "addAcce", own[0], own[1], own[2], own[3], "id_articoloAssociato", "" + acc));
		String ac = sql("select id_accessorio from ACCESSORIO where id_articoloVariante=?", rossa).get(0);
		// The accessory is removed by the id read back above, so the count returns to 0.
		post(VAR, Map.of("cmd", "addRows", "act", "delAcce", own[0], own[1], own[2], own[3], "id_accessorio", ac));
		assertEquals(List.of("0"), sql("select count(*) from ACCESSORIO where id_articoloVariante=?", rossa));

		// The first price list with flgTipoL=99 is the one priced here.
		String base = sql("select id_listino from LISTINO where flgTipoL=99").get(0);
		post(VAR, Map.of("cmd", "listinoSalvaPrezzoAV", own[0], own[1], own[2], own[3], "id_listino", base, "_prezzoLA", "140"));
		// The price of 140 saved above comes back in the form as "140.0".
		assertTrue(post(VAR, Map.of("cmd", "listinoArticoloVarianteMostra", own[0], own[1], "id_listino", base)).contains("value=\"140.0\""));
		post(VAR, Map.of("cmd", "allineaPrezziConArticolo", own[0], own[1]));
		// Aligning with the article leaves the variant with no price list rows of its own.
		assertEquals(List.of("0"), sql("select count(*) from LISTINO_ARTICOLO where id_articoloVariante=?", rossa));

		// A scaled image's name starts with id_articoloVariante_id_articolo_codiceVariante_, for
		// example "7_3_V1R_", and the test file is that prefix plus "1.jpg".
		String code = sql("select concat(id_articoloVariante, '_', id_articolo, '_', codiceVariante, '_') from ARTICOLO_VARIANTE where id_articoloVariante=?", rossa).get(0);
		List<String> img = sql("select testo from PARM where codice='PATH_IMG_ART'"); // the articles' image folder, where it is set
		// Without a PATH_IMG_ART row, the var/TH folder is taken directly under docBase.
		File scaled = new File(System.getProperty("docBase", "src/main/webapp/") + (img.isEmpty() ? "" : img.get(0)) + "var/TH/" + code + "1.jpg");
		scaled.getParentFile().mkdirs();
		// createNewFile returns true only if the file did not already exist, so clearScaled has a
		// fresh file to delete.
		assertTrue(scaled.createNewFile());
		assertTrue(post(VAR, Map.of("cmd", "clearScaled", own[0], own[1])).contains("Scaled image"));
		assertFalse(scaled.exists());

		sql("update TIPO set flgUsaVarianti=1 where id_tipo=?", tipo);
		assertTrue(get(ART + "?cmd=md&id_articolo=" + a).contains("id_articoloVariante=" + blu));
		// The article's price is set to 122 before the blue variant is deleted, so that it can be
		// checked after the deletion.
		post(ART, Map.of("cmd", "aggPrezzoVenditaCR", "id_articoloMod", "" + a, "prezzoPubblicoNuovo", "122", "costoNetto", "1"));
		post(ART, Map.of("cmd", "addRows", "act", "delVariante", "id_articolo", "" + a, "id_articoloVariante", "" + blu));
		assertEquals(List.of("" + rossa), sql("select id_articoloVariante from ARTICOLO_VARIANTE where id_articolo=?", a));
		post(ART, formFields(get(ART + "?cmd=md&id_articolo=" + a), "bean")); // the article's page saved after the removal keeps its price
		assertEquals("122.0", formFields(get(ART + "?cmd=md&id_articolo=" + a), "bean").get("prezzoLA"));
	}
}
