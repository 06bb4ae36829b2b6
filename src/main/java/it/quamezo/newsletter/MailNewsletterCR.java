/*
 * Holds the search criteria for MailNewsletter: getEMailR() gives the address substring that
 * findByCR, findCodaByCR and findByCRTotRecord match with LIKE.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class MailNewsletterCR extends CRAdapter {
	private static final long serialVersionUID = 2575790244816812859L;

	private long	id_mailNewsletter;
	private String	eMailR;
	private long	inizio;
	private long	fine;         

	public MailNewsletterCR(ApplParmFull newApplParmFull) {
	    super(newApplParmFull);
	}
	public MailNewsletterCR() {
	    super();
	}
	public void setId_mailNewsletter(long id_mailNewsletter) {
		this.id_mailNewsletter = id_mailNewsletter;
	}
	public long getId_mailNewsletter() {
		return id_mailNewsletter;
	}
	/**
	 * A null value is replaced by AB_EMPTY_STRING, so the finders can call equals on the result
	 * without a null check.
	 */
	public String getEMailR() {return eMailR == null ? AB_EMPTY_STRING : eMailR;}
	public void setEMailR(String indirizzo) {eMailR = indirizzo;}
	public long getInizio() {
		return inizio;
	}
	public void setInizio(long inizio) {
		this.inizio = inizio;
	}
	public long getFine() {
		return fine;
	}
	public void setFine(long fine) {
		this.fine = fine;
	}                   
}
