package it.quamezo.art;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;

/**
 * Article entity, also used as a cart item and an image owner. Holds the shared flag constants and
 * the two background jobs that align eBay listings and delete articles in bulk.
 */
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

}
