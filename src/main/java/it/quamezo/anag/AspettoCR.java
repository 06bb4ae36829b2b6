/*
 * Search criteria for ASPETTO rows, passed to Aspetto.findByCR. That method reads only the
 * inherited search text, not these fields. The id and description are plain properties, and the
 * description getter gives "" for null and trims otherwise.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AspettoCR extends CRAdapter {
  // ==========================================
  // Attributi del BEAN.
  // ==========================================
  private long id_aspetto;
  private String descrizione;

  public AspettoCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public AspettoCR() {
  }

  // ==========================================
  // Metodi di aggiornamento (set).
  // ==========================================
  public void setId_aspetto(long newId_aspetto) {
    id_aspetto = newId_aspetto;
  }

  public void setDescrizione(String newDescrizione) {
    descrizione = newDescrizione;
  }

  // ===========================================
  // Metodi di restituzione (get).
  // ===========================================
  public long getId_aspetto() {
    return id_aspetto;
  }

  public String getDescrizione() {
    return descrizione == null ? "" : descrizione.trim();
  }
}
