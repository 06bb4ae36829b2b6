/*
 * Holds the search criteria for Comune.findByCR. That method reads getSearchTxt and getFlgOrderBy
 * from CRAdapter, plus getDescrizioneS, getId_regioneS and getLastUpdTmst from here. String
 * getters turn null into "" and trim, so a criterion left unset or blank adds no condition. The
 * timestamp stays null unless set, and null means no update-time filter. The Regione reference is
 * cached lazily by getRegione and cleared whenever the region key changes.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

//-------------------------------------------------------------------------------
//
//   ComuneCR
//
//-------------------------------------------------------------------------------

public class ComuneCR extends CRAdapter
{
	private long id_comune;
	/**
	 * Region key filter; Comune.findByCR compares it by equality after trimming.
	 */
	private String id_regioneS;
	private String codice;
	private String descrizioneS;
	private String provincia;
	private String cap;
	private String codiceComune;
	private String codiceZona;
	private long lastUpdId_user;
	/**
	 * Comune.findByCR keeps only rows strictly newer than this value; null disables that filter.
	 */
	private Timestamp lastUpdTmst;
	private Regione regione;
	public ComuneCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	//---------------------------------------------------------------------------
	public ComuneCR()
	{
	}
	//---------------------------------------------------------------------------
	public void setId_comune(long newId_comune)
	{
		id_comune = newId_comune;
	}
	//---------------------------------------------------------------------------
	public void setId_regioneS(String newId_regione)
	{
		id_regioneS = newId_regione;
		// Drops the cached Regione so getRegione reloads it for the new key.
		setRegione(null);
	}
	//---------------------------------------------------------------------------
	public void setCodice(String newCodice)
	{
		codice = newCodice;
	}
	//---------------------------------------------------------------------------
	public void setDescrizioneS(String newDescrizione)
	{
		descrizioneS = newDescrizione;
	}
	//---------------------------------------------------------------------------
	public void setProvincia(String newProvincia)
	{
		provincia = newProvincia;
	}
	//---------------------------------------------------------------------------
	public void setCap(String newCap)
	{
		cap = newCap;
	}
	//---------------------------------------------------------------------------
	public void setCodiceComune(String newCodiceComune)
	{
		codiceComune = newCodiceComune;
	}
	//---------------------------------------------------------------------------
	public void setCodiceZona(String newCodiceZona)
	{
		codiceZona = newCodiceZona;
	}
	//---------------------------------------------------------------------------
	public void setLastUpdId_user(long newLastUpdId_user)
	{
		lastUpdId_user = newLastUpdId_user;
	}
	//---------------------------------------------------------------------------
	public void setLastUpdTmst(Timestamp newLastUpdTmst)
	{
		lastUpdTmst = newLastUpdTmst;
	}
	//---------------------------------------------------------------------------
	public long getId_comune()
	{
		return id_comune;
	}
	//---------------------------------------------------------------------------
	public String getId_regioneS()
	{
		return ( (id_regioneS == null) ? "" : id_regioneS.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCodice()
	{
		return ( (codice == null) ? "" : codice.trim() );
	}
	//---------------------------------------------------------------------------
	public String getDescrizioneS()
	{
		// Whitespace-only input trims to "" and so skips the descrizione/codice filter in
		// Comune.findByCR.
		return ( (descrizioneS == null) ? "" : descrizioneS.trim() );
	}
	//---------------------------------------------------------------------------
	public String getProvincia()
	{
		return ( (provincia == null) ? "" : provincia.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCap()
	{
		return ( (cap == null) ? "" : cap.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCodiceComune()
	{
		return ( (codiceComune == null) ? "" : codiceComune.trim() );
	}
	//---------------------------------------------------------------------------
	public String getCodiceZona()
	{
		return ( (codiceZona == null) ? "" : codiceZona.trim() );
	}
	//---------------------------------------------------------------------------
	public long getLastUpdId_user()
	{
		return lastUpdId_user;
	}
	//---------------------------------------------------------------------------
	public Timestamp getLastUpdTmst()
	{
		return lastUpdTmst;
	}
	//---------------------------------------------------------------------------
	public void setRegione(Regione newRegione)
	{
		regione = newRegione;
	}
	//---------------------------------------------------------------------------
	public Regione getRegione()
	{
		// getSecondaryObject receives the cached object and the trimmed key; its result is stored
		// back for later calls.
		regione = (Regione)getSecondaryObject(regione,Regione.class,getId_regioneS());
		return regione;
	}
}
