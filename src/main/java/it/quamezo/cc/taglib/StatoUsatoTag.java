package it.quamezo.cc.taglib;

import it.quamezo.art.StatoUsato;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Iterates the StatoUsato rows returned by findSoloUsato, exposing each under rowbeanname together
 * with idx, nfV and nf0V.
 */
public class StatoUsatoTag extends AbstractDbTag {

    private String                   rowbeanname;
    private Vectumerator<StatoUsato> theList;


	/**
	 * Reached only after doStartTag returned EVAL_BODY_TAG, so theList is non-null here.
	 */
	public int doAfterBody() throws JspException {
		try {
			// if there are more Objects in our Array,
			if (theList.hasMoreElements()) {
				// set the pageContext attribute to the next Object in the
				// Array
				StatoUsato row = theList.nextElement();
				pageContext.setAttribute(getRowbeanname(), row);
				pageContext.setAttribute("idx", String.valueOf(theList.getIndex()));
				// get us another trip through the body of the tag
				return EVAL_BODY_AGAIN;
			} else {
				// if there aren't any more Objects, output the last
				// iteration through the body of the tag and quit
				String body = getBodyContent().getString();
				// The body buffer keeps every pass, so printing it once here writes all rows.
				bodyContent.getEnclosingWriter().print(body);
				return SKIP_BODY;
			}
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
	}

	public int doStartTag() {
		theList = new StatoUsato(getApFull()).findSoloUsato();

		// With a null list the body is skipped and no page attributes are set.
		if (theList == null) {
			return SKIP_BODY;
		}

		// get ready to iterate through the Array
		theList.moveFirst();

		// if there are any Objects in our Array
		if (theList.hasMoreElements()) {
			// set the pageContext attribute to the next Object in the
			// Array
			StatoUsato row = theList.nextElement();
			// The first row is set here because the body runs once before doAfterBody is called.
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
		// Must match the default in StatoUsatoTagExtraInfo.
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
}
