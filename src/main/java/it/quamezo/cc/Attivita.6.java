package it.quamezo.cc;
import it.quamezo.anag.Comune;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import java.io.Serializable;
import java.net.URLEncoder;
import javax.servlet.http.HttpServletRequest;

/**
 * Settings record for one activity: theme colours, storefront switches, registered-office address,
 * payment and tracking keys, and per-language texts. String getters never return null; a null
 * field is read as "", and most values are also trimmed.
 */
public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface {

    private long flgNewsletterType;
    private String topFontColorHex;
    private long qtaDisponibilitaBassa;
    private String wwwAddress;
    private String backgroundColorHex;
    private String backgroundColorFooterHex;
    private String backgroundColorNavHoverHex;
    private String backgroundCustomFeatureBox;
    private String headCategorieBorderColorHex;
    private String mainTextColorHex;
    private String mainSubtitleBottomBorderHex;
    private String leftMenuTextColorHex;
    private String leftMenuSubTextColorHex;
    private String subtitleHex;
    private String bodyBackgroundHex;
    private String footerTextH5Hex;
    private String footerTextliHex;
    private String footerTextliAHex;
    private String paypalClientId;
    private String paypalClientSecret;
    private String mailchimpSubscribeForm;
    private String tagManagerHead;
    private String tagManagerBody;
    private double costoContrassegno;
    private long flgDetailCompara;
    private long flgDetailWishlist;
    private long flgDetailShareAddThis;
    private long flgMainMiniBanner;
    private String indirizzoSede;
    private String numeroCivicoSede;
    private long id_comuneSede;
    private String descrizioneComuneSede;
    private String descrizioneProvinciaSede;
    private String capComuneSede;
    private Comune comuneSede;
    private String capZonaSede;
    private String telefonoSede;
    private String codFisc;
    private String pIva;
    private String pec;
    private String codiceIdentificativoFE;
    private String contatto;
    private long flgAcquistaSoloDisponibile;
    private String googleFtpUser;
    private String googleFtpPassword;
    private String googleNomiFileFeed;

    public ResParm sendResoMailMessage() {
        ResParm rp = new ResParm(true);

        return rp;
    }

    /**
     * Builds the newsletter sign-up mail from the user's per-language template and sends it to the
     * user, with the activity's own address always in BCC. Any exception is caught, not thrown:
     * the result then has status false and a message with the exception text.
     */
    public ResParm sendMLMailMessage(Users l_user, String lang, HttpServletRequest req) {
        ResParm rp = new ResParm(true);

        try {
            // An empty language falls back to "it", so the template lookup and the translated
            // subject always get a language. A null lang throws here and ends in the catch block.
            if (lang.equals("")) {
                lang = "it";
            }

            // The template path is the document base followed by the name the user returns for
            // this language, joined with no separator added.
            MailMessage mf = new MailMessage(this.getApFull(), this.getDocBase() + l_user.getMLMailMessage(lang));
            mf.setQuestionMark(false);
            String indirizzoWWW = getWwwAddressParm();

            // The activation link is set only when the user has a control code. Otherwise the
            // "codiceConferma" placeholder is left unset in the message.
            if (!l_user.getControlCode().isEmpty()) {
                // The control code is encrypted and then URL-encoded as UTF-8. Any '+', '&', '='
                // or '/' in the encrypted text is escaped, so the query value arrives intact. The
                // link text uses the user's own ML language, not the lang argument, and the scheme
                // is always plain http.
                String codiceConferma = "<a href=\"http://" + indirizzoWWW + "/Users.abl?mlCzy=" + URLEncoder.encode(crypt(l_user.getControlCode()), "UTF-8") + "\">" + this.translate("Clicca qui per attivare", l_user.getLangMl()) + " </a>";
                mf.setString("codiceConferma", codiceConferma);
            }

            // The standard activity data is put into the message before the send below, so the
            // template placeholders are filled when it goes out.
            sendMailStandardData(mf, lang, req);

            MailProperties mp = new MailProperties();
            mp.setProperty("FROM", this.getMailFrom());
            mp.setProperty("TO", l_user.getEMail());

            // When an extra BCC list is configured it is appended after the activity address with
            // a comma. An empty list leaves the activity address as the only BCC.
            if (!getMailBcc().isEmpty()) {
                mp.put("BCC", getEmailAttivita() + "," + getMailBcc());
            } else {
                mp.setProperty("BCC", getEmailAttivita());
            }

            // Subject is the template's subject, then " - ", then the translated suffix.
            mp.setProperty("SUBJECT", mf.getMailSubject() + " - " + this.translate("Iscrizione Newslette ", lang));
            // The send result replaces the default successful ResParm, so a failed send is
            // reported to the caller.
            rp = mf.sendMailMessage(mp, true);
        } catch (Exception e) {
            this.handleDebug(e);
            rp.setStatus(false);
            rp.setMsg(e.toString() + "\n" + e.getMessage());
        }

        return rp;
    }


    /**
     * @return the wwwAddress
     */
    public String getWwwAddress() {
        return wwwAddress == null ? "" : wwwAddress.trim();
    }

    /**
     * @param wwwAddress the wwwAddress to set
     */
    public void setWwwAddress(String wwwAddress) {
        this.wwwAddress = wwwAddress;
    }

    /**
     * @return the topFontColorHex
     */
    public String getTopFontColorHex() {
        // Null becomes "", but unlike most getters here the value is returned as stored, without
        // trimming.
        return topFontColorHex == null ? "" : topFontColorHex;
    }

    /**
     * @param topFontColor the topFontColorHex to set
     */
    public void setTopFontColorHex(String topFontColor) {
        this.topFontColorHex = topFontColor;
    }

   /**
     *
     * @return the backgroundColorHex
     */
    public String getBackgroundColorHex() {
        return backgroundColorHex == null ? "" : backgroundColorHex.trim();
    }

    /**
     * @param backgroundColorHex the backgroundColorHex to set
     */
    public void setBackgroundColorHex(String backgroundColorHex) {
        this.backgroundColorHex = backgroundColorHex;
    }

    /**
     *
     * @return the backgroundColorFooterHex
     */
    public String getBackgroundColorFooterHex() {
        return backgroundColorFooterHex == null ? "" : backgroundColorFooterHex.trim();
    }

    /**
     * @param backgroundColorFooterHex the backgroundColorFooterHex to set
     */
    public void setBackgroundColorFooterHex(String backgroundColorFooterHex) {
        this.backgroundColorFooterHex = backgroundColorFooterHex;
    }

    /**
     * @return the backgroundColorNavHoverHex
     */
    public String getBackgroundColorNavHoverHex() {
        return backgroundColorNavHoverHex == null ? "" : backgroundColorNavHoverHex.trim();
    }

    /**
     * @param backgroundColorNavHoverHex the backgroundColorNavHoverHex to set
     */
    public void setBackgroundColorNavHoverHex(String backgroundColorNavHoverHex) {
        this.backgroundColorNavHoverHex = backgroundColorNavHoverHex;
    }

    public String getBackgroundCustomFeatureBox() {
        return backgroundCustomFeatureBox == null ? "" : backgroundCustomFeatureBox.trim();
    }

    public void setBackgroundCustomFeatureBox(String backgroundCustomFeatureBox) {
        this.backgroundCustomFeatureBox = backgroundCustomFeatureBox;
    }

    /**
     * @return the headCategorieBorderColorHex
     */
    public String getHeadCategorieBorderColorHex() {
        return headCategorieBorderColorHex == null ? "" : headCategorieBorderColorHex.trim();
    }

    /**
     * @param headCategorieBorderColorHex the headCategorieBorderColorHex to set
     */
    public void setHeadCategorieBorderColorHex(String headCategorieBorderColorHex) {
        this.headCategorieBorderColorHex = headCategorieBorderColorHex;
    }

    /**
     * @return the mainTextColorHex
     */
    public String getMainTextColorHex() {
        return mainTextColorHex == null ? "" : mainTextColorHex.trim();
    }

    /**
     * @param mainTextColorHex the mainTextColorHex to set
     */
    public void setMainTextColorHex(String mainTextColorHex) {
        this.mainTextColorHex = mainTextColorHex;
    }

    /**
     * @return the leftMenuTextColorHex
     */
    public String getLeftMenuTextColorHex() {
        return leftMenuTextColorHex == null ? "" : leftMenuTextColorHex.trim();
    }

    /**
     * @param leftMenuTextColorHex the leftMenuTextColorHex to set
     */
    public void setLeftMenuTextColorHex(String leftMenuTextColorHex) {
        this.leftMenuTextColorHex = leftMenuTextColorHex;
    }

    /**
     * @return the leftMenuSubTextColorHex
     */
    public String getLeftMenuSubTextColorHex() {
        return leftMenuSubTextColorHex == null ? "" : leftMenuSubTextColorHex.trim();
    }

    /**
     * @param leftMenuSubTextColorHex the leftMenuSubTextColorHex to set
     */
    public void setLeftMenuSubTextColorHex(String leftMenuSubTextColorHex) {
        this.leftMenuSubTextColorHex = leftMenuSubTextColorHex;
    }

    /**
     * @return the subtitleHex
     */
    public String getSubtitleHex() {
        return subtitleHex == null ? "" : subtitleHex.trim();
    }

    public void setSubtitleHex(String subtitleHex) {
        this.subtitleHex = subtitleHex;
    }

    public String getBodyBackgroundHex() {
        return bodyBackgroundHex == null ? "" : bodyBackgroundHex.trim();
    }

    public void setBodyBackgroundHex(String bodyBackgroundHex) {
        this.bodyBackgroundHex = bodyBackgroundHex;
    }

    /**
     * @return the footerTextH5Hex
     */
    public String getFooterTextH5Hex() {
        return footerTextH5Hex == null ? "" : footerTextH5Hex.trim();
    }

    public void setFooterTextH5Hex(String footerTextH5Hex) {
        this.footerTextH5Hex = footerTextH5Hex;
    }

    public String getFooterTextliHex() {
        return footerTextliHex == null ? "" : footerTextliHex.trim();
    }

    /**
     * @param footerTextliHex the footerTextliHex to set
     */
    public void setFooterTextliHex(String footerTextliHex) {
        this.footerTextliHex = footerTextliHex;
    }

    public String getFooterTextliAHex() {
        return footerTextliAHex == null ? "" : footerTextliAHex.trim();
    }

    public void setFooterTextliAHex(String footerTextliAHex) {
        this.footerTextliAHex = footerTextliAHex;
    }

    /**
     * @return the paypalClientId
     */
    public String getPaypalClientId() {
        return paypalClientId == null ? "" : paypalClientId.trim();
    }

    /**
     * @param paypalApiPwd the paypalClientId to set
     */
    public void setPaypalClientId(String paypalApiPwd) {
        this.paypalClientId = paypalApiPwd;
    }

    /**
     * @return the paypalClientSecret
     */
    public String getPaypalClientSecret() {
        return paypalClientSecret == null ? "" : paypalClientSecret.trim();
    }

    /**
     * @param paypalApiSignature the paypalClientSecret to set
     */
    public void setPaypalClientSecret(String paypalApiSignature) {
        this.paypalClientSecret = paypalApiSignature;
    }

    public double getCostoContrassegno() {
        return costoContrassegno;
    }

    public void setCostoContrassegno(double costoContrassegno) {
        this.costoContrassegno = costoContrassegno;
    }

    /**
     * Same rule for every per-language text getter below: an empty language means "it", and the
     * text is read from getDescTxtLang under a fixed key.
     */
    public String getMainSxTitle(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("mainSxTitle", l_lang);
    }

    public String getCartTitle(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("cartTitle", l_lang);
    }

    public String getCartText(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("cartText", l_lang);
    }

    public String getPrivacy(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("privacy", l_lang);
    }

    public String getTermConditions(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("termConditions", l_lang);
    }

    /**
     * return if exists any social site attivity
     * @param l_lang
     * @return boolean
     */
    public boolean isSocial(String l_lang) {
        // True when any social integration is configured. Only the TripAdvisor check depends on
        // the language.
        return isFacebook() || isTwitter() || isInstagram() || isTripAdvisorScript(l_lang);
    }

    public String getReturnConditions(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("returnConditions", l_lang);
    }

    public String getDetailDxTitle(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("detailDxTitle", l_lang);
    }

    public String getDetailXsTitle(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("detailXsTitle", l_lang);
    }

    public String getCookiePolicyText(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("cookiePolicyText", l_lang);
    }

    public String getCheckCartText(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("checkCartText", l_lang);
    }

    /**
     * True only when both the cart title and the cart text exist for this language. Either one
     * empty hides the cart text.
     */
    public boolean isCartText(String l_lang) {
        return !(getCartText(l_lang).isEmpty() || getCartTitle(l_lang).isEmpty());
    }

    public boolean useDescLangTables() {
        return true;
    }

    /**
     * @return the flgNewsletterType
     */
    public long getFlgNewsletterType() {
        return flgNewsletterType;
    }

    /**
     * @param flgNewslette the flgNewsletterType to set
     */
    public void setFlgNewsletterType(long flgNewslette) {
        this.flgNewsletterType = flgNewslette;
    }

    /**
     * @return the mailchimpSubscribeForm
     */
    public String getMailchimpSubscribeForm() {
        return mailchimpSubscribeForm == null ? "" : mailchimpSubscribeForm.trim();
    }

    /**
     * @param mailchimpSubscribeForm the mailchimpSubscribeForm to set
     */
    public void setMailchimpSubscribeForm(String mailchimpSubscribeForm) {
        this.mailchimpSubscribeForm = mailchimpSubscribeForm;
    }

    /**
     * @return the tagManagerHead
     */
    public String getTagManagerHead() {
        return tagManagerHead == null ? "" : tagManagerHead.trim();
    }

    /**
     * @param tagManagerHead the tagManagerHead to set
     */
    public void setTagManagerHead(String tagManagerHead) {
        this.tagManagerHead = tagManagerHead;
    }

    /**
     * @return the tagManagerBody
     */
    public String getTagManagerBody() {
        return tagManagerBody == null ? "" : tagManagerBody.trim();
    }

    /**
     * @param tagManagerBody the tagManagerBody to set
     */
    public void setTagManagerBody(String tagManagerBody) {
        this.tagManagerBody = tagManagerBody;
    }

    /**
     * Maps the stored code to a label: 0, 1 and 2 are the known types and any other value gives
     * "??". The long is narrowed to int first, so values beyond int range wrap: 4294967297 becomes
     * 1 and is shown as "Interna".
     */
    static public final String getNewsletterType(long l_flgNewsletterType) {

        switch ((int) l_flgNewsletterType) {
            case 0:
                return "Nessuna";

            case 1:
                return "Interna";

            case 2:
                return "Mailchimp";

            default:
                return "??";
        }
    }

    /**
     * @return the newsletterType
     */
    public String getNewsletterType() {
        return getNewsletterType(getFlgNewsletterType());
    }

    /**
     * @return the flgDetailCompara
     */
    public long getFlgDetailCompara() {
        return flgDetailCompara;
    }

    /**
     * @param flgDetailCompara the flgDetailCompara to set
     */
    public void setFlgDetailCompara(long flgDetailCompara) {
        this.flgDetailCompara = flgDetailCompara;
    }

    /**
     * @return the flgDetailWishlist
     */
    public long getFlgDetailWishlist() {
        return flgDetailWishlist;
    }

    /**
     * @param flgDetailWishlist the flgDetailWishlist to set
     */
    public void setFlgDetailWishlist(long flgDetailWishlist) {
        this.flgDetailWishlist = flgDetailWishlist;
    }

    /**
     * @return the flgDetailShareAddThis
     */
    public long getFlgDetailShareAddThis() {
        return flgDetailShareAddThis;
    }

    /**
     * @param flgDetailShareAddThis the flgDetailShareAddThis to set
     */
    public void setFlgDetailShareAddThis(long flgDetailShareAddThis) {
        this.flgDetailShareAddThis = flgDetailShareAddThis;
    }

    /**
     * For these switches any non-zero value means enabled and 0 means disabled.
     */
    public boolean isDetailWishlist() {
        return getFlgDetailWishlist() != 0;
    }

    /**
     * Languages count as active only when the flag is non-zero and the activity's language list is
     * not empty.
     */
    public boolean isLingueAttive() {
        if (getFlgTopLingue() != 0 && !getTopLingueAttivita().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDetailReviews() {
        return this.getFlgDetailReviews() == 0 ? false : false;
    }

    public boolean isMainBanner() {
        return getFlgMainBanner() != 0;
    }

    /**
     * Needs the flag to be exactly 1 and a positive count. A flag of 2, or a count of 0, hides the
     * block.
     */
    public boolean isMainUltimi() {
        return getFlgMainUltimi() == 1 && getMainUltimiNum() > 0;
    }

    public boolean isMainUltimaNews() {
        return getFlgMainUltimaNews() != 0;
    }

    public boolean isMainVetrina() {
        return getFlgMainVetrina() != 0;
    }

    public boolean isMainVetrinaCategorie() {
        return getFlgMainVetrinaCategorie() != 0;
    }

    public boolean isMainMiniBanner() {
        return getFlgMainMiniBanner() != 0;
    }

    public boolean isDetailRelatedProducts() {
        return getFlgDetailRelatedProducts() != 0;
    }

    public boolean isDetailCompara() {
        return getFlgDetailCompara() != 0;
    }

    /**
     * Only the value 1 enables this box. Unlike the other switches here, any other non-zero value
     * counts as off.
     */
    public boolean isDetailDxVetrinaOfferte() {
        return getFlgDetailDxVetrinaOfferte()==1;
    }

    /**
     * @return the flgMainMiniBanner
     */
    public long getFlgMainMiniBanner() {
        return flgMainMiniBanner;
    }

    /**
     * @param flgMainMiniBanner the flgMainMiniBanner to set
     */
    public void setFlgMainMiniBanner(long flgMainMiniBanner) {
        this.flgMainMiniBanner = flgMainMiniBanner;
    }

    /**
     * Builds two HTML lines: street and number, then postcode, municipality and province in
     * parentheses. The zone postcode wins over the municipal one when set, e.g. "Via Roma
     * 1</br>00100 Roma (RM)</br>". Separators are written even for empty parts, so a missing
     * province still yields "()".
     */
    public String getIndirizzoCompletoAttivitaHtml() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getIndirizzoAttivita());
        sb.append(" ");
        sb.append(this.getNumeroCivicoAttivita());
        sb.append("</br>");

        if (this.getCapZonaAttivita().isEmpty()) {
            sb.append(this.getCapComuneAttivita());
        } else {
            sb.append(this.getCapZonaAttivita());
        }

        sb.append(" ");
        sb.append(this.getDescrizioneComuneAttivita());
        sb.append(" (");
        sb.append(this.getDescrizioneProvinciaAttivita());
        sb.append(")");
        sb.append("</br>");
        return sb.toString();
    }

    /**
     * @return the mainSubtitleBottomBorderHex
     */
    public String getMainSubtitleBottomBorderHex() {
        return mainSubtitleBottomBorderHex == null ? "" : mainSubtitleBottomBorderHex.trim();
    }

    /**
     * @param mainSubtitleBottomBorderHex the mainSubtitleBottomBorderHex to set
     */
    public void setMainSubtitleBottomBorderHex(String mainSubtitleBottomBorderHex) {
        this.mainSubtitleBottomBorderHex = mainSubtitleBottomBorderHex;
    }

    /**
     * True only when no social integration is configured and the newsletter type is 0.
     */
    public boolean isNOSocialNOnewsletter(String l_lang) {
        return !isSocial(l_lang) && getFlgNewsletterType() == 0;
    }

    /**
     * @return the indirizzoSede
     */
    public String getIndirizzoSede() {
        return indirizzoSede == null ? "" : indirizzoSede.trim();
    }

    /**
     * @param indirizzoSede the indirizzoSede to set
     */
    public void setIndirizzoSede(String indirizzoSede) {
        this.indirizzoSede = indirizzoSede;
    }

    /**
     * @return the numeroCivicoSede
     */
    public String getNumeroCivicoSede() {
        return numeroCivicoSede == null ? "" : numeroCivicoSede.trim();
    }

    /**
     * @param numeroCivicoSede the numeroCivicoSede to set
     */
    public void setNumeroCivicoSede(String numeroCivicoSede) {
        this.numeroCivicoSede = numeroCivicoSede;
    }

    /**
     * @return the id_comuneSede
     */
    public long getId_comuneSede() {
        return id_comuneSede;
    }

    /**
     * @param id_comuneSede the id_comuneSede to set
     */
    public void setId_comuneSede(long id_comuneSede) {
        // Changing the id drops the cached Comune, so the next getComuneSede resolves the object
        // for the new id.
        this.id_comuneSede = id_comuneSede;
        this.setComuneSede(null);
    }

    /**
     * @return the descrizioneComuneSede
     */
    public String getDescrizioneComuneSede() {
        return descrizioneComuneSede == null ? "" : descrizioneComuneSede.trim();
    }

    /**
     * @param descrizioneComuneSede the descrizioneComuneSede to set
     */
    public void setDescrizioneComuneSede(String descrizioneComuneSede) {
        this.descrizioneComuneSede = descrizioneComuneSede;
    }

    /**
     * @return the descrizioneProvinciaSede
     */
    public String getDescrizioneProvinciaSede() {
        return descrizioneProvinciaSede == null ? "" : descrizioneProvinciaSede.trim();
    }

    /**
     * @param descrizioneProvinciaSede the descrizioneProvinciaSede to set
     */
    public void setDescrizioneProvinciaSede(String descrizioneProvinciaSede) {
        this.descrizioneProvinciaSede = descrizioneProvinciaSede;
    }

    /**
     * @return the capComuneSede
     */
    public String getCapComuneSede() {
        return capComuneSede == null ? "" : capComuneSede.trim();
    }

    /**
     * @param capComuneSede the capComuneSede to set
     */
    public void setCapComuneSede(String capComuneSede) {
        this.capComuneSede = capComuneSede;
    }

    /**
     * @return the comuneSede
     */
    public Comune getComuneSede() {
        // The result of getSecondaryObject, given the cached object and the current id, is stored
        // back in the field before it is returned.
        comuneSede = (Comune) this.getSecondaryObject(comuneSede, Comune.class, this.getId_comuneSede());
        return comuneSede;
    }

    /**
     * @param comuneSede the comuneSede to set
     */
    public void setComuneSede(Comune comuneSede) {
        this.comuneSede = comuneSede;
    }

    /**
     * @return the capZonaSede
     */
    public String getCapZonaSede() {
        return capZonaSede == null ? "" : capZonaSede.trim();
    }

    /**
     * @param capZonaSede the capZonaSede to set
     */
    public void setCapZonaSede(String capZonaSede) {
        this.capZonaSede = capZonaSede;
    }

    /**
     * @return the telefonoSede
     */
    public String getTelefonoSede() {
        return telefonoSede == null ? "" : telefonoSede.trim();
    }

    /**
     * @param telefonoSede the telefonoSede to set
     */
    public void setTelefonoSede(String telefonoSede) {
        this.telefonoSede = telefonoSede;
    }

    /**
     * @return the codFisc
     */
    public String getCodFisc() {
        return codFisc == null ? "" : codFisc.trim();
    }

    /**
     * @param codFisc the codFisc to set
     */
    public void setCodFisc(String codFisc) {
        this.codFisc = codFisc;
    }

    /**
     * @return the pIva
     */
    public String getPIva() {
        return pIva == null ? "" : pIva.trim();
    }

    /**
     * @param pIva the pIva to set
     */
    public void setPIva(String pIva) {
        this.pIva = pIva;
    }

    /**
     * @return the pec
     */
    public String getPec() {
        return pec == null ? "" : pec.trim();
    }

    /**
     * @param pec the pec to set
     */
    public void setPec(String pec) {
        this.pec = pec;
    }

    /**
     * @return the codiceIdentificativoFE
     */
    public String getCodiceIdentificativoFE() {
        // Trimmed and upper-cased, so " abc1234 " is returned as "ABC1234".
        return codiceIdentificativoFE == null ? "" : codiceIdentificativoFE.trim().toUpperCase();
    }

    /**
     * @param codiceIdentificativoFE the codiceIdentificativoFE to set
     */
    public void setCodiceIdentificativoFE(String codiceIdentificativoFE) {
        this.codiceIdentificativoFE = codiceIdentificativoFE;
    }

    /**
     * @return the contatto
     */
    public String getContatto() {
        return contatto == null ? "" : contatto.trim();
    }

    /**
     * @param contatto the contatto to set
     */
    public void setContatto(String contatto) {
        this.contatto = contatto;
    }

    /**
     * @return true when both tag manager head and body are set
     */
    public boolean isTagManagerAttivo() {
        // Tag manager counts as active only when both the head and the body snippets are
        // non-empty. One without the other leaves it off.
        if (getTagManagerBody().isEmpty() || getTagManagerHead().isEmpty()) {
            return false;
        } else {
            return true;
        }

    }

    public long getQtaDisponibilitaBassa() {
        return qtaDisponibilitaBassa;
    }

    public void setQtaDisponibilitaBassa(long qtaDisponibilitaBassa) {
        this.qtaDisponibilitaBassa = qtaDisponibilitaBassa;
    }

    public long getFlgAcquistaSoloDisponibile() {
        return flgAcquistaSoloDisponibile;
    }

    public void setFlgAcquistaSoloDisponibile(long flgAcquistaSoloDisponibile) {
        this.flgAcquistaSoloDisponibile = flgAcquistaSoloDisponibile;
    }

    /**
     * super.initFields runs first, so the defaults set below take precedence over any the parent
     * assigns to the same fields.
     */
    @Override
    protected void initFields() {
        super.initFields();
        // The low-stock threshold defaults to 5.
        setQtaDisponibilitaBassa(5);
        setPHEAD_DOC1(null);
        setPHEAD_DOC2(null);
        setPBCC(null);
        setPCC(null);
        setPDOC_BCC(null);
        setPFROM(null);
        setPSUBJECT(null);

        // Price rounding and the minimum markup on offers start at 0.
        setPCCArrotondaDecimalePerPrezziBassi(0d);
        setPCCArrotondaPrezzoAEuroSopra(0d);
        setPCCRicaricoMinimoOfferte(0d);

        // The Google export minimum price and quantity start at 0.
        setPGooglePrezzoPubblicoMinimoXExport(0d);
        setPGoogleQtaMinimaXExport(0);

        // Stripe keys and return URL start unset.
        setPStripePrivateKey(null);
        setPStripePublicKey(null);
        setPStripeReturnUrl(null);

    }

    /**
     * The FTP user is returned untrimmed, while the password getter below trims its value.
     */
    public String getGoogleFtpUser() {
        return googleFtpUser == null ? "" : googleFtpUser;
    }

    /**
     * @param googleFtpUser the googleFtpUser to set
     */
    public void setGoogleFtpUser(String  googleFtpUser) {
        this.googleFtpUser =  googleFtpUser;
    }

       public String getGoogleFtpPassword() {
        return googleFtpPassword== null ? "" : googleFtpPassword.trim();
    }

    /**
     * @param googleFtpPassword the googleFtpPassword to set
     */
    public void setGoogleFtpPassword(String  googleFtpPassword) {
        this.googleFtpPassword =  googleFtpPassword;
    }

       /**
        * Null becomes ""; the feed file names are returned untrimmed.
        */
       public String getGoogleNomiFileFeed() {
        return googleNomiFileFeed== null ? "" : googleNomiFileFeed;
    }

   }
