/*
 * Puts the result of Marca.findAll into the request attribute "listaMarche" and skips its body;
 * any failure is printed and rethrown as a JspException that names getNomelista().
 */
package it.quamezo.art.taglib;

import it.quamezo.art.Marca;
import it.quamezo.taglib.AbstractFillListTag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

public class CaricaMarcaTag extends AbstractFillListTag{

	public int doStartTag() throws JspException{
		try{
			HttpServletRequest req=(HttpServletRequest)pageContext.getRequest();
			req.setAttribute("listaMarche",new Marca(getApFull()).findAll());

		} catch (Exception e) {
			e.printStackTrace();
			throw new JspException("Errore per lista " + getNomelista() + ": " + e.getMessage());
		}
		return SKIP_BODY;
	}
}
