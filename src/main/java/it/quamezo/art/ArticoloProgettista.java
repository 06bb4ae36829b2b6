/*
 * Maps one row of ARTICOLO_PROGETTISTA, linking an article to a Clifor acting as progettista with
 * a commission percentage and a note, on the _AnagAdapter base. The related Clifor and Articolo
 * are not cached: each getter builds a new object and loads it by primary key on every call. Three
 * finders query the table: by criteria with optional text and id filters, by article and
 * progettista into this object, and by article alone. SQL errors are logged, and the list finders
 * then return the shared empty result.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticoloProgettista extends _AnagAdapter implements Serializable{
	private static final long serialVersionUID = 463336863212137063L;

	private long id_articoloProgettista;
	private double percProvvigione;
	private long id_progettista;
	private long id_articolo;
	private String nota;
	private Clifor progettista;	
	private Articolo articolo;
		
	public ArticoloProgettista (ApplParmFull newApplParm){
		super	(newApplParm);
	}
	
	public ArticoloProgettista() {
		super();
	}
	public long getId_articoloProgettista() {
		return id_articoloProgettista;
	}
	public void setId_articoloProgettista(long id_cliforArticolo) {
		this.id_articoloProgettista = id_cliforArticolo;
	}
	public double getPercProvvigione() {
		return percProvvigione;
	}
	public void setPercProvvigione(double percArticolo) {
		this.percProvvigione = percArticolo;
	}
	public long getId_progettista() {
		return id_progettista;
	}
	public void setId_progettista(long id_clifor) {
		this.id_progettista = id_clifor;
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}
	/**
	 * A new Clifor is created and loaded on each call, replacing whatever setProgettista stored,
	 * so repeated calls repeat the query.
	 */
	public Clifor getProgettista(){
		this.progettista = new Clifor(getApFull());
		progettista.findByPrimaryKey(this.getId_progettista());
		return progettista;
	}
	public void setProgettista(Clifor clifor) {
		this.progettista = clifor;
	}
	public Articolo getArticolo(){
		this.articolo = new Articolo(getApFull());
		articolo.findByPrimaryKey(this.getId_articolo());
		return articolo;		
	}
	public void setArticolo(Articolo articolo) {
		this.articolo = articolo;
	}
	/**
	 * Text tokens are matched against A.descrizione with two identical LIKE tests each, joined by
	 * and, and a zero id skips its filter. With search text "vite", id_articolo 5 and
	 * id_progettista 0, the query gets the descrizione condition with %vite% bound twice plus
	 * A.id_articolo = 5, and no progettista condition.
	 */
	public Vectumerator findByCR(ArticoloProgettistaCR CR, int pageNumber, int pageRows) {
		Vectumerator elencoRecord;
		String s_Sql_Find = "select A.* from ARTICOLO_PROGETTISTA AS A";
		String s_Sql_Order = "";
		WcString wc;
		PreparedStatement stmt;		
		StringTokenizer st;
		StringBuffer txt;
		String token;
		List<String> params = new ArrayList<String>();
		
		wc = new WcString();
		if (!CR.getSearchTxt().trim().isEmpty()) {
			st = new StringTokenizer (CR.getSearchTxt().trim(), " ");
			txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		if (CR.getId_articolo()!= 0L) {
			wc.addWc(" A.id_articolo = " + CR.getId_articolo());
		}
		if (CR.getId_progettista()!=0L) {
			wc.addWc(" A.id_progettista = "+CR.getId_progettista());
		}
		
		try {
			stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			// Only the descrizione placeholders are bound; the id filters are concatenated into
			// the SQL as numbers, so the indexes still follow the order of params.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			elencoRecord = findRows(stmt,pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		return elencoRecord;
	}

	/**
	 * id_clifor is the progettista id. Both ids are concatenated as numbers, the first matching
	 * row is loaded into this object, and errors are only logged.
	 */
	public void findByProgettistaArticolo(long id_clifor, long id_articolo) {
		
		String s_Sql_Find = "select A.* from ARTICOLO_PROGETTISTA AS A";
		String s_Sql_Order = "";
		WcString wc;
		PreparedStatement stmt;		
		
		wc = new WcString();
		wc.addWc(" A.id_articolo = " + id_articolo);
		wc.addWc(" A.id_progettista= "+ id_clifor);
		
		try {
			stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);			
		}		
	}
	public Vectumerator findByArticolo(long id_articolo) {
		Vectumerator elencoRecord;
		String s_Sql_Find = "select A.* from ARTICOLO_PROGETTISTA AS A";
		String s_Sql_Order = "";
		WcString wc;
		PreparedStatement stmt;		
		
		wc = new WcString();
		wc.addWc(" A.id_articolo = " + id_articolo);
				
		try {
			stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			elencoRecord = findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		return elencoRecord;
		
	}

	public String getNota() {
		// Never returns null; a missing note reads as an empty string.
		return nota==null ? "" : nota.trim();
	}

	public void setNota(String nota) {
		this.nota = nota;
	}
	
	
}
