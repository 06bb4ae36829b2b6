/*
 * Carries one payment result as mutable fields filled through setters; nothing is checked or
 * derived, and the two string getters give an empty string where no value was set.
 */
package it.quamezo.bank.paypal;

/** PayPal's answer about a payment: the shop's order number, the outcome, the transaction id. */
public class PayPalResp {

	private long id_ordine;
	private boolean paymentDone;
	private String TRANSACTIONID;
	private String msg;

	public long getId_ordine() {
		return id_ordine;
	}

	public void setId_ordine(long id_ordine) {
		this.id_ordine = id_ordine;
	}

	/**
	 * False until set, so an untouched response reads as unpaid.
	 */
	public boolean isPaymentDone() {
		return paymentDone;
	}

	public void setPaymentDone(boolean paymentDone) {
		this.paymentDone = paymentDone;
	}

	public String getTRANSACTIONID() {
		return TRANSACTIONID == null ? "" : TRANSACTIONID;
	}

	public void setTRANSACTIONID(String TRANSACTIONID) {
		this.TRANSACTIONID = TRANSACTIONID;
	}

	public String getMsg() {
		return msg == null ? "" : msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
