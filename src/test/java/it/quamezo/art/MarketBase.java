package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

/** The default shop saved with given settings, articles with EAN and price, for the marketplace tests. */
abstract class MarketBase extends ArtBase {

	static final String SHOP = "/admin/cc/Attivita.abl";
	final String tag = String.format("%010d", System.nanoTime() % 10_000_000_000L);

	/** Saves the default shop from its page with those values (which also clears the cached shop and PARMs); its id. */
	String saveShop(Map<String, String> values) throws Exception {
		Map<String, String> f = formFields(get(SHOP + "?cmd=mdd"), "bean");
		f.put("flgDefault", "1");
		if (f.get("nomeAttivita").isEmpty())
			f.put("nomeAttivita", "Negozio " + tag);
		f.putAll(values);
		assertTrue(msg(post(SHOP, f)).contains("Salvataggio eseguito"));
		return sql("select id_attivita from ATTIVITA where flgDefault=1").get(0);
	}

	/** A new 13-digit EAN starting with the two digits given. */
	static String ean(String p) {
		return p + String.format("%011d", System.nanoTime() % 100_000_000_000L);
	}

	/** An article with that EAN, manufacturer code and public price; its id. */
	long articolo(String nome, String ean, String mpn, String prezzo, Map<String, String> more) throws Exception {
		Map<String, String> v = new java.util.HashMap<>(Map.of("nome", nome, "codiceEan", ean, "codiceProduttore", mpn));
		v.putAll(more);
		long id = newArticolo(v);
		prezzo(id, prezzo);
		return id;
	}

	void prezzo(long id, String prezzo) throws Exception {
		post(ART, Map.of("cmd", "aggPrezzoVenditaCR", "id_articoloMod", "" + id, "prezzoPubblicoNuovo", prezzo, "costoNetto", "1"));
	}

	String art(long id, String cmd, String... kv) throws Exception {
		Map<String, String> m = new java.util.HashMap<>(Map.of("cmd", cmd, "id_articolo", "" + id));
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return msg(post(ART, m));
	}

	static String msg(String page) {
		return page.contains("id=\"msg\">") ? find("id=\"msg\">([^<]*)<", page) : "";
	}
}
