/*
 * Maps rows of the CARATTERISTICA table: product characteristics whose flgTipoVal code says how
 * their values are typed, with per-language descriptions read through getDescTxtLang. addTipo and
 * delTipo manage the CTipo rows linking a characteristic to types. The find methods query by
 * criteria, by description, by external description or by type, the last widened to the ids from
 * the type's getIndici. Saving fills an empty ordine with the next multiple of ten above the
 * current maximum, and deleteCascade removes the characteristic's Lista rows. The getters also
 * render linked types as text or HTML and list values as option tags.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DbInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Caratteristica extends _ArtAdapter implements Serializable {

	private static final long serialVersionUID = -3717919132443402126L;

	private long id_caratteristica;

	private long flgCR;

	private String descrizione_it;
	private String icecatDescs;

	private long flgTipoVal;

	public ResParm addTipo(long l_id_tipo) {
		CTipo bean = new CTipo(getApFull());
		// Any existing link for the pair is loaded first; both ids are then set explicitly so they
		// hold even when no row was found.
		bean.findByPrimaryKey(new CTipoKey(l_id_tipo, getId_caratteristica()));
		bean.setId_tipo(l_id_tipo);
		bean.setId_caratteristica(getId_caratteristica());
		return bean.save();
	}

	public ResParm delTipo(long l_id_tipo) {
		CTipo bean = new CTipo(getApFull());
		bean.findByPrimaryKey(new CTipoKey(l_id_tipo, getId_caratteristica()));

		return bean.delete();
	}

	public Caratteristica(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Caratteristica() {
	}

	public void setId_caratteristica(long newId_caratteristica) {
		id_caratteristica = newId_caratteristica;
	}

	public void setFlgTipoVal(long newFlgTipoVal) {
		flgTipoVal = newFlgTipoVal;
	}

	public long getId_caratteristica() {
		return id_caratteristica;
	}

	public String getTipoVal() {
		return getTipoVal(getFlgTipoVal());
	}

	public long getFlgTipoVal() {
		return flgTipoVal;
	}

	protected void deleteCascade() {
		// Removes the list values owned by this characteristic, one delete call per Lista row
		// found.
		Vectumerator vec = new Lista(getApFull()).findLista(getId_caratteristica(), 0, 0);
		while (vec.hasMoreElements()) {
			((DbInterface) vec.nextElement()).delete();
		}
	}

	public Vectumerator findByCR(CaratteristicaCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from CARATTERISTICA AS A";
		String s_Sql_Order = " order by A.ordine, A.descrizione_it";

		WcString wc = new WcString();

		// An empty description adds no filter; otherwise it matches anywhere in descrizione_it.
		if (!CR.getDescrizione().isEmpty())
			wc.addWc("A.descrizione_it like'%" + prepareSqlString(CR.getDescrizione()) + "%'");

		if (CR.getFlgTipoVal() > 0)
			wc.addWc("A.flgTipoVal=" + CR.getFlgTipoVal());

		// Filtering by type needs the C_TIPO join, so that table is appended to the from list only
		// in this case.
		if (CR.getId_tipo() != 0) {
			s_Sql_Find += ", C_TIPO as B";
			wc.addWc("A.id_caratteristica=B.id_caratteristica");
			wc.addWc("B.id_tipo=" + CR.getId_tipo());
		}

		// flgRicercaWeb zero also matches null columns, a positive value matches exactly, and a
		// negative value leaves the field unfiltered.
		if (CR.getFlgRicercaWeb() == 0)
			wc.addWc("(A.flgRicercaWeb is null or A.flgRicercaWeb=0)");
		else if (CR.getFlgRicercaWeb() > 0)
			wc.addWc("A.flgRicercaWeb =" + CR.getFlgRicercaWeb());

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Loads into this object the first row whose descrizione equals the argument exactly.
	 */
	public void findByDescrizione(String l_Descrizione) {
		String s_Sql_Find = "select A.* from CARATTERISTICA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.descrizione ='" + prepareSqlString(l_Descrizione) + "'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			findFirstRecord(stmt);
		}
		catch (SQLException e) {
			handleDebug(e);
		}
	}

	public Vectumerator findCaratteristicheByTipo(long l_id_tipo, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from CARATTERISTICA AS A, C_TIPO as B, TIPO as C";
		String s_Sql_Order = " order by A.ordine";
		WcString wc = new WcString();
		wc.addWc("A.id_caratteristica=B.id_caratteristica");
		wc.addWc("B.id_tipo=C.id_tipo");

		// Unlike the CTipo version, the type restriction is always applied, so a zero id still
		// yields a condition on B.id_tipo.
		StringBuffer tipoWc = new StringBuffer("(");
		Tipo tipo = new Tipo(getApFull());
		tipo.findByPrimaryKey(l_id_tipo);
		StringTokenizer st = new StringTokenizer(l_id_tipo + tipo.getIndici(), ":");
		while (st.hasMoreTokens()) {
			String currentId = st.nextToken();
			if (currentId.isEmpty())
				continue;
			if (tipoWc.length() > 1)
				tipoWc.append(" or ");
			tipoWc.append("B.id_tipo=" + currentId);
		}
		tipoWc.append(" )");
		wc.addWc(tipoWc.toString());

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public Vectumerator findListe(int pageNumber, int pageRows) {
		CaratteristicaCR CR = new CaratteristicaCR();
		CR.setFlgTipoVal(TIPO_VAL_LISTA);
		return findByCR(CR, pageNumber, pageRows);
	}

	private long flgRicercaWeb;

	public long getFlgCR() {
		return flgCR;
	}

	public void setFlgCR(long flgCR) {
		this.flgCR = flgCR;
	}

	private long ordine;

	public long getOrdine() {
		return ordine;
	}

	public void setOrdine(long ordine) {
		this.ordine = ordine;
	}

	private long calcolaOrdine() {
		try {
			PreparedStatement ps = getConn().prepareStatement(
					"select max(ordine) as _max" + " from CARATTERISTICA" + " WHERE id_caratteristica!=" + getId_caratteristica()
			);
			// Rounds the next order value up to a multiple of ten: a maximum of 37 gives 38, then
			// 3 tens plus one, so 40; a maximum of 39 gives 40 and so 50. The row itself is left
			// out of the maximum, and any error yields 0.
			long res = (long) getMax(ps, true) + 1;
			long decine = res / 10;
			decine += 1;
			return decine * 10;
		}
		catch (Exception e) {
			handleDebug(e);
		}
		return 0;
	}

	protected void prepareSave(PreparedStatement ps) throws SQLException {
		// Only an ordine of zero is replaced, so an order set by the caller is kept.
		if (getOrdine() == 0)
			setOrdine(calcolaOrdine());
		super.prepareSave(ps);
	}

	private String descrizioneAggiuntiva;

	public String getDescrizioneAggiuntiva() {
		return descrizioneAggiuntiva == null ? "" : descrizioneAggiuntiva;
	}

	public void setDescrizioneAggiuntiva(String descrizione_en) {
		this.descrizioneAggiuntiva = descrizione_en;
	}

	public String getDescrizione_it() {
		return getDescrizione("it");
	}

	public void setDescrizione_it(String descrizione) {
		this.descrizione_it = descrizione;
	}

	public String getDescrizione() {
		return getDescrizione("it");
	}

	/**
	 * Maps the TIPO_VAL codes 1 to 6 to display names; any other code gives "??".
	 */
	public final static String getTipoVal(long l_flgTipoVal) {

		if (l_flgTipoVal == TIPO_VAL_INTERO)
			return "Intero";
		else if (l_flgTipoVal == TIPO_VAL_DOUBLE)
			return "Double";
		else if (l_flgTipoVal == TIPO_VAL_STRINGA)
			return "Stringa";
		else if (l_flgTipoVal == TIPO_VAL_BOOLEANO)
			return "Booleano";
		else if (l_flgTipoVal == TIPO_VAL_DATA)
			return "Data";
		else if (l_flgTipoVal == TIPO_VAL_LISTA)
			return "Lista";
		else
			return "??";
	}

	public long getFlgRicercaWeb() {
		return flgRicercaWeb;
	}

	public void setFlgRicercaWeb(long flgRicercaWeb) {
		this.flgRicercaWeb = flgRicercaWeb;
	}

	/**
	 * Codes stored in flgTipoVal; getTipoVal and CaratteristicaArticolo.getVal dispatch on them.
	 */
	public final static int TIPO_VAL_DATA    = 5;
	public final static int TIPO_VAL_INTERO  = 1;
	public final static int TIPO_VAL_DOUBLE  = 2;
	public final static int TIPO_VAL_STRINGA = 3;

	public final static int TIPO_VAL_LISTA   = 6;

	public final static int TIPO_VAL_BOOLEANO = 4;

	// Internazionalizzazione

	public boolean useDescLangTables() {
		return true;
	}

	/**
	 * Only an empty lang falls back to "it"; a null lang is not accepted here.
	 */
	public String getDescrizione(String lang) {
		if (lang.isEmpty())
			lang = "it";
		return getDescTxtLang("descrizione", lang);
	}

	public String getDescrizioneAggiuntiva(String lang) {
		if (lang.isEmpty())
			lang = "it";
		return getDescTxtLang("descrizioneAggiuntiva", lang);
	}


	/** Descrizioni tipi associati con dettaglio sottotipi in accapo */

	public String getDescrizioneTipoAssociati() {
		// A zero id returns an empty string without querying.
		if (getId_caratteristica() == 0) return "";
		StringBuilder sb = new StringBuilder();
		Vectumerator<CTipo> vec = new CTipo(getApFull()).findTipiByCaratteristica(getId_caratteristica(), 0, 0);
		while (vec.hasMoreElements()) {
			CTipo row = vec.nextElement();
			sb.append(row.getTipo().getDescrizioneCompleta());
			// Separators go only between entries, so the text has no trailing line break.
			if (vec.hasMoreElements())
				sb.append("\n");
		}
		return sb.toString();
	}


	public String getDescrizioneTipoAssociatiHtml() {
		return DBAdapter.convertStringToHtml(getDescrizioneTipoAssociati(), true);
	}


	public String getOptionListaHtml(String lang) {
		// Other value types have no list values, so they yield an empty string.
		if (getFlgTipoVal() == TIPO_VAL_LISTA) {
			if (lang == null || lang.isEmpty())
				lang = "it";
			// Each Lista row becomes one option tag whose value is its id_lista and whose text is
			// its value in lang.
			Vectumerator<Lista> vec = new Lista(getApFull()).findLista(getId_caratteristica(), 0, 0);
			StringBuilder sb = new StringBuilder();
			while (vec.hasMoreElements()) {
				Lista option = vec.nextElement();
				sb.append("<option value='");
				sb.append(option.getId_lista());
				sb.append("'>");
				sb.append(option.getValore(lang));
				sb.append("</option>");
			}
			return sb.toString();
		}
		return "";

	}


	public String getIcecatDescs() {
		// Null reads as empty and the text is trimmed on read; findByIcecatDesc compares against
		// the stored column, not the trimmed value.
		return icecatDescs==null ? "" : icecatDescs.trim();
	}


	public void setIcecatDescs(String icecatDescs) {
		this.icecatDescs = icecatDescs;
	}

	
	public void findByIcecatDesc(String l_icecatDesc) {
		String s_Sql_Find = "select A.* from CARATTERISTICA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.icecatDescs ='" + prepareSqlString(l_icecatDesc) + "'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			findFirstRecord(stmt);
		}
		catch (SQLException e) {
			handleDebug(e);
		}
	}

} // class
