package it.quamezo.cloudmsg;

import com.google.auth.oauth2.GoogleCredentials;

import it.quamezo.db.ApplParm;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Invio di notifiche push con Firebase Cloud Messaging (API HTTP v1). Le credenziali sono quelle
 * dell'account di servizio nel file JSON indicato (parametro FIREBASE_JSON_AUTH_PRIVATE_KEY):
 * il token di accesso si chiede all'indirizzo token_uri del file. Indirizzo FCM: impostazione
 * "fcm.baseUrl".
 */
public class PushNotificationService {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final String SCOPE = "https://www.googleapis.com/auth/firebase.messaging";
	private final String fileJsonAuth;

	public PushNotificationService(String fileJsonAuth) {
		this.fileJsonAuth = fileJsonAuth;
	}

	/**
	 * Invia un messaggio a ogni token della lista; notification o data possono mancare (null).
	 * Gli errori sono scritti nel log e non fermano gli invii ai token successivi.
	 */
	public void sendPushNotification(List<String> tokens, MsgJson notification, MsgJson data, String projectId) {
		String accessToken;
		try (InputStream in = new FileInputStream(fileJsonAuth)) {
			GoogleCredentials cred = GoogleCredentials.fromStream(in).createScoped(Collections.singleton(SCOPE));
			cred.refreshIfExpired();
			accessToken = cred.getAccessToken().getTokenValue();
		} catch (Exception e) {
			System.out.println("PushNotificationService: credenziali non valide " + fileJsonAuth + ": " + e.getMessage());
			return;
		}
		String url = ApplParm.getSetting("fcm.baseUrl", "https://fcm.googleapis.com") + "/v1/projects/" + projectId + "/messages:send";
		for (String token : tokens) {
			JSONObject msg = new JSONObject().put("token", token);
			if (notification != null) msg.put("notification", notification.toNotification());
			if (data != null) msg.put("data", data.toData());
			Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + accessToken)
					.post(RequestBody.create(new JSONObject().put("message", msg).toString(), MediaType.get("application/json; charset=UTF-8"))).build();
			try (Response response = CLIENT.newCall(request).execute()) {
				if (!response.isSuccessful()) {
					System.out.println("PushNotificationService: " + response.code() + " " + (response.body() == null ? "" : response.body().string()));
				}
			} catch (Exception e) {
				System.out.println("PushNotificationService: " + e.getMessage());
			}
		}
	}
}
