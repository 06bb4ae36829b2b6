/*
 * Holds one ASPETTO row, an id and a description, and pages through that table by the words of a
 * search text. findByCR reads the text from an AspettoCR and turns each word into a LIKE group on
 * the description. It binds the words as parameters on a statement from getConn and hands it to
 * findRows with the page number and size. The description getter returns "" for null and trims
 * otherwise. deleteCascade is overridden with an empty body.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Aspetto extends _AnagAdapter implements Serializable {
  // ==========================================
  // Attributi del BEAN.
  // ==========================================
  private long id_aspetto;
  private String descrizione;

  public Aspetto(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public Aspetto() {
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

  // Sovrascritto perchè non ci sono oggetti Join.
  protected void deleteCascade() {
  }

  // ===========================================
  // Metodi find
  // ===========================================
  public Vectumerator findByCR(AspettoCR CR, int pageNumber, int pageRows) {
    // Every word of the trimmed search text must appear in the description. No order clause is
    // added, so rows come in whatever order the database returns them.
    String s_Sql_Find = "select A.* from ASPETTO AS A";
    String s_Sql_Order = "";

    WcString wc = new WcString();
    List<String> params = new ArrayList<String>();
    // Empty or blank text adds no condition, so every ASPETTO row is paged. For "red car" the
    // condition is "((A.descrizione like ? or A.descrizione like ?) and (A.descrizione like ? or
    // A.descrizione like ?))" with parameters "%red%", "%red%", "%car%", "%car%".
    if (!CR.getSearchTxt().trim().isEmpty()) {
      StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
      StringBuffer txt = new StringBuffer("(");
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        txt.append("(A.descrizione like ? or A.descrizione like ?)");
        params.add("%" + token + "%");
        params.add("%" + token + "%");
        if (st.hasMoreTokens()) txt.append(" and ");
      }
      txt.append(")");
      wc.addWc(txt.toString());
    }

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      // Placeholders are 1-based and params holds two entries per word in placeholder order, so
      // entry i is bound at position i+1.
      for (int i = 0; i < params.size(); i++) {
        stmt.setString(i + 1, params.get(i));
      }

      return findRows(stmt, pageNumber, pageRows);
    } catch (SQLException e) {
      // On SQLException the error goes to handleDebug and the caller gets AB_EMPTY_VECTUMERATOR
      // instead of an exception.
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }
}
