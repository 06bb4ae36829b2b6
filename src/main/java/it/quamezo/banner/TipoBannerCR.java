/*
 * Carries the search criteria for banner types. Unlike TipoBanner, it holds width and height as
 * numbers rather than strings. Its description getter trims the value and maps null to an empty
 * string.
 */
package it.quamezo.banner;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoBannerCR extends CRAdapter {
	private static final long serialVersionUID = 3379239974016953608L;
  private long id_tipoBanner;
  private String descrizione;
  /**
   * Numeric here, so a width such as "100%" from TipoBanner cannot be held in this field.
   */
  private long larghezza;
  private long altezza;
  
  public TipoBannerCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }
  
  public TipoBannerCR() {
  }

  public void setId_tipoBanner(long newId_tipoBanner) {
    id_tipoBanner = newId_tipoBanner;
  }
  public void setDescrizione(String newDescrizione) {
    descrizione = newDescrizione;
  }
  public void setLarghezza(long newLarghezza) {
    larghezza = newLarghezza;
  }
  public void setAltezza(long newAltezza) {
    altezza = newAltezza;
  }
  
  public long getId_tipoBanner() {
    return id_tipoBanner;
  }
  public String getDescrizione() {
    // Trimmed, with null becoming "".
    return descrizione==null?"":descrizione.trim();
  }
  public long getLarghezza() {
    return larghezza;
  }
  public long getAltezza() {
    return altezza;
  }
}
