package it.quamezo.cc;

import it.quamezo.anag.Listino;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.StringAdapter;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

// This file shows one part of the class Attivita, which holds the settings of a business:
// mail, chat, Google, eBay, PayPal and Stripe parameters, plus the wishlist notification cron job.
// Members declared in other parts that this part uses:
//   class ThreadNotificheWL extends Thread
//   public static final Attivita getDefaultInstance(ApplParmFull ap)
//   public double getDeliveryFreeAbove()
//   public long getId_attivita()
//   public String getGoogleFtpUser()
//   public String getGoogleFtpPassword()
//   public String getGoogleNomiFileFeed()
//   public void setPCCArrotondaPrezzoAEuroSopra(double prezzoConIvaMinimoConArrotondamento)
//   public void setPCCArrotondaDecimalePerPrezziBassi(double pCCArrotondaDecimalePerPrezziBassi)
//   public void setFlgIvaOneStopShop(long flgOneStopShop)
//   public void setFlgIvaEsteroAziendeEsente(long flgIvaEsteroAziendeEsente)
//   public String getGoogleMerchantRecensioniScript()
//   public long getFlgGoogleMerchantRecensioni()
//   public long getFlgGoogleMerchantRecensioniBadge()
//   public long getFlgTrovaprezzi()
//   public String getTrovaprezziTrustedProgramScript()
//   public void setPCCRicaricoMinimoOfferte(double pCCRicaricoMinimoOfferte)
//   public void setPGoogleSigninClientId(String pGoogleSigninClientId)
//   public void setFlgGoogleSignin(long flgGoogleSignin)
//   public void setPFacebookSigninClientId(String pFacebookSigninClientId)
//   public void setFlgFacebookSignin(long flgFacebookSignin)
//   public String getPaypalRateScriptHead()
//   public String getPaypalRateScriptBodyDett()
//   public String getPaypalRateScriptBodyCat()
//   public void setPGooglePrezzoPubblicoMinimoXExport(double pGooglePrezzoPubblicoMinimoXExport)
//   public void setPGoogleQtaMinimaXExport(long pGoogleQtaMinimaXExport)
//   public void setPStripePublicKey(String pStripePublicKey)
//   public void setPStripePrivateKey(String pStripePrivateKey)
//   public void setPStripeReturnUrl(String pStripeReturnUrl)
//   public long getFlgPaypalRate()
//   public void setPFacebookSigninSecretKey(String pFacebookSigninSecretKey)
public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface {
    private long mainUltimiNum;
    private long flgMainUltimi;
    private long flgMainUltimaNews;
    private String googleNomiFileFeed;
    private long flgGoogleMerchant;
    private long flgSubito;
    private String cellulareAttivita;
    private String chatTelegramUsername;
    private String recaptchaV2Key;
    private long flgEbay;
    private long id_listinoEbay;
    private Listino listinoEbay;
    private String pHEAD_DOC1;
    private String pHEAD_DOC2;
    private String cciaa;
    private String faxAttivita;
    private String pFROM;
    private String pBCC;
    private String pDOC_BCC;
    private String pCC;
    private String pSUBJECT;
    private String ebayFulfillmentPolicyId;
    private String ebayPaymentPolicyId;
    private String ebayReturnPolicyId;
    private String ebayMerchantLocationKey;
    private String ebayOAuthRefreshToken;
    private Timestamp ebayOAuthRefreshTokenExpire;
    private String ebayOAuthUserToken;
    private Timestamp ebayOAuthUserTokenExpire;

    /**
     * Each comma-separated name in googleNomiFileFeed becomes one StringAdapter, with the name as
     * its description, in the original order.
     */
    public Vectumerator<StringAdapter> findGoogleNomiFileFeed() {
        Vectumerator<StringAdapter> res = new Vectumerator<StringAdapter>();
        StringTokenizer st = new StringTokenizer(getGoogleNomiFileFeed(), ",");
        while (st.hasMoreTokens()) {
            StringAdapter row = new StringAdapter();
            row.setDescrizione(st.nextToken());
            res.add(row);
        }
        return res;
    }

    public void setGoogleNomiFileFeed(String googleNomiFileFeed) {
        this.googleNomiFileFeed = googleNomiFileFeed;
    }

    public long getFlgGoogleMerchant() {
        return flgGoogleMerchant;
    }

    public void setFlgGoogleMerchant(long flgGoogleMerchant) {
        this.flgGoogleMerchant = flgGoogleMerchant;
    }

    @Override
    protected void prepareSave(PreparedStatement ps) throws SQLException {
        super.prepareSave(ps);
    }

    public boolean isEbay() {
        // Any positive flag enables eBay. Zero and negative values disable it.
        if (getFlgEbay() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isPaypalRateDettaglio() {
        // Requires a non-zero flag plus both the head script and the detail-page script.
        if ((getFlgPaypalRate() == 0) || getPaypalRateScriptHead().isEmpty() || getPaypalRateScriptBodyDett().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isPaypalRatePagine() {
        if ((getFlgPaypalRate() == 0) || getPaypalRateScriptHead().isEmpty() || getPaypalRateScriptBodyCat().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isPaypalRate() {
        // Unlike the two checks above, this needs only one of the head and category scripts, not
        // both, and ignores the detail script. Any non-zero flag counts as enabled, including
        // negative values.
        if ((getFlgPaypalRate() == 0) || ((getPaypalRateScriptHead().isEmpty()) && getPaypalRateScriptBodyCat().isEmpty())) {
            return false;
        } else {
            return true;
        }
    }

    public String getDirittoDiRecesso(String l_lang) {
        // An empty language falls back to "it", while a null language throws NullPointerException.
        // The getMain* text getters below follow the same rule.
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("dirittoDiRecesso", l_lang);
    }

    /**
     * A threshold of 0 means shipping is always free, and a positive value is the amount above
     * which it is free. A negative value makes both this and isSpedizioneGratisOltre false.
     */
    public boolean isSpedizioneGratis() {
        return (getDeliveryFreeAbove() == 0);
    }

    public boolean isSpedizioneGratisOltre() {
        return (getDeliveryFreeAbove() > 0);
    }

    /**
     * The job runs on the default Attivita loaded from ap, not on this instance. The returned
     * ResParm is the one from startThreadNotifiche, with its message wrapped between the start and
     * end banners.
     */
    public ResParm crontabJob(ApplParmFull ap) {
        ResParm rp = new ResParm(true);
        StringBuffer msg = new StringBuffer("\n################# Inizio crontab NOTIFICHE WISHLIST ("
                + DBAdapter.getNow().toString() + ")\n#################");
        long t0 = System.currentTimeMillis();
        Attivita attivita = getDefaultInstance(ap);

        rp = attivita.startThreadNotifiche();
        msg.append(rp.getMsg());
        msg.append("\n################# Fine crontab NOTIFICHE WISHLIST (" + DBAdapter.getNow().toString()
                + ")\n#################");
        long tn = System.currentTimeMillis();
        // Integer division truncates to whole minutes, so a run of 119,000 ms reports 1 minute and
        // anything under 60 seconds reports 0.
        long duration = ((tn - t0) / 60000);
        msg.append("Durata: " + duration + " minuti.\n");
        rp.setMsg(msg.toString());

        return rp;
    }

    /**
     * Returns a false status and starts nothing while threadWL is true. The flag is only read
     * here, not set.
     */
    public final ResParm startThreadNotifiche() {
        if (!isThreadAttivo()) {
            new ThreadNotificheWL();
            return new ResParm(true, "Thread Invio Notifiche Wishlist avviato");
        }
        return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
    }

    // Template path with the language suffix inserted before the extension.
    protected String getNotificheMailMessage(String lang) {
        // Null and empty are handled differently: empty falls back to "it" and gets a suffix,
        // while null keeps the plain template path.
        if ((lang != null) && lang.isEmpty()) {
            lang = "it";
        }
        String temp = getDocBase() + NOTIFICHE_MSG;
        if ((lang != null) && !lang.isEmpty()) {
            // lastIndexOf picks the extension dot even when the doc base holds dots. With lang
            // "EN" the path ends in mailMessage/notificheWishlist_en.html. A path with no dot
            // after position 0 is returned unchanged.
            int dot = temp.lastIndexOf(".");
            if (dot > 0) {
                temp = temp.substring(0, dot) + "_" + lang.toLowerCase() + temp.substring(dot);
            }
        }
        return temp;
    }

    public static String NOTIFICHE_MSG = "mailMessage/notificheWishlist.html";

    /**
     * Static, so one flag covers every Attivita instance, and isThreadAttivo reads it.
     */
    public static boolean threadWL = false;

    public static boolean isThreadAttivo() {
        return threadWL;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    private long flgTopChatWhatsapp, flgTopChatTelegram, flgFooterChatWhatsapp, flgFooterChatTelegram;

    public long getFlgFooterChatTelegram() {
        return flgFooterChatTelegram;
    }

    public void setFlgFooterChatTelegram(long flgFooterChatTelegram) {
        this.flgFooterChatTelegram = flgFooterChatTelegram;
    }

    public long getFlgTopChatWhatsapp() {
        return flgTopChatWhatsapp;
    }

    public void setFlgTopChatWhatsapp(long flgTopChatWhatsapp) {
        this.flgTopChatWhatsapp = flgTopChatWhatsapp;
    }

    public long getFlgTopChatTelegram() {
        return flgTopChatTelegram;
    }

    public void setFlgTopChatTelegram(long flgTopChatTelegram) {
        this.flgTopChatTelegram = flgTopChatTelegram;
    }

    public long getFlgFooterChatWhatsapp() {
        return flgFooterChatWhatsapp;
    }

    public void setFlgFooterChatWhatsapp(long flgFooterChatWhatsapp) {
        this.flgFooterChatWhatsapp = flgFooterChatWhatsapp;
    }

    public String getCellulareAttivita() {
        // Never returns null and trims spaces, so callers can test with isEmpty. The other String
        // getters written this way behave the same.
        return (cellulareAttivita == null) ? "" : cellulareAttivita.trim();
    }

    public void setCellulareAttivita(String cellulareAttivita) {
        this.cellulareAttivita = cellulareAttivita;
    }

    public String getChatTelegramUsername() {
        return (chatTelegramUsername == null) ? "" : chatTelegramUsername.trim();
    }

    public void setChatTelegramUsername(String chatTelegramUsername) {
        this.chatTelegramUsername = chatTelegramUsername;
    }

    public long getFlgSubito() {
        return flgSubito;
    }

    public void setFlgSubito(long flgSubito) {
        this.flgSubito = flgSubito;
    }

    public long getMainUltimiNum() {
        return mainUltimiNum;
    }

    public long getMainUltimiFetch() {
        // Four times mainUltimiNum: with mainUltimiNum 5 this returns 20.
        return getMainUltimiNum() * 4;
    }

    public void setMainUltimiNum(long mainUltimiNum) {
        this.mainUltimiNum = mainUltimiNum;
    }

    public long getFlgMainUltimi() {
        return flgMainUltimi;
    }

    public void setFlgMainUltimi(long flgMainUltimi) {
        this.flgMainUltimi = flgMainUltimi;
    }

    public long getFlgMainUltimaNews() {
        return flgMainUltimaNews;
    }

    public void setFlgMainUltimaNews(long flgMainUltimaNews) {
        this.flgMainUltimaNews = flgMainUltimaNews;
    }

    public String getMainTestoCentrale(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTestoCentrale", l_lang);
    }

    public String getMainTestoTitle(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTestoTitle", l_lang);
    }

    public String getMainTagDesc(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTagDesc", l_lang);
    }

    public String getMainTagH1(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTagH1", l_lang);
    }

    public String getMainTagH2(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTagH2", l_lang);
    }

    public String getMainTagTitle(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTagTitle", l_lang);
    }

    public String getMainTagKeyword(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainTagKeyword", l_lang);
    }

    public String getRecaptchaV2Key() {
        return (recaptchaV2Key == null) ? "" : recaptchaV2Key.trim();
    }

    /**
     * Any non-blank key enables reCAPTCHA. Because the getter trims, a key made only of spaces
     * does not.
     */
    public boolean isRecaptcha() {
        return !getRecaptchaV2Key().isEmpty();
    }

    public void setRecaptchaV2Key(String recaptchaV2Key) {
        this.recaptchaV2Key = recaptchaV2Key;
    }

    public boolean isGoogleMerchant() {
        // Only a positive flag with both FTP user and password set enables Google Merchant. The
        // review checks below depend on this.
        if ((getFlgGoogleMerchant() <= 0) || getGoogleFtpPassword().isEmpty() || getGoogleFtpUser().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isTrovaprezziOrdine() {
        // flgTrovaprezzi selects the mode: 1 for this check and 2 for isTrovaprezziAcquisto, so at
        // most one of the two is true. Both also need the script.
        if (getTrovaprezziTrustedProgramScript().isEmpty() || (getFlgTrovaprezzi() != 1)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isTrovaprezziAcquisto() {
        if (getTrovaprezziTrustedProgramScript().isEmpty() || (getFlgTrovaprezzi() != 2)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isGoogleMerchantRecensioni() {
        // Reviews require the whole Google Merchant setup from isGoogleMerchant, not only their
        // own flag and script.
        if (!isGoogleMerchant() || (getFlgGoogleMerchantRecensioni() != 1) || getGoogleMerchantRecensioniScript().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isGoogleMerchantRecensioniBadge() {
        if (!isGoogleMerchant() || (getFlgGoogleMerchantRecensioniBadge() != 1) || getGoogleMerchantRecensioniScript().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isSubito() {
        if (getFlgSubito() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    public long getFlgEbay() {
        return flgEbay;
    }

    public void setFlgEbay(long flgEbay) {
        this.flgEbay = flgEbay;
    }

    public long getId_listinoEbay() {
        return id_listinoEbay;
    }

    /**
     * Clearing the cached listinoEbay makes getListinoEbay load the Listino for the new id instead
     * of returning the one loaded for the old id.
     */
    public void setId_listinoEbay(long id_listinoEbay) {
        this.id_listinoEbay = id_listinoEbay;
        setListinoEbay(null);
    }

    public Listino getListinoEbay() {
        // The result of getSecondaryObject for id_listinoEbay replaces listinoEbay on every call.
        listinoEbay = (Listino) getSecondaryObject(listinoEbay, Listino.class, getId_listinoEbay());
        return listinoEbay;
    }

    public void setListinoEbay(Listino listinoEbay) {
        this.listinoEbay = listinoEbay;
    }

    public String getPHEAD_DOC1() {
        return pHEAD_DOC1;
    }

    public void setPHEAD_DOC1(String pHEAD_DOC1) {
        this.pHEAD_DOC1 = pHEAD_DOC1;
    }

    public String getPHEAD_DOC2() {
        return pHEAD_DOC2;
    }

    public void setPHEAD_DOC2(String pHEAD_DOC2) {
        this.pHEAD_DOC2 = pHEAD_DOC2;
    }

    public String getCciaa() {
        return (cciaa == null) ? "" : cciaa.trim();
    }

    public void setCciaa(String cciaa) {
        this.cciaa = cciaa;
    }

    public String getFaxAttivita() {
        return (faxAttivita == null) ? "" : faxAttivita.trim();
    }

    public void setFaxAttivita(String faxAttivita) {
        this.faxAttivita = faxAttivita;
    }

    public String getPFROM() {
        return pFROM;
    }

    public void setPFROM(String pFROM) {
        this.pFROM = pFROM;
    }

    public String getPBCC() {
        return pBCC;
    }

    public void setPBCC(String pBCC) {
        this.pBCC = pBCC;
    }

    public String getPCC() {
        return pCC;
    }

    public void setPCC(String pCC) {
        this.pCC = pCC;
    }

    public String getPSUBJECT() {
        return pSUBJECT;
    }

    public void setPSUBJECT(String pSUBJECT) {
        this.pSUBJECT = pSUBJECT;
    }

    public String getPDOC_BCC() {
        return pDOC_BCC;
    }

    public void setPDOC_BCC(String pDOC_BCC) {
        this.pDOC_BCC = pDOC_BCC;
    }

    private double deliveryCost;

    @Override
    protected void fillFields(ResultSet rst) {
        super.fillFields(rst);
        // These values come from application parameters looked up by key, not from columns of rst.
        // The key strings must match the stored parameter names.
        setPHEAD_DOC1(getParm("HEAD_DOC1").getTesto());
        setPHEAD_DOC2(getParm("HEAD_DOC2").getTesto());

        setPBCC(getParm("BCC").getTesto());
        setPCC(getParm("CC").getTesto());
        setPFROM(getParm("FROM").getTesto());
        setPSUBJECT(getParm("SUBJECT").getTesto());
        setPDOC_BCC(getParm("DOC_BCC").getTesto());
        setPCCArrotondaPrezzoAEuroSopra(getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA").getNumero());
        setPCCArrotondaDecimalePerPrezziBassi(getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI").getNumero());

        setFlgIvaEsteroAziendeEsente(getParm("IVA_ESTERO_AZIENDA_ESENTE").getNumeroLong());
        setFlgIvaOneStopShop(getParm("IVA_CEE_ONE_STOP_SHOP").getNumeroLong());

        setPCCRicaricoMinimoOfferte(getParm("CC_RICARICO_MINIMO_OFFERTE").getNumero());
        setPGoogleSigninClientId(getParm("GOOGLE_SIGNIN_CLIENT_ID").getTesto());
        setFlgGoogleSignin(getParm("GOOGLE_SIGNIN_ENABLE").getNumeroLong());

        setPFacebookSigninClientId(getParm("FACEBOOK_SIGNIN_CLIENT_ID").getTesto());
        setPFacebookSigninSecretKey(getParm("FACEBOOK_SIGNIN_SECRET_KEY").getTesto());
        setFlgFacebookSignin(getParm("FACEBOOK_SIGNIN_ENABLE").getNumeroLong());

        setPGooglePrezzoPubblicoMinimoXExport(getParm("GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT").getNumeroDouble());
        setPGoogleQtaMinimaXExport(getParm("GOOGLE_QTA_MINIMA_X_EXPORT").getNumeroLong());

        setPStripePrivateKey(getParm("STRIPE_PRIVATE_KEY").getTesto());
        setPStripePublicKey(getParm("STRIPE_PUBLIC_KEY").getTesto());
        setPStripeReturnUrl(getParm("STRIPE_RETURN_URL").getTesto());

    }

    public String getEbayFulfillmentPolicyId() {
        return (ebayFulfillmentPolicyId == null) ? "" : ebayFulfillmentPolicyId.trim();
    }

    public void setEbayFulfillmentPolicyId(String ebayFulfillmentPolicyId) {
        this.ebayFulfillmentPolicyId = ebayFulfillmentPolicyId;
    }

    public String getEbayPaymentPolicyId() {
        return (ebayPaymentPolicyId == null) ? "" : ebayPaymentPolicyId.trim();
    }

    public void setEbayPaymentPolicyId(String ebayPaymentPolicyId) {
        this.ebayPaymentPolicyId = ebayPaymentPolicyId;
    }

    public String getEbayReturnPolicyId() {
        return (ebayReturnPolicyId == null) ? "" : ebayReturnPolicyId.trim();
    }

    public void setEbayReturnPolicyId(String ebayReturnPolicyId) {
        this.ebayReturnPolicyId = ebayReturnPolicyId;
    }

    public String getEbayMerchantLocationKey() {
        return (ebayMerchantLocationKey == null) ? "" : ebayMerchantLocationKey.trim();
    }

    public void setEbayMerchantLocationKey(String ebayMerchantLocationKey) {
        this.ebayMerchantLocationKey = ebayMerchantLocationKey;
    }

    public ResParm ebayCaricaProfilesId() {
        ResParm rp = new ResParm();
        return rp;
    }

    /**
     * All three policy ids must be set and eBay enabled. The merchant location key is not part of
     * this check.
     */
    public boolean isEbayPubblicabile() {
        if (!getEbayFulfillmentPolicyId().isEmpty() && !getEbayPaymentPolicyId().isEmpty()
                && !getEbayReturnPolicyId().isEmpty()) {
            return isEbay();
        }
        return false;
    }

    public String getEbayOAuthRefreshToken() {
        return (ebayOAuthRefreshToken == null) ? "" : ebayOAuthRefreshToken.trim();
    }

    public void setEbayOAuthRefreshToken(String ebayOAuthAuthCode) {
        ebayOAuthRefreshToken = ebayOAuthAuthCode;
    }

    public Timestamp getEbayOAuthRefreshTokenExpire() {
        return ebayOAuthRefreshTokenExpire;
    }

    public void setEbayOAuthRefreshTokenExpire(Timestamp ebayOAuthAuthCodeExpire) {
        ebayOAuthRefreshTokenExpire = ebayOAuthAuthCodeExpire;
    }

    public String getEbayOAuthUserToken() {
        return (ebayOAuthUserToken == null) ? "" : ebayOAuthUserToken.trim();
    }

    public void setEbayOAuthUserToken(String ebayOAuthUserCode) {
        ebayOAuthUserToken = ebayOAuthUserCode;
    }

    public Timestamp getEbayOAuthUserTokenExpire() {
        return ebayOAuthUserTokenExpire;
    }

    public void setEbayOAuthUserTokenExpire(Timestamp ebayOAuthUserCodeExpire) {
        ebayOAuthUserTokenExpire = ebayOAuthUserCodeExpire;
    }

    // A token counts as expired 10 seconds before its actual expiry.
    public boolean isEbayOAuthUserTokenExpired() {
        // An empty token always counts as expired, so the expiry timestamp is read only for a
        // non-empty token. That timestamp must then be non-null, or getTime() throws
        // NullPointerException. With an expiry at 12:00:00.000, a check at 11:59:50.001 already
        // returns true.
        if (getEbayOAuthUserToken().isEmpty()) {
            return true;
        }
        int gap = 10000;
        if (Calendar.getInstance().getTimeInMillis() + gap > getEbayOAuthUserTokenExpire().getTime()) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as the user token: empty means expired, and a non-empty token needs a non-null
     * expiry. The 10,000 ms margin reports the token as expired shortly before the stored time.
     */
    public boolean isEbayOAuthRefreshTokenExpired() {
        if (getEbayOAuthRefreshToken().isEmpty()) {
            return true;
        }
        int gap = 10000;
        if (Calendar.getInstance().getTimeInMillis() + gap > getEbayOAuthRefreshTokenExpire().getTime()) {
            return true;
        }
        return false;
    }

    /**
     * super.save() runs DBAdapter's save directly and skips any save override declared in
     * Attivita.
     */
    public ResParm superSave() {
        return super.save();
    }

    /**
     * Does nothing and reports success when id_attivita is not positive. On eBay success the
     * policy id is set before saving, so it stays set in memory even if the save fails. The eBay
     * message replaces the save message only when the save succeeds.
     */
    public ResParm ebayUpdateFulfillmentPolicyId() {
        ResParm rp = new ResParm(true);
        if (getId_attivita() > 0) {
            EbayAbliaApi bean = new EbayAbliaApi(getApFull());
            EbayResult ebayRes = bean.ebayGetFulfillmentPolicy();
            if (ebayRes.isOk()) {
                setEbayFulfillmentPolicyId((String) ebayRes.getResult());
                rp = superSave();
                if (rp.getStatus()) {
                    rp.setMsg(ebayRes.getMsg());
                }
            } else {
                rp.setStatus(false);
                rp.setMsg(ebayRes.getMsg());
            }
        }
        return rp;
    }

}
