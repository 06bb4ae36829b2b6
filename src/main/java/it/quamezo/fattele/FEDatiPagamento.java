package it.quamezo.fattele;

import it.quamezo.util.Vectumerator;

/**
 * Payment block: condition text plus a list of payment details.
 */
public class FEDatiPagamento {
	
	private String condizioniPagamento;
	private Vectumerator<FEDettaglioPagamento> vecDettaglioPagamento;
	
	public FEDatiPagamento() {
	}

	/**
	 * @return the condizioniPagamento
	 */
	public String getCondizioniPagamento() {
		// Never null; trimmed.
		return condizioniPagamento == null ? "" : condizioniPagamento.trim();
	}

	/**
	 * @param condizioniPagamento the condizioniPagamento to set
	 */
	public void setCondizioniPagamento(String condizioniPagamento) {
		this.condizioniPagamento = condizioniPagamento;
	}

	/**
	 * @return the vecDettaglioPagamento
	 */
	public Vectumerator<FEDettaglioPagamento> getVecDettaglioPagamento() {
		// Returns the stored list as it is. This is null if it was never set, unlike the condition
		// text, which defaults to empty.
		return vecDettaglioPagamento;
	}

	/**
	 * @param vecDettaglioPagamento the vecDettaglioPagamento to set
	 */
	public void setVecDettaglioPagamento(
			Vectumerator<FEDettaglioPagamento> vecDettaglioPagamento) {
		this.vecDettaglioPagamento = vecDettaglioPagamento;
	}

	
}
