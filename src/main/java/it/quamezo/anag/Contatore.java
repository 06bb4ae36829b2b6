/*
 * Maps rows of CONTATORE and searches them by free text. findByCR builds a tokenized LIKE filter
 * and keeps the values in a list, bound as parameters in order. The static getTipo turns the
 * flgTipo code into a label. flgControllo decides both the Si/No label and whether the stored
 * starting year and progressive are reported at all.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

//-------------------------------------------------------------------------------
//
//   Contatore
//
//-------------------------------------------------------------------------------

public class Contatore extends _AnagAdapter implements Serializable
{
	/**
	 * Type codes 1, 2 and 3; getTipo maps the same numbers to labels.
	 */
	public static final int TIPO_ANNUALE=1;
	private long id_contatore;
	private String descrizione;
	private long flgTipo;
	private long flgControllo;
	private long annoIniziale;
	private long progIniziale;
	
	public static final int TIPO_MAGAZZINO=3;
	public static final int TIPO_CONTABILE=2;
	public Contatore(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}	
	//---------------------------------------------------------------------------
	public Contatore()
	{
	}
	//---------------------------------------------------------------------------
	public void setId_contatore(long newId_contatore)
	{
		id_contatore = newId_contatore;
	}
	//---------------------------------------------------------------------------
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}
	//---------------------------------------------------------------------------
	public void setFlgTipo(long newFlgTipo)
	{
		flgTipo = newFlgTipo;
	}
	//---------------------------------------------------------------------------
	public void setFlgControllo(long newFlgControllo)
	{
		flgControllo = newFlgControllo;
	}
	//---------------------------------------------------------------------------
	public long getId_contatore()
	{
		return id_contatore;
	}
	//---------------------------------------------------------------------------
	public String getDescrizione()
	{
		return ( (descrizione == null) ? "" : descrizione.trim() );
	}
	//---------------------------------------------------------------------------
	public long getFlgTipo()
	{
		return flgTipo;
	}
	//---------------------------------------------------------------------------
	public long getFlgControllo()
	{
		return flgControllo;
	}
	//---------------------------------------------------------------------------
	protected void deleteCascade()
	{
	}
	//---------------------------------------------------------------------------
	public Vectumerator findByCR(ContatoreCR CR, int pageNumber, int pageRows)
	{
		// Each space-separated token of searchTxt must match (AND), and each token may match
		// either column (OR). For "ab cd" the filter is ((A.descrizione like ? or A.descrizione like ?) and
		// (A.descrizione like ? or A.descrizione like ?)), bound to %ab%, %ab%, %cd%, %cd%.
		String  s_Sql_Find  = "select A.* from CONTATORE AS A";
		// No ORDER BY here, so row order is left to the database.
		String  s_Sql_Order = "";

		WcString wc = new WcString();
		// Values for the ? markers, kept in the order they appear in the SQL text.
		Vector<String> params = new Vector<String>();

		if (!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens())
			{
				final String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				// Tokens keep any % or _ they contain, and LIKE treats those as wildcards.
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				// The " and " goes only between tokens, so a single token gives one group with no
				// trailing " and ".
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameter indexes start at 1, so list element i goes to parameter i + 1.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt,pageNumber,pageRows);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	public static String getTipo(long l_flgTipo)
	{
		String lRis;
		// The long is narrowed to int before the switch, so only its low 32 bits choose the case.
		switch ((int)l_flgTipo)
		{
		case 1:
			lRis="Annuale";
			break;
		case 2:
			lRis="Contabile";
			break;
		case 3:
			lRis="Magazzino";
			break;
		default:
			// Any code other than 1, 2 or 3, including 0, gives "????".
			lRis="????";
		}
		return lRis;
	}
	public String getTipo()
	{
		return getTipo(this.getFlgTipo());
	}
	public String getControllo()
	{
		// Only 0 gives "No"; any other value, for example 2, gives "Si".
		return (this.getFlgControllo()==0) ? "No" : "Si";
	}
	public long getAnnoIniziale()
	{
		// When flgControllo is 0 the stored value is hidden and 0 is returned; the setter still
		// keeps the value.
		if (this.getFlgControllo()==0)
			return 0;
		return annoIniziale;
	}
	public void setAnnoIniziale(long annoIniziale)
	{
		this.annoIniziale = annoIniziale;
	}
	public long getProgIniziale()
	{
		// Same rule as getAnnoIniziale: with no check enabled the starting progressive reads as 0.
		if (this.getFlgControllo()==0)
			return 0;
		return progIniziale;
	}
	public void setProgIniziale(long progIniziale)
	{
		this.progIniziale = progIniziale;
	}
}
