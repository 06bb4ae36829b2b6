/*
 * Represents one row of ARTICOLO_TESSUTO_COLORE, which pairs a fabric article with a colour and
 * can hold a physical warehouse link. It caches stock quantities that are worked out on demand.
 * The quantity getters call calcolaQuantita while the computed flag is false. That method reads
 * document rows, combines them with the incoming and committed fields as they stand, builds an
 * HTML summary through getMovimentoHtmlDesc, writes the results back to the table and then sets
 * the flag. resetCalcoloQuantita clears the flag both in the table and in the object, so the next
 * getter recomputes. The finders build SQL from WcString conditions and either return rows through
 * findRows or load the first match into this object.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.MagFisico;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Colore;
import it.quamezo.art.TipologiaArticolo;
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
import java.util.Set;

public class ArticoloTessutoColore extends _AnagAdapter implements Serializable{

	private static final long serialVersionUID = 1554215588_008L;
	/** MANUTENZIONE**/
	// Dato
	private long id_articoloTessutoColore;
	// Links in
			private long id_articoloTessuto;
			/**
			 * Each link keeps an id plus a cached object. The id setter nulls the cached object,
			 * so the next getter reloads it through getSecondaryObject for the new id.
			 */
			private ArticoloTessuto articoloTessuto;
			private long id_colore;
			private Colore colore;
			private MagFisico magFisico;
			private long id_magFisico;

	// Utili
	private double quantitaAtc;
	/**
	 * While this is false and id_articoloTessuto is nonzero, the quantity getters trigger
	 * calcolaQuantita. Once it is true, they return the stored fields without querying.
	 */
	private boolean quantitaCalcolate;
	private double quantitaEffettiva;
	private double quantitaImpegnata;
	private double quantitaInArrivo;
	private double quantitaLavorazione;
	private String quantitaMagazzinoMovimentoHtml;
	private double mtLavorazioneTaglio;
	private String seriale;
	private long flgDispo;
	/**
	 * This is set only by calcolaQuantita, to the same availability value as quantitaAtc.
	 * fillFields can later overwrite quantitaAtc, but it never touches this field.
	 */
	private double quantitaAtcW;
	
	

	/************* COSTRUTTORI *********************/
	public ArticoloTessutoColore(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloTessutoColore() {
		super();
	}

	/************ SETTER *********************/
	public void setId_articoloTessutoColore(long newId_articoloTessutoColore) {
		id_articoloTessutoColore = newId_articoloTessutoColore;
	}

	
	public void setId_articoloTessuto(long newId_articoloTessuto) {
		id_articoloTessuto = newId_articoloTessuto;
		setArticoloTessuto(null);
	}

	
	public void setId_colore(long newId_colore) {
		id_colore = newId_colore;
		setColore(null);
	}

	public void setQuantitaAtc(double newQuantita) {
		quantitaAtc = newQuantita;
	}

	public void setQuantitaCalcolate(boolean newQuantitaCalcolate) {
		quantitaCalcolate = newQuantitaCalcolate;
	}

	public void setQuantitaEffettiva(double newQuantitaEffettiva) {
		quantitaEffettiva = newQuantitaEffettiva;
	}

	public void setQuantitaImpegnata(double newQuantitaImpegnata) {
		quantitaImpegnata = newQuantitaImpegnata;
	}

	public void setQuantitaInArrivo(double newQuantitaInArrivo) {
		quantitaInArrivo = newQuantitaInArrivo;
	}

	public void setQuantitaMagazzinoMovimentoHtml(String newQuantitaMagazzinoMovimentoHtml) {
		quantitaMagazzinoMovimentoHtml = newQuantitaMagazzinoMovimentoHtml;
	}

	/************ GETTER *********************/
	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}

	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}

	public long getId_colore() {
		return id_colore;
	}

	public boolean isQuantitaCalcolate() {
		return quantitaCalcolate;
	}

	public double getQuantitaEffettiva() {
		// With a zero article id no calculation runs, and whatever value the field already holds
		// is returned.
		if (!isQuantitaCalcolate() && (getId_articoloTessuto() != 0l)) {
			calcolaQuantita();
		}
		return quantitaEffettiva;
	}

	public double getQuantitaImpegnata() {
		if (!isQuantitaCalcolate() && (getId_articoloTessuto() != 0l)) {
			calcolaQuantita();
		}
		return quantitaImpegnata;
	}

	public double getQuantitaInArrivo() {
		if (!isQuantitaCalcolate() && (getId_articoloTessuto() != 0l)) {
			calcolaQuantita();
		}
		return quantitaInArrivo;
	}

	public String getQuantitaMagazzinoMovimentoHtml() {
		if (!isQuantitaCalcolate() && (getId_articoloTessuto() != 0l)) {
			calcolaQuantita();
		}
		// Returns an empty string in place of null, otherwise the trimmed text.
		return (quantitaMagazzinoMovimentoHtml == null) ? "" : quantitaMagazzinoMovimentoHtml.trim();
	}

	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		articoloTessuto = newArticoloTessuto;
	}

	public ArticoloTessuto getArticoloTessuto() {
		// The object returned by getSecondaryObject replaces the cache, so later calls pass it
		// back in.
		articoloTessuto = (ArticoloTessuto) getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}

	
	public void setColore(Colore newColore) {
		colore = newColore;
	}

	public Colore getColore() {
		colore = (Colore) getSecondaryObject(colore, Colore.class, getId_colore());
		return colore;
	}

	/**
	 * The check always reports success and deleteCascade does nothing, so deleting this row
	 * neither checks nor removes dependent rows here.
	 */
	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
	}


	/**
	 * When flgTipoRicerca is 1 the search goes to the warehouse-availability query. Otherwise each
	 * space-separated word must occur in seriale. For example, "AB 12" adds ((A.seriale like
	 * '%AB%') and (A.seriale like '%12%')), assuming the tokens pass through
	 * prepareInputMySqlString unchanged. On SQLException the pooled connection is dropped and the
	 * shared empty result is returned.
	 */
	public Vectumerator<ArticoloTessutoColore> findByCR(ArticoloTessutoColoreCR CR, int pageNumber, int pageRows) {
		if (CR.getFlgTipoRicerca()==1) return findByCRDispoMagazzino( CR,pageNumber, pageRows);
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_COLORE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				token = prepareInputMySqlString(token, false);
				txt.append("(A.seriale like '%" + token + "%')");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


	/**
	 * Loads the first row matching both ids into this object. If no row matches or SQL fails, the
	 * fields are not loaded from the table.
	 */
	public void findByArticoloTessutoColore(long l_id_articoloTessuto, long l_id_colore) {
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_COLORE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc(" A.id_articoloTessuto = " + l_id_articoloTessuto);
		wc.addWc( " A.id_colore = " + l_id_colore);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}
	
	
	
	//*************** FUNCTION *******************/
	
	
	private synchronized void calcolaQuantita() {
		// The guard is re-checked inside the synchronized method, so two callers that both passed
		// a getter's guard on the same object do not compute twice. The single & evaluates both
		// operands.
		if ( !isQuantitaCalcolate() &  (getId_articoloTessuto() != 0l) ) {
			
			RigaDocumento rd = new RigaDocumento(getApFull());
			 // Availability comes from document rows for this article and colour row, with no
			 // serial filter and no date limit. The quantity, nr, kg and mt totals are read back
			 // from rd afterwards.
			 rd.findMagTessutoDisponibilita(getId_articoloTessuto(), getId_articoloTessutoColore(),Articolo.SERIALE_NULL, 0l, 0l, -1l, 0l, "", DATA_NULL);
			 double q=rd.getQuantita();
			 double nr=rd.getNr();
			 double kg=rd.getKg();
			 double mt=rd.getMt();

			// The same availability figure goes into both quantitaAtcW and quantitaAtc.
			setQuantitaAtcW(q);
			setQuantitaAtc(q);
			setQuantitaLavorazione(new RigaDocumento(getApFull()).getQuantitaTessutoLavorazioneByArticoloTessutoColoreSeriale(getId_articoloTessutoColore(), 0l, 0l, Articolo.SERIALE_NULL));
			// Effective quantity is availability plus incoming plus in-process, minus committed.
			// For example, 100 + 20 + 5 − 30 gives 95. Without warehouse tracking,
			// quantitaEffettiva keeps its previous value.
			if (usaMagazzino()) {
				DoubleOperator dop = new DoubleOperator(q);
				dop.add(quantitaInArrivo);
				dop.add(quantitaLavorazione);
				dop.subtract(quantitaImpegnata);
				setQuantitaEffettiva( dop.getResult());
			}

			// getArticoloTessuto must resolve to an object here, because its tipologia drives
			// which units appear in the summary.
			quantitaMagazzinoMovimentoHtml = getMovimentoHtmlDesc(
					getArticoloTessuto().getTipologiaArticolo(), q,nr,kg,mt,quantitaInArrivo, quantitaImpegnata, quantitaEffettiva, quantitaLavorazione,
					usaMagazzino(), getParm("USA_MAGAZZINO").isTrue(), getNf());
			// The flag is 1 for articles without warehouse tracking. With tracking, it is 1 only
			// when quantitaAtc is above zero, so 0 or −3 gives 0. The value is written only to the
			// table, not to the flgDispo field.
			long l_flgDispo;
			if (!this.usaMagazzino()) {
				//articoli senza movimenti di magazzino
				l_flgDispo=1;
				} else {
					 l_flgDispo=(quantitaAtc>0)?1:0;
				}
			// Persisting the results, including quantitaCalcolate=true, lets later loads reuse
			// them without recalculating. The HTML text is placed inside single quotes in the
			// statement.
			String temp = "update ARTICOLO_TESSUTO_COLORE set quantitaMagazzinoMovimentoHtml='" + quantitaMagazzinoMovimentoHtml + "', quantitaAtc=" + quantitaAtc
					+ ", quantitaEffettiva=" + quantitaEffettiva + ", quantitaImpegnata=" + quantitaImpegnata 
					+", quantitaLavorazione="+quantitaLavorazione+", quantitaCalcolate=true"
					+ ", flgDispo="+l_flgDispo
					+ " where id_articoloTessutoColore=" + getId_articoloTessutoColore();
			update(temp);
			// The in-memory flag is set only after the update has been issued.
			setQuantitaCalcolate(true);
		}
	}
	
	
	/**
	 * Static and free of instance state, so callers can build the same summary from their own
	 * totals. The output is "No magazzino" when tracking is off. Otherwise it is either a coloured
	 * availability + in-process + incoming − committed = effective line, or, when warehouse use is
	 * on for articles, a quantity − committed = remainder line.
	 */
	@SuppressWarnings("boxing")
	final static public  String getMovimentoHtmlDesc(TipologiaArticolo tipologiaArticolo, double q,double nr, double kg,double mt,
			double quantitaInArrivo, double quantitaImpegnata, double quantitaEffettiva, double quantitaLavorazione,
			boolean usaMagazzino, boolean usaMagazzinoSuArticoli, NumberFormat nf) {
		StringBuilder sb = new StringBuilder();

		if (!usaMagazzino) {
			sb.append("No magazzino");
		} else {
			//Utilizzo di magazzino
			if (!usaMagazzinoSuArticoli) {
				//Utilizzo a metri del magazzino
				sb.append(" <span class=\"text-primary\">");
				if(tipologiaArticolo.getFlgNr()==1 && tipologiaArticolo.getFlgUdm()==1 && nr<0 ) {sb.append("n ");sb.append(nf.format(nr));}
				if( tipologiaArticolo.getFlgMt()==1)  {if(sb.length()>0)sb.append(" ");sb.append("mt ");sb.append(nf.format(mt));}
				if( tipologiaArticolo.getFlgKg()==1)  {if(sb.length()>0)sb.append(" ");sb.append("kg ");sb.append(nf.format(kg));} 
				sb.append("</span>");
				sb.append(" + ");
				sb.append(" <span class=\"text-purple\">");
				sb.append(nf.format(quantitaLavorazione));
				sb.append("</span>");
				sb.append(" + ");
				sb.append(" <span class=\"text-green\">");
				sb.append(nf.format(quantitaInArrivo));
				sb.append("</span>");
				sb.append(" - ");
				sb.append(" <span class=\"text-danger\">");
				sb.append(nf.format(quantitaImpegnata));
				sb.append("</span>");
				sb.append(" = ");
				sb.append(tipologiaArticolo.getUdm() );
				sb.append(" <b><span class=\"text bold\">");
				sb.append(nf.format(quantitaEffettiva));
				sb.append("</span></b>");

			} else {
				//Utilizzo a farfalle del magazzino
				DoubleOperator dp=new DoubleOperator(q);
				dp.subtract(quantitaImpegnata);

				sb.append(tipologiaArticolo.getUdm());
				sb.append(" ");
				
				if (q<0) {
    			sb.append(" <span class=\"alert text-danger\">");    			
    			sb.append(nf.format(q));
    			sb.append("</span>");    			
				} else {
    			sb.append(nf.format(q));				    				
				}				
				sb.append(" - ");
				sb.append(" <span class=\"text-danger\">");
				sb.append(nf.format(quantitaImpegnata));
				sb.append("</span>");
				sb.append(" = ");
				sb.append(" <b><span class=\"text\">");
				sb.append(nf.format(dp.getResult()));
				sb.append("</span></b>");
			}
		}
	
		return sb.toString();
	}
	
	
	/**
	 * Tracking is on for any flgTipoMagazzino other than 0 and 9. Each call reaches the fabric
	 * article's type through getArticoloTessuto twice.
	 */
	public boolean usaMagazzino(){
		if (  getArticoloTessuto().getTipo().getFlgTipoMagazzino()!=9  && getArticoloTessuto().getTipo().getFlgTipoMagazzino()!=0) return true;
		return false;
	}
	
	
	// ********** GETTER > OVERRIDE********************
	public String getDescrizioneCompleta(){
		StringBuilder sb = new StringBuilder();
		sb.append(getArticoloTessuto().getDescrizioneCompleta());
		sb.append(" ");sb.append(getColore().getDescrizioneCompleta());	
		return sb.toString();
	}
	
	public String getDescrizioneCompleta(String lang){
		StringBuilder sb = new StringBuilder();
		sb.append(getArticoloTessuto().getDescrizioneCompleta(lang));
		sb.append(" ");sb.append(getColore().getDescrizioneCompleta(lang));	
		return sb.toString();
	}
	
	
	/**
	 * Collects the distinct colour rows linked to the article or to each of its variants, keyed by
	 * colour-row id, so the first link wins on duplicates. An article whose id is not above zero
	 * after lookup yields an empty result.
	 */
	public Vectumerator<ArticoloTessutoColore> findTessutiPerTaglioByArticolo(long l_id_articolo){
		new ResParm(true);
		boolean debug=false;
		String debugIngo="findTessutiPerTaglioByArticolo";
		
		HashMap<Long, ArticoloTessutoColore> hmTess = new HashMap<>();
		Articolo articolo = new Articolo(apFull);
		articolo.findByPrimaryKey(l_id_articolo);
		ArticoloArticoloTessuto rowAAT;
		if (articolo.getId_articolo() > 0) {
			Vectumerator<ArticoloArticoloTessuto> vecAAT = new Vectumerator<>();
			if (articolo.getFlgUsaVarianti() == 1) {
				Vectumerator<ArticoloVariante> vecVar = articolo.findArticoliVarianti(-1,  -1);
				ArticoloVariante rowAV;
				// articolo con varianti cicclare tutte
				while (vecVar.hasMoreElements()) {
					rowAV = vecVar.nextElement();
					  vecAAT = rowAV.findArticoliTessuto();
					while (vecAAT.hasMoreElements()) {
						rowAAT = vecAAT.nextElement();
						if (!hmTess.containsKey(rowAAT.getId_articoloTessutoColore())) {
							hmTess.put(rowAAT.getId_articoloTessutoColore(), rowAAT.getArticoloTessutoColore());
						}
					}
				}

			} else {
				vecAAT = articolo.findArticoliTessuto();
				while (vecAAT.hasMoreElements()) {
					rowAAT =  vecAAT.nextElement();
					if (!hmTess.containsKey(rowAAT.getId_articoloTessutoColore())) {
						hmTess.put(rowAAT.getId_articoloTessutoColore(), rowAAT.getArticoloTessutoColore());
					}
				}
			}
		}
		// The result order follows HashMap key iteration, so it is not sorted and is not
		// guaranteed stable.
		Vectumerator<ArticoloTessutoColore> vecRes = new Vectumerator<>();

	     Set<Long> keySet = hmTess.keySet();

	      for (Long key : keySet) {
	         vecRes.add(   hmTess.get(key));
	      }
	    return vecRes;  
	}

	public double getMtLavorazioneTaglio() {
		return mtLavorazioneTaglio;
	}

	public void setMtLavorazioneTaglio(double mtLavorazioneTaglio) {
		this.mtLavorazioneTaglio = mtLavorazioneTaglio;
	}

	
	/**
	 * Returns every colour row of the fabric article, passing 0 for both the page number and the
	 * page size.
	 */
	public Vectumerator<ArticoloTessutoColore> findByArticoloTessuto(long l_id_articoloTessuto) {
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_COLORE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc(" A.id_articoloTessuto = " + l_id_articoloTessuto);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, 0, 0);

		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public double getQuantitaV() {
		return quantitaAtc;
	}

	/**
	 * Queries on every call by colour row and this object's seriale, bypassing the cached
	 * quantities.
	 */
	public double getRealTimeQuantitaImpegnata() {
		return new RigaDocumento(getApFull()).getQuantitaImpegnataTessutoByArticoloTessutoColoreSeriale(getId_articoloTessutoColore(),0,0,getSeriale());
	}

	public double getRealTimeQuantitaInArrivo() {
		double q1 = new RigaDocumento(getApFull()).getQuantitaTessutoInArrivoByArticoloTessutoColoreSeriale(getId_articoloTessutoColore(),0,0,getSeriale());
		return q1;
	}

	public String getSeriale() {
		return seriale;
	}

	public void setSeriale(String seriale) {
		this.seriale = seriale;
	}
	
	/**
	 * Only columns present in the result set are copied, so findByCRDispoMagazzino rows fill
	 * seriale, id_magFisico and quantitaAtc. Any exception is printed, and the fields set before
	 * it stay set.
	 */
	@Override
	protected void fillFields(ResultSet rst) {
		super.fillFields(rst);
		try {
			if (isColumnInResultSet(rst, "seriale"))
				setSeriale(rst.getString("seriale"));
			if (isColumnInResultSet(rst, "id_magFisico"))
				setId_magFisico(rst.getLong("id_magFisico"));
			if (isColumnInResultSet(rst, "quantitaAtc"))
					setQuantitaAtc(rst.getDouble("quantitaAtc"));
		} catch (Exception e) {
			e.printStackTrace();
	}
	}
	
	
	/**
	 * Groups document rows by colour row, client, serial and warehouse, summing segnoMov times kg,
	 * mt and nr, with the kg sum also returned as quantitaAtc. HAVING keeps groups with positive
	 * kg and a non-null serial. For example, +30 and −10 kg gives 20, which is kept, while +5 and
	 * −5 gives 0, which is dropped.
	 */
	public Vectumerator<ArticoloTessutoColore> findByCRDispoMagazzino(ArticoloTessutoColoreCR CR, int pageNumber, int pageRows) {
		
		try {
			String sql="SELECT M.id_magFisico, M.id_articoloTessutoColore as id_artmov, A.id_articoloTessutoColore,A.id_articoloTessuto,A.id_colore"
					+ ", M.id_clifor, M.seriale, "
					+ "  SUM(segnoMov*kg) as quantitaAtc,  SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr, B.id_tipo"
					+ " FROM RIGA_DOCUMENTO AS M INNER JOIN ARTICOLO_TESSUTO_COLORE AS A ON A.id_articoloTessutoColore=M.id_articoloTessutoColore"
					+ " INNER JOIN COLORE AS CO ON CO.id_colore=A.id_colore inner join ARTICOLO_TESSUTO AS B ON A.id_articoloTessuto=B.id_articoloTessuto";
			String s_Sql_GrouBy = " group by M.id_articoloTessutoColore, M.id_clifor, M.seriale ,M.id_magFisico" ;
			String s_Sql_Having=" HAVING ( kg>0 and A.id_articoloTessutoColore>0 and M.seriale is not null ) " ;

			 
			WcString wc = new WcString();
			if (!CR.getSearchTxt().trim().isEmpty()) {
				String star="";
				String temp = CR.getSearchTxt().trim();
				StringTokenizer st = new StringTokenizer(temp.trim(), " ");
				StringBuffer txt = new StringBuffer("(");
				while (st.hasMoreTokens()) {
					// The first word gets no prefix and later words are prefixed with %. A * typed
					// by the user becomes a SQL wildcard, so "blu*a" matches "blu" followed later
					// by "a".
					String token = star+st.nextToken();
					token = prepareInputMySqlString(token, false);
					token=token.replace("*", "%");
					txt.append("(B.descrizione like '%" + token + "%' or CO.descrizione like '%" + token + "%' or CO.codiceColore like '%" + token + "%')");
					if (st.hasMoreTokens()) {
						txt.append(" and ");
						 star="%";
					}
				}
				txt.append(")");
				wc.addWc(txt.toString());
			}
	        
			// With logical deletion on, flgShowDeleteLogic 0 lists only rows still valid, and any
			// other value lists only rows closed by dataFineVld.
			if (isDeleteLogic()) {
				if (CR.getFlgShowDeleteLogic() == 0)
					wc.addWc( "A.dataFineVld is null");
				else
					wc.addWc( "A.dataFineVld is not null");
			}
			// Rows are filtered by client only when a client is given and the warehouse type is 0.
			// Otherwise only rows without a client are kept. getMagFisico is evaluated only when
			// id_clifor is nonzero.
			if (CR.getId_clifor()!=0l  && CR.getMagFisico().getFlgTipo()==0) {
				wc.addWc( "(M.id_clifor="+CR.getId_clifor()+")");
			}else {
				wc.addWc( "(M.id_clifor=0 or M.id_clifor is null )");
			}
			if (CR.getId_magFisico()>0) wc.addWc( " M.id_magFisico="+CR.getId_magFisico());
			if (CR.getId_articoloTessuto()>0) wc.addWc( " A.id_articoloTessuto="+CR.getId_articoloTessuto());
			if (CR.getId_articoloTessutoColore()>0) wc.addWc( " M.id_articoloTessutoColore="+CR.getId_articoloTessutoColore());
			
			// On SQLException this finder logs and returns the empty result without dropping the
			// pooled connection.
			PreparedStatement stmt = getConn().prepareStatement(sql + wc.toString()+ s_Sql_GrouBy + s_Sql_Having);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug( e);
			 e.printStackTrace();
		}
		return AB_EMPTY_VECTUMERATOR;
	}


	public long getFlgDispo() {
		return flgDispo;
	}

	public void setFlgDispo(long flgDispo) {
		this.flgDispo = flgDispo;
	}

	/**
	 * Returns 0 without tracking. When the USA_MAGAZZINO parameter is false, it queries live
	 * availability for this serial and warehouse up to data. Otherwise it returns the stored
	 * quantitaAtc without triggering calcolaQuantita.
	 */
	public double getQuantitaAtc(Date data) {
		if (!usaMagazzino()) return 0;
		if (getParm("USA_MAGAZZINO").isFalse()) {
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagTessutoDisponibilita( this.getId_articoloTessuto(),0, this.getSeriale(), this.getId_magFisico(),
					0, -1,0, "", data);
			return  rd.getQuantita();
			}
		return quantitaAtc;
	}

	public double getQuantitaAtc() {
		// The null date is passed straight to the dated lookup.
		return getQuantitaAtc(null);
	}

	public double getQuantitaAtcW() {
		// This guard checks the colour-row id, whereas the other quantity getters check the
		// article id.
		if (!isQuantitaCalcolate() && getId_articoloTessutoColore() != 0l) {
			calcolaQuantita();
		}
		return quantitaAtcW;
	}

	public void setQuantitaAtcW(double quantitaAtW) {
		this.quantitaAtcW = quantitaAtW;
	}
	
	
	public long getId_magFisico() {
		return id_magFisico;
	}

	
	public MagFisico getMagFisico() {
		magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class, getId_magFisico());
		return magFisico;
	}
	
	/**
	 * Clears the cached warehouse, so getMagFisico reloads it for the new id.
	 */
	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		setMagFisico(null);
	}

	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}

	public double getQuantitaLavorazione() {
		return quantitaLavorazione;
	}

	public void setQuantitaLavorazione(double quantitaLavorazione) {
		this.quantitaLavorazione = quantitaLavorazione;
	}

	public double getRealTimeQuantitaLavorazione() {
		double q1 = new RigaDocumento(getApFull()).getQuantitaTessutoLavorazioneByArticoloTessutoColoreSeriale(getId_articoloTessutoColore(),0,0,getSeriale());
		return q1;
	}

	/**
	 * Only rows with an id above zero are reset. The table is updated first, then the in-memory
	 * flag, so the next quantity getter recomputes.
	 */
	public void resetCalcoloQuantita() {
		if(getId_articoloTessutoColore()>0) {
		update("update ARTICOLO_TESSUTO_COLORE set quantitaCalcolate=false where id_articoloTessutocolore=" + getId_articoloTessutoColore() );
		setQuantitaCalcolate(false);
		}
	}



	public long getId_iva(it.quamezo.anag.Clifor l_clifor) {
		return getArticoloTessuto().getId_iva(l_clifor);
	}



	public TipologiaArticolo getTipologiaArticolo() {
		return getArticoloTessuto().getTipologiaArticolo();
	}



	/**
	 * True only for flgTipoMagazzino 3, a value that also makes usaMagazzino true.
	 */
	public boolean isUsaLotti() {
		return getArticoloTessuto().getTipo().getFlgTipoMagazzino()==3;		
	}
	
}
