/*
 * Criteria object passed to CliforLavorazione.findByCR. It carries the same ids and cached Clifor
 * and Lavorazione objects as the entity, but not costoLavorazione. The search text is inherited
 * from CRAdapter. Id setters null the cached object so that the getters pass null, not the old
 * object, to getSecondaryObject.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class CliforLavorazioneCR extends CRAdapter {
	private long id_cliforLavorazione;
	private long id_clifor;
	private long id_lavorazione;

	private Clifor clifor;
	private Lavorazione lavorazione;

	public CliforLavorazioneCR (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CliforLavorazioneCR () {
		super();
	}

	public void setId_cliforLavorazione (long newId_cliforLavorazione) {
		id_cliforLavorazione = newId_cliforLavorazione;
	}

	public void setId_clifor (long newId_clifor) {
		id_clifor = newId_clifor;
		// Clears the cached Clifor because its id changed.
		setClifor(null);
	}

	public void setId_lavorazione (long newId_lavorazione) {
		id_lavorazione = newId_lavorazione;
		setLavorazione(null);
	}

	public long getId_cliforLavorazione () {
		return id_cliforLavorazione;
	}

	public long getId_clifor () {
		return id_clifor;
	}

	public long getId_lavorazione () {
		return id_lavorazione;
	}

	public void setClifor (Clifor newClifor) {
		this.clifor = newClifor;
	}

	public Clifor getClifor () {
		this.clifor = (Clifor) getSecondaryObject(this.clifor, Clifor.class, getId_clifor());
		return this.clifor;
	}

	public void setLavorazione (Lavorazione newLavorazione) {
		this.lavorazione = newLavorazione;
	}

	public Lavorazione getLavorazione () {
		this.lavorazione = (Lavorazione) getSecondaryObject(this.lavorazione, Lavorazione.class, getId_lavorazione());
		return this.lavorazione;
	}

}
