/*
 * Entity for TIPO_ALLEGATO_ARTICOLO rows, holding an id and a description kept in its own field,
 * plus a paged search over that description. The description passes through the overriding
 * setDescrizione and getDescrizione, and getDescrizione trims it and maps null to "".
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

public class TipoAllegatoArticolo extends _ArtAdapter implements Serializable{

	private long id_tipoAllegatoArticolo;
	private String descrizione;

	public TipoAllegatoArticolo(ApplParmFull newApplParmFull){
		super(newApplParmFull) ;
	}
	
	public TipoAllegatoArticolo(){
	} 
	
	public void setId_tipoAllegatoArticolo(long newId_tipoAllegatoArticolo){
		this.id_tipoAllegatoArticolo = newId_tipoAllegatoArticolo;
	} 
	/**
	 * Overrides the inherited accessor so that the value is stored in this class's descrizione
	 * field.
	 */
	@Override
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	} 

	public long getId_tipoAllegatoArticolo(){
		return this.id_tipoAllegatoArticolo;
	} 
	@Override
	public String getDescrizione(){
		return (this.descrizione==null)?"":this.descrizione.trim();
	} 

	@Override
	protected void deleteCascade() {
		
	}

	public Vectumerator findByCR(TipoAllegatoArticoloCR CR,int pageNumber,int pageRows) {
		String s_Sql_Find = "select A.* from TIPO_ALLEGATO_ARTICOLO AS A"; 
		String s_Sql_Order = ""; 
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		if ( !CR.getSearchTxt().trim().isEmpty() ) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {				
				String token = st.nextToken();
				// Both placeholders of each token test A.descrizione, so every token must appear
				// in the description. The search "red pdf" becomes two conditions joined with and,
				// with %red% and %pdf% as parameters.
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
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
			// Unlike the other searches here, a failure also calls removeCPConnection before the
			// error is logged.
			removeCPConnection();
			handleDebug(e); 
			return AB_EMPTY_VECTUMERATOR; 
		} 
	}

}
