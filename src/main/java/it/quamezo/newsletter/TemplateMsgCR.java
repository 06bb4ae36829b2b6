/*
 * Holds search criteria for TEMPLATE_MSG rows, which TemplateMsg.findByCR reads; of these, the
 * shown findByCR uses only the inherited search text and flgTipo.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

// Criteri di ricerca della tabella "TEMPLATE_MSG"
public class TemplateMsgCR extends CRAdapter {
	
	private long id_templateMsg ; 
	private String descrizione ; 
	/**
	 * A value of 0 or below makes findByCR skip the type filter.
	 */
	private long flgTipo ; 
	private String messaggio ; 
	
	public TemplateMsgCR(ApplParmFull newApplParmFull) {
	  super(newApplParmFull);
	}
	
	public TemplateMsgCR() {
	}
	
	public void setId_templateMsg(long newId_templateMsg) { 
		id_templateMsg = newId_templateMsg ; 
	}
	public void setDescrizione(String newDescrizione) { 
		descrizione = newDescrizione ; 
	}
	public void setFlgTipo(long newFlgTipo) { 
		flgTipo = newFlgTipo ; 
	}
	public void setMessaggio(String newMessaggio) { 
		messaggio = newMessaggio ; 
	}

	public long getId_templateMsg() { 
	  return id_templateMsg;  
	}
	public String getDescrizione() { 
	  // Null reads as an empty string and stored text is trimmed, as in getMessaggio.
	  return (descrizione==null)? "" : descrizione.trim();  
	}
	public long getFlgTipo() { 
	  return flgTipo;  
	}
	public String getMessaggio() { 
	  return (messaggio==null)? "" : messaggio.trim();  
	}

	static public final String getTipo(long l_flgTipo) {
		// The type label comes from CodaMessaggi, so it matches the labels that
		// TemplateMsg.getTipo gives for the same value.
		return CodaMessaggi.getTipo(l_flgTipo);
	}
	
	public String getTipo() {
		return CodaMessaggi.getTipo(this.getFlgTipo());
	}
	

}
