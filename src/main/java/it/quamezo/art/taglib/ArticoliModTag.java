/*
 * Repeats its body over a random set of recently modified Articolo records, skipping any whose
 * name is the empty string. doStartTag fetches the list, stores it in the request as
 * "listaArticoli", and exposes the first usable row under getRowbeanname() with the number formats
 * nfV and nf0V and the position idx. doAfterBody moves to the next usable row on each pass and,
 * once the list is used up, writes the buffered body to the enclosing writer. Both methods read
 * the shared theList cursor, so doStartTag must run first.
 */
package it.quamezo.art.taglib;

import it.quamezo.art.Articolo;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;

public class ArticoliModTag extends AbstractDbTag {
	private static final long serialVersionUID = -8502905190135425672L;
	private String rowbeanname;
	private Vectumerator<Articolo> theList;
	private long numArt;
	private String lang;
	private long numArtFetch;
	
	

	public int doAfterBody() throws javax.servlet.jsp.JspException{
		try{
			boolean flgOk=false;Articolo obj=null;
			// Entries with an empty name are passed over; the loop stops at the first non-empty
			// one, or runs out and leaves flgOk false.
			while (theList.hasMoreElements()) {
				if(!(obj=theList.nextElement()).getNome().equals("")){
					flgOk=true;
					break;
				}
			}
			if(flgOk) {
				pageContext.setAttribute(getRowbeanname(),obj);
				pageContext.setAttribute("idx",String.valueOf(theList.getIndex()));
				return EVAL_BODY_AGAIN;
			}
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
			return SKIP_BODY;
		}
		catch (IOException ioexception) {
			throw new JspException(ioexception.getMessage());
		}
		catch (Exception exception) {
			throw new JspException(exception.getMessage());
		}
	}
	
	public void doInitBody() { 
	}
	
	public int doStartTag() {
		try {
			// A fetch count of zero returns 0, the value of SKIP_BODY, before any query runs.
			if(getNumArtFetch()==0) return 0;
			Articolo bean=new Articolo(getApFull());
			theList=bean.findUltimiModificatiRandom(getNumArt(),getNumArtFetch());
		} catch (Exception e) {
			// Any failure in the query becomes an empty list, so the tag skips its body instead of
			// failing the page.
			theList=new Vectumerator<Articolo>();
		}
        if(theList==null) return SKIP_BODY;
		pageContext.getRequest().setAttribute("listaArticoli",theList);
        theList.moveFirst();
		boolean flgOk=false;Articolo obj=null;
		while (theList.hasMoreElements()) {
			if(!(obj=theList.nextElement()).getNome().equals("")){
				flgOk=true;
				break;
			}
		}
		if(flgOk) {
			pageContext.setAttribute(getRowbeanname(),obj);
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
	public long getNumArt() {
		return numArt;
	}
	public void setRowbeanname(String s) {
		rowbeanname = s;
	}
	public void setNumArt(long newStock) {
		numArt = newStock;
	}
	 @Override
	 public String getLang() {
		 return lang==null?"":lang;
	 }
	 public void setLang(String lang) {
		 this.lang = lang;
	 }
	public long getNumArtFetch() {
		return numArtFetch;
	}
	public void setNumArtFetch(long id_tipo) {
		this.numArtFetch = id_tipo;
	}
	public NumberFormat getNf() {
		return getApFull().getNf2();
	}
		
	@Override
	public NumberFormat getNf0() {
		return getApFull().getNf0();
	}
	
}
