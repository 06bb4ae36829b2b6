/*
 * Maps ARMATURA_DETTAGLIO rows, each tying a numbered row (nRiga) of an Armatura to a string
 * (armaturaRiga). Armatura.isCellaSelezionata reads that string one character at a time as cells.
 * findByArmatura lists every detail row of one Armatura. findByArmaturaRiga loads a single row
 * into this object. findByCR pages with a like filter on descrizione built from the criteria's
 * search text. On failure, each finder removes the pooled connection and passes the error to
 * handleDebug.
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

public class ArmaturaDettaglio extends DBAdapter implements Serializable
{
   private static final long serialVersionUID = 4648124288665405351L;
   private long id_armaturaDettaglio;
   private long id_armatura;
   private long nRiga;
   private String armaturaRiga;
   
   public ArmaturaDettaglio(ApplParmFull newApplParmFull) 
   {
      super(newApplParmFull);
   }
   public ArmaturaDettaglio() 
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
   protected ResParm checkDeleteCascade()
   {
      return new ResParm(true);
   }
   protected void deleteCascade()
   {
   }
   public Vectumerator<ArmaturaDettaglio> findByCR(ArmaturaDettaglioCR CR, int pageNumber, int pageRows)
   {
      String s_Sql_Find = "select A.* from ARMATURA_DETTAGLIO AS A";
      String s_Sql_Order = "";
      WcString wc = new WcString();
		 // Blank search text adds no condition and binds nothing. The same test guards the bind,
		 // which keeps the placeholder and its parameter paired.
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
            stmt.setString(1, "%"+CR.getSearchTxt().trim()+"%");
         }
		   return findRows(stmt,pageNumber,pageRows);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
         return AB_EMPTY_VECTUMERATOR;
      }
   }
   
   
   public long getId_armaturaDettaglio() {
		return id_armaturaDettaglio;
	}
	public void setId_armaturaDettaglio(long id_armaturaDettaglio) {
		this.id_armaturaDettaglio = id_armaturaDettaglio;
	}
	public long getNRiga() {
		return nRiga;
	}
	public void setNRiga(long nRiga) {
		this.nRiga = nRiga;
	}
	public String getArmaturaRiga() {
		// Null reads as "", so callers always get a string.
		return armaturaRiga==null?"":armaturaRiga;
	}
	public void setArmaturaRiga(String armaturaRiga) {
		this.armaturaRiga = armaturaRiga;
	}
	public Vectumerator<ArmaturaDettaglio> findByArmatura(long l_id_armatura) {
		String s_Sql_Find = "select A.* from ARMATURA_DETTAGLIO AS A";
      String s_Sql_Order = "";
      WcString wc = new WcString();
  		// The id is concatenated into the SQL as a long, so the statement has no parameters to
  		// bind. Results come back unpaged from findRows(stmt).
  		wc.addWc("A.id_armatura = "+l_id_armatura);
				 PreparedStatement stmt = null;
		 try
		 {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
		   return findRows(stmt);
      }
      catch (SQLException e)
      {
         removeCPConnection();
         handleDebug(e);
         return AB_EMPTY_VECTUMERATOR;
      }
	}
	/**
	 * The result goes into this object rather than being returned. Callers check getDBState
	 * afterwards, as Armatura.isCellaSelezionata does before reading the string.
	 */
	public void findByArmaturaRiga(long l_id_armatura, long l_nRiga) {
		String s_Sql_Find = "select A.* from ARMATURA_DETTAGLIO AS A";
      String s_Sql_Order = "";
      WcString wc = new WcString();
  		wc.addWc("A.id_armatura = "+l_id_armatura);
			// With both conditions, only rows for that armatura and that riga match, and
			// findFirstRecord loads the first of them.
			wc.addWc("A.nRiga = "+l_nRiga);
				 PreparedStatement stmt = null;
		 try
		 {
         stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
		   findFirstRecord(stmt);
      }
      catch (SQLException e)
      {
         // Nothing is returned or rethrown on error, so callers can learn the outcome only from
         // this object's state.
         removeCPConnection();
         handleDebug(e);
     }
	}
}
