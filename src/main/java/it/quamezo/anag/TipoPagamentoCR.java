/*
 * Holds criteria values for payment types: ids, periodicity, Italian and English descriptions,
 * payment kind, first-due and fixed-day settings, instalment counts, and two flags that start at
 * -1. Its label methods hold no mapping of their own. They pass the code to the static methods of
 * TipoPagamento, so labels stay identical between the entity and its criteria.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoPagamentoCR extends CRAdapter {

	public TipoPagamentoCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
	}

	public TipoPagamentoCR() {
	}

	/**
	 *Parametro id_tipoPagamento da impostare 
	 */
	private long id_tipoPagamento;

	/**
	 *Parametro periodicita da impostare 
	 */
	private long periodicita;

	/**
	 *Parametro descrizione_it da impostare 
	 */
	private String descrizione_it;

	/**
	 *Parametro descrizione_en da impostare 
	 */
	private String descrizione_en;

	/**
	 *Parametro flgTipoPagamento da impostare 
	 */
	private long flgTipoPagamento;

	/**
	 *Parametro flgPrimaScadenza da impostare 
	 */
	private long flgPrimaScadenza;

	/**
	 *Parametro giornoFisso da impostare 
	 */
	private long giornoFisso;

	/**
	 *Parametro primaRata da impostare 
	 */
	private long primaRata;

	/**
	 *Parametro nRate da impostare 
	 */
	private long nRate;

	/**
	 * Starts at -1, unlike the other long fields, which start at 0, so a new criteria object
	 * reports -1 here until setFlgWww is called.
	 */
	private long flgWww=-1; 
	
	/**
	 * Also starts at -1 rather than 0.
	 */
	private long flgNoFermopoint=-1;
	
	/**
	 * A single static value shared by all instances; it is not final.
	 */
	public static long ORDER_BY_ORDINEWWW=1;
	
	public void setId_tipoPagamento(long newId_tipoPagamento) {
		id_tipoPagamento = newId_tipoPagamento;
	}

	public void setPeriodicita(long newPeriodicita) {
		periodicita = newPeriodicita;
	}

	public void setDescrizione_it(String newDescrizione_it) {
		descrizione_it = newDescrizione_it;
	}

	public void setDescrizione_en(String newDescrizione_en) {
		descrizione_en = newDescrizione_en;
	}

	public void setFlgTipoPagamento(long newFlgTipoPagamento) {
		flgTipoPagamento = newFlgTipoPagamento;
	}

	public void setFlgPrimaScadenza(long newFlgPrimaScadenza) {
		flgPrimaScadenza = newFlgPrimaScadenza;
	}

	public void setGiornoFisso(long newGiornoFisso) {
		giornoFisso = newGiornoFisso;
	}

	public void setPrimaRata(long newPrimaRata) {
		primaRata = newPrimaRata;
	}

	public void setNRate(long newNRate) {
		nRate = newNRate;
	}

	/**
	 * @return long
	 */
	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	/**
	 * @return long
	 */
	public long getPeriodicita() {
		return periodicita;
	}

	/**
	 * @return String
	 */
	public String getDescrizione_it() {
		// Null becomes an empty string and surrounding spaces are trimmed; getDescrizione_en below
		// does the same.
		return (descrizione_it == null ? "" : descrizione_it.trim());
	}

	/**
	 * @return String
	 */
	public String getDescrizione_en() {
		return (descrizione_en == null ? "" : descrizione_en.trim());
	}

	/**
	 * @return long
	 */
	public long getFlgTipoPagamento() {
		return flgTipoPagamento;
	}

	/**
	 * @return long
	 */
	public long getFlgPrimaScadenza() {
		return flgPrimaScadenza;
	}

	/**
	 * @return long
	 */
	public long getGiornoFisso() {
		return giornoFisso;
	}

	/**
	 * @return long
	 */
	public long getPrimaRata() {
		return primaRata;
	}

	/**
	 * @return long
	 */
	public long getNRate() {
		return nRate;
	}

	/**
	 * Passes this object's flgWww, which is -1 on a new instance, to TipoPagamento.getWww.
	 */
	public String getWww() {
		return TipoPagamento.getWww(getFlgWww());
	}
	
	/**
	 * Static, so it can be called without an instance. The label comes from
	 * TipoPagamento.getTipoPagamento.
	 */
	public static final String getTipoPagamento(long l_flgTipoPagamento) {
		return TipoPagamento.getTipoPagamento(l_flgTipoPagamento);
	}
	
	public long getFlgWww() {
		return flgWww;
	}

	public void setFlgWww(long flgWww) {
		this.flgWww = flgWww;
	}
	
	/**
	 * Static counterpart of getWww() for any code value.
	 */
	public static final String getWww(long l_flgWww) {
		return TipoPagamento.getWww(l_flgWww);
	}

	/**
	 * @return the flgNoFermopoint
	 */
	public long getFlgNoFermopoint() {
		return flgNoFermopoint;
	}

	/**
	 * @param flgNoFermopoint the flgNoFermopoint to set
	 */
	public void setFlgNoFermopoint(long flgNoFermopoint) {
		this.flgNoFermopoint = flgNoFermopoint;
	}
	
	
}
