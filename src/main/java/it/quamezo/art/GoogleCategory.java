/*
 * Category record in table GOOGLE_CATEGORY, holding a numeric code and a description. findByCR
 * pages through categories whose description contains every word of the search text, sorted by
 * description. Deletion runs no checks and no cascades.
 */
package it.quamezo.art;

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

public class GoogleCategory extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1617360550628L;
	
	private long id_googleCategory;
	private long codice; 
	private String descrizione; 

	public GoogleCategory(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public GoogleCategory(){}

	public void setId_googleCategory(long newId_googleCategory){
		this.id_googleCategory = newId_googleCategory;
	}
	
	public void setCodice(long newCodice){
		this.codice = newCodice;
	}
	
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	
	public long getId_googleCategory(){
		return this.id_googleCategory;
	}
	
	public long getCodice(){
		return this.codice;
	}
	
	public String getDescrizione(){
		return this.descrizione == null ? "" : this.descrizione.trim();
	}

	protected ResParm checkDeleteCascade(){
		// Deletion is always allowed; no dependent rows are checked.
		ResParm res = new ResParm(true);
		return res;
	}
	
	protected void deleteCascade(){}
	
	public Vectumerator<GoogleCategory> findByCR(GoogleCategoryCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from GOOGLE_CATEGORY AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// The search text is trimmed before tokenizing, so blank text adds no filter. Each token
		// becomes one LIKE on the description, and the tokens are ANDed, so "red shoes" needs both
		// words.
		if(!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt=new StringBuffer("(");
			while (st.hasMoreTokens()){
				String token=st.nextToken();
				txt.append("(A.descrizione like ?)");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Binds the token patterns in the same order as their markers appear in the where
			// clause.
			for(int i=0;i<params.size();i++) stmt.setString(i+1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// removeCPConnection is called before logging, whereas Colore and Kit only log on the
			// same error.
			removeCPConnection();
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public String getDescrizioneCompleta(){
		// A category with id 0 gives "" instead of "0 - ".
		if(getId_googleCategory()==0)return "";
		return getCodice()+" - "+getDescrizione();
	}
}
