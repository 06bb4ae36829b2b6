/*
 * Maps rows of CONTATTO, the contacts linked to a Clifor through id_clifor. Queries run on
 * getConn() and return rows through findRows. findByCR returns a page of rows matching a tokenized
 * free-text filter, and findByClifor returns all contacts of one Clifor sorted by descrizioneC.
 * When a contact is saved with the default flag set to 1, save first clears that flag on every
 * contact of the same Clifor. The Clifor is loaded lazily by id and forgotten whenever the id
 * changes.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A class object representing the stored object: CONTATTO
 */

//-------------------------------------------------------------------------------
//
//   Contatto
//
//-------------------------------------------------------------------------------
public class Contatto extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1489591448348L;
	private long id_contatto;
	private String descrizioneC;
	private String nomeC;
	private String telefonoC;
	private String emailC;
	private long id_clifor;
	/**
	 * Cached Clifor for id_clifor; null until getClifor loads it or after the id changes.
	 */
	private Clifor clifor;
	private long flgContattoDefault;
	public Contatto(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	//---------------------------------------------------------------------------
	public Contatto()
	{
	}

	//---------------------------------------------------------------------------
	public void setId_contatto(long newId_contatto)
	{
		id_contatto = newId_contatto;
	}

	//---------------------------------------------------------------------------
	public void setDescrizioneC(String newDescrizione)
	{
		descrizioneC = newDescrizione;
	}

	//---------------------------------------------------------------------------
	public void setNomeC(String newNome)
	{
		nomeC = newNome;
	}

	//---------------------------------------------------------------------------
	public void setTelefonoC(String newTelefono)
	{
		telefonoC = newTelefono;
	}

	//---------------------------------------------------------------------------
	public void setEmailC(String newEmail)
	{
		emailC = newEmail;
	}

	//---------------------------------------------------------------------------
	public void setId_clifor(long newId_clifor)
	{
		id_clifor = newId_clifor;
		// Clears the cached Clifor so getClifor does not return the one for the previous id.
		setClifor(null);
	}

	//---------------------------------------------------------------------------
	public long getId_contatto()
	{
		return id_contatto;
	}

	//---------------------------------------------------------------------------
	public String getDescrizioneC()
	{
		return ((descrizioneC == null) ? "" : descrizioneC.trim());
	}

	//---------------------------------------------------------------------------
	public String getNomeC()
	{
		return ((nomeC == null) ? "" : nomeC.trim());
	}

	//---------------------------------------------------------------------------
	public String getTelefonoC()
	{
		return ((telefonoC == null) ? "" : telefonoC.trim());
	}

	//---------------------------------------------------------------------------
	public String getEmailC()
	{
		return ((emailC == null) ? "" : emailC.trim());
	}

	//---------------------------------------------------------------------------
	public long getId_clifor()
	{
		return id_clifor;
	}

	//---------------------------------------------------------------------------
	public void setClifor(Clifor newClifor)
	{
		clifor = newClifor;
	}

	//---------------------------------------------------------------------------
	public Clifor getClifor()
	{
		// The cached object and the numeric id go to getSecondaryObject; its result is kept for
		// later calls.
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	//---------------------------------------------------------------------------
	protected ResParm checkDeleteCascade()
	{
		// Deletion is always allowed here: no dependent rows are checked, and deleteCascade below
		// does nothing.
		return new ResParm(true);
	}

	//---------------------------------------------------------------------------
	protected void deleteCascade()
	{
	}

	//---------------------------------------------------------------------------
	public Vectumerator<Contatto> findByCR(ContattoCR CR, int pageNumber, int pageRows)
	{
		// Tokenized search: every space-separated token of searchTxt must match nomeC or descrizioneC.
		// Two bound values are added per token, in placeholder order.
		String s_Sql_Find = "select A.* from CONTATTO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// Two entries per token, matching the two ? in each token's group.
		Vector<String> params = new Vector<String>();

		if (!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				final String token = st.nextToken();
				txt.append("(A.nomeC like ? or A.descrizioneC like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
				{
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
			{
				// Parameter indexes start at 1, so element i binds to parameter i + 1.
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e)
		{
			// Unlike the other finders here, this error path also calls removeCPConnection before
			// handleDebug.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Restituisce il flag del contatto di default: 
	 * 	0 non default
	 * 	1 default
	 */
	public long getFlgContattoDefault()
	{
		return flgContattoDefault;
	}

	/**
	 * Setta il flag del contatto di default: 
	 * 	0 non default
	 * 	1 default
	 */
	public void setFlgContattoDefault(long flgContattoDefault)
	{
		this.flgContattoDefault = flgContattoDefault;
	}
	/**
	 * 
	 * @param l_id_clifor identificativo del cliente/fornitore
	 * @return ritorna un vettore con la lista di contatti legati al cliente/fornitore
	 */
	public Vectumerator<Contatto> findByClifor(long l_id_clifor)
	{
		String s_Sql_Find = "select A.* from CONTATTO AS A";
		String s_Sql_Order = " order by  A.descrizioneC\t";

		WcString wc = new WcString();

		// The id is a long written straight into the SQL text; no paging is applied, so every
		// contact of that Clifor is returned, sorted by descrizioneC.
		wc.addWc("A.id_clifor=" + l_id_clifor);

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()+s_Sql_Order);
			return findRows(stmt);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	public ResParm save()
	{
		// Only the value 1 triggers the reset; for example, if contacts A and B of one Clifor have
		// flags 1 and 0 and B is saved with 1, both are first set to 0 and then B is written with
		// 1.
		if (getFlgContattoDefault()==1)
		{
			// This must run before super.save, because the update also clears the flag on this
			// contact's own stored row; running it afterwards would undo the new default. The
			// result of the update is not checked.
			update("update CONTATTO SET flgContattoDefault=0 where id_clifor="+getId_clifor());
		}
		return super.save();
	}

}
