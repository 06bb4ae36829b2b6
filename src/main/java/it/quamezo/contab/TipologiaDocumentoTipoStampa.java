/*
 * Represents a row of TIPOLOGIA_DOCUMENTO_TIPO_STAMPA, which links a document type to a print type
 * by their ids. Each id setter clears the cached related object. Each related getter passes the
 * cached object and the current id to the inherited getSecondaryObject and keeps what it returns.
 * findByTipologiaDocumento lists the links of one document type ordered by print type description,
 * and findByCR runs a token text search. Both load rows through findRows and, on SQLException,
 * drop the pooled connection and return an empty result.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.sql.PreparedStatement;

public class TipologiaDocumentoTipoStampa extends DBAdapter implements java.io.Serializable{

    private static final long   serialVersionUID              = 1553591799904L;

	// Fields
    private long id_tipologiaDocumentoTipoStampa;
    private long id_tipologiaDocumento;
    private long id_tipoStampaDocumento;

    private TipologiaDocumento tipologiaDocumento;
    private TipoStampaDocumento tipoStampaDocumento;

	// Constructors
    public TipologiaDocumentoTipoStampa(ApplParmFull newApplParmFull){super(newApplParmFull);}
    public TipologiaDocumentoTipoStampa(){}

	// Methods
	public void setId_tipologiaDocumentoTipoStampa(long newId_tipologiaDocumentoTipoStampa){
		this.id_tipologiaDocumentoTipoStampa = newId_tipologiaDocumentoTipoStampa;
	}
	public void setId_tipologiaDocumento(long newId_tipologiaDocumento){
		this.id_tipologiaDocumento = newId_tipologiaDocumento;
		// Clears the cache so getTipologiaDocumento does not hand back an object held for the
		// previous id.
		setTipologiaDocumento(null);
	}
	public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento){
		this.id_tipoStampaDocumento = newId_tipoStampaDocumento;
		// Same cache reset for the print type object.
		setTipoStampaDocumento(null);
	}
	public long getId_tipologiaDocumentoTipoStampa(){
		return this.id_tipologiaDocumentoTipoStampa;
	}
	public long getId_tipologiaDocumento(){
		return this.id_tipologiaDocumento;
	}
	public long getId_tipoStampaDocumento(){
		return this.id_tipoStampaDocumento;
	}
	
	// Secondary
	public void setTipologiaDocumento(TipologiaDocumento newTipologiaDocumento){
		this.tipologiaDocumento=newTipologiaDocumento;
	}
	public TipologiaDocumento getTipologiaDocumento(){
		// The result replaces the cached field, so the next call passes that object back to
		// getSecondaryObject.
		this.tipologiaDocumento=(TipologiaDocumento)getSecondaryObject(this.tipologiaDocumento,TipologiaDocumento.class,getId_tipologiaDocumento());
		return this.tipologiaDocumento;
	}
	public void setTipoStampaDocumento(TipoStampaDocumento newTipoStampaDocumento){
		this.tipoStampaDocumento=newTipoStampaDocumento;
	}
	public TipoStampaDocumento getTipoStampaDocumento(){
		this.tipoStampaDocumento=(TipoStampaDocumento)getSecondaryObject(this.tipoStampaDocumento,TipoStampaDocumento.class,getId_tipoStampaDocumento());
		return this.tipoStampaDocumento;
	}
	protected ResParm checkDeleteCascade(){
        // Always returns a successful ResParm; deleteCascade below has no body.
        return new ResParm(true);
    }
    protected void deleteCascade(){
    }
    public Vectumerator<TipologiaDocumentoTipoStampa> findByCR(TipologiaDocumentoTipoStampaCR CR, int pageNumber, int pageRows){
        String s_Sql_Find  = "select A.* from TIPOLOGIA_DOCUMENTO_TIPO_STAMPA AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        // search values bound as statement parameters
        java.util.List<String> params = new java.util.ArrayList<String>();
        // Blank search text adds no filter, so the whole table is read page by page through
        // findRows, with no ORDER BY.
        if (!CR.getSearchTxt().trim().isEmpty()){
            it.quamezo.util.StringTokenizer    st  = new it.quamezo.util.StringTokenizer(CR.getSearchTxt().trim()," ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()){
                String token = st.nextToken();
                // Each token appends two placeholders and two matching %token% values, which keeps
                // the parameter positions in step with the SQL.
                txt.append("(" + "A.id_tipologiaDocumentoTipoStampa like ? or" + " A.id_tipologiaDocumentoTipoStampa like ?" + ")");
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        try{
            PreparedStatement stmt =getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            for (int i = 0; i < params.size(); i++)
                stmt.setString(i + 1, params.get(i));
            return findRows(stmt,pageNumber,pageRows);
        } catch (java.sql.SQLException e){
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    public Vectumerator<TipologiaDocumentoTipoStampa> findByTipologiaDocumento(long l_id_tipologiaDocumento){
        // The inner join keeps only links whose print type row exists, and lets the result be
        // sorted by that row's description.
        String s_Sql_Find  = "select A.* from TIPOLOGIA_DOCUMENTO_TIPO_STAMPA AS A inner join TIPO_STAMPA_DOCUMENTO AS B on A.id_tipoStampaDocumento=B.id_tipoStampaDocumento";
        String s_Sql_Order = " order by B.descrizione";
        WcString wc = new WcString();
        // The id is a long and is concatenated straight into the filter, so no parameters are
        // bound.
        wc.addWc("A.id_tipologiaDocumento="+l_id_tipologiaDocumento);
        try{
            PreparedStatement stmt =getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Unlike findByCR, this passes no page number or row count to findRows.
            return findRows(stmt);
        } catch (java.sql.SQLException e){
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
}
