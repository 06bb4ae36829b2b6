/*
 * Models one colour variant of a yarn article and its stock figures. The finders build SQL text
 * with WcString and load rows through findRows, findFirstRecord and fillFields. The aggregate
 * finders add each seriale's stock, summed from RIGA_DOCUMENTO movements. Quantities are computed
 * lazily: the first quantity getter on a saved row calls calcolaQuantita. That method queries
 * RigaDocumento, caches the results in fields, writes them back to the ARTICOLO_FILATO_COLORE row
 * and sets quantitaCalcolate. resetCalcoloQuantita clears that flag in the row and in memory, so
 * the next getter recomputes.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.art.Articolo;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class ArticoloFilatoColore extends _AnagAdapter implements Serializable {
	private static final long serialVersionUID = 1468228166501L;
	private long id_articoloFilatoColore;
	private long id_articoloFilato;
	private long id_coloreFilato;
	private long id_magFisico;
	private MagFisico magFisico;
	private double perc;
	private double quantitaInArrivo;
	private double quantitaImpegnata;
	private ArticoloFilato articoloFilato;
	private ColoreFilato coloreFilato;
	/**
	 * Guards the lazy calculation: while true, the quantity getters return the stored fields
	 * without querying RigaDocumento.
	 */
	private boolean quantitaCalcolate;
	private String quantitaMagazzinoMovimentoHtml;
	private double quantitaEffettiva;
	private long flgDispo;
	private String seriale;
	private double quantitaAfc;
	/**
	 * Separate flag for getQuantitaData, so a date-based figure is cached apart from the
	 * quantitaCalcolate figures.
	 */
	private boolean quantitaDataCalcolate=false;
	private double quantitaData;
	private double quantitaAfcW;
	
	public ArticoloFilatoColore(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloFilatoColore() {
	}


	public long getId_articoloFilatoColore() {return id_articoloFilatoColore;}
	public void setId_articoloFilatoColore(long id_articoloFilatoColore) {this.id_articoloFilatoColore = id_articoloFilatoColore;}

	public void setId_articoloFilato(long newId_articoloFilato){
		// The cached ArticoloFilato is dropped, so getArticoloFilato hands null to
		// getSecondaryObject rather than the object for the old id.
		id_articoloFilato = newId_articoloFilato;
		setArticoloFilato(null);
	}

	public void setId_coloreFilato(long newId_coloreFilato){
		id_coloreFilato = newId_coloreFilato;
		setColoreFilato(null);
	}

	public void setPerc(double newPerc){
		perc = newPerc;
	}

	public long getId_articoloFilato(){
		return id_articoloFilato ;
	}

	public long getId_coloreFilato(){
		return id_coloreFilato ;
	}

	public double getPerc(){
		return perc ;
	}

	public void setArticoloFilato(ArticoloFilato newArticoloFilato) {
		this.articoloFilato = newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato() {
		// The result of getSecondaryObject replaces the field, so later calls pass the object it
		// returned.
		articoloFilato = (ArticoloFilato)getSecondaryObject(articoloFilato, ArticoloFilato.class, getId_articoloFilato());
		return articoloFilato;
	}

	
	public void setColoreFilato(ColoreFilato newColoreFilato) {
		this.coloreFilato = newColoreFilato;
	}

	public ColoreFilato getColoreFilato() {
		coloreFilato = (ColoreFilato)getSecondaryObject(coloreFilato, ColoreFilato.class, getId_coloreFilato());
		return coloreFilato;
	}

	@Override
	protected ResParm checkDeleteCascade(){
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade(){
	}


	public Vectumerator<ArticoloFilatoColore> findByCR(ArticoloFilatoColoreCR CR, int pageNumber, int pageRows){

		// ricerca per disponibilita' di magazzino
		if (CR.getFlgTipoRicerca()==1l){
			// Type 1 searches use the aggregated stock query instead of the plain table select, so
			// none of the code below runs for them.
			return findByCRDispoMagazzino(CR, pageNumber, pageRows);
		}

		// Preparo la stringa statica per la select
		String s_Sql_Find="select A.* from ARTICOLO_FILATO_COLORE AS A";
		String s_Sql_Order="";

		WcString wc = new WcString();
		// Search Text
		if(!CR.getSearchTxt().trim().isEmpty()){
			// The joins are added only with search text, because only the text conditions refer to
			// aliases B and C.
			s_Sql_Find=s_Sql_Find+" inner join ARTICOLO_FILATO AS B ON A.id_articoloFilato=B.id_articoloFilato inner join COLORE_FILATO AS C ON A.id_coloreFilato=C.id_coloreFilato";

			// Each space-separated word must match either the yarn or the colour description, and
			// all words must match. For example, "cotone rosso" becomes ((B.descrizione like
			// '%cotone%' or C.descrizione like '%cotone%') and (B.descrizione like '%rosso%' or
			// C.descrizione like '%rosso%')).
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = prepareInputMySqlString(st.nextToken(), false);
				txt.append("(B.descrizione like '%"+token+"%' or C.descrizione  like '%"+token+"%')");
				if (st.hasMoreTokens()){
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try{
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}catch (SQLException e){
			// On a SQL error the connection is dropped from the pool and an empty result is
			// returned, so callers never see the exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Returns every colour of one yarn article in a single unpaged result.
	 */
	public Vectumerator<ArticoloFilatoColore> findByArticoloFilato(long id_articoloFilato){
		// Preparo la stringa statica per la select
		String s_Sql_Find="select A.* from ARTICOLO_FILATO_COLORE AS A";
		String s_Sql_Order="";

		WcString wc = new WcString();
		wc.addWc(" A.id_articoloFilato = "+id_articoloFilato);
		try{
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt);
		}catch (SQLException e){
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Loads the first matching row into this object instead of returning it, so callers read the
	 * result from this instance's fields.
	 */
	public void findByFilatoColore(long id_articoloFilato, long id_coloreFilato){
		// Preparo la stringa statica per la select
		String s_Sql_Find="select A.* from ARTICOLO_FILATO_COLORE AS A";
		String s_Sql_Order="";

		WcString wc = new WcString();
		wc.addWc(" A.id_articoloFilato = "+id_articoloFilato);
		wc.addWc(" A.id_coloreFilato = "+id_coloreFilato);
		try{
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		}catch (SQLException e){
			removeCPConnection();
			handleDebug(e);
		}
	}

	
	
	public Vectumerator findByCRSerMagazzino(ArticoloFilatoColoreCR CR, int pageNumber, int pageRows) {
		try {
			Vectumerator<ArticoloFilatoColore> articoliFilatoColore=new Vectumerator();
			// Sums signed movements per colour, client, seriale and physical warehouse, so each
			// group's kg is the stock on hand. quantitaAfc repeats the kg sum so fillFields can
			// pick it up.
			String sql =  "SELECT M.id_magFisico as id_magFisico,M.id_articoloFilatoColore as id_artmov, A.id_articoloFilatoColore,A.id_articoloFilato,A.id_ColoreFilato, M.id_clifor, M.seriale,   SUM(segnoMov*kg) as quantitaAfc,  SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr, B.id_tipo,B.percSconto,B.id_iva,B.prezzoOfferta,B.prezzoPubblico FROM RIGA_DOCUMENTO AS M INNER JOIN ARTICOLO_FILATO_COLORE AS A ON A.id_articoloFilatoColore=M.id_articoloFilatoColore inner  join ARTICOLO_FILATO AS B ON A.id_articoloFilato=B.id_articoloFilato";
			String s_Sql_GrouBy = " group by M.id_articoloFilatoColore, M.id_clifor, M.seriale ,M.id_magFisico ";
			// The HAVING keeps only groups with positive stock and a seriale. Fully consumed
			// seriali and movements without one drop out.
			String s_Sql_Having = " HAVING ( kg>0 and A.id_articoloFilatoColore>0 and M.seriale is not null ) ";
			// WHERE conditions
			WcString wc = new WcString();
			if(!CR.getSearchTxt().trim().isEmpty()){
				String star="";
				String temp=CR.getSearchTxt().trim(); // lo passo trimmato al prepareInputMysql che inizia con il token della ricerca
				StringTokenizer st = new StringTokenizer(temp.trim(), " ");
				StringBuffer txt = new StringBuffer("(");
				while (st.hasMoreTokens()) {
					// The first word gets no leading prefix. From the second word on, "%" is put
					// in front before prepareInputMySqlString runs, and any "*" left in its output
					// becomes a "%" wildcard.
					String token =star+ st.nextToken();
					token=prepareInputMySqlString(token, false).replace("*", "%");
					txt.append("(B.descrizione like '%"+token+"%' )");
					if (st.hasMoreTokens()){
						txt.append(" and ");
						star = "%";
					}
				}
				txt.append(")");
				wc.addWc(txt.toString());
			}

			if (isDeleteLogic()){
				if (CR.getFlgShowDeleteLogic()==0l){
					wc.addWc("A.dataFineVld is null");
				} else {
					wc.addWc("A.dataFineVld is not null");
				}
			}
			// Rows are tied to the criteria's client only when one is given and the criteria's
			// warehouse has flgTipo 0. In every other case only movements with no client,
			// id_clifor 0 or null, are listed.
			if(CR.getId_clifor()!=0l && CR.getMagFisico().getFlgTipo()==0){
				wc.addWc("(M.id_clifor="+CR.getId_clifor()+")");
			}else {
				wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
			}
			if (CR.getId_magFisico()>0l){
				wc.addWc(" M.id_magFisico="+CR.getId_magFisico());
			}

			// The second branch lists colours with zero quantities and a null seriale. It adds
			// articles that are not stocked by seriale or lot, so they appear next to the seriale
			// stock rows.
			String s_Sql_Find1="select  0 as id_magFisico, 0 as id_artmov, A.id_articoloFilatoColore,A.id_articoloFilato,A.id_ColoreFilato,0 as id_clifor,null as seriale,0 as quantitaAfc,0 as kg, 0 as mt, 0 as nr, B.id_tipo,B.percSconto,B.id_iva,B.prezzoOfferta,B.prezzoPubblico  from ARTICOLO_FILATO_COLORE AS A inner join ARTICOLO_FILATO AS B ON A.id_articoloFilato=B.id_articoloFilato inner join TIPO as T on B.id_tipo=T.id_tipo";
			String s_Sql_Order=" ";

			WcString wc1= new WcString();
			// Types 2 and 3 are left out here because their stock already comes from the grouped
			// movement branch.
			wc1.addWc("(T.flgTipoMagazzino!=2 AND T.flgTipoMagazzino!=3)");//removiamo articoli a seriale e a lotti
			if(!CR.getSearchTxt().trim().isEmpty()){
				String star="";
				String temp=CR.getSearchTxt().trim(); // lo passo trimmato al prepareInputMysql che inizia con il token della ricerca
				StringTokenizer st = new StringTokenizer(temp.trim(), " ");
				StringBuffer txt = new StringBuffer("(");
				while (st.hasMoreTokens()) {
					String token =star+ st.nextToken();
					token=prepareInputMySqlString(token, false).replace("*", "%");
					txt.append("(B.descrizione like '%"+token+"%')");
					if (st.hasMoreTokens()){
						txt.append(" and ");
						star = "%";
					}
				}
				txt.append(")");
				wc1.addWc(txt.toString());
			}

			if (isDeleteLogic()){
				if (CR.getFlgShowDeleteLogic()==0l){
					wc1.addWc("A.dataFineVld is null");
				} else {
					wc1.addWc("A.dataFineVld is not null");
				}
			}

			//e aggiungi anche chi e' disponibile
			wc1.addWc(" (A.flgDispo > 0 ) ");
			

			// Both selects return the same column list in the same order, which the SQL union
			// needs. Paging applies to the combined result.
			PreparedStatement stmt =  getConn().prepareStatement("("+sql+wc.toString()+s_Sql_GrouBy+s_Sql_Having+") union ("+s_Sql_Find1+wc1.toString()+s_Sql_Order+")" );
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e){
			handleDebug(e);
			e.printStackTrace();
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	
	private synchronized void calcolaQuantita(){
		// Runs once per instance until reset, and only for a saved row. Id 0 skips all queries and
		// the update.
		if (!isQuantitaCalcolate() & id_articoloFilatoColore!=0l){
			RigaDocumento rd = new RigaDocumento(getApFull());
			// Zero ids and null seriale and date ask RigaDocumento for the overall availability of
			// this colour across all seriali and warehouses.
			rd.findMagFilatoDisponibilita(getId_articoloFilatoColore(), 0l, 0l, null, 0l, 0l, 0, null);
			double q = rd.getQuantita();
			double nr = rd.getNr();
			double kg = rd.getKg();
			double mt = rd.getMt();
			// Both the W figure and quantitaAfc take the same total here. getQuantitaAfc(Date) may
			// later return a per-seriale figure instead.
			setQuantitaAfcW(q);
			setQuantitaAfc(q);
			setQuantitaImpegnata(new RigaDocumento(getApFull()).getQuantitaImpegnataFilatoByArticoloFilatoColoreSeriale(getId_articoloFilatoColore(), 0l,0l, ""));
			double q1 = new RigaDocumento(getApFull()).getQuantitaFilatoInArrivoByArticoloFilatoColoreSeriale(getId_articoloFilatoColore(), 0l,0l, "");
			setQuantitaInArrivo(q1);
			// Effective quantity is on hand plus incoming minus committed, for example 100 + 20 -
			// 30 = 90. When the article does not use the warehouse, the field keeps its earlier
			// value.
			if (getArticoloFilato().usaMagazzino()){
				DoubleOperator dop = new DoubleOperator(q);
				dop.add(quantitaInArrivo);
				dop.subtract(quantitaImpegnata);
				setQuantitaEffettiva(dop.getResult());
			}

			quantitaMagazzinoMovimentoHtml = Articolo.getMovimentoHtmlDesc(getTipologiaArticolo(), q, nr,kg,mt, quantitaInArrivo, quantitaImpegnata, quantitaEffettiva, getArticoloFilato().usaMagazzino(), getParm("USA_MAGAZZINO").isTrue(), getNf());
			//setto il flag di dosponibilità
			long l_flgDispo;
			// An article without warehouse use is always available (1). Otherwise it is available
			// only when quantitaAfc is above zero, so 0 or a negative stock gives 0.
			if (!getArticoloFilato().usaMagazzino()) l_flgDispo = 1;
			else l_flgDispo = quantitaAfc>0?1:0;
			String temp = "update ARTICOLO_FILATO_COLORE set quantitaMagazzinoMovimentoHtml='" + quantitaMagazzinoMovimentoHtml + "', quantitaAfc="+quantitaAfc+", quantitaEffettiva="+quantitaEffettiva+", quantitaImpegnata="+quantitaImpegnata+", quantitaCalcolate=true, flgDispo="+l_flgDispo+" where id_articoloFilatoColore="+getId_articoloFilatoColore();
			// The figures are saved to the row before the flag is set in memory. They persist for
			// other instances that read the row's columns.
			update(temp);
			setQuantitaCalcolate(true);
		}
	}

	public boolean isQuantitaCalcolate() {
		return quantitaCalcolate;
	}

	public void setQuantitaCalcolate(boolean quantitaCalcolate) {
		this.quantitaCalcolate = quantitaCalcolate;
	}

	public String getQuantitaMagazzinoMovimentoHtml() {
		// With the USA_MAGAZZINO parameter true, "--" is returned and no calculation is started.
		if (getParm("USA_MAGAZZINO").isTrue()) return "--";
		if (!isQuantitaCalcolate() & id_articoloFilatoColore!=0l){
			calcolaQuantita();
		}
		// A null HTML, such as for an unsaved row, is returned as an empty string.
		return quantitaMagazzinoMovimentoHtml==null?"":quantitaMagazzinoMovimentoHtml;
	}

	public void setQuantitaMagazzinoMovimentoHtml(
			String quantitaMagazzinoMovimentoHtml) {
		this.quantitaMagazzinoMovimentoHtml = quantitaMagazzinoMovimentoHtml;
	}

	public String getDescrizioneCompleta() {
		// Without a yarn article id the description is empty, otherwise it reads "yarn description
		// - colour description".
		if (getId_articoloFilato()==0l) return "";
		return getArticoloFilato().getDescrizione()+" - "+getColoreFilato().getDescrizione();
	}

	public double getQuantitaInArrivo() {
		if (!isQuantitaCalcolate() & id_articoloFilatoColore!=0l){
			calcolaQuantita();
		}
		return quantitaInArrivo;
	}

	public void setQuantitaInArrivo(double quantitaInArrivo) {
		this.quantitaInArrivo = quantitaInArrivo;
	}

	public double getQuantitaImpegnata() {
		if (!isQuantitaCalcolate() & id_articoloFilatoColore!=0l){
			calcolaQuantita();
		}
		return quantitaImpegnata;
	}

	public void setQuantitaImpegnata(double quantitaImpegnata) {
		this.quantitaImpegnata = quantitaImpegnata;
	}

	/**
	 * Needs the yarn article and its type loaded; there is no null check on either.
	 */
	public TipologiaArticolo getTipologiaArticolo(){
		return getArticoloFilato().getTipo().getTipologiaArticolo();
	}

	public double getQuantitaEffettiva() {
		if (!isQuantitaCalcolate() & id_articoloFilatoColore!=0l){
			calcolaQuantita();
		}
		return quantitaEffettiva;
	}

	public void setQuantitaEffettiva(double quantitaEffettiva) {
		this.quantitaEffettiva = quantitaEffettiva;
	}
	
	public long getFlgDispo() {
		return flgDispo;
	}

	public void setFlgDispo(long flgDispo) {
		this.flgDispo = flgDispo;
	}
	
	/**
	 * 
	 * @param l_clifor si passa null, cliente o fornitore
	 */
	public Iva getIva(it.quamezo.anag.Clifor l_clifor){
		// VAT comes from the yarn article. The client may be null, as the parameter note says.
		return getArticoloFilato().getIva(l_clifor);
	}
	
	public long getId_iva(it.quamezo.anag.Clifor l_clifor){
		return getArticoloFilato().getId_iva(l_clifor);
	}
	
	public boolean isUsaSeriale() {
		// flgTipoMagazzino 2 means stock by seriale, and isUsaLotti tests for 3.
		return getArticoloFilato().getTipo().getFlgTipoMagazzino()==2;
	}
	
	public boolean isUsaMagazzino(){
		// Covers only types 2 and 3. usaMagazzino below is broader and also counts any other type
		// except 0 and 9.
		return isUsaLotti() || isUsaSeriale();
	}
	
	public ResParm superSave(){
		// Calls the inherited save directly, bypassing any save behaviour defined in a subclass.
		return super.save();
	}
	
	public boolean isUsaLotti() {
		return getArticoloFilato().getTipo().getFlgTipoMagazzino()==3;
	}
	
	public String getSeriale() {
		// A null seriale is returned as "" and a set one is trimmed, so callers can compare it
		// without a null check.
		return seriale==null?"":seriale.trim();
	}

	public void setSeriale(String seriale) {
		this.seriale = seriale;
	}

	public void setQuantitaAfc(double quantita) {
		this.quantitaAfc=quantita;
	}

	@Override
	protected void fillFields(ResultSet rst){
		super.fillFields(rst);
		try{
			// Each extra column is read only if the query selected it. For example, seriale and
			// id_magFisico come from the RIGA_DOCUMENTO aggregates. Any exception is printed and
			// swallowed, so the object may be left partly filled.
			if (isColumnInResultSet(rst, "seriale")) setSeriale(rst.getString("seriale"));
			if (isColumnInResultSet(rst, "id_magFisico")) setId_magFisico(rst.getLong("id_magFisico"));
			if (isColumnInResultSet(rst, "quantitaAfc")) setQuantitaAfc(rst.getDouble("quantitaAfc"));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public Vectumerator<ArticoloFilatoColore> findByCRDispoMagazzino(ArticoloFilatoColoreCR CR, int pageNumber, int pageRows){

		try{
			
			String sql =  "SELECT M.id_magFisico, M.id_articoloFilatoColore as id_artmov, A.id_articoloFilatoColore,A.id_articoloFilato,A.id_ColoreFilato, M.id_clifor, M.seriale,   SUM(segnoMov*kg) as quantitaAfc,  SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr, B.id_tipo,B.percSconto,B.id_iva,B.prezzoOfferta,B.prezzoPubblico FROM RIGA_DOCUMENTO AS M INNER JOIN ARTICOLO_FILATO_COLORE AS A ON A.id_articoloFilatoColore=M.id_articoloFilatoColore inner  join ARTICOLO_FILATO AS B ON A.id_articoloFilato=B.id_articoloFilato";
			// Same grouping as findByCRSerMagazzino but without the union branch. Only seriale
			// stock with positive kg is returned.
			String s_Sql_GrouBy = " group by M.id_articoloFilatoColore, M.id_clifor, M.seriale ,M.id_magFisico";
			String s_Sql_Having = " HAVING ( kg>0 and A.id_articoloFilatoColore>0 and M.seriale is not null ) ";
			// WHERE conditions
			WcString wc= new WcString();
			if(!CR.getSearchTxt().trim().isEmpty()){
				String star="";
				String temp=CR.getSearchTxt().trim(); // lo passo trimmato al prepareInputMysql che inizia con il token della ricerca
				StringTokenizer st = new StringTokenizer(temp.trim(), " ");
				StringBuffer txt = new StringBuffer("(");
				while (st.hasMoreTokens()) {
					String token =star+ st.nextToken();
					token=prepareInputMySqlString(token, false).replace("*", "%");
					txt.append("(B.descrizione like '%"+token+"%' )");
					if (st.hasMoreTokens()){
						txt.append(" and ");
						star = "%";
					}
				}
				txt.append(")");
				wc.addWc(txt.toString());
			}

			if (isDeleteLogic()){
				if (CR.getFlgShowDeleteLogic()==0l){
					wc.addWc("A.dataFineVld is null");
				} else {
					wc.addWc("A.dataFineVld is not null");
				}
			}
			// Differs from findByCRSerMagazzino: the client filter applies for any warehouse
			// flgTipo except 1, not just 0.
			if(CR.getId_clifor()!=0l && CR.getMagFisico().getFlgTipo()!=1){
				wc.addWc("(M.id_clifor="+CR.getId_clifor()+")");
			}else {
				wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
			}
			if (CR.getId_magFisico()>0l){
				wc.addWc(" M.id_magFisico="+CR.getId_magFisico());
			}
			// Optional filters on a given yarn article or colour row narrow the movements before
			// they are grouped.
			if (CR.getId_articoloFilato()>0l){
				wc.addWc(" A.id_articoloFilato="+CR.getId_articoloFilato());
			}
			if (CR.getId_articoloFilatoColore()>0l){
				wc.addWc(" M.id_articoloFilatoColore="+CR.getId_articoloFilatoColore());
			}
			
			PreparedStatement stmt =  getConn().prepareStatement(sql+wc.toString()+s_Sql_GrouBy+s_Sql_Having);
			return findRows(stmt, pageNumber, pageRows); 
		}catch (SQLException e){
			handleDebug(e);
			e.printStackTrace();
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public double getRealTimeQuantitaImpegnata(){
		// Queries this instance's seriale directly each time, with no use of or effect on the
		// cached quantities.
		return new RigaDocumento(getApFull()).getQuantitaImpegnataFilatoByArticoloFilatoColoreSeriale(getId_articoloFilatoColore(), 0l, 0l, getSeriale());
	}
	
	public double getRealTimeQuantitaInArrivo(){
		double q1 = new RigaDocumento(getApFull()).getQuantitaFilatoInArrivoByArticoloFilatoColoreSeriale(getId_articoloFilatoColore(), 0l, 0l, getSeriale());
		return q1;
	}
	
	public void resetCalcoloQuantita(){
		if (getId_articoloFilatoColore()>0)	{
			// Clears the flag in the row as well as in memory, so this and other instances
			// recompute on their next getter call. Unsaved rows (id 0) are skipped.
			update("update ARTICOLO_FILATO_COLORE set quantitaCalcolate=false where id_articoloFilatoColore="+ getId_articoloFilatoColore());
			setQuantitaCalcolate(false);
		}
	}

	public boolean usaMagazzino(){
		// True for every flgTipoMagazzino except 0 and 9.
		if (getArticoloFilato().getTipo().getFlgTipoMagazzino()!=9 && getArticoloFilato().getTipo().getFlgTipoMagazzino()!=0l) return true;
		return false;
	}

	public double getQuantitaV(){
		// Returns the field as it stands and never triggers calcolaQuantita.
		return quantitaAfc;
	}
	
	
	public double getQuantitaAfc(Date data){
		// Articles outside the warehouse always report 0.
		if (!usaMagazzino()) return 0;
		if (getParm("USA_MAGAZZINO").isFalse()){
			RigaDocumento rd = new RigaDocumento(getApFull());
			// With USA_MAGAZZINO false, stock is queried live for this seriale and physical
			// warehouse, up to the given date. A null date is passed on unchanged.
			rd.findMagFilatoDisponibilita(getId_articoloFilatoColore(), 0l, 0l, getSeriale(), 0l, getId_magFisico(), 0, data);
			return rd.getQuantita();
		}
		// Otherwise the stored value is returned, as set by fillFields or calcolaQuantita.
		return quantitaAfc;
	}

	public double getQuantitaData(Date data) {
		// The first call fixes the value. Later calls return it even for a different date until
		// setQuantitaDataCalcolate(false).
		if(!isQuantitaDataCalcolate()){
			quantitaData=getQuantitaAfc(data);
			setQuantitaDataCalcolate(true);
		}
		return quantitaData;
	}
	public boolean isQuantitaDataCalcolate() {
		return quantitaDataCalcolate;
	}

	public void setQuantitaDataCalcolate(boolean quantitaDataCalcolate) {
		this.quantitaDataCalcolate = quantitaDataCalcolate;
	}
	public double getQuantitaData() {
		return quantitaData;
	}

	public void setQuantitaData(double quantitaData) {
		this.quantitaData = quantitaData;
	}

	public double getQuantitaAfc() {
		// Passes a null date, so the live query gets no date limit.
		return getQuantitaAfc(null);
	}
	public long getId_magFisico() {
		return id_magFisico;
	}

	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		// Drops the cached MagFisico so getMagFisico does not pass the old warehouse to
		// getSecondaryObject.
		setMagFisico(null);
	}

	public MagFisico getMagFisico() {
		magFisico=(MagFisico)getSecondaryObject(magFisico, MagFisico.class, getId_magFisico());
		return magFisico;
	}

	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}

	public double getQuantitaAfcW() {
		// Triggers the same lazy calculation as the other quantity getters, so it returns the
		// total stock on first use.
		if (!isQuantitaCalcolate() & id_articoloFilatoColore!=0l){
			calcolaQuantita();
		}
		return quantitaAfcW;
	}

	public void setQuantitaAfcW(double quantitaAfcW) {
		this.quantitaAfcW = quantitaAfcW;
	}


}
