/*
 * Serves all three services from one in-memory server bound to 127.0.0.1. Tokens, catalog and
 * listings live in static maps that every request shares and that are lost when the process ends.
 * Unlike the real services, access tokens never expire.
 */
package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Amazon's Login with Amazon token service, AWS STS and the Selling Partner API, all at the
 * port of "amz.baseUrl" (the program's amz.lwaBaseUrl and amz.stsBaseUrl point here too).
 * POST /auth/o2/token hands out LWA access tokens for a refresh token; GET /?Action=AssumeRole, signed
 * (AWS4-HMAC-SHA256) with the IAM keys, hands out temporary keys and a session token. The SP-API calls
 * answer only a holder of both tokens whose signature names the temporary key: the seller's
 * marketplaces (it, de, fr, es), the catalog (items put by PUT /_catalog/{ean} with asin, productType,
 * brand, itemName, modelNumber), the listings put, read and deleted by sku, and the offers and featured
 * offer prices computed from the listings held (at most 40 requests a featured offer price batch, as the service takes).
 */
public class AmzStub {

	static final String[] MARKETPLACES = { "IT", "DE", "FR", "ES" };
	/** ean -> catalog item */
	public static final Map<String, JSONObject> CATALOG = new ConcurrentHashMap<>();
	/** sku -> listing: the body put, plus asin, productType and the price per marketplace */
	public static final Map<String, JSONObject> LISTINGS = new ConcurrentHashMap<>();
	static final Map<String, String> LWA = new ConcurrentHashMap<>(), STS = new ConcurrentHashMap<>();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("amz.baseUrl", "http://localhost:9103")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				answer(ex, 400, new JSONObject().put("errors", new JSONArray().put(err("InvalidInput", String.valueOf(e)))));
			}
		});
		server.start();
		return server;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.equals("/auth/o2/token")) {
			Map<String, String> f = query(body);
			if (!"refresh_token".equals(f.get("grant_type")) || f.getOrDefault("client_id", "").isEmpty() || f.getOrDefault("client_secret", "").isEmpty()
					|| f.getOrDefault("refresh_token", "").isEmpty()) {
				answer(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "client or refresh token missing"));
				return;
			}
			String token = "Atza|" + UUID.randomUUID();
			LWA.put(token, f.get("client_id"));
			answer(ex, 200, new JSONObject().put("access_token", token).put("refresh_token", f.get("refresh_token")).put("token_type", "bearer").put("expires_in", 3600));
		} else if (path.equals("/") && "AssumeRole".equals(q.get("Action"))) {
			if (accessKey(ex).isEmpty() || q.getOrDefault("RoleArn", "").isEmpty()) {
				answer(ex, 403, new JSONObject().put("Error", new JSONObject().put("Code", "AccessDenied").put("Message", "not signed, or no role")));
				return;
			}
			// The secret key handed out is random and never kept. Later requests are matched only
			// on the access key and the session token.
			String key = "ASIA" + Long.toHexString(System.nanoTime()).toUpperCase(), session = UUID.randomUUID().toString();
			STS.put(session, key);
			answer(ex, 200, new JSONObject().put("AssumeRoleResponse", new JSONObject().put("AssumeRoleResult", new JSONObject().put("Credentials",
					new JSONObject().put("AccessKeyId", key).put("SecretAccessKey", UUID.randomUUID().toString()).put("SessionToken", session)))));
		} else if (path.startsWith("/_catalog/") && method.equals("PUT")) {
			// A seeding route with no counterpart in the SP-API. It is matched before the token
			// check below, so it needs no tokens.
			CATALOG.put(path.substring(10), new JSONObject(body));
			answer(ex, 200, new JSONObject().put("status", "ok"));
		} else if (!LWA.containsKey(header(ex, "x-amz-access-token")) || !STS.getOrDefault(header(ex, "x-amz-security-token"), "-").equals(accessKey(ex))) {
			// Only the key named in the Authorization header is compared with the one issued for
			// the session token. Unlike AWS, the signature itself is never verified.
			answer(ex, 403, new JSONObject().put("errors", new JSONArray().put(err("Unauthorized", "Access to requested resource is denied."))));
		} else if (path.equals("/sellers/v1/marketplaceParticipations")) {
			// Marketplace ids here are MKT plus the country code, not the ids Amazon assigns.
			JSONArray payload = new JSONArray();
			for (String c : MARKETPLACES)
				payload.put(new JSONObject().put("marketplace", new JSONObject().put("id", "MKT" + c).put("countryCode", c)));
			answer(ex, 200, new JSONObject().put("payload", payload));
		} else if (path.equals("/catalog/2022-04-01/items")) {
			// Only lookup by identifiers is served. identifiersType is ignored, and the summary
			// echoes the whole seeded item with marketplaceIds exactly as given.
			JSONArray items = new JSONArray();
			for (String ean : q.getOrDefault("identifiers", "").split(","))
				if (CATALOG.containsKey(ean)) {
					JSONObject c = CATALOG.get(ean);
					items.put(new JSONObject().put("asin", c.getString("asin")).put("productTypes", new JSONArray().put(new JSONObject().put("productType", c.getString("productType"))))
							.put("summaries", new JSONArray().put(new JSONObject(c.toMap()).put("marketplaceId", q.get("marketplaceIds")))));
				}
			answer(ex, 200, new JSONObject().put("numberOfResults", items.length()).put("items", items));
		} else if (path.startsWith("/listings/2021-08-01/items/")) {
			listing(ex, method, path.substring(path.lastIndexOf('/') + 1), body, q);
		} else if (path.equals("/batches/products/pricing/v0/itemOffers")) {
			JSONArray responses = new JSONArray();
			for (Object o : new JSONObject(body).getJSONArray("requests")) {
				JSONObject r = (JSONObject) o;
				String mkt = r.getString("MarketplaceId"), asin = r.getString("uri").split("/")[5];
				JSONObject summary = new JSONObject().put("TotalOfferCount", 0);
				JSONObject best = lowest(asin, mkt);
				if (best != null) {
					// Shipping is always 0 and the condition always new, whatever the listing
					// holds.
					JSONObject price = new JSONObject().put("condition", "new").put("ListingPrice", money("Amount", best.getDouble("price"))).put("Shipping", money("Amount", 0));
					summary.put("TotalOfferCount", offers(asin, mkt)).put("LowestPrices", new JSONArray().put(price)).put("BuyBoxPrices", new JSONArray().put(price));
				}
				responses.put(new JSONObject().put("status", new JSONObject().put("statusCode", 200).put("reasonPhrase", "OK")).put("request", r)
						.put("body", new JSONObject().put("payload", new JSONObject().put("ASIN", asin).put("marketplaceId", mkt).put("Summary", summary))));
			}
			answer(ex, 200, new JSONObject().put("responses", responses));
		} else if (path.equals("/batches/products/pricing/2022-05-01/offer/featuredOfferExpectedPrice")) {
			if (new JSONObject(body).getJSONArray("requests").length() > 40)
				throw new IllegalArgumentException("a batch takes at most 40 requests");
			JSONArray responses = new JSONArray();
			for (Object o : new JSONObject(body).getJSONArray("requests")) {
				JSONObject r = (JSONObject) o, l = LISTINGS.get(r.getString("sku"));
				String mkt = r.optString("marketplaceId");
				JSONObject resp = new JSONObject().put("request", new JSONObject().put("marketplaceId", mkt).put("sku", r.getString("sku")));
				if (l == null || !l.getJSONObject("prices").has(mkt)) {
					responses.put(resp.put("status", new JSONObject().put("statusCode", 404).put("reasonPhrase", "Not Found")));
					continue;
				}
				double ours = l.getJSONObject("prices").getDouble(mkt);
				JSONObject best = lowest(l.getString("asin"), mkt), result = new JSONObject();
				result.put("currentFeaturedOffer", offerPrice(best.getDouble("price")));
				if (best.getString("sku").equals(r.getString("sku"))) {
					result.put("resultStatus", offers(l.getString("asin"), mkt) > 1 ? "VALID_FOEP" : "NO_COMPETING_OFFER").put("featuredOfferExpectedPrice",
							new JSONObject().put("listingPrice", money("amount", ours)));
				} else {
					result.put("resultStatus", "VALID_FOEP").put("competingFeaturedOffer", offerPrice(best.getDouble("price")))
							.put("featuredOfferExpectedPrice", new JSONObject().put("listingPrice", money("amount", Math.round(best.getDouble("price") * 100 - 1) / 100.0)));
				}
				responses.put(resp.put("status", new JSONObject().put("statusCode", 200).put("reasonPhrase", "OK"))
						.put("body", new JSONObject().put("featuredOfferExpectedPriceResults", new JSONArray().put(result))));
			}
			answer(ex, 200, new JSONObject().put("responses", responses));
		} else {
			answer(ex, 404, new JSONObject().put("errors", new JSONArray().put(err("NotFound", path))));
		}
	}

	/** PUT keeps the offer of an asin the catalog holds, GET reads it back, DELETE removes it. */
	static void listing(HttpExchange ex, String method, String sku, String body, Map<String, String> q) throws IOException {
		JSONObject l = LISTINGS.get(sku);
		if (method.equals("PUT")) {
			JSONObject item = new JSONObject(body), attr = item.getJSONObject("attributes");
			String asin = attr.getJSONArray("merchant_suggested_asin").getJSONObject(0).optString("value");
			boolean known = CATALOG.values().stream().anyMatch(c -> c.getString("asin").equals(asin) && c.getString("productType").equals(item.optString("productType")));
			if (!known) {
				answer(ex, 200, new JSONObject().put("sku", sku).put("status", "INVALID").put("submissionId", UUID.randomUUID().toString())
						.put("issues", new JSONArray().put(err("90220", "ASIN " + asin + " of type " + item.optString("productType") + " not in the catalog").put("severity", "ERROR"))));
				return;
			}
			JSONObject prices = new JSONObject(), qty = new JSONObject();
			for (Object o : attr.getJSONArray("purchasable_offer")) {
				JSONObject p = (JSONObject) o;
				prices.put(p.getString("marketplaceid"), p.getJSONArray("our_price").getJSONObject(0).getJSONArray("schedule").getJSONObject(0).getDouble("value_with_tax"));
			}
			for (Object o : attr.getJSONArray("fulfillment_availability"))
				qty.put(((JSONObject) o).getString("marketplaceid"), ((JSONObject) o).getLong("quantity"));
			LISTINGS.put(sku, new JSONObject().put("sku", sku).put("asin", asin).put("productType", item.getString("productType")).put("prices", prices)
					.put("quantities", qty).put("attributes", attr));
			answer(ex, 200, new JSONObject().put("sku", sku).put("status", "ACCEPTED").put("submissionId", UUID.randomUUID().toString()).put("issues", new JSONArray()));
		} else if (l == null) {
			answer(ex, 404, new JSONObject().put("errors", new JSONArray().put(err("NOT_FOUND", "SKU " + sku + " not found"))));
		} else if (method.equals("DELETE")) {
			LISTINGS.remove(sku);
			answer(ex, 200, new JSONObject().put("sku", sku).put("status", "ACCEPTED").put("submissionId", UUID.randomUUID().toString()).put("issues", new JSONArray()));
		} else {
			JSONArray summaries = new JSONArray(), offers = new JSONArray();
			for (String m : l.getJSONObject("prices").keySet()) {
				summaries.put(new JSONObject().put("marketplaceId", m).put("asin", l.getString("asin")).put("productType", l.getString("productType")).put("status", new JSONArray().put("BUYABLE")));
				offers.put(new JSONObject().put("marketplaceId", m).put("offerType", "B2C").put("price", money("amount", l.getJSONObject("prices").getDouble(m))));
			}
			answer(ex, 200, new JSONObject().put("sku", sku).put("summaries", summaries).put("offers", offers).put("attributes", l.getJSONObject("attributes"))
					.put("fulfillmentAvailability", new JSONArray().put(new JSONObject().put("quantity", l.getJSONObject("quantities")))));
		}
	}

	/** The cheapest listing of that asin in that marketplace ({sku, price}), or null. */
	static JSONObject lowest(String asin, String mkt) {
		JSONObject best = null;
		for (JSONObject l : LISTINGS.values())
			if (l.getString("asin").equals(asin) && l.getJSONObject("prices").has(mkt)
					&& (best == null || l.getJSONObject("prices").getDouble(mkt) < best.getDouble("price")))
				best = new JSONObject().put("sku", l.getString("sku")).put("price", l.getJSONObject("prices").getDouble(mkt));
		return best;
	}

	static long offers(String asin, String mkt) {
		return LISTINGS.values().stream().filter(l -> l.getString("asin").equals(asin) && l.getJSONObject("prices").has(mkt)).count();
	}

	static JSONObject money(String key, double amount) {
		return new JSONObject().put(key, amount).put(key.equals("amount") ? "currencyCode" : "CurrencyCode", "EUR");
	}

	static JSONObject offerPrice(double amount) {
		return new JSONObject().put("price", new JSONObject().put("listingPrice", money("amount", amount)).put("shippingPrice", money("amount", 0)));
	}

	static JSONObject err(String code, String msg) {
		return new JSONObject().put("code", code).put("message", msg);
	}

	static String header(HttpExchange ex, String name) {
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	/** The access key named by the request's AWS4-HMAC-SHA256 signature, "" if unsigned. */
	static String accessKey(HttpExchange ex) {
		String a = header(ex, "Authorization");
		return a.startsWith("AWS4-HMAC-SHA256 Credential=") && a.contains("Signature=") ? a.substring(28, Math.max(28, a.indexOf('/'))) : "";
	}

	static Map<String, String> query(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(kv.split("=", 2)[0], StandardCharsets.UTF_8), kv.contains("=") ? URLDecoder.decode(kv.split("=", 2)[1], StandardCharsets.UTF_8) : "");
		return m;
	}

	static void answer(HttpExchange ex, int code, Object json) throws IOException {
		FcmStub.answer(ex, code, json);
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("AmzStub: up at " + ApplParm.getSetting("amz.baseUrl", ""));
	}
}
