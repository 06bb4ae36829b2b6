package it.quamezo.cc;
import it.quamezo.anag.Comune;
import it.quamezo.anag.Listino;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.art.Articolo;
import it.quamezo.art.Wishlist;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;

public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface
	{
	private static final String CHECK_CART_TEXT = "checkCartText";
	private static final String COOKIE_POLICY_TEXT = "cookiePolicyText";

	private static final long serialVersionUID = 1587713686660L;

	public static final String LANG_SE_NON_DISPONIBILE = "en";

	public static final String SESS_ATTIVITA = "attivita";
	public static final String SESS_VEC_LANG_ATTIVITA = "_listaLangAtt";
	public static final String PATH_IMG = "_img/_imgAttivita/";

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

	private static final String HTML = ".html";
	private static final String INDEX = "index-";
	
	public static 	String NOTIFICHE_MSG = "mailMessage/notificheWishlist.html";

	//	--------------------------------------------------------
	//
	//	Costanti
	//
	//	Tipo Visulizzazione News
	//
	//	--------------------------------------------------------
	public static final long TIPO_NEWS_TUTTE = -1;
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
	public static final long 	TROVAPREZZI_SU_ORDINE = 1;
	public static final long 	TROVAPREZZI_SU_ACQUISTO = 2;

	//	--------------------------------------------------------
	//
	//	VAR
	//
	//	--------------------------------------------------------
	private long	id_attivita;
	private long	id_tipoAttivita;
	private String	nomeAttivita;
	private String	nomeAttivitaSeo;
	private String	indirizzoAttivita;
	private String	numeroCivicoAttivita;
	private long	id_comuneAttivita;
	
	private String	descrizioneComuneAttivita;
	private String	descrizioneProvinciaAttivita;
	private String	capComuneAttivita;
	
	private long flgGusti;
	private Date dataIscrizione;
	private String codiceAttivita;
	private String imgTmst;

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
	private long	flgHeadNewsType;
	private String	headColoreHex;
	private long	flgDetailReviews;
	private long	flgDetailRelatedProducts;
	private long	flgDetailDxVetrinaBestseller;
	private long	flgDetailDxVetrinaOfferte;
	private long	flgCoupon;
	private long	qtaDisponibilitaBassa;
	//	--------------------------------------------------------
	//	Social
	//	--------------------------------------------------------
	private String	accountFacebook;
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
	private String	mailFrom;
	private String	mailTitolarePrivacy;
	private String	mailTitle;
	private long	id_vettore;
	private Vettore  vettore;
	private long	flgCheckoutGuest;
	private String	mailCoordinateBancarie;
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
	private String googleFtpUser;
	private String googleFtpPassword;
	private String googleNomiFileFeed;
	private long flgGoogleMerchant;
	private String pGoogleSigninClientId;
	private long flgGoogleSignin;
	private String pFacebookSigninClientId;
	private String pFacebookSigninSecretKey;
	private long flgFacebookSignin;
	private double pGooglePrezzoPubblicoMinimoXExport;
	private long pGoogleQtaMinimaXExport;
	private long flgTopChatWhatsapp;
	private long flgTopChatTelegram;
	private long flgFooterChatWhatsapp;
	private long flgFooterChatTelegram;
	private long flgSubito;
	private String cellulareAttivita;
	private String chatTelegramUsername;
	private long flgQuotazione;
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
	private long flgIcecat;
	private String icecatUsername;
	private String icecatPassword;
	private long percentileMaxPerPreventivo;
	private double pCCArrotondaPrezzoAEuroSopra;
	private double pCCRicaricoMinimoOfferte;
	private double pCCArrotondaDecimalePerPrezziBassi;
	private long flgIvaOneStopShop;
	private long flgIvaEsteroAziendeEsente;
	
	private String googleMerchantRecensioniScript;
	private String googleMerchantRecensioniScriptBadge;
	
	private long flgGoogleMerchantRecensioni;
	private long flgGoogleMerchantRecensioniBadge;
	
	/**
	 * Set to true by the ThreadNotificheWL constructor just before the thread starts, and back to
	 * false as the last step of its run.
	 */
	public static boolean threadWL = false;
	private long flgAmz;
	private long id_listinoAmz;
	private Listino listinoAmz;
	private String amzLwaClientId;
	private String amzLwaClientSecret;
	private String amzLwaAuthToken;
	private String amzLwaAccessToken;
	private String amzLwaRefreshToken;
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
	private String googleApiKey;

	private String googleSiteId;
	private long flgTrovaprezzi;

	private String trovaprezziTrustedProgramScript;
	private String trovaprezziTrustedProgramScriptItem;
	
	private double checkCartPercScontoMax;
	private String cookiePolicyTheme;
	private long flgIdealo;
	private String idealoTag;
	private String paypalRateScriptHead;
	private String paypalRateScriptBodyDett;
	private String paypalRateScriptBodyCat;
	private long flgPaypalRate;
	private String indexNowApiKey;
	private long indexNowUrlQuota;
	private Date indexNowDay;
	private long indexNowDayCount;
	private String pStripePublicKey;
	private String pStripePrivateKey;
	private String pStripeReturnUrl;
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
		// A cached instance is reused only while it holds a row with a non-zero id and flgDefault
		// set. Otherwise a new one is built and reloaded through findDefault, so every call
		// queries again until a default row is found.
		if (defaultInstance == null || defaultInstance.getId_attivita() == 0 || defaultInstance.getFlgDefault() == 0)
			{
			defaultInstance = new Attivita(ap);
			defaultInstance.findDefault();
			}
		return defaultInstance;
		}

	public final static void  resetDefaultInstance()
		{
		defaultInstance = null;
		}

	/**
	 * Restituisce la descrizione del flag google ftp user
	 * @param l_flgGoogleUsaFtp
	 * @return  String google ftp user
	 */
	public final static String  getGoogleMerchant(long l_flgGoogleUsaFtp)
		{
		// The cases are the values of GOOGLE_MERCHANT_NO, GOOGLE_MERCHANT_FTP and
		// GOOGLE_MERCHANT_SFTP (0, 1, 2). Any other value gives an empty string.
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
		// Only 0 ("NO") and 1 ("Si") have a description. Any other value gives an empty string.
		switch ((int)l_flgIdealo)
			{
			case (int)TROVAPREZZI_NO:
				return "NO";
				
			case (int)1:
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
	 * Background job that mails each user the wishlist entries whose price or availability changed
	 * since the last notice, and shows its progress under TAG_THREAD_MSG.
	 */
	class ThreadNotificheWL extends Thread
	{
		private String fileCsvlarge;
		private final String TAG_THREAD_MSG = "WISHLIST NOTIFICHE ";
		
		/**
		 * Costruttore
		 * 
		 * avvia il thread solo se non ce n'è già uno attivo
		 */
		public ThreadNotificheWL()
		{
			// If a run is already active, the object is still created but no thread is started.
			if(!isThreadAttivo())
			{
			// The flag is raised before start(), so it is already set when run() begins.
			Attivita.threadWL = true;
			this.start();
			}

		}
		
		@Override
		public void run()
		{
			boolean debug = false;
			boolean salvaArticoloNuovo = true;
			
			Timer timer = new Timer();	
			timer.start();	
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			
			Timestamp start = new Timestamp(Calendar.getInstance().getTimeInMillis());
			System.out.println("##############\nWISHLIST NOTIFICHE \nSTART: "+start.toString());
		
			ResParm rp = new ResParm(true);
			rp = sendNotificheWishlist();
			if(rp.getStatus())
			{
			}
			
						
			timer.stop();
			rp.setMsg("Invio Notifiche concluso. DURATA: " + timer.getDurataHourMin() + "\n" + rp.getMsg());
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, rp.getMsg());
			// The final summary stays visible for about ten seconds before the status message is
			// removed. An interrupted sleep only shortens that wait.
			try
			{
				sleep(10000);
			}
			catch (Exception e)
			{
				
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			
			// Reached on every run, because sendNotificheWishlist catches its own exceptions and
			// always returns a ResParm.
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
			StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, "Ricerca Utenti .....");
			ResParm rp = new ResParm(true);
			StringBuilder msg = new StringBuilder();
			Wishlist wl = new Wishlist(getApFull());
			try 
			{
				String subject = getMailSubject();
				Users bean = new Users(getApFull());
				Vectumerator<Users> vec = bean.findUsersWithWishlist();
				String urlBase = getParm("P_WWW_ADDRESS").getTesto();
				
				NumberFormat nf = getNf();
				int totUsers = 0;
				if(vec.hasMoreElements())
				{
					// One property set is shared by all users. FROM and CC are set once, so every
					// mail is copied to the sender address. TO, SUBJECT and ID_USERS are
					// overwritten for each user.
					MailProperties mp = new MailProperties();

					mp.setProperty("FROM", getMailFrom());
					mp.setProperty("CC", getMailFrom());
					
					while(vec.hasMoreElements())
					{
						Users currentUser = (Users)vec.nextElement();
						totUsers++;
						StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, totUsers + " - " + currentUser.getCognomeNome() + " ...");
						// The HTML rows for this user. An empty string at the end of the loop
						// means no mail is sent.
						Vectumerator<Wishlist> vecWl = wl.findByUser(currentUser.getId_users(), true);
						String elencoArticoli = "";
						while(vecWl.hasMoreElements())
						{
							Wishlist currentWl = (Wishlist )vecWl.nextElement();
							// Entries without notices enabled are skipped, even if they changed.
							if(currentWl.getFlgAbilitaAvviso() == 1)
							{
								// An entry counts when its price flag is non-zero, its
								// availability level changed, or both.
								if(currentWl.getFlgPrezzoModificato() != 0 || currentWl.isDispoLevelModificata())
								{	
									// The last-notice values are updated before the row is built,
									// so the mail shows the current price (priced for this user's
									// clifor) and the current availability. The wishlist price
									// column keeps the original value for comparison.
									if(currentWl.getFlgPrezzoModificato() != 0)
										currentWl.setPrezzoUltimoAvviso(currentWl.getArticolo().getPrezzoPubblico(currentUser.getClifor()));
									if(currentWl.isDispoLevelModificata())
										currentWl.setDispoLevelUltimoAvviso(currentWl.getArticolo().getDispoLevel());
									
									String imgSrc;
									// Entries with no article id get no image. The link and name
									// are still taken from getArticolo().
									if(currentWl.getId_articolo() > 0)
										imgSrc =  "<img src=\""+urlBase+currentWl.getArticolo().getPathImg() + currentWl.getArticolo().getImgFileName(1)+"\" width=\"50\" height=\"50\" />";
									else
										imgSrc = "";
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
									// The entry is stamped and saved before the mail is sent, so
									// its last-notice values stay updated even if the send below
									// fails.
									currentWl.setTmstUltimoAvviso(DBAdapter.getTimestamp());
									currentWl.save();
										
								}
							}
						}
						// This line is added for every user, including users who get no mail. The
						// outcome is appended after it.
						msg.append("Invio notifiche a " + currentUser.getCognomeNome());
						if(!elencoArticoli.isEmpty())
						{
							StatusMsg.updateMsgByTag(getApFull(), this.TAG_THREAD_MSG, totUsers + " - " + currentUser.getCognomeNome() + " invio notifica ....");
							MailMessage mf = new MailMessage(getApFull(), getNotificheMailMessage(currentUser.getLang()));
							mf.setQuestionMark(false);
							mf.setString("nome", currentUser.getNome());
							mf.setString("cognome", currentUser.getCognome());
							mf.setDate("data", DBAdapter.getToday());
							mf.setString("elencoArticoli", elencoArticoli);
							
							sendMailStandardData(mf, currentUser.getLang(), null);
							
							// These properties must be set after the message body is filled in,
							// and they replace the previous user's values in the shared property
							// set.
							mp.setProperty("TO", currentUser.getEMail());
							mp.setProperty("SUBJECT", subject + " - " + translate("La Mia Wish List ", currentUser.getLang()) + " " + currentUser.getCognomeNome());
							mp.setProperty("ID_USERS", String.valueOf(currentUser.getId_users()));
							msg.append("--> Trovati Articoli con prezzi cambiati\n");
							// rp is overwritten by each send. A failure is only recorded in msg,
							// and the loop goes on to the next user.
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
				
				// Status is forced to true after the loop, so per-user send errors appear only in
				// the message text, never in the returned status.
				rp.setStatus(true);
				rp.setMsg(msg.toString());
			} 
			catch (Exception e) 
			{
				// Any exception stops processing of the remaining users. Entries already saved for
				// earlier users keep their updated last-notice values.
				handleDebug(e);
				rp.setStatus(false);
				rp.setMsg(e.toString() + "\n" + e.getMessage());
			}
			return rp;
		}

	}
	}
