/*
 * Holds the search criteria that xDocFiglioPadre.findByCR reads. There, an id of zero or less adds
 * no filter, and only the two document ids are consulted. The cached Documento objects are handled
 * as in xDocFiglioPadre, so setting an id clears its cache and the getters resolve the document
 * again through getSecondaryObject.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

public class xDocFiglioPadreCR extends CRAdapter {
	private long id_documentoPadre;
	private long id_documentoFiglio;
	/**
	 * findByCR does not read these last-update fields, so setting them does not narrow a search.
	 */
	private long lastUpdId_user;
	private Timestamp lastUpdTmst;
	private Documento documentoPadre;
	private Documento documentoFiglio;

public xDocFiglioPadreCR() {
	super();
}

public xDocFiglioPadreCR(ApplParmFull newApplParmFull) {	super(newApplParmFull);}

/**
 * Leave the id at zero to search by child only. Setting it also clears the cached parent document.
 */
public void setId_documentoPadre(long newId_documentoPadre) {
	id_documentoPadre = newId_documentoPadre;
	setDocumentoPadre(null);
}

public void setId_documentoFiglio(long newId_documentoFiglio) {
	id_documentoFiglio = newId_documentoFiglio;
	setDocumentoFiglio(null);
}

public void setLastUpdId_user(long newLastUpdId_user) {
	lastUpdId_user = newLastUpdId_user;
}

public void setLastUpdTmst(Timestamp newLastUpdTmst) {
	lastUpdTmst = newLastUpdTmst;
}

public long getId_documentoPadre() { return id_documentoPadre; }

public long getId_documentoFiglio() {return id_documentoFiglio;	}

public long getLastUpdId_user() { return lastUpdId_user; }

public Timestamp getLastUpdTmst() {return lastUpdTmst; }

public void setDocumentoPadre(Documento newDocumentoPadre) {documentoPadre = newDocumentoPadre;	}

public Documento getDocumentoPadre() {
	documentoPadre =  (Documento) getSecondaryObject(documentoPadre, Documento.class, getId_documentoPadre());
	return documentoPadre;
}

public void setDocumentoFiglio(Documento newDocumentoFiglio) {
	documentoFiglio = newDocumentoFiglio;
}

public Documento getDocumentoFiglio() {
	documentoFiglio = (Documento) getSecondaryObject(documentoFiglio, Documento.class, getId_documentoFiglio());
	return documentoFiglio;
}

}
