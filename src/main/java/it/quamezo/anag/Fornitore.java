/*
 * Represents suppliers as CLIFOR rows whose flgTipo is 'F'. id_fornitore is only an alias that
 * reads and writes id_clifor. findProgettisti restricts suppliers to those linked through
 * CLIFOR_TIPO_CLIFOR to a TIPO_CLIFOR with flgTipologia 2.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Fornitore  extends Clifor {
	private static final long serialVersionUID = -6753258942143203192L;
	
	private long id_fornitore;
	public Fornitore()
	{
	}

	public Fornitore(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public String getTableBeanName()
	{
		return "CLIFOR";
	}
	public String getFlgTipo()
	{
		return	"F";
	}
	/**
	 * Accepts only the supplier criteria type, whose getFlgTipo returns "F", and delegates the
	 * query to Clifor.
	 */
	public Vectumerator findByCR(FornitoreCR CR, int pageNumber, int pageRows)
	{
		return super.findByCR(CR, pageNumber, pageRows);
	}

	public long getId_fornitore() {
		return getId_clifor();
	}
	public void setId_fornitore(long id_cliente) {
		setId_clifor(id_cliente);
	}
	protected String sqlStringfindAll()
	{
		// The id_clifor>1 condition leaves out ids 0 and 1 along with non-supplier rows.
		return "select * from CLIFOR where id_clifor>1 and flgTipo='F' order by  cognome, nome";
	}
	public Vectumerator<Fornitore> findProgettisti()
	{
		String	s_Sql_Find	= "select A.* from CLIFOR AS A";
		String	s_Sql_Order	= " order by  A.cognome, A.nome\t";
		WcString wc = new WcString();
		// These are inner joins, so suppliers without a type link are dropped. A supplier linked
		// to several types with flgTipologia 2 appears once per matching link.
		s_Sql_Find+=" JOIN CLIFOR_TIPO_CLIFOR AS B ON A.id_clifor = B.id_clifor "+
						" JOIN TIPO_CLIFOR AS C ON B.id_tipoClifor = C.id_tipoClifor ";
		wc.addWc("A.flgTipo='F'");
		wc.addWc("C.flgTipologia = 2");
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// Called without page arguments.
			return findRows(stmt);
		}
		catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
