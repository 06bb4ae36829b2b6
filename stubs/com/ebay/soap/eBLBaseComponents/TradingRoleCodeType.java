/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.TradingRoleCodeType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public enum TradingRoleCodeType {
	SELLER("Seller");

	private final String value;

	TradingRoleCodeType(String value) {
		this.value = value;
	}

	/** Name of the value in the eBay XML. */
	public String value() {
		return value;
	}
}
