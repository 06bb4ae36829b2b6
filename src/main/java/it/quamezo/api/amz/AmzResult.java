package it.quamezo.api.amz;

/**
 * Esito di una chiamata Amazon: messaggio, ok e risultato (JSON, testo o altro oggetto). Un
 * esito nuovo e' ok finche' non si chiama setOk(false): i controlli dei token contano su questo.
 */
public class AmzResult {
	private String msg;
	private boolean ok = true;
	private Object result;

	public AmzResult(String msg, boolean ok, Object result) {
		this.msg = msg;
		this.ok = ok;
		this.result = result;
	}

	public AmzResult() {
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

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
