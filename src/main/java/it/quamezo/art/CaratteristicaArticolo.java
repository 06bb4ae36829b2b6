/*
 * Maps rows of CARATTERISTICA_ARTICOLO, each holding the value of one characteristic for one
 * article. Which value field matters depends on the linked Caratteristica's flgTipoVal: valS for
 * strings, valI for integers, valDouble, valD for dates, valSN for yes/no and id_lista for list
 * entries. getVal and getVal(lang) read that code through the lazily loaded Caratteristica and
 * format the matching field. findById_articolo returns an article's values in the characteristics'
 * display order.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CaratteristicaArticolo extends _ArtAdapter implements Serializable {

	public CaratteristicaArticolo() {
	}

	public CaratteristicaArticolo(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	protected void deleteCascade() {
	}

	public Vectumerator findByCR(CaratteristicaArticoloCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from caratteristica_articolo AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public Vectumerator<CaratteristicaArticolo> findById_articolo(long l_id_articolo, int pageNumber, int pageRows) {
		// B.ordine is selected and joined in so the rows come back sorted by the characteristic's
		// order.
		String s_Sql_Find = "select A.*, B.ordine from CARATTERISTICA_ARTICOLO AS A, CARATTERISTICA AS B";
		String s_Sql_Order = " order by B.ordine";
		WcString wc = new WcString();
		wc.addWc("A.id_caratteristica=B.id_caratteristica");
		wc.addWc("id_articolo=" + l_id_articolo);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public void findById_articoloId_caratteristica(long l_id_articolo, long l_id_caratteristica) {
		String s_Sql_Find = "select A.* from CARATTERISTICA_ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Loads the row for this article and characteristic pair into this object through
		// findFirstRecord.
		wc.addWc("id_articolo=" + l_id_articolo);
		wc.addWc("id_caratteristica=" + l_id_caratteristica);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			findFirstRecord(stmt);
		}
		catch (SQLException e) {
			handleDebug(e);
		}
	}

	private it.quamezo.art.Caratteristica caratteristica;

	public it.quamezo.art.Caratteristica getCaratteristica() {
		caratteristica = (it.quamezo.art.Caratteristica) getSecondaryObject(caratteristica,
				it.quamezo.art.Caratteristica.class, new Long(getId_caratteristica()));
		return caratteristica;
	}

	private long id_articolo;

	public long getId_articolo() {
		return id_articolo;
	}

	private long id_caratteristica;

	public long getId_caratteristica() {
		return id_caratteristica;
	}

	/**
	 * Refers to a Lista row; it matters only when the characteristic's flgTipoVal is
	 * TIPO_VAL_LISTA.
	 */
	private long id_lista;

	public long getId_lista() {
		return id_lista;
	}

	private it.quamezo.art.Lista lista;

	public it.quamezo.art.Lista getLista() {
		lista = (it.quamezo.art.Lista) getSecondaryObject(lista, it.quamezo.art.Lista.class,
				new Long(getId_lista()));
		return lista;
	}

	public String getVal() {
		// A zero article id returns "" before the characteristic is loaded.
		if (getId_articolo() == 0)
			return "";
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_STRINGA)
			return getValS();
		// Integer and double values go through the same getNf formatter; a date goes through
		// getDataFormat.
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_INTERO)
			return getNf().format(getValI());
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_DOUBLE)
			return getNf().format(getValDouble());
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_DATA)
			return getDataFormat().format(getValD());
		// valSN zero reads as "No" and any other value, negatives included, as "Si".
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_BOOLEANO)
			return getValSN() == 0 ? "No" : "Si";
		// List values show the linked Lista's text; a code outside the six known ones gives "??".
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_LISTA)
			return getLista().getValore();

		else
			return "??";
	}

	private Date valD;

	public Date getValD() {
		return valD;
	}

	private long valI;

	public long getValI() {
		return valI;
	}

	private String valS;

	public String getValS() {
		// Null reads as an empty string, so getVal never returns null for string values.
		return valS == null ? "" : valS;
	}

	private long valSN;

	public long getValSN() {
		return valSN;
	}

	public void setCaratteristica(it.quamezo.art.Caratteristica caratteristica) {
		this.caratteristica = caratteristica;
	}

	/**
	 * Unlike the other id setters, this one clears no cached object, since no object is loaded
	 * from id_articolo.
	 */
	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public void setId_caratteristica(long newId_caratteristica) {
		id_caratteristica = newId_caratteristica;
		// Cleared so getCaratteristica does not reuse an object loaded for the previous id.
		caratteristica = null;
	}

	public void setId_lista(long newId_lista) {
		id_lista = newId_lista;
		// Cleared for the same reason, so getLista follows the new id_lista.
		lista = null;
	}

	public void setLista(it.quamezo.art.Lista newLista) {
		lista = newLista;
	}

	public void setValD(Date newValD) {
		valD = newValD;
	}

	public void setValI(long newValI) {
		valI = newValI;
	}

	public void setValS(String newValS) {
		valS = newValS;
	}

	public void setValSN(long newValSN) {
		valSN = newValSN;
	}

	private double valDouble;

	public double getValDouble() {
		return valDouble;
	}

	public void setValDouble(double d) {
		valDouble = d;
	}

	/**
	 * Same dispatch as getVal(); only the list case depends on lang, and the other types ignore
	 * it.
	 */
	public String getVal(String lang) {
		if (getId_articolo() == 0)
			return "";
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_STRINGA)
			return getValS();
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_INTERO)
			return getNf().format(getValI());
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_DOUBLE)
			return getNf().format(getValDouble());
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_DATA)
			return getDataFormat().format(getValD());
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_BOOLEANO)
			return getValSN() == 0 ? "No" : "Si";
		if (getCaratteristica().getFlgTipoVal() == Caratteristica.TIPO_VAL_LISTA)
			return getLista().getValore(lang);

		else
			return "??";
	}

} // class
