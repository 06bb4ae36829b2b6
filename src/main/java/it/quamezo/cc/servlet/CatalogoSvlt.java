/*
 * Serves the web catalogue by overriding hooks of a parent catalogue servlet: product search,
 * product detail, the lookup lists for both pages, plus action methods for variants, top-level
 * types, product info, stock per size and recently viewed items. Search builds an ArticoloCR from
 * the request, or takes it from the session on "back". It reads the "**" and "@" prefixes of the
 * search text, may answer with a 301 to index.html, clamps paging, queries Articolo, saves a clone
 * of the criteria as session attribute "CR", then forwards to a JSP. Detail display turns legacy
 * "Catalogo.abl?" URLs into a 301 to a descriptive link; otherwise it loads the article, counts an
 * impression and delegates to the parent. The session attributes "CR" and "tag" are shared state
 * across these methods.
 */
package it.quamezo.cc.servlet;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloComponente;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Lista;
import it.quamezo.art.Marca;
import it.quamezo.art.Tipo;
import it.quamezo.art.TipoAccessorio;
import it.quamezo.common.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatalogoSvlt extends it.quamezo.www.servlet.CatalogoSvlt {

	/**
	 * Gates the println traces in this class; the timing traces use debugTs and timer, which are
	 * inherited.
	 */
	boolean debug = false;

	private static final long serialVersionUID = -5684833919477899107L;

	/**
	 * A "pageRow" value of 0 falls back to 12, so a missing or zero value gives 12 and pageRow=24
	 * gives 24; negative values are returned unchanged, and the long is narrowed to int.
	 */
	@Override
	protected int getPageRow(HttpServletRequest req) {
		int pr = (int) getRequestLongParameter(req, "pageRow");
		if (pr == 0) {
			return 12;
		}
		return pr;
	}

	/**
	 * Runs after the detail bean is loaded and publishes the lookup lists for the detail JSP. Any
	 * exception is printed and swallowed, so the page still renders with whatever attributes were
	 * set before the failure.
	 */
	@Override
	protected void fillComboAfterDetail(DBAdapter l_bean,
			HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		try {
			req.setAttribute("listaPadri", getTipo(req).findPadri());
			if (debugTs)
				System.out.println("fillComboAfterDetail listaPadri: ms: "
						+ timer.getDurataMilliSec());

			// The cast holds because getBean in this class always returns an Articolo.
			Articolo bean = (Articolo) l_bean;
			req.setAttribute("listaAccessori", bean.getAccessori());
			if (debugTs)
				System.out.println("fillComboAfterDetail listaAccessori: ms: "
						+ timer.getDurataMilliSec());

			req.setAttribute("listaTipiAccessorio",
					new TipoAccessorio(apFull).findAll());
			if (debugTs)
				System.out
						.println("fillComboAfterDetail listaTipiAccessorio: ms: "
								+ timer.getDurataMilliSec());

			// Components are looked up by this article's id, so they depend on the bean already
			// being loaded.
			req.setAttribute("listaArticoloComponenti",
					new ArticoloComponente(apFull).findByArticolo(bean
							.getId_articolo()));
			if (debugTs)
				System.out
						.println("fillComboAfterDetail listaArticoloComponenti: ms: "
								+ timer.getDurataMilliSec());

			// Only the zoom action passes imgNumber through to the page.
			if (getAct(req).equals("zoom")) {
				String imgNumber = getRequestParameter(req, "imgNumber");
				req.setAttribute("imgNumber", imgNumber);
			}
			// Clears the standard read-success message, in Italian or English, so a normal load
			// shows no status text.
			if (req.getAttribute("msg").equals("Lettura effettuata")
					|| req.getAttribute("msg").equals("Read Ok")) {
				req.setAttribute("msg", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Legacy form URLs are answered with a permanent redirect and nothing is rendered. Every other
	 * request loads the article by id, may record an impression, and always ends in
	 * super.showBean.
	 */
	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		if (debugTs)
			timer.start();
		if (debugTs)
			System.out.println("\n############### showBean start: ms: "
					+ timer.getDurataMilliSec());
		ApplParmFull apFull = getApFull(req);
		Articolo bean = new Articolo(apFull);
		// If this attribute is absent, indexOf throws inside the try, the empty catch swallows it,
		// vaiAvanti stays true and the normal display path runs.
		String url = (String) req.getAttribute("_requestUrl");
		boolean vaiAvanti = true;

		try {
			String redirectLink = "index.html";

			// indexOf > 0 ignores a match at position 0. The article is looked up by code; when
			// found, the link is the type's full description, "+", the link-converted URL name,
			// "+articolo-", the id and "--it.html", so id 42 ends in "+articolo-42--it.html". When
			// not found, the target stays index.html.
			if (url.indexOf("Catalogo.abl?") > 0) {

				// action di action form
				vaiAvanti = false;
				String codice = getRequestParameter(req, "id_articolo");
				bean.findByCodice(codice);
				if (bean.getId_articolo() > 0) {
					// The link text is always built in Italian here, whatever the request
					// language.
					String lang = "it";
					redirectLink = bean.getTipo()
							.getDescrizioneCompletaPlus(lang)
							+ "+"
							+ DBAdapter.convertStringToLink(bean
									.getDescrizioneNomeUrl())
							+ "+articolo-"
							+ bean.getId_articolo() + "--it.html";
				}

			}

			// Sets only the status and headers; no body is written and super.showBean is not
			// called for this request.
			if (!vaiAvanti) {
				res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);

				res.setHeader("Location", redirectLink);

				res.setHeader("Connection", "close");

				vaiAvanti = false;
			}
		} catch (Exception e) {
		}
		if (debugTs)
			System.out.println("showBean redirect: ms: "
					+ timer.getDurataMilliSec());

		if (vaiAvanti) {
			// The session criteria object is reused and changed in place, so the search text and
			// language set here persist in the session.
			ArticoloCR CR = (ArticoloCR) req.getSession().getAttribute("CR");
			if (CR == null) {
				CR = new ArticoloCR(apFull);
			}
			CR.setSearchTxtWeb(getRequestParameter(req, "searchTxtWeb"));
			CR.setLang(getLang(req));
			if (debug)
				System.out.println("attcr1" + CR.getFlgDisponibile());
			req.setAttribute("CR", CR);

			long l_id_articolo = getRequestLongParameter(req, "id_articolo");
			bean.findByPrimaryKey(l_id_articolo);
			if (debugTs)
				System.out.println("showBean findByPrimaryKey: ms: "
						+ timer.getDurataMilliSec());

			// Impressions are counted only for found articles, only when the request is not from a
			// crawler, and only when there is no logged-in user or the user's profile id is not 1.
			if (bean.getId_articolo() > 0) {
				if (!isRequestFromCrawler(req).getStatus()) {
					// se NON è da crawler,
					Users user = getLoginUser(req);

					// controllo che non sia la loginUser
					if (user == null || (user.getId_userProfile() != 1L)) {
						// se non è da admin, allora
						// aggiungi nelle impression del prodotto
						Articolo.addImpression(bean);
					}
				}

				req.setAttribute("act", "articolo");
			} else {
				// When the article is missing, a translated message is shown and the search form
				// page is forced; super.showBean still runs afterwards with that page.
				sendMessage(
						req,
						bean.translate(
								"Il prodotto che stai cercando non è più disponibile.",
								getLang(req)));
				forceJspPage("/form-ricerca-prodotti.jsp", req);
			}

			if (debugTs)
				System.out.println("showBean impression: ms: "
						+ timer.getDurataMilliSec());

			super.showBean(req, res);
			if (debugTs) {
				timer.stop();
				System.out.println("--------------- stop ShowBean: ms: "
						+ timer.getDurataMilliSec());
			}
		}
	}

	/**
	 * The cast requires the criteria passed by the parent to be an ArticoloCR; only the
	 * parent-type list is published.
	 */
	@Override
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req,
			HttpServletResponse res) {
		getApFull(req);
		ArticoloCR CR = (ArticoloCR) CRA;

		req.setAttribute("listaPadri", CR.getTipo().findPadri());
	}

	/**
	 * A fresh Articolo bound to this request's parameters, used by the parent as the detail bean.
	 */
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		ApplParmFull apFull = getApFull(req);
		return new Articolo(apFull);
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return super.getBeanPageName(req);
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ArticoloCR CR = new ArticoloCR(apFull);

		Articolo bean = new Articolo(apFull);
		getLang(req);
		// "back" restores the session criteria and republishes its page number; with no saved
		// criteria it starts from empty ones. Any other action fills fresh criteria from the
		// request, including the "q" override.
		if (getAct(req).equals("back")) {
			CR = (ArticoloCR) req.getSession().getAttribute("CR");
			if (CR != null) {
				if (CR.getPageNumber() > 0) {
					req.setAttribute("pageNumber",
							String.valueOf(CR.getPageNumber()));
				}
			} else {
				CR = new ArticoloCR(apFull);
			}
		} else {
			fillObject(req, CR);
		}

		boolean faiRicerca = true;

		if (debug) {
			System.out.println("catalogo 1");
		}
		// Text longer than 3 characters that starts with "**" is an article code: "**AB12" sets
		// codice "AB12" and clears the text, while "**A" is too short and stays free text. If the
		// code is found, the detail page is shown and the search is skipped; otherwise the search
		// runs with the code set.
		if (CR.getSearchTxtWeb().length() > 3
				&& CR.getSearchTxtWeb().startsWith("**")) {
			if (debug) {
				System.out.println("catalogo 2");
			}

			// è un codice oppure per cercare "agli", bastava scrivere solo "a"
			// quindi vuol dire
			// che vuole andare direttamente sull'articolo
			CR.setCodice(CR.getSearchTxtWeb().substring(2));
			CR.setSearchTxtWeb("");

			bean.findByCodice(CR.getCodice());
			if (bean.getId_articolo() > 0) {
				if (debug) {
					System.out.println("catalogo 3");
				}

				req.setAttribute("listaPadri", bean.getTipo().findPadri());
				req.setAttribute("act", "articolo");
				req.setAttribute("id_articolo", bean.getId_articolo());

				super.showBean(req, res);

				faiRicerca = false;
			}
		} else {
			if (debug) {
				System.out.println("catalogo 4");
			}
			// Text longer than 3 characters that starts with "@" becomes a tag filter: "@sale"
			// sets tagArticolo "sale", and the search text itself is left unchanged.
			if (CR.getSearchTxtWeb().length() > 3
					&& CR.getSearchTxtWeb().startsWith("@")) {
				if (debug) {
					System.out.println("catalogo 5");
				}

				// la ricerca vuole appena entrare all'interno del tag
				CR.setTagArticolo(CR.getSearchTxtWeb().substring(1));
			}
		}

		// verifico il requestedUrl, se contiene un "_" o "Catalogo.abl?"
		// c'è da fare un redirect alla home
		String url = (String) req.getAttribute("_requestUrl");
		if (debug) {
			System.out.println("catalogo 6");
		}
		// URLs containing "sendinblue" never redirect. Otherwise "addItem" at index > 0 prevents a
		// redirect, and "Catalogo.abl?" or "_" at index > 0 triggers a 301 to index.html, so
		// "/cat_x" is redirected. A null URL is caught and printed, and the search continues.
		try {
			boolean redirect = false;

			// esclusioni
			if (url.indexOf("sendinblue") < 0) {
				if (url.indexOf("addItem") > 0) {
					redirect = false;
				} else if (url.indexOf("Catalogo.abl?") > 0) {
					redirect = true;
				} else if (url.indexOf("_") > 0) {
					redirect = true;
				}
			}

			if (redirect) {
				if (debug) {
					System.out.println("catalogo 7");
				}
				res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);

				res.setHeader("Location", "index.html");

				res.setHeader("Connection", "close");
				faiRicerca = false;
			}
		} catch (Exception e) {
			System.out.println("-----------------------------  ERRORE url\n"
					+ url);
		}

		if (debug) {
			System.out.println("catalogo 8");
		}
		if (faiRicerca) {
			if (debug) {
				System.out.println("catalogo 9");
			}

			// Page size is kept within 1..96 with 12 as the default: 200 becomes 96, and 0 or -5
			// becomes 12. The page number is raised to at least 1.
			if (CR.getPageRow() > 96) {
				CR.setPageRow(96);
			} else if (CR.getPageRow() <= 0) {
				CR.setPageRow(12);
			}
			if (CR.getPageNumber() <= 0) {
				CR.setPageNumber(1);
			}

			// When the request carries a tag, the session tag is removed, so the requested tag is
			// kept further down.
			if (!CR.getTag().isEmpty()) {
				if (debug) {
					System.out.println("catalogo 10");
				}

				req.getSession().removeAttribute("tag");
			}

			// The selected type becomes the type filter, and both visibility flags are set to 0
			// for every web search.
			CR.setId_tipo(CR.getId_tipoSel());
			CR.setFlgNascondi(0L);
			CR.setFlgEscludiWeb(0L);

			if (!CR.getFiltri_id().isEmpty()) {
				if (debug) {
					System.out.println("catalogo 11");
				}

				// Filter codes carried in filtri_id are applied to the criteria by ArticoloCR;
				// searchOLD shows an inline version of this parse.
				ArticoloCR.setCCCRFromtFiltriId(CR);
			}

			// The standard sales VAT id is set on the bean before the price-bound queries that use
			// it. Bounds are computed only when there is no free text, which includes the case
			// where a "**" code cleared it.
			bean.setId_iva(bean.getCodiceIvaVendStd());
			if (CR.getSearchTxtWeb().length() == 0) {
				CR.setPrezzoMax(bean.getPrezzoPubblicoIvaArticoloMaxByCR(CR));
				CR.setPrezzoMin(bean.getPrezzoPubblicoIvaArticoloMinByCR(CR));
			}

			if (debug) {
				System.out.println("catalogo 12");
			}


			// A session tag, if still present, overrides the request's tag; because the session
			// tag was removed above whenever the request carried one, the request's tag survives.
			String tag = CR.getTag();
			if (req.getSession().getAttribute("tag") != null) {
				tag = (String) req.getSession().getAttribute("tag");
			}

			CR.setTag(tag);

			if (debug) {
				System.out.println("catalogo 13");
			}

			// The page number comes from the request through getPageNumber, the page size from the
			// value clamped into CR above.
			Vectumerator<Articolo> list = bean.findWebByArticoloCR(CR,
					getPageNumber(req), CR.getPageRow());

			try {
				if (debug) {
					System.out.println("catalogo 14");
				}
				// A clone is saved, so the later temporary change of id_tipoSel does not reach the
				// stored criteria. If cloning fails, the error is printed and the session keeps
				// whatever "CR" it held before.
				ArticoloCR CRS = CR.getClone();
				req.getSession().setAttribute("CR", CRS);
				if (debug)
					System.out.println("attcr2" + CR.getFlgDisponibile());
				req.setAttribute("CR", CRS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (debug) {
				System.out.println("catalogo 15");
			}

			// With results, the list page gets the brand and type lists; with none, the search
			// form is shown.
			if (list.getTotNumberOfRecords() > 0) {
				if (debug) {
					System.out.println("catalogo 16");
				}

				req.setAttribute("list", list);
				req.setAttribute("listaPadri", CR.getTipo().findPadri());

				if (CR.getSearchTxtWeb().isEmpty()) {
					req.setAttribute(
							"listaMarcheCR",
							new Marca(apFull).findMarchePresentiByTipoTag(
									CR.getId_tipo(), CR.getTag()));
				} else {
					// With free text, brands and types come from the criteria themselves.
					// id_tipoSel is zeroed only for the type query, so the type list is not
					// narrowed to the selected type, and it is restored right after.
					req.setAttribute("listaMarcheCR",
							new Marca(apFull).findWebByArticoloCR(CR, 0, 0));
					long id_tipoSel = CR.getId_tipoSel();
					CR.setId_tipoSel(0L);
					req.setAttribute("listaTipoCR",
							new Tipo(apFull).findWebByArticoloCR(CR, 0, 0));
					CR.setId_tipoSel(id_tipoSel);
				}

				forceJspPage("/articoloCR.jsp", req);
			} else {
				forceJspPage("/form-ricerca-prodotti.jsp", req);
			}
			if (debug)
				System.out.println("catalogo -------------------");
			callJsp(req, res);
		}
	}

	/**
	 * Writes the quantity of one size row as a bare number; the cast to long drops any fractional
	 * part.
	 */
	public void _aggiornaQuantitaTaglie(HttpServletRequest req,
			HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		long l_id_articoloTaglia = getRequestLongParameter(req,
				"id_articoloTaglia");

		ArticoloTaglia at = new ArticoloTaglia(apFull);
		at.findByPrimaryKey(l_id_articoloTaglia);
		sendHtmlMsgResponse(req, res, "" + (long) at.getQuantitaAt());
	}

	/**
	 * Variant search from fresh request criteria. Nothing is stored in the session, and the page
	 * size comes from getPageRow without the 96 cap.
	 */
	public void _searchAv(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ArticoloCR CR = new ArticoloCR(apFull);
		fillObject(req, CR);
		CR.setFlgNascondi(0L);
		CR.setFlgEscludiWeb(0L);

		req.setAttribute(
				"list",
				new ArticoloVariante(apFull).findWebByArticoloCR(CR,
						getPageNumber(req), getPageRow(req)));
		req.setAttribute("listaPadri", CR.getTipo().findPadri());

		if (debug)
			System.out.println("attcr3" + CR.getFlgDisponibile());
		req.setAttribute("CR", CR);
		forceJspPage("/articoloVarianteCR.jsp", req);
		callJsp(req, res);
	}

	/**
	 * mostra l'elenco delle varianti
	 * 
	 * @param req
	 * @param res
	 */
	protected void searchVarianti(HttpServletRequest req,
			HttpServletResponse res) {
		// Uses the same back/session handling as search, but stores the criteria object itself in
		// the session, not a clone.
		ApplParmFull apFull = getApFull(req);
		ArticoloCR CR = new ArticoloCR(apFull);
		if (getAct(req).equals("back")) {
			CR = (ArticoloCR) req.getSession().getAttribute("CR");
			if (CR != null) {
				if (CR.getPageNumber() > 0) {
					req.setAttribute("pageNumber",
							String.valueOf(CR.getPageNumber()));
				}
			} else {
				CR = new ArticoloCR(apFull);
			}
		} else {
			fillObject(req, CR);
		}

		fillObject(req, CR);
		CR.setId_tipo(CR.getId_tipoSel());
		CR.setFlgNascondi(0L);
		CR.setFlgEscludiWeb(0L);

		req.setAttribute(
				"list",
				new ArticoloVariante(apFull).findWebByArticoloCR(CR,
						getPageNumber(req), getPageRow(req)));
		req.setAttribute("listaPadri", CR.getTipo().findPadri());

		Lista lista = new Lista(getApFull(req));
		req.setAttribute("listaCaratteristica1", lista.findLista(1, 0, 0));
		req.getSession().setAttribute("CR", CR);

		// The filter list is loaded for the selected type in the request's language.
		req.setAttribute("listaFiltri",
				lista.findByTipo(CR.getId_tipo(), getLang(req)));

		if (debug)
			System.out.println("attcr4" + CR.getFlgDisponibile());
		req.setAttribute("CR", CR);

		forceJspPage("/articoloVarianteCR.jsp", req);
		callJsp(req, res);
	}

	/**
	 * Renders level1.jsp for the type chosen by id_tipoSel. As in search, a tag in the request
	 * clears the session tag.
	 */
	public void _level1(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ArticoloCR CR = new ArticoloCR(apFull);
		fillObject(req, CR);

		if (!CR.getTag().isEmpty()) {
			req.getSession().removeAttribute("tag");
		}

		if (debug)
			System.out.println("attcr5" + CR.getFlgDisponibile());
		req.setAttribute("CR", CR);
		long l_id_tipoPadre = CR.getId_tipoSel();

		Tipo tipo = new Tipo(apFull);
		tipo.findByPrimaryKey(l_id_tipoPadre);
		req.setAttribute("currentTipo", tipo);

		forceJspPage("/level1.jsp", req);
		callJsp(req, res);
	}

	/**
	 * viene utilizzato da searchOLD
	 * 
	 * @param CR
	 * @param currentFiltro
	 * @param currentValues
	 */
	private void updateCRFiltri(ArticoloCR CR, String currentFiltro,
			String currentValues) {
		// A trailing comma is trimmed first. An empty code or empty values is ignored, so the
		// loop's first flush with no current code does nothing. Codes are matched
		// case-insensitively: M sets brand ids, PD and PA parse a single long (a non-number or
		// "10,20" throws out to the caller), C and D set the two flag strings.
		if (currentValues.endsWith(",")) {
			currentValues = currentValues.substring(0,
					currentValues.length() - 1);
		}

		if (!(currentFiltro.isEmpty() || currentValues.isEmpty())) {
			if (currentFiltro.toLowerCase().equals("m")) {
				CR.setId_marche(currentValues);
			} else if (currentFiltro.toLowerCase().equals("pd")) {
				CR.setPrezzoDa(Long.parseLong(currentValues));
			} else if (currentFiltro.toLowerCase().equals("pa")) {
				CR.setPrezzoA(Long.parseLong(currentValues));
			} else if (currentFiltro.toLowerCase().equals("c")) {
				CR.setFlgCondizioni(currentValues);
			} else if (currentFiltro.toLowerCase().equals("d")) {
				CR.setFlgDisponibilita(currentValues);
			}
		}
	}

	/**
	 * If the code is found, its id is put on the request and this class's showBean runs; otherwise
	 * index.html is forwarded.
	 */
	public void _mdCodice(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		String l_codice = getRequestParameter(req, "codice");
		Articolo bean = new Articolo(apFull);
		bean.findByCodice(l_codice);
		if (bean.getId_articolo() > 0) {
			req.setAttribute("id_articolo", bean.getId_articolo());
			showBean(req, res);
		} else {
			forceJspPage("/index.html", req);
			callJsp(req, res);
		}
	}

	/**
	 * Same flow as search, except that filters are parsed inline, the tag always comes from the
	 * session or is empty, and the page size passed to the query is getPageRow rather than the
	 * clamped criteria value.
	 */
	protected void searchOLD(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ArticoloCR CR = new ArticoloCR(apFull);

		Articolo bean = new Articolo(apFull);
		getLang(req);
		if (getAct(req).equals("back")) {
			CR = (ArticoloCR) req.getSession().getAttribute("CR");
			if (CR != null) {
				if (CR.getPageNumber() > 0) {
					req.setAttribute("pageNumber",
							String.valueOf(CR.getPageNumber()));
				}
			} else {
				CR = new ArticoloCR(apFull);
			}
		} else {
			fillObject(req, CR);
		}

		boolean faiRicerca = true;

		if (CR.getSearchTxtWeb().length() > 3
				&& CR.getSearchTxtWeb().startsWith("**")) {
			// è un codice oppure per cercare "agli", bastava scrivere solo "a"
			// quindi vuol dire
			// che vuole andare direttamente sull'articolo
			CR.setCodice(CR.getSearchTxtWeb().substring(2));
			CR.setSearchTxtWeb("");

			bean.findByCodice(CR.getCodice());
			if (bean.getId_articolo() > 0) {
				req.setAttribute("listaPadri", bean.getTipo().findPadri());
				req.setAttribute("act", "articolo");
				req.setAttribute("id_articolo", bean.getId_articolo());

				super.showBean(req, res);

				faiRicerca = false;
			}
		} else if (CR.getSearchTxtWeb().length() > 3
				&& CR.getSearchTxtWeb().startsWith("@")) {
			// la ricerca vuole appena entrare all'interno del tag
			CR.setTagArticolo(CR.getSearchTxtWeb().substring(1));
		}

		// verifico il requestedUrl, se contiene un "_" o "Catalogo.abl?"
		// c'è da fare un redirect alla home
		String url = (String) req.getAttribute("_requestUrl");
		try {
			boolean redirect = false;

			// esclusioni
			if (url.indexOf("sendinblue") < 0) {
				if (url.indexOf("addItem") > 0) {
					redirect = false;
				} else if (url.indexOf("Catalogo.abl?") > 0) {
					redirect = true;
				} else if (url.indexOf("_") > 0) {
					redirect = true;
				}
			}

			if (redirect) {
				res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);

				res.setHeader("Location", "index.html");

				res.setHeader("Connection", "close");
				faiRicerca = false;
			}
		} catch (Exception e) {
			System.out.println("-----------------------------  ERRORE url\n"
					+ url);
		}

		if (faiRicerca) {
			if (CR.getPageRow() > 96) {
				CR.setPageRow(96);
			} else if (CR.getPageRow() <= 0) {
				CR.setPageRow(12);
			}
			if (CR.getPageNumber() <= 0) {
				CR.setPageNumber(1);
			}

			if (!CR.getTag().isEmpty()) {
				req.getSession().removeAttribute("tag");
			}

			CR.setId_tipo(CR.getId_tipoSel());
			CR.setFlgNascondi(0L);
			CR.setFlgEscludiWeb(0L);

			if (!CR.getFiltri_id().isEmpty()) {
				// filtro della ricerca
				String filtri = "M,PD,PA,C,D,";
				// Tokens that appear in the code list start a new group and flush the previous
				// one. For example, "M,3,5,PD,10" sets brand ids "3,5" when PD arrives, and the
				// final flush sets prezzoDa 10. Codes are matched in upper case.
				StringTokenizer st = new StringTokenizer(CR.getFiltri_id(), ",");

				String currentFiltro = "";
				StringBuilder currentValues = new StringBuilder();
				while (st.hasMoreTokens()) {
					String token = st.nextToken();

					if (filtri.contains(token + ",")) {
						// ho trovato un token di filtri
						updateCRFiltri(CR, currentFiltro,
								currentValues.toString());

						currentFiltro = token;
						currentValues = new StringBuilder();
					} else {
						currentValues.append(token);
						currentValues.append(",");
					}
				}
				// aggiorno le info su CR
				updateCRFiltri(CR, currentFiltro, currentValues.toString());
			}

			bean.setId_iva(bean.getCodiceIvaVendStd());
			if (CR.getSearchTxtWeb().length() == 0) {
				CR.setPrezzoMax(bean.getPrezzoPubblicoIvaArticoloMaxByCR(CR));
				CR.setPrezzoMin(bean.getPrezzoPubblicoIvaArticoloMinByCR(CR));
			}

			// Unlike search, the request's tag is always replaced, by the session tag or by an
			// empty string.
			String tag = "";
			if (req.getSession().getAttribute("tag") != null) {
				tag = (String) req.getSession().getAttribute("tag");
			}

			CR.setTag(tag);
			Vectumerator<Articolo> list = bean.findWebByArticoloCR(CR,
					getPageNumber(req), getPageRow(req));

			try {
				ArticoloCR CRS = CR.getClone();
				req.getSession().setAttribute("CR", CRS);
				if (debug)
					System.out.println("attcr6" + CR.getFlgDisponibile());
				req.setAttribute("CR", CRS);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (list.getTotNumberOfRecords() > 0) {
				req.setAttribute("list", list);
				req.setAttribute("listaPadri", CR.getTipo().findPadri());

				if (CR.getSearchTxtWeb().isEmpty()) {
					req.setAttribute(
							"listaMarcheCR",
							new Marca(apFull).findMarchePresentiByTipoTag(
									CR.getId_tipo(), CR.getTag()));
				} else {
					req.setAttribute("listaMarcheCR",
							new Marca(apFull).findWebByArticoloCR(CR, 0, 0));
					long id_tipoSel = CR.getId_tipoSel();
					CR.setId_tipoSel(0L);
					req.setAttribute("listaTipoCR",
							new Tipo(apFull).findWebByArticoloCR(CR, 0, 0));
					CR.setId_tipoSel(id_tipoSel);
				}

				forceJspPage("/articoloCR.jsp", req);
			} else {
				forceJspPage("/form-ricerca-prodotti.jsp", req);
			}
			callJsp(req, res);
		}
	}

	/**
	 * Builds the recently viewed fragment from the comma-separated "items", dropping the current
	 * article unless its id is "undefined". Empty input gives an empty list. The criteria object
	 * is created without request parameters, and only the Articolo gets them.
	 */
	public void _fetchInclude(HttpServletRequest req, HttpServletResponse res) {
		String items = getRequestParameter(req, "items").trim();
		if (items.isEmpty()) {
			req.setAttribute("lastItems", DBAdapter.AB_EMPTY_VECTUMERATOR);
		} else {

			String id_articolo = getRequestParameter(req, "id_articolo");
			if (!id_articolo.equals("undefined")) {
				items = removeItem(items, id_articolo);
			}
			// This collapse is what tidies the list when removeItem was skipped for an "undefined"
			// id.
			items = items.replaceAll(",,", ",");
			if (items.isEmpty() || items.equals(",")) {
				req.setAttribute("lastItems", DBAdapter.AB_EMPTY_VECTUMERATOR);
			} else {
				ArticoloCR CR = new ArticoloCR();
				CR.setLastItems(items);
				req.setAttribute("lastItems", new Articolo(getApFull(req))
						.findWebByArticoloCR(CR, 0, 0));
			}
		}

		req.setAttribute("nf", getNf());
		req.setAttribute("nf0", getNf0());

		forceJspPage("/_inc_lastItems.jsp", req);
		callJsp(req, res);
	}

	@Override
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
		super.callJsp(req, res);
	}

	/**
	 * Reuses the session criteria and sets its language in place, then shows the info form for a
	 * found article or the search form otherwise.
	 */
	public void _infoProdotto(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		long l_id_articolo = getRequestLongParameter(req, "id_articolo");

		Articolo bean = new Articolo(apFull);
		bean.findByPrimaryKey(l_id_articolo);
		if (bean.getId_articolo() > 0) {
			ArticoloCR CR = (ArticoloCR) req.getSession().getAttribute("CR");
			if (CR == null) {
				CR = new ArticoloCR(apFull);
			}
			CR.setLang(getLang(req));
			if (debug)
				System.out.println("attcr7" + CR.getFlgDisponibile());
			req.setAttribute("CR", CR);
			req.setAttribute("bean", bean);

			forceJspPage("/form-info-prodotto.jsp", req);
			callJsp(req, res);
		} else {
			forceJspPage("/form-ricerca-prodotti.jsp", req);
			callJsp(req, res);
		}
	}

	/**
	 * The parent fills the criteria first, then a non-empty "q" replaces the search text, so
	 * ?q=shoes gives "shoes".
	 */
	@Override
	protected void fillObject(HttpServletRequest req, Object CRo) {

		ArticoloCR CR = (ArticoloCR) CRo;
		super.fillObject(req, CR);

		// la ricerca mi viene sempre passata come q, quindi bisogna modificare
		// il searchTxtWeb
		String q = getRequestParameter(req, "q");
		if (!q.isEmpty()) {
			CR.setSearchTxtWeb(q);
		}
	}

	/**
	 * Exact string matching, so "5,7,,9" with id "7" gives "5,9", while "07" would not match "7".
	 * Empty entries are always dropped.
	 */
	private static String removeItem(String items, String id) {
		StringBuilder sb = new StringBuilder();
		for (String s : items.split(",")) {
			if (!s.isEmpty() && !s.equals(id)) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/**
	 * Same steps as _fetchInclude and renders the same fragment.
	 */
	public void _loadLastItems(HttpServletRequest req, HttpServletResponse res) {
		String items = getRequestParameter(req, "items").trim();
		if (items.isEmpty()) {
			req.setAttribute("lastItems", DBAdapter.AB_EMPTY_VECTUMERATOR);
		} else {

			String id_articolo = getRequestParameter(req, "id_articolo");
			if (!id_articolo.equals("undefined")) {
				items = removeItem(items, id_articolo);
			}
			items = items.replaceAll(",,", ",");
			if (items.isEmpty() || items.equals(",")) {
				req.setAttribute("lastItems", DBAdapter.AB_EMPTY_VECTUMERATOR);
			} else {
				ArticoloCR CR = new ArticoloCR();
				CR.setLastItems(items);
				req.setAttribute("lastItems", new Articolo(getApFull(req))
						.findWebByArticoloCR(CR, 0, 0));
			}
		}

		req.setAttribute("nf", getNf());
		req.setAttribute("nf0", getNf0());

		forceJspPage("/_inc_lastItems.jsp", req);
		callJsp(req, res);
	}
}
