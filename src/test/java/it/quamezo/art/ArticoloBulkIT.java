package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The commands of the article list: prices, struck prices, flags, the bulk update and the mass delete. */
class ArticoloBulkIT extends ArtBase {

	/** The base price list's price (net) of the article. */
	static List<String> prezzo(long a) throws Exception {
		return sql("select L.prezzoLA from LISTINO_ARTICOLO L join LISTINO B on B.id_listino=L.id_listino and B.flgTipoL=99 where L.id_articolo=?", a);
	}

	/** Waits until the query gives the rows expected (a thread is at work). */
	static void await(List<String> expected, String query, Object... params) throws Exception {
		for (int i = 0; i < 50 && !sql(query, params).equals(expected); i++)
			Thread.sleep(200);
		assertEquals(expected, sql(query, params));
	}

	/** A mark-up on every article found, from the list's form, prices each at its cost plus the percentage and leaves its other flags; the others keep their price. */
	@Test
	void bulkMarkUpPricesTheSearchResult() throws Exception {
		login();
		String tag = "B" + System.nanoTime();
		long tipo = newTipo(0, tag);
		long a = newArticolo(Map.of("nome", tag + " uno", "id_tipo", "" + tipo)), b = newArticolo(Map.of("nome", tag + " due", "id_tipo", "" + tipo)),
				other = newArticolo(Map.of("nome", "Altro " + System.nanoTime(), "id_tipo", "" + newTipo(0, "Altro")));
		sql("update ARTICOLO set costoNetto=?, flgEbay=1, flgIdealo=1, qtaAmz=4, flgEscludiWebArt=1 where id_articolo=?", 100, a);
		sql("update ARTICOLO set costoNetto=? where id_articolo in (?, ?)", 50, b, other);
		Map<String, String> f = formFields(post(ART, Map.of("cmd", "search", "searchTxt", tag + " ")), "bulkUpdate"); // the list's form as it is sent
		f.putAll(Map.of("ricaricoBA", "20", "tagBA", ""));
		String page = post(ART, f);
		assertTrue(page.contains("BULK UPDATE avviato"), page);
		await(List.of("120"), "select L.prezzoLA from LISTINO_ARTICOLO L join LISTINO B on B.id_listino=L.id_listino and B.flgTipoL=99 where L.id_articolo=?", a);
		await(List.of("60"), "select L.prezzoLA from LISTINO_ARTICOLO L join LISTINO B on B.id_listino=L.id_listino and B.flgTipoL=99 where L.id_articolo=?", b);
		assertEquals(List.of("20 20 0"), sql("select concat(A.percRicarico, ' ', B.percRicarico, ' ', C.percRicarico) from ARTICOLO A, ARTICOLO B, ARTICOLO C"
				+ " where A.id_articolo=? and B.id_articolo=? and C.id_articolo=?", a, b, other));
		assertEquals(List.of("1 1 4 1"), sql("select concat_ws(' ', flgEbay, flgIdealo, qtaAmz, flgEscludiWebArt) from ARTICOLO where id_articolo=?", a));
	}

	/** The price, mark-up and struck-price commands on one article of the list. */
	@Test
	void rowCommandsChangePricesAndStruckPrice() throws Exception {
		login();
		String tag = "R" + System.nanoTime();
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + newTipo(0, tag)));
		String id = "" + a;
		post(ART, Map.of("cmd", "aggPrezzoVenditaCR", "id_articoloMod", id, "prezzoPubblicoNuovo", "150", "costoNetto", "110"));
		assertEquals(List.of("150"), prezzo(a));
		assertEquals(List.of("110"), sql("select costoNetto from ARTICOLO where id_articolo=?", a));
		post(ART, Map.of("cmd", "aggPrezzoVenditaImponibileCR", "id_articoloMod", id, "imponibileNuovo", "133"));
		assertEquals(List.of("133"), prezzo(a));
		assertEquals(List.of("150"), sql("select imponibilePrecedente from ARTICOLO where id_articolo=?", a));
		post(ART, Map.of("cmd", "impostaPrecedentePrezzoBarrato", "id_articoloMod", id));
		assertEquals(List.of("150"), sql("select prezzoIvatoBarrato from ARTICOLO where id_articolo=?", a));
		post(ART, Map.of("cmd", "cancellaPrezzoBarrato", "id_articoloMod", id));
		assertEquals(List.of("0"), sql("select prezzoIvatoBarrato from ARTICOLO where id_articolo=?", a));
		post(ART, Map.of("cmd", "aggPercRicaricoCR", "id_articoloMod", id, "percRicarico", "30"));
		assertEquals(List.of("30"), sql("select percRicarico from ARTICOLO where id_articolo=?", a));
	}

	/** Shop window, state and flags; zeroing the stock is refused where movements keep it. */
	@Test
	void flagsWindowAndStateChange() throws Exception {
		login();
		String tag = "F" + System.nanoTime();
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + newTipo(0, tag)));
		long v = insert("insert into VETRINA (descrizione) values (?)", tag);
		post(ART, Map.of("cmd", "cambiaVetrina", "id_articoloMod", "" + a, "id_vetrinaMod", "" + v));
		post(ART, Map.of("cmd", "cambiaStato", "id_articoloMod", "" + a, "flgEscludiWebCS", "1"));
		assertTrue(post(ART, Map.of("cmd", "cambiaFlg", "id_articolo", "" + a, "flg", "flgGoogle")).contains("Aggiornamento Effettuato"));
		post(ART, Map.of("cmd", "cambiaFlg", "id_articolo", "" + a, "flg", "flgNascondi"));
		assertEquals(List.of(v + " 1 1 1"), sql("select concat(id_vetrina, ' ', flgEscludiWebArt, ' ', flgGoogle, ' ', flgNascondi) from ARTICOLO where id_articolo=?", a));
		assertTrue(post(ART, Map.of("cmd", "azzeraQuantita", "id_articolo", "" + a)).contains("Gestione magazzino tramite movimenti"));
	}

	/** The mass delete removes the articles found that the web does not show; a shown one stays. */
	@Test
	void massDeleteRemovesTheHiddenArticlesFound() throws Exception {
		login();
		String tag = "E" + System.nanoTime();
		long tipo = newTipo(0, tag);
		long a = newArticolo(Map.of("nome", tag + " uno", "id_tipo", "" + tipo)), b = newArticolo(Map.of("nome", tag + " due", "id_tipo", "" + tipo)),
				shown = newArticolo(Map.of("nome", tag + " tre", "id_tipo", "" + tipo));
		for (long x : new long[] { a, b })
			post(ART, Map.of("cmd", "cambiaStato", "id_articoloMod", "" + x, "flgEscludiWebCS", "1"));
		post(ART, Map.of("cmd", "startCancellazioneMassiva", "searchTxt", tag));
		await(List.of("" + shown), "select id_articolo from ARTICOLO where nome like ?", tag + "%");
	}

	/** A reorder makes a supplier order with the article's row; without a supplier it is refused. Variant flags switch. */
	@Test
	void reorderMakesASupplierOrderAndVariantFlagsSwitch() throws Exception {
		login();
		String tag = "Q" + System.nanoTime();
		long a = newArticolo(Map.of("nome", tag, "id_tipo", "" + newTipo(0, tag))), forn = insert("insert into CLIFOR (cognome) values (?)", tag);
		assertTrue(post(ART, Map.of("cmd", "riordinaCR", "id_articoloR", "" + a, "qtaR", "5")).contains("Codice fornitore o articolo non valido"));
		assertTrue(get(ART + "?cmd=riordinoS&id_articolo=" + a).contains("name=\"qtaR\""));
		assertTrue(post(ART, Map.of("cmd", "riordinaCR", "id_articoloR", "" + a, "id_cliforR", "" + forn, "qtaR", "5")).contains("Creato nuovo ordine"));
		assertEquals(List.of("5"), sql("select R.quantita from RIGA_DOCUMENTO R join DOCUMENTO D on D.id_documento=R.id_documento where D.id_clifor=? and R.id_articolo=?", forn, a));

		long v = insert("insert into ARTICOLO_VARIANTE (id_articolo, nomeV, codiceVariante) values (?, ?, ?)", a, tag, tag);
		post(ART, Map.of("cmd", "cambiaNascondi", "id_articolo", "" + a, "id_articoloVariante", "" + v, "flgNascondi", "1"));
		post(ART, Map.of("cmd", "cambiaNOrd", "id_articolo", "" + a, "id_articoloVariante", "" + v, "flgNonOrdinabile", "1"));
		assertEquals(List.of("1 1"), sql("select concat(flgNascondi, ' ', flgNonOrdinabile) from ARTICOLO_VARIANTE where id_articoloVariante=?", v));
	}

	/** Two articles with the same EAN become one (the first keeps the other's supplier); articles without EAN are left alone. */
	@Test
	void eanDuplicatesMergeAndArticlesWithoutEanStay() throws Exception {
		login();
		String tag = "D" + System.nanoTime(), ean = String.format("%013d", System.nanoTime() % 10_000_000_000_000L);
		long tipo = newTipo(0, tag), forn = insert("insert into CLIFOR (cognome) values (?)", tag);
		long a = newArticolo(Map.of("nome", tag + " uno", "id_tipo", "" + tipo, "codiceEan", ean)), b = newArticolo(Map.of("nome", tag + " due", "id_tipo", "" + tipo, "codiceEan", ean));
		long x = newArticolo(Map.of("nome", tag + " senza", "id_tipo", "" + tipo)), y = newArticolo(Map.of("nome", tag + " senza2", "id_tipo", "" + tipo));
		post(ART, Map.of("cmd", "addRows", "act", "addFornitore", "id_articolo", "" + b, "id_clifor", "" + forn, "codiceFornitore", tag, "costo", "9"));
		assertTrue(post(ART, Map.of("cmd", "unisciDoppioniEan")).contains("Record processati"));
		List<String> left = sql("select id_articolo from ARTICOLO where codiceEan=?", ean);
		assertEquals(1, left.size());
		assertEquals(left, sql("select id_articolo from ARTICOLO_FORNITORE where id_clifor=?", forn));
		assertEquals(List.of("" + x, "" + y), sql("select id_articolo from ARTICOLO where id_articolo in (?, ?) order by id_articolo", x, y));
	}

	/** Two articles with the same EAN become one that takes the stock of the enabled supplier's offer it gets from the other. */
	@Test
	void eanMergeGivesTheArticleKeptItsSupplierStock() throws Exception {
		login();
		String tag = "G" + System.nanoTime(), ean = String.format("%013d", System.nanoTime() % 10_000_000_000_000L);
		long tipo = newTipo(0, tag), forn = insert("insert into CLIFOR (cognome, flgAbilitaAF) values (?, 1)", tag);
		newArticolo(Map.of("nome", tag + " uno", "id_tipo", "" + tipo, "codiceEan", ean));
		long b = newArticolo(Map.of("nome", tag + " due", "id_tipo", "" + tipo, "codiceEan", ean));
		post(ART, Map.of("cmd", "addRows", "act", "addFornitore", "id_articolo", "" + b, "id_clifor", "" + forn, "codiceFornitore", tag, "costo", "9"));
		sql("update ARTICOLO_FORNITORE set dispSede=7, dataUltimoPrezzo=curdate() where id_clifor=?", forn);
		assertTrue(post(ART, Map.of("cmd", "unisciDoppioniEan")).contains("Record processati"));
		assertEquals(List.of("7"), sql("select quantita from ARTICOLO where codiceEan=?", ean));
	}
}
