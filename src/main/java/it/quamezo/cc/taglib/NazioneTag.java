package it.quamezo.cc.taglib;

import it.quamezo.anag.Nazione;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Iterates Nazione rows in the page language, exposing each under rowbeanname together with idx,
 * nfV and nf0V.
 */
public class NazioneTag extends AbstractDbTag {

    private String                   rowbeanname;
    private Vectumerator<Nazione> theList;
    private boolean                  soloattivi = true;


	/**
	 * Reached only after doStartTag returned EVAL_BODY_TAG, so theList is non-null.
	 */
	public int doAfterBody() throws JspException {
		try {
			// if there are more Objects in our Array,
			if (theList.hasMoreElements()) {
				// set the pageContext attribute to the next Object in the
				// Array
				Nazione row = theList.nextElement();
				pageContext.setAttribute(getRowbeanname(), row);
				pageContext.setAttribute("idx", String.valueOf(theList.getIndex()));
				// get us another trip through the body of the tag
				return EVAL_BODY_AGAIN;
			} else {
				// if there aren't any more Objects, output the last
				// iteration through the body of the tag and quit
				String body = getBodyContent().getString();
				// The body buffer is never cleared between passes, so this one print emits every
				// iteration.
				bodyContent.getEnclosingWriter().print(body);
				return SKIP_BODY;
			}
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}

	public int doStartTag() {
		// soloattivi defaults to true, so findAllAttive is used unless the page sets it to false;
		// both queries take getLang().
		if (isSoloattivi()) {
			theList = new Nazione(getApFull()).findAllAttive(getLang());
		} else {
			theList = new Nazione(getApFull()).findAll(getLang());
		}

		// With no list, the body is skipped and no attributes are set.
		if (theList == null) {
			return SKIP_BODY;
		}

		// get ready to iterate through the Array
		theList.moveFirst();

		// if there are any Objects in our Array
		if (theList.hasMoreElements()) {
			// set the pageContext attribute to the next Object in the
			// Array
			Nazione row = theList.nextElement();
			// The first row is set here because the body runs once before doAfterBody.
			pageContext.setAttribute(getRowbeanname(), row);
			pageContext.setAttribute("nfV", getNf());
			pageContext.setAttribute("nf0V", getNf0());
			pageContext.setAttribute("idx", String.valueOf(theList.getIndex()));
			// get us into the guts of the tag
			return EVAL_BODY_TAG;
		}
		// otherwise, skip the guts (there aren't any...)
		return SKIP_BODY;
	}

	/**
	 * @return the row bean name
	 */
	public String getRowbeanname() {
		// Must match the default in NazioneTagExtraInfo.
		return rowbeanname == null ? "rowBean" : rowbeanname;
	}

	/**
	 * @param s
	 *            the rowbeanname to set
	 */
	public void setRowbeanname(String s) {
		rowbeanname = s;
	}

	/**
	 * @return the nf2
	 */
	public NumberFormat getNf() {
		return getApFull().getNf2();
	}

	@Override
	public NumberFormat getNf0() {
		return getApFull().getNf0();
	}

    public boolean isSoloattivi() {
      return soloattivi;
    }

    public void setSoloattivi(boolean soloattivi) {
      this.soloattivi = soloattivi;
    }
}
