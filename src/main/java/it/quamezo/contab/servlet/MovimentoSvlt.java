/*
 * Serves the stock-movement pages at /admin/contab/Movimento.abl on top of the generic
 * AblServletSvlt search, detail and page flow. It supplies Movimento and MovimentoCR as the record
 * and criteria beans and fills the combo lists for the search page. The viewM branch of
 * otherCommands and the public methods with a leading underscore handle extra views. Each one
 * reads ids from the request, copies them into a fresh MovimentoCR, stores the query results as
 * request attributes and renders through showBean or callJsp. beforeSearch and _creaReportCsv both
 * read the criteria stored in the session under getATTR_CRBEAN, so a search must have run before
 * the CSV export can produce a file.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Esercizio;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.Marca;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.MovimentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/contab/Movimento.abl"})
public class MovimentoSvlt extends AblServletSvlt {

    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    }
    @Override
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    }

    // Loads the four lists the search form needs: document types matched by empty criteria,
    // physical warehouses, exercises and brands, each stored under its own attribute name.
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findByCR(new TipoDocumentoCR(), 0, 0));
        req.setAttribute("listaMagFisico", new MagFisico(getApFull(req)).findAll());
        req.setAttribute("listaEsercizi", new Esercizio(apFull).findAll());
        req.setAttribute("listaMarche", new Marca(apFull).findAll());
    }

    protected DBAdapter getBean(HttpServletRequest req) {
        return new Movimento(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new MovimentoCR(getApFull(req));
    }
    @Override protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res){
    }
    @Override
    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
        if (getCmd(req).equals("viewM")){ //View Articolo Magazzino
            // The path climbs out of /admin/contab/ to reach the article pages.
            setJspPageRelative("../../admin/art/articoloViewMovimento.jsp", req);
            // The four ids go into one criteria object, so the balances list is filtered by
            // article, warehouse, id_clifor and flgInMagazzino together.
            long l_id_articolo = getRequestLongParameter(req, "id_articolo");
            long l_id_magFisico = getRequestLongParameter(req, "id_magFisico");
            long l_id_clifor = getRequestLongParameter(req, "id_clifor");
            long l_flgInMagazzino = getRequestLongParameter(req, "flgInMagazzino");

            Articolo bean = new Articolo(getApFull(req));
            bean.findByPrimaryKey(l_id_articolo);

            MovimentoCR CR = new MovimentoCR();
            CR.setId_articolo(l_id_articolo);
            CR.setId_magFisico(l_id_magFisico);
            CR.setId_clifor(l_id_clifor);
            CR.setFlgInMagazzino(l_flgInMagazzino);

            Movimento mov = new Movimento(getApFull(req));
            Vectumerator vec = mov.findSaldiArticoloVarianteTagliaByCR(CR, 0, 0);

            // The JSP reads the balances under listaArticoliVarianteMovimento and the article
            // loaded above under bean.
            req.setAttribute("listaArticoliVarianteMovimento", vec);

            req.setAttribute("bean", bean);
            callJsp(req, res);
        }else {
            // Any command other than viewM is left to the superclass.
            super.otherCommands(req, res);
        }
    }


    // Always 55, whatever the request.
    @Override protected int getPageRow(HttpServletRequest req){
        return 55;
    }
    // Only the orders of the article are loaded, and CR carries the article id back to the page.
    public void _interrogazione2(HttpServletRequest req, HttpServletResponse res) {
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        MovimentoCR CR = new MovimentoCR();
        CR.setId_articolo(l_id_articolo);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        req.setAttribute("list1", bean.findOrdiniByArticolo(l_id_articolo));
        req.setAttribute("CR", CR);
        showBean(req, res);
    }
    // The detail levels build on each other: each _loadDettaglioN repeats the queries of the level
    // above and adds one more, so the page shows list1 to listN together. For example,
    // _loadDettaglio3 with id_documento=5 and id_documento2=9 fills list1 with the article's
    // orders, list2 with the load movements of document 5, and list3 from
    // findDettaglioBollaByArticoloDocumento for document 9.
    public void _loadDettaglio1(HttpServletRequest req, HttpServletResponse res) {
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        long l_id_documento = getRequestLongParameter(req, "id_documento");
        MovimentoCR CR = new MovimentoCR();
        CR.setId_articolo(l_id_articolo);
        CR.setId_documento(l_id_documento);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        req.setAttribute("list1", bean.findOrdiniByArticolo(l_id_articolo));
        req.setAttribute("list2", bean.findMovimentiDiCaricoByArticoloDocumento(l_id_articolo, l_id_documento));
        req.setAttribute("CR", CR);
        showBean(req, res);
    }
    // Reads the same parameters and sets the same attributes as _loadDettaglio1.
    public void _loadDettaglio2(HttpServletRequest req, HttpServletResponse res) {
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        long l_id_documento = getRequestLongParameter(req, "id_documento");
        MovimentoCR CR = new MovimentoCR();
        CR.setId_articolo(l_id_articolo);
        CR.setId_documento(l_id_documento);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        req.setAttribute("list1", bean.findOrdiniByArticolo(l_id_articolo));
        req.setAttribute("list2", bean.findMovimentiDiCaricoByArticoloDocumento(l_id_articolo, l_id_documento));
        req.setAttribute("CR", CR);
        showBean(req, res);
    }
    public void _loadDettaglio3(HttpServletRequest req, HttpServletResponse res) {
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        long l_id_documento = getRequestLongParameter(req, "id_documento");
        long l_id_documento2 = getRequestLongParameter(req, "id_documento2");
        MovimentoCR CR = new MovimentoCR();
        CR.setId_articolo(l_id_articolo);
        CR.setId_documento(l_id_documento);
        CR.setId_documento2(l_id_documento2);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        req.setAttribute("list1", bean.findOrdiniByArticolo(l_id_articolo));
        req.setAttribute("list2", bean.findMovimentiDiCaricoByArticoloDocumento(l_id_articolo, l_id_documento));
        req.setAttribute("list3", bean.findDettaglioBollaByArticoloDocumento(l_id_articolo, l_id_documento2));

        req.setAttribute("CR", CR);
        showBean(req, res);
    }
    // Adds list4, the movements of the chosen document row, which comes from Movimento rather than
    // RigaDocumento.
    public void _loadDettaglio4(HttpServletRequest req, HttpServletResponse res) {
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        long l_id_documento = getRequestLongParameter(req, "id_documento");
        long l_id_documento2 = getRequestLongParameter(req, "id_documento2");
        long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
        MovimentoCR CR = new MovimentoCR();
        CR.setId_articolo(l_id_articolo);
        CR.setId_documento(l_id_documento);
        CR.setId_documento2(l_id_documento2);
        CR.setId_rigaDocumento(l_id_rigaDocumento);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        req.setAttribute("list1", bean.findOrdiniByArticolo(l_id_articolo));
        req.setAttribute("list2", bean.findMovimentiDiCaricoByArticoloDocumento(l_id_articolo, l_id_documento));
        req.setAttribute("list3", bean.findDettaglioBollaByArticoloDocumento(l_id_articolo, l_id_documento2));

        req.setAttribute("list4", new Movimento(getApFull(req)).findByRigaDocumento(l_id_rigaDocumento));

        req.setAttribute("CR", CR);
        showBean(req, res);
    }
    // Runs importMovimentoOrdiniAFornitore without reading any request parameter, then shows the
    // bean page.
    public void _aggiustaOrdini(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        bean.importMovimentoOrdiniAFornitore();
        showBean(req, res);
    }
    // Only the article id reaches the page, through CR; the checkOrdinato page chosen by
    // getBeanPageName gets no list from here.
    public void _interrogazione3(HttpServletRequest req, HttpServletResponse res) {
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        MovimentoCR CR = new MovimentoCR();
        CR.setId_articolo(l_id_articolo);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        req.setAttribute("CR", CR);
        showBean(req, res);
    }
    // interrogazione3 is sent to the checkOrdinato page; every other command keeps the page name
    // from the superclass.
    @Override protected String getBeanPageName(HttpServletRequest req){
        if (getCmd(req).equals("interrogazione3")) return "checkOrdinato";
        return super.getBeanPageName(req);
    }

    @Override
    protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
        //Lista delle varianti dell'articolo
        long l_id_articolo = getRequestLongParameter(req, "id_articolo");
        // On back navigation the article id comes from the criteria saved in the session, not from
        // the request, when the session holds one. That attribute must be a MovimentoCR, or the
        // cast fails.
        if (getBackRequest(req).equals(getACT_BACK())){
            MovimentoCR CR = (MovimentoCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
            if (CR != null) {
                l_id_articolo = CR.getId_articolo();
            }
        }

        MovimentoCR CR = new MovimentoCR(getApFull(req));
        fillObject(req, CR);

        // Ids of 0 or below skip the article lookup, so no variants list is set.
        if (l_id_articolo > 0){
            Articolo articolo = new Articolo(getApFull(req));
            articolo.findByPrimaryKey(l_id_articolo);
            // Variants are listed only when the article's type has flgUsaVarianti equal to 1 and
            // the lookup left the bean in DB state 1.
            if (articolo.getTipo().getFlgUsaVarianti() == 1 && articolo.getDBState() == 1){
                req.setAttribute("listaVarianti", articolo.findArticoliVarianti(-1L, -1L));
            }
        }
        // An exercise id still at -1 after fillObject means none was chosen, so the page gets the
        // current year as id_esercizio.
        if (CR.getId_esercizio() == -1L){
            req.setAttribute("id_esercizio", DBAdapter.getCurrentYear());
        }

        return super.beforeSearch(req, res);
    }

    // This reads the criteria of the last search from the session; without a search no file is
    // built. The report type and the logged-in user id are added before the file is built.
    public void _creaReportCsv(HttpServletRequest req, HttpServletResponse res) {
        MovimentoCR CR = (MovimentoCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
        if (CR == null) {
            sendHtmlMsgResponse(req, res, "Nessuna ricerca disponibile per l'export.");
            return;
        }
        // The criteria object is the one held in the session, so the report type and user id stay
        // set on it for later requests too.
        CR.setFlgTipoReport(getRequestLongParameter(req, "flgTipoReport"));
        CR.setId_users(getLoginUserId(req));
        Movimento bean = new Movimento(getApFull(req));
        bean.creaFileCvs(CR);
        // The link goes two folders up from /admin/contab/ to the application root, so getFileName
        // must give a path relative to that root.
        sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName() + "' target='_blank'>File report in formato cvs (Excel)</a>");
    }
}
