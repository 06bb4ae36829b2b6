/*
 * Carries search criteria for DocFiglioPadre.findByCR as a CRAdapter. findByCR reads the search
 * text, getId_documentoPadre and getId_documentoFiglio, and adds each id filter only when the id
 * is above 0. The two Documento objects are fetched through getSecondaryObject and cached, and
 * each id setter clears its cached object.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class DocFiglioPadreCR extends CRAdapter{
	private long	id_docFiglioPadre;
	private	long	id_documentoPadre;
	private long	id_documentoFiglio;
	
	private Documento	documentoPadre;
	private Documento	documentoFiglio;
	
	public DocFiglioPadreCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public DocFiglioPadreCR() {
		
	}
	
	public void setId_docFiglioPadre(long newId_documentoPF) {
			this.id_docFiglioPadre = newId_documentoPF;
		}

		
		/**
		 * Setting 0 here removes the documentoPadre filter from findByCR; the cached Documento is
		 * dropped as well.
		 */
		public void setId_documentoPadre(long newId_documentoPadre) {
			this.id_documentoPadre = newId_documentoPadre;
			setDocumentoPadre(null);
		}	
		
		public void setId_documentoFiglio(long newId_documentoFiglio) {
			this.id_documentoFiglio = newId_documentoFiglio;
			setDocumentoFiglio(null);
		}	

		
		public long getId_docFiglioPadre () {
			return id_docFiglioPadre;
		}
		
		public long getId_documentoPadre () {
			return id_documentoPadre;
		}
		
		public long getId_documentoFiglio () {
			return id_documentoFiglio;
		}

		
		public void    setDocumentoPadre(Documento newDocumentoPadre) {
			this.documentoPadre = newDocumentoPadre;
		}
		public Documento  getDocumentoPadre() {
			// Passes the cached document and id_documentoPadre to getSecondaryObject and keeps the
			// result.
			documentoPadre = (Documento)getSecondaryObject(documentoPadre,Documento.class,getId_documentoPadre());
			return documentoPadre;
		}
		
		public void    setDocumentoFiglio(Documento newDocumentoFiglio) {
			this.documentoFiglio = newDocumentoFiglio;
		}
		
		public Documento  getDocumentoFiglio() {
			documentoFiglio = (Documento)getSecondaryObject(documentoFiglio,Documento.class,getId_documentoFiglio());
			return documentoFiglio;
		}
}
