package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Icecat live API at "icecat.baseUrl". It holds the products put with PUT /_product
 * (an Icecat datasheet {"data": {"GeneralInfo": ..., "Gallery": ..., "FeaturesGroups": ..., "ReasonsToBuy": ...}},
 * found by its GeneralInfo's GTIN list, Brand + ProductCode and IcecatId) and the images put with PUT /img/{name};
 * GET /api/?UserName=..&Language=..&GTIN=.. (or Brand and ProductCode, or icecat_id) answers the product held
 * for that code, 404 "not present" otherwise (403 without a user name).
 */
public class IcecatStub {

	static final Map<String, JSONObject> PRODUCTS = new ConcurrentHashMap<>();
	static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("icecat.baseUrl", "http://localhost:9108")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/_product", ex -> {
			JSONObject p = new JSONObject(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			JSONObject g = p.getJSONObject("data").getJSONObject("GeneralInfo");
			for (Object gtin : g.optJSONArray("GTIN") == null ? new org.json.JSONArray() : g.getJSONArray("GTIN"))
				PRODUCTS.put("gtin:" + gtin, p);
			PRODUCTS.put("code:" + g.optString("Brand").toLowerCase() + "|" + g.optString("BrandPartCode").toLowerCase(), p);
			PRODUCTS.put("id:" + g.optString("IcecatId"), p);
			FcmStub.answer(ex, 200, new JSONObject().put("msg", "OK"));
		});
		server.createContext("/img/", ex -> {
			String name = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("PUT")) {
				IMAGES.put(name, ex.getRequestBody().readAllBytes());
				ex.sendResponseHeaders(200, -1);
			} else if (IMAGES.containsKey(name)) {
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
				ex.sendResponseHeaders(200, IMAGES.get(name).length);
				ex.getResponseBody().write(IMAGES.get(name));
			} else {
				ex.sendResponseHeaders(404, -1);
			}
			ex.close();
		});
		server.createContext("/api/", ex -> {
			Map<String, String> q = AmzStub.query(ex.getRequestURI().getRawQuery());
			String key = q.containsKey("GTIN") ? "gtin:" + q.get("GTIN") : q.containsKey("icecat_id") ? "id:" + q.get("icecat_id")
					: "code:" + q.getOrDefault("Brand", "").toLowerCase() + "|" + q.getOrDefault("ProductCode", "").toLowerCase();
			if (q.getOrDefault("UserName", "").isEmpty())
				FcmStub.answer(ex, 403, new JSONObject().put("message", "You are not authorized to access this content").put("StatusCode", 9));
			else if (!PRODUCTS.containsKey(key))
				FcmStub.answer(ex, 404, new JSONObject().put("message", "The requested product is not present in the Icecat database").put("StatusCode", 1));
			else
				FcmStub.answer(ex, 200, PRODUCTS.get(key));
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("IcecatStub: up at " + ApplParm.getSetting("icecat.baseUrl", ""));
	}
}
