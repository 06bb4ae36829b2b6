/*
 * Holds the search criteria for TipologiaDocumento lookups (id, description, suffix and code),
 * with getters that return trimmed strings and never null. TipologiaDocumento.findByCR takes its
 * free-text search from the inherited getSearchTxt.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipologiaDocumentoCR extends CRAdapter{

	// Fields
    private long id_tipologiaDocumento;
    private String descrizione;
    private String suffissoPD;
    private long   codice;

	// Constructors
    public TipologiaDocumentoCR(ApplParmFull newApplParmFull){super(newApplParmFull);}
    public TipologiaDocumentoCR(){}

	// Methods
	public void setId_tipologiaDocumento(long newId_tipologiaDocumento){
		this.id_tipologiaDocumento = newId_tipologiaDocumento;
	}
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	public void setSuffissoPD(String newSuffissoPD){
		this.suffissoPD = newSuffissoPD;
	}
	public long getId_tipologiaDocumento(){
		return this.id_tipologiaDocumento;
	}
	public String getDescrizione(){
		// A missing description reads as an empty string.
		return (this.descrizione==null?"":this.descrizione.trim());
	}
	public String getSuffissoPD(){
		return (this.suffissoPD==null?"":this.suffissoPD.trim());
	}
    public long getCodice(){
        return codice;
    }
    public void setCodice(long codice){
        this.codice = codice;
    }
}
