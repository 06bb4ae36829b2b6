/*
 * Search criteria for TipoAllegatoArticolo, holding an id and a description on top of CRAdapter;
 * the description getter trims the value and returns "" for null.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoAllegatoArticoloCR extends CRAdapter {

	private long id_tipoAllegatoArticolo;
	private String descrizione;

	public TipoAllegatoArticoloCR(ApplParmFull newApplParmFull){
		super(newApplParmFull) ;
	}
	
	public TipoAllegatoArticoloCR(){
	} 
	
	public void setId_tipoAllegatoArticolo(long newId_tipoAllegatoArticolo){
		this.id_tipoAllegatoArticolo = newId_tipoAllegatoArticolo;
	} 
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	} 

	public long getId_tipoAllegatoArticolo(){
		return this.id_tipoAllegatoArticolo;
	} 
	public String getDescrizione(){
		return (this.descrizione==null)?"":this.descrizione.trim();
	} 
}
