/*
 * Holds the keys of the configuration parameters that the program reads through getParm, typed
 * getters that read those parameters, shared PDF fonts, and helpers that start PDF reports on
 * 40-column tables. Report output goes through three fields: document, writer, and one of the body
 * tables pdfcorpo or pdfPcorpo. Callers set these through the setters or the prepare* methods
 * before a header method fills the table. creaIntestazioneReport also adds its header straight to
 * document, so that field must be set first. The VAT getters read a parameter holding an Iva key,
 * and each getIva* method loads the matching Iva once into a static field shared by every
 * instance.
 */
package it.quamezo.anag;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.cart.Cart;
import it.quamezo.common.Parm;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.common.TtFont;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.StringTokenizer;

import java.awt.Color;
import java.io.File;
import java.util.Calendar;

/**
 * Apart from the static Iva fields, the getters hold no copy of parameter values. Each call goes
 * back to getParm, so what it returns depends on how the inherited getParm serves the key at that
 * moment.
 */
public class _AnagAdapter extends DBAdapter
{
    // Chiave di criptaggio esportata
    public static String KEY_ENCODE_DIZ = "Xg3Z5sFQ";
    /**
     * Three distinct long codes, 0, 1 and 2, under the SF_ prefix. Code comparing these states
     * should use the constants so the numbers are defined in one place.
     */
    public static final long SF_BOZZA = 0;
    public static final long SF_EMESSA = 1;
    public static final long SF_REG_IVA = 2;
    /**
     * Every P_ constant is a key string passed to getParm. The stored parameter must match the
     * string value, not the Java name, and the two differ for several keys further down.
     */
    public static final String P_CC_LIMITA_AMM = "CC_LIMITA_AMM";
    public static final String P_CC_CHECK_AVAIL = "CC_CHECK_AVAIL";
    public static final String P_CC_QTA_LOW = "CC_QTA_LOW";
    public static final String P_CC_SOSPENDI_DOPO_N_GG_NO_IMPORT = "CC_SOSPENDI_DOPO_N_GG_NO_IMPORT";
    public static final String P_CC_ARROTONDA_PREZZO_A_EURO_SOPRA = "CC_ARROTONDA_PREZZO_A_EURO_SOPRA";
    public static final String P_CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI = "CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI";
    public static final String P_CC_RICARICO_MINIMO_OFFERTE = "CC_RICARICO_MINIMO_OFFERTE";
    public static final String P_CC_LINK_WEB_CON_MARCA = "CC_LINK_WEB_CON_MARCA";
    public static final String P_CC_N_ORDINI_WWW_AL_GIORNO = "CC_N_ORDINI_WWW_AL_GIORNO";
    /**
     * Google upload settings are read by key at run time. The C_ constants that follow are fixed
     * values, not parameter keys.
     */
    public static final String P_GOOGLE_USE_SFTP = "GOOGLE_USE_SFTP";
    public static final String P_GOOGLE_FTP_USER = "GOOGLE_FTP_USER";
    public static final String P_GOOGLE_FTP_PASSWORD = "GOOGLE_FTP_PASSWORD";
    public static final String P_GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT = "GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT";
    public static final String P_GOOGLE_QTA_MINIMA_X_EXPORT = "GOOGLE_QTA_MINIMA_X_EXPORT";
    public static final String C_GOOGLE_FTP_SERVER = "uploads.google.com";
    public static final String C_GOOGLE_SFTP_SERVER = "partnerupload.google.com";
    /**
     * This host-key entry names the same host and port as C_GOOGLE_SFTP_SERVER and
     * C_GOOGLE_SFTP_PORT. The three values have to be changed together to stay consistent.
     */
    public static final String C_GOOGLE_SFTP_KNOWN_HOSTS = "[partnerupload.google.com]:19321 ssh-rsa AAAAB3NzaC1yc2EAAAADAQABAAABAQDUvACPnrXEiscmd7NoP7diO1w3uP9uGJ55/SDL5eviKZhy/WLTLMGRcJDWj3GPRVdAy2xVVOU4IxUIK8nxdZP5O0s5bJVzT2XRP4IXYKUrPn7AkQlnifP7M0InAMnK7S1KHvwBgWBaGfb0OBeI46a+iKBduCMD9xER6ymTVbcgNzt1o52vNGTUiQp28Q5jUBs3yvQ8Ag7d4U0qEioV95ef4AbjDwO8jV09hQGjBIsTZoMo2Tmo+FVKah2YO0+QFKe1pk5zL2nXlgF7hUxN65lIeS3PhRZzVF80Qe5vXjjuKfiJVkBdSxLoq84uXx6XCjvWci2JbTUbsavoaDO3VBy5";
    public static final int C_GOOGLE_SFTP_PORT = 19321;
    public static final String P_GOOGLE_SIGNIN_ENABLE = "GOOGLE_SIGNIN_ENABLE";
    public static final String P_GOOGLE_SIGNIN_CLIENT_ID = "GOOGLE_SIGNIN_CLIENT_ID";
    public static final String P_FACEBOOK_SIGNIN_ENABLE = "FACEBOOK_SIGNIN_ENABLE";
    public static final String P_FACEBOOK_SIGNIN_CLIENT_ID = "FACEBOOK_SIGNIN_CLIENT_ID";
    public static final String P_FACEBOOK_SIGNIN_SECRET_KEY = "FACEBOOK_SIGNIN_SECRET_KEY";
    public static final String P_SEISOFT_CONTO_RM_IVA_ESENTE = "SEISOFT_CONTO_RM_IVA_ESENTE";
    public static final String P_SEISOFT_CONTO_NOL_AZ = "SEISOFT_CONTO_NOL_AZ";
    public static final String P_SEISOFT_CONTO_RM_IVA_VEND = "SEISOFT_CONTO_RM_IVA_VEND";
    public static final String P_SEISOFT_CONTO_NOL_PRIV = "SEISOFT_CONTO_NOL_PRIV";
    public static final String P_SEISOFT_CONTO_SPESE = "SEISOFT_CONTO_SPESE";
    public static final String P_SEISOFT_CONTO_VEND_AZ = "SEISOFT_CONTO_VEND_AZ";
    public static final String P_SEISOFT_CONTO_VEND_PRIV = "SEISOFT_CONTO_VEND_PRIV";
    public static final String P_SEISOFT_CONTO_VEND_PRIV_USATO = "SEISOFT_CONTO_VEND_PRIV_USATO";
    public static final String P_SEISOFT_CONTO_VEND_AZ_USATO = "SEISOFT_CONTO_VEND_AZ_USATO";
    public static final String P_ORDINI_WEB_ORE_ANNULLAMENTO = "ORDINI_WEB_ORE_ANNULLAMENTO";
    public static final String P_QTA_MINIMA_VISIBILE = "QTA_MINIMA_VISIBILE";
    public static final String P_WEB_SEND_ORDER_MAIL_CODE = "WEB_SEND_ORDER_MAIL_CODE";
    public static final String P_VARIANTI = "VARIANTI";
    public static final String P_MSG_AVVISO_RIP_SMS = "MSG_AVVISO_RIP_SMS";
    public static final String P_MAIL_INVIO_DOC = "MAIL_INVIO_DOC";
    public static final String P_ART_SIMBOLI_LAVAGGIO_DEFAULT = "ART_SIMBOLI_LAVAGGIO_DEFAULT";
    public static final String P_PATH_IMG_TIPO = "PATH_IMG_TIPO";
    public static final String P_PATH_IMG_TAB_TAG = "PATH_IMG_TAB_TAG";
    public static final String P_SERIALI_UNIVOCI = "SERIALI_UNIVOCI";
    public static final String P_USE_SEARCH_LAST_2_OCCURRENCE = "USE_SEARCH_LAST_2_OCCURRENCE";
    public static final String P_CASSA_STAMPA_DISPLAY1 = "CASSA_STAMPA_DISPLAY1";
    public static final String P_CASSA_STAMPA_PROMO = "CASSA_STAMPA_PROMO";
    public static final String P_CASSA_STAMPA_DISPLAY = "CASSA_STAMPA_DISPLAY";
    public static final String P_AZIENDA_CODICE_SIA = "AZIENDA_CODICE_SIA";
    public static final String P_AZIENDA_PIVA = "AZIENDA_PIVA";
    public static final String P_PATH_FILE_RIBA = "PATH_FILE_RIBA";
    public static final String P_CODICE_TIPO_TESSUTO_STD = "CODICE_TIPO_TESSUTO_STD";
    public static final String P_ANAG_DESC_COMPLETA_CON_TIPO = "ANAG_DESC_COMPLETA_CON_TIPO";
    public static final String P_ARTICOLO_CLIENTE = "ARTICOLO_CLIENTE";
    public static final String P_B2B = "B2B";
    /**
     * Twenty equal relative widths of 5 each, summing to 100. The array length must equal the
     * column count of any table it is applied to, or setWidths rejects it.
     */
    protected static final float colWidthsRighe20[] =
    {
        5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f,
        5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f
    };
    /**
     * Forty relative widths of 2.5 each, summing to 100. Every 40-column table built in this class
     * uses this array, which is why colspans in the header rows always add up to 40.
     */
    protected static final float colWidthsRighe40[] =
    {
        2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f,
        2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f,
        2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f,
        2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f, 2.5f
    };
    //----- valore documenti e web
    public static final Font PDF_fGrandissimo = PdfFontFactory.PDF_fGrandissimo;
    /**
     * Each PDF_ font field refers to the very same Font object as the PdfFontFactory field of the
     * same name. A change made to that Font's attributes is therefore seen under both names and by
     * every other user.
     */
    public static final Font PDF_fGrandissimoB = PdfFontFactory.PDF_fGrandissimoB;
    public static final Font PDF_fGrandissimoBianco = PdfFontFactory.PDF_fGrandissimoBianco;
    public static final Font PDF_fGrandissimoBlu = PdfFontFactory.PDF_fGrandissimoBlu;
    public static final Font PDF_fGrandissimoRouge = PdfFontFactory.PDF_fGrandissimoRouge;
    public static final Font PDF_fGrande = PdfFontFactory.PDF_fGrande;
    public static final Font PDF_fGrandeB = PdfFontFactory.PDF_fGrandeB;
    public static final Font PDF_fGrandeBianco = PdfFontFactory.PDF_fGrandeBianco;
    public static final Font PDF_fGrandeBlu = PdfFontFactory.PDF_fGrandeBlu;
    public static final Font PDF_fGrandeRouge = PdfFontFactory.PDF_fGrandeRouge;
    public static final Font PDF_fIntestazione = PdfFontFactory.PDF_fIntestazione;
    public static final Font PDF_fMedio = PdfFontFactory.PDF_fMedio;
    public static final Font PDF_fMedioB = PdfFontFactory.PDF_fMedioB;
    public static final Font PDF_fMedioBianco = PdfFontFactory.PDF_fMedioBianco;
    public static final Font PDF_fMedioBlu = PdfFontFactory.PDF_fMedioBlu;
    public static final Font PDF_fMedioRosso = PdfFontFactory.PDF_fMedioRosso;
    public static final Font PDF_fMedioRouge = PdfFontFactory.PDF_fMedioRouge;
    public static final Font PDF_fPiccolissimo = PdfFontFactory.PDF_fPiccolissimo;
    public static final Font PDF_fPiccolissimo6 = PdfFontFactory.PDF_fPiccolissimo6;
    public static final Font PDF_fPiccolissimoB = PdfFontFactory.PDF_fPiccolissimoB;
    public static final Font PDF_fPiccolo = PdfFontFactory.PDF_fPiccolo;
    public static final Font PDF_fPiccoloB = PdfFontFactory.PDF_fPiccoloB;
    public static final Font PDF_fPiccoloBianco = PdfFontFactory.PDF_fPiccoloBianco;
    public static final Font PDF_fPiccoloBlu = PdfFontFactory.PDF_fPiccoloBlu;
    public static final Font PDF_fPiccoloRosso = PdfFontFactory.PDF_fPiccoloRosso;
    public static final Font PDF_H_Grandissimo = PdfFontFactory.PDF_H_Grandissimo;
    public static final Font PDF_H_GrandissimoB = PdfFontFactory.PDF_H_GrandissimoB;
    public static final Font PDF_H_GrandissimoBianco = PdfFontFactory.PDF_H_GrandissimoBianco;
    public static final Font PDF_H_GrandissimoBlu = PdfFontFactory.PDF_H_GrandissimoBlu;
    public static final Font PDF_H_GrandissimoRouge = PdfFontFactory.PDF_H_GrandissimoRouge;
    public static final Font PDF_H_Grande = PdfFontFactory.PDF_H_Grande;
    public static final Font PDF_H_GrandeB = PdfFontFactory.PDF_H_GrandeB;
    public static final Font PDF_H_GrandeBianco = PdfFontFactory.PDF_H_GrandeBianco;
    public static final Font PDF_H_GrandeBlu = PdfFontFactory.PDF_H_GrandeBlu;
    public static final Font PDF_H_GrandeRouge = PdfFontFactory.PDF_H_GrandeRouge;
    public static final Font PDF_H_Intestazione = PdfFontFactory.PDF_H_Intestazione;
    public static final Font PDF_H_Medio = PdfFontFactory.PDF_H_Medio;
    public static final Font PDF_H_MedioB = PdfFontFactory.PDF_H_MedioB;
    public static final Font PDF_H_MedioBianco = PdfFontFactory.PDF_H_MedioBianco;
    public static final Font PDF_H_MedioBlu = PdfFontFactory.PDF_H_MedioBlu;
    public static final Font PDF_H_MedioRosso = PdfFontFactory.PDF_H_MedioRosso;
    public static final Font PDF_H_MedioRouge = PdfFontFactory.PDF_H_MedioRouge;
    public static final Font PDF_H_Piccolissimo = PdfFontFactory.PDF_H_Piccolissimo;
    public static final Font PDF_H_Piccolissimo6 = PdfFontFactory.PDF_H_Piccolissimo6;
    /**
     * The A_ group starts at PiccolissimoB; there is no plain A_ Piccolissimo or A_ Piccolissimo6
     * alias among these fields.
     */
    public static final Font PDF_A_PiccolissimoB = PdfFontFactory.PDF_A_PiccolissimoB;
    public static final Font PDF_A_Piccolo = PdfFontFactory.PDF_A_Piccolo;
    public static final Font PDF_A_PiccoloB = PdfFontFactory.PDF_A_PiccoloB;
    public static final Font PDF_A_PiccoloBianco = PdfFontFactory.PDF_A_PiccoloBianco;
    public static final Font PDF_A_PiccoloBlu = PdfFontFactory.PDF_A_PiccoloBlu;
    public static final Font PDF_A_PiccoloRosso = PdfFontFactory.PDF_A_PiccoloRosso;
    // ----------- fine valore documenti e web
    // ----------- face stampa PDF
    protected com.lowagie.text.pdf.PdfPTable pdfPcorpo;
    /**
     * creaIntestazioneReport adds its header table to this document. It has to be set through
     * setDocument, and opened as iText requires for add, before that call.
     */
    protected com.lowagie.text.Document document;
    /**
     * The writer is only stored and handed back here; nothing in this class writes through it.
     */
    protected com.lowagie.text.pdf.PdfWriter writer;
    /**
     * This is the old-style Table body, filled by creaIntestazioneReport and
     * prepareNewPdfCorpoDocument. pdfPcorpo is the separate PdfPTable body, and the two are never
     * synchronised.
     */
    protected com.lowagie.text.Table pdfcorpo;
    public static final String P_ORDINI_WWW_USA_PROG_WWW = "ORDINI_WWW_USA_PROG_WWW";

    public static final String P_ID_DOC_CASSA = "ID_DOC_CASSA";
    public static final String P_LABEL_ANAG_A4_MARGINE = "LABEL_ANAG_A4_MARGINE";
    public static final String P_LABEL_ANAG_A4_COL_ROW = "LABEL_ANAG_A4_COL_ROW";
    public static final String P_LABEL_ART_A4_MARGINE = "LABEL_ART_A4_MARGINE";
    public static final String P_LABEL_ART_A4_COL_ROW = "LABEL_ART_A4_COL_ROW";
    public static final String P_LABEL_PK_LIST_A4_ZEBRA = "LABEL_PK_LIST_A4_ZEBRA";
    public static final String P_LABEL_PK_LIST_A4_COL_ROW = "LABEL_PK_LIST_A4_COL_ROW";
    public static final String P_LABEL_PK_LIST_A4_MARGINE = "LABEL_PK_LIST_A4_MARGINE";
    public static final String P_LABEL_ART_FONT_SIZE = "LABEL_ART_FONT_SIZE";
    public static final String P_LABEL_ART_SIZE = "LABEL_ART_SIZE";
    public static final String P_SCONTO_3_PERCENTUALI = "SCONTO_3_PERCENTUALI";
    public static final String P_STAMPA_BORDI_COLONNE_DOCUMENTO = "STAMPA_BORDI_COLONNE_DOCUMENTO";
    public static final String P_DATA_FATTURA_PRIMA_DISPONIBILE = "DATA_FATTURA_PRIMA_DISPONIBILE";

    public static final String P_DOC_POSIZIONE_NOTA = "DOC_POSIZIONE_NOTA";
    public static final String P_BLOCCO_FATTURE_EMSTA = "BLOCCO_FATTURE_EMSTA";
    public static final String P_DOC_BANCA_APPOGGIO_IBAN = "DOC_BANCA_APPOGGIO_IBAN";
    public static final String P_DOC_BANCA_APPOGGIO_DESC = "DOC_BANCA_APPOGGIO_DESC";
    /**
     * The stored key is USA_MAGAZZINO, without the SU_ARTICOLI part of the constant name.
     */
    public static final String P_USA_MAGAZZINO_SU_ARTICOLI = "USA_MAGAZZINO";
    public static final String P_USA_QUANTITA_INTERE = "USA_QUANTITA_INTERE";
    public static final String P_STORNO_ORDINE_A_FORNITORE = "STORNO_ORDINE_A_FORNITORE";
    public static final Font PDF_fMedioGrigio = PdfFontFactory.PDF_fMedioGrigio;
    public static final String P_TAGLIE = "TAGLIE";
    public static final String P_PROGETTISTA_ARTICOLO = "PROGETTISTA_ARTICOLO";

    public static final String P_CASSA_STAMPA_DISPLAY_TIMEOUT = "CASSA_STAMPA_DISPLAY_TIMEOUT";
    public static final String P_DOC_BCC = "DOC_BCC";
    public static final String P_OTTIMIZZO = "OTTIMIZZO";
    public static final String P_PATH_IMG_ART = "PATH_IMG_ART";
    public static final String P_MSG_ORDINE_SPEDITO = "MSG_ORDINE_SPEDITO";

    public static final String P_ID_DOC_ORDINE = "ID_DOC_ORDINE";
    public static final String P_ID_DOC_ORDINE_TAGLIO = "ID_DOC_ORDINE_TAGLIO";
    public static final String P_LABEL_ART_ACC_FONT_SIZE = "LABEL_ART_ACC_FONT_SIZE";
    public static final String P_LABEL_ART_A4_ZEBRA = "LABEL_ART_A4_ZEBRA";
    public static final String P_LABEL_PK_LIST_FONT_SIZE = "LABEL_PK_LIST_FONT_SIZE";
    public static final String P_LABEL_ANAG_SIZE = "LABEL_ANAG_SIZE";
    public static final String P_LABEL_PK_LIST_SIZE = "LABEL_PK_LIST_SIZE";
    public static final String P_LABEL_ANAG_FONT_SIZE = "LABEL_ANAG_FONT_SIZE";
    public static final String P_ART_ATTACH_PATH = "ART_ATTACH_PATH";
    public static final String P_TMPL_MSG_ATTACH_PATH = "TMPL_MSG_ATTACH_PATH";
    public static final String P_MAIL_ADMIN_SCAD_CI = "MAIL_ADMIN_SCAD_CI";

    public static final String P_ID_DOC_ORDINE_WWW = "ID_DOC_ORDINE_WWW";
    public static final String P_ID_DOC_FT_NOLEGGIO = "ID_DOC_FT_NOLEGGIO";
    /**
     * The stored key is MAIL_LIST_ON, not MAILING_LIST_ON, and the same shortening applies to the
     * two MAIL_LIST keys below.
     */
    public static final String P_MAILING_LIST_ON = "MAIL_LIST_ON";

    public static final String P_CLIFOR_ATTACH_PATH = "CLIFOR_ATTACH_PATH";
    public static final String P_DOC_ATTACH_PATH = "DOC_ATTACH_PATH";
    public static final String P_PATH_IMG_BANNER = "PATH_IMG_BANNER";
    public static final String P_MAILING_LIST_MAIL_CR = "MAIL_LIST_MAIL_CR";
    public static final String P_MAILING_LIST_FILE_CR = "MAIL_LIST_FILE_CR";
    public static final String P_MSG_AVVISO_PREN_EMAIL = "MSG_AVVISO_PREN_EMAIL";
    public static final String P_MSG_AVVISO_PREN_SMS = "MSG_AVVISO_PREN_SMS";
    public static final String P_RIP_NOTA_SCHEDA_RIPARAZIONE = "RIP_NOTA_SCHEDA_RIPARAZIONE";
    public static final String P_RIP_NOTA_ACCETTAZIONE_PREVENTIVO = "RIP_NOTA_ACCETTAZIONE_PREVENTIVO";
    public static final String P_DOC_ARTICOLI_CON_CODICE = "DOC_ARTICOLI_CON_CODICE";
    public static final String P_DOC_ARTICOLI_CON_TIPO = "DOC_ARTICOLI_CON_TIPO";

    public static final String P_ID_DOC_RIPARAZIONE = "ID_DOC_RIPARAZIONE";
    public static final String P_MSG_AVVISO_RIP_EMAIL = "MSG_AVVISO_RIP_EMAIL";
    public static final String P_HEAD_SLIP = "HEAD_SLIP";

    public static final String P_ID_DOC_PRENOTAZIONE = "ID_DOC_PRENOTAZIONE";
    public static final String P_ID_DOC_RICEVUTA = "ID_DOC_RICEVUTA";
    public static final String P_COSTO_STIRO_DEFAULT = "COSTO_STIRO_DEFAULT";
    public static final String P_COSTO_SPESE_FISSE_DEFAULT = "COSTO_SPESE_FISSE_DEFAULT";
    public static final String P_PERC_RICARICO_DEFAULT = "PERC_RICARICO_DEFAULT";
    public static final String P_SMS_SERVER = "SMS_SERVER";

    public static final String P_CODA_MESSAGGI_PATH_IMG_MSG = "CODA_MESSAGGI_PATH_IMG_MSG";
    public static final String P_CODA_MESSAGGI_EMAIL_DELAY = "CODA_MESSAGGI_EMAIL_DELAY";
    public static final String P_CODA_MESSAGGI_IMG_URL_BASE = "CODA_MESSAGGI_IMG_URL_BASE";
    public static final String P_CODA_MESSAGGI_SMS_DELAY = "CODA_MESSAGGI_SMS_DELAY";
    public static final String P_CODA_MESSAGGI_USE_EMBEDDED_IMG = "CODA_MESSAGGI_USE_EMBEDDED_IMG";
    /**
     * Unlike the P_ key above it, this constant is a relative path value, not the name of a
     * parameter.
     */
    public static final String CODA_MESSAGGI_PATH_IMG_MSG = "_img/_imgMsg";
    public static final String P_CODA_MESSAGGI_USE_OPEN_TAG = "CODA_MESSAGGI_USE_OPEN_TAG";
    public static final String P_CODA_MESSAGGI_ATTACH_PATH = "CODA_MESSAGGI_ATTACH_PATH";
    public static final String P_CODA_MESSAGGI_MAIL_FROM = "CODA_MESSAGGI_MAIL_FROM";
    public static final String P_DOC_FONT_ROW_SIZE = "DOC_FONT_ROW_SIZE";
    /**
     * The stored key is PERC_RITENUTA_ACCONTO, longer than the constant name.
     */
    public static final String P_PERC_RIT_ACCONTO = "PERC_RITENUTA_ACCONTO";
    public static final String P_PERC_CONT_INTEGRATIVO = "PERC_CONT_INTEGRATIVO";
    public static final String P_SMS_PORT = "SMS_PORT";
    public static final String P_SMS_PDU = "SMS_PDU";

    /**
     * The stored key carries an ART_ prefix that the constant name lacks.
     */
    public static final String P_IMPORT_FILE = "ART_IMPORT_FILE";
    public static final String P_MSG_EMAIL_FROM = "MSG_EMAIL_FROM";
    public static final String P_PREZZO_CON_IVA = "PREZZO_CON_IVA";

    public static final Font PDF_fPiccolissimo4B = PdfFontFactory.PDF_fPiccolissimo4B;

    public static final Font PDF_fPiccolissimo5 = PdfFontFactory.PDF_fPiccolissimo5;
    public static final Font PDF_fPiccolissimo6B = PdfFontFactory.PDF_fPiccolissimo6B;
    public static final Font PDF_fPiccolissimo4 = PdfFontFactory.PDF_fPiccolissimo4;
    public static final Font PDF_fPiccolissimo5B = PdfFontFactory.PDF_fPiccolissimo5B;

    public static final String P_DESC_SCONTRINO_FULL = "DESC_SCONTRINO_FULL";

    public static final String P_TAGLIE_LINGUE = "TAGLIE_LINGUE";
    public static final String P_DOC_LEADROW = "DOC_LEADROW";
    public static final String P_DOC_FIRMA_INVIO_FATTURA = "DOC_FIRMA_INVIO_FATTURA";
    public static final String P_HEAD_DOC = "HEAD_DOC";
    /**
     * The stored key is the abbreviated TIPO_PAG_SC_CON_FT. getTipoPagamentoScontrinoConFattura
     * reads it as a TipoPagamento primary key.
     */
    public static final String P_TIPO_PAG_SCONTRINO_CON_FATTURA = "TIPO_PAG_SC_CON_FT";
    public static final String P_FOOT_DOC = "FOOT_DOC";

    public static final String P_ESERCIZIO = "ESERCIZIO";
    /**
     * These keys repeat the names of the database connection settings with a 2 suffix, so they
     * never collide with the unsuffixed ones.
     */
    public static final String P_DBNAME2 = "DBNAME2";
    public static final String P_DBDRIVER2 = "DBDRIVER2";

    public static final String P_USER2 = "USER2";
    public static final String P_PASSWORD2 = "PASSWORD2";

    public static final String P_TESSUTI = "TESSUTI";
    public static final String P_IMMOBILI = "IMMOBILI";
    public static final String P_ASTE = "ASTE";

    public static final String P_DESTINAZIONE = "DESTINAZIONE";
    public static final String P_STAMPA_NOME_DOCUMENTO = "STAMPA_NOME_DOCUMENTO";
    public static final String P_STAMPA_INDENTAZIONE = "STAMPA_INDENTAZIONE";
    public static final String P_SMS_URL = "SMS_URL";
    public static final String P_SMS_USER = "SMS_USER";
    public static final String P_SMS_PASS = "SMS_PASS";

    public static final String P_TIPO_FATTURE_VENDITA = "TIPO_FATTURE_VENDITA";
    public static final String P_TIPO_FATTURE_ACQUISTO = "TIPO_FATTURE_ACQUISTO";
    public static final String P_RIGA_DOC_CODICE_ARTICOLO_ESPLICITO = "RIGA_DOC_CODICE_ARTICOLO_ESPLICITO";
    public static final String P_AGENTI_ON = "AGENTI_ON";
    public static final String P_ATR_ON = "ATR_ON";
    public static final String P_FATTURA_ELETTRONICA_ON = "FATTURA_ELETTRONICA_ON";
    public static final String P_SEO_VERSION = "SEO_VERSION";

    /**
     * The MNU_ keys form one group with an MNU_M_ subgroup, and each is read by its string like
     * any other parameter.
     */
    public static final String P_MNU_DOC_STD = "MNU_DOC_STD";
    public static final String P_MNU_COAVE = "MNU_COAVE";
    public static final String P_MNU_TESSITURA = "MNU_TESSITURA";
    public static final String P_MNU_NEWSLETTER = "MNU_NEWSLETTER";
    public static final String P_MNU_NEWS = "MNU_NEWS";
    public static final String P_MNU_FILATI = "MNU_FILATI";
    public static final String P_MNU_CONFEZIONE = "MNU_CONFEZIONE";
    public static final String P_MNU_LAVORAZIONI = "MNU_LAVORAZIONI";
    public static final String P_MNU_TESSUTI = "MNU_TESSUTI";
    public static final String P_MNU_BANNER = "MNU_BANNER";
    public static final String P_MNU_CONTRATTI = "MNU_CONTRATTI";
    public static final String P_MNU_WWW = "MNU_WWW";
    public static final String P_MNU_CONFIG_ANAG = "MNU_CONFIG_ANAG";
    public static final String P_MNU_CONFIG_ART = "MNU_CONFIG_ART";
    public static final String P_MNU_CONFIG_CONTAB = "MNU_CONFIG_CONTAB";
    public static final String P_MNU_CONFIG_ADMIN = "MNU_CONFIG_ADMIN";
    public static final String P_MNU_GEST_ARTICOLI = "MNU_GEST_ARTICOLI";
    public static final String P_MNU_GEST_CONTATTI = "MNU_GEST_CONTATTI";
    public static final String P_MNU_GEST_SCADENZE = "MNU_GEST_SCADENZE";
    public static final String P_MNU_GEST_PAGAMENTI = "MNU_GEST_PAGAMENTI";
    public static final String P_MNU_GEST_RIBA = "MNU_GEST_RIBA";
    public static final String P_MNU_CC = "MNU_CC";
    public static final String P_MNU_FACE = "MNU_FACE";
    public static final String P_MNU_FR = "MNU_FR";
    public static final String P_MNU_M_DOC_STD = "MNU_M_DOC_STD";
    public static final String P_MNU_M_COAVE = "MNU_M_COAVE";
    public static final String P_MNU_M_CASSA = "MNU_M_CASSA";
    public static final String P_MNU_M_PRENOTAZIONI = "MNU_M_PRENOTAZIONI";
    public static final String P_MNU_M_EBAY = "MNU_M_EBAY";
    public static final String P_MNU_M_RIPARAZIONI = "MNU_M_RIPARAZIONI";
    public static final String P_MNU_M_ORDINI = "MNU_M_ORDINI";
    public static final String P_MNU_M_FILATI = "MNU_M_FILATI";
    public static final String P_MNU_M_CONFEZIONE = "MNU_M_CONFEZIONE";
    public static final String P_MNU_M_TESSUTI = "MNU_M_TESSUTI";
    public static final String P_MNU_M_TESSITURA = "MNU_M_TESSITURA";
    public static final String P_MNU_M_TESSITURA_PRODUZIONE = "MNU_M_TESSITURA_PRODUZIONE";
    public static final String P_MNU_M_ARTICOLI = "MNU_M_ARTICOLI";
    public static final String P_MNU_M_CC = "MNU_M_CC";
    /**
     * The stored key is MNU_CC_GODMODE, with no M_ even though the constant sits in the MNU_M_
     * group.
     */
    public static final String P_MNU_M_CC_GODMODE = "MNU_CC_GODMODE";
    public static final String P_MNU_M_FACE = "MNU_M_FACE";
    public static final String P_MNU_M_FR = "MNU_M_FR";

    /**
     * getApFull is then whatever DBAdapter's default leaves, and getMailSubject copes with a null
     * one by returning an empty string.
     */
    public _AnagAdapter()
    {
        super();
    }

    /**
     * The ApplParmFull passed here is what getParm, getApFull and the Iva and TipoPagamento
     * lookups below work against.
     */
    public _AnagAdapter(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    /**
     * By default deletion is always allowed: the returned ResParm is built with true and nothing
     * is checked.
     */
    protected ResParm checkDeleteCascade()
    {
        return new ResParm(true);
    }

    /**
     * By default there is nothing to remove alongside the record, matching checkDeleteCascade,
     * which never blocks.
     */
    protected void deleteCascade()
    {
    }

    /**
     * The parameter holds the primary key of an Iva row as a number. getIvaEsenteBolli turns this
     * key into a loaded object.
     */
    public long getCodiceIvaEsenteBolli()
    {
        return getParm("CODICE_IVA_ESENTE").getNumeroLong();
    }

    public long getCodiceIvaCeeAziendaArt41()
    {
        return getParm("CODICE_IVA_CEE_AZIENDA_ART41").getNumeroLong();
    }

    /**
     * The year comes from the system clock in the default time zone, read afresh each call. The
     * ESERCIZIO parameter key declared above plays no part in it.
     */
    protected long getCurrentEsercizio()
    {
        java.util.Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR);
    }

    /**
     * Returns the BCC parameter text exactly as stored, with no trimming or check for empty.
     */
    protected String getAdminMail()
    {
        String temp = getParm("BCC").getTesto();
        return temp;
    }

    /**
     * Returning false keeps zero values as zero instead of having them treated as null.
     */
    protected boolean useNullFor0()
    {
        return false;
    }

    /**
     * Builds a per-language template name by inserting an underscore and the lower-cased language
     * just before the last dot. For example, "/mailMessage/checkout.html" with "EN" becomes
     * "/mailMessage/checkout_en.html". A null or empty language returns the stored name unchanged,
     * and so does a name with no dot or whose only dot is at position 0.
     */
    protected String getCheckOutMailMessage(String lang)
    {
        String temp = getParm(Cart.P_CHECKOUTMSG).getTesto();
        if (lang != null && !lang.isEmpty())
        {
            int dot = temp.lastIndexOf(".");
            if (dot > 0)

            {
                temp = temp.substring(0, dot) + "_" + lang.toLowerCase() + temp.substring(dot);
            }
        }
        return temp;

    }

    /**
     * This path is a fixed string, not a parameter, so changing it needs a code change rather than
     * a configuration change.
     */
    protected String getAllarmeOrdineEbayMessage()
    {
        return "/mailMessage/allarmeEbay.html";
    }

    /**
     * Applies the same language insertion as getCheckOutMailMessage to the RESOMSG template. For
     * example, "reso.html" with "it" gives "reso_it.html". Keep both methods in step if the naming
     * rule changes.
     */
    protected String getResoMailMessage(String lang)
    {
        String temp = getParm(Parm.P_RESOMSG).getTesto();
        if (lang != null && !lang.isEmpty())
        {
            int dot = temp.lastIndexOf(".");
            if (dot > 0)

            {
                temp = temp.substring(0, dot) + "_" + lang.toLowerCase() + temp.substring(dot);
            }
        }
        return temp;

    }

    /**
     * Replaces pdfPcorpo with a fresh, empty 40-column PdfPTable at full width, discarding
     * anything already in the old one. A failure is passed to handleDebug at level 2 rather than
     * thrown.
     */
    protected void prepareNewPdfPcorpoDocument()
    {
        try
        {
            this.pdfPcorpo = new PdfPTable(40);
            this.pdfPcorpo.setWidthPercentage(100f);
            this.pdfPcorpo.setWidths(colWidthsRighe40);
        }
        catch (Exception e)
        {
            handleDebug(e, 2);
        }
    }

    public PdfPTable getPdfPcorpo()
    {
        return this.pdfPcorpo;
    }

    public void setPdfPcorpo(PdfPTable corpo)
    {
        this.pdfPcorpo = corpo;
    }

    public Document getDocument()
    {
        return this.document;
    }

    public void setDocument(Document document)
    {
        this.document = document;
    }

    public PdfWriter getWriter()
    {
        return this.writer;
    }

    public void setWriter(PdfWriter writer)
    {
        this.writer = writer;
    }

    /**
     * Stores whatever getNewPdfCorpoDocument returns, including null when building the table
     * failed.
     */
    protected void prepareNewPdfCorpoDocument()
    {
        this.pdfcorpo = getNewPdfCorpoDocument();
    }

    /**
     * Returns a new, independent 40-column Table on each call, with zero border width, a white
     * border colour, padding 2 and spacing 0. If any step throws, the error goes to handleDebug at
     * level 2 and the method returns null, so callers should expect that.
     */
    protected Table getNewPdfCorpoDocument()
    {
        com.lowagie.text.Table l_pdfcorpo = null;
        try
        {
            l_pdfcorpo = new Table(40);
            l_pdfcorpo.setWidth(100f);
            l_pdfcorpo.setBorder(0);
            l_pdfcorpo.setBorderWidth(0);
            l_pdfcorpo.setBorderColor(new Color(255, 255, 255));
            l_pdfcorpo.setPadding(2f);
            l_pdfcorpo.setSpacing(0f);
            l_pdfcorpo.setWidths(colWidthsRighe40);
        }
        catch (Exception e)
        {
            handleDebug(e, 2);
        }
        return l_pdfcorpo;
    }

    public Table getPdfcorpo()
    {
        return this.pdfcorpo;
    }

    public void setPdfcorpo(Table pdfcorpo)
    {
        this.pdfcorpo = pdfcorpo;
    }

    /**
     * Unlike the Iva getters, this builds and loads a new TipoPagamento on every call, so a
     * changed parameter takes effect at once.
     */
    public TipoPagamento getTipoPagamentoScontrinoConFattura()
    {
        TipoPagamento tp = new TipoPagamento(getApFull());
        tp.findByPrimaryKey(getParm(P_TIPO_PAG_SCONTRINO_CON_FATTURA).getNumeroLong());
        return tp;
    }

    protected int getDocFontRowSize()
    {
        return getParm(P_DOC_FONT_ROW_SIZE).getNumeroInt();
    }

    /**
     * A per-document font size wins when it is above zero; otherwise the global DOC_FONT_ROW_SIZE
     * parameter applies. For example, a TipoDocumento size of 8 gives 8, while 0 or a negative
     * value falls back to the parameter. tipoDocumento must not be null.
     */
    protected int getDocFontRowSize(TipoDocumento tipoDocumento)
    {
        if (tipoDocumento.getDocFontSizeRow() > 0)
        {
            return (int) tipoDocumento.getDocFontSizeRow();
        }
        return getParm(P_DOC_FONT_ROW_SIZE).getNumeroInt();
    }

    protected int getDocLeadRow()
    {
        return getParm(P_DOC_LEADROW).getNumeroInt();
    }

    protected long getDocPosizioneNota()
    {
        return getParm(P_DOC_POSIZIONE_NOTA).getNumeroLong();
    }

    /**
     * True only when the PREZZO_CON_IVA parameter reads as true, as decided by its isTrue.
     */
    public boolean usaPrezzoConIva()
    {
        return getParm(P_PREZZO_CON_IVA).isTrue();
    }

    /**
     * Narrows the inherited logo width to an int for callers that need whole units.
     */
    protected int getImgLogoWidth()
    {
        return (int) super.getDocLogoWidth();
    }

    /**
     * Without an ApplParmFull there is nowhere to read resources from, so an empty subject is
     * returned instead of calling getResource.
     */
    public String getMailSubject()
    {
        if (getApFull() == null)
        {
            return "";
        }
        return getApFull().getResource("SUBJECT");
    }

    /**
     * Tokens are applied strictly in order to the five setters. For example, "3, 1 ,2,2,0" sets
     * lavaggio 3, candeggio 1, asciugatura 2, stiratura 2 and pulituraSecco 0, with each token
     * trimmed before Long.valueOf.
     */
    protected SimboliLavaggio getSimboliLavaggioDefault()
    {
        // formato: lavaggio,candeggio,asciugatura,stiratura,pulituraSecco
        String temp = getParm(P_ART_SIMBOLI_LAVAGGIO_DEFAULT).getTesto();
        // An empty parameter means no default symbols, and the caller receives null rather than an
        // empty SimboliLavaggio.
        if (temp.isEmpty())
        {
            return null;
        }
        try
        {
            SimboliLavaggio simboliLavaggio = new SimboliLavaggio();
            StringTokenizer st = new StringTokenizer(temp, ",");
            if (st.hasMoreTokens())

            {
                temp = st.nextToken().trim();
                simboliLavaggio.setLavaggio(Long.valueOf(temp));
            }
            if (st.hasMoreTokens())

            {
                temp = st.nextToken().trim();
                simboliLavaggio.setCandeggio(Long.valueOf(temp));
            }
            if (st.hasMoreTokens())

            {
                temp = st.nextToken().trim();
                simboliLavaggio.setAsciugatura(Long.valueOf(temp));
            }
            if (st.hasMoreTokens())

            {
                temp = st.nextToken().trim();
                simboliLavaggio.setStiratura(Long.valueOf(temp));
            }
            if (st.hasMoreTokens())

            {
                temp = st.nextToken().trim();
                simboliLavaggio.setPulituraSecco(Long.valueOf(temp));
            }

            // With fewer than five tokens the later setters are never called, so those fields keep
            // whatever SimboliLavaggio starts with. Tokens past the fifth are ignored.
            return simboliLavaggio;
        }
        catch (Exception e)
        {
            // valore del parametro non numerico
            return null;
        }
    }

    protected String getMessaggioAvvisoRiparazioneEmail()
    {
        return getParm(P_MSG_AVVISO_RIP_EMAIL).getTesto();
    }

    public String getMessaggioDocumentiEmailFrom()
    {
        return getParm(P_MSG_EMAIL_FROM).getTesto();
    }

    protected String getMessaggioAvvisoPrenotazioneSms()
    {
        return getParm(P_MSG_AVVISO_PREN_SMS).getTesto();
    }

    protected String getMessaggioAvvisoRiparazioneSms()
    {
        return getParm(P_MSG_AVVISO_RIP_SMS).getTesto();
    }

    protected String getSmsServer()
    {
        return getParm(P_SMS_SERVER).getTesto();
    }

    /**
     * The port is read as an int from the parameter each time, with no range check here.
     */
    protected int getSmsPort()
    {
        return getParm(P_SMS_PORT).getNumeroInt();
    }

    /**
     * The rectangle parameter holds four comma-separated numbers in X, Y, W, H order. H reads
     * position 3, the last one.
     */
    protected float getRectDocumentoH(String L_TIPO)
    {
        return getRectDocumento(L_TIPO, 3);
    }

    /**
     * Shared by the four getRectDocumento* methods, which differ only in which of the four tokens
     * they parse. For example, a parameter "10,20,300,40" yields 10, 20, 300 and 40 for X, Y, W
     * and H.
     */
    private float getRectDocumento(String L_TIPO, int theVaule)
    {
        StringTokenizer temp = new StringTokenizer(getParm(L_TIPO).getTesto(), ",");
        // Any count other than exactly four, including an empty parameter, returns 0 for every
        // coordinate rather than guessing positions.
        if (temp.countToken() != 4)
        {
            return 0f;
        }
        try
        {
            // A token that is not a float is passed to handleDebug at level 2 and the coordinate
            // becomes 0, so a bad value shows up as a zero rectangle edge rather than an
            // exception.
            return Float.parseFloat(temp.getToken(theVaule));
        }
        catch (Exception e)
        {
            handleDebug(e, 2);
            return 0f;
        }
    }

    protected float getRectDocumentoY(String L_TIPO)
    {
        return getRectDocumento(L_TIPO, 1);
    }

    protected float getRectDocumentoW(String L_TIPO)
    {
        return getRectDocumento(L_TIPO, 2);
    }

    protected float getRectDocumentoX(String L_TIPO)
    {
        return getRectDocumento(L_TIPO, 0);
    }

    /**
     * Only the value 1 enables PDU mode; 0, 2 or any other number count as off.
     */
    protected boolean isSmsPdu()
    {
        return getParm(P_SMS_PDU).getNumeroInt() == 1;
    }

    /**
     * Fonts come from the TtFont instance returned for this adapter's ApplParmFull, not from
     * PdfFontFactory like the static PDF_ fields.
     */
    public Font getFont(String baseFont,
            int size,
            int type, Color theColor)
    {
        return TtFont.getInstance(getApFull()).getFont(baseFont, size, type, theColor);
    }

    /**
     * Forwards to the inherited implementation unchanged.
     */
    protected int getStringValueCase(String l_colomnName)
    {
        return super.getStringValueCase(l_colomnName);
    }

    /**
     * The document-type ids below read a numeric parameter each time and return it as is, with no
     * check that the id exists.
     */
    protected long getId_docCassa()
    {
        return getParm(P_ID_DOC_CASSA).getNumeroLong();
    }

    protected long getId_docOrdine()
    {
        return getParm(P_ID_DOC_ORDINE).getNumeroLong();
    }

    public long getId_docOrdineTaglio()
    {
        return getParm(P_ID_DOC_ORDINE_TAGLIO).getNumeroLong();
    }

    protected long getId_docPrenotazione()
    {
        return getParm(P_ID_DOC_PRENOTAZIONE).getNumeroLong();
    }

    protected long getId_docRiparazione()
    {
        return getParm(P_ID_DOC_RIPARAZIONE).getNumeroLong();
    }

    /**
     * ART8_A reads the CODICE_IVA_ART8_A key, while ART8_C reads the much longer EXTRA_CEE key, so
     * the two getters are not symmetric in their keys.
     */
    public long getCodiceIvaArt8_A()
    {
        return getParm("CODICE_IVA_ART8_A").getNumeroLong();
    }

    public long getCodiceIvaArt8_C()
    {
        return getParm("CODICE_IVA_EXTRA_CEE_ESP_ABITUALE_ART8_C").getNumeroLong();
    }

    public long getCodiceIvaItaCeeAziendaArt58()
    {
        return getParm("CODICE_IVA_ITA_CEE_AZIENDA_ART58").getNumeroLong();
    }

    /**
     * These flags depend solely on isTrue of the named parameter, and an unset parameter yields
     * whatever isTrue returns for it.
     */
    public boolean isIvaEsteroAziendaEsente()
    {
        return getParm("IVA_ESTERO_AZIENDA_ESENTE").isTrue();
    }

    public boolean isIvaCeeOneStopShop()
    {
        return getParm("IVA_CEE_ONE_STOP_SHOP").isTrue();
    }

    public long getCodiceIvaVendStd()
    {
        return getParm("CODICE_IVA_STD_VEND").getNumeroLong();
    }

    public long getCodiceIvaAcquistoStd()
    {
        return getParm("CODICE_IVA_STD_ACQ").getNumeroLong();
    }

    public long getCodiceIvaRegimeMargine()
    {
        return getParm("CODICE_IVA_REGIME_MARGINE").getNumeroLong();
    }

    public long getCodiceTipoTessutoStandard()
    {
        return getParm(P_CODICE_TIPO_TESSUTO_STD).getNumeroLong();
    }

    public long getCodiceIvaReverseCharge()
    {
        return getParm("CODICE_IVA_REVERSE_CHARGE").getNumeroLong();
    }

    /**
     * The three parts are joined with no separator added, so the CLIFOR_ATTACH_PATH value must
     * supply its own leading and trailing slashes where needed.
     */
    public String getPathAllegato()
    {
        return getDocBase() + getParm(P_CLIFOR_ATTACH_PATH).getTesto() + getPathIdStepDir();
    }

    public long getId_docOrdineWWW()
    {
        return getParm(P_ID_DOC_ORDINE_WWW).getNumeroLong();
    }

    public long getId_docFtNoleggio()
    {
        return getParm(P_ID_DOC_FT_NOLEGGIO).getNumeroLong();
    }

    /**
     * True when the SCONTO_3_PERCENTUALI parameter reads as true.
     */
    public boolean isPercentualiSconto3()
    {
        return getParm(P_SCONTO_3_PERCENTUALI).isTrue();
    }

    /**
     * Rebuilds pdfPcorpo as a 40-column PdfPTable. Its first row is logo (8) + title (27) + date
     * (5) = 40 columns, and its second row is a 40-column spacer. The table is not added to any
     * document here, so the caller appends body rows and adds pdfPcorpo itself. cellLeading and
     * pdfCorpoPadding are not used in this method.
     */
    protected Document creaIntestazioneReportPdfPTable(String titolo, String sottoTitolo)
    {
        int cellLeading = 12;
        int pdfCorpoPadding = 2;

        try
        {
            // This spacer cell spans all 40 columns to fill the second row, which is counted by
            // setHeaderRows below.
            PdfPCell rigaVuota = new PdfPCell();
            rigaVuota.setVerticalAlignment(Element.ALIGN_TOP);
            rigaVuota.setHorizontalAlignment(Element.ALIGN_LEFT);
            rigaVuota.setBorder(0);
            rigaVuota.setColspan(40);

            this.pdfPcorpo = new PdfPTable(40);
            this.pdfPcorpo.setWidthPercentage(100f);
            this.pdfPcorpo.setWidths(colWidthsRighe40);

            PdfPCell cell;
            // The file is checked first so that a missing logo leaves a blank cell instead of
            // raising an exception from Image.getInstance.
            if (new File(getDocBase() + getPathLogoDocumenti()).exists())
            {
                Image imgLogo = Image.getInstance(getDocBase() + getPathLogoDocumenti());
                imgLogo.scaleToFit(100f, 100f);
                imgLogo.setAlignment(5);
                PdfPCell cell1 = new PdfPCell();
                cell1.addElement(new Chunk(imgLogo, -10f, -15f));
                cell1.setBorder(0);
                cell1.setColspan(8);
                this.pdfPcorpo.addCell(cell1);
            }
            else
            {
                // The blank cell keeps the same colspan of 8, so the title and date stay in their
                // columns whether or not a logo exists.
                cell = new PdfPCell();
                cell.setBorder(0);
                cell.setColspan(8);
                this.pdfPcorpo.addCell(cell);
            }
            // riga intestazione
            cell = new PdfPCell();
            // Both chunks are placed in one 27-column cell: the title in large bold, then the
            // subtitle in medium.
            cell.addElement(new Chunk("Report: " + titolo, PdfFontFactory.PDF_fGrandeB));
            cell.addElement(new Chunk("" + sottoTitolo, PdfFontFactory.PDF_fMedio));
            cell.setBorder(0);
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setColspan(27);
            this.pdfPcorpo.addCell(cell);
            cell = new PdfPCell();
            cell.addElement(new Chunk(getDataFormat().format(getToday()), PdfFontFactory.PDF_fGrandeB));
            cell.setBorder(0);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setColspan(5);
            this.pdfPcorpo.addCell(cell);
            this.pdfPcorpo.addCell(rigaVuota);
            // Marks the logo row and the spacer as header rows, which iText repeats at the top of
            // each page the table continues onto.
            this.pdfPcorpo.setHeaderRows(2);
        }
        catch (Exception e)
        {
            handleDebug(e);
        }
        // The document field is returned untouched; only pdfPcorpo has been changed.
        return this.document;
    }

    /**
     * Writes a header of logo (6) + title (28) + date (6) = 40 columns plus a spacer row straight
     * into document. It then leaves pdfcorpo as a new empty table with the same widths, padding
     * and border, ready for the caller's body rows.
     */
    protected Document creaIntestazioneReport(String titolo, String sottoTitolo)
    {
        int cellLeading = 12;
        int pdfCorpoPadding = 2;

        try
        {
            Cell rigaVuota = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
            rigaVuota.setVerticalAlignment(Element.ALIGN_TOP);
            rigaVuota.setHorizontalAlignment(Element.ALIGN_LEFT);
            rigaVuota.setLeading(cellLeading);
            rigaVuota.setBorder(0);
            rigaVuota.setColspan(40);
            rigaVuota.setRowspan(1);

            // There is no existence check here, unlike the PdfPTable version. If the logo cannot
            // be loaded, the exception goes to handleDebug before any table is built, so nothing
            // is added and pdfcorpo keeps its earlier value.
            Image imgLogo = Image.getInstance(getDocBase() + getPathLogoDocumenti());
            imgLogo.scaleToFit(50f, 100f);
            imgLogo.setAlignment(5);

            this.pdfcorpo = new Table(40);
            this.pdfcorpo.setWidth(100f);
            this.pdfcorpo.setPadding(pdfCorpoPadding);
            this.pdfcorpo.setSpacing(0f);
            this.pdfcorpo.setWidths(colWidthsRighe40);
            this.pdfcorpo.setBorder(0);
            // logo
            Cell cell = new Cell();
            cell.add(new Chunk(imgLogo, 10f, 0));
            cell.setLeading(12);
            cell.setBorder(0);
            cell.setColspan(6);
            cell.setRowspan(1);
            this.pdfcorpo.addCell(cell);
            // riga intestazione
            cell = new Cell(new Chunk("Report: " + titolo, PdfFontFactory.PDF_fGrandeB));
            // The two newlines push the subtitle below the title inside the same cell.
            cell.add(new Chunk("\n\n" + sottoTitolo, PdfFontFactory.PDF_fMedio));
            cell.setLeading(12);
            cell.setBorder(0);
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setColspan(28);
            cell.setRowspan(1);
            this.pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk(getDataFormat().format(getToday()), PdfFontFactory.PDF_fGrandeB));
            cell.setLeading(12);
            cell.setBorder(0);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setColspan(6);
            cell.setRowspan(1);
            this.pdfcorpo.addCell(cell);
            this.pdfcorpo.addCell(rigaVuota);
            // The header must be added before pdfcorpo is replaced on the next line, otherwise the
            // header cells would be lost.
            this.document.add(this.pdfcorpo);
            // The new table repeats every setting of the header table, so body rows line up with
            // the header columns.
            this.pdfcorpo = new Table(40);
            this.pdfcorpo.setWidth(100f);
            this.pdfcorpo.setPadding(pdfCorpoPadding);
            this.pdfcorpo.setSpacing(0f);
            this.pdfcorpo.setWidths(colWidthsRighe40);
            this.pdfcorpo.setBorder(0);
        }
        catch (Exception e)
        {
            handleDebug(e);
        }
        return this.document;
    }

    public boolean isFatturaElettronicaOn()
    {
        return getParm(P_FATTURA_ELETTRONICA_ON).isTrue();
    }

    public boolean isCostoSpedizioneFull()
    {
        return getParm("CC_COSTO_SPED_FULL").isTrue();
    }

    protected String getMessaggioAvvisoPrenotazioneEmail()
    {
        return getParm(P_MSG_AVVISO_PREN_EMAIL).getTesto();
    }

    /**
     * Read as a double, so fractional amounts such as 150.50 are kept.
     */
    public double getRatealeImportoMinimo()
    {
        return getParm("SELLA_P_CREDIT_IMPORTO_MINIMO").getNumeroDouble();
    }

    /**
     * Only a stored value of exactly 1 counts as active.
     */
    public boolean isRata0Attiva()
    {
        return getParm("CONSEL_RATA0").getNumeroLong() == 1;
    }

    public boolean isQuantitaMagazzinoIntere()
    {
        return getParm(P_USA_QUANTITA_INTERE).isTrue();
    }

    /**
     * These static fields are shared by every instance and every ApplParmFull in the JVM. Once
     * set, they are never refreshed, so a later change to the parameter holding the code is not
     * seen.
     */
    private static volatile Iva ivaArt8A;

    /**
     * Loaded on first use and then reused. Concurrent first calls may each run the lookup, and the
     * last assignment is the one kept. The object is cached whatever findByPrimaryKey found.
     */
    public Iva getIvaArt8A()
    {
        if (ivaArt8A == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaArt8_A());
            ivaArt8A = iva;
        }
        return ivaArt8A;
    }
    private static volatile Iva ivaRegimeMargine;

    /**
     * Same lazy caching as getIvaArt8A, keyed by the CODICE_IVA_REGIME_MARGINE parameter.
     */
    public Iva getIvaRegimeMargine()
    {
        if (ivaRegimeMargine == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaRegimeMargine());
            ivaRegimeMargine = iva;
        }
        return ivaRegimeMargine;
    }
    private static volatile Iva ivaArt8C;

    /**
     * Same lazy caching as getIvaArt8A, using the EXTRA_CEE Art8_C code.
     */
    public Iva getIvaArt8C()
    {
        if (ivaArt8C == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaArt8_C());
            ivaArt8C = iva;
        }
        return ivaArt8C;
    }
    private static volatile Iva ivaArt41;

    /**
     * Same lazy caching as getIvaArt8A, using the Art41 code.
     */
    public Iva getIvaArt41()
    {
        if (ivaArt41 == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaCeeAziendaArt41());
            ivaArt41 = iva;
        }
        return ivaArt41;
    }
    private static volatile Iva ivaArt58;

    /**
     * Same lazy caching as getIvaArt8A, using the Art58 code.
     */
    public Iva getIvaArt58()
    {
        if (ivaArt58 == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaItaCeeAziendaArt58());
            ivaArt58 = iva;
        }
        return ivaArt58;
    }
    private static volatile Iva ivaStdVendita;

    /**
     * Same lazy caching as getIvaArt8A, using the standard sales code. The standard purchase code
     * has no cached counterpart here.
     */
    public Iva getIvaStdVendita()
    {
        if (ivaStdVendita == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaVendStd());
            ivaStdVendita = iva;
        }
        return ivaStdVendita;
    }
    private static volatile Iva ivaEsenteBolli;

    /**
     * Same lazy caching as getIvaArt8A, using the CODICE_IVA_ESENTE code.
     */
    public Iva getIvaEsenteBolli()
    {
        if (ivaEsenteBolli == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaEsenteBolli());
            ivaEsenteBolli = iva;
        }
        return ivaEsenteBolli;
    }
    private static volatile Iva ivaReverseCharge;

    /**
     * Same lazy caching as getIvaArt8A, using the reverse-charge code.
     */
    public Iva getIvaReverseCharge()
    {
        if (ivaReverseCharge == null)
        {
            Iva iva = new Iva(getApFull());
            iva.findByPrimaryKey(getCodiceIvaReverseCharge());
            ivaReverseCharge = iva;
        }
        return ivaReverseCharge;
    }
}
