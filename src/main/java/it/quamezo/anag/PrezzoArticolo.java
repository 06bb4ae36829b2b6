package it.quamezo.anag;

import it.quamezo.db.DBAdapter;
import it.quamezo.util.DoubleOperator;

import java.sql.Date;

/** Contiene prezzo e percentuale di sconto generica o specifica per un articolo
 * per un cliente
 * 
 */

public class PrezzoArticolo {
	private double prezzoBase;
	private double percSconto;
	private double percSconto1;
	private double percSconto2;
	private double percSconto3;
	private double abbuono;
	private double prezzoFinale;
	private long id_clifor;
	private boolean isOfferta;
	private Date dataScadenzaOfferta;

	public PrezzoArticolo() {
	}

	/**
	 * prezzoFinale is the third argument, before the three extra discounts, so the order is easy
	 * to swap. id_clifor, isOfferta and dataScadenzaOfferta keep their defaults: 0, false and
	 * null.
	 */
	public PrezzoArticolo(double prezzoBase, double percSconto,
			double prezzoFinale, double percSconto1, double percSconto2,
			double percSconto3, double abbuono) {
		this();
		this.prezzoBase = prezzoBase;
		this.percSconto = percSconto;
		this.percSconto1 = percSconto1;
		this.percSconto2 = percSconto2;
		this.percSconto3 = percSconto3;
		this.prezzoFinale = prezzoFinale;
		this.abbuono = abbuono;
	}

	/**
	 * @return percSconto
	 */
	public double getPercSconto() {
		return percSconto;
	}

	/**
	 * @param percSconto
	 *            percSconto da impostare
	 */
	public void setPercSconto(double percSconto) {
		this.percSconto = percSconto;
	}

	/**
	 * @return prezzoFinale
	 */
	public double getPrezzoFinale() {
		return prezzoFinale;
	}

	/**
	 * Returns a new object and leaves this one unchanged. Both prices get VAT through
	 * DBAdapter.conIva, and abbuono is subtracted after VAT from the gross final price. For
	 * example, if conIva turns 100 into 122 and abbuono is 2, the new final price is 120.
	 * Discounts and abbuono are copied, but id_clifor, the offer flag and the expiry date are not.
	 */
	public PrezzoArticolo conIva(double l_aliquota) {
		DoubleOperator prezzoFinale = new DoubleOperator(
				DBAdapter.conIva(getPrezzoFinale(), l_aliquota));
		if (getAbbuono() != 0)
			prezzoFinale.subtract(getAbbuono());
		return new PrezzoArticolo(DBAdapter.conIva(getPrezzoBase(), l_aliquota),
				getPercSconto(), prezzoFinale.getResult(), getPercSconto1(), getPercSconto2(),
				getPercSconto3(), getAbbuono());
	}

	/**
	 * @return Returns the prezzoBase.
	 */
	public double getPrezzoBase() {
		return prezzoBase;
	}

	/**
	 * @param prezzoBase
	 *            prezzoBase da impostare
	 */
	public void setPrezzoBase(double prezzoBase) {
		this.prezzoBase = prezzoBase;
	}

	/**
	 * @return Returns the id_clifor.
	 */
	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * @param id_clifor
	 *            id_clifor da impostare
	 */
	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
	}

	/**
	 * @return Returns the isOfferta.
	 */
	public boolean isOfferta() {
		return isOfferta;
	}

	/**
	 * @param isOfferta
	 *            isOfferta da impostare
	 */
	public void setOfferta(boolean isOfferta) {
		this.isOfferta = isOfferta;
	}

	/**
	 * @return Returns the dataScadenzaOfferta.
	 */
	public Date getDataScadenzaOfferta() {
		return dataScadenzaOfferta;
	}

	/**
	 * @param dataScadenzaOfferta
	 *            dataScadenzaOfferta da impostare
	 */
	public void setDataScadenzaOfferta(Date dataScadenzaOfferta) {
		this.dataScadenzaOfferta = dataScadenzaOfferta;
	}

	/**
	 * @return Returns the percSconto1.
	 */
	public double getPercSconto1() {
		return percSconto1;
	}

	/**
	 * @param percSconto1
	 *            Percentuale di sconto 1 da impostare
	 */
	public void setPercSconto1(double percSconto1) {
		this.percSconto1 = percSconto1;
	}

	/**
	 * @return Returns the percSconto3.
	 */
	public double getPercSconto3() {
		return percSconto3;
	}

	/**
	 * @param percSconto3
	 *            Percentuale di sconto 3 da impostare
	 */
	public void setPercSconto3(double percSconto3) {
		this.percSconto3 = percSconto3;
	}

	/**
	 * @return Returns the percSconto2.
	 */
	public double getPercSconto2() {
		return percSconto2;
	}

	/**
	 * @param percSconto2
	 *            Percentuale di sconto 2 da impostare
	 */
	public void setPercSconto2(double percSconto2) {
		this.percSconto2 = percSconto2;
	}
	/**
	 * @return Returns the abbuono.
	 */
	public double getAbbuono() {
		return abbuono;
	}

	/**
	 * @param abbuono
	 *            abbuono da impostare
	 */
	public void setAbbuono(double abbuono) {
		this.abbuono = abbuono;
	}

}
