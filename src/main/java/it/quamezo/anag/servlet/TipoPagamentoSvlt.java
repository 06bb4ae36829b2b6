/*
 * Manages TipoPagamento records through _AnagAdapterSvlt and implements AddImgSvlt, with
 * isLoadImageServlet returning true. The detail view gets the bean's getMesiEsclusi result as
 * listaMesiEsclusi. _addMeseEscluso and _delMeseEscluso save or delete a MeseEscluso and then
 * redisplay the detail, while _cambiaFlg applies cambiaFlg and reruns the search; all three report
 * their ResParm message through sendMessage.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.MeseEscluso;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AddImgSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/anagConfig/TipoPagamento.abl"})

public class TipoPagamentoSvlt extends _AnagAdapterSvlt implements AddImgSvlt {


  private static final long serialVersionUID = -759824067431772574L;


  protected void addRows(HttpServletRequest req, HttpServletResponse res) {
  }


  protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    // getBean here only returns TipoPagamento, which is what lets this cast hold for beans it
    // produced.
    TipoPagamento bean = (TipoPagamento) beanA;
    req.setAttribute("listaMesiEsclusi", bean.getMesiEsclusi());
  }


  protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
  }


  protected DBAdapter getBean(HttpServletRequest req) {
    return new TipoPagamento(this.getApFull(req));
  }


  protected CRAdapter getBeanCR(HttpServletRequest req) {
    return new TipoPagamentoCR(this.getApFull(req));
  }


  @Override
  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
  }

  @Override
  protected boolean isSimpleServlet(HttpServletRequest req) { return false; }


  @Override
  protected void search(HttpServletRequest req, HttpServletResponse res) {
    super.search(req, res);
  }

  public void _addMeseEscluso(HttpServletRequest req, HttpServletResponse res) {
    MeseEscluso escluso = new MeseEscluso(this.getApFull(req));
    this.fillObject(req, escluso);
    ResParm rp = escluso.save();
    // The message is sent whatever the save status, and the detail is shown either way.
    sendMessage(req, rp.getMsg());

    this.showBean(req, res);
  }


  public void _delMeseEscluso(HttpServletRequest req, HttpServletResponse res) {
    long id_meseEscluso = this.getRequestLongParameter(req, "id_meseEscluso");
    MeseEscluso escluso = new MeseEscluso(this.getApFull(req));
    // The row named by id_meseEscluso is loaded first, so delete acts on that record.
    escluso.findByPrimaryKey(id_meseEscluso);
    ResParm rp = escluso.delete();
    sendMessage(req, rp.getMsg());


    this.showBean(req, res);
  }


  public void _cambiaFlg(HttpServletRequest req, HttpServletResponse res) {
    ApplParmFull apFull = this.getApFull(req);
    TipoPagamento bean = new TipoPagamento(apFull);
    long l_id_tipo = this.getRequestLongParameter(req, "id_tipoPagamento");
    String l_flg = this.getRequestParameter(req, "flg");
    bean.findByPrimaryKey(l_id_tipo);
    // The status picks the text: success shows a fixed confirmation, and failure puts Errore!
    // before the ResParm message.
    ResParm rp = bean.cambiaFlg(l_flg);
    if (rp.getStatus()) {
      this.sendMessage(req, "Aggiornamento Effettuato");
    }
    else
    {
      this.sendMessage(req, "Errore! " + rp.getMsg());
    }
    // Returns to the list, not the detail; this calls the local search override, which defers to
    // the inherited one.
    this.search(req, res);

  }


  @Override
  protected boolean isLoadImageServlet() {
    return true;
  }
}
