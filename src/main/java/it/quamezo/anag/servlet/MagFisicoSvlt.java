/*
 * Serves the MagFisico admin page on the _AnagAdapterSvlt flow with MagFisico and MagFisicoCR
 * beans, with no extra lists or child rows. Before a save it checks the posted flgTipo. Type 3 is
 * refused with an error when isMagOrdinatoValorizzato reports true; every other case continues to
 * the base beforeSave.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.MagFisico;
import it.quamezo.anag.MagFisicoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/anagConfig/MagFisico.abl")
public class MagFisicoSvlt extends _AnagAdapterSvlt {
    private static final long serialVersionUID = -573715388802369981L;


    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterDetail(DBAdapter bean,HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) {
    }
    protected DBAdapter getBean(HttpServletRequest req){return new MagFisico(getApFull(req));}
    protected CRAdapter getBeanCR(HttpServletRequest req){return new MagFisicoCR(getApFull(req));}
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected boolean isSimpleServlet(HttpServletRequest req) {return true;}

    @Override
    protected ResParm beforeSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        ResParm rp = new ResParm(true);
        // A separate bean filled from the request, not beanA, so the check reads the posted values
        // without touching the bean being saved.
        MagFisico mf = new MagFisico(getApFull(req));
        fillObject(req, mf);
        // Example: posting flgTipo 3 while isMagOrdinatoValorizzato is true returns status false
        // with the error and skips super.beforeSave. flgTipo 3 with false, or any other flgTipo,
        // goes on to the base check.
        if(mf.getFlgTipo() == 3) {
            if (mf.isMagOrdinatoValorizzato()) {
                rp.setMsg("ERRORE! Può essere selezionato solo un magazzino ordinato!");
                rp.setStatus(false);
                return rp;
            }
            else
                return super.beforeSave(beanA, req, res);
        }
        return super.beforeSave(beanA, req, res);
    }
}
