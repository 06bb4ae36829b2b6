/*
 * Serves the TipoAllegatoClifor admin URL through AblServletSvlt with TipoAllegatoClifor and
 * TipoAllegatoCliforCR factories, and isSimpleServlet returns true. Its addRows loads a
 * TipoAllegatoDocumento by id_tipoDocumento, copies request fields onto it, saves it and exposes
 * it as bean with its id_tipoAllegatoDocumento; a failed save or any exception redisplays the
 * detail with a message.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.TipoAllegatoClifor;
import it.quamezo.anag.TipoAllegatoCliforCR;
import it.quamezo.contab.TipoAllegatoDocumento;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/TipoAllegatoClifor.abl"})

public class TipoAllegatoCliforSvlt extends AblServletSvlt {


  private static final long serialVersionUID = 5422961426191935478L;


  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    TipoAllegatoDocumento bean = null;
    // Initial success value; it is overwritten by the save result before it is read.
    ResParm rp = new ResParm(true, "");
    long l_id = getRequestLongParameter(req, "id_tipoDocumento");
    bean = new TipoAllegatoDocumento(this.getApFull(req));
    try {
      bean.findByPrimaryKey(l_id);
      this.fillObject(req, bean);
      rp = bean.save();
      // Read after save, so the attribute carries the id as it stands once the save has run.
      l_id = bean.getId_tipoAllegatoDocumento();
      req.setAttribute("id_tipoAllegatoDocumento", String.valueOf(l_id));
      req.setAttribute("bean", bean);
      // Only a failed status sends the message and redisplays; on success this method forwards
      // nothing itself.
      if (!rp.getStatus()) {
        req.setAttribute("bean", bean);
        sendMessage(req, rp.getMsg());
        showBean(req, res);
      }
    }
    catch (Exception e) {
      // Any exception from the lookup, the fill or the save ends here, with the localized
      // SAVE_FAIL text forced onto the request.
      forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
      showBean(req, res);
    }

  }


  protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  }


  protected DBAdapter getBean(HttpServletRequest req) {
    return new TipoAllegatoClifor(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new TipoAllegatoCliforCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return true; }


}
