/*
 * Maps a row of ARTICOLO_FILATO_COMPONENTE, linking a yarn article to a component with a
 * percentage, and validates it before saving. save calls isSalvabile, which loads the stored
 * components of the same yarn through findByArticoloFilato, sums their percentages with this one's
 * and checks for a repeated component; only if that passes does DBAdapter.save run. findByCR
 * serves the free-text search with the same two-placeholder LIKE pattern as the other entities.
 * The related Componente and ArticoloFilato objects come through getSecondaryObject and are
 * invalidated by their id setters.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Componente;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

//------------------------------- DATABASE TABLE ----------------------------------------------
//TABLE        :[ARTICOLO_FILATO_COMPONENTE]
/**
 * @function get id_articoloFilatoComponente
 * @function set id_articoloFilatoComponente
 * @function get id_componente
 * @function set id_componente
 * @function get id_articoloFilato
 * @function set id_articoloFilato
 * @function get percentuale
 * @function set percentuale
 * @function get Componente
 * @function set Componente
 * @function get ArticoloFilato
 * @function set ArticoloFilato
 */
public class ArticoloFilatoComponente extends   DBAdapter    implements Serializable
{
	private static final long serialVersionUID = 1468228166523L;
	private  long	id_articoloFilatoComponente;
	private  long	id_componente;
	private  long	id_articoloFilato;
	private  double	percentuale;
	private Componente	componente;
	private ArticoloFilato	articoloFilato;

	public ArticoloFilatoComponente() {
		super();
	}
	
	public ArticoloFilatoComponente(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public void setId_articoloFilatoComponente(long newId_articoloFilatoComponente){
		this.id_articoloFilatoComponente= newId_articoloFilatoComponente;
	}

	public void setId_componente(long newId_componente){
		this.id_componente= newId_componente;
		// Nulls the cached component so getComponente resolves the new id.
		setComponente(null);
	}

	public void setId_articoloFilato(long newId_articoloFilato){
		this.id_articoloFilato= newId_articoloFilato;
		setArticoloFilato(null);
	}

	public void setPercentuale(double newPercentuale){
		this.percentuale= newPercentuale;
	}

	public long getId_articoloFilatoComponente(){
		return this.id_articoloFilatoComponente;
	}

	public long getId_componente(){
		return this.id_componente;
	}

	public long getId_articoloFilato(){
		return this.id_articoloFilato;
	}

	public double getPercentuale(){
		return this.percentuale;
	}

	public void setComponente(Componente newComponente){
		this.componente= newComponente;
	}

	public Componente getComponente(){
		componente=(Componente)getSecondaryObject(this.componente, Componente.class, this.getId_componente());
		return this.componente;
	}

	public void setArticoloFilato(ArticoloFilato newArticoloFilato){
		this.articoloFilato= newArticoloFilato;
	}

	public ArticoloFilato getArticoloFilato(){
		articoloFilato=(ArticoloFilato)getSecondaryObject(this.articoloFilato, ArticoloFilato.class, this.getId_articoloFilato());
		return this.articoloFilato;
	}

	
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}
	
	protected void deleteCascade() {
		
	}
	
	/**
	 * Each space-separated word must match id_articoloFilatoComponente, with two bound values per word in
	 * clause order. Blank search text returns rows unfiltered.
	 */
	public Vectumerator<ArticoloFilatoComponente> findByCR(ArticoloFilatoComponenteCR CR, final int pageNumber, final int pageRows) {
		String s_Sql_Find = "select A.* from ARTICOLO_FILATO_COMPONENTE AS A";
	    String s_Sql_Order = "";
	    WcString wc = new WcString();
	    List<String> tokens = new ArrayList<String>();
	    
	    if (!CR.getSearchTxt().trim().isEmpty()){
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{ 
				String token = st.nextToken();
				tokens.add(token);
				// Each token adds a group of two placeholders, matched one-to-one by the setString
				// pair in the binding loop below.
				txt.append("(A.id_articoloFilatoComponente like ? or A.id_articoloFilatoComponente like ?)");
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
	    	for (String token : tokens) {
	    		stmt.setString(paramIndex++, "%" + token + "%");
	    		stmt.setString(paramIndex++, "%" + token + "%");
	    	}
	    	
	    	return findRows(stmt, pageNumber, pageRows);
	    }catch(SQLException e) {
	    	removeCPConnection();
	        handleDebug(e);
	    }
	    return AB_EMPTY_VECTUMERATOR;
	}
	
	public Vectumerator<ArticoloFilatoComponente> findByArticoloFilato(long l_id_articoloFilato) {
		String s_Sql_Find = "select A.* from ARTICOLO_FILATO_COMPONENTE AS A";
	    String s_Sql_Order = "";
	    WcString wc = new WcString();
	    
    	// The numeric id is written into the where text, so this statement has no parameters to
    	// bind.
    	wc.addWc(" A.id_articoloFilato = "+l_id_articoloFilato);
	    
	    
	    
	    try {
	    	
	    	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order );
	    	
	    	
	    	
	    	// Called with 0 for both page arguments; isSalvabile sums every row this returns.
	    	return findRows(stmt, 0, 0);
	    }catch(SQLException e) {
	    	removeCPConnection();
	        handleDebug(e);
	    }
	    return AB_EMPTY_VECTUMERATOR;
	}
	
	@Override
	public ResParm save() {
		// A failed check returns its ResParm with the message and never reaches the write.
		ResParm rp = isSalvabile();
		if(rp.getStatus()) {
			return super.save();
		}
		else {
			return rp;
		}
		
	}
	
	// the components of a yarn must be distinct and their percentages must not exceed 100
	private ResParm isSalvabile() {
		boolean checkComponente = false;
		DoubleOperator dop = new DoubleOperator();
		// Built only to call findByArticoloFilato; the variable is then reused for each row read.
		ArticoloFilatoComponente afc = new ArticoloFilatoComponente(this.getApFull());
		
		// An unset yarn id (0) or a percentage of exactly 0 is refused before any query runs.
		if(this.getId_articoloFilato() == 0) {
			return new ResParm(false, "ERRORE! Filato non valido!");
		}
		if(this.getPercentuale() == 0) {
			return new ResParm(false, "ERRORE! Percentuale non valida!");
		}
		Vectumerator<ArticoloFilatoComponente> vec = afc.findByArticoloFilato(this.getId_articoloFilato());
		// Sums every other stored percentage for this yarn and flags a repeated component id.
		while(vec.hasMoreElements()) {
			afc = vec.nextElement();
			// The row being saved may already be stored; skipping its own id keeps its old
			// percentage out of the sum and stops it matching its own component.
			if(afc.getId_articoloFilatoComponente() == this.getId_articoloFilatoComponente())
				continue;
			if(afc.getId_componente() == this.getId_componente())
				checkComponente = true;
			dop.add(afc.getPercentuale());
		}
		
		// Example: stored rows id 1 (component 10, 40) and id 2 (component 11, 50); editing id 2
		// to 55 sums 40+55=95 and passes, while a new row with component 10 at 20 sums
		// 40+50+20=110.
		dop.add(this.getPercentuale());
		// The sum is tested first: when it exceeds 100 the percentage message is returned even if
		// a component also repeats, as with 110 in the example above.
		if(dop.getResult() <= 100 && !checkComponente) {
			return new ResParm(true);
		}
		else if( dop.getResult() > 100 ) {
			return new ResParm(false, "Percentuale errata!");
		}
		else {
			return new ResParm(false, "Componente già selezionato!");
		}
	}
	
}
