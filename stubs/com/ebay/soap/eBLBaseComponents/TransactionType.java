/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.TransactionType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public class TransactionType {
	private final UserType buyer;
	private final String codiceFiscale;

	public TransactionType(UserType buyer, String codiceFiscale) {
		this.buyer = buyer;
		this.codiceFiscale = codiceFiscale;
	}

	public UserType getBuyer() {
		return buyer;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}
}
