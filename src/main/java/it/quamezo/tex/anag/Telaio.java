/*
 * Models a TELAIO row with a code, a description, a type flag and a per-minute count, and adds
 * searches and values derived from document rows. findByCR matches each search token against the
 * description or the code and sorts by description. getDescrizioneCompleta and findColpiIniziali
 * both reach RigaDocumento. The first uses a lazily created instance cached in rigaDocumento; the
 * second builds a fresh instance on each call.
 */
package it.quamezo.tex.anag;

import it.quamezo.contab.RigaDocumento;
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

public class Telaio extends DBAdapter implements Serializable
{
	private static final long	serialVersionUID		= 1550483866536L;

	/**
	 * Table: TELAIO Flag: Telaio Standard
	 */	
	public static final long TIPO_TELAIO_STD = 0;

	public static final long TIPO_TELAIO_JACQUARD = 1;	
	
	
	/**
	 * Table: TELAIO ID: AUTOINCREMENT
	 */
	private long id_telaio;

	/**
	 * Table: TELAIO Length: 254
	 */
	private String descrizione;

	/**
	 * Table: TELAIO Length: 20
	 */
	private String codiceTelaio;

	/**
	 * Table: TELAIO Flag: Telaio Standard (0) Jacquard (1)
	 */
	private long flgTipoTelaio;

	/**
	 * Table: TELAIO
	 */
	private long colpiMinuto;

	private RigaDocumento rigaDocumento;
	
	
	public Telaio(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public Telaio()
	{
	}

	public void setId_telaio(long newId_telaio)
	{
		id_telaio = newId_telaio;
	}

	@Override
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	public void setCodiceTelaio(String newCodiceTelaio)
	{
		codiceTelaio = newCodiceTelaio;
	}

	public void setFlgTipoTelaio(long newFlgTipoTelaio)
	{
		flgTipoTelaio = newFlgTipoTelaio;
	}

	public void setColpiMinuto(long newColpiMinuto)
	{
		colpiMinuto = newColpiMinuto;
	}

	public long getId_telaio()
	{
		return id_telaio;
	}

	@Override
	public String getDescrizione()
	{
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getCodiceTelaio()
	{
		return codiceTelaio == null ? "" : codiceTelaio.trim();
	}

	public String getTipoTelaio()
	{
		// Label for the stored flag, found through the static lookup below.
		return getTipoTelaio(getFlgTipoTelaio());				
	}
	
	public long getColpiMinuto()
	{
		return colpiMinuto;
	}

	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<Telaio> findByCR(TelaioCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from TELAIO AS A";
		// Results are sorted by descrizione whether or not any search text was given.
		String s_Sql_Order = " order by descrizione";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		if ( !CR.getSearchTxt().trim().isEmpty() )
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens())
			{
				String token = st.nextToken();

				// Each token must appear in the description or the code, and groups are joined
				// with and. For example, "rete 12" needs both tokens and binds "%rete%", "%rete%",
				// "%12%", "%12%".
				txt.append("(A.descrizione like ? or A.codiceTelaio like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if ( st.hasMoreTokens() )
					txt.append(" and ");
			}

			txt.append(")");

			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));

			return findRows(stmt, pageNumber, pageRows);

		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getFlgTipoTelaio()
	{
		return flgTipoTelaio;
	}
	
	public long findColpiIniziali()
	{
		// An id of zero or below returns 0 without running any query.
		if (getId_telaio() <= 0)
			return 0;
		
		RigaDocumento doc = new RigaDocumento(getApFull());
		
		doc.findByTelaioUltimo(getId_telaio());
		// After findByTelaioUltimo, a row id of 0 is treated as no row found and gives 0.
		// Otherwise the value of getColpoFinaleRiga is returned.
		if (doc.getId_rigaDocumento() == 0)
			return 0;
		return doc.getColpoFinaleRiga();				
	}
	
	public String getDescrizioneCompleta()
	{
		StringBuilder sb = new StringBuilder(getDescrizione());
		
		sb.append(" mt. lav. ");
		// Appends the number from getDatiTelaioInLavorazione for this id, formatted by getNf(),
		// after the fixed text " mt. lav. ".
		sb.append(getNf().format(getRigaDocumento().getDatiTelaioInLavorazione(getId_telaio())));
				
		return sb.toString();
	}
	
	public static final String getTipoTelaio(long l_flgTipoTelaio)
	{
		// The flag is narrowed to int before matching, so only its low 32 bits count. Any value
		// other than 0 or 1 gives an empty string; for example, 2 returns "".
		switch ((int)l_flgTipoTelaio)
		{
			case (int)TIPO_TELAIO_STD:
				return "Standard";
			case (int)TIPO_TELAIO_JACQUARD:
				return "Jacquard";	
		}
		
		return "";				
	}
	
	public RigaDocumento getRigaDocumento()
	{
		// Created on first use from getApFull() and reused by later calls on the same object.
		if (rigaDocumento == null)
			rigaDocumento = new RigaDocumento(getApFull());
		
		return rigaDocumento;
	}
}
