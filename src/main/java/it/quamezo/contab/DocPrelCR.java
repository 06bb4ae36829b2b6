/*
 * Holds search criteria for DocPrel lists as a CRAdapter; DocPrel.findByCR reads only the search
 * text from it. The two TipoDocumento objects are fetched from their ids through
 * getSecondaryObject and cached. Each id setter clears its cached object.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class DocPrelCR extends CRAdapter{
	private long	id_docPrel;
	private long	id_tipoDocumentoPrel;
	private long	id_tipoDocumento;
	private TipoDocumento	tipoDocumentoPrel;
	private TipoDocumento	tipoDocumento;
	
	public DocPrelCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public DocPrelCR() {
		
	}
	
	public void setId_docPrel(long newId_docPrel) {
			this.id_docPrel = newId_docPrel;
		}

		
		
		/**
		 * Nulls the cached type so the next getTipoDocumentoPrel works from the new id.
		 */
		public void setId_tipoDocumentoPrel(long newId_tipoDocumentoPrel) {
			this.id_tipoDocumentoPrel = newId_tipoDocumentoPrel;
			setTipoDocumentoPrel(null);
		}
		
		public void setId_tipoDocumento(long newId_tipoDocumento) {
			this.id_tipoDocumento = newId_tipoDocumento;
			setTipoDocumento(null);
		}	

		public long getId_docPrel () {
			return id_docPrel;
		}
		public long getId_tipoDocumentoPrel () {
			return id_tipoDocumentoPrel;
		}
		public long getId_tipoDocumento () {
			return id_tipoDocumento;
		}
		
		
		public void	setTipoDocumentoPrel(TipoDocumento newTipoDocumentoPrel){
		this.tipoDocumentoPrel = newTipoDocumentoPrel;
		}
		
		
		public TipoDocumento getTipoDocumentoPrel(){
			tipoDocumentoPrel = 
				(TipoDocumento)getSecondaryObject(tipoDocumentoPrel, TipoDocumento.class, 
				getId_tipoDocumentoPrel());
		return tipoDocumentoPrel;
		}
		public void	setTipoDocumento(TipoDocumento newTipoDocumento){
		this.tipoDocumento = newTipoDocumento;
		}
		
		
		/**
		 * Passes the cached type and id_tipoDocumento to getSecondaryObject and stores what it
		 * returns.
		 */
		public TipoDocumento getTipoDocumento(){
			tipoDocumento = 
				(TipoDocumento)getSecondaryObject(tipoDocumento, TipoDocumento.class, 
				getId_tipoDocumento());
		return tipoDocumento;
		}
}
