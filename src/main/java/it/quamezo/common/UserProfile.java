package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Row of USER_PROFILE. flgAdmin 1 gives its users grant 4 on everything; policy is the lowest
 * profile id its users see in the users search (0 = all).
 */
public class UserProfile extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1414213562373095048L;
	private long id_userProfile;
	private String descrizione;
	private long flgAdmin;
	private long policy;

	public UserProfile(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public long getId_userProfile() { return id_userProfile; }
	public void setId_userProfile(long id_userProfile) { this.id_userProfile = id_userProfile; }
	public String getDescrizione() { return (descrizione == null) ? "" : descrizione; }
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
	public long getFlgAdmin() { return flgAdmin; }
	public void setFlgAdmin(long flgAdmin) { this.flgAdmin = flgAdmin; }
	public long getPolicy() { return policy; }
	public void setPolicy(long policy) { this.policy = policy; }

	/** The profiles a non-admin user may give: all but the admin ones. */
	public Vectumerator<UserProfile> findUserProfiles() {
		WcString wc = new WcString();
		wc.addWc("(A.flgAdmin=0 or A.flgAdmin is null)");
		try {
			return findRows(getConn().prepareStatement("select A.* from USER_PROFILE AS A" + wc.toString() + " order by A.id_userProfile"));
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}
}
