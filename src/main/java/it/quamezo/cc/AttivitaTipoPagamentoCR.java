/*
 * Criteria counterpart of AttivitaTipoPagamento with the same three ids and two cached related
 * objects, built on CRAdapter instead of DBAdapter. Setting id_attivita or id_tipoPagamento nulls
 * the matching object, and its getter stores whatever getSecondaryObject returns for the current
 * id. The constructors only delegate to CRAdapter.
 */
package it.quamezo.cc;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * <p>
 * Criteri di ricerca per AttivitaTipoPagamento.
 * </p>
 */
public class AttivitaTipoPagamentoCR extends CRAdapter {

	private long	id_attivitaTipoPagamento;
	private long	id_attivita;
	private long	id_tipoPagamento;

	// ##### PROPERTY DELLE CHIAVI STRANIERE 
	private	Attivita		attivita;
	private TipoPagamento	tipoPagamento;

	public AttivitaTipoPagamentoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public AttivitaTipoPagamentoCR() {
		super();
	}

	public void setId_attivitaTipoPagamento(long newId_attivitaTipoPagamento) {
		id_attivitaTipoPagamento = newId_attivitaTipoPagamento;
	}

	/**
	 * Clearing here keeps a cached Attivita from outliving a change of id.
	 */
	public void setId_attivita(long newId_attivita) {
		id_attivita = newId_attivita;
		setAttivita(null);
	}

	public void setId_tipoPagamento(long newId_tipoPagamento) {
		id_tipoPagamento = newId_tipoPagamento;
		setTipoPagamento(null);
	}


	public long getId_attivitaTipoPagamento() {
		return id_attivitaTipoPagamento;
	}

	public long getId_attivita() {
		return id_attivita;
	}

	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	
	public void setAttivita(Attivita newAttivita) {
		attivita = newAttivita;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.cc.Attivita
	 */
	public Attivita getAttivita() {
		// The result is kept in the field, so the next call passes it back to getSecondaryObject
		// together with the current id.
		attivita = (Attivita) getSecondaryObject(attivita, Attivita.class, getId_attivita());
		return attivita;
	}

	public void setTipoPagamento(TipoPagamento newTipoPagamento) {
		tipoPagamento = newTipoPagamento;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.anag.TipoPagamento
	 */
	public TipoPagamento getTipoPagamento() {
		// Same lazy pattern as getAttivita, keyed on id_tipoPagamento.
		tipoPagamento = (TipoPagamento) getSecondaryObject(tipoPagamento, TipoPagamento.class, getId_tipoPagamento());
		return tipoPagamento;
	}
}
