/*
 * Holds the criteria that Glossario.findByCR reads: a type id, a type code and description text.
 * The string getters turn null into an empty string and trim, which findByCR relies on when it
 * calls isEmpty and splits the text.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class GlossarioCR extends CRAdapter
{
	private static final long serialVersionUID = -5321498975655164852L;
	private long id_glossario; // PK
	/**
	 * Applied as a filter only when above zero.
	 */
	private long id_tipoGlossarioS;
	private String descrizione;
	private TipoGlossario tipoGlossario;
	private String codiceTipoGlossario;

	public GlossarioCR()
	{
	}

	public GlossarioCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public void setId_glossario(long newId_glossario)
	{
		id_glossario = newId_glossario;
	}

	public void setId_tipoGlossarioS(long newId_tipoGlossario)
	{
		id_tipoGlossarioS = newId_tipoGlossario;
		// Clears the cached type so getSecondaryObject is not handed the one tied to the old id.
		setTipoGlossario(null);
	}

	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	public long getId_glossario()
	{
		return id_glossario;
	}

	public long getId_tipoGlossarioS()
	{
		return id_tipoGlossarioS;
	}

	public String getDescrizione()
	{
		return descrizione == null ? "" : descrizione.trim();
	}

	public void setTipoGlossario(TipoGlossario newTipoGlossario)
	{
		tipoGlossario = newTipoGlossario;
	}

	public TipoGlossario getTipoGlossario()
	{
		tipoGlossario = (TipoGlossario) getSecondaryObject(tipoGlossario, TipoGlossario.class, getId_tipoGlossarioS());
		return tipoGlossario;
	}

	public String getCodiceTipoGlossario()
	{
		return codiceTipoGlossario == null ? "" : codiceTipoGlossario.trim();
	}

	public void setCodiceTipoGlossario(String newCodice)
	{
		codiceTipoGlossario = newCodice;
	}
}
// End of GlossarioCR
