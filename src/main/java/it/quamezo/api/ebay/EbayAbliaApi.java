/*
 * Trading calls go through trading, which wraps the body in an XML request, posts it and throws
 * unless Ack is Success or Warning; REST calls go through rest and call, which return an
 * EbayResult holding the response JSON. Both paths write the raw response body into status, which
 * therefore reflects only the latest call. The Attivita holding the oAuth tokens and seller
 * settings is loaded once and shared by every call. Article methods save on the Articolo only
 * after eBay accepts the call; offer methods read the stored offer id, so an offer must be created
 * before it is updated, published, read or deleted.
 */
package it.quamezo.api.ebay;

import com.ebay.soap.eBLBaseComponents.ItemType;

import it.quamezo.art.Articolo;
import it.quamezo.cc.Attivita;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;

import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Client eBay (sito Italia). Due famiglie di chiamate:
 * <br>- Trading API (XML su /ws/api.dll) con il token Auth'n'Auth del parametro
 * EBAY_USER_TOKEN_PRODUCTION: sessione e token di accesso, item id per sku, ordini, articoli in
 * vendita;
 * <br>- API REST (Inventory, Account, Taxonomy) con il token oAuth utente salvato su Attivita,
 * rinnovato con il refresh token quando scade.
 * <br>Credenziali dell'applicazione nei parametri EBAY_APP_ID, EBAY_DEV_ID, EBAY_CERT_ID ed
 * EBAY_RU_NAME. Indirizzo: impostazione "ebay.baseUrl" ("ebay.sandboxBaseUrl" per la sandbox).
 */
public class EbayAbliaApi {
	/**
	 * One OkHttp client is shared by every instance, so connections are reused across calls.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final MediaType JSON = MediaType.get("application/json");
	private static final String MARKETPLACE = "EBAY_IT";
	/** sito eBay Italia, che e' anche l'id del suo albero delle categorie */
	private static final String SITE_ID = "101";
	/**
	 * Sent only when a token is renewed with the refresh token.
	 */
	private static final String SCOPES = "https://api.ebay.com/oauth/api_scope/sell.inventory https://api.ebay.com/oauth/api_scope/sell.account";
	private final ApplParmFull apFull;
	private boolean useSandbox;
	/**
	 * Raw body of the latest response, or the error text of a failed session or token request.
	 */
	private String status = "";
	private Attivita attivita;

	public EbayAbliaApi(ApplParmFull apFull) {
		this.apFull = apFull;
	}

	public void setUseSandbox(boolean useSandbox) {
		this.useSandbox = useSandbox;
	}

	/** Testo dell'ultima risposta ricevuta da eBay. */
	public String getStatus() {
		return status;
	}

	private String getBaseUrl() {
		return useSandbox ? ApplParm.getSetting("ebay.sandboxBaseUrl", "https://api.sandbox.ebay.com")
				: ApplParm.getSetting("ebay.baseUrl", "https://api.ebay.com");
	}

	private String parm(String code) {
		return apFull.getParm(code).getTesto();
	}

	private Attivita getAttivita() {
		// Loaded on first use and then reused, so tokens saved by oauthToken are the ones rest
		// reads afterwards.
		if (attivita == null) attivita = Attivita.getDefaultInstance(apFull);
		return attivita;
	}

	// ===================== Auth'n'Auth e Trading API =====================

	/** Il token Auth'n'Auth c'e' e la sua scadenza non e' passata. */
	public boolean isTokenValid() {
		java.util.Date scadenza = apFull.getParm("EBAY_EXPIRE_DATE_TOKEN_PRODUCTION").getDataParm();
		// A missing expiry date counts as not valid.
		return !parm("EBAY_USER_TOKEN_PRODUCTION").isEmpty() && scadenza != null && scadenza.getTime() > System.currentTimeMillis();
	}

	/** Id di sessione per il login Auth'n'Auth; vuoto in caso di errore. */
	public String getSdkEbaySessionId() {
		try {
			// Sent without the user token, since this starts the login that produces it.
			return text(trading("GetSessionID", tag("RuName", parm("EBAY_RU_NAME")), false).getDocumentElement(), "SessionID");
		} catch (Exception e) {
			status = e.getMessage();
			return "";
		}
	}

	/** Token ottenuto dopo il login della sessione; token vuoto in caso di errore. */
	public EbayAuthNAuthToken fetchTokenSdk(String sessionId) {
		try {
			Element r = trading("FetchToken", tag("SessionID", sessionId), false).getDocumentElement();
			String scadenza = text(r, "HardExpirationTime");
			// The first ten characters of HardExpirationTime, such as yyyy-MM-dd, become the date;
			// a shorter value gives a null date, and an unparsable one lands in the catch and
			// yields an empty token.
			return new EbayAuthNAuthToken(text(r, "eBayAuthToken"), scadenza.length() >= 10 ? Date.valueOf(scadenza.substring(0, 10)) : null);
		} catch (Exception e) {
			status = e.getMessage();
			return new EbayAuthNAuthToken("", null);
		}
	}

	/** Item id (String) dell'inserzione con quello sku. */
	public EbayResult getSdkEbayItemIdBySku(String sku) {
		try {
			String itemId = text(trading("GetItem", tag("SKU", sku), true).getDocumentElement(), "ItemID");
			// The item id is the result and the outcome is ok only when it is not empty.
			return new EbayResult(itemId.isEmpty() ? "Nessuna inserzione per " + sku : "Item id " + itemId, !itemId.isEmpty(), itemId);
		} catch (Exception e) {
			return new EbayResult(e.getMessage(), false, null);
		}
	}

	/** Ordini di vendita degli ultimi 30 giorni: Vector di EbayOrder. */
	public EbayResult getSdkEbayOrders() {
		try {
			NodeList nl = trading("GetOrders", "<NumberOfDays>30</NumberOfDays><OrderRole>Seller</OrderRole><DetailLevel>ReturnAll</DetailLevel>", true)
					.getElementsByTagName("Order");
			Vector<EbayOrder> ordini = new Vector<EbayOrder>();
			for (int i = 0; i < nl.getLength(); i++) {
				Element o = (Element) nl.item(i);
				NodeList tax = o.getElementsByTagName("BuyerTaxIdentifier");
				// Only the first tax identifier of an order is read; with none, id and type are
				// empty.
				Element ti = tax.getLength() > 0 ? (Element) tax.item(0) : null;
				String totale = text(o, "Total");
				ordini.add(new EbayOrder(text(o, "BuyerUserID"), text(o, "OrderID"), ti == null ? "" : text(ti, "ID"),
						ti == null ? "" : text(ti, "Type"), totale.isEmpty() ? 0 : Double.parseDouble(totale)));
			}
			return new EbayResult(ordini.size() + " ordini", true, ordini);
		} catch (Exception e) {
			return new EbayResult(e.getMessage(), false, null);
		}
	}

	/**
	 * Una pagina degli articoli in vendita (ItemType[] con item id, sku e titolo). Dopo l'ultima
	 * pagina, o con pagina vuota, l'esito non e' ok.
	 */
	public EbayResult getEbayInventoryItems(int pageNumber, int pageRows) {
		try {
			Document d = trading("GetMyeBaySelling", "<ActiveList><Include>true</Include><Pagination><EntriesPerPage>" + pageRows
					+ "</EntriesPerPage><PageNumber>" + pageNumber + "</PageNumber></Pagination></ActiveList>", true);
			String pagine = text(d.getDocumentElement(), "TotalNumberOfPages");
			NodeList nl = d.getElementsByTagName("Item");
			// With 3 pages in all, pageNumber 4 returns not ok with an empty array, which is how a
			// caller looping over pages learns to stop.
			if (nl.getLength() == 0 || (!pagine.isEmpty() && pageNumber > Integer.parseInt(pagine))) {
				return new EbayResult("Fine degli articoli in vendita", false, new ItemType[0]);
			}
			ItemType[] items = new ItemType[nl.getLength()];
			for (int i = 0; i < items.length; i++) {
				Element e = (Element) nl.item(i);
				items[i] = new ItemType();
				items[i].setItemID(text(e, "ItemID"));
				items[i].setSKU(text(e, "SKU"));
				items[i].setTitle(text(e, "Title"));
			}
			return new EbayResult("Pagina " + pageNumber + ": " + items.length + " articoli", true, items);
		} catch (Exception e) {
			return new EbayResult(e.getMessage(), false, null);
		}
	}

	private Document trading(String call, String body, boolean withToken) throws Exception {
		// The user token goes in RequesterCredentials only when withToken is set.
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + call + "Request xmlns=\"urn:ebay:apis:eBLBaseComponents\">"
				+ (withToken ? "<RequesterCredentials>" + tag("eBayAuthToken", parm("EBAY_USER_TOKEN_PRODUCTION")) + "</RequesterCredentials>" : "")
				+ body + "</" + call + "Request>";
		Request request = new Request.Builder().url(getBaseUrl() + "/ws/api.dll").header("X-EBAY-API-CALL-NAME", call)
				.header("X-EBAY-API-SITEID", SITE_ID).header("X-EBAY-API-COMPATIBILITY-LEVEL", "1193")
				.header("X-EBAY-API-APP-NAME", parm("EBAY_APP_ID")).header("X-EBAY-API-DEV-NAME", parm("EBAY_DEV_ID"))
				.header("X-EBAY-API-CERT-NAME", parm("EBAY_CERT_ID"))
				.post(RequestBody.create(xml, MediaType.get("text/xml; charset=utf-8"))).build();
		try (Response response = CLIENT.newCall(request).execute()) {
			// The body is read inside try-with-resources so the response is closed before parsing.
			status = response.body() == null ? "" : response.body().string();
		}
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(status)));
		String ack = text(d.getDocumentElement(), "Ack");
		// Warning counts as success; any other Ack throws with the first LongMessage, which
		// callers turn into a failed result.
		if (!ack.equals("Success") && !ack.equals("Warning")) {
			throw new Exception(call + ": " + text(d.getDocumentElement(), "LongMessage"));
		}
		return d;
	}

	private static String tag(String name, String value) {
		// Escaping &, < and > keeps values such as a SKU with "&" from breaking the XML.
		return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	/** Testo del primo elemento con quel nome dentro e; "" se manca. */
	private static String text(Element e, String name) {
		NodeList nl = e.getElementsByTagName(name);
		// Searches the whole subtree, so the first match at any depth is used.
		return nl.getLength() > 0 ? nl.item(0).getTextContent().trim() : "";
	}

	// ===================== oAuth e API REST =====================

	/** Il token oAuth utente e' valido, o e' stato rinnovato ora con il refresh token. */
	public boolean isOAuthTokenValid() {
		Attivita a = getAttivita();
		// A user token that has not expired is accepted without contacting eBay.
		if (!a.isEbayOAuthUserTokenExpired()) return true;
		if (a.isEbayOAuthRefreshTokenExpired()) return false;
		// A renewal saves the new token on Attivita as a side effect, so this check can write to
		// the database.
		return oauthToken(new FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", a.getEbayOAuthRefreshToken())
				.add("scope", SCOPES).build()).isOk();
	}

	/** Scambia il codice del login oAuth con il token utente e il refresh token. */
	public EbayResult ebayGetUserAccesToken(String code) {
		return oauthToken(new FormBody.Builder().add("grant_type", "authorization_code").add("code", code)
				.add("redirect_uri", parm("EBAY_RU_NAME")).build());
	}

	/** Chiede un token utente e lo salva su Attivita con la scadenza (e il refresh token se c'e'). */
	private EbayResult oauthToken(FormBody form) {
		// The token endpoint takes the application's app id and cert id as Basic credentials.
		String credenziali = Base64.getEncoder().encodeToString((parm("EBAY_APP_ID") + ":" + parm("EBAY_CERT_ID")).getBytes(StandardCharsets.UTF_8));
		EbayResult res = call(new Request.Builder().url(getBaseUrl() + "/identity/v1/oauth2/token")
				.header("Authorization", "Basic " + credenziali).post(form));
		if (res.isOk()) {
			try {
				JSONObject jo = (JSONObject) res.getResult();
				long now = System.currentTimeMillis();
				Attivita a = getAttivita();
				a.setEbayOAuthUserToken(jo.getString("access_token"));
				// expires_in is in seconds, so 7200 puts the expiry 7,200,000 ms after now.
				a.setEbayOAuthUserTokenExpire(new Timestamp(now + jo.getLong("expires_in") * 1000));
				// A refresh response may carry no refresh token, in which case the stored refresh
				// token and its expiry are kept.
				if (jo.has("refresh_token")) {
					a.setEbayOAuthRefreshToken(jo.getString("refresh_token"));
					a.setEbayOAuthRefreshTokenExpire(new Timestamp(now + jo.getLong("refresh_token_expires_in") * 1000));
				}
				ResParm rp = a.superSave();
				// The result follows the save, so a token that eBay granted but that could not be
				// stored reports failure.
				res.setOk(rp.getStatus());
				res.setMsg(rp.getStatus() ? "Token oAuth salvato" : rp.getMsg());
			} catch (JSONException e) {
				res.setOk(false);
				res.setMsg(e.getMessage());
			}
		}
		return res;
	}

	private EbayResult rest(String method, String path, JSONObject body) {
		// GET and DELETE go without a body, while a POST without one gets an empty JSON body,
		// since OkHttp rejects a POST with a null body.
		RequestBody rb = body != null ? RequestBody.create(body.toString(), JSON) : method.equals("POST") ? RequestBody.create("", JSON) : null;
		// The stored user token is sent as it is; renewal happens only through isOAuthTokenValid.
		return call(new Request.Builder().url(getBaseUrl() + path).header("Authorization", "Bearer " + getAttivita().getEbayOAuthUserToken())
				.header("Content-Language", "it-IT").header("Accept-Language", "it-IT").method(method, rb));
	}

	/** Esegue la richiesta: risultato il JSON di risposta (vuoto se non c'e'), ok per i codici 2xx. */
	private EbayResult call(Request.Builder rb) {
		EbayResult res = new EbayResult();
		try (Response response = CLIENT.newCall(rb.build()).execute()) {
			status = response.body() == null ? "" : response.body().string();
			// A body that is not a JSON object, such as the empty reply to a DELETE, becomes an
			// empty JSONObject so callers can still read from the result.
			JSONObject jo = status.trim().startsWith("{") ? new JSONObject(status) : new JSONObject();
			res.setOk(response.isSuccessful());
			res.setResult(jo);
			if (!response.isSuccessful()) {
				JSONArray errors = jo.optJSONArray("errors");
				// The message is taken from the first entry of errors plus the HTTP code, else
				// from error_description as the token endpoint returns it, else "Errore HTTP" and
				// the code.
				res.setMsg(errors != null && errors.length() > 0 ? errors.getJSONObject(0).optString("message") + " (" + response.code() + ")"
						: jo.optString("error_description", "Errore HTTP " + response.code()));
			}
		} catch (Exception e) {
			// Network errors and malformed JSON both end here as a failed result.
			res.setOk(false);
			res.setMsg(e.getMessage());
		}
		return res;
	}

	private static String enc(String s) {
		// URLEncoder writes spaces as "+", which paths and query values read literally, so they
		// are turned into %20: "AB 12" gives "AB%2012", and a real "+" is already "%2B".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String descrizione(Articolo a) {
		String d = a.getDescrizioneMarketplaceWeb("it");
		// Falls back to the article name when there is no Italian marketplace description.
		return d.isEmpty() ? a.getNome() : d;
	}

	/** Crea o sostituisce l'item (sku = codice articolo) e salva la quantita' inviata. */
	public EbayResult ebayCreateOrReplaceInventoryItem(Articolo a) {
		// Read once so the amount sent and the amount saved in qtaSuEbay are the same.
		long qta = a.getQtaEbayDaInviare();
		// Titles longer than 80 characters are cut to 80.
		String titolo = a.getNome().length() > 80 ? a.getNome().substring(0, 80) : a.getNome();
		JSONObject product = new JSONObject().put("title", titolo).put("description", descrizione(a))
				.put("imageUrls", new JSONArray().put(parm("SERVERNAME") + "_img/_imgArt/" + a.getImgFileName(1)));
		// EAN is sent only when the article has one.
		if (!a.getCodiceEanNoZero().isEmpty()) product.put("ean", new JSONArray().put(a.getCodiceEanNoZero()));
		JSONObject body = new JSONObject().put("condition", "NEW").put("product", product)
				.put("availability", new JSONObject().put("shipToLocationAvailability", new JSONObject().put("quantity", qta)));
		EbayResult res = rest("PUT", "/sell/inventory/v1/inventory_item/" + enc(a.getCodice()), body);
		if (res.isOk()) {
			// qtaSuEbay is stored only after eBay accepts the item, and the result then follows
			// the save.
			a.setQtaSuEbay(qta);
			ResParm rp = a.superSave();
			res.setOk(rp.getStatus());
			res.setMsg(rp.getStatus() ? "Item " + a.getCodice() + " inviato, quantita' " + qta : rp.getMsg());
		}
		return res;
	}

	public EbayResult ebayDeleteInventoryItem(Articolo a) {
		EbayResult res = rest("DELETE", "/sell/inventory/v1/inventory_item/" + enc(a.getCodice()), null);
		if (res.isOk()) res.setMsg("Item " + a.getCodice() + " cancellato");
		return res;
	}

	private JSONObject offerBody(Articolo a, double prezzo) {
		Attivita at = getAttivita();
		// Shared by create and update; the quantity, category, policies and location come from the
		// article and Attivita at call time.
		return new JSONObject().put("availableQuantity", a.getQtaEbayDaInviare()).put("categoryId", a.getTipo().getEbayCategoryId())
				.put("listingDescription", descrizione(a)).put("merchantLocationKey", at.getEbayMerchantLocationKey())
				.put("listingPolicies", new JSONObject().put("fulfillmentPolicyId", at.getEbayFulfillmentPolicyId())
						.put("paymentPolicyId", at.getEbayPaymentPolicyId()).put("returnPolicyId", at.getEbayReturnPolicyId()))
				.put("pricingSummary", new JSONObject().put("price",
						new JSONObject().put("value", String.format(Locale.US, "%.2f", prezzo)).put("currency", "EUR")));
	}

	/** Crea l'offerta dell'item e salva id offerta e prezzo inviato. */
	public EbayResult ebayCreateOffer(Articolo a) {
		double prezzo = a.getPrezzoArticoloEbayIva().getPrezzoFinale();
		EbayResult res = rest("POST", "/sell/inventory/v1/offer",
				offerBody(a, prezzo).put("sku", a.getCodice()).put("marketplaceId", MARKETPLACE).put("format", "FIXED_PRICE"));
		if (res.isOk()) {
			a.setEbayOfferId(((JSONObject) res.getResult()).optString("offerId"));
			a.setPrezzoSuEbayIva(prezzo);
			ResParm rp = a.superSave();
			res.setOk(rp.getStatus());
			// If saving fails the message still names the new offer id, since eBay already holds
			// the offer.
			res.setMsg(rp.getStatus() ? "Offerta creata: " + a.getEbayOfferId() : "Offerta " + a.getEbayOfferId() + " creata, salvataggio fallito: " + rp.getMsg());
		}
		return res;
	}

	/** Aggiorna l'offerta e salva il prezzo inviato. */
	public EbayResult ebayUpdateOffer(Articolo a) {
		double prezzo = a.getPrezzoArticoloEbayIva().getPrezzoFinale();
		EbayResult res = rest("PUT", "/sell/inventory/v1/offer/" + enc(a.getEbayOfferId()), offerBody(a, prezzo));
		if (res.isOk()) {
			// The price sent is stored only when eBay accepts the update.
			a.setPrezzoSuEbayIva(prezzo);
			a.superSave();
			res.setMsg("Offerta aggiornata: " + a.getEbayOfferId());
		}
		return res;
	}

	/** Pubblica l'offerta e salva l'item id dell'inserzione. */
	public EbayResult ebayPublishOffer(Articolo a) {
		EbayResult res = rest("POST", "/sell/inventory/v1/offer/" + enc(a.getEbayOfferId()) + "/publish", null);
		// Publishing returns the listing id, which salvaItemId stores as the article's item id.
		if (res.isOk()) salvaItemId(a, ((JSONObject) res.getResult()).optString("listingId"), res);
		return res;
	}

	/** Legge l'offerta e salva l'item id della sua inserzione. */
	public EbayResult ebayGetOffer(Articolo a) {
		EbayResult res = rest("GET", "/sell/inventory/v1/offer/" + enc(a.getEbayOfferId()), null);
		if (res.isOk()) {
			JSONObject listing = ((JSONObject) res.getResult()).optJSONObject("listing");
			// An offer that is not published has no listing, which makes the result fail.
			salvaItemId(a, listing == null ? "" : listing.optString("listingId"), res);
		}
		return res;
	}

	private void salvaItemId(Articolo a, String itemId, EbayResult res) {
		// An empty item id turns a successful call into a failure and nothing is saved.
		if (itemId.isEmpty()) {
			res.setOk(false);
			res.setMsg("Offerta " + a.getEbayOfferId() + " senza inserzione");
		} else {
			a.setEbayItemId(itemId);
			a.superSave();
			res.setMsg("Inserzione " + itemId);
		}
	}

	public EbayResult ebayDeleteOffer(Articolo a) {
		EbayResult res = rest("DELETE", "/sell/inventory/v1/offer/" + enc(a.getEbayOfferId()), null);
		if (res.isOk()) res.setMsg("Offerta " + a.getEbayOfferId() + " cancellata");
		return res;
	}

	/** Crea il magazzino eBay con quella chiave all'indirizzo dell'attivita'. */
	public EbayResult ebayCreateInventoryLocation(String merchantLocationKey) {
		Attivita at = getAttivita();
		// Trimming removes the trailing space when there is no civic number.
		JSONObject address = new JSONObject().put("addressLine1", (at.getIndirizzoAttivita() + " " + at.getNumeroCivicoAttivita()).trim())
				.put("city", at.getDescrizioneComuneAttivita()).put("stateOrProvince", at.getDescrizioneProvinciaAttivita())
				.put("postalCode", at.getCapZonaAttivita().isEmpty() ? at.getCapComuneAttivita() : at.getCapZonaAttivita()).put("country", "IT");
		EbayResult res = rest("POST", "/sell/inventory/v1/location/" + enc(merchantLocationKey), new JSONObject().put("name", at.getNomeAttivita())
				.put("location", new JSONObject().put("address", address)).put("locationTypes", new JSONArray().put("WAREHOUSE"))
				.put("merchantLocationStatus", "ENABLED"));
		if (res.isOk()) res.setMsg("Magazzino eBay creato: " + merchantLocationKey);
		return res;
	}

	public EbayResult ebayGetFulfillmentPolicy() {
		return policy("fulfillment");
	}

	public EbayResult ebayGetPaymentPolicy() {
		return policy("payment");
	}

	public EbayResult ebayGetReturnPolicy() {
		return policy("return");
	}

	/** Id (String) della prima policy di quel tipo per il sito Italia. */
	private EbayResult policy(String tipo) {
		// For "payment" this calls payment_policy and reads paymentPolicies and paymentPolicyId,
		// for example.
		EbayResult res = rest("GET", "/sell/account/v1/" + tipo + "_policy?marketplace_id=" + MARKETPLACE, null);
		if (res.isOk()) {
			JSONArray arr = ((JSONObject) res.getResult()).optJSONArray(tipo + "Policies");
			if (arr == null || arr.isEmpty()) {
				res.setOk(false);
				res.setMsg("Nessuna policy " + tipo + " su eBay");
			} else {
				// When several policies exist only the first is used.
				JSONObject p = arr.getJSONObject(0);
				res.setResult(p.optString(tipo + "PolicyId"));
				res.setMsg("Policy " + tipo + ": " + p.optString("name") + " (" + p.optString(tipo + "PolicyId") + ")");
			}
		}
		return res;
	}

	/** Prima categoria suggerita da eBay per il testo: JSONObject con categoryId e categoryName. */
	public EbayResult ebayGetCategorySuggestion(String query) {
		// The site id doubles as the category tree id, and the query text is encoded with %20 for
		// spaces.
		EbayResult res = rest("GET", "/commerce/taxonomy/v1/category_tree/" + SITE_ID + "/get_category_suggestions?q=" + enc(query), null);
		if (res.isOk()) {
			JSONArray arr = ((JSONObject) res.getResult()).optJSONArray("categorySuggestions");
			if (arr == null || arr.isEmpty()) {
				res.setOk(false);
				res.setMsg("Nessuna categoria eBay per: " + query);
			} else {
				// Only the first suggestion is kept; a suggestion without a category object throws
				// JSONException, which this method does not catch.
				JSONObject cat = arr.getJSONObject(0).getJSONObject("category");
				res.setResult(cat);
				res.setMsg("Categoria " + cat.optString("categoryName"));
			}
		}
		return res;
	}
}
