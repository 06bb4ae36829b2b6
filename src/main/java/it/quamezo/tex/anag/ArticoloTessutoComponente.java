/*
 * Persists a row that pairs a component and a percentage with an ArticoloTessuto through
 * DBAdapter. Saves are guarded so that the percentages for one ArticoloTessuto stay at or below
 * 100, with no component repeated. save calls isSalvabile, which loads the sibling rows with
 * findByArticoloTessuto and adds their percentages to this row's; only a passing check reaches
 * super.save. findByCR runs a token search over the table, and getTotPercentualeByArticoloTessuto
 * returns the database sum for one ArticoloTessuto. On an SQLException the query methods call
 * removeCPConnection and handleDebug, then return an empty result or 0.
 */
package it.quamezo.tex.anag;

import it.quamezo.art.Componente;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticoloTessutoComponente extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1468228166638L;
	// Colonne $Table.ARTICOLO_TESSUTO_COMPONENTE
	private long id_articoloTessutoComponente;
	private long id_componente;
	private long id_articoloTessuto;
	/**
	 * Must be non-zero for save; added to the other rows with the same id_articoloTessuto, the
	 * total may not exceed 100.
	 */
	private double percentuale;
	// Oggetti collegati via FK
	private Componente componente;
	private ArticoloTessuto articoloTessuto;
	public ArticoloTessutoComponente(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public ArticoloTessutoComponente() {
		super();
	}
	// ### GESTIONE DATI
	public void setId_articoloTessutoComponente(long newId_articoloTessutoComponente) {
		this.id_articoloTessutoComponente = newId_articoloTessutoComponente;
	}
	public void setId_componente(long newId_componente) {
		this.id_componente = newId_componente;
		setComponente(null);
	}
	public void setId_articoloTessuto(long newId_articoloTessuto) {
		this.id_articoloTessuto = newId_articoloTessuto;
		setArticoloTessuto(null);
	}
	public void setPercentuale(double newPercentuale) {
		this.percentuale = newPercentuale;
	}
	public long getId_articoloTessutoComponente() {
		return id_articoloTessutoComponente;
	}
	public long getId_componente() {
		return id_componente;
	}
	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}
	public double getPercentuale() {
		return percentuale;
	}
	// ### OGGETTI
	// Componente
	public void setComponente(Componente newComponente) {
		this.componente = newComponente;
	}
	public Componente getComponente() {
		componente = (Componente)getSecondaryObject(componente, Componente.class, getId_componente());
		return componente;
	}
	// ArticoloTessuto
	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}
	public ArticoloTessuto getArticoloTessuto() {
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}
	protected ResParm checkDeleteCascade() {
		// FIXME: check cascata
		return new ResParm(true);
	}
	protected void deleteCascade() {
		// FIXME: delete cascata
	}
	
	public Vectumerator<ArticoloTessutoComponente> findByCR(ArticoloTessutoComponenteCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find, s_Sql_Order;
		// Select
		s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_COMPONENTE AS A";
		// Order
		s_Sql_Order = "";
		// Where
		WcString wc = new WcString();
		// Holds one value per ? placeholder, in the order they appear in the SQL, so entry i binds
		// to parameter i+1.
		List<String> params = new ArrayList<String>();
		// ricerca generale
		if (!CR.getSearchTxt().trim().isEmpty()) {
			// Each blank-separated token must match id_articoloTessutoComponente, and the tokens are
			// ANDed. For "ab cd" the clause is ((A.id_articoloTessutoComponente like ? or
			// A.id_articoloTessutoComponente like ?) and (...)), with params %ab%, %ab%, %cd%, %cd%.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.id_articoloTessutoComponente like ? or A.id_articoloTessutoComponente like ?)");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		// Prepared Statement
		try {
			// With blank search text nothing is added to wc, so the statement carries no search
			// condition.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			// pageNumber and pageRows go straight to findRows; findByArticoloTessuto passes 0, 0
			// instead.
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
		// Reached only after an SQLException, so an empty result can mean either no match or a
		// failed query.
		return AB_EMPTY_VECTUMERATOR;
	}
	
	public double getTotPercentualeByArticoloTessuto(long l_id_articoloTessuto) {
		String s_Sql_Find, s_Sql_Order;
		// Select
		s_Sql_Find = "select sum(percentuale) as _sum from ARTICOLO_TESSUTO_COMPONENTE AS A";
		// Order
		s_Sql_Order = "";
		// Where
		WcString wc = new WcString();
		// The id is a long and is placed in the SQL text rather than bound as a parameter.
		wc.addWc(" A.id_articoloTessuto = "+l_id_articoloTessuto);
		// Prepared Statement
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return getSum(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
		// Returned only when the query fails, so a caller cannot tell a failure from a zero total.
		return 0;
	}
	@Override
	public ResParm save() {
		// Validation runs before any write; a failing ResParm carries its message and super.save
		// is not called.
		ResParm rp = isSalvabile();
		if (rp.getStatus()) {
			return super.save();
		}
		return rp;
	}
	private ResParm isSalvabile() {
		boolean checkComponente=false;
		DoubleOperator dop = new DoubleOperator();
		// Used first as the query object for the sibling rows, then reused as the loop variable.
		ArticoloTessutoComponente afc = new ArticoloTessutoComponente(getApFull());
		if (getId_articoloTessuto()==0) {
			return new ResParm(false, "ERRORE! Tessuto non valido!");
		}
		if (getPercentuale()==0) {
			return new ResParm(false, "ERRORE! Percentuale non valida!");
		}
		// Loads every row of the same ArticoloTessuto, including this one if it is already stored.
		Vectumerator<ArticoloTessutoComponente> vec = afc.findByArticoloTessuto(getId_articoloTessuto());
		while (vec.hasMoreElements()) {
			afc = vec.nextElement();
			// Skips the stored copy of the row being saved, so that editing a row counts only its
			// new percentage.
			if (afc.getId_articoloTessutoComponente()==getId_articoloTessutoComponente()) {
				continue;
			}
			if (afc.getId_componente()==getId_componente()) {
				checkComponente = true;
			}
			dop.add(afc.getPercentuale());
		}
		dop.add(getPercentuale());
		// Example: siblings at 60 and 30 plus this row at 20 give 110, so the save fails with
		// "Percentuale errata". At 10 the total is 100, which passes unless another row already
		// uses the same id_componente. When both problems occur, the percentage message is
		// reported.
		if (dop.getResult()<=100 && !checkComponente) {
			return new ResParm(true);
		}
		else {
			if (dop.getResult()>100) {
				return new ResParm(false, "ERRORE! Percentuale errata!");
			}
			else {
				return new ResParm(false, "ERRORE! Componente già selezionato!");
			}
		}
	}
	
	/**
	 * Returns the rows of one ArticoloTessuto with page arguments 0, 0 and no ORDER BY;
	 * isSalvabile relies on it for its sums.
	 */
	public Vectumerator<ArticoloTessutoComponente> findByArticoloTessuto(long l_id_articoloTessuto) {
		String s_Sql_Find, s_Sql_Order;
		// Select
		s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_COMPONENTE AS A";
		// Order
		s_Sql_Order = "";
		// Where
		WcString wc = new WcString();
		wc.addWc(" A.id_articoloTessuto = "+l_id_articoloTessuto);
		// Prepared Statement
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, 0, 0);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
}
