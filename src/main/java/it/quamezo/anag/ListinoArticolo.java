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

/**
 * <b>Listino Articolo</b>
 * 
 * <p>pattern di classe <i>ListinoArticolo</i></p>
 *
 * <p>la classe rappresenta il prezzo di un articolo nell'ambito del listino 
 * a cui è associato</p>
 *
 * <p>il prezzo è impostato sulla base del flgTipoL del listino e sulle percentuali
 * inserite.</p>
 * 
 * <p>campi di input: id_listinoArticolo, id_listino, id_articolo, id_articoloVariante, prezzoLA, percLA, prezzoOffertaLA, dataScadenzaOffertaLA</p>
 * 
 * <p>campi di parametro e di output: listino, articolo, articoloVariante</p>
 *
 * <p>proprietà nativa: id_listinoArticolo, id_listino, id_articolo, id_articoloVariante, prezzoLA, prezzoLADb, percLA, prezzoOffertaLA, dataScadenzaOffertaLA</p>
 * <p>proprietà derivata:	prezzoIvaLA, prezzoIvaAbbuonoLA, prezzoScontatoLA, prezzoOffertaIvaLA, prezzoScontatoIvaLA</p>
 *
 * <p>proprietà derivata oggetto primary: prezzoArticoloLA, prezzoArticoloIvaLA, prezzoFinaleLA, prezzoFinaleIvaLA</p>
 * 
 * <p>proprietà derivata calcolata oggetto listino: percEffettiva</p>
 */

public class ListinoArticolo extends _AnagAdapter {

	private long id_listinoArticolo;
	private long id_listino;
	private long id_articolo;
	private long id_articoloVariante;
	private double prezzoLA;
	
	//filled secondary object
	private Listino listino;
	private Articolo articolo;
	private ArticoloVariante articoloVariante;
	
	private double percLA;
	private double prezzoOffertaLA;
	private Date dataScadenzaOffertaLA;
	private double abbuonoPrezzoPubblicoLA;
	
	private Date dataCambiamentoPrezzoLA;
	private double prezzoLADb;
	private double prezzoConIvaLA;//campo modifica dall'input di prezzo con iva
	
	private double percLA1;
	private double percLA3;
	private double percLA2;
	
	private double percScontoOffertaLA;

	/**
	 * costruttore standard
	 * @param newApplParmFull ApplParmFull
	 */
	
	public ListinoArticolo(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * costruttore vuoto del pattern (ovvero a secco)
	 */
	public ListinoArticolo() { }
	

	public long getId_listinoArticolo() {
		return this.id_listinoArticolo;
	}
	
	public void setId_listinoArticolo(long listinoArticolo_id) {
		this.id_listinoArticolo = listinoArticolo_id;
	}

	public long getId_listino() {
		return this.id_listino;
	}
	
	public void setId_listino(long id) {
		this.id_listino = id;
	}
	
	public long getId_articolo() {
		return this.id_articolo;
	}
	
	public void setId_articolo(long id) {
		this.id_articolo = id;
	}
	
	public long getId_articoloVariante() {
		return this.id_articoloVariante;
	}
	
	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
	}

	public double getPrezzoLA() {
		// Reads always return the absolute value, so a negative stored price behaves as positive
		// in every calculation here, including the change check in prepareSave, since prezzoLADb
		// is also filled through this getter.
		return Math.abs(this.prezzoLA);
	}
	/**
	 * ritorna il prezzo con l'iva inclusa
	 * 
	 * in ogni caso tutti i prezzi sono memorizzati senza iva
	 * @return double con il prezzo con iva calcolato sul prezzo di listino
	 */
	public double getPrezzoIvaLA()  {
		return DBAdapter.conIva(getPrezzoLA(),getArticolo().getIva().getAliquota());
	}
	
	/**FORMULA_PREZZO_FINALE
	 * ritorna il prezzo finale ivato
	 * @return PrezzoArticolo
	 */
	public PrezzoArticolo getPrezzoFinaleIvaLA() {
		return getPrezzoFinaleLA().conIva(getArticolo().getIva().getAliquota());
	}
	
	/**FORMULA_PREZZO_FINALE
	 * ritorna il prezzo ivato ma
	 * tenuto conto dell'abbuono sul prezzo pubblico ove applicabile
	 * @return double
	 */
	public double getPrezzoIvaAbbuonoLA() {
		DoubleOperator dp = new DoubleOperator(DBAdapter.conIva(getPrezzoLA(),getArticolo().getIva().getAliquota()));
		//per i listini normali l'abbuono è sottratto
		if (getListino().getFlgTipoL()==99) {
			dp.subtract(getAbbuonoPrezzoPubblicoLA());
			dp.setScale(2, 5);
		}
		return dp.getResult();
	}

	public double getPrezzoScontatoLA() {
		double perc = getPercEffettiva();
		if (perc != 0) {
			// Computes (100 - perc) * price / 100, rounded to 2 decimals. Example: price 80.00
			// with perc 25 gives 75 * 80 / 100 = 60.00. A negative perc raises the price.
			DoubleOperator pps = new DoubleOperator(100f);
			pps.setScale(4,5);
			pps.subtract(perc);
			pps.multiply(getPrezzoLA());
			pps.divide(100f);
			pps.setScale(2,5);
			return pps.getResult();
		} else {
			return getPrezzoLA();
		}
	}
	
	/**
	 * ritorna il prezzo articolo basato sul prezzo del listino
	 * @return PrezzoArticolo
	 */
	public PrezzoArticolo getPrezzoArticoloLA() {
		// The list price is used both as the base and the final amount, with no discounts or
		// allowance.
		return new PrezzoArticolo(this.getPrezzoLA(), 0,this.getPrezzoLA(), 0,0,0,0);
	}
	/**
	 * ritorna il prezzo articolo con iva basato sul prezzo del listino
	 * @return PrezzoArticolo
	 */
	public PrezzoArticolo getPrezzoArticoloIvaLA() {
		return getPrezzoArticoloLA().conIva(this.getArticolo().getIva().getAliquota());
	}

	/**
	 * FORMULA_PREZZO_FINALE
	 * calcola il prezzo finale in base al tipo di listino
	 * @return PrezzoArticolo
	 */
	public PrezzoArticolo getPrezzoFinaleLA() {
		PrezzoArticolo pa;
		double perc;
			// Without a positive id_listino, the result is an all-zero price and the listino is
			// never loaded.
			if (getId_listino() > 0) {
				//listino normale
				if (getListino().getFlgTipoL() == 99) {
					//c'è l'offerta
					if (this.isOffertaValida()) {
						pa = new PrezzoArticolo(this.getPrezzoOffertaLA(), 0, this.getPrezzoOffertaLA(), 0,0,0,0);
						pa.setOfferta(true);
						pa.setDataScadenzaOfferta(this.getDataScadenzaOffertaLA());
						return pa;
					} else {
						//prezzo di listino con le percentuali di sconto
						pa = new PrezzoArticolo(this.getPrezzoLA(),this.getPercLA(),this.getPrezzoScontatoLA(),this.getPercLA1(), this.getPercLA2(), this.getPercLA3(), this.getAbbuonoPrezzoPubblicoLA());
						return pa;
					}
				} else {
					// For every other list type, a valid offer also takes precedence over any
					// percentage.
					if (this.isOffertaValida()) {
						pa = new PrezzoArticolo(this.getPrezzoOffertaLA(), 0, this.getPrezzoOffertaLA(), 0,0,0,0);
						pa.setOfferta(true);
						pa.setDataScadenzaOfferta(this.getDataScadenzaOffertaLA());
						return pa;
					} else {
						//senza percentuale effettiva si ritorna il prezzo di listino
						perc = this.getPercEffettiva();
						// Only a positive percentage triggers the per-type formulas. Zero or
						// negative returns the stored price unchanged.
						if (perc > 0) {
							// Type 0 discounts the article's base price, not prezzoLA. Example:
							// base 200.00 at 10 gives 180.00.
							if (getListino().getFlgTipoL() == 0) {
								//sconto sul prezzo base
								double prezzobase = getArticolo().getPrezzoBase();
								DoubleOperator pps = new DoubleOperator(100f);
								pps.setScale(4,5);
								pps.subtract(perc);
								pps.multiply(prezzobase);
								pps.divide(100f);
								pps.setScale(2,5);
								
								pa = new PrezzoArticolo(prezzobase, this.getPercLA(), pps.getResult(),this.getPercLA1(),this.getPercLA2(),this.getPercLA3(),this.getAbbuonoPrezzoPubblicoLA());
								return pa;
							} else if (getListino().getFlgTipoL() == 1) {
								// RICARICO PERCENTUALE SUL COSTO DI ACQUISTO
								if (getArticolo().getCostoAcquistoUltimo() > 0) {
									DoubleOperator pps = new DoubleOperator(100f);
									pps.setScale(4,5);
									pps.add(perc);
									pps.multiply(getArticolo().getCostoAcquistoUltimo());
									pps.divide(100f);
									pps.setScale(2,5);
									pa = new PrezzoArticolo(0, 0, pps.getResult(),0,0,0,0);
									return pa;
								} else {
									pa = new PrezzoArticolo(0, 0, 0,0,0,0,0);
									return pa;
								}
								
							} else if (getListino().getFlgTipoL() == 2) {
								//RICARICO SU PREZZO BASE
								DoubleOperator pps = new DoubleOperator(100f);
								pps.setScale(4,5);
								pps.add(perc);
								pps.multiply(getArticolo().getPrezzoBase());
								pps.divide(100f);
								pps.setScale(2,5);
								pa = new PrezzoArticolo(0, 0, pps.getResult(),0,0,0,0);
								return pa;							
							} else {
								//altri tipi di listino
								pa = new PrezzoArticolo(0, 0, 0,0,0,0,0);
								return pa;
							}
						} else {
							pa = new PrezzoArticolo(this.getPrezzoLA(), 0, this.getPrezzoLA(), 0,0,0,0);
							return pa;
						}
					}
				}
			} else {
				//senza listino viene restituito il prezzo a zero
				pa = new PrezzoArticolo(0, 0, 0,0,0,0,0);
				return pa;
			}
	}

	/**
	 * calcola la percentuale di sconto in presenza del meccanismo di sconti
	 * multipli (fino a 3 sconti)
	 * @return double
	 */
	public double getPercEffettiva() {
		// percLA1 is used alone when percLA2 is not positive. percLA3 is combined only when
		// percLA1 and percLA2 are both positive, so with percLA1 at 0 the other two are ignored.
		// percLA is not used in this mode.
		if (isPercentualiSconto3()) {
			//se gestisco le percentuali con i nuovi campi
			//vai a calcolare le percentuali presentate
			//ignorando il campo percLA
			double perc = this.getPercLA1();
			if (perc > 0 && this.getPercLA2() > 0) {
				perc = Listino.getSommaPercentuali(perc, this.getPercLA2());
				if (this.getPercLA3() > 0) {
					perc = Listino.getSommaPercentuali(perc, this.getPercLA3());
				}
			}
			return perc;
		} else {
			return this.getPercLA();
		}
	}
	
	/**
	 * impostazione del prezzo netto di vendita
	 * @param prezzoLA double
	 */
	public void setPrezzoLA(double prezzoLA) {
		this.prezzoLA = prezzoLA;
	}

 	public Articolo getArticolo() {
 		this.articolo = (Articolo)getSecondaryObject(this.articolo,Articolo.class,this.getId_articolo());
 		return this.articolo;
	}
	
	public ArticoloVariante getArticoloVariante() {
 		this.articoloVariante = (ArticoloVariante)getSecondaryObject(this.articoloVariante,ArticoloVariante.class,this.getId_articoloVariante());
 		return this.articoloVariante;
	}

 	public Listino getListino() {
 		this.listino = (Listino)getSecondaryObject(this.listino,Listino.class,getId_listino());
 		return this.listino;
	}	

	/**
	 * cerca il prezzo dell'articolo (senza variante) nel listino;
	 * se non trovato imposta comunque id_articolo e id_listino
	 */
	public void findByArticoloListino(long id_articolo,long id_listino) {
		String s_Sql_Find="select A.* from LISTINO_ARTICOLO AS A";		
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_listino="+id_listino);
		wc.addWc("A.id_articolo="+id_articolo);
		// Variant id 0 and NULL both mean an article-level row, so variant rows are excluded.
		wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			this.findFirstRecord(stmt);
			// When no row matched (id still 0), the ids are set anyway so that a later save refers
			// to this article and list.
			if (this.getId_listinoArticolo()==0) {
				this.setId_articolo(id_articolo);
				this.setId_listino(id_listino);
			}
		} catch (java.sql.SQLException e) {
			this.handleDebug(e);
		}
	}
	
	public Vectumerator findPrezziByArticolo(long id_articolo) {
		String s_Sql_Find="select A.*, B.nome as b_nome from LISTINO_ARTICOLO AS A INNER JOIN ARTICOLO AS B ON A.id_articolo = B.id_articolo";		
		String s_Sql_Order = " ORDER BY B.nome";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo="+id_articolo);
		//vedi sopra
		wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return this.findRows(stmt);
		} catch (java.sql.SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Unlike findByArticoloListino, this method leaves the ids unset when nothing matches.
	 */
	public void findByArticoloVarianteListino(long id_articoloVariante,long id_listino) {
		String s_Sql_Find="select A.* from LISTINO_ARTICOLO AS A";		
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("id_listino="+id_listino);
		wc.addWc("id_articoloVariante="+id_articoloVariante);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (java.sql.SQLException e) {
			this.handleDebug(e);
		}
	}

	public Vectumerator findPrezziByArticoloVariante(long id_articoloVariante) {
		String s_Sql_Find="select A.* from LISTINO_ARTICOLO AS A INNER JOIN ARTICOLO_VARIANTE AS B ON A.id_articoloVariante = B.id_articoloVariante";		
		String s_Sql_Order = " ORDER BY B.nomeV";

		WcString wc = new WcString();
		wc.addWc("A.id_articoloVariante="+id_articoloVariante);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return this.findRows(stmt);
		} catch (java.sql.SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public double getPercLA() {
		return percLA;
	}

	public void setPercLA(double percDiLA) {
		this.percLA = percDiLA;
	}

	public Vectumerator findArticoliByListino(long id_listino, int pageNumber, int pageRows) {
		String s_Sql_Find="select A.* from LISTINO_ARTICOLO AS A";		
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_listino="+id_listino);
		wc.addWc("(A.id_articoloVariante=0 OR A.id_articoloVariante IS NULL)");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return this.findRows(stmt,pageNumber,pageRows);
		} catch (java.sql.SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public Vectumerator findArticoliVarianteByListino(long id_listino, int pageNumber, int pageRows) {
		String s_Sql_Find="select A.* from LISTINO_ARTICOLO AS A";		
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("id_listino="+id_listino);
		// In SQL, NULL != 0 is not true, so rows with a NULL variant are excluded as well.
		wc.addWc("id_articoloVariante!=0");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return this.findRows(stmt,pageNumber,pageRows);
		} catch (java.sql.SQLException e) {
			this.handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * prezzoOfferta
	 * contiene il prezzo dell'articolo se l'offerta è valida
	 * @return double
	 */
	public double getPrezzoOffertaLA() {
		return prezzoOffertaLA;
	}
	/**
	 * calcola il prezzoOffertaIva
	 * @return prezzoOffertaIvaLA double
	 */
	public double getPrezzoOffertaIvaLA() {
		return DBAdapter.conIva(this.getPrezzoOffertaLA(),getArticolo().getIva().getAliquota());
	}

	/**
	 * imposta il prezzo di offerta
	 * @param prezzoOfferta double
	 */
	public void setPrezzoOffertaLA(double prezzoOfferta) {
		this.prezzoOffertaLA = prezzoOfferta;
	}

	/**
	 * ritorna la data di scadenza dell'offerta
	 * @return Date
	 */
	public Date getDataScadenzaOffertaLA() {
		return dataScadenzaOffertaLA;
	}

	/**
	 * imposta la data di scadenza dell'offerta
	 * @param dataScadenzaOfferta Date
	 */
	public void setDataScadenzaOffertaLA(Date dataScadenzaOfferta) {
		this.dataScadenzaOffertaLA = dataScadenzaOfferta;
	}

	/**
	 * ritorna vero se l'offerta è valida
	 * falso cioè se la scadenza è scaduta
	 * o se non è impostata la data di scadenza dell'offerta
	 * @return boolean
	 */
	public boolean isOffertaValida() {
			// An offer is valid only with a non-null expiry, getDateDiff from today to the expiry
			// of zero or more, a non-zero offer price, and an offer price strictly below the list
			// price. An offer equal to the list price is not valid.
			if (this.getDataScadenzaOffertaLA()!=null && this.getDateDiff(this.getToday(),this.getDataScadenzaOffertaLA())>=0 && this.getPrezzoOffertaLA()!=0) {
				//il prezzo di offerta deve essere inferiore a quello di listino
				if (!(getPrezzoOffertaLA()>=getPrezzoLA()))
					return true;
				else
					return false;
				}
			else
				return false;
	}
	
	/**
	 * salvataggio che oltre a salvare il listino_articolo aggiorna
	 * la data di scadenza dell'offerta sull'articolo
	 */
	
	public ResParm save() {
		// Both ids must be non-zero. After a successful save, the article's offer expiry is
		// overwritten with this row's expiry, even when null, and the article's save result is
		// appended to the returned ResParm.
		if (this.getId_listino()!=0 && this.getId_articolo()!=0)  {
				ResParm rp = super.save();
				if (rp.getStatus()) {
					this.getArticolo().setDataScadenzaOfferta(getDataScadenzaOffertaLA());
					rp.append(this.getArticolo().superSave());
				}
				return rp;
		} else {
			return new ResParm(false,"ERRORE! Impossibile salvare listino con riferimenti a listino o articolo nulli. id_listino="+this.getId_listino()+" id_articolo="+this.getId_articolo());
		}			
	}

	/**
	 * ritorna l'ammontare dell'abbuono sul prezzo pubblico dell'articolo nel listino
	 * @return double
	 */
	public double getAbbuonoPrezzoPubblicoLA() {
		return abbuonoPrezzoPubblicoLA;
	}
	
	/**
	 * variante con il cliente: il cliente non è considerato
	 */
	public double getAbbuonoPrezzoPubblicoLA(Clifor l_clifor) {
		return abbuonoPrezzoPubblicoLA;
	}

	public void setAbbuonoPrezzoPubblicoLA(double abbuonoPrezzoPubblico) {
		this.abbuonoPrezzoPubblicoLA = abbuonoPrezzoPubblico;
	}

	/**
	 * ritorna la data di cambiamento del prezzo.
	 * In caso di cambiamento del valore del prezzo si memorizza la data
	 * di cambiamento con data di sistema
	 * @return Date
	 */
	public Date getDataCambiamentoPrezzoLA() {
		return dataCambiamentoPrezzoLA;
	}

	public void setDataCambiamentoPrezzoLA(Date dataCambiamentoPrezzoLA) {
		this.dataCambiamentoPrezzoLA = dataCambiamentoPrezzoLA;
	}
	
	/**
	 * ogni registrazione prepara eventualmente la proprietà dataCambiamentoPrezzoLA
	 * quale data di sistema purché il valore del prezzo sia cambiato dall'ultima volta.
	 * 
	 * con offerta valida e percentuale di sconto offerta ricalcola il prezzo di offerta,
	 * arrotondando il prezzo pubblico con iva
	 */

	protected void prepareSave(PreparedStatement ps) throws SQLException {
		
		//Procedura cambiamento prezzo
		if (this.getPrezzoConIvaLA()!=0) {				
			// A non-zero price with VAT replaces prezzoLA with its net value. This must run before
			// the change check below, so a price typed with VAT is what gets compared with the
			// loaded one.
			this.setPrezzoLA(DBAdapter.scorporaIva(this.getPrezzoConIvaLA(),this.getArticolo().getIva().getAliquota()));
		}
		//settaggio della data di cambiamento prezzo
		if (getPrezzoLA()!=getPrezzoLADb()) {
			setDataCambiamentoPrezzoLA(getToday());
		}
		
		//procedura di aggiornamento del prezzoOfferta
		//solo se l'offerta è presente e valida (quindi se la scadenza non è scaduta)
		double costoNetto = this.getArticolo().getCostoNetto();
		// The offer price is recomputed only when the expiry is today or later,
		// percScontoOffertaLA is positive and the article's net cost is positive. Unlike
		// isOffertaValida, this does not compare the result with the list price.
		if (getDateDiff(this.getToday(),this.getDataScadenzaOffertaLA())>=0 && getPercScontoOffertaLA()>0 && costoNetto>0) {
			// The offer markup is the article markup minus the offer discount, raised to
			// CC_RICARICO_MINIMO_OFFERTE when lower. Example: markup 40, discount 15 gives 25;
			// with a minimum of 30 it becomes 30, so a net cost of 10.00 gives 13.00 before VAT.
			double percRicaricoOfferta = this.getArticolo().getPercRicarico()-getPercScontoOffertaLA();
			if (percRicaricoOfferta < getParm("CC_RICARICO_MINIMO_OFFERTE").getNumero())
				percRicaricoOfferta = getParm("CC_RICARICO_MINIMO_OFFERTE").getNumero();
			DoubleOperator prNetto = new DoubleOperator(costoNetto);
			prNetto.multiply((100+percRicaricoOfferta));
			prNetto.divide(100f);
			prNetto.setScale(2,5);
			//aggiunge l'iva
			double prPubblicoConIva = conIva(prNetto.getResult(), this.getArticolo().getIva().getAliquota());
			//arrotondamento in base ai parametri
			if (prPubblicoConIva>=getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA").getNumero()) {
				prPubblicoConIva = arrotonda(prPubblicoConIva,1.0);
			} else {
				prPubblicoConIva = arrotonda(prPubblicoConIva,getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI").getNumero());
			}
			//adesso va tolta l'iva
			this.setPrezzoOffertaLA(scorporaIva(prPubblicoConIva, getArticolo().getIva().getAliquota()));
		}
		// Called last so the values derived above are the ones written.
		super.prepareSave(ps);
	}

	/**
	 * override del metodo per azzerare la proprietà prezzoLADb
	 */
	protected void initFields() {
		super.initFields();
		// Cleared so a reused instance does not carry the previous row's loaded price.
		this.setPrezzoLADb(0);
	}

	/**
	 * override del metodo per gestire la proprietà derivata prezzoLADb
	 * serve per capire se il prezzo è stato modificato
	 */
	protected void fillFields(ResultSet rst) {
		super.fillFields(rst);
		// Set after super.fillFields so it holds the price just loaded. prepareSave compares
		// against it to detect a price change.
		this.setPrezzoLADb(this.getPrezzoLA());
	}

	/**
	 * ritorna il prezzo caricato dal database
	 * @return double
	 */
	public double getPrezzoLADb() {
		return prezzoLADb;
	}
	/**
	 * imposta il prezzo caricato dal database
	 * @param prezzLADb double
	 */
	public void setPrezzoLADb(double prezzLADb) {
		this.prezzoLADb = prezzLADb;
	}

	/**
	 * calcola con il prezzo scontato l'iva
	 * @return double
	 */
	public double getPrezzoScontatoIvaLA() {
		return DBAdapter.conIva(getPrezzoScontatoLA(),getArticolo().getIva().getAliquota());
	}
	
	/**
	 * impostazione del prezzo con l'iva
	 * il sistema si preoccuperà di scorporare l'iva
	 * @param prezzoConIvaLA double
	 */
	public void setPrezzoConIvaLA(double prezzoConIvaLA) {
		this.prezzoConIvaLA = prezzoConIvaLA;
	}
	
	public double getPrezzoConIvaLA() {
		return prezzoConIvaLA;
	}

	/**
	 * ritorna true se i valori del listino_articolo sono uguali rispetto il param
	 * @param la listino_articolo
	 * @return boolean
	 */
	public boolean hasStessiValori(ListinoArticolo la) {
		//adeguamento per collegare prezzoConIva e prezzoLA
		if (la.getPrezzoConIvaLA()!=0 && la.getPrezzoLA()==0) {
			la.setPrezzoLA(DBAdapter.scorporaIva(la.getPrezzoConIvaLA(),this.getArticolo().getIva().getAliquota()));		
		}
		if (getPrezzoConIvaLA()!=0 && this.getPrezzoLA()==0) {
			setPrezzoLA(DBAdapter.scorporaIva(this.getPrezzoConIvaLA(),this.getArticolo().getIva().getAliquota()));		
		}	
		if (la.getPrezzoLA()==this.getPrezzoLA()
				&& la.getPercLA()==this.getPercLA()
				&& la.getPercLA1()==this.getPercLA1()
				&& la.getPercLA2()==this.getPercLA2()
				&& la.getPercLA3()==this.getPercLA3()
				&& la.getPrezzoOffertaLA()==this.getPrezzoOffertaLA()
				&& Objects.equals(la.getDataScadenzaOffertaLA(),this.getDataScadenzaOffertaLA())
				&& la.getAbbuonoPrezzoPubblicoLA()==this.getAbbuonoPrezzoPubblicoLA()) 
			return true;
		else
			return false;
	}

	/**
	 * ritorna la descrizione delle percentuali in forma tecnica per l'edit
	 * @return percentuale visuale sconto
	 */
	public String getDescrizionePercentuale() {
		// In three-percentage mode, all three are shown, even when some are 0 and ignored by
		// getPercEffettiva.
		if (this.isPercentualiSconto3()) {
			return this.getNf2().format(this.getPercLA1())+" + "+this.getNf2().format(this.getPercLA2())+" + "+this.getNf2().format(this.getPercLA3())+" %";
		}
		else {
			return this.getNf2().format(this.getPercLA())+" %";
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
	
	public double getPercScontoOffertaLA() {
		return percScontoOffertaLA;
	}

	public void setPercScontoOffertaLA(double percScontoOffertaLA) {
		this.percScontoOffertaLA = percScontoOffertaLA;
	}

}
