/*
 * _sendMessage makes two HTTP calls through one shared client. First a GET to login returns the
 * two keys, joined by ';'. They are then sent as headers on a JSON POST to sms. Every outcome,
 * including exceptions, comes back as an SmsSkebbyApiResult, so callers check isOk instead of
 * catching errors.
 */
package it.quamezo.skebby.api;

import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client dell'API REST di Skebby per l'invio di sms. Accede con utente e password dei parametri
 * SMS_USER e SMS_PASS (login: "user_key;session_key"), poi invia l'sms. Indirizzo: impostazione
 * "skebby.baseUrl".
 */
public class SmsSkebbyApi {
	/**
	 * Static, so every instance shares one client and its connection pool.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private final ApplParmFull apFull;

	public SmsSkebbyApi(ApplParmFull apFull) {
		this.apFull = apFull;
	}

	private String getBaseUrl() {
		return ApplParm.getSetting("skebby.baseUrl", "https://api.skebby.it/API/v1.0/REST/");
	}

	public SmsSkebbyApiResult _sendMessage(SmsSkebbyMessage sms) {
		try {
			HttpUrl login = HttpUrl.get(getBaseUrl() + "login").newBuilder()
					.addQueryParameter("username", apFull.getParm(_AnagAdapter.P_SMS_USER).getTesto())
					.addQueryParameter("password", apFull.getParm(_AnagAdapter.P_SMS_PASS).getTesto()).build();
			String keys;
			try (Response response = CLIENT.newCall(new Request.Builder().url(login).get().build()).execute()) {
				keys = response.body() == null ? "" : response.body().string().trim();
				// A reply without ';' counts as a failed login, so the substring calls below
				// always find the separator.
				if (!response.isSuccessful() || keys.indexOf(';') < 0) {
					return new SmsSkebbyApiResult(false, "Skebby login fallito: " + response.code() + " " + keys, "");
				}
			}
			JSONObject body = new JSONObject().put("message_type", "GP").put("message", sms.getMessage())
					.put("recipient", new JSONArray().put(sms.getRecipient())).put("returnCredits", true);
			Request send = new Request.Builder().url(getBaseUrl() + "sms")
					.header("user_key", keys.substring(0, keys.indexOf(';')))
					.header("Session_key", keys.substring(keys.indexOf(';') + 1))
					.post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
			try (Response response = CLIENT.newCall(send).execute()) {
				String content = response.body() == null ? "" : response.body().string();
				// A body that is not a JSON object becomes an empty object. optString("result")
				// then gives "", and the send is reported as failed, carrying the raw content.
				JSONObject jo = content.trim().startsWith("{") ? new JSONObject(content) : new JSONObject();
				if (response.isSuccessful() && "OK".equals(jo.optString("result"))) {
					return new SmsSkebbyApiResult(true, "", "Sms inviato, ordine " + jo.optString("order_id"));
				}
				return new SmsSkebbyApiResult(false, "Skebby invio fallito: " + response.code() + " " + content, "");
			}
		} catch (Exception e) {
			// Network and JSON errors end here, with the exception's message as the error.
			return new SmsSkebbyApiResult(false, "Skebby: " + e.getMessage(), "");
		}
	}
}
