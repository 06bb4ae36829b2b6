/*
 * Represents one size-type row of TIPO_TAGLIA and finds rows by search text or by exact code.
 * findByCR turns the criteria's search text into a where clause of LIKE conditions with bound
 * parameters and pages the result through findRows, while findByCodice passes a single-code query
 * to findFirstRecord. Descriptions are read per language through getDescTxtLang, and
 * getDescrizioneCompleta joins the code and the description into one label.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TipoTaglia extends _ArtAdapter implements Serializable
{
	private long id_tipoTaglia;
	private String descrizione;
	private String codice;
	
	public TipoTaglia(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public TipoTaglia()
	{
		super();
	}

	/**
	 * Valorizza l'attributo id_tipoTaglia con il parametro attuale.
	 * @param newId_tipoTaglia long
	 */
	public void setId_tipoTaglia(long newId_tipoTaglia)
	{
		id_tipoTaglia = newId_tipoTaglia;
	}

	/**
	 * Valorizza l'attributo descrizione con il parametro attuale.
	 * @param newDescrizione String
	 */
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	/**
	 * Valorizza l'attributo codice con il parametro attuale.
	 * @param newCodice String
	 */
	public void setCodice(String newCodice)
	{
		codice = newCodice;
	}

	/**
	 * @return id_tipoTaglia
	 */
	public long getId_tipoTaglia()
	{
		return id_tipoTaglia;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		// Locale.ITALIAN.getLanguage() is "it", so this reads the Italian text through
		// getDescTxtLang, not the descrizione field set above.
		return getDescrizione(Locale.ITALIAN.getLanguage());
	}

	/**
	 * @return codice
	 */
	public String getCodice()
	{
		return codice == null ? "": codice;
	}

	@Override
	protected void deleteCascade()
	{

	}
	
	public Vectumerator findByCR(TipoTagliaCR CR , int pageNumber , int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPO_TAGLIA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		// Each space-separated token must match either the description or the code. For "rosso xl"
		// the clause is ((A.descrizione like ? or A.codice like ?) and (A.descrizione like ? or
		// A.codice like ?)), with params %rosso% and %xl%. Blank search text adds no condition.
		if(CR.getSearchTxt().trim().isEmpty() == false)
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim() , " ");
			StringBuffer txt = new StringBuffer("(");

			while(st.hasMoreTokens())
			{
				String token = st.nextToken();

				txt.append("(A.descrizione like ? or A.codice like ?)");
				params.add("%"+token+"%");

				if(st.hasMoreTokens())
				txt.append(" and ");
			}

			txt.append(")");

			wc.addWc(txt.toString());
		}

		try{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			// each token is bound to both like conditions
			int idx = 1;
			// Placeholders come in pairs, one pair per token, so with two tokens indexes 1 and 2
			// get the first pattern and indexes 3 and 4 get the second.
			for(String p : params)
			{
				stmt.setString(idx++, p);
				stmt.setString(idx++, p);
			}

			return findRows(stmt , pageNumber , pageRows);
		}
		catch(SQLException e)
		{
			handleDebug(e);
		}

		// Reached only after an SQLException, so callers get an empty result instead of an
		// exception.
		return AB_EMPTY_VECTUMERATOR;
	}
	
	public void findByCodice(String l_codice)
	{
		String s_Sql_Find = "select A.* from TIPO_TAGLIA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		wc.addWc("A.codice=?");

		try{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);

			// The method returns nothing; what a match produces depends on findFirstRecord.
			findFirstRecord(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
		}
	}
	
	public String getDescrizioneCompleta() 
	{
		// With codice "S" and description "Small" this gives "S - Small". An empty code, or one
		// equal to the description, gives the description alone.
		if(getCodice().equals(getDescrizione()) ||getCodice().isEmpty() )
			return getDescrizione();
		return getCodice()+" - "+getDescrizione();
	}
	
	@Override
	public String getDescrizione(String lang)
	{
		// An empty lang falls back to "it"; a null lang throws here.
		if(lang.isEmpty())
			lang = "it";
		
		return getDescTxtLang("descrizione",lang);
	}


	public String getDescrizioneCompleta(String l_lang) 
	{
		if(getCodice().equals(getDescrizione(l_lang)) ||getCodice().isEmpty() )
			return getDescrizione(l_lang);
		return getCodice()+" - "+getDescrizione(l_lang);
	}

	public boolean useDescLangTables()
	{
		return true;
	}
}
