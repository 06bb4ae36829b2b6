/*
 * Serves the RegCassa admin URL through _AnagAdapterSvlt, which receives a RegCassa bean and a
 * RegCassaCR criteria object built from each request's ApplParmFull. The other hooks are empty, so
 * the inherited flow adds no request attributes here, and isSimpleServlet returns true.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.RegCassa;
import it.quamezo.anag.RegCassaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/RegCassa.abl"})

public class RegCassaSvlt extends _AnagAdapterSvlt {

  private static final long serialVersionUID = -7439868045390925263L;

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }

  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  }


  // The same RegCassa type is listed with findAll by PostazioneSvlt for its listaRegCassa combo.
  protected DBAdapter getBean(HttpServletRequest req) {
    return new RegCassa(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new RegCassaCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return true; }

}
