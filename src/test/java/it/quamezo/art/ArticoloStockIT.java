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
		String tag = "K" + System.nanoTime();
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + newTipo(0, tag), "codice", tag));
		sql("update ARTICOLO set costoNetto=42.5 where id_articolo=?", a);
		String qta = get(ART + "?cmd=fetchQtaMagazzinoHtml&id_articolo=" + a);
		assertTrue(qta.contains("<span class=\"text bold\">0,00</span>"), qta);
		assertTrue(get(ART + "?cmd=viewM&id_articolo=" + a).contains("<table id=\"listaArticoliVarianteMovimento\">"));
		assertTrue(get(ART + "?cmd=viewMRD&id_articolo=" + a).contains("<table id=\"listaArticoliVarianteMovimentoRD\">"));

		String link = get(ART + "?cmd=inventario&searchTxt=" + tag);
		String file = find("href='\\.\\./\\.\\./([^']*)'", link);
		String csv = Files.readString(Path.of(System.getProperty("docBase", "src/main/webapp/") + file), StandardCharsets.UTF_8);
		assertTrue(csv.contains(a + ";" + tag + ";" + tag + ";") && csv.contains("42,50"), csv);
	}
}
