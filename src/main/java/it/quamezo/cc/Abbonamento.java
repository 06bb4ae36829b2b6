/*
 * Maps a row of the ABBONAMENTO table through DBAdapter: an activity id, start and end dates kept
 * as strings, and a monthly cost. The related Attivita is loaded lazily through getSecondaryObject
 * and dropped whenever the activity id changes. findByCR builds a parameterised select from the
 * criteria's search text and hands the statement to findRows for paging. Deletion has no dependent
 * rows to check or remove.
 */
package it.quamezo.cc;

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

public class Abbonamento extends DBAdapter implements Serializable {
	
	private static final long serialVersionUID=1587713684972L;
	
	// Instance Variables
	private long id_abbonamento;
	private long id_attivita;
	private String dataInizio;
	private String dataFine;
	private double costoMensile;
	private Attivita attivita;
	
	public Abbonamento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public Abbonamento() {
		super();
	}
	
	public void setId_abbonamento(long newId_abbonamento) {
		id_abbonamento=newId_abbonamento;
	}
	
	/**
	 * Clearing the cached Attivita makes the next getAttivita call look it up again for the new id
	 * instead of returning the old one.
	 */
	public void setId_attivita(long newId_attivita) {
		id_attivita=newId_attivita;
		setAttivita(null);
	}
	
	public void setDataInizio(String newDataInizio) {
		dataInizio=newDataInizio;
	}
	
	public void setDataFine(String newDataFine) {
		dataFine=newDataFine;
	}
	
	public void setCostoMensile(double newCostoMensile) {
		costoMensile=newCostoMensile;
	}
	
	public long getId_abbonamento() {
		return id_abbonamento;
	}
	
	public long getId_attivita() {
		return id_attivita;
	}
	
	/**
	 * Null reads as the empty string and stored values are trimmed; getDataFine does the same.
	 */
	public String getDataInizio() {
		return dataInizio == null ? "" : dataInizio.trim();
	}
	
	public String getDataFine() {
		return dataFine == null ? "" : dataFine.trim();
	}
	
	public double getCostoMensile() {
		return costoMensile;
	}
	
	public void setAttivita(Attivita newAttivita) {
		attivita=newAttivita;
	}
	
	/**
	 * The cached object, the class and the id are passed to getSecondaryObject, and whatever it
	 * returns replaces the cache.
	 */
	public Attivita getAttivita() {
		attivita=(Attivita) getSecondaryObject(attivita, Attivita.class, getId_attivita());
		return attivita;
	}
	
	/**
	 * Allows deletion unconditionally; since deleteCascade is empty, no related rows are touched.
	 */
	protected ResParm checkDeleteCascade() {
	   	return new ResParm(true);               
	}
		   
	protected void deleteCascade() {
	}

	public Vectumerator<Abbonamento> findByCR(AbbonamentoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* " + "from ABBONAMENTO AS A";
        String s_Sql_Order = "";
		WcString wc = new WcString();
		// Values are bound in the order they are added, so index i in this list fills placeholder
		// i + 1.
		List<String> params = new ArrayList<String>();
		// Each space-separated token must match id_abbonamento as a substring, and the tokens are
		// joined with and. For example, "Rossi Ma" gives two groups and binds %Rossi%, %Rossi%,
		// %Ma%, %Ma%. Blank search text adds no condition, so every row is returned.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
			    String token = st.nextToken();
			    txt.append("(A.id_abbonamento like ? or A.id_abbonamento like ?)");
			    params.add("%"+token+"%");
			    params.add("%"+token+"%");
			    if (st.hasMoreTokens())
			    	txt.append(" and ");
			}
			txt.append(")");			
			wc.addWc(txt.toString());
		}
		try
		{
			// Tokens reach the database only as bound parameters. s_Sql_Order is empty, so no
			// ordering is requested.
			PreparedStatement	stmt	= getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);	// pass the prepared-statement onto findRows() helper-function
		}
		catch (SQLException e)
		{
			// On SQLException, removeCPConnection and handleDebug run and the caller receives
			// AB_EMPTY_VECTUMERATOR instead of an exception.
			removeCPConnection();
			handleDebug(e);
		}
		return(AB_EMPTY_VECTUMERATOR);
	}
	
}
