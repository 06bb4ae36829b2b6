/*
 * Holds the pair of receiving line id and drawn line id that RigaDocumentoP.findByKey matches
 * together to pick out one row. Both ids start at 0.
 */
package it.quamezo.contab;

import java.io.Serializable;

public class RigaDocumentoPKey implements Serializable {
	private static final long serialVersionUID = -1567073687136477415L;
	private long id_rigaDocumento = 0;
	private long id_rigaDocumentoPrelevata = 0;

	/**
	 * The constructor sets both ids through the setters, which only assign the values.
	 */
	public RigaDocumentoPKey(long newId_rigaDocumento, long newId_rigaDocumentoPrelevata) {
		this.setId_rigaDocumento(newId_rigaDocumento);
		this.setId_rigaDocumentoPrelevata(newId_rigaDocumentoPrelevata);
	}

	public void setId_rigaDocumento(long newId_rigaDocumento) {
		this.id_rigaDocumento = newId_rigaDocumento;
	}

	public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
		this.id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
	}

	public long getId_rigaDocumento() {
		return this.id_rigaDocumento;
	}

	public long getId_rigaDocumentoPrelevata() {
		return this.id_rigaDocumentoPrelevata;
	}

}
