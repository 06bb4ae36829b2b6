/*
 * Extends _AnagAdapter rather than CRAdapter. The ids are plain fields with getters and setters,
 * and the Users and Clifor getters resolve linked objects from them.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;

/**
 * Criteria for UserClifor searches, holding the same ids. UserClifor.findByCR applies id_users
 * and id_clifor.
 */
public class UserCliforCR extends _AnagAdapter {

	private long id_userClifor;
	private long id_users;
	private long id_clifor;

	private Users users;
	private Clifor clifor;
	

	public UserCliforCR() {
	}

	public UserCliforCR(ApplParmFull newApplParmFull) {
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
	
	public Users getUsers() {
		// Resolved from id_users through getSecondaryObject on each call, as in UserClifor;
		// getClifor does the same with id_clifor.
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
	
	

}
