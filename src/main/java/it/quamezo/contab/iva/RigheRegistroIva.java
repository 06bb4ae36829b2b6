/*
 * Builds the VAT register summary for a document from its rows. The ri table gathers per-rate
 * totals used for the register and for getTotIva. The riFatt table gathers the amounts exactly as
 * they appear on the document. A running taxable total is kept in totImponibileDO. Margin-regime
 * rows are split in ri into a margin part under the standard sales rate and a zero-tax cost part
 * under the row's own rate, while riFatt keeps the row's own rate. getTotale combines the running
 * taxable total with the tax recomputed from the ri items.
 */
package it.quamezo.contab.iva;

import it.quamezo.anag.Iva;
import it.quamezo.anag.IvaInterface;
import it.quamezo.contab.RigaDocumentoInterface;
import it.quamezo.util.DoubleOperator;

import java.util.Enumeration;
import java.util.Hashtable;

public class RigheRegistroIva implements Cloneable {

  /**
   * Register summary keyed by String.valueOf(id_iva); for margin rows the keys can belong to rates
   * other than the row's own.
   */
  private Hashtable<String, RigaRegistroIvaItem> ri;
  /**
   * Running sum of every taxable amount added to ri. getTotImponibile reads this sum rather than
   * summing the items.
   */
  private DoubleOperator totImponibileDO;
  /**
   * Running sum of the gross taxable amounts of margin rows handled by addRigaDocumentoRM; it can
   * also be overwritten through setImportoRM.
   */
  private double importoRM;
  /**
   * Invoice summary: one item per rate as it appears on the document rows, with the amounts as
   * received.
   */
  private Hashtable<String, RigaRegistroIvaItem> riFatt;

  /**
   * Derives the tax from the rate: for imponibile 200 at rate 22 it computes 200 × 22 / 100 =
   * 44.00 at scale 2, then records it in both tables.
   */
  public void addRigaDocumento(Iva l_iva, double imponibile) {
    DoubleOperator dop = new DoubleOperator(imponibile);
    dop.setScale(4, 5);
    dop.multiply(l_iva.getAliquota());
    dop.divide(100.0F);
    dop.setScale(2, 5);
    this.addRigaDocumento(l_iva, imponibile, dop.getResult(), false, false);
  }

  /**
   * For a normal rate the row's totals go straight into ri under its own rate and into the running
   * total.
   */
  public void addRigaDocumento(RigaDocumentoInterface rigaDocumento) {
    if (!rigaDocumento.getIva().isRegimeMargine()) {
      String theKey = String.valueOf(rigaDocumento.getIva().getId_iva());
      RigaRegistroIvaItem rii;
      if (getRi().containsKey(theKey))
        rii = getRi().get(theKey);
      else
        rii = new RigaRegistroIvaItem(rigaDocumento.getIva());
      rii.addImporto(rigaDocumento.getRDITotImponibile(), rigaDocumento.getRDITotImposta());
      getTotImponibileDO().add(rigaDocumento.getRDITotImponibile());
      rii.setFEEsigibilitaIva(rigaDocumento.getFEEsigibilitaIva());
      getRi().put(theKey, rii);
    } else {
      //regime del margine
      Iva ivaStdVend = rigaDocumento.getIva().getIvaStdRM();
      RegimeMargine rm = new RegimeMargine(ivaStdVend,
              rigaDocumento.getRDITotImponibile(), rigaDocumento.getRDITotCosto());
      //margine vendita
      String theKeyStdVend = String.valueOf(ivaStdVend.getId_iva());
      RigaRegistroIvaItem rii;
      if (getRi().containsKey(theKeyStdVend))
        rii = getRi().get(theKeyStdVend);
      else
        rii = new RigaRegistroIvaItem(ivaStdVend);
      rii.setFEEsigibilitaIva(rigaDocumento.getFEEsigibilitaIva());
      rii.addImporto(rm.getImponibileMargine(), rm.getImpostaMargine());
      rii.setRegimeDelMargine(true);
      getRi().put(theKeyStdVend, rii);
      getTotImponibileDO().add(rm.getImponibileMargine());
      //costo senza imposta
      String rm_theKey = String.valueOf(rigaDocumento.getIva().getId_iva());
        if (getRi().containsKey(rm_theKey))
          rii = getRi().get(rm_theKey);
        else
          rii = new RigaRegistroIvaItem(rigaDocumento.getIva());
      rii.setFEEsigibilitaIva(rigaDocumento.getFEEsigibilitaIva());
      rii.addImporto(rigaDocumento.getRDITotCosto(), 0d);
      rii.setRegimeDelMargine(true);
      getTotImponibileDO().add(rigaDocumento.getRDITotCosto());
      getRi().put(rm_theKey, rii);
    }
    //riepilogo per la fattura
    String theKey = String.valueOf(rigaDocumento.getIva().getId_iva());
    RigaRegistroIvaItem rii;
    if (getRiFatt().containsKey(theKey))
      rii = getRiFatt().get(theKey);
    else
      rii = new RigaRegistroIvaItem(rigaDocumento.getIva());
    rii.addImporto(rigaDocumento.getRDITotImponibile(), rigaDocumento.getRDITotImposta());
    rii.setFEEsigibilitaIva(rigaDocumento.getFEEsigibilitaIva());
    getRiFatt().put(theKey, rii);
    
  }

  public Enumeration<RigaRegistroIvaItem> elements() {
    return getRi().elements();
  }
  /**
   * Raw-typed variants of the enumerations over the same tables.
   */
  public Enumeration elementsNoType() {
    return getRi().elements();
  }

  public Enumeration<RigaRegistroIvaItem> elementsFatt() {
    return getRiFatt().elements();
  }
  public Enumeration elementsFattNoType() {
    return getRiFatt().elements();
  }

  private Hashtable<String, RigaRegistroIvaItem> getRi() {
    if (this.ri == null)
      this.ri = new Hashtable<String, RigaRegistroIvaItem>();
    return this.ri;
  }

  private Hashtable<String, RigaRegistroIvaItem> getRiFatt() {
    if (this.riFatt == null)
      this.riFatt = new Hashtable<String, RigaRegistroIvaItem>();
    return this.riFatt;
  }

  public double getImportoRM() {
    return importoRM;
  }

  public void setImportoRM(double importoRM) {
    this.importoRM = importoRM;
  }

  /**
   * For a rate with flgTipo "R" the taxable part is taken out of the margin. Example: imponibile
   * 122, costo 22, rate 22 gives a margin of 100 and a factor of 1 - 0.22 = 0.78, so l_imponibile
   * is 78 and l_imposta is 100 - 78 = 22. The cost 22 is then added with zero tax under the
   * reference rate.
   */
  private void addRigaDocumentoRM(Iva l_iva, double imponibile, double imposta, double costo) {
    /* imponibile in regime del margine: (imponibile-costo)*(1-aliquota/100)
     * imposta: (imponibile-costo) meno l'imponibile calcolato
     */
    String theKey = String.valueOf(l_iva.getId_iva());
    if (!l_iva.getFlgTipo().equals("R")) {
      //aliquote non di regime del margine
      //mi limito a sommare
      RigaRegistroIvaItem rii;
      if (getRi().containsKey(theKey))
        rii = getRi().get(theKey);
      else
        rii = new RigaRegistroIvaItem(l_iva);
      rii.addImporto(imponibile, imposta);
      getTotImponibileDO().add(imponibile);
      getRi().put(theKey, rii);
    } else {
      //aliquote di regime del margine
      synchronized(this) {
      DoubleOperator dop = new DoubleOperator(importoRM);
      dop.add(imponibile);
      this.importoRM = dop.getResult();
      double l_imponibile = 0;
      RigaRegistroIvaItem rii;
      if (getRi().containsKey(theKey))
        rii = getRi().get(theKey);
      else
        rii = new RigaRegistroIvaItem(l_iva);
      DoubleOperator impo = new DoubleOperator(imponibile);
      DoubleOperator temp2 = new DoubleOperator(-l_iva.getAliquota());
      temp2.divide(100.0F);
      temp2.add(1);
      impo.subtract(costo);
      DoubleOperator l_imposta = new DoubleOperator(impo.getResult());
      impo.setScale(4, 5);
      impo.multiply(temp2);
      l_imponibile = impo.getResult();
      l_imposta.subtract(l_imponibile);
      rii.addImporto(l_imponibile, l_imposta.getResult());
      getTotImponibileDO().add(l_imponibile);
      getRi().put(theKey, rii);
      //inserisco l'iva di riferimento
        long l_id_ivaEs = l_iva.getParm("CODICE_IVA_REGIME_MARGINE").getNumeroLong();
        // A parameter value of 0 falls back to the row's own rate, so the cost joins the margin
        // item.
        if (l_id_ivaEs == 0) {
          l_id_ivaEs = l_iva.getId_iva();
        }
        String es_theKey = String.valueOf(l_id_ivaEs);
        if (getRi().containsKey(es_theKey)) {
          rii = getRi().get(es_theKey);
        }
        else {
          // The reference rate is loaded by primary key only when ri has no item for it yet.
          Iva ivaEs = new Iva(l_iva.getApFull());
          ivaEs.findByPrimaryKey(l_id_ivaEs);
          rii = new RigaRegistroIvaItem(ivaEs);
        }
        rii.addImporto(costo, 0d);
        getRi().put(es_theKey, rii);
      }
    }

  }

  /**
   * The running total is created at scale 4 on first use, so every add accumulates at that scale.
   */
  private DoubleOperator getTotImponibileDO() {
    if (this.totImponibileDO == null) {
      this.totImponibileDO = new DoubleOperator();
      this.totImponibileDO.setScale(4, 5);
    }
    return this.totImponibileDO;
  }

  /**
   * Adds the running taxable total to the recomputed tax from getTotIva, so margin amounts, costs
   * included, count in the taxable part.
   */
  public double getTotale() {
    DoubleOperator dop = new DoubleOperator(getTotImponibile());
    dop.add(getTotIva());
    return dop.getResult();
  }

  /**
   * Sums each ri item's recomputed tax at scale 4, then rounds once to scale 2. Items of 10.1234
   * and 5.0001 sum to 15.1235 before rounding.
   */
  public double getTotIva() {
    Enumeration enu = getRi().elements();
    RigaRegistroIvaItem row;
    DoubleOperator dIva = new DoubleOperator();
    dIva.setScale(4, 5);
    while (enu.hasMoreElements()) {
      row = (RigaRegistroIvaItem) enu.nextElement();
      dIva.add(row.getImportoIva());
    }
    dIva.setScale(2, 5);
    return dIva.getResult();
  }

  public double getTotImponibile() {
    return getTotImponibileDO().getResult();
  }

  /**
   * Adds the amounts to ri, riFatt and the running total with no margin handling, sign change or
   * esigibilita set.
   */
  public void addRigaDocumento(IvaInterface l_iva, double imponibile, double imposta, boolean isNotaDiCredito, boolean isPartitaIva) {
    String theKey = String.valueOf(l_iva.getId_iva());
    RigaRegistroIvaItem rii;
    if (getRi().containsKey(theKey))
      rii = getRi().get(theKey);
    else
      rii = new RigaRegistroIvaItem(l_iva);
    rii.addImporto(imponibile, imposta);
    getTotImponibileDO().add(imponibile);
    getRi().put(theKey, rii);
    //riepilogo per la fattura
    if (getRiFatt().containsKey(theKey))
      rii = getRiFatt().get(theKey);
    else
      rii = new RigaRegistroIvaItem(l_iva);
    rii.addImporto(imponibile, imposta);
    getRiFatt().put(theKey, rii);
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Performs the same steps as addRigaDocumentoRM.
   */
  private void addRigaDocumentoRMOLD(Iva l_iva, double imponibile, double imposta, double costo) {
    /* imponibile in regime del margine: (imponibile-costo)*(1-aliquota/100)
     * imposta: (imponibile-costo) meno l'imponibile calcolato
     */
    String theKey = String.valueOf(l_iva.getId_iva());
    if (!l_iva.getFlgTipo().equals("R")) {
      //aliquote non di regime del margine
      //mi limito a sommare
      RigaRegistroIvaItem rii;
      if (getRi().containsKey(theKey))
        rii = getRi().get(theKey);
      else
        rii = new RigaRegistroIvaItem(l_iva);
      rii.addImporto(imponibile, imposta);
      getTotImponibileDO().add(imponibile);
      getRi().put(theKey, rii);
    } else {
      //aliquote di regime del margine
      synchronized(this) {
      DoubleOperator dop = new DoubleOperator(importoRM);
      dop.add(imponibile);
      this.importoRM = dop.getResult();
      double l_imponibile = 0;
      RigaRegistroIvaItem rii;
      if (getRi().containsKey(theKey))
        rii = getRi().get(theKey);
      else
        rii = new RigaRegistroIvaItem(l_iva);
      DoubleOperator impo = new DoubleOperator(imponibile);
      DoubleOperator temp2 = new DoubleOperator(-l_iva.getAliquota());
      temp2.divide(100.0F);
      temp2.add(1);
      impo.subtract(costo);
      DoubleOperator l_imposta = new DoubleOperator(impo.getResult());
      impo.setScale(4, 5);
      impo.multiply(temp2);
      l_imponibile = impo.getResult();
      l_imposta.subtract(l_imponibile);
      rii.addImporto(l_imponibile, l_imposta.getResult());
      getTotImponibileDO().add(l_imponibile);
      getRi().put(theKey, rii);
      //inserisco l'iva di riferimento
        long l_id_ivaEs = l_iva.getParm("CODICE_IVA_REGIME_MARGINE").getNumeroLong();
        if (l_id_ivaEs == 0) {
          l_id_ivaEs = l_iva.getId_iva();
        }
        String es_theKey = String.valueOf(l_id_ivaEs);
        if (getRi().containsKey(es_theKey)) {
          rii = getRi().get(es_theKey);
        }
        else {
          Iva ivaEs = new Iva(l_iva.getApFull());
          ivaEs.findByPrimaryKey(l_id_ivaEs);
          rii = new RigaRegistroIvaItem(ivaEs);
        }
        rii.addImporto(costo, 0d);
        getRi().put(es_theKey, rii);
      }
    }
  }
}
