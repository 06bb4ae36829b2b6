package it.quamezo.db;

import java.io.Serializable;

/**
 * Builds a where clause: conditions added with addWc are joined with " and ", those added with
 * addHavingWc go to a having clause. toString gives "" when empty, else " where ..." and/or
 * " having ...".
 */
public class WcString implements Serializable {
	private static final long serialVersionUID = 1L;
	private final StringBuilder wc = new StringBuilder();
	private final StringBuilder having = new StringBuilder();

	public void addWc(String cond) {
		if (cond == null || cond.trim().isEmpty()) return;
		wc.append(wc.length() == 0 ? "" : " and ").append(cond);
	}

	public void addHavingWc(String cond) {
		if (cond == null || cond.trim().isEmpty()) return;
		having.append(having.length() == 0 ? "" : " and ").append(cond);
	}

	public String toString() {
		return (wc.length() == 0 ? "" : " where " + wc) + (having.length() == 0 ? "" : " having " + having);
	}
}
