package it.quamezo.fattele;

import it.quamezo.util.Vectumerator;

/**
 * Mutable invoice line. Getters return fields as stored, null included, with none of the trimming
 * or defaulting done in the payment classes.
 */
public class FEDettaglioLinea implements FEDettaglioLineeInterface, Cloneable {
	
	private String fETipoCessionePrestazione;
	private String fECodiceArticoloTipo;
	private String fECodiceArticoloValore;
	private String fEDescrizione;
	private double fEQuantita;
	private String fEUnitaMisura;
	private java.sql.Date fEDataInizioPeriodo;
	private java.sql.Date fEDataFinePeriodo;
	private double fEPrezzoUnitario;
	/**
	 * Null unless set. The setter keeps the caller's list reference without copying it.
	 */
	private Vectumerator<FEScontoMaggiorazioneInterface> fEScontoMaggiorazione;
	/**
	 * Stored as given, never derived here. For example, quantity 2 and unit price 10.5 do not make
	 * the total 21 unless setFEPrezzoTotale is called.
	 */
	private double fEPrezzoTotale;
	private double fEAliquotaIva;
	private double fERitenuta;
	private String fENatura;
	private String fERiferimentoAmministrazione;
	private double fECostoArticolo;
	
	/**
	 * Sets only the core fields. Article code, unit, period dates, discounts, ritenuta, reference
	 * and cost stay null or 0 until set.
	 */
	public FEDettaglioLinea(String fETipoCessionePrestazione,String fEDescrizione,double fEQuantita,double fEPrezzoUnitario,double fEPrezzoTotale,double fEAliquotaIva,String fENatura) {
		super();
		this.fETipoCessionePrestazione = fETipoCessionePrestazione;
		this.fEDescrizione = fEDescrizione;
		this.fEQuantita = fEQuantita;
		this.fEPrezzoUnitario = fEPrezzoUnitario;
		this.fEPrezzoTotale = fEPrezzoTotale;
		this.fEAliquotaIva = fEAliquotaIva;
		this.fENatura = fENatura;
	}

	/**
	 * Every field starts null or 0.
	 */
	public FEDettaglioLinea() {
	}

	/**
	 * @param quantita the quantita to set
	 */
	public void setFEQuantita(double quantita) {
		this.fEQuantita = quantita;
	}

	/**
	 * @param fERiferimentoAmministrazione the fERiferimentoAmministrazione to set
	 */
	public void setFERiferimentoAmministrazione(String fERiferimentoAmministrazione) {
		this.fERiferimentoAmministrazione = fERiferimentoAmministrazione;
	}

	/**
	 * @param fETipoCessionePrestazione the fETipoCessionePrestazione to set
	 */
	public void setFETipoCessionePrestazione(String fETipoCessionePrestazione) {
		this.fETipoCessionePrestazione = fETipoCessionePrestazione;
	}

	/**
	 * @param fECodiceArticoloTipo the fECodiceArticoloTipo to set
	 */
	public void setFECodiceArticoloTipo(String fECodiceArticoloTipo) {
		this.fECodiceArticoloTipo = fECodiceArticoloTipo;
	}

	/**
	 * @param fECodiceArticoloValore the fECodiceArticoloValore to set
	 */
	public void setFECodiceArticoloValore(String fECodiceArticoloValore) {
		this.fECodiceArticoloValore = fECodiceArticoloValore;
	}

	/**
	 * @param fEDescrizione the fEDescrizione to set
	 */
	public void setFEDescrizione(String fEDescrizione) {
		this.fEDescrizione = fEDescrizione;
	}

	/**
	 * @param fEUnitaMisura the fEUnitaMisura to set
	 */
	public void setFEUnitaMisura(String fEUnitaMisura) {
		this.fEUnitaMisura = fEUnitaMisura;
	}

	/**
	 * @param fEDataInizioPeriodo the fEDataInizioPeriodo to set
	 */
	public void setFEDataInizioPeriodo(java.sql.Date fEDataInizioPeriodo) {
		this.fEDataInizioPeriodo = fEDataInizioPeriodo;
	}

	/**
	 * @param fEDataFinePeriodo the fEDataFinePeriodo to set
	 */
	public void setFEDataFinePeriodo(java.sql.Date fEDataFinePeriodo) {
		this.fEDataFinePeriodo = fEDataFinePeriodo;
	}

	/**
	 * @param unitario the fEPrezzoUnitario to set
	 */
	public void setFEPrezzoUnitario(double unitario) {
		this.fEPrezzoUnitario = unitario;
	}

	/**
	 * @param sctScontoMaggiorazione the fEScontoMaggiorazione to set
	 */
	public void setFEScontoMaggiorazione(
			Vectumerator<FEScontoMaggiorazioneInterface> sctScontoMaggiorazione) {
		this.fEScontoMaggiorazione = sctScontoMaggiorazione;
	}

	public void setFECostoArticolo (double costo) {
		this.fECostoArticolo = costo;
	}

	public void setFEAliquotaIva(double fEAliquotaIva) {
		this.fEAliquotaIva = fEAliquotaIva;
	}

	public void setFERitenuta(double fERitenuta) {
		this.fERitenuta = fERitenuta;
	}
	
	public void setFENatura(String fENatura) {
		this.fENatura = fENatura;
	}

	/**
	 * @return the fETipoCessionePrestazione
	 */
	public String getFETipoCessionePrestazione() {
		return fETipoCessionePrestazione;
	}

	/**
	 * @return the fECodiceArticoloTipo
	 */
	public String getFECodiceArticoloTipo() {
		return fECodiceArticoloTipo;
	}

	/**
	 * @return the fECodiceArticoloValore
	 */
	public String getFECodiceArticoloValore() {
		return fECodiceArticoloValore;
	}

	/**
	 * @return the fEDescrizione
	 */
	public String getFEDescrizione() {
		return fEDescrizione;
	}

	/**
	 * @return the quantita
	 */
	public double getFEQuantita() {
		return fEQuantita;
	}

	/**
	 * @return the fEUnitaMisura
	 */
	public String getFEUnitaMisura() {
		return fEUnitaMisura;
	}

	/**
	 * @return the fEDataInizioPeriodo
	 */
	public java.sql.Date getFEDataInizioPeriodo() {
		return fEDataInizioPeriodo;
	}

	/**
	 * @return the fEDataFinePeriodo
	 */
	public java.sql.Date getFEDataFinePeriodo() {
		return fEDataFinePeriodo;
	}

	/**
	 * @return the fEPrezzoUnitario
	 */
	public double getFEPrezzoUnitario() {
		return fEPrezzoUnitario;
	}

	/**
	 * @return the fEScontoMaggiorazione
	 */
	public Vectumerator<FEScontoMaggiorazioneInterface> getFEScontoMaggiorazione() {
		return fEScontoMaggiorazione;
	}

	/**
	 * @return the fEPrezzoTotale
	 */
	public double getFEPrezzoTotale() {
		return fEPrezzoTotale;
	}

	/**
	 * @return the fEAliquotaIva
	 */
	public double getFEAliquotaIva() {
		return fEAliquotaIva;
	}

	/**
	 * @return the fERitenuta
	 */
	public double getFERitenuta() {
		return fERitenuta;
	}

	/**
	 * @return the fENatura
	 */
	public String getFENatura() {
		return fENatura;
	}

	/**
	 * @return the fERiferimentoAmministrazione
	 */
	public String getFERiferimentoAmministrazione() {
		return fERiferimentoAmministrazione;
	}

	/**
	 * @return costo articolo
	 */
	public double getFECostoArticolo() {
		return fECostoArticolo;
	}

	/**
	 * Shallow copy. A clone shares the discount list and the mutable Date objects with the
	 * original, so changing them through one shows in the other. Being protected, it can be called
	 * only from this package or subclasses.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * @param fEPrezzoTotale the fEPrezzoTotale to set
	 */
	public void setFEPrezzoTotale(double fEPrezzoTotale) {
		this.fEPrezzoTotale = fEPrezzoTotale;
	}

}
