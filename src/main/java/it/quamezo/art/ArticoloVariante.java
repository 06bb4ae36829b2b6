/*
 * Models one row of ARTICOLO_VARIANTE, a variant of a parent Articolo, for catalogue lists, the
 * cart and the web pages. Finder methods build a WHERE clause with WcString from values passed
 * through prepareInputMySqlString, then load rows with findRows into a Vectumerator or with
 * findFirstRecord into this object. Most tax, shipping, link and text data comes from the parent
 * fetched by getArticolo, and several link builders first set this variant's id on that shared
 * parent. Prices come from the base Listino or a customer's Listino and are cached per customer.
 * Stock figures are computed once by calcolaQuantita, written back to the row and reused until
 * resetCalcoloQuantita clears the flag.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.anag.Users;
import it.quamezo.cart.CartItemId;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.MovimentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.gtm.GoogleDataLayerBuilder;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ArticoloVariante extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {
	/**
	 * Subfolder added to the parent article's image path by getPathImg, so isImgExist and
	 * getCartItemImage look for variant images one level below the article's own.
	 */
	protected final static String _PATH_VAR="_var/";
	
    private static final long serialVersionUID = -4258127388426340159L;
	/**
	 * Price-list row for this variant in the base list, filled on first use by
	 * getListinoArticoloVarianteBase; it can hold the parent article's base row when the variant
	 * has none of its own.
	 */
	private ListinoArticolo listinoArticoloVarianteBase;
	/**
	 * Base Listino, looked up once through Listino.dammiListinoBase and then reused for every
	 * price lookup of this object.
	 */
	private Listino listinoBase;
	private long id_articolo;
	private String codiceVariante;
	private String nomeV;
	private String coloreVHex; //codice HEX del colore selezionato
	private Articolo articolo;
	private String descrizioneV_it;
	private long flgWebNoVenditaAv;
	private long flgUdmAv;
	private double quantitaAv;
	private String descrizioneVetrinaV_it;
	private String codiciAlternativiV;
	/**
	 * True once calcolaQuantita has run for this object; the quantity getters call calcolaQuantita
	 * while it is false, and resetCalcoloQuantita sets it back to false in memory and in the row.
	 */
	private boolean quantitaCalcolateAv;
	/**
	 * Filled by calcolaQuantita: effective quantity is stock plus incoming minus committed, or 0
	 * when the article does not use the warehouse.
	 */
	private double quantitaEffettivaAv;
	private double quantitaImpegnataAv;
	private double quantitaInArrivoAv;
	private long id_vetrina;
	private Vetrina vetrina;
	private long flgInAggiornamento;
	/**
	 * HTML summary of the stock figures, built in calcolaQuantita by Articolo.getMovimentoHtmlDesc
	 * and stored in the row with the numbers.
	 */
	private String quantitaMagazzinoMovimentoHtml;
	//Ebay
	private String descrizioneSearchAv;
	private String keywordsAv;
	private String ebayItemIdAv;
	private long flgSubitoAv;
	private long flgGoogleAv;
	private long flgEbayAv;
	private String readyForWebAv;
	private long qtaSuEbayAv;
	//
	private long impressionAv;
	private Timestamp tmstLastImpressionAv;
	//
	private double qtaAttribuitaV;
	private double qtaInProduzioneV;
	//
	private String codiceSerieV;
	private long flgStockV; 
	private String descrizioneVarianteSerie;
	private long flgNonOrdinabile;
	private long flgDispo;
	/**
	 * Cached net price and VAT-inclusive price; both carry the id of the Clifor they were built
	 * for, and the price getters drop both when a different customer asks.
	 */
	private PrezzoArticolo prezzoArticoloVariante;
	private PrezzoArticolo prezzoArticoloVarianteIva;
	
	//seo
	private String metaDesc;
	private String metaTag;
	private long flgNascondi;
	private long flgEscludiWebAv;
	private double quantitaAvW;
	/**
	 * Comma-delimited ids of tipo-0 warehouses where this variant has stock, for example ",3,7,",
	 * or empty when none; rebuilt by calcolaQuantita.
	 */
	private String codiciMagazzino;
	private Colore colore;
	private long id_colore;
	private String codicePromozioneAV;
	private long id_articoloVariante;
	private String ebayOfferIdAv;

	/**
	 * @return the coloreVHex
	 */
	public String getColoreVHex() {
		return coloreVHex == null ? "" : coloreVHex.trim(); 
	}
	public String getFontColoreVHex() {
		// Delegates to getFontColoreHex with the trimmed, never-null colour code from
		// getColoreVHex.
		return getFontColoreHex(getColoreVHex()); 
	}

	/**
	 * @param coloreHex the coloreVHex to set
	 */
	public void setColoreVHex(String coloreHex) {
		this.coloreVHex = coloreHex;
	}	
	
	public ArticoloVariante(ApplParmFull newApplParmFull) {		
		super(newApplParmFull);
	}

	public ArticoloVariante() {
	}

	public void setId_articoloVariante(long newId_articoloVariante) {
		this.id_articoloVariante = newId_articoloVariante;
	}

	public void setId_articolo(long newId_articolo) {
		this.id_articolo = newId_articolo;
		// Drops the cached parent so getArticolo passes null, not the object loaded for the old
		// id, to getSecondaryObject.
		setArticolo(null);
	}

	@Override
	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	@Override
	public long getId_articolo() {
		return id_articolo;
	}
	public void setArticolo(Articolo newArticolo) {
		this.articolo = newArticolo;
	}

	public Articolo getArticolo() {
		// The result is stored back in the field, so later calls with the same id hand
		// getSecondaryObject the object already held.
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	/**
	 * findByCR
	 */
	public Vectumerator<ArticoloVariante> findByCR(ArticoloVarianteCR CR, int pageNumber, int pageRows) {
		
		// Comma joins of variant, article and type, tied together by the first two WcString
		// conditions; rows sort by type order and article id, with the article's own order added
		// between them when flgOrdinaArticolo is positive.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A, ARTICOLO AS B, TIPO AS C";
		String s_Sql_Order = " order by C.ordine, A.id_articolo";
		if(CR.getFlgOrdinaArticolo()>0){
			s_Sql_Order = " order by C.ordine,B.ordine, A.id_articolo";
		}
	
		WcString wc = new WcString();
		wc.addWc("A.id_articolo=B.id_articolo");
		wc.addWc("B.id_tipo=C.id_tipo");

		// Every space-separated token must match the article name, the variant name or the variant
		// code, and tokens are joined with and; "tuta blu" becomes ((... like '%tuta%' ...) and
		// (... like '%blu%' ...)).
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim()," ");
	        StringBuffer txt=new StringBuffer("(");
	        while(st.hasMoreTokens()){		        
	            String token = prepareInputMySqlString(st.nextToken(), false);
	            txt.append("(B.nome like '%"+token+"%' or A.nomeV like '%"+token+"%' or A.codiceVariante like '%"+token+"%')");
	            if(st.hasMoreTokens())
	            {
	            	txt.append(" and ");
	            }	            
	        }
	        txt.append(")");
	        wc.addWc(txt.toString());	        
		}
		
		// Same token match for the web search text, which unlike getSearchTxt is not trimmed
		// first.
		if (!CR.getSearchTxtWeb().isEmpty()) {
			StringTokenizer st=new StringTokenizer(CR.getSearchTxtWeb()," ");
	        StringBuffer txt=new StringBuffer("(");
	        while(st.hasMoreTokens()){		        
	            String token = prepareInputMySqlString(st.nextToken(), false);
	            txt.append("(B.nome like '%"+token+"%' or A.nomeV like '%"+token+"%' or A.codiceVariante like '%"+token+"%')");
	            if(st.hasMoreTokens())
	            {
	            	txt.append(" and ");
	            }	            
	        }
	        txt.append(")");
	        wc.addWc(txt.toString());	        
		}		

		if (CR.getId_articolo() > 0) {
			wc.addWc("A.id_articolo=" + CR.getId_articolo());
		}       
		// A flgEscludiWeb of 0 keeps only articles not excluded from the web; any other value adds
		// no condition.
		if(CR.getFlgEscludiWeb()==0){
			wc.addWc("(B.flgEscludiWeb=0 or B.flgEscludiWeb is null)");
		}
		// 0 keeps rows whose variant, article and type are all unhidden (0 or null); a positive
		// value requires that exact value at all three levels; a negative value adds no condition.
		if(CR.getFlgNascondi()==0){
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
			wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
			wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
		} else if(CR.getFlgNascondi()>0){
			wc.addWc("A.flgNascondi="+ CR.getFlgNascondi());
			wc.addWc("B.flgNascondi="+ CR.getFlgNascondi());
			wc.addWc("C.flgNascondi="+ CR.getFlgNascondi());
		}
		if(!CR.getCodiceVariante().isEmpty()){
			wc.addWc("A.codiceVariante='" + prepareInputMySqlString(CR.getCodiceVariante(), false) + "'");
		}
		// Matches the article's own type or any type whose indici text holds the id between
		// colons; id 12 matches an indici containing ":12:".
		if(CR.getId_tipoSel()!=0){
			wc.addWc("(B.id_tipo="+CR.getId_tipoSel()+" or C.indici like'%:"+CR.getId_tipoSel()+":%')");
		}

		// The range applies only when flgQta is 1; a lower bound of 0 means only the upper bound
		// is used, so negative stock also passes.
		if (CR.getFlgQta() == 1) {
			if (CR.getQtaDa() == 0) {
				wc.addWc("A.quantitaAv<=" + CR.getQtaA());
			} else {
				wc.addWc("A.quantitaAv>=" + CR.getQtaDa());
				wc.addWc("A.quantitaAv<=" + CR.getQtaA());
			}
		}

		// An SQLException is handed to handleDebug and the shared empty result is returned instead
		// of propagating.
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	@Override
	public String getImgFileName(int imgNumber) {
		// Uses the current image timestamp; the two-argument form lets a caller rebuild a name
		// with an older timestamp.
		return getImgFileName(imgNumber, getImgTmst());
	}
	public String getImgFileName(int imgNumber, String oldTmst) {
		// Variant id, article id, timestamp and image number joined by underscores; variant 15 of
		// article 4 with timestamp T and image 2 gives "15_4_T_2.jpg".
		return getId_articoloVariante() + "_" + getId_articolo() +"_" + oldTmst + "_" + imgNumber + ".jpg";
	}

	public Vectumerator findById_articolo(long l_id_articolo, int pageNumber, int pageRows, long flgDisponibile, long flgNascondi) {
		// Lists the variants of one article by name; flgDisponibile above 0 keeps rows with
		// flgDispo 1, and flgNascondi follows the same 0, positive and negative rule as findByCR,
		// only on the variant.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = " order by nomeV";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo=" + l_id_articolo);
		if(flgDisponibile>0){
			wc.addWc("A.flgDispo=1");
		}
		if(flgNascondi==0){
			wc.addWc("(A.flgNascondi is null or A.flgNascondi =0)");
		} else if(flgNascondi>0){
			wc.addWc("A.flgNascondi="+ flgNascondi);
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	/**
	 * findById_articoloCodiceVariante
	 */
	public void findById_articoloCodiceVariante(long l_id_articolo, String l_codiceVariante) {
		// Loads into this object the first variant of the article with the given code; callers
		// read getDBState to see whether one was found.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("id_articolo=" + l_id_articolo);
		wc.addWc("codiceVariante='"+prepareInputMySqlString(l_codiceVariante,false)+"'");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	@Override
	public String getDescrizione() {
		// Types that use colour variants describe the variant by its colour; other types use the
		// variant name.
		if(getTipo().getFlgUsaVarianteColori()==1){
			String temp=getArticolo().getNome()+" "+getColore().getDescrizioneCompleta();
			return temp.trim();
		}
		String temp=getArticolo().getNome()+" "+getNomeV();
		return temp.trim();
	}
	/**
	 * @param l_pathPrefix
	 */
	public void clearScaledImg(String l_pathPrefix) {
		// Only a loaded record is handled, since an empty one has no ids or code to build the
		// match from.
		if (getDBState() == DBAdapter.STATUS_LOADED) {
			String targetDir = getDocBase() + getArticolo().getPathImg() + "var/" + l_pathPrefix;
			//
	    	String l_imgCode= getId_articoloVariante()+"_"+getId_articolo() +"_" +getCodiceVariante()+"_"; 
			File dir=new File(targetDir);
			// listFiles returns null when the folder is missing, which the loop guard turns into
			// no work.
			File[] imgs=dir.listFiles(); 
			File tehImage=null;
			for(int i=0;imgs!=null && i<imgs.length;i++){
				tehImage=imgs[i];
			    if (tehImage.getName().indexOf(l_imgCode)!=-1){
			    	tehImage.delete();
			    }			
			}			
	    }
	}
	/**
	 * getDisponibilita
	 */
	public Vectumerator getDisponibilitaMovimento() {
		// Stock balance from document rows for this article and variant, with the same
		// flgInMagazzino filter of 3 used by the Movimento form below.
		RigaDocumentoCR CR = new RigaDocumentoCR();
		CR.setId_articolo(getId_articolo());
		CR.setId_articoloVariante(getId_articoloVariante());
		CR.setFlgInMagazzino(3);
		return new RigaDocumento(getApFull()).findMagSaldiArticoloByCR(CR, 0, 0);
	}
	/**
	 * getDisponibilita
	 */
	public Vectumerator getDisponibilitaMovimentoM() {
		// Same query as getDisponibilitaMovimento, run through Movimento.findSaldiArticoloByCR.
		MovimentoCR CR = new MovimentoCR();
		CR.setId_articolo(getId_articolo());
		CR.setId_articoloVariante(getId_articoloVariante());
		CR.setFlgInMagazzino(3);
		return new Movimento(getApFull()).findSaldiArticoloByCR(CR, 0, 0);
	}

	/**
	 * delete
	 */
	@Override
	protected void deleteCascade() {
		// Deletes image numbers 1 to 6, named through getImgFileName, from the parent article's
		// image folder.
		String targetDir = getDocBase() + getArticolo().getPathImg();
		//
		for (int i = 1; i <= 6; i++) {
			new File(targetDir + getImgFileName(i)).delete();
		}
	}

	public String getCodiceVariante() {
		return codiceVariante==null?"":codiceVariante;
	}

	public void setCodiceVariante(String codiceVariante) {
		this.codiceVariante = codiceVariante;
	}

	public void setDescrizioneV_it(String descrizioneV_it) {
		this.descrizioneV_it = descrizioneV_it;
	}
	/**
	 * @param lang
	 * @return
	 */
	@Override
	public String getNome(String lang) {
		// Not trimmed, so an empty variant name leaves a trailing space after the article name.
		String temp = getArticolo().getNome(lang)+" "+getNomeV(lang);
		return temp;
	}

	public String getDescrizioneV(String lang) {
		return getDescTxtLang("descrizioneV",lang);
	}

	public String getDescrizioneVetrinaV(String lang) {
		return getDescTxtLang("descrizioneVetrinaV",lang);
	}

	public String getDescrizioneVetrinaV_it(){
		return descrizioneVetrinaV_it==null?"":descrizioneVetrinaV_it;
	}

	public void setDescrizioneVetrinaV_it(String descrizioneCommV_it) {
		this.descrizioneVetrinaV_it = descrizioneCommV_it;
	}
	/**
	 * @imgNumber
	 */
	public boolean isImgExist(int imgNumber) {
	String	targetDir = getDocBase() + getPathImg();
		return isFileExist(targetDir + getImgFileName(imgNumber));
	}

	/**
	 * @return the flgNascondi
	 */
	public long getFlgNascondi() {
		return flgNascondi;
	}

	public boolean isVisibileWww() {
		// Visible only when the variant and its article are both unhidden and neither is excluded
		// from the web.
		if(getFlgNascondi()==0 && getArticolo().getFlgNascondi()==0 && getArticolo().getFlgEscludiWeb()==0 && getFlgEscludiWebAv()==0){
			return true;
		}
		return false;
	}
	/**
	 * @param flgNascondi the flgNascondi to set
	 */
	public void setFlgNascondi(long flgNascondi) {
		this.flgNascondi = flgNascondi;
	}

	public String getNascondi() {
		return Articolo.getNascondi(getFlgNascondi());
	}

	public String getLinkPreview() {
		// Without application parameters no server name is known, so an empty string is returned;
		// the article's type fills both the menu and the selection parameter.
		if (getApFull()!=null){
			String temp=getParm("SERVERNAME").getTesto();
			return temp+"Catalogo.abl?cmd=md&id_articolo=&id_articoloVariante="+getId_articoloVariante()+"&id_tipoMenu="+getArticolo().getId_tipo()+"&id_tipoSel="+getArticolo().getId_tipo();
		}
		return "";
	}

	/**
	 * addAccessorio
	 */
	public ResParm addAccessorio(Accessorio row) {

		// Reading the stored accessory by id and copying its DBState onto the row makes save
		// update an existing one; an id of 0 keeps the fresh bean's state.
		Accessorio bean = new Accessorio(getApFull());
		if (row.getId_accessorio() != 0) {
			bean.findByPrimaryKey(row.getId_accessorio());
		}
		row.setDBState(bean.getDBState());
		ResParm rp = row.save();
		return rp;
	}

	/**
	 * delAccessorio
	 */
	public ResParm delAccessorio(Accessorio row) {
		Accessorio bean = new Accessorio(getApFull());
		// The accessory is reloaded by primary key before deletion, so only the row's id is used.
		bean.findByPrimaryKey(row.getId_accessorio());
		return bean.delete();
	}
	/**
	 * getAccessori
	 */
	public Vectumerator<Accessorio> getAccessori() {
		// Loads every accessory of this variant, with paging arguments 0 and 0.
		return new Accessorio(getApFull()).findById_articoloVariante(getId_articoloVariante(), 0, 0);
	}
	/**
	 * getAccessoriDisponibili
	 */
	public Vectumerator<Accessorio> getAccessoriDisponibili() {
		return new Accessorio(getApFull()).findById_articoloVarianteDisponibile(getId_articoloVariante(), 0, 0);
	}
	/**
	 * hasAccessori
	 */
	public boolean hasAccessori() {
		// Loads the full accessory list just to test whether it has an element.
		return getAccessori().hasMoreElements();
	}

	public ResParm aggiornaQuantitaAv(long l_flgUdm, double l_qta) {
		// Goes through the overridden save, so the search text and the variant's base-list row are
		// also recomputed.
		this.setFlgUdmAv(l_flgUdm);
		this.setQuantitaAv(l_qta);
		return save();
	}

	/**
	 * @return the flgUdm
	 */
	public long getFlgUdmAv() {
		return flgUdmAv;
	}

	/**
	 * @param flgUdmAv the flgUdm to set
	 */
	public void setFlgUdmAv(long flgUdmAv) {
		this.flgUdmAv = flgUdmAv;
	}

	public double getQuantitaAv(Date dataA) {
		// When USA_MAGAZZINO is false the quantity is computed from document rows up to dataA;
		// otherwise the stored quantitaAv is returned and dataA is ignored.
		if (getParm("USA_MAGAZZINO").isFalse()){
			RigaDocumento mov = new RigaDocumento(getApFull());
			mov.findMagDisponibilita(getId_articolo(), getId_articoloVariante(),0, null, 1 /*flgInMagazzino*/, 0, dataA );
			return mov.getQuantita();
		}			
		return quantitaAv;
	}

	public double getQuantitaAvM(Date dataA) {
		// Same rule as getQuantitaAv, computing from Movimento records instead of document rows.
		if (getParm("USA_MAGAZZINO").isFalse()){
			Movimento mov = new Movimento(getApFull());
			mov.findDisponibilita(getId_articolo(), getId_articoloVariante(),0, null, 1 /*flgInMagazzino*/, 0, dataA );
			return mov.getQuantita();
		}			
		return quantitaAv;
	}

	/**
	 * @param quantitaAv
	 */
	public void setQuantitaAv(double quantitaAv) {
		this.quantitaAv = quantitaAv;
	}
	/**
	 * getUdmAv
	 */
	public String getUdmAv(){
		// Maps the stored unit flag to its text through TipologiaArticolo.getUdm.
		return TipologiaArticolo.getUdm(getFlgUdmAv());
	}
	/**
	 * @return the nomeV
	 */
	public String getNomeV() {
		return nomeV==null?"":nomeV.trim();
	}
	/**
	 * @param nomeV the nomeV to set
	 */
	public void setNomeV(String nomeV) {
		this.nomeV = nomeV;
	}

	/**
	 * @param lang
	 * @return
	 */
	public String getDescrizioneCompleta(String lang) {
		// Null or empty lang falls back to "it"; DOC_ARTICOLI_CON_CODICE puts the variant code in
		// front, and DOC_ARTICOLI_CON_TIPO appends the type's description in that language.
		if (lang == null || lang.isEmpty()) {
			lang="it";
		}
		//
		StringBuilder sb = new StringBuilder();
		if ((getParm("DOC_ARTICOLI_CON_CODICE").isTrue())) {
			sb.append(getCodiceVariante() + " " + getDescrizioneCompletaSenzaCodice(lang));//SN9901001 Tuta classic Blu
		} else {
			sb.append(getDescrizioneCompletaSenzaCodice(lang));//Tuta classic Blu
		}
		if (getParm("DOC_ARTICOLI_CON_TIPO").isTrue()) {
			if (getTipo()!=null) {
				sb.append(" ");
				sb.append(getTipo().getDescrizione(lang));//Tuta classic Blu Abbigliamento Tuta
			}
		}
		return sb.toString();
	}
	/**
	 * @param lang
	 * @return
	 */
	public String getDescrizioneCompletaSenzaCodice(String lang) {
		StringBuilder sb = new StringBuilder();
			// Colour-variant types append the colour, others the variant name; with lang null the
			// default texts are used, and a language asks for the translated ones.
			if(getTipo().getFlgUsaVarianteColori()==1){
				String l_colore=getColore().getDescrizioneCompleta();
				if (lang!=null){
					l_colore=getColore().getDescrizione(lang);
				}		
				sb.append(getArticolo().getDescrizioneCompletaSenzaCodice(lang) + " " + l_colore);//Tuta classic Blu Abbigliamento Tuta
			} else {
				String l_nome=getNomeV();
				if (lang!=null){
					l_nome=getNomeV(lang);
				}
				sb.append(getArticolo().getDescrizioneCompletaSenzaCodice(lang) + " " + l_nome);//Tuta classic Blu Abbigliamento Tuta
			}
		return sb.toString();
	}	
	/**
	 * @return the codiciAlternativiV
	 */
	public String getCodiciAlternativiV() {
		return codiciAlternativiV==null?"":codiciAlternativiV;
	}

	/**
	 * @param codiciAlternativiV the codiciAlternativiV to set
	 */
	public void setCodiciAlternativiV(String codiciAlternativiV) {
		this.codiciAlternativiV = codiciAlternativiV;
	}

	/**
	 * @param ps
	 */
	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException {
		// Alternative codes are wrapped in commas so each code has a delimiter on both sides;
		// "A1,B2" is stored as ",A1,B2,".
		String temp=getCodiciAlternativiV();
		if (!temp.isEmpty()){
			if(!temp.startsWith(",")){
				temp=","+temp;
			}
			if(!temp.endsWith(",")){
				temp=temp+",";
			}
		}
		setCodiciAlternativiV(temp);
		//
		temp=getReadyForWebAv();
		// Adds the current language to the ready list when isReadyForWeb passes and removes
		// ",lang" when it fails; starting from empty with "en" ready gives ",en", then ",en,"
		// after wrapping.
		if (isReadyForWeb(getCurrentLang())){
			if(temp.indexOf(getCurrentLang())<0){
				temp=temp+","+getCurrentLang();
			}
		} else if (temp.indexOf(getCurrentLang())>=0){
			temp=temp.replace(","+getCurrentLang(),"");
		}
		if (!temp.isEmpty()){
			if(!temp.startsWith(",")){
				temp=","+temp;
			}
			if(!temp.endsWith(",")){
				temp=temp+",";
			}
		}
		// Spaces after commas are removed before storing; the parent prepareSave runs last so it
		// sees the rewritten fields.
		setReadyForWebAv(temp.replace(", ", ","));
		super.prepareSave(ps);
	}
	/***************/
	//  CartIf
	/*************/
	@Override
	public Object getItemId() {
		// The cart identifies this item by the variant id, not the article id.
		return new Long(getId_articoloVariante());
	}

	@Override
	public double getPrice() {
		// Net public price from the base list, with no customer.
		return getPrezzoPubblico();
	}

	@Override
	public boolean isSale() {
		return getArticolo().isSale();
	}
	@Override
	public boolean isRM() {
		return getArticolo().isRM();
	}

	@Override
	public double getDiscount() {
		return getArticolo().getPercSconto();
	}

	@Override
	public double getCost() {
		return getArticolo().getCostoMinimo();
	}

	@Override
	public String getCartItemDescription(String lang) {
		return getNome(lang).replace("/", "/ ");
	}

	@Override
	public String getCartItemDescription2(String lang) {
		return getArticolo().getDescrizione(lang);
	}

	@Override
	public String getCartItemDescription3(String lang) {
		return getCodiceVariante();
	}

	@Override
	public long getCartItemUdm() {
		return getArticolo().getFlgUdm();
	}

	@Override
	public double getAvail() {
		// Availability in physical warehouse 1 only; with USA_MAGAZZINO true the stored quantitaAv
		// is returned whatever the warehouse.
		return getQuantitaAvByMagFisico(1);
	}

	@Override
	public double getIvaAliquota(long l_id_users) {
		return getArticolo().getIvaAliquota(l_id_users);
	}

	@Override
	public long getIvaItemId(long l_id_users) {
		return getArticolo().getIvaItemId(l_id_users);
	}

	@Override
	public String getCartItemImage() {
		// Checks the variant's own first image under getPathImg before using the article's first
		// image.
		if (new File(getDocBase() + getPathImg()+ getImgFileName(1)).exists()){
			return getImgFileName(1);
		} 
		//altrimenti ritorno l'immagine dell'artiolo base
		return getArticolo().getImgFileName(1);
	}

	/**
	 * @param l_id_users
	 * @return
	 */
	@Override
	public double getPrice(long l_id_users) {
		// Id 0 means no user and the base price; a loaded user whose id_clifor is 0 or more is
		// priced through that user's Clifor.
		if (l_id_users == 0) {
			return getPrice();
		}
		Users user = new Users(getApFull());
		user.findByPrimaryKey(l_id_users);
		if(user.getId_clifor()>=0){
			return getPrezzoPubblico(user.getClifor());
		}
		return getPrice();
	}

	@Override
	public String getCartItemDescriptionUrl() {
		return getArticolo().getDescrizioneUrl();
	}
	/**
	 * getPathImg
	 */
	public String getPathImg() {
		// Variant images sit in the article's image folder plus _PATH_VAR.
		return getArticolo().getPathImg() + _PATH_VAR;
	}
	/********************************/
	// prezzi di API_ARTICOLO_VARIANTE
	/*******************************/
	@Override
	public double getPrezzoPubblicoIva() {
		// Passing null reuses any cached VAT-inclusive price, otherwise builds it from the base
		// list.
		return getPrezzoArticoloVarianteIva(null).getPrezzoFinale(); 
	}
	@Override
	public double getPercSconto() {
		return getListinoArticoloVarianteBase().getPercEffettiva();
	}
	@Override
	public long getId_tipo() {
		// Variants carry no type id of their own; getTipo returns the parent article's type.
		return 0;
	}
	@Override
	public long getId_tipoPadre() {
		return 0;
	}
	@Override
	public String getDescrizioneVetrina() {
		return getDescrizioneVetrinaV_it();
	}
	@Override
	public String getDescrizioneVetrina(String lang) {
		return getDescrizioneVetrinaV(lang);
	}
	@Override
	public long getId() {
		return getId_articoloVariante();
	}

	@Override
	public double getPrezzoPubblicoIva(Clifor l_clifor) {
		return getPrezzoArticoloVarianteIva(l_clifor).getPrezzoFinale(); 
	}

	@Override
	public String getDescrizioneUrl() {
		return getDescrizioneNomeUrl();
	}

	@Override
	public int getDispoLevel(){
		// Level 0 at zero or less, 1 below CC_QTA_LOW, 2 from it upward; with CC_QTA_LOW 5, a
		// quantity of 3 gives 1, 5 gives 2 and 0 gives 0.
		double qt=getQuantitaEffettivaAv();
		double dispoLevelScarsa = getParm("CC_QTA_LOW").getNumero();
	    if (qt<=0) return 0;
	    if (qt>0 && qt < dispoLevelScarsa) return 1;
	    if (qt>=dispoLevelScarsa) return 2;
	    return 0;
	}
	/**
	 * calcola le quantita e le salva sul record
	 */
	private synchronized void calcolaQuantita() {
		// Synchronized and guarded by the flag so concurrent getters compute once; a variant id of
		// 0 means a record not yet saved, with nothing to compute.
		if ((!isQuantitaCalcolateAv()) & getId_articoloVariante()!=0){//se lid e zero sono nel add
			RigaDocumento rd = new RigaDocumento(getApFull());
			// Overall availability with no date limit, which also supplies the piece, weight and
			// length figures for the HTML summary.
			rd.findMagDisponibilita(getId_articolo(), getId_articoloVariante(), 0, null, 1 /*non usato*/, 0, null);
			double q = rd.getQuantita();
			double nr = rd.getNr();
			double kg = rd.getKg();
			double mt = rd.getMt();			
			// The same total fills both the web quantity and quantitaAv.
			setQuantitaAvW(q);
			setQuantitaAv(q);
			//
			setQuantitaImpegnataAv(new RigaDocumento(getApFull()).getQuantitaImpegnataByArticoloVariante(getId_articoloVariante()));
			//
			double q1 =  new RigaDocumento(getApFull()).getQuantitaInArrivoByArticoloVariante(this);
			setQuantitaInArrivoAv(q1);
			//
			if (!getArticolo().usaMagazzino()){
				setQuantitaEffettivaAv(0);
			} else {
				DoubleOperator dop = new DoubleOperator(getQuantitaAv());
				dop.add(quantitaInArrivoAv);
				dop.subtract(quantitaImpegnataAv);
				setQuantitaEffettivaAv(dop.getResult());
			}
			//
			quantitaMagazzinoMovimentoHtml=Articolo.getMovimentoHtmlDesc(getArticolo().getTipologiaArticolo(), q, nr, kg, mt, quantitaInArrivoAv, quantitaImpegnataAv, quantitaEffettivaAv,getArticolo().usaMagazzino(),getParm("USA_MAGAZZINO").isTrue(),getNf());
			long l_flgDispo;
			// Articles outside the warehouse are always flagged available; the rest only with
			// positive stock.
			if (!getArticolo().usaMagazzino()){
				l_flgDispo=1;
			} else {
				l_flgDispo=q>0 ? 1 :0;
			}
			String SEP=",";
			MagFisico mf = new MagFisico(getApFull());
			rd = new RigaDocumento(getApFull());
			// Each tipo-0 warehouse with positive point stock adds "id," to the list, and a
			// leading comma is inserted afterwards: warehouses 3 and 7 give ",3,7,".
			Vectumerator<MagFisico> vec=mf.findByTipo(0);
			StringBuilder sb = new StringBuilder();
			while(vec.hasMoreElements()){
				MagFisico row =vec.nextElement();
				rd.findMagDisponibilitaPuntuale(getId_articolo(), getId_articoloVariante(), 0, null, row.getId_magFisico(), 0, 0);
				if (rd.getQuantita()>0){
					sb.append(row.getId_magFisico());
					sb.append(SEP);
				}
			}
			if (sb.length()>0){
				sb.insert(0, SEP);
			}
			// Writes the figures with a direct update rather than save, so the search text and
			// price rows are untouched, and sets quantitaCalcolateAv in the row as well as in
			// memory.
			String temp="update ARTICOLO_VARIANTE set "+
						"quantitaMagazzinoMovimentoHtml='" + quantitaMagazzinoMovimentoHtml + 
						"', quantitaInArrivoAv=" + quantitaInArrivoAv +
						", quantitaImpegnataAv=" + quantitaImpegnataAv +
						", quantitaAv=" + quantitaAv +
						", quantitaEffettivaAv=" + quantitaEffettivaAv +
						",quantitaCalcolateAv=true, flgDispo=" + l_flgDispo + 
						", codiciMagazzino='"+sb.toString()+"' where id_articoloVariante=" + getId_articoloVariante();
			update(temp);
			setQuantitaCalcolateAv(true);
		}
	}

	public double getQuantitaEffettivaAv() {
		// Reading any computed quantity triggers calcolaQuantita when the flag is false.
		if (!isQuantitaCalcolateAv()){
			calcolaQuantita();
		}
		return quantitaEffettivaAv;
	}

	public double getQuantitaImpegnataAv() {
		if (!isQuantitaCalcolateAv()){
			calcolaQuantita();
		}
		return quantitaImpegnataAv;
	}

	public double getQuantitaInArrivoAv() {
		if (!isQuantitaCalcolateAv()){
			calcolaQuantita();
		}
		return quantitaInArrivoAv;
	}

	public boolean isQuantitaCalcolateAv() {
		return quantitaCalcolateAv;
	}

	/**
	 * @param quantitaEffettiva
	 */
	public void setQuantitaEffettivaAv(double quantitaEffettiva) {
		this.quantitaEffettivaAv = quantitaEffettiva;
	}

	/**
	 * @param quantitaImpeggnata
	 */
	public void setQuantitaImpegnataAv(double quantitaImpeggnata) {
		this.quantitaImpegnataAv = quantitaImpeggnata;
	}

	/**
	 * @param quantitaInArrivo
	 */
	public void setQuantitaInArrivoAv(double quantitaInArrivo) {
		this.quantitaInArrivoAv = quantitaInArrivo;
	}

	/**
	 * @param quantitaCalcolateAv the quantitaCalcolateAv to set
	 */
	public void setQuantitaCalcolateAv(boolean quantitaCalcolateAv) {
		this.quantitaCalcolateAv = quantitaCalcolateAv;
	}

	@Override
	public String getDispoLevelDesc(){
		return Articolo.getDispoLevelDesc(getDispoLevel());
	}
	/**
	 * isFlgVetrinaByArticolo
	 */
	public boolean isFlgVetrinaByArticolo(long l_id_articolo) {
		// True when any variant of the article has a positive id_vetrina; the matching row is
		// loaded into this object as a side effect.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("id_articolo=" + l_id_articolo);
		wc.addWc("id_vetrina>0");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
			if (getDBState() == STATUS_LOADED) {
				return true;
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
		return false;
	}
	/**
	 * getDescrizioneVetrinaV_itScript
	 */
	public String getDescrizioneVetrinaV_itScript(){
		// Shop-window description prepared for embedding in a script through
		// DBAdapter.prepareScriptString.
		return DBAdapter.prepareScriptString(getDescrizioneVetrinaV_it(),true,false);
	}

	public boolean useDescLangTables() {
		return true;
	}

	@Override
	public String getCartItemTag() {
		return "av_";
	}
	/**
	 * getDescrizioneVetrinaVScript
	 */
	public String getDescrizioneVetrinaVScript(String lang) {
		return DBAdapter.prepareScriptString(getDescrizioneVetrinaV(lang),true,false);
	}
	/**
	 * @return the descrizioneV_it
	 */
	public String getDescrizioneV_it() { 
		return descrizioneV_it;
	}

	/**
	 * @return the vetrina
	 */
	public Vetrina getVetrina() {
		vetrina = (Vetrina) getSecondaryObject(vetrina, Vetrina.class, getId_vetrina());
		return vetrina;
	}

	public void setId_vetrina(long id_vetrina) {
		this.id_vetrina = id_vetrina;
		setVetrina(null);
	}

	/**
	 * @return the id_vetrina
	 */
	public long getId_vetrina() {
		return id_vetrina;
	}

	/**
	 * @param vetrina the vetrina to set
	 */
	public void setVetrina(Vetrina vetrina) {
		this.vetrina = vetrina;
	}

	/**
	 * addArticoloTaglia
	 */
	public ResParm addArticoloTaglia(ArticoloTaglia row) {
		// A size row is matched on article, variant and size; an existing one only gets its
		// codiceAT changed, otherwise the given row is inserted with its state forced to empty.
		ResParm rp = new ResParm(true);
		
		ArticoloTaglia bean = new ArticoloTaglia(getApFull());
		bean.findByArticoloTaglia(row.getId_articolo(), row.getId_articoloVariante(), row.getId_taglia());
		if (bean.getDBState() == STATUS_LOADED) {
			bean.setCodiceAT(row.getCodiceAT());
			rp = bean.save();
		} else {
			row.setDBState(DBAdapter.STATUS_EMPTY);
			rp = row.save();
		}
		return rp;
	}

	/**
	 * delTaglia
	 */
	public ResParm delTaglia(ArticoloTaglia row) {
		ArticoloTaglia bean = new ArticoloTaglia(getApFull());
		// Reloaded by primary key before deletion, so only the row's id is used.
		bean.findByPrimaryKey(row.getId_articoloTaglia());
		return bean.delete();
	}

	@Deprecated
	public String getQuantitaMagazzinoHtml() {
		// Shows stock + incoming - committed = effective, each in its own styled span; negative
		// stock is wrapped in an alert span.
		StringBuilder sb=new StringBuilder();
 		if (getQuantitaAv()<0){
 			sb.append(" <span class=\"alert\">");
 			sb.append(getNf().format(getQuantitaAv()));
 			sb.append("</span>");
 		} else {
 			sb.append(getNf().format(getQuantitaAv()));
 		}
 		sb.append(" + ");
 		sb.append(" <span style=\"color:#00CC00\">");
		sb.append(getNf().format(getQuantitaInArrivoAv()));
 		sb.append("</span>");
		sb.append(" - ");
 		sb.append(" <span style=\"color:#FF6600\">");
		sb.append(getNf().format(getQuantitaImpegnataAv()));
 		sb.append("</span>");
		sb.append(" = ");
 		sb.append(" <span style=\"font-weight:bold\">");
		sb.append(getNf().format(getQuantitaEffettivaAv()));
 		sb.append("</span>");
		return sb.toString();
	}

	public double getQtaDaRiordinare() {
		// Only a positive subtraction result is returned; zero or negative gives 0.
		DoubleOperator qrow = new DoubleOperator(); 
		qrow.subtract(getQuantitaEffettivaAv());
		if (qrow.getResult()<=0) return 0;
		return qrow.getResult();
		
	}
	/**
	 * @return the tipoArticoloVetrina
	 */
	@Override
	public long getTipoArticoloVetrina() {
		return 1;
	}
	/**
	 * Cap on the quantity offered on eBay; 0 means no cap in getQtaEbayAvDaInviare.
	 */
	private long qtaEbayAv = 0;
	private String codiceEanAv;
	private long id_statoUsato;
	private StatoUsato statoUsato;
	private long id_magFisico;
	private MagFisico magFisico;
	public double getQtaAttribuitaV() {
		return qtaAttribuitaV;
	}
	public void setQtaAttribuitaV(double qtaAttribuitaV) {
		this.qtaAttribuitaV = qtaAttribuitaV;
	}
	public double getQtaInProduzioneV() {
		return qtaInProduzioneV;
	}
	public void setQtaInProduzioneV(double qtaInProduzioneV) {
		this.qtaInProduzioneV = qtaInProduzioneV;
	}

	public String getCodiceSerieV() {
		return codiceSerieV==null?"":codiceSerieV;
	}
	/**
	 * setCodiceSerieV
	 */
	public void setCodiceSerieV(String codiceSerieV) {
		this.codiceSerieV=codiceSerieV;
	}	

	public double getDisponibile() {
		// Stock plus quantity in production minus quantity assigned: 10 + 5 - 3 = 12.
		DoubleOperator dp = new DoubleOperator(getQuantitaAv());
		dp.add(getQtaInProduzioneV());
		dp.subtract(getQtaAttribuitaV());
		return dp.getResult(); 
	}

	public ResParm addListinoArticolo(ListinoArticolo row) {
		// Matched on variant and list; an existing row gets the price and all four percentages
		// copied, otherwise the given row is inserted as new.
		ResParm rp = new ResParm(true);
		ListinoArticolo bean = new ListinoArticolo(getApFull());
		bean.findByArticoloVarianteListino(row.getId_articoloVariante(), row.getId_listino());
		if (bean.getDBState() == DBAdapter.STATUS_LOADED) {
			bean.setPrezzoLA(row.getPrezzoLA());
			bean.setPercLA(row.getPercLA());
			bean.setPercLA1(row.getPercLA1());
			bean.setPercLA2(row.getPercLA2());
			bean.setPercLA3(row.getPercLA3());
			rp = bean.save();
		} else {
			row.setDBState(DBAdapter.STATUS_EMPTY);
			rp = row.save();
		}
		return rp;
	}

	public ResParm delListinoArticolo(ListinoArticolo row) {
		ListinoArticolo bean = new ListinoArticolo(getApFull());
		bean.findByPrimaryKey(row.getId_listinoArticolo());
		return bean.delete();
	}
	/**
	 * findByArticoloTessuti
	 */
	public Vectumerator findByArticoloTessuti(long l_id_articolo, int pageNumber, int pageRows) {
		// Every variant of the article, with no visibility filter, no ordering and the given
		// paging.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo=" + l_id_articolo);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}		
	}
	/**
	 * findByArticoloColoreSerieStock
	 */
	public void findByArticoloColoreSerieStock(long l_id_articolo, long l_id_colore, long l_id_serie, long l_flgStock) {
		// Loads the first variant matching the article, colour and stock flag.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo=" + l_id_articolo);
		wc.addWc("A.id_colore=" + l_id_colore);
		wc.addWc("A.flgStockV=" + l_flgStock);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	/**
	 * findByArticoloColore
	 */
	public void findByArticoloColore(long l_id_articolo, long l_id_colore) {
		// Loads the first variant of the article with the given colour.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo=" + l_id_articolo);
		wc.addWc("A.id_colore=" + l_id_colore);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public long getFlgStockV() {
		return flgStockV;
	}

	/**
	 * @param flgStockV
	 */
	public void setFlgStockV(long flgStockV) {
		this.flgStockV = flgStockV;
	}

	public String getDescrizioneVarianteSerie(){
		// Built on each call from the variant name and series code.
		return getNomeV() + " " + getCodiceSerieV();
	}

	/**
	 * @param descrizioneVarianteSerie
	 */
	public void setDescrizioneVarianteSerie(String descrizioneVarianteSerie) {
		this.descrizioneVarianteSerie = descrizioneVarianteSerie;
	}
    public long getId_fornitoreAbituale(){
    	// Supplier of the parent article marked as usual, as found by ArticoloFornitore.
    	ArticoloFornitore af=new ArticoloFornitore(getApFull());
    	af.findByArticoloFornitoreAbituale(getId_articolo());
    	return af.getId_clifor();    	
    }
   public String getQuantitaMagazzinoMovimentoHtml(){
        // With USA_MAGAZZINO true only the formatted stored quantity is shown; otherwise the HTML
        // from calcolaQuantita is used, or an empty string when none was built.
        if (getParm("USA_MAGAZZINO").isTrue()){
        	return getNf().format(getQuantitaAv());        
        }
    	if (!isQuantitaCalcolateAv() && getId_articoloVariante()!=0){//se lid e zero sono nel add
    		calcolaQuantita();
    	}
    	return quantitaMagazzinoMovimentoHtml==null?"":quantitaMagazzinoMovimentoHtml;
    }

	public long getFlgNonOrdinabile() {
		return flgNonOrdinabile;
	}
	/**
	 * @param flgNonOrdinabile
	 */
	public void setFlgNonOrdinabile(long flgNonOrdinabile) {
		this.flgNonOrdinabile = flgNonOrdinabile;
	}

	public long getFlgDispo() {
		return flgDispo;
	}
	/**
	 * @param flgDispo
	 */
	public void setFlgDispo(long flgDispo) {
		this.flgDispo = flgDispo;
	}

	public long getFlgInAggiornamento() {
		return flgInAggiornamento;
	}
	/**
	 * @param flgInAggiornamento
	 */
	public void setFlgInAggiornamento(long flgInAggiornamento) {
		this.flgInAggiornamento = flgInAggiornamento;
	}
	/**
	 * @param quantitaMagazzinoMovimentoHtml
	 */
	public void setQuantitaMagazzinoMovimentoHtml(String quantitaMagazzinoMovimentoHtml) {
		this.quantitaMagazzinoMovimentoHtml = quantitaMagazzinoMovimentoHtml;
	}

	@Override
	public ResParm save() {
		// A variant without a code gets the millisecond value of DBAdapter.getTimestamp() as text,
		// stored at once through aggiornaCodiceVariante.
		if (getCodiceVariante().isEmpty()) {
			aggiornaCodiceVariante(String.valueOf(DBAdapter.getTimestamp().getTime()));
		}
		ResParm rp = super.save();
		if (rp.getStatus()) {
			StringBuilder sb=new StringBuilder();
			// The search text gathers, for each language in LANG_AVAILABLE (just "it" when the
			// parameter is empty), the type, variant and article names, then brand, default name,
			// code and keywords.
			String lingue=getParm("LANG_AVAILABLE").getTesto();
			if (lingue.isEmpty()){
				lingue="it";
			}
     		StringTokenizer st=new StringTokenizer(lingue,",");
				while (st.hasMoreTokens()){
					String currentLang=st.nextToken();
					sb.append(getTipo().getDescrizioneCompletaSpaces(currentLang));
					sb.append(" ");
					sb.append(getNomeV(currentLang));
					sb.append(" ");
					sb.append(getArticolo().getNome(currentLang));//nome base
					sb.append(" ");
				} 	
				sb.append(getMarca().getDescrizione());
				sb.append(" ");
				sb.append(getNomeV());
				sb.append(" ");
				sb.append(getCodiceVariante());
				sb.append(" ");
				if (!getKeywordsAv().isEmpty()){
					sb.append(getKeywordsAv());
				}
	        // Lowercased, with slashes and backslashes turned into spaces and repeated words
	        // removed; text over 1000 characters is cut to its first 990.
	        String descSearch=eliminaDoppioniInStringa(sb.toString().toLowerCase().replace('/', ' ').replace('\\', ' '),2,true);
	        if (descSearch.length()>1000){
	        	setDescrizioneSearchAv(descSearch.substring(0,990));
	        } else {
	        	setDescrizioneSearchAv(descSearch);
	        }
			//****************************

			ListinoArticolo listinoArticoloVarianteBase=new ListinoArticolo(getApFull());
			listinoArticoloVarianteBase.findByArticoloVarianteListino(getId_articoloVariante(), getListinoBase().getId_listino());
			if (listinoArticoloVarianteBase.getId_listinoArticolo() > 0 && listinoArticoloVarianteBase.hasStessiValori(getArticolo().getListinoArticoloBase())){
				listinoArticoloVarianteBase.delete();				
			}
			//****************************
			rp=super.save();//salva la descrizione di ricerca aggiornata
		}
		return rp;
	}

	/**
	 * aggiornaCodiceVariante
	 */
	public ResParm aggiornaCodiceVariante(String l_codice) {
		// Calls the parent save directly, skipping this class's save and its search-text and
		// price-row work.
		this.setCodiceVariante(l_codice);
		return super.save();
	}

	public void resetCalcoloQuantita(){
	    // Only saved variants are reset; the next quantity getter then runs calcolaQuantita again.
	    if (getId_articoloVariante()>0){
		   update("update ARTICOLO_VARIANTE set quantitaCalcolateAv=false where id_articoloVariante=" + getId_articoloVariante());
		   this.setQuantitaCalcolateAv(false);
	  }
	}
	/**
	 * findWebByArticoloCR
	 */
	public Vectumerator findWebByArticoloCR(ArticoloCR CR, int pageNumber, int pageRows) {
		// The secondary type is left-joined so articles without one still match; a real search
		// text, not empty and not "*", adds an inner join to DESC_TXT_LANG by id.
		StringBuffer  s_Sql_Find = new StringBuffer("select A.* from ARTICOLO_VARIANTE AS A, ARTICOLO AS B LEFT JOIN TIPO AS C2 ON B.id_tipo2=C2.id_tipo, TIPO AS C ");
		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			s_Sql_Find = new StringBuffer("select A.* from ARTICOLO_VARIANTE AS A inner join DESC_TXT_LANG AS X ON A.id_articoloVariante=X.idTabella, ARTICOLO AS B LEFT JOIN TIPO AS C2 ON B.id_tipo2=C2.id_tipo, TIPO AS C ");
		}		
		String s_Sql_Order = " order by B.ordine desc, C.ordine, A.id_articolo";
		//elimino il secondo ordinamento
		s_Sql_Order = " order by B.ordine desc,C.ordine,B.nome, A.nomeV, A.id_articolo";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo=B.id_articolo");
		wc.addWc("B.id_tipo=C.id_tipo");
		
		// The characteristic table is joined only for a positive list id, and the condition on
		// CA1.id_lista follows further down.
		if (CR.getId_lista1() > 0) {
			s_Sql_Find.append(" , CARATTERISTICA_ARTICOLO AS CA1");			
			wc.addWc("B.id_articolo=CA1.id_articolo");
		}		

		if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
			StringTokenizer st=new StringTokenizer(CR.getSearchTxtWeb()," ");
	        StringBuffer txt=new StringBuffer("(");
	        while(st.hasMoreTokens()){		        
	            String token = prepareInputMySqlString(st.nextToken(), false);
	            // Tokens are joined with and; each can match the article name, the variant name or
	            // the translated text's descrizione254.
	            txt.append("(B.nome like '%"+token+"%' or A.nomeV like '%"+token+"%'  or X.descrizione254 like '%"+token+"%')");
	            if(st.hasMoreTokens())
	            {
	            	txt.append(" and ");
	            }	            
	        }
	        txt.append(")");
	        wc.addWc(txt.toString());	        
		}
		// Web exclusion is checked on both the article and the variant.
		if(CR.getFlgEscludiWeb()==0){
			wc.addWc("(B.flgEscludiWeb=0 or B.flgEscludiWeb is null)");
			wc.addWc("(A.flgEscludiWebAv=0 or A.flgEscludiWebAv is null)");
		}
		if(CR.getFlgNascondi()==0){
			wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
			wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
			wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
		} else if(CR.getFlgNascondi()>0){
			wc.addWc("A.flgNascondi="+ CR.getFlgNascondi());
			wc.addWc("B.flgNascondi="+ CR.getFlgNascondi());
			wc.addWc("C.flgNascondi="+ CR.getFlgNascondi());
		}

		if (CR.getId_lista1() != 0) {
			wc.addWc("CA1.id_lista="+CR.getId_lista1());
		}
		if(CR.getId_tipoSel()!=0){
			// The type filter also accepts the article's secondary type and its indici.
			wc.addWc("(B.id_tipo="+CR.getId_tipoSel()+" or C.indici like'%:"+CR.getId_tipoSel()+":%'or B.id_tipo2="+CR.getId_tipoSel()+" or C2.indici like'%:"+CR.getId_tipoSel()+":%')");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public Date getDataCambiamentoPrezzo() {
		return getListinoArticoloVarianteBase().getDataCambiamentoPrezzoLA();
	}

	@Override
	public Date getDataScadenzaOffertaWeb() {
		return getListinoArticoloVarianteBase().getDataScadenzaOffertaLA();
	}

	public ListinoArticolo getListinoArticoloVarianteBase() {
		// Filled once, only with application parameters and a saved variant; when the variant has
		// no row in the base list the article's base row is used, and a blank ListinoArticolo is
		// returned rather than null.
		if (listinoArticoloVarianteBase==null && getApFull()!=null && getId_articoloVariante()!=0){
			listinoArticoloVarianteBase=new ListinoArticolo(getApFull());
			listinoArticoloVarianteBase.findByArticoloVarianteListino(getId_articoloVariante(), getListinoBase().getId_listino());
			if (listinoArticoloVarianteBase.getId_listinoArticolo()==0) {
				listinoArticoloVarianteBase=getArticolo().getListinoArticoloBase();
			}
		}		
		return listinoArticoloVarianteBase==null?new ListinoArticolo(getApFull()):listinoArticoloVarianteBase;
	}
	/**
	 * @return the listinoBase
	 */
	public Listino getListinoBase() {
		// Looked up once and reused; stays null when there are no application parameters.
		if (listinoBase==null && getApFull()!=null){
			listinoBase=Listino.dammiListinoBase(getApFull());
		}
		return listinoBase;
	}
	@Override
	public double getAbbuonoPrezzoPubblico(){
		return getListinoArticoloVarianteBase().getAbbuonoPrezzoPubblicoLA();
	}
	@Override
	public double getPrezzoPubblico(){
		return getPrezzoArticoloVariante(null).getPrezzoFinale();
	}
	@Override
	public double getPrezzoPubblico(Clifor l_clifor){
		return getPrezzoArticoloVariante(l_clifor).getPrezzoFinale();
	}
	@Override
	public double getPrezzoBase() {
		return getListinoArticoloVarianteBase().getPrezzoLA();
	}
	@Override
	public double getPrezzoBaseIva() {
		// Base-list price plus VAT at the article's own rate.
		return DBAdapter.conIva(getListinoArticoloVarianteBase().getPrezzoLA(), getArticolo().getIva().getAliquota());
	}
	/**
	 * @param user
	 * @return
	 */
	@Override
	public double getPrezzoBaseIva(Users user) {
		// Only a customer with a VAT-exempt web price gets the customer-specific rate; users
		// without a customer and all other customers get the article's rate.
		if (user.getId_clifor()==0){
			return DBAdapter.conIva(getListinoArticoloVarianteBase().getPrezzoLA(), getArticolo().getIva().getAliquota());
		} else if (user.getClifor().isPrezzoWebEsente()){
			return DBAdapter.conIva(getListinoArticoloVarianteBase().getPrezzoLA(), getArticolo().getIvaAliquota(user.getClifor()));
		} 
		return DBAdapter.conIva(getListinoArticoloVarianteBase().getPrezzoLA(), getArticolo().getIva().getAliquota());
	}
	@Override
	public double getPrezzoBaseIvaConAbbuono(){
		return getListinoArticoloVarianteBase().getPrezzoIvaAbbuonoLA();
	}

	@Override
	public double getPriceWVat() {
		return getPrezzoPubblicoIva(null);
	}

	@Override
	public double getPriceWVat(long l_id_users) {
		// Same user handling as getPrice(long), returning the VAT-inclusive price.
		if (l_id_users == 0) {
			return getPriceWVat();
		}
		Users user = new Users(getApFull());
		user.findByPrimaryKey(l_id_users);
		if(user.getId_clifor()>=0){
			return getPrezzoPubblicoIva(user.getClifor());
		}
		return getPriceWVat();
	}

	@Override
	public double getPrezzoOfferta() {
		return getListinoArticoloVarianteBase().getPrezzoOffertaLA();
	}	

	@Override
	public double getPercScontoOfferta() {
		return getListinoArticoloVarianteBase().getPercScontoOffertaLA();
	}	

	@Override
	public double getPrezzoOffertaIva() {
		return getListinoArticoloVarianteBase().getPrezzoOffertaIvaLA();
	}	

	public boolean hasListinoArticoloVarianteBase() {
		// Runs a fresh lookup each call and ignores the cached row; true only when the found row
		// has a positive id_articolo.
		if (getId_articoloVariante()>0){
			ListinoArticolo listinoArticoloVarianteBase=new ListinoArticolo(getApFull());
			listinoArticoloVarianteBase.findByArticoloVarianteListino(getId_articoloVariante(), getListinoBase().getId_listino());
			if (listinoArticoloVarianteBase.getId_articolo()>0) {
				return true;						
			} else {
				return false;						
			}
		}
		return false;
	}

	@Override
	protected void initFields() {
		// Cached prices are cleared along with the fields, so the next price request rebuilds
		// them.
		super.initFields();
		setPrezzoArticoloVariante(null);
		setPrezzoArticoloVarianteIva(null);
	}
	/**
	 * @param prezzoArticoloVariante the prezzoArticoloVariante to set
	 */
	public void setPrezzoArticoloVariante(PrezzoArticolo prezzoArticoloVariante) {
		this.prezzoArticoloVariante = prezzoArticoloVariante;
	}
	/**
	 * @param prezzoArticoloVarianteIva the prezzoArticoloVarianteIva to set
	 */
	public void setPrezzoArticoloVarianteIva(PrezzoArticolo prezzoArticoloVarianteIva) {
		this.prezzoArticoloVarianteIva = prezzoArticoloVarianteIva;
	}

	public PrezzoArticolo getPrezzoArticoloVariante(Clifor clifor) {
		// A request for a different customer drops both caches; a null Clifor reuses whatever is
		// cached.
		if (prezzoArticoloVariante != null && clifor!= null && prezzoArticoloVariante.getId_clifor() != clifor.getId_clifor()){
			prezzoArticoloVariante = null;
			prezzoArticoloVarianteIva = null;
		}
		if (prezzoArticoloVariante == null && getId_articolo()>0) {
			// A customer with a list of their own is priced from it and the result tagged with
			// their id; otherwise the base list builds the price. Without an article id nothing is
			// built and a blank PrezzoArticolo is returned.
			if (clifor != null && clifor.getListino().getId_listino() > 0) {
				prezzoArticoloVariante =  clifor.getListino().getPrezzo(this);
				prezzoArticoloVariante.setId_clifor(clifor.getId_clifor());			
			} else {
				prezzoArticoloVariante = getListinoBase().getPrezzo(this);//COSTRUISCE
			}
		}
		return prezzoArticoloVariante==null?new PrezzoArticolo():prezzoArticoloVariante;
	}

	public PrezzoArticolo getPrezzoArticoloVarianteIva(Clifor clifor) {
		if (prezzoArticoloVarianteIva != null && clifor != null && prezzoArticoloVarianteIva.getId_clifor() != clifor.getId_clifor()){
			prezzoArticoloVariante = null;
			prezzoArticoloVarianteIva = null;
		}
		if (prezzoArticoloVarianteIva == null && getId_articolo()>0) {
			// Derived from the net price through conIva at the article's VAT rate, which may also
			// fill the net cache.
			prezzoArticoloVarianteIva = getPrezzoArticoloVariante(clifor).conIva(getArticolo().getIva().getAliquota());//COSTRUISCE
		}
		return prezzoArticoloVarianteIva==null?new PrezzoArticolo():prezzoArticoloVarianteIva;
	}

	@Override
	public boolean isOffertaValida() {
		return getListinoArticoloVarianteBase().isOffertaValida();
	}

	@Override
	public boolean isPrezzoBarratoValido() {
		// A valid offer hides the struck-through price; otherwise it shows only when positive and
		// above the current VAT-inclusive price, such as 50 against 40.
		if (isOffertaValida()) return false;
		if (getArticolo().getPrezzoIvatoBarrato()>0 && getArticolo().getPrezzoIvatoBarrato()>getPrezzoPubblicoIva(null) ){
			return true;
		}
		return false;
	}
	@Override
	public PrezzoArticolo getPrezzoArticolo(Clifor l_clifor) {
		return getPrezzoArticoloVariante(l_clifor);
	}

	@Override
	public PrezzoArticolo getPrezzoArticoloIva(Clifor l_clifor) {
		return getPrezzoArticoloVarianteIva(l_clifor);
	}

	public double getQuantitaAv() {
		return getQuantitaAv(null);
	}
	/**
	 * @return the metaDesc
	 */
	public String getMetaDesc() {
		return metaDesc==null?"":metaDesc.trim();
	}
	/**
	 * @return the metaTag
	 */
	public String getMetaTag() {
		return metaTag==null?"":metaTag;
	}
	/**
	 * @param metaDesc the metaDesc to set
	 */
	public void setMetaDesc(String metaDesc) {
		this.metaDesc = metaDesc;
	}
	/**
	 * @param metaTag the metaTag to set
	 */
	public void setMetaTag(String metaTag) {
		this.metaTag = metaTag;
	}
	/**
	 * findArticoloVarianteByCodiceVariante
	 */
	public void findArticoloVarianteByCodiceVariante(String l_codiceVariante){
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.codiceVARIANTE='"+prepareInputMySqlString(l_codiceVariante,false)+"'");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}				
	}

	@Override
	public String getDescrizioneNomeUrl() {
		// Article and variant names joined by a hyphen, for example "Tuta-Blu".
		return (getArticolo().getNome() + "-" + getNomeV()).trim();
	}

	public double getQuantitaAvByMagFisico(long l_id_MagFisico){
		// Uses the given physical warehouse only when USA_MAGAZZINO is false; otherwise the stored
		// quantity is returned.
		if (getParm("USA_MAGAZZINO").isFalse()){
			RigaDocumento mov = new RigaDocumento(getApFull());
			mov.findMagFisicoDisponibilita(getId_articolo(), getId_articoloVariante(),0, null, l_id_MagFisico, 0, null );
			return mov.getQuantita();
		}			
		return quantitaAv;
	}

	/**
	 * @param flgWebNoVenditaAv
	 */
	public void setFlgWebNoVenditaAv(long flgWebNoVenditaAv) {
		this.flgWebNoVenditaAv = flgWebNoVenditaAv;
	}

	public long getFlgWebNoVenditaAv() {
		return flgWebNoVenditaAv;
	}
	/**
	 * @param flgEscludiWebAv
	 */
	public void setFlgEscludiWebAv(long flgEscludiWebAv) {
		this.flgEscludiWebAv = flgEscludiWebAv;
	}

	public long getFlgEscludiWebAv() {
		return flgEscludiWebAv;
	}	

	public long getFlgWebNoVendita(){
		// The article's flag set to 1 overrides the variant's own value.
		if(getArticolo().getFlgWebNoVendita()==1){
			return 1;
		}
		return getFlgWebNoVenditaAv();
	}
	public boolean isInVendita(){
		if(getArticolo().getFlgWebNoVendita()==0 && getFlgWebNoVenditaAv()==0){
			return true;
		}
		return false;
	}
	public boolean isArticoloAcquistabile(){
		// Requires an unhidden variant still on sale and a parent article that reports itself as
		// purchasable.
		if(getFlgNascondi()==0 && getFlgWebNoVenditaAv()==0  && getArticolo().isArticoloAcquistabile()){
			return true;
		}
		return false;
	}

	public double getQuantitaAvW() {
		// Guards on the article id; calcolaQuantita itself also skips variants with id 0.
		if (!isQuantitaCalcolateAv() && getId_articolo()!=0){//se lid e zero sono nel add
			calcolaQuantita();
		}
		return quantitaAvW;
	}

	public void setQuantitaAvW(double quantitaAvW) {
		this.quantitaAvW = quantitaAvW;
	}
	/**
	 * nomeV
	 */
	public String getNomeV(String lang) {
		// Null or empty lang falls back to "it"; with no translated name the untranslated variant
		// name is returned.
		if (lang == null || lang.isEmpty()) {
			lang="it";
		}
		String temp=getDescTxtLang("nomeVL", lang);
		if (temp.isEmpty()){
			return getNomeV();
		}
		return temp;
	}
	/**
	 * getDescrizione
	 */
	@Override
	public String getDescrizione(String lang) {
		// Only the colour branch uses the language; otherwise the untranslated article and variant
		// names are joined.
		if(getTipo().getFlgUsaVarianteColori()==1){
			String temp=getArticolo().getDescrizione(lang)+" "+getColore().getDescrizioneCompleta(lang);
			return temp.trim();
		}
		String temp=getArticolo().getNome()+" "+getNomeV();
		return temp.trim();
	}
	public String getDescrizioneCompleta(){
		return getDescrizioneCompleta(null);
	}
	public String getDescrizioneCompletaSenzaCodice(){
		return getDescrizioneCompletaSenzaCodice(null);
	}
	@Override
	public Tipo getTipo(){
		return getArticolo().getTipo();
	}
	/**
	 * getHtmlTableDispoMagInterni
	 */
	public String getHtmlTableDispoMagInterni() {
		// Returns only table cells, one per tipo-1 warehouse, each holding this variant's
		// formatted point stock; the caller provides the surrounding row.
		MagFisico mf = new MagFisico(getApFull());
		RigaDocumento rd = new RigaDocumento(getApFull());
		Vectumerator<MagFisico> vec=mf.findByTipo(1);
		StringBuilder sb = new StringBuilder();
		while(vec.hasMoreElements()){
			MagFisico row =vec.nextElement();
			sb.append("<td>");
			rd.findMagDisponibilitaPuntuale(getId_articolo(), getId_articoloVariante(), 0, null, row.getId_magFisico(), 0, 0);
			sb.append(getNf().format(rd.getQuantita()));
			sb.append("</td>");
		}
		return sb.toString();
	}
	public String getCodiciMagazzino() {
		return codiciMagazzino==null?"":codiciMagazzino.trim();
	}
	/**
	 * @param codiciMagazzino the codiciMagazzino to set
	 */
	public void setCodiciMagazzino(String codiciMagazzino) {
		this.codiciMagazzino = codiciMagazzino;
	}
	/**
	 * findArticoliTessuto
	 */
	public Vectumerator<ArticoloArticoloTessuto> findArticoliTessuto(){
		ArticoloArticoloTessuto atf=new ArticoloArticoloTessuto(getApFull());
		return atf.findByArticoloVariante(getId_articoloVariante());		
	}
	/**
	 * @return the colore
	 */
	public Colore getColore() {
		colore = (Colore) getSecondaryObject(colore, Colore.class, getId_colore());
		return colore;
	}
	/**
	 * @return the id_colore
	 */
	public long getId_colore() {
		return id_colore;
	}
	/**
	 * @param newColore the colore to set
	 */
	public void setColore(Colore newColore) {
		this.colore = newColore;
	}
	/**
	 * @param newId_colore the id_colore to set
	 */
	public void setId_colore(long newId_colore) {
		this.id_colore = newId_colore;
		setColore(null);
	}
	/**
	 * creaComposizioneDaArticoloBase
	 */
	public ResParm creaComposizioneDaArticoloBase() {
		ResParm rp=new ResParm(true);
		// Runs only for colour-variant types and only when the variant has no fabric rows yet;
		// each fabric row of the parent article is copied for this variant.
		if(getTipo().getFlgUsaVarianteColori()==1){
			Vectumerator<ArticoloArticoloTessuto> vecAat = findArticoliTessuto();
			if (vecAat.getTotNumberOfRecords()==0){
				Vectumerator<ArticoloArticoloTessuto> vecCB = getArticolo().findArticoliTessuto();
				while(vecCB.hasMoreElements()){
					ArticoloArticoloTessuto row=vecCB.nextElement();
					//prima cerco se cerco articolotessuto colore
					ArticoloTessutoColore atc=new ArticoloTessutoColore(getApFull());
					// A base row that already names a fabric-colour reuses it; otherwise the
					// fabric-colour for this variant's colour is looked up and, when missing,
					// created.
					if (row.getId_articoloTessutoColore()>0){
						atc=row.getArticoloTessutoColore();						
					} else { //manca pero e variante inserita manualmente
						System.out.println("atc: at="+row.getId_articoloTessuto() +" col="+getId_colore());
						atc.findByArticoloTessutoColore(row.getId_articoloTessuto(), getId_colore());
						if (atc.getId_articoloTessutoColore()==0){//ancora zero
							atc.setId_articoloTessuto(row.getId_articoloTessuto());
							atc.setId_colore(getId_colore());
							rp = atc.save();
						}
					}
					// rp changes only when a save ran, so it stays true from the last successful
					// step when nothing was saved; the first failure is returned at once.
					if(!rp.getStatus()){
						return rp;
					}				
					//ora l'ho trovato
					ArticoloArticoloTessuto avAt=new ArticoloArticoloTessuto(getApFull());
					// The new row points at this variant and copies the base row's measures and
					// principal flag.
					avAt.setId_articoloVariante(getId_articoloVariante());
					avAt.setId_articolo(getId_articolo());
					avAt.setId_articoloTessuto(atc.getId_articoloTessuto());
					avAt.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());
					avAt.setMmATT(row.getMmATT());
					avAt.setBordaturaMm(row.getBordaturaMm());
					avAt.setFlgPrincipale(row.getFlgPrincipale());
					rp = avAt.save();
					if(!rp.getStatus()){
						return rp;
					}				
System.out.println("  creaComposizioneDaArticoloBase");					
				}			
				return rp;
			}
		} 
		return rp;
	}

	public boolean isTessutoPrincipale(long l_id_articoloTessuto, long l_id_articoloTessutoColore) {
		ArticoloArticoloTessuto aat=new ArticoloArticoloTessuto(getApFull());
		aat.findByArticoloVarianteArticoloTessutoColore(getId_articoloVariante(), l_id_articoloTessuto, l_id_articoloTessutoColore);
		// True only when the matching fabric row of this variant has its principal flag set to 1.
		if (aat.getFlgPrincipale()==1){
			return true;
		}
		return false;
	}
	/**
	 * getCostoTessutoCalc
	 */
	public double getCostoTessutoCalc() {
		return -1;
	}
	/**
	 * getMarca
	 */
	@Override
	public Marca getMarca() {
		return getArticolo().getMarca();
	}
	/**
	 * @return the prezzoIvatoBarrato
	 */
	@Override
	public double getPrezzoIvatoBarrato() {
		return getArticolo().getPrezzoIvatoBarrato();
	}

	@Override
	public long getFlgNoleggio(){
			return getArticolo().getFlgNoleggio();
	}
	@Override
	public double getPrezzoNoleggioIva() {
		return getArticolo().getPrezzoNoleggioIva();
	}            

	@Override
	public double getPercScontoRispettoAlPrezzoBarrato() {
		// Returns (price / struck price) × 100 - 100 at scale 2, so a discount is negative: 40
		// against 50 gives -20; a struck price of 0 returns 0 before dividing.
		if (getPrezzoIvatoBarrato()==0) return 0;
		DoubleOperator dop = new DoubleOperator(getPriceWVat());
		dop.setScale(2, 5);
		dop.divide(getPrezzoIvatoBarrato());
		dop.multiply(100);
		dop.subtract(100);
		return dop.getResult();
	}

	@Override
	public double getPercScontoRispettoAOfferta() {
		if (getPrezzoIvatoBarrato()==0) return 0;
		// Same formula and same zero guard as getPercScontoRispettoAlPrezzoBarrato.
		DoubleOperator dop = new DoubleOperator(getPriceWVat());
		dop.setScale(2, 5);
		dop.divide(getPrezzoIvatoBarrato());
		dop.multiply(100);
		dop.subtract(100);
		return dop.getResult();
	}	
	
	/******************************/
	// API_ARTICOLO - pannell
	/*******************************/
	public String getCodicePromozioneAV() {
		return codicePromozioneAV==null?"":codicePromozioneAV.trim();
	}
	public void setCodicePromozioneAV(String codicePromozioneAV) {
		this.codicePromozioneAV = codicePromozioneAV;
	}
	@Override
	public String getCodicePromozione() {
		// The variant's own promotion code wins; when empty the article's code is used.
		if (getCodicePromozioneAV().isEmpty()){
			return getArticolo().getCodicePromozioneA(); 
		}
		return getCodicePromozioneAV();		
	}

	@Override
	public String getCCLinkDettaglio(ArticoloCR CR) {
		// Sets this variant's id on the shared parent so the link points at it; the parent keeps
		// that id afterwards.
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCLinkDettaglio(CR);		
	}

	public String getCCDataLayerDetail() {
		// Product detail data layer built by GoogleDataLayerBuilder for this variant under the
		// "eec.detail" key.
		return GoogleDataLayerBuilder.getDettaglioProdotto("eec.detail",this);		
 	}

	@Override
	public String getCCLinkDettaglioA(ArticoloCR CR) {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCLinkDettaglioA(CR);		
	}

	@Override
	public String getCCLinkDettaglioTK(ArticoloCR CR) {
		// Also copies the size and kit-variant ids from CR onto the parent before building the
		// link.
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		getArticolo().setId_articoloTaglia(CR.getId_articoloTaglia());
		getArticolo().setId_articoloVarianteKit(CR.getId_articoloVarianteKit());
		return getArticolo().getCCLinkDettaglioTK(CR);		
	}

	public String getCCLinkDettaglioKitTK(ArticoloCR CR) {
		// Works on the article held by CR: CR's variant becomes the main variant and this one the
		// kit variant.
		CR.getArticolo().setId_articoloVariante(CR.getId_articoloVariante());
		CR.getArticolo().setId_articoloTaglia(CR.getId_articoloTaglia());
		CR.getArticolo().setId_articoloVarianteKit(getId_articoloVariante());
		return CR.getArticolo().getCCLinkDettaglioTK(CR);		
	}

	@Override
	public String getCCLinkDettaglioT(ArticoloCR CR) {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		getArticolo().setId_articoloTaglia(CR.getId_articoloTaglia());
		return getArticolo().getCCLinkDettaglioT(CR);		
	}

	@Override
	public String getDatoStrutturato(String lang) {
		return null;		
	}
	/**
	 * findByArticoloKit
	 */
	public Vectumerator<ArticoloVariante> findByArticoloKit(long l_id_articolo) {
		// Variants of every secondary article linked in KIT to the given article, loaded without
		// paging.
		String s_Sql_Find = "SELECT A.* from ARTICOLO_VARIANTE as A inner join KIT as B on B.id_articoloSecondario =A.id_articolo";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("B.id_articolo=" + l_id_articolo);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public String getCCKeyword(String lang) {
		// Sets this variant's id on the shared parent before it builds the keywords.
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCKeyword(lang);	
	}
	
	public String getDescrizioneSearchAv() {
		return descrizioneSearchAv==null?"":descrizioneSearchAv.trim();
	}
	/**
	 * @param descrizioneSearchAv the descrizioneSearchAv to set
	 */
	public void setDescrizioneSearchAv(String descrizioneSearchAv) {
		this.descrizioneSearchAv = descrizioneSearchAv;
	}
	/**
	 * @return the keywordsAv
	 */
	public String getKeywordsAv() {
		return keywordsAv==null?"":keywordsAv.trim();
	}
	/**
	 * @param keywordAv the keywordsAv to set
	 */
	public void setKeywordsAv(String keywordAv) {
		this.keywordsAv = keywordAv;
	}

	public String getEbayItemIdAv() {
		return ebayItemIdAv==null?"":ebayItemIdAv.trim();
	}

	public void setEbayItemIdAv(String ebayItemIdAv) {
		this.ebayItemIdAv = ebayItemIdAv;
	}

	public long getFlgSubitoAv() {
		return flgSubitoAv;
	}

	public void setFlgSubitoAv(long flgSubitoAv) {
		this.flgSubitoAv = flgSubitoAv;
	}	

	public long getFlgGoogleAv() {
		return flgGoogleAv;
	}

	public void setFlgGoogleAv(long flgGoogleAv) {
		this.flgGoogleAv = flgGoogleAv;
	}

	public long getFlgEbayAv() {
		return flgEbayAv;
	}

	public void setFlgEbayAv(long flgEbayAv) {
		this.flgEbayAv = flgEbayAv;
	}

	public String getReadyForWebAv() {
		return readyForWebAv==null?"":readyForWebAv.trim();
	}

	public void setReadyForWebAv(String readyForWebAv) {
		this.readyForWebAv = readyForWebAv;
	}

	public boolean isReadyForWeb(String lang) {
		// Requires a saved article, a variant name, a description in the language and a first
		// image on disk.
		if (getId_articolo()==0 ){
			return false;
		}
		if (getNomeV().isEmpty()){
			return false;
		}
		if (getDescrizioneV(lang).isEmpty()){
			return false;
		}
		if (!isImgExist(1)){
			return false;
		}
		

		// For Subito or eBay variants the marketplace name must hold 1 to 50 characters and the
		// marketplace description 1 to 1999.
		if (getFlgSubitoAv()==1 || getFlgEbayAv()==1){
			String temp=getDescTxtLang("nomeMarketplaceV", lang);
			if (temp.isEmpty()){
				return false;
			}
			if (temp.length()>50){
				return false;
			}
			temp=getDescTxtLang("descrizioneMarketplaceV", lang);
			if (temp.isEmpty()){
				return false;
			}
			if (temp.length()>1999){
				return false;
			}
		}
		return true;
	}

	public String getEbayOfferIdAv() {
		return ebayOfferIdAv==null?"":ebayOfferIdAv.trim();
	}

	public void setEbayOfferIdAv(String ebayOfferIdAv) {
		this.ebayOfferIdAv = ebayOfferIdAv;
	}

	public long getQtaEbayAv() {
		return qtaEbayAv;
	}

	public long getQtaEbayAvDaInviare() {
		// Without a cap the whole stock is sent; otherwise the smaller value, truncated: cap 3
		// with stock 7.9 gives 3, cap 10 gives 7.
		if(getQtaEbayAv()==0){
			return (long)getQuantitaAv();
		}
		return (long)Math.min(getQtaEbayAv(), getQuantitaAv());
	}


	public void setQtaEbayAv(long flgQtaEbay1Av) {
		this.qtaEbayAv = flgQtaEbay1Av;
	}

	public long getQtaSuEbayAv() {
		return qtaSuEbayAv;
	}

	public void setQtaSuEbayAv(long qtaSuEbayAv) {
		this.qtaSuEbayAv = qtaSuEbayAv;
	}

	public long getImpressionAv() {
		return impressionAv;
	}

	public void setImpressionAv(long impressionAv) {
		this.impressionAv = impressionAv;
	}

	public Timestamp getTmstLastImpressionAv() {
		return tmstLastImpressionAv;
	}

	public void setTmstLastImpressionAv(Timestamp tmstLastImpressionAv) {
		this.tmstLastImpressionAv = tmstLastImpressionAv;
	}

	@Override
	public String getCartItemDescriptionCC(String lang) {
		return getCCNome(lang);
    }
	@Override
	public String getCCNome(String lang) {
		return getNome(lang).replace("/", "/ ");
	}

	@Override
	public void findByCartitemId(CartItemId cii) {
		// The lookup loads the cached parent Articolo; this object's own fields stay as they are.
		getArticolo().findByCartitemId(cii);
	}

	@Override
	public String getCCLinkDettaglio() {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCLinkDettaglio();		
	}

	public String getCCLinkDettaglioCanonical(String lang) {
		ArticoloCR CR=new ArticoloCR();
		CR.setLang(lang);
		// Site address plus the detail link built from a fresh criteria object that carries only
		// the language.
		return getWwwAddressParm()+getCCLinkDettaglio(CR);
	}

	public String getCodiceEanAv() {
		return codiceEanAv==null?"":codiceEanAv.trim();
	}

	public void setCodiceEanAv(String codiceEanAv) {
		this.codiceEanAv = codiceEanAv;
	}
	
	public String getDescrizioneMarketplaceV(String lang) {
		if (lang.isEmpty()) {
			lang="it";
		}
		return getDescTxtLang("descrizioneMarketplaceV", lang);
	}

	public long getId_statoUsato() {
		return id_statoUsato;
	}

	@Override
	public StatoUsato getStatoUsato() {
		statoUsato = (StatoUsato) getSecondaryObject(statoUsato, StatoUsato.class,new Long(getId_statoUsato()));
		return statoUsato;
	}	

	public void setId_statoUsato(long id_statoUsato) {
		this.id_statoUsato = id_statoUsato;
		setStatoUsato(null);
	}

	/**
	 * @param statoUsato the statoUsato to set
	 */
	public void setStatoUsato(StatoUsato statoUsato) {
		this.statoUsato = statoUsato;
	}

	@Override
	public boolean isNuovo() {
		return false;
	}

	@Override
	public boolean isUsato() {
		return false;
	}

	public void findPrimoVisibileByArticolo(long l_id_articolo) {
		// Loads the first variant of the article that passes the web and hide filters on variant,
		// article and type.
		String s_Sql_Find = "select A.* from ARTICOLO_VARIANTE AS A, ARTICOLO AS B, TIPO AS C";
		String s_Sql_Order = " order by A.id_articolo";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo=B.id_articolo");
		wc.addWc("B.id_tipo=C.id_tipo");

		wc.addWc("A.id_articolo=" + l_id_articolo);
		wc.addWc("(B.flgEscludiWeb=0 or B.flgEscludiWeb is null)");
		wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
		wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
		wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}


	
	/*****************************/
	// API_ARTICOLO
	/*****************************/
	@Override
	public boolean isCostoSpedizionePreventivo(String l_id_nazione) {
		return getArticolo().isCostoSpedizionePreventivo(l_id_nazione);
	}


	@Override
	public double getDeliveryCost(String l_id_nazione) {
		return getArticolo().getDeliveryCost(l_id_nazione);
	}

	@Override
	public long getPercentileSpedizione() {
		return getArticolo().getPercentileSpedizione();
	}

	public void resetImpression() {
		if (getApFull()!=null){
			// Clears impression counts and timestamps on every variant row, not only this one,
			// then asks the article to reset its own.
			update("update ARTICOLO_VARIANTE SET impressionAv=0");
			update("update ARTICOLO_VARIANTE SET tmstLastImpressionAv=null");
			getArticolo().resetImpression();
		}
	}

	@Override
	public String getCCLinkInfo(ArticoloCR CR) {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCLinkInfo(CR);		
	}

	@Override
	public boolean isScontoTroppoAlto() {
		return getArticolo().isScontoTroppoAlto();
	}

	@Override
	public String getCCMetaDescriptionWeb(String lang) {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCMetaDescriptionWeb(lang);
	}

	@Override
	public String getCCTagH1(String lang) {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCTagH1(lang);
	}

	@Override
	public String getCCTagH2Web(String lang) {
		getArticolo().setId_articoloVariante(getId_articoloVariante());
		return getArticolo().getCCTagH2Web(lang);
	}

	@Override
	public String getCCTagH1Web(String lang) {
		return null;
	}

	@Override
	public String getPathIdStepDir() {
		return getArticolo().getPathIdStepDir();
	}

	public long getId_magFisico() {
		return id_magFisico;
	}

	public MagFisico getMagFisico() {
		// Cached like getArticolo; setId_magFisico drops the cached object.
		magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class, getId_magFisico());
		return magFisico;
	}
	
	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		setMagFisico(null);
	}

	/**
	 * @param magFisico the magFisico to set
	 */
	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}
	
}
