/*
 * Admin servlet for order documents, built on the generic document servlet. Searches are limited
 * to the order document type. New records are prefilled as web orders with a default state,
 * payment type and VAT code. Extra commands update a repair state or send a repair notice and then
 * run the search again. A mail request with act reso sends the return mail instead of the parent's
 * mail, and an act2 of copiaDatiSped saves the shown bean.
 */
package it.quamezo.www.servlet.admin;

import it.quamezo.anag.Iva;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Vettore;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.servlet.DocumentoSvlt;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocumentoOrdSvlt extends DocumentoSvlt {
    

    public DocumentoOrdSvlt() {
        super();
    }

    
    protected String getBeanPageName(HttpServletRequest req) {
        return "documentoOrd";
    }
    
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        Documento bean = (Documento) beanA;
        super.fillComboAfterDetail(beanA, req, res);
    }
    
    /**
     * Overrides the parent's afterSave and reports success without doing any further work.
     */
    protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        ResParm rp  = new ResParm(true);
        return rp;
    }

    protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
        // Limits the search to the order document type through a request attribute. It uses
        // getId_docOrdine, while new records use getId_docOrdineWww.
        req.setAttribute("id_tipoDocumento", String.valueOf(getId_docOrdine()));
        return new ResParm(true);
    }

    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res)
    {
        // Prefills a new order as document type getId_docOrdineWww with state 1 and payment type
        // 1, and publishes the lookup lists the form reads.
        req.setAttribute("nf4", getNf4());
        Documento bean = new Documento(getApFull(req));
        bean.setId_tipoDocumento(getId_docOrdineWww());
        bean.setFlgStato(1);
        bean.setId_tipoPagamento(1);
        req.setAttribute("bean", bean);
        req.setAttribute("listaTipoPagamento", new TipoPagamento(getApFull(req)).findByCR(new TipoPagamentoCR(), 0,0));
        req.setAttribute("listaVettore", new Vettore(getApFull(req)).findAll());
        req.setAttribute("listaTipoDocumento", new TipoDocumento(getApFull(req)).findAll());
        req.setAttribute("listaIva", new Iva(getApFull(req)).findAll());
        
        RigaDocumento bean2 = new RigaDocumento(getApFull(req));
        // The default VAT id for the first row comes from the CODICE_IVA_STD_VEND parameter.
        bean2.setId_iva(getParm("CODICE_IVA_STD_VEND").getNumeroLong());
        req.setAttribute("bean2", bean2);
    }
    
    

    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
        // The command name is matched exactly as spelled; any unmatched command just runs the
        // search.
        if (getCmd(req).equals("aggionraSRCR")) {
            Documento bean = null;
            long l_id = getRequestLongParameter(req, "id_documento");
            bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id);
            long l_flgStatoRiparazione = getRequestLongParameter(req, "flgStatoRiparazioneS");
            
            ResParm rp = new ResParm();
            // A DB state of 0 after findByPrimaryKey is treated as no document for that id, so no
            // update is attempted.
            if (bean.getDBState()==0) {
                rp.setStatus(false);
                rp.setMsg("Errore! Codice documento non valido");
            } else {
                rp = bean.aggiornaStatoRiparazione( l_flgStatoRiparazione);
            }
            
            if (rp.getStatus()) {
                sendMessage(req,  "Stato Riparazione aggiornato.");
            } else {
                sendMessage(req,  rp.getMsg());
            }
            // Both outcomes end in search, so the list page is shown together with the message.
            search(req, res);		
        } else if (getCmd(req).equals("inviaAvviso")) {
            Documento bean = null;
            long l_id = getRequestLongParameter(req, "id_documento");
            bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id);
            ResParm rp = new ResParm();
            if (bean.getDBState()==0) {
                rp.setStatus(false);
                rp.setMsg("Errore! Codice documento non valido");
            } else {
                rp = bean.sendAvvisoRiparazione();
            }
            
            if (rp.getStatus()) {
                sendMessage(req,  "Avviso inviato correttamente.");
            } else {
                sendMessage(req,  rp.getMsg());
            }
            search(req, res);
        } else {
            search(req, res);
        }
    }
    
    
    
    protected void mail(HttpServletRequest req, HttpServletResponse res) {
        Documento ordine = (Documento) getBeanByRequest(req, res);
        // For act reso, a failed return mail forces its message onto the page and a successful one
        // adds nothing. Every path ends in showBean.
        if (getAct(req).equals("reso")) {
            ResParm rp = ordine.sendResoMailMessage();
            if (!rp.getStatus()) forceMessage(req, rp.getMsg());
        } else {
            super.mail(req, res);
        }
        showBean(req, res);
    }
    
    protected String actionsAfterShowBean(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        Documento bean = (Documento) beanA;
        // Saves the bean and puts it back in the request only for act2 copiaDatiSped; the empty
        // string is returned in every case.
        if (getAct2(req).equals("copiaDatiSped")) {
            bean.save();
            req.setAttribute("bean", bean);
        }
        return "";
    }
    
    
    
}
