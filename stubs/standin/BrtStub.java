package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the BRT pick-up point (PUDO) API, at "brt.baseUrl". It keeps the points it is sent
 * (POST /pudo/v1/points, a JSON point: pudoId, pointName, street, streetNumber, zipCode, town, ...)
 * and answers GET /pudo/v1/open/pickup/get-pudo-by-address/?address&city&countryCode&zipCode (header
 * X-API-Auth required) with the points of that zip code, then those of the same town, as
 * {"pudo":[...]}; GET /pudo/v1/open/pickup/get-pudo-details/?pudoId gives the one point.
 */
public class BrtStub {

	public static final JSONArray POINTS = new JSONArray();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("brt.baseUrl", "http://localhost:9107")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pudo/v1/points", ex -> {
			JSONObject p = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (p.optString("pudoId").isEmpty() || p.optString("zipCode").isEmpty()) {
				FcmStub.answer(ex, 400, new JSONObject().put("error", "pudoId e zipCode richiesti"));
				return;
			}
			synchronized (POINTS) {
				POINTS.put(p);
			}
			FcmStub.answer(ex, 201, p);
		});
		server.createContext("/pudo/v1/open/pickup/get-pudo-by-address/", ex -> {
			Map<String, String> q = query(ex);
			String auth = ex.getRequestHeaders().getFirst("X-API-Auth");
			// Any non-blank X-API-Auth passes here, while the real service checks the key's value.
			if (auth == null || auth.isBlank()) {
				FcmStub.answer(ex, 401, new JSONObject().put("error", "X-API-Auth mancante"));
				return;
			}
			// address and countryCode are never read; matches come by exact zipCode first, then,
			// for other zip codes, by town compared case-insensitively.
			String zip = q.getOrDefault("zipCode", "").trim();
			String city = q.getOrDefault("city", "").trim();
			JSONArray found = new JSONArray();
			synchronized (POINTS) {
				for (int pass = 0; pass < 2; pass++)
					for (int i = 0; i < POINTS.length(); i++) {
						JSONObject p = POINTS.getJSONObject(i);
						boolean sameZip = p.optString("zipCode").equals(zip);
						if (pass == 0 ? sameZip : !sameZip && !city.isEmpty() && p.optString("town").equalsIgnoreCase(city))
							found.put(p);
					}
			}
			FcmStub.answer(ex, 200, new JSONObject().put("pudo", found));
		});
		server.createContext("/pudo/v1/open/pickup/get-pudo-details/", ex -> {
			String id = query(ex).getOrDefault("pudoId", "");
			synchronized (POINTS) {
				for (int i = 0; i < POINTS.length(); i++)
					if (POINTS.getJSONObject(i).optString("pudoId").equals(id)) {
						FcmStub.answer(ex, 200, new JSONObject().put("pudo", new JSONArray().put(POINTS.getJSONObject(i))));
						return;
					}
			}
			FcmStub.answer(ex, 404, new JSONObject().put("error", "pudo non trovato: " + id));
		});
		server.start();
		return server;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("BrtStub: up at " + ApplParm.getSetting("brt.baseUrl", ""));
	}
}
