/* Local replacement of the eBay SDK class com.ebay.soap.eBLBaseComponents.UserType (not served by Maven Central): only the members the project calls. */
package com.ebay.soap.eBLBaseComponents;

public class UserType {
	private final String email;
	private final String VATID;

	public UserType(String email, String VATID) {
		this.email = email;
		this.VATID = VATID;
	}

	public String getEmail() {
		return email;
	}

	public String getVATID() {
		return VATID;
	}
}
