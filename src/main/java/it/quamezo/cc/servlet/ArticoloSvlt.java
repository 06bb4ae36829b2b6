/*
 * Plugs the Articolo bean and its ArticoloCR search adapter into the generic AblServletSvlt
 * request handling, leaving search and the combo-fill hooks with the base or empty behaviour.
 * getBeanPageName picks the page for a request from the bean name and, when the "sw" parameter is
 * "1", from a suffix stored in the Access row for that bean's table.
 */
package it.quamezo.cc.servlet;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.Access;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ArticoloSvlt extends AblServletSvlt {
    private static final long serialVersionUID = 8449640401787842418L;

    protected CRAdapter getBeanCR(HttpServletRequest req) {
	return new ArticoloCR(getApFull(req));
    }

    protected void search(HttpServletRequest req, HttpServletResponse res) {
	super.search(req, res);
    }

    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

    }

    protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {

    }

    protected DBAdapter getBean(HttpServletRequest req) {
	return new Articolo(getApFull(req));
    }

    protected boolean isSecureServlet(HttpServletRequest req) {
	return false;
    }

    /**
     * The Access row is looked up by the table name derived from the bean name even when "sw" is
     * not "1". For bean "Articolo" with "sw"=1, a stored suffix "X" gives "ArticoloXE" and an
     * empty suffix gives "ArticoloE"; any other "sw" value gives "Articolo".
     */
    protected String getBeanPageName(HttpServletRequest req) {
	String temp = getBeanName(req);
	Access access = new Access(getApFull(req));
	access.findByPrimaryKey(Access.convertFieldToTableName(temp));
	if (getRequestParameter(req, "sw").equals("1")) {
	    if (!access.getSuffissoE().isEmpty()) {
		return temp + access.getSuffissoE() + "E";
	    } else {
		return temp + "E";
	    }
	} else {
	    return temp;
	}

    }

}
