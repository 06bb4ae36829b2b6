/*
 * Criteria for ColoreFilato.findByCR. Besides the inherited search text, it carries flgGreggioS,
 * whose default -1 leaves the flag unfiltered. It also holds ids, a descrizioneS text and a Fondo
 * object cached and refreshed through getSecondaryObject, as in the entity.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ColoreFilatoCR extends CRAdapter {
	private long id_coloreFilato;
	private String descrizioneS;
	/**
	 * -1 means no flag filter in findByCR; 0 matches 0 or NULL; positive values must equal the
	 * column.
	 */
	private long flgGreggioS = -1;
	private long id_fondo;

	private Fondo fondo;

	public ColoreFilatoCR (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ColoreFilatoCR () {
		super();
	}

	public void setId_coloreFilato (long newId_coloreFilato) {
		id_coloreFilato = newId_coloreFilato;
	}

	public void setDescrizioneS (String newDescrizione) {
		descrizioneS = newDescrizione;
	}

	public void setFlgGreggioS (long newFlgGreggio) {
		flgGreggioS = newFlgGreggio;
	}

	public void setId_fondo (long newId_fondo) {
		id_fondo = newId_fondo;
		setFondo(null);
	}

	public long getId_coloreFilato () {
		return id_coloreFilato;
	}

	public String getDescrizioneS () {
		// Null becomes "" and the text is trimmed on read.
		return descrizioneS==null ? "" : descrizioneS.trim();
	}

	public long getFlgGreggioS () {
		return flgGreggioS;
	}

	public long getId_fondo () {
		return id_fondo;
	}

	public void setFondo (Fondo newFondo) {
		this.fondo = newFondo;
	}

	public Fondo getFondo () {
		this.fondo = (Fondo) getSecondaryObject(this.fondo, Fondo.class, getId_fondo());
		return this.fondo;
	}

}
