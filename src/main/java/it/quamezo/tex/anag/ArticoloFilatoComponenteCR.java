/*
 * Search-criteria counterpart of ArticoloFilatoComponente on CRAdapter, holding the row id,
 * component id, yarn id, percentage and the two related objects. The Componente and ArticoloFilato
 * getters pass the held object and id to getSecondaryObject and keep its result, and each id
 * setter nulls the matching object first. ArticoloFilatoComponente.findByCR uses only its search
 * text.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Componente;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

//------------------------------- DATABASE TABLE ----------------------------------------------
//TABLE        :[ARTICOLO_FILATO_COMPONENTE]
/**
 * @function get id_articoloFilatoComponente
 * @function set id_articoloFilatoComponente
 * @function get id_componente
 * @function set id_componente
 * @function get id_articoloFilato
 * @function set id_articoloFilato
 * @function get percentuale
 * @function set percentuale
 * @function get Componente
 * @function set Componente
 * @function get ArticoloFilato
 * @function set ArticoloFilato
 */
public class ArticoloFilatoComponenteCR extends   CRAdapter 
{
	private  long	id_articoloFilatoComponente;
	private  long	id_componente;
	private  long	id_articoloFilato;
	/**
	 * Stored only; no range check is made here, unlike the entity's save.
	 */
	private  double	percentuale;
	private Componente	componente;
	private ArticoloFilato	articoloFilato;

	public ArticoloFilatoComponenteCR() {
		super();
	}
	
	public ArticoloFilatoComponenteCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public void setId_articoloFilatoComponente(long newId_articoloFilatoComponente){
		this.id_articoloFilatoComponente= newId_articoloFilatoComponente;
	}

	public void setId_componente(long newId_componente){
		this.id_componente= newId_componente;
		// Without this reset getComponente would pass the object fetched for the previous id.
		setComponente(null);
	}

	public void setId_articoloFilato(long newId_articoloFilato){
		this.id_articoloFilato= newId_articoloFilato;
		// Same reset for the yarn article, read back by getArticoloFilato.
		setArticoloFilato(null);
	}

	public void setPercentuale(double newPercentuale){
		this.percentuale= newPercentuale;
	}

	public long getId_articoloFilatoComponente(){
		return this.id_articoloFilatoComponente;
	}

	public long getId_componente(){
		return this.id_componente;
	}

	public long getId_articoloFilato(){
		return this.id_articoloFilato;
	}

	public double getPercentuale(){
		return this.percentuale;
	}

	public void setComponente(Componente newComponente){
		this.componente= newComponente;
	}

	public Componente getComponente(){
		// The result of getSecondaryObject replaces the field, so the next call starts from it.
		componente=(Componente)getSecondaryObject(this.componente, Componente.class, this.getId_componente());
		return this.componente;
	}

	public void setArticoloFilato(ArticoloFilato newArticoloFilato){
		this.articoloFilato= newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato(){
		articoloFilato=(ArticoloFilato)getSecondaryObject(this.articoloFilato, ArticoloFilato.class, this.getId_articoloFilato());
		return this.articoloFilato;
	}

}
