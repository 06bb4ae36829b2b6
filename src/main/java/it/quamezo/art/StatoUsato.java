package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatoUsato extends DBAdapter implements Serializable
{

	/**
	 * Field keys passed to getDescTxtLang for the per-language texts.
	 */
	private static 	final 	String 			GARANZIA 							= "garanzia";
	private static 	final 	String 			DESCRIZIONE_WWW 			= "descrizioneWww";
	
	private static  final long 	serialVersionUID 								= 1620541224365L;
	
	/**
	 * These values must match the cases in getLivello(long) and getEbayCondition(long). A new
	 * level needs a case in both, otherwise it reads as "??".
	 */
	public static final long LIVELLO_USATO_NUOVO 								= 0;
	public static final long LIVELLO_USATO_NUOVO_APERTO 						= 1;
	public static final long LIVELLO_USATO_DEMO 									= 2;
	public static final long LIVELLO_USATO_RICONDIZIONATO_VENDOR 			= 3;
	public static final long LIVELLO_USATO_RICONDIZIONATO_OTTIMO 			= 4;
	public static final long LIVELLO_USATO_RICONDIZIONATO_BUONO 			= 5;
	public static final long LIVELLO_USATO_RICONDIZIONATO_TESTATO 			= 6;
	
	/**
	 * Level 0 alone counts as new. Every other value, including 1, makes isUsato() true.
	 */
	private		long		flgLivello																; /* Livello codizione usato, Mandatory, numeric, default 0 */
	
private		String	sigla;

private		long		id_statoUsato;

/**
 * Crea un nuovo oggetto StatoUsato
 * @param newApplParmFull			Parametri generali applicazione
 */
public StatoUsato(ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto StatoUsato
 */
public StatoUsato()
{
   super();
}

/**
 * Ritorna la descrizione del livello codizione usato
 * @return		la descrizione del livello codizione usato
 */
public static final String getLivello(long l_livello)
{
	// The cast keeps only the low 32 bits. For example, 4294967296L becomes 0 and reads as
	// "Nuovo". Unlisted values return "??".
	switch ((int) l_livello)
	{
		case 0:
			return "Nuovo";
		case 1:
			return "Nuovo Aperto";
		case 2:
			return "Demo";
		case 3:
			return "Ricondizionato dal vendor";
		case 4:
			return "Ricondizionato Ottimo";
		case 5:
			return "Ricondizionato Buono";
		case 6:
			return "Ricondizionato Testato";
	}
	return "??";
}

public static final String getEbayCondition(long l_livello)
{
	// Several levels share one code: 2, 4, 5 and 6 all give SELLER_REFURBISHED, and only 3 gives
	// CERTIFIED_REFURBISHED. Because of this the mapping cannot be reversed.
	switch ((int) l_livello)
	{
		case 0:
			return "NEW";
		case 1:
			return "NEW_OTHER";
		case 2:
			return "SELLER_REFURBISHED";
		case 3:
			return "CERTIFIED_REFURBISHED";
		case 4:
			return "SELLER_REFURBISHED";
		case 5:
			return "SELLER_REFURBISHED";
		case 6:
			return "SELLER_REFURBISHED";
	}
	return "??";
}

/**
 * Ritorna la descrizione del livello codizione usato
 * @return		la descrizione del livello codizione usato
 */
public String getLivello()
{
	return getLivello(getFlgLivello());
}


	public String getEbayCondition()
	{
		return getEbayCondition(getFlgLivello());
	}

	
/**
 * Imposta il Id Universiale
 * @param		newId_statoUsato			Id Universiale
 */
public void setId_statoUsato(long newId_statoUsato)
{
   id_statoUsato = newId_statoUsato;
}

/**
 * Imposta la sigla
 * @param		newSigla			sigla
 */
public void setSigla(String newSigla)
{
   sigla = newSigla;
}

/**
 * Torna il Id Universiale
 * @return	il Id Universiale
 */
public long getId_statoUsato()
{
   return id_statoUsato;
}


/**
 * Torna la sigla
 * @return	la sigla
 */
public String getSigla()
{
   return sigla==null?"":sigla.trim();
}


	/**
 * Controlla se si puo cancellare
	 * 
 * @return		ResParm
 */
protected ResParm checkDeleteCascade()
{
	// Deletion is never blocked by this check.
	return new ResParm(true);
}

/**
 * Cancella cascata su alcuni particolari oggetti
 */
protected void deleteCascade()
{
}



	/**
	 * Cerca stati usato in base ai filtri presenti nell'oggetto di
	 * ricerca e li ottiene dal database mediante il DataBaseConnection passato
	 * al metodo e li torna come un oggetto Vectumerator
	 * @param CR								Criterio di Ricerca
	 * @param pageNumber					Numero di pagina
	 * @param pageRows						Numero di riche per pagina
	 * @return	gli stati usato trovati
	 */
	public Vectumerator<StatoUsato> findByCR
		(
		StatoUsatoCR				CR,
		int					pageNumber,
		int					pageRows
		)  
	{
		String s_Sql_Find = "select A.* from STATO_USATO AS A";
		String s_Sql_Order = " order by A.sigla";	
		WcString wc = new WcString();
		List<String> tokens = new ArrayList<String>();
		if (!CR.getSearchTxt().trim().isEmpty())
		{	
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				txt.append(
					"(A.sigla like ? or A.sigla like ?)");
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
				stmt.setString(idx++, t);
				stmt.setString(idx++, t);
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e)
		{
			// On failure the connection is removed before logging, and the shared empty result is
			// returned.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	
	public String getGaranzia(String lang)
	{
		// lang must not be null, since isEmpty() is called on it. An empty value falls back to
		// "it".
		if (lang.isEmpty())
			lang = "it";
		return getDescTxtLang(GARANZIA, lang);
	}

	
	public String getDescrizioneWww(String lang)
	{
		// lang must not be null. An empty value falls back to "it".
		if (lang.isEmpty())
			lang = "it";
		return getDescTxtLang(DESCRIZIONE_WWW, lang);
	}
	
	
	/**
	 * @see it.quamezo.db.DBAdapter#useDescLangTables()
	 */
	public boolean useDescLangTables()
	{
		// Returning true enables the per-language description tables that getGaranzia,
		// getDescrizioneWww and getDescrizione read from.
		return true;
	}


	public String getDescrizioneCompleta()
	{
		// Always uses the Italian description, whatever the caller's language. An empty sigla
		// still leaves the leading space.
		return getSigla() + " " + getDescrizione("it");
	}


	public void findBySigla(String l_sigla)
	{
		String s_Sql_Find = "select A.* from STATO_USATO AS A";
		String s_Sql_Order = "";	
		WcString wc = new WcString();
		wc.addWc("A.sigla=?");
		try
		{
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// The sigla is bound as a parameter. Only the first matching row is loaded into this
			// object.
			stmt.setString(1, l_sigla);
			findFirstRecord(stmt);
		} catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
		}
	}


	public long getFlgLivello()
	{
		return flgLivello;
	}


	public boolean isNuovo()
	{
		// Only level 0 counts. LIVELLO_USATO_NUOVO_APERTO (1) is treated as used.
		return getFlgLivello() == 0;
	}

	
	public boolean isUsato()
	{
		return !isNuovo();
	}

	
	public void setFlgLivello(long flgNuovo)
	{
		this.flgLivello = flgNuovo;
	}


	public Vectumerator<StatoUsato> findSoloUsato()
	{
		String s_Sql_Find = "select A.* from STATO_USATO AS A";
		String s_Sql_Order = " order by A.sigla";	
		WcString wc = new WcString();
		// The condition flgLivello>0 matches isUsato() only for non-negative levels, since
		// isUsato() is true for any value other than 0.
		wc.addWc("A.flgLivello>0");
		try
		{
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			Vectumerator<StatoUsato> vm = findRows(stmt);
			return vm;
		} catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
}
