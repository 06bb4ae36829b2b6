/*
 * Extends the common UsersCR with one extra criterion, flgOperatore, a plain long that starts at
 * 0. Each constructor only forwards its arguments to the matching parent constructor.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;

public class UsersCR extends it.quamezo.common.UsersCR {	


	private long flgOperatore;

	public UsersCR() {
		super();
	}

	/**
	 * Costructor
	 * @param theUser
	 */
	public UsersCR(it.quamezo.common.Users theUser) {
		super(theUser);
	}

    /**
     * Costructor
     * @param newAp
     */
    public UsersCR(ApplParmFull newAp) {
    	super(newAp);
    }

    /**
     * Costructor
     * @param newAp
     * @param theUser
     */
    public UsersCR(ApplParmFull newAp, it.quamezo.common.Users theUser) {
        super(newAp, theUser);
    }    
    
    public long getFlgOperatore() {
		return flgOperatore;
	}

	public void setFlgOperatore(long flgOperatore) {
		this.flgOperatore = flgOperatore;
	}
	
}
