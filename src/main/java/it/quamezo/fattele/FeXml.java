/*
 * Builds FatturaElettronica XML documents from FatturaElettronicaInterface beans and writes each
 * one to a file whose path comes from application parameters and the document date. getXmlFile is
 * the entry point. With a single invoice it calls buildOneXml and returns that file's path. With a
 * list it builds each pending document, copies the files into a temporary folder and zips it.
 * buildOneXml first runs checkDatiObbligatori, then fills the header from FELETT_ parameters
 * (optionally suffixed by parmSfx) and the body from the bean, collecting errors and warnings
 * instead of stopping, and writes the file only when no error was collected.
 */
package it.quamezo.fattele;

import it.quamezo.anag.Iva;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * State lives in fields (fattura, vecFatture, dom, rootElement, isBuildOk), and buildOneXml
 * overwrites dom and rootElement on each call, so one instance builds one document at a time and
 * keeps only the last DOM.
 */
public class FeXml extends _FeXmlAdapter {
	/**
	 * Set to true after buildOneXml has written a file and never reset to false, so after a batch
	 * it stays true once any document has succeeded.
	 */
	private boolean isBuildOk = false;
  /**
   * Tag under which StatusMsg progress text is posted during getXmlFile; the same tag is used to
   * delete that text at the end.
   */
  private static final String TAG_BUILD_FE_XML="Xml fatt. elett.";
	/**
	 * Invoice built in single mode. In batch mode it still supplies the parameters read by
	 * getFelettParm and isFelettParm, the doc base and temp path for the zip, and the ApFull used
	 * for status messages.
	 */
	private FatturaElettronicaInterface fattura;
	/**
	 * List consumed by the batch branch of getXmlFile; a null value selects single-document mode.
	 */
	private Vectumerator<? extends FatturaElettronicaInterface > vecFatture;
	/**
	 * DOM of the document currently being built; buildOneXml replaces it on every call.
	 */
	private Document dom;
	/**
	 * Root p:FatturaElettronica element of dom, also replaced on every build.
	 */
	private Element rootElement;
	/**
	 * Created lazily by getDataFormat; buildOneXml declares its own local formatter with the same
	 * name and the same pattern instead of using this field.
	 */
	private SimpleDateFormat df;
	/**
	 * Created lazily by getDecimalFormat with pattern "###.00"; buildOneXml uses its own local
	 * "##0.00" formatter.
	 */
	private DecimalFormat nf;
	
	
	/**
	 * Code lists are wrapped in commas so that a lookup of ","+code+"," matches a whole code only.
	 * For example ",RF03," is not found here, so RF03 is rejected, and "RF1" cannot match inside
	 * "RF10". checkDatiObbligatori repeats this same list as a literal.
	 */
	public final static String REGIMI_FISCALI_VALIDI=",RF01,RF02,RF04,RF05,RF06,RF07,RF08,RF09,RF10,RF11,RF12,RF13,RF14,RF15,RF16,RF17,RF18,RF19,";
	public final static String TIPO_CASSA_VALIDI=",TC01,TC02,TC04,TC05R,TC06,TC07,TC08,TC09,TC10,TC11,TC12,TC13,TC14,TC15,TC16,TC17,TC18,TC19,TC20,TC21,TC22,";
	/**
	 * Checked for ScontoMaggiorazione at document and line level. "SC" or "MG" passes; any other
	 * value fails, including an empty one, because ",," does not occur in the list.
	 */
	public final static String TIPO_SCONTO_MAGGIORAZIONE_VALIDI=",SC,MG,";
	public  final static String TIPO_SCONTO_MAGGIORAZIONE_SCONTO="SC";
	public  final static String TIPO_SCONTO_MAGGIORAZIONE_MAGGIORAZIONE="MG";
	/**
	 * Written both as the root "versione" attribute and as FormatoTrasmissione. The choice depends
	 * on isPubblicaAmministrazione: FPA12 when true, FPR12 otherwise.
	 */
	public final static String TIPO_TRASMISSIONE_VERSO_PA="FPA12";
	public final static String TIPO_TRASMISSIONE_VERSO_PRIVATI="FPR12";
	/**
	 * buildOneXml writes bean.getFETipoDocumento() exactly as given and checkDatiObbligatori only
	 * requires it to be non-empty, so these TipoDocumento constants are not matched against the
	 * value.
	 */
	public final static String TIPO_DOCUMENTO_01_FATTURA="TD01";
	public final static String TIPO_DOCUMENTO_02_ACCONTO_ANTICIPO_SU_FATTURA="TD02";
	public final static String TIPO_DOCUMENTO_03_ACCONTO_ANTICIPO_SU_PARCELLA="TD03";
	public final static String TIPO_DOCUMENTO_04_NOTA_DI_CREDITO="TD04";
	public final static String TIPO_DOCUMENTO_05_NOTA_DI_DEBITO="TD05";
	public final static String TIPO_DOCUMENTO_06_PARCELLA="TD06";
	public final static String TIPO_DOCUMENTO_16_INTEG_FT_REV_CHARGE_INT="TD16";
	public final static String TIPO_DOCUMENTO_17_INTEG_AUTOFAT_ACQ_SERV_ESTERO="TD17";
	public final static String TIPO_DOCUMENTO_18_INTEG_ACQ_BENI_INTRAC="TD18";
	public final static String TIPO_DOCUMENTO_19_INTEG_AUTOF_ACQ_ART17="TD19";
	public final static String TIPO_DOCUMENTO_20_AUTOFATTURA="TD20";
	public final static String TIPO_DOCUMENTO_21_AUTOF_SPLAFONAMENTO="TD21";
	public final static String TIPO_DOCUMENTO_22_ESTRAZ_DA_DEPOSITO_IVA="TD22";
	public final static String TIPO_DOCUMENTO_23_ESTRAZ_DA_DEPOSITO_CON_VERSAMENTO="TD23";
	public final static String TIPO_DOCUMENTO_24_FATT_DIFF_ART_21_A_DPR_633_72="TD24";
	public final static String TIPO_DOCUMENTO_25_FATT_DIFF_ART_21_B_DPR_633_72="TD25";
	public final static String TIPO_DOCUMENTO_26_CESS_BENI_AMMORT="TD26";
	public final static String TIPO_DOCUMENTO_27_FATT_AUTOCONSUMO="TD27";
	
	/**
	 * Only the subdivided N2, N3 and N6 codes are listed. A lookup of ",N2," therefore fails while
	 * ",N2.1," passes, and the bare N2, N3 and N6 constants below are rejected by the Natura
	 * checks on lines and summary rows.
	 */
	public final static String IVA_TIPO_NATURA_VALIDI=",N1,N2.1,N2.2,N3.1,N3.2,N3.3,N3.4,N3.5,N3.6,N4,N5,N6.1,N6.2,N6.3,N6.4,N6.5,N6.6,N6.7,N6.8,N6.9,N7,";
	public final static String IVA_TIPO_NATURA_N1_ESCL_ART_15="N1";
	/**
	 * Not in IVA_TIPO_NATURA_VALIDI, so a line or summary row carrying this value records a Natura
	 * error.
	 */
	public final static String IVA_TIPO_NATURA_N2_NON_SOGGETTO_NON_VALIDO_2021="N2";
	public final static String IVA_TIPO_NATURA_N2_1_NON_SOGGETTO_ART_7="N2.1";
	public final static String IVA_TIPO_NATURA_N2_2_NON_SOGGETTO_ALTRE="N2.2";
	public final static String IVA_TIPO_NATURA_N3_NON_IMPONIBILI_NON_VALIDO_2021="N3";
	public final static String IVA_TIPO_NATURA_N3_1_NON_IMPONIBILI_ESPORTAZIONI="N3.1";
	public final static String IVA_TIPO_NATURA_N3_2_NON_IMPONIBILI_CESSIONI_INTRA="N3.2";
	public final static String IVA_TIPO_NATURA_N3_3_NON_IMPONIBILI_CESSIONI_S_MARINO="N3.3";
	public final static String IVA_TIPO_NATURA_N3_4_NON_IMPONIBILI_ASSIMILATE_CESS_ESP="N3.4";
	public final static String IVA_TIPO_NATURA_N3_5_NON_IMPONIBILI_DICHIARAZIONI_INTENTO="N3.5";
	public final static String IVA_TIPO_NATURA_N3_6_NON_IMPONIBILI_NON_CONCORRONO_PLAFOND="N3.6";
	public final static String IVA_TIPO_NATURA_N4_ESENTI="N4";
	/**
	 * The nature that processaLineeRegimeMargine looks for, compared there as the literal "N5".
	 */
	public final static String IVA_TIPO_NATURA_N5_REGIME_DEL_MARGINE_IVA_NON_ESPOSTA="N5";
	public final static String IVA_TIPO_NATURA_N6_INVERSIONE_CONTABILE_NON_VALIDO_2021="N6";
	public final static String IVA_TIPO_NATURA_N6_1_INVERSIONE_CONTABILE_ROTTAMI="N6.1";
	public final static String IVA_TIPO_NATURA_N6_2_INVERSIONE_CONTABILE_ORO_ARGENTO="N6.2";
	public final static String IVA_TIPO_NATURA_N6_3_INVERSIONE_CONTABILE_SUBAPPALTO_EDILE="N6.3";
	public final static String IVA_TIPO_NATURA_N6_4_INVERSIONE_CONTABILE_CESS_FABBRICATI="N6.4";
	public final static String IVA_TIPO_NATURA_N6_5_INVERSIONE_CONTABILE_CESS_CELLULARI="N6.5";
	public final static String IVA_TIPO_NATURA_N6_6_INVERSIONE_CONTABILE_PROD_ELETTRONCICI="N6.6";
	public final static String IVA_TIPO_NATURA_N6_7_INVERSIONE_CONTABILE_PREST_EDILE_E_CONNESSI="N6.7";
	public final static String IVA_TIPO_NATURA_N6_8_INVERSIONE_CONTABILE_SETT_ENERGETICO="N6.8";
	public final static String IVA_TIPO_NATURA_N6_9_INVERSIONE_CONTABILE_ALTRI_CASI="N6.9";
	public final static String IVA_TIPO_NATURA_N7_ALTRO_STATO_A_DISTANZA_SERV_TELE="N7";
	
	/**
	 * Checked on each DettaglioLinee. An empty or null value skips both the element and the check.
	 */
	public final static String TIPO_CESSIONE_PRESTAZIONE_VALIDI=",SC,PR,AB,AC,";
	public final static String TIPO_CESSIONE_PRESTAZIONE_SCONTO="SC";
	public final static String TIPO_CESSIONE_PRESTAZIONE_PREMIO="PR";
	public final static String TIPO_CESSIONE_PRESTAZIONE_ABBUONO="AB";
	public final static String TIPO_CESSIONE_PRESTAZIONE_SPESA_ACCESSORIA="AC";
	
	/**
	 * Codes for EsigibilitaIVA, validated on each DatiRiepilogo row only when the value is
	 * non-empty.
	 */
	public final static String TIPO_ESIGIBILITA_IVA_VALIDI=",I,D,S,";
	public final static String TIPO_ESIGIBILITA_IVA_IMMEDIATA="I";
	public final static String TIPO_ESIGIBILITA_IVA_DIFFERITA="D";
	public final static String TIPO_ESIGIBILITA_IVA_SCISSIONE="S";
	
	/**
	 * Checked on each DatiPagamento. An invalid value records an error, but the
	 * CondizioniPagamento element is still added.
	 */
	public final static String CONDIZIONI_PAGAMENTO_VALIDI=",TP01,TP02,TP03,";
	public final static String CONDIZIONI_PAGAMENTO_RATE_TP01="TP01";
	public final static String CONDIZIONI_PAGAMENTO_COMPLETO_TP02="TP02";
	public final static String CONDIZIONI_PAGAMENTO_ANTICIPO_TP03="TP03";
	
	/**
	 * Checked on each DettaglioPagamento with the same comma-wrapped lookup. A failure records an
	 * error, and ModalitaPagamento is written anyway.
	 */
	public final static String MODALITA_PAGAMENTO_VALIDI=",MP01,MP02,MP03,MP04,MP05,MP06,MP07,MP08,MP09,MP10,MP11,MP12,MP13,MP14,MP15,MP16,MP17,MP18,MP19,MP20,MP21,MP22,";

	public final static String FLAG_OPERAZIONE_INSERIMENTO="I";
	public final static String FLAG_OPERAZIONE_VARIAZIONE="V";
	public final static String FLAG_OPERAZIONE_RIMBORSO="R";
	public final static String FLAG_OPERAZIONE_CANCELLAZIONE="C";
	/**
	 * Tipo dato values allowed for AltriDatiGestionali. The two entries are also available as the
	 * separate constants below.
	 */
	public final static String RIGA_ALTRI_DATI_GESTIONALI_VALUES="INTENTO,NUMSCONTR";
	public final static String RIGA_ALTRI_DATI_GESTIONALI_TIPO_DATO_INTENTO="INTENTO";
	public final static String RIGA_ALTRI_DATI_GESTIONALI_TIPO_DATO_SCONTRINO="NUMSCONTR";

	
	public static void main(String[] args) {
	}

	
	/**
	 * Single-document mode: vecFatture is null, so getXmlFile builds only this invoice.
	 */
	public FeXml(FatturaElettronicaInterface fattura) {
		this.fattura = fattura;
		vecFatture=null;

	}
	
	/**
	 * Batch mode: vecFatture drives the loop in getXmlFile. fattura must still be non-null because
	 * it supplies parameters, doc base, temp path and status context.
	 */
	public FeXml( FatturaElettronicaInterface fattura,Vectumerator<? extends FatturaElettronicaInterface > vecFatture) {
		this.vecFatture = vecFatture;
		this.fattura = fattura;
	}
	
	/**
	 * Absolute file path made of the doc base followed by the relative path from
	 * getFileXmlToDocbase. buildOneXml writes to this path, and batch mode copies from it.
	 */
	public final static String getFullFileXml(FatturaElettronicaInterface bean,String parmSfx) {
		return bean.getDocBase()+getFileXmlToDocbase(bean,parmSfx);
	}

	/**
	 * The relative path is the FELETT_PATH_FATTURE_REL value (or that key plus parmSfx), then the
	 * year, "/", the month, "/" and the file name. Calendar.MONTH is zero-based, hence the +1, and
	 * the month is not zero-padded. For example, a document dated in March of year Y with prefix
	 * "fe/" gives "fe/Y/3/" plus the name. The document date must be set because Calendar.setTime
	 * receives it directly.
	 */
	public final static String getFileXmlToDocbase(FatturaElettronicaInterface bean,String parmSfx) {
		Calendar cal=Calendar.getInstance();
		cal.setTime(bean.getFeDataDocumento());
		String nomeFile=getNomeFileXml(bean,parmSfx);
		// A null suffix and an empty suffix both select the unsuffixed key here.
		if( parmSfx ==  null ||parmSfx.equals(""))
			return bean.getApFull().getParm("FELETT_PATH_FATTURE_REL").getTesto()+cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+nomeFile;
		else
			return bean.getApFull().getParm("FELETT_PATH_FATTURE_REL"+parmSfx).getTesto()+cal.get(Calendar.YEAR)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+nomeFile;
		
	}

	/**
	 * Shortcut that reads the unsuffixed transmitter parameters.
	 */
	private String getNomeFileXml(FatturaElettronicaInterface bean) {
		return getNomeFileXml(bean,"");

	}
	
	/**
	 * The file name is the transmitter country, then the transmitter code, "_",
	 * bean.getFEProgressivoFile() and ".xml". For example "IT", "01234567890" and "00001" give
	 * "IT01234567890_00001.xml". A null or empty suffix reads the unsuffixed keys; otherwise the
	 * suffixed keys are read, always from the bean's own ApFull.
	 */
	private static String getNomeFileXml(FatturaElettronicaInterface bean, String parmSfx) {
		String nomeFile;
		if( parmSfx != null && !parmSfx.isEmpty()  ) 
			nomeFile=bean.getApFull().getParm("FELETT_TRASM_ID_PAESE"+parmSfx).getTesto()+
						bean.getApFull().getParm("FELETT_TRASM_ID_CODICE"+parmSfx).getTesto()+
						"_"+bean.getFEProgressivoFile()+".xml";
		else
			nomeFile=bean.getApFull().getParm("FELETT_TRASM_ID_PAESE").getTesto()+
					bean.getApFull().getParm("FELETT_TRASM_ID_CODICE").getTesto()+
					"_"+bean.getFEProgressivoFile()+".xml";

		return nomeFile;
	}

	/**
	 * Builds one document's DOM and writes it to getFullFileXml(bean,parmSfx). The status is false
	 * on a mandatory-data failure, on any error collected while building, or on an XML or IO
	 * exception, and no file is written in those cases. On success infoMsg holds warnings prefixed
	 * with the document number, isBuildOk is set and bean.setFEAggiornaTmstFileXml() is called.
	 * parmSfx is concatenated directly onto every FELETT_ key, so pass an empty string rather than
	 * null for the default parameter set.
	 */
	private ResParm buildOneXml(FatturaElettronicaInterface bean,String parmSfx) {
		ResParm rp=new ResParm();
		StringBuilder errMsg=new StringBuilder();
		StringBuilder warnMsg= new StringBuilder();
		// The freshly created rp is replaced by the check result, whose message is the one
		// returned when the check fails.
		rp=checkDatiObbligatori(bean,parmSfx);
		
		if( ! rp.getStatus())
			return rp;		
		// Covers a foreign customer when FELETT_XML_ESTERO_SI (plus suffix) is not enabled.
		// checkDatiObbligatori has already returned success for this case. Here the build stops
		// with a success status and an informational note, and no file is written.
		if( ! bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT") && ! isFelettParm("FELETT_XML_ESTERO_SI"+parmSfx)) {
			rp.setStatus(true);
			rp.setInfoMsg(bean.getFENumeroDocumento()+": Fattura vs. estero non obbiligatoria\n");
			return rp;
		}
		Element e=null;
		// Local formatters: plain dates use yyyy-MM-dd, and pickup and delivery times use
		// yyyy-MM-dd'T'HH:mm:ss.
		SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dTimef= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");	
		// Locale.US gives a dot as decimal separator. The pattern "##0.00" then fixes two decimals
		// with no grouping: 1234.5 becomes "1234.50", and 0.125 becomes "0.12" under
		// DecimalFormat's default half-even rounding. The cast relies on NumberFormat.getInstance
		// returning a DecimalFormat for this locale.
		NumberFormat nf= NumberFormat.getInstance(Locale.US);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		DecimalFormat nfe=(DecimalFormat) nf;
		nfe.applyPattern("##0.00");

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
		DocumentBuilder db = dbf.newDocumentBuilder();
		// A new Document on every call replaces the dom field, so elements from a previous
		// document do not carry over into this one.
		dom = db.newDocument();
	
	    // Namespaces are declared as ordinary attributes and the root name carries the p: prefix
	    // literally. Every child element is created without a prefix.
	    rootElement = dom.createElement("p:FatturaElettronica");
	    rootElement.setAttribute("xmlns:ds", "http://www.w3.org/2000/09/xmldsig#");		
	    rootElement.setAttribute("xmlns:p", "http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2");
	    if( bean.isPubblicaAmministrazione()) 
	    	rootElement.setAttribute("versione", TIPO_TRASMISSIONE_VERSO_PA);
	    else
	    	rootElement.setAttribute("versione", TIPO_TRASMISSIONE_VERSO_PRIVATI);
	    // Elements are appended in output order, so the sequence of blocks below is the order of
	    // elements in the written file. Moving a block changes the file layout.
	    Element fatturaElettronicaHeader=dom.createElement("FatturaElettronicaHeader");
	    Element datiTrasmissione = dom.createElement("DatiTrasmissione");

	    // IdTrasmittente comes from the FELETT_TRASM_ID_PAESE and FELETT_TRASM_ID_CODICE
	    // parameters, the same values that form the file name.
	    Element idTrasmittente= dom.createElement("IdTrasmittente");
	    e= dom.createElement("IdPaese");
	    e.setTextContent(getFelettParm("FELETT_TRASM_ID_PAESE"+parmSfx));
	    idTrasmittente.appendChild(e);
	    e= dom.createElement("IdCodice");
	    e.setTextContent(getFelettParm("FELETT_TRASM_ID_CODICE"+parmSfx));
	    idTrasmittente.appendChild(e);
	    datiTrasmissione.appendChild(idTrasmittente);
	    // ProgressivoInvio is bean.getFEProgressivo(); checkDatiObbligatori has already limited it
	    // to at most ten characters.
	    e= dom.createElement("ProgressivoInvio");
	    e.setTextContent(bean.getFEProgressivo());
	    datiTrasmissione.appendChild(e);		
	    e= dom.createElement("FormatoTrasmissione");
	    e.setTextContent(bean.isPubblicaAmministrazione()?TIPO_TRASMISSIONE_VERSO_PA:TIPO_TRASMISSIONE_VERSO_PRIVATI);
	    datiTrasmissione.appendChild(e);
	    // An explicit destination code is upper-cased. Without one the code falls back to "000000"
	    // (six characters) for public administration, "0000000" (seven characters) for an Italian
	    // private customer and "XXXXXXX" for a foreign one.
	    e= dom.createElement("CodiceDestinatario");
	    if( bean.getFECodiceDestinatario() !=null && ! bean.getFECodiceDestinatario().isEmpty())
	    	e.setTextContent(bean.getFECodiceDestinatario().toUpperCase());
	    else {
	    	if (bean.isPubblicaAmministrazione()) 
	    		e.setTextContent("000000");
	    	else 
	    	    if ( bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT")) {
	    	    	e.setTextContent("0000000");    		
	    	    } else
			    	e.setTextContent("XXXXXXX");

	    	    
		}
	    
	    datiTrasmissione.appendChild(e);
	    // ContattiTrasmittente is added only when the phone or email parameter is set, and each
	    // child only when its own value is non-empty.
	    if( ! getFelettParm("FELETT_TRASM_CONTATTO_TELEFONO"+parmSfx).isEmpty() ||  ! getFelettParm("FELETT_TRASM_CONTATTO_EMAIL"+parmSfx).isEmpty()  ) {
	    	Element contattiTrasmittente= dom.createElement("ContattiTrasmittente");
			    if( ! getFelettParm("FELETT_TRASM_CONTATTO_TELEFONO"+parmSfx).isEmpty() ) {
				    e= dom.createElement("Telefono");	    
				    e.setTextContent(getFelettParm("FELETT_TRASM_CONTATTO_TELEFONO"+parmSfx));
				    contattiTrasmittente.appendChild(e);
			    }
			    if( ! getFelettParm("FELETT_TRASM_CONTATTO_EMAIL"+parmSfx).isEmpty() ) {
				    e= dom.createElement("Email");	    
				    e.setTextContent(getFelettParm("FELETT_TRASM_CONTATTO_EMAIL"+parmSfx));
				    contattiTrasmittente.appendChild(e);
			    }
			    datiTrasmissione.appendChild(contattiTrasmittente);
	    }
	    
	    // The PEC address is written when present. If both PEC and destination code are missing,
	    // only a warning is recorded, because CodiceDestinatario has already received a default
	    // value above.
	    if( bean.getFEPecDestinatario() != null && !bean.getFEPecDestinatario().isEmpty()) {
			    e=dom.createElement("PECDestinatario");
			    e.setTextContent(bean.getFEPecDestinatario());
			    datiTrasmissione.appendChild(e);	    	
	    } 
	    else {
	    	if( bean.getFECodiceDestinatario() == null || bean.getFECodiceDestinatario().isEmpty() )
	    		warnMsg.append("DatiTrasmissione-> PECDestinatario o CodiceDestinatario non impostati\n");
	    }
	    fatturaElettronicaHeader.appendChild(datiTrasmissione);
		
	    
	    
	    
	    // Cedente data come entirely from FELETT_CEDENTE_* parameters read through getFelettParm,
	    // not from the bean.
	    Element cedentePrestatore = dom.createElement("CedentePrestatore");
	    Element datiAnagrafici= dom.createElement("DatiAnagrafici");
	    Element idFiscaleIVA= dom.createElement("IdFiscaleIVA");
	    e= dom.createElement("IdPaese");
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_ID_PAESE"+parmSfx));
	    idFiscaleIVA.appendChild(e);
	    e= dom.createElement("IdCodice");
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_ID_CODICE"+parmSfx));
	    idFiscaleIVA.appendChild(e);
	    datiAnagrafici.appendChild(idFiscaleIVA); 

	    // checkDatiObbligatori requires this codice fiscale to be 11 or 16 characters long.
	    e=dom.createElement("CodiceFiscale"); 
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_COD_FISC"+parmSfx));
	    datiAnagrafici.appendChild(e);
	    Element anagrafica = dom.createElement("Anagrafica"); 
	    // A non-empty denominazione takes precedence. Otherwise Nome and Cognome are written, with
	    // Titolo and CodEORI added only in this person branch and only when set.
	    if( ! getFelettParm("FELETT_CEDENTE_DENOMINAZIONE"+parmSfx).isEmpty()) {
		    e=dom.createElement("Denominazione");
		    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_DENOMINAZIONE"+parmSfx), 80));
		    anagrafica.appendChild(e);
	    } else {
		    e=dom.createElement("Nome");
		    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_NOME"+parmSfx), 60));
		    anagrafica.appendChild(e);
		    e=dom.createElement("Cognome");
		    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_COGNOME"+parmSfx), 60));
		    anagrafica.appendChild(e);
		    if( ! getFelettParm("FELETT_CEDENTE_TITOLO"+parmSfx).isEmpty()) {
				    e=dom.createElement("Titolo");
				    e.setTextContent(getFelettParm("FELETT_CEDENTE_TITOLO"+parmSfx));
				    anagrafica.appendChild(e);
		    }
		    if( ! getFelettParm("FELETT_CEDENTE_COD_EORI"+parmSfx).isEmpty()) {
			    e=dom.createElement("CodEORI");
			    e.setTextContent(getFelettParm("FELETT_CEDENTE_COD_EORI"+parmSfx));
			    anagrafica.appendChild(e);
		    }
	    }
	    datiAnagrafici.appendChild(anagrafica);
	    // RegimeFiscale has already been checked against the RF list in checkDatiObbligatori.
	    e=dom.createElement("RegimeFiscale");
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_REGIME_FISCALE"+parmSfx));
	    datiAnagrafici.appendChild(e);
	    cedentePrestatore.appendChild(datiAnagrafici);
	  
	    Element sede = dom.createElement("Sede");
	    e=dom.createElement("Indirizzo");
	    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_SEDE_INDIRIZZO"+parmSfx),60));
	    sede.appendChild(e);

	    e=dom.createElement("NumeroCivico");
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_SEDE_NUM_CIV"+parmSfx));
	    sede.appendChild(e);

	    e=dom.createElement("CAP");
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_SEDE_CAP"+parmSfx));
	    sede.appendChild(e);

	    e=dom.createElement("Comune");
	    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_SEDE_COMUNE"+parmSfx), 60));
	    sede.appendChild(e);

	    e=dom.createElement("Provincia");
	    // Province and nation are upper-cased; checkDatiObbligatori requires the province to be
	    // exactly two characters.
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_SEDE_PROV"+parmSfx).toUpperCase());
	    sede.appendChild(e);
	    
	    e=dom.createElement("Nazione");
	    e.setTextContent(getFelettParm("FELETT_CEDENTE_SEDE_NAZIONE"+parmSfx).toUpperCase());
	    sede.appendChild(e);
	    cedentePrestatore.appendChild(sede);
	   
	    
	    // The cedente's StabileOrganizzazione appears only when its address parameter is set. Its
	    // other five fields are then written even if empty.
	    if( ! getFelettParm("FELETT_CEDENTE_STAB_ORG_INDIRIZZO"+parmSfx).isEmpty() ) {
	    	Element stabileOrganizzazione = dom.createElement("StabileOrganizzazione");
	 
		    e=dom.createElement("Indirizzo");
		    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_STAB_ORG_INDIRIZZO"+parmSfx),60));
		    stabileOrganizzazione.appendChild(e);
	
		    e=dom.createElement("NumeroCivico");
		    e.setTextContent(getFelettParm("FELETT_CEDENTE_STAB_ORG_NUMERO_CIVICO"+parmSfx));
		    stabileOrganizzazione.appendChild(e);
	
		    e=dom.createElement("CAP");
		    e.setTextContent(getFelettParm("FELETT_CEDENTE_STAB_ORG_CAP"+parmSfx));
		    stabileOrganizzazione.appendChild(e);
	
		    e=dom.createElement("Comune");
		    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_STAB_ORG_COMUNE"+parmSfx), 60));
		    stabileOrganizzazione.appendChild(e);
	
		    e=dom.createElement("Provincia");
		    e.setTextContent(getFelettParm("FELETT_CEDENTE_STAB_ORG_PROVINCIA"+parmSfx).toUpperCase());
		    stabileOrganizzazione.appendChild(e);
		    
		    e=dom.createElement("Nazione");
		    e.setTextContent(getFelettParm("FELETT_CEDENTE_STAB_ORG_NAZIONE"+parmSfx).toUpperCase());
		    stabileOrganizzazione.appendChild(e);
		    cedentePrestatore.appendChild(stabileOrganizzazione);	    	
	    }
	    
	    // This RappresentanteFiscale is a child of CedentePrestatore and is triggered by its ID
	    // codice parameter. The one built from the bean further down goes directly under the
	    // header instead.
	    if( ! getFelettParm("FELETT_CEDENTE_RAPP_FISC_ID_CODICE"+parmSfx).isEmpty()){
	    	Element rappresentanteFiscale = dom.createElement("RappresentanteFiscale");
	    	Element idFiscaleIVA1= dom.createElement("IdFiscaleIVA");
	    	e= dom.createElement("IdPaese");
	    	e.setTextContent(getFelettParm("FELETT_CEDENTE_RAPP_FISC_ID_PAESE"+parmSfx));
	    	idFiscaleIVA1.appendChild(e);
	    	e= dom.createElement("IdCodice");
	    	e.setTextContent(getFelettParm("FELETT_CEDENTE_RAPP_FISC_ID_CODICE"+parmSfx));
	    	idFiscaleIVA1.appendChild(e);
	    	rappresentanteFiscale.appendChild(idFiscaleIVA1);
			    if( ! getFelettParm("FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE"+parmSfx).isEmpty()) {
			    e=dom.createElement("Denominazione");
			    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE"+parmSfx), 80));
			    rappresentanteFiscale.appendChild(e);
		    } else {
			    e=dom.createElement("Nome");
			    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_RAPP_FISC_NOME"+parmSfx), 60));
			    rappresentanteFiscale.appendChild(e);
			    e=dom.createElement("Cognome");
			    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_CEDENTE_RAPP_FISC_COGNOME"+parmSfx), 60));
			    rappresentanteFiscale.appendChild(e);
			    if( ! getFelettParm("FELETT_CEDENTE_RAPP_FISC_TITOLO"+parmSfx).isEmpty()) {
					    e=dom.createElement("Titolo");
					    e.setTextContent(getFelettParm("FELETT_CEDENTE_RAPP_FISC_TITOLO"+parmSfx));
					    rappresentanteFiscale.appendChild(e);
			    }
			    if( ! getFelettParm("FELETT_CEDENTE_RAPP_FISC_COD_EORI"+parmSfx).isEmpty()) {
					    e=dom.createElement("CodEORI");
					    e.setTextContent(getFelettParm("FELETT_CEDENTE_RAPP_FISC_COD_EORI"+parmSfx));
					    rappresentanteFiscale.appendChild(e);
			    }
		    }
	    	cedentePrestatore.appendChild(rappresentanteFiscale);
	    }
	    
	    // Only the office parameter triggers IscrizioneREA. All five children are then written,
	    // including empty ones.
	    if( ! getFelettParm("FELETT_CEDENTE_ISCR_REA_UFFICIO"+parmSfx).isEmpty()  ) {
			    Element iscrizioneREA = dom.createElement("IscrizioneREA");
			    e=dom.createElement("Ufficio");
			    e.setTextContent(getFelettParm("FELETT_CEDENTE_ISCR_REA_UFFICIO"+parmSfx));
			    iscrizioneREA.appendChild(e);
			    e=dom.createElement("NumeroREA");
			    e.setTextContent(getFelettParm("FELETT_CEDENTE_ISCR_REA_NUMERO_REA"+parmSfx));
			    iscrizioneREA.appendChild(e);
			    e=dom.createElement("CapitaleSociale");
			    e.setTextContent(getFelettParm("FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE"+parmSfx));
			    iscrizioneREA.appendChild(e);
			    e=dom.createElement("SocioUnico");
			    e.setTextContent(getFelettParm("FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO"+parmSfx));
			    iscrizioneREA.appendChild(e);
			    e=dom.createElement("StatoLiquidazione");
			    e.setTextContent(getFelettParm("FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE"+parmSfx));
			    iscrizioneREA.appendChild(e);
			    cedentePrestatore.appendChild(iscrizioneREA);
	    }
	   	    
	    // Contatti appears if any of phone, email or fax is set, and holds only the non-empty
	    // children.
	    if( !getFelettParm("FELETT_CEDENTE_CONTATTI_TELEFONO"+parmSfx).isEmpty() || 
	    	!getFelettParm("FELETT_CEDENTE_CONTATTI_EMAIL"+parmSfx).isEmpty() ||
	    	!getFelettParm("FELETT_CEDENTE_CONTATTI_FAX"+parmSfx).isEmpty() ) {
			    Element contatti= dom.createElement("Contatti");
			    if( ! getFelettParm("FELETT_CEDENTE_CONTATTI_TELEFONO"+parmSfx).isEmpty()) {
				    e= dom.createElement("Telefono");
				    e.setTextContent(getFelettParm("FELETT_CEDENTE_CONTATTI_TELEFONO"+parmSfx));
				    contatti.appendChild(e);
			    }
			    if( ! getFelettParm("FELETT_CEDENTE_CONTATTI_EMAIL"+parmSfx).isEmpty()) {
				    e= dom.createElement("Email");
				    e.setTextContent(getFelettParm("FELETT_CEDENTE_CONTATTI_EMAIL"+parmSfx));
				    contatti.appendChild(e);
			    }
			    if( ! getFelettParm("FELETT_CEDENTE_CONTATTI_FAX"+parmSfx).isEmpty()) {
				    e= dom.createElement("Fax");
				    e.setTextContent(getFelettParm("FELETT_CEDENTE_CONTATTI_FAX"+parmSfx));
				    contatti.appendChild(e);
			    }
			    cedentePrestatore.appendChild(contatti);
	    }
	    fatturaElettronicaHeader.appendChild(cedentePrestatore);
	    
	    // Representative data from the bean, triggered by a non-empty partita IVA and appended to
	    // the header right after CedentePrestatore.
	    if( bean.getFERappFiscalepartitaIva() != null && ! bean.getFERappFiscalepartitaIva().isEmpty()  ) {
	    	Element rappresentanteFiscale = dom.createElement("RappresentanteFiscale");
	    	Element idFiscaleIVA1= dom.createElement("IdFiscaleIVA");
	    	e= dom.createElement("IdPaese");
	    	e.setTextContent(bean.getFERappFiscaleIdPaese());
	    	idFiscaleIVA1.appendChild(e);
	    	e= dom.createElement("IdCodice");
	    	e.setTextContent(bean.getFERappFiscalepartitaIva());
	    	idFiscaleIVA1.appendChild(e);
	    	rappresentanteFiscale.appendChild(idFiscaleIVA1);
	    	if(    bean.getFERappFiscaleDenominazione() != null && 
	    		   ! bean.getFERappFiscaleDenominazione().isEmpty()) {
			    e=dom.createElement("Denominazione");
			    e.setTextContent(convertStringToXmlString(bean.getFERappFiscaleDenominazione(),80));
			    rappresentanteFiscale.appendChild(e);
		    } else {
			    e=dom.createElement("Nome");
			    e.setTextContent(convertStringToXmlString(bean.getFERappFiscaleNome(),60));
			    rappresentanteFiscale.appendChild(e);
			    e=dom.createElement("Cognome");
			    e.setTextContent(convertStringToXmlString(bean.getFERappFiscaleCognome(),60));
			    rappresentanteFiscale.appendChild(e);
			    if( bean.getFERappFiscaleTitolo() != null && ! bean.getFERappFiscaleTitolo().isEmpty()) {
					    e=dom.createElement("Titolo");
					    e.setTextContent(bean.getFERappFiscaleTitolo());
					    rappresentanteFiscale.appendChild(e);
			    }
			    if( bean.getFERappFiscaleCodEORI() != null && ! bean.getFERappFiscaleCodEORI().isEmpty()) {
					    e=dom.createElement("CodEORI");
					    e.setTextContent(bean.getFERappFiscaleCodEORI());
					    rappresentanteFiscale.appendChild(e);
			    }
		    }
		    fatturaElettronicaHeader.appendChild(rappresentanteFiscale);
	    }
	    
	    Element cessionarioCommittente = dom.createElement("CessionarioCommittente");
	    Element datiAnagrafici1= dom.createElement("DatiAnagrafici");
	    // For an Italian customer IdFiscaleIVA is written only when a partita IVA is present. A
	    // foreign customer always gets it, with "00000000000" (eleven characters) when the partita
	    // IVA is missing.
	    if ( bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT") ) {
		    if( bean.getFEDatiAnagraficiCessionario().getFEPartitaIva() != null && !bean.getFEDatiAnagraficiCessionario().getFEPartitaIva().isEmpty() ) {
			    	Element idFiscaleIVA1= dom.createElement("IdFiscaleIVA");
			    	e= dom.createElement("IdPaese");
			    	e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFEPaese());
			    	idFiscaleIVA1.appendChild(e);
			    	e= dom.createElement("IdCodice");
			    	e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFEPartitaIva());
			    	idFiscaleIVA1.appendChild(e);
			    	datiAnagrafici1.appendChild(idFiscaleIVA1);
		    	}	
	    }else {
    	Element idFiscaleIVA1= dom.createElement("IdFiscaleIVA");
    	e= dom.createElement("IdPaese");
    	e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFEPaese());
    	idFiscaleIVA1.appendChild(e);
    	e= dom.createElement("IdCodice");
    	if( bean.getFEDatiAnagraficiCessionario().getFEPartitaIva() != null && ! bean.getFEDatiAnagraficiCessionario().getFEPartitaIva().isEmpty() )
    		e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFEPartitaIva());
    	else
    		e.setTextContent("00000000000");
	    idFiscaleIVA1.appendChild(e);
	    datiAnagrafici1.appendChild(idFiscaleIVA1);
	    } 
	    
	    // CodiceFiscale is written only for Italian customers, where checkDatiObbligatori has
	    // required it to be 11 or 16 characters.
	    if( ! bean.getFEDatiAnagraficiCessionario().getFECodiceFiscale().isEmpty() && bean.getFEDatiAnagraficiCessionario().getFEPaese().toUpperCase().equals("IT")  ) {
		    e=dom.createElement("CodiceFiscale");
	 	    e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFECodiceFiscale());
		    datiAnagrafici1.appendChild(e);
	    }
	    Element anagrafica1= dom.createElement("Anagrafica");
	    // Without a denominazione the customer is treated as a person. A missing Nome or Cognome
	    // records an error and leaves that element out.
	    if( bean.getFEDatiAnagraficiCessionario().getFEDenominazione() != null && ! bean.getFEDatiAnagraficiCessionario().getFEDenominazione().isEmpty() ) {
		    e=dom.createElement("Denominazione");
		    e.setTextContent(convertStringToXmlString(bean.getFEDatiAnagraficiCessionario().getFEDenominazione(),80));
		    anagrafica1.appendChild(e);
	    } else {
		    if( ! bean.getFEDatiAnagraficiCessionario().getFENome().isEmpty()) {
			    e=dom.createElement("Nome");
			    e.setTextContent(convertStringToXmlString(bean.getFEDatiAnagraficiCessionario().getFENome(),60));
			    anagrafica1.appendChild(e);		    	
			    }  else
		    		errMsg.append("Cessionario Nome non valido oppure impostare Cliente a Azienda\n");
			    
		    if( ! bean.getFEDatiAnagraficiCessionario().getFECognome().isEmpty()) {
			    e=dom.createElement("Cognome");
			    e.setTextContent(convertStringToXmlString(bean.getFEDatiAnagraficiCessionario().getFECognome(),60));
			    anagrafica1.appendChild(e);		    	
			    }  else
		    		errMsg.append("Cessionario Cognome non valido\n");

	    	if( bean.getFEDatiAnagraficiCessionario().getFETitolo()!=null && ! bean.getFEDatiAnagraficiCessionario().getFETitolo().isEmpty()) {
			    e=dom.createElement("Titolo");
			    e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFETitolo());
			    anagrafica1.appendChild(e);
	    	}
		    if( bean.getFEDatiAnagraficiCessionario().getFECodEORI() !=null && ! bean.getFEDatiAnagraficiCessionario().getFECodEORI().isEmpty()) { 
			    e=dom.createElement("CodEORI");
			    e.setTextContent(bean.getFEDatiAnagraficiCessionario().getFECodEORI());
			    anagrafica1.appendChild(e);
		    }
	    }
	    datiAnagrafici1.appendChild(anagrafica1);
	    cessionarioCommittente.appendChild(datiAnagrafici1);
	    Element sede1 = dom.createElement("Sede");
	    // Customer address. getFESedeCessonario() must return an object whose string fields are
	    // non-null, since they are read with isEmpty and length without null checks.
	    FESedeInterface feSede=bean.getFESedeCessonario();
	    e=dom.createElement("Indirizzo");
	    e.setTextContent(convertStringToXmlString(feSede.getFEIndirizzo(),60));
	    sede1.appendChild(e);

	    // A civic number longer than eight characters is cut to its first eight with a warning;
	    // for example "123456789" becomes "12345678".
	    if( ! feSede.getFENumeroCivico().isEmpty()) {
		    e=dom.createElement("NumeroCivico");
		    if( feSede.getFENumeroCivico().length() > 8 ) {
		    	e.setTextContent(feSede.getFENumeroCivico().substring(0,8));
				warnMsg.append("Cessionario Sede numero civico > 8 caratteri\n");	    	
		    } else
		    	e.setTextContent(feSede.getFENumeroCivico());
			sede1.appendChild(e);
	    }
	    // For Italy the CAP must be exactly five characters here. The earlier check only rejects
	    // more than five, so "1234" passes that check but fails this one. A foreign customer
	    // always gets "00000".
	    if( bean.getFEDatiAnagraficiCessionario().getFEPaese().toUpperCase().equals("IT") ) {
			if (feSede.getFECAP().isEmpty() || feSede.getFECAP().length() != 5 )
				errMsg.append("Cessionario CAP non valido\n");
			else {
		    e=dom.createElement("CAP");
		    e.setTextContent(feSede.getFECAP());
		    sede1.appendChild(e);
			}
		}
		else {
			e=dom.createElement("CAP");
			e.setTextContent("00000");		
			 sede1.appendChild(e);
		}
	    e=dom.createElement("Comune");
	    e.setTextContent(convertStringToXmlString(feSede.getFEComune(),60));
	    sede1.appendChild(e);
	    // An Italian province must be two characters. For a foreign customer a non-empty province
	    // is cut to two upper-case characters with a warning, so "Bavaria" becomes "BA"; an empty
	    // one is omitted.
	    if( bean.getFEDatiAnagraficiCessionario().getFEPaese().toUpperCase().equals("IT") ) {
	    	e=dom.createElement("Provincia");
	    	if( feSede.getFEProvincia().length() ==2 ) 
	    		e.setTextContent(feSede.getFEProvincia().toUpperCase());
	    	else
	    		errMsg.append("Cessionario Sede Provincia IT errata\n");
	    	sede1.appendChild(e);
	    }
	    else
	    	if(! feSede.getFEProvincia().isEmpty()) {
	    		e=dom.createElement("Provincia");
		    	if( feSede.getFEProvincia().length()>2) {
		    		e.setTextContent(feSede.getFEProvincia().substring(0,2).toUpperCase());
		    		warnMsg.append("Cessionario Sede Provincia > 2 caratteri\n");
		    	}
		    	else
		    		e.setTextContent(feSede.getFEProvincia().toUpperCase());
		    	sede1.appendChild(e);
	    	}
	    
	    // The nation is taken upper-cased from the address, independently of the anagrafica
	    // country used for the checks above.
	    e=dom.createElement("Nazione");
	    e.setTextContent(feSede.getFENazione().toUpperCase());
	    sede1.appendChild(e);
	    cessionarioCommittente.appendChild(sede1);
		// The customer's StabileOrganizzazione is written with all six fields whenever the bean
		// returns one.
		if( bean.getFEStabileOrg() != null) {
			Element stabileOrganizzazione = dom.createElement("StabileOrganizzazione");
			
			FESedeInterface feSede1=bean.getFEStabileOrg();
			e=dom.createElement("Indirizzo");
			e.setTextContent(convertStringToXmlString(feSede1.getFEIndirizzo(),60));
			stabileOrganizzazione.appendChild(e);

			e=dom.createElement("NumeroCivico");
			e.setTextContent(feSede1.getFENumeroCivico());
			stabileOrganizzazione.appendChild(e);

			e=dom.createElement("CAP");
			e.setTextContent(feSede1.getFECAP());
			stabileOrganizzazione.appendChild(e);

			e=dom.createElement("Comune");
			e.setTextContent(convertStringToXmlString(feSede1.getFEComune(),60));
			stabileOrganizzazione.appendChild(e);

			e=dom.createElement("Provincia");
			e.setTextContent(feSede1.getFEProvincia().toUpperCase());
			stabileOrganizzazione.appendChild(e);
			
			e=dom.createElement("Nazione");
			e.setTextContent(feSede1.getFENazione().toUpperCase());
			stabileOrganizzazione.appendChild(e);
			cessionarioCommittente.appendChild(stabileOrganizzazione);		
		}
	    
	    fatturaElettronicaHeader.appendChild(cessionarioCommittente);

		// The third-party block is triggered by the intermediary ID codice. A missing ID paese or
		// codice fiscale records an error, which prevents the file from being written at the end.
		if( ! getFelettParm("FELETT_INTERMEDIARIO_ID_CODICE"+parmSfx).isEmpty()) {
				Element terzoIntermediario= dom.createElement("TerzoIntermediarioOSoggettoEmittente");
				Element datiAnagrafici2= dom.createElement("DatiAnagrafici");

				if( getFelettParm("FELETT_INTERMEDIARIO_ID_PAESE"+parmSfx).isEmpty() ||  getFelettParm("FELETT_INTERMEDIARIO_ID_CODICE"+parmSfx).isEmpty() ) {
					errMsg.append("TerzoIntermediarioOSoggettoEmittente "+parmSfx+": FELETT_INTERMEDIARIO_ID_PAESE o FELETT_INTERMEDIARIO_ID_CODICE nulli\n");
				} else {
			    	Element idFiscaleIVA1= dom.createElement("IdFiscaleIVA");
			    	e= dom.createElement("IdPaese");
			    	e.setTextContent(getFelettParm("FELETT_INTERMEDIARIO_ID_PAESE"+parmSfx));
			    	idFiscaleIVA1.appendChild(e);
			    	e= dom.createElement("IdCodice");
			    	e.setTextContent(getFelettParm("FELETT_INTERMEDIARIO_ID_CODICE"+parmSfx));
			    	idFiscaleIVA1.appendChild(e);
			    	
			    	datiAnagrafici2.appendChild(idFiscaleIVA1);
				}
				
				if( getFelettParm("FELETT_INTERMEDIARIO_CODICE_FISCALE"+parmSfx).isEmpty() ) {
					errMsg.append("TerzoIntermediarioOSoggettoEmittente "+parmSfx+": FELETT_INTERMEDIARIO_CODICE_FISCALE nulli\n");
				}
				else {
			    	e= dom.createElement("CodiceFiscale");
			    	e.setTextContent(getFelettParm("FELETT_INTERMEDIARIO_CODICE_FISCALE"+parmSfx));
				}
				datiAnagrafici2.appendChild(e);
			    Element anagrafica2= dom.createElement("Anagrafica");
			    if( ! getFelettParm("FELETT_INTERMEDIARIO_DENOMINAZIONE"+parmSfx).isEmpty()) {
				    e=dom.createElement("Denominazione");
				    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_INTERMEDIARIO_DENOMINAZIONE"+parmSfx),80));
				    anagrafica2.appendChild(e);
			    } else {
				    e=dom.createElement("Nome");
				    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_INTERMEDIARIO_NOME"+parmSfx), 60));
				    anagrafica2.appendChild(e);
			    
				    e=dom.createElement("Cognome");
				    e.setTextContent(convertStringToXmlString(getFelettParm("FELETT_INTERMEDIARIO_COGNOME"+parmSfx), 60));
				    anagrafica2.appendChild(e);

			    	if( ! getFelettParm("FELETT_INTERMEDIARIO_TITOLO"+parmSfx).isEmpty()) {
					    e=dom.createElement("Titolo");
					    e.setTextContent(getFelettParm("FELETT_INTERMEDIARIO_TITOLO"+parmSfx));
					    anagrafica2.appendChild(e);
			    	}

			    	if( ! getFelettParm("FELETT_INTERMEDIARIO_COD_EORI"+parmSfx).isEmpty()) {  
					    e=dom.createElement("CodEORI");
					    e.setTextContent(getFelettParm("FELETT_INTERMEDIARIO_COD_EORI"+parmSfx));
					    anagrafica2.appendChild(e);
				    }
			    }
			    datiAnagrafici2.appendChild(anagrafica2);
			    terzoIntermediario.appendChild(datiAnagrafici2);
		    	fatturaElettronicaHeader.appendChild(terzoIntermediario);
		    }
		    
			// SoggettoEmittente is independent of the intermediary block and is written whenever
			// its parameter is set.
			if( ! getFelettParm("FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE"+parmSfx).isEmpty()) {
				Element soggettoEmittente= dom.createElement("SoggettoEmittente");
				soggettoEmittente.setTextContent(getFelettParm("FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE"+parmSfx));
				fatturaElettronicaHeader.appendChild(soggettoEmittente);
			}
		    
		    // The header is attached to the root before the body is built. The root itself is
		    // attached to the document only at the end.
		    rootElement.appendChild(fatturaElettronicaHeader);
		    
		    Element FatturaElettronicaBody= dom.createElement("FatturaElettronicaBody");
		    Element datiGenerali =dom.createElement("DatiGenerali");
		    Element datiGeneraliDocumento =dom.createElement("DatiGeneraliDocumento");
		    // TipoDocumento, Divisa, Data and Numero are written as given; checkDatiObbligatori
		    // has only required them to be non-empty or non-null.
		    e=dom.createElement("TipoDocumento");
		    e.setTextContent(bean.getFETipoDocumento());
		    datiGeneraliDocumento.appendChild(e);
		    e=dom.createElement("Divisa");
		    e.setTextContent(bean.getFEDivisa());
		    datiGeneraliDocumento.appendChild(e);	
		    e=dom.createElement("Data");
		    e.setTextContent(df.format(bean.getFeDataDocumento()));
		    datiGeneraliDocumento.appendChild(e);
		    e=dom.createElement("Numero");
		    e.setTextContent(bean.getFENumeroDocumento());
		    datiGeneraliDocumento.appendChild(e);
		    
		    if( bean.getFeDatiRitenuta() !=null) {
			    Element datiRitenuta=dom.createElement("DatiRitenuta");
			    datiGeneraliDocumento.appendChild(datiRitenuta);
		    }
			    
		    // DatiBollo is written whenever BolloVirtuale is set. checkDatiObbligatori has already
		    // required the value to be "SI" with a positive amount.
		    if( bean.getFeBolloVirtuale() !=null && ! bean.getFeBolloVirtuale().isEmpty()) {
		    	Element datiBollo=dom.createElement("DatiBollo");
		    	e=dom.createElement("BolloVirtuale");
		    	e.setTextContent(bean.getFeBolloVirtuale());
		    	datiBollo.appendChild(e);
		    	e=dom.createElement("ImportoBollo");
		    	// The bollo amount uses the two-decimal format, so 2 becomes "2.00".
		    	e.setTextContent(nfe.format(bean.getFEImportoBollo()));
		    	datiBollo.appendChild(e);
		    	datiGeneraliDocumento.appendChild(datiBollo);
		    }
		    
		    
		    
	    	// Document-level discounts need exactly one of percentage or amount above zero.
	    	// Percentage 10 with amount 0 passes and writes Percentuale. Both zero, or both
	    	// positive, records an error, yet the element is still appended with one of the two
	    	// values.
	    	Vectumerator<FEScontoMaggiorazioneInterface> vecSM= bean.getFEScontoMaggiorazione();
	    	if( vecSM!=null) {
	    		while( vecSM.hasMoreElements()) {
	    			FEScontoMaggiorazioneInterface rowSCMAG=vecSM.nextElement();
			    	Element scontoMaggiorazione=dom.createElement("ScontoMaggiorazione");
			    	if( TIPO_SCONTO_MAGGIORAZIONE_VALIDI.indexOf(","+rowSCMAG.getFETipoScontoMagg()+",") < 0)
			    		errMsg.append("Dati Generali Tipo sconto maggiorazione diverso da +"+TIPO_SCONTO_MAGGIORAZIONE_VALIDI+"\n");
			    	if(    ( rowSCMAG.getFEPercentualeScontoMagg() == 0 && rowSCMAG.getFEImportoScontoMagg() == 0 ) ||
			    		   ( rowSCMAG.getFEPercentualeScontoMagg() > 0 &&  rowSCMAG.getFEImportoScontoMagg() > 0 )) 
			    		errMsg.append("Dati Generali  sconto  maggiorazione percentuale e/o Importo non valido\n");
			    	e=dom.createElement("Tipo");
			    	e.setTextContent(rowSCMAG.getFETipoScontoMagg());
				    scontoMaggiorazione.appendChild(e);
				    if( rowSCMAG.getFEPercentualeScontoMagg() > 0 ) {
				    	e=dom.createElement("Percentuale");
				    	e.setTextContent(nfe.format(rowSCMAG.getFEPercentualeScontoMagg()));
					    scontoMaggiorazione.appendChild(e);			    	
				    }
			    	else {
				    	e=dom.createElement("Importo");
				    	e.setTextContent(nfe.format(rowSCMAG.getFEImportoScontoMagg()));
					    scontoMaggiorazione.appendChild(e);
			    	}
				    datiGeneraliDocumento.appendChild(scontoMaggiorazione);
	    		}
	    		
	    	}

		    // A zero total is only a warning, and the amount is still written as "0.00".
		    if( bean.getFEImportoTotaleDocumento() == 0) 
		    	warnMsg.append("Dati Generali Importo totale documento a zero\n");
		    e=dom.createElement("ImportoTotaleDocumento");
		    e.setTextContent(nfe.format(bean.getFEImportoTotaleDocumento()));
		    datiGeneraliDocumento.appendChild(e);
		    
		    // Only a positive rounding is emitted; zero or a negative value leaves Arrotondamento
		    // out.
		    if( bean.getFEArrotondamento() > 0 ) {
			    e=dom.createElement("Arrotondamento");
			    e.setTextContent(nfe.format(bean.getFEArrotondamento()));
			    datiGeneraliDocumento.appendChild(e);
			}
		    
		    // The causale text goes through convertStringToXmlString with 200.
		    if( bean.getFECausale() !=null && ! bean.getFECausale().isEmpty()) {
			    e=dom.createElement("Causale");
			    e.setTextContent(convertStringToXmlString(bean.getFECausale(), 200));
			    datiGeneraliDocumento.appendChild(e);
		    }
		    if( bean.isFEArt73()) {
			    e=dom.createElement("Art73");
			    e.setTextContent("SI");
			    datiGeneraliDocumento.appendChild(e);
		    }
		    
		    datiGenerali.appendChild(datiGeneraliDocumento);
		    // DatiOrdineAcquisto appears if either CIG or IdDocumento is set. Each child is then
		    // added only when its own value is present.
		    if(      ( bean.getFEDatiOrdineAcquistoCodiceCIG() != null && ! bean.getFEDatiOrdineAcquistoCodiceCIG().isEmpty() ) || 
		    		 ( bean.getFEDatiOrdineAcquistoIdDocumento() != null && ! bean.getFEDatiOrdineAcquistoIdDocumento().isEmpty() )) {
		    	Element datiOrdineAcquisto=dom.createElement("DatiOrdineAcquisto");
	    		if(  bean.getFEDatiOrdineAcquistoIdDocumento() != null && ! bean.getFEDatiOrdineAcquistoIdDocumento().isEmpty()) {
			    	e=dom.createElement("IdDocumento");
			    	e.setTextContent(bean.getFEDatiOrdineAcquistoIdDocumento());
				    datiOrdineAcquisto.appendChild(e);			    	
			    }		    
		    	if( bean.getFEDatiOrdineAcquistoData() != null) {
			    	e=dom.createElement("Data");
			    	e.setTextContent(df.format(bean.getFEDatiOrdineAcquistoData()));
				    datiOrdineAcquisto.appendChild(e);
				}
		    	if( bean.getFEDatiOrdineAcquistoRifNumLinea() != null && ! bean.getFEDatiOrdineAcquistoRifNumLinea().isEmpty()) {
			    	e=dom.createElement("RiferimentoNumeroLinea");
			    	e.setTextContent(bean.getFEDatiOrdineAcquistoRifNumLinea());
				    datiOrdineAcquisto.appendChild(e);
				}
		    	if( bean.getFEDatiOrdineAcquistoNumItem() != null && ! bean.getFEDatiOrdineAcquistoNumItem().isEmpty()) {
			    	e=dom.createElement("NumItem");
			    	e.setTextContent(bean.getFEDatiOrdineAcquistoNumItem());
				    datiOrdineAcquisto.appendChild(e);
				}
		    	if( bean.getFEDatiOrdineAcquistoCodCommessaConv() != null && ! bean.getFEDatiOrdineAcquistoCodCommessaConv().isEmpty()) {
			    	e=dom.createElement("CodiceCommessaConvenzione");
			    	e.setTextContent(bean.getFEDatiOrdineAcquistoCodCommessaConv());
				    datiOrdineAcquisto.appendChild(e);
				}
		    	if( bean.getFEDatiOrdineAcquistoCodiceCUP() != null && ! bean.getFEDatiOrdineAcquistoCodiceCUP().isEmpty()) {
			    	e=dom.createElement("CodiceCUP");
			    	e.setTextContent(bean.getFEDatiOrdineAcquistoCodiceCUP());
				    datiOrdineAcquisto.appendChild(e);
				}
		    	if( bean.getFEDatiOrdineAcquistoCodiceCIG() != null && ! bean.getFEDatiOrdineAcquistoCodiceCIG().isEmpty()) {
			    	e=dom.createElement("CodiceCIG");
			    	e.setTextContent(bean.getFEDatiOrdineAcquistoCodiceCIG());
				    datiOrdineAcquisto.appendChild(e);
				}
		    	datiGenerali.appendChild(datiOrdineAcquisto);
		    }
		    if( bean.getFEDatiSALRiferimentoFase() !=null && !bean.getFEDatiSALRiferimentoFase().isEmpty()) {
		        Element datiSAL=dom.createElement("DatiSAL");
				    e=dom.createElement("RiferimentoFase");
				    e.setTextContent(bean.getFEDatiSALRiferimentoFase());
				    datiSAL.appendChild(e);
				    datiGenerali.appendChild(datiSAL);
			    }
	    	// One DatiDDT per transport document, in list order. RiferimentoNumeroLinea is emitted
	    	// only for a positive line number, formatted with pattern "0" so that no decimals
	    	// appear.
	    	Vectumerator<FEDatiDDT> vecDDDT= bean.getFEDatiDDT();
	    	if( vecDDDT !=null) {
	    		while( vecDDDT.hasMoreElements()) {
	    			FEDatiDDT rowDDT=vecDDDT.nextElement();
	    			Element datiDDT=dom.createElement("DatiDDT");
				    e=dom.createElement("NumeroDDT");
				    e.setTextContent(rowDDT.getNumero());
				    datiDDT.appendChild(e);
				    e=dom.createElement("DataDDT");
				    e.setTextContent(df.format(rowDDT.getData()));
				    datiDDT.appendChild(e);
				    if( rowDDT.getNumLinea() > 0 ) {
					    e=dom.createElement("RiferimentoNumeroLinea");
					    e.setTextContent(new DecimalFormat("0").format(rowDDT.getNumLinea()));
					    datiDDT.appendChild(e);
				    }
				    datiGenerali.appendChild(datiDDT);
	    		}
	    	}

	    	// The vettore is written only when it has a partita IVA and either a denominazione or
	    	// a nome. A vettore with only a cognome is skipped entirely, while the other transport
	    	// fields below are still written.
	    	if( bean.getFEDatiTrasporto() !=null) {
	    		Element datiTrasporto= dom.createElement("DatiTrasporto");
	    		FEDatiTrasportoInterface feDatiTrasporto= bean.getFEDatiTrasporto();
	   		
	    		if( feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEPartitaIva() !=null  &&  !feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEPartitaIva().isEmpty() && 
	    			( (feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEDenominazione() !=null && !feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEDenominazione().isEmpty() )||
	    				( feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFENome() != null && !feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFENome().isEmpty())))  {
		    		Element datiAnagraficiVettore= dom.createElement("DatiAnagraficiVettore");
		    		Element idFiscaleIVA1= dom.createElement("IdFiscaleIVA");
			    	e= dom.createElement("IdPaese");
			    	e.setTextContent(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEPaese());
			    	idFiscaleIVA1.appendChild(e);
			    	e= dom.createElement("IdCodice");
			    	e.setTextContent(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEPartitaIva());
			    	idFiscaleIVA1.appendChild(e);
			    	datiAnagraficiVettore.appendChild(idFiscaleIVA1);
			    	e=dom.createElement("CodiceFiscale");
			    	e.setTextContent(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFECodiceFiscale());
			    	datiAnagraficiVettore.appendChild(e);
				    Element anagraficaVettore= dom.createElement("Anagrafica");
				    if( feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEDenominazione() !=null &&  ! feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEDenominazione().isEmpty() ) {
				    	e=dom.createElement("Denominazione");
				    	e.setTextContent(convertStringToXmlString(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFEDenominazione(),80));
				    	anagraficaVettore.appendChild(e);
				    } else {
					    e=dom.createElement("Nome");
					    e.setTextContent(convertStringToXmlString(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFENome(),60));
					    anagraficaVettore.appendChild(e);
					    e=dom.createElement("Cognome");
					    e.setTextContent(convertStringToXmlString(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFECognome(),60));
					    anagraficaVettore.appendChild(e);

				    	if( feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFETitolo()!=null && ! feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFETitolo().isEmpty()) {
						    e=dom.createElement("Titolo");
						    e.setTextContent(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFETitolo());
						    anagraficaVettore.appendChild(e);
				    	}
					    if( feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFECodEORI() !=null && ! feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFECodEORI().isEmpty()) { 
						    e=dom.createElement("CodEORI");
						    e.setTextContent(feDatiTrasporto.getFEDatiTrasportoAnagraficiVettore().getFECodEORI());
						    anagraficaVettore.appendChild(e);
					    }
				    }
				    
				    datiAnagraficiVettore.appendChild(anagraficaVettore);
				    if( feDatiTrasporto.getFEDatiTrasportoInterfaceNumeroLicenzaGuida() !=null &&  ! feDatiTrasporto.getFEDatiTrasportoInterfaceNumeroLicenzaGuida().isEmpty())  {
				    	e=dom.createElement("NumeroLicenzaGuida");
				    	e.setTextContent(feDatiTrasporto.getFEDatiTrasportoInterfaceNumeroLicenzaGuida());
				    	datiAnagraficiVettore.appendChild(e);
				    }
		    		
				    datiTrasporto.appendChild(datiAnagraficiVettore);
	    		}

	    		if( feDatiTrasporto.getFEDatiTrasportoMezzoTrasporto() !=null && ! feDatiTrasporto.getFEDatiTrasportoMezzoTrasporto().isEmpty()) {
			    	e=dom.createElement("MezzoTrasporto");
			    	e.setTextContent(feDatiTrasporto.getFEDatiTrasportoMezzoTrasporto());
			    	datiTrasporto.appendChild(e);
	    		}
				    
				if( feDatiTrasporto.getFEDatiTrasportoCausaleTrasporto() !=null && ! feDatiTrasporto.getFEDatiTrasportoCausaleTrasporto().isEmpty()) {	    		
				    e=dom.createElement("CausaleTrasporto");
				    e.setTextContent(feDatiTrasporto.getFEDatiTrasportoCausaleTrasporto());
				    datiTrasporto.appendChild(e);
			    }
				
				// NumeroColli is written only when positive, via String.valueOf rather than the
				// two-decimal format.
				if( feDatiTrasporto.getFEDatiTrasportoNumeroColli() > 0) {	    		
				    e=dom.createElement("NumeroColli");
				    e.setTextContent(String.valueOf(feDatiTrasporto.getFEDatiTrasportoNumeroColli()));
				    datiTrasporto.appendChild(e);
				}
				
				if( feDatiTrasporto.getFEDatiTrasportoDescrizione() !=null && ! feDatiTrasporto.getFEDatiTrasportoDescrizione().isEmpty()) {	    		
				    e=dom.createElement("Descrizione");
				    e.setTextContent(feDatiTrasporto.getFEDatiTrasportoDescrizione());
				    datiTrasporto.appendChild(e);
				}
	    		
			    // The weight unit is written only if it is set and at least one of gross or net
			    // weight is positive, so a unit without weights is dropped.
			    if(  feDatiTrasporto.getFEDatiTrasportoUnitaMisuraPeso() != null && ! feDatiTrasporto.getFEDatiTrasportoUnitaMisuraPeso().isEmpty() && 
			    	 ( feDatiTrasporto.getFEDatiTrasportoPesoLordo() > 0 || feDatiTrasporto.getFEDatiTrasportoPesoNetto()  > 0) ) {
				    e=dom.createElement("UnitaMisuraPeso");
				    e.setTextContent(feDatiTrasporto.getFEDatiTrasportoUnitaMisuraPeso());
				    datiTrasporto.appendChild(e);
			    }

			    // Gross and net weights are each written with two decimals, and only when
			    // positive.
			    if( feDatiTrasporto.getFEDatiTrasportoPesoLordo() > 0 ) {
				    e=dom.createElement("PesoLordo");
				    e.setTextContent(nfe.format(feDatiTrasporto.getFEDatiTrasportoPesoLordo()));
				    datiTrasporto.appendChild(e);
			    }
			    if( feDatiTrasporto.getFEDatiTrasportoPesoNetto()  > 0 ) {
				    e=dom.createElement("PesoNetto");
				    e.setTextContent(nfe.format(feDatiTrasporto.getFEDatiTrasportoPesoNetto()));
				    datiTrasporto.appendChild(e);
			    }
			    // Date-time fields use the "yyyy-MM-dd'T'HH:mm:ss" pattern built above.
			    if(  feDatiTrasporto.getFEDatiTrasportoDataOraRitiro()  !=null) {
				    e=dom.createElement("DataOraRitiro");
				    e.setTextContent(dTimef.format(feDatiTrasporto.getFEDatiTrasportoDataOraRitiro()));
			    	datiTrasporto.appendChild(e);
			    }
			    
			    // DataInizioTrasporto uses the plain date formatter, unlike the pickup and
			    // delivery times.
			    if(  feDatiTrasporto.getFEDatiTrasportoDataInizioTrasporto()  != null ) {
				    e=dom.createElement("DataInizioTrasporto");
				    e.setTextContent(df.format(feDatiTrasporto.getFEDatiTrasportoDataInizioTrasporto()));
				    datiTrasporto.appendChild(e);
			    }
			    if( feDatiTrasporto.getFEDatiTrasportoTipoResa() != null && ! feDatiTrasporto.getFEDatiTrasportoTipoResa().isEmpty()) {	    		
				    e=dom.createElement("TipoResa");
				    e.setTextContent(feDatiTrasporto.getFEDatiTrasportoTipoResa());
				    datiTrasporto.appendChild(e);
			    }
			    // Each missing field of IndirizzoResa records its own error, and the fields that
			    // are present are still added.
			    if(  feDatiTrasporto.getFEDatiTrasportoIndirizzoResa() != null) {
			    	Element indirizzoResa=dom.createElement("IndirizzoResa");
			    	if( feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEIndirizzo()  != null  && !feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEIndirizzo().isEmpty()) {
			    		e=dom.createElement("Indirizzo");
					    e.setTextContent(convertStringToXmlString(feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEIndirizzo(),60));
			    		indirizzoResa.appendChild(e);
			    	} else
			    		errMsg.append("Dati Trasporto Indirizzo Resa: indirizzo\n");

			    	if( feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFENumeroCivico() !=null  && ! feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFENumeroCivico().isEmpty()) {
			    		e=dom.createElement("NumeroCivico");
			    		e.setTextContent(feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFENumeroCivico());
			    		indirizzoResa.appendChild(e);
			    	} else
			    		errMsg.append("Dati Trasporto Indirizzo Resa: Numero Civico\n");

			    	if( feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFECAP()  != null && ! feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFECAP().isEmpty()) {
			    		e=dom.createElement("CAP");
			    		e.setTextContent(feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFECAP());
			    		indirizzoResa.appendChild(e);
			    	} else
			    		errMsg.append("Dati Trasporto Indirizzo Resa: CAP\n");


			    	if( feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEComune()  != null && ! feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEComune().isEmpty()) {
			    		e=dom.createElement("Comune");
			    		e.setTextContent(feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEComune());
			    		indirizzoResa.appendChild(e);
			    	} else
			    		errMsg.append("Dati Trasporto Indirizzo Resa: Comune\n");

			    	if( feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEProvincia()  != null && ! feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEProvincia().isEmpty()) {
			    		e=dom.createElement("Provincia");
			    		e.setTextContent(feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFEProvincia().toUpperCase());
			    		indirizzoResa.appendChild(e);
			    	} else
			    		errMsg.append("Dati Trasporto Indirizzo Resa: Provincia\n");

			    	if( feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFENazione() != null && ! feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFENazione().isEmpty()) {
			    		e=dom.createElement("Nazione");
			    		e.setTextContent(feDatiTrasporto.getFEDatiTrasportoIndirizzoResa().getFENazione().toUpperCase());
			    		indirizzoResa.appendChild(e);
			    	} else
			    		errMsg.append("Dati Trasporto Indirizzo Resa: Nazione\n");
			    	datiTrasporto.appendChild(indirizzoResa);
			    }
			    
			    if( feDatiTrasporto.getFEDatiTrasportoDataOraConsegna()  != null ) {
			    	e=dom.createElement("DataOraConsegna");
			    	e.setTextContent(dTimef.format(feDatiTrasporto.getFEDatiTrasportoDataOraConsegna()));
			    	datiTrasporto.appendChild(e);	
			    }
			    
			    // DatiTrasporto is appended to DatiGenerali after the DDT entries.
			    datiGenerali.appendChild(datiTrasporto);
	    	}
    	
		   FatturaElettronicaBody.appendChild(datiGenerali);
		   // DatiBeniServizi receives the lines of both lists first, followed by the summary rows.
		   Element datiBeniServizi= dom.createElement("DatiBeniServizi");
		    Vectumerator<FEDettaglioLineeInterface> vecDL= bean.getFEDettaglioLinee();
		    Vectumerator<FEDettaglioLineeInterface> vecDLA= bean.getFEDettaglioLineeAltre();

		    // When both line lists are null or empty, an error is recorded and no line is written.
		    if(  (vecDL != null && vecDL.hasMoreElements() ) || ( vecDLA != null && vecDLA.hasMoreElements()) ) {
		    	Vectumerator<Vectumerator<FEDettaglioLineeInterface>> vectorDL = new Vectumerator<Vectumerator<FEDettaglioLineeInterface>>();
		    if( vecDL != null )
		    	vectorDL.add(vecDL);
		    if( vecDLA != null )
		    	vectorDL.add(vecDLA);
		    
		    // line numbers run on across the main and the additional lines
		    int numLinea=0;
		    // Main lines come before the additional ones because they were added to vectorDL in
		    // that order.
		    while(  vectorDL.hasMoreElements()) {
		    	Vectumerator<FEDettaglioLineeInterface> currentVecDL=vectorDL.nextElement();
		    	
		    	while( currentVecDL.hasMoreElements() ) {
		    		FEDettaglioLineeInterface rowDettLinee=currentVecDL.nextElement();
		    		Element dettaglioLinee= dom.createElement("DettaglioLinee");
		    		numLinea++;
		    		e=dom.createElement("NumeroLinea");
		    		e.setTextContent(String.valueOf(numLinea));
		    		dettaglioLinee.appendChild(e);
		    		// TipoCessionePrestazione is optional. A non-empty value outside SC, PR, AB
		    		// and AC records an error and is not written.
		    		if( rowDettLinee.getFETipoCessionePrestazione() != null && ! rowDettLinee.getFETipoCessionePrestazione().isEmpty()) {
		    			if( ( TIPO_CESSIONE_PRESTAZIONE_VALIDI).indexOf(","+rowDettLinee.getFETipoCessionePrestazione()+",") >=0 ) {
				    		e=dom.createElement("TipoCessionePrestazione");
				    		e.setTextContent(rowDettLinee.getFETipoCessionePrestazione());
				    		dettaglioLinee.appendChild(e);
		    			}
		    			else
		    				errMsg.append("Dati Beni Servizi->DettaglioLinee: TipoCessionePrestazione diverso da "+TIPO_CESSIONE_PRESTAZIONE_VALIDI+"\n");
		    		}
		    		
		    		// CodiceArticolo needs a value; its type is written before the value, and only
		    		// when present.
		    		if( rowDettLinee.getFECodiceArticoloValore() != null && ! rowDettLinee.getFECodiceArticoloValore().isEmpty()) {
			    		Element codiceArticolo=dom.createElement("CodiceArticolo");
			    		if( rowDettLinee.getFECodiceArticoloTipo() != null &&  ! rowDettLinee.getFECodiceArticoloTipo().isEmpty()) {
			    			e=dom.createElement("CodiceTipo");
			    			e.setTextContent(convertStringToXmlString(rowDettLinee.getFECodiceArticoloTipo(), 35));
			    			codiceArticolo.appendChild(e);
			    		} 
			    		e=dom.createElement("CodiceValore");
			    		e.setTextContent(convertStringToXmlString(rowDettLinee.getFECodiceArticoloValore(), 35));
			    		codiceArticolo.appendChild(e);
			    		dettaglioLinee.appendChild(codiceArticolo);
		    		}
				    		
		    		// A missing description records an error.
		    		if( rowDettLinee.getFEDescrizione() != null && ! rowDettLinee.getFEDescrizione().isEmpty()) {
			    		e=dom.createElement("Descrizione");
			    		e.setTextContent(convertStringToXmlString(rowDettLinee.getFEDescrizione(),1000));
			    		dettaglioLinee.appendChild(e);
		    		} else
		    			errMsg.append("Dati Beni Servizi->DettaglioLinee: Descrizione\n");

		    		
		    		// The quantity must be positive. Zero or a negative value records an error and
		    		// omits the element.
		    		if( rowDettLinee.getFEQuantita() > 0) {
			    		e=dom.createElement("Quantita");
			    		e.setTextContent(nfe.format(rowDettLinee.getFEQuantita()));
			    		dettaglioLinee.appendChild(e);
		    		} else
		    			errMsg.append("Dati Beni Servizi->DettaglioLinee: Quantita<=0\n");
		    		if( rowDettLinee.getFEUnitaMisura() != null && ! rowDettLinee.getFEUnitaMisura().isEmpty()) {
			    		e=dom.createElement("UnitaMisura");
			    		e.setTextContent(rowDettLinee.getFEUnitaMisura());
			    		dettaglioLinee.appendChild(e);
		    		}   
		    		if( rowDettLinee.getFEDataInizioPeriodo() != null) {
			    		e=dom.createElement("DataInizioPeriodo");
			    		e.setTextContent(df.format(rowDettLinee.getFEDataInizioPeriodo()));
			    		dettaglioLinee.appendChild(e);
		    		} 
		    		if( rowDettLinee.getFEDataFinePeriodo() != null) {
			    		e=dom.createElement("DataFinePeriodo");
			    		e.setTextContent(df.format(rowDettLinee.getFEDataFinePeriodo()));
			    		dettaglioLinee.appendChild(e);
		    		} 
		    		
		    	    // A zero unit price is only a warning, and the price is always written.
		    	    if( rowDettLinee.getFEPrezzoUnitario() == 0) 
		    	    	warnMsg.append("Dati Beni Servizi->DettaglioLinee: Prezzo Unitario=0\n");
		    		e=dom.createElement("PrezzoUnitario");
		    		e.setTextContent(nfe.format(rowDettLinee.getFEPrezzoUnitario()));
		    		dettaglioLinee.appendChild(e);
		    		
			    	// Line discounts need the percentage or the amount above zero. When both are
			    	// positive, only Percentuale is written. An invalid Tipo records an error and
			    	// leaves Tipo out of this element.
			    	Vectumerator<FEScontoMaggiorazioneInterface> vecSM1= rowDettLinee.getFEScontoMaggiorazione();
			    	if( vecSM1 != null) {
			    		while( vecSM1.hasMoreElements() ) {
			    			FEScontoMaggiorazioneInterface rowScontoMaggiorazione= vecSM1.nextElement();
			    	    	Element scontoMaggiorazione=dom.createElement("ScontoMaggiorazione");
			    	    	if( TIPO_SCONTO_MAGGIORAZIONE_VALIDI.indexOf(","+rowScontoMaggiorazione.getFETipoScontoMagg()+",") >=0 ) {
					    		e=dom.createElement("Tipo");
					    		e.setTextContent(rowScontoMaggiorazione.getFETipoScontoMagg());
					    		scontoMaggiorazione.appendChild(e);
			    			} else
			    				errMsg.append("Dati Beni Servizi->DettaglioLinee>ScontoMaggiorazione: Tipo diverso da "+TIPO_SCONTO_MAGGIORAZIONE_VALIDI+"\n");

			    	    	if(    rowScontoMaggiorazione.getFEPercentualeScontoMagg() > 0 ||
			    	    		   rowScontoMaggiorazione.getFEImportoScontoMagg() > 0 ) {
			    		    	if( rowScontoMaggiorazione.getFEPercentualeScontoMagg() > 0 ) {
				    		    	e=dom.createElement("Percentuale");
				    		    	e.setTextContent(nfe.format(rowScontoMaggiorazione.getFEPercentualeScontoMagg()));
				    		    	scontoMaggiorazione.appendChild(e);			    	
			    		    	} else {
					    	    	e=dom.createElement("Importo");
					    	    	e.setTextContent(nfe.format(rowScontoMaggiorazione.getFEImportoScontoMagg()));
					    		    scontoMaggiorazione.appendChild(e);
			    		    	}
			    	    	} else
			    	    		errMsg.append("Dati Beni Servizi->DettaglioLinee->ScontoMaggiorazione: percentuale o importo non impostato<=0\n");

					    	dettaglioLinee.appendChild(scontoMaggiorazione);
			    		}
			    	}
			    	
		    	    // A zero total price is a warning, not an error.
		    	    if( rowDettLinee.getFEPrezzoTotale() == 0) 
		    	    	warnMsg.append("Dati Beni Servizi->DettaglioLinee: Prezzo Totale=0\n");
		    		e=dom.createElement("PrezzoTotale");
		    		e.setTextContent(nfe.format(rowDettLinee.getFEPrezzoTotale()));
		    		dettaglioLinee.appendChild(e);
		    	    
		    		// AliquotaIVA is always written with two decimals, so 22 becomes "22.00" and 0
		    		// becomes "0.00".
		    		e=dom.createElement("AliquotaIVA");
		    		e.setTextContent(nfe.format(rowDettLinee.getFEAliquotaIva()));
		    		dettaglioLinee.appendChild(e);
		    		
		    		if( rowDettLinee.getFERitenuta() > 0) {
			    		e=dom.createElement("Ritenuta");
			    		e.setTextContent(nfe.format(rowDettLinee.getFERitenuta()));
			    		dettaglioLinee.appendChild(e);
		    		}
		    		
		    		// Natura is accepted only with a zero rate and a listed code. Rate 0 with
		    		// "N2.1" is written; rate 22 with "N4", or rate 0 with "N2", records an error.
		    		// A zero rate with no Natura is also an error, and each message includes
		    		// numLinea.
		    		if( rowDettLinee.getFENatura() != null && ! rowDettLinee.getFENatura().isEmpty()) {
		    			if( rowDettLinee.getFEAliquotaIva()==0 &&  (IVA_TIPO_NATURA_VALIDI).indexOf(","+rowDettLinee.getFENatura()+",") >=0 ) {
				    		e=dom.createElement("Natura");
				    		e.setTextContent(rowDettLinee.getFENatura());
				    		dettaglioLinee.appendChild(e);
		    			} else
		    				errMsg.append("Dati Beni Servizi->DettaglioLinee linea "+numLinea+": Natura errata("+IVA_TIPO_NATURA_VALIDI+") o aliquota iva >0\n");
		    		} else
		    			if( rowDettLinee.getFEAliquotaIva()==0 )
		    				errMsg.append("Dati Beni Servizi->DettaglioLinee linea "+numLinea+": Natura non impostata con aliquota iva = 0\n");

		    		
		    		
		    		// Optional per-line administration reference, written as given.
		    		if( rowDettLinee.getFERiferimentoAmministrazione() != null && ! rowDettLinee.getFERiferimentoAmministrazione().isEmpty()) {
			    		e=dom.createElement("RiferimentoAmministrazione");
			    		e.setTextContent(rowDettLinee.getFERiferimentoAmministrazione());
			    		dettaglioLinee.appendChild(e);
		    		}
		    		
		    		
		    		// AltriDatiGestionali values come from the document bean, not from the line.
		    		// When all three values are present, the same block is repeated on every line.
		    		if( bean.getFERiferimentoTipoDato() != null && ! bean.getFERiferimentoTipoDato().isEmpty()&&
		    			bean.getFERiferimentoTesto() != null && ! bean.getFERiferimentoTesto().isEmpty() &&
		    			bean.getFERiferimentoData() != null) {
		    			// The lookup is a plain indexOf without edge commas, so the tipo dato is
		    			// accepted whenever it occurs anywhere inside "INTENTO,NUMSCONTR".
		    			// Otherwise an error naming numLinea is recorded.
		    			if( (RIGA_ALTRI_DATI_GESTIONALI_VALUES).indexOf(bean.getFERiferimentoTipoDato()) >=0 ) {
				    		Element AltriDatiGestionali=dom.createElement("AltriDatiGestionali");
				    		e=dom.createElement("TipoDato");
				    		e.setTextContent(bean.getFERiferimentoTipoDato());
				    		AltriDatiGestionali.appendChild(e);
				    		e=dom.createElement("RiferimentoTesto");
				    		e.setTextContent(bean.getFERiferimentoTesto());
				    		AltriDatiGestionali.appendChild(e);
				    		e=dom.createElement("RiferimentoNumero");
				    		// RiferimentoNumero uses the two-decimal format, so 5 becomes "5.00".
				    		e.setTextContent(nfe.format(bean.getFERiferimentoNumero()));
				    		AltriDatiGestionali.appendChild(e);
				    		e=dom.createElement("RiferimentoData");
				    		e.setTextContent(df.format(bean.getFERiferimentoData()));
				    		AltriDatiGestionali.appendChild(e);
				    		
				    		dettaglioLinee.appendChild(AltriDatiGestionali);
		    			} else
		    				errMsg.append("Dati Beni Servizi->AltriDatiGestionali linea "+numLinea+": tipo dato "+ bean.getFERiferimentoTipoDato()+" non valido("+RIGA_ALTRI_DATI_GESTIONALI_VALUES+") \n");
		    		}
		    		// Each line is appended even when errors were recorded for it, because errors
		    		// only block the file write at the end.
		    		datiBeniServizi.appendChild(dettaglioLinee);
		    	}
			}
		    } else
		    	errMsg.append("Dati Beni e servizi: Non ci sono Dettaglio Linee!\n");
		   
		    // One DatiRiepilogo per summary row; a null or empty list records an error.
		    Vectumerator<FEDatiRiepilogoInterface> vecDR= bean.getFEDatiRiepilogo();
		    if( vecDR != null && vecDR.hasMoreElements()) {
		    	while( vecDR.hasMoreElements() ) {
		    		FEDatiRiepilogoInterface rowDatiRiepilogo=vecDR.nextElement();
		    		Element datiRiepilogo= dom.createElement("DatiRiepilogo");
		    	
		    		e=dom.createElement("AliquotaIVA");
		    		e.setTextContent(nfe.format(rowDatiRiepilogo.getFEAliquotaIva()));
		    		datiRiepilogo.appendChild(e);
		    		
		    		// Same Natura rule as on the lines, except that a zero rate with no Natura
		    		// records no error here.
		    		if( rowDatiRiepilogo.getFENatura() != null && ! rowDatiRiepilogo.getFENatura().isEmpty()) {
		    			if( rowDatiRiepilogo.getFEAliquotaIva()==0 &&  (IVA_TIPO_NATURA_VALIDI).indexOf(","+rowDatiRiepilogo.getFENatura()+",") >=0 ) {
				    		e=dom.createElement("Natura");
				    		e.setTextContent(rowDatiRiepilogo.getFENatura());
				    		datiRiepilogo.appendChild(e);
		    			} else
		    				errMsg.append("Dati Beni Servizi->DatiRiepilogo: Natura errata("+IVA_TIPO_NATURA_VALIDI+") o aliquota iva >0\n");
		    		}
		    		
		    		if( rowDatiRiepilogo.getFESpeseAccessorie() > 0) {
			    		e=dom.createElement("SpeseAccessorie");
			    		e.setTextContent(nfe.format(rowDatiRiepilogo.getFESpeseAccessorie()));
			    		datiRiepilogo.appendChild(e);			    	
		    		}
		    		if( rowDatiRiepilogo.getFEArrotondamento() > 0) {
			    		e=dom.createElement("Arrotondamento");
			    		e.setTextContent(nfe.format(rowDatiRiepilogo.getFEArrotondamento()));
			    		datiRiepilogo.appendChild(e);			    	
		    		}
		    		e=dom.createElement("ImponibileImporto");
		    		e.setTextContent(nfe.format(rowDatiRiepilogo.getFEImponibileImporto()));
		    		datiRiepilogo.appendChild(e);
		    	    
		    		e=dom.createElement("Imposta");
		    		e.setTextContent(nfe.format(rowDatiRiepilogo.getFEImposta()));
		    		datiRiepilogo.appendChild(e);
		    		
					// When set, esigibilita must be I, D or S; any other value records an error
					// and no element is written.
					if( rowDatiRiepilogo.getFEEsigibilitaIva() != null && ! rowDatiRiepilogo.getFEEsigibilitaIva().isEmpty()) {
						if( ( TIPO_ESIGIBILITA_IVA_VALIDI).indexOf(","+rowDatiRiepilogo.getFEEsigibilitaIva()+",") >=0 ) {
							if( rowDatiRiepilogo.getFEEsigibilitaIva().equals(TIPO_ESIGIBILITA_IVA_SCISSIONE) && rowDatiRiepilogo.equals(IVA_TIPO_NATURA_N6_INVERSIONE_CONTABILE_NON_VALIDO_2021))
								errMsg.append("Dati Beni Servizi->Dati Riepilogo: Esigibilita IVA impostata a Scissione ma la natura non e' inversione contabile (N6)\n");										
							else {
						    		e=dom.createElement("EsigibilitaIVA");
						    		e.setTextContent(rowDatiRiepilogo.getFEEsigibilitaIva());
						    		datiRiepilogo.appendChild(e);			    	
							}
			    		} else
			    			errMsg.append("Dati Beni Servizi->Dati Riepilogo: Esigibilita IVA errata("+ TIPO_ESIGIBILITA_IVA_VALIDI+ ")\n");
					}
					// The normative reference is passed to convertStringToXmlString with 100.
					if( rowDatiRiepilogo.getFERiferimentoNormativo() != null && ! rowDatiRiepilogo.getFERiferimentoNormativo().isEmpty()) {
			    		e=dom.createElement("RiferimentoNormativo");
			    		e.setTextContent(convertStringToXmlString(rowDatiRiepilogo.getFERiferimentoNormativo(), 100));
			    		datiRiepilogo.appendChild(e);
		    		}
					
		    		datiBeniServizi.appendChild(datiRiepilogo);
		    	}
		    } else
		    	errMsg.append("Dati Beni e servizi: Non ci sono dettagli di riepilogo!\n");

		    
		    FatturaElettronicaBody.appendChild(datiBeniServizi);
		    
		    // Payment sections are optional. Each DatiPagamento is appended directly to the body,
		    // after DatiBeniServizi.
		    Vectumerator<FEDatiPagamento> vecDP=bean.getFEDatiPagamento();
		    if( vecDP != null) {
		    	while( vecDP.hasMoreElements()) {
		    		FEDatiPagamento rowDatiPagamento=vecDP.nextElement();
			    	Element datiPagamento= dom.createElement("DatiPagamento");
					if( CONDIZIONI_PAGAMENTO_VALIDI.indexOf(","+rowDatiPagamento.getCondizioniPagamento()+",") < 0)
						errMsg.append("Dati Pagamento: Condizioni pagamento diversi da  +"+CONDIZIONI_PAGAMENTO_VALIDI+"\n");
					
					e=dom.createElement("CondizioniPagamento");
					e.setTextContent(rowDatiPagamento.getCondizioniPagamento());
					datiPagamento.appendChild(e);
			    	// The detail list must not be null. A payment with zero detail rows records an
			    	// error.
			    	Vectumerator<FEDettaglioPagamento> vecDettaglioPagamento=rowDatiPagamento.getVecDettaglioPagamento();
			    	if( vecDettaglioPagamento.getTotNumberOfRecords()==0)
			    		errMsg.append("Dati Pagamento: Non ci sono dettagli Pagamenti\n");
			    	while( vecDettaglioPagamento.hasMoreElements() ) {
			    		FEDettaglioPagamento rowDettaglioPagamento=vecDettaglioPagamento.nextElement();
			    		Element dettaglioPagamento= dom.createElement("DettaglioPagamento");
			    		// Beneficiary, institute, IBAN, ABI, CAB and BIC are optional, but they
			    		// must be non-null strings because isEmpty is called on them directly.
			    		if( ! rowDettaglioPagamento.getBeneficiario().isEmpty()) {
					    	e=dom.createElement("Beneficiario");
					    	e.setTextContent(convertStringToXmlString(rowDettaglioPagamento.getBeneficiario(), 200));
					    	dettaglioPagamento.appendChild(e);
			    		}
						if( MODALITA_PAGAMENTO_VALIDI.indexOf(","+rowDettaglioPagamento.getModalitaPagamento()+",") < 0)
							errMsg.append("Dati Pagamento -> Dettaglio Pagamento: Modalita pagamento diversi da  +"+MODALITA_PAGAMENTO_VALIDI+"\n");
						
				    	e=dom.createElement("ModalitaPagamento");
				    	e.setTextContent(rowDettaglioPagamento.getModalitaPagamento());
				    	dettaglioPagamento.appendChild(e);
				    	
				    	if( rowDettaglioPagamento.getDataScadenzaPagamento()!=null) {
				    		e=dom.createElement("DataScadenzaPagamento");
				    		e.setTextContent(df.format(rowDettaglioPagamento.getDataScadenzaPagamento()));
				    		dettaglioPagamento.appendChild(e);
				    	}
				    	
				    	// A negative amount records an error, while zero passes. The amount is
				    	// written either way.
				    	if( rowDettaglioPagamento.getImportoPagamento() < 0)
				    		errMsg.append("Dati Pagamento -> Dettaglio Pagamento: importo pagamento <=0: "+ rowDettaglioPagamento.getImportoPagamento()+"\n");
				    	e=dom.createElement("ImportoPagamento");
				    	e.setTextContent(nfe.format(rowDettaglioPagamento.getImportoPagamento()));
				    	dettaglioPagamento.appendChild(e);
			    		if( ! rowDettaglioPagamento.getIstitutoFinanziario().isEmpty()) {
					    	e=dom.createElement("IstitutoFinanziario");
					    	e.setTextContent(rowDettaglioPagamento.getIstitutoFinanziario());
					    	dettaglioPagamento.appendChild(e);
			    		}
			    		
			    		if( ! rowDettaglioPagamento.getIBAN().isEmpty()) {
					    	e=dom.createElement("IBAN");
					    	e.setTextContent(rowDettaglioPagamento.getIBAN());
					    	dettaglioPagamento.appendChild(e);
			    		}
			    		
			    		if( ! rowDettaglioPagamento.getABI().isEmpty()) {
					    	e=dom.createElement("ABI");
					    	e.setTextContent(rowDettaglioPagamento.getABI());
					    	dettaglioPagamento.appendChild(e);
			    		}
				    	
			    		if( ! rowDettaglioPagamento.getCAB().isEmpty()) {
					    	e=dom.createElement("CAB");
					    	e.setTextContent(rowDettaglioPagamento.getCAB());
					    	dettaglioPagamento.appendChild(e);
			    		}			    		

			    		if( ! rowDettaglioPagamento.getBIC().isEmpty()) {
					    	e=dom.createElement("BIC");
					    	e.setTextContent(rowDettaglioPagamento.getBIC());
					    	dettaglioPagamento.appendChild(e);
			    		}			    		
				    	
				    	datiPagamento.appendChild(dettaglioPagamento);
			    	}
				    
			    	FatturaElettronicaBody.appendChild(datiPagamento);
		    	}
		    }
		    
		    // Allegati requires name, compression algorithm, format, description and an existing
		    // file, and each missing item records an error. The file content is embedded as the
		    // text returned by DBAdapter.getBase64StringFromFile.
		    if( bean.getFEAllegatiInterface() !=null) {
			    Element allegati= dom.createElement("Allegati");
				if( bean.getFEAllegatiInterface().getFENomeAttachment() != null && ! bean.getFEAllegatiInterface().getFENomeAttachment().isEmpty()) {
		    		e=dom.createElement("NomeAttachment");
		    		e.setTextContent( bean.getFEAllegatiInterface().getFENomeAttachment());
		    		allegati.appendChild(e);			    	
				} else
	    			errMsg.append("Allegati: Nome Attachment\n");
				
				if( bean.getFEAllegatiInterface().getFEAlgoritmoCompressione() != null && ! bean.getFEAllegatiInterface().getFEAlgoritmoCompressione().isEmpty()) {
		    		e=dom.createElement("AlgoritmoCompressione");
		    		e.setTextContent( bean.getFEAllegatiInterface().getFEAlgoritmoCompressione());
		    		allegati.appendChild(e);			    	
				} else
	    			errMsg.append("Allegati: Algoritmo Compressione\n");
				
				if( bean.getFEAllegatiInterface().getFEFormatoAttachment() != null && ! bean.getFEAllegatiInterface().getFEFormatoAttachment().isEmpty()) {
		    		e=dom.createElement("FormatoAttachment");
		    		e.setTextContent( bean.getFEAllegatiInterface().getFEFormatoAttachment());
		    		allegati.appendChild(e);			    	
				} else
	    			errMsg.append("Allegati: Formato Attachment\n");

				if( bean.getFEAllegatiInterface().getFEDescrizioneAttachment() != null && ! bean.getFEAllegatiInterface().getFEDescrizioneAttachment().isEmpty()) {
		    		e=dom.createElement("DescrizioneAttachment");
		    		e.setTextContent( bean.getFEAllegatiInterface().getFEDescrizioneAttachment());
		    		allegati.appendChild(e);			    	
				}	else
	    			errMsg.append("Allegati: Descrizione Attachment\n");
				
				if( bean.getFEAllegatiInterface().getFEFileAttachment() != null && ! bean.getFEAllegatiInterface().getFEFileAttachment().isEmpty()) {
					if( new File( bean.getFEAllegatiInterface().getFEFileAttachment()).exists() ) {
			    		e=dom.createElement("FileAttachment");
			    		e.setTextContent( DBAdapter.getBase64StringFromFile( bean.getFEAllegatiInterface().getFEFileAttachment()));
			    		
			    		allegati.appendChild(e);			    	
					} else
						errMsg.append("Allegati: File Attachment non trovato!!\n");
				}	else
	    			errMsg.append("Allegati: File Attachment\n");
				// Allegati is appended even when items are missing; the recorded errors then stop
				// the file write.
				FatturaElettronicaBody.appendChild(allegati);
		    }
		    // The root is attached only now, after header and body are complete.
		    rootElement.appendChild(FatturaElettronicaBody);
		    dom.appendChild(rootElement);
		    // The stylesheet instruction must come after appendChild(rootElement), because
		    // insertBefore needs the root to already be a child of dom. The instruction then
		    // precedes the root in the output.
		    Node pi= dom.createProcessingInstruction("xml-stylesheet", " type=\"text/xsl\" href=\"fatturaordinaria_v1.2.1.xsl\"");
		    dom.insertBefore(pi, rootElement);
		    // Warnings are stored before the error check, so a failed result can carry both msg
		    // and infoMsg.
		    if( warnMsg.length() > 0)
		    	rp.setInfoMsg(bean.getFENumeroDocumento()+": "+warnMsg.toString());
		    // Any collected error stops here with status false. No file is written and the bean
		    // timestamp is not updated.
		    if( errMsg.length() > 0) {
		    	rp.setStatus(false);
		    	rp.setMsg(bean.getFENumeroDocumento()+": "+errMsg.toString());
		    	return rp;
		    }	    
		    // The identity transformer serializes the DOM as indented UTF-8 XML. The indent-amount
		    // key is a JDK/Xalan output property that sets four spaces per level.
		    Transformer tr = TransformerFactory.newInstance().newTransformer();
		    tr.setOutputProperty(OutputKeys.INDENT, "yes");
		    tr.setOutputProperty(OutputKeys.METHOD, "xml");
		    tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		    tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
		    // The directory part is the absolute path up to and including the last File.separator,
		    // so "/docs/fe/Y/3/x.xml" yields "/docs/fe/Y/3/". It is created before the stream is
		    // opened so that the year and month folders exist.
		    File xmlFile = new File(getFullFileXml(bean,parmSfx));
		    String theDir=xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(File.separator)+1);		    
		    DBAdapter.checkAndMakeDir(theDir);
		    // try-with-resources closes the stream even when transform throws, and the exception
		    // then reaches the outer catch.
		    try (FileOutputStream fos=new FileOutputStream(new File(getFullFileXml(bean,parmSfx)))) {
		    	tr.transform(new DOMSource(dom), new StreamResult(fos));
		    }
		    
			// Success markers are set only after the file has been fully written.
			rp.setStatus(true);
			isBuildOk=true;
			bean.setFEAggiornaTmstFileXml();
		} catch (ParserConfigurationException | TransformerFactoryConfigurationError| IOException |TransformerException  pce) {
			rp.setStatus(false);
			rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder "+ pce);
			System.out.println(rp.getMsg());
		}
		
		return rp;
	}

	/**
	 * Returns a path in msg on success. In single mode it builds fattura and returns either the
	 * full path or the doc-base-relative path, depending on fullPath. In batch mode it builds each
	 * pending document of vecFatture, copies the files into a folder under docBase plus pathTmp,
	 * zips it and returns the zip path. Batch warnings are returned in infoMsg.
	 */
	public ResParm getXmlFile(boolean fullPath,String parmSfx) {
		
		ResParm rp=new ResParm();
 		StringBuilder warnMsg=new StringBuilder();
 		StringBuilder errMsg=new StringBuilder();
 		if( getVecFatture()  == null ) {
 			StatusMsg.updateMsgByTag(fattura.getApFull(), TAG_BUILD_FE_XML, "Documento "+ getFattura().getFENumeroDocumento());
        	// The path is set only on success; on failure msg keeps the error text from
        	// buildOneXml.
        	rp=buildOneXml(getFattura(),parmSfx);
        	if( rp.getStatus()) {
     	 		if( fullPath)
    	 			rp.setMsg(getFullFileXml(getFattura(),parmSfx));
        		else
        			rp.setMsg(getFileXmlToDocbase(getFattura(),parmSfx));
        	}
 		} else {
	 		Calendar cal=Calendar.getInstance();
	 		// The current time in milliseconds names both the zip and the folder, so 123 gives
	 		// ".../123.zip" and ".../123/".
	 		String timeInMils=String.valueOf(cal.getTimeInMillis());
     		// Both names share the same prefix, so the zip sits next to its source folder under
     		// docBase plus pathTmp.
     		String zipFIle=getFattura().getDocBase()+getFattura().getPathTmp()+timeInMils+".zip";
    		String tempDir=getFattura().getDocBase()+getFattura().getPathTmp()+timeInMils+"/";

    		DBAdapter.checkAndMakeDir(tempDir);
    		try {
    		
		    	// rp is reused across rows, so its status after each iteration reflects only the
		    	// row just handled.
		    	while( vecFatture.hasMoreElements() ) {
		    		FatturaElettronicaInterface row=(FatturaElettronicaInterface)vecFatture.nextElement();
		    		// Progress text is updated per row under TAG_BUILD_FE_XML, using the
		    		// constructor invoice's ApFull.
		    		StatusMsg.updateMsgByTag(fattura.getApFull(), TAG_BUILD_FE_XML,"File zip: Documento "+row.getFENumeroDocumento());
		            // A document that is not generable, or is already marked as sent
		            // (getTmstInvioXml non-null), is not rebuilt. Its status is set true with a
		            // warning, so the file at its usual path is still copied below.
		            if(row.isFatturaElettronicaGenerabile() ) {
		            	if(row.getTmstInvioXml() == null) 
		            		rp=buildOneXml(row,parmSfx);
		            	else {
				            rp.setStatus(true);
		            		warnMsg.append("Attenzione! Documento "+row.getFENumeroDocumento()+" impostato a File Xml Inviato! XML Non rigenerato");
				    	}				    		
		            } else {
		            	rp.setStatus(true);
		            	warnMsg.append("Attenzione! Documento "+row.getFENumeroDocumento()+" Xml non generabile!");
		            }
		    		// The file name inside the zip comes from getNomeFileXml(row,parmSfx), which uses
		    		// the same suffixed parameters as the header.
		    		if( rp.getStatus() ) {
		    			DBAdapter.copyFile(getFullFileXml(row,parmSfx), tempDir+getNomeFileXml(row,parmSfx));
		    			warnMsg.append(rp.getInfoMsg());
		    		} else
		    			errMsg.append(rp.getMsg());
		    	}
		    	// This reset is needed because rp reflects only the last row. If row A fails and
		    	// row B succeeds, rp would otherwise end as true.
		    	if( errMsg.length() > 0) {
		    		rp.setStatus(false);
		    		rp.setMsg(errMsg.toString());
		    	}
    		} catch (Exception e) {
				// Any exception inside the loop, for example from copyFile, fails the whole batch
				// and prevents the zip.
				rp.setStatus(false);
				rp.setMsg(e);
			}
	    	// The zip is made only if no document failed. The returned path strips the doc
	    	// base prefix: with doc base "/data/" and zip "/data/tmp/123.zip", msg is
	    	// "tmp/123.zip".
	    	if( rp.getStatus()) {
        		// The folder is zipped only when every row succeeded, and the status becomes the
        		// result of DBAdapter.zipDir.
        		File dirTmp=new File(tempDir);
        		rp.setStatus(DBAdapter.zipDir(dirTmp, zipFIle, false));
        		if( rp.getStatus() )
        			rp.setMsg(zipFIle.substring(getFattura().getDocBase().length()));
	    	}
 		}

     	// The progress message is removed in both modes, including after failures.
     	StatusMsg.deleteMsgByTag(fattura.getApFull(), TAG_BUILD_FE_XML); 		
 		// In single mode warnMsg is empty, so the infoMsg set by buildOneXml is kept. In batch
 		// mode it is replaced by the collected warnings.
 		if( warnMsg.length() > 0)
 			rp.setInfoMsg(warnMsg.toString());
		return rp;		
	}

	/**
	 * Uses the suffix stored on fattura to select the parameter set.
	 */
	public ResParm getXmlFile(boolean fullPath) {
		return getXmlFile(fullPath,getFattura().getFEParmSfx());
	}
	
	/**
	 * Always returns null.
	 */
	private String getZipFile() {
		boolean ok=true;
		
		return null;
	}
	
    /**
     * Creates the field formatter on the first call and returns the same instance afterwards.
     */
    private SimpleDateFormat getDataFormat(){
    	if( df == null ) {	
    		df=new SimpleDateFormat("yyyy-MM-dd");
    	 
    	}
    	return df;
    }  

    /**
     * Pattern "###.00" has no required integer digit, so 0.5 formats as ".50" while 12.5 gives
     * "12.50".
     */
    private DecimalFormat getDecimalFormat(){
    	if( nf == null ) {
    		NumberFormat nf1= NumberFormat.getNumberInstance(Locale.US);
    		nf=(DecimalFormat) nf1;
    		nf.applyPattern("###.00");	
    	}
    	return nf;
    }
    
	/**
	 * Validates the file at xmlPath against the W3C XML Schema at xsdPath. The status starts true.
	 * Any exception, whether from loading the schema, reading the file or a validation error, sets
	 * the status false with the message and exception and prints the message. With no error
	 * handler set, the first validation error is thrown, so only that error is reported.
	 */
	public static ResParm  validate730PrecompilateSchema(String xmlPath,String xsdPath) {
		ResParm rp=new ResParm(true);
		try {
	    SchemaFactory factory = 
	            SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
	    Schema schema = factory.newSchema(new File(xsdPath));
	    Validator validator = schema.newValidator();
	    validator.validate(new StreamSource(new File(xmlPath)));
		} catch( Exception e ) {
			rp.setException(e);
			rp.setMsg(e.getMessage());
			rp.setStatus(false);
			System.out.println("Exception: "+e.getMessage());
		}
		return rp;
	}

	private FatturaElettronicaInterface getFattura() {
		return fattura;
	}
	
	/**
	 * Reads the parameter text from fattura's ApFull, even when a batch row is being built. Every
	 * document in a batch therefore uses the constructor invoice's parameters, while
	 * getFullFileXml and getNomeFileXml read from each bean.
	 */
	private String getFelettParm(String theKey) {
		return fattura.getApFull().getParm(theKey).getTesto();	
	}
	
	/**
	 * Boolean variant of getFelettParm, used here for FELETT_XML_ESTERO_SI.
	 */
	private boolean isFelettParm(String theKey) {
		return fattura.getApFull().getParm(theKey).isTrue();	
	}

	/**
	 * Validates mandatory transmitter, cedente, customer and general data before building,
	 * collecting every failure into one message prefixed with the document number. The limits are:
	 * IDs and codice fiscale of 11 or 16 characters, progressivo up to 10, EORI 13 to 17,
	 * denominazione up to 80, and nome and cognome up to 60.
	 */
	private ResParm checkDatiObbligatori(FatturaElettronicaInterface bean,String parmSfx) {
		ResParm rp=new ResParm();
		StringBuilder errMsg=new StringBuilder();
		// A non-empty foreign country with the foreign flag off skips every check and returns
		// success; buildOneXml then stops on the same condition. An empty country falls through
		// and fails the two-character check below.
		if( ! bean.getFEDatiAnagraficiCessionario().getFEPaese().isEmpty() && ! bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT") && ! isFelettParm("FELETT_XML_ESTERO_SI"+parmSfx)) {
			rp.setStatus(true);
			return rp;
		}
		if( getFelettParm("FELETT_TRASM_ID_PAESE"+parmSfx).isEmpty() || getFelettParm("FELETT_TRASM_ID_PAESE"+parmSfx).length() != 2 ) 
			errMsg.append("FELETT_TRASM_ID_PAESE"+parmSfx+": nullo o errato\n");
		// For example, a 12-character code fails because only lengths 11 and 16 are accepted.
		if( getFelettParm("FELETT_TRASM_ID_CODICE"+parmSfx).isEmpty() || (  getFelettParm("FELETT_TRASM_ID_CODICE"+parmSfx).length()  != 16 && getFelettParm("FELETT_TRASM_ID_CODICE"+parmSfx).length()  != 11)  ) 
			errMsg.append("FELETT_TRASM_ID_CODICE"+parmSfx+": nullo o errato\n");
		if( bean.getFEProgressivo().length() > 10 )
			errMsg.append("Lunghezza Progressivo invio >10\n");
		
		if( getFelettParm("FELETT_CEDENTE_ID_PAESE"+parmSfx).isEmpty() || getFelettParm("FELETT_CEDENTE_ID_PAESE"+parmSfx).length() != 2 ) 
			errMsg.append("FELETT_CEDENTE_ID_PAESE"+parmSfx+": nullo o errato\n");

		if( getFelettParm("FELETT_CEDENTE_ID_CODICE"+parmSfx).isEmpty() || (  getFelettParm("FELETT_CEDENTE_ID_CODICE"+parmSfx).length()  != 16 && getFelettParm("FELETT_CEDENTE_ID_CODICE"+parmSfx).length()  != 11)  ) 
			errMsg.append("FELETT_CEDENTE_ID_CODICE"+parmSfx+": nullo o errato\n");

		if( getFelettParm("FELETT_CEDENTE_COD_FISC"+parmSfx).isEmpty() || (  getFelettParm("FELETT_CEDENTE_COD_FISC"+parmSfx).length()  != 16 && getFelettParm("FELETT_CEDENTE_COD_FISC"+parmSfx).length()  != 11)  ) 
			errMsg.append("FELETT_CEDENTE_COD_FISC"+parmSfx+": nullo o errato\n");

		// The cedente needs a denominazione or a cognome; a nome alone is not enough.
		if( getFelettParm("FELETT_CEDENTE_DENOMINAZIONE"+parmSfx).isEmpty() && getFelettParm("FELETT_CEDENTE_COGNOME"+parmSfx).isEmpty() )
			errMsg.append("FELETT_CEDENTE_DENOMINAZIONE"+parmSfx+" o FELETT_CEDENTE_COGNOME"+parmSfx+": nullo o errato\n");
		
		if( getFelettParm("FELETT_CEDENTE_DENOMINAZIONE"+parmSfx).length()  >80)
			errMsg.append("FELETT_CEDENTE_DENOMINAZIONE"+parmSfx+" > 80 caratteri\n");

		if( getFelettParm("FELETT_CEDENTE_COGNOME"+parmSfx).length()  >60)
			errMsg.append("FELETT_CEDENTE_COGNOME"+parmSfx+" > 60 caratteri\n");

		if( getFelettParm("FELETT_CEDENTE_NOME"+parmSfx).length()  >60)
			errMsg.append("FELETT_CEDENTE_NOME"+parmSfx+" > 60 caratteri\n");

		// EORI is optional, but when set it must be 13 to 17 characters long: 12 fails and 13
		// passes.
		if( ! getFelettParm("FELETT_CEDENTE_COD_EORI"+parmSfx).isEmpty()  &&  (  getFelettParm("FELETT_CEDENTE_COD_EORI"+parmSfx).length()  <13  || getFelettParm("FELETT_CEDENTE_COD_EORI"+parmSfx).length()  >17  )  )
			errMsg.append("FELETT_CEDENTE_COD_EORI"+parmSfx+": lunghezza errata (13....17)\n");
		
		if( getFelettParm("FELETT_CEDENTE_REGIME_FISCALE"+parmSfx).isEmpty() || (",RF01,RF02,RF04,RF05,RF06,RF07,RF08,RF09,RF10,RF11,RF12,RF13,RF14,RF15,RF16,RF17,RF18,RF19,").indexOf(","+getFelettParm("FELETT_CEDENTE_REGIME_FISCALE"+parmSfx)+ ",") < 0  )
			errMsg.append("FELETT_CEDENTE_REGIME_FISCALE"+parmSfx+": nullo o errato (codice RF non riconosciuto. Vedi note\n");

		if( getFelettParm("FELETT_CEDENTE_SEDE_INDIRIZZO"+parmSfx).isEmpty() )
			errMsg.append("FELETT_CEDENTE_SEDE_INDIRIZZO"+parmSfx+": nullo o errato \n");

		if( getFelettParm("FELETT_CEDENTE_SEDE_NUM_CIV"+parmSfx).isEmpty() )
			errMsg.append("FELETT_CEDENTE_SEDE_NUM_CIV"+parmSfx+": nullo o errato \n");

		// Together with the empty check above, the civic number passes only with 1 to 8
		// characters.
		if( getFelettParm("FELETT_CEDENTE_SEDE_NUM_CIV"+parmSfx).length() > 8 )
			errMsg.append("FELETT_CEDENTE_SEDE_NUM_CIV"+parmSfx+":  > 8 caratteri \n");

		if( getFelettParm("FELETT_CEDENTE_SEDE_CAP"+parmSfx).isEmpty() )
			errMsg.append("FELETT_CEDENTE_SEDE_CAP"+parmSfx+": nullo o errato \n");
		
		if( getFelettParm("FELETT_CEDENTE_SEDE_COMUNE"+parmSfx).isEmpty() )
			errMsg.append("FELETT_CEDENTE_SEDE_COMUNE"+parmSfx+": nullo o errato \n");
		
		if( getFelettParm("FELETT_CEDENTE_SEDE_PROV"+parmSfx).isEmpty() || ( getFelettParm("FELETT_CEDENTE_SEDE_PROV"+parmSfx).length() != 2)  )
			errMsg.append("FELETT_CEDENTE_SEDE_PROV"+parmSfx+": nullo o errato (lunghezza !=2) \n");
		
		if( getFelettParm("FELETT_CEDENTE_SEDE_NAZIONE"+parmSfx).isEmpty() )
			errMsg.append("FELETT_CEDENTE_SEDE_NAZIONE"+parmSfx+": nullo o errato \n");

		// The customer country must be exactly two characters long.
		if ( bean.getFEDatiAnagraficiCessionario().getFEPaese().isEmpty() || 
			 bean.getFEDatiAnagraficiCessionario().getFEPaese().length() !=2  )  {
			errMsg.append("Cessionario Paese  nulla o errata\n");
		}
	    // Italian customers need a codice fiscale of 11 or 16 characters.
	    if( bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT")  ) {
	    	if(  bean.getFEDatiAnagraficiCessionario().getFECodiceFiscale().isEmpty() )
	   			errMsg.append("Cessionario IT Codice fiscale errato\n");
	    	else
	    		if( bean.getFEDatiAnagraficiCessionario().getFECodiceFiscale().length() != 16 &&  bean.getFEDatiAnagraficiCessionario().getFECodiceFiscale().length() != 11  )
	    			errMsg.append("Cessionario IT Codice fiscale errato\n");
	    } 
	    
	    // Unlike the cedente check, any one of denominazione, cognome or nome suffices here. The
	    // length limits that follow depend on whether denominazione is set.
	    if( bean.getFEDatiAnagraficiCessionario().getFEDenominazione().isEmpty() &&
	    	bean.getFEDatiAnagraficiCessionario().getFECognome().isEmpty() &&
	    	bean.getFEDatiAnagraficiCessionario().getFENome().isEmpty() )
	    	errMsg.append("Cessionario Denominazione e/o Cognome devono essere non nulli\n");
	    
	    if( bean.getFEDatiAnagraficiCessionario().getFEDenominazione() != null && ! bean.getFEDatiAnagraficiCessionario().getFEDenominazione().isEmpty() ) {
		    if( bean.getFEDatiAnagraficiCessionario().getFEDenominazione().length() >80 )
		    	errMsg.append("Cessionario Denominazione > 80 caratteri\n");
	    } else {
	    	if( bean.getFEDatiAnagraficiCessionario().getFECognome().length() > 60)
	    	   	errMsg.append("Cessionario Cognome > 60 caratteri\n");
	    	if( bean.getFEDatiAnagraficiCessionario().getFENome().length() > 60)
	    	   	errMsg.append("Cessionario Nome > 60 caratteri\n");		    	
	    }
		if( bean.getFESedeCessonario().getFEIndirizzo().isEmpty() )
			errMsg.append("Cessionario Sede Indirizzo\n");
		
		if( bean.getFESedeCessonario().getFENumeroCivico().isEmpty() )
			errMsg.append("Cessionario Sede numero civico\n");
		else
	    	if( bean.getFESedeCessonario().getFENumeroCivico().length() > 8 )
	    		errMsg.append("Cessionario Sede numero civico > 8 caratteri\n");
		    	   	
	    
		// Applies only to Italian customers. This check rejects more than five characters, while
		// buildOneXml later requires exactly five.
		if( bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT")) {
			if(  bean.getFESedeCessonario().getFECAP().isEmpty() )
				errMsg.append("Cessionario Sede Cap\n");
			else
				if( bean.getFESedeCessonario().getFECAP().length() > 5)
			    	   	errMsg.append("Cessionario Sede CAP > 5 caratteri\n");
			}
			
	    if( bean.getFESedeCessonario().getFEComune().isEmpty() ) 
	    	errMsg.append("Cessionario Sede Comune\n");

	    // An Italian province must be exactly two characters long.
	    if( bean.getFEDatiAnagraficiCessionario().getFEPaese().equals("IT")) {
		    if( bean.getFESedeCessonario().getFEProvincia().isEmpty() || bean.getFESedeCessonario().getFEProvincia().length() != 2 ) 
		    	errMsg.append("Cessionario Sede Provincia vuota o di lunghezza diversa da 2\n");
	    }
	    
	    if( bean.getFESedeCessonario().getFENazione().isEmpty() )
	    	errMsg.append("Cessionario Sede Nazione\n");
				
		if(  bean.getFETipoDocumento().isEmpty() )
			errMsg.append("Dati Generali Tipo Documento\n");
		
		if( bean.getFEDivisa().isEmpty() )
			errMsg.append("Dati Generali Divisa\n");

	    if( bean.getFeDataDocumento() == null )
			errMsg.append("Dati Generali Data Documento\n");

	    if( bean.getFENumeroDocumento().isEmpty() )
			errMsg.append("Dati Generali Numero Documento\n");

	    // When BolloVirtuale is set, it must equal "SI" exactly (case-sensitive) and the amount
	    // must be positive.
	    if( bean.getFeBolloVirtuale() !=null && ! bean.getFeBolloVirtuale().isEmpty()) { 
	    	if( ! bean.getFeBolloVirtuale().equals("SI") || bean.getFEImportoBollo() <= 0)
	    		errMsg.append("Dati Generali Dati bollo errati\n");
	    }
		if( errMsg.length() > 0) {
			rp.setStatus(false);
			rp.setMsg(bean.getFENumeroDocumento()+": "+errMsg.toString());
		} else
			rp.setStatus(true);
		return rp;
	}

	private Vectumerator<? extends FatturaElettronicaInterface> getVecFatture() {
		return vecFatture;
	}
	
	// splits each margin-scheme (N5) line into a cost line and a taxable margin line at 22%
	private Vectumerator<FEDettaglioLineeInterface> processaLineeRegimeMargine(Vectumerator<FEDettaglioLineeInterface> vecDL ) {
		// Non-N5 rows are added unchanged and in input order. For each N5 row the cost row is
		// added before the margin row.
		Vectumerator<FEDettaglioLineeInterface> vecDLRes=new Vectumerator<FEDettaglioLineeInterface>();
		while( vecDL.hasMoreElements() ) {
			FEDettaglioLineeInterface row=vecDL.nextElement();
			// getFENatura must not be null here because equals is called on it.
			if(row.getFENatura().equals("N5")) {
				// Cost row: the unit price becomes the article cost, and the total is cost times
				// quantity. With quantity 1 the cost is used directly; otherwise the product goes
				// through DoubleOperator with scale 2 and ROUND_HALF_DOWN. This row keeps the N5
				// nature and the original rate.
				FEDettaglioLinea rowN5=clonaDettaglioLineaInterface (row);
				rowN5.setFEPrezzoUnitario(row.getFECostoArticolo());
				if( row.getFEQuantita()==1)
					rowN5.setFEPrezzoTotale(row.getFECostoArticolo());
				else {
					DoubleOperator dop=new DoubleOperator(row.getFECostoArticolo());
					dop.setScale(2,BigDecimal.ROUND_HALF_DOWN);
					dop.multiply(row.getFEQuantita());
					rowN5.setFEPrezzoTotale(dop.getResult());
				}
				vecDLRes.add(rowN5);				
				// Margin row: the unit price is the selling price minus the cost, with VAT removed
				// by Iva.scorporaIva at 22. Its nature is cleared and its rate set to 22.0. The
				// total is that value times quantity, computed as for the cost row.
				FEDettaglioLinea row22=clonaDettaglioLineaInterface (row);
				DoubleOperator dopImpo=new DoubleOperator(row.getFEPrezzoUnitario());
				dopImpo.setScale(2,BigDecimal.ROUND_HALF_DOWN);
				dopImpo.subtract(row.getFECostoArticolo());
				double imponibile=Iva.scorporaIva( dopImpo.getResult(), 22.0);
				

				row22.setFEPrezzoUnitario(imponibile);
				if( row.getFEQuantita()==1)
					row22.setFEPrezzoTotale(imponibile);
				else {
					DoubleOperator dop=new DoubleOperator(imponibile);
					dop.setScale(2,BigDecimal.ROUND_HALF_DOWN);
					dop.multiply(row.getFEQuantita());
					row22.setFEPrezzoTotale(dop.getResult());
				}
				row22.setFENatura("");
				row22.setFEAliquotaIva(22.0);
				vecDLRes.add(row22);				
			} else
				vecDLRes.add(row);
		}
		return vecDLRes;
	}
	
	/**
	 * Copies fields one by one into a new FEDettaglioLinea, so the two rows built from one N5 line
	 * can be given different prices, natures and rates.
	 */
	private FEDettaglioLinea clonaDettaglioLineaInterface (FEDettaglioLineeInterface row) {
		FEDettaglioLinea rowClonata=new FEDettaglioLinea();
	    rowClonata.setFEAliquotaIva(row.getFEAliquotaIva());	    
	    rowClonata.setFECodiceArticoloTipo(row.getFECodiceArticoloTipo());
	    rowClonata.setFECodiceArticoloValore(row.getFECodiceArticoloValore());
	    rowClonata.setFECostoArticolo(row.getFECostoArticolo());
	    rowClonata.setFEDataFinePeriodo(row.getFEDataFinePeriodo());
	    rowClonata.setFEDataInizioPeriodo(row.getFEDataInizioPeriodo());
	    rowClonata.setFEDescrizione(row.getFEDescrizione());
	    rowClonata.setFENatura(row.getFENatura());
	    rowClonata.setFEPrezzoTotale(row.getFEPrezzoTotale());
	    rowClonata.setFEPrezzoUnitario(row.getFEPrezzoUnitario());
	    rowClonata.setFEQuantita(row.getFEQuantita());
	    rowClonata.setFERiferimentoAmministrazione(row.getFERiferimentoAmministrazione());
	    rowClonata.setFERitenuta(row.getFERitenuta());
	    rowClonata.setFEScontoMaggiorazione(row.getFEScontoMaggiorazione());
	    rowClonata.setFETipoCessionePrestazione(row.getFETipoCessionePrestazione());
	    rowClonata.setFEUnitaMisura(row.getFEUnitaMisura());
	    return rowClonata;
	}
	
	
}
