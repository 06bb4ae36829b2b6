/*
 * Loads the default Attivita, puts its language list in the request as _listaLangAtt and the bean
 * in the session, then evaluates the body once.
 */
package it.quamezo.cc.taglib;

import it.quamezo.cc.Attivita;
import it.quamezo.taglib.AbstractDbTag;

import javax.servlet.jsp.JspException;

public class AttivitaTag extends AbstractDbTag {

    private static final long serialVersionUID = 5692636146746905942L;

    public int doAfterBody() throws JspException {
        return SKIP_BODY;
    }

    public int doStartTag() {
        Attivita bean = Attivita.getDefaultInstance(getApFull());

        getReq().setAttribute("_listaLangAtt", bean.findLangAttivita());

        // Session scope keeps the bean available to later requests of the same session.
        getReq().getSession().setAttribute("attivita", bean);

        return EVAL_BODY_TAG;
    }
}
