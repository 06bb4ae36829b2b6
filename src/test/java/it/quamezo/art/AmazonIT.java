/*
 * Drives the marketplace commands end to end over HTTP against AmzStub, checking replies, database
 * columns and the stub's in-memory listings. Each test logs in and stores shop credentials first.
 * Catalog items are seeded per EAN before the articles exist, so that catalog lookups for those
 * EANs find an ASIN. Order matters within a test: tokens, then catalog and offers, then pricing,
 * then deletion.
 */
package it.quamezo.art;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpRequest;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.AmzStub;

/** Amazon from the shop settings (tokens) and the article page (catalog, offers, prices, delete), against AmzStub. */
class AmazonIT extends MarketBase {

	/**
	 * The stub's base URL from the application settings, empty when unset; catalogo prepends it to
	 * a path, so it must be an absolute URL.
	 */
	static final String AMZ = it.quamezo.db.ApplParm.getSetting("amz.baseUrl", "");

	/**
	 * Started once, before any test, so the catalog seeding and the checks on AmzStub.LISTINGS
	 * find the stub running.
	 */
	@BeforeAll
	static void stub() throws Exception {
		AmzStub.start();
	}

	/**
	 * Seeds the stub catalog with one item for the EAN, carrying the ASIN and the MPN as model
	 * number; amzCatalogItem on an article with that EAN then answers "Item found: " plus the
	 * ASIN.
	 */
	void catalogo(String ean, String asin, String mpn) throws Exception {
		send(HttpRequest.newBuilder(URI.create(AMZ + "/_catalog/" + ean)).PUT(HttpRequest.BodyPublishers.ofString("{\"asin\":\"" + asin
				+ "\",\"productType\":\"COMPUTER_INPUT_DEVICE\",\"brand\":\"Acme\",\"itemName\":\"Item " + mpn + "\",\"modelNumber\":\"" + mpn + "\"}")));
	}

	/**
	 * The cached token, STS and marketplace fields are blank, so amzUpdateTokens has to fetch them
	 * again; an empty secret makes the token exchange answer invalid_grant.
	 */
	void shop(String secret) throws Exception {
		saveShop(Map.ofEntries(Map.entry("amzLwaClientId", "amzn1.app"), Map.entry("amzLwaClientSecret", secret), Map.entry("amzLwaAuthToken", "Atzr|r"),
				Map.entry("amzIamRoleARN", "arn:aws:iam::1:role/sp"), Map.entry("amzIamAccessKey", "AKIA1"), Map.entry("amzIamSecretKey", "s"),
				Map.entry("amzSellerid", "S" + tag), Map.entry("amzLwaAccessToken", ""), Map.entry("amzLwaAccessTokenExpireTS", ""),
				Map.entry("amzStsAccessKeyId", ""), Map.entry("amzStsSecretAccessKey", ""), Map.entry("amzStsSessionToken", ""),
				Map.entry("amzStsSessionTokenTS", ""), Map.entry("amzMarketplaces", "")));
	}

	/** Tokens, then offers for two articles, a price changed and read back, the offers read back, one offer deleted. */
	@Test
	void offersArePostedRepricedReadBackAndDeleted() throws Exception {
		login();
		shop("sec");
		// get(0) fails the test when no activity has flgDefault=1.
		String id = sql("select id_attivita from ATTIVITA where flgDefault=1").get(0);
		assertEquals("Marketplaces found", msg(post(SHOP, Map.of("cmd", "amzUpdateTokens", "id_attivita", id))));
		// The token call fills the default activity's marketplaces, with the Italian one first.
		assertTrue(sql("select amzMarketplaces from ATTIVITA where id_attivita=?", id).get(0).startsWith("it,MKTIT,"));

		// The articles' catalog items must exist before the articles, so their lookups find an
		// ASIN.
		String eanA = ean("81"), eanB = ean("82");
		catalogo(eanA, "BA" + tag, "MA-" + tag);
		catalogo(eanB, "BB" + tag, "MB-" + tag);
		long a = articolo("Mouse " + tag, eanA, "MA-" + tag, "25", Map.of()), b = articolo("Tastiera " + tag, eanB, "MB-" + tag, "49.9", Map.of());

		// The reply is passed as the message, so a failure shows what the stub answered.
		assertTrue(art(a, "amzCatalogItem").startsWith("Item found: BA" + tag), art(a, "amzCatalogItem"));
		assertTrue(art(a, "amzUpdateOffer").endsWith("inserito/aggiornato"));
		// The automatic variant also sets flgAmazon to 1, which the next line checks.
		assertTrue(art(b, "amzUpdateOfferAuto").endsWith("inserito/aggiornato"));
		assertEquals(List.of("1"), sql("select flgAmazon from ARTICOLO where id_articolo=?", b));
		assertEquals(25.0, AmzStub.LISTINGS.get(eanA).getJSONObject("prices").getDouble("MKTIT"));

		// The price changes from 25 to 22 and the offer is sent again before the featured price is
		// asked for and stored under lang 'it'.
		prezzo(a, "22");
		art(a, "amzUpdateOffer");
		assertEquals("FEOPrice found", art(a, "amzPostPricing"));
		assertEquals(List.of("22"), sql("select featuredOEPriceAmz from AMZ_FEATURED_PRICE where id_articolo=? and lang='it'", a));
		// The double space is part of the exact reply.
		assertEquals("ItemsOffersBatch  found", art(b, "amzPostItemsOffersBatch"));
		assertEquals(List.of("49.9"), sql("select featuredOEPriceAmz from AMZ_FEATURED_PRICE where id_articolo=? and lang='it'", b));

		// Deleting from the list command removes the stub listing; a second delete then fails and
		// flgAmazon becomes 2.
		assertTrue(msg(post(ART, Map.of("cmd", "amzDeleteItemCR", "id_articoloCR", "" + b))).endsWith("cancellato"));
		assertFalse(AmzStub.LISTINGS.containsKey(eanB));
		assertTrue(art(b, "amzDeleteItem").startsWith("Errore!"));
		assertEquals(List.of("2"), sql("select flgAmazon from ARTICOLO where id_articolo=?", b));
	}

	/** The prices of a search finding more articles than a batch takes (40) are asked in two batches. */
	@Test
	void pricesOfALongSearchAreAskedPageByPage() throws Exception {
		login();
		shop("sec");
		// 41 articles, one more than a batch, so the reply holds two "FEOPrice found".
		for (int i = 0; i < 41; i++)
			newArticolo(Map.of("nome", "Pad " + tag + " " + i, "codiceEan", ean("84")));
		assertEquals("FEOPrice foundFEOPrice found", msg(post(ART, Map.of("cmd", "amzPostPricingCR", "searchTxt", tag))));
	}

	/** An EAN the catalog lacks gives no ASIN and no offer; a refused token exchange stops the calls. */
	@Test
	void unknownEanAndRefusedTokensAreReported() throws Exception {
		login();
		shop("sec");
		// EAN "83" is never seeded, so both the catalog lookup and the offer fail.
		long c = articolo("Cuffie " + tag, ean("83"), "MC-" + tag, "10", Map.of());
		assertTrue(art(c, "amzCatalogItem").contains("NO item in catalog"));
		assertTrue(art(c, "amzUpdateOffer").contains("Non riesco a trovare il codice asin"));
		// The raw page is read, not msg, because the refusal text appears in the page itself.
		shop("");
		assertTrue(post(ART, Map.of("cmd", "amzCatalogItem", "id_articolo", "" + c)).contains("invalid_grant"));
	}
}
