/*
 * Maps a MESE_ESCLUSO row, which is a month and a day linked to a payment type, with the
 * TipoPagamento fetched from its id when asked for. findByCR builds a filtered, paged query from a
 * MeseEsclusoCR. getDescrizioneMese turns the 1-based month number into a name taken from
 * MONTH_DES.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MeseEscluso extends _AnagAdapter implements Serializable {
	private static final long serialVersionUID = 3164023737083124440L;
	private long id_meseEscluso;
	private long id_tipoPagamento;
	private long meseEscluso;
	private long giornoEscluso;
	private TipoPagamento tipoPagamento;

	public MeseEscluso(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public MeseEscluso() {
		super();
	} // constructor

	public void setId_meseEscluso(long newId_vettore) {
		id_meseEscluso = newId_vettore;
	} // setId_meseEscluso

	public long getId_meseEscluso() {
		return id_meseEscluso;
	} // getId_meseEscluso

	protected void deleteCascade() {
	} // deleteCascade

	public Vectumerator<MeseEscluso> findByCR(MeseEsclusoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from MESE_ESCLUSO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// valori dei parametri della ricerca testuale
		List<String> params = new ArrayList<String>();

		// Each space-separated word of the search text adds one bracketed group of two
		// placeholders, and the groups are joined by "and", so every word must match. For example
		// "3 7" yields two groups and four "%word%" parameters, bound below in the same order.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append(
						"(A.id_meseEscluso like ? or A.id_meseEscluso like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		// The id is a long, so it is appended as a plain number; 0 or a negative value means no
		// filter by payment type.
		if (CR.getId_tipoPagamento() > 0)
			wc.addWc(" A.id_tipoPagamento = " + CR.getId_tipoPagamento());
		
		try {
			// No order clause is set, so rows come back in whatever order the database returns.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));

			return (findRows(stmt, pageNumber, pageRows));

		} catch (SQLException e) {
			handleDebug(e);
			return (Vectumerator<MeseEscluso>) AB_EMPTY_VECTUMERATOR;
		}

	} // findByCR

	
	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	public void setId_tipoPagamento(long id_tipoPagamento) {
		this.id_tipoPagamento = id_tipoPagamento;
		// Clearing the held TipoPagamento stops getTipoPagamento from returning the object that
		// belonged to the previous id.
		setTipoPagamento(null);
	}

	public long getMeseEscluso() {
		return meseEscluso;
	}

	public void setMeseEscluso(long meseEscluso) {
		this.meseEscluso = meseEscluso;
	}

	public long getGiornoEscluso() {
		return giornoEscluso;
	}

	public void setGiornoEscluso(long giornoEscluso) {
		this.giornoEscluso = giornoEscluso;
	}

	public TipoPagamento getTipoPagamento() {
		tipoPagamento = (TipoPagamento) getSecondaryObject(tipoPagamento, TipoPagamento.class, getId_tipoPagamento());

		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}
	
	public String getDescrizioneMese() {
		return getDescrizioneMese(getMeseEscluso());
	}
	
	public String getDescrizioneMese(long id_mese) {
		// Months are 1-based: 1 reads index 0. A value below 1 gives a negative index and an
		// ArrayIndexOutOfBoundsException.
		return MONTH_DES[(int)id_mese-1];
	}
}
