/*
 * Represents a banner type whose description, width and height are kept as strings. It offers a
 * paged search by description prefix and helpers that give a display size scaled down to a width
 * of at most 80. getAltezzaScalata relies on getLarghezzaScalataBase for the target width and
 * keeps the original proportions. Deleting a type never checks for dependent rows.
 */
package it.quamezo.banner;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class TipoBanner extends DBAdapter implements Serializable {
	private static final long serialVersionUID = -5428233945744683626L;
  private long id_tipoBanner;
  private String descrizione;
  private String larghezza;
  /**
   * Target width for scaled previews; widths below it are left unchanged.
   */
  private static final long SCALED_WIDTH=80l;
  private String altezza;
  
  public TipoBanner(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }
  
  /**
   * Only the no-argument constructor calls initFields.
   */
  public TipoBanner() {
    initFields();
  }

  public void setId_tipoBanner(long newId_tipoBanner) {
    id_tipoBanner = newId_tipoBanner;
  }
  public void setDescrizione(String newDescrizione) {
    descrizione = newDescrizione;
  }
  public void setLarghezza(String newLarghezza) {
    larghezza = newLarghezza;
  }
  public void setAltezza(String newAltezza) {
    altezza = newAltezza;
  }
  
  public long getId_tipoBanner() {
    return id_tipoBanner;
  }
  public String getDescrizione() {
    return descrizione==null?"":descrizione;
  }
  public String getLarghezza() {
    return larghezza==null?"":larghezza.trim();
  }
  public String getAltezza() {
    return altezza==null?"":altezza.trim();
  }
  
  /**
   * Always allows deletion, and deleteCascade removes nothing.
   */
  protected ResParm checkDeleteCascade() {
    return new ResParm(true);
  }
  protected void deleteCascade() {
  }
  
  public Vectumerator findByCR(TipoBannerCR CR,int pageNumber,int pageRows) {
    String s_Sql_Find="select A.* from  TIPO_BANNER AS A";
    String s_Sql_Order=" order by A.descrizione";
    String wc="";
    PreparedStatement stmt=null;
    // The same non-empty test guards the bind at 143, so the placeholder is added only when a
    // value will be bound to it.
    if(!CR.getSearchTxt().isEmpty())
      wc=buildWc(wc,"A.descrizione like ? ");
    try {
      stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
      if(!CR.getSearchTxt().isEmpty())
        stmt.setString(1,CR.getSearchTxt()+"%");
      return findRows(stmt,pageNumber,pageRows);
    } catch(SQLException e) {
      handleDebug(e);
    }
    // Reached only after an SQLException, so a failed query looks like an empty result.
    return AB_EMPTY_VECTUMERATOR;
  }
  
  public String getDescrizioneCompleta() {
    return getDescrizione()+" "+getLarghezza()+"x"+getAltezza();
  }
  
  public String getLarghezzaScalata() {
    return getLarghezzaScalataBase();
  }
  
  public String getAltezzaScalata() {
    if(getId_tipoBanner()==0)
      return "";
    try {
      // Percentage widths such as "100%" cannot be scaled, so no height is given.
      if(getLarghezza().indexOf("%")>0)
        return "";
      else {
        // If parsing fails both stay 80, which gives a ratio of 1 and leaves the height unchanged.
        long l_larghezza=80;
        long l_larghezzaScalataBase=80;
        try {
          l_larghezza=Long.parseLong(getLarghezza());
          l_larghezzaScalataBase=Long.parseLong(getLarghezzaScalataBase());
        } catch(Exception e) {
        }
        // Height times target width divided by real width: 300x250 gives 250*80/300 = 66.67, cut
        // to 66 by the cast; 60x50 keeps 50.
        DoubleOperator dop=new DoubleOperator(getAltezza());
        dop.multiply(l_larghezzaScalataBase);
        dop.divide(l_larghezza);
        return String.valueOf((long)dop.getResult());
      }
    } catch(Exception e) {
      // Any failure in the computation returns an error text carrying the type id in place of a
      // number.
      return "Errore! "+getId_tipoBanner();
    }
  }
  
  private String getLarghezzaScalataBase() {
    if(getLarghezza().indexOf("%")>0)
      return getLarghezza();
    // An unparsable width falls back to 80, which is not below SCALED_WIDTH, so "80" is returned.
    long l_larghezza=80;
    try {
      l_larghezza=Long.parseLong(getLarghezza());
    } catch(Exception e) {
    }
    // Narrower banners keep their own width; for example "60" returns "60", while "300" returns
    // "80".
    if(l_larghezza<SCALED_WIDTH)
      return getLarghezza();
    return String.valueOf(SCALED_WIDTH);
  }
}
