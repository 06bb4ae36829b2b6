package it.quamezo.db;

import java.io.Serializable;

/** Joins conditions with " or " inside parentheses; toString gives "" when none was added. */
public class OrString implements Serializable {
	private static final long serialVersionUID = 1L;
	private final StringBuilder or = new StringBuilder();

	public void addOr(String cond) {
		if (cond == null || cond.trim().isEmpty()) return;
		or.append(or.length() == 0 ? "" : " or ").append(cond);
	}

	public String toString() {
		return or.length() == 0 ? "" : "(" + or + ")";
	}
}
