/*
 * Criteria holder for Armatura searches, carrying the same fields as the entity on a CRAdapter.
 * Armatura.findByCR reads only the search text inherited from CRAdapter, not these fields.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class ArmaturaCR extends CRAdapter implements Serializable
{
   private static final long serialVersionUID = 1468228167115L;
   private long id_armatura;
   private String descrizione;
   private long numLicci;
   private long numColpi;
   private long partenza;
   public ArmaturaCR(ApplParmFull newApplParmFull) 
   {
      super(newApplParmFull);
   }
   public ArmaturaCR() 
   {
   }
   public long getId_armatura()
   {
      return id_armatura;
   }
   public void setId_armatura(long id_armatura)
   {
      this.id_armatura=id_armatura;
   }
   public void setDescrizione(String newDescrizione)
   {
      descrizione=newDescrizione;
   }
   public String getDescrizione()
   {
      // As in the entity, a null descrizione reads as "" and any other value is returned trimmed.
      return (descrizione==null?(""):descrizione.trim());
   }
	public long getNumLicci() {
		return numLicci;
	}
	public void setNumLicci(long numLicci) {
		this.numLicci = numLicci;
	}
	public long getNumColpi() {
		return numColpi;
	}
	public void setNumColpi(long numColpi) {
		this.numColpi = numColpi;
	}
	public long getPartenza() {
		return partenza;
	}
	public void setPartenza(long partenza) {
		this.partenza = partenza;
	}   
}
