/*
 * Maps FONDO rows (id and descrizione) on DBAdapter; the class is marked @Deprecated, so uses of
 * it compile with a deprecation warning. It offers a paged free-text search, a lookup of the fondi
 * of one dati tecnici record, and getColori, which goes through ColoreFondo.findByFondo. Every
 * finder catches SQLException, drops the pooled connection, logs via handleDebug and returns
 * AB_EMPTY_VECTUMERATOR.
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

@Deprecated
public class Fondo extends DBAdapter implements Serializable {

	private static final long serialVersionUID=1468228167664L;

	private long id_fondo;
	private String descrizione;
    
    public Fondo(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public Fondo(){
      super();
    }

    public void setId_fondo(long newId_fondo){
	  id_fondo=newId_fondo;
    }

    @Override
    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }


    public long getId_fondo(){
	  return id_fondo;
    }

    @Override
    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }


    /**
     * Always a new ResParm(true); no ColoreFondo rows are looked at here, and deleteCascade does
     * nothing with them either.
     */
    protected ResParm checkDeleteCascade(){
	  ResParm resParm=new ResParm(true);
	  return resParm;
    }
  
    protected void deleteCascade(){ }

    /**
     * All space-separated tokens must occur in descrizione: "lino" sets placeholders 1 and 2 to
     * %lino%. Blank text gives no condition.
     */
    public Vectumerator<Fondo> findByCR(FondoCR CR,int pageNumber,int pageRows){
      String s_Sql_Find="select A.* from FONDO AS A";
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
        removeCPConnection();
        handleDebug(e);
        return AB_EMPTY_VECTUMERATOR;
      }
    }
    
    /**
     * Unpaged; the id is concatenated into the text, so no parameter is set.
     */
    public Vectumerator<Fondo> findByDatiTecniciTessuto(long id_datiTecniciTessuto){
	  String s_Sql_Find="select A.* from FONDO AS A";
	  String s_Sql_Order="";
	  WcString wc=new WcString();
	  //costruisco la wc
	  wc.addWc(" A.id_datiTecniciTessuto = "+id_datiTecniciTessuto);
	  try{
	    PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	    return findRows(stmt);
	  }catch(SQLException e){
	    removeCPConnection();
	    handleDebug(e);
	    return AB_EMPTY_VECTUMERATOR;
	  }
    }    
    
    /**
     * Runs a fresh query on each call, with a new ColoreFondo built from this object's getApFull()
     * and this fondo's id; nothing is cached.
     */
    public Vectumerator<ColoreFondo> getColori() {
    	return (new ColoreFondo(getApFull())).findByFondo(getId_fondo());
    }

    
}
