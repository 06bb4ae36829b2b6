package it.quamezo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Splits a text on any of the delimiter characters. Unlike java.util.StringTokenizer an empty token
 * stands between two consecutive delimiters, and before a leading or after a trailing one, so
 * positional fields keep their column: "a;;c" gives "a", "", "c" and ":3:12:" gives "", "3", "12",
 * "". An empty or null text gives no tokens. With a quote character, delimiters between quotes
 * belong to the token, the quotes are dropped and two quotes inside quotes stand for one.
 */
public class StringTokenizer {
	private final List<String> tokens = new ArrayList<String>();
	private int pos;

	public StringTokenizer(String str, String delim) {
		this(str, delim, (char) 0);
	}

	public StringTokenizer(String str, String delim, char quote) {
		if (str == null || str.isEmpty()) return;
		StringBuilder sb = new StringBuilder();
		boolean inQuote = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (quote != 0 && c == quote) {
				if (inQuote && i + 1 < str.length() && str.charAt(i + 1) == quote) {
					sb.append(c);
					i++;
				} else inQuote = !inQuote;
			} else if (!inQuote && delim.indexOf(c) >= 0) {
				tokens.add(sb.toString());
				sb.setLength(0);
			} else sb.append(c);
		}
		tokens.add(sb.toString());
	}

	public boolean hasMoreTokens() {
		return pos < tokens.size();
	}

	public String nextToken() {
		if (!hasMoreTokens()) throw new NoSuchElementException();
		return tokens.get(pos++);
	}

	/** Token at position index (0 is the first), whatever nextToken has read; "" past the end. */
	public String getToken(int index) {
		return index >= 0 && index < tokens.size() ? tokens.get(index) : "";
	}

	/** Number of tokens in the whole text. */
	public int countToken() {
		return tokens.size();
	}
}
