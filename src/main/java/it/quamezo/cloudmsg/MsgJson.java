package it.quamezo.cloudmsg;

import org.json.JSONObject;

/**
 * Contenuto di un messaggio push: tipo, titolo e testo.
 */
public class MsgJson {
	private final String type;
	private final String title;
	private final String body;

	public MsgJson(String type, String title, String body) {
		this.type = type;
		this.title = title;
		this.body = body;
	}

	/** Blocco "notification" di FCM: solo titolo e testo. */
	JSONObject toNotification() {
		return new JSONObject().put("title", title).put("body", body);
	}

	/** Blocco "data" di FCM: coppie di stringhe. */
	JSONObject toData() {
		return toNotification().put("type", type);
	}
}
