/*
 * Search criteria for TipoAccessorio, holding an id and two description strings on top of what
 * CRAdapter provides.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoAccessorioCR extends CRAdapter {

	private long id_tipoAccessorio;
	private String descrizione_it;
	private String descrizione_en;

	public TipoAccessorioCR(ApplParmFull newApplParmFull){
		super(newApplParmFull) ;
	}
	
	public TipoAccessorioCR(){
	} 
	
	public void setId_tipoAccessorio(long newId_tipoAccessorio){
		this.id_tipoAccessorio = newId_tipoAccessorio;
	} 
	public void setDescrizione_it(String newDescrizione_it){
		this.descrizione_it = newDescrizione_it;
	} 
	public void setDescrizione_en(String newDescrizione_en){
		this.descrizione_en = newDescrizione_en;
	} 

	public long getId_tipoAccessorio(){
		return this.id_tipoAccessorio;
	} 
	/**
	 * Unlike the other text getters in these classes, both description getters turn null into ""
	 * but do not trim.
	 */
	public String getDescrizione_it(){
		return (this.descrizione_it==null)?"":this.descrizione_it;
	} 
	public String getDescrizione_en(){
		return (this.descrizione_en==null)?"":this.descrizione_en;
	} 
}
