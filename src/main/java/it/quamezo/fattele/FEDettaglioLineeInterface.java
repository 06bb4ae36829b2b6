package it.quamezo.fattele;

import it.quamezo.util.Vectumerator;

/**
 * Read-only view of an invoice line. The implementation shown returns strings, dates and the
 * discount list unmodified, so any of them may be null.
 */
public interface FEDettaglioLineeInterface {

	/**
	 * @return the fETipoCessionePrestazione
	 */
	String getFETipoCessionePrestazione();

	/**
	 * @return the fECodiceArticoloTipo
	 */
	String getFECodiceArticoloTipo();

	/**
	 * @return the fECodiceArticoloValore
	 */
	String getFECodiceArticoloValore();

	/**
	 * @return the fEDescrizione
	 */
	String getFEDescrizione();

	/**
	 * @return the quantita
	 */
	double getFEQuantita();

	/**
	 * @return the fEUnitaMisura
	 */
	String getFEUnitaMisura();

	/**
	 * @return the fEDataInizioPeriodo
	 */
	java.sql.Date getFEDataInizioPeriodo();

	/**
	 * @return the fEDataFinePeriodo
	 */
	java.sql.Date getFEDataFinePeriodo();

	/**
	 * @return the unitario
	 */
	double getFEPrezzoUnitario();

	/**
	 * @return the sctScontoMaggiorazione
	 */
	Vectumerator<FEScontoMaggiorazioneInterface> getFEScontoMaggiorazione();

	/**
	 * @return the prezzoTotale
	 */
	double getFEPrezzoTotale();

	/**
	 * @return costoArticolo
	 */
	double getFECostoArticolo();
	/**
	 * @return the aliquotaIva
	 */
	double getFEAliquotaIva();

	/**
	 * @return the ritenuta
	 */
	double getFERitenuta();

	/**
	 * @return the natura
	 */
	String getFENatura();

	/**
	 * @return the riferimentoAmministrazione
	 */
	String getFERiferimentoAmministrazione();

}
