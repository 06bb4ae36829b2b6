/*
 * Holds search criteria for ArticoloComponente, extending CRAdapter with the same ids and
 * percentage as the entity. Articolo and Componente are resolved on demand through
 * getSecondaryObject.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloComponenteCR extends CRAdapter {

	private long id_articoloComponente;
	private long id_componente;
	private long id_articolo;
	/**
	 * Share value carried by the criteria. It has the same meaning as perc in ArticoloComponente.
	 */
	private double perc;
	private Articolo articolo;
	private Componente componente;
	     
	 
	public ArticoloComponenteCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public ArticoloComponenteCR() {
		super();
	}
	
	public long getId_articoloComponente() {
		return id_articoloComponente;
	}


	public void setId_articoloComponente(long id_articoloComponente) {
		this.id_articoloComponente = id_articoloComponente;
	}


	public long getId_componente() {
		return id_componente;
	}


	public void setId_componente(long id_componente) {
		this.id_componente = id_componente;
	}


	public long getId_articolo() {
		return id_articolo;
	}


	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}


	public double getPerc() {
		return perc;
	}


	public void setPerc(double perc) {
		this.perc = perc;
	}




	 public Articolo getArticolo() {
			// The cached Articolo and the current id go to getSecondaryObject, and the result is
			// stored. setId_articolo only assigns the field and leaves this cache as it is.
			articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
			return articolo;
			}
	     
	  public Componente getComponente() {
			// Works like getArticolo, using id_componente and the cached Componente.
			componente = (Componente)getSecondaryObject(componente, Componente.class, getId_componente());
			return componente;
			}
	     
}
