package it.quamezo.art.taglib;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.jsp.JspException;

/**
 * Iterating tag that lists articles of a given type, leaving out the article with the given id.
 * Articles with an empty name are skipped.
 */
public class ArticoliSimiliTag extends AbstractDbTag {
	private static final long serialVersionUID = -4134319548604597445L;
	private long id_articolo;
	private long id_tipo;
	private String rowbeanname;
	private Vectumerator<Articolo> theList;
	private String lang;
	private long numArt;
	
	

	public int doAfterBody() throws javax.servlet.jsp.JspException{
		try{
			boolean flgOk=false;Articolo obj=null;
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
			Articolo bean=new Articolo(getApFull());
			ArticoloCR CR=new ArticoloCR(getApFull());
			// With no type set there is no query. On a fresh instance theList is then null and the
			// body is skipped.
			if(getId_tipo()!=0){
				CR.setId_tipoSel(getId_tipo());
				CR.setFlgNascondi(0);
				CR.setFlgEscludiWeb(0);
				// Leaves the given article out of its own list.
				CR.setId_articoloEscluso(getId_articolo());
				CR.setFlgDisponibile(1);
				// Fetches one page of at most getNumArt() rows, which is 50 by default.
				theList=bean.findWebByArticoloCR(CR,1,(int)getNumArt());
				if(theList.getTotNumberOfRecords()==0){// se non ci sono "simili" disponibili prendo tutti
					CR.setFlgDisponibile(0);
					// Same criteria without the availability filter, so an empty first result
					// still yields similar articles.
					theList=bean.findWebByArticoloCR(CR,1,(int)getNumArt());
				}
			}
			
		} catch (Exception e) {
			// If the lookup fails, an empty list is used, so the tag renders nothing instead of
			// failing the page.
			theList=new Vectumerator<Articolo>();
		}
        if(theList==null) return SKIP_BODY;
		pageContext.getRequest().setAttribute("listaArticoliSimili",theList);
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
	public void setRowbeanname(String s) {
		rowbeanname = s;
	}
	 @Override
	 public String getLang() {
		 return lang==null?"":lang;
	 }
	 public void setLang(String lang) {
		 this.lang = lang;
	 }
	public NumberFormat getNf() {
		return getApFull().getNf2();
	}
		
	@Override
	public NumberFormat getNf0() {
		return getApFull().getNf0();
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public void setId_articolo(long id_articolo) {
		this.id_articolo = id_articolo;
	}
	public long getId_tipo() {
		return id_tipo;
	}
	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
	}
	public long getNumArt() {
		// Zero or a negative value becomes 50, so the query is always bounded. For example, numArt
		// = -3 gives 50.
		return numArt<=0?50:numArt;
	}
	public void setNumArt(long numArt) {
		this.numArt = numArt;
	}
	
}
