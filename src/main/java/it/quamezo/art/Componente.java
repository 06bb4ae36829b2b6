/*
 * Component record in table COMPONENTE, with a sigla and a per-language description. findBySigla
 * loads one matching row into this object, while findByCR pages through rows. The full description
 * joins the sigla and the description for a language.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Componente extends _ArtAdapter implements Serializable {
	
	private static final long serialVersionUID = -4818220967606343494L;
	private long id_componente;
	private String sigla;

	public Componente(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public Componente(){}

	public long getId_componente() {
		return id_componente;
	}

	public void setId_componente(long id_componente) {
		this.id_componente = id_componente;
	}

	public String getDescrizione() {
		// Passes an empty language, whereas Colore asks for "it".
		return getDescrizione("");
	}

	public String getSigla() {
		return sigla == null ? "" : sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public boolean useDescLangTables() {
		return true;
	}
	
	/**
	 * The where clause and the order stay empty, so every component is returned, paged by
	 * pageNumber and pageRows, in database order, whatever the criteria hold.
	 */
	public Vectumerator<Componente> findByCR(ComponenteCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from COMPONENTE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	
	/**
	 * Loads into this object the first row whose sigla equals the argument exactly; the value is
	 * bound, not concatenated.
	 */
	public void findBySigla(String l_sigla) {
		String s_Sql_Find = "select A.* from COMPONENTE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.sigla=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_sigla);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	public String getDescrizioneCompleta(String lang){
		// A space is always inserted, so an empty sigla gives a result that starts with a space.
		return getSigla()+" "+getDescrizionePS(lang);
	}
}
