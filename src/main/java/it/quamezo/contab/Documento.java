package it.quamezo.contab;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.Banca;
import it.quamezo.anag.CausaleTrasporto;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Comune;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Esercizio;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.Porto;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.art.Articolo;
import it.quamezo.art.Taglia;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.Lavorazione;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Hashtable;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

	/**
	 * Changing this value makes instances serialized under the current value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -7533437477318901983L;

	/**
	 * STATI DEI DOCUMENTI
	 */
	public static final int ST_BOZZA = 0;
	public static final int ST_EMESSA = 1;
	public static final int ST_PROFORMA = 2;

	/*
	 * Chi paga le Spese di trasporto 
	 */
	public static final int TRASPORTO_MITTENTE= 1;
	public static final int TRASPORTO_VETTORE= 3;
	public static final int TRASPORTO_DESTINATARIO= 2;
	
	public static final String PARM_IDCRYPT = "idcrypt";
	public static final String PARM_USER_CODE = "uc";
	
	private static final String TAG_SEND_MAIL_DOCS_EXT = "Sendmail Docs Ext";
	private static final String TAG_SEND_MAIL_DOCS_CLIFOR = "Sendmail Docs";

	private static final long STAMPA_TIPO_CORPO_FATTURA_STANDARD_0 = 0L;
	private static final long STAMPA_TIPO_CORPO_FATTURA_SEMPLICE_1 = 1L;
	private static final long STAMPA_TIPO_CORPO_FATTURA_PROFESSIONISTA_SEMPLICE_3 = 2L;

	/**
	 * Every array here adds up to 40, for example 23+4+4+2+4+3 = 40 and 18+5+2*7+3 = 40, so
	 * widening one column means narrowing another to keep that shared total.
	 */
	public static final int[] cols_FT_STD_ = {23, 4, 4, 2, 4, 3};
	public static final int[] cols_FT_SEMPLICE_ = {33, 4, 3};
	public static final int[] cols_FT_PRO_SEMPLICE_ = {33, 7};
	public static final int[] cols_RICEVUTA_ = {18, 8, 7, 7};
	public static final int[] cols_DDT_ = {30, 10};
	public static final int[] cols_FT_ACQ_BOLLA_CARICO_ = {18, 5, 2, 2, 2, 2, 2, 2, 2, 3};

	public static final int DELIVERY_TYPE_0_STANDARD = 0;
	public static final int DELIVERY_TYPE_1_IN_NEGOZIO = 1;
	public static final int DELIVERY_TYPE_2_PUDO = 2;

	private static final long DOCUMENTO_RIGHE_USATO_NO = 0L;
	private static final long DOCUMENTO_RIGHE_USATO_SOLO_USATO_RM = 1L;
	private static final long DOCUMENTO_RIGHE_USATO_USATO_RM_E_STD = 2L;
	private static final long DOCUMENTO_RIGHE_USATO_SOLO_USATO_IVA = 3L;
	private static final long DOCUMENTO_RIGHE_USATO_USATO_IVA_E_STD = 4L;
	private static final long DOCUMENTO_RIGHE_USATO_USATO_RM_E_USATO_IVA = 5L;
	private static final long DOCUMENTO_RIGHE_USATO_USATO_RM_USATO_IVA_E_STD = 6L;

	/**
	 * Values rise with progress, 0, 10, 20, 30, then 100; NESSUNA at -1 sits below all of them.
	 */
	public static final long STATO_LAVORAZIONE_CONCLUSA = 100L;
	public static final long STATO_LAVORAZIONE_DA_PIANIFICARE = 0L;
	public static final long STATO_LAVORAZIONE_IN_LAVORAZIONE = 20L;
	public static final long STATO_LAVORAZIONE_FASE_TAGLIO = 30L;
	public static final long STATO_LAVORAZIONE_NESSUNA = -1L;
	public static final long STATO_LAVORAZIONE_PIANIFICATA = 10L;

	public static final long BARCODE_TYPE_LUNGHEZZA_TOTALE = 0L;
	public static final long BARCODE_TYPE_LUNGHEZZA_TOTALE_MENO_1 = 1L;
	public static final long BARCODE_TYPE_GENERATO = 100L;

	public static final String PERM_RIAPRI_FATTURA_XML = "RIAPRI_FATTURA_XML";
	
	private RigheRegistroIva rigaRegistroIva;
	private RigheRegistroIva rigaRegistroIvaCompleto;

	private long id_documento;
	private long id_tipoDocumento;
	private long id_clifor;
	private long id_vettore;
	private long id_tipoPagamento;
	private long flgSys;
	private long progOrdineWww;
	
	public long getProgOrdineWww() {
		return progOrdineWww;
	}
	public void setProgOrdineWww(long progOrdineWww) {
		this.progOrdineWww = progOrdineWww;
	}
	/**
	 * A new document starts as ST_EMESSA, not ST_BOZZA, unless a caller sets the state.
	 */
	private long flgStato = Documento.ST_EMESSA;
	private long flgStatoPrecedente;
	private java.sql.Date dataDocumento;
	private long progDocumento;
	private long id_esercizio;
	private String riferimento;
	private String note;
	private java.sql.Date dataRiferimento;
	private long flgTipoDocumento;
	private double scontoIncondizionato;
	private java.sql.Date dataPagamento;
	private java.sql.Date dataRegistrazioneDI;
	private String dichiarazioneIntento;
	private long flgWwwRichiedeFattura;
	private long flgPagata;
	private long flgExport;
	private long flgTrasporto;
	private double abbuono;
	private long nColli;
	private java.sql.Date dataAvviso;
	private java.sql.Date dataStampaIva;
	private long flgTrasportoAssicurato;
	private String notaSpedizione;
	private java.sql.Date dataConsegna;
	private java.sql.Time oraConsegna;
	private double speseTrasporto;
	private double speseIncasso;
	private String descSpeseAltre;
	private long id_bancaAnticipo;
	private Banca bancaAnticipo;
	private long flgEmsta;
	private String notaSblocco;
		
	private TipoDocumento tipoDocumento;
	private Clifor clifor;
	private Vettore vettore;
	private TipoPagamento tipoPagamento;
	private Esercizio esercizio;
	private Aspetto aspetto;

	private double acconto;
	
	private double importoIvaTotale;
	private double importoRMRighe; 
	private double imponibileTotale;
	private double importoIvaRighe;
	
	private long flgMantieniArticoloRiga;
	private long flgSingleLineArt;
	
	private Documento documentoFiglio;
	private long id_documentoFiglio;
	
	private long flgEmettiFatturaScontrino;
	private String echoScontrino;
	
	private String indirizzoSped;
	private double prezzo1000Colpi;
	private double prezzoAnnodatura;
	
	
	private Comune comuneSped;
	private long id_comuneSped;
	private String numeroCivicoSped;

	private long flgInEsaurimento;
	private double importoTotale;
	
	private long flgAutoAdd;
	private double percContIntegrativo;
	private long numPagDocumento;
	private double kgNetto;
	private double volume;
	private double kgLordo;
	
	private CausaleTrasporto causaleTrasporto;
	private long id_causaleTrasporto;
	
	private double speseAltre;
	private String ibanCF;
	private String cellDocumento;
	private long id_contatore;

	public static final int RIGHE_DISPONIBILI_NO = 0;
	public static final int RIGHE_DISPONIBILI_TUTTE = 2;
	public static final int RIGHE_DISPONIBILI_NON_TUTTE = 1; 

	private long flgStatoPrenotazione;
	
	private String iban;
	private String notePagamento;

	private long id_destinazioneDiversa;
	private DestinazioneDiversa destinazioneDiversa;

	private String causale;
	private String progDocumentoAgg;
	
	private java.sql.Date dataStampaBollato;
	private java.sql.Date dataChiusura;
	
	private long id_users;
	private Users users;
	
	private long flgInserisciReso;
	private String eMailDocumento;
	private double percRitenutaAcconto;
	private double imponibileRighe;
	private double rimborsoArt15;
	private java.sql.Date dataScadenzaPagamento;
	private long flgPagamentoDataFissa;
	private long flgHaDocumentoPadre;

	/**
	 * A new document starts with notice sending on (1).
	 */
	private long flgInviaAvviso = 1L;
	private long flgStatoRiparazione;
	private double cauzione;
	/**
	 * Starts at -1, a value distinct from both 0 and 1.
	 */
	private long flgHasDocumentiPrelevabili = -1L;
	private String descrizioneDifetto;
	private String interventoEffettuato;
	private long flgPreventivo;
	private double importoPreventivo;
	private String notaMail;
	private String descrizionePreventivo;
	private String faxDocumento;
	private String telDocumento;
	private long id_usersIntervento;
	private long id_usersChiusura;
	private Users usersIntervento;
	private Users usersChiusura;
	private long flgStatoRiparazionePrecedente;
	private Documento documentoFiglioUno;
	private long id_porto;
	private Porto porto;
	private long id_tipoDocumentoFiglio;
	private long progDocumentoB;
	private String progDocumentoAggB;
	private long id_esercizioB;
	/**
	 * Starts as TIPO_MOVIMENTO_IND (0).
	 */
	private long flgTipoMovimento = 0L;
	private String nominativoDocumento;
	private long id_cliforListino;
	private Clifor cliforListino;
	private String descrizioneAllegato;
	/**
	 * A field initializer, so it runs for each new instance right after the superclass constructor
	 * returns, and reads whatever the inherited method gives at that moment.
	 */
	private long id_ivaDoc = getCodiceIvaVendStd();
	private Iva ivaDoc;
	private double importoConsuntivo;
	private String descTransaction;
	private java.sql.Date dataTransaction;
	private long flgProcediPagamento;
	
	public static final long ORDINE_WWW_RESO_NESSUNA_RICHIESTA         = 0L;
	public static final long ORDINE_WWW_RESO_RICHIESTA_ACCETTATA       = 2L;
	public static final long ORDINE_WWW_RESO_RICHIESTA_COMPLETATA      = 3L;
	public static final long ORDINE_WWW_RESO_RICHIESTA_IN_CORSO        = 1L;
	public static final long ORDINE_WWW_RESO_RICHIESTA_RESPINTA        = 99L;
	
	public static final long ORDINE_WWW_STATO_APERTO_CONFERMATO        = 0L;
	public static final long ORDINE_WWW_STATO_IN_LAVORAZIONE           = 1L;
	public static final long ORDINE_WWW_STATO_SPEDITO                  = 2L;
	public static final long ORDINE_WWW_STATO_CHIUSO                   = 9L;
	/**
	 * 10 and 11 lie between CHIUSO (9) and ANNULLATO (99), so they do not clash with the single
	 * states.
	 */
	public static final long ORDINE_WWW_STATO_CHIUSI_E_ANNULLATI_CR    = 11L;
	public static final long ORDINE_WWW_STATO_APERTI_FINO_A_SPEDITO_CR = 10L;
	public static final long ORDINE_WWW_STATO_ANNULLATO                = 99L;
	
	/**
	 * TRANS_OK is 1 and PAGATO is 2, though declared in a different order.
	 */
	public static final long ORDINE_WWW_STATO_PAG_NON_PAGATO           =  0L;		
	public static final long ORDINE_WWW_STATO_PAG_PAGATO               =  2L;		
	public static final long ORDINE_WWW_STATO_PAG_TRANS_OK             =  1L;		

	public static final long TIPO_MOVIMENTO_SCARICO = 2L;
	public static final long TIPO_MOVIMENTO_CARICO_E_SCARICO = 3L;
	public static final long TIPO_MOVIMENTO_CARICO = 1L;
	public static final long TIPO_MOVIMENTO_IND = 0L;
	
	public static final int ST_GARANZIA_NO = 0;
	public static final int ST_GARANZIA_SI = 1;
	public static final int ST_GARANZIA_DOA = 2;
	
	public static final int ST_PRENOTAZIONE_ACCETTATO = 0;
	public static final int ST_PRENOTAZIONE_ORDINATA = 10;
	public static final int ST_PRENOTAZIONE_ARRIVATO = 20;
	public static final int ST_PRENOTAZIONE_SPEDITO = 30;
	public static final int ST_PRENOTAZIONE_CHIUSA = 90;
	public static final int ST_PRENOTAZIONE_ANNULLATO = 100;
	/**
	 * APERTE (200) lies above ANNULLATO (100), outside the range of the other states.
	 */
	public static final int ST_PRENOTAZIONE_APERTE = 200;

	
	public static final int AVVISO_FAX = 4;
	public static final int AVVISO_SMS = 2;
	public static final int AVVISO_EMAIL_SMS = 3;
	public static final int AVVISO_EMAIL = 1;

	public static final int ST_RIPARAZIONE_NON_VISIONATO = 0;
	public static final int ST_RIPARAZIONE_IN_RIP_ESTERNA = 1;
	public static final int ST_RIPARAZIONE_ATTESA_PREVENTIVO = 2;
	public static final int ST_RIPARAZIONE_PREVENTIVO_ACCETTATO = 3;
	public static final int ST_RIPARAZIONE_PREVENTIVO_NON_ACCETTATO = 4;

	
	public static final int ST_RIPARAZIONE_RIPARATO = 10;
	public static final int ST_RIPARAZIONE_NON_RIPARATO = 11;
	public static final int ST_RIPARAZIONE_RICONSEGNATO = 99;

	public static final int RPT_VENDITE_GIORNALIERE = 0; 
	public static final int RPT_VENDITE_COMPLETO = 1;
	public static final int RPT_VENDITE_COMPATTO = 2;
	public static final int RPT_VENDITE_GIORN_PIUGIORNI = 3;
	public static final int RPT_ORDINI_INEVASI = 4;
	public static final int RPT_FATTURATO = 5;
	public static final int RPT_VENDITE_SERVIZI = 6;
	public static final int RPT_DOCUMENTI_GIORNALIERO = 7;
	public static final int RPT_DOCUMENTI_DETTAGLIO = 8;
	public static final int RPT_DOCUMENTI_GIORNALIERO_PER_NAZIONE = 9;
	public static final int RPT_DOCUMENTI_DETTAGLIO_CON_DDT = 10;
	
	public static final int AVVISO_ERR = 9;
	public static final int AVVISO_MANUALE = 5;
	

	public static final long TIPO_CARICO_SCARICO_NESSUNO = -1L;
	public static final long TIPO_CARICO_SCARICO_ANAGRAFICHE = 0L;
	public static final long TIPO_CARICO_SCARICO_DISPO = 1L;


	/**
	 * TIPO_MOVIMENTO_IND is 0, the same value as ORDINE_WWW_STATO_APERTO_CONFERMATO, so a new
	 * document starts in that order state.
	 */
	private long flgStatoOrdineWww = TIPO_MOVIMENTO_IND;
	
	private String capSped;
	private String cittaSped;
	private String provinciaSped;
	
	private String id_documentoXpay;
	private double contanti;

	private long flgRitiroNegozio;
	private long flgStatoPrenotazionePrecedene;

	private long id_magFisicoPartenza;
	private long id_magFisicoArrivo;

	private MagFisico magFisicoArrivo;
	private MagFisico magFisicoPartenza;
	
	private java.sql.Date dataDownload;
	private java.sql.Time oraDownload;
	private String ipDownload;
	private long flgDownload;
	private java.sql.Timestamp tmstStampato;
	private String testoAgg;
	
	private	String bic;
	
	private long id_magFisicoPartenza2;
	
	private long flgDocumentoPrelevato;
	private long flgDocumentoPrelevatoPrecedente;
	private long flgSuper;
	
	private String clienteNome;
	private String clienteCognome;
	private String clienteIndirizzo;
	private String clienteCf;
	private String clientePiva;
	
	private java.sql.Date dataRestituzioneAcconto;
	private String descrizioneRighePrenotazione;

	private double percAgente;
	private double percRespCommerciale;

	
	/**
	 * Kept as strings so that the leading zeros of "000" are not lost.
	 */
	public static final String VABCTR_ITALIA = "000";
	public static final String VABCTR_EUROPA = "303";
	public static final String VABCTR_EXTRA_EUROPA = "305";
	public static final String VABCTR_PUDO_ITALIA = "309";

	

	private Timestamp tmstFileXml;

	private Timestamp tmstInvioMail;

	private long flgArt8;
	
	private long id_cliforPrecedente;

	private String bancaCFDesc;

	private String descrizioneDocumento;

	private double percScontoIncondizionato;

	private String id_nazioneSped;
	private Nazione nazioneSped;

	private Timestamp tmstFilePdf;

	private double importoBolloEsenzione;
	
	private double imponibileBolloEsenzione;
	
	private String progFileFE;
	
	private long flgStatoInvioXml;

	private Timestamp tmstInvioXml;

	private String codiceCIG;

	private String codiceCUP;

	private String codiceCommessa;

	private String bancaDesc;

	private long id_aspetto;

	private long id_magFisicoArrivo2;

	private MagFisico magFisicoArrivo2;

	private MagFisico magFisicoPartenza2;

	private Timestamp tsFineLavorazione;
	private Timestamp tsInizioLavorazione;
	/**
	 * A new document starts as STATO_LAVORAZIONE_CONCLUSA (100), not DA_PIANIFICARE (0).
	 */
	private long flgStatoLavorazione = STATO_LAVORAZIONE_CONCLUSA;
	private long flgBarcodeType;
	private long flgBarcodeSequenzaNumeri;
	
	private java.sql.Date dataSpedizione;
	
	private String ordineCodiceCIG;
	private String ordineCodiceCUP;

	private Articolo articolo;
	private long id_articolo;
	
	private String presso;

	private long id_taglia;
	private Taglia taglia;

	private String trackingSpedizione;

	private long flgWwwTipoOrdine;

	private double wwwCostoOrdine;


	private double wwwCostoSpedizione;

	private double wwwCostoTariffa;

	private long id_rigaBollaAtr;

	private long totaleColpi;
	
	public static final int TIPO_RITIRO_NORMALE = 0;
	public static final int TIPO_RITIRO_CONTESTUALE = 1;

	private long flgTipoGenerazione;

	
	public static final int EXPORT_BARTOLINI_NO = 0;
	public static final int EXPORT_BARTOLINI_DA_FARE = 1;
	public static final int EXPORT_BARTOLINI_FATTO_NO_ETICHETTE = 2;
	public static final int EXPORT_BARTOLINI_FATTO_CON_ETICHETTE = 3;


	private long flgBartolini;

	private long flgTipoRitiro;

	
	public static final int MOD_ACCREDITO_SU_CC = 0;
	public static final int MOD_ACCREDITO_ASS_VID = 1;
	public static final int MOD_ACCREDITO_CONTANTE = 2;
	public static final int MOD_ACCREDITO_ASS_INT_MITTENTE = 3;
	public static final int MOD_ACCREDITO_ASS_CIRC_INT_MITTENTE = 4;
	
	
	/**
	 * Utilizzato per indicare il tipo di servizio da utilizzare su Bartolini.
	 */
	private static final String BART_TIPO_SERVIZIO = "BART_TIPO_SERVIZIO";
	
	/**
	 * Utilizzato per indicare il Gestore del Contrassegno da utilizzare su Bartolini.
	 */
	private static final String BART_GEST_CONTRASS = "BART_GEST_CONTRASS";
	
	
	/**
	 * The key text is "BART_P_OPER", shorter than the constant's name; lookups go by the text.
	 */
	private static final String BART_P_OPER_PARTENZA = "BART_P_OPER";
	
	/**
	 * The key text is "BART_COD_CLI", shorter than the constant's name.
	 */
	private static final String BART_COD_CLIENTE_MITTENTE = "BART_COD_CLI";
	
	/**
	 * A single space.
	 */
	private static final String BART_SEGNO = " ";
	
	/**
	 * WWW
	 */
	public static final int WWW_TIPO_ORDINE_INTERNO = 0;
	public static final int WWW_TIPO_ORDINE_EBAY = 1;
	public static final int WWW_TIPO_ORDINE_AMAZON = 2;
	
	
	private java.sql.Date dataInvioMailSped;

	private double valoreDichiarato;

	private double costoEffettivoSped;
	private long flgModoAccredito;
	
	private Documento documentoPadreUno;

	private long flgInGaranzia;

	private Timestamp tmstInvioMailOrdine;
	
	/**
	 * The "previous" and "just created / just paid" markers all start at 0.
	 */
	private long flgStatoOrdineWwwPrecedente = 0L;	

	private String descDocumenti;
	private String notaAggiuntiva;
	
	private long flgOrdineWwwAppenaCreato = 0;
	private long flgOrdineWwwAppenaPagato = 0;

	private String stripeClientSecret;

	private String FERiferimentoTipoDato;

	private String FERiferimentoTesto;

	private double FERiferimentoNumero;

	private Date FERiferimentoData;

	private long id_lavorazione;

	private Lavorazione lavorazione;

	private String descTransactionStripe;
	
	private long flgStatoLavorazionePrecedente;
	
	private double prezzoCatenaAlMt;

	private Date dataCambioStatoLavorazione;

	private long flgGRS;

	private double totaleDocumento;

	private long flgDeliveryType;

	private String pudoId;

	private String pudoDesc;

	public double getImponibileBolloEsenzione() {
		return imponibileBolloEsenzione;
	}

	public void setImponibileBolloEsenzione(double imponibileBolloEsenzione) {
		this.imponibileBolloEsenzione = imponibileBolloEsenzione;
	}
	
	/**
	 * Static fields, so one value is shared by every Documento in the JVM, across all threads.
	 */
	public static boolean threadSendMail = false;
	public static boolean threadCreaFattureTessitura = false;

	public static String threadSendMailMsg = "";

	/**
	 * Static, so one table is shared by every Documento; Hashtable synchronizes each call and
	 * throws NullPointerException on a null key or value.
	 */
	private static Hashtable tipoDocumentoHT;

	/**
	 * Raggruppamento di righe per descrizione articolo, con quantita' e valore.
	 */
	private class ArticoloGroup {
		private String descrizione;
		private double quantita;
		private double valore;

		public String getDescrizione() {
			// Null and blank-padded descriptions come back as "" or trimmed text, so " ABC " and
			// "ABC" read the same.
			return descrizione == null ? "" : descrizione.trim();
		}

		public void setDescrizione(String descrizione) {
			this.descrizione = descrizione;
		}

		public double getQuantita() {
			return quantita;
		}

		public void setQuantita(double quantita) {
			this.quantita = quantita;
		}

		public double getValore() {
			return valore;
		}

		public void setValore(double valore) {
			this.valore = valore;
		}
	}

	/**
	 * Stato del documento; -1 indica tutti.
	 */
	public static String getStato(long l_flgStato) {
		// The long is cast to int, so values outside the int range wrap: 4294967297L becomes 1 and
		// yields "Emessa".
		switch ((int) l_flgStato) {
		// -1 is not a stored state; it labels the "all states" choice.
		case -1:
			return "-- Tutti --";
		case ST_BOZZA:
			return "Bozza";
		case ST_EMESSA:
			return "Emessa";
		case ST_PROFORMA:
			return "Proforma";
		default:
			return "????";
		}
	}

	public static String getWwwTipoOrdine(long l_flgWwwTipoOrdine) {
		switch ((int) l_flgWwwTipoOrdine) {
		case WWW_TIPO_ORDINE_INTERNO:
			return "Interno";
		case WWW_TIPO_ORDINE_EBAY:
			return "Ebay";
		case WWW_TIPO_ORDINE_AMAZON:
			return "Amazon";
		default:
			return "????";
		}
	}

	public String getWwwTipoOrdine() {
		return getWwwTipoOrdine(getFlgWwwTipoOrdine());
	}

    /**
     * The cases are the EXPORT_BARTOLINI_* values 0 to 3 written as literals; -1 gives "-" and
     * anything else gives "????".
     */
    public static String getBartolini(long l_flgBartolini) {
		
		// The same int cast as in getStato applies, so out-of-range longs wrap.
		switch((int)l_flgBartolini)
		{
		case -1:
			return "-";
		case 0:
			return "No";
		case 1:
			return "Da Fare";
		case 2:
			return "Fatto No Etich.";
		case 3:
			return "Fatto Con Etich.";
		}						

		return "????";							

	}
    
    
	public static String getTipoRitiro(long l_flgTipoRitiro) {
		
		switch((int)l_flgTipoRitiro)
		{			
		case TIPO_RITIRO_NORMALE:
			return "Normale";
		case TIPO_RITIRO_CONTESTUALE:
			return "Contestuale";
		}						

		return "????";							

	}

	private long flgAvvisoConsegna;
	
	public static final int TIPO_CONSEGNA_NORMALE = 0;
	public static final int TIPO_CONSEGNA_PER_APPUNTAMENTO = 1;
	public static final int TIPO_CONSEGNA_FUORI_MISURA = 2;
	public static final int TIPO_CONSEGNA_AI_PIANI = 3;
	public static final int TIPO_CONSEGNA_SUPERMERCATI = 4;
	
	
	public static String getAvvisoConsegna(long l_flgTipoConsegna) {
		
		switch((int)l_flgTipoConsegna)
		{
			case TIPO_CONSEGNA_NORMALE:
				return "Normale";
			case TIPO_CONSEGNA_PER_APPUNTAMENTO:
				return "Per Appuntamento";
			case TIPO_CONSEGNA_FUORI_MISURA:
				return "Fuori Misura";
			case TIPO_CONSEGNA_AI_PIANI:
				return "Ai Piani";
			case TIPO_CONSEGNA_SUPERMERCATI:
				return "Supermercati";				
		}						

		return "????";							

	}
	
	public static String getModoAccredito(long l_flgModAccredito) {
		
		switch((int)l_flgModAccredito)
		{
			case MOD_ACCREDITO_SU_CC:
				return "Su c.c.";
			case MOD_ACCREDITO_ASS_VID:
				return "Normale";
			case MOD_ACCREDITO_CONTANTE:
				return "Contante";
			case MOD_ACCREDITO_ASS_INT_MITTENTE:
				return "Ass. Int. Mittente";
			case MOD_ACCREDITO_ASS_CIRC_INT_MITTENTE:
				return "Ass. Circ. Int. Mittente";	
		}						

		return "????";							

	}
	
	
	
	/**
	 * Only 0 and 1 have a label; any other value gives "????".
	 */
	public static String getTrasportoAssicurato(long l_flgTrasportoAssicurato)
	{
		switch((int)l_flgTrasportoAssicurato)
		{
			case 0:
				return "No";
			case 1:
				return "Si";			
		}				

		return "????";			
	}

}
