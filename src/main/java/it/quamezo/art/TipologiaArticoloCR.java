/*
 * Holds search criteria that mirror TipologiaArticolo's id, description and unit flags, and is the
 * parameter type of TipologiaArticolo.findByCR. Its unit labels come from
 * TipologiaArticolo.getUdm, so both classes show the same strings.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class TipologiaArticoloCR extends CRAdapter implements Serializable 
{
	private long id_tipologiaArticolo;
	private String descrizione;
	private long flgUdm;
	private long flgKg;
	private long flgMt;
	private long flgNr;

	public TipologiaArticoloCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public TipologiaArticoloCR()
	{
		super();
	}

	/**
	 * Valorizza l'attributo descrizione con il parametro attuale.
	 * @param newDescrizione String
	 */
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		// A missing description reads as an empty string, so callers can compare it without a null
		// check.
		return descrizione == null ? "": descrizione;
	}

	public long getId_tipologiaArticolo() 
	{
		return id_tipologiaArticolo;
	}

	public void setId_tipologiaArticolo(long id_tipologiaArticolo) 
	{
		this.id_tipologiaArticolo = id_tipologiaArticolo;
	}

	public long getFlgUdm() 
	{
		return flgUdm;
	}
	public void setFlgUdm(long flgUdm) 
	{
		this.flgUdm = flgUdm;
	}

	public long getFlgKg() 
	{
		return flgKg;
	}

	public void setFlgKg(long flgKg) 
	{
		this.flgKg = flgKg;
	}

	public long getFlgMt() 
	{
		return flgMt;
	}

	public void setFlgMt(long flgMt) 
	{
		this.flgMt = flgMt;
	}

	public long getFlgNr() 
	{
		return flgNr;
	}

	public void setFlgNr(long flgNr) 
	{
		this.flgNr = flgNr;
	}
	public String getUdm()
	{
		// Delegates, so a flgUdm of 3 shows "mt." here exactly as it does on the entity.
		return TipologiaArticolo.getUdm(getFlgUdm());
	}
	public static String getUdm(long l_flgUdm)
	{
		return TipologiaArticolo.getUdm(l_flgUdm);
	}
}
