package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.db.ApplParm;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.IcecatStub;
import standin.IndexNowStub;

/** Icecat fills an article from the product the stand-in holds for its EAN; IndexNow then sends the article's URL. */
class IcecatIndexNowIT extends MarketBase {

	static final String ICECAT = ApplParm.getSetting("icecat.baseUrl", "");

	@BeforeAll
	static void stubs() throws Exception {
		IcecatStub.start();
		IndexNowStub.start();
	}

	void put(String path, byte[] body) throws Exception {
		send(HttpRequest.newBuilder(URI.create(ICECAT + path)).PUT(HttpRequest.BodyPublishers.ofByteArray(body)));
	}

	@Test
	void icecatFillsTheArticleAndIndexNowSendsIt() throws Exception {
		login();
		saveShop(Map.of("flgIcecat", "1", "icecatUsername", "openIcecat-live", "wwwAddress", "http://shop" + tag + ".test/", "indexNowApiKey", "key" + tag,
				"indexNowUrlQuota", "100", "indexNowDay", ""));
		String ean = ean("84");
		put("/img/" + tag + ".jpg", new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		put("/_product", new JSONObject().put("data", new JSONObject()
				.put("GeneralInfo", new JSONObject().put("IcecatId", tag).put("GTIN", List.of(ean)).put("Brand", "Acme").put("BrandPartCode", "MX" + tag)
						.put("Title", "Acme MX" + tag + " mouse").put("TitleInfo", Map.of("GeneratedIntTitle", "Acme MX"))
						.put("Description", Map.of("LongDesc", "", "Disclaimer", "", "WarrantyInfo", "2 anni"))
						.put("SummaryDescription", Map.of("ShortSummaryDescription", "Mouse", "LongSummaryDescription", "Mouse ottico " + tag)))
				.put("Gallery", List.of(Map.of("Pic", ICECAT + "/img/" + tag + ".jpg")))
				.put("FeaturesGroups", List.of(Map.of("FeatureGroup", Map.of("Name", Map.of("Value", "Generale")), "Features",
						List.of(Map.of("Feature", Map.of("Name", Map.of("Value", "Risoluzione")), "Description", "", "PresentationValue", "1600 DPI")))))
				.put("ReasonsToBuy", List.of())).toString().getBytes("UTF-8"));

		long a = articolo("Mouse " + tag, ean, "", "20", Map.of()), b = articolo("Altro " + tag, ean("85"), "ZZ" + tag, "20", Map.of("id_marca", "" + insert("insert into MARCA (descrizione) values (?)", "M" + tag)));
		assertTrue(art(a, "caricaIcecat", "currentLang", "it").startsWith("Catalogo caricato correttamente"));
		assertEquals(List.of("Acme MX" + tag + " mouse"), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='descrizioneBreve' and lang='it'", a));
		assertTrue(sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='specifiche' and lang='it'", a).get(0).contains("<td>1600 DPI</td>"));
		String nf = art(b, "caricaIcecat", "currentLang", "it");
		assertTrue(nf.startsWith("Errore nel caricamento catalogo"), nf);
		assertEquals(List.of(), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='descrizioneBreve'", b));

		int before = IndexNowStub.SENT.length();
		post(ART, Map.of("cmd", "inviaIndexNowCR", "searchTxt", "Mouse " + tag));
		assertEquals(before + 1, IndexNowStub.SENT.length());
		JSONObject sent = IndexNowStub.SENT.getJSONObject(before);
		assertEquals("key" + tag, sent.getString("key"));
		assertTrue(sent.getJSONArray("urlList").getString(0).startsWith("http://shop" + tag + ".test/"), sent.toString());
	}
}
