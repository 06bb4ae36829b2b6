/* Local replacement of the eBay SDK class com.ebay.sdk.ApiContext (not served by Maven Central): only the members the project calls. */
package com.ebay.sdk;

public class ApiContext {
	private final ApiCredential apiCredential = new ApiCredential();
	private String apiServerUrl;

	public ApiCredential getApiCredential() {
		return apiCredential;
	}

	public String getApiServerUrl() {
		return apiServerUrl;
	}

	public void setApiServerUrl(String apiServerUrl) {
		this.apiServerUrl = apiServerUrl;
	}
}
