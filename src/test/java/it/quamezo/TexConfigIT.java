package it.quamezo;

import static it.quamezo.AdminIT.find;
import static it.quamezo.AdminIT.sql;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The textile tables whose page does more than its columns (their plain pages run in AdminIT). */
class TexConfigIT {

	final AdminIT admin = new AdminIT();

	/** A processing's new and detail pages offer the processing types as a choice. */
	@Test
	void processingPagesOfferTheProcessingTypes() throws Exception {
		admin.login("admin");
		String tag = "L" + System.nanoTime();
		String t = find("name=\"id_tipoLavorazione\" value=\"(\\d+)\"", admin.post("/admin/lavConfig/TipoLavorazione.abl",
				Map.of("cmd", "save", "id_tipoLavorazione", "0", "descrizione", tag)));
		String option = "<option value=\"" + t + "\">" + tag + "</option>";
		assertTrue(admin.get("/admin/lavConfig/Lavorazione.abl?cmd=ni").contains(option));
		String page = admin.post("/admin/lavConfig/Lavorazione.abl", Map.of("cmd", "save", "id_lavorazione", "0", "descrizione", tag));
		assertTrue(page.contains(option), page);
	}

	/** A weave keeps one row per pick (riga_N); a season's text is kept by language and found by the search. */
	@Test
	void weavePicksAndSeasonTextAreSavedAndFound() throws Exception {
		admin.login("admin");
		String tag = "T" + System.nanoTime();
		String id = find("name=\"id_armatura\" value=\"(\\d+)\"", admin.post("/admin/tessutoConfig/Armatura.abl",
				Map.of("cmd", "save", "id_armatura", "0", "descrizione", tag, "numColpi", "2", "riga_1", "1010", "riga_2", "0101")));
		assertEquals(List.of("1010", "0101"), sql("select armaturaRiga from ARMATURA_DETTAGLIO where id_armatura=? order by nRiga", id));
		assertTrue(admin.get("/admin/tessutoConfig/Armatura.abl?cmd=md&id_armatura=" + id).contains("name=\"riga_2\" value=\"0101\""));

		String sid = find("name=\"id_stagione\" value=\"(\\d+)\"", admin.post("/admin/tessutoConfig/Stagione.abl",
				Map.of("cmd", "save", "id_stagione", "0", "descrizione_it", tag)));
		assertTrue(admin.get("/admin/tessutoConfig/Stagione.abl?cmd=search&searchTxt=" + tag).contains("id_stagione=" + sid + "\">Apri"));
		assertFalse(admin.get("/admin/tessutoConfig/Stagione.abl?cmd=search&searchTxt=X" + tag).contains("id_stagione=" + sid + "\""));
	}
}
