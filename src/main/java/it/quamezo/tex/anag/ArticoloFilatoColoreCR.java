/*
 * Holds search criteria for yarn-article/colour records: ids of the yarn article, the yarn colour,
 * the customer-supplier and the physical warehouse, plus a percentage and a search-type flag. Each
 * related object (ArticoloFilato, ColoreFilato, Clifor, MagFisico) is obtained through
 * getSecondaryObject from CRAdapter, which gets the held object and its id, and the result is
 * stored back in the field. Every id setter first nulls the matching object, so a later getter
 * call passes null with the new id instead of the object fetched for the old one.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.MagFisico;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class ArticoloFilatoColoreCR extends   CRAdapter  implements Serializable
{
	private static final long serialVersionUID = 1468228166501L;
	
	private 	long		id_articoloFilatoColore;  
	private 	long		id_articoloFilato;  
	private 	long		id_coloreFilato;  
	private 	double		perc;  
	private 	ArticoloFilato		articoloFilato;  
	private 	ColoreFilato		coloreFilato;
	/**
	 * Search-type flag, 0 until setFlgTipoRicerca is called; this class only stores and returns
	 * it.
	 */
	private 	long  	flgTipoRicerca =0;  
	private 	long 	id_clifor;
	private 	long 	id_magFisico;
	private 	MagFisico 	magFisico;
	private 	Clifor		clifor;

	public ArticoloFilatoColoreCR() {
		super();
	}
	
	public ArticoloFilatoColoreCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_articoloFilatoColore() {
		return this.id_articoloFilatoColore;
	}
	public void setId_articoloFilatoColore(long id_articoloFilatoColore) {
		this.id_articoloFilatoColore = id_articoloFilatoColore;
	}

	public void setId_articoloFilato(long newId_articoloFilato){
		this.id_articoloFilato= newId_articoloFilato;
		// Drops the cached ArticoloFilato so getArticoloFilato does not keep handing back the
		// object obtained for the previous id.
		setArticoloFilato(null);
	}

	public void setId_coloreFilato(long newId_coloreFilato){
		this.id_coloreFilato= newId_coloreFilato;
		setColoreFilato(null);
	}

	public void setPerc(double newPerc){
		this.perc= newPerc;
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

	public void setArticoloFilato(ArticoloFilato newArticoloFilato){
		this.articoloFilato= newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato(){
		// The held object and the current id go to getSecondaryObject, and its result replaces the
		// field, so repeated calls start from whatever it returned last.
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


	/**
	 * @return the flgTipoRicerca
	 */
	public long getFlgTipoRicerca() {
		return flgTipoRicerca;
	}

	/**
	 * @param flgTipoRicerca the flgTipoRicerca to set
	 */
	public void setFlgTipoRicerca(long flgTipoRicerca) {
		this.flgTipoRicerca = flgTipoRicerca;
	}

	/**
	 * @return the id_clifor
	 */
	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * @param id_clifor the id_clifor to set
	 */
	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
		// Same invalidation as the other id setters: getClifor will resolve the new id.
		setClifor(null);
	}

	

	public long getId_magFisico() {
		return this.id_magFisico;
	}
	public void setId_magFisico(long newid_magFisico) {
		this.id_magFisico = newid_magFisico;
		setMagFisico(null);
	}
	
	public MagFisico getMagFisico() {
		// Unlike the other getters, the id is passed boxed as a Long rather than as a primitive
		// long.
		magFisico=(MagFisico)getSecondaryObject( this.magFisico,  MagFisico.class, new Long(getId_magFisico()));
        return   this.magFisico;
	}
	

	public  void setMagFisico(MagFisico magFisico){
		this.magFisico = magFisico; 	
	}

	public Clifor getClifor() {
		clifor=(Clifor)getSecondaryObject( this.clifor,  Clifor.class, this.getId_clifor());
		return   this.clifor;
	}

	/**
	 * @param clifor the clifor to set
	 */
	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}
	
	
}
