/*
 * Carries values shaped like an ARTICOLO_TESSUTO_COMPONENTE row on a CRAdapter base.
 * ArticoloTessutoComponente.findByCR takes an instance but reads only its inherited getSearchTxt,
 * not the fields declared here. The linked Componente and ArticoloTessuto come from
 * getSecondaryObject using the stored ids, and each id setter clears the matching held object, so
 * a lookup after an id change starts from null.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Componente;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloTessutoComponenteCR extends CRAdapter {

	// Colonne $Table.ARTICOLO_TESSUTO_COMPONENTE
	private long id_articoloTessutoComponente;
	private long id_componente;
	private long id_articoloTessuto;
	private double percentuale;

	// Oggetti collegati via FK
	private Componente componente;
	private ArticoloTessuto articoloTessuto;

	public ArticoloTessutoComponenteCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public ArticoloTessutoComponenteCR() {
		super();
	}

	// ### GESTIONE DATI
	public void setId_articoloTessutoComponente(long newId_articoloTessutoComponente) {
		this.id_articoloTessutoComponente = newId_articoloTessutoComponente;
	}
	public void setId_componente(long newId_componente) {
		this.id_componente = newId_componente;
		// Without this reset, getComponente would pass the Componente for the old id to
		// getSecondaryObject.
		setComponente(null);
	}
	public void setId_articoloTessuto(long newId_articoloTessuto) {
		this.id_articoloTessuto = newId_articoloTessuto;
		setArticoloTessuto(null);
	}
	public void setPercentuale(double newPercentuale) {
		this.percentuale = newPercentuale;
	}
	public long getId_articoloTessutoComponente() {
		return id_articoloTessutoComponente;
	}
	public long getId_componente() {
		return id_componente;
	}
	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}
	public double getPercentuale() {
		return percentuale;
	}

	// ### OGGETTI
	// Componente
	public void setComponente(Componente newComponente) {
		this.componente = newComponente;
	}
	public Componente getComponente() {
		componente = (Componente)getSecondaryObject(componente, Componente.class, getId_componente());
		return componente;
	}

	// ArticoloTessuto
	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}
	public ArticoloTessuto getArticoloTessuto() {
		// The result is stored back, so later calls hand the same object to getSecondaryObject
		// until the id changes.
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}

}
