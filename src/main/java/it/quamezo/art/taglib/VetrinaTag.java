/*
 * Repeats its body once for each article drawn at random for vetrina, up to getNum() items.
 * doStartTag fetches the list and publishes the first row under getRowbeanname() along with nfV,
 * nf0V and idx. doAfterBody publishes each further row and, when none remain, prints the
 * accumulated body to the enclosing writer. Every row is used as it comes; none is skipped.
 */
package it.quamezo.art.taglib;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloInterface;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

/**
 * Classe per tag che carica articoli in vetrina
 * @see it.quamezo.art.taglib.VetrinaTagExtraInfo
 *
 */
public class VetrinaTag extends AbstractDbTag {
	private static final long serialVersionUID = 1326761270282219980L;
	private String rowbeanname;
	private long vetrina;
	private int num;
	private Vectumerator theList;
	
	

	public int doAfterBody() throws javax.servlet.jsp.JspException{
		try{
			// Rows are cast to ArticoloInterface, the type VetrinaTagExtraInfo declares. nfV and
			// nf0V were set once in doStartTag and stay in page scope for the later passes.
			if (theList.hasMoreElements()) {
				ArticoloInterface row=(ArticoloInterface)theList.nextElement();
				pageContext.setAttribute(getRowbeanname(),row);
				pageContext.setAttribute("idx",String.valueOf(theList.getIndex()));
				return EVAL_BODY_AGAIN;
			} 
			String body=this.getBodyContent().getString();//prende il contenuto del tag
			bodyContent.getEnclosingWriter().print(body);
			return SKIP_BODY;
		}
		catch (IOException ex) {
            throw new JspTagException(ex.toString());
        }
	}
	
	public int doStartTag() {
		theList=new Articolo(getApFull()).findRandomArticoli(getVetrina(),getNum(),true);
        if(theList==null) return SKIP_BODY;
        theList.moveFirst();
        if(theList.hasMoreElements()) {
			ArticoloInterface row=(ArticoloInterface)theList.nextElement();
			pageContext.setAttribute(getRowbeanname(),row);
			pageContext.setAttribute("nfV",getNf());
			pageContext.setAttribute("nf0V",getNf0());
			pageContext.setAttribute("idx",String.valueOf(theList.getIndex()));
			return EVAL_BODY_AGAIN;
		}
		else return SKIP_BODY;
	}

	public String getRowbeanname() {
		return rowbeanname==null?"rowBean":rowbeanname;
	}
	public void setRowbeanname(String s) {
		rowbeanname = s;
	}
	public long getVetrina() {
		return vetrina;
	}
	public void setVetrina(long vetrina) {
		this.vetrina = vetrina;
	}
	public int getNum() {
		// An unset or zero count falls back to one article.
		return num==0?1:num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	public NumberFormat getNf() {
		return getApFull().getNf2();
	}
		
	@Override
	public NumberFormat getNf0() {
		return getApFull().getNf0();
	}
	
}
