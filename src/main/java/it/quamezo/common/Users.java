package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Row of USERS: the login data of a user (login, password kept as typed, validity "S"/"N", super
 * flag 1/0, profile) and its grants. Grants come from USER_ACCESS rows given to the user, to the
 * user's profile or to an access group the user belongs to (USER_ACCESS_GROUP); the highest one
 * wins. A super user or a user whose profile has flgAdmin 1 gets 4 everywhere.
 */
public class Users extends DBAdapter implements UsersI, Serializable {

	private static final long serialVersionUID = 6180339887498948482L;
	private long id_users;
	private String login;
	private String pwd;
	private String nome;
	private String cognome;
	private String eMail;
	private String flgValido;
	private long flgSuper;
	private long id_userProfile;
	private String lang;
	private String controlCode;
	private transient UserProfile userProfile;

	public Users(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	protected static String nz(String s) {
		return (s == null) ? "" : s;
	}

	public long getId_users() { return id_users; }
	public void setId_users(long id_users) { this.id_users = id_users; }
	public String getLogin() { return nz(login); }
	public void setLogin(String login) { this.login = login; }
	public String getPwd() { return nz(pwd); }
	public void setPwd(String pwd) { this.pwd = pwd; }
	public String getNome() { return nz(nome); }
	public void setNome(String nome) { this.nome = nome; }
	public String getCognome() { return nz(cognome); }
	public void setCognome(String cognome) { this.cognome = cognome; }
	public String getEMail() { return nz(eMail); }
	public void setEMail(String eMail) { this.eMail = eMail; }
	public String getFlgValido() { return nz(flgValido); }
	public void setFlgValido(String flgValido) { this.flgValido = flgValido; }
	public long getFlgSuper() { return flgSuper; }
	public void setFlgSuper(long flgSuper) { this.flgSuper = flgSuper; }
	public long getId_userProfile() { return id_userProfile; }
	public void setId_userProfile(long id_userProfile) {
		this.id_userProfile = id_userProfile;
		userProfile = null;
	}
	public String getLang() { return nz(lang); }
	public void setLang(String lang) { this.lang = lang; }
	public String getControlCode() { return nz(controlCode); }
	public void setControlCode(String controlCode) { this.controlCode = controlCode; }

	public String getCognomeNome() {
		return (getCognome() + " " + getNome()).trim();
	}

	public UserProfile getUserProfile() {
		userProfile = (UserProfile) getSecondaryObject(userProfile, UserProfile.class, getId_userProfile());
		return userProfile;
	}

	/** Profile ids of web, unregistered and mailing-list users: PARM value, else 10, 11, 12. */
	protected long getProfileParm(String code, long def) {
		long l = getParm(code).getNumeroLong();
		return (l > 0) ? l : def;
	}
	public long getIdUserProfileWww() { return getProfileParm("USER_PROFILE_ID_WWW", 10); }
	public long getIdUserProfileNoReg() { return getProfileParm("USER_PROFILE_ID_NOREG", 11); }
	public long getIdUserProfileMailingList() { return getProfileParm("USER_PROFILE_ID_ML", 12); }

	public long getGrantType(String tableName) {
		return getGrantType(tableName, true);
	}

	/**
	 * Highest grant on tableName (a table or a named permission). With superAll a super user or
	 * an admin profile gets 4 without stored grants; without it only stored grants count.
	 */
	public long getGrantType(String tableName, boolean superAll) {
		if (getId_users() == 0) return 0;
		if (superAll && (getFlgSuper() == 1 || getUserProfile().getFlgAdmin() == 1)) return 4;
		String sql = "select max(A.grantType) from USER_ACCESS AS A where A.id_access=? and ((A.id_users=?)"
				+ " or (A.id_userProfile>0 and A.id_userProfile=?)"
				+ " or (A.id_accessGroup>0 and A.id_accessGroup in (select G.id_accessGroup from USER_ACCESS_GROUP AS G where G.id_users=?)))";
		try (PreparedStatement stmt = getConn().prepareStatement(sql)) {
			stmt.setString(1, tableName);
			stmt.setLong(2, getId_users());
			stmt.setLong(3, getId_userProfile());
			stmt.setLong(4, getId_users());
			try (ResultSet rs = stmt.executeQuery()) {
				return rs.next() ? rs.getLong(1) : 0;
			}
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return 0;
		}
	}

	public void findByLogin(String l_login) {
		findFirst("A.login=?", l_login);
	}

	/** Loads into this bean the first USERS row matching the where clause. */
	protected void findFirst(String where, Object... parms) {
		try {
			findFirstRecord(prepare(where, "", parms));
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}

	/** USERS rows matching the where clause, in order, paged as findRows. */
	protected Vectumerator findList(String where, String order, int pageNumber, int pageRows, Object... parms) {
		try {
			return findRows(prepare(where, order, parms), pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/** True when a user other than this one has the given value in column. */
	protected boolean isDuplicated(String column, String value) {
		Users other = new Users(getApFull());
		other.findFirst("A." + column + "=? and A.id_users<>?", value, getId_users());
		return other.getDBState() == STATUS_LOADED;
	}

	private PreparedStatement prepare(String where, String order, Object... parms) throws SQLException {
		WcString wc = new WcString();
		if (!where.isEmpty()) wc.addWc(where);
		PreparedStatement stmt = getConn().prepareStatement("select A.* from USERS AS A" + wc.toString() + order);
		for (int i = 0; i < parms.length; i++) stmt.setObject(i + 1, parms[i]);
		return stmt;
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	/** Drops the user's own grants and group memberships. */
	protected void deleteCascade() {
		deleteRows("delete from USER_ACCESS where id_users=?", getId_users());
		deleteRows("delete from USER_ACCESS_GROUP where id_users=?", getId_users());
	}

	/** Runs a delete with parameters; the result tells how many rows went. */
	protected ResParm deleteRows(String sql, Object... parms) {
		try (PreparedStatement stmt = getConn().prepareStatement(sql)) {
			for (int i = 0; i < parms.length; i++) stmt.setObject(i + 1, parms[i]);
			int n = stmt.executeUpdate();
			return new ResParm(n > 0, n + " " + translate("righe cancellate", getLang()));
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return new ResParm(false, e);
		}
	}
}
