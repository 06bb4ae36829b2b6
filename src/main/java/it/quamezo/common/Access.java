package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.Serializable;

/**
 * Row of ACCESS, keyed by a table name or a named permission (id_access): its description, the
 * suffix of its alternative page (suffissoE) and whether its rows are deleted in cascade.
 * Grants on it are USER_ACCESS rows.
 */
public class Access extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1732050807568877293L;
	private String id_access;
	private String descrizione;
	private String suffissoE;
	private int flgDeleteCascade;

	public Access(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/** Bean name to table name: "_" before each capital but the first, upper case (rigaDocumento -> RIGA_DOCUMENTO). */
	public static String convertFieldToTableName(String field) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < field.length(); i++) {
			char c = field.charAt(i);
			if (i > 0 && Character.isUpperCase(c)) sb.append('_');
			sb.append(Character.toUpperCase(c));
		}
		return sb.toString();
	}

	public String getId_access() { return (id_access == null) ? "" : id_access; }
	public void setId_access(String id_access) { this.id_access = id_access; }
	public String getDescrizione() { return (descrizione == null) ? "" : descrizione; }
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
	public String getSuffissoE() { return (suffissoE == null) ? "" : suffissoE; }
	public void setSuffissoE(String suffissoE) { this.suffissoE = suffissoE; }
	public int getFlgDeleteCascade() { return flgDeleteCascade; }
	public void setFlgDeleteCascade(int flgDeleteCascade) { this.flgDeleteCascade = flgDeleteCascade; }

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}
}
