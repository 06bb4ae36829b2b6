/*
 * Criteria holder for Contatore.findByCR, which reads only the inherited searchTxt. The fields
 * here carry type, check flag, description and last-update data for callers that set them. The one
 * String getter returns "" for null and trims.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

//-------------------------------------------------------------------------------
//
//   ContatoreCR
//
//-------------------------------------------------------------------------------

public class ContatoreCR extends CRAdapter
{
	private long id_contatore;
	private String descrizione;
	private long flgTipo;
	private long flgControllo;
	/**
	 * Stays null until set; Contatore.findByCR does not read it.
	 */
	private Timestamp lastUpdTmst;
	private long lastUpdId_user;
	public ContatoreCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	//---------------------------------------------------------------------------
	public ContatoreCR()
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
	public void setLastUpdTmst(Timestamp newLastUpdTmst)
	{
		lastUpdTmst = newLastUpdTmst;
	}
	//---------------------------------------------------------------------------
	public void setLastUpdId_user(long newLastUpdId_user)
	{
		lastUpdId_user = newLastUpdId_user;
	}
	//---------------------------------------------------------------------------
	public long getId_contatore()
	{
		return id_contatore;
	}
	//---------------------------------------------------------------------------
	public String getDescrizione()
	{
		// Null becomes "" and spaces are trimmed, so callers can test isEmpty directly.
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
	public Timestamp getLastUpdTmst()
	{
		// Returns the stored reference as is, which may be null.
		return lastUpdTmst;
	}
	//---------------------------------------------------------------------------
	public long getLastUpdId_user()
	{
		return lastUpdId_user;
	}
}
