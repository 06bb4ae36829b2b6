/*
 * Holds one data-layer payload string; isPushable is true only when that string is neither null
 * nor empty, and EEC_ADD and EEC_CHECKOUT are fixed event names.
 */
package it.quamezo.gtm;

public class GoogleDataLayer {

	private String pushData;
	
	public GoogleDataLayer(String pushData) {
		super();
		this.pushData = pushData;
	}

	public GoogleDataLayer() {
	}

	public static final String EEC_ADD = "eec.add";
	public static final String EEC_CHECKOUT = "eec.checkout";	
	
	
	public boolean isPushable() {
		return (getPushData()!=null && !getPushData().isEmpty());
	}

	public String getPushData() {
		return pushData;
	}

	public void setPushData(String pushData) {
		this.pushData = pushData;
	}

	
	
}
