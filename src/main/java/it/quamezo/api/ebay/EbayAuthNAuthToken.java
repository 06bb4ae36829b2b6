package it.quamezo.api.ebay;

import java.sql.Date;

/**
 * Token Auth'n'Auth di eBay (FetchToken): il token, vuoto se non ottenuto, e la sua scadenza.
 */
public class EbayAuthNAuthToken {
	private final String token;
	private final Date expirationDate;

	public EbayAuthNAuthToken(String token, Date expirationDate) {
		this.token = token;
		this.expirationDate = expirationDate;
	}

	public String getToken() {
		return token == null ? "" : token;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}
}
