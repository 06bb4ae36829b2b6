/*
 * Keeps a shopping cart in the HTTP session and routes each cart command to a handler.
 * processRequest reads the cmd value and calls the matching handler for adding, changing,
 * deleting, checking out, logging on or off, or lost passwords. Most handlers load the cart with
 * getCart, which takes it from the session or creates it and recomputes delivery costs. They then
 * change the cart, store it back with setCart and forward to a JSP or servlet through an after*
 * hook that subclasses may override. Subclasses must supply getCartObject, the two order recorders
 * and the two mail senders. The handlers share the session attributes "cart", "utenteLogon",
 * "loginUser_id", "utenteCC" and "savedHttpRequest".
 */
package it.quamezo.cart.servlet;

import it.quamezo.cart.AcCartObject;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartStatus;
import it.quamezo.common.Users;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.LogonSvlt;
import it.quamezo.servlet.SavedHttpRequest;
import it.quamezo.util.AbMessages;

import java.util.StringTokenizer;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class AcCartSvlt extends LogonSvlt {


	/**
	 * Values of the act parameter: ACT_ADD_ONE makes addItem increment the quantity, and the
	 * others select a branch in checkOut.
	 */
	protected static String ACT_ADD_ONE = "one";
	protected static String ACT_CHECK_OUT = "checkOut";
	protected static String ACT_LOGIN = "login";
	/**
	 * Values of the cal parameter: CAL_CR makes afterAddItem forward a search command, and callJsp
	 * treats any non-empty cal as the page to show.
	 */
	public static String CAL_CR = "cr";
	public static String CAL_MD = "md";
	public static String CAL_CAT = "cat";
	

	/**
	 * Relative page names returned by the getJsp*Page methods and passed to setJspPageRelative.
	 */
	protected static String JSP_CART = "cart.jsp";
	/**
	 * Request parameter that lostPasword copies into a request attribute of the same name for the
	 * lost-password page.
	 */
	protected static String ATTR_THE_PAGE = "thePage";
	protected static String JSP_CHECKOUT = "checkOut.jsp";
	protected static String JSP_CHECKOUT_NO_REG = "checkOutNoReg.jsp";
	protected static String JSP_HOME = "index.jsp";
	public static String JSP_LOSTPASSWORD = "lostPwd.jsp";
	protected static String JSP_ORDER = "order.jsp";
	protected static String JSP_ORDER_NO_REG = "orderNoReg.jsp";

	protected static String ACT_LOSTPWD = "lostPwd";

	/**
	 * Used as the session key for the cart, as a request attribute name, and as the act value in
	 * checkOut and checkOutNoReg that shows the order summary.
	 */
	public static String ATTR_CART = "cart";
	public static String ATTR_CART_STATUS = "cartStatus";

	public static String CMD_ADD_ITEMS = "addItems";

	
	/**
	 * Servlet that afterAddItem forwards to, unless a subclass overrides getAfterAddItemServlet.
	 */
	protected static String DEFAULT_CATALOG_SVLT = "/Catalogo.abl";

	protected static String CMD_CHECK_CART = "checkCart";
	/**
	 * CMD_CHECKOUT is matched in processRequest by prefix, so any cmd starting with "checkOut"
	 * reaches checkOut.
	 */
	protected static String CMD_CHECKOUT = "checkOut";
	protected static String CMD_LOGOUT = "logout";

	protected static String CMD_DELETE_CART = "deleteCart";
	public static String CMD_DELETE_ITEM = "deleteItem";
	protected static String CMD_MODIFY_ITEM = "modifyItem";
	protected static String CMD_MODIFY_ITEMS = "modifyItems";
	protected static String CMD_UPDATE_CART = "updateCart";

	public static String PROP_ORDER = "bean";

	public static String CMD_LOSTPWD = "lostPwd";
	public static String ATTR_LOSTPWDEMAIL = "lostPwdEmail";
	public static String CMD_ADD_ITEM = "addItem";
	protected static String CMD_LOGON = "logon";
	protected static String ACT_CHECK_OUT_NO_LOGIN = "checkOutNL";
	/**
	 * This value itself starts with "checkOut", so processRequest tests it before CMD_CHECKOUT;
	 * swapping those tests would send guest checkouts to checkOut.
	 */
	protected static String CMD_CHECKOUT_NO_REG = "checkOutNoReg";

	/**
	 * Aggiunge uno o più articoli al carrello. Base: non fa nulla
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */
	protected void addItems(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * Chooses the page and forwards to it: a non-empty cal parameter wins, otherwise the cart
	 * page. The forward uses whatever getJspPage returns after this call. A forward failure only
	 * reaches handleDebug, so nothing is written to the response in that case.
	 */
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {

		if (!getCal(req).isEmpty()) {
			setJspPageRelative(getCal(req), req);
		} else {
			setJspPageRelative(JSP_CART, req);
		}
		try {
			RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}

	}

	/**
	 * With an empty cart, shows the cart page with an "empty cart" message. Otherwise it first
	 * drops the two login session attributes when the logged-in user's profile id equals
	 * getIdUserProfileNoReg(), and then goes on to afterCheckCart. Exceptions are only logged,
	 * with no forward.
	 */
	protected void checkCart(HttpServletRequest req, HttpServletResponse res) {

		try {
			Cart cart = getCart(req);

			if (cart.getNumberOfItems() == 0) {
				String msg = "CheckCart: Il carrello \u00e8 vuoto!";
				handleDebug(msg);
				sendMessage(req, msg);
				callJsp(req, res);
			} else {

				Users utente	= getLoginUser(req);		
				if ( utente != null ) {
					if ( utente.getId_userProfile() == utente.getIdUserProfileNoReg() ) {
						req.getSession().removeAttribute("utenteLogon");
						req.getSession().removeAttribute("loginUser_id");	
					}					
				} 		
				afterCheckCart(req, res);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Dispatches on act. Example: act "checkOut", user logged in, two items all available,
	 * recordOrder succeeds and the mail fails. The status becomes ST_CHECK_OUT_OK_NO_MAIL, the
	 * mail error goes to the user, the cart leaves the session and the order page is shown.
	 */
	protected void checkOut(HttpServletRequest req, HttpServletResponse res) {

		CartStatus cartStatus = new CartStatus();
		try {
			Cart cart = getCart(req);
			// Act "cart" shows the order summary: fillObject copies request data into the cart,
			// and the cart and an ST_OK status go in request attributes for the checkout page.
			if (getAct(req).equals(ATTR_CART)) {
				if (cart.getNumberOfItems() == 0) {
					String msg = "CheckOut: Si \u00e8 tentato di utilizzare un carrello vuoto!!!!";
					handleDebug(msg);
					forceMessage(req, msg);
					cartStatus.setStatus(CartStatus.ST_CHECK_OUT_ERROR);
					req.setAttribute(ATTR_CART_STATUS, cartStatus);
					setCart(req, cart);
					afterCheckCart(req, res);
				} else {
					cartStatus.setStatus(CartStatus.ST_OK);
					fillObject(req, cart);
					req.setAttribute(ATTR_CART, cart);
					req.setAttribute(ATTR_CART_STATUS, cartStatus);
					afterCheckOut(req, res);
				}
			} else if (getAct(req).equals(ACT_LOGIN)) {
				// An empty login name skips the login attempt, and the checkout page is shown with
				// a fresh, unset status.
				if (!getLogin(req).equals("")) {
					long l_userId = checkLoginName(req, res);
					// Results from checkLoginName below 5 take the LOGIN_FAIL branch.
					if (l_userId>=5) {
						// controlla se registrato se si ma non ha
						// controllato il code la visualizza
						if (!isFirstAccess(req)) {
							cartStatus.setStatus(CartStatus.ST_OK);
						} else {
							// se registrato con control code null deve
							// inserire il code
							SavedHttpRequest shr = (SavedHttpRequest) req.getSession().getAttribute("savedHttpRequest");
							if (shr == null) {
								shr = new SavedHttpRequest();
								shr.setCompleteRequestedURI(req.getRequestURI());
								shr.setServletPath(req.getServletPath());
								shr.setAllParametersNAttributes(req);
								req.getSession().setAttribute("savedHttpRequest", shr);
							}
							forceJspPageRelative(getCheckCCPage(), req);
							RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
							rd.forward(req, res);
							// Returning here prevents afterCheckOut from forwarding the same
							// response a second time.
							return;
						}
					} else {
						// errore nel login
						sendMessage(req, AbMessages.getMessage(getLang(req), "LOGIN_FAIL"));
					}
				}
				req.setAttribute(ATTR_CART_STATUS, cartStatus);
				// Called only for its side effect: it recomputes delivery data for the login state
				// just reached and stores the cart in the session.
				getCart(req);
				afterCheckOut(req, res);
			} else if (getAct(req).equals(ACT_LOSTPWD)) {
				ResParm rp = sendLostPasswordMessage(req, res);
				if (!rp.getStatus()) {
					sendMessage(req, rp.getMsg());
				}
				afterCheckOut(req, res);
			} else if (getAct(req).equals(ACT_CHECK_OUT)) {
				// Order submission needs a logged-in user; without one the checkout page is shown
				// again with CART_NEED_LOGIN.
				if (getLoginUser(req) != null) {
					if (cart.getNumberOfItems() == 0) {
						handleDebug(AbMessages.getMessage(getLang(req), "CART_SUBMIT_EMPTY"));
						sendMessage(req, AbMessages.getMessage(getLang(req), "CART_SUBMIT_EMPTY"));
						cartStatus.setStatus(CartStatus.ST_CHECK_OUT_ERROR);
						req.setAttribute(ATTR_CART_STATUS, cartStatus);
						setCart(req, cart);
						afterCheckOut(req, res);
					} else {
						// modifico solo availability
						if (checkAvailability(req) && !cart.areAllItemsAvailable()) {
							String msg = "CheckOut: Attenzione! Alcuni articoli non sono pi\u00f9 disponibili!!!";
							handleDebug(msg);
							forceMessage(req, msg);
							cartStatus.setStatus(CartStatus.ST_CHECK_OUT_ERROR);
							req.setAttribute(ATTR_CART_STATUS, cartStatus);
							setCart(req, cart);
							afterCheckCart(req, res);

						} else {
							fillObject(req, cart);
							// setCart stores the filled cart in the session before recordOrder
							// runs.
							setCart(req, cart);
							ResParm rp = recordOrder(req, res);
							// The cart is removed only after recording succeeds; a failed mail
							// still counts as a recorded order, with its own status.
							if (rp.getStatus()) {
								ResParm mailRp = sendCheckOutMessage(req, res);
								if (mailRp.getStatus()) {
									cartStatus.setStatus(CartStatus.ST_CHECK_OUT_OK);
								} else {
									cartStatus.setStatus(CartStatus.ST_CHECK_OUT_OK_NO_MAIL);
									sendMessage(req, mailRp.getMsg());
								}
								req.setAttribute(ATTR_CART_STATUS, cartStatus);
								removeCart(req);
								afterOrderRecorded(req, res);
							} else {
								sendMessage(req, rp.getMsg());
								// On a recording failure the cart stays in the session and the
								// checkout page is shown with the error.
								setJspPageRelative(getJspCheckOutPage(req), req);
								callJsp(req, res);
							}
						}
					}

				} else {
					sendMessage(req, AbMessages.getMessage(getLang(req), "CART_NEED_LOGIN"));
					afterCheckOut(req, res);
				}
			} else if (getAct(req).equals(ACT_CHECK_OUT_NO_LOGIN)) {
				if (cart.getNumberOfItems() == 0) {
					handleDebug(AbMessages.getMessage(getLang(req), "CART_SUBMIT_EMPTY"));
					sendMessage(req, AbMessages.getMessage(getLang(req), "CART_SUBMIT_EMPTY"));
					cartStatus.setStatus(CartStatus.ST_CHECK_OUT_ERROR);
					req.setAttribute(ATTR_CART_STATUS, cartStatus);
					setCart(req, cart);
					afterCheckOut(req, res);
				} else {
						fillObject(req, cart);
						setCart(req, cart);
						ResParm rp = recordOrder(req, res);
						if (rp.getStatus()) {
							ResParm mailRp = sendCheckOutMessage(req, res);
							if (mailRp.getStatus()) {
								cartStatus.setStatus(CartStatus.ST_CHECK_OUT_OK);
							} else {
								cartStatus.setStatus(CartStatus.ST_CHECK_OUT_OK_NO_MAIL);
								sendMessage(req, mailRp.getMsg());
							}
							req.setAttribute(ATTR_CART_STATUS, cartStatus);
							removeCart(req);
							afterOrderRecorded(req, res);
						} else {
							sendMessage(req, rp.getMsg());
							afterCheckOut(req, res);
						}
				}
			}

		} catch (Exception e) {
			handleDebug(e);
			sendMessage(req, e.getMessage());
			callJsp(req, res);
		}

	}

	/**
	 * Removes the two login attributes first, so the _updateCart that follows recomputes the cart
	 * for the logged-out state. The page then goes to home unless cal names another page.
	 */
	protected void logOut(HttpServletRequest req, HttpServletResponse res) {
		try {
			req.getSession().removeAttribute("utenteLogon");
			req.getSession().removeAttribute("loginUser_id");	
			setJspPageRelative(JSP_HOME, req);
			_updateCart(req);

			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
			sendMessage(req, e.getMessage());
			callJsp(req, res);
		}
	}

	/**
	 * Both outcomes force the mail result message onto the page; only the status
	 * (ST_LOSTPWD_SEND_OK or ST_LOSTPWD_SEND_ERROR) tells them apart. The thePage value is echoed
	 * as a request attribute.
	 */
	protected void lostPasword(HttpServletRequest req, HttpServletResponse res) {
		try {
			CartStatus cs = new CartStatus();
			ResParm rp = sendLostPasswordMessage(req, res);
			if (!rp.getStatus()) {
				forceMessage(req, rp.getMsg());
				cs.setStatus(CartStatus.ST_LOSTPWD_SEND_ERROR);
				req.setAttribute(ATTR_CART_STATUS, cs);
			} else {
				forceMessage(req, rp.getMsg());
				cs.setStatus(CartStatus.ST_LOSTPWD_SEND_OK);
				req.setAttribute(ATTR_CART_STATUS, cs);
			}
			req.setAttribute(ATTR_THE_PAGE, getRequestParameter(req, ATTR_THE_PAGE));
			setJspPageRelative(getJspLostPasswordPage(req), req);
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
			sendMessage(req, e.getMessage());
			callJsp(req, res);
		}

	}

	/**
	 * Removes the whole cart from the session and then lets afterDeleteCart choose the page.
	 */
	protected void deleteCart(HttpServletRequest req, HttpServletResponse res) {
		try {
			removeCart(req);
			afterDeleteCart(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * getCartObject builds the object that identifies the item to remove; an "empty cart" message
	 * is added when the last item is gone.
	 */
	protected void deleteItem(HttpServletRequest req, HttpServletResponse res) {

		try {
			AcCartObject aco = getCartObject(req);
			Cart cart = getCart(req);
			cart.remove(aco);
			setCart(req, cart);
			if (cart.getNumberOfItems() == 0) {
				String msg = "Il carrello \u00e8 vuoto!";
				handleDebug(msg);
				sendMessage(req, msg);
			}
			afterDeleteItem(req, res);
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}

	}


	protected String getAfterAddItemServlet(HttpServletRequest req) {
		return DEFAULT_CATALOG_SVLT;
	}

	/**
	 * Recupero del carrello Base
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return Cart
	 */
	protected Cart getCart(HttpServletRequest req) {
		HttpSession session = req.getSession(true);
		Cart cart = null;
		if (session.getAttribute(ATTR_CART) != null) {
			cart = (Cart) session.getAttribute(ATTR_CART);
			cart.setApplParmFull(getApFull(req));
			this.updateDeliveryCost(cart, req);
		} else {
			cart = new Cart(getApFull(req));
			this.updateDeliveryCost(cart, req);
		}
		if (cart != null){
			setCart(req, cart);			
		}
		return cart;
	}

	protected String getJspCartPage(HttpServletRequest req) {
		return JSP_CART;
	}

	protected String getJspCheckOutPage(HttpServletRequest req) {
		return JSP_CHECKOUT;
	}

	protected String getJspCheckOutNoRegPage(HttpServletRequest req) {
		return JSP_CHECKOUT_NO_REG;
	}

	protected String getJspHomePage(HttpServletRequest req) {
		return JSP_HOME;
	}

	protected String getJspLostPasswordPage(HttpServletRequest req) {
		return JSP_LOSTPASSWORD;
	}

	protected String getJspOrderPage(HttpServletRequest req) {
		return JSP_ORDER;
	}

	protected String getJspOrderPageNoReg(HttpServletRequest req) {
		return JSP_ORDER_NO_REG;
	}

	/**
	 * Costruisce l'oggetto AcCartObject da inserire nel carrello Base
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @return AcCartObject
	 */
	public abstract AcCartObject getCartObject(HttpServletRequest req) throws Exception;

	/**
	 * Mostra il messaggio da inviare all'utente in caso di invio ordine
	 * 
	 * @return String
	 */
	protected String getCheckOutMailMessage() {
		// Text of the P_CHECKOUTMSG parameter.
		return getParm(Cart.P_CHECKOUTMSG).getTesto();
	}

	/**
	 * Inserts "_" plus the lowercased language before the last dot. Example: "checkout.html" with
	 * "EN" gives "checkout_en.html". A null or empty language, a name with no dot, or a dot only
	 * at index 0 leaves the text unchanged.
	 */
	protected String getCheckOutMailMessage(String lang) {
		String l_temp = getParm(Cart.P_CHECKOUTMSG).getTesto();
		int point = 0;
		if (lang != null) {
			if (!lang.isEmpty()) {
				point = l_temp.lastIndexOf(".");
				if (point > 0) {
					l_temp = l_temp.substring(0, point) + "_" + lang.toLowerCase() + l_temp.substring(point);
				}
			}
		}
		return l_temp;
	}

	protected String getLostPasswordMailMessage() {
		return getParm(Cart.P_CHECKOUTMSG).getTesto();
	}

	protected boolean isUsePriceWithVat(HttpServletRequest req) {

		// Any non-zero integer in P_USE_PRICE_WITH_VAT means prices include VAT.
		return (getParm(Cart.P_USE_PRICE_WITH_VAT).getNumeroInt()!=0);		
	}
	
	/**
	 * In this class the result is a flat parameter and the cart is not consulted; an override can
	 * derive the cost from the cart contents.
	 */
	protected double getDeliveryCost(HttpServletRequest req, Cart cart) {
		return getParm(Cart.P_DELIVERY_COST).getNumeroDouble();
	}
	
	protected boolean isCostoSpedizioneFull() {
		// Reads the boolean parameter CC_COSTO_SPED_FULL.
		return getParm("CC_COSTO_SPED_FULL").isTrue();
	}
	
	protected long getDeliveryIvaId(HttpServletRequest req) {
		return getParm(Cart.P_DELIVERY_IVA_ID).getNumeroLong();
	}
	
	protected double getDeliveryIvaAliquota(HttpServletRequest req) {
		return getParm(Cart.P_DELIVERY_IVA_ALIQUOTA).getNumeroDouble();
	}
	

	/**
	 * Modifica la quantita' o le caratteristiche di un articolo da inserire nel
	 * carrello Base
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */

	protected void modifyItem(HttpServletRequest req, HttpServletResponse res) {
		// Passes the built object to cart.add, whose ResParm reports refusals as a user message.
		// The cart is saved and afterModifyItems shows the cart through checkCart.
		try {
			AcCartObject aco = getCartObject(req);
			Cart cart = getCart(req);
			if (aco.getId().equals("")) {
			}
			ResParm rp = cart.add(aco, checkAvailability(req));
			if (!rp.getStatus()) {
				sendMessage(req, rp.getMsg());
			}
			setCart(req, cart);
			afterModifyItems(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}

	}

	/**
	 * Modifica la quantita' o le caratteristiche di uno o piu' articoli da
	 * inserire nel carrello Base
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */
	protected void modifyItems(HttpServletRequest req, HttpServletResponse res) {
		// Updates several items from one comma-separated id list. Example: id_itemsVector
		// "'12','15'" becomes " 12 , 15 ", and after trimming the tokens are "12" and "15". Each
		// id is placed in the "id" request attribute so getCartObject builds that item, and its
		// quantity comes from qt_12 or qt_15, defaulting to 1.0 when missing or empty. A refused
		// item only adds a message, and the loop goes on.
		try {
			AcCartObject aco = null;
			String l_id = "";
			double l_quantita = 1D;
			Cart cart = getCart(req);
			String l_id_itemsVector = getRequestParameter(req, "id_itemsVector");
			l_id_itemsVector = l_id_itemsVector.replace('\'', ' ');
			StringTokenizer st = new StringTokenizer(l_id_itemsVector, ",");
			while (st.hasMoreTokens()) {
				l_id = st.nextToken().trim();
				req.setAttribute("id", l_id);
				aco = getCartObject(req);

				l_quantita = 1D;
				if (req.getParameter("qt_" + l_id) != null && !req.getParameter("qt_" + l_id).equals("")) {
					l_quantita = getRequestDoubleParameter(req, "qt_" + l_id);
				}
				aco.setQuantity(l_quantita);
				ResParm rp = cart.add(aco, checkAvailability(req));
				if (!rp.getStatus()) {
					sendMessage(req, rp.getMsg());
				}
			}
			setCart(req, cart);
			afterModifyItems(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}

	}

	/**
	 * Fallback for commands that callCmdMethod did not handle; in this class it simply shows the
	 * cart via checkCart.
	 */
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		checkCart(req, res);
	}

	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);
		forceJspPage("", req); // va inizializzata perche' altrimenti al
		// successivo call mantiene la precedente
		// valorizzazione

		if (cmd.equals(CMD_ADD_ITEM)) {
			addItem(req, res);
		} else if (cmd.equals(CMD_ADD_ITEMS)) {
			addItems(req, res);
		} else if (cmd.equals(CMD_MODIFY_ITEM)) {
			modifyItem(req, res);
		} else if (cmd.equals(CMD_MODIFY_ITEMS)) {
			modifyItems(req, res);
		} else if (cmd.equals(CMD_DELETE_ITEM)) {
			deleteItem(req, res);
		} else if (cmd.equals(CMD_DELETE_CART)) {
			deleteCart(req, res);
		} else if (cmd.equals(CMD_CHECK_CART)) {
			checkCart(req, res);
		} else if (cmd.startsWith(CMD_CHECKOUT_NO_REG)) {
			checkOutNoReg(req, res);
		} else if (cmd.startsWith(CMD_CHECKOUT)) {
			checkOut(req, res);
		} else if (cmd.equals(CMD_LOGOUT)) {
			logOut(req, res);
		} else if (cmd.equals(CMD_LOGON)) {
			logOn(req, res);
		} else if (cmd.equals(CMD_LOSTPWD)) {
			lostPasword(req, res);

		} else if (cmd.equals(CMD_UPDATE_CART)) { // questo comando non richiama alcuna jsp
			_updateCart(req);
		} else {
			// Unknown commands go to callCmdMethod; only a false status adds its non-empty message
			// and falls back to otherCommands.
			ResParm rp = callCmdMethod(req, res);
			if (!rp.getStatus()) {
				if (!rp.getMsg().isEmpty()) {
					sendMessage(req, rp.getMsg());
				}
				otherCommands(req, res);
			}
		}
	}

	protected abstract ResParm recordOrder(HttpServletRequest req, HttpServletResponse res);

	protected void removeCart(HttpServletRequest req) {
		req.getSession(true).removeAttribute(ATTR_CART);
	}

	protected abstract ResParm sendCheckOutMessage(HttpServletRequest req, HttpServletResponse res);

	protected abstract ResParm sendLostPasswordMessage(HttpServletRequest req, HttpServletResponse res);

	/**
	 * Every store refreshes the application parameters and clears the delivery-cost-set flag
	 * before putting the cart in the session.
	 */
	protected void setCart(HttpServletRequest req, Cart cart) {
		cart.setApplParmFull(getApFull(req));
		cart.setDeliveryCostSetted(false);
		req.getSession(true).setAttribute(ATTR_CART, cart);
	}

	/**
	 * Sets cmd and act as request attributes for the target servlet: cal "cr" gives cmd "search"
	 * and act "cr", and anything else gives cmd "md" and act "addItem".
	 */
	protected void afterAddItem(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (getCal(req).equals(AcCartSvlt.CAL_CR)) {
				req.setAttribute("cmd", "search");
				req.setAttribute("act", AcCartSvlt.CAL_CR);

				RequestDispatcher rd = getServletContext().getRequestDispatcher(getAfterAddItemServlet(req));
				rd.forward(req, res);
			} else {
				req.setAttribute("cmd", "md");
				req.setAttribute("act", AcCartSvlt.CMD_ADD_ITEM);

				RequestDispatcher rd = getServletContext().getRequestDispatcher(getAfterAddItemServlet(req));
				rd.forward(req, res);
			}
		} catch (Exception e) {
			handleDebug(e);
		}

	}

	protected void afterCheckCart(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getJspCartPage(req), req);
		try {
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	protected void afterCheckOut(HttpServletRequest req, HttpServletResponse res) {

		setJspPageRelative(getJspCheckOutPage(req), req);
		callJsp(req, res);
	}

	/**
	 * Forwards straight to the home page without callJsp, so a cal parameter does not change the
	 * target here.
	 */
	protected void afterDeleteCart(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getJspHomePage(req), req);
		try {
			RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}

	}

	/**
	 * Routes through checkCart, which picks the cart page or the empty-cart message.
	 */
	protected void afterDeleteItem(HttpServletRequest req, HttpServletResponse res) {
		try {

			checkCart(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	protected void afterModifyItems(HttpServletRequest req, HttpServletResponse res) {
		try {

			checkCart(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	protected void afterOrderRecorded(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getJspOrderPage(req), req);
		callJsp(req, res);
	}

	protected void afterOrderRecordedNoReg(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getJspOrderPageNoReg(req), req);
		callJsp(req, res);
	}

	/**
	 * Defaults in this class: useControlCodeAccess false makes isFirstAccess always return false,
	 * and useDeliveryCostOnUser true limits user-based delivery costs to requests with a non-zero
	 * login id.
	 */
	protected boolean useControlCodeAccess() {
		return false;
	}
	protected boolean usePriceWithVat() {
		return true;
	}
	protected boolean useDeliveryCostOnUser() {
		return true;
	}

	/**
	 * Accepts the control code for the user held under "utenteCC" and returns false when there is
	 * none. The user is reloaded, and a missing or empty parameter is compared as "". On a match
	 * the code is cleared and saved, and the user moves from "utenteCC" to "utenteLogon" and
	 * "loginUser_id". On a mismatch the control-code page is set. Any exception returns false.
	 */
	protected boolean checkControlCode(HttpServletRequest req) {

		try {
			String controlCode = "";
			Users ute = (Users) req.getSession().getAttribute("utenteCC");
			if (ute == null) {return false ;}
			ute.findByPrimaryKey(new Long(ute.getId_users()));
			if (req.getParameter("controlCode") != null) {
				if (!req.getParameter("controlCode").equals("")) {
					controlCode = req.getParameter("controlCode");
				}
			}
			if (!ute.getControlCode().equals(controlCode)) { 
				sendMessage(req, AbMessages.getMessage(getLocale(req), "CONTROL_CODE_FAIL"));
				handleDebug(AbMessages.getMessage(getLocale(req), "CONTROL_CODE_FAIL"), 2);
				setJspPageRelative(getCheckCCPage(), req);
				return false;
			} else {
				sendMessage(req, AbMessages.getMessage(getLocale(req), "CONTROL_CODE_OK"));
				handleDebug(AbMessages.getMessage(getLocale(req), "CONTROL_CODE_OK"));
				ute.setControlCode("");
				ute.save();
				req.getSession().removeAttribute("utenteCC");
				req.getSession().setAttribute("utenteLogon", ute);
				req.getSession().setAttribute("loginUser_id", new Long(ute.getId_users()));
				return true;
			}
		} catch (Exception e) {
			handleDebug(e);
			return false;
		}

	}

	/**
	 * A non-empty webapp resource "controlCodePage" overrides the default page name.
	 */
	protected String getCheckCCPage() {
		if (!getWebappResource("controlCodePage").equals("")) {
			return getWebappResource("controlCodePage");
		}
		return "controlCode.jsp";
	}

	/**
	 * When control codes are used, the logged-in user is reloaded. An empty control code means no
	 * first access. Otherwise the user is logged out again and kept under "utenteCC" until
	 * checkControlCode accepts the code. A missing session user ends in the catch and returns
	 * false.
	 */
	protected boolean isFirstAccess(HttpServletRequest req) {

		if (useControlCodeAccess()) {			// se control code non usato...e' falso
			try {
				Users ute = (Users) req.getSession().getAttribute("utenteLogon");
				ute.findByPrimaryKey(new Long(ute.getId_users()));
				if (ute.getControlCode().equals("")) {
					return false;
				} else {
					req.getSession().removeAttribute("loginUser_id");
					req.getSession().removeAttribute("utenteLogon");
					req.getSession().setAttribute("utenteCC", ute);
					return true;
				}
			} catch (Exception e) {
				handleDebug(e);
				return false;
			}

		} else {
			return false;
		}

	}

	
	/**
	 * Reads the P_MORE_COST parameter as a double.
	 */
	protected double getMoreCost(HttpServletRequest req) {
		return getParm(Cart.P_MORE_COST).getNumeroDouble();
	}
	
	/**
	 * Aggiunge un articolo al carrello Base
	 * 
	 * @param req
	 *            HttpServletRequest
	 * @param res
	 *            HttpServletResponse
	 */
	protected void addItem(HttpServletRequest req, HttpServletResponse res) {
		try {
			AcCartObject aco = getCartObject(req);
			Cart cart = getCart(req);
			CartStatus cartStatus = new CartStatus();
			ResParm rp = null;
			String act = getAct(req);
			if (act.equals(AcCartSvlt.ACT_ADD_ONE)) {
				rp = cart.quantityIncrement(aco, checkAvailability(req));
				if (!rp.getStatus()) {
					sendMessage(req, rp.getMsg());
					cartStatus.setStatus(22L);
				} else {
					cartStatus.setStatus(21L);
				}
			} else {
				rp = cart.add(aco, checkAvailability(req));
				if (!rp.getStatus()) {
					sendMessage(req, rp.getMsg());
					cartStatus.setStatus(22L);
				} else {
					cartStatus.setStatus(21L);
				}
			}

			req.setAttribute(ATTR_CART_STATUS, cartStatus);
			this.updateDeliveryCost(cart, req);
			
			setCart(req, cart);
			afterAddItem(req, res);
		} catch (Exception e) {
			handleDebug(e);
			sendMessage(req, e.getMessage());
			afterAddItem(req, res);
		}

	}

	/**
	 * Reads the P_DELIVERY_WARN_COST parameter as a double.
	 */
	protected double getDeliveryWarnCost(HttpServletRequest req) {
		return getParm(Cart.P_DELIVERY_WARN_COST).getNumeroDouble();
	}

	/**
	 * The target page is cal, or home when cal is empty. The cart is refreshed after both
	 * successful and failed login attempts, so its delivery data matches the new session state
	 * before any page is shown.
	 */
	protected void logOn(HttpServletRequest req, HttpServletResponse res) {

		long l_userId;
		
		try {
			
			String jspPage = getCal(req);
			if ( jspPage.isEmpty() ) {
				jspPage = getJspHomePage(req);
			}
			if (!getLogin(req).isEmpty()) {
				l_userId = checkLoginName(req, res);
				if (l_userId>=5) {
					// isFirstAccess() ritorna sempre false se useControlCodeAccess() e' false
					_updateCart(req);
					// On first access, the original request is saved once and the control-code
					// page is forced instead of the target page.
					if (isFirstAccess(req)) {
						SavedHttpRequest shr = (SavedHttpRequest) req.getSession().getAttribute("savedHttpRequest");
						if (shr == null) {
							shr = new SavedHttpRequest();
							shr.setCompleteRequestedURI(req.getRequestURI());
							shr.setServletPath(req.getServletPath());
							shr.setAllParametersNAttributes(req);
							req.getSession().setAttribute("savedHttpRequest", shr);
						}
						forceJspPageRelative(getCheckCCPage(), req);
						RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
						rd.forward(req, res);
					} else {
						setJspPageRelative(jspPage, req);
						callJsp(req, res);
					}
				} else {
					_updateCart(req);
					// errore nel login
					sendMessage(req, AbMessages.getMessage(getLang(req), "LOGIN_FAIL"));
					setJspPageRelative(jspPage, req);
					callJsp(req, res);
				}

			} else {
				setJspPageRelative(jspPage, req);
				callJsp(req, res);
			}
		} catch (Exception e) {
			handleDebug(e);
			sendMessage(req, e.getMessage());
			// The error path uses cal as it stands, even when it is empty.
			setJspPageRelative(getCal(req), req);
			callJsp(req, res);
		}

	}

	/**
	 * Availability is checked on every add and checkout unless a subclass returns false.
	 */
	protected boolean checkAvailability(HttpServletRequest req) {
		return true;
	}

	/**
	 * Refreshes the session cart and forwards to the page returned by getLoginPage.
	 */
	public void _updateCart(HttpServletRequest req, HttpServletResponse res) {
		HttpSession session = req.getSession(true);

		session.setAttribute(ATTR_CART, this.getCart(req));
		setJspPage(getLoginPage(req, res), req);
		RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
		try {
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
			e.printStackTrace();
		}
	}

	/**
	 * Guest checkout. Act "cart" shows the summary on the no-registration checkout page. Act
	 * "checkOut" records through recordOrderNoReg with no login or availability check, and sends
	 * the same checkout mail.
	 */
	protected void checkOutNoReg(HttpServletRequest req, HttpServletResponse res) {

		CartStatus cartStatus = new CartStatus();
		try {
			Cart cart = getCart(req);
			if (getAct(req).equals(ATTR_CART)) {
				if (cart.getNumberOfItems() == 0) {
					String msg = "CheckOut: Si \u00e8 tentato di utilizzare un carrello vuoto!!!!";
					handleDebug(msg);
					forceMessage(req, msg);
					cartStatus.setStatus(CartStatus.ST_CHECK_OUT_ERROR);
					req.setAttribute(ATTR_CART_STATUS, cartStatus);
					setCart(req, cart);
					// Forces the checkout page before afterCheckCart sets the cart page; which one
					// is shown depends on how the two page setters interact.
					forceJspPageRelative(getJspCheckOutPage(req), req);
					afterCheckCart(req, res);
				} else {
					cartStatus.setStatus(CartStatus.ST_OK);
					fillObject(req, cart);
					req.setAttribute(ATTR_CART, cart);
					req.setAttribute(ATTR_CART_STATUS, cartStatus);
					afterCheckOutNoReg(req, res);
				}
			} else if (getAct(req).equals(ACT_CHECK_OUT)) {
				if (cart.getNumberOfItems() == 0) {
					handleDebug(AbMessages.getMessage(getLang(req), "CART_SUBMIT_EMPTY"));
					sendMessage(req, AbMessages.getMessage(getLang(req), "CART_SUBMIT_EMPTY"));
					cartStatus.setStatus(CartStatus.ST_CHECK_OUT_ERROR);
					req.setAttribute(ATTR_CART_STATUS, cartStatus);
					setCart(req, cart);
					afterCheckOut(req, res);
				} else {

					fillObject(req, cart);
					setCart(req, cart);
					ResParm rp = recordOrderNoReg(req, res);
					if (rp.getStatus()) {
						ResParm mailRp = sendCheckOutMessage(req, res);
						if (mailRp.getStatus()) {
							cartStatus.setStatus(CartStatus.ST_CHECK_OUT_OK);
						} else {
							cartStatus.setStatus(CartStatus.ST_CHECK_OUT_OK_NO_MAIL);
							sendMessage(req, mailRp.getMsg());
						}
						req.setAttribute(ATTR_CART_STATUS, cartStatus);
						removeCart(req);
						afterOrderRecorded(req, res);
					} else {
						sendMessage(req, rp.getMsg());
						// On a recording failure the cart stays, and the no-registration checkout
						// page is shown again with the error.
						forceJspPageRelative(getJspCheckOutNoRegPage(req), req);
						afterCheckOutNoReg(req, res);
					}

				}
			}

		} catch (Exception e) {
			handleDebug(e);
			sendMessage(req, e.getMessage());
			callJsp(req, res);
		}

	}

	protected void afterCheckOutNoReg(HttpServletRequest req, HttpServletResponse res) {
		setJspPageRelative(getJspCheckOutNoRegPage(req), req);
		callJsp(req, res);
	}

	protected abstract ResParm recordOrderNoReg(HttpServletRequest req, HttpServletResponse res);

	/**
	 * calcola la spese di spedizione in base all'utente che ha effettuato il
	 * login e al carrello
	 * 
	 * @param cart
	 * @param req
	 */

	public void updateDeliveryCost(Cart cart, HttpServletRequest req) {
		Users users = null;
		users = getLoginUser(req);
		if (users != null && users.getId_users() != 0) {
			cart.setId_users(users.getId_users());
			resetDeliveryIva();
			if ( this.useDeliveryCostOnUser() ) {
				if (getLoginUserId(req)!=null && getLoginUserId(req).longValue()!=0) {
					cart.setDeliveryCost(this.getDeliveryCost(req, cart));
					cart.setId_ivaDelivery(this.getDeliveryIvaId(req));
					cart.setAliquotaIvaDelivery(this.getDeliveryIvaAliquota(req));
					cart.setDeliveryCostSetted(true);
					cart.setUsePriceWithVat(this.isUsePriceWithVat(req));
				}

				System.out.println("updateDeliveryCost2: " + cart.getDeliveryCost());
			} else {
				cart.setDeliveryCost(this.getDeliveryCost(req, cart));
				cart.setId_ivaDelivery(this.getDeliveryIvaId(req));
				cart.setAliquotaIvaDelivery(this.getDeliveryIvaAliquota(req));
				cart.setDeliveryCostSetted(true);
				cart.setUsePriceWithVat(this.isUsePriceWithVat(req));
			}
		} else {
			cart.setId_users(0);
			this.resetDeliveryIva();
			cart.setDeliveryCost(getDeliveryCost(req, cart));
			cart.setAliquotaIvaDelivery(this.getDeliveryIvaAliquota(req));
			cart.setId_ivaDelivery(this.getDeliveryIvaId(req));
		}

	}

	/**
	 * Hook that runs before delivery VAT values are written; empty in this class.
	 */
	protected void resetDeliveryIva() {
	}

	/**
	 * Alternative loader that recomputes delivery values only for a session cart, or for a new
	 * cart when the configured cost is positive. Afterwards, with no logged-in user, it zeroes the
	 * delivery, extra and warning costs and the delivery VAT id before storing the cart.
	 */
	protected Cart getCartOldConDeliveryCostDentro(HttpServletRequest req) {
		HttpSession session = req.getSession(true);
		Cart cart = null;
		if (session.getAttribute(ATTR_CART) != null) {
			cart = (Cart) session.getAttribute(ATTR_CART);
			cart.setApplParmFull(getApFull(req));
			if ( useDeliveryCostOnUser() ) {
				if (getLoginUserId(req)!=null && getLoginUserId(req).longValue()!=0) {
					cart.setDeliveryCost(getDeliveryCost(req, cart));
					cart.setDeliveryCostSetted(true);
					cart.setId_ivaDelivery(this.getDeliveryIvaId(req));
					cart.setAliquotaIvaDelivery(this.getDeliveryIvaAliquota(req));
				}
			} else {
				cart.setDeliveryCost(this.getDeliveryCost(req, cart));				
				cart.setId_ivaDelivery(this.getDeliveryIvaId(req));
				cart.setAliquotaIvaDelivery(this.getDeliveryIvaAliquota(req));
				cart.setDeliveryCostSetted(true);
				cart.setUsePriceWithVat(this.isUsePriceWithVat(req));
			}
		} else {
			cart = new Cart(getApFull(req));
			if ( cart.isDeliveryCostSetted() == false && getDeliveryCost(req, cart) > 0) {
				cart.setDeliveryCost(getDeliveryCost(req, cart));
				cart.setId_ivaDelivery(this.getDeliveryIvaId(req));
				cart.setAliquotaIvaDelivery(this.getDeliveryIvaAliquota(req));
				cart.setDeliveryCostSetted(true);
			}
		}
		if (cart != null) {
			Users users = getLoginUser(req);
			if (users != null && users.getId_users() != 0) {
				cart.setId_users(users.getId_users());
			} else {
				cart.setId_users(0);
				cart.setDeliveryCost(0D);
				cart.setMoreCost(0D);
				cart.setDeliveryWarnCost(0D);
				cart.setId_ivaDelivery(0);
			}
			setCart(req, cart);
		}
		return cart;
	}

	/**
	 * Same refresh as the two-argument version, without forwarding; getCart has already stored the
	 * cart, and the extra setAttribute stores the same object again.
	 */
	public void _updateCart(HttpServletRequest req) {
		HttpSession session = req.getSession(true);
		session.setAttribute(ATTR_CART, this.getCart(req));
	}

	/**
	 * Refreshes the session cart after a login and forwards to the page returned by getLoginPage;
	 * a forward failure is only logged.
	 */
	public void _updateCartAfterLogin(HttpServletRequest req, HttpServletResponse res) {
		HttpSession session = req.getSession(true);
		session.setAttribute(ATTR_CART, this.getCart(req));
		setJspPage(getLoginPage(req, res), req);
		RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
		try {
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
			e.printStackTrace();
		}
	}

}
