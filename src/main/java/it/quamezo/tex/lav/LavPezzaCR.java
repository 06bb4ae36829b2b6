/*
 * Carries search criteria for piece records on top of CRAdapter, as plain fields with getters and
 * setters. Three related objects, the RigaDocumento, the Clifor and the TipoDocumento, are fetched
 * through getSecondaryObject from their id fields. The setter of each of those ids clears the
 * cached object, so the next getter fetches for the new id. String getters return trimmed text and
 * turn null into an empty string.
 */
package it.quamezo.tex.lav;

import it.quamezo.anag.Clifor;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;
import java.sql.Timestamp;

public class LavPezzaCR extends CRAdapter
{
	private long id_lavPezza;
	private long id_rigaDocumento;
	private Timestamp tsInserimento;
	private String codicePezza;
	private RigaDocumento rigaDocumento;
	private Clifor clifor;
	private long id_clifor;
	private long id_documento;
	private String riferimento;
	private java.sql.Date dataEmissioneDocumento;
	private long id_tipoDocumento;
	/**
	 * Starts at -1 rather than 0, unlike the other numeric criteria, which start at 0.
	 */
	private long flgStato = -1;
	private long flgConBolla = 0;
	private TipoDocumento tipoDocumento;
	private long id_rigaDocumentoBolla;
	private String codicePancale;
	/**
	 * dataDocumentoDa and dataDocumentoA, like progDocumento and progDocumentoA below, are kept as
	 * separate pairs with no check between them.
	 */
	private Date dataDocumentoA;
	private Date dataDocumentoDa;
	private long progDocumento;
	private long progDocumentoA;

	private long id_documentoBolla;

	public LavPezzaCR( ApplParmFull newApplParmFull )
	{
		super( newApplParmFull );
	}

	public LavPezzaCR()
	{
		super();
	}

	public void setId_lavPezza( long newId_lavPezza )
	{
		id_lavPezza = newId_lavPezza;
	}

	public void setId_rigaDocumento( long newId_rigaDocumento )
	{
		this.id_rigaDocumento = newId_rigaDocumento;
		// Drops the cached RigaDocumento so that getRigaDocumento looks it up again for the new id
		// instead of returning the old row.
		this.setRigaDocumento( null );

	}

	public void setTsInserimento( Timestamp newTsInserimento )
	{
		tsInserimento = newTsInserimento;
	}

	public void setCodicePezza( String newCodicePezza )
	{
		codicePezza = newCodicePezza;
	}

	public long getId_lavPezza()
	{
		return this.id_lavPezza;
	}

	public long getId_rigaDocumento()
	{
		return this.id_rigaDocumento;
	}

	public Timestamp getTsInserimento()
	{
		return this.tsInserimento;
	}

	public String getCodicePezza()
	{
		// Trims the stored code, so " P12 " becomes "P12", and null becomes an empty string.
		return this.codicePezza == null ? "" : codicePezza.trim();
	}

	public void setRigaDocumento( RigaDocumento newRigaDocumento )
	{
		rigaDocumento = newRigaDocumento;
	}

	public RigaDocumento getRigaDocumento()
	{
		// Passes the cached instance and the current id to getSecondaryObject and stores whatever
		// it returns back in the field.
		rigaDocumento = (RigaDocumento) getSecondaryObject( rigaDocumento, RigaDocumento.class, this.getId_rigaDocumento() );
		return rigaDocumento;
	}

	public Clifor getClifor()
	{
		clifor = (Clifor) getSecondaryObject( clifor, Clifor.class, this.getId_clifor() );
		return clifor;
	}

	public long getId_clifor()
	{
		return this.id_clifor;
	}

	public void setClifor( Clifor newClifor )
	{
		clifor = newClifor;
	}

	public void setId_clifor( long newId_clifor )
	{
		this.id_clifor = newId_clifor;
		// Same cache reset as setId_rigaDocumento, applied here to the Clifor.
		this.setClifor( null );
	}

	public long getId_documento()
	{
		return id_documento;
	}

	public void setId_documento( long id_documento )
	{
		// No related object is cached for this id, so nothing is cleared here.
		this.id_documento = id_documento;
	}

	public String getRiferimento()
	{
		return riferimento == null ? AB_EMPTY_STRING : riferimento.trim();
	}

	public void setRiferimento( String riferimento )
	{
		this.riferimento = riferimento;
	}

	public java.sql.Date getDataEmissioneDocumento()
	{
		return dataEmissioneDocumento;
	}

	public void setDataEmissioneDocumento( java.sql.Date dataEmissioneDocumento )
	{
		this.dataEmissioneDocumento = dataEmissioneDocumento;
	}

	public long getId_tipoDocumento()
	{
		return id_tipoDocumento;
	}

	public void setId_tipoDocumento( long id_tipoDocumento )
	{
		this.id_tipoDocumento = id_tipoDocumento;
		this.setTipoDocumento( null );
	}

	public long getFlgStato()
	{
		return flgStato;
	}

	public void setFlgStato( long flgStato )
	{
		this.flgStato = flgStato;
	}

	/**
	 * Delegates to Documento.getStato, so flgStato values here share their labels with documents.
	 */
	public static final String getStato( long l_flgStato )
	{
		return Documento.getStato( l_flgStato );
	}

	public String getStato()
	{
		return getStato( this.getFlgStato() );
	}

	public long getFlgConBolla()
	{
		return flgConBolla;
	}

	/**
	 * The argument is stored in flgConBolla as given.
	 */
	public void setFlgConBolla( long flgSenzaBolla )
	{
		this.flgConBolla = flgSenzaBolla;
	}

	public TipoDocumento getTipoDocumento()
	{
		tipoDocumento = (TipoDocumento) getSecondaryObject( tipoDocumento, TipoDocumento.class, this.getId_tipoDocumento() );
		return tipoDocumento;
	}

	public void setTipoDocumento( TipoDocumento tipoDocumento )
	{
		this.tipoDocumento = tipoDocumento;
	}

	public long getId_rigaDocumentoBolla()
	{
		return id_rigaDocumentoBolla;
	}

	public void setId_rigaDocumentoBolla( long id_rigaDocumentoBolla )
	{
		this.id_rigaDocumentoBolla = id_rigaDocumentoBolla;
	}

	public String getCodicePancale()
	{
		return codicePancale == null ? AB_EMPTY_STRING : codicePancale.trim();
	}

	public void setCodicePancale( String codicePancale )
	{
		this.codicePancale = codicePancale;
	}

	public Date getDataDocumentoA()
	{
		return dataDocumentoA;
	}

	public void setDataDocumentoA( Date dataDocumentoA )
	{
		this.dataDocumentoA = dataDocumentoA;
	}

	public Date getDataDocumentoDa()
	{
		return dataDocumentoDa;
	}

	public void setDataDocumentoDa( Date dataDocumentoDa )
	{
		this.dataDocumentoDa = dataDocumentoDa;
	}

	public long getProgDocumento()
	{
		return progDocumento;
	}

	public void setProgDocumento( long progDocumento )
	{
		this.progDocumento = progDocumento;
	}

	public long getProgDocumentoA()
	{
		return progDocumentoA;
	}

	public void setProgDocumentoA( long progDocumentoA )
	{
		this.progDocumentoA = progDocumentoA;
	}

	public long getId_documentoBolla()
	{
		return id_documentoBolla;
	}

	public void setId_documentoBolla( long id_documentoBolla )
	{
		this.id_documentoBolla = id_documentoBolla;
	}

}
