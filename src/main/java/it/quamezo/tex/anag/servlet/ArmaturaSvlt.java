/*
 * Admin servlet for weave records. It plugs the Armatura bean and its search criteria into the
 * shared base servlet and lists a weave's detail rows on the detail page. After a save it rebuilds
 * those rows from the submitted form.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.Armatura;
import it.quamezo.tex.anag.ArmaturaCR;
import it.quamezo.tex.anag.ArmaturaDettaglio;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/tessutoConfig/Armatura.abl")
public class ArmaturaSvlt extends _AnagTexAdapterSvlt {
    private static final long serialVersionUID = -4764615882757681658L;

    @Override
    protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
        Armatura bean = (Armatura) dbBean;
        req.setAttribute("list", new ArmaturaDettaglio(this.getApFull(req)).findByArmatura(bean.getId_armatura()));
    }

    @Override
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected DBAdapter getBean(HttpServletRequest req) {
        return new Armatura(this.getApFull(req));
    }

    @Override
    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new ArmaturaCR(this.getApFull(req));
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ResParm afterSave(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        Vectumerator<ArmaturaDettaglio> vec = new Vectumerator();
        Armatura bean = ((Armatura) dbBean);
        ArmaturaDettaglio row = null;
        // one detail row per pick, read from the "riga_N" request parameters
        for (int i = 1; i <= bean.getNumColpi(); i++) {
            row = new ArmaturaDettaglio(apFull);
            row.findByArmaturaRiga(bean.getId_armatura(), i);
            row.setId_armatura(bean.getId_armatura());
            row.setNRiga(i);
            row.setArmaturaRiga(this.getRequestParameter(req, "riga_" + i));
            vec.add(row);
        }
        bean.salvaDettaglio(vec);
        return super.afterSave(dbBean, req, res);
    }
}
