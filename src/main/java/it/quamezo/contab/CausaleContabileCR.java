/*
 * Criteria record mirroring CausaleContabile: an id and a description, whose getter turns null
 * into an empty string without trimming. CausaleContabile.findByCR uses only the search text
 * inherited from CRAdapter.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

/**
 * Criteria Record per Causali Contabili
 */
 
@SuppressWarnings("serial")
public class CausaleContabileCR extends CRAdapter implements Serializable {
	private static final long serialVersionUID = 8044331984020899695L;
	//entity
	private long 							id_causaleContabile; //PrimaryKey

	private String descrizione;

	// constructors
	public CausaleContabileCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CausaleContabileCR() {}

	public long getId_causaleContabile() {
		return id_causaleContabile;
	}

	public void setId_causaleContabile(long id_incassoPagamento) {
		this.id_causaleContabile = id_incassoPagamento;
	}

	public String getDescrizione() {
		// Returns "" for null, so callers need no null check.
		return descrizione==null?"":descrizione;
	}

	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
}
