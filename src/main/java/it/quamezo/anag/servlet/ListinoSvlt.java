/*
 * Manages Listino records and three kinds of child rows: ListinoTipo rows, ListinoArticolo rows
 * per article, and ListinoArticolo rows per article variant. addRows first reloads the listino by
 * id_listino, overlays the posted fields and saves it. Only when that save succeeds does it
 * dispatch on the act parameter to add, delete or load one child row, and each handled act
 * redisplays the bean with a message. The detail page receives all three child lists, paged with
 * 99999999 rows per page.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.anag.ListinoCR;
import it.quamezo.anag.ListinoTipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/anagConfig/Listino.abl")
public class ListinoSvlt extends _AnagAdapterSvlt {
    private static final long serialVersionUID = 8779982045898426417L;

    /**
     * The parent is saved before any child action, so a failed parent save blocks the child change
     * and shows the parent's error instead.
     */
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        Listino bean = null;
        // Starts as success so rp is never null; the parent save result replaces it below.
        ResParm rp = new ResParm(true,"");
        long l_id = getRequestLongParameter(req,"id_listino");
        bean = new Listino(apFull);
        try{
            // Load, then fill, so the posted fields overwrite a stored record rather than an empty
            // bean.
            bean.findByPrimaryKey(l_id);
            fillObject(req,bean);
            rp = bean.save();
            req.setAttribute("bean",bean);
            // Read from the bean after save, so the page gets the saved id rather than the posted
            // one.
            req.setAttribute("id_listino",String.valueOf(bean.getId_listino()));
            if (rp.getStatus()){
                if (getAct(req).equals("addLT")){
                    ListinoTipo row = new ListinoTipo(apFull);
                    fillObject(req,row);
                    // The parent save result is overwritten here, and the message shown is the one
                    // from addListinoTipo.
                    rp = bean.addListinoTipo(row);
                    sendMessage(req, rp.getMsg());
                    showBean(req,res);
                }else if (getAct(req).equals("delLT")){
                    ListinoTipo row = new ListinoTipo(apFull);
                    long l_id_listinoTipo = getRequestLongParameter(req,"id_listinoTipo");
                    // A missing or zero id_listinoTipo deletes nothing and reports READ_FAIL.
                    if (l_id_listinoTipo!=0){
                        // The row is filled from the form, not looked up, so delListinoTipo works
                        // from the posted fields.
                        fillObject(req,row);
                        bean.delListinoTipo(row);
                        sendMessage(req,"Cancellazione Listino Tipo Effettuata");
                    }else{
                        sendMessage(req,AbMessages.getMessage(getLocale(req),"READ_FAIL"));
                    }
                    showBean(req,res);
                }else if (getAct(req).equals("modLT")) {
                    ListinoTipo row = new ListinoTipo(apFull);
                    long l_id_listinoTipo = getRequestLongParameter(req, "id_listinoTipo");
                    if (l_id_listinoTipo != 0) {
                        row.findByPrimaryKey(l_id_listinoTipo);
                        // The loaded row is exposed as listinoTipo on the redisplayed page.
                        req.setAttribute("listinoTipo", row);
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
                    } else {
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                    }
                    showBean(req,res);
                } else if (getAct(req).equals("addListinoArticolo")) {
                    ListinoArticolo row = new ListinoArticolo(apFull);
                    ListinoArticolo beanRow = new ListinoArticolo(apFull);
                    fillObject(req,row);
                    // Looks up an existing row for the same article and listino pair, so posting
                    // that pair again updates the row instead of adding a second one.
                    beanRow.findByArticoloListino(row.getId_articolo(),row.getId_listino());

                    // riga esistente: aggiorna i valori, altrimenti inserisce la nuova riga
                    if (beanRow.getDBState()==1){
                        // Only the price, percentage and offer fields are copied; the stored row
                        // keeps its own id and its other columns.
                        beanRow.setPrezzoLA(row.getPrezzoLA());
                        beanRow.setPercLA(row.getPercLA());
                        beanRow.setPercLA1(row.getPercLA1());
                        beanRow.setPercLA2(row.getPercLA2());
                        beanRow.setPercLA3(row.getPercLA3());
                        beanRow.setDataScadenzaOffertaLA(row.getDataScadenzaOffertaLA());
                        beanRow.setPrezzoOffertaLA(row.getPrezzoOffertaLA());
                        rp = beanRow.save();
                    }else {
                        // The DB state is set to 0 explicitly before the posted row is saved,
                        // whatever state fillObject left on it.
                        row.setDBState(0);
                        rp = row.save();
                    }
                    sendMessage(req,rp.getMsg());
                    showBean(req,res);
                } else if (getAct(req).equals("delListinoArticolo")) {
                    ListinoArticolo row = new ListinoArticolo(apFull);
                    // Same zero-id guard as the ListinoTipo delete: id 0 skips both the lookup and
                    // the delete and reports READ_FAIL.
                    if (getRequestLongParameter(req, "id_listinoArticolo")!=0 ){
                        row.findByPrimaryKey(getRequestLongParameter(req, "id_listinoArticolo"));
                        row.delete();
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
                    }else{
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                    }
                    showBean(req,res);
                } else if (getAct(req).equals("modListinoArticolo")) {
                    ListinoArticolo row = new ListinoArticolo(apFull);
                    long l_id_listinoArticolo = getRequestLongParameter(req, "id_listinoArticolo");
                    if (l_id_listinoArticolo != 0) {
                        row.findByPrimaryKey(l_id_listinoArticolo);
                        req.setAttribute("listinoArticolo", row);
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
                    } else {
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                    }
                    showBean(req,res);
                }  else if (getAct(req).equals("addListinoArticoloVariante")) {
                    // Variant fields come from parameters with a V suffix, separate from the plain
                    // article fields that fillObject reads.
                    long id_articolo = getRequestLongParameter(req, "id_articoloV");
                    long id_articoloVariante = getRequestLongParameter(req, "id_articoloVarianteV");
                    double prezzoLA = getRequestDoubleParameter(req, "prezzoLAV");
                    double percLA = getRequestDoubleParameter(req, "percLAV");
                    double percLA1 = getRequestDoubleParameter(req, "percLAV1");
                    double percLA2 = getRequestDoubleParameter(req, "percLAV2");
                    double percLA3 = getRequestDoubleParameter(req, "percLAV3");
                    ListinoArticolo beanRow = new ListinoArticolo(apFull);
                    // The setters below run whether or not a row was found; storing the row is
                    // left to addListinoArticoloVariante on the parent.
                    beanRow.findByArticoloVarianteListino(id_articoloVariante, l_id);

                    // l_id is the posted id_listino, not the id read back after the parent save.
                    beanRow.setId_listino(l_id);
                    beanRow.setId_articolo(id_articolo);
                    beanRow.setId_articoloVariante(id_articoloVariante);
                    beanRow.setPrezzoLA(prezzoLA);
                    beanRow.setPercLA(percLA);
                    beanRow.setPercLA1(percLA1);
                    beanRow.setPercLA2(percLA2);
                    beanRow.setPercLA3(percLA3);
                    beanRow.setDataScadenzaOffertaLA(getRequestDateParameter(req,"dataScadenzaOffertaLAV"));
                    beanRow.setPrezzoOffertaLA(getRequestDoubleParameter(req,"prezzoOffertaLAV"));

                    rp= bean.addListinoArticoloVariante(beanRow);

                    sendMessage(req, rp.getMsg());
                    showBean(req, res);
                } else if (getAct(req).equals("delListinoArticoloVariante")) {
                    ListinoArticolo row = new ListinoArticolo(apFull);
                    // Variant rows are ListinoArticolo rows too, so deletion works the same way as
                    // for plain article rows.
                    if (getRequestLongParameter(req, "id_listinoArticolo") != 0) {
                        row.findByPrimaryKey(getRequestLongParameter(req, "id_listinoArticolo"));
                        row.delete();
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
                    } else {
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                    }
                    showBean(req, res);
                } else if (getAct(req).equals("modListinoArticoloVariante")) {
                    ListinoArticolo row = new ListinoArticolo(apFull);
                    long l_id_listinoArticolo = getRequestLongParameter(req, "id_listinoArticolo");
                    if (l_id_listinoArticolo != 0) {
                        row.findByPrimaryKey(l_id_listinoArticolo);
                        // Stored under listinoArticoloV, separate from the listinoArticolo
                        // attribute that the plain article branch uses.
                        req.setAttribute("listinoArticoloV", row);
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
                    } else {
                        sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
                    }
                    showBean(req, res);
                }
            }else{
                // The parent save failed: no child action runs, and the save's own message is
                // shown.
                req.setAttribute("bean",bean);
                sendMessage(req, rp.getMsg());
                showBean(req,res);
            }
        }catch (Exception e){
            // Any exception in the parent or child steps replaces the message with SAVE_FAIL
            // through forceMessage, and the bean is still redisplayed.
            forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
            showBean(req,res);
        }
    }


    protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res) {
        // The cast requires a Listino, as built by getBean. The article and variant lists are
        // paged with getPageNumber and the overridden getPageRow.
        Listino bean = (Listino)beanA;
        req.setAttribute("listaLT",bean.getListinoTipo());
        req.setAttribute("listaLA",bean.getListinoArticolo(getPageNumber(req),getPageRow(req)));
        req.setAttribute("listaLAV",bean.getListinoArticoloVariante(getPageNumber(req),getPageRow(req)));
    }
    protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) {
    }
    protected DBAdapter getBean(HttpServletRequest req){return new Listino(getApFull(req));}
    protected CRAdapter getBeanCR(HttpServletRequest req){return new ListinoCR(getApFull(req));}
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }


    /**
     * 99999999 rows per page, so in practice each child list comes back on a single page.
     */
    @Override
    protected int getPageRow(HttpServletRequest req){
        return 99999999;
    }
}
