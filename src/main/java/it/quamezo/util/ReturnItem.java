package it.quamezo.util;

import java.io.Serializable;

/**
 * The "RI" request parameter (the item a detail page returns to) carried to the page; null
 * becomes "".
 */
public class ReturnItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String ri;

	public ReturnItem(String ri) {
		this.ri = ri == null ? "" : ri;
	}

	@Override
	public String toString() {
		return ri;
	}
}
