/*
 * Maps rows of the ARMATURA table onto a DBAdapter entity that holds a description and three
 * numeric values. findByCR pages through the rows, filtered by a text match on the description.
 * The per-row detail lives in ArmaturaDettaglio. salvaDettaglio saves a batch of those rows.
 * isCellaSelezionata looks up the detail row for a given riga under this object's id and reads one
 * character of its string as a grid cell, so id_armatura must be set before it is called.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Armatura extends DBAdapter implements Serializable
{
   private static final long serialVersionUID = 1468228167115L;
   private long id_armatura;
   private String descrizione;
   private long numLicci;
   private long numColpi;
   private long partenza;
   
   public Armatura(ApplParmFull newApplParmFull) 
   {
      super(newApplParmFull);
   }
   public Armatura() 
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
   @Override
   public void setDescrizione(String descrizione)
   {
      this.descrizione=descrizione;
   }
   @Override
   public String getDescrizione()
   {
      // A null value reads as "" and any other value comes back trimmed, so this getter never
      // returns null or edge blanks.
      return (descrizione==null?(""):descrizione.trim());
   }
   protected ResParm checkDeleteCascade()
   {
      return new ResParm(true);
   }
   protected void deleteCascade()
   {
   }
   public Vectumerator<Armatura> findByCR(ArmaturaCR CR, int pageNumber, int pageRows)
   {
      String s_Sql_Find = "select A.* from ARMATURA AS A";
      String s_Sql_Order = "";
      WcString wc = new WcString();
		 // Blank or whitespace-only search text adds no condition, so every row is paged. The same
		 // test guards the bind below, so parameter 1 exists exactly when the like clause was
		 // added.
		 if (!CR.getSearchTxt().trim().isEmpty())
		 {
		    wc.addWc("A.descrizione like ?");
		 }
		 PreparedStatement stmt = null;
		 try
		 {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
         if (!CR.getSearchTxt().trim().isEmpty())
         {
            // Wraps the trimmed text in wildcards, so " raso " becomes "%raso%" and matches
            // anywhere in the description.
            stmt.setString(1, "%"+CR.getSearchTxt().trim()+"%");
         }
		   return findRows(stmt,pageNumber,pageRows);
      }
      catch (SQLException e)
      {
         // On an SQL failure the pooled connection is dropped and an empty enumeration is returned
         // instead of an exception.
         removeCPConnection();
         handleDebug(e);
         return AB_EMPTY_VECTUMERATOR;
      }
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
	/**
	 * Saves each row in turn and returns only the last row's ResParm, so an earlier failure can be
	 * hidden by a later success. An empty enumeration returns the initial success value. The
	 * enumeration is consumed.
	 */
	public ResParm salvaDettaglio(Vectumerator<ArmaturaDettaglio> vec) {
		ResParm rp = new ResParm(true);
		while(vec.hasMoreElements()) {
			ArmaturaDettaglio row = vec.nextElement();
			rp = row.save();
		}
		return rp;
	}
	public boolean isCellaSelezionata(long riga, long colonna) {
		boolean ret = false;
		ArmaturaDettaglio row = new ArmaturaDettaglio(getApFull());
		row.findByArmaturaRiga(getId_armatura(), riga);
		// The character is read only when the lookup leaves the row in DB state 1; otherwise the
		// cell counts as not selected.
		if(row.getDBState() == 1) {
			//porto alla postazione corretta
			String col = row.getArmaturaRiga().substring((int)colonna-1,(int)colonna);
			if(col.equals("1"))
				ret = true;
		}
		return ret;
	}
	                    
}
