/*
 * Tests the bean layer against the program's database: insert then update on save, the delete
 * veto, the messages save and delete return, paged text search with its total count, and the
 * WcString builder of where clauses. Before all tests, five ASPETTO rows are saved whose
 * descriptions start with a per-run tag. Searches and the final delete match only this run's rows
 * by that tag. ids keeps the keys of the five rows in insertion order, and the WcString test
 * depends on that order.
 */
package it.quamezo.db;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.anag.Aspetto;
import it.quamezo.contab.DistintaRiba;
import it.quamezo.util.Vectumerator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules of the framework the admin pages rest on, against MariaDB. */
class DBAdapterTest {

	static ApplParmFull ap;
	/**
	 * nanoTime makes the prefix differ per run, and the trailing dash keeps one run's LIKE
	 * 'dbt123-%' from matching a later run's 'dbt1234-…' rows.
	 */
	static String tag = "dbt" + System.nanoTime() + "-";
	static long[] ids = new long[5];

	@BeforeAll
	static void fiveRows() throws Exception {
		new it.quamezo.anag.servlet.InitUpdateDbSvlt().init(); // creates the tables of schema.sql when missing
		ap = new ApplParmFull(ApplParm.getDefault());
		for (int i = 0; i < 5; i++) {
			Aspetto a = new Aspetto(ap);
			a.setDescrizione(tag + i);
			// Each save must succeed and fill the generated key, which is read right after into
			// ids.
			assertTrue(a.save().getStatus());
			ids[i] = a.getId_aspetto();
		}
	}

	@AfterAll
	static void cleanUp() throws Exception {
		// Removes every row carrying this run's tag, including rows the tests leave behind such as
		// tag+changed.
		PreparedStatement ps = ap.getConn().prepareStatement("delete from ASPETTO where descrizione like ?");
		ps.setString(1, tag + "%");
		ps.executeUpdate();
	}

	/**
	 * Binds the parameters in order from position 1 and returns column 1 of every row as a raw
	 * JDBC object; the statement and the result set are both closed by try-with-resources.
	 */
	static List<Object> column(String sql, Object... params) throws Exception {
		List<Object> l = new ArrayList<>();
		try (PreparedStatement ps = ap.getConn().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next())
					l.add(rs.getObject(1));
			}
		}
		return l;
	}

	@Test
	void saveInsertsThenUpdatesTheSameRow() throws Exception {
		Aspetto a = new Aspetto(ap);
		a.setDescrizione(tag + "new");
		assertTrue(a.save().getStatus());
		long id = a.getId_aspetto();
		// The first save inserts and assigns the key.
		assertTrue(id > 0);
		a.setDescrizione(tag + "changed");
		assertTrue(a.save().getStatus());
		// The second save on the same bean updates the row: the key is unchanged, and a query by
		// id or by the old text finds only one row, holding the new text.
		assertEquals(id, a.getId_aspetto());
		assertEquals(List.of(tag + "changed"),
				column("select descrizione from ASPETTO where id_aspetto=? or descrizione=?", id, tag + "new"));
	}

	@Test
	void checkDeleteCascadeVetoesTheDelete() throws Exception {
		DistintaRiba d = new DistintaRiba(ap);
		d.setFlgContabilizzata(1);
		assertTrue(d.save().getStatus());
		String count = "select count(*) from DISTINTA_RIBA where id_distintaRiba=?";
		// With flgContabilizzata set to 1 the delete is refused and the row is still there; once
		// the flag is cleared and saved, the delete goes through and the count drops to 0.
		assertFalse(d.delete().getStatus());
		assertEquals(1L, ((Number) column(count, d.getId_distintaRiba()).get(0)).longValue());
		d.setFlgContabilizzata(0);
		assertTrue(d.save().getStatus());
		assertTrue(d.delete().getStatus());
		assertEquals(0L, ((Number) column(count, d.getId_distintaRiba()).get(0)).longValue());
	}

	/** Save and delete answer their own message; a step that fails after them answers with its own; a bean that read no row deletes nothing. */
	@Test
	void saveAndDeleteAnswerTheirMessages() throws Exception {
		Aspetto a = new Aspetto(ap);
		a.setDescrizione(tag + "msg");
		ResParm rp = a.save();
		assertEquals("Salvataggio eseguito correttamente", rp.getMsg());
		// Appending a failing ResParm replaces the message, so getMsg reports the step that failed
		// last.
		rp.append(new ResParm(false, "passo fallito"));
		assertEquals("passo fallito", rp.getMsg());
		assertEquals("Cancellazione eseguita correttamente", a.delete().getMsg());
		// The row is already gone, so a second delete fails while reading the bean's row.
		ResParm again = a.delete();
		assertFalse(again.getStatus());
		assertEquals("Errore: lettura non riuscita", again.getMsg());
	}

	@Test
	void searchTextPagesWithTheTotalCount() throws Exception {
		it.quamezo.anag.AspettoCR cr = new it.quamezo.anag.AspettoCR(ap);
		cr.setSearchTxt(tag);
		// With five tagged rows and two per page, the pages hold 2, 2 and 1 rows, while
		// getTotNumberOfRecords always reports the whole 5.
		Vectumerator<?> page1 = new Aspetto(ap).findByCR(cr, 1, 2);
		assertEquals(2, page1.size());
		assertEquals(5, page1.getTotNumberOfRecords());
		Vectumerator<?> page3 = new Aspetto(ap).findByCR(cr, 3, 2);
		assertEquals(1, page3.size());
	}

	@Test
	void wcStringJoinsItsConditionsWithAnd() throws Exception {
		WcString wc = new WcString();
		wc.addWc("A.descrizione like ?");
		// The blank condition is dropped, so only the two real conditions appear, after a leading
		// where and joined with and.
		wc.addWc(" ");
		wc.addWc("A.id_aspetto > ?");
		assertEquals(" where A.descrizione like ? and A.id_aspetto > ?", wc.toString());
		PreparedStatement ps = ap.getConn().prepareStatement("select A.* from ASPETTO AS A" + wc + " order by A.id_aspetto");
		ps.setString(1, tag + "%");
		// ids[2] is the third row, so the tag LIKE together with id greater than ids[2] leaves
		// rows 3 and 4, in id order.
		ps.setLong(2, ids[2]);
		Vectumerator<?> rows = new Aspetto(ap).findRows(ps);
		assertEquals(List.of(tag + 3, tag + 4), rows.stream().map(r -> ((Aspetto) r).getDescrizione()).toList());
		// With no condition nothing is added to the SQL, not even the where keyword.
		assertEquals("", new WcString().toString());
	}
}
