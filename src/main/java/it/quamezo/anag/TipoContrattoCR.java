/*
 * Holds criteria values that mirror the TIPO_CONTRATTO columns, plus the last-update user and
 * timestamp, as plain fields with getters and setters on top of the inherited CRAdapter state.
 * TipoContratto.findByCR builds its query from getSearchTxt, which this class does not define.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

public class TipoContrattoCR extends CRAdapter {

	public TipoContrattoCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
	}

	public TipoContrattoCR() {
	}

	/**
	 *Parametro id_tipoContratto da impostare 
	 */
	private long id_tipoContratto;

	/**
	 *Parametro descrizione da impostare 
	 */
	private String descrizione;

	/**
	 *Parametro dataFineValiditaContratto da impostare 
	 */
	private java.sql.Date dataFineValiditaContratto;

	/**
	 *Parametro durataMesi da impostare 
	 */
	private long durataMesi;

	/**
	 *Parametro lastUpdId_user da impostare 
	 */
	private long lastUpdId_user;

	/**
	 *Parametro lastUpdTmst da impostare 
	 */
	private Timestamp lastUpdTmst;

	public void setId_tipoContratto(long newId_tipoContratto) {
		id_tipoContratto = newId_tipoContratto;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setDataFineValiditaContratto(java.sql.Date newDataFineValiditaContratto) {
		dataFineValiditaContratto = newDataFineValiditaContratto;
	}

	public void setDurataMesi(long newMesiRinnovo) {
		durataMesi = newMesiRinnovo;
	}

	public void setLastUpdId_user(long newLastUpdId_user) {
		lastUpdId_user = newLastUpdId_user;
	}

	public void setLastUpdTmst(Timestamp newLastUpdTmst) {
		lastUpdTmst = newLastUpdTmst;
	}

	/**
	 * @return long
	 */
	public long getId_tipoContratto() {
		return id_tipoContratto;
	}

	/**
	 * @return String
	 */
	public String getDescrizione() {
		// Null becomes an empty string and surrounding spaces are trimmed. The date, month count,
		// user id and timestamp getters return the stored value unchanged, so the date and
		// timestamp may be null.
		return (descrizione == null ? "" : descrizione.trim());
	}

	/**
	 * @return java.sql.Date
	 */
	public java.sql.Date getDataFineValiditaContratto() {
		return dataFineValiditaContratto;
	}

	/**
	 * @return long
	 */
	public long getDurataMesi() {
		return durataMesi;
	}

	/**
	 * @return long
	 */
	public long getLastUpdId_user() {
		return lastUpdId_user;
	}

	public java.sql.Timestamp getLastUpdTmst() {
		return lastUpdTmst;
	}

}
