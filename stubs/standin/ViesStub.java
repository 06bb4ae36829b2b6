package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the VIES VAT number check of the European Commission (REST API), at "vies.baseUrl".
 * POST /check-vat-number {"countryCode", "vatNumber"} answers {"valid", ...}: an Italian number is
 * valid when its 11 digits carry the right check digit, another country's when it has that
 * country's form; a country outside the EU is refused (400). GET /checks lists the checks asked.
 */
public class ViesStub {

	public static final JSONArray CHECKS = new JSONArray();
	static final Map<String, String> FORMS = Map.of("AT", "U\\d{8}", "BE", "[01]\\d{9}", "DE", "\\d{9}", "ES", "[0-9A-Z]\\d{7}[0-9A-Z]",
			"FR", "[0-9A-Z]{2}\\d{9}", "NL", "\\d{9}B\\d{2}", "PT", "\\d{9}", "IT", "\\d{11}");

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("vies.baseUrl", "http://localhost:9104")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/check-vat-number", ex -> {
			JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String cc = in.optString("countryCode"), nr = in.optString("vatNumber").replaceAll("\\s", "").toUpperCase();
			if (!FORMS.containsKey(cc)) {
				FcmStub.answer(ex, 400, new JSONObject().put("actionSucceed", false).put("errorWrappers",
						new JSONArray().put(new JSONObject().put("error", "INVALID_INPUT"))));
				return;
			}
			boolean valid = nr.matches(FORMS.get(cc)) && (!cc.equals("IT") || italianCheckDigitOk(nr));
			synchronized (CHECKS) {
				CHECKS.put(new JSONObject().put("countryCode", cc).put("vatNumber", nr).put("valid", valid));
			}
			FcmStub.answer(ex, 200, new JSONObject().put("countryCode", cc).put("vatNumber", nr).put("valid", valid)
					.put("requestDate", OffsetDateTime.now().toString()).put("name", valid ? "---" : "").put("address", valid ? "---" : ""));
		});
		server.createContext("/checks", ex -> {
			synchronized (CHECKS) {
				FcmStub.answer(ex, 200, CHECKS);
			}
		});
		server.start();
		return server;
	}

	/** Italian partita IVA: the 11th digit checks the first ten (odd places summed, even places doubled less 9 above 9). */
	static boolean italianCheckDigitOk(String nr) {
		int sum = 0;
		for (int i = 0; i < 10; i++) {
			int d = nr.charAt(i) - '0';
			sum += i % 2 == 0 ? d : (d * 2 > 9 ? d * 2 - 9 : d * 2);
		}
		return (10 - sum % 10) % 10 == nr.charAt(10) - '0';
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("ViesStub: up at " + ApplParm.getSetting("vies.baseUrl", ""));
	}
}
