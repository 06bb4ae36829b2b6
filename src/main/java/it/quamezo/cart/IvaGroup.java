/*
 * Accumulates cart rows into VAT groups keyed by the boxed iva id, each an IvaGroupItem that holds
 * its rate and summed amount. Non-RM rows also add to a running taxable total, while RM rows go to
 * importoRM instead. getTotIva adds up the computed VAT of each group. The map and the total are
 * created on first use.
 */
package it.quamezo.cart;

import it.quamezo.util.DoubleOperator;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gestione degli IVA Gruppo.
 */
public class IvaGroup {
	private Hashtable ri;
	private DoubleOperator totImponibileDO;
	private double importoRM;

	/**
	 *
	 * @param imponibile
	 * @param l_iva
	 * @param l_aliquota
	 * @param isRM
	 */
	public void addCartRow(double imponibile,long l_iva, double l_aliquota,boolean isRM ){
		// Rows of 100 and 50 with iva 1 end in one group of 150 and a total of 150, while an RM
		// row of 30 only raises importoRM to 30. The rate passed with a later row for an existing
		// group is ignored.
		Object theKey = new Long(l_iva);
		if (!isRM) {
			IvaGroupItem rii = null;
			if (getRi().containsKey(theKey))
				rii = (IvaGroupItem)getRi().get(theKey);
			else
				rii = new IvaGroupItem(l_iva, l_aliquota);
			rii.addImporto(imponibile);
			getTotImponibileDO().add(imponibile);
			getRi().put(theKey, rii);
		} else {
			synchronized(this) {
				DoubleOperator dop = new DoubleOperator(importoRM);
				dop.add(imponibile);
				importoRM = dop.getResult();
			}
		}
	}

	public Enumeration elements() {
		return getRi().elements();
	}

	private Hashtable getRi() {
		if (ri == null)
			ri = new Hashtable();
		return ri;
	}

	public double getImportoRM() {
		return importoRM;
	}

	/**
	 * @param importoRM
	 */
	public void setImportoRM(double importoRM) {
		this.importoRM = importoRM;
	}

	/**
	 *
	 * @param imponibile
	 * @param l_iva
	 * @param l_aliquota
	 * @param isRM
	 * @param costo
	 */
	public void addCartRowRM(double imponibile,long l_iva, double l_aliquota,boolean isRM, double costo ){
		Object theKey = new Long(l_iva);
		if (!isRM) {
			IvaGroupItem rii = null;
			if (getRi().containsKey(theKey))
				rii = (IvaGroupItem)getRi().get(theKey);
			else
				rii = new IvaGroupItem(l_iva, l_aliquota);
			rii.addImporto(imponibile);
			getTotImponibileDO().add(imponibile);
			getRi().put(theKey, rii);
		} else {
			// Besides adding to importoRM, this branch creates the group for the rate if it is
			// missing and adds 0 to it and to the total. As a result the rate shows up in
			// elements() even when only RM rows carry it.
			synchronized(this) {
				DoubleOperator dop = new DoubleOperator(importoRM);
				dop.add(imponibile);
				importoRM = dop.getResult();
				double l_imponibile = 0;
				IvaGroupItem rii = null;
				if (getRi().containsKey(theKey))
					rii = (IvaGroupItem)getRi().get(theKey);
				else
					rii = new IvaGroupItem(l_iva, l_aliquota);
				rii.addImporto(l_imponibile);
				getTotImponibileDO().add(l_imponibile);
				getRi().put(theKey, rii);

			}
		}
	}

	/**
	 * @return the totImponibile
	 */
	private DoubleOperator getTotImponibileDO() {
		if (totImponibileDO == null)
			totImponibileDO = new DoubleOperator();
		return totImponibileDO;
	}

	public double getTotImponibile() {
		return getTotImponibileDO().getResult();
	}

	public double getTotIva() {
		Enumeration enu = getRi().elements();
		DoubleOperator dIva = new DoubleOperator();
		dIva.setScale(4, 5);
		while (enu.hasMoreElements()) {
			IvaGroupItem row = (IvaGroupItem)enu.nextElement();
			dIva.add(row.getImportoIvaCalc());
		}
		// The scale setting changes from (4, 5) to (2, 5) only after all groups are summed, just
		// before the result is read.
		dIva.setScale(2, 5);
		return dIva.getResult();
	}
}
