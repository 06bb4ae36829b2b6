/*
 * Maps rows of ARTICOLO_FORNITORE, each tying an article (or a fabric article, colour or variant)
 * to a supplier with its cost, extra cost, stock and promo data. The finders either page through
 * matching rows with findRows or load the first match into this same object with findFirstRecord,
 * so a find call replaces the current field values. Related Articolo, Fornitore and fabric objects
 * are held in cache fields, and each id setter clears the matching cache. Cost getters derive
 * totals, VAT-inclusive costs and markup from these fields and the linked Articolo.
 */
package it.quamezo.art;

import it.quamezo.anag.Fornitore;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ArticoloFornitore extends _ArtAdapter implements Serializable {
    private static final long serialVersionUID = -3626607279516810249L;
	/**
	 * Supplier id, stored under the table's id_clifor column name; getId_fornitore returns the
	 * same value.
	 */
	private long id_clifor;
    private String codiceFornitore;
	private long id_articolo;
	private double costo;
	private double costoAggiuntivo;
	private Articolo articolo;
	private Fornitore fornitore;
	private Date dataUltimoPrezzo;
	private double costoVecchio;
	private double costoSconto;
	private long costoScontoQta;
	private long dispCash;
	private long dispSede;
	private long flgPromo;

	private long id_articoloTessuto;
	private long id_articoloVariante;
	private long id_articoloTessutoColore;
	private ArticoloTessuto articoloTessuto;
	private ArticoloTessutoColore articoloTessutoColore;
	private ArticoloVariante articoloVariante;
	private long id_articoloFornitore;
	private long flgAbituale;
	private double streetPrice;
	private long dispTotR;
	private long flgFuoriListino;
	private Date dataInizioPromo;
	private Date dataFinePromo;
	private long flgControlloCostoAggAF;
	private long flgEscludi;

	/**
	 * Binds the row object to application parameters, which the inherited database calls such as
	 * getConn appear to rely on.
	 */
	public ArticoloFornitore(ApplParmFull newApplParmFull)  {
		super(newApplParmFull);
	}
	public ArticoloFornitore() {
	}
	/**
	 * Clearing the cached Fornitore keeps getFornitore from returning a supplier that belongs to
	 * the previous id.
	 */
	public void setId_clifor(long newId_fornitore) {
		id_clifor = newId_fornitore;
		setFornitore(null);
	}
	/**
	 * Drops the cached Articolo so it is not kept for the old id.
	 */
	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
		setArticolo(null);
	}
	public void setCosto(double newCosto) {
		costo = newCosto;
	}
	public void setDataUltimoPrezzo(Date newDataUltimoPrezzo) {
		dataUltimoPrezzo = newDataUltimoPrezzo;
	}
	public void setCostoVecchio(double newCostoVecchio) {
		costoVecchio = newCostoVecchio;
	}
	public long getId_clifor() {
		return id_clifor;
	}
	public long getId_fornitore() {
		return id_clifor;
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public double getCosto() {
		return costo;
	}
	/**
	 * Sums cost and extra cost through DoubleOperator, e.g. costo 10.00 plus costoAggiuntivo 2.50
	 * gives 12.50; when the extra cost is exactly 0 the plain cost is returned unchanged.
	 */
	public double getCostoTotale() {
		if (getCostoAggiuntivo()==0) {
			return costo;
		}else {
			DoubleOperator dop = new DoubleOperator(getCosto());
			dop.add(getCostoAggiuntivo());
			return dop.getResult();
		}
	}
	public Date getDataUltimoPrezzo() {
		return dataUltimoPrezzo;
	}
	public double getCostoVecchio() {
		return costoVecchio;
	}
    @Override
    protected void deleteCascade() {
    }

	/**
	 * Builds one equality filter per non-zero criterion and pages the matches through findRows; on
	 * a SQL error it logs through handleDebug and returns the empty result.
	 */
	public Vectumerator findByCR(ArticoloFornitoreCR CR,int pageNumber,int pageRows)
	{
	  String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
	  String s_Sql_Order="";
	  WcString wc=new WcString();
	  // A criterion left at 0 (the cost check flag: -1) adds no filter; the others are bound in this order.
	  String[] cols={"A.id_clifor","A.id_articolo","A.id_articoloFornitore","A.id_articoloTessuto","A.id_articoloTessutoColore","A.id_articoloVariante","A.flgAbituale"};
	  long[] vals={CR.getId_fornitore(),CR.getId_articolo(),CR.getId_articoloFornitore(),CR.getId_articoloTessuto(),CR.getId_articoloTessutoColore(),CR.getId_articoloVariante(),CR.getFlgAbituale()};
	  // The placeholders are added in the same array order that the binding loop below walks,
	  // which is what keeps each value on its own parameter index.
	  for (int i=0;i<cols.length;i++) {
		  if (vals[i]!=0) wc.addWc(cols[i]+"=?");
	  }
	  // The cost check flag is added last in both places, so its parameter index always follows
	  // the id values. E.g. supplier 5 and flgAbituale 1 with the flag at -1 give two conditions,
	  // bound 5 then 1 at indexes 1 and 2.
	  if (CR.getFlgControlloCostoAggAF()>=0) wc.addWc("A.flgControlloCostoAggAF=?");
      try {
    	  PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
    	  int n=0;
    	  for (long v : vals) {
    		  if (v!=0) stmt.setLong(++n, v);
    	  }
    	  if (CR.getFlgControlloCostoAggAF()>=0) stmt.setLong(++n, CR.getFlgControlloCostoAggAF());
    	  return findRows(stmt,pageNumber,pageRows);
      } catch (SQLException e) {
    	  handleDebug(e);
    	  return AB_EMPTY_VECTUMERATOR;
      }
	}

	public String getCodiceFornitore() {
        // Never returns null: a missing code comes back as an empty string, which
        // aggiornaCodiciAlternativiByArticolo appends as is.
        return codiceFornitore==null ? "" : codiceFornitore;
    }
    public void setCodiceFornitore(String newCodiceFornitore) {
        codiceFornitore = newCodiceFornitore;
    }
    public Articolo getArticolo() {
    	// Passes the cached Articolo and the current id to getSecondaryObject and keeps whatever
    	// it returns in the cache field.
    	articolo = (Articolo)getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}
	public void setArticolo(Articolo articolo) {
		this.articolo = articolo;
	}
    public Fornitore getFornitore() {
    	fornitore = (Fornitore)getSecondaryObject(fornitore, Fornitore.class, getId_clifor());
		return fornitore;
	}
	public void setFornitore(Fornitore fornitore) {
		this.fornitore = fornitore;
	}

	/**
	 * Pages all supplier rows of one article, in no set order.
	 */
	public Vectumerator findById_articolo( long l_id_articolo,int pageNumber,int pageRows)
	{
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order="";
		WcString wc=new WcString();
		wc.addWc("id_articolo="+l_id_articolo);
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getFlgFuoriListino() {
		return flgFuoriListino;
	}

	public void setFlgFuoriListino(long flgFuoriListino) {
		this.flgFuoriListino = flgFuoriListino;
	}

	/**
	 * Flags as out of list every row of the supplier whose lastUpdTmst equals the given timestamp;
	 * the timestamp is the only bound parameter, at index 1.
	 */
	private void updateArticoloFornitoreFuoriListino(long l_id_fornitore,Timestamp ts) {
		String sql_String = "update ARTICOLO_FORNITORE set flgFuoriListino=1 ";
		String wc="";
		wc = buildWc(wc, "id_clifor="+l_id_fornitore);
		wc = buildWc(wc, "lastUpdTmst=?");
		try {
			PreparedStatement ps=getConn().prepareStatement(sql_String+wc);
			ps.setTimestamp(1, ts);
			update(ps);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public void aggiornaCostiNuovi(ArticoloCR CR) {
	}

	public double getCostoSconto() {
		return costoSconto;
	}

	public void setCostoSconto(double costoSconto) {
		this.costoSconto = costoSconto;
	}

	public long getCostoScontoQta() {
		return costoScontoQta;
	}

	public void setCostoScontoQta(long costoScontoQta) {
		this.costoScontoQta = costoScontoQta;
	}

	public long getDispCash() {
		return dispCash;
	}

	public void setDispCash(long dispCash) {
		this.dispCash = dispCash;
	}

	public long getDispSede() {
		return dispSede;
	}

	public void setDispSede(long dispSede) {
		this.dispSede = dispSede;
	}

    /**
     * Markup percent over the total cost: public price 15 against total cost 12 gives 15/12 =
     * 1.25, minus 1, times 100 = 25.0, with four-decimal rounding down requested on the operator.
     * A total cost of 0 returns 0 so no division by zero happens.
     */
    public double getRicarico() {
    	if (getCostoTotale()!=0) {
            DoubleOperator temp = new DoubleOperator(getArticolo().getPrezzoPubblico());
            temp.setScale(4, BigDecimal.ROUND_DOWN);
            temp.divide(getCostoTotale());
            temp.subtract(1);
            temp.multiply(100);
            temp.setScale(4, BigDecimal.ROUND_DOWN);
            return temp.getResult();
    	}else {
    		return 0;
    	}
    }

	/**
	 * Applies the article's VAT rate to the bare cost: a rate of 22 becomes 1.22, and a cost of 10
	 * gives 12.20, rounded half-down to two decimals. Needs the linked Articolo and its Iva to
	 * load.
	 */
	public double getCostoIvato() {
            DoubleOperator temp = new DoubleOperator(getArticolo().getIva().getAliquota());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.divide(100.0f);
            temp.add(1);
            temp.multiply(getCosto());
            temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            return temp.getResult();
	}

	/**
	 * Same VAT calculation as getCostoIvato but on getCostoTotale, so the extra cost is taxed too.
	 */
	public double getCostoTotaleIvato() {
            DoubleOperator temp = new DoubleOperator(getArticolo().getIva().getAliquota());
            temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            temp.divide(100.0f);
            temp.add(1);
            temp.multiply(getCostoTotale());
            temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            return temp.getResult();
	}

	/**
	 * Newest rows first by lastUpdTmst; a supplier id of 0 drops the supplier filter and lists
	 * every supplier of the article.
	 */
	public Vectumerator findById_articoloFornitore( long l_id_articolo, long l_id_fornitore, int pageNumber,int pageRows)
	{
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order=" order by A.lastUpdTmst desc";
		WcString wc=new WcString();
		wc.addWc("id_articolo="+l_id_articolo);
		if (l_id_fornitore!=0){
			wc.addWc("id_clifor="+l_id_fornitore);
		}
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getFlgAbituale() {
		return flgAbituale;
	}

	public void setFlgAbituale(long flgAbituale) {
		this.flgAbituale = flgAbituale;
	}

	/**
	 * Clears the usual-supplier flag on every row of the article, whichever supplier it belongs
	 * to.
	 */
	public ResParm deleteFlgAbitualeArticolo( long l_id_articolo)
	{
		return update("UPDATE ARTICOLO_FORNITORE SET flgAbituale = 0 WHERE id_articolo = "+ l_id_articolo);
	}

	public ResParm deleteFlgAbitualeArticoloTessuto( long l_id_articoloTessuto)
	{
		return update("UPDATE ARTICOLO_FORNITORE SET flgAbituale = 0 WHERE id_articoloTessuto = "+ l_id_articoloTessuto);
	}

	/**
	 * Loads into this object the most recently updated row marked as usual supplier for the
	 * article.
	 */
	public void findByArticoloFornitoreAbituale( long l_id_articolo)
	{
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order=" order by A.lastUpdTmst desc";
		WcString wc=new WcString();
		wc.addWc("id_articolo="+l_id_articolo);
		wc.addWc("flgAbituale=1");
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}

	public void setId_articoloTessuto(long id_articoloTessuto) {
		this.id_articoloTessuto = id_articoloTessuto;
		setArticoloTessuto(null);
	}

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}
	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
		setArticoloVariante(null);
	}
	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}

	public void setId_articoloTessutoColore(long id_articoloTessutoColore) {
		this.id_articoloTessutoColore = id_articoloTessutoColore;
		setArticoloTessutoColore(null);
	}

	public ArticoloTessuto getArticoloTessuto() {
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}

	public void setArticoloTessuto(ArticoloTessuto articoloTessuto) {
		this.articoloTessuto = articoloTessuto;
	}

	public ArticoloTessutoColore getArticoloTessutoColore() {
		articoloTessutoColore = (ArticoloTessutoColore)getSecondaryObject(articoloTessutoColore, ArticoloTessutoColore.class, getId_articoloTessutoColore());
		return articoloTessutoColore;
	}

	public void setArticoloTessutoColore(ArticoloTessutoColore articoloTessutoColore) {
		this.articoloTessutoColore = articoloTessutoColore;
	}

	public ArticoloVariante getArticoloVariante() {
		articoloVariante = (ArticoloVariante)getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}
	public void setArticoloVariante(ArticoloVariante articoloVariante) {
		this.articoloVariante = articoloVariante;
	}

	public long getId_articoloFornitore() {
		return id_articoloFornitore;
	}

	public void setId_articoloFornitore(long id_articoloFornitore) {
		this.id_articoloFornitore = id_articoloFornitore;
	}

	/**
	 * The code is trimmed before binding, so surrounding spaces do not prevent a match, and it
	 * must not be null. The newest matching row is loaded into this object.
	 */
	public void findByCodiceFornitore(long l_id_clifor,String l_codiceFornitore){
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order=" order by A.lastUpdTmst desc";
		WcString wc=new WcString();
		wc.addWc("codiceFornitore=?");
		wc.addWc("id_clifor="+l_id_clifor);
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			stmt.setString(1, l_codiceFornitore.trim());
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	/**
	 * Loads the latest row linking this supplier to the fabric article.
	 */
	public void findByArticoloTessutoFornitore(long l_id_clifor,long l_id_articoloTessuto){
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order=" order by A.lastUpdTmst desc";
		WcString wc=new WcString();
		wc.addWc("id_articoloTessuto="+l_id_articoloTessuto);
		wc.addWc("id_clifor="+l_id_clifor);
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	public Vectumerator findById_articoloTessuto(long l_id_articoloTessuto, int pageNumber, int pageRows) {
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order="";
		WcString wc=new WcString();
		wc.addWc("id_articoloTessuto="+l_id_articoloTessuto);
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	/**
	 * Fabric counterpart of findByArticoloFornitoreAbituale: loads the newest usual-supplier row
	 * for the fabric article.
	 */
	public void findByArticoloTessutoFornitoreAbituale( long l_id_articoloTessuto){
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		String s_Sql_Order=" order by A.lastUpdTmst desc";
		WcString wc=new WcString();
		wc.addWc("id_articoloTessuto="+l_id_articoloTessuto);
		wc.addWc("flgAbituale=1");
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public long getFlgPromo() {
		return flgPromo;
	}

	public void setFlgPromo(long flgPromo) {
		this.flgPromo = flgPromo;
	}

    /**
     * Adds headquarters and cash stock over all supplier rows of the article via getSum; returns 0
     * when the query fails.
     */
    public double getDispoFornitoriByArticolo( long l_id_articolo)
    {
	 String s_Sql_Find="select SUM(A.dispSede+A.dispCash) AS _sum from ARTICOLO_FORNITORE AS A";
	 String s_Sql_Order=" order by A.lastUpdTmst desc";
	 WcString wc=new WcString();
	 wc.addWc("id_articolo="+l_id_articolo);
     try {
    	 PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
    	 return getSum(stmt);
     } catch (SQLException e) {
    	 handleDebug(e);
    	 return 0;
     }
    }

    /**
     * The inner query keeps rows of the article with stock, a positive cost, not excluded, and a
     * price dated no earlier than DBAdapter.getToday(-7). The outer query groups them by total
     * cost and sorts ascending, so the first record loaded is the one with the lowest costo plus
     * costoAggiuntivo.
     */
    public void findPiuConvenienteByArticolo(long l_id_articolo){
    	String s_Sql_Find2="select * from ARTICOLO_FORNITORE AS A";
	    String s_Sql_Order=" order by A.lastUpdTmst desc";
	    WcString wc2=new WcString();
	    wc2.addWc("(dispSede+dispCash)>0");
	    wc2.addWc("(flgEscludi is null or flgEscludi=0)");
	    wc2.addWc("id_articolo="+l_id_articolo);
	    wc2.addWc("costo>0");
	    wc2.addWc("dataUltimoPrezzo>=?");
	    // Only the listed columns come back, including the computed dispTotR, which fillFields
	    // picks up when present.
	    String s_Sql_Find1 = "select id_clifor, id_articolo,costo, costoAggiuntivo, (costo+costoAggiuntivo) as costoTot, (dispSede+dispCash) as dispTotR , dataInizioPromo, dataFinePromo from("+s_Sql_Find2+wc2.toString()+") as A group by costoTot, id_articolo "+" order by costoTot ";
	    try {
	    	PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find1);
	    	stmt.setDate(1, DBAdapter.getToday(-7));
	    	findFirstRecord(stmt);
	    } catch (SQLException e) {
	    	handleDebug(e);
	    }
    }

	public double getStreetPrice() {
		return streetPrice;
	}

	public void setStreetPrice(double streetPrice) {
		this.streetPrice = streetPrice;
	}

	public long getDispTotR() {
		return dispTotR;
	}

	/**
	 * Computed from the two stock fields, unlike getDispTotR, which only holds a value read from a
	 * query column.
	 */
	public long getDispoTot(){
		return (this.getDispCash()+this.getDispSede());
	}

	public void setDispTotR(long dispTotR) {
		this.dispTotR = dispTotR;
	}
	@Override
	protected void fillFields(ResultSet rst) {
		super.fillFields(rst);
		try {
			if (isColumnInResultSet(rst,"dispTotR")) {
				setDispTotR(rst.getLong("dispTotR"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void initFields() {
		super.initFields();
		setDispTotR(0);
	}
	public double getCostoAggiuntivo() {
		return costoAggiuntivo;
	}
	public void setCostoAggiuntivo(double costoAggiuntivo) {
		this.costoAggiuntivo = costoAggiuntivo;
	}
	/**
	 * A negative flag skips the join to CLIFOR and any filter on the supplier; 0 keeps suppliers
	 * whose flgAbilitaAF is null or 0; a positive value must match flgAbilitaAF exactly. The
	 * newest match is loaded into this object.
	 */
	public void findByFornitoreArticolo(long l_id_clifor,long l_id_articolo, long l_flgAbilitaAF) {
		String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
		if (l_flgAbilitaAF>=0) {
			s_Sql_Find += " inner join CLIFOR AS B on A.id_clifor=B.id_clifor";
		}
		String s_Sql_Order=" order by A.lastUpdTmst desc";
		WcString wc=new WcString();
		wc.addWc("A.id_articolo="+l_id_articolo);
		wc.addWc("A.id_clifor="+l_id_clifor);
		if (l_flgAbilitaAF == 0) {
			wc.addWc("(B.flgAbilitaAF is null or B.flgAbilitaAF =0)");
		}else if (l_flgAbilitaAF > 0){
			wc.addWc("B.flgAbilitaAF="+l_flgAbilitaAF);
		}
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	public Date getDataInizioPromo() {
		return dataInizioPromo;
	}
	public void setDataInizioPromo(Date dataInizioPromo) {
		this.dataInizioPromo = dataInizioPromo;
	}
	public Date getDataFinePromo() {
		return dataFinePromo;
	}
	public void setDataFinePromo(Date dataFinePromo) {
		this.dataFinePromo = dataFinePromo;
	}
	/**
	 * Active only for a row with an article, a non-null end date, and today between start and end
	 * inclusive as DBAdapter.getDateDiff measures them; e.g. start day 1, end day 10 and today day
	 * 5 give true, while today day 11 gives false.
	 */
	public boolean isPromoAttiva(){
		if (getId_articolo()==0) {return false;}
		if (getDataInizioPromo()==null && getDataFinePromo()==null) {return false;}
		if (getDataFinePromo()==null) {return false;}
		if (DBAdapter.getDateDiff(getDataInizioPromo(),getToday())>=0 && DBAdapter.getDateDiff(getToday(),getDataFinePromo())>=0) {
			return true;
		}else {
		    return false;
		}
	}
	public long getFlgControlloCostoAggAF() {
		return flgControlloCostoAggAF;
	}
	public void setFlgControlloCostoAggAF(long flgControlloCostoAggAF) {
		this.flgControlloCostoAggAF = flgControlloCostoAggAF;
	}
	@Override
	public ResParm save()  {
		if (getCostoAggiuntivo()>0) {
			setFlgControlloCostoAggAF(1);
		}
		return super.save();
	}
	/**
	 * Looks for one row of the article whose check flag is null or 0 and loads it into this
	 * object, so this call overwrites the current fields.
	 */
	public boolean checkControlloAggiuntivoByArticolo(long l_id_articolo)
    {
	 String s_Sql_Find="select A.* from ARTICOLO_FORNITORE AS A";
	 String s_Sql_Order="";
	 WcString wc=new WcString();
	 wc.addWc("id_articolo="+l_id_articolo);
	 wc.addWc("(A.flgControlloCostoAggAF is null or A.flgControlloCostoAggAF=0)");
    try {
   	 PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
   	 findFirstRecord(stmt);
   	 // true when no supplier row is still missing the additional-cost check
   	 if (getId_articoloFornitore()<=0) {
   		 return true;
   	 }else {
   		 return false;
   	 }
    } catch (SQLException e) {
   	 handleDebug(e);
   	 return false;
    }
}
	/**
	 * Rebuilds the article's alternative codes from all its supplier rows as prefix_code entries,
	 * each followed by a comma and the list opened by one, e.g. ",AB_123,CD_9,"; with no rows the
	 * result is an empty string. The article is saved with superSave only when salva is true,
	 * otherwise success is returned without saving.
	 */
	public ResParm aggiornaCodiciAlternativiByArticolo(Articolo l_articolo,boolean salva)  {
		Vectumerator<ArticoloFornitore> vec =  findById_articolo(l_articolo.getId_articolo(),0,0);
		StringBuilder sb = new StringBuilder();
		if (vec.hasMoreElements()) {
			sb.append(",");
		}
		while (vec.hasMoreElements()) {
			ArticoloFornitore row = vec.nextElement();

			sb.append(row.getFornitore().getImportPrefissoCodice());
			sb.append("_");
			sb.append(row.getCodiceFornitore());
			sb.append(",");
		}
		l_articolo.setCodiciAlternativi(sb.toString());
		if (salva) {
			return l_articolo.superSave();
		}else{
			return new ResParm(true);
		}
	}

	public long getFlgEscludi() {
		return flgEscludi;
	}

	public void setFlgEscludi(long flgEscludi) {
		this.flgEscludi = flgEscludi;
	}


}
