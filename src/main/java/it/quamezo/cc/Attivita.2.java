package it.quamezo.cc;
import it.quamezo.anag.Comune;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Row of the ATTIVITA table. It holds the activity's address data and the long flags that switch
 * page sections on or off. Related TipoAttivita and Comune objects are loaded lazily from their
 * ids.
 */
public class Attivita extends DBAdapter implements Serializable, AddImgInterface, CrontabInterface {
	private long id_attivita;
	private long id_tipoAttivita;
	private String nomeAttivita;
	private String indirizzoAttivita;
	private String numeroCivicoAttivita;
	private long id_comuneAttivita;
	private String descrizioneComuneAttivita;
	private String descrizioneProvinciaAttivita;
	private String capComuneAttivita;
	private long flgGusti;
	private Date dataIscrizione;
	private String codiceAttivita;
	private String imgTmst; //data aggiornamento immagini
	private long flgMainSxCategorie;
	private long flgMainSxVetrinaBestseller;
	private long flgMainSxVetrinaOfferte;
	private long flgMainSxUltimiVisualizzati;
	private long flgMainBanner;
	private long flgMainVetrina;
	private long flgMainVetrinaCategorie;
	private long flgTopTelefono;
	private long flgTopLingue;
	private long flgTopMail;
	private long flgHeadCategorie;
	private long flgHeadMarche;
	private long flgHeadNewsType; //0=nessuna, 1=lista, 2=grid, -1=all
	private String headColoreHex;
	private long flgDetailReviews;
	private long flgDetailRelatedProducts;
	private long flgDetailDxVetrinaBestseller;
	private long flgDetailDxVetrinaOfferte;
	private long flgCoupon;
	private String accountFacebook;
	private String accountTwitter;
	private String accountInstagram;
	private long flgSocialSide;
	private long flgFooterSocial;
	private TipoAttivita tipoAttivita;
	private Comune comuneAttivita;
	private long flgCheckoutGuest;
	private String topColoreHex;


	/**
	 * Clears the cached TipoAttivita whenever the id changes, so the object held here is never one
	 * loaded for the previous id. getTipoAttivita then passes the empty cache and the new id to
	 * getSecondaryObject.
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
	 * Same rule as setId_tipoAttivita: a new comune id discards the cached Comune.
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
	 * Like the other String getters here, this never returns null: a null field becomes "" and
	 * stored values are trimmed. Callers rely on this when they call isEmpty() without a null
	 * check.
	 */
	public String getNomeAttivita() {
		return this.nomeAttivita == null ? "" : this.nomeAttivita.trim(); 
	}
	
	/**
	 * An empty language code falls back to "it". The same fallback is used by every per-language
	 * text getter below.
	 */
	public String getMailFooter(String l_lang){
		if(l_lang.isEmpty()){l_lang="it";}
		return getDescTxtLang("mailFooter", l_lang);
	}
	
	public String getIndirizzoAttivita() {
		return this.indirizzoAttivita == null ? "" : this.indirizzoAttivita.trim(); 
	}
	
	/**
	 * Joins the address parts with single spaces and ends with a space, for example "Via Roma 12
	 * 00100 Roma (RM) ". The zone CAP wins over the comune CAP when it is non-empty. An empty part
	 * still leaves its separating spaces, so a missing house number gives a double space.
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
	 * Same layout as getIndirizzoCompletoAttivita, built from the Sede fields, with the zone CAP
	 * again taking precedence.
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
	 * True only when the delivery text for that language, or for "it" if the language is empty, is
	 * non-empty.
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
	
	/**
	 * Shows whether a script text exists for the language, using the same "it" fallback as the
	 * getter.
	 */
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
	 * Each social flag is true only when the trimmed account name is non-empty, so an account
	 * stored as blanks counts as absent.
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
	 * The cached object and the current id both go to getSecondaryObject, and its result replaces
	 * the cache. Keep the id setter's reset if this lookup changes.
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
	 * Builds the search from CR.getSearchTxt(): each space-separated token must match A.Cognome or
	 * A.Nome, and all tokens must match. With blank search text no condition is added and every
	 * row comes back, paged by pageNumber and pageRows.
	 */
	public Vectumerator<Attivita> findByCR(AttivitaCR CR, int pageNumber, int pageRows)  {
		String s_Sql_Find = "select A.* from ATTIVITA AS A";
		
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search terms are bound as statement parameters
		List<String> params = new ArrayList<String>();
		if(!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				// Each token adds two placeholders, so two parameters are added in the same order.
				// For "ma ro" the list becomes "%ma%", "%ma%", "%ro%", "%ro%". Adding or
				// reordering a column here means changing the params.add calls to match.
				txt.append("(A.Cognome like ? or A.Nome like ?)");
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
			// JDBC parameter indexes start at 1, so list entry i goes to placeholder i + 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows); 
		}
		catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Turns the flgHeadNewsType code into its label. Any code outside -1..2 gives "??" rather than
	 * an error.
	 */
	public static final String getHeadNewsType (long l_flgHeadNewsType) {
		switch ((int)l_flgHeadNewsType) {
		case -1: 
			return "Tutte";
		// 0 is the value a long field has before it is set, so an unset record shows "Nessuna".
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
	/**
	 * Label for this record's own flgHeadNewsType, using the static mapping above.
	 */
	public String getHeadNewsType () {
		return getHeadNewsType(this.getFlgHeadNewsType());
	}
	
	public String getTopColorStyle() {
		return "";
	}
	
	/**
	 * Emits an inline style block that sets CSS custom properties on :root, for example
	 * "<style>:root{--backgroundColor:#fff;--bodyBackground:#dcdbdb;...}</style>". Each property
	 * uses its stored value when non-empty and otherwise a fixed default. Stored values are
	 * appended exactly as kept, followed by one semicolon, so they must be plain CSS colour values
	 * with no trailing semicolon.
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
}
