/*
 * Maps rows of the C_TIPO table, each linking one type id to one characteristic id, and queries
 * them. findByCR filters on either id, and findTipiByCaratteristica builds such criteria for one
 * characteristic. findCaratteristicheByTipo matches the given type together with the ids listed by
 * that type's getIndici. getTipo and getCaratteristica load the linked objects on demand and keep
 * them in fields that the id setters clear.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CTipo extends _ArtAdapter implements Serializable {

	private long id_tipo;

	private long id_caratteristica;

	public CTipo(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CTipo() {}

	public void setId_tipo(long newId_tipo) {
		id_tipo = newId_tipo;
		// Cleared so getTipo does not hand getSecondaryObject an object loaded for the previous
		// id.
		tipo = null;
	}

	public void setId_caratteristica(long newId_caratteristica) {
		id_caratteristica = newId_caratteristica;
		caratteristica = null;
	}

	public long getId_tipo() {
		return id_tipo;
	}

	public long getId_caratteristica() {
		return id_caratteristica;
	}

	protected void deleteCascade() {
	}

	public Vectumerator<CTipo> findByCR(CTipoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from C_TIPO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// A zero id adds no condition, so criteria with both ids zero select every row.
		if (CR.getId_caratteristica() != 0)
			wc.addWc("A.id_caratteristica=" + CR.getId_caratteristica());

		if (CR.getId_tipo() != 0)
			wc.addWc("A.id_tipo=" + CR.getId_tipo());

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}
	
	
	public Vectumerator<CTipo> findCaratteristicheByTipo(long l_id_tipo, boolean soloWeb, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from C_TIPO AS A, TIPO as B";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		// The join on TIPO is always added; with l_id_tipo zero it is the only condition.
		wc.addWc("A.id_tipo=B.id_tipo");

		if (l_id_tipo != 0) {
			StringBuffer tipoWc = new StringBuffer("(");
			Tipo tipo = new Tipo(getApFull());
			tipo.findByPrimaryKey(l_id_tipo);
			// The type's own id is prefixed to its getIndici text; if that returned ":3:1" for id
			// 7, the text "7:3:1" gives the tokens 7, 3 and 1 and so "(A.id_tipo=7 or A.id_tipo=3
			// or A.id_tipo=1 )".
			StringTokenizer st = new StringTokenizer(l_id_tipo + tipo.getIndici(), ":");
			while (st.hasMoreTokens()) {
				String currentId = st.nextToken();
				// the path's leading and trailing ':' give empty tokens, skipped
				if (currentId.isEmpty())
					continue;
				// A length above one means an id already follows the opening bracket, so a
				// separator is needed.
				if (tipoWc.length() > 1)
					tipoWc.append(" or ");
				tipoWc.append("A.id_tipo=" + currentId);
	        }
			tipoWc.append( " )");
			wc.addWc(tipoWc.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public Vectumerator<CTipo> findTipiByCaratteristica(long l_id_caratteristica, int pageNumber, int pageRows) {
		CTipoCR CR = new CTipoCR();
		CR.setId_caratteristica(l_id_caratteristica);
		return findByCR(CR, pageNumber, pageRows);
	}

	private it.quamezo.art.Tipo tipo;

	public it.quamezo.art.Tipo getTipo() {
		tipo = (it.quamezo.art.Tipo) getSecondaryObject(tipo, it.quamezo.art.Tipo.class, getId_tipo());
		return tipo;
	}

	public void setTipo(it.quamezo.art.Tipo tipo) {
		this.tipo = tipo;
	}

	private it.quamezo.art.Caratteristica caratteristica;

	public it.quamezo.art.Caratteristica getCaratteristica() {
		caratteristica = (it.quamezo.art.Caratteristica) getSecondaryObject(caratteristica,
				it.quamezo.art.Caratteristica.class, new Long(getId_caratteristica()));
		return caratteristica;
	}

	public void setCaratteristica(it.quamezo.art.Caratteristica caratteristica) {
		this.caratteristica = caratteristica;
	}

} // class
