package it.quamezo.common;

/**
 * What the servlets and beans read of the logged user: ids, validity, super flag, profile and the
 * grant level on a table or named permission (0 none, 1 R, 2 RM, 3 RW, 4 RWD).
 */
public interface UsersI {
	public long getId_users();
	public long getId_userProfile();
	public String getFlgValido();
	public long getFlgSuper();
	public UserProfile getUserProfile();
	public long getGrantType(String tableName);
	public long getGrantType(String tableName, boolean superAll);
}
