package it.quamezo.rd.json;

/**
 * Risposta JSON a un dispositivo remoto (scritta con Gson): stato (0 ok) e messaggio.
 */
public class RdResponseJ {
	private long status;
	private String msg;

	public RdResponseJ(long status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public RdResponseJ() {
	}
}
