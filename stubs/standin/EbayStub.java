package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for eBay at "ebay.baseUrl": the sign-in (a plain stand-in that grants the consent it is
 * asked: GET /signin?SessID=... for Auth'n'Auth, GET /oauth2/authorize for oAuth, both sending the user
 * back to "ebay.acceptUrl"), the OAuth token service, the Trading API (POST /ws/api.dll and /wsapi:
 * GetSessionID, FetchToken, GetItem by SKU, GetOrders, GetMyeBaySelling) and the REST Inventory, Account
 * and Taxonomy calls the program makes. It keeps the inventory items, offers, listings, locations and
 * policies it is sent; categories are put with PUT /_category/{id} (the name as body), orders placed on a
 * listing with POST /_order {"listingId", "buyer", "quantity", "taxId", "taxType", "email", "codiceFiscale"}.
 */
public class EbayStub {

	static final Map<String, JSONObject> ITEMS = new ConcurrentHashMap<>(), OFFERS = new ConcurrentHashMap<>(), LOCATIONS = new ConcurrentHashMap<>();
	static final Map<String, String> CATEGORIES = new ConcurrentHashMap<>(), SESSIONS = new ConcurrentHashMap<>(), CODES = new ConcurrentHashMap<>();
	static final Map<String, JSONObject> POLICIES = new ConcurrentHashMap<>();
	static final List<JSONObject> ORDERS = new ArrayList<>();
	static final Map<String, Long> ACCESS = new ConcurrentHashMap<>();
	static final Map<String, String> REFRESH = new ConcurrentHashMap<>(), TRADING = new ConcurrentHashMap<>();
	static final AtomicLong IDS = new AtomicLong(110000000000L);

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("ebay.baseUrl", "http://localhost:9102")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				json(ex, 400, errors(String.valueOf(e)));
			}
		});
		server.start();
		return server;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = AmzStub.query(ex.getRequestURI().getRawQuery());
		String accept = ApplParm.getSetting("ebay.acceptUrl", "http://localhost:8080/admin/ebay/EbayAccessOk.abl");
		if (path.equals("/signin")) {
			// consent granted to the session named
			SESSIONS.put(q.getOrDefault("SessID", ""), "standin-seller");
			redirect(ex, accept + "?username=standin-seller");
		} else if (path.equals("/oauth2/authorize")) {
			String code = "v^1.1#" + UUID.randomUUID();
			CODES.put(code, q.getOrDefault("scope", ""));
			// client_id, redirect_uri and state are not read, so no state comes back on the
			// redirect, while an OAuth 2.0 server returns the state it was sent.
			redirect(ex, accept + "?code=" + URLEncoder.encode(code, StandardCharsets.UTF_8) + "&expires_in=299");
		} else if (path.equals("/identity/v1/oauth2/token")) {
			token(ex, AmzStub.query(body));
		} else if (path.equals("/ws/api.dll") || path.equals("/wsapi")) {
			trading(ex, ex.getRequestHeaders().getFirst("X-EBAY-API-CALL-NAME"), body);
		} else if (path.startsWith("/_category/")) {
			CATEGORIES.put(path.substring(11), body.trim());
			json(ex, 200, new JSONObject());
		} else if (path.equals("/_order")) {
			JSONObject o = new JSONObject(body), offer = offerByListing(o.getString("listingId"));
			if (offer == null) {
				json(ex, 404, errors("listing " + o.getString("listingId") + " not active"));
				return;
			}
			long n = o.optLong("quantity", 1);
			offer.put("availableQuantity", offer.getLong("availableQuantity") - n);
			o.put("orderId", IDS.incrementAndGet() + "-" + IDS.incrementAndGet()).put("sku", offer.getString("sku")).put("created", Instant.now().toString())
					.put("total", Math.round(n * Double.parseDouble(offer.getJSONObject("pricingSummary").getJSONObject("price").getString("value")) * 100) / 100.0);
			synchronized (ORDERS) {
				ORDERS.add(o);
			}
			json(ex, 201, o);
		} else if (!ACCESS.containsKey(header(ex, "Authorization").replaceFirst("^Bearer ", "")) || ACCESS.get(header(ex, "Authorization").replaceFirst("^Bearer ", "")) < System.currentTimeMillis()) {
			json(ex, 401, errors("Invalid access token"));
		} else {
			rest(ex, method, path, body, q);
		}
	}

	static void token(HttpExchange ex, Map<String, String> f) throws IOException {
		String basic = header(ex, "Authorization");
		String cred = basic.startsWith("Basic ") ? new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8) : ":";
		// Any non-empty client id and secret pass; eBay checks them against the application's
		// keys.
		if (cred.startsWith(":") || cred.endsWith(":")) {
			json(ex, 401, new JSONObject().put("error", "invalid_client").put("error_description", "client authentication failed"));
			return;
		}
		String grant = f.getOrDefault("grant_type", "");
		JSONObject jo = new JSONObject();
		if (grant.equals("authorization_code") && CODES.remove(f.getOrDefault("code", "")) != null) {
			String refresh = "v^1.1#r" + UUID.randomUUID();
			REFRESH.put(refresh, cred);
			jo.put("refresh_token", refresh).put("refresh_token_expires_in", 47304000);
		} else if (!(grant.equals("refresh_token") && REFRESH.containsKey(f.getOrDefault("refresh_token", "")))) {
			json(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "the code or refresh token is not valid"));
			return;
		}
		String access = "v^1.1#a" + UUID.randomUUID();
		ACCESS.put(access, System.currentTimeMillis() + 7200_000L);
		json(ex, 200, jo.put("access_token", access).put("expires_in", 7200).put("token_type", "User Access Token"));
	}

	static void trading(HttpExchange ex, String call, String xml) throws IOException {
		StringBuilder sb = new StringBuilder();
		// The token is read only from eBayAuthToken in the body and must come from FetchToken, so
		// an OAuth token sent in X-EBAY-API-IAF-TOKEN, which eBay accepts, gets a Failure here.
		String token = tag(xml, "eBayAuthToken");
		if (call == null) {
			fail(ex, "GetCall", "X-EBAY-API-CALL-NAME missing");
			return;
		} else if (call.equals("GetSessionID")) {
			String sid = UUID.randomUUID().toString();
			SESSIONS.put(sid, "");
			sb.append("<SessionID>").append(sid).append("</SessionID>");
		} else if (call.equals("FetchToken")) {
			String user = SESSIONS.getOrDefault(tag(xml, "SessionID"), "");
			if (user.isEmpty()) {
				fail(ex, call, "The end user has not completed Auth & Auth sign in flow.");
				return;
			}
			String t = "AgAAAA**" + UUID.randomUUID();
			TRADING.put(t, user);
			SESSIONS.remove(tag(xml, "SessionID"));
			sb.append("<eBayAuthToken>").append(t).append("</eBayAuthToken><HardExpirationTime>")
					.append(Instant.now().plus(540, ChronoUnit.DAYS)).append("</HardExpirationTime>");
		} else if (!TRADING.containsKey(token)) {
			fail(ex, call, "Invalid IAF token.");
			return;
		} else if (call.equals("GetItem")) {
			JSONObject o = null;
			for (JSONObject of : OFFERS.values())
				if (of.getString("sku").equals(tag(xml, "SKU")) && of.has("listing"))
					o = of;
			if (o == null) {
				fail(ex, call, "Item with SKU " + tag(xml, "SKU") + " not found.");
				return;
			}
			sb.append("<Item><ItemID>").append(o.getJSONObject("listing").getString("listingId")).append("</ItemID><SKU>").append(esc(o.getString("sku"))).append("</SKU></Item>");
		} else if (call.equals("GetOrders")) {
			// Only NumberOfDays is read, 30 when absent; CreateTimeFrom, CreateTimeTo, OrderStatus
			// and Pagination are ignored, so all matching orders come in one response.
			long from = System.currentTimeMillis() - Long.parseLong(tag(xml, "NumberOfDays").isEmpty() ? "30" : tag(xml, "NumberOfDays")) * 86400_000L;
			sb.append("<OrderArray>");
			synchronized (ORDERS) {
				for (JSONObject o : ORDERS)
					if (Instant.parse(o.getString("created")).toEpochMilli() >= from)
						sb.append("<Order><OrderID>").append(o.getString("orderId")).append("</OrderID><BuyerUserID>").append(esc(o.optString("buyer"))).append("</BuyerUserID>")
								.append(o.has("taxId") ? "<BuyerTaxIdentifier><Type>" + esc(o.optString("taxType", "CodiceFiscale")) + "</Type><ID>" + esc(o.getString("taxId")) + "</ID></BuyerTaxIdentifier>" : "")
								.append("<Total currencyID=\"EUR\">").append(o.getDouble("total")).append("</Total><TransactionArray><Transaction><Buyer><Email>").append(esc(o.optString("email")))
								.append("</Email><VATID>").append(esc(o.optString("vatId"))).append("</VATID></Buyer><CodiceFiscale>").append(esc(o.optString("codiceFiscale")))
								.append("</CodiceFiscale><Item><SKU>").append(esc(o.getString("sku"))).append("</SKU></Item><QuantityPurchased>").append(o.optLong("quantity", 1))
								.append("</QuantityPurchased></Transaction></TransactionArray></Order>");
			}
			sb.append("</OrderArray>");
		} else if (call.equals("GetMyeBaySelling")) {
			List<JSONObject> active = new ArrayList<>();
			for (JSONObject o : OFFERS.values())
				if (o.has("listing"))
					active.add(o);
			int rows = Math.max(1, Integer.parseInt(tag(xml, "EntriesPerPage"))), page = Integer.parseInt(tag(xml, "PageNumber"));
			sb.append("<ActiveList><ItemArray>");
			for (int i = (page - 1) * rows; i >= 0 && i < Math.min(active.size(), page * rows); i++) {
				JSONObject o = active.get(i), item = ITEMS.get(o.getString("sku"));
				sb.append("<Item><ItemID>").append(o.getJSONObject("listing").getString("listingId")).append("</ItemID><SKU>").append(esc(o.getString("sku"))).append("</SKU><Title>")
						.append(esc(item == null ? "" : item.getJSONObject("product").optString("title"))).append("</Title></Item>");
			}
			sb.append("</ItemArray><PaginationResult><TotalNumberOfPages>").append((active.size() + rows - 1) / rows).append("</TotalNumberOfPages></PaginationResult></ActiveList>");
		} else {
			fail(ex, call, "Unsupported API call.");
			return;
		}
		// The envelope carries only Ack and the call's fields; eBay also sends Timestamp, Version
		// and Build.
		xml(ex, "<" + call + "Response xmlns=\"urn:ebay:apis:eBLBaseComponents\"><Ack>Success</Ack>" + sb + "</" + call + "Response>");
	}

	static void rest(HttpExchange ex, String method, String path, String body, Map<String, String> q) throws IOException {
		Matcher m;
		if ((m = Pattern.compile("/sell/inventory/v1/inventory_item/([^/]+)").matcher(path)).matches()) {
			String sku = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
			if (method.equals("PUT")) {
				ITEMS.put(sku, new JSONObject(body));
				json(ex, 204, null);
			} else if (!ITEMS.containsKey(sku)) {
				json(ex, 404, errors("Inventory item " + sku + " not found"));
			} else if (method.equals("DELETE")) {
				ITEMS.remove(sku);
				OFFERS.values().removeIf(o -> o.getString("sku").equals(sku));
				json(ex, 204, null);
			} else {
				json(ex, 200, ITEMS.get(sku).put("sku", sku));
			}
		} else if (path.equals("/sell/inventory/v1/offer") && method.equals("POST")) {
			JSONObject o = new JSONObject(body);
			if (!ITEMS.containsKey(o.optString("sku"))) {
				json(ex, 400, errors("No inventory item for sku " + o.optString("sku")));
			} else if (OFFERS.values().stream().anyMatch(of -> of.getString("sku").equals(o.getString("sku")) && of.optString("marketplaceId").equals(o.optString("marketplaceId")))) {
				json(ex, 400, errors("Offer entity already exists."));
			} else {
				String id = String.valueOf(IDS.incrementAndGet());
				OFFERS.put(id, o.put("offerId", id).put("status", "UNPUBLISHED"));
				json(ex, 201, new JSONObject().put("offerId", id));
			}
		} else if ((m = Pattern.compile("/sell/inventory/v1/offer/([^/]+)(/publish)?").matcher(path)).matches()) {
			JSONObject o = OFFERS.get(m.group(1));
			if (o == null) {
				json(ex, 404, errors("Offer " + m.group(1) + " not found"));
			} else if (m.group(2) != null) {
				JSONObject pol = o.optJSONObject("listingPolicies");
				// Publishing checks only the inventory item, location, category and the three
				// policies; price, quantity and description are not checked, as eBay does.
				String missing = !ITEMS.containsKey(o.getString("sku")) ? "inventory item" : !LOCATIONS.containsKey(o.optString("merchantLocationKey")) ? "merchantLocationKey"
						: !CATEGORIES.containsKey(o.optString("categoryId")) ? "categoryId" : pol == null ? "listingPolicies" : !policy("fulfillment", pol) ? "fulfillmentPolicyId"
						: !policy("payment", pol) ? "paymentPolicyId" : !policy("return", pol) ? "returnPolicyId" : "";
				if (!missing.isEmpty()) {
					json(ex, 400, errors("Invalid or missing " + missing + " for offer " + o.getString("offerId")));
					return;
				}
				if (!o.has("listing"))
					o.put("listing", new JSONObject().put("listingId", String.valueOf(IDS.incrementAndGet())).put("listingStatus", "ACTIVE"));
				json(ex, 200, new JSONObject().put("listingId", o.put("status", "PUBLISHED").getJSONObject("listing").getString("listingId")));
			} else if (method.equals("PUT")) {
				JSONObject n = new JSONObject(body);
				for (String k : new String[] { "sku", "marketplaceId", "format", "offerId", "status", "listing" })
					if (o.has(k))
						n.put(k, o.get(k));
				OFFERS.put(m.group(1), n);
				json(ex, 200, new JSONObject());
			} else if (method.equals("DELETE")) {
				OFFERS.remove(m.group(1));
				json(ex, 204, null);
			} else {
				json(ex, 200, o);
			}
		} else if ((m = Pattern.compile("/sell/inventory/v1/location/([^/]+)").matcher(path)).matches() && method.equals("POST")) {
			String key = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
			if (LOCATIONS.containsKey(key) || key.isEmpty()) {
				json(ex, 409, errors("Location " + key + " already exists"));
			} else {
				LOCATIONS.put(key, new JSONObject(body));
				json(ex, 204, null);
			}
		} else if ((m = Pattern.compile("/sell/account/v1/(fulfillment|payment|return)_policy").matcher(path)).matches()) {
			String t = m.group(1);
			if (method.equals("POST")) {
				JSONObject p = new JSONObject(body).put(t + "PolicyId", String.valueOf(IDS.incrementAndGet()));
				POLICIES.put(t + p.getString(t + "PolicyId"), p.put("type", t));
				json(ex, 201, p);
			} else {
				JSONArray arr = new JSONArray();
				for (JSONObject p : POLICIES.values())
					if (p.getString("type").equals(t) && p.optString("marketplaceId").equals(q.get("marketplace_id")))
						arr.put(p);
				json(ex, 200, new JSONObject().put("total", arr.length()).put(t + "Policies", arr));
			}
		} else if (path.matches("/commerce/taxonomy/v1/category_tree/101/get_category_suggestions")) {
			JSONArray arr = new JSONArray();
			String[] words = q.getOrDefault("q", "").toLowerCase().split("\\W+");
			CATEGORIES.entrySet().stream().sorted((a, b) -> shared(b.getValue(), words) - shared(a.getValue(), words)).filter(e -> shared(e.getValue(), words) > 0)
					.forEach(e -> arr.put(new JSONObject().put("category", new JSONObject().put("categoryId", e.getKey()).put("categoryName", e.getValue()))));
			json(ex, 200, new JSONObject().put("categorySuggestions", arr));
		} else {
			json(ex, 404, errors("No resource " + method + " " + path));
		}
	}

	static boolean policy(String type, JSONObject pol) {
		return POLICIES.containsKey(type + pol.optString(type + "PolicyId"));
	}

	static int shared(String name, String[] words) {
		int n = 0;
		for (String w : words)
			if (w.length() > 2 && name.toLowerCase().contains(w))
				n++;
		return n;
	}

	static JSONObject offerByListing(String listingId) {
		for (JSONObject o : OFFERS.values())
			if (o.has("listing") && o.getJSONObject("listing").getString("listingId").equals(listingId))
				return o;
		return null;
	}

	static JSONObject errors(String msg) {
		return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("errorId", 25001).put("message", msg)));
	}

	static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim() : "";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String header(HttpExchange ex, String name) {
		return AmzStub.header(ex, name);
	}

	static void fail(HttpExchange ex, String call, String msg) throws IOException {
		xml(ex, "<" + call + "Response xmlns=\"urn:ebay:apis:eBLBaseComponents\"><Ack>Failure</Ack><Errors><ShortMessage>" + esc(msg) + "</ShortMessage><LongMessage>" + esc(msg)
				+ "</LongMessage></Errors></" + call + "Response>");
	}

	static void xml(HttpExchange ex, String xml) throws IOException {
		byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	static void redirect(HttpExchange ex, String to) throws IOException {
		ex.getResponseHeaders().set("Location", to);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	static void json(HttpExchange ex, int code, JSONObject jo) throws IOException {
		if (jo == null) {
			ex.sendResponseHeaders(code, -1);
			ex.close();
		} else {
			FcmStub.answer(ex, code, jo);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("EbayStub: up at " + ApplParm.getSetting("ebay.baseUrl", ""));
	}
}
