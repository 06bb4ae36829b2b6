/*
 * Represents one row of the ARTICOLO_TESSUTO table on top of _AnagAdapter, holding weave data,
 * care codes, stock figures and purchase cost for a fabric article. Related records (VAT, season,
 * type, parent fabric, colour, physical warehouse) are loaded lazily through getSecondaryObject,
 * and the matching id setter clears the cached object. Stock figures are computed by
 * calcolaQuantita from RigaDocumento availability and written back to the row together with
 * quantitaCalcolate=true. They are computed again only once that flag is cleared, for example by
 * resetCalcoloQuantita. Searches build their WHERE text with WcString and return paged
 * Vectumerator results, and save() fills in a progressive code, a default type and a default VAT
 * before calling the base save.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloFornitore;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Tipo;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class ArticoloTessuto extends _AnagAdapter implements Serializable{
	private static final long serialVersionUID = 1468228166614L;

	public final static long TINTO_FILO = 0;
	public final static long TINTO_PEZZA = 1;

	/**
	 * Values of flgTipoAT decoded by getTipoAT(long); getDescrizioneCompleta and
	 * getDescrizioneCompletaLista compare flgTipoAT with the literal 0, which equals
	 * TIPO_TESSUTO_MAGLIERIA.
	 */
	public final static long TIPO_TESSUTO_MAGLIERIA = 0;
	public final static long TIPO_TESSUTO_NAVETTA = 1;

	/**
	 * Values of flgTipoTessutoM; getTipoTessutoM(long) labels 0 to 3. The negative
	 * TIPO_TESSUTO_M_NON_ACCOPPIATO is used only as a findByCR filter that keeps every row that is
	 * not accoppiato, including rows whose column is null.
	 */
	public final static long TIPO_TESSUTO_M_GREGGIO_O_TINTO = 0;
	public final static long TIPO_TESSUTO_M_FINITO = 1;
	public final static long TIPO_TESSUTO_M_ACCOPPIATO = 2;
	public final static long TIPO_TESSUTO_M_LASERATO = 3;
	public final static long TIPO_TESSUTO_M_NON_ACCOPPIATO = -2;
	
	/**
	 * Cache filled by getComposizioneATF from the linked filati and cleared by initFields, so a
	 * reloaded record rebuilds it.
	 */
	private ComposizioneResult composizioneATF;
	private long id_iva;
	private long id_stagione;
	private String descrizione;
	private long flgStato;
	private long altezzaMin;
	private long altezzaMax;
	private long lunghezzaFinita;
	private double pesoMin;
	private double pesoMax;
	private double pesoMq;
	private long lavaggio;
	private long candeggio;
	private long stiratura;
	private long asciugatura;
	private long pulituraSecco;
	private String codiceDoganale;
	private long flgUdm;
	private double prezzoBase;
	
	private Iva iva;
	private Stagione stagione;
	private SimboliLavaggio simboliLavaggio;
	private long altezzaGreggia;
	private double altezzaPettine;
	private Armatura armatura;
	private double caloOrdito;
	private double caloTrama;
	private Date dataUltimoPrezzoAcquisto;
	private long colpiFiniti;
	private long colpiSpecchio;
	private long colpiTelaio;
	private long filiCimosse;
	private long filiOrdito;
	private long flgAccoppiato;
	private long flgAcquistato;
	private long flgJaquard;
	private long flgTintoFiloPezza;
	private long id_armatura;
	private long id_articoloTessuto;
	private long id_rincorso;
	private long impettinatura;
	private long licci1;
	private long licci2;
	private long lunghezzaGreggia;
	private long mtOrdito;
	private double pesoGreggio;
	private long pettine;
	private long pezzaPerTela;
	private Rincorso rincorso;
	private String serie;
	private long tipoPettine;
	private long flgTipoAT;
	private long flgTipoTessutoM;
	private long id_articoloTessutoPadre;
	private ArticoloTessuto articoloTessutoPadre;

	private ArticoloTessutoColore articoloTessutoColore;
	private long id_tipo;
	private Tipo tipo;
	private double quantita;
	/**
	 * Guard for calcolaQuantita: while it is false and the id is non-zero, each stock getter
	 * triggers the calculation; once it is true they return the stored fields.
	 */
	private boolean quantitaCalcolate;
	private double quantitaData;
	/**
	 * Set by the first getQuantitaData(Date) call; until it is cleared, later calls return that
	 * first value whatever date they pass.
	 */
	private boolean quantitaDataCalcolate=false;
	private double quantitaEffettiva;
	private double quantitaImpegnata;
	private double quantitaInArrivo;
	private double quantitaLavorazione;
	/**
	 * Text built by ArticoloTessutoColore.getMovimentoHtmlDesc in calcolaQuantita and also stored
	 * in the table row.
	 */
	private String quantitaMagazzinoMovimentoHtml;
	private String codiceAT;
	private String descLavorazione;
	private long flgDispo;
	private long capiPerTelo;
	private long numTeliMax;
	/**
	 * Filled by fillFields only when the query returns an id_articoloTessutoColore column;
	 * findByCRAv returns the colour id for variant rows and 0 for plain ones.
	 */
	private long id_articoloTessutoColore;
	private double mtLavorazioneTaglio;
	private String codiciAlternativiAt;
	private String notaTessuto;
	private double ultimoPrezzoAcquisto;
	/**
	 * Raw availability quantity set by calcolaQuantita, before in-arrival, work-in-progress and
	 * committed amounts are applied.
	 */
	private double quantitaW;
	private long id_magFisico;
	private MagFisico magFisico;
	private String seriale;

	
	public ArticoloTessuto(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloTessuto() {
		super();
	}
	public void setId_articoloTessuto (long newId_articoloTessuto) {
		id_articoloTessuto = newId_articoloTessuto;
	}
	/**
	 * Dropping the cached Iva makes the next getIva() reload it for the new id; the setters for
	 * stagione, tipo, padre, colore and magFisico apply the same rule to their own cached objects.
	 */
	public void setId_iva (long newId_iva) {
		id_iva = newId_iva;
		setIva(null);
	}
	public void setId_stagione (long newId_stagione) {
		id_stagione = newId_stagione;
		setStagione(null);
	}
	public void setFlgStato (long newFlgStato) {
		flgStato = newFlgStato;
	}
	public void setAltezzaMin (long newAltezzaMin) {
		altezzaMin = newAltezzaMin;
	}
	public void setAltezzaMax (long newAltezzaMax) {
		altezzaMax = newAltezzaMax;
	}
	public void setLunghezzaFinita (long newLunghezzaFinita) {
		lunghezzaFinita = newLunghezzaFinita;
	}
	public void setPesoMin (double newPesoMin) {
		pesoMin = newPesoMin;
	}
	public void setPesoMax (double newPesoMax) {
		pesoMax = newPesoMax;
	}
	public void setPesoMq (double newPesoMq) {
		pesoMq = newPesoMq;
	}
	public void setLavaggio (long newLavaggio) {
		lavaggio = newLavaggio;
	}
	public void setCandeggio (long newCandeggio) {
		candeggio = newCandeggio;
	}
	public void setStiratura (long newStiratura) {
		stiratura = newStiratura;
	}
	public void setAsciugatura (long newAsciugatura) {
		asciugatura = newAsciugatura;
	}
	public void setPulituraSecco (long newPulituraSecco) {
		pulituraSecco = newPulituraSecco;
	}
	public void setCodiceDoganale (String newCodiceDoganale) {
		codiceDoganale = newCodiceDoganale;
	}
	public void setFlgUdm (long newFlgUdm) {
		flgUdm = newFlgUdm;
	}
	public void setPrezzoBase (double newPrezzoBase) {
		prezzoBase = newPrezzoBase;
	}

	public long getId_articoloTessuto () {
		return id_articoloTessuto;
	}
	public long getId_iva () {
		return id_iva;
	}
	public long getId_stagione () {
		return id_stagione;
	}
	public long getFlgStato () {
		return flgStato;
	}
	public long getAltezzaMin () {
		return altezzaMin;
	}
	public long getAltezzaMax () {
		return altezzaMax;
	}
	public long getLunghezzaFinita () {
		return lunghezzaFinita;
	}
	public double getPesoMin () {
		return pesoMin;
	}
	public double getPesoMax () {
		return pesoMax;
	}
	public double getPesoMq () {
		return pesoMq;
	}
	public long getLavaggio () {
		return lavaggio;
	}
	public long getCandeggio () {
		return candeggio;
	}
	public long getStiratura () {
		return stiratura;
	}
	public long getAsciugatura () {
		return asciugatura;
	}
	public long getPulituraSecco () {
		return pulituraSecco;
	}
	public String getCodiceDoganale () {
		// Trimmed on read, and an empty string when unset, so callers never receive null.
		return (codiceDoganale == null ? "" : codiceDoganale.trim());
	}
	public long getFlgUdm () {
		return flgUdm;
	}
	public double getPrezzoBase () {
		return prezzoBase;
	}
	public void setIva (Iva newIva) {
		iva = newIva;
	}
	public Iva getIva () {
		// The cached object and the id are both handed to getSecondaryObject, and whatever it
		// returns replaces the field.
		iva = (Iva)getSecondaryObject(iva, Iva.class, getId_iva());
		return iva;
	}
	public void setStagione (Stagione newStagione) {
		stagione = newStagione;
	}
	public Stagione getStagione () {
		stagione = (Stagione)getSecondaryObject(stagione, Stagione.class, getId_stagione());
		return stagione;
	}
	/**
	 * Deletion has no dependent checks here: this always reports success and deleteCascade removes
	 * nothing else.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}
	protected void deleteCascade() {
	}
	
	/**
	 * flgTipoRicerca 1 goes to findByCRSerMagazzino, which always returns an empty list, and 2
	 * goes to findByCRAv; any other value runs the plain search below.
	 */
	public Vectumerator<ArticoloTessuto> findByCR(ArticoloTessutoCR CR, int pageNumber, int pageRows){
		if(CR.getFlgTipoRicerca()==1) {
			return findByCRSerMagazzino(CR, pageNumber, pageRows);
		}else if(CR.getFlgTipoRicerca()==2) {
			return findByCRAv(CR, pageNumber, pageRows);
		}
		
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO AS A";
		String s_Sql_Order = " order by A.codiceAT, A.descrizione";
		WcString wc = new WcString();
		
                
                // Each space-separated token must match the description, the code or a whole
                // alternative code, and the tokens are joined with and. For example, "lino blu"
                // needs both 'lino' and 'blu' to match. The ',token,' pattern matches only because
                // prepareSave stores the alternative codes wrapped in commas, as in ",AB12,CD34,".
                if (!CR.getSearchTxt().trim().isEmpty()){
                    // The search text goes through prepareInputMySqlString before the tokens are
                    // concatenated into the LIKE patterns.
                    StringTokenizer st = new StringTokenizer(prepareInputMySqlString(CR.getSearchTxt().trim(), true)," ");
                    StringBuffer txt = new StringBuffer("(");

                    while(st.hasMoreTokens()){
                            String token = st.nextToken();
                            txt.append("(A.descrizione like '%"+token+"%' or A.codiceAt like '%"+token+"%'  or A.codiciAlternativiAt like '%,"+token+",%')");
                            if(st.hasMoreTokens()){txt.append(" and ");
                            }
                    }
                    txt.append(")");
                    wc.addWc(txt.toString());
                }
		
	    // Negative filter values other than -2 add no condition, so -1 returns every kind. -2
	    // excludes accoppiato but keeps nulls, 0 also accepts null so untyped rows count as
	    // greggio o tinto, and positive values must match exactly.
	    if(CR.getFlgTipoTessutoM()<0) {
	    	if(CR.getFlgTipoTessutoM()==TIPO_TESSUTO_M_NON_ACCOPPIATO) {
	    		wc.addWc("(A.flgTipoTessutoM is null or A.flgTipoTessutoM <>"+TIPO_TESSUTO_M_ACCOPPIATO+")");
	    	}
		}else if(CR.getFlgTipoTessutoM()==TIPO_TESSUTO_M_GREGGIO_O_TINTO) {
			wc.addWc("(A.flgTipoTessutoM is null or A.flgTipoTessutoM="+TIPO_TESSUTO_M_GREGGIO_O_TINTO+")");
		}else if(CR.getFlgTipoTessutoM()>0){
			wc.addWc("A.flgTipoTessutoM ="+CR.getFlgTipoTessutoM());
		} 

		// A type filter is added only for a positive id; 0 means any type.
		if (CR.getId_tipo()>0){
				wc.addWc("A.id_tipo="+CR.getId_tipo());
		}

		try{
			// The statement has no bound parameters because every value is already in the SQL
			// text; findRows applies the page number and page size.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return this.findRows(stmt, pageNumber, pageRows);
		} catch(SQLException e){
			removeCPConnection(); // close possible not null Connection
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	public String getDescrizione() {
		return (descrizione == null ? "" : descrizione);
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	/**
	 * Built once from the five care codes; later calls to setLavaggio and the other care setters
	 * are not reflected until setSimboliLavaggio(null) clears the cache.
	 */
	public SimboliLavaggio getSimboliLavaggio() {
		if(simboliLavaggio==null) {
			simboliLavaggio = new SimboliLavaggio();
			simboliLavaggio.setAsciugatura(getAsciugatura());
			simboliLavaggio.setCandeggio(getCandeggio());
			simboliLavaggio.setLavaggio(getLavaggio());
			simboliLavaggio.setPulituraSecco(getPulituraSecco());
			simboliLavaggio.setStiratura(getStiratura());
		}
		return simboliLavaggio==null?new SimboliLavaggio():simboliLavaggio;
	}
	public void setSimboliLavaggio(SimboliLavaggio simboliLavaggio) {
		this.simboliLavaggio = simboliLavaggio;
	}
	/**
	 * For example, altezzaMin 150 and altezzaMax 160 give "150/160".
	 */
	public String getDescrizioneAltezze() {
		return getAltezzaMin()+"/"+getAltezzaMax();
	}
	/**
	 * Both weights always show exactly two decimals in the default locale's format. For example,
	 * 180.5 and 200 give "180.50/200.00" in an English locale.
	 */
	public String getDescrizionePesi() {
		NumberFormat nf =NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		return nf.format(getPesoMin())+"/"+nf.format(getPesoMax());
	}
	public long getAltezzaGreggia() {
		return altezzaGreggia;
	}
	public void setAltezzaGreggia(long altezzaGreggia) {
		this.altezzaGreggia = altezzaGreggia;
	}
	public double getAltezzaPettine() {
		return altezzaPettine;
	}
	public void setAltezzaPettine(double altezzaPettine) {
		this.altezzaPettine = altezzaPettine;
	}
	public Armatura getArmatura() {
		return armatura;
	}
	public void setArmatura(Armatura armatura) {
		this.armatura = armatura;
	}
	public double getCaloOrdito() {
		return caloOrdito;
	}
	public void setCaloOrdito(double caloOrdito) {
		this.caloOrdito = caloOrdito;
	}
	public double getCaloTrama() {
		return caloTrama;
	}
	public void setCaloTrama(double caloTrama) {
		this.caloTrama = caloTrama;
	}
	public long getColpiFiniti() {
		return colpiFiniti;
	}
	public void setColpiFiniti(long colpiFiniti) {
		this.colpiFiniti = colpiFiniti;
	}
	public long getColpiSpecchio() {
		return colpiSpecchio;
	}
	public void setColpiSpecchio(long colpiSpecchio) {
		this.colpiSpecchio = colpiSpecchio;
	}
	public long getColpiTelaio() {
		return colpiTelaio;
	}
	public void setColpiTelaio(long colpiTelaio) {
		this.colpiTelaio = colpiTelaio;
	}
	public long getFiliCimosse() {
		return filiCimosse;
	}
	public void setFiliCimosse(long filiCimosse) {
		this.filiCimosse = filiCimosse;
	}
	public long getFiliOrdito() {
		return filiOrdito;
	}
	public void setFiliOrdito(long filiOrdito) {
		this.filiOrdito = filiOrdito;
	}
	public long getFlgAccoppiato() {
		return flgAccoppiato;
	}
	public void setFlgAccoppiato(long flgAccoppiato) {
		this.flgAccoppiato = flgAccoppiato;
	}
	public long getFlgAcquistato() {
		return flgAcquistato;
	}
	public void setFlgAcquistato(long flgAcquistato) {
		this.flgAcquistato = flgAcquistato;
	}
	public long getFlgJaquard() {
		return flgJaquard;
	}
	public void setFlgJaquard(long flgJaquard) {
		this.flgJaquard = flgJaquard;
	}
	public long getFlgTintoFiloPezza() {
		return flgTintoFiloPezza;
	}
	public void setFlgTintoFiloPezza(long flgTintoFiloPezza) {
		this.flgTintoFiloPezza = flgTintoFiloPezza;
	}
	public long getId_armatura() {
		return id_armatura;
	}
	public void setId_armatura(long id_armatura) {
		this.id_armatura = id_armatura;
	}
	public long getId_rincorso() {
		return id_rincorso;
	}
	public void setId_rincorso(long id_rincorso) {
		this.id_rincorso = id_rincorso;
	}
	public long getImpettinatura() {
		return impettinatura;
	}
	public void setImpettinatura(long impettinatura) {
		this.impettinatura = impettinatura;
	}
	public long getLicci1() {
		return licci1;
	}
	public void setLicci1(long licci1) {
		this.licci1 = licci1;
	}
	public long getLicci2() {
		return licci2;
	}
	public void setLicci2(long licci2) {
		this.licci2 = licci2;
	}
	public long getLunghezzaGreggia() {
		return lunghezzaGreggia;
	}
	public void setLunghezzaGreggia(long lunghezzaGreggia) {
		this.lunghezzaGreggia = lunghezzaGreggia;
	}
	public long getMtOrdito() {
		return mtOrdito;
	}
	public void setMtOrdito(long mtOrdito) {
		this.mtOrdito = mtOrdito;
	}
	public double getPesoGreggio() {
		return pesoGreggio;
	}
	public void setPesoGreggio(double pesoGreggio) {
		this.pesoGreggio = pesoGreggio;
	}
	public long getPettine() {
		return pettine;
	}
	public void setPettine(long pettine) {
		this.pettine = pettine;
	}
	public long getPezzaPerTela() {
		return pezzaPerTela;
	}
	public void setPezzaPerTela(long pezzaPerTela) {
		this.pezzaPerTela = pezzaPerTela;
	}
	public Rincorso getRincorso() {
		return rincorso;
	}
	public void setRincorso(Rincorso rincorso) {
		this.rincorso = rincorso;
	}
	public String getSerie() {
		return serie;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public long getTipoPettine() {
		return tipoPettine;
	}
	public void setTipoPettine(long tipoPettine) {
		this.tipoPettine = tipoPettine;
	}
	/**
	 * The flag is cast to int before the switch; any value other than 0 or 1 yields "??".
	 */
	public static final String getTipoAT(long l_flgTipoAT) {
		switch ((int) l_flgTipoAT) {
			case (int) TIPO_TESSUTO_MAGLIERIA:
				return "Maglieria";
			case (int) TIPO_TESSUTO_NAVETTA:
				return "Navetta";
			default:
				return "??";
		}
	}
	public String getTipoAT() {
		return getTipoAT(getFlgTipoAT());
	}
	
	/**
	 * -1 gives a single space, 0 to 3 give labels, and every other value, including -2, gives
	 * "??".
	 */
	public static final String getTipoTessutoM(long l_flgTipo) {
		switch ((int)l_flgTipo) {
	    case -1:
	    	return " ";
	      
	    case 0:
			return "Greggio o tinto";
	    case 1:
			return "Finito";
	    case 2:
			return "Accoppiato";
	    case 3:
			return "Laserato";
	      default:
	        return "??";
	    }
	}
	public String getTipoTessutoM() {
		return getTipoTessutoM(getFlgTipoTessutoM());
	}
	
	
	public void setFlgTipoAT(long flgTipo) {
		this.flgTipoAT = flgTipo;
	}

	public long getFlgTipoTessutoM() {
		return flgTipoTessutoM;
	}

	public void setFlgTipoTessutoM(long flgTipoTessutoM) {
		this.flgTipoTessutoM = flgTipoTessutoM;
	}

	public long getFlgTipoAT() {
		return flgTipoAT;
	}
	
	/**
	 * Each call runs a new query for the component fabrics linked to this article's id.
	 */
	public Vectumerator<ArticoloTessutoAccoppiato> findArticoliTessutoAccoppiati(){
		ArticoloTessutoAccoppiato atf = new ArticoloTessutoAccoppiato(this.getApFull());
		return atf.findByArticoloTessuto(getId_articoloTessuto());
	}

	public long getId_articoloTessutoPadre() {
		return id_articoloTessutoPadre;
	}

	public void setId_articoloTessutoPadre(long id_articoloTessutoPadre) {
		this.id_articoloTessutoPadre = id_articoloTessutoPadre;
		setArticoloTessutoPadre(null);
	}

	/**
	 * Loaded lazily from id_articoloTessutoPadre; getDescrizioneCompletaLista uses it for finished
	 * fabrics that have a parent.
	 */
	public ArticoloTessuto getArticoloTessutoPadre() {
		this.articoloTessutoPadre = (ArticoloTessuto) getSecondaryObject(this.articoloTessutoPadre, ArticoloTessuto.class, this.getId_articoloTessutoPadre());
		return articoloTessutoPadre;
	}

	public void setArticoloTessutoPadre(ArticoloTessuto articoloTessutoPadre) {
		this.articoloTessutoPadre = articoloTessutoPadre;
	}

	
	/**
	 * Only flgTipoTessutoM is set on the new criteria, so the result includes rows with a null
	 * type as well as type 0.
	 */
	public Vectumerator<ArticoloTessuto> findArticoliTessutoGreggi(int pageNumber, int pageRows){
		ArticoloTessutoCR CR = new ArticoloTessutoCR();
		CR.setFlgTipoTessutoM(ArticoloTessuto.TIPO_TESSUTO_M_GREGGIO_O_TINTO);
		return findByCR(CR, pageNumber, pageRows);
	}
	
	/**
	 * For flgTipoAT 0 the result is the code, a space and the description, for example "0012
	 * Jersey". Any other value puts " to do " between the code and the description.
	 */
	public String getDescrizioneCompleta() {
		if(this.getFlgTipoAT()==0) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.getCodiceAT());
			sb.append(" ");
			sb.append(this.getDescrizione());
			return sb.toString();
		}else {
			StringBuilder sb = new StringBuilder();
			sb.append(this.getCodiceAT());
			sb.append(" to do ");
			sb.append(this.getDescrizione());
			return sb.toString();
		}
	}
    public long getId_tipo(){
            return id_tipo;
    }
    /**
     * usaMagazzino, isUsaLotti, isUsaSeriale and getTipologiaArticolo all call this and use its
     * result directly.
     */
    public Tipo getTipo(){
	    tipo = (Tipo)getSecondaryObject(tipo,Tipo.class,getId_tipo());

	    return tipo;
    }

    public void setId_tipo(long id_tipo){
            this.id_tipo = id_tipo;
            setTipo(null);
    }
    public void setTipo(Tipo tipo){
            this.tipo = tipo;
    }
    
    public double getQuantita() {
    	return getQuantita(null);
    }
    
	/**
	 * Returns 0 for types whose warehouse kind is 0 or 9. When the USA_MAGAZZINO parameter is
	 * false, each call queries availability at the given date with no caching. Otherwise it
	 * returns the stored quantita field, which comes from fillFields or calcolaQuantita.
	 */
	public double getQuantita(Date data){
		if(!this.usaMagazzino())return 0;
		if(getParm("USA_MAGAZZINO").isFalse()) {
			RigaDocumento rd=new RigaDocumento(this.getApFull());
			rd.findMagTessutoDisponibilita(this.getId_articoloTessuto(), 0, Articolo.SERIALE_NULL, 0, 0, -1, 0, "",data);

			return rd.getQuantita();
		}
		return quantita;
    }

	/**
	 * @return the quantitaData
	 */
	public double getQuantitaData() {
		return quantitaData;
	}

	/**
	 * @return the quantitaData
	 */
	public double getQuantitaData(Date data) {
		// The first call fixes the value; a later call with a different date still returns it
		// until setQuantitaDataCalcolate(false) is called.
		if(!isQuantitaDataCalcolate()) {
			quantitaData=getQuantita(data);
			setQuantitaDataCalcolate(true);
		}
		return quantitaData;
	}

	/**
	 * Triggers the calculation only for saved rows (id other than 0); a new object returns
	 * whatever the field holds. The two getters below follow the same rule.
	 */
	public double getQuantitaEffettiva() {
		if ((!this.isQuantitaCalcolate()) & ((this.getId_articoloTessuto()) != 0)) {
			calcolaQuantita();
		}
		return quantitaEffettiva;
	}

	public double getQuantitaImpegnata() {
		if ((!this.isQuantitaCalcolate()) & ((this.getId_articoloTessuto()) != 0)) {
			calcolaQuantita();
		}
		return quantitaImpegnata;
	}

	public double getQuantitaInArrivo() {
		if ((!this.isQuantitaCalcolate()) & ((this.getId_articoloTessuto()) != 0)) {
			calcolaQuantita();
		}
		return quantitaInArrivo;
	}

	public String getQuantitaMagazzinoMovimentoHtml() {
		// With USA_MAGAZZINO true this returns "--" at once and never triggers the calculation.
		if(getParm("USA_MAGAZZINO").isTrue())return "--";
		if ((!this.isQuantitaCalcolate()) & ((this.getId_articoloTessuto()) != 0)) {
			calcolaQuantita();
		}
	  return quantitaMagazzinoMovimentoHtml==null?"":quantitaMagazzinoMovimentoHtml;
	}

	/**
	 * Reads the field without triggering calcolaQuantita, unlike getQuantitaW and the other stock
	 * getters.
	 */
	public double getQuantitaV() {
		return quantita;
	}

	/**
	 * Always returns 0, as does getRealTimeQuantitaInArrivo.
	 */
	public double getRealTimeQuantitaImpegnata() {
		return 0;
	}

	public double getRealTimeQuantitaInArrivo() {
		double q1 = 0;
		return q1;
	}

	public boolean isQuantitaCalcolate() {
		return quantitaCalcolate;
	}

	/**
	 * @param quantitaCalcolate the quantitaCalcolate to set
	 */
	public void setQuantitaCalcolate(boolean quantitaCalcolate) {
		this.quantitaCalcolate = quantitaCalcolate;
	}

	/**
	 * @return the quantitaDataCalcolate
	 */
	public boolean isQuantitaDataCalcolate() {
		return quantitaDataCalcolate;
	}

	/**
	 * @param quantitaDataCalcolate the quantitaDataCalcolate to set
	 */
	public void setQuantitaDataCalcolate(boolean quantitaDataCalcolate) {
		this.quantitaDataCalcolate = quantitaDataCalcolate;
	}

	/**
	 * @param quantitaData the quantitaData to set
	 */
	public void setQuantitaData(double quantitaData) {
		this.quantitaData = quantitaData;
	}

	/**
	 * @param quantitaEffettiva the quantitaEffettiva to set
	 */
	public void setQuantitaEffettiva(double quantitaEffettiva) {
		this.quantitaEffettiva = quantitaEffettiva;
	}

	/**
	 * @param quantitaImpegnata the quantitaImpegnata to set
	 */
	public void setQuantitaImpegnata(double quantitaImpegnata) {
		this.quantitaImpegnata = quantitaImpegnata;
	}

	/**
	 * @param quantitaInArrivo the quantitaInArrivo to set
	 */
	public void setQuantitaInArrivo(double quantitaInArrivo) {
		this.quantitaInArrivo = quantitaInArrivo;
	}

	/**
	 * @param quantitaMagazzinoMovimentoHtml the quantitaMagazzinoMovimentoHtml to set
	 */
	public void setQuantitaMagazzinoMovimentoHtml(String quantitaMagazzinoMovimentoHtml) {
		this.quantitaMagazzinoMovimentoHtml = quantitaMagazzinoMovimentoHtml;
	}

	/**
	 * Synchronized and rechecks the flag, so concurrent callers on one instance compute only once.
	 * quantitaInArrivo and quantitaImpegnata are not recalculated here; their current field values
	 * are used. For example, availability 100, in arrival 20, in work 5 and committed 30 give
	 * quantitaEffettiva 100+20+5-30 = 95.
	 */
	synchronized private void calcolaQuantita() {
		// calcola e magg il totale delle giacenze
		if ((!this.isQuantitaCalcolate()) & ((this.getId_articoloTessuto()) != 0)) {
			RigaDocumento rd=new RigaDocumento(this.getApFull());
			// Availability is taken with DATA_NULL, and nr, kg and mt are read from the same
			// lookup for the HTML summary.
			rd.findMagTessutoDisponibilita(this.getId_articoloTessuto(), 0, Articolo.SERIALE_NULL, 0, 0, -1, 0, "",DATA_NULL);
			double q = rd.getQuantita();
			double nr = rd.getNr();
			double kg = rd.getKg();
			double mt = rd.getMt();
			setQuantitaW(q);
			this.setQuantita(q);
			setQuantitaLavorazione(new RigaDocumento(this.getApFull()).getQuantitaTessutoLavorazioneByArticoloTessutoColoreSeriale(0, this.getId_articoloTessuto(), 0, Articolo.SERIALE_NULL));
			// For types outside stock management the effective quantity keeps its previous value.
			if(this.usaMagazzino()){
				DoubleOperator dop = new DoubleOperator(q);
				dop.add(quantitaInArrivo);
				dop.add(quantitaLavorazione);
				dop.subtract(quantitaImpegnata);
				this.setQuantitaEffettiva(dop.getResult());
			}
			quantitaMagazzinoMovimentoHtml =  ArticoloTessutoColore.getMovimentoHtmlDesc(this.getTipologiaArticolo(), q, nr, kg, mt, quantitaInArrivo, quantitaImpegnata, quantitaEffettiva, quantitaLavorazione, this.usaMagazzino(), this.getParm("USA_MAGAZZINO").isTrue(),this.getNf());
			// 1 for types outside stock management, otherwise 1 only when quantity is above 0.
			// Only the table row receives this value; the flgDispo field of this object is left
			// unchanged.
			long l_flgDispo;
			if (!this.usaMagazzino()) {
				l_flgDispo = 1;
			} else {
				l_flgDispo = quantita > 0 ? 1 : 0;
			}
			// Writes the figures and quantitaCalcolate=true to the row; the HTML text is escaped
			// with prepareInputMySqlString before it is embedded in the SQL.
			String temp = "update ARTICOLO_TESSUTO set quantitaMagazzinoMovimentoHtml='"+prepareInputMySqlString(quantitaMagazzinoMovimentoHtml == null ? "" : quantitaMagazzinoMovimentoHtml, false)+"', quantita=" + quantita + ", quantitaEffettiva=" + quantitaEffettiva + ", quantitaImpegnata=" + quantitaImpegnata + ", quantitaLavorazione=" + quantitaLavorazione + ",  quantitaCalcolate=true, flgDispo=" + l_flgDispo + " where id_articoloTessuto=" + this.getId_articoloTessuto();
			update(temp);
			setQuantitaCalcolate(true);
		}
	}

	/**
	 * True for every warehouse kind except 0 and 9; for example, kind 3 (lots) gives true.
	 */
	public boolean usaMagazzino() {
		// tipi di magazzino 9 e 0 esclusi
		if(getTipo().getFlgTipoMagazzino()!=9 && getTipo().getFlgTipoMagazzino()!=0) {
			return true;
		}
		return false;
	}

	/**
	 * @param quantita the quantita to set
	 */
	public void setQuantita(double quantita) {
		this.quantita = quantita;
	}

	public TipologiaArticolo getTipologiaArticolo(){
		return this.getTipo().getTipologiaArticolo();
	}

	public String getCodiceAT() {
		return codiceAT==null?"":codiceAT;
	}

	public void setCodiceAT(String codiceAT) {
		this.codiceAT = codiceAT;
	}

	public String getDescLavorazione() {
		return descLavorazione==null?"":descLavorazione.trim();
	}

	public void setDescLavorazione(String descLavorazione) {
		this.descLavorazione = descLavorazione;
	}

	
	/**
	 * Loads the first row whose code matches exactly into this object; on an SQL error the
	 * connection is removed and the object is not filled.
	 */
	public void findByCodice(String l_codiceAT) {
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.codiceAT='"+ prepareInputMySqlString(l_codiceAT, false)+"'");
		try{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		} catch(SQLException e){
			removeCPConnection(); // close possible not null Connection
			handleDebug(e);
		}		
	}
	public Vectumerator<ArticoloTessutoFilato> findArticoliTessutoFilati(int pageNumber, int pageRows){
		ArticoloTessutoFilato atf = new ArticoloTessutoFilato(this.getApFull());
		return atf.findByArticoloTessuto(getId_articoloTessuto(),pageNumber, pageRows);
	}
	public String getDescrizioneCompletaLista() {
		//da rivedere
		if(this.getFlgTipoAT()==0) {
			StringBuilder sb = new StringBuilder();
			sb.append(this.getDescrizione());
			
			if(this.getFlgTipoTessutoM()==TIPO_TESSUTO_M_FINITO) {
				if(this.getId_articoloTessutoPadre()!=0) {
					sb.append("( Gr.: ");
					sb.append(this.getArticoloTessutoPadre().getDescrizioneCompleta());
					sb.append(") ");
				}
			}else if(this.getFlgTipoTessutoM()==TIPO_TESSUTO_M_ACCOPPIATO) {
				sb.append("( ");
				Vectumerator<ArticoloTessutoAccoppiato> vecAta = findArticoliTessutoAccoppiati();
				while(vecAta.hasMoreElements()) {
					ArticoloTessutoAccoppiato row= vecAta.nextElement();
					sb.append(row.getArticoloTessutoComponente().getDescrizioneCompleta());
					if(vecAta.hasMoreElements()) {
						sb.append(" + ");
					}
				}
				sb.append(") ");
			}
			return sb.toString().trim();
		}else {
			StringBuilder sb = new StringBuilder();
			sb.append(this.getDescrizione());
			return "todo";
		}
	}

	/**
	 * Warehouse kind 3 means lots; isUsaSeriale checks kind 2.
	 */
	public boolean isUsaLotti() {
		return (getTipo().getFlgTipoMagazzino() == 3);
	}

	public void resetCalcoloQuantita() {
		if (getId_articoloTessuto() > 0) {
			update("update ARTICOLO_TESSUTO set quantitaCalcolate=false where id_articoloTessuto=" + this.getId_articoloTessuto());
			setQuantitaCalcolate(false);
		}

	}

	/**
	 * @return the flgDispo
	 */
	public long getFlgDispo() {
		return flgDispo;
	}

	/**
	 * @param flgDispo the flgDispo to set
	 */
	public void setFlgDispo(long flgDispo) {
		this.flgDispo = flgDispo;
	}

	/**
	 * True only for kinds 2 and 3, which is narrower than usaMagazzino, where every kind except 0
	 * and 9 counts.
	 */
	public boolean isUsaMagazzino(){
		return (this.isUsaLotti()||this.isUsaSeriale());
	}

	public boolean isUsaSeriale(){
		return (getTipo().getFlgTipoMagazzino()==2);
	}
    /**
     * Calls the base save directly, so the defaults that save() fills in (description, progressive
     * code, type, VAT) are not applied.
     */
    public ResParm superSave(){
        return super.save();
    }

	/**
	 * True only when the filato percentages add up to exactly 100, compared as a double.
	 */
	public boolean isPercArticoloTessutoFilatoOk() {
		//la percentuale è uguale a 100?
		if(getComposizioneATF().getPerc()==100) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * Empty when the total is 100; otherwise the total is formatted with the object's number
	 * format and followed by "%", for example "60%".
	 */
	public String getPercArticoloTessutoFilato() {
		if(getComposizioneATF()!=null && getComposizioneATF().getPerc()==100) {
			return "";
		}else {
			return getNf().format(getComposizioneATF().getPerc())+"%";
		}
	}
	
	/**
	 * Sums the percentuale of all linked filati (page 0, size 0) and joins their descriptions with
	 * " - ". The result is cached for saved rows; an unsaved row (id 0) gets a new zero result on
	 * every call.
	 */
	public ComposizioneResult getComposizioneATF() {
		if(composizioneATF==null && this.getId_articoloTessuto()>0){
			StringBuilder comp = new StringBuilder();
			StringBuilder desc= new StringBuilder();
			DoubleOperator totPerc= new DoubleOperator();
			Vectumerator<ArticoloTessutoFilato> vec = this.findArticoliTessutoFilati(0, 0);
			while(vec.hasMoreElements()){
				ArticoloTessutoFilato row =  vec.nextElement();
				totPerc.add(row.getPercentuale());
				desc.append(row.getDescrizioneCompleta());
				if(vec.hasMoreElements()){
					desc.append(" - ");
				}
			}

			composizioneATF = new ComposizioneResult(totPerc.getResult(),"",desc.toString());
		}
		return composizioneATF==null?new ComposizioneResult(0,"",""):composizioneATF;
	}
	public void setComposizioneATF(ComposizioneResult composizioneATF) {
		this.composizioneATF = composizioneATF;
	}
	/**
	 * Clears the composition cache and the colour id, so an instance reused for another record
	 * does not keep the previous one's values.
	 */
	protected void initFields() {
		super.initFields();
		setComposizioneATF(null);
		setId_articoloTessutoColore(0);
	}
	/**
	 * Collects the fabrics of the given article. If the article uses variants, the fabrics of
	 * every variant are taken; otherwise the article's own fabrics are used. Duplicates are
	 * removed by fabric id, keeping the first one found. The order follows HashMap iteration, and
	 * an article that is not found gives an empty list.
	 */
	public Vectumerator<ArticoloTessuto> findTessutiPerTaglioByArticolo(long l_id_articolo) {
		HashMap<Long, ArticoloTessuto> hmTess = new HashMap<Long, ArticoloTessuto>();
		Articolo articolo = new Articolo(apFull);
		articolo.findByPrimaryKey(l_id_articolo);
		if (articolo.getId_articolo() > 0) {
			// This placeholder is replaced by each findArticoliTessuto result before it is read.
			Vectumerator<ArticoloArticoloTessuto> vecAAT = new Vectumerator<ArticoloArticoloTessuto>();
			if (articolo.getFlgUsaVarianti() == 1) {
				Vectumerator<ArticoloVariante> vecVar = articolo.findArticoliVarianti(-1, -1);
				ArticoloVariante rowAV;
				while (vecVar.hasMoreElements()) {
					rowAV = vecVar.nextElement();
					vecAAT = rowAV.findArticoliTessuto();
					ArticoloArticoloTessuto rowAAT;
					while (vecAAT.hasMoreElements()) {
						rowAAT = vecAAT.nextElement();
						if (!hmTess.containsKey(rowAAT.getId_articoloTessuto())) {
							hmTess.put(rowAAT.getId_articoloTessuto(), rowAAT.getArticoloTessuto());
						}
					}
				}
			} else {
				vecAAT = articolo.findArticoliTessuto();
				ArticoloArticoloTessuto rowAAT;
				while (vecAAT.hasMoreElements()) {
					rowAAT = vecAAT.nextElement();
					if (!hmTess.containsKey(rowAAT.getId_articoloTessuto())) {
						hmTess.put(rowAAT.getId_articoloTessuto(), rowAAT.getArticoloTessuto());
					}
				}
			}
		}
		Vectumerator<ArticoloTessuto> vecRes = new Vectumerator<ArticoloTessuto>();
		Set<Long> keySet = hmTess.keySet();
		for (Long key : keySet) {
			vecRes.add(hmTess.get(key));
		}
		return vecRes;
	}

	public long getCapiPerTelo() {
		return capiPerTelo;
	}

	public void setCapiPerTelo(long capiPerTelo) {
		this.capiPerTelo = capiPerTelo;
	}

	public long getNumTeliMax() {
		return numTeliMax;
	}

	public void setNumTeliMax(long numTeliMax) {
		this.numTeliMax = numTeliMax;
	}
	
	/**
	 * Unions two selects. The first returns articles whose type uses variants, one row per colour,
	 * with the colour id set. The second returns articles whose type does not use variants, with
	 * colour id 0. Both exclude hidden types and rows with dataFineVld set. flgTipoRicerca 1
	 * returns an empty list.
	 */
	public Vectumerator<ArticoloTessuto> findByCRAv(ArticoloTessutoCR CR,int pageNumber, int pageRows) {
		if(CR.getFlgTipoRicerca()==1) {
			return AB_EMPTY_VECTUMERATOR;
		}
	
		String s_Sql_FindArtVar = "select  B.id_articoloTessutoColore as id_articoloTessutoColore, A.* from ARTICOLO_TESSUTO AS A  JOIN ARTICOLO_TESSUTO_COLORE AS B ON A.id_articoloTessuto=B.id_articoloTessuto inner join COLORE AS C ON B.id_colore=C.id_colore  INNER JOIN TIPO AS T ON A.id_tipo=T.id_tipo";
		String s_Sql_FindArt = "select  0 as id_articoloTessutoColore, A.* from ARTICOLO_TESSUTO AS A  INNER JOIN TIPO AS T ON A.id_tipo=T.id_tipo";
		String s_Sql_Order = " order by  A.descrizione";
	    String star="";
	    WcString wc = new WcString();
	    StringBuffer wcArt= new StringBuffer("");
	    StringBuffer wcArtVar= new StringBuffer("");

	    if (!CR.getSearchTxt().trim().isEmpty()){
	            String temp =CR.getSearchTxt().trim();

	            temp = this.prepareInputMySqlString(temp, true);
	            // A '*' typed by the user becomes the SQL wildcard '%'.
	            temp = temp.replace("*", "%");
	            StringTokenizer st = new StringTokenizer(temp.trim()," ");
	            while(st.hasMoreTokens()){
	                 String token = star + st.nextToken();
	                 wcArt.append("(A.codiceAT like '%"+token+"%' or A.descrizione like '%"+token+"%')");
	                 // The variant branch also matches the colour description, and it matches
	                 // alternative codes that start with the token, because the pattern ',token'
	                 // has no closing comma, unlike findByCR.
	                 wcArtVar.append("(A.codiceAT like '%"+token+"%' or A.descrizione like '%"+token+"%' or C.descrizione like '%"+token+"%'  or A.codiciAlternativiAt like '%,"+token+"%')");

	                 
	                 if(st.hasMoreTokens()){
	                	 wcArt.append(" and ");
	                	 wcArtVar.append(" and ");
	                     star="%";
	                 }
	            }
	    }
	    
	    // Both buffers are filled together, so when there are token conditions each gets a
	    // trailing " and " before the fixed conditions.
	    if (wcArtVar.length()>0){
	    	wcArtVar.append(" and ");
	    	wcArt.append(" and ");
	    }
	    wcArtVar.insert(0," where ");
	    wcArtVar.append(" B.id_articoloTessutoColore Is Not Null AND T.flgUsaVarianti=1 and (T.flgNascondi=0 or T.flgNascondi is null)    and A.dataFineVld is null");
					        
	    wcArt.insert(0," where ");
	    wcArt.append(" (T.flgUsaVarianti=0 or T.flgUsaVarianti is null) and (T.flgNascondi=0 or T.flgNascondi is null) and A.dataFineVld is null");               

		try{
			// Each select is wrapped in its own parentheses, and union also removes duplicate rows
			// between the two branches.
			PreparedStatement stmt = getConn().prepareStatement("("+s_Sql_FindArtVar+wcArtVar.toString()+s_Sql_Order+") union ("+s_Sql_FindArt+wcArt.toString()+s_Sql_Order+")");

			return this.findRows(stmt, pageNumber, pageRows);
		} catch(SQLException e){
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
		
	}

	/**
	 * Loaded lazily from id_articoloTessutoColore, which findByCRAv queries provide through
	 * fillFields.
	 */
	public ArticoloTessutoColore getArticoloTessutoColore() {
		articoloTessutoColore=(ArticoloTessutoColore) getSecondaryObject(articoloTessutoColore, ArticoloTessutoColore.class, this.getId_articoloTessutoColore());
		return articoloTessutoColore;
	}

	public void setArticoloTessutoColore(ArticoloTessutoColore articoloTessutoColore) {
		this.articoloTessutoColore = articoloTessutoColore;
	}

	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}

	public void setId_articoloTessutoColore(long id_articoloTessutoColore) {
		this.id_articoloTessutoColore = id_articoloTessutoColore;
		setArticoloTessutoColore(null);
	}

	@Override
	protected void fillFields(ResultSet rst) {
		// Only columns found by isColumnInResultSet are read, so queries without colour, seriale,
		// warehouse or quantity columns still load. A read error is printed, and fields already
		// set before it are kept.
		super.fillFields(rst);
		try {
			if (isColumnInResultSet(rst, "id_articoloTessutoColore")) {
				setId_articoloTessutoColore(rst.getLong("id_articoloTessutoColore"));
			}
			if (isColumnInResultSet(rst, "seriale")) {
				setSeriale(rst.getString("seriale"));
			}
			
			if (isColumnInResultSet(rst, "id_magFisico")) {
				setId_magFisico(rst.getLong("id_magFisico"));
			}
			if (isColumnInResultSet(rst, "quantita")) {
				setQuantita(rst.getDouble("quantita"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getDescrizioneCompleta(String lang) {	
	
	if(this.getFlgTipoAT()==0) {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getCodiceAT());
		sb.append(" ");
		sb.append(this.getDescrizione(lang));
		if(this.getId_articoloTessutoColore()>0) {
			sb.append(" ");
			sb.append(this.getArticoloTessutoColore().getColore().getDescrizione(lang));
		}
		sb.append(" (");
		sb.append(this.getTipo().getDescrizioneCompletaSpaces(lang));
		sb.append(")");
		
		return sb.toString();
	}else {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getCodiceAT());
		sb.append(" ");
		sb.append(this.getDescrizione(lang));
		return "todo";
	}
}

	public double getMtLavorazioneTaglio() {
		return mtLavorazioneTaglio;
	}
	public void setMtLavorazioneTaglio(double mtLavorazioneTaglio) {
		this.mtLavorazioneTaglio = mtLavorazioneTaglio;
	}
	
	public String getCodiciAlternativiAt() {
		return codiciAlternativiAt==null?"":codiciAlternativiAt.trim();
	}
	
	public void setCodiciAlternativiAt(String codiciAlternativi) {
		this.codiciAlternativiAt = codiciAlternativi;
	}

	/**
	 * Wraps the alternative codes in commas, for example "AB12,CD34" becomes ",AB12,CD34,", and
	 * leaves an empty value empty. This runs before super.prepareSave, so the base class receives
	 * the normalized value that findByCR's ',token,' pattern relies on.
	 */
	protected void prepareSave(PreparedStatement ps) throws SQLException{
		String temp = getCodiciAlternativiAt();
		if(!temp.isEmpty()) {
			if(!temp.startsWith(",")) {
				temp = ","+temp;
			}
			if(!temp.endsWith(",")) {
				temp = temp+",";
			}
		}
		setCodiciAlternativiAt(temp);
		super.prepareSave(ps);
	}
	
	public String getNotaTessuto() {
		return notaTessuto==null?"":notaTessuto.trim();
	}
	public void setNotaTessuto(String notaTessuto) {
		this.notaTessuto = notaTessuto;
	}

	/**
	 * MySQL converts codiceAT to an unsigned integer, this row is excluded, and the highest value
	 * is aliased back to codiceAT so findRows fills it. The result is that value plus 1, for
	 * example "0041" gives "42". It is "1" when there are no other rows, and "" when any exception
	 * occurs, including a code Long.valueOf cannot parse.
	 */
	private String calcolaProgCodice() {
		String s_sql;
		try {
			s_sql = "select *, CONVERT(codiceAT,UNSIGNED INTEGER) as codice from ARTICOLO_TESSUTO as A";
			WcString wc = new WcString();
			
			wc.addWc("id_articoloTessuto !="+this.getId_articoloTessuto());
			
			s_sql = " select B.codice as codiceAT from ("+s_sql+wc.toString()+") as B order by codiceAT desc limit 1";
			PreparedStatement ps = getConn().prepareStatement(s_sql);
			Vectumerator<ArticoloTessuto> vec = this.findRows(ps);		
			if(vec.hasMoreElements()) {
				ArticoloTessuto articoloTessuto =vec.nextElement();
				return String.valueOf((Long.valueOf(articoloTessuto.getCodiceAT())+1));
			}else {
				return "1";
			}

				
		}catch (Exception e) {
			return "";
		}
	}

	public ResParm save() {
		// The stored description is replaced with the Italian localized description before saving.
		this.setDescrizione(getDescrizione(Locale.ITALIAN.getLanguage()));

		if(getCodiceAT().isEmpty()) {
			// Runs only when the code is empty; the progressive value is passed to zeroLeft with
			// width 4.
			setCodiceAT(zeroLeft(calcolaProgCodice(),4));
		}
		
		// An id of 0 falls back to the configured standard fabric type or standard sales VAT code.
		if(this.getId_tipo()==0) {
			this.setId_tipo(this.getCodiceTipoTessutoStandard());
		}
		
		if(this.getId_iva()==0) {
			this.setId_iva(this.getCodiceIvaVendStd());
		}

		return super.save();

	}
	/**
	 * Returns 0 for an unsaved row; otherwise the component percentages are totalled by
	 * ArticoloTessutoComponente for this fabric id.
	 */
	public double getTotPercentualeComponenti() {
		if(getId_articoloTessuto()==0) {
			return 0;
		}
		return (new ArticoloTessutoComponente(getApFull())).getTotPercentualeByArticoloTessuto(getId_articoloTessuto());
	}
	public double getUltimoPrezzoAcquisto() {
		return ultimoPrezzoAcquisto;
	}

	public void setUltimoPrezzoAcquisto(double ultimoPrezzoAcquisto) {
		this.ultimoPrezzoAcquisto = ultimoPrezzoAcquisto;
	}

	
	public Clifor getFornitoreAbituale(){
		ArticoloFornitore af = new ArticoloFornitore(getApFull());
		af.findByArticoloTessutoFornitoreAbituale(getId_articoloTessuto());
		return af.getFornitore();
	}
	
	public Vectumerator getFornitori(){
		return (new ArticoloFornitore(this.getApFull())).findById_articoloTessuto(this.getId_articoloTessuto(),0,0);
	}

	/**
	 * The stored row with the same id is read so its DB state is copied onto the passed bean
	 * before that bean is saved. When the bean is flagged abituale,
	 * deleteFlgAbitualeArticoloTessuto runs first for its fabric, and the save result is appended
	 * to that outcome.
	 */
	public ResParm addFornitore(ArticoloFornitore ab) {
		ResParm rp=new ResParm(true);
		ArticoloFornitore bean = new ArticoloFornitore(this.getApFull());
		bean.findByPrimaryKey(ab.getId_articoloFornitore());
		ab.setDBState(bean.getDBState());

		if(ab.getFlgAbituale() == 1){
			rp=ab.deleteFlgAbitualeArticoloTessuto(ab.getId_articoloTessuto());
		}
		rp.append(ab.save());
		return rp;
	}
	/**
	 * Reloads the supplier link by id and deletes that stored row, not the passed object.
	 */
	public ResParm delFornitore(ArticoloFornitore ca) {
		ArticoloFornitore bean = new ArticoloFornitore(this.getApFull());
		bean.findByPrimaryKey(ca.getId_articoloFornitore());
		return bean.delete();
	}
	
	/**
	 * Updates only when no date is stored, or when getDateDiff from the stored date to the load
	 * date is zero or more, and the cost differs. It uses the base save, so save()'s defaults are
	 * skipped. An unchanged cost saves nothing and returns success.
	 */
	public synchronized ResParm aggiornaUltimoCosto(double l_costoNuovo,Date l_dataCarico){
		ResParm rp= new ResParm(true);
			if(getDataUltimoPrezzoAcquisto()==null||this.getDateDiff(getDataUltimoPrezzoAcquisto(),l_dataCarico)>=0){
				if( l_costoNuovo!=getUltimoPrezzoAcquisto()){
					setDataUltimoPrezzoAcquisto(l_dataCarico);
					setUltimoPrezzoAcquisto(l_costoNuovo);	
					rp=super.save();
				}
			}
			return rp;
	}

	public Date getDataUltimoPrezzoAcquisto() {
		return dataUltimoPrezzoAcquisto;
	}

	public void setDataUltimoPrezzoAcquisto(Date dataUltimoPrezzoAcquisto) {
		this.dataUltimoPrezzoAcquisto = dataUltimoPrezzoAcquisto;
	}

	public double getQuantitaW() {
		// Uses the id field directly but follows the same rule as the other stock getters: the
		// first call on a saved row runs calcolaQuantita.
		if ((!this.isQuantitaCalcolate()) & (id_articoloTessuto != 0)) {
			calcolaQuantita();
		}
		return quantitaW;
		
	}

	public void setQuantitaW(double quantitaW) {
		this.quantitaW = quantitaW;
	}

	/**
	 * @return the id_magFisico
	 */
	public long getId_magFisico() {
		return id_magFisico;
	}

	/**
	 * @return the magFisico
	 */
	public MagFisico getMagFisico() {
		magFisico=(MagFisico) getSecondaryObject(magFisico, MagFisico.class, this.getId_magFisico());

		return magFisico;
	}

	/**
	 * @param id_magFisico the id_magFisico to set
	 */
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

	public String getSeriale() {
		return seriale==null?"":seriale.trim();
	}

	public void setSeriale(String seriale) {
		this.seriale = seriale;
	}

	/**
	 * @return the quantitaLavorazione
	 */
	public double getQuantitaLavorazione() {
		return quantitaLavorazione;
	}

	/**
	 * @param quantitaLavorazione the quantitaLavorazione to set
	 */
	public void setQuantitaLavorazione(double quantitaLavorazione) {
		this.quantitaLavorazione = quantitaLavorazione;
	}
	@Deprecated
	public Vectumerator<ArticoloTessuto> findByCRSerMagazzino(ArticoloTessutoCR CR, int pageNumber, int pageRows){
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * With a client whose id is not 0, a new Iva is loaded by getId_iva(client); otherwise the
	 * cache is cleared and the article's own VAT is fetched through getSecondaryObject. Either way
	 * the cached iva field is replaced by the result.
	 */
	public Iva getIva(Clifor l_clifor){
		iva=null;
		if(l_clifor!=null && l_clifor.getId_clifor()!=0) {

			iva= new Iva(getApFull());
			iva.findByPrimaryKey(this.getId_iva(l_clifor));

		}else {
			iva= (Iva)getSecondaryObject(iva, Iva.class, new Long(this.getId_iva()));
		}
		return iva;
	}
	
	/**
	 * Only a client with flgArt8 equal to 1 gets getCodiceIvaArt8_A(); a null client, a client
	 * with id 0 and every other client get the article's id_iva.
	 */
	public long getId_iva(Clifor l_clifor) {
		if(l_clifor!=null && l_clifor.getId_clifor()!=0) {
			if(l_clifor.getFlgArt8()==1){
				return getCodiceIvaArt8_A();
			}else {
				return id_iva;
			}
		}else {
			return id_iva;
		}
	}


}
