/* Local replacement of the eBay SDK class com.ebay.sdk.ApiCredential (not served by Maven Central): only the members the project calls. */
package com.ebay.sdk;

public class ApiCredential {
	private String eBayToken;

	public String geteBayToken() {
		return eBayToken;
	}

	public void seteBayToken(String eBayToken) {
		this.eBayToken = eBayToken;
	}
}
