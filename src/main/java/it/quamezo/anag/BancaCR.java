/*
 * Search criteria for banks, holding a subset of Banca's fields: ids, description, IBAN,
 * indirizzo, telephone, email, BIC and capZona. String getters return "" for null and trim
 * otherwise. Banca.findByCR reads only the inherited search text, not these fields. The Comune is
 * cached as in Banca: changing id_comune clears it, and getComune refreshes it through
 * getSecondaryObject.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class BancaCR extends CRAdapter {
  // ==========================================
  // Attributi del BEAN.
  // ==========================================
  private long id_banca;
  private long id_comune;
  private String descrizione;
  private String iban;
  private String indirizzo;
  private String telefono;
  private String email;
  private String bic;
  private String capZona;
  private Comune comune;

  public BancaCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public BancaCR() {
  }

  // ==========================================
  // Metodi di aggiornamento (set).
  // ==========================================
  public void setId_banca(long newId_banca) {
    id_banca = newId_banca;
  }

  public void setId_comune(long newId_comune) {
    id_comune = newId_comune;
    // Clearing the cache stops getComune from handing back the Comune for the previous id.
    setComune(null);
  }

  public void setDescrizione(String newDescrizione) {
    descrizione = newDescrizione;
  }

  public void setIban(String newIban) {
    iban = newIban;
  }

  public void setIndirizzo(String newIndirizzo) {
    indirizzo = newIndirizzo;
  }

  public void setTelefono(String newTelefono) {
    telefono = newTelefono;
  }

  public void setEmail(String newEmail) {
    email = newEmail;
  }

  public void setBic(String newBic) {
    bic = newBic;
  }

  public void setCapZona(String newCapZona) {
    capZona = newCapZona;
  }

  // ===========================================
  // Metodi di restituzione (get).
  // ===========================================
  public long getId_banca() {
    return id_banca;
  }

  public long getId_comune() {
    return id_comune;
  }

  public String getDescrizione() {
    return descrizione == null ? "" : descrizione.trim();
  }

  public String getIban() {
    return iban == null ? "" : iban.trim();
  }

  public String getIndirizzo() {
    return indirizzo == null ? "" : indirizzo.trim();
  }

  public String getTelefono() {
    return telefono == null ? "" : telefono.trim();
  }

  public String getEmail() {
    return email == null ? "" : email.trim();
  }

  public String getBic() {
    return bic == null ? "" : bic.trim();
  }

  public String getCapZona() {
    return capZona == null ? "" : capZona.trim();
  }

  // ===========================================
  // Oggetti "interni".
  // ===========================================
  public void setComune(Comune newComune) {
    comune = newComune;
  }

  public Comune getComune() {
    // The cached value and id_comune go to getSecondaryObject, and its result becomes the new
    // cache, which the next call passes in again.
    comune = (Comune) getSecondaryObject(comune, Comune.class, getId_comune());

    return comune;
  }

}
