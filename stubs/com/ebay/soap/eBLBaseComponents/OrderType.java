/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.OrderType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public class OrderType {
	private final String buyerUserID;
	private final TaxIdentifierType[] buyerTaxIdentifier;
	private final TransactionArrayType transactionArray;

	public OrderType(String buyerUserID, TaxIdentifierType[] buyerTaxIdentifier, TransactionArrayType transactionArray) {
		this.buyerUserID = buyerUserID;
		this.buyerTaxIdentifier = buyerTaxIdentifier;
		this.transactionArray = transactionArray;
	}

	public String getBuyerUserID() {
		return buyerUserID;
	}

	public TaxIdentifierType[] getBuyerTaxIdentifier() {
		return buyerTaxIdentifier;
	}

	public TransactionArrayType getTransactionArray() {
		return transactionArray;
	}
}
