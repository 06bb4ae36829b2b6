/*
 * Holds search criteria for document rows on top of CRAdapter: ids, text fragments, date ranges
 * and numeric flags that a search reads back through the getters. Most related entities pair an id
 * field with an object field. The id setter clears the object, and the object getter passes the
 * current object, its class and the id to getSecondaryObject. String getters trim their value and
 * turn null into "" or AB_EMPTY_STRING, so callers need no null checks. Several flags start at -1
 * or -2 rather than 0, and state labels are delegated to DocumentoCR and Documento.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Marca;
import it.quamezo.art.Taglia;
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

/**
 * Criteri di ricerca delle righe documento.
 */
public class RigaDocumentoCR
        extends CRAdapter {

  /**
   * The two values occupy separate bits, 0x2 and 0x1, and flgRicercaMag below starts at
   * RICERCA_SOLO_RIGHE_DOC.
   */
  public static long RICERCA_SOLO_MAGAZZINO = 0x2;
  public static long RICERCA_SOLO_RIGHE_DOC = 0x1;

  private long id_rigaDocumento;
  private long id_documento;
  private long id_articolo;
  /**
   * Id fields default to 0; getDescrizioneCompletaArticolo treats a 0 here as no variant and falls
   * back to the Articolo.
   */
  private long id_articoloVariante;
  private long id_iva;
  private long id_magFisico;
  private long id_taglia;
  private String descrizioneCodiceRiga;
  private double imponibile;
  /**
   * Starts equal to TIPO_RICERCA_COMPATTA (1), not TIPO_RICERCA_NORMALE (0), so the normal mode
   * has to be set explicitly.
   */
  private long flgTipoRicerca = 1;
  private String quantita;
  private String codiceCartellinoIniziale;
  private String noteRiga;
  /**
   * These object fields are each paired with an id field. Each stays null until its getter stores
   * what getSecondaryObject returns, and the matching id setter resets it to null.
   */
  private Documento documento;
  private Articolo articolo;
  private ArticoloVariante articoloVariante;
  private Iva iva;
  private MagFisico magFisico;
  private Taglia taglia;
  private Date dataDocumentoA;
  private Date dataDocumentoDa;
  /**
   * Starts at 1; its label comes from getStato, which defers to DocumentoCR.getStato.
   */
  private long flgStato = 1;
  private long id_clifor;

  private long id_esercizio;
  private long id_tipoDocumento;
  private long progDocumento;
  private Clifor clifor;
  private String seriale;
  private long flgUdm;
  /**
   * This field and flgRigaPrelevata start at -1 rather than 0, so an untouched object differs from
   * one where 0 was set on purpose.
   */
  private long flgStatoPrenotazione = -1;
  private long flgRigaPrelevata = -1;
  private String testoMessaggio;
  private long flgTipoMovimento = 0;
  private String fileName;
  private long id_tipo;
  private Tipo tipo;
  private java.sql.Date dataRiferimentoDa;
  private java.sql.Date dataRiferimentoA;
  private boolean flgRicercaNonOrdinati = false;

  private long flgArticoliConQuantita;

  private long flgTipologia;
  private long id_marca;
  private Marca marca;
  /**
   * Defaults to RICERCA_SOLO_RIGHE_DOC (0x1); RICERCA_SOLO_MAGAZZINO (0x2) is the other bit
   * defined above.
   */
  private long flgRicercaMag = RICERCA_SOLO_RIGHE_DOC;
  /**
   * Starts at -1, not 0, so an explicit 0 stays distinguishable from the default.
   */
  private long flgInMagazzino = -1;
  private long flgTipoMagazzino;

  private long id_articoloFilato;
  private long id_articoloTaglia;
  private double percL1;
  private double percL2;
  private double percL3;
  private String riferimento;
  /**
   * Both processing-state flags start at -2. The label methods below read only
   * flgStatoLavorazioneRiga, never flgStatoLavorazione.
   */
  private long flgStatoLavorazioneRiga = -2;
  private long flgStatoLavorazione = -2;

  private String descrizioneRiga;

  private long id_tipologiaDocumento;
  private long id_tipoStampaDocumento;

  private TipologiaDocumento tipologiaDocumento;
  private TipoStampaDocumento tipoStampaDocumento;

  private long flgNoSeriale;

  /** 0 come prima 1 = solo codicriga compilato. */
  private long flgCodiceRiga = 0;

  /**
   * Starts at -1 like the other tri-state flags, keeping 0 and 1 as values a caller sets on
   * purpose.
   */
  private long flgDaCancellare = -1;

  public static final long IN_MAGAZZINO = 0x1;
  /**
   * 0x3 is the bitwise OR of IN_MAGAZZINO (0x1) and MAGAZZINO_NEGATIVO (0x2), so a mask test for
   * either bit matches it.
   */
  public static final long IN_MAGAZZINO_O_NEGATIVO = 0x3;

  public static final long MAGAZZINO_NEGATIVO = 0x2;
  public static final long TIPO_RICERCA_NORMALE = 0x0;
  public static final long TIPO_RICERCA_COMPATTA = 0x1;

  public static final long ORDER_BY_DATA_DOC_ASC = 0x5;
  public static final long ORDER_BY_TIPO_ARTICOLO = 0x9;
  public static final long ORDER_BY_RIFERIMENTO_DOC = 0xa;


  /**
   * Hands the application parameters to CRAdapter; the no-argument constructor below leaves that
   * to CRAdapter's own default constructor.
   */
  public RigaDocumentoCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public RigaDocumentoCR() {
    super();
  }

  public void setId_rigaDocumento(long newId_rigaDocumento) {
    id_rigaDocumento = newId_rigaDocumento;
  }


  /**
   * Clearing documento makes the next getDocumento call pass null together with the new id,
   * instead of the object tied to the previous id; the other id setters that call a set...(null)
   * follow the same rule.
   */
  public void setId_documento(long newId_documento) {
    id_documento = newId_documento;
    setDocumento(null);
  }

  public void setId_articolo(long newId_articolo) {
    id_articolo = newId_articolo;
    setArticolo(null);
  }

  public void setId_articoloVariante(long newId_articoloVariante) {
    id_articoloVariante = newId_articoloVariante;
    setArticoloVariante(null);
  }

  public void setId_iva(long newId_iva) {
    id_iva = newId_iva;
    setIva(null);
  }

  public void setId_magFisico(long newId_magFisico) {
    id_magFisico = newId_magFisico;
    setMagFisico(null);
  }

  public void setId_taglia(long newId_taglia) {
    id_taglia = newId_taglia;
    setTaglia(null);
  }

  /**
   * Stored as given; trimming happens only in getSeriale.
   */
  public void setSeriale(String newSeriale) {
    seriale = newSeriale;
  }

  public void setImponibile(double newImponibile) {
    imponibile = newImponibile;
  }

  public void setFlgUdm(long newFlgUdm) {
    flgUdm = newFlgUdm;
  }

  public void setQuantita(String newQuantita) {
    quantita = newQuantita;
  }

  public void setDescrizioneRiga(String newDescrizioneRiga) {
    descrizioneRiga = newDescrizioneRiga;
  }

  public void setNoteRiga(String newNoteRiga) {
    noteRiga = newNoteRiga;
  }

  public long getId_rigaDocumento() {
    return id_rigaDocumento;
  }



  public long getId_documento() {
    return id_documento;
  }

  public long getId_articolo() {
    return id_articolo;
  }

  public long getId_articoloVariante() {
    return id_articoloVariante;
  }

  public long getId_iva() {
    return id_iva;
  }

  public long getId_magFisico() {
    return id_magFisico;
  }

  public long getId_taglia() {
    return id_taglia;
  }

  public String getSeriale() {
    // Null yields "", otherwise the trimmed text, so " AB12 " comes back as "AB12".
    return (seriale == null ? "" : seriale.trim());
  }

  public double getImponibile() {
    return imponibile;
  }

  public long getFlgUdm() {
    return flgUdm;
  }

  public String getQuantita() {
    return (quantita == null ? "" : quantita.trim());
  }

  public String getDescrizioneRiga() {
    return (descrizioneRiga == null ? "" : descrizioneRiga.trim());
  }

  public String getNoteRiga() {
    return (noteRiga == null ? "" : noteRiga.trim());
  }

  public void setDocumento(Documento newDocumento) {
    documento = newDocumento;
  }

  public Documento getDocumento() {
    // getSecondaryObject receives the current field, the class and getId_documento(), and its
    // result is written back to documento, so the next call passes that object in again.
    documento = (Documento) getSecondaryObject(documento, Documento.class,
                                               getId_documento());
    return documento;
  }

  public void setArticolo(Articolo newArticolo) {
    articolo = newArticolo;
  }

  public Articolo getArticolo() {
    articolo = (Articolo) getSecondaryObject(articolo, Articolo.class,
                                             getId_articolo());
    return articolo;
  }

  public void setArticoloVariante(ArticoloVariante newArticoloVariante) {
    articoloVariante = newArticoloVariante;
  }

  public ArticoloVariante getArticoloVariante() {
    articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante,
        ArticoloVariante.class, getId_articoloVariante());
    return articoloVariante;
  }

  public void setIva(Iva newIva) {
    iva = newIva;
  }

  public Iva getIva() {
    // Same pattern as getDocumento, keyed on id_iva; setId_iva clears the field first.
    iva = (Iva) getSecondaryObject(iva, Iva.class, getId_iva());
    return iva;
  }

  public void setMagFisico(MagFisico newMagFisico) {
    magFisico = newMagFisico;
  }

  public MagFisico getMagFisico() {
    magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class,
                                               getId_magFisico());
    return magFisico;
  }

  public void setTaglia(Taglia newTaglia) {
    taglia = newTaglia;
  }

  public Taglia getTaglia() {
    taglia = (Taglia) getSecondaryObject(taglia, Taglia.class, getId_taglia());
    return taglia;
  }

  public Date getDataDocumentoDa() {
    return dataDocumentoDa;
  }

  public void setDataDocumentoDa(Date dataDocumentoDa) {
    this.dataDocumentoDa = dataDocumentoDa;
  }

  public Date getDataDocumentoA() {
    return dataDocumentoA;
  }

  public void setDataDocumentoA(Date dataDocumentoA) {
    this.dataDocumentoA = dataDocumentoA;
  }

  public long getFlgStato() {
    return flgStato;
  }

  public void setFlgStato(long flgStato) {
    this.flgStato = flgStato;
  }

  public long getId_clifor() {
    return id_clifor;
  }

  public void setId_clifor(long id_clifor) {
    this.id_clifor = id_clifor;
    // Drops the Clifor tied to the previous id so getClifor works from the new id_clifor.
    setClifor(null);
  }

  public long getId_esercizio() {
    return id_esercizio;
  }

  public void setId_esercizio(long id_esercizio) {
    this.id_esercizio = id_esercizio;
  }

  public long getId_tipoDocumento() {
    return id_tipoDocumento;
  }

  public void setId_tipoDocumento(long id_tipoDocumento) {
    this.id_tipoDocumento = id_tipoDocumento;
  }

  public long getProgDocumento() {
    return progDocumento;
  }

  public void setProgDocumento(long progDocumento) {
    this.progDocumento = progDocumento;
  }



  public Clifor getClifor() {
    clifor = (Clifor) this.getSecondaryObject(clifor, Clifor.class,
                                              getId_clifor());
    return clifor;
  }

  public void setClifor(Clifor clifor) {
    this.clifor = clifor;
  }

  public String getDescrizioneCompletaArticolo() {
    // The variant wins whenever its id is non-zero: with id_articoloVariante 0 and id_articolo 42,
    // the description comes from the Articolo resolved for 42. If the chosen getter returns null,
    // the call throws NullPointerException.
    if (this.getId_articoloVariante() != 0) {
      return this.getArticoloVariante().getDescrizioneCompleta();
    }
    else {
      return this.getArticolo().getDescrizioneCompleta();
    }
  }

  public static final String getStato(long l_flgStato) {
    // Static so a label can be produced from a bare flag value without a criteria instance; the
    // mapping lives in DocumentoCR.
    return DocumentoCR.getStato(l_flgStato);
  }

  public long getFlgTipoRicerca() {
    return flgTipoRicerca;
  }

  public void setFlgTipoRicerca(long flgTipoRicerca) {
    this.flgTipoRicerca = flgTipoRicerca;
  }

  public long getFlgStatoPrenotazione() {
    return flgStatoPrenotazione;
  }

  public void setFlgStatoPrenotazione(long flgStatoPrenotazione) {
    this.flgStatoPrenotazione = flgStatoPrenotazione;
  }

  public long getFlgRigaPrelevata() {
    return flgRigaPrelevata;
  }

  public void setFlgRigaPrelevata(long flgRigaPrelevata) {
    this.flgRigaPrelevata = flgRigaPrelevata;
  }

  public String getTestoMessaggio() {
    // Unlike getSeriale this falls back to the inherited AB_EMPTY_STRING constant instead of a
    // literal.
    return (testoMessaggio == null ? AB_EMPTY_STRING : testoMessaggio.trim());
  }

  /**
   * setTestoMessaggio
   *
   * @param messaggioSms String
   */
  public void setTestoMessaggio(String messaggioSms) {
    this.testoMessaggio = messaggioSms;
  }

  /**
   * getFlgTipoMovimento
   *
   * @return long
   */
  public long getFlgTipoMovimento() {
    return flgTipoMovimento;
  }

  /**
   * setFlgTipoMovimento
   *
   * @param flgTipoMovimento long
   */
  public void setFlgTipoMovimento(long flgTipoMovimento) {
    this.flgTipoMovimento = flgTipoMovimento;
  }

  /**
   * getFileName
   *
   * @return String
   */
  @Override
  public String getFileName() {
    // Overrides the CRAdapter accessor with this class's own fileName field; null yields
    // AB_EMPTY_STRING, anything else is trimmed.
    return (fileName == null) ? AB_EMPTY_STRING : fileName.trim();
  }

  /**
   * setFileName
   *
   * @param fileName String
   */
  @Override
  public void setFileName(String fileName) {
    // Writes only this class's field, not the one behind CRAdapter's implementation; the raw value
    // is kept and trimmed on read.
    this.fileName = fileName;
  }

  public long getId_tipo() {
    return id_tipo;
  }

  public void setId_tipo(long id_tipo) {
    this.id_tipo = id_tipo;
    // Clears the cached Tipo so getTipo resolves against the new id_tipo.
    setTipo(null);
  }

  public Tipo getTipo() {
    tipo = (Tipo) getSecondaryObject(tipo, Tipo.class, getId_tipo());
    return tipo;
  }

  public void setTipo(Tipo tipo) {
    this.tipo = tipo;
  }

  public java.sql.Date getDataRiferimentoDa() {
    return dataRiferimentoDa;
  }

  public void setDataRiferimentoDa(java.sql.Date newDataRiferimentoDa) {
    this.dataRiferimentoDa = newDataRiferimentoDa;
  }

  public java.sql.Date getDataRiferimentoA() {
    return dataRiferimentoA;
  }

  public void setDataRiferimentoA(java.sql.Date newDataRiferimentoA) {
    this.dataRiferimentoA = newDataRiferimentoA;
  }

  public boolean getFlgRicercaNonOrdinati() {
    return this.flgRicercaNonOrdinati;
  }

  public void setFlgRicercaNonOrdinati(boolean flgRicercaNonOrdinati) {
    this.flgRicercaNonOrdinati = flgRicercaNonOrdinati;
  }

  public long getFlgArticoliConQuantita() {
    return this.flgArticoliConQuantita;
  }

  public void setFlgArticoliConQuantita(long flgArticoliConQuantita) {
    this.flgArticoliConQuantita = flgArticoliConQuantita;
  }

  public long getFlgNoSeriale() {
    return flgNoSeriale;
  }

  public void setFlgNoSeriale(long flgNoSeriale) {
    this.flgNoSeriale = flgNoSeriale;
  }

  public long getId_marca() {
    return id_marca;
  }

  public Marca getMarca() {
    // The id is boxed into a Long before the call, and the result is returned directly. The marca
    // field keeps only what setMarca stored, which setId_marca resets to null.
    return (Marca) getSecondaryObject(marca, Marca.class, new Long(getId_marca()));
  }

  public void setId_marca(long newId_marca) {
    id_marca = newId_marca;
    // Resetting marca keeps an object set earlier by setMarca from being passed alongside a
    // different id.
    setMarca(null);
  }

  public void setMarca(Marca newMarca) {
    marca = newMarca;
  }

  /**
   * getFlgRicercaMag
   *
   * @return long
   */
  public long getFlgRicercaMag() {
    return flgRicercaMag;
  }

  /**
   * setFlgRicercaMag
   *
   * @param flgRicercaMag long
   */
  public void setFlgRicercaMag(long flgRicercaMag) {
    this.flgRicercaMag = flgRicercaMag;
  }

  /**
   * getFlgInMagazzino
   *
   * @return long
   */
  public long getFlgInMagazzino() {
    return flgInMagazzino;
  }

  /**
   * setFlgInMagazzino
   *
   * @param flgInMagazzino long
   */
  public void setFlgInMagazzino(long flgInMagazzino) {
    this.flgInMagazzino = flgInMagazzino;
  }

  /**
   * getFlgTipoMagazzino
   *
   * @return long
   */
  public long getFlgTipoMagazzino() {
    return flgTipoMagazzino;
  }

  /**
   * setFlgTipoMagazzino
   *
   * @param flgTipoMagazzino long
   */
  public void setFlgTipoMagazzino(long flgTipoMagazzino) {
    this.flgTipoMagazzino = flgTipoMagazzino;
  }

  public long getId_articoloFilato() {
    return id_articoloFilato;
  }

  public void setId_articoloFilato(long id_articoloFilato) {
    this.id_articoloFilato = id_articoloFilato;
  }

  public long getId_articoloTaglia() {
    return id_articoloTaglia;
  }

  public void setId_articoloTaglia(long id_articoloTaglia) {
    this.id_articoloTaglia = id_articoloTaglia;
  }

  public double getPercL1() {
    return percL1;
  }

  public double getPercL2() {
    return percL2;
  }

  public double getPercL3() {
    return percL3;
  }

  public void setPercL1(double percL1) {
    this.percL1 = percL1;
  }

  public void setPercL2(double percL2) {
    this.percL2 = percL2;
  }

  public void setPercL3(double percL3) {
    this.percL3 = percL3;
  }

  public String getRiferimento() {
    return (riferimento == null) ? AB_EMPTY_STRING : riferimento.trim();
  }

  public void setRiferimento(String riferimento) {
    this.riferimento = riferimento;
  }

  public String getDescrizioneCodiceRiga() {
    return (descrizioneCodiceRiga == null) ? AB_EMPTY_STRING :
        descrizioneCodiceRiga.trim();
  }

  public void setDescrizioneCodiceRiga(String descrizioneCodiceRiga) {
    this.descrizioneCodiceRiga = descrizioneCodiceRiga;
  }

  public long getFlgStatoLavorazioneRiga() {
    return flgStatoLavorazioneRiga;
  }

  public void setFlgStatoLavorazioneRiga(long flgStatoLavorazione) {
    // Writes flgStatoLavorazioneRiga, the field every label method below reads, even though the
    // parameter is named flgStatoLavorazione.
    this.flgStatoLavorazioneRiga = flgStatoLavorazione;
  }

  public static final String getStatoLavorazione(long l_flgStatoLavorazione) {
    // Static counterpart for a bare flag value; the label mapping is
    // Documento.getStatoLavorazione.
    return Documento.getStatoLavorazione(l_flgStatoLavorazione);
  }

  public String getStatoLavorazione() {
    // Reads the row flag, so it returns the same text as getStatoLavorazioneRiga(); with the
    // default of -2, whatever Documento maps -2 to is returned.
    return Documento.getStatoLavorazione(this.getFlgStatoLavorazioneRiga());
  }

  public String getCodiceCartellinoIniziale() {
    return (codiceCartellinoIniziale == null) ? AB_EMPTY_STRING :
        codiceCartellinoIniziale.trim();
  }

  public void setCodiceCartellinoIniziale(String codiceCartellinoIniziale) {
    this.codiceCartellinoIniziale = codiceCartellinoIniziale;
  }

  public long getId_tipologiaDocumento() {
    return id_tipologiaDocumento;
  }

  public long getId_tipoStampaDocumento() {
    return id_tipoStampaDocumento;
  }

  public TipologiaDocumento getTipologiaDocumento() {
    // Resolved through getSecondaryObject with getId_tipologiaDocumento() and cached back;
    // setId_tipologiaDocumento clears it.
    tipologiaDocumento = (TipologiaDocumento) getSecondaryObject(
        tipologiaDocumento, TipologiaDocumento.class,
        getId_tipologiaDocumento());
    return tipologiaDocumento;
  }

  public TipoStampaDocumento getTipoStampaDocumento() {
    tipoStampaDocumento = (TipoStampaDocumento) getSecondaryObject(
        tipoStampaDocumento, TipoStampaDocumento.class,
        getId_tipoStampaDocumento());
    return tipoStampaDocumento;
  }

  public void setId_tipologiaDocumento(long newId_tipologiaDocumento) {
    id_tipologiaDocumento = newId_tipologiaDocumento;
    // Resets the cached TipologiaDocumento so the next getter call starts from null with the new
    // id.
    setTipologiaDocumento(null);
  }

  public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento) {
    id_tipoStampaDocumento = newId_tipoStampaDocumento;
    // Same reset rule for the print-type object.
    setTipoStampaDocumento(null);
  }

  public void setTipologiaDocumento(TipologiaDocumento newTipologiaDocumento) {
    tipologiaDocumento = newTipologiaDocumento;
  }

  public void setTipoStampaDocumento(TipoStampaDocumento newTipoStampaDocumento) {
    tipoStampaDocumento = newTipoStampaDocumento;
  }

  public long getFlgTipologia() {
    return this.flgTipologia;
  }

  public void setFlgTipologia(long flgTipologia) {
    this.flgTipologia = flgTipologia;
  }

  public long getFlgCodiceRiga() {
    return this.flgCodiceRiga;
  }

  public void setFlgCodiceRiga(long flgCodiceRiga) {
    this.flgCodiceRiga = flgCodiceRiga;
  }

  /**
   * getFlgStatoLavorazione
   *
   * @return long
   */
  public long getFlgStatoLavorazione() {
    return flgStatoLavorazione;
  }

  /**
   * setFlgStatoLavorazione
   *
   * @param flgStatoLavorazione long
   */
  public void setFlgStatoLavorazione(long flgStatoLavorazione) {
    // Only flgStatoLavorazione changes here; neither getStatoLavorazione nor
    // getStatoLavorazioneRiga reads this value.
    this.flgStatoLavorazione = flgStatoLavorazione;
  }

  public String getStatoLavorazioneRiga() {
    // Identical to getStatoLavorazione(): both map flgStatoLavorazioneRiga through
    // Documento.getStatoLavorazione.
    return Documento.getStatoLavorazione(this.getFlgStatoLavorazioneRiga());
  }

  public static final String getStatoLavorazioneRiga(long l_flgStatoLavorazione) {
    return Documento.getStatoLavorazione(l_flgStatoLavorazione);
  }

  /**
   * getFlgDaCancellare
   *
   * @return long
   */
  public long getFlgDaCancellare() {
    return flgDaCancellare;
  }

  /**
   * setFlgDaCancellare
   *
   * @param flgDaCancellare long
   */
  public void setFlgDaCancellare(long flgDaCancellare) {
    this.flgDaCancellare = flgDaCancellare;
  }


}
