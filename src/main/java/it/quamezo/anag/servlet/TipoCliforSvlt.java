/*
 * Maps the TipoClifor admin URL onto AblServletSvlt, which builds a TipoClifor bean and a
 * TipoCliforCR criteria object through these factories, each bound to the request's ApplParmFull.
 * The other hooks are empty, so the inherited flow adds no request attributes here, and
 * isSimpleServlet returns true.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.TipoClifor;
import it.quamezo.anag.TipoCliforCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/TipoClifor.abl"})

public class TipoCliforSvlt extends AblServletSvlt {


  private static final long serialVersionUID = -6401647334745567418L;


  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  }


  // Each call builds a new bean for the current request.
  protected DBAdapter getBean(HttpServletRequest req) {
    return new TipoClifor(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new TipoCliforCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return true; }


}
