/*
 * Models one stock-movement row and holds the queries that sum such rows into stock balances. Each
 * row carries quantities in kg, mt and nr for an article, variant, size, physical warehouse,
 * serial and clifor. Most finders build SQL from WcString conditions, prepare it on the inherited
 * connection, and then either load the first result into this object with findFirstRecord or
 * return a page of beans with findRows. save and delete are overridden so each write is followed
 * by aggiornaDispo, which recomputes availability flags from the summed quantities. findByCR, its
 * count queries and both CSV exports share findByCRCreateWC and findByCRCreateStmtDate, which must
 * create and bind date placeholders in the same order.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.FileWr;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * The persistent class for the movimento database table.
 * 
 */
public class Movimento extends _ContabAdapter implements Serializable {	
	private static final long serialVersionUID = -5378446506644250769L;
	private long id_movimento;
	private long id_rigaDocumento;
	private long id_articoloVariante;
	private long id_articoloTaglia;
	private long id_magFisico;
	private long id_clifor;
	private String seriale;
	/**
	 * Signed quantities in three units; the aggregate finders overwrite them with SUM totals, and
	 * getQuantita picks one of them according to the article type's unit flag.
	 */
	private double kg;
	private double mt;
	private double nr;
	/**
	 * Related objects cached by the matching getters, which fill them from the id fields below
	 * through getSecondaryObject.
	 */
	private RigaDocumento rigaDocumento;
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	private ArticoloTaglia articoloTaglia;
	private MagFisico magFisico;
	private Clifor clifor;
	private long id_articolo;
	/**
	 * Groups movements so that deleteP can remove all rows with the same id_rigaDocumentoP in a
	 * single statement.
	 */
	private long id_rigaDocumentoP;
	private long id_causaleMagazzino;
	private CausaleMagazzino causaleMagazzino;
	/**
	 * Not set by callers before saving: save copies it from the parent document's date.
	 */
	private java.sql.Date dataMovimento;
	
	/**
	 * Keeps the application parameters that aggiornaDispo and the finders later pass on to the
	 * other beans through getApFull.
	 */
	public Movimento(final it.quamezo.db.ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Movimento() {
		super();
	}
	
	/**
	 * Empty, so deleting a movement removes no dependent rows through this hook.
	 */
	protected void deleteCascade(){
		return;
	}

	/**
	 * Forwards unchanged to findSaldiArticoloByCR, so both return the same grouped balances.
	 */
	public Vectumerator xxfindByCR(final MovimentoCR CR, final int pageNumber, final int pageRows) {
		return findSaldiArticoloByCR(CR, pageNumber, pageRows);
	}
	
	/**
	 * Returns one row per article, variant, size, warehouse, serial and clifor, with kg, mt and nr
	 * summed over every movement in that group and ordered by article name.
	 */
	public Vectumerator findSaldiArticoloByCR(final MovimentoCR CR, final int pageNumber, final int pageRows) {
		final String s_Sql_Find = "select A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia, A.id_magFisico, A.seriale, A.id_clifor, "
				+ " SUM(A.kg) as kg, SUM(A.mt) as mt, SUM(A.nr) as nr from MOVIMENTO AS A "
				+ " INNER JOIN ARTICOLO AS B ON A.id_articolo = B.id_articolo ";
		final String s_Sql_Group = " group by A.id_articolo, id_articoloVariante, id_articoloTaglia, A.id_magFisico, A.seriale, A.id_clifor ";
		final String s_Sql_Order = " order by B.nome, A.id_magFisico, A.id_clifor ";
		// flgInMagazzino picks the HAVING filter. 1 keeps groups with any positive total, 2 keeps
		// groups with any negative total and 3 keeps any non-zero total. Any other value adds no
		// HAVING, so groups summing to zero are also returned. Example: kg=0, mt=0, nr=-2 passes 2
		// and 3 but not 1.
		String s_Sql_Having = "";
		if (CR.getFlgInMagazzino() == 1) { // si
			s_Sql_Having = " Having SUM(kg) > 0 OR SUM(mt) > 0 OR SUM(nr) > 0 ";
		} else if (CR.getFlgInMagazzino() == 2) { // no
			s_Sql_Having = " Having SUM(kg) < 0 OR SUM(mt) < 0 OR SUM(nr) < 0 ";
        } else if (CR.getFlgInMagazzino() == 3) { // tutti
            s_Sql_Having = " Having SUM(kg) <> 0 OR SUM(mt) <> 0 OR SUM(nr) <> 0 ";
        }
		final WcString wc = new WcString();
		// An empty text or a lone "*" adds no text condition.
		if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
			String star = "";
			String temp = CR.getSearchTxt();
			temp = prepareInputMySqlString(temp, true);
			// After prepareInputMySqlString, each * becomes the SQL % wildcard, so "bul*" becomes
			// the prefix pattern "bul%".
			temp = temp.replace("*", "%");
			final StringTokenizer st = new StringTokenizer(temp.trim(), " ");					
									
			final StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				// The first token gets no leading %, so it must start codice, nome or
				// codiceProduttore. From the second token on, star is "%", so the token may appear
				// anywhere. Example: "bul rosso" yields B.nome like 'bul%' and B.nome like
				// '%rosso%', joined by and. codiciAlternativi is matched after a comma.
				final String token = star + st.nextToken();
				txt.append("(B.codice like '" + token + "%'" + " or B.nome like '" + token + "%'"
					+ " or B.codiceProduttore like '" + token + "%'"
					+ " or B.codiciAlternativi like '%," + token + "%')");
								
				if (st.hasMoreTokens()) {
					txt.append(" and ");
					//Dal secondo token in poi il testo puo' trovarsi anche a meta' campo
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
					
		// Each id filter is added only when it is above zero, so 0 means "any".
		if (CR.getId_articolo() > 0) {
		wc.addWc(" A.id_articolo = " + CR.getId_articolo());
			}
		if (CR.getId_articoloVariante() > 0) {
			wc.addWc(" A.id_articoloVariante = " + CR.getId_articoloVariante());
		}
		if (CR.getId_articoloTaglia() > 0) {
			wc.addWc(" A.id_articoloTaglia = " + CR.getId_articoloTaglia());
		}
		if (CR.getId_magFisico() > 0) {
		wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
		}
		if (CR.getId_clifor() > 0) {
			wc.addWc(" A.id_clifor = " + CR.getId_clifor());
		}

		try {
			// Clauses are joined in the order WHERE, GROUP BY, HAVING, ORDER BY. A SQLException is
			// logged and turned into the shared empty result.
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
			return (findRows(stmt, pageNumber, pageRows));
		} catch (final SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public long getId_movimento() {
		return this.id_movimento;
	}

	public void setId_movimento(final long id_movimento) {
		this.id_movimento = id_movimento;
	}

	public long getId_rigaDocumento() {
		return this.id_rigaDocumento;
	}

	public void setId_rigaDocumento(final long id_rigaDocumento) {
		this.id_rigaDocumento = id_rigaDocumento;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setId_articolo(final long id_articolo) {
		this.id_articolo = id_articolo;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(final long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
	}

	public long getId_articoloTaglia() {
		return id_articoloTaglia;
	}

	public void setId_articoloTaglia(final long id_articoloTaglia) {
		this.id_articoloTaglia = id_articoloTaglia;
	}

	public long getId_magFisico() {
		return id_magFisico;
	}

	public void setId_magFisico(final long id_magFisico) {
		this.id_magFisico = id_magFisico;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public void setId_clifor(final long id_clifor) {
		this.id_clifor = id_clifor;
	}

	public String getSeriale() {
		return this.seriale == null ? "" : this.seriale;
	}

	public void setSeriale(final String seriale) {
		this.seriale = seriale;
	}

	public double getKg() {
		return this.kg;
	}

	public void setKg(final double kg) {
		this.kg = kg;
	}

	public double getMt() {
		return this.mt;
	}

	public void setMt(final double mt) {
		this.mt = mt;
	}

	public double getNr() {
		return this.nr;
	}

	public void setNr(final double nr) {
		this.nr = nr;
	}

	public RigaDocumento getRigaDocumento() {
		rigaDocumento = (RigaDocumento) getSecondaryObject(rigaDocumento, RigaDocumento.class, getId_rigaDocumento());
		return rigaDocumento;
	}
	public void setRigaDocumento(final RigaDocumento rigaDocumento) {
		this.rigaDocumento = rigaDocumento;
	}
	
	public Articolo getArticolo() {
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}
	public void setArticolo(final Articolo articolo) {
		this.articolo = articolo;
	}
	
	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}
	public void setArticoloVariante(final ArticoloVariante articoloVariante) {
		this.articoloVariante = articoloVariante;
	}
	
	public ArticoloTaglia getArticoloTaglia() {
		articoloTaglia = (ArticoloTaglia) getSecondaryObject(articoloTaglia, ArticoloTaglia.class, getId_articoloTaglia());
		return articoloTaglia;
	}
	public void setArticoloTaglia(final ArticoloTaglia articoloTaglia) {
		this.articoloTaglia = articoloTaglia;
	}
	
	public MagFisico getMagFisico() {
		magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class, getId_magFisico());
		return magFisico;
	}
	public void setMagFisico(final MagFisico magFisico) {
		this.magFisico = magFisico;
	}
	
	public Clifor getClifor() {
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	public void setClifor(final Clifor clifor) {
		this.clifor = clifor;
	}

	public Vectumerator findByRigaDocumento(final long l_id_rigaDocumento) {
		// Returns every movement of one document row with no ordering; 0, 0 are the same paging
		// arguments creaFileCvs passes to findByCR for its full list.
		final String s_Sql_Find = "select A.* from MOVIMENTO AS A ";
		final String s_Sql_Order = "";
		final WcString wc = new WcString();
		wc.addWc(" A.id_rigaDocumento = " + l_id_rigaDocumento);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt, 0, 0));
		} catch (final SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Loads into this object the summed kg, mt and nr of the movements that match the non-zero
	 * filters. Warehouses are selected by their flgTipo rather than by id, and dataA optionally
	 * limits the documents by date.
	 */
	public void findDisponibilita(final long l_id_articolo, final long l_id_articoloVariante, final long l_id_articoloTaglia, final String l_seriale, final long l_tipologia_magfisico, final long l_id_clifor, final Date dataA) {
		// Each active filter below adds both a WHERE condition and a column with a trailing comma.
		// The last comma separates the columns from SUM in the select list. Example: only article
		// 5 gives "select A.id_articolo, SUM(A.kg) ... where ... A.id_articolo = 5 group by
		// A.id_articolo".
		String s_Sql_Sum = " SUM(A.kg) as kg, SUM(A.mt) as mt, SUM(A.nr) as nr from MOVIMENTO AS A ";
		String s_Sql_colonne = "";
		String s_Sql_join = "";
		final WcString wc = new WcString();
		// Join condition for the comma-joined MAG_FISICO AS B appended below; without it every
		// movement would pair with every warehouse.
		wc.addWc(" A.id_magFisico = B.id_magFisico ");
		if (l_id_articolo != 0) {
			wc.addWc(" A.id_articolo = " + l_id_articolo);
			s_Sql_colonne += " A.id_articolo,";
		}
		if (l_id_articoloVariante != 0) {
			wc.addWc(" A.id_articoloVariante = " + l_id_articoloVariante);
			s_Sql_colonne += " A.id_articoloVariante,";
		}
		if (l_id_articoloTaglia != 0) {
			wc.addWc(" A.id_articoloTaglia = " + l_id_articoloTaglia);
			s_Sql_colonne += " A.id_articoloTaglia,";
		}
		if (l_tipologia_magfisico != 0) {
			wc.addWc(" B.flgTipo = " + l_tipologia_magfisico);
			s_Sql_colonne += " A.id_magFisico,";
		}
		if (l_seriale != null && !l_seriale.isEmpty()) {
			// Backslashes and single quotes are doubled so the serial stays a single SQL string
			// literal.
			wc.addWc(" A.seriale = '" + l_seriale.replace("\\", "\\\\").replace("'", "''") + "'");
			s_Sql_colonne += " A.seriale,";
		}
		if (l_id_clifor != 0) {
			wc.addWc(" A.id_clifor = " + l_id_clifor);
			s_Sql_colonne += " A.id_clifor,";
		}
		// A cut-off date needs the document row and document joins to reach dataDocumento, and it
		// becomes the only ? placeholder, bound as index 1 below.
		if (dataA != null) {
			s_Sql_join = " inner join RIGA_DOCUMENTO AS RD ON A.id_rigaDocumento=RD.id_rigaDocumento "
					   + "INNER JOIN DOCUMENTO AS DOC ON RD.id_documento=DOC.id_documento ";
			wc.addWc(" DOC.dataDocumento <= ?");
		}
		// Drops the final comma of the column list; with no filters there is no GROUP BY and the
		// sums cover every movement.
		String s_sql_groupby = "";
		if (!s_Sql_colonne.isEmpty()) {
			s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
		}
		// The optional joins follow "MOVIMENTO AS A" directly, and MAG_FISICO then comes as a
		// comma join linked by the WHERE condition added at the start.
		s_Sql_Sum = s_Sql_Sum + s_Sql_join + ", MAG_FISICO AS B";
		try {
			final PreparedStatement stmt = getConn().prepareStatement(
				"select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
			if (dataA != null) {
				stmt.setDate(1, dataA);
			}
			// If preparing the statement fails, findFirstRecord is not reached and kg, mt and nr
			// keep their earlier values.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Starts from ARTICOLO and left-joins variants and movements, so articles and variants without
	 * movements still produce a row. Grouping is by article and variant only, so sizes, warehouses
	 * and serials are summed together.
	 */
	public Vectumerator findSaldiArticoloVarianteTagliaByCR(final MovimentoCR CR, final int pageNumber, final int pageRows) {
		String s_Sql_Find = "select B.id_articolo, C.id_articoloVariante"
								+ " ,  SUM(A.kg) as kg, SUM(A.mt) as mt, SUM(A.nr) as nr from ARTICOLO AS B "
								+ " LEFT JOIN ARTICOLO_VARIANTE AS C ON B.id_articolo=C.id_articolo  "
								+ " LEFT JOIN MOVIMENTO AS A "
								+ " ON A.id_articolo=B.id_articolo  and A.id_articoloVariante=C.id_articoloVariante "
								+ "left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
		//Se presente il filtro lo inserisco nel JOIN per avere i record vuoti
		if(CR.getFlgTipoMagazzino() > 0) {
			s_Sql_Find += " and D.flgTipo = " + CR.getFlgTipoMagazzino();
		}
		// Values of flgInMagazzino other than 1 and 2, including 3, add no HAVING here.
		final String s_Sql_Group = " group by B.id_articolo, C.id_articoloVariante";
		final String s_Sql_Order = " order by B.nome, C.nomeV, A.id_articoloTaglia ";
		String s_Sql_Having = "";
		if (CR.getFlgInMagazzino() == 1) { // si
			s_Sql_Having = " Having SUM(A.kg) > 0 OR SUM(A.mt) > 0 OR SUM(A.nr) > 0 ";
		} else if (CR.getFlgInMagazzino() == 2) { // no
			s_Sql_Having = " Having SUM(A.kg) < 0 OR SUM(A.mt) < 0 OR SUM(A.nr) < 0 ";
		}
		
		final WcString wc = new WcString();
		if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
			String star = "";
			String temp = CR.getSearchTxt();
			temp = prepareInputMySqlString(temp, true);
			temp = temp.replace("*", "%");
			final StringTokenizer st = new StringTokenizer(temp.trim(), " ");					
									
			final StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				final String token = star + st.nextToken();
				txt.append("(B.codice like '" + token + "%'" + " or B.nome like '" + token + "%'"
					+ " or B.codiceProduttore like '" + token + "%'"
					+ " or B.codiciAlternativi like '%," + token + "%')");
								
				if (st.hasMoreTokens()) {
					txt.append(" and ");
					//Dal secondo token in poi il testo puo' trovarsi anche a meta' campo
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		if (CR.getId_articolo() > 0) {
			// Filters on B, the article side of the left join, rather than on the movement.
			wc.addWc("B.id_articolo = " + CR.getId_articolo());
		}
		if (CR.getId_magFisico() > 0) {
			wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
		}
		if (CR.getId_clifor() > 0) {
			wc.addWc(" A.id_clifor = " + CR.getId_clifor());
		}

		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
			return (findRows(stmt, pageNumber, pageRows));
		} catch (final SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * The arguments are not read. The answer is whether the quantity already loaded in this
	 * object, in the article's unit, is above zero, so it reflects whatever finder last filled kg,
	 * mt and nr.
	 */
	public boolean isArticoloDisponibile(final long l_id_articolo, final long l_id_articoloVariante, final long l_id_taglia, final String l_seriale, final long l_id_magazzino) {
		return getQuantita() > 0;
	}
	
	/**
	 * Chooses the total matching the article type's unit flag: 1 returns nr, 2 returns kg, 3
	 * returns mt and anything else returns 0. Example: flag 3 with mt=12.5 gives 12.5. It needs
	 * getArticolo to resolve through id_articolo.
	 */
	public double getQuantita() {
		final TipologiaArticolo ta = getArticolo().getTipologiaArticolo();
		if (ta.getFlgUdm() == 1) {
			return getNr();
		} else 	if (ta.getFlgUdm() == 3) {
			return getMt();
		} else if (ta.getFlgUdm() == 2) {
			return getKg();
		}
		return 0;
	}

	public long getId_rigaDocumentoP() {
		return id_rigaDocumentoP;
	}
	public void setId_rigaDocumentoP(final long id_rigaDocumentoP) {
		this.id_rigaDocumentoP = id_rigaDocumentoP;
	}

	/**
	 * Same column and GROUP BY building as findDisponibilita, but it uses an exact warehouse id,
	 * no MAG_FISICO join and no date limit, with unqualified column names on MOVIMENTO only.
	 */
	public void findDisponibilitaPuntuale(final long l_id_articolo, final long l_id_articoloVariante, final long l_id_articoloTaglia, final String l_seriale, final long l_id_magfisico, final long l_id_clifor) {
		String s_Sql_Sum = " SUM(kg) as kg, SUM(mt) as mt, SUM(nr) as nr from MOVIMENTO AS A";
		final WcString wc = new WcString();
		String s_Sql_colonne = "";
		if (l_id_articolo != 0) {
			wc.addWc(" id_articolo = " + l_id_articolo);
			s_Sql_colonne += " id_articolo,";
		}
		if (l_id_articoloVariante != 0) {
			wc.addWc(" id_articoloVariante = " + l_id_articoloVariante);
			s_Sql_colonne += " id_articoloVariante,";
		}
		if (l_id_articoloTaglia != 0) {
			wc.addWc(" id_articoloTaglia = " + l_id_articoloTaglia);
			s_Sql_colonne += " id_articoloTaglia,";
		}
		if (l_id_magfisico != 0) {
			wc.addWc(" id_magFisico = " + l_id_magfisico);
			s_Sql_colonne += " id_magFisico,";
		}
		if (l_seriale != null && !l_seriale.isEmpty()) {
			wc.addWc(" seriale = '" + l_seriale.replace("\\", "\\\\").replace("'", "''") + "'" );
			s_Sql_colonne += " seriale,";
		}
		if (l_id_clifor != 0) {
			wc.addWc(" id_clifor = " + l_id_clifor );
			s_Sql_colonne += " id_clifor,";
		}

		String s_sql_groupby = "";
		if (!s_Sql_colonne.isEmpty()) {
			s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
		}
		try {
			final PreparedStatement stmt = getConn().prepareStatement(
				"select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Goes through the overridden delete, so availability is refreshed afterwards for the article,
	 * variant and size held by this object.
	 */
	public ResParm deleteP(final long l_id_rigaDocumentoP) {
		return delete("DELETE FROM MOVIMENTO WHERE id_rigaDocumentoP = " + l_id_rigaDocumentoP);
	}

	/**
	 * Sums the movements of the given article, variant and size, limited to the warehouses that
	 * MagFisico.findByTipo returns for type 1, with optional serial and clifor filters.
	 */
	public void findDisponibilitaPuntualeMagazziniInterni(final long l_id_articolo, final long l_id_articoloVariante, final long l_id_articoloTaglia, final String l_seriale, final long l_id_clifor) {
		String s_Sql_Sum = " SUM(kg) as kg, SUM(mt) as mt, SUM(nr) as nr from MOVIMENTO AS A";
		final WcString wc = new WcString();
		String s_Sql_colonne = "";
		if (l_id_articolo != 0) {
			wc.addWc(" id_articolo = " + l_id_articolo);
			s_Sql_colonne += " id_articolo,";
		}
		if (l_id_articoloVariante != 0) {
			wc.addWc(" id_articoloVariante = " + l_id_articoloVariante);
			s_Sql_colonne += " id_articoloVariante,";
		}
		if (l_id_articoloTaglia != 0) {
			wc.addWc(" id_articoloTaglia = " + l_id_articoloTaglia);
			s_Sql_colonne += " id_articoloTaglia,";
		}
		MagFisico mag = new MagFisico(getApFull());
		// When this query returns no warehouses, no warehouse condition is added and movements in
		// every warehouse are summed.
		final Vectumerator vecMag = mag.findByTipo(1L);

		if(vecMag.hasMoreElements()) {
			//Filtro in OR su tutti i magazzini di tipo 1
			final StringBuilder mf = new StringBuilder("");
			// The warehouse column is grouped only when the OR filter is built, so it stays paired
			// with that condition.
			s_Sql_colonne += " id_magFisico,";
			while(vecMag.hasMoreElements()) {
				mag = (MagFisico)vecMag.nextElement();
	    		if(mf.length() > 0) {
	    			mf.append(" OR ");
	    		}
				mf.append(" id_magFisico = " + mag.getId_magFisico());
   			}
			// The opening parenthesis is added in addWc and the closing one here, so the OR chain
			// stays one WHERE term. Example: warehouses 3 and 7 give "( id_magFisico = 3 OR
			// id_magFisico = 7)".
			mf.append(")");
			wc.addWc("(" + mf.toString());
		}
		if (l_seriale != null && !l_seriale.isEmpty()) {
			wc.addWc(" seriale = '" + l_seriale.replace("\\", "\\\\").replace("'", "''") + "'" );
			s_Sql_colonne += " seriale,";
		}
		if (l_id_clifor != 0) {
			wc.addWc(" id_clifor = " + l_id_clifor );
			s_Sql_colonne += " id_clifor,";
		}

		String s_sql_groupby = "";
		if (!s_Sql_colonne.isEmpty()) {
				s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
		}
		try {
			final PreparedStatement stmt = getConn().prepareStatement(
				"select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Recomputes availability flags after a movement change. Nothing runs when all three ids are
	 * zero. It returns the ResParm built at the start; the outcomes of the saves below are not
	 * merged into it.
	 */
	public static ResParm aggiornaDispo(final ApplParmFull ap, final long l_id_articolo, final long l_id_articoloVariante, final long l_id_articoloTaglia, final long l_id_users) {
		final ResParm rp = new ResParm(true);
		if (l_id_articolo != 0 || l_id_articoloVariante != 0 || l_id_articoloTaglia != 0) {
			final Movimento mov = new Movimento(ap);
			// Empty serial and clifor 0 switch those filters off, so mov holds the totals of this
			// article, variant and size across the type-1 warehouses.
			mov.findDisponibilitaPuntualeMagazziniInterni(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, "", 0);
			final Articolo art = new Articolo(ap);
			art.findByPrimaryKey(l_id_articolo);
			art.resetCalcoloQuantita();
			// flgTipoMagazzino values 0 and 9 take the else branch, where availability is forced
			// to 1. Every other value derives the flags from the summed stock.
			if (art.getTipo().getFlgTipoMagazzino() != 0 && art.getTipo().getFlgTipoMagazzino() != 9) {
				// The size flag comes from the same total as the article flag. Example: unit flag
				// 1 with nr summing to 0 gives flgDispo 0. The variant is not given a flag here;
				// it is reset through resetCalcoloQuantita and saved.
				if(l_id_articoloTaglia>0) {
					final ArticoloTaglia bean = new ArticoloTaglia(ap);
					bean.findByPrimaryKey(l_id_articoloTaglia);
					bean.setFlgDispo(mov.getQuantita() > 0 ? 1:0 );
					bean.save();
				}
				if(l_id_articoloVariante>0) {
					final ArticoloVariante bean = new ArticoloVariante(ap);
					bean.findByPrimaryKey(l_id_articoloVariante);
					bean.resetCalcoloQuantita();
					bean.save();
				}
				art.setFlgDispo(mov.getQuantita() > 0 ? 1:0 );
			} else {
				//se l'articolo non è di magazzino viene impostato sempre come disponibile
				System.out.println("ATTENZIONE!!!!aggiornaDispo");
				art.setFlgDispo(1);
			}
			art.save();

			// Runs after the article is saved, so the document rows' booking state is reset
			// against the updated availability.
			final RigaDocumento rd = new RigaDocumento(ap);
			rd.resetStatoPrenotazioneByArticolo(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia);
		}
		return rp;
	}

	@Override
	public ResParm save() {
		// Reading the date goes through the document row and its document, so both must be
		// resolvable from id_rigaDocumento before saving.
		this.setDataMovimento(this.getRigaDocumento().getDocumento().getDataDocumento());
		ResParm rp = super.save();
		// aggiornaDispo runs only after a successful save, and its ResParm replaces the one from
		// the save.
		if (rp.getStatus()) {
			rp = aggiornaDispo(getApFull(), getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(), getLastUpdId_user());
		}
		return rp;
	}

	@Override
	public ResParm delete(final String sqlString) {
		// Starts as failed, so an exception thrown before super.delete leaves a false status with
		// the exception attached.
		ResParm rp = new ResParm(false);
		try {
			// The clone is taken before the row disappears so its article, variant and size ids
			// are still available for aggiornaDispo. The ResParm from aggiornaDispo is discarded;
			// the delete's result is returned.
			final Movimento mov = (Movimento)clone();
			rp = super.delete(sqlString);
			aggiornaDispo(getApFull(), mov.getId_articolo(), mov.getId_articoloVariante(), mov.getId_articoloTaglia(), getLastInsertId());
		} catch (Exception e) {
			rp.setStatus(false);
			rp.setException(e);
		}
		return rp;
	}

	public long getId_causaleMagazzino() {
		return this.id_causaleMagazzino;
	}

	public void setId_causaleMagazzino(final long id_causaleMagazzino) {
		this.id_causaleMagazzino = id_causaleMagazzino;
	}

	public CausaleMagazzino getCausaleMagazzino() {
		causaleMagazzino = (CausaleMagazzino) getSecondaryObject(causaleMagazzino, CausaleMagazzino.class, getId_causaleMagazzino());
		return causaleMagazzino;
	}
	public void setCausaleMagazzino(final CausaleMagazzino causaleMagazzino) {
		this.causaleMagazzino = causaleMagazzino;
	}
	
	/**
	 * Loads into this object the first movement that has both the given document row and the given
	 * warehouse causal.
	 */
	public void findByRigaDocumentoCausale(final long l_id_rigaDocumento, final long l_id_causaleMagazzino) {
		final String s_Sql_Find = "select A.* from MOVIMENTO AS A ";
		final String s_Sql_Order = "";
		final WcString wc = new WcString();
		wc.addWc(" A.id_rigaDocumento = " + l_id_rigaDocumento);
		wc.addWc(" A.id_causaleMagazzino = " + l_id_causaleMagazzino);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (final SQLException e) {
			handleDebug(e);
		}
	}
	
	//Ritorna il record disponibile con quel seriale
	public void findBySerialeDisponibile(final String l_seriale) {
		// Without GROUP BY the query returns one aggregate row over every movement with that
		// serial. HAVING keeps it only when the nr total is positive, and the other A.* columns
		// come from one of the matching rows as chosen by the database.
		final String s_Sql_Find = "SELECT A.*, SUM(A.nr) AS nr from MOVIMENTO AS A ";
		final String s_Sql_Having = " HAVING nr > 0 ";
		final String s_Sql_Order = " ";
		final WcString wc = new WcString();
		wc.addWc(" A.seriale = '" + l_seriale.replace("\\", "\\\\").replace("'", "''") + "'");
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Having + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (final SQLException e) {
			handleDebug(e);
		}
	}
	
	//Ritorna il record se esiste quel seriale
	public void findBySerialeEsistente(final String l_seriale) {
		final String s_Sql_Find = "SELECT A.* from MOVIMENTO AS A ";
		final String s_Sql_Order = " ";
		final WcString wc = new WcString();
		// Serial matched exactly, with backslashes and single quotes doubled as in the balance
		// finders; the first matching movement is loaded.
		wc.addWc(" A.seriale = '" + l_seriale.replace("\\", "\\\\").replace("'", "''") + "'");
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (final SQLException e) {
			handleDebug(e);
		}
	}
	
	public java.sql.Date getDataMovimento() {
		return dataMovimento;
	}
	public void setDataMovimento(final java.sql.Date dataMovimento) {
		this.dataMovimento = dataMovimento;
	}

	/**
	 * The most specific description wins. A size id takes precedence, then the article when there
	 * is no variant, otherwise the variant. Example: size 0 and variant 7 return the variant's
	 * description.
	 */
	public String getDescrizioneArticolo() {
		if(this.getId_articoloTaglia()!= 0) {
			return this.getArticoloTaglia().getDescrizioneCompleta();
		} 
		if(this.getId_articoloVariante()== 0) {
			return this.getArticolo().getDescrizioneCompleta();
		}
		return this.getArticoloVariante().getDescrizioneCompleta();
	}
	
	public Vectumerator findByCR(final MovimentoCR CR, int pageNumber, final int pageRows) {
		// Report flag "S" with report type 1 switches to the per-article summary.
		if(CR.getFlgReport().equals("S") && CR.getFlgTipoReport() == 1) {
			return findByCRCompatto(CR, pageNumber, pageRows);
		}
		// Page-limited SQL is used only when the OTTIMIZZO parameter is 1 and a page is requested;
		// otherwise the full result goes to findRows with the caller's paging.
		final boolean flgOttimizzo = getParm("OTTIMIZZO").getNumero()==1;
		final StringBuffer s_Sql_Find = new StringBuffer("select  A.* from MOVIMENTO AS A, RIGA_DOCUMENTO AS B, DOCUMENTO AS C, ARTICOLO AS D ");
		// The default order is article name, code, serial and date, with fiscal year and
		// progressive number descending. flgOrderBy 1 switches to a plain chronological order.
		String s_Sql_Order = " order by D.nome,D.codice, A.seriale, C.dataDocumento, C.id_esercizio desc, C.progDocumento desc";
		if(CR.getFlgOrderBy() == 1) {
			s_Sql_Order = " order by C.dataDocumento asc, C.id_esercizio asc, C.progDocumento asc";
		}
		final WcString wc = new WcString();
		this.findByCRCreateWC(CR, s_Sql_Find, wc);
	    try {
	    	final PreparedStatement stmt;
			if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			} else {
				if (pageNumber == 0) {
					pageNumber = 1;
				}
				// Page numbers count from 1. Example: pageNumber 3 and pageRows 20 give start 40,
				// stop 60 and the suffix " limit 40,60".
				final int start = (pageNumber -1) * pageRows;
				int stop = start + pageRows;
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + " limit " + start + "," + stop);
			}
    		// Dates are bound after preparing either form of the statement, because LIMIT adds no
    		// placeholders and the indexes stay the same.
    		this.findByCRCreateStmtDate(CR, stmt);
		    if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
		    	return (findRows(stmt, pageNumber, pageRows));
		    } else {
		    	// The database already returned only the requested slice, so findRows reads it as
		    	// page 1. The real page number and the total from the count query are then set on
		    	// the result for the pager.
		    	final Vectumerator vec = findRows(stmt, 1, pageRows);
		    	vec.setPageNumber(pageNumber);
		    	vec.setTotNumberOfRecords(this.findByCRTotRecord(CR));
		    	return vec;
		    }
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		} 
	}

	/**
	 * Imposta le date nello stesso ordine dei parametri creati da findByCRCreateWC.
	 */
	protected void findByCRCreateStmtDate(final MovimentoCR CR, final PreparedStatement stmt) {
		try {
			// Indexes count up only for dates that are set. Example: with only DataDocumentoA and
			// DataRiferimentoDa present, they bind to 1 and 2. Binding errors are logged, not
			// thrown.
			int dataCount = 0;
			if(CR.getDataDocumentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
			}
			if(CR.getDataDocumentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoA());
			}
			if(CR.getDataRiferimentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoDa());
			}
			if(CR.getDataRiferimentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoA());
			}
		} catch (final SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Appends the WHERE conditions shared by the list and count queries and may extend the FROM
	 * clause in s_Sql_Find, so callers must build their SQL from that same buffer after this call.
	 */
	protected void findByCRCreateWC(final MovimentoCR CR, final StringBuffer s_Sql_Find, final WcString wc) {

		// These three conditions turn the comma-separated tables of the callers' FROM into joins
		// of movement, document row, document and article.
		wc.addWc("A.id_rigaDocumento=B.id_rigaDocumento");
		wc.addWc("B.id_documento=C.id_documento");
		wc.addWc("B.id_articolo=D.id_articolo");
		// Every space-separated token must appear anywhere in the document's name field or in the
		// article name, and tokens are combined with and.
		if (!CR.getSearchTxt().isEmpty()) {
			final StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			final StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				final String token = prepareSqlString(st.nextToken());
				txt.append("(C.nominativoDocumento like '%" + token + "%'"
							+ " or D.nome like '%" + token + "%' )");

				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		// A variant filter replaces the article filter, because a variant id already narrows to
		// one article.
		if (CR.getId_articoloVariante() != 0) {
			wc.addWc("A.id_articoloVariante=" + CR.getId_articoloVariante());
		} else if (CR.getId_articolo() != 0) {
			wc.addWc("A.id_articolo=" + CR.getId_articolo());
		}
		if (CR.getId_tipoDocumento() > 0) {
			wc.addWc("C.id_tipoDocumento=" + CR.getId_tipoDocumento());
		}
		// The esercizio id is compared with the calendar year of dataDocumento.
		if (CR.getId_esercizio() > 0) {
			wc.addWc("year(C.dataDocumento)=" + CR.getId_esercizio());
		}
		if (CR.getId_clifor() > 0) {
			wc.addWc("C.id_clifor=" + CR.getId_clifor());
		}
		if (CR.getId_magFisico() > 0) {
			wc.addWc("A.id_magFisico=" + CR.getId_magFisico());
		}
		//Il tipo è a 2 livelli
		if (CR.getId_tipo() != 0) {
			// TIPO is joined only when needed; the match accepts the type itself or any type whose
			// indici holds ":id:".
			s_Sql_Find.append(" , TIPO AS E");
			wc.addWc("D.id_tipo=E.id_tipo");
			wc.addWc("(D.id_tipo=" + CR.getId_tipo() + " or E.indici like'%:" + CR.getId_tipo() + ":%')");
		}
		if (CR.getId_marca() != 0) {
			wc.addWc("D.id_marca=" + CR.getId_marca());
		}
		if (!CR.getSeriale().isEmpty()) {
			// Backslash, % and _ are escaped so they match literally, and only * acts as a
			// wildcard. Example: "A_1*" becomes like 'A\_1%'.
			String temp = CR.getSeriale();
			temp = temp.replace("\\", "\\\\");
			temp = temp.replace("%", "\\%");
			temp = temp.replace("_", "\\_");
			temp = temp.replace("'", "''");
			temp = temp.replace("*", "%");
			wc.addWc("A.seriale like '" + temp + "'");
		}
		// The ? placeholders are added in the order DataDocumentoDa, DataDocumentoA,
		// DataRiferimentoDa, DataRiferimentoA, which findByCRCreateStmtDate follows when binding.
		if (CR.getDataDocumentoDa() != null) {
			wc.addWc("C.dataDocumento>=?");
		}
		if (CR.getDataDocumentoA() != null) {
			wc.addWc("C.dataDocumento<=?");
		}
		if (CR.getDataRiferimentoDa() != null) {
			wc.addWc("C.dataRiferimento>=?");
		}
		if (CR.getDataRiferimentoA() != null) {
			wc.addWc("C.dataRiferimento<=?");
		}
	}

	/**
	 * Counts the rows findByCR would return over all pages, using the same conditions and date
	 * binding; any exception gives 0.
	 */
	private int findByCRTotRecord(final MovimentoCR CR) {
		final StringBuffer s_Sql_Find = new StringBuffer("select  count(*) as tot from MOVIMENTO AS A, RIGA_DOCUMENTO AS B, DOCUMENTO AS C, ARTICOLO AS D ");
		final WcString wc = new WcString();
		this.findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			
			this.findByCRCreateStmtDate(CR, stmt);
						
			return (int) getTots(stmt);
		} catch (Exception e) {
			handleDebug(e);
			return 0;
		}
	}
	
	/**
	 * Loads the totals of one article in one warehouse into this object, grouped by article,
	 * variant and size. A variant or size id of 0 or less adds no filter. Only the nr total is
	 * returned, whatever the article's unit; 0 is returned when preparing fails.
	 */
	public double getSaldoByArticoloVarianteTagliaMagazzino(final long l_id_articolo, final long l_id_articoloVariante, final long l_id_articoloTaglia, final long l_id_magFisico){
		String s_Sql_Find = "select SUM(A.kg) as kg, SUM(A.mt) as mt, SUM(A.nr) as nr from MOVIMENTO AS A ";
		final String s_Sql_Group = " group by A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia ";
		final String s_Sql_Order = " ";
		final WcString wc = new WcString();
		wc.addWc(" A.id_articolo = " + l_id_articolo);
		if (l_id_articoloVariante > 0) {
			wc.addWc(" A.id_articoloVariante = " + l_id_articoloVariante);
		}
		if (l_id_articoloTaglia > 0) {
			wc.addWc(" A.id_articoloTaglia = " + l_id_articoloTaglia);
		}
		wc.addWc(" A.id_magFisico = " + l_id_magFisico);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Order);
			this.findFirstRecord(stmt);
			return getNr();
		} catch (final SQLException e) {
			handleDebug(e);
			return 0;
		}
	}


	/**
	 * Writes the movement list for the given criteria to a ";"-separated file. The file name holds
	 * the user id and is stored back on CR, and the file goes under the document base.
	 */
	public void creaFileCvs(final MovimentoCR CR) {
		final String SEP = ";";
		try {
			if(CR.getFlgReport().equals("S") && CR.getFlgTipoReport() == 1) {
				creaFileCvsCompatto(CR);
			} else {
				// Paging arguments 0, 0 take findByCR's full-list branch.
				final Vectumerator list = this.findByCR(CR, 0, 0);
				CR.setFileName(getPathTmp() + "movMagazzino_" + CR.getId_users() + ".csv");
				final String theCvsFile = getDocBase() + CR.getFileName();
				final File f = new File(theCvsFile);
				// Any earlier export for the same user is removed before writing, since the writer
				// is opened with false as its second argument.
				f.delete();
				final FileWr outCvsFile = new FileWr(theCvsFile, false);
				try {
				String s1 = "Operatore" + SEP + "Documento" + SEP + "Intestazione" + SEP + "Data" + SEP + "Cod. Articolo" + SEP
												+ "Articolo" + SEP + "Seriale" + SEP + "Disp.Art." + SEP + "Tipo Movimento" + SEP
												+ "Magazzini" + SEP + "Q.ta" + SEP + "Kg" + SEP + "Mt" + SEP + "Nr.";
				// The first line is the criteria description, then the column titles.
				outCvsFile.writeLine(CR.getDescrizioneCR());
				outCvsFile.writeLine(s1);
				while (list.hasMoreElements()) {
								final Movimento row = (Movimento) list.nextElement();
								// Each line follows the movement's row, document, user, clifor and
								// causal through the lazy getters. The document number is quoted
								// so the separator cannot split it.
								s1 = row.getRigaDocumento().getDocumento().getUsers().getCognomeNome()
											+ SEP + "\"" + row.getRigaDocumento().getDocumento().getNumeroDocumentoCompleto() + "\""
											+ SEP + row.getRigaDocumento().getDocumento().getClifor().getDescrizioneCompleta()
											+ SEP + getDataFormat().format(row.getRigaDocumento().getDocumento().getDataDocumento())
											+ SEP + row.getCodiceArticolo()
											+ SEP + row.getRigaDocumento().getDescrizioneRigaCompleta()
											+ SEP + row.getSeriale()
											+ SEP + getNf().format(row.getArticolo().getQuantita())
											+ SEP + row.getRigaDocumento().getDocumento().getTipoDocumento().getCausaleMagazzino().getDescrizione()
											+ SEP + row.getMagFisico().getDescrizione()
											+ SEP + getNf().format(row.getQuantita())
											+ SEP + getNf().format(row.getKg())
											+ SEP + getNf().format(row.getMt())
											+ SEP + getNf().format(row.getNr());								
					// These two HTML entities in descriptions are turned into the euro sign and an
					// arrow text for the spreadsheet.
					s1 = s1.replace("&euro;", "\u20AC");
					s1 = s1.replace("&raquo;", "-->");
					outCvsFile.writeLine(s1);
				}
				} finally {
					// The file is closed even when a row fails. The error then reaches the outer
					// catch and is logged, so rows already written stay in the file.
					outCvsFile.closeFile();
				}
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}
	
	/**
	 * Starts from MOVIMENTO with inner joins to ARTICOLO and MAG_FISICO, so only combinations that
	 * have movements appear. It groups by article, variant and size, and filters the warehouse
	 * type in the WHERE clause.
	 */
	public Vectumerator findSaldiArticoloVarianteTagliaByCR_OLD(final MovimentoCR CR, final int pageNumber, final int pageRows) {
		String s_Sql_Find = "select A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia, "
				+ " SUM(A.kg) as kg, SUM(A.mt) as mt, SUM(A.nr) as nr from MOVIMENTO AS A "
				+ " INNER JOIN ARTICOLO AS B ON A.id_articolo=B.id_articolo "
				+ " LEFT JOIN ARTICOLO_VARIANTE AS C ON A.id_articoloVariante=C.id_articoloVariante "
				+ " INNER JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
		final String s_Sql_Group = " group by A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia ";
		final String s_Sql_Order = " order by B.nome, C.nomeV, A.id_articoloTaglia ";
		String s_Sql_Having = "";
		if (CR.getFlgInMagazzino() == 1) { // si
			s_Sql_Having = " Having SUM(kg) > 0 OR SUM(mt) > 0 OR SUM(nr) > 0 ";
		} else if (CR.getFlgInMagazzino() == 2) { // no
			s_Sql_Having = " Having SUM(kg) < 0 OR SUM(mt) < 0 OR SUM(nr) < 0 ";
		}
		final WcString wc = new WcString();
		if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
			
			String star = "";
			String temp = CR.getSearchTxt();
			temp = prepareInputMySqlString(temp, true);
			temp = temp.replace("*", "%");
			final StringTokenizer st = new StringTokenizer(temp.trim(), " ");					
									
			final StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				final String token = star + st.nextToken();
				txt.append("(B.codice like '" + token + "%'" + " or B.nome like '" + token + "%'"
					+ " or B.codiceProduttore like '" + token + "%'"
					+ " or B.codiciAlternativi like '%," + token + "%')");
							
				if (st.hasMoreTokens()) {
					txt.append(" and ");
					//Dal secondo token in poi il testo puo' trovarsi anche a meta' campo
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		if (CR.getId_articolo() > 0)
			wc.addWc(" A.id_articolo = " + CR.getId_articolo());
		if (CR.getId_magFisico() > 0)
			wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
		if (CR.getFlgTipoMagazzino() > 0)
			wc.addWc(" D.flgTipo = " + CR.getFlgTipoMagazzino());
		if (CR.getId_clifor() > 0)
			wc.addWc(" A.id_clifor = " + CR.getId_clifor());
				
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
			return (findRows(stmt, pageNumber, pageRows));
		} catch (final SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Like findDisponibilitaPuntualeMagazziniInterni, but the OR filter lists the warehouses of
	 * both type 1 and type 2 in one condition.
	 */
	public void findDisponibilitaPuntualeMagazziniInterniEsterni(final long l_id_articolo, final long l_id_articoloVariante, final long l_id_articoloTaglia, final String l_seriale, final long l_id_clifor) {
		final String s_Sql_Sum = " SUM(kg) as kg, SUM(mt) as mt, SUM(nr) as nr from MOVIMENTO AS A";
		final WcString wc = new WcString();
		String s_Sql_colonne = "";
		if (l_id_articolo != 0) {
			wc.addWc(" id_articolo = " + l_id_articolo);
			s_Sql_colonne += " id_articolo,";
		}
		if (l_id_articoloVariante != 0) {
			wc.addWc(" id_articoloVariante = " + l_id_articoloVariante);
			s_Sql_colonne += " id_articoloVariante,";
		}
		if (l_id_articoloTaglia != 0) {
			wc.addWc(" id_articoloTaglia = " + l_id_articoloTaglia);
			s_Sql_colonne += " id_articoloTaglia,";
		}
		MagFisico mag = new MagFisico(getApFull());
		final StringBuilder mf = new StringBuilder("");
		Vectumerator<MagFisico> vecMag = mag.findByTipo(1L);
		if(vecMag.hasMoreElements()) {
			while(vecMag.hasMoreElements()) {
				mag = vecMag.nextElement();
				if(mf.length() > 0) {
					mf.append(" OR ");
					}
				mf.append(" id_magFisico = " + mag.getId_magFisico());
			}

		}
		// The type-2 ids extend the same builder, so a single pair of parentheses encloses both
		// lists.
		vecMag = mag.findByTipo(2L);
		if(vecMag.hasMoreElements()) {
			while(vecMag.hasMoreElements()) {
				mag = vecMag.nextElement();
				if(mf.length() > 0) {
					mf.append(" OR ");
					}
				mf.append(" id_magFisico = " + mag.getId_magFisico());
			}
		}
			// When neither type returns a warehouse, no warehouse condition or column is added and
			// every warehouse counts.
			if(mf.length() > 0) {
				mf.append(")");
				wc.addWc("(" + mf.toString());
				s_Sql_colonne += " id_magFisico,";
			}
			if (l_seriale != null && !l_seriale.isEmpty()) {
				wc.addWc(" seriale = '" + l_seriale.replace("\\", "\\\\").replace("'", "''") + "'" );
				s_Sql_colonne += " seriale,";
			}
			if (l_id_clifor != 0) {
				wc.addWc(" id_clifor = " + l_id_clifor );
				s_Sql_colonne += " id_clifor,";
			}

			String s_sql_groupby = "";
			if (!s_Sql_colonne.isEmpty()) {
				s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
			}
			try {
				final PreparedStatement stmt = getConn().prepareStatement(
					"select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
				this.findFirstRecord(stmt);
			} catch (SQLException e) {
				handleDebug(e);
			}
		}
	
	public void findDisponibilitaGlobaleMagazziniInterniEsterni(final long l_id_articolo, final String l_seriale, final long l_id_clifor) {
		// Zero ids skip the article, variant and size filters, so the totals span all articles for
		// the serial and clifor. id_articolo is set only afterwards, so getQuantita and
		// getArticolo read the given article's unit and data.
		findDisponibilitaPuntualeMagazziniInterniEsterni(0, 0, 0, l_seriale, l_id_clifor);
		this.setId_articolo(l_id_articolo);
	}
	public String getCodiceArticolo() {
		// Resolves the linked article through id_articolo.
		return this.getArticolo().getCodice();
	}

	/**
	 * Returns one row per article, with kg, mt and nr summed over the matching movements, plus
	 * article name and code. It uses the same criteria, ordering switch and LIMIT paging as
	 * findByCR.
	 */
	public Vectumerator findByCRCompatto(final MovimentoCR CR, int pageNumber, final int pageRows) {
		final boolean flgOttimizzo = getParm("OTTIMIZZO").getNumero()==1;
		final StringBuffer s_Sql_Find = new StringBuffer("select  A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia, "
				+ " sum(A.kg) as Kg,sum(A.mt) as mt, sum(A.nr) as nr, D.nome, D.codice from MOVIMENTO AS A, RIGA_DOCUMENTO AS B, DOCUMENTO AS C, ARTICOLO AS D  ");
		String s_Sql_Order = " order by D.nome,D.codice";
		if(CR.getFlgOrderBy() == 1) {
			s_Sql_Order = " order by C.dataDocumento asc, C.id_esercizio asc, C.progDocumento asc";
		}
		// Only id_articolo is grouped, so the variant and size columns come from one of the
		// grouped rows.
		final String s_Sql_groupby = " group by A.id_articolo";
		final WcString wc = new WcString();
		this.findByCRCreateWC(CR, s_Sql_Find, wc);
		
	    try {
	    	final PreparedStatement stmt;
			if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_groupby + s_Sql_Order);
			} else {
				if (pageNumber == 0) {
				pageNumber = 1;
			}
				final int start = (pageNumber -1) * pageRows;
				final int stop = start + pageRows;
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_groupby + s_Sql_Order + " limit " + start + "," + stop);
			}
			this.findByCRCreateStmtDate(CR, stmt);
		    if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
		    	return (findRows(stmt, pageNumber, pageRows));
			} else {
		    	final Vectumerator vec = findRows(stmt, 1, pageRows);
		    	vec.setPageNumber(pageNumber);
		    	vec.setTotNumberOfRecords(this.findByCRCompattoTotRecord(CR));
		    	return vec;
			}
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		} 
	}
	
	/**
	 * Counts the articles returned by findByCRCompatto. Any exception returns 0.
	 */
	private int findByCRCompattoTotRecord(final MovimentoCR CR) {
		final StringBuffer s_Sql_Find = new StringBuffer("select  count(distinct A.id_articolo) as tot from MOVIMENTO AS A, RIGA_DOCUMENTO AS B, DOCUMENTO AS C, ARTICOLO AS D ");
		final WcString wc = new WcString();
		this.findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			this.findByCRCreateStmtDate(CR, stmt);
			// Date placeholders are bound in the same order as in the list query before the count
			// is read.
			return (int) getTots(stmt);
		} catch (Exception e) {
			handleDebug(e);
			return 0;
		}
	}

	/**
	 * Writes the per-article summary to its own ";"-separated file, deleting any earlier one and
	 * following the same naming, header and entity handling as creaFileCvs.
	 */
	public void creaFileCvsCompatto(final MovimentoCR CR) {
		final String SEP = ";";
		try {
				final Vectumerator list = this.findByCRCompatto(CR, 0, 0);
				CR.setFileName(getPathTmp() + "movMagazzinoCompatto_" + CR.getId_users() + ".csv");
				final String theCvsFile = getDocBase() + CR.getFileName();
				final File f = new File(theCvsFile);
				f.delete();
				final FileWr outCvsFile = new FileWr(theCvsFile, false);
				try {
				String s1 = "Cod. Articolo" + SEP + "Articolo" + SEP + "Tipo"+ SEP + "Disp.Art." + SEP + "Q.ta" + SEP + "Kg" + SEP + "Mt" + SEP + "Nr.";
				outCvsFile.writeLine(CR.getDescrizioneCR());
				outCvsFile.writeLine(s1);
				while (list.hasMoreElements()) {
								final Movimento row = (Movimento) list.nextElement();
								// The columns are code, the most specific description, article
								// type, article availability, quantity in the article's unit, and
								// the three raw totals.
								s1 = row.getCodiceArticolo()
											+ SEP + row.getDescrizioneArticolo()
											+ SEP + row.getArticolo().getTipo().getDescrizioneCompleta()
											+ SEP + getNf().format(row.getArticolo().getQuantita())
											+ SEP + getNf().format(row.getQuantita())
											+ SEP + getNf().format(row.getKg())
											+ SEP + getNf().format(row.getMt())
											+ SEP + getNf().format(row.getNr());								
					s1 = s1.replace("&euro;", "\u20AC");
					s1 = s1.replace("&raquo;", "-->");
					outCvsFile.writeLine(s1);
				}
				} finally {
					// Closed in finally; any error is only logged by the outer catch.
					outCvsFile.closeFile();
				}
			
		} catch (Exception e) {
			handleDebug(e);
		}
	}
	

}
