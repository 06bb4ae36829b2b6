/*
 * Keeps running totals per VAT rate in three tables: a general one, one for "ConPI" documents and
 * one for "SenzaPI" documents. Each table is created lazily on first access and is keyed by the
 * String form of the rate's id_iva. Invoice methods pass their amounts unchanged into the selected
 * table's RiepilogoIvaItem. Credit-note methods look up the item the same way but add negated
 * amounts. The three tables never exchange data, so a caller must read each one through its own
 * enumeration method.
 */
package it.quamezo.contab.iva;

import it.quamezo.anag.Iva;

import java.util.Enumeration;
import java.util.Hashtable;

public class RiepilogoIvaOLD
{
  /**
   * General summary table, filled by addFattura, addFatturaOLD and addNotaDiCredito and read by
   * elements().
   */
  private Hashtable ri;
  private Hashtable riConPI;
  private Hashtable riSenzaPI;

  public void addFatturaConPi(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento)
  {
    addFattura(l_iva, imponibile, imposta, costo, speseAccessorie, arrotondamento, getRiConPI());
  }

  /**
   * A credit note shrinks the matching rate's totals: with imponibile 100 and imposta 22, the item
   * receives -100 and -22.
   */
  public void addNotaDiCreditoConPI(Iva l_iva, double imponibile, double imposta, double costo)
  {
    String theKey = String.valueOf(l_iva.getId_iva());
    RiepilogoIvaItem rii;
    if (getRiConPI().containsKey(theKey))
      rii = (RiepilogoIvaItem)getRiConPI().get(theKey);
    else
      rii = new RiepilogoIvaItem(l_iva);
    rii.addImporto(-imponibile, -imposta);
    // The put is needed for a newly created item; for an existing one it just stores the same
    // object again.
    getRiConPI().put(theKey, rii);
  }

  public Enumeration elements()
  {
    return getRi().elements();
  }

  public Enumeration elementsSenzaPI() {
    return getRiSenzaPI().elements();
  }

  public Enumeration elementsConPI() {
    return getRiConPI().elements();
  }

  /**
   * Lazy creation means elements() on a fresh instance gives an empty enumeration instead of
   * failing.
   */
  private Hashtable getRi() {
    if (this.ri == null)
      this.ri = new Hashtable();
    return this.ri;
  }

  private Hashtable getRiConPI()
  {
    if (this.riConPI == null)
      this.riConPI = new Hashtable();
    return this.riConPI;
  }

  private Hashtable getRiSenzaPI()
  {
    if (this.riSenzaPI == null)
      this.riSenzaPI = new Hashtable();
    return this.riSenzaPI;
  }

  /**
   * Replacing the table drops what was accumulated in it; passing null makes the next access start
   * a new empty table.
   */
  public void setRiConPI(Hashtable riConPI)
  {
    this.riConPI = riConPI;
  }

  public void setRiSenzaPI(Hashtable riSenzaPI)
  {
    this.riSenzaPI = riSenzaPI;
  }

  /**
   * Short form for documents without accessory costs or rounding, passing 0 for both.
   */
  public void addFattura(Iva l_iva, double imponibile, double imposta, double costo)
  {
    addFattura(l_iva, imponibile, imposta, costo, 0.0D, 0.0D);
  }

  public void addFattura(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento)
  {
    addFattura(l_iva, imponibile, imposta, costo, speseAccessorie, arrotondamento, getRi());
  }

  /**
   * Shared accumulation step: each call looks up or creates the item for the rate in the given
   * table and adds imponibile and imposta to it.
   */
  private void addFattura(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento, Hashtable RI)
  {
    String theKey = String.valueOf(l_iva.getId_iva());
    RiepilogoIvaItem rii;
    if (RI.containsKey(theKey))
      rii = (RiepilogoIvaItem)RI.get(theKey);
    else
      rii = new RiepilogoIvaItem(l_iva);
    rii.addImporto(imponibile, imposta);
    RI.put(theKey, rii);
  }

  public void addNotaDiCredito(Iva l_iva, double imponibile, double imposta, double costo){
    String theKey = String.valueOf(l_iva.getId_iva());
    RiepilogoIvaItem rii;
    if (getRi().containsKey(theKey))
      rii = (RiepilogoIvaItem)getRi().get(theKey);
    else
      rii = new RiepilogoIvaItem(l_iva);
    rii.addImporto(-imponibile, -imposta);
    getRi().put(theKey, rii);
  }

  /**
   * Same accumulation as addFattura, but into the "SenzaPI" table only.
   */
  public void addFatturaSenzaPi(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento) {
    addFattura(l_iva, imponibile, imposta, costo, speseAccessorie, arrotondamento, getRiSenzaPI());
  }

  public void addNotaDiCreditoSenzaPI(Iva l_iva, double imponibile, double imposta, double costo)
  {
    String theKey = String.valueOf(l_iva.getId_iva());
    RiepilogoIvaItem rii;
    if (getRiSenzaPI().containsKey(theKey))
      rii = (RiepilogoIvaItem)getRiSenzaPI().get(theKey);
    else
      rii = new RiepilogoIvaItem(l_iva);
    rii.addImporto(-imponibile, -imposta);
    getRiSenzaPI().put(theKey, rii);
  }

  /**
   * Does the same work as addFattura on the general table, but inline instead of through the
   * shared private method.
   */
  public void addFatturaOLD(Iva l_iva, double imponibile, double imposta, double costo, double speseAccessorie, double arrotondamento)
  {
    String theKey = String.valueOf(l_iva.getId_iva());
    RiepilogoIvaItem rii;
    if (getRi().containsKey(theKey))
      rii = (RiepilogoIvaItem)getRi().get(theKey);
    else
      rii = new RiepilogoIvaItem(l_iva);
    rii.addImporto(imponibile, imposta);
    getRi().put(theKey, rii);
  }
}
