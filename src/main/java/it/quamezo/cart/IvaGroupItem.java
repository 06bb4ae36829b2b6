/*
 * Accumulates the taxable amount (imponibile) of one IVA group and works out its tax from the
 * group's rate, doing all rounding through DoubleOperator. addImporto adds amounts, and
 * getImportoIvaCalc computes the tax on each call, so the tax reflects the current total.
 */
package it.quamezo.cart;

import it.quamezo.util.DoubleOperator;

public class IvaGroupItem {
	
	private long iva;
	private double aliquota;
	private double imponibile;
	
	public IvaGroupItem(long l_iva, double l_aliquota) {
		this.setIva(l_iva);
		this.setAliquota(l_aliquota);
	}
	
	/**
	 * Each addition is re-scaled at 2 places, so the stored total is the scaled running sum.
	 */
	public void addImporto(double l_imponibile) {
		DoubleOperator dImponibile = new DoubleOperator(getImponibile());
		dImponibile.add(l_imponibile);
		dImponibile.setScale(2, 5);
		setImponibile(dImponibile.getResult());
	}
	
	public double getImponibile() {
		return imponibile;
	}
	public void setImponibile(double imponibile) {
		this.imponibile = imponibile;
	}
	public long getIva() {
		return iva;
	}
	/**
	 * Computes imponibile times aliquota over 100: 100.00 at aliquota 22 gives 22.00, with 4
	 * places held before multiplying and 2 at the end.
	 */
	public double getImportoIvaCalc() {
		DoubleOperator temp = new DoubleOperator(getImponibile());
		temp.setScale(4, 5);
		temp.multiply(this.getAliquota());
		temp.divide(100.0F);
		temp.setScale(2, 5);
		return temp.getResult();
	}
	public void setIva(long iva) {
		this.iva = iva;
	}
	public double getAliquota() {
		return aliquota;
	}
	public void setAliquota(double aliquota) {
		this.aliquota = aliquota;
	}
	
	
	
}
