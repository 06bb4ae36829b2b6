/*
 * Holds the running totals for one VAT code: taxable, ordinary tax, split-payment tax,
 * non-deductible tax and exempt amount. addImporto decides from the code's type letter and its
 * non-deductible percentage which totals an amount feeds. Taxable amounts are handled at scale 4
 * and tax at scale 2. imponibileIndetraibile and percIndetraibile change only through their
 * setters.
 */
package it.quamezo.contab.iva;

import it.quamezo.anag.IvaInterface;
import it.quamezo.util.DoubleOperator;

public class RiepilogoIvaItem {

	private double esente;
	private double imponibile;
	private double imponibileIndetraibile;
	private double imposta;
	private IvaInterface iva;
	private double impostaIndetraibile;
	private double percIndetraibile;
	private double split;

	public RiepilogoIvaItem(IvaInterface l_iva) {
		setIva(l_iva);
	}

	public double getEsente() {
		return esente;
	}

	public double getImponibile() {
		return imponibile;
	}

	public double getImponibileIndetraibile() {
		return imponibileIndetraibile;
	}

	/**
	 * This form always books the tax as ordinary tax, never as split payment.
	 */
	public void addImporto(double imponibile, double imposta) {
		addImporto(imponibile, imposta, false);
	}

	/**
	 * Each call adds to the totals already held, so amounts accumulate across rows, and negative
	 * values from credit notes reduce them. A null type letter on the Iva makes the equals call
	 * throw NullPointerException.
	 */
	public void addImporto(double imponibile, double imposta, boolean isSplit) {

		DoubleOperator dImponibile = new DoubleOperator(imponibile);
		dImponibile.setScale(4, 5);

		DoubleOperator dImposta = new DoubleOperator(imposta);
		DoubleOperator dSplit = new DoubleOperator(imposta);
		dImposta.setScale(2, 5);
		dSplit.setScale(2, 5);

		if(getIva().getFlgTipo().equals("I")) {
			//IVA Imponibile
			if(getIva().getAliquotaIndetraibile()==0) {
				//Aliquota detraibile al 100%
				dImponibile.add(getImponibile());
				setImponibile(dImponibile.getResult());
				if(isSplit) {
					dSplit.add(getSplit());
					setSplit(dSplit.getResult());
				} else {
					dImposta.add(getImposta());
					setImposta(dImposta.getResult());
				}
			} else {
				//C'e' indetraibilta'
				dImponibile.add(getImponibile());
				setImponibile(dImponibile.getResult());

				//Calcolo la parte detraibile
				DoubleOperator ivaDetraibile = new DoubleOperator(100.0F);
				ivaDetraibile.subtract(getIva().getAliquotaIndetraibile());
				ivaDetraibile.multiply(imposta);
				ivaDetraibile.divide(100.0F);
				dImposta.subtract(ivaDetraibile);
				ivaDetraibile.add(getImposta());
				setImposta(ivaDetraibile.getResult());
				dImposta.add(getImpostaIndetraibile());
				setImpostaIndetraibile(dImposta.getResult());
			}
		} else if(getIva().getFlgTipo().equals("X") || getIva().getFlgTipo().equals("E") || getIva().getFlgTipo().startsWith("N") || getIva().getFlgTipo().startsWith("S") || getIva().getFlgTipo().equals("R") || getIva().getFlgTipo().startsWith("C") || getIva().getFlgTipo().startsWith("C7")) {
			//IVA Esente
			dImponibile.add(getEsente());
			setEsente(dImponibile.getResult());
		}
	}

	public double getImposta() {
		return imposta;
	}

	public double getImpostaIndetraibile() {
		return impostaIndetraibile;
	}

	public double getPercIndetraibile() {
		return percIndetraibile;
	}

	public void setEsente(double d) {
		esente = d;
	}

	public void setImponibile(double d) {
		imponibile = d;
	}

	public void setImponibileIndetraibile(double d) {
		imponibileIndetraibile = d;
	}

	public void setImposta(double d) {
		imposta = d;
	}

	public void setImpostaIndetraibile(double d) {
		impostaIndetraibile = d;
	}

	public void setPercIndetraibile(double d) {
		percIndetraibile = d;
	}

	public IvaInterface getIva() {
		return iva;
	}

	public void setIva(IvaInterface iva) {
		this.iva = iva;
	}

	public double getSplit() {
		return split;
	}

	public void setSplit(double split) {
		this.split = split;
	}
}
