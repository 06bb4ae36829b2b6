/*
 * Holds the criteria passed to ArticoloTessutoLavorazione.findByCR. It mirrors that class's ids,
 * ordine and flgObbligatoria fields and its cached Lavorazione and ArticoloTessuto objects. The
 * search text the query reads comes from the CRAdapter base through getSearchTxt. As in the
 * entity, setting an id nulls the matching cached object, and each object getter refreshes it
 * through getSecondaryObject using the current id.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTessutoLavorazioneCR extends CRAdapter {
	private long id_articoloTessutoLavorazione;
	private long id_lavorazione;
	private long id_articoloTessuto;
	private long ordine;
	private long flgObbligatoria;

	private Lavorazione lavorazione;
	private ArticoloTessuto articoloTessuto;

	public ArticoloTessutoLavorazioneCR (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloTessutoLavorazioneCR () {
		super();
	}

	public void setId_articoloTessutoLavorazione (long newId_articoloTessutoLavorazione) {
		id_articoloTessutoLavorazione = newId_articoloTessutoLavorazione;
	}

	public void setId_lavorazione (long newId_lavorazione) {
		id_lavorazione = newId_lavorazione;
		// Same reset as in the entity: the getter must not pass the object for the old id back to
		// getSecondaryObject.
		setLavorazione(null);
	}

	public void setId_articoloTessuto (long newId_articoloTessuto) {
		id_articoloTessuto = newId_articoloTessuto;
		setArticoloTessuto(null);
	}

	public void setOrdine (long newOrdine) {
		ordine = newOrdine;
	}

	public void setFlgObbligatoria (long newFlgObbligatoria) {
		flgObbligatoria = newFlgObbligatoria;
	}

	public long getId_articoloTessutoLavorazione () {
		return id_articoloTessutoLavorazione;
	}

	public long getId_lavorazione () {
		return id_lavorazione;
	}

	public long getId_articoloTessuto () {
		return id_articoloTessuto;
	}

	public long getOrdine () {
		return ordine;
	}

	public long getFlgObbligatoria () {
		return flgObbligatoria;
	}

	public void setLavorazione (Lavorazione newLavorazione) {
		this.lavorazione = newLavorazione;
	}

	public Lavorazione getLavorazione () {
		// The result of getSecondaryObject is stored back, so the field and the returned value are
		// the same object.
		this.lavorazione = (Lavorazione) getSecondaryObject(this.lavorazione, Lavorazione.class, getId_lavorazione());
		return this.lavorazione;
	}

	public void setArticoloTessuto (ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}

	public ArticoloTessuto getArticoloTessuto () {
		this.articoloTessuto = (ArticoloTessuto) getSecondaryObject(this.articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return this.articoloTessuto;
	}

}
