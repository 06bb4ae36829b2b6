/*
 * Maps CONFEZIONE rows (id, descrizione, flgTipo) on DBAdapter and pages them by free-text search
 * over descrizione. The descrizione accessors override ones declared in a supertype, so code
 * working on a plain DBAdapter sees the trimmed, never-null value.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Confezione extends DBAdapter implements Serializable {

	private static final long serialVersionUID=1468228167203L;

	private long id_confezione;
	private String descrizione;
	private long flgTipo;
    
    public Confezione(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public Confezione(){
      super();
    }

    public void setId_confezione(long newId_confezione){
	  id_confezione=newId_confezione;
    }

    @Override
    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }

    public void setFlgTipo(long newFlgTipo){
	  flgTipo=newFlgTipo;
    }


    public long getId_confezione(){
	  return id_confezione;
    }

    @Override
    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }

    public long getFlgTipo(){
	  return flgTipo;
    }


    /**
     * Always reports through a new ResParm(true) and reads no other table; with deleteCascade
     * empty, deleting a confezione touches nothing else.
     */
    protected ResParm checkDeleteCascade(){
	  ResParm resParm=new ResParm(true);
	  return resParm;
    }
  
    protected void deleteCascade(){ }

    /**
     * Every space-separated token of the trimmed search text must appear in descrizione: "pacco
     * 10" binds %pacco%, %pacco%, %10%, %10% to placeholders 1 to 4, joined by and. Blank text
     * adds no condition.
     */
    public Vectumerator<Confezione> findByCR(ConfezioneCR CR,int pageNumber,int pageRows){
      String s_Sql_Find="select A.* from CONFEZIONE AS A";
      String s_Sql_Order="";
      WcString wc=new WcString();
      List<String> tokens=new ArrayList<>();
      //costruisco la wc
      if(!CR.getSearchTxt().trim().isEmpty()){
        StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim()," ");
        StringBuffer txt=new StringBuffer("(");
        while(st.hasMoreTokens()){
          String token=st.nextToken();
          tokens.add("%"+token+"%");
          txt.append("(A.descrizione like ? or A.descrizione like ?)");
          if(st.hasMoreTokens())txt.append(" and ");
        }
        txt.append(")");
        wc.addWc(txt.toString());
      }
      try{
        PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
        // each search token fills both descrizione placeholders
        int idx=1;
        for(String t:tokens){
          stmt.setString(idx++,t);
          stmt.setString(idx++,t);
        }
        return findRows(stmt,pageNumber,pageRows);
      }catch(SQLException e){
        // Errors are not rethrown: the pooled connection is dropped, the exception logged, and the
        // caller gets AB_EMPTY_VECTUMERATOR.
        removeCPConnection();
        handleDebug(e);
        return AB_EMPTY_VECTUMERATOR;
      }
    }

    
}
