/*
 * Serves the Nazione admin page through the inherited _AnagAdapterSvlt flow, which gets a Nazione
 * bean and a NazioneCR criteria object here, both built from the request's ApplParmFull. Only the
 * after-search hook adds data: it exposes an Iva list as listaIva. The other hooks are empty, and
 * isSimpleServlet returns false.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Iva;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.NazioneCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/Nazione.abl"})

public class NazioneSvlt extends _AnagAdapterSvlt {

  private static final long serialVersionUID = 370847610628258765L;

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }

  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    // Reuses this request's ApplParmFull for the Iva bean, so the list comes from the same context
    // as the searched Nazione rows.
    ApplParmFull apFull = this.getApFull(req);
    // findAllOss is called on each search, and this method keeps no copy of its result between
    // requests.
    req.setAttribute("listaIva",  new Iva(apFull).findAllOss());
  }


  protected DBAdapter getBean(HttpServletRequest req) {
    return new Nazione(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new NazioneCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return false; }

}
