package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Links a Clifor to a TipoClifor and carries a commission percentage for that link.
 */
public class CliforTipoClifor extends _AnagAdapter implements Serializable {
	private static final long serialVersionUID = -2647000200627619105L;
	/* PROPERTIES */
	private long id_cliforTipoClifor;
	private long id_clifor;
	private long	id_tipoClifor;
	
	private Clifor clifor;
	private TipoClifor tipoClifor;

	private double percProvvigione;
	
	/**
	 * Costruttore
	 */
	public CliforTipoClifor(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * @param l_id_clifor: clifor_ente di riferimento
	 * @return true --> il clifor_ente rientra nella tipologia specificata
	 * 			false --> il clifor_ente non rientra nella tipologia specificata ...
	 */
	public boolean isTipologiaCliforByClifor(long l_id_clifor, long l_id_tipoClifor) {
		// Checks existence only: a single-row page is fetched and the answer comes from the total
		// record count.
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A ";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
		
		wc.addWc("A.id_clifor="+l_id_clifor);
		// A type id of 0 means "any type": the answer is then true if the Clifor has at least one
		// type.
		if (l_id_tipoClifor != 0) {
			wc.addWc("A.id_tipoClifor="+l_id_tipoClifor);
		}	
		
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			Vectumerator vec = findRows(stmt,1,1);
	 		if (vec.getTotNumberOfRecords() <= 0) {
	 			return false;
	 		}	
		} catch (SQLException e) {
			// A SQL error is logged and answered as false, the same as "not found".
			handleDebug(e);
			return false;
		}
		return true;
	}	// public boolean isTipologiaCliforByClifor

	/**
	 * Costruttore a.b.
	 */
	public CliforTipoClifor() {
		super();
	}

	/**
	 * Only the id is stored; a TipoClifor already resolved through getTipoClifor() stays cached.
	 */
	public void setId_tipoClifor(long newId_tipoClifor) {
		id_tipoClifor = newId_tipoClifor;
	}

	public long getId_tipoClifor() {
		return id_tipoClifor;
	}

	@Override
	protected void deleteCascade() {
		/*
		 * nessun oggetto dipendente
		 */
	}

	public Vectumerator findByCR(CliforTipoCliforCR CR, // criteri di ricerca
								 int pageNumber, int pageRows) {
		// Inner join: links whose type row is missing in TIPO_CLIFOR are never returned.
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A INNER JOIN TIPO_CLIFOR AS B ON A.id_tipoClifor = B.id_tipoClifor ";
		String s_Sql_Order = " ";
		WcString wc = new WcString();

		// An id_clifor of 0 means no filter on the Clifor.
		if (CR.getId_clifor() != 0) {
			wc.addWc("A.id_clifor="+CR.getId_clifor());
		}
		String flgTipoClifor = CR.getFlgTipoClifor();
		// Null or empty flag means no filter; when present it is the only placeholder, so it binds
		// at index 1.
		boolean filtraFlgTipo = flgTipoClifor != null && !flgTipoClifor.isEmpty();
        if (filtraFlgTipo) {
            wc.addWc("B.flgTipo=? ");
        }
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			if (filtraFlgTipo) {
				stmt.setString(1, flgTipoClifor);
			}
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			// Unlike CliforLog, the connection is kept on error; only the log entry is written.
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getId_cliforTipoClifor() {
		return id_cliforTipoClifor;
	}

	public void setId_cliforTipoClifor(long id_cliforTipoClifor) {
		this.id_cliforTipoClifor = id_cliforTipoClifor;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
	}

	public Clifor getClifor() {
		clifor = (Clifor) this.getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}

	public TipoClifor getTipoClifor() {
		tipoClifor = (TipoClifor) this.getSecondaryObject(tipoClifor, TipoClifor.class, getId_tipoClifor());
		return tipoClifor;
	}

	public void setTipoClifor(TipoClifor tipoClifor) {
		this.tipoClifor = tipoClifor;
	}

	/**
	 * @param l_id_clifor: clifor_ente di riferimento
	 * @return true --> il clifor_ente è responsabile commerciale
	 * 			false --> il clifor_ente non è responsabile commerciale
	 */
	public boolean isRespondabileCommercialeByClifor(long l_id_clifor) {
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A, TIPO_CLIFOR AS B";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
				
		wc.addWc("A.id_tipoClifor=B.id_tipoClifor");
		wc.addWc("A.id_clifor="+l_id_clifor);
		// flgTipologia 3 is the commercial manager type, per the codes listed on
		// findByCliforTipologia.
		wc.addWc("( B.flgTipologia=3)");
		
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			Vectumerator vec = findRows(stmt,1,1);
	 		if (vec.getTotNumberOfRecords() <= 0) {
	 			return false;
	 		}	
		} catch (SQLException e) {// l'eccezione indica semplicemente che l'oggetto non si è ottenuto
			handleDebug(e);
			return false;
		}
		return true;
	}	// public boolean isRespondabileCommercialeByClifor

	public double getPercProvvigione() {
		return percProvvigione;
	}

	public void setPercProvvigione(double percProvvigione) {
		this.percProvvigione = percProvvigione;
	}
	
	/**
	 * Posiziona sul primo record del clifor_ente con la tipologia indicata
	 * 
	 * 
	 * @param l_id_clifor – cliforEnte
	 * @param l_flgTipologiaClifor - tipologia (0 = nessuna, 1 = agente, 2 = progettista, 3 = responsabile commerciale, negativo = qualsiasi)
	 */
	public void findByCliforTipologia (long l_id_clifor, long l_flgTipologiaClifor) {
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A, TIPO_CLIFOR AS B";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
				
		wc.addWc("A.id_tipoClifor=B.id_tipoClifor");
		wc.addWc("A.id_clifor="+l_id_clifor);
		// 0 matches types with flgTipologia null or 0; a positive value matches it exactly; a
		// negative value adds no filter, so any type of the Clifor qualifies.
		if (l_flgTipologiaClifor == 0) {
			wc.addWc("(B.flgTipologia is null or B.flgTipologia=0)");
		} else {
			if (l_flgTipologiaClifor > 0) {
				wc.addWc("B.flgTipologia="+l_flgTipologiaClifor);
			}
		}
		
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// On a SQL error the state of this object is left as findFirstRecord left it and the
			// error is only logged.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return;
	}	//public void findByCliforTipologia

	/**
	 * @param l_id_clifor: clifor_ente di riferimento
	 * @return true --> il clifor_ente è agente
	 * 			false --> il clifor_ente non è agente
	 */
	public boolean isAgenteByClifor(long l_id_clifor) {
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A, TIPO_CLIFOR AS B";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
				
		wc.addWc("A.id_tipoClifor=B.id_tipoClifor");
		wc.addWc("A.id_clifor="+l_id_clifor);
		// flgTipologia 1 is the agent type.
		wc.addWc("(B.flgTipologia=1)");
		
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			Vectumerator vec = findRows(stmt,1,1);
	 		if (vec.getTotNumberOfRecords() <= 0) {
	 			return false;
	 		}	
		} catch (SQLException e) {// l'eccezione indica semplicemente che l'oggetto non si è ottenuto
			return false;
		}
		return true;
	}	// public boolean isAgenteByClifor

	/**
	 * @param l_id_clifor: clifor_ente di riferimento
	 * @return true --> il clifor_ente è progettista
	 * 			false --> il clifor_ente non è progettista
	 */
	public boolean isProgettistaByClifor(long l_id_clifor) {
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A, TIPO_CLIFOR AS B";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
				
		wc.addWc("A.id_tipoClifor=B.id_tipoClifor");
		wc.addWc("A.id_clifor="+l_id_clifor);
		// flgTipologia 2 is the designer type.
		wc.addWc("(B.flgTipologia=2)");
		
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			Vectumerator vec = findRows(stmt,1,1);
	 		if (vec.getTotNumberOfRecords() <= 0) {
	 			return false;
	 		}	
		} catch (SQLException e) {// l'eccezione indica semplicemente che l'oggetto non si è ottenuto
			return false;
		}
		return true;
	}	// public boolean isProgettistaByClifor

	/**
	 * @param l_id_clifor: clifor_ente di riferimento
	 * @return true --> il clifor_ente è agente o responsabile commerciale
	 * 			false --> il clifor_ente non è né agente né responsabile commerciale
	 */
	public boolean isAgenteORespondabileCommercialeByClifor(long l_id_clifor) {
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_CLIFOR AS A, TIPO_CLIFOR AS B";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
				
		wc.addWc("A.id_tipoClifor=B.id_tipoClifor");
		wc.addWc("A.id_clifor="+l_id_clifor);
		// True if at least one type of the Clifor has flgTipologia 1 or 3.
		wc.addWc("(B.flgTipologia=1 or B.flgTipologia=3)");
		
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			Vectumerator vec = findRows(stmt,1,1);
	 		if (vec.getTotNumberOfRecords() <= 0) {
	 			return false;
	 		}	
		} catch (SQLException e) {// l'eccezione indica semplicemente che l'oggetto non si è ottenuto
			return false;
		}
		return true;
	}	// public boolean isAgenteORespondabileCommercialeByClifor
}
