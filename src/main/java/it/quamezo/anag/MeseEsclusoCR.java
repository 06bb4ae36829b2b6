/*
 * Holds the criteria that MeseEscluso.findByCR reads. Of the fields declared here, only
 * id_tipoPagamento is applied there, as an exact filter when it is above 0. The TipoPagamento is
 * fetched through getSecondaryObject from id_tipoPagamento, with the currently held object passed
 * along.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class MeseEsclusoCR extends CRAdapter {
	private long id_meseEscluso;
	private long id_tipoPagamento;
	private long meseEscluso;
	private long giornoEscluso;
	private TipoPagamento tipoPagamento;


	public MeseEsclusoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public MeseEsclusoCR() {
		super();
	} // constructor

	public void setId_meseEscluso(long newId_vettore) {
		id_meseEscluso = newId_vettore;
	} // setId_meseEscluso

	public long getId_meseEscluso() {
		return id_meseEscluso;
	} // getId_meseEscluso
	
	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	public void setId_tipoPagamento(long id_tipoPagamento) {
		this.id_tipoPagamento = id_tipoPagamento;
	}

	public long getMeseEscluso() {
		return meseEscluso;
	}

	public void setMeseEscluso(long meseEscluso) {
		this.meseEscluso = meseEscluso;
	}

	public long getGiornoEscluso() {
		return giornoEscluso;
	}

	public void setGiornoEscluso(long giornoEscluso) {
		this.giornoEscluso = giornoEscluso;
	}

	public TipoPagamento getTipoPagamento() {
		tipoPagamento = (TipoPagamento) getSecondaryObject(tipoPagamento, TipoPagamento.class, getId_tipoPagamento());

		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	
}
