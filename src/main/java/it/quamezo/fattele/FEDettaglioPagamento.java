package it.quamezo.fattele;

/**
 * One payment instalment: beneficiary, method, due date, amount and bank details.
 */
public class FEDettaglioPagamento {
	
	private String beneficiario;
	private String modalitaPagamento;
	private java.sql.Date dataScadenzaPagamento;
	private double importoPagamento;
	private String istitutoFinanziario;
	private String IBAN;
	private String ABI;
	private String CAB;
	private String BIC;
	
	public FEDettaglioPagamento() {
		
	}

	/**
	 * @return the beneficiario
	 */
	public String getBeneficiario() {
		// Every string getter in this class maps null to empty and trims, so output never holds
		// null or padded values.
		return beneficiario == null ? "" : beneficiario.trim();
	}

	/**
	 * @param beneficiario the beneficiario to set
	 */
	public void setBeneficiario(String beneficiario) {
		this.beneficiario = beneficiario;
	}

	/**
	 * @return the modalitaPagamento
	 */
	public String getModalitaPagamento() {
		return modalitaPagamento == null ? "" : modalitaPagamento.trim();
	}

	/**
	 * @param modalitaPagamento the modalitaPagamento to set
	 */
	public void setModalitaPagamento(String modalitaPagamento) {
		this.modalitaPagamento = modalitaPagamento;
	}

	/**
	 * @return the dataScadenzaPagamento
	 */
	public java.sql.Date getDataScadenzaPagamento() {
		// Returned as stored; may be null.
		return dataScadenzaPagamento;
	}

	/**
	 * @param dataScadenzaPagamento the dataScadenzaPagamento to set
	 */
	public void setDataScadenzaPagamento(java.sql.Date dataScadenzaPagamento) {
		this.dataScadenzaPagamento = dataScadenzaPagamento;
	}

	/**
	 * @return the importoPagamento
	 */
	public double getImportoPagamento() {
		// Defaults to 0 when never set, which cannot be told apart from an explicit zero amount.
		return importoPagamento;
	}

	/**
	 * @param importoPagamento the importoPagamento to set
	 */
	public void setImportoPagamento(double importoPagamento) {
		this.importoPagamento = importoPagamento;
	}

	/**
	 * @return the istitutoFinanziario
	 */
	public String getIstitutoFinanziario() {
		return istitutoFinanziario == null ? "" : istitutoFinanziario.trim();
	}

	/**
	 * @param istitutoFinanziario the istitutoFinanziario to set
	 */
	public void setIstitutoFinanziario(String istitutoFinanziario) {
		this.istitutoFinanziario = istitutoFinanziario;
	}

	/**
	 * @return the iBAN
	 */
	public String getIBAN() {
		return IBAN == null ? "" : IBAN.trim();
	}

	/**
	 * @param iBAN the iBAN to set
	 */
	public void setIBAN(String iBAN) {
		// The field name differs from the parameter only by case, so no this prefix is needed.
		IBAN = iBAN;
	}

	/**
	 * @return the aBI
	 */
	public String getABI() {
		return ABI == null ? "" : ABI.trim();
	}

	/**
	 * @param aBI the aBI to set
	 */
	public void setABI(String aBI) {
		ABI = aBI;
	}

	/**
	 * @return the cAB
	 */
	public String getCAB() {
		return CAB == null ? "" : CAB.trim();
	}

	/**
	 * @param cAB the cAB to set
	 */
	public void setCAB(String cAB) {
		CAB = cAB;
	}

	/**
	 * @return the bIC
	 */
	public String getBIC() {
		return BIC == null ? "" : BIC.trim();
	}

	/**
	 * @param bIC the bIC to set
	 */
	public void setBIC(String bIC) {
		BIC = bIC;
	}

}
