/*
 * Search criteria for CausaleTrasporto.findByCR, which reads only the search text inherited from
 * its parent, not these fields. The id and description are plain properties, and the description
 * getter gives "" for null and trims otherwise.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class CausaleTrasportoCR extends CRAdapter {
  // ==========================================
  // Attributi del BEAN.
  // ==========================================
  private long id_causaleTrasporto;
  private String descrizione;

  public CausaleTrasportoCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public CausaleTrasportoCR() {
  }

  // ==========================================
  // Metodi di aggiornamento (set).
  // ==========================================
  public void setId_causaleTrasporto(long newId_causaleMagazzino) {
    id_causaleTrasporto = newId_causaleMagazzino;
  }

  public void setDescrizione(String newDescrizione) {
    descrizione = newDescrizione;
  }

  // ===========================================
  // Metodi di restituzione (get).
  // ===========================================
  public long getId_causaleTrasporto() {
    return id_causaleTrasporto;
  }

  public String getDescrizione() {
    return descrizione == null ? "" : descrizione.trim();
  }
}
