/*
 * Loads payment types into the request attribute "listaTipoPagamento" through
 * TipoPagamento.findPagamentiWww, filtered by two boolean attributes, and never evaluates its
 * body.
 */
package it.quamezo.art.taglib;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.taglib.AbstractFillListTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class CaricaTipoPagamentoTag extends AbstractFillListTag{
	private static final long serialVersionUID = 8171072309786599456L;
	private long flgwww;
	/**
	 * Both flags stay false when their attributes are not set, and they are passed to
	 * findPagamentiWww as flgstranieri first, then flgNoFermopoint.
	 */
	private boolean flgstranieri,flgNoFermopoint=false;
	
	public int doStartTag() throws JspException{
		try{
			HttpServletRequest req=(HttpServletRequest)pageContext.getRequest();
			req.setAttribute("listaTipoPagamento",new TipoPagamento(getApFull()).findPagamentiWww(isFlgstranieri(),isFlgNoFermopoint()));
			
		} catch (Exception e) {
			e.printStackTrace();
			// The message includes getNomelista(), so the page error shows which list failed.
			throw new JspException("Errore per lista " + getNomelista() + ": " + e.getMessage());
		}
		return SKIP_BODY;
	}

	public long getFlgwww() {
		return flgwww;
	}

	public void setFlgwww(long flgwww) {
		this.flgwww = flgwww;
	}

	public boolean isFlgstranieri() {
		return flgstranieri;
	}

	public void setFlgstranieri(boolean flgstranieri) {
		this.flgstranieri = flgstranieri;
	}

	public boolean isFlgNoFermopoint() {
		return flgNoFermopoint;
	}

	public void setFlgNoFermopoint(boolean flgNoFermopoint) {
		this.flgNoFermopoint = flgNoFermopoint;
	}
}
