package it.quamezo.rd.json;

/**
 * Richiesta JSON di un dispositivo remoto (letta con Gson): token del dispositivo, token FCM,
 * IMEI e azione richiesta (vuota: sola registrazione).
 */
public class RdRequestJ {
	private String act;
	private String token;
	private String fcmToken;
	private String imei;

	public RdRequestJ() {
	}

	public String getAct() {
		return act == null ? "" : act.trim();
	}

	public String getToken() {
		return token;
	}

	public String getFcmToken() {
		return fcmToken;
	}

	public String getImei() {
		return imei;
	}
}
