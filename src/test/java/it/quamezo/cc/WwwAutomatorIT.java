/*
 * Integration tests of the automator's rules, posted to their admin page through CcClient and
 * checked in the database. rule() saves a new rule from the page's form and returns its id; tipo()
 * inserts an article type directly with SQL. One test runs a rule on inserted articles and polls
 * until they are reclassified. The other duplicates, moves and reorders rules, comparing their
 * ordine values.
 */
package it.quamezo.cc;

import static it.quamezo.cc.CcClient.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;

/** The automator's rules through /admin/cc/WwwAutomator.abl. */
class WwwAutomatorIT {

	static final String PAGE = "/admin/cc/WwwAutomator.abl";
	final String n = String.valueOf(ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L));

	/** A new rule saved from the page: articles of import category cat go to type idTipo with that markup; its id. */
	String rule(CcClient c, String cat, String idTipo, String ricarico) throws Exception {
		// The new-rule form (cmd=ni) supplies the defaults; the search text is cleared and ordine
		// set to 0.
		Map<String, String> f = form(c.get(PAGE + "?cmd=ni"));
		f.put("categoriaImport", cat);
		f.put("id_tipo", idTipo);
		f.put("ricarico", ricarico);
		f.put("searchTxt", "");
		f.put("ordine", "0");
		assertTrue(msg(c.post(PAGE, f)).contains("Salvataggio eseguito"));
		// The largest id for the category is the rule just saved.
		return sql("select max(id_wwwAutomator) from WWW_AUTOMATOR where categoriaImport=?", cat).get(0);
	}

	static String tipo(String descrizione) throws Exception {
		sql("insert into TIPO (descrizione, descrizioneR, flgTipoMagazzino) values (?, ?, 1)", descrizione, descrizione);
		return sql("select max(id_tipo) from TIPO where descrizione=?", descrizione).get(0);
	}

	@Test
	void ruleClassifiesTheArticlesItMatches() throws Exception {
		CcClient c = new CcClient();
		// The articles are inserted with id_tipo 1, so that type must exist.
		if (sql("select id_tipo from TIPO where id_tipo=1").isEmpty())
			sql("insert into TIPO (id_tipo, descrizione) values (1, 'Da classificare')");
		String t = tipo("Lampade " + n);
		// A and B carry ",Lampade<n>," as one of their comma-delimited categories, while C does
		// not, so the rule for "Lampade"+n should match only A and B.
		for (String[] a : new String[][] { { "A" + n, ",Lampade" + n + "," }, { "B" + n, ",Lampade" + n + ",Led," }, { "C" + n, ",Altro" + n + "," } })
			sql("insert into ARTICOLO (codice, nome, id_tipo, categoriaImport) values (?, ?, 1, ?)", a[0], a[0], a[1]);
		String id = rule(c, "Lampade" + n, t, "25");
		c.post(PAGE, Map.of("cmd", "eseguiAutomator", "id_wwwAutomator", id));
		String q = "select codice, id_tipo, percRicarico, flgGoogle from ARTICOLO where codice in (?,?,?) order by codice";
		// Rows are codice|id_tipo|percRicarico|flgGoogle: A and B move to type t with a 25 markup
		// and flag 1, while C keeps type 1, 0 and 0.
		List<String> want = List.of("A" + n + "|" + t + "|25|1", "B" + n + "|" + t + "|25|1", "C" + n + "|1|0|0");
		// a bulk update of another job still running (it keeps its flag 10 s after its end) lets the rule's run pass by: run it again
		for (int i = 1; i < 300 && !sql(q, "A" + n, "B" + n, "C" + n).equals(want); i++) {
			Thread.sleep(200);
			if (i % 25 == 0)
				c.post(PAGE, Map.of("cmd", "eseguiAutomator", "id_wwwAutomator", id));
		}
		assertEquals(want, sql(q, "A" + n, "B" + n, "C" + n));
		// The run report must count the two matched articles.
		assertTrue(sql("select ultimaEsecuzione from WWW_AUTOMATOR where id_wwwAutomator=?", id).get(0).contains("record processati: 2"));
	}

	@Test
	void ruleIsDuplicatedMovedAndReordered() throws Exception {
		CcClient c = new CcClient();
		String a = rule(c, "Dup" + n, tipo("Q" + n + "b"), "10");
		// The duplicate comes back as a form with id 0, so saving it inserts a new rule; the
		// markup is shown as "10.0".
		Map<String, String> copy = form(c.post(PAGE, Map.of("cmd", "duplicaAutomator", "id_wwwAutomator", a)));
		assertEquals("0", copy.get("id_wwwAutomator"));
		assertEquals("10.0", copy.get("ricarico"));
		copy.put("ordine", "0");
		// The copy gets its own type, so the two rules can be told apart by type description when
		// reordering.
		copy.put("id_tipo", tipo("Q" + n + "a"));
		c.post(PAGE, copy);
		String b = sql("select max(id_wwwAutomator) from WWW_AUTOMATOR where categoriaImport=?", "Dup" + n).get(0);
		assertNotEquals(a, b);
		String q = "select ordine from WWW_AUTOMATOR where id_wwwAutomator in (?,?) order by id_wwwAutomator";
		List<String> before = sql(q, a, b);
		// Moving a down swaps the two ordine values, and moving it up restores them.
		c.post(PAGE, Map.of("cmd", "spostaGiu", "id_wwwAutomatorSposta", a));
		assertEquals(List.of(before.get(1), before.get(0)), sql(q, a, b));
		c.post(PAGE, Map.of("cmd", "spostaSu", "id_wwwAutomatorSposta", a));
		assertEquals(before, sql(q, a, b));
		// By type description: the copy's (Q..a) before the first's (Q..b), in steps of ten.
		c.post(PAGE, Map.of("cmd", "ripristinoOrdine"));
		List<String> after = sql(q, a, b);
		// After the reset, a's ordine exceeds b's by exactly 10.
		assertEquals(10, Long.parseLong(after.get(0)) - Long.parseLong(after.get(1)));
	}
}
