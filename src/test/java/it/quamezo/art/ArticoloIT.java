package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The article page: new, save, search, detail, duplicate, delete. */
class ArticoloIT extends ArtBase {

	/** An article saved without a code gets one from its id; it is found, shown, duplicated and deleted. */
	@Test
	void articlePageSavesFindsDuplicatesAndDeletes() throws Exception {
		login();
		String tag = "A" + System.nanoTime();
		long tipo = newTipo(0, tag + "T");
		long id = newArticolo(Map.of("nome", tag + " giacca", "id_tipo", "" + tipo, "codice", ""));
		assertEquals(List.of(String.format("%010d", id) + " :" + tipo + ":"), sql("select concat(codice, ' ', idTipoSearch) from ARTICOLO where id_articolo=?", id));
		assertEquals(List.of(tag + " giacca"), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and campo='descrizione' and idTabella=?", id));

		String list = get(ART + "?cmd=search&pageRow=100&searchTxt=" + tag);
		assertTrue(list.contains("id_articolo=" + id + "\">Apri"), list);
		assertTrue(get(ART + "?cmd=md&id_articolo=" + id).contains("value=\"" + tag + " giacca\""));

		assertTrue(post(ART, Map.of("cmd", "duplicaArticolo", "id_articolo", "" + id)).contains("Articolo duplicato"));
		String dup = sql("select id_articolo from ARTICOLO where nome=?", tag + " giacca -copia-").get(0);
		for (String a : new String[] { dup, "" + id })
			post(ART, Map.of("cmd", "delete", "id_articolo", a));
		assertEquals(List.of("0"), sql("select count(*) from ARTICOLO where nome like ?", tag + "%"));
	}
}
