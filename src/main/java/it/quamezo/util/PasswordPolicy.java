package it.quamezo.util;

import java.security.SecureRandom;

/** Random passwords. Letters and digits that look alike (I, l, 1, O, 0) are left out. */
public final class PasswordPolicy {
	private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
	private static final String SPECIAL = "!#$%&*+-=?@_";
	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordPolicy() {
	}

	/** A password of the given length; withSpecialChars also draws from !#$%&*+-=?@_. */
	public static String getRandomPassword(int length, boolean withSpecialChars) {
		String chars = withSpecialChars ? ALNUM + SPECIAL : ALNUM;
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}
}
