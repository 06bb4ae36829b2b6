/*
 * Criteria record for print types on top of CRAdapter, carrying an id, a code and a description
 * filter. getDescrizione turns a null description into "" and trims stored text.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoStampaDocumentoCR extends CRAdapter {

	private long					id_tipoStampaDocumento  ;
	private String					descrizione             ;
	/**
	 * As a primitive long, codice defaults to 0 and has no null state, so an unset code cannot be
	 * told apart from 0.
	 */
	private long 				    codice                  ;



	public TipoStampaDocumentoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public TipoStampaDocumentoCR()
	{
	}

	/*===============================
	 * 
	 * Property' getters & setters:
	 * 
	 *===============================*/
		
	public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento) {	id_tipoStampaDocumento = newId_tipoStampaDocumento;}
	public void setDescrizione(String newDescrizione) { descrizione = newDescrizione;}
	
	public long getId_tipoStampaDocumento() {return id_tipoStampaDocumento;}
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }
	public long getCodice() {
		return codice;
	}
	public void setCodice(long codice) {
		this.codice = codice;
	}

	
}
