package it.quamezo.www;

import it.quamezo.anag.Users;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Descrizione: Beans: Elemento promozione promozione_user --> acxhtml</p>
 */
public class PromozioneUser extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1570012255698L;
	private long id_promozioneUser;
	private long id_promozione;
	private long id_users;
	private long id_documento;
	/** link to [promozione_user.id_promozione_fk] **/
	private Promozione promozione;
	/** link to [promozione_user.id_users_fk] **/
	private Users users;
	/** link to [promozione_user.id_documento_fk] **/
	private Documento documento;

	public PromozioneUser(ApplParmFull newApplParmFull) {
			super(newApplParmFull);
	}

	public PromozioneUser() {}

	/**
	 * @param long newId_promozioneUser
	 */
	public void setId_promozioneUser(long newId_promozioneUser) {
		id_promozioneUser = newId_promozioneUser;
	}
	/**
	 * flush lazy link to [promozione_user.id_promozione_fk]
	 * @param long newId_promozione
	 */
	public void setId_promozione(long newId_promozione) {
		id_promozione = newId_promozione;
		// Drops the cached Promozione so the next getPromozione loads the one for the new id
		// instead of returning the object for the old id.
		setPromozione((Promozione) null);
	}
	/**
	 * flush lazy link to [promozione_user.id_users_fk]
	 * @param long newId_users
	 */
	public void setId_users(long newId_users) {
		id_users = newId_users;
		setUsers((Users) null);
	}
	/**
	 * flush lazy link to [promozione_user.id_documento_fk]
	 * @param long newId_documento
	 */
	public void setId_documento(long newId_documento) {
		id_documento = newId_documento;
		setDocumento((Documento) null);
	}

	/**
	 * @return long
	 */
	public long getId_promozioneUser() {
		return id_promozioneUser;
	}
	/**
	 * @return long
	 */
	public long getId_promozione() {
		return id_promozione;
	}
	/**
	 * @return long
	 */
	public long getId_users() {
		return id_users;
	}
	/**
	 * @return long
	 */
	public long getId_documento() {
		return id_documento;
	}

	/**
	 * set lazy link to foreign key [promozione_user.id_promozione_fk]
	 * @param Promozione newPromozione
	 */
	public void setPromozione(Promozione newPromozione) {
		promozione = newPromozione;
	}
	/**
	 * get lazy link to foreign key [promozione_user.id_promozione_fk]
	 * @return Promozione
	 */
	public Promozione getPromozione() {
		// The returned object is stored back in the field; the id setters reset this field to null
		// whenever the id changes.
		promozione = (Promozione) getSecondaryObject(promozione, Promozione.class, getId_promozione());
		return promozione;
	}

	/**
	 * set lazy link to foreign key [promozione_user.id_users_fk]
	 * @param Users newUsers
	 */
	public void setUsers(Users newUsers) {
		users = newUsers;
	}
	/**
	 * get lazy link to foreign key [promozione_user.id_users_fk]
	 * @return Users
	 */
	public Users getUsers() {
		users = (Users) getSecondaryObject(users, Users.class, getId_users());
		return users;
	}

	/**
	 * set lazy link to foreign key [promozione_user.id_documento_fk]
	 * @param Documento newDocumento
	 */
	public void setDocumento(Documento newDocumento) {
		documento = newDocumento;
	}
	/**
	 * get lazy link to foreign key [promozione_user.id_documento_fk]
	 * @return Documento
	 */
	public Documento getDocumento() {
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}

	/**
	 *
	 * Così è possibile cancellare una promozione_user di mano.
	 *
	 */
	protected ResParm checkDeleteCascade() {
		// Always allows the delete: no check is made before a promozione_user row is removed.
		return new ResParm(true);
	}

	/**
	 * Non ci sono link a detail (promozione_user e' detail)
	 */
	protected void deleteCascade() {
	}

	/**
	 * CR bean
	 *
	 * @param CR parametri di ricerca
	 * @param pageNumber pagina dei risultati
	 * @param pageRows numero righe x pagina
	 * @return Vectumerator&lt;PromozioneUser&gt; collezione risultati
	 */
	public Vectumerator<PromozioneUser> findByCR(PromozioneUserCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from PROMOZIONE_USER AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		// Cerca su id_promozioneUser come ricerca "allargata" di CR
		if(!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");

			while(st.hasMoreTokens()) {
				String token = st.nextToken();

				txt.append("(A.id_promozioneUser like ? or A.id_promozioneUser like ?)");
				// Two params are added per token, one for each placeholder, so the list order must
				// follow the placeholder order.
				params.add("%" + token + "%");
				params.add("%" + token + "%");

				if(st.hasMoreTokens())
					txt.append(" and ");
			}

			txt.append(")");

			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC indexes start at 1 and are bound in the same order as params.
			int idx = 1;
			for(String param : params) {
				stmt.setString(idx++, param);
			}

			return findRows(stmt, pageNumber, pageRows);
		} catch(SQLException e) {
			// On SQL error the connection is dropped and an empty result is returned, so callers
			// see the same thing as a search with no matches.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


	/**
	 * Estrae tutti gli utilizzi associati a quella promozione
	 */
	public Vectumerator<PromozioneUser> findByPromozione(long l_id_promozione) {
		// The inner join leaves out any row whose id_documento has no matching DOCUMENTO.
		String s_Sql_Find = "select A.* from PROMOZIONE_USER AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";
		String s_Sql_Order = " order by B.dataDocumento , B.progDocumento desc ";
		WcString wc = new WcString();

                // The id is a long, so it is concatenated into the SQL rather than bound as a
                // parameter.
                wc.addWc("A.id_promozione=" + l_id_promozione);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			return findRows(stmt);
		} catch(SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getNumutilizziByUserPromozione(long l_id_users, long l_id_promozione) {
		// Counts the rows for this user and this promozione together, meaning the times that user
		// has used it.
		String s_Sql_Find = "select COUNT(*) AS _count from PROMOZIONE_USER AS A ";
		WcString wc = new WcString();

                wc.addWc("A.id_users=" + l_id_users);
                wc.addWc("A.id_promozione=" + l_id_promozione);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc );
			return getCount(stmt, "_count");
		} catch(Exception e) {
			// Any exception returns 0, the same value as no uses.
			handleDebug(e,0);
			return 0;
		}
	}
}
