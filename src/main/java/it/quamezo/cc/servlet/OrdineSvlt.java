/*
 * Customer-care order servlet built on the web order servlet: it shows and searches order
 * documents and runs the customer's own actions on an order. otherCommands shows the order named
 * by an encrypted id held in the session; if there is none, it sends the cmd parameter to pay,
 * change payment type, cancel or resend mail, and reruns the search for any other command. The
 * actions load the Documento by the id_documento request parameter, change and save it, then
 * redisplay it, mostly through showBean. showBean loads the document again from the same
 * parameter. beforeSearch limits the search to the logged-in user's customer and the web-order
 * document type.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.cc.Attivita;
import it.quamezo.common.Access;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation Customer Care
 */

public class OrdineSvlt extends it.quamezo.www.servlet.OrdineSvlt {
    private static final long serialVersionUID = 8880000554136161006L;

    /** costruttore */
    public OrdineSvlt() {
        super();
    }

    /**
     * Fills the request with what the detail page needs. The payment-type list is filtered by two
     * flags: the first is true when the customer's nation id is anything other than "I", and the
     * second is true only when the delivery type is 2. The print rows are added as well.
     */
    protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {
        Documento bean = (Documento) l_bean;
        req.setAttribute("listaTipoPagamento", new TipoPagamento(getApFull(req)).findPagamentiWww(bean.getClifor().getId_nazione().equals("I") ? false : true, bean.getFlgDeliveryType() == 2 ? true : false));
        // righe documento per la stampa
        int ordineInverso = bean.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0;
        // The reverse-order argument is 1 only when the document type's print-ordering flag is
        // exactly 1, and 0 for any other value.
        req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0, ordineInverso));
        // resetto il campo msg se contiene il messaggio fisso di lettura
        if (req.getAttribute("msg").equals("Lettura effettuata")) {
            req.setAttribute("msg", "");
        }
    }

    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }

    /**
     * The detail bean and the search bean are built from the request's application parameters, so
     * every lookup uses that request's database settings.
     */
    protected DBAdapter getBean(HttpServletRequest req) {
        return new Documento(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new DocumentoCR(getApFull(req));
    }

    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }

    /**
     * Stamps today's date as the payment date on the requested order and saves it.
     */
    protected void payBonifico(HttpServletRequest req, HttpServletResponse res) {
        try {
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            Documento bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id_documento);
            // A document that does not belong to the logged-in user raises an exception before any
            // change, and its text becomes the page message.
            if (!isOrdineUtente(req, bean))
                throw new Exception("Operazione non consentita");
            bean.setDataPagamento(Documento.getToday());
            ResParm rp = bean.save();
            String theMsg = "";
            if (rp.getStatus()) { // corretto
            }
        } catch (Exception e) {
            e.printStackTrace();
            forceMessage(req, e.getMessage());
        }
        // This sits outside the try block, so the order is shown again after success or failure,
        // along with any forced error message.
        showBean(req, res);
    }

    /**
     * Re-saves the requested order and, when that works, moves to the card payment page.
     */
    protected void payCc(HttpServletRequest req, HttpServletResponse res) {
        try {
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            Documento bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id_documento);

            getRequestLongParameter(req, "flgTipoPagamento");

            ResParm rp = bean.save();
            String theMsg = "";
            req.setAttribute("bean", bean);

            // On a successful save, DocumentoCc.jsp is chosen before callJsp renders it with the
            // bean and the print rows. On failure, the save message is forced and the standard
            // detail view is shown.
            if (rp.getStatus()) { // corretto

                forceJspPageRelative("DocumentoCc.jsp", req);

                // righe documento per la stampa
                int ordineInverso = bean.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0;
                req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0, ordineInverso));

                callJsp(req, res);
            } else {
                forceMessage(req, rp.getMsg());
                showBean(req, res);
            }
        } catch (Exception e) {
            e.printStackTrace();
            forceMessage(req, e.getMessage());
            showBean(req, res);
        }

    }

    /**
     * After the ownership check, sets the payment type from id_tipoPagamento, saves, and renders
     * Documento.jsp straight from this bean instead of reloading it through showBean.
     */
    protected void refreshPayment(HttpServletRequest req, HttpServletResponse res) {
        try {
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            Documento bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id_documento);
            if (!isOrdineUtente(req, bean))
                throw new Exception("Operazione non consentita");
            long l_id_tipoPagamento = getRequestLongParameter(req, "id_tipoPagamento");
            bean.setId_tipoPagamento(l_id_tipoPagamento);
            bean.save();

            String theMsg = "";
            req.setAttribute("bean", bean);

            forceJspPageRelative("Documento.jsp", req);

            callJsp(req, res);

        } catch (Exception e) {
            e.printStackTrace();
            forceMessage(req, e.getMessage());
            showBean(req, res);
        }

    }

    /**
     * After the ownership check, sets the web-order status to 99 and flgStatoPrenotazione to 100,
     * saves, and shows the detail view with a confirmation message.
     */
    protected void cancelOrder(HttpServletRequest req, HttpServletResponse res) {
        try {
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            Documento bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id_documento);
            if (!isOrdineUtente(req, bean))
                throw new Exception("Operazione non consentita");
            bean.setFlgStatoOrdineWww(99);
            bean.setFlgStatoPrenotazione(100);
            bean.save();

            String theMsg = "";
            req.setAttribute("bean", bean);

            sendMessage(req, "Documento annullato");
            showBean(req, res);

        } catch (Exception e) {
            e.printStackTrace();
            forceMessage(req, e.getMessage());
            showBean(req, res);
        }

    }

    /**
     * Resends the order mail through Attivita for the logged-in user in that user's language and
     * shows the returned message. The id is read outside the try block, but the lookup and the
     * mail are inside it, so their failures become a forced message. The view is redisplayed in
     * every case.
     */
    protected void sendMailOrder(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(apFull);
        try {
            bean.findByPrimaryKey(l_id);
            Attivita attivita = Attivita.getDefaultInstance(apFull);
            Users utente = (Users) getLoginUser(req);
            rp = attivita.sendOrderMailMessageCC(bean, utente, utente.getLang(), true, true, false, false, req);
            sendMessage(req, rp.getMsg());

        } catch (Exception e) {
            e.printStackTrace();
            forceMessage(req, e.getMessage());
        }
        showBean(req, res);

    }

    protected String getCRAttribute(HttpServletRequest req) {
        return "CROrd";
    }

    /**
     * Reads the submitted criteria into a DocumentoCR only to check its web-order status. Criteria
     * for a logged-in user are passed back as request attributes. A visitor who is not logged in
     * gets only a blank message. The result is always success.
     */
    protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
        DocumentoCR CR = new DocumentoCR(getApFull(req));
        fillObject(req, CR);
        if (getLoginUserId(req) != null && getLoginUserId(req) > 0) {
            Users user = (Users) getLoginUser(req);
            System.out.println("ordinesvlt beforeSearch: id_clifor " + user.getId_clifor());
            // A user with no customer record (id_clifor 0) gets "-1" instead of 0 as the customer
            // criterion.
            if (user.getId_clifor() == 0) {
                req.setAttribute("id_clifor", "-1");
            } else
                req.setAttribute("id_clifor", String.valueOf(user.getId_clifor()));

            // The document type comes from the ID_DOC_ORDINE_WWW parameter. A negative web-order
            // status criterion is replaced by "0", and id_users is always forced to "0".
            req.setAttribute("id_tipoDocumento", getParm("ID_DOC_ORDINE_WWW").getNumeroLong());
            if (CR.getFlgStatoOrdineWww() < 0)
                req.setAttribute("flgStatoOrdineWww", "0");
            req.setAttribute("id_users", "0");
        } else {
            sendMessage(req, "&nbsp;");
        }
        return new ResParm(true);

    }

    /**
     * An encrypted order id in the session takes precedence over any cmd. While it is present and
     * not empty, payment and cancel commands are not dispatched.
     */
    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
        // se in sessione c'e' un id ordine criptato mostro quell'ordine, altrimenti gestisco i comandi
        String idCryptParm = "idcrypt";
        String l_id_ordineCript = (String) req.getSession().getAttribute(idCryptParm);
        if (l_id_ordineCript != null && !l_id_ordineCript.isEmpty())
            _vediOrdineCrypt(req, res);
        else {
            // in questo CC effettuo i pagamenti
            String cmd = getCmd(req);
            if (cmd.equals("payBon")) {
                payBonifico(req, res);
            } else if (cmd.equals("payCc")) {
                payCc(req, res);
            } else if (cmd.equals("refreshPayment")) {
                refreshPayment(req, res);
            } else if (cmd.equals("cancelOrder")) {
                cancelOrder(req, res);
            } else if (cmd.equals("sendMailOrder")) {
                sendMailOrder(req, res);
            } else {
                // comando non gestito: rieseguo la ricerca
                forceJspPageRelative("documentoCR.jsp", req);
                search(req, res);
            }
        }
    }

    /**
     * Builds its own copy of the document only to refresh the payment id. The base showBean gets
     * no bean from here, so only the saved side effect of the update carries over.
     */
    protected void showBean(HttpServletRequest req, HttpServletResponse res) {
        long l_id_documento = getRequestLongParameter(req, "id_documento");
        Documento bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id_documento);
        // xpay necessita di un nuovo progressivo requestId! quindi quando si guarda un documento dall'area cliente aggiorno il progr. se abbiamo anche le info x il pagamento xPay
        if (bean.getDBState() == 1 && bean.getId_tipoPagamento() == 4 && bean.getFlgProcediPagamento() == 1 && bean.getDescTransaction().isEmpty()) {
            bean.agiornaNuovoId_documentoXpay();
        }
        super.showBean(req, res);
    }

    /**
     * For a loaded logged-in user, sets the order's payment type and recomputes shipping for the
     * user's customer. A successful save sends the order mail with the third flag true. Every path
     * ends in showBean.
     */
    public void _impostaMP(HttpServletRequest req, HttpServletResponse res) {
        Users user = (Users) getLoginUser(req);
        ApplParmFull apFull = getApFull(req);
        Attivita attivita = Attivita.getDefaultInstance(apFull);
        if (user != null && user.getDBState() == 1) {
            Documento bean = new Documento(apFull);
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            long l_id_tipoPagamento = getRequestLongParameter(req, "id_tipoPagamento");
            bean.findByPrimaryKey(l_id_documento);
            // An id of 0 means the lookup found nothing, so neither a missing order nor another
            // user's order is changed.
            if (bean.getId_documento() > 0 && isOrdineUtente(req, bean)) {
                bean.setId_tipoPagamento(l_id_tipoPagamento);
                // Shipping depends on the payment type, so it is recalculated after the new type
                // has been set.
                bean.setSpeseTrasporto(bean.getDeliveryCostOrdine(user.getClifor()));	
                ResParm rp = bean.save();
                if (rp.getStatus()) {
                    attivita.sendOrderMailMessageCC(bean, user, user.getLang(), true, true, true, false, req);
                }
            }
            showBean(req, res);
        } else {
            showBean(req, res);
        }
    }

    /**
     * Stores the invoice-request flag with superSave. Unlike the Md variant below, it renders no
     * page afterwards.
     */
    public void _aggiornaRichiediFattura(HttpServletRequest req, HttpServletResponse res) {
        Users user = (Users) getLoginUser(req);
        ApplParmFull apFull = getApFull(req);
        if (user != null && user.getDBState() == 1) {
            Documento bean = new Documento(apFull);
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            long l_flgWwwRichiedeFattura = getRequestLongParameter(req, "flgWwwRichiedeFattura");
            
            bean.findByPrimaryKey(l_id_documento);
            if (bean.getId_documento() > 0 && isOrdineUtente(req, bean)) {
                bean.setFlgWwwRichiedeFattura(l_flgWwwRichiedeFattura);
                bean.superSave();
            }

        }
    }

    protected ResParm beforeSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        return super.beforeSave(beanA, req, res);
    }

    /**
     * With sw=1, returns the edit page name. The Access record is found by the table name derived
     * from the bean name, and its suffix goes before "E". For example, bean "Documento" with
     * suffix "X" gives "DocumentoXE", and with an empty suffix gives "DocumentoE". Any other sw
     * value returns the bean name unchanged.
     */
    protected String getBeanPageName(HttpServletRequest req) {
        String temp = getBeanName(req);
        Users user = (Users) getLoginUser(req);
        getApFull(req);
        // solo temp con la chiave di ricerca!
        Access access = new Access(getApFull(req));
        access.findByPrimaryKey(Access.convertFieldToTableName(temp));

        if (getRequestParameter(req, "sw").equals("1")) {
            if (!access.getSuffissoE().isEmpty())
                return temp + access.getSuffissoE() + "E";
            else
                return temp + "E";
        } else
            return temp;
    }

    public void _aggiornaRichiediFatturaMd(HttpServletRequest req, HttpServletResponse res) {
        Users user = (Users) getLoginUser(req);
        ApplParmFull apFull = getApFull(req);
        if (user != null && user.getDBState() == 1) {
            Documento bean = new Documento(apFull);
            long l_id_documento = getRequestLongParameter(req, "id_documento");
            long l_flgWwwRichiedeFattura = getRequestLongParameter(req, "flgWwwRichiedeFattura");
            bean.findByPrimaryKey(l_id_documento);
            if (bean.getId_documento() > 0 && isOrdineUtente(req, bean)) {
                bean.setFlgWwwRichiedeFattura(l_flgWwwRichiedeFattura);
                bean.superSave();
            }
            showBean(req, res);
        }
    }

    protected String getBEANAttribute(HttpServletRequest req) {
        return super.getBEANAttribute(req);
    }

    /**
     * The full shipping-cost mode is on when the CC_COSTO_SPED_FULL parameter is true.
     */
    protected boolean isCostoSpedizioneFull() {
       return getParm("CC_COSTO_SPED_FULL").isTrue();
    }
}
