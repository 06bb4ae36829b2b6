package it.quamezo.fattele;

/**
 * Transport data. Start date is a java.sql.Date, while pickup and delivery are java.sql.Time
 * values. The licence getter's name contains the word Interface, and implementers must match it
 * exactly.
 */
public interface FEDatiTrasportoInterface {

	/**
	 * @return the FEDatiTrasportoAnagraficiVettore
	 */
	FEDatiAnagraficiInterface getFEDatiTrasportoAnagraficiVettore();

	/**
	 * @return the FEDatiTrasportoNumeroLicenzaGuida
	 */
	String getFEDatiTrasportoInterfaceNumeroLicenzaGuida();

	/**
	 * @return the EDatiTrasportoMezzoTrasporto
	 */
	String getFEDatiTrasportoMezzoTrasporto();

	/**
	 * @return the FEDatiTrasportoCasualeTrasporto
	 */
	String getFEDatiTrasportoCausaleTrasporto();

	/**
	 * @return the FEDatiTrasportoNumeroColli
	 */
	long getFEDatiTrasportoNumeroColli();

	/**
	 * @return the FEDatiTrasportoInterfaceDescrizione
	 */
	String getFEDatiTrasportoDescrizione();

	/**
	 * @return the FEDatiTrasportoUnitaMisuraPeso
	 */
	String getFEDatiTrasportoUnitaMisuraPeso();

	/**
	 * @return the FEDatiTrasportoPesoLordo
	 */
	double getFEDatiTrasportoPesoLordo();

	/**
	 * @return the FEDatiTrasportoPesoNetto
	 */
	double getFEDatiTrasportoPesoNetto();

	/**
	 * @return the FEDatiTrasportoDataOraRitiro
	 */
	java.sql.Time getFEDatiTrasportoDataOraRitiro();

	/**
	 * @return the FEDatiTrasportoDataInizioTrasporto
	 */
	java.sql.Date getFEDatiTrasportoDataInizioTrasporto();

	/**
	 * @return the FEDatiTrasportoTipoResa
	 */
	String getFEDatiTrasportoTipoResa();

	/**
	 * @return the FEDatiTrasportoIndirizzoResa
	 */
	FESedeInterface getFEDatiTrasportoIndirizzoResa();

	/**
	 * @return the FEDatiTrasportoDataOraConsegna
	 */
	java.sql.Time getFEDatiTrasportoDataOraConsegna();
	
}
