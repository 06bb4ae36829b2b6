/*
 * Represents one row of TIPO_CLIFOR, a type record with a description, a flgTipo letter code, a
 * numeric flgTipologia and two flgProvv numbers, and loads lists of such rows. Both finders build
 * a select on TIPO_CLIFOR, bind the flgTipo value as their only parameter and hand the statement
 * to the inherited findRows. If the database throws, they return AB_EMPTY_VECTUMERATOR. Numeric
 * tipologia codes map to Italian labels through getTipologia and getDescrizioneTipologia, which
 * cover different sets of codes.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.SQLException;

public class TipoClifor extends _AnagAdapter implements Serializable {

	private static final long serialVersionUID = -8580769150946613128L;

	public TipoClifor(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoClifor() {
	}

	/**
	 *Parametro id_tipoClifor da impostare 
	 */
	private long id_tipoClifor;

	/**
	 *Parametro descrizione da impostare 
	 */
	private String descrizione;

	/**
	 *Parametro flgTipo da impostare 
	 */
	private String flgTipo;

	/**
	 *Parametro flgTipologia da impostare 
	 */
	private long flgTipologia; 
	private long flgProvvCliente; 
	private long flgProvvArticolo; 
	
	/**
	 * Tipologia codes held in flgTipologia: 0 to 4 are roles, 20 to 23 are textile processing
	 * steps, and 101 and 102 are combined roles. Only some of them have labels in the methods
	 * below.
	 */
	public static final long TIPOLOGIA_FOR_NESSUNO = 0;
	public static final long TIPOLOGIA_FOR_AGENTE = 1;
	public static final long TIPOLOGIA_FOR_PROGETTISTA = 2;
	public static final long TIPOLOGIA_FOR_RESP_COMMERCIALE = 3;
	public static final long TIPOLOGIA_FOR_RESP_PRODUZIONE = 4;
	public static final long TIPOLOGIA_FOR_TEX_TESSITURA = 20;
	public static final long TIPOLOGIA_FOR_TEX_TINTORIA = 21;
	public static final long TIPOLOGIA_FOR_TEX_RIFINIZIONE = 22;
	public static final long TIPOLOGIA_FOR_TEX_ACCOPPIATURA = 23;

	public static final long TIPOLOGIA_FOR_AGENTE_E_RESP_COMM = 101;
	public static final long TIPOLOGIA_FOR_AGENTE_RESP_COMM_PROG = 102;

	
	public void setId_tipoClifor(long newId_tipoClifor) {
		id_tipoClifor = newId_tipoClifor;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/**
	 * @return long
	 */
	public long getId_tipoClifor() {
		return id_tipoClifor;
	}

	/**
	 * @return String
	 */
	public String getDescrizione() {
		// Null becomes an empty string and stored text is trimmed, so callers can compare it
		// without null checks.
		return (descrizione == null ? "" : descrizione.trim());
	}
	
	protected void deleteCascade() {
	}	

	/**
	 * Lists rows page by page, ordered by flgTipo and then descrizione. The flgTipo condition is
	 * added only when the criteria value is non-empty; otherwise every row is returned.
	 */
	public Vectumerator findByCR(TipoCliforCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from TIPO_CLIFOR AS A";
		String s_Sql_Order = " order by A.flgTipo,A.descrizione";
		WcString wc = new WcString();

		if (!CR.getFlgTipoS().isEmpty())
			wc.addWc(" A.flgTipo = ? ");

		try {

			java.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()
					+ s_Sql_Order);

			// Uses the same test that decided whether to add the condition, so parameter 1 is
			// bound exactly when its placeholder exists. Binding it without the placeholder would
			// raise an SQLException and end in the empty result.
			if (!CR.getFlgTipoS().isEmpty())
				stmt.setString(1, CR.getFlgTipoS());

			return findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {

			handleDebug(e);
		}

		// Reached only after an SQLException, which is passed to handleDebug instead of being
		// rethrown.
		return AB_EMPTY_VECTUMERATOR;
	}

	public String getFlgTipo() {
		return flgTipo == null ? "" : flgTipo; 
	}

	public long getFlgTipologia() {
		return flgTipologia;
	}

	public void setFlgTipo(String flgTipo) {
		this.flgTipo = flgTipo;
	}

	public static final String getTipologia(long l_flgTipologia) {
		// The long is narrowed to int before matching, so values outside the int range wrap:
		// 4294967297 becomes 1 and yields "Agente". Codes 0, 101 and 102, and any other unmatched
		// value, fall through to the empty string.
		switch ((int)l_flgTipologia) {
			case (int)TIPOLOGIA_FOR_AGENTE: return "Agente";
			case (int)TIPOLOGIA_FOR_PROGETTISTA: return "Progettista";
			case (int)TIPOLOGIA_FOR_RESP_COMMERCIALE: return "Responsabile Commerciale";
			case (int)TIPOLOGIA_FOR_RESP_PRODUZIONE: return "Responsabile Produzione";
			case (int)TIPOLOGIA_FOR_TEX_TESSITURA: return "Tessitura";
			case (int)TIPOLOGIA_FOR_TEX_TINTORIA: return "Tintoria";
			case (int)TIPOLOGIA_FOR_TEX_RIFINIZIONE: return "Rifinizione";
			case (int)TIPOLOGIA_FOR_TEX_ACCOPPIATURA: return "Accoppiatura";
		}
		
		return "";
	}
	
	public String getTipologia() {
		return getTipologia(getFlgTipologia());
	}

	public void setFlgTipologia(long flgAgente) {
		this.flgTipologia = flgAgente;
	}

	/**
	 * Unlike getTipologia, this labels the argument rather than this object's flgTipologia, and
	 * only codes 0 to 4 have labels: 3 gives "Resp. Commerciale", 20 gives an empty string. When
	 * this row's flgTipo is "C" the answer is "--" whatever the argument.
	 */
	public String getDescrizioneTipologia(long l_id) {

		if (getFlgTipo().equals("C"))
			return "--";

		String ret = "";

		if (l_id==0) {
			ret = "Nessuna";
		} else if (l_id==1) {
			ret = "Agente";
		} else if (l_id==2) {
			ret = "Progettista";
		} else if (l_id==3) {
			ret = "Resp. Commerciale";
		} else if (l_id==4) {
			ret = "Resp. Produzione";
		}

		return ret;
	}

	/**
	 * Returns every row with the given flgTipo, ordered by descrizione and not paged. The filter
	 * is always applied, so unlike findByCR an empty code is matched as a value rather than
	 * ignored.
	 */
	public Vectumerator<TipoClifor> findByTipo(String l_flgTipo) {

		String s_Sql_Find = "select A.* from TIPO_CLIFOR AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();

		wc.addWc(" A.flgTipo = ? ");

		try {

			java.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()
					+ s_Sql_Order);

			stmt.setString(1, l_flgTipo);

			return findRows(stmt);

		} catch (SQLException e) {

			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public long getFlgProvvCliente() {
		return flgProvvCliente;
	}

	public void setFlgProvvCliente(long flgProvvCliente) {
		this.flgProvvCliente = flgProvvCliente;
	}

	public long getFlgProvvArticolo() {
		return flgProvvArticolo;
	}

	public void setFlgProvvArticolo(long flgProvvArticolo) {
		this.flgProvvArticolo = flgProvvArticolo;
	}
	
}
