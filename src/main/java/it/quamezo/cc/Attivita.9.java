package it.quamezo.cc;

import it.quamezo.anag.Iva;
import it.quamezo.api.amz.AmzResult;
import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.ScaleImage;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import net.ifok.image.image4j.codec.ico.ICOEncoder;

/**
 * Questa classe rappresenta l'attivita. Contiene tutti i parametri fondamentali,
 * dati di base etc
 * 
 */

public class Attivita extends DBAdapter implements java.io.Serializable, AddImgInterface, CrontabInterface 
{

	private String nomeAttivitaSeo ;
	private String pFacebookSigninSecretKey ;
	private double pGooglePrezzoPubblicoMinimoXExport ;
	private long   pGoogleQtaMinimaXExport ;
	private String amzLwaClientId;
	private String amzLwaClientSecret;
	private String amzLwaAuthToken;
	private String amzLwaAccessToken;
	private String amzLwaRefreshToken ;
	/**
	 * Both token timestamps start as null until a value is set.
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
	private String paypalRateScriptHead;
	private String paypalRateScriptBodyDett;
	private String paypalRateScriptBodyCat;
	private long   flgPaypalRate;
	private String indexNowApiKey;
	private long   indexNowUrlQuota;
	private java.sql.Date   indexNowDay;
	private long   indexNowDayCount;
	private String pStripePublicKey;
	private String pStripePrivateKey;
	private String pStripeReturnUrl;
	private double deliveryCostPudo;
	
	
	public String getMainPageOrganizationStructData () {
		
		String ORG_STRUCT_DATA_TEMPLATE = "" +
				"<script type=\"application/ld json\"> { " +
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
		// String.replace substitutes every occurrence of each placeholder. The logo is appended to
		// the web address, so getImgLogo is joined as a path under it.
		out = ORG_STRUCT_DATA_TEMPLATE.replace("#URL", getWwwAddress());
		out = out.replace("#LOGO", getWwwAddress() + getImgLogo());
		out = out.replace("#TEL", getTelefonoAttivita());
		
		return out;
		
	}
		
	/**
	 * @return the nomeAttivitaSeo
	 */
	public String getNomeAttivitaSeo() {
		// Like most string getters here, null is returned as "" and surrounding whitespace is
		// dropped, so callers can test isEmpty() directly.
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
	public String getPaypalRateScriptBodyDett(double importo) {
		// Every "#" in the trimmed template is replaced by Double.toString of the amount. So 49.9
		// becomes "49.9" and 100 becomes "100.0". Values of 10,000,000 or more come out in
		// exponent form, such as "1.0E7".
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
		// Local switch: the stdout traces below run only when this is set to true.
		boolean debug=false;

		// With languages inactive the answer is always false, whatever the canonical is.
		if (isLingueAttive() ) {
			if (debug) {
				System.out.println("canonical:" + canonical);
				System.out.println("request uri: " + req.getRequestURI() );
			}
			// verificare che se siamo sotto jsp l'url di render sia quello originale
			String uriEnd ;
			// After a forward (for example to a JSP), getRequestURI returns the forward target.
			// The servlet container keeps the URI the client asked for in this attribute, so that
			// one is compared.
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
		// An unset key yields an empty location rather than a bare ".txt" URL.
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
		// A stored 0 is treated as unset and reported as a quota of 100. Negative values are
		// returned unchanged.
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
		    // String.hashCode is an int widened to long, so the value can be negative. It stays
		    // the same for as long as the web address does.
		    return getWwwAddress().hashCode();
	}
	
	/**
	 * @return the current time in millis without its first four digits, for cache busting
	 */
	public String getNoCacheTs() {
		Calendar cal = Calendar.getInstance();
		// Drops the first four digits of the epoch millis and keeps the rest as text, leading
		// zeros included. A 13-digit value such as 1234567890123 gives "567890123", so the token
		// repeats about every 10^9 ms, roughly 11.6 days.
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
		// Any flag value above zero enables the integration. Zero and negatives disable it.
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
		// Unlike the other string getters, this one returns the stored value untouched, null
		// included.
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
		
		ResParm rp = new ResParm();

		// The two timestamps are cleared on the AmzSellerApi object just built, before any request
		// is made. The marketplaces call that follows is what carries the token handling. Only its
		// message and ok flag are copied into the result.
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
		  // Relative path ending in "/", meant to be prefixed by getDocBase() or used as a web
		  // path.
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
		// An id of 0 means no standard sales VAT code is set. In that case the stored cost is
		// returned without VAT.
		long l_id_ivaV = getParm("CODICE_IVA_STD_VEND").getNumeroLong() ;
		if ( l_id_ivaV ==  0 ) {
			return getDeliveryCostPudo();
		} else {
			Iva iva = new Iva ( getApFull());
			iva.findByPrimaryKey(l_id_ivaV);
			// The configured VAT code's rate is applied to the stored cost, which the getter above
			// documents as eur.
			return (conIva(getDeliveryCostPudo(), iva.getAliquota()));
		}
	}
	

	/**
	 * Builds the admin favicon lazily. Once the .ico file exists it is reused as is, so a changed
	 * logo only takes effect after that file is removed.
	 */
	public String getImgFaviconAdmin () {
		
		String faviconDir = getDocBase() + getPathImg () ;
		
		// The directory must exist before the existence test and the later write.
		DBAdapter.checkAndMakeDir(faviconDir);
		
		String nomeFileIcoFull = faviconDir + getNomeFileIcoAdmin();
		
		if (!(new File (nomeFileIcoFull).exists())) {
			try {
				
				ResParm rp = new ResParm(true);
				// Image slot 4 of this record is the source. The scaled copy's name is read back
				// from ScaleImage on the next lines, because the output differs from the input
				// path.
				String fileOrig = getDocBase() + getPathImg () + getImgFileName(4);
	    		ScaleImage si = new ScaleImage
						(fileOrig,"32/", 0, 32, 0, true, false);
          		rp = si.scaleIt();
    			fileOrig = si.getTheScaledImageName();

          		// The ICO is written only when scaling reported success. Otherwise no file is
          		// created and the fallback path is returned below.
          		if ( rp.getStatus() ) {
   		    		java.awt.image.BufferedImage bi = javax.imageio.ImageIO.read(new File (fileOrig));
					DBAdapter.mkDirs(nomeFileIcoFull);
					ICOEncoder.write(bi, new File (nomeFileIcoFull));
	          		
          		}
			} catch (Exception e) {
				// Any failure during generation is only logged. Execution continues to the
				// existence check, so callers always get a path.
				logDebug(true, e.getMessage());
				
			}
			
		}
		
		if (new File (nomeFileIcoFull).exists()) {
			return getPathImg() + getNomeFileIcoAdmin();
		} else {
			// Static icon used when no generated file exists.
			return "admin/_V4/_logo/favicon.ico";
		}
	}

	

}
