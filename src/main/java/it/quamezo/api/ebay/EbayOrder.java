/*
 * A mutable bean for one eBay order: buyer id, order id, buyer tax identifier with its type, and
 * amount. The four string getters never return null, because a null field reads as an empty string
 * and any other value comes back trimmed. Setters store what they get untouched, so the trimming
 * happens on every read. Amount is a plain double with no rounding.
 */
package it.quamezo.api.ebay;

public class EbayOrder {
	private String buyerId;
	private String orderId;
	private String buyerTaxId;
	private String taxIdType;
	private double amount;
	
	public EbayOrder(String buyerId, String orderId, String buyerTaxId,
			String taxIdType, double amount) {
		super();
		this.buyerId = buyerId;
		this.orderId = orderId;
		this.buyerTaxId = buyerTaxId;
		this.taxIdType = taxIdType;
		this.amount = amount;
	}

	public EbayOrder() {
		super();
	}

	public String getBuyerId() {
		return buyerId == null ? "" : buyerId.trim();
	}

	public void setBuyerId(String buyerId) {
		this.buyerId = buyerId;
	}

	public String getOrderId() {
		return orderId == null ? "" : orderId.trim();
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getBuyerTaxId() {
		return buyerTaxId == null ? "" :  buyerTaxId.trim();
	}

	public void setBuyerTaxId(String buyerTaxId) {
		this.buyerTaxId = buyerTaxId;
	}

	public String getTaxIdType() {
		return taxIdType == null ? "" : taxIdType.trim();
	}

	public void setTaxIdType(String taxIdType) {
		this.taxIdType = taxIdType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
	
}
