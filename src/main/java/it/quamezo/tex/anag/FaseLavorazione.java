/*
 * Maps FASE_LAVORAZIONE rows, each with a numeric codFase, a descrizione and a descrizioneBreve,
 * on DBAdapter. findByCR pages them by free text; on SQLException it drops the pooled connection,
 * logs through handleDebug and returns AB_EMPTY_VECTUMERATOR. Both string getters return an empty
 * string for null and trimmed text otherwise.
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

public class FaseLavorazione extends DBAdapter implements Serializable {

	private static final long serialVersionUID=1468228167621L;

	private long id_faseLavorazione;
	private long codFase;
	private String descrizione;
	private String descrizioneBreve;
    
    public FaseLavorazione(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public FaseLavorazione(){
      super();
    }

    public void setId_faseLavorazione(long newId_faseLavorazione){
	  id_faseLavorazione=newId_faseLavorazione;
    }

    public void setCodFase(long newCodFase){
	  codFase=newCodFase;
    }

    @Override
    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }

    public void setDescrizioneBreve(String newDescizioneBreve){
	  descrizioneBreve=newDescizioneBreve;
    }


    public long getId_faseLavorazione(){
	  return id_faseLavorazione;
    }

    public long getCodFase(){
	  return codFase;
    }

    /**
     * Overrides the supertype accessor, so DBAdapter-level code gets this trimmed value too.
     */
    @Override
    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }

    public String getDescrizioneBreve(){
	  return descrizioneBreve==null ? "" : descrizioneBreve.trim();
    }


    /**
     * Always a new ResParm(true) with no table consulted; paired with the empty deleteCascade,
     * removing a fase deletes nothing else.
     */
    protected ResParm checkDeleteCascade(){
	  ResParm resParm=new ResParm(true);
	  return resParm;
    }
  
    protected void deleteCascade(){ }

    /**
     * A token matches when it occurs inside either descrizione or descrizioneBreve, and all tokens
     * must match. For "taglio fin" the clause holds two such pairs joined by and, with %taglio% at
     * placeholders 1 and 2 and %fin% at 3 and 4. Blank text adds no condition and all rows are
     * paged.
     */
    public Vectumerator<FaseLavorazione> findByCR(FaseLavorazioneCR CR,int pageNumber,int pageRows){
      String s_Sql_Find="select A.* from FASE_LAVORAZIONE AS A";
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
          txt.append("(A.descrizione like ? or A.descrizioneBreve like ?)");
          if(st.hasMoreTokens())txt.append(" and ");
        }
        txt.append(")");
        wc.addWc(txt.toString());
      }
      try{
        PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
        // each search token fills the descrizione and the descrizioneBreve placeholder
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

    
}
