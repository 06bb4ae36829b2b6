package it.quamezo.checkVatService;

import it.quamezo.db.ApplParm;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Controllo di una partita IVA comunitaria sul servizio VIES della Commissione europea (API
 * REST check-vat-number). Il controllo si fa nel costruttore; getValid dice se VIES ha
 * riconosciuto il numero come valido. Un errore di rete o una risposta non leggibile danno non
 * valido. Indirizzo: impostazione "vies.baseUrl".
 */
public class CheckVatClient {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private boolean valid;

	public CheckVatClient(String countryCode, String vatNumber) {
		String url = ApplParm.getSetting("vies.baseUrl", "https://ec.europa.eu/taxation_customs/vies/rest-api") + "/check-vat-number";
		JSONObject body = new JSONObject().put("countryCode", countryCode).put("vatNumber", vatNumber);
		Request request = new Request.Builder().url(url).header("Accept", "application/json")
				.post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
		try (Response response = CLIENT.newCall(request).execute()) {
			String content = response.body() == null ? "" : response.body().string();
			valid = response.isSuccessful() && new JSONObject(content).optBoolean("valid", false);
		} catch (Exception e) {
			System.out.println("CheckVatClient " + countryCode + vatNumber + ": " + e.getMessage());
			valid = false;
		}
	}

	public boolean getValid() {
		return valid;
	}
}
