/*
 * Carries search criteria mirroring the fields of CaratteristicaArticolo: article and
 * characteristic ids, integer, string, yes/no and date values, and a list entry with its object.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class CaratteristicaArticoloCR extends CRAdapter {

	public CaratteristicaArticoloCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CaratteristicaArticoloCR() {
	}

	private long id_articolo;

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public void setId_caratteristica(long newId_caratteristica) {
		id_caratteristica = newId_caratteristica;
	}

	public void setValI(long newValI) {
		valI = newValI;
	}

	public void setValS(String newValS) {
		valS = newValS;
	}

	public void setValSN(long newValSN) {
		valSN = newValSN;
	}

	public void setValD(Date newValD) {
		valD = newValD;
	}

	public void setId_lista(long newId_lista) {
		id_lista = newId_lista;
		// Cleared so getLista does not pass getSecondaryObject a Lista loaded for the previous id.
		lista = null;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	private long id_caratteristica;

	public long getId_caratteristica() {
		return id_caratteristica;
	}

	private long valI;

	public long getValI() {
		return valI;
	}

	private String valS;

	public String getValS() {
		// Null reads as an empty string.
		return valS == null ? "" : valS;
	}

	private long valSN;

	public long getValSN() {
		return valSN;
	}

	private Date valD;

	public Date getValD() {
		return valD;
	}

	private long id_lista;

	public long getId_lista() {
		return id_lista;
	}

	private it.quamezo.art.Lista lista;

	public void setLista(it.quamezo.art.Lista newLista) {
		lista = newLista;
	}

	public it.quamezo.art.Lista getLista() {
		// The result is not stored back in lista, so only an object given through setLista is
		// passed along; otherwise each call reaches getSecondaryObject with a null field.
		return (it.quamezo.art.Lista) getSecondaryObject(lista, it.quamezo.art.Lista.class,
				new Long(getId_lista()));
	}

} // class
