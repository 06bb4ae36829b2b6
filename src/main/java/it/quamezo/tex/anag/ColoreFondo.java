/*
 * Maps rows of the COLORE_FONDO table, each a colore tied to a fondo through id_fondo, on top of
 * DBAdapter. The related Fondo is cached in a field and loaded by getSecondaryObject from
 * id_fondo. Each finder prepares its select on getConn(); on SQLException it drops the pooled
 * connection with removeCPConnection, logs through handleDebug and does not rethrow.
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

public class ColoreFondo extends DBAdapter implements Serializable {

	private static final long serialVersionUID=1468228167159L;

	private long id_coloreFondo;
	private long id_fondo;
	private String colore;
	/**
	 * Cache for the Fondo of id_fondo, filled by getFondo and cleared whenever id_fondo changes.
	 */
	private Fondo fondo;
    
    public ColoreFondo(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public ColoreFondo(){
      super();
    }

    public void setId_coloreFondo(long newId_coloreFondo){
	  id_coloreFondo=newId_coloreFondo;
    }

    public void setId_fondo(long newId_fondo){
	  id_fondo=newId_fondo;
	// Dropping the cached Fondo keeps getFondo from handing back the object of the previous id;
	// the next getFondo asks getSecondaryObject with the new one.
	setFondo(null);
    }

    public void setColore(String newColore){
	  colore=newColore;
    }


    public long getId_coloreFondo(){
	  return id_coloreFondo;
    }

    public long getId_fondo(){
	  return id_fondo;
    }

    public String getColore(){
	  return colore==null ? "" : colore.trim();
    }
	
	public void setFondo(Fondo newFondo) {
		fondo=newFondo;
	}
		
	public Fondo getFondo() {
		fondo=(Fondo)getSecondaryObject(fondo,Fondo.class,getId_fondo());
		return fondo;
	}

    protected ResParm checkDeleteCascade(){
	  ResParm resParm=new ResParm(true);
	  return resParm;
    }
  
    protected void deleteCascade(){ }

    /**
     * Pages rows whose colore contains every space-separated token of the trimmed search text. For
     * "rosso scuro" the clause is ((A.colore like ? or A.colore like ?) and (A.colore like ? or
     * A.colore like ?)), with placeholders 1 to 4 set to %rosso%, %rosso%, %scuro%, %scuro%. Blank
     * text adds no condition, so all rows are paged.
     */
    public Vectumerator<ColoreFondo> findByCR(ColoreFondoCR CR,int pageNumber,int pageRows){
      String s_Sql_Find="select A.* from COLORE_FONDO AS A";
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
          txt.append("(A.colore like ? or A.colore like ?)");
          if(st.hasMoreTokens())txt.append(" and ");
        }
        txt.append(")");
        wc.addWc(txt.toString());
      }
      try{
        PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
        // each search token fills both placeholders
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
     * Unpaged list of the colori of one fondo; the id is written straight into the SQL text, so
     * the statement has no parameters to set.
     */
    public Vectumerator<ColoreFondo> findByFondo(long id_fondo){
	  String s_Sql_Find="select A.* from COLORE_FONDO AS A";
	  String s_Sql_Order="";
	  WcString wc=new WcString();
	  //costruisco la wc
	  wc.addWc(" A.id_fondo = "+id_fondo);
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
     * Looks for an exact colore among the fondi of one dati tecnici record through the FONDO join.
     * Colore is the only placeholder, index 1, since the id is written into the text. Nothing is
     * returned: the statement only goes to findFirstRecord, and an SQLException is logged without
     * any signal to the caller.
     */
    public void findByColoreDatiTecnici(String colore, long id_datiTecniciTessuto){
	  String s_Sql_Find="select A.* from COLORE_FONDO AS A INNER JOIN FONDO AS B ON A.id_fondo = B.id_fondo ";
	  String s_Sql_Order="";
	  WcString wc=new WcString();
	  //costruisco la wc
	  wc.addWc(" A.colore = ? ");
	  wc.addWc(" B.id_datiTecniciTessuto = "+id_datiTecniciTessuto);
	  try{
	    PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	    stmt.setString(1,colore);
	    findFirstRecord(stmt);
	  }catch(SQLException e){
	    removeCPConnection();
	    handleDebug(e);
	  }
    }

}
