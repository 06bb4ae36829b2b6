/*
 * Holds search criteria for ArticoloProgettista.findByCR on the CRAdapter base. That finder reads
 * the inherited search text plus id_articolo and id_progettista, treating zero as no filter; it
 * does not read the other fields.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class ArticoloProgettistaCR extends CRAdapter implements Serializable {
	private long id_articoloProgettista;
	private double percProvvigione;
	private long id_progettista;
	private long id_articolo;
	
	private Clifor progettista;
	private Articolo articolo;
	
	public ArticoloProgettistaCR (ApplParmFull newApplParm) {
		super (newApplParm);
	};
	public ArticoloProgettistaCR () {
		super ();
	};

	public long getId_articoloProgettista() {
		return id_articoloProgettista;
	}
	public void setId_articoloProgettista(long id_cliforArticolo) {
		this.id_articoloProgettista = id_cliforArticolo;
	}
	public double getPercProvvigione() {
		return percProvvigione;
	}
	public void setPercProvvigione(double percArticolo) {
		this.percProvvigione = percArticolo;
	}
	public long getId_progettista() {
		return id_progettista;
	}
	public void setId_progettista(long id_clifor) {
		this.id_progettista = id_clifor;
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}
	/**
	 * Builds a new Clifor and loads it by primary key on every call, overwriting the value stored
	 * by setProgettista.
	 */
	public Clifor getProgettista(){
		this.progettista = new Clifor(getApFull());
		progettista.findByPrimaryKey(this.getId_progettista());
		return progettista;
	}
	public void setProgettista(Clifor clifor) {
		this.progettista = clifor;
	}
	/**
	 * Same pattern: a fresh Articolo is loaded by id on each call.
	 */
	public Articolo getArticolo(){
		this.articolo = new Articolo(getApFull());
		articolo.findByPrimaryKey(this.getId_articolo());
		return articolo;
		
	}
	public void setArticolo(Articolo articolo) {
		this.articolo = articolo;
	}

	
}
