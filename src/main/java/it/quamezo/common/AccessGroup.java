package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.Serializable;

/**
 * Row of ACCESS_GROUP: a named set of grants (the USER_ACCESS rows with its id_accessGroup),
 * given to a user by a USER_ACCESS_GROUP row.
 */
public class AccessGroup extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 2236067977499789696L;
	private long id_accessGroup;
	private String descrizione;

	public AccessGroup(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_accessGroup() { return id_accessGroup; }
	public void setId_accessGroup(long id_accessGroup) { this.id_accessGroup = id_accessGroup; }
	public String getDescrizione() { return (descrizione == null) ? "" : descrizione; }
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}
}
