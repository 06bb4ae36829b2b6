/*
 * Criteria record for attachment types, holding an id and a description filter on top of
 * CRAdapter. getDescrizione returns "" for null and trims stored text, so callers never receive
 * null.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoAllegatoDocumentoCR extends CRAdapter
{
    private long   id_tipoAllegatoDocumento;
    private String descrizione;

    public TipoAllegatoDocumentoCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public TipoAllegatoDocumentoCR()
    {
    }

    public void setId_tipoAllegatoDocumento(    long newId_tipoAllegatoDocumento    ){  this.id_tipoAllegatoDocumento = newId_tipoAllegatoDocumento; }
    public void setDescrizione(					String newDescrizione				){	this.descrizione = newDescrizione;								}

    public long 	getId_tipoAllegatoDocumento(	){	return this.id_tipoAllegatoDocumento;		}
    public String 	getDescrizione(					){	return this.descrizione == null ? "" : this.descrizione.trim();					}

}
