/*
 * Carries XPay's return values between the receipt servlet and its hooks; getters turn null into
 * "", trimming the codes and the outcome but not the message.
 */
package it.quamezo.bank.xpay;

/** Nexi XPay's return to the shop: transaction code, outcome (OK, KO, ANNULLO), authorization, message. */
public class XpayResp {

	private String codTrans;
	private String esito;
	private String codAut;
	private String messaggio;

	public String getCodTrans() {
		return codTrans == null ? "" : codTrans.trim();
	}

	public void setCodTrans(String codTrans) {
		this.codTrans = codTrans;
	}

	/**
	 * Trimmed so that comparisons with "OK" and "ANNULLO" ignore surrounding spaces.
	 */
	public String getEsito() {
		return esito == null ? "" : esito.trim();
	}

	public void setEsito(String esito) {
		this.esito = esito;
	}

	public String getCodAut() {
		return codAut == null ? "" : codAut.trim();
	}

	public void setCodAut(String codAut) {
		this.codAut = codAut;
	}

	public String getMessaggio() {
		return messaggio == null ? "" : messaggio;
	}

	public void setMessaggio(String messaggio) {
		this.messaggio = messaggio;
	}
}
