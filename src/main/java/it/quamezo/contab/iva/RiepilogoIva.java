/*
 * Builds a VAT summary of document rows, grouped by VAT code id, in three tables: all rows, rows
 * whose counterparty has a VAT number, and rows whose counterparty has none. The public entry
 * points send each row to the overall table and to exactly one of the other two. Credit notes go
 * in with negated amounts. The summing itself is done by RiepilogoIvaItem.addImporto, and the
 * elements methods expose each table's items in no guaranteed order.
 */
package it.quamezo.contab.iva;

import it.quamezo.anag.Iva;
import it.quamezo.anag.IvaInterface;
import it.quamezo.contab.RigaDocumentoInterface;
import it.quamezo.db.ApplParmFull;

import java.util.Enumeration;
import java.util.Hashtable;

public class RiepilogoIva {
	/**
	 * Totals over every row, keyed by the VAT code id as a string. Every added row lands here.
	 */
	private Hashtable<String, RiepilogoIvaItem> ri;
	/**
	 * Rows whose counterparty has a VAT number. For those rows it receives the same amounts as ri.
	 */
	private Hashtable<String, RiepilogoIvaItem> riConPI;
	/**
	 * Rows whose counterparty has no VAT number. For each key, this table and riConPI together
	 * cover every row that reached ri.
	 */
	private Hashtable<String, RiepilogoIvaItem> riSenzaPI;
	private ApplParmFull ap;
	private Iva ivaEsente;
	private Iva ivaStdVendite;

	private void addFatturaConPi(IvaInterface l_iva, double imponibile, double imposta, double costo, boolean isSplit) {
		addFattura(l_iva, imponibile, imposta, costo, 0, 0, getRiConPI(), isSplit);
	}

	private void addFatturaConPi(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, boolean isSplit) {
		addFattura(l_iva, imponibile, imposta, costo, speseAccessorie, arrotondamento, getRiConPI(), isSplit);
	}

	/**
	 * A credit note enters with imponibile and imposta negated, so it lowers the running totals.
	 * costo is passed through unchanged.
	 */
	private void addNotaDiCreditoConPI(IvaInterface l_iva, double imponibile, double imposta, double costo, boolean isSplit) {
		addFattura(l_iva, -imponibile, -imposta, costo, 0, 0, getRiConPI(), isSplit);
	}

	private void addNotaDiCreditoConPI(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, boolean isSplit) {
		addFattura(l_iva, -imponibile, -imposta, costo, speseAccessorie, arrotondamento, getRiConPI(), isSplit);
	}

	public Enumeration<RiepilogoIvaItem> elements() {
		return getRi().elements();
	}

	public Enumeration<RiepilogoIvaItem> elementsSenzaPI() {
		return getRiSenzaPI().elements();
	}

	public Enumeration<RiepilogoIvaItem> elementsConPI() {
		return getRiConPI().elements();
	}



	public RiepilogoIva() {
	}

	public RiepilogoIva(ApplParmFull theAp) {
		setAp(theAp);
	}

	/**
	 * The table is created on first access, so calling elements on a new instance returns an empty
	 * enumeration instead of failing. The same holds for the other two getters.
	 */
	private Hashtable<String, RiepilogoIvaItem> getRi() {
		if(ri==null)ri = new Hashtable<String, RiepilogoIvaItem>();
		return ri;
	}

	private Hashtable<String, RiepilogoIvaItem> getRiConPI() {
		if(riConPI==null)riConPI = new Hashtable<String, RiepilogoIvaItem>();
		return riConPI;
	}

	private Hashtable<String, RiepilogoIvaItem> getRiSenzaPI() {
		if(riSenzaPI==null)riSenzaPI = new Hashtable<String, RiepilogoIvaItem>();
		return riSenzaPI;
	}

	private void addFattura(IvaInterface l_iva, double imponibile, double imposta, double costo, boolean isSplit) {
		addFattura(l_iva, imponibile, imposta, costo, 0, 0, isSplit);
	}

	private void addFattura(IvaInterface l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, boolean isSplit) {
		addFattura(l_iva, imponibile, imposta, costo, speseAccessorie, arrotondamento, getRi(), isSplit);
	}

	/**
	 * This is the single place where a row is booked. It uses the item already stored under the
	 * code id, or creates one for this Iva if there is none, adds the amounts to it, and puts it
	 * back. The put is what stores a newly created item. Two rows with the same code id, say
	 * 100/22 and 50/11, end up as one item with 150/33.
	 */
	private void addFattura(IvaInterface l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, Hashtable<String, RiepilogoIvaItem> RI, boolean isSplit) {
		String theKey = String.valueOf(l_iva.getId_iva());
		RiepilogoIvaItem rii;
		if(RI.containsKey(theKey))
			rii = RI.get(theKey);
		else
			rii = new RiepilogoIvaItem(l_iva);
		rii.addImporto(imponibile, imposta, isSplit);
		RI.put(theKey, rii);
	}

	private void addNotaDiCredito(IvaInterface l_iva, double imponibile, double imposta, double costo, boolean isSplit) {
		addFattura(l_iva, -imponibile, -imposta, costo, 0, 0, getRi(), isSplit);
	}

	private void addNotaDiCredito(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, boolean isSplit) {
		addFattura(l_iva, -imponibile, -imposta, costo, speseAccessorie, arrotondamento, getRi(), isSplit);
	}

	private void addFatturaSenzaPi(IvaInterface l_iva, double imponibile, double imposta, double costo, boolean isSplit) {
		addFattura(l_iva, imponibile, imposta, costo, 0, 0, getRiSenzaPI(), isSplit);
	}

	private void addFatturaSenzaPi(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, boolean isSplit) {
		addFattura(l_iva, imponibile, imposta, costo, speseAccessorie, arrotondamento, getRiSenzaPI(), isSplit);
	}

	private void addNotaDiCreditoSenzaPI(IvaInterface l_iva, double imponibile, double imposta, double costo, boolean isSplit) {
		addFattura(l_iva, -imponibile, -imposta, costo, 0, 0, getRiSenzaPI(), isSplit);
	}

	private void addNotaDiCreditoSenzaPI(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, boolean isSplit) {
		addFattura(l_iva, -imponibile, -imposta, costo, speseAccessorie, arrotondamento, getRiSenzaPI(), isSplit);
	}

	/**
	 * Each row is booked twice: once in the overall table and once in the table chosen by
	 * isPartitaIva. For example, an invoice with 100 taxable and 22 tax and isPartitaIva true adds
	 * 100/22 to both ri and riConPI under its code id. The same row as a credit note adds -100/-22
	 * to both.
	 */
	public void addRigaDocumento(IvaInterface l_iva, double imponibile, double imposta, boolean isNotaDiCredito, boolean isPartitaIva, boolean isSplit) {

		if(!isNotaDiCredito) {
			addFattura(l_iva, imponibile, imposta, 0, isSplit);
		} else {
			addNotaDiCredito(l_iva, imponibile, imposta, 0, isSplit);
		}

		if(!isPartitaIva) {
			if(!isNotaDiCredito) {
				addFatturaSenzaPi(l_iva, imponibile, imposta, 0, isSplit);
			} else {
				addNotaDiCreditoSenzaPI(l_iva, imponibile, imposta, 0, isSplit);
			}
		} else {
			if(!isNotaDiCredito) {
				addFatturaConPi(l_iva, imponibile, imposta, 0, isSplit);
			} else {
				addNotaDiCreditoConPI(l_iva, imponibile, imposta, 0, isSplit);
			}
		}

	}

	/**
	 * Unpacks the register item's VAT code, taxable amount and tax, and routes them like any
	 * document row.
	 */
	public void addRigaRegistroIvaItem(RigaRegistroIvaItem rrii, boolean isNotaDiCredito, boolean isPartitaIva, boolean isSplit) {

		addRigaDocumento(rrii.getIva(), rrii.getImponibile(), rrii.getImportoIva(), isNotaDiCredito, isPartitaIva, isSplit);

	}

	/**
	 * Follows the same routing as the public method, but reads its amounts from the row itself.
	 * For a margin-scheme VAT code it books the margin-scheme taxable amount with zero tax, so
	 * only the taxable base is summarised.
	 */
	private void addRigaDocumento(RigaDocumentoInterface rigaDocumento, boolean isSplit) {
		double imponibile;
		double iva;

		// In regime del margine l'imposta non viene riepilogata
		if(!rigaDocumento.getIva().isRegimeMargine()){
			imponibile=rigaDocumento.getRDITotImponibile();
			iva=rigaDocumento.getRDITotImposta();
		} else {
			imponibile=rigaDocumento.getRDITotImponibileRM();
			iva=0;
		}

		rigaDocumento.getIva().getDescrizione();

		if(!rigaDocumento.isRDINotaCredito()) {
			addFattura(rigaDocumento.getIva(), imponibile, iva, rigaDocumento.getRDITotCosto(), isSplit);
		} else {
			addNotaDiCredito(rigaDocumento.getIva(), imponibile, iva, rigaDocumento.getRDITotCosto(), isSplit);
		}

		if(!rigaDocumento.isRDIPIva()) {
			if(!rigaDocumento.isRDINotaCredito()) {
				addFatturaSenzaPi(rigaDocumento.getIva(), imponibile, iva, rigaDocumento.getRDITotCosto(), isSplit);
			} else {
				addNotaDiCreditoSenzaPI(rigaDocumento.getIva(), imponibile, iva, rigaDocumento.getRDITotCosto(), isSplit);
			}
		} else {
			if(!rigaDocumento.isRDINotaCredito()) {
				addFatturaConPi(rigaDocumento.getIva(), imponibile, iva, rigaDocumento.getRDITotCosto(), isSplit);
			} else {
				addNotaDiCreditoConPI(rigaDocumento.getIva(), imponibile, iva, rigaDocumento.getRDITotCosto(), isSplit);
			}
		}
	}

	private ApplParmFull getApFull() {
		return ap;
	}

	private Iva getIvaEsente() {
		if(ivaEsente==null) {
			ivaEsente = new Iva(getApFull());
			ivaEsente.findByPrimaryKey(getApFull().getParm("CODICE_IVA_ESENTE").getNumeroLong());
		}
		return ivaEsente;
	}

	private Iva getIvaStdVendite() {
		if(ivaStdVendite==null) {
			ivaStdVendite = new Iva(getApFull());
			ivaStdVendite.findByPrimaryKey(getApFull().getParm("CODICE_IVA_STD_VEND").getNumeroLong());
		}
		return ivaStdVendite;
	}

	private void setAp(ApplParmFull ap) {
		this.ap = ap;
	}

}
