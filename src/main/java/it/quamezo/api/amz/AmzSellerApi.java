/*
 * Calls the Amazon Selling Partner API to look up catalog items, manage listings and read offer
 * prices for Articolo records, and keeps the credentials those calls need. The catalog, listing,
 * definition and pricing requests first run amzCheckTokensApi. That method renews the STS session
 * through amzGetStsAwsCredential, which first renews the LWA access token through
 * amzPostLwaAccessToken when needed, and it reloads the lang-to-marketplace map through
 * amzGetMarketplaces when a requested lang is missing. Selling Partner requests are signed by
 * AWSV4Auth with the temporary STS keys, sent with Apache HttpClient and parsed with org.json.
 * Renewed tokens and marketplace lists are written back to the Attivita and saved, article data
 * learned from Amazon is stored with Articolo.superSave, and prices are stored through
 * AmzFeaturedPrice. The batch pricing methods walk the ArticoloCR result page by page and join the
 * per-page messages into one AmzResult.
 */
package it.quamezo.api.amz;

import it.quamezo.art.AmzFeaturedPrice;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An instance carries the token, key and marketplace state that every call reads and may replace,
 * so calls on one instance share and update the same credentials and map.
 */
public class AmzSellerApi 
{
		/**
		 * Filled on first use by getAttivita; refreshed tokens and the marketplace list are
		 * written into it and saved through it.
		 */
		private Attivita attivita;				
		  	
		/**
		 * Sets only the LWA client id, client secret and the token later sent as refresh_token;
		 * apFull, the IAM keys and all STS values stay null until their setters are called.
		 */
		public AmzSellerApi (String lwaClientId,String lwaClientSecret,String lwaAuthToken)
		{
			this.attivita = attivita;
			this.lwaClientId = lwaClientId;
			this.lwaClientSecret = lwaClientSecret;
			this.lwaAuthToken = lwaAuthToken;
		}
		/**
		 * Field initializers such as these run before any constructor body even though they are
		 * declared below the first constructor, so the values the constructors assign are not
		 * overwritten. When debug is true, the API methods print status codes, bodies, headers and
		 * the STS key values to standard output.
		 */
		private boolean debug = false;
		private ApplParmFull apFull = null;
		// lwa
		private	String lwaClientId;		
		private	String lwaClientSecret;		
		/**
		 * Sent as the refresh_token form value by amzPostLwaAccessToken each time a new access
		 * token is requested.
		 */
		private	String lwaAuthToken;		
		/**
		 * Sent in the x-amz-access-token header of the STS call and of every Selling Partner call;
		 * when it is empty, isLwaAccessTokenExpired reports true.
		 */
		private	String lwaAccessToken;		
		/**
		 * Taken from each token response and saved to the Attivita; the token request itself sends
		 * lwaAuthToken, not this value.
		 */
		private	String lwaRefreshToken;		
		/**
		 * Computed as the response's expires_in minus 60 seconds, counted from the local clock
		 * when the reply arrives.
		 */
		private	Timestamp lwaAccessTokenExpireTS=null;		

		/**
		 * Passed as RoleArn in the AssumeRole request.
		 */
		private	String iamRoleARN;		
		/**
		 * The IAM access key and secret sign only the STS AssumeRole request, never a Selling
		 * Partner call.
		 */
		private	String iamAccessKey;		
		private	String iamSecretKey;		
		// sts token
		private	String stsAccessKeyId;		
		/**
		 * The temporary key id and secret returned by AssumeRole sign every Selling Partner
		 * request, and the session token travels in x-amz-security-token.
		 */
		private	String stsSecretAccessKey;		
		private	String stsSessionToken;		
		/**
		 * Set to 59 minutes after the AssumeRole reply arrives; isStsSessionTokenExpired compares
		 * the current time against it.
		 */
		private	Timestamp stsSessionTokenTS=null;		

		/**
		 * Keys come from the Attivita string at construction and are lowercased country codes
		 * after amzGetMarketplaces; the field stays null until getHmMarketplaces creates it.
		 */
		private HashMap<String, String> hmMarketplaces; // lang:id
		

		public static final String P_AMZ_LWA_CLIENT_ID = "AMZ_LWA_CLIENT_ID";
		public static final String P_AMZ_LWA_CLIENT_SECRET = "AMZ_LWA_CLIENT_SECRET";
		public static final String P_AMZ_LWA_AUTH_TOKEN = "AMZ_LWA_AUTH_TOKEN";
		
		public static final String P_AMZ_IAM_ROLE_ARN = "AMZ_IAM_ROLE_ARN";
		public static final String P_AMZ_IAM_ACCESS_KEY = "AMZ_IAM_ACCESS_KEY";
		public static final String P_AMZ_IAM_SECRET_KEY = "AMZ_IAM_SECRET_KEY";

		public static final String P_AMZ_LWA_REFRESH_TOKEN = "AMZ_LWA_REFRESH_TOKEN";
		public static final String P_AMZ_LWA_REFRESH_TOKEN_TS = "AMZ_LWA_REFRESH_TOKEN_TS";

		public static final String P_AMZ_STS_ACCESS_KEY_ID = "AMZ_STS_ACCESS_KEY_ID";
		public static final String P_AMZ_STS_SECRET_ACCESS_KEY = "AMZ_STS_SECRET_ACCESS_KEY";
		public static final String P_AMZ_STS_ACCESS_TOKEN = "AMZ_STS_ACCESS_TOKEN";
		public static final String P_AMZ_STS_ACCESS_TOKEN_TS = "AMZ_STS_ACCESS_TOKEN_TS";
		

		/**
		 * These base URLs are read from settings, with built-in defaults, once when the class is
		 * initialized, so changing a setting afterwards does not affect an already loaded class.
		 */
		private static final String URI_CMD_LWA_ACCESS_TOKEN = ApplParm.getSetting("amz.lwaBaseUrl", "https://api.amazon.com") + "/auth/o2/token";
		private static final String URI_CMD_STS_TEMPORARY_TOKEN = ApplParm.getSetting("amz.stsBaseUrl", "https://sts.amazonaws.com");
		/**
		 * The marketplaces, listings, definition, catalog and both pricing hosts all read
		 * amz.baseUrl with the same default, so that one setting moves every Selling Partner call
		 * together.
		 */
		private static final String URI_CMD_MARKETPLACES_HOST = ApplParm.getSetting("amz.baseUrl", "https://sellingpartnerapi-eu.amazon.com");
		private static final String URI_CMD_MARKETPLACES_ID_ENDPOINT = "/sellers/v1/marketplaceParticipations";
		
		private static final String URI_CMD_LISTINGS_HOST = ApplParm.getSetting("amz.baseUrl", "https://sellingpartnerapi-eu.amazon.com");
		/**
		 * The :sellerId and :sku placeholders are filled with String.replace, which substitutes
		 * every occurrence of the literal text.
		 */
		private static final String URI_CMD_LISTINGS_ENDPOINT = "/listings/2021-08-01/items/:sellerId/:sku";

		private static final String URI_CMD_PRODUCT_TYPE_DEFINITION_HOST = ApplParm.getSetting("amz.baseUrl", "https://sellingpartnerapi-eu.amazon.com");
		/**
		 * The :productType placeholder is replaced with the article's stored product type in
		 * amzGetDefinitionProductType.
		 */
		private static final String URI_CMD_PRODUCT_TYPE_DEFINITION_ENDPOINT = "/definitions/2020-09-01/productTypes/:productType";

		private static final String URI_CMD_GET_CATALOG_ITEMS_HOST = ApplParm.getSetting("amz.baseUrl", "https://sellingpartnerapi-eu.amazon.com");
		private static final String URI_CMD_GET_CATALOG_ITEMS_ENDPOINT = "/catalog/2022-04-01/items";
		
		private static final String URI_CMD_GET_PRICING_V0_ITEMS_HOST = ApplParm.getSetting("amz.baseUrl", "https://sellingpartnerapi-eu.amazon.com");
		/**
		 * Despite the name, this is a path appended to the v0 pricing host, and it is also the
		 * path that gets signed.
		 */
		private static final String URI_CMD_GET_PRICING_V0_BATCH_ITEMS_HOST = "/batches/products/pricing/v0/itemOffers";
		private static final String URI_CMD_GET_PRICING_V0_LOWEST_ASIN_ENDPOINT = "/products/pricing/v0/items/:Asin/offers";
		
		private static final String URI_CMD_GET_PRICING_ITEMS_HOST = ApplParm.getSetting("amz.baseUrl", "https://sellingpartnerapi-eu.amazon.com");
		/**
		 * A single batch endpoint: each entry inside the request body carries its own relative
		 * uri.
		 */
		private static final String URI_CMD_GET_PRICING_ITEMS_ENDPOINT = "/batches/products/pricing/2022-05-01/offer/featuredOfferExpectedPrice";
		
		
		// costruttori

		public AmzSellerApi(Attivita attivita)
		{
			// Copies every credential and token from the Attivita, so a still-valid token saved by
			// an earlier run is reused instead of being renewed. The attivita field is not
			// assigned here, so later saves go to the instance that getAttivita loads through
			// apFull.
			this.apFull = attivita.getApFull(); 
			this.lwaClientId = attivita.getAmzLwaClientId();
			this.lwaClientSecret = attivita.getAmzLwaClientSecret();
			this.lwaAuthToken = attivita.getAmzLwaAuthToken();
			this.lwaAccessToken = attivita.getAmzLwaAccessToken();
			this.lwaAccessTokenExpireTS = attivita.getAmzLwaAccessTokenExpireTS();
			this.iamAccessKey = attivita.getAmzIamAccessKey();
			this.iamRoleARN = attivita.getAmzIamRoleARN();
			this.iamSecretKey = attivita.getAmzIamSecretKey();
			this.stsAccessKeyId = attivita.getAmzStsAccessKeyId();
			this.stsSecretAccessKey = attivita.getAmzStsSecretAccessKey();
			this.stsSessionToken = attivita.getAmzStsSessionToken();
			this.stsSessionTokenTS = attivita.getAmzStsSessionTokenTS();

			// coppie lang,id separate da virgola
			StringTokenizer st = new StringTokenizer(attivita.getAmzMarketplaces(), ",");
			// Tokens are consumed two at a time, first as the key and then as the value. For
			// "it,A,de,B" the map receives it→A and de→B, the same layout that amzGetMarketplaces
			// writes back.
			while(st.hasMoreTokens()) {
				String currentLang = st.nextToken();
				String currentId = st.nextToken();
				getHmMarketplaces().put(currentLang,currentId);
			}
		
		}

		/**
		 * Leaves every field at its default; apFull has to be set with setApFull before anything
		 * reaches getAttivita or builds an Articolo, since both use it.
		 */
		public AmzSellerApi()
		{


		}
		
		/**
		 * When ap is non-null, only a start line and a stop line are logged; no parameter is read
		 * or set.
		 */
		public static void initApplicationParms (ApplParmFull ap)
		{
			if (ap != null)
			{
				DBAdapter.logDebug (true,"AMAZON initParms: start");
				
				DBAdapter.logDebug(true,"AMAZON initParms: stop");
			}
		}
		
// test
		public static void main(String[] args) 
		{
			// Test entry point: it connects to a database chosen by the main.AmzSellerApi.host
			// setting, loads the article with a fixed EAN, prints the listing body for lang it and
			// then sends that listing with amzPutListingsItem.
			String hostname = ApplParm.getSetting("main.AmzSellerApi.host", "localhost:3308");
			String db = "cc";
			
			ApplParmFull ap = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, db, "root", "root", 1, 10, 300));

			
			AmzSellerApi bean = new AmzSellerApi(Attivita.getDefaultInstance(ap));


			Articolo articolo = new Articolo(ap);
			articolo.findByCodiceEanSerie("8714574523347",null);
			ArticoloCR CR = new ArticoloCR();
			CR.setId_articolo(articolo.getId_articolo());

			JSONObject item = bean.getJsonOfferByArticolo(articolo,"it");
			
			System.out.println("json amz item:\n"+item.toString(4));
			AmzResult res = bean.amzPutListingsItem(articolo,"it");
			System.out.println(res.getMsg() +"\n"+((JSONObject)res.getResult()).toString(4));
		}
		
		public ApplParmFull getApFull() {
			return apFull;
		}

		public void setApFull(ApplParmFull apFull) {
			this.apFull = apFull;
		}


		// Attivita
		public Attivita getAttivita() 
		{
			// Loads the default Attivita for apFull on the first call and keeps it, so every later
			// token or marketplace save goes to that same instance.
			if (attivita == null)
			{
				attivita = Attivita.getDefaultInstance(getApFull());
			}
			return attivita;
		}
		/**
		 * Assumes the configured IAM role through STS and stores the temporary key id, secret and
		 * session token in the fields and in the Attivita. The result carries the session token on
		 * success, or the error body or exception message otherwise.
		 */
		public AmzResult amzGetStsAwsCredential() 
		{
		    // The LWA token is checked first because the STS request also carries it in
		    // x-amz-access-token. When that token is still valid, amzCheckLwaTokens returns a
		    // fresh AmzResult without making any request.
		    AmzResult resAR = amzCheckLwaTokens();
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzGetStsAwsCredential");
			        String host = URI_CMD_STS_TEMPORARY_TOKEN.replaceFirst("^https?://", "");
			        String endPoint = "/";

			        // A TreeMap keeps the parameters sorted by name, so the URL built by
			        // getInlineQueryParms lists them as Action, RoleArn, RoleSessionName, Version,
			        // in the same order the signer receives them.
			        TreeMap<String, String> queryParms = new TreeMap<String, String>();
				    queryParms.put("Version", "2011-06-15");
				    queryParms.put("Action", "AssumeRole");
				    // The session name is made unique per call by appending the current time in
				    // milliseconds.
				    queryParms.put("RoleSessionName", "_sName"+DBAdapter.getNow().getTime());
				    queryParms.put("RoleArn", getIamRoleARN());
			        HttpGet request = new HttpGet(URI_CMD_STS_TEMPORARY_TOKEN + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
			        awsHeaders.put("host", host); 
 			        // Signed with the long-term IAM keys for service sts in region us-east-1, with
 			        // no payload.
 			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getIamAccessKey(), getIamSecretKey())
				            .regionName("us-east-1")
				            .serviceName("sts") 
				            .httpMethodName("GET")
				            .canonicalURI(endPoint) 
				            .queryParametes(queryParms) 
				            .awsHeaders(awsHeaders) 
				            .payload(null)
				            .build();	        
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        // The signer's headers are set first and the awsHeaders afterwards; setHeader
			        // replaces any header of the same name, so on an overlap the awsHeaders value
			        // is the one sent.
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        // Asks for a JSON reply, because the success path below reads the credentials
			        // as nested JSON objects.
			        request.setHeader ("Accept", "application/json");
			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;

				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
		            if (debug) System.out.println("\ncontent = " + content);
		            // Error bodies are parsed as JSON too; a non-JSON error body makes the
		            // JSONObject constructor throw, and the catch then reports the parse message
		            // instead of the HTTP error.
		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		                JSONObject jo = new JSONObject (content);
		            	resAR.setMsg(jo.toString(2));
		            	resAR.setResult(jo);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject (content);
		                // If any level of AssumeRoleResponse, AssumeRoleResult or Credentials is
		                // missing, a JSONException is thrown and the catch turns it into ok=false.
		                JSONObject joCredential = jo.getJSONObject("AssumeRoleResponse").getJSONObject("AssumeRoleResult").getJSONObject("Credentials");
		                setStsAccessKeyId(joCredential.getString("AccessKeyId"));
		                setStsSecretAccessKey(joCredential.getString("SecretAccessKey"));
		                setStsSessionToken(joCredential.getString("SessionToken"));

						// The expiry is set 59 minutes ahead on the local clock and is not read
						// from the response.
						Calendar cal = Calendar.getInstance();
					    cal.add(Calendar.MINUTE, 59);
					    Timestamp ts = new Timestamp(cal.getTime().getTime());
						if (debug) System.out.println("Token expires on "+ts.toString());
						setStsSessionTokenTS(ts);
						// Persisted so that an AmzSellerApi built later from the saved Attivita
						// reuses this session instead of assuming the role again.
						getAttivita().setAmzStsAccessKeyId(getStsAccessKeyId());
						getAttivita().setAmzStsSecretAccessKey(getStsSecretAccessKey());
						getAttivita().setAmzStsSessionToken(getStsSessionToken());
						getAttivita().setAmzStsSessionTokenTS(getStsSessionTokenTS());
						getAttivita().save();
		                if (debug) System.out.println(jo.toString(4));
		            	resAR.setMsg("SessionToken found");
		            	resAR.setOk(true);
		            	resAR.setResult(getStsSessionToken());
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	// Any failure ends here with ok=false and the exception's message. Nothing is
	            	// rolled back, so keys set in the fields before a later step failed, such as
	            	// the save, stay in memory.
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}		
		
		/**
		 * Joins the sorted entries as ?k=v&k=v, appending keys and values exactly as given, with
		 * no URL encoding. For example, {marketplaceIds=A,B, locale=it_IT} gives
		 * ?locale=it_IT&marketplaceIds=A,B, and an empty map gives an empty string.
		 */
		private String getInlineQueryParms(TreeMap<String, String> queryParms) 
		{
			if (queryParms.size() == 0 ) return "";
			else
			{
				String delim = "?";
				StringBuilder sbParms = new StringBuilder();
				for (Map.Entry<String, String> entry : queryParms.entrySet())
				{
			        sbParms.append(delim);
			        sbParms.append(entry.getKey());
			        sbParms.append("=");
			        sbParms.append(entry.getValue());
			        delim = "&";
				}
				return sbParms.toString();
			}
		}

		
		// getter e setter
		public String getLwaClientId() {
			// A null id becomes an empty string and surrounding spaces are trimmed before the id
			// goes into the token form.
			return lwaClientId == null ? "" : lwaClientId.trim();
		}

		public void setLwaClientId(String googleApiKey) {
			this.lwaClientId = googleApiKey;
		}

		public String getLwaClientSecret() {
			return lwaClientSecret;
		}

		public void setLwaClientSecret(String lwaClientSecret) {
			this.lwaClientSecret = lwaClientSecret;
		}

		
		// token
		public String getLwaAuthToken() {
			return lwaAuthToken;
		}
		public void setLwaAuthToken(String lwaAuthToken) {
			this.lwaAuthToken = lwaAuthToken;
		}
		/**
		 * Never returns null: an unset token reads as empty, which the expiry checks treat as
		 * expired, and surrounding spaces are trimmed before the token goes into headers.
		 */
		public String getLwaAccessToken() {
			return lwaAccessToken == null ? "" : lwaAccessToken.trim();
		}
		public void setLwaAccessToken(String lwaAccessToken) {
			this.lwaAccessToken = lwaAccessToken;
		}
		public String getLwaRefreshToken() {
			return lwaRefreshToken;
		}
		public void setLwaRefreshToken(String lwaRefreshToken) {
			this.lwaRefreshToken = lwaRefreshToken;
		}
		public Timestamp getLwaAccessTokenExpireTS() {
			return lwaAccessTokenExpireTS;
		}
		public void setLwaAccessTokenExpireTS(Timestamp lwaAccessTokenExpireTS) {
			this.lwaAccessTokenExpireTS = lwaAccessTokenExpireTS;
		}
		
		// sts
		public String getStsAccessKeyId() {
			return stsAccessKeyId;
		}


		public void setStsAccessKeyId(String stsAccessKeyId) {
			this.stsAccessKeyId = stsAccessKeyId;
		}


		public String getStsSecretAccessKey() {
			return stsSecretAccessKey;
		}


		public void setStsSecretAccessKey(String stsSecretAccessKey) {
			this.stsSecretAccessKey = stsSecretAccessKey;
		}


		/**
		 * Like the LWA access token, an unset session token reads as an empty string, so
		 * isStsSessionTokenExpired sees it as expired and the header never carries null.
		 */
		public String getStsSessionToken() {
			return stsSessionToken == null ? "" : stsSessionToken.trim();
		}


		public void setStsSessionToken(String stsSessionToken) {
			this.stsSessionToken = stsSessionToken;
		}


		public Timestamp getStsSessionTokenTS() {
			return stsSessionTokenTS;
		}


		public void setStsSessionTokenTS(Timestamp stsSessionTokenTS) {
			this.stsSessionTokenTS = stsSessionTokenTS;
		}

		public String getIamRoleARN() {
			return iamRoleARN;
		}

		public void setIamRoleARN(String iamRoleARN) {
			this.iamRoleARN = iamRoleARN;
		}

		public String getIamAccessKey() {
			return iamAccessKey;
		}

		public void setIamAccessKey(String iamAccessKey) {
			this.iamAccessKey = iamAccessKey;
		}

		public String getIamSecretKey() {
			return iamSecretKey;
		}

		public void setIamSecretKey(String iamSecretKey) {
			this.iamSecretKey = iamSecretKey;
		}


		/**
		 * Exchanges lwaAuthToken for a new LWA access token, stores that token with its expiry in
		 * the fields and in the Attivita, and returns it as the result. Unlike the signed calls,
		 * this POST carries only the client credentials, in a URL-encoded form.
		 */
		public AmzResult amzPostLwaAccessToken() 
		{
			AmzResult resAR = new AmzResult();
			try (CloseableHttpClient client = HttpClients.createDefault())
			{
				if (debug) System.out.println("AmzSellerApi -->  amzGetLwaAccessToken");
		        HttpPost request = new HttpPost (URI_CMD_LWA_ACCESS_TOKEN);
		        request.setHeader ("Accept", "application/json");
		        request.setHeader ("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		        request.setHeader ("Content-Language", "it-IT");

		        List<NameValuePair> form = new ArrayList<NameValuePair>();
		        form.add(new BasicNameValuePair("client_id", getLwaClientId()));
		        form.add(new BasicNameValuePair("client_secret", getLwaClientSecret()));
		        // The refresh_token grant with lwaAuthToken as the token being exchanged.
		        form.add(new BasicNameValuePair("grant_type", "refresh_token"));
		        form.add(new BasicNameValuePair("refresh_token", getLwaAuthToken()));

		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(form, Consts.UTF_8);
		        request.setEntity(entity);
		        HttpResponse resp;

			    resp = client.execute(request);
	            String content = EntityUtils.toString (resp.getEntity());
	            int statusCode = resp.getStatusLine().getStatusCode();
	            if (debug) System.out.println("Status Code: " + statusCode);
	            if (debug) System.out.println("\ncontent = " + content);
	            if (statusCode >= 400)
	            {
	            	resAR.setOk(false);
	                JSONObject jo = new JSONObject (content);
	            	resAR.setMsg(jo.toString(2));
	            	resAR.setResult(jo);
	            }
	            else
	            {
	                JSONObject jo = new JSONObject(content);
	            	setLwaAccessToken(jo.getString("access_token"));
	            	// getString throws when the reply has no refresh_token; the access token field
	            	// has already been replaced by then, but its expiry and the Attivita are not
	            	// updated.
	            	setLwaRefreshToken(jo.getString("refresh_token"));
	                long expiresSecs = jo.getLong("expires_in");
	                // Example: expires_in 3600 gives (3600 - 60) * 1000 = 3540000 ms, so the token
	                // counts as expired 59 minutes after the reply.
	                long expiresMils = (expiresSecs - 60)*1000; // in millisecondi decremento di 60 secondi (1 minuto)
					Calendar cal = Calendar.getInstance();
					Timestamp ts = new Timestamp(cal.getTime().getTime()+expiresMils);
					if (debug) System.out.println("Token expires on "+ts.toString());
					setLwaAccessTokenExpireTS(ts);
					getAttivita().setAmzLwaAccessToken(getLwaAccessToken());
					getAttivita().setAmzLwaRefreshToken(getLwaRefreshToken());
					getAttivita().setAmzLwaAccessTokenExpireTS(getLwaAccessTokenExpireTS());
					getAttivita().save();
	                if (debug) System.out.println(jo.toString(4));
	            	resAR.setMsg("access_token found");
	            	resAR.setOk(true);
	            	resAR.setResult(getLwaAccessToken());
	            }
			} 
			catch (Exception e) 
			{
				System.out.println(e.getMessage());
				e.printStackTrace();
            	resAR.setOk(false);
            	resAR.setMsg(e.getMessage());
			}
			
			return resAR;
		}		
		
		/**
		 * Expired means no token, no expiry time, or DBAdapter.getTimeDiff from now to the stored
		 * expiry being zero or less. Because the stored expiry already has 60 seconds taken off, a
		 * new token is requested a little before the lifetime stated by Amazon runs out.
		 */
		public boolean isLwaAccessTokenExpired() 
		{
			if (getLwaAccessToken().isEmpty())
			{
				return true;
			}
			if (getLwaAccessTokenExpireTS() == null)
			{
				return true;
			}
			if (DBAdapter.getTimeDiff(DBAdapter.getTimestamp(),getLwaAccessTokenExpireTS())<=0)
			{
				return true;
			}
			return false;
		}

		/**
		 * An expired LWA token also counts as an expired STS session. The STS renewal then runs
		 * and, through amzCheckLwaTokens, renews the LWA token as well, even when the STS keys
		 * themselves are still valid.
		 */
		public boolean isStsSessionTokenExpired() 
		{
			if (isLwaAccessTokenExpired())
			{
				return true;
			}
			if (getStsSessionToken().isEmpty())
			{
				return true;
			}
			if (getStsSessionTokenTS() == null)
			{
				return true;
			}
			if (DBAdapter.getTimeDiff(DBAdapter.getTimestamp(),getStsSessionTokenTS())<=0)
			{
				return true;
			}
			return false;
		}

		/**
		 * Creates the map on first access, so callers never receive null even when no marketplace
		 * string was parsed.
		 */
		public HashMap<String, String> getHmMarketplaces() 
		{
			if (hmMarketplaces == null)
			{
				hmMarketplaces = new HashMap<String, String>();
			}
			return hmMarketplaces;
		}


		/**
		 * Turns comma-separated langs into comma-separated marketplace ids, silently skipping
		 * langs missing from the map. With it→A and de→B, the input "it,fr,de" gives "A,B"; when
		 * no lang is known, the result is an empty string.
		 */
		private String getMarketplacesIds(String marketplaceLangs) 
		{
			StringBuilder sb = new StringBuilder();
			StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
			String theComma = "";
			while(st.hasMoreTokens()) {
				String currentLang = st.nextToken();
				if (getHmMarketplaces().containsKey(currentLang))
				{
					sb.append(theComma);
					sb.append(getHmMarketplaces().get(currentLang));
					theComma = ",";
				}
			}
			return sb.toString();
		}
		
		public void setHmMarketplaces(HashMap<String, String> hmMarketplaces) {
			this.hmMarketplaces = hmMarketplaces;
		}

		/**
		 * Returns an empty string instead of null for an unknown code, and never reloads the
		 * marketplaces.
		 */
		public String getMatketplaceId(String countryCode)
		{
			if (getHmMarketplaces().containsKey(countryCode))
			{
				return getHmMarketplaces().get(countryCode);
			}
			else return "";
		}

		/**
		 * Searches the catalog by the article's EAN and records the matching ASIN, product type
		 * and a readable description on the article. The first item whose modelNumber fits the
		 * article wins. If no item fits, item 0 is used with a warning and the result is not ok;
		 * if there are no results at all, any stored ASIN is cleared.
		 */
		public AmzResult amzGetCatalogItems(Articolo articolo,String marketplaceLangs) 
		{
			AmzResult resAR = amzCheckTokensApi(marketplaceLangs);
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzGetCatalogItems");
			        String host = URI_CMD_GET_CATALOG_ITEMS_HOST.replaceFirst("^https?://", "");
			        String endPoint = URI_CMD_GET_CATALOG_ITEMS_ENDPOINT;
			        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();
				    // Only langs present in the map contribute ids; amzCheckTokensApi has just
				    // verified that each requested lang is there.
				    queryParms.put("marketplaceIds", getMarketplacesIds(marketplaceLangs));
				    queryParms.put("identifiers", articolo.getCodiceEan());
				    queryParms.put("identifiersType", "EAN");
				    queryParms.put("includedData", "productTypes,summaries");
				    queryParms.put("locale", "it_IT");
				    queryParms.put("sellerId", getAttivita().getAmzSellerid());
				        
			        // The same sorted queryParms build both the URL and the signer's canonical
			        // query, so the two agree.
			        HttpGet request = new HttpGet(URI_CMD_GET_CATALOG_ITEMS_HOST + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        // Header names are lowercase, as in SigV4 canonical headers, and the TreeMap
			        // keeps them sorted by that name.
			        awsHeaders.put("Content-Type".toLowerCase(), "application/json");
			        
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("GET")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(queryParms) 
				            .payload(null)
				            .build();
					if (debug)
					{
					System.out.println("stsaccesskey: "+getStsAccessKeyId());
					System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }

			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent   = " + content);

		            // Unlike the token calls, an error body is returned raw in the message,
		            // without JSON parsing.
		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent=  " + content);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
		                // items is read before numberOfResults is checked, so a reply without an
		                // items array throws even when it reports zero results.
		                JSONArray jaItems = jo.getJSONArray("items");
		                if (jo.getLong("numberOfResults")>0)
		                {
		                	boolean asinTrovato=false;

		                	// si ferma al primo item il cui modelNumber corrisponde all'articolo
		                	for (int i=0;i<jaItems.length();i++)
		                	{
				                // Each item must have non-empty summaries and productTypes arrays,
				                // or the whole call throws; a summary without modelNumber only
				                // skips that item.
				                JSONObject itemI = jaItems.getJSONObject(i);
				                JSONObject summariesI = itemI.getJSONArray("summaries").getJSONObject(0);
				                String asinI = itemI.getString("asin");
				                String productTypeI = itemI.getJSONArray("productTypes").getJSONObject(0).getString("productType");
				                if (!summariesI.has("modelNumber"))
				                {
				                	continue;
				                }
				                String modelNumberI = summariesI.getString("modelNumber");
				                // An item matches if its modelNumber equals codiceProduttore,
				                // ignoring case, or appears inside descrizioneSearch. Example:
				                // "AB-12" matches a description containing "ab-12". An empty
				                // modelNumber matches no article.
				                if (modelNumberI.trim().isEmpty() || !articolo.getCodiceProduttore().toLowerCase().equals(modelNumberI.toLowerCase()) && 
					                		!articolo.getDescrizioneSearch().toLowerCase().contains(modelNumberI.toLowerCase())
					               )
				                {
				                	continue;
				                }
				                // The description joins asin, modelNumber, brand and itemName with
				                // spaces; a summary lacking brand or itemName throws.
				                String l_descAmz = asinI + " " + modelNumberI + " " + summariesI.getString("brand") + " " + summariesI.getString("itemName");
				                // The article is saved only when something is new: an empty ASIN,
				                // an empty product type or a different description. A stored ASIN
				                // or product type is never overwritten here, only filled when
				                // empty, and in that case the warning flag is reset to 0.
				                if (articolo.getAsinAmz().isEmpty() || articolo.getProductTypeAmz().isEmpty() || !articolo.getDescAmz().equals(l_descAmz))
				                {
				                	if (articolo.getAsinAmz().isEmpty())
				                	{
				                		articolo.setAsinAmz(asinI);
				                	}
				                	if (articolo.getProductTypeAmz().isEmpty())
				                	{
				                		articolo.setProductTypeAmz(productTypeI);
				                	}
				                	articolo.setDescAmz(l_descAmz);
				                	articolo.setFlgAmzWarn(0);
				                	articolo.superSave();
				                }
				                
				                asinTrovato=true;
				                break;
		                	}

			                if (asinTrovato)
			                {
			                	resAR.setMsg("Item found: " + articolo.getDescAmz());
				            	resAR.setOk(true);
				            	resAR.setResult(jo);
		                	}
			                else
			                {
			                	// allarme
			                	resAR.setMsg("Item found but item MPN not found. Get first and warn!");
				            	// ok stays false, so amzPutListingsItem does not send the listing
				            	// on this call. The empty ASIN and product type are still filled
				            	// from item 0, so the next amzPutListingsItem skips the catalog
				            	// lookup and sends the listing.
				            	resAR.setOk(false);
				            	resAR.setResult(jo);

				                JSONObject item0 = jaItems.getJSONObject(0);
				                String productType0 = item0.getJSONArray("productTypes").getJSONObject(0).getString("productType");
				                String asin = item0.getString("asin");
				                JSONObject summaries0 = item0.getJSONArray("summaries").getJSONObject(0);
				                String modelNumber0="";
				                if (summaries0.has("modelNumber"))
				                {
					                 modelNumber0 = summaries0.getString("modelNumber");
				                }
				                // The "(!) " prefix marks a description taken without a
				                // modelNumber match; when modelNumber is absent, modelNumber0
				                // stays empty and the description has two spaces in a row.
				                String l_descAmz = "(!) "+ asin + " " + modelNumber0 + " " + summaries0.getString("brand") + " " + summaries0.getString("itemName");

				                articolo.setFlgAmzWarn(1);
				                if (articolo.getAsinAmz().isEmpty())
				                {
				                    articolo.setAsinAmz(asin);
				                }
				                if (articolo.getProductTypeAmz().isEmpty())
				                {
				                    articolo.setProductTypeAmz(productType0);
				                }
				                articolo.setFlgAmazon(2);
				                articolo.setDescAmz(l_descAmz);
				                
				                articolo.superSave();
				                
			                }
		                }
		                else
		                {
			                // With zero results, a previously stored ASIN is cleared together with
			                // the product type, and the description records the EAN as not found;
			                // when no ASIN was stored, nothing is saved.
			                if (!articolo.getAsinAmz().isEmpty())
			                {
			                    articolo.setAsinAmz("");
			                    articolo.setProductTypeAmz("");
			                    articolo.setDescAmz(articolo.getCodiceEanNoZero()+" NON TROVATO");
			                	articolo.superSave();
			                }
	                    	resAR.setMsg("NO item in catalog for ean "+ articolo.getCodiceEanNoZero());
			            	resAR.setOk(false);
			            	resAR.setResult(jo);
		                }

						if (debug) System.out.println(jo.toString(4));
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}

		/**
		 * Runs before every signed catalog, listing, definition and pricing call. It renews the
		 * STS credentials when expired, then checks that each comma-separated lang, such as
		 * "it,de", has a marketplace id, reloading the list from Amazon once if any lang is
		 * missing. An empty lang string passes the check.
		 */
		private AmzResult amzCheckTokensApi(String marketplaceLangs) 
		{
			AmzResult resAR = new AmzResult();
			if (isStsSessionTokenExpired())
			{
				System.out.println("AmzSellerApi -->  amzCheckTokensApi ");
				resAR = amzGetStsAwsCredential();
			}
			if (resAR.isOk())
			{
		            boolean merchantIdsOk = true;
					StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
	                while(st.hasMoreTokens()) {
	                    String currentLang = st.nextToken();
	                    if (!getHmMarketplaces().containsKey(currentLang))
	                    {
		                    merchantIdsOk = false;
		                    break;
	                    }
	                }
				// The reload happens at most once per call; if langs are still missing afterwards,
				// the call fails and reports the requested langs together with the list now stored
				// in the Attivita.
				if (!merchantIdsOk)
				{
					// The reload's result replaces resAR; if langs are still missing after it, the
					// message set below replaces the reload's own message, including any error it
					// reported.
					resAR = amzGetMarketplaces();
		            st = new StringTokenizer(marketplaceLangs, ",");
		            merchantIdsOk = true;
	                while(st.hasMoreTokens()) {
	                    String currentLang = st.nextToken();
	                    if (!getHmMarketplaces().containsKey(currentLang))
	                    {
		                    merchantIdsOk = false;
		                    break;
	                    }
	                }
					if (!merchantIdsOk)
					{
		            	resAR.setOk(false);
		            	resAR.setMsg("ERRORE! Non sono stati trovati tutti i merchantIds: "+marketplaceLangs+" trovati: "+getAttivita().getAmzMarketplaces());
					}
				}
			}
			return resAR;
		}

		/**
		 * Covers only the LWA side: it renews the access token when isLwaAccessTokenExpired, and
		 * otherwise returns a fresh AmzResult without making a request.
		 */
		private AmzResult amzCheckLwaTokens() 
		{
			AmzResult resAR = new AmzResult();
			if (isLwaAccessTokenExpired())
			{
				System.out.println("AmzSellerApi -->  amzCheckLwaTokens");
				resAR = amzPostLwaAccessToken();
			}
			return resAR;
		}

		/**
		 * Reads the seller's marketplace participations and rebuilds both the in-memory lang map
		 * and the Attivita string from them. It renews STS itself when needed, because
		 * amzCheckTokensApi calls it after its own check and it can also be called directly.
		 */
		public AmzResult amzGetMarketplaces() 
		{
			AmzResult resAR = new AmzResult();
			if (isStsSessionTokenExpired())
			{
				System.out.println("AmzSellerApi -->  amzGetMarketplaces --> isStsSessionTokenExpired");
				resAR = amzGetStsAwsCredential();
			}
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzGetMarketplaces");
			        String host = URI_CMD_MARKETPLACES_HOST.replaceFirst("^https?://", "");
			        String endPoint = URI_CMD_MARKETPLACES_ID_ENDPOINT;
				    
			        // No query parameters are sent, so the signer is built without queryParametes
			        // and the URL has no query string.
			        HttpGet request = new HttpGet(URI_CMD_MARKETPLACES_HOST + endPoint);

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("GET")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .payload(null)
				            .build();
					if (debug)
					{
						System.out.println("stsaccesskey: "+getStsAccessKeyId());
						System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent = " + content);
		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		                JSONObject jo = new JSONObject(content);
		            	resAR.setMsg(jo.toString(2));
		            	resAR.setResult(jo);
		            }
		            else
		            {
		                // pulisco gli hashmap
		            	if (getHmMarketplaces().size()>0)
		            	{
		            		// A new map replaces the old one instead of being cleared, so langs no
		            		// longer returned disappear; a reference obtained earlier from
		            		// getHmMarketplaces keeps the old entries.
		            		hmMarketplaces = new HashMap<String, String>();
		            	}
		            	StringBuilder sbMPlace = new StringBuilder();
		                JSONObject jo = new JSONObject(content);
		                JSONArray joPayload = jo.getJSONArray("payload");
		                for (int i = 0; i < joPayload.length(); i++)
		                {
		                	JSONObject joMPlace = joPayload.getJSONObject(i).getJSONObject("marketplace");
		                	// Keys are lowercased country codes. If two entries share a code, the
		                	// map keeps the later id, while both pairs go into the saved string.
		                	getHmMarketplaces().put(joMPlace.getString("countryCode").toLowerCase(),joMPlace.getString("id"));
		                	sbMPlace.append(joMPlace.getString("countryCode").toLowerCase());
		                	sbMPlace.append(",");
		                	sbMPlace.append(joMPlace.getString("id"));
		                	// A comma is written only between pairs, giving "it,A,de,B" for two
		                	// entries, which is the layout the Attivita constructor parses.
		                	if ((i+1)<joPayload.length()) sbMPlace.append(",");
		                }
		                getAttivita().setAmzMarketplaces(sbMPlace.toString());
		                getAttivita().save();
		                
						if (debug) System.out.println(jo.toString(4));
		            	resAR.setMsg("Marketplaces found");
		            	resAR.setOk(true);
		            	// The result is the saved lang,id string.
		            	resAR.setResult(getAttivita().getAmzMarketplaces());
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}

		/**
		 * Fetches the JSON schema of the article's product type for the listing-offer
		 * requirements. When the product type is unknown, it is first learned from the existing
		 * listing through amzGetListingsItem; if it is still empty, the call fails without sending
		 * a request.
		 */
		public AmzResult amzGetDefinitionProductType(Articolo articolo,String marketplaceLangs) 
		{
			AmzResult resAR = amzCheckTokensApi(marketplaceLangs);
			if (resAR.isOk())
			{
				if (articolo.getProductTypeAmz().isEmpty())
				{
					// resAR is replaced by the listing result, so a failed listing lookup also
					// stops the definition request below.
					resAR = amzGetListingsItem(articolo,marketplaceLangs);
				}
				if (articolo.getProductTypeAmz().isEmpty())
				{
	            	resAR.setOk(false);
	            	resAR.setMsg("ERRORE! Non riesco a trovare il product type per "+ articolo.getCodiceEan()+" " + articolo.getNome());
				}
			}
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzGetDefinitionProductType");
			        String host = URI_CMD_PRODUCT_TYPE_DEFINITION_HOST.replaceFirst("^https?://", "");
			        // The product type goes into the path and is also part of the signed canonical
			        // URI.
			        String endPoint = URI_CMD_PRODUCT_TYPE_DEFINITION_ENDPOINT.replace(":productType",articolo.getProductTypeAmz());
				        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();
	                queryParms.put("marketplaceIds", getMarketplacesIds(marketplaceLangs));
				    // Asks for the latest schema version, limited to the listing-offer
				    // requirements and with enforcement switched on.
				    queryParms.put("productTypeVersion", "LATEST");
				    queryParms.put("requirements", "LISTING_OFFER_ONLY");
				    queryParms.put("requirementsEnforced", "ENFORCED");
				    queryParms.put("locale", "it_IT");
				        
			        HttpGet request = new HttpGet (URI_CMD_PRODUCT_TYPE_DEFINITION_HOST + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        awsHeaders.put("Content-Type".toLowerCase(), "application/json");
			        
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("GET")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(queryParms) 
				            .payload(null)
				            .build();
					if (debug)
					{
						System.out.println("stsaccesskey: "+getStsAccessKeyId());
						System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }

			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent = " + content);

		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent= " + content);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
						if (debug) System.out.println(jo.toString(4));
		            	resAR.setMsg("Product Type JSON Schema found");
		            	resAR.setOk(true);
		            	resAR.setResult(jo);
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}

	    /**
	     * Builds the featured offer expected price batch body for the page set on CR: one entry per
	     * article and lang, identified by sku and marketplace.
	     */
	    private JSONObject getJsonFeaturedOfferExpectedPriceRequestByArticoloCR (ArticoloCR CR,String marketplaceLangs)
	    {
	        // This relative path is placed in each entry's uri; the batch endpoint itself is the
	        // one named in URI_CMD_GET_PRICING_ITEMS_ENDPOINT.
	        String URI_FOEP = "/products/pricing/2022-05-01/offer/featuredOfferExpectedPrice";
	        String GET_METHOD = "GET";

	        JSONObject jo = new JSONObject();
	        JSONArray jaRequest = new JSONArray();
			
			Articolo bean = new Articolo(getApFull());
			// Reads the page set on CR, like the items-offers builder. Rows with an empty sku are
			// not skipped.
			Vectumerator<Articolo>  vec = bean.findByCR (CR,CR.getPageNumber(),CR.getPageRow());
			while(vec.hasMoreElements())
			{
				Articolo row = vec.nextElement();
				
		        StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
		        while(st.hasMoreTokens()) {
		            String currentLang = st.nextToken();
			        JSONObject joRequest = new JSONObject();
			        // A lang missing from the map gives null here. org.json drops a key put with
			        // null, so that request has no marketplaceId. amzPostPricingNotPaged verifies every
			        // lang beforehand in amzCheckTokensApi.
			        joRequest.put("marketplaceId", getHmMarketplaces().get(currentLang));
			        // The sku is the getCodiceEanNoZero value, the same sku the listing calls use;
			        // updateFeaturedOEPrice reads it back from the echoed request to find the
			        // article with findByCodiceEanSerie.
			        joRequest.put("sku", row.getCodiceEanNoZero());
			        joRequest.put("method", "GET");
			        joRequest.put("uri",URI_FOEP);
			        jaRequest.put(joRequest);
		        }
			}
	        jo.put("requests", jaRequest);
	        return jo;
	    }
	    
		/**
		 * Reads the seller's listing for the article's sku and copies the product type and ASIN
		 * from its first summary onto the article. Unlike the catalog lookup, stored values that
		 * differ are overwritten here.
		 */
		public AmzResult amzGetListingsItem(Articolo articolo,String marketplaceLangs) 
		{
			AmzResult resAR = amzCheckTokensApi(marketplaceLangs);
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzGetListingsItem");
			        String host = URI_CMD_LISTINGS_HOST.replaceFirst("^https?://", "");
			        // The sku placeholder receives getCodiceEanNoZero, the same value the PUT and
			        // DELETE use, so all three calls address the same listing.
			        String endPoint = URI_CMD_LISTINGS_ENDPOINT.replace(":sellerId",getAttivita().getAmzSellerid()).replace(":sku",articolo.getCodiceEanNoZero());
				        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();
                    queryParms.put("marketplaceIds", getMarketplacesIds(marketplaceLangs));
				    queryParms.put("issueLocale", "it_IT");
				    queryParms.put("includedData", "summaries,offers,attributes,issues,fulfillmentAvailability");
				        
			        HttpGet request = new HttpGet (URI_CMD_LISTINGS_HOST + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        awsHeaders.put("Content-Type".toLowerCase(), "application/json");
			        
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("GET")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(queryParms) 
				            .payload(null)
				            .build();
					if (debug)
					{
						System.out.println("stsaccesskey: "+getStsAccessKeyId());
						System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }

			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent   = " + content);

		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent= " + content);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
		                // A listing without summaries throws and ends in the catch with ok=false.
		                JSONObject joSummaries0 = jo.getJSONArray("summaries").getJSONObject(0);
		                if (!articolo.getProductTypeAmz().equals(joSummaries0.getString("productType")) ||
		                		!articolo.getAsinAmz().equals(joSummaries0.getString("asin")))
		                {
		                    articolo.setProductTypeAmz(joSummaries0.getString("productType"));
		                    articolo.setAsinAmz(joSummaries0.getString("asin"));
		                    articolo.superSave();
		                }
						if (debug) System.out.println(jo.toString(4));
		            	resAR.setMsg("Listing found");
		            	resAR.setOk(true);
		            	resAR.setResult(jo);
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}
		
		/**
		 * Creates or updates the seller's offer for the article by sending the body from
		 * getJsonOfferByArticolo in a PUT. The ASIN and product type must be known first: when
		 * either is empty, the catalog is searched, and the PUT runs only if that search ends ok.
		 */
		public AmzResult amzPutListingsItem(Articolo articolo,String marketplaceLangs) 
		{
			AmzResult resAR = amzCheckTokensApi(marketplaceLangs);
			if (resAR.isOk())
			{
				if (articolo.getAsinAmz().isEmpty() || articolo.getProductTypeAmz().isEmpty())
				{
					resAR = amzGetCatalogItems(articolo,marketplaceLangs);
				}
				// Fails with its own message whenever either value is still empty, replacing any
				// message the lookup set.
				if (articolo.getAsinAmz().isEmpty() || articolo.getProductTypeAmz().isEmpty())
				{
	            	resAR.setOk(false);
	            	resAR.setMsg("ERRORE! Non riesco a trovare il codice asin o product type nel catalogo "+ articolo.getCodiceEan()+" " + articolo.getNome());
				}
			}
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzPutListingsItem");
			        String host = URI_CMD_LISTINGS_HOST.replaceFirst("^https?://", "");
			        String endPoint = URI_CMD_LISTINGS_ENDPOINT.replace(":sellerId",getAttivita().getAmzSellerid()).replace(":sku",articolo.getCodiceEanNoZero());
				        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();
                    queryParms.put("marketplaceIds", getMarketplacesIds(marketplaceLangs));
				    queryParms.put("issueLocale", "it_IT");
				        
			        HttpPut request = new HttpPut (URI_CMD_LISTINGS_HOST + endPoint+getInlineQueryParms(queryParms));
				    JSONObject item = getJsonOfferByArticolo(articolo,marketplaceLangs);
				    // One serialized string is sent, hashed into x-amz-content-sha256 and given to
				    // the signer, so all three agree byte for byte.
				    String body = item.toString();
			        StringEntity stringEntity = new StringEntity(body,"UTF-8");
			        request.setEntity(stringEntity);

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
				    // Filled by AWSV4Auth.generateHex from the exact body string that is sent.
				    awsHeaders.put("x-amz-content-sha256", AWSV4Auth.generateHex(body));
			        awsHeaders.put("Content-Type".toLowerCase(), "application/json");
			        awsHeaders.put("Accept".toLowerCase(), "application/json");
			        
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("PUT")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(queryParms) 
				            .payload(body)
				            .build();
					if (debug)
					{
						System.out.println("stsaccesskey: "+getStsAccessKeyId());
						System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }

			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent   = " + content);

		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent= " + content);
						System.out.println(".");
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
		                // Only status ACCEPTED counts as success. Any other status reports the
		                // issues array, and getJSONArray throws when that array is absent.
		                if (jo.get("status").equals("ACCEPTED"))
		                {
		                    // Records what was sent: the quantity and the price for lang it,
		                    // whatever langs the body carried.
		                    articolo.setQtaSuAmz(articolo.getQtaAmzDaInviare());
		                    articolo.setPrezzoSuAmzIva(articolo.getPrezzoArticoloAmazonIvaExport("it",1));
		                    articolo.setFlgAmzWarn(0);
		                    articolo.superSave();
	                    	resAR.setMsg("Articolo ean "+ articolo.getCodiceEan() + " asin "+articolo.getAsinAmz()+" inserito/aggiornato");
		            		resAR.setOk(true);
		            		resAR.setResult(jo);
		                }
		                else
		                {
		                	resAR.setMsg("Articolo ean "+ articolo.getCodiceEan() + " asin "+articolo.getAsinAmz()+" NON AGGIORNATO: "+jo.getJSONArray("issues").toString(2));
		            		resAR.setOk(false);
		            		resAR.setResult(jo);
		                    articolo.setFlgAmzWarn(1);
		                    articolo.superSave();
		                    System.out.println(jo.toString(4));
		                }
						if (debug) System.out.println(jo.toString(4));
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}

		/**
		 * Deletes the seller's listing for the article's sku in the given marketplaces. No catalog
		 * lookup is needed, because the path uses only the seller id and the sku.
		 */
		public AmzResult amzDelListingsItem(Articolo articolo, String marketplaceLangs) 
		{
			AmzResult resAR = amzCheckTokensApi(marketplaceLangs);
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzDelListingsItem");
			        String host = URI_CMD_LISTINGS_HOST.replaceFirst("^https?://", "");
			        String endPoint = URI_CMD_LISTINGS_ENDPOINT.replace(":sellerId",getAttivita().getAmzSellerid()).replace(":sku",articolo.getCodiceEanNoZero());
				        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();
                    queryParms.put("marketplaceIds", getMarketplacesIds(marketplaceLangs));
				    queryParms.put("issueLocale", "it_IT");
				        
			        HttpDelete request = new HttpDelete (URI_CMD_LISTINGS_HOST + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        awsHeaders.put("Accept".toLowerCase(), "application/json");
			        
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("DELETE")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(queryParms) 
				            .payload(null)
				            .build();
					if (debug)
					{
						System.out.println("stsaccesskey: "+getStsAccessKeyId());
						System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }

			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent   = " + content);

		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent= " + content);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
		                if (jo.get("status").equals("ACCEPTED"))
		                {
		                    // Only an ACCEPTED deletion resets flgAmazon to 0; any other status
		                    // sets the warning flag and reports the issues instead.
		                    articolo.setFlgAmazon(0);
		                    articolo.superSave();
	                    	resAR.setMsg("Articolo ean "+ articolo.getCodiceEan() + " asin "+articolo.getAsinAmz()+" cancellato");
		            		resAR.setOk(true);
		            		resAR.setResult(jo);
		                }
		                else
		                {
		                	resAR.setMsg("Articolo ean "+ articolo.getCodiceEan() + " asin "+articolo.getAsinAmz()+" NON CANCELLATO: "+jo.getJSONArray("issues").toString(2));
		            		resAR.setOk(false);
		            		resAR.setResult(jo);
		                    articolo.setFlgAmzWarn(1);
		                    articolo.superSave();
		                    System.out.println(jo.toString(4));
		                }
						if (debug) System.out.println(jo.toString(4));
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}

		/**
		 * Requests v0 item offers for every article matching CR, 20 articles per batch. Before
		 * each page it updates the progress message stored under the thread tag, and it deletes
		 * that message at the end. Per-page messages are appended without separators, and ok is
		 * true only if every page was ok; with no pages the message is empty and ok is true.
		 */
		public AmzResult amzPostItemsOffersBatch(ArticoloCR CR,String marketplaceLang)
		{
			int pageRow = 20;
			int pageNumber;
	        StringBuilder res = new StringBuilder();
	        boolean result = true;
			Articolo bean = new Articolo(getApFull());
			// Page 1 is read only for the total page count; each page is read again by the request
			// builder.
			Vectumerator<Articolo> vec = bean.findByCR(CR,1,pageRow);
			long totPages = vec.getTotNumberOfPages(); 
			// The page size is stored on CR because getJsonItemsOffersBatchRequestByArticoloCR
			// reads both page number and page size from it.
			CR.setPageRow(pageRow);
			String TAG_THREAD_MSG = CR.getTAG_THREAD_MSG(); 
	        if (TAG_THREAD_MSG.isEmpty()) 
	        {
	            TAG_THREAD_MSG = "AMZ POST ITEMS OFFERS BATCH";
			}	
	        for (pageNumber = 1; pageNumber <= totPages; pageNumber++) 
	        {
	    		StatusMsg.updateMsgByTag(getApFull(),TAG_THREAD_MSG,"amzPostItemsOffersBatch pagina "+ pageNumber + " su " + totPages +"...");
				CR.setPageNumber(pageNumber);
	            AmzResult resAR = amzPostItemsOffersBatchNotPaged(CR,marketplaceLang);
	            res.append(resAR.getMsg());
	            result = result & resAR.isOk();
			}
			AmzResult resAR = new AmzResult(res.toString(), result, null);
    		StatusMsg.deleteMsgByTag(getApFull(),TAG_THREAD_MSG);
			return resAR;
		}	
			
			
		/**
		 * Sends one v0 item-offers batch for the page currently set on CR; successful response
		 * entries are stored by updatePricingOffers.
		 */
		private AmzResult amzPostItemsOffersBatchNotPaged(ArticoloCR CR,String marketplaceLang) 
		{
			AmzResult resAR = amzCheckTokensApi(marketplaceLang);
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi -->  amzgetItemsOffersBatch");
			        String host = URI_CMD_GET_PRICING_V0_ITEMS_HOST.replaceFirst("^https?://", "");
			        String endPoint = URI_CMD_GET_PRICING_V0_BATCH_ITEMS_HOST;
			        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();
                    // The marketplace id goes into the query string and also into each request
                    // inside the body.
                    queryParms.put("MarketplaceId", getMarketplacesIds(marketplaceLang));
				    queryParms.put("ItemCondition", "New");
				        
			        HttpPost request = new HttpPost(URI_CMD_GET_PRICING_V0_ITEMS_HOST + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        awsHeaders.put("Content-Type".toLowerCase(), "application/json");

			        JSONObject items = getJsonItemsOffersBatchRequestByArticoloCR(CR,marketplaceLang);
			        // items.toString(4) runs twice, once for the signed body and once for the
			        // entity; the object is not changed in between, so both see the same data.
			        String body = items.toString(4);
			        StringEntity stringEntity = new StringEntity(items.toString(4),"UTF-8");
			        request.setEntity(stringEntity);

			         
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("POST")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(queryParms) 
				            .payload(body)
				            .build();
					if (debug)
					{
					System.out.println("stsaccesskey: "+getStsAccessKeyId());
					System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent   = " + content);

		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent= " + content);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
		                // The whole reply is printed whether or not debug is set.
		                System.out.println(jo.toString(4));
		        		
		                ResParm rp = updatePricingOffers (jo);
						if (debug) System.out.println(jo.toString(4));
		            	resAR.setMsg("ItemsOffersBatch  found");
		            	resAR.setOk(true);
		            	resAR.setResult(rp.getMsg());
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
		}
		
	    /**
	     * Requests the featured offer expected price for every article matching CR, page by page:
	     * a batch takes at most 40 requests, one per article and lang. As in
	     * amzPostItemsOffersBatch, the page messages are concatenated.
	     */
	    public AmzResult amzPostPricing(ArticoloCR CR,String marketplaceLangs)
	    {
			// The 40-request batch limit is divided by the number of langs with integer division:
			// "it,de,fr" gives 40 / 3 = 13 articles per page, that is 39 requests per batch.
			int pageRow = 40 / marketplaceLangs.split(",").length;
	        StringBuilder res = new StringBuilder();
	        boolean result = true;
			long totPages = new Articolo(getApFull()).findByCR(CR,1,pageRow).getTotNumberOfPages();
			// The page size is stored on CR because the featured-price request builder reads the
			// page number and page size from it.
			CR.setPageRow(pageRow);
	        for (int pageNumber = 1; pageNumber <= totPages; pageNumber++)
	        {
				CR.setPageNumber(pageNumber);
	            AmzResult resAR = amzPostPricingNotPaged(CR,marketplaceLangs);
	            res.append(resAR.getMsg());
	            result = result & resAR.isOk();
			}
			// Unlike amzPostItemsOffersBatch, no progress message is written for these pages.
			return new AmzResult(res.toString(), result, null);
	    }

	    /**
	     * One featured offer expected price batch for the page set on CR. Results are stored by
	     * updateFeaturedOEPrice.
	     */
	    private AmzResult amzPostPricingNotPaged(ArticoloCR CR,String marketplaceLangs)
	    {
			AmzResult resAR = amzCheckTokensApi(marketplaceLangs);
			if (resAR.isOk())
			{
				try (CloseableHttpClient client = HttpClients.createDefault())
				{
					if (debug) System.out.println("AmzSellerApi --> amzPostPricing");
			        String host = URI_CMD_GET_PRICING_ITEMS_HOST.replaceFirst("^https?://", "");
			        String endPoint = URI_CMD_GET_PRICING_ITEMS_ENDPOINT;
			        
				    TreeMap<String, String> queryParms = new TreeMap<String, String>();

				        
			        // The query map is empty, so the URL gets no query string, and the signer is
			        // given null parameters to match.
			        HttpPost request = new HttpPost(URI_CMD_GET_PRICING_ITEMS_HOST + endPoint+getInlineQueryParms(queryParms));

			        TreeMap<String, String> awsHeaders = new TreeMap<String, String>();
			        awsHeaders.put("host", host); 
				    awsHeaders.put("x-amz-access-token", getLwaAccessToken());
				    awsHeaders.put("x-amz-security-token", getStsSessionToken());
			        awsHeaders.put("Content-Type".toLowerCase(), "application/json");
			        
				    JSONObject items = getJsonFeaturedOfferExpectedPriceRequestByArticoloCR(CR,marketplaceLangs);
			        String body = items.toString(4);
			        StringEntity stringEntity = new StringEntity(items.toString(4),"UTF-8");
			        request.setEntity(stringEntity);
			         
			        AWSV4Auth aWSV4Auth = new AWSV4Auth.Builder(getStsAccessKeyId(), getStsSecretAccessKey())
				            .regionName("eu-west-1")
				            .serviceName("execute-api") 
				            .httpMethodName("POST")
				            .canonicalURI(endPoint) 
				            .awsHeaders(awsHeaders) 
				            .queryParametes(null)
				            .payload(body)
				            .build();
					if (debug)
					{
					System.out.println("stsaccesskey: "+getStsAccessKeyId());
					System.out.println("stsSecretAccessKey: "+getStsSecretAccessKey());
					}
			        Map<String, String> header = aWSV4Auth.getHeaders();
			        for (Map.Entry<String, String> entrySet : header.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        for (Map.Entry<String, String> entrySet : awsHeaders.entrySet()) 
			        {
				        String key = entrySet.getKey();
				        String value = entrySet.getValue();
						if (debug) System.out.println(key+":"+value);
			            request.setHeader (key, value);
				    }
			        HttpResponse resp;
			        
				    resp = client.execute(request);
		            String content = EntityUtils.toString (resp.getEntity());
		            int statusCode = resp.getStatusLine().getStatusCode();
		            if (debug) System.out.println("Status Code: " + statusCode);
					if (debug) System.out.println("\ncontent   = " + content);

		            if (statusCode >= 400)
		            {
		            	resAR.setOk(false);
		            	resAR.setMsg(content);
						System.out.println("Status Code: " + statusCode);
						System.out.println("\ncontent= " + content);
		            }
		            else
		            {
		                JSONObject jo = new JSONObject(content);
		                
		                ResParm rp = updateFeaturedOEPrice (jo);
						if (debug) System.out.println(jo.toString(4));
		            	resAR.setMsg("FEOPrice found");
		            	resAR.setOk(true);
		            	resAR.setResult(rp.getMsg());
		            }
				} 
				catch (Exception e) 
				{
					System.out.println(e.getMessage());
					e.printStackTrace();
	            	resAR.setOk(false);
	            	resAR.setMsg(e.getMessage());
				}
			}
			
			return resAR;
	    }
	    
	    
		/**
		 * Stores one AmzFeaturedPrice per successful v0 response, matched to an article by ASIN
		 * and to the lang whose marketplace id appears in the payload. The message counts saves
		 * and failed saves, such as "u:3 e:1 " followed by error lines. Failed responses,
		 * responses without Summary and unknown ASINs add a line but are not counted.
		 */
		private ResParm updatePricingOffers(JSONObject jo) 
		{
			// rp is replaced by each save result, so the returned status is that of the last save,
			// or true when no save ran.
			ResParm rp = new ResParm(true);
			
		    try
		    {
				long recordUpdate=0;
				long recordError=0;	
				StringBuilder sb = new StringBuilder();	


		        Articolo bean = new Articolo(getApFull());
	            JSONArray jaResponses = jo.getJSONArray("responses");
	            for (int i = 0; i < jaResponses.length(); i++)
	            {
	                JSONObject joResponse = jaResponses.getJSONObject(i);
	                JSONObject joStatus = joResponse.getJSONObject("status"); 
	                if (joStatus.getInt("statusCode") == 200)
					{
		                JSONObject joPayload = joResponse.getJSONObject("body").getJSONObject("payload");

		                // Reverse lookup of the marketplace id in the lang map; an id that is not
		                // in the map gives a null lang.
		                String currentLang = getKeyByValue(getHmMarketplaces(),joPayload.getString("marketplaceId"));
		                String currentAsin = joPayload.getString("ASIN");
	                	
		                // A single Articolo bean is reused for every response; a found article has
		                // an id greater than 0.
		                bean.findByAsinAmz(currentAsin);
		                if (bean.getId_articolo() > 0)
		                {
		                	DoubleOperator featuredOfferExpectedPrice = new DoubleOperator();							
	                		DoubleOperator competingFeaturedOffer = new DoubleOperator();							
	                        DoubleOperator currentFeaturedOffer = new DoubleOperator();		                

	                		featuredOfferExpectedPrice.setScale(2,BigDecimal.ROUND_HALF_DOWN);
	                		competingFeaturedOffer.setScale(2,BigDecimal.ROUND_HALF_DOWN);
	                		currentFeaturedOffer.setScale(2,BigDecimal.ROUND_HALF_DOWN);
		                	
		                	if (joPayload.has("Summary"))
		                	{
		                		if (joPayload.getJSONObject("Summary").has("LowestPrices"))
		                		{
				                    JSONObject joLowestPrices0 = joPayload.getJSONObject("Summary").getJSONArray("LowestPrices").getJSONObject(0);
			                		// The listing price and the shipping of the first LowestPrices
			                		// entry are added together, for example 10.00 + 2.50 = 12.50.
			                		featuredOfferExpectedPrice.add(joLowestPrices0.getJSONObject("ListingPrice").getDouble("Amount"));
			                		featuredOfferExpectedPrice.add(joLowestPrices0.getJSONObject("Shipping").getDouble("Amount"));
		                		}
		                		if (joPayload.getJSONObject("Summary").has("BuyBoxPrices"))
		                		{
		                			JSONObject joBuyBoxPrices0 = joPayload.getJSONObject("Summary").getJSONArray("BuyBoxPrices").getJSONObject(0);
		                			competingFeaturedOffer.add(joBuyBoxPrices0.getJSONObject("ListingPrice").getDouble("Amount"));
		                			competingFeaturedOffer.add(joBuyBoxPrices0.getJSONObject("Shipping").getDouble("Amount"));
		                		}
			                        
			                        
		                		AmzFeaturedPrice afp = new AmzFeaturedPrice(getApFull());
		                		// The record is looked up by article and lang, and id_articolo and
		                		// lang are then set explicitly, so the saved record carries both
		                		// values whether or not the lookup found one.
		                		afp.findByArticoloLang(bean,currentLang);
		                		afp.setId_articolo(bean.getId_articolo());
		                		afp.setCompetingFOPriceAmz(competingFeaturedOffer.getResult());
		                		// currentFeaturedOffer receives no amounts in this method, so it
		                		// is stored as DoubleOperator yields it with nothing added.
		                		afp.setCurrentFOPriceAmz(currentFeaturedOffer.getResult());
		                		afp.setFeaturedOEPriceAmz(featuredOfferExpectedPrice.getResult());
		                		afp.setLang(currentLang);
		                		afp.setDataPriceAmz(DBAdapter.getToday());
		                		
		                        rp = afp.save();
		                        if (rp.getStatus()) 
		                        {
		                        	recordUpdate++;
		                        }
		                        else
		                        {
		                        	recordError++;
		                        	sb.append("err! ");
		                        	sb.append(rp.getMsg());
		                        	sb.append("\n");
		                        }
		                	}
		                	else
		                	{
			                	sb.append("err! ");
			                	sb.append(currentAsin);
			                	sb.append(" Summary non trovato!\n");
				            }
						}
						else
						{
			                	sb.append("err! ");
			                	sb.append(currentAsin);
			                	sb.append(" non trovato!\n");
			            }

					}
					else
					{
			                	sb.append("err! ");
			                	sb.append(joStatus.getString("reasonPhrase"));
			                	sb.append("\n");
					}
				}
				

		        rp.setMsg("u:"+recordUpdate+" e:"+recordError+" "+sb.toString());
	    	}
	    	catch (Exception e)
	    	{
	    		// On an exception the counters and text gathered so far are dropped, and the
	    		// exception is passed on so the caller reports the batch as failed.
	    		e.printStackTrace();
	    		throw new RuntimeException(e);
	    	}
			
	    	return rp;
		}

		
		/**
		 * Scans the entries and returns the first key whose value equals the given one, or null
		 * when none does. For a HashMap the iteration order is unspecified, so with duplicate
		 * values which key comes back is not fixed; Objects.equals lets a null value match a null
		 * entry.
		 */
		public static <T, E> T getKeyByValue(Map<T, E> map, E value) {
		    for (Map.Entry<T, E> entry : map.entrySet()) {
		        if (Objects.equals(value, entry.getValue())) {
		            return entry.getKey();
		        }
		    }
		    return null;
		}

		
	    /**
	     * Every listing PUT body comes from getJsonOfferByArticoloSicura;
	     * getJsonOfferByArticoloMod builds the other layout, with separate B2C and B2B offers.
	     */
	    private JSONObject getJsonOfferByArticolo(Articolo bean,String marketplaceLangs)
	    {
	    	return getJsonOfferByArticoloSicura(bean,marketplaceLangs);
		}

	    /**
	     * Builds a v0 listing-offers batch keyed by sku over the articles that findByCR returns
	     * for page arguments 0 and 0, with one request per lang for each row whose sku is not
	     * empty.
	     */
	    private JSONObject getJsonListingOffersBatchRequestByArticoloCR (ArticoloCR CR,String marketplaceLangs)
	    {
	        String URI_PRICING = "/products/pricing/v0/listings/:Sku/offers";
	        String GET_METHOD = "GET";
	        String ITEM_CONDITION = "New";
	        String CUSTOMER_TYPE = "Consumer";

	        JSONObject jo = new JSONObject();
	        JSONArray jaRequest = new JSONArray();
			
			Articolo bean = new Articolo(getApFull());
			Vectumerator<Articolo>  vec = bean.findByCR (CR,0,0);
			while(vec.hasMoreElements())
			{
				Articolo row = vec.nextElement();
				
				if (!row.getCodiceEanNoZero().isEmpty())
				{
			        StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
			        while(st.hasMoreTokens()) {
			            String currentLang = st.nextToken();
				        JSONObject joRequest = new JSONObject();
				        // Here the key is spelled marketplaceId, while the item-offers builder
				        // below uses MarketplaceId.
				        joRequest.put("marketplaceId", getHmMarketplaces().get(currentLang));
				        joRequest.put("method", "GET");
				        joRequest.put("uri",URI_PRICING.replace(":Sku",row.getCodiceEanNoZero()));
				        joRequest.put("ItemCondition","New");
				        joRequest.put("CustomerType", "Consumer");
				        jaRequest.put(joRequest);
			        }
				}
			}
	        jo.put("requests", jaRequest);
	        return jo;
	    }
	    
	    /**
	     * Builds the v0 item-offers batch body for the page set on CR, with one request per lang
	     * for each article that has an ASIN; a page of 20 with one lang therefore gives at most 20
	     * requests.
	     */
	    private JSONObject getJsonItemsOffersBatchRequestByArticoloCR (ArticoloCR CR,String marketplaceLangs)
	    {
	        String URI_PRICING = "/products/pricing/v0/items/:Asin/offers";
	        String GET_METHOD = "GET";
	        String ITEM_CONDITION = "New";
	        String CUSTOMER_TYPE = "Consumer";

	        JSONObject jo = new JSONObject();
	        JSONArray jaRequest = new JSONArray();
			
			Articolo bean = new Articolo(getApFull());
			Vectumerator<Articolo>  vec = bean.findByCR (CR,CR.getPageNumber(),CR.getPageRow());
	        ResParm rp = new ResParm(true);
			while(vec.hasMoreElements())
			{
				Articolo row = vec.nextElement();
				
				// Rows without an ASIN are skipped because the uri is built from it, and
				// updatePricingOffers matches the responses back to articles by that ASIN.
				if (!row.getAsinAmz().isEmpty())
				{
			        StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
			        while(st.hasMoreTokens()) {
			            String currentLang = st.nextToken();
				        JSONObject joRequest = new JSONObject();
				        // Here the key is spelled MarketplaceId, unlike the marketplaceId key of
				        // the featured-price body.
				        joRequest.put("MarketplaceId", getHmMarketplaces().get(currentLang));
				        joRequest.put("method", "GET");
				        joRequest.put("uri",URI_PRICING.replace(":Asin",row.getAsinAmz()));
				        joRequest.put("ItemCondition","New");
				        joRequest.put("CustomerType", "Consumer");
				        jaRequest.put(joRequest);
			        }
				}
			}
	        jo.put("requests", jaRequest);
	        return jo;
	    }
	    
	    /**
	     * Stores one AmzFeaturedPrice per successful featured-price response. The article is found
	     * from the echoed request's sku through findByCodiceEanSerie, and the lang from the
	     * request's marketplaceId; the counts and error lines in the message follow the same
	     * scheme as updatePricingOffers.
	     */
	    private ResParm updateFeaturedOEPrice(JSONObject jo) 
		{
			ResParm rp = new ResParm(true);
			
		    try
		    {
				long recordUpdate=0;
				long recordError=0;	
				StringBuilder sb = new StringBuilder();	

		        Articolo bean = new Articolo(getApFull());
	            JSONArray jaResponses = jo.getJSONArray("responses");
	            for (int i = 0; i < jaResponses.length(); i++)
	            {
	                JSONObject joResponse = jaResponses.getJSONObject(i);
	                JSONObject joStatus = joResponse.getJSONObject("status"); 
	                if (joStatus.getInt("statusCode") == 200)
					{
		                // The response echoes its request, so the sku and marketplace sent in the
		                // body identify which article and lang the prices belong to.
		                JSONObject joRequest = joResponse.getJSONObject("request");

		                String currentLang = getKeyByValue(getHmMarketplaces(),joRequest.getString("marketplaceId"));
		                String currentSku = joRequest.getString("sku");
	                	
		                bean.findByCodiceEanSerie(currentSku,null);
		                if (bean.getId_articolo() > 0)
		                {
		                	DoubleOperator featuredOfferExpectedPrice = new DoubleOperator();							
	                		DoubleOperator competingFeaturedOffer = new DoubleOperator();							
	                        DoubleOperator currentFeaturedOffer = new DoubleOperator();		                

	                		featuredOfferExpectedPrice.setScale(2,BigDecimal.ROUND_HALF_DOWN);
	                		competingFeaturedOffer.setScale(2,BigDecimal.ROUND_HALF_DOWN);
	                		currentFeaturedOffer.setScale(2,BigDecimal.ROUND_HALF_DOWN);
		                        
		                	JSONObject joBody = joResponse.getJSONObject("body");
		                	if (joBody.has("featuredOfferExpectedPriceResults"))
		                	{
			                    // Only the first entry of featuredOfferExpectedPriceResults is
			                    // read for each response.
			                    JSONObject joFeaturedOfferExpectedPriceResult = joBody.getJSONArray("featuredOfferExpectedPriceResults").getJSONObject(0);
			                    if (joFeaturedOfferExpectedPriceResult.has("featuredOfferExpectedPrice"))
			                    {
			                    	String resultStatus = joFeaturedOfferExpectedPriceResult.getString("resultStatus");
			                    	// The expected price is taken only for resultStatus VALID_FOEP
			                    	// or NO_COMPETING_OFFER, and only its listingPrice, without
			                    	// shipping; for any other status it is stored with nothing
			                    	// added.
			                    	if (resultStatus.equals("VALID_FOEP") || resultStatus.equals("NO_COMPETING_OFFER"))
			                    	{
			                        featuredOfferExpectedPrice.add(joFeaturedOfferExpectedPriceResult.getJSONObject("featuredOfferExpectedPrice").getJSONObject("listingPrice").getDouble("amount"));
			                    	}
			                    }
			                    if (joFeaturedOfferExpectedPriceResult.has("competingFeaturedOffer"))
			                    {
			                    	// The competing offer and the current offer each add listing
			                    	// price and shipping price together, for example 19.90 + 4.90
			                    	// = 24.80.
			                    	competingFeaturedOffer.add(joFeaturedOfferExpectedPriceResult.getJSONObject("competingFeaturedOffer").getJSONObject("price").getJSONObject("listingPrice").getDouble("amount"));
			                    	competingFeaturedOffer.add(joFeaturedOfferExpectedPriceResult.getJSONObject("competingFeaturedOffer").getJSONObject("price").getJSONObject("shippingPrice").getDouble("amount"));
			                    }
			                    if (joFeaturedOfferExpectedPriceResult.has("currentFeaturedOffer"))
			                    {
			                    	currentFeaturedOffer.add(joFeaturedOfferExpectedPriceResult.getJSONObject("currentFeaturedOffer").getJSONObject("price").getJSONObject("listingPrice").getDouble("amount"));
			                    	currentFeaturedOffer.add(joFeaturedOfferExpectedPriceResult.getJSONObject("currentFeaturedOffer").getJSONObject("price").getJSONObject("shippingPrice").getDouble("amount"));
			                    }
			                        
			                        
		                		AmzFeaturedPrice afp = new AmzFeaturedPrice(getApFull());
		                		afp.findByArticoloLang(bean,currentLang);
		                		afp.setId_articolo(bean.getId_articolo());
		                		afp.setCompetingFOPriceAmz(competingFeaturedOffer.getResult());
		                		afp.setCurrentFOPriceAmz(currentFeaturedOffer.getResult());
		                		afp.setFeaturedOEPriceAmz(featuredOfferExpectedPrice.getResult());
		                		afp.setLang(currentLang);
		                		afp.setDataPriceAmz(DBAdapter.getToday());
		                		
		                        rp = afp.save();
		                        if (rp.getStatus()) 
		                        {
		                        	recordUpdate++;
		                        }
		                        else
		                        {
		                        	recordError++;
		                        	sb.append("err! ");
		                        	sb.append(rp.getMsg());
		                        	sb.append("\n");
		                        }
		                	}
		                	else
		                	{
			                	sb.append("err! ");
			                	sb.append(currentSku);
			                	sb.append(" featuredOfferExpectedPriceResults non trovato!\n");
				            }
						}
						else
						{
			                	sb.append("err! ");
			                	sb.append(currentSku);
			                	sb.append(" non trovato!\n");
			            }

					}
					else
					{
			                	sb.append("err! ");
			                	sb.append(joStatus.getString("reasonPhrase"));
			                	sb.append("\n");
					}
				}
				

		        rp.setMsg("u:"+recordUpdate+" e:"+recordError+" "+sb.toString());
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    		// The RuntimeException built this way takes its message from the cause's toString,
	    		// and that text becomes the failure message in the catch of
	    		// amzPostPricingNotPaged.
	    		throw new RuntimeException(e);
	    	}
			
	    	return rp;
		}
	    
	    
	    /**
	     * Builds a listing body laid out like getJsonOfferByArticoloSicura, except that each lang
	     * gets a B2C and a B2B purchasable_offer entry, both in EUR and sharing one our_price.
	     */
	    private JSONObject getJsonOfferByArticoloMod(Articolo bean,String marketplaceLangs)
	    {
	        JSONObject jo = new JSONObject();
	        
	        String lang = "it";
	        jo.put("sku",bean.getCodiceEanNoZero());
	        JSONArray jaProductDescription = new JSONArray();
	        JSONArray jaPurchasable_offer = new JSONArray();
	        JSONArray jaFulfillment_availability = new JSONArray();
	        JSONArray jaCondition_type = new JSONArray();
	        JSONArray jaCountry_of_origin = new JSONArray();
	        JSONArray jaMerchant_shipping_group = new JSONArray();
	        JSONArray jaMerchant_suggested_asin = new JSONArray();

	        StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
	        while(st.hasMoreTokens()) 
	        {
	            String currentLang = st.nextToken();
	            String marketplaceID = getHmMarketplaces().get(currentLang);

	            JSONObject joFulfillment_availability = new JSONObject();
	            joFulfillment_availability.put("marketplaceid", marketplaceID);
	            joFulfillment_availability.put("quantity", bean.getQtaAmzDaInviare());
	            joFulfillment_availability.put("fulfillment_channel_code", "DEFAULT");
	            joFulfillment_availability.put("lead_time_to_ship_max_days", 3);
	            jaFulfillment_availability.put(joFulfillment_availability);

	        	JSONObject joCondition_type = new JSONObject();
	        	joCondition_type.put("marketplaceid",marketplaceID);
	        	joCondition_type.put("value","new_new");
	        	jaCondition_type.put(joCondition_type);

	        	JSONObject joCountry_of_origin = new JSONObject();
	        	joCountry_of_origin.put("marketplaceid",marketplaceID);
	        	joCountry_of_origin.put("value","IT");
	        	jaCountry_of_origin.put(joCountry_of_origin);
	    
	        	JSONObject joMerchant_shipping_group = new JSONObject();
	        	joMerchant_shipping_group.put("marketplaceid",marketplaceID);
	        	// flgPriceTypeAmz 0 selects the literal legacy-template-id; any other value
	        	// selects the free shipping group configured on the Attivita.
	        	if (bean.getFlgPriceTypeAmz()==0)
	        	{
	        		joMerchant_shipping_group.put("value","legacy-template-id");
	        	}
	        	else
	        	{
	        		joMerchant_shipping_group.put("value", getAttivita().getAmzMerchantShippingGroupFree());
	        	}
	        	jaMerchant_shipping_group.put(joMerchant_shipping_group);
	        	
	        	JSONObject joMerchant_suggested_asin = new JSONObject();
	        	joMerchant_suggested_asin.put("marketplaceid",marketplaceID);
	        	joMerchant_suggested_asin.put("value",bean.getAsinAmz());
	        	jaMerchant_suggested_asin.put(joMerchant_suggested_asin);
		        
	        	JSONObject joPurchasable_offerB2C = new JSONObject();
	        	joPurchasable_offerB2C.put("marketplaceid",marketplaceID);
	        	joPurchasable_offerB2C.put("currency","EUR");
	        	joPurchasable_offerB2C.put("offerType","B2C");
	        	JSONObject joPurchasable_offerB2B = new JSONObject();
	        	joPurchasable_offerB2B.put("marketplaceid",marketplaceID);
	        	joPurchasable_offerB2B.put("currency","EUR");
	        	joPurchasable_offerB2B.put("offerType","B2B");

	            JSONArray jaOur_price = new JSONArray();
	            JSONObject joOur_price = new JSONObject();
		        
	            JSONArray jaSchedule = new JSONArray();
	            JSONObject joSchedule = new JSONObject();
	            // value_with_tax is the article's export price for this lang with argument 1, the
	            // same call the PUT success path records for lang it.
	            joSchedule.put("value_with_tax", bean.getPrezzoArticoloAmazonIvaExport(currentLang, 1));
		        
	            jaSchedule.put(joSchedule);
	            joOur_price.put("schedule", jaSchedule);
	            jaOur_price.put(joOur_price);
	            
	        	joPurchasable_offerB2C.put("our_price", jaOur_price);
	        	// Both offers reference the same our_price array object, and org.json writes it
	        	// out in full under each of them.
	        	joPurchasable_offerB2B.put("our_price", jaOur_price);
	        	jaPurchasable_offer.put(joPurchasable_offerB2C);
	        	jaPurchasable_offer.put(joPurchasable_offerB2B);
	        }
	        jo.put("productType",bean.getProductTypeAmz());
	        
	        jo.put("requirements", "LISTING_OFFER_ONLY");
	        
	        JSONObject joAttributes = new JSONObject();
	        joAttributes.put("purchasable_offer", jaPurchasable_offer);
	        joAttributes.put("fulfillment_availability", jaFulfillment_availability);
	        joAttributes.put("condition_type", jaCondition_type);
	        joAttributes.put("country_of_origin", jaCountry_of_origin);
	        joAttributes.put("merchant_shipping_group", jaMerchant_shipping_group); 
	        joAttributes.put("merchant_suggested_asin", jaMerchant_suggested_asin); 
	        
	        jo.put("attributes", joAttributes);
	        
	        return jo;
		}

	    
	    /**
	     * Builds the listing PUT body with requirements LISTING_OFFER_ONLY: the sku, the
	     * productType and attributes. For each lang, one marketplace-tagged entry goes into each
	     * of purchasable_offer, fulfillment_availability, condition_type, country_of_origin,
	     * merchant_shipping_group and merchant_suggested_asin, so "it,de" gives two entries per
	     * array, in that lang order.
	     */
	    private JSONObject getJsonOfferByArticoloSicura(Articolo bean,String marketplaceLangs)
	    {
	        JSONObject jo = new JSONObject();
	        
	        String lang = "it";
	        jo.put("sku",bean.getCodiceEanNoZero());
	        JSONArray jaOffers = new JSONArray();
	        JSONArray jaPurchasable_offer = new JSONArray();
	        JSONArray jaFulfillment_availability = new JSONArray();
	        JSONArray jaCondition_type = new JSONArray();
	        JSONArray jaCountry_of_origin = new JSONArray();
	        JSONArray jaMerchant_shipping_group = new JSONArray();
	        JSONArray jaMerchant_suggested_asin = new JSONArray();

	        StringTokenizer st = new StringTokenizer(marketplaceLangs, ",");
	        while(st.hasMoreTokens()) 
	        {
	            String currentLang = st.nextToken();
	            // A lang missing from the map yields null, and that lang's entries then carry no
	            // marketplaceid. amzPutListingsItem has already checked every lang, but main
	            // reaches this builder directly without that check.
	            String marketplaceID = getHmMarketplaces().get(currentLang);
	            
	            JSONObject joOfferB2C = new JSONObject();
	            joOfferB2C.put("marketplaceid", marketplaceID);
	            joOfferB2C.put("offerType","B2C");
	            JSONObject joPriceB2C = new JSONObject();
	            joPriceB2C.put("amount", bean.getPrezzoArticoloAmazonIvaExport(currentLang, 1));
	            joPriceB2C.put("currency", "EUR");
	            joPriceB2C.put("currencyCode", "EUR");
	            joOfferB2C.put("price",joPriceB2C);
	            jaOffers.put(joOfferB2C);

	            JSONObject joOfferB2B = new JSONObject();
	            joOfferB2B.put("marketplaceid", marketplaceID);
	            joOfferB2B.put("offerType","B2B");
	            JSONObject joPriceB2B = new JSONObject();
	            joPriceB2B.put("amount", bean.getPrezzoArticoloAmazonIvaExport(currentLang, 1));
	            joPriceB2B.put("currency", "EUR");
	            joPriceB2B.put("currencyCode", "EUR");
	            joOfferB2B.put("price",joPriceB2B);
	            jaOffers.put(joOfferB2B);
	            
	            
	            
	        	JSONObject joFulfillment_availability = new JSONObject();
	        	joFulfillment_availability.put("marketplaceid",marketplaceID);
	        	// The quantity is getQtaAmzDaInviare, the value amzPutListingsItem copies to
	        	// qtaSuAmz on ACCEPTED; the channel is fixed at DEFAULT and the maximum lead time
	        	// at 3 days.
	        	joFulfillment_availability.put("quantity",bean.getQtaAmzDaInviare());
	        	joFulfillment_availability.put("fulfillment_channel_code","DEFAULT");
	        	joFulfillment_availability.put("lead_time_to_ship_max_days",3);
	        	jaFulfillment_availability.put(joFulfillment_availability);

	        	JSONObject joCondition_type = new JSONObject();
	        	joCondition_type.put("marketplaceid",marketplaceID);
	        	joCondition_type.put("value","new_new");
	        	jaCondition_type.put(joCondition_type);

	        	JSONObject joCountry_of_origin = new JSONObject();
	        	joCountry_of_origin.put("marketplaceid",marketplaceID);
	        	joCountry_of_origin.put("value","IT");
	        	jaCountry_of_origin.put(joCountry_of_origin);
	        	
	        	JSONObject joMerchant_shipping_group = new JSONObject();
	        	joMerchant_shipping_group.put("marketplaceid",marketplaceID);
	        	// As in the Mod layout, flgPriceTypeAmz 0 selects legacy-template-id, and any
	        	// other value selects the Attivita's free shipping group.
	        	if (bean.getFlgPriceTypeAmz()==0)
	        	{
	        		joMerchant_shipping_group.put("value","legacy-template-id");
	        	}
	        	else
	        	{
	        		joMerchant_shipping_group.put("value", getAttivita().getAmzMerchantShippingGroupFree());
	        	}
	        	jaMerchant_shipping_group.put(joMerchant_shipping_group);
	        	
	        	JSONObject joMerchant_suggested_asin = new JSONObject();
	        	joMerchant_suggested_asin.put("marketplaceid",marketplaceID);
	        	joMerchant_suggested_asin.put("value",bean.getAsinAmz());
	        	jaMerchant_suggested_asin.put(joMerchant_suggested_asin);

	        	JSONObject joPurchasable_offer = new JSONObject();
	        	joPurchasable_offer.put("marketplaceid",marketplaceID);
	        	// The currency is EUR for every lang, and the price is the export price for that
	        	// lang with argument 1.
	        	joPurchasable_offer.put("currency","EUR");

	            JSONArray jaOur_price = new JSONArray();
	            JSONObject joOur_price = new JSONObject();
		        
	            JSONArray jaSchedule = new JSONArray();
	            JSONObject joSchedule = new JSONObject();
	            joSchedule.put("value_with_tax", bean.getPrezzoArticoloAmazonIvaExport(currentLang, 1));
		        
	            jaSchedule.put(joSchedule);
	            joOur_price.put("schedule", jaSchedule);
	            jaOur_price.put(joOur_price);
	            
	            joPurchasable_offer.put("our_price", jaOur_price);
	        	jaPurchasable_offer.put(joPurchasable_offer);
	        }
	        // productType is set once for the whole body, so amzPutListingsItem needs it before
	        // building the body, which is why it runs the catalog lookup first.
	        jo.put("productType",bean.getProductTypeAmz());
	        jo.put("requirements", "LISTING_OFFER_ONLY");
	        JSONObject joAttributes = new JSONObject();
	        joAttributes.put("purchasable_offer", jaPurchasable_offer);
	        joAttributes.put("fulfillment_availability", jaFulfillment_availability);
	        joAttributes.put("condition_type", jaCondition_type);
	        joAttributes.put("country_of_origin", jaCountry_of_origin);
	        joAttributes.put("merchant_shipping_group", jaMerchant_shipping_group); 
	        joAttributes.put("merchant_suggested_asin", jaMerchant_suggested_asin); 
	        
	        jo.put("attributes", joAttributes);
	        
	        return jo;
		}
		
	
		
}
