/*
 * Represents one BANCA row and gathers the queries and bulk updates on that table: a paged word
 * search, a lookup by codiceAlt, and reads sorted by the ordine column. When ABI and CAB are not
 * set, they are cut from the IBAN, and so is the account part. flgVisualizzaPresentazione and
 * ordine together select and order the banks in a riba presentation. Adding, removing and one-step
 * moves keep ordine in step across rows, saving each changed bank. flgDefaultBonifico set to 1
 * marks the rows read by findBancaDefault and getBancheDefaultBonificoDesc. The linked Comune is
 * fetched on demand from id_comune.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Banca extends DBAdapter implements Serializable {
  private static final long serialVersionUID = 1423651664351L;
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
  private String abi;
  private String capZona;
  private double importoRiba;
  /**
   * Cached Comune for id_comune. setId_comune clears it, and getComune refills it through
   * getSecondaryObject.
   */
  private Comune comune;
  private String codiceAlt;
  private String agenzia;
  private String cab;
  private String bic;
  private String numeroConto;
  /**
   * Position in the presentation list. Adding a bank gives max plus one, removing it or
   * resetPresentazioneRibaAuto sets 0, and settaOrdineMeno/settaOrdinePiu swap it with a
   * neighbour.
   */
  private long ordine;
  /**
   * Rows holding 1 are read by findBancaDefault and getBancheDefaultBonificoDesc.
   * resetDefaultBancaBonifico writes null to every row.
   */
  private long flgDefaultBonifico;
  /**
   * 1 puts the bank in findByOrdineVisibili, while findNonVisibili takes null or 0. A row holding
   * any other value appears in neither list.
   */
  private long flgVisualizzaPresentazione;

  public Banca(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public Banca() {
  }

  // ==========================================
  // Metodi di aggiornamento (set).
  // ==========================================
  public void setId_banca(long newId_banca) {
    id_banca = newId_banca;
  }

  public void setId_comune(long newId_comune) {
    id_comune = newId_comune;
    // Clearing the cache stops getComune from returning the Comune of the previous id.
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
    // The current cache and id_comune go to getSecondaryObject, and its result replaces the cache,
    // so the next call passes it back in.
    comune = (Comune) getSecondaryObject(comune, Comune.class, getId_comune());

    return comune;
  }

  protected ResParm checkDeleteCascade() {
    return new ResParm(true);
  }

  // Sovrascritto perchè non ci sono oggetti Join.
  protected void deleteCascade() {
  }

  // ===========================================
  // Metodi find
  // ===========================================
  public Vectumerator<Banca> findByCR(BancaCR CR, int pageNumber, int pageRows) {
    // Every word must match descrizione or agenzia, and the words are joined with and. For "roma
    // centro" the parameters are "%roma%", "%roma%", "%centro%", "%centro%". The first of each
    // pair binds to descrizione and the second to agenzia. No order clause is set.
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = "";

    WcString wc = new WcString();
    List<String> params = new ArrayList<String>();
    // Empty or blank search text adds no condition, so every bank is paged.
    if (!CR.getSearchTxt().trim().isEmpty()) {
      StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
      StringBuffer txt = new StringBuffer("(");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        txt.append("(A.descrizione like ? or A.agenzia like ?)");
        params.add("%" + token + "%");
        params.add("%" + token + "%");
        if (st.hasMoreTokens()) txt.append(" and ");
      }
      txt.append(")");
      wc.addWc(txt.toString());
    }

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      for (int i = 0; i < params.size(); i++) {
        stmt.setString(i + 1, params.get(i));
      }

      return findRows(stmt, pageNumber, pageRows);
    } catch (SQLException e) {
      // On SQLException removeCPConnection runs before handleDebug. The method then returns
      // AB_EMPTY_VECTUMERATOR instead of throwing.
      removeCPConnection();
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  public String getCodiceAlt() {
    return codiceAlt == null ? "" : codiceAlt.trim();
  }

  public void setCodiceAlt(String codieAlt) {
    this.codiceAlt = codieAlt;
  }

  public String getAgenzia() {
    return agenzia == null ? "" : agenzia.trim();
  }

  public void setAgenzia(String agenzia) {
    this.agenzia = agenzia;
  }

  public String getAbi() {
    // ABI, missing or empty, is cut from IBAN indexes 5 to 9 and cached. With an IBAN under 10
    // characters it returns "". setIban does not clear a cached value, only setAbi does.
    if ((abi == null || abi.trim().isEmpty()) && getIban().length() >= 10) {
      // With IBAN "IT00A1111122222333333333333", indexes 5 to 9 give "11111". On the same IBAN
      // getCab gives "22222" and getConto gives "333333333333".
      abi = getIban().substring(5, 10); // 10 escluso
    }

    return abi == null ? "" : abi.trim();
  }

  public void setAbi(String abi) {
    this.abi = abi;
  }

  public String getCab() {
    // CAB, missing or empty, is cut from IBAN indexes 10 to 14 and cached. An IBAN under 15
    // characters gives "". setIban does not reset it.
    if ((cab == null || cab.trim().isEmpty()) && getIban().length() >= 15) {
      cab = getIban().substring(10, 15); // 15 escluso
    }

    return cab == null ? "" : cab.trim();
  }

  public void setCab(String cab) {
    this.cab = cab;
  }

  public String getNumeroConto() {
    return numeroConto == null ? "" : numeroConto.trim();
  }

  public void setNumeroConto(String numeroConto) {
    this.numeroConto = numeroConto;
  }

  public void findByCodiceAlt(String codiceAlt) {
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = "";

    WcString wc = new WcString();
    // The code is bound as a parameter, and String.valueOf binds a null argument as the text
    // "null". There is no order clause, so with duplicate codes findFirstRecord gets whichever
    // matching row the database returns first.
    wc.addWc("A.codiceAlt=?");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      stmt.setString(1, String.valueOf(codiceAlt));
      findFirstRecord(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
  }

  public String getConto() {
    // Everything from index 15 to the end. An IBAN of 15 characters or fewer gives "".
    if (getIban().length() > 15)
      return getIban().substring(15, getIban().length());
    else
      return "";
  }

  public long getOrdine() {
    return ordine;
  }

  public void setOrdine(long ordine) {
    this.ordine = ordine;
  }

  public Vectumerator<Banca> findByOrdine() {
    String s_Sql_Find = "select A.* from BANCA AS A";
    // Every bank, unfiltered, sorted by ordine. Unlike findByCR, this calls findRows without
    // paging arguments.
    String s_Sql_Order = " ORDER BY ordine";

    WcString wc = new WcString();

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

      return findRows(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  public ResParm settaOrdineMeno() {
    // Swaps ordine with the bank holding the largest ordine below this one. Example: this bank has
    // 5 and its neighbour 3, so the neighbour is saved with 5 and then this bank with 3. When the
    // lookup leaves a DB state other than 1, nothing is saved and the initial successful ResParm
    // is returned. Otherwise rp holds the neighbour's save result with this bank's appended.
    ResParm rp = new ResParm(true);
    Banca banca = new Banca(getApFull());
    banca.findPrecedenteByOrdine(this.getOrdine());
    if (banca.getDBState() == 1) {
      long l_ordine = banca.getOrdine();
      banca.setOrdine(this.getOrdine());
      rp = banca.save();
      this.setOrdine(l_ordine);
      rp.append(this.save());
    }

    return rp;
  }

  public ResParm settaOrdinePiu() {
    // Mirror of settaOrdineMeno: swaps with the bank holding the smallest ordine above this one,
    // saving the neighbour first, then this bank. A bank with the same ordine is never the
    // neighbour because the test is strict.
    ResParm rp = new ResParm(true);
    Banca banca = new Banca(getApFull());
    banca.findSuccessivoByOrdine(this.getOrdine());
    if (banca.getDBState() == 1) {
      long l_ordine = banca.getOrdine();
      banca.setOrdine(this.getOrdine());
      rp = banca.save();
      this.setOrdine(l_ordine);
      rp.append(this.save());
    }

    return rp;
  }

  public double getImportoRiba() {
    return importoRiba;
  }

  public void setImportoRiba(double importoRiba) {
    this.importoRiba = importoRiba;
  }

  public void findPrecedenteByOrdine(long l_ordine) {
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = " ORDER BY ordine desc";

    WcString wc = new WcString();
    // The value is written into the SQL text rather than bound. Descending order makes the first
    // row the nearest lower ordine.
    wc.addWc("A.ordine<" + l_ordine);

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      findFirstRecord(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
  }

  public void findSuccessivoByOrdine(long l_ordine) {
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = " ORDER BY ordine asc";

    WcString wc = new WcString();
    // Ascending order with a strict greater-than makes the first row the nearest higher ordine.
    wc.addWc("A.ordine>" + l_ordine);

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      findFirstRecord(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
  }

  public long getFlgDefaultBonifico() {
    return flgDefaultBonifico;
  }

  public void setFlgDefaultBonifico(long flgDefaultBonifico) {
    this.flgDefaultBonifico = flgDefaultBonifico;
  }

  public ResParm save() {
    if (getFlgDefaultBonifico() == 1) {
    }

    return super.save();
  }

  public void findBancaDefault() {
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = " ORDER BY ordine";

    WcString wc = new WcString();
    // When several rows hold the flag, the one with the lowest ordine is read first.
    wc.addWc("A.flgDefaultBonifico=1");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      findFirstRecord(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
  }

  protected ResParm resetDefaultBancaBonifico() {
    // There is no where clause, so the flag is cleared on every bank, not only on this one.
    String sql = "update BANCA set flgDefaultBonifico = null";

    return update(sql);
  }

  public long getFlgVisualizzaPresentazione() {
    return flgVisualizzaPresentazione;
  }

  public void setFlgVisualizzaPresentazione(long flgVisualizzaPresentazione) {
    this.flgVisualizzaPresentazione = flgVisualizzaPresentazione;
  }

  public ResParm resetPresentazioneRibaAuto() {
    // Applies to all rows: every bank leaves the presentation and its ordine becomes 0.
    String sql = "update BANCA set flgVisualizzaPresentazione = 0,ordine = 0";

    return update(sql);
  }

  public Vectumerator<Banca> findByOrdineVisibili() {
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = " ORDER BY ordine";

    WcString wc = new WcString();
    wc.addWc("A.flgVisualizzaPresentazione=1");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

      return findRows(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  public Vectumerator<Banca> findNonVisibili() {
    String s_Sql_Find = "select A.* from BANCA AS A";
    // Banks outside the presentation, sorted by description rather than by ordine.
    String s_Sql_Order = " ORDER BY A.descrizione";

    WcString wc = new WcString();
    wc.addWc("(A.flgVisualizzaPresentazione is null or A.flgVisualizzaPresentazione =0)");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

      return findRows(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  public ResParm addBancaAPresentazioneRibaAuto() {
    // Only a bank with a positive id is added. It goes last, with ordine max plus one (a max of 4
    // gives 5), and is then saved. The max covers all banks because getMaxOrdine has no filter. If
    // getMaxOrdine returns -1 after an error, ordine becomes 0.
    if (getId_banca() > 0) {
      setFlgVisualizzaPresentazione(1);
      setOrdine(getMaxOrdine() + 1);

      return save();
    } else
      return new ResParm(false, "ERRORE! Non puoi aggiungere una banca nulla alla presentazione riba!");
  }

  public ResParm rimuoviBancaAPresentazioneRibaAuto() {
    // Sets the flag and ordine to 0 and saves. Other banks keep their ordine values, so gaps can
    // remain.
    if (getId_banca() > 0) {
      setFlgVisualizzaPresentazione(0);
      setOrdine(0);

      return save();
    } else
      return new ResParm(false, "ERRORE! Non puoi togliere una banca nulla alla presentazione riba!");
  }

  public long getMaxOrdine() {
    // Maximum ordine over every row, whatever its flags. On SQLException it returns -1.
    String s_Sql_Find = "select max(A.ordine) as _max from BANCA AS A";
    String s_Sql_Order = " ORDER BY ordine asc";

    WcString wc = new WcString();

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      return (long) getMax(stmt);
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }
    return -1;

  }

  public String getDescrizioneScript() {
    return prepareScriptString(getDescrizione());
  }

  public String getBancheDefaultBonificoDesc() {
    // Joins each flagged bank as "description IBAN", in ordine order, with " - " between entries.
    // Two banks give "A IT00... - B IT99...", and no flagged rows give "". On SQLException the
    // text built so far is returned.
    StringBuilder sb = new StringBuilder();
    String s_Sql_Find = "select A.* from BANCA AS A";
    String s_Sql_Order = " ORDER BY ordine";

    WcString wc = new WcString();
    wc.addWc("A.flgDefaultBonifico=1");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      Vectumerator<Banca> vec = findRows(stmt);
      while (vec.hasMoreElements()) {
        Banca row = vec.nextElement();
        sb.append(row.getDescrizione());
        sb.append(" ");
        sb.append(row.getIban());
        // The separator is added only when another element follows, so there is none after the
        // last bank.
        if (vec.hasMoreElements())
          sb.append(" - ");
      }
    } catch (SQLException e) {
      removeCPConnection();
      handleDebug(e);
    }

    return sb.toString();
  }
}
