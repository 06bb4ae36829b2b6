package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the IndexNow endpoint of the search engines, at "indexnow.baseUrl". POST /IndexNow takes
 * {"host", "key", "keyLocation", "urlList"}: 400 when one is missing, 422 when a URL or the key location is
 * not on host, else it reads the key file at keyLocation: 200 when it holds the key, 403 when it holds
 * another, 202 (key validation pending) when it cannot be read. Each accepted submission is kept;
 * GET /sent lists them.
 */
public class IndexNowStub {

	public static final JSONArray SENT = new JSONArray();
	static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("indexnow.baseUrl", "http://localhost:9110")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/IndexNow", ex -> {
			int code;
			try {
				JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				code = check(in.getString("host"), in.getString("key"), in.getString("keyLocation"), in.getJSONArray("urlList"));
				if (code < 300)
					synchronized (SENT) {
						SENT.put(in);
					}
			} catch (RuntimeException e) {
				code = 400;
			}
			FcmStub.answer(ex, code, new JSONObject().put("status", code));
		});
		server.createContext("/sent", ex -> {
			synchronized (SENT) {
				FcmStub.answer(ex, 200, SENT);
			}
		});
		server.start();
		return server;
	}

	static int check(String host, String key, String keyLocation, JSONArray urls) {
		if (host.isEmpty() || key.isEmpty() || urls.isEmpty())
			return 400;
		for (int i = 0; i < urls.length(); i++)
			if (!host.equals(URI.create(urls.getString(i)).getAuthority()))
				return 422;
		if (!keyLocation.isEmpty() && !host.equals(URI.create(keyLocation).getAuthority()))
			return 422;
		String location = keyLocation.isEmpty() ? "http://" + host + "/" + key + ".txt" : keyLocation;
		try {
			HttpResponse<String> r = CLIENT.send(HttpRequest.newBuilder(URI.create(location)).timeout(Duration.ofSeconds(5)).build(),
					HttpResponse.BodyHandlers.ofString());
			if (r.statusCode() != 200)
				return 202;
			return r.body().trim().equals(key) ? 200 : 403;
		} catch (Exception e) {
			return 202;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("IndexNowStub: up at " + ApplParm.getSetting("indexnow.baseUrl", ""));
	}
}
