/*
 * Maps LAVORAZIONE rows on DBAdapter, holding descrizione, abbreviazione, a numeric costo, the
 * flag flgUdm and the id of a TipoLavorazione, which is cached and loaded on demand through
 * getSecondaryObject. It searches by free text over descrizione and lists the lavorazioni joined
 * to one tipo documento. flgUdm is turned into text by TipologiaArticolo.getUdm. Finders catch
 * SQLException, drop the pooled connection, log via handleDebug and return AB_EMPTY_VECTUMERATOR.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.TipologiaArticolo;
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

public class Lavorazione extends DBAdapter implements Serializable {

	private static final long serialVersionUID=1487851617570L;

	private long id_lavorazione;
	private String descrizione;
	private String abbreviazione;
	private long id_tipoLavorazione;
	private long flgUdm;
	private double costo;
	/**
	 * Cache for the TipoLavorazione of id_tipoLavorazione; getTipoLavorazione refreshes it through
	 * getSecondaryObject.
	 */
	private TipoLavorazione tipoLavorazione;
    
    public Lavorazione(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public Lavorazione(){
      super();
    }

    public void setId_lavorazione(long newId_lavorazione){
	  id_lavorazione=newId_lavorazione;
    }

    @Override
    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }

    public void setId_tipoLavorazione(long newId_tipoLavorazione){
	  id_tipoLavorazione=newId_tipoLavorazione;
	// Forgets the cached TipoLavorazione so the getter does not return the one for the old id.
	setTipoLavorazione(null);
    }


    public long getId_lavorazione(){
	  return id_lavorazione;
    }

    @Override
    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }

    public long getId_tipoLavorazione(){
	  return id_tipoLavorazione;
    }
	
	public void setTipoLavorazione(TipoLavorazione newTipoLavorazione) {
		tipoLavorazione=newTipoLavorazione;
	}
		
	public TipoLavorazione getTipoLavorazione() {
		tipoLavorazione=(TipoLavorazione)getSecondaryObject(tipoLavorazione,TipoLavorazione.class,getId_tipoLavorazione());
		return tipoLavorazione;
	}

    /**
     * Always a new ResParm(true); no table is checked and deleteCascade below removes nothing.
     */
    protected ResParm checkDeleteCascade(){
	  ResParm resParm=new ResParm(true);
	  return resParm;
    }
  
    protected void deleteCascade(){ }

    /**
     * Every space-separated token must occur in descrizione: "stiro rapido" binds %stiro% to
     * placeholders 1 and 2 and %rapido% to 3 and 4, joined by and. Blank text adds no condition
     * and pages all rows.
     */
    public Vectumerator<Lavorazione> findByCR(LavorazioneCR CR,int pageNumber,int pageRows){
      String s_Sql_Find="select A.* from LAVORAZIONE AS A";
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

	public double getCosto() {
		return costo;
	}

	public void setCosto(double costo) {
		this.costo = costo;
	}

	public long getFlgUdm() {
		return flgUdm;
	}

	public void setFlgUdm(long flgUdm) {
		this.flgUdm = flgUdm;
	}
	
	/**
	 * Static form for callers holding only a flag value; the instance getUdm below passes this
	 * object's flgUdm to the same TipologiaArticolo.getUdm.
	 */
	public static String getUdm(long l_flgUdm) {
		return TipologiaArticolo.getUdm(l_flgUdm);
	}
	
	public String getUdm() {
		return TipologiaArticolo.getUdm(this.getFlgUdm());
	}
	
	/**
	 * Unpaged list of the lavorazioni linked to one tipo documento through
	 * TIPO_DOCUMENTO_LAVORAZIONE; the id is concatenated into the SQL, so no parameter is set.
	 */
	public Vectumerator<Lavorazione> findByTipoDocumento(long l_id_tipoDocumento){
	  String s_Sql_Find="select A.* from LAVORAZIONE AS A inner join TIPO_DOCUMENTO_LAVORAZIONE AS B ON B.id_lavorazione=A.id_lavorazione";
	  String s_Sql_Order="";
      WcString wc=new WcString();
      //costruisco la wc
      wc.addWc("B.id_tipoDocumento="+l_id_tipoDocumento);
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
	 * Never null: a missing abbreviazione reads as an empty string, any other value is trimmed.
	 */
	public String getAbbreviazione() {
		return abbreviazione==null ? "" : abbreviazione.trim();
	}

	public void setAbbreviazione(String abbreviazione) {
		this.abbreviazione = abbreviazione;
	}
}
