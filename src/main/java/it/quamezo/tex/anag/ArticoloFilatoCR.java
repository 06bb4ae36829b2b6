/*
 * Holds the search criteria passed to ArticoloFilato.findByCR, which reads the search text,
 * id_tipo, flgQta, qtaDa and qtaA from it.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloFilatoCR extends CRAdapter {

	private long id_articoloFilato = 0L;

	private String descrizione;

	private long titolo = 0L;

	private long nCapi = 0L;

	private long flgNaturaTinto = 0L;

	private long id_tipo = 0L;
	private Tipo tipo = null;

	/**
	 * Only the value 1 turns on the quantity filter. With the default bounds 1 to 9999, turning it
	 * on without setting them keeps rows holding between 1 and 9999 units, and qtaDa 0 drops the
	 * lower bound.
	 */
	private long flgQta = 0;
	private long qtaA = 9999;
	private long qtaDa = 1;

	public ArticoloFilatoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloFilatoCR() {
	}

	public void setId_articoloFilato(long newId_articoloFilato) {
		id_articoloFilato = newId_articoloFilato;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setTitolo(long newTitolo) {
		titolo = newTitolo;
	}

	public void setNCapi(long newNCapi) {
		nCapi = newNCapi;
	}

	public void setFlgNaturaTinto(long newFlgNaturaTinto) {
		flgNaturaTinto = newFlgNaturaTinto;
	}

	public long getId_articoloFilato() {
		return id_articoloFilato;
	}

	public String getDescrizione() {
		// Null becomes an empty string, and any other value is trimmed.
		return descrizione == null ? "" : descrizione.trim();
	}

	public long getTitolo() {
		return titolo;
	}

	public long getNCapi() {
		return nCapi;
	}

	public long getFlgNaturaTinto() {
		return flgNaturaTinto;
	}

	public long getId_tipo() {
		return id_tipo;
	}

	public Tipo getTipo() {
		tipo = (Tipo)getSecondaryObject(tipo,Tipo.class,getId_tipo());
		return tipo;
	}

	public void setId_tipo(long id_tipo) {
		// Clearing the cached Tipo makes getTipo reload it for the new id.
		this.id_tipo = id_tipo;
		this.setTipo(null);
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public long getFlgQta() {
		return flgQta;
	}

	public void setFlgQta(long flgQta) {
		this.flgQta = flgQta;
	}

	public long getQtaA() {
		return qtaA;
	}

	public void setQtaA(long qtaA) {
		this.qtaA = qtaA;
	}

	public long getQtaDa() {
		return qtaDa;
	}

	public void setQtaDa(long qtaDa) {
		this.qtaDa = qtaDa;
	}

}
