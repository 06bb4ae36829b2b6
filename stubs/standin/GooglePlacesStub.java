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
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Google Places API (place details with its reviews), at "google.baseUrl". It keeps
 * the reviews it is sent (POST /maps/api/place/reviews?cid=..., a JSON review: author_name, rating,
 * text; the time it came is kept) and answers GET /maps/api/place/details/json?cid&key (key required) with the place's reviews (with
 * the time since each came), their count and their mean rating, as {"status", "result": {"rating", "user_ratings_total", "reviews"}}.
 */
public class GooglePlacesStub {

	public static final Map<String, JSONArray> REVIEWS = new ConcurrentHashMap<>();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("google.baseUrl", "http://localhost:9109")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/maps/api/place/reviews", ex -> {
			JSONObject review = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String cid = query(ex).getOrDefault("cid", "");
			if (cid.isEmpty() || !review.has("rating")) {
				FcmStub.answer(ex, 400, new JSONObject().put("status", "INVALID_REQUEST"));
				return;
			}
			review.put("time", System.currentTimeMillis() / 1000);
			JSONArray list = REVIEWS.computeIfAbsent(cid, c -> new JSONArray());
			synchronized (list) {
				list.put(review);
			}
			FcmStub.answer(ex, 200, new JSONObject().put("status", "OK"));
		});
		server.createContext("/maps/api/place/details/json", ex -> {
			Map<String, String> q = query(ex);
			// Any non-empty key is accepted; Google answers REQUEST_DENIED for a key that is not
			// valid.
			if (q.getOrDefault("key", "").isEmpty()) {
				FcmStub.answer(ex, 403, new JSONObject().put("status", "REQUEST_DENIED"));
				return;
			}
			JSONArray list = REVIEWS.getOrDefault(q.getOrDefault("cid", ""), new JSONArray());
			double sum = 0;
			JSONArray reviews = new JSONArray();
			synchronized (list) {
				// Every kept review is listed; Place Details returns at most five reviews.
				for (int i = 0; i < list.length(); i++) {
					JSONObject r = list.getJSONObject(i);
					sum += r.getDouble("rating");
					long ago = System.currentTimeMillis() / 1000 - r.getLong("time");
					// The description is always in Italian, while Google writes it in the language
					// requested.
					reviews.put(new JSONObject().put("author_name", r.optString("author_name")).put("author_url", r.optString("author_url"))
							.put("profile_photo_url", r.optString("profile_photo_url")).put("rating", r.getLong("rating")).put("text", r.optString("text"))
							.put("time", r.getLong("time")).put("relative_time_description", ago < 3600 ? (ago / 60) + " minuti fa"
									: ago < 86400 ? (ago / 3600) + " ore fa" : (ago / 86400) + " giorni fa"));
				}
				JSONObject result = new JSONObject().put("rating", list.length() == 0 ? 0 : Math.round(sum / list.length() * 10) / 10.0)
						.put("user_ratings_total", list.length()).put("reviews", reviews);
				FcmStub.answer(ex, 200, new JSONObject().put("status", "OK").put("result", result));
			}
		});
		server.start();
		return server;
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> m = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("GooglePlacesStub: up at " + ApplParm.getSetting("google.baseUrl", ""));
	}
}
