/*
 * Serves the web catalogue of articles, choosing per request between plain article beans and
 * variant beans according to the request's tipo. getTipo resolves that tipo once per request from
 * id_articolo or id_tipo and caches it as a request attribute. getBean, getBeanCR,
 * getBeanPageName, showBean and fillComboAfterDetail all branch on its flgUsaVarianti flag. The
 * inherited request flow calls these hooks: showBean sends a variant-using article with no variant
 * id to its base variant, and fillComboAfterDetail then fills the detail lists for whichever bean
 * type was loaded. Two listing actions and one Ajax command render article and accessory lists
 * directly to their JSPs.
 */
package it.quamezo.www.servlet;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.ArticoloVarianteCR;
import it.quamezo.art.Lista;
import it.quamezo.art.Tipo;
import it.quamezo.art.TipoAccessorio;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tarop.OpzioneArticolo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatalogoSvlt extends _WwwSvlt {
	private static final long serialVersionUID = 8470016548703062874L;
	
	/**
	 * Cleared at the start of every processRequest; getTipo reads and writes the request-scoped
	 * TIPO_ATTR attribute rather than this field.
	 */
	private Tipo tipo;
	
	/**
	 * Request attribute key prefixed with the class name so it cannot collide with other
	 * attributes; it holds the Tipo resolved by getTipo for the lifetime of one request.
	 */
	private static final String TIPO_ATTR = CatalogoSvlt.class.getName() + ".tipo";
	
	/**
	 * The branch here must agree with the bean type getBean produced, because each side casts
	 * l_bean: with variants on it is an ArticoloVariante and the lists come from its parent
	 * article, otherwise it is an Articolo.
	 */
	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res){
		ArticoloCR CR = new ArticoloCR(getApFull(req));
		fillObject(req, CR);
		// Criteria on the detail page always restrict to available articles; the variant branch
		// also sets flgUsaDisponibilita.
		CR.setFlgDisponibile(1);
		req.setAttribute("listaPadri", getTipo(req).findPadri());
		if (getTipo(req).getFlgUsaVarianti()==1){
			CR.setFlgUsaDisponibilita(1);
			ArticoloVariante bean = (ArticoloVariante)l_bean;
			req.setAttribute("listaArticoliVariante", bean.getArticolo().findArticoliVarianti(0,0));
			CR.setId_tipoSel(bean.getArticolo().getId_tipo());
			// The accessory list is filtered by the id_tipoAccessorio and id_tipo request
			// parameters.
			long l_id_tipoAccessorio = getRequestLongParameter(req, "id_tipoAccessorio");
			long l_id_tipo = getRequestLongParameter(req, "id_tipo");	
			req.setAttribute("listaAccessori", bean.getArticolo().getAccessori(l_id_tipoAccessorio, l_id_tipo,0));
			req.setAttribute("listaTipiAccessorio", new TipoAccessorio(getApFull(req)).findAll());	
			Tipo tipo = new Tipo(getApFull(req));
			// Children of the tipo with primary key 196, a key fixed in code, supply listaTipiAcc.
			tipo.findByPrimaryKey(196L);
			req.setAttribute("listaTipiAcc", tipo.findFigli(0, 0));		
			req.setAttribute("listaCaratteristicheArticolo", bean.getArticolo().getCaratteristicheArticolo());	
			req.setAttribute("listaOpzioniArticolo", new OpzioneArticolo(getApFull(req)).findById_articolo(bean.getId_articolo()));
		}else{
			Articolo bean = (Articolo)l_bean;
			CR.setId_tipoSel(bean.getId_tipo());
			req.setAttribute("listaCaratteristicheArticolo", bean.getCaratteristicheArticolo());
			req.setAttribute("listaOpzioniArticolo", new OpzioneArticolo(getApFull(req)).findById_articolo(bean.getId_articolo()));
			long l_id_tipoAccessorio = getRequestLongParameter(req, "id_tipoAccessorio");
			long l_id_tipo = getRequestLongParameter(req, "id_tipo");	
			req.setAttribute("listaAccessori", bean.getAccessori(l_id_tipoAccessorio, l_id_tipo,0));	
		}
		req.setAttribute("CR", CR);
		
		// On a zoom view the requested image number is passed on to the JSP, matching the Zoom
		// page suffix chosen in getBeanPageName.
		if ((getAct(req).equals("zoom"))) {
			String l_imgNumber=getRequestParameter(req, "imgNumber");
			req.setAttribute("imgNumber", l_imgNumber);
		}
		
		// The generic read-success message, in either of its two languages, is blanked so the page
		// shows no status after a plain read; a msg attribute must already be present.
		if ((req.getAttribute("msg")).equals("Lettura effettuata") || (req.getAttribute("msg")).equals("Read Ok"))
			req.setAttribute("msg", "");
	}
	
	/**
	 * The search page receives the parent tipi of the criteria's tipo plus four characteristic
	 * lists, taken from Lista ids 11, 4, 6 and 2 in that order.
	 */
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res){
		ArticoloCR CR = (ArticoloCR)CRA;
		req.setAttribute("listaPadri", CR.getTipo().findPadri());	
		Lista lista = new Lista(getApFull(req));
		req.setAttribute("listaCaratteristica1", lista.findLista(11, 0,0));
		req.setAttribute("listaCaratteristica2", lista.findLista(4, 0,0));	
		req.setAttribute("listaCaratteristica3", lista.findLista(6, 0,0));	
		req.setAttribute("listaCaratteristica4", lista.findLista(2, 0,0));	
	}
	
	/**
	 * An ArticoloVariante is returned only when the tipo uses variants, the command is md and the
	 * action is not articolo; every other case gets a plain Articolo. For example, cmd=md with
	 * act=zoom on a variant tipo yields ArticoloVariante, while act=articolo yields Articolo.
	 */
	protected DBAdapter getBean(HttpServletRequest req) {
		if(getTipo(req)==null){
			return new Articolo(getApFull(req));
		}else{
			if (getTipo(req).getFlgUsaVarianti() == 1) {
				if (getCmd(req).equalsIgnoreCase("md") && !getAct(req).equals("articolo"))
					return new ArticoloVariante(getApFull(req));
				else
					return new Articolo(getApFull(req));
			} else {
				return new Articolo(getApFull(req));
			}
		}
	}
	
	/**
	 * Mirrors getBean for criteria objects but without the act test, so any md command on a
	 * variant tipo gets ArticoloVarianteCR.
	 */
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		if(getTipo(req)==null){
			return new ArticoloCR(getApFull(req));
		}else{
			if (getTipo(req).getFlgUsaVarianti() == 1) {
				if (getCmd(req).equalsIgnoreCase("md"))
					return new ArticoloVarianteCR(getApFull(req));
				else
					return new ArticoloCR(getApFull(req));
			} else {
				return new ArticoloCR(getApFull(req));
			}		
		}
	}
	
	/**
	 * Rows per page come from the PAGE_ROW parameter; a value of 0 falls back to 4.
	 */
	protected int getPageRow(HttpServletRequest req){
		int pageRow = getParm("PAGE_ROW").getNumeroInt();
		return pageRow == 0 ? 4 : pageRow;
	}

	/**
	 * catalogo renders /catalogo.jsp directly; every other command reaching here runs a search.
	 */
	protected void otherCommands(HttpServletRequest req,
			HttpServletResponse res) {
		if (getCmd(req).equals("catalogo")) {
			setJspPage("/catalogo.jsp", req);
			callJsp(req, res);
		} else {
			search(req, res);
		}
	}
	
	/**
	 * Before each search, forces flgEscludiWeb and flgDisponibile to 0 and raises any flgOrderBy
	 * below 2 to 2, so flgOrderBy=0 is searched as 2. Always returns a successful ResParm, so the
	 * search proceeds.
	 */
	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {
		ResParm rp = new ResParm(true);
		req.setAttribute("flgEscludiWeb", "0");
		req.setAttribute("flgDisponibile", "0");
		if (getRequestLongParameter(req, "flgOrderBy")<2L)
			req.setAttribute("flgOrderBy", String.valueOf(2L));
		return rp;
	}
	
	/**
	 * Reads the bean request attribute on zoom, so it must run after the bean is loaded. For
	 * variant tipi the inherited name gets Zoom6 when the image file for index 5 exists and Zoom
	 * otherwise; for other tipi the page is articolo, or articoloZoom on zoom.
	 */
	protected String getBeanPageName(HttpServletRequest req) {
		String jspPage;
		if(getTipo(req)==null){
			jspPage = super.getBeanPageName(req);
		}else{
			if (getTipo(req).getFlgUsaVarianti() == 1) {
				jspPage = super.getBeanPageName(req);
				if (getAct(req).equals("zoom")) {
					ArticoloVariante bean = (ArticoloVariante)req.getAttribute("bean");
					String targetDir = getDocBase() + bean.getArticolo().getPathImg();
					if(ArticoloVariante.isFileExist(targetDir + bean.getImgFileName(5)))
						jspPage += "Zoom6";
					else 
						jspPage += "Zoom";
				}
			} else {
				if (getCmd(req).equals("search"))
					jspPage = "articolo";
				else
					jspPage = "articolo";
				if (getAct(req).equals("zoom")) {
					jspPage += "Zoom";
				}
			}			
		}
		return jspPage;
	}

	/**
	 * Lists available, non-hidden variants ordered by article. When no id_tipoSel was sent, the
	 * tipo comes from id_tipoMenu as read into the article criteria. The JSP receives the article
	 * criteria as CR, while the variant criteria drive the query; exceptions go to handleDebug.
	 */
	protected void viewAllArticoliVariante(HttpServletRequest req, HttpServletResponse res) {
		try {
			ArticoloVarianteCR CR = new ArticoloVarianteCR(getApFull(req));
			ArticoloCR CRA = new ArticoloCR(getApFull(req));
			
			fillObject(req, CR);
			fillObject(req, CRA);
			if(CR.getId_tipoSel()==0){
				CR.setId_tipoSel(CRA.getId_tipoMenu());
			}
			CR.setFlgNascondi(0);
			CR.setFlgDisponibile(1);
			CR.setFlgOrdinaArticolo(1);
			
			req.setAttribute("CR", CRA);
			req.setAttribute("list", new ArticoloVariante(getApFull(req)).findByCR(CR, 0 , 0 ));
			setJspPageRelative("articoloVarianteVACR.jsp", req);
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}
	
	/**
	 * Same listing for plain articles, with id_tipoMenu standing in for a missing id_tipoSel and
	 * the same criteria object both querying and reaching the JSP as CR.
	 */
	protected void viewAllArticoliAccessori(HttpServletRequest req, HttpServletResponse res) {
		try {
			ArticoloCR CR = new ArticoloCR(getApFull(req));
			fillObject(req, CR);
			CR.setFlgNascondi(0);	
			CR.setFlgDisponibile(1);
			CR.setFlgOrdinaArticolo(1);
			if(CR.getId_tipoSel()==0){
				CR.setId_tipoSel(CR.getId_tipoMenu());
			}
			req.setAttribute("CR", CR);
			req.setAttribute("list", new Articolo(getApFull(req)).findByCR(CR, 0 , 0 ));
			setJspPageRelative("articoloAccVACR.jsp", req);
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}
	
	/**
	 * id_articolo takes priority and yields that article's tipo, then id_tipo, else a new empty
	 * Tipo. For example, id_articolo=10 with id_tipo=3 gives article 10's tipo and ignores 3. The
	 * result is cached in TIPO_ATTR, so later hooks in the same request see the same instance.
	 */
	protected Tipo getTipo(HttpServletRequest req){	
		Tipo tipo = (Tipo)req.getAttribute(TIPO_ATTR);
		if(tipo == null){
			long l_id_tipo = getRequestLongParameter(req,"id_tipo");
			long l_id_articolo = getRequestLongParameter(req,"id_articolo");;

			if(l_id_articolo > 0){
				Articolo bean = new Articolo(getApFull(req));
				bean.findByPrimaryKey(l_id_articolo);
				tipo = bean.getTipo();
			} else if(l_id_tipo > 0){		
				tipo = new Tipo(getApFull(req));
				tipo.findByPrimaryKey(l_id_tipo);
			} else {
				tipo = new Tipo(getApFull(req));
			}
			req.setAttribute(TIPO_ATTR, tipo);
		}
		
		return tipo;
	}
	
	
	private void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Clears the tipo field before delegating to the inherited request handling.
	 */
	protected void processRequest(HttpServletRequest req, HttpServletResponse res){
		setTipo(null);
		super.processRequest(req, res);
	}
	
	/**
	 * act=articolo goes straight to the inherited display. Otherwise a missing id_articolo is
	 * filled in from the given variant. Then, for a variant tipo with no variant id, the article's
	 * base variant is used, or articoloNonTrovato.jsp is shown when it has none.
	 */
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		if (debugTs)
			System.out.println("www.CataolgoSvlt.showBean impression: ms: " + timer.getDurataMilliSec());
		if (getAct(req).equals("articolo")) {
			super.showBean(req, res);
		} else {
			long l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
			long l_id_articolo = getRequestLongParameter(req, "id_articolo");
			Articolo articolo = new Articolo(getApFull(req));
			if(l_id_articolo == 0 && l_id_articoloVariante > 0){  //non so perche' a volte  manca l'id_articolo
				ArticoloVariante av = new ArticoloVariante(getApFull(req));
				av.findByPrimaryKey(l_id_articoloVariante);
				req.setAttribute("id_articolo", av.getId_articolo());			
			}
			if( l_id_articoloVariante == 0 &&  getTipo(req)!=null && getTipo(req).getFlgUsaVarianti()==1 ){
				articolo.findByPrimaryKey(l_id_articolo);
				if(articolo.getArticoloVarianteBase() == null){
					// The not-found page gets md set to search and an empty ArticoloCR.
					req.setAttribute("md", "search");
					req.setAttribute("CR", new ArticoloCR());
					setJspPage("/articoloNonTrovato.jsp", req);
					callJsp(req, res);
				}else{
					// Sets the base variant's id in the request before the inherited display.
					req.setAttribute("id_articoloVariante", articolo.getArticoloVarianteBase().getId_articoloVariante());
					super.showBean(req, res);
				}
			}else{
			
			
				// Removes any bean left in the request before the inherited display runs.
				req.removeAttribute("bean");
				super.showBean(req, res);
			}
		}
	}
	
	/**
	 * aj_accessori renders the accessory fragment for one article, filtered by id_tipoAccessorio
	 * and id_tipo, with the article and the filled criteria in the request. Other Ajax commands go
	 * to the inherited handler.
	 */
	@Override
	protected void ajaxActions(HttpServletRequest req, HttpServletResponse res) {
		if (getCmd(req).equals("aj_accessori")) {
			long l_id_articolo = getRequestLongParameter(req, "id_articolo");
			long l_id_tipoAccessorio = getRequestLongParameter(req, "id_tipoAccessorio");
			long l_id_tipo = getRequestLongParameter(req, "id_tipo");
			Articolo bean = new Articolo(getApFull(req));
			bean.findByPrimaryKey(l_id_articolo);
			ArticoloCR CR = new ArticoloCR(getApFull(req));
			fillObject(req, CR);
			req.setAttribute("bean", bean);
			req.setAttribute("CR", CR);
			req.setAttribute("listaAccessori", bean.getAccessori(l_id_tipoAccessorio, l_id_tipo,0));	
			setJspPageRelative("aj_accessori.jsp", req);
			callJsp(req, res);
		} else {
			super.ajaxActions(req, res);
		}
	}	
	
	/**
	 * Gives direct access to the inherited showBean, bypassing this class's override and its
	 * variant redirection.
	 */
	protected void superShowBean(HttpServletRequest req, HttpServletResponse res) {
			super.showBean(req, res);
	}
}
