package it.quamezo.art;
import com.ebay.soap.eBLBaseComponents.ItemType;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.api.amz.AmzResult;
import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.bank.consel.ConselTabfin;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItemId;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.DescTxtLang;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.common.StatusMsg;
import it.quamezo.contab.Documento;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.MovimentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.gtm.GoogleDataLayerBuilder;
import it.quamezo.icecat.Icecat;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import it.quamezo.www.Sitemap;
import it.quamezo.www.SitemapCR;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import jxl.NumberCell;
import jxl.NumberFormulaCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Article entity, also used as a cart item and an image owner. Holds the shared flag constants and
 * the two background jobs that align eBay listings and delete articles in bulk.
 */
@SuppressWarnings({"serial", "unchecked"})
public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    private static final long serialVersionUID = -4264913259848621568L;
    public static final String NAZIONE_ID_NAZIONE_ITALIA_I = "I";

    /**
     * flgVisibileWeb 0=visibile web, 1=nonVisibileWeb, 2=visibileWebSospeso
     */
    public static final long FLG_ESCLUDI_WEB_ART_VISIBILE = 0;
    public static final long FLG_ESCLUDI_WEB_ART_NON_VISIBILE = 1;
    public static final long FLG_ESCLUDI_WEB_ART_SOSPESO = 2;
    public static final long FLG_ESCLUDI_WEB_ART_DA_TIPO = -1;
    public static final long FLGMOD_IMP_ARTICOLO_TROVATO_NON_MODIFICATO = 3;
    public static final long FLGMOD_IMP_ARTICOLO_MODIFICATO = 2;
    public static final long FLGMOD_IMP_ARTICOLO_NUOVO = 1;
    public static final long FLGMOD_IMP_ARTICOLO_NON_TROVATO = 0;
    public static final long FLGMOD_IMP_ARTICOLO_TROVATO_NON_DISPONIBILE = 4;
    public static final long FLGMOD_IMP_ARTICOLO_CONTROLLATO = 9;
    public static final int STATO_IMPORT_VECCHIO = 0;
    public static final int STATO_IMPORT_NUOVO = 1;
    public static final int STATO_IMPORT_NUOVO_TROVATO_ULTIMO_IMPORT = 2;
////////////////////////////////////////////////////////////////
////////////////////// variabili e costanti ////////////////////
    public static volatile boolean threadAllineaArticoloEbay = false;//affinchè il valore sia letto da variabile in memoria e non in registro
    /**
     * Volatile for the same reason as the eBay flag: the job thread clears it and request threads
     * read it.
     */
    public static volatile boolean threadCancellazione = false;
    public static final String SEO_TEMPLATE_PLACEHOLDER_TAG = "#";
    public static final long SEO_MAX_META_DESCRIPTION_LENGTH = 150;
    public static final long SEO_MAX_LINK_LENGTH = 80;// Lunghezza del link deve essere < 80
    public static final long SEO_MAX_TAG_H2_LENGTH = 70;
    public static final long SEO_MAX_TAG_H1_LENGTH = 70;
    public static final long SEO_MAX_SEO_TITLE_LENGTH = 60;
    public static final long SEO_MAX_SEO_TITLE_WORDS = 12;// Occorre indicare un titolo Paelle da max 12 parole.
//comandi di manipolazione url e pagina
    private static final String CC_REWRITE_COMMAND_INFO = "info";
    private static final String CC_REWRITE_COMMAND_DETAIL_SIZE_KIT_DTK = "dtk";
    private static final String CC_REWRITE_COMMAND_DETAIL_SIZE_DT = "dt";
    private static final String CC_REWRITE_COMMAND_DETAIL_KIT_SIZE_KIT_BOH_DKTK = "dktk";
    private static final String CC_REWRITE_COMMAND_ADDITEMROW = "addItemRow";
    private static final String CC_REWRITE_COMMAND_DETAIL_D = "d";
    private static final String ARTICOLO_IN_OFFERTA = "articolo in offerta";
    private static final String ARTICOLO_IN_OFFERTA_CAPITAL_A = "Articolo in offerta";
    private static final String LINK_TROVAPREZZI_RICERCA = "https://www.trovaprezzi.it/categoria.aspx?id=-1&libera=" + SEO_TEMPLATE_PLACEHOLDER_TAG;
    private static final String LINK_GOOGLE_RICERCA = "https://www.google.com/search?q=" + SEO_TEMPLATE_PLACEHOLDER_TAG;
    private static final String LINK_AMAZON_RICERCA_EAN = "https://www.amazon.it/s?k=" + SEO_TEMPLATE_PLACEHOLDER_TAG;
    private static final String LINK_AMAZON_RICERCA_ASIN = "https://www.amazon.it/dp/" + SEO_TEMPLATE_PLACEHOLDER_TAG;
    /**
     * Unlike the search links above, this one has no placeholder tag.
     */
    private static final String LINK_EBAY_ITEM_IT = "https://www.ebay.it/itm/";

    /**
     * A leading zero makes these octal literals. 00, 01 and 02 equal 0, 1 and 2, but a value such
     * as 08 would not compile.
     */
    public static final int RPT_COMPATTO = 00;
    public static final int RPT_ARTICOLO_VARIANTI = 01;
    public static final int RPT_ARTICOLO_VARIANTI_SERIALI = 02;
    public static final int RPT_PDF_LISTINO_NEGOZIO = 10;
    public static final int RPT_PDF_USATO = 11;

    //PER IMPORT WEB
    public static final long TIPO_SCHEDA_ARTICOLO_WWW_MANUALE = 0;
    public static final long TIPO_SCHEDA_ARTICOLO_WWW_ICECAT = 1;
    public static final long TIPO_SCHEDA_ARTICOLO_WWW_RUNNER = 2;
    public static final long TIPO_SCHEDA_ARTICOLO_WWW_BESTIT = 3;

    //PER scarico h_serial
    public static final String SERIALE_NULL = null;

    //PER PRICE_TYPE E DEFAULT
    public static final long FLG_PRICE_TYPE_AMZ_PREZZO_SENZA_SPED = 0;
    public static final long FLG_PRICE_TYPE_AMZ_PREZZO_CON_SPED_PERCENTILE = 1;
    public static final long FLG_PRICE_TYPE_AMZ_PREZZO_CON_SPED_NO_PERCENTILE = 2;
    public static final long FLG_AMAZON_SCARTATO = 2;

    //PER GOOGLE
    private static final long GOOGLE_NO_0 = 0;
    private static final long GOOGLE_FREE_LISTING_1 = 1;
    private static final long GOOGLE_FULL_LISTING_2 = 2;
    private static final long GOOGLE_SEARCH_ALL_3 = 3;

    private final static int LUNGHEZZA_CODICE_10 = 10;

    //COSTANTI PER ID STATI
    public static final int STATO_A_RICHIESTA = 1;
    public static final int STATO_FINE_SERIE = 2;
    public static final int STATO_OK = 0;

    private static final String SU_PREVENTIVO = "Su preventivo";
    private static final String SPECIFICHE = "specifiche";
    public final static String DESCRIZIONE_BREVE = "descrizioneBreve";

    //TARIFFE FISSE MARKETPLACE E PAGAMENTI
    private static final double EBAY_TARIFFA_FISSA_0_35 = 0.5;
    private static final double AMAZON_TARIFFA_FISSA_0_3 = 0.3;
    private static final double PAYPAL_TARIFFA_FISSA_0_35 = 0.35;

    private static final String NOME_MARKETPLACE = "nomeMarketplace";
    private static final String NOME_L = "nomeL";
    private static final String DESCRIZIONE_TECNICA = "descrizioneTecnica";
    private static final String DESCRIZIONE_MARKETPLACE = "descrizioneMarketplace";
    public static final String DESCRIZIONE_COMMERCIALE = "descrizioneCommerciale";
    public static final String SEO_TITLE = "seoTitle";
    public static final String META_DESCRIPTION = "metaDescription";

    //INDENTAZIONE XML
    private static final String XML_TAB = "    ";
    private static final String XML_TAB_x_2 = "        ";

    //STRINGA DEFAULT PER VISIBILIT_WEB
    public static final String TF_VISIBILE_WEB_NON_VISIBILE = "N";
    public static final String TF_VISIBILE_WEB_SOSPESO = "P";
    public static final String TF_VISIBILE_WEB_VISIBILE = "S";

    //TIPOLOGIE RICERCA MARKETPLACE
    public static final long STOCK_OFFERTE_OFFERTE = 1;
    public static final long STOCK_OFFERTE_STOCK = 2;
    public static final long STOCK_OFFERTE_USATO = 3;
    public static final long STOCK_OFFERTE_NOVITA = 4;
    public static final long STOCK_OFFERTE_OFFERTE_ATTIVE = 99;

    //TIPOLOGIA DISPONIBILIT ARTCOLO
    public static final int ARTICOLO_DISPONIBILE = 0;
    public static final int ARTICOLO_IN_ORDINE = 1;
    public static final int ARTICOLO_NON_DISPONIBILE = 2;

    //TIPOLOGIA FLG_USATO
    public static final long FLG_USATO_NO = 0;
    public static final long FLG_USATO_SI_PRIVATO = 1;
    public static final long FLG_USATO_SI_DITTA = 2;
    public static final long FLG_USATO_IGNORA = -1;
    public static final long FLG_USATO_SI_TUTTI = 99;

    //ARGO NOLEGGIO
    public static final long NOLEGGIO_NO = 0;
    public static final long NOLEGGIO_SOLO_NOLEGGIO = 1;
    public static final long NOLEGGIO_VENDITA_E_NOLEGGIO = 2;
    public static final long NOLEGGIO_SEARCH_VENDITA = 10;
    public static final long NOLEGGIO_SEARCH_NOLEGGIO = 20;

    /**
     * Background job that finds the articles published on eBay and pushes price and quantity for
     * those not aligned. At most one run at a time, guarded by the static flag
     * threadAllineaArticoloEbay.
     */
    class ThreadAllineaEbay extends Thread {

        private ApplParmFull apFull;
        private ArticoloCR CR;
        private final String TAG_THREAD_MSG = "ALLINEA EBAY ";

        /**
         * Creating the object is enough to launch the job. It starts only off localhost and only
         * if no run is active. Otherwise the object is built but run() never executes.
         */
        public ThreadAllineaEbay(ApplParmFull apFull, ArticoloCR CR) {
            this.apFull = apFull;
            this.CR = CR;
            if (!isLocalhost() && !isThreadAllineaArticoloEbay()) {
                threadAllineaArticoloEbay = true;
                start();
            }
        }

        /**
         * Status messages go through the enclosing object's getApFull(), while the article search
         * uses the apFull passed to the constructor.
         */
        @Override
        public void run() {
            boolean debug = false;
            Timer timer = new Timer();
            timer.start();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
            StringBuilder err = new StringBuilder();
            ResParm rp = new ResParm(true);
            Articolo articolo = new Articolo(apFull);
            boolean isLocale = articolo.isLocalhost();
            // This changes the criteria object passed in, so the caller's CR is restricted to
            // eBay-published articles from here on.
            CR.setFlgEbayPubblicato(1);
            Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
            Vectumerator<Articolo> vecRes = new Vectumerator<>();
            int i = 0;
            int daAggiornare = 0;
            int changed = 0;
            while (vec.hasMoreElements()) {
                Articolo row = vec.nextElement();
                i++;
                StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "articolo " + i + " su " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
                // Aligned rows are neither counted nor reported. Only rows needing an update reach
                // the result email.
                if (!row.isEbayPrezzoQtaAllineati()) {
                    if (debug) {
                        System.out.println("AllineEbay: articolo codice " + row.getCodice() + " " + row.getNome());
                    }
                    daAggiornare++;
                    StringBuilder beanNote = new StringBuilder(getNf().format(row.getPrezzoSuEbayIva()));
                    beanNote.append(" q.");
                    beanNote.append(String.valueOf(row.getQtaSuEbay()));
                    // On a local host no eBay call is made. The row is still reported, with only
                    // price and quantity in its note.
                    if (!isLocale) {
                        rp = row.ebayPublishUpdate();
                        if (rp.getStatus()) {
                            changed++;
                            beanNote.append("\nupdated");
                        } else {
                            // If the plain update fails, the inventory item is deleted and fully
                            // republished. A failure in either step leaves the row counted as
                            // to-update but not changed, with the error in its note.
                            rp = row.ebayDeleteInventoryItem();
                            if (rp.getStatus()) {
                                rp = row.ebayPublishFull();
                            }

                            if (rp.getStatus()) {
                                changed++;
                                beanNote.append("\nrepublish");
                            } else {
                                beanNote.append("\nErr.: ");
                                beanNote.append(rp.getMsg());
                                err.append(row.getCodice() + " " + row.getNome() + ": " + rp.getMsg());
                            }
                        }
                    }

                    row.setBeanNotes(beanNote.toString());
                    vecRes.add(row);
                }
            }
            timer.stop();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
            System.out.println("###### THREAD ALLINEA EBAY CONCLUSO #####");
            System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
            System.out.println("Tot record: " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
            System.out.println(err.toString());
            System.out.println("############################################");

            StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
            msg.append("\n");
            msg.append("Tot record: ");
            msg.append(vec.getTotNumberOfRecords());
            msg.append(": ");
            msg.append(changed);
            msg.append(" aggiornati su ");
            msg.append(daAggiornare);
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. Invio email risultato in corso..... ");
            sendEbayUpdateResultByEmail(apFull, vecRes, msg.toString());
            // The final status message stays visible for 10 seconds before it is removed.
            try {
                sleep(10 * 1000);
            } catch (Exception e) {
            }
            StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);//cancella lo stato
            // Cleared only after the email and the pause, so a new run cannot start until the
            // status message is gone.
            threadAllineaArticoloEbay = false;
            // rp holds the outcome of the last eBay call only, or the initial success value if no
            // call was made.
            System.out.println(rp.getMsg());
        }
    }

    /**
     * Background job that deletes the articles found by CR that are not visible on the web,
     * removing them from eBay first when published. Unlike the eBay job it also starts on a local
     * host.
     */
    class ThreadCancellazioneMassiva extends Thread {

        private ApplParmFull apFull;
        private ArticoloCR CR;
        private final String TAG_THREAD_MSG = "CANCELLAZIONE ARTICOLI ";

        /**
         * Same launch rule as the eBay job, guarded by threadCancellazione. A second request while
         * a run is active creates an object that never runs.
         */
        public ThreadCancellazioneMassiva(ApplParmFull apFull, ArticoloCR CR) {
            this.apFull = apFull;
            this.CR = CR;
            if (!isThreadCancellazione()) {
                threadCancellazione = true;
                start();
            }
        }

        @Override
        public void run() {
            boolean debug = false;
            Timer timer = new Timer();
            timer.start();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
            StringBuilder err = new StringBuilder();
            ResParm rp = new ResParm(true);
            Articolo articolo = new Articolo(apFull);
            boolean isLocale = articolo.isLocalhost();
            Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
            int i = 0;
            int NONCancellati = 0;
            int cancellati = 0;
            int rimossiDaEbay = 0;
            int visibiliNonCancellati = 0;
            while (vec.hasMoreElements()) {
                Articolo row = vec.nextElement();
                // Reset per row so a failure on the previous article does not block deletion of
                // this one.
                rp.setStatus(true);
                i++;
                StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "articolo " + i + " su " + vec.getTotNumberOfRecords() + "- Cancellati: " + cancellati + " - rimossi da ebay:" + rimossiDaEbay + " - Non cancellati: " + NONCancellati + " - Visibili NON Cancellati: " + visibiliNonCancellati);
                if (debug) {
                    System.out.println("Cancellazione massiva: articolo codice " + row.getCodice() + " " + row.getNome());
                }
                // Web-visible articles (flag 0) are never deleted, only counted.
                if (row.getFlgEscludiWeb() == 0) {
                    visibiliNonCancellati++;
                } else {//Non visibile sul web
                    if (row.isEbayPubblicato()) {
                        // On a local host the eBay removal is skipped and rp stays true. The
                        // article then counts as removed from eBay and is deleted locally.
                        if (!isLocale) {
                            rp = row.ebayDeleteInventoryItem();
                        }
                        if (rp.getStatus()) {
                            rimossiDaEbay++;
                        }
                    }
                    // Deletion happens only if the eBay removal succeeded, so a published article
                    // is never deleted while still listed.
                    if (rp.getStatus()) {
                        rp = row.delete();
                    }
                    if (rp.getStatus()) {
                        cancellati++;
                    } else {
                        // Counts both failed eBay removals and failed deletions.
                        NONCancellati++;
                    }
                }
            }
            timer.stop();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
            System.out.println("###### THREAD CANCELLAZIONE MASSIVA CONCLUSO #####");
            System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
            System.out.println("Tot record: " + vec.getTotNumberOfRecords() + "- cancellati: " + cancellati + " NON cancellati: " + NONCancellati + " visibili NON Cancellati: " + visibiliNonCancellati);
            System.out.println(err.toString());
            System.out.println("############################################");

            StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
            msg.append("\n");
            msg.append("Tot record: ");
            msg.append(vec.getTotNumberOfRecords());
            msg.append(" - cancellati: ");
            msg.append(cancellati);
            msg.append(" - rimossi da ebay: ");
            msg.append(rimossiDaEbay);
            msg.append(" - non cancellati: ");
            msg.append(NONCancellati);
            msg.append(" - Visibili non cancellati: ");
            msg.append(visibiliNonCancellati);
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Cancellazione conclusa. " + msg.toString());
            try {
                sleep(10 * 1000);
            } catch (Exception e) {
            }
            StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);//cancella lo stato
            // Cleared only after the 10-second pause, so a new run can start only once the final
            // message is gone.
            threadCancellazione = false;
            System.out.println(rp.getMsg());
        }
    }


	/**
	 * These flags are static, so there is one per JVM, shared by every Articolo. They are volatile
	 * so that a flag changed by a worker thread is seen by the threads that check it.
	 */
	public static volatile boolean threadCreaSitemaps = false;


  /**
   * volatile so every thread sees the latest value of the running flags.
   */
  public static volatile boolean threadUpdateOfferAmz = false;
	public static volatile boolean threadPostItemOfferAmz = false;
	public static volatile boolean threadIcecatAuto = false;

	/** flgPriceTypeAmz. per AMazon */
	private long flgPriceTypeAmz;

	/**
	 * Downloads ICECAT data for articles flagged for it, builds previews, and mails an HTML table
	 * of the articles that ended ready for web.
	 */
	class ThreadIcecatAuto extends Thread {
		private ApplParmFull apFull;
		private ArticoloCR CR;

		private final String TAG_THREAD_MSG = "ICECAT AUTO ";

		public ThreadIcecatAuto(ApplParmFull apFull, ArticoloCR CR) {
			this.apFull = apFull;
			this.CR = CR;
			// The thread starts itself, and only when no ICECAT run is flagged. Otherwise the
			// object is built but never started, and nothing reports that.
			if (!isThreadIcecatAuto()) {
				threadIcecatAuto = true;
				this.start();
			}
		}

		@Override
		public void run() {
			boolean debug = false;
			int i;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
			StringBuilder err = new StringBuilder();
			StringBuilder sb = new StringBuilder();
			ResParm rp = new ResParm(true);
			StringTokenizer st;
			Articolo articolo = new Articolo(apFull);
			// intestazione
			sb.append("<table><tr><th>");
			sb.append("<style>\n").append("table, th, td {\n").append("  border: 1px solid black;\n")
					.append("  border-collapse: collapse;\n").append("  padding: 2px;\n").append("}\n")
					.append("</style>");
			sb.append("<table>");
			sb.append("<tr>");
			// Header cells come from the pipe-separated getDescrizionePerMail(true). Each row uses
			// getDescrizionePerMail(false), which must yield the same number of fields for the
			// columns to line up.
			st = new StringTokenizer(articolo.getDescrizionePerMail(true), "|");
			while (st.hasMoreTokens()) {
				sb.append("<th>");
				String token = st.nextToken();
				sb.append(token);
				sb.append("</th>");
			}
			sb.append("</tr>");

			// These setters change the caller's criteria object, which keeps these values after
			// the thread ends.
			CR.setFlgIcecatAuto(1);
			CR.setFlgReadyForWeb(0);
			CR.setLangReadyForWeb("it");

			String l_icecatLang = getParm("LANG_AVAILABLE").getTesto();
			boolean caricaImmagini = true;
			String previewSizeAllImages = "66";
			String previewSizeImage1 = "50,200,350";
			Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
			i = 0;
			int icecatOK = 0;
			int icecatKO = 0;
			int totRecordIcecat = 0;
			while (vec.hasMoreElements()) {
				Articolo row = vec.nextElement();
				boolean isIcecatOk = false;
				if (debug)
					System.out.println(TAG_THREAD_MSG + "articolo" + row.getMarca().getDescrizione() + " "
							+ row.getNome() + "...");

				// Articles whose type sets flgIcecatNoAuto are skipped entirely. They count in the
				// total but in neither OK nor KO.
				if (row.getTipo().getFlgIcecatNoAuto() == 0) {
					totRecordIcecat++;
					rp.setStatus(true);
					i++;
					String temp = "Aggiornamento " + i + " su " + vec.getTotNumberOfRecords() + " "
							+ row.getMarca().getDescrizione() + " " + row.getCodice() + " " + row.getNome();

					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, temp);

					// An empty LANG_AVAILABLE means no ICECAT call is made, so every eligible
					// article counts as KO.
					if (!l_icecatLang.isEmpty()) {
						st = new StringTokenizer(l_icecatLang, ",");
						while (st.hasMoreTokens()) {
							String lang = st.nextToken();
							caricaImmagini = true;
							StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
									temp + " chiamata icecat " + lang + " .....");
							if (debug)
								System.out.println(TAG_THREAD_MSG + " chiamo icecat " + lang + "...");
							rp = row.caricaIcecat(lang, caricaImmagini, 1);
							if (rp.getStatus()) {
								if (row.isReadyForWeb(lang)) {
									isIcecatOk = true;
								}

								if (!previewSizeAllImages.isEmpty()) {
									if (debug)
										System.out.println(TAG_THREAD_MSG + " creo preview....");
									row.creaPreviewH(previewSizeAllImages, 8, TAG_THREAD_MSG, temp);
								}
								if (!previewSizeImage1.isEmpty()) {
									if (debug)
										System.out.println(TAG_THREAD_MSG + " creo preview 1....");
									row.creaPreviewH(previewSizeImage1, 1, TAG_THREAD_MSG, temp);
								}

								caricaImmagini = false;
								if (debug)
									System.out.println(
											TAG_THREAD_MSG + " chiamo icecat " + lang + ". ok: " + icecatOK + " ko: "
													+ icecatKO);
							} else {
								isIcecatOk = false;
							}
						}
					}

					// isIcecatOk holds the outcome of the last language that changed it. A failed
					// call clears it, even after an earlier language succeeded. A later successful
					// call that is not ready for web leaves it as it was.
					if (isIcecatOk) {
						icecatOK++;
						sb.append("<tr>");
						st = new StringTokenizer(row.getDescrizionePerMail(false), "|");
						while (st.hasMoreTokens()) {
							sb.append("<td>");
							String token = st.nextToken();
							sb.append(token);
							sb.append("</td>");
						}
						sb.append("</tr>");
						// Only articles that end as OK are saved. Failed ones keep their stored
						// data.
						row.save();
					} else {
						icecatKO++;
					}
				}
			}
			sb.append("</table>");
			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. DURATA: "
					+ timer.getDurataHourMin() + "\n" + err.toString());
			System.out.println("###### " + TAG_THREAD_MSG + " CONCLUSO #####");
			System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
			System.out.println("Tot record: " + vec.getTotNumberOfRecords() + "- icecat OK: " + icecatOK
					+ " icecat KO: " + icecatKO);
			System.out.println(err.toString());
			System.out.println("############################################");
			StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
			msg.append("\n");
			msg.append("Tot record: ");
			msg.append(vec.getTotNumberOfRecords());
			msg.append(" - record icecat: ");
			msg.append(totRecordIcecat);
			msg.append(" - icecat OK: ");
			msg.append(icecatOK);
			msg.append(" - icecat KO: ");
			msg.append(icecatKO);
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Concluso. " + msg.toString());

			boolean sendEmail = true;
			if (sendEmail) {
				MailProperties mp = new MailProperties();
				String eMail = getApFull().getParm("TO").getTesto();
				mp.put("TO", eMail);
				mp.put("ISHTML", "true");
				mp.setProperty("FROM", getApFull().getParm("FROM").getTesto());
				// The subject reads, for example, "ICECAT AUTO  - ok: 7 su 10" when 7 of 10
				// eligible articles succeeded.
				mp.put("SUBJECT", TAG_THREAD_MSG + " - ok: " + icecatOK + " su " + totRecordIcecat);
				mp.setProperty("BCC", "");
				mp.setProperty("CC", "");
				mp.put("MSG", TAG_THREAD_MSG + " concluso. " + "\n" + msg.toString() + "<br/>" + sb.toString());
				try {
					// A mail failure is only printed, so the thread still goes on to clear its
					// flag.
					sendMailMessage(mp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The final status stays visible for 10 seconds before it is deleted. The running flag
			// is cleared only after that, so a new run cannot start during the pause.
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			threadIcecatAuto = false;
			System.out.println(rp.getMsg());
		}
	}

	class ThreadCreaSitemaps extends Thread {
		private ApplParmFull apFull;
		private final String TAG_THREAD_MSG = "CREA SITEMAPS ";
		private ArticoloCR ACR;

		public ThreadCreaSitemaps(ApplParmFull apFull, ArticoloCR ACR) {
			this.apFull = apFull;
			this.ACR = ACR;
		}

		@Override
		public void run() {
			boolean debug = false;
			ResParm rp = new ResParm(true);
			try {
				Timer timer = new Timer();
				timer.start();
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");

				// message di lap time
				StringBuffer msg = new StringBuffer("Inizio Thread crea sitemap...\n");
				Articolo art = new Articolo(apFull);

				// Only articles ready for web in Italian and not excluded from web are listed,
				// whatever the sitemap language.
				this.ACR.setFlgReadyForWeb(1);
				this.ACR.setFlgEscludiWeb(0);
				this.ACR.setLangReadyForWeb("it");

				SitemapCR CR = new SitemapCR(apFull);
				CR.setACR(this.ACR);
				String lang = art.getParm("LANG_AVAILABLE").getTesto();
				String currentLang;
				StringTokenizer st = new StringTokenizer(lang, ",");

				String filenamePre = "sitemap";
				String filenameXml = ".xml";
				while (st.hasMoreTokens()) {
					currentLang = st.nextToken();
					CR.setSitemapFilename(filenamePre);
					msg.append("creazione sitemap in lingua " + currentLang + " file  " + CR.getSitemapFilename() + filenameXml + "\n");
					CR.setLangSitemap(currentLang);
					Sitemap sitemap = new Sitemap(apFull);
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Sitemap lingua " + currentLang + " file unico in corso....");
					// Type 9 writes a single file and type 10 one file per page. Only the type 10
					// result reaches msg, because rp is overwritten.
					CR.setFlgSitemapType(9);
					rp = sitemap.creaFileXmlSitemap(CR);
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Sitemap lingua " + currentLang + " file separati in corso....");
					CR.setFlgSitemapType(10);// 1 file x pagina
					rp = sitemap.creaFileXmlSitemap(CR);
					msg.append(rp.getMsg());
					msg.append("\n");
				}

				msg.append("\nfine SITEMAP. Lap time:" + timer.getDurataHourMin());
				StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			} catch (Exception e) {
				rp.setStatus(false);
				rp.setMsg("Errore in ThreadCreaSitemaps: " + e.getMessage());
				e.printStackTrace();
			} finally {
				// Clears the flag even when an exception is thrown. The constructor neither sets
				// the flag nor starts the thread.
				threadCreaSitemaps = false;
			}

			DBAdapter.printDebug(debug, rp.getMsg());

		}
	}

	/**
	 * Sends Amazon price and quantity updates for articles not aligned with Amazon, then mails the
	 * list of those articles.
	 */
	class ThreadUpdOfferAmz extends Thread {
		private ApplParmFull apFull;
		private ArticoloCR CR;

		private final String TAG_THREAD_MSG = "UPDATE OFFER AUTO AMAZON ";
		private long flgPriceTypeAmz = -1;

		public ThreadUpdOfferAmz(ApplParmFull apFull, ArticoloCR CR, long flgPriceTypeAmz) {
			this.apFull = apFull;
			this.CR = CR;
			this.flgPriceTypeAmz = flgPriceTypeAmz;
			if (isLocalhost())
				;
			if (!isThreadUpdateOfferAmz()) {
				threadUpdateOfferAmz = true;
				this.start();
			}
		}

		@Override
		public void run() {
			boolean debug = false;
			int i;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
			StringBuilder err = new StringBuilder();
			ResParm rp = new ResParm(true);
			Articolo articolo = new Articolo(apFull);

			// On localhost amzUpdateOfferAuto is never called. Misaligned articles are still
			// counted and noted as "Locale!", and changed stays 0.
			boolean isLocale = articolo.isLocalhost();

			Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
			// aggiungiamo a un vector solo gli articoli con differenze prezzi o
			// qta da inviare ad amazon
			Vectumerator<Articolo> vecRes = new Vectumerator<Articolo>();
			i = 0;
			int daAggiornare = 0;
			int changed = 0;
			while (vec.hasMoreElements()) {
				Articolo row = vec.nextElement();

				i++;
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "articolo " + i + " su "
						+ vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
				// A negative flgPriceTypeAmz (the default is -1) leaves each article's price type
				// alone. Any value of 0 or more is written to every article whose value differs,
				// before the alignment check.
				if (flgPriceTypeAmz >= 0 && row.getFlgPriceTypeAmz() != flgPriceTypeAmz) {
					row.setFlgPriceTypeAmz(flgPriceTypeAmz);
					row.superSave();
				}
				if (!row.isAmazonPrezzoQtaAllineati()) {
					if (debug)
						System.out.println("UpdateOffer thread: articolo codice " + row.getCodice() + " " + row.getNome());
					daAggiornare++;
					StringBuilder beanNote = new StringBuilder(getNf().format(row.getPrezzoSuAmzIva()));
					beanNote.append("->");
					beanNote.append(getNf().format(row.getPrezzoArticoloAmazonIvaExport("it", 1)));
					beanNote.append("<br/>");
					beanNote.append("q ");
					beanNote.append(getNf0().format(row.getQtaSuAmz()));
					beanNote.append("->");
					beanNote.append(getNf0().format(row.getQtaAmzDaInviare()));
					// lo eseguiamo solo se non è in locale.
					// per il resto facciamo solo report del risultato anche se
					// sono su locale
					if (!isLocale) {
						rp = row.amzUpdateOfferAuto();
						if (rp.getStatus()) {
							changed++;
							beanNote.append("\nupdated");
						} else {
							beanNote.append("\nErr.: ");
							beanNote.append(rp.getMsg());
							err.append(row.getCodice() + " " + row.getNome() + ": " + rp.getMsg());
						}
					} else {
						beanNote.append("\nLocale! ");
					}
					row.setBeanNotes(beanNote.toString());

					// aggiungiamo al vettore articoli diversi di amz da
					// mostrare in email
					vecRes.add(row);
				}
			}
			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
			System.out.println("###### THREAD ALLINEA AMZ CONCLUSO #####");
			System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
			System.out.println("Tot record: " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su "
					+ daAggiornare);
			System.out.println(err.toString());
			System.out.println("############################################");
			StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
			msg.append("\n");
			msg.append("Tot record: ");
			msg.append(vec.getTotNumberOfRecords());
			msg.append(": ");
			msg.append(changed);
			msg.append(" aggiornati su ");
			msg.append(daAggiornare);
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"Aggiornamento concluso. Invio email risultato in corso..... ");

			// vecRes holds only the misaligned articles, each carrying its note.
			sendAmzUpdateResultByEmail(apFull, "Amz Offer Auto", vecRes, msg.toString());

			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			threadUpdateOfferAmz = false;
			System.out.println(rp.getMsg());
		}
	}

	/**
	 * Looks up catalog data for articles without an ASIN, then posts one offers batch for the
	 * articles that have one.
	 */
	class ThreadAmzPostItemsOffersBatch extends Thread {
		private ApplParmFull apFull;
		private ArticoloCR CR;

		private final String TAG_THREAD_MSG = "PostItemsOffersBatch AMAZON ";

		public ThreadAmzPostItemsOffersBatch(ApplParmFull apFull, ArticoloCR CR) {
			this.apFull = apFull;
			this.CR = CR;
			if (isLocalhost())
				;
			if (!isThreadPostItemOfferAmz()) {
				threadPostItemOfferAmz = true;
				this.start();
			}
		}

		@Override
		public void run() {
			boolean debug = false;
			int i;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
			StringBuilder err = new StringBuilder();
			ResParm rp = new ResParm(true);
			Attivita attivita = Attivita.getDefaultInstance(getApFull());
			CR.setTAG_THREAD_MSG(TAG_THREAD_MSG);

			// 1) CATALOG
			CR.setFlgAsinAmzNull(1);
			Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
			i = 1;
			int totRecords = vec.getTotNumberOfRecords();
			while (vec.hasMoreElements()) {
				Articolo row = vec.nextElement();
				rp = row.amzCatalogItem();
				if (!rp.getStatus()) {
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "catalog asin " + i + " su " + totRecords
							+ " " + row.getCodiceEanNoZero() + " " + row.getNome() + " " + rp.getErrMsg());
				} else {
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "catalog asin " + i + " su " + totRecords
							+ " " + row.getCodiceEanNoZero() + " " + row.getNome() + " " + rp.getMsg());
				}
				i++;
			}

			// POSTIEMSOFFERBATCH
			CR.setFlgAsinAmzNull(0);
			vec = findByCR(CR, 1, 1); // x vedere se c'è anche un articolo con
										// asin
			if (vec.getTotNumberOfRecords() > 0) {
				AmzSellerApi asa = new AmzSellerApi(attivita);
				AmzResult aRes = asa.amzPostItemsOffersBatch(CR, "it");
				if (aRes.isOk()) {
					rp.setStatus(true);
					rp.setMsg(aRes.getMsg());
				} else {
					rp.setStatus(false);
					rp.setMsg("Errore! " + aRes.getMsg());
				}
			} else {
				// With no ASIN article the batch is not sent and only the status message records
				// it.
				rp.setStatus(false);
				rp.setMsg("Errore! non ci sono articoli con asin impostati!");
			}

			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
			System.out.println("###### " + TAG_THREAD_MSG + " #####");
			System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
			System.out.println(err.toString());
			System.out.println("############################################");
			StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso...... ");
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			threadPostItemOfferAmz = false;
			System.out.println(rp.getMsg());
		}
	}

    public static volatile boolean threadAllineaArticoloAmz = false;

    /**
     * Availability levels in increasing order: in arrival, scarce, high.
     */
    public static final int DISPO_LEVEL_IN_ARRIVO = 0;
    public static final int DISPO_LEVEL_SCARSA = 1;
    public static final int DISPO_LEVEL_ALTA = 2;


	/** flag reverse charge */
	private long flgRC;
    private long lavaggio;
    private long candeggio;
    private long stiratura;
    private long pulituraSecco;
    private long asciugatura;
    private long massaLineare;
    private long altezzaMinima;
    private SimboliLavaggio simboliLavaggio;

    private long id_articoloTaglia;
    private long flgNoListinoArt;
    private long countImportNonTrovato;
    private Date dataUltimoImport;
    private long flgTipoMagazzino;

    private double quantitaW;//quantità a magazzino
    private long flgArticoloComponente;

    private ListinoArticolo listinoArticoloBase;
    private boolean quantitaDataCalcolate = false;
    private double quantitaEffettiva;//quantita disponibile per la vendita
    private String nome;

    private long flgDispo;// flag Disponibilità
    private long id_tipo2;		// foreign key su tipo
    private Tipo tipo2;
    private String caratteristicheListeId;

    private String googleFeedFileName;
    private String readyForWeb;
    private String notaArticolo;
    private String codiceEan;
    private Date dataUltimoCosto;

    private String descrizioneGoogle;

    private long flgEbay = 0;

    private long flgGoogle;


	/** flag esportazione Subito.it */
	private long flgSubito;
    private long flgNoleggio;
    private long flgUsato;

    private String nMatricola;

    private double percRicarico;
    private double percRicaricoEffettivo;
    private double prezzoIvatoBarrato;

    private double prezzoNoleggio;
    private long flgSuperGaranzia;
    private double prezzoNettoBarrato;

    private double costoRivalutazione;
    private long flgStatoImport;
    private double costoNetto;
    private double costoNettoDb;
    private double costoManodopera;
    private double costoStiro;
    private double costoSpeseFisse;
    private double costoAccessori;
    // -1 means not yet calculated
    private double totCostoConfezione = -1;

    private long flgKit;
    private long flgKitArt;

    private long flgRateale0;
    private long flgB2b;
    private long flgB2bArt;

    private long id_statoUsato;
    private StatoUsato statoUsato;

    private String ebayItemId;

    private Listino listinoBase;



  /**
   * Cached price for the clifor last used in getPrezzoArticoloIva. It is cleared together with
   * prezzoArticoloIva.
   */
  private PrezzoArticolo prezzoArticolo;
    private PrezzoArticolo prezzoArticoloIva;
    /**
     * 1 means shipping is on quote for this article.
     */
    private long flgPreventivoWwwArt; // Su preventivo
    /**
     * 0 or less means the default is taken from the tipo on read.
     */
    private long percCostoSpedizione;
    private String categoriaImport;

    private ArticoloVariante articoloVarianteBase;
    private Hashtable caratteristicheHT;
	// Variabili
	private String seriale;

    private String codiceProduttore;

    private String codiciAlternativi;

    private Date dataFineVld;

    private Date dataScadenzaOfferta;
    private Date dataScadenzaOffertaFornitore;

    private String descrizioneCommerciale_it;

    private String altreCompatibilita;

    private String codiciMagazzino;

    private long flgWebNoVendita;
    private long flgAggiornaDati;

    private long flgFuoriListino;

    private long flgNascondi;

    private boolean flgNextPrev = false;
    private long flgStato;
    private long flgStockOfferte;
    private long flgUdm;

    private long id_articolo;

    private long id_fornitoreCostoNuovo;

    private Clifor fornitoreCostoNuovo;

    private long id_confezionistaDefault;

    private long id_articoloNext;
    private long id_articoloPrev;
    private long id_articoloVarianteBaseNext;
    private long id_articoloVarianteBasePrev;

    private long id_iva;

    private long id_marca;

    private long id_tipo;
    private long id_tipoTaglia;

    private Iva iva;

    private Marca marca;

    private long mesigar;

    private long ordine;

    private String pathAllegatoOld;

    private double percSconto;

    private double pesoKg;
    private long prenotatiArt;
    private double abbuonoPrezzoPubblico;
    private double prezzoVendor;
    private double qtaRiordino;
    private double ricaricoBase;

    private double streetPrice;//prezzo commerciale

    private Tipo tipo;

    private ArticoloTaglia articoloTaglia;
    private TipoTaglia tipoTaglia;

    private long volumeCm3;
    private double volumeM3; // ingombro volumetrico del singolo articolo

    private long id_tabellaTaglia;
    private TabellaTaglia tabellaTaglia;

    private long id_articoloVariante;

    private long flgSerialiMassivi = 0;

    private String codice;

    private long flgUsaVarianti;
    private ArticoloVariante articoloVariante;

    private long flgStampaEtichette;

    private double prezzoPubblicoIvaOrd;
    private Date dataCambiamentoPrezzo;

    private double prezzoRivNuovo;

    private long flgUsaVariantiArt;
	// Campi Calcolati
	private double ricaricoBaseNew;

    private long flgNoListino = 0;

    private String compatibilita;

    private double quantita;

    private long flgStampaAccessori;
    private double costoRivalutazioneConIva;
    private long flgNegativo = 0;
    private double quantitaData;
    private boolean quantitaCalcolate;
    private double quantitaInArrivo; //quantita in arrivo
    private double quantitaImpegnata;//quantita impegnata
    private double qtaRiordinoNuovo;

	// caratteristiche
	private String caratteristiche;
	//da 0 a 100 priorita sitemap
	private long sitemapPriority = 80;
    private long id_caratteristica; //dato extra per la ricerca

    private long flgEscludiWeb = 0;
    private long flgAggGiacenza = 0;
    private double costoNuovo;

    private long id_tipoAccessorio;
    private TipoAccessorio tipoAccessorio;
    private long flgEscludiWebArt;

    private long id_vetrina;
    private Vetrina vetrina;

    private double prezzoOfferta;
    private String quantitaMagazzinoMovimentoHtml;
    private String idTipoSearch;
    private String scaffale;

    private long flgContoVendita;

    private Date dataAggiornamento;
    private String descrizioneSearch;
    private long tipoOrdineSearch;
    private String tipoDescrizioneSearch;
    private double quantitaDB;
    private long flgModImportazione;
    private long flgDisponibilitaWeb;
    private String tagArticolo;

    private String codicePromozioneA;
    private double costoPrecedente;
    private double imponibilePrecedente;
    private String descrizioneCaratteristiche;
    private long flgGoogleDB;
    private long flgRichiediQuotazione;
    private ArticoloVariante articoloVarianteKit;
    private long id_articoloVarianteKit;
    private String keywords;

    private String ebayOfferId;
    
    /**
     * Default cap of 2 units sent to eBay; 0 means no cap.
     */
    private long qtaEbay = 2;
    private long qtaMaxAcquistoWww;
    private long id_listinoEbay;
    private Listino listinoEbay;
    private double prezzoSuEbayIva;
    private long qtaSuEbay;
    private double prezzoSuAmzIva;
    private long qtaSuAmz;
    private String productTypeAmz;
    private long id_listinoAmazon;
    private Listino listinoAmazon;
    private long qtaAmz;

    private long flgAmazon;
    private long flgAmzWarn;
    private String asinAmz;
    private String descAmz;

    private long impression;
    private Timestamp tmstLastImpression;
    private long id_articoloTagliaKit;
    private double tariffaAmazon;
    private long flgControlloCostoAggArt;

    private long flgTipoSchedaArticoloWww;

    private String nomeSeo;
    private String erroriSeo;

    private Date dataChiamataIcecat;

    private long hashCodeCurrent;
    private long hashCodeIndexNow;
    private Clifor confezionistaDefault;

    class ThreadAllineaAmz extends Thread {

        private ApplParmFull apFull;
        private ArticoloCR CR;
        private final String TAG_THREAD_MSG = "ALLINEA AMAZON ";

        public ThreadAllineaAmz(ApplParmFull new_apFull, ArticoloCR new_CR) {
            this.apFull = new_apFull;
            this.CR = new_CR;
            if (isLocalhost()) {
            }
            // starts only if no other alignment thread is running
            if (!isThreadAllineaArticoloAmz()) {
                // The flag is set before start() so that a second constructor call sees it and
                // creates no second running job. If it is already set, the object is built but
                // never started.
                threadAllineaArticoloAmz = true;
                start();
            }
        }

        @Override
        public void run() {

            boolean debug = false;
            Timer timer = new Timer();
            timer.start();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
            StringBuilder err = new StringBuilder();
            ResParm rp = new ResParm(true);
            Articolo articolo = new Articolo(apFull);
            boolean isLocale = articolo.isLocalhost();
            // Mutates the criteria object passed by the caller, restricting the search to articles
            // flagged for Amazon.
            CR.setFlgAmazon(1);
            Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
            Vectumerator<Articolo> vecRes = new Vectumerator();
            int i = 0, changed = 0;
            int daAggiornare = 0;
            while (vec.hasMoreElements()) {
                Articolo row = vec.nextElement();
                i++;
                StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"articolo " + i + " su " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
                // Only articles whose Amazon price or quantity differ from the expected values are
                // counted, noted and returned in the result list.
                if (!row.isAmazonPrezzoQtaAllineati()) {
                    if (debug) {
                        System.out.println("AllineAmz: articolo codice " + row.getCodice() + " " + row.getNome());
                    }
                    daAggiornare = daAggiornare + 1;
                    // The note reads "old price->new price<br/>q old qty->new qty", followed by
                    // the outcome of the update.
                    StringBuilder beanNote = new StringBuilder(getNf().format(row.getPrezzoSuAmzIva()));
                    beanNote.append("->");
                    beanNote.append(getNf().format(row.getPrezzoArticoloAmazonIvaExport("it", 1)));
                    beanNote.append("<br/>");
                    beanNote.append("q ");
                    beanNote.append(getNf0().format(row.getQtaSuAmz()));
                    beanNote.append("->");
                    beanNote.append(getNf0().format(row.getQtaAmzDaInviare()));
                    // On localhost nothing is sent to Amazon. The row is still listed, with a
                    // "Locale!" note, so the report can be checked without touching live offers.
                    if (!isLocale) {

                        rp = row.amzUpdateOffer();
                        if (rp.getStatus()) {
                            changed = changed + 1;
                            beanNote.append("\nupdated");
                        } else {
                            beanNote.append("\nErr.: ");
                            beanNote.append(rp.getMsg());
                            // Errors are collected across all rows and shown in the final status
                            // message, so one failure does not stop the loop.
                            err.append(row.getCodice() + " " + row.getNome() + ": " + rp.getMsg());
                        }
                    } else {
                        beanNote.append("\nLocale! ");
                    }
                    row.setBeanNotes(beanNote.toString());
                    vecRes.add(row);
                }

            }
            timer.stop();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
            System.out.println("###### THREAD ALLINEA AMZ CONCLUSO #####");
            System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
            System.out.println("Tot record: " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
            System.out.println(err.toString());
            System.out.println("############################################");
            StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
            msg.append("\n");
            msg.append("Tot record: ");
            msg.append(vec.getTotNumberOfRecords());
            msg.append(": ");
            msg.append(changed);
            msg.append(" aggiornati su ");
            msg.append(daAggiornare);
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. Invio email risultato in corso..... ");
            sendAmzUpdateResultByEmail(apFull, "Amz Allinea", vecRes, msg.toString());
            try {
                // Keeps the final status message visible for ten seconds before it is deleted. The
                // running flag is cleared only after this pause, so a new alignment cannot start
                // during it.
                sleep(10000);
            } catch (Exception e) {
            }
            StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
            // Cleared only here, at the very end of run, so the flag stays true for the whole job,
            // including the e-mail and the pause.
            threadAllineaArticoloAmz = false;
            // rp holds only the result of the last offer update attempted, or the initial success
            // value if none was sent.
            System.out.println(rp.getMsg());
        }
    }

    public Articolo() {
    }

    public Articolo(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public long getFlgRichiediQuotazione() {
        return flgRichiediQuotazione;
    }

    public void setFlgRichiediQuotazione(long flgRichiediQuotazione) {
        this.flgRichiediQuotazione = flgRichiediQuotazione;
    }

    public ResParm addAccessorio(Accessorio row) {
        Accessorio bean = new Accessorio(getApFull());

        if (row.getId_accessorio() != 0) {

            bean.findByPrimaryKey(row.getId_accessorio());
        } else {

            bean.findById_articoloId_associato(row.getId_articolo(), row.getId_articoloAssociato());
        }

        // When the link already exists, by id or by the article pair, the row takes its state and
        // id, so save updates it instead of inserting a duplicate.
        if (bean.getDBState() == 1) {

            row.setDBState(bean.getDBState());
            row.setId_accessorio(bean.getId_accessorio());
        }

        ResParm rp = row.save();

        if (rp.getStatus()) {

            // After a successful save, compatibility is recomputed for each side whose id is set.
            // An id of 0 on either side is skipped.
            if (row.getId_articolo() > 0) {

                rp.append(row.getArticolo().aggiornaCompatibilita());
            }
            if (row.getId_articoloAssociato() > 0) {

                rp.append(row.getArticoloAssociato().aggiornaCompatibilita());
            }
        }

        return rp;
    }

    public ResParm addKit(Kit row) {
        Kit bean = new Kit(getApFull());

        if (row.getId_kit() != 0) {

            bean.findByPrimaryKey(row.getId_kit());
        } else {

            bean.findById_articoloPrimarioId_articoloSecondario(row.getId_articolo(), row.getId_articoloSecondario());
        }

        // Same upsert rule as for accessories: an existing kit, found by id or by the
        // primary/secondary pair, is updated rather than duplicated.
        if (bean.getDBState() == 1) {

            row.setDBState(bean.getDBState());
            row.setId_kit(bean.getId_kit());
        }

        ResParm rp = row.save();

        return rp;
    }

    public ResParm addAllegato(AllegatoArticolo row) {
        AllegatoArticolo bean = new AllegatoArticolo(getApFull());
        bean.findByArticoloNomeFile(row.getId_articolo(), row.getNomeFile());

        // A file name may appear only once per article. A duplicate is rejected before anything is
        // written.
        if (bean.getDBState() == 1) {
            return new ResParm(false, "Nome File Duplicato");
        }

        // Forced to the new state, so this method always inserts and never overwrites an existing
        // attachment row.
        row.setDBState(0);
        ResParm rp = row.save();

        return rp;
    }

    public ResParm addCaratteristica(CaratteristicaArticolo ab) {

        CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
        it.quamezo.art.CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(ab.getId_articolo(), ab.getId_caratteristica());
        bean.findByPrimaryKey(caK);

        if (bean != null) {
            // The row takes the state of the lookup on (article, characteristic), so an existing
            // pair is updated and a missing one inserted.
            ab.setDBState(bean.getDBState());
        } else {
            ab.setDBState(0);
        }

        ResParm rp = ab.save();

        if (rp.getStatus()) {

            // Only after a successful save is the article's characteristic data refreshed.
            rp.append(aggiornaCaratteristiche());
        }
        return rp;
    }

    private void addCaratteristicaInit(Caratteristica ca) {

        CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
        it.quamezo.art.CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(getId_articolo(), ca.getId_caratteristica());
        bean.findByPrimaryKey(caK);

        // Only missing characteristics are created, empty. Rows that already exist keep their
        // values.
        if (bean.getDBState() == 0) {

            bean.setId_articolo(getId_articolo());
            bean.setId_caratteristica(ca.getId_caratteristica());
            bean.save();
        }
    }

    private void addCaratteristicaFull(CaratteristicaArticolo ca) {

        CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
        CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(getId_articolo(), ca.getId_caratteristica());
        bean.findByPrimaryKey(caK);

        // Values are copied only for characteristics this article does not have yet. Existing
        // values are never overwritten by the source article.
        if (bean.getDBState() == 0) {

            bean.setId_articolo(getId_articolo());
            bean.setId_caratteristica(ca.getId_caratteristica());
            bean.setValD(ca.getValD());
            bean.setValDouble(ca.getValDouble());
            bean.setValI(ca.getValI());
            bean.setValS(ca.getValS());
            bean.setValSN(ca.getValSN());
            bean.setId_lista(ca.getId_lista());
            bean.save();
        }
    }

    public ResParm addFornitore(ArticoloFornitore ab) {

        ResParm rp = new ResParm(true);
        ArticoloFornitore bean = new ArticoloFornitore(getApFull());
        bean.findByPrimaryKey(ab.getId_articoloFornitore());
        if (bean != null) {
            ab.setDBState(bean.getDBState());
        } else {
            ab.setDBState(0);
        }

        // When the supplier is marked as habitual, the habitual flag for this article is cleared
        // first. The save then runs after it, and its result is appended to that call's result.
        if (ab.getFlgAbituale() == 1) {

            rp = ab.deleteFlgAbitualeArticolo(ab.getId_articolo());
        }

        rp.append(ab.save());

        return rp;
    }

    public void aggiornaRicarichi(ArticoloCR CR) {
    }

    private void calcolaIdNextPrev(ArticoloCR CR) {

        long l_id_articolo = 0;

        // Overwrites order, current code and sort field on the caller's criteria object. The same
        // object is then reused for the descending pass.
        CR.setFlgOrderType("asc");
        CR.setCurrentCodice(getCodice());
        CR.setFlgOrderBy(0L);
        Vectumerator vec = findByCR(CR, 1, 5);

        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            // The current article may appear in the result, so it is skipped. If no other row is
            // found, the id stays 0.
            if (row.getId_articolo() != getId_articolo()) {
                l_id_articolo = row.getId_articolo();
                break;
            }
        }
        setId_articoloNext(l_id_articolo);


        l_id_articolo = 0;
        CR.setFlgOrderType("desc");
        vec = findByCR(CR, 1, 5);
        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getId_articolo() != getId_articolo()) {
                l_id_articolo = row.getId_articolo();
                break;
            }
        }

        setId_articoloPrev(l_id_articolo);
        // Marks next/prev as already computed for this instance.
        setFlgNextPrev(true);
    }

    private void calcolaIdVarianteNextPrev(ArticoloCR CR) {

        long l_id_articoloVarianteBase = 0;

        CR.setFlgOrderType("asc");
        CR.setCurrentCodice(getCodice());
        CR.setFlgOrderBy(0L);
        // Unlike the plain next/prev lookup, hidden articles are excluded. The filter stays set on
        // the caller's criteria afterwards.
        CR.setFlgNascondi(0);
        Vectumerator vec = findByCR(CR, 1, 5);

        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getId_articolo() != getId_articolo()) {
                // Stores the base variant id of the neighbouring article, not the article id.
                l_id_articoloVarianteBase = row.getArticoloVarianteBase().getId_articoloVariante();
                break;
            }
        }
        setId_articoloVarianteBaseNext(l_id_articoloVarianteBase);


        l_id_articoloVarianteBase = 0;
        CR.setFlgOrderType("desc");
        vec = findByCR(CR, 1, 5);
        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getId_articolo() != getId_articolo()) {
                l_id_articoloVarianteBase = row.getArticoloVarianteBase().getId_articoloVariante();
                break;
            }
        }

        setId_articoloVarianteBasePrev(l_id_articoloVarianteBase);
        setFlgNextPrev(true);
    }

    private long calcolaOrdine() {

        try {
            String s_sqlFind = "select max(ordine) as _max from ARTICOLO WHERE id_articolo!=" + getId_articolo();
            PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
            // Rounds up to the next multiple of ten above the current maximum, leaving gaps for
            // manual inserts. Max 37 gives 38, then 40; max 39 gives 40, then 50, so an exact
            // multiple jumps a whole decade. The article itself is excluded so re-saving it does
            // not push it up.
            long res = (long) getMax(ps, true) + 1;
            long decine = res / 10;
            return (decine + 1) * 10;
        } catch (Exception e) {

            handleDebug(e);
            // Any failure yields 0 rather than an exception, so callers get order 0 instead of an
            // error.
            return 0;
        }
    }

    public void caricaCaratteristiche() {
        // Creates an empty characteristic row for each characteristic linked to the article's
        // type, skipping those already present.
        Vectumerator vec = new Caratteristica(getApFull()).findCaratteristicheByTipo(getId_tipo(), 0, 0);
        while (vec.hasMoreElements()) {

            addCaratteristicaInit((Caratteristica) vec.nextElement());
        }
    }

    public void caricaCaratteristicheDaArticoloSource(long l_id_articoloSource) {
        Articolo articoloSource = new Articolo(getApFull());
        articoloSource.findByPrimaryKey(l_id_articoloSource);
        // Characteristics are read from the source article and copied onto this one without
        // replacing any this article already has.
        Vectumerator<CaratteristicaArticolo> vec = articoloSource.getCaratteristicheArticolo();
        while (vec.hasMoreElements()) {
            CaratteristicaArticolo ca = vec.nextElement();
            addCaratteristicaFull(ca);
        }
    }

    public ResParm delAccessorio(Accessorio row) {
        Accessorio bean = new Accessorio(getApFull());
        bean.findByPrimaryKey(row.getId_accessorio());
        Accessorio bean2 = new Accessorio(getApFull());
        // A second copy of the link is read before the delete. Its article ids are then used to
        // refresh compatibility on both sides once the row is gone.
        bean2.findByPrimaryKey(bean.getId_accessorio());
        ResParm rp = bean.delete();

        if (rp.getStatus()) {
            if (bean2.getId_articolo() > 0) {
                rp.append(bean2.getArticolo().aggiornaCompatibilita());
            }
            if (bean2.getId_articoloAssociato() > 0) {
                rp.append(bean2.getArticoloAssociato().aggiornaCompatibilita());
            }
        }
        return rp;
    }

    public ResParm delKit(Kit row) {
        Kit bean = new Kit(getApFull());
        bean.findByPrimaryKey(row.getId_kit());
        Accessorio bean2 = new Accessorio(getApFull());
        bean2.findByPrimaryKey(bean.getId_kit());
        ResParm rp = bean.delete();

        return rp;
    }

    public ResParm delAllegato(AllegatoArticolo row) {
        AllegatoArticolo bean = new AllegatoArticolo(getApFull());
        bean.findByPrimaryKey(row.getId_allegatoArticolo());
        return bean.delete();
    }

    public ResParm delArticoloVariante(ArticoloVariante ab) {

        ArticoloVariante bean = new ArticoloVariante(getApFull());
        bean.findByPrimaryKey(ab.getId_articoloVariante());

        return bean.delete();
    }

	public ResParm delCaratteristica(CaratteristicaArticolo ca) {
		CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
		CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(
				ca.getId_articolo(), ca.getId_caratteristica());
		bean.findByPrimaryKey(caK);
		ResParm rp = bean.delete();
		// The article's characteristics are refreshed only after a successful delete, and that
		// result is appended to the returned rp.
		if (rp.getStatus()) {
			rp.append(aggiornaCaratteristiche());
		}
		return rp;
	}


	@Override
	protected void deleteCascade() {
		String targetDir = getDocBase() + this.getPathImg();
		deleteImmagini();
		deleteImmaginiRiduzioni(null);

		// Each delete result overwrites rp and is not checked, so a failure in one table does not
		// stop the deletes that follow.
		ResParm rp = delete("delete from LISTINO_ARTICOLO where id_articolo="
				+ this.getId_articolo());
		rp = delete("delete from ARTICOLO_VARIANTE where id_articolo="
				+ this.getId_articolo());
		rp = delete("delete from ARTICOLO_FORNITORE where id_articolo="
				+ this.getId_articolo());

		rp = delete("delete from WISHLIST where id_articolo="
				+ this.getId_articolo());
		rp = delete("delete from CARATTERISTICA_ARTICOLO where id_articolo="
				+ this.getId_articolo());


		// Attachments are removed through their own delete rather than by SQL, one row at a time.
		Vectumerator vecAa = this.getAllegati(0);
		while (vecAa.hasMoreElements()) {
			AllegatoArticolo rowAa = (AllegatoArticolo) vecAa.nextElement();
			rowAa.delete();
		}
	}


	public void deleteImmagini() {
		File dir = new File(this.getDocBase() + this.getPathImg());

		FilenameFilter imgFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Deletes every jpg whose name starts with the id and "_", whatever its timestamp.
				if (name.indexOf(getId() + "_") == 0
						&& name.toLowerCase().endsWith("jpg"))
					return true;
				else
					return false;
			}
		};

		File[] files = dir.listFiles(imgFilter);
		// la cartella immagini potrebbe non esistere
		if (files != null) {
			for (File currentImg : files) {
				currentImg.delete();
			}
		}
	}


	public void deleteImmaginiSporche() {
		File dir = new File(this.getDocBase() + this.getPathImg());
		System.out.println("deleteImmaginiSporche: "+ dir );
		FilenameFilter imgFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The name must start with the id followed by "_", so for id 4 a file "42_1.jpg"
				// is not matched. The "jpg" suffix is checked without regard to case.
				if (name.indexOf(getId_articolo() + "_") == 0
						&& name.toLowerCase().endsWith("jpg")) {
					// With no timestamp set, only names containing "__" are kept. Otherwise only
					// names containing the current timestamp are kept, and every other jpg of the
					// article is deleted.
					if (getImgTmst().isEmpty()) {
						if (name.indexOf("__") < 0) {
							return true;
						} else {
							return false;
						}
					} else {
						if (name.indexOf(getImgTmst()) < 0) {
							return true;
						} else {
							return false;
						}
					}
				} else
					return false;
			}
		};

		File[] files = dir.listFiles(imgFilter);
		// la cartella immagini potrebbe non esistere
		if (files != null) {
			for (File currentImg : files) {
				System.out.println("deleteImmaginiSporche: "+ currentImg );
				currentImg.delete();
			}
		}
	}


	public ResParm delFornitore(ArticoloFornitore ca) {
		ArticoloFornitore bean = new ArticoloFornitore(getApFull());
		bean.findByPrimaryKey(ca.getId_articoloFornitore());
		return bean.delete();
	}

	public void findArticoloByCodice(String l_codice) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.codice='" + this.prepareInputMySqlString(l_codice, false)
				+ "'");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			this.handleDebug(e);
		}
	}

	public void findArticoloByCodiceFornitore(long l_id_fornitore, String l_cf) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A, ARTICOLO_FORNITORE AS B";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo= B.id_articolo");
		wc.addWc("B.id_fornitore=" + l_id_fornitore);
		wc.addWc("B.codiceFornitore='" + this.prepareInputMySqlString(l_cf, false) + "'");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			this.handleDebug(e);
		}
	}


	public Vectumerator getAccessori() {
		return getAccessori(0, 0, -1);
	}


	/**
	 * ritorna la lista accessori associabili all'articolo e ancora non
	 * associati.
	 *
	 * @return
	 */
	public Vectumerator getAccessoriDisponibili() {
		return new Accessorio(getApFull()).findById_articoloAssociati(
				getId_articolo(), true, 0, 0);
	}


	/**
	 * ritorna tutti gli allegati associati all'articolo.
	 *
	 * @param l_id_tipoAllegatoDocumento
	 * @return
	 */
	public Vectumerator getAllegati(long l_id_tipoAllegatoDocumento) {

		return new AllegatoArticolo(getApFull()).findByArticoloTipo(getId_articolo(),
				l_id_tipoAllegatoDocumento, 0, 0);
	}

	public ArticoloVariante getArticoloVarianteBase() {
		if (articoloVarianteBase == null && this.getId_articolo() != 0) {
			ArticoloVarianteCR CRAv = new ArticoloVarianteCR();
			CRAv.setId_articolo(this.getId_articolo());
			CRAv.setFlgEscludiWeb(0);
			Vectumerator vec = new ArticoloVariante(getApFull()).findByCR(CRAv, 0, 0);
			if (vec.hasMoreElements()) {
				int nRec = vec.getTotNumberOfRecords();
				// The choice is random among the variants not excluded from the web, so two fresh
				// instances may return different variants. The pick is cached in the field, so the
				// same instance keeps returning it.
				int nVar = (int) (Math.random() * nRec);
				articoloVarianteBase = (ArticoloVariante) vec.get(nVar);
			}
		}
		if (articoloVarianteBase == null) {
			logDebug( true,
					"getArticoloVarianteBase--> articolo: " + this.getId_articolo() + " " + this.getNome()
							+ " senza varianti!!");
			return new ArticoloVariante(getApFull());
		} else {
			return articoloVarianteBase;
		}
	}


	public ArticoloVariante getArticoloVarianteBasePrimoVisibile() {
		if (articoloVarianteBase == null && this.getId_articolo() != 0) {
			// Shares the cache field with getArticoloVarianteBase, so whichever of the two runs
			// first decides what both return afterwards. Once it is assigned, the field is never
			// null again, so the empty fallback below is reached only when id_articolo is 0.
			articoloVarianteBase = new ArticoloVariante(getApFull());
			articoloVarianteBase.findPrimoVisibileByArticolo(getId_articolo());
		}
		if (articoloVarianteBase == null) {
			logDebug( true,
					"getArticoloVarianteBase--> articolo: " + this.getId_articolo() + " " + this.getNome()
							+ " senza varianti!!");
			return new ArticoloVariante(getApFull());
		} else {
			return articoloVarianteBase;
		}
	}


	public Vectumerator<Articolo> findArticoliComponenti() {
		ArticoloCR CR = new ArticoloCR();
		CR.setFlgArticoloComponente(1);
		return findByCR(CR, 0, 0);
	}


	/**
	 * clona l'articolo passato nel bean. copia anche le varianti, le immagini,
	 * i testi in lingua e gli allegati.
	 *
	 * @param beanSrc
	 * @return 		il bean duplicato, oppure null
	 */
	public static synchronized Articolo duplica(Articolo beanSrc) {
		// Returns null for an unsaved source or a failed save of the copy. The method is static
		// synchronized, so duplications run one at a time across all instances.
		if (beanSrc.getId_articolo() > 0) {
			Articolo beanDup = new Articolo(beanSrc.getApFull());
			// Reloads the source from the db, so any unsaved changes held in beanSrc are not
			// copied. Resetting the id and the DB state makes save insert a new row.
			beanDup.findByPrimaryKey(beanSrc.getId_articolo());
			beanDup.setId_articolo(0);
			beanDup.setDBState(0);
			beanDup.setNome(beanDup.getNome() + " -copia-");
			beanDup.setCodice(beanDup.getCodice() + " -copia-");
			ResParm rp = beanDup.save();
			if (rp.getStatus()) {
				// varianti
				Vectumerator vecVa = beanSrc.findArticoliVarianti(-1, -1);
				// Variant copying stops at the first failed save. The copy is still returned,
				// because rp is reassigned again by the attachment loop.
				while (vecVa.hasMoreElements() && rp.getStatus()) {
					ArticoloVariante row = (ArticoloVariante) vecVa
							.nextElement();
					row.setId_articoloVariante(0);
					row.setId_articolo(beanDup.getId_articolo());
					row.setDBState(0);
					rp=row.save();

				}



				String targetDir = beanSrc.getDocBase()
						+ beanSrc.getPathImg();
				// Only image indexes 0 to 19 are checked, and each file keeps its index under the
				// name of the copy.
				for (int i = 0; i < 20; i++) {
					if (new File(targetDir + beanSrc.getImgFileName(i)).exists()) {
						try {
							DBAdapter.copyFile(targetDir + beanSrc.getImgFileName(i),
									targetDir + beanDup.getImgFileName(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				DescTxtLang dtl = new DescTxtLang(beanSrc.getApFull());
				Vectumerator<DescTxtLang> vecdtl = dtl.findAllTxtByIdLangTable(
						beanSrc.getId_articolo(), "", "ARTICOLO");
				while (vecdtl.hasMoreElements()) {
					DescTxtLang rowDtl = vecdtl.nextElement();
					rowDtl.setIdTabella(beanDup.getId_articolo());
					rowDtl.setDBState(0);
					rowDtl.save();
				}


				Vectumerator vecAa = beanSrc.getAllegati(0);
				while (vecAa.hasMoreElements()) {
					AllegatoArticolo rowAa = (AllegatoArticolo) vecAa.nextElement();
					// The source path is read before the row is moved to the copy, so the file
					// goes from the old attachment to the name of the saved row.
					String fullFileName = rowAa.getNomeFileCompleto();
					rowAa.setId_allegatoArticolo(0);
					rowAa.setDBState(0);
					rowAa.setId_articolo(beanDup.getId_articolo());
					rp = rowAa.save();
					if (rp.getStatus()) {
						if (new File(fullFileName).exists()) {
							try {
								DBAdapter.copyFile(fullFileName,rowAa.getNomeFileCompleto());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				return beanDup;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	/**
	 * un articolo usa i seriali se il suo tipo ha flgTipoMagazzino uguale a 2.
	 *
	 * @return
	 */
	public boolean isUsaSeriale() {
		return getTipo().getFlgTipoMagazzino()==2;
	}


	public CaratteristicaArticolo getCaratteristicaArticolo(long l_id_caratteristica) {

		Long l_key = new Long(l_id_caratteristica);
		// Lookups are cached per characteristic id, including ones not found in the db. Without an
		// ApFull an empty object is returned and nothing is cached.
		if (getCaratteristicheHT().containsKey(l_key)) {
			return (CaratteristicaArticolo) getCaratteristicheHT().get(l_key);
		} else if (getApFull() != null) {
			CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull());
			ca.findById_articoloId_caratteristica(getId_articolo(),
					l_id_caratteristica);
			getCaratteristicheHT().put(l_key, ca);
			return ca;
		} else {
			return new CaratteristicaArticolo();
		}
	}


	/**
	 * legge la caratteristica direttamente dal db, senza usare la cache.
	 */
	public CaratteristicaArticolo getCaratteristicaArticoloOld(long l_id_caratteristica) {
		CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull());
		ca.findById_articoloId_caratteristica(getId_articolo(), l_id_caratteristica );
		return ca;
	}



	public Vectumerator<CaratteristicaArticolo> getCaratteristicheArticolo() {
		return new CaratteristicaArticolo(getApFull()).findById_articolo(getId_articolo(), 0, 0);
	}


	public String getCartItemDescription(String lang) {
		return getNome() + " "+ getDescrizione(lang);
	}

	public String getCartItemDescription2(String lang) {
		// Falls back to the technical description when the commercial one is empty.
		if (getDescrizioneCommerciale(lang).isEmpty()){
			return getDescrizioneTecnica(lang);
		}else{
			return getDescrizioneCommerciale(lang);
		}
	}

	public String getCartItemDescription3(String lang) {
		return this.getNome();
	}



	public String getCartItemImage() {
		if (this.getId_articoloVariante() > 0) {
			if (this.getId_articoloVarianteKit()>0) {
				// The kit image index is id_articoloVarianteKit*10+1, so kit 3 shows the variant
				// image with index 31.
				return "_var/" + getPathIdStepDir()
						+ getArticoloVariante().getImgFileName(this.getId_articoloVarianteKit() *10+1);
			} else {
				return "_var/" + getPathIdStepDir()
						+ getArticoloVariante().getImgFileName(1);
			}
		} else {
			return getPathIdStepDir()   + this.getImgFileName(1);
		}
	}

	public long getCartItemUdm() {
		return getFlgUdm();
	}

	public String getCodice() {
		return codice == null ? "" : codice;
	}

	public String getCodiceProduttore() {
		return codiceProduttore == null ? "" : codiceProduttore;
	}

	public double getCost() {
		return getCostoNetto();
	}

	public double getCostoMinimo() {
		double cm = 0;
		Vectumerator vec = getFornitori();
		while (vec.hasMoreElements()) {
			ArticoloFornitore af = (ArticoloFornitore) vec.nextElement();
			// A running value of 0 counts as unset, so the next supplier's cost replaces it
			// instead of being compared. Costs 12.5 and 9.8 give 9.8. With no suppliers the result
			// is 0.
			if (cm == 0) {
				cm = af.getCostoTotale();
			} else {
				cm = Math.min(af.getCostoTotale(), cm);
			}

		}
		return cm;
	}



	/**
	 * costruisce il codice json per esporre il prodotto con lo standard
	 * schema.org.
	 *
	 * @param lang
	 * @return
	 */
	public String getDatoStrutturato(String lang) {

		// An unsaved article produces no markup at all.
		if (this.getId_articolo() == 0)
			return "";

		ArticoloCR CR = new ArticoloCR();
		CR.setLang(lang);


		StringBuilder sb = new StringBuilder();

		sb.append("<script type=\"application/ld+json\">");

		JSONObject jso = new JSONObject();

		jso.put("@context", "https://schema.org/");

		jso.put("@type", "Product");

		if (!getNomeMarketplace(lang).isEmpty()) {
			// In the marketplace name "&euro;" becomes "€" and every semicolon becomes a space.
			jso.put("name", getNomeMarketplace(lang).replaceAll("&euro;", "€").replace(";", " "));
		} else {
			jso.put("name", getNome());
		}

		Vector<String> images = new Vector<String>();
		String wwwSite = this.getWwwAddressParm();

		images.add(wwwSite + this.getPathImg() + this.getImgFileName(1));

		if (new File(this.getDocBase() + this.getPathImg() + this.getImgFileName(2))
				.exists()) {
			images.add(wwwSite + this.getPathImg() + this.getImgFileName(2));
		}
		jso.put("image", images);


		if (!getDescrizioneMarketplace(lang).isEmpty()) {
			jso.put("description", getDescrizioneMarketplace(lang));
		} else {
			jso.put("description", getDescrizioneBreve(lang));
		}

		jso.put("sku", getCodice());
		if (!this.getCodiceEan().isEmpty()) {
			// The property name carries the code length, so a 13-character EAN is written as
			// "gtin13" and an 8-character one as "gtin8".
			jso.put("gtin"+this.getCodiceEan().length(), this.getCodiceEan());
		}
		if (!this.getCodiceProduttore().isEmpty()) {
			jso.put("mpn", this.getCodiceProduttore());
		}

		JSONObject brand = new JSONObject();
		brand.put("@type", "brand");
		brand.put("name", getMarca().getDescrizione());
		jso.put("brand", brand);

		JSONObject offer = new JSONObject();
		offer.put("@type", "Offer");
		offer.put("url", wwwSite + this.getCCLinkDettaglio(CR));
		offer.put("priceCurrency", "EUR");
		offer.put("price", this.getPriceWVat());

		String dispo;
		// Levels 0, 1 and 2 map to schema.org availability values. Any other level writes an empty
		// availability.
		switch (this.getDispoLevel()) {
		case 0:
			dispo = "https://schema.org/OutOfStock";
			break;
		case 1:
			dispo = "https://schema.org/LimitedAvailability"; // "InStoreOnly",
																// "OnlineOnly",
																// "PreOrder",
																// "SoldOut"
			break;
		case 2:
			dispo = "https://schema.org/InStock";
			break;
		default:
			dispo = "";
			break;
		}

		offer.put("availability", dispo);

		String condition;
		// flgStockOfferte 3 marks the product as used; every other value is written as new.
		if (this.getFlgStockOfferte()==3){
			condition = "https://schema.org/UsedCondition";
		}else{
			condition = "https://schema.org/NewCondition";
		}

		offer.put("itemCondition", condition);

		jso.put("offers", offer);


		sb.append(jso.toString());

		sb.append("</script>");

		return sb.toString();

	}

	public String getItemConditionSchema(){
		String condition;
		if (this.getFlgStockOfferte()==3){
			condition = "https://schema.org/UsedCondition";
		}else{
			condition = "https://schema.org/NewCondition";
		}
		return condition;
	}



	public Date getDataAggiornamento() {
		return dataAggiornamento;
	}


	public Date getDataFineVld() {
		return this.dataFineVld;
	}

	/**
	 * data scadenza dell'offerta relativa al listino articolo.
	 * ignora il fatto che potrebbe essere impostata una data di scadenza dell'offerta da parte del fornitore.
	 * @return
	 */
	public Date getDataScadenzaOfferta() {
		return getListinoArticoloBase().getDataScadenzaOffertaLA();
	}

	/**
	 * data scadenza dell'offerta da esporre in pagina web.
	 * tiene conto anche di una eventuale data scadenza offerta impostata nei dati del fornitore.
	 * @return
	 */
	public Date getDataScadenzaOffertaWeb() {
		// The offer in the base price list takes precedence. The supplier's date is used only when
		// there is a new-cost supplier and getDateDiff from today to that date is not negative.
		if (getListinoArticoloBase().isOffertaValida()) {
			return getListinoArticoloBase().getDataScadenzaOffertaLA();
		} else if (getId_fornitoreCostoNuovo() > 0 && this.getDataScadenzaOffertaFornitore()!=null && DBAdapter.getDateDiff(getToday(), this.getDataScadenzaOffertaFornitore())>=0){
			return this.getDataScadenzaOffertaFornitore();
		} else {
			return null;
		}
	}

	public Date getImportListinoDataScadenzaOfferta() {
		return dataScadenzaOfferta;
	}


	public String getDescFlgOfferta() {
		if (isOfferta()) {
			if (getDataScadenzaOfferta() == null) {
				return "Si";
			} else {
				// The sign of getDateDiff is flipped before it is appended after "Si".
				return "Si " + -getDateDiff(getDataScadenzaOfferta(), null);
			}
		} else if (flgStockOfferte == 1) {
			return "Scad.";
		} else {
			return "No";
		}
	}




	// utilizzato da getCartItemDescription
	public String getDescrizione(String lang) {
		// se manca la descrizione ritorna il nome.
		String temp = super.getDescrizione(lang);
		// A missing description falls back to the name in the same language. The code is prepended
		// only when the DOC_ARTICOLI_CON_CODICE parameter is true.
		if (temp.isEmpty()) {
			temp = getNome(lang);
		}
		if (getParm("DOC_ARTICOLI_CON_CODICE").isTrue()) {
			temp = getCodice() + " " + temp;
		}
		return temp;
	}

	public String getDescrizione(String lang, int stringCaseType) {
		String str = new String();

		str = this.convertStringCase(this.getDescrizione(lang), stringCaseType);

		return str;
	}

	public String getDescrizioneCommerciale(String lang) {
		// An empty lang is read as Italian. The same rule applies to the other text getters below.
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("descrizioneCommerciale", lang);
	}


	public String getDescrizioneMarketplace(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("descrizioneMarketplace", lang);
	}

	public String getDescrizioneMarketplaceWeb(String lang) {
		String temp = this.getDescrizioneMarketplace(lang);
		// The web variants fall back to the Italian text when the requested language has none.
		if (temp.isEmpty()) {
			return this.getDescrizioneMarketplace("it");
		}else{
			return temp;
		}
	}


	public String getSpecifiche(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("specifiche", lang);
	}

	public String getDescrizioneBreveWeb(String lang) {
		String temp = this.getDescrizioneBreve(lang);
		if (temp.isEmpty()) {
			return this.getDescrizioneBreve("it");
		}else{
			return temp;
		}
	}

	public String getDescrizioneCommercialeWeb(String lang) {
		String temp = this.getDescrizioneCommerciale(lang);
		if (temp.isEmpty()) {
			return this.getDescrizioneCommerciale("it");
		}else{
			return temp;
		}
	}

	public String getSpecificheWeb(String lang) {
		String temp = this.getSpecifiche(lang);
		if (temp.isEmpty()) {
			return this.getSpecifiche("it");
		}else{
			return temp;
		}
	}

	public String getSpecificheScript(String lang) {
		return DBAdapter.prepareScriptString(this.getSpecifiche(lang));
	}

	public String getNomeMarketplace(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("nomeMarketplace", lang);
	}

	public String getNomeMarketplaceWeb(String lang) {
		String temp = this.getNomeMarketplace(lang);
		if (temp.isEmpty()) {
			return this.getNomeMarketplace("it");
		}else{
			return temp;
		}
	}


	public String getDescrizioneBreve(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("descrizioneBreve", lang);
	}


	public String getDescrizioneBreveScript(String lang) {
		return DBAdapter.prepareScriptString(this.getDescrizioneBreve(lang));
	}


	/**
	 *
	 * @return marca+nome+[taglia]
	 *         es: Nikon Large logo X 90x66 [15]
	 */
	public String getDescrizioneCompletaSenzaCodice(String lang) {
		String l_nome = this.getNome();
		// A null lang uses the base name, not a translated one.
		if (lang != null) {
			l_nome = this.getNome(lang);
		}
		StringBuilder sb = new StringBuilder();


		// Without a variant the text is brand and name, trimmed so that a missing brand leaves no
		// leading space. The size is appended in brackets only when a size is set.
		if (this.getId_articoloVariante() == 0) {
			if (this.getId_articoloTaglia() > 0) {
				sb.append((getMarca().getDescrizione() + " " + l_nome).trim()
						+ " [" + getArticoloTaglia().getTaglia().getDescrizione() + "]");
			} else {
				sb.append((getMarca().getDescrizione() + " " + l_nome).trim());
			}
		} else {
			if (this.getId_articoloTaglia() > 0) {
				sb.append(this.getArticoloVariante()
						.getDescrizioneCompletaSenzaCodice(lang)
						+ " [" + getArticoloTaglia().getTaglia().getDescrizione() + "]");
			} else {
				sb.append(this.getArticoloVariante().
						getDescrizioneCompletaSenzaCodice(lang));
			}
		}
		return sb.toString();
	}


	public String getDescrizioneTecnica(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.convertStringToHtml(this.getDescTxtLang("descrizioneTecnica", lang));
	}



	public double getDiscount() {
		return getPercSconto();
	}


	/**
	 * ritorna la disponibilita' per l'articolo.
	 *
	 * @return
	 */
	public Vectumerator getDisponibilitaMovimento() {
		RigaDocumentoCR CR = new RigaDocumentoCR();
		CR.setId_articolo(getId_articolo());
		CR.setFlgInMagazzino(3);
		return new RigaDocumento(getApFull()).findMagSaldiArticoloByCR(CR, 0, 0);
	}


	public Vectumerator getDisponibilitaMovimentoM() {
		MovimentoCR CR = new MovimentoCR();
		CR.setId_articolo(getId_articolo());
		CR.setFlgInMagazzino(3);
		return new Movimento(getApFull()).findSaldiArticoloByCR(CR, 0, 0);
	}


	public long getFlgAggiornaDati() {
		return flgAggiornaDati;
	}

	public long getFlgFuoriListino() {
		return this.flgFuoriListino;
	}

	public long getFlgNascondi() {
		return this.flgNascondi;
	}

	public long getFlgStato() {
		return flgStato;
	}

	public long getFlgStockOfferte() {
		return flgStockOfferte;
	}


	public long getFlgUdm() {
		return flgUdm;
	}


	public Vectumerator getFornitori() {
		return new ArticoloFornitore(getApFull()).findById_articolo(getId_articolo(), 0, 0);
	}

	
	
	public Vectumerator getProgettistiArticolo() {
		return new ArticoloProgettista(this.getApFull()).findByArticolo(getId_articolo());
	}
 	
	@Override
	public long getId_articolo(){
		return this.id_articolo;
	}
 	
	public long getId_articoloNext(ArticoloCR CR){
		// Next/prev ids are computed only while flgNextPrev is false. The variante-base pair is
		// gated by the same flag.
		if (!this.isFlgNextPrev()) this.calcolaIdNextPrev(CR);
		return id_articoloNext;
	}
 	
	public long getId_articoloPrev(ArticoloCR CR){
		if (!this.isFlgNextPrev()) this.calcolaIdNextPrev(CR);
		return id_articoloPrev;
	}
 	
	public long getId_articoloVarianteBaseNext(ArticoloCR CR){
		if (!this.isFlgNextPrev())  this.calcolaIdVarianteNextPrev(CR);
		return id_articoloVarianteBaseNext;
	}
	
	public long getId_articoloVarianteBasePrev(ArticoloCR CR){
		if (!this.isFlgNextPrev())  this.calcolaIdVarianteNextPrev(CR);
		return id_articoloVarianteBasePrev;
	}
	
	
	public long getId_iva(){
		return this.id_iva;
	}
  	
	public long getId_marca(){
		return this.id_marca;
	}
	
	@Override
	public long getId_tipo(){
		return this.id_tipo;
	}
    
	
	public long getId_tipoTaglia() { 
		return this.id_tipoTaglia;
	}

	@Override
	public String getImgFileName(long imgNumber) {
		return getImgFileName((int) imgNumber);
	}

	public String getImgFileName(int imgNumber, String l_Tmst) {
		// For id 15, l_Tmst "t" and image 2 this gives "15_t_2.jpg".
		return getId_articolo() + "_" + l_Tmst + "_" + imgNumber + ".jpg";
	}
	
  //Callback di CartItemIterface
    @Override
    public Object getItemId(){
 		// The taglia id identifies the cart item only when both the taglia and the taglia kit ids
 		// are set. Otherwise the article id is used.
 		if (getId_articoloTaglia() > 0 && getId_articoloTagliaKit() > 0)
   			return new Long(getId_articoloTaglia());
 		else
 	 		return new Long(getId_articolo());
 
	  }

	
 	  /**
		 * 
		 * @return deve ritornare un elemento vuoto se non c'e l'oggetto
		 */
 		public Iva getIva() {
 			this.iva = (Iva)this.getSecondaryObject(iva,Iva.class,new Long(this.getId_iva()));
 			return this.iva;
 		}
	
   
 		@Override
 		public double getIvaAliquota(long l_id_users) {
 			return getIvaByUser(l_id_users).getAliquota();
 		}

   
 		public double getIvaAliquota(Clifor l_clifor) {
 			return getIvaByClifor(l_clifor).getAliquota();
 		}

   
 		public long getId_iva(Clifor l_clifor) {
 			return getIvaByClifor(l_clifor).getId_iva();
 		}

 
 		public final Iva getIvaByUser(long l_id_users) {
 			// User 0 means no user, so the article's own VAT is used without a lookup.
 			if (l_id_users==0) {
 				return this.getIva();
 			} else {
 				Users	user = new Users(this.getApFull()); 
 				user.findByPrimaryKey(l_id_users);
 				return this.getIvaByClifor(user.getClifor());
 			}
 		}

 //Helper function
       public final Iva getIvaByClifor(Clifor clifor) {
     if (clifor==null || clifor.getId_clifor()==0) return this.getIva(); else {
    	   if (clifor.getFlgRC()==1) {
    		   // Reverse charge applies only when the customer and either the article or its tipo
    		   // have flgRC set to 1.
    		   if (getFlgRC()==1 || getTipo().getFlgRC()==1) {
    			   return this.getIvaReverseCharge();
    		   }	
    	   } else {
    		   
    		   if (clifor.getFlgArt8()==1) { 
    			   return this.getIvaArt8C();
    		   } //end art8c
    	   }
    	   
     DestinazioneDiversa dd = clifor.getCurrentDD();
      if ( clifor.isPrezzoWebEsente() ) {
    	  	if (dd.getId_destinazioneDiversa()>0) {  	    	  
	    	  	// With a different destination inside the EU, an Italian company gets art. 58 and
	    	  	// a company from another EU country gets art. 41. Every other case gets art. 8A.
	    	  	if (clifor.getNazione().getCodice().equals("IT") && clifor.getFlgAzienda()==1 && dd.getNazioneDD().getFlgCee()==1) {
	    		  return this.getIvaArt58();
	    	    } else if (clifor.getNazione().getFlgCee()==1 && !clifor.getNazione().getCodice().equals("IT") && clifor.getFlgAzienda()==1 && dd.getNazioneDD().getFlgCee()==1) {
	    		  return this.getIvaArt41();
	    	    } else {
	    		  return this.getIvaArt8A();
	    	    }
    	  	} else { //no dd
    	  		// With no different destination, the customer's nation alone decides: an EU nation
    	  		// gets art. 41, anything else gets art. 8A.
    	  		if (clifor.getNazione().getFlgCee()==1) {
    	  			return this.getIvaArt41();	
    	  		} else {
    	  			return this.getIvaArt8A();	
    	  		}
    	  	}
      } else { 
    	  if (clifor.isIvaCeeOneStopShop()) {
    		  boolean oss=false;
        	  // OSS applies only to a private customer (flgAzienda 0) in an EU country other than
        	  // IT. If that customer has a different destination, the destination must also be an
        	  // EU country other than IT.
        	  if (clifor.getFlgAzienda()==0 && clifor.getNazione().getFlgCee()==1 && !clifor.getNazione().getCodice().equals("IT")) { //è un privato
        		  
        		  if (dd.getId_destinazioneDiversa()>0) { //ha una ddfs
        			if 	(dd.getNazioneDD().getFlgCee()==1 && !dd.getNazioneDD().getCodice().equals("IT")) {
        				oss=true;
        			} else {
        				oss=false;
        			}	
        		  } else {
        			  oss=true;
        		  }
        		  
        	  }
        	  if (oss) {
        		  Nazione nazioneOss; 
            	  // The OSS rate comes from the destination's nation when there is one, otherwise
            	  // from the customer's nation.
            	  if (dd.getId_destinazioneDiversa()>0) { //ha una ddfs
            		  nazioneOss = dd.getNazioneDD();
            	  } else {
            		  nazioneOss = clifor.getNazione();
            	  }
            	  if (nazioneOss.getId_iva()!= 0) {
            		  return nazioneOss.getIva();
            	  } else {
            		  // A nation with no OSS rate set is logged and falls back to the article's
            		  // own VAT, so the sale still gets an aliquota.
            		  this.handleDebug("ERRORE! Articolo.getIvaByClifor Aliquota iva OSS per "+nazioneOss.getDescrizione()+"   non impostata!!!!", 1);
            		  return this.getIva();  
            	  }
        	  }	else {
        		  return this.getIva(); //no oss
        	  }	  
          } else {
    	      return this.getIva();
        }
      } 
     } 
    }

   	 
   	@Override
   	public long getIvaItemId(long l_id_users) {
   		return getIvaByUser(l_id_users).getId_iva();
   	}

   	 
   	public String getLinkPreview() {
   		// Without an application context there is no SERVERNAME parameter, so the link is empty.
   		if (this.getApFull()!=null) {
   			String temp=this.getParm("SERVERNAME").getTesto();
   			return temp+"Catalogo.abl?cmd=md&id_articolo="+this.getId_articolo()+"&id_tipoMenu="+this.getId_tipo()+"&id_tipoSel="+this.getId_tipo();
   		} else return "";
   	}

   	
   	public String getLinkAmazon() {
   		StringBuilder sb = new StringBuilder();
   		// An ASIN link takes precedence over an EAN search. The result is empty when both are
   		// empty.
   		if (!this.getAsinAmz().isEmpty()) {
   			if (sb.length()>0){
   				sb.append(", ");
   			}
   			sb.append("<a target='_blank' href='");
   			sb.append("https://www.amazon.it/dp/#".replace("#", this.getAsinAmz()));
   			sb.append("' title='asin amazom'>");
   			sb.append("AZ_"+this.getAsinAmz());
   			sb.append("</a>");	
   		} else if (!this.getCodiceEan().isEmpty()) {
   			if (sb.length()>0){
   				sb.append(", ");
   			}
   			sb.append("<a target='_blank' href='");
   			sb.append("https://www.amazon.it/s?k=#".replace("#", this.getCodiceEanNoZero()));
   			sb.append("' title='EAN amazom'>");
   			sb.append("AZ_"+this.getCodiceEanNoZero());
   			sb.append("</a>");
   				
   		}
   		return sb.toString();
   	}

   	/**
   	 * This is a helper function to get corresponding object
   	 * Callled on demand.
   	 * @return
   	 */
   	@Override
   	public Marca getMarca() {
   		
   		this.marca = (Marca)this.getSecondaryObject(marca,Marca.class,new Long(this.getId_marca()));
   		return this.marca;
   	}

   	
   	public long getMesigar() {
   		return this.mesigar;
   	}
   	 
   	 
   	public String getNascondi() {
   		return this.getNascondi(this.getFlgNascondi());
   	}

   	 
   	public String getNome() {
   		if (this.nome==null) return ""; else return this.nome.trim();
   	}

   	
    @Override
    public String getCCNome(String lang){
 	   StringBuilder sb = new StringBuilder();
 	   sb.append(this.getMarca().getDescrizione());
 	   sb.append(" ");
	   // The short description is used only when it is non-empty and shorter than the name. A
	   // space is added after each "/" in the text.
	   if ((!getDescrizioneBreve(lang).isEmpty()) && getDescrizioneBreve(lang).length()<getNome(lang).length()){
		   sb.append(getDescrizioneBreve(lang).replace("/", "/ "));
	   } else {	   
 	      sb.append(getNome(lang).replace("/", "/ "));
 	   }
 	   if (this.getId_articoloVariante()>0) {
 		  sb.append(" ");
	      sb.append(this.getArticoloVariante().getNomeV(lang));
 	   }
	   if (!this.getCodiceProduttore().isEmpty()) {
			  sb.append(" ");
 	      sb.append(this.getCodiceProduttore());
	   }
  	   return eliminaDoppioniInStringa(sb.toString());
    }

    
    public String getCCNomeUrl(String lang){
    	return convertStringToLink(this.getNome(lang));
    }

  
  	public long getOrdine() {
  		return ordine;
  	}

   	 
   	@Override
   	public String getPathAllegato() {
   		return this.getDocBase()+this.getParm("ART_ATTACH_PATH").getTesto();
   	}

   	
   	public String getPathAllegatoOld() {
   		return this.pathAllegatoOld==null ? "" :pathAllegatoOld; 
   	}

   	 
   	@Override
   	public String getPathTmp() {
   		return this.getPathImg();
   	}

   	 
   	/**
   	 * The discount comes from the base price-list entry, not from the percSconto field. That field
   	 * is read only through getImportListinoPercSconto.
   	 */
   	@Override
   	public double getPercSconto() {
   		return getListinoArticoloBase().getPercEffettiva();
   	}

   	
   	public double getImportListinoPercSconto() {
   		return  percSconto;
   	}

   	 
   	public double getPesoKg() {
   		return this.pesoKg;
   	}

   	 
   	public long getPrenotatiArt() {
   		return this.prenotatiArt;
   	}

   	
   	public double getCostoAcquistoUltimoConIva(Clifor  l_clifor) {
   		// Uses this supplier's latest cost when the article and the supplier are both set and a
   		// supplier row exists. Otherwise it falls back to the general last purchase cost.
   		if (this.getId_articolo()!=0 && l_clifor.getId_clifor()!= 0) {
   			Vectumerator vec = new ArticoloFornitore(getApFull()).findById_articoloFornitore(this.getId_articolo(), l_clifor.getId_clifor(),1,1);
   			if (vec.hasMoreElements()) {
   				ArticoloFornitore af = (ArticoloFornitore)vec.nextElement();
   				return af.getCostoTotaleIvato();

   			} else {
   				return getCostoAcquistoUltimoConIva();
   			}
   		} else {
   			return getCostoAcquistoUltimoConIva();
   		}

   	}

   	
   	public double getCostoAcquisto() {
	       // A costoNetto of 0 counts as unset, so the last purchase cost is used instead.
	       if (getCostoNetto()!=0) {
	    	   return this.getCostoNetto();
	       } else {
	    	   return getCostoAcquistoUltimo();
	       }
   	}

   	
   	/**
   	 * 
   	 * @return il prezzo da catalogo
   	 */
   	@Override
   	public double getPrezzoPubblico() {
   		return this.getPrezzoPubblico(null);
   	}

   	
   	public double getCostoNettoIva() {
	return DBAdapter.conIva(this.getCostoNetto(),this.getIva().getAliquota());
}

   	 
   	public double getPrezzoVendor() {
   		return this.prezzoVendor;
   	}

   	
   	@Override
   	public double getPrice() {
   		return this.getPrezzoPubblico(null);
   	}

   	
   	@Override
   	public double getPriceWVat() {
   		return this.getPrezzoPubblicoIva(null);
   	}

   	
  	/**
  	 * The quantity is cached after the first call. Later calls return it unchanged, whatever date
  	 * they pass, until the calculated flag is reset.
  	 */
  	public double getQuantitaData(java.sql.Date data) {
  		if (!isQuantitaDataCalcolate()) {
	   			this.quantitaData = this.getQuantita(data);  	     
   			 this.setQuantitaDataCalcolate(true);
  		}

  		return this.quantitaData;
  	}

  	
  	/**
  	 * Restituisce un articolo a caso tra quelli in offerta non scaduta,
  	 * oppure tra tutti gli articoli se non ci sono offerte.
  	 */
  	public Articolo getRandomArticolo() {

  	  	// Offers count as active when their expiry date is after today or missing. The only
  	  	// parameter is today's date.
  	  	String s_Sql_Find = "select A.* from ARTICOLO AS A" ;
   		
  	  	String wc="";
  	  	  wc = buildWc(wc,"A.flgOfferta =1");
  	   	  wc = buildWc(wc,"(A.dataScadenzaOfferta>? or A.dataScadenzaOfferta is null )");
  	   	   	  
  		PreparedStatement stmt;
  		try {
  			stmt = this.getConn().prepareStatement(s_Sql_Find+wc);
  	  		Calendar cal = Calendar.getInstance(); 
  	 		java.sql.Date today = new java.sql.Date(cal.getTimeInMillis()); 
  	  		stmt.setDate(1, today);
  			Vectumerator vec=this.findRows(stmt,0,0);
  			// With no active offers, the pick falls back to all articles.
  			if (!vec.hasMoreElements())  vec=this.findAll(); //non sono presenti offerte
  	  		
   			int totRecords = ((Vectumerator<Articolo>)vec).getTotNumberOfRecords();
  			if (totRecords>0) {
  			  // idx is in 0..totRecords-1.
  			  int idx=(int)(Math.random()*totRecords);	
  			  return (Articolo)vec.elementAt(idx);
  			} else {
  			  // No rows, or an exception, yields an empty Articolo instead of null.
  			  return new Articolo(this.getApFull());	
  			}
  		} catch (Exception e) {
  			this.handleDebug(e);
  		}

  		return new Articolo(this.getApFull());
  	}

  	
  	public double getRicaricoBase() {
  		return this.ricaricoBase;
  	}

  	 
  	public double getRicaricoPAMax() {
  		return this.getRicaricoCalc(this.getCostoAcquistoUltimo());
  	}

  	 
  	public double getRicaricoPAMin() {
  		return this.getRicaricoCalc(this.getCostoAcquistoUltimo());
  	}
  

  	public String getStato() {
  		return this.getStato(this.getFlgStato());
  	}

  	 
  	public String getStockOfferte() {
  		return this.getStockOfferte(this.getFlgStockOfferte());
  	}

  	 
  	public double getStreetPrice() {
  		return streetPrice;
  	}

  	 
  	public Vectumerator getTaglie() {
  		return new Taglia(this.getApFull()).findById_articolo(this.getId_articolo(), 0, 0);
  	}

  	 
  	// prezzo di vendita = costo confezione maggiorato della percentuale di ricarico
  	public double getPrezzoVenditaConfezioneCalcolatoSuCosto() {
  		// Selling price = pack cost raised by the markup percentage. With markup 25 and cost 80:
  		// (25 + 100) * 80 / 100 = 100. Returns 0 when the id is 0 or the markup or cost is not
  		// positive.
  		if (this.getId_articolo()!=0 && this.getPercRicarico()>0 && this.getTotCostoConfezione()>0) {
  			DoubleOperator dop = new DoubleOperator(this.getPercRicarico());
  			dop.setScale(4, 5);
  			dop.add(100);
  			dop.multiply(this.getTotCostoConfezione());
  			dop.divide(100f);
  			return dop.getResult();
  		} else
  			return 0; 
  	}

  	 
  	public double getPrezzoVenditaCalcolatoSuCostoNetto() {
		// Same formula applied to costoNetto. With markup 10 and cost 50 the result is 55.
		if (this.getId_articolo()!=0 && this.getPercRicarico()>0 && this.getCostoNetto()>0) {
			DoubleOperator dop = new DoubleOperator(this.getPercRicarico());
			dop.setScale(4, 5);
			dop.add(100);
			dop.multiply(this.getCostoNetto());
			dop.divide(100f);
			return dop.getResult();
		} else
			return 0;
}

  	////////////////// Proprieta "secondarie" //////////////////////////////
  	
  	/**
  	 * This is a helper function to get corresponding object
  	 * Callled on demand.
  	 * @return
  	 */
  	@Override
  	public Tipo getTipo() {
 		this.tipo= (Tipo)this.getSecondaryObject(tipo,Tipo.class,this.getId_tipo());
 		return this.tipo;
  	}

  	
 	/**
 	 * This is a helper function to get corresponding object
 	 * Callled on demand.
 	 * @return
 	 */
 	public TipoTaglia getTipoTaglia() {
		this.tipoTaglia = (TipoTaglia)this.getSecondaryObject(tipoTaglia,TipoTaglia.class,this.getId_tipoTaglia());
		return this.tipoTaglia;
 	}
 	////////////////// End Proprieta secondarie //////////////////////////////

 	 
 	public String getUdm() {
 		return this.getUdm(this.getFlgUdm());
 	}

 	 
 	public String getUdmQuantita() {
 		   return this.getUdm()+" "+ this.getNf().format(getQuantita());
 	 }

 	 
 	public long getVolumeCm3() {
 		return volumeCm3;
 	}

 	 
 	public boolean hasAllegati() {
 		boolean ritorno =  this.getAllegati(0).hasMoreElements(); 
 		return ritorno;
 	}
 	
 	/**
 	 * Imposta flgNascondi degli articoli che soddisfano i criteri di CR
 	 * @param CR criteri di selezione e nuovo valore di flgNascondi
 	 * @return
 	 */
 	public ResParm impostaVisibilita(ArticoloCR CR) {
 		
 		// Criteria left at 0 add no condition. A CR with no criteria updates every row of
 		// ARTICOLO.
 		String s_Sql_Find = "UPDATE ARTICOLO as A SET flgNascondi="+CR.getFlgNascondiNew();
 		WcString wc = new WcString();

 		if (CR.getId_articolo()!=0) { //SE HO UN ID_ARTICOLO lo applico solamente a lui 
 			wc.addWc("A.id_articolo="+CR.getId_articolo());
 		}	
 		if (CR.getId_tipo() !=0) {
 			wc.addWc("A.id_tipo="+CR.getId_tipo());
 		}	
 		if (CR.getId_marca() != 0) {
 			wc.addWc("A.id_marca="+CR.getId_marca());
 		}	
   
 		// A negative flgNascondi means "any". The value 0 also matches null, so rows never set are
 		// treated as visible.
 		if (CR.getFlgNascondi() >=0 ) {
 			if (CR.getFlgNascondi()==0){
 				wc.addWc("(A.flgNascondi="+0+" or A.flgNascondi is null)");
 			}	else {
 				wc.addWc("A.flgNascondi="+CR.getFlgNascondi());
 	 		}
		
 		}
 		
 		return this.update( s_Sql_Find+wc.toString());
  	}

 	
 	 @Override
 	 protected void initFields() {
 	    super.initFields();

 		this.setFlgNextPrev(false);
 		this.setId_articoloVarianteBaseNext(0);	
 		this.setId_articoloVarianteBasePrev(0);	
 		this.setId_articoloVariante(0); 	
 		// -1 on these article flags lets prepareSave take the value from the tipo.
 		this.setFlgStampaEtichette(-1);
 		this.setFlgStampaAccessori(-1);
 		this.setFlgEscludiWebArt(-1);
 		this.setFlgUsaVariantiArt(-1);
 		this.setFlgStampaAccessori(-1);
 		  		this.setQuantitaCalcolate(false);
  		this.setQuantitaEffettiva(0);
  		this.setQuantitaImpegnata(0);
  		this.setQuantitaInArrivo(0);
  		this.setCaratteristicheHT(null);
  		this.setQuantitaW(0);  
  		this.setListinoArticoloBase(null);//important  
  		
	      this.setPrezzoArticolo(null);  
	      this.setPrezzoArticoloIva(null);
	      
	      this.setQuantitaData(0);
	      this.setQuantitaDB(0); 
	      this.setDescrizioneCaratteristiche(null);
	      this.setTotCostoConfezione(-1);  
	      this.setListinoArticoloBase(null);
	 
	      this.setSitemapPriority(80);
	      this.setQtaEbay(2);
 	 }	
 	
 	public boolean isFlgNextPrev() {
 		return flgNextPrev;
 	}

 	 
 	public boolean isImgExist(int imgNumber) {
 		String targetDir = this.getDocBase()+this.getPathImg();
 		return  this.isFileExist(targetDir+this.getImgFileName(imgNumber)); 
 	}

 	 
 	public boolean isOfferta(){
 		// Only articles with flgStockOfferte 1 can be offers. No expiry date means the offer never
 		// ends. It stops being an offer once getDateDiff(scadenza, today) is positive.
 		if (this.getFlgStockOfferte()!=1) return false; else 
 		if (this.getDataScadenzaOfferta()== null) return true; 
 		else if (this.getDateDiff(this.getDataScadenzaOfferta(), this.getToday())>0) return false; 
 		else return true;
 	}

 	 
 	@Override
	public boolean isRM() {
		return false;
	}

 	 
 	@Override
	public boolean isSale() {
		// An article is on sale whenever the base price-list discount is non-zero.
		return this.getPercSconto()!=0;
	}


 	@Override
 	protected void prepareSave(PreparedStatement ps) throws SQLException {
 		  		
 		// When a volume in m3 is set, the cm3 volume is cleared so only one of the two is kept.
 		if (this.getVolumeM3()>0) {
 			setVolumeCm3(0);
 		}
 		// Comma lists are stored wrapped in commas with no space after each comma, e.g. "a, b"
 		// becomes ",a,b,". An empty value stays empty.
 		String temp=this.getCodiciAlternativi();
  		if (!temp.isEmpty()) {
  			if (!temp.startsWith(",")) temp=","+temp;
  			if (!temp.endsWith(",")) temp=temp+",";
  		}	
  		this.setCodiciAlternativi(temp.replace(", ", ",")); 
  		
  		temp=this.getCategoriaImport();
  		if (!temp.isEmpty()) {
  			if (!temp.startsWith(",")) temp=","+temp;
  			if (!temp.endsWith(",")) temp=temp+",";
  		}	
  		this.setCategoriaImport(temp.replace(", ", ","));
 		// A value longer than 1000 characters is cut to its first 999.
 		if (this.getCategoriaImport().length()>1000)  this.setCategoriaImport(this.getCategoriaImport().substring(0, 999));

 		temp=this.getTagArticolo();
  		if (!temp.isEmpty()) {
  			if (!temp.startsWith(",")) temp=","+temp;
  			if (!temp.endsWith(",")) temp=temp+",";
  		}	
  		this.setTagArticolo(temp.replace(", ", ","));
  		
  		//Controllo flgnolistino flguartVariantiArt e flguskit
  		if (this.getFlgNoListinoArt()==-1) {
  			this.setFlgNoListino(this.getTipo().getFlgNoListinoEffettivo());
  		}else {
  			this.setFlgNoListino(this.getFlgNoListinoArt());
  		}
  		if (this.getFlgUsaVariantiArt()==-1) {
  			this.setFlgUsaVarianti(this.getTipo().getFlgUsaVarianti());
  		} else {
  			this.setFlgUsaVarianti(this.getFlgUsaVariantiArt());
  		}
  		if (this.getFlgKitArt()==-1) {
  			this.setFlgKit(this.getTipo().getFlgKit());
  		} else {
  			this.setFlgKit(this.getFlgKitArt());
  		}
  		if (this.getFlgEscludiWebArt()==-1) {
  			this.setFlgEscludiWeb(this.getTipo().getFlgEscludiWeb());
  		} else {
  			this.setFlgEscludiWeb(this.getFlgEscludiWebArt());
  		}
  		
  		// The warehouse type always comes from the tipo and is set before usaMagazzino() is
  		// checked. Articles outside the warehouse are always marked available.
  		this.setFlgTipoMagazzino(this.getTipo().getFlgTipoMagazzino());
  		if (!this.usaMagazzino()) {
  	 		this.setFlgDispo(1);
  	 	}
  		// A component article never uses variants, whatever the tipo says.
  		if (getFlgArticoloComponente()==1) {
  			this.setFlgUsaVarianti(0);
  	  		this.setFlgUsaVariantiArt(0);
  	  	
  		}
 		 
  		if (this.getFlgGoogleDB()==1 && this.getFlgGoogle()==0) {  			
  			this.setGoogleFeedFileName(null);
 		}	
  		
  		// When the article is not used, a stato usato above 3 is reset to 1.
  		if (this.getFlgUsato()==0 && this.getId_statoUsato()>3 ) {
  			this.setId_statoUsato(1);
  		}
  		
   		// Runs last so the parent writes the values normalized above.
   		super.prepareSave(ps);
  	}

  	
  	public void setArticoloVarianteBase(ArticoloVariante articoloVarianteBase) {
  		this.articoloVarianteBase = articoloVarianteBase;
  	}

   	
  	public void setCodice(String codice) {
  		this.codice = codice;
  	}

  	 
  	public void setCodiceProduttore(String codiceProduttore) {
  		this.codiceProduttore = codiceProduttore;
  	}

  	 
  	public void setDataAggiornamento(java.sql.Date dataAggiornamento) {
  		this.dataAggiornamento = dataAggiornamento;
  	}

  	 
  	public void setDataFineVld(java.sql.Date newDataFineVld) {
  		this.dataFineVld = newDataFineVld;
  	}

  	public   String getDescrizioneFornitori() {
  		// Supplier names are joined with ";". An unsaved article (id 0) gets an empty string.
  		if (this.getId_articolo()==0) return ""; 
  		StringBuilder sb = new StringBuilder();
  		Vectumerator<ArticoloFornitore> vec = new ArticoloFornitore(this.getApFull()).findById_articolo(this.getId_articolo(), 0, 0);
 		while (vec.hasMoreElements()) {
 			ArticoloFornitore af = vec.nextElement();
 			if (sb.length()>0) sb.append(";");
 			sb.append(af.getFornitore().getCognomeNome());
  		}	
		return sb.toString();
  	}
  	
  	
   	public void setDataScadenzaOfferta(java.sql.Date dataScadenzaOfferta) {
  		this.dataScadenzaOfferta = dataScadenzaOfferta;
  	}

  	
  	public void setDescrizioneCommerciale_it (String descrizioneCommerciale_it) {
  		this.descrizioneCommerciale_it = descrizioneCommerciale_it;
  	}

  	 
  	public void setFlgAggiornaDati(long flgAggiornaDati) {
  		this.flgAggiornaDati = flgAggiornaDati;
  	}

  	
  	public void setFlgFuoriListino(long flgFuoriListino) {
  		this.flgFuoriListino = flgFuoriListino;
  	}

  	 
  	public void setFlgNascondi(long flgNascondi) {
  		this.flgNascondi = flgNascondi;
  	}

  	 
  	public void setFlgNextPrev(boolean flgNextPrev) {
  		this.flgNextPrev = flgNextPrev;
  	}

  	 
  	public void setFlgStato(long flgStato) {
  		this.flgStato = flgStato;
  	}

	 

	public void setFlgStockOfferte(long newFlgStockOfferte) {
		this.flgStockOfferte = newFlgStockOfferte;
	}

	public void setFlgUdm(long flgUdm) {
		this.flgUdm = flgUdm;
	}
	
	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public void setId_articoloNext(long id_articoloNext) {
		this.id_articoloNext = id_articoloNext;
	}

	public void setId_articoloPrev(long id_articoloPrev) {
		this.id_articoloPrev = id_articoloPrev;
	}

	public void setId_articoloVarianteBaseNext(long id_articoloNext) {
		this.id_articoloVarianteBaseNext = id_articoloNext;
	}

	public void setId_articoloVarianteBasePrev(long id_articoloPrev) {
		this.id_articoloVarianteBasePrev = id_articoloPrev;
	}

	/**
	 * Clearing the cached Iva stops the getter from returning the object for the previous id. The
	 * other id setters do the same for their objects.
	 */
	public void setId_iva(long newId_iva) {
		id_iva = newId_iva;
		setIva(null);
	}

	public void setId_marca(long newId_marca) {
		id_marca = newId_marca;
		setMarca(null);
	}

	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
		setTipo(null);
	}

	public void setId_tipoTaglia(long newId_tipoTaglia) {
		id_tipoTaglia = newId_tipoTaglia;
		setTipoTaglia(null);
	}

	public void setIva(Iva newIva) {
		iva = newIva;
	}

	public void setMarca(Marca newMarca) {
		marca = newMarca;
	}

	public void setMesigar(long mesigar) {
		this.mesigar = mesigar;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setOrdine(long ordine) {
		this.ordine = ordine;
	}

	public void setPercSconto(double percSconto) {
		this.percSconto = percSconto;
	}

	public void setPesoKg(double pesoKg) {
		this.pesoKg = pesoKg;
	}

	public void setPrenotatiArt(long newGiacenza) {
		this.prenotatiArt = newGiacenza;
	}

	public void setPrezzoVendor(double prezzoVendor) {
		this.prezzoVendor = prezzoVendor;
	}

	public void setQuantita(double l_quantita) {
		quantita = l_quantita;
	}

	public void setRicaricoBase(double l) {
		ricaricoBase = l;
	}

	public void setStreetPrice(double streetPrice) {
		this.streetPrice = streetPrice;
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public void setTipoTaglia(TipoTaglia newTipoTaglia) {
		this.tipoTaglia = newTipoTaglia;
	}

	public void setVolumeCm3(long volumeCm3) {
		this.volumeCm3 = volumeCm3;
	}

	protected boolean useNullFor0() {
		return false;
	}
	
	public Vectumerator findById_tabellaTaglia(long l_id, int pageNumber,
			int pageRows) {
		// The join with ARTICOLO is there only so results can be ordered by article name.
		String s_Sql_Find = "select A.* from ARTICOLO_TABELLA_TAGLIA AS A, ARTICOLO AS B";
		String s_Sql_Order = " order by B.nome";
		WcString wc = new WcString();
		wc.addWc("A.id_articolo=B.id_articolo");
		wc.addWc("A.id_tabellaTaglia=" + l_id);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void findByCodice(String l_codice) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.codice='"+ prepareInputMySqlString(l_codice, false)+"'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	public void findByEbayItemId(String l_ebayItemId) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.ebayItemId='"+prepareInputMySqlString(l_ebayItemId, false)+"'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public void findByCodiceFornitoreSerie(String l_codiceFornitore, String serie) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// codiciAlternativi is matched as a comma-delimited list. The commas around the code match
		// whole entries only, so stored values need a comma at both ends.
		wc.addWc(" A.codiciAlternativi LIKE '%,"+prepareInputMySqlString(l_codiceFornitore, false)+",%'");
		// serie must not be null here. Pass "" to search without a series prefix.
		if(!serie.isEmpty()){
			wc.addWc(" A.codice LIKE '"+prepareInputMySqlString(serie, false)+"%'");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	public void findByAsinAmz(String l_asinAmz){
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Matches asinAmz by suffix.
		wc.addWc(" A.asinAmz like '%"+prepareInputMySqlString(l_asinAmz, false)+"'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}		
	}
	
	public void findByCodiceEanSerie(String l_codiceEan, String serie) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Matches codiceEan by suffix, so stored values with extra leading characters are still
		// found.
		wc.addWc(" A.codiceEan like '%"+prepareInputMySqlString(l_codiceEan, false)+"'");
		if(serie!=null && !serie.isEmpty()){
			wc.addWc(" A.codice LIKE '"+prepareInputMySqlString(serie, false)+"%'");
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public long getId_tabellaTaglia() {
		return id_tabellaTaglia;
	}
	
	public TabellaTaglia getTabellaTaglia(){
		tabellaTaglia=(TabellaTaglia)getSecondaryObject(tabellaTaglia, TabellaTaglia.class, getId_tabellaTaglia());
		return tabellaTaglia;
	}

	public void setId_tabellaTaglia(long newId_tabellaTaglia) {
		id_tabellaTaglia=newId_tabellaTaglia;
		setTabellaTaglia(null);
	}

	public void setTabellaTaglia(TabellaTaglia newTabellaTaglia) {
		tabellaTaglia=newTabellaTaglia;
	}
	
	

	public Vectumerator findRandomArticoli(long l_id_vetrina, int numRecord, boolean disponibili) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		s_Sql_Find = "SELECT A.*,B.id_articoloVariante as id_articoloVariante, "
				+ " B.flgNascondi AS flgNascondi_variante, "
				+ " C.flgNascondi AS flgNascondi_tipo, B.id_vetrina as v2 "
				+ "FROM TIPO AS C "
				+ " INNER JOIN (ARTICOLO AS A LEFT JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo) ON C.id_tipo = A.id_tipo";



		WcString wc = new WcString();
		wc.addWc("(A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
		wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
		// B is null for articles without a variant because of the LEFT JOIN, and the "is null"
		// branch keeps those rows.
		wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
		wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");

		if(disponibili){
			wc.addWc("A.quantita>0");
		}
		if(l_id_vetrina>0){

			wc.addWc("(A.id_vetrina="+l_id_vetrina+" or B.id_vetrina="+l_id_vetrina+")");
		}
		// When this parameter is above zero, the comparison on B.quantitaAV is NULL for articles
		// without a variant, so they drop out.
		long qta = getParm("QTA_MINIMA_VISIBILE").getNumeroLong();
		if(qta > 0) {
			wc.addWc("B.quantitaAV > " + qta);
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc);
			Vectumerator vec = findRows(stmt, 0, 0);
			if (vec.hasMoreElements()) {
				int totRecords = vec.getTotNumberOfRecords();
				// When there are no more rows than requested, all rows are returned in query order
				// and nothing is drawn at random.
				if(totRecords <=numRecord){
					Vectumerator vec2 = new Vectumerator();
					while (vec.hasMoreElements()) {
						Articolo row=(Articolo)vec.nextElement();
						// A row joined to a variant is replaced by its loaded ArticoloVariante, so
						// the result mixes Articolo and ArticoloVariante items.
						if(row.getId_articoloVariante() ==0){
							vec2.add(row);
						}else{
							ArticoloVariante av = new ArticoloVariante(getApFull());
							av.findByPrimaryKey(row.getId_articoloVariante());
							vec2.add(av);
						}
					}
					return vec2;
				}
				Vectumerator vec2 = new Vectumerator();
				Hashtable idxH = new Hashtable();
				// estrae numRecord righe distinte a caso
				for (int i = 0; i < numRecord; i++) {
					int idx;
					do {
						// Draws indexes until it finds one not yet used. This ends because
						// numRecord is below totRecords here, as the check above returns
						// otherwise.
						idx = (int) (Math.random() * totRecords);
					} while (idxH.containsKey(new Integer(idx)));

					idxH.put(new Integer(idx), "");
					Articolo row=(Articolo)vec.get(idx);
					if(row.getId_articoloVariante() ==0){
						vec2.add(row);
					}else{
						ArticoloVariante av = new ArticoloVariante(getApFull());
						av.findByPrimaryKey(row.getId_articoloVariante());
						vec2.add(av);
					}

				}

				return vec2;

			} else {
				return AB_EMPTY_VECTUMERATOR;
			}
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
		setArticoloVariante(null);
	}

	public ResParm aggiornaQuantita(long l_flgUdm, double l_qta) {
		setFlgUdm(l_flgUdm);
		setQuantita(l_qta);
		
		handleQuantitaDebugBeforeSave("aggiornaQuantita");
		
		// Calls the parent save directly, so the search fields rebuilt in this class's save are
		// left unchanged.
		return super.save();	
	}

	public ResParm azzeraQuantita() {
		return azzeraQuantita(getFlgModImportazione());
	}

	/**
	 * Works only when USA_MAGAZZINO is on. With a new-cost supplier, only that supplier's
	 * availability is zeroed and quantities are recalculated from the suppliers. Otherwise every
	 * supplier row is zeroed and quantita is set to 0.
	 */
	public ResParm azzeraQuantita(long l_flgModImportazione) {
		ResParm rp;
		if (getParm("USA_MAGAZZINO").isTrue()) {
			if (getId_articolo() > 0) {
				String s_sql_sqring;
				if (getId_fornitoreCostoNuovo()==0) {
					s_sql_sqring = "UPDATE ARTICOLO_FORNITORE SET dispSede=0, dispCash=0 where id_articolo="
							+ getId_articolo();
				} else {
					s_sql_sqring = "UPDATE ARTICOLO_FORNITORE SET dispSede=0, dispCash=0 where id_articolo="
							+ getId_articolo() + " and id_clifor="+getId_fornitoreCostoNuovo();
				}
				rp = update(s_sql_sqring);
				if (rp.getStatus()){
					if(getId_fornitoreCostoNuovo()>0){
						rp = aggiornaPrezziEDispoByFornitori(0.0, false);
					}else{
						setQuantita(0.0);
						
						handleQuantitaDebugBeforeSave("aggiornaQuantita");
						
						rp = super.save();						
					}

				}
			} else {
				rp = new ResParm(false, "Articolo non selezionato");
			}
		} else {
			rp = new ResParm(false, "Attenzione! Gestione magazzino tramite movimenti!");
		}
		return rp;
	}

	public long getFlgAggGiacenza() {
		return flgAggGiacenza;
	}

	public void setFlgAggGiacenza(long flgAggGiacenza) {
		this.flgAggGiacenza = flgAggGiacenza;
	}
	
	public String getCodiciAlternativi() {
		// Never returns null, and the value is trimmed.
		return codiciAlternativi == null?"":codiciAlternativi.trim();
	}
	
	public void setCodiciAlternativi(String codiciAlternativi) {
		this.codiciAlternativi = codiciAlternativi;
	}
	
	public String getDescrizione() {
		// When a variant is set, the variant's description is used. The language is always
		// Italian.
		if (getId_articoloVariante() == 0) {
			 return getDescrizione("it");
		}else{return getArticoloVariante().getDescrizione("it");}
	}
	
	
	/**
	 * A negative web purchase limit makes the article unavailable and 0 means no limit. With an
	 * effective quantity of 7 and a limit of 5 the result is 5.
	 */
	public double getAvail() {
		if (getQtaMaxAcquistoWww() < 0) return 0.0;
		if (getQtaMaxAcquistoWww() == 0) return getQuantitaEffettiva();
		return Math.min(getQuantitaEffettiva(), getQtaMaxAcquistoWww());
	}

	// GENERAZIONE LABEL
	public ByteArrayOutputStream creaLabelArticoloA4Pdf(ArticoloCR CR) {
		
		long pHMarg = getParm("LABEL_ART_A4_MARGINE").getNumeroLong();
		long l_indent=4;
		
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {

			document = new com.lowagie.text.Document(
					com.lowagie.text.PageSize.A4, 0, 0, 0, 0);
			writer = com.lowagie.text.pdf.PdfWriter
					.getInstance(document, ba);
			document.open();

			long labelNumber = 0;

			int nCol, nRow;
			String dim = getParm("LABEL_ART_A4_COL_ROW").getTesto();
			// LABEL_ART_A4_COL_ROW must read "cols,rows", for example "4,8". Without a comma,
			// substring throws and the catch returns the stream as written so far.
			nCol = Integer.parseInt(dim.substring(0, dim.indexOf(',')));
			nRow = Integer.parseInt(dim.substring(dim.indexOf(',') + 1));
			
			float[] widths = new float[] { 0.25f, 0.25f, 0.25f, 0.25f };
			pdfPcorpo = new com.lowagie.text.pdf.PdfPTable(widths);
			pdfPcorpo.setWidthPercentage(100);

			if(CR.getBlankLabels()>0) {
				com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell();
      			// Each label height is the A4 height minus the margin, divided by the rows. For
      			// example (842 − 42) / 8 = 100 points.
      			cell.setFixedHeight((com.lowagie.text.PageSize.A4.getHeight() - pHMarg) / nRow);
      			cell.setIndent(l_indent);
      			cell.setBorder(0);

				for (int i = 0; i < CR.getBlankLabels(); i++) {
					// Blank labels count toward labelNumber, so the row padding below includes
					// them.
					labelNumber++;
					pdfPcorpo.addCell(cell);
				}
			}

			if (CR.getId_articolo() != 0) {
				findByPrimaryKey(CR.getId_articolo());
				labelNumber = addLabelUnArticoloA4Pdf("", nRow, CR.getNumLabels(),	null, CR.getId_articoloVariante());
			} else {
				Vectumerator vec = findByCR(CR, 0, 0);
				while (vec.hasMoreElements()) {
					Articolo rowBean = (Articolo) vec.nextElement();
					rowBean.setWriter(getWriter());
					rowBean.setPdfPcorpo(getPdfPcorpo());
					labelNumber += rowBean.addLabelUnArticoloA4Pdf("", nRow, CR.getNumLabels(), null, CR.getId_articoloVariante());
				}
			}

			// When nothing was printed, a single message cell spanning all columns is added
			// instead.
			if (labelNumber == 0) {
				// Fai l'errore
				com.lowagie.text.Phrase ph = new com.lowagie.text.Phrase("Attenzione! Non ci sono etichette da stampare!");
				com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell(ph);
	      		cell.setFixedHeight((com.lowagie.text.PageSize.A4.getHeight() - pHMarg) / nRow);
	      		cell.setIndent(l_indent);
	      		cell.setBorder(0);
				cell.setColspan(nCol);
				pdfPcorpo.addCell(cell);
			} else {
				// completa l'ultima riga con celle vuote
				long numberBlankCell = (nCol - (labelNumber % nCol));
				com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell();
	      		cell.setFixedHeight((com.lowagie.text.PageSize.A4.getHeight() - pHMarg) / nRow);
	      		cell.setIndent(l_indent);
	      		cell.setBorder(0);
				if (numberBlankCell != nCol) {
					for (int i = 0; i < numberBlankCell; i++) {
						pdfPcorpo.addCell(cell);
					}
				}
			}

			document.add(pdfPcorpo);
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba;
	}	

	
	public ResParm save() {
		
		// Runs before the first save so that save persists the updated hash.
		updateHashCodeCurrent();

		// The first save sets the id, which the empty-codice fallback and the supplier check below
		// depend on. If it fails, no derived field is recomputed.
		ResParm rp=super.save();
		if(rp.getStatus()){
			setDescrizioneSearch(getBuildedDescSearch());
			this.updateErroriSeo();
			
			String temp = getTipo().getIndici() + getTipo2().getIndici();
			// The type index string is cut to its first 254 characters.
			if (temp.length() > 254) {
				setIdTipoSearch(temp.substring(0, 254));
			} else {
				setIdTipoSearch(temp);
			}				
	
			setTipoOrdineSearch(getTipo().getOrdine());
			setTipoDescrizioneSearch(getTipo().getDescrizione());
	
			if (getCodice().isEmpty()) {
				// An empty codice is built from the id with zeroLeft and width 10.
				setCodice(zeroLeft(getId_articolo(), 10));
			}
			
            // The Italian description text is overwritten with nome on every successful save.
            setDescTxtLang("descrizione", "it", getNome());
			
			if (!getSimboliLavaggio().hasAlmenoUnSimbolo()) {
				SimboliLavaggio sl = getSimboliLavaggioDefault();
				if (sl != null) {
					setLavaggio(sl.getLavaggio().getCodiceSimbolo());
					setCandeggio(sl.getCandeggio().getCodiceSimbolo());
					setStiratura(sl.getStiratura().getCodiceSimbolo());
					setPulituraSecco(sl.getPulituraSecco().getCodiceSimbolo());
					setAsciugatura(sl.getAsciugatura().getCodiceSimbolo());
				}
			}
			
			// With no new-cost supplier, the supplier offer expiry date is cleared.
			if(this.getId_fornitoreCostoNuovo()==0) setDataScadenzaOffertaFornitore(null);
			
			// flgControlloCostiAggFor
			if(getTipo().getFlgControlloCostiAggFor()==0) {
				this.setFlgControlloCostoAggArt(1);
			} else {
				ArticoloFornitore af = new  ArticoloFornitore(getApFull());
				this.setFlgControlloCostoAggArt(af.checkControlloAggiuntivoByArticolo(getId_articolo())?1:0);
			}
			
			// A second save writes the derived search and control fields. Its status is what the
			// caller gets.
			return super.save();
		}
		return rp;
	}
	
	/**
	 * Also sets readyForWeb as a comma-wrapped list such as ",it,en,". With no ready language it
	 * is just ",".
	 */
	private String getBuildedDescSearch() {
		StringBuilder sb = new StringBuilder();

		if (!getKeywords().isEmpty()) {
			sb.append(getKeywords());
		}

		StringBuilder l_readyForweb = new StringBuilder();
		String l_currentLang;
		String lingue = getParm("LANG_AVAILABLE").getTesto();
		// Falls back to Italian when no languages are configured.
		if (lingue.isEmpty()) lingue = "it";
		StringTokenizer st = new StringTokenizer(lingue, ",");
		while (st.hasMoreTokens()) {
			l_currentLang = st.nextToken().trim();
			if (isReadyForWeb(l_currentLang)) {
				l_readyForweb.append(",");
				l_readyForweb.append(l_currentLang);
			}

			sb.append(getTipo().getDescrizioneCompletaSpaces(l_currentLang));
			sb.append(" ");
			sb.append(getNome(l_currentLang));
			sb.append(" ");
			sb.append(getDescrizioneBreve(l_currentLang));
			sb.append(" ");
		}
		l_readyForweb.append(",");
		setReadyForWeb(l_readyForweb.toString());

		sb.append(" ");
		sb.append(getMarca().getDescrizione());
		sb.append(" ");
		sb.append(getNome());
		sb.append(" ");
		if (!getCodiceEan().isEmpty()) {
			sb.append(getCodiceEan());
			sb.append(" ");
		}
		if (!getCodiceProduttore().isEmpty()) {
			sb.append(getCodiceProduttore());
			sb.append(" ");
		}

		Vectumerator<CaratteristicaArticolo> vecCa = getCaratteristicheArticolo();
		CaratteristicaArticolo rowCa;
		while (vecCa.hasMoreElements()) {
			rowCa = vecCa.nextElement();
			sb.append(rowCa.getVal());
			sb.append(" ");
		}

		// The text is lowercased, slashes and backslashes become spaces, and parentheses are
		// removed before duplicates are removed.
		String descSearch = eliminaDoppioniInStringa(sb.toString()
				.toLowerCase().replace('/', ' ').replace('\\', ' ').replace("(", "")
				.replace(")", ""), 2, true);
		// Anything over 1000 characters is cut to its first 990.
		if (descSearch.length() > 1000) {
			return descSearch.substring(0, 990);
		} else {
			return descSearch;
		}
	}

	public void updateErroriSeo(){
		StringBuilder sb = new StringBuilder();
		String br = "<br>";
		// SEO_VERSION 0 checks the CC title and meta description, 1 checks the TF ones; any other
		// value leaves the error text empty. Only the Italian texts are checked.
		if(getParm("SEO_VERSION").getNumeroLong()==0){
			if(getCCSeoTitle("it").length() > 60){
				sb.append("Titolo pagina troppo lungo(>60): " + getCCSeoTitle("it").length());
				sb.append(br);
			}
			if(getCCTagH1("it").length() > 70){
				sb.append("Tag H1 troppo lungo(>70): " + getCCTagH1("it").length());
				sb.append(br);
			}
			if(getCCTagH2Web("it").length() > 70){
				sb.append( "Tag H2 troppo lungo(>70): " + getCCTagH2Web("it").length());
				sb.append(br);
			}
			String link = getCCLinkDettaglio(new ArticoloCR());
			if(link.length() > 80){
				sb.append( "Link Url troppo lungo (>80): " + link.length());
				sb.append( br);
			}
			if(getCCMetaDescriptionWeb("it").length() > 150){
				sb.append( "Meta Description troppo lunga(>150): "
						+ getCCMetaDescriptionWeb("it").length());
				sb.append( br);
			}
		}
		else if(getParm("SEO_VERSION").getNumeroLong()==1){
			if(getTFSeoTitle("it").length() > 60){
				sb.append( "Titolo pagina troppo lungo(>60): " + getTFSeoTitle("it").length());
				sb.append( br);
			}
			if(getCCTagH1("it").length() > 70){
				sb.append("Tag H1 troppo lungo(>70): " + getCCTagH1("it").length());
				sb.append(br);
			}
			if(getCCTagH2Web("it").length() > 70){
				sb.append( "Tag H2 troppo lungo(>70): " + getCCTagH2Web("it").length());
				sb.append(br);
			}
			String link = getCCLinkDettaglio(new ArticoloCR());
			if(link.length() > 80){
				sb.append( "Link Url troppo lungo (>80): " + link.length());
				sb.append(br);
			}
			if(getTFMetaDescriptionWeb("it").length() > 150){
				sb.append("Meta Description troppo lunga(>150): "
						+ getTFMetaDescriptionWeb("it").length());
				sb.append(br);
			}
		}
		// The error text is replaced on every call, with messages separated by <br>.
		setErroriSeo(sb.toString());
	}

	/**
	 * Aggiorna il codice del bean.
	 * @param l_codice Codice.
	 * @return L'esito del salvataggio.
	 */
	public ResParm aggiornaCodice(String l_codice){
		// Saves the whole bean, not just the code.
		this.setCodice(l_codice);
		return super.save();
	}

	/**
	 * Restituisce il seriale.
	 * @return Il seriale.
	 */
	public String getSeriale(){
		return seriale == null ? "" : seriale.trim();
	}

	public void setSeriale(String seriale){
		this.seriale = seriale;
	}

	public long getFlgUsaVarianti(){
		return this.flgUsaVarianti;
	}

	public void setFlgUsaVarianti(long flgUsaVarianti){
		this.flgUsaVarianti = flgUsaVarianti;
	}

	/**
	 * Cerca le variaianti per fabric.
	 * @return L'esito della ricerca.
	 */
	public Vectumerator<ArticoloArticoloTessuto> findArticoliTessuto(){// TODO
																		// trovare
																		// qualcosa
																		// di
																		// meglio
																		// rispetto
																		// a
																		// dipendere
																		// da
																		// una
																		// classe
																		// di
																		// tex
		ArticoloArticoloTessuto atf = new ArticoloArticoloTessuto(getApFull());
		return atf.findByArticolo(getId_articolo());
	}

	/**
	 * Restituisce la variante.
	 * @return La variante.
	 */
	public ArticoloVariante getArticoloVariante(){
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante,
				ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}

	public void setArticoloVariante(ArticoloVariante newArticoloVariante){
		articoloVariante = newArticoloVariante;
	}

	/**
	 * Cerca l'articolo.
	 * @param CR CR per cui cercare.
	 * @param pageNumber Numero pagine.
	 * @param pageRows Numero righe.
	 * @return L'esito della ricerca.
	 */
	public Vectumerator findByCRAvx(ArticoloCR CR,int pageNumber,int pageRows){
		if(CR.getFlgTipoRicerca()==1){
			return findByCRSerMovimento(CR,
					pageNumber,pageRows);
		}
		// The first query lists articles with variants, one row per variant (and per size, when
		// sizes exist); the second lists articles without variants, with id_articoloVariante
		// forced to 0 so both halves of the union have the same columns.
		String s_Sql_Find1 = "select C.id_articoloTaglia, B.id_articoloVariante as id_articoloVariante, A.* from "
				+ "ARTICOLO" + " AS A "
				+ " JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo" + " LEFT JOIN "
				+ "ARTICOLO_TAGLIA" + " AS C ON " + "A.id_articolo=C.id_articolo AND B.id_articoloVariante=C.id_articoloVariante";
		String s_Sql_Find2 = "select C.id_articoloTaglia, 0 as id_articoloVariante, A.* from "
				+ "ARTICOLO"
				+ " AS A"
				+ " LEFT JOIN "
				+ "ARTICOLO_TAGLIA"
				+ " AS C ON "
				+ "A.id_articolo=C.id_articolo and (C.id_articoloVariante is null or C.id_articoloVariante=0) " ;
		String s_Sql_Order = " order by " + "A.nome, A.descrizione_it";
		PreparedStatement stmt;
		WcString wc = new WcString();
		StringBuffer wcArt = new StringBuffer("(");
		StringBuffer wcArtVar = new StringBuffer("(");
		if(!CR.getSearchTxt().trim().isEmpty()){
			String temp;
			String token;
			String star = "";
			temp = CR.getSearchTxt().trim();
			temp = prepareInputMySqlString(temp, true);
			temp = temp.replace("*", "%");
			StringTokenizer st = new StringTokenizer(temp.trim(), " ");
			// Tokens are ANDed. The first token must match the start of a field; every later token
			// gets a leading "%" so it can match anywhere. With the input "abc def", the searches
			// are 'abc%' and '%def%'.
			while(st.hasMoreTokens()){
				token = st.nextToken();
				token = star + token;
				// codiciAlternativi only matches whole entries in a comma-delimited list, so the
				// stored list needs a comma before and after each code.
				wcArt.append("(" + "A.codice like '" + token 
						+ "%'" + " or " + "A.nome like '" + token + "%'"
						+ " or " + "A.codiciAlternativi like '%," + token + ",%')");
				wcArtVar.append("(" + "A.codice like '" + token 
						+ "%'" + " or " + "A.nome like '" + token + "%'"
						+ " or " + "B.codiceVariante like '" + token + "%'"
						+ " or " + "B.codiciAlternativiV like '%," + token + ",%'"
						+ " or " + "B.nomeV like '" + token + "%')");
				if(st.hasMoreTokens()){
					wcArt.append(" and ");
					wcArtVar.append(" and ");
					star = "%";
				}
			}
			wcArt.append(")");
			wcArtVar.append(")");
		}
		// wcArt starts as "(", so its length exceeds 2 only when at least one search token was
		// appended.
		if(wcArt.length() > 2){
			wc.addWc("(" + wcArt.toString() + " and " +
					"(" + "A.flgUsaVarianti=0 or A.flgUsaVarianti is null)" + " and "
					+ "A.flgNascondi" + ">-1" + " and "
					+ "A.dataFineVld" + " is null" + ") OR (" + wcArtVar.toString() + " and " + "B.id_articoloVariante Is Not Null AND "
					+ "A.flgUsaVarianti" + "=1" + " and "
					+ "A.flgNascondi" + ">-1" + " and " + "A.dataFineVld" + " is null)");

		}else {
			wc.addWc("A.flgUsaVarianti=0 OR (B.id_articoloVariante Is Not Null AND "
					+ "A.flgUsaVarianti" + "=1" + " and "
					+ "A.flgNascondi" + ">-1" + " and " + "A.dataFineVld" + " is null)");
		}

		String wcSql1 = wc.toString();
		// The second query takes the same filter plus A.flgUsaVarianti=0, so articles with
		// variants never show up in both halves.
		wc.addWc("A.flgUsaVarianti=0");
		String wcSql2 = wc.toString();
		try{

			stmt = getConn().prepareStatement(
					s_Sql_Find1 + wcSql1 + s_Sql_Order + " union "
							+ s_Sql_Find2 + wcSql2 + s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	protected void fillFields(ResultSet rst){
		super.fillFields(rst);
		// Setta i campi database per verificare quando ha senso salvare
		setQuantitaDB(quantita);
		setCostoNettoDb(getCostoNetto());
		setFlgGoogleDB(getFlgGoogle());
		try{
			if(isColumnInResultSet(rst, "id_articoloVariante")){
				setId_articoloVariante(rst.getLong("id_articoloVariante"));
			}
			if(isColumnInResultSet(rst, "id_articoloTaglia")){
				setId_articoloTaglia(rst.getLong("id_articoloTaglia"));
			}
			if(isColumnInResultSet(rst, "seriale")){
				setSeriale(rst.getString("seriale"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public long getFlgStampaEtichette(){
		return this.flgStampaEtichette;
	}

	public void setFlgStampaEtichette(long flgStampaEtichette){
		this.flgStampaEtichette = flgStampaEtichette;
	}

	public String getStampaEtichette(){

		// -1 means the setting is inherited from the article type; values outside -1..1 show "??".
		if(flgStampaEtichette==0)
			return "No";
		else if(flgStampaEtichette==1)
			return "Si";
		else if(flgStampaEtichette==-1)
			return getTipo().getStampaEtichette();
		else return "??";
	}
	public long getFlgStampaEtichetteT(){
		// Resolves the inherited value, so callers see the type's flag instead of -1.
		if(getFlgStampaEtichette()==-1)
			return getTipo().getFlgStampaEtichette();
		else return getFlgStampaEtichette();
	}
	public ResParm copyAccessoriDaArticolo(long l_id_articolo){
		Accessorio row;
		Vectumerator vec;
		Articolo bean = new Articolo(getApFull());
		ResParm rp = new ResParm();
		bean.findByPrimaryKey(l_id_articolo);
		if(bean.getDBState() == 1){
			vec = bean.getAccessori();
			while(vec.hasMoreElements()){
				row = (Accessorio) vec.nextElement();
				// lo salva come nuovo record
				row.setDBState(0);
				row.setId_accessorio(0);
				// An accessory link can point either way. Whichever side was the source article is
				// repointed to this one, so the other side stays as it was.
				if(row.getId_articolo() == bean.getId_articolo()){
					row.setId_articolo(this.getId_articolo());

				}else{
					row.setId_articoloAssociato(this.getId_articolo());
				}
				rp = this.addAccessorio(row);
				// This stops at the first failure. Accessories copied before it stay added.
				if(!rp.getStatus()){
					return rp;
				}
			}
			rp.setStatus(true);
			rp.setMsg("Copia Accessori da " + bean.getDescrizioneCompleta() + " avvenuta con successo.");

		}else{
			rp.setStatus(false);
			rp.setMsg("Errore! Articolo sorgente inesistente. ");
		}
		return rp;
	}
	// PDF ETICHETTE IN A4
	public ByteArrayOutputStream creaLabelArticoloAccA4Pdf(ArticoloCR CR){
		long pHMarg = getParm("LABEL_ART_A4_MARGINE").getNumeroLong();
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try{
			Articolo rowBean;
			document = new Document(PageSize.A4, 0, 0, 0, 0);
			// Define the PdfWriter
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			long labelNumber = 0;					
			String dim = getParm("LABEL_ART_A4_COL_ROW").getTesto();
			// LABEL_ART_A4_COL_ROW holds "columns,rows", for example "4,8". It needs a comma or
			// the parse throws, and any exception returns an empty stream.
			int nCol = Integer.parseInt(dim.substring(0,dim.indexOf(',')));
			int nRow = Integer.parseInt(dim.substring(dim.indexOf(',')+1));
			float[] widths = { (float) 0.25, (float) 0.25, (float) 0.25, (float) 0.25 };
			pdfPcorpo = new PdfPTable(widths);
			pdfPcorpo.setWidthPercentage(100);
			PdfPCell cell;
			// Blank cells come first and count as labels, so printing can start after labels
			// already used on the sheet.
			if(CR.getBlankLabels() > 0){
				cell = new PdfPCell();
				// Each label is the A4 height (842 points) less the margin, split into rows. A
				// margin of 10 with 8 rows gives 104 points.
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / (float) nRow);
				cell.setBorder(0);
				for(int i = 0;i < CR.getBlankLabels();i++){
					labelNumber++;
					pdfPcorpo.addCell(cell);
				}
			}
			if(CR.getId_articolo() != 0){
				this.findByPrimaryKey(CR.getId_articolo());
				labelNumber = labelNumber + addLabelUnArticoloAccA4Pdf(nRow, CR.getNumLabels(), labelNumber, null);
			}else{
				Vectumerator vec = this.findByCR(CR, 0, 0);

				while(vec.hasMoreElements()){
					rowBean = (Articolo) vec.nextElement();
					rowBean.setWriter(getWriter());
					rowBean.setPdfPcorpo(getPdfPcorpo());
					labelNumber = labelNumber + rowBean.addLabelUnArticoloAccA4Pdf(nRow, CR.getNumLabels(), labelNumber, null);
				}
			}
			if(labelNumber==0){
					Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
					cell = new PdfPCell(ph);
					cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
					cell.setBorder(0);
					cell.setColspan(nCol);
					pdfPcorpo.addCell(cell);			
			}else{
				// Pads the last row to a full row of nCol cells, because PdfPTable does not render
				// an incomplete final row. With nCol 4 and 10 labels, 4 - 10 % 4 = 2 blank cells
				// are added; when the count is a multiple of nCol the result equals nCol and
				// nothing is added.
				long numberBlankCell = nCol - labelNumber % nCol;
				cell = new PdfPCell();
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
				cell.setBorder(0);

				if(numberBlankCell != nCol) 
					for(int i = 0;i < numberBlankCell;i++)
						pdfPcorpo.addCell(cell);
			}
			document.add(pdfPcorpo);
			document.close();
			document = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ba;
	}

	/**
	 * Adds this article's accessory labels to the shared table and returns how many it added, so
	 * the caller keeps a running label count. It returns 0 when accessory printing is off or there
	 * is nothing to list.
	 */
	public int addLabelUnArticoloAccA4Pdf(int nRow,long numberOflabel,long labelNumber,String l_descrizione){
		PdfPCell cell;
		float pHMarg = 0;
		long paddingTop = 0;
		if(getFlgStampaAccessoriT()==1){
			int numbOflabelArt = 0;
			try{
				Vectumerator vec = getAccessori();
				if(vec.hasMoreElements()||!getAltreCompatibilita().isEmpty())
					{
					Accessorio row;

					if(l_descrizione == null || l_descrizione.isEmpty()){
						l_descrizione = getDescrizioneCompleta();
					}
					cell = new PdfPCell();
					cell.setBorder(0);
					cell.setPaddingLeft(8);
					cell.setPaddingRight(8);
					cell.setPaddingBottom(5);
					cell.addElement(new Chunk(l_descrizione + ": ", PdfFontFactory.PDF_fPiccolissimo5B));

					// The free-text compatibilities come first, then the accessory names joined by
					// " - ". The trim drops the leading space when that text is empty.
					String l_descrizioneAccessorio = getAltreCompatibilita()+" ";
					while(vec.hasMoreElements()){
						row = (Accessorio) vec.nextElement();
						l_descrizioneAccessorio += row.getArticoloAssociato(getId_articolo()).getNome();
						if(vec.hasMoreElements()){
							l_descrizioneAccessorio += " - ";
						}

					}

					cell.addElement(new Chunk(l_descrizioneAccessorio.trim(), PdfFontFactory.PDF_fPiccolissimo5));
					cell.setVerticalAlignment(4);
					cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / (float) nRow);
					for(int i = 0;i < numberOflabel;i++){
						// The top padding grows by 2 points per row, counting 4 labels per row.
						// labelNumber 13 with nRow 8 is row 3, giving a padding of 6.
						paddingTop = 2 * ((labelNumber / 4) % nRow);
						cell.setPaddingTop(paddingTop);
						numbOflabelArt++;
						labelNumber++;
						pdfPcorpo.addCell(cell);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			return numbOflabelArt;
		}else return 0;
	}
	public boolean hasAccessori(){
		// Free-text compatibilities count as accessories even when no accessory rows exist.
		if(!getAltreCompatibilita().isEmpty())
			return true;
		return getAccessori().hasMoreElements();
	}
	public boolean hasComponentiArticoli(){
		return getArticoliComponenti().hasMoreElements();
	}
	public boolean isPrezzoChangedToday(){
		// Only records loaded from the database qualify; a missing date counts as not changed.
		if(this.getDBState()==1){
			if(this.getDataCambiamentoPrezzo()==null)
				return false;
			else if(getDateDiff(this.getDataCambiamentoPrezzo(),getToday())==0){
				return true;
			}else return false;
		}else return false;
	}
	public boolean isCostoChangedToday(){
		if(this.getDBState()==1){
			if(this.getDataUltimoCosto()==null)
				return false;
			else if(getDateDiff(this.getDataUltimoCosto(),getToday())==0){
				return true;
			}else return false;
		}else return false;
	}
	@Override
	public Date getDataCambiamentoPrezzo(){
		// The date comes from the base price list, not from the dataCambiamentoPrezzo field set by
		// the price update methods.
		return getListinoArticoloBase().getDataCambiamentoPrezzoLA();
	}
	public void setDataCambiamentoPrezzo(Date dataCambiamentoPrezzo){
		this.dataCambiamentoPrezzo = dataCambiamentoPrezzo;
	}
	public void aggiornaPrezzoPubblicoERivalutazione(double nuovoPrezzoPubblico,double nuovoPrezzoRiv){
		setDataCambiamentoPrezzo(getToday());
		ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
		// The price entered includes VAT; the base price list stores it net. 122 at 22% gives 100.
		listinoArticoloBase.setPrezzoLA(DBAdapter.scorporaIva(nuovoPrezzoPubblico, getIva().getAliquota()));
		listinoArticoloBase.save();
		// A revaluation record is added only when the revalued cost actually changes.
		if(getCostoAcquistoORivalutato() != nuovoPrezzoRiv){
			Rivalutazione riv = new Rivalutazione(getApFull());
			riv.setId_articolo(getId_articolo());
			riv.setDataRivalutazione(getToday());
			riv.setImponibileRivalutazione(nuovoPrezzoRiv);
			this.addRivalutazione(riv);
			setCostoRivalutazione(nuovoPrezzoRiv);
		}
		super.save();
	}
	public void aggiornaPrezzoPubblico(double nuovoPrezzoPubblico,double	 nuovoCostoNetto){
		// The previous cost and taxable price must be captured before the new cost and list price
		// overwrite them.
		setCostoPrecedente(getCostoNetto());
		setImponibilePrecedente(getPrezzoBase());
		setCostoNetto(nuovoCostoNetto);
		setDataUltimoCosto(getToday());
		setDataCambiamentoPrezzo(getToday());
		ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
		listinoArticoloBase.setPrezzoLA(DBAdapter.scorporaIva(nuovoPrezzoPubblico, getIva().getAliquota()));
		listinoArticoloBase.save();
		super.save();
	}
	public void aggiornaPrezzoPubblicoImponibile(double nuovoPrezzoPubblicoImponibile){
		setImponibilePrecedente(getPrezzoBase());
		setDataCambiamentoPrezzo(getToday());
		ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
		// This price is already net of VAT and is stored as it is.
		listinoArticoloBase.setPrezzoLA(nuovoPrezzoPubblicoImponibile);
		listinoArticoloBase.save();
		super.save();
	}

	public long getFlgUsaVariantiArt(){
		return this.flgUsaVariantiArt;
	}

	public void setFlgUsaVariantiArt(long flgUsaVariantiArt){
		this.flgUsaVariantiArt = flgUsaVariantiArt;
	}
	
	
	public double getCostoAcquistoUltimoConIva(){
		if(getId_articolo()!=0){
			ArticoloFornitore af = new ArticoloFornitore(getApFull());
			Vectumerator vec=af.findById_articoloFornitore(getId_articolo(),0,1,1);
			if(vec.hasMoreElements()){
				af=(ArticoloFornitore)vec.nextElement();
				return af.getCostoTotaleIvato();
			}else
				return 0;
		}else  
			return 0;
		
	}
	public String getAltreCompatibilita(){
		// un paragrafo vuoto vale come testo vuoto
		if(altreCompatibilita!=null && altreCompatibilita.equals("<p><br></p>")){
			altreCompatibilita="";
		}
		return altreCompatibilita==null?"":altreCompatibilita.trim();
	}
	public void setAltreCompatibilita(String altreCompatibilita){
		this.altreCompatibilita=altreCompatibilita;
	}
	
	public double getCostoAcquistoUltimo(){
		// Returns 0 for an article not yet saved (id 0) or one with no supplier rows.
		if(getId_articolo()!=0){
			ArticoloFornitore af = new ArticoloFornitore(getApFull());
			Vectumerator vec=af.findById_articoloFornitore(getId_articolo(),0,1,1);
			if(vec.hasMoreElements()){
				af=(ArticoloFornitore)vec.nextElement();
				return af.getCostoTotale();
			}else
				return 0;
		}else  
			return 0;
		
	}
	public double getCostoAcquistoUltimo(Clifor l_clifor){
		// Returns 0 if either id is 0 or no record links that supplier to this article.
		if(getId_articolo()!=0&&l_clifor.getId_clifor()!=0){
			ArticoloFornitore af = new ArticoloFornitore(getApFull());
			af.findByFornitoreArticolo(l_clifor.getId_clifor(), getId_articolo(),
					1);
			if(af.getDBState()==1)
				return af.getCostoTotale();
			else
				return 0;
		}else  
			return 0;
		
	}
	public double getRicaricoPAUltimo(){
		return getRicaricoCalc(getCostoAcquistoUltimo());
	}
	public double getRicaricoEffettivoDaCostoConfezione(){
		return getRicaricoCalc(getTotCostoConfezione());
	}
	/**
	 * Markup as a percentage over cost: (price / cost - 1) * 100. Price 150 and cost 100 give 50.
	 * A zero cost returns 0 instead of dividing.
	 */
	private double getRicaricoCalc(double l_costo){
		if(l_costo!=0){
			DoubleOperator temp=new DoubleOperator(getPrezzoPubblico());
			temp.setScale(4,1);
			temp.divide(l_costo);
			temp.subtract(1);
			temp.multiply(100);
			temp.setScale(4,1);
			return temp.getResult();
		}else
		return 0;
	}
	public double getRicaricoBaseNew(){
		return ricaricoBaseNew;
	}
	public void setRicaricoBaseNew(double ricaricoBaseNew){
		this.ricaricoBaseNew=ricaricoBaseNew;
	}
	public ResParm aggiornaRicaricoSeZero(){
		ResParm rp = new ResParm(true);
		// Only an empty markup is filled in. Otherwise nothing is saved and a successful result is
		// returned.
		if(this.getRicaricoBase()==0)
		{
			setRicaricoBase(getRicaricoPAUltimo());
			rp=super.save();
		}
		return rp;
	}
	
	public long getFlgSerialiMassivi(){
		return flgSerialiMassivi;
	}
	public void setFlgSerialiMassivi(long flgSerialiMassivi){
		this.flgSerialiMassivi=flgSerialiMassivi;
	}
	public String getCaratteristiche(){
		return caratteristiche == null ? "" : caratteristiche.trim();
	}
	public void setCaratteristiche(String compatibilita){
		caratteristiche=compatibilita;
	}

    
    /**
     * resetta compatibilita con lista accessori
     */
    public ResParm aggiornaCompatibilita() {
            
            // Joins the names of the associated articles with commas, with no comma after the last
            // one.
            Vectumerator vec=getAccessori();
            StringBuffer l_compatibilita=new StringBuffer();
            
            while(vec.hasMoreElements()) {
                    
                    Accessorio row = (Accessorio)vec.nextElement();
                    l_compatibilita.append(row.getArticoloAssociato(getId_articolo()).getNome());
                    if(vec.hasMoreElements()) l_compatibilita.append(",");
            }
            if(l_compatibilita.length()==0) {
                setCompatibilita("");
            } else if(l_compatibilita.length()>254) {
                setCompatibilita(l_compatibilita.toString().substring(0,254));
            }else
            setCompatibilita(l_compatibilita.toString());
            
            return super.save();
        }
    
    /**
     * Descrizione da usare per l'elenco accessori compatibili.
     * 
     * @return descrizione compatibile
     */
    public String getDescrizioneCompatibilita() { 
        // When compatibilita is empty, only altreCompatibilita is returned. Otherwise both are
        // joined with a comma.
        return getCompatibilita().isEmpty() ? getAltreCompatibilita() :getCompatibilita() + "," + getAltreCompatibilita() ;
    }
    
    /**
     * Crea il file csv con l'export degli articoli trovati.
     *
     * @param CR
     */
    public void creaFileCvs(ArticoloCR CR) {

        try {
            Vectumerator list = findByCR(CR, 0, 0);

            // The file name carries the user id, so each user gets their own export file, and any
            // earlier file is deleted first.
            CR.setFileName(getPathTmp() + "exportArticoli_" + CR.getId_users() + ".csv");
            String theCvsFile = getDocBase() + CR.getFileName();
            String SEP = ";";
            new File(theCvsFile).delete();
            FileWr outCvsFile = new FileWr(theCvsFile, false);
            String s1 = "Criteri di ricerca: " + CR.getDescrizioneCR() + "\nCodice" + SEP
                    + "Descrizione" + SEP + "Tipo" + SEP + "Costo acq. imp" + SEP + "Costo acq. ivato" + SEP + "Prezzo Vendita con iva" + SEP + "Ric." + SEP + "Scorta Minima" + SEP + "Quantita'";
            
            // Report type 1 or more adds a variant quantity column, and type 2 also adds a serial
            // quantity column. These are columns 10 and 11.
            if (CR.getFlgTipoReport() >= 1) {
                s1 += SEP+"Q.ta' variante"; 
            }
            if (CR.getFlgTipoReport() == 2) {
                s1 += SEP+"Q.ta' seriale"; 
            }
            
            outCvsFile.writeLine(s1);

            while (list.hasMoreElements()) {

                Articolo row = (Articolo) list.nextElement();
                s1 = " \"" + row.getCodice() + "\""
                        + SEP + row.getDescrizioneCompleta()
                        + SEP + row.getTipo().getDescrizioneCompleta()
                        + SEP + getNf().format(row.getCostoAcquistoORivalutato())
                        + SEP + getNf().format(row.getCostoAcquistoORivalutatoConIva())
                        + SEP + getNf().format(row.getPrezzoPubblicoIva())
                        + SEP + getNf().format(row.getRicaricoBase())
                        + SEP + (row.isArticoloDaRiordinare()? getNf().format(row.getQtaRiordino()):"")
                        + SEP + getNf().format(row.getQuantitaData(CR.getDataMovimento()));
                
                // Replaces HTML markup found in the text with characters that a CSV file can show.
                s1 = s1.replace("&euro;", "\u20ac");
                s1 = s1.replace("&raquo;","-->");
                outCvsFile.writeLine(s1);
                
                //variante e s/n
                if (CR.getFlgTipoReport() >= 1) {
                    if (row.getFlgUsaVarianti() == 1) {
                        
                        Vectumerator listaAv = row.findArticoliVarianti(-1, -1);
                        while (listaAv.hasMoreElements()) {
                            
                            ArticoloVariante rowAv = (ArticoloVariante)listaAv.nextElement();
                            // The variant line is written only when its quantity at the date is
                            // not 0. Its serials below are listed either way.
                            if(rowAv.getQuantitaAv( CR.getDataMovimento())!=0) {
                            	// Six empty fields put "variante" in column 7 and the name in
                            	// column 8. The extra separator skips column 9, so the quantity
                            	// lands in column 10 under "Q.ta' variante".
                            	s1 = ";;;;;;variante"
                                    + ";" + rowAv.getNomeV()
                                    + SEP + SEP + getNf().format(rowAv.getQuantitaAv(CR.getDataMovimento()));
                            outCvsFile.writeLine(s1);
                            }
                            //seriali della variante
                            if(CR.getFlgTipoReport()==2) {
                                Vectumerator listaD = rowAv.getDisponibilitaMovimentoM();
                                while (listaD.hasMoreElements()) {
                                    
                                    Movimento rowD = (Movimento) listaD.nextElement();
                                    // Serials of a variant are written only when their quantity is
                                    // not 0. Fields 9 and 10 are left empty so the quantity lands
                                    // in column 11 under "Q.ta' seriale".
                                    if(rowD.getQuantita() !=0) {
                                        s1 = ";;;;;;S/N"
                                        + ";n. " + rowD.getSeriale() + SEP + SEP + SEP
                                        + getNf().format(rowD.getQuantita());
                                outCvsFile.writeLine(s1);
                                    }
                       	
                                }
                            }
                        }
                    } else if(CR.getFlgTipoReport() == 2 && row.isUsaSeriale()){
                     
                      Vectumerator listaD = row.getDisponibilitaMovimentoM();
                      while (listaD.hasMoreElements()) {
                          Movimento rowD = (Movimento)listaD.nextElement();
                          s1 = ";;;;;;S/N"
                        + ";n. " + rowD.getSeriale() + SEP + SEP + SEP
                        + getNf().format(rowD.getQuantita());
                    outCvsFile.writeLine(s1); 
                      }
                    }
                }
            }
            outCvsFile.closeFile();

        } catch (Exception e) {
            // Errors go only to handleDebug, so the caller gets no signal and the file may be
            // incomplete.
            handleDebug(e);
        }
    }

    /**
     * Ritorna il valore di {@link #qtaRiordino }.
     *
     * @return double
     */
    public double getQtaRiordino() {
        return qtaRiordino;
    }

    /**
     * Setta il valore di {@link #qtaRiordino}.
     *
     * @param qtaRiordino
     */
    public void setQtaRiordino(double qtaRiordino) {
        this.qtaRiordino = qtaRiordino;
    }
    
    /**
     * Restituisce true se va riordinato
     * 
     * @return boolean
     */
    public boolean isArticoloDaRiordinare() {
    
    	// Strictly less than. With qtaRiordino 5, an available quantity of 4 means reorder and 5
    	// does not.
    	if(getQuantitaEffettiva()<getQtaRiordino()) return true; 
    	else return false;
    }

    /**
     * Ritorna il valore di {@link #flgStampaAccessori }.
     *
     * @return long
     */
    public long getFlgStampaAccessori() {
        return flgStampaAccessori;
    }

    /**
     * Setta il valore di {@link #flgStampaAccessori}.
     *
     * @param flgStampaAccessori
     */
    public void setFlgStampaAccessori(long flgStampaAccessori) {
        this.flgStampaAccessori = flgStampaAccessori;
    }

    /**
     * Restituisce il flgStampaAccessori reale anche in base al tipo.
     *
     * @return long
     */
    public long getFlgStampaAccessoriT() {
        // -1 means the value is taken from the article's tipo.
        if (getFlgStampaAccessori() == -1) {
            return getTipo().getFlgStampaAccessori();
        }
        return getFlgStampaAccessori();
    }
    
    /**
     * Restituisce il  prezzo Vendita.
     * @param l_clifor
     * @return double
     */
    @Override
    public double getPrezzoPubblicoIva(Clifor l_clifor) {
        return getPrezzoArticoloIva(l_clifor).getPrezzoFinale();
    }

    /**
     * Ritorna il valore di {@link #costoRivalutazione }.
     *
     * @return double
     */
    public double getCostoRivalutazione() {
        return costoRivalutazione;
    }

    /**
     * Setta il valore di {@link #costoRivalutazione}.
     *
     * @param costoRivalutazione
     */
    public void setCostoRivalutazione(double costoRivalutazione) {
        this.costoRivalutazione = costoRivalutazione;
    }

    /**
     * Ritorna il costo di acquisto rivalutato e ivato.
     *
     * @return costoAcquistoCon iva
     */
    public double getCostoRivalutazioneConIva() {
        return costoRivalutazioneConIva;
    }

    /**
     * Setta il valore di {@link #costoRivalutazioneConIva}.
     *
     * @param costoRivalutazioneConIva
     */
    public void setCostoRivalutazioneConIva(double costoRivalutazioneConIva) {
        this.costoRivalutazioneConIva = costoRivalutazioneConIva;
    }

    /**
     * Restituisce il ricarico base usando la rivalutazione.
     *
     * @return double
     */
    public double getRicaricoCostoRivalutazione() {
        return getRicaricoCalc(getCostoRivalutazione());
    }

    /**
     * Ritorna costo rivalutato e ivato.
     *
     * @return double
     */
    public double getCostoRivalutazioneIva() {
        // Computed from costoRivalutazione and the VAT rate. It does not read the stored
        // costoRivalutazioneConIva field.
        return DBAdapter.conIva(getCostoRivalutazione(), getIva().getAliquota());
    }
    
    /**
     * Ritorna {@link #flgNegativo }.
     *
     * @return long
     */
    public long getFlgNegativo() {
        return flgNegativo;
    }

    /**
     * Setta il valore di {@link #flgNegativo}.
     *
     * @param  flgNegativo
     */
    public void setFlgNegativo(long flgNegativo) {
        this.flgNegativo = flgNegativo;
    }

    /**
     *Aggiunge la rivalutazione.
     *
     * @param row
     * @return
     */
    public ResParm addRivalutazione(Rivalutazione row) {
        // If a record with this id already exists, its DB state is copied so that save() updates
        // it. Otherwise state 0 makes save() treat the row as new.
        Rivalutazione bean = new Rivalutazione(getApFull());
        bean.findByPrimaryKey(row.getId_rivalutazione());
        if (bean.getId_rivalutazione() != 0) {
            row.setDBState(bean.getDBState());
        } else {
            row.setDBState(0);
        }
        ResParm rp = row.save();
        
        return rp;
    }

    /**
     * Cancella la riga della rivalutazione.
     *
     * @param row
     * @return ResParm
     */
    public ResParm delRivalutazione(Rivalutazione row) {
        Rivalutazione bean = new Rivalutazione(getApFull());
        // Deletes the copy loaded from the database, not the object passed in.
        bean.findByPrimaryKey(row.getId_rivalutazione());
        return bean.delete();
    }

    /**
     * Restituisce le rivaluzioni associate.
     *
     * @return vec
     */
    public Vectumerator getRivalutazioni() {
        return new Rivalutazione(getApFull()).findById_articolo(getId_articolo(), 0, 0);
    }

    /**
     * Aggiorna costo rivalutazione
     * @param l_costoRivalutazione
     * costoRivalutazione
     * @return
     */
    public ResParm aggiornaCostoRivalutazione(double l_costoRivalutazione) {
        setCostoRivalutazione(l_costoRivalutazione);
        return super.save();
    }

    /**
     * Se la rivalutazione esiste, la usa.
     *
     * @return double
     */
    public double getCostoAcquistoORivalutatoConIva() {
        // A revaluation of 0 counts as no revaluation, so the purchase cost is used instead. The
        // same rule applies in the next two methods.
        if (getCostoRivalutazioneIva() != 0) {
            return getCostoRivalutazioneIva();
        } else {
            return getCostoAcquistoConIva();
        }
    }

    /**
     * Se la rivalutazione esiste, la usa.
     *
     * @return double
     */
    public double getRicaricoPAUltimoORivalutatoConIva() {
        if (getRicaricoCostoRivalutazione() != 0) {
            return getRicaricoCostoRivalutazione();
        } else {
            return getRicaricoPAUltimo();
        }
    }

    /**
     * Se la rivalutazione esiste, la usa.
     *
     * @return double
     */
    public double getCostoAcquistoORivalutato() {
        if (getCostoRivalutazione() != 0) {
            return getCostoRivalutazione();
        } else {
            return getCostoAcquisto();
        }
    }

    /**
     * Ritorna il valore di {@link #prezzoRivNuovo }.
     *
     * @return double
     */
    public double getPrezzoRivNuovo() {
        return prezzoRivNuovo;
    }

    /**
     * Setta il valore di {@link #prezzoRivNuovo}.
     *
     * @param prezzoRivNuovo
     */
    public void setPrezzoRivNuovo(double prezzoRivNuovo) {
        this.prezzoRivNuovo = prezzoRivNuovo;
    }

    /**
     * Ritorna il valore di {@link #quantitaEffettiva }.
     *
     * @return double
     */
    public double getQuantitaEffettiva() {
        // When USA_MAGAZZINO is false the value comes from movements; when it is true the stored
        // quantita is returned without any calculation.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            if (!isQuantitaCalcolate()) {
                calcolaQuantita();
            }
            return quantitaEffettiva;
        } else {
            //ignoro il magazzino e prendo la quantità salvata in anagrafica articolo.
            return getQuantita();
        }
    }
    
    /**
     * Ritorna la quantità in Arrivo dell'articolo
     * @return double
     */
    public double getQuantitaInArrivo(){
        
        // When USA_MAGAZZINO is true, calcolaQuantita never sets quantitaInArrivo, so this returns
        // whatever the field already holds.
        if(!isQuantitaCalcolate()) calcolaQuantita();
        return quantitaInArrivo;
        
    }

    /**
     * Setta il valore di {@link #quantitaEffettiva }.
     *
     * @param quantitaEffettiva
     */
    public void setQuantitaEffettiva(double quantitaEffettiva) {
        this.quantitaEffettiva = quantitaEffettiva;
    }
    
    /**
     * Calcola le quantità in giacenza. Se USA_MAGAZZINO è true usa il campo 
     * quantita in anagrafica altrimenti la calcola dai movimenti.
     */
    private synchronized void calcolaQuantita() {
        // When USA_MAGAZZINO is true, the stock is the quantita stored on the article. Only
        // quantitaW is set here, and quantitaCalcolate stays false, so this branch runs again on
        // every call.
        if(getParm("USA_MAGAZZINO").isTrue()) {
            // usa la quantità in anagrafica articolo
            setQuantitaW(getQuantita());
        } else {
            // Works out the figures from movements only once per instance and only for a row that
            // has an id. This method is synchronized on the instance.
            if(!isQuantitaCalcolate() & id_articolo!=0) {
                RigaDocumento rd = new RigaDocumento(getApFull());
                rd.findMagDisponibilita(getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(),null, 1L, 0L,null);

                // The values are copied out now because rd is reused in the warehouse loop below,
                // and each lookup there overwrites its fields.
                double q=rd.getQuantita();
                double nr=rd.getNr();
                double kg=rd.getKg();
                double mt=rd.getMt();
                // The quantity from movements goes into both quantitaW and quantita, so the stored
                // article quantity follows the movements.
                setQuantitaW(q);
                setQuantita(q);

                setQuantitaImpegnata(new RigaDocumento(getApFull()).getQuantitaImpegnataByArticolo(getId_articolo()));
                double q1=new RigaDocumento(getApFull()).getQuantitaInArrivoByArticolo(getId_articolo());
                setQuantitaInArrivo(q1);

                // Worked example: on hand 10, incoming 5, committed 3 gives an available quantity
                // of 12. If usaMagazzino() is false, quantitaEffettiva keeps its previous value.
                if(usaMagazzino()) {
                    DoubleOperator dop=new DoubleOperator(q);
                    dop.add(quantitaInArrivo);
                    dop.subtract(quantitaImpegnata);
                    setQuantitaEffettiva(dop.getResult());
                }
                quantitaMagazzinoMovimentoHtml = getMovimentoHtmlDesc(getTipologiaArticolo(), q, nr, kg, mt, quantitaInArrivo, quantitaImpegnata, quantitaEffettiva, usaMagazzino(), getParm("USA_MAGAZZINO").isTrue(), getNf());
                long l_flgDispo;
                // flgDispo is always 1 when stock is not tracked. Otherwise it is 1 only when
                // quantitaW is above 0.
                if(!usaMagazzino()) {
                    l_flgDispo = 1;
                } else {
                    l_flgDispo = quantitaW > 0 ? 1: 0;
                }
                
                //calcolo lista magazzini su cui è disponibile l'articolo
                // serve per filtrare velocemente gli articoli per magazzino
                String SEP = ",";
                MagFisico mf = new MagFisico(getApFull());
                Vectumerator<MagFisico> vec = mf.findByTipo(0);
                StringBuilder sb = new StringBuilder();
                while(vec.hasMoreElements()) {
                	MagFisico row = vec.nextElement();
                	// Only warehouses of type 0 are checked, and each warehouse with a positive
                	// quantity is appended with a trailing comma.
                	rd.findMagDisponibilitaPuntuale(getId_articolo(), getId_articoloVariante(), 0L, null, row.getId_magFisico(), 0L, 0L);
                	if(rd.getQuantita() > 0) sb.append(row.getId_magFisico()).append(SEP);
                }
                // Adds a leading comma so that every id sits between commas, for example ",3,7,".
                // If no warehouse has stock, the value stays empty.
                if(sb.length()>0) sb.insert(0,SEP);
                
                //aggiornamento in un solo update, record di articolo marcato come calcolato
                String temp = "update ARTICOLO set quantitaMagazzinoMovimentoHtml='" + quantitaMagazzinoMovimentoHtml
                        + "', quantitaW=" + quantitaW + ", quantita=" + quantitaW + ", quantitaEffettiva=" + quantitaEffettiva 
                        + ", quantitaImpegnata=" + quantitaImpegnata + ", quantitaCalcolate=true, flgDispo=" + l_flgDispo
                        + ", codiciMagazzino='" + sb.toString()
                        + "' where id_articolo=" + getId_articolo();
                update(temp);
                // Set only after the update, so later getters on this instance reuse the cached
                // values.
                setQuantitaCalcolate(true);
            }
        }
    }

    /**
     * Ritorna il valore di {@link #quantitaCalcolate }.
     *
     * @return boolean
     */
    public boolean isQuantitaCalcolate() {
        return quantitaCalcolate;
    }

    /**
     * Setta il valore di {@link #quantitaCalcolate}.
     *
     * @param quantitaCalcolate
     */
    public void setQuantitaCalcolate(boolean quantitaCalcolate) {
        this.quantitaCalcolate = quantitaCalcolate;
    }

    /**
     * Ritorna il valore di {@link #quantitaImpegnata }.
     *
     * @return double
     */
    public double getQuantitaImpegnata() {
        // As for quantitaInArrivo, this is filled in only on the movement-based path.
        if(!isQuantitaCalcolate()) calcolaQuantita();
        return quantitaImpegnata;
    }

    /**
     * Setta il valore di {@link #quantitaImpegnata}.
     *
     * @param quantitaImpeggnata
     */
    public void setQuantitaImpegnata(double quantitaImpeggnata) {
        this.quantitaImpegnata = quantitaImpeggnata;
    }

    /**
     * Setta il valore di {@link #quantitaInArrivo}.
     *
     * @param quantitaInArrivo
     */
    public void setQuantitaInArrivo(double quantitaInArrivo) {
        this.quantitaInArrivo = quantitaInArrivo;
    }
    
    /**
     *
     * Crea ordine per riordino.
     * @param l_articolo
     * @param l_id_articoloVariante
     * @param l_id_clifor
     * @param l_qta
     * @return rp
     */
    public static final synchronized ResParm creaOrdine(Articolo l_articolo, long l_id_articoloVariante, long l_id_clifor, double l_qta) {

        // Static and synchronized on the class, so within this JVM two reorders cannot both miss
        // the draft order and each create a new one.
        ResParm rp = new ResParm(true);
        String msg = "";
        ApplParmFull ap = l_articolo.getApFull();
        // A zero or negative quantity is rejected before any database access.
        if (l_qta <= 0) {//quantita in riordine
            rp.setStatus(false);
            rp.setMsg("Errore! Quantit\u00e0 da riordinare <=0. Riordino non necessario.");
            return rp;
        }
        Documento ordine = new Documento(ap);
        // A draft order already open for this supplier is reused. Otherwise a new order is created
        // with today's date, and both its warehouses are taken from the magazzino causale of its
        // document type.
        ordine.findOrdineBozza(l_id_clifor);//se trovo ordine in bozza uso quello
        if (ordine.getDBState() == 0) {
            msg = " Creato nuovo ordine n. ";
            ordine.setId_clifor(l_id_clifor);
            ordine.setDataDocumento(DBAdapter.getToday());
            ordine.setId_tipoDocumento(8L);
            ordine.setId_magFisicoPartenza(ordine.getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza());
            ordine.setId_magFisicoArrivo(ordine.getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo());
            rp = ordine.save();
        } else {
            msg = " Aggiornato ordine n. ";
        }

        // Only the save of a new order can set this to false. When a draft is reused, rp is still
        // the initial true.
        if (!rp.getStatus()) {
            rp.setStatus(false);
            rp.setMsg("Errore! Impossibile salvare ordine.");
            return rp;
        }
        RigaDocumento row = new RigaDocumento(ap);
        row.setId_articolo(l_articolo.getId_articolo());
        // When a variant is given, the row takes the variant's description; otherwise it takes the
        // article's.
        if (l_id_articoloVariante != 0) {
            row.setId_articoloVariante(l_id_articoloVariante);
            row.setDescrizioneRiga(row.getArticoloVariante().getDescrizioneCompleta());
        } else {
            row.setDescrizioneRiga(row.getArticolo().getDescrizioneCompleta());
        }
        row.setQuantita(l_qta);
        row.setQuantitaUdm(l_qta);
        rp.append(Documento.addRigaDocumento(ordine, row));
        // The message gets the order number only after the row has been added.
        if (rp.getStatus()) {
            rp.append(l_articolo.aggiornaQtaRiordino(l_articolo.getQtaRiordino()));
            rp.setMsg(msg + ordine.getNumeroDocumentoCompleto());
        }
        rp.setReturnObj(ordine);
        return rp;

    }

    /**
     * Restituisce il prezzo in base all'utente loggato
     * @param l_id_users
     * @return double
     */
    @Override
    public double getPrice(long l_id_users) {
        // A user id of 0 means no logged user, so the base price is returned.
        if (l_id_users==0) return getPrice();
        
        Users user = new Users(getApFull());
        user.findByPrimaryKey(l_id_users);

        if (user.getId_clifor() >= 0) {
            return getPrezzoPubblico(user.getClifor());
        } else {
            return getPrice();
        }
    }

    /**
     * Ritorna il valore di {@link #qtaRiordinoNuovo }.
     *
     * @return double
     */
    public double getQtaRiordinoNuovo() {
        return qtaRiordinoNuovo;
    }

    /**
     * Setta il valore di {@link #qtaRiordinoNuovo}.
     *
     * @param qtaRiordinoNuovo
     */
    public void setQtaRiordinoNuovo(double qtaRiordinoNuovo) {
        this.qtaRiordinoNuovo = qtaRiordinoNuovo;
    }

    /**
     * Aggiorna qta Riordino.
     * @param l_qtaRiordino
     * qtaRiordino
     * @return
     */
    public ResParm aggiornaQtaRiordino(double l_qtaRiordino) {
        ResParm rp = new ResParm(true);
        // An article with no id is not saved, and success is still returned.
        if(getId_articolo() != 0) {
        	setQtaRiordino(l_qtaRiordino);
        	rp = super.save();
        }
        return rp;

    }
    
    /**
     * Ritorna la quantita da riordinare.
     * @return
     */
    public double getQtaDaRiordinare(){
        
        // Worked example: qtaRiordino 10 and available 4 gives 6. Available 12 gives 0, never a
        // negative number.
        DoubleOperator qrow =new DoubleOperator(getQtaRiordino());
        qrow.subtract(getQuantitaEffettiva());
        if(qrow.getResult() <=0) return 0;
        else return qrow.getResult();
    }

  /**
    * Caratteristiche
    * 
    * @return Hashtable
    */
   private Hashtable getCaratteristicheHT() {

       if (caratteristicheHT == null) {
           caratteristicheHT = new Hashtable();
       }
       return caratteristicheHT;
   }
   /**
     * Setta il valore di {@link #caratteristicheHT}.
     *
     * @param caratteristicaHT
     */
    public void setCaratteristicheHT(Hashtable caratteristicaHT) {
        this.caratteristicheHT = caratteristicaHT;
    }
    /**
     * resetta caratteristiche con lista caratteristiche
     */
    public ResParm aggiornaCaratteristiche() {
            
            Vectumerator<CaratteristicaArticolo> vec=getCaratteristicheArticolo();
            StringBuilder l_caratteristiche=new StringBuilder();
            StringBuilder l_caratteristicheID=new StringBuilder();

            // Values are joined with commas. Only rows with an id_lista above 0 add to the id
            // list.
            while(vec.hasMoreElements()) {
                    
                CaratteristicaArticolo row = vec.nextElement();
                l_caratteristiche.append(row.getVal());
                if(row.getId_lista()>0) l_caratteristicheID.append(row.getId_lista());

                if(vec.hasMoreElements()) {
                    l_caratteristiche.append(",");
                    if(row.getId_lista()>0) l_caratteristicheID.append(",");
                }
            }
            if(l_caratteristiche.length()==0) {
                setCaratteristiche("");
            } else {
                setCaratteristiche(l_caratteristiche.toString());
            }
            if(l_caratteristicheID.length()==0) {
                setCaratteristicheListeId("");
            } else {
                // The ids are wrapped in commas, for example ",4,9,", so that each one is enclosed
                // by commas.
                setCaratteristicheListeId("," + l_caratteristicheID.toString()+",");
            }
            
            return super.save();
    }

    /**
     * Ritorna il valore di {@link #compatibilita }.
     *
     * @return String
     */
    public String getCompatibilita() {
        // A null value is returned as "", and the value is always trimmed.
        return compatibilita == null ? "" : compatibilita.trim();
    }

    /**
     * Setta il valore di {@link #compatibilita}.
     *
     * @param compatibilita
     */
    public void setCompatibilita(String compatibilita) {
        this.compatibilita = compatibilita;
    }

    /**
     * Ritorna il valore di {@link #id_caratteristica }.
     *
     * @return long
     */
    public long getId_caratteristica() {
        return id_caratteristica;
    }

    /**
     * Setta il valore di {@link #id_caratteristica}.
     *
     * @param id_caratteristica
     */
    public void setId_caratteristica(long id_caratteristica) {
        this.id_caratteristica = id_caratteristica;
    }

    /**
     * getPrezzoPubblicoIva.
     * @return double
     */
    @Override
    public double getPrezzoPubblicoIva() {
        return getPrezzoPubblicoIva(null);
    }

    /**
     * Il costo di acquisto ultimo in base al fornitore se non viene passato
     * restituisce il costo anagrafico. Se il costo netto è inserito lo usa al posto dell'ultimo costo acquisito.
     *
     * @param l_clifor
     * @return double
     */
    public double getCostoAcquistoConIva(Clifor l_clifor) {
        // Order of precedence: the last cost from this supplier, then the net cost with VAT, then
        // the last purchase cost with VAT. A value of 0 at any step falls through to the next.
        double costoAcquistoCLifor = getCostoAcquistoUltimoConIva(l_clifor);

        if (costoAcquistoCLifor != 0) {
            return costoAcquistoCLifor;
        } else if (getCostoNetto() != 0) {
            return getCostoNettoIva();
        } else {
            return getCostoAcquistoUltimoConIva();
        }
    }
    
    /**
     * Binds the date parameters in the order that findByCRCreateWC adds its placeholders for the
     * same CR, so any condition added or moved there must be mirrored here. The index advances
     * only for conditions that are active. For flgOfferta, 0 or 1 binds today twice, 3 binds it
     * four times, and any other value of 0 or more binds it once.
     */
    protected void findByCRCreateStmtDate(ArticoloCR CR, PreparedStatement stmt) {
         try {
            int dataCount = 1;
            if(CR.getFlgStockOfferte() ==99){
                stmt.setDate(dataCount,DBAdapter.getToday());
                dataCount ++;
            }
            if (CR.getFlgOfferta() >=0) {
                stmt.setDate(dataCount, getToday());
                dataCount++;
                if (CR.getFlgOfferta() ==1 || CR.getFlgOfferta() ==0) {
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                }
                if (CR.getFlgOfferta() ==3) {
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                }
            }

            // The upper bound of this date range fills two placeholders, so it is bound twice.
            if (CR.getDataDocumentoUsatoA() != null) {
                stmt.setDate(dataCount, CR.getDataDocumentoUsatoA());
                dataCount++;
                stmt.setDate(dataCount, CR.getDataDocumentoUsatoA());
                dataCount++;
            }
            if(CR.getDataDocumentoDa()!=null){
               stmt.setDate(dataCount, CR.getDataDocumentoDa());
               dataCount++;
            }
            if(CR.getDataDocumentoA()!=null){
               stmt.setDate(dataCount, CR.getDataDocumentoA());
               dataCount++;
            }
            if(CR.getDataCreazioneDa()!=null){
               stmt.setDate(dataCount, CR.getDataCreazioneDa());
               dataCount++;
            }
            if (CR.getDataCreazioneA() != null) {
                stmt.setDate(dataCount, CR.getDataCreazioneA());
                dataCount++;
            }
            if (CR.getDataUpdateDa() != null) {
                stmt.setDate(dataCount, CR.getDataUpdateDa());
                dataCount++;
            }
            
            if(CR.getFlgAmzFeaturedPriceData()==1){
                stmt.setDate(dataCount, getToday());
                dataCount++;
            }
       } catch (SQLException e) {handleDebug(e); }        
    }
    
     /**
      * Counts with the same where clause and the same date binding as the search. Any error gives
      * 0.
      */
     protected int findByCRTotRecord(ArticoloCR CR) {
        
        StringBuffer s_Sql_Find = new StringBuffer("select  count( A.id_articolo) as tot from ARTICOLO AS A ");
        
        WcString wc=new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        
        try {
            //cerco il count dei record
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString());
            findByCRCreateStmtDate(CR, stmt);
        
            return (int) getTots(stmt);
        } catch (Exception e) {
            handleDebug(e);
        }
        return 0;
    }

    /**
     * Cancellazione fisica del record, non logica.
     * @return boolean value
     */
    @Override
    public boolean isDeleteLogic() {
        // Delete removes the record from the database rather than marking it as deleted.
        return false;
    }

	public void setFlgRC(long newflgRC) {	flgRC = newflgRC; 	}
	/** legge il valore del campo flgReverseCharge */
	public long getFlgRC() {	return flgRC;	}
	public long getFlgNoListino() { return flgNoListino; }
	public void setFlgNoListino(long flgNoListino) {
		this.flgNoListino = flgNoListino;
	}
		@Override
	public double getPrezzoPubblico(Clifor l_clifor) {
		return getPrezzoArticolo(l_clifor).getPrezzoFinale();
	}

	public ByteArrayOutputStream creaLabelArticoloAccZebraPdf(ArticoloCR CR) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			String dim = getParm("LABEL_ART_SIZE").getTesto();
			// LABEL_ART_SIZE must be "x,y" with one comma; for example "50,30" gives xx=50 and
			// yy=30. Without a comma, substring throws, the catch swallows it, and the returned
			// stream holds no PDF.
			long xx = Long.parseLong(dim.substring(0,dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',')+1));
			// Built as yy wide and xx high, then rotated, so the page ends up xx wide and yy high.
			Rectangle label = new Rectangle(getPdfPointSize(yy),getPdfPointSize(xx));
			// document and writer are fields that the addLabel methods write into, so they must be
			// set and opened before any label is added.
			document =  new Document(label.rotate(),2f,2f,2f,2f);
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			int labelNumber = 0;
			if(CR.getId_articolo()!=0) {
				findByPrimaryKey(CR.getId_articolo());
				labelNumber = addLabelUnArticoloAccZebraPdf(CR.getNumLabels(),labelNumber,null);
			} else {
				Vectumerator vec = findByCR(CR, 0, 0);
				while (vec.hasMoreElements()) {
					Articolo rowBean = (Articolo) vec.nextElement();
					rowBean.setDocument(getDocument());
					labelNumber = labelNumber + rowBean.addLabelUnArticoloAccZebraPdf(CR.getNumLabels(),labelNumber,null);
				}
			}
			// Reached only on success; after an exception the document stays open and the stream
			// may hold a partial PDF.
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba;
	}

	/**
	 * labelNumber is a local copy, so incrementing it does not reach the caller. The method
	 * returns only the labels added here: 0 if accessory labels are off, or if there are no
	 * accessories and no other compatibilities.
	 */
	public int addLabelUnArticoloAccZebraPdf(long numberOflabel,long labelNumber, String l_descrizione) {
		if (getFlgStampaAccessoriT()==1) {
			int fontSize = getParm("LABEL_ART_ACC_FONT_SIZE").getNumeroInt();
			Font pdfTagliando = new Font(Font.TIMES_ROMAN,fontSize,Font.BOLD);
			int numbOflabelArt=0;
			try {
				float [] widths =  {1};
				pdfPcorpo = new PdfPTable(widths);
				pdfPcorpo.setWidthPercentage(100);
				Vectumerator vec = getAccessori();
				// getAltreCompatibilita must not be null, because isEmpty is called on it
				// directly.
				if(vec.hasMoreElements()||!getAltreCompatibilita().isEmpty()) {
					if (l_descrizione==null||l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta();

					PdfPCell cell = new PdfPCell();
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.addElement(new Chunk(l_descrizione+": ",pdfTagliando));
					String l_descrizioneAccessorio = getAltreCompatibilita()+" ";
					while (vec.hasMoreElements()) {
						Accessorio row = (Accessorio) vec.nextElement();
						l_descrizioneAccessorio += row.getArticoloAssociato(getId_articolo()).getNome();
						// The hasMoreElements check comes after the element is consumed, so " - "
						// goes only between names and never after the last one.
						if(vec.hasMoreElements())
							l_descrizioneAccessorio += " - ";
					}
					// trim drops the trailing space that is left when no accessory names follow.
					cell.addElement(new Chunk(l_descrizioneAccessorio.trim(),pdfTagliando));
					pdfPcorpo.addCell(cell);
					// The same table is added once per copy, and each copy is followed by a new
					// page, so one label fills one page.
					for (int i = 0; i < numberOflabel; i++) {
						numbOflabelArt++;
						labelNumber++;
						document.add(pdfPcorpo);
						if(i<numberOflabel)
							document.newPage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return numbOflabelArt;
		}
		return 0;
	}

	
	/**
	 * Adds the cells only to the pdfPcorpo table, which the caller must have created; the caller
	 * also adds the table to the document. Returns the number of cells added, or 0 when labels are
	 * disabled for the article.
	 */
	public int addLabelUnArticoloPackingListA4Pdf(String titolo,int nRow,long numberOflabel, String l_descrizione) {
		long pHMarg = 2;
		long l_indent = 4;
		if (getFlgStampaEtichetteT()==1) {
			int totNumbOflabel=0;
			try {
				int altezzaCod = 50;
				int larghezzaCod = 120;
				PdfContentByte cb = writer.getDirectContent();
				Barcode128 codeBar = new Barcode128();
				codeBar.setCodeType(Barcode128.CODE128);
				// A flag of -1 means the article takes the variant setting from its type. Only
				// then is the type's flag consulted.
				if(getFlgUsaVarianti()==0||(getFlgUsaVarianti()==-1L&&getTipo().getFlgUsaVarianti()==0)){
					if (l_descrizione==null||l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta().replace("&euro;","\u20AC");
					for (int i = 0; i < numberOflabel; i++) {
						totNumbOflabel++;
						PdfPCell cell = new PdfPCell();
						cell.setBorder(Rectangle.NO_BORDER);
						codeBar.setCode(getCodice());
						Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
						imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
						// The barcode is offset 20 points right and 40 points down (-50 + 10).
						cell.addElement(new Chunk(imgBarcode,20,-altezzaCod+10));
						// The leading newlines push the description below the barcode image.
						cell.addElement(new Chunk("\n\n\n\n      "+l_descrizione,PdfFontFactory.PDF_fPiccolissimo6));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						// Each cell gets a fixed share of the A4 height less the margin, so nRow
						// cells fill one page; for example (842 - 2) / 10 = 84 points per row. The
						// variant branch below sets no fixed height.
						cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/nRow);
						cell.setIndent(l_indent);
						pdfPcorpo.addCell(cell);
					}
				}else{
					Vectumerator varianti = findArticoliVarianti(-1,-1);
					while (varianti.hasMoreElements()) {
						ArticoloVariante rowAv = (ArticoloVariante) varianti.nextElement();
						l_descrizione = rowAv.getDescrizioneCompleta();
						for (int i = 0; i < numberOflabel; i++) {
							totNumbOflabel++;
							PdfPCell cell = new PdfPCell();
							cell.setBorder(Rectangle.NO_BORDER);
							codeBar.setCode(rowAv.getCodiceVariante());
							Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
							imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
							cell.addElement(new Chunk(imgBarcode,20,-altezzaCod+10));
							cell.addElement(new Chunk("\n\n\n\n         "+l_descrizione,PdfFontFactory.PDF_fPiccolissimo));
							cell.setVerticalAlignment(Element.ALIGN_TOP);
							cell.setIndent(l_indent);
							pdfPcorpo.addCell(cell);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return totNumbOflabel;
		}
		return 0;
	}

	public ByteArrayOutputStream creaLabelArticoloZebraPdf(ArticoloCR CR) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			String dim = getParm("LABEL_ART_SIZE").getTesto();
			long xx = Long.parseLong(dim.substring(0,dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',')+1));
			Rectangle label = new Rectangle(getPdfPointSize(yy),getPdfPointSize(xx));
			document =  new Document(label.rotate(),2f,2f,2f,2f);
			writer = PdfWriter.getInstance(document, ba);
			document.open();		
			int labelNumber = 0;
				if(CR.getId_articolo()!=0){
					findByPrimaryKey(CR.getId_articolo());
					labelNumber = addLabelUnArticoloZebraPdf(CR.getNumLabels(),null);
				}else{
					Vectumerator vec = findByCR(CR, 0, 0);	
					while (vec.hasMoreElements()) {
						Articolo rowBean = (Articolo) vec.nextElement();
						rowBean.setWriter(getWriter());
						rowBean.setDocument(getDocument());
						labelNumber = labelNumber + rowBean.addLabelUnArticoloZebraPdf(CR.getNumLabels(),null);
					}
				}
			document.close();
			document = null;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return ba;
	}
	
	public int addLabelUnArticoloZebraPdf(long numberOflabel, String l_descrizione) {
		if (getFlgStampaEtichetteT()==1) {
			int totNumbOflabel=0;
			int fontSize = getParm("LABEL_ART_FONT_SIZE").getNumeroInt();
			Font pdfTagliando = new Font(Font.TIMES_ROMAN,fontSize,Font.BOLD);
			try {
				float [] widths =  {1};
	//gestione barcode			
				int altezzaCod = 50;
				int larghezzaCod = 120;
				PdfContentByte cb = writer.getDirectContent();
				Barcode128 codeBar = new Barcode128();
				codeBar.setCodeType(Barcode128.CODE128);
				if(getFlgUsaVarianti()==0||(getFlgUsaVarianti()==-1L&&getTipo().getFlgUsaVarianti()==0)){
					if (l_descrizione==null||l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta().replace("&euro;","\u20AC");
					PdfPCell cell = new PdfPCell();
					cell.setBorder(Rectangle.NO_BORDER);
					codeBar.setCode(getCodice());
					Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
					imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
					cell.addElement(new Chunk(imgBarcode,10,-altezzaCod+10));
					cell.addElement(new Chunk("\n\n\n\n\n\n      "+l_descrizione,pdfTagliando));
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					// A new table for each article keeps cells from earlier articles out of this
					// article's labels.
					pdfPcorpo = new PdfPTable(widths);
					pdfPcorpo.setWidthPercentage(100);
					pdfPcorpo.addCell(cell);
					for (int i = 0; i < numberOflabel; i++) {
						totNumbOflabel++;
						document.add(pdfPcorpo);
						document.newPage();
					}
				}else{
					Vectumerator varianti = findArticoliVarianti(-1,-1);
					while (varianti.hasMoreElements()) {
						ArticoloVariante rowAv = (ArticoloVariante) varianti.nextElement();
						l_descrizione = rowAv.getDescrizioneCompleta();
						PdfPCell cell = new PdfPCell();
						cell.setBorder(Rectangle.NO_BORDER);
						codeBar.setCode(rowAv.getCodiceVariante());
						Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
						imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
						cell.addElement(new Chunk(imgBarcode,20,-altezzaCod+10));
						cell.addElement(new Chunk("\n\n\n\n         "+l_descrizione,pdfTagliando));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						pdfPcorpo = new PdfPTable(widths);
						pdfPcorpo.setWidthPercentage(100);
						pdfPcorpo.addCell(cell);
						for (int i = 0; i < numberOflabel; i++) {
							totNumbOflabel++;
							document.add(pdfPcorpo);
							document.newPage();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 return totNumbOflabel;
		}
		return 0;
	}
	public long getFlgEscludiWeb() {		return flgEscludiWeb;	}
	public void setFlgEscludiWeb(long newFlgEscludiWeb) {		flgEscludiWeb = newFlgEscludiWeb;	}
	public boolean isWeb() {
		// An article is on the web only if its type is on the web and the article itself is not
		// excluded.
		if(getTipo().isWeb()) {
			if(getFlgEscludiWeb()==0){
				return true;
			}
			return false;
		}
		return false;
	}
	@Override
	public String getDescrizioneUrl() {
		String temp = convertStringToLink(getDescrizione());
		return temp;
	}
	
	@Override
	protected int getStringValueCase(String l_colomnName) {
		return super.getStringValueCase(l_colomnName);
	}

	@Override
	public String getCartItemDescriptionUrl() {
		return getDescrizioneUrl();
	}
	
	@Override
	public String getCartItemTag() {
		return "";
	}
	
	public Vectumerator getAccessori(long l_id_tipoAccessorio, long l_id_tipoAcc,long l_flgEscludiWeb) {
		return new Accessorio(getApFull()).findById_articolo(getId_articolo(), l_id_tipoAccessorio, l_id_tipoAcc, l_flgEscludiWeb, 0, 0);
	}
	
	/** metodo che restituisce il Vectumerator dei gruppi kit, a cui l'articolo partecipa. */
	public Vectumerator<Kit> getKitAssociati() {
		return new Kit(getApFull()).findByArticoloPrimario(getId_articolo(), 0, 0);	
	}

	public Vectumerator<ArticoloVariante> getKitVariantiAssociati() {
		return new ArticoloVariante(getApFull()).findByArticoloKit(getId_articolo());
	}

	public Vectumerator getArticoliComponenti() {
		return new ArticoloArticoloComponente(getApFull()).findByArticolo(getId_articolo());
	}

	public long getId_tipoAccessorio() {
		return id_tipoAccessorio;
	}

	public TipoAccessorio getTipoAccessorio() {
		tipoAccessorio = (TipoAccessorio) getSecondaryObject(tipoAccessorio, TipoAccessorio.class, getId_tipoAccessorio());
		return tipoAccessorio;
	}

	public void setId_tipoAccessorio(long newId_tipoAccessorio) {
		id_tipoAccessorio = newId_tipoAccessorio;
		// The cached TipoAccessorio is cleared so the next getTipoAccessorio call loads the one
		// for the new id.
		setTipoAccessorio(null);
	}

	public void setTipoAccessorio(TipoAccessorio newTipoAccessorio) {
		tipoAccessorio = newTipoAccessorio;
	}
	
	@Override
	public long getId_tipoPadre(){
		return 0;
	}

	@Override
	public String getDescrizioneVetrina() { return getDescrizioneVetrina("it"); }
	@Override
	public String getDescrizioneVetrina(String lang) {
		// An empty language falls back to "it"; a null language would throw here.
		if(lang.isEmpty()) lang = "it";
		return getDescTxtLang("descrizioneVetrina", lang);
	}
	
	@Override
	public long getId() {
		return getId_articolo();
	}
	
	/** get the availability level. 
	 *  @return 0: not available, 1: few available, 2: available  */
	@Override
	public int getDispoLevel () {
		double qt = getAvail();		
		double dispoLevelScarsa = getParm("CC_QTA_LOW").getNumero();
		// For example, with CC_QTA_LOW = 5: qt 0 gives 0, qt 3 gives 1, qt 5 gives 2. A NaN
		// quantity fails every comparison and falls to 0.
		if (qt<=0) {
			return 0;
		} else if (qt >0 && qt < dispoLevelScarsa) {
			return 1;
		} else if (qt >= dispoLevelScarsa) {
			return 2;
		} else { 
			return 0;
		}
	} 
	
	public static final String getDispoLevelDesc(int l_dispoLevel) {
		switch (l_dispoLevel) {
		case 0:	return "NON DISPONIBILE";
		case 1:	return "Disponibilit\u00e0 Bassa ";
		case 2: return "Disponibile";
		// Levels outside 0 to 2 get an empty description.
		default: return "";
		}
	}
	
	/** get the description of the availability.  */
	@Override
	public String getDispoLevelDesc() { return getDispoLevelDesc(getDispoLevel());	} 
	
	public boolean isFlgVetrina() {
		// An unsaved article (id 0) is never in the showcase. When its type uses variants, the
		// showcase flag is read from the variants.
		if (getId_articolo()>0) {
			if(getTipo().getFlgUsaVarianti()==0) {
				return (getId_vetrina()>0);
			} else {
				return new ArticoloVariante(getApFull()).isFlgVetrinaByArticolo(getId_articolo());
			}
		} else	return false;
	}
	
	/** non esegue alcuna impostazione: restituisce sempre un esito positivo. */
	public ResParm impostaFlgEscludiWebByggTipo() {
		ResParm rp = new ResParm(true);
		return rp;
	}
	
	public boolean useDescLangTables() {	    return true;	}
	
	public boolean usaMagazzino() {
		// Magazzino types 0 and 9 both mean the article does not use stock.
		if (getTipo().getFlgTipoMagazzino()!=9&&getTipo().getFlgTipoMagazzino()!=0) {
			return true;
		} else return false;
	}
	
	 public ResParm updateModimportazione(long l_flgModImportazione, String l_codiceSerie) {
		 // escape the value placed inside the SQL string literal
		 String l_codiceSerieSql = l_codiceSerie == null ? null : l_codiceSerie.replace("\\", "\\\\").replace("'", "''");
		 // LIKE with a trailing % matches every code that starts with the series code; for example
		 // "AB" updates AB1 and AB22.
		 return update("UPDATE ARTICOLO SET flgModImportazione = "+l_flgModImportazione+" WHERE codice LIKE '"+l_codiceSerieSql+"%'");		 
	 }
	 
	 public ResParm updateModimportazioneByFornitore(long l_flgModImportazione, long l_id_fornitore) {
		 // A flag of 0 also increments countImportNonTrovato for every article of that supplier.
		 if(l_flgModImportazione==0)
			 return update("UPDATE ARTICOLO AS A inner join ARTICOLO_FORNITORE as B on A.id_articolo=B.id_articolo " +
						" SET A.flgModImportazione ="+l_flgModImportazione+", countImportNonTrovato=countImportNonTrovato+1 WHERE B.id_clifor ="+l_id_fornitore);
		 else 
			 return update("UPDATE ARTICOLO AS A inner join ARTICOLO_FORNITORE as B on A.id_articolo=B.id_articolo " +
					" SET A.flgModImportazione ="+l_flgModImportazione+" WHERE B.id_clifor ="+l_id_fornitore);
	 }
	 
 	 public String getDescrizioneCommercialeScript(String lang) {return DBAdapter.prepareScriptString(getDescrizioneCommerciale(lang),true,false);	}
	 public String getDescrizioneTecnicaScript(String lang) {return DBAdapter.prepareScriptString(getDescrizioneTecnica(lang),true,false);	}
	 public String getDescrizioneVetrinaScript(String lang) {return DBAdapter.prepareScriptString(getDescrizioneVetrina(lang),true,false);	}

	public long getFlgEscludiWebArt() {
		return flgEscludiWebArt;
	}

	public void setFlgEscludiWebArt(long flgEscludiWebArt) {
		this.flgEscludiWebArt = flgEscludiWebArt;
	}


    /**
     * Appends the JOINs for the search to s_Sql_Find and its WHERE conditions to wc. Every alias
     * used in a condition (B, C, M, AF, AU, AFP, DOC, CX, CA*) must be joined under the same
     * criteria that add the condition, or the query refers to an unknown table. Most numeric flags
     * use the same encoding: a negative value adds no filter, 0 means "0 or NULL", and a positive
     * value means equality.
     */
    protected void findByCRCreateWC(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
        // Only 0 lists live rows (no dataFineVld). Any other value lists only logically ended
        // rows, so both sets are never returned together.
        if (CR.getFlgShowDeleteLogic() == 0) {
            wc.addWc("A.dataFineVld is null");
        } else {
            wc.addWc("A.dataFineVld is not null");
        }

        // Variant columns (B.*) are used by the text searches, codice, vetrina, flgNascondi,
        // nomeV, codiceSerieV and the quantity filter. A criterion that starts reading B must be
        // added here too. Being a LEFT JOIN, articles without variants still match, once per
        // variant otherwise.
        if ((!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) || !CR.getCodice().isEmpty() || CR.getId_vetrina() > 0 || CR.getFlgNascondi() == 0 || !CR.getNomeV().isEmpty()
                || !CR.getCodiceSerieV().isEmpty()
                || CR.getFlgQta() == 1
                || (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*"))
                || CR.getFlgNascondi() >= 0 && CR.getFlgUsaDisponibilita() == 1) {
            s_Sql_Find.append("LEFT JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo");
        }
        // Required by the DOC.id_clifor and DOC.dataDocumento conditions further down.
        if (CR.getDataDocumentoDa() != null || CR.getDataDocumentoA() != null || CR.getId_clifor() > 0) {
            s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS RDOC ON RDOC.id_articolo=A.id_articolo");
            s_Sql_Find.append(" inner join DOCUMENTO AS DOC ON DOC.id_documento=RDOC.id_documento");
        }
        if (CR.getId_fornitore() > 0) {
            s_Sql_Find.append(" inner join ARTICOLO_FORNITORE AS AF ON AF.id_articolo=A.id_articolo");
        }

        if (CR.getId_fornitoreUsato() > 0) {
            s_Sql_Find.append(" inner join ARTICOLO_USATO AS AU ON AU.id_articolo=A.id_articolo");
        }
        // The flgPrezzoCompetitivo codes and the dataPriceAmz check read AFP. It is a LEFT JOIN so
        // code 3 can select articles with no featured-price row.
        if (CR.getFlgAmzFeaturedPriceData() >= 0 || CR.getFlgPrezzoCompetitivo() >= 0) {
            s_Sql_Find.append(" left join AMZ_FEATURED_PRICE AS AFP ON AFP.id_articolo=A.id_articolo");
        }

        // M.descrizione is part of both text searches and M.flgIcecatAuto is filtered below. A
        // LEFT JOIN keeps articles with no brand.
        if (!CR.getSearchTxtWeb().isEmpty() || CR.getFlgIcecatAuto() >= 0 || CR.getFlgOrderBy() == 1 || !CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            s_Sql_Find.append(" left join MARCA AS M on A.id_marca=M.id_marca");
        }
        // C is needed for C.indici (id_tipo / id_tipoSel) and C.flgNascondi. Being an INNER JOIN,
        // any of these criteria also drops articles whose id_tipo has no TIPO row.
        if (CR.getFlgOrderBy() >= 2 || CR.getFlgEscludiWeb() >= 0 || CR.getId_tipo() != 0 || CR.getFlgNascondi() >= 0 || CR.getId_tipoSel() != 0 || !CR.getFlgReport().isEmpty()) {
            s_Sql_Find.append(" inner join TIPO AS C ON C.id_tipo=A.id_tipo");
        }

        // This ? sits in the FROM part, so it comes before every ? added to wc. The caller must
        // bind dataDocumentoUsatoA first.
        if (CR.getDataDocumentoUsatoA() != null) {
            // latest used-goods record per article up to the given document date
            s_Sql_Find.append(" inner join ( select X.* from ARTICOLO_USATO AS X where  X.id_articoloUsato = (SELECT MAX(X2.id_articoloUsato ) FROM ARTICOLO_USATO AS X2  WHERE X2.`id_articolo` = X.id_articolo and X2.dataDocumento <=? ))  as CX  on A.id_articolo=CX.id_articolo");

        }

        // Every space-separated token must match at least one column, and tokens are ANDed
        // together. The input is lowercased and '*' becomes a SQL wildcard. From the second token
        // on, star prefixes a '%', which inside '%...%' changes nothing. For example, "hp 305"
        // gives (...like '%hp%'...) and (...like '%%305%'...). codiciAlternativi and tagArticolo
        // are compared as ",value," so a token must equal a whole element of the comma list, while
        // ebayItemId only has to start an element.
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxtWeb().toLowerCase();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("(A.descrizioneSearch like '%" + token + "%' or A.codice like '%" + token + "%' or B.descrizioneSearchAv like '%" + token + "%' or A.codicePromozioneA like '%" + token + "%' or A.asinAmz like '%" + token + "%' or B.codicePromozioneAV like '%" + token + "%' or A.ebayItemId like '%," + token + "%' or A.codiciAlternativi like '%," + token + ",%'" + "  or A.tagArticolo like '%," + token + ",%' or B.ebayItemIdAv like '%," + token + "%'" + "  or M.descrizione like '%" + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }

            }
            txt.append(")");
            wc.addWc(txt.toString());

        }

        if (CR.getId_articolo() > 0) {
            wc.addWc("A.id_articolo=" + CR.getId_articolo());
        }

        // Same token scheme as searchTxtWeb, but the case is kept, codiceEan is searched and
        // asinAmz is not.
        if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("(A.descrizioneSearch like '%" + token + "%' or A.codice like '%" + token + "%' or B.descrizioneSearchAv like '%" + token + "%' or A.codiceEan like '%" + token + "%' or A.codicePromozioneA like '%" + token + "%' or B.codicePromozioneAV like '%" + token + "%' or A.ebayItemId like '%," + token + "%' or A.codiciAlternativi like '%," + temp + ",%'" + "  or A.tagArticolo like '%," + token + ",%' or B.ebayItemIdAv like '%," + token + "%'" + "  or M.descrizione like '%" + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");

                }

            }
            txt.append(")");
            wc.addWc(txt.toString());

        }

        // Each token must appear in categoriaImport. '*' is not turned into a wildcard here.
        if (!CR.getCategoriaImport().isEmpty()) {
            String star = "";
            String temp = CR.getCategoriaImport().toLowerCase();
            temp = prepareInputMySqlString(temp, true);

            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer();
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("A.categoriaImport like '%" + token + "%'");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");

                }

            }
            wc.addWc(txt.toString());
        }

        // star starts as "%", so each token is a contains-match against either compatibility
        // column, not a prefix match.
        if (!CR.getCompatibilita().trim().isEmpty()) {
            String star = "%";
            String temp = CR.getCompatibilita().trim();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();

                txt.append("(A.altreCompatibilita like '" + token + "%' or A.compatibilita like '" + token + "%' )");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }

            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        if (CR.getFlgControlloCostoAggArt() == 0) {
            wc.addWc("(A.flgControlloCostoAggArt = 0 OR A.flgControlloCostoAggArt IS NULL)");
        } else if (CR.getFlgControlloCostoAggArt() > 0) {
            wc.addWc("A.flgControlloCostoAggArt = " + CR.getFlgControlloCostoAggArt());
        }

        if (CR.getFlgPriceTypeAmz() == 0) {
            wc.addWc("(A.flgPriceTypeAmz = 0 OR A.flgPriceTypeAmz IS NULL)");
        } else if (CR.getFlgPriceTypeAmz() > 0) {
            wc.addWc("A.flgPriceTypeAmz = " + CR.getFlgPriceTypeAmz());
        }

        // The sense is inverted: 0 keeps articles that have an ASIN (non-null and non-empty), and
        // a positive value keeps those without one.
        if (CR.getFlgAsinAmzNull() == 0) {
            wc.addWc("A.asinAmz is not null");
            wc.addWc("A.asinAmz !=''");
        } else if (CR.getFlgAsinAmzNull() > 0) {
            wc.addWc("(A.asinAmz is null or A.asinAmz='')");
        }
        // Codes: 0 means flagged competitive on Amazon, 1 means flagged competitive, 2 means a
        // featured-price row exists but neither flag is set, and 3 means there is no
        // featured-price row.
        if (CR.getFlgPrezzoCompetitivo() == 0) {
            wc.addWc("AFP.flgPrezzoCompetitivoAmz=1");
        } else if (CR.getFlgPrezzoCompetitivo() == 1) {
            wc.addWc("AFP.flgPrezzoCompetitivo=1");
        } else if (CR.getFlgPrezzoCompetitivo() == 2) {
            wc.addWc("AFP.id_amzFeaturedPrice is not null");
            wc.addWc("(AFP.flgPrezzoCompetitivo is null or AFP.flgPrezzoCompetitivo=0) ");
            wc.addWc("(AFP.flgPrezzoCompetitivoAmz is null or AFP.flgPrezzoCompetitivoAmz=0) ");
        } else if (CR.getFlgPrezzoCompetitivo() == 3) {
            wc.addWc("AFP.id_amzFeaturedPrice is null");
        }
        if (CR.getFlgModImportazione() == 0) {
            wc.addWc("(A.flgModImportazione = 0 OR A.flgModImportazione IS NULL)");
        } else if (CR.getFlgModImportazione() > 0) {
            wc.addWc("A.flgModImportazione = " + CR.getFlgModImportazione());
        }
        if (CR.getFlgTipoSchedaArticoloWww() == 0) {
            wc.addWc("(A.flgTipoSchedaArticoloWww = 0 OR A.flgTipoSchedaArticoloWww IS NULL)");
        } else if (CR.getFlgTipoSchedaArticoloWww() > 0) {
            wc.addWc("A.flgTipoSchedaArticoloWww = " + CR.getFlgTipoSchedaArticoloWww());
        }

        if (!CR.getNMatricola().isEmpty()) {
            wc.addWc("A.nMatricola like '%" + prepareInputMySqlString(CR.getNMatricola(), true) + "%'");
        }
        // Bounds only apply when above 0, so a bound of exactly 0 cannot be requested.
        if (CR.getCountImportNonTrovatoDa() > 0) {
            wc.addWc("A.countImportNonTrovato>=" + CR.getCountImportNonTrovatoDa());
        }
        // Days since dataUltimoImport. Articles with no dataUltimoImport give NULL and fail both
        // bounds.
        if (CR.getCountGgNoImportDa() > 0) {
            wc.addWc("DATEDIFF(CURDATE(), dataUltimoImport)>=" + CR.getCountGgNoImportDa());
        }
        if (CR.getCountGgNoImportA() > 0) {
            wc.addWc("DATEDIFF(CURDATE(), dataUltimoImport)<=" + CR.getCountGgNoImportA());
        }
        if (CR.getCountImportNonTrovatoA() > 0) {
            wc.addWc("A.countImportNonTrovato<=" + CR.getCountImportNonTrovatoA());
        }
        if (CR.getCountImpressionDa() > 0) {
            wc.addWc("A.impression>=" + CR.getCountImpressionDa());
        }
        if (CR.getCountImpressionA() > 0) {
            wc.addWc("A.impression<=" + CR.getCountImpressionA());
        }
        if (!CR.getGoogleFeedFileName().isEmpty()) {
            wc.addWc("(A.googleFeedFileName is null or A.googleFeedFileName='' or A.googleFeedFileName like '%" + prepareInputMySqlString(CR.getGoogleFeedFileName(), true) + "%')");
        }

        // The ordering modes 8 and 9 only list articles that have had an impression.
        if (CR.getFlgOrderBy() == 8 || CR.getFlgOrderBy() == 9) {
            wc.addWc("A.tmstLastImpression is not null");
        }

        if (!CR.getCodiceEan().isEmpty()) {
            wc.addWc("A.codiceEan like '%" + prepareInputMySqlString(CR.getCodiceEan(), true) + "%'");
        }

        // A '*' in the input makes this a LIKE pattern. Without one the shelf must match exactly.
        if (!CR.getScaffale().isEmpty()) {
            if (CR.getScaffale().indexOf("*") >= 0) {
                String temp = prepareInputMySqlString(CR.getScaffale(), true).replace("*", "%");
                wc.addWc("A.scaffale like'" + temp + "'");
            } else {
                wc.addWc("A.scaffale ='" + prepareInputMySqlString(CR.getScaffale(), true) + "'");
            }
        }

        if (CR.getId_clifor() > 0) {
            wc.addWc("DOC.id_clifor=" + CR.getId_clifor());
        }
        if (CR.getId_fornitore() > 0) {
            wc.addWc("AF.id_clifor=" + CR.getId_fornitore());
        }
        if (CR.getId_fornitoreCostoNuovo() > 0) {
            wc.addWc("A.id_fornitoreCostoNuovo=" + CR.getId_fornitoreCostoNuovo());
        }
        if (CR.getId_fornitoreUsato() > 0) {
            wc.addWc("AU.id_fornitore=" + CR.getId_fornitoreUsato());
        }
        if (CR.getPrezzoDa() > 0) {
            wc.addWc("A.prezzoPubblicoIvaOrd>=" + CR.getPrezzoDa());
        }
        if (CR.getPrezzoA() > 0) {
            wc.addWc("A.prezzoPubblicoIvaOrd<=" + CR.getPrezzoA());
        }
        // 1 means at least, 2 means at most and 3 means exactly percRicaricoEffettivo. Other
        // values add no filter.
        if (CR.getFlgPercRicaricoEffettivoLike() == 1) {

            wc.addWc("A.percRicaricoEffettivo >=" + CR.getPercRicaricoEffettivo());

        } else if (CR.getFlgPercRicaricoEffettivoLike() == 2) {

            wc.addWc("A.percRicaricoEffettivo <=" + CR.getPercRicaricoEffettivo());

        } else if (CR.getFlgPercRicaricoEffettivoLike() == 3) {

            wc.addWc("A.percRicaricoEffettivo =" + CR.getPercRicaricoEffettivo());

        }

        // readyForWeb is a comma-wrapped list of languages. 1 requires lang to be in it, 2 also
        // requires erroriSeo longer than one character, and 0 requires lang to be absent or the
        // list to be NULL.
        if (!CR.getLangReadyForWeb().isEmpty()) {
            String lang = prepareInputMySqlString(CR.getLangReadyForWeb(), true);
            if (CR.getFlgReadyForWeb() == 1) {
                wc.addWc("A.readyForWeb like '%," + lang + ",%'");
            } else if (CR.getFlgReadyForWeb() == 2) {
                wc.addWc("A.readyForWeb like '%," + lang + ",%'");
                wc.addWc("A.erroriSeo is not null and LENGTH(A.erroriSeo) > 1");
            } else if (CR.getFlgReadyForWeb() == 0) {
                wc.addWc("(A.readyForWeb is null or A.readyForWeb not like '%," + lang + ",%')");
            }
        }
        if (CR.getFlgIcecatAuto() == 0) {
            wc.addWc("(M.flgIcecatAuto =0 or M.flgIcecatAuto is null)");
        } else if (CR.getFlgIcecatAuto() > 0) {
            wc.addWc("M.flgIcecatAuto=" + CR.getFlgIcecatAuto());
        }

        // The quantity range is skipped when dataMovimento or dataDocumentoUsatoA is set. Either
        // the article or one of its variants may satisfy it. qtaA always applies, so qtaA 0 with
        // qtaDa 0 means quantity <= 0.
        if (CR.getDataMovimento() == null && CR.getDataDocumentoUsatoA() == null) {
            if (CR.getFlgQta() == 1) {
                if (CR.getQtaDa() == 0) {
                    wc.addWc("(A.quantita<=" + CR.getQtaA() + " or B.quantitaAv<=" + CR.getQtaA() + ")");

                } else {
                    wc.addWc("(A.quantita>=" + CR.getQtaDa() + " or B.quantitaAv>=" + CR.getQtaDa() + ")");
                    wc.addWc("(A.quantita<=" + CR.getQtaA() + " or B.quantitaAv<=" + CR.getQtaA() + ")");
                }
            }
        }

        // Continues a listing after currentCodice in codice order. The comparison flips when
        // flgOrderType is "desc" (any case).
        if (!CR.getCurrentCodice().isEmpty()) {

            if (CR.getFlgOrderType().toLowerCase().equals("desc")) {
                wc.addWc("A.codice <'" + prepareInputMySqlString(CR.getCurrentCodice(), true) + "'");
            } else {
                wc.addWc("A.codice >'" + prepareInputMySqlString(CR.getCurrentCodice(), true) + "'");
            }

        }
        if (CR.getFlgDisponibile() == 1) {
            wc.addWc("A.quantita>=1");
        }
        // Prefix match on the article or variant code. Inputs shorter than 10 characters also
        // match the exact value zeroLeft(temp, 10).
        if (!CR.getCodice().isEmpty()) {
            String temp = prepareInputMySqlString(CR.getCodice(), true);
            if (temp.length() < 10) {
                String temp10 = zeroLeft(temp, 10);
                wc.addWc("(A.codice like'" + temp + "%'or A.codice ='" + temp10 + "' or B.codiceVariante like '" + temp + "%' or B.codiceVariante='" + temp10 + "')");
            } else {
                wc.addWc("(A.codice like'" + temp + "%' or B.codiceVariante like '" + temp + "%')");
            }

        }
        if (CR.getId_statoUsato() != 0) {
            wc.addWc("A.id_statoUsato=" + CR.getId_statoUsato());
        }

        if (CR.getId_marca() != 0) {
            wc.addWc("A.id_marca=" + CR.getId_marca());
        }

        // id_marche is a comma-separated list of brand ids, ORed together. Each token must parse
        // as a long, otherwise NumberFormatException ends the search.
        if (!CR.getId_marche().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getId_marche(), ",");
            StringBuilder wcmarche = new StringBuilder("(");
            while (st.hasMoreTokens()) {
                long token = Long.parseLong(st.nextToken());
                wcmarche.append("A.id_marca= " + token);
                if (st.hasMoreTokens()) {
                    wcmarche.append(" or ");

                }
            }
            wcmarche.append(")");
            wc.addWc(wcmarche.toString());
        }

        if (CR.getId_tipoAccessorio() > 0) {
            wc.addWc("A.id_tipoAccessorio=" + CR.getId_tipoAccessorio());
        }
        if (CR.getId_magFisico() > 0) {
            // codiciMagazzino is a comma-wrapped list of warehouse ids.
            wc.addWc("A.codiciMagazzino like'%," + CR.getId_magFisico() + ",%'");
        }
        if (CR.getId_vetrina() > 0) {
            wc.addWc("(A.id_vetrina=" + CR.getId_vetrina() + " or B.id_vetrina=" + CR.getId_vetrina() + ")");
        }

        // 20 selects any rental value of 1 or more. Other positive values require equality.
        if (CR.getFlgNoleggio() == 20) {
            wc.addWc("A.flgNoleggio>=1");
        } else if (CR.getFlgNoleggio() > 0) {
            wc.addWc("A.flgNoleggio=" + CR.getFlgNoleggio());
        }
        // 1 means below the reorder level, counting a NULL effective quantity as below a positive
        // reorder level. 2 means negative effective quantity.
        if (CR.getFlgRiordino() == 1) {
            wc.addWc("((A.quantitaEffettiva is null and A.qtaRiordino>0)or A.quantitaEffettiva<A.qtaRiordino)");
        }
        if (CR.getFlgRiordino() == 2) {

            wc.addWc("A.quantitaEffettiva<0");
        }
        
        // Matches the type itself or any type whose indici contains ":id:".
        if (CR.getId_tipo() != 0) {
            wc.addWc("(A.id_tipo=" + CR.getId_tipo() + " or C.indici like'%:" + CR.getId_tipo() + ":%')");
        }

        if (CR.getFlgKit() == 0) {
            wc.addWc("(A.flgKit=0 or A.flgKit is null)");
        } else if (CR.getFlgKit() > 0) {
            wc.addWc("A.flgKit=" + CR.getFlgKit());
        }
        if (CR.getFlgEscludiWeb() == 0) {
            wc.addWc("(A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
        } else if (CR.getFlgEscludiWeb() > 0) {
            wc.addWc("A.flgEscludiWeb=" + CR.getFlgEscludiWeb());
        }
        if (CR.getFlgWebNoVendita() == 0) {
            wc.addWc("(A.flgWebNoVendita=0 or A.flgWebNoVendita is null)");
        } else if (CR.getFlgWebNoVendita() > 0) {
            wc.addWc("A.flgWebNoVendita=" + CR.getFlgWebNoVendita());
        }
        if (CR.getFlgArticoloComponente() == 0) {
            wc.addWc("(A.flgArticoloComponente=0 or A.flgArticoloComponente is null)");
        } else if (CR.getFlgArticoloComponente() > 0) {
            wc.addWc("A.flgArticoloComponente=" + CR.getFlgArticoloComponente());
        }
        // 0 requires the article, its variant and its type all to be visible. B columns are NULL
        // when there is no variant, so such articles pass. A positive value only checks the
        // variant when flgUsaDisponibilita is 1.
        if (CR.getFlgNascondi() == 0) {
            wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
            wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
            wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
            if (CR.getFlgUsaDisponibilita() == 1) {
                wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
            }
        } else if (CR.getFlgNascondi() > 0) {
            wc.addWc("A.flgNascondi=" + CR.getFlgNascondi());
            wc.addWc("C.flgNascondi=" + CR.getFlgNascondi());
            if (CR.getFlgUsaDisponibilita() == 1) {
                wc.addWc("B.flgNascondi=" + CR.getFlgNascondi());
            }
        }
        if (CR.getId_tipoSel() != 0) {
            wc.addWc("(A.id_tipo=" + CR.getId_tipoSel() + " or C.indici like'%:" + CR.getId_tipoSel() + ":%')");
        }

        if (CR.getFlgRateale0() == 0) {
            wc.addWc("(A.flgRateale0 is null or A.flgRateale0=0)");
        } else if (CR.getFlgRateale0() > 0) {
            wc.addWc("A.flgRateale0= " + CR.getFlgRateale0());
        }
        // 3 accepts either 1 or 2.
        if (CR.getFlgGoogle() == 0) {
            wc.addWc("(A.flgGoogle is null or A.flgGoogle=0)");
        } else if (CR.getFlgGoogle() == 1 || CR.getFlgGoogle() == 2) {
            wc.addWc("A.flgGoogle= " + CR.getFlgGoogle());
        } else if (CR.getFlgGoogle() == 3) {
            wc.addWc("(A.flgGoogle=1 or A.flgGoogle=2)");
        }
        if (CR.getFlgTrovaprezzi() == 0) {
            wc.addWc("(A.flgTrovaprezzi is null or A.flgTrovaprezzi=0)");
        } else if (CR.getFlgTrovaprezzi() > 0) {
            wc.addWc("A.flgTrovaprezzi= " + CR.getFlgTrovaprezzi());
        }

        if (CR.getFlgIdealo() == 0) {
            wc.addWc("(A.flgIdealo is null or A.flgIdealo=0)");
        } else if (CR.getFlgIdealo() > 0) {
            wc.addWc("A.flgIdealo= " + CR.getFlgIdealo());
        }

        if (CR.getFlgSubito() == 0) {
            wc.addWc("(A.flgSubito is null or A.flgSubito=0)");
        } else if (CR.getFlgSubito() > 0) {
            wc.addWc("A.flgSubito= " + CR.getFlgSubito());
        }
        if (CR.getFlgEbay() == 0) {
            wc.addWc("(A.flgEbay is null or A.flgEbay=0)");
        } else if (CR.getFlgEbay() > 0) {
            wc.addWc("A.flgEbay= " + CR.getFlgEbay());
        }
        if (CR.getFlgAmazon() == 0) {
            wc.addWc("(A.flgAmazon is null or A.flgAmazon=0)");
        } else if (CR.getFlgAmazon() > 0) {
            wc.addWc("A.flgAmazon= " + CR.getFlgAmazon());
        }

        if (CR.getFlgAmzWarn() == 0) {
            wc.addWc("(A.flgAmzWarn is null or A.flgAmzWarn=0)");
        } else if (CR.getFlgAmzWarn() > 0) {
            wc.addWc("A.flgAmzWarn= " + CR.getFlgAmzWarn());
        }
        // 9 keeps published offers whose qtaSuEbay differs from the expected eBay quantity. That
        // quantity is quantita when qtaEbay is 0, otherwise the lower of the two. For example,
        // quantita 5 and qtaEbay 3 expect 3, so qtaSuEbay 5 is selected.
        if (CR.getFlgEbayPubblicato() == 0) {
            wc.addWc("(A.ebayOfferId is null or A.ebayOfferId='')");
        } else if (CR.getFlgEbayPubblicato() > 0) {
            wc.addWc("LENGTH(A.ebayOfferId)>0");
            if (CR.getFlgEbayPubblicato() == 9) {
                wc.addWc("((qtaEbay=0 && qtaSuEbay!=quantita) or (qtaEbay>0 && qtaSuEbay!=LEAST(quantita,qtaEbay)))");
            }
        }
        if (CR.getFlgInEsaurimento() == 0) {
            wc.addWc("(A.flgInEsaurimento is null or A.flgInEsaurimento=0)");
        } else if (CR.getFlgInEsaurimento() > 0) {
            wc.addWc("A.flgInEsaurimento= " + CR.getFlgInEsaurimento());
        }

        if (CR.getFlgContoVendita() == 0) {
            wc.addWc("(A.flgContoVendita is null or A.flgContoVendita=0)");
        } else if (CR.getFlgContoVendita() > 0) {
            wc.addWc("A.flgContoVendita= " + CR.getFlgContoVendita());
        }

        // 99 selects any used value of 1 or more.
        if (CR.getFlgUsato() >= 0) {
            if (CR.getFlgUsato() == 0) {
                wc.addWc("(A.flgUsato= 0 or A.flgUsato is null)");

            } else if (CR.getFlgUsato() == 99) {
                wc.addWc("A.flgUsato>=1");
            } else {
                wc.addWc("A.flgUsato=" + CR.getFlgUsato());
            }

        }
        // Costs one Lista lookup per call. Its valore is matched as an element of the
        // comma-wrapped caratteristiche list.
        if (CR.getCarId_lista() != 0) {
            Lista lista = new Lista(getApFull());
            lista.findByPrimaryKey(CR.getCarId_lista());
            wc.addWc("A.caratteristiche like '%," + lista.getValore() + ",%'");
        }

        if (CR.getCarId_lista1() != 0) {
            Lista lista = new Lista(getApFull());
            lista.findByPrimaryKey(CR.getCarId_lista1());
            wc.addWc("A.caratteristiche like '%," + lista.getValore() + ",%'");
        }

        // Comma-joined tables, with the join condition placed in wc. MySQL gives ',' lower
        // precedence than JOIN, so these must stay after every JOIN ... ON that refers to A.
        if (CR.getId_lista1() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA1");
            wc.addWc("A.id_articolo=CA1.id_articolo");
        }
        if (CR.getId_lista2() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA2");
            wc.addWc("A.id_articolo=CA2.id_articolo");
        }
        if (CR.getId_lista3() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA3");
            wc.addWc("A.id_articolo=CA3.id_articolo");
        }
        if (CR.getId_lista4() > 0) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA4");
            wc.addWc("A.id_articolo=CA4.id_articolo");
        }

        if (CR.getValSN1() == 1) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CAV1");
            wc.addWc("A.id_articolo=CAV1.id_articolo");
        }
        if (CR.getValSN2() == 1) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CAV2");
            wc.addWc("A.id_articolo=CAV2.id_articolo");
        }
        if (CR.getValSN3() == 1) {
            s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CAV3");
            wc.addWc("A.id_articolo=CAV3.id_articolo");
        }
        // The CA1..CA4 aliases come from the comma joins above.
        if (CR.getId_lista1() != 0) {
            wc.addWc("CA1.id_lista=" + CR.getId_lista1());
        }

        if (CR.getId_lista2() != 0) {
            wc.addWc("CA2.id_lista=" + CR.getId_lista2());
        }

        if (CR.getId_lista3() != 0) {
            wc.addWc("CA3.id_lista=" + CR.getId_lista3());
        }
        if (CR.getId_lista4() != 0) {
            wc.addWc("CA4.id_lista=" + CR.getId_lista4());
        }

        if (CR.getValSN1() == 1) {
            wc.addWc("CAV1.valSN=1");
            wc.addWc("CAV1.id_caratteristica=" + CR.getId_caratteristicaValSN1());
        }

        if (CR.getId_iva() != 0) {
            wc.addWc("A.id_iva=" + CR.getId_iva());
        }

        if (!CR.getNomeV().isEmpty()) {
            wc.addWc("B.nomeV='" + prepareInputMySqlString(CR.getNomeV(), true) + "'");
        }
        if (!CR.getCodiceSerieV().isEmpty()) {
            wc.addWc("B.codiceSerieV='" + prepareInputMySqlString(CR.getCodiceSerieV(), true) + "'");
        }

        if (!CR.getDescrizioneArticolo().isEmpty()) {
            wc.addWc("A.nome LIKE '%" + prepareInputMySqlString(CR.getDescrizioneArticolo(), true) + "%'");
        }
        if (!CR.getNome().isEmpty()) {
            wc.addWc("A.nome LIKE '%" + prepareInputMySqlString(CR.getNome(), true) + "%'");
        }
        // Keeps only used-goods records of document type 1 or 3.
        if (CR.getDataDocumentoUsatoA() != null) {
            wc.addWc("(CX.flgTipoDocumento=1 or CX.flgTipoDocumento=3 ) ");

        }

        // Mode 10 lists articles whose hashCodeCurrent is NULL or differs from hashCodeIndexNow.
        if (CR.getFlgOrderBy() == 10) {
            wc.addWc("(A.hashCodeCurrent is null or A.hashCodeCurrent<>A.hashCodeIndexNow) ");
        }

        // 99 selects stock offers with no expiry or with an expiry on or after the bound date.
        // Other positive values require equality.
        if (CR.getFlgStockOfferte() > 0) {
            if (CR.getFlgStockOfferte() == 99) {
                wc.addWc("(A.flgStockOfferte=1 and (A.dataScadenzaOfferta is null or A.dataScadenzaOfferta>=?))");

            } else {
                wc.addWc("A.flgStockOfferte=" + CR.getFlgStockOfferte());
            }

        }
        // The number of ? depends on the code: 1 and 0 add two, 3 adds four, and 4, 11, 12, 21 and
        // 22 add one each. The caller has to bind the same count in this order.
        if (CR.getFlgOfferta() == 1) {
            wc.addWc("(A.dataScadenzaOfferta>=? or A.dataScadenzaOffertaFornitore>=?)");
        } else if (CR.getFlgOfferta() == 0) {
            wc.addWc("(A.dataScadenzaOfferta<? and A.dataScadenzaOffertaFornitore<?)");
        } else if (CR.getFlgOfferta() == 3) {
            // 3 keeps articles with no offer still running on either date, where a NULL date
            // counts as expired.
            wc.addWc("((A.dataScadenzaOfferta is null and A.dataScadenzaOffertaFornitore is null) or ( A.dataScadenzaOfferta<? and A.dataScadenzaOffertaFornitore<?)"
                    + "or ( A.dataScadenzaOfferta<? and A.dataScadenzaOffertaFornitore is null) "
                    + "or  ( A.dataScadenzaOfferta is null and A.dataScadenzaOffertaFornitore<?) "
                    + " )");
        } else if (CR.getFlgOfferta() == 4) {
            wc.addWc("(A.dataScadenzaOfferta<?  OR A.dataScadenzaOfferta is null )");
        } else if (CR.getFlgOfferta() == 12) {
            wc.addWc("(A.dataScadenzaOffertaFornitore>=?)");
        } else if (CR.getFlgOfferta() == 11) {
            wc.addWc("(A.dataScadenzaOfferta>=? )");
        } else if (CR.getFlgOfferta() == 22) {
            wc.addWc("(A.dataScadenzaOffertaFornitore is not null and A.dataScadenzaOffertaFornitore<?)");
        } else if (CR.getFlgOfferta() == 21) {
            wc.addWc("(A.dataScadenzaOfferta<?)");
        }
        // From here on the ? conditions are bound in the order they are added. Adding, removing or
        // moving one shifts every later parameter.
        if (CR.getDataDocumentoUsatoA() != null) {
            wc.addWc("CX.dataDocumento<=?");
        }

        if (CR.getDataDocumentoDa() != null) {
            wc.addWc("DOC.dataDocumento>=?");
        }
        if (CR.getDataDocumentoA() != null) {
            wc.addWc("DOC.dataDocumento<=? ");
        }
        if (CR.getDataCreazioneDa() != null) {
            wc.addWc("A.createTmst>=?");
        }
        if (CR.getDataCreazioneA() != null) {
            wc.addWc("A.createTmst<=?");
        }
        if (CR.getDataUpdateDa() != null) {
            wc.addWc("A.lastUpdTmst>=? ");
        }
        if (CR.getFlgAmzFeaturedPriceData() == 1) {
            wc.addWc("(AFP.dataPriceAmz is null or AFP.dataPriceAmz <?)");
        }
    }

    public long getId_vetrina() {
        return this.id_vetrina;
    }

    public void setId_vetrina(long id_vetrina) {
        this.id_vetrina = id_vetrina;
        // The cached Vetrina is cleared so the next getVetrina loads the one for the new id.
        this.setVetrina(null);
    }

    public Vetrina getVetrina() {
        this.vetrina = (Vetrina) getSecondaryObject(this.vetrina, Vetrina.class, getId_vetrina());
        return vetrina;
    }

    public void setVetrina(Vetrina vetrina) {
        this.vetrina = vetrina;
    }

    public ArticoloTaglia getArticoloTaglia() {
        this.articoloTaglia = (ArticoloTaglia) getSecondaryObject(this.articoloTaglia,
                ArticoloTaglia.class, getId_articoloTaglia());
        return this.articoloTaglia;
    }

    public void setArticoloTaglia(ArticoloTaglia articoloTaglia) {
        this.articoloTaglia = articoloTaglia;
    }

    public it.quamezo.db.ResParm addArticoloTaglia(ArticoloTaglia row) {
        ArticoloTaglia bean;
        ResParm rp = new ResParm(true);

        bean = new ArticoloTaglia(getApFull());
        bean.findByArticoloTaglia(row.getId_articolo(), row.getId_articoloVariante(), row.getId_taglia());
        // Upsert by article, variant and size. If a row already exists, only codiceAT is copied
        // from the passed row and its other fields are not used. If none exists, the passed row's
        // state is set to 0 before it is saved.
        if (bean.getDBState() == 1) {
            bean.setCodiceAT(row.getCodiceAT());
            rp = bean.save();
        } else {
            row.setDBState(0);
            rp = row.save();
        }

        return rp;
    }

    public it.quamezo.db.ResParm delTaglia(ArticoloTaglia row) {
        ArticoloTaglia bean = new ArticoloTaglia(getApFull());
        // The row is reloaded by its id, so the stored record is deleted rather than the passed
        // object as it stands.
        bean.findByPrimaryKey(row.getId_articoloTaglia());
        return bean.delete();
    }

    /**
     * Laid out as stock + incoming - committed = effective. Negative stock is wrapped in the alert
     * span.
     */
    public String xgetQuantitaMagazzinoHtml() {

        StringBuilder sb = new StringBuilder();
        if (this.getQuantita() < 0) {
            sb.append(" <span class=\"alert\">");
            sb.append(getNf().format(this.getQuantita()));
            sb.append("</span>");
        } else {
            sb.append(getNf().format(this.getQuantita()));
        }
        sb.append(" + ");
        sb.append(" <span style=\"color:#00CC00\">");
        sb.append(getNf().format(this.getQuantitaInArrivo()));
        sb.append("</span>");
        sb.append(" - ");
        sb.append(" <span style=\"color:#FF6600\">");
        sb.append(getNf().format(this.getQuantitaImpegnata()));
        sb.append("</span>");
        sb.append(" = ");
        sb.append(" <span style=\"font-weight:bold\">");
        sb.append(getNf().format(this.getQuantitaEffettiva()));
        sb.append("</span>");
        return sb.toString();
    }

    public double getImportListinoPrezzoOfferta() {
        return prezzoOfferta;
    }

    public void setPrezzoOfferta(double prezzoOfferta) {
        this.prezzoOfferta = prezzoOfferta;
    }

    @Override
    public long getTipoArticoloVetrina() {
        return 0;
    }

    public String getCaratteristicheListeId() {
        // Never returns null, and the value is trimmed.
        return caratteristicheListeId == null ? "" : caratteristicheListeId.trim();
    }

    public void setCaratteristicheListeId(String caratteristicheListeId) {
        this.caratteristicheListeId = caratteristicheListeId;
    }

    public void setLavaggio(long newLavaggio) {
        // Each wash-symbol setter clears the cached SimboliLavaggio so the next get rebuilds it
        // from the current codes. massaLineare and altezzaMinima are not part of it.
        this.lavaggio = newLavaggio;
        this.setSimboliLavaggio(null);
    }

    public void setCandeggio(long newCandeggio) {
        this.candeggio = newCandeggio;
        this.setSimboliLavaggio(null);
    }

    public void setStiratura(long newStiratura) {
        this.stiratura = newStiratura;
        this.setSimboliLavaggio(null);
    }

    public void setPulituraSecco(long newPulituraSecco) {
        this.pulituraSecco = newPulituraSecco;
        this.setSimboliLavaggio(null);
    }

    public void setAsciugatura(long newAsciugatura) {
        this.asciugatura = newAsciugatura;
        this.setSimboliLavaggio(null);
    }

    public void setMassaLineare(long newMassaLineare) {
        this.massaLineare = newMassaLineare;
    }

    public void setAltezzaMinima(long newAltezzaMinima) {
        this.altezzaMinima = newAltezzaMinima;
    }

    public long getLavaggio() {
        return lavaggio;
    }

    public long getCandeggio() {
        return candeggio;
    }

    public long getStiratura() {
        return stiratura;
    }

    public long getPulituraSecco() {
        return pulituraSecco;
    }

    public long getAsciugatura() {
        return asciugatura;
    }

    public long getMassaLineare() {
        return massaLineare;
    }

    public long getAltezzaMinima() {
        return altezzaMinima;
    }

    /**
     * Built once from the five care codes and then kept until one of their setters clears it.
     */
    public SimboliLavaggio getSimboliLavaggio() {

        if (this.simboliLavaggio == null) {
            this.simboliLavaggio = new SimboliLavaggio();

            this.simboliLavaggio.setAsciugatura(this.getAsciugatura());
            this.simboliLavaggio.setCandeggio(this.getCandeggio());
            this.simboliLavaggio.setLavaggio(this.getLavaggio());
            this.simboliLavaggio.setPulituraSecco(this.getPulituraSecco());
            this.simboliLavaggio.setStiratura(this.getStiratura());
        }

        return this.simboliLavaggio == null ? new SimboliLavaggio() : this.simboliLavaggio;

    }

    public ResParm addArticoloComponente(ArticoloComponente row) {
        ArticoloComponente bean;
        ResParm rp = new ResParm(true);

        bean = new ArticoloComponente(getApFull());
        bean.findByArticoloComponente(row.getId_articolo(), row.getId_componente());
        // Same upsert by article and component. An existing row only takes the new percentage.
        if (bean.getDBState() == 1) {
            bean.setPerc(row.getPerc());
            rp = bean.save();
        } else {
            row.setDBState(0);
            rp = row.save();
        }

        return rp;
    }

    public it.quamezo.db.ResParm delArticoloComponente(ArticoloComponente row) {
        ArticoloComponente bean = new ArticoloComponente(getApFull());
        bean.findByPrimaryKey(row.getId_articoloComponente());
        return bean.delete();
    }

    public double getPercTotaleComponenti() {
        // somma delle percentuali dei componenti dell'articolo
        String s_Sql_Find, s_Sql_Order;
        java.sql.PreparedStatement stmt;

        s_Sql_Find = "select SUM(A.perc) AS _sum from ARTICOLO_COMPONENTE AS A";
        s_Sql_Order = "";

        WcString wc = new WcString();
        wc.addWc("id_articolo = " + this.getId_articolo());

        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Any SQL error gives 0.
            return getSum(stmt);

        } catch (java.sql.SQLException e) {
            handleDebug(e);
            return 0D;
        }
    }

    public ResParm addListinoArticolo(ListinoArticolo row) {
        ListinoArticolo bean;
        ResParm rp = new ResParm(true);

        bean = new ListinoArticolo(getApFull());
        bean.findByArticoloListino(row.getId_articolo(), row.getId_listino());
        // Same upsert by article and price list. An existing row takes the price and the four
        // percentages only.
        if (bean.getDBState() == 1) {
            bean.setPrezzoLA(row.getPrezzoLA());
            bean.setPercLA(row.getPercLA());
            bean.setPercLA1(row.getPercLA1());
            bean.setPercLA2(row.getPercLA2());
            bean.setPercLA3(row.getPercLA3());
            rp = bean.save();
        } else {
            row.setDBState(0);
            rp = row.save();
        }

        return rp;
    }

    public it.quamezo.db.ResParm delListinoArticolo(ListinoArticolo row) {
        ListinoArticolo bean = new ListinoArticolo(getApFull());
        bean.findByPrimaryKey(row.getId_listinoArticolo());
        return bean.delete();
    }

    public void setId_articoloTaglia(long id_articoloTaglia) {
        this.id_articoloTaglia = id_articoloTaglia;
        // The cached ArticoloTaglia is cleared so that it is reloaded for the new id.
        this.setArticoloTaglia(null);
    }

    /***
     * @param CR
     * @param pageNumber
     * @param pageRows
     * @return se flgTipoRicerca è Seriali torna le righe movimento, altrimenti torna le righe articolo
     */
    public Vectumerator findByCRAv(ArticoloCR CR, int pageNumber, int pageRows) {

        // A search of type 1 returns movement rows by serial instead of article rows.
        if (CR.getFlgTipoRicerca() == 1)
            return findByCRSerMagazzino(CR, pageNumber, pageRows);

        String s_Sql_Find1, s_Sql_Find2, s_Sql_Order;
        java.sql.PreparedStatement stmt;

        // Variant half: one row per variant, with its size row if there is one. Its columns must
        // line up with s_Sql_Find2 for the UNION.
        s_Sql_Find1 = "select C.id_articoloTaglia, B.id_articoloVariante as id_articoloVariante, A.* from ARTICOLO AS A " +

                " JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo " +
                "LEFT JOIN ARTICOLO_TAGLIA AS C ON A.id_articolo=C.id_articolo AND B.id_articoloVariante=C.id_articoloVariante";

        // Plain half: no variant, so id_articoloVariante is 0, and only size rows without a
        // variant are joined.
        s_Sql_Find2 = "select C.id_articoloTaglia, 0 as id_articoloVariante, A.* from ARTICOLO AS A " +
                "LEFT JOIN ARTICOLO_TAGLIA AS C ON A.id_articolo=C.id_articolo and " +
                "(C.id_articoloVariante is null or C.id_articoloVariante=0) ";

        s_Sql_Order = " order by A.nome";

        new WcString();
        // Create where condition
        StringBuffer wcArt = new StringBuffer("");
        StringBuffer wcArtVar = new StringBuffer("");
        List<String> parmsArt = new ArrayList<String>();
        List<String> parmsArtVar = new ArrayList<String>();
        if (!CR.getSearchTxt().trim().isEmpty()) {
            String star = "";
            String temp = CR.getSearchTxt().trim();
            // A "*" typed by the user becomes the LIKE wildcard before the text is split into
            // words. Each word must match (the clauses are joined by "and"). From the second word
            // on a leading "%" is added, which inside "%...%" matches the same rows.
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                wcArt.append("(A.codice like ? or A.descrizioneSearch like ? or A.codiciAlternativi like ?)");
                parmsArt.add("%" + token + "%");
                parmsArt.add("%" + token + "%");
                // The alternative codes are a comma-separated list, so the word must follow a
                // comma. For example, "%,X1%" matches ",X1,Y2".
                parmsArt.add("%," + token + "%");
                wcArtVar.append("(A.codice like ? or A.nome like ? or B.codiceVariante like ? "
                        + "or B.codiciAlternativiV like ? or B.nomeV like ?)");
                parmsArtVar.add("%" + token + "%");
                parmsArtVar.add("%" + token + "%");
                parmsArtVar.add("%" + token + "%");
                parmsArtVar.add("%," + token + ",%");
                parmsArtVar.add("%" + token + "%");

                if (st.hasMoreTokens()) {
                    wcArt.append(" and ");
                    wcArtVar.append(" and ");
                    star = "%";
                }
            }
        }

        // Both buffers are filled in the same loop, so checking one is enough. The trailing " and
        // " joins the text search to the fixed conditions appended below.
        if (wcArtVar.length() > 0) {
            wcArtVar.append(" and ");
            wcArt.append(" and ");
        }

        // Articoli con varianti
        wcArtVar.insert(0, " where ");
        // An article with flgUsaVarianti=1 can only come from this half and one with 0 or null
        // only from the other, so no article is listed by both queries. Hidden, component and
        // ended articles are excluded from both halves.
        wcArtVar.append(
                " B.id_articoloVariante Is Not Null AND A.flgUsaVarianti=1 and (A.flgNascondi=0 or A.flgNascondi is null) and (A.flgArticoloComponente is null or A.flgArticoloComponente=0) " +
                        "    and A.dataFineVld is null");

        // Solo undelete
        wcArt.insert(0, " where ");
        wcArt.append(
                " (A.flgUsaVarianti=0 or A.flgUsaVarianti is null) and (A.flgArticoloComponente is null or A.flgArticoloComponente=0) and (A.flgNascondi=0 or A.flgNascondi is null) and A.dataFineVld is null");

        // FILTRO WEB
        if (CR.getFlgEscludiWeb() == 0L) {
            wcArt.append(" and (A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
        } else if (CR.getFlgEscludiWeb() > 0) {
            // FILTRO WEB
            wcArt.append(" and A.flgEscludiWeb=" + CR.getFlgEscludiWeb());
        }

        try {
            // The list order of the bound values has to follow the order of the "?" marks in this
            // text, so the variant half's values go first and the plain half's follow. UNION also
            // drops rows that are identical in both halves.
            stmt = getConn().prepareStatement("(" + s_Sql_Find1 + wcArtVar.toString() + s_Sql_Order + ") union (" +
                    s_Sql_Find2 + wcArt.toString() + s_Sql_Order + ")");
            List<String> parms = new ArrayList<String>(parmsArtVar);
            parms.addAll(parmsArt);
            bindStringParms(stmt, parms);

            return findRows(stmt, pageNumber, pageRows);

        } catch (java.sql.SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void arrotondaPrezzoPubblicoConIva() {

        if (getDBState() == 1 && getId_iva() == 6) {
            System.out.println("SE ARRIVA QUI SIAMO NEI GUAI");
        }
    }

    public long getFlgNoListinoArt() {
        return flgNoListinoArt;
    }

    public void setFlgNoListinoArt(long flgNoListinoArt) {
        this.flgNoListinoArt = flgNoListinoArt;
    }

    private double getPercScontoListino(Clifor l_clifor) {

        // Returns no discount when the article's flgNoListino is 1 or the client's price list has
        // no id above 0.
        if (this.getFlgNoListino() == 1)
            return 0D;

        Listino listino;

        listino = l_clifor.getListino();
        if (listino.getId_listino() > 0) {
            return listino.getPercSconto(this);
        } else {
            return 0D;
        }
    }

    public long getId_fornitoreAbituale() {
        // Runs a new query on every call, and so does getFornitoreAbituale.
        ArticoloFornitore af = new ArticoloFornitore(getApFull());
        af.findByArticoloFornitoreAbituale(this.getId_articolo());
        return af.getId_clifor();
    }

    public Clifor getFornitoreAbituale() {
        ArticoloFornitore af = new ArticoloFornitore(getApFull());
        af.findByArticoloFornitoreAbituale(this.getId_articolo());
        return af.getFornitore();
    }

    /**
     * Calcola quantita da riordinare: quantita della riga documento meno quantita gia ordinata.
     * Senza riga documento torna getQtaDaRiordinare().
     * 
     * @param l_id_rigaDocumento
     * @return quantita da riordinare, mai negativa
     */
    public double getQtaDaRiordinare(long l_id_rigaDocumento) {

        double[] res;
        DoubleOperator dop;

        if (l_id_rigaDocumento > 0) {

            // Qta ordinata e prelevata già riservata
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findByPrimaryKey(l_id_rigaDocumento);
            res = rd.getQtaOrdinataPrelevataByRigaPrenotazione();

            // Example: a line quantity of 10 with 4 already ordered gives 6. With 12 already
            // ordered the result is clamped to 0.
            double qtOrd = res[0];

            dop = new DoubleOperator(rd.getQuantita());
            dop.subtract(qtOrd);

            return Math.max(0, dop.getResult());

        } else {
            return getQtaDaRiordinare();
        }
    }

    public String getQuantitaMagazzinoMovimentoHtml() {
        // With USA_MAGAZZINO the stored quantity is returned as plain text. Otherwise the
        // quantities are calculated once, and only for a stored article (id_articolo != 0), so an
        // empty string is possible.
        if (getParm("USA_MAGAZZINO").isTrue())
            return getNf().format(getQuantita());

        if (!this.isQuantitaCalcolate() && id_articolo != 0)
            this.calcolaQuantita();

        return quantitaMagazzinoMovimentoHtml == null ? "" : quantitaMagazzinoMovimentoHtml;
    }

    public TipologiaArticolo getTipologiaArticolo() {
        return getTipo().getTipologiaArticolo();
    }

    public it.quamezo.db.ResParm superSave() {
        return super.save();
    }

    public long getFlgTipoMagazzino() {
        return flgTipoMagazzino;
    }

    public void setFlgTipoMagazzino(long flgTipoMagazzino) {
        this.flgTipoMagazzino = flgTipoMagazzino;
    }

    public double getQuantitaW() {
        // The same lazy calculation: quantitaW is filled only when the quantities have not yet
        // been calculated and the id is not 0.
        if (!this.isQuantitaCalcolate() && id_articolo != 0)
            this.calcolaQuantita();

        return quantitaW;
    }

    public void setQuantitaW(double quantitaW) {
        this.quantitaW = quantitaW;
    }

    public long getFlgDispo() {
        return flgDispo;
    }

    public void setFlgDispo(long flgDispo) {
        this.flgDispo = flgDispo;
    }

    public Vectumerator findByCRSerMagazzino(ArticoloCR CR, int pageNumber, int pageRows) {

        handleDebug("findbycrsermagazzino chiamata!!", 1);

        try {
            new Vectumerator();
            /** RIGHE MOVIMENTI (SERIALI E NO) */
            final String sql = "SELECT M.id_articolo as id_artmov, A.id_articolo,A.codice,A.codiceEan, 0 as id_articoloTaglia, M.id_articoloVariante,M.id_clifor, M.seriale, "
                    + " SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi "
                    + "FROM RIGA_DOCUMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";

            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";
            // The quantities are signed sums, so a serial is listed only while its net count is
            // above zero. For example, 3 in and 1 out gives nr 2 and the row is kept; 3 in and 3
            // out gives 0 and the row is dropped.
            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null ) ";

            List<String> parms = new ArrayList<String>();
            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                final StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                final StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append(
                            "(A.codice like ? or A.nome like ? or M.seriale = ?"
                                    + " or A.codiceEan like ?"
                                    + " or A.codiciAlternativi like ? )");
                    parms.add("%" + token + "%");
                    parms.add("%" + token + "%");
                    parms.add(token + "%");
                    parms.add("%" + token + "%");
                    parms.add("%," + token + ",%");

                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }

            // With delete logic on, flag 0 shows only current articles and any other value shows
            // only ended ones. Without it, both are shown.
            if (this.isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }

            // Solo articoli per questo cliente o nostri
            if (CR.getId_clifor() != 0L && CR.getId_magFisico() > 0 && (CR.getMagFisico().getFlgTipo() != 1)) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }

            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

            /** ARTICOLI */
            String s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo,A.codice,A.codiceEan, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi "

                    + " from ARTICOLO AS A inner join TIPO as T on A.id_tipo=T.id_tipo "
                    + "left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo  and B.id_articoloVariante=C.id_articoloVariante";

            String s_Sql_Order = " ";

            List<String> parms1 = new ArrayList<String>();
            WcString wc1 = new WcString();
            // Articles whose type has flgTipoMagazzino 2 never appear in the article half.
            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                final StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                final StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append("(A.codice like ? or A.nome like ? or C.codiceAT = ?"
                            + " or A.codiceEan like ?"
                            + " or A.codiciAlternativi like ? "
                            + "or B.codiceVariante like ? or B.nomeV like ?)");
                    parms1.add("%" + token + "%");
                    parms1.add("%" + token + "%");
                    // The size code is compared exactly, not as a pattern.
                    parms1.add(token);
                    parms1.add("%" + token + "%");
                    parms1.add("%," + token + ",%");
                    parms1.add("%" + token + "%");
                    parms1.add("%" + token + "%");

                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }

            if (this.isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }

            // The movement half comes first in the text, so parms must be bound before parms1.
            // Both SELECT lists have the same columns in the same order, as UNION requires.
            // Article rows are marked by id_artmov 0 and zero quantities.
            PreparedStatement stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union ("
                    + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            parms.addAll(parms1);
            bindStringParms(stmt, parms);
            return findRows(stmt, pageNumber, pageRows);
        } catch (java.sql.SQLException e) {
            this.handleDebug(e);
            e.printStackTrace();
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public double getImportAbbuonoPrezzoPubblico() {
        return abbuonoPrezzoPubblico;
    }

    @Override
    public double getAbbuonoPrezzoPubblico() {
        // Read from the base price-list row and not from the field. The field is returned only by
        // the getImport... getters.
        return this.getListinoArticoloBase().getAbbuonoPrezzoPubblicoLA();
    }

    public double getImportListinoAbbuonoPrezzoPubblico() {
        return this.abbuonoPrezzoPubblico;
    }

    public void setAbbuonoPrezzoPubblico(double abbuonoPrezzoPubblico) {
        this.abbuonoPrezzoPubblico = abbuonoPrezzoPubblico;
    }

    /**
     * Binds every value as a string at JDBC index i + 1, in list order. Adding a "?" to a clause
     * without adding its value at the same place shifts every later binding.
     */
    private static void bindStringParms(PreparedStatement stmt, List<String> parms) throws java.sql.SQLException {
        for (int i = 0; i < parms.size(); i++) {
            stmt.setString(i + 1, parms.get(i));
        }
    }

    public ResParm ebayDeleteInventoryItem() {
        boolean debug = false;
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    // Any existing offer is deleted first. The inventory item is deleted only when
                    // there was no offer or the offer deletion succeeded. The stored offer id is
                    // left unchanged on this object.
                    if (!getEbayOfferId().isEmpty()) {
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteOffer...");
                        res = ebay.ebayDeleteOffer(this);
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteOffer..." + res.getMsg());
                    }
                    if (res.isOk()) {
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteInventoryItem...");
                        res = ebay.ebayDeleteInventoryItem(this);
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteInventoryItem..." + res.getMsg());
                    }
                    if (res.isOk()) {
                        rp.setStatus(true);
                        rp.setMsg("Articolo inserito o aggiornato correttamente");
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Errore! " + res.getMsg());
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }

    public ResParm ebayRemoveOffer() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita.getDefaultInstance(getApFull());
            EbayAbliaApi ebay = new EbayAbliaApi(getApFull());

            if (ebay.isOAuthTokenValid()) {
                EbayResult res = new EbayResult();
                res.setOk(true);
                if (getEbayOfferId().isEmpty()) {
                    rp.setStatus(false);
                    rp.setMsg("Errore! articolo senza id offerta");
                } else {
                    res = ebay.ebayDeleteOffer(this);
                    if (res.isOk()) {
                        rp.setStatus(true);
                        // The message reads the offer id before it is cleared on the next line.
                        rp.setMsg("Offerta " + getEbayOfferId() + " rimossa correttamente!");
                        setEbayOfferId(null);
                        // This persists the cleared offer id, but only after eBay confirms the
                        // deletion.
                        superSave();
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Errore! " + res.getMsg());
                    }
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
            }
        }
        return rp;
    }

    public void setQuantitaMagazzinoMovimentoHtml(String quantitaMagazzinoMovimentoHtml) {
        this.quantitaMagazzinoMovimentoHtml = quantitaMagazzinoMovimentoHtml;
    }

    /**
     * The scaled copy goes into a subfolder named after the width. For example, width 300 gives
     * "300/" followed by the normal file name. If scaling fails, the unscaled file name is
     * returned instead.
     */
    public String getImgFileName(int imgNumber, int scaledWidth) {
        String targetDir = getDocBase() + getPathImg();
        String newImageName = scaledWidth + "/" + getImgFileName(imgNumber, getImgTmst());
        String srcFileName = targetDir + getImgFileName(imgNumber, getImgTmst());
        String targetFileName = targetDir + newImageName;
        ResParm rp = ScaleImage.scaleImageToFile(srcFileName, targetFileName, getPathTmpFull(), scaledWidth, 75);
        if (rp.getStatus()) {
            return newImageName;
        } else {
            return getImgFileName(imgNumber, getImgTmst());
        }
    }

    public Vectumerator findByCRSerMovimentoTUTTIICAMPI(ArticoloCR CR, int pageNumber, int pageRows) {
        Vectumerator vec = new Vectumerator();
        PreparedStatement stmt;
        String s_Sql_Find1;
        try {
            // The union needs both selects to return the same columns in the same order:
            // id_artmov, id_articolo, id_articoloTaglia, id_articoloVariante, id_clifor, seriale,
            // kg, mt, nr, then A.*. Add any new column to both.
            String sql = "SELECT M.id_articolo as id_artmov, A.id_articolo, 0 as id_articoloTaglia, M.id_articoloVariante,"
                    + "M.id_clifor, M.seriale,  SUM(kg) as kg, SUM(mt) as mt, SUM(nr) as nr, A.* "
                    + "FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";
            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";
            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null) ";
            String s_Sql_Order = " ";
            //CONDIZIONI GENERICHE

            List<String> params = new ArrayList<String>();
            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");
                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append("(A.codice like ? or A.nome like ? or M.seriale = ? or A.codiciAlternativi like ? )");
                    params.add("%" + token + "%");
                    params.add("%" + token + "%");
                    params.add(token);
                    params.add("%," + token + ",%");
                    // Every token after the first gets a leading "%", so "ab cd" yields "%ab%" and
                    // then "%%cd%" for the LIKE values.
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }
            
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }
            // When a supplier is given and the physical warehouse type is not 1, only that
            // supplier's movements are kept. Otherwise only movements without a supplier are kept.
            if (CR.getId_clifor() != 0 && CR.getMagFisico().getFlgTipo() != 1) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }

            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

            s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.* "
                    + " from ARTICOLO AS A inner join TIPO as T on A.id_tipo=T.id_tipo"
                    + " left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo "
                    + " and B.id_articoloVariante=C.id_articoloVariante";

            WcString wc1 = new WcString();
            // The second half lists articles, variants and sizes with no stock figures. Its kg, mt
            // and nr are fixed at 0 and its seriale is null.
            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");
                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append("(A.codice like ? or A.nome like ? or C.codiceAT = ? or A.codiciAlternativi like ? or B.nomeV like ?)");
                    params.add("%" + token + "%");
                    params.add("%" + token + "%");
                    params.add(token);
                    params.add("%," + token + ",%");
                    params.add("%" + token + "%");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }
            // An article row appears when at least one of article, variant or size is marked
            // available.
            wc1.addWc(" (A.flgDispo > 0 OR B.flgDispo > 0 OR C.flgDispo > 0) ");

            stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union (" + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            vec = findRows(stmt, pageNumber, 50);
        } catch (SQLException e) {
            handleDebug(e);
            e.printStackTrace();
            return AB_EMPTY_VECTUMERATOR;
        }
        return vec;
    }

    public void resetCalcoloQuantita() {
        if (getId_articolo() > 0) {
            // This clears the flag both in the database and on this object. Articles that were
            // never saved (id 0) are skipped.
            update("update ARTICOLO set quantitaCalcolate=false where id_articolo=" + getId_articolo());
            setQuantitaCalcolate(false);
        }
    }

    public ResParm resetFornitore(long l_id_fornitore) {
        ResParm rp = new ResParm(true);
        return rp;
    }

    public long getFlgWebNoVendita() {
        return flgWebNoVendita;
    }

    public void setFlgWebNoVendita(long flgWebNoVendita) {
        this.flgWebNoVendita = flgWebNoVendita;
    }

    @Override
    public double getPriceWVat(long l_id_users) {
        // Id 0 means no user, so the general VAT-inclusive price applies.
        if (l_id_users == 0) {
            return getPriceWVat();
        }
        Users user = new Users(getApFull());
        user.findByPrimaryKey(l_id_users);
        if (user.getId_clifor() >= 0) {
            return getPrezzoPubblicoIva(user.getClifor());
        } else {
            return getPriceWVat();
        }
    }

    public double getPriceWVat(Users l_user) {
        return getPriceWVat(l_user.getId_users());
    }

    public Listino getListinoBase() {
        if (listinoBase == null && getApFull() != null) {
            listinoBase = Listino.dammiListinoBase(getApFull());
        }
        return listinoBase;
    }

    public void setListinoBase(Listino listinoBase) {
        this.listinoBase = listinoBase;
    }

    public void setListinoArticoloBase(ListinoArticolo listinoArticoloBase) {
        this.listinoArticoloBase = listinoArticoloBase;
    }

    public Date getImportListinoDataCambiamentoPrezzo() {
        return dataCambiamentoPrezzo;
    }

    @Override
    public double getPrezzoBase() {
        return getListinoArticoloBase().getPrezzoLA();
    }

    @Override
    public double getPrezzoBaseIva() {
        return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIva().getAliquota()));
    }

    @Override
    public double getPrezzoBaseIva(Users user) {
        // The customer's own VAT rate is used only for customers flagged as web-exempt. Everyone
        // else gets the article's rate.
        if (user.getId_clifor() == 0) {
            return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIva().getAliquota()));
        } else if (user.getClifor().isPrezzoWebEsente()) {
            return DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIvaAliquota(user.getClifor()));
        } else {
            return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIva().getAliquota()));
        }
    }

    @Override
    public boolean isOffertaValida() { //OFFERTA NEGOZIO
        if (getListinoArticoloBase().isOffertaValida()) {
            return true;
        } else {
            return isOffertaFornitoreValida(); // OFFERTA PROPRIO FORNITORE
        }
    }

    /**
     * A supplier offer counts only when the store's own offer is not valid. The two therefore
     * never hold at the same time.
     */
    public boolean isOffertaFornitoreValida() { //OFFERTA PROPRIO FORNITORE
        if (getListinoArticoloBase().isOffertaValida()) {
            return false;
        } else {
            // The supplier offer needs a cost supplier and an expiry date, and the date difference
            // from today to that expiry must not be negative.
            if (getId_fornitoreCostoNuovo() > 0 && getDataScadenzaOffertaFornitore() != null && DBAdapter.getDateDiff(getToday(), getDataScadenzaOffertaFornitore()) >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public String getDescrizioneOffertaAdmin() {
        // The supplier offer is checked first. When it holds, isOffertaValida would also return
        // true through the supplier branch.
        if (isOffertaFornitoreValida()) {
        return "Offerta FORNITORE " + getFornitoreCostoNuovo().getCognomeNome() + " valida fino al "+ getDataFormat().format(getDataScadenzaOffertaFornitore());
        } else if (isOffertaValida()) {
            return "Offerta  valida fino al "+  getDataFormat().format(getDataScadenzaOfferta())+" ("+ getNf().format(getPrezzoBaseIva()) +")";
        } else {
            return "";
        }    
    }

    @Override
    public double getPrezzoOfferta() {
        return getListinoArticoloBase().getPrezzoOffertaLA();
    }

    @Override
    public double getPercScontoOfferta() {
        return getListinoArticoloBase().getPercScontoOffertaLA();
    }

    @Override
    public double getPrezzoOffertaIva() {
        return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoOffertaLA(), getIva().getAliquota()));
    }

    public ListinoArticolo getListinoArticoloBase() {
        // The price-list row is loaded lazily. A cached row with id 0 is queried again on every
        // call. The method never returns null and gives an empty ListinoArticolo when nothing is
        // loaded.
        if ((listinoArticoloBase == null || listinoArticoloBase.getId_listinoArticolo() == 0) && getApFull() != null && getId_articolo() != 0) {
            listinoArticoloBase = new ListinoArticolo(getApFull());
            listinoArticoloBase.findByArticoloListino(getId_articolo(), getListinoBase().getId_listino());
        }
        return listinoArticoloBase == null ? new ListinoArticolo(getApFull()) : listinoArticoloBase;
    }

    @Override
    public PrezzoArticolo getPrezzoArticolo(Clifor clifor
    ) {
        // The cached price belongs to one customer. Asking for a different customer drops both the
        // net and the VAT caches. A null customer reuses whatever is cached.
        if (prezzoArticolo != null) {
            if (clifor != null && prezzoArticolo.getId_clifor() != clifor.getId_clifor()) {
                prezzoArticolo = null; //Reset prezzo articolo
                prezzoArticoloIva = null;
            }
        }
        // When a variant is selected, its price is looked up instead of the article's. The
        // customer's own price list is used only when it has a non-zero id.
        if (prezzoArticolo == null && getId_articolo() > 0 && getId_articoloVariante() > 0) {
            if (clifor != null && clifor.getListino().getId_listino() > 0) {
                prezzoArticolo = clifor.getListino().getPrezzo(getArticoloVariante());
                prezzoArticolo.setId_clifor(clifor.getId_clifor());
            } else {
                prezzoArticolo = getListinoBase().getPrezzo(getArticoloVariante());
            }
        } else if (prezzoArticolo == null && getId_articolo() > 0) {
            if (clifor != null && clifor.getListino().getId_listino() > 0) {
                prezzoArticolo = clifor.getListino().getPrezzo(this);
                prezzoArticolo.setId_clifor(clifor.getId_clifor());
            } else {
                prezzoArticolo = getListinoBase().getPrezzo(this);
            }
        }
        // When there is no price, a new empty object is returned each time and is not cached.
        return prezzoArticolo == null ? new PrezzoArticolo() : prezzoArticolo;
    }
    
    /**
     * This is the lowest price P at which P minus the percentage fee minus the fixed fee still
     * covers the net cost, so P = (cost + fixed) / (1 - perc). With cost 10 and the defaults,
     * 10.35 / 0.966 = 10.7143.
     */
    public double getPrezzoMinimoPaypal() {
        //CALCOLO DEL PREZZO MINIMO PER NON ACCETTARE UN PREZZO SOTTO COSTO
        double tariffa_fissa = 0.35;
        double perc_paypal = 0.034;
        // Values on the article type replace the defaults only when they are greater than zero.
        // The commission is stored as a percentage, so 3.4 becomes 0.034.
        if (getTipo().getEbayFissa()>0) {
            tariffa_fissa=getTipo().getEbayFissa();
        }
        if (getTipo().getEbayCommissione()>0) {
            perc_paypal = getTipo().getEbayCommissione()/100.0;
        }
        
        DoubleOperator dop = new DoubleOperator(getCostoNetto());
        dop.setScale(4, 5);
        dop.add(tariffa_fissa);
        DoubleOperator perc = new DoubleOperator(1.0F);
        perc.subtract(perc_paypal);
        dop.divide(perc);
        return dop.getResult();
    }

    public double getPrezzoMinimoPaypalIva() {
        return conIva(getPrezzoMinimoPaypal(), getIva().getAliquota());
    }    
    
    /**
     * This version always uses the built-in fees and ignores the article type. Both percentages
     * are taken off the divisor: 1 - 0.034 - 0.043 = 0.923. With cost 10 this gives 10.35 / 0.923
     * ≈ 11.2134.
     */
    public double getPrezzoMinimoPaypalEbay() {
        double tariffa_fissa = 0.35;
        double perc_paypal = 0.034;
        double perc_ebay = 0.043;
        DoubleOperator dop = new DoubleOperator(getCostoNetto());
        dop.add(tariffa_fissa);
        DoubleOperator perc = new DoubleOperator(1.0F);
        perc.subtract(perc_paypal);
        perc.subtract(perc_ebay);
        dop.divide(perc);
        return dop.getResult();
    }    
    
    public double getPrezzoMinimoAmazonIva(){
        return conIva(getPrezzoMinimoAmazon(), getIva().getAliquota());
    }

    public PrezzoArticolo getPrezzoArticoloEbay() {
        if (getId_listinoEbay() == 0) {
            return getListinoBase().getPrezzoBaseLA(this);
        } else {
            return getListinoEbay().getPrezzo(this);
        }
    }

    public PrezzoArticolo getPrezzoArticoloEbayIva() {
        if (getId_listinoEbay() == 0) {
            return getListinoBase().getPrezzoBaseIvaLA(this);
        } else {
            return getListinoEbay().getPrezzoIva(this);
        }
    }

    public void setPrezzoArticolo(PrezzoArticolo prezzoArticoloBase){
        this.prezzoArticolo=prezzoArticoloBase;
        // The VAT price cache is cleared so it cannot disagree with the newly set net price.
        this.prezzoArticoloIva=null;
    }
    
    public PrezzoArticolo getPrezzoArticoloIvaOrig(Clifor clifor) {
        // This shares the per-customer cache rule with getPrezzoArticolo and also clears the net
        // price. Unlike that method, it has no variant branch.
        if (prezzoArticoloIva != null) {
            if (clifor != null && prezzoArticoloIva.getId_clifor() != clifor.getId_clifor()) {
                prezzoArticolo = null; //Reset prezzo articolo
                prezzoArticoloIva = null;
            }

        }
        if (prezzoArticoloIva == null && getId_articolo() > 0) {
            if (clifor != null && clifor.getListino().getId_listino() > 0) {
                prezzoArticoloIva = clifor.getListino().getPrezzoIva(this);
                prezzoArticoloIva.setId_clifor(clifor.getId_clifor());
            } else {
                prezzoArticoloIva = getListinoBase().getPrezzoIva(this);
            }
        }
        return prezzoArticoloIva == null ? new PrezzoArticolo() : prezzoArticoloIva;
    }

    public void setPrezzoArticoloIva(PrezzoArticolo prezzoArticoloBaseIva) {
        this.prezzoArticoloIva = prezzoArticoloBaseIva;
    }

    public double getQuantita(Date data) {
        // Articles that do not use the warehouse always report 0.
        if (!usaMagazzino()) {
            return 0;
        }
        // When USA_MAGAZZINO is false, stock is computed from document rows up to the given date.
        // Otherwise the stored quantity is returned and the date is ignored.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findMagDisponibilita(getId_articolo(), 0L, 0L, null, 1L, 0L, data);
            return rd.getQuantita();
        } else {
            return quantita;
        }
    }

    public double getQuantitaM(Date data) {
        if (!usaMagazzino()) {
            return 0;
        }
        // This is the same as getQuantita(Date), but it computes from stock movements instead of
        // document rows.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            Movimento mov = new Movimento(getApFull());
            mov.findDisponibilita(getId_articolo(), 0L, 0L, null, 1L, 0L, data);
            return mov.getQuantita();
        } else {
            return quantita;
        }
    }

    /**
     * The inner query takes the numFetch most recently modified visible articles that are in
     * stock. The outer query then picks numArt of them at random. For example, 20 and 4 give 4
     * random picks from the latest 20.
     */
    public Vectumerator<Articolo> findUltimiModificatiRandom(long numArt, long numFetch) {
        Vectumerator vec;
        StringBuilder s_Sql_Find = new StringBuilder("select A.* from ARTICOLO AS A inner join TIPO AS C ON C.id_tipo=A.id_tipo ");
        String s_Sql_Order = " order by A.lastUpdTmst desc,A.ordine desc, A.nome limit " + numFetch;
        PreparedStatement stmt;
        WcString wc = new WcString();
        wc.addWc("A.flgNascondi=0"); // Se l'articolo è nascosto non lo mostrare
        wc.addWc("C.flgNascondi=0"); // Se è nascosto il tipo non lo mostrare
        wc.addWc("A.flgEscludiWeb=0");
        wc.addWc("A.quantita>0");

        try {
            stmt = getConn().prepareStatement("select "
                    + " R.* FROM (" + s_Sql_Find + wc.toString() + s_Sql_Order + ")  as R ORDER BY rand() limit " + numArt);
            vec = findRows(stmt);
            return vec;
        } catch (SQLException ex) {
            handleDebug(ex);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public double getQuantita() {
        return getQuantita(null);
    }

    public boolean isQuantitaDataCalcolate() {
        return quantitaDataCalcolate;
    }

    public void setQuantitaDataCalcolate(boolean quantitaDataCalcolate) {
        this.quantitaDataCalcolate = quantitaDataCalcolate;
    }

    public void setQuantitaData(double quantitaData) {
        this.quantitaData = quantitaData;
    }

    public long getFlgArticoloComponente() {
        return flgArticoloComponente;
    }

    public void setFlgArticoloComponente(long flgComponente) {
        this.flgArticoloComponente = flgComponente;
    }

    public Vectumerator findArticoliVarianti(long flgDisponibili, long flgNascondi) {
        return new ArticoloVariante(getApFull()).findById_articolo(getId_articolo(), 0, 0, flgDisponibili, flgNascondi);
    }

    @Override
    public String getImgFileName(int imgNumber) {
        return getImgFileName(imgNumber, getImgTmst());
    }

    @Override
    public String getDescrizioneNomeUrl() {
        // The SEO name, when set, is used as is. Otherwise brand and name are joined with repeated
        // words removed, so a name that already starts with the brand does not show it twice.
        if (!getNomeSeo().isEmpty()) {
            return getNomeSeo().trim();
        } else {
            String temp = DBAdapter.eliminaDoppioniTokenInStringa(getMarca().getDescrizione() + " " + getNome(), " ");
            return temp.trim();
        }
    }

    public String getDescrizioneNomeCodiceUrl() {
        String temp = convertStringToLink((getNome() + " " + getCodice()).trim());
        return temp;
    }


    public Vectumerator findByCRSerMovimentoOLDCONTABELLAMOVIMENTO(ArticoloCR CR,
            int pageNumber, int pageRows) {
        try {
            Vectumerator vec = new Vectumerator();
            String sql = "SELECT "
                    + "M.id_articolo as id_artmov, "
                    + "A.id_articolo, "
                    + "0 as id_articoloTaglia, "
                    + "M.id_articoloVariante,"
                    + "M.id_clifor, "
                    + "M.seriale,  "
                    + "SUM(kg) as kg, "
                    + "SUM(mt) as mt, "
                    + "SUM(nr) as nr,"
                    + " A.nome,A.id_marca,"
                    + "A.id_tipo,"
                    + "A.percSconto,"
                    + "A.id_iva,"
                    + "A.prezzoOfferta,"
                    + "A.prezzoPubblico,"
                    + "A.flgSerialiMassivi"
                    + " FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";
            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";

            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null) ";

            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or M.seriale = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' )");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }

            if (CR.getId_clifor() != 0 && CR.getMagFisico().getFlgTipo() != 1) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }
            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

// articoli disponibili, senza seriale e con quantità a zero
            String s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi  from ARTICOLO AS A"
                    + " inner join TIPO as T on A.id_tipo=T.id_tipo"
                    + " left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo  "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo  and B.id_articoloVariante=C.id_articoloVariante";
            String s_Sql_Order = " ";

            WcString wc1 = new WcString();

            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or C.codiceAT = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' "
                            + "or B.nomeV like '%" + token + "%')");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }
            wc1.addWc(" (A.flgDispo > 0 OR B.flgDispo > 0 OR C.flgDispo > 0) ");

            PreparedStatement stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union (" + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            vec = findRows(stmt, pageNumber, 50);
            return vec;
        } catch (java.sql.SQLException ex) {
            handleDebug(ex);
            ex.printStackTrace();
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator<Articolo> findByCR(ArticoloCR CR, int pageNumber, int pageRows) {
        if (CR.getFlgTipoRicerca() == 1) {
            return findByCRSerMagazzino(CR, pageNumber, pageRows);

        }
        if (CR.getFlgTipoRicerca() == 2) {
            return findByCRAv(CR, pageNumber, pageRows);

        }
        if (CR.getFlgTipoRicerca() == 10) {
            return findWebByArticoloCR(CR, pageNumber, pageRows);

        }
        if (CR.getFlgTipoRicerca() == 11) {
            return findWebByArticoloVarianteCR(CR, pageNumber, pageRows);

        }
        
        if (CR.getDataMovimento() != null) {
            return findByCRMovimento(CR, pageNumber, pageRows);

        }
        
        boolean flgOttimizzo = true;
        if (pageNumber == 0 && pageRows == 0) {
            flgOttimizzo = false;
        }

        StringBuffer s_Sql_Find = new StringBuffer("select A.* from ARTICOLO AS A ");
        String s_Sql_Order;
        if (CR.getFlgOrderBy() == 99) {
            s_Sql_Order = " order by rand()";
        } else {
            String orderBy = " order by ";
            if (CR.getFlgOrdinaWww() == 1) {
                orderBy += "A.ordine desc, ";
            }
            s_Sql_Order = orderBy + "A.nome";

            if (!CR.getFlgReport().isEmpty()) {
                s_Sql_Order = orderBy + "C.descrizioneCompleta,C.descrizione, A.nome";
            } else if (CR.getFlgOrderBy() == 0) {
                s_Sql_Order = orderBy + "A.nome " + orderDirection(CR.getFlgOrderType());
            } else if (CR.getFlgOrderBy() == 1) {
                s_Sql_Order = orderBy + "M.descrizione " + orderDirection(CR.getFlgOrderType()) + ", A.codice,"
                        + " A.nome " + orderDirection(CR.getFlgOrderType());
            } else if (CR.getFlgOrderBy() == 2) {
                s_Sql_Order = orderBy + "C.descrizioneR , A.nome ";
            } else if (CR.getFlgOrderBy() == 3) {
                s_Sql_Order = orderBy + "C.descrizioneR desc , A.nome desc";
            } else if (CR.getFlgOrderBy() == 4) {
                s_Sql_Order = orderBy + "A.prezzoPubblico  ,"
                        + " C.descrizione , A.nome";
            } else if (CR.getFlgOrderBy() == 5) {
                s_Sql_Order = orderBy + " A.prezzoPubblico desc ,"
                        + " C.descrizione ,A.nome";
            } else if (CR.getFlgOrderBy() == 7) {
                s_Sql_Order = orderBy + "A.quantita desc, C.descrizioneR ,"
                        + " A.nome ";
            }
            else if (CR.getFlgOrderBy() == 8) {
                s_Sql_Order = orderBy + " A.tmstLastImpression desc, A.impression desc, A.nome asc ";
            }
            else if (CR.getFlgOrderBy() == 9) {
                s_Sql_Order = orderBy + " A.impression desc, A.nome asc ";
            }else if (CR.getFlgOrderBy() == 10) {
                s_Sql_Order = orderBy + " A.quantita desc ";
            }
        }

        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);

        try {
            PreparedStatement stmt;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            } else {
                if (pageNumber == 0) {
                    pageNumber = 1;
                }
                int start = ((pageNumber - 1) * pageRows);
                int stop = start + pageRows;
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + " limit " + start + "," + stop);
            }
            findByCRCreateStmtDate(CR, stmt);
         Vectumerator vec;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                vec = findRows(stmt, pageNumber, pageRows);
                if (!CR.getFlgReport().isEmpty()) {
                    return vec;
                }
                
                return vec;
            } else {
                vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));
                return vec;
            }
        } catch (SQLException ex) {
            handleDebug(ex);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    
    public Vectumerator findByCRSerMovimento(ArticoloCR CR,
            int pageNumber, int pageRows) {
        try {
            Vectumerator vec = new Vectumerator();
            String sql = "SELECT "
                    + "M.id_articolo as id_artmov, "
                    + "A.id_articolo, "
                    + "0 as id_articoloTaglia, "
                    + "M.id_articoloVariante,"
                    + "M.id_clifor, "
                    + "M.seriale,  "
                    + "SUM(kg) as kg, "
                    + "SUM(mt) as mt, "
                    + "SUM(nr) as nr,"
                    + " A.nome,A.id_marca,"
                    + "A.id_tipo,"
                    + "A.percSconto,"
                    + "A.id_iva,"
                    + "A.prezzoOfferta,"
                    + "A.prezzoPubblico,"
                    + "A.flgSerialiMassivi"
                    + " FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";
            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";

            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null) ";

            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or M.seriale = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' )");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }

            if (CR.getId_clifor() != 0 && CR.getMagFisico().getFlgTipo() != 1) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }
            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

// articoli disponibili, senza seriale e con quantità a zero
            String s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi  from ARTICOLO AS A"
                    + " inner join TIPO as T on A.id_tipo=T.id_tipo"
                    + " left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo  "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo  and B.id_articoloVariante=C.id_articoloVariante";
            String s_Sql_Order = " ";

            WcString wc1 = new WcString();

            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or C.codiceAT = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' "
                            + "or B.nomeV like '%" + token + "%')");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }
            wc1.addWc(" (A.flgDispo > 0 OR B.flgDispo > 0 OR C.flgDispo > 0) ");

            PreparedStatement stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union (" + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            vec = findRows(stmt, pageNumber, 50);
            return vec;
        } catch (java.sql.SQLException ex) {
            handleDebug(ex);
            ex.printStackTrace();
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    
    
     public Vectumerator findByCRMovimento(ArticoloCR CR, int pageNumber, int pageRows) {
        boolean flgOttimizzo = false;
        if (pageNumber == 0 && pageRows == 0) {
            flgOttimizzo = false;
        }

        StringBuffer s_Sql_Find = new StringBuffer("SELECT  A.* , SUM(M.kg) as kg, SUM(M.mt) as mt, SUM(M.nr) as nr FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ");
        String s_Sql_GrouBy = " group by M.id_articolo";
        WcString s_sql_havinng = new WcString();
        String s_Sql_Order = " order by A.nome";

        if (!CR.getFlgReport().isEmpty()) {
            s_Sql_Order = " order by C.descrizioneCompleta,C.descrizione, A.nome";
        } else if (CR.getFlgOrderBy() == 0) {
            s_Sql_Order = " order by A.nome " + orderDirection(CR.getFlgOrderType());
        } else if (CR.getFlgOrderBy() == 1) {
            s_Sql_Order = " order by M.descrizione " + orderDirection(CR.getFlgOrderType()) + ", A.codice,"
                    + " A.nome " + orderDirection(CR.getFlgOrderType());
        } else if (CR.getFlgOrderBy() == 2) {
            s_Sql_Order = " order by C.descrizione , A.nome ";
        } else if (CR.getFlgOrderBy() == 3) {
            s_Sql_Order = " order by C.descrizione desc , A.nome desc";
        } else if (CR.getFlgOrderBy() == 4) {
            s_Sql_Order = " order by A.prezzoPubblico  ,"
                    + " C.descrizione , A.nome";
        } else if (CR.getFlgOrderBy() == 5) {
            s_Sql_Order = " order by  A.prezzoPubblico desc ,"
                    + " C.descrizione ,A.nome";
        }

        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);

        if (CR.getDataMovimento() != null) {
            s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS RD ON M.id_rigaDocumento=RD.id_rigaDocumento inner join DOCUMENTO as DOC on RD.id_documento=DOC.id_documento");
            wc.addWc("DOC.dataDocumento<=?");
        }

        if (CR.getFlgQta() == 1) {
            if (CR.getQtaDa() == 0L) {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
            } else {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
                s_sql_havinng.addHavingWc("nr>=" + CR.getQtaDa());
            }
        }
       

        try {
            PreparedStatement stmt;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString() + s_Sql_Order);
            } else {
                if (pageNumber == 0) {
                    pageNumber = 1;
                }
                int start = ((pageNumber - 1) * pageRows);
                int stop = start + pageRows;
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString()  + s_Sql_Order + " limit " + start + "," + stop);
            }
            findByCRCreateStmtDate(CR, stmt);
            Vectumerator vec;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                vec = findRows(stmt, pageNumber, pageRows);
                if (!CR.getFlgReport().isEmpty()) {
                    return vec;
                }
                return vec;

            } else {
                vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));

                return vec;
            }
        } catch (SQLException ex) {
            handleDebug(ex);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    private static String orderDirection(Object value) {
        String s = value == null ? "" : String.valueOf(value).trim();
        if (s.equalsIgnoreCase("asc") || s.equalsIgnoreCase("desc")) {
            return s;
        }
        return "";
    }

    @Override
    public double getPrezzoBaseIvaConAbbuono() {
        return getListinoArticoloBase().getPrezzoIvaAbbuonoLA();
    }


	/**
	 * Adds one label cell per copy to pdfPcorpo and returns how many were added. It returns 0
	 * without touching the table unless getFlgStampaEtichetteT() is 1.
	 */
	public int addLabelUnArticoloA4Pdf(final String titolo, final int nRow, final long numberOflabel, String l_descrizione,final long l_id_articoloVariante) {
		long pHMarg=2L;
		long l_indent=4L;
		// Short text is left-padded so it ends at column 40. A 25-character description gets 15
		// leading spaces; text of 40 characters or more is printed unpadded.
		long totLen = 40; // totLen-descrizione= numero spazi da anteporre ...
		String l_descrizioneTipo="";
		// The page height is split evenly among nRow label rows. With A4 at 842 points and nRow 8,
		// each label is (842-2)/8 = 105 points tall. Because this is float division, nRow 0 gives
		// an infinite height rather than an exception.
		float labelHeight=(PageSize.A4.getHeight()-pHMarg) / nRow;
		if (getFlgStampaEtichetteT()==1L) {
			int totNumbOflabel = 0;
			try {
				int altezzaCod=50,larghezzaCod=120;
				PdfContentByte cb = writer.getDirectContent();
				Barcode128 codeBar = new Barcode128();
				codeBar.setCodeType(Barcode128.CODE128);
				// A flag of -1 defers to the tipo's own flag. Only 0, or -1 with a tipo flag of 0,
				// prints a single code per article. Any other combination takes the variant
				// branch.
				if (getFlgUsaVarianti()==0L || (getFlgUsaVarianti()==-1L && getTipo().getFlgUsaVarianti()==0L)) {
					// Caso esecuzione con articolo senza attributi... :-)
					if (l_descrizione==null || l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta().replace("&euro;", "\u20ac");
					l_descrizioneTipo = getTipo().getDescrizioneCompletaLabel().toLowerCase();
					// A caller-supplied description is used as given; only a null or empty one is
					// replaced by getDescrizioneCompleta(), with the euro entity turned into the
					// euro sign.
					for (int i=0;i<numberOflabel;i++) {
						totNumbOflabel++;
						// Una = numberOflabel Label per ogni articolo!!!
						PdfPCell cell = new PdfPCell();
						
						cell.setBorder(Rectangle.NO_BORDER);

						// The same Barcode128 object is reused for every label, so the code must
						// be set again before each image is created.
						codeBar.setCode(getCodice());
						Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);	
						imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
						// The barcode is drawn 10 points right and -50+15 = -35 points vertically,
						// so the "\n\n\n" text below starts underneath it.
						cell.addElement(new Chunk(imgBarcode, 10, -altezzaCod+15));
						// Gestione descrizione e tipo articolo...						
						if (l_descrizione.length() < totLen)
							cell.addElement(new Chunk("\n\n\n"+spaceLeft("", (int)(totLen-l_descrizione.length()))+l_descrizione, PdfFontFactory.PDF_fPiccolissimo));  
						else 
							cell.addElement(new Chunk("\n\n\n"+ l_descrizione, PdfFontFactory.PDF_fPiccolissimo)); 
						if (l_descrizioneTipo.length() < totLen)
							cell.addElement(new Chunk(spaceLeft("", (int)(totLen-l_descrizioneTipo.length()))+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo));
						else 
							cell.addElement(new Chunk(""+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo)); 
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setFixedHeight(labelHeight);
						cell.setIndent(l_indent);								
						pdfPcorpo.addCell(cell);
					}
				}
				else { //  Qui c'è un articolo con le varianti ;-)				
					Vectumerator varianti = findArticoliVarianti(-1,-1);
					while(varianti.hasMoreElements()){ // Loop sulle varianti disponibili
						ArticoloVariante rowAv = (ArticoloVariante)varianti.nextElement();
						// A variant id of 0 prints labels for every variant. Any other value
						// prints only the matching variant.
						if (l_id_articoloVariante!=0 && rowAv.getId_articoloVariante()!=l_id_articoloVariante)
							continue; // Caso di NON richiesta ristampa uno specifico prodotto!!!
						// Each variant overwrites the caller's description with its own.
						l_descrizione = rowAv.getDescrizioneCompletaSenzaCodice();
						l_descrizioneTipo = rowAv.getArticolo().getTipo().getDescrizioneCompletaLabel().toLowerCase();
						for (int i=0;i<numberOflabel;i++) {
							totNumbOflabel++;
							// Una = numberOflabel Label per ogni articolo!!!
							PdfPCell cell = new PdfPCell();
							
							cell.setVerticalAlignment(Element.ALIGN_TOP);
							cell.setFixedHeight(labelHeight);
							cell.setBorder(Rectangle.NO_BORDER);

							codeBar.setCode(rowAv.getCodiceVariante());
							Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);	
							imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
							cell.addElement(new Chunk(imgBarcode, 10, -altezzaCod+15));
							// Gestione descrizione e tipo articolo...						
							if (l_descrizione.length() < totLen)
								cell.addElement(new Chunk("\n\n\n"+spaceLeft("", (int)(totLen-l_descrizione.length()))+l_descrizione, PdfFontFactory.PDF_fPiccolissimo));  
							else 
								cell.addElement(new Chunk("\n\n\n"+ l_descrizione, PdfFontFactory.PDF_fPiccolissimo)); 
							if (l_descrizioneTipo.length() < totLen)
								cell.addElement(new Chunk(spaceLeft("", (int)(totLen-l_descrizioneTipo.length()))+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo)); 
							else 
								cell.addElement(new Chunk(""+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo)); 
							cell.setIndent(l_indent);								
							pdfPcorpo.addCell(cell);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// If an exception stops the loop, the count still includes the cells added before it.
			return totNumbOflabel;
		}
		else {
			return 0;
		}
	}

	/**
	 * A null or empty lang falls back to "it". DOC_ARTICOLI_CON_CODICE prefixes the variant code
	 * when a variant is set, otherwise the article code. DOC_ARTICOLI_CON_TIPO appends the tipo
	 * description, but only when a tipo exists.
	 */
	public String getDescrizioneCompleta(String lang) {
		// Da utilizzare in ambiente multilingua... :-)
		if (lang==null || lang.isEmpty())lang="it";
		StringBuilder sb = new StringBuilder();
		if (getParm("DOC_ARTICOLI_CON_CODICE").isTrue()) {
			if (getId_articoloVariante()==0)
				sb.append(getCodice() + " " + getDescrizioneCompletaSenzaCodice(lang));
			else 
				sb.append(getArticoloVariante().getCodiceVariante() + " " + getDescrizioneCompletaSenzaCodice(lang));
		} else
			sb.append(getDescrizioneCompletaSenzaCodice(lang));
		if (getParm("DOC_ARTICOLI_CON_TIPO").isTrue() && getTipo()!=null) {
			sb.append(" ");
			sb.append(getTipo().getDescrizione());
		}
		return sb.toString();
	}
	public long getId_tipo2() {
		return id_tipo2;
	}
	public void setId_tipo2(long id_tipo2) {
		// Changing the id drops the cached Tipo, so the next getTipo2() loads the one for the new
		// id.
		this.id_tipo2 = id_tipo2;
		setTipo2(null);
	}	
	public Tipo getTipo2() {
		// The Tipo is loaded lazily through getSecondaryObject and kept in the field.
		tipo2 = (Tipo) getSecondaryObject(tipo2, Tipo.class, getId_tipo2());
		return tipo2;
	}	
	public void setTipo2(Tipo tipo2) {
		this.tipo2 = tipo2;
	}
	
	/**
	 * Builds the product catalogue into the returned stream, using the document, writer and
	 * pdfPcorpo fields. Errors are only printed, so on failure the stream can be empty or partial.
	 */
	public ByteArrayOutputStream creaCatalogoPdf(ArticoloCR CR) {
		boolean debug=false; String debugInfo = "Articolo.creaCatalogoPdf "; 
  	    NumberFormat nf3 = NumberFormat.getInstance();
  	    float[] colWidthsRighe4 = {25,25,25,25};  	    
  	    nf3.setMaximumFractionDigits(3); nf3.setMinimumFractionDigits(3);
  	    NumberFormat nf0 = NumberFormat.getInstance();
  	    nf0.setMaximumFractionDigits(0); nf0.setMinimumFractionDigits(0);
		boolean noImg=false;
		// A resolution of 0 means the original image files are used without scaling.
		int scaledImgWidth=(int)CR.getRisoluzioneImmaginiCatalogo();
		int scaledImgFit=82; int imagePosY=-66; String crImgDesc = "\n\n\n\n";
		int colspanDesc=15; int colspanImmagini=25; 
  	    ByteArrayOutputStream ba = new ByteArrayOutputStream();
		String titoloReport = "";
		try {
			// Scaled image copies are cached in this directory, which is created on first use.
			String imgTmpPdfTargetDir = getDocBase() + getParm("PATH_TMP").getTesto() + "_pdf/";
			if (!new File(imgTmpPdfTargetDir).exists())
				new File(imgTmpPdfTargetDir).mkdirs();
			document = new Document(PageSize.A4, 20, 20, 10, 10); // left right top bottom
			// Intestazione del report
			titoloReport += "Catalogo Prodotti";
           	SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
           	java.sql.Date today = this.getToday(); 
        	titoloReport += ". Stampato il " + this.getDataFormat().format(today) + " " + tf.format(today);
			writer = PdfWriter.getInstance(document, ba);
            Phrase pH = new Phrase(titoloReport+" - Pag. n. ");
            HeaderFooter header = new HeaderFooter(pH,true);
            header.setAlignment(HeaderFooter.ALIGN_RIGHT);
            header.setBorder(Rectangle.NO_BORDER);
            document.setHeader(header);
			// The header is set before open() so that the first page carries it too.
			document.open();
			// Creo l'intestazione della tabella ovvero il ribaltamento delle condizioni di ricerca e la data di elaborazione...
			creaIntestazioneReportPdfPTable(titoloReport,CR.getDescrizioneCR());
			// Elenco delle impostazioni...
			int colDescArticolo=30; int colDescArticoloConVarianti = 40; // Riferimenti sull'intera pagina...
			CR.setFlgOrderBy(2L);
			Vectumerator vec = findByCR(CR,0,0); 
			// Starts at -1 so the first article always gets a tipo heading.
			long currentTipo = -1;
			while(vec.hasMoreElements()){
				Articolo rowArticolo = (Articolo)vec.nextElement();
				if (debug) System.out.println(debugInfo + rowArticolo.getNome() + " " + rowArticolo.getCodice());
				// A heading is emitted on every change of id_tipo. Rows of one tipo must therefore
				// arrive consecutively to get a single heading.
				if (currentTipo != rowArticolo.getId_tipo()) {
					PdfPCell cell = new PdfPCell();
					cell.addElement(new Chunk(rowArticolo.getTipo().getDescrizioneRPdf(),PdfFontFactory.PDF_fGrandeB));
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.lightGray);
					cell.setBorderColor(Color.GRAY);
					// 40 = colspanDesc 15 + colspanImmagini 25, so the heading fills one whole row
					// of pdfPcorpo.
					cell.setColspan(colDescArticoloConVarianti);
					pdfPcorpo.addCell(cell);
					currentTipo = rowArticolo.getId_tipo();
				}
				
				if (rowArticolo.getFlgUsaVarianti() == 1) {
					// Metto qui la gestione di un articoloCon gli attributi...
					PdfPCell cell = new PdfPCell();
					Paragraph p = new Paragraph();
					p.add(new Chunk(rowArticolo.getNome(),PdfFontFactory.PDF_fGrandeB));	
					p.add(new Chunk(" - ",PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk(rowArticolo.getCodice(),PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk("\n"+rowArticolo.getDescrizione(),PdfFontFactory.PDF_fMedio));
					cell.addElement(p);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.GRAY);
					cell.setColspan(colspanDesc);
					pdfPcorpo.addCell(cell);
					cell = new PdfPCell();
					ArticoloVarianteCR CRAV = new ArticoloVarianteCR(getApFull());
					CRAV.setId_articolo(rowArticolo.getId_articolo());
					CRAV.setFlgDisponibile(CR.getFlgDisponibile());
					CRAV.setFlgEscludiWeb(CR.getFlgEscludiWeb());
					CRAV.setFlgNascondi(CR.getFlgNascondi());
					Vectumerator vecV = rowArticolo.findArticoliVarianti(-1, 0);
					PdfPTable corpoImmagini = new PdfPTable(4); corpoImmagini.setWidthPercentage(100);corpoImmagini.setWidths(colWidthsRighe4);
					int numCell=0; // Ovvero il numero di Cell corrente....
					while(vecV.hasMoreElements()){
						ArticoloVariante rowAV = (ArticoloVariante)vecV.nextElement();
						if (debug) System.out.println(debugInfo + rowAV.getNomeV() + " " + rowAV.getCodiceVariante()+ " " + rowAV.getImgFileName(6));
						// qta di magazzino??!!
						if (CR.getFlgQta() == 0 || (CR.getFlgQta() > 0 && (rowAV.getQuantitaAv() >= CR.getQtaDa() && rowAV.getQuantitaAv() <= CR.getQtaA()))) {
							// Reached only when FlgQta is 0, or when the variant quantity lies in
							// the inclusive range QtaDa..QtaA. The image lookup tries size 6, then
							// size 1, then the no-img placeholder.
							String imageName = rowAV.getImgFileName(6);
							String imageFileName = getDocBase() + getPathImg() + "_var/" + imageName;
							try {
								String imgFileNameScaledPdf = "";
								if (new File(imageFileName).exists()) noImg=false;
								else {
									imageName = rowAV.getImgFileName(1);
									imageFileName = getDocBase() + getPathImg() + "_var/" + imageName;
									if (!new File(imageFileName).exists()) {
										imageName = "images/no-img.jpg";
										imageFileName = getDocBase() + imageName;
										noImg=true;
									}
									else {
										noImg=false;
									}
								}
								if (noImg) imgFileNameScaledPdf = imgTmpPdfTargetDir + imageName;
								else {
									if (scaledImgWidth==0L) imgFileNameScaledPdf = imageFileName;
									else {
										// The scaled copy is generated only if it is not already
										// cached. A source image replaced under the same name
										// keeps the old scaled copy.
										imgFileNameScaledPdf = imgTmpPdfTargetDir + DBAdapter.appendSuffixToFile(imageName, "_" + scaledImgWidth);
										if (!new File(imgFileNameScaledPdf).exists()) ScaleImage.scaleImageToFile(imageFileName, imgFileNameScaledPdf, getPathTmpFull(), scaledImgWidth, 72);
									}
								}
								// If scaling produced no file, the placeholder under the doc base
								// is used instead.
								if (!new File(imgFileNameScaledPdf).exists()) {
									System.out.println(debugInfo + " ATTENZIONE! Non sono riuscito a gestire l'immagine " +
													   rowAV.getNomeV() + " " + rowAV.getCodiceVariante()+ " " + rowAV.getImgFileName(6) +
													   " oppure " + rowAV.getImgFileName(1));
									imageName = "images/no-img.jpg";
									imgFileNameScaledPdf = getDocBase() + imageName;
								}
								Image imgVariante = Image.getInstance(imgFileNameScaledPdf);
								imgVariante.scaleToFit(scaledImgFit, 100);
								imgVariante.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
								PdfPCell cellImg = new PdfPCell();
								cellImg.addElement(new Chunk(imgVariante, 2f, imagePosY));
								cellImg.addElement(new Chunk(crImgDesc+rowAV.getNomeV()+ " " + rowAV.getCodiceVariante(), PdfFontFactory.PDF_fMedio));
								cellImg.setVerticalAlignment(Element.ALIGN_TOP);
								cellImg.setHorizontalAlignment(Element.ALIGN_LEFT);
								cellImg.setBackgroundColor(Color.white);
								cellImg.setBorderColor(Color.white);
								cellImg.setColspan(1);
								numCell++;
								corpoImmagini.addCell(cellImg);	
							} 
							catch (Exception e) {
								// A placeholder cell is still added, so the variant keeps its slot
								// and numCell stays in step. A failure while loading the
								// placeholder goes to the outer handler and ends the catalogue.
								e.printStackTrace();
								imageName = "images/no-img.jpg";
								String imgFileNameScaledPdf = getDocBase() + imageName;
								Image imgVariante = Image.getInstance(imgFileNameScaledPdf);
								imgVariante.scaleToFit(scaledImgFit, 100);
								imgVariante.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
								PdfPCell cellImg = new PdfPCell();
								cellImg.addElement(new Chunk(imgVariante, 2f, imagePosY));
								cellImg.addElement(new Chunk(crImgDesc+rowAV.getNomeV()+ " " + rowAV.getCodiceVariante(), PdfFontFactory.PDF_fMedio));
								cellImg.setVerticalAlignment(Element.ALIGN_TOP);
								cellImg.setHorizontalAlignment(Element.ALIGN_LEFT);
								cellImg.setBackgroundColor(Color.white);
								cellImg.setBorderColor(Color.white);
								cellImg.setColspan(1);
								numCell++;
								corpoImmagini.addCell(cellImg);
							}
						}
					}
					// Chiudiamo la riga completando l'array delle immagini mancanti...
					if (numCell % 4 > 0) {
						// Pads the image table to a multiple of 4, because an incomplete last row
						// of a PdfPTable is not rendered. For example, 6 images get 2 empty cells.
						PdfPCell cellImg = new PdfPCell();
						cellImg.setBorderColor(Color.white);
						for (int i=0; i < 4-numCell % 4; i++) 
							corpoImmagini.addCell(cellImg);
					}					
					cell.addElement(corpoImmagini);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.GRAY);
					cell.setColspan(colspanImmagini);
					pdfPcorpo.addCell(cell);
				}
				else {
					// Metto qui la gestione di un articolo senza attributi...
					PdfPCell cell = new PdfPCell();
					Paragraph p = new Paragraph();
					p.add(new Chunk(rowArticolo.getNome(),PdfFontFactory.PDF_fGrandeB));	
					p.add(new Chunk(" - ",PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk(rowArticolo.getCodice(),PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk("\n"+rowArticolo.getDescrizione(),PdfFontFactory.PDF_fMedio));
					p.add(new Chunk("\nPrezzo: \u20ac ",PdfFontFactory.PDF_fMedio));
					p.add(new Chunk(this.getNf().format(rowArticolo.getPrezzoPubblico()),PdfFontFactory.PDF_fMedio));
					cell.addElement(p);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.GRAY);
					cell.setColspan(colspanDesc);
					pdfPcorpo.addCell(cell);
					cell = new PdfPCell();
					// Stampo le immagini generali dell'articolo...
					PdfPTable corpoImmagini = new PdfPTable(4); corpoImmagini.setWidthPercentage(100);corpoImmagini.setWidths(colWidthsRighe4);
					int numCell=0; // Ovvero il numero di Cell corrente....
					// Articles without variants read their images from getPathImg() directly, not
					// from "_var/", with the same size 6, size 1, placeholder fallback.
					String imageName = rowArticolo.getImgFileName(6);
					String imageFileName = getDocBase() + getPathImg() + imageName;
					String imgFileNameScaledPdf = "";
					if (new File(imageFileName).exists()) noImg=false;
					else {
						imageName = rowArticolo.getImgFileName(1);
						imageFileName = getDocBase() + getPathImg() + imageName;
						if (!new File(imageFileName).exists()) {
							imageName = "images/no-img.jpg";
							imageFileName = getDocBase() + imageName;
							noImg=true;
						}
						else {
							noImg=false;
						}
					}
					if (noImg) imgFileNameScaledPdf = new File(imgTmpPdfTargetDir + imageName).exists() ? imgTmpPdfTargetDir + imageName : imageFileName;
					else {
						if (scaledImgWidth==0L) imgFileNameScaledPdf = imageFileName;
						else {
							imgFileNameScaledPdf = imgTmpPdfTargetDir + DBAdapter.appendSuffixToFile(imageName, "_" + scaledImgWidth);
							if (!new File(imgFileNameScaledPdf).exists()) ScaleImage.scaleImageToFile(imageFileName, imgFileNameScaledPdf, getPathTmpFull(), scaledImgWidth, 72);
						}
					}
					Image imgArticolo = Image.getInstance(imgFileNameScaledPdf);
					imgArticolo.scaleToFit(scaledImgFit, 100);
					imgArticolo.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
					PdfPCell cellImg = new PdfPCell();
					cellImg.addElement(new Chunk(imgArticolo, 2f, imagePosY));
					cellImg.addElement(new Chunk(crImgDesc+rowArticolo.getNome()+ " " + rowArticolo.getCodice(), PdfFontFactory.PDF_fMedio));
					cellImg.setVerticalAlignment(Element.ALIGN_TOP);
					cellImg.setHorizontalAlignment(Element.ALIGN_LEFT);
					cellImg.setBackgroundColor(Color.white);
					cellImg.setBorderColor(Color.white);
					cellImg.setColspan(1);
					numCell++;
					corpoImmagini.addCell(cellImg);	
					// Chiudiamo la riga completando l'array delle immagini mancanti...
					if (numCell % 4 > 0) {
						cellImg = new PdfPCell();
						cellImg.setBorderColor(Color.white);
						for (int i=0; i < 4-numCell % 4; i++) 
							corpoImmagini.addCell(cellImg);
						}
					cell.addElement(corpoImmagini);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.gray);
					cell.setColspan(colspanImmagini);
					pdfPcorpo.addCell(cell);
				}
			}
			// At last
			document.add(pdfPcorpo);
			// close() completes the PDF in ba. Clearing the field keeps a later call from reusing
			// a closed document.
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ba;
	}

	public double getQuantitaAjst() {
		// A taglia takes precedence over a variante, and the article's own quantity is used only
		// when neither id is set.
		if (getId_articoloTaglia() > 0)
			return getArticoloTaglia().getQuantitaAt();
		else			
			if (getId_articoloVariante() > 0)
				return getArticoloVariante().getQuantitaAv();					
			else 
				return getQuantita();
	}		

	public String getQuantitaMagazzinoMovimentoHtmlAjst() {
		if (getId_articoloTaglia() > 0)
			return getArticoloTaglia().getQuantitaMagazzinoMovimentoHtml();
		else			
			if (getId_articoloVariante() > 0)
				return getArticoloVariante().getQuantitaMagazzinoMovimentoHtml();					
			else 
				return getQuantitaMagazzinoMovimentoHtml();
	}	
	public double getVolumeM3() {
		return volumeM3;
	}
	public void setVolumeM3(double volumeM3) {
		this.volumeM3 = volumeM3;
	}	
	
	/**
	 * Records a used-article entry with document type 1 and the supplier and document data from
	 * row. Only if that save succeeds is the linked article updated.
	 */
	public ResParm addArticoloUsato (ArticoloUsato row) {
		ResParm rp = new ResParm(true);
		ArticoloUsato bean   = new ArticoloUsato(getApFull());
		bean.setId_articolo(this.getId_articolo());
		bean.setFlgTipoDocumento(1L);
		bean.setId_fornitore(row.getId_fornitore());
		bean.setDataDocumento(row.getDataDocumento());
		bean.setNumeroDocumento(row.getNumeroDocumento());
		rp = bean.save();
		if (rp.getStatus()) {
			// The quantity is set to exactly 1, replacing any previous value rather than adding to
			// it.
			bean.getArticolo().setQuantita(1.0);
			handleQuantitaDebugBeforeSave("addArticoloUsato");
			// The result of this save replaces rp, so the caller sees the status of the article
			// save.
			rp = bean.getArticolo().superSave();
		}
		return rp;
	}

    /**
     * Needs a saved article and a valid eBay token. The article code is used as the eBay SKU. On
     * success the item id is stored and the article saved; every failure returns a false ResParm
     * with a message and changes nothing.
     */
    public ResParm retrieveEbayItemId() {
        ResParm rp = new ResParm(true);
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Articolo nullo");
        } else {
            EbayAbliaApi eaa = new EbayAbliaApi(apFull);
            if (eaa.isTokenValid()) {
                EbayResult res = eaa.getSdkEbayItemIdBySku(getCodice());
                if (res.isOk()) {
                    setEbayItemId((String) res.getResult());
                    rp = superSave();
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! " + res.getMsg());
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Token ebay non valido o scaduto!");
            }
        }
        return rp;
    }

    /**
     * Prints only when the local debug flag, USA_MAGAZZINO and a quantity differing from the
     * loaded value all hold. It writes to standard output and never alters the quantity.
     */
    public void handleQuantitaDebugBeforeSave(String methodName) {
        boolean debug = false;        
        if (getParm("USA_MAGAZZINO").isTrue() && debug && getQuantitaDB() != quantita) {
            StringBuilder sb = new StringBuilder();
            sb.append(">>>>>>>>>>>>>>>>>>>>>>\n");
            sb.append("it.quamezo.art.Articolo DEBUG QUANTITA'");                              
            sb.append(".");
            sb.append(methodName);
            sb.append("\nQuantita db: ");
            sb.append(getQuantitaDB());
            sb.append("\nQuantita   :");
            sb.append(getQuantita());
            sb.append("\n");
            sb.append(apFull.getReqUrl());
            sb.append("\n");
            java.util.Date d = new java.util.Date(System.currentTimeMillis());
            sb.append(d.toString());
            sb.append("\nip: ");
            sb.append(apFull.getReqIpAddress());
            sb.append("\n");
            sb.append("\n<<<<<<<<<<<<");
            System.out.println(sb.toString());

        }

    }

    /**
     * The row is reloaded by primary key before deleting, so only its id is used.
     */
    public ResParm delProgettista(ArticoloProgettista row) {
        ArticoloProgettista bean = new ArticoloProgettista(getApFull());
        bean.findByPrimaryKey(row.getId_articoloProgettista());
        return bean.delete();
    }

    /**
     * The row is reloaded by primary key before deleting, so only its id is used.
     */
    public ResParm delArticoloUsato(ArticoloUsato row) {
        ArticoloUsato bean = new ArticoloUsato(getApFull());
        bean.findByPrimaryKey(row.getId_articoloUsato());
        return bean.delete();
    }

    /**
     * A null or empty language defaults to "it". A missing translation falls back to the base
     * name.
     */
    @Override
    public String getNome(String lang) {
        if (lang == null || lang.isEmpty()) {
            lang = "it";
        }
        String temp = getDescTxtLang("nomeL", lang);
        if (temp.isEmpty()) {
            return getNome();
        } else {
            return temp;
        }
    }

    /**
     * With DOC_ARTICOLI_CON_CODICE, a variant's code takes precedence over the article code.
     */
    public String getDescrizioneCompleta() {
        if (getParm("DOC_ARTICOLI_CON_CODICE").isTrue()) {
            if (this.getId_articoloVariante() == 0) {
                return getCodice() + " " + getDescrizioneCompletaSenzaCodice();
            } else {
                return getArticoloVariante().getCodiceVariante() + " " + getDescrizioneCompletaSenzaCodice();
            }
        } else {
            return getDescrizioneCompletaSenzaCodice();
        }
    }

    public String getDescrizioneCompletaSenzaCodice() {
        return getDescrizioneCompletaSenzaCodice(null);
    }

    

    /**
     * Emits one table cell per warehouse of type 1 and no row tags, so the caller supplies the
     * surrounding row. The same RigaDocumento is reloaded for each warehouse before reading its
     * quantity.
     */
    public String getHtmlTableDispoMagInterni() {
        MagFisico mf = new MagFisico(getApFull());
        RigaDocumento rd = new RigaDocumento(getApFull());
        Vectumerator<MagFisico> vec = mf.findByTipo(1L);
        StringBuilder sb = new StringBuilder();
        while (vec.hasMoreElements()) {
            MagFisico row = vec.nextElement();
            sb.append("<td>");
            rd.findMagDisponibilitaPuntuale(getId_articolo(), 0, 0, null, row.getId_magFisico(), 0, 0);
            sb.append(getNf().format(rd.getQuantita()));
            sb.append("</td>");
        }
        return sb.toString();
    }

    /**
     * Three layouts. Without warehouse management only a label is shown. Without per-article
     * stock, the line shows the unit breakdown, then + incoming - committed = the
     * quantitaEffettiva passed in, which is not recomputed here. With per-article stock, q -
     * committed is computed here, and negative q is highlighted. tipologiaArticolo must be
     * non-null whenever usaMagazzino is true.
     */
    public static final String getMovimentoHtmlDesc(TipologiaArticolo tipologiaArticolo, double q, double nr, double kg, double mt,
            double quantitaInArrivo, double quantitaImpegnata, double quantitaEffettiva,
            boolean usaMagazzino, boolean usaMagazzinoSuArticoli,
            NumberFormat nf) {
        StringBuilder sb = new StringBuilder();
        if (!usaMagazzino) {
            sb.append("No magazzino");
        } else if (!usaMagazzinoSuArticoli) {
            sb.append(" <span class=\"text-primary\">");
            // The piece count is shown only when the type uses pieces as its unit and nr is
            // negative.
            if (tipologiaArticolo.getFlgNr() == 1 && tipologiaArticolo.getFlgUdm() == 1 && nr < 0) {
                sb.append("n ");
                sb.append(nf.format(nr));
            }
            if (tipologiaArticolo.getFlgMt() == 1) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("mt ");
                sb.append(nf.format(mt));
            }
            if (tipologiaArticolo.getFlgKg() == 1) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("kg ");
                sb.append(nf.format(kg));
            }
            sb.append("</span>");
            sb.append(" + ");
            sb.append(" <span class=\"text-green\">");
            sb.append(nf.format(quantitaInArrivo));
            sb.append("</span>");
            sb.append(" - ");
            sb.append(" <span class=\"text-danger\">");
            sb.append(nf.format(quantitaImpegnata));
            sb.append("</span>");
            sb.append(" = ");
            sb.append(tipologiaArticolo.getUdm());
            sb.append(" <b><span class=\"text bold\">");
            sb.append(nf.format(quantitaEffettiva));
            sb.append("</span></b>");
        } else {
            DoubleOperator dp = new DoubleOperator(q);
            dp.subtract(quantitaImpegnata);
            sb.append(tipologiaArticolo.getUdm());
            sb.append(" ");
            if (q < 0) {
                sb.append(" <span class=\"alert text-danger\">");
                sb.append(nf.format(q));
                sb.append("</span>");
            } else {
                sb.append(nf.format(q));
            }

            sb.append(" - ");
            sb.append(" <span class=\"text-danger\">");
            sb.append(nf.format(quantitaImpegnata));
            sb.append("</span>");
            sb.append(" = ");
            sb.append(" <b><span class=\"text\">");
            sb.append(nf.format(dp.getResult()));
            sb.append("</span></b>");
        }
        return sb.toString();
    }

    /**
     * Never returns null; the stored value is trimmed.
     */
    public String getCodiciMagazzino() {
        return codiciMagazzino == null ? "" : codiciMagazzino.trim();
    }

    public void setCodiciMagazzino(String codiciMagazzino) {
        this.codiciMagazzino = codiciMagazzino;
    }

    /**
     * Matches on this article's links of the current variant (its base links when there is none).
     */
    public boolean isTessutoPrincipale(long l_id_articoloTessuto,
            long l_id_articoloTessutoColore) {
        ArticoloArticoloTessuto aat = new ArticoloArticoloTessuto(getApFull());
        aat.findByArticoloVarianteArticoloTessutoColore(getId_articolo(), getId_articoloVariante(),
                l_id_articoloTessuto, l_id_articoloTessutoColore);
        if (aat.getFlgPrincipale() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * B2B sites return nothing for a search without a customer. When the smart search yields an
     * occurrence column it is selected first, so results can be ordered by occorrenze desc. SQL
     * errors are logged and yield an empty result.
     */
    public Vectumerator findWebByArticoloVarianteCR(ArticoloCR CR, int pageNumber, int pageRows) {
        if (getParm("B2B").isTrue() && CR.getId_clifor() == 0) {
            return AB_EMPTY_VECTUMERATOR;
        }
        String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(), "B.descrizioneSearchAv");

        String occurrenceFind;
        if (!occurrence.isEmpty()) {
            occurrenceFind = occurrence + ", ";
        } else {
            occurrenceFind = "";
        }
        StringBuffer s_Sql_Find = new StringBuffer(
                "select "
                + occurrenceFind
                + " A.* from ARTICOLO AS A left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo left JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo inner join TIPO AS C on C.id_tipo=A.id_tipo");

        String orderBy;
        if (occurrence.isEmpty()) {
            orderBy = " order by ";
        } else {
            orderBy = " order by occorrenze desc,";
        }

        String s_Sql_Order;
        // Order mode 6 lists the newest variants first; every other mode falls back to article and
        // type ordering.
        if (CR.getFlgOrderBy() == 6) {
            s_Sql_Order = orderBy
                    + "B.createTmst desc, A.ordine desc, C.ordine, A.id_articolo";
        } else {
            s_Sql_Order = orderBy
                    + " A.ordine desc, C.ordine, A.id_articolo";
        }
        WcString wc = new WcString();
        findWebByArticoloVarianteCRCreateWC(CR, s_Sql_Find, wc);
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * Built lazily as one "feature - value" line per feature and then cached. Unsaved articles
     * return "" without caching. Setting null through the setter forces a rebuild.
     */
    public String getDescrizioneCaratteristiche() {
        if (getId_articolo() == 0) {
            return "";
        }
        if (descrizioneCaratteristiche == null) {
            StringBuilder sb = new StringBuilder();
            Vectumerator<CaratteristicaArticolo> vec = getCaratteristicheArticolo();
            while (vec.hasMoreElements()) {
                CaratteristicaArticolo row = vec.nextElement();
                sb.append(row.getCaratteristica().getDescrizione());
                sb.append(" - ");
                sb.append(row.getVal());
                if (vec.hasMoreElements()) {
                    sb.append("\n");
                }
            }
            descrizioneCaratteristiche = sb.toString();
        }
        return descrizioneCaratteristiche == null ? "" : descrizioneCaratteristiche.trim();
    }

    public void setDescrizioneCaratteristiche(String descrizioneCaratteristiche) {
        this.descrizioneCaratteristiche = descrizioneCaratteristiche;
    }

    public String getNotaArticolo() {
        return notaArticolo == null ? "" : notaArticolo.trim();
    }

    /**
     * Only fabrics with a non-empty note contribute. Each entry is "fabric description: note", and
     * entries are separated by newlines.
     */
    public String getNoteTessutiBase(String lang) {
        if (getId_articolo() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Vectumerator<ArticoloArticoloTessuto> vec = findArticoliTessuto();
        while (vec.hasMoreElements()) {
            ArticoloArticoloTessuto row = vec.nextElement();
            if (row.getArticoloTessuto().getNotaTessuto().isEmpty() == false) {
                sb.append(row.getArticoloTessuto().getDescrizioneCompleta(lang));
                sb.append(": ");
                sb.append(row.getArticoloTessuto().getNotaTessuto());
                if (vec.hasMoreElements()) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    public String getNoteTessutiBaseHtml(String lang) {
        return DBAdapter.convertStringToHtml(getNoteTessutiBase(lang), true);
    }

    public void setNotaArticolo(String notaArticolo) {
        this.notaArticolo = notaArticolo;
    }

    /**
     * Unsaved articles return 0 without querying.
     */
    public long getMmConsumoByArticoloTessuto(long l_id_articoloTessuto) {
        if (getId_articolo() == 0) {
            return 0;
        }
        ArticoloArticoloTessuto aat = new ArticoloArticoloTessuto(getApFull());
        aat.findByArticoloArticoloTessutoBase(getId_articolo(), l_id_articoloTessuto);
        return aat.getMmATT();
    }

    public String getCodiceEan() {
        return codiceEan == null ? "" : codiceEan.trim();
    }

    /**
     * Leading zeros only. Example: "0001234" becomes "1234", and an all-zero code becomes "".
     */
    public String getCodiceEanNoZero() {
        return StringUtils.stripStart(getCodiceEan(), "0");
    }

    public Date getDataUltimoCosto() {
        return dataUltimoCosto;
    }

    public String getDescrizioneGoogle() {
        return descrizioneGoogle == null ? "" : descrizioneGoogle.trim();
    }

    public long getFlgEbay() {
        return flgEbay;
    }

    public long getFlgGoogle() {
        return flgGoogle;
    }

    @Override
    public long getFlgNoleggio() {
        return flgNoleggio;
    }

    public long getFlgUsato() {
        return flgUsato;
    }

    public String getNMatricola() {
        return nMatricola == null ? "" : nMatricola;
    }

    /**
     * A zero markup is treated as unset and replaced by PERC_RICARICO_DEFAULT, so an explicit 0%
     * cannot be expressed through this getter.
     */
    public double getPercRicarico() {
        if (percRicarico == 0) {
            return getParm("PERC_RICARICO_DEFAULT").getNumero();
        }
        return percRicarico;
    }

    @Override
    public double getPrezzoIvatoBarrato() {
        return prezzoIvatoBarrato;
    }

    /**
     * user must not be null. Anonymous users (no customer) and customers without web VAT exemption
     * get the gross price. Exempt customers get it with VAT removed at the article's rate.
     */
    public double getPrezzoIvatoBarrato(Users user) {
        if (user.getId_clifor() == 0) {
            return prezzoIvatoBarrato;
        } else {
            if (user.getClifor().isPrezzoWebEsente()) {
                return scorporaIva(prezzoIvatoBarrato, getIva().getAliquota());
            } else {
                return prezzoIvatoBarrato;
            }
        }
    }

    /**
     * Result is the percentage change of the VAT-inclusive price against the struck-through price,
     * negative when discounted. Example: 80 against 100 gives 80/100*100-100 = -20. A zero
     * struck-through price returns 0 to avoid dividing by zero.
     */
    @Override
    public double getPercScontoRispettoAlPrezzoBarrato() {
        if (getPrezzoIvatoBarrato() == 0) {
            return 0;
        }
        DoubleOperator dop = new DoubleOperator(getPriceWVat());
        dop.setScale(2, 5);
        dop.divide(getPrezzoIvatoBarrato());
        dop.multiply(100);
        dop.subtract(100);
        return dop.getResult();
    }

    public double getPrezzoNettoBarrato() {
        return prezzoNettoBarrato;
    }

    /**
     * Both rental flag values 1 and 2 count as rental.
     */
    public boolean isArticoloNoleggio() {
        if (getFlgNoleggio() == 1 || getFlgNoleggio() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for a saved article listed on eBay with no positive stock.
     */
    public boolean isEbayGiacenza0() {
        if (getId_articolo() == 0) {
            return false;
        }
        if (getFlgEbay() > 0 && getQuantita() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extended warranty applies only when its flag is set and the article is neither a rental nor
     * stock offer type 2 or 3 (Stock, Usato in getStockOfferte).
     */
    public boolean isSuperGaranzia() {
        if (getFlgSuperGaranzia() == 0) {
            return false;
        }
        if (getFlgNoleggio() > 0) {
            return false;
        }
        if (getFlgStockOfferte() == 3
                || getFlgStockOfferte() == 2) {
            return false;
        }
        return true;
    }

    public void setCodiceEan(String codiceEan) {
        // No EAN is NULL, which the duplicates' search (findDoppioniEan) leaves out.
        this.codiceEan = codiceEan == null || codiceEan.trim().isEmpty() ? null : codiceEan;
    }

    public void setDataUltimoCosto(Date dataUltimoCosto) {
        this.dataUltimoCosto = dataUltimoCosto;
    }

    public void setDescrizioneGoogle(String descrizioneGoogle) {
        this.descrizioneGoogle = descrizioneGoogle;
    }

    public void setFlgEbay(long flgEbay) {
        this.flgEbay = flgEbay;
    }

    public void setFlgGoogle(long flgGoogle) {
        this.flgGoogle = flgGoogle;
    }

    public void setFlgNoleggio(long flgNoleggio) {
        this.flgNoleggio = flgNoleggio;
    }

    public void setFlgUsato(long flgUsato) {
        this.flgUsato = flgUsato;
    }

    public void setNMatricola(String matricola) {
        nMatricola = matricola;
    }

    public void setPercRicarico(double percRicarico) {
        this.percRicarico = percRicarico;
    }

    public void setPrezzoIvatoBarrato(double prezzoIvatoBarrato) {
        this.prezzoIvatoBarrato = prezzoIvatoBarrato;
    }

    public void setPrezzoNettoBarrato(double prezzoNettoBarrato) {
        this.prezzoNettoBarrato = prezzoNettoBarrato;
    }

    public void setPrezzoNoleggio(double prezzoNoleggio) {
        this.prezzoNoleggio = prezzoNoleggio;
    }

    public double getPrezzoNoleggio() {
        return prezzoNoleggio;
    }

    public long getFlgSuperGaranzia() {
        return flgSuperGaranzia;
    }

    public void setFlgSuperGaranzia(long flgSuperGaranzia) {
        this.flgSuperGaranzia = flgSuperGaranzia;
    }

    public double getCostoNuovo() {
        return costoNuovo;
    }

    public void setCostoNuovo(double costoNuovo) {
        this.costoNuovo = costoNuovo;
    }

    public long getFlgStatoImport() {
        return flgStatoImport;
    }

    public void setFlgStatoImport(long flgStatoImport) {
        this.flgStatoImport = flgStatoImport;
    }

    /**
     * Rental price with standard sales VAT applied: price * (1 + rate/100) at two decimals.
     * Example: 100 at rate 22 gives 122.00.
     */
    @Override
    public double getPrezzoNoleggioIva() {
        long l_id_ivaV = getCodiceIvaVendStd();
        Iva iva = new Iva(getApFull());
        iva.findByPrimaryKey(l_id_ivaV);
        DoubleOperator temp = new DoubleOperator(iva.getAliquota());
        temp.setScale(2, 5);
        temp.divide(100.0F);
        temp.add(1);
        DoubleOperator temp2 = new DoubleOperator(getPrezzoNoleggio());
        temp2.setScale(2, 5);
        temp2.multiply(temp);
        return temp2.getResult();
    }

    /**
     * Fabric cost is the sum over linked fabrics of last purchase price * mmATT / 1000, kept at
     * four decimals. Example: price 8.00 and mmATT 1500 gives 12.0000. Unsaved articles (id 0)
     * return 0.
     */
    public double getCostoTessutoCalc() {
        if (getId_articolo() == 0) {
            return 0;
        }
        Vectumerator<ArticoloArticoloTessuto> vec = findArticoliTessuto();
        DoubleOperator tot = new DoubleOperator();
        tot.setScale(4, 5);
        while (vec.hasMoreElements()) {
            ArticoloArticoloTessuto row = vec.nextElement();
            DoubleOperator temp = new DoubleOperator(row.getArticoloTessuto().getUltimoPrezzoAcquisto());
            temp.setScale(4, 5);
            temp.multiply(row.getMmATT());
            temp.divide(1000.0F);
            tot.add(temp);
        }
        return tot.getResult();
    }

    public double getCostoNettoDb() {
        return costoNettoDb;
    }

    public void setCostoNetto(double newCostoNetto) {
        this.costoNetto = newCostoNetto;
    }

    public void setCostoNettoDb(double costoNettoDb) {
        this.costoNettoDb = costoNettoDb;
    }

    /**
     * 0 means no classification and yields ""; any code not listed yields "??".
     */
    public static final String getStockOfferte(long l_flgStockOfferte) {
        if (l_flgStockOfferte == 2) {
            return "Stock";
        } else if (l_flgStockOfferte == 1) {
            return "Offerta";
        } else if (l_flgStockOfferte == 3) {
            return "Usato";

        } else if (l_flgStockOfferte == 4) {
            return "Novita'";

        } else if (l_flgStockOfferte == 99) {
            return "Offerte Attive";
        } else if (l_flgStockOfferte == 0) {
            return "";
        } else {
            return "??";
        }
    }

    public double getCostoManodopera() {
        return costoManodopera;
    }

    public void setCostoManodopera(double costoManodopera) {
        this.costoManodopera = costoManodopera;
    }

    /**
     * Zero falls back to COSTO_STIRO_DEFAULT, and this default also flows into
     * getTotCostoConfezione.
     */
    public double getCostoStiro() {
        if (costoStiro == 0) {
            return getParm("COSTO_STIRO_DEFAULT").getNumero();
        } else {
            return costoStiro;
        }
    }

    public void setCostoStiro(double costoStiro) {
        this.costoStiro = costoStiro;
    }

    /**
     * Zero falls back to COSTO_SPESE_FISSE_DEFAULT, and this default also flows into
     * getTotCostoConfezione.
     */
    public double getCostoSpeseFisse() {
        if (costoSpeseFisse == 0) {
            return getParm("COSTO_SPESE_FISSE_DEFAULT").getNumero();
        } else {
            return costoSpeseFisse;
        }
    }

    public void setCostoSpeseFisse(double costoSpeseFisse) {
        this.costoSpeseFisse = costoSpeseFisse;
    }

    public double getCostoAccessori() {
        return costoAccessori;
    }

    public void setCostoAccessori(double costoAccessori) {
        this.costoAccessori = costoAccessori;
    }

    public double getCostoNetto() {
        return costoNetto;
    }

    public void setTotCostoConfezione(double totCostoConfezione) {
        this.totCostoConfezione = totCostoConfezione;
    }
  

    /**
     * Computed once and cached; -1 marks "not yet calculated", so setTotCostoConfezione(-1) forces
     * a recompute, and a total that happened to equal -1 would be recomputed on every call.
     * Example: accessories 1.50, ironing 2.00, fixed costs 3.00, labour 10.00, fabric 12.00 gives
     * 28.5000.
     */
    public double getTotCostoConfezione() {
        if (totCostoConfezione == -1) {
            DoubleOperator dop = new DoubleOperator();
            dop.setScale(4, 5);
            dop.add(getCostoAccessori());
            dop.add(getCostoStiro());
            dop.add(getCostoSpeseFisse());
            dop.add(getCostoManodopera());
            dop.add(getCostoTessutoCalc());
            totCostoConfezione = dop.getResult();
        }
        return totCostoConfezione;
    }

    public String getKit() {
        return getKit(getFlgKit());
    }

    public long getFlgKit() {
        return flgKit;
    }

    public void setFlgKit(long flgKit) {
        this.flgKit = flgKit;
    }

    public static final String getKit(long l_flgKit) {
        return Tipo.getKit(l_flgKit);
    }

    public long getFlgKitArt() {
        return flgKitArt;
    }

    public void setFlgKitArt(long flgKitArt) {
        this.flgKitArt = flgKitArt;

    }

    public String getKitArt() {
        return getKit(getFlgKitArt());
    }

    /**
     * Any non-zero web no-sale flag removes the article from sale.
     */
    public boolean isInVendita() {
        if (getFlgWebNoVendita() == 0) {
            return true;
        } else {
            return false;
        }
    }

    
	/**
	 * All conditions must hold: visible and not excluded from web, type purchasable, stock
	 * available when checked, public price above zero.
	 */
	public boolean isArticoloAcquistabile(){
		//se flgWebNoVendita=0 articolo visibile per la vendita
		if(getFlgWebNoVendita()!=0) return false;
		if(getFlgEscludiWeb()!=0) 	return false;

		//il tipo articolo deve essere acquistabile
		if(!getTipo().isArticoloAcquistabile()) return false;

		//se richiesto il controllo, l'articolo deve avere dispo a magazzino > 0
		if(getDispoLevel()<=0 && isCheckAvail()) 	return false;

		//il prezzo di vendita > 0
		if(getPrezzoPubblico()<=0) return false;

		return true;
	}
	
    /**
     * Empty or "*" search text keeps the base query; any other text switches to the query that
     * also joins DESC_TXT_LANG and left-joins the secondary type.
     */
    public double getPrezzoPubblicoArticoloVarianteMaxByCR(ArticoloCR CR) {
        StringBuffer s_Sql_Find = new StringBuffer("select  max(prezzoPubblico) as _max  "
				+ "from ARTICOLO AS A "
				+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
				+ "inner JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo  "
				+ "inner join TIPO AS C on C.id_tipo=A.id_tipo  ");
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			s_Sql_Find = new StringBuffer("select max(prezzoPubblico) as _max  "
					+ "from ARTICOLO as A "
					+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
					+ "inner join DESC_TXT_LANG AS X ON A.id_articolo=X.idTabella "
					+ "LEFT JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo "
					+ "inner join TIPO AS C on C.id_tipo=A.id_tipo");
		}
		try {
			WcString wc = new WcString();
			// The criteria are cloned so that clearing the price bounds and forcing the rental
			// flag never alters the caller's object; the bounds are cleared so the range being
			// computed is not limited by itself.
			ArticoloCR CR2 = CR.getClone();
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			// Value 10 makes the where builder add A.flgNoleggio!=1.
			CR2.setFlgNoleggio(10);//aggiungo in automatico esclusione articoli a noleggio
			findWebByArticoloVarianteCRCreateWC(CR2, s_Sql_Find, wc);
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());

			return getMax(stmt);
		} catch (SQLException | CloneNotSupportedException e) {
			handleDebug(e);
		}
		// Also reached when the query or the clone fails, so 0 does not always mean no matching
		// rows.
		return 0;
    }

    public double getPrezzoPubblicoIvaArticoloVarianteMaxByCR(ArticoloCR CR) {
        // VAT is applied with this article's id_iva, not with each matching row's rate.
        return conIva(getPrezzoPubblicoArticoloVarianteMaxByCR(CR), getId_iva());
    }
    public double getPrezzoPubblicoIvaArticoloVarianteMinByCR(ArticoloCR CR) {
        return conIva(getPrezzoPubblicoArticoloVarianteMinByCR(CR), getId_iva());
    }


	public double getPrezzoPubblicoArticoloMaxByCR(ArticoloCR CR) {
		StringBuilder sb = new StringBuilder();
		// Hard-coded off; when true, the request URL, IP, final SQL and query time are printed to
		// standard output.
		boolean debug = false;
		Timer timer = new Timer();
		if (debug) {
			timer.start();
			sb.append(">>>>>>>>>>>>>>>>>>>>>>\nPREZZO MAX findWebByArticoloCR: ");
			java.util.Date d = new java.util.Date(System.currentTimeMillis());
			sb.append(getApFull().getReqUrl());
			sb.append("\n");
			sb.append(d.toString());
			sb.append(" ip: ");
			sb.append(getApFull().getReqIpAddress());
		}
		// When smart search yields an occurrence expression it is placed before max() in the
		// select list, with a comma between them.
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(
				CR.getSearchTxtWeb().toLowerCase(), 
				"A.descrizioneSearch");
		String occurrenceFind;
		if(!occurrence.isEmpty()) occurrenceFind = occurrence+", ";
		else occurrenceFind = "";
		StringBuffer s_Sql_Find = new StringBuffer("select " + occurrenceFind + " max(prezzoPubblicoIvaOrd) as _max "
				+ "from ARTICOLO AS A "
				+ "inner join TIPO AS C on C.id_tipo=A.id_tipo ");

		try {
			WcString wc = new WcString();
			ArticoloCR CR2 = CR.getClone();
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			CR2.setFlgNoleggio(10);//aggiungo in automatico esclusione articoli a noleggio
			findWebByArticoloCRCreateWC(CR2, s_Sql_Find, wc);
			if (debug) {
				sb.append("\n");
				sb.append(s_Sql_Find + wc.toString());
			}
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			double res = getMax(stmt);
			if (debug) {
				timer.stop();
				sb.append("\nDurata query: ms ");
				sb.append(timer.getDurataMilliSec());
				sb.append("\n");
				sb.append("\n<<<<<<<<<<<<");
				System.out.println(sb.toString());
			}
			return res;
		} catch (SQLException | CloneNotSupportedException e) {
			handleDebug(e);
		}
		return 0;
	}

    
	public double getPrezzoPubblicoArticoloVarianteMinByCR(ArticoloCR CR) {
        StringBuffer s_Sql_Find = new StringBuffer("select  min(prezzoPubblico) as _max  "
				+ "from ARTICOLO AS A "
				+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
				+ "inner JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo "
				+ "inner join TIPO AS C on C.id_tipo=A.id_tipo ");
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			s_Sql_Find = new StringBuffer("select min(prezzoPubblico) as _max  "
					+ "from ARTICOLO as A "
					+ "left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
					+ "inner join DESC_TXT_LANG AS X ON A.id_articolo=X.idTabella "
					+ "LEFT JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo "
					+ "inner join TIPO AS C on C.id_tipo=A.id_tipo");
		}
		try {
			WcString wc = new WcString();
			ArticoloCR CR2 = CR.getClone();
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			CR2.setFlgNoleggio(10);//aggiungo in automatico esclusione articoli a noleggio
			findWebByArticoloVarianteCRCreateWC(CR2, s_Sql_Find, wc);
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());

			return getMax(stmt);
		} catch (SQLException | CloneNotSupportedException e) {
			handleDebug(e);
		}
		return 0;
    }
	

	
    public double getPrezzoPubblicoIvaArticoloMaxByCR(ArticoloCR CR) {
        return conIva(getPrezzoPubblicoArticoloMaxByCR(CR), getId_iva());
    }
    public double getPrezzoPubblicoIvaArticoloMinByCR(ArticoloCR CR) {
        return conIva(getPrezzoPubblicoArticoloMinByCR(CR), getId_iva());
    }

	
	
    
    
    /**
     * Builds the where and having clauses and may also append a join to s_Sql_Find, so the join
     * text lands before the where clause only if this runs before the two are concatenated.
     */
    protected void findWebByArticoloVarianteCRCreateWC(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
		boolean smartSearch = false;
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			// Search text starting with "#" skips the smart-search condition; any other non-empty
			// text except "*" turns off the type and price filters below.
			if(!CR.getSearchTxtWeb().startsWith("#")) {
				String temp = findByCRCreateSmartSearchWC(
						CR.getSearchTxtWeb().toLowerCase(),
						"B.descrizioneSearchAv");
				if(!temp.isEmpty()) wc.addWc(temp);
				smartSearch = true;
			}
		}

		if (CR.getFlgEscludiWeb() == 0) {
			wc.addWc("(A.flgEscludiWeb=0)");
		}
		// flgNascondi 0 keeps rows whose flag is 0 or null on article, variant and type; a
		// positive value requires that exact value on all three; a negative value adds no filter.
		if (CR.getFlgNascondi() == 0) {
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
			wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
			wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
		} else if (CR.getFlgNascondi() > 0) {
			wc.addWc("A.flgNascondi=" + CR.getFlgNascondi());
			wc.addWc("B.flgNascondi=" + CR.getFlgNascondi());
			wc.addWc("C.flgNascondi=" + CR.getFlgNascondi());
		}
		if (!CR.getFlgDisponibilita().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgDisponibilita(), ",");
			new StringBuilder("(");
			long token;

			while (st.hasMoreTokens()) {
				token = Long.parseLong(st.nextToken());
				if (token == 1) {
					wc.addWc("A.flgNoleggio>0");
				} else if (token == 2) {
					wc.addWc("A.quantita>0");
				}
			}
		}
		if (CR.getFlgNoleggio() == 10) {
			wc.addWc("A.flgNoleggio!=1");
		}
		// Tokens are ORed inside a group, and a token starting with "c" closes the group and ANDs
		// it with the next one; empty and "0" tokens are skipped. Example "5,7,c,9" gives (like
		// '%,5,%' or like '%,7,%') and (like '%,9,%').
		if (!CR.getCarId_listaS().isEmpty()) {
			boolean needOr = false;
			StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(), ",");
			StringBuilder cli = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.isEmpty() || token.equals("0")) {
					// token vuoti o 0 ignorati
				} else if (token.startsWith("c")) {
					// chiude il gruppo corrente e mette AND fra i gruppi
					if (st.hasMoreTokens()) {
						cli.append(") and ( ");
						needOr = false;
					}
				} else {
					if (needOr) {
						cli.append(" or ");
					}
					cli.append("A.caratteristicheListeId like '%,"
							+ token.replace("\\", "\\\\").replace("'", "''") + ",%'");
					needOr = true;
				}
			}
			cli.append(")");
			// The text "()" has length 2, so a list made only of skipped tokens adds no condition.
			if (cli.length() > 2) // include almeno una condizione
			{
				wc.addWc(cli.toString());
			}
		}
		
		if(!smartSearch) {
			if (CR.getId_tipoSel() != 0) {
				// Matches the selected type directly, or through the ":id:" entry in the indici of
				// the primary or secondary type.
				wc.addWc("(A.id_tipo=" + CR.getId_tipoSel() 
				+ " or C.indici like'%:" + CR.getId_tipoSel() + ":%'"
				+ "or A.id_tipo2=" + CR.getId_tipoSel() 
				+ " or C2.indici like'%:" + CR.getId_tipoSel() + ":%'" + ")");
			}
			if (CR.getPrezzoDa() > 0) {
				wc.addWc("A.prezzoPubblicoIva>="
						+ CR.getPrezzoDa());
			}
			if (CR.getPrezzoA() > 0) {
				wc.addWc("A.prezzoPubblicoIva<="
						+ CR.getPrezzoA());
			}
		}

		// In B2B mode with a client, the inner join keeps only rows linked to that client by
		// article, variant or type.
		if (getParm("B2B").isTrue()) {
			if (CR.getId_clifor() > 0 ) {
				s_Sql_Find.append(" inner join ARTICOLO_CLIENTE AS AC " + "ON (" +
						"B.id_articolo=AC.id_articolo or "
						+ "B.id_articoloVariante=AC.id_articoloVariante or " 
						+ "A.id_tipo=AC.id_tipo" +")");
			}
		} 
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(
				CR.getSearchTxtWeb().toLowerCase(), 
				"B.descrizioneSearchAv");
		// Keeps only rows whose occurrence count equals the maximum over all variants; with
		// USE_SEARCH_LAST_2_OCCURRENCE the maximum is lowered by one. The replace only takes
		// effect if the expression contains ")) as occorrenze".
		if(!occurrence.isEmpty()) {
			if(getParm("USE_SEARCH_LAST_2_OCCURRENCE").isTrue()) {
				wc.addHavingWc(" occorrenze >= (select max" + 
						occurrence.replace(")) as occorrenze", ")-1) as occorrenze") +
						" from ARTICOLO_VARIANTE AS B )");
			} else {
				wc.addHavingWc(" occorrenze = (select max" + 
						occurrence +
						" from ARTICOLO_VARIANTE AS B )");
			}
		}
	}
    
	public static final String getKitArt(long l_flgKit) {
		return Tipo.getKit(l_flgKit);
	}

    
	   
	public long getFlgRateale0() {
		return flgRateale0;
	}

	public void setFlgRateale0(long flgRateale0) {
		this.flgRateale0 = flgRateale0;
	}

	
	/**
	 * Unsaved articles pass; only types with flgAFT=3 require at least one linked fabric.
	 */
	public boolean isArticoloConfezioneOk(){
		if(getId_articolo()==0)
			return true;
		if(getTipo().getTipologiaArticolo().getFlgAFT()!=3){
			return true;//il controllo vale solo per flgAFT=3
		}else {
			Vectumerator<ArticoloArticoloTessuto>vecAAT = findArticoliTessuto();
			if(vecAAT.getTotNumberOfRecords()==0){
			//articolo senza associazione con un tessuto
				return false;
			}
		}
		return true;
	}
	
	public boolean isArticoloInWishList(long l_id_users) {
		// An unknown user or an unsaved article is never in a wishlist.
		if (l_id_users == 0 || getId_articolo() == 0) {
			return false;
		}
		Wishlist item = new Wishlist(getApFull());
		item.setId_articolo(getId_articolo());
		Wishlist wl = new Wishlist(getApFull());
		wl.findByUserItem(l_id_users, item);
		if (wl.getId_wishlist() > 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Ready only when saved, priced above zero, named or with a short description, with a
	 * commercial description and a first image.
	 */
	public boolean isReadyForWeb(String lang) {
		boolean debug = false;
		
		if (getId_articolo() == 0) {
			return false;
		}
		if (getPrezzoPubblico() <= 0) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per prezzoPubblico <=0");
			return false;
		}
		if (getDescTxtLang("descrizioneBreve", lang).isEmpty() && getNome(lang).isEmpty()) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per descrizioneBreve vuota");
			return false;
		}
		if (getDescrizioneCommerciale(lang).isEmpty()) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per descrizioneCommerciale vuota");
			return false;
		}
		if (!isImgExist(1)) {
			DBAdapter.printDebug(debug, "Articolo.isReadyForWeb false per nessuna foto");
			return false;
		}
		return true;
	}
	
	/**
	 * 80 characters by default, 50 whenever flgSubito is 1; the eBay flag alone keeps 80.
	 */
	public long getMaxLenNomeMarketplace() {
		long maxlen = 80;
		if (getFlgSubito() == 1 || getFlgEbay() == 1) {
			if (getFlgSubito() == 1) {
				maxlen = 50;
			}
		}
		return maxlen;
	}

	/**
	 * 3990 characters by default, 1990 whenever flgSubito is 1.
	 */
	public long getMaxLenDescMarketplace() {
		long maxlen = 3990;
		if (getFlgSubito() == 1 || getFlgEbay() == 1) {
			if (getFlgSubito() == 1) {
				maxlen = 1990;
			}
		}
		return maxlen;
	}

	public boolean isEbayLinkOk() {
		if (isEbayPubblicato() && !getEbayItemId().isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCheckAvail() {
		return getParm("CC_CHECK_AVAIL").isTrue();
	}
	
	/**
	 * Returns -2 when no street price is set, otherwise the sign of prezzoBase minus streetPrice,
	 * e.g. 90 against 100 gives -1.
	 */
	public long getPrezzoVenditaComeStreetPrice() {
		if (getStreetPrice() == 0) {
			return -2;
		} else if (getPrezzoBase() < getStreetPrice()) {
			return -1;
		} else if (getPrezzoBase() > getStreetPrice()) {
			return 1;
		} else if (getPrezzoBase() == getStreetPrice()) {
			return 0;
		} else {
			return 0;
		}
	}
	
	/**
	 * Codes 0, 1, 2, 99 and -1 have labels; any other value gives "??".
	 */
	public static final String getUsato(long l_flgUsato) {
		if (l_flgUsato == 0) {
			return "No";
		}
		if (l_flgUsato == 2) {
			return "Si Ditta";
		}
		if (l_flgUsato == 1) {
			return "Si Privato";
		}
		if (l_flgUsato == 99) {
			return "Si Tutti";
		}
		if (l_flgUsato == -1) {
			return "-";
		} else {
			return "??";
		}
	}

	public String getUsato() {
		return getUsato(getFlgUsato());
	}
	
	public String getDescrizioneSearch() {
		return this.descrizioneSearch==null?"":this.descrizioneSearch.trim();
	}

	public void setDescrizioneSearch(String descrizioneSearch) {
		this.descrizioneSearch = descrizioneSearch;
	}
	
	/**
	 * If a row for the same designer and article exists, only its percentage and note are updated;
	 * otherwise the given row is saved as new with DBState 0.
	 */
	public ResParm addProgettista(ArticoloProgettista row) {
		ResParm rp = new ResParm(true);
		ArticoloProgettista bean = new ArticoloProgettista(getApFull());
		bean.findByProgettistaArticolo(row.getId_progettista(), row.getId_articolo());
		if (bean.getDBState() == 1) {
			bean.setPercProvvigione(row.getPercProvvigione());
			bean.setNota(row.getNota());
			rp = bean.save();
		}
		else {
			row.setDBState(0);
			rp = row.save();
		}
		return rp;
	}
	public String getScaffale() {
		return this.scaffale==null?"":this.scaffale.trim();
	}
	public void setScaffale(String scaffale) {
		this.scaffale = scaffale;
	}

	public long getFlgContoVendita() {
		return flgContoVendita;
	}

	public void setFlgContoVendita(long flgContoVendita) {
		this.flgContoVendita = flgContoVendita;
	}

	//articoli x stampa Tulps
	public ByteArrayOutputStream creaTulps(boolean definitivo){
		// One A5 landscape page per article; exceptions are only printed, so the returned stream
		// may be partial or empty.
		ByteArrayOutputStream ba=new ByteArrayOutputStream();

		new SimpleDateFormat("dd/MM/yyyy");

		@SuppressWarnings("unused")
		int cellLeading=  10;
		getNf();
		try {
			document = new Document(PageSize.A5.rotate(), 10, 10, 70, 10);
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			Table pdfcorpo =  new Table(40);
			pdfcorpo.setWidth(100);
			pdfcorpo.setBorder(Rectangle.NO_BORDER);
			pdfcorpo.setBorderWidth(0);
			pdfcorpo.setBorderColor(new Color(255, 255, 255));
			pdfcorpo.setPadding(2);
			pdfcorpo.setSpacing(0f);
			pdfcorpo.setWidths(colWidthsRighe40);

			Vectumerator<?> vec = findArticolixStampTulps();
			while(vec.hasMoreElements()) {
				Articolo row=(Articolo)vec.nextElement();
				System.out.println(row.getDescrizione());
				creaUnTulps(row,pdfcorpo,definitivo);
				document.add(pdfcorpo);
				// A fresh table is built for each following page, so no page repeats the rows
				// added for an earlier article.
				if(vec.hasMoreElements()) {
					document.newPage();
					pdfcorpo =  new Table(40);
					pdfcorpo.setWidth(100);
					pdfcorpo.setBorder(Rectangle.NO_BORDER);
					pdfcorpo.setBorderWidth(0);
					pdfcorpo.setBorderColor(new Color(255, 255, 255));
					pdfcorpo.setPadding(2);
					pdfcorpo.setSpacing(0f);
					pdfcorpo.setWidths(colWidthsRighe40);
				}
			}
			document.close();
			document=null;//PER EVITARE CHE SI RIFETI LA CHIUSURA
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ba;
	}

	//articolo usato
	public ByteArrayOutputStream creaTulpsArticolo(boolean definitivo){
		ByteArrayOutputStream ba=new ByteArrayOutputStream();
		// Only used articles (flgUsato above 0) are printed; for others the returned stream is
		// empty.
		if (getFlgUsato() > 0) {
			new SimpleDateFormat("dd/MM/yyyy");

			@SuppressWarnings("unused")
			int cellLeading=  10;
			getNf();
			try {
				document = new Document(PageSize.A5.rotate(), 10, 10, 70, 10);
				writer = PdfWriter.getInstance(document, ba);
				document.open();
				Table pdfcorpo =  new Table(40);
				pdfcorpo.setWidth(100);
				pdfcorpo.setBorder(Rectangle.NO_BORDER);
				pdfcorpo.setBorderWidth(0);
				pdfcorpo.setBorderColor(new Color(255, 255, 255));
				pdfcorpo.setPadding(2);
				pdfcorpo.setSpacing(0f);
				pdfcorpo.setWidths(colWidthsRighe40);

				creaUnTulps(this, pdfcorpo, definitivo);
				document.add(pdfcorpo);
				document.close();
				document = null;
				// PER EVITARE CHE SI RIFETI LA CHIUSURA
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ba;
	}

	
	
	/**
	 * Writes one article's block into a 40-column table: title row, print-date row, column
	 * headings, then one row per ArticoloUsato record of the article, then a dashed divider. When
	 * definitivo is true, each listed record is also stamped as printed.
	 */
	private void creaUnTulps(Articolo row, Table pdfcorpo, boolean definitivo) {
		
		 ByteArrayOutputStream bos=new  ByteArrayOutputStream();
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		 int cellLeading=10;
		 NumberFormat nf=getNf();
		 Cell cell;			
			
			
			try {
			
			//cella vuota	
			Cell cellVuota = new Cell(new Chunk(" ", PDF_fPiccolo));
			cellVuota.setVerticalAlignment(Element.ALIGN_TOP);
			cellVuota.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellVuota.setLeading(cellLeading);
			cellVuota.setBorder(Rectangle.NO_BORDER);
			// 40 spans the full table width. The same spacer cell is added again after the date
			// row.
			cellVuota.setColspan(40);
			pdfcorpo.addCell(cellVuota);

			
			//stampa intestazione
			Font PDF_fIntestazione = new Font(Font.TIMES_ROMAN, 10, Font.BOLD);
			String temp=row.getCodice()+" - "+row.getMarca().getDescrizione()+" "+row.getDescrizione();
			// The serial number is shown only when it is not empty.
			if (!row.getNMatricola().isEmpty()) temp=temp+" Mat. N. "+row.getNMatricola();
			cell = new Cell(new Chunk("ARTICOLO: "+temp, PDF_fIntestazione));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			Date dataUltimoMovimento=(new ArticoloUsato(getApFull())).getDataUltimoMovimento(row.getId_articolo());
			dataUltimoMovimento=getToday();

			if (dataUltimoMovimento!=null){		
			cell = new Cell(new Chunk("Data Stampa: "+getDataFormat().format(dataUltimoMovimento), PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);	
			}
				
	
			pdfcorpo.addCell(cellVuota);
			
						
			// The six widths add up to 40 (4+20+4+4+4+4), so each movement row fills exactly one
			// table row. If a width changes, the others must change too, or cells spill into the
			// next row.
			int Col1=4;
			int Col2=20;
			int Col3=4;
			int Col4=4;
			int Col5=4;
			int Col6=4;		
			
						
			
			//intestazione colonne
			cell = new Cell(new Chunk("Movimento", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col1);
			pdfcorpo.addCell(cell);
			
			
			cell = new Cell(new Chunk("Venditore/Compratore", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col2);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Documento", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col3);
			pdfcorpo.addCell(cell);
						
		
			
			cell = new Cell(new Chunk("Data", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col4);
			pdfcorpo.addCell(cell);
						
			
			cell = new Cell(new Chunk("Importo/\nImponibile", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Iva", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col6);
			pdfcorpo.addCell(cell);
			
						
			ArticoloUsato au = new ArticoloUsato(getApFull());
			
			
			Vectumerator vec=au.findByArticolo(row.getId_articolo(), 0, 0);
			while (vec.hasMoreElements()) {
				
				
				au=(ArticoloUsato)vec.nextElement();			
												
						// Type 1 is a purchase and uses supplier data and the article cost. Types
						// 2 and 3 are sale and return and use customer data and the document line.
						if (au.getFlgTipoDocumento()==1L){															
								cell = new Cell(new Chunk("ACQUISTO", PDF_fPiccoloB));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col1);
								pdfcorpo.addCell(cell);						
								
								temp=au.getIntestazione()+" Cod. Fisc. "+au.getFornitore().getCodFisc();
								
								try {
									// A supplier without a VAT number gets birth data and an
									// identity document; one with a VAT number gets the VAT
									// number. The address is appended in both cases. Any exception
									// here leaves the text as built so far, and the row is still
									// printed.
									if (au.getFornitore().getPIva().isEmpty()){
										temp=temp+" Nato il "+getDataFormat().format(au.getFornitore().getDataNascita())+" a "+au.getFornitore().getDescrizioneComuneNascita()+" ("+au.getFornitore().getProvinciaComuneNascita()+"). Doc. Id.: "+au.getFornitore().getNumeroDocumento();
									} else {
										temp=temp+" - Partita Iva: "+au.getFornitore().getPIva();	
									}
								temp=temp+" - "+au.getFornitore().getIndirizzoCompleto();
								} catch  (Exception e) {};
								
								
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col2);
								pdfcorpo.addCell(cell);
								
								cell = new Cell(new Chunk(au.getNumeroDocumento(), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col3);
								pdfcorpo.addCell(cell);
							
								cell = new Cell(new Chunk(df.format(au.getDataDocumento()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col4);
								pdfcorpo.addCell(cell);
								
								
								cell = new Cell(new Chunk(nf.format(au.getArticolo().getCostoNetto()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col5);
								pdfcorpo.addCell(cell);						
								
								// VAT type "R" prints the marker "RM" in place of an amount.
								if ("R".equals(au.getArticolo().getIva().getFlgTipo())) temp= "RM"; else temp= nf.format(au.getArticolo().getCostoNettoIva());
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col6);
								pdfcorpo.addCell(cell);						
								
							
							} else {
																
								if (au.getFlgTipoDocumento()==2L) {
									cell = new Cell(new Chunk("VENDITA", PDF_fPiccoloB));
								} else if (au.getFlgTipoDocumento()==3L) {
									cell = new Cell(new Chunk("RESO", PDF_fPiccoloB));
								}
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col1);
								pdfcorpo.addCell(cell);		
								
								temp=au.getIntestazione()+" Cod. Fisc. "+au.getCliente().getCodFisc();
								
								if (au.getCliente().getFlgAzienda()==1){
									temp=temp+" "+au.getCliente().getPIva();
								}
								
							
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col2);
								pdfcorpo.addCell(cell);
								
								cell = new Cell(new Chunk(au.getRigaDocumento().getDocumento().getNumeroDocumento(), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col3);
								pdfcorpo.addCell(cell);
							
								cell = new Cell(new Chunk(df.format(au.getRigaDocumento().getDocumento().getDataDocumento()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col4);
								pdfcorpo.addCell(cell);
								
								cell = new Cell(new Chunk(nf.format(au.getImporto()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col5);
								pdfcorpo.addCell(cell);						
								
								
							if ("R".equals(au.getArticolo().getIva().getFlgTipo())) temp= "RM"; else temp= nf.format(au.getRigaDocumento().getTotIvaRiga4());
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col5);
								pdfcorpo.addCell(cell);						


							} 
						
						
						
							// A record is stamped only the first time, so a later reprint keeps
							// the original print time. Each stamp is saved inside the loop, so
							// rows stamped before a later exception stay stamped.
							if (definitivo){
								if (au.getTmstStampa()==null){
									au.setTmstStampa(getTimestamp().toString());
									au.save();
								}
							}
								
								
						
			} //fine ciclo su ArticoliUsati in archivio
			
			
			
		
						//rigadivisoria finale
						cell = new Cell(new Chunk("-------------------------------------------------------------------------------------------------------------------------------------------------------------------------", PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setBorder(Rectangle.NO_BORDER);
						cell.setColspan(40);
						pdfcorpo.addCell(cell);		
						
								

								
					} catch (Exception e) {
							e.printStackTrace();
						}	
		
	}

	public Vectumerator findArticolixStampTulps() {
		// The join gives one row per unprinted ArticoloUsato record, so an article with several
		// such records appears several times, ordered by document date and then name.
		String s_Sql_Find = "select  A.* from ARTICOLO as A inner join ARTICOLO_USATO AS B ON A.id_articolo=B.id_articolo";
		String s_Sql_order = " order by  B.dataDocumento, A.nome";

		WcString wc = new WcString();

		wc.addWc("A.flgUsato>0");
		// Null and empty string both count as "not yet printed"; stamping in the report method
		// removes a record from this result.
		wc.addWc("(B.tmstStampa is null or B.tmstStampa='')");

		PreparedStatement stmt = null;

		try {

			stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			return findRows(stmt);

		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}
	
	
	public boolean isArticoloUsatoAcquistato () {
		ArticoloUsato au=new ArticoloUsato(getApFull());
		return au.isArticoloAcquistato(this.getId_articolo());
	}
	
	public boolean isArticoloUsatoReso () {
		ArticoloUsato au=new ArticoloUsato(getApFull());
		return au.isArticoloReso(this.getId_articolo());
	}

	public boolean isArticoloUsatoVenduto () {
		ArticoloUsato au=new ArticoloUsato(getApFull());
		return au.isArticoloVenduto(this.getId_articolo());
	}

	
	
	
	/**
	 * Does nothing unless a new cost is pending (costoNuovo > 0). Resetting costoNuovo to 0 at the
	 * end makes a second call a no-op.
	 */
	public void aggiornaPrezzoNettoConCostoNuovo() {
			if (getCostoNuovo()>0)
			{
						
				//ora ricalcolo il prezzo netto
				double l_ricarico= getPercRicarico();
						

				// Previous cost and price are saved before costoNetto is overwritten; after the
				// next line they would be lost.
				setCostoPrecedente (getCostoNetto() );
				setImponibilePrecedente (getPrezzoBase());
				
				//il costo nuovo diventa il costo netto
						setCostoNetto(getCostoNuovo());
						
			    
			    
			    // Net price = cost × (markup + 100) / 100, e.g. cost 10.00 with 30% markup gives
			    // 13.00.
			    DoubleOperator prNetto= new DoubleOperator(getCostoNetto());				    				    				    
				prNetto.multiply(l_ricarico+100);
				prNetto.divide(100.0F);
				// HALF_DOWN rounds an exact half down, e.g. 13.005 becomes 13.00.
				prNetto.setScale(2,BigDecimal.ROUND_HALF_DOWN);
					    				
			    double prPubblicoConIva = conIva(prNetto.getResult(), getIva().getAliquota());
			    
			    // The gross price is rounded to whole euros at or above the configured threshold,
			    // and to the configured step below it. VAT is then removed again, so the stored
			    // net price matches a rounded public price.
			    if (prPubblicoConIva >= getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA").getNumero()) {
			    	prPubblicoConIva = arrotonda(prPubblicoConIva, 1.0);
			    } else {
			    	prPubblicoConIva = arrotonda(prPubblicoConIva, getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI").getNumero());
			    }
			    double prNettoFinale = scorporaIva(prPubblicoConIva, getIva().getAliquota());
				
						
				
				ListinoArticolo listinoArticoloBase=getListinoArticoloBase();
				listinoArticoloBase.setPrezzoLA(prNettoFinale);
				listinoArticoloBase.save();
						
				// Clearing the pending cost and dating it today must happen before the save, so
				// the article records that the cost was applied.
				setCostoNuovo(0);
				setDataUltimoCosto(getToday());
				
				setPrezzoArticolo(null);
				super.save();
			
				
			}
		
	}
	public String getIdTipoSearch() {
		// Never returns null; surrounding blanks are removed.
		return idTipoSearch==null ?"": idTipoSearch.trim();
	}

	public void setIdTipoSearch(String idTipoSearch) {
		this.idTipoSearch = idTipoSearch;
	}
	public long getTipoOrdineSearch() {
		return tipoOrdineSearch;
	}

	public void setTipoOrdineSearch(long tipoOrdineSearch) {
		this.tipoOrdineSearch = tipoOrdineSearch;
	}
	public String getTipoDescrizioneSearch() {
		
		return tipoDescrizioneSearch==null ?"": tipoDescrizioneSearch.trim();
	}

	public void setTipoDescrizioneSearch(String tipoDescrizioneSearch) {
		this.tipoDescrizioneSearch = tipoDescrizioneSearch;
	}
	

public Vectumerator<Articolo> findWebByArticoloCR(ArticoloCR CR, int pageNumber, int pageRows)
  {
	// A search text longer than 3 characters whose trimmed form starts with "*" returns no rows.
	// The length test uses the untrimmed text.
	if ((CR.getSearchTxtWeb().length()>3) && (CR.getSearchTxtWeb().trim().startsWith("*"))) {
		return AB_EMPTY_VECTUMERATOR;
	}
	
    StringBuilder sb = new StringBuilder();
    boolean debug = false;
    Timer timer = new Timer();
    if (debug) {
      timer.start();
      sb.append(">>>>>>>>>>>>>>>>>>>>>>\nFINDWEBARTICOLO: ");
      java.util.Date d = new java.util.Date(System.currentTimeMillis());
      sb.append(getApFull().getReqUrl());
      sb.append("\n");
      sb.append(d.toString());
      sb.append(" ip: ");
      sb.append(getApFull().getReqIpAddress());
    }
    // Encoded spaces are turned into real spaces before the text is lowercased and scored.
    if (CR.getSearchTxtWeb().indexOf("%20") >= 0) {
      CR.setSearchTxtWeb(CR.getSearchTxtWeb().replaceAll("%20", " "));
    }

    // When the smart search yields an expression, it is selected first and the results are sorted
    // by it, descending, before the chosen ordering.
    String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(
      CR.getSearchTxtWeb().toLowerCase(), "A.descrizioneSearch");
    String occurrenceFind;
    if (!occurrence.isEmpty())
      occurrenceFind = occurrence + ", ";
    else
      occurrenceFind = "";
    StringBuffer s_Sql_Find = new StringBuffer(
      "select " + occurrenceFind + 
      " A.* from ARTICOLO AS A " + 
      "inner join TIPO AS C on C.id_tipo=A.id_tipo ");

    String orderBy;
    if (occurrence.isEmpty())
      orderBy = " order by ";
    else
      orderBy = " order by occorrenze desc,";
    String s_Sql_Order = orderBy;
    // Only "asc" or "desc" can come back from this; anything else gives an empty string, so the
    // database default order applies. Orders 2–5 and 7 ignore it.
    String orderType = direzioneOrdinamento(String.valueOf(CR.getFlgOrderType()));

    if (CR.getFlgOrderBy() == 0L) {
      s_Sql_Order = orderBy + "A.nome " + orderType;
    } else if (CR.getFlgOrderBy() == 11L) {
      s_Sql_Order = orderBy + "A.id_articolo " + orderType;
    } else if (CR.getFlgOrderBy() == 1L) {
      s_Sql_Order = orderBy + "M.descrizione " + orderType + ", " + 
        "A.codice, A.nome " + orderType;
    }
    else if (CR.getFlgOrderBy() == 2L)
    {
      s_Sql_Order = orderBy + 
        "A.tipoOrdineSearch, A.tipoDescrizioneSearch , A.nome ";
    }
    else if (CR.getFlgOrderBy() == 3L)
    {
      s_Sql_Order = orderBy + 
        "A.tipoOrdineSearch, A.tipoDescrizioneSearch desc , A.nome desc";
    }
    else if (CR.getFlgOrderBy() == 4L)
    {
      s_Sql_Order = orderBy + "A.prezzoPubblicoIvaOrd ,A.tipoOrdineSearch, A.tipoDescrizioneSearch , A.nome";
    }
    else if (CR.getFlgOrderBy() == 5L)
    {
      s_Sql_Order = orderBy + " A.prezzoPubblicoIvaOrd desc ," +
        "A.tipoOrdineSearch, A.tipoDescrizioneSearch ," +
        "A.nome";
    }
    else if (CR.getFlgOrderBy() == 7L)
    {
      s_Sql_Order = orderBy + 
        "A.quantita desc, " + "C.descrizioneR , " + "A.nome ";
    }
    // An unknown flgOrderBy value leaves only the prefix, so sorting falls back to name.
    if (s_Sql_Order.equals(orderBy)) {
      s_Sql_Order = orderBy + "A.nome " + orderType;
    }

    WcString wc = new WcString();

    findWebByArticoloCRCreateWC(CR, s_Sql_Find, wc);
    try
    {
      if (debug) {
        sb.append("\n");
        sb.append(s_Sql_Find + wc.toString() + s_Sql_Order);
      }

      PreparedStatement stmt = getConn().prepareStatement(
        s_Sql_Find + wc.toString() + s_Sql_Order);
      // Results are paged by pageNumber and pageRows.
      Vectumerator vec = findRows(stmt, pageNumber, pageRows);
      if (debug) {
        timer.stop();
        sb.append("\nDurata query: ms ");
        sb.append(timer.getDurataMilliSec());
        sb.append("\n");
        sb.append("\n<<<<<<<<<<<<");
        System.out.println(sb.toString());
      }
      return vec;
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Case-insensitive match after trimming; null is treated as empty.
   */
  private static String direzioneOrdinamento(String tipo) {
    String t = tipo == null ? "" : tipo.trim();
    if ("desc".equalsIgnoreCase(t)) return "desc";
    if ("asc".equalsIgnoreCase(t)) return "asc";
    return "";
  }

	protected void findWebByArticoloCRCreateWC(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
		// A rental tag forces availability code 1. An empty list becomes "1". A list without "1"
		// is replaced by "1,2", so other codes are dropped.
		if (CR.getTag().indexOf("NOLEGGIO") >=0) {
			if (CR.getFlgDisponibilita().isEmpty()) {
				CR.setFlgDisponibilita("1");
			} else {
				if (CR.getFlgDisponibilita().indexOf("1")<0) {
					CR.setFlgDisponibilita("1,2");
				}
			}
			// filtri_id is derived only when the caller left it empty. For example "1,2" gives
			// "D,1,2".
			if ((CR.getFiltri_id().isEmpty()) && !CR.getFlgDisponibilita().isEmpty()) {
				CR.setFiltri_id("D,"+CR.getFlgDisponibilita());
			}
		} else {
			// USATO and STOCK can both apply, adding codes 3 and 2 to the conditions list. The
			// presence check is a substring test on the whole list.
			if(CR.getTag().indexOf("USATO") >= 0) {
				if (CR.getFlgCondizioni().isEmpty()) {
					CR.setFlgCondizioni("3");
				} else {
					if (CR.getFlgCondizioni().indexOf("3")<0) {
						CR.setFlgCondizioni(CR.getFlgCondizioni()+",3");
					}
				}
			}
			if(CR.getTag().indexOf("STOCK") >= 0) {
				if (CR.getFlgCondizioni().isEmpty()) {
					CR.setFlgCondizioni("2");
				} else {
					if (CR.getFlgCondizioni().indexOf("2")<0) {
						CR.setFlgCondizioni(CR.getFlgCondizioni()+",2");
					} 
				}
			}
			if ((CR.getFiltri_id().isEmpty()) && !CR.getFlgCondizioni().isEmpty()) {
				CR.setFiltri_id("C,"+CR.getFlgCondizioni());
			}
		}
		
		// The brand join is added only for order mode 1. The conditions built below use only A and
		// C, so the caller's select must already join TIPO as C.
		if (CR.getFlgOrderBy() == 1) {
			s_Sql_Find
			.append(" inner join MARCA as M on A.id_marca=M.id_marca")
			;
		}		
		
		if (!CR.getTagArticolo().isEmpty()) {
			// The tag is matched as ",tag," inside a comma-delimited column, with quotes doubled.
			// The tag filter takes precedence over text search, which is skipped for "*" or for
			// text starting with "#".
			wc.addWc("A.tagArticolo like '%,"+CR.getTagArticolo().replace("'", "''")+",%'");
		} else if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*") && !CR.getSearchTxtWeb().startsWith("#") ) {
			String temp = findByCRCreateSmartSearchWC(CR.getSearchTxtWeb().toLowerCase(),"A.descrizioneSearch");
			if (!temp.isEmpty()) {
				wc.addWc(temp);
			}
		}
		
		if (CR.getFlgEscludiWeb() == 0) {
			wc.addWc("(A.flgEscludiWeb=0)");
		} 

		
		if (CR.getFlgDisponibile() > 0) {
			wc.addWc("A.quantita>0");
		}

		// At 0, rows with a null flag count as visible. A positive value requires an exact match
		// on both article and type. A negative value adds no filter.
		if (CR.getFlgNascondi() == 0) {
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
			wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
		} else 	if (CR.getFlgNascondi() > 0) {
			wc.addWc("A.flgNascondi="+CR.getFlgNascondi());
			wc.addWc("C.flgNascondi="+CR.getFlgNascondi());
		}
		
	
				
		if (!CR.getFlgDisponibilita().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgDisponibilita(),",");
			while (st.hasMoreTokens()) {
				// Tokens are not trimmed here, so "1, 2" makes parseLong throw.
				long token = Long.parseLong(st.nextToken());
				if (token == 1) {
					wc.addWc("A.flgNoleggio>0");
				} else if(token == 2) {
					wc.addWc("A.quantita>0");											
				}
			}
		}
		
		if (!CR.getFlgCondizioni().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgCondizioni(), ",");
			// For example "2,3" gives "(A.flgStockOfferte=2 or A.flgStockOfferte=3)".
			StringBuilder sbFlgStockOfferte = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				long token = Long.parseLong(st.nextToken().trim());
				
				sbFlgStockOfferte.append("A.flgStockOfferte="+token);
				
				if (st.hasMoreTokens()) {
					sbFlgStockOfferte.append(" or ");	
				} 
			}
			sbFlgStockOfferte.append(")");
			wc.addWc(sbFlgStockOfferte.toString());
		}

		
		if (CR.getId_articoloEscluso() > 0) {
			wc.addWc("A.id_articolo!="+CR.getId_articoloEscluso());
		}		
		
	
		// Mode 10 excludes articles with flgNoleggio=1. getPrezzoPubblicoArticoloMinByCR sets this
		// mode.
		if (CR.getFlgNoleggio() == 10) {
			wc.addWc("A.flgNoleggio!=1");
		}

		
		if (!CR.getId_marche().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getId_marche(),",");
			StringBuilder wcmarche = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				long token = Long.parseLong(st.nextToken());
			
				wcmarche
				.append("A.id_marca= "+token)
				;
				
				if (st.hasMoreTokens()) {
					wcmarche.append(" or ");
				}
					
			}
			wcmarche.append(")");
			wc.addWc(wcmarche.toString());
		}		
		
		// Tokens are or-ed inside a group and a "c" token starts a new and-ed group. For example
		// "5,7,c,9" gives "(A.caratteristicheListeId like '%,5,%' or ... '%,7,%') and ( ...
		// '%,9,%')". Empty and "0" tokens are skipped, and a trailing "c" is ignored.
		if (!CR.getCarId_listaS().isEmpty()) {
			boolean needOr = false;
			StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(),",");
			StringBuilder cli = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (!token.isEmpty() && !token.equals("0")) {
					// a token starting with "c" closes the current or-group and opens a new one joined with and
					if (token.startsWith("c")) {
						if (st.hasMoreTokens()) {
							cli.append(") and ( ");
							needOr=false;
						}
					} else {
						if (needOr) {
							cli.append(" or ");
						}
						cli.append("A.caratteristicheListeId like '%,"+token.replace("'", "''")+",%'");
						needOr = true;
					}
					
					
				}
					
			}
			cli.append(")");
			// Only "()" is left when every token was skipped, and then no condition is added.
			if (cli.length()>2) {
				wc.addWc(cli.toString());
			}
			
		}	
		
		if(CR.getId_tipoSel() != 0) {
			// The type id is matched between colons inside idTipoSearch.
			wc.addWc("A.idTipoSearch like'%:" + CR.getId_tipoSel() +":%'");
		}
		
		// Both bounds are inclusive, and 0 means no bound.
		if (CR.getPrezzoDa()>0) {
			wc.addWc("A.prezzoPubblicoIvaOrd>=" + CR.getPrezzoDa());
		}
		
		if (CR.getPrezzoA()>0) {
			wc.addWc("A.prezzoPubblicoIvaOrd<=" + CR.getPrezzoA());
		}	
		
		// Only integer tokens are used. If none is valid, the filter "A.id_articolo=-1" is added
		// instead of dropping the list filter.
		if (!CR.getLastItems().isEmpty()) {
			
			boolean firstElement = true;
			StringTokenizer st = new StringTokenizer(CR.getLastItems(), ",");
			StringBuilder sb = new StringBuilder("(");
			while(st.hasMoreTokens()) {
				String item = st.nextToken().trim();
				if (!item.isEmpty() && item.matches("-?\\d+")) {
					if (firstElement) {
						firstElement = false;
					} else {
						sb.append(" or ");
					}
					sb.append("A.id_articolo="+item);
				}
			}
			if (!firstElement) {
				sb.append(")");
				wc.addWc(sb.toString());			
			} else {
				wc.addWc("A.id_articolo=-1");			
			}
		}
		
		// keep only the rows matching the highest number of search terms
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(),"A.descrizioneSearch");
		if (!occurrence.isEmpty()) {
			if (getParm("USE_SEARCH_LAST_2_OCCURRENCE").isTrue()) {
				// Turns the maximum into maximum minus one, so rows matching one term fewer than
				// the best also pass. If the occurrence text has no ")) as occorrenze", the
				// replace changes nothing and only rows reaching the maximum are kept.
				wc.addHavingWc(" occorrenze >= (select max"+occurrence.replace(")) as occorrenze", ")-1) as occorrenze")+" from ARTICOLO AS A )" );
			} else {
				wc.addHavingWc(" occorrenze = (select max" +occurrence+" from ARTICOLO AS A )");
			}
		}
	}

	public double getPrezzoPubblicoArticoloMinByCR(ArticoloCR CR) {
		StringBuilder sb = new StringBuilder();
		boolean debug = false;
		Timer timer = new Timer();  

		if (debug) {
			timer.start();
			sb.append(">>>>>>>>>>>>>>>>>>>>>>");
			sb.append("\nPREZZO MIN findWebByArticoloCR: ");
			java.util.Date d = new java.util.Date(System.currentTimeMillis());	
			sb
			.append(getApFull().getReqUrl())
			.append("\n")
			.append(d.toString())
			.append(" ip: ")
			.append(getApFull().getReqIpAddress())
			;
		}
		
		String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(), "A.descrizioneSearch"); 
		String occurrenceFind  ="";
		if (!occurrence.isEmpty()) {
			// The occurrence expression must be in the select list because the having clause added
			// by findWebByArticoloCRCreateWC refers to occorrenze.
			occurrenceFind = occurrence+", ";
		}		
		StringBuffer s_Sql_Find = 
				new StringBuffer(
				"select "+occurrenceFind+" min(prezzoPubblicoIvaOrd) as _max "
				+ "from ARTICOLO AS A inner join TIPO AS C on C.id_tipo=A.id_tipo "
				)
				;		
		

		try {
			WcString wc = new WcString();
			
			// The criteria are cloned so that the cleared price bounds, the rental exclusion and
			// the defaults set by findWebByArticoloCRCreateWC do not change the caller's criteria.
			ArticoloCR CR2 = CR.getClone(); 
			CR2.setPrezzoA(0);
			CR2.setPrezzoDa(0);
			CR2.setFlgNoleggio(10);
			
			findWebByArticoloCRCreateWC(CR2, s_Sql_Find, wc);
			
			if (debug) {
				sb.append("\n")
				.append(s_Sql_Find +wc.toString())
				;
				
			}
			
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find +wc.toString()   );

			double res = getMax(stmt);

			if (debug) {
				timer.stop();
				sb.append("\nDurata query: ms ")
				.append(timer.getDurataMilliSec())
				.append("\n")
				;
				sb.append("\n<<<<<<<<<<<<");
				System.out.println(sb.toString());
			}
			
			return res;
			
			
		} catch (SQLException | CloneNotSupportedException  e) {
			handleDebug(e);
			// A SQL or clone error returns 0, the same as a real minimum of zero. A malformed
			// number in the comma lists is not caught here and propagates.
			return 0;
		}
		
	}
		
	
	
	
	/**
	 * The cost is updated only when no date is stored or the load date is not before it by
	 * getDateDiff, and only if the cost actually changes. Otherwise nothing is saved and a true
	 * ResParm is returned.
	 */
	public synchronized ResParm aggiornaUltimoCosto(double l_costoNuovo, Date l_dataCarico) {
		ResParm rp = new ResParm(true);		
		
		if ((getDataUltimoCosto() == null || getDateDiff(getDataUltimoCosto(),l_dataCarico)>=0) && l_costoNuovo != getCostoNetto() ) {
			setDataUltimoCosto(l_dataCarico);
			setCostoNetto(l_costoNuovo);
			// A new net cost clears costoNuovo before saving.
			setCostoNuovo(0);
			rp = super.save();		
		}
				
		return rp;
		
	}
	
	
		public void setSimboliLavaggio(SimboliLavaggio simboliLavaggio) {
		this.simboliLavaggio = simboliLavaggio;
	}

	
	
	/**
	 * Zero counts as missing. The fallback order is the last cost from this supplier, then the net
	 * cost, then the last purchase cost overall.
	 */
	public double getCostoAcquisto(Clifor l_clifor) {
		double costoAcquistoCLifor = getCostoAcquistoUltimo(l_clifor);
		if (costoAcquistoCLifor!=0) {
			return costoAcquistoCLifor;
		}
		if (getCostoNetto() != 0) {	
			return getCostoNetto();
		} 
		return   getCostoAcquistoUltimo();
		
	}

	public double getCostoAcquistoConIva() {
		
		if (getCostoNetto() != 0) {	
			return getCostoNettoIva();
		} 
		return  getCostoAcquistoUltimoConIva();
		
	}
	
	
	/**
	 * Returns -1 when there is no public price. The price is rounded to whole units first, so
	 * 199.50 becomes 200 and 199.49 becomes 199.
	 */
	public double getImportoRata(String tabfin, long l_durata) {
		if (getPrezzoPubblicoIva()>0) {
			ConselTabfin ctf = new ConselTabfin(getApFull());
			ctf.findByTipoValoreDurata(tabfin, getPrezzoPubblicoIvaL(), l_durata);
			return ctf.getImportoRata();	

		}
		return -1;
	}
	
	public long getPrezzoPubblicoIvaL() {
		return Math.round(getPrezzoPubblicoIva());
	}	
	
	

	public double getRicaricoEffettivoDaCostoNetto() {
		return getRicaricoCalc(getCostoNetto());
		
	}
	


	
	
	
	
	public ResParm creaFileInventarioCsv(ArticoloCR CR) {
		int numRecord=0;
		ResParm rp = new ResParm(true);
		try {
			int i = 0;
			
			int se1 = 10;
			int se2 = 100;

			String fileCsv = "inventario.csv";
			String filename = getDocBase() + getParm("PATH_TMP").getTesto() + fileCsv;
			File f = new File(filename);
			// The file name is fixed, so each run replaces the previous inventory file.
			f.delete();
			
			FileWr outFile = new FileWr(filename,"UTF-8",false);
			
			Vectumerator vec = findByCR(CR, 0, 0);
			
			System.out.println("creaFileInventario. n. record: "+vec.getTotNumberOfRecords()  );
			
			while(vec.hasMoreElements())  {
				i++;
				Articolo rowbean = (Articolo)vec.nextElement();
				String s1 = rowbean.getRecordInventario();
				outFile.writeLine(s1);
				
				if (se1 >0 && i%se1==0) {
				}
				if (se2 > 0 && i%se2==0) {
				}
			}
			outFile.closeFile();
			numRecord = i;

			
			rp.setStatus(true);

			rp.setMsg(
					"Generazione file inventario avvenuta con successo." +
					"<br> Numero Record: " +  numRecord
					);
			CR.setFileName(fileCsv);
				
			

		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
		
	}	

	
	
	
	public ResParm creaFileReportVenditeCsv(ArticoloCR CR) {
		int numRecord = 0;
		ResParm rp = new ResParm(true);
		// At least one of the two document dates is required.
		if (CR.getDataDocumentoDa() == null) {
			if (CR.getDataDocumentoA() == null) {
				return new ResParm(false, "Errore! Immettere almeno una data documento nei criteri");				
			}
		}
					
		try {
			Articolo currentArticolo = null;
			long numVendite = 0;
			// The user id and timestamp in the name keep concurrent reports from overwriting each
			// other.
			String fileCsv = "reportVendite"+CR.getId_users()+"_"+getNow().getTime()+".csv";
			CR.setFileName(fileCsv);
			String filename = getDocBase() + getParm("PATH_TMP").getTesto() + fileCsv;
			File f = new File(filename);
			f.delete();
			
			FileWr outFile = new FileWr(filename,"UTF-8",false);
			
			String  intestazione = "data Inserimento;id_articolo;codice articolo;codici fornitori;descrizione;famiglia;sotto famiglia;marca;costo netto;qta caricata;qta venduta;num. vendite;giacenza;;scaffale;eBay;stockOfferte;google;pr. vend. netto;pr. pubblico;link"; 
			Vectumerator vec = new RigaDocumento(getApFull()).findReportVenditeByArticoloCR(CR);
			
			String s1 = intestazione;
			outFile.writeLine(s1);
			
			double qtaVenduta = 0;
			double qtaCaricata = 0;
			RigaDocumento rowbean;
			while(vec.hasMoreElements())  {
				rowbean = (RigaDocumento)vec.nextElement();

			    if (currentArticolo == null) {
			    	currentArticolo = rowbean.getArticolo();
			    }
			    
				// Rows must arrive grouped by article. Each change of id flushes the previous
				// article with its count of rows, so an article whose rows are not consecutive is
				// written on several lines.
				if ( currentArticolo.getId_articolo() != rowbean.getId_articolo()) {
					qtaVenduta = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), -1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );
					qtaCaricata = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), 1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );

					s1 = currentArticolo.getRecordReportVendite(qtaCaricata, qtaVenduta, numVendite);
					outFile.writeLine(s1);
					numVendite=0;
					currentArticolo = rowbean.getArticolo();
				}
				numVendite++;			
				
				// The last article has no following id change, so it is flushed here.
				if (!vec.hasMoreElements()) {
					qtaVenduta = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), -1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );
					qtaCaricata = rowbean.getMSQtaCaricataScaricataByArticolo(currentArticolo.getId_articolo(), 1, CR.getDataDocumentoDa(), CR.getDataDocumentoA() );
					s1 = currentArticolo.getRecordReportVendite(qtaCaricata, qtaVenduta, numVendite);
					outFile.writeLine(s1);
				}
			}
			
			//ARTICOLI NON VENDUTI CON GIACENZA
			Articolo articolo  = new Articolo(getApFull());
			vec = articolo.findArticoliNonVenduti(CR, true, 0, 0);
			RigaDocumento rd = new RigaDocumento(getApFull());
			if(vec.hasMoreElements()) {
				
				outFile.writeLine("\n\n\nARTICOLI NON VENDUTI CON GIACENZA >0\n\n"+intestazione);
				while(vec.hasMoreElements())  {
					Articolo row = (Articolo)vec.nextElement();

					// Unsold articles are counted over all dates, without the criteria date range.
					qtaVenduta = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), -1);
					qtaCaricata = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), 1);
					s1 = row.getRecordReportVendite(qtaCaricata, qtaVenduta,0);
					outFile.writeLine(s1);
				}
				
			}
			
			//ARTICOLI NON VENDUTI SENZA GIACENZA
			vec = articolo.findArticoliNonVenduti(CR, false, 0, 0);
			if(vec.hasMoreElements()) {
				outFile.writeLine("\n\n\nARTICOLI NON VENDUTI SENZA GIACENZA \n\n"+intestazione);
				while(vec.hasMoreElements())  {
					Articolo row = (Articolo)vec.nextElement();
					qtaVenduta = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), -1);
					qtaCaricata = rd.getMSQtaCaricataScaricataByArticolo(row.getId_articolo(), 1);
					s1 = row.getRecordReportVendite(qtaCaricata, qtaVenduta,0);
					outFile.writeLine(s1);
				}				
			}
			
			
			
			
			
			
			outFile.closeFile();

			
			rp.setStatus(true);

			rp.setMsg(
					"Generazione file report vendite avvenuta con successo." +
					"<br> Numero Record: " +  numRecord
					);
			
				
			

		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
		
	}		
	
	
	private String getRecordInventario() {
		
		StringBuffer temp = new StringBuffer();
		String sep = ";";
		temp
		.append(getId_articolo()) //0
		.append(sep)
		.append(getCodice())//1
		.append(sep)
		.append(getNome().replaceAll("&euro;","€").replace(";", " "))//2
		.append(sep)
		.append(getTipo().getDescrizione())//3
		.append(sep)
		.append(getTipo2().getDescrizione())//4
		.append(sep)
		.append(getMarca().getDescrizione())	//5
		.append(sep)
		.append(getNf().format(getQuantita()))
		.append(sep)
		.append(getNf().format(getCostoNetto()))
		.append(sep)
		.append(getNf().format(getPrezzoPubblico()))
		;
		// Used articles get two extra columns that repeat net cost and public price.
		if (getFlgUsato()>0) {
			temp.append(sep)
			.append(getNf().format(getCostoNetto()))
			.append(sep)
			.append(getNf().format(getPrezzoPubblico()))
			;
		}
		
		
		return temp.toString();
		
	}
	
	
	private String getRecordReportVendite(double qtaCaricata, double qtaVenduta, long numVendite) {
		
		StringBuffer temp = new StringBuffer();
		String sep = ";";
		// The column order must match the intestazione header in creaFileReportVenditeCsv,
		// including the empty column after giacenza.
		temp
		.append(getDataFormat().format(getCreateTmst()))
		.append(sep)
		.append("\"" + getId_articolo() + "\"")
		.append(sep)
		.append(getCodice())
		.append(sep)
		.append(getCodiciAlternativi())
		.append(sep)		
		.append(getNome().replaceAll("&euro;","€").replace(";", " "))
		.append(sep)
		.append(getTipo().getDescrizione())
		.append(sep)
		.append(getTipo2().getDescrizione())
		.append(sep)
		.append(getMarca().getDescrizione())
		.append(sep)
		.append(getNf().format(getCostoNetto()))
		.append(sep)
		.append(getNf().format((qtaCaricata)))		//caricato
		.append(sep)
		.append(getNf().format(qtaVenduta))	//venduto
		.append(sep)
		.append(getNf().format(numVendite))
		.append(sep)
		.append(getNf().format(getQuantita()))	//giacenza
		.append(sep)
		.append(sep)
		.append(getScaffale())
		.append(sep)
		.append(getFlgEbay()==1?"s":"")
		.append(sep)
		.append(getStockOfferte())
		.append(sep)
		.append(getFlgGoogle()==1?"s":"")
		.append(sep)
		.append(getNf().format(getPrice()))
		.append(sep)
		.append(getNf().format(getPriceWVat()))
		.append(sep)
		.append(getLinkPreview())
		;
	
		return temp.toString();
		
	}	

	
	/**
	 * Builds one Google feed entry as tag name to value, in insertion order. An empty lang falls
	 * back to "it".
	 */
	private LinkedHashMap<String,String> getRecordXmlGoogle(String lang) {
		lang=(lang.isEmpty())?"it":lang;
		// US format with exactly two decimals. E.g. 12.5 gives "12.50" and 1234.5 gives
		// "1,234.50".
		NumberFormat nf2 = NumberFormat.getInstance(Locale.US); 
		nf2.setMaximumFractionDigits(2);
		nf2.setMinimumFractionDigits(2);
		LinkedHashMap<String,String> map=new LinkedHashMap<String,String>();
		String wwwSite=getWwwAddressParm();


		map.put("g:id",this.getCodice());

		// The title comes from the Italian marketplace name, whatever lang is. The &euro; entity
		// becomes the euro sign and semicolons become spaces.
		if(!getDescTxtLangScript("nomeMarketplace", "it").isEmpty())
			map.put("g:title",getDescTxtLangScript("nomeMarketplace", "it").replaceAll("&euro;","\u20AC").replace(";"," "));
		else 
			map.put("g:title",this.getNome());
		
		/* descrizione marketplace */
		if(!getDescrizioneMarketplace(lang).isEmpty())
			map.put("g:description",getDescrizioneMarketplace(lang)); 
		else
			map.put("g:description",getDescrizioneBreve(lang)); 
		
		ArticoloCR CR=new ArticoloCR();
		CR.setLang(lang);
		map.put("g:link", wwwSite+this.getCCLinkDettaglio(CR));
		map.put("g:image_link", wwwSite+"/_img/_imgArt/"+this.getImgFileName(1));
		// The second image is listed only if its file exists under the document base.
		if(new File(getDocBase()+"/_img/_imgArt/"+this.getImgFileName(2)).exists())
			map.put("g:additional_image_link", wwwSite+"/_img/_imgArt/"+this.getImgFileName(2));
		
		switch (this.getDispoLevel()) {
		case 0: {
			String level="out of stock";
		}
		case 1: {
			String level="in stock";
		}
		case 2: {
			String level="in stock";
			break;
		}
		default:
			break;
		}
		String dispo="";
		map.put("g:availability", dispo);
		boolean PREZZO_OFFERTA_POTENZIALE=false; 
		boolean PREZZO_BARRATO_OFFERTA=false;
		if(!PREZZO_OFFERTA_POTENZIALE && this.isOffertaValida()) PREZZO_OFFERTA_POTENZIALE=true;
		if(!PREZZO_BARRATO_OFFERTA && this.isPrezzoBarratoValido()) PREZZO_BARRATO_OFFERTA=true;

		// For a valid offer, price is the base price and sale_price the public price. For a valid
		// struck-through price, price is that price. Otherwise only price is set.
		if(this.isOffertaValida()) {
			map.put("g:price", nf2.format(this.getPrezzoBaseIva())+" EUR");
			map.put("g:sale_price", nf2.format(this.getPrezzoPubblicoIva())+" EUR");
			new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		}else if(this.isPrezzoBarratoValido()) {
			map.put("g:price", nf2.format(this.getPrezzoIvatoBarrato())+" EUR");
			map.put("g:sale_price", nf2.format(this.getPrezzoPubblicoIva())+" EUR");
		}else {
			map.put("g:price", nf2.format(this.getPrezzoPubblicoIva())+" EUR");
		}
		map.put("g:product_type", this.getTipo().getDescrizioneCompletaGreater(lang));
		map.put("g:brand", this.getMarca().getDescrizione());
		if(!this.getCodiceProduttore().isEmpty())
			map.put("g:mpn", this.getCodiceProduttore());
		if(!this.getCodiceEan().isEmpty())
			map.put("g:gtin", this.getCodiceEan());
		// Without an EAN the entry declares that no identifier exists.
		if(this.getCodiceEan().isEmpty())
			map.put("g:identifier_exists", "no");
		String condition;
		if(this.getFlgStockOfferte()==3)
			condition="used";
		else
			condition="new";
		map.put("g:condition", condition);
		
		// One "CODE:::cost EUR" item per active nation, separated by single spaces. The cost is
		// the nation's shipping cost with this article's VAT added.
		StringBuilder sb=new StringBuilder();
		Nazione nazione=new Nazione(this.getApFull());
		Vectumerator<Nazione> vec=nazione.findAllAttive(lang);
		while(vec.hasMoreElements()) {
			Nazione row=vec.nextElement();
			sb.append(row.getCodice());
			sb.append(":::");
			sb.append(nf2.format(conIva(row.getCostoSpedizione(),this.getIva().getAliquota())));
			sb.append(" EUR");
			if(vec.hasMoreElements()) sb.append(" ");
		}
		map.put("g:shipping", sb.toString());
		
		return map;
	}

	public Vectumerator findArticoliNonVenduti(ArticoloCR CR,boolean conGiacenza,int pageNumber,int pageRows) {
		String s_Sql_Find="select  A.* from RIGA_DOCUMENTO as A inner join DOCUMENTO AS B on A.id_documento=B.id_documento inner join ARTICOLO AS C on A.id_articolo=C.id_articolo inner join TIPO_DOCUMENTO AS TD ON B.id_tipoDocumento=TD.id_tipoDocumento";
		String s_Sql_order=" order by   CM.codice";
		// TIPO is joined whenever any of these filters is set. This condition must cover at least
		// the id_tipo filter, which uses the T alias.
		if(CR.getFlgEscludiWeb()>=0||CR.getId_tipo()!=0||CR.getFlgNascondi()>=0||!CR.getFlgReport().isEmpty())
			s_Sql_Find+=" inner join TIPO AS T ON T.id_tipo=C.id_tipo";
		WcString wc=new WcString();
		List<String> parms=new ArrayList<String>();

		String s_Sql_FindM="select  CM.* from ARTICOLO as CM";
		// Same rule for the outer query and its TM alias.
		if(CR.getFlgEscludiWeb()>=0||CR.getId_tipo()!=0||CR.getFlgNascondi()>=0||!CR.getFlgReport().isEmpty())
			s_Sql_FindM+=" inner join TIPO AS TM ON TM.id_tipo=CM.id_tipo";
		
		s_Sql_FindM+=" left join (";
		String S_Sql_join=") as R on CM.id_articolo=R.id_articolo ";
		WcString wcM=new WcString();
		List<String> parmsM=new ArrayList<String>();


		// Keeping only unmatched articles leaves those with no row in the subquery, that is, none
		// in a document whose type has flgMovMagazzino -1 and whose flgStatoOrdineWww is not 99.
		wcM.addWc("R.id_rigaDocumento is null");
		if(conGiacenza) wcM.addWc("CM.quantita>=1");
		else wcM.addWc("(CM.quantita is null or CM.quantita<=0)");
		if(!CR.getCodice().isEmpty()) {
			wcM.addWc("CM.codice like ?");
			parmsM.add(CR.getCodice()+"%");
		}
		if(CR.getId_iva()!=0)
			wcM.addWc("CM.id_iva="+CR.getId_iva());
		if(CR.getId_clifor()!=0)
			wcM.addWc("CM.id_fornitore="+CR.getId_clifor());
		if(CR.getFlgQta()==1){
			if(CR.getQtaDa()==0){
				wcM.addWc("(CM.quantita<="+CR.getQtaA()+")");
			}else{
				wcM.addWc("(CM.quantita>="+CR.getQtaDa()+")");
				wcM.addWc("(CM.quantita<="+CR.getQtaA()+")");
			}
		}
		if(CR.getFlgUsato()>=0) wcM.addWc("CM.flgUsato="+CR.getFlgUsato());
		if(!CR.getScaffale().isEmpty()){
			// Only a '*' after the first character turns the match into LIKE. "AB*" becomes "AB%",
			// while "*AB" is compared with '='.
			if(CR.getScaffale().indexOf("*")>0){
				String temp=CR.getScaffale().replace("*", "%");
 				wcM.addWc("CM.scaffale like ?");
 				parmsM.add(temp);
			}
			else {
 				wcM.addWc("CM.scaffale =?");
 				parmsM.add(CR.getScaffale());
			}
		}
		
		// A leading comma searches the comma-separated alternative codes. E.g. ",123" becomes
		// "%,123,%".
		if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")&&CR.getSearchTxt().startsWith(",")) {
			wcM.addWc("CM.codiciAlternativi like ?");
			parmsM.add("%"+CR.getSearchTxt()+",%");
		}
		else if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")) {
			wcM.addWc("(CM.codice like ? or CM.descrizioneSearch like ?)");
			parmsM.add("%"+CR.getSearchTxt()+"%");
			parmsM.add("%"+CR.getSearchTxt()+"%");
		}
			
		if(CR.getId_marca()!=0)
			wcM.addWc("CM.id_marca="+CR.getId_marca());
		if(!CR.getDescrizione().isEmpty()) {
			wcM.addWc("CM.descrizione like ?");
			parmsM.add("%"+CR.getDescrizione()+"%");
		}
		if(CR.getId_tipo()!=0)
			wcM.addWc("(TM.id_tipo="+CR.getId_tipo()+" or TM.indici like'%:"+CR.getId_tipo()+":%')");
		if(CR.getFlgEscludiWeb()==0)
			wcM.addWc("(CM.flgEscludiWeb=0 or CM.flgEscludiWeb is null)");
		else if(CR.getFlgEscludiWeb()>0)
			wcM.addWc("CM.flgEscludiWeb="+CR.getFlgEscludiWeb());
		if(CR.getFlgWebNoVendita()==0)
			wcM.addWc("(CM.flgWebNoVendita=0 or CM.flgWebNoVendita is null)");
		else if(CR.getFlgWebNoVendita()>0)
			wcM.addWc("CM.flgWebNoVendita="+CR.getFlgWebNoVendita());
		
		if(CR.getFlgStockOfferte()>0) {
			if(CR.getFlgStockOfferte()==99)
				wcM.addWc("(CM.flgStockOfferte=1 and (CM.dataScadenzaOfferta is null or CM.dataScadenzaOfferta>=?))");
			else
				wcM.addWc("CM.flgStockOfferte="+CR.getFlgStockOfferte());
		}
		wc.addWc("TD.flgMovMagazzino =-1");
		wc.addWc("(B.flgStatoOrdineWww is null or B.flgStatoOrdineWww <> 99)");
		
		if(!CR.getCodice().isEmpty()) {
			wc.addWc("C.codice like ?");
			parms.add(CR.getCodice()+"%");
		}
		if(CR.getId_iva()!=0)
			wc.addWc("C.id_iva="+CR.getId_iva());
		if(CR.getId_clifor()!=0)
			wc.addWc("C.id_fornitore="+CR.getId_clifor());
		if(CR.getFlgQta()==1){
			if(CR.getQtaDa()==0){
				wc.addWc("(C.quantita<="+CR.getQtaA()+")");
			}else{
				wc.addWc("(C.quantita>="+CR.getQtaDa()+")");
				wc.addWc("(C.quantita<="+CR.getQtaA()+")");
			}
		}
		if(CR.getFlgUsato()>=0) wc.addWc("C.flgUsato="+CR.getFlgUsato());
		if(!CR.getScaffale().isEmpty()){
			if(CR.getScaffale().indexOf("*")>0){
				String temp=CR.getScaffale().replace("*", "%");
 				wc.addWc("C.scaffale like ?");
 				parms.add(temp);
			}
			else {
 				wc.addWc("C.scaffale =?");
 				parms.add(CR.getScaffale());
			}
		}
		
		if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")&&CR.getSearchTxt().startsWith(",")) {
			wc.addWc("C.codiciAlternativi like ?");
			parms.add("%"+CR.getSearchTxt()+",%");
		}
		else if(!CR.getSearchTxt().isEmpty()&&!CR.getSearchTxt().equals("*")) {
			wc.addWc("(C.codice like ? or C.descrizioneSearch like ?)");
			parms.add("%"+CR.getSearchTxt()+"%");
			parms.add("%"+CR.getSearchTxt()+"%");
		}
			
		if(CR.getId_marca()!=0)
			wc.addWc("C.id_marca="+CR.getId_marca());
		if(!CR.getDescrizione().isEmpty()) {
			wc.addWc("C.descrizione like ?");
			parms.add("%"+CR.getDescrizione()+"%");
		}
		if(CR.getId_tipo()!=0)
			wc.addWc("(T.id_tipo="+CR.getId_tipo()+" or T.indici like'%:"+CR.getId_tipo()+":%')");
		if(CR.getFlgEscludiWeb()==0)
			wc.addWc("(C.flgEscludiWeb=0 or C.flgEscludiWeb is null)");
		else if(CR.getFlgEscludiWeb()>0)
			wc.addWc("C.flgEscludiWeb="+CR.getFlgEscludiWeb());
		if(CR.getFlgWebNoVendita()==0)
			wc.addWc("(C.flgWebNoVendita=0 or C.flgWebNoVendita is null)");
		else if(CR.getFlgWebNoVendita()>0)
			wc.addWc("C.flgWebNoVendita="+CR.getFlgWebNoVendita());
		
		if(CR.getFlgStockOfferte()>0) {
			if(CR.getFlgStockOfferte()==99)
				wc.addWc("(C.flgStockOfferte=1 and (C.dataScadenzaOfferta is null or C.dataScadenzaOfferta>=?))");
			else
				wc.addWc("C.flgStockOfferte="+CR.getFlgStockOfferte());
		}
		
		// The date placeholders are added after all other wc conditions, so they are bound right
		// after parms.
		if(CR.getDataDocumentoDa()!=null)
			wc.addWc("B.dataDocumento>=?");
		if(CR.getDataDocumentoA()!=null)
			wc.addWc("B.dataDocumento<=? ");

		
		try {
			// The statement reads: articles CM, left-joined to the subquery of document rows
			// (s_Sql_Find plus wc) as R, then filtered by wcM. Placeholders therefore appear in
			// the order parms, document dates, parmsM, and the binding below must follow that
			// order.
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_FindM+s_Sql_Find+wc+S_Sql_join+wcM+s_Sql_order);
			int dataCount=1;
			for(String parm : parms) {
				stmt.setString(dataCount, parm);
				dataCount++;
			}
			if(CR.getDataDocumentoDa()!=null) {
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
				dataCount++;
			}

			if(CR.getDataDocumentoA()!=null) {
				stmt.setDate(dataCount, CR.getDataDocumentoA());
				dataCount++;
			}
			for(String parm : parmsM) {
				stmt.setString(dataCount, parm);
				dataCount++;
			}
			Vectumerator vec=findRows(stmt);
			return vec;
		} catch (Exception e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;

	}

	public double getQuantitaDB() {
		return quantitaDB;
	}

	public void setQuantitaDB(double quantitaDB) {
		this.quantitaDB = quantitaDB;
	}

	public long getFlgModImportazione() {
		return flgModImportazione;
	}
	
	public final static String getModImportazione(long l_flgModImportazione){
		// The long is narrowed to int before matching, so values outside int range wrap. Unknown
		// codes give "".
		switch ((int)l_flgModImportazione) {
		case 0:
			return "Non Trovato";
		case 1:
			return "Nuovo";
		case 2:
			return "Modificato";
		case 3:
			return "Trovato NON Modificato";
		case 4:
			return "Trovato NON Disponibile";
		case 9:
			return "Controllato";
		default:
			break;
		}
		return "";
	}

	public String getModImportazione() {
		return getModImportazione(this.getFlgModImportazione());
	}
	
	/**
	 * Unknown codes give "".
	 */
	public final static String getPriceTypeAmz(long l_flgPriceTypeAmz){
		switch ((int)l_flgPriceTypeAmz) {
		case 0:
			return "Prezzo Senza Sped.";
		case 1:
			return "Prezzo+Sped. Percentile";
		case 2:
			return "Prezzo+Sped.fissa";
		default:
			break;
		}
		return "";
	}

	public String getPriceTypeAmz() {
		return getPriceTypeAmz(this.getFlgPriceTypeAmz());
	}
	public void setFlgModImportazione(long flgModImportazione) {
		this.flgModImportazione = flgModImportazione;
	}
	
	/**
	 * -1 means the setting comes from the type. Any value not listed gives "??".
	 */
	public final static String getEscludiWebArt(long l_flgEscludiWebArt) {
			if(l_flgEscludiWebArt==-1)
				return "Da Tipo";
			else if (l_flgEscludiWebArt==1)
				return "Non Visibile";
			else if (l_flgEscludiWebArt==2)
				return "Sospeso";
			else if (l_flgEscludiWebArt==0)
				return "Visibile";
			else return "??";
	}
	/**
	 * Negative values give "", while unknown positive values give "??".
	 */
	public final static String getGoogle(long l_flgGoogle) {
		if(l_flgGoogle==0)
			return "No";
		else if (l_flgGoogle==1)
			return "Free Listing";
		else if (l_flgGoogle==2)
			return "Full Listing (ads)";
		else if (l_flgGoogle==3)
			return "Search All (ads+free)";
		else if (l_flgGoogle<0)
			return "";
		else return "??";
	}
	
	public final String getGoogle() {
		return getGoogle(getFlgGoogle());
	}
	public final static String getEscludiWeb(long l_flgEscludiWebArt) {
		return getEscludiWebArt(l_flgEscludiWebArt);
	}

	public String getEscludiWebArt() {
		return getEscludiWebArt(this.getFlgEscludiWebArt());
	}

	public void caricaImmaginaDaRemoto(String urlImage){
		caricaImmaginaDaRemoto(urlImage,1L);
	}
	public void caricaImmaginaDaRemoto(String urlImage,long imgNumber){
		// The download happens only when getDBState() is 1. The file name comes from the image
		// number, with 1 as the default.
		if(this.getDBState()==1){
			String filename=getDocBase()+this.getPathImg()+this.getImgFileName(imgNumber);
			DBAdapter.getFileFromUrl(urlImage,filename);
		}
	}
	
	public long getFlgDisponibilitaWeb() {
		return flgDisponibilitaWeb;
	}
	public void setFlgDisponibilitaWeb(long flgDisponibilita) {
		flgDisponibilitaWeb = flgDisponibilita;
	}
	
	public final static String getDisponibilitaWeb(long l_flgDisponibilita) {
		if(l_flgDisponibilita==0)
			return "Disponibile";
		else if (l_flgDisponibilita==1)
			return "In Ordine";
		else if (l_flgDisponibilita==2)
			return "Non Disponibile";
		else return "??";
}


	public String getDisponibilitaWeb() {
		return getDisponibilitaWeb(getFlgDisponibilitaWeb());
	}


	public String getCodicePrimoLiberoBySerie(String serie){
		//FUNZIONA SOLO CON MYSQL
		long numDaSottrarre=Long.valueOf(serie)*10000;
		// Codes in a series are the series digits followed by four digits. E.g. serie "12" gives
		// numDaSottrarre 120000, so code "120003" yields idn 3. Each row also gets a running
		// number 1, 2, 3… in code order. The first row where the two differ marks the first gap:
		// with codes 120001, 120002 and 120004, the third row gives 4 against 3, and the method
		// returns "120003".
		String s_Sql_Find=" SELECT * FROM ("+
		" select codice as idorig, CONVERT(codice,UNSIGNED INTEGER)-"+numDaSottrarre+" as idn, (@row_number:=@row_number + 1) AS  codice from ARTICOLO WHERE codice like '"+serie+"%' order by codice"+
		") AS B WHERE B.idn<>B.codice limit 1;";
		try {
			// The @row_number user variable must be reset on this connection before the query, or
			// the numbering continues from the last call.
			this.update("SET @row_number = 0;");
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find);
			Vectumerator<Articolo> vec=findRows(stmt);
			if(vec.hasMoreElements()) {
				Articolo art=vec.nextElement();
				return serie+zeroLeft(art.getCodice(), 4);
			}else {
				// No gap row at all, as with an empty series, yields the first code of the series.
				return serie+"0001";
			}
		} catch (Exception e) {
			handleDebug(e);
		}
		return "";
	}

	public String getEscludiWeb() {
		return getEscludiWebArt(this.getFlgEscludiWeb());
	}

	/**
	 * Writes the feed to a new timestamped file under PATH_TMP. It returns the bare file name in
	 * the ResParm, or status false on any exception.
	 */
	public ResParm creaFileXmlGoogleOLD(ArticoloCR CR) {
		int numRecord=0;
		ResParm rp=new ResParm(true);
		try {
		String googleFile="google_"+System.currentTimeMillis()+".xml";
		String filename=   this.getDocBase()+this.getParm("PATH_TMP").getTesto()+googleFile;
		new File(filename).delete();
		FileWr outFile=new FileWr(filename,"UTF-8",false); 
		
		// This sets flgGoogle on the caller's CR, which stays set after the call.
		CR.setFlgGoogle(1L);
		Vectumerator vec=this.findByCR(CR,0, 0);

		String title=this.getParm("TITLE").getTesto();
		String site=this.getParm("P_WWW_ADDRESS").getTesto();
		outFile.writeLine("<?xml version=\"1.0\"?>");
		outFile.writeLine("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:g=\"http://base.google.com/ns/1.0\">");
		outFile.writeLine("    <title>"+title+"</title>");
		outFile.writeLine("    <link rel=\"self\" href=\""+site+"\"/>");
		outFile.writeLine("    <updated>"+String.valueOf(this.getTimestamp())+"</updated>");
		
		StringBuffer temp=new StringBuffer();
		final String lt="<";final String gt=">"; final String ltc="</" ;
		while(vec.hasMoreElements()) {
			numRecord++;
			Articolo rowbean=(Articolo)vec.nextElement();
			
			outFile.writeLine("    <entry>");
			LinkedHashMap<String,String> product=rowbean.getRecordXmlGoogle(CR.getLang());
			for(Map.Entry<String,String> entry : product.entrySet()) {
				temp=new StringBuffer("        ").append(lt).append(entry.getKey()).append(gt);
				String value=entry.getValue();
			    // Only '>' and '<' in values are replaced with entities.
			    if(value.indexOf(">")>=0) value=value.replace(">","&gt;");
			    if(value.indexOf("<")>=0) value=value.replace("<","&lt;");
				temp.append(value).append(ltc).append(entry.getKey()).append(gt);
				outFile.writeLine(temp.toString());
			}
			outFile.writeLine("    </entry>");
		}
		outFile.writeLine("</feed>");
		outFile.closeFile();
		rp.setStatus(true);
		rp.setReturnObj(googleFile);
		rp.setMsg("Generazione file GOOGLE XML avvenuta con successo.<br> Numero Record: "+numRecord);
		}catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false); 
		}
		return rp;
	}

	/**
	 * Crea la condizione di ricerca: con piu' token, ogni coppia di token deve comparire nella colonna.
	 */
	private String findByCRCreateSmartSearchWC(String searchTxt, String searchColumn)
	{
		StringBuilder  sb=new StringBuilder();
		String LIKE_START = " like '%";
		String LIKE_END = "%' ";
		String P_OPEN = "(";
		String P_CLOSE = ")";
		String OR = " OR ";
		String AND = " AND ";
		// Empty text or "*" means no condition and returns "". searchTxt must not be null.
		if (!searchTxt.isEmpty() && !searchTxt.equals("*")) 
		{
			
			StringTokenizer st=new StringTokenizer(searchTxt," ");
			StringBuffer groupLike=new StringBuffer(P_OPEN);
			String token2=null;
			// A token containing a comma or a dot is followed by its swapped variant, so "2,5"
			// alone yields two entries and goes through the pair branch.
			Vector<String> vt=findByCRCreateSmartSearchBuildTokenVector(searchTxt);
			// If every token is shorter than two characters, the result is "", the same as for
			// empty or "*" input.
			if (vt.size()==0)
				return "";
			sb.append(P_OPEN);
			if (vt.size()==1)
			{
				sb.append(searchColumn);
				sb.append(LIKE_START);
				sb.append(vt.get(0));
				sb.append(LIKE_END);
			}
			else
			{
				// Every unordered pair (i<j) becomes "(col like '%a%' AND col like '%b%')", and
				// the pairs are ORed, so a row matches when at least two tokens appear. Three
				// tokens give the pairs (0,1), (0,2) and (1,2).
				for(int i=0; i< vt.size() -1;i++)
				{	
					for(int j=i+1; j< vt.size();j++)
					{
						sb.append(P_OPEN);	
						sb.append(searchColumn);
						sb.append(LIKE_START);
						sb.append(vt.get(i));
						sb.append(LIKE_END);
						sb.append(AND);
						sb.append(searchColumn);
						sb.append(LIKE_START);
						sb.append(vt.get(j));
						sb.append(LIKE_END);
						sb.append(P_CLOSE);
						// The OR is left out only after the pair (n-2, n-1), which is the last
						// iteration of both loops.
						if (!(i==vt.size()-2 && j==vt.size()-1) )
							sb.append(OR);
					}
				}
			}
			sb.append(P_CLOSE);
		}
		return sb.toString();
	}


	/**
	 * Crea l'espressione SQL che conta quanti token della ricerca compaiono nella colonna (alias occorrenze).
	 */
	public String findWebByArticoloCRCreateSmartSearchOccurrence(String searchTxt, String searchColumn)
	{
		StringBuilder  sb=new StringBuilder();
		if (!searchTxt.isEmpty() && !searchTxt.equals("*")) 
		{
			String CHAR_LEN = "LEAST(1,CHAR_LENGTH(";
			String CHAR_LEN_REPLACE = ") - CHAR_LENGTH( REPLACE (";
			String P_OPEN = "(";
			String P_CLOSE = ")";
			String COMMA = ",";
			String APX = "'";
			StringTokenizer st=new StringTokenizer(searchTxt," ");
			StringBuffer groupLike=new StringBuffer(P_OPEN);
			String token2=null;
			Vector<String> vt=findByCRCreateSmartSearchBuildTokenVector(searchTxt);
			if (vt.size()>0)
			{
				sb.append(P_OPEN);
				for(int i=0; i< vt.size();i++)
				{	
					sb.append(CHAR_LEN);
					sb.append(searchColumn);
					sb.append(CHAR_LEN_REPLACE);
					sb.append(searchColumn);
					sb.append(",");
					sb.append(APX);
					sb.append(vt.get(i));
					sb.append(APX);
					sb.append(",");
					sb.append(APX);	
					// The replacement is made of length-1 'x' characters, so CHAR_LENGTH(col) -
					// CHAR_LENGTH(REPLACE(col, token, xs)) equals the number of times the token
					// occurs. LEAST(1, ...) caps each token at 1. For example, "abc" becomes "xx",
					// so "abcabc" shrinks by 2, which is capped to 1. The width is at least 1
					// because the token vector keeps only tokens of two or more characters.
					String temp=java.lang.String.format("%"+ (vt.get(i).length()-1)+"s","").replace(' ','x');
					sb.append(temp);
					sb.append(APX);	
					sb.append(")");
					sb.append(")");
					sb.append(")");
					if (i<vt.size()-1)
						sb.append("+");
					
				}
				// The result is the sum of the capped terms, so 'occorrenze' counts how many
				// distinct tokens are found, comma/dot variants included. It ends with an alias,
				// so it fits only where a select column is allowed.
				sb.append(") as occorrenze ");
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on spaces and escapes each token for MySQL. It keeps tokens of two or more characters
	 * and adds a separator-swapped copy, so "1,5" gives ["1,5","1.5"]. Returns null for empty or
	 * "*" input; callers test for that first.
	 */
	private Vector<String> findByCRCreateSmartSearchBuildTokenVector(String searchTxt)
	{
		if (!searchTxt.isEmpty() && !searchTxt.equals("*")) 
		{
			StringTokenizer st=new StringTokenizer(searchTxt," ");
			StringBuffer groupLike=new StringBuffer("(");
			String token2=null;
			String token;
			Vector<String> vt=new Vector<String>();
			while(st.hasMoreTokens())
			{
				token=prepareInputMySqlString(st.nextToken(),true);
				if (token.length()>1)
				{
					vt.add(token);
					// The comma is checked first, so a token with both separators only has its
					// commas changed: "1.000,5" becomes "1.000.5".
					if (token.contains(","))
						token2=token.replace(",", ".");
					else if (token.contains("."))
						token2=token.replace(".", ",");
					else
						token2=null;
					if (token2!=null)
						vt.add(token2);
				}
			}
			return vt;
		}
		return null;
	}
	
	/**
	 * Writes an Atom feed with the Google namespace to facebook.csv under the temp path, replacing
	 * the previous file. Each article becomes one entry whose elements follow the insertion order
	 * of getRecordXmlGoogle.
	 */
	public ResParm creaFileCsvFacebooke(ArticoloCR CR)
	{
		int numRecord=0;
		ResParm rp=new ResParm(true);
		try
		{
			CR.setFileName(this.getPathTmp()+"facebook.csv");
			String filename=this.getDocBase()+CR.getFileName();
			(new File(filename)).delete();
			FileWr outFile=new FileWr(filename,"UTF-8",false);
			Vectumerator vec=findByCR(CR,0,0);
			outFile.writeLine("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:g=\"http://base.google.com/ns/1.0\">");
			outFile.writeLine("    <title>ShopDemo.example Online Store</title>");
			outFile.writeLine("    <link rel=\"self\" href=\"https://www.shopdemo.example\"/>");
			outFile.writeLine("    <updated>"+this.getTimestamp()+"</updated>");
	        Articolo rowbean;
	        StringBuffer temp=new StringBuffer();
	        String lt="<";
	        String gt=">";
	        String ltc="</";
			while(vec.hasMoreElements())
			{
				numRecord++;
				rowbean=(Articolo)vec.nextElement();
				outFile.writeLine("    <entry>");
				LinkedHashMap<String,String> product=rowbean.getRecordXmlGoogle(CR.getLang());
				for (Map.Entry<String, String> entry : product.entrySet())
				{
					temp=new StringBuffer("        ");
					temp.append(lt);
					temp.append(entry.getKey());
					temp.append(gt);
					String value=entry.getValue();
					// Only '>' and '<' in values are turned into entities; element names are
					// written as given.
					if (value.indexOf(">")>=0)
						value=value.replace(">", "&gt;");
					if (value.indexOf("<")>=0)
						value=value.replace("<", "&lt;");
					temp.append(value);
					temp.append(ltc);
					temp.append(entry.getKey());
					temp.append(gt);
					outFile.writeLine(temp.toString());
	    		}
				outFile.writeLine("    </entry>");
			}
			outFile.writeLine("</feed>");
			outFile.closeFile();
			rp.setStatus(true);
			rp.setMsg("Generazione file GOOGLE XML avvenuta con successo.<br> Numero Record: "+numRecord);
		}
		catch(Exception e)
		{
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
	}
	
	public ByteArrayOutputStream creaListinoPdf(ArticoloCR CR)
	{
		boolean debug=false;
		String debugInfo="Articolo.creaListinoPdf ";
		java.text.NumberFormat nf3=java.text.NumberFormat.getInstance();
		nf3.setMaximumFractionDigits(3);
		nf3.setMinimumFractionDigits(3);
		java.text.NumberFormat nf0=java.text.NumberFormat.getInstance();
		nf0.setMaximumFractionDigits(0);
		nf0.setMinimumFractionDigits(0);
		// The spans add up to 40, matching the blank cell's colspan, so the six cells fill one
		// row.
		int col1=3;
		int col2=5;
		int col3=20;
		int col4=4;
		int col5=2;
		int col6=6;
		Cell cell;
		ByteArrayOutputStream ba=new ByteArrayOutputStream() ;
		String titoloReport="";
		try 
		{
			this.document = new Document(PageSize.A4, 20,20,10,10);
			titoloReport="Listino Prodotti";
			int cellLeading = 8;
			SimpleDateFormat tf=new SimpleDateFormat("HH:mm:ss");
			java.sql.Date today=getToday();
			titoloReport=titoloReport+". Stampato il "+getDataFormat().format(today)+" "+tf.format(today);
			writer = PdfWriter.getInstance(document, ba);
			
			// With true, the page number is appended after the phrase. The header is set before
			// open() so that it appears from the first page.
			Phrase pH = new Phrase(titoloReport+" - Pag. n. ");
			HeaderFooter header = new HeaderFooter(pH, true);
			header.setAlignment(Element.ALIGN_RIGHT);
			header.setBorder(Rectangle.NO_BORDER);
			document.setHeader(header);

			document.open();
			
			this.creaIntestazioneReport(titoloReport, CR.getDescrizioneCR());
			Cell blankCell=new Cell();
			blankCell.addElement(new Chunk(" ",PdfFontFactory.PDF_A_PiccoloBianco ));
			blankCell.setBorder(0);
			blankCell.setColspan(40);
			pdfcorpo.addCell(blankCell);
			cell = new Cell();
			cell.addElement(new Chunk("Codice",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col1);
			pdfcorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("Marca",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col2);
			pdfcorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("Descrizione",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col3);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("Scaffale",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col4);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("Giac.",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("Prezzo Pub. con iva",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col6);
			pdfcorpo.addCell(cell);
			// This overwrites the ordering on the caller's CR object as well.
			CR.setFlgOrderBy(2);
			Vectumerator vec=findByCR(CR,0,0);
			
			Articolo rowArticolo;
			long currentTipo=-1;
			while(vec.hasMoreElements())
			{
				rowArticolo=(Articolo)vec.nextElement();
				if (debug)
				{
					System.out.println(debugInfo+rowArticolo.getNome()+" - "+rowArticolo.getCodice());
				}
				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getCodice(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col1);
				pdfcorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getMarca().getDescrizione(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col2);
				pdfcorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getTipo().getDescrizione()+" - "+rowArticolo.getNome(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col3);
				pdfcorpo.addCell(cell);
				
				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getScaffale(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col4);
				pdfcorpo.addCell(cell);
				
				cell = new Cell();
				cell.addElement(new Chunk(nf0.format(rowArticolo.getQuantita()),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(col5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell();
				// Flag 1 prints the rental price only, flag 2 prints rental and sale on two lines,
				// and any other value prints the sale price.
				if (rowArticolo.getFlgNoleggio()==1)
					cell.addElement(new Chunk("Nol.: "+getNf().format(rowArticolo.getPrezzoNoleggioIva()),PdfFontFactory.PDF_fPiccolo));
				else if (rowArticolo.getFlgNoleggio()==2)
				{
					cell.addElement(new Chunk("Nol.: "+getNf().format(rowArticolo.getPrezzoNoleggioIva()),PdfFontFactory.PDF_fPiccolo));
					cell.addElement(new Chunk("\nVend.:"+getNf().format(rowArticolo.getPrezzoBaseIva()),PdfFontFactory.PDF_fPiccolo));
				}
				else
					cell.addElement(new Chunk(getNf().format(rowArticolo.getPrezzoBaseIva()),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(col6);
				pdfcorpo.addCell(cell);
	
			}
			// aggiungo la tabella al documento
			document.add(pdfcorpo);
			document.close();
			document=null;
			
		
		}
		
		
		catch (Exception e)
		{ 
			// On failure the stream is still returned and may be empty or partial.
			e.printStackTrace();
		}
		return ba;
	}
	
	/**
	 * When isLocale is true, "1.234,56" becomes "1234.56"; when false, "1,234.56" becomes
	 * "1234.56". A separator at index 0 is left alone, so ",5" stays ",5".
	 */
	public static final String  aggiustaStringaNumero(String numero, boolean isLocale)
	{
		if (isLocale)
		{
			if (numero.indexOf(".")>0)
				numero=numero.replace(".", "");
			if (numero.indexOf(",")>0)
				numero=numero.replace(",", ".");
		
		}
		else
		{
			if (numero.indexOf(",")>0)
				numero=numero.replace(",", "");
		}
		return numero;
		 
	}
	
	/**
	 * The class-level lock allows one import at a time. Codes are read from column 0 of the first
	 * sheet starting at the second row, the purchase price from column 4 and the sale price from
	 * column 5.
	 */
	public static final synchronized ResParm aggiornaListino(ApplParmFull apFull,String filename)
	{
		final String TAG_THREAD_MSG="aggiorna LISTINO ";
		Timer timer = new Timer();
		timer.start();
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"...inizio ...");
		ResParm rp = new ResParm(true);
		String testata="Cod.Art.";
		long totRighe=0;
		int se1=10;
		int se2 = 100;
		long articoliTrovati=0;
		long articoliAggiornati=0;
		long articoliNonTrovati=0;
		boolean isLocale =apFull.getParm("DOCBASE").getTesto().contains("devuser");
		System.out.println("aggiornaListino: islocale: "+isLocale);
		try 
		{
			Workbook wb=null;
			Sheet sheet;
			wb = Workbook.getWorkbook(new File(filename));
			sheet=wb.getSheet(0);
			int i;
			int posizioneDaIdentificare=0;
			jxl.Cell cellCodice;
			jxl.Cell cellPrezzoAcquisto;
			jxl.Cell cellPrezzoVendita;
			int numero_righe_vuote=0;
			i=1;//partiamo alla riga 2
			// Reading stops after 10 consecutive rows whose code is unreadable or empty. A
			// non-empty code resets the count.
			while (numero_righe_vuote<10)//se incontriamo 10 righe vuote si smette
			{
				cellCodice=null;
				try
				{
					// Reading past the sheet throws; the row is then counted as empty and i does
					// not advance.
					cellCodice=sheet.getCell(posizioneDaIdentificare, i);
				}
				catch (Exception e)
				{
					
				}
				if (cellCodice!=null)
				{
					cellPrezzoAcquisto=sheet.getCell(4, i);//prezzo di acquisto: colonna di indice 4
					cellPrezzoVendita=sheet.getCell(5, i);//prezzo di vendita: colonna di indice 5
					
					String s=cellCodice.getContents();
					s=s.trim();
					// Codes stored as numbers can read as "1234,00"; stripping the suffix lets
					// them match "1234".
					if (s.endsWith(",00"))
						s=s.substring(0,s.length()-3);

					if (!s.isEmpty())
					{
						numero_righe_vuote=0;

						Articolo articolo=new Articolo(apFull);
						articolo.findByCodiceFornitoreSerie(s,"");
						if (articolo.getDBState()==1)
						{
							articoliTrovati++;
							String pa=cellPrezzoAcquisto.getContents().trim();
							// The purchase price cell must be a numeric formula cell and the sale
							// price cell a plain numeric cell. Any other type throws
							// ClassCastException, which the outer catch takes, ending the import.
							// The result then fails with the exception's message.
							NumberFormulaCell cell=(NumberFormulaCell)cellPrezzoAcquisto;
                            double paValue=cell.getValue();
                            
                            pa=String.valueOf(paValue);
                            
                            String paDB=String.valueOf(articolo.getCostoNetto());
							// Prices are compared as String.valueOf of doubles. pa is never empty
							// after valueOf, so only a value difference triggers the save of the
							// cost.
							if (!pa.isEmpty() && !paDB.equals(pa))
							{
								articolo.setCostoNetto(paValue);
								articolo.superSave();
							}
						
							
							String pv=cellPrezzoVendita.getContents().trim();
							NumberCell cellPV=(NumberCell)cellPrezzoVendita;
							double pvValue=cellPV.getValue();
                            
                            pv=String.valueOf(pvValue);
							String pvDB=String.valueOf(articolo.getPrezzoBase());
							
							ListinoArticolo la=articolo.getListinoArticoloBase();
							if (!pv.isEmpty())
							{
								if (!pvDB.equals(pv))
								{
									la.setPrezzoLA(pvValue);
								}
								// An article counts as updated when either price changed. The list
								// row is saved then even if only the cost differed.
								if (!pvDB.equals(pv) || !paDB.equals(pa))
								{
									articoliAggiornati++;
									la.save();
								}
							}
						}
						else
						{
							articoliNonTrovati++;
						}
						


					}
					else
					{
						numero_righe_vuote++;
					}


					StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"Controllo Listino in corso: righe processate: "+i+" articoli aggiornati: "+articoliAggiornati+" TROVATI: "+articoliTrovati+" NON TROVATI: "+articoliNonTrovati);
					
					i++;
					if (i==528)
					{
						System.out.println("pioooo");
					}
					if (se1>0)
						if (i%se1 ==0)
							java.lang.System.out.print(".");
					if (se2>0)
						if (i%se2 ==0)
							java.lang.System.out.println(i);
				}
				else
					numero_righe_vuote++;
			}
			java.lang.System.out.println("Fine");
			String msg="Articoli trovati: "+articoliTrovati+"<br>articoli NON trovati: "+articoliNonTrovati+"<br>articoli aggiornati: "+articoliAggiornati;

			totRighe=i;
			rp.setMsg("Import listino xls eseguito con successo.<br>"+msg);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			rp.setStatus(false);
			rp.setMsg(e);
		}
		timer.stop();
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"Import listino xls eseguito con successo."+"Righe processate: "+totRighe+" durata: "+timer.getDurataSec()+" sec.");
		// The final message is removed right after it is written, so the tag is gone when the
		// method returns.
		StatusMsg.deleteMsgByTag(apFull, TAG_THREAD_MSG);
		String msg="Articoli trovati: "+articoliTrovati+"<br>articoli NON trovati: "+articoliNonTrovati+"<br>articoli aggiornati: "+articoliAggiornati;
		return rp;
	}

	
	
	/**
	 * Synchronized so only one comparison runs at a time and the single status tag is not shared
	 * between runs.
	 */
	public static final synchronized ResParm confrontaListinoXls(ApplParmFull apFull, String filename) {
		
		String TAG_THREAD_MSG = "CONFRONTA LISTINO ";
		Timer timer = new Timer();
		timer.start();
		
		StatusMsg.updateMsgByTag(apFull,TAG_THREAD_MSG,"...inizio ...");
		
		ResParm rp = new ResParm(true);
		boolean debug = false;
				
		String testata = "Cod.Art.";
		long totRighe = 0;

		//per debug
    	int i=0;
		int se1 = 10;
		int se2 = 100;
		String codiceFornitore="";
		String articoloTrovato = "";
		
		// A DOCBASE containing "devlocal" switches number text handling for local runs.
		boolean isLocale = apFull.getParm("DOCBASE").getTesto().contains("devlocal");
		System.out.println("confrontaListinoXls: islocale: "+ isLocale);

		try {

			Workbook wb = null;
			WritableWorkbook copy = null;
			
			// formattazione
			WritableFont arial12font = new WritableFont(WritableFont.ARIAL, 12);
			arial12font.setColour(Colour.WHITE);
			
			WritableFont arial12fontBlack = new WritableFont(WritableFont.ARIAL, 12);
			
			WritableCellFormat arial12dgreen = new WritableCellFormat(arial12font);
			WritableCellFormat arial12green = new WritableCellFormat(arial12fontBlack);
			WritableCellFormat arial12orange = new WritableCellFormat(arial12font);
			WritableCellFormat arial12red = new WritableCellFormat(arial12font);
			WritableCellFormat arial12Normale = new WritableCellFormat(arial12fontBlack);
			
			arial12dgreen.setBackground(Colour.DARK_GREEN);
			arial12green.setBackground(Colour.LIGHT_GREEN);
			arial12orange.setBackground(Colour.ORANGE);
			arial12red.setBackground(Colour.DARK_RED);
			
			//excel in
			wb = Workbook.getWorkbook(new File(filename));

			Articolo articolo = new Articolo(apFull);
			//apro file xls
			copy = Workbook.createWorkbook(
					new File(articolo.getDocBase() + articolo.getParm("PATH_TMP").getTesto() + "controllo_listino_" + getToday() + ".xls"), 
					wb);
			WritableSheet sheet = copy.getSheet(0);
			
			int numero_righe_vuote = 0;
			int numArticoliTrovati = 0;
			int numArticoliNonTrovati = 0;
			
			i=1;
			int colCodice = 0;
			int colPrezzoAcquisto = 4;
			int colPrezzoVendita = 5;
			int colPrezzoAcquistoDB = 6;
			int colRicaricoDb = 7;
			int colPrezzoVenditaDb = 8;
			int colVenditaNuova = 9;
			int colVisibile = 10;
			int colFamiglia = 11;
			int colSottofamiglia = 12;
			int colCodiceTF = 13;
			
			// Row 0 is the header, so reading starts at row 1. The loop stops only after 10
			// consecutive rows with an empty code, and a non-empty code resets the count.
			while ( numero_righe_vuote<10) {
				
				WritableCell cellCodice =  sheet.getWritableCell(colCodice, i);
				WritableCell cellPrezzoAcquisto =  sheet.getWritableCell(colPrezzoAcquisto, i);
				WritableCell cellPrezzoVendita =  sheet.getWritableCell(colPrezzoVendita, i);
				sheet.getWritableCell(colPrezzoAcquistoDB, i);
				sheet.getWritableCell(colRicaricoDb, i);
				sheet.getWritableCell(colPrezzoVenditaDb, i);
				sheet.getWritableCell(colVenditaNuova, i);
				sheet.getWritableCell(colVisibile, i);
				sheet.getWritableCell(colFamiglia, i);
				sheet.getWritableCell(colSottofamiglia, i);
				sheet.getWritableCell(colCodiceTF, i);
				
				Label label =new Label(4, i, "");
				
				String s = cellCodice.getContents();

				s = s.trim();
				
				if (!s.isEmpty()) {
					
					numero_righe_vuote = 0;
					
					System.out.println(i+": "+ s);
					
					articolo.findByCodiceFornitoreSerie(s, "");
					codiceFornitore=s;
					articoloTrovato="";
					
					if (articolo.getDBState() == 1)  {
						
						numArticoliTrovati++;
						articoloTrovato=articolo.getCodice()+" - "+articolo.getDescrizione();
						
						// 0 means visible, 2 suspended, 1 not visible. Any other value leaves the
						// cell unwritten.
						if (articolo.getFlgEscludiWeb() == 0) {
							label =new Label(colVisibile, i, "VISIBILE", arial12dgreen);	
							sheet.addCell(label);
						} else {
							if (articolo.getFlgEscludiWeb() == 2) {
								label = new Label(colVisibile, i, "SOSPESO", arial12orange);
								sheet.addCell(label);
							} else {
								if (articolo.getFlgEscludiWeb() == 1) {
									label = new Label(colVisibile, i, "NON VISIBILE", arial12orange);
									sheet.addCell(label);
								}
							}
						}
						
						String pa = cellPrezzoAcquisto.getContents().trim();
						
						// The purchase price cell must be a number or formula cell. Any other cell
						// type makes this cast throw outside the inner try, so the outer catch
						// ends the whole run and the output file is never written.
						NumberFormulaCell cell = (NumberFormulaCell) cellPrezzoAcquisto;
						double paValue = cell.getValue();
						pa = String.valueOf(paValue);
						
						
						if (debug) System.out.println("CONFRONTA LISTINO  pa:"+ pa + " pavalue: "+paValue);
						
						String pv = cellPrezzoVendita.getContents().trim();
						
						if (debug) System.out.println("CONFRONTA LISTINO  pv:"+ pv);
						
						String paDB = String.valueOf(articolo.getCostoNetto());
						String pvDB = String.valueOf(articolo.getPrezzoBase());
						
						jxl.write.Number number; 
						
						// The match is textual, so it holds only when the sheet value prints
						// exactly like Java's double. For example 12.5 matches "12.5". For the
						// sale price the raw cell text is compared, so "12,50" or "12.50" shows as
						// different.
						if (paDB.equals(pa)) {
							number = new jxl.write.Number(colPrezzoAcquistoDB, i, articolo.getCostoNetto(), arial12dgreen);
						} else {
							number = new jxl.write.Number(colPrezzoAcquistoDB, i, articolo.getCostoNetto(), arial12orange);
						}
						
						sheet.addCell(number);
						
						if (pvDB.equals(pv)) {
							number = new jxl.write.Number(colPrezzoVenditaDb, i, articolo.getPrezzoBase(), arial12dgreen);
						} else {
							number = new jxl.write.Number(colPrezzoVenditaDb, i, articolo.getPrezzoBase(), arial12orange);
						}
						
						sheet.addCell(number);
						
						label = new Label(colRicaricoDb, i, articolo.getPercRicarico() +" ("  +articolo.getRicaricoEffettivoDaCostoNetto()+")", arial12Normale);
						sheet.addCell(label);
						
						// The adjusted text is used only in the error label below.
						pa = aggiustaStringaNumero(pa, isLocale);

						
						try {
							if (debug) System.out.println("CONFRONTA LISTINO  ricaricoeffettivodacostonetto:"+ articolo.getRicaricoEffettivoDaCostoNetto()+ " pavalue: "+paValue);
							Double paD = Double.valueOf(paValue);
							DoubleOperator dop = new DoubleOperator(articolo.getRicaricoEffettivoDaCostoNetto());
							
							// New sale price = purchase × (100 + effective markup) / 100, rounded
							// to 2 decimals half down. For example cost 80 with markup 25 gives 80
							// × 125 / 100 = 100.00. The 100 must be added before multiplying.
							dop.add(100);
							dop.multiply(paD.doubleValue());
							dop.divide(100.0F);
							dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
							
							number = new jxl.write.Number(colVenditaNuova, i, dop.getResult(), arial12Normale);
							sheet.addCell(number);

						} catch (Exception e) {
							if (debug) System.out.println("CONFRONTA LISTINO  eccezione:");
							if (debug) e.printStackTrace();
							label = new Label(colVenditaNuova, i, "ERR. NUMERO "+ pa, arial12red);
							sheet.addCell(label);
						}
						
						
						label = new Label(colFamiglia, i, articolo.getTipo().getTipoPadre().getDescrizione(), arial12Normale);
						sheet.addCell(label);
						label = new Label(colSottofamiglia, i, articolo.getTipo().getDescrizione(), arial12Normale);
						sheet.addCell(label);
						label = new Label(colCodiceTF, i, articolo.getCodice(), arial12Normale);
						sheet.addCell(label);
						
						
					} else {
						numArticoliNonTrovati++;
						label = new Label(colVisibile, i, "NON TROVATO", arial12red);
						sheet.addCell(label);
					}
					
				} else {
					numero_righe_vuote++;
				}

				StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, " righe processate: "+ i+" trovati: "+numArticoliTrovati+" NON Trovati: "+numArticoliNonTrovati);
				
				//per debug
				i++;
				if ( se1 >0 ) if (i % se1 == 0) System.out.print(".");
				if ( se2 >0 ) if (i % se2 == 0) System.out.println(i);

			}	

			System.out.println("Fine");

			// This count includes the header offset and the trailing empty rows. With data in rows
			// 1 to 5, the loop ends at i = 16.
			totRighe=i;
				
			
			rp.setMsg("Import listino xls e confronto eseguito con successo: <a href=\"../../"+articolo.getParm("PATH_TMP").getTesto()+"controllo_listino_" + getToday() + ".xls\" target=\"blank\">Clicca qui per aprire il file</a>");
						
			copy.write(); 
			copy.close(); 
		
		} catch (Exception e) {
            System.out.println("ERRORE!!! riga "+i+" cod. fornitore: "+codiceFornitore+" articolo: "+articoloTrovato);
            rp.setStatus(false);
            rp.setMsg(e);
		}
		
		timer.stop();
		
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"Controllo listino xls eseguito con successo. Righe processate: " + totRighe + " durata: " + timer.getDurataSec() + " sec.");
		
		
		// The summary message is removed right away, so the caller gets the outcome only through
		// the returned ResParm.
		StatusMsg.deleteMsgByTag(apFull, TAG_THREAD_MSG);
		System.out.println("DURATA: "+ timer.getDurataSec() + " sec. "+"Risultato CONFRONTO:\n"+rp.getMsg()+"\n\n"+
				   	       "CONTROLLO LISTINO concluso"+
				   	       "\n****************");
		
		return rp; 
		
	}


	/**
	 * Rental articles are priced at their rental price with VAT.
	 */
	public double getPrezzoPubblicoIvaOrd() {
		if (getFlgNoleggio()==1) return getPrezzoNoleggioIva();
		return getPrezzoPubblicoIva();
	}
	
	

	public void setPrezzoPubblicoIvaOrd(double prezzoPubblicoIvaOrd) {
		this.prezzoPubblicoIvaOrd = prezzoPubblicoIvaOrd;
	}

	
	private String getRecordCsvMultigestionale() {
		StringBuffer temp = new StringBuffer();
		String sep  = ";";

		// ";" is the field separator, so it is blanked out of free text. The &euro; entity is
		// turned into the symbol.
		String nome = getMarca().getDescrizione() + " " + getNome("it").replaceAll("&euro;", "€").replace(";", " ");
	
		
		// A marketplace name, when present, replaces brand plus name.
		if (!getDescTxtLangScript("nomeMarketplace", "it").isEmpty()) nome = getDescTxtLangScript("nomeMarketplace", "it").replaceAll("&euro;", "€").replace(";", " ");
		
		// Fallback order: marketplace description, then commercial description, then the title.
		String descrizioneSubito = getDescTxtLangScript("descrizioneMarketplace", "it");
		if (descrizioneSubito.isEmpty()) descrizioneSubito = getDescTxtLangScript("descrizioneCommerciale", "it");
		if (descrizioneSubito.isEmpty()) descrizioneSubito = nome;
		
		descrizioneSubito = convertHtmlToString(descrizioneSubito);
		// Newlines become <br/> so each article stays on one CSV line.
		descrizioneSubito = descrizioneSubito.replace("\n", "<br/>");
		descrizioneSubito = descrizioneSubito.replace(";", " ");
		
		//id;title;description;price;quantity;image_link;additional_image_link;gtin;sku_code;brand
			//id
			temp.append(getCodice()); 
			temp.append(sep);
			
			//title
			temp.append(nome); 
			temp.append(sep);
			
			//description
			temp.append(descrizioneSubito);
			temp.append(sep);

			//price
			long prPubblicoConIva = Math.round(getPrezzoPubblicoIva());
			
			if (prPubblicoConIva!=getPrezzoPubblicoIva()) System.out.println("getRecordCsvMultigestionale: prezzo arrotondato. "+getPrezzoPubblicoIva()+" --> "+prPubblicoConIva) ;
			
			temp.append(prPubblicoConIva);
			temp.append(".00");
			temp.append(sep);
			
			//quantity
			temp.append(getNf0().format(getQuantita()));
			temp.append(sep);
			
			//image_link
			String imageName = getPathImg() + getImgFileName(1);
			String imageFileName =  getDocBase() + imageName;
			if (new File(imageFileName).exists()) {
				temp.append(getWwwAddressParm() + imageName);
			} else {
				// A single space keeps the field non-empty when the main image file is missing.
				temp.append(" ");
			}
			temp.append(sep);

			//additional_image_link
			boolean primaImmagine=true;
			// Images 2 to 19 are checked on disk. Commas go only between found links, and a space
			// is written when none exist.
			for(int i=2;i<20;i++) {
				String imageName2 = getPathImg() + getImgFileName(i);
				String imageFileName2 =  getDocBase() + imageName2;
				if (new File(imageFileName2).exists()) {
					if (primaImmagine) primaImmagine = false;
					else temp.append(","); 
					temp.append(getWwwAddressParm() + imageName2);
				}
			}
			if (primaImmagine) temp.append(" ");
			
			temp.append(sep);

			//gtin
			temp.append(getCodiceEan());
			temp.append(sep);
			
			//sku_code
			temp.append("");
			temp.append(sep);


			//brand
			temp.append(getMarca().getDescrizione());

		return temp.toString();
	}
	
	public ResParm creaFileCvsSubito_it(ArticoloCR CR) {
		
		int numRecord = 0;

		ResParm rp = new ResParm(true);
		
		try {
			// The user id and a millisecond timestamp keep each export file distinct.
			String fileCsv = "exportSubito"+CR.getId_users() + "_" +getNow().getTime() + ".csv";
			
			CR.setFileName(fileCsv);
			
			String filename = getDocBase() + getParm("PATH_TMP").getTesto()+fileCsv;	
			new File(filename).delete();
			
			FileWr outFile = new FileWr(filename,"UTF-8",false);
		
			String intestazione = "id;title;description;price;quantity;image_link;additional_image_link;gtin;sku_code;brand";
			// The Subito flag is set on the criteria before the search.
			CR.setFlgSubito(1);
			Vectumerator vec = findByCR(CR, 0, 0);
			String s1 = intestazione;
			outFile.writeLine(s1);
			
			Articolo rowbean;
			Articolo currentArticolo=null;
			double qtaVenduta = 0.0;
			long numVendite = 0;
			
			
			while (vec.hasMoreElements()) {			
				rowbean = (Articolo)vec.nextElement();
					// solo articoli con prezzo
					if (rowbean.getPrezzoPubblico()>0) {
						s1 = rowbean.getRecordCsvMultigestionale();
						outFile.writeLine(s1);
						numRecord++;
					}
			}
			
			outFile.closeFile();
						
			rp.setStatus(true);
			rp.setMsg("Generazione file report vendite avvenuta con successo.<br> Numero Record: "+numRecord );
		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		return rp;
	}
	
	

	
	
	public long getFlgSubito() {
		return flgSubito;
	}

	public void setFlgSubito(long flgSubito) {
		this.flgSubito = flgSubito;
	}

	public ResParm cambiaFlg(String l_flg) {
		
		ResParm rp  = new ResParm(true);
		
		// Without a type, nothing is toggled or saved and an error is returned. Any other flag
		// name still leads to a save.
		if (getId_tipo()>0) {
		
			if (l_flg.equals("flgNascondi")) {
				setFlgNascondi(getFlgNascondi()==1?0:1);				
			} else if (l_flg.equals("flgEbay")) {
				setFlgEbay(getFlgEbay()==1?0:1);
			} else if (l_flg.equals("flgAmazon")) {
				// Cycles 0→1→2→0. Any value outside 0 to 2 resets to 0.
				setFlgAmazon(getFlgAmazon() == 0 ? 1:(getFlgAmazon() == 1?2:0));
			} else if (l_flg.equals("flgSubito")) {
				setFlgSubito(getFlgSubito()==1?0:1);	
			} else if (l_flg.equals("flgRateale0")) {
				setFlgRateale0(getFlgRateale0()==1?0:1);	
			} else if (l_flg.equals("flgGoogle")) {
				// Cycles through 0, 1, 2 by modulo. A stored 4 becomes 2, unlike the Amazon cycle.
				setFlgGoogle((getFlgGoogle()+1)%3);				
			} else if (l_flg.equals("flgTrovaprezzi")) {
				setFlgTrovaprezzi(getFlgTrovaprezzi()==1?0:1);				
			} else if (l_flg.equals("flgIdealo")) {
				setFlgIdealo(getFlgIdealo()==1?0:1);				
			} else if (l_flg.equals("flgEbay")) {
				setFlgEbay(getFlgEbay()==1?0:1);				
			} else if (l_flg.equals("flgEscludiWebArt")) {
				setFlgEscludiWebArt(getFlgEscludiWebArt() == 0 ? 1:(getFlgEscludiWebArt() == 1?2:0));
			} else if (l_flg.equals("flgModImportazione")) {
				// Always set to 9, not toggled.
				setFlgModImportazione(9);				
			}
			rp = save();			
		}  else {
			rp.setStatus(false);
			rp.setMsg("Tipo non trovato!");
		}
		return rp;
	}
	
	
	public String getTagArticolo() {
		// Never returns null. Surrounding spaces are trimmed.
		return tagArticolo==null?"":tagArticolo.trim();
	}

	public void setTagArticolo(String tag) {
		this.tagArticolo = tag;
	}	

	
	
	@Override
	public double getPercScontoRispettoAOfferta() {
		// Returns the percent difference of the offer price from the base price, both with VAT.
		// For example 80 against 100 gives -20. A zero base price returns 0 to avoid dividing by
		// zero.
		if (isOffertaValida() && getPrezzoBaseIva()!=0) {
			DoubleOperator dop = new DoubleOperator(getPriceWVat());
			dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
			dop.divide(getPrezzoBaseIva());
			dop.multiply(100);
			dop.subtract(100);
			return dop.getResult();
		} else return 0;
	}

	public String getCodicePromozioneA() {
		return codicePromozioneA==null?"":codicePromozioneA.trim();
	}

	public void setCodicePromozioneA(String codicePromozioneA) {
		this.codicePromozioneA = codicePromozioneA;
	}

	@Override
	public String getCodicePromozione() {
		return getCodicePromozioneA();
	}

	public double getStreetPriceIva() {
		// The list price plus the article's VAT rate.
		return DBAdapter.conIva(streetPrice, getIva().getAliquota());
	}

	public double getCostoPrecedente() {
		return costoPrecedente;
	}
	public double getCostoPrecedenteiva() {
		return DBAdapter.conIva(getCostoPrecedente(), getIva().getAliquota());
	}

	public void setCostoPrecedente(double costoPrecedente) {
		this.costoPrecedente = costoPrecedente;
	}

	public double getImponibilePrecedente() {
		return imponibilePrecedente;
	}

	public double getImponibilePrecedenteIva() {
		return DBAdapter.conIva(getImponibilePrecedente(), getIva().getAliquota());
	}

	public void setImponibilePrecedente(double imponibilePrecedente) {
		this.imponibilePrecedente = imponibilePrecedente;
	}

	
	/**
	 * Builds the register as a PDF, two numbered pages per PDF page, writes it to a file and
	 * records the file name on ru. ru's result is set to failure first, so any exception leaves it
	 * marked failed. The stream is returned even on failure.
	 */
	public ByteArrayOutputStream creaRegistroDaVidimare(RegistroUsato ru)
	{
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		
		int pageNumber = 1;
		long l_id = 0;
		
		ResParm rp = new ResParm(false, "Attenzione! Creazione file registro usato fallita miseramente!");
		ru.setResParm(rp);
		

		try {
			//Set all margins
			document = new Document(PageSize.A4, 20, 20, 20, 10);
			writer = PdfWriter.getInstance(document, ba);

			document.open();


			int cellLeading = 8;

			float imgLogoWidth = 100.0f;

			Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
			if (imgLogoWidth > 0) {
				imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
			}
			imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);


			Cell cell;
			Cell cell1 = new Cell();
			

			{
				cell1.add(new Chunk(imgLogo, 0, 0));
				String header;

				header = getParm("HEAD_DOC1").getTesto();
				cell1.add(new Chunk("\n" + header, PDF_fPiccolissimo));
				cell1.setLeading(10);
				cell1.setColspan(8);
				cell1.setBorder(Table.NO_BORDER);
			}

			Cell cell2 = new Cell();

			{
				String header;

				header = getParm("HEAD_DOC2").getTesto();
				cell2.add(new Chunk(header, PDF_fPiccolissimo));
				cell2.setLeading(10);
				cell2.setBorder(Table.NO_BORDER);
				cell2.setColspan(7);
			}

			Cell cellSpazio = new Cell();

			{
				String header;

				header = "";
				cellSpazio.add(new Chunk(header, PDF_fPiccolissimo));
				cellSpazio.setLeading(10);
				cellSpazio.setBorder(Table.NO_BORDER);
				cellSpazio.setColspan(20);
			}


			// Each pass prints pages i and i+1, so start 1 and end 10 gives i = 1,3,5,7,9: five
			// PDF pages numbered 1 to 10. Because the test is i < end, the last page printed can
			// be end itself.
			for (int i = (int) ru.getPaginaInizio(); i < ru.getPaginaFine(); i=i+2) {

				///////// numero di colonne
				pdfcorpo = new Table(20);
				pdfcorpo.setWidth(100);
				pdfcorpo.setPadding(2);
				pdfcorpo.setSpacing(0);
				pdfcorpo.setWidths(colWidthsRighe20);

				pdfcorpo.setBorder(Table.NO_BORDER);

				// The header row fills all 20 columns: cell1 spans 8, cell2 spans 7 and the page
				// number spans 5. The same cell objects are reused for both halves and for every
				// table.
				pdfcorpo.addCell(cell1);
				pdfcorpo.addCell(cell2);

				{

					cell = new Cell();
					cell.add(new Chunk("" + i, PDF_fMedioB));
					cell.setLeading(10);
					cell.setBorder(Table.NO_BORDER);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setColspan(5);
					pdfcorpo.addCell(cell);
				}
				
				//65 righe x 20 cell
				for (int j = 0; j < 65; j++) {
					pdfcorpo.addCell(cellSpazio);
				}
				
				{
					pdfcorpo.addCell(cell1);
				}

				{
					pdfcorpo.addCell(cell2);
				}
				
				{

					cell = new Cell();
					cell.add(new Chunk("" + (i + 1), PDF_fMedioB));
					cell.setLeading(10);
					cell.setBorder(Table.NO_BORDER);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setColspan(5);
					pdfcorpo.addCell(cell);
				}

				document.add(pdfcorpo);
				
				document.newPage();
			}


			document.close();
			document = null;
			
			
			// The millisecond timestamp keeps names distinct between runs.
			String nomeFile = "regusato_" + Calendar.getInstance().getTimeInMillis() + ".pdf";;
			
			createFileFromByteArray(ba, nomeFile);
			System.out.println("Creato file registro usato " + nomeFile);
			
			ru.setFileName(nomeFile);
			ru.setResParm( new ResParm(true, "File registro usato da vidimare creato correttamente") );

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ba;
		
	}

	
	@Override
	public boolean isPrezzoBarratoValido()
	{
		// A crossed-out price is shown only when it is positive and above the public price.
		if (getPrezzoIvatoBarrato() > 0 && getPrezzoIvatoBarrato() > this.getPrezzoPubblicoIva(null)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrezzoVenditaSalito()
	{
		// A previous price or cost of zero means there is no history, so none of these checks
		// report a change.
		if (getImponibilePrecedente() > 0 && getImponibilePrecedente() < getPrezzoBase()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrezzoVenditaSceso()
	{
		if (getImponibilePrecedente() > 0 && getImponibilePrecedente() > getPrezzoBase()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCostoAcquistoSalito()
	{
		if (getCostoPrecedente() > 0 && getCostoNuovo() > 0 && getCostoPrecedente() < getCostoNuovo()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCostoAcquistoSceso()
	{
		if (getCostoPrecedente() > 0 && getCostoNuovo() > 0 && getCostoPrecedente() > getCostoNuovo()) {
			return true;
		} else {
			return false;
		}
	}

	public String getCCLinkDettaglioCanonical(String lang)
	{
		ArticoloCR CR = new ArticoloCR();
		CR.setLang(lang);
		return getWwwAddressParm() + getCCLinkDettaglio(CR);
	}

	@Override
	public String getCCLinkDettaglio()
	{
		// Picks the link form. No size gives form A. A size plus a variant and a kit variant gives
		// TK. Any other size case gives T.
		ArticoloCR CR = new ArticoloCR(getApFull());

		if (getId_articoloTaglia() > 0) {

			CR.setId_articoloTaglia(getId_articoloTaglia());
			CR.setId_taglia(getArticoloTaglia().getId_taglia());
			if (getId_articoloVariante() > 0) {
				if (getId_articoloVarianteKit() > 0) {
					CR.setId_articoloVarianteKit(getId_articoloVarianteKit());
					return getCCLinkDettaglioTK(CR);
				} else {
					return getCCLinkDettaglioT(CR);
				}
			} else {
				return getCCLinkDettaglioT(CR);
			}

		} else {

			return getCCLinkDettaglioA(CR);

		}

	}
	
	@Override
	public String getCCLinkDettaglioA(ArticoloCR CR)
	{

		// CR may be null here, but if present its language must not be null. An empty language
		// falls back to "it".
		String lang = (CR != null && !CR.getLang().isEmpty() ? CR.getLang() : "it");

		StringBuilder sb = new StringBuilder();
		StringBuilder sbCmd = new StringBuilder();

		if (getId_articoloVariante() == 0) {
			sb.append(convertStringToLink(getDescrizioneNomeUrl()).toLowerCase());
		} else {
			sb.append(convertStringToLink(getArticoloVariante().getDescrizioneNomeUrl()).toLowerCase());
		}

		sb.append("-");

		if ( !getTipo().getDescrizioneLink(lang).isEmpty() ) {
			sb.append(getTipo().getDescrizioneLink(lang).replace(" ", "-").toLowerCase());
		} else {
			sb.append(getTipo().getDescrizioneCompletaMinus(lang).toLowerCase());
		}

		// The slug is made lowercase before repeats are removed.
		sb = new StringBuilder(eliminaDoppioniInStringa(sb.toString().toLowerCase(), "-", 1, false));

		sbCmd.append("+");

		sbCmd.append("d");

		sbCmd.append("-");

		sbCmd.append(getId_articolo());

		sbCmd.append("-");

		sbCmd.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sbCmd.append("-");

		if (CR != null) {
			sbCmd.append(CR.getSearchTxtWeb());
		}

		sbCmd.append("-");

		sbCmd.append(lang);

		sbCmd.append(".html");

		// The brand is prefixed only when the slug does not already contain it. This happens after
		// repeats are removed and before the length cut, so a cut never drops it.
		if ( getParm("CC_LINK_WEB_CON_MARCA").isTrue() && sb.toString().toLowerCase().indexOf(getMarca().getDescrizione().toLowerCase()) < 0) {
			sb.insert(0, getMarca().getDescrizione().toLowerCase() + "-");
		}


		// il link completo (indirizzo web compreso) non deve superare gli 80 caratteri
		long realMaxlinkLength = 80 - getWwwAddressParm().length();
		
		
		// Only the slug is shortened; the command part is kept whole. With a 30-char address and a
		// 20-char command, realMaxlinkLength is 50 and the slug keeps its first 31 chars, then is
		// cut back to its last "-" so no word is split.
		if (sb.length() + sbCmd.length() > realMaxlinkLength) {

			if (realMaxlinkLength - sbCmd.length() + 1 > 0) {
				String pre = sb.substring(0, (int) (realMaxlinkLength - sbCmd.length() + 1));
				if (pre.lastIndexOf("-") > 0) {
					pre = pre.substring(0, pre.lastIndexOf("-"));
				}
				return pre.toLowerCase() + sbCmd.toString().toLowerCase();
			
			} else {
				return sb.toString().toLowerCase() + sbCmd.toString().toLowerCase();
			}
		} 

	   
		return sb.toString().toLowerCase() + sbCmd.toString().toLowerCase();

	}
	
	/**
	 * Spezza il template nelle sue frasi (separate dal punto) e tiene quelle prima e dopo
	 * la frase col tag (#) finche' la lunghezza, sommata a parmSize, non supera maxSize.
	 */
	public static final String getCCSeoMinimalTemplate (String template, long maxSize, long parmSize) {
	
		// Returns the template unchanged when it fits. For example, 15 chars + parmSize 6 - 1 = 20
		// fits maxSize 20.
		if (template.length() + parmSize - 1 <= maxSize) {
			return template;
		}
		
		StringTokenizer st = new StringTokenizer(template, ".");
		// Linked sets keep sentence order and drop repeated sentences.
		LinkedHashSet <String> tokenPreTag = new LinkedHashSet<String>();
		LinkedHashSet <String> tokenPostTag = new LinkedHashSet<String>();
		String tokenTag = "";
			
		boolean tagFound = false;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			if (token.indexOf("#") >= 0) {
				// If several sentences contain "#", the last one wins, and sentences after the
				// first tag count as post-tag.
				tokenTag = token;
				tagFound = true;
			} else if (tagFound) {
				tokenPostTag.add(token);
			} else {
				tokenPreTag.add(token);
			}

		}
		
		//Costruiamo il risultato con i tokenPreTag
		StringBuilder sbResult = new StringBuilder();
		boolean maxSizeSuperata = false;
		for (String token : tokenPreTag) {
			// Each pre-tag sentence is checked alone against the tag sentence plus parmSize, not
			// against the text built so far. The first one that does not fit ends the result, and
			// the tag sentence is then left out.
			if (token.length() + tokenTag.length() + 2 + parmSize > maxSize) {
				maxSizeSuperata = true;
				break;
			} else {
				sbResult.append(token);
				sbResult.append(". ");
			}
		}
		
		//Se non siamo ancora arrivati al max possiamo andare col tag dopo
		if (!maxSizeSuperata) {
			sbResult.append(tokenTag);
			sbResult.append(". ");
			
			for (String token : tokenPostTag) {
				// Post-tag sentences are added while the running length still fits, stopping at
				// the first that does not.
				if (token.length() + sbResult.length() + 2 + parmSize <= maxSize) {
					sbResult.append(token);
					sbResult.append(". ");
				} else {
					maxSizeSuperata = true;
					break;
				}
			}
				
		}
		
		// trim drops the trailing space left by the last ". ".
		return sbResult.toString().trim();
	}
	
	public String getCCLinkDettaglioFullMessaging(ArticoloCR CR)
	{
		
		// The "+" marker of the link is encoded so it is not read as a space when the link is
		// passed inside a message URL.
		return (Attivita.getDefaultInstance(getApFull()).getWwwAddress() + getCCLinkDettaglio(CR)).replace("+", "%2B");
	}
	
	public String getTFLinkDettaglio2(ArticoloCR CR)
	{

		String lang = (CR != null && !CR.getLang().isEmpty() ? CR.getLang() : "it");

		StringBuilder sb = new StringBuilder();

		sb.append(convertStringToLink(getMarca().getDescrizione()));

		sb.append("-");
		
		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		sb.append(getTipo().getDescrizioneCompletaPlus(lang));

		sb.append("-");

		if (CR == null) {
			sb.append("articolo");
		} else {
			sb.append(translate("articolo", lang));
		}

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");
		
		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");

		sb.append(lang);

		sb.append(".html");

		return sb.toString();

	}

	@Override
	public String getCCLinkDettaglioT(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();


		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		// CR must be non-null here, as in the TK and add-row links. Both T and TK links are
		// lowercased.
		sb.append(getTipo().getDescrizioneCompletaMinus(CR.getLang()));

		sb.append("+");

		sb.append("dt");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");

		sb.append(CR.getId_taglia() == 0 ? "" : CR.getId_taglia());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getLang());

		sb.append(".html");

		return sb.toString().toLowerCase();

	}

	@Override
	public String getCCLinkDettaglioTK(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();


		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		sb.append(getTipo().getDescrizioneCompletaMinus(CR.getLang()));

		sb.append("+");

		sb.append("dtk");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");

		sb.append(CR.getId_taglia() == 0 ? "" : CR.getId_taglia());

		sb.append("-");

		sb.append(getId_articoloVarianteKit() == 0 ? "" : getId_articoloVarianteKit());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getLang());

		sb.append(".html");	

		return sb.toString().toLowerCase();

	}
	
	public String getCCLinkDettaglioKitTK_XXXXX(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();

		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		sb.append(getTipo().getDescrizioneCompletaPlus(CR.getLang()));

		sb.append("+");

		sb.append("dktk");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");
		
		sb.append(CR.getId_taglia() == 0 ? "" : CR.getId_taglia());
		
		sb.append("-");

		sb.append(getId_articoloVarianteKit() == 0 ? "" : getId_articoloVarianteKit());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getLang());

		sb.append(".html");	

		return sb.toString();

	}

	
	public String getCCLinkEbay() {

		// A link is given only when both the offer id and the item id are present.
		if (!getEbayOfferId().isEmpty() && !getEbayItemId().isEmpty()) {
            return "https://www.ebay.it/itm/" + getEbayItemId();
		} else {
			return "";
		}
		
	}
	public String getCCLinkAddItemRow(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();

		sb.append("+");

		sb.append("addItemRow");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append("1");
			
		sb.append("-");

		sb.append(CR.getFlgTipoVisualizzazione());

		sb.append("-");

		sb.append(CR.getId_tipoSel());

		sb.append("-");

		sb.append(CR.getFiltri_id());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getFlgOrderBy());

		sb.append("-");

		sb.append(CR.getPageNumber());

		sb.append("-");

		sb.append(CR.getPageRow());

		sb.append(".html");	

		return sb.toString();

	}

	public ResParm creaFileXmlIdealo(ArticoloCR CR)
	{
		
		// Reuses the Google feed generation and expects the temp file name back as a String. Its
		// message is kept and extended.
		ResParm rp = creaFileXmlGoogle(CR, false, true);
		String temp = (String) rp.getReturnObj();
		
		String fileXml = getDocBase() + apFull.getParm("PATH_TMP").getTesto() + temp;
		String idealoFile = "_idealo/idealo-f3.xml";
		String idealoPermanentFileName = getDocBase() + idealoFile;
		
		try {
			// The feed is copied to a fixed path, so each run overwrites the last one. On success
			// the return object becomes that relative path.
			DBAdapter.copyFile(fileXml, idealoPermanentFileName);
			rp.setMsg(rp.getMsg() + "<br>Copia su file IDEALO XML tmp " + idealoPermanentFileName + " avvenuta con successo."); 
			rp.setReturnObj(idealoFile);
		} catch (Exception e) {
			
			rp.setStatus(false);
			rp.setException(e);
		}
		
		return rp;
	}
	
	public ResParm creaFileTxtMicrosoft(ArticoloCR CR)
	{
		String TAG_THREAD_MSG = "MICROSOFT MERCHANT CREAZIONE FILE ";

		ResParm rp = new ResParm(true);
		
		try {

			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file txt....");
			boolean soloLink = false;
			int numRecord = 0;
			String tagIdealo = "";

			Attivita attivita = Attivita.getDefaultInstance(getApFull());

			String msFile = "ms_" + System.currentTimeMillis() + ".xml";
			String filename = getDocBase() + getParm("PATH_TMP").getTesto() + msFile;
			String msPermanentFileName = getDocBase() + "_feed/" + CR.getFileNameMs();


			//SE NECESSARIO CREO IL PERCORSO
			File xmlFile = new File(filename);
			String theDir = xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(File.separator) + 1);
			File theDirFile = new File(theDir);
			if (!theDirFile.exists()) {
				theDirFile.mkdirs();
			}

			//CANCELLO IL FILE VECCHIO
			new File(filename).delete();
			
			//SE NECESSARIO CREO IL PERCORSO
			File theDirFileMs = new File(getDocBase() + "_feed/");
			if (!theDirFileMs.exists()) {
				theDirFileMs.mkdirs();
			}

			org.w3c.dom.Element e = null;

			// These filters are forced whatever the caller set: only Google-flagged, web-ready,
			// not excluded items.
			CR.setFlgGoogle(1);
			CR.setFlgReadyForWeb(1);
			CR.setFlgEscludiWeb(0);

			// A zero minimum price is replaced by the configured export minimum.
			if (CR.getPrezzoDa() == 0) {
				CR.setPrezzoDa(attivita.getPGooglePrezzoPubblicoMinimoXExport());
			}
			
			// The quantity filter is switched on only when a positive minimum is configured and
			// the caller set none.
			if (CR.getQtaDa() == 0 && attivita.getPGoogleQtaMinimaXExport() > 0) {
				CR.setQtaDa(attivita.getPGoogleQtaMinimaXExport());
				CR.setFlgQta(1);
			}

			Vectumerator vec = findByCR(CR, 0, 0); 

			String title = getParm("TITLE").getTesto();
			String www_address = getParm("P_WWW_ADDRESS").getTesto();

			String lang = CR.getLang();
			if (lang.isEmpty()) {
				lang = "it";
				CR.setLang(lang);
			}

			NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
			nf2.setMaximumFractionDigits(2);
			nf2.setMinimumFractionDigits(2);

			String wwwAddess = getWwwAddressParm();

			FileWr fw = new FileWr(msPermanentFileName);
			String SEP = "/t";
			String intestazione = "id" +
					SEP + "title" +
					SEP + "brand" +
					SEP + "link" +
					SEP + "price" +
					SEP + "description" +
					SEP + "image_link" +
					SEP + "mpn\t" +
					"gtin" +
					SEP + "availability" +
					SEP + "condition" +
					SEP + "product_type" +
					SEP + "product_category" +
					SEP + "bingads_grouping\t" +
					"bingads_label" +
					SEP + "custom_label_0" +
					SEP + "custom_label_1" +
					SEP + "custom_label_2" +
					SEP + "custom_label_3" +
					SEP + "custom_label_4" +
					SEP + "bingads_redirect" +
					SEP + "sale_price" +
					SEP + "sale_price_effective_date";
					
			fw.writeLine(intestazione);

			int currentRecord = 0;
			while (vec.hasMoreElements()) {
				currentRecord++;
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file txt...." + currentRecord + " su " + vec.getTotNumberOfRecords());

				Articolo rowbean = (Articolo) vec.nextElement();
				
				// Only articles without variants are written. For articles with variants, matching
				// variants are counted in numRecord but no row is written, so the count can exceed
				// the rows in the file.
				if (rowbean.getFlgUsaVarianti()==0) {
				
					numRecord++;
					fw.writeLine(rowbean.getRecordMicrosoftMerchant(lang, CR));
					
					int i = 0;
					
				} else {

					// le varianti vengono solo contate
					ArticoloVarianteCR CRAv = new ArticoloVarianteCR();
					CRAv.setId_articolo(rowbean.getId_articolo());
					// Variants are filtered with the same quantity settings as the articles.
					CRAv.setFlgQta(CR.getFlgQta());
					CRAv.setQtaDa(CR.getQtaDa());
					CRAv.setQtaA(CR.getQtaA());
						
					Vectumerator<ArticoloVariante> vecAV = new ArticoloVariante(getApFull()).findByCR(CRAv, 0, 0);
					while ( vecAV.hasMoreElements() ) {
						ArticoloVariante rowAV = vecAV.nextElement();
						
						numRecord++;
						
					}	
					
				}

			}

			fw.closeFile();
			
			rp.setStatus(true);
			rp.setReturnObj(msFile);
			rp.setMsg("Generazione file MICROSOFT TXT " + msPermanentFileName + " avvenuta con successo.<br> Numero Record: " + numRecord);

		} catch (Exception e) {
			handleDebug(e);
			
			rp.setException(e);
			rp.setStatus(false);
		}

		// The progress message is removed whether generation succeeded or failed.
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
		return rp;
	}
	

	public String getCCDataLayerDetail()
	{
		return GoogleDataLayerBuilder.getDettaglioProdotto("eec.detail", this);
	}

	public String getDispoLevelSchema()
	{
		// Levels 0, 1 and 2 map to schema.org availability values; any other level gives an empty
		// string.
		switch (getDispoLevel()) {
			case 0:
				return "https://schema.org/OutOfStock";
			case 1:
				return "https://schema.org/LimitedAvailability";
			case 2:
				return "https://schema.org/InStock";
			default:
				return "";
		}
	}

	/**
	 * @return the flgGoogleDB
	 */
	public long getFlgGoogleDB()
	{
		return flgGoogleDB;
	}

	/**
	 * @param flgGoogleDB the flgGoogleDB to set
	 */
	public void setFlgGoogleDB(long flgGoogleDB)
	{
		this.flgGoogleDB = flgGoogleDB;
	}

	/**
	 * @return the articoloVarianteKit
	 */
	public ArticoloVariante getArticoloVarianteKit()
	{
		// Loaded lazily from id_articoloVarianteKit. The setter below stores the object without
		// changing that id.
		articoloVarianteKit = (ArticoloVariante) getSecondaryObject(articoloVarianteKit, ArticoloVariante.class, getId_articoloVarianteKit());
		return articoloVarianteKit;
	}

	/**
	 * @return the id_articoloVarianteKit
	 */
	public long getId_articoloVarianteKit()
	{
		return id_articoloVarianteKit;
	}

	/**
	 * @param articoloVarianteKit the articoloVarianteKit to set
	 */
	public void setArticoloVarianteKit(ArticoloVariante articoloVarianteKit)
	{
		this.articoloVarianteKit = articoloVarianteKit;
	}

	public void setId_articoloVarianteKit(long id_articoloVarianteKit) 
	{
		this.id_articoloVarianteKit = id_articoloVarianteKit;
		// Clears the cached variant-kit object so it matches the new id.
		setArticoloVarianteKit(null);
	}

    // <editor-fold defaultstate="collapsed" desc="getter e setter">
	public long getId_articoloTaglia() {
		return id_articoloTaglia;
	}

    public long getCountImportNonTrovato() {
        return countImportNonTrovato;
    }

    public void setCountImportNonTrovato(long countImportNonTrovato) {
        this.countImportNonTrovato = countImportNonTrovato;
    }

    public java.sql.Date getDataUltimoImport() {
        return dataUltimoImport;
    }

    public void setDataUltimoImport(java.sql.Date dataUltimoImport) {
        this.dataUltimoImport = dataUltimoImport;
    }
    // </editor-fold>
    
	public String getCodiciAlternativiLink() 
	{
		// HTML: shop link first, then one link per supplier for each "PREFIX_code" in the comma
		// list, then EAN or manufacturer-code links for suppliers not linked yet.
		StringBuilder sb = new StringBuilder();
		sb.append("<a target='_blank' href='");
		sb.append(getParm("P_WWW_ADDRESS").getTesto());
		sb.append(getCCLinkDettaglio(new ArticoloCR()));
		sb.append("' title='Link pagina www'>");
		sb.append(getCodice());
		sb.append("</a> ");

		Clifor fornitore = new Clifor(apFull);
		Vectumerator<Clifor> vecFor = fornitore.findFornitoriConImportPrefissoCodice();
		HashMap<String,Clifor> hmCodici = new HashMap<>();
		while(vecFor.hasMoreElements())
		{
			Clifor row = vecFor.nextElement();
			// Keyed by import prefix; if two suppliers share one, the later wins.
			hmCodici.put(row.getImportPrefissoCodice(), row);
		}
		StringTokenizer st = new StringTokenizer(getCodiciAlternativi(),",");
		
		try{
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				// idx_ > 0 skips tokens with no underscore or with a leading one. "ABC_123" gives
				// prefix "ABC" and supplier code "123".
				int idx_ = token.indexOf("_");
				if (idx_ > 0) {
					String prefix = token.substring(0, idx_);
					String codiceFornitore = token.substring(idx_ + 1);
					if (hmCodici.get(prefix) != null) {
						fornitore = hmCodici.get(prefix);
						if (!fornitore.getImportLinkFornitore().isEmpty()) {
							// Dropping the prefix gives each supplier at most one code link and
							// keeps it out of the EAN pass below.
							hmCodici.remove(prefix);
							sb.append("<a target='_blank' href='");
							// With exactly one '#' in the supplier template it is replaced;
							// otherwise only the last '#' is replaced. The code is URL-encoded
							// first, so "A B" goes in as "A+B".
							if(StringUtils.countMatches(fornitore.getImportLinkFornitore(),"#") == 1) 
							{			
								sb.append(fornitore.getImportLinkFornitore().replace("#", URLEncoder.encode(codiceFornitore, StandardCharsets.UTF_8.toString())));
							}else {
								sb.append(replaceLast(fornitore.getImportLinkFornitore(),"#", URLEncoder.encode(codiceFornitore, StandardCharsets.UTF_8.toString())));
							}
							sb.append("' title='");
							sb.append(fornitore.getCognomeNome());
							sb.append("'>");
							sb.append(token);
							sb.append("</a> ");

							// The comma depends on any token remaining, not on a link being
							// written.
							if (st.hasMoreTokens()) {
								sb.append(",");
							}
						}
					}
				}
				
			}
			// EAN is preferred; the manufacturer code is used when EAN is empty.
			String codice = getCodiceEan();
			if(codice.isEmpty()) 
			{
				codice = getCodiceProduttore();
			}
			if(!codice.isEmpty()) 
			{
				// HashMap order is unspecified, so the order of these links can vary.
				for(Map.Entry<String, Clifor> me : hmCodici.entrySet() ) 
				{
					fornitore = me.getValue();
					if (!fornitore.getImportLinkFornitoreEan().isEmpty()) {

						sb.append("<a target='_blank' href='");
						if(StringUtils.countMatches(fornitore.getImportLinkFornitoreEan(),"#") == 1) 
						{
							sb.append(fornitore.getImportLinkFornitoreEan().replace("#", URLEncoder.encode(codice, StandardCharsets.UTF_8.toString())));
						}else {
							sb.append(replaceLast(fornitore.getImportLinkFornitoreEan(),"#", URLEncoder.encode(codice, StandardCharsets.UTF_8.toString())));
						}
						sb.append("' title='");
						sb.append(fornitore.getCognomeNome());
						sb.append("'>");
						// Link text is prefix + "_*" + code, marking it as a search by EAN or
						// manufacturer code.
						sb.append(me.getKey());
						sb.append("_*");
						sb.append(codice);
						sb.append("</a> ");

					}
				}		
			}
			// trim drops the space after the last "</a>".
			return sb.toString().trim(); 
		}catch(Exception e){
			// Any failure, including the checked encoding exception, returns the raw code list.
			return getCodiciAlternativi();
		}
	}    
    
    
    
// ################## le funzioni SEO ###########################

    public String getCCMetaDescriptionCalc(String lang)
    {
        // With a type template, '#' becomes the cleaned name. Otherwise the text is built within
        // 150 characters.
        String modello = getTipo().getMetaDescTemplateLeafWeb(lang);
        StringBuilder sb = new StringBuilder();
        if (!modello.isEmpty())
        {
            // Parentheses are removed and double quotes escaped so the text fits inside an HTML
            // attribute.
            String tagDesc = getCCNome(lang).replace("(", "").replace(")", "").replace("\"", "&quot;");
            String offerta = "";
            long parmSize = tagDesc.length();
            if (isOffertaValida())
            {
                offerta = this.translate("Articolo in offerta", lang);
                // Reserves room for the offer text plus the ". " separator (the extra 2) before
                // the template is shortened toward 150.
                parmSize += (offerta.length() + 2);
            }
            modello = getCCSeoMinimalTemplate(modello, 150, parmSize);
            sb = new StringBuilder(modello.replace("#", tagDesc));
            if (isOffertaValida())
            {
                sb.append(". ");
                sb.append(this.translate("Articolo in offerta", lang));
            }
            return sb.toString();
        } else
        {
            sb.append(getCCNome(lang));
            // Pieces are tried in order: type, manufacturer code, EAN, features. Each is added
            // only if the running length plus a space and the piece stays at or under 150.
            if ((sb.length() + 1 + getTipo().getDescrizione(lang).length()) <= 150)
            {
                sb.append(" ");
                sb.append(getTipo().getDescrizione(lang));
            }
            if(!getCodiceProduttore().isEmpty() && (sb.length() + 1 + getCodiceProduttore().length()) <= 150)
                {
                    sb.append(" ");
                    sb.append(getCodiceProduttore());
                }            
            if(!getCodiceEan().isEmpty() && (sb.length() + 1 + getCodiceEan().length()) <= 150)
                {
                    sb.append(" ");
                    sb.append(getCodiceEan());
                }
            StringBuilder sbCAR = new StringBuilder();
            final Vectumerator<CaratteristicaArticolo> vec = getCaratteristicheArticolo();
            while(vec.hasMoreElements()) 
            {
                CaratteristicaArticolo row = vec.nextElement();
                // A feature whose value already appears in the text (ignoring case) is skipped. An
                // empty value is always found at index 0, so it is skipped too.
                if(sb.toString().toLowerCase().indexOf(row.getVal(lang).toLowerCase()) < 0) 
                {
                    sbCAR.append(row.getVal(lang));
                    if(vec.hasMoreElements()) 
                    {
                        sbCAR.append(", ");
                    }
                }
            }
            if (sbCAR.length() > 0 && (sb.length() + 1 + sbCAR.length()) <= 150 )
            {
                sb.append(" ");
                sb.append(sbCAR.toString());                
            }
            
            // The offer text is added after the length checks, so the result can exceed 150.
            if (isOffertaValida())
            {
                sb.append(" ");
                sb.append(this.translate("articolo in offerta", lang));
            }
            String result = sb.toString().replace("(", "").replace(")", "").replace("\"", "&quot;");
            result = eliminaDoppioniInStringa(result);
            return result;
        }
    }

    /**
     * A manual SEO title wins; the calculated one is used only when it is empty.
     */
    public String getCCSeoTitle(String lang) 
    {
        if (!this.getSeoTitle(lang).isEmpty()) {
            return getSeoTitle(lang);
        }
        return getCCSeoTitleCalc(lang);
    }

    /**
     * Aims for a title under 60 characters: name, then type description, then " | " plus the shop
     * name, each added only while under 60.
     */
    public String getCCSeoTitleCalc(String lang) 
    {
        StringBuilder sb = new StringBuilder();
        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        sb.append(getCCNome(lang));
        String descTipo;
        if(!getTipo().getDescrizioneSeo(lang).isEmpty()) 
        {
            descTipo = getTipo().getDescrizioneSeo(lang);
        }else {
            descTipo = getTipo().getDescrizioneCompletaSpaces(lang);
        }
        int sbLen = (sb.length() + descTipo.length());
        // Example: a 30-character name and a 20-character type give 50 < 60, so both are used.
        if (sbLen < 60)
        {//inizio + articolo
            sb.append(" ");
            sb.append(descTipo);
            if ((sb.length() + attivita.getNomeAttivitaSeo().length()) < 60)
            {
                sb.append(" | ");
                sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
            }
        } else if (sb.length() <= 60)
        {//solo il nome articolo
            // A name of 60 or fewer characters is returned alone, without the type and without
            // duplicate removal.
            return sb.toString();
        } else
        {
            // When the name alone is over 60 and a manufacturer code exists, the last word of the
            // name is dropped and the title is used if it then fits.
            if(!getCodiceProduttore().isEmpty()) 
            {//provo a usare codice produttore tagliando extra
               String title = sb.toString().substring(0, sb.toString().lastIndexOf(" ")).trim();
                if(title.length() <= 60) 
                {
                    return title;
                }
            }
            // Otherwise the title restarts from brand plus manufacturer code, or from the name
            // when there is no code. Type and shop name are then added with the same limits.
            sb = new StringBuilder();
            if(!getCodiceProduttore().isEmpty()) 
            {
                sb.append(getMarca().getDescrizione());
                sb.append(" ");
                sb.append(getCodiceProduttore());
            }else {
                sb.append(getCCNome(lang));
            }
            sbLen = (sb.length() + descTipo.length());
            if (sbLen < 60)
            {//inizio + articolo
                sb.append(" ");
                sb.append(descTipo);
                if ((sb.length() + attivita.getNomeAttivitaSeo().length()) < 60)
                {
                    sb.append(" | ");
                    sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
                }
            }           
        }
        String result = sb.toString();
        result = eliminaDoppioniInStringa(result);
        return result;
    }

    @Override
    public String getCCKeyword(String lang)
    {
        // Keywords: manufacturer code, description words, type keywords, then EAN, joined by ", ".
        StringBuilder sb = new StringBuilder();
        if(!getCodiceProduttore().isEmpty()) 
        {
            sb.append(getCodiceProduttore());
            sb.append(", ");
        }
        // ", " inside the description becomes "." first, so existing commas don't make empty
        // keywords. Then every space splits a keyword: "Cavo USB, 2m" becomes "Cavo, USB.2m".
        sb.append(getDescrizioneCompleta(lang).replace(", ", ".").replace(" ", ", "));
        sb.append(", ");
        sb.append(getTipo().getDescrizioneCompletaKeyword(lang));
        if(!getCodiceEan().isEmpty()) 
        {
            sb.append(", ");
            sb.append(getCodiceEan());
        }
        // Tidies separators: " ," and ",," become ", ", and "/" becomes a space.
        String result = sb.toString()
                .replace(" ,", ", ")
                .replace(",,", ", ")
                .replace("/", " ");
        result = convertStringToHtml(eliminaDoppioniInStringa(result,1,true));
        return result;
    }

    /**
     * Sums kg, mt and nr of the movements per article. Filters come from the criteria, an optional
     * document date and a quantity range.
     */
    public Vectumerator findByCRMagazzino(ArticoloCR CR, int pageNumber, int pageRows)
    {
        boolean flgOttimizzo = false;
        if (pageNumber == 0 && pageRows == 0)
        {
            flgOttimizzo = false;
        } //QUERY DI RICERCA RECORD OVVERO: A CHI STA DIETRO LA RICERCA/FILTRO

        StringBuffer s_Sql_Find = new StringBuffer("SELECT  A.* ,"
                + " SUM(M.kg) as kg, SUM(M.mt) as mt, SUM(M.nr) as nr "
                + "FROM MOVIMENTO AS M"
                + " INNER JOIN ARTICOLO AS A"
                + " ON A.id_articolo=M.id_articolo ");

        String s_Sql_GrouBy = " group by M.id_articolo";
        WcString s_sql_havinng = new WcString();

        //ORDINAMENTI CLAUSOLE
        String s_Sql_Order = " order by A.nome";  //l'impostazione iniziale dipende dal programma       
        if (!CR.getFlgReport().isEmpty())
        {
            // Alias C is not joined in this method.
            s_Sql_Order = " order by C.descrizioneCompleta,C.descrizione, A.nome";
        } else if (CR.getFlgOrderBy() == 0)
        {
            s_Sql_Order = " order by A.nome " + orderDirection(CR.getFlgOrderType());
        } else if (CR.getFlgOrderBy() == 1)
        {
            s_Sql_Order = " order by M.descrizione " + orderDirection(CR.getFlgOrderType()) + ", A.codice, A.nome " + orderDirection(CR.getFlgOrderType());
        } else if (CR.getFlgOrderBy() == 2)
        {
            s_Sql_Order = " order by C.descrizione , A.nome ";
        } else if (CR.getFlgOrderBy() == 3)
        {
            s_Sql_Order = " order by C.descrizione desc , A.nome desc";
        } else if (CR.getFlgOrderBy() == 4)
        {
            s_Sql_Order = " order by A.prezzoPubblico  , C.descrizione , A.nome";
        } else if (CR.getFlgOrderBy() == 5)
        {
            s_Sql_Order = " order by  A.prezzoPubblico desc , C.descrizione ,A.nome";
        }
        //Compongo la clausola Where in base ai campi impostati della Criteria Articolo
        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        if (CR.getDataMovimento() != null)
        {
            s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS RD ON M.id_rigaDocumento=RD.id_rigaDocumento inner join DOCUMENTO as DOC on RD.id_documento=DOC.id_documento");
            wc.addWc("DOC.dataDocumento<=?");
        }
        // nr is the summed alias, so the quantity range must go in HAVING, not WHERE. With qtaDa 0
        // only the upper bound applies.
        if (CR.getFlgQta() == 1)
        {
            if (CR.getQtaDa() == 0)
            {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
            } else
            {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
                s_sql_havinng.addHavingWc("nr>=" + CR.getQtaDa());
            }
        }
        PreparedStatement stmt;
        try
        {
            if ((pageNumber == 0 && pageRows == 0) || (flgOttimizzo == false))
            {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString() + s_Sql_Order);
            } else
            {
                if (pageNumber == 0)
                {
                    pageNumber = 1;
                }
                int start = (pageNumber - 1) * pageRows;
                int stop = start + pageRows;
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString() + s_Sql_Order + " limit " + start + "," + stop);
            }

            //Costruisco il PreparedStatement impostando tutti i parametri delle WHERE dipendenti da Date
            findByCRCreateStmtDate(CR, stmt);
            if ((pageNumber == 0 && pageRows == 0) || (flgOttimizzo == false))
            {
                Vectumerator vec = findRows(stmt, pageNumber, pageRows);
                if (!CR.getFlgReport().isEmpty())
                {
                    return vec;
                } else
                {
                    return vec;
                }
            } else
            {
                Vectumerator vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));
                return vec;
            }
        } catch (SQLException e)
        {
            handleDebug(e);
            // On SQL errors the shared empty result is returned.
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * @return the sitemapPriority
     */
    public long getSitemapPriority() {
        return sitemapPriority;
    }

    /**
     * Maps 0..100 to 0.0..1.0, so 80 becomes "0.8". 50, the sitemap default 0.5, and out-of-range
     * values return "".
     */
    public String getSitemapPriorityReal() {
        if (this.getSitemapPriority() <= 100 && this.getSitemapPriority() != 50 && this.getSitemapPriority() >= 0) {
            double sp = ((double) this.getSitemapPriority() / 100);
            return String.valueOf(sp);
        } else {
            return "";
        }
    }

    /**
     * @param sitemapPriority the sitemapPriority to set
     */
    public void setSitemapPriority(long sitemapPriority) {
        this.sitemapPriority = sitemapPriority;
    }

	/**
	 * Aligns quantity, new cost, offer expiry and street price with the cheapest supplier offer,
	 * then saves with superSave. With id 0 nothing is saved and the status is false.
	 */
	public ResParm aggiornaPrezziEDispoByFornitori(double lastStreetprice, boolean isNuovo) 
    {
        ResParm rp = new ResParm(false);
        boolean debug = false;
        if (getId_articolo() > 0) {
            if (debug) {
                System.out.println("######## aggiornaPrezziEDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + " ---->");
            }
            ArticoloFornitore af = new ArticoloFornitore(this.getApFull());
            af.findPiuConvenienteByArticolo(this.getId_articolo());
            // The offer is used only if it exists, its supplier has flgAbilitaAF 1, and its total
            // cost is above that supplier's minimum.
            if (af.getId_articolo() > 0 && af.getFornitore().getFlgAbilitaAF() == 1 && af.getCostoTotale() > af.getFornitore().getValoreMinimoAbilitaAF())
            {
                if (af.getDispTotR() > 0) 
                {
                    setQuantita(af.getDispTotR());
                    // Same supplier and a cost equal to the current net cost means there is
                    // nothing new. The new cost goes back to 0 and the flag is 3. Otherwise the
                    // offer is recorded, the margin is recomputed and the flag is 2.
                    if (getId_fornitoreCostoNuovo() == af.getId_fornitore() && getCostoNetto() == af.getCostoTotale())
                    {//allineo costo nuovo a 0
                        setCostoNuovo(0);
                        // flgModImportazione is left unchanged for new articles.
                        if (!isNuovo) 
                        {
                            setFlgModImportazione(3L);
                        }
                                        
                        if(af.isPromoAttiva()) 
                        {
                            setDataScadenzaOffertaFornitore(af.getDataFinePromo());
                        }else {
                            setDataScadenzaOffertaFornitore(null);
                        }
                    } else {

                        setCostoNuovo(af.getCostoTotale());
                        setId_fornitoreCostoNuovo(af.getId_fornitore());
                        if(af.isPromoAttiva()) 
                        {
                            setDataScadenzaOffertaFornitore(af.getDataFinePromo());
                        }else {
                            setDataScadenzaOffertaFornitore(null);
                        }
                        //ricalcolo subito la marginalità con il nuovo prezzo
                        aggiornaPrezzoNettoConCostoNuovo();
                            if (!isNuovo) 
                            {
                                setFlgModImportazione(2L);
                            }
                    }
                    // The street price never drops below lastStreetprice. With a supplier price of
                    // 0 and a previous price of 19.9, 19.9 is kept.
                    Double streetprice = Math.max(af.getStreetPrice(), lastStreetprice);
                    if (streetprice > 0) 
                    {
                        this.setStreetPrice(streetprice);
                    }
                    streetprice = getStreetPrice();
                    if (streetprice > 0 && (getPrezzoArticolo(null).getPrezzoBase() > streetprice)) 
                    {
                    }
                } else {
                    System.out.println("aggiornaPrezziEDispoByFornitori ATTENZIONE!!!! NON DOVREI ESSERE QUI!!!!");
                    setQuantita(0);
                    setFlgModImportazione(2L);
                }
            } else {
                // With no usable offer the quantity is forced to 0. The flag is 2 if the quantity
                // changed, 3 if it was already 0.
                if (getQuantita() != 0) 
                {
                    setFlgModImportazione(2L);
                    setQuantita(0);
                } else {
                    setFlgModImportazione(3L);
                }

                if (debug) {
                    System.out.println(" aggiornaPrezziEDispoByFornitori NON HO NESSUN RECORD ARTICOLO FORNITORE...");
                }
            }            
            //parto da zero gli pulisco l'esclusione dal web
            if (this.getQuantita() == 0 ) 
            {
                if(getFlgEscludiWebArt() == 0L) 
                {
                }               
                
            } else {
                // With stock on hand, flgEscludiWebArt 2 and a type set, the article goes back on
                // the web (0).
                if (getFlgEscludiWebArt() == 2L && this.getId_tipo() > 0)
                {
                    this.setFlgEscludiWebArt(0L);
                } 
            }

            rp = superSave();
            if (debug) {
                System.out.println("-------->  aggiornaPrezziEDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + "\n###########");
            }
        }
        return rp;
    }

    /**
     * synchronized static serializes these updates for all articles in this JVM. qta is added to
     * the sede stock of the supplier in id_fornitoreCostoNuovo. A negative l_flgEsculdiWeb leaves
     * the web flag unchanged.
     */
    public static synchronized ResParm aggiornaDispoEPrezzoArticoloFornitore(Articolo bean, long qta, long l_flgEsculdiWeb, boolean aggiornaEbay) {
        if (bean.getId_articolo() == 0) {
            return new ResParm(true);
        }
        ResParm rp = new ResParm(true);
        //incrementa la disponibilità all'articolo fornitore impostato dall'articolo
        if (bean.getId_fornitoreCostoNuovo() > 0 && qta != 0) {
            ArticoloFornitore af = new ArticoloFornitore(bean.getApFull());
            af.findByFornitoreArticolo(bean.getId_fornitoreCostoNuovo(), bean.getId_articolo(), 1L);
            // Stock is added only when af.getDBState() is 1.
            if (af.getDBState() == 1) {
                af.setDispSede(af.getDispSede() + qta);
                rp = af.save();
            }
        }
        if (rp.getStatus()) {
            //aggiorna le disponibilità sommando i fornitori
            rp = bean.aggiornaPrezziEDispoByFornitori(bean.getStreetPrice(), false);
            if (rp.getStatus() && l_flgEsculdiWeb >= 0) {
                bean.setFlgEscludiWebArt(l_flgEsculdiWeb);
                rp = bean.superSave();
            }
        }
        return rp;
    }
    
    /**
     * Same alignment without the supplier enable and minimum checks. It also lowers the base list
     * price to the street price when the base price is higher.
     */
    public ResParm aggiornaDispoEPrezziNonTrovatiByFornitori() 
    {
        ResParm rp = new ResParm(false);
        boolean debug = false;
        if (getId_articolo() > 0) {
            if (debug) {
                System.out.println("########  aggiornaDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + " ---->");
            }
            ArticoloFornitore af = new ArticoloFornitore(this.getApFull());
            af.findPiuConvenienteByArticolo(this.getId_articolo());
            if (af.getId_articolo() > 0) {
                if (af.getDispTotR() > 0) {
                    setQuantita(af.getDispTotR());
                    if (getCostoNetto() != af.getCostoTotale()) {
                        setCostoNuovo(af.getCostoTotale());
                        setId_fornitoreCostoNuovo(af.getId_fornitore());
                        //ricalcolo subito la marginalità con il nuovo prezzo                                
                        aggiornaPrezzoNettoConCostoNuovo();
                    } else {
                        setCostoNuovo(0);//allineo costo nuovo
                    }
                    // Here the supplier street price replaces the current one even when lower.
                    Double streetprice = af.getStreetPrice();
                    if (streetprice > 0) {
                        setStreetPrice(streetprice);
                    }
                    streetprice = getStreetPrice();
                    if (streetprice > 0 && (getPrezzoArticolo(null).getPrezzoBase() > streetprice)) {
                        ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
                        listinoArticoloBase.setPrezzoLA(streetprice);
                        rp = listinoArticoloBase.save();
                    }
                } else {
                    System.out.println("aggiornaDispoByFornitori ATTENZIONE!!!! NON DOVREI ESSERE QUI!!!!");
                    setQuantita(0);
                    setFlgModImportazione(2L);
                }
            } else {
                setQuantita(0);
                if (debug) {
                    System.out.println(" aggiornaDispoByFornitori NON HO NESSUN RECORD ARTICOLO FORNITORE...");
                }
            }

            // The returned status is the one from superSave, whatever the list price save
            // returned.
            rp = superSave();
            if (debug) {
                System.out.println("--------> aggiornaDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + "\n###########");
            }
        }
        return rp;
    }

    public String getKeywords() {
        // null reads as "" and the value is trimmed.
        return keywords == null ? "" : keywords.trim();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getReadyForWeb() {
        return readyForWeb == null ? "" : readyForWeb.trim();
    }

    public void setReadyForWeb(String readyForWeb) {
        this.readyForWeb = readyForWeb;
    }

    public long getFlgB2b() {
        return flgB2b;
    }

    public void setFlgB2b(long flgB2b) {
        this.flgB2b = flgB2b;
    }
    
    public long getFlgB2bArt() {
        return flgB2bArt;
    }

    public void setFlgB2bArt(long flgB2bArt) {
        this.flgB2bArt = flgB2bArt;
    }


    //ricerca web per articolo/variante
    public Vectumerator findWebByArticoloVarianteCROld(ArticoloCR CR, int pageNumber, int pageRows) {
        StringBuffer s_Sql_Find = new StringBuffer("select A.* from ARTICOLO AS A left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
                + "left JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo inner join TIPO AS C on C.id_tipo=A.id_tipo");
        // The DESC_TXT_LANG join is added only when a text search is active, because
        // X.descrizione254 is used only then. It is an inner join, so a text search skips articles
        // with no row there.
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            s_Sql_Find = new StringBuffer("select A.* from ARTICOLO as A left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
                    + "inner join DESC_TXT_LANG AS X ON A.id_articolo=X.idTabella "
                    + "LEFT JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo inner join TIPO AS C on C.id_tipo=A.id_tipo");
        }
        String s_Sql_Order = " order by A.ordine desc, C.ordine, A.id_articolo";
        s_Sql_Order = " order by A.ordine desc,C.ordine,A.nome,  A.id_articolo";
        WcString wc = new WcString();
        findWebByArticoloVarianteCRCreateWCOld(CR, s_Sql_Find, wc);
        try {
            // The placeholders appear in the order the where clause added them: two per search
            // word, then one per characteristic id. The binding method must follow that order.
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            setFindWebByArticoloVarianteParamsOld(CR, stmt);
            //eseguo la query
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
        }
        // On an SQL error the exception goes to handleDebug and the caller gets the shared empty
        // result instead of an exception.
        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Binds values in the same order and with the same skip rules as the placeholders built in
     * findWebByArticoloVarianteCRCreateWCOld. A change to either method must be made in both.
     */
    private void setFindWebByArticoloVarianteParamsOld(ArticoloCR CR, PreparedStatement stmt) throws SQLException {
        int idx = 1;
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxtWeb().toLowerCase(), " ");
            while (st.hasMoreTokens()) {
                // Backslashes are doubled so a backslash typed by the user is not read as an
                // escape inside the LIKE pattern.
                String like = "%" + st.nextToken().replace("\\", "\\\\") + "%";
                stmt.setString(idx++, like);
                // The same pattern is bound twice, once for A.nome and once for X.descrizione254.
                stmt.setString(idx++, like);
            }
        }
        if (!CR.getCarId_listaS().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(), ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Empty, "0" and "c" group tokens get no placeholder in the where clause, so they
                // must not consume an index here.
                if (token.isEmpty() || token.equals("0") || token.startsWith("c")) {
                    continue;
                }
                // Commas around the id make only whole ids match: "12" becomes "%,12,%", which
                // matches ",5,12,30," but not ",112,".
                stmt.setString(idx++, "%," + token.replace("\\", "\\\\") + ",%");
            }
        }
    }

    /**
     * Adds the web search filters to wc. Only the text and characteristic filters use
     * placeholders; every other value is written into the SQL as a literal.
     */
    protected void findWebByArticoloVarianteCRCreateWCOld(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
        //searchTxt
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            // A blank or "*" search adds no text filter. Words are lowercased and all of them must
            // match, each in the name or in the description.
            StringTokenizer st = new StringTokenizer(CR.getSearchTxtWeb().toLowerCase(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                st.nextToken();
                //usare la like con X.* e i % intorno provoca un errore per valore troppo lungo
                txt.append("(A.nome like ?  or X.descrizione254 like ?)");

                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            // "()" has length 2, so input made only of spaces adds no clause.
            if (txt.length() > 2) {
                wc.addWc(txt.toString());
            }
        }
        // Only value 0 limits the search to articles shown on the web; any other value leaves
        // flgEscludiWeb unfiltered.
        if (CR.getFlgEscludiWeb() == 0) {
            wc.addWc("(A.flgEscludiWeb=0)");
        }
        // 0 keeps visible rows only, with null counted as visible on the article, variant and
        // type. A positive value requires that exact value on all three. A negative value adds no
        // filter.
        if (CR.getFlgNascondi() == 0) {
            wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
            wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
            wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
        } else if (CR.getFlgNascondi() > 0) {
            wc.addWc("A.flgNascondi=" + CR.getFlgNascondi());
            wc.addWc("B.flgNascondi=" + CR.getFlgNascondi());
            wc.addWc("C.flgNascondi=" + CR.getFlgNascondi());
        }
        //DISPONIBILTA'
        if (!CR.getFlgDisponibilita().isEmpty() ){
            StringTokenizer st = new StringTokenizer(CR.getFlgDisponibilita(), ",");
            StringBuilder txt = new StringBuilder("(");
            while (st.hasMoreTokens()) {
                long token = Long.parseLong(st.nextToken());
                if (token == 1L) {
                    wc.addWc("A.flgNoleggio>0");
                } else if (token == 2L) {
                    wc.addWc("A.quantita>0");
                }
            }
        }
        // 10 excludes only articles whose flgNoleggio is exactly 1.
        if (CR.getFlgNoleggio() == 10) {
            wc.addWc("A.flgNoleggio!=1");
        }

        //CARATTERISTICHE id_listaS
        if (!CR.getCarId_listaS().isEmpty()) {
            boolean needOr=false;
            StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(), ",");
            StringBuilder cli = new StringBuilder("(");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.isEmpty() || token.equals("0")) {
                    continue;
                }
                if (token.startsWith("c")) {
                    // A "c" token at the end opens no new group.
                    if (st.hasMoreTokens()) {
                        cli.append(") and ( ");
                        needOr=false;
                    }
                }else{
                    if(needOr){
                        cli.append(" or ");
                    }
                    cli.append("A.caratteristicheListeId like ?");
                    needOr=true;
                }
            }
            cli.append(")");
            if (cli.length() > 2) {
                wc.addWc(cli.toString());
            }
        }

        // Matches the primary or secondary type directly, or through the type's indici containing
        // ":id:"; for id 7 that is ":7:".
        if (CR.getId_tipoSel() != 0) {
            wc.addWc("(A.id_tipo=" + CR.getId_tipoSel() + " or C.indici like'%:" + CR.getId_tipoSel() + ":%'"
                    + "or A.id_tipo2=" + CR.getId_tipoSel() + " or C2.indici like'%:" + CR.getId_tipoSel() + ":%')");
        }
        // Both price bounds are inclusive and apply only when greater than 0.
        if (CR.getPrezzoDa() > 0.0) {
            wc.addWc("A.prezzoPubblicoIva>=" + CR.getPrezzoDa());
        }
        if (CR.getPrezzoA() > 0.0) {
            wc.addWc("A.prezzoPubblicoIva<=" + CR.getPrezzoA());
        }

    }

    /**
     * Never returns null; an unset value reads as "".
     */
    public String getEbayItemId() {
        return (ebayItemId == null ? "" : ebayItemId.trim());
    }

    public void setEbayItemId(String ebayItemId) {
        this.ebayItemId = ebayItemId;
    }

    public boolean isEbayAttivita() {
        //ritorna true se l'attività prevede il sevizio ebay
        return Attivita.getDefaultInstance(getApFull()).isEbay();
    }

    public boolean isAmazonAttivita() {
        //ritorna true se l'attività prevede il sevizio amazon
        return Attivita.getDefaultInstance(getApFull()).isAmz();
    }

    /**
     * Never returns null; an unset value reads as "".
     */
    public String getEbayOfferId() {
        return (ebayOfferId == null ? "" : ebayOfferId.trim());
    }

    public void setEbayOfferId(String ebayOfferId) {
        this.ebayOfferId = ebayOfferId;
    }

    /**
     * Deletes articles found by the import-age criteria, but only those with flgEscludiWeb greater
     * than 0. The rest are only counted. The result status is always true.
     */
    public ResParm cancellaArticoliVecchiCC(long countImportNonTrovatoDa) {
        //cancella solo gli articoli con flgEscludiWeb>0
        ResParm rp = new ResParm();
        //per track importazioni
        int i = 0;
        int se1 = 10;
        int se2 = 100;
        long artCancellati = 0;
        long artNonCancellati = 0;
        //di default 30
        if (countImportNonTrovatoDa == 0) {
            countImportNonTrovatoDa = 30;
        }
        ArticoloCR CR = new ArticoloCR();
        CR.setFlgModImportazione(0);
        CR.setCountImportNonTrovatoDa(countImportNonTrovatoDa);
        Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
        System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
        while (vec.hasMoreElements()) {
            Articolo row = vec.nextElement();
            if ( row.getFlgEscludiWeb() > 0){
                row.delete();
                artCancellati++;
            }else{
                //non cancellati: escludi web <=0
                artNonCancellati++;
            }
            i++;
              //print progress
            if (se1 > 0 && i % se1 == 0) {
                System.out.print(".");
            }
            if (se2 > 0 && i % se2 == 0) {
                System.out.println(i + " cancellati: " + artCancellati + " NON cancellati: " + artNonCancellati);
            }
        }
        System.out.println("fine ciclo " + "\nArt. cancellati: " + artCancellati + " NON cancellati: " + artNonCancellati);
        rp.setStatus(true);
        rp.setMsg("Art. cancellati: " + artCancellati + " NON cancellati: " + artNonCancellati);
        return rp;
    }

    /**
     * An empty offer id runs create item, create offer, publish. Otherwise it replaces the item
     * and updates the offer. Each call runs only if the previous one succeeded, and the inventory
     * item always goes first. If the eBay item id is still empty at the end, it is read from the
     * offer.
     */
    public ResParm ebayPublishFull() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            //se gli id delle polizze sono valorizzati prosegue, altrimenti esci
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    //se OffertId è vuoto
                    if (getEbayOfferId().isEmpty()) {
                        res = ebay.ebayCreateOrReplaceInventoryItem(this);
                        if (res.isOk()) {
                            res = ebay.ebayCreateOffer(this);
                        }

                        if (res.isOk()) {
                            res = ebay.ebayPublishOffer(this);
                        }
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg("Articolo pubblicato correttamente: id offerta " + getEbayOfferId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! " + res.getMsg());
                        }
                    } else {
                        res = ebay.ebayCreateOrReplaceInventoryItem(this);
                        if (res.isOk()) {
                            res = ebay.ebayUpdateOffer(this);
                        }
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg("Articolo aggiornato correttamente: id offerta " + getEbayOfferId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! " + res.getMsg());
                        }
                    }
                    // A failed item id lookup turns the whole result into an error, even after a
                    // successful publish.
                    if (res.isOk() && getEbayItemId().isEmpty()) {
                        System.out.println("ebaypublishfull: get offer..");
                        res = ebay.ebayGetOffer(this);
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg(rp.getMsg() + " itemid:" + getEbayItemId());
                            System.out.println("ebaypublishfull: get offer.. itemid:" + getEbayItemId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg(rp.getMsg() + " - Errore item id: " + res.getMsg());
                        }
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }

    /**
     * Looks the article up in the Amazon catalog for marketplace language "it". A failure message
     * quotes the EAN without leading zeros.
     */
    public ResParm amzCatalogItem() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzGetCatalogItems(this, "it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Oggetto con ean " + getCodiceEanNoZero() + " non trovato! " + aRes.getMsg());
            }
        }
        return rp;
    }

    public ResParm amzPostPricing(ArticoloCR CR, String currentLang) {
        ResParm rp = new ResParm();
        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        AmzSellerApi asa = new AmzSellerApi(attivita);
        AmzResult aRes = asa.amzPostPricing(CR, currentLang);
        if (aRes.isOk()) {
            rp.setStatus(true);
            rp.setMsg(aRes.getMsg());
        } else {
            rp.setStatus(false);
            rp.setMsg("Errore! " + aRes.getMsg());
        }
        return rp;
    }

    
    public ResParm amzUpdateOffer() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzPutListingsItem(this,"it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! " + aRes.getMsg());
            }
        }
        return rp;
    }

    /**
     * Records the outcome in flgAmazon, 1 on success and 2 on failure, and saves only when the
     * value actually changes.
     */
    public ResParm amzUpdateOfferAuto() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzPutListingsItem(this,"it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
                if (getFlgAmazon() != 1L) {
                    setFlgAmazon(1L);
                    superSave();
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Oggetto con ean "+getCodiceEanNoZero()+" non trovato!");
                if (getFlgAmazon() != 2L) {
                    setFlgAmazon(2L);
                    superSave();
                }
            }
        }
        return rp;
    }

    /**
     * Success resets flgAmazon from 1 to 0 and leaves any other value as it is. Failure sets 2.
     * The article is saved only on a change.
     */
    public ResParm amzDeleteItem() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzDelListingsItem(this,"it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
                if (getFlgAmazon() == 1L) {
                    setFlgAmazon(0L);
                    superSave();
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Oggetto con ean "+getCodiceEanNoZero()+" non trovato!");
                if (getFlgAmazon() != 2L) {
                    setFlgAmazon(2L);
                    superSave();
                }
            }
        }
        return rp;
    }

    
    /**
     * Needs an existing offer id; it never creates an offer.
     */
    public ResParm ebayPublishUpdate() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            //se gli id delle polizze sono valorizzati prosegue, altrimenti esci
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    // Preset to ok so the offer update still runs when the inventory item is not
                    // resent.
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    //se OffertId è vuoto
                    if (getEbayOfferId().isEmpty()) {
                        rp.setStatus(false);
                        rp.setMsg("Errore! Offerid vuoto. !!");
                    } else {
                        //qtaSuEbay diversa da quella da inviare => rinnova anche l'item
                        if (getQtaSuEbay() != getQtaEbayDaInviare()) {
                            res = ebay.ebayCreateOrReplaceInventoryItem(this);
                        }
                        if (res.isOk()) {
                            res = ebay.ebayUpdateOffer(this);
                        }
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg("Articolo aggiornato correttamente: id offerta " + getEbayOfferId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! " + res.getMsg());
                        }
                        if (res.isOk() && getEbayItemId().isEmpty()) {
                            res = ebay.ebayGetOffer(this);
                            if (res.isOk()) {
                                rp.setStatus(true);
                                rp.setMsg(rp.getMsg() + " itemid:" + getEbayItemId());
                            } else {
                                rp.setStatus(false);
                                rp.setMsg(rp.getMsg() + " - Errore item id: " + res.getMsg());
                            }
                        }
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }
      
    public ResParm ebayCreateUpdateItem() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            //se gli id delle polizze sono valorizzati prosegue, altrimenti esci
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    res = ebay.ebayCreateOrReplaceInventoryItem(this);
                    if (res.isOk()){
                        rp.setStatus(true);
                        rp.setMsg("Articolo inserito o aggiornato correttamente");
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Errore! " + res.getMsg());
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }

    /**
     * Pages through eBay inventory 100 items at a time. It collects local articles with quantity 0
     * or less and SKUs that are not in the local db, and puts the eBay item id in front of each
     * name.
     */
    public Vectumerator<Articolo> findNCheckEbayArticoliInVendita(){
        Vectumerator<Articolo> res = new Vectumerator<>();
        String TAG_THREAD_MSG = "CHECK GIACENZA EBAY ";
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
        EbayAbliaApi ebayApi = new EbayAbliaApi(getApFull());
        int pageRow=100;
        int pageNumber=1;
        int totEbayArt = 0;
        EbayResult er = new EbayResult();
        Articolo bean= new Articolo(getApFull());
        HashSet<String> hsItemid = new HashSet<>();
        do{
            er = ebayApi.getEbayInventoryItems(pageNumber, pageRow);
            if (er.isOk()){
                for (ItemType item:(ItemType[]) er.getResult()){
                    totEbayArt++;
                    StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, totEbayArt+ " - "+item.getItemID()+ " " + item.getSKU() + " " + item.getTitle());
                    // The loop condition depends only on er. A repeated item id ends paging here,
                    // instead of paging again over items already seen. The break only leaves the
                    // for loop; setting er to not ok ends the do-while.
                    if(hsItemid.contains(item.getItemID())){
                        //l'itemid è già stato trattato
                        //interrompe il ciclo
                        er.setOk(false);
                        break;
                    }
                    hsItemid.add(item.getItemID());
                    bean = new Articolo(getApFull());
                    bean.findByCodice(item.getSKU());
                    //articolo trovato in db locale
                    if(bean.getId_articolo()>0 ){
                        if(bean.getQuantita() <= 0){
                            bean.setNome(item.getItemID()+" "+bean.getNome());
                            res.add(bean);
                        }
                    }else{
                        //articolo non trovato in locale
                        bean.setCodice(item.getSKU());
                        bean.setNome(item.getItemID()+" "+item.getTitle()+" SU EBAY MA NON SUL DB.");
                        res.add(bean);
                    }
                }
                pageNumber++;
            }
        }while(er.isOk());
        StatusMsg.deleteMsgByTag(getApFull(),TAG_THREAD_MSG );
        return res;
    }

    public long getId_listinoEbay() {
        // Loaded lazily from the type, and only when an application context exists. If the type
        // also gives 0, the lookup is repeated on every call.
        if (id_listinoEbay == 0 && getApFull() != null) {
            id_listinoEbay = getTipo().getId_listinoEbay();
        }
        return id_listinoEbay;
    }

    public Listino getListinoEbay() {
        listinoEbay = (Listino) getSecondaryObject(listinoEbay, Listino.class, getId_listinoEbay());
        return listinoEbay;
    }

    public void setId_listinoEbay(long id_listinoEbay) {
        this.id_listinoEbay = id_listinoEbay;
        // Clears the cached Listino so getListinoEbay loads the one for the new id.
        setListinoEbay(null);
    }

    public void setListinoEbay(Listino listinoEbay) {
        this.listinoEbay = listinoEbay;
    }

    public double getPrezzoSuEbayIva() {
        return prezzoSuEbayIva;
    }

    public void setPrezzoSuEbayIva(double prezzoSuEbayIva) {
        this.prezzoSuEbayIva = prezzoSuEbayIva;
    }

    /**
     * Builds "marca-tipo-nome+articolo-id-variante-lang.html". With id 15, no variant and lang
     * "it" it ends in "+articolo-15--it.html". A null CR gives "it" and the untranslated word
     * "articolo".
     */
    public String getTFLinkDettaglioPre14_12_2020(ArticoloCR CR) {
        //se CR è nullo usa la lingua "it" e la parola "articolo" non tradotta
        String lang = (CR == null || CR.getLang().isEmpty() ? "it" : CR.getLang());
        StringBuilder sb = new StringBuilder();
        //forma urls usando prima la marca e poi il tipo dell'articolo
        sb.append(convertStringToLink(getMarca().getDescrizione()).replace('+', '-'));
        sb.append("-");
        sb.append(this.getTipo().getDescrizione(lang));
        sb.append("-");
        sb.append(convertStringToLink(getDescrizioneNomeUrl()).replace('+', '-'));
        sb.append("+");
        if(CR == null){
            sb.append("articolo");
        }else{
            sb.append(translate("articolo", lang) );
        }
        sb.append("-");
        //secondo piano l'id_articolo
        sb.append(getId_articolo());
        sb.append("-");
        //ultimo parametro l'id_variante
        sb.append((getId_articoloVariante() == 0 ? "" : getId_articoloVariante()));
        sb.append("-");
        sb.append(lang);
        sb.append(".html");
        return sb.toString();
    }

    public long getQtaEbay() {
        return qtaEbay;
    }
    
    /**
     * With qtaEbay 2, an availability of 5 sends 2 and an availability of 1 sends 1. With qtaEbay
     * 0 everything available is sent. The cast drops any fractional part.
     */
    public long getQtaEbayDaInviare() {
        //se qtaEbay è nulla usa la qta disponibile
        if(getQtaEbay()==0){
            return (long)getAvail();
        }else{
            //usa il minimo tra quanto inviato vs quanto disponibile
            return  (long)Math.min(getQtaEbay(), getAvail()); 
        }
    }

    /**
     * Same rule as eBay, with qtaAmz capping getQuantitaEffettiva. 0 means no cap.
     */
    public long getQtaAmzDaInviare() {
        if(getQtaAmz()==0){
            return (long)getQuantitaEffettiva();
        }else{
            //usa il minimo tra quanto inviato vs quanto disponibile
            return  (long)Math.min(getQtaAmz(), getQuantitaEffettiva()); 
        }
    }

	
	
	/**
	 * Ritornare true se il prezzo e la quantita sono stati alineati
	 * 
	 * @return
	 */
	public boolean isEbayPrezzoQtaAllineati(){
		// Price and quantity must both match with exact equality. Any difference in the last
		// decimal of the price counts as not aligned.
		if (
				(getPrezzoArticoloEbayIva().getPrezzoFinale()==getPrezzoSuEbayIva()) &&
				(getQtaSuEbay()==getQtaEbayDaInviare())
			){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Ritornare true se il prezzo e la quantita sono stati alineati
	 * 
	 * @return
	 */
	public boolean isAmzPrezzoQtaAllineati(){
		if (
				(getPrezzoArticoloAmazonIva().getPrezzoFinale()==getPrezzoSuAmzIva()) &&
				(getQtaSuAmz()==getQtaEbayDaInviare())
			){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * <br>Confronta il prezzo export per la lingua "it" e la qta da inviare ad Amazon
	 * <br>
	 * @return
	 */
	public boolean isAmazonPrezzoQtaAllineati(){
		// The price is the export price for language "it" and quantity 1. It is compared by exact
		// equality with the price on Amazon.
		if (
				(getPrezzoArticoloAmazonIvaExport("it", 1)==getPrezzoSuAmzIva()) &&
				(getQtaSuAmz()==getQtaAmzDaInviare())
			){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Aggiunge le impressioni (visualizzazioni) 
	 * 
	 * @param bean
	 */
	public final static void addImpression(Articolo bean){
		// Every call writes to the database at once, so each view costs one save.
		bean.setImpression(bean.getImpression()+1);
		bean.setTmstLastImpression(DBAdapter.getTimestamp());
		bean.superSave();
	}
	
	public void setQtaEbay(long qtaEbay) {
		this.qtaEbay = qtaEbay;
	}

	
	/**
	 * <br>Qta su Ebay aggiornata (cumulativa)
	 * @return
	 */
	public long getQtaSuEbay() {
		return qtaSuEbay;
	}

	
	/**
	 * <br>Qta su Ebay aggiornata (cumulativa)
	 * 
	 * @param qtaSuEbay
	 */
	public void setQtaSuEbay(long qtaSuEbay) {
		this.qtaSuEbay = qtaSuEbay;
	}

	public long getImpression() {
		return impression;
	}

	public void setImpression(long impression) {
		this.impression = impression;
	}

	public Timestamp getTmstLastImpression() {
		return tmstLastImpression;
	}

	public void setTmstLastImpression(Timestamp tmstLastImpression) {
		this.tmstLastImpression = tmstLastImpression;
	}




	// <Thread facilities> <Thread facilities> <Thread facilities> <Thread facilities> <Thread facilities>

	/**
	 * Richiede l'allineamento ebay dei record
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadAllineaEbay(ApplParmFull apFull, ArticoloCR CR) {
		// This method only checks the flag; it does not set it.
		if (isThreadAllineaArticoloEbay() == false) {
			new ThreadAllineaEbay(apFull, CR);
			
			
			return new ResParm(true, "Thread allinea ebay  avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	
	/**
	 * <br>Richeista di allineamento art Amz
	 * 
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadAllineaAmz(ApplParmFull apFull, ArticoloCR CR) {
		// This only delegates to the AmzRootItem variant, so both entry points share the same
		// running check.
		return startThreadAllineaAmz2(apFull, CR);
	}
	
	/**
	 * <br>Richeista di allineamento AmzRootItem
	 * 
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadAllineaAmz2(ApplParmFull apFull, ArticoloCR CR) {
		
		if (isThreadAllineaArticoloAmz() == false) {
			new ThreadAllineaAmz(apFull, CR);			
			
			return new ResParm(true, "Thread allinea amz avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	
	

	/**
	 * <br>Richiesta di crea sitemaps
	 * 
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadCreaSitemaps(ApplParmFull apFull, ArticoloCR CR) {
		if (isThreadCreateSitemaps() == false) {
			// The flag is raised before start(), so a call that arrives while the thread is
			// starting already sees it running and is refused.
			threadCreaSitemaps = true;
			ThreadCreaSitemaps t = new ThreadCreaSitemaps(apFull, CR);
			t.start();
			ResParm rp = new ResParm(true, "Thread crea sitemaps avviato");
			// The started thread is handed back to the caller under "thread" in the extra info, so
			// it can be monitored or waited on.
			rp.setExtraInfo("thread", t);
			return rp;
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	
	/**
	 * <br>Lancia il thread che crea i PostItem*Batch * SOLO * per gli articoli qui passati
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadPostItemOfferAmz(ApplParmFull apFull, ArticoloCR CR) {
		if (isThreadPostItemOfferAmz() == false) {
			
			new ThreadAmzPostItemsOffersBatch(apFull, CR);
			
			return new ResParm(true, "Thread post item offer batch avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	/**
	 * Ritorna true se l'esecuzione del thread di allineamento artItems a ebay è in esecuzione
	 * @return
	 */
	public static boolean isThreadAllineaArticoloEbay() {
		return Articolo.threadAllineaArticoloEbay;
	}

	/**
	 * Ritorna true se il thread di allineamento articoli a Amazon è in esecuzione
	 * @return
	 */
	public static boolean isThreadAllineaArticoloAmz() {
		return Articolo.threadAllineaArticoloAmz;
	}

	/**
	 * Ritorna true se il thread (unico) di craezione sitemaps è in esecuzione
	 * @return
	 */
	public static boolean isThreadCreateSitemaps() {
		return Articolo.threadCreaSitemaps;
	}
	
	/**
	 * Ritorna true se il thread di cancellazione articolo (varianti incluse) è in esecuzione
	 * @return
	 */
	public static boolean isThreadCancellazione() {
		return Articolo.threadCancellazione;
	}
	/**
	 * Ritorna true se il thread Icecat automatico è in esecuzione
	 * @return
	 */
	public static boolean isThreadIcecatAuto() {
		return Articolo.threadIcecatAuto;
	}

	@Override
	public String getCartItemDescriptionCC(String lang) {
		String space = " ";
		StringBuilder sb = new StringBuilder();
		// A variant shows the cart description of its variant, not its own name.
		if (getId_articoloVariante()>0){
			// quando un articolo è variante non ha senso la descrizione completa
			sb.append(getArticoloVariante().getCartItemDescription(lang));
		}else{
			sb.append(getCCNome(lang));
		}
		
		// A kit is appended as " + name" and the size code comes last, e.g. "Name + KitName XL".
		if (getId_articoloVarianteKit()>0){
			sb.append(space);
			sb.append("+");
			sb.append(space);
			sb.append(getArticoloVarianteKit().getCCNome(lang));
		}
		
		if (getId_articoloTaglia()>0){
			sb.append(space);
			sb.append(getArticoloTaglia().getTaglia().getCodice());
		}
		
		return sb.toString();
	}

	/**
	 * Manda una mail con i risultati della estrazione di
	 * amz di articoli
	 * 
	 * @param apFull
	 * @return
	 */
	public final ResParm sendAmzUpdateResultByEmail(ApplParmFull apFull, String title, Vectumerator<Articolo> vec, String msg) {
		ResParm rp = new ResParm(); 
		// success 	true
		// msg		eventuali messaggi di errore, merge msg di warning
		
		final String TDAP = "<td style='border:1px solid #ccc'>";
		final String TDAP_WARN = "<td style='border:1px solid #ccc;color:darkred'>";
		final String TDAP_bold = "<td style='font-weight: bold;border:1px solid #ccc'>";
		final String TDAP_CENTER = "<td style='text-align: center;border:1px solid #ccc'>";
		final String TDCH = "</td>";
		
		// ----- ----- ------ ----- ------ ----- ------ ----- ------ ----- 
		
		
		String fileName = apFull.getParm("DOCBASE").getTesto() + "admin/art/_mailMessage/amzUpdate.html";
		// The rows built below fill the "listaArticoli" placeholder of this template, which is
		// read from DOCBASE.
		MailMessage mm = new MailMessage(apFull, fileName);
		NumberFormat nf = apFull.getNf();
		Articolo row = new Articolo(apFull);
		ArticoloCR CR = new ArticoloCR();
		StringBuilder sb = new StringBuilder();
		String oggettoMessaggio;
		
		mm.setDate("data", DBAdapter.getToday());
		mm.setString("risultato", msg);
		
		oggettoMessaggio = title + " " + DBAdapter.getToday() + " " + DBAdapter.getNow();
		
		// This consumes the enumeration; once the mail is built, vec has no elements left for the
		// caller.
		while (vec.hasMoreElements()) {
			row = vec.nextElement();
			String notes = row.getBeanNotes();
		
			sb.append("<tr style='border:1px solid #ccc'>");
			
				// The code appears twice: as plain text, then as a link to the admin page.
				sb.append(TDAP);
					sb.append(row.getCodice());
					sb.append("<br>");
					sb.append("<a target='_blank' href='");
					sb.append(row.getCCLinkAdmin());
					sb.append("'>");
					sb.append(row.getCodice());
					sb.append("</a>");
				sb.append(TDCH);
				
				sb.append(TDAP_CENTER);
				if (row.getFlgAmazon()==1){
					sb.append("V");
				}else{
					sb.append(" ");
				}
				sb.append("<br>" + row.getLinkAmazon());
				sb.append(TDCH);

				
				sb.append(TDAP_CENTER);
				if (row.getFlgGoogle()==1){
					sb.append("V");
					if (!row.getGoogleFeedFileName().isEmpty()){
						sb.append(" ");
						sb.append(row.getGoogleFeedFileName());
					}
				}else{
					sb.append(" ");
				}
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(row.getCodiciAlternativiLink());
					sb.append(" ");
					sb.append(row.getCodiceEan());
				sb.append(TDCH);
				
				sb.append(TDAP);
					// The name is cut to at most 28 characters. Math.min keeps substring from
					// throwing on shorter names.
					sb.append(row.getTipo().getDescrizioneCompleta() + " - " + row.getNome().substring(0, Math.min(row.getNome().length(), 28)));
					sb.append("<br>-----------------------<br>");
					sb.append(row.getDescAmz());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getPrezzoPubblicoIva()));
					
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(row.getAmzPrezziDescInline());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getStreetPriceIva()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getRicaricoEffettivoDaCostoNetto()));
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(nf.format(row.getQuantita()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getQtaSuAmz())); // qtaSuAmz
				sb.append(TDCH);
				
				sb.append(TDAP); 
					sb.append(row.getEscludiWeb());
				sb.append(TDCH);
				
				if (row.getFlgAmzWarn()==1){ // notes in rosso
					sb.append(TDAP_WARN);
				}else{
					sb.append(TDAP);
				}
					sb.append(notes);
				sb.append(TDCH);
				
			sb.append("</tr>");
			sb.append("\n");
		} // end while
		sb.append("</table>");
		mm.setString("listaArticoli", sb.toString());
		String from = apFull.getParm("FROM").getTesto();
		MailProperties mp = new MailProperties();
		mp.setProperty("FROM", from);
		// The report goes to the FROM address itself, so sender and recipient are the same.
		mp.setProperty("TO", from);
		mp.setProperty("SUBJECT", oggettoMessaggio);
		System.out.println("sendArticoliCambiatiByEmail: from: " + from + " to " + from + " oggetto: " + oggettoMessaggio);

		rp = mm.sendMailMessage(mp, true);
		
		return rp;
	}

	

	/**
	 * Manda una mail con i risultati della estrazione di
	 * ebay di articoli
	 * 
	 * @param apFull
	 * @return
	 */
	public final ResParm sendEbayUpdateResultByEmail(ApplParmFull apFull, Vectumerator<Articolo> vec, String msg) {
		ResParm rp = new ResParm(); // success 	true
		// msg		eventuali messaggi di errore, merge msg di warning
		
		final String TDAP = "<td>";
		final String TDAP_bold = "<td style=\"font-weight: bold\">";
		final String TDAP_CENTER = "<td style=\"text-align: center\">";
		final String TDCH = "</td>";
		
		// ----- ----- ------ ----- ------ ----- ------ ----- ------ ----- 
		
		
		String fileName = apFull.getParm("DOCBASE").getTesto() + "admin/art/_mailMessage/ebayUpdate.html";
		MailMessage mm = new MailMessage(apFull, fileName);
		NumberFormat nf = apFull.getNf();
		Articolo row = new Articolo(apFull);
		ArticoloCR CR = new ArticoloCR();
		StringBuilder sb = new StringBuilder();
		String oggettoMessaggio;
		
		mm.setDate("data", DBAdapter.getToday());
		mm.setString("risultato", msg);
		
		oggettoMessaggio = "Ebay Update " + DBAdapter.getToday() + " " + DBAdapter.getNow();
		
		while (vec.hasMoreElements()) {
			row = vec.nextElement();
			// After the bean notes, this adds the eBay final price, the quantity on eBay and the
			// stock in brackets. For example, price 12.50, 2 on eBay and 5 in stock give "12.50
			// q.2(5)", formatted by the application number format.
			String notes = row.getBeanNotes() + "<br>"+ nf.format(row.getPrezzoArticoloEbayIva().getPrezzoFinale()) + " q." + nf.format(row.getQtaSuEbay()) + "(" + nf.format(row.getQuantita()) + ")"; 
					
			
			
			sb.append("<tr style=\"border:1px solid #ccc\">");
			
				sb.append(TDAP);
					sb.append(row.getCodice());
					sb.append("<br>");
					sb.append("<a target='_blank' href='");
					sb.append(row.getCCLinkAdmin());
					sb.append("'>");
					sb.append(row.getCodice());
					sb.append("</a>");
				sb.append(TDCH);
				

				sb.append(TDAP_CENTER);
				if (row.getFlgSubito()==1){
					sb.append("V");
				}else{
					sb.append(" ");
				}
				sb.append(TDCH);
				
				sb.append(TDAP_CENTER);
				if (row.getFlgEbay()==1){
					sb.append("V");
				}else{
					sb.append(" ");
				}
				
				if (!row.getEbayOfferId().isEmpty()){
					sb.append("<br>" + row.getEbayOfferId());
				}
				sb.append(TDCH);
				
				

				
				sb.append(TDAP_CENTER);
				if (row.getFlgGoogle()==1){
					sb.append("V");
					if (!row.getGoogleFeedFileName().isEmpty()){
						sb.append(" ");
						sb.append(row.getGoogleFeedFileName());
					}
				}else{
					sb.append(" ");
				}
				sb.append(TDCH);
				
				
				sb.append(TDAP);
					sb.append(row.getCodiciAlternativiLink());
					sb.append(" ");
					sb.append(row.getCodiceEan());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(row.getTipo().getDescrizioneCompleta() + " - " + row.getNome().substring(0, Math.min(row.getNome().length(), 28)));
					
				sb.append(TDCH);

								
				sb.append(TDAP);
					sb.append(nf.format(row.getPrezzoPubblicoIva()));					
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(nf.format(row.getPrezzoArticoloEbayIva().getPrezzoFinale()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getStreetPriceIva()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getRicaricoEffettivoDaCostoNetto()));
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(nf.format(row.getQuantita()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getQtaSuEbay())); // qtaSuEbay
				sb.append(TDCH);
				
				sb.append(TDAP); 
					sb.append(row.getEscludiWeb());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(notes);
				sb.append(TDCH);
				
			sb.append("</tr>");
			sb.append("\n");
		} // end while
		sb.append("</table>");
		mm.setString("listaArticoli", sb.toString());
		String from = apFull.getParm("FROM").getTesto();
		MailProperties mp = new MailProperties();
		mp.setProperty("FROM", from);
		mp.setProperty("TO", from);
		mp.setProperty("SUBJECT", oggettoMessaggio);
		System.out.println("sendArticoliCambiatiByEmail: from: " + from + " to " + from + " oggetto: " + oggettoMessaggio);

		rp = mm.sendMailMessage(mp, true);
		
		return rp;
	}

	

	
	

	
	// -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- 
	// -Thread stuff - -Thread stuff - -Thread stuff - -Thread stuff - 
	

	
	/**
	 * <br>Aggiornamento articoli del fornitore specificato (filtrati per marche e tipi)
	 * non trovati: azzera le disponibilita' del fornitore e riaggiorna dispo e prezzo
	 * 
	 * @param apFull
	 * @param TAG_THREAD_MSG	tag dei messaggi di stato
	 * @param l_id_fornitore
	 * @param hsMarche
	 * @param hsTipi
	 * @return 	esito con il conteggio degli articoli aggiornati ed eventuali errori
	 */
	public static final ResParm updateArticoloNonTrovati(ApplParmFull apFull, String TAG_THREAD_MSG, long l_id_fornitore, HashSet<Long> hsMarche, HashSet<Long> hsTipi) {
		
		boolean debug = false;
		ResParm rp = new ResParm();
		
		
		StringBuilder err = new StringBuilder();
		int i = 0;
	
		int se1 = 10;
		int se2 = 100;
		
		int numRecordDaAggiornare = 0;
		int numRecordAggiornati = 0;
		
		StringBuilder codiciAggiornati = new StringBuilder("updateArticoloNonTrovati - Codici Aggiornati (debug)\n");
		
		// - - -  iniz. di cmq
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, ": Aggiornamento articoli non trovati ......");
		// This needs a supplier id and at least one type. Both sets must be non-null. Otherwise no
		// article is touched.
		if (l_id_fornitore != 0 && hsTipi.size() != 0){
			
			apFull.getParm("CC_SOSPENDI_DOPO_N_GG_NO_IMPORT").getNumeroLong();
			
			// - - - - - - - -  (uno shot di) inzializzazioni Beans
			ArticoloCR CR = new ArticoloCR(apFull);
			Articolo bean = new Articolo(apFull);
			
			// Only articles of this supplier with flgModImportazione 0 are read.
			CR.setFlgModImportazione(0);
			CR.setId_fornitore(l_id_fornitore);
			
			StringBuilder sbMarche = new StringBuilder();
			StringBuilder sbTipi = new StringBuilder();
			
			// Brands become a comma list with the trailing comma dropped: {3, 7} gives "3,7", in
			// HashSet order. An empty set leaves brands unfiltered.
			if (hsMarche.size()>0){
				for (Long temp : hsMarche) {
					sbMarche.append(String.valueOf(temp));
					sbMarche.append(",");
				}
				CR.setId_marche(sbMarche.substring(0, sbMarche.length()-1));
			}
			
			
			
			Vectumerator<Articolo> vec = bean.findByCR(CR, 0, 0);
			/* allinea */
			
			int totRecords = vec.getTotNumberOfRecords();
			
			if (totRecords > 0) {
				rp.setStatus(true);
				
				
				while (vec.hasMoreElements()) {
					
					Articolo row = vec.nextElement();
					// Types are filtered here in memory, not in the query. Every article of the
					// supplier is read and counted in the progress, but only matching ones are
					// updated.
					if (hsTipi.contains(row.getId_tipo())){
						numRecordDaAggiornare++;
						
						ArticoloFornitore af = new ArticoloFornitore(apFull);
						af.findByFornitoreArticolo(l_id_fornitore, row.getId_articolo(), -1);
						if (af.getId_articoloFornitore()>0){
							// Availability is zeroed and saved only when there is some. In either
							// case dispo and price are then recomputed.
							if (af.getDispoTot() > 0){
								af.setDispCash(0);
								af.setDispSede(0);
								
								rp = af.save();
							}
							
							if (rp.getStatus()){
								rp = row.aggiornaDispoEPrezzoArticoloFornitore(row, 0, 0, false);
							
								
								if (rp.getStatus()==false){
									err.append(row.getCodice());
									err.append(" ");
									err.append(row.getNome());
									err.append("; ");
									err.append(rp.getMsg());
									err.append("\n");
								}else{
									numRecordAggiornati++;
									codiciAggiornati.append(row.getCodice());
									codiciAggiornati.append("\n");
								}
							}else{
								err.append(row.getCodice());
								err.append(" ");
								err.append(row.getNome());
								err.append("; ");
								err.append(rp.getMsg());
								err.append("\n");
							}
						}
					} // 1 altro record
					
					i++;
					// A dot is printed every 10 records and an "i/total" line every 100. Setting a
					// step to 0 turns that output off.
					if (se1 > 0) {
						if (i % se1 == 0) {
							System.out.print(".");
						}
					}
					
					if (se2 > 0) {
						if (i % se2 == 0) {
							System.out.println(i + "/" + vec.getTotNumberOfRecords());
						}
					}
					
					
					// ---------------->
					StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,": Aggiornamento articoli non trovati: " + i + "/" + vec.getTotNumberOfRecords() + "  -  da aggiornare/aggiornati: " + numRecordDaAggiornare + "/" + numRecordAggiornati);

				}  // - - - end while ---
			}
			
		}else{
			// niente da fare -> OK;
			rp.setStatus(true);
			rp.setMsg("Attenzione. Mancano dati di fornitore o tipi" );
		}
		
		// -------------   end di cmq  ------------->
		
		rp.setMsg(" da aggiornare/aggiornati: " + numRecordDaAggiornare + "/" + numRecordAggiornati);
		
		// A single failure marks the whole run as failed. The message keeps the counts, followed
		// by one line per failed article.
		if (err.length() > 0) {
			rp.setStatus(false);
			rp.appendMsg("\n" + err.toString());
		} else {
			rp.setStatus(true);
		}
		
		// With debug off, the list of codes is still built but is replaced by a notice.
		if (debug){
			rp.appendMsg("\n");
			rp.appendMsg(codiciAggiornati.toString());
		}else{
			rp.appendMsg("\n" + " Per motivi di performance il dettaglio codici aggiornati è disabilitato in questa modalità.");
		}
		
		return rp;
	}


	/**
	 * Smallest price that still covers the net cost after eBay takes its fixed fee and percentage:
	 * (cost + 0.50) / (1 - perc). With cost 100 and the default 6.5%, 100.50 / 0.935 = 107.4866 at
	 * four decimals.
	 */
	public double getPrezzoMinimoEbay() {
		double tariffaFissa = 0.50;
		double percEbay = 0.065; // 6.5%
		// A positive commission on the article type replaces the 6.5% default. The type holds it
		// as a percentage, so it is divided by 100 to get a fraction.
		if (getTipo().getEbayCommissione()>0){
			percEbay = getTipo().getEbayCommissione()/100;
		}
		
		DoubleOperator dop = new DoubleOperator(getCostoNetto()); 
		dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
		
		dop.add(tariffaFissa);
		DoubleOperator perc = new DoubleOperator(1f);
		perc.subtract(percEbay);
		
		dop.divide(perc);
		
		return dop.getResult();	
	}
	
	public long getQtaMaxAcquistoWww() {
		return qtaMaxAcquistoWww;
	}


	public void setQtaMaxAcquistoWww(long qtaMaxAcquistoWww) {
		this.qtaMaxAcquistoWww = qtaMaxAcquistoWww;
	}

	/**
	 * <br>Commissione ebay (percentuale del tipo) sul prezzo ebay piu' 10,
	 * piu' la tariffa fissa del tipo pagamento ebay
	 * 
	 * @return
	 */
	public double getTariffaEbay() {
		
		// Example: with price 90 and a type commission of 8, (90 + 10) * 8 / 100 = 8.00. The fixed
		// fee of the eBay payment type is then added, and the result is rounded half-down to
		// cents.
		DoubleOperator dop = new DoubleOperator(getPrezzoArticoloEbayIva().getPrezzoFinale()); 
		dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
		
		dop.add(10);
		dop.multiply(getTipo().getEbayCommissione());
		dop.divide(100);
		
		TipoPagamento tpEbay = TipoPagamento.getTipoPagamentoEbay(getApFull());
		dop.add(tpEbay.getWwwTariffaFissa());
		dop.setScale(2, BigDecimal.ROUND_HALF_DOWN); // base euro
		return dop.getResult();	
		
	}

	
	/**
	 * Fee on the public price plus the delivery cost for "I", at 3.4% plus 0.35. Example: (100 +
	 * 10) * 3.4 / 100 = 3.74, plus 0.35 gives 4.09, rounded half-down to two decimals.
	 */
	public double getTariffaPaypal() {
		double percPaypal = 3.4;
		
		
		DoubleOperator dop = new DoubleOperator(getPrezzoPubblico(null)); 
		dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
		
		dop.add(getDeliveryCost("I"));
		dop.multiply(percPaypal);
		dop.divide(100);
		dop.add(0.35);
		dop.setScale(2, BigDecimal.ROUND_HALF_DOWN); // base euro
		return dop.getResult();	
	}

	public double getPrezzoMinimoPaypalEbayIva(){
		return conIva(getPrezzoMinimoPaypalEbay(), getIva().getAliquota());
	}

	

	
	/**
	 * Cerca articoli per codice produttore, senza filtro sulla marca
	 * 
	 * @param l_codiceProduttore
	 */
	public void findByCodiceProduttore(String l_codiceProduttore) {
		findByCodiceProduttoreMarca(l_codiceProduttore, 0);
	}

	


	public long getId_articoloTagliaKit() {
		return id_articoloTagliaKit;
	}

	


	public void setId_articoloTagliaKit(long id_articoloTagliaKit) {
		this.id_articoloTagliaKit = id_articoloTagliaKit;
	}

    @Override
    public void findByCartitemId(CartItemId cii) {
        // initFields clears earlier values first. Precedence is taglia, then variante, then the
        // plain article.
        initFields();
        Articolo a;
        if (cii.getId_articoloTaglia() > 0) {//Taglia
            ArticoloTaglia at = new ArticoloTaglia(apFull);
            at.findByPrimaryKey(cii.getId_articoloTaglia());
            a = this;
            a.findByPrimaryKey(at.getId_articolo());
            // Variant and size ids come from the ArticoloTaglia record and are set after the
            // parent article is loaded.
            a.setId_articoloVariante(at.getId_articoloVariante());
            a.setId_articoloTaglia(at.getId_articoloTaglia());
            if (cii.getId_articoloTagliaKit() > 0) {
                at = new ArticoloTaglia(apFull);
                at.findByPrimaryKey(cii.getId_articoloTagliaKit());
                a.setId_articoloVarianteKit(at.getId_articoloVariante());
                a.setId_articoloTagliaKit(at.getId_articoloTaglia());
            }
        } else if (cii.getId_articoloVariante() > 0) {// variante
            ArticoloVariante av = new ArticoloVariante(apFull);
            av.findByPrimaryKey(cii.getId_articoloVariante());
            a = this;
            a.findByPrimaryKey(av.getId_articolo());
            a.setId_articoloVariante(av.getId_articoloVariante());
        } else {// Bing
            a = this;
            a.findByPrimaryKey(cii.getId_articolo());
        }
    }

    @Override
    public String getCCLinkDettaglio(ArticoloCR CR) {
        if (CR != null) {
            // id_taglia alone also selects the size link. The kit link needs both variante and
            // varianteKit. A null CR uses the link without criteria.
            if (CR.getId_articoloTaglia() > 0 || CR.getId_taglia() > 0) {// >>> TAGLIA
                if (CR.getId_articoloVariante() > 0) {
                    if (CR.getId_articoloVarianteKit() > 0) {//>> TAGLIA - KIT
                        return getCCLinkDettaglioTK(CR);
                    } else {// TAGLIA
                        return getCCLinkDettaglioT(CR);
                    }
                } else {//>> TAGLIA
                    return getCCLinkDettaglioT(CR);
                }
            } // TAGLIA <<
            else {// >>BING
                return getCCLinkDettaglioA(CR);
            }
        } else {
            return getCCLinkDettaglio();
        }
    }

    /**
     * 0 plain, 1 variante only, 2 taglia, 3 taglia+variante, 4 taglia+tagliaKit without variante,
     * 5 taglia+variante+varianteKit. With taglia and variante, tagliaKit alone does not change the
     * code.
     */
    public long getCartItemType() {
        if (getId_articoloTaglia() > 0) {// >>> TAGLIA 
            if (getId_articoloVariante() > 0) {
                if (getId_articoloVarianteKit() > 0) {//>> TAGLIA - KIT
                    return 5;
                } else {// TAGLIA
                    return 3;
                }
            } else {//>> TAGLIA
                if (getId_articoloTagliaKit() > 0) {//>> TAGLIA - KIT
                    return 4;
                } else {// TAGLIA
                    return 2;
                }
            }
        } // TAGLIA <<
        else {// >>
            if (getId_articoloVariante() > 0) {// >> Variante
                return 1;
            } else {// BING
                return 0;
            }
        }
    }

    public long getId_fornitoreCostoNuovo() {
        return id_fornitoreCostoNuovo;
    }

    public void setId_fornitoreCostoNuovo(long id_fornitoreCostoNuovo) {
        this.id_fornitoreCostoNuovo = id_fornitoreCostoNuovo;
        // Clearing the cached object makes the getter reload it for the new id.
        setFornitoreCostoNuovo(null);
    }

    public Clifor getFornitoreCostoNuovo() {
        this.fornitoreCostoNuovo = (Clifor) getSecondaryObject(this.fornitoreCostoNuovo, Clifor.class, getId_fornitoreCostoNuovo());
        return fornitoreCostoNuovo;
    }

    public void setFornitoreCostoNuovo(Clifor fornitoreCostoNuovo) {
        this.fornitoreCostoNuovo = fornitoreCostoNuovo;
    }

    /**
     * lang current, true sovrascrivi le img gia' salvate
     */
    public ResParm caricaIcecat() {
        return caricaIcecat(getCurrentLang(), true, 0);
    }

    /**
     * Breve, lunga schede caratteristiche
     * Immagini gallery
     * - Se non li trova come ean prova con marca + mpn
     * - Se ggChiamataIcecat > 0 controlla data chiamata icecat >= gg.
     * 1° ean se presente altrimenti marca+mpn
     */
    public ResParm caricaIcecat(String l_lang, boolean sovrascriviImmagini, int ggChiamataIcecat) {
        ResParm rp = new ResParm(true);
        // At least one of EAN, marca or mpn must be present. The marca+mpn fallback below still
        // needs both marca and mpn.
        if (getId_articolo() == 0 || (getCodiceEan().isEmpty() && getId_marca() == 0 && getCodiceProduttore().isEmpty())) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice Ean/marca/mpn non presente o articolo non salvato");
            return rp;
        } else {
            // Skips the call when the last one is fewer than ggChiamataIcecat days old. For
            // example, with 7 and a call 3 days ago, it returns with status true, so callers do
            // not treat the skip as an error.
            if (ggChiamataIcecat > 0 && getDataChiamataIcecat() != null && getDateDiff(getDataChiamataIcecat(), getToday()) < ggChiamataIcecat) {
                rp.setStatus(true);
                rp.setMsg("Chiamata Icecat gia' effettuata il " + getDataFormat().format(getDataChiamataIcecat()));
                return rp;
            } else {
                Attivita attivita = Attivita.getDefaultInstance(getApFull());
                // When Icecat is not enabled, rp stays the initial successful ResParm with no
                // message, and nothing is changed.
                if (attivita.isIcecat()) {
                    Icecat ic = new Icecat(attivita.getIcecatUsername(), l_lang);
                    // EAN is tried first. Without an EAN, status is forced to false so that the
                    // marca+mpn lookup runs.
                    if (!getCodiceEan().isEmpty()) {// prima tentativo ean
                        rp = ic.fetchGtin(getCodiceEan());
                    } else {
                        rp.setStatus(false);
                    }
                    if (!rp.getStatus()) {// errore
                        if (getId_marca() > 0 && !getCodiceProduttore().isEmpty()) {//Altro tentativo marca + mpn
                            rp = ic.fetchProductCode(getMarca().getDescrizione(), getCodiceProduttore());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! mancano ean/marca/codiceproduttore!");
                            return rp;

                        }
                    }
                    if (!rp.getStatus()) {// errore
                        rp.setStatus(false);
                        //è uscito un errore
                        JSONObject res = null;
                        try {
                            // The error text may be a JSON body. If parsing fails, res stays null
                            // and the raw text is prefixed. Valid JSON with neither "Message" nor
                            // "message" leaves the text unchanged.
                            res = new JSONObject(rp.getMsg());
                        } catch (Exception e) {
                        }

                        if (res != null) {
                            if (res.has("Message")) {// nn autorizzato
                                rp.setMsg("Errore! " + res.getString("Message"));
                            } else if (res.has("message")) {// nn autorizzato
                                rp.setMsg("Errore! " + res.getString("message"));
                            }
                        } else {
                            rp.setMsg("Errore! " + rp.getMsg());
                        }
                        return rp;
                    } else {//*********** Salvataggio contenuti in app
                        StringBuilder sb = new StringBuilder();
                        boolean salvaArticolo = false;
                        // Immagini gallery
                        LinkedHashSet<String> gallery = ic.getDSImageGallery();
                        // Images are replaced only when Icecat returns a gallery and overwriting
                        // is requested. Old images and their reduced copies are deleted first. A
                        // new imgTmst is saved before downloading, and the new images are numbered
                        // from 1 in gallery order, which LinkedHashSet preserves.
                        if (gallery.size() > 0 && sovrascriviImmagini) {
                            if (gallery.size() > 0) {
                                //cancello immgini
                                String targetDir = getDocBase() + getPathImg();
                                File targetDirFile = new File(targetDir);
                                if (targetDirFile.exists()) {//svuota cartella
                                    deleteImmagini();
                                    deleteImmaginiRiduzioni(null);
                                } else {// crea cartella
                                    targetDirFile.mkdirs();
                                }
                                setImgTmst(getTimeNameForFileUpload());
                                superSave();
                                int currentImg = 1;
                                for (String urlImg : gallery) {
                                    caricaImmaginaDaRemoto(urlImg, currentImg);
                                    sb.append("immagine");
                                    sb.append(currentImg);
                                    sb.append(", ");
                                    currentImg++;
                                }
                            }
                        }
                        // Descrizione Breve
                        if (getDescrizioneBreve(l_lang).isEmpty()) {
                        }
                        // The short description is always overwritten with the Icecat long title,
                        // whatever it held before.
                        setDescTxtLang("descrizioneBreve", l_lang, ic.getDSTitleLong());
                        sb.append("DescrizioneBreve, ");
                        salvaArticolo = true;
                        // NomeMarketplace (**nome App salvataggio delle car.)
                        long maxlen = getMaxLenNomeMarketplace();
                        long maxlenDesc = getMaxLenDescMarketplace();
                        // The marketplace name is set only when empty. It tries the long title,
                        // then the short summary, each only if within maxlen. Otherwise it uses
                        // the app name, which is not length-checked.
                        if (getNomeMarketplace(l_lang).isEmpty()) {
                            // Tento a salvare il titolo se entro la lunghezza massima
                            if (ic.getDSTitleLong().length() <= maxlen) {
                                setDescTxtLang("nomeMarketplace", l_lang, ic.getDSTitleLong());
                            } else if (ic.getDSSummaryDescriptionShort().length() <= maxlen) {// %^_Short
                                setDescTxtLang("nomeMarketplace", l_lang, ic.getDSSummaryDescriptionShort());
                            } else {// %^_nome App
                                setDescTxtLang("nomeMarketplace", l_lang, getNome());
                            }
                            sb.append("nomeMarketplace, ");
                            salvaArticolo = true;
                        }

                        // indipendenti da if
                        // Descrizione Lunga
                        String l_descrizioneLunga = ic.getDSSummaryDescriptionLong();
                        // schede caratteristiche
                        String l_specifiche = ic.getDSFeaturesTable(translate("N.B.: Questa scheda è da ritenersi puramente informativa e non contiene alcun tipo di garanzia né implicita né esplicita.", l_lang));
                        // Reason to buy
                        String l_reasonBuy = ic.getDSReasonToBuyTable(translate("Punti di Forza", l_lang));
                        //DescrizioneCommerciale
                        if (getDescrizioneCommerciale(l_lang).isEmpty()) {
                        }
                        // The commercial description is always overwritten with the long
                        // description followed by the reason-to-buy table.
                        setDescTxtLang("descrizioneCommerciale", l_lang, l_descrizioneLunga + l_reasonBuy);
                        sb.append("descrizioneCommerciale, ");
                        salvaArticolo = true;
                        //Specifiche (**Solo app nn marketplace)
                        if (getSpecifiche(l_lang).isEmpty() && !l_specifiche.isEmpty()) {
                            // se Mai stata settata
                            setDescTxtLang("specifiche", l_lang, l_specifiche);
                            sb.append("specifiche, ");
                            salvaArticolo = true;
                        }
                        // indipendenti da if
                        //DescrizioneMarketplace
                        if (getDescrizioneMarketplace(l_lang).isEmpty()) { // se Mai stata settata
                            String temp = l_descrizioneLunga;
                            if (!l_reasonBuy.isEmpty()) {
                                temp += l_reasonBuy;
                            } else {
                                temp += l_specifiche;
                            }
                            if (temp.length() <= maxlenDesc) {// Descrizione + punti di forza/specifiche entro MaxLenDescMarketplace
                                setDescTxtLang("descrizioneMarketplace", l_lang, temp);
                            } else {// SOLO Descrizione
                                setDescTxtLang("descrizioneMarketplace", l_lang, l_descrizioneLunga);
                            }
                            sb.append("descrizioneMarketplace, ");
                            salvaArticolo = true;
                        }
                        // rp is replaced by the save result. If the save fails, characteristics
                        // are skipped and the save's message is returned.
                        if (salvaArticolo) {
                            setFlgTipoSchedaArticoloWww(1);// solo testo
                            setDataChiamataIcecat(getToday());
                            rp = save();
                        }
                        // Cerco caratteristiche
                        if (rp.getStatus()) {
                            StringBuilder sbCarNontrovate = new StringBuilder();
                            // Carico le caratteristiche MY:
                            HashMap<String, String> hmCar = ic.getDSFeaturesHasMap();
                            if (hmCar.size() > 0) {
                                //devo leggere le caratteristiche associate in app al tipo
                                CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull());
                                //questa classe non ha la chiave cosi uso findById_articoloId_caratteristica
                                Vectumerator<CTipo> vecCT = new CTipo(apFull).findCaratteristicheByTipo(getId_tipo(), false, 0, 0);
                                while (vecCT.hasMoreElements()) {
                                    CTipo cTipo = vecCT.nextElement();// Caratteristiche fetch. x il tipo x effettuare le modifiche
                                    // controllo se c'e' gia' non modificare
                                    ca.findById_articoloId_caratteristica(getId_articolo(), cTipo.getId_caratteristica());
                                    // DBState 0 means no row exists yet for this article and
                                    // characteristic. Only missing characteristics are filled in,
                                    // and values already entered are never touched. The same ca
                                    // object is reused and reloaded by the find on every
                                    // iteration.
                                    if (ca.getDBState() == 0) {
                                        // MPN := Codice produttore
                                        if (cTipo.getCaratteristica().getIcecatDescs().toLowerCase().equals("mpn")) {
                                            if (!getCodiceProduttore().isEmpty()) {
                                                ca.setId_articolo(getId_articolo());
                                                ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                ca.setValS(getCodiceProduttore());
                                                ca.save();
                                            }
                                            // Marca associata
                                        } else if (cTipo.getCaratteristica().getIcecatDescs().toLowerCase().equals("marca")) {
                                            if (!getCodiceProduttore().isEmpty()) {
                                                ca.setId_articolo(getId_articolo());
                                                ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                ca.setValS(getMarca().getDescrizione());
                                                ca.save();
                                            }
                                            // Tipo Lista
                                        } else if (cTipo.getCaratteristica().getFlgTipoVal() == 6L) {// tipo Lista
                                            // caratteristiche lista
                                            // lista fetch caratteristica
                                            boolean listaTrovata = false;
                                            Vectumerator<Lista> vecLista = new Lista(getApFull()).findLista(cTipo.getId_caratteristica(), 0, 0);
                                            while (vecLista.hasMoreElements()) {
                                                Lista lista = vecLista.nextElement();
                                                boolean carTrovata = false;
                                                StringTokenizer st = new StringTokenizer(lista.getIcecatValues(), ",");
                                                while (st.hasMoreTokens()) {
                                                    String icecatValue = st.nextToken();
                                                    if (hmCar.containsValue(icecatValue)) {
                                                        ca.setId_articolo(getId_articolo());
                                                        ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                        ca.setId_lista(lista.getId_lista());
                                                        ca.save();
                                                        carTrovata = true;
                                                        listaTrovata = true;
                                                        break;
                                                    }
                                                }
                                                if (carTrovata) {
                                                    break;
                                                }
                                                if (!lista.getIcecatValues().isEmpty()) {//cerca parziale
                                                    for (Map.Entry<String, String> me : hmCar.entrySet()) {
                                                        st = new StringTokenizer(lista.getIcecatValues(), ",");
                                                        while (st.hasMoreTokens()) {
                                                            String icecatValue = st.nextToken();
                                                            if (me.getValue().contains(icecatValue)) {
                                                                ca.setId_articolo(getId_articolo());
                                                                ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                                ca.setId_lista(lista.getId_lista());
                                                                ca.save();
                                                                carTrovata = true;
                                                                listaTrovata = true;
                                                                break;
                                                            }
                                                        }
                                                        if (carTrovata) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (!listaTrovata) {
                                                sbCarNontrovate.append(cTipo.getCaratteristica().getDescrizione_it());
                                                sbCarNontrovate.append(", ");
                                            }
                                        } else {
                                            // The characteristic's icecatDescs is a
                                            // comma-separated list of Icecat feature names. Every
                                            // token found in the map saves the row again, so when
                                            // several tokens match, the value of the last one is
                                            // what stays stored.
                                            StringTokenizer st = new StringTokenizer(cTipo.getCaratteristica().getIcecatDescs(), ",");
                                            boolean trovato = false;
                                            while (st.hasMoreTokens()) {
                                                String token = st.nextToken();
                                                if (hmCar.containsKey(token)) {// icecat contiene il nome della mia carat.
                                                    ca.setId_articolo(getId_articolo());
                                                    ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                    if (cTipo.getCaratteristica().getFlgTipoVal() == 3L) {// stringa
                                                        ca.setValS(hmCar.get(token));
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 2L) {// double
                                                        // Double.parseDouble and Long.parseLong throw
                                                        // NumberFormatException on text such as "12 kg".
                                                        // Nothing here catches it, so it leaves caricaIcecat
                                                        // with the article already saved.
                                                        ca.setValDouble(Double.parseDouble(hmCar.get(token)));
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 1L) {// intero
                                                        ca.setValI(Long.parseLong(hmCar.get(token)));
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 4L) {// Si/no
                                                        //cerco si
                                                        ca.setValSN((hmCar.get(token).toLowerCase().equals("si")) ? 1 : 0);
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 5L) {// DATA
                                                        // nn implementato
                                                        sbCarNontrovate.append(cTipo.getCaratteristica().getDescrizione_it());
                                                        sbCarNontrovate.append(", ");
                                                    }
                                                    ca.save();
                                                    trovato = true;
                                                }
                                            }
                                            if (!trovato) {
                                                sbCarNontrovate.append(cTipo.getCaratteristica().getDescrizione_it());
                                                sbCarNontrovate.append(", ");
                                            }
                                        }
                                    }
                                }
                                sb.append("caratteristiche, ");
                            }
                            // The message lists the parts updated. It is prefixed "Attenzione!"
                            // when some tipo characteristics found no Icecat value. The status
                            // remains that of the save.
                            if (sbCarNontrovate.length() > 0) {
                                rp.setMsg("Attenzione! " + sb.toString() + " - Car. NON trovate: " + sbCarNontrovate.toString());
                            } else {
                                rp.setMsg(sb.toString());
                            }
                        }
                    }
                }
            }
        }
        return rp;
    }

    public long getId_statoUsato() {
        return this.id_statoUsato;
    }

    /**
     * Clearing the cached object makes the getter reload it for the new id.
     */
    public void setId_statoUsato(long id_statoUsato) {
        this.id_statoUsato = id_statoUsato;
        this.setStatoUsato(null);
    }

    @Override
    public StatoUsato getStatoUsato() {
        this.statoUsato = (StatoUsato) getSecondaryObject(this.statoUsato, StatoUsato.class, new Long(getId_statoUsato()));
        return statoUsato;
    }

    public void setStatoUsato(StatoUsato statoUsato) {
        this.statoUsato = statoUsato;
    }

    @Override
    public boolean isNuovo() {
        return getStatoUsato().isNuovo();
    }

    @Override
    public boolean isUsato() {
        return getStatoUsato().isUsato();
    }

    public void deleteImmaginiRiduzioni(String cartelleRiduzioni) {
        if (cartelleRiduzioni == null || cartelleRiduzioni.isEmpty()) {
            // When no list is given, these subfolder names under the image path are cleaned.
            cartelleRiduzioni = "50,66,100,200,350";
        }
        StringTokenizer st = new StringTokenizer(cartelleRiduzioni, ",");
        while (st.hasMoreTokens()) {
            String size = st.nextToken();
            File dir = new File(getDocBase() + getPathImg() + size + "/");
            FilenameFilter imgFilter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Matches jpg files, ignoring case, whose name starts with "<id>_" or contains
                    // "+<id>_". With id 12, "12_a.jpg" and "x+12_b.JPG" match, but "112_a.jpg"
                    // does not.
                    if ((name.indexOf("+" + getId_articolo() + "_") >= 0 || name.indexOf(getId_articolo() + "_") == 0) && name.toLowerCase().endsWith("jpg")) {
                        return true;
                    }
                    return false;
                }
            };
            // listFiles returns null when the folder does not exist or cannot be read. That folder
            // is then skipped.
            File[] files = dir.listFiles(imgFilter);
            if (files != null) {
                for (File currentImg : files) {
                    currentImg.delete();
                }
            }
        }
    }

    public long getFlgPreventivoWwwArt() {
        return flgPreventivoWwwArt;
    }

    public void setFlgPreventivoWwwArt(long flgPreventivoWwwArt) {
        this.flgPreventivoWwwArt = flgPreventivoWwwArt;
    }

    public long getPercCostoSpedizione() {//percentuale del costo di spedizione impostato per nazione
        // x calcolare costo spedizione prodotto
        if (percCostoSpedizione <= 0) {
            if (getTipo().getPercCostoSpedizioneDefault() > 0) {
                percCostoSpedizione = getTipo().getPercCostoSpedizioneDefault();
            } else if (getTipo().getPercCostoSpedizioneDefault() < 0) {
                // percentuale negativa: su preventivo
                setFlgPreventivoWwwArt(1);
            } else {
                percCostoSpedizione = 0;
            }
        }
        return percCostoSpedizione;
    }

    public void setPercCostoSpedizione(long percCostoSpedizione) {
        this.percCostoSpedizione = percCostoSpedizione;
    }

    public boolean isCostoSpedizionePreventivoArticoloNazione(String l_id_nazione) {//true su preventivo
        // x calcolare costo spedizione prodotto
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        ArticoloNazione an = new ArticoloNazione(getApFull());
        an.findByArticoloNazione(getId_articolo(), l_id_nazione);
        // A per-nation ArticoloNazione row decides on its own and overrides both the article flag
        // and the nation flag. Without that row, the article flag 1 forces a quote. Otherwise the
        // nation's flag decides, and an unknown nation gives false.
        if (an.getId_articoloNazione() > 0) {// Articolo Nazione trovata            
            if (an.getFlgPreventivoWwwAN() == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (getFlgPreventivoWwwArt() == 1) {
                //vale il preventivo dell'articolo            
                return true;
            }
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        if (nazione.getId_nazione().isEmpty()) {
            return false;
        }
        if (nazione.getFlgPreventivoWww() == 1) {
            return true;
        }
        return nazione.getFlgPreventivoWww() == 1;
    }

    @Override
    public long getPercentileSpedizione() {
        return getPercCostoSpedizione();
    }

    @Override
    public double getDeliveryCost(String l_id_nazione) {
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        // An unknown nation costs 0 here, while getDeliveryCostDesc shows "Su preventivo" for it.
        if (nazione.getId_nazione().isEmpty()) {
            return 0;
        }
        return getDeliveryCostPercentile(nazione);
    }

    /**
     * Stringa con il prezzo della spedizione
     *
     * @param l_id_nazione nazione di destinazione, "I" se vuota
     * @param lang x Su preventivo
     */
    public String getDeliveryCostDesc(String l_id_nazione, String lang) {
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        // Only the article flag and the nation flag are checked here. ArticoloNazione rows are not
        // consulted.
        if (getFlgPreventivoWwwArt() == 1) {
            //vale il preventivo dell'articolo            
            return translate("Su preventivo", lang);
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        if (nazione.getId_nazione().isEmpty()) {
            return translate("Su preventivo", lang);
        }
        if (nazione.getFlgPreventivoWww() == 1) {
            return translate("Su preventivo", lang);
        }
        double l_costoSped = getDeliveryCostPercentileIVA(nazione);
        double l_costoSpedNetto = getDeliveryCostPercentile(nazione);
        String res = "&euro; " + getNf().format(l_costoSped) + " (" + getNf().format(l_costoSpedNetto) + " " + translate("+ iva", lang) + ")";
        return res;
    }

    private double getDeliveryCostPercentileIVA(Nazione nazione) {
        // The VAT rate comes from the Cart.P_DELIVERY_IVA_ALIQUOTA parameter and is applied to the
        // net cost.
        return conIva(getDeliveryCostPercentile(nazione), getParm(Cart.P_DELIVERY_IVA_ALIQUOTA).getNumeroDouble());

    }

    private double getDeliveryCostPercentile(Nazione nazione) {
        // An article on quote has a delivery cost of 0.
        if (getFlgPreventivoWwwArt() == 1) {
            //vale il preventivo dell'articolo            
            return 0;
        }
        double l_costoSped = nazione.getCostoSpedizione();
        // The supplier surcharge is added before the percentage step, so the percentage scales it
        // too. For example, 10.00 + 2.50 = 12.50, which then becomes 18.75 at 150. Both steps
        // round to 2 decimals, half down.
        if (getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivo() > 0) {
            DoubleOperator dop = new DoubleOperator(l_costoSped);
            dop.add(getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivo());
            dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            l_costoSped = dop.getResult();
        }
        // Only values above 100 scale the cost. For example, 12.50 with 150 becomes 12.50 * 150 /
        // 100 = 18.75. Values from 0 to 100 leave the cost unchanged.
        if (getPercentileSpedizione() > 100) {// conversione in percentuale
            DoubleOperator dop = new DoubleOperator(l_costoSped);
            dop.multiply(getPercentileSpedizione());
            dop.divide(100.0f);
            dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            l_costoSped = dop.getResult();
        }
        return l_costoSped;
    }

    @Override
    public boolean isScontoTroppoAlto() {// controlla lo sconto rispetto al prezzo barrato, se > ParmAdmin
        // Leggo parm amministrazione
        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        // 0 or less disables the check. The absolute value means a negative discount also counts.
        // With max 30, 30 is allowed, while 31 and -35 are too high.
        if (attivita.getCheckCartPercScontoMax() <= 0) {// se 0 controllo disabilitato
            return false;
        } else if (Math.abs(getPercScontoRispettoAlPrezzoBarrato()) > attivita.getCheckCartPercScontoMax()) {
            return true;
        }
        return false;
    }

    public final ResParm startThreadCancellazioneMassiva(ApplParmFull apFull, ArticoloCR CR) {
        // Only one mass deletion runs at a time. The thread object is not kept, and the result
        // only reports whether another run was active.
        if (!isThreadCancellazione()) {
            new ThreadCancellazioneMassiva(apFull, CR);
            return new ResParm(true, "Thread cancellazione massiva  avviato");
        } else {
            return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
        }
    }


  /**
   * <p>
   *    Crea il file pdf del report articoli richiesto
   * </p>
   * @param  flgTipo   - Tipo di report (10 = listino negozio, 11 = usato)
   * @param  CR                   - CR con i criteri di selezione degli articoli
   * @return ByteArrayOutputStream
   */
  public ByteArrayOutputStream creaReportPdf(int flgTipo, ArticoloCR CR) {
    //
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    String titoloReport = "";
    //
    try {
      // Imposta dimensione foglio
      switch (flgTipo) {
        case 10:
          // Every report type uses A4 with the same margins.
          document = new Document(PageSize.A4, 20, 20, 10, 10);
          break;
        default:
          document = new Document(PageSize.A4, 20, 20, 10, 10);
        break;
      }
      // Titolo nel report
      switch (flgTipo) {
        case 10:
        titoloReport = "Listino Articoli";
        break;
        case 11:
        titoloReport = "Report Articoli Usato";
        break;
        default:
        // Unknown report types still print, under a placeholder title.
        titoloReport = "Report ???";
        break;
      }
      //
      SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
      Date today = getToday();
      titoloReport += ". Stampato il " + getDataFormat().format(today)+ " " + tf.format(today);
      //
      writer = PdfWriter.getInstance(document, ba);
      // header automatico di pag
      Phrase pH = new Phrase(titoloReport + " - Pag. n. ");
      // Passing true makes iText append the page number after the phrase, giving "... - Pag. n.
      // 3".
      HeaderFooter header = new HeaderFooter(pH, true);
      header.setAlignment(Element.ALIGN_RIGHT);
      header.setBorder(Rectangle.NO_BORDER);
      // The header is set before document.open() so that it also appears on the first page.
      document.setHeader(header);
      //
      document.open();
      //
      switch (flgTipo) {
        case 10:
          // Stampa report elenco articoli
          creaUnReportListinoNegozio(this,CR);
          break;
        case 11:
          // Stampa report elenco articoli
          creaUnReportUsato(this,CR);
          break;
      }
      //
      document.close();
      // The document field is shared with the report builders, so it is cleared once the document
      // is closed.
      document = null;
      //
    }
    catch (Exception e) {
      // Exceptions are only printed, and the stream is still returned, so it may be empty or
      // partial.
      e.printStackTrace();
    }
    //
    return ba;
    //
  }

  /**
   * Stampa elenco articoli LISTINATI
   * @param bean Articolo
   * @param CR ArticoloCR
   * @return Document
   */
  private Document creaUnReportListinoNegozio(Articolo bean, ArticoloCR CR) {
    //
    NumberFormat nf3 = NumberFormat.getInstance();
    nf3.setMaximumFractionDigits(3); nf3.setMinimumFractionDigits(3);
    //
    NumberFormat nf0 = NumberFormat.getInstance();
    nf0.setMaximumFractionDigits(0); nf0.setMinimumFractionDigits(0);
    //
    int col1 = 4,col2 = 8,col3 = 18,col4 = 4,col5 = 6;
    int cellLeading = 12;
    //
    try {
      // Inserisce una riga vuota
      Cell rigaVuota = new Cell(new Chunk(" ", PDF_fPiccolissimo));
      rigaVuota.setVerticalAlignment(Element.ALIGN_TOP);
      rigaVuota.setHorizontalAlignment(Element.ALIGN_LEFT);
      rigaVuota.setLeading(cellLeading);
      rigaVuota.setBorder(Rectangle.NO_BORDER);
      rigaVuota.setColspan(40);
      rigaVuota.setRowspan(1);
      // Crea intestazione report di pagina
      creaIntestazioneReport(CR.getTipoReport(),"");
      //
      Cell cell = new Cell(new Chunk("Codice", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col1);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Marca", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col2);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Descrizione", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col3);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Giacenza", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Prezzo con iva", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      pdfcorpo.endHeaders();
      //
      // --------------------------------------------------------
      // CICLO INSERIMENTO RIGHE
      // --------------------------------------------------------
      CR.setFlgOrderBy(1);
      //
      Vectumerator vec = bean.findByCR(CR,0,0);
      //
      while (vec.hasMoreElements()) {
        Articolo row = (Articolo)vec.nextElement();
        // Riga - ID
        cell = new Cell(new Chunk(String.valueOf(row.getId_articolo()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col1);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        // Riga - Dati
        cell = new Cell(new Chunk(row.getMarca().getDescrizione(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col2);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(row.getDescrizione(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col3);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(getNf0().format(row.getQuantita()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col4);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        if (row.getFlgNoleggio()>=1) {
          cell = new Cell(new Chunk(getNf().format(row.getPrezzoNoleggioIva()), PDF_fMedio));
        }
        else {
          cell = new Cell(new Chunk(getNf().format(row.getPrezzoPubblico()), PDF_fMedio));
        }
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col5);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
      }
      // Fine stampa righe documento
      document.add(pdfcorpo);
    }
    catch (Exception e) {
      handleDebug(e);
    }
    return document;
  }


  /**
   * Stampa elenco articoli  USATO
   * @param bean Articolo
   * @param CR ArticoloCR
   * @return Document
   */
  private Document creaUnReportUsato(Articolo bean, ArticoloCR CR) {
    //
    NumberFormat nf3 = NumberFormat.getInstance();
    nf3.setMaximumFractionDigits(3); nf3.setMinimumFractionDigits(3);
    //
    NumberFormat nf0 = NumberFormat.getInstance();
    nf0.setMaximumFractionDigits(0); nf0.setMinimumFractionDigits(0);
    //
    int col1 = 4; // Codice
    // The six spans add up to 40, the same as the full-width rows. Change them together.
    int col2 = 5; // Marca
    int col3 = 13; // Descrizione
    int col4 = 12; // Fornitore
    int col5 = 2;  // Quantità
    int col6 = 4;  // Costo acquisto
    //
    int cellLeading = 12;
    //
    try {
      // Inserisce una riga vuota
      Cell rigaVuota = new Cell(new Chunk(" ", PDF_fPiccolissimo));
      rigaVuota.setVerticalAlignment(Element.ALIGN_TOP);
      rigaVuota.setHorizontalAlignment(Element.ALIGN_LEFT);
      rigaVuota.setLeading(cellLeading);
      rigaVuota.setBorder(Rectangle.NO_BORDER);
      rigaVuota.setColspan(40);
      rigaVuota.setRowspan(1);
      // Crea intestazione report di pagina
      creaIntestazioneReport(CR.getTipoReport(),"");
      //
      Cell cell = new Cell(new Chunk("ELENCO ARTICOLI A DATA ", PDF_fGrandeB));
      // With no end date in the criteria, the title uses today's date.
      if (CR.getDataDocumentoUsatoA() == null) {
        cell.add(new Chunk("di oggi " + getDataFormat().format(getToday()), PDF_fGrandeB));
      }
      else {
        cell.add(new Chunk(getDataFormat().format(CR.getDataDocumentoUsatoA()), PDF_fGrandeB));
      }
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.WHITE);
      cell.setColspan(40);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Codice", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col1);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Marca", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col2);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Descrizione", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col3);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Fornitore", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("#", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Costo Acquisto", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      pdfcorpo.endHeaders();
      //
      // ---------------------------------------------- ----------
      // CICLO INSERIMENTO RIGHE
      // ---------------------------------------------- ----------
      CR.setFlgOrderBy(1);
      // These filters overwrite whatever the caller put in CR. The caller's CR object stays
      // changed after the report.
      CR.setFlgUsato(99);
      CR.setFlgQta(1);
      CR.setQtaDa(1);
      CR.setFlgEscludiWeb(-1);
      //
      DoubleOperator totAcquisto = new DoubleOperator();
      long totArticoli = 0;
      long totaleArticoliPresenti  = 0l;
      //
      Vectumerator vec = bean.findByCR(CR,0,0);
      //
      while (vec.hasMoreElements()) {
        //
        Articolo row = (Articolo)vec.nextElement();
        // The purchase total adds one costoNetto per row and does not multiply it by the quantity.
        // totArticoli counts rows, while totaleArticoliPresenti adds up quantities. Example: rows
        // with quantity 3 at 10 and quantity 1 at 20 give totArticoli 2, 4 present and a total of
        // 30.
        totAcquisto.add(row.getCostoNetto());
        totArticoli++;
        totaleArticoliPresenti += row.getQuantita();
        //
        // Riga - ID Codice
        cell = new Cell(new Chunk(String.valueOf(row.getCodice()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col1);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        // Riga - Dati
        cell = new Cell(new Chunk(row.getMarca().getDescrizione(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col2);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(row.getDescrizione() + " (" + row.getFlgEscludiWeb() + ")", PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col3);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(row.getFornitoreUsato().getDescrizioneCompleta(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col4);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(getNf0().format(row.getQuantita()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col5);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(getNf().format(row.getCostoNetto()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col6);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
      }
      //
      cell = new Cell(new Chunk("TOTALI", PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      // The label spans col1 to col4 (4+5+13+12 = 34), so the label, the count (2) and the cost
      // (4) fill the 40-column row.
      cell.setColspan(col1+col2+col3+col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk(getNf0().format(totArticoli), PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk(getNf().format(totAcquisto.getResult()), PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Attualmente in magazzino: ", PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col1+col2+col3+col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk(getNf0().format(totaleArticoliPresenti), PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("", PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      // Fine stampa righe documento
      document.add(pdfcorpo);
    }
    catch (Exception e) {
      handleDebug(e);
    }
    return document;
  }


  public Clifor getFornitoreUsato() {
    // Each call makes a new ArticoloUsato lookup with no caching, so the usato report does one
    // lookup per row.
    return (new ArticoloUsato(getApFull())).getFornitoreByArticolo(getId_articolo());
  }

  /**
   * Ritorna il prezzo articolo con applicazione del clifor
   * IVA PER CUI INCLUSA.
   * @return PrezzoArticolo
   */
  @Override
  public PrezzoArticolo getPrezzoArticoloIva(Clifor clifor) {
    //
    // Verifica cache associativa
    if (prezzoArticoloIva != null && clifor != null) {
      // The cached prices are keyed by the id_clifor stored on the cached IVA price. When a
      // different clifor asks, both cached prices are dropped so they are rebuilt for that clifor.
      // A null clifor skips this check and gets whatever is already cached.
      if (prezzoArticoloIva.getId_clifor() != clifor.getId_clifor()) {
        prezzoArticolo = null;
        prezzoArticoloIva = null;
      }
    }
    //
    //
    // Se non presente lo determina partendo da clifor.listino e aliquota iva del clifor
    // In assenza di clifor usa il listino base
    if (prezzoArticoloIva == null && getId_articolo() > 0) {
      if (clifor != null) {
        // ESENZIONE PREZZO IVA
        if (clifor.isPrezzoWebEsente()) {
          // For a clifor with an exempt web price, the price from getPrezzoArticolo(clifor) is
          // kept in the IVA-inclusive cache field, so callers get it through this method
          // unchanged.
          prezzoArticoloIva = getPrezzoArticolo(clifor);
        }
        else {
          Iva ivaDaApplicare = getIvaByClifor(clifor);
          // Get listino clifor
          if (clifor.getListino().getId_listino() > 0) {
            prezzoArticoloIva = clifor.getListino().getPrezzoIva(this,ivaDaApplicare);
            // Only the price from the clifor's own listino is tagged with the clifor id, which is
            // the value compared at the top of this method.
            prezzoArticoloIva.setId_clifor(clifor.getId_clifor());
          }
          else {
            prezzoArticoloIva = getListinoBase().getPrezzoIva(this,ivaDaApplicare);
          }
        }
      }
      else {
        prezzoArticoloIva = getListinoBase().getPrezzoIva(this);
      }
    }
    // Never returns null. When id_articolo is 0 or no price was found, a fresh empty
    // PrezzoArticolo is returned and nothing is cached.
    return prezzoArticoloIva == null ? new PrezzoArticolo() : prezzoArticoloIva;
  }

  /**
   * Verifica se il clifor dell'utente ha il prezzo web esente
   * @return boolean
   */
  public boolean isPrezzoWebEsente(Users user) {
    // A missing user, or user id 0, never has an exempt price.
    if (user == null || user.getId_users() == 0) {
      return false;
    }
    else {
      // A negative id_clifor is treated as having no clifor.
      if (user.getId_clifor()>=0) {
        return user.getClifor().isPrezzoWebEsente();
      }
      else {
        return false;
      }
    }
  }

  /**
   * @param l_flgTipoReport long
   * @return String
   */
  public static String getTipoReport(long l_flgTipoReport) {
    // Codes 10 and 11 are the ones creaReportPdf can render. The other codes only have labels, and
    // unknown codes give "??".
    if (l_flgTipoReport == 10)
      return "Listino Negozio";
    if (l_flgTipoReport == 11)
      return "USATO";
    if (l_flgTipoReport == 1)
      return "Articolo+Varianti";
    if (l_flgTipoReport == 2)
      return "Articolo+Varianti+Seriali";
    if (l_flgTipoReport == 0)
      return "Comnpatto";
    return "??";
  }

  public String getCategoriaImport() {
    // A null value reads as "", and other values are trimmed.
    return categoriaImport == null ? "" : categoriaImport.trim();
  }

  public void setCategoriaImport(String categoriaImport) {
    this.categoriaImport = categoriaImport;
  }

  /**
   * CC DA USARE DALL'AMMINISTRAZIONE!!
   * @return String
   */
  public String getCCLinkAdmin() {
    StringBuilder sb = new StringBuilder();
    // The base address comes from parameter P_WWW_ADDRESS, and the article code is appended as it
    // is.
    sb.append(getParm("P_WWW_ADDRESS").getTesto());
    sb.append("Redir.abl?_svlt=/admin/art/Articolo.abl&_parms=@cmd:search@codice:");
    sb.append(getCodice());
    return sb.toString();
  }

  /**
   * Ritorna link in versione TF con marca e descrizione
   * Url risultante <MARCA>-<DESCRIZIONE>+<D>-<ID ARTICOLO>-<id_articolo_variante>-<lang>.html.
   * @return String
   */
  public String getTFLinkDettaglio(ArticoloCR CR) {
    //
    String lang = !(CR != null && !CR.getLang().isEmpty()) ? "it" : CR.getLang();
    //
    StringBuilder sb = new StringBuilder();
    //
    sb.append(convertStringToLink(getMarca().getDescrizione()).replace('+','-'));
    sb.append("-");
    //
    sb.append(getDescrizioneNomeCodiceUrl().replace('+','-').replace(',','-'));
    // Prefisso di dettaglio tradotto nella lingua
    sb.append("+");
    // Without a CR the detail prefix stays the untranslated "d".
    if (CR == null)
      sb.append("d");
    else
      sb.append(translate("d",lang));
    // ID articolo
    sb.append("-");
    sb.append(getId_articolo());
    // ID variante (se presente 3° parametro)
    sb.append("-");
    // A variant id of 0 leaves an empty segment. Example: article 123 without a variant ends in
    // "+d-123--it" before conversion.
    sb.append(getId_articoloVariante() == 0?"":getId_articoloVariante());
    // Lingua
    sb.append("-");
    sb.append(lang);
    //
    String res = convertStringToLink(sb.toString().toLowerCase());
    res += ".html";
    //
    return res;
  }

  public String getTFLinkDettaglioCanonical() {
    // The canonical link passes no CR, so it is always the Italian form with the plain "d" prefix.
    return getWwwAddressParm() + getTFLinkDettaglio(null);
  }


  /**
   * Verifica che l'articolo sia pubblicabile nelle piattaforme di vendita collegate
   * @return boolean
   */
  public boolean isReadyForMarketplace(String lang) {
    //
    if (isReadyForWeb(lang)) {
      // The name and description length limits apply only when the article is flagged for Subito
      // or eBay. Otherwise being ready for the web is enough.
      if (getFlgSubito() == 1 || getFlgEbay() == 1) {
        long maxlen = getMaxLenNomeMarketplace();
        long maxlenDesc = getMaxLenDescMarketplace();
        String temp = getDescTxtLang("nomeMarketplace",lang);
        // An empty marketplace name, or one longer than the limit, blocks publication. The
        // description check below works the same way.
        if (temp.isEmpty() || temp.length() > maxlen) {
          return false;
        }
        temp = getDescTxtLang("descrizioneMarketplace",lang);
        if (temp.isEmpty() || temp.length() > maxlenDesc) {
          return false;
        }
      }
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isAmazonPubblicato() {
    // Always false for this class.
    return false;
  }

  public Date getDataScadenzaOffertaFornitore() {
    return dataScadenzaOffertaFornitore;
  }

  public void setDataScadenzaOffertaFornitore(Date dataScadenzaOffertaFornitore) {
    this.dataScadenzaOffertaFornitore = dataScadenzaOffertaFornitore;
  }

  public boolean isEbayPubblicato() {
    // An article counts as published on eBay exactly when it has a non-empty offer id.
    if (getEbayOfferId().isEmpty()) {
      return false;
    }
    else {
      return true;
    }
  }

	
	public double getPercRicaricoEffettivo() {
			return getRicaricoEffettivoDaCostoNetto();
	}

	/**
	 * Markup over net cost in percent, for example cost 80 and eBay price 100 give 25. A cost of
	 * zero or less returns 0 instead of dividing.
	 */
	public double getPerRicaricoEffettivoEbay() {
		if(getCostoNetto()>0){
			DoubleOperator dop=new DoubleOperator(getPrezzoArticoloEbay().getPrezzoFinale());
			dop.setScale(4, 5);
			dop.divide(getCostoNetto());
			dop.subtract(1);
			dop.multiply(100);
			return dop.getResult();
		}
		return 0d;
	}

	public void setPercRicaricoEffettivo(double percRicaricoEffettivo) {
		this.percRicaricoEffettivo = percRicaricoEffettivo;
	}
	

	// nome leggibile del tipo di evento StAX, utile in debug
	public static String getEventTypeString(int eventType) {
		switch (eventType) {
		case XMLEvent.START_ELEMENT:
			return "START_ELEMENT";
		case XMLEvent.END_ELEMENT:
			return "END_ELEMENT";
		case XMLEvent.PROCESSING_INSTRUCTION:
			return "PROCESSING_INSTRUCTION";
		case XMLEvent.CHARACTERS:
			return "CHARACTERS";
		case XMLEvent.COMMENT:
			return "COMMENT";
		case XMLEvent.SPACE:
			return "SPACE";
		case XMLEvent.START_DOCUMENT:
			return "START_DOCUMENT";
		case XMLEvent.END_DOCUMENT:
			return "END_DOCUMENT";
		case XMLEvent.ENTITY_REFERENCE:
			return "ENTITY_REFERENCE";
		case XMLEvent.ATTRIBUTE:
			return "ATTRIBUTE";
		case XMLEvent.DTD:
			return "DTD";
		case XMLEvent.CDATA:
			return "CDATA";
		}
		return "UNKNOWN_EVENT_TYPE ,   " + eventType;
	}

	
	/**
	 * Codes other than 0 and 1 show as "??".
	 */
	final static public String getNascondi(long l_flgNascondi) {
		if (l_flgNascondi==0) return "No";
		if (l_flgNascondi==1) return "Si";
		return  "??";
	}

	final static public String getStato(long l_flgStato) {
		if (l_flgStato==0) return "Ok";
		if (l_flgStato==1) return "A Richista";
		if (l_flgStato==2) return "Fine Serie";
		return  "??";
	}

	final static public String getNoleggio(long l_noleggio) {
		if (l_noleggio==0) return "No";
		if (l_noleggio==1) return "Solo Noleggio";
		if (l_noleggio==2) return "Vendita e Noleggio";
		return  "??";
	}

	
	static public String getUdm(long l_flgUdm) {
		return 	TipologiaArticolo.getUdm(l_flgUdm);
	}
	
	public long getId_confezionistaDefault() {
		return id_confezionistaDefault;
	}

	/**
	 * The cached Clifor is cleared so the next getter call loads the one matching the new id.
	 */
	public void setId_confezionistaDefault(long id_confezionistaDefault) {
		this.id_confezionistaDefault = id_confezionistaDefault;
		setConfezionistaDefault(null);
	}

	private long flgTrovaprezzi = 0L;
    /**
     * The Idealo flag starts at -1, while the Trovaprezzi flag starts at 0.
     */
    private long flgIdealo = -1L;
	private long id_magFisico;
	private MagFisico magFisico;

	public Clifor getConfezionistaDefault() {
		confezionistaDefault=(Clifor) getSecondaryObject(confezionistaDefault, Clifor.class, getId_confezionistaDefault() );
		return confezionistaDefault;
	}

	public void setConfezionistaDefault(Clifor confezionistaDefault) {
		this.confezionistaDefault = confezionistaDefault;
	}

	public String getGoogleFeedFileName() {
		// Never returns null; blanks around the name are removed.
		return googleFeedFileName==null?"":googleFeedFileName.trim();
	}

	public void setGoogleFeedFileName(String googleFeedFileName) {
		this.googleFeedFileName = googleFeedFileName;
	}

	public long getFlgAmazon() {
		return flgAmazon;
	}

	public void setFlgAmazon(long flgAmazon) {
		this.flgAmazon = flgAmazon;
	}

	/**
	 * Commission on the VAT-inclusive Amazon price plus the fixed Amazon payment fee, rounded to 2
	 * decimals. With price 20, commission 15 and fee 0.5: 3.00 + 0.5 = 3.50.
	 */
	public double getTariffaAmazon() {
		DoubleOperator dop=new DoubleOperator(getPrezzoArticoloAmazonIva().getPrezzoFinale());
		dop.setScale(4, 5);
		dop.multiply(getTipo().getAmazonCommissione());
		dop.divide(100f);
		TipoPagamento tpAmz=TipoPagamento.getTipoPagamentoAmazon(getApFull());
		dop.add(tpAmz.getWwwTariffaFissa());
		dop.setScale(2, 5);
		return dop.getResult(); 
	}

	/**
	 * getTariffaAmazon always recomputes, so it never returns the value stored here.
	 */
	public void setTariffaAmazon(double tariffaAmazon) {
		this.tariffaAmazon = tariffaAmazon;
	}

	/**
	 * When no Amazon list is set, the one from the type is used and kept in the field, so later
	 * calls return it without asking the type again.
	 */
	public long getId_listinoAmazon() {
		if(id_listinoAmazon==0 && getApFull()!=null )
			id_listinoAmazon=getTipo().getId_listinoAmazon();
		return id_listinoAmazon;
	}

	/**
	 * The cached Listino is cleared so the next getListinoAmazon loads the one matching the new
	 * id.
	 */
	public void setId_listinoAmazon(long id_listinoAmazon) {
		this.id_listinoAmazon = id_listinoAmazon;
		setListinoAmazon(null);
	}

	public Listino getListinoAmazon() {
		listinoAmazon=(Listino) getSecondaryObject(listinoAmazon, Listino.class, getId_listinoAmazon() );
		return listinoAmazon;
	}

	public void setListinoAmazon(Listino listinoAmazon) {
		this.listinoAmazon = listinoAmazon;
	}

	public long getQtaAmz() {
		return qtaAmz;
	}

	public void setQtaAmz(long qtaAmazon) {
		this.qtaAmz = qtaAmazon;
	}

	/**
	 * Id 0 means no Amazon list, so the base list prices are used.
	 */
	public PrezzoArticolo getPrezzoArticoloAmazon(){
		if (getId_listinoAmazon()==0)
			return getListinoBase().getPrezzoBaseLA(this);
		else
			return getListinoAmazon().getPrezzo(this);
	}

	public PrezzoArticolo getPrezzoArticoloAmazonIva(){
		if (getId_listinoAmazon()==0)
			return getListinoBase().getPrezzoBaseIvaLA(this);
		else
			return getListinoAmazon().getPrezzoIva(this);
	}
	
	/**
	 * Price type 0 uses the list price only, 1 the percentile shipping cost, any other value the
	 * country shipping cost.
	 */
	public double getPrezzoArticoloAmazonIvaExport(String currentLang, long qty) {
		if(getFlgPriceTypeAmz()==0)
			return getPrezzoArticoloAmazonIva().getPrezzoFinale();
		if(getFlgPriceTypeAmz()==1)
			return getPrezzoArticoloAmazonSpedIva(currentLang,true,qty);
		return getPrezzoArticoloAmazonSpedIva(currentLang,false,qty);
	}
	
	/**
	 * Discount of the per-piece price at qtyDa against a single piece: 15.00 for one and 12.50 for
	 * two gives 16.67.
	 */
	public double getPercScontoPrezzoAmzQty(String currentLang, boolean conPercentile, long qtyDa){
		DoubleOperator dop=new DoubleOperator(-getPrezzoArticoloAmazonSpedIva(currentLang, conPercentile, qtyDa));
		dop.setScale(4, 5);
		dop.divide(getPrezzoArticoloAmazonSpedIva(currentLang,conPercentile,1));
		dop.add(1);
		dop.multiply(100);
		dop.setScale(2, 5);
		return dop.getResult();
	}
		
	/**
	 * The line for the price type used by the export is wrapped in green. Percentile lines appear
	 * only when the shipping percentile is above 100.
	 */
	public String getAmzPrezziDesc(){
		StringBuilder sb=new StringBuilder();
		sb.append("+");
		sb.append(getNf().format(getListinoAmazon().getPercL()));
		sb.append("% ");
		sb.append("<br/>");
		if(getFlgPriceTypeAmz()==0)
			sb.append("<span class='text-green'>");
		sb.append(getNf().format(getPrezzoArticoloAmazonIva().getPrezzoFinale()) );
		if(getFlgPriceTypeAmz()==0)
			sb.append("</span>");
		sb.append("<br/>");
		if(getPercentileSpedizione()>100){
			if(getFlgPriceTypeAmz()==1)
				sb.append("<span class='text-green'>");
			sb.append("sp1 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",true,1)));
			sb.append(" ");
			sb.append("sp2 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",true,2)));
			sb.append(" ");
			sb.append("-");
			sb.append(getNf().format(getPercScontoPrezzoAmzQty("it",true,2)));
			sb.append("% ");
			if(getFlgPriceTypeAmz()==1)
				sb.append("</span>");
			sb.append("<br/>");
			if(getFlgPriceTypeAmz()==2)
				sb.append("<span class='text-green'>");
			sb.append("s1 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,1)));
			sb.append(" ");
			sb.append("s2 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,2)));
			sb.append(" ");
			sb.append("-");
			sb.append(getNf().format(getPercScontoPrezzoAmzQty("it",false,2)));
			sb.append("% ");	
			if(getFlgPriceTypeAmz()==2)
				sb.append("</span>");
		}else{
			if(getFlgPriceTypeAmz()!=0)
				sb.append("<span class='text-green'>");
			sb.append("s1 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,1)));
			sb.append(" ");
			sb.append("s2 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,2)));
			sb.append(" ");
			sb.append("-");
			sb.append(getNf().format(getPercScontoPrezzoAmzQty("it",false,2)));
			sb.append("% ");
			if(getFlgPriceTypeAmz()!=0)
				sb.append("</span>");
		}
		return sb.toString();
	}

	public String getAmzPrezziDescInline(){
		return getAmzPrezziDesc().replace("<br/>", " ");
	}
	
	/**
	 * Con qty=0 restituisce il prezzo del listino Amazon con iva senza alcuna spedizione,
	 * altrimenti aggiunge il costo di spedizione con iva diviso per qty.
	 */
	public double getPrezzoArticoloAmazonSpedIva(String l_nazioneCodice, boolean conPercentile, long qty){
		// qty 0 means no shipping at all. Otherwise shipping is split across qty pieces: shipping
		// 6.10 and qty 2 add 3.05 to the unit price.
		if(qty==0)
			return getPrezzoArticoloAmazonIva().getPrezzoFinale();
		// An empty country code falls back to "it".
		if(l_nazioneCodice.isEmpty()) l_nazioneCodice="it";
		Nazione nazione=new Nazione(getApFull());
		nazione.findByCodice(l_nazioneCodice);
		double l_costoSpedIva=0.0;
		if(conPercentile)
			l_costoSpedIva=getDeliveryCostPercentileIVA(nazione);
		else{
			l_costoSpedIva=nazione.getCostoSpedizioneConIva();
			if(getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivo()>0){
				DoubleOperator dop=new DoubleOperator(l_costoSpedIva);
				dop.add(getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivoConIva());
				dop.setScale(2, 5);	
				l_costoSpedIva=dop.getResult();
			}
		}
		DoubleOperator dop=new DoubleOperator(l_costoSpedIva);
		dop.setScale(2, 5);
		dop.divide(qty);
		dop.add(getPrezzoArticoloAmazonIva().getPrezzoFinale());
		return dop.getResult();
	}
	
	/**
	 * Minimum price before shipping so that Amazon fees are covered. Without a threshold, with
	 * A=10, C=0.3, B=0.0721: m = 10.3 / 0.9279 ≈ 11.1003.
	 */
	public double getPrezzoMinimoAmazon() {
		 
		//m = prezzo minimo (senza tenere conto delle spese di spedizione)
		//A = costo netto
		//C = tariffa fissa
		//B = aliquota percentuale della tariffa variabile
		//X = soglia espressa in valuta
		//Y = tariffa percentuale oltre soglia
		
		/*B*/    double percAmazon=0.0721;
					
		/*Y*/    double percExtra = 0; //Amazon Commissione Oltre Soglia
					
		/*C*/    double tariffaFissa = 0.3; // "Amazon FISSA"
		
		// Type values are whole percentages, turned into fractions here; zero or negative keeps
		// the defaults above.
		if(getTipo().getAmazonCommissione()>0)
			percAmazon = getTipo().getAmazonCommissione()/100;
		if(getTipo().getAmazonCommissioneOltreSoglia()>0)
			percExtra = getTipo().getAmazonCommissioneOltreSoglia()/100;
		if(getTipo().getAmazonFissa()>0)
			tariffaFissa = getTipo().getAmazonFissa();
		
		
		
		// senza soglia
		//m = (A + C) / (1 – B)
		if(getTipo().getAmazonSoglia()==0d){
			DoubleOperator dop=new DoubleOperator(getCostoNetto());
				dop.setScale(4, 5);
				dop.add(tariffaFissa);					
				DoubleOperator perc=new DoubleOperator(1f);
				perc.subtract(percAmazon);
				dop.divide(perc);
				return dop.getResult();
		}
		// A <= X con Y > 0
		if(getCostoNetto()<=getTipo().getAmazonSoglia() && percExtra>0){
			//m = (A + C) / (1 – B)
			DoubleOperator dop=new DoubleOperator(getCostoNetto());
			dop.setScale(4, 5);
			dop.add(tariffaFissa);					
			DoubleOperator perc=new DoubleOperator(1f);
			perc.subtract(percAmazon);
			dop.divide(perc);
			return dop.getResult();
		}else{
			//m = (A + (C + ((X * (B – Y))))) / (1 – Y)
			DoubleOperator numer=new DoubleOperator(getCostoNetto());
			numer.setScale(4, 5);
			numer.add(tariffaFissa);
			DoubleOperator numer2=new DoubleOperator(getTipo().getAmazonSoglia());
			numer2.setScale(4, 5);
			
			DoubleOperator perc1=new DoubleOperator(percAmazon);
			perc1.setScale(4, 5);
			perc1.subtract(percExtra);
			
			numer2.multiply(perc1);
			numer.add(numer2);
			
			DoubleOperator denom=new DoubleOperator(1f);
			denom.subtract(percExtra);
			numer.divide(denom);
			return numer.getResult();
		}
	}
	
	public double getPrezzoMinimoEbayIva() {
		return conIva(getPrezzoMinimoEbay(), getIva().getAliquota());
	}	
	
	public Vectumerator findArticoliEan14() {
		String s_Sql_Find="select  A.* from ARTICOLO as A ";
		String s_Sql_order= " ";
		WcString wc=new WcString();
		// Only EANs of at least 14 characters.
		wc.addWc("char_length(A.codiceean)>=14");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+ wc+s_Sql_order);				
			return findRows(stmt);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * The sort order decides which row becomes master in unisciDoppioniEan: web-ready first, then
	 * highest quantity, then lowest net cost.
	 */
	public Vectumerator<Articolo> findDoppioniEan() {
		//ritrova un elenco di Articoli ordinati per EAN con lo stesso codice
		String s_Sql_Find_Base="Select A.* from ARTICOLO as A ";
		String s_Sql_Find="where codiceEan in("
                +"SELECT codiceEan "
                +"FROM ARTICOLO " 
                +"GROUP BY codiceEan "
                +"HAVING count(codiceEan) > 1 and codiceEan is not null)";
		String s_sql_orderby=" order by  codiceEan , readyForWeb desc, quantita desc, costoNetto";
		
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find_Base+ s_Sql_Find+ s_sql_orderby);		
			return findRows(stmt);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Duplicates are grouped by spotting a change of EAN between consecutive rows, so this relies
	 * on findDoppioniEan returning rows sorted by codiceEan. The first row of each group becomes
	 * the master and absorbs the others.
	 */
	public ResParm unisciDoppioniEan() {
		ResParm rp=new ResParm();
		final String TAG_THREAD_MSG="UNIONE DOPPIONI EAN ";
		StringBuilder sbErr=new StringBuilder();
		// LinkedHashSet keeps insertion order, so the first row added, the best by sort order, is
		// always taken as master.
		LinkedHashSet<Articolo> hsArticoli=new LinkedHashSet<Articolo>();
		String currenteEan="";
		Vectumerator<Articolo> vec=findDoppioniEan();
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");	
		
		// The total shown in the progress message assumes two rows per EAN: 6 rows display as "su
		// 3" even if one EAN has three rows.
		long totDoppioni=vec.getTotNumberOfRecords()/2;
		int countDoppioni=0;
		while(vec.hasMoreElements()){
			Articolo row=vec.nextElement();
			if(currenteEan.isEmpty())
				currenteEan=row.getCodiceEan();
			if(currenteEan.equals(row.getCodiceEan())){
				// sono diversi codici articolo con lo stesso codice ean
				hsArticoli.add(row);
			}else{//cambio codice ean
				// unisco i doppioni del gruppo precedente
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "current ean; "+currenteEan+" " +countDoppioni+" su "+totDoppioni);			
				Articolo master=null;
				for(Articolo ele:hsArticoli){
					if(master==null){
						master=ele;
					}else{
						// il primo articolo del gruppo assorbe gli altri
						rp=unisciArticoli(master, ele);
						if(!rp.getStatus()){
							sbErr.append(currenteEan+": "+rp.getMsg());
							sbErr.append("\n");
						}
					}
				}				
				countDoppioni++;
				currenteEan=row.getCodiceEan();
				hsArticoli=new LinkedHashSet<Articolo>();
				hsArticoli.add(row); // primo articolo del nuovo gruppo
			}
		}
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "current ean; "+currenteEan+" " +countDoppioni+" su "+totDoppioni);	
		// The last group never meets an EAN change inside the loop, so it is counted and merged
		// here after the loop ends.
		countDoppioni++;
		// faccio l'unione per l'ultimo gruppo
		Articolo master=null;
		for(Articolo ele:hsArticoli){
			if(master==null){
				master=ele;
			}else{
				// il primo articolo del gruppo assorbe gli altri
				rp=unisciArticoli(master, ele);
				if(!rp.getStatus()){
					sbErr.append(currenteEan+": "+rp.getMsg());
					sbErr.append("\n");
				}
			}
		}
		if(sbErr.length()>0){
			rp.setStatus(false);
			rp.setMsg("Record processati:"+countDoppioni+"  "+sbErr.toString());
		}else{
			rp.setStatus(true);
			rp.setMsg("Record processati:"+countDoppioni);
		}
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);	
		return rp;
	}

	/**
	 * Each slave supplier row is deleted when the master already has a row for the same supplier;
	 * otherwise it is moved to the master, whose prices and stock are then recomputed. Its document
	 * rows are moved only if those steps succeeded, and the slave is deleted only if that succeeded.
	 */
	public ResParm unisciArticoli(Articolo master, Articolo slave) {
		ResParm rp=new ResParm();
		// unisco quindi tabelle
		
		// • ARTICOLO_FORNITORE
		// • RIGA_DOCUMENTO
		ArticoloFornitore af=new ArticoloFornitore(getApFull());
		Vectumerator<ArticoloFornitore> vecAf=af.findById_articolo(slave.getId_articolo(), 0,0);
		while(vecAf.hasMoreElements()){	
			ArticoloFornitore rowAf=vecAf.nextElement();
			af.findByFornitoreArticolo(rowAf.getId_clifor(), master.getId_articolo(), -1);
			if(af.getId_articoloFornitore()>0){
				rp=rowAf.delete();
			} else {
				rowAf.setId_articolo(master.getId_articolo());
				rp=rowAf.save();
			}
		}
		if(rp.getStatus()){
			rp=af.aggiornaCodiciAlternativiByArticolo(master,true);
		}
		if(rp.getStatus()){
			rp=master.aggiornaPrezziEDispoByFornitori(0, false);
		}
			
		// sposto le righe documento sul master
		if(rp.getStatus())
		rp=master.update("update RIGA_DOCUMENTO SET id_articolo="+master.getId_articolo()+" where id_articolo="+slave.getId_articolo());
		// Elimina lo slave unito
		if(rp.getStatus())
		rp=slave.delete();		
		return rp;
	}

	public long getFlgControlloCostoAggArt() {
		return flgControlloCostoAggArt;
	}

	public void setFlgControlloCostoAggArt(long flgControlloCostoAggArt) {
		this.flgControlloCostoAggArt = flgControlloCostoAggArt;
	}
	
	/**
	 * The product code is URL-encoded before being put into the search links. Any exception falls
	 * back to the plain alternative codes without links.
	 */
	public String getCodiciAlternativiLinkAll() {
		Attivita attivita=Attivita.getDefaultInstance(getApFull());
		StringBuilder sb=new StringBuilder();
		sb.append(getCodiciAlternativiLink() );	
		
		try {						
			//trovaprezzi
			if(!getCodiceProduttore().isEmpty())  {
				if(!attivita.isTrovaprezzi()) {
				}	
				if(sb.length()>0)
					sb.append(", ");
					sb.append("<a target='_blank' href='");
					sb.append("https://www.trovaprezzi.it/categoria.aspx?id=-1&libera=#".replace("#", URLEncoder.encode(getCodiceProduttore(), StandardCharsets.UTF_8.toString())));
					sb.append("' title='trovaprezzi codice produttore'>");
					sb.append("TP_"+getCodiceProduttore());
					sb.append("</a>");
				
				if(sb.length()>0)
					sb.append(", ");
				
				sb.append(getLinkAmazon());
				
				if(sb.length()>0)
					sb.append(", ");
					sb.append("<a target='_blank' href='");
					sb.append("https://www.google.com/search?q=#".replace("#", URLEncoder.encode(getCodiceProduttore(), StandardCharsets.UTF_8.toString())));
					sb.append("' title='google search codice produttore'>");
					sb.append("G_"+getCodiceProduttore());
					sb.append("</a>");
			}						
			return sb.toString().trim();	
		} catch (Exception e) {
			return getCodiciAlternativi();
		}
	}



	/**
	 * Resets the counters of every article, not just this one, and does nothing without an
	 * application context.
	 */
	public void resetImpression() {
		if(getApFull()!=null){
			update("update ARTICOLO SET impression=0");
			update("update ARTICOLO SET tmstLastImpression=null");
		}	
		
	}

    @Override
    public String getCCLinkInfo(ArticoloCR CR) {
        // Falls back to "it" when there is no CR or it has no language.
        String lang = (CR != null) && (!CR.getLang().isEmpty()) ? CR.getLang() : "it";
        StringBuilder sb = new StringBuilder();
        StringBuilder sbCmd = new StringBuilder();
        if (getId_articoloVariante() == 0) {
            sb.append(convertStringToLink(getDescrizioneNomeUrl()).toLowerCase());
        } else {
            sb.append(convertStringToLink(getArticoloVariante().getDescrizioneNomeUrl()).toLowerCase());
        }
        sb.append("-");
        if (!getTipo().getDescrizioneLink(lang).isEmpty()) {
            sb.append(getTipo().getDescrizioneLink(lang).replace(" ", "-").toLowerCase());
        } else {
            sb.append(getTipo().getDescrizioneCompletaMinus(lang).toLowerCase());
        }

        // The name part is rebuilt from the lower-cased joined text, so everything after this
        // works on the cleaned slug.
        sb = new StringBuilder(eliminaDoppioniInStringa(sb.toString().toLowerCase(), "-", 1, false));

        // The command part has the form "+info-<id>-<variant id or empty>-<search
        // text>-<lang>.html". With no CR the search text is empty, leaving two dashes in a row.
        sbCmd.append("+");
        sbCmd.append("info");
        sbCmd.append("-");
        sbCmd.append(getId_articolo());
        sbCmd.append("-");
        sbCmd.append((getId_articoloVariante() == 0) ? "" : getId_articoloVariante());
        sbCmd.append("-");
        if (CR != null) {
            sbCmd.append(CR.getSearchTxtWeb());
        }
        sbCmd.append("-");
        sbCmd.append(lang);
        sbCmd.append(".html");
        // Inserisco la Marca con un parametro se richiesto
        if (getParm("CC_LINK_WEB_CON_MARCA").isTrue()) {
            if (sb.toString().toLowerCase().indexOf(getMarca().getDescrizione().toLowerCase()) < 0) {
                sb.insert(0, getMarca().getDescrizione().toLowerCase() + "-");
            }
        }
        // The link is capped at 80 characters including the site address. For example, with a
        // 30-character address the budget is 50, and with a 20-character command part the name
        // part is cut to its first 31 characters and then back to its last dash. The command part
        // is never shortened, so ids and language always survive.
        long realMaxlinkLength = 80L - getWwwAddressParm().length();
        if ((sb.length() + sbCmd.length()) > realMaxlinkLength) {
            String pre = sb.substring(0, (int) (realMaxlinkLength - sbCmd.length() + 1));
            // The cut goes back to the last dash only when that dash is past position 0, so a name
            // with no inner dash keeps its raw cut.
            if (pre.lastIndexOf("-") > 0) {
                pre = pre.substring(0, pre.lastIndexOf("-"));
            }
            return (pre.toLowerCase() + sbCmd.toString().toLowerCase());
        } else {
            return (sb.toString().toLowerCase() + sbCmd.toString().toLowerCase());
        }
    }

    public ResParm creaFileXmlTrovaprezzi(ArticoloCR CR) {
        int numRecord = 0;
        ResParm rp = new ResParm(true);
        String trovaprezziFile = "trovaprezzi_".concat(("" + System.currentTimeMillis())).concat(".xml");
        String filename = getDocBase() + getParm("PATH_TMP").getTesto() + trovaprezziFile;
        // CR must not be null here. The permanent file name comes from CR, while the timestamped
        // copy under PATH_TMP gets a new name on each run.
        String trovaprezziPermanentFileName = getDocBase() + "_trovaprezzi/" + CR.getFileNameTrovaprezzi();

        java.io.File xmlFile = new java.io.File(filename);
        String theDir = xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(java.io.File.separator) + 1);
        java.io.File theDirFile = new java.io.File(theDir);
        if (!theDirFile.exists()) {
            theDirFile.mkdirs();
        }
        new java.io.File(filename).delete();

        java.io.File theDirFileGoogle = new java.io.File(getDocBase() + "_trovaprezzi/");
        if (!theDirFileGoogle.exists()) {
            theDirFileGoogle.mkdirs();
        }

        org.w3c.dom.Element e = null;
        // These setters change the caller's CR, so after the call it selects only feed articles
        // that are not excluded from the web and not marked as not for sale. An empty language is
        // also written back as "it".
        CR.setFlgTrovaprezzi(1);
        CR.setFlgEscludiWeb(0);
        CR.setFlgWebNoVendita(0);
        Vectumerator vec = findByCR(CR, 0, 0);

        System.out.println("creaFileXmlTrovaprezzi:    tot record:" + vec.getTotNumberOfRecords());

        getParm("TITLE").getTesto();
        getParm("P_WWW_ADDRESS").getTesto();

//___
// TROVA PREZZI
//___
// Le offerte sono espresse come segue:
// <Offer>
//     <Code>123456</Code>
//     <Name>Nome prodotto</Name>
//     <Description>Breve descrizione del prodotto</Description>
//     <Link>http://www.example.com/prodotto-123456.html</Link>
//     <Image>http://www.example.com/foto.jpg</Image> [<Image2>...</Image2> fino a <Image10>]
//     <Stock>5</Stock> oppure in arrivo
//     [<OriginalPrice>348.00</OriginalPrice>]
//     <Price>208.00</Price>
//     <Categories>ABBIGLIAMENTO, SCARPE, STIVALI, STIVALE_1</Categories>
//     <Brand>Kickers</Brand>
//     [<EanCode>8032779735744</EanCode>]
//     <ShippingCost>4.90</ShippingCost>
//     [<PartNumber>...</PartNumber>]
// </Offer>

        String lang = CR.getLang();
        if (lang.isEmpty()) {
            lang = "it";
            CR.setLang(lang);
        }

        NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
        nf2.setMaximumFractionDigits(2);
        nf2.setMinimumFractionDigits(2);
        String temp;
        String wwwSite = getWwwAddressParm();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document dom = db.newDocument();

            // Root Element
            org.w3c.dom.Element rootElement = dom.createElement("Products");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

            while (vec.hasMoreElements()) {
                Articolo rowbean = (Articolo) vec.nextElement();
                if (rowbean.getFlgUsaVarianti() == 0) {
                    numRecord++;
                    org.w3c.dom.Element entryEl = dom.createElement("Offer");
// code
                    e = dom.createElement("Code");
                    e.setTextContent(rowbean.getCodice());
                    entryEl.appendChild(e);
// Name
                    e = dom.createElement("Name");
                    if (!rowbean.getDescTxtLangScript("nomeMarketplace", lang).isEmpty()) {
                        temp = rowbean.getDescTxtLangScript("nomeMarketplace", lang).replaceAll("&euro;", "€").replace(";", " ");
                    } else {
                        temp = rowbean.getCCNome(lang);
                    }
                    e.setTextContent(convertTo1stCap(temp));
                    entryEl.appendChild(e);
// Description
                    e = dom.createElement("Description");
                    if (!rowbean.getDescrizioneMarketplace(lang).isEmpty()) {
                        e.setTextContent(rowbean.getDescrizioneMarketplace(lang));
                    } else if (!rowbean.getDescrizioneBreve(lang).isEmpty()) {
                        e.setTextContent(rowbean.getDescrizioneBreve(lang));
                    } else {
                        e.setTextContent(rowbean.getNome(lang));
                    }
                    entryEl.appendChild(e);

// Link
                    e = dom.createElement("Link");
                    e.setTextContent(wwwSite + rowbean.getCCLinkDettaglio(CR));
                    entryEl.appendChild(e);
// Image
                    e = dom.createElement("Image");
                    e.setTextContent(wwwSite + getPathImg() + rowbean.getImgFileName(1));
                    entryEl.appendChild(e);
                    for (int i = 2; i <= 10; i++) {
                        // Controllo se esiste file associato alla linea
                        if (new java.io.File(getDocBase() + rowbean.getPathImg() + rowbean.getImgFileName(i)).exists()) {
                            e = dom.createElement("Image" + i);
                            e.setTextContent(wwwSite + rowbean.getPathImg() + rowbean.getImgFileName(i));
                            entryEl.appendChild(e);
                        }
                    }
// Stock
                    e = dom.createElement("Stock");
                    // A stock of exactly 1 is reported as 2. Zero or negative stock is written as
                    // "in arrivo", and a fractional stock is truncated by the long cast.
                    if (rowbean.getAvail() > 0) {
                        if (rowbean.getAvail() == 1) {
                            e.setTextContent(String.valueOf(2));
                        } else {
                            e.setTextContent(String.valueOf((long) rowbean.getAvail()));
                        }
                    } else {
                        e.setTextContent("in arrivo");
                    }
                    entryEl.appendChild(e);
// Price
                    boolean gestioneOfferteAttive = true;
                    if (gestioneOfferteAttive) {
                        if (rowbean.isPrezzoBarratoValido()) {
                            e = dom.createElement("OriginalPrice");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoIvatoBarrato()));
                            entryEl.appendChild(e);

                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        } else if (rowbean.getListinoArticoloBase().isOffertaValida()) {
                            e = dom.createElement("OriginalPrice");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoBaseIva()));
                            entryEl.appendChild(e);

                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        } else {
                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        }
                    } else {
                        if (rowbean.isPrezzoBarratoValido()) {
                            e = dom.createElement("OriginalPrice");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoIvatoBarrato()));
                            entryEl.appendChild(e);
                        }
                        e = dom.createElement("Price");
                        e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                        entryEl.appendChild(e);
                    }
// Categories
                    // Se il tipo articolo ha una categoria Trovaprezzi si usa quella, altrimenti la descrizione completa del tipo
                    if (rowbean.getTipo().getTrovaprezziCategoria().isEmpty()) {
                        e = dom.createElement("Categories");
                        e.setTextContent(rowbean.getTipo().getDescrizioneCompletaKeyword("it"));
                        entryEl.appendChild(e);
                    } else {
                        e = dom.createElement("Categories");
                        e.setTextContent(rowbean.getTipo().getTrovaprezziCategoria());
                        entryEl.appendChild(e);
                    }
// Brand
                    e = dom.createElement("Brand");
                    e.setTextContent(rowbean.getMarca().getDescrizione());
                    entryEl.appendChild(e);
// EanCode
                    if (!rowbean.getCodiceEan().isEmpty()) {
                        e = dom.createElement("EanCode");
                        e.setTextContent(rowbean.getCodiceEan());
                        entryEl.appendChild(e);
                    }
// ShippingCost
                    Nazione nazione = new Nazione(getApFull());
                    nazione.findByPrimaryKey("I");

                    e = dom.createElement("ShippingCost");
                    // At 100 or below, the flat shipping cost of country "I" is used with VAT.
                    // Above 100 it is scaled by the percentage at scale 2 before VAT. For example,
                    // a cost of 10.00 at 150 gives 15.00 before VAT.
                    if (rowbean.getPercentileSpedizione() <= 100) {
                        e.setTextContent(String.valueOf(conIva(nazione.getCostoSpedizione(), rowbean.getIva().getAliquota())));
                    } else {
                        DoubleOperator dop = new DoubleOperator(nazione.getCostoSpedizione());
                        dop.multiply(rowbean.getPercentileSpedizione());
                        dop.divide((float) 100);
                        dop.setScale(2, 5);
                        e.setTextContent(String.valueOf(conIva(dop.getResult(), rowbean.getIva().getAliquota())));
                    }
                    entryEl.appendChild(e);
                    if (!rowbean.getCodiceProduttore().isEmpty()) {
                        e = dom.createElement("PartNumber");
                        e.setTextContent(rowbean.getCodiceProduttore());
                        entryEl.appendChild(e);
                    }

                    rootElement.appendChild(entryEl);
                } else {
// Articolo con Varianti

                    ArticoloVarianteCR CRAv = new ArticoloVarianteCR();
                    CRAv.setId_articolo(rowbean.getId_articolo());
                    // The variant search copies the quantity filter from CR so variants are
                    // filtered the same way as articles.
                    CRAv.setFlgQta(CR.getFlgQta());
                    CRAv.setQtaDa(CR.getQtaDa());
                    CRAv.setQtaA(CR.getQtaA());
                    Vectumerator<ArticoloVariante> vecAV = new ArticoloVariante(getApFull()).findByCR(CRAv, 0, 0);
                    while (vecAV.hasMoreElements()) {
                        ArticoloVariante rowAV = vecAV.nextElement();
                        // Each variant is one Offer and one record, and the parent article itself
                        // gets no Offer.
                        numRecord++;
                        org.w3c.dom.Element entryEl = dom.createElement("Offer");
// code
                        e = dom.createElement("Code");
                        e.setTextContent(rowAV.getCodiceVariante());
                        entryEl.appendChild(e);
// Name
                        e = dom.createElement("Name");
                        if (!rowAV.getDescTxtLangScript("nomeMarketplaceV", lang).isEmpty()) {
                            e.setTextContent(rowAV.getDescTxtLangScript("nomeMarketplaceV", lang).replaceAll("&euro;", "€").replace(";", " "));
                        } else {
                            e.setTextContent(rowAV.getCCNome(lang));
                        }
                        entryEl.appendChild(e);
// Description
                        e = dom.createElement("Description");
                        if (!rowAV.getDescrizioneMarketplaceV(lang).isEmpty()) {
                            e.setTextContent(rowAV.getDescrizioneMarketplaceV(lang));
                        } else if (!rowAV.getDescrizioneV(lang).isEmpty()) {
                            e.setTextContent(rowAV.getDescrizioneV(lang));
                        } else {
                            e.setTextContent(rowAV.getCCNome(lang));
                        }
                        entryEl.appendChild(e);
// Link
                        e = dom.createElement("Link");
                        e.setTextContent(wwwSite + rowAV.getCCLinkDettaglio(CR));
                        entryEl.appendChild(e);
// Image
                        e = dom.createElement("Image");
                        // Variant images are read from the fixed variant image folder, not from
                        // getPathImg().
                        e.setTextContent(wwwSite + "/_img/_imgArt/_var/" + rowAV.getImgFileName(1));
                        entryEl.appendChild(e);
                        for (int i = 2; i <= 10; i++) {
                            // Controllo se esiste file associato alla linea
                            if (new java.io.File(getDocBase() + "/_img/_imgArt/_var/" + rowAV.getImgFileName(i)).exists()) {
                                e = dom.createElement("Image" + i);
                                e.setTextContent(wwwSite + "/_img/_imgArt/_var/" + rowAV.getImgFileName(i));
                                entryEl.appendChild(e);
                            }
                        }
// Stock
                        e = dom.createElement("Stock");
                        // Unlike plain articles, variants have no rule that turns a stock of 1
                        // into 2.
                        if (rowAV.getAvail() > 0) {
                            e.setTextContent(String.valueOf((long) rowAV.getAvail()));
                        } else {
                            e.setTextContent("in arrivo");
                        }
                        entryEl.appendChild(e);
// Price
                        boolean gestioneOfferteAttive = false;
                        if (gestioneOfferteAttive) {
                            if (rowAV.isPrezzoBarratoValido()) {
                                e = dom.createElement("OriginalPrice");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoIvatoBarrato()));
                                entryEl.appendChild(e);

                                e = dom.createElement("Price");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                                entryEl.appendChild(e);
                            } else if (rowbean.getListinoArticoloBase().isOffertaValida()) {
                                e = dom.createElement("OriginalPrice");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoBaseIva()));
                                entryEl.appendChild(e);

                                e = dom.createElement("Price");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                                entryEl.appendChild(e);
                            } else {
                                e = dom.createElement("Price");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                                entryEl.appendChild(e);
                            }
                        } else {
                            if (rowAV.isPrezzoBarratoValido()) {
                                e = dom.createElement("OriginalPrice");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoIvatoBarrato()));
                                entryEl.appendChild(e);
                            }
                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        }
// Categories
                        // Se il tipo articolo ha una categoria Trovaprezzi si usa quella, altrimenti la descrizione completa del tipo
                        if (rowAV.getTipo().getTrovaprezziCategoria().isEmpty()) {
                            e = dom.createElement("Categories");
                            e.setTextContent(rowAV.getTipo().getDescrizioneCompletaKeyword("it"));
                            entryEl.appendChild(e);
                        } else {
                            e = dom.createElement("Categories");
                            e.setTextContent(rowAV.getTipo().getTrovaprezziCategoria());
                            entryEl.appendChild(e);
                        }
// Brand
                        e = dom.createElement("Brand");
                        e.setTextContent(rowAV.getMarca().getDescrizione());
                        entryEl.appendChild(e);
// EanCode
                        if (!rowbean.getCodiceEan().isEmpty()) {
                            e = dom.createElement("EanCode");
                            e.setTextContent(rowAV.getCodiceEanAv());
                            entryEl.appendChild(e);
                        }
// ShippingCost
                        Nazione nazione = new Nazione(getApFull());
                        nazione.findByPrimaryKey("I");

                        e = dom.createElement("ShippingCost");
                        if (rowAV.getPercentileSpedizione() <= 100) {
                            // Variant shipping uses the VAT rate of the parent article, not of the
                            // variant.
                            e.setTextContent(String.valueOf(conIva(nazione.getCostoSpedizione(), rowbean.getIva().getAliquota())));
                        } else {
                            DoubleOperator dop = new DoubleOperator(nazione.getCostoSpedizione());
                            dop.multiply(rowAV.getPercentileSpedizione());
                            dop.divide((float) 100);
                            dop.setScale(2, 5);
                            e.setTextContent(String.valueOf(conIva(dop.getResult(), rowbean.getIva().getAliquota())));
                        }
                        entryEl.appendChild(e);
                    }
                }
            }

            dom.appendChild(rootElement);
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.setOutputProperty(OutputKeys.METHOD, "xml");
            tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The indent-amount key is read by the JDK's built-in Xalan-based transformer. Other
            // transformers may ignore it.
            tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            // send DOM to file
            tr.transform(new DOMSource(dom),
                    new StreamResult(new FileOutputStream(filename)));
            new java.io.File(trovaprezziPermanentFileName).delete();
            tr.transform(new DOMSource(dom),
                    new StreamResult(new FileOutputStream(trovaprezziPermanentFileName)));

            rp.setStatus(true);
            rp.setReturnObj(trovaprezziFile);
            rp.setMsg("Generazione file TROVAPREZZI XML " + trovaprezziPermanentFileName + " avvenuta con successo.<br> Numero Record: " + numRecord);
        } catch (ParserConfigurationException | TransformerFactoryConfigurationError | FileNotFoundException | TransformerException pce) {
            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + pce);
            System.out.println(rp.getMsg());
        } catch (Exception e2) {
            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e2);
            System.out.println(rp.getMsg());
        }

        return rp;
    }

    public long getFlgTrovaprezzi() {
        return flgTrovaprezzi;
    }

    public void setFlgTrovaprezzi(long flgTrovaprezzi) {
        this.flgTrovaprezzi = flgTrovaprezzi;
    }

    @Override
    public boolean isCostoSpedizionePreventivo(String l_id_nazione) {
        // An empty country id means "I". A null id throws here.
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        // se l'articolo ha il flag impostato al preventivo restituisco 'true'
        if (getFlgPreventivoWwwArt() == 1) {
            return true;
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        // A country that is not found gives false, never a quote.
        if (nazione.getId_nazione().isEmpty()) {
            return false;
        }
        if (nazione.getFlgPreventivoWww() == 1) {
            return true;
        }

        return (nazione.getFlgPreventivoWww() == 1);
    }

    public long getFlgIdealo() {
        return flgIdealo;
    }

    public void setFlgIdealo(long flgIdealo) {
        this.flgIdealo = flgIdealo;
    }

    public long getFlgTipoSchedaArticoloWww() {
        return flgTipoSchedaArticoloWww;
    }

    public static final String getTipoSchedaArticoloWww(long l_getFlgTipoSchedaArticoloWww) {
        // Codes 0 to 3 have labels, -1 gives an empty string, and anything else gives "??". The
        // int cast means a long outside the int range is matched after truncation.
        switch ((int) l_getFlgTipoSchedaArticoloWww) {
            case -1:
                return "";
            case 0:
                return "Manuale";
            case 1:
                return "ICECAT";
            case 2:
                return "Runner";
            case 3:
                return "Bestit";
            default:
                return "??";
        }
    }

    public String getTipoSchedaArticoloWww() {
        return getTipoSchedaArticoloWww(getFlgTipoSchedaArticoloWww());
    }

    public void setFlgTipoSchedaArticoloWww(long flgTipoSchedaArticoloWww) {
        this.flgTipoSchedaArticoloWww = flgTipoSchedaArticoloWww;
    }

    /**
     * Merges articles that share an EAN by running the per-EAN merge once for each duplicated
     * code. Rows with an empty EAN are skipped.
     */
    public ResParm unisciArticoliByCodiceEan() {
        ResParm rp = new ResParm();
        Vectumerator<Articolo> vec = findCodiciEanDuplicati();
        // Only the empty case adds a message, so a run that merges articles returns a ResParm with
        // no text.
        if (vec == null || vec.getTotNumberOfRecords() == 0) {
            rp.appendMsg(" nessun record trovato...");
        } else {
            Articolo art1 = null;
            while (vec.hasMoreElements()) {
                Articolo row = vec.nextElement();
                if (!row.getCodiceEan().isEmpty()) {
                    unisciArticoliByCodiceEan(row.getCodiceEan());
                }
            }
        }
        return rp;
    }

    /**
     * Unisce tutti gli articoli con il medesimo codiceEan in un unico
     * articolo principale.
     */
    public ResParm unisciArticoliByCodiceEan(String l_codiceEan)
    {
        //selezione gli articoli con medesimo codiceEan
        ResParm rp = new ResParm();
        ArticoloCR CR = new ArticoloCR();
        CR.setCodiceEan(l_codiceEan);
        Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
        //trova articolo principale
        if (vec != null && vec.getTotNumberOfRecords() != 0L)
        {
            ArticoloFornitore af = new ArticoloFornitore(getApFull());
            Articolo art1 = null;
            while (vec.hasMoreElements())
            {

                Articolo row = vec.nextElement();
                System.out.println(row.getCodiceEan());
                if (!row.getCodiceEan().isEmpty())
                {
                    // The principal article is the first row with a non-empty EAN. A later row
                    // replaces it when the later row is not web-excluded and the current one is.
                    // Failing that, it replaces it when its readyForWeb contains "it" and the
                    // current one's does not.
                    if (art1 == null)
                    {
                        art1 = row;
                    } else if (row.getFlgEscludiWebArt() == 0 && art1.getFlgEscludiWebArt() != 0)
                    {
                        art1 = row;
                    } else if (row.getReadyForWeb().indexOf("it") >= 0 && art1.getReadyForWeb().indexOf("it") < 0)
                    {
                        art1 = row;
                    }

                }
                System.out.println("art1: " + art1.getCodice());

            }
            // The same result set is walked a second time, so the cursor is reset first.
            vec.moveFirst();
            //esegue l'unione di tutti gli articoli con lo stesso codiceEan
            while (vec.hasMoreElements())
            {
                Articolo row = vec.nextElement();
                if (row.getId_articolo() != art1.getId_articolo())
                {
                    // Alternate codes are not updated per merge. They are updated once, at the
                    // end, for the principal article. rp is overwritten on each pass and then
                    // again at the end, so the caller sees only the result of that final update.
                    rp = art1.unisciArticolo(row, false, false);
                }
            }
            rp = af.aggiornaCodiciAlternativiByArticolo(art1, true);

        } else
        {
            rp.appendMsg(" nessun record trovato....... ");
        }

        return rp;

    }

    public ResParm unisciArticolo(Articolo artDaUnire, boolean aggiornaCodiciAlternativi, boolean aggiornaPrezzi)
    {

        ResParm rp = new ResParm();
        // Merging needs a saved principal article. With id 0 the method returns a fresh ResParm
        // without doing anything.
        if (this.getId_articolo() > 0)
        {
            if (artDaUnire.getId_articolo() == this.getId_articolo())
            {
                rp.setStatus(false);
                rp.setMsg("Articolo da unire e articolo principale sono lo stesso!!!");
            } else
            {
                //articolo_fornitore
                rp = update("UPDATE ARTICOLO_FORNITORE SET id_articolo=" + getId_articolo() + " where id_articolo=" + artDaUnire.getId_articolo());
                //se l'aggiornamento fallisce, cancello le righe dell'articolo da unire
                if (!rp.getStatus())
                {
                    update("delete from ARTICOLO_FORNITORE WHERE id_articolo=" + artDaUnire.getId_articolo());
                }

                //riga_documento
                rp.append(update("UPDATE RIGA_DOCUMENTO SET id_articolo=" + getId_articolo() + " where id_articolo=" + artDaUnire.getId_articolo()));

                //articolo -- cancello l'articolo artDaUnire
                rp.append(artDaUnire.delete());

                if (aggiornaCodiciAlternativi)
                {
                    rp.append(this.aggiornaCodiciAlternativi(true));
                }

            }
        }
        return rp;
    }

    public ResParm aggiornaCodiciAlternativi(boolean salva)
    {
        if (this.getId_articolo() > 0)
        {
            ArticoloFornitore af = new ArticoloFornitore(getApFull());
            return af.aggiornaCodiciAlternativiByArticolo(this, salva);
        } else
        {
            return new ResParm(false, "Articolo non valido");
        }

    }

    public Vectumerator<Articolo> findCodiciEanDuplicati()
    {
        String s_Sql_Find = "select A.* from articolo AS A ";
        // Grouping with A.* returns one representative row per EAN that appears more than once. If
        // several articles have an empty EAN, that empty value forms a group too.
        String s_sql_having = " group by A.codiceEan having count(*) >1";
        String s_Sql_Order = " order by codiceEan";

        Vectumerator<Articolo> vec = null;
        WcString wc = new WcString();
        try
        {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_sql_having + s_Sql_Order);
            vec = this.findRows(stmt);

            return vec;

        } catch (SQLException e)
        {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void findByCodiceProduttoreMarca(String l_codiceProduttore, long l_id_marca)
    {
        String s_Sql_Find = "select A.* from ARTICOLO AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();

        wc.addWc("A.codiceProduttore='" + prepareInputMySqlString(l_codiceProduttore, false) + "'");
        if (l_id_marca > 0)
        {
            wc.addWc("A.id_marca=" + l_id_marca);
        }

        try
        {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // The first match is loaded into this instance. Nothing is returned, so callers read
            // the fields afterwards. The brand filter applies only when the id is greater than 0.
            this.findFirstRecord(stmt);

        } catch (SQLException e)
        {
            handleDebug(e);
        }

    }

    public String getSeoTitle(String lang)
    {
        // An empty language falls back to "it". The same rule applies in the other per-language
        // getters below.
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("seoTitle", lang);
    }

    public String getMetaDescription(String lang)
    {
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("metaDescription", lang);
    }

    public String getNomeSeo()
    {
        return nomeSeo == null ? "" : nomeSeo.trim();
    }

    public void setNomeSeo(String nomeSeo)
    {
        this.nomeSeo = nomeSeo;
    }

    public String getErroriSeo()
    {
        return erroriSeo == null ? "" : erroriSeo.trim();
    }

    boolean isSeoOk()
    {
        return getErroriSeo().isEmpty();
    }

    public void setErroriSeo(String erroriSeo)
    {
        this.erroriSeo = erroriSeo;
    }

    @Override
    public String getCCTagH1Web(String lang)
    {
        // A stored H1 takes precedence over the computed one. Either value is converted to HTML
        // before it is returned.
        if (getCCTagH1(lang).isEmpty())
        {
            return convertStringToHtml(getCCTagH1Calc(lang));
        } else
        {
            return convertStringToHtml(getCCTagH1(lang));
        }
    }

    public String getCCTagH2Calc(String lang)
    {

        String result = getDescrizioneBreveWeb(lang);
        if (result.isEmpty())
        {
            // An empty short description falls back to the full type description with spaces.
            result = DBAdapter.eliminaDoppioniTokenInStringa(getTipo().getDescrizioneCompletaSpaces(lang), " ");
        }
        // Adding a space after "/" lets slash-joined words split into separate space-delimited
        // tokens.
        return eliminaDoppioniTokenInStringa(result.replace("/", "/ "), " ");

    }

    @Override
    public String getCCTagH1(String lang)
    {
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("tagH1", lang);
    }

    public String getCCTagH2(String lang)
    {
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("tagH2", lang);
    }

    @Override
    public String getCCMetaDescriptionWeb(String lang)
    {
        if (!this.getMetaDescription(lang).isEmpty())
        {
            return convertStringToHtml(this.getMetaDescription(lang));
        } else
        {
            return convertStringToHtml(this.getCCMetaDescriptionCalc(lang));
        }
    }

    public String getCCTagH1Calc(String lang)
    {
        // Both branches return the name unchanged, so names longer than 70 characters are not
        // shortened.
        if (this.getCCNome(lang).length() <= 70)
        {
            return this.getCCNome(lang);
        } else
        {
            return this.getCCNome(lang);
        }

    }

    @Override
    public String getCCTagH2Web(String lang)
    {

        if (getCCTagH2(lang).isEmpty())
        {
            return convertStringToHtml(getCCTagH2Calc(lang));
        } else
        {
            return convertStringToHtml(getCCTagH2(lang));
        }

    }

    public String getTFMetaDescriptionCalc(String lang)
    {
        StringBuilder sb = new StringBuilder();
        String modello = getTipo().getMetaDescTemplateLeafWeb(lang);
        if (!modello.isEmpty())
        {
            //nel modello il simbolo # viene sostituito con marca, descrizione e codice produttore
            sb.append(getMarca().getDescrizione());
            sb.append(" ");
            if (getDescrizioneBreveWeb(lang).isEmpty())
            {
                sb.append(getDescrizioneCompleta(lang));
            } else
            {
                sb.append(getDescrizioneBreveWeb(lang));
            }
            // When a manufacturer code is present, two spaces come before it.
            sb.append(" ");
            if (!getCodiceProduttore().isEmpty())
            {
                sb.append(" ");
                sb.append(getCodiceProduttore());
            }
            if (isOffertaValida())
            {
                // For an offer, the offer note follows the filled template. It is not placed
                // inside it.
                StringBuilder sb2 = new StringBuilder(modello.replace("#", eliminaDoppioniInStringa(sb.toString())));
                sb2.append(". ");
                sb2.append(translate("Articolo in offerta", lang));
                return sb2.toString();
            } else
            {
                return modello.replace("#", eliminaDoppioniInStringa(sb.toString()));
            }

        } else
        {
            // This fallback always uses the Italian description of the article, whatever the
            // language asked for. Parentheses are dropped and double quotes become &quot; only in
            // this branch.
            sb.append(getDescrizioneCompleta("it"));
            sb.append(" ");
            sb.append(getTipo().getDescrizioneCompleta(lang));
            if (isOffertaValida())
            {
                sb.append(" ");
                sb.append(translate("articolo in offerta", lang));
            }
            String result = sb.toString().replace("(", "").replace(")", "").replace("\"", "&quot;");
            return eliminaDoppioniInStringa(result);
        }
    }

    public String getTFMetaDescriptionWeb(String lang)
    {
        // Unlike getCCMetaDescriptionWeb, this returns the text without HTML conversion.
        if (!this.getMetaDescription(lang).isEmpty())
        {
            return this.getMetaDescription(lang);
        } else
        {
            return this.getTFMetaDescriptionCalc(lang);
        }
    }

    public String getTFSeoTitle(String lang)
    {
        if (!this.getSeoTitle(lang).isEmpty())
        {
            return this.getSeoTitle(lang);
        } else
        {
            return this.getTFSeoTitleCalc(lang);
        }
    }

    public String getTFSeoTitleCalc(String lang)
    {
        return getCCSeoTitleCalc(lang);

    }

    public final ResParm startThreadIcecatAuto(ApplParmFull apFull, ArticoloCR CR)
    {
        // Starting is refused while isThreadCancellazione reports a thread in progress.
        if (!this.isThreadCancellazione())
        {
            new ThreadIcecatAuto(apFull, CR);
            return new ResParm(true, "Thread Icecat auto avviato");
        } else
        {
            return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
        }

    }

    public void creaPreviewH(String sizes, int fotoFinale, String TAG_THREAD_MSG, String statusMsg)
    {
        if (!sizes.isEmpty())
        {
            String targetDir = getDocBase() + getPathImg();
            //per ogni dimensione richiesta crea le anteprime delle foto esistenti
            StringTokenizer st = new StringTokenizer(sizes, ",");
            while (st.hasMoreTokens())
            {
                // sizes is a comma-separated list of integers. A token that is not a number,
                // including one with surrounding spaces, makes parseInt throw. Photos are numbered
                // from 1 to fotoFinale, and missing files are skipped.
                int size = Integer.parseInt(st.nextToken());
                for (int j = 1; j <= fotoFinale; j++)
                {

                    String currentImageName = targetDir + getImgFileName(j);
                    File f = new File(currentImageName);

                    if (f.exists())
                    {
                        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, statusMsg + " crea preview foto " + j + " size " + size + " .....");

                        ScaleImage si = new ScaleImage(currentImageName, size + "H/" + getDescrizioneUrl() + "+", 0, 0, size, false, false);
                        si.scaleIt();

                    }
                }
            }

        }

    }

    public String getDescrizionePerMail(boolean intestazione)
    {
        if (intestazione)
        {
            // The header columns are pipe-separated and must keep the order of the fields appended
            // below. The first column holds both the type and the import category.
            return "Tipo|Codice|Nome|Pr. Pubblico|Qta.|Vis.|Fornitore";
        } else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(getTipo().getDescrizioneCompletaSpaces("it"));
            sb.append("<br/>");
            sb.append(getCategoriaImport());
            sb.append("|");
            sb.append("<a href='");
            sb.append(getCCLinkAdmin());
            sb.append("' target='_blank'>");
            sb.append(getCodice());
            sb.append("</a>");
            sb.append("|");

            sb.append("<a href='");
            sb.append(getWwwAddressParm());
            sb.append(getCCLinkDettaglio());
            sb.append("' target='_blank'>");
            sb.append(getNome());

            sb.append("</a>");
            sb.append("|");
            sb.append("Eu ");
            sb.append(getNf().format(getPrezzoPubblico()));
            sb.append(" (");

            sb.append(getNf().format(getRicaricoEffettivoDaCostoNetto()));
            sb.append(" %)");
            sb.append("|");

            sb.append(getQuantita());
            sb.append("|");
            sb.append(getEscludiWeb());
            sb.append("|");

            sb.append(this.getFornitoreCostoNuovo().getCognome());
            return sb.toString();
        }

    }

    public String getCCLinkDettaglioCanonicalDefault()
    {
        ArticoloCR CR = new ArticoloCR();
        // The canonical default link is always built with the Italian language.
        CR.setLang("it");
        return this.getWwwAddressParm() + getCCLinkDettaglio(CR);
    }

    public String getCCSeoTitleCalc2(String lang)
    {
        StringBuilder sb = new StringBuilder();

        Attivita attivita = Attivita.getDefaultInstance(getApFull());

        if (!getTipo().getDescrizioneSeo(lang).isEmpty())
        {
            sb.append(getTipo().getDescrizioneSeo(lang));
        } else
        {
            sb.append(getTipo().getDescrizioneCompletaSpaces(lang));
        }
        //se la lunghezza è minore, aggiungo ccNome
        if (sb.length() + this.getCCNome(lang).length() < 60)
        {
            sb.append(" ");
            sb.append(getCCNome(lang));
            if (sb.length() + attivita.getNomeAttivitaSeo().length() < 60)
            {
                sb.append(" | ");
                sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
            }

        } else
        {
            //se ho un codice produttore, aggiungo la marca e il codice produttore
            sb.append(" ");
            if (!this.getCodiceProduttore().isEmpty())
            {
                sb.append(getMarca().getDescrizione());
                sb.append(" ");
                sb.append(this.getCodiceProduttore());
            } else
            {
                sb.append(getCCNome(lang));
            }
            if (sb.length() + attivita.getNomeAttivitaSeo().length() < 60)
            {
                sb.append(" | ");
                sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
            }

        }
        return eliminaDoppioniInStringa(sb.toString());
    }

    public String getTFNome(String lang)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getMarca().getDescrizione());
        sb.append(" ");
        // The short description is used only when it is non-empty and strictly shorter than the
        // name.
        if (!getDescrizioneBreve(lang).isEmpty() && getDescrizioneBreve(lang).length() < this.getNome(lang).length())
        {
            sb.append(getDescrizioneBreve(lang).replace("/", "/ "));
        } else
        {
            sb.append(this.getNome(lang).replace("/", "/ "));
        }
        return eliminaDoppioniInStringa(sb.toString());
    }

    public String getTFTagH1Web(String lang)
    {
        if (getCCTagH1(lang).isEmpty())
        {
            return convertStringToHtml(getTFTagH1Calc(lang));
        } else
        {
            return convertStringToHtml(getCCTagH1(lang));
        }
    }

    public String getTFTagH1Calc(String lang)
    {
        if (this.getTFNome(lang).length() <= 70)
        {
            return this.getTFNome(lang);
        } else
        {
            return this.getTFNome(lang);
        }

    }

    public Date getDataChiamataIcecat()
    {
        return dataChiamataIcecat;
    }

    public void setDataChiamataIcecat(Date dataChiamataIcecat)
    {
        this.dataChiamataIcecat = dataChiamataIcecat;
    }

    public long getHashCodeCurrent()
    {
        return hashCodeCurrent;
    }

    public void setHashCodeCurrent(long hashCodeCurrent)
    {
        this.hashCodeCurrent = hashCodeCurrent;
    }

    public long getHashCodeIndexNow()
    {
        return hashCodeIndexNow;
    }

    public void setHashCodeIndexNow(long hasCodeIndexNow)
    {
        this.hashCodeIndexNow = hasCodeIndexNow;
    }

    public ResParm sendIndexNowUrl()
    {
        ResParm rp = new ResParm(true);
        if (this.getId_articolo() == 0)
        {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo");
        } else if (this.getFlgEscludiWeb() == 1 || !this.isReadyForWeb("it"))
        {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo escluso, non pronto oppure non acquistabile.");
        } else
        {
            ArticoloCR CR = new ArticoloCR();
            CR.setId_articolo(this.getId_articolo());
            // The result of callIndexNow is not used. rp reports only the checks above and stays
            // true when the send is attempted.
            callIndexNow(CR);
        }
        return rp;

    }

    /**
     * Invia a IndexNow gli url degli articoli selezionati dal CR.
     *
     * @param CR criteri di selezione degli articoli
     * @return esito dell'invio
     */
    public ResParm callIndexNow(ArticoloCR CR)
    {
        boolean debug = false;
        CR.setTAG_THREAD_MSG("CALL INDEX NOW");

        StatusMsg.updateMsgByTag(getApFull(), CR.getTAG_THREAD_MSG(), "...inizio  ...");
        ResParm rp = new ResParm();
        try
        {
            DBAdapter.printDebug(debug, "callIndexNow --> " + " ");
            JSONObject jsonUrls;
            jsonUrls = getIndexNowJson(CR);
            if (jsonUrls != null)
            {
                DBAdapter.printDebug(debug, jsonUrls.toString(4));
                CloseableHttpClient client = HttpClients.createDefault();
                HttpPost request = new HttpPost(ApplParm.getSetting("indexnow.baseUrl", "https://www.bing.com") + "/IndexNow");
                request.setHeader("Content-Type", "application/json; charset=utf-8");
                StringEntity stringEntity = new StringEntity(jsonUrls.toString(4), "UTF-8");

                request.setEntity(stringEntity);
                HttpResponse resp = client.execute(request);
                String content = EntityUtils.toString(resp.getEntity());
                int statusCode = resp.getStatusLine().getStatusCode();
                DBAdapter.printDebug(debug, "Status Code: " + statusCode);
                DBAdapter.printDebug(debug, "content = " + content);
                if (statusCode == 400)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Bad request Invalid format!");

                } else if (statusCode == 403)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Forbidden key not valid !");
                } else if (statusCode == 422)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Unprocessable Entity URLs don’t belong to the host or the key is not matching the schema in the protocol!");
                } else if (statusCode == 429)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Too Many Requests!");
                } else if (statusCode == 202)
                {
                    rp.setStatus(true);
                    rp.setMsg("Attenzione!! Accepted, IndexNow Key Validation pending!");
                } else if (statusCode == 200)
                {
                    rp.setStatus(true);
                    rp.setMsg("Accepted, URL submitted!");
                } else
                {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE NON GESTITO: status code:" + statusCode);
                }
            } else
            {
                rp.setStatus(false);
                rp.setMsg("Errore!! nessun url da inviare!");
            }

            // The status message is removed only on the normal path. If an exception is thrown,
            // the tag stays in place.
            StatusMsg.deleteMsgByTag(getApFull(), CR.getTAG_THREAD_MSG());

        } catch (Exception e)
        {
            DBAdapter.printDebug(true, e.getMessage());
            e.printStackTrace();
            rp.setStatus(false);
            rp.setMsg(e.getMessage());

        }

        return rp;

    }

    private JSONObject getIndexNowJson(ArticoloCR CR)
    {
        boolean debug = false;
        DBAdapter.printDebug(debug, "getIndexNowJson");

        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        JSONObject jo = new JSONObject();

        String host = attivita.getWwwAddress();
        // This keeps the text between "//" and the last "/", so the address must end with "/"
        // right after the host. Any path before that final slash stays in the host. Without a
        // trailing slash, lastIndexOf finds the second slash of "//", the end index falls before
        // the start index, and substring throws.
        host = host.substring(host.indexOf("//") + 2, host.lastIndexOf("/"));
        jo.put("host", host);
        jo.put("key", attivita.getIndexNowApiKey());
        jo.put("keyLocation", attivita.getIndexNowKeyLocation());

        JSONArray urls;
        urls = new JSONArray();

        String l_icecatLang = getParm("LANG_AVAILABLE").getTesto();
        if (l_icecatLang.isEmpty())
        {
            l_icecatLang = "it";
        }

        StringTokenizer st = new StringTokenizer(l_icecatLang, ",");
        HashSet<String> hsLangs = new HashSet();
        while (st.hasMoreTokens())
        {
            String lang = st.nextToken();
            hsLangs.add(lang);
        }
        long numMaxUrls = 100;
        //se oggi sono già stati inviati url, prendo la quota al netto del conteggio di oggi
        if (attivita.getIndexNowDay() != null && getDateDiff(attivita.getIndexNowDay(), getToday()) == 0)
        {
            // Each selected article yields one URL per language, so the remaining daily quota is
            // divided by the number of languages. For example, a quota of 10000 with 2500 already
            // sent today and 3 languages gives (10000 - 2500) / 3 = 2500 articles, which is up to
            // 7500 URLs. Integer division truncates, so a quota of 100 with 3 languages gives 33.
            numMaxUrls = (attivita.getIndexNowUrlQuota() - attivita.getIndexNowDayCount()) / hsLangs.size();
        } else
        {
            //altrimenti uso la quota giornaliera intera, divisa per il numero di lingue
            numMaxUrls = (attivita.getIndexNowUrlQuota()) / hsLangs.size();
        }
        DBAdapter.printDebug(debug, "getIndexNowJson: HLANGSIZE:" + hsLangs.size() + " numMaxUrls=" + numMaxUrls);
        if (numMaxUrls <= 0)
        {
            return null;
        }

        Vectumerator<Articolo> vec;
        vec = findByCR(CR, 1, (int) numMaxUrls);

        int i = 0;
        while (vec.hasMoreElements())
        {
            Articolo row = vec.nextElement();
            if (row.getFlgEscludiWeb() == 0 && row.isReadyForWeb("it"))
            {
                for (String lang : hsLangs)
                {
                    urls.put(row.getCCLinkDettaglioCanonical(lang));
                    i++;
                }
                //aggiorno il campo hashCode -->
                row.updateHashCodeCurrent();
                row.setHashCodeIndexNow(row.getHashCodeCurrent());
                row.superSave();

                StatusMsg.updateMsgByTag(this.getApFull(), CR.getTAG_THREAD_MSG(), "aggiunto " + i + " url");
                DBAdapter.printDebug(debug, "getIndexNowJson: aggiunto " + i + " url");

            }

        }
        DBAdapter.printDebug(debug, "getIndexNowJson: tot inviati=" + i);

        // Rows that are excluded or not ready still use up the fetch limit but add no URL. A full
        // page of such rows returns null, and callIndexNow then reports that there is no URL to
        // send.
        if (i == 0)
        {
            return null;
        }
        jo.put("urlList", urls);
        //setto il  campo IndexNowDayCount in attivita
        if (attivita.getIndexNowDay() != null && getDateDiff(attivita.getIndexNowDay(), getToday()) == 0)
        {
            attivita.setIndexNowDayCount(attivita.getIndexNowDayCount() + i);

        } else
        {
            attivita.setIndexNowDayCount(i);
        }
        attivita.setIndexNowDay(getToday());
        attivita.superSave();
        return jo;
    }

    private void updateHashCodeCurrent()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getNome());
        sb.append("|");
        sb.append(this.getDescrizioneBreve("it"));
        sb.append("|");
        sb.append(this.getDescrizioneCommerciale("it"));
        sb.append("|");
        sb.append(this.getSpecifiche("it"));
        sb.append("|");
        sb.append(this.getPrezzoBaseIva());
        // String.hashCode is an int widened to long, so values stay in the int range. The field
        // order and the "|" separators are part of the value. Changing either changes every
        // computed hash, so they no longer match the stored hashCodeIndexNow values.
        this.setHashCodeCurrent(sb.toString().hashCode());

    }



    /**
     * Builds the Google Merchant (or Idealo) XML product feed, writing it to a temporary file and,
     * for Google with a feed file name set, to the permanent feed file.
     */
    public ResParm creaFileXmlGoogle(ArticoloCR CR,boolean updateFeed,boolean isIdealo) {
        String TAG_THREAD_MSG="GOOGLE MERCHANT CREAZIONE FILE ";
        boolean exportGtin=false;
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file xml....");
        boolean soloLink=false;
        int numRecord=0;

        ResParm rp=new ResParm(true);
        String tagIdealo="";
        Attivita attivita=Attivita.getDefaultInstance(getApFull());
        if(isIdealo){
            // Idealo never stamps articles with a feed file name; this also blocks the superSave
            // at the end of each article loop.
            updateFeed=false;// per idealo non va MAI aggiornato 
            tagIdealo=","+attivita.getIdealoTag()+",";
        }

        // The millisecond timestamp keeps temp file names distinct between runs; the bare name is
        // returned in the result so the caller can find the file under PATH_TMP.
        String googleFile="google_"+System.currentTimeMillis()+".xml";

        String filename=getDocBase()+getParm("PATH_TMP").getTesto()+googleFile;
        String googlePermanentFileName=getDocBase()+"_feed/"+CR.getFileNameGoogle();

        File xmlFile=new File(filename);
        // Directory part of the temp path, up to and including the last separator, created if
        // absent so the write below cannot fail on a missing folder.
        String theDir=xmlFile.getAbsolutePath().substring(0,xmlFile.getAbsolutePath().lastIndexOf(File.separator)+1);
        File theDirFile=new File(theDir);
        if(!theDirFile.exists()){theDirFile.mkdirs();}
        new File(filename).delete();//se già esiste lo cancello

        // The permanent feed folder is created even for Idealo runs, which never write into it.
        File theDirFileGoogle=new File(getDocBase()+"_feed/");
        if(!theDirFileGoogle.exists()){theDirFileGoogle.mkdirs();}


        org.w3c.dom.Element e=null;
        org.w3c.dom.Element entry;
        org.w3c.dom.Element shipping;
        // These filter settings are written into the caller's CR, which remains changed after
        // return.
        if(isIdealo){
            CR.setFlgIdealo(1);
        }else{
            CR.setFlgGoogle(3);
        }
        CR.setFlgReadyForWeb(1);
        CR.setFlgEscludiWeb(0);
        // A zero lower bound means no filter was given, so the activity's minimum public price is
        // applied.
        if(CR.getPrezzoDa()==0){CR.setPrezzoDa(attivita.getPGooglePrezzoPubblicoMinimoXExport());}
        // A quantity floor is applied only when the caller gave none and the activity sets a
        // positive minimum; flgQta is switched on so the floor takes effect.
        if(CR.getQtaDa()==0 && attivita.getPGoogleQtaMinimaXExport()>0){
            CR.setQtaDa(attivita.getPGoogleQtaMinimaXExport());
            CR.setFlgQta(1);
        }

        Vectumerator vec=findByCR(CR,0,0);


        String title=getParm("TITLE").getTesto();
        String site=getParm("P_WWW_ADDRESS").getTesto();
        String lang=CR.getLang();
        // An empty language falls back to Italian and is written back to CR, so the later
        // detail-link calls that take CR use the same language.
        if(lang.isEmpty()){ lang="it";CR.setLang(lang);}



        // US locale gives a dot as decimal separator, and min and max of 2 fraction digits fix the
        // scale: 12.5 is written "12.50".
        NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
        nf2.setMaximumFractionDigits(2);
        nf2.setMinimumFractionDigits(2);
        

        String wwwSite=getWwwAddressParm();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {

            db = dbf.newDocumentBuilder();
            org.w3c.dom.Document dom = db.newDocument();



            // Atom feed root with the g prefix bound to the Google namespace that every product
            // element uses.
            org.w3c.dom.Element rootElement = dom.createElement("feed");
            rootElement.setAttribute("xmlns", "http://www.w3.org/2005/Atom");
            rootElement.setAttribute("xmlns:g", "http://base.google.com/ns/1.0");


            org.w3c.dom.Element titleEl = dom.createElement("title");
            titleEl.setTextContent(title);
            rootElement.appendChild(titleEl);


            org.w3c.dom.Element linkEl = dom.createElement("link");
            linkEl.setAttribute("rel", "self");
            linkEl.setAttribute("href", site);
            rootElement.appendChild(linkEl);

            org.w3c.dom.Element updatedEl = dom.createElement("updated");
            // Feed update time is the generation time.
            updatedEl.setTextContent(getTimestamp().toString());
            rootElement.appendChild(updatedEl);

            int currentRecord=0;

            while (vec.hasMoreElements()){

                // currentRecord counts articles, for the progress message only.
                currentRecord++;
                StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file xml...."+currentRecord+" su "+vec.getTotNumberOfRecords());
                Articolo rowbean=(Articolo) vec.nextElement();
               

                    // SE NO VARIANTI
                    if(rowbean.getFlgUsaVarianti()==0){
                        // numRecord counts feed entries, not articles: an article with variants
                        // adds one per variant and none for itself.
                        numRecord++;

                        entry = dom.createElement("entry");

                        e = dom.createElement("g:id");
                        e.setTextContent(rowbean.getCodice());
                        entry.appendChild(e);

                        e = dom.createElement("g:title");
                        String temp;
                        // The marketplace name takes precedence; the "&euro;" entity is turned
                        // into the euro sign and semicolons into spaces before capitalising.
                        if(!rowbean.getDescTxtLangScript("nomeMarketplace",lang).isEmpty()){
                            temp=rowbean.getDescTxtLangScript("nomeMarketplace",lang).replaceAll("&euro;", "\u20AC").replace(";", " ");
                        }else{
                            temp=rowbean.getCCNome(lang);
                        }
                        e.setTextContent(convertTo1stCap(temp));
                        entry.appendChild(e);
                        
                        
                        
                        // Articles with flgGoogle 1 still go in the feed but are excluded from the
                        // Shopping ads destination.
                        if(rowbean.getFlgGoogle()==1){
                            /*Escludi prodotto da Shopping*/
                             e= dom.createElement("g:excluded_destination");
                             e.setTextContent("Shopping_ads");
                             entry.appendChild(e);

                        }
                        

                        e = dom.createElement("g:description");
                        // Description falls back from marketplace text to short description to
                        // name, so the element is never left out.
                        if(!rowbean.getDescrizioneMarketplace(lang).isEmpty()){
                            e.setTextContent(rowbean.getDescrizioneMarketplace(lang));
                        }else if(!rowbean.getDescrizioneBreve(lang).isEmpty()){
                            e.setTextContent(rowbean.getDescrizioneBreve(lang));
                        }else{
                            e.setTextContent(rowbean.getNome(lang));
                        }
                        entry.appendChild(e);

                        if(soloLink){
                            e = dom.createElement("g:link");
                            e.setTextContent(wwwSite+rowbean.getCCLinkDettaglio(CR));
                            entry.appendChild(e);
                        }else{
                            // The shop link carries UTM parameters, while ads_redirect keeps the
                            // bare detail URL.
                            e = dom.createElement("g:link");
                            e.setTextContent(wwwSite+rowbean.getCCLinkDettaglio(CR)+"?utm_source=google_shopping&utm_medium=organic");
                            entry.appendChild(e);

                            e = dom.createElement("g:ads_redirect");
                            e.setTextContent(wwwSite+rowbean.getCCLinkDettaglio(CR));
                            entry.appendChild(e);

                        }


                        // The main image is always written, even if the file is missing; images 2
                        // to 10 are added only when the file exists on disk.
                        e = dom.createElement("g:image_link");
                        e.setTextContent(wwwSite+rowbean.getPathImg()+rowbean.getImgFileName(1));
                        entry.appendChild(e);

                        

                        for(int i=2;i<=10;i++){
                            if(new File(getDocBase()+getPathImg()+rowbean.getImgFileName(i)).exists()){
                                e = dom.createElement("g:additional_image_link");
                                e.setTextContent(wwwSite+rowbean.getPathImg()+rowbean.getImgFileName(i));
                                entry.appendChild(e);
                             }
                        }


                        e = dom.createElement("g:availability");
                        String dispo;
                        // Levels 1 and 2 both count as in stock; any level outside 0 to 2 leaves
                        // availability empty.
                        switch (rowbean.getDispoLevel()) {
                            case 0:
                                dispo="out of stock";
                                break;
                            case 1:
                                dispo="in stock";
                                break;
                            case 2:
                                dispo="in stock";
                                break;
                            default:
                                dispo="";
                        }
                        e.setTextContent(dispo);
                        entry.appendChild(e);



                        boolean gestioneOfferteAttive=false;

                        if(gestioneOfferteAttive){

                            // GESTIONE OFFERTE ATTIVE

                            if(rowbean.isOffertaValida()){

                                String prezzoBase;
                                e = dom.createElement("g:price");
                                prezzoBase=nf2.format(rowbean.getPrezzoBaseIva())+" EUR";
                                e.setTextContent(prezzoBase);
                                entry.appendChild(e);

                                e = dom.createElement("g:sale_price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                            }else if(rowbean.isPrezzoBarratoValido()){

                                // GESTIONE PREZZO BARRATO (NO PROMO)

                                e = dom.createElement("g:price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoIvatoBarrato())+" EUR");
                                entry.appendChild(e);


                                e = dom.createElement("g:sale_price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);
                            }else{
                                e = dom.createElement("g:price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);
                            }
                        }else{
                                e = dom.createElement("g:price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);
                        }

                        // Category is emitted only when the article type is linked to a Google
                        // category, where id 0 means none.
                        if(rowbean.getTipo().getId_googleCategory()!=0){
                            e = dom.createElement("g:google_product_category");
                            e.setTextContent(String.valueOf(rowbean.getTipo().getGoogleCategory().getCodice()));
                            entry.appendChild(e);
                        }


                        e = dom.createElement("g:product_type");
                        e.setTextContent(rowbean.getTipo().getDescrizioneCompletaGreater(lang));
                        entry.appendChild(e);


                        e = dom.createElement("g:brand");
                        e.setTextContent(rowbean.getMarca().getDescrizione());
                        entry.appendChild(e);



                        // MPN is added only when a manufacturer code exists; variants never add
                        // it.
                        if(!rowbean.getCodiceProduttore().isEmpty()){
                            e = dom.createElement("g:mpn");
                            e.setTextContent(rowbean.getCodiceProduttore());
                            entry.appendChild(e);
                        }

                        // A GTIN is written only when the EAN is set and exportGtin is on;
                        // otherwise the entry declares identifier_exists "no".
                        if(!rowbean.getCodiceEan().isEmpty() && exportGtin){
                            e = dom.createElement("g:gtin");
                            e.setTextContent(rowbean.getCodiceEan());
                            entry.appendChild(e);

                        }else{
                            e = dom.createElement("g:identifier_exists");
                            e.setTextContent("no");
                            entry.appendChild(e);
                        }


                        String condition;
                        // For plain articles condition follows the used-state record.
                        if(rowbean.getStatoUsato().isNuovo()==true){
                            condition="new";
                        }else{
                            condition="used";
                        }
                        e = dom.createElement("g:condition");
                        e.setTextContent(condition);
                        entry.appendChild(e);



                        
                        
                        
                        
                        /*Custom labels*/
                        if(!rowbean.getTagArticolo().isEmpty()){
                            // At most five custom labels, custom_label_0 to custom_label_4, in tag
                            // order. Blank tokens are skipped without using a slot: "Sale, ,New"
                            // gives custom_label_0 "sale" and custom_label_1 "new".
                            StringTokenizer st = new StringTokenizer(rowbean.getTagArticolo(), ",");
                            int i=0;
                            String token="";	
                            while(st.hasMoreTokens() && i<=4){
                                token=st.nextToken().trim().toLowerCase();
                                if(!token.isEmpty()){
                                    e=dom.createElement("g:custom_label_"+i);
                                    e.setTextContent(token);
                                    entry.appendChild(e);
                                    i++;
                                }
                            }
                        }





                        // SHIPPING,costo spedizione in base alla nazione

                        Nazione nazione=new Nazione(getApFull());
                        Vectumerator vecNaz=nazione.findAllAttiveGoogle(lang);

                        while (vecNaz.hasMoreElements()){
                            Nazione rowNaz=(Nazione) vecNaz.nextElement();
                            // Idealo runs add only countries whose lowercased tag list contains
                            // the activity tag wrapped in commas, so a tag never matches inside a
                            // longer one; the nation tag must carry leading and trailing commas
                            // for this to match.
                            if((isIdealo && rowNaz.getTag().toLowerCase().indexOf(tagIdealo)>=0)||(!isIdealo)){
                                shipping=dom.createElement("g:shipping");
                                e = dom.createElement("g:country");
                                e.setTextContent(rowNaz.getCodice());
                                shipping.appendChild(e);
                                e = dom.createElement("g:price");
                                // Up to 100 the full country cost is used; above 100 the cost is
                                // scaled by the percentile and rounded to 2 decimals before VAT is
                                // added. Example: cost 10.00 with percentile 150 gives 15.00 net,
                                // which conIva then raises by the article's VAT rate.
                                if(rowbean.getPercentileSpedizione()<=100){
                                    e.setTextContent(nf2.format(conIva(rowNaz.getCostoSpedizione(),rowbean.getIva().getAliquota()))+" EUR");
                                }else{
                                    DoubleOperator dop=new DoubleOperator(rowNaz.getCostoSpedizione());
                                    dop.multiply(rowbean.getPercentileSpedizione());
                                    dop.divide(100f);
                                    dop.setScale(2, 5);
                                    e.setTextContent(nf2.format(conIva(dop.getResult(),rowbean.getIva().getAliquota()))+" EUR");
                                }
                                shipping.appendChild(e);
                                entry.appendChild(shipping);
                            }
                        }



                        rootElement.appendChild(entry);
                   } else {
                        // CICLO SU VARIANTI
                        ArticoloVarianteCR CRAv=new ArticoloVarianteCR();
                        CRAv.setId_articolo(rowbean.getId_articolo());
                        // Variants inherit the article's quantity filter, so a variant below the
                        // threshold is left out even when the parent passed.
                        CRAv.setFlgQta(CR.getFlgQta());
                        CRAv.setQtaDa(CR.getQtaDa());
                        CRAv.setQtaA(CR.getQtaA());


                        Vectumerator vecAV= new ArticoloVariante(getApFull()).findByCR(CRAv,0,0);
                        while(vecAV.hasMoreElements()){

                            ArticoloVariante rowAV=(ArticoloVariante)vecAV.nextElement();

                            numRecord++;
                            entry = dom.createElement("entry");

                            // Each variant is its own entry, identified by the variant code.
                            e = dom.createElement("g:id");
                            e.setTextContent(rowAV.getCodiceVariante());
                            entry.appendChild(e);

                            e = dom.createElement("g:title");
                           
                            if(!rowAV.getDescTxtLangScript("nomeMarketplaceV",lang).isEmpty()){
                                e.setTextContent(rowAV.getDescTxtLangScript("nomeMarketplaceV",lang)
                                        .replaceAll("&euro;", "\u20AC").replace(";", " "));
                            }else{
                                e.setTextContent(rowAV.getCCNome(lang));
                            }
                            entry.appendChild(e);
                            
                            
                            if(rowAV.getArticolo().getFlgGoogle()==1){
                                /*Escludi prodotto da Shopping*/
                                 e= dom.createElement("g:excluded_destination");
                                 e.setTextContent("Shopping_ads");
                                 entry.appendChild(e);
                                
                            }
                            
                            
                            

                            e = dom.createElement("g:description");						
                            if(!rowAV.getDescrizioneMarketplaceV(lang).isEmpty()){
                                e.setTextContent(rowAV.getDescrizioneMarketplaceV(lang));
                            }else if(!rowAV.getDescrizioneV(lang).isEmpty()){
                                e.setTextContent(rowAV.getDescrizioneV(lang));
                            }else{
                                e.setTextContent(rowAV.getCCNome(lang));
                            }
                            entry.appendChild(e);

                            

                            if(soloLink){
                                e = dom.createElement("g:link");
                                e.setTextContent(wwwSite+rowAV.getCCLinkDettaglio(CR));
                                entry.appendChild(e);
                            }else{
                                e = dom.createElement("g:link");
                                e.setTextContent(wwwSite+rowAV.getCCLinkDettaglio(CR)+"?utm_source=google_shopping&utm_medium=organic");
                                entry.appendChild(e);

                                e = dom.createElement("g:ads_redirect");
                                e.setTextContent(wwwSite+rowAV.getCCLinkDettaglio(CR));
                                entry.appendChild(e);
                            }
                            

                            e = dom.createElement("g:image_link");
                            e.setTextContent(wwwSite+rowAV.getPathImg()+rowAV.getImgFileName(1));
                            entry.appendChild(e);

                            for(int i=2;i<=10;i++){
                                if(new File(getDocBase()+rowAV.getPathImg()+rowAV.getImgFileName(i)).exists()){
                                    e = dom.createElement("g:additional_image_link");
                                    e.setTextContent(wwwSite+rowAV.getPathImg()+rowAV.getImgFileName(i));
                                    entry.appendChild(e);
                                }
                            }				    	



                            e = dom.createElement("g:availability");
                            String dispo;
                            switch (rowAV.getDispoLevel()) {
                                case 0:
                                    dispo="out of stock";
                                    break;
                                case 1:
                                    dispo="in stock";
                                    break;
                                case 2:
                                    dispo="in stock";
                                    break;
                                default:
                                    dispo="";
                            }
                            e.setTextContent(dispo);
                            entry.appendChild(e);

                            boolean gestioneOfferteAttive=false;

                            if(gestioneOfferteAttive){

                                // GESTIONE OFFERTE ATTIVE

                                if(rowAV.isOffertaValida()){

                                    String prezzoBase;
                                    e = dom.createElement("g:price");
                                    prezzoBase=nf2.format(rowAV.getPrezzoBaseIva())+" EUR";
                                    e.setTextContent(prezzoBase);
                                    entry.appendChild(e);

                                    e = dom.createElement("g:sale_price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                                }else if(rowAV.isPrezzoBarratoValido()){

                                    // GESTIONE PREZZO BARRATO (NO PROMO)

                                    e = dom.createElement("g:price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoIvatoBarrato())+" EUR");
                                    entry.appendChild(e);


                                    e = dom.createElement("g:sale_price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);
                                }else{
                                    e = dom.createElement("g:price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);
                                }
                            }else{
                                    e = dom.createElement("g:price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);
                            }

                            if(rowAV.getTipo().getId_googleCategory()!=0){
                                e = dom.createElement("g:google_product_category");
                                e.setTextContent(String.valueOf(rowAV.getTipo().getGoogleCategory().getCodice()));
                                entry.appendChild(e);
                            }


                            e = dom.createElement("g:product_type");
                            e.setTextContent(rowAV.getTipo().getDescrizioneCompletaGreater(lang));
                            entry.appendChild(e);


                            e = dom.createElement("g:brand");
                            e.setTextContent(rowAV.getMarca().getDescrizione());
                            entry.appendChild(e);

                            if(!rowAV.getCodiceEanAv().isEmpty() && exportGtin){
                                e = dom.createElement("g:gtin");
                                e.setTextContent(rowAV.getCodiceEanAv());
                                entry.appendChild(e);
                            }else{
                                e = dom.createElement("g:identifier_exists");
                                e.setTextContent("no");
                                entry.appendChild(e);
                            }

                            String condition;
                            // Variant condition comes from the parent article's stock-offer flag:
                            // value 3 means used, anything else new.
                            if(rowbean.getFlgStockOfferte()==3){
                                condition="used";
                            }else{
                                condition="new";
                            }
                            e = dom.createElement("g:condition");
                            e.setTextContent(condition);
                            entry.appendChild(e);




                            /*Custom labels*/
                            if(!rowbean.getTagArticolo().isEmpty()){
                                StringTokenizer st = new StringTokenizer(rowbean.getTagArticolo(), ",");
                                int i=0;
                                String token="";	
                                while(st.hasMoreTokens() && i<=4){
                                    token=st.nextToken().trim().toLowerCase();
                                    if(!token.isEmpty()){
                                        e=dom.createElement("g:custom_label_"+i);
                                        e.setTextContent(token);
                                        entry.appendChild(e);
                                        i++;
                                    }
                                }
                            }






                            // SHIPPING,costo spedizione in base alla nazione

                            Nazione nazione=new Nazione(getApFull());
                            Vectumerator vecNaz=nazione.findAllAttiveGoogle(lang);

                            while (vecNaz.hasMoreElements()){

                                shipping=dom.createElement("g:shipping");
                                Nazione rowNaz=(Nazione) vecNaz.nextElement();
                                e = dom.createElement("g:country");
                                e.setTextContent(rowNaz.getCodice());
                                shipping.appendChild(e);
                                e = dom.createElement("g:price");
                                // Variants take the shipping percentile and VAT rate from the
                                // parent article, not from the variant.
                                if(rowbean.getPercentileSpedizione()<=100){
                                    e.setTextContent(nf2.format(conIva(rowNaz.getCostoSpedizione(),rowbean.getIva().getAliquota()))+" EUR");
                                }else{
                                    DoubleOperator dop=new DoubleOperator(rowNaz.getCostoSpedizione());
                                    dop.multiply(rowbean.getPercentileSpedizione());
                                    dop.divide(100f);
                                    dop.setScale(2, 5);
                                    e.setTextContent(nf2.format(conIva(dop.getResult(),rowbean.getIva().getAliquota()))+" EUR");
                                }
                                shipping.appendChild(e);
                                entry.appendChild(shipping);
                            }



                            rootElement.appendChild(entry);
                        }
                    }
                    
                    
                    // Runs once per article, after all its entries (or variant entries) are built,
                    // and saves the feed name on the article itself.
                    if(updateFeed && !CR.getFileNameGoogle().isEmpty()){
                        rowbean.setGoogleFeedFileName(CR.getFileNameGoogle());
                        rowbean.superSave();
                    }
            }


            dom.appendChild(rootElement);

            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer tr = transFactory.newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.setOutputProperty(OutputKeys.METHOD, "xml");
            tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Indent width key understood by the Xalan-based transformer in the JDK; other
            // transformers ignore it.
            tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // send DOM to file
            tr.transform(new DOMSource(dom),new StreamResult(new FileOutputStream(filename)));

            new File(googlePermanentFileName).delete();

            // Only Google runs with a feed file name write the permanent copy; Idealo output stays
            // in the temp file alone.
            if((!isIdealo) && (!CR.getFileNameGoogle().isEmpty())){
                tr.transform(new DOMSource(dom),new StreamResult(new FileOutputStream(googlePermanentFileName)));
            }

            rp.setStatus(true);
            rp.setReturnObj(googleFile);

            if(isIdealo){
                rp.setMsg("Generazione file IDEALO XML tmp "+filename+" avvenuta con successo."+"<br> Numero Record: "+numRecord);
            }else{
                rp.setMsg("Generazione file GOOGLE XML "+googlePermanentFileName+" avvenuta con successo."+"<br> Numero Record: "+numRecord);
            }

        } catch (ParserConfigurationException  | TransformerFactoryConfigurationError | FileNotFoundException | TransformerException pce) {

            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + pce);
            System.out.println(rp.getMsg());

        }catch(Exception e2){

            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e2);
            System.out.println(rp.getMsg());
        }
        // Runs after success and after any caught error, so no stale progress text stays under
        // this tag.
        StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
        return rp;
    }

  private String getRecordMicrosoftMerchant(String lang, ArticoloCR CR) {
    // Tab-separated row whose column order is fixed. Empty columns still need their separator to
    // keep later columns in place.
    StringBuilder temp = new StringBuilder();
    String sep = "\t";
    // sku
    temp.append(getCodice());
    temp.append(sep);
    // title
    String temp2;
    // Semicolons are turned into spaces and the euro entity into the symbol, so the marketplace
    // name is written as plain text.
    if (!getDescTxtLangScript("nomeMarketplace", lang).isEmpty())
      temp2 = getDescTxtLangScript("nomeMarketplace", lang).replaceAll("&euro;", "€").replace(";", " ");
    else
      temp2 = getCCNome(lang);
    temp.append(convertTo1stCap(temp2));
    temp.append(sep);
    // description of the product
    temp.append("");
    temp.append(sep);
    // link al prodotto
    temp.append(getWwwAddressParm() + getCCLinkDettaglio(CR));
    temp.append(sep);
    // price
    temp.append(""); // price
    temp.append(sep);
    // description
    if (!getDescrizioneMarketplace(lang).isEmpty())
      temp2 = getDescrizioneMarketplace(lang);
    else if (!getDescrizioneBreve(lang).isEmpty())
      temp2 = getDescrizioneBreve(lang);
    else
      temp2 = getNome(lang);
    temp.append(temp2);
    temp.append(sep);
    // image link
    temp.append(getWwwAddressParm() + getPathImg() + getImgFileName(1));
    temp.append(sep);
    // brand
    temp.append("");
    temp.append(sep);
    // stato
    temp.append("");
    temp.append(sep);
    // availability
    String dispo;
    // Levels 1 and 2 both count as in stock. Any other level leaves the column empty.
    switch (getDispoLevel()) {
    case 0:
      dispo = "out of stock";
      break;
    case 1:
      dispo = "in stock";
      break;
    case 2:
      dispo = "in stock";

      break;
    default:
      dispo = "";
      break;
    }
    temp.append(dispo);
    temp.append(sep);

    // availability date
    temp.append("");
    temp.append(sep);

    // quantity
    temp.append("");
    temp.append(sep);

    // Pick up only
    temp.append("");
    temp.append(sep);
    // Shipping price
    temp.append("");
    temp.append(sep);
    // Cash on delivery
    temp.append("");
    temp.append(sep);
    // Shipping method
    temp.append("");
    temp.append(sep);

    // tax status
    temp.append("");
    temp.append(sep);

    // currency
    temp.append("");
    temp.append(sep);

    // GTIN
    temp.append("");
    temp.append(sep);
    // abpe
    temp.append("");
    temp.append(sep);
    // list price
    temp.append("");
    temp.append(sep);
    // sale price column
    temp.append(getPrezzoPubblicoIva());
    temp.append(sep);
    // sale price effective date
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    temp.append(df.format((getDataCambiamentoPrezzo())));
    temp.append(sep);

    return temp.toString();
  }


  public static ResParm clearImg(Articolo bean) {
    boolean debug = false;
    ResParm rp = new ResParm(true);
    StringBuilder sb = new StringBuilder();
    int totFile = 0;
    int nonCancellati = 0;
    int cancellati = 0;
    int totSpostati = 0;

    ArticoloVariante av = new ArticoloVariante(bean.getApFull());
    String pathImgArt = bean.getParm("PATH_IMG_ART").getTesto();
    sb.append("----------------- clearImg -----------------");
    sb.append("\n");

    boolean isVariante = false; // variante o articolo di base

    File directory = new File(bean.getDocBase() + pathImgArt);
    System.out.println("clearImg: start cleaning: " + directory.getName());

    // If the base path is not a directory, the result stays successful and reports zero totals.
    if (directory.isDirectory()) {
      URI base = directory.toURI();
      Deque<File> queue = new LinkedList<>();
      // push/pop uses the deque as a stack, so the tree is walked depth-first.
      queue.push(directory);

      try {
        while (!queue.isEmpty()) {
          directory = queue.pop();

          // deduco se ho una variante o no 
          if (directory.getAbsolutePath().indexOf(av.getPathImg()) >= 0)
            isVariante = true;
          else {
            isVariante = false;
          }

          for (File kid : directory.listFiles()) {
            
            base.relativize(kid.toURI()).getPath();

            if (kid.isDirectory()) {
              queue.push(kid);
            } else {
              totFile++;
              if (debug)
                System.out.print(totFile + " " + cancellati + " " + nonCancellati + " - clearImg: checking file " + (isVariante ? "variante " : "")
                    + kid.getCanonicalPath());

              sb.append(totFile + " " + cancellati + " " + nonCancellati + " - checking file " + (isVariante ? "variante " : "") + kid.getCanonicalPath());

              kid.getName();

              // Managed file names are "<id>_<timestamp>_...", so at least three '_' tokens are
              // needed. Any other file is only reported, never touched.
              String[] tokens = kid.getName().split("_");

              if (tokens.length >= 3) {

                String currentTs = tokens[1];
                long currentid;

                String tempId = tokens[0];
                // The id token may carry a prefix ending in '+'. Only the digits after the last
                // '+' are the id. A non-numeric id throws, and the outer catch then ends the whole
                // scan.
                if (tempId.lastIndexOf("+") >= 0) {
                  currentid = Long.valueOf(tokens[0].substring(tempId.lastIndexOf("+") + 1));
                }
                else
                  currentid = Long.valueOf(tokens[0]);

                // Variant images are counted and logged but never deleted or moved.
                if (!isVariante) {
                  // controllo i parametri del file sul DB
                  bean.findByPrimaryKey(currentid);
                  // controllo se devo cancellarlo
                  if (bean.getId_articolo() == 0 || !bean.getImgTmst().equals(currentTs)) {

                    if (debug)
                      System.out.print(" DA CANCELLARE!!!");

                    sb.append(" CANCELLATO!!");
                    new File(kid.getCanonicalPath()).delete();
                    cancellati++;
                  }
                  else {
                    nonCancellati++;
                    // controllo se l'immagine è nella cartella attuale dell'articolo
                    if (kid.getCanonicalPath().indexOf(bean.getPathImg()) < 0) {
                      // immagine fuori dalla cartella dell'articolo, DA SPOSTARE
                      totSpostati++;
                      // getPathImg() is PATH_IMG_ART plus the bucket directory, so replacing the
                      // base path moves the file into that bucket. Every occurrence of the base
                      // path in the name is replaced.
                      String newImage = kid.getCanonicalPath().replace(pathImgArt, bean.getPathImg());
                      System.out.println(totFile + " " + totSpostati + " sposto " + kid.getCanonicalPath() + " su\n" + newImage);
                      sb.append("\n");
                      sb.append("  ---> sposto " + kid.getCanonicalPath() + " su\n" + newImage);

                      // The bucket directory may not exist yet, and renameTo does not create
                      // parent directories.
                      File newP = new File(newImage.substring(0, newImage.lastIndexOf(File.separator)));
                      if (!newP.exists())
                        newP.mkdirs();

                      new File(kid.getCanonicalPath()).renameTo(new File(newImage));
                    }
                  }
                }
              }
              else {
                sb.append("************** FILE NON GESTIBILE " + (isVariante ? "variante " : "") + kid.getCanonicalPath());
              }
              if (debug)
                System.out.println();
              sb.append("\n");
            }
          }
        }
        
 
      }
      catch (Exception e) {
        rp.setStatus(false);
        sb.append("Errore!!! ");
        sb.append("\n");
        sb.append(e.getMessage());
        sb.append("\n");
        rp.setException(e);
        e.printStackTrace();
      }
    }
    sb.append("\n");
    sb.append("TOTALI CANCELLATI: " + cancellati);
    sb.append("\n");
    sb.append("TOTALI NON CANCELLATI: " + nonCancellati);
    sb.append("\n");
    sb.append("TOTALI SPOSTATI: " + totSpostati);

    rp.setMsg(sb.toString());

    return rp;
  }

  @Override
  public String getPathIdStepDir() {

    // A step of zero or less means no bucket directories are used, and it also avoids the division
    // by zero below.
    if (getPathIdStep() <= 0)
      return "";

    if (this.getId_articolo() == 0) {
      System.out.println("pio");
    }

    // The bucket is the next multiple of the step strictly above the id. With a step of 1000, id
    // 2500 gives 2500/1000 = 2, then (2+1)*1000, so "_3000/". Id 3000 gives "_4000/", and id 0
    // gives "_1000/".
    return "_" + (getPathIdStep() * (getId_articolo() / getPathIdStep() + 1)) + "/";

  }

  public long getId_magFisico() {
    return id_magFisico;
  }

  public MagFisico getMagFisico() {
    this.magFisico = (MagFisico) getSecondaryObject(this.magFisico, MagFisico.class, this.getId_magFisico());
    return magFisico;
  }

  public void setId_magFisico(long id_magFisico) {
    this.id_magFisico = id_magFisico;
    // Clears the cached object so getMagFisico reloads it for the new id.
    setMagFisico(null);
  }

  public void setMagFisico(MagFisico magFisico) {
    this.magFisico = magFisico;
  }

  // -------------------------- FILE CSV ----------------

  public void creaFileCvsAmazonPrezzoQuantita(ArticoloCR CR) {
    try {
      Vectumerator list = findByCR(CR, 0, 0);
      // imposto il nome del file
      CR.setFileName(getPathTmp() + "exportArticoliAmazonPrezzoQuantita_" + getTimeNameForFileUpload() + "_" + CR.getId_users() + ".csv");

      String theCvsFile = getDocBase() + CR.getFileName();
      NumberFormat nf =  NumberFormat.getNumberInstance(Locale.ITALIAN);
      DecimalFormat df =  (DecimalFormat)nf;
      // With the Italian locale this prints a comma decimal separator and at most two decimals,
      // with no trailing zeros. For example 12.5 gives "12,5" and 12.0 gives "12".
      df.applyPattern( "###.##" );
      String SEP = "\t";

      // The old file is removed first so each export starts from an empty file.
      new File(theCvsFile).delete();
      FileWr outCvsFile = new FileWr(theCvsFile, false);
      String s1 = "sku"+SEP+"price"+SEP+"minimum-seller-allowed-price"+SEP+"maximum-seller-allowed-price"+SEP+"quantity"+SEP+"fulfillment-channel"+SEP+"handling-time"+SEP+"minimum_order_quantity_minimum";

      outCvsFile.writeLine(s1);
      while (list.hasMoreElements()) {
        Articolo row = (Articolo) list.nextElement();

        // Values must line up with the header: sku, price, empty min and max price, quantity
        // truncated to a whole number, empty fulfillment channel, handling-time 3. The minimum
        // order quantity column gets no value.
        s1 = row.getCodiceEanNoZero() + SEP + df.format(row.getPrezzoArticoloAmazonIvaExport("it",1)) + SEP + SEP + SEP + (long) row.getQuantita()+SEP+SEP+"3";

        outCvsFile.writeLine(s1);
      }
      outCvsFile.closeFile();
    }
    catch (Exception e) {
      // Errors are only logged. The file may be left partial while CR still holds its name.
      handleDebug(e);
    }
  }

  public void creaFileCvsAmazon(ArticoloCR CR) {
    try {
      Vectumerator list = findByCR(CR, 0, 0);
      // imposto il nome del file
      CR.setFileName(getPathTmp() + "exportArticoliAmazon_" + getTimeNameForFileUpload() + "_" + CR.getId_users() + ".csv");

      String theCvsFile = getDocBase() + CR.getFileName();

      String SEP = "|";

      new File(theCvsFile).delete();
      FileWr outCvsFile = new FileWr(theCvsFile, false);
      String s1 = "Codice" + SEP + "EAN" + SEP + "Titolo" + SEP + "PrezzoPubblico" + SEP + "Dispo";

      outCvsFile.writeLine(s1);
      while (list.hasMoreElements()) {
        Articolo row = (Articolo) list.nextElement();

        s1 = row.getCodice() + SEP + row.getCodiceEan() + SEP + row.getCCTagH1Web(CR.getLang()) + SEP + row.getPrezzoArticoloAmazonIva().getPrezzoFinale() + SEP + getNf0().format(row.getQuantita()) + SEP + row.getMarca().getDescrizione() + SEP + row.getListinoAmazon().getDescrizione();

        outCvsFile.writeLine(s1);
      }
      outCvsFile.closeFile();
    }
    catch (Exception e) {
      handleDebug(e);
    }
  }

 
  public double getPrezzoSuAmzIva() {
    return prezzoSuAmzIva;
  }

  public void setPrezzoSuAmzIva(double prezzoSuAmzIva) {
    this.prezzoSuAmzIva = prezzoSuAmzIva;
  }

  public long getQtaSuAmz() {
    return qtaSuAmz;
  }

  public void setQtaSuAmz(long qtaSuAmz) {
    this.qtaSuAmz = qtaSuAmz;
  }

  public String getProductTypeAmz() {
    return productTypeAmz == null ? "" : productTypeAmz.trim();
  }

  public void setProductTypeAmz(String productTypeAmz) {
    this.productTypeAmz = productTypeAmz;
  }

  public String getAsinAmz() {
    return asinAmz == null ? "" : asinAmz.trim();
  }

  public void setAsinAmz(String asinAmz) {
    this.asinAmz = asinAmz;
  }

  public long getFlgPriceTypeAmz() {
    return flgPriceTypeAmz;
  }

  public void setFlgPriceTypeAmz(long flgPriceTypeAmz) {
    this.flgPriceTypeAmz = flgPriceTypeAmz;
  }

  public String getDescAmz() {
    return descAmz == null ? "" : descAmz.trim();
  }

  public void setDescAmz(String descAmz) {
    this.descAmz = descAmz;
  }

  public long getFlgAmzWarn() {
    return flgAmzWarn;
  }

  public void setFlgAmzWarn(long flgAmzWarn) {
    this.flgAmzWarn = flgAmzWarn;
  }

  /*
   * aggiornamento delle offerte su amazon tramite un thread esterno,
   * solo se non ce n'è già uno in esecuzione
   */
  public final ResParm startThreadUpdateOfferAmz(ApplParmFull apFull, ArticoloCR CR, long flgPriceTypeAmz) {
    // When the flag is already set, no thread is created and a failed ResParm is returned.
    if (!isThreadUpdateOfferAmz()) {
      new ThreadUpdOfferAmz(apFull, CR, flgPriceTypeAmz);
      return new ResParm(true, "Thread update offer amz avviato");
    }
    else
      return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
  }

  public String getAmzPrezziFoepDesc(String currentLang) {
    StringBuilder sb = new StringBuilder();
    AmzFeaturedPrice afp = new AmzFeaturedPrice(getApFull());
    afp.findByArticoloLang(this, currentLang);

    // Without a featured-price record for this article and language the result is an empty string.
    if (afp.getId_amzFeaturedPrice() > 0) {
      sb.append("<br/>");
      sb.append("Foep:");
      sb.append(getNf().format(afp.getFeaturedOEPriceAmz()));
      sb.append("<br/>");
      sb.append("Cofop:");
      sb.append(getNf().format(afp.getCompetingFOPriceAmz()));
      sb.append("<br/>");
      sb.append("Cufop:");
      sb.append(getNf().format(afp.getCurrentFOPriceAmz()));
      sb.append("<br/>");

      // controlla se il prezzo sul sito è più basso di quello di amazon
      DoubleOperator  l_prezzoPubblico = new DoubleOperator(getPrezzoPubblicoIva());
      l_prezzoPubblico.setScale(2, 5);
      // aggiungi costo spedizione 
      l_prezzoPubblico.add(this.getDeliveryCost(currentLang));
      // se il prezzo di amazon è più caro di quello del sito 
      if (afp.isMyPriceBetter(l_prezzoPubblico.getResult()))
        sb.append(
            "<i class='fa fa-chrome' style='color: darkgreen' title='Prezzo SITO Concorrenziale!!'></i> &nbsp;&nbsp;");
      else
        sb.append("<i class='fa fa-chrome' style='color: red' title='Prezzo SITO NON Concorrenziale'></i> &nbsp;&nbsp;");

      // verifica se con gestione prezzi amazon siamo più competitivi del prezzo attuale su amazon
      if (afp.isMyPriceBetter(getPrezzoArticoloAmazonSpedIva("it", true, 1)))
        sb.append(
            "<i class='fa fa-amazon' style='color: darkgreen' title='Prezzo AMAZON Concorrenziale!!'></i>");
      else
        sb.append("<i class='fa fa-amazon' style='color: red' title='Prezzo AMAZON NON Concorrenziale'></i>");
    }
    return sb.toString();
  }

  public String getAmzPrezziFoepDesc() {
    return getAmzPrezziFoepDesc(getCurrentLang());
  }
  
  public String getAmzPrezziFoepDescInline(String currentLang) {
    return getAmzPrezziFoepDesc(currentLang).replace("<br/>", " ");
  }
  
  public String getAmzPrezziFoepDescInline() {
    return getAmzPrezziFoepDesc(getCurrentLang()).replace("<br/>", " ");
  }

  /*
   * cerca l'asin degli articoli che non ce l'hanno,
   * poi manda l'aggiornamento delle offerte
   */
  public ResParm amzPostItemsOffersBatch(ArticoloCR CR, String currentLang) {
    ResParm rp = new ResParm();
    Attivita attivita = Attivita.getDefaultInstance(getApFull());

    // --------- ARTICOLI SENZA ASIN
    CR.setFlgAsinAmzNull(1); // articoli con asin non settato
    // li scorro e verifico se hanno l'asin associato
    Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
    while (vec.hasMoreElements()) {
      Articolo row = vec.nextElement();
      // rp is overwritten for every article, and failures are only logged, so one missing ASIN
      // does not stop the batch.
      rp = row.amzCatalogItem();
      if (!rp.getStatus())
        System.out.println("amzPostItemsOffersBatch amzCatalogItem: " + rp.getErrMsg());
    }

    // --------- ARTICOLI CON ASIN DA POTER MANDARE
    CR.setFlgAsinAmzNull(0); // articoli con asin settato
    // Only the total count is used here, to decide whether there is anything to send.
    vec = findByCR(CR, 1, 1);
    if ((vec.getTotNumberOfRecords()) > 0) {
      AmzSellerApi asa = new AmzSellerApi(attivita);
      // CR still has the ASIN filter set to 0, which the API call receives. The caller's CR is
      // left with that setting.
      AmzResult aRes = asa.amzPostItemsOffersBatch(CR, currentLang);
      if (aRes.isOk()) {
        rp.setStatus(true);
        rp.setMsg(aRes.getMsg());
      }
      else {
        rp.setStatus(false);
        rp.setMsg("Errore! " + aRes.getMsg());
      }
    }
    else {
      rp.setStatus(false);
      rp.setMsg("Errore! non ci sono articoli con asin impostati!");
    }
    return rp;
  }

  
  public String getPathImg() {
    // Images live under PATH_IMG_ART in the article's bucket directory, which clearImg relies on
    // when moving files.
    return getParm("PATH_IMG_ART").getTesto() + getPathIdStepDir();
  }


  public static boolean isThreadUpdateOfferAmz() {
    return threadUpdateOfferAmz;
  }

  public static boolean isThreadPostItemOfferAmz() {
    return threadPostItemOfferAmz;
  }

}
