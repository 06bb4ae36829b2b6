/*
 * Integration tests that run the Icecat and IndexNow features against IcecatStub and IndexNowStub.
 * prodotto puts a JPEG and a product JSON for a fresh EAN on the Icecat stub, and shop saves the
 * default shop with Icecat, a www address and an IndexNow key. The article commands then load the
 * catalogue data and send the URL, and the scheduled jobs do the same through crontabJob. Results
 * are read back from DESC_TXT_LANG and ARTICOLO and from the submissions recorded in
 * IndexNowStub.SENT.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.cc.ArticoloAutoOfferte;
import it.quamezo.cc.CCCronArticoloAutoOfferte;
import it.quamezo.cc.CCCronIcecatAuto;
import it.quamezo.cc.CCCronIndexNowGiornaliero;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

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

	/**
	 * ICECAT is the base URL of IcecatStub, used both by put and in the gallery link of the
	 * product.
	 */
	static final String ICECAT = ApplParm.getSetting("icecat.baseUrl", "");

	@BeforeAll
	static void stubs() throws Exception {
		IcecatStub.start();
		IndexNowStub.start();
	}

	/**
	 * Uploads raw bytes to IcecatStub with a PUT, which is how images and products are seeded.
	 */
	void put(String path, byte[] body) throws Exception {
		send(HttpRequest.newBuilder(URI.create(ICECAT + path)).PUT(HttpRequest.BodyPublishers.ofByteArray(body)));
	}

	/** A JPEG and an Icecat product (EAN, brand Acme, its title, a feature, the JPEG as gallery) put to the stand-in; its EAN. */
	String prodotto() throws Exception {
		// An 8×8 RGB image is encoded as a JPEG, so the gallery link points at a real image.
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		String ean = ean("84");
		put("/img/" + tag + ".jpg", jpg.toByteArray());
		// The fields checked later are these: Title becomes descrizioneBreve,
		// LongSummaryDescription becomes descrizioneCommerciale, and the feature value "1600 DPI"
		// ends up in specifiche.
		put("/_product", new JSONObject().put("data", new JSONObject()
				.put("GeneralInfo", new JSONObject().put("IcecatId", tag).put("GTIN", List.of(ean)).put("Brand", "Acme").put("BrandPartCode", "MX" + tag)
						.put("Title", "Acme MX" + tag + " mouse").put("TitleInfo", Map.of("GeneratedIntTitle", "Acme MX"))
						.put("Description", Map.of("LongDesc", "", "Disclaimer", "", "WarrantyInfo", "2 anni"))
						.put("SummaryDescription", Map.of("ShortSummaryDescription", "Mouse", "LongSummaryDescription", "Mouse ottico " + tag)))
				.put("Gallery", List.of(Map.of("Pic", ICECAT + "/img/" + tag + ".jpg")))
				.put("FeaturesGroups", List.of(Map.of("FeatureGroup", Map.of("Name", Map.of("Value", "Generale")), "Features",
						List.of(Map.of("Feature", Map.of("Name", Map.of("Value", "Risoluzione")), "Description", "", "PresentationValue", "1600 DPI")))))
				.put("ReasonsToBuy", List.of())).toString().getBytes("UTF-8"));

		return ean;
	}

	void shop() throws Exception {
		// The www address carries the tag so that the URLs sent to IndexNow can be traced to this
		// run; the quota is 100 and indexNowDay is left empty.
		saveShop(Map.of("flgIcecat", "1", "icecatUsername", "openIcecat-live", "wwwAddress", "http://shop" + tag + ".test/", "indexNowApiKey", "key" + tag,
				"indexNowUrlQuota", "100", "indexNowDay", "", "topLingueAttivita", "it"));
	}

	/**
	 * Polls every 100 ms, at most 300 times (about 30 s), while the job reports that it is
	 * running; on timeout it simply returns and the next assertion fails.
	 */
	static void await(java.util.function.BooleanSupplier running) throws InterruptedException {
		for (int i = 0; i < 300 && running.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	/** The scheduled jobs, each run once as the scheduler runs it: Icecat on the articles of an Icecat brand, then IndexNow, then the offers. */
	@Test
	void scheduledJobsRunAgainstTheStandIns() throws Exception {
		login();
		shop();
		// The parameters passed to each job's crontabJob are built from the db.name, db.user and
		// db.password settings.
		ApplParmFull ap = new ApplParmFull(new ApplParm(3, ApplParm.getSetting("db.name", ""), ApplParm.getSetting("db.user", ""), ApplParm.getSetting("db.password", ""), 1, 10, 300));
		// The brand is flagged for automatic Icecat loading, which is how the Icecat job picks the
		// article.
		long marca = insert("insert into MARCA (descrizione, flgIcecatAuto) values (?, 1)", "I" + tag);
		// prodotto() runs before the article is saved, so the stub already holds the product for
		// its EAN.
		long a = articolo("Auto " + tag, prodotto(), "", "20", Map.of("id_marca", "" + marca, "id_tipo", "" + newTipo(0, "J" + tag)));
		sql("update ARTICOLO set quantita=7 where id_articolo=?", a);
		it.quamezo.cc.Attivita.resetDefaultInstance(); // the jobs run here, where an earlier job may have kept the shop as it was
		new CCCronIcecatAuto().crontabJob(ap);
		// The job works on its own thread, so the test waits for that thread to finish before
		// reading the description.
		await(Articolo::isThreadIcecatAuto);
		assertEquals(List.of("Acme MX" + tag + " mouse"), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='descrizioneBreve' and lang='it'", a));

		int before = IndexNowStub.SENT.length();
		new CCCronIndexNowGiornaliero().crontabJob(ap);
		// The job must add exactly one submission to SENT.
		assertTrue(IndexNowStub.SENT.length() == before + 1, IndexNowStub.SENT.toString());
		assertTrue(IndexNowStub.SENT.getJSONObject(before).getJSONArray("urlList").toString().contains("shop" + tag + ".test"));
		// The SQL comparison yields 1 when hashCodeIndexNow equals hashCodeCurrent after the send.
		assertEquals(List.of("1"), sql("select hashCodeIndexNow=hashCodeCurrent from ARTICOLO where id_articolo=?", a));

		// Showcase 2 must exist before the offers job runs, and the job then puts the article in
		// it.
		sql("insert ignore into VETRINA (id_vetrina, descrizione) values (2, 'Offerte')");
		new CCCronArticoloAutoOfferte().crontabJob(ap);
		await(ArticoloAutoOfferte::isThreadAttivo);
		assertEquals(List.of("2"), sql("select id_vetrina from ARTICOLO where id_articolo=?", a));
	}

	@Test
	void icecatFillsTheArticleAndIndexNowSendsIt() throws Exception {
		login();
		shop();
		String ean = prodotto();
		// b gets an EAN with prefix "85", for which the stub holds no product, along with its own
		// brand and manufacturer code.
		long a = articolo("Mouse " + tag, ean, "", "20", Map.of()), b = articolo("Altro " + tag, ean("85"), "ZZ" + tag, "20", Map.of("id_marca", "" + insert("insert into MARCA (descrizione) values (?)", "M" + tag)));
		assertTrue(art(a, "caricaIcecat", "currentLang", "it").startsWith("Catalogo caricato correttamente"));
		assertEquals(List.of("Acme MX" + tag + " mouse"), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='descrizioneBreve' and lang='it'", a));
		assertTrue(sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='specifiche' and lang='it'", a).get(0).contains("<td>1600 DPI</td>"));
		post(ART, formFields(get(ART + "?cmd=md&id_articolo=" + a), "bean")); // the article's page saved as it shows keeps the commercial description
		assertEquals(List.of("Mouse ottico " + tag), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='descrizioneCommerciale' and lang='it'", a));
		String nf = art(b, "caricaIcecat", "currentLang", "it");
		assertEquals("Errore nel caricamento catalogo ICECAST: Errore! The requested product is not present in the Icecat database", nf);
		// The failed load writes no short description for b in any language.
		assertEquals(List.of(), sql("select descrizione from DESC_TXT_LANG where tabella='ARTICOLO' and idTabella=? and campo='descrizioneBreve'", b));

		int before = IndexNowStub.SENT.length();
		// The list command picks articles by search text, and the tagged name matches only article
		// a.
		post(ART, Map.of("cmd", "inviaIndexNowCR", "searchTxt", "Mouse " + tag));
		assertEquals(before + 1, IndexNowStub.SENT.length());
		JSONObject sent = IndexNowStub.SENT.getJSONObject(before);
		assertEquals("key" + tag, sent.getString("key"));
		// The first URL sent must sit under the shop's www address.
		assertTrue(sent.getJSONArray("urlList").getString(0).startsWith("http://shop" + tag + ".test/"), sent.toString());
	}
}
