/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.DetailLevelCodeType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public enum DetailLevelCodeType {
	RETURN_ALL("ReturnAll");

	private final String value;

	DetailLevelCodeType(String value) {
		this.value = value;
	}

	/** Name of the value in the eBay XML. */
	public String value() {
		return value;
	}
}
