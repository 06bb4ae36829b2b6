/*
 * Fetches a product datasheet as JSON from a remote catalogue API, by GTIN, by brand plus product
 * code, or by catalogue id, and keeps it in jDatasheet. Each fetch clears jDatasheet first and
 * stores the parsed object only when DBAdapter reports success, so the accessors read either the
 * latest good response or nothing. The accessors walk fixed paths under "data" and return "" or an
 * empty collection when no datasheet is held. getDSFeatures gathers the feature groups, which both
 * the HTML table builder and the flat name-to-value map use. A fetch must therefore run before any
 * accessor.
 */
package it.quamezo.icecat;

import it.quamezo.db.ApplParm;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

 public class Icecat {

	/**
	 * Passed to DBAdapter.logDebug when a fetch fails.
	 */
	boolean debug = false;
	private static final String TABLE_HEADER_CATEGORY = "_category"; 
	private static final String TABLE_ROW_VALUE = "_value"; 
	private static final String TABLE_ROW_DESC = "_desc"; 
	/**
	 * Row and header templates whose placeholders are filled with String.replace; the placeholder
	 * names must not occur in the inserted text before the second replace.
	 */
	private static final String TABLE_ROWS = "<tr>\n<td>_desc</td>\n<td>_value</td></tr>"; 
	private static final String TABLE_HEADER = "<tr>\n<th colspan='2' >_category</th>\n</tr>"; 
	private static final String TABLE_START = "<table class='table table-bordered table-indent'><tbody>"; 
	
	//ReasonsToBuy
	private static final String J_REASONS_TO_BUY = "ReasonsToBuy";
	private static final String J_PRESENTATION_VALUE = "PresentationValue";
	
	
	//Feature
	private static final String J_FEATURE = "Feature";
	private static final String J_FEATURES = "Features";
	private static final String J_VALUE = "Value";
	private static final String J_NAME = "Name";
	
	//Feature Group
	private static final String J_FEATURE_GROUP="FeatureGroup";
	private static final String J_FEATURES_GROUPS="FeaturesGroups";
	
	//Gallery
	private static final String J_PIC = "Pic";
	private static final String J_GALLERY = "Gallery";
	
	//Summary Descriptions
	private static final String J_LONG_SUMMARY_DESCRIPTION="LongSummaryDescription";
	private static final String J_SHORT_SUMMARY_DESCRIPTION="ShortSummaryDescription";
	private static final String J_SUMMARY_DESCRIPTION="SummaryDescription";
	
	
	//Descrtiption
	private static final String J_WARRANTY_INFO = "WarrantyInfo";
	private static final String J_DISCLAIMER = "Disclaimer";
	private static final String J_LONG_DESC = "LongDesc";
	private static final String J_DESCRIPTION = "Description";
	
	//TitleInfo
	private static final String J_GENERATED_INT_TITLE = "GeneratedIntTitle";
	private static final String J_TITLE_INFO = "TitleInfo";
	private static final String J_TITLE = "Title";
	private static final String J_DATA = "data";
	private static final String J_GENERAL_INFO = "GeneralInfo";
	
	
	
	public static final String CONTENT_All = "All";
	public static final String CONTENT_GeneralInfo = "GeneralInfo";
	public static final String CONTENT_Image = "Image";
	public static final String CONTENT_Multimedia = "Multimedia";
	public static final String CONTENT_Gallery = "Gallery";
	public static final String CONTENT_FeatureLogos = "FeatureLogos";
	public static final String CONTENTDescription = "Description";
	public static final String CONTENTReasonsToBuy = "ReasonsToBuy";
	public static final String CONTENT_Reviews = "Reviews";
	public static final String CONTENT_Related = "Related";
	public static final String CONTENT_Dictionary = "Dictionary";
	
	/**
	 * Read once when the class loads, from the setting "icecat.baseUrl" or a built-in default; it
	 * already ends in "?", so query parameters are appended directly.
	 */
	private static final String SRV_ENDPOINT = ApplParm.getSetting("icecat.baseUrl", "http://live.icecat.biz") + "/api/?";
	private String username;
	private String pwd;
	private String lang;
	private String content;

	private JSONObject jDatasheet;
	
	public Icecat(String username, String content, String lang) {
		this.username = username;
		this.content = content;
		this.lang = lang;
	}

	public Icecat(String username, String lang) {
		this.username = username;
		this.lang = lang;
	}
	
	/**
	 * The language defaults to Locale.ITALIAN.getLanguage(), which is "it".
	 */
	public Icecat(String username) {
		this.username = username;
		this.lang = Locale.ITALIAN.getLanguage();
	}
	
	/**
	 * Leaves lang null; every fetch calls getLang().toLowerCase(), so setLang must be called
	 * first.
	 */
	public Icecat() {
		
	}
	
	



	public String getUsername() {
		// Falls back to a fixed public account name when no username is set.
		return username==null ? "openIcecat-live" : username.trim();
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getContent() {
		// An unset content becomes "All", the full datasheet.
		return content==null ? CONTENT_All : content.trim();
		
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public JSONObject getjDatasheet() {
		return jDatasheet;
	}

	/**
	 * API richiesta datascheet per GTIN (EAN).
	 * 
	 * @param gtin
	 * @return
	 */
	public ResParm fetchGtin(String gtin){ 
		// Uses the instance content, or "All" if unset, and delegates to the two-argument form.
		return fetchGtin(getContent(), gtin);				
	}
	
	/**
	 * API richiesta datascheet per Brand + Product Code.
	 * 
	 * @param brand
	 * @param productCode
	 * @return
	 */
	public ResParm fetchProductCode(String brand, String productCode){
		return fetchProductCode(getContent(), brand, productCode);				
	}
 	
	/**
	 * API richiesta datascheet per icecat code.
	 * 
	 * @param icecatCode
	 * @return
	 */
	public ResParm fetchIcecatCode(String icecatCode){
		return fetchIcecatCode(getContent(), icecatCode);	
	}
	
	/**
	 * API richiesta datascheet per GTIN (EAN).
	 * 
	 * @param content
	 * @param gtin
	 * @return
	 */
	public ResParm fetchGtin(String content, String gtin){
		// Cleared first, so a failed request cannot leave an earlier product's datasheet in place.
		setjDatasheet(null);
		// With defaults and lang "it" the query is
		// UserName=openIcecat-live&Language=it&Content=All&GTIN=<gtin>.
		StringBuilder sb = new StringBuilder(SRV_ENDPOINT);
		sb.append("UserName=");
		sb.append(getUsername());
		sb.append("&Language=");
		sb.append(getLang().toLowerCase());
		sb.append("&Content=");
		sb.append(content);
		sb.append("&GTIN=");
		// The GTIN, like the content value, goes into the URL without encoding.
		sb.append(gtin);
		
		
		ResParm rp = DBAdapter.getJSONObjectFromUrl(sb.toString());
		
		
		// A true status means getReturnObj holds the parsed JSONObject; a false one leaves
		// jDatasheet null and logs the message.
		if(rp.getStatus()){
			setjDatasheet((JSONObject)rp.getReturnObj());
		}else{
			DBAdapter.logDebug(debug, rp.getMsg());
		}
		return rp;
		
	}
	
	/**
	 * API richiesta datascheet per Brand + Product Code.
	 * 
	 * @param content
	 * @param brand
	 * @param productCode
	 * @return
	 */
	public ResParm fetchProductCode(String content, String brand, String productCode){
		setjDatasheet(null);
		StringBuilder sb = new StringBuilder(SRV_ENDPOINT);
		sb.append("UserName=");
		sb.append(getUsername());
		sb.append("&Language=");
		sb.append(getLang().toLowerCase());
		sb.append("&Content=");
		sb.append(content);
		sb.append("&Brand=");

		try {
			sb.append(URLEncoder.encode(brand, "UTF-8"));
			sb.append("&ProductCode=");
			// Brand and product code are percent-encoded as UTF-8, so "A B/1" becomes "A+B%2F1";
			// the other parameters are appended as given.
			sb.append(URLEncoder.encode(productCode, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		ResParm rp = DBAdapter.getJSONObjectFromUrl(sb.toString());
		
		if(rp.getStatus()){
			setjDatasheet((JSONObject)rp.getReturnObj());
		}else{
			DBAdapter.logDebug(debug, rp.getMsg());
		}
		return rp;
	}
	
	/**
	 * API richiesta datascheet per icecat code.
	 * 
	 * @param content
	 * @param icecatCode
	 * @return
	 */
	public ResParm fetchIcecatCode(String content, String icecatCode){
		setjDatasheet(null);
		StringBuilder sb = new StringBuilder(SRV_ENDPOINT);
		sb.append("UserName=");
		sb.append(getUsername());
		sb.append("&Language=");
		sb.append(getLang().toLowerCase());
		sb.append("&Content=");
		sb.append(content);
		sb.append("&icecat_id=");
		// The catalogue id is sent as the "icecat_id" parameter, unencoded.
		sb.append(icecatCode);

		ResParm rp = DBAdapter.getJSONObjectFromUrl(sb.toString());
		
		if(rp.getStatus()){
			setjDatasheet((JSONObject)rp.getReturnObj());
		}else{
			DBAdapter.logDebug(debug, rp.getMsg());
		}
		return rp;
		
	}
	
	/**
	 * Also lets callers inject a datasheet obtained elsewhere; the accessors then read that
	 * object.
	 */
	public void setjDatasheet(JSONObject jDatasheet) {
		this.jDatasheet = jDatasheet;
	}



	/* ***************************************************************** *
	 * data.GeneralInfo.TitleInfo
	 * ***************************************************************** */
	public String getDSTitle() {
		if(getjDatasheet()==null){
			return "";
		}
		// With org.json, a missing key anywhere on this path throws JSONException instead of
		// returning "".
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
					.getJSONObject(J_TITLE_INFO)
					.getString(J_GENERATED_INT_TITLE);
	}
	
	public String getDSTitleLong() {
		if(getjDatasheet()==null){
			return "";
		}
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
				.getString(J_TITLE);
	}
	
	
	/* ***************************************************************** *
	 * data.GeneralInfo.Description
	 * ***************************************************************** */
	public String getDSDescriptionLong(){
		if(getjDatasheet()==null){
			return "";
		}
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
				.getJSONObject(J_DESCRIPTION)
					.getString(J_LONG_DESC);

	}
	
	public String getDSDisclaimer() {
		if(getjDatasheet()==null){
			return "";
		}
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
				.getJSONObject(J_DESCRIPTION)
					.getString(J_DISCLAIMER);

	}
	
	public String getDSGaranzia() {
		if(getjDatasheet()==null){
			return "";
		}
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
				.getJSONObject(J_DESCRIPTION)
					.getString(J_WARRANTY_INFO);

	}
	
	/* ***************************************************************** *
	 * data.GeneralInfo.SummaryDescription
	 * ***************************************************************** */
	
	public String getDSSummaryDescriptionShort(){
		if(getjDatasheet()==null){
			return "";
		}
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
				.getJSONObject(J_SUMMARY_DESCRIPTION)
					.getString(J_SHORT_SUMMARY_DESCRIPTION);

	}
	
	public String getDSSummaryDescriptionLong(){
		if(getjDatasheet()==null){
			return "";
		}
		return getjDatasheet().getJSONObject(J_DATA).getJSONObject(J_GENERAL_INFO)
				.getJSONObject(J_SUMMARY_DESCRIPTION)
					.getString(J_LONG_SUMMARY_DESCRIPTION);

	}
	
	
	/* ***************************************************************** *
	 * data.Gallery
	 * ***************************************************************** */
	public LinkedHashSet<String> getDSImageGallery(){
		// Insertion order keeps the gallery order, and a picture URL that repeats is kept once.
		LinkedHashSet<String> hsGal = new LinkedHashSet<String>();
		if(getjDatasheet()!=null){
			JSONArray jGallery = getjDatasheet().getJSONObject(J_DATA).getJSONArray(J_GALLERY);
			jGallery.forEach(item->{
				JSONObject gal = (JSONObject) item;
				hsGal.add(gal.getString(J_PIC));
			});
		}
		return hsGal;
	}
	
	/* ***************************************************************** *
	 * data.FeaturesGroups
	 * ***************************************************************** */
	public LinkedHashMap<String, LinkedHashSet<IcecatFeature>> getDSFeatures(){
		// Keyed by group name; if two groups share a name, the later group's set replaces the
		// earlier one but keeps the first group's position.
		LinkedHashMap<String,  LinkedHashSet<IcecatFeature>>  hsFeatures = new LinkedHashMap<String, LinkedHashSet<IcecatFeature>>();
		if(getjDatasheet()!=null){
			JSONArray jRows = getjDatasheet().getJSONObject(J_DATA).getJSONArray(J_FEATURES_GROUPS);
			jRows.forEach(item->{
				JSONObject jrow = (JSONObject) item;
				// The group title sits at FeatureGroup.Name.Value, and each feature name at
				// Feature.Name.Value.
				String title = jrow.getJSONObject(J_FEATURE_GROUP).getJSONObject(J_NAME).getString(J_VALUE);
				LinkedHashSet<IcecatFeature> hsFeat = new LinkedHashSet<IcecatFeature>();
				JSONArray jFeatures = jrow.getJSONArray(J_FEATURES);
				jFeatures.forEach(item2 ->{
					JSONObject jFeat =(JSONObject) item2;
					IcecatFeature icef = new IcecatFeature();

					icef.setName(jFeat.getJSONObject(J_FEATURE).getJSONObject(J_NAME).getString(J_VALUE));
					icef.setDescrizione(jFeat.getString(J_DESCRIPTION));
					icef.setValue(jFeat.getString(J_PRESENTATION_VALUE));
					hsFeat.add(icef);					
				});
				
				hsFeatures.put(title, hsFeat);
			});	
			
		}
		
		return hsFeatures;

	}
	
	/**
	 * genero una tabella con le caratteristiche tecniche
	 * **/
	public String getDSFeaturesTable(String footer){
		// With a datasheet but no feature groups, the result is just the empty table start and
		// end, plus any footer row.
		if(getjDatasheet()==null){
			return "";
		}
		StringBuilder sb = new StringBuilder(TABLE_START);
		LinkedHashMap<String, LinkedHashSet<IcecatFeature>> features = getDSFeatures();
		
		for (Map.Entry<String, LinkedHashSet<IcecatFeature>> entry : features.entrySet()) {
			String key = entry.getKey();
			
			// For example, the group "Display" holding Size = "15 in" adds a header row with
			// Display spanning two columns, then a row with Size and 15 in; names and values are
			// HTML-escaped.
			sb.append(TABLE_HEADER.replace(TABLE_HEADER_CATEGORY, StringEscapeUtils.escapeHtml4(key)));
			
			LinkedHashSet<IcecatFeature> icfSet = entry.getValue();
			
			for (IcecatFeature icf : icfSet) {
				String temp = TABLE_ROWS.replace(TABLE_ROW_DESC, StringEscapeUtils.escapeHtml4(icf.getName()));
				temp = temp.replace(TABLE_ROW_VALUE, StringEscapeUtils.escapeHtml4(icf.getValue()));
				sb.append(temp);
			}	
		}
		
		// footer must not be null; pass "" to omit the closing header row.
		if(!footer.isEmpty()){
			sb.append(TABLE_HEADER.replace(TABLE_HEADER_CATEGORY, StringEscapeUtils.escapeHtml4(footer)));
		}
		
		sb.append("</tbody>\n</table>");
		
		return sb.toString();
	}
	
	
	
	/**
	 * Builds a two-column table with one header row from intestazione and one row per reason
	 * (title, value), or returns "" when there are no reasons, so no empty table is produced.
	 */
	public String getDSReasonToBuyTable(String intestazione){
		if(getjDatasheet()==null){
			return "";
		}
		LinkedHashSet<IcecatReason> hres = getDSReasonToBuy();
		if(hres.size()>0){
			StringBuilder sb = new StringBuilder(TABLE_START);
			// intestazione and the reason texts are inserted as given here, not passed through
			// escapeHtml4 as in the features table.
			sb.append(TABLE_HEADER.replace(TABLE_HEADER_CATEGORY, intestazione));
			Iterator<IcecatReason> it = hres.iterator();	
			
			while (it.hasNext()) {
				IcecatReason icr = it.next();	
				String temp = TABLE_ROWS.replace(TABLE_ROW_DESC, icr.getTitle());
				temp = temp.replace(TABLE_ROW_VALUE, icr.getValue());
				sb.append(temp);
			}		
			sb.append("</tbody>\n</table>");
			return sb.toString();
		}
		
		return "";
	}
	
	public LinkedHashSet<IcecatReason> getDSReasonToBuy(){
		LinkedHashSet<IcecatReason> hsReason = new LinkedHashSet<IcecatReason>();
		if(getjDatasheet()!=null){
			
			// Each ReasonsToBuy entry must carry the string keys "Title" and "Value".
			JSONArray jRows = getjDatasheet().getJSONObject(J_DATA).getJSONArray(J_REASONS_TO_BUY);
			jRows.forEach(item->{
				JSONObject jrow = (JSONObject) item;
				IcecatReason icer = new IcecatReason();
				icer.setTitle(jrow.getString(J_TITLE));
				icer.setValue(jrow.getString(J_VALUE));
				hsReason.add(icer);
			});
			
		}
		
		return hsReason;
	}
	
	/**
	 * Flattens every group into one feature-name-to-value map with no order kept.
	 */
	public HashMap<String, String> getDSFeaturesHasMap(){
		HashMap<String, String> res = new HashMap<>();
		if(getjDatasheet()!=null){
			
	
			LinkedHashMap<String, LinkedHashSet<IcecatFeature>> features = getDSFeatures();
			
			for (Map.Entry<String, LinkedHashSet<IcecatFeature>> entry : features.entrySet()) {
				
				LinkedHashSet<IcecatFeature> icfSet = entry.getValue();					

				for (IcecatFeature icf : icfSet) {
					// A feature name that appears in more than one group keeps the value from the
					// group visited last.
					res.put(icf.getName(), icf.getValue());
				}		
					
			}
		}
		return res;	
	}

	
}
