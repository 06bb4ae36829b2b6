/*
 * Holds the search criteria for RigaDocumentoP. It mirrors that class's id and quantity fields and
 * uses the same lazy loading: each id setter clears the cached object, and the getter reloads it
 * through getSecondaryObject from the stored id. RigaDocumentoP.findByCR reads only the search
 * text that CRAdapter supplies, so these fields do not take part in that query.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class RigaDocumentoPCR extends CRAdapter {
	private long id_documento = 0;
	private long id_rigaDocumento = 0;
	private long id_rigaDocumentoPrelevata = 0;
	private double quantitaPrelevata = 0;
	/**
	 * Cached related objects. Null means the object has not been loaded yet.
	 */
	private Documento documento = null;
	private RigaDocumento rigaDocumento = null;
	private RigaDocumento rigaDocumentoPrelevata = null;

	public RigaDocumentoPCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public RigaDocumentoPCR() {
	}

	public void setId_documento(long newId_documento) {
		// Clearing the cache here keeps getDocumento from returning the document that belonged to
		// the previous id.
		this.id_documento = newId_documento;
		this.setDocumento(null);
	}

	public void setId_rigaDocumento(long newId_rigaDocumento) {
		this.id_rigaDocumento = newId_rigaDocumento;
		this.setRigaDocumento(null);
	}

	public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
		this.id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
		this.setRigaDocumentoPrelevata(null);
	}

	public void setQuantitaPrelevata(double newQuantitaPrelevata) {
		this.quantitaPrelevata = newQuantitaPrelevata;
	}

	public long getId_documento() {
		return this.id_documento;
	}

	public long getId_rigaDocumento() {
		return this.id_rigaDocumento;
	}

	public long getId_rigaDocumentoPrelevata() {
		return this.id_rigaDocumentoPrelevata;
	}

	public double getQuantitaPrelevata() {
		return this.quantitaPrelevata;
	}

	public void setDocumento(Documento newDocumento) {
		this.documento = newDocumento;
	}

	public Documento getDocumento() {
		// The loaded object is stored back in the field, so later calls reuse it until the id
		// changes.
		this.documento = (Documento) this.getSecondaryObject(this.documento, it.quamezo.contab.Documento.class,
				this.getId_documento());
		return this.documento;
	}

	public void setRigaDocumento(RigaDocumento newRigaDocumento) {
		this.rigaDocumento = newRigaDocumento;
	}

	public RigaDocumento getRigaDocumento() {
		this.rigaDocumento = (RigaDocumento) this.getSecondaryObject(this.rigaDocumento,
				it.quamezo.contab.RigaDocumento.class, this.getId_rigaDocumento());
		return this.rigaDocumento;
	}

	public void setRigaDocumentoPrelevata(RigaDocumento newRigaDocumentoPrelevata) {
		this.rigaDocumentoPrelevata = newRigaDocumentoPrelevata;
	}

	public RigaDocumento getRigaDocumentoPrelevata() {
		this.rigaDocumentoPrelevata = (RigaDocumento) this.getSecondaryObject(this.rigaDocumentoPrelevata,
				it.quamezo.contab.RigaDocumento.class, this.getId_rigaDocumentoPrelevata());
		return this.rigaDocumentoPrelevata;
	}

}
