package it.quamezo.tarop;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Gestione della categoria Opzioni Current Record per la gestione dei parametri di ricerca.
 */

public class CategoriaOpzioneCR extends CRAdapter  {
	private long   			 		id_categoriaOpzione;
	private String   			 	descrizione;     
				
       
	//costruttore	
	public  CategoriaOpzioneCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public  CategoriaOpzioneCR() {
		super();
	}

		
  
	/**
	 * Set della prop. id_categoriaOpzione
	 */
	public void setId_categoriaOpzione(long newId_categoriaOpzione){
		id_categoriaOpzione = newId_categoriaOpzione;
        
	}
   
	/**
	 * Set della prop. descrizione
	 */
	public void setDescrizione(String newDescrizione){
		descrizione = newDescrizione;
        
	}
   
     
   
   
	/**
	 * Get della prop. id_categoriaOpzione
	 */
	public long getId_categoriaOpzione(){
		return id_categoriaOpzione;
	}
   
   
	/**
	 * Get della prop. descrizione
	 */
	public String getDescrizione(){
		return (descrizione==null?"":descrizione.trim());
	}
    
}
