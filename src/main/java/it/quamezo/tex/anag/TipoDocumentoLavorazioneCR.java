/*
 * Holds ids plus cached TipoDocumento and Lavorazione objects as search values for
 * TIPO_DOCUMENTO_LAVORAZIONE, using the field names id_documentoLavorazione and id_documento.
 * Setting an id clears the matching cached object. Each object getter refreshes its cache through
 * getSecondaryObject with the current id.
 */
package it.quamezo.tex.anag;

import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoDocumentoLavorazioneCR extends CRAdapter
{
	private static final long serialVersionUID = -6752866295536270754L;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private long id_documentoLavorazione;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private long id_documento;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private long id_lavorazione;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private TipoDocumento tipoDocumento;;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private Lavorazione lavorazione;

	public TipoDocumentoLavorazioneCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoDocumentoLavorazioneCR()
	{
	}

	/**
	 * @param newId_documentoLavorazione the id_documentoLavorazione to set
	 */
	public void setId_documentoLavorazione(long newId_documentoLavorazione)
	{
		id_documentoLavorazione = newId_documentoLavorazione;
	}

	public void setId_documento(long newId_documento)
	{
		id_documento = newId_documento;
		// Clears the cached TipoDocumento, so getDocumento next passes null to getSecondaryObject
		// instead of the object for the former id.
		setDocumento(null);
	}

	public void setId_lavorazione(long id_lavorazione)
	{
		this.id_lavorazione = id_lavorazione;
		// Likewise drops the cached Lavorazione whenever its id changes.
		setLavorazione(null);
	}

	/**
	 * @return the id_documentoLavorazione
	 */
	public long getId_documentoLavorazione()
	{
		return id_documentoLavorazione;
	}

	public long getId_documento()
	{
		return id_documento;
	}

	public long getId_lavorazione()
	{
		return id_lavorazione;
	}

	/**
	 * @param newDocumento the tipoDocumento to set
	 */
	public void setDocumento(TipoDocumento newDocumento)
	{
		tipoDocumento = newDocumento;
	}

	/**
	 * @return the tipoDocumento
	 */
	public TipoDocumento getDocumento()
	{
		// Uses id_documento as the key, then stores the returned object back in tipoDocumento.
		tipoDocumento = (TipoDocumento) getSecondaryObject(tipoDocumento, TipoDocumento.class, getId_documento());
		return tipoDocumento;
	}

	/**
	 * @param newLavorazione the lavorazione to set
	 */
	public void setLavorazione(Lavorazione newLavorazione)
	{
		lavorazione = newLavorazione;
	}

	/**
	 * @return the lavorazione
	 */
	public Lavorazione getLavorazione()
	{
		// Same refresh pattern, keyed on id_lavorazione; the result replaces the cached field.
		lavorazione = (Lavorazione) getSecondaryObject(lavorazione, Lavorazione.class, getId_lavorazione());
		return lavorazione;
	}
}
