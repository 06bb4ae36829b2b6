/*
 * Holds one CAUSALE_TRASPORTO row, an id and a description, and pages through that table by the
 * words of a search text. findByCR reads the text from a CausaleTrasportoCR and makes one LIKE
 * group per word on the description. It binds the words on a statement from getConn and passes it
 * to findRows with the page number and size, sorted by description. The description getter returns
 * "" for null and trims otherwise, and deleteCascade is overridden with an empty body.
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

public class CausaleTrasporto extends _AnagAdapter implements Serializable {
  // ==========================================
  // Attributi del BEAN.
  // ==========================================
  private long id_causaleTrasporto;
  private String descrizione;

  public CausaleTrasporto(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public CausaleTrasporto() {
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

  // Sovrascritto perchè non ci sono oggetti Join.
  protected void deleteCascade() {
  }

  // ===========================================
  // Metodi find
  // ===========================================
  public Vectumerator findByCR(CausaleTrasportoCR CR, int pageNumber, int pageRows) {
    String s_Sql_Find = "select A.* from CAUSALE_TRASPORTO AS A";
    String s_Sql_Order = " order by A.descrizione";

    WcString wc = new WcString();
    List<String> params = new ArrayList<String>();
    // Blank or empty text adds no condition, so every row is paged in description order. For "sale
    // car" the two groups are joined by and, with parameters "%sale%", "%sale%", "%car%", "%car%".
    // Both entries of each pair are matched against descrizione.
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
      // params holds two entries per word in placeholder order, so entry i is bound at 1-based
      // position i+1.
      for (int i = 0; i < params.size(); i++) {
        stmt.setString(i + 1, params.get(i));
      }

      return findRows(stmt, pageNumber, pageRows);
    } catch (SQLException e) {
      // On SQLException the error goes to handleDebug and AB_EMPTY_VECTUMERATOR is returned
      // instead of an exception.
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }
}
