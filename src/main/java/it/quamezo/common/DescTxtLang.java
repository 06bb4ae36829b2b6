package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Text of a column of a row in one language, a row of DESC_TXT_LANG keyed by the row id
 * (idTabella), the language, the table and the column (campo): e.g. the English "descrizione" of
 * ARTICOLO 12.
 */
public class DescTxtLang extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long idTabella;
	private String lang;
	private String tabella;
	private String campo;
	private String descrizione;

	public DescTxtLang(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public DescTxtLang() {
	}

	public long getIdTabella() { return idTabella; }
	public void setIdTabella(long idTabella) { this.idTabella = idTabella; }
	public String getLang() { return lang == null ? "" : lang; }
	public String getTabella() { return tabella == null ? "" : tabella; }
	public String getCampo() { return campo == null ? "" : campo; }
	/** The text; "" when there is none. */
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione; }
	@Override
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Loads the text of that row, language, table and column. When there is none the bean is
	 * left new with that key and an empty text, so setDescrizione and save add it.
	 */
	public void findByIdtabellaLangTabellaCampo(long l_idTabella, String l_lang, String l_tabella, String l_campo) {
		setDBState(STATUS_EMPTY);
		idTabella = l_idTabella;
		lang = l_lang;
		tabella = l_tabella;
		campo = l_campo;
		descrizione = null;
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					"select A.* from DESC_TXT_LANG AS A where A.idTabella=? and A.lang=? and A.tabella=? and A.campo=?");
			stmt.setLong(1, l_idTabella);
			stmt.setString(2, l_lang);
			stmt.setString(3, l_tabella);
			stmt.setString(4, l_campo);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/** All the texts of a row of a table, in every language when l_lang is empty. */
	public Vectumerator<DescTxtLang> findAllTxtByIdLangTable(long l_idTabella, String l_lang, String l_tabella) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from DESC_TXT_LANG AS A where A.idTabella=? and A.tabella=?"
					+ (l_lang.isEmpty() ? "" : " and A.lang=?") + " order by A.lang, A.campo");
			stmt.setLong(1, l_idTabella);
			stmt.setString(2, l_tabella);
			if (!l_lang.isEmpty()) stmt.setString(3, l_lang);
			return findRows(stmt, 0, 0);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Adds or replaces texts read from an XML file whose elements &lt;row idTabella="12" lang="en"
	 * tabella="ARTICOLO" campo="descrizione"&gt;text&lt;/row&gt; each hold one text.
	 */
	public ResParm xmlImport(String fileName) {
		int n = 0;
		try {
			NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName))
					.getElementsByTagName("row");
			for (int i = 0; i < rows.getLength(); i++) {
				Element e = (Element) rows.item(i);
				DescTxtLang bean = new DescTxtLang(getApFull());
				bean.findByIdtabellaLangTabellaCampo(Long.parseLong(e.getAttribute("idTabella").trim()),
						e.getAttribute("lang"), e.getAttribute("tabella"), e.getAttribute("campo"));
				bean.setDescrizione(e.getTextContent());
				ResParm rp = bean.save();
				if (!rp.getStatus()) return new ResParm(false, "Importazione interrotta dopo " + n + " testi: " + rp.getMsg());
				n++;
			}
			return new ResParm(true, "Importati " + n + " testi da " + fileName);
		} catch (Exception e) {
			return new ResParm(false, "Importazione interrotta dopo " + n + " testi: " + e.getMessage());
		}
	}
}
