/*
 * Holds the criteria read by CTipo.findByCR: a type id and a characteristic id, where zero, the
 * default, leaves that field unfiltered.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class CTipoCR extends CRAdapter {

	private long id_tipo;

	private long id_caratteristica;

	public CTipoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CTipoCR() {}

	public void setId_tipo(long newId_tipo) {
		id_tipo = newId_tipo;
	}

	public void setId_caratteristica(long newId_caratteristica) {
		id_caratteristica = newId_caratteristica;
	}

	public long getId_tipo() {
		return id_tipo;
	}

	public long getId_caratteristica() {
		return id_caratteristica;
	}

} // class
