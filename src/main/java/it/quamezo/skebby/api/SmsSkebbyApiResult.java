package it.quamezo.skebby.api;

/**
 * Esito di un invio Skebby: ok, messaggio d'errore e risultato (l'ordine di invio).
 */
public class SmsSkebbyApiResult {
	private final boolean ok;
	private final String msg;
	private final String result;

	SmsSkebbyApiResult(boolean ok, String msg, String result) {
		this.ok = ok;
		this.msg = msg;
		this.result = result;
	}

	public boolean isOk() {
		return ok;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}
}
