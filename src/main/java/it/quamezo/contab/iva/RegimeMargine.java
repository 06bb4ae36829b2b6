/*
 * Splits the margin of one margin-scheme sale, which is sale amount minus cost, into taxable base
 * and VAT using the rate of the given Iva. The results are computed once in the constructor, and a
 * later setIva does not recompute them.
 */
package it.quamezo.contab.iva;

import it.quamezo.anag.IvaInterface;
import it.quamezo.util.DoubleOperator;

public class RegimeMargine {
	private IvaInterface iva;
	private double importo;
	private double costo;
	private double imponibileMargine;
	private double impostaMargine;

	public RegimeMargine(IvaInterface l_ivaStdVendite, double l_mporto, double l_costo) {
		iva=l_ivaStdVendite;
		importo=l_mporto;
		costo=l_costo;
		DoubleOperator temp2 = new DoubleOperator(getIva().getAliquota());
		temp2.setScale(2, 5);
		temp2.divide(100.0F);
		temp2.add(1);
		DoubleOperator impo = new DoubleOperator(importo);
		impo.subtract(costo);
		// This copy is taken before the division, so it still holds the whole margin, and the tax
		// is that margin minus the taxable base. With rate 22 and margin 610, the divisor is 1.22,
		// the taxable base is 500 and the tax is 110.
		DoubleOperator l_imposta = new DoubleOperator(impo.getResult());
		impo.setScale(2, 5);
		impo.divide(temp2);

		imponibileMargine=impo.getResult();
		l_imposta.subtract(imponibileMargine);
		impostaMargine = l_imposta.getResult();
	}

	public IvaInterface getIva() {
		return iva;
	}

	public void setIva(IvaInterface iva) {
		this.iva = iva;
	}

	public double getImponibileMargine() {
		return imponibileMargine;
	}

	public double getImpostaMargine() {
		return impostaMargine;
	}

	public double getCosto() {
		return costo;
	}

}
