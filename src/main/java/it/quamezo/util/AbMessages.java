package it.quamezo.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Standard user messages (read, save, delete results, missing grants ...) from the bundle
 * messages.properties on the classpath. A language without its own bundle gets the Italian texts;
 * an unknown key comes back as the key itself.
 */
public final class AbMessages {
	private AbMessages() {
	}

	public static String getMessage(String key) {
		return getMessage(Locale.ITALIAN, key);
	}

	public static String getMessage(String lang, String key) {
		return getMessage(lang == null || lang.isEmpty() ? Locale.ITALIAN : new Locale(lang), key);
	}

	public static String getMessage(Locale locale, String key) {
		try {
			return ResourceBundle.getBundle("messages", locale == null ? Locale.ITALIAN : locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
