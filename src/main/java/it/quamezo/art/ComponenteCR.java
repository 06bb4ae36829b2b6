/*
 * Search criteria for components; Componente.findByCR applies none of these fields to its query.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ComponenteCR extends CRAdapter {
	
	private long id_componente;
	private String sigla;

	public ComponenteCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ComponenteCR() {}

	public long getId_componente() {
		return id_componente;
	}

	public void setId_componente(long id_componente) {
		this.id_componente = id_componente;
	}

	public String getSigla() {
		// Unlike the getters of the other criteria classes here, this returns null when the value
		// was never set.
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}
}
