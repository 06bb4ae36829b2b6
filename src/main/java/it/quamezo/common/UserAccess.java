/*
 * Bean for one stored grant. Users.getGrantType reads these rows and takes the maximum grantType
 * among those given to the user, to its profile or to its groups.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.Serializable;

/**
 * Row of USER_ACCESS: grant grantType (1 R, 2 RM, 3 RW, 4 RWD) on id_access, given to one of a
 * user (id_users), a profile (id_userProfile) or an access group (id_accessGroup); the other two
 * ids are 0.
 */
public class UserAccess extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 2645751311064590590L;
	private long id_userAccess;
	private long id_users;
	private long id_userProfile;
	/**
	 * Users.getGrantType counts profile and group ids only when they are above 0, so 0 in those
	 * columns means the row is not for a profile or group.
	 */
	private long id_accessGroup;
	/**
	 * Compared with the tableName argument of Users.getGrantType, so it may hold a table name or a
	 * permission name.
	 */
	private String id_access;
	/**
	 * When several rows apply, only the highest counts. For example, profile grant 1 and group
	 * grant 3 on the same id_access give 3.
	 */
	private long grantType;

	public UserAccess(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_userAccess() { return id_userAccess; }
	public void setId_userAccess(long id_userAccess) { this.id_userAccess = id_userAccess; }
	public long getId_users() { return id_users; }
	public void setId_users(long id_users) { this.id_users = id_users; }
	public long getId_userProfile() { return id_userProfile; }
	public void setId_userProfile(long id_userProfile) { this.id_userProfile = id_userProfile; }
	public long getId_accessGroup() { return id_accessGroup; }
	public void setId_accessGroup(long id_accessGroup) { this.id_accessGroup = id_accessGroup; }
	public String getId_access() { return (id_access == null) ? "" : id_access; }
	public void setId_access(String id_access) { this.id_access = id_access; }
	public long getGrantType() { return grantType; }
	public void setGrantType(long grantType) { this.grantType = grantType; }

	/**
	 * Deletion is always allowed and cascades nothing, so removing a grant touches no other table.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}
}
