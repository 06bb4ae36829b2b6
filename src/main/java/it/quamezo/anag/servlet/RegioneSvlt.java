/*
 * Serves the Regione admin URL through _AnagAdapterSvlt, which receives a Regione bean and a
 * RegioneCR criteria object, each built from that request's ApplParmFull. The other hooks are
 * empty, so the inherited flow adds nothing to the request, and isSimpleServlet returns true.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Regione;
import it.quamezo.anag.RegioneCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/Regione.abl"})

public class RegioneSvlt extends _AnagAdapterSvlt {

  private static final long serialVersionUID = 1666821072326696239L;

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }

  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  }


  // A new Regione for each call, bound to the caller's ApplParmFull.
  protected DBAdapter getBean(HttpServletRequest req) {
    return new Regione(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new RegioneCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return true; }

}
