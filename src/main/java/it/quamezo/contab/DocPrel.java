/*
 * Maps DOC_PREL rows, each pairing id_tipoDocumento with id_tipoDocumentoPrel and a
 * flgTipoGenerazione, on top of _ContabAdapter. Both TipoDocumento objects are fetched on demand
 * through getSecondaryObject and cleared when their id changes. findByCR pages a token search on
 * id_docPrel. Two finders join TIPO_DOCUMENTO through one id or the other and filter on flgUsato,
 * and two more pass a match on both ids to findFirstRecord. Errors go to handleDebug, and the list
 * finders then return AB_EMPTY_VECTUMERATOR.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DocPrel extends _ContabAdapter implements Serializable
{
	

	/**
	 * flgTipoGenerazione is compared with these three values to pick its label.
	 */
	public static final long TIPO_GENERAZIONE_RIGA_0		=0;
	public static final long TIPO_GENERAZIONE_DOC_1			=1;
	public static final long TIPO_GENERAZIONE_TIPO_ART_2	=2;
	
	private long	id_docPrel;
	private long	id_tipoDocumentoPrel;
	private long	id_tipoDocumento;
	private TipoDocumento	tipoDocumentoPrel;
	private TipoDocumento	tipoDocumento;
	private long	flgTipoGenerazione;

	
	/**
	 * Checks the three constants in turn; any other value, for example 3, returns the empty
	 * string.
	 */
	static public final String getTipoGenerazione(long l_flgTipoGenerazione)
	{
		if( l_flgTipoGenerazione == TIPO_GENERAZIONE_RIGA_0 )
			return"Riga Riga";
		if( l_flgTipoGenerazione == TIPO_GENERAZIONE_DOC_1 )
			return"Per documento";
		if( l_flgTipoGenerazione == TIPO_GENERAZIONE_TIPO_ART_2 )
			return"Per tipo articolo/riga";
		return "";
	}
	/**
	 * Instance form of the lookup, applied to this row's flgTipoGenerazione.
	 */
	public String getTipoGenerazione()
	{
		return getTipoGenerazione(getFlgTipoGenerazione());
	}
	
	
	public DocPrel(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public DocPrel() {
		
	}
	
	
	public void setId_docPrel(long newId_docPrel) {
		this.id_docPrel = newId_docPrel;
	}
	
	/**
	 * Resets the cached TipoDocumento, so getTipoDocumentoPrel starts again from the new id.
	 */
	public void setId_tipoDocumentoPrel(long newId_tipoDocumentoPrel) {
		this.id_tipoDocumentoPrel = newId_tipoDocumentoPrel;
		setTipoDocumentoPrel(null);
	}
	
	public void setId_tipoDocumento(long newId_tipoDocumento) {
		this.id_tipoDocumento = newId_tipoDocumento;
		setTipoDocumento(null);
	}

	public long getId_docPrel () {
		return id_docPrel;
	}
	public long getId_tipoDocumentoPrel () {
		return id_tipoDocumentoPrel;
	}
	public long getId_tipoDocumento () {
		return id_tipoDocumento;
	}

	public void	setTipoDocumentoPrel(TipoDocumento newTipoDocumentoPrel){
		this.tipoDocumentoPrel = newTipoDocumentoPrel;
	}


	/**
	 * Passes the cached object and id_tipoDocumentoPrel to getSecondaryObject and keeps the
	 * result.
	 */
	public TipoDocumento getTipoDocumentoPrel(){
		tipoDocumentoPrel = 
			(TipoDocumento)getSecondaryObject(tipoDocumentoPrel, TipoDocumento.class, 
			getId_tipoDocumentoPrel());
		return tipoDocumentoPrel;
	}
	public void	setTipoDocumento(TipoDocumento newTipoDocumento){
		this.tipoDocumento = newTipoDocumento;
	}


	public TipoDocumento getTipoDocumento(){
		tipoDocumento = 
			(TipoDocumento)getSecondaryObject(tipoDocumento, TipoDocumento.class, 
			getId_tipoDocumento());
		return tipoDocumento;
	}

	/**
	 * Empty, so this class adds no cascade step when a row is deleted.
	 */
	protected void deleteCascade() {
	}
	
	/**
	 * Returns a raw Vectumerator. Only the search text from the criteria is used here, so the CR
	 * ids do not filter the result.
	 */
	public Vectumerator findByCR(DocPrelCR CR,int pageNumber, int pageRows){

			String s_Sql_Find = "select A.* from DOC_PREL AS A";
			String s_Sql_Order = "";
			WcString wc = new  WcString();
			// search tokens are bound as statement parameters
			List<String> searchParms = new ArrayList<String>();
			
				
				// Every space-separated token must match id_docPrel, and each token is bound
				// twice as %token%. A null getSearchTxt would fail here.
				if(!CR.getSearchTxt().trim().isEmpty()){
					StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim(), " ");
					StringBuffer txt=new StringBuffer("(");
					while (st.hasMoreTokens()) {
						String token=st.nextToken();
						txt.append("(A.id_docPrel like ? or A.id_docPrel like ?)");
						searchParms.add("%"+token+"%");
						searchParms.add("%"+token+"%");
						if(st.hasMoreTokens()){
							txt.append(" and ");
						}
					}
					txt.append(")");
					wc.addWc(txt.toString());	
				}
			
			// Binds each token twice, in order, starting at index 1.
			try {
				PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
				for (int i = 0; i < searchParms.size(); i++) {
					stmt.setString(i + 1, searchParms.get(i));
				}
			return (findRows(stmt,pageNumber,pageRows));
			} catch (SQLException e) {
				handleDebug(e);
				return AB_EMPTY_VECTUMERATOR;
			}
		}
	
	/**
	 * Matches both ids directly on DOC_PREL without a join and loads the result through
	 * findFirstRecord. Any Exception is caught and logged.
	 */
	public void findByTipoDocumentoTipoDocumentoPrel(long l_id_tipoDocumento,long l_id_tipoDocumentoPrel  )
	{
		String s_Sql_Find = "select  A.* from DOC_PREL AS A";
		String s_Sql_order="";
		WcString wc = new WcString();				
		wc.addWc("A.id_tipoDocumento="+ l_id_tipoDocumento);
		wc.addWc("A.id_tipoDocumentoPrel="+ l_id_tipoDocumentoPrel);
		try
		{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
			findFirstRecord(stmt);
		} catch (Exception e)
		{
			handleDebug(e,0);
		}
	
	}
	
	/**
	 * Joins B on id_tipoDocumentoPrel, so B holds the prel type's data, and orders by its
	 * descrizione.
	 */
	public Vectumerator<DocPrel> findPrelevabiliByTipoDocumentoGen(long l_id_tipoDocumento, long l_tipoRicerca,int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select  A.* from DOC_PREL AS A,TIPO_DOCUMENTO AS B";
		String s_Sql_order=" order by B.descrizione";
		WcString wc = new WcString();				
		wc.addWc("A.id_tipoDocumentoPrel=B.id_tipoDocumento");
		wc.addWc("A.id_tipoDocumento="+ l_id_tipoDocumento);
		
		// l_tipoRicerca 1 keeps types whose flgUsato is null or 0, 2 keeps flgUsato 1, and any
		// other value adds no flgUsato filter.
		if( l_tipoRicerca  == 1)
			wc.addWc("(B.flgUsato is null or B.flgUsato=0)");
		else if( l_tipoRicerca  == 2)
			wc.addWc("B.flgUsato=1");
	
		try
		{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (Exception e)
		{
			handleDebug(e,0);
		}
		// Reached only when preparing or reading the statement throws.
		return AB_EMPTY_VECTUMERATOR;

	}
	
	
	/**
	 * Joins B on id_tipoDocumento instead, ordering by B.ordineNuovoDocumento and then
	 * B.descrizione. l_flgUsato follows the same 1/2 scheme, and the tipologia filter applies only
	 * above 0.
	 */
	public Vectumerator<DocPrel> findGenerabiliByTipoDocumentoPrel(long l_id_tipoDocumentoPrel,long l_flgUsato, long l_id_tipologiaDocumento,int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select  A.* from DOC_PREL AS A,TIPO_DOCUMENTO AS B";
		String s_Sql_order=" order by B.ordineNuovoDocumento, B.descrizione";
		WcString wc = new WcString();				
		wc.addWc("A.id_tipoDocumento=B.id_tipoDocumento");
		wc.addWc("A.id_tipoDocumentoPrel="+ l_id_tipoDocumentoPrel);
		
		if( l_flgUsato == 1)
			wc.addWc("(B.flgUsato is null or B.flgUsato=0)");
		else if( l_flgUsato == 2)
			wc.addWc("B.flgUsato=1");
	
		if(l_id_tipologiaDocumento>0)wc.addWc("B.id_tipologiaDocumento="+ l_id_tipologiaDocumento);
		
		try
		{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (Exception e)
		{
			handleDebug(e,0);
		}
		return AB_EMPTY_VECTUMERATOR;

	}
	
	
	/**
	 * Same id conditions as findByTipoDocumentoTipoDocumentoPrel, but the inner join also requires
	 * a TIPO_DOCUMENTO row for id_tipoDocumentoPrel.
	 */
	public void findByTipoDocumentoGenPrel(long l_id_tipoDocumentoGen,long l_id_tipoDocumentoPrel  )
	{
		String s_Sql_Find = "select  A.* from DOC_PREL AS A,TIPO_DOCUMENTO AS B";
		String s_Sql_order=" order by B.descrizione";
		WcString wc = new WcString();				
		wc.addWc("A.id_tipoDocumentoPrel=B.id_tipoDocumento");
		wc.addWc("A.id_tipoDocumentoPrel="+ l_id_tipoDocumentoPrel);
		wc.addWc("A.id_tipoDocumento="+ l_id_tipoDocumentoGen);
		
	
		try
		{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
			findFirstRecord(stmt);
		} catch (Exception e)
		{
			handleDebug(e,0);
		}
	
	}
	/**
	 * Value read by getTipoGenerazione to choose the label.
	 */
	public long getFlgTipoGenerazione()
	{
		return flgTipoGenerazione;
	}
	public void setFlgTipoGenerazione(long flgTipoGenerazione)
	{
		this.flgTipoGenerazione=flgTipoGenerazione;
	}

}
