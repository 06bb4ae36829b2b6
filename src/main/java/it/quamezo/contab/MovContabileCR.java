/*
 * Carries the criteria a MovContabile search can use: a movement id, a description, a causale id,
 * a date and a state flag, plus the CausaleContabile object derived from the causale id. The
 * getters read their fields directly, except two. getDescrizione turns null into an empty string,
 * and getCausaleContabile goes through the inherited getSecondaryObject helper.
 * MovContabile.findByCR builds its filter only from the inherited getSearchTxt, not from these
 * fields.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;
import java.sql.Date;

public class MovContabileCR extends CRAdapter implements Serializable {

	/**
	 * Definisco una costante per il campo serialVersionUID richiesto dallo
	 * standard java Serializable
	 */
	private static final long serialVersionUID = 1120016389762829114L;

	// ///////////// Attributi /////////////

	private long id_movContabile;

	private String descrizione;

	private long id_causaleContabile;

	private Date dataMovContabile;

	private long flgStato;

	private CausaleContabile causaleContabile;

	// ///////// Fine Attributi ///////////

	// ////// Costruttori e metodi ////////
	public MovContabileCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public MovContabileCR() {
	}

	public long getId_movContabile() {
		return id_movContabile;
	}

	public void setId_movContabile(long id_incassoPagamento) {
		this.id_movContabile = id_incassoPagamento;
	}

	public String getDescrizione() {
		// Null is returned as an empty string, so callers never receive null here.
		return (descrizione == null) ? "" : descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public long getId_causaleContabile() {
		return id_causaleContabile;
	}

	/**
	 * Only the id is replaced; causaleContabile keeps whatever object it held, and
	 * getCausaleContabile passes that object to getSecondaryObject together with the new id.
	 */
	public void setId_causaleContabile(long id_causaleContabile) {
		this.id_causaleContabile = id_causaleContabile;
	}

	public Date getDataMovContabile() {
		return dataMovContabile;
	}

	public void setDataMovContabile(Date dataMovContabile) {
		this.dataMovContabile = dataMovContabile;
	}

	public long getFlgStato() {
		return flgStato;
	}

	public void setFlgStato(long flgStato) {
		this.flgStato = flgStato;
	}

	public CausaleContabile getCausaleContabile() {
		causaleContabile = (CausaleContabile) getSecondaryObject(causaleContabile, CausaleContabile.class, getId_causaleContabile());
		return causaleContabile;
	}

	public void setCausaleContabile(CausaleContabile causaleContabile) {
		this.causaleContabile = causaleContabile;
	}
}
