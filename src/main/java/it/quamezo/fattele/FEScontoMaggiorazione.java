package it.quamezo.fattele;

/**
 * One discount or surcharge, holding both a percentage and an amount. Nothing here keeps the two
 * consistent or checks the type.
 */
public class FEScontoMaggiorazione implements FEScontoMaggiorazioneInterface{
	private String fETipoScontoMagg;
	private double fEPercentualeScontoMagg;
	private double fEImportoScontoMagg;
	
	public FEScontoMaggiorazione(String fETipoScontoMagg,double fEPercentualeScontoMagg,double fEImportoScontoMagg) {
		this.fETipoScontoMagg = fETipoScontoMagg;
		this.fEPercentualeScontoMagg = fEPercentualeScontoMagg;
		this.fEImportoScontoMagg = fEImportoScontoMagg;
	}

	/**
	 * Type stays null and both numbers stay 0 until set.
	 */
	public FEScontoMaggiorazione() {
	}

	/**
	 * @return the tipoScontoMagg
	 */
	public String getFETipoScontoMagg() {
		// Returned as stored, null included.
		return fETipoScontoMagg;
	}

	/**
	 * @return the percentualeScontoMagg
	 */
	public double getFEPercentualeScontoMagg() {
		return fEPercentualeScontoMagg;
	}

	/**
	 * @return the importoScontoMagg
	 */
	public double getFEImportoScontoMagg() {
		return fEImportoScontoMagg;
	}

	/**
	 * @param tipoScontoMagg the tipoScontoMagg to set
	 */
	public void setFETipoScontoMagg(String tipoScontoMagg) {
		this.fETipoScontoMagg = tipoScontoMagg;
	}

	/**
	 * @param percentualeScontoMagg the percentualeScontoMagg to set
	 */
	public void setFEPercentualeScontoMagg(double percentualeScontoMagg) {
		this.fEPercentualeScontoMagg = percentualeScontoMagg;
	}

	/**
	 * @param importoScontoMagg the importoScontoMagg to set
	 */
	public void setFEImportoScontoMagg(double importoScontoMagg) {
		this.fEImportoScontoMagg = importoScontoMagg;
	}

}
