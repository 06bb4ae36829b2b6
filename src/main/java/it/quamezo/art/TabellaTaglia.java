/*
 * Maps one row of TABELLA_TAGLIA: a size table with Italian and English descriptions and image
 * captions, a size type, an image timestamp and one long flag per measurement column. getNumCol
 * adds the flags to give a column count, and the static getters return fixed Italian labels.
 * findByCR builds a keyword search over both descriptions. getTagliaMisure, getArticoli and
 * getDescrizioneArticoli read child rows through findById_tabellaTaglia on new beans that share
 * this bean's ApplParmFull. addTagliaMisure and delTagliaMisure write measurement rows, and
 * getImgFileName derives image names from the id, the timestamp and an image number.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bean class for the size table TABELLA_TAGLIA.
 */
public class TabellaTaglia extends _ArtAdapter implements Serializable {

	private long	id_tabellaTaglia;
	
	private long	id_tipoTaglia;
	
	private String	descrizione_it;
	
	private String	descrizioneImg_it;
	
	private String	descrizioneImg_en;
	
	private String	descrizione_en;
	
	/**
	 * Each flg field is added as it is by getNumCol, so its value counts directly toward the
	 * column total.
	 */
	private long flgAltezzaCavallo;
	
	private long flgColloCm;
	
	private long flgColloPoll;
	
	private long flgGiroCoscia;
	
	private long flgLarghezzaFondoCm;
	
	private long flgLunghezzaGamba;
	
	private long flgLunghezzaTotale;
	
	private long flgLunghezzaManica;
	
	private long flgVitaCmTeso;
	
	private long flgSpalleCm;
	
	private long flgVitaCmNoTeso;
	
	private long flgTagliaCollo;
	
	private long flgTagliaLettere;
	
	private long flgTagliaNum;
	
	private long flgToraceCm;
	
	private long flgVitaCm;
	
	/**
	 * Cached size type: setId_tipoTaglia resets it to null, and getTipoTaglia replaces it with
	 * whatever getSecondaryObject returns.
	 */
	private TipoTaglia tipoTaglia;
	
	/**
	 * Timestamp text used inside image file names; getImgTmst turns null into an empty string, so
	 * a bean with no timestamp yields names such as 7__1.gif.
	 */
	private String imgTmst;
	 
	/**
	 * Constructor
	 */
	public TabellaTaglia (ApplParmFull _aP) {

		super(_aP);
	}

	/**
	 * Empty constructor
	 */
	public TabellaTaglia () {
	}

	/**
	 * Fixed Italian captions for measurement columns, the same for every instance and language.
	 */
	public final static String getAltezzaCavallo(){
		return "Altezza Cavallo";
	}
	public final static String getColloCm(){
		return "Collo in cm";
	}
	public final static String getColloPoll(){
		return "Collo in pollici";
	}
	public final static String getGiroCoscia(){
		return "Giro Coscia";
	}
	public final static String getLarghezzaFondoCm(){
		return "Larghezza Fondo in cm";
	}
	public final static String getLunghezzaGamba(){
		return "Lunghezza Gamba";
	}
	public final static String getSpalleCm(){
		return "Spalle in cm";
	}
	public final static String getTagliaCollo(){
		return "Taglia collo";
	}
	public final static String getTagliaLettere(){
		return "Taglia";
	}
	public final static String getTagliaNum(){
		return "Taglia";
	}
	public final static String getToraceCm(){
		return "Torace in cm";
	}
	public final static String getVitaCm(){
		return "Via in cm";
	}

	public void setId_tabellaTaglia(long newId_tabellaTaglia) {
		id_tabellaTaglia = newId_tabellaTaglia;
	}

	public void setId_tipoTaglia(long newId_tipoTaglia) {
		id_tipoTaglia = newId_tipoTaglia;
		// Drops the cached TipoTaglia so that getTipoTaglia does not hand back an object loaded
		// for the previous id.
		setTipoTaglia(null);
	}
	
	public void setDescrizione_it(String newDescrizione) {
		descrizione_it = newDescrizione;
	}
	
	public void setFlgAltezzaCavallo(long newFlgAltezzaCavallo) {
		flgAltezzaCavallo = newFlgAltezzaCavallo;
	}

	/**
	 * @param newFlgColloCm the FlgColloCm to set
	 */
	public void setFlgColloCm(long newFlgColloCm) {
		flgColloCm = newFlgColloCm;
	}

	/**
	 * @param newFlgColloPoll the FlgColloPoll to set
	 */
	public void setFlgColloPoll(long newFlgColloPoll) {
		flgColloPoll = newFlgColloPoll;
	}

	/**
	 * @param newFlgGiroCoscia the FlgGiroCoscia to set
	 */
	public void setFlgGiroCoscia(long newFlgGiroCoscia) {
		flgGiroCoscia = newFlgGiroCoscia;
	}

	/**
	 * @param newFlgLarghezzaFondoCm the FlgLarghezzaFondoCm to set
	 */
	public void setFlgLarghezzaFondoCm(long newFlgLarghezzaFondoCm) {
		flgLarghezzaFondoCm = newFlgLarghezzaFondoCm;
	}

	/**
	 * @param newFlgLunghezzaGamba the FlgLunghezzaGamba to set
	 */
	public void setFlgLunghezzaGamba(long newFlgLunghezzaGamba) {
		flgLunghezzaGamba = newFlgLunghezzaGamba;
	}

	/**
	 * @param newFlgSpalleCm the FlgSpalleCm to set
	 */
	public void setFlgSpalleCm(long newFlgSpalleCm) {
		flgSpalleCm = newFlgSpalleCm;
	}

	/**
	 * @param newFlgTagliaCollo the FlgTagliaCollo to set
	 */
	public void setFlgTagliaCollo(long newFlgTagliaCollo) {
		flgTagliaCollo = newFlgTagliaCollo;
	}

	/**
	 * @param newFlgTagliaLettere the FlgTagliaLettere to set
	 */
	public void setFlgTagliaLettere(long newFlgTagliaLettere) {
		flgTagliaLettere = newFlgTagliaLettere;
	}

	/**
	 * @param newFlgTagliaNum the FlgTagliaNum to set
	 */
	public void setFlgTagliaNum(long newFlgTagliaNum) {
		flgTagliaNum = newFlgTagliaNum;
	}

	/**
	 * @param newFlgToraceCm the FlgToraceCm to set
	 */
	public void setFlgToraceCm(long newFlgToraceCm) {
		flgToraceCm = newFlgToraceCm;
	}

	/**
	 * @param newFlgVitaCm the FlgVitaCm to set
	 */
	public void setFlgVitaCm(long newFlgVitaCm) {
		flgVitaCm = newFlgVitaCm;
	}

	public long getId_tabellaTaglia() {
		return id_tabellaTaglia;
	}

	public long getId_tipoTaglia() {
		return id_tipoTaglia;
	}
	
	public String getDescrizione_it() {
		// Null reads as an empty string and surrounding spaces are trimmed; the English and image
		// caption getters follow the same rule.
		return descrizione_it == null ? "" : descrizione_it.trim();
	}

	public String getDescrizioneArticoli(String lang){
		// Only a bean in DB state 1 lists its articles; any other state returns an empty string
		// without querying.
		if (this.getDBState() == 1){
			StringBuffer temp = new StringBuffer();
			Vectumerator vec = this.getArticoli();
			while (vec.hasMoreElements()) {
				Articolo row = (Articolo)vec.nextElement();
				temp.append(row.getDescrizione(lang));
				// The separator is written only when another article follows, so articles A and B
				// give "A, B" with no trailing comma.
				if (vec.hasMoreElements()){
					temp.append(", ");
				}
			}
			
			return temp.toString();
		}
		return "";
	}
	
	/**
	 * @return the flgAltezzaCavallo
	 */
	public long getFlgAltezzaCavallo() {
		return flgAltezzaCavallo;
	}

	/**
	 * @return the flgColloCm
	 */
	public long getFlgColloCm() {
		return flgColloCm;
	}

	/**
	 * @return the flgColloPoll
	 */
	public long getFlgColloPoll() {
		return flgColloPoll;
	}

	/**
	 * @return the flgGiroCoscia
	 */
	public long getFlgGiroCoscia() {
		return flgGiroCoscia;
	}
	
	/**
	 * @return the numCol
	 */
	public long getNumCol() {
		// Adds all sixteen flags. When each flag holds 0 or 1 the sum is the number of enabled
		// columns, for example three flags at 1 give 3, but any other value is added unchanged.
		long n = this.getFlgAltezzaCavallo()+
				this.getFlgColloCm()+
				this.getFlgColloPoll()+
				this.getFlgGiroCoscia()+
				this.getFlgLarghezzaFondoCm()+
				this.getFlgLunghezzaGamba()+
				this.getFlgLunghezzaTotale()+
				this.getFlgSpalleCm()+
				this.getFlgTagliaCollo()+
				this.getFlgTagliaLettere()+
				this.getFlgTagliaNum()+
				this.getFlgToraceCm()+
				this.getFlgVitaCm()+
				this.getFlgLunghezzaManica()+
				this.getFlgVitaCmTeso()+
				this.getFlgVitaCmNoTeso();
		return n;
	}

	/**
	 * @return the flgLarghezzaFondoCm
	 */
	public long getFlgLarghezzaFondoCm() {
		return flgLarghezzaFondoCm;
	}

	/**
	 * @return the flgLunghezzaGamba
	 */
	public long getFlgLunghezzaGamba() {
		return flgLunghezzaGamba;
	}

	/**
	 * @return the flgSpalleCm
	 */
	public long getFlgSpalleCm() {
		return flgSpalleCm;
	}

	/**
	 * @return the flgTagliaCollo
	 */
	public long getFlgTagliaCollo() {
		return flgTagliaCollo;
	}

	/**
	 * @return the flgTagliaLettere
	 */
	public long getFlgTagliaLettere() {
		return flgTagliaLettere;
	}

	/**
	 * @return the flgTagliaNum
	 */
	public long getFlgTagliaNum() {
		return flgTagliaNum;
	}

	/**
	 * @return the flgToraceCm
	 */
	public long getFlgToraceCm() {
		return flgToraceCm;
	}

	/**
	 * @return the flgVitaCm
	 */
	public long getFlgVitaCm() {
		return flgVitaCm;
	}

	public void setTipoTaglia ( TipoTaglia newTipoTaglia ) {
		this.tipoTaglia = newTipoTaglia;
	}

	public TipoTaglia getTipoTaglia ( ) {
		// Passes the current cache, the target class and id_tipoTaglia to getSecondaryObject, and
		// stores the result back in the field before returning it.
		tipoTaglia = (TipoTaglia)this.getSecondaryObject ( this.tipoTaglia, TipoTaglia.class, this.getId_tipoTaglia() );
		return this.tipoTaglia;
	}
  
	protected void deleteCascade(){
	}
	
	/**
	 * Find using a particular selection/search filter
	 */
	public Vectumerator findByCR ( TabellaTagliaCR CR, int pageNumber, int pageRows ) {

		// No ORDER BY is appended because s_Sql_Order stays empty, so row order is left to the
		// database.
		String s_Sql_Find = "select A.* from TABELLA_TAGLIA AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> likeParms = new ArrayList<String>();

		// Blank search text adds no condition, and the query returns every row of the table.
		if(!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer();
			txt.append("(");
			while (st.hasMoreTokens()){
				String token = st.nextToken();
				// Each space-separated token becomes a group that matches either description, and
				// the groups are joined with and, so every token must occur in one language or the
				// other; "blu slim" yields two groups and four placeholders.
				txt.append("(A.descrizione_it like ? or A.descrizione_en like ?)");
				likeParms.add("%" + token + "%");
				if ( st.hasMoreTokens() ) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// each token fills both placeholders
			for (int i = 0; i < likeParms.size(); i++) {
				// Token i owns placeholders 2i+1 and 2i+2 because the groups were appended in the
				// same order as likeParms: token 0 binds 1 and 2, token 1 binds 3 and 4.
				stmt.setString(2 * i + 1, likeParms.get(i));
				stmt.setString(2 * i + 2, likeParms.get(i));
			}
			return this.findRows(stmt, pageNumber, pageRows);
		}
		catch(SQLException e) { handleDebug(e); }
		
		// Reached only after an SQLException that handleDebug has already reported, so callers see
		// the same result as an empty search.
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * @return the flgLunghezzaTotale
	 */
	public long getFlgLunghezzaTotale() {
		return flgLunghezzaTotale;
	}

	/**
	 * @param flgLunghezzaTotale the flgLunghezzaTotale to set
	 */
	public void setFlgLunghezzaTotale(long flgLunghezzaTotale) {
		this.flgLunghezzaTotale = flgLunghezzaTotale;
	}

	public ResParm delTagliaMisure(TagliaMisure row){
		// Reloads the row by its id into a new bean and deletes that bean, so only the id of the
		// argument is used.
		TagliaMisure bean = new TagliaMisure(this.getApFull());
		bean.findByPrimaryKey(row.getId_tagliaMisure());
		return bean.delete();
	}

	public Vectumerator getTagliaMisure(){
		// Queries through a new TagliaMisure that shares this bean's ApplParmFull, filtered on
		// this table's id; getArticoli does the same through Articolo.
		return new TagliaMisure(this.getApFull()).findById_tabellaTaglia(this.getId_tabellaTaglia(), 0, 0);
	}

	public Vectumerator getArticoli(){
		return new Articolo(this.getApFull()).findById_tabellaTaglia(this.getId_tabellaTaglia(), 0, 0);
	}
	
	public ResParm addTagliaMisure(TagliaMisure row){
		TagliaMisure bean = new TagliaMisure(this.getApFull());
		// A non-zero id loads the stored row so that its DB state can be copied; id 0 leaves the
		// new bean's state untouched.
		if (row.getId_tagliaMisure() != 0){	//update
			bean.findByPrimaryKey(row.getId_tagliaMisure());
		}
		// row.save() follows the copied state, so the same call serves both an existing
		// measurement row and a new one.
		row.setDBState(bean.getDBState());
		ResParm rp = row.save();
		return rp;
	}
	
	/**
	 * @return the descrizione_en
	 */
	public String getDescrizione_en() {
		return descrizione_en == null ? "" : descrizione_en.trim();
	}

	/**
	 * @param descrizione_en the descrizione_en to set
	 */
	public void setDescrizione_en(String descrizione_en) {
		this.descrizione_en = descrizione_en;
	}

	public String getDescrizione(String lang){
		// Resolves the value through getLangField with the base name descrizione and the given
		// language; getDescrizioneImg does the same with descrizioneImg.
		return this.getLangField("descrizione", lang);
	}

	public String getDescrizioneImg(String lang){
		return this.getLangField("descrizioneImg", lang);
	}

	/**
	 * @return the imgTmst
	 */
	public String getImgTmst() {
		return imgTmst == null ? "" : imgTmst;
	}

	/**
	 * @param imgTmst the imgTmst to set
	 */
	public void setImgTmst(String imgTmst) {
		this.imgTmst = imgTmst;
	}

	public String getImgFileName(int imgNumber){
		return getImgFileName(imgNumber, this.getImgTmst());
	}
	
	/**
	 * Joins the id, the timestamp and the image number with underscores and adds .gif, so id 7,
	 * timestamp 123 and image 2 give 7_123_2.gif; the one-argument form passes the bean's current
	 * timestamp.
	 */
	public String getImgFileName(int imgNumber, String oldTmst){
		return getId_tabellaTaglia() +
				"_"+
				oldTmst +
				"_"+
				imgNumber +
				".gif";
	}
	
	public String getPathImgTabellaTaglia(){
		// Reads the text of the application parameter PATH_IMG_TAB_TAG, so the path comes from
		// parameters and not from this row.
		return this.getParm("PATH_IMG_TAB_TAG").getTesto();
	}

	/**
	 * @return the descrizioneImg_it
	 */
	public String getDescrizioneImg_it() {
		return descrizioneImg_it == null ? "" : descrizioneImg_it.trim();
	}

	/**
	 * @param descrizioneImg_it the descrizioneImg_it to set
	 */
	public void setDescrizioneImg_it(String descrizioneImg_it) {
		this.descrizioneImg_it = descrizioneImg_it;
	}

	/**
	 * @return the descrizioneImg_en
	 */
	public String getDescrizioneImg_en() {
		return descrizioneImg_en == null ? "" : descrizioneImg_en.trim();
	}

	/**
	 * @param descrizioneImg_en the descrizioneImg_en to set
	 */
	public void setDescrizioneImg_en(String descrizioneImg_en) {
		this.descrizioneImg_en = descrizioneImg_en;
	}

	public String getDescrizioneImg_enScript() {
		// Passes the English caption, already null-safe and trimmed, through
		// DBAdapter.prepareScriptString with the flags true and false; the Italian variant below
		// does the same.
		return DBAdapter.prepareScriptString(this.getDescrizioneImg_en(), true, false);
	}

	public String getDescrizioneImg_itScript() {
		return DBAdapter.prepareScriptString(this.getDescrizioneImg_it(), true, false);
	}

	/**
	 * @return the flgLunghezzaManica
	 */
	public long getFlgLunghezzaManica() {
		return flgLunghezzaManica;
	}

	/**
	 * @param flgLunghezzaManica the flgLunghezzaManica to set
	 */
	public void setFlgLunghezzaManica(long flgLunghezzaManica) {
		this.flgLunghezzaManica = flgLunghezzaManica;
	}

	/**
	 * @return the flgVitaCmTeso
	 */
	public long getFlgVitaCmTeso() {
		return flgVitaCmTeso;
	}

	/**
	 * @param flgVitaCmTeso the flgVitaCmTeso to set
	 */
	public void setFlgVitaCmTeso(long flgVitaCmTeso) {
		this.flgVitaCmTeso = flgVitaCmTeso;
	}

	/**
	 * @return the flgVitaCmNoTeso
	 */
	public long getFlgVitaCmNoTeso() {
		return flgVitaCmNoTeso;
	}

	/**
	 * @param flgVitaCmNoTeso the flgVitaCmNoTeso to set
	 */
	public void setFlgVitaCmNoTeso(long flgVitaCmNoTeso) {
		this.flgVitaCmNoTeso = flgVitaCmNoTeso;
	}
}
