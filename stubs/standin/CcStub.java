package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the CC import API, at "cc.baseUrl". POST /importcc/{id_documento} with Basic
 * credentials equal to the settings cc.username / cc.password records the export of that document
 * and answers {"success":true,"msg","id_rigaBolla"} (the number of the import); other credentials get
 * 401, a document already imported gets success false. GET /imports lists what was received.
 */
public class CcStub {

	public static final JSONArray IMPORTS = new JSONArray();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("cc.baseUrl", "http://localhost:9101")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/importcc/", ex -> {
			ex.getRequestBody().readAllBytes();
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String expected = "Basic " + Base64.getEncoder().encodeToString((ApplParm.getSetting("cc.username", "API_USERNAME") + ":"
					+ ApplParm.getSetting("cc.password", "API_PASSWORD")).getBytes(StandardCharsets.UTF_8));
			String id = ex.getRequestURI().getPath().substring("/importcc/".length());
			if (!expected.equals(auth)) {
				FcmStub.answer(ex, 401, new JSONObject().put("success", false).put("msg", "Credenziali errate"));
				return;
			}
			if (!id.matches("[0-9]+")) {
				FcmStub.answer(ex, 400, new JSONObject().put("success", false).put("msg", "id_documento errato: " + id));
				return;
			}
			synchronized (IMPORTS) {
				for (int i = 0; i < IMPORTS.length(); i++)
					if (IMPORTS.getJSONObject(i).getLong("id_documento") == Long.parseLong(id)) {
						FcmStub.answer(ex, 200, new JSONObject().put("success", false).put("msg", "Documento " + id + " gia' importato"));
						return;
					}
				IMPORTS.put(new JSONObject().put("id_documento", Long.parseLong(id)).put("id_rigaBolla", IMPORTS.length() + 1));
				FcmStub.answer(ex, 200, new JSONObject().put("success", true).put("msg", "Documento " + id + " importato")
						.put("id_rigaBolla", IMPORTS.length()));
			}
		});
		server.createContext("/imports", ex -> {
			synchronized (IMPORTS) {
				FcmStub.answer(ex, 200, IMPORTS);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("CcStub: up at " + ApplParm.getSetting("cc.baseUrl", ""));
	}
}
