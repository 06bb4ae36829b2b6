/*
 * Runs the admin pages for Tipo records, which form a parent/child tree. Search always lists the
 * children of the parent given by id_tipoPadre, or the leaf types when the criteria's report flag
 * is set, and then fills the combo lists. sqlActions handles save, save-and-new ("ni"), saveJson
 * and delete, gated by grant levels 2, 3 and 4. The underscore-prefixed commands sort children
 * alphabetically, start index recalculation, toggle a flag or request a category suggestion, and
 * each one ends by rendering search or the detail page.
 */
package it.quamezo.art.servlet;

import com.google.gson.Gson;

import it.quamezo.anag.Listino;
import it.quamezo.art.Reparto;
import it.quamezo.art.Tipo;
import it.quamezo.art.TipoCR;
import it.quamezo.art.TipoTaglia;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterSaveResponse;
import it.quamezo.db.ResParm;
import it.quamezo.jsp.Ab;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.ReturnItem;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = "/admin/art/Tipo.abl")
public class TipoSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 9212377303066459864L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * The detail page needs only the Listino list that findNoListinoBase returns; the other combos
	 * are filled only after a search.
	 */
	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("listaListino", (new Listino(apFull)).findNoListinoBase());
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		Tipo tipoPadre = null;
		ApplParmFull apFull = getApFull(req);
		long l_id_lista = this.getRequestLongParameter(req, "id_tipoPadre");

		tipoPadre = new Tipo(apFull);
		// The parent is loaded again here from the same request parameter that search already
		// read, so the two always match.
		tipoPadre.findByPrimaryKey(l_id_lista);

		req.setAttribute("tipoPadre", tipoPadre);
		req.setAttribute("listaReparti", (new Reparto(apFull)).findAll());
		req.setAttribute("listaPadri", tipoPadre.findPadri());
		req.setAttribute("listaListini", (new Listino(apFull)).findAll());
		req.setAttribute("listaTipiTaglie", (new TipoTaglia(apFull)).findAll());
		req.setAttribute("listaTipologieArticoli", (new TipologiaArticolo(apFull)).findAll());
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Tipo(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoCR(getApFull(req));
	}

	/**
	 * A new Tipo starts with these three flags set to 1, the same defaults sqlActions puts on the
	 * request when id_tipo is 0.
	 */
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		Tipo bean;
		ApplParmFull apFull = getApFull(req);
		bean = (Tipo) getBean(req);

		bean.setFlgFornitori(1);
		bean.setFlgAccessori(1);
		bean.setFlgTipoMagazzino(1);
		req.setAttribute("listaListino", (new Listino(apFull)).findNoListinoBase());
		req.setAttribute("bean", bean);
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	/**
	 * "ordinaAlfabetico" does the same work as _ordinaAlfabetico; every other command goes to the
	 * superclass.
	 */
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		if (getCmd(req).equals("ordinaAlfabetico")) {
			Tipo bean = new Tipo(getApFull(req));
			// The sort is called on a fresh, unloaded Tipo that is passed itself as the argument.
			bean.ordinaAlfabeticoFigli(bean);
			search(req, res);
		}

		else {
			super.otherCommands(req, res);
		}
	}

	protected boolean isLoadImageServlet() {
		return true;
	}

	public void _ordinaAlfabetico(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Tipo bean = new Tipo(apFull);
		bean.ordinaAlfabeticoFigli(bean);
		search(req, res);
	}

	/**
	 * Each flag is on only when its parameter is exactly 1, so a missing or other value turns it
	 * off. The message returned by startThreadCalcolaIndici is shown on the list page.
	 */
	public void _indici(HttpServletRequest req, HttpServletResponse res) {
		getApFull(req);
		Tipo bean = new Tipo(getApFull(req));
		boolean tag = (this.getRequestLongParameter(req, "flgRicalcolaTag") == 1);
		boolean articoli = (this.getRequestLongParameter(req, "flgRicalcolaArticoli") == 1);
		ResParm rp = bean.startThreadCalcolaIndici(tag, articoli);
		this.sendMessage(req, rp.getMsg());
		search(req, res);
	}

	/**
	 * Loads the Tipo by id_tipo and passes the flag name from "flg" to cambiaFlg. The list is
	 * re-rendered whether the update succeeds or fails.
	 */
	public void _cambiaFlg(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Tipo bean = new Tipo(apFull);
		long l_id_tipo = this.getRequestLongParameter(req, "id_tipo");
		String l_flg = this.getRequestParameter(req, "flg");
		bean.findByPrimaryKey(l_id_tipo);

		ResParm rp = bean.cambiaFlg(l_flg);

		if (rp.getStatus()) {
			sendMessage(req, "Aggiornamento Effettuato");
		}

		else {
			this.sendMessage(req, "Errore! " + rp.getMsg());
		}

		this.search(req, res);
	}

	/**
	 * Overrides the base search so the list is the children of one parent and not the result of a
	 * criteria query. Read grant (above 0) and beforeSearch must both pass before anything is
	 * loaded.
	 */
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		try {
			CRAdapter CR;
			DBAdapter bean;
			ResParm rp;
			bean = this.getBean(req);

			if (getLoginUserGrant(req, bean.getTableBeanName()) > 0) {
				rp = this.beforeSearch(req, res);

				if (rp.getStatus()) {
					CR = this.getBeanCR(req);

					// isSimpleServlet is always true here, so criteria are always filled from the
					// request; the other conditions apply only if that changes.
					if (isSimpleServlet(req) || (!getAct(req).equals("del") && !getAct(req).startsWith("save")
							&& !this.getBackRequest(req).equals(this.getACT_BACK()))) {
						this.fillObject(req, CR);
					}

					// On back or delete, the criteria saved in the session are restored, or fresh
					// ones are used if the session has none. They are refilled from the request
					// except on delete. Clearing flgReport sends the list below down the findFigli
					// path.
					if (this.getBackRequest(req).equals(this.getACT_BACK()) || getAct(req).equals("del")) {
						CR = (CRAdapter) req.getSession().getAttribute(this.getATTR_CRBEAN(req));

						if (CR == null) {
							CR = this.getBeanCR(req);
						}

						req.setAttribute("_id", CR.get_id());

						if (!getAct(req).startsWith("del")) {
							fillObject(req, CR);
						}

						CR.setFlgReport("");

						if (this.getAct2(req).equals("back")) {
							CR.setPageNumber(1);
						}
					}

					this.getPageRow(req);

					if (getAct(req).equals("sw")) {
						this.setJspPageRelative(this.getBeanPageName(req) + "F.jsp", req);
						req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
					}

					// Storing the criteria in the session is what lets a later back or delete
					// restore them in the branch above.
					req.setAttribute(this.getCRAttribute(req), CR);
					req.getSession().setAttribute(this.getATTR_CRBEAN(req), CR);

					ApplParmFull apFull = getApFull(req);
					long l_id_lista = this.getRequestLongParameter(req, "id_tipoPadre");
					Tipo tipo = new Tipo(apFull);
					tipo.findByPrimaryKey(l_id_lista);

					req.setAttribute("tipoPadre", tipo);

					// The filters in CR are never passed to either query. With the report flag
					// set, a new TipoCR asks only for leaves (flgSoloFoglie = 1).
					if (CR.getFlgReport().equals("")) {
						req.setAttribute("list", tipo.findFigli(0, 0));
					}

					else {
						TipoCR tCR = new TipoCR(apFull);
						tCR.setFlgSoloFoglie(1);
						req.setAttribute("list", tipo.findByCR(tCR, 0, 0));
					}

					// For cmd "asq", the bean already on the request is reused (or a new one is
					// made), and it is given the requested currentLang.
					if (isSimpleServlet(req) && this.getCmd(req).equals("asq")) {
						bean = (DBAdapter) req.getAttribute(this.getBEANAttribute(req));

						if (bean == null) {
							bean = this.getBean(req);
						}

						bean.setCurrentLang(this.getRequestParameter(req, "currentLang"));
						req.setAttribute("bean", bean);
					}

					sendMessage(req, AbMessages.getMessage(getLocale(req), "SEARCH_OK"));
					this.fillComboAfterSearch(CR, req, res);
					this.callJsp(req, res);
				}

				else {
					sendMessage(req, rp.getMsg());
					this.callJsp(req, res);
				}
			}

			else {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_R"));
				this.callJsp(req, res);
			}
		}

		catch (Exception e) {
			// Exceptions are only logged, and no JSP is called on this path.
			handleDebug(e, 0);
		}
	}

	/**
	 * Saves or deletes one record, taking its key as a long or a string as isPkBeanLong says. For
	 * example, with grant 3, act "saveJson" and id_tipo 12: the save runs, the first test at the
	 * dispatch below fails because act is saveJson, and a JSON DBAdapterSaveResponse is sent.
	 */
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res) {
		DBAdapter bean;
		Object l_id;
		long l_id_tipo = this.getRequestLongParameter(req, "id_tipo");

		// An id_tipo of 0 marks a new record, so the flag defaults go on the request as the string
		// "1".
		if (l_id_tipo == 0) {
			req.setAttribute("flgFornitori", "1");
			req.setAttribute("flgAccessori", "1");
			req.setAttribute("flgTipoMagazzino", "1");
		}

		bean = this.getBean(req);

		String pk = this.getPKBeanName(req);

		if (this.isPkBeanLong(req)) {
			l_id = this.getRequestLongParameter(req, pk);
		}

		else {
			l_id = this.getRequestParameter(req, pk);
		}

		try {
			ResParm rp;
			// Any write action needs a grant of at least 2; a lower grant gets the GRANT_NO_RM
			// response below.
			if (getLoginUserGrant(req, bean.getTableBeanName()) >= 2) {
				bean.findByPrimaryKey(l_id);

				if (getAct(req).startsWith("save") || getAct(req).equals("ni")) {
					this.fillObject(req, bean);

					// a write grant is required unless the record is new
					if ((bean.getDBState() != 1) && (getLoginUserGrant(req, bean.getTableBeanName()) < 3)) {
						sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RW"));
						this.showBean(req, res);
					}

					else {
						rp = beforeSave(bean, req, res);

						// save runs only if beforeSave succeeds, and rp collects the messages and
						// status from every step that follows.
						if (rp.getStatus()) {
							rp.append(bean.save());
						}

						req.setAttribute("_id", bean.get_Id());

						if (rp.getStatus()) {
							// isLoadImageServlet is always true here, so image files are handled
							// before afterSave.
							if (isLoadImageServlet()) {
								rp.append(afterImgFileSave(bean, req, res));
							}

							rp.append(afterSave(bean, req, res));

							if (rp.getStatus()) {
								sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + rp.getInfoMsg());

								// Save-and-new returns at once; newRecord here re-renders the list
								// through search.
								if (getAct(req).equals("ni")) {
									this.newRecord(req, res);
									return;
								}

								// Because isSimpleServlet is true, the bean is exposed only for
								// sw=1 or a record that was new (id_tipo 0).
								if (!isSimpleServlet(req) || this.getRequestLongParameter(req, "sw") == 1 || l_id_tipo == 0) {
									req.setAttribute(this.getBEANAttribute(req), bean);
								}
							}
						}

						else {
							this.forceMessage(req, rp.getMsg());
							req.setAttribute(this.getBEANAttribute(req), bean);
						}

						// Every outcome except saveJson ends in showBean; saveJson sends the id,
						// update stamp, update info, formatted messages and final status as JSON.
						if (isSimpleServlet(req) && this.getRequestLongParameter(req, "sw") != 1 && l_id_tipo > 0
								&& !getAct(req).equals("saveJson")) {
							this.showBean(req, res);
						}

						else if (getAct(req).equals("saveJson")) {
							DBAdapterSaveResponse dbRes = new DBAdapterSaveResponse(bean.get_Id(), bean.getLastUpdTmstString(),
									bean.getLastUpdInfo(),
									Ab.formatBeanMsg((String) req.getAttribute("msg"), (String) req.getAttribute("grantMsg")),
									rp.getStatus());
							Gson gson = new Gson();
							this.sendHtmlMsgResponse(req, res, gson.toJson(dbRes));
						}

						else {
							this.showBean(req, res);
						}
					}
				}

				else if (getAct(req).startsWith("del")) {
					// Delete needs a grant of at least 4; a lower grant gets the GRANT_NO_RWD
					// message and the detail page.
					if (getLoginUserGrant(req, bean.getTableBeanName()) >= 4) {
						rp = beforeDelete(req, res);

						if (rp.getStatus()) {
							rp.append(bean.delete());
						}

						// After a delete, both the "_id" attribute and the key attribute are set
						// to 0, so the page points at no record.
						req.setAttribute("_id", "0");

						if (rp.getStatus()) {
							req.setAttribute(bean.get_IdName(), 0);
							rp.append(afterDelete(bean, req, res));

							if (rp.getStatus()) {
								sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK") + rp.getInfoMsg());

								if (isSimpleServlet(req)) {
									this.actionsAfterDelete(req, res);
								}

								else {
									this.actionsAfterDelete(req, res);
								}
							}
						}

						else {
							this.forceMessage(req, rp.getMsg());
							this.showBean(req, res);
						}
					}

					else {
						sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RWD"));
						this.showBean(req, res);
					}
				}
			}

			else {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req), "GRANT_NO_RM"));

				// JSON callers get a failure response, with " Sessione Scaduta!" added to the
				// message when the user is not logged in.
				if (this.getCallType(req).equals("_json")) {
					if (!this.isUserLogged(req, res)) {
						appendMessage(req, " Sessione Scaduta!");
					}

					DBAdapterSaveResponse dbRes = new DBAdapterSaveResponse(String.valueOf(l_id), "", bean.getLastUpdInfo(),
							Ab.formatBeanMsg((String) req.getAttribute("msg"), (String) req.getAttribute("grantMsg")),
							false);
					Gson gson = new Gson();
					this.sendHtmlMsgResponse(req, res, gson.toJson(dbRes));
				}

				else {
					this.showBean(req, res);
				}
			}
		}
		catch (Exception e) {
			// Refills the bean from the request and shows it again: on the list for non-JSON
			// requests, as a false-status JSON response for saveJson.
			if (getAct(req).startsWith("save")) {
				this.handleDebug(AbMessages.getMessage(getLocale(req), "SAVE_FAIL"), 2);
			}

			this.handleDebug(AbMessages.getMessage(getLocale(req), "DELETE_FAIL"), 2);
			this.handleDebug(e, 2);
			sendMessage(req, "Errore! " + e.getMessage());
			this.fillObject(req, bean);
			req.setAttribute("bean", bean);
			this.sendMessage(req, "Errore! " + e.getMessage());

			if (isSimpleServlet(req) && !getAct(req).equals("saveJson")) {
				this.search(req, res);
			}

			else if (getAct(req).equals("saveJson")) {
				DBAdapterSaveResponse dbRes = new DBAdapterSaveResponse(bean.get_Id(), bean.getLastUpdTmstString(),
						bean.getLastUpdInfo(),
						Ab.formatBeanMsg((String) req.getAttribute("msg"), (String) req.getAttribute("grantMsg")), false);
				Gson gson = new Gson();
				this.sendHtmlMsgResponse(req, res, gson.toJson(dbRes));
			}

			else {
				this.showBean(req, res);
			}
		}
	}

	/**
	 * Works only for a Tipo that exists (id above 0), and passes the "query" parameter to
	 * setEbayCategorySuggestion; otherwise it reports an error and shows the list.
	 */
	public void _ebaySuggestion(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Tipo bean = new Tipo(apFull);
		long l_id_tipo = this.getRequestLongParameter(req, "id_tipo");
		String l_query = this.getRequestParameter(req, "query");
		bean.findByPrimaryKey(l_id_tipo);

		if (bean.getId_tipo() > 0) {
			ResParm rp = bean.setEbayCategorySuggestion(l_query);

			sendMessage(req, rp.getMsg());

			showBean(req, res);
		}

		else {
			sendMessage(req, "Errore! tipo non trovato");
			search(req, res);
		}
	}

	/**
	 * New records are entered from the list page, so "new" just runs search.
	 */
	@Override
	protected void newRecord(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}

}
