/*
 * Maps a row of ARTICOLO_FILATO_FORNITORE, tying a yarn article to a customer-supplier (Clifor)
 * with a description. The related ArticoloFilato and Clifor objects come through
 * getSecondaryObject, and their id setters clear the cached object. findByCR matches each
 * space-separated search word against descrizione with the two-placeholder LIKE pattern, pages
 * through findRows, and returns AB_EMPTY_VECTUMERATOR after an SQLException.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ArticoloFilatoFornitore extends   DBAdapter    implements Serializable
{
	private static final long serialVersionUID = 1468228166546L;
	private  long	id_articoloFilatoFornitore;
	private  long	id_articoloFilato;
	private  long	id_clifor;
	private  String	descrizione;
	private ArticoloFilato	articoloFilato;
	private Clifor	clifor;

	public ArticoloFilatoFornitore() {
		super();
	}
	
	public ArticoloFilatoFornitore(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public void setId_articoloFilatoFornitore(long newId_articoloFilatoFornitore){
		this.id_articoloFilatoFornitore= newId_articoloFilatoFornitore;
	}

	public void setId_articoloFilato(long newId_articoloFilato){
		this.id_articoloFilato= newId_articoloFilato;
		setArticoloFilato(null);
	}

	public void setId_clifor(long newId_clifor){
		this.id_clifor= newId_clifor;
		// Nulls the cached Clifor so getClifor resolves the new id.
		setClifor(null);
	}

	@Override
	public void setDescrizione(String newDescrizione){
		this.descrizione= newDescrizione;
	}

	public long getId_articoloFilatoFornitore(){
		return this.id_articoloFilatoFornitore;
	}

	public long getId_articoloFilato(){
		return this.id_articoloFilato;
	}

	public long getId_clifor(){
		return this.id_clifor;
	}

	@Override
	public String getDescrizione(){
		// Never returns null: a missing description reads as "" and a stored one is trimmed, while
		// setDescrizione keeps the value as given.
		return (this.descrizione==null?"":this.descrizione.trim());
	}

	public void setArticoloFilato(ArticoloFilato newArticoloFilato){
		this.articoloFilato= newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato(){
		articoloFilato=(ArticoloFilato)getSecondaryObject(this.articoloFilato, ArticoloFilato.class, this.getId_articoloFilato());
		return this.articoloFilato;
	}

	public void setClifor(Clifor newClifor){
		this.clifor= newClifor;
	}

	public Clifor getClifor(){
		clifor=(Clifor)getSecondaryObject(this.clifor, Clifor.class, this.getId_clifor());
		return this.clifor;
	}

	
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}
	
	protected void deleteCascade() {
		
	}
	
	/**
	 * Same word search as the other findByCR methods. For example, "Rossi" binds "%Rossi%" to both
	 * descrizione. Blank text returns rows unfiltered.
	 */
	public Vectumerator<ArticoloFilatoFornitore> findByCR(ArticoloFilatoFornitoreCR CR, final int pageNumber, final int pageRows) {
		String s_Sql_Find = "select A.* from ARTICOLO_FILATO_FORNITORE AS A";
	    String s_Sql_Order = "";
	    WcString wc = new WcString();
	    List<String> tokens = new ArrayList<String>();
	    
	    // Blank or all-space search text leaves wc empty, so every row is a candidate for paging.
	    if (!CR.getSearchTxt().trim().isEmpty()){
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{ 
				String token = st.nextToken();
				tokens.add(token);
				// Example: "cotone rosso" yields two groups joined by and, so a description must
				// contain both words, in any order.
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				if (st.hasMoreTokens())
				{
					txt.append(" and ");
				}
			}
			txt.append(")");
	    	wc.addWc(txt.toString());
	    }
	    
	    
	    try {
	    	
	    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order );
	    	// each search token is bound to both placeholders
	    	int paramIndex = 1;
	    	// Binding order follows tokens, matching the order the groups were appended to the
	    	// SQL.
	    	for (String token : tokens) {
	    		stmt.setString(paramIndex++, "%" + token + "%");
	    		stmt.setString(paramIndex++, "%" + token + "%");
	    	}
	    	
	    	return findRows(stmt, pageNumber, pageRows);
	    }catch(SQLException e) {
	    	// The error path ends in the same empty result as a search that finds nothing.
	    	removeCPConnection();
	        handleDebug(e);
	    }
	    return AB_EMPTY_VECTUMERATOR;
	}
}
