/*
 * Serves the Porto admin URL through _AnagAdapterSvlt, giving it a Porto bean and a PortoCR
 * criteria object per request, each built from that request's ApplParmFull. The remaining hooks
 * are empty, so the inherited flow runs without extra request attributes, and isSimpleServlet
 * returns true.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Porto;
import it.quamezo.anag.PortoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/Porto.abl"})

public class PortoSvlt extends _AnagAdapterSvlt {

  private static final long serialVersionUID = 6934923184756402334L;

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }

  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {}


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {}


  // Each call returns a new Porto bound to the current request, so no bean state carries over
  // between requests.
  protected DBAdapter getBean(HttpServletRequest req) {
    return new Porto(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new PortoCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return true; }

}
