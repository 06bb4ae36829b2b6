/*
 * Integration tests that drive the article admin page over HTTP through the ArtBase helpers and
 * check its output against rows set up partly through the pages and partly by direct SQL. The
 * tests cover the stock figure, the two movement pages, the inventory CSV export, the serial
 * search after a load and a sale, price ordering, and the web variant search filtered by
 * availability. Each test builds a nanoTime tag into names and codes so its searches match only
 * the rows it created.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The article's stock (from the movements), its movement pages and the inventory file. */
class ArticoloStockIT extends ArtBase {

	@Test
	void stockPagesAndInventoryFile() throws Exception {
		login();
		// The tag serves as name and code, so the inventory search at searchTxt finds only this
		// article.
		String tag = "K" + System.nanoTime();
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + newTipo(0, tag), "codice", tag));
		// The cost is written straight into the table so that the exported CSV can be checked for
		// it in comma-decimal form, 42.5 becoming "42,50".
		sql("update ARTICOLO set costoNetto=42.5 where id_articolo=?", a);
		// The article has no movements yet, so its stock is shown as "0,00" in the bold span.
		String qta = get(ART + "?cmd=fetchQtaMagazzinoHtml&id_articolo=" + a);
		assertTrue(qta.contains("<span class=\"text bold\">0,00</span>"), qta);
		assertTrue(get(ART + "?cmd=viewM&id_articolo=" + a).contains("<table id=\"listaArticoliVarianteMovimento\">"));
		assertTrue(get(ART + "?cmd=viewMRD&id_articolo=" + a).contains("<table id=\"listaArticoliVarianteMovimentoRD\">"));

		String link = get(ART + "?cmd=inventario&searchTxt=" + tag);
		// The page links the generated file with a path starting "../../"; the regex keeps what
		// follows that prefix, which is then resolved against docBase (default src/main/webapp/).
		String file = find("href='\\.\\./\\.\\./([^']*)'", link);
		String csv = Files.readString(Path.of(System.getProperty("docBase", "src/main/webapp/") + file), StandardCharsets.UTF_8);
		// Rows are semicolon-separated and start with id;nome;codice, and both name and code are
		// the tag, so the row for id 57 begins "57;K…;K…;".
		assertTrue(csv.contains(a + ";" + tag + ";" + tag + ";") && csv.contains("42,50"), csv);
	}

	/** The "Ser" search lists each serial in stock (loaded by a document, one then sold); the search orders by the public price both ways. */
	@Test
	void serialSearchListsSerialsInStockAndPriceOrders() throws Exception {
		login();
		// oggi is today's date in dd/MM/yyyy and is used as the date of both documents.
		String tag = "R" + System.nanoTime(), doc = "/admin/contab/Documento.abl", oggi = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		long tipo = newTipo(0, tag);
		sql("update TIPO set flgTipoMagazzino=2 where id_tipo=?", tipo); // unique serials (the types' page has no such field)
		long[] art = new long[2];
		// tel0 gets a taxable price of 30 and tel1 gets 10, so an ascending price order lists tel1
		// first.
		for (int i = 0; i < 2; i++) {
			art[i] = newArticolo(Map.of("nome", tag + " tel" + i, "id_tipo", "" + tipo, "codice", tag + i));
			post(ART, Map.of("cmd", "aggPrezzoVenditaImponibileCR", "id_articoloMod", "" + art[i], "imponibileNuovo", i == 0 ? "30" : "10"));
		}
		// The new movement cause loads into physical warehouse 1. It is saved with id 0 and then
		// found again by its tagged description.
		post("/admin/contabConfig/CausaleMagazzino.abl", Map.of("cmd", "save", "id_causaleMagazzino", "0", "descrizione", tag, "id_magFisicoArrivo", "1", "flgCaricoArrivo", "1"));
		post("/admin/contabConfig/TipoDocumento.abl", Map.of("cmd", "save", "id_tipoDocumento", "0", "codice", tag, "descrizione", tag, "flgClienteFornitore", "F",
				"flgGestioneDoc", "1", "id_tipologiaDocumento", "2", "id_causaleMagazzino", sql("select id_causaleMagazzino from CAUSALE_MAGAZZINO where descrizione=?", tag).get(0)));
		// Each row is {document type, customer/supplier, serial codes…}. The first digit of a code
		// picks the article, so "1S2" adds art[1] with serial tag+"1S2". The load therefore
		// carries four serials and the receipt carries 0S1.
		String[][] docs = { { sql("select id_tipoDocumento from TIPO_DOCUMENTO where codice=?", tag).get(0), "" + insert("insert into CLIFOR (flgTipo, cognome) values ('F', ?)", tag),
				"0S1", "0S2", "1S1", "1S2" }, { "1", "1", "0S1" } }; // the load, then a receipt (seeded type 1) selling one serial
		for (String[] d : docs) {
			post(doc, Map.of("cmd", "save", "id_documento", "0", "id_tipoDocumento", d[0], "id_clifor", d[1], "flgStato", "1", "dataDocumento", oggi));
			// The document just saved is taken to be the highest id of its type, because the save
			// response is not parsed.
			String id = sql("select max(id_documento) from DOCUMENTO where id_tipoDocumento=?", d[0]).get(0);
			// Entries 0 and 1 of each row are the type and the customer/supplier, so the rows to
			// add start at index 2.
			for (int r = 2; r < d.length; r++)
				post(doc, Map.of("cmd", "addRows", "act", "addRigaArticolo", "id_documento", id, "id_rigaDocumento", "0", "id_articolo", "" + art[d[r].charAt(0) - '0'],
						"descrizioneRiga", tag, "quantita", "1", "imponibile", "5", "seriale", tag + d[r]));
		}
		// With search type 1 in warehouse 1, the page lists serials instead of articles.
		String ser = get(ART + "?cmd=search&flgTipoRicerca=1&id_magFisico=1&searchTxt=" + tag);
		// 0S1 was loaded and then sold by the receipt, so it must be missing while the other three
		// serials are listed.
		assertTrue(ser.contains(">" + tag + "0S2<") && ser.contains(">" + tag + "1S1<") && ser.contains(">" + tag + "1S2<") && !ser.contains(tag + "0S1"), ser);
		String asc = get(ART + "?cmd=search&flgTipoRicerca=0&flgOrderBy=4&searchTxt=" + tag), desc = get(ART + "?cmd=search&flgTipoRicerca=0&flgOrderBy=5&searchTxt=" + tag);
		// indexOf > 0 proves that the name is present at all before the two positions are
		// compared; the assertions show that order 4 puts the cheaper tel1 first and order 5 the
		// dearer tel0 first.
		assertTrue(asc.indexOf(tag + " tel1") > 0 && asc.indexOf(tag + " tel1") < asc.indexOf(tag + " tel0"), asc);
		assertTrue(desc.indexOf(tag + " tel0") > 0 && desc.indexOf(tag + " tel0") < desc.indexOf(tag + " tel1"), desc);
	}

	/** The web variant search with availability 2 (in stock) lists the type's article in stock, not the one without. */
	@Test
	void variantSearchInStockLeavesOutArticlesWithoutStock() throws Exception {
		login();
		String tag = "W" + System.nanoTime();
		long tipo = newTipo(0, tag), a = newArticolo(Map.of("nome", tag + " pieno", "id_tipo", "" + tipo)), b = newArticolo(Map.of("nome", tag + " vuoto", "id_tipo", "" + tipo));
		// Only a gets a stock, set directly; b is left as created.
		sql("update ARTICOLO set quantita=3 where id_articolo=?", a);
		String list = get(ART + "?cmd=search&flgTipoRicerca=11&flgDisponibilita=2&id_tipoSel=" + tipo);
		// Matching the whole `id_articolo=N">Apri` link stops id 12 from also matching the link of
		// id 123.
		assertTrue(list.contains("id_articolo=" + a + "\">Apri") && !list.contains("id_articolo=" + b + "\">Apri"), list);
	}
}
