package it.quamezo.fattele;

/**
 * Per-rate summary holder. Amounts are stored exactly as given and nothing here checks that tax,
 * taxable base and rate agree.
 */
public class FEDatiRiepilogo implements FEDatiRiepilogoInterface{
	private double fEAliquotaIva;
	private String fENatura;
	private double fESpeseAccessorie;
	private double fEArrotondamento;
	private double fEImposta;
	private double fEImponibileImporto;
	private String fEEsigibilitaIva;
	private String fERiferimentoNormativo;
	
	/**
	 * Leaves spese accessorie and arrotondamento at 0 and esigibilità null. Use the setters if
	 * they matter.
	 */
	public FEDatiRiepilogo (double fEImponibileImporto,double fEImposta,double fEAliquotaIva,String fERiferimentoNormativo,String fENatura) {
		this.fEImponibileImporto = fEImponibileImporto;
		this.fEImposta = fEImposta;
		this.fEAliquotaIva = fEAliquotaIva;
		this.fERiferimentoNormativo = fERiferimentoNormativo;
		this.fENatura = fENatura;
	}

	public FEDatiRiepilogo () {
	}

	/**
	 * @return the aliquotaIva
	 */
	public double getFEAliquotaIva() {
		return fEAliquotaIva;
	}

	/**
	 * @return the natura
	 */
	public String getFENatura() {
		// Null reads as empty, but unlike the other string getters here the value is not trimmed.
		return fENatura == null ? "" : fENatura;
	}

	/**
	 * @return the speseAccessorie
	 */
	public double getFESpeseAccessorie() {
		return fESpeseAccessorie;
	}

	/**
	 * @return the arrotondamento
	 */
	public double getFEArrotondamento() {
		return fEArrotondamento;
	}

	/**
	 * @return the imponibileImporto
	 */
	public double getFEImponibileImporto() {
		return fEImponibileImporto;
	}

	/**
	 * @return the imposta
	 */
	public double getFEImposta() {
		return fEImposta;
	}

	/**
	 * @return the esigibilitaIva
	 */
	public String getFEEsigibilitaIva() {
		// Never null; trimmed, so a blank value reads as empty.
		return fEEsigibilitaIva == null ? "" : fEEsigibilitaIva.trim();
	}

	/**
	 * @return the riferimentoNormativo
	 */
	public String getFERiferimentoNormativo() {
		return fERiferimentoNormativo == null ? "" : fERiferimentoNormativo.trim();
	}

	/**
	 * @param aliquotaIva the aliquotaIva to set
	 */
	public void setFEAliquotaIva(double aliquotaIva) {
		this.fEAliquotaIva = aliquotaIva;
	}

	/**
	 * @param natura the natura to set
	 */
	public void setFENatura(String natura) {
		this.fENatura = natura;
	}

	/**
	 * @param speseAccessorie the speseAccessorie to set
	 */
	public void setfESpeseAccessorie(double speseAccessorie) {
		this.fESpeseAccessorie = speseAccessorie;
	}

	/**
	 * @param arrotondamento the arrotondamento to set
	 */
	public void setFEArrotondamento(double arrotondamento) {
		this.fEArrotondamento = arrotondamento;
	}

	/**
	 * @param gfEImposta the imposta to set
	 */
	public void setFEImposta(double gfEImposta) {
		this.fEImposta = gfEImposta;
	}

	/**
	 * This is the one setter the summary interface also declares, so it can be called through that
	 * type.
	 */
	public void setFEEsigibilitaIva(String fEEsigibilitaIva) {
		this.fEEsigibilitaIva = fEEsigibilitaIva;
	}

	/**
	 * @param riferimentoNormativo the riferimentoNormativo to set
	 */
	public void setFERiferimentoNormativo(String riferimentoNormativo) {
		this.fERiferimentoNormativo = riferimentoNormativo;
	}

	/**
	 * @param imponibileImporto the imponibileImporto to set
	 */
	public void setFEImponibileImporto(double imponibileImporto) {
		this.fEImponibileImporto = imponibileImporto;
	}
	

}
