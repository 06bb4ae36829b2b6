/*
 * Bean for a user's membership in an access group. Users.getGrantType reads these rows in a
 * subquery to collect the user's group grants, and Users.deleteCascade removes a deleted user's
 * rows.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.Serializable;

/**
 * Row of USER_ACCESS_GROUP: user id_users has the grants of access group id_accessGroup.
 */
public class UserAccessGroup extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 3162277660168379332L;
	private long id_userAccessGroup;
	private long id_users;
	private long id_accessGroup;

	public UserAccessGroup(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_userAccessGroup() { return id_userAccessGroup; }
	public void setId_userAccessGroup(long id_userAccessGroup) { this.id_userAccessGroup = id_userAccessGroup; }
	public long getId_users() { return id_users; }
	public void setId_users(long id_users) { this.id_users = id_users; }
	public long getId_accessGroup() { return id_accessGroup; }
	public void setId_accessGroup(long id_accessGroup) { this.id_accessGroup = id_accessGroup; }

	/**
	 * Deletion is always allowed and cascades nothing. The group's USER_ACCESS rows stay, and they
	 * no longer count for that user.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}
}
