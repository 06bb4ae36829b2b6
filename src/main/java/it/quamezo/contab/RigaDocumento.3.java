package it.quamezo.contab;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.ArticoloFornitore;
import it.quamezo.art.Reparto;
import it.quamezo.db.DbInterface;
import it.quamezo.db.OrString;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Riga Documento
 */
public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface,
    RigaDocumentoInterface {
  private long flgRigaPrelevata;
  private double quantitaPrelevata;
  private double quantitaAssociata;
  private double prezzoPubblicoConIva;
  private Reparto reparto;
  private double importo;
  private long id_reparto;

  /*
   * Aggiunge la quantita indicata sia a quantita sia a quantitaUdm
   */
  public void addQuantita(double l_quantita) {
    DoubleOperator dop = new DoubleOperator(this.getQuantita());
    dop.add(l_quantita);
    this.setQuantita(dop.getResult());
    // quantitaUdm is overwritten with the new total of quantita, not increased on its own, so
    // after this both fields hold the same value.
    this.setQuantitaUdm(dop.getResult());
  }

  /**
   * Genera una stringa per il controllo di una stampante fiscale Siemens
   */
  public String getCashStringSiemens() {
    if (this.getImportoConSconto() != 0) {
      StringBuffer temp = new StringBuffer();
      String sep = "|";
      // The quantity prefix is written only above 1, and the cast truncates, so 2.5 prints as 2.
      if (this.getQuantita() > 1) {
        temp.append("KX" + (int)this.getQuantita() + "* ");
        temp.append(sep);
      }
      String importo = this.getNf2().format(this.getImportoConSconto());
      // Both separators are removed so only digits reach the printer, e.g. a value formatted as
      // 1.234,50 becomes 123450.
      importo = importo.replace(".", "");
      importo = importo.replace(",", "");
      String reparto = this.getReparto().getSigla() +
          this.getReparto().getDescrizione();
      // When both sigla and descrizione are empty a fixed department text is sent instead.
      if (reparto.isEmpty()) {
        reparto = "R9VARIE..";
      }
      if (this.getImportoConSconto() < 0) {
        // prima il segno negativo, poi l'importo senza segno con la descrizione dello sconto
        temp.append("KX- ");
        temp.append(sep);
        String rigaSconto = this.getDescrizioneRiga();
        if (rigaSconto.length() > 11) {
          rigaSconto = rigaSconto.substring(0, 11);
        }

        // importo is negative here, so substring(1) drops its leading minus and the sign goes out
        // in the separate KX- command above; the discount description is cut to 11 characters.
        temp.append("KX" + importo.substring(1) + "GE" + rigaSconto);
      }
      else {
        temp.append("KX" + importo + reparto);
      }

      if (! (this.getNotaRigaDocumento().isEmpty()) ) {
        temp.append(sep);
        temp.append("KXSE" + subString(this.getNotaRigaDocumento(), 24));
      }
      if (this.isDescScontrinoFull()) {
        temp.append(sep);
        if (this.getId_articoloVariante() != 0) {
          temp.append("KXSE" +
                      subString(this.getArticoloVariante().
                                getDescrizioneCompleta(), 24));
        }
        else {
          temp.append("KXSE" +
                      subString(this.getArticolo().getDescrizioneCompleta(),
                                24));
        }

        if (! (this.getSeriale().isEmpty()) ) {
          temp.append(sep);
          temp.append("KXSES/N" + this.getSeriale());

        }
      }

      // Lines with a zero aliquota also print the iva description.
      if (this.getIva().getAliquota() == 0) {
        temp.append(sep);
        temp.append("KXSE" + this.getIva().getDescrizione());
      }
      return temp.toString();

    }
    // A line whose discounted amount is zero sends nothing to the printer.
    return "";
  }

  /**
   * Quantita' * importo con sconto
   */
  public double getTotImportoRigaConSconto() {
    // Rounded half down to 3 decimals, e.g. 1.25 * 3 = 3.750.
    DoubleOperator temp = new DoubleOperator(this.getImportoConSconto());
    temp.multiply(this.getQuantita());
    temp.setScale(3, BigDecimal.ROUND_HALF_DOWN);
    return temp.getResult();
  }

  /**
   * Importo unitario meno l'importo sconto, arrotondato a 2 cifre decimali
   */
  public double getImportoConSconto() {
    // With no discounts the amount comes back as is, without the 2-decimal rounding of the other
    // branch.
    if (this.getSconto() == 0 && this.getPercL1() == 0 &&
        this.getPercL2() == 0 && this.getPercL3() == 0) {
      return this.getImporto();
    }
    else {
      DoubleOperator temp = new DoubleOperator(this.getImporto());
      temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
      temp.subtract(this.getImportoSconto());
      temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
      return temp.getResult();
    }

  }

  /**
   * Come getImponibile con sconto applicato; 0 per iva di tipo "R"
   */
  public double getImponibileRigaConSconto() {
    if (!this.getIva().getFlgTipo().equals("R")) {
      // Only sconto is applied here, not the percL values; a zero or negative sconto leaves
      // imponibile unchanged. Example: imponibile 200, sconto 10 gives (100 - 10) * 200 / 100 =
      // 180.00.
      if (this.getSconto() > 0) {
        DoubleOperator temp = new DoubleOperator( (float) 100);
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.subtract(this.getSconto());
        temp.multiply(this.getImponibile());
        temp.divide( (float) 100);
        temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
      }
      else {
        return this.getImponibile();
      }
    }
    return 0;
  }

  /**
   * Per i documenti fornitore aggiorna il costo dell'articolo presso il fornitore
   * e l'ultimo costo dell'articolo
   */
  protected ResParm aggiornaCostoUltimoFornitore() {
    ResParm rp = new ResParm(true);
    if (this.getId_articolo() == 0 && this.getId_articoloTessuto() == 0) {
      return rp;
    }

    long l_id_clifor = 0;
    if (getDocumento().getTipoDocumento().getFlgClienteFornitore().equals(
        "F")) {
      l_id_clifor = this.getDocumento().getId_clifor();
    }
    // Only lines of supplier ("F") documents with a positive imponibile and a linked article or
    // fabric update the supplier cost; for fabric lines the article's last cost is left alone.
    if (l_id_clifor != 0 && this.getImponibile() > 0 &&
        (this.getId_articolo() > 0 || getId_articoloTessuto()>0) ) {
      ArticoloFornitore af = new ArticoloFornitore(this.getApFull());      
      if (this.getId_articolo() > 0)
        af.findByFornitoreArticolo(l_id_clifor,
          this.getId_articolo(), -1);
      else if (getId_articoloTessuto()>0)
        af.findByArticoloTessutoFornitore(l_id_clifor, getId_articoloTessuto());
      af.setId_articolo(this.getId_articolo());
      af.setId_articoloVariante(this.getId_articoloVariante());
      af.setId_articoloTessuto(this.getId_articoloTessuto());
      af.setId_articoloTessutoColore(this.getId_articoloTessutoColore());
      af.setId_clifor(this.getDocumento().getId_clifor());
      // The previous cost must be copied into costoVecchio before setCosto overwrites it. If no
      // supplier record was found, the setters below fill a new one before saving.
      af.setCostoVecchio(af.getCostoTotale());
      af.setCosto(this.getImponibile());
      af.setDataUltimoPrezzo(this.getDocumento().getDataDocumento());
      rp = af.save();
      if (this.getId_articolo() > 0)
        this.getArticolo().aggiornaUltimoCosto(this.getImponibile(),
            this.getDocumento().getDataDocumento());
      else if (getId_articoloTessuto()>0) {
      }
    }
    return rp;
  }

  /**
   * Descrizione da taglia, variante o articolo
   */
  @Override
  public String getDescrizione() {
    if (this.getId_articoloTaglia() != 0)
      return getArticoloTaglia().getDescrizioneCompleta();
    if (this.getId_articoloVariante() == 0)
      return this.getArticolo().getNome();
    else {
      return this.getArticoloVariante().getNomeV();
    }
  }

  /**
   * Mette nel bean il primo record presente per id_documento e id_articolo
   * @param l_id_documento long
   * @param l_id_articolo long
   */
  public void findFirstByDocumentoArticolo(long l_id_documento,
                                           long l_id_articolo) {
    String s_Sql_Find = "select A.* from " +
        "RIGA_DOCUMENTO AS A ";
    String s_Sql_order = "";
    WcString wc = new WcString();
    wc.addWc("A.id_documento=" + l_id_documento);
    wc.addWc("A.id_articolo=" + l_id_articolo);

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc +
          s_Sql_order);
      this.findFirstRecord(stmt);
    }
    catch (Exception e) {
      handleDebug(e, 0);
    }
  }

  /**
   * Cerca le righe non ancora prelevate dei documenti prelevabili dal tipo
   * del documento indicato, con gli stessi articoli e con data non successiva
   */
  public Vectumerator findRighePrelevabiliByDocumento(Documento
      l_documento,
      int pageNumber,
      int pageRows) {
    String s_Sql_Find = "select A.* from " +
        "RIGA_DOCUMENTO AS A , DOCUMENTO AS B";
    String s_Sql_order = "";
    WcString wc = new WcString();
    // lego documento a riga documento
    wc.addWc("A.id_documento=B.id_documento");

    wc.addWc("B.flgStato =1");
    // solo righe non ancora prelevate
    wc.addWc("A.flgRigaPrelevata !=1");

    // An empty result is returned without querying when the document has no clifor, its type has
    // no DocPrel rows, or it has no lines of its own.
    if (l_documento.getId_clifor() == 0)
      return AB_EMPTY_VECTUMERATOR;

    // filtro per cliente, tranne per i tipi documento "A"
    if (!l_documento.getTipoDocumento().getFlgClienteFornitore().equals("A"))
      wc.addWc("B.id_clifor=" + l_documento.getId_clifor());

    Vectumerator vec = l_documento.getTipoDocumento().findDocPrel(0, 0, 0);
    if (!vec.hasMoreElements())
      return AB_EMPTY_VECTUMERATOR;
    OrString or = new OrString();

    while (vec.hasMoreElements()) {
      DocPrel row = (DocPrel) vec.nextElement();
      or.addOr("B.id_tipoDocumento=" + row.getId_tipoDocumentoPrel());
    }

    wc.addWc(or.toString());
    // cerco tutte le righe con lo stesso articolo o variante
    Vectumerator vec1 = this.findByDocumento(l_documento.getId_documento(), -1, "", 0, 0, 0);
    if (!vec1.hasMoreElements())
      return AB_EMPTY_VECTUMERATOR;
    OrString or1 = new OrString();

    while (vec1.hasMoreElements()) {
      RigaDocumento row = (RigaDocumento) vec1.nextElement();
      // A line with a variant matches other lines on the variant only, not on the article.
      if (row.getId_articoloVariante() == 0) {
        or1.addOr("A.id_articolo=" + row.getId_articolo());
      }
      else {
        or1.addOr("A.id_articoloVariante=" + row.getId_articoloVariante());
      }
    }
    wc.addWc(or1.toString());
    // limitato ai documenti con data non successiva a questo
    wc.addWc(" B.dataDocumento <= ? ");
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc +
          s_Sql_order);
      stmt.setDate(1, l_documento.getDataDocumento());
      Vectumerator vect = this.findRows(stmt, pageNumber, pageRows);
      return vect;
    }
    catch (Exception e) {
      this.handleDebug(e, 0);

    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Genera una stringa per la stampante in modalita' non fiscale
   */
  public String getCashStringNonFiscale() {

    StringBuffer temp = new StringBuffer();
    String sep = "|";
    temp.append("KXCB");
    if (this.getQuantita() > 1) {
      temp.append( (int) this.getQuantita() + "* ");
    }
    if (this.getId_articoloVariante() != 0) {
      temp.append( subString(this.getArticoloVariante().getDescrizioneCompleta(),
                            24));
    }
    else {
      if (this.getId_articolo() != 0) {
        temp.append( subString(this.getArticolo().getDescrizioneCompleta(),
                              24));
      }
      else {
        temp.append( subString(this.getDescrizioneRiga(), 24));
      }

    }
    if (! (this.getNotaRigaDocumento().isEmpty()) ) {
      temp.append(sep);
      temp.append("KXSE" + subString(this.getNotaRigaDocumento(), 24));
    }
    // separatore finale
    temp.append(sep);
    return temp.toString();
  }

  /**
   * Somma degli stacchi delle righe del documento
   * @return long
   */
  public long getTotalePezzeStacchiByDocumento(long l_id_documento) {
    String s_Sql_Find = "select sum(A.stacchi) as _sum from " +
        "RIGA_DOCUMENTO AS A";
    WcString wc = new WcString();
    // Id 0 returns 0 without a query; the sum is truncated to a whole number.
    if (l_id_documento == 0) {
      return 0;
    }
    wc.addWc("A.id_documento=" + l_id_documento);
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      return (long) this.getSum(stmt);
    }
    catch (Exception e) {
      this.handleDebug(e, 0);
    }
    return 0;
  }

  /**
   * Quantita' in prenotazione gia' arrivata
   * @param l_id_articolo long
   * @param l_id_articoloVariante long
   * @return double
   */
  public double getQtaPrenotazioneAssegnata(long l_id_articolo,
                                            long l_id_articoloVariante) {
    String s_Sql_Find =
        "select sum(A.quantita) as _sum  from " +
        "RIGA_DOCUMENTO AS A" +
        ", DOCUMENTO AS B";
    WcString wc = new WcString();

    wc.addWc("A.id_documento=B.id_documento");
    wc.addWc("A.flgPrenotazioneArrivata =1");

    // A zero id adds no filter, so with both ids zero the sum covers every article.
    if (l_id_articolo != 0)
      wc.addWc("A.id_articolo =" + l_id_articolo);
    if (l_id_articoloVariante != 0)
      wc.addWc("A.id_articoloVariante =" + l_id_articoloVariante);

    wc.addWc("B.flgStatoPrenotazione<=20");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      return this.getSum(stmt);
    }
    catch (Exception e) {
      this.handleDebug(e, 0);
    }
    return 0;
  }

  public void setQuantitaPrelevata(double quantitaPrelevata) {
    this.quantitaPrelevata = quantitaPrelevata;
  }

  public double getQuantitaRimanente() {
    DoubleOperator dop = new DoubleOperator(this.getQuantita());
    dop.subtract(this.getQuantitaPrelevata());
    return dop.getResult();
  }

  /**
   * Static synchronized, so adds and deletes from every instance are serialized on the class, not
   * on one line.
   */
  private static synchronized ResParm addRigaDocumentoP(RigaDocumento rd,
      RigaDocumentoP row) {
    RigaDocumentoP bean = new RigaDocumentoP(rd.getApFull());
    RigaDocumentoPKey theKey = new RigaDocumentoPKey(row.getId_rigaDocumento(),
        row.getId_rigaDocumentoPrelevata());
    bean.findByKey(theKey);
    // The row takes the DB state of the record already stored under the same key, so save acts on
    // that record when it exists instead of adding a second one.
    row.setDBState(bean.getDBState());
    ResParm rp = row.save();
    return rp;
  }

  public ResParm addRigaDocumentoP(RigaDocumentoP row) {
    return addRigaDocumentoP(this, row);
  }

  public ResParm delRigaDocumentoP(RigaDocumentoP row) {
    return delRigaDocumentoP(this, row);
  }

  public ResParm addRigaDocumentoPM(RigaDocumentoPM row) {
    return addRigaDocumentoPM(this, row);
  }

  public ResParm delRigaDocumentoPM(RigaDocumentoPM row) {
    return delRigaDocumentoPM(this, row);
  }

  /**
   * somma tutti i prelevamenti su id_rigaDocumento
   * aggiorna il flag di riga conclusa
   */
  public void aggiornaQuantitaPrelevata() {
    RigaDocumentoP rdp = new RigaDocumentoP(this.getApFull());
    this.setQuantitaPrelevata(rdp.getQuantitaPrelevatoByRigaDocumentoPrelevata(
        this.getId_rigaDocumento()));
    // The flag is only ever set to 1 here, never reset. Both quantities must be positive, so a
    // line with zero quantity is never marked as fully picked.
    if (this.getQuantitaPrelevata() >= this.getQuantita() &&
        this.getQuantitaPrelevata()>0 && this.getQuantita()>0
        )
      this.setFlgRigaPrelevata(1);
    // salvataggio diretto
    this.superSave();

  }

  private static synchronized ResParm delRigaDocumentoP(RigaDocumento rd,
      RigaDocumentoP row) {
    RigaDocumentoP bean = new RigaDocumentoP(rd.getApFull());
    RigaDocumentoPKey theKey = new RigaDocumentoPKey(row.getId_rigaDocumento(),
        row.getId_rigaDocumentoPrelevata());
    bean.findByKey(theKey);
    ResParm rp = bean.delete();
    return rp;
  }

  /**
   * E' la somma delle quantita' prelevate associate a questa riga Documento
   */
  public double getQuantitaAssociata() {

    return quantitaAssociata;
  }

  public void setQuantitaAssociata(double quantitaAssociata) {
    this.quantitaAssociata = quantitaAssociata;
  }

  /**
   * somma le quantita' prelevate di RIGA_DOCUMENTO_P su id_rigaDocumento
   * e salva la riga
   */
  public void aggiornaQuantitaAssociata() {
    String s_Sql_Find = "select sum(A.quantitaPrelevata) as _sum from " +
        "RIGA_DOCUMENTO_P AS A";
    WcString wc = new WcString();
    wc.addWc("A.id_rigaDocumento=" + this.getId_rigaDocumento());
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      // The total is saved through superSave, the parent save.
      this.setQuantitaAssociata(this.getSum(stmt));
      this.superSave();
    }
    catch (Exception e) {
      this.handleDebug(e, 0);
    }
  }

  public long getFlgRigaPrelevata() {
    return flgRigaPrelevata;
  }

  public void setFlgRigaPrelevata(long flgRigaPrelevata) {
    this.flgRigaPrelevata = flgRigaPrelevata;
  }

  public boolean isAllRighePrelevateByDocumento(long l_id_documento) {
    String s_Sql_Find = "select A.*  from " +
        "RIGA_DOCUMENTO AS A";
    WcString wc = new WcString();
    wc.addWc("A.id_documento=" + l_id_documento);
    // Lines linked to a movement are ignored. One unpicked line is enough to answer false, so a
    // single row is fetched; a query error also yields false.
    wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
    wc.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata=0)");
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      Vectumerator vec = this.findRows(stmt, 1, 1);
      if (! (vec.hasMoreElements()) )
        return true;
    }
    catch (Exception e) {
      handleDebug(e, 0);

    }
    return false;

  }

  public double getPrezzoPubblicoConIva() {
    return prezzoPubblicoConIva;
  }

  /**
   * @param prezzoPubblicoConIva double
   */
  public void setPrezzoPubblicoConIva(double prezzoPubblicoConIva) {
    this.prezzoPubblicoConIva = prezzoPubblicoConIva;
  }

  /**
   * Imponibile piu' iva, arrotondato a 2 cifre decimali
   * @return double
   */
  public double getImportoCalc() {
    // Example: imponibile 100 with aliquota 22 gives 100 * 22 / 100 + 100 = 122.00. Without an iva
    // id the imponibile is returned unrounded.
    if (this.getId_iva() != 0) {
      DoubleOperator ppi = new DoubleOperator(this.getImponibile());
      ppi.setScale(4, BigDecimal.ROUND_HALF_DOWN);
      ppi.multiply(getIva().getAliquota());
      ppi.divide( (float) 100);
      ppi.add(this.getImponibile());
      ppi.setScale(2, BigDecimal.ROUND_HALF_DOWN);
      return ppi.getResult();
    }
    return this.getImponibile();
  }

  /**
   * Se non impostato usa il reparto del tipo dell'articolo
   */
  public long getId_reparto() {
    // The fallback from the article's tipo is computed on each call and never stored in
    // id_reparto.
    if (id_reparto == 0 && getId_articolo() != 0) {
      return getArticolo().getTipo().getId_reparto();
    }
    return id_reparto;
  }

  public Reparto getReparto() {
    reparto = (Reparto) getSecondaryObject(reparto, Reparto.class,
                                           getId_reparto());
    return reparto;
  }

  public void setId_reparto(long id_reparto) {
    this.id_reparto = id_reparto;
    // The cached Reparto belongs to the old id, so it is dropped.
    this.setReparto(null);
  }

  public void setReparto(Reparto reparto) {
    this.reparto = reparto;
  }

  /**
   * Importo negativo per articoli negativi o resi
   */
  public double getImporto() {
    // Without an article the stored sign is kept; otherwise the sign is forced, e.g. a stored 5 on
    // a return gives -5, a stored -5 on a normal article gives 5.
    if (getId_articolo()==0)
      return importo;  
    if (this.getArticolo().getFlgNegativo()==1 || getFlgReso()==1)
      return -Math.abs(importo);
    else
      return Math.abs(importo);
  }

  public void setImporto(double importo) {
    this.importo = importo;
  }

  /**
   * Righe prelevate la cui quantita' prelevata differisce da nr
   * @return Vectumerator
   */
  public Vectumerator findRigheDocumentoPrelevateDaStornare() {
    Vectumerator vec = AB_EMPTY_VECTUMERATOR;
    String s_Sql_Find =
        "select * from riga_documento where flgRigaPrelevata=1 and quantitaPrelevata!=nr";
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find);
      vec = this.findRows(stmt);
    }
    catch (SQLException e) {
      this.handleDebug(e);
    }
    return vec;
  }

  /**
   * Aggiorna il costo ultimo fornitore
   * @return ResParm
   */
  public ResParm savexAggiornaCostoUltimoFornitore() {
    // Locks this line so two cost updates from the same instance do not overlap.
    synchronized (this) {
      ResParm rp =  aggiornaCostoUltimoFornitore();
      return rp;
    }

  }

  /**
   * ricerca vendite giornaliere
   * @param CR       DocumentoCR
   * @param l_id_docCassa long
   * @return Vectumerator
   */
  public Vectumerator findVenditeGiornaliere(DocumentoCR CR,
                                             long l_id_docCassa) {
    String s_Sql_Find = "select A.* from " +
        "RIGA_DOCUMENTO AS A " +
        "left join " + "ARTICOLO AS C on " +
        "A.id_articolo=C.id_articolo " +
        "left join " + "TIPO AS D on " +
        "C.id_tipo=D.id_tipo " +
        "left join  " + "REPARTO AS E on " +
        "A.id_reparto=E.id_reparto " +
        ", " + "DOCUMENTO AS B ";
    String s_Sql_Order =
        " order by B.dataDocumento, E.descrizione, D.descrizione, " +
        "A.descrizioneRiga, A.notaBarcode ";
    WcString wc = new WcString();
    wc.addWc("A.id_documento=B.id_documento");
    wc.addWc("B.id_tipoDocumento= " + l_id_docCassa);
    if (CR.getId_tipo() > 0)
      wc.addWc("(C.id_tipo=" + CR.getId_tipo() + " or D.indici like'%:" +
               CR.getId_tipo() +
               ":%')");

    // The two placeholders are bound in order, from-date then to-date; both ends are inclusive.
    wc.addWc("B.dataDocumento>=?")
        ;
    wc.addWc("B.dataDocumento<=?")
        ;
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find +
          wc.toString() +
          s_Sql_Order);
      int dataCount = 1;
      stmt.setDate(dataCount, CR.getDataDocumentoDa());
      dataCount++;
      stmt.setDate(dataCount, CR.getDataDocumentoA());
      return this.findRows(stmt);
    }
    catch (SQLException e) {
      this.handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Cancella i prelievi collegati e poi la riga documento
   * @return ResParm
   */
  public ResParm deleteNOMAG() {
    synchronized (this) {
      try {
        // cancella ogni prelievo della riga
        Vectumerator vec = new RigaDocumentoP(getApFull()).findByRigaDocumento(getId_rigaDocumento(), 0,0);
        while (vec.hasMoreElements()) {
          DbInterface row = (DbInterface) vec.nextElement();
          row.delete();
        }
        ResParm rp = super.delete();
        return rp;
      }
      catch (Exception ex) {
        return new ResParm(false, ex.getMessage());
      }
    }
  }

  /**
   * Salvataggio secco
   * @return ResParm
   */
  public ResParm superSave() {
    return super.save();
  }

  /**
   * Descrive il movimento di magazzino come partenza-->arrivo
   * (invertito per i resi)
   * @return String
   */
  public String getDescrizioneMovimentoMagazzino() {
    String temp;
    // For returns the direction is reversed, arrival first.
    if (this.getFlgReso()==1)
      temp = this.getMagFisicoArrivo().getDescrizione() + "-->" + this.getMagFisicoPartenza().getDescrizione();
    else
      temp = this.getMagFisicoPartenza().getDescrizione() + "-->" + this.getMagFisicoArrivo().getDescrizione();
    // Both warehouse descriptions empty leave only the arrow, which is returned as an empty
    // string.
    if (temp.equals( "-->") )
      return "";
    else
      return temp;
  }

  /**
   * Quantita' complessiva ancora da evadere dell'articolo
   * @param l_id_articolo long
   * @return double
   */
  public double getQuantitaImpegnataByArticolo(long l_id_articolo) {
    RigaDocumentoCR CR = new RigaDocumentoCR(this.getApFull());
    RigaDocumento bean = new RigaDocumento( this.getApFull() )    ;
    CR.setFlgTipologia(4);
    CR.setFlgRigaPrelevata(0);
    CR.setFlgStatoPrenotazione(200);
    CR.setId_articolo(l_id_articolo);
    CR.setFlgTipoRicerca(0);
    // Each matching line adds only what is still open, quantita minus quantitaPrelevata.
    Vectumerator vec = bean.findByCR(CR, 0,0);
    DoubleOperator dop = new DoubleOperator();
    while (vec.hasMoreElements()) {
      RigaDocumento row = (RigaDocumento) vec.nextElement();
      dop.add(row.getQuantita());
      dop.subtract(row.getQuantitaPrelevata());
    }
    return dop.getResult();
  }

  /**
   * Quantita' nel magazzino ordinato di quel filato di quel colore con quel seriale
   * @param l_id_articoloFilatoColore long
   * @param l_id_articoloFilato long
   * @param l_id_coloreFilato long
   * @param l_seriale String
   * @return double
   */
  public double getQuantitaImpegnataFilatoByArticoloFilatoColoreSeriale(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale) {
    MagFisico mf = new MagFisico(getApFull());            // magazzino ordinato
    mf.findMagazzinoOrdinato();
    RigaDocumento rd = new RigaDocumento(getApFull());    // riga su cui appoggiare valori
    // rd is only a carrier: the lookup leaves the result in its quantita.
    rd.findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore,l_id_articoloFilato,l_id_coloreFilato,l_seriale,mf.getId_magFisico(),0,0,"C");
    return rd.getQuantita();
  }

  /**
   * Quantita' nel magazzino ordinato di quel tessuto di quel colore con quel seriale
   * @param l_id_articoloTessutoColore long
   * @param l_id_articoloTessuto long
   * @param l_id_coloreTessuto long
   * @param l_seriale String
   * @return double
   */
  public double getQuantitaImpegnataTessutoByArticoloTessutoColoreSeriale(long l_id_articoloTessutoColore, long l_id_articoloTessuto, long l_id_coloreTessuto, String l_seriale) {
    MagFisico mf = new MagFisico(getApFull());            // magazzino ordinato
    mf.findMagazzinoOrdinato();
    RigaDocumento rd = new RigaDocumento(getApFull());    // riga su cui appoggiare valori
    // As above, the result is read back from rd's quantita.
    rd.findMagTessutoDisponibilita(l_id_articoloTessuto, l_id_articoloTessutoColore, l_seriale,mf.getId_magFisico(),  0,-1,0, "C", DATA_NULL);
    return rd.getQuantita();
  }

}
