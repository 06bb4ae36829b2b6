/*
 * Declares the contract a document object offers: loading by key, by progressive number and by
 * criteria, saving and deleting, bean getters and setters for header, shipping, payment and repair
 * fields, row and attachment handling, and PDF, label and scontrino output. Operations that change
 * stored state mostly return ResParm, while find methods return void, so what they find can reach
 * the caller only through the object's own state. Row and document lists come back as Vectumerator
 * pages bounded by skip and display counts. PDF builders return a ByteArrayOutputStream, so the
 * whole output is held in memory.
 */
package it.quamezo.contab;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.CausaleTrasporto;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Comune;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Esercizio;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Porto;
import it.quamezo.anag.RegCassa;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.common.Parm;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;

public interface DocumentoInterface {

  public ApplParmFull getApFull();

  /**
   * No checked exception is declared here or on save, so an implementer cannot report failure by
   * throwing one; the returned ResParm is the channel the signature gives for the outcome.
   */
  public ResParm delete();

  public Parm getParm(String s);

  public ResParm getFatturaElettronicaXml();

  /**
   * Returns nothing; callers read the loaded values back through this object's getters.
   */
  public void findByPrimaryKey(long id_documento);

  public long getId_documento();

  public long getId_tipoDocumento();

  public long getId_clifor();

  public long getId_vettore();

  public long getId_tipoPagamento();

  /**
   * Flags here and throughout are long rather than boolean, so an implementer may give them more
   * than two states.
   */
  public long getFlgSys();

  public long getFlgStato();

  public Date getDataDocumento();

  public long getProgDocumento();

  public long getId_esercizio();

  public long getId_contatore();

  public TipoDocumento getTipoDocumento();

  public String getRiferimento();

  public Date getDataRiferimento();

  public long getFlgTipoDocumento();

  public double getScontoIncondizionato();

  public Date getDataPagamento();

  public Date getDataRegistrazioneDI();

  public String getDichiarazioneIntento();

  public long getFlgArt8();

  public long getFlgPagata();

  public long getFlgExport();

  public long getFlgTrasporto();

  public double getKgLordo();

  public long getNColli();

  public Date getDataStampaBollato();

  public Date getDataStampaIva();

  public long getFlgTrasportoAssicurato();

  public String getNotaSpedizione();

  public Date getDataConsegna();

  public Time getOraConsegna();

  public double getSpeseTrasporto();

  public double getSpeseAltre();

  public String getDescSpeseAltre();

  public long getId_aspetto();

  /**
   * Id setters take a raw key while setters such as setTipoDocumento and setClifor take the loaded
   * object. The interface does not keep the two in step, so each implementer decides how they
   * relate.
   */
  public void setId_documento(long id_documento);

  public void setId_tipoDocumento(long id_tipoDocumento);

  public void setId_clifor(long id_clifor);

  public void setId_vettore(long id_vettore);

  public void setId_tipoPagamento(long id_tipoPagamento);

  public void setFlgSys(long flgSys);

  /**
   * Takes a field name as a plain String, so a misspelt name cannot be caught at compile time.
   */
  public void setCurrentFocus(String fldname);

  public void setFlgStato(long l);

  public void setDataDocumento(Date date);

  public void setProgDocumento(long l);

  public void setId_esercizio(long id_esercizio);

  public void setRiferimento(String riferimento);

  public void setDataRiferimento(Date dataRiferimento);

  public void setFlgTipoDocumento(long flgTipoDocumento);

  public void setScontoIncondizionato(double scontoIncondizionato);

  public void setDataPagamento(Date dataPagamento);

  public void setDataRegistrazioneDI(Date dataRegistrazioneDI);

  public void setDichiarazioneIntento(String dichiarazioneIntento);

  public void setFlgArt8(long flgArt8);

  public void setFlgPagata(long flgPagata);

  public void setFlgExport(long flgExport);

  public void setFlgTrasporto(long flgTrasporto);

  public void setKgLordo(double kgLordo);

  public void setNColli(long nColli);

  public void setDataStampaBollato(Date dataStampaBollato);

  public void setDataStampaIva(Date dataStampaIva);

  public void setFlgTrasportoAssicurato(long flgTrasportoAssicurato);

  public void setNotaSpedizione(String notaSpedizione);

  public void setDataConsegna(Date dataConsegna);

  public void setOraConsegna(Time oraConsegna);

  public void setSpeseTrasporto(double speseTrasporto);

  public void setSpeseAltre(double speseAltre);

  public void setDescSpeseAltre(String descSpeseAltre);

  public void setId_aspetto(long id_aspetto);

  public void setTipoDocumento(TipoDocumento tipoDocumento);

  public void setClifor(Clifor clifor);

  public Clifor getClifor();

  public void setVettore(Vettore vettore);

  public Vettore getVettore();

  public void setTipoPagamento(TipoPagamento tipoPagamento);

  public TipoPagamento getTipoPagamento();

  public void setEsercizio(Esercizio esercizio);

  public Esercizio getEsercizio();

  public void setAspetto(Aspetto aspetto);

  public Aspetto getAspetto();

  public String getTrasporto();

  public boolean isRigheConSeriali();

  /**
   * This form takes no counter, so it must find one without a parameter. The overload below gets
   * the id_contatore from the caller.
   */
  public boolean isProgConBuchi();

  public boolean isProgConBuchi(long id_contatore);

  public ResParm save();

  public RigheRegistroIva getRigaRegistroIva();

  public RigheRegistroIva getRigaRegistroIvaCompleto();

  /**
   * Both overloads take id_documento explicitly even though the object has getId_documento(), so
   * rows of another document can be asked for. This one adds an orderBy string and
   * fromIndex/maxdisp; the later one uses rowsToSkip/rowsToDisplay.
   */
  public Vectumerator findRigheDocumento(long id_documento, String orderBy, int fromIndex, int maxdisp, int flgLabel);

  /**
   * The row totals have setters as well as getters, so an implementer may store a computed value
   * instead of recomputing it on every read.
   */
  public double getImponibileRighe();

  public void setImponibileRighe(double imponibileRighe);

  public double getImportoIvaRighe();

  public void setImportoIvaRighe(double importoIvaRighe);

  public double getImportoRMRighe();

  public void setImportoRMRighe(double importoRMRighe);

  public String getNumeroDocumento();

  public String getNumeroDocumentoCompleto();

  public double getTotaleDocumento();

  public double getImportoIvaTotale();

  public double getImponibileTotale();

  /**
   * Like isProgConBuchi, this comes with and without an explicit id_contatore. It reports its
   * result as a String rather than a number.
   */
  public String trovaPrimoBuco();

  public String trovaPrimoBuco(long id_contatore);

  public String getNote();

  public void setNote(String note);

  public long getFlgStatoPrecedente();

  public void setFlgStatoPrecedente(long flgStatoPrecedente);

  public ResParm delRigaDocumento(RigaDocumento rigaDocumento);

  public void setImportoIvaTotale(double importoIvaTotale);

  public void setImponibileTotale(double imponibileTotale);

  public double getTotaleAltriCosti();

  public long getFlgAutoAdd();

  public void setFlgAutoAdd(long flgAutoAdd);

  public long getFlgSingleLineArt();

  public void setFlgSingleLineArt(long flgSingleLineArt);

  /**
   * The DocumentoCR parameter lets one call produce output for a selection chosen by the caller,
   * not only for this object.
   */
  public ByteArrayOutputStream creaLabelDocumentoArticoliA4Pdf(DocumentoCR newDocumentoCR);

  public Documento getDocumentoFiglio();

  public void setDocumentoFiglio(Documento documentoFiglio);

  public long getId_documentoFiglio();

  public void setId_documentoFiglio(long id_documentoFiglio);

  public long getFlgEmettiFatturaScontrino();

  public void setFlgEmettiFatturaScontrino(long fgEmettiFatturaScontrino);

  /**
   * Returns a ResParm, while isScontrinoEmesso answers separately whether one has been issued.
   */
  public ResParm generaScontrino();

  public boolean isScontrinoEmesso();

  public void setEchoScontrino(String string);

  /**
   * The boolean parameter is named epson. stampaScontrinoEpson further down takes a boolean named
   * flgScontrinoFattura instead.
   */
  public ResParm stampaScontrino(boolean epson, RegCassa newRegCassa);

  public ResParm aggiornaEchoScontrino(String string);

  /**
   * The caller supplies the target type, esercizio and Users. The boolean and the long
   * newTipoVendita are passed through without the contract saying how they are used.
   */
  public ResParm creaDocumentoFiglio(long newId_TipoDocumentoFiglio, long newId_esercizio, Users users, boolean automatica, long newTipoVendita);

  public String getEchoScontrino();

  public long getTipoRigaDocumento();

  public ByteArrayOutputStream creaDocumentoPdf(DocumentoCR documentoCR, boolean flgCliente);

  public String getNumeroDocumentoPdf();

  public Comune getComuneSped();

  public long getId_comuneSped();

  public String getIndirizzoSped();

  public String getPresso();

  public void setId_comuneSped(long l);

  public void setIndirizzoSped(String string);

  public void setPresso(String string);

  public void setComuneSped(Comune comune);

  public String getDescrizioneDocumentiPadre();

  public boolean hasLabelDaStampare();

  public String getStato();

  public Vectumerator findRigheDocumentoPrelevabili(int rowsToSkip, int rowsToDisplay);

  /**
   * Takes a whole row plus a double quantity, so part of a row's quantity can be linked. Removal
   * below works from two ids only.
   */
  public ResParm addRigaDocumentoDaPrelevare(RigaDocumento rigaDocumentoDaPrelevare, double quantitaDaAssociare);

  public ResParm delRigaDocumentoDaPrelevare(long id_docRigaDocPrel, long id_docRigaDocumentoPrelevata);

  public Vectumerator findRigheDocumentoPrelevateAssociate(int rowsToSkip, int rowsToDisplay);

  public String getNumeroCivicoSped();

  public void setNumeroCivicoSped(String string);

  public String getDocumentoPrelevato();

  /**
   * There are three ways to change this flag: a plain setter, aggiornaFlgDocumentoPrelevato with
   * an explicit value, and verificaEAggiornaFlgDocumentoPrelevato, which takes no value and so
   * must work it out itself.
   */
  public void setFlgDocumentoPrelevato(long l);

  public void aggiornaFlgDocumentoPrelevato(long flgDocumentoPrelevato);

  public void verificaEAggiornaFlgDocumentoPrelevato();

  public boolean isPrelevata();

  public long getTipoCaricoScarico();

  public ByteArrayOutputStream creaReportPdf(int reportId, DocumentoCR newDocumentoCR);

  public double getImportoTotaleRigheCorrispettivi();

  public double getImportoTotale();

  public void setImportoTotale(double newImportoTotale);

  public boolean isDataOkOld();

  public void findByProgressivoEsercizioContatore(long progDocumento, long id_esercizio, long id_contatore);

  public long getFlgMantieniArticoloRiga();

  public void setFlgMantieniArticoloRiga(long flgMantieniArticoloRiga);

  public double getAcconto();

  public void setAcconto(double acconto);

  public long getFlgStatoPrenotazione();

  public void setFlgStatoPrenotazione(long flgStatoPrenotazione);

  public boolean isDocumentoFiglioCreabile();

  public boolean isCaricoConIva();

  public boolean hasRigheDocumento();

  public boolean hasRigheDocumento2();

  public long getNumPagDocumento();

  public void setNumPagDocumento(long numPagDocumento);

  public String getDescrizioneRigheHtmlOld();

  public void setAbbuono(double abbuono);

  public double getKgNetto();

  public void setKgNetto(double kgNetto);

  public double getVolume();

  public void setVolume(double volume);

  public CausaleTrasporto getCausaleTrasporto();

  public void setCausaleTrasporto(CausaleTrasporto causaleTrasporto);

  public long getId_causaleTrasporto();

  public void setId_causaleTrasporto(long id_causaleTrasporto);

  public double getSpeseIncasso();

  public void setSpeseIncasso(double speseIncasso);

  public double getTotaleDaPagare();

  public String getBancaDesc();

  public String getEMailDocumento();

  public void setBancaDesc(String string);

  public void setEMailDocumento(String string);

  public Vectumerator findRigheDocumento(long id_documento, int rowsToSkip, int rowsToDisplay, int flgLabel);

  public void setId_contatore(long l);

  public String getStatoPrenotazione();

  public String getStatoCompleto();

  public String getIban();

  public void setIban(String string);

  public String getAbi();

  public String getCab();

  public String getConto();

  public void findPrimoScontrinoAperto(long id_contatore);

  public String getNotePagamento();

  public void setNotePagamento(String string);

  public long getId_destinazioneDiversa();

  public void setId_destinazioneDiversa(long l);

  public DestinazioneDiversa getDestinazioneDiversa();

  public void setDestinazioneDiversa(DestinazioneDiversa dd);

  /**
   * Unlike setFlgPagata, this returns a ResParm, so the caller gets an outcome to check.
   */
  public ResParm impostaFlgPagata(long flgPagata);

  public String getDescDocumenti();

  public void setDescDocumenti(String string);

  public String getProgDocumentoAgg();

  public void setProgDocumentoAgg(String string);

  public ByteArrayOutputStream creaLabelDocumentoArticoliAccA4Pdf(DocumentoCR documentoCR);

  public boolean hasLabelAccessoriDaStampare();

  public Date getDataAvviso();

  public void setDataAvviso(Date dataAvviso);

  public Date getDataChiusura();

  public void setDataChiusura(Date dataChiusura);

  public long getId_users();

  public Users getUsers();

  public void setId_users(long l);

  public void setUsers(Users users);

  public String getNominativoDocumento();

  public ResParm sendAvvisoRiparazione();

  public double getAbbuono();

  public String getCellDocumento();

  public void setCellDocumento(String string);

  public long getFlgInviaAvviso();

  public void setFlgInviaAvviso(long l);

  public String getInviaAvviso();

  /**
   * Takes both a new state and a second long. aggiornaStatoRiparazione below takes just one value.
   */
  public ResParm aggiornaStatoPrenotazione(long newFlgStatoPrenotazione, long newDocumentoPermessoStatoPrenotazione);

  public double getPercContIntegrativo();

  public void setPercContIntegrativo(double percContIntegrativo);

  public double getPercRitenutaAcconto();

  public void setPercRitenutaAcconto(double percRitenutaAcconto);

  public double getRimborsoArt15();

  public void setRimborsoArt15(double rimborsoArt15);

  public double getImportoContIntegrativo();

  public void setRigaRegistroIva(RigheRegistroIva rigaRegistroIva);

  public void setRigaRegistroIvaCompleto(RigheRegistroIva rigaRegistroIva);

  public double getTotaleDocumentoSenzaRitenuta();

  public double getImportoRitenutaAcconto();

  public Date getDataScadenzaPagamento();

  public void setDataScadenzaPagamento(Date dataScadenzaPagamento);

  public long getFlgPagamentoDataFissa();

  public void setFlgPagamentoDataFissa(long flgPagamentoDataFissa);

  public String getPagamentoDataFissa();

  public long getFlgHaDocumentoPadre();

  public void setFlgHaDocumentoPadre(long l);

  public void findOrdineBozza(long id_cliforSottoConto);

  public ByteArrayOutputStream creaSlip(DocumentoCR documentoCR);

  public long getFlgInserisciReso();

  public void setFlgInserisciReso(long fgInserisciReso);

  public String getDescrizioneRigheHtml();

  public long getTipoAvviso();

  public String getTipoAvvisoDesc();

  public long getFlgInGaranzia();

  public void setFlgInGaranzia(long l);

  public long getFlgStatoRiparazione();

  public void setFlgStatoRiparazione(long flgStatoRiparazione);

  public double getCauzione();

  public void setCauzione(double cauzione);

  public String getStatoRiparazione();

  public long getFlgHasDocumentiPrelevabili();

  public void setFlgHasDocumentiPrelevabili(long flgHasDocumentiPrelevabili);

  public ResParm aggiornaStatoRiparazione(long newStatoRiparazioneOrdine);

  public String getDescrizioneDifetto();

  public void setDescrizioneDifetto(String string);

  public String getIntestazioneDocumento();

  public void setInterventoEffettuato(String string);

  public long getFlgPreventivo();

  public void setFlgPreventivo(long flgPreventivo);

  public double getImportoPreventivo();

  public void setImportoPreventivo(double importoPreventivo);

  public String getNotaAggiuntiva();

  public void setNotaAggiuntiva(String string);

  public String getDescrizionePreventivo();

  public void setDescrizionePreventivo(String string);

  public ResParm aggiornaDataAvviso(Date dataAvvisoDaForzare);

  public void findDocumentoBozza(long id_clifor, long id_tipoDocumento);

  public String getFaxDocumento();

  public void setFaxDocumento(String string);

  public String getTelDocumento();

  public void setTelDocumento(String string);

  public long getId_usersIntervento();

  public void setId_usersIntervento(long l);

  public long getId_usersChiusura();

  public void setId_usersChiusura(long l);

  public Users getUsersIntervento();

  public void setUsersIntervento(Users users);

  public Users getUsersChiusura();

  public void setUsersChiusura(Users users);

  public long getFlgStatoRiparazionePrecedente();

  public void setFlgStatoRiparazionePrecedente(long l);

  public String getInGaranzia();

  public Vectumerator findDocumentiFiglio();

  public Vectumerator findDocumentiPadre();

  public String getDescrizioneRigheHtmlCompleta();

  public boolean isUnDocumentoFiglioCreato();

  public String getDocumentiFigliDesc();

  public Documento getDocumentoFiglioUno();

  public void setDocumentoFiglioUno(Documento documentoFiglioUno);

  public long getId_porto();

  public void setId_porto(long id_porto);

  public Porto getPorto();

  public void setPorto(Porto porto);

  public boolean isDataOk();

  /**
   * Navigation is keyed by esercizio, progressive number and counter together, so all three are
   * needed to place a document in its sequence.
   */
  public void findPrecedente(long id_esercizio, long progDocumento, long id_contatore);

  public void findSuccessiva(long id_esercizio, long progDocumento, long id_contatore);

  public long getId_tipoDocumentoFiglio();

  public void setId_tipoDocumentoFiglio(long id_flgTipoDocumentoFiglio);

  public long getId_esercizioB();

  public void setId_esercizioB(long id_esercizioB);

  public long getProgDocumentoB();

  public void setProgDocumentoB(long progDocumentoB);

  public String getProgDocumentoAggB();

  public void setProgDocumentoAggB(String progDocumentoAggB);

  /**
   * This method and the next two work on the same DocumentoCR. This one appends to a caller-owned
   * StringBuffer and WcString, so changes show up in the caller's objects. The statement variant
   * binds into a PreparedStatement the caller already prepared.
   */
  public void findByCRCreateWC(DocumentoCR documentoCR, StringBuffer where, WcString newWcString);

  /**
   * The only criteria query that returns rows. Paging uses rowsToSkip and rowsToDisplay, as in the
   * other find methods.
   */
  public Vectumerator findByCR(DocumentoCR documentoCR, int rowsToSkip, int rowsToDisplay);

  public void findByCRCreateStmtDate(DocumentoCR documentoCR, PreparedStatement stmtt);

  public long getFlgDocumentoPrelevato();

  public boolean isRientro(String string);

  public Vectumerator findRientri(String string);

  public boolean hasRigheDocumentoPrenotazioneArrivate();

  public long getFlgTipoMovimento();

  public void setFlgTipoMovimento(long flgTipoMovimento);

  public ResParm delAllegato(AllegatoDocumento allegatoDocumento);

  public ResParm addAllegato(AllegatoDocumento allegatoDocumento);

  public Vectumerator getAllegati(long id_documento);

  public void setNominativoDocumento(String string);

  public long getId_cliforListino();

  public void setId_cliforListino(long l);

  public Clifor getCliforListino();

  public void setCliforListino(Clifor c);

  public void applicaListinoByClifor(Clifor c);

  public String getDescrizioneAllegato();

  public void setDescrizioneAllegato(String string);

  public long getId_ivaDoc();

  public Iva getIvaDoc();

  public void setId_ivaDoc(long l);

  public void setIvaDoc(Iva iva);

  public String getInterventoEffettuato();

  public double getImportoConsuntivo();

  public void setImportoConsuntivo(double importoConsuntivo);

  /**
   * Marking an interface method abstract is already implied, so this and the later abstract
   * declarations form the same contract as the rest.
   */
  public abstract ByteArrayOutputStream creaLabelDocumentoArticoliAccZebraPdf(DocumentoCR documentoCR);

  public abstract ByteArrayOutputStream creaLabelDocumentoArticoliZebraPdf(DocumentoCR documentoCR);

  public String getDescTransaction();

  public void setDescTransaction(String descTransaction);

  public Date getDataTransaction();

  public void setDataTransaction(Date dataTransaction);

  public long getFlgProcediPagamento();

  public void setFlgProcediPagamento(long flgProcediPagamento);

  public long getFlgStatoOrdineWww();

  public void setFlgStatoOrdineWww(long flgStatoOrdineWww);

  public long getId_ordine();

  public abstract String getStatoOrdineWww();

  public long getStatoPagato();

  public ResParm sendResoMailMessage();

  public void setId_ordine(long id_ordine);

  public String getCapSped();

  public String getCittaSped();

  public void setCapSped(String capSpedizione);

  public void setCittaSped(String cittaSpedizione);

  public String getProvinciaSped();

  public void setProvinciaSped(String provinciaSped);

  public abstract String getPathAttach();

  /**
   * This id is a String, unlike the long keys elsewhere. findByDocumentoXpay looks up by it, and
   * agiornaNuovoId_documentoXpay takes no argument, so it must produce the new value itself.
   */
  public String getId_documentoXpay();

  public void setId_documentoXpay(String id_documentoXpay);

  public ResParm agiornaNuovoId_documentoXpay();

  public void findByDocumentoXpay(String id_documemtnoXpay);

  /**
   * Recipients come in one String rather than a list. The three booleans switch independent parts
   * of the message.
   */
  public ResParm sendOrderMailMessage(String emails, boolean flgAllegato, boolean flgMessaggioUtente, boolean flgSystem);

  public String getId_ordineCript();

  public ResParm stampaScontrinoEpson(boolean flgScontrinoFattura, RegCassa newRegCassa);

  public ResParm stampaReportFinanziario(RegCassa newRegCassa);

  public ResParm stampaReportGiornaliero(RegCassa newRegCassa);

  public ResParm ristampaScontrino(RegCassa newRegCassa);

  public long getLastUpdId_user();

  public String getCurrentTab();

  public long getCurrentTabId();

  public void setCurrentTab(String ttabName);

  public void setCurrentTabId(long tabId);

  public abstract boolean isFatturaONotaDiCredito();

  public abstract String getAbiCF();

  public abstract String getCabCF();

  public abstract String getContoCF();

  public abstract long getTipoCaricoScarico2();

  public abstract ResParm checkEMSTA();

  /**
   * The only method here that returns a typed Vectumerator<RigaDocumento>; the other list methods
   * return the raw type, so their elements need casts.
   */
  public abstract Vectumerator<RigaDocumento> findRigheDocumentoOBRiferimento(int fromIndex, int toIndex);

  public abstract ResParm annullaOrdinamentoRighe();

  public abstract boolean isDocumentoWwwNonPagato();

}
