package it.quamezo.common;

import java.io.Serializable;

/** A language code ("it", "en" ...) as an item of a list of languages. */
public class Lang implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lang;

	public String getLang() {
		return lang == null ? "" : lang.trim();
	}

	public void setLang(String lang) {
		this.lang = lang;
	}
}
