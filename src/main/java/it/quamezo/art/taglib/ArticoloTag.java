/*
 * Repeats its body over the Articolo records of one type, found through an ArticoloCR criteria
 * object holding id_tipo and flgStockOfferte. doStartTag runs the query, stores the whole list in
 * the request as "listaArticoli", and publishes the first row whose name is not empty, together
 * with the number formats nfV and nf0V and the index idx. doAfterBody moves on to the next such
 * row and, when none is left, writes the buffered body out. Both methods share the theList cursor,
 * so rows are used in list order across passes.
 */
package it.quamezo.art.taglib;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;

/**
 * Classe per tag che carica gli articoli di un tipo
 * @see it.quamezo.art.taglib.ArticoloTagExtraInfo
 *
 */
public class ArticoloTag extends AbstractDbTag {
	private String rowbeanname;
	private Vectumerator theList;
	private long flgStockOfferte;
	private String lang;
	private long id_tipo;
	
	

	public int doAfterBody() throws javax.servlet.jsp.JspException{
		try{
			boolean flgOk=false;Articolo obj=null;
			while (theList.hasMoreElements()) {
				// The raw Vectumerator yields Object, so each element is cast to Articolo; an
				// element of another type raises ClassCastException, rethrown below as a
				// JspException with its message.
				if(!(obj=(Articolo) theList.nextElement()).getNome().equals("")){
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
			// With no type id set there is nothing to look up, so the body is skipped.
			if(getId_tipo()==0) return SKIP_BODY;
			Articolo bean=new Articolo(getApFull());
            ArticoloCR CR=new ArticoloCR(getApFull());
            CR.setId_tipo(getId_tipo());
            CR.setFlgStockOfferte(getFlgStockOfferte());
            theList=bean.findByCR(CR,0,0);
		} catch (Exception e) {
			// A failed query becomes an empty list, which then ends in SKIP_BODY below.
			theList=new Vectumerator();
		}
        if(theList==null) return SKIP_BODY;
		pageContext.getRequest().setAttribute("listaArticoli",theList);
        theList.moveFirst();
		boolean flgOk=false;Articolo obj=null;
		while (theList.hasMoreElements()) {
			if(!(obj=(Articolo) theList.nextElement()).getNome().equals("")){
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
	public long getFlgStockOfferte() {
		return flgStockOfferte;
	}
	public void setRowbeanname(String s) {
		rowbeanname = s;
	}
	public void setFlgStockOfferte(long newStock) {
		flgStockOfferte = newStock;
	}
	 @Override
	 public String getLang() {
		 return lang==null?"":lang;
	 }
	 public void setLang(String lang) {
		 this.lang = lang;
	 }
	public long getId_tipo() {
		return id_tipo;
	}
	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
	}
	public NumberFormat getNf() {
		return getApFull().getNf2();
	}
		
	@Override
	public NumberFormat getNf0() {
		return getApFull().getNf0();
	}
	
}
