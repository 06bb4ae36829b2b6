package it.quamezo.tarop;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Gestione della categoria opzioni.
 */

public class CategoriaOpzione extends DBAdapter implements Serializable 
{
	private long   			 		id_categoriaOpzione;
	private String   			 	descrizione;     
				
       
	//costruttore	
	public  CategoriaOpzione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public  CategoriaOpzione() {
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
	@Override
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
	@Override
	public String getDescrizione(){
		return (descrizione==null?"":descrizione.trim());
	}
   
     
        
	protected ResParm checkDeleteCascade(){
		ResParm rp= new ResParm(true);
		return rp;
	}

	protected void deleteCascade(){
	}

	/**
	 * Restituisce una lista di oggetti CategoriaOpzione a partire dai parametri di ricerca in CategoriaOpzioneCR
	 * @param CR il current record con i filtri di ricerca
	 * @param pageNumber la pagina da estrarre
	 * @param pageRows il numero di pagine elencate da estrarre
	 * @return una lista di oggetti categoriaOpzione
	 */
    public Vectumerator findByCR(CategoriaOpzioneCR CR, int pageNumber, int pageRows){
        String s_Sql_Find = "select A.* from CATEGORIA_OPZIONE AS A";
        String s_Sql_Order= "";
        
        PreparedStatement stmt;
        WcString wc = new WcString();
        if (!CR.getSearchTxt().trim().isEmpty()){   
           
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");  	
        	   StringBuffer txt=new StringBuffer("(");
        	   while (st.hasMoreTokens()){
        		   String token=st.nextToken().replace("'", "''");
        		   txt.append("(A.descrizione like '%"+token+"%' or A.descrizione like '%"+token+"%')");
        		   if (st.hasMoreTokens())
        			   txt.append(" and ");
        	   }
        	   txt.append(")");
        	   wc.addWc(txt.toString());
        }  
        
        try{
            stmt=getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        }
        
        catch (SQLException e){
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
	
	   
   
    
    
}
