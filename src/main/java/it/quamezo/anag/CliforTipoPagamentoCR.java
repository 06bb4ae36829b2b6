package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Gestione CliforTipoPagamento
 * 
 *
 */

public class CliforTipoPagamentoCR extends CRAdapter {
	private long id_cliforTipoPagamento;
	private long id_clifor;
	private long id_tipoPagamento;
	private Clifor clifor;
	private TipoPagamento tipoPagamento;

	/**
	 * Constructor ab
	 */
	public CliforTipoPagamentoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Constructor ab
	 */
	public CliforTipoPagamentoCR() {
		super();
	}

	/**
	 * Stores the value of id_cliforTipoPagamento.
	 * @param newId_cliforTipoPagamento  id_cliforTipoPagamento
	 */
	public void setId_cliforTipoPagamento(long newId_cliforTipoPagamento) {
		id_cliforTipoPagamento = newId_cliforTipoPagamento;
	}

	/**
	 * Stores the value of id_clifor.
	 * @param newId_clifor  id_clifor
	 */
	public void setId_clifor(long newId_clifor) {
		// Clears the cached Clifor so it is resolved again for the new id.
		id_clifor = newId_clifor;
		setClifor(null);
	}

	/**
	 * Stores the value of id_tipoPagamento.
	 * @param newId_tipoPagamento  id_tipoPagamento
	 */
	public void setId_tipoPagamento(long newId_tipoPagamento) {
		// Clears the cached TipoPagamento so it is resolved again for the new id.
		id_tipoPagamento = newId_tipoPagamento;
		setTipoPagamento(null);
	}

	/**
	 * Retrieves the value of id_cliforTipoPagamento.
	 * @return  id_cliforTipoPagamento
	 */
	public long getId_cliforTipoPagamento() {
		return id_cliforTipoPagamento;
	}

	/**
	 * Retrieves the value of id_clifor.
	 * @return  id_clifor
	 */
	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * Retrieves the value of id_tipoPagamento.
	 * @return  id_tipoPagamento
	 */
	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	/**
	 * Set the value of Object Clifor
	 */
	public void setClifor(Clifor newClifor) {
		this.clifor = newClifor;
	}

	/**
	 * Retrieves the value of Object Clifor
	 */
	public Clifor getClifor() {
		// The object returned by getSecondaryObject is kept in the field and passed back next
		// time.
		clifor = (it.quamezo.anag.Clifor) this.
				getSecondaryObject(this.clifor,it.quamezo.anag.Clifor.class, getId_clifor());
		return clifor;
	}

	/**
	 * Set the value of Object TipoPagamento
	 */
	public void setTipoPagamento(TipoPagamento newTipoPagamento) {
		this.tipoPagamento = newTipoPagamento;
	}

	/**
	 * Retrieves the value of Object TipoPagamento
	 */
	public TipoPagamento getTipoPagamento() {
		// Resolved from the current id_tipoPagamento and cached in the field.
		tipoPagamento = (it.quamezo.anag.TipoPagamento) this.
				getSecondaryObject(this.tipoPagamento,it.quamezo.anag.TipoPagamento.class, getId_tipoPagamento());
		return tipoPagamento;
	}
}
