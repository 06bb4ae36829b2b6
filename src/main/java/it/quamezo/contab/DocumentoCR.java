/*
 * Holds the filter values for searching documents: date, number and total ranges, many numeric
 * state flags, and the ids of related records such as customer/supplier, carrier, payment type,
 * article and bank. Each related id has a cached object next to it. Most id setters clear that
 * cache, and the matching getter refills it through the inherited getSecondaryObject using the
 * current id. The state and report descriptions are delegated to static methods of Documento. The
 * numbering-gap checks build a Documento bean with the same ApplParmFull and document type.
 * getCriteriDiRicerca turns whichever filters are set into one readable line.
 */
package it.quamezo.contab;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.Banca;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Esercizio;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.annotation.CRDescriptor;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Marca;
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.FieldsDescriptor;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.util.SimpleDateFormat;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Criteria bean built on CRAdapter. The inherited members it relies on are getSecondaryObject,
 * getApFull, getParm, getId_users, getFlgTipoReport, AB_EMPTY_STRING and the crFieldDescriptor
 * map.
 */
public class DocumentoCR extends CRAdapter
{
    private static final long serialVersionUID = -6450723676308692559L;
    private String flgClienteFornitore;
    private long id_documentoS;
    private long id_tipoDocumento;
    private long id_vettore;
    private long id_iva;
    private long id_tipoPagamento;
    private String flgSys;
    /**
     * Starts at -1. getCriteriDiRicerca only reports the state when this is above zero, so the
     * default keeps it out of the summary.
     */
    private long flgStato = -1;
    /**
     * Lower bound of the document date range. The annotation gives it the label "Data Da" and
     * marks it enabled; the upper bound below is tagged the same way.
     */
    @CRDescriptor(descrizione="Data Da",abilita=true)
    private Date dataDocumentoDa;
    @CRDescriptor(descrizione="Data A",abilita=true)
    private Date dataDocumentoA;
    private Date dataScontrino;

    /**
     * Used as the lower bound of the document number range in getCriteriDiRicerca, paired with
     * progDocumentoA as the upper bound. Only values above zero are reported.
     */
    private long progDocumento;
    private long id_contatore;

    private String filePdf;
    private Date dataRiferimento;

    private Date dataRiferimentoDa;
    private Date dataRiferimentoA;
    private long flgTipoDocumento;
    private double sconto;
    private Date dataPagamento;
    private Date dataRegistrazioneDI;
    private String dichiarazioneIntento;
    private long flgSimulazione;
    /**
     * Starts at -1. In getCriteriDiRicerca, -1 prints "Pagato: Tutti", 0 prints "Pagato: No" and 1
     * prints "Pagato: Si". Any other value adds nothing.
     */
    private long flgPagata = -1;
    private long flgExport;
    private long flgPA = -1;
    private long flgInviatoAvviso = -1;
    private String kg;
    private long nColli;
    private Date dataStampaBollato;
    private Date dataStampaIva;
    private long flgTrasportoAssicurato;
    private String notaSpedizione;
    private Date dataConsegna;
    private Time oraConsegna;
    private double speseTrasporto;
    private double speseAltre;
    private String descSpeseAltre;
    private long id_aspetto;
    private String descrizioneRiga;

    /**
     * Cached related objects. Each is paired with an id field, and the id setter resets the cache
     * to null so that the next getter call fetches it again for the new id.
     */
    private TipoDocumento tipoDocumento;
    private Clifor clifor;
    private Vettore vettore;

    private TipoPagamento tipoPagamento;
    private Esercizio esercizio;
    private Aspetto aspetto;
    private long blankLabels;
    private long numLabels;
    private long flgDocumentoPrelevato = -1;
    private Date dataDocumento;
    private long numScontrino;
    private String seriale;

    private ArticoloVariante articoloVariante;
    private long id_articoloVariante;
    private Articolo articolo;
    private long id_articolo;

    private long flgStatoPrenotazione = -1;
    private long flgStatoPrenotazioneArt = -1;
    private String riferimento;
    private String eMailInvio;
    private long id_clifor;
    private long id_tipo;
    private Tipo tipo;
    private long flgArt8;
    private long flgSlip=-1;
    private long flgStampaSlip=-1;
    private long flgStatoRiparazione=-1;
    private long flgTrasporto;
    private String nominativoDocumento;
    private String descrizioneCompletaArticolo;
    private long id_esercizio;
    private Date dataChiusuraA;
    private Date dataChiusuraDa;
    private String testoMessaggio;
    private long id_documentoNo;
    private long flgStatoOrdineWww=10;
    private long flgRitiroNegozio=-1;
    private long progDocumentoA;
    /**
     * Starts at -1. The summary mentions the advance bank only when this id is above zero, so the
     * default leaves it out.
     */
    private long id_bancaAnticipo = -1;
    private long flgHasDocumentiPrelevabili = -1;
    private long flgProvvisoria;
    private long id_marca;
    private Marca marca;
    private String notaBarcode;
    private Banca bancaAnticipo;
    private long flgSuper;
    private String riferimentoAzienda;
    private long flgSuperR=-1;
    private long id_tipoDocumentoF;
    private String fileName;
    private Date dataEmissioneDocumento;
    private Users users;
    /**
     * Defaults to INVIO_MAIL_TUTTE (1); the only other named value is INVIO_MAIL_NON_INVIATE (0).
     */
    private long flgInvioMail=INVIO_MAIL_TUTTE;
    private long flgSoloFattureElettroniche;
    private long flgStatoLavorazione=-2;
    private long id_tipoStampaDocumento;
	private TipoStampaDocumento tipoStampaDocumento;
	private long flgTipologia=-1;
	private long flgRicercaPerTaglio;
	private long id_telaio;
	private Telaio telaio;
	private long flgTipoGenerazione;
	private long id_articoloDocumento;
    private long flgBartolini = -1;
    private long flgXmlGenerato = -1;
	private long flgSplitPayment = -1;
	private long flgLink;
	private String nMatricola;
	private long progOrdineWww;
	private long id_articoloTessuto;
	private ArticoloTessuto articoloTessuto;
	private String searchArticolo;
	private long flgMl = -1;
	private long flgOss;
	private long flgGRS = -1;
	private double totaleDocumentoDa;
	private double totaleDocumentoA;
	/**
	 * Unlike the other ids, the country key is a String. Its getter trims it and turns null into
	 * an empty string before the lookup.
	 */
	@CRDescriptor(descrizione="Nazione",abilita=true)
	private String id_nazione;
	private Nazione nazione;

		
		/**
		 * Sort-order codes. The values are not contiguous (0, 1, 2, then 9), so compare against
		 * the names rather than relying on ranges.
		 */
		public static final int ORDER_BY_NUMERO_FATT_DESC = 0;
		public static final int ORDER_BY_NUMERO_FATT_ASC = 1;

	public static final int ORDER_BY_CLIENTE = 2;
	public static final int ORDER_BY_REG_IVA = 9;

	/**
	 * Accepted values for flgInvioMail; the field starts at INVIO_MAIL_TUTTE.
	 */
	public static final long INVIO_MAIL_TUTTE = 1;
	public static final long INVIO_MAIL_NON_INVIATE = 0;

	/**
	 * Passes the application parameters to the base class. The numbering-gap methods below test
	 * getApFull() for null before using it.
	 */
	public DocumentoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	/**
	 * Builds the criteria without application parameters. trovaPrimoBuco and isProgConBuchi check
	 * getApFull() for null before they do any work.
	 */
	public DocumentoCR()
	{
	}

	public void setId_documentoS(long newId_documento)
	{
		id_documentoS = newId_documento;
	}

	/**
	 * Clearing the cached TipoDocumento makes the next getTipoDocumento call load the type that
	 * matches the new id instead of returning the one for the old id.
	 */
	public void setId_tipoDocumento(long newId_tipoDocumento)
	{
		id_tipoDocumento = newId_tipoDocumento;
		setTipoDocumento(null);
	}

	/**
	 * Same reset pattern: the cached Clifor is dropped so getClifor and getNominativoDocumento
	 * follow the new id.
	 */
	public void setId_clifor(long newId_clifor)
	{
		id_clifor = newId_clifor;
		setClifor(null);
	}

	public void setId_vettore(long newId_vettore)
	{
		id_vettore = newId_vettore;
		setVettore(null);
	}

	public void setId_tipoPagamento(long newId_tipoPagamento)
	{
		id_tipoPagamento = newId_tipoPagamento;
		setTipoPagamento(null);
	}

	public void setFlgSys(String newFlgSys)
	{
		flgSys = newFlgSys;
	}

	public void setFlgStato(long newFlgStato)
	{
		flgStato = newFlgStato;
	}

	public void setDataDocumento(Date newDataDocumento)
	{
		dataDocumento = newDataDocumento;
	}

	public void setProgDocumento(long newProgDocumento)
	{
		progDocumento = newProgDocumento;
	}

	/**
	 * Resets the cached Esercizio. getCriteriDiRicerca prints this id itself as the year, not a
	 * field of the loaded Esercizio.
	 */
	public void setId_esercizio(long newId_esercizio)
	{
		id_esercizio = newId_esercizio;
		setEsercizio(null);
	}

	public void setRiferimento(String newRiferimento)
	{
		riferimento = newRiferimento;
	}

	public void setDataRiferimento(Date newDataRiferimento)
	{
		dataRiferimento = newDataRiferimento;
	}

	public void setFlgTipoDocumento(long newFlgTipoDocumento)
	{
		flgTipoDocumento = newFlgTipoDocumento;
	}

	public void setSconto(double newSconto)
	{
		sconto = newSconto;
	}

	public void setDataPagamento(Date newDataPagamento)
	{
		dataPagamento = newDataPagamento;
	}

	public void setDataRegistrazioneDI(Date newDataRegistrazioneDI)
	{
		dataRegistrazioneDI = newDataRegistrazioneDI;
	}

	public void setDichiarazioneIntento(String newDichiarazioneIntento)
	{
		dichiarazioneIntento = newDichiarazioneIntento;
	}

	public void setFlgArt8(long newFlgArt8)
	{
		flgArt8 = newFlgArt8;
	}

	public void setFlgPagata(long newFlgPagata)
	{
		flgPagata = newFlgPagata;
	}

	public void setFlgExport(long newFlgExport)
	{
		flgExport = newFlgExport;
	}

	public void setFlgTrasporto(long newFlgTrasporto)
	{
		flgTrasporto = newFlgTrasporto;
	}

	public void setKg(String newKg)
	{
		kg = newKg;
	}

	public void setNColli(long newNColli)
	{
		nColli = newNColli;
	}

	public void setDataStampaBollato(Date newDataStampaBollato)
	{
		dataStampaBollato = newDataStampaBollato;
	}

	public void setDataStampaIva(Date newDataStampaIva)
	{
		dataStampaIva = newDataStampaIva;
	}

	public void setFlgTrasportoAssicurato(long newFlgTrasportoAssicurato)
	{
		flgTrasportoAssicurato = newFlgTrasportoAssicurato;
	}

	public void setNotaSpedizione(String newNotaSpedizione)
	{
		notaSpedizione = newNotaSpedizione;
	}

	public void setDataConsegna(Date newDataConsegna)
	{
		dataConsegna = newDataConsegna;
	}

	public void setOraConsegna(Time newOraConsegna)
	{
		oraConsegna = newOraConsegna;
	}

	public void setSpeseTrasporto(double newSpeseTrasporto)
	{
		speseTrasporto = newSpeseTrasporto;
	}

	public void setSpeseAltre(double newSpeseAltre)
	{
		speseAltre = newSpeseAltre;
	}

	public void setDescSpeseAltre(String newDescSpeseAltre)
	{
		descSpeseAltre = newDescSpeseAltre;
	}

	/**
	 * Resets the cached Aspetto so getAspetto reloads it for the new id.
	 */
	public void setId_aspetto(long newId_aspetto)
	{
		id_aspetto = newId_aspetto;
		setAspetto(null);
	}


	public long getId_documentoS()
	{
		return id_documentoS;
	}

	public long getId_tipoDocumento()
	{
		return id_tipoDocumento;
	}

	public long getId_clifor()
	{
		return id_clifor;
	}

	public long getId_vettore()
	{
		return id_vettore;
	}

	public long getId_tipoPagamento()
	{
		return id_tipoPagamento;
	}

	/**
	 * Returns the flag trimmed and never null; a null field comes back as an empty string.
	 */
	public String getFlgSys()
	{
		return flgSys == null ? "" : flgSys.trim();
	}

	public long getFlgStato()
	{
		return flgStato;
	}

	public Date getDataDocumento()
	{
		return dataDocumento;
	}

	public long getProgDocumento()
	{
		return progDocumento;
	}

	public long getId_esercizio()
	{
		return id_esercizio;
	}

	/**
	 * Trimmed and null-safe, so getCriteriDiRicerca can call isEmpty() on the result directly. A
	 * value of only spaces counts as empty.
	 */
	public String getRiferimento()
	{
		return riferimento == null ? "" : riferimento.trim();
	}

	public Date getDataRiferimento()
	{
		return dataRiferimento;
	}

	public long getFlgTipoDocumento()
	{
		return flgTipoDocumento;
	}

	public double getSconto()
	{
		return sconto;
	}

	public Date getDataPagamento()
	{
		return dataPagamento;
	}

	public Date getDataRegistrazioneDI()
	{
		return dataRegistrazioneDI;
	}

	public String getDichiarazioneIntento()
	{
		return dichiarazioneIntento == null ? "" : dichiarazioneIntento.trim();
	}

	public long getFlgArt8()
	{
		return flgArt8;
	}

	public long getFlgPagata()
	{
		return flgPagata;
	}

	public long getFlgExport()
	{
		return flgExport;
	}

	public long getFlgTrasporto()
	{
		return flgTrasporto;
	}

	public String getKg()
	{
		return kg == null ? "" : kg.trim();
	}

	public long getNColli()
	{
		return nColli;
	}

	public Date getDataStampaBollato()
	{
		return dataStampaBollato;
	}

	public Date getDataStampaIva()
	{
		return dataStampaIva;
	}

	public long getFlgTrasportoAssicurato()
	{
		return flgTrasportoAssicurato;
	}

	public String getNotaSpedizione()
	{
		return notaSpedizione == null ? "" : notaSpedizione.trim();
	}

	public Date getDataConsegna()
	{
		return dataConsegna;
	}

	public Time getOraConsegna()
	{
		return oraConsegna;
	}

	public double getSpeseTrasporto()
	{
		return speseTrasporto;
	}

	public double getSpeseAltre()
	{
		return speseAltre;
	}

	public String getDescSpeseAltre()
	{
		return descSpeseAltre == null ? "" : descSpeseAltre.trim();
	}

	public long getId_aspetto()
	{
		return id_aspetto;
	}

	public void setTipoDocumento(TipoDocumento newTipoDocumento)
	{
		tipoDocumento = newTipoDocumento;
	}

	/**
	 * Hands the current cache, the target class and the current id to getSecondaryObject and
	 * stores whatever comes back. Each call therefore goes through the base class, which decides
	 * whether to reuse the cached instance.
	 */
	public TipoDocumento getTipoDocumento()
	{
		tipoDocumento = (TipoDocumento) getSecondaryObject(tipoDocumento, TipoDocumento.class, getId_tipoDocumento());
		return tipoDocumento;
	}

	public void setClifor(Clifor newClifor)
	{
		clifor = newClifor;
	}

	public Clifor getClifor()
	{
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setVettore(Vettore newVettore)
	{
		vettore = newVettore;
	}

	public Vettore getVettore()
	{
		vettore = (Vettore) getSecondaryObject(vettore, Vettore.class, getId_vettore());
		return vettore;
	}

	public void setTipoPagamento(TipoPagamento newTipoPagamento)
	{
		tipoPagamento = newTipoPagamento;
	}

	public TipoPagamento getTipoPagamento()
	{
		tipoPagamento = (TipoPagamento) getSecondaryObject(tipoPagamento, TipoPagamento.class, getId_tipoPagamento());
		return tipoPagamento;
	}

	public void setEsercizio(Esercizio newEsercizio)
	{
		esercizio = newEsercizio;
	}

	public Esercizio getEsercizio()
	{
		esercizio = (Esercizio) getSecondaryObject(esercizio, Esercizio.class, getId_esercizio());
		return esercizio;
	}

	public void setAspetto(Aspetto newAspetto)
	{
		aspetto = newAspetto;
	}

	public Aspetto getAspetto()
	{
		aspetto = (Aspetto) getSecondaryObject(aspetto, Aspetto.class, getId_aspetto());
		return aspetto;
	}


	
	public Date getDataDocumentoDa()
	{
		return dataDocumentoDa;
	}

	public void setDataDocumentoDa(Date dataDocumentoDa)
	{
		this.dataDocumentoDa = dataDocumentoDa;
	}

	public Date getDataDocumentoA()
	{
		return dataDocumentoA;
	}

	public void setDataDocumentoA(Date dataDocumentoA)
	{
		this.dataDocumentoA = dataDocumentoA;
	}

	/**
	 * Text of the current flgStato, produced by the same Documento mapping as the static overload.
	 */
	public String getStato()
	{
		return getStato(getFlgStato());
	}

	/**
	 * Uses the year from a fresh Calendar in the default time zone and locale, then runs the
	 * year-based check.
	 */
	public boolean isProgConBuchi()
	{
		Calendar cal = Calendar.getInstance();
		return isProgConBuchi(cal.get(Calendar.YEAR));
	}

	/**
	 * Returns false straight away when there are no application parameters or no document type (id
	 * 0). A year of 0 is replaced by the current calendar year. The check itself runs on a new
	 * Documento that has only the document type set.
	 */
	public boolean isProgConBuchi(long anno)
	{
		if (getApFull() == null || getId_tipoDocumento() == 0)
			return false;
		if (anno == 0)
		{
			Calendar cal = Calendar.getInstance();
			anno = cal.get(Calendar.YEAR);
		}
		Documento bean = new Documento(getApFull());
		bean.setId_tipoDocumento(getId_tipoDocumento());
		return bean.isProgConBuchi(anno);
	}

	public String trovaPrimoBuco()
	{
		Calendar cal = Calendar.getInstance();
		return trovaPrimoBuco(cal.get(Calendar.YEAR));
	}

	/**
	 * Unlike isProgConBuchi, this does not stop when the document type id is 0. The early message
	 * uses anno as it was passed, before any replacement, so a call with 0 and no parameters
	 * returns text ending in "anno0". After that, the year is resolved the same way as in
	 * isProgConBuchi and the search is delegated to Documento.
	 */
	public String trovaPrimoBuco(long anno)
	{
		if (getApFull() == null)
			return "Impossibbile calcolare protocolli Fattura anno" + anno;
		if (anno == 0)
		{
			Calendar cal = Calendar.getInstance();
			anno = cal.get(Calendar.YEAR);
		}
		Documento bean = new Documento(getApFull());
		bean.setId_tipoDocumento(getId_tipoDocumento());
		return bean.trovaPrimoBuco(anno);
	}

	/**
	 * Static delegate, so callers can get a state's text without creating a criteria object.
	 */
	public static final String getStato(long l_flgStato)
	{
		return Documento.getStato(l_flgStato);
	}

	public long getBlankLabels()
	{
		return blankLabels;
	}

	public void setBlankLabels(long blankLabels)
	{
		this.blankLabels = blankLabels;
	}

	public long getNumLabels()
	{
		return numLabels;
	}

	public void setNumLabels(long numLabels)
	{
		this.numLabels = numLabels;
	}

	public long getFlgDocumentoPrelevato()
	{
		return flgDocumentoPrelevato;
	}

	public void setFlgDocumentoPrelevato(long flgDocumentoPrelevato)
	{
		this.flgDocumentoPrelevato = flgDocumentoPrelevato;
	}

	public Date getDataScontrino()
	{
		return dataScontrino;
	}

	public void setDataScontrino(Date dataScontrino)
	{
		this.dataScontrino = dataScontrino;
	}

	public long getNumScontrino()
	{
		return numScontrino;
	}

	public void setNumScontrino(long numScontrino)
	{
		this.numScontrino = numScontrino;
	}

	/**
	 * Trimmed and never null; a missing value becomes AB_EMPTY_STRING.
	 */
	public String getSeriale()
	{
		return seriale == null ? AB_EMPTY_STRING : seriale.trim();
	}

	public void setSeriale(String seriale)
	{
		this.seriale = seriale;
	}

	/**
	 * Picks the description in priority order: the variant if its id is set, then the article if
	 * its id is set, then the free text stored here. For example, with both id_articoloVariante
	 * and id_articolo non-zero, the variant's description is returned and the article is never
	 * loaded.
	 */
	public String getDescrizioneCompletaArticolo()
	{
		if (getId_articoloVariante() != 0)
			return getArticoloVariante().getDescrizioneCompleta();

		if (getId_articolo() != 0)
			return getArticolo().getDescrizioneCompleta();

		return descrizioneCompletaArticolo == null ? AB_EMPTY_STRING : descrizioneCompletaArticolo.trim();
	}

	public ArticoloVariante getArticoloVariante()
	{
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}

	public long getId_articoloVariante()
	{
		return id_articoloVariante;
	}

	public void setArticoloVariante(ArticoloVariante newArticoloVariante)
	{
		articoloVariante = newArticoloVariante;
	}

	/**
	 * Clears the cached variant so getArticoloVariante and getDescrizioneCompletaArticolo follow
	 * the new id.
	 */
	public void setId_articoloVariante(long newId_articoloVariante)
	{
		id_articoloVariante = newId_articoloVariante;
		setArticoloVariante(null);
	}

	public Articolo getArticolo()
	{
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	public long getId_articolo()
	{
		return id_articolo;
	}

	public void setArticolo(Articolo newArticolo)
	{
		articolo = newArticolo;
	}

	/**
	 * Clears the cached article. A non-zero value also makes getSearchArticolo ignore the typed
	 * search text.
	 */
	public void setId_articolo(long newId_articolo)
	{
		id_articolo = newId_articolo;
		setArticolo(null);
	}

	/**
	 * Formats the receipt date with the project's SimpleDateFormat using the pattern dd-MM-yy. It
	 * returns an empty string when no date is set.
	 */
	public String getDataScontrinoF()
	{
		if (dataScontrino != null)
		{
			SimpleDateFormat df=new SimpleDateFormat("dd-MM-yy");
			return df.format(dataScontrino);
		}		
		return AB_EMPTY_STRING;
	}

	/**
	 * Maps the inherited report-type flag to text through Documento.
	 */
	public final String getTipoReport()
	{
		return Documento.getTipoReport(getFlgTipoReport());
	}
	/**
	 * Only defers to the base implementation.
	 */
	public String getDescrizioneCR() {
		return super.getDescrizioneCR();
	}
	public static final String getTipoReport(long l_flgTipoReport)
	{
		return Documento.getTipoReport(l_flgTipoReport);
	}

	public long getFlgStatoPrenotazione()
	{
		return flgStatoPrenotazione;
	}

	public void setFlgStatoPrenotazione(long flgStatoPrenotazione)
	{
		this.flgStatoPrenotazione = flgStatoPrenotazione;
	}

	/**
	 * Static delegate to Documento for the text of a web order state.
	 */
	public static String getStatoOrdineWww(long l_flgPrenotazione)
	{
		return Documento.getStatoOrdineWww(l_flgPrenotazione);
	}


	public String getFilePdf()
	{
		return filePdf == null ? AB_EMPTY_STRING : filePdf.trim();
	}

	public void setFilePdf(String filePdf)
	{
		this.filePdf = filePdf;
	}

	public String getEMailInvio()
	{
		return eMailInvio;
	}

	public void setEMailInvio(String mailInvio)
	{
		eMailInvio = mailInvio;
	}

	/**
	 * Lazy lookup keyed by id_tipo; setId_tipo clears the cache first.
	 */
	public Tipo getTipo()
	{
		tipo = (Tipo) getSecondaryObject(tipo, Tipo.class, this.getId_tipo());
		return tipo;
	}

	public void setId_tipo(long id_tipo)
	{
		this.id_tipo = id_tipo;
		setTipo(null);
	}

	public long getId_tipo()
	{
		return id_tipo;
	}

	public void setTipo(Tipo tipo)
	{
		this.tipo = tipo;
	}

	public long getFlgSimulazione()
	{
		return flgSimulazione;
	}

	public void setFlgSimulazione(long flgSimulazione)
	{
		this.flgSimulazione = flgSimulazione;
	}

	public long getFlgSlip()
	{
		return flgSlip;
	}

	public void setFlgSlip(long flgSlip)
	{
		this.flgSlip = flgSlip;
	}

	public long getFlgStampaSlip()
	{
		return flgStampaSlip;
	}

	public void setFlgStampaSlip(long flgStampaSlip)
	{
		this.flgStampaSlip = flgStampaSlip;
	}
	/**
	 * Static delegate to Documento for the text of a repair state.
	 */
	public static String getStatoRiparazione(long l_flgRiparazione)
	{
		return Documento.getStatoRiparazione(l_flgRiparazione);
	}
	public long getFlgStatoRiparazione()
	{
		return flgStatoRiparazione;
	}

	public void setFlgStatoRiparazione(long flgStatoRiparazione)
	{
		this.flgStatoRiparazione = flgStatoRiparazione;
	}

	public long getFlgInviatoAvviso()
	{
		return flgInviatoAvviso;
	}

	public void setFlgInviatoAvviso(long flgInviatoAvviso)
	{
		this.flgInviatoAvviso = flgInviatoAvviso;
	}

	/**
	 * When a customer/supplier id is set, the stored name is ignored and the full description of
	 * the loaded Clifor is returned. The free text is used only when id_clifor is 0, trimmed and
	 * never null.
	 */
	public String getNominativoDocumento()
	{
		if (getId_clifor()==0)
			return nominativoDocumento == null ? AB_EMPTY_STRING : nominativoDocumento.trim();
		return getClifor().getDescrizioneCompleta();
	}

	public void setNominativoDocumento(String descrizioneClifor)
	{
		nominativoDocumento = descrizioneClifor;
	}

	public void setDescrizioneCompletaArticolo(String descrizioneCompletaArticolo)
	{
		this.descrizioneCompletaArticolo = descrizioneCompletaArticolo;
	}

	public long getId_contatore()
	{
		return id_contatore;
	}

	public void setId_contatore(long id_contatore)
	{
		this.id_contatore = id_contatore;
	}

	public Date getDataChiusuraA()
	{
		return dataChiusuraA;
	}

	public void setDataChiusuraA(Date dataChiusuraA)
	{
		this.dataChiusuraA = dataChiusuraA;
	}

	public Date getDataChiusuraDa()
	{
		return dataChiusuraDa;
	}

	public void setDataChiusuraDa(Date dataChiusuraDa)
	{
		this.dataChiusuraDa = dataChiusuraDa;
	}

	public String getTestoMessaggio()
	{
		return testoMessaggio == null ? AB_EMPTY_STRING : testoMessaggio.trim();
	}

	public void setTestoMessaggio(String testoMessaggio)
	{
		this.testoMessaggio = testoMessaggio;
	}

	public long getId_documentoNo()
	{
		return id_documentoNo;
	}

	public void setId_documentoNo(long idDocumentoNo)
	{
		this.id_documentoNo = idDocumentoNo;
	}
	public long getFlgStatoOrdineWww()
	{
		return flgStatoOrdineWww;
	}

	public void setFlgStatoOrdineWww(long flgStatoOrdineWww)
	{
		this.flgStatoOrdineWww = flgStatoOrdineWww;
	}
	public long getFlgRitiroNegozio()
	{
		return flgRitiroNegozio;
	}

	public void setFlgRitiroNegozio(long flgRitiroNegozio)
	{
		this.flgRitiroNegozio = flgRitiroNegozio;
	}
	public long getFlgLink()
	{
		return flgLink;
	}

	public void setFlgLink(long flgLink)
	{
		this.flgLink = flgLink;
	}
	public long getProgDocumentoA()
	{
		return progDocumentoA;
	}

	public void setProgDocumentoA(long progDocumentoA)
	{
		this.progDocumentoA = progDocumentoA;
	}

	public long getId_bancaAnticipo()
	{
		return id_bancaAnticipo;
	}

	public void setId_bancaAnticipo(long id_bancaAnticipo)
	{
		this.id_bancaAnticipo = id_bancaAnticipo;
	}

	public long getFlgHasDocumentiPrelevabili()
	{
		return flgHasDocumentiPrelevabili;
	}

	public void setFlgHasDocumentiPrelevabili(long flgHasDocumentiPrelevabili)
	{
		this.flgHasDocumentiPrelevabili = flgHasDocumentiPrelevabili;
	}

	public long getFlgProvvisoria()
	{
		return flgProvvisoria;
	}

	public void setFlgProvvisoria(long flgProvvisoria)
	{
		this.flgProvvisoria = flgProvvisoria;
	}

	public long getId_marca()
	{
		return id_marca;
	}

	public void setId_marca(long id_marca)
	{
		this.id_marca = id_marca;
	}

	public Marca getMarca()
	{
		// Same lazy lookup as the others, but the id is passed boxed as a Long rather than as a
		// primitive long.
		marca=(Marca)getSecondaryObject(marca, Marca.class, new Long(getId_marca()));
		return marca;
	}

	public void setMarca(Marca marca)
	{
		this.marca = marca;
	}
	/**
	 * Null becomes AB_EMPTY_STRING, but unlike most text getters here the value is not trimmed.
	 */
	public String getNotaBarcode()
	{
		return notaBarcode==null?AB_EMPTY_STRING:notaBarcode;
	}

	public void setNotaBarcode(String notaBarcode)
	{
		this.notaBarcode = notaBarcode;
	}

	public Date getDataRiferimentoDa()
	{
		return dataRiferimentoDa;
	}

	public void setDataRiferimentoDa(Date dataRiferimentoDa)
	{
		this.dataRiferimentoDa = dataRiferimentoDa;
	}

	public Date getDataRiferimentoA()
	{
		return dataRiferimentoA;
	}

	public void setDataRiferimentoA(Date dataRiferimentoA)
	{
		this.dataRiferimentoA = dataRiferimentoA;
	}
	/**
	 * Builds a one-line summary of the active filters. Each clause is appended only when its
	 * filter is set, with a single space added only when something is already present, so there is
	 * never a leading or doubled space. Dates use dd/MM/yyyy. For example, progDocumento 5 and
	 * progDocumentoA 9 with everything else at defaults give "Numero documento Da: 5 Numero
	 * documento A: 9 Pagato: Tutti".
	 */
	public String getCriteriDiRicerca()
	{
	    SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
	    StringBuilder sb=new StringBuilder();
	    if (getProgDocumento()>0)
	      sb.append("Numero documento Da: "+getProgDocumento())	;
	    if (getProgDocumentoA()>0)
	    {
	      if (sb.length()>0)
	        sb.append(" ");
           sb.append("Numero documento A: "+getProgDocumentoA());
        }
	    // Prints the raw esercizio id as the year, without loading the Esercizio object.
	    if (getId_esercizio()>0)
	    {
	      if (sb.length()>0)
	        sb.append(" ");
	       sb.append("Anno documento: "+getId_esercizio());
	    }//if (getId_esercizio()>0)

	    if (getFlgStato()>0)
	    {
	      if (sb.length()>0)
	        sb.append(" ");
	       sb.append("Stato documento: "+getStato());
	    }
	    // The tipology text comes from the TipoDocumento loaded for id_tipoDocumento, so this
	    // clause depends on that id being set to a type that can resolve the tipology code.
	    if (getFlgTipologia()>0)
	    {
	      if (sb.length()>0)
	        sb.append(" ");
	      sb.append("Tipologia Documento: "+getTipoDocumento().getTipologia(getFlgTipologia()));
        }//if (getFlgTipologia()>0)
	    
	    // Loads the Clifor only when the id is positive, so an unset filter triggers no lookup.
	    if (getId_clifor()>0)
	    {
	      if (sb.length()>0)
	        sb.append(" ");
           sb.append("Cliente/Fornitore: "+getClifor().getDescrizioneCompleta());
	    }
	    if (getDataDocumentoDa()!=null)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Data documento Da: "+df.format(getDataDocumentoDa()));
        }//if (getDataDocumentoDa()!=null)
	    if (getDataDocumentoA()!=null)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Data documento A: "+df.format(getDataDocumentoA()));
        }//if (getDataDocumentoA()!=null)
	    // The payment type is loaded only for a positive id and is shown by its description.
	    if (getId_tipoPagamento()>0)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Tipo pagamento: "+getTipoPagamento().getDescrizione());
        }//if (getId_tipoPagamento()>0)
	    if (getRiferimento().isEmpty()==false)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Riferimento fornitore: "+getRiferimento());
        }
	    if (getDataRiferimentoDa()!=null)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Data riferimento Da: "+df.format(getDataRiferimentoDa()));
        }//if (getDataRiferimentoDa()!=null)
	    if (getDataRiferimentoA()!=null)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Data riferimento A: "+df.format(getDataRiferimentoA()));
        }//if (getDataRiferimentoA()!=null)
	    // The three flgPagata checks are mutually exclusive. Because the field defaults to -1, a
	    // fresh criteria object still produces "Pagato: Tutti".
	    if (getFlgPagata()==-1)
        {
          if (sb.length()>0)
            sb.append(" ");
          sb.append("Pagato: Tutti");
        }
	    if (getFlgPagata()==0)
        {
          if (sb.length()>0)
            sb.append(" ");
          sb.append("Pagato: No");
        }
	    if (getFlgPagata()==1)
        {
          if (sb.length()>0)
            sb.append(" ");
          sb.append("Pagato: Si");
        }
	    // Loads the advance bank through getBancaAnticipo only when its id is positive, which
	    // skips the default of -1.
	    if (getId_bancaAnticipo()>0)
        {
          if (sb.length()>0)
            sb.append(" ");
           sb.append("Anticipo: "+getBancaAnticipo().getDescrizione());
        }//if (getId_bancaAnticipo()>0)
       return sb.toString();
    }//getCriteriDiRicerca	
	public Banca getBancaAnticipo()
	{
		// Lazy lookup keyed by id_bancaAnticipo through getSecondaryObject.
		bancaAnticipo=(Banca) getSecondaryObject(bancaAnticipo, Banca.class, getId_bancaAnticipo());
		return bancaAnticipo;
	}

	public void setBancaAnticipo(Banca bancaAnticipo)
	{
		this.bancaAnticipo = bancaAnticipo;
	}

	public long getFlgSuper()
	{
		return flgSuper;
	}
	public void setFlgSuper(long flgSuper)
	{
		this.flgSuper = flgSuper;
	}
	public String getFlgClienteFornitore()
	{
		// Null becomes AB_EMPTY_STRING, but the value is not trimmed.
		return flgClienteFornitore==null?AB_EMPTY_STRING:flgClienteFornitore;
	}
	public void setFlgClienteFornitore(String flgClienteFornitore)
	{
		this.flgClienteFornitore = flgClienteFornitore;
	}
	public String getRiferimentoAzienda()
	{
		return riferimentoAzienda==null?AB_EMPTY_STRING:riferimentoAzienda;
	}
	public void setRiferimentoAzienda(String riferimentoAzienda)
	{
		this.riferimentoAzienda = riferimentoAzienda;
	}
	public long getFlgSuperR()
	{
		return flgSuperR;
	}
	public void setFlgSuperR(long flgSuperR)
	{
		this.flgSuperR = flgSuperR;
	}
	public String getFileName()
	{
		return fileName==null?AB_EMPTY_STRING:fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	public Date getDataEmissioneDocumento()
	{
		return dataEmissioneDocumento;
	}
	public void setDataEmissioneDocumento(Date dataEmissioneDocumento)
	{
		this.dataEmissioneDocumento = dataEmissioneDocumento;
	}
	/**
	 * Looks up the user only while the cache is empty, using the inherited getId_users(). Once
	 * loaded, the same Users instance is returned until setUsers replaces it.
	 */
	public Users getUsers()
	{
		if (users==null)
			users=(Users) getSecondaryObject(users, Users.class, getId_users());
		return users;
	}
	public void setUsers(Users users)
	{
		this.users=users;
		
	}
	public long getId_tipoDocumentoF()
	{
		return id_tipoDocumentoF;
	}
	public void setId_tipoDocumentoF(long id_tipoDocumentoF)
	{
		this.id_tipoDocumentoF = id_tipoDocumentoF;
	}
	public long getFlgStatoPrenotazioneArt()
	{
		return flgStatoPrenotazioneArt;
	}
	public void setFlgStatoPrenotazioneArt(long flgStatoPrenotazioneArt)
	{
		this.flgStatoPrenotazioneArt = flgStatoPrenotazioneArt;
	}
	/**
	 * Static delegate to Documento for the text of an article reservation state.
	 */
	public static String getStatoPrenotazioneArt(long l_flgPrenotazioneArt)
	{
		return Documento.getStatoPrenotazioneArt(l_flgPrenotazioneArt);
	}
	public long getFlgInvioMail()
	{
		return flgInvioMail;
	}
	public void setFlgInvioMail(long flgInvioMail)
	{
		this.flgInvioMail = flgInvioMail;
	}
	/**
	 * Static delegate to Documento for the text of a reservation state.
	 */
	public static String getStatoPrenotazione(long l_flgPrenotazione)
	{
		return Documento.getStatoPrenotazione(l_flgPrenotazione);
	}
	/**
	 * Fills the base-class field map only the first time; later calls keep the existing map. Keys
	 * match the field names. The numbers 10 to 50 give each field its place among the five
	 * entries, and each entry carries its display label.
	 */
	protected void initCrFieldDescriptor()
	{
		if(crFieldDescriptor==null)
		{
			crFieldDescriptor=new HashMap<String, FieldsDescriptor>();
			crFieldDescriptor.put("progDocumento", new FieldsDescriptor("progDocumento",10,"Numero Documento",""));
			crFieldDescriptor.put("id_esercizio", new FieldsDescriptor("id_esercizio",20,"Anno Documento",""));
			crFieldDescriptor.put("id_clifor", new FieldsDescriptor("id_clifor",30,"Cliente/Fornitore",""));
			crFieldDescriptor.put("dataDocumentoDa", new FieldsDescriptor("dataDocumentoDa",40,"Data Documento Da",""));
			crFieldDescriptor.put("dataDocumentoA", new FieldsDescriptor("dataDocumentoA",50,"Data Documento A",""));
		}
	}
	public long getFlgSoloFattureElettroniche()
	{
		return flgSoloFattureElettroniche;
	}
	public void setFlgSoloFattureElettroniche(long flgSoloFattureElettroniche)
	{
		this.flgSoloFattureElettroniche = flgSoloFattureElettroniche;
	}
	/**
	 * Static delegate to Documento for the text of a processing state.
	 */
	public static final String getStatoLavorazione(long l_flgStatoLavorazione)
	{
		return Documento.getStatoLavorazione(l_flgStatoLavorazione);
	}

	public long getFlgStatoLavorazione()
	{
		return flgStatoLavorazione;
	}
	/**
	 * Text for the current processing flag, through the same Documento mapping as the static
	 * overload.
	 */
	public String getStatoLavorazione()
	{
		return Documento.getStatoLavorazione(getFlgStatoLavorazione());
	}

	public void setFlgStatoLavorazione(long flgStatoLavorazione)
	{
		this.flgStatoLavorazione = flgStatoLavorazione;
	}
	public long getId_tipoStampaDocumento()
	{
		return id_tipoStampaDocumento;
	}
	/**
	 * Lazy lookup keyed by id_tipoStampaDocumento; the id setter below clears the cache first.
	 */
	public TipoStampaDocumento getTipoStampaDocumento()
	{
	    tipoStampaDocumento=(TipoStampaDocumento)getSecondaryObject(tipoStampaDocumento, TipoStampaDocumento.class, getId_tipoStampaDocumento());
	    return tipoStampaDocumento;

	}
	/**
	 * Dropping the cached print type keeps getTipoStampaDocumento in step with the new id.
	 */
	public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento)
	{
		id_tipoStampaDocumento = newId_tipoStampaDocumento;
		setTipoStampaDocumento(null);
	}
	public void setTipoStampaDocumento(TipoStampaDocumento newTipoStampaDocumento)
	{
		tipoStampaDocumento = newTipoStampaDocumento;
		
	}
	public long getFlgTipologia()
	{
		return flgTipologia;
	}
	public void setFlgTipologia(long flgTipologia)
	{
		this.flgTipologia = flgTipologia;
	}
	public long getFlgRicercaPerTaglio()
	{
		return flgRicercaPerTaglio;
	}
	public void setFlgRicercaPerTaglio(long flgRicercaPerTaglio)
	{
		this.flgRicercaPerTaglio = flgRicercaPerTaglio;
	}
	public long getId_telaio()
	{
		return id_telaio;
	}
	/**
	 * Lazy lookup keyed by id_telaio; setId_telaio resets the cache.
	 */
	public Telaio getTelaio()
	{
		telaio=(Telaio)getSecondaryObject(telaio,Telaio.class,getId_telaio());
		return telaio;
	}
	/**
	 * Clears the cached Telaio so the next getTelaio call loads the one for this id.
	 */
	public void setId_telaio(long id_telaio)
	{
		this.id_telaio = id_telaio;
		setTelaio(null);
	}
	public void setTelaio(Telaio telaio)
	{
		this.telaio = telaio;
	}
	public long getFlgTipoGenerazione()
	{
		return flgTipoGenerazione;
	}
	public void setFlgTipoGenerazione(long flgTipoGenerazione)
	{
		this.flgTipoGenerazione = flgTipoGenerazione;
	}
	public long getId_articoloDocumento()
	{
		return id_articoloDocumento;
	}
	public void setId_articoloDocumento(long id_articoloDocumento)
	{
		this.id_articoloDocumento = id_articoloDocumento;
	}

	/**
	 * Reads the application parameter FATTURA_ELETTRONICA_ON through the inherited getParm and
	 * reports whether it is true.
	 */
	public boolean isFatturaElettronicaOn()
	{
		return getParm("FATTURA_ELETTRONICA_ON").isTrue();
	}
	
	/**
	 * Static delegate to Documento that gives the text for a value of the flgBartolini field.
	 */
	public static String getBartolini(long l_flgBartolini)
	{
		return Documento.getBartolini(l_flgBartolini);
	}
	
	/**
	 * Text for the current flgBartolini value, through the same Documento mapping.
	 */
	public String getBartolini()
	{
		return Documento.getBartolini(getFlgBartolini());
	}

	public long getFlgBartolini()
	{
		return flgBartolini;
	}

	public void setFlgBartolini(long flgBartolini)
	{
		this.flgBartolini = flgBartolini;
	}

	public long getFlgXmlGenerato()
	{
		return flgXmlGenerato;
	}

	public void setFlgXmlGenerato(long flgXmlGenerato)
	{
		this.flgXmlGenerato = flgXmlGenerato;
	}

	public long getFlgPA()
	{
		return flgPA;
	}

	public void setFlgPA(long flgPA)
	{
		this.flgPA = flgPA;
	}

	public long getFlgSplitPayment()
	{
		return flgSplitPayment;
	}

	public void setFlgSplitPayment(long flgSplitPayment)
	{
		this.flgSplitPayment = flgSplitPayment;
	}

	/**
	 * Null becomes AB_EMPTY_STRING without trimming.
	 */
	public String getNMatricola()
	{
		return nMatricola==null?AB_EMPTY_STRING:nMatricola;
	}

	public void setNMatricola(String nMatricola)
	{
		this.nMatricola = nMatricola;
	}

	public long getProgOrdineWww()
	{
		return progOrdineWww;
	}

	public void setProgOrdineWww(long progOrdineWww)
	{
		this.progOrdineWww = progOrdineWww;
	}

	/**
	 * Lazy lookup keyed by id_articoloTessuto; setting the id clears the cache.
	 */
	public ArticoloTessuto getArticoloTessuto()
	{
		articoloTessuto=(ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}

	public void setArticoloTessuto(ArticoloTessuto articoloTessuto)
	{
		this.articoloTessuto = articoloTessuto;
	}

	public long getId_articoloTessuto()
	{
		return id_articoloTessuto;
	}

	/**
	 * Clears the cached ArticoloTessuto so the next getter call follows the new id.
	 */
	public void setId_articoloTessuto(long id_articoloTessuto)
	{
		this.id_articoloTessuto = id_articoloTessuto;
		setArticoloTessuto(null);
	}

	/**
	 * When an article id is set, the typed search text is ignored and the article description is
	 * returned instead. That description comes from getDescrizioneCompletaArticolo, which checks
	 * the variant first. So with both id_articolo and id_articoloVariante set, the variant's
	 * description is returned. Otherwise the stored text is returned trimmed and never null.
	 */
	public String getSearchArticolo()
	{
		if (getId_articolo()>0)
		return getDescrizioneCompletaArticolo();
			return searchArticolo==null?AB_EMPTY_STRING:searchArticolo.trim();
	}

	public void setSearchArticolo(String searchArticolo)
	{
		this.searchArticolo = searchArticolo;
	}

	public long getId_iva()
	{
		return id_iva;
	}

	public void setId_iva(long id_iva)
	{
		this.id_iva = id_iva;
	}

	public long getFlgMl()
	{
		return flgMl;
	}

	public void setFlgMl(long flgMl)
	{
		this.flgMl = flgMl;
	}

	public long getFlgOss()
	{
		return flgOss;
	}

	public void setFlgOss(long flgOss)
	{
		this.flgOss = flgOss;
	}

	public long getFlgGRS()
	{
		return flgGRS;
	}

	public void setFlgGRS(long flgGRS)
	{
		this.flgGRS = flgGRS;
	}

	public String getId_nazione()
	{
		return id_nazione==null?AB_EMPTY_STRING:id_nazione.trim();
	}

	public Nazione getNazione()
	{
		// Lookup keyed by the trimmed String id, which is never null and is empty when no country
		// is set.
		nazione=(Nazione)getSecondaryObject(nazione, Nazione.class, getId_nazione());
		return nazione;
	}

	/**
	 * Stores the raw value and clears the cached Nazione. Trimming happens only when the id is
	 * read back.
	 */
	public void setId_nazione(String newId_nazione)
	{
		id_nazione = newId_nazione;
		setNazione(null);
	}

	public void setNazione(Nazione newNazione)
	{
		nazione = newNazione;
	}

	/**
	 * Lower bound of the document total range, used with totaleDocumentoA. Both default to 0.
	 */
	public double getTotaleDocumentoDa()
	{
		return totaleDocumentoDa;
	}

	public void setTotaleDocumentoDa(double totaleDocumentoDa)
	{
		this.totaleDocumentoDa = totaleDocumentoDa;
	}

	public double getTotaleDocumentoA()
	{
		return totaleDocumentoA;
	}

	public void setTotaleDocumentoA(double totaleDocumentoA)
	{
		this.totaleDocumentoA = totaleDocumentoA;
	}
	
}
