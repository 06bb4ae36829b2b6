/*
 * Criteria holder with the same fields as Contatto; Contatto.findByCR reads only the inherited
 * getSearchTxt from it. String getters return "" for null and trim surrounding spaces. Like
 * Contatto, it caches a Clifor loaded lazily from id_clifor and drops it whenever that id is set.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

//-------------------------------------------------------------------------------
//
//   ContattoCR
//
//-------------------------------------------------------------------------------

public class ContattoCR extends CRAdapter
{
	private long id_contatto;
	private String descrizioneC;
	private String nomeC;
	private String telefonoC;
	private String emailC;
	private long id_clifor;
	private Clifor clifor;
	/**
	 * Default-contact flag, with the same fields as Contatto.flgContattoDefault; Contatto.findByCR
	 * does not filter on it.
	 */
	private long flgContattoDefault;
	public ContattoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	//---------------------------------------------------------------------------
	public ContattoCR()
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
		// Resets the cached Clifor so getClifor loads the one for the new id.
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
		// Trimmed, with null turned into "", like the other String getters.
		return ( (descrizioneC == null) ? "" : descrizioneC.trim() );
	}
	//---------------------------------------------------------------------------
	public String getNomeC()
	{
		return ( (nomeC == null) ? "" : nomeC.trim() );
	}
	//---------------------------------------------------------------------------
	public String getTelefonoC()
	{
		return ( (telefonoC == null) ? "" : telefonoC.trim() );
	}
	//---------------------------------------------------------------------------
	public String getEmailC()
	{
		return ( (emailC == null) ? "" : emailC.trim() );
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
		// getSecondaryObject receives the current cache and the id; the object it returns replaces
		// the cache.
		clifor = (Clifor)getSecondaryObject(clifor,Clifor.class,getId_clifor());
		return clifor;
	}
	public long getFlgContattoDefault()
	{
		return flgContattoDefault;
	}
	public void setFlgContattoDefault(long flgContattoDefault)
	{
		this.flgContattoDefault = flgContattoDefault;
	}
}
