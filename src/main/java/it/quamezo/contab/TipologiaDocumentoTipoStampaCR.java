/*
 * Holds the search criteria for link rows between document types and print types, with the same
 * ids and related objects as the link bean. Setting either id clears the matching cached object.
 * Each related getter refreshes its cache through the inherited getSecondaryObject with the
 * current id, so the object it returns follows the last id set.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipologiaDocumentoTipoStampaCR extends CRAdapter{

	// Fields
    private long id_tipologiaDocumentoTipoStampa;
    private long id_tipologiaDocumento;
    private long id_tipoStampaDocumento;

    private TipologiaDocumento tipologiaDocumento;
    private TipoStampaDocumento tipoStampaDocumento;

	// Constructors
    public TipologiaDocumentoTipoStampaCR(ApplParmFull newApplParmFull){super(newApplParmFull);}
    public TipologiaDocumentoTipoStampaCR(){}

	// Methods
	public void setId_tipologiaDocumentoTipoStampa(long newId_tipologiaDocumentoTipoStampa){
		this.id_tipologiaDocumentoTipoStampa = newId_tipologiaDocumentoTipoStampa;
	}
	public void setId_tipologiaDocumento(long newId_tipologiaDocumento){
		this.id_tipologiaDocumento = newId_tipologiaDocumento;
		// Cleared so getTipologiaDocumento does not hand back an object held for the old id.
		setTipologiaDocumento(null);
	}
	public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento){
		this.id_tipoStampaDocumento = newId_tipoStampaDocumento;
		// Same reset for the cached print type.
		setTipoStampaDocumento(null);
	}
	public long getId_tipologiaDocumentoTipoStampa(){
		return this.id_tipologiaDocumentoTipoStampa;
	}
	public long getId_tipologiaDocumento(){
		return this.id_tipologiaDocumento;
	}
	public long getId_tipoStampaDocumento(){
		return this.id_tipoStampaDocumento;
	}
	
	// Secondary
	public void setTipologiaDocumento(TipologiaDocumento newTipologiaDocumento){
		this.tipologiaDocumento=newTipologiaDocumento;
	}
	public TipologiaDocumento getTipologiaDocumento(){
		// Stores what getSecondaryObject returns, so the next call passes it back as the cached
		// value.
		this.tipologiaDocumento=(TipologiaDocumento)getSecondaryObject(this.tipologiaDocumento,TipologiaDocumento.class,getId_tipologiaDocumento());
		return this.tipologiaDocumento;
	}
	public void setTipoStampaDocumento(TipoStampaDocumento newTipoStampaDocumento){
		this.tipoStampaDocumento=newTipoStampaDocumento;
	}
	public TipoStampaDocumento getTipoStampaDocumento(){
		// Same caching pattern for the print type, keyed by id_tipoStampaDocumento.
		this.tipoStampaDocumento=(TipoStampaDocumento)getSecondaryObject(this.tipoStampaDocumento,TipoStampaDocumento.class,getId_tipoStampaDocumento());
		return this.tipoStampaDocumento;
	}
}
