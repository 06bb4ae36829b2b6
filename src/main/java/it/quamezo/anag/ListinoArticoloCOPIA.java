/*
 * Holds one price-list row that links a list to an article or article variant, and derives the
 * price shown to a customer from it. The row stores a net price, a discount percentage or three
 * chained percentages, an offer price with an expiry date, and a rebate used by reserved lists.
 * The related list, article and variant are loaded on demand from the stored ids. Price methods
 * read the list type, the article's sign flag and the article's VAT rate. Saving converts a gross
 * price to net and stamps a change date when the net price differs from the value loaded from the
 * database.
 */
package it.quamezo.anag;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;

public class ListinoArticoloCOPIA extends _AnagAdapter {

	private long id_listinoArticolo;
	private long id_listino;
	private long id_articolo;
	private long id_articoloVariante;
	private double prezzoLA;

	/**
	 * Related objects, filled on demand by their getters from the matching id field.
	 */
	private Listino listino;
	private Articolo articolo;
	private ArticoloVariante articoloVariante;

	private double percLA;
	private double prezzoOffertaLA;
	private Date dataScadenzaOffertaLA;
	private double abbuonoPrezzoPubblicoLA;

	private Date dataCambiamentoPrezzoLA;
	/**
	 * Net price as it was when the row was loaded, used by prepareSave to detect a price change.
	 */
	private double prezzoLADb;

	/**
	 * Optional gross (VAT-included) price; when non-zero it overrides prezzoLA at save time.
	 */
	private double prezzoConIvaLA;

	private double percLA1;

	private double percLA3;

	private double percLA2;

	public ListinoArticoloCOPIA(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ListinoArticoloCOPIA() {
		super();
	}

	public long getId_listinoArticolo() {
		return id_listinoArticolo;
	}

	public void setId_listinoArticolo(long newId_listinoArticolo) {
		id_listinoArticolo = newId_listinoArticolo;
	}

	public long getId_listino() {
		return id_listino;
	}

	public void setId_listino(long newId_listino) {
		id_listino = newId_listino;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long newId_articoloVariante) {
		id_articoloVariante = newId_articoloVariante;
	}

	/**
	 * Always loads the article, so a row with no resolvable article cannot yield a price. Example:
	 * stored 10 with flag 1 gives -10, and stored -10 with flag 0 gives 10.
	 */
	public double getPrezzoLA() {
		// il segno del prezzo segue il flag negativo dell'articolo
		if (getArticolo().getFlgNegativo() == 1) {
			return -Math.abs(prezzoLA);
		} else {
			return Math.abs(prezzoLA);
		}
	}

	public double getPrezzoIvaLA() {
		return DBAdapter.conIva(getPrezzoLA(), getArticolo().getIva().getAliquota());
	}

	public PrezzoArticolo getPrezzoFinaleIvaLA() {
		return getPrezzoFinaleLA().conIva(getArticolo().getIva().getAliquota());
	}

	/**
	 * Example for a type 99 list: gross 122 and rebate 2 give 120, rounded to two decimals; other
	 * list types return the gross price unchanged.
	 */
	public double getPrezzoIvaAbbuonoLA() {
		DoubleOperator dp = new DoubleOperator(DBAdapter.conIva(getPrezzoLA(), getArticolo().getIva().getAliquota()));
		if (getListino().getFlgTipoL() == 99) {
			// listino riservato
			dp.subtract(getAbbuonoPrezzoPubblicoLA());
			dp.setScale(2, 5);
		}
		return dp.getResult();
	}

	/**
	 * Applies the effective percentage to the signed net price at scale 4, then rounds to 2.
	 * Example: price 50 and perc 20 give (100 - 20) * 50 / 100 = 40; a zero percentage returns the
	 * price unchanged.
	 */
	public double getPrezzoScontatoLA() {
		double perc = getPercEffettiva();
		if (perc != 0) {
			DoubleOperator pps = new DoubleOperator(100.0F);
			pps.setScale(4, 5);
			pps.subtract(perc);
			pps.multiply(getPrezzoLA());
			pps.divide(100.0F);
			pps.setScale(2, 5);
			return pps.getResult();
		} else {
			return getPrezzoLA();
		}
	}

	/**
	 * A valid offer always wins and carries no discounts, only the offer flag and expiry. Without
	 * an offer, a reserved list (99) returns the net price with all discount fields and the
	 * rebate, and other lists use the effective percentage. A row with no list id gives an
	 * all-zero price.
	 */
	public PrezzoArticolo getPrezzoFinaleLA() {
		// flgTipoL: 0 fisso positivo, 99 riservato con abbuono prezzo pubblico
		if (getId_listino() > 0) {

			if (getListino().getFlgTipoL() == 99) {
				//listino riservato
				if (isOffertaValida()) {
					PrezzoArticolo pa = new PrezzoArticolo(getPrezzoOffertaLA(),
														   0,
														   getPrezzoOffertaLA(),
														   0,
														   0,
														   0,
														   0
														   );
					pa.setOfferta(true);
					pa.setDataScadenzaOfferta(getDataScadenzaOffertaLA());
					return pa;
				} else {
					// The discount field is percLA even when the discounted price comes from the
					// three chained percentages.
					PrezzoArticolo pa = new PrezzoArticolo(getPrezzoLA(),
														   getPercLA(),
														   getPrezzoScontatoLA(),
														   getPercLA1(),
														   getPercLA2(),
														   getPercLA3(),
														   getAbbuonoPrezzoPubblicoLA()
														   );
					return pa;
				}
			} else {
				if (isOffertaValida()) {
					PrezzoArticolo pa = new PrezzoArticolo(getPrezzoOffertaLA(),
														   0,
														   getPrezzoOffertaLA(),
														   0,
														   0, 0, 0
														   );
					pa.setOfferta(true);
					pa.setDataScadenzaOfferta(getDataScadenzaOffertaLA());
					return pa;
				} else {
					// A zero or negative effective percentage falls through to the net price used
					// as both list and final price.
					double perc = getPercEffettiva();
					if (perc > 0) {
						if (getListino().getFlgTipoL() == 0) {
							/**
							 * Listino fisso positivo: sconto calcolato sul prezzo base articolo
							 */
							double prezzobase = getArticolo().getPrezzoBase();
							DoubleOperator pps = new DoubleOperator(100.0F);
							pps.setScale(4, 5);
							pps.subtract(perc);
							pps.multiply(prezzobase);
							pps.divide(100.0F);
							pps.setScale(2, 5);
							PrezzoArticolo pa = new PrezzoArticolo(prezzobase, getPercLA(), pps.getResult(),
																   getPercLA1(), getPercLA2(), getPercLA3(),
																   getAbbuonoPrezzoPubblicoLA()
																   );
							return pa;
						} else if (getListino().getFlgTipoL() == 0) {
							// ricarico sull'ultimo costo di acquisto
							if (articolo.getCostoAcquistoUltimo() > 0) {
								DoubleOperator pps = new DoubleOperator(100.0F);
								pps.setScale(4, 5);
								pps.add(perc);
								pps.multiply(getArticolo().getCostoAcquistoUltimo());
								pps.divide(100.0F);
								pps.setScale(2, 5);
								PrezzoArticolo pa = new PrezzoArticolo(pps.getResult(), 0, pps.getResult(),
																	   getPercLA1(), getPercLA2(), getPercLA3(),
																	   getAbbuonoPrezzoPubblicoLA()
																	   );
								return pa;
							} else {
								PrezzoArticolo pa = new PrezzoArticolo(0, 0, 0,
																	   0, 0, 0, 0
																	   );
								return pa;
							}
						} else {
							// Any list type other than 0 with a positive percentage yields an
							// all-zero price.
							PrezzoArticolo pa = new PrezzoArticolo(0, 0, 0,
																   0, 0, 0, 0
																   );
							return pa;
						}

					} else {
						PrezzoArticolo pa = new PrezzoArticolo(getPrezzoLA(), 0,
															   getPrezzoLA(),
															   0, 0, 0, 0
															   );
						return pa;
					}
				}
			}
		} else {
			PrezzoArticolo pa = new PrezzoArticolo(0,
												   0,
												   0,
												   0,
												   0,
												   0,
												   0
												   );
			return pa;
		}
	}

	/**
	 * With three-percentage mode, perc1 and perc2 are combined only when both are positive, and
	 * perc3 only after that. So perc1 = 0 returns 0 whatever the others are, and perc2 = 0 returns
	 * perc1 with perc3 ignored. Otherwise the single percLA is returned.
	 */
	public double getPercEffettiva() {
		if (isPercentualiSconto3()) {
			double perc = getPercLA1();
			if (perc > 0 && getPercLA2() > 0) {
				perc = Listino.getSommaPercentuali(perc, getPercLA2());
				if (getPercLA3() > 0) {
					perc = Listino.getSommaPercentuali(perc, getPercLA3());
				}
			}
			return perc;
		} else {
			return getPercLA();
		}
	}

	public void setPrezzoLA(double newPrezzoLA) {
		prezzoLA = newPrezzoLA;

	}

	public Articolo getArticolo() {
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class,
				getId_articoloVariante());
		return articoloVariante;
	}

	public Listino getListino() {
		listino = (Listino) getSecondaryObject(listino, Listino.class, getId_listino());
		return listino;
	}

	/**
	 * Matches only rows with no variant (0 or NULL) and loads the first match into this object; on
	 * SQLException the error goes to handleDebug and the fields stay as they were.
	 */
	public void findByArticoloListino(long id_articolo, long id_listino) {
		String s_Sql_Find = "select A.* from LISTINO_ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_listino=" + id_listino);
		wc.addWc("A.id_articolo=" + id_articolo);
		wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Returns every list row of the article that has no variant, or the shared empty result if the
	 * query fails.
	 */
	public Vectumerator findPrezziByArticolo(long id_articolo) {
		String s_Sql_Find = "select A.* from LISTINO_ARTICOLO AS A INNER JOIN ARTICOLO AS B ON A.id_articolo = B.id_articolo";
		String s_Sql_Order = " ORDER BY B.nome";
		WcString wc = new WcString();
		wc.addWc("A.id_articolo=" + id_articolo);
		wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Unlike the article lookup, no variant filter is needed because the variant id is matched
	 * directly.
	 */
	public void findByArticoloVarianteListino(long id_articoloVariante, long id_listino) {
		String s_Sql_Find = "select A.* from LISTINO_ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("id_listino=" + id_listino);
		wc.addWc("id_articoloVariante=" + id_articoloVariante);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public Vectumerator findPrezziByArticoloVariante(long id_articoloVariante) {
		String s_Sql_Find = "select A.* from LISTINO_ARTICOLO AS A INNER JOIN ARTICOLO_VARIANTE AS B ON A.id_articoloVariante = B.id_articoloVariante";
		String s_Sql_Order = " ORDER BY B.nomeV";
		WcString wc = new WcString();
		wc.addWc("A.id_articoloVariante=" + id_articoloVariante);
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public double getPercLA() {
		return percLA;
	}

	public void setPercLA(double newPercLA) {
		percLA = newPercLA;
	}

	/**
	 * Paged list of the rows of one list that have no variant; the empty result is returned on
	 * SQLException.
	 */
	public Vectumerator findArticoliByListino(long id_listino, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from LISTINO_ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_listino=" + id_listino);
		wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public Vectumerator findArticoliVarianteByListino(long id_listino, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from LISTINO_ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("id_listino=" + id_listino);
		// In SQL a NULL variant id does not satisfy != 0, so only rows with a real variant id are
		// returned.
		wc.addWc("id_articoloVariante!=0");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return this.findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public double getPrezzoOffertaLA() {
		return prezzoOffertaLA;
	}

	public double getPrezzoOffertaIvaLA() {
		return DBAdapter.conIva(getPrezzoOffertaLA(), getArticolo().getIva().getAliquota());
	}

	public void setPrezzoOffertaLA(double newPrezzoOffertaLA) {
		prezzoOffertaLA = newPrezzoOffertaLA;
	}

	public Date getDataScadenzaOffertaLA() {
		return dataScadenzaOffertaLA;
	}

	public void setDataScadenzaOffertaLA(Date newDataScadenzaOffertaLA) {
		dataScadenzaOffertaLA = newDataScadenzaOffertaLA;
	}

	/**
	 * Valid when the date difference from today to the expiry is zero or more and an offer price
	 * is set; a zero offer price disables the offer whatever its date.
	 */
	public boolean isOffertaValida() {
		// offerta non scaduta e con prezzo impostato
		if (getDateDiff(getToday(), getDataScadenzaOffertaLA()) >= 0
				&& (getPrezzoOffertaLA() != 0)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ResParm save() {
		if (getId_listino() == 0 || getId_articolo() == 0) {
			return new ResParm(false, "ERRORE! Impossibile salvare listino con riferimenti a listino o articolo nulli. "
							   + "id_listino=" + getId_listino()
							   + " id_articolo=" + getId_articolo()
							   );
		}
		return super.save();
	}

	public double getAbbuonoPrezzoPubblicoLA() {
		return abbuonoPrezzoPubblicoLA;
	}

	public double getAbbuonoPrezzoPubblicoLA(Clifor l_clifor) {
		return abbuonoPrezzoPubblicoLA;
	}

	public void setAbbuonoPrezzoPubblicoLA(double newAbbuonoPrezzoPubblicoLA) {
		abbuonoPrezzoPubblicoLA = newAbbuonoPrezzoPubblicoLA;
	}

	public Date getDataCambiamentoPrezzoLA() {
		return dataCambiamentoPrezzoLA;
	}

	public void setDataCambiamentoPrezzoLA(Date dataCambiamentoPrezzoLA) {
		this.dataCambiamentoPrezzoLA = dataCambiamentoPrezzoLA;
	}

	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException {
		if (getPrezzoConIvaLA() != 0) {
			// ricevuto il prezzo CON IVA
			setPrezzoLA(DBAdapter.scorporaIva(getPrezzoConIvaLA(), getArticolo().getIva().getAliquota()));
		}
		if (getPrezzoLA() != getPrezzoLADb()) {
			setDataCambiamentoPrezzoLA(getToday());
		}
		super.prepareSave(ps);
	}

	@Override
	protected void initFields() {
		// A new row starts with a zero snapshot, so saving any non-zero price stamps the change
		// date.
		super.initFields();
		setPrezzoLADb(0);
	}

	@Override
	protected void fillFields(ResultSet rst) {
		// Snapshot taken after the base class fills the fields, through the signed getter, which
		// also loads the article.
		super.fillFields(rst);
		setPrezzoLADb(getPrezzoLA());
	}

	public double getPrezzoLADb() {
		return prezzoLADb;
	}

	public void setPrezzoLADb(double newPrezzLADb) {
		prezzoLADb = newPrezzLADb;
	}

	public double getPrezzoScontatoIvaLA() {
		return DBAdapter.conIva(getPrezzoScontatoLA(), getArticolo().getIva().getAliquota());
	}

	public double getPrezzoConIvaLA() {
		return prezzoConIvaLA;
	}

	public void setPrezzoConIvaLA(double prezzoConIvaLA) {
		this.prezzoConIvaLA = prezzoConIvaLA;
	}

	/**
	 * Both rows get a net price derived from their gross price when only the gross one is set,
	 * using this row's article VAT rate; this changes the objects compared. Prices and percentages
	 * must match exactly as doubles, and expiry dates are compared null-safely.
	 */
	public boolean hasStessiValori(ListinoArticoloCOPIA la) {
		if ((la.getPrezzoConIvaLA() != 0) && (la.getPrezzoLA() == 0)) {
			la.setPrezzoLA(DBAdapter.scorporaIva(la.getPrezzoConIvaLA(), getArticolo().getIva().getAliquota()));
		}
		if ((getPrezzoConIvaLA() != 0) && (getPrezzoLA() == 0)) {
			setPrezzoLA(DBAdapter.scorporaIva(getPrezzoConIvaLA(), getArticolo().getIva().getAliquota()));
		}
		if (
			la.getPrezzoLA() == getPrezzoLA()
			&& la.getPercLA() == getPercLA()
			&& la.getPercLA1() == getPercLA1()
			&& la.getPercLA2() == getPercLA2()
			&& la.getPercLA3() == getPercLA3()
			&& la.getPrezzoOffertaLA() == getPrezzoOffertaLA()
			&& Objects.equals(la.getDataScadenzaOffertaLA(), getDataScadenzaOffertaLA())
			&& la.getAbbuonoPrezzoPubblicoLA() == getAbbuonoPrezzoPubblicoLA()
		) {
			return true;
		} else {
			return false;
		}
	}

	public String getDescrizionePercentuale() {
		// Three-percentage mode shows the three values joined by " + "; otherwise the single
		// percentage is shown, each followed by " %".
		if (isPercentualiSconto3()) {
			return getNf2().format(getPercLA1())
					+ " + " + getNf2().format(getPercLA2()) + " + " + getNf2().format(getPercLA3()) + " %";
		} else {
			return getNf2().format(getPercLA()) + " %";
		}
	}

	public double getPercLA1() {
		return percLA1;
	}

	public void setPercLA1(double percLA1) {
		this.percLA1 = percLA1;
	}

	public double getPercLA3() {
		return percLA3;
	}

	public void setPercLA3(double percLA3) {
		this.percLA3 = percLA3;
	}

	public double getPercLA2() {
		return percLA2;
	}

	public void setPercLA2(double percLA2) {
		this.percLA2 = percLA2;
	}

}
