/*
 * Search-criteria counterpart of ArticoloFilatoColoreRitorto on CRAdapter, with the same head and
 * component ids, percentage and related objects. The getters resolve ArticoloFilato and
 * ColoreFilato through getSecondaryObject from the held object and id, and every id setter nulls
 * the matching object first. ArticoloFilatoColoreRitorto.findByCR reads only getSearchTxt from it;
 * the id and percentage fields here are held but not used by that query.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloFilatoColoreRitortoCR extends   CRAdapter 
{
	/**
	 * Unlike the entity, this class declares no serialVersionUID and does not itself implement
	 * Serializable.
	 */
	private 	long		id_articoloFilatoColoreRitorto;  
	private 	long		id_articoloFilatoTestata;  
	private 	long		id_coloreFilatoTestata;  
	private 	long		id_articoloFilato;  
	private 	long		id_coloreFilato;  
	private 	double		perc;  
	private 	ArticoloFilato		articoloFilatoTestata;  
	private 	ColoreFilato		coloreFilatoTestata;  
	private 	ArticoloFilato		articoloFilato;  
	private 	ColoreFilato		coloreFilato;

	public ArticoloFilatoColoreRitortoCR() {
		super();
	}
	
	public ArticoloFilatoColoreRitortoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public void setId_articoloFilatoColoreRitorto(long newId_articoloFilatoColoreRitorto){
		this.id_articoloFilatoColoreRitorto= newId_articoloFilatoColoreRitorto;
	}

	public void setId_articoloFilatoTestata(long newId_articoloFilatoTestata){
		this.id_articoloFilatoTestata= newId_articoloFilatoTestata;
		// Nulls the cached head article so the next getArticoloFilatoTestata call resolves the new
		// id.
		setArticoloFilatoTestata(null);
	}

	public void setId_coloreFilatoTestata(long newId_coloreFilatoTestata){
		this.id_coloreFilatoTestata= newId_coloreFilatoTestata;
		setColoreFilatoTestata(null);
	}

	public void setId_articoloFilato(long newId_articoloFilato){
		this.id_articoloFilato= newId_articoloFilato;
		// The head and component article each keep their own cached object, so changing one id
		// leaves the other untouched.
		setArticoloFilato(null);
	}

	public void setId_coloreFilato(long newId_coloreFilato){
		this.id_coloreFilato= newId_coloreFilato;
		setColoreFilato(null);
	}

	public void setPerc(double newPerc){
		this.perc= newPerc;
	}

	public long getId_articoloFilatoColoreRitorto(){
		return this.id_articoloFilatoColoreRitorto;
	}

	public long getId_articoloFilatoTestata(){
		return this.id_articoloFilatoTestata;
	}

	public long getId_coloreFilatoTestata(){
		return this.id_coloreFilatoTestata;
	}

	public long getId_articoloFilato(){
		return this.id_articoloFilato;
	}

	public long getId_coloreFilato(){
		return this.id_coloreFilato;
	}

	public double getPerc(){
		return this.perc;
	}

	public void setArticoloFilatoTestata(ArticoloFilato newArticoloFilatoTestata){
		this.articoloFilatoTestata= newArticoloFilatoTestata;
	}

	public ArticoloFilato getArticoloFilatoTestata(){
		// The held object and the head id go to getSecondaryObject, and its result is kept for
		// later calls.
		articoloFilatoTestata=(ArticoloFilato)getSecondaryObject(this.articoloFilatoTestata, ArticoloFilato.class, this.getId_articoloFilatoTestata());
		return this.articoloFilatoTestata;
	}

	public void setColoreFilatoTestata(ColoreFilato newColoreFilatoTestata){
		this.coloreFilatoTestata= newColoreFilatoTestata;
	}

	public ColoreFilato getColoreFilatoTestata(){
		coloreFilatoTestata=(ColoreFilato)getSecondaryObject(this.coloreFilatoTestata, ColoreFilato.class, this.getId_coloreFilatoTestata());
		return this.coloreFilatoTestata;
	}

	public void setArticoloFilato(ArticoloFilato newArticoloFilato){
		this.articoloFilato= newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato(){
		articoloFilato=(ArticoloFilato)getSecondaryObject(this.articoloFilato, ArticoloFilato.class, this.getId_articoloFilato());
		return this.articoloFilato;
	}

	public void setColoreFilato(ColoreFilato newColoreFilato){
		this.coloreFilato= newColoreFilato;
	}

	public ColoreFilato getColoreFilato(){
		coloreFilato=(ColoreFilato)getSecondaryObject(this.coloreFilato, ColoreFilato.class, this.getId_coloreFilato());
		return this.coloreFilato;
	}


}
