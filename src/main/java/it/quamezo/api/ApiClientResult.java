package it.quamezo.api;

/**
 * Esito di una chiamata di un client API: ok, messaggio e risultato (ad esempio il JSON di
 * risposta o un id restituito). Come EbayResult, un esito nuovo e' ok finche' non si chiama
 * setOk(false).
 */
public class ApiClientResult {
	private String msg;
	private boolean ok = true;
	private Object result;

	public ApiClientResult() {
	}

	public String getMsg() {
		return msg == null ? "" : msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
