/*
 * Search criteria for NumeroTeliRiga. It carries the same ids and count and the same two cached
 * RigaDocumento objects, with setters that clear a cache and getters that refill it through
 * getSecondaryObject. In findByCR, only the search text is read.
 */
package it.quamezo.tex.conf;

import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class NumeroTeliRigaCR extends CRAdapter  {

	private long id_numeroTeliRiga;
	private long numTeliRiga; 
	private long id_rigaDocumentoArticolo;
	private long id_rigaDocumentoTessuto;

	//Campi Secondari
	private RigaDocumento rigaDocumentoArticolo;
	private RigaDocumento rigaDocumentoTessuto;

	public NumeroTeliRigaCR(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}

	public NumeroTeliRigaCR() {
			super();
	}
	
	public void setId_numeroTeliRiga(long newId_numeroTeliRiga) 
	{
		this.id_numeroTeliRiga = newId_numeroTeliRiga;
	}

	public void setNumTeliRiga(long newNumTeliRiga){
		this.numTeliRiga = newNumTeliRiga;
	}


	
	public void setId_rigaDocumentoArticolo(long newId_rigaDocumentoArticolo) 
	{
		this.id_rigaDocumentoArticolo = newId_rigaDocumentoArticolo;
		// After this reset, getRigaDocumentoArticolo no longer passes the row of the previous id
		// to getSecondaryObject.
		setRigaDocumentoArticolo(null);
	}
	
	public void setId_rigaDocumentoTessuto(long newId_rigaDocumentoTessuto) 
	{
		this.id_rigaDocumentoTessuto = newId_rigaDocumentoTessuto;
		// The same rule applies for the second row: a new id discards the cached
		// getRigaDocumentoTessuto object.
		setRigaDocumentoTessuto(null);
	}
	
	public long getId_numeroTeliRiga()
	{
		return id_numeroTeliRiga;
	}
	
	public long getNumTeliRiga(){
		return this.numTeliRiga;
	}

	
	
	public long getId_rigaDocumentoArticolo()
	{
		return id_rigaDocumentoArticolo;
	}
	
	public long getId_rigaDocumentoTessuto()
	{
		return id_rigaDocumentoTessuto;
	}
	
	public void setRigaDocumentoArticolo(RigaDocumento newRigaDocumentoArticolo) 
	{
		this.rigaDocumentoArticolo = newRigaDocumentoArticolo;
	}
	
	public RigaDocumento getRigaDocumentoArticolo() 
	{
		this.rigaDocumentoArticolo = (RigaDocumento)getSecondaryObject(this.rigaDocumentoArticolo, RigaDocumento.class, this.getId_rigaDocumentoArticolo()); 
		return this.rigaDocumentoArticolo;
	}
 
	public void setRigaDocumentoTessuto(RigaDocumento newRigaDocumentoTessuto) 
	{
		this.rigaDocumentoTessuto = newRigaDocumentoTessuto;
	}
	
	public RigaDocumento getRigaDocumentoTessuto() 
	{
		// The cache and id are passed to getSecondaryObject, and its result replaces the field
		// before being returned.
		this.rigaDocumentoTessuto = (RigaDocumento)getSecondaryObject(this.rigaDocumentoTessuto, RigaDocumento.class, this.getId_rigaDocumentoTessuto()); 
		return this.rigaDocumentoTessuto;
	}
}
