package it.quamezo.art.taglib;

import it.quamezo.art.Tipo;
import it.quamezo.art.TipoCR;
import it.quamezo.taglib.AbstractDbTag;
import it.quamezo.util.Vectumerator;

import java.io.IOException;

import javax.servlet.jsp.JspException;

/**
    Tag per la visualizzazione di categorie in base ai parametri di ricerca
*/
public class WhileTipoTag extends AbstractDbTag{
    
	/**
	 * Bumping this breaks deserialization of tag instances serialized under the old value.
	 */
	private static final long serialVersionUID = 424566058875546947L;
	
	private String rowbeanname = null;
    private Vectumerator<Tipo> theList = null;
    
    private String lang;
    private long id_tipoPadre;
    private long id_tipoPadreSelected;    
    private long id_reparto;
    private String flgStockOfferte;
    private long flgWww;
    private long limit;
    private long start;
    private String tag;
    private String id_marche;
    private long flgMainPage;
    /**
     * Called after each body pass. It resumes the same cursor doStartTag left just past the first
     * usable Tipo, moves to the next one with a description in getLang(), and publishes it under
     * getRowbeanname(). When none is left, all buffered output from every pass is written out in
     * one go.
     */
    public int doAfterBody() throws JspException{
        try {
        	boolean flgOk = false;
        	Tipo obj = null;
        	// salta i tipi senza descrizione nella lingua richiesta
        	while(theList.hasMoreElements()){
        		obj = theList.nextElement();
        		if(!obj.getDescrizione(getLang()).equals("")){
        			flgOk = true;
        			break;
        		}
        	}
        	if(flgOk){
                pageContext.setAttribute(getRowbeanname() , obj);
                return EVAL_BODY_AGAIN;
            }else
                bodyContent.writeOut(bodyContent.getEnclosingWriter());
            return SKIP_BODY;
        } catch (IOException ioexception) {
            throw new JspException(ioexception.getMessage());
        }catch (Exception exception) {
            throw new JspException(exception.getMessage());
        }
    }
    public void doInitBody(){
    }    
    public int doStartTag(){
    	try{
	        // With a parent set, the tag renders only when that parent is the selected one. With 0
	        // it always runs and filters by id_marche instead.
	        if (getId_tipoPadre() != 0 && getId_tipoPadre() != getId_tipoPadreSelected()){
	            return SKIP_BODY;
	        }
	        Tipo bean = new Tipo(getApFull());
	        TipoCR CR = new TipoCR();
	        if(getId_tipoPadre()!=0){
	        	// Loading the parent makes findFigli list its children. Otherwise bean stays a
	        	// blank Tipo.
	        	bean.findByPrimaryKey(getId_tipoPadre());
	        }else{
	        	CR.setId_marche(getId_marche());
	        }
	        CR.setFlgNascondi(0);
	        CR.setFlgEscludiWeb(0);
	        
	    	CR.setId_reparto(getId_reparto());		        
	    	CR.setFlgEscludiWeb(getFlgWww());
	    	CR.setLimit(getLimit());
	    	CR.setStart(getStart());
	    	CR.setTag(getTag());
	    	// Only the value 1 is passed on. Any other value leaves the criteria default.
	    	if(getFlgMainPage()==1)
	    		CR.setFlgMainPage(getFlgMainPage());
	        theList = bean.findFigli(CR,0,0,false);
        }catch (Exception e){
        	e.printStackTrace();
        	// Any lookup failure gives an empty list, so the body is skipped rather than the page
        	// failing.
        	theList = new Vectumerator();
        }
        if(theList == null)
            return SKIP_BODY;
        // The whole list is exposed, including entries without a description. It is the same
        // object whose cursor this tag advances.
        pageContext.getRequest().setAttribute("listaTipi", theList);
        // Rewinds the cursor so the scan below starts from the first element.
        theList.moveFirst();
        // salta i tipi senza descrizione nella lingua richiesta
        boolean flgOk = false;
    	Tipo obj = null;
    	while(theList.hasMoreElements()){
    		obj = theList.nextElement();
    		if(!obj.getDescrizione(getLang()).equals("")){
    			flgOk = true;
    			break;
    		}
    	}
    	if(flgOk){
            pageContext.setAttribute(getRowbeanname() , obj);
            // EVAL_BODY_AGAIN has the same value as BodyTag.EVAL_BODY_BUFFERED (2), so the body is
            // buffered into bodyContent, which doAfterBody flushes.
            return EVAL_BODY_AGAIN;
        }else {
            return SKIP_BODY;
        }
    }  
    public String getRowbeanname(){
        // The default must match WhileTipoTagExtraInfo, or the scripting variable and the page
        // attribute would have different names.
        return rowbeanname == null ? "rowBean" : rowbeanname;
    }   
    public void setRowbeanname(String s){
        rowbeanname = s; 
    }  
	/**
	 * @return Returns the id_tipoPadreSelected.
	 */
	public long getId_tipoPadreSelected() {
		return id_tipoPadreSelected;
	}
	/**
	 * @param id_tipoPadreSelected The id_tipoPadreSelected to set.
	 */
	public void setId_tipoPadreSelected(long id_tipoPadreSelected) {
		this.id_tipoPadreSelected = id_tipoPadreSelected;
	}
	/**
	 * @return Returns the lang.
	 */
	@Override
	public String getLang() {
		// Never null, so the getDescrizione calls always receive a string.
		return lang==null?"":lang;
	}
	/**
	 * @param lang The lang to set.
	 */
	public void setLang(String lang) {
		this.lang = lang;
	}
	/**
	 * @return Returns the id_tipoPadre.
	 */
	public long getId_tipoPadre() {
		return id_tipoPadre;
	}
	/**
	 * @param id_tipoPadre The id_tipoPadre to set.
	 */
	public void setId_tipoPadre(long id_tipoPadre) {
		this.id_tipoPadre = id_tipoPadre;
	}
	/**
	 * @return Returns the id_reparto.
	 */
	public long getId_reparto() {
		return id_reparto;
	}
	/**
	 * @param id_reparto The id_reparto to set.
	 */
	public void setId_reparto(long id_reparto) {
		this.id_reparto = id_reparto;
	}
	/**
	 * @return Returns the flgStockOfferte.
	 */
	public String getFlgStockOfferte() {
		return this.flgStockOfferte == null ? "" : this.flgStockOfferte;
	}
	/**
	 * @param flgStato The flgStockOfferte to set.
	 */
	public void setFlgStockOfferte(String flgStato) {
		this.flgStockOfferte = flgStato;
	}
	/**
	 * @return Returns the flgWww.
	 */
	public long getFlgWww() {
		return flgWww;
	}
	/**
	 * @param flgWww The flgWww to set.
	 */
	public void setFlgWww(long flgWww) {
		this.flgWww = flgWww;
	}
	/**
	 * @return Returns the limit.
	 */
	public long getLimit() {
		return limit;
	}
	/**
	 * @param limit The limit to set.
	 */
	public void setLimit(long limit) {
		this.limit = limit;
	}
	/**
	 * @return Returns the start.
	 */
	public long getStart() {
		return start;
	}
	/**
	 * @param start The start to set.
	 */
	public void setStart(long start) {
		this.start = start;
	}
	/**
	 * @return Returns the tag.
	 */
	public String getTag() {
		return tag==null?"":tag.trim();
	}
	/**
	 * @param tag The tag to set.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * @return Returns the id_marche.
	 */
	public String getId_marche() {
		return id_marche==null?"":id_marche.trim();
	}	
	/**
	 * @param id_marche The id_marche to set.
	 */
	public void setId_marche(String id_marche) {
		this.id_marche = id_marche;
	}
	/**
	 * @return Returns the flgMainPage.
	 */
	public long getFlgMainPage() {
		return flgMainPage;
	}
	/**
	 * @param flgMainPage The flgMainPage to set.
	 */
	public void setFlgMainPage(long flgMainPage) {
		this.flgMainPage = flgMainPage;
	}
}
