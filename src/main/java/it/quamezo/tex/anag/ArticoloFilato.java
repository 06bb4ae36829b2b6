/*
 * Represents one yarn article row of ARTICOLO_FILATO, with searches and stock quantities that are
 * computed lazily. findByCR and findByCodice build SQL and pass the statement to the base class's
 * row finders, whose results also go through fillFields here for the optional id_magFisico and
 * quantita columns. The quantity getters share the quantitaCalcolate flag. The first getter call
 * on a saved record (nonzero id) runs calcolaQuantita, which queries document rows for stock,
 * committed and incoming amounts, stores them back in the table and sets the flag.
 * resetCalcoloQuantita clears the flag so the next getter computes again.
 */
package it.quamezo.tex.anag;

import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.art.Articolo;
import it.quamezo.art.Tipo;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ArticoloFilato extends _AnagAdapter implements Serializable {

	private static final long serialVersionUID = 1468228166479L;

	private long id_articoloFilato = 0L;

	private String descrizione = null;

	private long titolo = 0L;

	private long nCapi = 0L;

	private long flgNaturaTinto = 0L;

	private long id_tipo = 0L;
	private Tipo tipo = null;

	private long id_iva = 0L;
	private Iva iva = null;

	private long flgDispo = 0L; // 0->Non Disponibile 1->Disponibile

	/**
	 * calcolaQuantita also writes true to the table's column, and resetCalcoloQuantita writes
	 * false.
	 */
	private boolean quantitaCalcolate = false; // se si resetta questa variabile si forza il ricalcolo delle qta

	/**
	 * Only assigned when the type's warehouse flag is neither 9 nor 0; otherwise it keeps its
	 * earlier value, 0 by default.
	 */
	private double quantitaEffettiva = 0; // quantita + in arrivo - impegnata
	private double quantitaImpegnata = 0;
	private double quantitaInArrivo = 0;
	private String quantitaMagazzinoMovimentoHtml; // stringa html con le qta di magazzino

	// calcolata quando serve
	private double quantitaW = 0;

	public ArticoloFilato(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloFilato() {
	}

	public void setId_articoloFilato(long newId_articoloFilato) {
		id_articoloFilato = newId_articoloFilato;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setTitolo(long newTitolo) {
		titolo = newTitolo;
	}

	public void setNCapi(long newNCapi) {
		nCapi = newNCapi;
	}

	public void setFlgNaturaTinto(long newFlgNaturaTinto) {
		flgNaturaTinto = newFlgNaturaTinto;
	}

	public long getId_articoloFilato() {
		return id_articoloFilato;
	}

	@Override
	public String getDescrizione() {
		// A null description falls back to the trimmed code, while an empty string is returned as
		// it is.
		return descrizione == null ? getCodiceAF(): descrizione.trim();
	}

	public long getTitolo() {
		return titolo;
	}

	public long getNCapi() {
		return nCapi;
	}

	public long getFlgNaturaTinto() {
		return flgNaturaTinto;
	}

	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Each space-separated word of the search text must appear in the description (LIKE '%word%'
	 * clauses joined by AND, with bound parameters), optionally narrowed by type and by a quantity
	 * range. For example, "cotone pettinato" gives two placeholders bound to %cotone% and
	 * %pettinato%. On SQLException the connection is dropped and the empty result is returned.
	 */
	public Vectumerator<ArticoloFilato> findByCR(ArticoloFilatoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select distinct A.* from ARTICOLO_FILATO AS A ";
		String s_Sql_Order = " order by A.codiceAF,A.descrizione";

		// The colour table is joined because the quantity filter reads B.quantitaAfc; distinct
		// keeps one row per article when several colour rows match.
		if((!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) || CR.getFlgQta() == 1)
			s_Sql_Find += " LEFT JOIN ARTICOLO_FILATO_COLORE AS B ON A.id_articoloFilato=B.id_articoloFilato";

		WcString wc = new WcString();
		List<String> tokens = new ArrayList<String>();
		if (!CR.getSearchTxt().trim().isEmpty() && !CR.getSearchTxt().trim().equals("*")) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			// Wrapping the word clauses in one pair of parentheses keeps them together as a single
			// AND group among the other conditions.
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				tokens.add(token);
				txt.append("(A.descrizione like ?)");

				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		if (CR.getId_tipo() > 0)
			wc.addWc("A.id_tipo="+CR.getId_tipo());

		if (CR.getFlgQta() == 1)
		{
			// With qtaDa 0 only the upper bound applies. Otherwise each bound is its own OR, so
			// one bound can be met by the article total and the other by a colour row.
			if(CR.getQtaDa() == 0)
				wc.addWc("(A.quantitaW<="+CR.getQtaA()+" or B.quantitaAfc<="+CR.getQtaA()+")");
			else
			{
				wc.addWc("(A.quantitaW>="+CR.getQtaDa()+" or B.quantitaAfc>="+CR.getQtaDa()+")");
				wc.addWc("(A.quantitaW<="+CR.getQtaA()+" or B.quantitaAfc<="+CR.getQtaA()+")");
			}
		}

		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);

			// parametri della ricerca testuale
			for (int i = 0; i < tokens.size(); i++)
				stmt.setString(i + 1, "%" + tokens.get(i) + "%");

			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			this.removeCPConnection();
			this.handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public long getId_tipo() {
		return id_tipo;
	}

	public Tipo getTipo() {
		tipo = (Tipo)getSecondaryObject(tipo,Tipo.class,getId_tipo());
		return tipo;
	}

	public void setId_tipo(long id_tipo) {
		// Clearing the cached Tipo makes getTipo load the type for the new id.
		this.id_tipo = id_tipo;
		this.setTipo(null);
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public TipologiaArticolo getTipologiaArticolo() {
		return this.getTipo().getTipologiaArticolo();
	}

	public long getId_iva() {
		return id_iva;
	}

	public Iva getIva() {
		iva = (Iva)getSecondaryObject(iva,Iva.class,getId_iva());
		return iva;
	}

	public void setId_iva(long newId_iva) {
		id_iva = newId_iva;
		this.setIva(null);
	}

	public void setIva(Iva newIva) {
		iva = newIva;
	}

	/**
	 * With a Clifor of nonzero id, a fresh Iva is loaded for the id chosen by getId_iva(clifor).
	 * Otherwise the cache is cleared and the article's own id_iva is loaded through
	 * getSecondaryObject.
	 */
	public Iva getIva(it.quamezo.anag.Clifor l_clifor) {
		iva = null;
		if(l_clifor != null && l_clifor.getId_clifor() != 0 ) {
			iva = new Iva(this.getApFull());
			iva.findByPrimaryKey(this.getId_iva(l_clifor));
		} else
			iva = (Iva)getSecondaryObject(iva,Iva.class,new Long(this.getId_iva()));
		return iva;
	}

	public long getId_iva(it.quamezo.anag.Clifor l_clifor) {
		if(l_clifor != null && l_clifor.getId_clifor() != 0 ) {
			// A Clifor flagged 1 uses the base class's art8 code instead of the article's own VAT
			// id.
			if(l_clifor.getFlgArt8() == 1)
				return this.getCodiceIvaArt8_A();
			else
				return this.id_iva;
		} else
			return this.id_iva;
	}

	/**
	 * Calls the base save directly, bypassing any override of save.
	 */
	public ResParm superSave() {
		return(super.save());
	}

	/**
	 * Does nothing once the flag is set or for an unsaved record (id 0). The stock query's
	 * quantity goes into both quantitaW and quantita, while nr, kg and mt only feed the HTML
	 * summary.
	 */
	private synchronized void calcolaQuantita() {
		if(!isQuantitaCalcolate() & id_articoloFilato != 0) {
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagFilatoDisponibilita(0, getId_articoloFilato(), 0, null, 0, 0, 0, null);
			double q = rd.getQuantita();
			double nr = rd.getNr();
			double kg = rd.getKg();
			double mt = rd.getMt();

			this.setQuantitaW(q);
			this.setQuantita(q);

			this.setQuantitaImpegnata(new RigaDocumento(getApFull()).getQuantitaImpegnataFilatoByArticoloFilatoColoreSeriale(0, getId_articoloFilato(), 0, ""));

			double q1 = new RigaDocumento(getApFull()).getQuantitaFilatoInArrivoByArticoloFilatoColoreSeriale(0, getId_articoloFilato(), 0, "");
			this.setQuantitaInArrivo(q1);

			// TODO perché questo sotto, a cosa serve la q??
			if(!(this.getTipo().getFlgTipoMagazzino() == 9 || this.getTipo().getFlgTipoMagazzino() == 0)) {
				// For example, stock 100 plus 20 incoming minus 30 committed gives an effective
				// quantity of 90.
				DoubleOperator dop = new DoubleOperator(q);
				dop.add(this.quantitaInArrivo);
				dop.subtract(this.quantitaImpegnata);
				this.setQuantitaEffettiva(dop.getResult());
			}

			this.quantitaMagazzinoMovimentoHtml = Articolo.getMovimentoHtmlDesc(this.getTipologiaArticolo(), q, nr, kg, mt, this.quantitaInArrivo, this.quantitaImpegnata, this.quantitaEffettiva,
					usaMagazzino(),getParm("USA_MAGAZZINO").isTrue(),getNf());

			// The availability is only written to the table; the in-memory flgDispo keeps its
			// loaded value.
			long l_flgDispo;
			if(!this.usaMagazzino()) {
				l_flgDispo = 1;
			} else {
				// When the stock is managed, a quantity of 0 or less marks the article as not
				// available.
				l_flgDispo =  this.quantitaW > 0 ? 1 : 0;
			}

			String temp = "update ARTICOLO_FILATO set quantitaMagazzinoMovimentoHtml='"+this.quantitaMagazzinoMovimentoHtml+"', quantitaW="+this.quantitaW+", quantitaEffettiva="+this.quantitaEffettiva+
					", quantitaImpegnata="+this.quantitaImpegnata+", quantitaCalcolate=true, flgDispo="+l_flgDispo+
					" where id_articoloFilato="+getId_articoloFilato();
			update(temp);
			// The flag is set after the update, so later getters skip the queries until
			// resetCalcoloQuantita or setQuantitaCalcolate(false).
			this.setQuantitaCalcolate(true);
		}
	}

	public double getQuantitaEffettiva() {
		// For id 0 the stored field is returned without any query.
		if(!isQuantitaCalcolate() & id_articoloFilato != 0)
			calcolaQuantita();
		return quantitaEffettiva;
	}

	public double getQuantitaImpegnata() {
		if(!isQuantitaCalcolate() & id_articoloFilato != 0)
			calcolaQuantita();
		return quantitaImpegnata;
	}

	public double getQuantitaInArrivo() {
		if(!isQuantitaCalcolate() & id_articoloFilato != 0)
			calcolaQuantita();
		return quantitaInArrivo;
	}

	public String getQuantitaMagazzinoMovimentoHtml() {
		// When USA_MAGAZZINO is true, "--" is returned without computing anything.
		if(getParm("USA_MAGAZZINO").isTrue())
			return "--";

		if(!isQuantitaCalcolate() & id_articoloFilato != 0)
			calcolaQuantita();
		return quantitaMagazzinoMovimentoHtml == null ? "" : quantitaMagazzinoMovimentoHtml;
	}

	public double getQuantitaW() {
		if(!isQuantitaCalcolate() & id_articoloFilato != 0)
			calcolaQuantita();
		return quantitaW;
	}

	public boolean isQuantitaCalcolate() {
		return quantitaCalcolate;
	}

	public void setQuantitaCalcolate(boolean quantitaCalcolate) {
		this.quantitaCalcolate = quantitaCalcolate;
	}

	public void setQuantitaEffettiva(double quantitaEffettiva) {
		this.quantitaEffettiva = quantitaEffettiva;
	}

	public void setQuantitaImpegnata(double quantitaImpegnata) {
		this.quantitaImpegnata = quantitaImpegnata;
	}

	public void setQuantitaInArrivo(double quantitaInArrivo) {
		this.quantitaInArrivo = quantitaInArrivo;
	}

	public void setQuantitaMagazzinoMovimentoHtml(String quantitaMagazzinoMovimentoHtml) {
		this.quantitaMagazzinoMovimentoHtml = quantitaMagazzinoMovimentoHtml;
	}

	public void setQuantitaW(double quantitaW) {
		this.quantitaW = quantitaW;
	}

	public long getFlgDispo() {
		return flgDispo;
	}

	public void setFlgDispo(long flgDispo) {
		this.flgDispo = flgDispo;
	}

	public void resetCalcoloQuantita() {
		// Clears the flag both in the table and in memory so the next getter computes and stores
		// the values again; id 0 does nothing.
		if(this.getId_articoloFilato()>0) {
			update("update ARTICOLO_FILATO set quantitaCalcolate=false where id_articoloFilato="+getId_articoloFilato());
			this.setQuantitaCalcolate(false);
		}
	}

	public boolean usaMagazzino() {
		// Returns false for warehouse flags 9 and 0 and true for any other value; it loads the
		// Tipo through getTipo.
		if(this.getTipo().getFlgTipoMagazzino() != 9 && this.getTipo().getFlgTipoMagazzino() != 0)
			return true;
		else
			return false;
	}

	private String codiceAF = null;

	public String getCodiceAF() {
		return codiceAF == null ? "" : codiceAF.trim();
	}

	public void setCodiceAF(String nota) {
		this.codiceAF = nota;
	}

	public String getDescrizioneCompleta() {
		// With codiceAF "F01" and a null description, the result is "F01 F01", because
		// getDescrizione falls back to the code.
		return getCodiceAF()+" "+getDescrizione();
	}

	public void findByCodice(String l_codiceAF) {
		String s_Sql_Find = "select A.* from ARTICOLO_FILATO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// Matches the code exactly with a bound parameter, and findFirstRecord fills this object
		// from the first row.
		wc.addWc("A.codiceAF=?");

		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			stmt.setString(1, l_codiceAF);

			findFirstRecord(stmt);
		} catch (SQLException e) {
			this.removeCPConnection();
			this.handleDebug(e);
		}
	}

	// settata dalla colonna quantita della query
	private double quantita = 0;
	public double getQuantita() {
		// Passing a null date asks for the quantity without a date limit.
		return(getQuantita(null));
	}

	public void setQuantita(double quantita) {
		this.quantita = quantita;
	}

	public double getQuantita(Date data) {
		// An article whose stock isn't managed reports 0. When USA_MAGAZZINO is false, the
		// quantity is queried live for this store and date; otherwise the value set from the query
		// column or by calcolaQuantita is returned.
		if(!usaMagazzino())
			return 0;
		if(getParm("USA_MAGAZZINO").isFalse()) {
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagFilatoDisponibilita(0, getId_articoloFilato(), 0, null, 0, getId_magFisico(), 0, data);
			return rd.getQuantita();
		} else
			return quantita;
	}

	private long id_magFisico = 0L;
	private MagFisico magFisico = null;

	public long getId_magFisico() {
		return id_magFisico;
	}

	public MagFisico getMagFisico() {
		magFisico = (MagFisico)this.getSecondaryObject(magFisico,MagFisico.class,getId_magFisico());
		return magFisico;
	}

	public void setId_magFisico(long id_magFisico) {
		this.id_magFisico = id_magFisico;
		this.setMagFisico(null);
	}

	public void setMagFisico(MagFisico magFisico) {
		this.magFisico = magFisico;
	}

	// imposto id_magFisico e quantita nella find
	protected void fillFields(ResultSet rst) {
		// The base fields are filled first. The two extra columns are read only when the result
		// set has them, so queries without them leave id_magFisico and quantita unchanged.
		super.fillFields(rst);

        try {
            if (isColumnInResultSet(rst,"id_magFisico")) {
            	setId_magFisico(rst.getLong("id_magFisico"));
            }

            if (isColumnInResultSet(rst,"quantita")) {
            	setQuantita(rst.getDouble("quantita"));
            }
        } catch (Exception e) {
			// Errors are printed and swallowed, so the base fields filled above remain set.
			e.printStackTrace();
        }
	}

}
