/*
 * Keeps a tree of product categories in table TIPO, where each row points to its parent through
 * id_tipoPadre and stores its level, a path of ancestor ids in indici (such as ":1:5:12:") and its
 * full description path in descrizioneR. save() recomputes the leaf flag, sibling order, level,
 * warehouse and size settings, indici and descrizioneR, and rejects circular links before writing
 * through the base adapter. Several settings resolve by walking up through getTipoPadre() when the
 * node's own value is unset. Finders build WHERE clauses with WcString and return Vectumerator
 * pages, and link builders turn the category path and an ArticoloCR into page URLs. A background
 * thread, guarded by the static threadCalcolaIndici flag, recomputes tags, web visibility, article
 * data and a depth-first global order over the whole tree.
 */
package it.quamezo.art;

import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoTipo;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.common.StatusMsg;
import it.quamezo.common.TipoInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Persistent category node built on _ArtAdapter; most settings are plain stored columns, while the
 * getters with suffixes Effettivo, Ereditato or Web add inheritance from ancestors on top of them.
 */
public class Tipo extends _ArtAdapter
implements Serializable, TipoInterface, AddImgInterface{

	/**
	 * Field keys passed to getDescTxtLang to read per-language texts; TAG_H1 through KEYWORD are
	 * used the same way by the SEO getters near the end of the class.
	 */
	private static final String META_DESC = "metaDesc";

	public static final String TAG_H1 = "tagH1";

	public static final String TAG_H2 = "tagH2";

	private static final String META_DESC_TEMPLATE_LEAF = "metaDescTemplateLeaf";

	private static final String DESC_SEO = "descrizioneSeo";

	private static final String DESK_LINK = "descrizioneLink";

	private static final String KEYWORD = "keyword";

	/**
	 * Used by getEbayCommissione when the stored commission is 0, so a stored 0 always reads back
	 * as 6.5.
	 */
	private static final double EBAY_COMMISSIONE_DEF_ELETTRONICA_6_5 = 6.5;

	/**
	 * Used by getAmazonCommissione when the stored commission is 0, so a stored 0 always reads
	 * back as 7.21.
	 */
	private static final double AMAZON_COMMISSIONE_DEF_ELETTRONICA_7_21 = 7.21;

	private static final long serialVersionUID = -6902356910190366776L;

	private long    id_tipo;
	private long  flgStampaEtichette;
	private long  flgTipoMagazzino;
	private String  flgEvidenziato;

	/**
	 * Separator inside indici; ids are wrapped on both sides, so a LIKE on ":5:" matches id 5 but
	 * not 15 or 50.
	 */
	private static final String INDICE_DELIM = ":";

	public static final long TO_DO_TYPE = 1;

	/**
	 * Returned by getFlgTipoMagazzinoEreditato when there is nothing to inherit; getTipoMagazzino
	 * shows it as an empty label.
	 */
	public static final long TIPO_MAG_NO_EREDITATO = -1;
	
	/**
	 * Kit codes labelled by getKit; KIT_DA_TIPO is -1 and gets its own label.
	 */
	public static final long KIT_NO = 0;
	public static final long KIT_PRIMARIO = 1;
	public static final long KIT_SECONDARIO = 2;
	public static final long KIT_DA_TIPO = -1;
		
	/**
	 * Warehouse type codes; TIPO_MAG_ND (0) means unset, and the Effettivo and Ereditato getters
	 * then take the nearest ancestor's value.
	 */
	public static final long TIPO_MAG_ND = 0;
	public static final long TIPO_MAG_STD = 1;
	public static final long TIPO_MAG_UNIVOCO = 2;
	public static final long TIPO_MAG_LOTTO = 3;	
	public static final long TIPO_MAG_NO_MAG = 9;
	/**
	 * Size usage codes following the same scheme: ND (0) means inherit, and -1 is the "nothing
	 * inherited" result shown as an empty label by getUsaTaglia.
	 */
	public static final long USA_TAGLIA_NO_EREDITATO = -1;
	public static final long USA_TAGLIA_ND = 0;
	public static final long USA_TAGLIA_NO = 1;
	public static final long USA_TAGLIA_SI = 2;
	private String ebayCategoryId;
	private long   ricaricoBase;
	private long   id_tipoPadre;
	private long   livello;
	private double ebayFissa;
	private double ebayCommissione;
	/**
	 * Ancestor path including this node's own id, rebuilt by save() through calcolaIndici and
	 * matched with LIKE ':id:' by hasFiglio, findFigliAll and the circularity check.
	 */
	private String indici;
	/**
	 * Parent loaded on demand by getTipoPadre; setId_tipoPadre clears it so a changed parent id is
	 * reloaded.
	 */
	private Tipo   tipoPadre;
	private long   percCostoSpedizioneDefault;
	private double amazonFissa;
	private double amazonCommissione;
	private double amazonSoglia;
	private double amazonCommissioneOltreSoglia;
	private long flgControlloCostiAggFor;
	private String trovaprezziCategoria;
	private long flgMainPage;
	private long flgIcecatNoAuto;
	private String sitemapFileProdotti;
	private long sitemapPriority;
	private long id_reparto;
	private String id_marche;
	private long id_googleCategory;
	private GoogleCategory googleCategory;
	private Reparto reparto;
	private long flgUsaVarianti;
	private long flgCaratteristiche;
	private long flgStampaAccessori;
	private long flgPresente = 0;
	private long flgPresenteStock = 0;
	private long flgPresenteOfferte = 0;
	private long flgPresenteUsato = 0;
	private long flgRC;
	private long ggEscludiArticoloWeb = 0;
	private long flgEscludiWeb = 0;
	private double costoSpedizione;
	private long flgNoListino = 0;
	private String descrizioneAggiuntiva;
	private long flgMagNegativo;
	private long flgUsaTaglia = 0;
	private long id_tipoTaglia = 0;
	private TipoTaglia tipoTaglia;
	private long id_tipologiaArticolo;
	private TipologiaArticolo tipologiaArticolo;
	/**
	 * Full description path, refreshed from getDescrizioneCompletaFull on every save() and by the
	 * indici thread; findByCR searches it together with descrizione.
	 */
	private String descrizioneR;
	private long flgComponenti;
	private long flgAccessori;
	private long flgAltreCompatibilita;
	private long flgRivalutazioni;
	private long flgFornitori;
	private long flgAllegati;
	/**
	 * 1 when the node has no children; set by save() from a live query, not by callers.
	 */
	private long flgFoglia;
	private long flgStampaBarcode;
	private long flgUsaVarianteColori;
	private long flgNoCart = 0;
	private long flgKit;
	/**
	 * Comma-separated tags; getTag normalises the value so it begins and ends with a comma, which
	 * the "%,tag,%" filter in findFigli relies on.
	 */
	private String tag;
	/**
	 * Position in a depth-first walk of the whole tree, written by calcolaOrdineGlobale and used
	 * as the first sort key in findWebByArticoloCR.
	 */
	private long ordineGlobale;
	private String descrizione;
	private String ebayCategoryDesc;
	private long id_listinoAmazon;
	private long id_listinoEbay;
	private Listino listinoAmazon;
	private Listino listinoEbay;

	/**
	 * Constructor for Tipo.
	 * @param newApplParmFull
	 */
	public Tipo(ApplParmFull newApplParmFull) {
		// Builds the adapter with the given application parameters; instances created inside this
		// class always pass getApFull() along so they share the same context.
		super(newApplParmFull);
	}

	public Tipo(){
	}

	public void setId_tipo(long newId_tipo){
		id_tipo = newId_tipo;
	}

	public void setFlgEvidenziato(String newFlg_evidenziato){
		flgEvidenziato = newFlg_evidenziato;
	}

	public void setDescrizione(String newDescrizione){
		descrizione = newDescrizione;
	}

	public void setRicaricoBase(long newRicaricoBase){
		ricaricoBase = newRicaricoBase;
	}

	public void setId_tipoPadre(long newId_tipoPadre){
		id_tipoPadre = newId_tipoPadre;
		// Clearing the cached parent makes the next getTipoPadre load the node for the new id
		// instead of returning the old one.
		setTipoPadre(null);
	}

	public void setLivello(long newLivello){
		livello = newLivello;
	}

	public void setIndici(String newIndici){
		indici = newIndici;
	}

	public long getId_tipo(){
		return id_tipo;
	}

	public String getFlgEvidenziato(){
		return flgEvidenziato==null?"":flgEvidenziato;
	}

	/**
	 * Creo la stringa per gli indici, risalendo ricorsivamente tutti i parenti
	 */
	private StringBuffer calcolaIndiciR(){
		// Recursively prepends each ancestor's id, so node 12 under 5 under root 1 gives "1:5:12";
		// a root returns just its own id, and the recursion ends only because save() refuses
		// circular links.
		StringBuffer idx = new StringBuffer(String.valueOf(getId_tipo()));
		if (getId_tipoPadre()!=0){
			idx.insert(0,INDICE_DELIM);
			idx.insert(0, getTipoPadre().calcolaIndiciR());
		}
		return idx;
	}

	@Override
	protected void initFields(){
		super.initFields();
	}

	public boolean indiciContains(long l_key){
		// Splits indici on ':' and compares whole tokens, so key 5 does not match token 15; an
		// empty indici returns false.
		StringTokenizer st = new StringTokenizer(getIndici(),INDICE_DELIM);
		String s_key = String.valueOf(l_key);
		while (st.hasMoreTokens()){
			if (st.nextToken().equals(s_key)) return true;
		}
		return false;
	}

	@Override
	public String getDescrizione(){
		// Prefers the Italian per-language text and falls back to the plain descrizione column
		// only when that text is empty.
		String tmp = getDescrizione("it");
		if (tmp.isEmpty()) return descrizione==null?"":descrizione;
		return tmp;
	}

	public String getDescrizioneBreve(String lang) {
		// An empty lang defaults to Italian; lang must not be null here, unlike
		// getDescrizione(String), which also accepts null.
		if (lang.isEmpty()) lang = "it";
		return getDescTxtLang("descrizioneBreve", lang);
	}

	public String getDescrizione4Script(){
		return prepareScriptString(getDescrizione());
	}

	public String getDescrizioneCompleta(String lang){
		return getDescrizioneCompletaSep(lang, " &raquo; ");
	}

	public String getDescrizioneCompleta(){
		// Caps the full path at 254 characters: a 300-character path keeps its first 254, a
		// shorter one is returned whole.
		String temp = getDescrizioneCompletaFull();
		if (temp.length()>254) return temp.substring(0, 254);
		return temp;
	}

	public long getRicaricoBase(){
		return ricaricoBase;
	}

	public long getId_tipoPadre(){
		return id_tipoPadre;
	}

	public long getLivello(){
		return livello;
	}

	public String getIndici(){
		return indici==null?"":indici;
	}

	public void setTipoPadre(Tipo newTipo){
		tipoPadre = newTipo;
	}

	public Tipo getTipoPadre(){
		// The result is stored back into tipoPadre; callers such as findPadri,
		// getDescrizioneAlbero and save() use getId_tipo()==0 on the returned parent to detect
		// that they have reached the root.
		tipoPadre = (Tipo) getSecondaryObject(tipoPadre,Tipo.class,getId_tipoPadre());
		return tipoPadre;
	}

	@Override
	protected void deleteCascade(){
		// Pages 0,0 are passed wherever this class needs every child; each child is removed
		// through its own delete(), so the parent refresh in delete() runs for every child.
		Vectumerator figli = findFigli(new TipoCR(),0,0,false);
		while(figli.hasMoreElements()){
			((Tipo)figli.nextElement()).delete();
		}
	}

	public Vectumerator findByCR(TipoCR CR, int pageNumber, int pageRows){
		// The inner join keeps only types that have a matching TIPOLOGIA_ARTICOLO row; sorting by
		// indici first groups each subtree under its ancestors' paths.
		String s_Sql_Find = "select A.* from TIPO AS A INNER JOIN TIPOLOGIA_ARTICOLO AS B ON A.id_tipologiaArticolo=B.id_tipologiaArticolo left join TIPO AS P ON P.id_tipo=A.id_tipoPadre";
		String s_Sql_Order = " order by A.indici, A.ordine, A.descrizione";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		if (!CR.getSearchTxt().trim().isEmpty()) {
			// '*' in the search text becomes the SQL wildcard; each space-separated word must
			// appear in descrizione or descrizioneR, e.g. "tv led" adds two AND-ed groups and four
			// parameters "%tv%", "%tv%", "%led%", "%led%".
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().replace("*", "%").trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizioneR like ?)");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		// Numeric filters are written into the SQL text, so only string values occupy placeholders
		// and the params list order has to follow the order the ? marks are added.
		if (CR.getId_tipoPadre()!=0){
			wc.addWc("A.id_tipoPadre="+CR.getId_tipoPadre());
		}
		if (!CR.getDescrizione().isEmpty()){
			wc.addWc("A.descrizione=?");
			params.add(CR.getDescrizione());
		}
		// Flag filters share one convention: 0 means not set (0 or NULL), 1 means set, any other
		// value adds no condition.
		if (CR.getFlgNascondi()==0){
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
		}else if (CR.getFlgNascondi()==1){
			wc.addWc("A.flgNascondi=1");
		}
		if (CR.getFlgMainPage()==0){
			wc.addWc("(A.flgMainPage=0 or A.flgMainPage is null)");
		}else if (CR.getFlgMainPage()==1){
			wc.addWc("A.flgMainPage=1");
		}
		
		// 30 is a combined choice accepting flgAFT 0, NULL or 3; 0 accepts 0 or NULL; a positive
		// value must match exactly; a negative value adds nothing.
		if (CR.getFlgAFT()==30){
			wc.addWc("(B.flgAFT=0 or B.flgAFT is null or B.flgAFT=3)");
		}else if (CR.getFlgAFT()==0){
			wc.addWc("(B.flgAFT=0 or B.flgAFT is null)");
		}else if (CR.getFlgAFT()>0){
			wc.addWc("B.flgAFT="+CR.getFlgAFT());
		}	
		// 0 keeps only non-leaf nodes, 1 keeps only leaves, anything else keeps both.
		if (CR.getFlgSoloFoglie()==0){
			wc.addWc("(A.flgFoglia=0 or A.flgFoglia is null)");
		}else if (CR.getFlgSoloFoglie()==1){
			wc.addWc("A.flgFoglia=1");
		}
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order);
			// Placeholders are bound in the order their values were appended to params; any
			// SQLException is logged and turned into an empty result.
			for (int i=0;i<params.size();i++) stmt.setString(i+1, params.get(i));
			return findRows(stmt,pageNumber,pageRows);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator<Tipo> findFigli(TipoCR CR, int pageNumber, int pageRows, boolean ordineAlfabetico){
		// Lists this node's direct children; on a node with id 0 it lists the roots, whose parent
		// is 0 or NULL.
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = " order by A.livello, A.ordine,  A.descrizione";
		String s_Sql_limit = "";
		if (ordineAlfabetico) {
			s_Sql_Order = " order by A.descrizione";
		}
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		if (getId_tipo()==0){
			wc.addWc("(A.id_tipoPadre=0 or A.id_tipoPadre is null)");
		}else{
			wc.addWc("A.id_tipoPadre="+getId_tipo());
		}
		if (CR.getFlgNascondi()==0){
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
		}else if (CR.getFlgNascondi()==1){
			wc.addWc("A.flgNascondi=1");	
		}
		if (CR.getFlgEscludiWeb()==0){
			wc.addWc("(A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
		}else if (CR.getFlgEscludiWeb()==1){
			wc.addWc("A.flgEscludiWeb=1");	
		}
		// Unlike the other flags, flgMainPage only filters when it is 1; 0 leaves main-page
		// children in.
		if (CR.getFlgMainPage()==1){
			wc.addWc("A.flgMainPage=1");
		}
		// Each comma-separated tag becomes an OR-ed "%,tag,%" test, which matches the
		// comma-wrapped form kept by getTag; e.g. "STOCK,USATO" adds two parameters.
		if (!CR.getTag().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getTag(),",");
			StringBuilder sbTag = new StringBuilder("(");
			while(st.hasMoreTokens()) {
				String token = st.nextToken();
				sbTag.append("A.tag like ?");
				params.add("%,"+token+",%");
				if (st.hasMoreTokens()) {
					sbTag.append(" or ");
				}
			}
			sbTag.append(")");
			wc.addWc(sbTag.toString());
		}
		// Each non-empty brand id is matched as "%:id:%" against id_marche; empty tokens are
		// skipped and no clause is added when none remain.
		if (!CR.getId_marche().isEmpty()) {
			StringTokenizer st =  new StringTokenizer(CR.getId_marche(),",");
			StringBuilder sbMarche = new StringBuilder();
			while (st.hasMoreTokens()) {
				String currentToken = st.nextToken();
				if (!currentToken.isEmpty()) {
					if (sbMarche.length()>0) {
						sbMarche.append(" or ");
					}
				sbMarche.append("id_marche like ?");
				params.add("%:"+currentToken+":%");
				}
			}
			if (sbMarche.length()>0) {
				wc.addWc("("+sbMarche.toString()+")");
			}
		}
		if (CR.getId_reparto()!=0) {
			wc.addWc("A.id_reparto="+CR.getId_reparto());
		}
		// Builds a MySQL-style LIMIT: "limit start,count" when a start is given, otherwise "limit
		// count"; a limit of 0 adds nothing.
		if (CR.getLimit()>0) {
			if (CR.getStart()>0) {
				s_Sql_limit = " limit "+CR.getStart()+","+CR.getLimit();
			}else {
		    	s_Sql_limit = " limit "+CR.getLimit();
			}
		}
		
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order+s_Sql_limit);
			// Binds the tag and brand values in the order they were added, tags before brands,
			// matching their places in the WHERE clause.
			for (int i=0;i<params.size();i++) stmt.setString(i+1, params.get(i));
			return findRows(stmt,pageNumber,pageRows);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	

	public Vectumerator<Tipo> findFigliAll(long l_id_tipo, boolean ordineAlfabetico){
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = " order by A.livello, A.ordine,  A.descrizione";
		String s_Sql_limit = "";
		if (ordineAlfabetico) {
			s_Sql_Order = " order by  A.descrizione, A.livello, A.ordine " ;
		}
		WcString wc = new WcString();
		if (getId_tipo()>0){
			// Returns the node l_id_tipo plus every node whose path contains it; the filter is
			// only added when this object has an id, otherwise every TIPO row is returned.
			wc.addWc("(A.id_tipo="+l_id_tipo+" or A.indici like'%:"+l_id_tipo+":%')");
		}
		
	
		
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order+s_Sql_limit);
			return findRows(stmt);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public Vectumerator xxxxfindFoglie(int pageNumber, int pageRows){
		// Returns the root rows (parent 0 or NULL) sorted by description.
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		wc.addWc("(A.id_tipoPadre=0 or A.id_tipoPadre is null)");
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator findPadri(){
		// Walks up from the parent until a node with id 0 is returned; the list is filled nearest
		// parent first and then switched with setOrderBackward.
		Vectumerator vec = new Vectumerator();
		Tipo currentPadre = getTipoPadre();
		while(currentPadre.getId_tipo()!=0){
			vec.add(currentPadre);
			currentPadre = currentPadre.getTipoPadre();
		}
		vec.setOrderBackward();
		return vec;
	}

	public ResParm addTipoFiglio(Tipo l_tipo){
		Tipo bean = new Tipo(getApFull());
		// Reloads the candidate from the database, so flags on l_tipo only matter where they are
		// copied below.
		bean.findByPrimaryKey(l_tipo.getId_tipo());
		// Refuses the link when the candidate's id is already in this node's path, which means it
		// is this node or one of its ancestors; a candidate not found (id 0) is saved as a new
		// child instead.
		if (bean.getId_tipo()==0|!indiciContains(bean.getId_tipo())){
			bean.setId_tipoPadre(getId_tipo());
			bean.setFlgEvidenziato(l_tipo.getFlgEvidenziato());
			bean.setRicaricoBase(l_tipo.getRicaricoBase());
			// The copied level is overwritten by save(), which derives it from the parent.
			bean.setLivello(l_tipo.getLivello());
			return bean.save();
		}else{
			return new ResParm(false,"Impossibile aggiungere figlio: legame circolare! ");
		}
	}

	public ResParm delTipoFiglio(Tipo l_tipo){
		Tipo bean = new Tipo(getApFull());
		// Deletes the stored row with l_tipo's id, so delete() works on current database values
		// rather than on the passed object.
		bean.findByPrimaryKey(l_tipo.getId_tipo());
		return bean.delete();
	}

	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException{
		super.prepareSave(ps);
	}

	public void findByDescrizione(String l_desc){
		// Loads the first row whose descrizione equals l_desc into this object; the sort by ordine
		// picks which duplicate wins.
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = " order by A.ordine, A.descrizione_it";
		String wc = "";
		wc=buildWc(wc,"A.descrizione=?");
		try
		{
			PreparedStatement stmt =	getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1, l_desc);
			findFirstRecord(stmt);
		}catch(SQLException e){
			handleDebug(e);
		}
	}

	public void findByCodCdc(String l_codCdc){
		// Same lookup pattern as findByDescrizione, keyed on codCdc.
		String s_Sql_Find = "select  A.* from TIPO AS A";
		String s_Sql_Order = " order by A.ordine, A.descrizione_it";
		String wc = "";
		wc=buildWc(wc,"A.codCdc=?");
		try
		{
			PreparedStatement stmt =	getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1, l_codCdc);
			findFirstRecord(stmt);
		}catch(SQLException e){
			handleDebug(e);
		}
	}

	public void findByCodiceAlt(String l_codiceAlt){
		// Same lookup pattern as findByDescrizione, keyed on codiceAlt.
		String s_Sql_Find = "select  A.* from TIPO AS A";
		String s_Sql_Order = " order by A.ordine, A.descrizione_it";
		String wc = "";
		wc=buildWc(wc,"A.codiceAlt=?");
		try
		{
			PreparedStatement stmt =	getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			stmt.setString(1, l_codiceAlt);
			findFirstRecord(stmt);
		}catch(SQLException e){
			handleDebug(e);
		}
	}

	public ResParm addNuovoSottoTipo(Tipo l_tipo){
		// Only the description and parent are set; save() fills in order, level, indici and the
		// full description path.
		Tipo sf = new Tipo(getApFull());
		sf.setDescrizione(l_tipo.getDescrizione());
		sf.setId_tipoPadre(getId_tipo());
		ResParm rp = new ResParm();
		rp=sf.save();
		return rp;
	}

	private long flgNascondi = 0;
	private long ordine;
	private String codiceAlt;
	/**
	 * Cached result of getArticoloBase, filled on the first successful lookup.
	 */
	private Articolo articoloBase;

	public long getFlgFoglia() {
		return flgFoglia;
	}

	public void setFlgFoglia(long flgFoglia) {
		this.flgFoglia = flgFoglia;
	}

	public long getFlgNascondi(){
		return flgNascondi;
	}

	public String getNascondi(){
		// Label for list views; any value other than 0 or 1 shows "??".
		if (flgNascondi==0){
			return "Vis.";
		}else if (flgNascondi==1){
			return "Nasc.";
		}else{
			return "??";
		}
	}

	public void setFlgNascondi(long flgNascondi){
		this.flgNascondi = flgNascondi;
	}

	public String getDescrizioneAggiuntiva(){
		return descrizioneAggiuntiva==null?"":descrizioneAggiuntiva.trim();
	}

	public void setDescrizioneAggiuntiva(String descrizioneAgg){
		descrizioneAggiuntiva = descrizioneAgg;
	}

	public long getOrdine(){
		return ordine;
	}

	public void setOrdine(long ordine){
		this.ordine = ordine;
	}

	/**
	 * Puts this node after its siblings at the next multiple of ten: a sibling max of 23 gives 24,
	 * tens 2, result 30, and a max of 30 gives 40; on any error it returns 0, so save() tries
	 * again next time.
	 */
	private  long calcolaOrdine(){
		try{
			//calcola l'ordine
			String s_sqlFind = "select max(ordine) as _max from TIPO WHERE id_tipo!="+getId_tipo();
			if (getId_tipoPadre()!=0){
				s_sqlFind+=" and id_tipoPadre="+getId_tipoPadre();	
			}else{
				s_sqlFind+=" and (id_tipoPadre=0 or id_tipoPadre is null)";
			}
			PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
			// Excludes this row and restricts to rows with the same parent, so the node's own
			// stored order never counts against it.
			long res = (long) getMax(ps,true)+1;
			long decine = res/10;
			return (decine+1)*10;
		}catch (Exception e) {
			handleDebug(e);
			return 0;
		}
		

	}

	@Override
	protected boolean useNullFor0(){
		return false;
	}




	/**Family functions*/

	/** Metodo da usare x i menu
	 * Trova i tipi per famiglie:
	 * Se id_tipo=0 allora carica solo il primo livello
	 * Se id_tipo!=0 allora carica tutti quelli necessari per mostrare l'albero gerarchico di primo o secondo livello senza sottoramo
	 * ordinati per gerarchia
	 */

	public Vectumerator findTipoMenu(long l_id_tipoSelezionato){
		// Always starts from the root list; with a selected id, each root is followed by its
		// expanded subtree when the selection lies in that root's branch.
		Tipo bean = new Tipo(getApFull());
		Vectumerator vec = bean.findFigli(0,0);
		Vectumerator result;
		if (l_id_tipoSelezionato!=0){
			result = new Vectumerator();
			Tipo tipoSel = new Tipo(getApFull());
			tipoSel.findByPrimaryKey(l_id_tipoSelezionato);
			//se é una foglia prendi il padre
			if (tipoSel.isFoglia()) {
				// For a leaf the menu is expanded around its parent, so the leaf shows up among
				// its siblings instead of opening a branch of its own.
				l_id_tipoSelezionato = tipoSel.getTipoPadre().getId_tipo();
			}
			while(vec.hasMoreElements()){
				Tipo row = (Tipo) vec.nextElement();
				result.add(row);
				// hasFiglio matches on indici paths, so the expansion covers only roots whose
				// subtree contains the selected node.
				if (row.hasFiglio(l_id_tipoSelezionato)){
					result.addAll(findTipoMenuFigli(row,l_id_tipoSelezionato));
				}
			}
		}else{
			result = vec;
		}
		return result;
	}



	private Vectumerator findTipoMenuFigli(Tipo tipoPadre, long l_id_tipoSelezionato){
		try
		{
			// Lists every child and descends into it unless its parent is the selected node: the
			// selected node's children are shown but not expanded, while other branches under the
			// root are expanded all the way down.
			Vectumerator vec = tipoPadre.findFigli(0,0);
			Vectumerator result =  new Vectumerator();
			while(vec.hasMoreElements()){
				Tipo row = (Tipo) vec.nextElement();
				result.add(row);
				if (row.getId_tipoPadre()!=l_id_tipoSelezionato){
					result.addAll(findTipoMenuFigli(row,l_id_tipoSelezionato));
				}
			}
			return result;
		}catch(Exception e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}









	public boolean hasFiglio(long l_id_tipo){
		// Returns true when some row's path contains both ':l_id_tipo:' and this node's ':id:',
		// e.g. this root 1 and id 12 found in ":1:5:12:"; id 0 is always false.
		if (l_id_tipo==0) return false;
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.indici like'%:"+l_id_tipo+":%'");
		wc.addWc("A.indici like'%:"+getId_tipo()+":%'");

		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order);
			Tipo bean = (Tipo) getFirstRecord(stmt);
			if (bean==null){
				return false;
			}else{
				return true;
			}
		}catch(SQLException e){
			handleDebug(e);
			return false;
		}
	}

	public boolean isWeb(){
		// Looks only at this node's own flag; isArticoloAcquistabile also checks ancestors.
		if (getFlgEscludiWeb()==0){
			return true;
		}
		return false;
	}

	public boolean isArticoloAcquistabile(){
		boolean canUse = false;
		// True only when this node and every ancestor up to the root have both flgEscludiWeb and
		// flgNascondi at 0; the first hidden or excluded level ends the walk with false.
		if (getId_tipoPadre()==0){
			canUse = getFlgEscludiWeb()==0 && getFlgNascondi()==0;
		}else{
			if (getFlgEscludiWeb()==0 && getFlgNascondi()==0){
				canUse = getTipoPadre().isArticoloAcquistabile();
			}
		}
		return canUse;
	}

	public String getDescrizioneAlbero(){
		StringBuffer temp = new StringBuffer(getDescrizione());
		try {
			// Walks a clone so this object's cached parent is left alone; the result reads "Root
			// &raquo; Mid &raquo; Leaf", and on any exception it keeps whatever was built so far.
			Tipo bean = (Tipo) clone();
			while(bean.getTipoPadre().getId_tipo()!=0){
				bean = bean.getTipoPadre();
				temp.insert(0, bean.getDescrizione()+" &raquo; ");
			}
		}catch (Exception e) {
			handleDebug(e);
		}
		return temp.toString();
	}

	public String getCodiceAlt() {
		return codiceAlt==null?"":codiceAlt;
	}

	public void setCodiceAlt(String codiceAlt) {
		this.codiceAlt = codiceAlt;
	}

	public long getFlgTipoMagazzino() {
		return flgTipoMagazzino;
	}

	public void setFlgTipoMagazzino(long flgTipoMagazzino) {
		this.flgTipoMagazzino = flgTipoMagazzino;
	}

	public static boolean threadCalcolaIndici = false;


	public long getId_reparto() {
		return id_reparto;
	}

	public void setId_reparto(long id_reparto) {
		// Clears the cached department so getReparto loads the one for the new id.
		this.id_reparto = id_reparto;
		setReparto(null);
	}

	public Reparto getReparto() {
		reparto=(Reparto)this.getSecondaryObject(reparto, Reparto.class, getId_reparto());
		return reparto;
	}

	public void setReparto(Reparto reparto) {
		this.reparto = reparto;
	}






	public static final String getKit(long l_flgKit) {
		// The long code is cast to int for the switch; values with no case return "??".
		switch((int)l_flgKit) {
		case (int)KIT_DA_TIPO: 
			return "Da Tipo";
		case (int)KIT_NO: 
			return "No";
		case (int)KIT_PRIMARIO: 
			return "Primario";
		case (int)KIT_SECONDARIO:
			return "Secondario";
		default: 
			return "??";
		}	
	}


	public String getTipoMagazzino() {
		return getTipoMagazzino(getFlgTipoMagazzino());
	}



	/**
	 * Italian full path joined with the HTML right-angle-quote entity; save() stores this value in
	 * descrizioneR.
	 */
	public String getDescrizioneCompletaFull(){
		return getDescrizioneCompletaSep("it"," &raquo; ");
	}
	/**
	 * Same Italian path joined with "->", for plain-text labels.
	 */
	public String getDescrizioneCompletaLabel(){
		return getDescrizioneCompletaSep("it","->");
	}

	public long getFlgUsaTagliaEreditato() {
		// Climbs while each level is ND: a level-2 node with ND whose parent is ND and grandparent
		// SI returns SI; a node with its own value, or at level 0, returns -1.
		if (getFlgUsaTaglia()==USA_TAGLIA_ND && getLivello()>0) {
			if (getTipoPadre().getFlgUsaTaglia()!=USA_TAGLIA_ND) {
				return getTipoPadre().getFlgUsaTaglia();
			}else {
				return getTipoPadre().getFlgUsaTagliaEreditato();
			}
		}else {
			return USA_TAGLIA_NO_EREDITATO;
		}
	}
	public String getUsaTagliaEreditato() {
		return getUsaTaglia(getFlgUsaTagliaEreditato());
	}



	public String getTipoMagazzinoEffettivo() {
		return getTipoMagazzino(getFlgTipoMagazzinoEffettivo());
	}

	public long getFlgTipoMagazzinoEffettivo() {
		// Uses the node's own value unless it is ND and has a parent; then the inherited value,
		// which can be -1 when no ancestor sets one.
		if (getFlgTipoMagazzino()==Tipo.TIPO_MAG_ND && getId_tipoPadre()!=0) {
			return getFlgTipoMagazzinoEreditato();
		}else {
			return getFlgTipoMagazzino();
		}
	}



	public long getFlgUsaVarianti() {
		return flgUsaVarianti;
	}

	public void setFlgUsaVarianti(long flgUsaVarianti) {
		this.flgUsaVarianti = flgUsaVarianti;
	}

	public String getWeb() {
		if (flgEscludiWeb==0){
			return "Si";
		}else if (flgEscludiWeb==1){
			return "No";
		}else{
			return "??";
		}
	}

	public long getFlgStampaEtichette() {
		return flgStampaEtichette;
	}

	public void setFlgStampaEtichette(long flgStampaEtichette) {
		this.flgStampaEtichette = flgStampaEtichette;
	}

	public String getStampaEtichette() {
		if (flgStampaEtichette==0) {
			return "No";
		}else if (flgStampaEtichette==1) {
			return "Si";
		}else {
			return "??";
		}
	}

	public long getNumeroFigli(long l_id_padre){
		// Counts the children of the node l_id_padre with the default TipoCR filters, reading the
		// total record count of the result.
		Tipo tipoPadre = new Tipo(getApFull());
		tipoPadre.findByPrimaryKey(l_id_padre);
		Vectumerator cf = tipoPadre.findFigli(0, 0);
		return cf.getTotNumberOfRecords();
	}

	public long getFlgStampaAccessori() {
		return flgStampaAccessori;
	}

	public void setFlgStampaAccessori(long flgStampaAccessori) {
		this.flgStampaAccessori = flgStampaAccessori;
	}

	public String getStampaAccessori() {
		if (flgStampaAccessori==0) {
			return "No";
		}else if (flgStampaAccessori==1) {
			return "Si";
		}else {
			return "??";
		}
	}

	public String getDescrizioneHtml(String lang) {
		return convertStringToHtml(getDescrizione(lang));
	}

	public long getFlgPresente() {
		return flgPresente;
	}

	public void setFlgPresente(long flgPresente) {
		this.flgPresente = flgPresente;
	}

	public long getFlgPresenteStock() {
		return flgPresenteStock;
	}

	public void setFlgPresenteStock(long flgPresenteStock) {
		this.flgPresenteStock = flgPresenteStock;
	}

	public long getFlgPresenteOfferte() {
		return flgPresenteOfferte;
	}

	public void setFlgPresenteOfferte(long flgPresenteOfferte) {
		this.flgPresenteOfferte = flgPresenteOfferte;
	}

	public long getFlgPresenteUsato() {
		return flgPresenteUsato;
	}

	public void setFlgPresenteUsato(long flgPresenteUsato) {
		this.flgPresenteUsato = flgPresenteUsato;
	}

	public Vectumerator<Tipo> findFigli(int pageNumber, int pageRows){
		// Uses a default TipoCR, so the visibility filters applied are whatever that object starts
		// with.
		TipoCR CR = new TipoCR(getApFull());
		return findFigli(CR, pageNumber, pageRows, false);
	}

	public long getFlgRC() {
		return flgRC;
	}

	public void setFlgRC(long flgRC) {
		this.flgRC = flgRC;
	}

	public long getFlgNoListino() {
		return flgNoListino;
	}

	public void setFlgNoListino(long flgNoListino) {
		this.flgNoListino = flgNoListino;
	}

	public long getFlgNoListinoEffettivo() {
		// Returns 1 as soon as this node or any ancestor has a non-zero flgNoListino; 0 only when
		// every level up to the root is 0.
		if (getFlgNoListino()==0) {
			if (getId_tipoPadre()!=0) {
				return getTipoPadre().getFlgNoListinoEffettivo();
			}else {
				return 0;
			}
		}else {
			return 1;
		}
	}

	public long getFlgEscludiWeb() {
		return flgEscludiWeb;
	}

	public void setFlgEscludiWeb(long flgEscludiWeb) {
		this.flgEscludiWeb = flgEscludiWeb;
	}

	public String getUsaVarianti() {
		if (flgUsaVarianti==0) {
			return "No";
		}else if (flgUsaVarianti==1) {
			return "Si";
		}else {
			return "??";
		}
	}

	public boolean isFoglia() {
		// A record not yet stored counts as a leaf; otherwise one child is fetched with the
		// default TipoCR filters and any hit means it is not a leaf.
		if (getDBState()==0) return true;
		Vectumerator vec = findFigli(1,1);
		if (vec.hasMoreElements()) {
			return false;
		}else{
			return true;
		}
	}

	public double getCostoSpedizione() {
		return costoSpedizione;
	}

	public void setCostoSpedizione(double costoSpedizione) {
		this.costoSpedizione = costoSpedizione;
	}

	public String getDescrizione(int stringCaseType){
		return convertStringCase(getDescrizione(),stringCaseType);
	}

	public String getDescrizione(String lang, int stringCaseType){
		return convertStringCase(getDescrizione(lang),stringCaseType);
	}

	public String getDescrizione(String lang, String defaultLang, int stringCaseType){
		return convertStringCase(getDescrizione(lang,defaultLang),stringCaseType);
	}

	public Vectumerator<Tipo> findFigli(int pageNumber, int pageRows,boolean ordineAlfabetico){
		TipoCR CR = new TipoCR(getApFull());
		return findFigli(CR, pageNumber, pageRows,ordineAlfabetico);
	}

	public void ordinaAlfabeticoFigli(Tipo beanPadre) {
		// Only a call on the root clears ordine for every row, so the saves below recompute all
		// orders; a call on another node re-saves the subtree and keeps stored orders.
		if (beanPadre.getId_tipo()==0) {
			update("update TIPO set ordine=null");
		}
		// Children come sorted by level, order and description; with orders cleared this is
		// alphabetical, and save() numbers them in steps of ten, e.g. the sibling after 10 gets
		// 20.
		Vectumerator vec = beanPadre.findFigli(0,0,false);
		while (vec.hasMoreElements()) {
			Tipo row = (Tipo) vec.nextElement();
			row.save();
			row.ordinaAlfabeticoFigli(row);
		}

	}


	public long getGgEscludiArticoloWeb() {
		return ggEscludiArticoloWeb;
	}

	public void setGgEscludiArticoloWeb(long ggEscludiArticoloWeb) {
		this.ggEscludiArticoloWeb = ggEscludiArticoloWeb;
	}

	public long getGgEscludiArticoloWebEffettivo() {
		// Own value unless it is 0 with a parent, in which case the nearest non-zero ancestor
		// value is used.
		if (getGgEscludiArticoloWeb()==0 && getId_tipoPadre()!=0) {
			return getGgEscludiArticoloWebEreditato();
		}else {
			return getGgEscludiArticoloWeb();
		}
	}

	public long getGgEscludiArticoloWebEreditato() {
		// Climbs while the value is 0 and the level is above 0; returns the first non-zero value
		// met, or the root's value, which may be 0.
		if (getGgEscludiArticoloWeb()==0 && getLivello()>0) {
			return getTipoPadre().getGgEscludiArticoloWebEreditato();
		}else {
			return getGgEscludiArticoloWeb();
		}
	}

	@Override
	public String getImgFileName(int imgNumber) {
		// Names follow "id_timestamp_number.jpg": id 12, timestamp T and image 1 give
		// "12_T_1.jpg"; the two-argument form allows building a name with an earlier timestamp.
		return getImgFileName(imgNumber, getImgTmst());
	}

	public String getImgFileName(int imgNumber, String oldTmst) {
		return getId_tipo()+"_"+oldTmst+"_"+imgNumber+".jpg";
	}

	public boolean useDescLangTables() {
		return true;
	}

	public String getDescrizioneAggiuntiva(String lang) {
		if (lang.isEmpty()) lang = "it";
		return getDescTxtLang("descrizioneAggiuntiva", lang);
	}

	public String getDescrizione4Script(String lang){
		return prepareScriptString(getDescrizione(lang));
	}

	private void aggiornaDispoPerNoMagazzino() {
		// Marks all articles of this type as available when the effective warehouse type is "no
		// warehouse" for a stored type, or when it is ND.
		if ((getId_tipo()>0 && getFlgTipoMagazzinoEffettivo()==Tipo.TIPO_MAG_NO_MAG) || getFlgTipoMagazzinoEffettivo()==Tipo.TIPO_MAG_ND) {
			String sql="UPDATE ARTICOLO SET flgDispo=1 where id_tipo="+getId_tipo();
			update(sql);
		}

	}

	public ResParm superSave() {
		// Writes through the base adapter without the recalculations in save(), for callers that
		// must store fields save() would recompute.
		return super.save();
	}

	public ResParm save(){
		// The leaf flag comes from a live child query; a non-leaf node always has flgEscludiWeb
		// reset to 0.
		setFlgFoglia(isFoglia()?1:0);
		if (getFlgFoglia()==0) {
			setFlgEscludiWeb(0);
		}
		//imposta l'ordine se 0
		if (getOrdine()==0) {
			// A stored order is kept; only 0 triggers calcolaOrdine, which places the node after
			// its siblings.
			setOrdine(calcolaOrdine());
		}
		// Level is the parent's stored level plus one, roots are 0; a parent at level 2 gives 3.
		if (getId_tipoPadre()==0){
			setLivello(0);
		}else{
			setLivello(getTipoPadre().getLivello()+1);
		}
		
		// Without variants the colour variant flag is cleared; with variants it is forced on when
		// the article tipologia has flgAFT 2, and left as is otherwise.
		if (getFlgUsaVarianti()==0) {
			setFlgUsaVarianteColori(0);
		}else {
			if (getTipologiaArticolo().getFlgAFT()==2) setFlgUsaVarianteColori(1);
		}
		
		// Size handling only allows the standard warehouse: if the effective type, own or
		// inherited, is UNIVOCO or LOTTO, the node's own type is set to STD.
		if (getFlgUsaTagliaEffettivo() == Tipo.USA_TAGLIA_SI) {
			//se usa taglia puo avere solo magazzino std
			if (getFlgTipoMagazzinoEffettivo()==Tipo.TIPO_MAG_UNIVOCO || getFlgTipoMagazzinoEffettivo()==Tipo.TIPO_MAG_LOTTO ) {
				setFlgTipoMagazzino(Tipo.TIPO_MAG_STD);
			}
		}else {
			// An ND type with an inherited value is stored as that value, e.g. own 0 with parent
			// STD stores 1, so later changes to the parent no longer flow down.
			if (getFlgTipoMagazzino()==0 && getFlgTipoMagazzinoEffettivo()!=TIPO_MAG_NO_EREDITATO) {
			//se il tipo è miso a 0 allora prende il valore da quelo padre effettivo
				setFlgTipoMagazzino(getFlgTipoMagazzinoEffettivo());
			}
		}
		
		//Aggiornamento indici
		setIndici(calcolaIndici());
		//Aggiornamento desc
		setDescrizioneR(getDescrizioneCompletaFull());
		// Taken before the first write, so the insert-only steps below run only for new records.
		boolean newRecord = getId_tipo()==0;
		//controllo esistenza legame circolare
		String idxPadre = getTipoPadre().getIndici();
		// The parent's path holding ':id:' means this node is an ancestor of its new parent, e.g.
		// node 5 moved under 12 with path ":1:5:12:"; a node naming itself as parent is refused
		// too.
		String temp = INDICE_DELIM+getId_tipo()+INDICE_DELIM;
		if (getId_tipo()!=0 && (idxPadre.indexOf(temp)>=0 || getId_tipo()==getId_tipoPadre())){
			ResParm rp = new ResParm(false,"Impossibile salvare!. Legame circolare.");
			return rp;
		}
		//Salvo
		ResParm rp = super.save();
		//Se è un'insert ricalcola gli indici se necessario
		if (rp.getStatus() && newRecord) {
			//ricalcola gli indici
			setIndici(calcolaIndici());
			// On the first write of a new record, indici was built while the id was still 0, e.g.
			// ":1:5:0:", so it is recomputed with the id now on the object and stored again.
			rp = super.save();
			//Se il padre era foglia va risalvato, ora ha un figlio
			if (getId_tipoPadre()>0 && getTipoPadre().getFlgFoglia()==1) {
				// A parent that was a leaf is re-saved so its own save() sets flgFoglia to 0; that
				// result replaces rp.
				rp = getTipoPadre().save();
			}
		}

		if (rp.getStatus()) {
		}
		return rp;
	}

	public long getFlgStampaBarcode() {
		return flgStampaBarcode;
	}

	public void setFlgStampaBarcode(long flgStampaBarcode) {
		this.flgStampaBarcode = flgStampaBarcode;
	}

	public String getStampaBarcode() {
		if (flgStampaBarcode==0) {
			return "No";
		}else if (flgStampaBarcode==1) {
			return "Si";
		}else {
			return "??";
		}
	}

	public long getFlgUsaTaglia() {
		return flgUsaTaglia;
	}

	public void setFlgUsaTaglia(long flgUsaTaglia) {
		this.flgUsaTaglia = flgUsaTaglia;
	}

	public long getId_tipoTaglia() {
		return id_tipoTaglia;
	}

	public void setId_tipoTaglia(long id_tipoTaglia) {
		this.id_tipoTaglia = id_tipoTaglia;
	}

	public TipoTaglia getTipoTaglia() {
		tipoTaglia=(TipoTaglia) this.getSecondaryObject(tipoTaglia,TipoTaglia.class,this.getId_tipoTaglia());
		return tipoTaglia;
	}

	public long getFlgUsaTagliaEffettivo() {
		// Own value unless it is ND with a parent, in which case the inherited value from
		// getFlgUsaTagliaEreditato is used.
		if (getFlgUsaTaglia()==USA_TAGLIA_ND && getId_tipoPadre()!=0) {
			return getFlgUsaTagliaEreditato();
		}else {
			return getFlgUsaTaglia();
		}
	}

	public long getFlgTipoMagazzinoEreditato() {
		// Climbs using the level, not the parent id: a level-2 ND node under an ND parent under a
		// LOTTO root returns LOTTO; a node with its own type returns -1.
		if (getFlgTipoMagazzino()==Tipo.TIPO_MAG_ND && getLivello()>0) {
			if (getTipoPadre().getFlgTipoMagazzino()!=Tipo.TIPO_MAG_ND) {
				return getTipoPadre().getFlgTipoMagazzino();
			}else {
				return getTipoPadre().getFlgTipoMagazzinoEreditato();
			}
		}else {
			return TIPO_MAG_NO_EREDITATO;
		}
	}

	public String getUsaTagliaEffettivo() {
		return getUsaTaglia(getFlgUsaTagliaEffettivo());
	}

	public String getTipoMagazzinoEreditato() {
		return getTipoMagazzino(getFlgTipoMagazzinoEreditato());
	}

	public static final String getUsaTaglia(long l_flgUsaTaglia) {
		// -1 shows as an empty label and ND as "N/D"; codes with no case show "??".
		switch((int)l_flgUsaTaglia) {
		case (int)USA_TAGLIA_NO_EREDITATO: 
			return "";
		case (int)USA_TAGLIA_ND: 
			return "N/D";
		case (int)USA_TAGLIA_NO: 
			return "No";
		case (int)USA_TAGLIA_SI: 
			return "Si";
		default: 
			return "??";
		}	
	}

	public TipologiaArticolo getTipologiaArticolo() {
		tipologiaArticolo=(TipologiaArticolo) this.getSecondaryObject(tipologiaArticolo,TipologiaArticolo.class,this.getId_tipologiaArticolo());
		return tipologiaArticolo;
	}

	public long getId_tipologiaArticolo() {
		return id_tipologiaArticolo;
	}

	public void setId_tipologiaArticolo(long id_tipologiaArticolo) {
		this.id_tipologiaArticolo = id_tipologiaArticolo;
		// Clears the cached tipologia so getTipologiaArticolo loads the one for the new id.
		setTipologiaArticolo(null);
	}

	public void setTipologiaArticolo(TipologiaArticolo tipologiaArticolo) {
		this.tipologiaArticolo = tipologiaArticolo;
	}

	private String calcolaIndici(){
		// Wraps the recursive path in delimiters, node 12 under 5 under 1 giving ":1:5:12:", so
		// every id, the first and last too, can be matched as ':id:'.
		StringBuffer idx = new StringBuffer(INDICE_DELIM);
		idx.append(calcolaIndiciR());
		idx.append(INDICE_DELIM);
		return idx.toString();
	}


	public String getDescrizioneR() {
		return descrizioneR==null?"":descrizioneR.trim();
	}

	public String getDescrizioneRPdf() {
		// Replaces the HTML entity separator with ">>" for output that does not render HTML.
		return getDescrizioneR().replace("&raquo;", ">>");
	}


	public void setDescrizioneR(String descrizioneR) {
		this.descrizioneR = descrizioneR;
	}




	public long getFlgAFT() {
		// Read from the linked tipologia, so it follows whatever id_tipologiaArticolo points to.
		return getTipologiaArticolo().getFlgAFT();
	}

	public static final String getAFT(long l_flgAFT) {
		return TipologiaArticolo.getAFT(l_flgAFT);
	}

	public String getAFT() {
		return getTipologiaArticolo().getAFT();
	}


	public void risalvaTutto() {
		// Each row goes through the full save(), so its level and path are derived from its parent
		// as stored at that moment.
		Vectumerator vec = findAll();
		while (vec.hasMoreElements()) {
			Tipo row = (Tipo) vec.nextElement();
			row.save();
		}
	}

	public ResParm delete() {
		Tipo tipoPadre = null;
		// The parent is captured before deletion, and only when it is currently not a leaf.
		if (getId_tipoPadre()>0 && getTipoPadre().getFlgFoglia()==0) {
			tipoPadre = getTipoPadre();
		}

		//elimina
		ResParm rp = super.delete();
		//modifica il padre
		if (rp.getStatus() && tipoPadre!=null) {
			// After a successful delete the parent is re-saved so its leaf flag is recomputed now
			// that it may have no children left; its result is appended to rp.
			rp.append(tipoPadre.save());
		}
		return rp;
	}

	public String getDescrizioneCompletaKeyword(String lang){
		return getDescrizioneCompletaSep(lang,", ");
	}

	public String getDescrizioneCompletaSpaces(String lang){
		return getDescrizioneCompletaSep(lang," ");
	}

	public String getDescrizioneCompletaHypen(String lang){
		return getDescrizioneCompletaSep(lang," - ");
	}

	public String getDescrizioneCompletaSep(String lang, String sep){
		// Recursion builds root first: "PC" above "Notebook" with " - " gives "PC - Notebook";
		// each level uses its own description in lang.
		if (getId_tipoPadre()==0){
			return getDescrizione(lang);
		}else{
			return getTipoPadre().getDescrizioneCompletaSep(lang,sep)+
					sep+getDescrizione(lang);
		}
	}


	public String getDescrizioneCompletaPlus(String lang){
		if (getId_tipoPadre()==0){
			// Each level passes through convertStringToLink, and the parent part, already
			// converted, is converted again inside the child's result.
			String temp = convertStringToLink(getDescrizione(lang));
			return temp;
		}else{
			String temp = convertStringToLink(getTipoPadre().getDescrizioneCompletaPlus(lang)+
					"+"+getDescrizione(lang));
			return temp;
		}
	}

	public String getDescrizioneCompletaMinus(String lang){
		if (getId_tipoPadre()==0){
			String temp = convertStringToLink(getDescrizione(lang));
			return temp;
		}else{
			String temp = convertStringToLink(getTipoPadre().getDescrizioneCompletaMinus(lang)+
					"-"+
					getDescrizione(lang));
			// After joining with '-', the link text goes through
			// DBAdapter.eliminaDoppioniTokenInStringa with '-' as the token separator.
			temp = DBAdapter.eliminaDoppioniTokenInStringa(temp, "-");
			return temp;
		}
	}

	public int countFigli() {
		// 0 for an unsaved record; otherwise a one-row page is fetched only to read its total
		// record count.
		if (getDBState()==0){
			return 0;
		}else{
			Vectumerator vec = findFigli(1, 1);
			return vec.getTotNumberOfRecords();
		}
	}

	public String getDescrizione(String lang, String defaultLang) {
		// An empty lang becomes Italian; when that text is empty, defaultLang is used as given,
		// without the same defaulting.
		if(lang.isEmpty()) lang = "it";
		String temp = getDescTxtLang("descrizione", lang);
		if (temp.isEmpty()) {
			return getDescTxtLang("descrizione", defaultLang);
		}
		return temp;
	}

	public boolean isUsaSeriali() {
		// Checks the node's own stored type, not the inherited one: true for LOTTO and UNIVOCO.
		if (getFlgTipoMagazzino()==Tipo.TIPO_MAG_LOTTO || getFlgTipoMagazzino()==Tipo.TIPO_MAG_UNIVOCO) return true;
		return false;
	}
	
	public boolean isUsaMagazzino() {
		// STD, LOTTO and UNIVOCO count as warehouse-managed; ND and NO_MAG do not.
		if (getFlgTipoMagazzino()==Tipo.TIPO_MAG_LOTTO
				|| getFlgTipoMagazzino()==Tipo.TIPO_MAG_UNIVOCO
				|| getFlgTipoMagazzino()==Tipo.TIPO_MAG_STD) {
			return true;
		}
		return false;
	}

	public long getFlgCaratteristiche() {
		return flgCaratteristiche;
	}

	public void setFlgCaratteristiche(long flgCaratteristiche) {
		this.flgCaratteristiche = flgCaratteristiche;
	}

	public long getFlgComponenti() {
		return flgComponenti;
	}

	public void setFlgComponenti(long flgComponenti) {
		this.flgComponenti = flgComponenti;
	}

	public long getFlgAccessori() {
		return flgAccessori;
	}

	public void setFlgAccessori(long flgAccessori) {
		this.flgAccessori = flgAccessori;
	}

	public long getFlgAltreCompatibilita() {
		return flgAltreCompatibilita;
	}

	public void setFlgAltreCompatibilita(long flgAltreCompatibilita) {
		this.flgAltreCompatibilita = flgAltreCompatibilita;
	}

	public long getFlgRivalutazioni() {
		return flgRivalutazioni;
	}

	public void setFlgRivalutazioni(long flgRivalutazioni) {
		this.flgRivalutazioni = flgRivalutazioni;
	}

	public long getFlgFornitori() {
		return flgFornitori;
	}

	public void setFlgFornitori(long flgFornitori) {
		this.flgFornitori = flgFornitori;
	}

	public long getFlgAllegati() {
		return flgAllegati;
	}

	public void setFlgAllegati(long flgAllegati) {
		this.flgAllegati = flgAllegati;
	}

	public ResParm cambiaFlg(String l_flg) {
		// Flips the named flag so that 1 becomes 0 and any other value becomes 1; an unknown name
		// changes nothing but still saves, and an unsaved type returns an error without saving.
		ResParm rp = new ResParm(true);
		if (getId_tipo()>0) {
			if (l_flg.equals("flgNascondi")) {
				setFlgNascondi(getFlgNascondi()==1?0:1);
			}else if (l_flg.equals("flgAllegati")) {
				setFlgAllegati(getFlgAllegati()==1?0:1);
			}else if (l_flg.equals("flgAltreCompatibilita")) {
				setFlgAltreCompatibilita(getFlgAltreCompatibilita()==1?0:1);
			}else if (l_flg.equals("flgCaratteristiche")) {
				setFlgCaratteristiche(getFlgCaratteristiche()==1?0:1);
			}else if (l_flg.equals("flgComponenti")) {
				setFlgComponenti(getFlgComponenti()==1?0:1);
			}else if (l_flg.equals("flgNoCart")) {
				setFlgNoCart(getFlgNoCart()==1?0:1);
			}else if (l_flg.equals("flgEscludiWeb")) {
				setFlgEscludiWeb(getFlgEscludiWeb()==1?0:1);
			}else if (l_flg.equals("flgFornitori")) {
				setFlgFornitori(getFlgFornitori()==1?0:1);
			}else if (l_flg.equals("flgRivalutazioni")) {
				setFlgRivalutazioni(getFlgRivalutazioni()==1?0:1);
			}else if (l_flg.equals("flgStampaAccessori")) {
				setFlgStampaAccessori(getFlgStampaAccessori()==1?0:1);
			}else if (l_flg.equals("flgStampaBarcode")) {
				setFlgStampaBarcode(getFlgStampaBarcode()==1?0:1);
			}else if (l_flg.equals("flgStampaEtichette")) {
				setFlgStampaEtichette(getFlgStampaEtichette()==1?0:1);
			}else if (l_flg.equals("flgAccessori")) {
				setFlgAccessori(getFlgAccessori()==1?0:1);
			}else if (l_flg.equals("flgMagNegativo")) {
				setFlgMagNegativo(getFlgMagNegativo()==1?0:1);
			}else if (l_flg.equals("flgUsaVarianteColori")) {
				setFlgUsaVarianteColori(getFlgUsaVarianteColori()==1?0:1);
			}else if (l_flg.equals("flgMainPage")) {
				setFlgMainPage(getFlgMainPage()==1?0:1);
			}			

			// Goes through the full save(), so for example toggling flgEscludiWeb on a non-leaf
			// node is reset to 0 again.
			rp = save();
		}else {
			rp.setStatus(false);
			rp.setMsg("Tipo non trovato!");
		}
		return rp;
	}

	public long getFlgMagNegativo() {
		return flgMagNegativo;
	}

	public void setFlgMagNegativo(long flgMagNegativo) {
		this.flgMagNegativo = flgMagNegativo;
	}

	public long getFlgUsaVarianteColori() {
		return flgUsaVarianteColori;
	}

	public void setFlgUsaVarianteColori(long flgUsaVarianteColori) {
		this.flgUsaVarianteColori = flgUsaVarianteColori;
	}

	public String getDescrizione(String lang){
		// Null or empty lang both default to Italian here.
		if (lang==null || lang.isEmpty())lang="it";
		return getDescTxtLang("descrizione",lang);
	}

	public String getDescrizioneBreve(String lang, int stringCaseType){
		return convertStringCase(getDescrizioneBreve(lang),stringCaseType);
	}

	public String getDescrizioneBreveONormale(String lang){
		// Falls back to the full description in the same language when the short one is empty.
		String temp = getDescrizioneBreve(lang);
		if (temp.isEmpty()) return getDescrizione(lang);
		return temp;
	}

	public String getDescrizioneBreveONormale(String lang, int stringCaseType){
		String temp = getDescrizioneBreve(lang,stringCaseType);
		if (temp.isEmpty()) return getDescrizione(lang,stringCaseType);
		return temp;
	}
	
	public String getDescrizioneBreve() {
		String tmp = getDescrizioneBreve("it");
		return tmp;
	}

	public long getFlgNoCart() {
		return flgNoCart;
	}

	public void setFlgNoCart(long flgNoCart) {
		this.flgNoCart = flgNoCart;
	}

	public Vectumerator<Tipo> findTipiArticoliWebByMarca(long l_id_marca){
		// Finds types linked to web-visible, non-hidden articles of the brand through
		// ARTICOLO.id_tipo, skipping hidden types.
		String s_Sql_Find = "SELECT A.* FROM TIPO AS A INNER JOIN  ARTICOLO AS B ON A.id_tipo=B.id_tipo ";
		String s_Sql_Order = " order by id_tipo;";
		WcString wc = new WcString();
		if (l_id_marca==19) {
			System.out.println("findTipiArticoliWebByMarca: "+l_id_marca);
		}
		wc.addWc("B.id_marca="+l_id_marca);
		wc.addWc("(B.flgEscludiWeb is null or B.flgEscludiWeb=0)");
		wc.addWc("(B.flgNascondi is null or B.flgNascondi=0)");
		wc.addWc("(A.flgNascondi is null or A.flgNascondi=0)");
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order);
			return  findRows(stmt);
			
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public Vectumerator<Tipo> findTipiAggiuntiviArticoliWebByMarca(long l_id_marca){
		// Same as findTipiArticoliWebByMarca, but joins on the articles' secondary type column
		// id_tipo2.
		String s_Sql_Find = "SELECT A.* FROM TIPO AS A INNER JOIN  ARTICOLO AS B ON A.id_tipo=B.id_tipo2 ";
		String s_Sql_Order = " order by id_tipo;";
		WcString wc = new WcString();
		if (l_id_marca==19) {
			System.out.println("findTipiArticoliWebByMarca: "+l_id_marca);
		}
		wc.addWc("B.id_marca="+l_id_marca);
		wc.addWc("(B.flgEscludiWeb is null or B.flgEscludiWeb=0)");
		wc.addWc("(B.flgNascondi is null or B.flgNascondi=0)");
		wc.addWc("(A.flgNascondi is null or A.flgNascondi=0)");
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order);
			return  findRows(stmt);
			
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getFlgKit() {
		return flgKit;
	}

	public void setFlgKit(long flgKit) {
		this.flgKit = flgKit;
	}


	public String getKit() {
		return getKit(getFlgKit());
	}

	public static final String getTipoMagazzino(long l_flgTipoMagazzino) {
		// -1 shows as an empty label; codes with no case show "??".
		switch((int) l_flgTipoMagazzino) {
		case (int)Tipo.TIPO_MAG_ND: 
			return "N/D";
		case (int)Tipo.TIPO_MAG_LOTTO: 
			return "LOTTI";
		case (int)Tipo.TIPO_MAG_STD: 
			return "Standard";
		case (int)Tipo.TIPO_MAG_UNIVOCO:
			return "Univoco (IMEI)";
		case (int)Tipo.TIPO_MAG_NO_MAG:
			return "No Magazz.";
		case (int)Tipo.TIPO_MAG_NO_EREDITATO:
			return "";
		default: return "??";
		}	
	}


	public String getTag() {
		if (tag==null) return "";
		// Normalises and stores the wrapped form: "OFFERTA,STOCK" becomes ",OFFERTA,STOCK,", an
		// empty string becomes ",", and null returns "" without touching the field.
		tag = tag.trim();
		if (!tag.startsWith(",")) tag = ","+tag;
		if (!tag.endsWith(",")) tag+=",";		
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}



	public static boolean isThreadAttivo(){
		return threadCalcolaIndici;
	}

	/**
	 * Calcolo ricorsivo degli indici
	 */
	final public ResParm startThreadCalcolaIndici(boolean tag, boolean articoli){
		// The class-level lock makes the check and the thread start atomic, so two callers cannot
		// both see the flag as false and start two runs in the same JVM.
		synchronized (Tipo.class) {
			if (!isThreadAttivo()){
				new ThreadCalcolaIndici(tag, articoli);
				return new ResParm(true,"ThreadCalcolaIndici avviato");
			}else{
				return new ResParm(false,"ATTENZIONE!! Thread in esecuzione!!!");
			}
		}
	}

	/**
	 * Inner thread using the enclosing Tipo's getApFull() for all its work; progress is posted to
	 * StatusMsg under one tag, which is removed 10 seconds after the run ends.
	 */
	class ThreadCalcolaIndici extends Thread {

		private boolean isRicalcolaTag = false;
		private boolean isRicalcolaIndiciArticoli = false;
		private boolean isCalcolaOrdineGlobale = false;

		public ThreadCalcolaIndici(boolean tag, boolean articoli) {
			this.isRicalcolaTag = tag;
			this.isRicalcolaIndiciArticoli = articoli;
			// The flag is set before start(), while the caller still holds the lock in
			// startThreadCalcolaIndici.
			if (!isThreadAttivo()) {
				threadCalcolaIndici = true;
				start();
			}
		}			

		@Override
		public void run(){
			final String TAG_THREAD_MSG = "INDICI LEGATI A TIPO ";
			Timer timer = new Timer();
			timer.start();
			

			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
	
			// Every type returned by findByCR with a default TipoCR gets new tags from one-row
			// article probes; each probe that finds an article appends ",NAME", which getTag later
			// wraps into the comma form.
			if (isRicalcolaTag) {
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Ricalcolo tag su tipo ....");
				int numTipo = 0;
				int numTipoTot = 0;
				String SEP = ",";
				Tipo tipo = new Tipo(getApFull());	
				TipoCR CR = new TipoCR();
				Articolo art = new Articolo(getApFull());
				ArticoloCR CRArt = new ArticoloCR();
				Vectumerator<Tipo> vec = tipo.findByCR(CR, 0, 0);
				numTipoTot = vec.getTotNumberOfRecords();
				try {
					while (vec.hasMoreElements()){
						Tipo rowTipo = vec.nextElement();
						numTipo++;
						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,numTipo+"/"+numTipoTot+" "+rowTipo.getDescrizione());
						StringBuilder newTag = new StringBuilder();
						
						//OFFERTA
						
						CRArt.setId_tipo(rowTipo.getId_tipo());
						// The probe criteria are reused across types, and each iteration resets
						// the type, web, rental and stock/offer fields, so nothing carries over
						// from the previous type.
						CRArt.setFlgEscludiWeb(0);
						CRArt.setFlgNoleggio(0);
						CRArt.setFlgStockOfferte(1);
						Vectumerator<Articolo> vecArt = art.findByCR(CRArt,1,1);
						if (vecArt.getTotNumberOfRecords()>0) {
							newTag.append(SEP);
							newTag.append("OFFERTA");
						}
						
						//STOCK
						CRArt.setFlgStockOfferte(2);
						vecArt = art.findByCR(CRArt,1,1);
						if (vecArt.getTotNumberOfRecords()>0) {
							newTag.append(SEP);
							newTag.append("STOCK");
						}
						
						//USATO
						CRArt.setFlgStockOfferte(3);
						vecArt = art.findByCR(CRArt,1,1);
						if (vecArt.getTotNumberOfRecords()>0) {
							newTag.append(SEP);
							newTag.append("USATO");
						}
						
						//NOVITA
						CRArt.setFlgStockOfferte(4);
						vecArt = art.findByCR(CRArt,1,1);
						if (vecArt.getTotNumberOfRecords()>0) {
							newTag.append(SEP);
							newTag.append("NOVITA");
						}
						
						//NOLEGGIO
						CRArt.setFlgStockOfferte(0);
						// The rental probe clears the stock/offer filter first, so it counts any
						// rental article of the type.
						CRArt.setFlgNoleggio(20);
						vecArt = art.findByCR(CRArt,1,1);
						if (vecArt.getTotNumberOfRecords()>0) {
							newTag.append(SEP);
							newTag.append("NOLEGGIO");
						}
						
						//SET VISIBLE BY ARTICOLI
						
						CRArt.setFlgStockOfferte(0);
						// With both filters cleared, any web article makes the type visible; none
						// sets flgEscludiWeb to 1.
						CRArt.setFlgNoleggio(0);
						vecArt = art.findByCR(CRArt,1,1);
						if (vecArt.getTotNumberOfRecords()>0) {
							rowTipo.setFlgEscludiWeb(0);
						}else {
							rowTipo.setFlgEscludiWeb(1);
							System.out.println("Calcola indici tipo: "+rowTipo.getDescrizioneCompleta()+" non visibile!!");
						}				
						
						//Aggiorna tag
						rowTipo.setTag(newTag.toString());
						rowTipo.setDescrizioneR(rowTipo.getDescrizioneCompletaFull());
						// Written with superSave because save() would reset flgEscludiWeb to 0 on
						// non-leaf types and redo the other recalculations.
						rowTipo.superSave();
					}
				}catch(Exception e) {
					// An exception stops the whole tag pass, posts the error, waits 10 seconds and
					// then moves on to the next phase.
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"ERRORE!: "+e.toString());
					try {
						sleep(10000);
					}catch(Exception e2) {
						
					}
				}
			}
				
			//Aggiorna ArticoliFlg
			if (isRicalcolaIndiciArticoli){
				// Only leaf types are walked; every article of each is re-saved, then every
				// ListinoTipo, and finally the availability update runs on the Tipo that started
				// the thread.
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"Aggiornamento valori flg su articoli ....");
				int numAgg = 0;
				int numTipo = 0;
				int numTipoTot = 0;
				int numArt = 0;
				int numArtTot = 0;
				Tipo tipo = new Tipo(getApFull());	
				TipoCR CR = new TipoCR();
				CR.setFlgSoloFoglie(1);
				Vectumerator<Tipo> vec = tipo.findByCR(CR, 0, 0);
				Articolo art = new Articolo(getApFull());
				ArticoloCR CRArt = new ArticoloCR();
				numTipoTot = vec.getTotNumberOfRecords();
				try {
					while (vec.hasMoreElements()){
						Tipo rowTipo = vec.nextElement();
						numTipo++;
						CRArt.setId_tipo(rowTipo.getId_tipo());
						// Pages 0,0 fetch all articles of the type; numArt and numArtTot only feed
						// the progress message.
						Vectumerator<Articolo> vecArts = art.findByCR(CRArt, 0,0);
						numArtTot = vecArts.getTotNumberOfRecords();
						numArt =0;
						while(vecArts.hasMoreElements()) {
							Articolo row = vecArts.nextElement();
							numAgg++;
							numArt++;
							StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,numTipo+"/"+numTipoTot+" "+rowTipo.getDescrizione()+" "+numArt+"/"+numArtTot+" - ˙Articolo: "+row.getNome()+" - "+numAgg);
							row.save();
						}
					}
					ListinoTipo lt = new ListinoTipo(getApFull());
					Vectumerator vecLt = lt.findAll();
					while (vecLt.hasMoreElements()) {
						ListinoTipo row = (ListinoTipo) vecLt.nextElement();
						numAgg++;
						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"Listino: "+row.getDescrizione()+" - "+numAgg);
						row.save();
					}
					
					numAgg++;
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"Dispo per no magazzino - "+numAgg);
					aggiornaDispoPerNoMagazzino();
					
				}catch(Exception e) {
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"ERRORE!: "+e.toString());
					try {
						sleep(10000);
					}catch(Exception e2) {
						
					}
				}
				
			}


			if (!isCalcolaOrdineGlobale) {
				
			}
			//Calcolo gli ordini globali
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"Calcola Ordine Globale Tipo ....");
			// The global order is always recomputed, starting from the roots at 0, whatever the
			// two options were.
			Tipo tipo = new Tipo(getApFull());	
			tipo.calcolaOrdineGlobale(0);

			timer.stop();
			// The flag is cleared before the final 10-second pause, so a new run can start while
			// the finished message is still shown.
			threadCalcolaIndici = false;
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"Calcola Indici concluso. DURATA: "+timer.getDurataHourMin());
			try {
				sleep(10000);
			}catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
		}
	}	



	public Vectumerator findWebByArticoloCR(ArticoloCR CR,int pageNumber, int pageRows){
		
		StringBuilder sb = new StringBuilder();
		boolean debug= false;
		Timer timer = new Timer();
		// debug is a local constant false, so the timing and request trace blocks are skipped.
		if (debug) {
			timer.start();
			sb.append(">>>>>>>>>>>>>>>>>>>>>>\n");
			sb.append("TIPO findWebByArticoloCR: ");
			Date d = new Date(System.currentTimeMillis());
			sb.append(getApFull().getReqUrl());
			sb.append("\n");
			sb.append(d.toString());
			sb.append(" ip: ");
			sb.append(getApFull().getReqIpAddress());
		}
		
		Articolo articolo = new Articolo(getApFull());
		
		// Builds an optional relevance expression from the lowercased search text over
		// A.descrizioneSearch; when non-empty it is placed before C.* in the select list.
		String occurrence = articolo.findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(), "A.descrizioneSearch");
		String occurrenceFind;
		if (!occurrence.isEmpty()){
			occurrenceFind = occurrence+", ";
		}else{
			occurrenceFind = "";
		}
		// Returns distinct types that have at least one matching article; the Articolo helper
		// receives both the query buffer and the WcString, so it can add to either.
		StringBuffer s_Sql_Find = new StringBuffer("select distinct "+occurrenceFind+" C.* from ARTICOLO AS A inner join TIPO AS C on C.id_tipo=A.id_tipo ");
		String s_Sql_order = " order by C.ordineGlobale,C.descrizione";
		WcString wc = new WcString();
		articolo.findWebByArticoloCRCreateWC(CR, s_Sql_Find, wc);
		// Only leaf types are returned, ordered by the global tree order and then by description.
		wc.addWc("C.flgFoglia=1");
		try{
			
			if (debug){
				sb.append("\n");
				sb.append(s_Sql_Find+wc.toString());
			}
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_order);
			Vectumerator vec = findRows(stmt,pageNumber,pageRows);
			if (debug){
				timer.stop();
				sb.append("\nDurata query: ms ");
				sb.append(timer.getDurataMilliSec());
				sb.append("\n");
				sb.append("\n<<<<<<<<<<<<");	
				System.out.println(sb.toString());	
			}			
			return  vec;
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


	public long getOrdineGlobale() {
		return ordineGlobale;
	}


	public void setOrdineGlobale(long ordineGlobale) {
		this.ordineGlobale = ordineGlobale;
	}



	private long calcolaOrdineGlobale(long currentOrdine) {
		// Numbers nodes depth-first: roots A (children A1, A2) and B get A=0, A1=1, A2=2, B=3, and
		// the next free number is returned to the caller.
		Vectumerator<Tipo> vec = this.findFigli(0,0);
		while (vec.hasMoreElements()) {
			Tipo row = vec.nextElement();
			row.setOrdineGlobale(currentOrdine);
			// Uses superSave so only the new order is written, without save()'s recalculations.
			row.superSave();
			currentOrdine++;
			if (!row.isFoglia()) {
				currentOrdine = row.calcolaOrdineGlobale(currentOrdine);
			}
		}
		return currentOrdine;
	}



	public String getDescrizioneUrl() {
		String temp = convertStringToLink(getDescrizione());
		return temp;
	}
	
	public String getDescrizioneCompletaGreater(String lang){
		return getDescrizioneCompletaSep(lang," > ");
	}

	public String getCCLinkCerca(ArticoloCR CR) {
		final String PLUS = "+";
		final String MINUS = "-";
		StringBuilder sb = new StringBuilder();
		// Link form is path + "+l-view-id-filters-search-order-page-rows-lang.html"; empty filters
		// are filled from the criteria first.
		sb.append(getDescrizioneCompletaPlus(CR.getLang()));
		sb.append(PLUS);
		sb.append("l");
		sb.append(MINUS);
		sb.append(CR.getFlgTipoVisualizzazione());
		sb.append(MINUS);
		sb.append(getId_tipo());
		sb.append(MINUS);
		if (CR.getFiltri_id().isEmpty()) {
			ArticoloCR.setCCFiltriIdFromCR(CR);
		}
		sb.append(CR.getFiltri_id());
		sb.append(MINUS);
		sb.append(CR.getSearchTxtWeb());
		sb.append(MINUS);
		sb.append(CR.getFlgOrderBy());
		sb.append(MINUS);
		sb.append(CR.getPageNumber());
		sb.append(MINUS);
		sb.append(CR.getPageRow());
		sb.append(MINUS);
		sb.append(CR.getLang());
		sb.append(".html");
		// Removes every "-0" sequence, so a 0 value leaves two dashes together ("-0-12-" becomes
		// "--12-") and any value starting with 0 loses that digit.
		return sb.toString().replaceAll("-0", MINUS);
	}

	

	public String getCCLinkArticoli(ArticoloCR CR) {
		return getCCLinkArticoli(CR, false, false, false);
	}
	
	
	public String getCCLinkArticoliPagination(ArticoloCR CR) {
		return getCCLinkArticoli(CR, true, false, false);
	}
	
	public String getCCLinkArticoli(ArticoloCR CR,boolean usePageNumberTag, boolean isCanonical, boolean noFiltri) {
		final String PLUS = "+";
		final String MINUS = "-";
		StringBuilder sb = new StringBuilder();
		StringBuilder sbCmd = new StringBuilder();
		// Uses the dash-joined path, or "search" when the type has no description path, e.g. for
		// id 0.
		String temp = getDescrizioneCompletaMinus(CR.getLang());
		if (temp.isEmpty()) {
			sb.append("search");
		}else {
			sb.append(temp);
		}
		sbCmd.append(PLUS);
		// "s" marks the pagination template, whose page slot is the literal "#"; "l" marks a
		// normal link carrying the page number.
		if (usePageNumberTag) {
			sbCmd.append("s");
		}else {
			sbCmd.append("l");
		}		
		if (!noFiltri) {
			sbCmd.append(CR.getFlgDisponibileLinkCode());
		}
		sbCmd.append(MINUS);
		sbCmd.append(CR.getFlgTipoVisualizzazione());
		sbCmd.append(MINUS);
		sbCmd.append(getId_tipo());
		sbCmd.append(MINUS);
		if (!noFiltri) {
			if (CR.getFiltri_id().isEmpty()) {
				ArticoloCR.setCCFiltriIdFromCR(CR);
			}
			sbCmd.append(CR.getFiltri_id());
		}
		sbCmd.append(MINUS);
		// Normal links keep an extra search-text slot, left empty for canonical or filterless
		// links; pagination links drop that slot entirely.
		if (!usePageNumberTag) {
			if (!isCanonical && !noFiltri) {
				sbCmd.append(CR.getSearchTxtWeb());
			}
			sbCmd.append(MINUS);
		}
		sbCmd.append(CR.getFlgOrderBy());
		sbCmd.append(MINUS);
		if (usePageNumberTag) {
			sbCmd.append("#");
		}else {
			// Page 0 is written as 1 and zero rows as 48, so the link always carries concrete
			// values.
			sbCmd.append(CR.getPageNumber()==0?1:CR.getPageNumber());
		}
		sbCmd.append(MINUS);
		sbCmd.append(CR.getPageRow()==0?48:CR.getPageRow());
		sbCmd.append(MINUS);
		sbCmd.append(CR.getLang());
		sbCmd.append(".html");
		String searcTxtQ = "";
		// The search query suffix is only added to pagination links with filters, after the length
		// check, so it does not count against the limit.
		if (usePageNumberTag && !noFiltri) {
			searcTxtQ = CR.getSearchTxtQuery();
		}
		// The link is kept within 80 characters minus the site address: with a 30-character
		// address the limit is 50, and a 40-character path with a 30-character command is cut.
		final long realMaxlinkLength = 80-getWwwAddressParm().length();
		if ((sb.length()+sbCmd.length())>realMaxlinkLength){
			if ((realMaxlinkLength-sbCmd.length()+1)>0){
				// Keeps just enough of the path to fit, then cuts it back to its last '-' so no
				// word is split; with no room at all the full path is kept.
				String pre = sb.substring(0, (int) (realMaxlinkLength-sbCmd.length()+1));
				if (pre.lastIndexOf(MINUS) > 0) {
					pre = pre.substring(0, pre.lastIndexOf(MINUS));
				}
				// Each result is lowercased after the "-0" removal.
				return (pre.toString()+sbCmd.toString()+searcTxtQ).replaceAll("-0", MINUS).toLowerCase();
			}else{
				return (sb.toString()+sbCmd.toString()+searcTxtQ).replaceAll("-0", MINUS).toLowerCase();
			}
		}else{
			return (sb.toString()+sbCmd.toString()+searcTxtQ).replaceAll("-0", MINUS).toLowerCase();
		}
	}

	public String getId_marche() {
		return id_marche==null?"":id_marche.trim();
	}
	public void setId_marche(String id_marche) {
		this.id_marche = id_marche;
	}
	
	public String getCCLinkCercaOld(ArticoloCR CR) {
		final String PLUS = "+";
		final String MINUS = "-";
		StringBuilder sb = new StringBuilder();
		// Same layout as getCCLinkCerca but with the translated word "cerca" in place of "l" and
		// without the search-text slot.
		sb.append(getDescrizioneCompletaPlus(CR.getLang()));
		sb.append(PLUS);
		sb.append(translate("cerca",CR.getLang()));
		sb.append(MINUS);
		sb.append(CR.getFlgTipoVisualizzazione());
		sb.append(MINUS);
		sb.append(getId_tipo());
		sb.append(MINUS);
		if (CR.getFiltri_id().isEmpty()) {
			ArticoloCR.setCCFiltriIdFromCR(CR);
		}
		sb.append(CR.getFiltri_id());
		sb.append(MINUS);
		sb.append(CR.getFlgOrderBy());
		sb.append(MINUS);
		sb.append(CR.getPageNumber());
		sb.append(MINUS);
		sb.append(CR.getPageRow());
		sb.append(MINUS);
		sb.append(CR.getLang());
		sb.append(".html");		
		return sb.toString().replaceAll("-0", MINUS);
	}

	public String getEbayCategoryId() {
		return ebayCategoryId==null?"":ebayCategoryId.trim();
	}

	public void setEbayCategoryId(String ebayCategoryId) {
		this.ebayCategoryId = ebayCategoryId;
	}

	public String getEbayCategoryDesc() {
		return ebayCategoryDesc==null?"":ebayCategoryDesc.trim();
	}

	public void setEbayCategoryDesc(String ebayCategoryDesc) {
		this.ebayCategoryDesc = ebayCategoryDesc;
	}
	
	public ResParm setEbayCategorySuggestion(String l_query) {
		ResParm rp = new ResParm(true);
		if (getId_tipo()>0) {
			// With no query, the space-separated category path is sent as the search text.
			if (l_query.isEmpty()) l_query = getDescrizioneCompletaSpaces(Locale.ITALIAN.getCountry());
			EbayAbliaApi bean = new EbayAbliaApi(getApFull());
			try {
				EbayResult res = bean.ebayGetCategorySuggestion(l_query);
				if (!res.isOk()) {
					rp.setStatus(false);
					rp.setMsg(res.getMsg());
				}else {
					JSONObject jo = (JSONObject) res.getResult();
					setEbayCategoryId(jo.getString("categoryId"));
					setEbayCategoryDesc(jo.getString("categoryName"));
					// Stores the suggested id and name through super.save, bypassing save()'s
					// recalculations; a failed call or exception returns status false with the
					// message.
					return super.save();
				}
			}catch(Exception e) {
				rp.setStatus(false);
				rp.setMsg(e);
			}

		}else {
			rp.setStatus(false);
			rp.setMsg("Errore! Tipo non selezionato!");					
		}
		return rp;
	}
	
	public long getId_googleCategory() {
		return id_googleCategory;
	}

	public void setId_googleCategory(long id_googleCategory) {
		this.id_googleCategory = id_googleCategory;
		setGoogleCategory(null);
	}

	public GoogleCategory getGoogleCategory() {
		googleCategory = (GoogleCategory) this.getSecondaryObject(googleCategory, GoogleCategory.class, getId_googleCategory());
		return googleCategory;
	}

	public void setGoogleCategory(GoogleCategory googleCategory) {
		this.googleCategory = googleCategory;
	}
	
	public double getEbayCommissione() {
		// A stored 0 is read as the default rate, so 0 cannot be used as an actual commission.
		return ebayCommissione==0?EBAY_COMMISSIONE_DEF_ELETTRONICA_6_5:ebayCommissione;
	}

	public void setEbayCommissione(double ebayCommissione) {
		this.ebayCommissione = ebayCommissione;
	}



	public long getPercCostoSpedizioneDefault() {
		return percCostoSpedizioneDefault;
	}

	public void setPercCostoSpedizioneDefault(long percCostoSpedizioneDefault) {
		this.percCostoSpedizioneDefault = percCostoSpedizioneDefault;
	}

	public double getAmazonCommissione() {
		return amazonCommissione==0?AMAZON_COMMISSIONE_DEF_ELETTRONICA_7_21:amazonCommissione;
	}

	public void setAmazonCommissione(double amazonCommissione) {
		this.amazonCommissione = amazonCommissione;
	}

	public double getAmazonSoglia() {
		return amazonSoglia;
	}

	public void setAmazonSoglia(double amazonSoglia) {
		this.amazonSoglia = amazonSoglia;
	}

	public double getAmazonCommissioneOltreSoglia() {
		return amazonCommissioneOltreSoglia;
	}

	public void setAmazonCommissioneOltreSoglia(double amazonCommissioneOltreSoglia) {
		this.amazonCommissioneOltreSoglia = amazonCommissioneOltreSoglia;
	}

	public long getFlgControlloCostiAggFor() {
		return flgControlloCostiAggFor;
	}

	public void setFlgControlloCostiAggFor(long flgControlloCostiAggFor) {
		this.flgControlloCostiAggFor = flgControlloCostiAggFor;
	}

	public String getTrovaprezziCategoria() {
		return trovaprezziCategoria==null?"":trovaprezziCategoria.trim();
	}

	public void setTrovaprezziCategoria(String trovaprezziCategoria) {
		this.trovaprezziCategoria = trovaprezziCategoria;
	}

	public String getDescrizioneCompletaFull(String lang){
		return getDescrizioneCompletaSep(lang," &raquo; ");
	}
	public String getKeyword(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(KEYWORD, lang);
	}
	public String getMetaDescTemplateLeaf(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(META_DESC_TEMPLATE_LEAF, lang);
	}
	public String getTagH2(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(TAG_H2, lang);
	}
	public String getDescrizioneLink(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(DESK_LINK, lang);
	}
	public String getDescrizioneSeo(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(DESC_SEO, lang);
	}
	
	public String getMetaDescTemplateLeafWeb(String lang) {
		if (lang.isEmpty())lang="it";
		String result = getMetaDescTemplateLeaf(lang);
		// Takes the nearest non-empty template going up the tree; an empty result at the root
		// gives "".
		if (result.isEmpty()) {
			if (getId_tipoPadre()>0) {
				return getTipoPadre().getMetaDescTemplateLeafWeb(lang);
			}else {
				return "";
			}
		}else {
			return result;
		}
	}
	
	public String getKeywordWeb(String lang) {
		if (lang.isEmpty())lang="it";
		String result = getKeyword(lang);
		// Same climb as getMetaDescTemplateLeafWeb, for keywords.
		if (result.isEmpty()) {
			if (getId_tipoPadre()>0) {
				return getTipoPadre().getKeywordWeb(lang);
			}else {
				return "";
			}
		}else {
			return result;
		}
	}
	public long getFlgMainPage() {
		return flgMainPage;
	}

	public void setFlgMainPage(long flgMainPage) {
		this.flgMainPage = flgMainPage;
	}
	
	public Vectumerator<Tipo> findMainPage(){
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = " order by A.ordine,  A.descrizione";
		WcString wc = new WcString();
		// Only root types flagged for the main page, in their sibling order.
		wc.addWc("(A.id_tipoPadre=0 or A.id_tipoPadre is null)");
		wc.addWc("A.flgMainPage=1");
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order);
			return findRows(stmt);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getCCLinkArticoliCanonical(ArticoloCR CR) {
		// Canonical links leave out the search text and are prefixed with the site address.
		return getWwwAddressParm()+getCCLinkArticoli(CR, false, true, false);
	}
	
	public String getTagH1Web(String lang) {
		if (getTagH1(lang).isEmpty()) {
			// Falls back to the description; both branches use case type 1.
			return getDescrizione(lang,1);
		}else {
			return convertStringCase(getDescTxtLang(TAG_H1, lang),1);
		}		
	}
	
	public String getMetaDesc(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(META_DESC, lang);
	}
	
	public String getTagH1(String lang) {
		if (lang.isEmpty())lang="it";
		return getDescTxtLang(TAG_H1, lang);
	}

	public long getFlgIcecatNoAuto() {
		return flgIcecatNoAuto;
	}

	public void setFlgIcecatNoAuto(long flgIcecatNoAuto) {
		this.flgIcecatNoAuto = flgIcecatNoAuto;
	}

	public String getCCLinkArticoliNoFiltri(ArticoloCR CR) {
		return getCCLinkArticoli(CR, false, false, true);
	}

	public String getCCLinkArticoliCanonicalDefault(ArticoloCR CR) {
		// Sets the caller's criteria language to Italian, which stays changed after the call.
		CR.setLang("it");
		return getWwwAddressParm()+getCCLinkArticoli(CR, false, true, false);
	}
	
	public String getCCLinkArticoliCanonical(ArticoloCR CR, String lang) {
		// Also overwrites the language on the caller's criteria object.
		CR.setLang(lang);
		return getWwwAddressParm()+getCCLinkArticoli(CR, false, true, false);
	}

	public String getSitemapFileProdotti() {
		return sitemapFileProdotti==null?"":sitemapFileProdotti.trim();
	}

	public void setSitemapFileProdotti(String sitemapFileProdotti) {
		this.sitemapFileProdotti = sitemapFileProdotti;
	}

	public long getSitemapPriority() {
		return sitemapPriority;
	}

	public void setSitemapPriority(long sitemapPriority) {
		this.sitemapPriority = sitemapPriority;
	}
	
	public String getSitemapPriorityReal() {
		// Stored as a whole percentage: 80 gives "0.8" and 100 gives "1.0"; 50, negatives and
		// values above 100 give "".
		if (getSitemapPriority()>100 || getSitemapPriority()==50 || getSitemapPriority()<0) {
			return "";
		}else {
			double sp = (double) getSitemapPriority()/(double) 100;
			return String.valueOf(sp);
		}
	}
	
	public Vectumerator<Tipo> findTipoSitemap(){
		String s_Sql_Find = "select A.* from TIPO AS A";
		String s_Sql_Order = " order by A.livello, A.ordine,  A.descrizione";
		String s_Sql_limit = "";
		WcString wc = new WcString();
		// Only types with a non-empty product sitemap file are listed.
		wc.addWc("(A.sitemapFileProdotti is not null and A.sitemapFileProdotti <>'')");
		
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find+
					wc.toString()+
					s_Sql_Order+s_Sql_limit);
			return findRows(stmt);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Listino getListinoAmazon() {
		listinoAmazon = (Listino) this.getSecondaryObject(listinoAmazon, Listino.class, getId_listinoAmazon());
		return listinoAmazon;
	}

	public Listino getListinoEbay() {
		listinoEbay = (Listino) this.getSecondaryObject(listinoEbay, Listino.class, getId_listinoEbay());
		return listinoEbay;
	}

	public void setListinoAmazon(Listino listinoAmazon) {
		this.listinoAmazon = listinoAmazon;
	}

	public void setListinoEbay(Listino listinoEbay) {
		this.listinoEbay = listinoEbay;
	}

	public long getId_listinoAmazon() {
		return id_listinoAmazon;
	}

	public long getId_listinoEbay() {
		return id_listinoEbay;
	}

	public void setId_listinoAmazon(long id_listinoAmazon) {
		this.id_listinoAmazon = id_listinoAmazon;
		setListinoAmazon(null);
	}

	public void setId_listinoEbay(long id_listinoEbay) {
		this.id_listinoEbay = id_listinoEbay;
		setListinoEbay(null);
	}

	public double getEbayFissa() {
		return ebayFissa;
	}

	public void setEbayFissa(double ebayFissa) {
		this.ebayFissa = ebayFissa;
	}

	public double getAmazonFissa() {
		return amazonFissa;
	}

	public void setAmazonFissa(double amazonFissa) {
		this.amazonFissa = amazonFissa;
	}

	public String getPathImg() {
		return getParm("PATH_IMG_TIPO").getTesto();
	}

	public Articolo getArticoloBase() {
		// Only looked up once per object with an id; when none is found, each call returns a new
		// empty Articolo and logs it.
		if (articoloBase==null && getId_tipo()!=0) {
			ArticoloCR CRA = new ArticoloCR();
			CRA.setId_tipo(getId_tipo());
			CRA.setFlgEscludiWeb(0);
			CRA.setFlgOrderBy(99); 
			Vectumerator vec = new Articolo(getApFull()).findByCR(CRA, 1, 1);
			if (vec.hasMoreElements()) {
				int nRec = vec.getTotNumberOfRecords();
				// Picks a random position among the matches: with 5 articles nVar is 0 to 4 and
				// one-row page nVar+1 (1 to 5) is fetched, falling back to the first article if
				// that page comes back empty.
				int nVar =(int) (Math.random() * nRec);
				Vectumerator vecVar = new Articolo(getApFull()).findByCR(CRA, nVar+1, 1);
				articoloBase  = (Articolo) (vecVar.hasMoreElements()?vecVar.nextElement():vec.get(0));
			}
		}
		if (articoloBase==null) {
			logDebug(true, "getArticoloBase--> tipo: "+getId_tipo()+" "+getDescrizione()+" senza articoli!!");
			return new Articolo(getApFull());
		}else {
			return articoloBase;
		}
	}
	

}
