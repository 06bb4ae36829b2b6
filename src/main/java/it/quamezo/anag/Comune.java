/*
 * Maps rows of the COMUNE table and loads them through SQL built from criteria objects. Each
 * finder builds a base SELECT, a list of conditions in WcString and an ORDER BY, and prepares them
 * on getConn(). It binds any ? values and hands the statement to findRows, which returns a
 * Vectumerator, or to findFirstRecord, which returns nothing. Each finder catches SQLException and
 * passes it to handleDebug, then returns either AB_EMPTY_VECTUMERATOR or nothing. The related
 * Regione is fetched lazily by key and dropped whenever the key changes. getJson pages the table
 * by last update time and turns a few fields into JSON with Gson.
 */
package it.quamezo.anag;

import com.google.gson.Gson;

import it.quamezo.anag.json.JsonComune;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

//-------------------------------------------------------------------------------
//
//   Comune
//
//-------------------------------------------------------------------------------

public class Comune extends _AnagAdapter implements Serializable
{
	private static final long serialVersionUID = -8455737960994074428L;
	private long id_comune;
	/**
	 * Key of the Regione, held as a String; getRegione looks the Regione up by its trimmed value.
	 */
	private String id_regione;
	private String codice;
	private String descrizione;
	private String provincia;
	private String cap;
	private String codiceComune;
	private String codiceZona;
	/**
	 * Cached Regione for id_regione; null means it has not been loaded for the current key.
	 */
	private Regione regione;
	private long id_zona;
	/**
	 * Zona reference; it is set only through setZona and is never loaded from id_zona.
	 */
	private Zona zona;
	private String codiceTarga;
	public Comune(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	//---------------------------------------------------------------------------
	public Comune()
	{
	}
	//---------------------------------------------------------------------------
	public void setId_comune(long newId_comune)
	{
		id_comune = newId_comune;
	}
	//---------------------------------------------------------------------------
	public void setId_regione(String newId_regione)
	{
		id_regione = newId_regione;
		// Drops the cached Regione so the next getRegione call loads the one for the new key
		// instead of keeping the one for the old key.
		setRegione(null);
	}
	//---------------------------------------------------------------------------
	public void setCodice(String newCodice)
	{
		codice = newCodice;
	}
	//---------------------------------------------------------------------------
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}
	//---------------------------------------------------------------------------
	public void setProvincia(String newProvincia)
	{
		provincia = newProvincia;
	}
	//---------------------------------------------------------------------------
	public void setCap(String newCap)
	{
		cap = newCap;
	}
	//---------------------------------------------------------------------------
	public void setCodiceComune(String newCodiceComune)
	{
		codiceComune = newCodiceComune;
	}
	//---------------------------------------------------------------------------
	public void setCodiceZona(String newCodiceZona)
	{
		codiceZona = newCodiceZona;
	}
	//---------------------------------------------------------------------------
	public long getId_comune()
	{
		return id_comune;
	}
	//---------------------------------------------------------------------------
	public String getId_regione()
	{
		// Like every String getter here, null becomes "" and surrounding spaces are trimmed, so
		// callers can use isEmpty or trim without a null check.
		return ( (id_regione == null) ? "" : id_regione.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCodice()
	{
		return ( (codice == null) ? "" : codice.trim() );
	}
	//---------------------------------------------------------------------------
	public String getDescrizione()
	{
		return ( (descrizione == null) ? "" : descrizione.trim() );
	}
	//---------------------------------------------------------------------------
	public String getProvincia()
	{
		return ( (provincia == null) ? "" : provincia.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCap()
	{
		return ( (cap == null) ? "" : cap.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCodiceComune()
	{
		return ( (codiceComune == null) ? "" : codiceComune.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCodiceZona()
	{
		return ( (codiceZona == null) ? "" : codiceZona.trim() );
	}
	//---------------------------------------------------------------------------
	public void setRegione(Regione newRegione)
	{
		regione = newRegione;
	}
	//---------------------------------------------------------------------------
	public Regione getRegione()
	{
		// Passes the cached object, the class and the trimmed key to getSecondaryObject and stores
		// its result back, so later calls reuse it until setRegione or setId_regione replaces it.
		regione = (Regione)getSecondaryObject(regione,Regione.class,getId_regione());
		return regione;
	}
	//---------------------------------------------------------------------------
	protected void deleteCascade()
	{
	}
	//---------------------------------------------------------------------------
	public Vectumerator findByCR(ComuneCR CR, int pageNumber, int pageRows)
	{
		// Only the lastUpdTmst condition uses a placeholder; the text filters are written into the
		// SQL text after going through prepareSqlString.
		String  s_Sql_Find  = "select A.* from COMUNE AS A";
		String  s_Sql_Order = " order by A.descrizione";
		
		// flgOrderBy 1 sorts by last update time, as getJson requests; any other value keeps the
		// sort by descrizione.
		if (CR.getFlgOrderBy() == 1L)
			s_Sql_Order = " order by A.lastUpdTmst";
		
		WcString wc = new WcString();

		// searchTxt and descrizioneS each add the same pair of tests, shaped as (A.descrizione
		// like '%…%' or A.codice like '%…%'), so one input can match either the name or the code.
		if (!CR.getSearchTxt().trim().isEmpty())
			wc.addWc("(A.descrizione like '%" + prepareSqlString(CR.getSearchTxt()) + "%' or A.codice like '%" + prepareSqlString(CR.getSearchTxt()) + "%')");

		if (!CR.getDescrizioneS().trim().isEmpty())
			wc.addWc("(A.descrizione like '%" + prepareSqlString(CR.getDescrizioneS()) + "%' or A.codice like '%" + prepareSqlString(CR.getDescrizioneS()) + "%')");

		// getId_regioneS already trims, so a blank region code adds no filter.
		if (!CR.getId_regioneS().isEmpty())
			wc.addWc("A.id_regione='" + prepareSqlString(CR.getId_regioneS()) + "'");

		// A null timestamp leaves this condition out, and then nothing is bound below; the two
		// null checks must stay in step because the ? is always parameter 1.
		if (CR.getLastUpdTmst() != null)
			wc.addWc("A.lastUpdTmst>?");

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			if (CR.getLastUpdTmst()!=null)
				stmt.setTimestamp(1,CR.getLastUpdTmst());
			return findRows(stmt,pageNumber,pageRows);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			// On SQL failure the caller gets the shared empty result instead of an exception.
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	//---------------------------------------------------------------------------
	public String getDescrizioneCompleta()
	{
		// Joins the trimmed codice and descrizione with one space; with codice "X1" and
		// descrizione "Y" the result is "X1 Y", and an empty codice leaves a leading space.
		return getCodice()+" "+getDescrizione();
	}
	//---------------------------------------------------------------------------
	/**
	 * 
	 * @param l_provincia la provincia di cui cercare le descrizioni comune
	 * @return vettore di Comune
	 */
	public Vectumerator findByProv(String l_provincia)
	{
		// Selects only the descrizione column, filtered by an exact provincia bound as parameter
		// 1.
		String  s_Sql_Find  = "select A.descrizione from COMUNE AS A";
		String  s_Sql_Order = " order by A.provincia";
		
		WcString wc = new WcString();

		wc.addWc("A.provincia=?");

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_provincia);
			return findRows(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	//---------------------------------------------------------------------------
	/**
	 * 
	 * @param l_provincia la provincia di cui cercare le descrizioni comune
	 * @param l_comuneDesc la descrizione del comune
	 * @return vettore di Comune
	 */
	public Vectumerator<Comune> findByProvCom(String l_provincia,String l_comuneDesc)
	{
		// Both values are bound as parameters and must equal the stored ones exactly; no LIKE or
		// trimming is applied here.
		String  s_Sql_Find  = "select A.* from COMUNE AS A";
		String  s_Sql_Order = " order by A.provincia";
		
		WcString wc = new WcString();

		wc.addWc("A.provincia=?");
		wc.addWc("A.descrizione=?");

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_provincia);
			stmt.setString(2, l_comuneDesc);
			return findRows(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	//---------------------------------------------------------------------------
	public void findByCap(String l_cap)
	{
		String  s_Sql_Find  = "select A.* from COMUNE AS A";
		String  s_Sql_Order = " order by A.provincia";
		
		WcString wc = new WcString();

		wc.addWc("A.cap=?");

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_cap);
			// findFirstRecord runs on this object; the method returns nothing and, on
			// SQLException, only calls handleDebug, so callers see no error.
			findFirstRecord(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
		}
	}
	//---------------------------------------------------------------------------
	public void findByCodice(String l_codice)
	{
		String  s_Sql_Find  = "select A.* from COMUNE AS A";
		String  s_Sql_Order = " order by A.provincia";
		
		WcString wc = new WcString();

		wc.addWc("A.codice=?");

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);
			// Same pattern as findByCap, with an exact match on codice instead of cap.
			findFirstRecord(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
		}
	}
	//---------------------------------------------------------------------------
	/**
	 * 
	 * @return l'elenco di tutte le province per cui esiste un comune
	 */
	public Vectumerator findProvince()
	{
		// Reads the provincia column of every row, with no condition since wc stays empty, ordered
		// by provincia; the result has one entry per COMUNE row.
		String  s_Sql_Find  = "select A.provincia from COMUNE AS A";
		String  s_Sql_Order = " order by A.provincia";
		
		WcString wc = new WcString();

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	//---------------------------------------------------------------------------
	public long getId_zona()
	{
		return id_zona;
	}
	//---------------------------------------------------------------------------
	public void setId_zona(long id_zona)
	{
		this.id_zona = id_zona;
		// Clears the Zona so it no longer refers to the previous id_zona; getZona returns null
		// until setZona is called.
		setZona(null);
	}
	//---------------------------------------------------------------------------
	public Zona getZona()
	{
		return zona;
	}
	//---------------------------------------------------------------------------
	public void setZona(Zona zona)
	{
		this.zona = zona;
	}
	//---------------------------------------------------------------------------
	public String getJson(long l_tmst,int nPage)
	{
		// Fixed page size of 40 rows; nPage chooses which page findByCR returns.
		int pageRow = 40 ;
		Comune bean   = new Comune(getApFull());
		ComuneCR CR  = new ComuneCR(getApFull());
		Vector<JsonComune> vecJ = new Vector<JsonComune>();
		// A value of 0 or less disables the time filter, so l_tmst 0 pages through the whole
		// table; a positive value keeps only rows updated after that many milliseconds since the
		// epoch.
		if (l_tmst>0)
			CR.setLastUpdTmst(new Timestamp(l_tmst));
		// Selects the lastUpdTmst ordering branch of findByCR.
		CR.setFlgOrderBy(1);
		Vectumerator<Comune> vec = bean.findByCR(CR, nPage, pageRow);
		while (vec.hasMoreElements())
		{
			Comune row = vec.nextElement();
			// Only the id, the description and the update time in milliseconds are copied into
			// each JsonComune; other fields are not serialized.
			JsonComune jrow = new JsonComune();
			jrow.setId_comune(row.getId_comune());
			jrow.setDescrizione(row.getDescrizione());
			jrow.setLastUpdTmst(row.getLastUpdTmst().getTime());
			vecJ.add(jrow);
		}
		Gson gson = new Gson();
		// Gson writes the vector as a JSON array, which is empty when no rows match or the query
		// fails.
		String res = gson.toJson(vecJ);
		return res;
	}
	/**
	 * @return the codiceTarga
	 */
	public String getCodiceTarga()
	{
		// Null becomes "" and spaces are trimmed, as with the other String getters.
		return ((codiceTarga == null)? "" : codiceTarga.trim());
	}
	/**
	 * @param codiceTarga the codiceTarga to set
	 */
	public void setCodiceTarga(String codiceTarga)
	{
		this.codiceTarga = codiceTarga;
	}
}
