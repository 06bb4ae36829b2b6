/*
 * Admin servlet for banner types at /admin/bannerConfig/TipoBanner.abl, supplying TipoBanner and
 * TipoBannerCR to AblServletSvlt. Only nf0 is placed in the request for its forms. addRows and
 * prepareNewRecord do nothing, and isSimpleServlet returns true for every request.
 */
package it.quamezo.banner.admin.servlet;

import it.quamezo.banner.TipoBanner;
import it.quamezo.banner.TipoBannerCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns={"/admin/bannerConfig/TipoBanner.abl"})
public class TipoBannerSvlt extends AblServletSvlt {
  // Left empty, so this hook saves nothing for banner types.
  protected void addRows(HttpServletRequest req,HttpServletResponse res) {
  }

  protected void fillComboAfterDetail(DBAdapter bean,HttpServletRequest req,HttpServletResponse res) {
    req.setAttribute("nf0",getApFull(req).getNf0());
  }

  protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req,HttpServletResponse res) {
    req.setAttribute("nf0",getApFull(req).getNf0());
  }

  protected DBAdapter getBean(HttpServletRequest req) {
    return new TipoBanner(getApFull(req));
  }

  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new TipoBannerCR(getApFull(req));
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) {
    return true;
  }

  @Override
  protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res) {
  }
}
