/*
 * Carries a decoded gateway answer as mutable fields filled through setters, with no checks; each
 * string getter gives an empty string for an unset value, so callers can compare codes without
 * null checks.
 */
package it.quamezo.bank.sella;

/** Sella's answer, decoded by the gateway: error code ("0" paid), authorization, the shop's order number. */
public class SellaResp {

	private String myerrorcode;
	private String myerrordescription;
	private String myauthcode;
	private long id_ordine;

	/**
	 * Trimmed, unlike the description, so a padded code such as " 0 " still equals "0".
	 */
	public String getMyerrorcode() {
		return myerrorcode == null ? "" : myerrorcode.trim();
	}

	public void setMyerrorcode(String myerrorcode) {
		this.myerrorcode = myerrorcode;
	}

	public String getMyerrordescription() {
		return myerrordescription == null ? "" : myerrordescription;
	}

	public void setMyerrordescription(String myerrordescription) {
		this.myerrordescription = myerrordescription;
	}

	public String getMyauthcode() {
		return myauthcode == null ? "" : myauthcode.trim();
	}

	public void setMyauthcode(String myauthcode) {
		this.myauthcode = myauthcode;
	}

	public long getId_ordine() {
		return id_ordine;
	}

	public void setId_ordine(long id_ordine) {
		this.id_ordine = id_ordine;
	}
}
