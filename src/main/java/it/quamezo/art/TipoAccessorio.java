/*
 * Entity stored in TIPO_ACCESSORIO, with an id and a direction flag that getDirezione turns into
 * an arrow label. findByCR runs a paged search built from the tokens of the criteria's search
 * text. useDescLangTables returns true to the inherited logic.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoAccessorio extends _ArtAdapter implements Serializable{

	private long flgDirezione;//0 doppia,1--> (dal primo elemento)
	private long id_tipoAccessorio;

	public TipoAccessorio(ApplParmFull newApplParmFull){
		super(newApplParmFull) ;
	}
	
	public TipoAccessorio(){
	} 
	
	public void setId_tipoAccessorio(long newId_tipoAccessorio){
		this.id_tipoAccessorio = newId_tipoAccessorio;
	} 

	public long getId_tipoAccessorio(){
		return this.id_tipoAccessorio;
	} 

	@Override
	protected void deleteCascade() {
		
	}

	public Vectumerator findByCR(TipoAccessorioCR CR,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from TIPO_ACCESSORIO AS A"; 
		String s_Sql_Order = ""; 
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		if ( !CR.getSearchTxt().trim().isEmpty() ) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {				
				String token = st.nextToken();
				// Both placeholders of a token test A.id_tipoAccessorio, so a row matches only
				// when its id text contains every token. For the search "3 7" the parameters are
				// %3% and %7%, joined with and.
				txt.append("(A.id_tipoAccessorio like ? or A.id_tipoAccessorio like ?)");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and "); 
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// each token is bound to both placeholders
			int idx = 1;
			for (String param : params) {
				stmt.setString(idx++, param);
				stmt.setString(idx++, param);
			}
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			// Errors are logged and an empty result is returned in place of the exception.
			handleDebug(e); 
			return AB_EMPTY_VECTUMERATOR; 
		} 
	}

	public long getFlgDirezione() {
		return flgDirezione;
	}

	public void setFlgDirezione(long flgDirezione) {
		this.flgDirezione = flgDirezione;
	}

	/**
	 * Maps 0 to a two-way arrow, 1 and -1 to one-way arrows pointing in opposite directions, and
	 * any other value to "??".
	 */
	public static final String getDirezione(long l_flgDirezione){
		if (l_flgDirezione==0) return "1<-->2";
		if (l_flgDirezione==1) return "1|-->2";
		if (l_flgDirezione==-1) return "1<--|2";
		return "??";
	}
	/**
	 * Uses the instance's own flag with the static mapping, so both methods always give the same
	 * label.
	 */
	public final String getDirezione() {
		return getDirezione(getFlgDirezione());
	}

	public boolean useDescLangTables() {
		return true;
	}

}
