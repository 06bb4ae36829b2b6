/*
 * Holds newsletter search criteria. The string getters turn null into an empty string, and
 * getTitolo returns the Italian title. Newsletter.findByCR reads only the inherited search text,
 * so these fields do not narrow that search.
 */
package it.quamezo.news;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class NewsletterCR extends CRAdapter {

	/**
	 * id_newsletter stays 0 until set, and dataNewsletter stays null.
	 */
	private long id_newsletter;
	private Date dataNewsletter;
	private String titolo_it;
	private String titolo_en;
	private String imgTmst;

	/* CR per la ricerca */

	public NewsletterCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public NewsletterCR() {
	}

	public void setId_newsletter(long newId_newsletter) {
		id_newsletter = newId_newsletter;
	}

	public void setDataNewsletter(Date newDataNewsletter) {
		dataNewsletter = newDataNewsletter;
	}

	public void setTitolo_it(String newTitolo_it) {
		titolo_it = newTitolo_it;
	}

	public void setTitolo_en(String newTitolo_en) {
		titolo_en = newTitolo_en;
	}

	public void setImgTmst(String newImgTmst) {
		imgTmst = newImgTmst;
	}

	public long getId_newsletter() {
		return id_newsletter;
	}

	public Date getDataNewsletter() {
		return dataNewsletter;
	}

	public String getTitolo_it() {
		return titolo_it == null ? "" : titolo_it;
	}

	public String getTitolo_en() {
		return titolo_en == null ? "" : titolo_en;
	}

	public String getImgTmst() {
		return imgTmst == null ? "" : imgTmst;
	}

	/**
	 * Same rule as Newsletter.getTitolo: the title without a language is the Italian one, empty
	 * when unset.
	 */
	public String getTitolo()
	{
		return getTitolo_it();
	}
	
}
