package it.quamezo.cc;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Listino;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.Parm;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Business-activity settings for eBay, Icecat, Google reviews and sign-in, Amazon, Trovaprezzi,
 * Idealo and Facebook sign-in. Most string getters turn null into "" and trim the value.
 */
@SuppressWarnings("serial")
public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface {

	private double checkCartPercScontoMax;		//percentuale massima di sconto che accetta il check cart
	
	
	private String cookiePolicyTheme;		//tema da utilizzare per la cookie policy
	
	private long flgIdealo;
	private String idealoTag ;
	
	
	/**
	 * This runs only for a stored record (id > 0); otherwise it returns success and does nothing.
	 * On success the policy id is stored and the record saved. The eBay message replaces the
	 * save's message only if the save succeeds, so a save failure keeps the save's own status and
	 * message.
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
	 * Unlike the policy updates, nothing is saved here. The current merchant location key is only
	 * sent to eBay, and the eBay message is returned either way.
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
	 * Same flow as the payment policy: runs only for id > 0, stores and saves on success, and
	 * keeps the save's message if the save fails.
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
		// Both the title and the text must be non-empty for the given language.
		return (!this.getDetailXsText(l_lang).isEmpty() && 
				!this.getDetailXsTitle(l_lang).isEmpty()
				);
	
	}
	
 	
	// ------------------------------------------------------------------------
	/**
	 * @return descrizione speseSpedizioni
	 */
	public String getDescSpeseSpedizioni(String l_lang) {
		// An empty language falls back to "it". A null language throws on isEmpty.
		if (l_lang.isEmpty()) {
			l_lang = "it"; 
		}
		return this.getDescTxtLang("descSpeseSpedizioni", l_lang);
	}
	

    private long flgIcecat ;
    private String icecatUsername ;
    private String icecatPassword ;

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
		// Unlike the username, the password is not trimmed, so leading and trailing spaces are
		// kept. Null becomes "".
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
		// The flag must be exactly 1, not just positive, and the username must be non-empty after
		// trimming.
		return this.getFlgIcecat() == 1 && !this.getIcecatUsername().isEmpty();
	}
	

	// ------------------------------------------------------------------------
	/**
	 * Con piu' lingue attive, per le lingue diverse dall'italiano si usa la pagina index-<lingua>.html
	 * @return indirizzo della home page nella lingua richiesta
	 */
	public String getHomePage(String lang) {
		// A comma after the first character means more than one language is listed. Italian, and
		// every language on a single-language site, gets the address without its trailing slash.
		// Other languages append to the raw address, so an address "A/" with lang "en" gives
		// "A/index-en.html". A null lang throws only on the multi-language path.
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
	

	// ------------------------------------------------------------------------
	private long percentileMaxPerPreventivo ;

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
		// An empty language falls back to "it". Null is not accepted.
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
		// An empty language falls back to "it". Null is not accepted.
		if (l_lang.isEmpty()) {
			l_lang = "it"; 
		}
		return this.getDescTxtLang("sloganTrasporto", l_lang);
	}
	

	private double pCCArrotondaPrezzoAEuroSopra;
	private double pCCRicaricoMinimoOfferte;
	private double pCCArrotondaDecimalePerPrezziBassi;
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
		
		// A standard sales VAT code of 0 means none is configured, and the cost is returned
		// without VAT.
		long l_id_ivaV = this.getParm("CODICE_IVA_STD_VEND").getNumeroLong();
		if (l_id_ivaV == 0) {
			return this.getDeliveryCost() ;
		} else {
			Iva iva = new Iva(this.getApFull());
			iva.findByPrimaryKey(l_id_ivaV);
			return conIva(getDeliveryCost(),iva.getAliquota()) ; 
		}
	}
	

	private long flgIvaOneStopShop; 
	public long getFlgIvaOneStopShop() {
		return flgIvaOneStopShop;
	}

	public void setFlgIvaOneStopShop(long flgOneStopShop) {
		this.flgIvaOneStopShop = flgOneStopShop;
	}


	private long flgIvaEsteroAziendeEsente; 
	public long getFlgIvaEsteroAziendeEsente() {
		return flgIvaEsteroAziendeEsente;
	}

	public void setFlgIvaEsteroAziendeEsente(long flgIvaEsteroAziendeEsente) {
		this.flgIvaEsteroAziendeEsente = flgIvaEsteroAziendeEsente;
	}
	
	
    private String googleMerchantRecensioniScript;
    private String googleMerchantRecensioniScriptBadge;
    private long flgGoogleMerchantRecensioni;
    private long flgGoogleMerchantRecensioniBadge;

    
	// ------------------------------------------------------------------------
	/**
	 * @return googleMerchantRecensioniScript
	 */
	public String getGoogleMerchantRecensioniScript() {
		return this.googleMerchantRecensioniScript == null ? "" : this.googleMerchantRecensioniScript.trim();
	}
	
	/**
	 * ORDER_ID, CUSTOMER_EMAIL, COUNTRY_CODE and YYYY-MM-DD are replaced literally, every
	 * occurrence. PRODUCTS becomes a list of only the rows whose EAN is non-empty. For rows with
	 * EAN A, empty and B, the result is "products":[{"gtin":"A"},{"gtin":"B"}]. When no row has an
	 * EAN, PRODUCTS is replaced by an empty string.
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
			RigaDocumento row = (RigaDocumento) vec.nextElement();
			
			// firstRow turns false only after an EAN entry is written. A comma therefore goes
			// before every entry except the first, and rows without an EAN never add a stray
			// comma.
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
		
		if (this.getGoogleApiKey().isEmpty() || this.getGoogleSiteId().isEmpty() ) {
			res.setStatus(false);
			res.setMsg("APikey o Site id non impostati");
			return res;
		}

		// Se gia fatto oggi, restituiamo il recupero in cache
		Date dataRating = this.getParm(GoogleReview.P_GOOGLE_REVIEW_DATE).getDataParm();
		// The cached rating and total are returned only when the stored review date is today (day
		// difference 0) and userReview is false. A user request always goes live. A cached result
		// carries no review list.
		if (!userReview && dataRating != null &&  getDateDiff(dataRating, getToday()) == 0) {
			res.setRating( this.getParm(GoogleReview.P_GOOGLE_REVIEW_RATING).getNumeroDouble());
			res.setUserRatingsTotal( this.getParm(GoogleReview.P_GOOGLE_REVIEW_USER_RATING_TOTALS).getNumeroLong()) ;
			return res;
		}
		
		// Lanciamo l'nterrogazione Real Time
	    final String HTTP_REVIEW = "https://maps.googleapis.com/maps/api/place/details/json?cid=CID&language=it&key=API_KEY" ;
		String httpReviev = HTTP_REVIEW.replace("CID", this.getGoogleSiteId()).replace("API_KEY", this.getGoogleApiKey());
		try {
			
			if (debug) System.out.println("Google Review -->  getReview: ");

			// Making HTTP request
			CloseableHttpClient client = HttpClients.createDefault();
	        HttpGet request = new HttpGet(httpReviev);
	        request.setHeader("Accept", "application/json");
	        request.setHeader("Content-Type", "application/json");
			request.setHeader("Content-Language", "it-IT");
	        HttpResponse response = client.execute(request);

	        String content = EntityUtils.toString(response.getEntity());

			// print response status
			int statusCode = response.getStatusLine().getStatusCode();			
			if (debug) System.out.println("Status Code: " + statusCode);

	        
			JSONObject jo = new JSONObject(); 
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
			
			// Salvataggio dei parametri
			Parm parm;
			// Storing today's date makes every non-user call later the same day take the cached
			// branch. The rating and total saved next are the values that branch reads back.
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
        	System.out.println(e.getMessage());
			e.printStackTrace();
			res.setStatus(false);
			res.setMsg(e.getMessage());
	        return res;
		}		
        
        
	}


    private String googleApiKey;
    private String googleSiteId;


    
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
	
	
	private long flgAmz;
	private long id_listinoAmz;
	private Listino listinoAmz;
	
	public long getFlgAmz() {
		return flgAmz;
	}

	public void setFlgAmz(long flgAmz) {
		this.flgAmz = flgAmz;
	}

	public long getId_listinoAmz() {
		return id_listinoAmz;
	}

	/**
	 * Changing the id clears the held Listino, so it does not stay tied to the previous id.
	 */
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
	
	
	private long flgTrovaprezzi;
	public long getFlgTrovaprezzi() {
		return flgTrovaprezzi;
	}
	public void setFlgTrovaprezzi(long flgTrovaprezzi) {
		this.flgTrovaprezzi = flgTrovaprezzi;
	}
	/**
	 * Any positive flag enables it; zero or negative disables it.
	 */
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
	
	private String trovaprezziTrustedProgramScript;
	private String trovaprezziTrustedProgramScriptItem;	
	

	public String getTrovaprezziTrustedProgramScript() {
		return this.trovaprezziTrustedProgramScript == null ? "" : this.trovaprezziTrustedProgramScript.trim();
	}

	// Restiuisce lo script sostituendo i tag 
	public String getTrovaprezziTrustedProgramScript(Documento orderDoc) {
		String temp = this.getTrovaprezziTrustedProgramScript();
		temp = temp.replace("IDORDINE", String.valueOf(orderDoc.getProgOrdineWww()));
		temp = temp.replace("EMAILCLIENTE", orderDoc.getClifor().getEMail());
		temp = temp.replace("TOTALECARRELLO", String.valueOf(orderDoc.getTotaleDocumento()));
		
		StringBuilder sb = new StringBuilder();
		String item = this.getTrovaprezziTrustedProgramScriptItem();
		Vectumerator<RigaDocumento> vec = orderDoc.findRigheDocumento(0, 0, 0);
		while ( vec.hasMoreElements() ) {
			RigaDocumento row = (RigaDocumento) vec.nextElement();
			item = item.replace("SKU", row.getArticolo().getCodice());
			item = item.replace("NOMEPRODOTTO", row.getArticolo().getNome());
			sb.append("    ");
			sb.append(item);
			// The item template is reloaded after each row, so every row starts from fresh SKU and
			// NOMEPRODOTTO placeholders. Without the reload, the second row would find no
			// placeholders and repeat the first row's text.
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
	private String pGoogleSigninClientId;
    private long flgGoogleSignin;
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
	
	public boolean isGoogleSignIn() {
		// Any positive flag counts, but the client id must also be non-empty after trimming.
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
		// The client id getter returns the raw field without converting null to "", so the null
		// check must come before isEmpty.
		if (this.getFlgFacebookSignin() > 0 && this.getPFacebookSigninClientId() != null && !this.getPFacebookSigninClientId().isEmpty() && !this.getPFacebookSigninSecretKey().isEmpty() ) {
			return true;
		} else {
			return false;
		}
	}	
	
	private String pFacebookSigninClientId;   
	private long flgFacebookSignin;           
	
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
	
	

}
