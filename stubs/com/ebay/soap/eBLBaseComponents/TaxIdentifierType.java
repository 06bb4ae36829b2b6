/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.TaxIdentifierType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public class TaxIdentifierType {
	private final String ID;
	private final String type;

	public TaxIdentifierType(String ID, String type) {
		this.ID = ID;
		this.type = type;
	}

	public String getID() {
		return ID;
	}

	/** Kind of identifier as eBay names it (for example CodiceFiscale, VATID). */
	public String getType() {
		return type;
	}
}
