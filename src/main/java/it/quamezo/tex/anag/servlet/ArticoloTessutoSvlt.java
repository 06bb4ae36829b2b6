/*
 * Handles the fabric article screen on top of the shared adapter servlet, which gets its
 * ArticoloTessuto bean and criteria object from getBean and getBeanCR and calls the hooks here to
 * fill the request attributes the JSPs read. Each underscore-prefixed action works on one kind of
 * sub-record of a fabric: yarns, coupled fabrics, components, colours or suppliers. An action
 * reads ids from request parameters, loads or fills a bean, then saves or deletes it. It puts the
 * ResParm message on the request and redraws the page through showBean. _caricaColoreFilato and
 * _viewMRD instead render their own JSPs.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.anag.Fornitore;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.ArticoloFornitore;
import it.quamezo.art.Colore;
import it.quamezo.art.ColoreCR;
import it.quamezo.art.Componente;
import it.quamezo.art.ComponenteCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoAccoppiato;
import it.quamezo.tex.anag.ArticoloTessutoCR;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.anag.ArticoloTessutoComponente;
import it.quamezo.tex.anag.ArticoloTessutoFilato;
import it.quamezo.tex.anag.Stagione;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ArticoloTessutoSvlt
 */
@WebServlet(urlPatterns = "/admin/tessuto/ArticoloTessuto.abl")
public class ArticoloTessutoSvlt extends _AnagTexAdapterSvlt {
	

	private static final long serialVersionUID = -759824067431772574L;

	/**
	 * Runs after a fabric has been loaded and sets the lists the detail page needs. The fabric's
	 * own yarns, components and colours are looked up by its id, and full lists of components,
	 * colours, seasons and VAT rates feed the selection boxes. The cast assumes beanA is the
	 * ArticoloTessuto built by getBean.
	 */
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);
		ArticoloTessuto bean = (ArticoloTessuto) beanA;

		// compone la lista di tutte i filati del tessuto selezionato
		req.setAttribute("listaArticoloTessutoFilato",
				bean.findArticoliTessutoFilati(0,0));

		// The full component and colour lists come from a new criteria object with nothing set
		// here and 0, 0 as the last two arguments, the same call shape the other list queries in
		// this servlet use.
		req.setAttribute("listaComponenti", 
				new Componente(apFull).findByCR(new ComponenteCR(),0, 0));
		
		req.setAttribute("listaTessutoComponenti", 
				new ArticoloTessutoComponente(apFull).findByArticoloTessuto(bean.getId_articoloTessuto()));
		
		req.setAttribute("listaColori", 
				new Colore(apFull).findByCR(new ColoreCR(),0, 0));

		req.setAttribute("listaTessutoColori", 
				new ArticoloTessutoColore(apFull).findByArticoloTessuto(bean.getId_articoloTessuto()));
		
		req.setAttribute("listaStagioni", new Stagione(apFull).findAll());
		req.setAttribute("listaIva", new Iva(apFull).findAll());

		// tessuto accoppiato
		if(bean.getFlgTipoTessutoM() == 2L)
			req.setAttribute("listaArticoloTessutoAccoppiato", bean.findArticoliTessutoAccoppiati());
		
		// Both supplier lists are set only when the fabric's type has flgFornitori equal to 1; for
		// any other value the page gets neither the full supplier list nor this fabric's
		// suppliers.
		if(bean.getTipo().getFlgFornitori() == 1L){
			req.setAttribute("listaFornitori", new Fornitore(apFull).findAll());
			req.setAttribute("listaArticoloFornitori", bean.getFornitori());
		}

	}

	/**
	 * The search result page needs no extra lists here.
	 */
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new ArticoloTessuto(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ArticoloTessutoCR(getApFull(req));
	}
	
	
	/**
	 * Serves the colour drop-down for one yarn. It takes id_articoloFilato, loads that yarn's
	 * colour rows and forwards to a JSP fragment instead of the full page. An exception from the
	 * dispatcher is passed to handleDebug with level 2 rather than reaching the caller.
	 */
	public void _caricaColoreFilato(HttpServletRequest req, HttpServletResponse res){
		long id_articoloFilato = getRequestLongParameter(req, "id_articoloFilato");

		ArticoloFilatoColore afc = new ArticoloFilatoColore(getApFull(req));
		Vectumerator<ArticoloFilatoColore> vecAfc = afc.findByArticoloFilato(id_articoloFilato);
		req.setAttribute("listaColori", vecAfc);
		try{
			RequestDispatcher rd = getServletContext().
					getRequestDispatcher("/admin/tessutoConfig/_fetchComboFilatoColore.jsp");
			rd.forward(req, res);

		}catch(Exception e){
			handleDebug(e, 2);
		}}

	/**
	 * Deletes one yarn row of the fabric. fillObject supplies only the key, and the row is loaded
	 * by that key before delete is called. An id of 0 or below deletes nothing; a failure ResParm
	 * carries the error text instead.
	 */
	public void _delFilatoM(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ArticoloTessutoFilato bean2 = new ArticoloTessutoFilato(getApFull(req));
		fillObject(req, bean2);
		ResParm rp;
		if(bean2.getId_articoloTessutoFilato()>0){
			bean2.findByPrimaryKey(bean2.getId_articoloTessutoFilato());
			rp = bean2.delete();
		} else
			rp = new ResParm(false, "Errore! Impossibile cancelalre filato");

		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}

	/**
	 * Opens a yarn row for editing and exposes it as bean2. listaColori is filled with the colours
	 * of the yarn that the row's colour belongs to, so the colour box offers only matching
	 * choices.
	 */
	public void _modFilatoM(HttpServletRequest req, HttpServletResponse res){
		long id_articoloTessutoFilato = getRequestLongParameter(req, "id_articoloTessutoFilato");
		ArticoloTessutoFilato bean2 = new ArticoloTessutoFilato(getApFull());
		bean2.findByPrimaryKey(id_articoloTessutoFilato);			
		req.setAttribute("bean2", bean2);
		ArticoloFilatoColore afc = new ArticoloFilatoColore(getApFull(req));
		Vectumerator<ArticoloFilatoColore> vecAfc = afc.findByArticoloFilato(
				bean2.getArticoloFilatoColore().getId_articoloFilato());
		req.setAttribute("listaColori", vecAfc);
		sendMessage(req, "Modifica Filato Colore");
		showBean(req, res);
	}

	/**
	 * Prepares the empty form with an unsaved bean from getBean plus the component, season and VAT
	 * lists. The yarn, colour, supplier and coupled-fabric lists are left out because each of them
	 * is looked up through an existing fabric.
	 */
	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("bean", getBean(req));
		req.setAttribute("listaComponenti", 
				new Componente(apFull).findByCR(new ComponenteCR(),0, 0));
		req.setAttribute("listaStagioni", new Stagione(apFull).findAll());
		req.setAttribute("listaIva", new Iva(apFull).findAll());
	}

	/**
	 * Only delegates to the base showBean, which every action method here calls last.
	 */
	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		super.showBean(req, res);
	}

	//AGGIUNGE ARTICOLO TESSUTO FILATO
	public void _addFilatoM(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);
		ArticoloTessutoFilato bean2 = new ArticoloTessutoFilato(apFull);
		fillObject(req, bean2);
		// For an existing row, the record is reloaded and fillObject runs a second time, so the
		// posted values are laid over what the load brought in. A new row with id 0 keeps only the
		// posted values.
		if(bean2.getId_articoloTessutoFilato()>0){
			bean2.findByPrimaryKey(bean2.getId_articoloTessutoFilato());
			fillObject(req, bean2);
		}
		ResParm rp;
		
		// The yarn colour is checked in two steps. A missing id_articoloFilatoColore of 0 fails at
		// once. An id whose lookup leaves the bean's id at 0 counts as not found. Only then is the
		// verified id copied onto the row and saved. Example: an id of 15 with no matching record
		// gives the not-found message and nothing is saved.
		long id_articoloFilatoColore = getRequestLongParameter(req, "id_articoloFilatoColore");
				if(id_articoloFilatoColore == 0)
			rp = new ResParm(false, "Errore! filato o colore non impostato correttamente");
		else{
			//eseguo il search per inizializzare il bean articoloFilato
			ArticoloFilatoColore afc = new ArticoloFilatoColore(apFull);
			afc.findByPrimaryKey(id_articoloFilatoColore);
			if(afc.getId_articoloFilatoColore() == 0)
			    rp = new ResParm(false, "Errore! Colore filato non trovato");
			else {		
				bean2.setId_articoloFilatoColore(afc.getId_articoloFilatoColore());
				rp = bean2.save();
			}
		}
		
		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}

	//AGGIUNGE ARTICOLO TESSUTO ACCOPPIATO
	public void _addTessutAccoppiato(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);
		ArticoloTessutoAccoppiato bean2 = new ArticoloTessutoAccoppiato(apFull);
		fillObject(req, bean2);
		// fillObject is not repeated after this reload, unlike in _addFilatoM, so the check and
		// save below see whatever findByPrimaryKey leaves in the bean.
		if(bean2.getId_articoloTessutoAccoppiato()>0)
			bean2.findByPrimaryKey(bean2.getId_articoloTessutoAccoppiato());
		ResParm rp;
		// Both the fabric id and the component fabric id must be above 0. If either is 0 or
		// negative, save is skipped and the error text is shown.
		if(bean2.getId_articoloTessuto() <=0 || bean2.getId_articoloTessutoComponente() <=0)
			rp = new ResParm(false, "Errore! Tessuto accoppiato non selezionato correttamente");
		else
			rp = bean2.save();

		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}


	/**
	 * Follows the same pattern as _delFilatoM for a coupled fabric. Only an id above 0 is loaded
	 * and deleted; otherwise a failure ResParm is built.
	 */
	public void _delTessutAccoppiato(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);
		ArticoloTessutoAccoppiato bean2 = new ArticoloTessutoAccoppiato(apFull);
		fillObject(req, bean2);
		ResParm rp;
		if(bean2.getId_articoloTessutoAccoppiato()>0){
			bean2.findByPrimaryKey(bean2.getId_articoloTessutoAccoppiato());
			rp = bean2.delete();
		} else
			rp = new ResParm(false, "Errore! Impossibile cancelalre filato");

		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}

	/**
	 * Shows the stock document rows of one fabric on a separate page. The page name is set before
	 * callJsp, so the call renders that view instead of the detail page.
	 */
	public void _viewMRD(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);
		
		ArticoloTessuto bean = new ArticoloTessuto(apFull);
		
		long l_id_articoloTessuto = getRequestLongParameter(req, "id_articoloTessuto");
		bean.findByPrimaryKey(l_id_articoloTessuto);
		setJspPageRelative("articoloTessutoViewMovimentoRD.jsp", req);
		
		RigaDocumentoCR CR = new RigaDocumentoCR();
		
		// The criteria limit rows to this fabric id and to a flgTipoMagazzino of 1. The query then
		// takes 0, 0 as its last arguments, as the other list queries do.
		CR.setId_articolo(l_id_articoloTessuto);
		CR.setFlgTipoMagazzino(1L);
		
		RigaDocumento mov = new RigaDocumento(apFull);
		
		Vectumerator vec = 
				mov.findMagTessutoSaldiArticoloTessutoByCR(CR,0,0);
		req.setAttribute("listaArticoliTessutoVarianteMovimentoRD", vec);
		
		req.setAttribute("bean", bean);
		req.setAttribute("mag_fisico", new MagFisico(apFull));
		
		callJsp(req, res);


	}
	
	/**
	 * Adds or updates a fabric component with two saves. First the fabric is filled from the
	 * request and saved. Only if that save succeeds is the component row loaded by
	 * id_articoloTessutoComponente, filled and saved. When the fabric id matches no record,
	 * nothing is saved.
	 */
	public void _addComponente(HttpServletRequest req, HttpServletResponse res){

		ApplParmFull apFull = getApFull(req);
		
		long l_id_articoloTessuto = 
				getRequestLongParameter(req, "id_articoloTessuto");
		ArticoloTessuto bean = new ArticoloTessuto(apFull);
		bean.findByPrimaryKey(l_id_articoloTessuto);

		if(bean.getId_articoloTessuto() > 0){

			fillObject(req, bean);
			
			ResParm rp = bean.save();

			if(rp.getStatus()){

				long id_articolotessutoComponente = getRequestLongParameter(req, "id_articoloTessutoComponente");
				ArticoloTessutoComponente bean2 = new ArticoloTessutoComponente(apFull);
				bean2.findByPrimaryKey(id_articolotessutoComponente);
				fillObject(req, bean2);

				rp = bean2.save();

				// currentFocus names the field the page should focus after the redraw.
				req.setAttribute("currentFocus", "id_componente");
				sendMessage(req, rp.getMsg());
			} else
				sendMessage(req, "ERRORE! "+rp.getMsg());
		} else
			sendMessage(req, "ERRORE! Tesuto non trovato!");

		showBean(req, res);
	}


	/**
	 * Removes a component in the same order as _addComponente. The fabric is filled and saved
	 * first, and the component is deleted only when that save reports success. A failed fabric
	 * save shows its message prefixed with ERRORE!.
	 */
	public void _delComponente(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);
		
		long l_id_articoloTessuto = 
				getRequestLongParameter(req, "id_articoloTessuto");
		ArticoloTessuto bean = new ArticoloTessuto(apFull);
		bean.findByPrimaryKey(l_id_articoloTessuto);

		if(bean.getId_articoloTessuto() > 0){

			fillObject(req, bean);

			ResParm rp = bean.save();

			if(rp.getStatus()){

				long id_articolotessutoComponente = getRequestLongParameter(req, "id_articoloTessutoComponente");
				ArticoloTessutoComponente bean2 = new ArticoloTessutoComponente(getApFull());
				bean2.findByPrimaryKey(id_articolotessutoComponente);

				rp = bean2.delete();
				
				req.setAttribute("currentFocus", "id_componente");
				sendMessage(req, rp.getMsg());
			} else
				sendMessage(req, "ERRORE! "+rp.getMsg());

		} else
			sendMessage(req, "ERRORE! Tesuto non trovato!");

		showBean(req, res);
	}
	
	/**
	 * Links a supplier to the fabric through addFornitore. A blank id_clifor skips the call and
	 * shows READ_FAIL. Success shows READ_OK; failure shows the ResParm text. Exceptions become a
	 * message and a printed stack trace, and the page is redrawn either way.
	 */
	public void _addFornitore(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull = getApFull(req);
		ArticoloTessuto bean = null;
		ResParm rp = new ResParm(true, "");
		long l_id = getRequestLongParameter(req, "id_articoloTessuto");
		bean = new ArticoloTessuto(apFull);	
		try {
			bean.findByPrimaryKey(l_id);
			ArticoloFornitore ca = new ArticoloFornitore(apFull);
			
			if (!getRequestParameter(req, "id_clifor").equals("")){
				fillObject(req, ca);
				rp = bean.addFornitore(ca);
				if(rp.getStatus())
					sendMessage (req, AbMessages.getMessage(getLocale(req), "READ_OK"));
				else
					sendMessage(req, rp.getMsg());
			} else
				sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		} catch (Exception e) {
			sendMessage(req, "ERRORE! " + e.getMessage());
			
			e.printStackTrace();
		}
		showBean(req, res);
	}
	
	/**
	 * Deletes a colour row by id_articoloTessutoColore. The message shown comes only from the
	 * ResParm that delete returns.
	 */
	public void _delColore(HttpServletRequest req, HttpServletResponse res){
		
		long id_articoloTessutoColore = getRequestLongParameter(req, "id_articoloTessutoColore");
		ArticoloTessutoColore bean2 = new ArticoloTessutoColore(getApFull());
		bean2.findByPrimaryKey(id_articoloTessutoColore);
		ResParm rp = bean2.delete();
		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}
	
	/**
	 * Saves a colour row. The lookup by id runs before fillObject, so for an existing row the
	 * posted fields are laid over the stored ones before save.
	 */
	public void _addColore(HttpServletRequest req, HttpServletResponse res){
		long id_articoloTessutoColore = getRequestLongParameter(req, "id_articoloTessutoColore");
		ArticoloTessutoColore bean2 = new ArticoloTessutoColore(getApFull());
		bean2.findByPrimaryKey(id_articoloTessutoColore);
		fillObject(req, bean2);
		ResParm rp = bean2.save();
		sendMessage(req, rp.getMsg());
		showBean(req, res);
	}
	
	/**
	 * Loads one supplier link into beanAF for editing, only when the fabric exists and
	 * id_articoloFornitore is nonzero. fillObject supplies the key from the request, then
	 * findByPrimaryKey loads the record for that key.
	 */
	public void _modFornitore(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull = getApFull(req);
		ArticoloTessuto bean = null;
		ResParm rp = new ResParm(true, "");
		long l_id = getRequestLongParameter(req, "id_articoloTessuto");
		bean = new ArticoloTessuto(apFull);	
		try {
			bean.findByPrimaryKey(l_id);
			ArticoloFornitore ca = new ArticoloFornitore(apFull);
			if (bean.getId_articoloTessuto()>0 && getRequestLongParameter(req, "id_articoloFornitore")!= 0){
				fillObject(req, ca);
				ca.findByPrimaryKey(ca.getId_articoloFornitore());
				req.setAttribute("beanAF", ca);
				sendMessage (req, AbMessages.getMessage(getLocale(req), "READ_OK"));
			}
			else
				sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		} catch (Exception e) {
			sendMessage(req, "ERRORE! " + e.getMessage());
			e.printStackTrace();
		}
		showBean(req, res);
	}
	
	/**
	 * Removes a supplier link through delFornitore under the same two conditions as _modFornitore.
	 * It reports DELETE_OK or DELETE_FAIL from the ResParm status.
	 */
	public void _delFornitore(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull = getApFull(req);
		ArticoloTessuto bean = null;
		ResParm rp = new ResParm(true, "");
		long l_id = getRequestLongParameter(req, "id_articoloTessuto");
		bean = new ArticoloTessuto(apFull);	

		try {

			bean.findByPrimaryKey(l_id);
			ArticoloFornitore ca = new ArticoloFornitore(apFull);

			if (bean.getId_articoloTessuto()>0 && getRequestLongParameter(req, "id_articoloFornitore")!= 0){
				fillObject(req, ca);
				rp = bean.delFornitore(ca);
				if(rp.getStatus())
					sendMessage (req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
				else
					sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_FAIL"));
			} else
				sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		} catch (Exception e) {
			sendMessage(req, "ERRORE! " + e.getMessage());
			e.printStackTrace();
		}
		showBean(req, res);
	}
	
	/**
	 * Picks the page name. A flgTipoRicerca of 1 appends Ser to the base name, so a base name X
	 * becomes XSer; any other value keeps the base name.
	 */
	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		
		long flgTipoRicerca = getRequestLongParameter(req, "flgTipoRicerca");
		
		if(flgTipoRicerca == 1)
			return super.getBeanPageName(req) + "Ser";
		else
			return super.getBeanPageName(req);
	}
	
}
