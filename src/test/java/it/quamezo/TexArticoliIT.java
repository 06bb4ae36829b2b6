/*
 * Integration tests for the yarn and fabric pages: they post forms as a logged-in admin, read the
 * ids back either from the returned HTML through AdminIT.find or from the database, and check both
 * the stored rows and the tables shown. Some fixtures are created through the pages (yarns,
 * colours, fabrics) and others are inserted straight through JDBC with insert, which returns the
 * generated key. yarn builds a yarn that carries one colour, and the tests then add and remove
 * colours, components, yarns, suppliers and coupled fabrics in an order where each step relies on
 * the rows of the step before.
 */
package it.quamezo;

import static it.quamezo.AdminIT.find;
import static it.quamezo.AdminIT.sql;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** Yarns and fabrics with their sub-lists. */
class TexArticoliIT {

	/**
	 * The two article pages that most of the posts go to.
	 */
	static final String FILATO = "/admin/filato/ArticoloFilato.abl", TESSUTO = "/admin/tessuto/ArticoloTessuto.abl";

	final AdminIT admin = new AdminIT();

	/** Posts the pairs k, v, ... to path. */
	String post(String path, String... kv) throws Exception {
		// The arguments are read two at a time as key and value; an odd count throws on the last
		// key. A HashMap keeps no order, so the form fields are sent in any order.
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return admin.post(path, m);
	}

	/** Inserts a row and returns its id. */
	static String insert(String sql, Object... params) throws Exception {
		// Opens its own connection per call and asks the driver for the generated key, so the
		// returned id is that of the row just inserted.
		try (Connection c = AdminIT.db(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				// Reads only the first generated key; statements that generate no key would fail
				// here.
				rs.next();
				return rs.getString(1);
			}
		}
	}

	/**
	 * Unlike RibaIT.one, an empty result gives null instead of throwing, which the tests use to
	 * assert that a row is gone.
	 */
	static String one(String sql, Object... params) throws Exception {
		List<String> l = sql(sql, params);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A yarn with one colour: {id_articoloFilato, id_articoloFilatoColore}. */
	String[] yarn(String tag) throws Exception {
		// The yarn's id is read from the hidden field of the page returned by the save, and the
		// colour's id from the colour page in the same way.
		String idf = find("name=\"id_articoloFilato\" value=\"(\\d+)\"", post(FILATO, "cmd", "save", "id_articoloFilato", "0", "descrizione", tag, "titolo", "30"));
		String idc = find("name=\"id_coloreFilato\" value=\"(\\d+)\"", post("/admin/filatoConfig/ColoreFilato.abl", "cmd", "save", "id_coloreFilato", "0", "descrizione", "C" + tag));
		post(FILATO, "cmd", "addColore", "id_articoloFilato", idf, "id_articoloFilatoColore", "0", "id_coloreFilato", idc);
		// The link row created by addColore is read back from the database, since the page does
		// not return its id here.
		return new String[] { idf, one("select id_articoloFilatoColore from ARTICOLO_FILATO_COLORE where id_articoloFilato=?", idf) };
	}

	@Test
	void yarnColoursAndComponentsAreAddedAndRemovedFromTheYarnAndFromItsColour() throws Exception {
		admin.login("admin");
		// System.nanoTime() makes the descriptions unique per run; the two components are new rows
		// each time.
		String tag = "F" + System.nanoTime(), comp = insert("insert into COMPONENTE(sigla) values ('CO')"), comp2 = insert("insert into COMPONENTE(sigla) values ('LI')");
		String[] y = yarn(tag);
		String page = post(FILATO, "cmd", "addComponente", "id_articoloFilato", y[0], "id_articoloFilatoComponente", "0", "id_componente", comp, "percentuale", "60");
		String idfc = one("select id_articoloFilatoComponente from ARTICOLO_FILATO_COMPONENTE where id_articoloFilato=?", y[0]);
		// The page returned by addComponente shows both the colour list and the 60% component.
		assertTrue(find("(<table id=\"colori\">.*?</table>)", page).contains("name=\"id_articoloFilatoColore\" value=\"" + y[1] + "\""));
		assertTrue(find("(<table id=\"componenti\">.*?</table>)", page).contains("<td>60.0</td>"));

		// the yarn colour's page works on the colours and components of its yarn
		String colour = admin.get("/admin/filato/ArticoloFilatoColore.abl?cmd=md&id_articoloFilatoColore=" + y[1]);
		assertTrue(find("(<table id=\"componenti\">.*?</table>)", colour).contains("value=\"" + idfc + "\""));
		// Adding through the colour page with colour id 0 still creates a second link row, which
		// the next assertion tells apart from the first.
		post("/admin/filato/ArticoloFilatoColore.abl", "cmd", "xaddColore", "id_articoloFilatoColore", "0", "id_articoloFilato", y[0], "id_coloreFilato", "0");
		String second = one("select max(id_articoloFilatoColore) from ARTICOLO_FILATO_COLORE where id_articoloFilato=?", y[0]);
		assertNotEquals(y[1], second);
		post("/admin/filato/ArticoloFilatoColore.abl", "cmd", "xdelColore", "id_articoloFilatoColore", second);
		// the components of a yarn are distinct and make at most 100%
		String x = "/admin/filato/ArticoloFilatoColore.abl";
		// 60% is stored, so 50% more would make 110% and is refused.
		assertTrue(post(x, "cmd", "xaddComponente", "id_articoloFilatoComponente", "0", "id_articoloFilato", y[0], "id_componente", comp2, "percentuale", "50").contains("Percentuale errata!"));
		// The same component again is refused as a duplicate even though 70% in total would be
		// within range.
		assertTrue(post(x, "cmd", "xaddComponente", "id_articoloFilatoComponente", "0", "id_articoloFilato", y[0], "id_componente", comp, "percentuale", "10").contains("Componente gi"));
		// 40% brings the total to exactly 100% and is accepted, leaving both components stored.
		post(x, "cmd", "xaddComponente", "id_articoloFilatoComponente", "0", "id_articoloFilato", y[0], "id_componente", comp2, "percentuale", "40");
		assertEquals(List.of(comp, comp2), sql("select id_componente from ARTICOLO_FILATO_COMPONENTE where id_articoloFilato=? order by 1", y[0]));
		post(x, "cmd", "xdelComponente", "id_articoloFilatoComponente", idfc);
		// After xdelColore only the original colour is left, and xdelComponente removed the 60%
		// component, so only comp2 remains.
		assertEquals(List.of(y[1]), sql("select id_articoloFilatoColore from ARTICOLO_FILATO_COLORE where id_articoloFilato=?", y[0]));
		assertEquals(List.of(comp2), sql("select id_componente from ARTICOLO_FILATO_COMPONENTE where id_articoloFilato=?", y[0]));

		// a stock document's row of the colour in a warehouse: the yarn's movements and availability show it
		insert("insert into RIGA_DOCUMENTO (id_documento, id_articoloFilato, id_articoloFilatoColore, id_magFisico, kg, segnoMov, seriale) values (?, ?, ?, ?, 12.5, 1, ?)",
				insert("insert into DOCUMENTO (dataDocumento) values (current_date)"), y[0], y[1], insert("insert into MAG_FISICO (descrizione, flgTipo) values (?, 1)", "M" + tag), "S" + tag);
		String mrd = admin.get(FILATO + "?cmd=viewMRD&id_articoloFilato=" + y[0]);
		// The movements page is split on "<tr>" so that the quantity and the yarn and colour id
		// cells are checked within one row.
		assertTrue(mrd.contains(">" + tag + "</a>") && Stream.of(mrd.split("<tr>")).anyMatch(r -> r.contains("<td>12.5</td>") && r.contains("<td>" + y[0] + "</td><td>" + y[1] + "</td>")), mrd);
		assertTrue(admin.get("/admin/filato/ArticoloFilatoColore.abl?cmd=dettaglioDisponibilita&id_articoloFilato=" + y[0]).contains("<td>S" + tag + "</td>"));
		// Removing the last colour from the yarn page leaves the yarn with no colour rows.
		post(FILATO, "cmd", "delColore", "id_articoloFilato", y[0], "id_articoloFilatoColore", y[1]);
		assertEquals(List.of(), sql("select 1 from ARTICOLO_FILATO_COLORE where id_articoloFilato=?", y[0]));
	}

	@Test
	void aStoredYarnComponentTakesANewPercentage() throws Exception {
		admin.login("admin");
		String comp = insert("insert into COMPONENTE(sigla) values ('CO')");
		String[] y = yarn("P" + System.nanoTime());
		post(FILATO, "cmd", "addComponente", "id_articoloFilato", y[0], "id_articoloFilatoComponente", "0", "id_componente", comp, "percentuale", "60");
		String idfc = one("select id_articoloFilatoComponente from ARTICOLO_FILATO_COMPONENTE where id_articoloFilato=?", y[0]);
		// Passing the existing link id updates that component instead of adding one.
		post(FILATO, "cmd", "addComponente", "id_articoloFilato", y[0], "id_articoloFilatoComponente", idfc, "id_componente", comp, "percentuale", "70");
		// A single "1" proves both that the percentage is now 70 and that no second row was added.
		assertEquals(List.of("1"), sql("select percentuale=70 from ARTICOLO_FILATO_COMPONENTE where id_articoloFilato=?", y[0]));
	}

	@Test
	void fabricSubListsAreAddedAndRemovedAndItsYarnsMakeTheComposition() throws Exception {
		admin.login("admin");
		String tag = "T" + System.nanoTime();
		String[] y1 = yarn(tag + "a"), y2 = yarn(tag + "b");
		// The type is created with flgFornitori 1, so the fabric page shows the supplier section
		// used further down.
		String tipo = insert("insert into TIPO(flgFornitori) values (1)"), comp = insert("insert into COMPONENTE(sigla) values ('PA')");
		String col1 = insert("insert into COLORE(descrizione) values ('Rosso')"), col2 = insert("insert into COLORE(descrizione) values ('Blu')");
		String forn = insert("insert into CLIFOR(cognome) values (?)", "For" + tag);
		String id = find("name=\"id_articoloTessuto\" value=\"(\\d+)\"", post(TESSUTO, "cmd", "save", "id_articoloTessuto", "0", "descrizione", tag, "id_tipo", tipo));
		String at = "id_articoloTessuto";

		post(TESSUTO, "cmd", "addColore", at, id, "id_articoloTessutoColore", "0", "id_colore", col1);
		post(TESSUTO, "cmd", "addColore", at, id, "id_articoloTessutoColore", "0", "id_colore", col2);
		assertEquals(List.of(col1, col2), sql("select id_colore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=? order by 1", id));
		post(TESSUTO, "cmd", "addComponente", at, id, "id_articoloTessutoComponente", "0", "id_componente", comp, "percentuale", "100");
		assertEquals("100", one("select percentuale from ARTICOLO_TESSUTO_COMPONENTE where id_articoloTessuto=?", id));

		// the yarns: one needs a colour of a yarn; the composition is their percentages
		post(TESSUTO, "cmd", "addFilatoM", at, id, "id_articoloTessutoFilato", "0", "id_articoloFilatoColore", "0", "percentuale", "50");
		assertEquals(List.of(), sql("select 1 from ARTICOLO_TESSUTO_FILATO where id_articoloTessuto=?", id));
		post(TESSUTO, "cmd", "addFilatoM", at, id, "id_articoloTessutoFilato", "0", "id_articoloFilatoColore", y1[1], "percentuale", "60");
		// After one yarn at 60% the composition reads 60.0% and 60,00%.
		assertTrue(admin.get(TESSUTO + "?cmd=md&id_articoloTessuto=" + id).contains("Composizione: 60.0% 60,00%"));
		// A second yarn at 40% brings the composition to 100.0%.
		String page = post(TESSUTO, "cmd", "addFilatoM", at, id, "id_articoloTessutoFilato", "0", "id_articoloFilatoColore", y2[1], "percentuale", "40");
		assertTrue(page.contains("Composizione: 100.0% </p>"), page);
		String atf = one("select id_articoloTessutoFilato from ARTICOLO_TESSUTO_FILATO where id_articoloFilatoColore=?", y2[1]);
		// Opening the stored yarn row fills the form with its yarn colour.
		assertTrue(find("(<form[^>]*id=\"filato\".*?</form>)", post(TESSUTO, "cmd", "modFilatoM", at, id, "id_articoloTessutoFilato", atf))
				.contains("name=\"id_articoloFilatoColore\" value=\"" + y2[1] + "\""));
		// The option label is the yarn's description, " - ", then the colour's description, as
		// built in yarn.
		assertTrue(admin.get(TESSUTO + "?cmd=caricaColoreFilato&id_articoloFilato=" + y2[0]).contains("<option value=\"" + y2[1] + "\">" + tag + "b - C" + tag + "b</option>"));
		post(TESSUTO, "cmd", "delFilatoM", at, id, "id_articoloTessutoFilato", atf);
		// Deleting the second yarn row leaves only the first yarn's colour.
		assertEquals(List.of(y1[1]), sql("select id_articoloFilatoColore from ARTICOLO_TESSUTO_FILATO where id_articoloTessuto=?", id));

		// suppliers, shown where the fabric's type asks for them
		page = post(TESSUTO, "cmd", "addFornitore", at, id, "id_articoloFornitore", "0", "id_clifor", forn, "flgAbituale", "1");
		String af = one("select id_articoloFornitore from ARTICOLO_FORNITORE where id_articoloTessuto=? and id_clifor=?", id, forn);
		assertTrue(find("(<table id=\"fornitori\">.*?</table>)", page).contains("value=\"" + af + "\""));
		// Posting with the existing supplier row id updates it, here with the supplier's code,
		// which the edit form then shows.
		post(TESSUTO, "cmd", "addFornitore", at, id, "id_articoloFornitore", af, "id_clifor", forn, "codiceFornitore", "X" + tag);
		assertTrue(find("(<form[^>]*id=\"fornitore\".*?</form>)", post(TESSUTO, "cmd", "modFornitore", at, id, "id_articoloFornitore", af)).contains("value=\"X" + tag + "\""));
		post(TESSUTO, "cmd", "delFornitore", at, id, "id_articoloFornitore", af);
		assertEquals(List.of(), sql("select 1 from ARTICOLO_FORNITORE where id_articoloTessuto=?", id));

		// a coupled fabric is made of other fabrics
		post(TESSUTO, "cmd", "save", at, id, "descrizione", tag, "id_tipo", tipo, "flgTipoTessutoM", "2");
		// The second fabric is saved without a type and is then used as a component of the first.
		String other = find("name=\"id_articoloTessuto\" value=\"(\\d+)\"", post(TESSUTO, "cmd", "save", at, "0", "descrizione", tag + "c"));
		post(TESSUTO, "cmd", "addTessutAccoppiato", at, id, "id_articoloTessutoAccoppiato", "0", "id_articoloTessutoComponente", other);
		String acc = one("select id_articoloTessutoAccoppiato from ARTICOLO_TESSUTO_ACCOPPIATO where id_articoloTessuto=?", id);
		assertTrue(find("(<table id=\"accoppiati\">.*?</table>)", admin.get(TESSUTO + "?cmd=md&id_articoloTessuto=" + id)).contains("value=\"" + acc + "\""));
		post(TESSUTO, "cmd", "delTessutAccoppiato", at, id, "id_articoloTessutoAccoppiato", acc);
		// one returns null once the coupled row is deleted.
		assertNull(one("select 1 from ARTICOLO_TESSUTO_ACCOPPIATO where id_articoloTessuto=?", id));

		String c2 = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=? and id_colore=?", id, col2);
		// Removing the second colour and the only component leaves col1 and no component rows.
		post(TESSUTO, "cmd", "delColore", at, id, "id_articoloTessutoColore", c2);
		post(TESSUTO, "cmd", "delComponente", at, id, "id_articoloTessutoComponente", one("select id_articoloTessutoComponente from ARTICOLO_TESSUTO_COMPONENTE where id_articoloTessuto=?", id));
		assertEquals(List.of(col1), sql("select id_colore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=?", id));
		assertNull(one("select 1 from ARTICOLO_TESSUTO_COMPONENTE where id_articoloTessuto=?", id));
		assertTrue(admin.get(TESSUTO + "?cmd=viewMRD&id_articoloTessuto=" + id).contains(">" + tag + "</a>"));
		assertTrue(admin.get("/admin/tessuto/ArticoloTessutoColore.abl?cmd=dettaglioDisponibilita&id_articoloTessuto=" + id).contains("<table id=\"list\">"));
		String c1 = one("select id_articoloTessutoColore from ARTICOLO_TESSUTO_COLORE where id_articoloTessuto=?", id);
		// The colour page lists the fabric's colour row as cells of row id, fabric id and colour
		// id.
		assertTrue(find("(<table id=\"colori\">.*?</table>)", admin.get("/admin/tessuto/ArticoloTessutoColore.abl?cmd=md&id_articoloTessutoColore=" + c1))
				.contains("<td>" + c1 + "</td><td>" + id + "</td><td>" + col1 + "</td>"));
	}
}
