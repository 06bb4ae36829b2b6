/*
 * Renders its body only when vetrina yields at least one article, and records the outcome for each
 * nesting level. doStartTag takes the next level from the page counter _WCNESTVAL and stores the
 * Boolean result under "_WC" plus that level. doAfterBody writes the body out and sets the counter
 * back to this tag's level.
 */
package it.quamezo.art.taglib;

import it.quamezo.art.Articolo;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class IfVetrinaTag extends AbstractDbTag {
	private static final long serialVersionUID = 6779970689032134703L;
	protected int currentNestedValue;
	private long vetrina;
	protected static final String _WC="_WC";
	protected static final String _NESTVAL="_WCNESTVAL";
	public int doAfterBody() throws javax.servlet.jsp.JspException {
        try {
        	
            bodyContent.writeOut(bodyContent.getEnclosingWriter());
            setNestedValue();
            return SKIP_BODY;
        }
        catch (IOException ex) {
            throw new JspTagException(ex.toString());
        }
    }

    public int doStartTag() {
    	currentNestedValue=getNestedValue();
    	pageContext.setAttribute(_WC+currentNestedValue,new Boolean(getWherecondition()));
        if (getWherecondition()) {
            return EVAL_BODY_BUFFERED;
        }
        else return SKIP_BODY;
    }
    
    /**
     * The counter is kept as a String page attribute: when it is absent, "1" is stored and 1
     * returned; otherwise "1" becomes 2, "2" becomes 3, and so on.
     */
    protected int getNestedValue() {
    	if(pageContext.getAttribute(_NESTVAL)==null) {
    		pageContext.setAttribute(_NESTVAL,"1");
    		return 1;
    	}
    	int nv=Integer.parseInt((String)pageContext.getAttribute(_NESTVAL));
    	nv++;
    	pageContext.setAttribute(_NESTVAL,String.valueOf(nv));
    	return nv;
    }
    
    public boolean getWherecondition() {
		Vectumerator theList=new Articolo(getApFull()).findRandomArticoli(getVetrina(),1,false);
		if(theList==null || theList.getTotNumberOfRecords()==0) {
			return false;
		}
		return true;
	}
    
    /**
     * This runs only after an evaluated body. With an outer tag at level 1 and an inner one at 2,
     * the outer resets the counter to "1", so its next sibling gets 2 again.
     */
    protected void setNestedValue() {
    	pageContext.setAttribute(_NESTVAL,String.valueOf(currentNestedValue));
    }

	public long getVetrina() {
		return vetrina;
	}

	public void setVetrina(long vetrina) {
		this.vetrina = vetrina;
	}

	
}
