package it.quamezo.news;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A news type whose description is stored per language through the language tables.
 */
public class TipoNews extends DBAdapter implements Serializable {

	private long id_tipoNews;
	private long flgPubblica;
	
	public TipoNews(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoNews() {
	}

	public void setId_tipoNews(long newId_tipoNews) {
		id_tipoNews = newId_tipoNews;
	}

	public long getId_tipoNews() {
		return id_tipoNews;
	}

	/* Checks & Cascades */
	
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() 
	{
	}
	
	
	/* Ricerca per CR */
	
	public Vectumerator findByCR(TipoNewsCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPO_NEWS AS A";
		
		String s_Sql_Order = "";
		
		// No condition is ever added, so every type is returned, paged.
		WcString wc = new WcString();
		
		
		try
		{
			PreparedStatement stmt;
			stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+ s_Sql_Order);
			
			return findRows(stmt,pageNumber,pageRows);
		}
		catch(SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * @return the flgPubblica
	 */
	public long getFlgPubblica() {
		return flgPubblica;
	}

	/**
	 * @param flgPubblica the flgPubblica to set
	 */
	public void setFlgPubblica(long flgPubblica) {
		this.flgPubblica = flgPubblica;
	}
	
	//______________________________________________________________________
	//GESTIONE LINGUE - Descrizione (descTxtLang)

	/**
	 * Metodo che attiva/disattiva la gestione in DB delle lingue
	 * @return true se si gestisce la lingua
	 *         false altrimenti
	 */
	public boolean useDescLangTables()
	{
		// Always true, so descriptions come from the per-language tables.
		return true;
	}
	
	/***
	 * Ritorna il testo associato alla lingua italiana
	 * @return String - il testo in lingua italiana
	 */
	@Override
	public String getDescrizione()
	{
		return getDescrizione("it");
	}
	
	/**
	 * 
	 * @return String - il testo in lingua associata alla lingua <code>lang</code>
	 */
	@Override
	public String getDescrizione( String lang)
	{
		// An empty language falls back to Italian. A null lang throws NullPointerException here.
		if(lang.isEmpty())lang =  "it" ;
			return getDescTxtLang("descrizione", lang );
	}
	
	/**
	 * 
	 * @return String - il testo in lingua associata alla lingua <code>lang</code>
	 */
	
	public String getDescrizione(String lang, int stringCaseType )
	{
	
		String str = new String(); 
		// Case conversion is applied after the language lookup and its Italian fallback.
		str= convertStringCase(getDescrizione(lang), stringCaseType );
		
		return str; 
	}
		

	
	
	
	
}
