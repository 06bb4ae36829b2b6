package it.quamezo.common;

import java.io.Serializable;

/** Key of a DESC_TXT_LANG row: the row id, language, table and column the text belongs to. */
public class DescTxtLangKey implements Serializable {
	private static final long serialVersionUID = 1L;
	private long idTabella;
	private String lang;
	private String tabella;
	private String campo;

	public DescTxtLangKey(long idTabella, String lang, String tabella, String campo) {
		this.idTabella = idTabella;
		this.lang = lang;
		this.tabella = tabella;
		this.campo = campo;
	}

	public long getIdTabella() { return idTabella; }
	public String getLang() { return lang; }
	public String getTabella() { return tabella; }
	public String getCampo() { return campo; }
}
