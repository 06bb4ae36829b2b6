package it.quamezo.cc.taglib;

import it.quamezo.cc.Attivita;
import it.quamezo.cc.GoogleReview;
import it.quamezo.cc.GoogleReviews;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Iterates the rows of getReview(true), exposing each under rowbeanname together with idx, nfV and
 * nf0V, matching GoogleReviewsTagExtraInfo.
 */
public class GoogleReviewsTag extends AbstractDbTag {

    private String                   rowbeanname;
    private Vectumerator<GoogleReview> theList;
    private boolean                  soloattivi = true;


	/**
	 * Called only after doStartTag returned EVAL_BODY_TAG, which requires theList to be non-null.
	 */
	public int doAfterBody() throws JspException {
		try {
			// if there are more Objects in our Array,
			if (theList.hasMoreElements()) {
				// set the pageContext attribute to the next Object in the
				// Array
				GoogleReview row = theList.nextElement();
				pageContext.setAttribute(getRowbeanname(), row);
				pageContext.setAttribute("idx", String.valueOf(theList.getIndex()));
				// get us another trip through the body of the tag
				return EVAL_BODY_AGAIN;
			} else {
				// if there aren't any more Objects, output the last
				// iteration through the body of the tag and quit
				String body = getBodyContent().getString();
				// The body buffer is not cleared between passes, so this single print writes the
				// output of every iteration.
				bodyContent.getEnclosingWriter().print(body);
				return SKIP_BODY;
			}
		} catch (IOException ex) {
			// Wrapped so the IOException fits the JspException signature.
			throw new JspTagException(ex.toString());
		}
	}

	public int doStartTag() {
        Attivita           bean  = Attivita.getDefaultInstance(getApFull());
		GoogleReviews      rev   = bean.getReview(true);
        theList = rev.getReviews();
		// With no list, no page attributes are set and the body is never evaluated.
		if (theList == null) {
			return SKIP_BODY;
		}

		// get ready to iterate through the Array
		theList.moveFirst();

		// if there are any Objects in our Array
		if (theList.hasMoreElements()) {
			// set the pageContext attribute to the next Object in the
			// Array
			GoogleReview row = theList.nextElement();
			// The first row must be set here because the body runs once before doAfterBody is
			// first called.
			pageContext.setAttribute(getRowbeanname(), row);
			// Set only once; these page attributes stay in place for the later iterations.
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
		// This default must match the name GoogleReviewsTagExtraInfo declares when the attribute
		// is absent.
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
