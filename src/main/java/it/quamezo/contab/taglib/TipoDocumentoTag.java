/*
 * JSP iteration tag over the document types returned by TipoDocumento.findMenu. doStartTag loads
 * and rewinds the list and exposes the first row. doAfterBody exposes each next row and asks for
 * another body pass; when the rows run out it writes the buffered body out. On each pass the row
 * goes under the configured name, a two-decimal NumberFormat under nf and the row index under idx,
 * matching the variables declared by TipoDocumentoTagExtraInfo.
 */
package it.quamezo.contab.taglib;

import it.quamezo.contab.TipoDocumento;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;

public class TipoDocumentoTag  extends AbstractDbTag {

	/**
	 * Name of the page attribute holding the current row.
	 */
	private String rowbeanname;
	/**
	 *  The Number Format nf used by the application
	 */
	private NumberFormat nf;

	private Vectumerator theList;
	
	
    public int doAfterBody()  throws JspException {
        try {
			if (theList.hasMoreElements()) {
				TipoDocumento row = (TipoDocumento) theList.nextElement();
				pageContext.setAttribute(getRowbeanname(),row);
				pageContext.setAttribute("nf",getNf());
				pageContext.setAttribute("idx",String.valueOf(theList.getIndex()));
			    return EVAL_BODY_AGAIN;
			} else {
	            // The output of all body passes sits in the body content buffer. It is printed to
	            // the enclosing writer once, here, or it would never reach the page.
	            BodyContent bodyContent;
	            String body;
	            bodyContent = getBodyContent();
	            body = bodyContent.getString();
	            bodyContent.getEnclosingWriter().print(body);
				return SKIP_BODY;
			}
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}

    }
	public int doStartTag() {
    		theList = new TipoDocumento(getApFull()).findMenu();
    		// A null list and an empty list both skip the body. moveFirst rewinds the list so
    		// iteration always starts at its first row.
    		if ( theList == null) {
    			return SKIP_BODY;
    		} else {
    			theList.moveFirst();
				if (theList.hasMoreElements()) {
					TipoDocumento row = (TipoDocumento) theList.nextElement();
					pageContext.setAttribute(getRowbeanname(),row);
					pageContext.setAttribute("nf",getNf());
					pageContext.setAttribute("idx",String.valueOf(theList.getIndex()));
				    return EVAL_BODY_AGAIN;
				} else { 
					return SKIP_BODY;
				}
    		} 	
    		
        }

	

	
	/**
	 * @return rowbeanname.
	 */
	public String getRowbeanname() {
		// An unset name falls back to rowBean, the same default TipoDocumentoTagExtraInfo
		// declares.
		if (rowbeanname==null){
			return "rowBean";
		} else{ 
			return rowbeanname;
		}
	}
	/**
	 * @param rowbeanname The rowbeanname to set.
	 */
	public void setRowbeanname(String rowbeanname) {
		this.rowbeanname = rowbeanname;
	}
	/**
	 * @return Returns the nf.
	 */
	public NumberFormat getNf() {
		// Created once per tag instance, with exactly two decimals in the default locale. For
		// example, 1234.5 is shown as 1,234.50 in an English locale.
		if (nf==null){
			nf=NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
		}
		return nf;
	}
}
