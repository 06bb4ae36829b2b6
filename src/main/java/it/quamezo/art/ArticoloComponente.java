/*
 * Records the percentage share (perc) of one component within one article, as a row of
 * ARTICOLO_COMPONENTE, through the _ArtAdapter base. Articolo and Componente are resolved on
 * demand from their ids through getSecondaryObject. The id setters only assign the field.
 * findByArticolo lists an article's rows, findByArticoloComponente loads one row into this
 * instance, and getPercTotale sums perc for an article.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ArticoloComponente extends _ArtAdapter implements Serializable {

	private long id_articoloComponente;
	private long id_componente;
	private long id_articolo;
	/**
	 * This component's share in the article. getPercTotale adds these values up for each article.
	 */
	private double perc;
	private Articolo articolo;
	private Componente componente;
	
	
	
	public ArticoloComponente(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public ArticoloComponente() {
		super();
	} 
	
	// Getters&Setters
	
	public long getId_articoloComponente() {
		return id_articoloComponente;
	}

	public void setId_articoloComponente(long id_articoloComponente) {
		this.id_articoloComponente = id_articoloComponente;
	}

	public long getId_componente() {
		return id_componente;
	}

	public void setId_componente(long id_componente) {
		this.id_componente = id_componente;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}

	public double getPerc() {
		return perc;
	}

	public void setPerc(double perc) {
		this.perc = perc;
	}
	
	
	
	// Objs
	
	  public Articolo getArticolo() {
			articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
			return articolo;
			}
	     
	  public Componente getComponente() {
			componente = (Componente)getSecondaryObject(componente, Componente.class, getId_componente());
			return componente;
			}
	  
	// Metodi
	     
	  	public Vectumerator findByArticolo(long id_articolo) {
	  		
	  	String s_Sql_Find = "select A.* from ARTICOLO_COMPONENTE AS A";
	  	String s_Sql_Order = "";
		WcString wc = new WcString();
	
		
		// The column name is unqualified. It resolves against ARTICOLO_COMPONENTE, the only table
		// in the query.
		wc.addWc("id_articolo = "+id_articolo);
	
		try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
		return findRows(stmt,0,0);
		} catch (SQLException e) {
		handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	  	}

	  	
	  	 /**
	  	  * Returns nothing. findFirstRecord fills this object from the first row matching the
	  	  * filter, which holds both id conditions added to the same WcString.
	  	  */
	  	 public void findByArticoloComponente(long id_articolo, long id_componente) {
		  		String s_Sql_Find = "select A.* from ARTICOLO_COMPONENTE AS A";
		  		String s_Sql_Order = "";
		WcString wc = new WcString();
	
		wc.addWc("id_articolo = "+id_articolo);
		wc.addWc("id_componente = "+id_componente);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
		  	 
		  	public double getPercTotale(long id_articolo) {
		  	// Adds up every component's perc for the article; for example, rows with 40 and 60
		  	// give 100. In SQL, SUM over no rows is NULL, and what getSum then returns is decided
		  	// there. Any SQLException yields 0.
		  	String s_Sql_Find = "select SUM(A.perc) AS _sum from ARTICOLO_COMPONENTE AS A";
		  	String s_Sql_Order = "";
			WcString wc = new WcString();
		
			
			wc.addWc("id_articolo = "+id_articolo);
		
			try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	 
			return getSum(stmt);
			} catch (SQLException e) {
			handleDebug(e);
			}
	 
			return 0;
			}

}
