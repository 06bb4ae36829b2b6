/*
 * Plain data holder for a price list on the CRAdapter base: id, type flag, description, percentage
 * and last-update stamp and user. Only the description getter adds logic.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

public class ListinoCR extends CRAdapter {

	private long id_listino;
	private long flgTipoL;
	private String descrizione;
	private double percL ;
	
	private Timestamp lastUpdTmst;
	private long lastUpdId_user;
	
	public ListinoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public ListinoCR() {
		super();
	}
	
	public void setId_listino(long newId_listino) {
		id_listino = newId_listino;
	}

	public void setFlgTipoL(long newFlgTipoL) {
		flgTipoL = newFlgTipoL;
	}
	
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setPercL(double newPercL) {
		percL = newPercL;
	}

	public void setLastUpdTmst(Timestamp newLastUpdTmst) {
		lastUpdTmst = newLastUpdTmst;
	}

	public void setLastUpdId_user(long newLastUpdId_user) {
		lastUpdId_user = newLastUpdId_user;
	}

	public long getId_listino() {
		return id_listino;
	}

	
	public long getFlgTipoL() {
		return flgTipoL;
	}

	
	public String getDescrizione() {
		// Never returns null; a missing description becomes an empty string and any other value is
		// trimmed.
		return descrizione==null ? "" : descrizione.trim();
	}

	public double getPercL() {
		return percL;
	}
	

	public Timestamp getLastUpdTmst() {
		return lastUpdTmst;
	}

	public long getLastUpdId_user() {
		return lastUpdId_user;
	}

	
}
