/*
 * Supplies TipoPersonaCarico and TipoPersonaCaricoCR from the tr package to the inherited
 * _AnagAdapterSvlt flow, each built from the request's ApplParmFull. The other hooks are empty, so
 * no extra request attributes are set, and isSimpleServlet returns true.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.tr.TipoPersonaCarico;
import it.quamezo.anag.tr.TipoPersonaCaricoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TipoPersonaCaricoSvlt extends _AnagAdapterSvlt {

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }

  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  }


  /**
   * Each call builds a new instance for the current request.
   */
  protected DBAdapter getBean(HttpServletRequest req) {
    return new TipoPersonaCarico(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new TipoPersonaCaricoCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return true; }

}
