package it.quamezo.art;

import it.quamezo.anag.Iva;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe per la gestione di Reparto
 * 
 */
public class Reparto extends _ArtAdapter implements Serializable
{
/**
 * Both values have null-safe getters that return trimmed text, or an empty string when unset.
 */
private		long		id_reparto			;	/* Primary Unique Kay mandatory, numeric	*/
private		String	descrizione			;	/* Dscrizione mandatory, text				*/
	
	private String 	sigla;
	private long 		id_iva;
	private Iva 		iva;
	
	/**
	 * Stored as a number, unlike the text sigla.
	 */
	private	 long		siglaEpson;

/**
 * Crea un nuovo oggetto Reparto
 * @param newApplParmFull	Parametri generali applicazione
 */
	public Reparto(ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto Reparto
 */
	public Reparto()
{
   super();
}

/**
 * Imposta il codice di riferimento dell'oggetto Reparto
 * <br>Primary Unique Kay mandatory, numeric
 * @param		newId_reparto			Codice di riferimento dell'oggetto Reparto
 */
	public void setId_reparto(long newId_reparto)
{
   id_reparto = newId_reparto;
}

/**
 * Imposta la Dscrizione
 * <br>mandatory, text
 * @param		newDescrizione_it			Dscrizione
 */
	public void setDescrizione(String newDescrizione_it)
{
	descrizione = newDescrizione_it;
}

/**
 * Torna il codice di riferimento dell'oggetto Reparto
 * <br>Primary Unique Kay mandatory, numeric
 * @return	il codice di riferimento dell'oggetto Reparto
 */
	public long getId_reparto()
{
   return id_reparto;
}


/**
 * Torna la Dscrizione
 * <br>mandatory, text
 * @return	la Dscrizione
 */
	public String getDescrizione()
{
  // Never null. A null description reads as an empty string, and the value is returned trimmed.
  return descrizione==null?"":descrizione.trim();
}

/**
 * Cancella cascata su alcuni particolari oggetti
 */
	protected void deleteCascade()
{
	}


	/**
	 * Cerca reparti in base ai filtri presenti nell'oggetto di
	 * ricerca e li ottiene dal database mediante il DataBaseConnection passato
	 * al metodo e li torna come un oggetto Vectumerator
	 * @param CR								Criterio di Ricerca
	 * @param pageNumber					Numero di pagina
	 * @param pageRows						Numero di riche per pagina
	 * @return	i reparti trovati
	 */
	public Vectumerator findByCR
		(
		RepartoCR				CR,
		int					pageNumber,
		int					pageRows
		)  
	{
		String s_Sql_Find = "select A.* from REPARTO AS A";
		String s_Sql_Order = " order by A.descrizione";	
		WcString wc = new WcString();
		List<String> tokens = new ArrayList<String>();
		// Each blank-separated word adds one parenthesised pair of LIKE tests, and the pairs are
		// joined with "and". For example, "ab cd" builds ((..) and (..)) with parameters %ab%,
		// %ab%, %cd%, %cd%.
		if (!CR.getSearchTxt().trim().isEmpty())
		{	
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				txt.append(
					"(A.descrizione like ? or A.sigla like ?)");
				tokens.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// ogni token e' confrontato con due colonne
			int idx = 1;
			for (String t : tokens)
			{
				// The parameters must be bound in the same order the placeholders were appended,
				// two for each token.
				stmt.setString(idx++, t);
				stmt.setString(idx++, t);
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e)
		{
			handleDebug(e);
			// A failed query returns the shared empty result, so callers see it the same way as no
			// matches.
			return AB_EMPTY_VECTUMERATOR;
		}
	}


	public String getSigla() 
	{
		return sigla==null?"":sigla.trim();
	}


	public void setSigla(String sigla)
	{
		this.sigla = sigla;
	}


	public Iva getIva() 
	{
	   // Reloads through getSecondaryObject using id_iva and keeps the returned Iva as the cache.
	   iva = (Iva) getSecondaryObject(iva, Iva.class, new Long(getId_iva()));
	   return iva;
	}


	public void setId_iva(long newId_iva)
	{
	   id_iva = newId_iva;
	   // Clears the cached Iva so it cannot stay paired with the previous id.
	   setIva(null);
	}


	public long getId_iva()
	{
		return id_iva;
	}


	public void setIva(Iva iva)
	{
		this.iva = iva;
	}

	public long getSiglaEpson()
	{
		return siglaEpson;
	}

	public void setSiglaEpson(long siglaEpson)
	{
		this.siglaEpson = siglaEpson;
	}	
}
