/*
 * Serves the Postazione admin URL through _AnagAdapterSvlt with Postazione and PostazioneCR
 * objects built from the request's ApplParmFull. The detail and search hooks both load the same
 * two lists, listaRegCassa and listaTipoPostazione, with findAll, so the page gets them whichever
 * view it renders. isSimpleServlet returns false.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Postazione;
import it.quamezo.anag.PostazioneCR;
import it.quamezo.anag.RegCassa;
import it.quamezo.common.TipoPostazione;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/Postazione.abl"})

public class PostazioneSvlt extends _AnagAdapterSvlt {

  private static final long serialVersionUID = 6981087081168945592L;

  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }

  // Both lists are read again on every call; this method keeps no copy, so changes to RegCassa or
  // TipoPostazione rows appear on the next detail page.
  protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
    req.setAttribute("listaRegCassa", new RegCassa(this.getApFull(req)).findAll());
    req.setAttribute("listaTipoPostazione", new TipoPostazione(this.getApFull(req)).findAll());
  }


  // Same attribute names as the detail hook, so the page can use listaRegCassa and
  // listaTipoPostazione in either view.
  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    req.setAttribute("listaRegCassa", new RegCassa(this.getApFull(req)).findAll());
    req.setAttribute("listaTipoPostazione", new TipoPostazione(this.getApFull(req)).findAll());
  }


  protected DBAdapter getBean(HttpServletRequest req) {
    return new Postazione(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new PostazioneCR(this.getApFull(req));

  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return false; }

}
