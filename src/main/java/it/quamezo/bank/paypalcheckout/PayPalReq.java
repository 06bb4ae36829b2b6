package it.quamezo.bank.paypalcheckout;

/** A PayPal Checkout payment to start: the shop's order, its amount and PayPal's order id. */
public class PayPalReq {

	private long id_ordine;
	private double amt;
	private String paypalOrderId;

	public long getId_ordine() {
		return id_ordine;
	}

	public void setId_ordine(long id_ordine) {
		this.id_ordine = id_ordine;
	}

	public double getAmt() {
		return amt;
	}

	public void setAmt(double amt) {
		this.amt = amt;
	}

	public String getPaypalOrderId() {
		return paypalOrderId == null ? "" : paypalOrderId;
	}

	public void setPaypalOrderId(String paypalOrderId) {
		this.paypalOrderId = paypalOrderId;
	}
}
