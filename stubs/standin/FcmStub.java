package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Firebase Cloud Messaging (HTTP v1), at "fcm.baseUrl". It hands out access tokens at
 * POST /token (the token_uri of the service-account file the program reads), takes
 * POST /v1/projects/{project}/messages:send from a holder of such a token and keeps each message;
 * GET /sent lists the messages kept, as {"project", "message"} objects.
 */
public class FcmStub {

	public static final JSONArray SENT = new JSONArray();
	static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("fcm.baseUrl", "http://localhost:9105")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/token", ex -> {
			// The body is read and dropped, so every caller gets a token; Google's token endpoint
			// verifies the signed assertion first.
			ex.getRequestBody().readAllBytes();
			String token = UUID.randomUUID().toString();
			TOKENS.add(token);
			answer(ex, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600));
		});
		server.createContext("/v1/projects/", ex -> {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String[] path = ex.getRequestURI().getPath().split("/");
			if (auth == null || !TOKENS.contains(auth.replaceFirst("^Bearer ", ""))) {
				answer(ex, 401, new JSONObject().put("error", "UNAUTHENTICATED"));
			} else if (path.length != 5 || !path[4].equals("messages:send") || !body.has("message")) {
				answer(ex, 400, new JSONObject().put("error", "INVALID_ARGUMENT"));
			} else {
				synchronized (SENT) {
					SENT.put(new JSONObject().put("project", path[3]).put("message", body.getJSONObject("message")));
					answer(ex, 200, new JSONObject().put("name", "projects/" + path[3] + "/messages/" + SENT.length()));
				}
			}
		});
		server.createContext("/sent", ex -> {
			synchronized (SENT) {
				answer(ex, 200, SENT);
			}
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange ex, int code, Object json) throws IOException {
		byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("FcmStub: up at " + ApplParm.getSetting("fcm.baseUrl", ""));
	}
}
