/*
 * Holds the shop's own business record: company and registered-office addresses, tax codes,
 * storefront layout flags and colours, marketplace and payment credentials, and per-language texts
 * read with getDescTxtLang. Part of this state is kept in the application parameter table:
 * fillFields copies those parameters into the p-prefixed fields after a row is read, and save
 * writes changed ones back through saveSyncParm before it stores the row. A static default
 * instance, loaded from the row with flgDefault=1, serves the crontab job. That job starts an
 * inner thread which mails wishlist changes while the static threadWL flag is set.
 */
package it.quamezo.cc;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Comune;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Listino;
import it.quamezo.anag.Users;
import it.quamezo.anag.UsersCR;
import it.quamezo.anag.Vettore;
import it.quamezo.api.amz.AmzResult;
import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.art.Articolo;
import it.quamezo.art.Wishlist;
import it.quamezo.cart.Cart;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.Lang;
import it.quamezo.common.Parm;
import it.quamezo.common.StatusMsg;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.StringAdapter;
import it.quamezo.db.WcString;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import net.ifok.image.image4j.codec.ico.ICOEncoder;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface
	{
	/**
	 * Keys passed to getDescTxtLang for the cart-check and cookie-policy texts. getCheckCartText
	 * and getCookiePolicyText pass the same strings as literals, so renaming a key means changing
	 * it in both places.
	 */
	private static final String CHECK_CART_TEXT = "checkCartText";
	private static final String COOKIE_POLICY_TEXT = "cookiePolicyText";

	private static final long serialVersionUID = 1587713686660L;

	/**
	 * Fallback language code. getLangSeNonDisponibile returns this same value, written as a
	 * literal, whenever the language selector flag is on.
	 */
	public static final String LANG_SE_NON_DISPONIBILE = "en";

	public static final String SESS_ATTIVITA = "attivita";
	public static final String SESS_VEC_LANG_ATTIVITA = "_listaLangAtt";
	/**
	 * Folder of the shop images, relative to the document base. getPathImg returns the same
	 * literal, and every image, logo and favicon path in this class is built on top of it.
	 */
	public static final String PATH_IMG = "_img/_imgAttivita/";

	/**
	 * Keys under which the per-language texts are stored and read through getDescTxtLang. The
	 * getters pass identical literals rather than these constants, so a key changed here must also
	 * be changed in its getter.
	 */
	private static final String DESCRIZIONE_ATTIVITA = "descrizioneAttivita";
	private static final String SLOGAN_TRASPORTO = "sloganTrasporto";
	private static final String MAIN_TAG_KEYWORD = "mainTagKeyword";
	private static final String MAIN_TAG_DESC = "mainTagDesc";
	private static final String MAIN_TAG_TITLE = "mainTagTitle";
	private static final String MAIN_TAG_H1 = "mainTagH1";
	private static final String MAIN_TAG_H2 = "mainTagH2";
	private static final String MAIN_TESTO_TITLE = "mainTestoTitle";
	private static final String MAIN_TESTO_CENTRALE = "mainTestoCentrale";
	private static final String DIRITTO_DI_RECESSO = "dirittoDiRecesso";
	private static final String DETAIL_XS_TITLE = "detailXsTitle";
	private static final String DETAIL_DX_TITLE = "detailDxTitle";
	private static final String RETURN_CONDITIONS = "returnConditions";
	private static final String TERM_CONDITIONS = "termConditions";
	private static final String PRIVACY = "privacy";
	private static final String CART_TEXT = "cartText";
	private static final String CART_TITLE = "cartTitle";
	private static final String MAIN_SX_TITLE = "mainSxTitle";
	private static final String DETAIL_XS_TEXT = "detailXsText";
	private static final String DETAIL_NON_VISIBILE = "detailNonVisibile";
	private static final String DETAIL_NON_VISIBILE_NO_WEB = "detailNonVisibileNoWeb";
	private static final String DETAIL_DX_TEXT = "detailDxText";
	private static final String TRIP_ADVISOR_SCRIPT = "tripAdvisorScript";
	private static final String FOOTER_TEXT = "footerText";
	private static final String MAIN_SX_TEXT = "mainSxText";
	private static final String MAIL_FOOTER = "mailFooter";
	private static final String DELIVERY_CONSEGNA = "deliveryConsegna";
	private static final String DESC_SPESE_SPEDIZIONI = "descSpeseSpedizioni";

	/**
	 * Pieces of the home page name used for secondary languages. getHomePage concatenates the same
	 * values as literals, which gives index-<lang>.html.
	 */
	private static final String HTML = ".html";
	private static final String INDEX = "index-";
	
	/**
	 * Template path for the wishlist notification mail, relative to the document base.
	 * getNotificheMailMessage puts the document base in front and inserts _<lang> before the
	 * extension. A template file must therefore exist for every language a user may have.
	 */
	public static 	String NOTIFICHE_MSG = "mailMessage/notificheWishlist.html";

	//	--------------------------------------------------------
	//
	//	Costanti
	//
	//	Tipo Visulizzazione News
	//
	//	--------------------------------------------------------
	public static final long TIPO_NEWS_TUTTE = -1;
	/**
	 * Values of flgHeadNewsType. getHeadNewsType maps -1, 0, 1 and 2 to labels and any other value
	 * to "??". isHeadNews treats every value except 0 as news shown, including -1.
	 */
	public static final long TIPO_NEWS_NESSUNA = 0;
	public static final long TIPO_NEWS_LISTA = 1;
	public static final long TIPO_NEWS_GRID = 2;
	
	//	--------------------------------------------------------
	//
	//	Costanti
	//
	//	Tipo Newletter
	//
	//	--------------------------------------------------------
	public static final long TIPO_NEWSLETTER_NO = 0;
	/**
	 * Values of flgNewsletterType. isNewsletterInterna checks for 1. isMailChimp needs 2 plus a
	 * non-empty subscribe form. isNewsletter treats any non-zero value as a newsletter being
	 * present.
	 */
	public static final long TIPO_NEWSLETTER_INTERNA = 1;
	public static final long TIPO_NEWSLETTER_MAILCHIMP = 2;

	//	--------------------------------------------------------
	//
	//	Costanti
	//
	//	Google Merchant
	//
	//	--------------------------------------------------------
	public static final long GOOGLE_MERCHANT_NO = 0;
	/**
	 * Values of flgGoogleMerchant. saveSyncParm writes GOOGLE_USE_SFTP as 1 only for the value 2.
	 * isGoogleMerchant accepts any positive value but also needs both FTP credentials.
	 */
	public static final long GOOGLE_MERCHANT_FTP = 1;
	public static final long GOOGLE_MERCHANT_SFTP = 2;

	//	--------------------------------------------------------
	//
	//	Costanti
	//
	//	Trova Prezzi
	//
	//	--------------------------------------------------------
	public static final long 	TROVAPREZZI_NO = 0;
	/**
	 * Values of flgTrovaprezzi. isTrovaprezziOrdine answers for 1 and isTrovaprezziAcquisto for 2,
	 * and each also needs the trusted-program script. isTrovaprezzi is true for any positive
	 * value.
	 */
	public static final long 	TROVAPREZZI_SU_ORDINE = 1;
	public static final long 	TROVAPREZZI_SU_ACQUISTO = 2;

	//	--------------------------------------------------------
	//
	//	VAR
	//
	//	--------------------------------------------------------
	private long	id_attivita;
	/**
	 * Key of the TipoAttivita record. setId_tipoAttivita clears the cached tipoAttivita, so
	 * getTipoAttivita hands null, not the object for the old key, to getSecondaryObject.
	 */
	private long	id_tipoAttivita;
	private String	nomeAttivita;
	/**
	 * Searched together with nomeAttivita by findByCR, so a word typed by the user may match
	 * either name.
	 */
	private String	nomeAttivitaSeo;
	private String	indirizzoAttivita;
	private String	numeroCivicoAttivita;
	private long	id_comuneAttivita;
	
	/**
	 * Town name, province and postal code kept as plain text. The address builders read these
	 * strings. The one exception is mailTitolarePrivacy in save, which takes the town name from
	 * the Comune object returned by getComuneAttivita.
	 */
	private String	descrizioneComuneAttivita;
	private String	descrizioneProvinciaAttivita;
	private String	capComuneAttivita;
	
	private long flgGusti;
	private Date dataIscrizione;
	private String codiceAttivita;
	private String imgTmst; //data aggiornamento immagini

	/**
	 * The value 1 marks the row that findDefault loads and getDefaultInstance caches. Before
	 * storing a record whose flag is 1, save clears the column on every row, so that record ends
	 * up as the only one marked.
	 */
	private long	flgDefault;
	private long	flgMainSxCategorie;
	private long	flgMainSxVetrinaBestseller;
	private long	flgMainSxVetrinaOfferte;
	private long	flgMainSxUltimiVisualizzati;
	private long	flgMainBanner;
	private long	flgMainVetrina;
	private long	flgMainVetrinaCategorie;
	private long	flgTopTelefono;
	private long	flgTopLingue;
	private long	flgTopMail;
	private long	flgNewsletterType;
	private String	topFontColorHex;
	private long	flgHeadCategorie;
	private long	flgHeadMarche;
	private long	flgHeadNewsType; //0=nessuna, 1=lista, 2=grid, -1=all
	private String	headColoreHex;
	private long	flgDetailReviews;
	private long	flgDetailRelatedProducts;
	private long	flgDetailDxVetrinaBestseller;
	private long	flgDetailDxVetrinaOfferte;
	private long	flgCoupon;
	/**
	 * Quantity threshold for low availability. initFields starts it at 5, and saveSyncParm copies
	 * it into the CC_QTA_LOW parameter whenever the two differ.
	 */
	private long	qtaDisponibilitaBassa;
	//	--------------------------------------------------------
	//	Social
	//	--------------------------------------------------------
	private String	accountFacebook;
	/**
	 * Social account addresses used as link targets. sendMailStandardData turns each non-empty one
	 * into an icon cell, and isFacebook, isTwitter and isInstagram report whether one is set.
	 */
	private String	accountTwitter;
	private String	accountInstagram;
	private long	flgSocialSide;
	private long	flgFooterSocial;
	
	//	--------------------------------------------------------
	//
	//	OGGETTI
	//
	//	--------------------------------------------------------
	private TipoAttivita	tipoAttivita;
	/**
	 * Cached Comune for id_comuneAttivita. getComuneAttivita resolves it through
	 * getSecondaryObject, and setId_comuneAttivita drops it when the key changes. tipoAttivita
	 * above follows the same pattern.
	 */
	private Comune			comuneAttivita;
	
	//	--------------------------------------------------------
	//
	//	VAR
	//
	//	--------------------------------------------------------
	private String	capZonaAttivita;
	private String	telefonoAttivita;
	private String	emailAttivita;
	private String	topLingueAttivita;
	/**
	 * Sender address for every mail built in this class. setEmailAttivita overwrites it with the
	 * shop e-mail, so it only differs from that address when setMailFrom runs later.
	 */
	private String	mailFrom;
	/**
	 * HTML block naming the data controller. save rebuilds it from the name and address on every
	 * call, so a value set directly is replaced at the next save.
	 */
	private String	mailTitolarePrivacy;
	private String	mailTitle;
	private long	id_vettore;
	/**
	 * Cached Vettore for id_vettore. setId_vettore clears it and getVettore resolves it.
	 */
	private Vettore  vettore;
	private long	flgCheckoutGuest;
	private String	mailCoordinateBancarie;
	/**
	 * Base address of the site. Paths and file names are appended to it directly: the logo in
	 * mails and structured data, index-<lang>.html, and the IndexNow key file. It therefore needs
	 * its trailing '/' for those values to form proper addresses. getHomePage strips that slash
	 * for the bare home link.
	 */
	private String wwwAddress;
	private String topColoreHex;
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
	/**
	 * saveSyncParm copies these into the PAYPAL_CHECKOUT_APPLICATION_CLIENT_* parameters whenever
	 * they differ, including when the fields have been emptied.
	 */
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
	private long mainUltimiNum;
	private long flgMainUltimi;
	private long flgMainUltimaNews;
	
	//	--------------------------------------------------------
	//
	//	 pattern di applicazione Singleton
	//
	//	--------------------------------------------------------
	private static Attivita	defaultInstance = null;
	private String indirizzoSede;
	private String numeroCivicoSede;
	private long id_comuneSede;
	private String descrizioneComuneSede;
	private String descrizioneProvinciaSede;
	private String capComuneSede;
	private Comune comuneSede;
	/**
	 * Order threshold for free delivery. 0 means delivery is always free (isSpedizioneGratis), and
	 * a positive amount is the threshold (isSpedizioneGratisOltre). A negative value makes both
	 * tests false.
	 */
	private double deliveryFreeAbove;
	private double deliveryCost;
	private String capZonaSede;
	private String telefonoSede;
	
	private String codFisc;
	private String pIva;
	private String pec;
	private String codiceIdentificativoFE;
	private String contatto;
	private long flgAcquistaSoloDisponibile;
	private long	flgCartProcediPagamento;
	/**
	 * FTP credentials for the product feed. saveSyncParm copies them into GOOGLE_FTP_USER and
	 * GOOGLE_FTP_PASSWORD, and isGoogleMerchant needs both to be non-empty.
	 */
	private String googleFtpUser;
	private String googleFtpPassword;
	/**
	 * Comma-separated list of feed file names, split by findGoogleNomiFileFeed.
	 */
	private String googleNomiFileFeed;
	private long flgGoogleMerchant;
	/**
	 * Social sign-in settings. They are mirrored in the GOOGLE_SIGNIN_* and FACEBOOK_SIGNIN_*
	 * parameters, fillFields reloads them from those parameters, and saveSyncParm writes them
	 * back.
	 */
	private String pGoogleSigninClientId;
	private long flgGoogleSignin;
	private String pFacebookSigninClientId;
	private String pFacebookSigninSecretKey;
	private long flgFacebookSignin;
	/**
	 * Export thresholds mirrored in GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT and
	 * GOOGLE_QTA_MINIMA_X_EXPORT. initFields resets both to 0.
	 */
	private double pGooglePrezzoPubblicoMinimoXExport;
	private long pGoogleQtaMinimaXExport;
	/**
	 * Chat switches for the header and the footer. Each chat is shown only when its contact is
	 * non-empty: the mobile number for WhatsApp, the username for Telegram.
	 */
	private long flgTopChatWhatsapp;
	private long flgTopChatTelegram;
	private long flgFooterChatWhatsapp;
	private long flgFooterChatTelegram;
	private long flgSubito;
	private String cellulareAttivita;
	private String chatTelegramUsername;
	private long flgQuotazione;
	private String recaptchaV2Key;
	/**
	 * eBay switch and price list. setId_listinoEbay clears the cached Listino, and getListinoEbay
	 * resolves it lazily.
	 */
	private long flgEbay;
	private long id_listinoEbay;
	private Listino listinoEbay;
	/**
	 * The p-prefixed fields mirror the application parameters of the same name. fillFields loads
	 * them through getParm after each row is read, saveSyncParm writes them back, and initFields
	 * resets them to null or 0.
	 */
	private String pHEAD_DOC1;
	private String pHEAD_DOC2;
	private String cciaa;
	private String faxAttivita;
	
	/**
	 * Editable copies of the mail parameters FROM, BCC, CC, DOC_BCC and SUBJECT. They are separate
	 * from mailFrom, which every mail in this class uses as its sender.
	 */
	private String pFROM;
	private String pBCC;
	private String pDOC_BCC;
	private String pCC;
	private String pSUBJECT;
	/**
	 * Policy ids returned by eBay through the ebayUpdate* methods. All three must be set for
	 * isEbayPubblicabile to be true.
	 */
	private String ebayFulfillmentPolicyId;
	private String ebayPaymentPolicyId;
	private String ebayReturnPolicyId;
	private String ebayMerchantLocationKey;
	private String ebayOAuthRefreshToken;
	/**
	 * Expiry instants of the eBay OAuth tokens. The isEbayOAuth*Expired tests compare each one
	 * with the current time plus a 10-second margin, so it must be non-null whenever its token is
	 * set.
	 */
	private Timestamp ebayOAuthRefreshTokenExpire;
	private String ebayOAuthUserToken;

	private Timestamp ebayOAuthUserTokenExpire;
	private long flgIcecat;
	private String icecatUsername;
	private String icecatPassword;
	private long percentileMaxPerPreventivo;
	/**
	 * Price-rounding and minimum-markup settings mirrored in the CC_ARROTONDA_* and
	 * CC_RICARICO_MINIMO_OFFERTE parameters. saveSyncParm compares them with exact double equality
	 * before writing.
	 */
	private double pCCArrotondaPrezzoAEuroSopra;
	private double pCCRicaricoMinimoOfferte;
	private double pCCArrotondaDecimalePerPrezziBassi;
	/**
	 * Mirrors of IVA_CEE_ONE_STOP_SHOP and IVA_ESTERO_AZIENDA_ESENTE. fillFields reads them as
	 * longs and saveSyncParm writes them back.
	 */
	private long flgIvaOneStopShop;
	private long flgIvaEsteroAziendeEsente;
	
	/**
	 * Review script templates. getGoogleMerchantRecensioniScript(Documento) replaces the ORDER_ID,
	 * CUSTOMER_EMAIL, COUNTRY_CODE, YYYY-MM-DD and PRODUCTS markers in the first one.
	 */
	private String googleMerchantRecensioniScript;
	private String googleMerchantRecensioniScriptBadge;
	
	private long flgGoogleMerchantRecensioni;
	private long flgGoogleMerchantRecensioniBadge;
	
	/**
	 * True from the construction of a started ThreadNotificheWL until the end of its run. It is
	 * static, so one flag is shared by every Attivita instance. startThreadNotifiche and the
	 * thread constructor both refuse to start another thread while it is true.
	 */
	public static boolean threadWL = false;
	/**
	 * Amazon switch and price list, using the same lazy Listino pattern as eBay.
	 */
	private long flgAmz;
	private long id_listinoAmz;
	private Listino listinoAmz;
	private String amzLwaClientId;
	private String amzLwaClientSecret;
	private String amzLwaAuthToken;
	private String amzLwaAccessToken;
	private String amzLwaRefreshToken;
	/**
	 * Expiry instants of the Amazon tokens, null until set. amzUpdateTokens with force clears the
	 * matching values on its AmzSellerApi object, not these fields.
	 */
	private Timestamp amzLwaAccessTokenExpireTS = null;
	private String amzIamRoleARN;
	private String amzIamAccessKey;
	private String amzIamSecretKey;
	private String amzStsAccessKeyId;
	private String amzStsSecretAccessKey;
	private String amzStsSessionToken;
	private Timestamp amzStsSessionTokenTS = null;
	private String amzMarketplaces;
	private String amzSellerid;
	private String amzMerchantShippingGroupFree;
	/**
	 * API key and place id for the request made in getReview. Both must be non-empty or no request
	 * is made.
	 */
	private String googleApiKey;

	private String googleSiteId;
	private long flgTrovaprezzi;

	/**
	 * Order-tracking script and its per-item fragment.
	 * getTrovaprezziTrustedProgramScript(Documento) fills IDORDINE, EMAILCLIENTE and
	 * TOTALECARRELLO, and replaces ITEMS with one filled copy of the fragment per document row.
	 */
	private String trovaprezziTrustedProgramScript;
	private String trovaprezziTrustedProgramScriptItem;
	
	private double checkCartPercScontoMax;		//percentuale massima di sconto che accetta il check cart
	private String cookiePolicyTheme;		//tema da utilizzare per la cookie policy
	private long flgIdealo;
	private String idealoTag;
	/**
	 * Head script plus body fragments for product detail pages and category pages. The three
	 * isPaypalRate* tests decide which combination is complete.
	 * getPaypalRateScriptBodyDett(double) writes the amount wherever '#' appears.
	 */
	private String paypalRateScriptHead;
	private String paypalRateScriptBodyDett;
	private String paypalRateScriptBodyCat;
	private long flgPaypalRate;
	private String indexNowApiKey;
	/**
	 * Daily URL quota; a stored 0 reads back as 100 from getIndexNowUrlQuota. indexNowDay and
	 * indexNowDayCount hold a day and its count and have no logic in this class.
	 */
	private long indexNowUrlQuota;
	private Date indexNowDay;
	private long indexNowDayCount;
	/**
	 * Mirrors of the STRIPE_* parameters. saveSyncParm writes one only when it is non-empty and
	 * differs, so clearing a value here never clears the parameter.
	 */
	private String pStripePublicKey;
	private String pStripePrivateKey;
	private String pStripeReturnUrl;
	/**
	 * Net delivery cost for pickup points, mirrored in Cart.P_DELIVERY_COST_PUDO.
	 * getDeliveryCostPudoConIva adds the standard sales VAT to it.
	 */
	private double deliveryCostPudo;
	
	public long getFlgQuotazione() {
		return flgQuotazione;
	}

	public void setFlgQuotazione(long flgQuotazione) {
		this.flgQuotazione = flgQuotazione;
	}

	/**
	 * Costruttore
	 */
	public Attivita(ApplParmFull newApplParmFull)
		{
		super(newApplParmFull);
		}

	/**
	 * Costruttore semplice
	 */
	public Attivita()
		{
		}
	/*
	 * ------------------------------------------------------------------------------------
	 * 
	 * P A T T E R N	 *SINGLETON*
	 * 
	 * ------------------------------------------------------------------------------------
	 */
	/**
	 * @return Returns the defaultInstance.
	 */
	public final static Attivita getDefaultInstance(ApplParmFull ap)
		{
		// The cache is rebuilt when nothing is cached, when the cached row has id 0 (no default
		// row was found), or when its flgDefault is 0. Otherwise ap is ignored and the instance
		// built with the earlier ApplParmFull is returned. While the table has no default row,
		// every call runs a new query.
		if (defaultInstance == null || defaultInstance.getId_attivita() == 0 || defaultInstance.getFlgDefault() == 0)
			{
			defaultInstance = new Attivita(ap);
			defaultInstance.findDefault();
			}
		return defaultInstance;
		}

	public final static void  resetDefaultInstance()
		{
		// Drops the cached record, so the next getDefaultInstance call builds and loads a fresh
		// one.
		defaultInstance = null;
		}

	/**
	 * Restituisce la descrizione del flag google ftp user
	 * @param l_flgGoogleUsaFtp
	 * @return  String google ftp user
	 */
	public final static String  getGoogleMerchant(long l_flgGoogleUsaFtp)
		{
		// The long is cast to int before the switch. Only 0, 1 and 2 get a label; every other
		// value, including negative ones, returns an empty string.
		switch ((int)l_flgGoogleUsaFtp)
			{
			case 0:
				return "NO";
			case 1:
				return "FTP";
			case 2:
				return "SFTP";
			default:
				return "";
			}
		}
	/**
	 * Restituisce la descrizione del flag trova prezzi
	 * @param l_flgTrovaprezzi
	 * @return
	 */
	public final static String  getTrovaprezzi(long l_flgTrovaprezzi)
		{
		// Matches the TROVAPREZZI_* values. Unknown values return an empty string, not the "??"
		// that getHeadNewsType uses.
		switch ((int)l_flgTrovaprezzi)
			{
			case (int)TROVAPREZZI_NO:
				return "NO";
				
			case (int)TROVAPREZZI_SU_ORDINE:
				return "Tracking Su Ordine";
				
			case (int)TROVAPREZZI_SU_ACQUISTO:
				return "Tracking Su Acquisto";
				
			default:
				return "";
			}
		}
	/**
	 * Restituisce la descrizione del flag IDEALO
	 * @param l_flgIdealo
	 * @return
	 */
	public final static String  getIdealo(long l_flgIdealo)
		{
		// Only 0 (matched through TROVAPREZZI_NO) and 1 are labelled. Any other flag value returns
		// an empty string, although isIdealo counts every positive value as on.
		switch ((int)l_flgIdealo)
			{
			case (int)TROVAPREZZI_NO:
				return "NO";
				
			case 1:
				return "Si";
				
			default:
				return "";
			}
		}
	
	public String getIdealo()
	{
		return Attivita.getIdealo(getFlgIdealo());
	}
	/*
	 * ------------------------------------------------------------------------------------
	 * 
	 * GETTERS
	 * 
	 * ------------------------------------------------------------------------------------
	 */

	/**
	 * @return Returns the deliveryFreeAbove.
	 */
	public double getDeliveryFreeAbove()
		{
		return deliveryFreeAbove;
		}
	/**
	 * @param deliveryFreeAbove The deliveryFreeAbove to set.
	 */
	public void setDeliveryFreeAbove(double deliveryFreeAbove)
		{
		this.deliveryFreeAbove = deliveryFreeAbove;
		}

	/**
	 * Restituisce la descrizione del flag Google Merchant 
	 * @return  String
	 */
	public String getGoogleMerchant()
		{
		return Attivita.getGoogleMerchant(getFlgGoogleMerchant());
		}

	/**
	 * @param newId_attivita The id_attivita to set.
	 */
	public void setId_attivita(long newId_attivita)
		{
		id_attivita = newId_attivita;
		}

	/**
	 * Inner, non-static thread that runs one wishlist notification pass using the enclosing
	 * Attivita's parameters, connection and mail settings. Creating it starts it at once unless
	 * threadWL is already set. run publishes progress through StatusMsg under TAG_THREAD_MSG and
	 * clears threadWL when it finishes.
	 */
	class ThreadNotificheWL extends Thread
	{
		private String fileCsvlarge;
		/**
		 * Key of the progress message shown while the pass runs. run deletes that message ten
		 * seconds after writing the final summary.
		 */
		private final String TAG_THREAD_MSG = "WISHLIST NOTIFICHE ";
		
		/**
		 * Costruttore
		 * 
		 * avvia il thread solo se non ce n'è già uno attivo
		 */
		public ThreadNotificheWL()
		{
			// The check of threadWL and the setting of it are two separate steps on a static
			// field. When the flag is already true, the object is still created but never started,
			// so run does not execute.
			if(!isThreadAttivo())
			{
			// Set before start, so isThreadAttivo reports true from the moment the thread exists
			// until run resets the flag.
			Attivita.threadWL = true;
			this.start();
			}

		}
		
		/**
		 * Order of a pass: progress message, notification loop, summary with duration, ten-second
		 * pause, removal of the message, and finally the reset of threadWL.
		 */
		@Override
		public void run()
		{
			boolean debug = false;
			boolean salvaArticoloNuovo = true;
			
			// The Timer measures the whole pass for the duration shown in the final status
			// message.
			Timer timer = new Timer();	
			timer.start();	
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			
			Timestamp start = new Timestamp(Calendar.getInstance().getTimeInMillis());
			System.out.println("##############\nWISHLIST NOTIFICHE \nSTART: "+start.toString());
		
			ResParm rp = new ResParm(true);
			// sendNotificheWishlist does not throw. Failures come back as a ResParm with status
			// false and the exception text in its message.
			rp = sendNotificheWishlist();
			if(rp.getStatus())
			{
			}
			
						
			timer.stop();
			// The duration is put in front of the per-user log, and the combined text becomes the
			// last status message.
			rp.setMsg("Invio Notifiche concluso. DURATA: " + timer.getDurataHourMin() + "\n" + rp.getMsg());
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, rp.getMsg());
			try
			{
				// Keeps the summary visible for ten seconds before the status entry is removed. An
				// interruption only shortens the wait.
				sleep(10000);
			}
			catch (Exception e)
			{
				
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			
			// Cleared only after the pause and cleanup, so a start request during those ten
			// seconds still gets the "thread in execution" answer.
			Attivita.threadWL = false;
			System.out.println(rp.getMsg());
				
			}
		
		/**
		 *
		 * Invia le notifiche per gli utenti 
		 * con articoli in wishlist che hanno modificato il prezzo
		 * oppure la disponibilità e non hanno ricevuto un avviso sull'ultimo prezzo
		 * o sulla disponibilità
		 *
		 * @return
		 */
		public ResParm sendNotificheWishlist()
		{
			// Publishes the search step before the user query runs, so a slow query already shows
			// as in progress.
			StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, "Ricerca Utenti .....");
			ResParm rp = new ResParm(true);
			StringBuilder msg = new StringBuilder();
			Wishlist wl = new Wishlist(getApFull());
			try 
			{
				String subject = getMailSubject();
				Users bean = new Users(getApFull());
				// Users returned by findUsersWithWishlist. With none, no mail properties are built
				// and the result is an empty log with status true.
				Vectumerator<Users> vec = bean.findUsersWithWishlist();
				// Image links in the mail use the P_WWW_ADDRESS parameter. saveSyncParm sets that
				// parameter to wwwAddress whenever the field is non-empty and differs from it.
				String urlBase = getParm("P_WWW_ADDRESS").getTesto();
				
				NumberFormat nf = getNf();
				int totUsers = 0;
				if(vec.hasMoreElements())
				{
					// One MailProperties object is reused for every user. FROM and CC are set once
					// to getMailFrom, while TO, SUBJECT and ID_USERS are overwritten before each
					// send.
					MailProperties mp = new MailProperties();

					mp.setProperty("FROM", getMailFrom());
					mp.setProperty("CC", getMailFrom());
					
					while(vec.hasMoreElements())
					{
						Users currentUser = vec.nextElement();
						totUsers++;
						StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, totUsers + " - " + currentUser.getCognomeNome() + " ...");
						Vectumerator<Wishlist> vecWl = wl.findByUser(currentUser.getId_users(), true);
						// The HTML rows for the current user accumulate here. If the string is
						// still empty after the loop, no mail is sent.
						String elencoArticoli = "";
						while(vecWl.hasMoreElements())
						{
							Wishlist currentWl = vecWl.nextElement();
							// Rows whose alert is turned off are skipped entirely and keep their
							// last-notified values.
							if(currentWl.getFlgAbilitaAvviso() == 1)
							{
								// A row qualifies when its price-change flag is non-zero or its
								// availability level changed. Either condition alone is enough.
								if(currentWl.getFlgPrezzoModificato() != 0 || currentWl.isDispoLevelModificata())
								{	
									// The new last-notified price is the article's current public
									// price for this user's Clifor, and the new level is the
									// current availability level. Both are set before the HTML is
									// built, so the last-notified columns show the new values.
									if(currentWl.getFlgPrezzoModificato() != 0)
										currentWl.setPrezzoUltimoAvviso(currentWl.getArticolo().getPrezzoPubblico(currentUser.getClifor()));
									if(currentWl.isDispoLevelModificata())
										currentWl.setDispoLevelUltimoAvviso(currentWl.getDispoLevel());
									
									String imgSrc;
									// Only rows tied to an article (id above 0) get a 50x50
									// thumbnail of the article's first image. Other rows get no
									// image.
									if(currentWl.getId_articolo() > 0)
										imgSrc =  "<img src=\""+urlBase+currentWl.getArticolo().getPathImg() + currentWl.getArticolo().getImgFileName(1)+"\" width=\"50\" height=\"50\" />";
									else
										imgSrc = "";
									// Columns: linked article name, date added, price when added
									// and last-notified price (both with VAT), and the translated
									// availability label, whose span carries the CSS class
									// dispo_<level>.
									elencoArticoli += " <tr class=\"rigaTabella\" > " +
												  "<tr> "+
											      "<td class=\"rigaArticolo\">" + imgSrc + "<a href='"+currentWl.getArticolo().getCCLinkDettaglioCanonical(currentUser.getLang())+"'>" + currentWl.getArticolo().getNome()  +  "</a></td>" +
											      "<td class=\"rigaArticolo destra\"> "+getDataFormat().format(currentWl.getDataWL())+"</td>" +
											      "<td class=\"rigaArticolo destra\">&euro; "+ nf.format(currentWl.getPrezzoWLIva()) +"</td>" +
											      "<td class=\"rigaArticolo destra\">&euro; "+ nf.format(currentWl.getPrezzoUltimoAvvisoIva()) +"</td>" +
											      "<td class=\"rigaArticolo centro\"> <span class=\"dispo_" + currentWl.getDispoLevelUltimoAvviso()+"\">" +
											      								translate(Articolo.getDispoLevelDesc((int)currentWl.getDispoLevelUltimoAvviso()).trim(), currentUser.getLang())
											      								+ "</span>" +
														"</td>" +
											      "</tr>\n";
									// Each qualifying row is stamped and saved as soon as it is
									// processed, before the mail for this user is attempted. Its
									// saved state therefore does not depend on whether the send
									// succeeds.
									currentWl.setTmstUltimoAvviso(DBAdapter.getTimestamp());
									currentWl.save();
										
								}
							}
						}
						msg.append("Invio notifiche a " + currentUser.getCognomeNome());
						// A user with no qualifying rows gets only a line in the log, not a mail.
						if(!elencoArticoli.isEmpty())
						{
							StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, totUsers + " - " + currentUser.getCognomeNome() + " invio notifica ....");
							// The template is chosen by the user's language through
							// getNotificheMailMessage.
							MailMessage mf = new MailMessage(getApFull(), getNotificheMailMessage(currentUser.getLang()));
							mf.setQuestionMark(false);
							mf.setString("nome", currentUser.getNome());
							mf.setString("cognome", currentUser.getCognome());
							mf.setDate("data", DBAdapter.getToday());
							mf.setString("elencoArticoli", elencoArticoli);
							
							// Adds the logo, footer, social icons and colours. No request exists
							// in this thread, so the ip placeholder stays unset.
							sendMailStandardData(mf, currentUser.getLang(), null);
							
							mp.setProperty("TO", currentUser.getEMail());
							mp.setProperty("SUBJECT", subject + " - " + translate("La Mia Wish List ", currentUser.getLang()) + " " + currentUser.getCognomeNome());
							mp.setProperty("ID_USERS", String.valueOf(currentUser.getId_users()));
							msg.append("--> Trovati Articoli con prezzi cambiati\n");
							// Each send overwrites rp, and errors are added to the log text. rp is
							// set back to true after the loop, so the caller sees per-user
							// failures only in the message.
							rp = mf.sendMailMessage(mp, true);
							// se degli errori ...
							if(!rp.getStatus())
							{
								msg.append("Errore: " + rp.getMsg());
								msg.append("\n-------\n");
							}
						}
						else
						{
							StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, totUsers + " - " + currentUser.getCognomeNome() + " nessun articolo trovato!");
							msg.append(" --> Nessun articolo trovato. Mail non inviata.\n");
						}
					}
				}
				
				rp.setStatus(true);
				rp.setMsg(msg.toString());
			} 
			catch (Exception e) 
			{
				// Any exception ends the whole pass. Rows already saved keep their new values.
				handleDebug(e);
				rp.setStatus(false);
				rp.setMsg(e.toString() + "\n" + e.getMessage());
			}
			return rp;
		}

	}


	/**
	 * Clearing tipoAttivita makes getTipoAttivita pass null, not the object of the previous key,
	 * to getSecondaryObject.
	 */
	public void setId_tipoAttivita(long newId_tipoAttivita) {
		this.id_tipoAttivita = newId_tipoAttivita;
		setTipoAttivita(null);
	}
	
	public void setNomeAttivita(String newNomeAttivita) {
		this.nomeAttivita = newNomeAttivita;
	}
	
	public void setIndirizzoAttivita(String newIndirizzoAttivita) {
		this.indirizzoAttivita = newIndirizzoAttivita;
	}	
	
	public void setNumeroCivicoAttivita(String newNumeroCivicoAttivita) {
		this.numeroCivicoAttivita = newNumeroCivicoAttivita;
	}

	/**
	 * Same pattern as setId_tipoAttivita: the cached Comune is dropped whenever the key changes.
	 */
	public void setId_comuneAttivita(long newId_comune) {
		this.id_comuneAttivita = newId_comune;
		setComuneAttivita(null);
	}
	
	public void setDescrizioneComuneAttivita(String newDescrizioneComuneAttivita) {
		this.descrizioneComuneAttivita = newDescrizioneComuneAttivita;
	}
	
	public void setDescrizioneProvinciaAttivita(String newDescrizioneProvinciaAttivita) {
		this.descrizioneProvinciaAttivita = newDescrizioneProvinciaAttivita;
	}

	public void setCapComuneAttivita(String newCapComuneAttivita) {
		this.capComuneAttivita = newCapComuneAttivita;
	}
	
	public void setFlgGusti(long newFlgGusti) {
		this.flgGusti = newFlgGusti;
	}
	
	public void setDataIscrizione(Date newDataIscrizione) {
		this.dataIscrizione = newDataIscrizione;
	}

	public void setCodiceAttivita(String newCodiceAttivita) {
		this.codiceAttivita = newCodiceAttivita;
	}

	/**
	 * The timestamp is part of every image and favicon file name built in this class, so a new
	 * value points all of them at new files. The favicon getters then build their files again
	 * under the new name.
	 */
	@Override
	public void setImgTmst(String newImgTmst) {
		this.imgTmst = newImgTmst;	
	}
	
	public void setFlgMainSxCategorie(long newFglMainSxCategorie) {
		this.flgMainSxCategorie = newFglMainSxCategorie;
	}
	
	public void setFlgMainSxVetrinaBestseller(long newFlgMainSxVetrinaBestseller) {
		this.flgMainSxVetrinaBestseller = newFlgMainSxVetrinaBestseller;
	}
	
	public void setFlgMainSxVetrinaOfferte(long newFlgMainSxVetrinaOfferte) {
		this.flgMainSxVetrinaOfferte = newFlgMainSxVetrinaOfferte;
	}
	
	public void setFlgMainSxUltimiVisualizzati(long newFlgMainSxUltimiVisualizzati) {
		this.flgMainSxUltimiVisualizzati = newFlgMainSxUltimiVisualizzati;
	}
	
	public void setFlgMainBanner(long newFlgMainBanner) {
		this.flgMainBanner = newFlgMainBanner;
	}
	
	public void setFlgMainVetrina(long newFlgMainVetrina) {
		this.flgMainVetrina = newFlgMainVetrina;
	}

	public void setFlgMainVetrinaCategorie(long newFlgMainVetrinaCategorie) {
		this.flgMainVetrinaCategorie = newFlgMainVetrinaCategorie;
	}
	
	public void setFlgTopTelefono(long newFlgTopTelefono) {
		this.flgTopTelefono = newFlgTopTelefono;
	}
	
	public void setFlgTopLingue(long newFlgTopLingue) {
		this.flgTopLingue = newFlgTopLingue;
	}
	
	public void setFlgTopMail(long newFlgTopMail) {
		this.flgTopMail = newFlgTopMail;
	}

	public void setTopColoreHex(String newTopColoreHex) {
		this.topColoreHex = newTopColoreHex;
	}
	
	public void setFlgHeadCategorie(long newFlgHeadCategorie) {
		this.flgHeadCategorie = newFlgHeadCategorie;
	}
	
	public void setFlgHeadMarche(long newFlgHeadMarche) {
		this.flgHeadMarche = newFlgHeadMarche;
	}
	
	public void setFlgHeadNewsType(long newFlgHeadNewsType) {
		this.flgHeadNewsType = newFlgHeadNewsType;
	}
	
	public void setHeadColoreHex(String newHeadColoreHex) {
		this.headColoreHex = newHeadColoreHex;
	}
	
	public void setFlgDetailReviews(long newFlgDetailReviws) {
		this.flgDetailReviews = newFlgDetailReviws;
	}

	public void setFlgDetailRelatedProducts(long newFlgDetailRelatedProducts) {
		this.flgDetailRelatedProducts = newFlgDetailRelatedProducts;
	}
	
	public void setFlgDetailDxVetrinaBestseller(long newFlgDetailDxVetrinaBestseller) {
		this.flgDetailDxVetrinaBestseller = newFlgDetailDxVetrinaBestseller;
	}
	
	public void setFlgDetailDxVetrinaOfferte(long newFlgDetailDxVetrinaOfferte) {
		this.flgDetailDxVetrinaOfferte = newFlgDetailDxVetrinaOfferte;
	}
	
	public void setFlgCoupon(long newFlgCoupon) {
		this.flgCoupon = newFlgCoupon;
	}
	
	public void setFlgCheckoutGuest(long newFlgCheckoutGuest) {
		this.flgCheckoutGuest = newFlgCheckoutGuest;
	}
	public void setAccountFacebook(String newAccountFacebook) {
		this.accountFacebook = newAccountFacebook;
	}
	
	public void setAccountTwitter(String newAccountTwitter) {
		this.accountTwitter = newAccountTwitter;
	}
	
	public void setAccountInstagram(String newAccountInstagram) {
		this.accountInstagram = newAccountInstagram;
	}
	
	public void setFlgSocialSide(long newFlgSocialSide) {
		this.flgSocialSide = newFlgSocialSide;
	}
	
	public void setFlgFooterSocial(long newFlgFooterSocial) {
		this.flgFooterSocial = newFlgFooterSocial;
	}
	
	public long getId_attivita() {
		return this.id_attivita;
	}

	public long getId_tipoAttivita() {
		return this.id_tipoAttivita;
	}
	
	/**
	 * Null becomes "" and surrounding spaces are removed. Most String getters below follow this
	 * rule, so callers can test isEmpty without a null check.
	 */
	public String getNomeAttivita() {
		return this.nomeAttivita == null ? "" : this.nomeAttivita.trim(); 
	}
	
	/**
	 * The per-language getters all work this way: an empty language falls back to "it", and the
	 * text is read with getDescTxtLang under a fixed key. A null language throws
	 * NullPointerException at isEmpty.
	 */
	public String getMailFooter(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("mailFooter", l_lang);
	}
	
	public String getIndirizzoAttivita() {
		return this.indirizzoAttivita == null ? "" : this.indirizzoAttivita.trim(); 
	}
	
	/**
	 * Example: street "Via A", number "3", empty zone code, town code "10100", town "T" and
	 * province "PR" give "Via A 3 10100 T (PR) ", with a trailing space. A non-empty zone code
	 * replaces the town code.
	 */
	public String getIndirizzoCompletoAttivita() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getIndirizzoAttivita());
		sb.append(" ");
		sb.append(this.getNumeroCivicoAttivita());
		sb.append(" ");
		if(this.getCapZonaAttivita().isEmpty()){
			sb.append(this.getCapComuneAttivita());
		} else {			
			sb.append(this.getCapZonaAttivita());
		}
		sb.append(" ");
		sb.append(this.getDescrizioneComuneAttivita());
		sb.append(" (");
		sb.append(this.getDescrizioneProvinciaAttivita());
		sb.append(") ");
		return sb.toString();
	}

	/**
	 * Same layout as getIndirizzoCompletoAttivita, built from the registered-office fields.
	 * getMailFooterCalcolato uses it as the legal address.
	 */
	public String getIndirizzoCompletoSede() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getIndirizzoSede());
		sb.append(" ");
		sb.append(this.getNumeroCivicoSede());
		sb.append(" ");
		if(this.getCapZonaSede().isEmpty()){
			sb.append(this.getCapComuneSede());
		} else {			
			sb.append(this.getCapZonaSede());
		}
		sb.append(" ");
		sb.append(this.getDescrizioneComuneSede());
		sb.append(" (");
		sb.append(this.getDescrizioneProvinciaSede());
		sb.append(") ");
		return sb.toString();
	}
	
	public String getNumeroCivicoAttivita() {
		return this.numeroCivicoAttivita == null ? "" : this.numeroCivicoAttivita.trim(); 
	}
	
	public long getId_comuneAttivita() {
		return this.id_comuneAttivita;
	}
	
	public String getDescrizioneComuneAttivita() {
		return this.descrizioneComuneAttivita == null ? "" : this.descrizioneComuneAttivita.trim(); 
	}
	
	public String getDescrizioneProvinciaAttivita() {
		return this.descrizioneProvinciaAttivita == null ? "" : this.descrizioneProvinciaAttivita.trim(); 
	}
	
	public String getCapComuneAttivita() {
		return this.capComuneAttivita == null ? "" : this.capComuneAttivita.trim(); 
	}
	
	public long getFlgGusti() {
		return this.flgGusti;
	}
	
	public Date getDataIscrizione() {
		return this.dataIscrizione;
	}

	public String getCodiceAttivita() {
		return this.codiceAttivita==null ? "" : this.codiceAttivita.trim();
	}

	@Override
	public String getImgTmst() {
		return this.imgTmst==null ? "" : this.imgTmst.trim();
	}
	
	public long getFlgMainSxCategorie() {
		return this.flgMainSxCategorie;
	}
	
	public long getFlgMainSxVetrinaBestseller() {
		return this.flgMainSxVetrinaBestseller;
	}
	
	public long getFlgMainSxVetrinaOfferte() {
		return this.flgMainSxVetrinaOfferte;
	}

	public long getFlgMainSxUltimiVisualizzati() {
		return this.flgMainSxUltimiVisualizzati;
	}

	public String getMainSxText(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("mainSxText", l_lang);
	}
	
	public String getDeliveryConsegna(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("deliveryConsegna", l_lang);
	}
	
	/**
	 * Tells whether a delivery text exists for the language, after the same empty-to-"it"
	 * fallback.
	 */
	public boolean isDeliveryConsegna(String l_lang){
		if(getDeliveryConsegna(l_lang).isEmpty()){return false;}
		return true;
	}
	
	public String getFooterText(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("footerText", l_lang);
	}
	
	public String getTripAdvisorScript(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("tripAdvisorScript", l_lang);
	}
	
	public boolean isTripAdvisorScript(String l_lang){
		return !getTripAdvisorScript(l_lang).isEmpty();
	}
	
	public long getFlgMainBanner() {
		return this.flgMainBanner;
	}

	public long getFlgMainVetrina() {
		return this.flgMainVetrina;
	}
	
	public long getFlgMainVetrinaCategorie() {
		return this.flgMainVetrinaCategorie;
	}

	public long getFlgTopTelefono() {
		return this.flgTopTelefono;
	}
	
	public long getFlgTopLingue() {
		return this.flgTopLingue;
	}
	
	public long getFlgTopMail() {
		return this.flgTopMail;
	}

	public String getTopColoreHex() {
		return this.topColoreHex == null ? "" : this.topColoreHex.trim();
	}

	public long getFlgHeadCategorie() {
		return this.flgHeadCategorie;
	}
	
	public long getFlgHeadMarche() {
		return this.flgHeadMarche;
	}

	public long getFlgHeadNewsType() {
		return this.flgHeadNewsType;
	}

	public String getHeadColoreHex() {
		return this.headColoreHex == null ? "" : this.headColoreHex.trim();
	}

	public long getFlgDetailReviews() {
		return this.flgDetailReviews;
	}
	
	public long getFlgDetailRelatedProducts() {
		return this.flgDetailRelatedProducts;
	}
	
	public String getDetailDxText(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("detailDxText", l_lang);
	}
	
	public String getDetailNonVisibileNoWeb(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("detailNonVisibileNoWeb", l_lang);
	}
	
	public String getDetailNonVisibile(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("detailNonVisibile", l_lang);
	}
	
	public String getDetailXsText(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("detailXsText", l_lang);
	}
	
	public long getFlgDetailDxVetrinaBestseller() {
		return this.flgDetailDxVetrinaBestseller;
	}

	public long getFlgDetailDxVetrinaOfferte() {
		return this.flgDetailDxVetrinaOfferte;
	}
	
	public long getFlgCoupon() {
		return this.flgCoupon;
	}
	
	public long getFlgCheckoutGuest() {
		return this.flgCheckoutGuest;
	}

	public String getAccountFacebook() {
		return this.accountFacebook == null ? "" : this.accountFacebook.trim();
	}
	/**
	 * Each test is true when the trimmed account string is non-empty. isSocial combines them with
	 * the TripAdvisor script.
	 */
	public boolean isFacebook(){
		return !getAccountFacebook().isEmpty();
	}
	public boolean isTwitter(){
		return !getAccountTwitter().isEmpty();
	}
	public boolean isInstagram(){
		return !getAccountInstagram().isEmpty();
	}
	
	public String getAccountTwitter() {
		return this.accountTwitter == null ? "" : this.accountTwitter.trim();
	}
	
	public String getAccountInstagram() {
		return this.accountInstagram == null ? "" : this.accountInstagram.trim();
	}
	
	public long getFlgSocialSide() {
		return this.flgSocialSide;
	}
	
	public long getFlgFooterSocial() {
		return this.flgFooterSocial;
	}
	
	public void setTipoAttivita(TipoAttivita newTipoAttivita) {
		this.tipoAttivita = newTipoAttivita;
	}

	/**
	 * getSecondaryObject receives the cached object and the key. The setTipoAttivita(null) call in
	 * the id setter is what makes a changed key take effect here.
	 */
	public TipoAttivita getTipoAttivita() {
		this.tipoAttivita = (TipoAttivita)getSecondaryObject(this.tipoAttivita, TipoAttivita.class, this.getId_tipoAttivita());
		return this.tipoAttivita;
	}

	public void setComuneAttivita(Comune newComune) {
		this.comuneAttivita = newComune;
	}

	public Comune getComuneAttivita() {
		this.comuneAttivita = (Comune)getSecondaryObject(this.comuneAttivita, Comune.class, this.getId_comuneAttivita());
		return this.comuneAttivita;
	}

	protected ResParm checkDeleteCascade(){
		ResParm _parm = new ResParm(true);
		
		
		return _parm;		
	}

	protected void deleteCascade(){
	}
	
	/**
	 * Builds the search from CR.getSearchTxt(): each space-separated token must match A.nomeAttivita
	 * or A.nomeAttivitaSeo, and all tokens must match. With blank search text no condition is added and every
	 * row comes back, paged by pageNumber and pageRows.
	 */
	public Vectumerator<Attivita> findByCR(AttivitaCR CR, int pageNumber, int pageRows)  {
		String s_Sql_Find = "select A.* from ATTIVITA AS A";
		
		// The order clause is empty, so rows come back in whatever order the database returns them
		// before paging.
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search terms are bound as statement parameters
		List<String> params = new ArrayList<String>();
		if(!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.nomeAttivita like ? or A.nomeAttivitaSeo like ?)");
				// Each token is bound twice, once per column, in the same order as the
				// placeholders. Example: "red shoe" gives ((A.nomeAttivita like ? or
				// A.nomeAttivitaSeo like ?) and (A.nomeAttivita like ? or A.nomeAttivitaSeo like
				// ?)) with parameters %red%, %red%, %shoe%, %shoe%. A % or _ typed by the user
				// still acts as a LIKE wildcard.
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");					
				}	
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters are numbered from 1, hence i + 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows); 
		}
		catch (SQLException e) {
			// On a SQL error the pooled connection is discarded and the caller gets the shared
			// empty result, never an exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Labels for flgHeadNewsType. Any value outside -1 to 2 is shown as "??".
	 */
	public static final String getHeadNewsType (long l_flgHeadNewsType) {
		switch ((int)l_flgHeadNewsType) {
		case -1: 
			return "Tutte";
		case 0:
			return "Nessuna";
		case 1:
			return "Lista";
		case 2:
			return "Grid";
		default:
			return "??";
		}
	}
	public String getHeadNewsType () {
		return getHeadNewsType(this.getFlgHeadNewsType());
	}
	
	public String getTopColorStyle() {
		return "";
	}
	
	/**
	 * Emits a <style> block declaring CSS custom properties on :root. Each colour is written as
	 * stored followed by ';', or replaced by a fixed default when its getter returns an empty
	 * string. Example: backgroundColorHex "#abc" gives --backgroundColor:#abc; and an empty value
	 * gives --backgroundColor:#fff;. Stored values are inserted unchanged.
	 */
	public String getCustomCssVars() {
		final String SEMICOLON = ";";
		StringBuilder sb = new StringBuilder("<style>:root{");
		sb.append("--backgroundColor:");
		if(this.getBackgroundColorHex().isEmpty()) {
			sb.append("#fff;");
		} else {
			sb.append(this.getBackgroundColorHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--bodyBackground:");
		if(this.getBodyBackgroundHex().isEmpty()) {
			sb.append("#dcdbdb;");
		} else {
			sb.append(this.getBodyBackgroundHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--mainTextColor:");
		if(this.getMainTextColorHex().isEmpty()) {
			sb.append("#555;");
		} else {
			sb.append(this.getMainTextColorHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--mainSubtitleBottomBorder:");
		if(this.getMainSubtitleBottomBorderHex().isEmpty()) {
			sb.append("#ddd;;");
		} else {
			sb.append(this.getMainSubtitleBottomBorderHex());
			sb.append(SEMICOLON);
		}		

		
		sb.append("--topColor:");
		if(this.getTopColoreHex().isEmpty()) {
			sb.append("#3e7cb4;");
		} else {
			sb.append(this.getTopColoreHex());
			sb.append(SEMICOLON);
		}
		
		
		sb.append("--topFontColor:");
		if(this.getTopFontColorHex().isEmpty()) {
			sb.append("#fff;");
		} else {
			sb.append(this.getTopFontColorHex());
			sb.append(SEMICOLON);
		}

		sb.append("--backgroundColorNavHover:");
		if(this.getBackgroundColorNavHoverHex().isEmpty()) {
			sb.append("#f3f3f3;");
		} else {
			sb.append(this.getBackgroundColorNavHoverHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--backgroundCustomFeatureBox:");
		if(this.getBackgroundCustomFeatureBox().isEmpty()) {
			sb.append("#f2f2f2;");
		} else {
			sb.append(this.getBackgroundCustomFeatureBox());
			sb.append(SEMICOLON);
		}

		sb.append("--headCategorieBorderColor:");
		if(this.getHeadCategorieBorderColorHex().isEmpty()) {
			sb.append("#3e7cb4;");
		} else {
			sb.append(this.getHeadCategorieBorderColorHex());
			sb.append(SEMICOLON);
		}		
		
		sb.append("--leftMenuTextColor:");
		if(this.getLeftMenuTextColorHex().isEmpty()) {
			sb.append("#333;");
		} else {
			sb.append(this.getLeftMenuTextColorHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--leftMenuSubTextColor:");
		if(this.getLeftMenuSubTextColorHex().isEmpty()) {
			sb.append("#222;");
		} else {
			sb.append(this.getLeftMenuSubTextColorHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--subtitle:");
		if(this.getSubtitleHex().isEmpty()) {
			sb.append("#000000;");
		} else {
			sb.append(this.getSubtitleHex());
			sb.append(SEMICOLON);
		}		
		
		sb.append("--footerTextH5:");
		if(this.getFooterTextH5Hex().isEmpty()) {
			sb.append("#000;");
		} else {
			sb.append(this.getFooterTextH5Hex());
			sb.append(SEMICOLON);
		}	
		
		sb.append("--footerTextli:");
		if(this.getFooterTextliHex().isEmpty()) {
			sb.append("#444;");
		} else {
			sb.append(this.getFooterTextliHex());
			sb.append(SEMICOLON);
		}
		
		sb.append("--footerTextliA:");
		if(this.getFooterTextliAHex().isEmpty()) {
			sb.append("#888;");
		} else {
			sb.append(this.getFooterTextliAHex());
			sb.append(SEMICOLON);
		}	

		sb.append("--backgroundColorFooter:");
		if(this.getBackgroundColorFooterHex().isEmpty()) {
			sb.append("#f3f3f3;");
		} else {
			sb.append(this.getBackgroundColorFooterHex());
			sb.append(SEMICOLON);
		}		

		
		
		sb.append("}</style>");
		return sb.toString();
	}
        
    /**
     * The zone code takes precedence over the town code wherever an address or header is
     * assembled.
     */
    public String getCapZonaAttivita()
    {return (capZonaAttivita == null) ? "" : capZonaAttivita.trim();}
    public void setCapZonaAttivita(String capZonaAttivita)
    {this.capZonaAttivita = capZonaAttivita;}         


    public long getFlgDefault()
    {return flgDefault;}
    public void setFlgDefault(long flgDefault)
    {this.flgDefault = flgDefault;}
    /**
     * Loads into this object the first row whose flgDefault is 1. A SQL error is only logged,
     * after the connection is discarded. When no row qualifies, getDefaultInstance sees id or flag
     * 0 and calls this again on its next use.
     */
    public void findDefault()
    {
    String s_Sql_Find = "select A.* from ATTIVITA AS A";
    String s_Sql_Order = "";
    WcString wc = new WcString();
    wc.addWc("A.flgDefault=1");
        try 
        {
        PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString() + s_Sql_Order);
        this.findFirstRecord(stmt);
        }
        catch (SQLException e) 
        {this.removeCPConnection();this.handleDebug(e);} 
    }    
    
    
    /**
     * The order of steps matters. resetDefault first clears flgDefault on every row. Then the
     * privacy text and document headers are filled and the parameters are synchronised. Only at
     * the end does super.save store this row, putting its own flag of 1 back.
     */
    @Override
    public ResParm save()
    {
        // Only a record marked as default clears the others. Saving a non-default record leaves
        // the current default alone.
        if(getFlgDefault()==1)
            this.resetDefault();
        // mailTitolarePrivacy is rebuilt on every save. Example: name "S", street "Via A", number
        // "3", empty zone code, town code "10100", town "T", province "PR" give "S<br>Via A
        // 3<br>10100 T (PR)". The town name here comes from the Comune object, not from
        // descrizioneComuneAttivita.
        String titolarePrivacy = getNomeAttivita() + "<br>" + getIndirizzoAttivita() + " " + getNumeroCivicoAttivita() + "<br>";
        if(getCapZonaAttivita().isEmpty())
            titolarePrivacy += getCapComuneAttivita();
        else
            titolarePrivacy += getCapZonaAttivita();
        
        titolarePrivacy += " " + getComuneAttivita().getDescrizione() + " (" + getDescrizioneProvinciaAttivita() + ")";
        this.setMailTitolarePrivacy(titolarePrivacy);
       
        boolean refreshParm = false;
        String headDoc;
        //controllo se già presente intestazione documenti
        if(this.getPHEAD_DOC1() == null || this.getPHEAD_DOC1().isEmpty())
        {
            // A header is composed only when none exists yet. With the example data above it
            // becomes "S\nVia A n.3\n10100 T (PR)". A header already stored is kept, even if the
            // address has changed since.
            headDoc = getNomeAttivita() + "\n" 
                    + getIndirizzoAttivita() + " n." + getNumeroCivicoAttivita() + "\n";
            if(getCapZonaAttivita().isEmpty())
                headDoc += getCapComuneAttivita() + " ";
            else
                headDoc += getCapZonaAttivita()+ " ";
            headDoc += getDescrizioneComuneAttivita() + " (" + this.getDescrizioneProvinciaAttivita() + ")";
            this.setPHEAD_DOC1(headDoc);
        }
        if(this.getPHEAD_DOC2() == null || this.getPHEAD_DOC2().isEmpty())
        {
            // The second header starts with a line break, for example "\nP.Iva X CF Y\nCCIAA:
            // Z\nTel. N Fax: F". Like the first, it is filled only when empty.
            headDoc = "\nP.Iva " + getPIva() + " CF " + getCodFisc()
                    + "\nCCIAA: " + getCciaa()
                    + "\nTel. " + getTelefonoAttivita()
                    + " Fax: " + getFaxAttivita();
            this.setPHEAD_DOC2(headDoc);            
        }
        // Parameters are written before the row. The parameter ResParm is returned, with the row's
        // save result appended to it.
        ResParm rp = saveSyncParm(refreshParm);
        rp.append(super.save());
        return rp;
    }

    // copia i dati dell'attivita nei parametri applicativi
    private ResParm saveSyncParm(boolean refreshParm)
    {
        // Most blocks read a parameter, compare it with the matching field, and save only when
        // they differ, setting the ApplParmFull on the Parm before saving. A few parameters are
        // written on every call: the SFTP and sign-in switches and the three language entries. The
        // refreshParm argument is overwritten inside, so the parameter cache is reset at the end
        // of every call.
        Parm parm;
        ResParm rp = new ResParm(true);
        if(!getParm("HEAD_DOC1").getTesto().equals(getPHEAD_DOC1()))
        {
        parm = getParm("HEAD_DOC1");
        parm.setApFull(getApFull());
        parm.setTesto( getPHEAD_DOC1());
        parm.save(); 
        }
        if(!getParm("HEAD_DOC2").getTesto().equals(getPHEAD_DOC2()))
        {
        parm = getParm("HEAD_DOC2");
        parm.setApFull(getApFull());
        parm.setTesto( getPHEAD_DOC2());
        parm.save();
        }
        if(!getParm("BCC").getTesto().equals(getPBCC()))
        {
        parm = getParm("BCC");
        parm.setApFull(getApFull());
        parm.setTesto( getPBCC());
        parm.save(); 
        }
        if(!getParm("CC").getTesto().equals(getPCC()))
        {
        parm = getParm("CC");
        parm.setApFull(getApFull());
        parm.setTesto( getPCC());
        parm.save(); 
        }
        if(!getParm("FROM").getTesto().equals(getPFROM()))
        {
        parm = getParm("FROM");
        parm.setApFull(getApFull());
        parm.setTesto( getPFROM());
        parm.save(); 
        }
        if(!getParm("SUBJECT").getTesto().equals(getPSUBJECT()))
        {
        parm = getParm("SUBJECT");
        parm.setApFull(getApFull());
        parm.setTesto( getPSUBJECT());
        parm.save(); 
        }
        if(!getParm("DOC_BCC").getTesto().equals(getPDOC_BCC()))
        {
        parm = getParm("DOC_BCC");
        parm.setApFull(getApFull());
        parm.setTesto( getPDOC_BCC());
        parm.save(); 
        }
        // Numeric parameters are compared with exact double equality, so any difference, however
        // small, triggers a write.
        if(getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA").getNumero() !=  getPCCArrotondaPrezzoAEuroSopra())
        {
        parm = getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA");
        parm.setApFull(getApFull());
        parm.setNumero( getPCCArrotondaPrezzoAEuroSopra());
        parm.save(); 
        }
        //offerte network
        if(getParm("CC_RICARICO_MINIMO_OFFERTE").getNumero() !=  getPCCRicaricoMinimoOfferte())
        {
        parm = getParm("CC_RICARICO_MINIMO_OFFERTE");
        parm.setApFull(getApFull());
        parm.setNumero( getPCCRicaricoMinimoOfferte());
        parm.save(); 
        }        
        if(getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI").getNumero() !=  getPCCArrotondaDecimalePerPrezziBassi())
        {
        parm = getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI");
        parm.setApFull(getApFull());
        parm.setNumero( getPCCArrotondaDecimalePerPrezziBassi());
        parm.save(); 
        }
        if(getParm("IVA_CEE_ONE_STOP_SHOP").getNumero() !=  getFlgIvaOneStopShop())
        {
        parm = getParm("IVA_CEE_ONE_STOP_SHOP");
        parm.setApFull(getApFull());
        parm.setNumero( getFlgIvaOneStopShop());
        parm.save(); 
        }
        if(getParm("IVA_ESTERO_AZIENDA_ESENTE").getNumero() !=  getFlgIvaEsteroAziendeEsente())
        {
        parm = getParm("IVA_ESTERO_AZIENDA_ESENTE");
        parm.setApFull(getApFull());
        parm.setNumero( getFlgIvaEsteroAziendeEsente());
        parm.save(); 
        }
        // Written on every call: 1 only when flgGoogleMerchant is 2 (SFTP), and 0 for FTP, for
        // none, or for any other value.
        parm = getParm("GOOGLE_USE_SFTP");
        parm.setApFull(getApFull());
        if(getFlgGoogleMerchant()==2)
            parm.setNumero( 1);
        else
            parm.setNumero( 0);
        parm.save(); 
        refreshParm = true;
        if(!getParm("GOOGLE_FTP_PASSWORD").getTesto().equals(getGoogleFtpPassword()))
        {
        parm = getParm("GOOGLE_FTP_PASSWORD");
        parm.setApFull(getApFull());
        parm.setTesto( getGoogleFtpPassword());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("GOOGLE_FTP_USER").getTesto().equals(getGoogleFtpUser()))
        {
        parm = getParm("GOOGLE_FTP_USER");
        parm.setApFull(getApFull());
        parm.setTesto( getGoogleFtpUser());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("GOOGLE_SIGNIN_CLIENT_ID").getTesto().equals(getPGoogleSigninClientId()))
        {
        parm = getParm("GOOGLE_SIGNIN_CLIENT_ID");
        parm.setApFull(getApFull());
        parm.setTesto( getPGoogleSigninClientId());
        parm.save(); 
        refreshParm = true;
        }        
        // Becomes 1 only when the flag is exactly 1; any other value writes 0.
        parm = getParm("GOOGLE_SIGNIN_ENABLE");        
        if(getFlgGoogleSignin()==1)
            parm.setNumero( 1);
        else
            parm.setNumero( 0);
        parm.setApFull(getApFull());
        parm.save();
        refreshParm = true;        
        if(!getParm("FACEBOOK_SIGNIN_CLIENT_ID").getTesto().equals(getPFacebookSigninClientId()))
        {
        parm = getParm("FACEBOOK_SIGNIN_CLIENT_ID");
        parm.setApFull(getApFull());
        parm.setTesto( getPFacebookSigninClientId());
        parm.save(); 
        refreshParm = true;
        }        
        if(!getParm("FACEBOOK_SIGNIN_SECRET_KEY").getTesto().equals(getPFacebookSigninSecretKey()))
        {
        parm = getParm("FACEBOOK_SIGNIN_SECRET_KEY");
        parm.setApFull(getApFull());
        parm.setTesto( getPFacebookSigninSecretKey());
        parm.save(); 
        refreshParm = true;
        }        
        parm = getParm("FACEBOOK_SIGNIN_ENABLE"); 
        parm.setApFull(getApFull());
        if(getFlgFacebookSignin()==1)
            parm.setNumero( 1);
        else
            parm.setNumero( 0);
        parm.save(); 
        refreshParm = true;
        
        // An empty business name is taken from LOGO_MENU. LOGO_MENU and TITLE below then receive
        // that same name instead of being emptied.
        if(this.getNomeAttivita().isEmpty())
            this.setNomeAttivita(getParm("LOGO_MENU").getTesto());
        if(!getParm("LOGO_MENU").getTesto().equals(this.getNomeAttivita()))
        {
        parm = getParm("LOGO_MENU");
        parm.setApFull(getApFull());
        parm.setTesto( this.getNomeAttivita());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("TITLE").getTesto().equals(getNomeAttivita()))
        {
        parm = getParm("TITLE");
        parm.setApFull(getApFull());
        parm.setTesto( getNomeAttivita());
        parm.save(); 
        refreshParm = true;
        }
        // SUBJECT and FROM are filled with the shop name and e-mail only when they read empty.
        // This happens after the earlier blocks have written pSUBJECT and pFROM.
        if(getParm("SUBJECT").getTesto().isEmpty())
        {
        parm = getParm("SUBJECT");
        parm.setApFull(getApFull());
        parm.setTesto( getNomeAttivita());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("FROM").getTesto().isEmpty())
        {
        parm = getParm("FROM");
        parm.setApFull(getApFull());
        parm.setTesto( getEmailAttivita());
        parm.save(); 
        refreshParm = true;
        }
        // The document logo is image 3. Its file name contains imgTmst, so after a new upload the
        // name changes, the indexOf test fails, and LOGO_DOCS is pointed at the new relative path.
        // When no file exists on disk, the parameter is left unchanged.
        String pathBaseImmagini = this.getDocBase() + this.getPathImg();
        File logoFile = new File(pathBaseImmagini + this.getImgFileName(3));
        if(logoFile.exists())
        {
            String currentLogoImg = this.getParm("LOGO_DOCS").getTesto();
            if(currentLogoImg.indexOf(this.getImgFileName(3))<0)
            {
                parm = this.getParm("LOGO_DOCS");
                parm.setApFull(getApFull());
                parm.setTesto( this.getPathImg() + this.getImgFileName(3));
                parm.save(); 
                refreshParm = true;                
            }
        }
        //PAYPAL
        if(!getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_ID").getTesto().equals(this.getPaypalClientId()))
        {
        parm = getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_ID");
        parm.setApFull(getApFull());
        parm.setTesto( this.getPaypalClientId());
        parm.save(); 
        refreshParm = true;
        }
        if(!getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_SECRET").getTesto().equals(this.getPaypalClientSecret()))
        {
        parm = getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_SECRET");
        parm.setApFull(getApFull());
        parm.setTesto( this.getPaypalClientSecret());
        parm.save(); 
        refreshParm = true;
        }
        // indirizzo sito
        if(!getWwwAddress().isEmpty() && !getWwwAddress().equals(getWwwAddressParm())) 
        {
        // Runs only when wwwAddress is non-empty and differs from the address parameter.
        // P_WWW_ADDRESS and CODA_MESSAGGI_IMG_URL_BASE then both take the new value, so image
        // links in mails follow the site address.
        parm = getParm("P_WWW_ADDRESS");
        parm.setApFull(getApFull());
        parm.setTesto( this.getWwwAddress());
        parm.save(); 
        parm = getParm("CODA_MESSAGGI_IMG_URL_BASE");
        parm.setTesto( this.getWwwAddress());
        parm.save(); 
        
        refreshParm = true;
        }                        
        // Cart settings are mirrored under the Cart.P_* names, with the same compare-then-write
        // rule.
        if(getParm(Cart.P_PROCEDI_PAGAMENTO).getNumero() !=  getFlgCartProcediPagamento())
        {
        parm = getParm(Cart.P_PROCEDI_PAGAMENTO);
        parm.setApFull(getApFull());
        parm.setNumero( getFlgCartProcediPagamento());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumero() !=  getDeliveryFreeAbove())
        {
        parm = getParm(Cart.P_DELIVERY_FREE_ABOVE);
        parm.setApFull(getApFull());
        parm.setNumero( getDeliveryFreeAbove());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm(Cart.P_DELIVERY_COST).getNumero() !=  getDeliveryCost())
        {
        parm = getParm(Cart.P_DELIVERY_COST);
        parm.setApFull(getApFull());
        parm.setNumero( getDeliveryCost());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm(Cart.P_DELIVERY_COST_PUDO).getNumero() !=  getDeliveryCostPudo())
        {
        parm = getParm(Cart.P_DELIVERY_COST_PUDO);
        parm.setApFull(getApFull());
        parm.setNumero( getDeliveryCostPudo());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("CC_QTA_LOW").getNumero() !=  getQtaDisponibilitaBassa())
        {
        parm = getParm("CC_QTA_LOW");
        parm.setApFull(getApFull());
        parm.setNumero( getQtaDisponibilitaBassa());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("CC_CHECK_AVAIL").getNumero() !=  getFlgAcquistaSoloDisponibile())
        {
        parm = getParm("CC_CHECK_AVAIL");
        parm.setApFull(getApFull());
        parm.setNumero( getFlgAcquistaSoloDisponibile());
        parm.save(); 
        refreshParm = true;
        }        
        if(getParm("GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT").getNumero() !=  getPGooglePrezzoPubblicoMinimoXExport())
        {
        parm = getParm("GOOGLE_PREZZO_PUBBLICO_MINIMO_X_EXPORT");
        parm.setApFull(getApFull());
        parm.setNumero( getPGooglePrezzoPubblicoMinimoXExport());
        parm.save(); 
        refreshParm = true;
        }
        if(getParm("GOOGLE_QTA_MINIMA_X_EXPORT").getNumero() !=  getPGoogleQtaMinimaXExport())
        {
        parm = getParm("GOOGLE_QTA_MINIMA_X_EXPORT");
        parm.setApFull(getApFull());
        parm.setNumero( getPGoogleQtaMinimaXExport());
        parm.save(); 
        refreshParm = true;
        }
        // Stripe values are written only when non-empty. An empty field leaves the stored key or
        // return URL untouched.
        if(!getPStripePrivateKey().isEmpty() && !getPStripePrivateKey().equals(getParm("STRIPE_PRIVATE_KEY").getTesto()))
        {
        parm = getParm("STRIPE_PRIVATE_KEY");
        parm.setApFull(getApFull());
        parm.setTesto( getPStripePrivateKey());
        parm.save(); 
        refreshParm = true;
        }  
        if(!getPStripePublicKey().isEmpty() && !getPStripePublicKey().equals(getParm("STRIPE_PUBLIC_KEY").getTesto()))
        {
        parm = getParm("STRIPE_PUBLIC_KEY");
        parm.setApFull(getApFull());
        parm.setTesto( getPStripePublicKey());
        parm.save(); 
        refreshParm = true;
        } 
        if(!getPStripeReturnUrl().isEmpty()  && !getPStripeReturnUrl().equals(getParm("STRIPE_RETURN_URL").getTesto()))
        {
        parm = getParm("STRIPE_RETURN_URL");
        parm.setApFull(getApFull());
        parm.setTesto( getPStripeReturnUrl());
        parm.save(); 
        refreshParm = true;
        } 
        // Language parameters are rewritten on every save. REWRITE_URL_LANG and LANG_AVAILABLE
        // both get the comma list from topLingueAttivita, and NEWS_LANG_DEFAULT is always "it".
        parm = getParm("REWRITE_URL_LANG");
        parm.setApFull(getApFull());
        parm.setTesto( getTopLingueAttivita());        
        parm.save(); 
        parm = getParm("NEWS_LANG_DEFAULT");
        parm.setApFull(getApFull());
        parm.setTesto( "it");        
        parm.save(); 
        parm = getParm("LANG_AVAILABLE");
        parm.setApFull(getApFull());
        parm.setTesto( this.getTopLingueAttivita());        
        parm.save(); 
        refreshParm = true;        
        // refreshParm is always true at this point, so the application's cached parameters are
        // reset after every sync.
        if(refreshParm)
            this.getApFull().resetCurrentApParms();
        return rp;
    }

    /**
     * LANG_PRIMARY is read here but never written by this class.
     */
    public String getLangDefault()
    {
       return this.getParm("LANG_PRIMARY").getTesto();
    }
    public String getLangDisponibili()
    {
        return this.getParm("LANG_AVAILABLE").getTesto();
    }
    /**
     * With the language selector off the fallback language is "it"; with it on, "en".
     */
    public String getLangSeNonDisponibile()
    {
        if(getFlgTopLingue()==0)
            return "it";
        return "en";
    }

    /**
     * Sets flgDefault to null on every ATTIVITA row, this one included. save relies on super.save
     * running afterwards to put 1 back on the record being stored.
     */
    protected ResParm resetDefault()
    {
    String sql = "update ATTIVITA set flgDefault = null";
    return update(sql);
    }
        
    public String getTelefonoAttivita()
    {return (telefonoAttivita == null) ? "" : telefonoAttivita.trim();}
    public void setTelefonoAttivita(String telefonoAttivita)
    {this.telefonoAttivita = telefonoAttivita;}

    public String getEmailAttivita()
    {return (emailAttivita == null) ? "" : emailAttivita.trim();}
    
    public boolean isHeadCategorie()
    {
        if(getFlgHeadCategorie()==0)
            return false;
        return true;
    }
    /**
     * Needs both newsletter type 2 and a stored subscribe form. Type 2 with an empty form counts
     * as no Mailchimp.
     */
    public boolean isMailChimp()
    {   if(getFlgNewsletterType() == 2 && !getMailchimpSubscribeForm().isEmpty())
            return true;
        return false;
    }
    public boolean isNewsletterInterna()
    {return getFlgNewsletterType() == 1;}
    
    public boolean isNewsletter()
    {return getFlgNewsletterType() != 0;}
    
    public boolean isHeadMarche()
    {
        if(getFlgHeadMarche()==0)
            return false;
        return true;
    }    
    public boolean isQuotazione()
    {
        if(getFlgQuotazione()==0)
            return false;
        return true;
    }    
    public boolean isHeadNews()
    {
        if(getFlgHeadNewsType()==0)
            return false;
        return true;
    }    
    /**
     * Flags compared with == 1 treat 2, or any other non-zero value, as off, while flags compared
     * with != 0 treat the same values as on. Stored values of only 0 and 1 give the same answer
     * under both styles.
     */
    public boolean isMainSxCategorie()
    {return getFlgMainSxCategorie() != 0;}
    public boolean isMainSxVetrinaBestsellers()
    {return getFlgMainSxVetrinaBestseller() == 1;}
    public boolean isMainSxVetrinaOfferte()
    {return getFlgMainSxVetrinaOfferte() == 1;}
    public boolean isMainSxUltimiVisualizzati()
    {return getFlgMainSxUltimiVisualizzati() == 1;}
    public boolean isMainSxText(String l_lang)
    {
        return !getMainSxText(l_lang).isEmpty() && !getMainSxTitle(l_lang).isEmpty();
    }
    public boolean isMainTestoCentrale(String l_lang)
    {
        return !getMainTestoCentrale(l_lang).isEmpty() && !getMainTestoTitle(l_lang).isEmpty();
    }    
    public boolean isDetailDxVetrinaBestseller()
    {return getFlgDetailDxVetrinaBestseller() == 1;}
    public boolean isCheckoutGuest()
    {return getFlgCheckoutGuest() == 1;}    
    public boolean isCoupon()
    {return getFlgCoupon() == 1;}     
    public boolean isDetailDxText(String l_lang)
    {
        return !getDetailDxText(l_lang).isEmpty() && !getDetailDxTitle(l_lang).isEmpty();
    }    
    /**
     * The header phone link needs both the flag and a non-empty phone. The chat tests below pair
     * their flag with the mobile number or the Telegram username in the same way.
     */
    public boolean isTelefonoAttivita()
    {
        if(getFlgTopTelefono()==0 || getTelefonoAttivita().isEmpty())
            return false;
        return true;
    }    
    public boolean isTopChatWhatsapp()
    {
        if(getFlgTopChatWhatsapp()==0 || getCellulareAttivita().isEmpty())
            return false;
        return true;
    }   
    public boolean isFooterChatWhatsapp()
    {
        if(getFlgFooterChatWhatsapp()==0 || getCellulareAttivita().isEmpty())
            return false;
        return true;
    }    
    public boolean isTopChatTelegram()
    {
        if(getFlgTopChatTelegram()==0 || getChatTelegramUsername().isEmpty())
            return false;
        return true;
    }    
	
	public boolean isFooterChatTelegram()
	{
		if ((getFlgFooterChatTelegram()!=0) && (!getChatTelegramUsername().isEmpty()))
			return(true);
		return(false);
	}
	
	public boolean isDetailShareAddThis()
	{
		return(getFlgDetailShareAddThis()!=0);
	}

	/**
	 * Also overwrites mailFrom, so the sender follows the shop address unless setMailFrom is
	 * called afterwards.
	 */
	public void setEmailAttivita(String emailAttivita) 
	{
		this.emailAttivita = emailAttivita;
		setMailFrom(emailAttivita);
	}
	
	public String getTopLingueAttivita() 
	{
		return(topLingueAttivita==null ? "" : topLingueAttivita.trim());
	}

	public void setTopLingueAttivita(String topLingueAttivita) 
	{
		this.topLingueAttivita = topLingueAttivita;
	}
	
	/**
	 * Splits topLingueAttivita on commas into one Lang object per token. An empty list gives an
	 * empty Vectumerator.
	 */
	public Vectumerator<Lang> findLangAttivita()
	{
		Vectumerator<Lang> vec=new Vectumerator<Lang>();
		String lingue=getTopLingueAttivita();
		StringTokenizer st=new StringTokenizer(lingue,",");
		while (st.hasMoreTokens()) 
		{
			Lang lg=new Lang();
			lg.setLang(st.nextToken());
			vec.add(lg);
		}
		return(vec);
	}

	/**
	 * Builds the name with the current imgTmst; getImgFileName(int, String) defines the pattern.
	 */
	@Override
	public String getImgFileName(int imgNumber) 
	{
		return(getImgFileName(imgNumber,getImgTmst()));
	}
	
	public String getImgLogo()
	{
		return(getPathImg() + getImgFileName(1));
	}
	
	/**
	 * Image 5 is the admin logo. Without that file the bundled admin logo path is returned.
	 */
	public String getImgLogoAdmin()
	{
		if (new File(getDocBase() + getPathImg() + getImgFileName(5)).exists())
			return(getPathImg() + getImgFileName(5));
		else
			return("admin/_V4/_logo/logo.png");
	}
	
	/**
	 * Favicon derived from image 2. When the ICO for the current timestamp is missing, ScaleImage
	 * writes a reduced copy into the "32/" folder and, if scaleIt succeeds, ICOEncoder turns that
	 * copy into the ICO. Any exception is only logged.
	 */
	public String getImgFavicon()
	{		
		String faviconDir=getDocBase() + getPathImg();
		checkAndMakeDir(faviconDir);
		String nomeFileIcoFull=faviconDir + getNomeFileIco();
		if (new File(nomeFileIcoFull).exists()==false)
		{		
			try
			{
				ResParm rp=new ResParm(true);
				String fileOrig=getDocBase() + getPathImg() + getImgFileName(2);
				ScaleImage si=new ScaleImage(fileOrig,"32/",0,32,0,true,false);
				rp=si.scaleIt();
				fileOrig=si.getTheScaledImageName();
				if (rp.getStatus())
				{
					BufferedImage bi = ImageIO.read(new File(fileOrig));
					// mkDirs receives the full target file name before ICOEncoder writes, because
					// the "<tmst>_fi/" folder does not exist yet for a new timestamp.
					DBAdapter.mkDirs(nomeFileIcoFull);
					ICOEncoder.write(bi, new File(nomeFileIcoFull));
				}
			}
			catch (Exception e)
			{
				logDebug(true,e.getMessage());
			}
		}

		
		// Existence is tested again, so a failed conversion still returns a usable path: the
		// bundled admin favicon.
		if (new File(getDocBase() + getPathImg() + getNomeFileIco()).exists())
			return(getPathImg() + getNomeFileIco());
		else
			return("admin/_V4/_logo/favicon.ico");
	}
	
	/**
	 * Example: imgTmst "abc" gives "abc_fi/favicon.ico" inside the image folder.
	 */
	private String getNomeFileIco()
	{
		return(getImgTmst()+"_fi/"+"favicon.ico");
	}
	
	/**
	 * Example: imgTmst "abc" gives "abc_faviconAdmin.ico", directly in the image folder.
	 */
	private String getNomeFileIcoAdmin()
	{
		return(getImgTmst()+"_"+"faviconAdmin.ico");
	}
	
	/**
	 * Returns a width-specific copy, relative to the image folder. Example: id 7, imgTmst "abc",
	 * image 1 and width 300 ask ScaleImage to write "300/7_abc_1.jpg" from "7_abc_1.jpg", and that
	 * name is returned. If scaling reports failure, the unscaled name is returned instead.
	 */
	public String getImgFileName(int imgNumber, int scaledWidth) 
    {
		String targetDir=getDocBase() + getPathImg();		
		String newImageName=scaledWidth+"/"+getImgFileName(imgNumber,getImgTmst());
		String srcFileName=targetDir + getImgFileName(imgNumber,getImgTmst());
		String targetFileName=targetDir + newImageName;
		ResParm rp=ScaleImage.scaleImageToFile(srcFileName,targetFileName,getPathTmpFull(),scaledWidth,75);
		if (rp.getStatus())
			return(newImageName);
		else
			return(getImgFileName(imgNumber,getImgTmst()));	
	}
	
	/**
	 * File name pattern id_tmst_number.jpg; for example id 7, timestamp "abc" and image 2 give
	 * "7_abc_2.jpg". Every name starts with the id, so an unsaved record (id 0) uses the prefix 0.
	 */
	public String getImgFileName(int imgNumber,String l_Tmst)
	{
		return(getId_attivita()+"_"+l_Tmst+"_"+imgNumber+".jpg");
	}
	
	/**
	 * Casts to int for the interface method, so a value outside the int range wraps.
	 */
	@Override
	public String getImgFileName(long imgNumber) 
	{
		return(getImgFileName((int)imgNumber));
	}
	
	/**
	 * The header e-mail link needs both flgTopMail and a stored address.
	 */
	public boolean isEmailAttivita()
	{
		if ((getFlgTopMail()!=0) && (!getEmailAttivita().isEmpty()))
			return(true);
		return(false);
	}
	
	public String getMailFrom() 
	{
		return(mailFrom==null ? "" : mailFrom.trim());
	}

	public void setMailFrom(String mailFrom) 
	{
		this.mailFrom = mailFrom;
	}
	
	public String getMailTitolarePrivacy() 
	{
		return(mailTitolarePrivacy==null ? "" : mailTitolarePrivacy.trim());
	}

	public void setMailTitolarePrivacy(String mailTitolarePrivacy) 
	{
		this.mailTitolarePrivacy = mailTitolarePrivacy;
	}

	/**
	 * Returns "" for an unsaved record (id 0) or when there is no mailFooter-<lang>.html template
	 * under admin/cc/_template. Otherwise it returns the template filled with company name, legal
	 * address, tax codes, phone, e-mail and PEC. The language is used as given, with no fallback
	 * to "it".
	 */
	public String getMailFooterCalcolato(String l_lang)
	{		
		if (getId_attivita()==0)
			return("");
		String l_fileName=getDocBase()+"admin/cc/_template/mailFooter-"+l_lang+".html";
		if (new File(l_fileName).exists())
		{
			MailMessage mf=new MailMessage(apFull,l_fileName);
			
			mf.setString("ragioneSociale",getNomeAttivita());
			mf.setString("sedeLegale", getIndirizzoCompletoSede());
			mf.setString("cf", getCodFisc());
				
			mf.setString("telefono", getTelefonoAttivita());
			mf.setString("email", getEmailAttivita());
			
			mf.setString("pIva", getPIva());
			mf.setString("sdi", getCodiceIdentificativoFE());	
				
			mf.setString("pec", getPec());
			
			return(mf.getMessage());
		}
		else
			return("");
	}

	public String getMailTitle() 
	{
		return(mailTitle==null ? "" : mailTitle.trim());
	}

	public void setMailTitle(String mailTitle) 
	{
		this.mailTitle = mailTitle;
	}
	
	public long getFlgCartProcediPagamento()
	{
		return(flgCartProcediPagamento);
	}
	
	public void setFlgCartProcediPagamento(long flgCartProcediPagamento)
	{
		this.flgCartProcediPagamento=flgCartProcediPagamento;
	}

	public long getId_vettore()
	{
		return(id_vettore);
	}

	public void setId_vettore(long id_vettore)
	{
		this.id_vettore=id_vettore;
		setVettore(null);
	}

	public Vettore getVettore()
	{
		vettore=(Vettore)getSecondaryObject(vettore,Vettore.class,getId_vettore());
		return(vettore);
	}

	public void setVettore(Vettore vettore)
	{
		this.vettore=vettore;
	}
	
	public String getMailCoordinateBancarie() 
	{
		return(mailCoordinateBancarie==null ? "" : mailCoordinateBancarie.trim());
	}

	public void setMailCoordinateBancarie(String mailCoordinateBancarie) 
	{
		this.mailCoordinateBancarie = mailCoordinateBancarie;
	}

	/**
	 * Looks the user up by e-mail. When found (DB state 1), it fills the lost-password template
	 * for the language and mails it to the user. Unknown addresses return status false with a
	 * translated message, and exceptions return status false with their text.
	 */
	public ResParm sendLostPasswordMailMessage(String lostEmail,String lang,HttpServletRequest req)
	{
		ResParm rp=new ResParm(true);
		try 
		{     
			getMailSubject();
			Users bean=new Users(getApFull());
			
			UsersCR CR=new UsersCR();
			CR.setEMail(lostEmail);
			bean.findUsersByEmail(lostEmail);
			if (bean.getDBState()==1)
			{
				MailMessage mf=new MailMessage(getApFull(),getLostPwdMailMessage(lang));
				mf.setQuestionMark(false);
				mf.setString("login",bean.getLogin());
				// Social-login accounts get the provider name in place of a password, plus a
				// translated explanation in the extra placeholder.
				if (bean.isSocialAccount())
				{
					mf.setString("pwd",bean.getSocialIdType()+" social account");
					mf.setString("extra",translate("Puoi accedere tramite il tuo account",lang)+" "+bean.getSocialIdType()+".<br>"+
										translate("Se non puoi più accedere al tuo account",lang)+" "+bean.getSocialIdType()+", "+
										translate("contattaci via mail o al ns. numero di telefono.",lang));
				}
				else
					mf.setString("pwd",bean.getPwd());
				
				mf.setString("nominativo",bean.getNominativo());
				
				mf.setString("nome",bean.getNome());
				mf.setString("cognome",bean.getCognome());
				
				sendMailStandardData(mf,lang,req);
				
				MailProperties mp=new MailProperties();
				mp.setProperty("FROM",getMailFrom());
				mp.setProperty("TO",bean.getEMail());		
				// BCC always includes the shop e-mail. getMailBcc is appended after a comma when
				// it is set.
				if (!getMailBcc().isEmpty())
					mp.put("BCC", getEmailAttivita()+","+getMailBcc());
				else
					mp.setProperty("BCC", getEmailAttivita());
					
				mp.setProperty("SUBJECT", mf.getMailSubject()+" - "+translate("Richiesta Password ",lang));
				mp.setProperty("ID_USERS", String.valueOf(bean.getId_users()));
				rp=mf.sendMailMessage(mp,true);
				// On success the message becomes a translated confirmation followed directly by
				// the user's address.
				if (rp.getStatus())
					rp.setMsg(translate("La tua password e' stata inviata correttamente all'indirizzo",lang)+bean.getEMail());				
			}
			else
			{
				rp.setStatus(false);
				rp.setMsg(translate("Email non in archivio",lang));
			}		
		}
		catch(Exception e)
		{
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e.toString()+"\n"+e.getMessage());			
		}

     	return(rp);
	}
	
	/**
	 * Mails the registration data of l_user. The getDBState check refers to this Attivita record,
	 * not to the user, so an unloaded shop record returns status false with the "Email non in
	 * archivio" text.
	 */
	public ResParm sendUserDataMailMessageCC(Users l_user, String lang,HttpServletRequest req)
	{
		ResParm rp=new ResParm(true);
		try 
		{
			if (getDBState()==1)
			{
				// Example: a template path ending in "userMsg_it.html" becomes "userMsg_itCC.html"
				// when the user has control-code access and a code, because the last five
				// characters are ".html".
				String userMailMessage=getUserMailMessage(lang);
				// control-code variant of the template: "CC" is inserted before the last 5 characters
				if (l_user.isUseControCodeAccess() && !l_user.getControlCode().isEmpty())
					userMailMessage=userMailMessage.substring(0,userMailMessage.length()-5)+"CC"+
									userMailMessage.substring(userMailMessage.length()-5,userMailMessage.length());
				MailMessage mf=new MailMessage(getApFull(),userMailMessage);
				mf.setQuestionMark(false);
				if (!l_user.getControlCode().isEmpty())
					mf.setString("controlCode",l_user.getControlCode());
				mf.setString("nota",l_user.getNota());
				mf.setString("login",l_user.getLogin());
				mf.setString("pwd",l_user.getPwd());
				
				Clifor l_cliente=l_user.getClifor();
				
				mf.setString("nome",l_cliente.getNome());
				mf.setString("cognome",l_cliente.getCognome());
				
				mf.setString("cellulare",l_cliente.getCellulare());	
				
				mf.setString("indirizzo",l_cliente.getIndirizzo());
				mf.setString("numero",l_cliente.getNumeroCivico());
				
				if (l_cliente.getCapZona().isEmpty())
					mf.setString("cap",l_cliente.getCapComune());
				else
					mf.setString("cap",l_cliente.getCapZona());
					
				mf.setString("citta",l_cliente.getDescrizioneComune());
				
				mf.setString("provincia",l_cliente.getProvinciaComune());
				
				mf.setString("codfisc",l_cliente.getCodFisc());
				mf.setString("codSDI",l_cliente.getCodiceIdentificativoFE());
				mf.setString("pec",l_cliente.getPec());
				mf.setString("piva",l_cliente.getPIva());
				mf.setString("email",l_cliente.getEMail());
				mf.setString("nazione",l_cliente.getNazione().getDescrizione(lang));	

				// With no alternative destination (id 0) the shipping block repeats the billing
				// address. Otherwise it uses the destination, prefixed with " c/o <name><br>" when
				// a presso name is stored.
				DestinazioneDiversa l_dd= l_cliente.getCurrentDD();
				if (l_dd.getId_destinazioneDiversa()==0)
				{
					mf.setString("indirizzoSped",l_cliente.getIndirizzo());
					mf.setString("numeroSped",l_cliente.getNumeroCivico());
					if (l_cliente.getCapZona().isEmpty())
						mf.setString("capSped",l_cliente.getCapComune());
					else
						mf.setString("capSped",l_cliente.getCapZona());
					mf.setString("cittaSped",l_cliente.getDescrizioneComune());
					mf.setString("provinciaSped",l_cliente.getProvinciaComune());
					mf.setString("nazioneSped",l_cliente.getNazione().getDescrizione(lang));	
				}
				else
				{
					if (l_dd.getPressoDD().isEmpty())
						mf.setString("indirizzoSped",l_dd.getIndirizzoDD());
					else
						mf.setString("indirizzoSped"," c/o "+l_dd.getPressoDD()+"<br>"+l_dd.getIndirizzoDD());
					mf.setString("numeroSped",l_dd.getNumeroCivicoDD());
					if (l_dd.getCapZonaDD().isEmpty())
						mf.setString("capSped",l_dd.getCapComuneDD());
					else
						mf.setString("capSped",l_dd.getCapZonaDD());
					mf.setString("cittaSped",l_dd.getDescrizioneComuneDD());
					mf.setString("provinciaSped",l_dd.getProvinciaComuneDD());
					mf.setString("nazioneSped",l_dd.getNazioneDD().getDescrizione(lang));
					
				}
			
				sendMailStandardData(mf, lang, req);
				
				// Set again after sendMailStandardData, with the same value that method has
				// already written.
				mf.setString("titolarePrivacy",getMailTitolarePrivacy());
								
				MailProperties mp=new MailProperties();
				mp.setProperty("FROM",getMailFrom());
				mp.setProperty("TO",l_cliente.getEMail());		
				if (!getMailBcc().isEmpty())
					mp.put("BCC", getEmailAttivita()+","+getMailBcc());
				else
					mp.setProperty("BCC", getEmailAttivita());
				
				mp.setProperty("SUBJECT", mf.getMailSubject()+" "+translate("Conferma registrazione account utente ",lang));	
				mp.setProperty("ID_USERS", String.valueOf(l_user.getId_users()));		
				rp=mf.sendMailMessage(mp,true);
			}
			else
			{
				rp.setStatus(false);
				rp.setMsg(translate("Email non in archivio",lang));
			}		
		}
		catch(Exception e)
		{
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e.getMessage());
		}
		
     	return(rp);
	}

	private void sendMailStandardData(MailMessage mf,String l_lang,HttpServletRequest req)
	{
		sendMailStandardData(mf, l_lang, this, req);
	}

	/**
	 * Fills the placeholders shared by all mails: site address, logo URL (address, image folder
	 * and image 1), data controller, footer for the language, contact e-mail, signature,
	 * timestamp, social icons and header colours. The ip placeholder is set only when a request is
	 * passed.
	 */
	public static final void sendMailStandardData(MailMessage mf,String l_lang,Attivita bean,HttpServletRequest req)
	{
		String l_wwwaddress=bean.getWwwAddress();
		
		mf.setString("wwwaddress",l_wwwaddress);
		
		mf.setString("logo",l_wwwaddress+bean.getPathImg()+bean.getImgFileName(1));
		mf.setString("titolarePrivacy",bean.getMailTitolarePrivacy());		
		mf.setString("footer",bean.getMailFooter(l_lang));
		mf.setString("mailContatto",bean.getEmailAttivita());
		mf.setString("firma",bean.getNomeAttivita());	
		
		if (req!=null)
			mf.setString("ip",req.getRemoteHost()+" "+req.getRemoteAddr());
		mf.setString("timestamp",new java.util.Date(System.currentTimeMillis()).toString());
				
		// Icon cell template: '#' is replaced by the account address, and '@' by the network name,
		// which also picks the icon file. Example: a Facebook account A gives an href of A and the
		// image mailMessage/img_email/facebook.png under the site address.
		String social="<td style=\"padding-right:10px; padding-bottom:9px;\"><a href=\"#\" target=\"_blank\" style=\"text-decoration:none; outline:none;\"><img src=\""+l_wwwaddress+"mailMessage/img_email/@.png\" width=\"32\" height=\"32\" alt=\"\"></a></td>";
		if (!bean.getAccountFacebook().isEmpty())
		{
			String s=social.replace("#",bean.getAccountFacebook());
			s=s.replace("@","facebook");
			System.out.println(s);
			mf.setString("socialFacebook",s);
		}
		if (!bean.getAccountTwitter().isEmpty())
		{
			String s=social.replace("#",bean.getAccountTwitter());
			s=s.replace("@","twitter");
			mf.setString("socialTwitter",s);
		}
		if (!bean.getAccountInstagram().isEmpty())
		{
			String s=social.replace("#",bean.getAccountInstagram());
			s=s.replace("@","instagram");
			mf.setString("socialInstagram",s);
		}
		
		// Empty colours fall back to the same defaults that getCustomCssVars uses for --topColor
		// and --topFontColor.
		if (bean.getTopColoreHex().isEmpty())
			mf.setString("topColor","#3e7cb4");
		else
			mf.setString("topColor",bean.getTopColoreHex());
		
		if (bean.getTopFontColorHex().isEmpty())
			mf.setString("topFontColor","#fff");
		else
			mf.setString("topFontColor",bean.getTopFontColorHex());
			
		
	}
	
	/**
	 * Template path for the registration mail, with a language suffix. An empty language becomes
	 * "it", and null adds no suffix. Example: parameter "mailMessage/userMsg.html" and language
	 * "EN" give docBase + "mailMessage/userMsg_en.html". When no dot is found after the first
	 * character, the path is returned unchanged.
	 */
	protected String getUserMailMessage(String lang) 
	{
		if ((lang!=null) && (lang.isEmpty()))
			lang="it";
		String temp=getDocBase()+getParm(Parm.P_USERMSG).getTesto();
		if ((lang!=null) && (!lang.isEmpty()))
		{
			int dot=temp.lastIndexOf(".");
			if (dot>0)
				temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
		}
		return(temp);
	}
	
	/**
	 * Same rule as getUserMailMessage, applied to the P_LOSTPWDMSG template.
	 */
	protected String getLostPwdMailMessage(String lang) 
	{
		if ((lang!=null) && (lang.isEmpty()))
			lang="it";
		String temp=getDocBase()+getParm(Parm.P_LOSTPWDMSG).getTesto();
		if ((lang!=null) && (!lang.isEmpty()))
		{
			
			int dot=temp.lastIndexOf(".");
			if (dot>0)
				temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
		}
		return(temp);
	}

	/*
	 * Builds and sends the order e-mails (to the customer and to the
	 * administrator) for a document.
	 */
	public ResParm sendOrderMailMessageCC(Documento l_documento, Users l_user, String lang, boolean mailAdmin, boolean mailUser, boolean isPagamentoVariato, boolean isSpedito, HttpServletRequest req) {
		// The lang argument is replaced with "it", so templates, translations and nation names in
		// these mails are Italian whatever the caller passes.
		lang = "it";
		ResParm rp = new ResParm(true);
		if (l_documento.getId_tipoDocumento() == l_documento.getId_docOrdineWWW()) {
			if (l_documento.getTmstInvioMailOrdine() == null) {
			}
		}
		NumberFormat nf = getNf();
		String RIGA_RIEPILOGO = " <tr>\n" +
				"                    <td colspan=\"4\" style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"><strong>##desc##</strong></td>\n" +
				"                    <td style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"> Eu ##prezzo##</td>\n" +
				"                  </tr>";
		// The extra-expenses summary row is built once, only when speseAltre is positive. It is
		// reused in both the customer mail and the administrator mail.
		String rigaRiepilogoAltreSpese = "";
		if (l_documento.getSpeseAltre() > 0) {
			rigaRiepilogoAltreSpese = (" <tr>\n" +
					"                    <td colspan=\"4\" style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"><strong>##desc##</strong></td>\n" +
					"                    <td style=\"font-size:13px;border-right:1px solid #dddddd;border-bottom:1px solid #dddddd;text-align:right;padding:7px\"> Eu ##prezzo##</td>\n" +
					"                  </tr>").replace("##desc##", translate(l_documento.getDescSpeseAltre(), lang));
			rigaRiepilogoAltreSpese = rigaRiepilogoAltreSpese.replace("##prezzo##", nf.format(l_documento.getSpeseAltre()));
		}
		String urlBase = getWwwAddress();
		MailProperties mp = new MailProperties();
		// A document without an id stops here: nothing is sent and the mail timestamp is not
		// written.
		if (l_documento.getId_documento() == 0) {
			rp.setStatus(false);
			rp.setMsg(translate("ERRORE! Codice Documento nullo! Contattare l'amministratore del sito", lang));
			handleDebug(rp.getMsg(), 0);
			return rp;
		}

		try {
			// 1 when the document type asks for reversed print order of the rows. The value is
			// passed to both row queries.
			int ordineInverso = l_documento.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0;
			Documento fattura = null;
			// For a shipment mail the shipping data come from an invoice. That is the document
			// itself, unless the document is an invoice or credit note, in which case its first
			// child document is used.
			if (isSpedito) {
				if (l_documento.isFatturaONotaDiCredito()) {
					fattura = l_documento.getDocumentoFiglioUno();
				} else {
					fattura = l_documento;
				}
			}
			String subject = getMailSubject();
			String notePagamento = "";
			String statoPagamento = "";
			String notaStato = " " + translate(l_documento.getStatoOrdineWww(), lang) + " ";
			String linkOrdineDiretto = "";
			String orderLine = "";
			String orderLine2 = "";

			DoubleOperator totaleCosto = new DoubleOperator();
			double totaleQta = 0;
			statoPagamento = translate("Metodo di pagamento scelto ", lang) + ": " + l_documento.getTipoPagamento().getDescrizione();
			// Paid orders (statoPagato of 1 or more) add the transaction number and date to the
			// payment line.
			if (l_documento.getStatoPagato() >= 1) {
				statoPagamento += "<br>" + translate("Transazione n. ", lang) + l_documento.getDescTransaction() + " " + translate("del", lang) + " " + getDataFormat().format(l_documento.getDataTransaction());
			}
			// Users without registration get the no-registration order link; registered users get
			// the normal one.
			if (l_user.isProfileNoReg()) {
				linkOrdineDiretto = "<br>" + translate("Per accedere direttamente all'ordine: ", lang);
				linkOrdineDiretto += "<a href=\"" + l_documento.getLinkOrdineWwwNoReg(l_user) + "\">" + translate("Clicca qui", lang) + "</a>";
			} else {
				linkOrdineDiretto = "<br>" + translate("Per accedere direttamente all'ordine: ", lang);
				linkOrdineDiretto += "<a href=\"" + l_documento.getLinkOrdineWww() + "\">" + translate("Clicca qui", lang) + "</a>";
			}

			// Payment note: an unpaid order with flgProcediPagamento 1 gets the payment type's
			// proceed message plus the order link. Any other unpaid order gets the wait message,
			// and a paid order gets nothing.
			if (l_documento.getStatoPagato() == 0) {
				if (l_documento.getFlgProcediPagamento() == 1) { // il metodo di pagamento procede

					notePagamento = l_documento.getTipoPagamento().getMsgMailProcedi(lang);
					if (l_documento.getTipoPagamento().getFlgTipoPagamento() != 5) {
					}
					notePagamento += linkOrdineDiretto;
				} else {
					notePagamento = l_documento.getTipoPagamento().getMsgMailAspetta(lang);
				}

			} else {
				notePagamento = "";
			}

			// Shipped orders (flgStatoOrdineWww 2) replace the state note with the
			// MSG_ORDINE_SPEDITO parameter text. This note is used only in the administrator mail.
			if (l_documento.getFlgStatoOrdineWww() == 2) {
				notaStato = translate(getParm("MSG_ORDINE_SPEDITO").getTesto(), lang);
			}
			// The customer mail goes out for a customer notification or for a payment change;
			// either flag alone is enough.
			if (mailUser || isPagamentoVariato) {
				String mmFile = l_documento.getCheckOutMailMessage(lang);
				// Shipment mails use the "_spedito" variant of the checkout template; for example
				// "x.html" becomes "x_spedito.html".
				if (isSpedito) {
					mmFile = mmFile.replace(".html", "_spedito.html");
				}
				MailMessage mf = new MailMessage(getApFull(), mmFile);

				if (isSpedito) {
					// A missing shipping date is set to today on the invoice object. It reaches
					// the database only through the fattura.save that follows a successful send.
					if (fattura.getDataSpedizione() == null) {
						fattura.setDataSpedizione(getToday());
					}
					mf.setString("dataSpedizione", getDataFormat().format(fattura.getDataSpedizione()));
					mf.setString("corriere", fattura.getVettore().getDescrizione());
					mf.setString("nColli", String.valueOf(fattura.getNColli()));
					String temp = "";
					if (!l_documento.getNotaSpedizione().isEmpty()) {
						temp += "<br><br>" + fattura.getNotaSpedizione();
					}
					mf.setString("notaContrassegno", temp);
					//Tracking
					if (!fattura.getVettore().getLinkTracking().isEmpty() && !fattura.getTrackingSpedizione().isEmpty()) {
						crypt(String.valueOf(fattura.getId_documento()));
						// The tracking link is the carrier's base link followed by the tracking
						// code. It appears only when both are non-empty.
						String link = fattura.getVettore().getLinkTracking() + fattura.getTrackingSpedizione();
						String track = translate("Potra' verificare la spedizione al seguente", lang) + " <a href=\"" + link + "\">link</a> ";
						mf.setString("tracking", track);
					}
				}
				mf.setQuestionMark(false);
				mf.setLong("id_ordine", l_documento.getProgOrdineWww());
				mf.setString("stato", translate(l_documento.getStatoOrdineWww(), lang));
				mf.setString("dataOrdine", getDataFormat().format(l_documento.getDataDocumento()));
				mf.setString("statoPagamento", statoPagamento);
				mf.setString("notaPagamento", notePagamento);
				mf.setLong("id_users", l_documento.getClifor().getId_clifor());
				// Customer-entered text passes through escapeMailHtml before it enters the HTML
				// template.
				mf.setString("nome", escapeMailHtml(l_documento.getClifor().getNome()));
				mf.setString("cognome", escapeMailHtml(l_documento.getClifor().getCognome()));
				//CLIENTE
				mf.setString("indirizzo", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
				mf.setString("numero", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
				if (l_documento.getClifor().getCapZona().isEmpty()) {
					mf.setString("cap", l_documento.getClifor().getCapComune());
				} else {
					mf.setString("cap", l_documento.getClifor().getCapZona());
				}
				mf.setString("citta", l_documento.getClifor().getDescrizioneComune());
				mf.setString("provincia", l_documento.getClifor().getProvinciaComune());
				mf.setString("codfisc", escapeMailHtml(l_documento.getClifor().getCodFisc()));
				mf.setString("codSDI", escapeMailHtml(l_documento.getClifor().getCodiceIdentificativoFE()));
				mf.setString("pec", escapeMailHtml(l_documento.getClifor().getPec()));
				mf.setString("piva", escapeMailHtml(l_documento.getClifor().getPIva()));
				mf.setString("email", escapeMailHtml(l_documento.getClifor().getEMail()));
				mf.setString("nazione", l_documento.getClifor().getNazione().getDescrizione(lang));
				//SPEDIZIONE
				if (l_documento.getIndirizzoSped().trim().equals("")) {
					// A blank shipping street means shipping to the customer's own address, with
					// an optional c/o line from presso. Otherwise the document's separate shipping
					// fields are used.
					if (l_documento.getPresso().isEmpty()) {
						mf.setString("indirizzoSped", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					} else {
						mf.setString("indirizzoSped", "c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					}
					mf.setString("numeroSped", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
					if (l_documento.getClifor().getCapZona().isEmpty()) {
						mf.setString("capSped", l_documento.getClifor().getCapComune());
					} else {
						mf.setString("capSped", l_documento.getClifor().getCapZona());
					}
					mf.setString("cittaSped", l_documento.getClifor().getDescrizioneComune());
					mf.setString("provinciaSped", l_documento.getClifor().getProvinciaComune());
					mf.setString("nazioneSped", l_documento.getClifor().getNazione().getDescrizione(lang));
				} else {
					//indirizzo di spedizione
					if (l_documento.getPresso().isEmpty()) {
						mf.setString("indirizzoSped", escapeMailHtml(l_documento.getIndirizzoSped()));
					} else {
						mf.setString("indirizzoSped", " c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getIndirizzoSped()));
					}
					mf.setString("numeroSped", escapeMailHtml(l_documento.getNumeroCivicoSped()));
					mf.setString("capSped", escapeMailHtml(l_documento.getCapSped()));
					mf.setString("cittaSped", escapeMailHtml(l_documento.getCittaSped()));
					mf.setString("provinciaSped", escapeMailHtml(l_documento.getProvinciaSped()));
					mf.setString("nazioneSped", l_documento.getNazioneSped().getDescrizione(lang));
				}
				// Each row adds an HTML line: optional thumbnail, full description, net unit
				// price, quantity, discount percent (blank when 0) and discounted net total. The
				// quantities are summed for the qta placeholder.
				Vectumerator enu = l_documento.findRigheDocumento(0, 0, ordineInverso);
				while (enu.hasMoreElements()) {
					RigaDocumento row = (RigaDocumento) enu.nextElement();
					String imgSrc;
					if (row.getId_articolo() > 0) {
						imgSrc = "<img src=\"" + urlBase + row.getArticolo().getPathImg() + row.getArticolo().getImgFileName(1) + "\" width=\"50\" height=\"50\" />";
					} else {
						imgSrc = "";
					}

					orderLine += " <tr class=\"rigaTabella\" > <tr> <td class=\"rigaArticolo\">" + imgSrc + row.getDescrizioneRigaCompleta() + "</td>" +
							"<td class=\"rigaArticolo destra\">&euro; " + nf.format(row.getImponibile()) + "</td>" +
							"<td class=\"rigaArticolo destra\">" + row.getQuantita() + "</td>" +
							"<td class=\"rigaArticolo destra\">" + (row.getSconto() == 0 ? "" : nf.format(row.getSconto()) + " %") + "</td>" +
							"<td class=\"rigaArticolo destra\">&euro; " + nf.format(row.getTotImponibileRigaConSconto()) + "</td>" +
							"</tr>\n";
					totaleQta += row.getQuantita();
				}
				mf.setString("orderline", orderLine);
				// Discount lines appear only when the total discount with VAT is positive, but the
				// amount shown is the figure without VAT.
				if (l_documento.getTotaleScontiAbbuoniConIva() > 0) {
					mf.setString("descSconto", "**** " + translate("SCONTO INCONDIZIONATO", lang) + " *****");
					mf.setString("scontoInc", " - " + nf.format(l_documento.getTotaleScontiAbbuoni()));
				}
				mf.setString("qta", nf.format(totaleQta));

				mf.setString("totale", nf.format(l_documento.getImponibileTotale()));
				mf.setString("totaleOrdine", nf.format(l_documento.getTotaleDocumento()));
				mf.setString("iva", nf.format(l_documento.getImportoIvaTotale()));
				// When shipping is to be quoted, a translated "to be quoted" text is shown instead
				// of an amount.
				if (l_documento.isSpeseSpedizioneWwwPreventivo()) {
					mf.setString("speseSped", " " + translate("da preventivare", lang));
				} else {
					mf.setString("speseSped", nf.format(l_documento.getSpeseTrasporto()));
				}

				if (l_documento.getSpeseAltre() > 0) {
					mf.setString("rigaRiepilogo1", rigaRiepilogoAltreSpese);
				}
				// Note block: payment notes in bold when present, then the escaped extra note,
				// then the mail note on a new line.
				String temp;
				if (l_documento.getNotePagamento().isEmpty()) {
					temp = escapeMailHtml(l_documento.getNotaAggiuntiva());
				} else {
					temp = "<b>" + l_documento.getNotePagamento() + "</b><br> " + escapeMailHtml(l_documento.getNotaAggiuntiva());
				}
				if (!l_documento.getNotaMail().isEmpty()) {
					temp += "<br>" + l_documento.getNotaMail();
				}
				mf.setString("nota", temp);
				mf.setLong("codiceOrdine", l_documento.getProgOrdineWww());

				mf.setString("telefono", escapeMailHtml(l_documento.getClifor().getCellulare() + " " + l_documento.getClifor().getTelefono()));
				mf.setString("linkOrdineDiretto", linkOrdineDiretto);
				sendMailStandardData(mf, lang, req);

				// The subject starts with the translated shop subject. A customer notification
				// adds order number, state and, when paid, the payment type. A payment change adds
				// order number, booking state and the new payment type. With both flags, both
				// parts are appended.
				String theSubject = translate(subject, lang);
				String l_email = l_documento.getClifor().getEMail();
				if (mailUser) {
					theSubject += " - " + translate("Ordine n.", lang) + " " + l_documento.getProgOrdineWww() + " - " + translate(l_documento.getStatoOrdineWww(), lang);
					if (l_documento.getFlgPagata() == 1) {
						theSubject += " - " + translate("Pagato tramite ", lang) + " " + l_documento.getTipoPagamento().getDescrizione(lang);
					}
				}
				if (isPagamentoVariato) {
					theSubject += translate("Ordine n.", lang) + " " + l_documento.getProgOrdineWww() + " - " + translate(l_documento.getStatoPrenotazione(), lang) + " - ";
					theSubject += translate("PAGAMENTO VARIATO ", lang);
					theSubject += l_documento.getTipoPagamento().getDescrizione();
				}
				// The customer is the recipient, and the shop address always receives a BCC copy.
				mp.put("TO", l_email);
				if (!getMailBcc().isEmpty()) {
					mp.put("BCC", getEmailAttivita() + "," + getMailBcc());
				} else {
					mp.setProperty("BCC", getEmailAttivita());
				}
				mp.setProperty("FROM", getMailFrom());

				// When the order has a child document with an id and a non-zero state, its PDF is
				// generated and attached through the FILES property.
				if (l_documento.hasDocumentiFiglio()) {
					Documento fatturaAll = l_documento.getDocumentoFiglioUno();
					if (fatturaAll.getId_documento() > 0 && fatturaAll.getFlgStato() != 0) {
						DocumentoCR CRf = new DocumentoCR(getApFull());
						CRf.setId_documentoS(fatturaAll.getId_documento());
						fatturaAll.creaDocumentoPdf(CRf, true);
						mp.put("FILES", CRf.getFilePdf());
					}
				}
				mp.put("SUBJECT", theSubject);
				mp.put("MSG", mf.getMessage());
				System.out.println(mf.getMessage());
				mp.setProperty("ISHTML", "true");
				rp = sendMailMessage(mp);

				// After a successful shipment mail, the invoice records the send date and is
				// saved, together with any shipping date set above.
				if (rp.getStatus()) {
					if (isSpedito) {
						fattura.setDataInvioMailSped(getToday());
						fattura.save();
					}
				}
			}
			// The administrator mail uses the Italian "_Adm" template. Per row it adds the admin
			// link, the article quantity with an EBAY marker, the net cost with the last supplier,
			// and the effective markup. It also adds the customer note.
			if (mailAdmin) {
				String mmfAdmMessage = l_documento.getCheckOutMailMessage("it");
				mmfAdmMessage = mmfAdmMessage.replace(".html", "_Adm.html");
				MailMessage mfAdm = new MailMessage(getApFull(), mmfAdmMessage);
				mfAdm.setQuestionMark(false);
				mfAdm.setLong("id_ordine", l_documento.getProgOrdineWww());
				mfAdm.setString("stato", l_documento.getStato());
				mfAdm.setString("dataOrdine", getDataFormat().format(l_documento.getDataDocumento()));
				mfAdm.setString("statoPagamento", statoPagamento);
				mfAdm.setString("notaPagamento", notePagamento);
				mfAdm.setLong("id_users", l_documento.getClifor().getId_clifor());
				mfAdm.setLong("id_clifor", l_documento.getClifor().getId_clifor());
				mfAdm.setString("nominativo", escapeMailHtml(l_documento.getClifor().getCognome()));
				mfAdm.setString("nome", escapeMailHtml(l_documento.getClifor().getNome()));
				mfAdm.setString("cognome", escapeMailHtml(l_documento.getClifor().getCognome()));
				mfAdm.setString("indirizzo", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
				mfAdm.setString("numero", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
				if (l_documento.getClifor().getCapZona().isEmpty()) {
					mfAdm.setString("cap", l_documento.getClifor().getCapComune());
				} else {
					mfAdm.setString("cap", l_documento.getClifor().getCapZona());
				}
				mfAdm.setString("citta", l_documento.getClifor().getDescrizioneComune());
				mfAdm.setString("provincia", l_documento.getClifor().getProvinciaComune());
				mfAdm.setString("codfisc", escapeMailHtml(l_documento.getClifor().getCodFisc()));
				mfAdm.setString("codSDI", escapeMailHtml(l_documento.getClifor().getCodiceIdentificativoFE()));
				mfAdm.setString("pec", escapeMailHtml(l_documento.getClifor().getPec()));
				mfAdm.setString("piva", escapeMailHtml(l_documento.getClifor().getPIva()));
				mfAdm.setString("email", escapeMailHtml(l_documento.getClifor().getEMail()));
				if (l_documento.getIndirizzoSped().trim().equals("")) {
					if (l_documento.getPresso().isEmpty()) {
						mfAdm.setString("indirizzoSped", escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					} else {
						mfAdm.setString("indirizzoSped", "c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getClifor().getIndirizzo()));
					}
					mfAdm.setString("numeroSped", escapeMailHtml(l_documento.getClifor().getNumeroCivico()));
					if (l_documento.getClifor().getCapZona().isEmpty()) {
						mfAdm.setString("capSped", l_documento.getClifor().getCapComune());
					} else {
						mfAdm.setString("capSped", l_documento.getClifor().getCapZona());
					}
					mfAdm.setString("cittaSped", l_documento.getClifor().getDescrizioneComune());
					mfAdm.setString("provinciaSped", l_documento.getClifor().getProvinciaComune());
					mfAdm.setString("nazioneSped", l_documento.getClifor().getNazione().getDescrizione(lang));
				} else {
					//indirizzo di spedizione
					if (l_documento.getPresso().isEmpty()) {
						mfAdm.setString("indirizzoSped", escapeMailHtml(l_documento.getIndirizzoSped()));
					} else {
						mfAdm.setString("indirizzoSped", "c/o " + escapeMailHtml(l_documento.getPresso()) + "<br>" + escapeMailHtml(l_documento.getIndirizzoSped()));
					}
					mfAdm.setString("numeroSped", escapeMailHtml(l_documento.getNumeroCivicoSped()));
					mfAdm.setString("capSped", escapeMailHtml(l_documento.getCapSped()));
					mfAdm.setString("cittaSped", escapeMailHtml(l_documento.getCittaSped()));
					mfAdm.setString("provinciaSped", escapeMailHtml(l_documento.getProvinciaSped()));
					mfAdm.setString("nazioneSped", l_documento.getNazioneSped().getDescrizione(lang));
				}
				orderLine2 = "";
				totaleCosto = new DoubleOperator();
				totaleQta = 0;
				String stileRicarico = "";
				Vectumerator enu = l_documento.findRigheDocumento(0, 0, ordineInverso);

				while (enu.hasMoreElements()) {
					RigaDocumento row = (RigaDocumento) enu.nextElement();
					StringBuilder sbLinkAdmin = new StringBuilder();
					sbLinkAdmin.append("<br><a target='_blank' href='").append(row.getArticolo().getCCLinkAdmin()).append("'>").append(row.getArticolo().getCodice()).append("</a>");
					String fornitoreUltimoCosto = "<br>" + row.getArticolo().getFornitoreCostoNuovo().getCognomeNome();
					orderLine2 += " <tr>" +
							"<td>" + row.getCodiceArticolo() + sbLinkAdmin.toString() + "</td>" +
							"<td class=\"rigaArticolo\">" + row.getDescrizioneRigaCompleta() + " " + row.getArticolo().getCodiciAlternativi() + "</td>" +
							"<td>" + getNf0().format(row.getArticolo().getQuantita()) + (row.getArticolo().getFlgEbay() == 1 ? " EBAY " : "") + "</td>" +
							"<td class=\"rigaArticolo destra\">" + nf.format(row.getArticolo().getCostoNetto()) + fornitoreUltimoCosto + "</td>" +
							"<td class=\"rigaArticolo destra\">" + row.getArticolo().getRicaricoEffettivoDaCostoNetto() + "</td>" +
							"<td class=\"rigaArticolo destra\">" + nf.format(row.getImponibile()) + "</td>" +
							"<td class=\"rigaArticolo destra\">" + getNf0().format(row.getQuantita()) + "</td>" +
							"<td class=\"rigaArticolo destra\">" + (row.getSconto() == 0 ? "" : nf.format(row.getSconto()) + " %") + "</td>" +
							"<td class=\"rigaArticolo destra\">" + nf.format(row.getTotImportoRigaConSconto()) + "</td>" +
							"</tr>\n";
					DoubleOperator totaleArticolo = new DoubleOperator(row.getImponibile());
					totaleArticolo.multiply(row.getQuantita());
					totaleCosto.add(totaleArticolo);
					totaleQta += row.getQuantita();
				}

				mfAdm.setString("orderline", orderLine2);
				mfAdm.setString("qta", nf.format(totaleQta));

				mfAdm.setString("iva", nf.format(l_documento.getImportoIvaTotale()));
				if (l_documento.isSpeseSpedizioneWwwPreventivo()) {
					mfAdm.setString("speseSped", " " + translate("da preventivare", lang));
				} else {
					mfAdm.setString("speseSped", nf.format(l_documento.getSpeseTrasporto()));
				}

				if (l_documento.getSpeseAltre() > 0) {
					mfAdm.setString("rigaRiepilogo1", rigaRiepilogoAltreSpese);
				}

				mfAdm.setString("totale", nf.format(l_documento.getImponibileTotale()));
				mfAdm.setString("totaleOrdine", nf.format(l_documento.getTotaleDocumento()));
				String temp;
				if (l_documento.getNotePagamento().isEmpty()) {
					temp = "Nota su Ordine: " + escapeMailHtml(l_documento.getNotaAggiuntiva());
				} else {
					temp = "<b>Nota Pagamento: " + l_documento.getNotePagamento() + "</b><br> Nota su Ordine: " + escapeMailHtml(l_documento.getNotaAggiuntiva());
				}
				if (!l_documento.getNotaMail().isEmpty()) {
					temp += "<br>Nota Mail: " + l_documento.getNotaMail();
				}
				mfAdm.setString("nota", temp);
				mfAdm.setString("notaAmm", "Nota su cliente: " + l_documento.getClifor().getNota());
				mfAdm.setLong("codiceOrdine", l_documento.getProgOrdineWww());

				mfAdm.setString("telefono", escapeMailHtml(l_documento.getClifor().getCellulare() + " " + l_documento.getClifor().getTelefono()));
				mfAdm.setString("orderline", orderLine2);
				mfAdm.setString("notaStato", notaStato);

				sendMailStandardData(mfAdm, lang, req);
				// Admin subject: shop subject, order number, document name and state, an optional
				// payment-change marker, then the payment type. The payment type is preceded by
				// the translated "paid" text when the order is paid.
				String sbjAdmin = subject + " - Adm Ordine n. " + String.valueOf(l_documento.getProgOrdineWww()) + " - " + l_documento.getNominativoDocumento()
						+ " - " + l_documento.getStatoOrdineWww() + " - ";
				if (isPagamentoVariato) {
					sbjAdmin += "PAGAMENTO VARIATO ";
				}
				if (l_documento.getFlgPagata() == 1) {
					sbjAdmin += translate("Pagato tramite ", lang) + " " + l_documento.getTipoPagamento().getDescrizione(lang);
				} else {
					sbjAdmin += l_documento.getTipoPagamento().getDescrizione();
				}
				// A fresh MailProperties: the shop address is the recipient, and getMailBcc, when
				// set, is the only BCC.
				mp = new MailProperties();
				mp.put("TO", getEmailAttivita());
				if (!getMailBcc().isEmpty()) {
					mp.put("BCC", getMailBcc());
				}
				mp.setProperty("FROM", getMailFrom());
				mp.put("SUBJECT", sbjAdmin);
				mp.put("MSG", mfAdm.getMessage());
				mp.setProperty("ISHTML", "true");
				// The admin result is appended to the customer result rather than replacing it.
				rp.append(sendMailMessage(mp));
			}
		} catch (Exception e) {
			handleDebug(e);
			rp.setStatus(false);
			rp.setMsg(e);
			System.out.println("sendOrderMailMessageCC ERRORE INVIO EMAIL:");
			e.printStackTrace();
		}
		// A failure is logged. A success stamps tmstInvioMailOrdine and stores the document with
		// superSave; this includes the case where neither mail flag asked for a mail.
		if (!rp.getStatus()) {
			handleDebug(rp.getMsg(), 2);
			System.out.println("sendOrderMailMessageCC ERRORE INVIO EMAIL:" + rp.getMsg());
		} else {
			Timestamp tmst = getTimestamp();
			l_documento.setTmstInvioMailOrdine(tmst);
			l_documento.superSave();
		}
		return rp;
	}

	/**
	 * Escapes the five HTML-special characters; null stays null. Example: A&B <x> becomes A&amp;B
	 * &lt;x&gt;.
	 */
	private static String escapeMailHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

    public ResParm sendResoMailMessage() {
        ResParm rp = new ResParm(true);

        return rp;
    }

    /**
     * Sends the newsletter subscription mail. An empty language becomes "it", and the template
     * path comes from the user. The confirmation link is added only for users with a control code.
     * The BCC rule is the same as in the other user mails.
     */
    public ResParm sendMLMailMessage(Users l_user, String lang, HttpServletRequest req) {
        ResParm rp = new ResParm(true);

        try {
            if (lang.equals("")) {
                lang = "it";
            }

            MailMessage mf = new MailMessage(this.getApFull(), this.getDocBase() + l_user.getMLMailMessage(lang));
            mf.setQuestionMark(false);
            // The link base comes from getWwwAddressParm, not from the wwwAddress field.
            String indirizzoWWW = getWwwAddressParm();

            if (!l_user.getControlCode().isEmpty()) {
                // The control code is encrypted and then URL-encoded as UTF-8. Any '+', '&', '='
                // or '/' in the encrypted text is escaped, so the query value arrives intact. The
                // link text uses the user's own ML language, not the lang argument; the site's
                // address (P_WWW_ADDRESS) holds its scheme and ends with '/', as elsewhere.
                String codiceConferma = "<a href=\"" + indirizzoWWW + "Users.abl?mlCzy=" + URLEncoder.encode(crypt(l_user.getControlCode()), "UTF-8") + "\">" + this.translate("Clicca qui per attivare", l_user.getLangMl()) + " </a>";
                mf.setString("codiceConferma", codiceConferma);
            }

            sendMailStandardData(mf, lang, req);

            MailProperties mp = new MailProperties();
            mp.setProperty("FROM", this.getMailFrom());
            mp.setProperty("TO", l_user.getEMail());

            if (!getMailBcc().isEmpty()) {
                mp.put("BCC", getEmailAttivita() + "," + getMailBcc());
            } else {
                mp.setProperty("BCC", getEmailAttivita());
            }

            mp.setProperty("SUBJECT", mf.getMailSubject() + " - " + this.translate("Iscrizione Newslette ", lang));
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
        // True when any social account is set or a TripAdvisor script exists for the language.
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
     * The cart box needs both the text and the title for the language.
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
     * Labels for flgNewsletterType; unknown values are shown as "??".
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

    public boolean isDetailWishlist() {
        return getFlgDetailWishlist() != 0;
    }

    /**
     * The language selector is active only with the flag on and at least one language listed.
     */
    public boolean isLingueAttive() {
        if (getFlgTopLingue() != 0 && !getTopLingueAttivita().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isDetailReviews() {
        return this.getFlgDetailReviews() != 0;
    }

    public boolean isMainBanner() {
        return getFlgMainBanner() != 0;
    }

    /**
     * The latest-items block needs flag value 1 and a positive count.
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
     * HTML variant with </br> after the street line and after the town; for example "Via A
     * 3</br>10100 T (PR)</br>".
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
     * True when the page has neither social links nor any newsletter type.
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
        // Clears comuneSede, so getComuneSede passes null, not the old object, to
        // getSecondaryObject.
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
        // Trimmed and upper-cased, so the code is always returned in capitals whatever was stored.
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
        // The tag manager counts as active only when both the head and body snippets are stored.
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
     * Defaults for a new or cleared record: low-availability threshold 5, and mirrored parameters
     * null or 0. They read as unset until fillFields loads the parameter values.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setQtaDisponibilitaBassa(5);
        setPHEAD_DOC1(null);
        setPHEAD_DOC2(null);
        setPBCC(null);
        setPCC(null);
        setPDOC_BCC(null);
        setPFROM(null);
        setPSUBJECT(null);

        setPCCArrotondaDecimalePerPrezziBassi(0d);
        setPCCArrotondaPrezzoAEuroSopra(0d);
        setPCCRicaricoMinimoOfferte(0d);

        setPGooglePrezzoPubblicoMinimoXExport(0d);
        setPGoogleQtaMinimaXExport(0);

        setPStripePrivateKey(null);
        setPStripePublicKey(null);
        setPStripeReturnUrl(null);

    }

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

       public String getGoogleNomiFileFeed() {
        return googleNomiFileFeed== null ? "" : googleNomiFileFeed;
    }

    /**
     * One StringAdapter per comma-separated feed file name, with the name in its description.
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

    /**
     * Any positive flag enables eBay; zero and negative values disable it.
     */
    public boolean isEbay() {
        if (getFlgEbay() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The instalment banner on product pages needs the flag, the head script and the product-page
     * body.
     */
    public boolean isPaypalRateDettaglio() {
        if ((getFlgPaypalRate() == 0) || getPaypalRateScriptHead().isEmpty() || getPaypalRateScriptBodyDett().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same test for category pages, using the category body.
     */
    public boolean isPaypalRatePagine() {
        if ((getFlgPaypalRate() == 0) || getPaypalRateScriptHead().isEmpty() || getPaypalRateScriptBodyCat().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * General switch: flag on, and at least one of the head script or the category body present.
     * Example: an empty head with a category body gives true, while isPaypalRatePagine is then
     * false.
     */
    public boolean isPaypalRate() {
        if ((getFlgPaypalRate() == 0) || ((getPaypalRateScriptHead().isEmpty()) && getPaypalRateScriptBodyCat().isEmpty())) {
            return false;
        } else {
            return true;
        }
    }

    public String getDirittoDiRecesso(String l_lang) {
        if (l_lang.isEmpty()) {
            l_lang = "it";
        }
        return getDescTxtLang("dirittoDiRecesso", l_lang);
    }

    /**
     * Every order ships free only when the threshold is exactly 0.
     */
    public boolean isSpedizioneGratis() {
        return (getDeliveryFreeAbove() == 0);
    }

    public boolean isSpedizioneGratisOltre() {
        return (getDeliveryFreeAbove() > 0);
    }

    /**
     * Crontab entry point. It works on the default record, not on this object, starts the
     * notification thread, and returns at once. The measured duration therefore covers only the
     * start. It is in whole minutes by integer division, so it is normally 0 (59999 ms gives 0).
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
        long duration = ((tn - t0) / 60000);
        msg.append("Durata: " + duration + " minuti.\n");
        rp.setMsg(msg.toString());

        return rp;
    }

    /**
     * Refuses with status false while threadWL is set. Otherwise the constructor starts the
     * thread, and the method reports success without waiting for it.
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
        if ((lang != null) && lang.isEmpty()) {
            lang = "it";
        }
        String temp = getDocBase() + NOTIFICHE_MSG;
        if ((lang != null) && !lang.isEmpty()) {
            // Example: lang "EN" turns docBase + "mailMessage/notificheWishlist.html" into docBase
            // + "mailMessage/notificheWishlist_en.html". A null lang leaves the path without a
            // suffix.
            int dot = temp.lastIndexOf(".");
            if (dot > 0) {
                temp = temp.substring(0, dot) + "_" + lang.toLowerCase() + temp.substring(dot);
            }
        }
        return temp;
    }

    /**
     * Reports only the static flag, not whether a thread object is actually alive.
     */
    public static boolean isThreadAttivo() {
        return threadWL;
    }

    public double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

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

    /**
     * Four times the displayed count; for example mainUltimiNum 6 gives 24.
     */
    public long getMainUltimiFetch() {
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
     * reCAPTCHA is on whenever a key is stored; there is no separate flag.
     */
    public boolean isRecaptcha() {
        return !getRecaptchaV2Key().isEmpty();
    }

    public void setRecaptchaV2Key(String recaptchaV2Key) {
        this.recaptchaV2Key = recaptchaV2Key;
    }

    /**
     * The feed upload counts as configured only with a positive mode and both FTP credentials.
     */
    public boolean isGoogleMerchant() {
        if ((getFlgGoogleMerchant() <= 0) || getGoogleFtpPassword().isEmpty() || getGoogleFtpUser().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isTrovaprezziOrdine() {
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

    /**
     * Reviews need a configured merchant feed, flag value 1 and a non-empty review script.
     */
    public boolean isGoogleMerchantRecensioni() {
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

    public void setId_listinoEbay(long id_listinoEbay) {
        this.id_listinoEbay = id_listinoEbay;
        setListinoEbay(null);
    }

    public Listino getListinoEbay() {
        listinoEbay = (Listino) getSecondaryObject(listinoEbay, Listino.class, getId_listinoEbay());
        return listinoEbay;
    }

    public void setListinoEbay(Listino listinoEbay) {
        this.listinoEbay = listinoEbay;
    }

    /**
     * Returned without null handling, unlike most String getters; save tests for null itself
     * before composing a default.
     */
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

    /**
     * After the base class fills the columns, the mirrored values are copied from the application
     * parameters. After a read, those fields therefore show what the parameter table holds.
     */
    @Override
    protected void fillFields(ResultSet rst) {
        super.fillFields(rst);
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
     * Publishing needs the fulfillment, payment and return policy ids plus the eBay flag. The
     * merchant location key is not checked.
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
        // An empty token counts as expired. When a token is set, its expiry must be non-null,
        // because getTime is called on it. Example: with the expiry 5 s away, now plus 10 s is
        // already past it, so the token is treated as expired.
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
     * Same 10-second rule, applied to the refresh token.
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
     * Stores the row through DBAdapter's save only, skipping resetDefault, the derived texts and
     * the parameter sync done by save. The eBay update methods use it to store a single new value.
     */
    public ResParm superSave() {
        return super.save();
    }

    /**
     * Runs only for a stored record (id above 0); otherwise it returns success without calling
     * eBay. On success the returned policy id is stored with superSave, and the eBay message
     * replaces the save message. An eBay failure leaves the field unchanged and returns the eBay
     * message.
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
	
	
	/**
	 * Same flow as ebayUpdateFulfillmentPolicyId, for the payment policy id.
	 */
	public ResParm ebayUpdatePaymentPolicyId( ) {
		
		ResParm rp = new ResParm(true);
		
		if (getId_attivita()>0) {
			
			EbayAbliaApi bean = new EbayAbliaApi(getApFull());
			EbayResult ebayRes = bean.ebayGetPaymentPolicy();
			if (ebayRes.isOk()) {
				setEbayPaymentPolicyId ( (String) ebayRes.getResult() );
				rp = superSave();
				if (rp.getStatus() ) {
					rp.setMsg(ebayRes.getMsg());
				}
			} else {
				rp.setStatus(false);
				rp.setMsg(ebayRes.getMsg());
			}
		}
		
		return rp;
		
	}

	
	/**
	 * Asks eBay to create the inventory location named by the stored key. Nothing is saved here;
	 * only eBay's message and status are returned.
	 */
	public ResParm ebayCreaMerchantLocationKey( ) {
		
		ResParm rp = new ResParm(true);
		
		if (getId_attivita()>0) {
			
			EbayAbliaApi bean = new EbayAbliaApi(getApFull());
			EbayResult ebayRes = bean.ebayCreateInventoryLocation(getEbayMerchantLocationKey() );
			if (ebayRes.isOk()) {
				rp.setMsg(ebayRes.getMsg());
			} else {
				rp.setStatus(false);
				rp.setMsg(ebayRes.getMsg());
			}
		}
		
		return rp;
		
	}
	
	
	/**
	 * Same flow as ebayUpdateFulfillmentPolicyId, for the return policy id.
	 */
	public ResParm ebayUpdateReturnPolicyId( ) {
		
		ResParm rp = new ResParm(true);
		
		if (getId_attivita()>0) {
			
			EbayAbliaApi bean = new EbayAbliaApi(getApFull());
			EbayResult ebayRes = bean.ebayGetReturnPolicy();
			if (ebayRes.isOk()) {
				setEbayReturnPolicyId( (String) ebayRes.getResult() );
				rp = superSave();
				if (rp.getStatus() ) {
					rp.setMsg(ebayRes.getMsg());
				}
			} else {
				rp.setStatus(false);
				rp.setMsg(ebayRes.getMsg());
			}
		}
		
		return rp;
		
	}

	// ------------------------------------------------------------------------
  	/**
	 * @return true se titolo e testo in formato XStandard sono valorizzati
	 */
	public boolean isDetailXsText(String l_lang) {
		return (!this.getDetailXsText(l_lang).isEmpty() && 
				!this.getDetailXsTitle(l_lang).isEmpty()
				);
	
	}
	
 	
	// ------------------------------------------------------------------------
	/**
	 * @return descrizione speseSpedizioni
	 */
	public String getDescSpeseSpedizioni(String l_lang) {
		if (l_lang.isEmpty()) {
			l_lang = "it"; 
		}
		return this.getDescTxtLang("descSpeseSpedizioni", l_lang);
	}

	// ------------------------------------------------------------------------
	/**
	 * @return flgIcecat
	 */
	public long getFlgIcecat() {
		return this.flgIcecat;
	}
	
	/**
	 * @param flgIcecat l'oggetto flgIcecat da settare
	 */
	public void setFlgIcecat(long flgIcecat) {
		this.flgIcecat = flgIcecat;
	}
	

	// ------------------------------------------------------------------------
	/**
	 * @return icecatUsername
	 */
	public String getIcecatUsername() {
		return this.icecatUsername == null ? "" : this.icecatUsername.trim();
	}
	
	/**
	 * @param icecatUsername l'oggetto icecatUsername da settare
	 */
	public void setIcecatUsername(String icecatUsername) {
		this.icecatUsername = icecatUsername;
	}

	
	// ------------------------------------------------------------------------
	/**
	 * @return icecatPassword
	 */
	public String getIcecatPassword() {
		return this.icecatPassword == null ? "" : this.icecatPassword;
	}
	
	/**
	 * @param icecatPassowrd l'oggetto icecatPassowrd da settare
	 */
	public void setIcecatPassword(String icecatPassowrd) {
		this.icecatPassword = icecatPassowrd;
	}
	

	// ------------------------------------------------------------------------
	/**
	 * @return isIcecat
	 */
	public boolean isIcecat() {
		// Icecat needs flag value 1 and a username; the password is not checked.
		return this.getFlgIcecat() == 1 && !this.getIcecatUsername().isEmpty();
	}
	

	// ------------------------------------------------------------------------
	/**
	 * Con piu' lingue attive, per le lingue diverse dall'italiano si usa la pagina index-<lingua>.html
	 * @return indirizzo della home page nella lingua richiesta
	 */
	public String getHomePage(String lang) {
		// indexOf(",") > 0 means at least two languages are listed. Then "it" gets the bare
		// address without its trailing slash, and any other language gets the address plus
		// "index-<lang>.html", e.g. "en" gives W + "index-en.html" for address W. With a single
		// language, every request gets the bare address.
		if (this.getTopLingueAttivita().indexOf(",") > 0) {
			if (lang.equals("it")) {
				if (this.getWwwAddress().endsWith("/")) {
					return this.getWwwAddress().substring(0, this.getWwwAddress().length() - 1);
				}
				return this.getWwwAddress();
			}
			return this.getWwwAddress() + "index-" + lang + ".html";
		}
		if (this.getWwwAddress().endsWith("/")) {
			return this.getWwwAddress().substring(0, this.getWwwAddress().length() - 1);
		}
		return this.getWwwAddress();
	}

	/**
	 * @return Percentuale massima del sconto settabile
	 */
	public long getPercentileMaxPerPreventivo() {
		return this.percentileMaxPerPreventivo;
	}
	
	/**
	 * @param flgPercSpedizioneSuperato l'oggetto flgPercSpedizioneSuperato da settare
	 */
	public void setPercentileMaxPerPreventivo(long flgPercSpedizioneSuperato) {
		this.percentileMaxPerPreventivo = flgPercSpedizioneSuperato;
	}
	

	
	// ------------------------------------------------------------------------
	/**
	 * @return descrizioneAttivita
	 */
	public String getDescrizioneAttivita(String l_lang) {
		if (l_lang.isEmpty()) {
			l_lang = "it"; 
		}
		return this.getDescTxtLang("descrizioneAttivita", l_lang);
	}
	
	// ------------------------------------------------------------------------
	/**
	 * @return sloganTrasporto
	 */
	public String getSloganTrasporto(String l_lang) {
		if (l_lang.isEmpty()) {
			l_lang = "it"; 
		}
		return this.getDescTxtLang("sloganTrasporto", l_lang);
	}
	// ------------------------------------------------------------------------
	/**
	prezzoConIvaMinimoConArrotondamento
	 * @return prezzoConIvaMinimoConArrotondamento
	 */
	public double getPCCArrotondaPrezzoAEuroSopra() {
		return this.pCCArrotondaPrezzoAEuroSopra;
	}
	
	/**
	prezzoConIvaMinimoConArrotondamento
	 * @param prezzoConIvaMinimoConArrotondamento l'oggetto prezzoConIvaMinimoConArrotondamento da settare
	 */
	public void setPCCArrotondaPrezzoAEuroSopra(double prezzoConIvaMinimoConArrotondamento) {
		this.pCCArrotondaPrezzoAEuroSopra = prezzoConIvaMinimoConArrotondamento;
	}
	
	// ------------------------------------------------------------------------
	/**
	 * @return pCCArrotondaDecimalePerPrezziBassi
	 */
	public double getPCCArrotondaDecimalePerPrezziBassi() {
		return this.pCCArrotondaDecimalePerPrezziBassi;
	}
	
	/**
	 * @param pCCArrotondaDecimalePerPrezziBassi l'oggetto pCCArrotondaDecimalePerPrezziBassi da settare
	 */
	public void setPCCArrotondaDecimalePerPrezziBassi(double pCCArrotondaDecimalePerPrezziBassi) {
		this.pCCArrotondaDecimalePerPrezziBassi = pCCArrotondaDecimalePerPrezziBassi;
	}
	
	
	/**
	 * Costo di spedizione comprensivo dell'IVA standard di vendita
	 * @return costo di spedizione con IVA
	 */
	public double getDeliveryCostConIva() {
		
		// When CODICE_IVA_STD_VEND is 0, the net cost is returned unchanged. Otherwise the VAT
		// record is loaded by that key and its rate is applied with conIva.
		long l_id_ivaV = this.getParm("CODICE_IVA_STD_VEND").getNumeroLong();
		if (l_id_ivaV == 0) {
			return this.getDeliveryCost() ;
		} else {
			Iva iva = new Iva(this.getApFull());
			iva.findByPrimaryKey(l_id_ivaV);
			return conIva(getDeliveryCost(),iva.getAliquota()) ; 
		}
	}
	public long getFlgIvaOneStopShop() {
		return flgIvaOneStopShop;
	}

	public void setFlgIvaOneStopShop(long flgOneStopShop) {
		this.flgIvaOneStopShop = flgOneStopShop;
	}
	public long getFlgIvaEsteroAziendeEsente() {
		return flgIvaEsteroAziendeEsente;
	}

	public void setFlgIvaEsteroAziendeEsente(long flgIvaEsteroAziendeEsente) {
		this.flgIvaEsteroAziendeEsente = flgIvaEsteroAziendeEsente;
	}

    
	// ------------------------------------------------------------------------
	/**
	 * @return googleMerchantRecensioniScript
	 */
	public String getGoogleMerchantRecensioniScript() {
		return this.googleMerchantRecensioniScript == null ? "" : this.googleMerchantRecensioniScript.trim();
	}
	
	/**
	 * Fills the review script for one order. The date marker receives java.sql.Date.toString,
	 * which is already in yyyy-mm-dd form.
	 */
	public String getGoogleMerchantRecensioniScript(Documento orderDoc) {
		String temp = this.getGoogleMerchantRecensioniScript();
		temp = temp.replace("ORDER_ID", String.valueOf(orderDoc.getProgOrdineWww()));
		temp = temp.replace("CUSTOMER_EMAIL", orderDoc.getClifor().getEMail());
		temp = temp.replace("COUNTRY_CODE", orderDoc.getClifor().getNazione().getCodice());
		temp = temp.replace("YYYY-MM-DD", String.valueOf(orderDoc.getDataDocumento()));
		
		// Costruiamo il products.product con solo GTIN valorizzati
		StringBuilder sb = new StringBuilder("\"products\":[");
		Vectumerator<RigaDocumento> vec = orderDoc.findRigheDocumento(0, 0, 0);
		boolean firstRow = true;
		while ( vec.hasMoreElements() ) {
			RigaDocumento row = vec.nextElement();
			
			// A comma goes before every GTIN except the first one written, so rows without an EAN
			// are skipped without leaving empty slots. Example: EANs A, none, B give
			// "products":[{"gtin":"A"},{"gtin":"B"}].
			if (!firstRow && !row.getArticolo().getCodiceEan().isEmpty()) {
				sb.append(",");
			}
			if (!row.getArticolo().getCodiceEan().isEmpty()) {
				sb.append("{\"gtin\":\"");
				sb.append(row.getArticolo().getCodiceEan());
				sb.append("\"}");
				firstRow = false;
			}
			
		}
		sb.append("]");

		// Sostituiamo il contenuto
		if (!firstRow) {
			// firstRow still true means no GTIN was written, so the PRODUCTS marker is removed
			// instead of receiving an empty list.
			temp = temp.replace("PRODUCTS", sb.toString());
		} else {
			temp = temp.replace("PRODUCTS", "");
		}
		
		return temp	; 
	}
	
	/**
	 * @param googleMerchantRecensioniScript l'oggetto googleMerchantRecensioniScript da settare
	 */
	public void setGoogleMerchantRecensioniScript(String googleMerchantRecensioniScript) {
		this.googleMerchantRecensioniScript = googleMerchantRecensioniScript;
	}

	
	
	// ------------------------------------------------------------------------
	/**
	 * @return googleMerchantRecensioniScriptBadge
	 */
	public String getGoogleMerchantRecensioniScriptBadge() {
		return this.googleMerchantRecensioniScriptBadge == null ? "" : this.googleMerchantRecensioniScriptBadge.trim();
	}
	
	/**
	 * @param googleMerchantRecensioniScriptBadge l'oggetto googleMerchantRecensioniScriptBadge da settare
	 */
	public void setGoogleMerchantRecensioniScriptBadge(String googleMerchantRecensioniScriptBadge) {
		this.googleMerchantRecensioniScriptBadge = googleMerchantRecensioniScriptBadge;
	}

	
	
	// ------------------------------------------------------------------------
	/**
	 * @return flgGoogleMerchantRecensioni
	 */
	public long getFlgGoogleMerchantRecensioni() {
		return this.flgGoogleMerchantRecensioni;
	}
	
	/**
	 * @param flgGoogleMerchatRecensioni l'oggetto flgGoogleMerchantRecensioni da settare
	 */
	public void setFlgGoogleMerchantRecensioni(long flgGoogleMerchatRecensioni) {
		this.flgGoogleMerchantRecensioni = flgGoogleMerchatRecensioni;
	}
	
	
	// ------------------------------------------------------------------------
	/**
	 * @return flgGoogleMerchantRecensioniBadge
	 */
	public long getFlgGoogleMerchantRecensioniBadge() {
		return this.flgGoogleMerchantRecensioniBadge;
	}
	
	/**
	 * @param flgGoogleMerchatRecensioniBadge l'oggetto flgGoogleMerchantRecensioniBadge da settare
	 */
	public void setFlgGoogleMerchantRecensioniBadge(long flgGoogleMerchatRecensioniBadge) {
		this.flgGoogleMerchantRecensioniBadge = flgGoogleMerchatRecensioniBadge;
	}
	
	
	
	/**
	 * Restituiamo le recensioni di google con chiamata LIVE e cache sui parametri
	 * @return Recensioni di google
	 */
	public GoogleReviews getReview(boolean userReview) {

		boolean debug = false;

		GoogleReviews res = new GoogleReviews();
		
		// Both the API key and the place id are required; without them the method returns status
		// false and makes no request.
		if (this.getGoogleApiKey().isEmpty() || this.getGoogleSiteId().isEmpty() ) {
			res.setStatus(false);
			res.setMsg("APikey o Site id non impostati");
			return res;
		}

		// Se gia fatto oggi, restituiamo il recupero in cache
		Date dataRating = this.getParm(GoogleReview.P_GOOGLE_REVIEW_DATE).getDataParm();
		// Unless userReview forces a live call, a stored date that getDateDiff finds equal to
		// today returns the cached rating and total without a request. Cached results carry no
		// individual reviews. A null stored date always leads to a live call.
		if (!userReview && dataRating != null &&  getDateDiff(dataRating, getToday()) == 0) {
			res.setRating( this.getParm(GoogleReview.P_GOOGLE_REVIEW_RATING).getNumeroDouble());
			res.setUserRatingsTotal( this.getParm(GoogleReview.P_GOOGLE_REVIEW_USER_RATING_TOTALS).getNumeroLong()) ;
			return res;
		}
		
		// Lanciamo l'nterrogazione Real Time
	    final String HTTP_REVIEW = ApplParm.getSetting("google.baseUrl", "https://maps.googleapis.com") + "/maps/api/place/details/json?cid=CID&language=it&key=API_KEY" ;
		// The base URL comes from the google.baseUrl setting and defaults to the public Maps API
		// host. CID and API_KEY are replaced by the site id and the key.
		String httpReviev = HTTP_REVIEW.replace("CID", this.getGoogleSiteId()).replace("API_KEY", this.getGoogleApiKey());
		try {
			
			if (debug) System.out.println("Google Review -->  getReview: ");

			// Making HTTP request
			CloseableHttpClient client = HttpClients.createDefault();
	        HttpGet request = new HttpGet(httpReviev);
	        request.setHeader("Accept", "application/json");
	        request.setHeader("Content-Type", "application/json");
			request.setHeader("Content-Language", "it-IT");
	        CloseableHttpResponse response;
	        String content;
	        // The body is read before the response and the client are closed. The status line is
	        // read afterwards from the response object already received.
	        try {
	        	response = client.execute(request);
	        	try {

	        		content = EntityUtils.toString(response.getEntity());
	        	} finally {
	        		response.close();
	        	}
	        } finally {
	        	client.close();
	        }

			// print response status
			int statusCode = response.getStatusLine().getStatusCode();			
			if (debug) System.out.println("Status Code: " + statusCode);

	        
			JSONObject jo = new JSONObject(); 
	        // Error responses are only printed. A success with a result object yields the rating,
	        // the total count, and each review as a GoogleReview. The org.json getDouble, getLong
	        // and getJSONArray calls throw when a key is missing, which ends in the catch with
	        // status false and nothing cached.
	        if ( statusCode >= 400 ) {
				jo = new JSONObject( content );  
	        	System.out.println(jo.toString(4));
	        } else {
				jo = new JSONObject( content );  
	        	if ( jo.has("result") ) {
	        		JSONObject jRes = jo.getJSONObject("result");
	        		res.setRating( jRes.getDouble("rating"));
	        		res.setUserRatingsTotal(jRes.getLong("user_ratings_total"));
	        		
	        		// Ogni recensione JSON viene convertita in GoogleReview
	        		JSONArray jRev = jRes.getJSONArray("reviews") ;
	        		Vectumerator<GoogleReview> vecGr = res.getReviews();
 	        		for ( int i=0; i < jRev.length(); i++) {
	        			jRev.getJSONObject(i);
	        			GoogleReview gr = new GoogleReview( jRev.getJSONObject(i) );
	        			vecGr.add(gr);
	        		}
	        	}
	        }
			
			// An HTTP error, or a body without a result, returns status false with the code and
			// the API status text before any parameter is touched.
			if (statusCode >= 400 || !jo.has("result")) {
				res.setStatus(false);
				res.setMsg("Google Review: HTTP " + statusCode + " " + jo.optString("status"));
				return res;
			}
			// Salvataggio dei parametri
			Parm parm;
			// A successful call stores today's date, the rating and the total in parameters, then
			// resets the parameter cache, so later calls on the same day can read them back.
			parm = this.getParm(GoogleReview.P_GOOGLE_REVIEW_DATE);
			parm.setDataParm(getToday());
			parm.save();

			parm = this.getParm(GoogleReview.P_GOOGLE_REVIEW_RATING);
			parm.setNumero(res.getRating());
			parm.save();

			parm = this.getParm(GoogleReview.P_GOOGLE_REVIEW_USER_RATING_TOTALS);
			parm.setNumero(res.getUserRatingsTotal());
			parm.save();

			this.getApFull().resetCurrentApParms();

	        return res;
	        
		}
		
        catch (Exception e) {
        	// Any exception, including network and JSON errors, returns status false with its
        	// message, and no parameter is changed.
        	System.out.println(e.getMessage());
			e.printStackTrace();
			res.setStatus(false);
			res.setMsg(e.getMessage());
	        return res;
		}		
        
        
	}


    
	// ------------------------------------------------------------------------
	/**
	 * @return googleApiKey
	 */
	public String getGoogleApiKey() {
		return this.googleApiKey == null ? "" : this.googleApiKey.trim();
	}
	
	/**
	 * @param googleApiKey l'oggetto googleApiKey da settare
	 */
	public void setGoogleApiKey(String googleApiKey) {
		this.googleApiKey = googleApiKey;
	}
	
	
	// ------------------------------------------------------------------------
	/**
	 * @return googleSiteId
	 */
	public String getGoogleSiteId() {
		return this.googleSiteId == null ? "" : this.googleSiteId.trim();
	}
	
	/**
	 * @param googleSiteId l'oggetto googleSiteId da settare
	 */
	public void setGoogleSiteId(String googleSiteId) {
		this.googleSiteId = googleSiteId;
	}
	
	public long getFlgAmz() {
		return flgAmz;
	}

	public void setFlgAmz(long flgAmz) {
		this.flgAmz = flgAmz;
	}

	public long getId_listinoAmz() {
		return id_listinoAmz;
	}

	public void setId_listinoAmz(long id_listinoAnz) {
		this.id_listinoAmz = id_listinoAnz;
		setListinoAmz(null);
	}

	public Listino getListinoAmz() {
		listinoAmz = (Listino) this.getSecondaryObject(listinoAmz, Listino.class, this.getId_listinoAmz());
		return listinoAmz;
	}

	public void setListinoAmz(Listino listinoAmz) {
		this.listinoAmz = listinoAmz;
	}
	public long getFlgTrovaprezzi() {
		return flgTrovaprezzi;
	}
	public void setFlgTrovaprezzi(long flgTrovaprezzi) {
		this.flgTrovaprezzi = flgTrovaprezzi;
	}
	public boolean isTrovaprezzi() {
		if (this.getFlgTrovaprezzi() <=0 ) {
			return false;
		} else {
			return true;
		}
	}
	public boolean isIdealo() {
		if (this.getFlgIdealo() <=0 ) {
			return false;
		} else {
			return true;
		}
	}
	

	public String getTrovaprezziTrustedProgramScript() {
		return this.trovaprezziTrustedProgramScript == null ? "" : this.trovaprezziTrustedProgramScript.trim();
	}

	// Restiuisce lo script sostituendo i tag 
	public String getTrovaprezziTrustedProgramScript(Documento orderDoc) {
		// Example: order 15 with total 120.5 gives IDORDINE 15 and TOTALECARRELLO "120.5", since
		// String.valueOf(double) prints the plain value.
		String temp = this.getTrovaprezziTrustedProgramScript();
		temp = temp.replace("IDORDINE", String.valueOf(orderDoc.getProgOrdineWww()));
		temp = temp.replace("EMAILCLIENTE", orderDoc.getClifor().getEMail());
		temp = temp.replace("TOTALECARRELLO", String.valueOf(orderDoc.getTotaleDocumento()));
		
		StringBuilder sb = new StringBuilder();
		String item = this.getTrovaprezziTrustedProgramScriptItem();
		Vectumerator<RigaDocumento> vec = orderDoc.findRigheDocumento(0, 0, 0);
		// The item template is reloaded after each row, so every row starts from a fresh copy with
		// SKU and NOMEPRODOTTO still in it. Each filled copy is prefixed with four spaces, and all
		// copies together replace ITEMS.
		while ( vec.hasMoreElements() ) {
			RigaDocumento row = vec.nextElement();
			item = item.replace("SKU", row.getArticolo().getCodice());
			item = item.replace("NOMEPRODOTTO", row.getArticolo().getNome());
			sb.append("    ");
			sb.append(item);
			item = this.getTrovaprezziTrustedProgramScriptItem();
		}
		temp = temp.replace("ITEMS", sb.toString());
		
		return temp	; 
	}
	
	public void setTrovaprezziTrustedProgramScript(String trovaprezziTrustedProgramScript) {
		this.trovaprezziTrustedProgramScript = trovaprezziTrustedProgramScript;
	}
	
	public String getTrovaprezziTrustedProgramScriptItem() {
		return this.trovaprezziTrustedProgramScriptItem == null ? "" : this.trovaprezziTrustedProgramScriptItem.trim();
	}
	
	public void setTrovaprezziTrustedProgramScriptItem(String trovaprezziTrustedProgramScriptItem) {
		this.trovaprezziTrustedProgramScriptItem = trovaprezziTrustedProgramScriptItem;
	}
	

	public double getCheckCartPercScontoMax() {
		return checkCartPercScontoMax;
	}
	public void setCheckCartPercScontoMax(double checkCartPercScontoMax) {
		this.checkCartPercScontoMax = checkCartPercScontoMax;
	}
	
	
	// ------------------------------------------------------------------------
	/**
	 * @return cookiePolicyTheme
	 */
	public String getCookiePolicyTheme() {
		return this.cookiePolicyTheme == null ? "" : this.cookiePolicyTheme.trim();
	}
	
	/**
	 * @param cookiePolicyTheme l'oggetto cookiePolicyTheme da settare
	 */
	public void setCookiePolicyTheme(String cookiePolicyTheme) {
		this.cookiePolicyTheme = cookiePolicyTheme;
	}
	
	
	public long getFlgIdealo() {
		return flgIdealo;
	}
	public void setFlgIdealo(long flgIdealo) {
		this.flgIdealo = flgIdealo;
	}
	public String getIdealoTag() {
		return idealoTag == null ? "" : idealoTag.trim();
	}
	public void setIdealoTag(String idealoTag) {
		this.idealoTag = idealoTag;
	}
	
	
	public double getPCCRicaricoMinimoOfferte() {
		return pCCRicaricoMinimoOfferte;
	}
	public void setPCCRicaricoMinimoOfferte(double pCCRicaricoMinimoOfferte) {
		this.pCCRicaricoMinimoOfferte = pCCRicaricoMinimoOfferte;
	}

	
	/** ---------------------------------------------------------------------------
	 * @return Restituiamo l'id cliente per il Client Secret di GoogleSignin
	 */
	public String getPGoogleSigninClientId() {
		return this.pGoogleSigninClientId == null ? "" : this.pGoogleSigninClientId.trim();
	}
	/**
	 * @param pGoogleSigninClientId l'oggetto pGoogleSigninClientId da settare
	 */
	public void setPGoogleSigninClientId(String pGoogleSigninClientId) {
		this.pGoogleSigninClientId = pGoogleSigninClientId;
	}
	/**
	 * @return flgGoogleSignin
	 */
	public long getFlgGoogleSignin() {
		return this.flgGoogleSignin;
	}
	
	/**
	 * Se allo on/off si aggiunge il check sull'id cliente
	 * @param flgGoogleSignin 
	 */
	public void setFlgGoogleSignin(long flgGoogleSignin) {
		this.flgGoogleSignin = flgGoogleSignin;
	}
	
	/**
	 * Needs a positive flag and a non-empty client id.
	 */
	public boolean isGoogleSignIn() {
		if (this.getFlgGoogleSignin() > 0 && !this.getPGoogleSigninClientId().isEmpty()  ) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * @return true o false in base se e' in social Sign-in
	 */
	public boolean isSocialSignIn() {
		return this.isGoogleSignIn() || this.isFacebookSignIn();
	}	
	
	
	/** ---------------------------------------------------------------------------
	 * @return true o false in base se e' in facebook Sign-in
	 */
	public boolean isFacebookSignIn() {
		// Needs a positive flag, a non-null and non-empty client id, and a non-empty secret key.
		if (this.getFlgFacebookSignin() > 0 && this.getPFacebookSigninClientId() != null && !this.getPFacebookSigninClientId().isEmpty() && !this.getPFacebookSigninSecretKey().isEmpty() ) {
			return true;
		} else {
			return false;
		}
	}	
	
	/**
	 * @return pFacebookSigninClientId
	 */
	public String getPFacebookSigninClientId() {
		return this.pFacebookSigninClientId;
	}
	
	/**
	 * @param pFacebookSigninClientId l'oggetto pFacebookSigninClientId da settare
	 */
	public void setPFacebookSigninClientId(String pFacebookSigninClientId) {
		this.pFacebookSigninClientId = pFacebookSigninClientId;
	}
	
	
	/**
	 * @return flgFacebookSignin
	 */
	public long getFlgFacebookSignin() {
		return this.flgFacebookSignin;
	}
	
	/**
	 * Se allo on/off si aggiunge il check sull'id cliente
	 * @param flgFacebookSignin 
	 */
	public void setFlgFacebookSignin(long flgFacebookSignin) {
		this.flgFacebookSignin = flgFacebookSignin;
	}
	
	
	public String getMainPageOrganizationStructData () {
		
		// JSON-LD Corporation block. #URL, #LOGO and #TEL are replaced by the site address, the
		// address plus the relative logo path, and the shop phone.
		String ORG_STRUCT_DATA_TEMPLATE = "" +
				"<script type=\"application/ld+json\"> { " +
				"\"@context\": \"http://schema.org\", " +
				"\"@type\": \"Corporation\", " +
				"\"url\": \"#URL\", " +
				"\"logo\": \"#LOGO\", " +
				"\"contactPoint\": [{ " +
		         "\"@type\": \"ContactPoint\", " +
		          "\"telephone\": \"#TEL\", " +
		               "\"contactType\": \"customer service\" " +
		        "}" +
		        "] " +
		        "} " +
		        "</script>";
		
		String out;
		out = ORG_STRUCT_DATA_TEMPLATE.replace("#URL", getWwwAddress());
		out = out.replace("#LOGO", getWwwAddress() + getImgLogo());
		out = out.replace("#TEL", getTelefonoAttivita());
		
		return out;
		
	}
		
	/**
	 * @return the nomeAttivitaSeo
	 */
	public String getNomeAttivitaSeo() {
		return nomeAttivitaSeo == null ? "" : nomeAttivitaSeo.trim();
	}

	/**
	 * @param nomeAttivitaSeo the nomeAttivitaSeo to set
	 */
	public void setNomeAttivitaSeo(String nomeAttivitaSeo) {
		this.nomeAttivitaSeo = nomeAttivitaSeo;
	}

    
	/**
	 * @return the paypalRateScriptHead
	 */
	public String getPaypalRateScriptHead() {
		return paypalRateScriptHead == null ? "" : paypalRateScriptHead.trim();
	}

	/**
	 * @param paypalRateScriptHead the paypalRateScriptHead to set
	 */
	public void setPaypalRateScriptHead(String paypalRateScriptHead) {
		this.paypalRateScriptHead = paypalRateScriptHead;
	}
	
	/**
	 * @return the paypalRateScriptBodyDett
	 */
	public String getPaypalRateScriptBodyDett() {
		return paypalRateScriptBodyDett == null ? "" : paypalRateScriptBodyDett.trim();
	}
	/**
	 * Every '#' in the detail body becomes the amount as String.valueOf prints it; for example
	 * 49.9 gives "49.9".
	 */
	public String getPaypalRateScriptBodyDett(double importo) {
		return getPaypalRateScriptBodyDett().replace("#",String.valueOf(importo));
	}
	
	/**
	 * @param paypalRateScriptBody the paypalRateScriptBodyDett to set
	 */
	public void setPaypalRateScriptBodyDett(String paypalRateScriptBody) {
		this.paypalRateScriptBodyDett = paypalRateScriptBody;
	}
	
	
	/**
	 * @return the paypalRateScriptBodyCat
	 */
	public String getPaypalRateScriptBodyCat() {
		return paypalRateScriptBodyCat == null ? "" : paypalRateScriptBodyCat.trim();
	}

	/**
	 * @param paypalRateScriptBodyCat the paypalRateScriptBodyCat to set
	 */
	public void setPaypalRateScriptBodyCat(String paypalRateScriptBodyCat) {
		this.paypalRateScriptBodyCat = paypalRateScriptBodyCat;
	}


	/**
	 * @return the pGooglePrezzoPubblicoMinimoXExport
	 */
	public double getPGooglePrezzoPubblicoMinimoXExport() {
		return pGooglePrezzoPubblicoMinimoXExport;
	}


	/**
	 * @param pGooglePrezzoPubblicoMinimoXExport the pGooglePrezzoPubblicoMinimoXExport to set
	 */
	public void setPGooglePrezzoPubblicoMinimoXExport(
			double pGooglePrezzoPubblicoMinimoXExport) {
		this.pGooglePrezzoPubblicoMinimoXExport = pGooglePrezzoPubblicoMinimoXExport;
	}


	/**
	 * @return the pGoogleQtaMinimaXExport
	 */
	public long getPGoogleQtaMinimaXExport() {
		return pGoogleQtaMinimaXExport;
	}


	/**
	 * @param pGoogleQtaMinimaXExport the pGoogleQtaMinimaXExport to set
	 */
	public void setPGoogleQtaMinimaXExport(long pGoogleQtaMinimaXExport) {
		this.pGoogleQtaMinimaXExport = pGoogleQtaMinimaXExport;
	}

	
	/**
	 * Da utilizzare in header per verificare se generare o meno i link con il canonical, in caso di bot
	 * per generarlo in modo differente
	 *  
	 * @param canonical
	 * @return true se utilizzare solo il canonical, false se "tutti" i link
	 */
	public boolean isLingueAttiveHref (String canonical, HttpServletRequest req) {
		boolean debug=false;

		if (isLingueAttive() ) {
			if (debug) {
				System.out.println("canonical:" + canonical);
				System.out.println("request uri: " + req.getRequestURI() );
			}
			// verificare che se siamo sotto jsp l'url di render sia quello originale
			String uriEnd ;
			// After a servlet forward, the standard javax.servlet.forward.request_uri attribute
			// holds the original URI, so the comparison uses the address the client requested.
			// Example: a canonical ending in "/p/1.html" with URI "/p/1.html" gives true.
			if (req.getAttribute("javax.servlet.forward.request_uri") != null) {
				if (debug) {
					System.out.println("forward uri:" + req.getAttribute("javax.servlet.forward.request_uri").toString());
				}
				uriEnd = req.getAttribute("javax.servlet.forward.request_uri").toString();
			} else {
				uriEnd = req.getRequestURI();
			}
			if (debug) {
				System.out.println("uriend:" + uriEnd);
			}
			if (canonical.endsWith(uriEnd)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
		
	}

	/**
	 * @return the indexNowApiKey
	 */
	public String getIndexNowApiKey() {
		return indexNowApiKey == null ? "" : indexNowApiKey.trim();
	}


	/**
	 * @return get Key Location
	 */
	public String getIndexNowKeyLocation() {
		// Example: key K and address W give W + K + ".txt". Without a key the result is "".
		if ( getIndexNowApiKey().isEmpty()) {
			return "";
		} else {
			return getWwwAddress() + getIndexNowApiKey() + ".txt";
		}
	}

	/**
	 * @param indexNowApiKey the indexNowApiKey to set
	 */
	public void setIndexNowApiKey(String indexNowApiKey) {
		this.indexNowApiKey = indexNowApiKey;
	}

	/**
	 * @return the indexNowUrlQuota
	 */
	public long getIndexNowUrlQuota() {
		// A stored 0 means unset and reads as 100.
		return indexNowUrlQuota == 0 ? 100L : indexNowUrlQuota;
	}

	/**
	 * @param indexNowUrlQuota the indexNowUrlQuota to set
	 */
	public void setIndexNowUrlQuota(long indexNowUrlQuota) {
		this.indexNowUrlQuota = indexNowUrlQuota;
	}

	/**
	 * @return the indexNowDay
	 */
	public java.sql.Date getIndexNowDay() {
		return indexNowDay;
	}

	/**
	 * @param indexNowDay the indexNowDay to set
	 */
	public void setIndexNowDay(java.sql.Date indexNowDay) {
		this.indexNowDay = indexNowDay;
	}

	/**
	 * @return the indexNowDayCount
	 */
	public long getIndexNowDayCount() {
		return indexNowDayCount;
	}

	/**
	 * @param indexNowDayCount the indexNowDayCount to set
	 */
	public void setIndexNowDayCount(long indexNowDayCount) {
		this.indexNowDayCount = indexNowDayCount;
	}
	
	
	/**
	 * @return this instance hash
	 */
	public long getSitemapHashcode() {
		    // String.hashCode is specified by the Java platform, so the same address gives the
		    // same value in every run. The int result is widened to long.
		    return getWwwAddress().hashCode();
	}
	
	/**
	 * @return the current time in millis without its first four digits, for cache busting
	 */
	public String getNoCacheTs() {
		// Example: millis "1234567890123" gives "567890123". Dropping four leading digits keeps
		// nine, so the value repeats every 10^9 ms, about 11.6 days.
		Calendar cal = Calendar.getInstance();
		StringBuilder temp = new StringBuilder(String.valueOf(cal.getTimeInMillis()).substring(4));
        return temp.toString().trim();
	}


	/**
	 * @return the pStripePublicKey
	 */
	public String getPStripePublicKey() {
		return pStripePublicKey == null ? "" : pStripePublicKey.trim();
	}


	/**
	 * @param pStripePublicKey the pStripePublicKey to set
	 */
	public void setPStripePublicKey(String pStripePublicKey) {
		this.pStripePublicKey = pStripePublicKey;
	}


	/**
	 * @return the pStripePrivateKey
	 */
	public String getPStripePrivateKey() {
		return pStripePrivateKey == null ? "" : pStripePrivateKey.trim();
	}


	/**
	 * @param pStripePrivateKey the pStripePrivateKey to set
	 */
	public void setPStripePrivateKey(String pStripePrivateKey) {
		this.pStripePrivateKey = pStripePrivateKey;
	}


	/**
	 * @return the pStripeReturnUrl
	 */
	public String getPStripeReturnUrl() {
		return pStripeReturnUrl == null ? "" : pStripeReturnUrl.trim();
	}


	/**
	 * @param pStripeReturnUrl the pStripeReturnUrl to set
	 */
	public void setPStripeReturnUrl(String pStripeReturnUrl) {
		this.pStripeReturnUrl = pStripeReturnUrl;
	}


	/**
	 * @return the flgPaypalRate
	 */
	public long getFlgPaypalRate() {
		return flgPaypalRate;
	}


	/**
	 * @param flgPaypalRate the flgPaypalRate to set
	 */
	public void setFlgPaypalRate(long flgPaypalRate) {
		this.flgPaypalRate = flgPaypalRate;
	}


	/**
	 * @return the isAmz
	 */
	public boolean isAmz() {
		// Any positive flag enables the Amazon integration.
		if (getFlgAmz() <= 0 ) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * @return the pFacebookSigninSecretKey
	 */
	public String getPFacebookSigninSecretKey() {
		return pFacebookSigninSecretKey;
	}

	/**
	 * @param pFacebookSigninSecretKey the pFacebookSigninSecretKey to set
	 */
	public void setPFacebookSigninSecretKey(String pFacebookSigninSecretKey) {
		this.pFacebookSigninSecretKey = pFacebookSigninSecretKey;
	}


	/**
	 * @return the amzLwaClientId
	 */
	public String getAmzLwaClientId() {
		return amzLwaClientId == null ? "" : amzLwaClientId.trim();
	}


	/**
	 * @param amzLwaClientId the amzLwaClientId to set
	 */
	public void setAmzLwaClientId(String amzLwaClientId) {
		this.amzLwaClientId = amzLwaClientId;
	}


	/**
	 * @return the amzLwaClientSecret
	 */
	public String getAmzLwaClientSecret() {
		return amzLwaClientSecret == null ? "" : amzLwaClientSecret.trim();
	}


	/**
	 * @param amzLwaClientSecret the amzLwaClientSecret to set
	 */
	public void setAmzLwaClientSecret(String amzLwaClientSecret) {
		this.amzLwaClientSecret = amzLwaClientSecret;
	}


	/**
	 * @return the amzLwaAuthToken
	 */
	public String getAmzLwaAuthToken() {
		return amzLwaAuthToken == null ? "" : amzLwaAuthToken.trim();
	}


	/**
	 * @param amzLwaAuthToken the amzLwaAuthToken to set
	 */
	public void setAmzLwaAuthToken(String amzLwaAuthToken) {
		this.amzLwaAuthToken = amzLwaAuthToken;
	}


	/**
	 * @return the amzLwaAccessToken
	 */
	public String getAmzLwaAccessToken() {
		return amzLwaAccessToken == null ? "" : amzLwaAccessToken.trim();
	}


	/**
	 * @param amzLwaAccessToken the amzLwaAccessToken to set
	 */
	public void setAmzLwaAccessToken(String amzLwaAccessToken) {
		this.amzLwaAccessToken = amzLwaAccessToken;
	}


	/**
	 * @return the amzLwaRefreshToken
	 */
	public String getAmzLwaRefreshToken() {
		return amzLwaRefreshToken == null ? "" : amzLwaRefreshToken.trim();
	}


	/**
	 * @param amzLwaRefreshToken the amzLwaRefreshToken to set
	 */
	public void setAmzLwaRefreshToken(String amzLwaRefreshToken) {
		this.amzLwaRefreshToken = amzLwaRefreshToken;
	}


	/**
	 * @return the amzLwaAccessTokenExpireTS
	 */
	public Timestamp getAmzLwaAccessTokenExpireTS() {
		return amzLwaAccessTokenExpireTS;
	}


	/**
	 * @param amzLwaAccessTokenExpireTS the amzLwaAccessTokenExpireTS to set
	 */
	public void setAmzLwaAccessTokenExpireTS(Timestamp amzLwaAccessTokenExpireTS) {
		this.amzLwaAccessTokenExpireTS = amzLwaAccessTokenExpireTS;
	}


	/**
	 * @return the amzStsAccessKeyId
	 */
	public String getAmzStsAccessKeyId() {
		return amzStsAccessKeyId == null ? "" : amzStsAccessKeyId.trim();
	}


	/**
	 * @param amzStsAccessKeyId the amzStsAccessKeyId to set
	 */
	public void setAmzStsAccessKeyId(String amzStsAccessKeyId) {
		this.amzStsAccessKeyId = amzStsAccessKeyId;
	}


	/**
	 * @return the amzStsSecretAccessKey
	 */
	public String getAmzStsSecretAccessKey() {
		return amzStsSecretAccessKey == null ? "" : amzStsSecretAccessKey.trim();
	}


	/**
	 * @param amzStsSecretAccessKey the amzStsSecretAccessKey to set
	 */
	public void setAmzStsSecretAccessKey(String amzStsSecretAccessKey) {
		this.amzStsSecretAccessKey = amzStsSecretAccessKey;
	}


	/**
	 * @return the amzStsSessionToken
	 */
	public String getAmzStsSessionToken() {
		return amzStsSessionToken == null ? "" : amzStsSessionToken.trim();
	}


	/**
	 * @param amzStsSessionToken the amzStsSessionToken to set
	 */
	public void setAmzStsSessionToken(String amzStsSessionToken) {
		this.amzStsSessionToken = amzStsSessionToken;
	}


	/**
	 * @return the amzStsSessionTokenTS
	 */
	public Timestamp getAmzStsSessionTokenTS() {
		return amzStsSessionTokenTS;
	}


	/**
	 * @param amzStsSessionTokenTS the amzStsSessionTokenTS to set
	 */
	public void setAmzStsSessionTokenTS(Timestamp amzStsSessionTokenTS) {
		this.amzStsSessionTokenTS = amzStsSessionTokenTS;
	}


	/**
	 * @return the amzIamRoleARN
	 */
	public String getAmzIamRoleARN() {
		return amzIamRoleARN == null ? "" : amzIamRoleARN.trim();
	}


	/**
	 * @param amzIamRoleARN the amzIamRoleARN to set
	 */
	public void setAmzIamRoleARN(String amzIamRoleARN) {
		this.amzIamRoleARN = amzIamRoleARN;
	}


	/**
	 * @return the amzIamAccessKey
	 */
	public String getAmzIamAccessKey() {
		return amzIamAccessKey == null ? "" : amzIamAccessKey.trim();
	}


	/**
	 * @param amzIamAccessKey the amzIamAccessKey to set
	 */
	public void setAmzIamAccessKey(String amzIamAccessKey) {
		this.amzIamAccessKey = amzIamAccessKey;
	}


	/**
	 * @return the amzIamSecretKey
	 */
	public String getAmzIamSecretKey() {
		return amzIamSecretKey == null ? "" : amzIamSecretKey.trim();
	}


	/**
	 * @param amzIamSecretKey the amzIamSecretKey to set
	 */
	public void setAmzIamSecretKey(String amzIamSecretKey) {
		this.amzIamSecretKey = amzIamSecretKey;
	}
	
	
	/**
	 * @return the amzMarketplaces
	 */
	public String getAmzMarketplaces() {
		return amzMarketplaces == null ? "" : amzMarketplaces.trim();
	}


	/**
	 * @param amzMarketplaces the amzMarketplaces to set
	 */
	public void setAmzMarketplaces(String amzMarketplaces) {
		this.amzMarketplaces = amzMarketplaces;
	}

	
	/**
	 * @return the amzSellerid
	 */
	public String getAmzSellerid() {
		return amzSellerid == null ? "" : amzSellerid.trim();
	}


	/**
	 * @param amzSellerid the amzSellerid to set
	 */
	public void setAmzSellerid(String amzSellerid) {
		this.amzSellerid = amzSellerid;
	}
	
	
	/**
	 * Try to manually update tokens if necessary. If force then renew access token and session token
	 * 
	 * @return the ResParm result of this op, populated.
	 * 
	 */
	public ResParm amzUpdateTokens(boolean force) {
		
		// AmzSellerApi is built from this record. With force, both expiry timestamps are cleared
		// on that api object before amzGetMarketplaces runs, so the request starts with both
		// expiries unset. Its message and outcome become the returned result.
		ResParm rp = new ResParm();

		AmzSellerApi asa = new AmzSellerApi(this);
		if (force) {
			asa.setLwaAccessTokenExpireTS(null);
			asa.setStsSessionTokenTS(null);
		}
		AmzResult res = asa.amzGetMarketplaces();
		
		rp.setMsg(res.getMsg());
		rp.setStatus(res.isOk());
		
		return rp;
	}
	
	/**
	 * @return the amzMerchantShippingGroupFree
	 */
	public String getAmzMerchantShippingGroupFree() {
		return amzMerchantShippingGroupFree == null ? "" : amzMerchantShippingGroupFree.trim();
	}
	
	/**
	 * @param amzMerchantShippingGroupFree the amzMerchantShippingGroupFree to set
	 */
	public void setAmzMerchantShippingGroupFree(String amzMerchantShippingGroupFree) {
		this.amzMerchantShippingGroupFree = amzMerchantShippingGroupFree;
	}
	
	/************************************* ************************************************
	/* Ferramenta per la gestione dell'icona principale e dei path di tutte le immagini
	/*                                                                                    *
	/* ***********************************************************************************/ 
	
	public String getPathImg() {
		  // Same value as PATH_IMG.
		  return ("_img/_imgAttivita/");
	}

	/**
	 * @return eur
	 */
	public double getDeliveryCostPudo() {
		return deliveryCostPudo;
	}
	/**
	 * eur
	 */
	public void setDeliveryCostPudo(double deliveryCostPudo) {
		this.deliveryCostPudo = deliveryCostPudo;
	}

	public double getDeliveryCostPudoConIva () {
		// Same rule as getDeliveryCostConIva, applied to the pickup-point cost.
		long l_id_ivaV = getParm("CODICE_IVA_STD_VEND").getNumeroLong() ;
		if ( l_id_ivaV ==  0 ) {
			return getDeliveryCostPudo();
		} else {
			Iva iva = new Iva ( getApFull());
			iva.findByPrimaryKey(l_id_ivaV);
			return (conIva(getDeliveryCostPudo(), iva.getAliquota()));
		}
	}
	

	/**
	 * Admin favicon built from image 4 and stored as "<tmst>_faviconAdmin.ico" directly in the
	 * image folder. It uses the same scale-then-encode steps as getImgFavicon. When the file is
	 * still missing, the bundled favicon path is returned.
	 */
	public String getImgFaviconAdmin () {
		
		String faviconDir = getDocBase() + getPathImg () ;
		
		DBAdapter.checkAndMakeDir(faviconDir);
		
		String nomeFileIcoFull = faviconDir + getNomeFileIcoAdmin();
		
		if (!(new File (nomeFileIcoFull).exists())) {
			try {
				
				ResParm rp = new ResParm(true);
				String fileOrig = getDocBase() + getPathImg () + getImgFileName(4);
	    		ScaleImage si = new ScaleImage
						(fileOrig,"32/", 0, 32, 0, true, false);
          		rp = si.scaleIt();
    			fileOrig = si.getTheScaledImageName();

          		if ( rp.getStatus() ) {
   		    		java.awt.image.BufferedImage bi = javax.imageio.ImageIO.read(new File (fileOrig));
					DBAdapter.mkDirs(nomeFileIcoFull);
					ICOEncoder.write(bi, new File (nomeFileIcoFull));
	          		
          		}
			} catch (Exception e) {
				logDebug(true, e.getMessage());
				
			}
			
		}
		
		if (new File (nomeFileIcoFull).exists()) {
			return getPathImg() + getNomeFileIcoAdmin();
		} else {
			return "admin/_V4/_logo/favicon.ico";
		}
	}
	}
