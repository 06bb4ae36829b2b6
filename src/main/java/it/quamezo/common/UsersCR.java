package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Search criteria for USERS: e-mail and the policy of the searching user's profile (users whose
 * profile id is below the policy are not listed; 0 lists all). Built for a user, it takes that
 * user's profile policy.
 */
public class UsersCR extends CRAdapter {

	private static final long serialVersionUID = 2718281828459045235L;
	private String eMail;
	private long policy;

	public UsersCR() {
		super();
	}

	public UsersCR(ApplParmFull newAp) {
		super(newAp);
	}

	public UsersCR(Users theUser) {
		super();
		setPolicy(theUser.getUserProfile().getPolicy());
	}

	public UsersCR(ApplParmFull newAp, Users theUser) {
		super(newAp);
		setPolicy(theUser.getUserProfile().getPolicy());
	}

	public String getEMail() { return (eMail == null) ? "" : eMail; }
	public void setEMail(String eMail) { this.eMail = eMail; }
	public long getPolicy() { return policy; }
	public void setPolicy(long policy) { this.policy = policy; }
}
