package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Classe per la gestione della Rivalutazione<br>
 */
public class Rivalutazione extends _ArtAdapter implements Serializable
{

/**
 * id_articolo points to the article whose cost is updated by save().
 */
private		long		id_rivalutazione					; /* Primary AUTO mandatory, numeric				*/
private		Date		dataRivalutazione					; /* Data rivalutazione magazzino fisico		*/
private		double	imponibileRivalutazione			; /* Imponibile rivalutazione magazzino fisico */
private		long		id_articolo							; /* Id articolo rivalutato	Foreign mandatory, numeric */

/**
 * Cached Articolo. It is cleared by setId_articolo so it always belongs to the current id.
 */
private		Articolo	articolo								; // foreign
	
/**
 * Crea un nuovo oggetto Rivalutazione
 * @param newApplParmFull			Parametri generali applicazione
 */
public Rivalutazione (ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto Rivalutazione
 */
public Rivalutazione ()
{
   super();
}

/**
 * Imposta il Id univoco Primario
 * @param		newId_rivalutazione			Id univoco Primario
 * @see			#getId_rivalutazione()
 */
public void setId_rivalutazione(long newId_rivalutazione)
{
   id_rivalutazione = newId_rivalutazione;
}

/**
 * Imposta la Data rivalutazione magazzino fisico
 * @param		newDataRivalutazione			Data rivalutazione magazzino fisico
 * @see			#getDataRivalutazione()
 */
public void setDataRivalutazione(Date newDataRivalutazione)
{
   dataRivalutazione = newDataRivalutazione;
}

/**
 * Imposta la Imponibile rivalutazione magazzino fisico
 * @param		newImponibile			Imponibile rivalutazione magazzino fisico
 * @see			#getImponibileRivalutazione()
 */
public void setImponibileRivalutazione(double newImponibile)
{
   imponibileRivalutazione = newImponibile;
}

/**
 * Imposta il Id articolo rivalutato	Foreign
 * @param		newId_articolo			Id articolo rivalutato	Foreign
 * @see			#getId_articolo()
 */
public void setId_articolo(long newId_articolo)
{
   id_articolo = newId_articolo;
   // Drops the cached Articolo, so save() and getArticolo() look up the article for the new id.
   setArticolo(null);
}

/**
 * Ritorna il Id univoco Primario
 * @return		il Id univoco Primario
 * @see			#setId_rivalutazione(long)
 */
public long getId_rivalutazione()
{
   return id_rivalutazione;
}

/**
 * Ritorna la Data rivalutazione magazzino fisico
 * @return		la Data rivalutazione magazzino fisico
 * @see			#setDataRivalutazione(Date)
 */
public Date getDataRivalutazione()
{
   return dataRivalutazione;
}

/**
 * Ritorna la Imponibile rivalutazione magazzino fisico
 * @return		la Imponibile rivalutazione magazzino fisico
 * @see			#setImponibileRivalutazione(double)
 */
public double getImponibileRivalutazione()
{
   return imponibileRivalutazione;
}

/**
 * Ritorna il Id articolo rivalutato	Foreign
 * @return		il Id articolo rivalutato	Foreign
 * @see			#setId_articolo(long)
 */
public long getId_articolo()
{
   return id_articolo;
}

/**
 * Imposta l'oggetto prelevato dalla tabella ARTICOLO
 * @param		newArticolo			Nuovo oggetto Articolo
 * @see			#getArticolo()
 */
public void setArticolo(Articolo newArticolo)
{
   articolo = newArticolo;
}

/**
 * Preleva l'oggetto da articolo tramite la chiave all'interno dell'oggetto corrente
 * 
 * @return		L'oggetto prelevato dalla tabella ARTICOLO
 * @see			#setArticolo(Articolo)
 */
public Articolo getArticolo()
{
   // Stores the looked-up Articolo back into the field for later calls.
   articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
   return articolo;
}


/**
 * Cancella cascata su alcuni particolari oggetti
 */
	protected void deleteCascade()
{
	}


	/**
	 * Cerca rivalutazioni in base ai filtri presenti nell'oggetto di
	 * ricerca e li ottiene dal database mediante il DataBaseConnection passato
	 * al metodo e li torna come un oggetto Vectumerator
	 * @param CR								Criterio di Ricerca
	 * @param pageNumber					Numero di pagina
	 * @param pageRows						Numero di riche per pagina
	 * @return	le rivalutazioni trovate
	 */
	public Vectumerator findByCR
		(
		RivalutazioneCR				CR,
		int					pageNumber,
		int					pageRows
		)  
	{
		String s_Sql_Find = "select A.* from RIVALUTAZIONE AS A";
		String s_Sql_Order = "";	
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
					"(A.id_rivalutazione like ? or A.id_rivalutazione like ?)");
				tokens.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			// Any failure while preparing or binding returns the shared empty result instead of
			// throwing.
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
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


	public Vectumerator findById_articolo(long l_id_articolo, int pageNumber, int pageRows)
{
	// Rows come back newest first by dataRivalutazione, in pages.
	String s_Sql_Find = "select A.* from RIVALUTAZIONE AS A";
	String s_Sql_Order = " order by A.dataRivalutazione desc";	
	WcString wc = new WcString();
	// The id is a long, so it is written straight into the condition and no parameter is bound.
	wc.addWc("id_articolo=" + l_id_articolo);
	try
	{
	  PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
	  return findRows(stmt, pageNumber, pageRows);
	} catch (SQLException e)
	{
		handleDebug(e);
		return AB_EMPTY_VECTUMERATOR;
	}
}


	/**
	 *	Aggiorna anche il costo sull'articolo
	 */
	@Override
	public ResParm save()
	{
	  // The article cost is only touched when the revaluation row itself was saved. A failed save
	  // returns its status unchanged.
	  ResParm rp = super.save();
	  if (rp.getStatus())
	  {
		  Rivalutazione ultimo = getRivalutazioneUltimoById_articolo(getId_articolo());
		  // A lookup error yields an unsaved object (id 0): the article cost is then left as it is.
		  if (ultimo.getId_rivalutazione() != 0)
			  rp.append(getArticolo().aggiornaCostoRivalutazione(ultimo.getImponibileRivalutazione()));
	  }
	  return rp;
	}


	public Rivalutazione getRivalutazioneUltimoById_articolo(long l_id_articolo)
{
	String s_Sql_Find = "select A.* from RIVALUTAZIONE AS A";
	String s_Sql_Order = " order by A.dataRivalutazione desc";	
	WcString wc = new WcString();
	wc.addWc("id_articolo=" + l_id_articolo);
	try
	{
	  PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
	  // Same query and order as findById_articolo, but only the first row is taken, which is the
	  // one with the latest date.
	  return (Rivalutazione)  getFirstRecord(stmt);
	} catch (SQLException e)
	{
		handleDebug(e);
		// On error this returns a new, unsaved Rivalutazione. Its amount is the default 0.0, and
		// save() does not pass that to the article.
		return new Rivalutazione(getApFull());
	}
}



}// end class
