/*
 * Represents one row of RIGA_MOV_CONTABILE as a DBAdapter subclass. It holds an amount, a flag and
 * a set of foreign-key ids, and resolves each id on demand to its related object. findByCR turns
 * the criteria record's search text into a parameterised LIKE filter and hands the prepared
 * statement to the inherited findRows for paging. Each id setter clears the matching cached
 * object. Each object getter passes that cache, the target class and the current id to
 * getSecondaryObject and stores the result back, so an id should be set before its object getter
 * is read.
 */
package it.quamezo.contab;

import it.quamezo.anag.Banca;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RigaMovContabile extends DBAdapter implements Serializable
{
	private static final long		serialVersionUID = -4169805255664880589L;

	// Proprietà locali
	private long					id_rigaMovContabile;
	/**
	 * Key of the parent movement. setId_movContabile resets movContabile whenever this value
	 * changes.
	 */
	private long					id_movContabile;
	private double					importo;
	private long					flgDA;
	private long					id_pianoConti;
	private long					id_clifor;
	private long					id_banca;
	private long					id_documento;
	private long					id_iva;

	/**
	 * Cached related objects, one per id field above. Each stays null until its getter stores what
	 * getSecondaryObject returned or a setter stores one directly.
	 */
	private MovContabile			movContabile;
	private PianoConti				pianoConti;
	private Clifor					clifor;
	private Banca					banca;
	private Documento				documento;
	private Iva						iva;

	// Costruttori
	public RigaMovContabile(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public RigaMovContabile()
	{
	}

	// Metodi
	public Vectumerator<RigaMovContabile> findByCR(RigaMovContabileCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from RIGA_MOV_CONTABILE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// Blank or all-space search text adds no condition to the WcString, so the statement
		// carries only the base select.
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			// Each space-separated token must match id_rigaMovContabile, and all tokens must match.
			// For "rossi ma" the condition is ((A.id_rigaMovContabile like ? or
			// A.id_rigaMovContabile like ?) and (...)), with parameters "%rossi%" and "%ma%".
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				txt.append("(A.id_rigaMovContabile like ? or A.id_rigaMovContabile like ?)");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			// The statement text is the base select, the where clause built by WcString and an
			// empty order suffix, so rows come back in whatever order the database chooses.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// each search token is bound to both placeholders
			int idx = 1;
			for (String param : params)
			{
				stmt.setString(idx++, param);
				stmt.setString(idx++, param);
			}
			// Placeholders are numbered from 1 in token order, so with two tokens the first value
			// fills positions 1–2 and the second fills 3–4.
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e)
		{
			// On SQLException the error goes to handleDebug, and the method falls through to
			// return the shared empty Vectumerator instead of throwing.
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	// Overriding
	protected void deleteCascade()
	{

	}
	/**
	 * Returns null, and deleteCascade above has an empty body, so this class adds neither a
	 * dependent-record check nor a cascade step on delete.
	 */
	protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException
	{
		return null;
	}

	public long getId_rigaMovContabile()
	{
		return id_rigaMovContabile;
	}
	public void setId_rigaMovContabile(long id_rigaMovContabile)
	{
		this.id_rigaMovContabile = id_rigaMovContabile;
	}

	public long getId_movContabile()
	{
		return id_movContabile;
	}
	/**
	 * Stores the new parent id and drops the cached MovContabile, so the cache cannot stay paired
	 * with the previous id.
	 */
	public void setId_movContabile(long id_incassoPagamento)
	{
		this.id_movContabile = id_incassoPagamento;
		setMovContabile(null);
	}

	public double getImporto()
	{
		return importo;
	}
	public void setImporto(double importo)
	{
		this.importo = importo;
	}

	public long getFlgDA()
	{
		return flgDA;
	}
	public void setFlgDA(long flgDA)
	{
		this.flgDA = flgDA;
	}

	public long getId_pianoConti()
	{
		return id_pianoConti;
	}
	public void setId_pianoConti(long id_pianoConti)
	{
		this.id_pianoConti = id_pianoConti;
		setPianoConti(null);
	}

	public long getId_clifor()
	{
		return id_clifor;
	}
	public void setId_clifor(long id_clifor)
	{
		this.id_clifor = id_clifor;
		setClifor(null);
	}

	public long getId_banca()
	{
		return id_banca;
	}
	public void setId_banca(long id_banca)
	{
		this.id_banca = id_banca;
		setBanca(null);
	}

	public long getId_documento()
	{
		return id_documento;
	}
	public void setId_documento(long id_documento)
	{
		this.id_documento = id_documento;
		setDocumento(null);
	}

	public long getId_iva()
	{
		return id_iva;
	}
	public void setId_iva(long id_iva)
	{
		this.id_iva = id_iva;
		setIva(null);
	}

	public MovContabile getMovContabile()
	{
		// The cached object, the class and the current id go to getSecondaryObject, and its result
		// replaces the cache. Every object getter below follows the same pattern.
		movContabile = (MovContabile) getSecondaryObject(movContabile, MovContabile.class, getId_movContabile());
		return movContabile;
	}
	public void setMovContabile(MovContabile movContabile)
	{
		this.movContabile = movContabile;
	}

	public PianoConti getPianoConti()
	{
		pianoConti = (PianoConti) getSecondaryObject(pianoConti, PianoConti.class, getId_pianoConti());
		return pianoConti;
	}
	public void setPianoConti(PianoConti pianoConti)
	{
		this.pianoConti = pianoConti;
	}

	public Clifor getClifor()
	{
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	public void setClifor(Clifor clifor)
	{
		this.clifor = clifor;
	}

	public Banca getBanca()
	{
		banca = (Banca) getSecondaryObject(banca, Banca.class, getId_banca());
		return banca;
	}
	public void setBanca(Banca banca)
	{
		this.banca = banca;
	}

	public Documento getDocumento()
	{
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}
	public void setDocumento(Documento documento)
	{
		this.documento = documento;
	}

	public Iva getIva()
	{
		iva = (Iva) getSecondaryObject(iva, Iva.class, getId_iva());
		return iva;
	}
	public void setIva(Iva iva)
	{
		this.iva = iva;
	}

}
