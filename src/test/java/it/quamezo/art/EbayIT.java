/*
 * Integration tests for the eBay features of the shop, type and article pages, run against
 * EbayStub on the ebay.baseUrl setting. The main test points the sign-in parameters at the stub
 * and signs in both ways, which stores a user token on the shop. The stub helper then seeds
 * policies, a category and an order straight into EbayStub with that token, while the app's
 * commands fetch policy ids, create the location, suggest the category, publish, update and remove
 * articles, and list orders. The second test clears the tokens and checks that the calls are
 * refused.
 */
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

import standin.EbayStub;

/** eBay: sign-in and tokens, shop policies and location, type category, publish, update, remove, orders; against EbayStub. */
class EbayIT extends MarketBase {

	/**
	 * EBAY is the base URL of EbayStub, used both for the app's sign-in parameters and for direct
	 * requests.
	 */
	static final String EBAY = ApplParm.getSetting("ebay.baseUrl", "");

	@BeforeAll
	static void stub() throws Exception {
		// The accept URL points at the app's EbayAccessOk page before the stub starts, so the
		// consent returns there.
		System.setProperty("ebay.acceptUrl", BASE + "/admin/ebay/EbayAccessOk.abl");
		EbayStub.start();
	}

	/**
	 * Sends a raw request to EbayStub, adding a Bearer header only when a token is given, and
	 * returns the body decoded as UTF-8.
	 */
	String stub(String method, String path, String body, String token) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(EBAY + path)).method(method, HttpRequest.BodyPublishers.ofString(body));
		if (token != null)
			b.header("Authorization", "Bearer " + token);
		return new String(http.send(b.build(), java.net.http.HttpResponse.BodyHandlers.ofByteArray()).body(), "UTF-8");
	}

	@Test
	void signInPublishUpdateRemoveAndOrders() throws Exception {
		login();
		sql("update PARM set testo=concat(?, substring(testo, locate('/', testo, 8))) where codice like 'EBAY_SIGN_IN_%'", EBAY);
		// The shop is saved with eBay on, empty tokens and a tagged location key, so the sign-ins
		// below have to fill the tokens.
		String shop = saveShop(Map.of("flgEbay", "1", "ebayMerchantLocationKey", "M" + tag, "ebayOAuthUserToken", "", "ebayOAuthRefreshToken", ""));

		// the two sign-ins: eBay's page (the stand-in) grants the consent and sends back to EbayAccessOk
		get("/admin/ebay/EbayAccess.abl?cmd=callEbayLoginO");
		String token = sql("select ebayOAuthUserToken from ATTIVITA where id_attivita=?", shop).get(0);
		assertTrue(token.startsWith("v^1.1#a"), token);
		get("/admin/ebay/EbayAccess.abl?cmd=callEbayLogin");
		assertTrue(get("/admin/ebay/EbayAccess.abl").contains("Token Auth'n'Auth: valido"));

		// One policy of each kind is created on the stub with the user token; the shop's three
		// commands then have to report each of them found.
		for (String t : new String[] { "fulfillment", "payment", "return" })
			stub("POST", "/sell/account/v1/" + t + "_policy", "{\"name\":\"" + t + tag + "\",\"marketplaceId\":\"EBAY_IT\"}", token);
		for (String c : new String[] { "ebayFulfillmentPolicyId", "ebayPaymentPolicyId", "ebayReturnPolicyId" })
			assertTrue(msg(post(SHOP, Map.of("cmd", c, "id_attivita", shop))).startsWith("Policy"));
		assertEquals("Magazzino eBay creato: M" + tag, msg(post(SHOP, Map.of("cmd", "ebayCreaMerchantLocationKey", "id_attivita", shop))));

		// The category id is "9" plus the first six digits of the ten-digit tag, and its name
		// matches the query, so the suggestion stores that id on the type.
		stub("PUT", "/_category/9" + tag.substring(0, 6), "Mouse " + tag, null);
		long tipo = newTipo(0, "T" + tag);
		post(TIPO, Map.of("cmd", "ebaySuggestion", "id_tipo", "" + tipo, "query", "mouse " + tag));
		assertEquals(List.of("9" + tag.substring(0, 6)), sql("select ebayCategoryId from TIPO where id_tipo=?", tipo));

		long a = articolo("Mouse " + tag, "", "", "30", Map.of("id_tipo", "" + tipo, "codice", "EA" + tag)),
				b = articolo("Pad " + tag, "", "", "9", Map.of("id_tipo", "" + tipo, "codice", "EB" + tag));
		assertTrue(art(a, "ebayPublish").startsWith("Articolo pubblicato correttamente"));
		// b is published through the list command, which takes id_articoloMod where the
		// single-article command takes id_articolo.
		assertTrue(msg(post(ART, Map.of("cmd", "ebayPublishCR", "id_articoloMod", "" + b))).startsWith("Articolo pubblicato correttamente"));
		String offerA = sql("select ebayOfferId from ARTICOLO where id_articolo=?", a).get(0);
		String itemA = sql("select ebayItemId from ARTICOLO where id_articolo=?", a).get(0);
		assertFalse(itemA.isEmpty());

		// After the price drops to 27.5, an update-only publish has to carry it to the offer,
		// which the stub returns as "27.50".
		prezzo(a, "27.5");
		assertTrue(art(a, "ebayPublishOnly").startsWith("Articolo aggiornato correttamente"));
		JSONObject offer = new JSONObject(stub("GET", "/sell/inventory/v1/offer/" + offerA, "", token));
		assertEquals("27.50", offer.getJSONObject("pricingSummary").getJSONObject("price").getString("value"));
		art(a, "ebayAggiornaItemId");
		// Refreshing the item id keeps the listing id read after publishing.
		assertEquals(List.of(itemA), sql("select ebayItemId from ARTICOLO where id_articolo=?", a));

		assertTrue(art(b, "ebayRemoveOffer").endsWith("rimossa correttamente!"));
		art(b, "ebayRemoveItem");
		// After both removals, the inventory item with b's code EB+tag is gone from the stub, and
		// the app reports the same.
		assertTrue(stub("GET", "/sell/inventory/v1/inventory_item/EB" + tag, "", token).contains("not found"));
		assertTrue(art(b, "ebayAggiornaItemId").contains("not found"));

		// An order for 2 units of a's listing; the orders page shows the buyer, the tax id, its
		// kind and the total 55.0 = 2 × 27.5.
		stub("POST", "/_order", "{\"listingId\":\"" + itemA + "\",\"buyer\":\"buyer" + tag + "\",\"quantity\":2,\"taxId\":\"RSSMRA80A01F205X\"}", null);
		String orders = get("/admin/ebay/EbayOrders.abl");
		assertTrue(orders.contains("<td>buyer" + tag + "</td><td>RSSMRA80A01F205X</td><td>CodiceFiscale</td><td>55.0</td>"), orders);
	}

	/** Without a valid oAuth token nothing is sent; a query with no category is reported. */
	@Test
	void noTokenNoPublishAndNoCategory() throws Exception {
		login();
		// Both tokens are cleared, so the category query and the item update are both refused with
		// an error message.
		saveShop(Map.of("ebayOAuthUserToken", "", "ebayOAuthRefreshToken", ""));
		long tipo = newTipo(0, "N" + tag);
		assertTrue(msg(post(TIPO, Map.of("cmd", "ebaySuggestion", "id_tipo", "" + tipo, "query", "zzz" + tag))).contains("Invalid access token"));
		long a = articolo("Nulla " + tag, "", "", "5", Map.of("id_tipo", "" + tipo));
		assertTrue(art(a, "ebayUpdateItem").startsWith("Errore!"));
	}
}
