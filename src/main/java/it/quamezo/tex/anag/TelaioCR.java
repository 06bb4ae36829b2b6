/*
 * Holds the same TELAIO columns as Telaio as search values, with getters that turn null strings
 * into empty text and trim the rest. Telaio.findByCR itself reads only the search text inherited
 * from CRAdapter. Both type-label methods delegate to Telaio.getTipoTelaio, so the flag labels are
 * defined in one place.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TelaioCR extends CRAdapter
{
	/**
	 * Table: TELAIO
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

	public TelaioCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TelaioCR()
	{
	}

	public void setId_telaio(long newId_telaio)
	{
		id_telaio = newId_telaio;
	}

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

	public String getDescrizione()
	{
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getCodiceTelaio()
	{
		return codiceTelaio == null ? "" : codiceTelaio.trim();
	}

	public long getFlgTipoTelaio()
	{
		return flgTipoTelaio;
	}

	public long getColpiMinuto()
	{
		return colpiMinuto;
	}
	
	public String getTipoTelaio()
	{
		// Same mapping as in Telaio: 0 gives "Standard", 1 gives "Jacquard", and anything else
		// gives an empty string.
		return Telaio.getTipoTelaio(getFlgTipoTelaio());				
	}	
	
	public static final String getTipoTelaio(long l_flgTipoTelaio)
	{
		return Telaio.getTipoTelaio(l_flgTipoTelaio);				
	}	
}
