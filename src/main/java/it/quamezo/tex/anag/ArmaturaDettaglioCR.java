/*
 * Criteria holder for ArmaturaDettaglio searches, with the same fields as the entity.
 * ArmaturaDettaglio.findByCR reads only the search text inherited from CRAdapter.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class ArmaturaDettaglioCR extends CRAdapter implements Serializable
{
   private static final long serialVersionUID = 4648124288665405351L;
   private long id_armaturaDettaglio;
   private long id_armatura;
   private long nRiga;
   private String armaturaRiga;
   public ArmaturaDettaglioCR(ApplParmFull newApplParmFull) 
   {
      super(newApplParmFull);
   }
   public ArmaturaDettaglioCR() 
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
	public long getId_armaturaDettaglio() {
		return id_armaturaDettaglio;
	}
	public void setId_armaturaDettaglio(long id_armaturaDettaglio) {
		this.id_armaturaDettaglio = id_armaturaDettaglio;
	}
	/**
	 * These accessors spell the name with a lowercase n (getnRiga), while the entity uses
	 * getNRiga. Code that copies values between the two classes must use each class's spelling.
	 */
	public long getnRiga() {
		return nRiga;
	}
	public void setnRiga(long nRiga) {
		this.nRiga = nRiga;
	}
	public String getArmaturaRiga() {
		// Null reads as AB_EMPTY_STRING, a constant that comes from the inherited hierarchy rather
		// than a literal.
		return armaturaRiga==null?AB_EMPTY_STRING:armaturaRiga;
	}
	public void setArmaturaRiga(String armaturaRiga) {
		this.armaturaRiga = armaturaRiga;
	}
   
}
