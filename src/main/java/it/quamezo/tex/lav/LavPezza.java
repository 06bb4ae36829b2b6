/*
 * Persists and queries pieces of fabric stored as LAV_PEZZA rows, each attached to a row of a
 * disposition document (joined as RDDISPO) and, once sent, to a row of a bolla document whose
 * parent document marks the piece as invoiced. Count and sum methods build SQL over joins of
 * RIGA_DOCUMENTO and return 0 on any SQLException, while finders load rows through the DBAdapter
 * helpers, with findByCR as the general search behind the findBy shortcuts. save() refuses a piece
 * whose pallet already holds unsent pieces of another client, and derives metres from the colpi
 * count when one is given. Sending runs creaBollaDaLista, which calls creaBolla per piece;
 * creaBolla finds or creates the client's draft document, calls creaRigheDocumento to add a row
 * and link the piece to it, then recounts the document's packages.
 */
package it.quamezo.tex.lav;

import it.quamezo.anag.Clifor;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.OrString;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LavPezza extends DBAdapter
  implements Serializable
{
  private static final long serialVersionUID = 1551182243537L;
  // <editor-fold defaultstate="collapsed" desc=" Variabili ">  
  private long id_rigaDocumento;
  /**
   * findLastInserimentoByRigaDocumento and findByCR sort on this column, so it decides which piece
   * counts as the latest.
   */
  private Timestamp tsInserimento;
  private String codicePezza;
  private RigaDocumento rigaDocumento;
  private Clifor clifor;
  private long id_clifor;
  /**
   * When numColpi is positive, save() overwrites this with numColpi divided by the disposition
   * row's colpi per metre; otherwise it must already be positive for save() to accept the piece.
   */
  private double mtPezza;
  private RigaDocumento rigaDocumentoBolla;
  /**
   * 0 means the piece has not been sent: isInviata and the queries test for a value above 0, and
   * the unsent filters also accept null in the table.
   */
  private long id_rigaDocumentoBolla;
  private long id_lavPezza;
  /**
   * All unsent pieces sharing a pallet code must belong to one client; save() enforces this
   * through findClientePancaleNonInviato.
   */
  private String codicePancale;
  private long numColpi;

  // </editor-fold>
  public LavPezza(ApplParmFull newApplParmFull)
  {
    super(newApplParmFull);
  }

  public LavPezza()
  {
  }

  public void setId_lavPezza(long newId_lavPezza)
  {
    this.id_lavPezza = newId_lavPezza;
  }

  // <editor-fold defaultstate="collapsed" desc=" GENERATED: set/get ">  
  public void setId_rigaDocumento(long newId_rigaDocumento)
  {
    this.id_rigaDocumento = newId_rigaDocumento;
    // Clearing the cached row makes getRigaDocumento hand null to getSecondaryObject for the new
    // id, instead of the row loaded for the old id.
    this.setRigaDocumento(null);
  }

  public void setTsInserimento(Timestamp newTsInserimento)
  {
    this.tsInserimento = newTsInserimento;
  }

  public void setCodicePezza(String newCodicePezza)
  {
    this.codicePezza = newCodicePezza;
  }

  public long getId_lavPezza()
  {
    return this.id_lavPezza;
  }

  public long getId_rigaDocumento()
  {
    return this.id_rigaDocumento;
  }

  public Timestamp getTsInserimento()
  {
    return this.tsInserimento;
  }

  public String getCodicePezza()
  {
    // A null code reads as "" and spaces are trimmed, so callers such as creaRigheDocumento can
    // call length() without a null check.
    return this.codicePezza == null ? "" : this.codicePezza.trim();
  }

  public void setRigaDocumento(RigaDocumento newRigaDocumento)
  {
    this.rigaDocumento = newRigaDocumento;
  }

  /**
   * Recupera l'oggetto "Riga Documento".
   */
  public RigaDocumento getRigaDocumento()
  {
    // The cached object and the current id are handed to getSecondaryObject, and its result
    // becomes the new cache; setting the cache to null forces the lookup to start from the id
    // again.
    this.rigaDocumento = (RigaDocumento) getSecondaryObject(this.rigaDocumento, RigaDocumento.class, this.getId_rigaDocumento());
    return this.rigaDocumento;
  }
  // </editor-fold>

  protected ResParm checkDeleteCascade()
  {
    return new ResParm(true);
  }

  protected void deleteCascade()
  {
  }

  //numero di pezze per tutto il documento della scheda
  public long getTotPezzeByDocumentoDTESS(long l_id_documento)
  {
    String s_Sql_Find = "select count(*) as tot from LAV_PEZZA AS A inner join RIGA_DOCUMENTO AS B ON A.id_rigaDocumento=B.id_rigaDocumento";

    WcString wc = new WcString();
    wc.addWc("B.id_documento=" + l_id_documento);

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      // getTots reads the count column; an SQLException yields 0, so a failed query looks the same
      // as a document with no pieces.
      return this.getTots(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  //numero di pezze inviate relative alla scheda che non sono ancora state fatturate
  public long getTotPezzeInviateDaFatturareByDocumentoDTESS(long l_id_documento)
  {
    // A sent piece counts as not invoiced when the left join finds no row in the document named by
    // its bolla row's id_documentoPadre; the is null filter drops every matched piece, so the
    // join's fan-out never counts a piece twice.
    String s_Sql_Find = "select count(*) as tot from LAV_PEZZA AS A "
      + "inner join RIGA_DOCUMENTO AS RDDISPO ON A.id_rigaDocumento=RDDISPO.id_rigadocumento "
      + " inner join RIGA_DOCUMENTO AS RDBOLLA ON RDBOLLA.id_rigaDocumento=A.id_rigaDocumentoBolla"
      + " left join RIGA_DOCUMENTO AS RDFT ON RDFT.id_documento=RDBOLLA.id_documentoPadre";

    WcString wc = new WcString();
    wc.addWc("RDDISPO.id_documento=" + l_id_documento);
    wc.addWc("RDFT.id_rigaDocumento is null");

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getTots(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  /**
   * Same count as getTotPezzeInviateDaFatturareByDocumentoDTESS, but for one disposition row, and
   * optionally limited to the bolla documents given as the map's values; the keys are not read.
   */
  public long getTotPezzeInviateDaFatturareByRigaDocumentoDTESS(long l_id_rigaDocumento, HashMap<Long, Documento> hsDdtDaFatturare)
  {
    String s_Sql_Find = "select count(*) as tot from LAV_PEZZA AS A "
      + "inner join RIGA_DOCUMENTO AS RDDISPO ON A.id_rigaDocumento=RDDISPO.id_rigadocumento "
      + " inner join RIGA_DOCUMENTO AS RDBOLLA ON RDBOLLA.id_rigaDocumento=A.id_rigaDocumentoBolla"
      + " left join RIGA_DOCUMENTO AS RDFT ON RDFT.id_documento=RDBOLLA.id_documentoPadre";

    WcString wc = new WcString();
    wc.addWc("RDDISPO.id_rigaDocumento=" + l_id_rigaDocumento);
    wc.addWc("RDFT.id_rigaDocumento is null");

    // With a null map the bolla documents are not restricted; otherwise each value adds one
    // id_documento alternative, and OrString joins them into a single where condition.
    if (hsDdtDaFatturare != null)
    {
      OrString orBolle = new OrString();
      for (Map.Entry<Long, Documento> me : hsDdtDaFatturare.entrySet())
      {
        orBolle.addOr("RDBOLLA.id_documento=" + me.getValue().getId_documento());
      }
      wc.addWc(orBolle.toString());
    }

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getTots(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }

  }

  /**
   * Counts a document's pieces whose bolla row has an id_rigaDocumentoPadre matching an existing
   * row; the inner joins keep only those, linking through the row's parent id rather than the
   * document's parent id used by the not-invoiced queries.
   */
  public long getTotPezzeFatturateByDocumentoDTESS(long l_id_documento)
  {
    String s_Sql_Find = "select count(*) as tot from LAV_PEZZA AS A "
      + "inner join RIGA_DOCUMENTO AS B ON A.id_rigaDocumento=B.id_rigaDocumento "
      + "inner join RIGA_DOCUMENTO AS BF ON A.id_rigaDocumentoBolla=BF.id_rigaDocumento "
      + "inner join RIGA_DOCUMENTO AS RDFT ON BF.id_rigaDocumentoPadre=RDFT.id_rigaDocumento";

    WcString wc = new WcString();
    wc.addWc("B.id_documento=" + l_id_documento);

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getTots(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  /**
   * Sums mtPezza over a document's pieces, only the sent ones when soloInviate is true; an
   * SQLException returns 0.
   */
  public double getTotMetriByDocumentoDTESS(long l_id_documento, boolean soloInviate)
  {
    String s_Sql_Find = "select sum(mtPezza) as _sum from LAV_PEZZA AS A inner join RIGA_DOCUMENTO AS B ON A.id_rigaDocumento=B.id_rigaDocumento";

    WcString wc = new WcString();
    wc.addWc("B.id_documento=" + l_id_documento);
    if (soloInviate)
    {
      // A piece counts as sent when its bolla row id is positive, the same test isInviata uses.
      wc.addWc("A.id_rigaDocumentoBolla>0");
    }

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getSum(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  /**
   * Metres counterpart of getTotPezzeInviateDaFatturareByDocumentoDTESS, with the same joins and
   * not-invoiced filter.
   */
  public double getTotMetriDaFatturareByDocumentoDTESS(long l_id_documento)
  {
    String s_Sql_Find = "select sum(mtPezza) as _sum  "
      + "from LAV_PEZZA AS A "
      + "inner join RIGA_DOCUMENTO AS RDDISPO ON A.id_rigaDocumento=RDDISPO.id_rigadocumento "
      + " inner join RIGA_DOCUMENTO AS RDBOLLA ON RDBOLLA.id_rigaDocumento=A.id_rigaDocumentoBolla"
      + " left join RIGA_DOCUMENTO AS RDFT ON RDFT.id_documento=RDBOLLA.id_documentoPadre";

    WcString wc = new WcString();
    wc.addWc("RDDISPO.id_documento=" + l_id_documento);
    wc.addWc("RDFT.id_rigaDocumento is null");

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getSum(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  /**
   * Metres counterpart of getTotPezzeInviateDaFatturareByRigaDocumentoDTESS; a null map leaves the
   * bolla documents unrestricted.
   */
  public double getTotMetriDaFatturareByRigaDocumentoDTESS(long l_id_rigaDocumento, HashMap<Long, Documento> hsDdtDaFatturare)
  {
    String s_Sql_Find = "select sum(mtPezza) as _sum  "
      + "from LAV_PEZZA AS A "
      + "inner join RIGA_DOCUMENTO AS RDDISPO ON A.id_rigaDocumento=RDDISPO.id_rigadocumento "
      + " inner join RIGA_DOCUMENTO AS RDBOLLA ON RDBOLLA.id_rigaDocumento=A.id_rigaDocumentoBolla"
      + " left join RIGA_DOCUMENTO AS RDFT ON RDFT.id_documento=RDBOLLA.id_documentoPadre";

    WcString wc = new WcString();
    wc.addWc("RDDISPO.id_rigaDocumento=" + l_id_rigaDocumento);
    wc.addWc("RDFT.id_rigaDocumento is null");

    if (hsDdtDaFatturare != null)
    {
      OrString orBolle = new OrString();
      for (Map.Entry<Long, Documento> me : hsDdtDaFatturare.entrySet())
      {
        orBolle.addOr("RDBOLLA.id_documento=" + me.getValue().getId_documento());
      }
      wc.addWc(orBolle.toString());
    }
    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getSum(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  /**
   * Loads into this bean the first piece with the given code for the given client; the code is
   * bound as a parameter and the client id is appended as a number.
   */
  public void findByCodicePezzaClifor(String l_codicePezza, long l_id_clifor)
  {
    String s_Sql_Find = "select A.* from LAV_PEZZA AS A";
    String s_Sql_Order = "";

    WcString wc = new WcString();
    wc.addWc("A.codicePezza=?");
    wc.addWc("A.id_clifor=" + l_id_clifor);

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      stmt.setString(1, l_codicePezza);
      findFirstRecord(stmt);
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
  }

  @Override
  public ResParm save()
  {
    // The pallet lookup runs on a separate bean built from the same ApplParmFull. Example: if
    // pallet P7 already holds unsent pieces of client 4, saving a piece of client 9 on P7 fails
    // with a message naming client 4, while a piece of client 4 passes.
    LavPezza bean = new LavPezza(this.getApFull());
    // An empty pallet code skips the lookup and gives 0, so the check below cannot fail.
    long l_id_cliforPancale = this.getCodicePancale().isEmpty() ? 0 : bean.findClientePancaleNonInviato(this.getCodicePancale());

    if (l_id_cliforPancale > 0 && l_id_cliforPancale != this.getId_clifor())
    {
      Clifor clifor = new Clifor(this.getApFull());
      clifor.findByPrimaryKey(l_id_cliforPancale);
      return new ResParm(false, "Errore! pezza " + this.getCodicePezza() + ": Pancale " + this.getCodicePancale() + " con pezze di " + clifor.getDescrizioneCliente());
    }

    // Only the first save stamps the time, so later saves keep the original insertion time.
    if (this.getTsInserimento() == null)
    {
      this.setTsInserimento(this.getTimestamp());
    }

    // Colpi take precedence over typed metres: with 1000 colpi and 400 colpi per metre on the
    // disposition row, mtPezza becomes 2.50 whatever was entered; the division needs a positive
    // colpi per metre, which the next check requires.
    if (this.getNumColpi() > 0)
    {
      if (this.getRigaDocumento().getNumColpiDM() <= 0)
      {
        return new ResParm(false, "Errore! Non è impostato Numero colpi metro sulla disposizione!");
      }

      // DoubleOperator starts from the colpi count with setScale(2, 5) and divides by the row's
      // colpi per metre; the result replaces mtPezza before super.save() writes it.
      DoubleOperator dop = new DoubleOperator(this.getNumColpi());
      dop.setScale(2, 5);
      dop.divide(this.getRigaDocumento().getNumColpiDM());
      this.setMtPezza(dop.getResult());
    }
    else if (this.getMtPezza() <= 0)
    {
      return new ResParm(false, "Errore! non hai impostato numero colpi o metri!");
    }
    return super.save();
  }

  /**
   * Writes through DBAdapter.save() directly, skipping the pallet check, the timestamp stamping
   * and the metres computation done by save().
   */
  public ResParm superSave()
  {
    return super.save();
  }

  public Clifor getClifor()
  {
    clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor()
    );
    return clifor;
  }

  public long getId_clifor()
  {
    return id_clifor;
  }

  public void setClifor(Clifor newClifor)
  {
    this.clifor = newClifor;
  }

  public void setId_clifor(long newId_clifor)
  {
    this.id_clifor = newId_clifor;
    // Clears the cached Clifor so getClifor does not return the client of the previous id.
    this.setClifor(null);
  }

  /**
   * Joins each piece to its disposition row and that row's document, then adds one condition for
   * each criterion that is set. Text values are bound in the order they were added and the dates
   * last, and one page is returned through findRows; on SQLException the connection is dropped and
   * AB_EMPTY_VECTUMERATOR is returned.
   */
  public Vectumerator<LavPezza> findByCR(LavPezzaCR CR, int pageNumber, int pageRows)
  {
    String s_Sql_Find = "select A.* from LAV_PEZZA AS A";
    String s_Sql_Order = " order by C.riferimento, B.descrizioneRiga, A.codicePezza, tsInserimento asc";

    WcString wc = new WcString();
    // valori testuali passati come parametri, nell'ordine in cui compaiono nella where
    List<String> params = new ArrayList<String>();
    s_Sql_Find += " inner join RIGA_DOCUMENTO AS B on A.id_rigaDocumento=B.id_rigaDocumento inner join DOCUMENTO as C on C.id_documento=B.id_documento";
    // The BBOLLA join is added only under the same test as its condition further down, so the
    // alias exists exactly when it is filtered on.
    if (CR.getId_documentoBolla() > 0)
    {
      s_Sql_Find += " inner join RIGA_DOCUMENTO AS BBOLLA on A.id_rigaDocumentoBolla=BBOLLA.id_rigaDocumento";
    }

    // Each space-separated token must match the piece code or the pallet code, and the tokens are joined with and.
    // Example: "ros mar" yields two groups and four bound values.
    if (!CR.getSearchTxt().trim().isEmpty())
    {
      StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
      StringBuffer txt = new StringBuffer("(");
      while (st.hasMoreTokens())
      {
        String token = st.nextToken();
        txt.append("(A.codicePezza like ? or A.codicePancale like ?)");
        params.add("%" + token + "%");
        params.add("%" + token + "%");
        if (st.hasMoreTokens())
        {
          txt.append(" and ");
        }
      }
      txt.append(")");
      wc.addWc(txt.toString());
    }

    // Numeric ids filter only when positive, so 0 means no restriction.
    if (CR.getId_rigaDocumento() > 0)
    {
      wc.addWc("A.id_rigaDocumento=" + CR.getId_rigaDocumento());
    }
    if (CR.getId_rigaDocumentoBolla() > 0)
    {
      wc.addWc("A.id_rigaDocumentoBolla=" + CR.getId_rigaDocumentoBolla());
    }
    if (CR.getId_documento() > 0)
    {
      wc.addWc("B.id_documento=" + CR.getId_documento());
    }

    if (CR.getId_documentoBolla() > 0)
    {
      wc.addWc("BBOLLA.id_documento=" + CR.getId_documentoBolla());
    }

    if (!CR.getRiferimento().isEmpty())
    {
      wc.addWc("C.riferimento like ?");
      params.add("%" + CR.getRiferimento() + "%");
    }

    if (!CR.getCodicePezza().isEmpty())
    {
      wc.addWc("A.codicePezza like ?");
      params.add("%" + CR.getCodicePezza() + "%");
    }

    // A single progDocumento matches exactly; with both bounds set it becomes an inclusive range,
    // e.g. 10 and 20 match 10 through 20. A progDocumentoA given alone is ignored.
    if (CR.getProgDocumento() != 0 && CR.getProgDocumentoA() == 0)
    {
      wc.addWc("C.progDocumento =" + CR.getProgDocumento());
    }
    else if (CR.getProgDocumento() != 0 && CR.getProgDocumentoA() != 0)
    {
      wc.addWc("C.progDocumento >=" + CR.getProgDocumento());
      wc.addWc("C.progDocumento <=" + CR.getProgDocumentoA());
    }

    if (CR.getId_clifor() > 0)
    {
      wc.addWc("C.id_clifor=" + CR.getId_clifor());
    }

    if (!CR.getCodicePancale().isEmpty())
    {
      wc.addWc("A.codicePancale=?");
      params.add(CR.getCodicePancale());
    }

    // flgConBolla 0 keeps unsent pieces, a positive value keeps only sent ones, and a negative
    // value, as findByDocumento passes, applies no filter.
    if (CR.getFlgConBolla() == 0)
    {
      wc.addWc("(A.id_rigaDocumentoBolla is null or A.id_rigaDocumentoBolla=0)");
    }
    else if (CR.getFlgConBolla() > 0)
    {
      wc.addWc("A.id_rigaDocumentoBolla>0");
    }

    // The date placeholders come after every text placeholder in the where clause, matching the
    // binding below, which sets them after params. Any new ? condition must be added above these
    // two, with its value put in params, or the positions shift.
    if (CR.getDataDocumentoDa() != null)
    {
      wc.addWc("C.dataDocumento>=?");
    }

    if (CR.getDataDocumentoA() != null)
    {
      wc.addWc("C.dataDocumento<=?");
    }

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      // dataCount is the 1-based placeholder index shared by the text values and the two dates.
      int dataCount = 0;
      for (String param : params)
      {
        stmt.setString(++dataCount, param);
      }

      if (CR.getDataDocumentoDa() != null)
      {
        stmt.setDate(++dataCount, CR.getDataDocumentoDa());
      }

      if (CR.getDataDocumentoA() != null)
      {
        stmt.setDate(++dataCount, CR.getDataDocumentoA());
      }

      return findRows(stmt, pageNumber, pageRows);
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Loads into this bean the most recently inserted piece of a disposition row other than
   * l_id_lavPezzaSave, taken as the first record of a descending tsInserimento order.
   */
  public void findLastInserimentoByRigaDocumento(long l_id_rigaDocumento, long l_id_lavPezzaSave)
  {
    String s_Sql_Find = "select A.* from LAV_PEZZA AS A";
    String s_Sql_Order = " order by tsInserimento desc";

    WcString wc = new WcString();
    wc.addWc("A.id_rigaDocumento=" + l_id_rigaDocumento);
    wc.addWc("A.id_lavPezza!=" + l_id_lavPezzaSave);

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      findFirstRecord(stmt);
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
  }

  /**
   * @return the tsInserimento
   */
  public String getTsInserimentoS()
  {
    // An unset time gives an empty string instead of being formatted.
    return this.getTsInserimento() == null ? "" : this.getTimestampFormat().format(this.getTsInserimento());
  }

  /**
   * @return the mtPezza
   */
  public double getMtPezza()
  {
    return mtPezza;
  }

  /**
   * @param mtPezza the mtPezza to set
   */
  public void setMtPezza(double mtPezza)
  {
    this.mtPezza = mtPezza;
  }

  //<editor-fold defaultstate="collapsed" desc=" creazione documento Bolla ">
  public Vectumerator<LavPezza> findByRigaDocumento(long l_id_rigaDocumento)
  {
    LavPezzaCR CR = new LavPezzaCR(this.getApFull());
    CR.setId_rigaDocumento(l_id_rigaDocumento);
    return findByCR(CR, 0, 0);
  }

  /**
   * Sent pieces whose bolla row belongs to the given bolla document; flgConBolla 1 also excludes
   * unsent ones.
   */
  public Vectumerator<LavPezza> findByDocumentoBolla(long l_id_documentoBolla)
  {
    LavPezzaCR CR = new LavPezzaCR(this.getApFull());
    CR.setId_documentoBolla(l_id_documentoBolla);
    CR.setFlgConBolla(1);
    return findByCR(CR, 0, 0);
  }

  public Vectumerator<LavPezza> findByRigaDocumentoBolla(long l_id_rigaDocumento)
  {
    LavPezzaCR CR = new LavPezzaCR(this.getApFull());
    CR.setId_rigaDocumentoBolla(l_id_rigaDocumento);
    return findByCR(CR, 0, 0);
  }

  /**
   * All pieces of a document, sent or not, since flgConBolla -1 disables that filter.
   */
  public Vectumerator<LavPezza> findByDocumento(long l_id_documento)
  {
    LavPezzaCR CR = new LavPezzaCR(this.getApFull());
    CR.setId_documento(l_id_documento);
    CR.setFlgConBolla(-1);
    return findByCR(CR, 0, 0);
  }

  /**
   * Adds each listed piece to its client's draft bolla. Each resulting document is collected once
   * by id, then its state is set and it is saved, even when other pieces fail; the failures of all
   * the pieces are reported together.
   */
  public ResParm creaBollaDaLista(LavPezzaCR CR, String[] id_lavPezze)
  {
    ResParm rp = new ResParm(true);
    ResParm rpPezza;
    LavPezza row;
    HashMap<Long, Documento> lst = new HashMap<Long, Documento>();
    Vectumerator<Documento> vecDoc;
    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

    boolean testRiferimenti = true;
    if (testRiferimenti)
    {
      for (int i = 0; i < id_lavPezze.length; i++)
      {
        // Empty ids are skipped; a non-numeric id makes Long.valueOf throw NumberFormatException,
        // which this method does not catch.
        if (!id_lavPezze[i].isEmpty())
        {
          row = new LavPezza(this.getApFull());
          row.findByPrimaryKey(Long.valueOf(id_lavPezze[i]));
          String riferimento;
          // The search text, or an empty string, is passed to creaBolla as its riferimento.
          if (CR.getSearchTxt().isEmpty())
          {
            riferimento = "";
          }
          else
          {
            riferimento = CR.getSearchTxt();
          }

          // A failed piece is kept in rp, so the failures of all the pieces are reported.
          rpPezza = row.creaBolla(CR.getId_users(), false, CR.getId_tipoDocumento(), CR.getDataEmissioneDocumento(), riferimento);

          if (rpPezza.getStatus())
          {
            Documento l_documento = (Documento) rpPezza.getReturnObj();
            // The latest copy replaces the earlier one: it carries the package count of all the pieces so far.
            lst.put(l_documento.getId_documento(), l_documento);
          }
          else
          {
            rp.append(rpPezza);
          }
        }
      }

      vecDoc = new Vectumerator<Documento>();
      // The documents filled get their state even when a piece failed.
      if (!lst.isEmpty())
      {
        StringBuilder sb = new StringBuilder();
        for (Documento doc : lst.values())
        {
          // A positive flgStato from the criteria is applied to every collected document;
          // otherwise each one gets state 1.
          if (CR.getFlgStato() > 0)
          {
            doc.setFlgStato(CR.getFlgStato());
          }
          else
          {
            doc.setFlgStato(1L);
          }
          doc.save();
          vecDoc.add(doc);
        }
        rp.appendMsg(sb.toString());
        // The saved documents reach the caller as a Vectumerator in rp's return object, set only
        // when at least one document was filled.
        rp.setReturnObj(vecDoc);
      }
    }
    else
    {
      rp.setStatus(false);
      rp.setMsg("ERRORE! Non puoi creare fatture con riferimenti diversi tra loro.");
    }
    return rp;
  }

  /**
   * Sends this piece by finding the client's draft document of type l_id_tipoFattura, creating one
   * when none is found. It then adds a row for the piece through creaRigheDocumento, saves the
   * piece and recounts the packages.
   */
  public ResParm creaBolla(long l_id_users, boolean emetti, long l_id_tipoFattura, Date l_dataEmissioneDocumento, String riferimento)
  {
    ResParm rp = new ResParm(true);

    // A null emission date defaults to today, which also fixes the year used as id_esercizio.
    if (l_dataEmissioneDocumento == null)
    {
      l_dataEmissioneDocumento = this.getToday();
    }

    Documento documento = new Documento(getApFull());
    documento.findDocumentoBozza(l_id_tipoFattura, this.getId_clifor());
    // DB state 0 after the lookup is taken as no draft found: a new document is built for this
    // client with the client's payment type, id_esercizio set to the calendar year of the date,
    // and written with superSave.
    if (documento.getDBState() == 0)
    {
      documento.setId_users(l_id_users);
      documento.setId_clifor(this.getId_clifor());
      documento.setId_tipoPagamento(this.getClifor().getId_tipoPagamento());
      documento.setId_tipoDocumento(l_id_tipoFattura);
      documento.setDataDocumento(l_dataEmissioneDocumento);
      Calendar cal = Calendar.getInstance();
      cal.setTime(documento.getDataDocumento());
      documento.setId_esercizio(cal.get(Calendar.YEAR));
      documento.setId_documentoFiglio(0);
      rp = documento.superSave();
    }

    // If creating the document failed, no row is added and the failing ResParm is returned.
    if (rp.getStatus())
    {
      rp = this.creaRigheDocumento(documento);
      this.setRigaDocumento(null); //per non tenere in cache l'oggetto e riprenderlo da DB
      this.save();
    }
    // The package count is recounted from all rows of the document on every successful call, so it
    // stays correct as pieces are added.
    if (rp.getStatus())
    {
      Vectumerator<RigaDocumento> vecrd = documento.findRigheDocumento(0, 0, 0);
      documento.setNColli(vecrd.getTotNumberOfRecords());
      documento.superSave();
      // The message carries the document id as text and the return object carries the document
      // itself, which creaBollaDaLista keys by id.
      rp.setMsg(String.valueOf(documento.getId_documento()));
      rp.setReturnObj(documento);
    }
    return rp;
  }

  /**
   * Creates the bolla row for this piece on document fatt, then points the piece at that row and
   * saves the piece.
   */
  public ResParm creaRigheDocumento(Documento fatt)
  {
    ResParm rp = new ResParm(true);
    RigaDocumento rd = new RigaDocumento(this.getApFull());
    StringBuilder sbDettaglio = new StringBuilder();
    String l_codicepezza;

    sbDettaglio.append(" N.: ");
    // Codes of at most two characters leave the detail as " N.:  ". Longer codes lose their
    // leading zeros, and with barcode type 1 on the disposition document also their last
    // character: 000123457 becomes 12345, otherwise 123457.
    if (this.getCodicePezza().length() > 2)
    {
      l_codicepezza = StringUtils.stripStart(this.getCodicePezza(), "0");
      if (this.getRigaDocumento().getDocumento().getFlgBarcodeType() == 1L)
      {
        sbDettaglio.append(l_codicepezza.substring(0, (l_codicepezza.length() - 1)));
      }
      else
      {
        sbDettaglio.append(l_codicepezza);
      }
    }
    sbDettaglio.append(" ");

    StringBuilder sbRaggruppamento = new StringBuilder();
    sbRaggruppamento.append("Tela: ");
    sbRaggruppamento.append(this.getRigaDocumento().getDocumento().getRiferimento());
    sbRaggruppamento.append(" Articolo: ");
    sbRaggruppamento.append(this.getRigaDocumento().getDescrizioneRiga());

    // The full description is the detail followed by the grouping, e.g. " N.: 12345 Tela:
    // <riferimento> Articolo: <descrizioneRiga>", and both parts are also stored separately.
    rd.setDescrizioneRiga(sbDettaglio.toString() + sbRaggruppamento.toString());
    rd.setDescrizioneRigaDettaglio(sbDettaglio.toString());
    rd.setDescrizioneRigaRaggruppamento(sbRaggruppamento.toString());

    // The piece's metres fill both mt and nr of the new row.
    rd.setMt(this.getMtPezza());
    rd.setNr(this.getMtPezza());

    rd.setId_documento(fatt.getId_documento());

    // The row is written first because the piece is linked through the id the row holds after its
    // save.
    rp = rd.superSave();
    if (rp.getStatus())
    {
      this.setId_rigaDocumentoBolla(rd.getId_rigaDocumento());
      rp = this.save();
      // A piece its save() refuses leaves no row in the bolla.
      if (!rp.getStatus())
      {
        rd.superDelete();
      }
    }

    return rp;
  }

  /**
   * Returns the document of the disposition row, not of the bolla.
   */
  public Documento getDocumento()
  {
    return this.getRigaDocumento().getDocumento();
  }

  /**
   * @return the rigaDocumentoBolla
   */
  public RigaDocumento getRigaDocumentoBolla()
  {
    this.rigaDocumentoBolla = (RigaDocumento) this.getSecondaryObject(this.rigaDocumentoBolla, RigaDocumento.class, this.getId_rigaDocumentoBolla());
    return rigaDocumentoBolla;
  }

  /**
   * @param rigaDocumentoBolla the rigaDocumentoBolla to set
   */
  public void setRigaDocumentoBolla(RigaDocumento rigaDocumentoBolla)
  {
    this.rigaDocumentoBolla = rigaDocumentoBolla;
  }

  /**
   * @return the id_rigaDocumentoBolla
   */
  public long getId_rigaDocumentoBolla()
  {
    return id_rigaDocumentoBolla;
  }

  /**
   * @param id_rigaDocumentoBolla the id_rigaDocumentoBolla to set
   */
  public void setId_rigaDocumentoBolla(long id_rigaDocumentoBolla)
  {
    this.id_rigaDocumentoBolla = id_rigaDocumentoBolla;
  }

  /**
   * @return the codicePancale
   */
  public String getCodicePancale()
  {
    return codicePancale == null ? "" : codicePancale.trim();
  }

  /**
   * @param codicePancale the codicePancale to set
   */
  public void setCodicePancale(String codicePancale)
  {
    this.codicePancale = codicePancale;
  }

  /**
   * @return the numColpi
   */
  public long getNumColpi()
  {
    return numColpi;
  }

  /**
   * @param numColpi the numColpi to set
   */
  public void setNumColpi(long numColpi)
  {
    this.numColpi = numColpi;
  }

  /**
   * Returns the client of the first unsent piece on the pallet, or 0 when there is none or the
   * query fails. The select has no order, so when several clients share a pallet the one returned
   * is whichever row the database gives first.
   */
  public long findClientePancaleNonInviato(String l_codicePancale)
  {
    String s_Sql_Find = "select A.id_clifor from LAV_PEZZA AS A";
    String s_Sql_Order = "";

    WcString wc = new WcString();
    wc.addWc("A.codicePancale=?");
    wc.addWc("(A.id_rigaDocumentoBolla is null or A.id_rigaDocumentoBolla=0)");

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      stmt.setString(1, l_codicePancale);
      Vectumerator<LavPezza> vec = findRows(stmt);
      if (vec.hasMoreElements())
      {
        LavPezza row = vec.nextElement();
        return row.getId_clifor();
      }
      else
      {
        return 0;
      }
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
    return 0;
  }

  /**
   * Counts a document's pieces that have a bolla row, whether invoiced or not.
   */
  public long getTotPezzeInviateByDocumentoDTESS(long l_id_documento)
  {
    String s_Sql_Find = "select count(*) as tot from LAV_PEZZA AS A inner join RIGA_DOCUMENTO AS B ON A.id_rigaDocumento=B.id_rigaDocumento";

    WcString wc = new WcString();
    wc.addWc("B.id_documento=" + l_id_documento);
    wc.addWc("A.id_rigaDocumentoBolla>0");

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return this.getTots(stmt);
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
      return 0;
    }
  }

  /**
   * Row-returning counterpart of getTotPezzeInviateDaFatturareByDocumentoDTESS; on SQLException
   * the connection is dropped and AB_EMPTY_VECTUMERATOR is returned.
   */
  public Vectumerator<LavPezza> findPezzeInviateDaFatturareByDocumento(long l_id_documento)
  {
    String s_Sql_Find = "select A.*   from LAV_PEZZA AS A"
      + " inner join RIGA_DOCUMENTO AS RDDISPO ON A.id_rigaDocumento=RDDISPO.id_rigadocumento "
      + " inner join RIGA_DOCUMENTO AS RDBOLLA ON RDBOLLA.id_rigaDocumento=A.id_rigaDocumentoBolla"
      + " left join RIGA_DOCUMENTO AS RDFT ON RDFT.id_documento=RDBOLLA.id_documentoPadre";

    WcString wc = new WcString();
    wc.addWc("RDDISPO.id_documento=" + l_id_documento);
    wc.addWc("RDFT.id_rigaDocumento is null");

    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return findRows(stmt);
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Row-returning counterpart of getTotPezzeInviateDaFatturareByRigaDocumentoDTESS, with the same
   * optional filter on bolla documents.
   */
  public Vectumerator<LavPezza> findPezzeInviateDaFatturareByRIGADocumento(long l_id_rigaDocumento, HashMap<Long, Documento> hsDdtDaFatturare)
  {
    String s_Sql_Find = "select A.*   from LAV_PEZZA AS A"
      + " inner join RIGA_DOCUMENTO AS RDDISPO ON A.id_rigaDocumento=RDDISPO.id_rigadocumento "
      + " inner join RIGA_DOCUMENTO AS RDBOLLA ON RDBOLLA.id_rigaDocumento=A.id_rigaDocumentoBolla"
      + " left join RIGA_DOCUMENTO AS RDFT ON RDFT.id_documento=RDBOLLA.id_documentoPadre";

    WcString wc = new WcString();
    wc.addWc("RDDISPO.id_rigaDocumento=" + l_id_rigaDocumento);
    wc.addWc("RDFT.id_rigaDocumento is null");

    if (hsDdtDaFatturare != null)
    {
      OrString orBolle = new OrString();
      for (Map.Entry<Long, Documento> me : hsDdtDaFatturare.entrySet())
      {
        orBolle.addOr("RDBOLLA.id_documento=" + me.getValue().getId_documento());
      }

      wc.addWc(orBolle.toString());
    }
    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString());
      return findRows(stmt);
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * An unsaved piece (id 0) reports no error. Otherwise it reports a disposition row whose
   * id_documento is 0, or else a piece client differing from the document's client; only one of
   * the two messages is ever produced.
   */
  public String getError()
  {
    if (this.getId_lavPezza() == 0)
    {
      return "";
    }
    StringBuilder errmsg = new StringBuilder();

    if (this.getRigaDocumento().getId_documento() == 0)
    {
      errmsg.append("Pezza relativa ad un documento cancellato!!!");
    }
    else if (this.getId_clifor() != this.getRigaDocumento().getDocumento().getId_clifor())
    {
      errmsg.append("Cliente pezza diverso da cliente  documento: pezza: " + this.getClifor().getDescrizioneCliente() + " doc: " + this.getRigaDocumento().getDocumento().getId_clifor() + " - " + this.getRigaDocumento().getDocumento().getClifor().getDescrizioneCliente());
    }

    return errmsg.toString();
  }

  /**
   * True exactly when getError returns text, so it runs the same lookups.
   */
  public boolean isError()
  {
    if (this.getError().isEmpty())
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * A piece is invoiced when its bolla row has a positive id_documentoPadre.
   */
  public boolean isFatturata()
  {
    if (this.getRigaDocumentoBolla().getId_documentoPadre() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the number of the bolla row's parent document, or an empty string when the piece is
   * not invoiced.
   */
  public String getDocumentoFatturaNumero()
  {
    if (this.isFatturata())
    {
      return this.getRigaDocumentoBolla().getDocumentoPadre().getNumeroDocumentoCompleto();
    }
    return "";
  }

  public boolean isInviata()
  {
    if (this.getId_rigaDocumentoBolla() > 0)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the number of the document holding the bolla row, or an empty string when the piece is
   * not sent.
   */
  public String getDocumentoBollaNumero()
  {
    if (this.isInviata())
    {
      return this.getRigaDocumentoBolla().getDocumento().getNumeroDocumentoCompleto();
    }
    return "";
  }

  /**
   * Groups the pieces of one disposition row by bolla document. Each result holds the highest
   * bolla row id of its group, the piece count in the count column and the document id, and
   * fillFields copies the count into the bean. The inner join leaves out unsent pieces.
   */
  public Vectumerator<LavPezza> findDdtByRigaDocumento(long l_id_rigaDocumento)
  {
    String s_Sql_Find = "select MAX(A.id_rigaDocumentoBolla) as id_rigaDocumentoBolla,  count(1) as count,  B.id_documento from LAV_PEZZA AS A"
      + " inner join RIGA_DOCUMENTO AS B ON A.id_rigaDocumentoBolla=B.id_rigaDocumento";

    String s_Sql_Order = " GROUP BY B.id_documento;";

    WcString wc = new WcString();
    wc.addWc("A.id_rigaDocumento=" + l_id_rigaDocumento);
    try
    {
      PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
      return findRows(stmt);
    }
    catch (SQLException e)
    {
      this.removeCPConnection();
      this.handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  //</editor-fold>

  private long count;

  /**
   * @return the count
   */
  public long getCount()
  {
    return count;
  }

  /**
   * @param count the count to set
   */
  public void setCount(long count)
  {
    this.count = count;
  }

  /**
   * count starts at 0 whenever initFields runs, so it stays 0 for rows loaded without that column.
   */
  @Override
  protected void initFields()
  {
    super.initFields();
    this.setCount(0);
  }

  @Override
  protected void fillFields(ResultSet rst)
  {
    super.fillFields(rst);
    try
    {
      // Among this class's selects only findDdtByRigaDocumento returns a count column; for the
      // others count keeps the value set by initFields.
      if (this.isColumnInResultSet(rst, "count"))
      {
        this.setCount(rst.getLong("count"));
      }
    }
    catch (SQLException e)
    {
      this.handleDebug(e);
    }
  }
}
