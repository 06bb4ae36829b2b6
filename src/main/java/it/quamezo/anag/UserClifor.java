/*
 * Represents one USER_CLIFOR row linking a user id to a clifor id, with the linked Users and
 * Clifor objects resolved from those ids through getSecondaryObject. Lookups by user, by the pair
 * or by criteria load rows through findRows or findFirstRecord. save first looks the pair up on a
 * separate instance, so an existing link is not written again.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserClifor extends _AnagAdapter {

	private static final long serialVersionUID = -8722609970886488948L;
	private long id_userClifor;
	private long id_users;
	private long id_clifor;

	private Users users;
	private Clifor clifor;
	

	public UserClifor() {
	}

	public UserClifor(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_userClifor() {
		return id_userClifor;
	}

	public void setId_userClifor(long id_userClifor) {
		this.id_userClifor = id_userClifor;
	}

	public long getId_users() {
		return id_users;
	}

	public void setId_users(long id_users) {
		this.id_users = id_users;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
	}
	
	public Vectumerator<UserClifor> findByUser(long l_id_users) {

		String s_Sql_Find = "select A.* from USER_CLIFOR AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// The id is written into the SQL text as a number, so the statement has no parameters to
		// bind.
		wc.addWc(" A.id_users = "+l_id_users);

		try {

			java.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()
					+ s_Sql_Order);

			return findRows(stmt);

		} catch (SQLException e) {

			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Loads the first row matching both ids into this object rather than returning it. An
	 * SQLException only reaches handleDebug, so callers read the outcome from the object's state,
	 * as save does with getDBState.
	 */
	public void findByUserClifor(long l_id_users,long l_id_clifor) {

		String s_Sql_Find = "select A.* from USER_CLIFOR AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc(" A.id_users = "+l_id_users);
		wc.addWc(" A.id_clifor = "+l_id_clifor);

		try {

			java.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()
					+ s_Sql_Order);

			findFirstRecord(stmt);

		} catch (SQLException e) {

			handleDebug(e);
		}

	}


	public Users getUsers() {
		// Resolved from id_users on each call through getSecondaryObject, passing the current
		// field as the first argument and storing whatever comes back.
		users = (Users)getSecondaryObject(users,Users.class,getId_users());
		return users;
	}


	public void setUsers(Users users) {
		this.users = users;
	}

	public Clifor getClifor() {
		clifor = (Clifor)getSecondaryObject(clifor,Clifor.class,getId_clifor());
		return clifor;
	}

	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}

	// saves only if the user/clifor pair is not already stored
	public ResParm save() {
		// A separate instance is used so the lookup does not overwrite this object's fields before
		// super.save. A DB state of 0 after the lookup leads to the save; any other state returns
		// a ResParm built from true without saving.
		UserClifor uc = new UserClifor(getApFull());
		uc.findByUserClifor(getId_users(),getId_clifor());
		if (uc.getDBState() == 0) {
			return super.save();
		}
		return new ResParm(true);
	}
	

	/**
	 * The links of the user and of the clifor CR sets (a 0 id is not a criterion); without CR
	 * every row is listed, paged.
	 */
	public Vectumerator findByCR(UserCliforCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from USER_CLIFOR AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<Long> params = new ArrayList<>();
		// Each id adds its placeholder and its value together, so params holds values in
		// placeholder order. For example, id_users 5 and id_clifor 0 give one condition, with
		// parameter 1 bound to 5.
		if (CR != null && CR.getId_users() > 0) {
			wc.addWc(" A.id_users = ?");
			params.add(CR.getId_users());
		}
		if (CR != null && CR.getId_clifor() > 0) {
			wc.addWc(" A.id_clifor = ?");
			params.add(CR.getId_clifor());
		}

		try {

			java.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()
					+ s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setLong(i + 1, params.get(i));

			return findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {

			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}
	
}
