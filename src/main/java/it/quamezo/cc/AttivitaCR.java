/*
 * Holds the values of an activity record as a criteria object built on CRAdapter: one field for
 * each activity column, grouped into main page, top, head, detail, coupon, checkout and social
 * settings, plus three cached related objects. Every String getter turns null into an empty string
 * and trims anything else, so callers can compare or concatenate without null checks. Long and
 * Date getters return the field exactly as stored. Setting one of the three foreign ids clears the
 * matching cached object, and the object getter then passes the field, the class and that id to
 * the inherited getSecondaryObject and keeps what it returns.
 */
package it.quamezo.cc;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Comune;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

/**
 * <p>
 * Criteri di ricerca per Attivita.
 * </p>
 */
public class AttivitaCR extends CRAdapter {

	/**
	 * Ids and flags are primitive longs, so one that was never set reads as 0, never as null, both
	 * here and in anything that copies these values.
	 */
	private long	id_attivita;
	private long	id_tipoAttivita;
	private long	id_clifor;
	private String	nomeAttivita;
	private String	descrizioneAttivita;
	private String	indirizzoAttivita;
	private String	numeroCivicoAttivita;
	private long	id_comune;
	private String	descrizioneComuneAttivita;
	private String	descrizioneProvinciaAttivita;
	private String	capComuneAttivita;
	private long	flgGusti;
	/**
	 * Unlike the String fields, this one has no default in its getter, so a criteria object that
	 * was never given a date returns null.
	 */
	private Date	dataIscrizione;
	private String	codiceAttivita;
	private String	noteAttivita;
	private String	imgTmst;
	// ################################################################
	// MAIN PAGE PROPERTIES
	// ################################################################
	private long	fglMainSxCategorie;
	/**
	 * Like every flag field, these accept any long; no setter or getter here limits them to
	 * particular values.
	 */
	private long	flgMainSxVetrinaBestseller;
	private long	flgMainSxVetrinaOfferte;
	private long	flgMainSxUltimiVisualizzati;
	private String	mainSxText;
	private long	flgMainBanner;
	private long	flgMainVetrina;
	private long	flgMainVetrinaCategorie;
	// ################################################################
	// TOP PROPERTIES
	// ################################################################
	private long	flgTopTelefono;
	private long	flgTopLingue;
	private long	flgTopMail;
	/**
	 * Colour strings are stored exactly as given; only the getter trims them, and no hex format is
	 * checked anywhere in this class.
	 */
	private String	topColoreHex;
	// ################################################################
	// HEAD PROPERTIES
	// ################################################################
	private long	flgHeadCategorie;
	private long	flgHeadMarche;
	private long	flgHeadNewsType;
	private long	flgHeadPagine;
	private String	headColoreHex;
	// ################################################################
	// DETAIL PROPERTIES
	// ################################################################
	private long	flgDetailReviews;
	private long	flgDetailRelatedProducts;
	private String	detailDxText;
	private long	flgDetailDxVetrinaBestseller;
	private long	flgDetailDxVetrinaOfferte;
	// ################################################################
	// COUPON PROPERTIES
	// ################################################################
	private long	flgCoupon;
	// ################################################################
	// CHECKOUT PROPERTIES
	// ################################################################
	private long	flgCheckoutGuest;
	// ################################################################
	// SOCIAL PROPERTIES
	// ################################################################
	private String	accountFacebook;
	/**
	 * Social account strings follow the same rule as the other texts: they are stored raw and read
	 * back trimmed, never null.
	 */
	private String	accountTwitter;
	private String	accountInstagram;
	private long	flgSocialSide;
	private long	flgFooterSocial;
	
	// ################################################################
	private TipoAttivita	tipoAttivita;
	private Clifor			clifor;
	private Comune			comune;

	/**
	 * Delegates to Attivita, so the criteria object and the entity map the same flgHeadNewsType
	 * value to the same result. Whatever Attivita returns for an unknown value is passed back
	 * unchanged.
	 */
	public static final String getHeadNewsType( long l_flgHeadNewsType ) {
		return Attivita.getHeadNewsType(l_flgHeadNewsType);
	}

	/**
	 * Feeds this object's own flag to the static lookup. If the flag was never set, the lookup
	 * runs with 0.
	 */
	public String getHeadNewsType() {
		return getHeadNewsType( getFlgHeadNewsType() );
	}

	/**
	 * Both constructors only delegate to CRAdapter and initialise no field here, so every long
	 * starts at 0 and every object at null.
	 */
	public AttivitaCR( ApplParmFull newApplParmFull ) {
		super(newApplParmFull);
	}

	public AttivitaCR() {
		super();
	}

	public void setId_attivita(long newId_attivita) {
		id_attivita = newId_attivita;
	}

	/**
	 * Nulling tipoAttivita means the next getTipoAttivita call no longer hands getSecondaryObject
	 * the type cached for the previous id.
	 */
	public void setId_tipoAttivita(long newId_tipoAttivita) {
		id_tipoAttivita = newId_tipoAttivita;
		setTipoAttivita(null);
	}

	/**
	 * Same rule as for the activity type: the Clifor cached for the old id is dropped together
	 * with the id change.
	 */
	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		setClifor(null);
	}

	public void setNomeAttivita(String newNomeAttivita) {
		nomeAttivita = newNomeAttivita;
	}

	public void setDescrizioneAttivita(String newDescrizioneAttivita) {
		descrizioneAttivita = newDescrizioneAttivita;
	}

	public void setIndirizzoAttivita(String newIndirizzoAttivita) {
		indirizzoAttivita = newIndirizzoAttivita;
	}

	public void setNumeroCivicoAttivita(String newNumeroCivicoAttivita) {
		numeroCivicoAttivita = newNumeroCivicoAttivita;
	}

	/**
	 * Drops the cached Comune. The free-text fields for the comune, province and postcode are not
	 * touched, so they are kept in step separately.
	 */
	public void setId_comune(long newId_comune) {
		id_comune = newId_comune;
		setComune(null);
	}

	public void setDescrizioneComuneAttivita(String newDescrizioneComuneAttivita) {
		descrizioneComuneAttivita = newDescrizioneComuneAttivita;
	}

	public void setDescrizioneProvinciaAttivita(String newDescrizioneProvinciaAttivita) {
		descrizioneProvinciaAttivita = newDescrizioneProvinciaAttivita;
	}

	public void setCapComuneAttivita(String newCapComuneAttivita) {
		capComuneAttivita = newCapComuneAttivita;
	}

	public void setFlgGusti(long newFlgGusti) {
		flgGusti = newFlgGusti;
	}

	public void setDataIscrizione(Date newDataIscrizione) {
		dataIscrizione = newDataIscrizione;
	}

	public void setCodiceAttivita(String newCodiceAttivita) {
		codiceAttivita = newCodiceAttivita;
	}

	public void setNoteAttivita(String newNoteAttivita) {
		noteAttivita = newNoteAttivita;
	}

	public void setImgTmst(String newImgTmst) {
		imgTmst = newImgTmst;
	}

	public void setFglMainSxCategorie(long newFglMainSxCategorie) {
		fglMainSxCategorie = newFglMainSxCategorie;
	}

	public void setFlgMainSxVetrinaBestseller(long newFlgMainSxVetrinaBestseller) {
		flgMainSxVetrinaBestseller = newFlgMainSxVetrinaBestseller;
	}

	public void setFlgMainSxVetrinaOfferte(long newFlgMainSxVetrinaOfferte) {
		flgMainSxVetrinaOfferte = newFlgMainSxVetrinaOfferte;
	}

	public void setFlgMainSxUltimiVisualizzati(long newFlgMainSxUltimiVisualizzati) {
		flgMainSxUltimiVisualizzati = newFlgMainSxUltimiVisualizzati;
	}

	public void setMainSxText(String newMainSxText) {
		mainSxText = newMainSxText;
	}

	public void setFlgMainBanner(long newFlgMainBanner) {
		flgMainBanner = newFlgMainBanner;
	}

	public void setFlgMainVetrina(long newFlgMainVetrina) {
		flgMainVetrina = newFlgMainVetrina;
	}

	public void setFlgMainVetrinaCategorie(long newFlgMainVetrinaCategorie) {
		flgMainVetrinaCategorie = newFlgMainVetrinaCategorie;
	}

	public void setFlgTopTelefono(long newFlgTopTelefono) {
		flgTopTelefono = newFlgTopTelefono;
	}

	public void setFlgTopLingue(long newFlgTopLingue) {
		flgTopLingue = newFlgTopLingue;
	}

	public void setFlgTopMail(long newFlgTopMail) {
		flgTopMail = newFlgTopMail;
	}

	public void setTopColoreHex(String newTopColoreHex) {
		topColoreHex = newTopColoreHex;
	}

	public void setFlgHeadCategorie(long newFlgHeadCategorie) {
		flgHeadCategorie = newFlgHeadCategorie;
	}

	public void setFlgHeadMarche(long newFlgHeadMarche) {
		flgHeadMarche = newFlgHeadMarche;
	}

	public void setFlgHeadNewsType(long newFlgHeadNewsType) {
		flgHeadNewsType = newFlgHeadNewsType;
	}

	public void setFlgHeadPagine(long newFlgHeadPagine) {
		flgHeadPagine = newFlgHeadPagine;
	}

	public void setHeadColoreHex(String newHeadColoreHex) {
		headColoreHex = newHeadColoreHex;
	}

	public void setFlgDetailReviews(long newFlgDetailReviws) {
		flgDetailReviews = newFlgDetailReviws;
	}

	public void setFlgDetailRelatedProducts(long newFlgDetailRelatedProducts) {
		flgDetailRelatedProducts = newFlgDetailRelatedProducts;
	}

	public void setDetailDxText(String newDetailDxText) {
		detailDxText = newDetailDxText;
	}

	public void setFlgDetailDxVetrinaBestseller(long newFlgDetailDxVetrinaBestseller) {
		flgDetailDxVetrinaBestseller = newFlgDetailDxVetrinaBestseller;
	}

	public void setFlgDetailDxVetrinaOfferte(long newFlgDetailDxVetrinaOfferte) {
		flgDetailDxVetrinaOfferte = newFlgDetailDxVetrinaOfferte;
	}

	public void setFlgCoupon(long newFlgCoupon) {
		flgCoupon = newFlgCoupon;
	}

	public void setFlgCheckoutGuest(long newFlgCheckoutGuest) {
		flgCheckoutGuest = newFlgCheckoutGuest;
	}

	public void setAccountFacebook(String newAccountFacebook) {
		accountFacebook = newAccountFacebook;
	}

	public void setAccountTwitter(String newAccountTwitter) {
		accountTwitter = newAccountTwitter;
	}

	public void setAccountInstagram(String newAccountInstagram) {
		accountInstagram = newAccountInstagram;
	}

	public void setFlgSocialSide(long newFlgSocialSide) {
		flgSocialSide = newFlgSocialSide;
	}

	public void setFlgFooterSocial(long newFlgFooterSocial) {
		flgFooterSocial = newFlgFooterSocial;
	}

	/**
	 * Returned as stored; it stays 0 until setId_attivita is called.
	 */
	public long getId_attivita() {
		return id_attivita;
	}

	public long getId_tipoAttivita() {
		return id_tipoAttivita;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * Null becomes an empty string and surrounding blanks are removed, so "  Bar Roma " comes back
	 * as "Bar Roma". An unset name and a name of only blanks both read as "".
	 */
	public String getNomeAttivita() {
		return nomeAttivita == null ? "" : nomeAttivita.trim();
	}

	public String getDescrizioneAttivita() {
		return descrizioneAttivita == null ? "" : descrizioneAttivita.trim();
	}

	public String getIndirizzoAttivita() {
		return indirizzoAttivita == null ? "" : indirizzoAttivita.trim();
	}

	public String getNumeroCivicoAttivita() {
		return numeroCivicoAttivita == null ? "" : numeroCivicoAttivita.trim();
	}

	public long getId_comune() {
		return id_comune;
	}

	public String getDescrizioneComuneAttivita() {
		return descrizioneComuneAttivita == null ? "" : descrizioneComuneAttivita.trim();
	}

	public String getDescrizioneProvinciaAttivita() {
		return descrizioneProvinciaAttivita == null ? "" : descrizioneProvinciaAttivita.trim();
	}

	/**
	 * The postcode is a String, so leading zeros survive; it is trimmed like the other texts.
	 */
	public String getCapComuneAttivita() {
		return capComuneAttivita == null ? "" : capComuneAttivita.trim();
	}

	public long getFlgGusti() {
		return flgGusti;
	}

	public Date getDataIscrizione() {
		return dataIscrizione;
	}

	public String getCodiceAttivita() {
		return codiceAttivita == null ? "" : codiceAttivita.trim();
	}

	public String getNoteAttivita() {
		return noteAttivita == null ? "" : noteAttivita.trim();
	}

	/**
	 * Same null-to-empty and trim rule: a timestamp never set comes back as "".
	 */
	public String getImgTmst() {
		return imgTmst == null ? "" : imgTmst.trim();
	}

	public long getFglMainSxCategorie() {
		return fglMainSxCategorie;
	}

	public long getFlgMainSxVetrinaBestseller() {
		return flgMainSxVetrinaBestseller;
	}

	public long getFlgMainSxVetrinaOfferte() {
		return flgMainSxVetrinaOfferte;
	}

	public long getFlgMainSxUltimiVisualizzati() {
		return flgMainSxUltimiVisualizzati;
	}

	public String getMainSxText() {
		return mainSxText == null ? "" : mainSxText.trim();
	}

	public long getFlgMainBanner() {
		return flgMainBanner;
	}

	public long getFlgMainVetrina() {
		return flgMainVetrina;
	}

	public long getFlgMainVetrinaCategorie() {
		return flgMainVetrinaCategorie;
	}

	public long getFlgTopTelefono() {
		return flgTopTelefono;
	}

	public long getFlgTopLingue() {
		return flgTopLingue;
	}

	public long getFlgTopMail() {
		return flgTopMail;
	}

	/**
	 * " #FF0000 " comes back as "#FF0000"; null comes back as "".
	 */
	public String getTopColoreHex() {
		return topColoreHex == null ? "" : topColoreHex.trim();
	}

	public long getFlgHeadCategorie() {
		return flgHeadCategorie;
	}

	public long getFlgHeadMarche() {
		return flgHeadMarche;
	}

	/**
	 * Raw stored value; getHeadNewsType() turns it into the form returned by Attivita.
	 */
	public long getFlgHeadNewsType() {
		return flgHeadNewsType;
	}

	public long getFlgHeadPagine() {
		return flgHeadPagine;
	}

	public String getHeadColoreHex() {
		return headColoreHex == null ? "" : headColoreHex.trim();
	}

	public long getFlgDetailReviews() {
		return flgDetailReviews;
	}

	public long getFlgDetailRelatedProducts() {
		return flgDetailRelatedProducts;
	}

	public String getDetailDxText() {
		return detailDxText == null ? "" : detailDxText.trim();
	}

	public long getFlgDetailDxVetrinaBestseller() {
		return flgDetailDxVetrinaBestseller;
	}

	public long getFlgDetailDxVetrinaOfferte() {
		return flgDetailDxVetrinaOfferte;
	}

	public long getFlgCoupon() {
		return flgCoupon;
	}

	public long getFlgCheckoutGuest() {
		return flgCheckoutGuest;
	}

	public String getAccountFacebook() {
		return accountFacebook == null ? "" : accountFacebook.trim();
	}

	public String getAccountTwitter() {
		return accountTwitter == null ? "" : accountTwitter.trim();
	}

	public String getAccountInstagram() {
		return accountInstagram == null ? "" : accountInstagram.trim();
	}

	public long getFlgSocialSide() {
		return flgSocialSide;
	}

	public long getFlgFooterSocial() {
		return flgFooterSocial;
	}

	/**
	 * Stores the object as given without changing id_tipoAttivita. The caller must keep the two
	 * consistent, because the getter passes both to getSecondaryObject.
	 */
	public void setTipoAttivita(TipoAttivita newTipoAttivita) {
		tipoAttivita = newTipoAttivita;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.cc.TipoAttivita
	 */
	public TipoAttivita getTipoAttivita() {
		// The field is overwritten with getSecondaryObject's result, so later calls pass that
		// object back in. The cast fails with ClassCastException if anything other than a
		// TipoAttivita is returned.
		tipoAttivita = (TipoAttivita) getSecondaryObject(tipoAttivita, TipoAttivita.class, getId_tipoAttivita());
		return tipoAttivita;
	}

	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.anag.Clifor
	 */
	public Clifor getClifor() {
		// Works like getTipoAttivita, keyed on id_clifor; the result replaces the cached field.
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setComune(Comune newComune) {
		comune = newComune;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.anag.Comune
	 */
	public Comune getComune() {
		// Works like the other object getters, keyed on id_comune; the returned object is kept for
		// the next call.
		comune = (Comune) getSecondaryObject(comune, Comune.class, getId_comune());
		return comune;
	}
}
