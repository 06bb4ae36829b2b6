/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.TransactionArrayType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public class TransactionArrayType {
	private final TransactionType[] transaction;

	public TransactionArrayType(TransactionType[] transaction) {
		this.transaction = transaction;
	}

	public TransactionType[] getTransaction() {
		return transaction;
	}
}
