/*
 * Maps a row of ARTICOLO_FILATO_COLORE_RITORTO on DBAdapter: a head yarn article and colour (the
 * Testata fields), a component yarn article and colour, and a percentage. The four related objects
 * are obtained on each get through getSecondaryObject, and each id setter clears its object so the
 * next get resolves the new id. findByCR turns the free-text search of an
 * ArticoloFilatoColoreRitortoCR into a parameterised LIKE query and hands the prepared statement
 * to findRows for paging. On an SQLException it calls removeCPConnection and handleDebug and
 * returns AB_EMPTY_VECTUMERATOR.
 */
package it.quamezo.tex.anag;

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

public class ArticoloFilatoColoreRitorto extends   DBAdapter    implements Serializable
{
	private static final long serialVersionUID = 1468228166501L;
	
	private 	long		id_articoloFilatoColoreRitorto;  
	private 	long		id_articoloFilatoTestata;  
	private 	long		id_coloreFilatoTestata;  
	private 	long		id_articoloFilato;  
	private 	long		id_coloreFilato;  
	private 	double		perc;  
	private 	ArticoloFilato		articoloFilatoTestata;  
	private 	ColoreFilato		coloreFilatoTestata;  
	private 	ArticoloFilato		articoloFilato;  
	private 	ColoreFilato		coloreFilato;

	public ArticoloFilatoColoreRitorto() {
		super();
	}
	
	public ArticoloFilatoColoreRitorto(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public void setId_articoloFilatoColoreRitorto(long newId_articoloFilatoColoreRitorto){
		this.id_articoloFilatoColoreRitorto= newId_articoloFilatoColoreRitorto;
	}

	public void setId_articoloFilatoTestata(long newId_articoloFilatoTestata){
		this.id_articoloFilatoTestata= newId_articoloFilatoTestata;
		// Clears the cached head article so getArticoloFilatoTestata resolves it again through
		// getSecondaryObject.
		setArticoloFilatoTestata(null);
	}

	public void setId_coloreFilatoTestata(long newId_coloreFilatoTestata){
		this.id_coloreFilatoTestata= newId_coloreFilatoTestata;
		setColoreFilatoTestata(null);
	}

	public void setId_articoloFilato(long newId_articoloFilato){
		this.id_articoloFilato= newId_articoloFilato;
		setArticoloFilato(null);
	}

	public void setId_coloreFilato(long newId_coloreFilato){
		this.id_coloreFilato= newId_coloreFilato;
		setColoreFilato(null);
	}

	public void setPerc(double newPerc){
		this.perc= newPerc;
	}

	public long getId_articoloFilatoColoreRitorto(){
		return this.id_articoloFilatoColoreRitorto;
	}

	public long getId_articoloFilatoTestata(){
		return this.id_articoloFilatoTestata;
	}

	public long getId_coloreFilatoTestata(){
		return this.id_coloreFilatoTestata;
	}

	public long getId_articoloFilato(){
		return this.id_articoloFilato;
	}

	public long getId_coloreFilato(){
		return this.id_coloreFilato;
	}

	public double getPerc(){
		return this.perc;
	}

	public void setArticoloFilatoTestata(ArticoloFilato newArticoloFilatoTestata){
		this.articoloFilatoTestata= newArticoloFilatoTestata;
	}

	public ArticoloFilato getArticoloFilatoTestata(){
		articoloFilatoTestata=(ArticoloFilato)getSecondaryObject(this.articoloFilatoTestata, ArticoloFilato.class, this.getId_articoloFilatoTestata());
		return this.articoloFilatoTestata;
	}

	public void setColoreFilatoTestata(ColoreFilato newColoreFilatoTestata){
		this.coloreFilatoTestata= newColoreFilatoTestata;
	}

	public ColoreFilato getColoreFilatoTestata(){
		coloreFilatoTestata=(ColoreFilato)getSecondaryObject(this.coloreFilatoTestata, ColoreFilato.class, this.getId_coloreFilatoTestata());
		return this.coloreFilatoTestata;
	}

	public void setArticoloFilato(ArticoloFilato newArticoloFilato){
		this.articoloFilato= newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato(){
		articoloFilato=(ArticoloFilato)getSecondaryObject(this.articoloFilato, ArticoloFilato.class, this.getId_articoloFilato());
		return this.articoloFilato;
	}

	public void setColoreFilato(ColoreFilato newColoreFilato){
		this.coloreFilato= newColoreFilato;
	}

	public ColoreFilato getColoreFilato(){
		coloreFilato=(ColoreFilato)getSecondaryObject(this.coloreFilato, ColoreFilato.class, this.getId_coloreFilato());
		return this.coloreFilato;
	}

	
	protected ResParm checkDeleteCascade() {
		// Reports success without testing any condition.
		return new ResParm(true);
	}
	
	protected void deleteCascade() {
		
	}
	
	/**
	 * Splits the search text on spaces, and every word must match id_articoloFilatoColoreRitorto.
	 * Example: "Rossi Mario" builds ((A.id_articoloFilatoColoreRitorto like ? or
	 * A.id_articoloFilatoColoreRitorto like ?) and (...)) with four bound values. Blank text adds
	 * no condition, so the rows come back unfiltered.
	 */
	public Vectumerator<ArticoloFilatoColoreRitorto> findByCR(ArticoloFilatoColoreRitortoCR CR, final int pageNumber, final int pageRows) {
		String s_Sql_Find = "select A.* from ARTICOLO_FILATO_COLORE_RITORTO AS A";
	    // No order clause is added, so row order is left to the database.
	    String s_Sql_Order = "";
	    WcString wc = new WcString();
	    List<String> tokens = new ArrayList<String>();
	    
	    // Only non-blank text adds a condition; the trimmed text is split on spaces, and
	    // StringTokenizer skips runs of spaces, so "a  b" gives two tokens, not an empty third.
	    if (!CR.getSearchTxt().trim().isEmpty()){
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{ 
				String token = st.nextToken();
				tokens.add(token);
				// Two placeholders per token; their count in the SQL must equal the setString
				// calls in the binding loop, which walks tokens in the same order.
				txt.append("(A.id_articoloFilatoColoreRitorto like ? or A.id_articoloFilatoColoreRitorto like ?)");
				if (st.hasMoreTokens())
				{
					txt.append(" and ");
				}
			}
			// Closes the outer group so the whole token set forms one condition added to wc.
			txt.append(")");
	    	wc.addWc(txt.toString());
	    }
	    
	    
	    try {
	    	
	    	// Base select, the where text held by wc and the empty order string are joined into
	    	// one statement.
	    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order );
	    	// each search token is bound to both placeholders
	    	int paramIndex = 1;
	    	for (String token : tokens) {
	    		// Token 12 is bound as %12% to both placeholders, a match anywhere in the compared
	    		// value.
	    		stmt.setString(paramIndex++, "%" + token + "%");
	    		stmt.setString(paramIndex++, "%" + token + "%");
	    	}
	    	
	    	// pageNumber and pageRows pass straight to findRows, which runs the statement.
	    	return findRows(stmt, pageNumber, pageRows);
	    }catch(SQLException e) {
	    	// On failure the caller gets the same empty result as a search with no matches, so
	    	// errors cannot be told apart from no rows here.
	    	removeCPConnection();
	        handleDebug(e);
	    }
	    return AB_EMPTY_VECTUMERATOR;
	}

}
