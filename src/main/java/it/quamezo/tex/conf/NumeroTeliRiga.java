/*
 * Holds a NUMERO_TELI_RIGA record: its own id, a metres value, a count, and the ids of two
 * RigaDocumento rows whose objects are fetched through getSecondaryObject and cached in fields.
 * Setting either id clears the matching cached object, so the next getter does not pass the old
 * object to getSecondaryObject. findByCR builds a parameterised LIKE filter from search words and
 * pages the result. findByRDArticoloRDTessuto looks up one pair of row ids. Both methods call
 * removeCPConnection and log on SQLException.
 */
package it.quamezo.tex.conf;

import it.quamezo.contab.RigaDocumento;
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

public class NumeroTeliRiga extends DBAdapter implements Serializable{
	private static final long serialVersionUID = 1562752687604L;
	
	private long id_numeroTeliRiga;
	private double mtTessutoRiga;
	private long id_rigaDocumentoArticolo;
	private long id_rigaDocumentoTessuto;

//Campi Secondari

	private RigaDocumento rigaDocumentoArticolo;
	private RigaDocumento rigaDocumentoTessuto;

	private long numTeliRiga;

	public NumeroTeliRiga(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}

public NumeroTeliRiga() {
		super();
}

		public void setId_numeroTeliRiga(long newId_numeroTeliRiga) 
	{
	this.id_numeroTeliRiga = newId_numeroTeliRiga;
	}	

public void setNumTeliRiga(long newNumTeliRiga){
		this.numTeliRiga = newNumTeliRiga;
}
	
		public void setId_rigaDocumentoArticolo(long newId_rigaDocumentoArticolo) 
	{
		this.id_rigaDocumentoArticolo = newId_rigaDocumentoArticolo;
		// Dropping the cached object means getRigaDocumentoArticolo no longer passes the row
		// loaded for the previous id to getSecondaryObject.
		setRigaDocumentoArticolo(null);
	}
		public void setId_rigaDocumentoTessuto(long newId_rigaDocumentoTessuto) 
	{
		this.id_rigaDocumentoTessuto = newId_rigaDocumentoTessuto;
		setRigaDocumentoTessuto(null);
	}
		public long getId_numeroTeliRiga()
	{
		return id_numeroTeliRiga;
	}
	
	public long getNumTeliRiga(){
		return this.numTeliRiga;
	}
	
		public long getId_rigaDocumentoArticolo()
	{
		return id_rigaDocumentoArticolo;
	}
		public long getId_rigaDocumentoTessuto()
	{
		return id_rigaDocumentoTessuto;
	}

		public void setRigaDocumentoArticolo(RigaDocumento newRigaDocumentoArticolo) 
	{
		this.rigaDocumentoArticolo = newRigaDocumentoArticolo;
	}

		public RigaDocumento getRigaDocumentoArticolo() 
	{
		// The cached object and the current id go to getSecondaryObject, and its result overwrites
		// the field, so the field holds whatever the last call returned.
		this.rigaDocumentoArticolo = (RigaDocumento)getSecondaryObject(this.rigaDocumentoArticolo, RigaDocumento.class, this.getId_rigaDocumentoArticolo()); 
		return this.rigaDocumentoArticolo;
	}
 
		public void setRigaDocumentoTessuto(RigaDocumento newRigaDocumentoTessuto) 
	{
		this.rigaDocumentoTessuto = newRigaDocumentoTessuto;
	}

		public RigaDocumento getRigaDocumentoTessuto() 
	{
		this.rigaDocumentoTessuto = (RigaDocumento)getSecondaryObject(this.rigaDocumentoTessuto, RigaDocumento.class, this.getId_rigaDocumentoTessuto()); 
		return this.rigaDocumentoTessuto;
	}
 
	/**
	 * Always allows deletion, and deleteCascade below removes nothing dependent.
	 */
	protected ResParm checkDeleteCascade(){
		return new ResParm(true);
	}

	protected void deleteCascade(){

	}

	/**
	 * Each space-separated word must match; the words are combined with AND. For example, "ab cd"
	 * gives ((A.id_numeroTeliRiga like ? or A.id_numeroTeliRiga like ?) and (...)) with
	 * parameters %ab%, %ab%, %cd%, %cd%.
	 */
	public Vectumerator<NumeroTeliRiga> findByCR(NumeroTeliRigaCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from NUMERO_TELI_RIGA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search tokens bound as statement parameters, in placeholder order
		List<String> params = new ArrayList<>();

		// A null search text throws NullPointerException here, outside the try. A blank or
		// all-space text adds no condition, so every row is returned, paged.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			it.quamezo.util.StringTokenizer st = new it.quamezo.util.StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()){
				String token = st.nextToken();			
				txt.append("(A.id_numeroTeliRiga like ? or A.id_numeroTeliRiga like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				// The word and is placed only between words, so a single word gives ((... or ...))
				// with two parameters.
				if (st.hasMoreTokens())
					txt.append(" and " );
			}
			txt.append(")");		 
			wc.addWc(txt.toString());
		}

		try {			
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+ s_Sql_Order);
			// JDBC parameter indexes start at 1, so list entry i binds placeholder i + 1 in the
			// order the words were appended.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			Vectumerator<NumeroTeliRiga> r = findRows(stmt, pageNumber, pageRows);
			return r;
		} catch (SQLException e) {
			// On failure, removeCPConnection is called and the error is logged. The method then
			// falls through to return the shared empty result rather than null.
			removeCPConnection();
			handleDebug(e);
					
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	
	public void findByRDArticoloRDTessuto(long l_id_rigaDocumentoArticolo, long l_id_rigaDocumentoTessuto){
		String s_Sql_Find = "select A.* from NUMERO_TELI_RIGA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Both ids are long, so the concatenated conditions hold only digits and a possible minus
		// sign. Passing 0 matches rows whose column is 0.
		wc.addWc("id_rigaDocumentoArticolo=" + l_id_rigaDocumentoArticolo);
		wc.addWc("id_rigaDocumentoTessuto=" + l_id_rigaDocumentoTessuto);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// Nothing is returned; whatever row is found is left to findFirstRecord.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}
//Accessor methods ...
	
	
	 public double getMtTessutoRiga() { return mtTessutoRiga; }
	 public void setMtTessutoRiga(double mtTessutoRiga) { this.mtTessutoRiga = mtTessutoRiga; }
 
}
