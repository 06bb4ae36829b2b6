/*
 * Holds one VAT register row for a single rate. addImporto accumulates the taxable amount at scale
 * 4 and the tax supplied by callers at scale 2. The tax reported by getImportoIva and the FE
 * getters is instead recomputed from the taxable amount and the rate, and is zero for
 * margin-regime rates. The FE getters expose these values, together with the rate's natura and
 * exemption note, through FEDatiRiepilogoInterface.
 */
package it.quamezo.contab.iva;

import it.quamezo.anag.IvaInterface;
import it.quamezo.fattele.FEDatiRiepilogoInterface;
import it.quamezo.util.DoubleOperator;

public class RigaRegistroIvaItem
        implements FEDatiRiepilogoInterface {

  public RigaRegistroIvaItem(IvaInterface iva) {
    setIva(iva);
  }
  private IvaInterface iva;
  /**
   * Sum of the tax amounts passed to addImporto; it is kept apart from the tax recomputed by
   * getImportoIvaCalc.
   */
  private double importoIvaNoCalc;
  private double imponibile;
  /**
   * Set by callers; getImportoIvaCalc checks the rate's own isRegimeMargine, not this flag.
   */
  private boolean regimeDelMargine = false;

  /**
   * Each call builds a new DoubleOperator from the current total, so repeated calls accumulate:
   * adding 100 twice gives an imponibile of 200.
   */
  public void addImporto(double l_imponibile, double l_importoIva) {
    DoubleOperator dImponibile = new DoubleOperator(getImponibile());
    dImponibile.setScale(4, 5);
    dImponibile.add(l_imponibile);

    setImponibile(dImponibile.getResult());

    DoubleOperator dImposta = new DoubleOperator(getImportoIvaNoCalc());
    dImposta.setScale(2, 5);
    dImposta.add(l_importoIva);

    setImportoIvaNoCalc(dImposta.getResult());

  }

  public double getImponibile() {
    return imponibile;
  }

  /**
   * Returns the recomputed tax, not importoIvaNoCalc: an imponibile of 100 at rate 22 gives 22
   * whatever tax was passed in.
   */
  public double getImportoIva() {
    return getImportoIvaCalc();
  }

  public double getImportoIvaNoCalc() {
    return importoIvaNoCalc;
  }

  /**
   * Divides the rate by 100 before multiplying and sets no scale, so its result can differ from
   * getImportoIva. When it does, a message is printed, but the value from this path is still the
   * one returned.
   */
  public double xxgetImportoIvaSulTotaleImponibile() {
    DoubleOperator temp = new DoubleOperator(getIva().getAliquota());
    temp.divide(100.0F);
    temp.multiply(getImponibile());
    if (getImportoIva() != temp.getResult()) {
      System.out.println("RRI: importi iva calcolati diversi");
    }
    return temp.getResult();
  }

  public void setImponibile(double d) {
    this.imponibile = d;
  }

  public void setImportoIvaNoCalc(double d) {
    this.importoIvaNoCalc = d;
  }

  public IvaInterface getIva() {
    return iva;
  }

  /**
   * For imponibile 150 and rate 10 this gives 150 × 10 / 100 = 15. Margin-regime rates
   * short-circuit to 0.
   */
  private double getImportoIvaCalc() {
    if (getIva().isRegimeMargine()) return 0d;
    DoubleOperator temp = new DoubleOperator(getImponibile());
    temp.setScale(4, 5);
    temp.multiply(getIva().getAliquota());
    temp.divide(100.0F);
    return temp.getResult();
  }

  public void setIva(IvaInterface iva) {
    this.iva = iva;
  }

  @Override
  public double getFEAliquotaIva() {
    return getIva().getAliquota();
  }

  /**
   * Register rows carry no rounding or accessory costs, so both getters report 0.
   */
  @Override
  public double getFEArrotondamento() {
    return 0;
  }

  private String fEEsigibilitaIva;

  @Override
  public String getFEEsigibilitaIva() {
    return fEEsigibilitaIva;
  }

  @Override
  public double getFEImponibileImporto() {
    return getImponibile();
  }

  @Override
  public double getFEImposta() {
    return getImportoIva();
  }

  @Override
  public String getFENatura() {
    return getIva().getFENatura();
  }

  @Override
  public String getFERiferimentoNormativo() {
    // A reference to the exemption rule is given only when the rate has a natura code.
    if (getFENatura().isEmpty()) return null;
    return getIva().getNotaEsenzione();
  }

  @Override
  public double getFESpeseAccessorie() {
    return 0;
  }

  /**
   * Rounds the stored imponibile to scale 2 for output without changing the field; getImportoIva2
   * does the same for the recomputed tax.
   */
  public double getImponibile2() {
    DoubleOperator dop = new DoubleOperator(getImponibile());
    dop.setScale(2, 5);
    return dop.getResult();
  }

  public double getImportoIva2() {
    DoubleOperator dop = new DoubleOperator(getImportoIvaCalc());
    dop.setScale(2, 5);
    return dop.getResult();
  }

  public boolean isRegimeDelMargine() {
    return regimeDelMargine;
  }

  public void setRegimeDelMargine(boolean regimeDelMargine) {
    this.regimeDelMargine = regimeDelMargine;
  }

  @Override
  public void setFEEsigibilitaIva(String fEEsigibilitaIva) {
    this.fEEsigibilitaIva = fEEsigibilitaIva;
  }
}
