package it.quamezo.bank.consel;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Riga della tabella finanziaria Consel: per una tabella (tipo), un importo finanziato in euro
 * interi (valore) e una durata in mesi, l'importo della rata.
 */
public class ConselTabfin extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id_conselTabfin;
	private String tipo;
	private long valore;
	private long durata;
	private double importoRata;

	public ConselTabfin(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ConselTabfin() {
	}

	/** 0 se la riga non c'e'. */
	public double getImportoRata() {
		return importoRata;
	}

	protected void deleteCascade() {
	}

	/**
	 * Carica la riga della tabella l_tipo per quell'importo e quella durata.
	 */
	public void findByTipoValoreDurata(String l_tipo, long l_valore, long l_durata) {
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					"select A.* from CONSEL_TABFIN AS A where A.tipo=? and A.valore=? and A.durata=?");
			stmt.setString(1, l_tipo);
			stmt.setLong(2, l_valore);
			stmt.setLong(3, l_durata);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
}
