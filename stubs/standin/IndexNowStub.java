package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the IndexNow endpoint of Bing at "indexnow.baseUrl": POST /IndexNow {"host", "key",
 * "keyLocation", "urlList"} is refused with 400 when malformed, 403 when the key is not 8 to 128 letters,
 * digits or dashes, 422 when a URL is not on the host; otherwise the URLs are recorded and 200 answered.
 * GET /sent lists the submissions recorded.
 */
public class IndexNowStub {

	public static final JSONArray SENT = new JSONArray();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("indexnow.baseUrl", "http://localhost:9110")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/IndexNow", ex -> {
			JSONObject jo;
			try {
				jo = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				jo.getString("host");
				jo.getJSONArray("urlList");
			} catch (Exception e) {
				AmzStub.answer(ex, 400, new JSONObject().put("message", "Bad request: " + e.getMessage()));
				return;
			}
			if (!jo.optString("key").matches("[a-zA-Z0-9-]{8,128}")) {
				AmzStub.answer(ex, 403, new JSONObject().put("message", "Key not valid"));
				return;
			}
			for (Object u : jo.getJSONArray("urlList"))
				if (!jo.getString("host").equalsIgnoreCase(URI.create(u.toString()).getHost())) {
					AmzStub.answer(ex, 422, new JSONObject().put("message", u + " does not belong to " + jo.getString("host")));
					return;
				}
			synchronized (SENT) {
				SENT.put(jo);
			}
			AmzStub.answer(ex, 200, new JSONObject());
		});
		server.createContext("/sent", ex -> {
			synchronized (SENT) {
				AmzStub.answer(ex, 200, SENT);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("IndexNowStub: up at " + ApplParm.getSetting("indexnow.baseUrl", ""));
	}
}
