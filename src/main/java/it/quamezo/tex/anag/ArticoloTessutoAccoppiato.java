/*
 * Maps rows of ARTICOLO_TESSUTO_ACCOPPIATO, each pairing two ArticoloTessuto ids, and runs the
 * queries that load them. Both related ArticoloTessuto objects are fetched on demand through
 * getSecondaryObject, and each id setter drops its cached object so it cannot stay paired with a
 * different id. Queries are built as a fixed select plus a where clause assembled in WcString,
 * prepared on the adapter's connection and turned into objects by findRows. On SQLException the
 * connection is discarded and AB_EMPTY_VECTUMERATOR is returned instead of an exception.
 */
package it.quamezo.tex.anag;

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

public class ArticoloTessutoAccoppiato extends DBAdapter implements Serializable
{
	/** serialVersionUID Serial */
	private static final long serialVersionUID = 1487851616034L;

	//-- Attributes--//
	private long id_articoloTessutoAccoppiato;
	private long id_articoloTessuto;
	private long id_articoloTessutoComponente;
	private ArticoloTessuto articoloTessuto;
	private ArticoloTessuto articoloTessutoComponente;
	
	/**
	 * @param newApplParmFull
	 */
	public ArticoloTessutoAccoppiato(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public ArticoloTessutoAccoppiato()
	{
		super();
	}

	// ** Setters **//
	public void setId_articoloTessutoAccoppiato(long newId_articoloTessutoAccoppiato)
 	{
 		this.id_articoloTessutoAccoppiato = newId_articoloTessutoAccoppiato;
 	}

	public void setId_articoloTessuto(long newId_articoloTessuto)
 	{
 		this.id_articoloTessuto = newId_articoloTessuto;
		// Clearing the cached fabric makes getArticoloTessuto start from null after an id change.
		setArticoloTessuto(null);
 	}

	public void setId_articoloTessutoComponente(long newId_articoloTessutoComponente)
 	{
 		this.id_articoloTessutoComponente = newId_articoloTessutoComponente;
		setArticoloTessutoComponente(null);
 	}

	// ** Getters **//
	public long getId_articoloTessutoAccoppiato()
	{
		return this.id_articoloTessutoAccoppiato;
	}

	public long getId_articoloTessuto()
	{
		return this.id_articoloTessuto;
	}

	public long getId_articoloTessutoComponente()
	{
		return this.id_articoloTessutoComponente;
	}



	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}

	public ArticoloTessuto getArticoloTessuto() {
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(
			articoloTessuto,
			ArticoloTessuto.class,
			getId_articoloTessuto());
		return articoloTessuto;
	}

	public void setArticoloTessutoComponente(ArticoloTessuto newArticoloTessutoComponente) {
		this.articoloTessutoComponente = newArticoloTessutoComponente;
	}

	public ArticoloTessuto getArticoloTessutoComponente() {
		// Same lazy pattern as getArticoloTessuto, keyed on the component id instead.
		articoloTessutoComponente = (ArticoloTessuto)getSecondaryObject(
			articoloTessutoComponente,
			ArticoloTessuto.class,
			getId_articoloTessutoComponente());
		return articoloTessutoComponente;
	}


	
	/////////////////////////////////////////////////////////////////////////
	//-- CHECK DELETE CASCADE --//
	protected ResParm checkDeleteCascade()
	{
		// No dependent rows are checked; the result is always positive, so this check never blocks
		// a deletion.
		return new ResParm(true);
	}
	
	//-- DELETE CASCADE --//
	protected void deleteCascade()
	{
	}
	
	/**
	 * Find rows by CR
	 */
	public Vectumerator<ArticoloTessutoAccoppiato> findByCR(ArticoloTessutoAccoppiatoCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_ACCOPPIATO AS A";		
		// The order clause is empty, so rows arrive in whatever order the database returns.
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		//-- Search text --//
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			// Tokens are split on spaces; each adds a bracketed pair of LIKE placeholders, and
			// tokens are joined with and. For "ab 12" the clause becomes ((… like ? or … like ?)
			// and (… like ? or … like ?)) with params %ab%, %ab%, %12%, %12%.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while( st.hasMoreTokens())
			{
                String token = st.nextToken();
				txt.append("(A.id_articoloTessutoAccoppiato like ? or A.id_articoloTessutoAccoppiato like ?)");
				// Two parameters per token, in the same order as the two placeholders just
				// appended.
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try
		{
			//-- Run query --//
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);		
			// JDBC parameter indexes start at 1, hence i + 1; the list order must match the
			// placeholder order in the SQL text.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return(findRows(stmt, pageNumber, pageRows));
		}
		catch(SQLException e)
		{
			// The failed connection is dropped through removeCPConnection before the error goes to
			// handleDebug.
			removeCPConnection();		
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


	public Vectumerator<ArticoloTessutoAccoppiato> findByArticoloTessuto(long l_id_articoloTessuto)
	{
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_ACCOPPIATO AS A";		
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// The id is a long written straight into the SQL text, so nothing is bound; findRows is
		// called without page arguments.
		wc.addWc("A.id_articoloTessuto="+l_id_articoloTessuto);
		try
		{
			//-- Run query --//
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);		
			return(findRows(stmt));
		}
		catch(SQLException e)
		{
			removeCPConnection();		
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}//End ArticoloTessutoAccoppiato

//End File: ArticoloTessutoAccoppiato.java
