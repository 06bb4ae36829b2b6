/*
 * Any non-empty user name and password log in, and a session never expires, unlike Skebby, which
 * checks the account. The sent endpoint exists only here, for reading back what was posted, and
 * needs no keys.
 */
package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Skebby SMS REST API, at "skebby.baseUrl". GET login?username=..&amp;password=..
 * answers "user_key;session_key" to any non-empty user and password; POST sms with those keys in
 * the user_key and Session_key headers takes {"message", "recipient": [..]}, keeps it and answers
 * {"result": "OK", "order_id"}; GET sent lists the messages kept, as {"user", "recipient", "message"}.
 */
public class SkebbyStub {

	public static final JSONArray SENT = new JSONArray();
	static final Map<String, String> SESSIONS = new ConcurrentHashMap<String, String>();

	public static HttpServer start() throws IOException {
		URI base = URI.create(ApplParm.getSetting("skebby.baseUrl", "http://localhost:9106/"));
		String path = base.getPath().endsWith("/") ? base.getPath() : base.getPath() + "/";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
		server.createContext(path + "login", ex -> {
			Map<String, String> q = new java.util.HashMap<String, String>();
			String query = ex.getRequestURI().getRawQuery();
			if (query != null)
				for (String p : query.split("&")) {
					int i = p.indexOf('=');
					if (i > 0)
						q.put(p.substring(0, i), java.net.URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
				}
			String user = q.getOrDefault("username", ""), pwd = q.getOrDefault("password", "");
			if (user.isEmpty() || pwd.isEmpty()) {
				answer(ex, 401, "Unauthorized");
				return;
			}
			String userKey = user + "-" + UUID.randomUUID().toString().substring(0, 8), session = UUID.randomUUID().toString();
			SESSIONS.put(userKey, session);
			answer(ex, 200, userKey + ";" + session);
		});
		server.createContext(path + "sms", ex -> {
			String userKey = ex.getRequestHeaders().getFirst("user_key");
			String session = ex.getRequestHeaders().getFirst("Session_key");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (userKey == null || session == null || !session.equals(SESSIONS.get(userKey))) {
				answer(ex, 401, new JSONObject().put("result", "KO").put("error", "invalid session").toString());
				return;
			}
			JSONObject sms = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
			JSONArray to = sms.optJSONArray("recipient");
			// Only the first recipient is checked for being empty, and any request field other
			// than recipient and message is ignored.
			if (to == null || to.isEmpty() || to.optString(0).replace("+39", "").isEmpty() || sms.optString("message").isEmpty()) {
				answer(ex, 400, new JSONObject().put("result", "KO").put("error", "missing recipient or message").toString());
				return;
			}
			synchronized (SENT) {
				for (int i = 0; i < to.length(); i++)
					SENT.put(new JSONObject().put("user", userKey.substring(0, userKey.lastIndexOf('-'))).put("recipient", to.getString(i))
							.put("message", sms.getString("message")));
				answer(ex, 201, new JSONObject().put("result", "OK").put("order_id", "ORD" + SENT.length()).put("total_sent", to.length())
						.toString());
			}
		});
		server.createContext(path + "sent", ex -> {
			synchronized (SENT) {
				answer(ex, 200, SENT.toString());
			}
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SkebbyStub: up at " + ApplParm.getSetting("skebby.baseUrl", ""));
	}
}
