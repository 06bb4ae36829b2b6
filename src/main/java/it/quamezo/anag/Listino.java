package it.quamezo.anag;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// beans
public class Listino extends _AnagAdapter implements Serializable {

	private static final long serialVersionUID = -8525948766452916580L;

	// modalita calcolo prezzo listino
	public static final int TIPO_LISTINO_PERC_SCONTO_VEND = 0;
	public static final int TIPO_LISTINO_RICARICO_ACQ = 1;
	public static final int TIPO_LISTINO_RICARICO_PREZZO_BASE = 2;
	/**
	 * Type marker of the base listino, which findListinoBase searches for and dammiListinoBase
	 * creates when missing.
	 */
	public static final int TIPO_LISTINO_BASE = 99;

	// Tipi di percentuali listino e lista articoli
	public static final int PREZZO = 0;
	public static final int PERTCENTUALE = 1;

	private long id_listino;
	private long flgTipoL;
	private String descrizione;
	private double percL;

	// 3 percentuali di sconto/ricarico
	private double percL1;
	private double percL2;
	private double percL3;

	public Listino(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Listino() {
		super();
	}

	public void setId_listino(long newId_listino) {
		id_listino = newId_listino;
	}

	public void setFlgTipoL(long newFlgTipo) {
		flgTipoL = newFlgTipo;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setPercL(double newPercL) {
		percL = newPercL;
	}

	public long getId_listino() {
		return id_listino;
	}

	public long getFlgTipoL() {
		return flgTipoL;
	}

	public String getDescrizione() {
		// Never null and always trimmed, so callers can concatenate it directly.
		return descrizione == null ? "" : descrizione.trim();
	}

	public double getPercL() {
		return percL;
	}

	protected void deleteCascade() {
	}

	// findByCR()
	public Vectumerator findByCR(ListinoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from LISTINO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		// Every token must match the description, since token groups are joined with AND. Each
		// group has two placeholders, so two parameters are added per token to keep their
		// positions aligned.
		if (! CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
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

		if (! CR.getDescrizione().trim().isEmpty()) {
			wc.addWc("A.descrizione like ?");
			params.add("%" + CR.getDescrizione() + "%");
		}

		try { // execute search
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Parameters are bound by position in the order they were added: search tokens first,
			// then descrizione.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {
			handleDebug(e);
			// An SQL error is logged and yields an empty result, not an exception.
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	public String getTipoL() {
		return getTipoL(getFlgTipoL());
	}

	public String getDescrizioneCompleta() {
		// A listino without an id gets an empty description instead of type and percentage text.
		if (getId_listino() == 0) {
			return "";
		}

		return getDescrizione() + " " + getTipoL() + " " + getDescrizionePercentuale();

	}

	/**
	 * Aggiunge un articolo tipo ad un listino (se il tipo articolo è già presente viene aggiornato).
	 *
	 * @param ListinoTipo
	 * @return ResParm
	 */
	public ResParm addListinoTipo(ListinoTipo row) {
		// Copying state 1 from the stored row makes save() update rather than insert. A row not
		// found keeps the caller's own state.
		ListinoTipo bean = new ListinoTipo(getApFull());
		bean.findByPrimaryKey(row.getId_listinoTipo());
		if (bean.getDBState() == 1) { // se esiste già
			row.setDBState(bean.getDBState());
		}

		ResParm rp = row.save();

		return rp;
	}

	/**
	 * Elimina un articolo tipo di un listino
	 *
	 * @param ListinoTipo
	 * @return ResParm
	 */
	public ResParm delListinoTipo(ListinoTipo row) {
		ListinoTipo bean = new ListinoTipo(getApFull());
		bean.findByPrimaryKey(row.getId_listinoTipo());
		return bean.delete();
	}

	/**
	 * Rende la lista dei tipi associati al listino
	 *
	 * @return Vectumerator<ListinoTipo>
	 */
	public Vectumerator getListinoTipo() {
		return new ListinoTipo(getApFull()).findByListino(getId_listino(), 0, 0);
	}

	/**
	 * Rende true se il listino ha tipi associati a se
	 *
	 * @return boolean
	 */
	public boolean hasListinoTipo() {
		// Fetching page 1 with 1 row is enough to know whether any type row exists.
		Vectumerator vec = new ListinoTipo(getApFull()).findByListino(getId_listino(), 1, 1);
		if (vec.hasMoreElements()) {
			return true;
		}
		return false;
	}

	/**
	 * Verifica l'esistenza di un listinoArticolo
	 *
	 * @param bean
	 * @return boolean
	 */
	public boolean hasListinoArticolo(Articolo bean) {
		ListinoArticolo la = new ListinoArticolo(getApFull());
		la.findByArticoloListino(bean.getId_articolo(), getId_listino());
		// A positive id after the lookup means the row was found.
		if (la.getId_listinoArticolo() > 0)
			return true;
		else
			return false;

	}

	/**
	 * Verifica l'esistenza di un listinoArticoloVariante
	 *
	 * @param bean
	 * @return boolean
	 */
	public boolean hasListinoArticoloVariante(ArticoloVariante bean) {
		ListinoArticolo la = new ListinoArticolo(getApFull());
		la.findByArticoloVarianteListino(bean.getId_articoloVariante(), getId_listino());
		if (la.getId_listinoArticolo() > 0)
			return true;
		else
			return false;

	}

	/**
	 * Rende la percentuale applicata all'articolo specifico
	 *
	 * @return double
	 */
	public double getPercSconto(Articolo articolo) {

		// A markup-on-purchase listino has no discount percentage, and neither has a listino
		// without an id; both return 0.
		if ((getId_listino() == 0) || (getFlgTipoL() == Listino.TIPO_LISTINO_RICARICO_ACQ))
			return 0.0;

		double percSconto;

		// controlla se il listino contiene l'articolo
		ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
		listinoArticolo.findByArticoloListino(articolo.getId_articolo(), getId_listino());
		if (listinoArticolo.getId_listinoArticolo() > 0) {
			// articolo esiste, riporta la percentuale propria
			return listinoArticolo.getPercEffettiva();
		} else { // leggi la percentuale del listino
			percSconto = getPercEffettiva();
			// se il tipo articolo ha una percentuale propria tornala

			ListinoTipo listinoTipo = new ListinoTipo(getApFull());
			// A type row, when present, overrides the listino percentage taken just above.
			listinoTipo.findByListinoTipo(getId_listino(), articolo.getId_tipo());
			if (listinoTipo.getId_listinoTipo() > 0) {
				percSconto = listinoTipo.getPercEffettiva();
			}

			return percSconto;
		}

	}

	/**
	 * Rende la percentuale applicata all'articolo specifico
	 *
	 * @return double
	 */
	public double getPercSconto(ArticoloVariante articoloVariante) {

		if ((getId_listino() == 0) || (getFlgTipoL() == Listino.TIPO_LISTINO_RICARICO_ACQ))
			return 0.0;

		// controlla se il listino contiene l'articolo
		ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
		// The variant row is searched by the variant id; when none exists the
		// article-level rules apply.
		listinoArticolo.findByArticoloVarianteListino(articoloVariante.getId_articoloVariante(), getId_listino());
		if (listinoArticolo.getId_listinoArticolo() > 0) {
			// articolo esiste, riporta la percentuale propria
			return listinoArticolo.getPercEffettiva();
		} else { // trova articolo base
			return getPercSconto(articoloVariante.getArticolo());
		}

	}

	/**
	 * Rende il prezzo finale dell'articolo stabilito nel listino corrente, con l'IVA dell'articolo.
	 *
	 * @return PrezzoArticolo
	 * @param articolo
	 */
	public PrezzoArticolo getPrezzoIva(Articolo articolo) {
		return getPrezzo(articolo).conIva(articolo.getIva().getAliquota());
	}

	/**
	 * Rende il prezzo finale dell'articolo stabilito nel listino corrente. Viene ignorata l'entità articolo per l'IVA e
	 * viene applicata l'iva passata come parametro
	 *
	 * @return PrezzoArticolo
	 * @param articolo
	 */
	public PrezzoArticolo getPrezzoIva(Articolo articolo, Iva l_iva) {
		return getPrezzo(articolo).conIva(l_iva.getAliquota());
	}

	public PrezzoArticolo getPrezzoBaseLA(Articolo articolo) {
		// An all-zero price is returned unless this is the base listino and it holds a row for the
		// article.
		PrezzoArticolo pa = new PrezzoArticolo(0, 0, 0, 0, 0, 0, 0);

		if ((getId_listino() == 0) || (articolo == null) || (articolo.getId_articolo() == 0))
			return pa;

		// controlla che il listino sia base
		if (getFlgTipoL() != Listino.TIPO_LISTINO_BASE) {
			return pa;
		}

		// controlla se il listino contiene l'articolo
		ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
		listinoArticolo.findByArticoloListino(articolo.getId_articolo(), getId_listino());
		if (listinoArticolo.getId_listinoArticolo() > 0) {
			// articolo esiste, riporta il prezzo la proprio
			pa = listinoArticolo.getPrezzoArticoloLA();
		}

		return pa;
	}

	public PrezzoArticolo getPrezzoBaseIvaLA(Articolo articolo) {
		return getPrezzoBaseLA(articolo).conIva(articolo.getIva().getAliquota());
	}

	/**
	 * Rende il prezzo finale dell'articolo stabilito nel listino corrente.
	 *
	 * @return PrezzoArticolo
	 * @param articolo
	 */
	public PrezzoArticolo getPrezzo(Articolo articolo) {
		PrezzoArticolo pa = new PrezzoArticolo(0, 0, 0, 0, 0, 0, 0);

		if ((getId_listino() == 0) || (articolo == null) || (articolo.getId_articolo() == 0))
			return pa;

		if (getFlgTipoL() != Listino.TIPO_LISTINO_BASE) {

			// The base price is fetched before the branches because every exit below compares
			// against it or returns it. This call may create and save the base listino if none
			// exists yet.
			PrezzoArticolo prezzoArticoloBase = Listino.dammiListinoBase(getApFull()).getPrezzo(articolo);

			// controlla se il listino contiene l'articolo
			ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
			listinoArticolo.findByArticoloListino(articolo.getId_articolo(), getId_listino());
			// Lookup order: an explicit article row wins, then a row for the article type, and
			// only then the listino's own effective percentage.
			if (listinoArticolo.getId_listinoArticolo() > 0) {
				// articolo esiste, riporta il prezzo la proprio
				pa = listinoArticolo.getPrezzoFinaleLA();

			} else {

				// cerca la percentuale specifica di tipologia articolo
				ListinoTipo listinoTipo = new ListinoTipo(getApFull());
				listinoTipo.findByListinoTipo(getId_listino(), articolo.getId_tipo());
				if (listinoTipo.getId_listinoTipo() > 0) {
					pa = listinoTipo.getPrezzoFinaleLT(articolo);
				} else {
					double prezzoBase = articolo.getPrezzoBase();
					double perc = getPercEffettiva();

					// A percentage of zero or less skips the type calculation and the cap,
					// returning the base listino price directly.
					if (perc <= 0.0) {
						return Listino.dammiListinoBase(getApFull()).getPrezzo(articolo);
					}

					// Discount on the sale price: (100-perc) x prezzoBase / 100, rounded to 2
					// places. A prezzoBase of 50 with perc 10 gives 90x50/100=45.00.
					if (getFlgTipoL() == Listino.TIPO_LISTINO_PERC_SCONTO_VEND) { // sconto su vendita
						DoubleOperator pps = new DoubleOperator(100.0f);
						pps.setScale(4, BigDecimal.ROUND_HALF_DOWN);
						pps.subtract(perc);
						pps.multiply(prezzoBase);
						pps.divide(100.0f);
						pps.setScale(2, BigDecimal.ROUND_HALF_DOWN); // riporta a 2 cifre decimali
						pa = new PrezzoArticolo(prezzoBase, getPercL(), pps.getResult(), getPercL1(), getPercL2(),
								getPercL3(), 0);
					} else if (getFlgTipoL() == Listino.TIPO_LISTINO_RICARICO_ACQ) { // ricarico su acquisto
						// Markup on the last purchase cost: (100+perc) x cost / 100. A cost of 40
						// with perc 25 gives 50.00. When there is no cost, pa stays zero and the
						// base price is returned below.
						if (articolo.getCostoAcquistoUltimo() > 0) {
							DoubleOperator pps = new DoubleOperator(100.0f);
							pps.setScale(4, BigDecimal.ROUND_HALF_DOWN);
							pps.add(perc);
							pps.multiply(articolo.getCostoAcquistoUltimo());
							pps.divide(100.0f);
							pps.setScale(2, BigDecimal.ROUND_HALF_DOWN); // riporta a 2 cifre decimali
							pa = new PrezzoArticolo(0.0, 0.0, pps.getResult(), getPercL1(), getPercL2(), getPercL3(), 0);
						}
					} else if (getFlgTipoL() == Listino.TIPO_LISTINO_RICARICO_PREZZO_BASE) { // ricarico su prezzo base
						// Markup on prezzoBase, for example 80 with perc 10 gives 88.00. This is
						// the type exempt from the base-price cap below.
						if (prezzoBase > 0) {
							DoubleOperator pps = new DoubleOperator(100.0f);
							pps.setScale(4, BigDecimal.ROUND_HALF_DOWN);
							pps.add(perc);
							pps.multiply(prezzoBase);
							pps.divide(100.0f);
							pps.setScale(2, BigDecimal.ROUND_HALF_DOWN); // riporta a 2 cifre decimali
							pa = new PrezzoArticolo(0.0, 0.0, pps.getResult(), getPercL1(), getPercL2(), getPercL3(), 0);
						}

					} // se nulla riporta prezzo listino base

				}

			}

			// For every type except ricarico su prezzo base, a computed price above the base
			// listino price is replaced by the base one, so this listino can only lower prices.
			// Ricarico su prezzo base is the one type allowed to exceed it. A zero price, meaning
			// nothing was computed, also falls back to the base price.
			if (pa.getPrezzoFinale() > 0) { // se c'e' un prezzo verifica se è inferiore rispetto al base
				double prezzoBaseFinale = prezzoArticoloBase.getPrezzoFinale();
				if (getFlgTipoL() != Listino.TIPO_LISTINO_RICARICO_PREZZO_BASE) {
					// se non è tipo ricarico su listino base allora maggiora col listino base
					if (prezzoBaseFinale < pa.getPrezzoFinale()) {
						return prezzoArticoloBase; // e' inferiore, usa quello base
					}
				}
				// è uguale o superiore usa questo
				return pa;
			} else {
				return prezzoArticoloBase; // ritorna base
			}

		} else {
			// controlla se il listino contiene l'articolo
			ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
			listinoArticolo.findByArticoloListino(articolo.getId_articolo(), getId_listino());
			if (listinoArticolo.getId_listinoArticolo() > 0) {
				// articolo esiste, riporta il prezzo la proprio
				pa = listinoArticolo.getPrezzoFinaleLA();
			}

		}

		return pa;
	}

	/**
	 * Rende il prezzo finale dell'articoloVariante stabilito nel listino corrente; se la variante non è nel listino usa
	 * il prezzo dell'articolo.
	 *
	 * @return PrezzoArticolo
	 * @param articoloVariante
	 */
	public PrezzoArticolo getPrezzo(ArticoloVariante articoloVariante) {
		// Without a listino or variant id the price is all zeros. A variant without its own row
		// takes the article's price in this listino.
		if ((getId_listino() == 0) || (articoloVariante == null) || (articoloVariante.getId_articoloVariante() == 0))
			return new PrezzoArticolo(0, 0, 0, 0, 0, 0, 0);

		// controlla se il listino contiene l'articolo variante
		ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
		listinoArticolo.findByArticoloVarianteListino(articoloVariante.getId_articoloVariante(), getId_listino());
		PrezzoArticolo pa;
		if (listinoArticolo.getId_listinoArticolo() > 0) {
			pa = listinoArticolo.getPrezzoFinaleLA();
		} else {
			pa = getPrezzo(articoloVariante.getArticolo());
		}

		// For a variant the cap applies to every non-base type, ricarico su prezzo base included.
		// The base price used here is itself the variant price in the base listino, or the article
		// price there when the variant has no row.
		if (getFlgTipoL() != Listino.TIPO_LISTINO_BASE) {
			PrezzoArticolo prezzoArticoloBase = Listino.dammiListinoBase(getApFull()).getPrezzo(articoloVariante);
			double prezzoBaseFinale = prezzoArticoloBase.getPrezzoFinale();
			if (prezzoBaseFinale < pa.getPrezzoFinale()) {
				return prezzoArticoloBase; // e' inferiore, usa quello base
			}
			return pa;
		}

		return pa;
	}

	public static final String getTipoL(long l_flgTipo) {
		// The long type is narrowed to int for the switch. Values outside the four types give
		// "??".
		switch ((int) l_flgTipo) {
		case TIPO_LISTINO_PERC_SCONTO_VEND:
			return "Sconto su Vendita";
		case TIPO_LISTINO_RICARICO_ACQ:
			return "Ricarico su Acquisto";
		case TIPO_LISTINO_RICARICO_PREZZO_BASE:
			return "Ricarico aggiuntivo su prezzo base";
		case TIPO_LISTINO_BASE:
			return "Listino base";
		}
		return "??";
	}

	/**
	 * Ritorna la lista degli articoli variante del listino
	 *
	 * @return Vectumenator
	 */
	public Vectumerator getListinoArticoloVariante(int pageNumber, int pageRows) {
		return new ListinoArticolo(getApFull()).findArticoliVarianteByListino(getId_listino(), pageNumber, pageRows);
	}

	/**
	 * Aggiunge un articolo ad un listino (se l'id è presente lo aggiorna, uguale a dire che l'articolo è già presente).
	 *
	 * @param ListinoArticolo
	 * @return ResParm
	 */
	public ResParm addListinoArticolo(ListinoArticolo row) {
		ResParm rp = new ResParm(true);
		ListinoArticolo bean = new ListinoArticolo(getApFull());
		bean.findByPrimaryKey(row.getId_listinoArticolo());
		// For an existing row only price and percentages are copied onto the loaded bean; other
		// fields of the passed row are not saved. A new row is forced to state 0 so save() inserts
		// it.
		if (bean.getDBState() == 1) { // se esiste già aggiorna
			bean.setPrezzoLA(row.getPrezzoLA());
			bean.setPercLA(row.getPercLA());
			bean.setPercLA1(row.getPercLA1());
			bean.setPercLA2(row.getPercLA2());
			bean.setPercLA3(row.getPercLA3());
			rp = bean.save();
		} else {
			row.setDBState(0);
			rp = row.save();
		}

		return rp;
	}

	/**
	 * Aggiunge un articolo variante ad un listino (se l'id è presente lo aggiorna, uguale a dire che l'articolo è già
	 * presente).
	 *
	 * @param ListinoArticolo
	 * @return ResParm
	 */
	public ResParm addListinoArticoloVariante(ListinoArticolo row) {
		ResParm rp = new ResParm(true);
		ListinoArticolo bean = new ListinoArticolo(getApFull());
		bean.findByPrimaryKey(row.getId_listinoArticolo());
		if (bean.getDBState() == 1) { // se esiste già aggiorna
			bean.setPrezzoLA(row.getPrezzoLA());
			bean.setPercLA(row.getPercLA());
			bean.setPercLA1(row.getPercLA1());
			bean.setPercLA2(row.getPercLA2());
			bean.setPercLA3(row.getPercLA3());

			// The variant version also carries the offer expiry and offer price on update.
			bean.setDataScadenzaOffertaLA(row.getDataScadenzaOffertaLA());
			bean.setPrezzoOffertaLA(row.getPrezzoOffertaLA());

			rp = bean.save();
		} else {
			row.setDBState(0);
			rp = row.save();
		}

		return rp;
	}

	/**
	 * Elimina un articolo di un listino
	 *
	 * @param ListinoArticolo
	 * @return ResParm
	 */
	public ResParm delListinoArticolo(ListinoArticolo row) {
		ListinoArticolo bean = new ListinoArticolo(getApFull());
		bean.findByPrimaryKey(row.getId_listinoArticolo());
		return bean.delete();
	}

	/**
	 * Rende la lista degli articoli associati al listino
	 *
	 * @return Vectumerator
	 */
	public Vectumerator getListinoArticolo(int pageNumber, int pageRows) {
		return new ListinoArticolo(getApFull()).findArticoliByListino(getId_listino(), pageNumber, pageRows);
	}

	/**
	 * Recupera il listino base dal database
	 *
	 */
	public void findListinoBase() {
		String s_Sql_Find = "select A.* from LISTINO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// The constant is concatenated into the SQL, so no parameters are bound. Only the first
		// matching row is loaded.
		wc.addWc("A.flgTipoL = " + TIPO_LISTINO_BASE);

		try { // execute search
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}

	}

	/**
	 * Crea il listino base aggiornando l'oggeto corrente
	 *
	 */
	public void creaListinoBase() {
		setDescrizione("Listino Base");
		setFlgTipoL(TIPO_LISTINO_BASE);
		save();
	}

	/**
	 *
	 * @param id_articolo
	 * @param id_listino
	 * @return la percentuale di sconto listino valida sul prezzo base
	 */
	public double getPercLAByArticoloListino(long id_articolo, long id_listino) {
		double percentuale = 0.0;
		ListinoArticolo la = new ListinoArticolo(getApFull());
		la.findByArticoloListino(id_articolo, id_listino);

		// In the base listino a valid offer replaces the percentage, so 0 is returned. Otherwise
		// the row's own percLA is returned.
		if (this.getFlgTipoL() == TIPO_LISTINO_BASE) {
			if (la.isOffertaValida()) {
				percentuale = 0.0;
			} else {
				percentuale = la.getPercLA();
			}

		} else {

			double perc = 0.0;
			// A non-zero row percentage overrides the listino's percL. percL is used as it stands
			// here, not getPercEffettiva.
			if (la.getPercLA() != 0.0) {
				perc = la.getPercLA();
			} else {
				perc = getPercL();
			}

			Listino lis = Listino.dammiListinoBase(getApFull());
			// prezzo base art in questo listino
			double prezzoBase = getPrezzoByArticoloListino(id_articolo, lis.getId_listino(), true);

			// prezzo ectuale in questo lisno
			DoubleOperator dp = new DoubleOperator(prezzoBase);
			dp.multiply(perc); // totale x perc
			dp.divide(100.0f);
			dp.add(prezzoBase);

			double prezzoLisCli = dp.getResult();

			// verifica se quello del listino base è maggiore
			double prezzoLisBase = lis.getPrezzoByArticoloListino(id_articolo, lis.getId_listino(), false);

			// When that price exceeds the base listino's current price, the base listino's
			// percentage is used instead. The recursion ends there because lis is the base
			// listino, which takes the first branch.
			if (prezzoLisCli > prezzoLisBase) {
				percentuale = lis.getPercLAByArticoloListino(id_articolo, lis.getId_listino());
			} else {
				percentuale = perc;
			}

		}

		return percentuale;
	}

	/**
	 * @param id_articoloVariante
	 * @param id_listino
	 * @return la percentuale di sconto listino valida sul prezzo base
	 */
	public double getPercLAByArticoloVarianteListino(long id_articoloVariante, long id_listino) {
		double percentuale = 0.0;
		ListinoArticolo la = new ListinoArticolo(getApFull());
		la.findByArticoloVarianteListino(id_articoloVariante, id_listino);

		if (this.getFlgTipoL() == TIPO_LISTINO_BASE) {
			if (la.isOffertaValida()) {
				percentuale = 0.0;
			} else {
				percentuale = la.getPercLA();
			}

		} else {

			double perc = 0.0;
			if (la.getPercLA() != 0.0) {
				perc = la.getPercLA();
			} else {
				perc = getPercL();
			}

			Listino lis = Listino.dammiListinoBase(getApFull());
			// prezzo base art in questo listino
			double prezzoBase = getPrezzoByArticoloVarianteListino(id_articoloVariante, lis.getId_listino(), true);

			// prezzo ectuale in questo lisno
			DoubleOperator dp = new DoubleOperator(prezzoBase);
			dp.multiply(perc); // totale x perc
			dp.divide(100.0f);
			dp.add(prezzoBase);

			double prezzoLisCli = dp.getResult();

			// verifica se quello del listino base è maggiore
			double prezzoLisBase = lis.getPrezzoByArticoloVarianteListino(id_articoloVariante, lis.getId_listino(), false);

			if (prezzoLisCli > prezzoLisBase) {
				percentuale = lis.getPercLAByArticoloVarianteListino(id_articoloVariante, lis.getId_listino());
			} else {
				percentuale = perc;
			}

		}

		return percentuale;
	}

	/**
	 *
	 * @param id_articolo
	 * @param id_listino
	 * @param rendiPrezzoBase se true rende il prezzo base altrimenti quello corrente
	 * @return double con il prezzo presente nel listino o 0.0 se non presente
	 */
	public double getPrezzoByArticoloListino(long id_articolo, long id_listino, boolean rendiPrezzoBase) {
		double prezzo = 0.0;
		ListinoArticolo la = new ListinoArticolo(getApFull());
		la.findByArticoloListino(id_articolo, id_listino);

		// With rendiPrezzoBase the stored prezzoLA of the given listino's row is returned as is,
		// whatever this listino's type.
		if (rendiPrezzoBase) {
			prezzo = la.getPrezzoLA();

		} else if (getFlgTipoL() == TIPO_LISTINO_BASE) { // se è listino base

			// With a valid offer the offer price is returned only when it is below prezzoLA plus
			// percLA. With prezzoLA 100, percLA 10 and an offer of 95, 110 > 95 so 95 is returned.
			// When the offer is not lower, prezzo stays 0.0.
			if (la.isOffertaValida()) {

				DoubleOperator dp = new DoubleOperator(la.getPrezzoLA());
				dp.multiply(la.getPercLA()); // totale x perc
				dp.divide(100.0f);
				dp.add(la.getPrezzoLA());

				if (dp.getResult() > la.getPrezzoOffertaLA()) {
					prezzo = la.getPrezzoOffertaLA();
				}

			} else {
				prezzo = la.getPrezzoLA();
			}

		} else { // calcolo prezzo con ricarico base

			double perc = 0.0;
			if (la.getPercLA() != 0.0) {
				perc = la.getPercLA();
			} else {
				perc = getPercL();
			}

			Listino lis = Listino.dammiListinoBase(getApFull());

			// prezzo base art in questo listino
			double prezzoBase = getPrezzoByArticoloListino(id_articolo, lis.getId_listino(), true);

			// prezzo ectuale in questo lisno
			DoubleOperator dp = new DoubleOperator(prezzoBase);
			dp.multiply(perc); // totale x perc
			dp.divide(100.0f);
			dp.add(prezzoBase);

			double prezzoLisCli = dp.getResult();

			// verifica se quello del listino base è maggiore
			double prezzoLisBase = lis.getPrezzoByArticoloListino(id_articolo, lis.getId_listino(), false);

			// When this listino's price exceeds the base one, the raw base price is returned if
			// the base lookup gives a percentage, otherwise the base listino's current price.
			if (prezzoLisCli > prezzoLisBase) {
				if (lis.getPercLAByArticoloListino(id_articolo, id_listino) > 0.0) {
					prezzo = prezzoBase;
				} else {
					prezzo = prezzoLisBase;
				}
			} else {
				prezzo = prezzoLisCli;
			}

		}

		return prezzo;
	}

	/**
	 *
	 * @param id_articoloVariante
	 * @param id_listino
	 * @param rendiPrezzoBase se true rende il prezzo base altrimenti quello corrente
	 * @return double con il prezzo presente nel listino o 0.0 se non presente
	 */
	public double getPrezzoByArticoloVarianteListino(long id_articoloVariante, long id_listino, boolean rendiPrezzoBase) {
		double prezzo = 0.0;
		ListinoArticolo la = new ListinoArticolo(getApFull());
		la.findByArticoloVarianteListino(id_articoloVariante, id_listino);

		if (rendiPrezzoBase) {
			prezzo = la.getPrezzoLA();

		} else if (getFlgTipoL() == TIPO_LISTINO_BASE) { // se è listino base

			if (la.isOffertaValida()) {

				DoubleOperator dp = new DoubleOperator(la.getPrezzoLA());
				dp.multiply(la.getPercLA()); // totale x perc
				dp.divide(100.0f);
				dp.add(la.getPrezzoLA());

				// Unlike the article version, a variant with a positive percLA returns prezzoLA
				// rather than the offer price.
				if (dp.getResult() > la.getPrezzoOffertaLA()) {
					if (la.getPercLA() > 0) {
						prezzo = la.getPrezzoLA();
					} else {
						prezzo = la.getPrezzoOffertaLA();
					}

				}

			} else {
				prezzo = la.getPrezzoLA();
			}

		} else { // calcolo prezzo con ricarico base

			double perc = 0.0;
			if (la.getPercLA() != 0.0) {
				perc = la.getPercLA();
			} else {
				perc = getPercL();
			}

			Listino lis = Listino.dammiListinoBase(getApFull());

			// prezzo base art in questo listino
			double prezzoBase = getPrezzoByArticoloVarianteListino(id_articoloVariante, lis.getId_listino(), true);

			// prezzo ectuale in questo lisno
			DoubleOperator dp = new DoubleOperator(prezzoBase);
			dp.multiply(perc); // totale x perc
			dp.divide(100.0f);
			dp.add(prezzoBase);

			double prezzoLisCli = dp.getResult();

			// verifica se quello del listino base è maggiore
			double prezzoLisBase = lis.getPrezzoByArticoloVarianteListino(id_articoloVariante, lis.getId_listino(), false);

			if (prezzoLisCli > prezzoLisBase) {
				if (lis.getPercLAByArticoloVarianteListino(id_articoloVariante, id_listino) > 0.0) {
					prezzo = prezzoBase;
				} else {
					prezzo = prezzoLisBase;
				}
			} else {
				prezzo = prezzoLisCli;
			}

		}

		return prezzo;
	}

	public double getPrezzoOld(Articolo articolo) {
		if (getId_listino() == 0)
			return articolo.getPrezzoPubblico();

		// controlla se il listino contiene l'articolo
		ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
		listinoArticolo.findByArticoloListino(articolo.getId_articolo(), getId_listino());
		// Old price order: a positive prezzoLA wins. Then, for types other than sconto su vendita
		// with a non-zero percLA, a markup on the last purchase cost. Otherwise the public price.
		if (listinoArticolo.getId_listinoArticolo() > 0) {
			// se c'è il prezzo valorizzato riporta quello
			if (listinoArticolo.getPrezzoLA() > 0.0) {
				return listinoArticolo.getPrezzoLA();
			} else {
				// articolo esiste, riporta il prezzo al netto di iva
				if ((getFlgTipoL() != TIPO_LISTINO_PERC_SCONTO_VEND) && (listinoArticolo.getPercLA() != 0.0)) {

					DoubleOperator pps = new DoubleOperator(100.0f);
					pps.setScale(4, BigDecimal.ROUND_HALF_DOWN);
					pps.add(listinoArticolo.getPercLA());
					pps.multiply(articolo.getCostoAcquistoUltimo());
					pps.divide(100.0f);
					pps.setScale(2, BigDecimal.ROUND_HALF_DOWN); // riporta a 2 cifre decimali

					return pps.getResult();
				} else
					return articolo.getPrezzoPubblico();
			}
		} else {
			// leggi la percentuale del listino SE
			// È RICARICO SU ACQUISTI
			if (getFlgTipoL() == TIPO_LISTINO_RICARICO_ACQ) {

				// Without an article row, only ricarico su acquisto listini compute a price. A
				// type row overrides percL with its getPercLT value.
				double percSconto = getPercL();

				// SE presenta la percentuale del tipo, prende quella
				ListinoTipo listinoTipo = new ListinoTipo(getApFull());
				listinoTipo.findByListinoTipo(getId_listino(), articolo.getId_tipo());
				if (listinoTipo.getId_listinoTipo() > 0) {
					percSconto = listinoTipo.getPercLT();
				}

				if ((percSconto > 0.0)) {

					DoubleOperator pps = new DoubleOperator(100.0f);
					pps.setScale(4, BigDecimal.ROUND_HALF_DOWN);
					pps.add(percSconto);
					pps.multiply(articolo.getCostoAcquistoUltimo());
					pps.divide(100.0f);
					pps.setScale(2, BigDecimal.ROUND_HALF_DOWN); // riporta a 2 cifre decimali

					return pps.getResult();
				} else
					return articolo.getPrezzoPubblico();
			}

		}

		return articolo.getPrezzoPubblico();
	}

	public double getPrezzoOld(ArticoloVariante articoloVariante) {
		if (getId_listino() == 0)
			return articoloVariante.getArticolo().getPrezzoPubblico();

		// controlla se il listino contiene l'articolo variante
		ListinoArticolo listinoArticolo = new ListinoArticolo(getApFull());
		listinoArticolo.findByArticoloVarianteListino(articoloVariante.getId_articoloVariante(), getId_listino());
		if (listinoArticolo.getId_listinoArticolo() > 0) {
			// se c'è il prezzo valorizzato riporta quello
			if (listinoArticolo.getPrezzoLA() > 0.0)
				return listinoArticolo.getPrezzoLA();
			else {
				// articolo esiste, riporta il prezzo al netto di iva
				if ((getFlgTipoL() != TIPO_LISTINO_PERC_SCONTO_VEND) && (listinoArticolo.getPercLA() != 0.0)) {

					DoubleOperator pps = new DoubleOperator(100.0f);
					pps.setScale(4, BigDecimal.ROUND_HALF_DOWN);
					pps.add(listinoArticolo.getPercLA());
					pps.multiply(articoloVariante.getArticolo().getCostoAcquistoUltimo());
					pps.divide(100.0f);
					pps.setScale(2, BigDecimal.ROUND_HALF_DOWN); // riporta a 2 cifre decimali

					return pps.getResult();
				} else
					return articoloVariante.getArticolo().getPrezzoPubblico();
			}
		}

		// A variant without a row in this listino yields 0.0 here, not the public price.
		return 0.0;
	}

	/**
	 * Rende il prezzo finale dell'articoloVariante stabilito nel listino corrente, con l'IVA dell'articolo.
	 *
	 * @return PrezzoArticolo
	 * @param articoloVariante
	 */
	public PrezzoArticolo getPrezzoIva(ArticoloVariante articoloVariante) {
		return getPrezzo(articoloVariante).conIva(articoloVariante.getArticolo().getIva().getAliquota());
	}

	/**
	 * Riporta l'articoloListino del listino base se presente altrimenti null
	 *
	 * @param articolo
	 * @return ListinoArticolo
	 */
	public ListinoArticolo getListinoArticoloBase(Articolo articolo) {
		// Null only when there is no ApplParmFull or the article has no id. Otherwise a bean is
		// always returned, found or not, so callers must check its id.
		if ((getApFull() == null) || (articolo.getId_articolo() == 0)) {
			return null;
		}

		ListinoArticolo listinoArticoloBase = new ListinoArticolo(getApFull());

		listinoArticoloBase.findByArticoloListino(articolo.getId_articolo(), dammiListinoBase(getApFull()).getId_listino());

		return listinoArticoloBase;
	}

	/**
	 * @return the percL1
	 */
	public double getPercL1() {
		return percL1;
	}

	/**
	 * @return the percL2
	 */
	public double getPercL2() {
		return percL2;
	}

	/**
	 * @return the percL3
	 */
	public double getPercL3() {
		return percL3;
	}

	/**
	 * @param percL1 the percL1 to set
	 */
	public void setPercL1(double percL1) {
		this.percL1 = percL1;
	}

	/**
	 * @param percL2 the percL2 to set
	 */
	public void setPercL2(double percL2) {
		this.percL2 = percL2;
	}

	/**
	 * @param percL3 the percL3 to set
	 */
	public void setPercL3(double percL3) {
		this.percL3 = percL3;
	}

	// percL
	public String getDescrizionePercentuale() {
		// In three-percentage mode the percentages are shown separately, not as the cascaded total
		// from getPercEffettiva.
		if (isPercentualiSconto3()) {
			return getNf2().format(getPercL1()) + " + " + getNf2().format(getPercL2()) + " + " + getNf2().format(getPercL3()) + " " + "%";
		} else
			return getNf2().format(getPercL()) + " " + "%";

	}

	/**
	 * In three-percentage mode percL2 only counts when both percL1 and percL2 are above zero, and
	 * percL3 only counts when percL2 counted. With 10, 5 and 2: 10 and 5 give 14.5, then
	 * (100-14.5)x2/100=1.71, so the result is 16.21. With percL1=0 the result is 0 whatever the
	 * others hold. Otherwise this returns percL unchanged.
	 */
	public double getPercEffettiva() {
		if (isPercentualiSconto3()) {
			double perc = getPercL1();

			if ((perc > 0.0) && (getPercL2() > 0.0)) {

				perc = getSommaPercentuali(perc, getPercL2());

				if (getPercL3() > 0.0) {
					perc = getSommaPercentuali(perc, getPercL3());
				}

			}

			return perc;

		}

		else
			return getPercL();

	}

	/**
	 * Torna i listini, escludendo il listino base
	 *
	 * @return Vectumerator<Listino>
	 */
	public Vectumerator<Listino> findNoListinoBase() {
		String s_Sql_Find = "select A.* from LISTINO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// Every listino whose type is not the base marker.
		wc.addWc("A.flgTipoL <> " + TIPO_LISTINO_BASE);

		try { // execute search
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	/**
	 * Restituisce il listino base dal database se esiste, altrimenti lo crea e poi lo restituisce
	 *
	 * @param apFull
	 * @return Listino
	 */
	public static final Listino dammiListinoBase(ApplParmFull apFull) {
		// A missing base listino (state 0 after the search) is created and saved, so the first
		// call can write to the database. Every call runs a query.
		Listino bean = new Listino(apFull);
		bean.findListinoBase();
		if (bean.getDBState() == 0) {
			bean.creaListinoBase();
		}
		return bean;

	}

	/**
	 * Calcola la differenze rispetto al perc1 di (perc2 x perc1) per addizionarla a perc1. Es. perc1=10, perc2=10,
	 * 100-10=90;90x10/100=9;9+10=19;. Quindi 19 è il nuovo perc1.
	 *
	 * @param perc1
	 * @param perc2
	 * @return double
	 */
	public static final double getSommaPercentuali(double perc1, double perc2) {
		// Cascades perc2 on the part left after perc1, so the two never simply add. With perc1=20
		// and perc2=10: 100-20=80, then 80x10/100=8, then 8+20=28. The scale is set to 2 places,
		// rounding half down.
		DoubleOperator dop = new DoubleOperator(100f);
		dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
		dop.subtract(perc1);
		dop.multiply(perc2);
		dop.divide(100f);
		dop.add(perc1);
		return dop.getResult();
	}
}
