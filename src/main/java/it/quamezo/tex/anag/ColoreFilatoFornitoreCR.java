/*
 * Criteria holder for ColoreFilatoFornitore.findByCR, with the same ids, descrizione and cached
 * objects as the entity. The search text the query uses comes from CRAdapter. Like the entity, its
 * Clifor field uses the base it.quamezo.anag.Clifor type. Each id setter nulls the cached object,
 * so getSecondaryObject is not handed the object for the previous id.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ColoreFilatoFornitoreCR extends CRAdapter {
	private long id_coloreFilatoFornitore;
	private long id_clifor;
	private long id_coloreFilato;
	private String descrizione;

	private it.quamezo.anag.Clifor clifor;
	private ColoreFilato coloreFilato;

	public ColoreFilatoFornitoreCR (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ColoreFilatoFornitoreCR () {
		super();
	}

	public void setId_coloreFilatoFornitore (long newId_coloreFilatoFornitore) {
		id_coloreFilatoFornitore = newId_coloreFilatoFornitore;
	}

	public void setId_clifor (long newId_clifor) {
		id_clifor = newId_clifor;
		setClifor(null);
	}

	public void setId_coloreFilato (long newId_coloreFilato) {
		id_coloreFilato = newId_coloreFilato;
		setColoreFilato(null);
	}

	public void setDescrizione (String newDescrizione) {
		descrizione = newDescrizione;
	}

	public long getId_coloreFilatoFornitore () {
		return id_coloreFilatoFornitore;
	}

	public long getId_clifor () {
		return id_clifor;
	}

	public long getId_coloreFilato () {
		return id_coloreFilato;
	}

	public String getDescrizione () {
		// Null descrizione reads as "" and stored text is trimmed.
		return descrizione==null ? "" : descrizione.trim();
	}

	public void setClifor (it.quamezo.anag.Clifor newClifor) {
		this.clifor = newClifor;
	}

	public it.quamezo.anag.Clifor getClifor () {
		// Casts to the base Clifor to match the field type; this package's Clifor subclass is not
		// requested here.
		this.clifor = (it.quamezo.anag.Clifor) getSecondaryObject(this.clifor, it.quamezo.anag.Clifor.class, getId_clifor());
		return this.clifor;
	}

	public void setColoreFilato (ColoreFilato newColoreFilato) {
		this.coloreFilato = newColoreFilato;
	}

	public ColoreFilato getColoreFilato () {
		this.coloreFilato = (ColoreFilato) getSecondaryObject(this.coloreFilato, ColoreFilato.class, getId_coloreFilato());
		return this.coloreFilato;
	}

}
