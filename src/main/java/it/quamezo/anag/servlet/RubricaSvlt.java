/*
 * Reuses CliforSvlt for the Rubrica page, replacing its bean factories with Rubrica and RubricaCR
 * and its page name with rubrica. For a new record it puts a freshly built Rubrica, a
 * TipoPagamento list and a ReturnItem built from the RI parameter into the request.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Rubrica;
import it.quamezo.anag.RubricaCR;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.ReturnItem;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anag/Rubrica.abl"} )

public class RubricaSvlt extends CliforSvlt {

  private static final long serialVersionUID = 8804339707966839406L;


  @Override
  protected DBAdapter getBean(HttpServletRequest req) {
    return new Rubrica(this.getApFull(req));
  }


  @Override
  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new RubricaCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    // getBean is the Rubrica override below, so the new-record form starts from a newly
    // constructed Rubrica.
    req.setAttribute("bean", this.getBean(req));
    req.setAttribute("listaTipoPagamento", new TipoPagamento(this.getApFull(req)).findByCR(new TipoPagamentoCR(), 0, 0));
    // The RI request parameter is wrapped as given, so the page reads it back as the RI attribute.
    req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
  }


  @Override
  protected String getBeanPageName(HttpServletRequest req) {

    // The same page name is returned for every request.
    String pageName = "rubrica";
    return pageName;
  }

}
