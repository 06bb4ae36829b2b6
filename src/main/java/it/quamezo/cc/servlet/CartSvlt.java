/*
 * Adds the site's behaviour after each cart action to the shop's cart servlet: routing to JSPs or
 * other servlets, applying promotion codes and payment discounts or commissions, pricing delivery
 * and its VAT, saving registered and unregistered buyers, and recording the cart as an order
 * Documento with RigaDocumento lines. Many methods override hooks of the base class. They share
 * the session Cart through getCart and setCart, and they pass data through request attributes such
 * as bean, id_users, PROP_ORDER and _gdl. Unregistered checkout saves the buyer and puts them in
 * the session before calling recordOrder, which runs under a lock on the servlet.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.Cliente;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.cart.AcCartObject;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItem;
import it.quamezo.cart.CartItemId;
import it.quamezo.cart.CartStatus;
import it.quamezo.cart.servlet.AcCartSvlt;
import it.quamezo.cc.Attivita;
import it.quamezo.cloudmsg.MsgJson;
import it.quamezo.cloudmsg.PushNotificationService;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.gtm.GoogleDataLayer;
import it.quamezo.gtm.GoogleDataLayerBuilder;
import it.quamezo.log.Log;
import it.quamezo.rd.RemoteDevice;
import it.quamezo.servlet.SavedHttpRequest;
import it.quamezo.util.AbMessages;
import it.quamezo.util.CodiceFiscale;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.RandomString;
import it.quamezo.util.Vectumerator;
import it.quamezo.www.Promozione;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CartSvlt extends it.quamezo.www.servlet.CartSvlt {
	private static final long serialVersionUID = -1138852541424484366L;

	public CartSvlt() {
		super();
	}
	
	/**
	 * Delivery VAT set through setDeliveryIva, which is called with null on login, logout and
	 * resetDeliveryIva; getDeliveryIva declares its own local with this name and reads that local
	 * instead.
	 */
	private Iva deliveryIva;

	/**
	 * Runs after an item has been added. getCartObject is called again here: it rebuilds the
	 * AcCartObject for the data-layer event and also stores the loaded Articolo as the bean
	 * request attribute, which the product-detail branch reads back. Any exception, including a
	 * failed forward, is only passed to handleDebug.
	 */
	@Override
	protected void afterAddItem(HttpServletRequest req,HttpServletResponse res) {
		
		ApplParmFull apFull = getApFull(req);
		try {
			AcCartObject aco = getCartObject(req);
			
			// The CartItem is built only to describe the added item in the eec.add data-layer
			// event; the session cart is not changed here.
			CartItem cartItem = new CartItem(aco, apFull, aco.getQuantity());
	
			Attivita attivita = Attivita.getDefaultInstance(apFull);
			if (attivita.isTagManagerAttivo()) {
				GoogleDataLayer gdl = new GoogleDataLayer( GoogleDataLayerBuilder.addItemToCart("eec.add", cartItem));
				req.setAttribute("_gdl", gdl);
			}

			// The cal value chooses where the user goes back to: list returns to the catalogue
			// search, wl to the wishlist, and any other value to the detail page of the item just
			// added.
			if (getCal(req).equals("list")) {
				req.setAttribute("cmd","search");
				req.setAttribute("act","listaArticoli");
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/Catalogo.abl");
				rd.forward(req, res);
			}
			else if (getCal(req).equals("wl")) {
				req.setAttribute("cmd","search");
				req.setAttribute("act","");
				RequestDispatcher rd= getServletContext().getRequestDispatcher("/Wishlist.abl");
				rd.forward(req, res);
			}
			else {
				// The detail page is reached by forwarding to Catalogo.abl with cmd md and the
				// item's article, variant, size and kit ids as attributes. bean must be the
				// Articolo set by getCartObject above; if it is missing, the resulting
				// NullPointerException is caught and only logged.
				req.setAttribute("cmd","md");
				Articolo bean = (Articolo)req.getAttribute("bean");
				
				req.setAttribute("id_articolo",bean.getId_articolo());
				req.setAttribute("id_articoloVariante",bean.getId_articoloVariante());
				req.setAttribute("id_articoloVarianteKit",bean.getId_articoloVarianteKit());
				req.setAttribute("id_articoloTaglia",bean.getId_articoloTaglia());
				req.setAttribute("id_taglia",bean.getArticoloTaglia().getId_taglia());
				req.setAttribute("id_articoloTagliaKit",bean.getId_articoloTagliaKit());
				
				RequestDispatcher rd= getServletContext().getRequestDispatcher("/Catalogo.abl");
				rd.forward(req, res);	
			}
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Renders the cart page. It pushes checkout step 1 to the data layer when tag manager is
	 * active, applies any promotion code from the request, and then shows callingJsp if it is a
	 * bare JSP file name, or cart.jsp otherwise.
	 */
	@Override
	protected void afterCheckCart(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		Cart cart = getCart(req);
		
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		if (attivita.isTagManagerAttivo()) {
			GoogleDataLayer gdl = new GoogleDataLayer( GoogleDataLayerBuilder.showCart("eec.checkout","1", cart));
			req.setAttribute("_gdl", gdl);
		}

		gestionePromozioni(cart, req);
		
		String callingJsp = getRequestParameter(req, "callingJsp");
		// The pattern accepts only word characters and hyphens before .jsp. For example,
		// mini-cart.jsp passes, while ../cart.jsp or dir/cart.jsp fail and fall back to cart.jsp.
		if (callingJsp.matches("[\\w-]+\\.jsp")) {
			setJspPageRelative(callingJsp, req);
		}
		else {
			setJspPageRelative("cart.jsp",req);
		}
		try {
			callJsp(req, res);
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Prepares and shows checkOut.jsp. The order matters. Promotions are applied first. Then the
	 * note and payment type are copied from the form, only when it came from checkOut.jsp. Next
	 * the payment description is resolved and the cart is stored. Only then are payment discounts
	 * or commissions computed from the stored payment type.
	 */
	@Override
	protected void afterCheckOut(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		// Step 2 is recorded only for the login action, and only once a user id is present after
		// it.
		if (getAct(req).equals(AcCartSvlt.ACT_LOGIN)  && getLoginUserId(req) > 0) {
			GoogleDataLayer gdl = new GoogleDataLayer( GoogleDataLayerBuilder.eventStep("eec.checkout","2"));
			req.setAttribute("_gdl", gdl);
		}
		
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		String l_lang = getLang(req);
		Cart cart = getCart(req);
		
		gestionePromozioni(cart, req);
		String callingJsp = getRequestParameter(req, "callingJsp");
		if (callingJsp.equals("checkOut.jsp")) {
			cart.setNote(getRequestParameter(req, "note"));
			cart.setFlgPayment(getRequestLongParameter(req, "flgPayment"));
		}
		
		// A payment id of 0 means none has been chosen yet, so no TipoPagamento lookup is made and
		// the previous description stays on the cart.
		if (cart.getFlgPayment() > 0) {
			TipoPagamento tp = new TipoPagamento(apFull);
			tp.findByPrimaryKey(cart.getFlgPayment());
			cart.setDescPayment(tp.getDescrizioneWww(getLang(req)));
		}
	
		
		setCart(req, cart);

		
		gestioneScontiCommissioniTipoPagamento(cart, req);
		
		// The nation list and the payment list for this cart are placed on the request for the
		// checkout form.
		req.setAttribute("listaNazioni", new Nazione(apFull).findAllAttive(getLang(req)));
		
		Users user = (Users)getLoginUser(req);
		req.setAttribute("listaTipoPagamento",getListaTipiPagamento(req,cart));
		setJspPageRelative("checkOut.jsp",req);
		// An unregistered-profile user has both session login attributes removed after the page
		// has been chosen, so the next request starts without a login.
		if (user.isProfileNoReg()) {
			req.getSession().removeAttribute("loginUser_id");
			req.getSession().removeAttribute("utenteLogon");
		}
		try {
			callJsp(req, res);
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Shows index.jsp through the request dispatcher. A forward failure is only logged.
	 */
	@Override
	protected void afterDeleteCart(HttpServletRequest req,HttpServletResponse res) {
		setJspPageRelative("index.jsp",req);
		try {
			
			RequestDispatcher rd= getServletContext().getRequestDispatcher(getJspPage(req));
			rd.forward(req, res);
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Re-checks the promotion stored on the cart after an item is removed, because isValid(utente,
	 * cart) also receives the cart and may now reject the code. In that case all four discount
	 * fields are cleared before checkCart redisplays the cart. A code no longer found in the
	 * database (DBState other than 1) is left as it is.
	 */
	@Override
	protected void afterDeleteItem(HttpServletRequest req,HttpServletResponse res) {
		
		Cart cart = getCart(req);
		String l_codicePromozione= cart.getCodPromo();
		if ((l_codicePromozione != null) && (!l_codicePromozione.isEmpty())) {
			Promozione promozione = new Promozione(getApFull(req));
			promozione.findByCodicePromozione(l_codicePromozione);
			if (promozione.getDBState() == 1) {
				Users utente = (Users)getLoginUser(req);
				long resPromo = promozione.isValid(utente,cart);
				if (resPromo != Promozione.PROMOZIONE_VALIDA) {
					cart.setDiscountPerc(0);
					cart.setDescDiscountPerc("");
					cart.setDescDiscount("");
					cart.setCodPromo("");
					setCart(req, cart);
				}
			}
		}
		try {
			checkCart(req, res);
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Delivery cost is updated before checkCart, so the redisplayed cart shows a cost that matches
	 * the changed quantities.
	 */
	@Override
	protected void afterModifyItems(HttpServletRequest req,HttpServletResponse res) {
		
		try {
			updateDeliveryCost(getCart(req), req);
			checkCart(req, res);
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * These four overrides return null. The after... hooks in this class set their page themselves
	 * with setJspPageRelative or forceJspPageRelative.
	 */
	protected String getCheckCartJspPage(HttpServletRequest req) {
		return null;
	}

	protected String getCheckOutJspPage(HttpServletRequest req) {
		return null;
	}

	protected String getDeleteItemJspPage(HttpServletRequest req) {
		return null;
	}

	protected String getModifyItemJspPage(HttpServletRequest req) {
		return null;
	}

	/**
	 * Returns a new, empty Users bound to the servlet-wide ApplParmFull from the no-argument
	 * getApFull. It is not loaded from the request or the session.
	 */
	@Override
	protected it.quamezo.common.Users getUser(HttpServletRequest req) {
		ApplParmFull apFull= this.getApFull();
		return new Users(apFull);
	}
	
	/**
	 * Always renders documento.jsp, and forceJspPageRelative overrides any page chosen earlier in
	 * the request.
	 */
	@Override
	protected void afterOrderRecorded(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id_clifor = getRequestLongParameter(req, "id_clifor");
		forceJspPageRelative("documento.jsp",req);
		callJsp(req, res);
	}

	/**
	 * An empty ATTR_LOSTPWDEMAIL parameter fails at once with a translated error. Any other value
	 * is passed to Attivita, whose ResParm is returned unchanged.
	 */
	@Override
	protected ResParm sendLostPasswordMessage(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		String lostEmail = getRequestParameter(req, ATTR_LOSTPWDEMAIL);
		if (lostEmail.isEmpty()) {
			return new ResParm(false,attivita.translate("Email errata",getLang(req)));
		}
		return attivita.sendLostPasswordMailMessage(lostEmail,getLang(req),req);
	}

	/**
	 * Availability checking is switched by the CC_CHECK_AVAIL application parameter alone; nothing
	 * in the request is consulted.
	 */
	@Override
	protected boolean checkAvailability(HttpServletRequest req) {
		return getParm("CC_CHECK_AVAIL").isTrue();
	}

	/**
	 * Handles a login request. With no login name, the checkout page is shown. A checkLoginName
	 * result of 5 leads into the logged-in flow. Any other result shows LOGIN_FAIL on thePage, if
	 * it is a bare JSP name, or on the checkout page. An exception is logged, its message is
	 * shown, and the page named by cal is rendered.
	 */
	@Override
	protected void logOn(HttpServletRequest req, HttpServletResponse res) {

		ApplParmFull apFull= getApFull(req);

		try {

			String jspPage = "/checkOut.jsp";
			
			if (jspPage.isEmpty()) {
				jspPage = getJspHomePage(req);
			}
			if (!getLogin(req).isEmpty()) {
				
				// Only the value 5 counts as success here. The stored delivery VAT is then
				// cleared, so it is not carried over from before the login.
				if (checkLoginName(req, res) == 5) {
					setDeliveryIva(null);
					// On a first access, the current request is saved in the session once, as
					// savedHttpRequest; an existing saved request is kept, not replaced. The user
					// is then forwarded to the page from getCheckCCPage.
					if (isFirstAccess(req)==true) {
										//dobbiamo salvare la request	
						SavedHttpRequest shr = (SavedHttpRequest)req.getSession().getAttribute("savedHttpRequest");
						if(shr == null) {
							shr = new SavedHttpRequest();
							shr.setCompleteRequestedURI(req.getRequestURI());
							shr.setServletPath(req.getServletPath());
							shr.setAllParametersNAttributes(req);
							req.getSession().setAttribute("savedHttpRequest", shr);
						}
						forceJspPageRelative(this.getCheckCCPage(),req);
						RequestDispatcher rd = this.getServletContext().getRequestDispatcher(this.getJspPage(req));
				   		rd.forward(req, res);
					}
					else {
						// The idcrypt session attribute decides the target. When it is absent or
						// empty, the user stays in the shop pages. When it is present, the user is
						// sent on to cal, or to ShowOrdine.abl when cal is empty.
						String idCryptParm ="idcrypt";
						String l_id_ordineCript =  ((String) req.getSession().getAttribute(idCryptParm));
						if (l_id_ordineCript == null || l_id_ordineCript.isEmpty()) {	
							String thePage =getRequestParameter(req, "thePage");
							// An empty cart together with a bare JSP name in thePage shows that
							// page with the user's documents; a user whose id_clifor is 0 gets no
							// list attribute. In every other case the checkout page is used.
							if ((getCart(req).getNumberOfItems() <= 0) && (thePage.matches("[\\w-]+\\.jsp"))) {
								//Lista dei documenti
								setJspPageRelative(thePage, req);
								HttpSession session =  req.getSession();
								Users users =(Users)session.getAttribute("utenteLogon");
//								Indispensabile!!!! per prelevare la lista del cli/for
								if (users.getId_clifor()!= 0) {
									DocumentoCR CR = new DocumentoCR();
									CR.setId_clifor(users.getId_clifor());
									// The criteria filter only on the logged-in user's clifor id,
									// so the list holds that client's documents.
									req.setAttribute("list", new Documento(apFull).findByCR(CR,0,0));
								}
							}
							else {
								setJspPageRelative(jspPage, req);	
							}
							// Both lists are set whichever page was chosen above, because the
							// checkout page needs them.
							req.setAttribute("listaNazioni",new Nazione(apFull).findAllAttive(this.getLang(req)));
							req.setAttribute("listaTipoPagamento",this.getListaTipiPagamento(req,this.getCart(req)));
							callJsp(req, res);
						}
						else {
							System.out.println("aaa");
							if (!getCal(req).isEmpty()) {
								setJspPageRelative(getCal(req), req);
							}
							else {
								setJspPageRelative("ShowOrdine.abl",req);
							}
							try {
								RequestDispatcher rd= getServletContext().getRequestDispatcher(getJspPage(req));
								rd.forward(req, res);
							} 
							catch (Exception e) {
								handleDebug(e);
							}
						}
					}
				}
				else {
					// The failure message is shown together with thePage when it is a bare JSP
					// name, otherwise with the checkout page.
					this.sendMessage(req, AbMessages.getMessage(getLang(req), "LOGIN_FAIL"));
					String thePage =getRequestParameter(req, "thePage");
					if (!thePage.matches("[\\w-]+\\.jsp")) {
						setJspPageRelative(jspPage, req); //Index
					}
					else {
							setJspPageRelative(thePage, req);//cart
					}
					callJsp(req, res);
				}
			}
			else {
				setJspPageRelative(jspPage, req);
				callJsp(req, res);
			}
		}
		catch (Exception e) {
			handleDebug(e);
			this.sendMessage(req, e.getMessage());
			setJspPageRelative(getCal(req), req);
			callJsp(req, res);
		}
	}

	
	/**
	 * Builds the object the base class adds to the cart. scomponiIdSuRequest splits the id
	 * parameter into article, variant, size and kit ids. The Articolo is loaded from them and
	 * stored as the bean attribute for afterAddItem. The article's promotion code and the request
	 * language are set on the object. A qt read as 0.0 becomes 1.0; a negative value is passed
	 * through as it is.
	 */
	@Override
	public  AcCartObject getCartObject(HttpServletRequest req) throws Exception {
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		double l_quantity = getRequestDoubleParameter(req, "qt");
		if (l_quantity == 0.0) {
			l_quantity = 1.0;
		}
		CartItemId articoloID = scomponiIdSuRequest(req);
		Articolo bean = new Articolo(apFull);
		bean.findByCartitemId(articoloID);
		req.setAttribute("bean",bean);
		
		AcCartObject aco = new AcCartObject(Articolo.class, articoloID, l_quantity);
		aco.setCodPromo(bean.getCodicePromozione());
		aco.setLang(l_lang);
		return aco;
	}


	/**
	 * Saves the session cart as an order document for the logged-in user and returns the outcome.
	 * The header is saved first so that it exists, then lines are added for each cart item, then
	 * the header is saved again with its final states and the promotion use is recorded. The body
	 * is synchronized on the servlet instance, so only one order is recorded at a time per
	 * servlet.
	 */
	@Override
	protected ResParm recordOrder(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String lang = getLang(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		ResParm rp = new ResParm(true);
		synchronized(this) {
			try {
				System.out.println("record ORDINE  ----------------------------");
				Cart cart = getCart(req);
				if (rp.getStatus()) {
					
					Users utente = (Users)getLoginUser(req);
					
					/*
					*		SALVATAGGIO DELL'ORDINE	
					*
					*/
					long l_id_tipoOrdine =getParm("ID_DOC_ORDINE_WWW").getNumeroLong();
					// The document type comes from ID_DOC_ORDINE_WWW. The date is today, the
					// client and name come from the logged-in user, and payment, pickup, note and
					// pickup-point data come from the cart.
					Documento ordine = new Documento(apFull);
					ordine.setId_tipoDocumento(l_id_tipoOrdine);
					ordine.setFlgStato(1L);
					ordine.setId_clifor(utente.getId_clifor());
					ordine.setDataDocumento(new java.sql.Date( new java.util.Date().getTime()) );
					ordine.setNominativoDocumento(utente.getDescrizione());	
					ordine.setId_tipoPagamento(cart.getFlgPayment());
					
					ordine.setFlgRitiroNegozio(cart.getFlgPickup());				
					ordine.setNotaAggiuntiva(cart.getNote());
					
					ordine.setFlgDeliveryType(cart.getFlgDeliveryType());
					ordine.setPudoId(cart.getPudoId());
					ordine.setPudoDesc(cart.getPudoDesc());
					ordine.setKgLordo(0.5F);  //default a 500gr
					ordine.setFlgTrasporto(1);
					// The cart-level promotion percentage goes on the header only when it is
					// positive; a zero discount leaves the document's own value.
					if (cart.getDiscountPerc() > 0) {
						ordine.setPercScontoIncondizionato(cart.getDiscountPerc());
					}
					// Transport costs are the courier extra (moreCost) plus the delivery cost,
					// plus the delivery-warning cost when it is positive; a positive warning cost
					// also sets the warning flag. Example: 2.00 + 7.50 + 1.50 = 11.00.
					DoubleOperator spese = new DoubleOperator(cart.getMoreCost());
					spese.add(cart.getDeliveryCost());
					if (cart.getDeliveryWarnCost() > 0) {
						spese.add(cart.getDeliveryWarnCost());
						ordine.setFlgAvvisoConsegna(1);
					}
					ordine.setSpeseTrasporto(spese.getResult());
					// The header VAT comes from the cart's delivery VAT id.
					ordine.setId_ivaDoc(cart.getId_ivaDelivery());
					ordine.setFlgStatoOrdineWww(0L);
					ordine.setFlgPagata(0L);
					ordine.setFlgWwwRichiedeFattura(1L);
					// The alternative address is copied only when the form sends
					// ckDestinazioneDiversa 1 and the client's destination at index 0 has a
					// positive id. Otherwise the order keeps the client's own address.
					long ckDestinazioneDiversa = getRequestLongParameter(req,"ckDestinazioneDiversa");
					DestinazioneDiversa dd = utente.getClifor().getDestinazioneDiversa(0);
					if ((ckDestinazioneDiversa == 1) && (dd.getId_destinazioneDiversa() > 0))  {
						ordine.setPresso(dd.getPressoDD());
						ordine.setIndirizzoSped(dd.getIndirizzoDD());
						ordine.setNumeroCivicoSped(dd.getNumeroCivicoDD());
						ordine.setCittaSped(dd.getDescrizioneComuneDD());
						ordine.setProvinciaSped(dd.getProvinciaComuneDD());
						ordine.setCapSped(dd.getCapComuneDD());
						ordine.setId_nazioneSped(dd.getId_nazioneDD());
						System.out.println("Destinazione diversa :"+ordine.getPresso());
					}
					
					// flgProcediPagamento decides whether payment may go ahead. In full-cost mode
					// it is 1 only when P_PROCEDI_PAGAMENTO is true and the cart is not waiting
					// for a shipping quote; otherwise it is 0. In the other mode, with the
					// parameter true, it is set to 1 when the shipping nation has FlgPreventivoWww
					// 0; the client's nation is used when no shipping nation is set.
					if (isCostoSpedizioneFull()) {
						if (getParm(Cart.P_PROCEDI_PAGAMENTO).isTrue()) {
							if (cart.isCostoSpedizionePreventivo()) {
								ordine.setFlgProcediPagamento(0);
							}
							else {
								ordine.setFlgProcediPagamento(1);
							}
						}
						else {
							ordine.setFlgProcediPagamento(0);
						}	
					}
					else {
						if (getParm(Cart.P_PROCEDI_PAGAMENTO).isTrue()) {
							if (!ordine.getId_nazioneSped().isEmpty()) {
								if (ordine.getNazioneSped().getFlgPreventivoWww() == 0) {
									ordine.setFlgProcediPagamento(1);
								}
							}
							else {
								if (ordine.getClifor().getNazione().getFlgPreventivoWww() == 0) {
									ordine.setFlgProcediPagamento(1);
								}
							}
						}
					}
					// A cart for which hasItemConScontoTroppoAlto reports true always blocks
					// payment, whatever was decided above.
					if (cart.hasItemConScontoTroppoAlto()) {
						ordine.setFlgProcediPagamento(0);
					}
					// This first save creates the header that the lines below are attached to; the
					// header is saved again after them.
					rp = ordine.save();
					boolean ebayUpdate=false;
					boolean amzUpdate=false;
					
					if (rp.getStatus()) {
						Enumeration<CartItem> enu = cart.getItems();
						// The loop stops at the first line whose addRigaDocumento fails, because
						// rp is tested in the while condition. Items with a quantity of 0 or less
						// are skipped.
						while (rp.getStatus() && enu.hasMoreElements()) {
							CartItem ci = enu.nextElement();
							if (ci.getQuantity() > 0) {
								RigaDocumento rigaOrdine = new RigaDocumento(apFull);
								Articolo articolo = (Articolo)ci.getDbItem();
								// For cart item type 0, one line is written with only the article
								// id, the quantity, both prices, the discount and the client-based
								// VAT id. After a successful save, stock and supplier price are
								// updated.
								if (articolo.getCartItemType() == 0L) {
									rigaOrdine.setId_articolo(articolo.getId_articolo());
									rigaOrdine.setQuantita(ci.getQuantity());
									rigaOrdine.setNr(ci.getQuantity());
									rigaOrdine.setPrezzoPubblicoConIva(ci.getPriceWVat(utente.getId_users()));
									rigaOrdine.setImponibile(ci.getPrice());
									// A positive cart-wide discount percentage replaces the
									// client's own article discount on every line, whatever the
									// item type.
									if (cart.getDiscountPercTot() > 0) {
										rigaOrdine.setSconto(cart.getDiscountPercTot());
									}
									else {
										rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
									}
									rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
									rigaOrdine.setId_iva(articolo.getIvaByClifor(utente.getClifor()).getId_iva());
									rp = Documento.addRigaDocumento(ordine,rigaOrdine);
									// (long) -getNr() turns the ordered quantity into a whole
									// negative change: 2.0 becomes -2, and 1.5 becomes -1.
									if (rp.getStatus()) {
										//Se la qta disponibile è 1 e l'ordine è di 1 devo cmq decrementare il prezzo
										Articolo.aggiornaDispoEPrezzoArticoloFornitore(rigaOrdine.getArticolo(), (long) -rigaOrdine.getNr(), 0, true);
									}
									// An article whose eBay or Amazon price and quantity are no
									// longer aligned marks that channel for a resync. The resync
									// starts once, after all lines are saved.
									if (rp.getStatus()) {
										if (attivita.isEbay()) {
											if (!rigaOrdine.getArticolo().isEbayPrezzoQtaAllineati()) {
												ebayUpdate=true;
											}
										}
										if (attivita.isAmz()) {
											if (!rigaOrdine.getArticolo().isAmazonPrezzoQtaAllineati()) {
												amzUpdate=true;
											}
										}
									}
									// continue skips the type checks below, so each item produces
									// lines for one type only.
									continue;
								}
								// Type 3 items also carry variant and size ids. The VAT id is set
								// twice, and the second, client-based value is the one kept.
								if (articolo.getCartItemType() == 3L) {
									rigaOrdine.setId_articolo(articolo.getId_articolo());
									rigaOrdine.setId_articoloVariante(articolo.getId_articoloVariante());
									rigaOrdine.setId_articoloTaglia(articolo.getId_articoloTaglia());
									rigaOrdine.setQuantita(ci.getQuantity());
									rigaOrdine.setNr(ci.getQuantity());
									rigaOrdine.setPrezzoPubblicoConIva(ci.getPriceWVat(utente.getId_users()));
									rigaOrdine.setImponibile(ci.getPrice());
									if (cart.getDiscountPercTot() > 0) {
										rigaOrdine.setSconto(cart.getDiscountPercTot());
									}
									else {
										rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
									}
									rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
									rigaOrdine.setId_iva(articolo.getId_iva());
									rigaOrdine.setId_iva(articolo.getIvaByClifor(utente.getClifor()).getId_iva());
									rp = Documento.addRigaDocumento(ordine,rigaOrdine);
									if (rp.getStatus()) {
									}
									continue;
								}
								// Type 5 items give two lines. The first is the item itself, with
								// the article's own VAT id. The second is its kit article, variant
								// and size, with the same quantity, no price or discount, and the
								// client-based VAT id. The kit line is added only if the first one
								// saved.
								if (articolo.getCartItemType() == 5L) {
									rigaOrdine.setId_articolo(articolo.getId_articolo());
									rigaOrdine.setId_articoloVariante(articolo.getId_articoloVariante());
									rigaOrdine.setId_articoloTaglia(articolo.getId_articoloTaglia());
									rigaOrdine.setQuantita(ci.getQuantity());
									rigaOrdine.setNr(ci.getQuantity());
									rigaOrdine.setPrezzoPubblicoConIva(ci.getPriceWVat(utente.getId_users()));
									rigaOrdine.setImponibile(ci.getPrice());
									if (cart.getDiscountPercTot() > 0) {
										rigaOrdine.setSconto(cart.getDiscountPercTot());
									}
									else {
										rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
									}
									rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
									rigaOrdine.setId_iva(articolo.getId_iva());
									rp = Documento.addRigaDocumento(ordine,rigaOrdine);
									rigaOrdine = new RigaDocumento(apFull);
									rigaOrdine.setId_articolo(articolo.getArticoloVarianteKit().getId_articolo());
									rigaOrdine.setId_articoloVariante(articolo.getArticoloVarianteKit().getId_articoloVariante());
									rigaOrdine.setId_articoloTaglia(articolo.getId_articoloTagliaKit());
									rigaOrdine.setQuantita(ci.getQuantity());
									rigaOrdine.setNr(ci.getQuantity());
									rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
									rigaOrdine.setId_iva(articolo.getIvaByClifor(utente.getClifor()).getId_iva());
									if (rp.getStatus()) {
										rp = Documento.addRigaDocumento(ordine,rigaOrdine);
									}
									if (rp.getStatus()) {
									}
									continue;
								}
							}
						}
						// The line outcome is kept aside because rp is reused for the second save
						// and for the promotion. It is restored at the end, so a failed line still
						// fails the whole call.
						boolean righeOk = rp.getStatus();
						String msgRighe = rp.getMsg();
						// The header is saved again after the lines, with the order, web and
						// booking states reset.
						ordine.setFlgStato(1L);
						ordine.setFlgStatoOrdineWww(0L);
						ordine.setFlgStatoPrenotazione(0L);
						rp = ordine.save();
						if (rp.getStatus()) {
							// A promotion code on the cart is recorded as used by this user on
							// this order, and the use is logged. A code no longer found is only
							// reported through handleDebug.
							if (!cart.getCodPromo().isEmpty()) {
								Promozione promo = new Promozione(apFull);
								promo.findByCodicePromozione(cart.getCodPromo());
								if (promo.getDBState() == 1) {
									rp = Promozione.addUtilizzo(promo,utente.getId_users(),ordine.getId_documento());
									Log.addAltro(apFull, req.getRemoteAddr(), utente.getId_users(),
													"Promo "+promo.getDescrizione()+" codice: "+promo.getCodicePromozione()+" utilizzata in data "+promo.getDataUtilizzoPromozione()+" su ordine "+ordine.getNumeroDocumentoCompleto());
								}
								else {
									handleDebug("Attenzione! recordOrder: promozione "+cart.getCodPromo()+" non trovata!!",0);
								}
								if (!rp.getStatus()) {
									handleDebug("ATTENZIONE! Promozione "+promo.getId_promozione()+" relativa all'ordine "+ordine.getNumeroDocumentoCompleto() +" Non aggiornata!",0);
								}
							}
						}
						// Each channel's resync thread is started at most once per order, and only
						// if that channel is still enabled.
						if (ebayUpdate) {
							if (attivita.isEbay()) {
								Articolo art = new Articolo(getApFull());
								System.out.println("recordorder: avvio thread allinemento ebay");
								art.startThreadAllineaEbay(apFull,new ArticoloCR());
							}
						}
						if (amzUpdate) {
							if (attivita.isAmz()) {
								Articolo art = new Articolo(getApFull());
								System.out.println("recordorder: avvio thread allinemento amz");
								art.startThreadAllineaAmz(apFull,new ArticoloCR());
							}
						}
						// Any failure from the second save or the promotion step becomes a warning
						// message, and rp is set back to success so that the order page is still
						// shown.
						if (!rp.getStatus()) {
							//se l'ordine è stat registrato ma non la mail: in questo caso emetto un warning
							this.sendMessage(req, "Ordine registrato ma non è stato possibile inviare email di conferma: "+rp.getMsg());
							rp.setStatus(true);
							rp.setMsg("Ordine registrato ma non è stato possibile inviare email di conferma: "+rp.getMsg());
						}
						// The in-memory document is marked as just created and exposed as
						// PROP_ORDER, where sendCheckOutMessage reads it.
						ordine.setFlgOrdineWwwAppenaCreato(1);
						req.setAttribute(PROP_ORDER,ordine);
						// Lines are read back with the reverse flag when the document type's
						// print-order flag is 1.
						int ordineInverso = (ordine.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) ? 1 : 0;
						req.setAttribute("righeDocumento", ordine.findRigheDocumento(0, 0, ordineInverso));
						req.setAttribute("listaTipoPagamento",getListaTipiPagamento(req,cart));
						
						forceJspPageRelative("documento.jsp",req);
						// A line failure saved earlier turns the result back into a failure and
						// shows the checkout page with the line error instead of documento.jsp.
						if (!righeOk) {
							rp.setStatus(false);
							rp.setMsg(msgRighe);
							forceJspPageRelative("checkOut.jsp",req);
							this.forceMessage(req, "Attenzione! Impossibile registrare l'ordine: "+msgRighe);
						}
						
					}
					else {
						// The header save failed, so no lines were added; the checkout page is
						// shown with the error.
						handleDebug(rp.getMsg(),1);
						forceJspPageRelative("checkOut.jsp",req);
						this.forceMessage(req, "Attenzione! Impossibile registrare l'ordine: "+rp.getMsg());
					}
					// Step 4 is pushed only when everything above ended in success.
					if (rp.getStatus()) {
						if (attivita.isTagManagerAttivo()) {
							GoogleDataLayer gdl = new GoogleDataLayer( GoogleDataLayerBuilder.eventStep("eec.checkout","4"));
							req.setAttribute("_gdl", gdl);
						}
					}
				}
				else {
					 req.setAttribute("listaNazioni",new Nazione(apFull).findAllAttive(getLang(req)));
				}
			} 
			catch (Exception e) {
				// Any exception fails the call with its message, which is also shown to the user
				// as a checkout error.
				this.handleDebug(e);
				this.sendMessage(req, "CheckOut: record order error: "+e.getMessage());
				rp.setStatus(false);
				rp.setMsg(e.getMessage());
			}
		}
		return rp;
	}

	/**
	 * 
	 * @param req
	 * @return	pagina principale Es. index.jsp
	 */
	@Override
	protected String getJspHomePage(HttpServletRequest req) {
		return "index.jsp";
	}

	/**
	 * Mails the order that recordOrder stored under PROP_ORDER to the user, in the user's
	 * language, and then pushes a notification to an admin device. Only the mail result is
	 * returned; the notification outcome does not change rp.
	 */
	@Override
	protected ResParm sendCheckOutMessage(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Documento ordine = (Documento) req.getAttribute(PROP_ORDER);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		Users utente = (Users) getLoginUser(req);

		ResParm rp = new ResParm(true);
		rp =  attivita.sendOrderMailMessageCC(ordine,utente, utente.getLang(),true, true, false, false, req);
		inviaNotificaOrdineAdmin(req,res, ordine);
	return rp;
	}

	/**
	 * Returns the cart's delivery cost and, as side effects, updates its delivery type, courier
	 * extra cost and delivery-warning cost from the request. In full-cost mode,
	 * getDeliveryCostPercentile is used instead. Otherwise the checks run in order: free above a
	 * threshold, zero for a shop-enabled payment type, a pickup-point cost, a nation cost, or the
	 * default P_DELIVERY_COST.
	 */
	@Override
	protected double getDeliveryCost(HttpServletRequest req,Cart cart) {
		if (isCostoSpedizioneFull()) {
			return getDeliveryCostPercentile(req, cart);
		}
		ApplParmFull apFull = getApFull(req);
		double delivCost;
		double totCart = cart.getTotPriceVAT();
		// A negative P_DELIVERY_FREE_ABOVE turns free delivery off. With the parameter at 50, a
		// cart totalling 60 with VAT returns 0 at once, and none of the side effects below runs; a
		// total of 49.99 goes on.
		if ((getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble() >= 0) && 
			(totCart >= getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble())) {
			System.out.println("free above: "+getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble()+" totCart:"+totCart);
			return 0;
		}
		delivCost = 0;
		long l_flgTipoPagamento = cart.getFlgPayment();
		TipoPagamento tp = new TipoPagamento(getApFull());
		tp.findByPrimaryKey(l_flgTipoPagamento);
		if (tp.getFlgAbilitatoNegozio() == 0) {
			// The pickup-point switch in act2 is applied before pricing, so a changePudoOn request
			// is priced as delivery type 2 in the same call.
			if (this.getAct2(req).startsWith("changePudo")) {
				if (this.getAct2(req).equals("changePudoOn")) {
					cart.setFlgDeliveryType(2L);
				}
				else if (this.getAct2(req).equals("changePudoOff")) {
					cart.setFlgDeliveryType(0L);
				}		
			}
			Users user = (Users)getLoginUser(req);
			// An unregistered user has no stored address yet. User, client and destination are
			// therefore filled from the form fields to price the address being typed, and the
			// client id is kept across fillObject.
			if ((user != null) && (user.isProfileNoReg())) {
				long l_id_clifor = user.getId_clifor();
				if (user.getApFull() == null) {
					user = new Users(apFull);
				}
				this.fillObject(req, user);
				user.setId_clifor(l_id_clifor);
				this.fillObject(req,user.getClifor());
				DestinazioneDiversa dd = new DestinazioneDiversa(apFull);
				this.fillObject(req, dd);
				user.getClifor().setCurrentDD(dd);
			}
			if (user != null) {
				
				// Delivery type 2 uses the flat P_DELIVERY_COST_PUDO. Otherwise the destination's
				// nation is used when it is set, else the client's nation. With no user at all the
				// cost stays 0.
				if (cart.getFlgDeliveryType() == 2L) {
					delivCost = getParm(Cart.P_DELIVERY_COST_PUDO).getNumeroDouble();
				} 
				else {		
					DestinazioneDiversa dd = user.getClifor().getCurrentDD();
					boolean preventivoSpedizione = false;
					if (dd.getId_nazioneDD().isEmpty() == false) {
						if (dd.getNazioneDD().getFlgPreventivoWww() == 0) {
							delivCost = dd.getNazioneDD().getCostoSpedizione();
						}
						else {
							delivCost =0;
							preventivoSpedizione = true;
						}
					}
					else {
						if (user.getClifor().getNazione().getFlgPreventivoWww() == 0) {
							delivCost = user.getClifor().getNazione().getCostoSpedizione();
						}
						else {
							delivCost =0;
							preventivoSpedizione = true;
						}
					}
					// A nation cost of 0 falls back to P_DELIVERY_COST, except when the nation
					// needs a quote; then the cost stays 0. Example: nation cost 0, no quote and
					// the parameter at 9.90 give 9.90.
					if ((delivCost == 0) && (!preventivoSpedizione)) {
						delivCost = getParm(Cart.P_DELIVERY_COST).getNumeroDouble();
					}
				}
			}
		}
		// A shop-enabled payment type always costs 0. For any other type, a courier-enabled one
		// adds getMoreCost as a separate extra named after the payment type, and the others clear
		// that extra.
		if (tp.getFlgAbilitatoNegozio() == 1) {
			delivCost =0;
		} 
		else {
			if (tp.getFlgAbilitatoCorriere() == 1) {
				cart.setMoreCost( getMoreCost(req) );
				cart.setDescMoreCost( tp.getDescrizione(getLang(req)) );
			}
			else {
				cart.setMoreCost(0);
				cart.setDescMoreCost("");
			}
		}
		// This second switch runs for every payment type. Any act2 starting with changePudo, other
		// than changePudoOn, sets delivery type 0.
		if (getAct2(req).startsWith("changePudo")) {
			if (this.getAct2(req).equals("changePudoOn")) {
				cart.setFlgDeliveryType(2L);
			}
			else {
				cart.setFlgDeliveryType(0L);
			}
		}
		// changeDWC0 removes the delivery-warning cost. Any other act2 starting with changeDWC
		// sets it from getDeliveryWarnCost.
		if (this.getAct2(req).startsWith("changeDWC")) {
			if (this.getAct2(req).equals("changeDWC0")) {
				cart.setDeliveryWarnCost(0.0);
			}
			else {
				cart.setDeliveryWarnCost(this.getDeliveryWarnCost(req));
			}
		}
		
		System.out.println("deliv cost no above: "+delivCost);
		return delivCost;
	}
	
	/**
	 * Computes a percentile-based cost. Each item adds its percentile times its whole quantity. If
	 * any item needs a quote for the nation, the cost is 0 and the cart is marked for a quote.
	 * Below 100, the cost is the highest item cost. At 100 or more, the cart becomes a quote when
	 * the activity maximum is 0 or less; otherwise the cost is the highest item cost plus the
	 * excess percent of the lowest item cost.
	 */
	protected double getDeliveryCostFull(HttpServletRequest req,Cart cart) {
		boolean debug = false;
		ApplParmFull apFull = getApFull(req);
		double totCart = cart.getTotPriceVAT();
		if ((getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble() >= 0) && 
			(totCart >= getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble())) {
			System.out.println("getDeliveryCostFull: free above: "+getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble()+" totCart:"+totCart);
			return 0;
		}
		String l_id_nazione= "I";
		double delivCost = 0;
		long l_flgTipoPagamento = cart.getFlgPayment();
		TipoPagamento tp = new TipoPagamento(getApFull());
		tp.findByPrimaryKey(l_flgTipoPagamento);
		if (tp.getFlgAbilitatoNegozio() == 0) {
			Attivita attivita= Attivita.getDefaultInstance(apFull);
			//Il preventivo si applica sul percentile (valore in attivita <= 0) o sulla nazione
			boolean isPreventivoSuPercentile = attivita.getPercentileMaxPerPreventivo() <= 0;
			Users user = (Users)getLoginUser(req);
			if ((user != null) && (user.isProfileNoReg())) {
				long l_id_clifor = user.getId_clifor();
				if (user.getApFull() == null) {
					user = new Users(apFull);
				}
				this.fillObject(req, user);
				user.setId_clifor(l_id_clifor);
				this.fillObject(req,user.getClifor());
				DestinazioneDiversa dd = new DestinazioneDiversa(apFull);
				this.fillObject(req, dd);
				user.getClifor().setCurrentDD(dd);
			}
			if (user != null) {
				DestinazioneDiversa dd = user.getClifor().getCurrentDD();
				if (dd.getId_nazioneDD().isEmpty() == false) {
					l_id_nazione = dd.getId_nazioneDD();
				}
			}
			double maxCostoSpedizione = 0;
			// 9999 is a start value, so the first item always lowers the minimum; with no items
			// the minimum stays 9999.
			double minCostoSpedizione = 9999;
			long totPercentile = 0;
			Enumeration<CartItem> enu = cart.getItems();
			cart.setCostoSpedizionePreventivo(false);
			while (enu.hasMoreElements()) {
				CartItem row = enu.nextElement();
				if (row.isCostoSpedizionePreventivo(l_id_nazione)) {
					cart.setCostoSpedizionePreventivo(true);
				}
				double temp = row.getDeliveryCost(l_id_nazione);
				if (maxCostoSpedizione < temp) {
					maxCostoSpedizione = temp; 	
				}	
				if (minCostoSpedizione > temp) {
					minCostoSpedizione = temp; 	
				}
				// Quantity is cast to long, so 2.5 pieces count as 2. Example: percentiles 30 and
				// 50 with quantities 2 and 1 give 30×2 + 50×1 = 110.
				totPercentile += row.getPercentileSpedizione() * (long) row.getQuantity();	
			}
			if (cart.isCostoSpedizionePreventivo()) {
				delivCost = 0;
			}
			else {
				if (totPercentile >= 100) {
					if (isPreventivoSuPercentile) {
						cart.setCostoSpedizionePreventivo(true);
						delivCost = 0;
					}
					else {
						// Example: total 150, lowest cost 4.00 and highest 10.00 give (150 - 100)
						// × 4.00 / 100 = 2.00; after setScale(2,4), adding 10.00 gives 12.00.
						DoubleOperator dop = new DoubleOperator(totPercentile-100);
						dop.multiply(minCostoSpedizione);
						dop.divide(100.0F);
						dop.setScale(2,4);
						dop.add(maxCostoSpedizione);
						delivCost = dop.getResult();
					}
				}
				else {
					delivCost = maxCostoSpedizione;
				}
			}	
			if (debug) {
				System.out.println("--------------------------------");
				System.out.println("percentile : "+totPercentile);
				System.out.println("max deliv cost : "+maxCostoSpedizione);
				System.out.println("min deliv cost : "+minCostoSpedizione);
				System.out.println("PREVENTIVO: "+cart.isCostoSpedizionePreventivo());
			}
		}
		// A shop-enabled payment type clears both the cost and the quote flag.
		if (tp.getFlgAbilitatoNegozio() == 1) {
			delivCost =0;
			cart.setCostoSpedizionePreventivo(false);
		} 
		else {
			if (tp.getFlgAbilitatoCorriere() == 1) {
				cart.setMoreCost( getMoreCost(req) );
				cart.setDescMoreCost( tp.getDescrizione(getLang(req)) );
			}
			else {
				cart.setMoreCost(0);
				cart.setDescMoreCost("");
			}
		}
		if (this.getAct2(req).startsWith("changeDWC")) {
			if (this.getAct2(req).equals("changeDWC0")) {
				cart.setDeliveryWarnCost(0.0);
			}
			else {
				cart.setDeliveryWarnCost(this.getDeliveryWarnCost(req));
			}
		}
		if (debug) {
			System.out.println("deliv cost : "+delivCost);
			System.out.println("--------------------------------");
		}
		return delivCost;
	}



	/**
	 * Updates the logged-in client's nation from the id_nazione parameter, saves it, and re-runs
	 * checkout with cmd and act set as attributes, so shipping is priced for the new nation.
	 * Without a user, or with a user whose DBState is not 1, it shows index.jsp.
	 */
	public void _aggiornaNazione(HttpServletRequest req,HttpServletResponse res) {

		Users u = (Users)getLoginUser(req);
		
		if ((u == null) || (u.getDBState() != 1)) {
			forceJspPage("/index.jsp",req);
			callJsp(req, res);
		}
		else {
			Clifor clifor = u.getClifor();
			clifor.setId_nazione(getRequestParameter(req, "id_nazione"));
			clifor.save();

			req.setAttribute("cmd", CMD_CHECKOUT);
			req.setAttribute("act", AcCartSvlt.ATTR_CART);
			checkOut(req, res);
		}
	}

	
	/**
	 * Adds the aggiornaNazione and saveNotaCart commands; every other command goes to the
	 * superclass.
	 */
	@Override
	protected void otherCommands(HttpServletRequest req,HttpServletResponse res) {
		if (getCmd(req).equals("aggiornaNazione")) {
			_aggiornaNazione(req, res);
		}
		else if (getCmd(req).equals("saveNotaCart")) {
			_saveNotaCart(req,res);
		}
		else {
			super.otherCommands(req, res); 
		}
	}

	/**
	 * Registers the logged-in user bean, filled from the form, together with a new Cliente. Checks
	 * run in this order: duplicate login, duplicate email, duplicate tax code, duplicate VAT
	 * number, tax code format, VAT number length. The first failing check returns an error. A
	 * duplicate email that belongs to a mailing-list profile is instead updated to the web profile
	 * through saveUserAndClifor.
	 */
	@Override
	protected ResParm saveUser(HttpServletRequest req,HttpServletResponse res) {
		
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm(true);
		Users bean = (Users) getLoginUser(req); 	
		fillObject(req, bean);
		Cliente cli = new Cliente(apFull);
		fillObject(req, cli);
		bean.setClifor(cli);
		//verifiche sulla duplicazione di mail
		String msg="Impossibile Registrare un nuovo utente:";
		if (bean.isLogonDuplicated()) {
			msg += " Login già presente in archivio";
			rp.setStatus(false);
			rp.setMsg(msg);
			return rp;
		}
		if (bean.isEmailDuplicated()) {
			//la mail è presente!!!
			//Se è presente nella mailing List: faccio l'update
			//Altrimenti segnalo errore
			Users userMl = new Users(apFull);
			userMl.findUsersByEmail(bean.getEMail());
			// The existing user's id, flgValido S and the web profile are placed as request
			// attributes for the save that follows.
			if (userMl.getId_userProfile() == bean.getIdUserProfileMailingList()) {
				req.setAttribute("id_users",String.valueOf(userMl.getId_users()));
				req.setAttribute("flgValido", "S");
				req.setAttribute("id_userProfile", bean.getIdUserProfileWww());
				rp = saveUserAndClifor(req, res);
			}
			
			else {
				// In this branch the page is rendered here with the message and the form bean, and
				// rp is returned with its initial true status.
				msg += " Email già presente in archivio";
				forceMessage(req,msg);
				req.setAttribute("bean", bean);
				this.callJsp(req, res);
			}
		}
		else {
			if(cli.isCodFiscDuplicated()) {
				msg += " Codice Fiscale già presente in archivio";
				rp.setStatus(false);
				rp.setMsg(msg);
				return rp;
			}
			else{
				if(cli.isPIvaDuplicated()) {
					msg += " Partita Iva già presente in archivio";
					rp.setStatus(false);
					rp.setMsg(msg);
					return rp;
				}
				else {
					// The tax code is checked only when it is given, using
					// CodiceFiscale.controlloFormale.
					if (!cli.getCodFisc().isEmpty() && !CodiceFiscale.controlloFormale(cli.getCodFisc())) {
						msg+= " Il codice fiscale non è valido:";
						rp.setStatus(false);
						rp.setMsg(msg);
						return rp;
					}
					else {
						// A non-empty VAT number must have exactly 11 characters; its content is
						// not checked. For example, 1234567890, with 10 characters, is rejected.
						if (!cli.getPIva().isEmpty() && cli.getPIva().length()!= 11) {
							msg+= " Partita iva non valida:";
							rp.setStatus(false);
							rp.setMsg(msg);
							return rp;
						}
						else {
							req.setAttribute("flgValido", "S");
							req.setAttribute("id_userProfile", bean.getIdUserProfileWww());
							rp = saveUserAndClifor(req, res);
							
						}
					}
				}
			}
		}	
		return rp;
	}
	

	/**
	 * Saves the logged-in user's client record, an optional alternative destination and then the
	 * user, each filled from the request. The client goes first because the destination and the
	 * user take its id. Each step runs only if the earlier ones succeeded, and a failure is
	 * reported to the user with an Impossibile salvare prefix.
	 */
	@Override
	protected ResParm saveUserAndClifor(HttpServletRequest req,HttpServletResponse res) {
		
		ResParm rp = new ResParm(true);
		Users user = (Users) getLoginUser(req); 
		long l_id_clifor = getLoginUserId(req);
		
		fillObject(req, user); 
		
		Clifor cliente = user.getClifor();
		fillObject(req, cliente);
		String nominativo= this.getRequestParameter(req, "nominativo");
		// A nominativo marks the client as a company and stores the whole name as the surname,
		// with an empty first name.
		if(!nominativo.isEmpty()) {
			cliente.setFlgAzienda(1);
			cliente.setCognome(nominativo);
			cliente.setNome("");
		}
		cliente.setFlgTipo("C");
		rp = cliente.save();
		if (rp.getStatus()) {
			long ckDestinazioneDiversa = getRequestLongParameter(req,"ckDestinazioneDiversa");
			if (ckDestinazioneDiversa == 1) {
				DestinazioneDiversa  dd = cliente.getCurrentDD();
				fillObject(req, dd);
				if (dd.getIndirizzoDD().isEmpty() == false) {
					if (dd.getId_destinazioneDiversa() > 0) {
						dd.findByPrimaryKey(dd.getId_destinazioneDiversa());
						fillObject(req,dd);
					}
					dd.setId_clifor(cliente.getId_clifor());
					dd.setId_nazioneDD(cliente.getId_nazione());
					dd.setFlgDDDefault(1);
					dd.setDescrizioneDD("Sped. WWW");
					rp.append(dd.save());
				}
			}
		}
		if (rp.getStatus()) {
			user.setId_clifor(cliente.getId_clifor());
			if (user.getId_userProfile()==0) {
				user.setId_userProfile(10L);//10 web
			}
				user.setFlgValido("S");	
				rp.append(user.save());
		}
		if (rp.getStatus() == false) {
			this.sendMessage(req, "Impossibile salvare: "+rp.getMsg());
			rp.setStatus(false);
			rp.setMsg("Impossibile salvare: "+rp.getMsg());
			return rp;
		}
		return rp;
	}
	@Override
	protected boolean useDeliveryCostOnUser() {
		return false;
	}
	
	
	/**
	 * Stores the note parameter on the session cart. Nothing is written to the response here.
	 */
	public void _saveNotaCart(HttpServletRequest req,HttpServletResponse res) {
		Cart cart = this.getCart(req);
		cart.setNote(getRequestParameter(req, "note"));
		setCart(req, cart);
	}

	/**
	 * Prepares the unregistered checkout page. It pushes the step 3 event, applies promotions, and
	 * copies the note and payment from the form when it was posted from checkOut.jsp. It then
	 * applies payment discounts or commissions and builds a user bean from the form fields alone,
	 * which is not saved, as beanUser. The superclass finishes the request.
	 */
	@Override
	protected void afterCheckOutNoReg(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		if (attivita.isTagManagerAttivo()) {
			GoogleDataLayer gdl = new GoogleDataLayer( GoogleDataLayerBuilder.eventStep("eec.checkout","3"));
			req.setAttribute("_gdl", gdl);
		}
		Cart cart = getCart(req);

		gestionePromozioni(cart, req);

		
		String callingJsp = getRequestParameter(req, "callingJsp");
		if (callingJsp.equals("checkOut.jsp")) {
			cart.setNote(getRequestParameter(req, "note"));
			cart.setFlgPayment(getRequestLongParameter(req, "flgPayment"));
			setCart(req, cart);
		}
		
		gestioneScontiCommissioniTipoPagamento(cart, req);
		
		req.setAttribute("listaNazioni", new Nazione(apFull).findAllAttive(getLang(req)));

		Users user = (Users)getLoginUser(req);
		if (user.getApFull()== null) {
			user = new Users(apFull);
		}
		this.fillObject(req, user);
		this.fillObject(req,user.getClifor());
		DestinazioneDiversa dd = new DestinazioneDiversa(apFull);
		this.fillObject(req, dd);
		user.getClifor().setCurrentDD(dd);

		
		req.setAttribute("beanUser", user);
		
		req.setAttribute("listaTipoPagamento",getListaTipiPagamento(req,cart));
		super.afterCheckOutNoReg(req, res);
	}

	/**
	 * Saves an unregistered buyer with saveNoRegUser, makes them the logged-in user through the
	 * session, and records the cart as an order much like recordOrder. The differences: there is
	 * no lock; the line loop goes on after a failed line; the payment type comes from
	 * rbflgPayment; VAT-exempt clients get an EU or non-EU document VAT code; and the promotion is
	 * looked up by the cart's descDiscount.
	 */
	protected ResParm recordOrderNoRegOLD(HttpServletRequest req,HttpServletResponse res) {
		ResParm rp = saveNoRegUser(req,res);
		ApplParmFull apFull = getApFull(req);
		if (rp.getStatus()) {
			try {
				Users utente = (Users)rp.getReturnObj();
				// Storing loginUser_id and utenteLogon makes the new user the logged-in one for
				// the rest of the session.
				req.getSession(true).setAttribute("loginUser_id",new Long(utente.getId_users()));
				req.getSession(true).setAttribute("utenteLogon",utente);
				Cart cart = getCart(req);

				/*
				*		SALVATAGGIO DELL'ORDINE	
				*
				*/
				long l_id_tipoOrdine =getParm("ID_DOC_ORDINE_WWW").getNumeroLong();
				Documento ordine = new Documento(apFull);
				ordine.setId_tipoDocumento(l_id_tipoOrdine);
				ordine.setFlgStato(1L);
				ordine.setId_clifor(utente.getId_clifor());
				ordine.setDataDocumento(new java.sql.Date( new java.util.Date().getTime()) );
				ordine.setNominativoDocumento(utente.getDescrizione());	
				ordine.setId_tipoPagamento(cart.getFlgPayment());
				ordine.setFlgRitiroNegozio(cart.getFlgPickup());				
				ordine.setNotaAggiuntiva(cart.getNote());
				ordine.setKgLordo(0.5F);  //default a 500gr
				ordine.setFlgTrasporto(1);
				
				if (cart.getDiscountPerc() > 0) {
					ordine.setPercScontoIncondizionato(cart.getDiscountPerc());
				}
				DoubleOperator spese = new DoubleOperator(cart.getMoreCost());
				spese.add(cart.getDeliveryCost());
				if (cart.getDeliveryWarnCost() > 0) {
					spese.add(cart.getDeliveryWarnCost());
					ordine.setFlgAvvisoConsegna(1);
				}
				ordine.setSpeseTrasporto(spese.getResult());
				// For clients with tax-exempt web prices, the document VAT depends only on the
				// client nation's EU flag.
				if (ordine.getClifor().isPrezzoWebEsente()) {
				if (ordine.getClifor().getNazione().getFlgCee()==1) {
					ordine.setId_ivaDoc(ordine.getCodiceIvaCeeAziendaArt41());
				}
				else{
					ordine.setId_ivaDoc(ordine.getCodiceIvaArt8_A());					
				}
			}
			if (req.getParameter("note") != null &&  !req.getParameter("note").equals("")) {
				ordine.setNote(req.getParameter("note"));
			}
			ordine.setFlgStatoOrdineWww(0L);
			ordine.setFlgPagata(0L);
			ordine.setFlgWwwRichiedeFattura(1L);

			// This payment id replaces the one copied from the cart above; a value of 0 becomes 1.
			long l_rbflgPayment = getRequestLongParameter(req,"rbflgPayment");
			if (l_rbflgPayment == 0) {
				l_rbflgPayment = 1;
			}
			ordine.setId_tipoPagamento(l_rbflgPayment);
			long ckDestinazioneDiversa = getRequestLongParameter(req,"ckDestinazioneDiversa");
			DestinazioneDiversa dd = utente.getClifor().getDestinazioneDiversa(0);
			if ((ckDestinazioneDiversa == 1) && (dd.getId_destinazioneDiversa() > 0))  {
				ordine.setPresso(dd.getPressoDD());
				ordine.setIndirizzoSped(dd.getIndirizzoDD());
				ordine.setNumeroCivicoSped(dd.getNumeroCivicoDD());
				ordine.setCittaSped(dd.getDescrizioneComuneDD());
				ordine.setProvinciaSped(dd.getProvinciaComuneDD());
				ordine.setCapSped(dd.getCapComuneDD());
				ordine.setId_nazioneSped(dd.getId_nazioneDD());
				System.out.println("Destinazione diversa :"+ordine.getPresso());
			}
			if (getParm(Cart.P_PROCEDI_PAGAMENTO).isTrue()) {
				if (!ordine.getId_nazioneSped().isEmpty()) {
					if (ordine.getNazioneSped().getFlgPreventivoWww() == 0) {
						ordine.setFlgProcediPagamento(1);
					}
				}
				else {
					if (ordine.getClifor().getNazione().getFlgPreventivoWww() == 0) {
						ordine.setFlgProcediPagamento(1);
					}
				}
			}
			rp = ordine.save();
			boolean ebayUpdate = false;
			
			if (rp.getStatus()) {
				Enumeration<CartItem> enu = cart.getItems();
				String lang = getLang(req);
				while (enu.hasMoreElements()) {
					CartItem ci = enu.nextElement();
					if (ci.getQuantity() > 0) {
						RigaDocumento rigaOrdine = new RigaDocumento(apFull);
						Articolo articolo = (Articolo)ci.getDbItem();
						if (articolo.getCartItemType() == 0L) {
							rigaOrdine.setId_articolo(articolo.getId_articolo());
							rigaOrdine.setQuantita(ci.getQuantity());
							rigaOrdine.setNr(ci.getQuantity());
							rigaOrdine.setPrezzoPubblicoConIva(ci.getPriceWVat(utente.getId_users()));
							rigaOrdine.setImponibile(ci.getPrice());
							if (cart.getDiscountPercTot() > 0) {
								rigaOrdine.setSconto(cart.getDiscountPercTot());
							}
							else {
								rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
							}
							rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
							rp = Documento.addRigaDocumento(ordine,rigaOrdine);
							if (rp.getStatus()) {
								Articolo.aggiornaDispoEPrezzoArticoloFornitore(rigaOrdine.getArticolo(), (long) -rigaOrdine.getNr(), 0, true);
							}
							if (rp.getStatus()) {
								if (!rigaOrdine.getArticolo().isEbayPrezzoQtaAllineati()) {
									ebayUpdate=true;
								}
							}
							continue;
						}
						if (articolo.getCartItemType() == 3L) {
							rigaOrdine.setId_articolo(articolo.getId_articolo());
							rigaOrdine.setId_articoloVariante(articolo.getId_articoloVariante());
							rigaOrdine.setId_articoloTaglia(articolo.getId_articoloTaglia());
							rigaOrdine.setQuantita(ci.getQuantity());
							rigaOrdine.setNr(ci.getQuantity());
							rigaOrdine.setPrezzoPubblicoConIva(ci.getPriceWVat(utente.getId_users()));
							rigaOrdine.setImponibile(ci.getPrice());
							if (cart.getDiscountPercTot() > 0) {
								rigaOrdine.setSconto(cart.getDiscountPercTot());
							}
							else {
								rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
							}
							rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
							rigaOrdine.setId_iva(articolo.getId_iva());
							rp = Documento.addRigaDocumento(ordine,rigaOrdine);
							if (rp.getStatus()) {
							}
							continue;
						}
						if (articolo.getCartItemType() == 5L) {
							rigaOrdine.setId_articolo(articolo.getId_articolo());
							rigaOrdine.setId_articoloVariante(articolo.getId_articoloVariante());
							rigaOrdine.setId_articoloTaglia(articolo.getId_articoloTaglia());
							rigaOrdine.setQuantita(ci.getQuantity());
							rigaOrdine.setNr(ci.getQuantity());
							rigaOrdine.setPrezzoPubblicoConIva(ci.getPriceWVat(utente.getId_users()));
							rigaOrdine.setImponibile(ci.getPrice());
							if (cart.getDiscountPercTot() > 0) {
								rigaOrdine.setSconto(cart.getDiscountPercTot());
							}
							else {
								rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
							}
							rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
							rigaOrdine.setId_iva(articolo.getId_iva());
							rp = Documento.addRigaDocumento(ordine,rigaOrdine);
							rigaOrdine = new RigaDocumento(apFull);
							rigaOrdine.setId_articolo(articolo.getArticoloVarianteKit().getId_articolo());
							rigaOrdine.setId_articoloVariante(articolo.getArticoloVarianteKit().getId_articoloVariante());
							rigaOrdine.setId_articoloTaglia(articolo.getId_articoloTagliaKit());
							rigaOrdine.setQuantita(ci.getQuantity());
							rigaOrdine.setNr(ci.getQuantity());
							rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta(lang));	
							rp = Documento.addRigaDocumento(ordine,rigaOrdine);
							if (rp.getStatus()) {
							}
							continue;
						}
					}
				}
				ordine.setFlgStato(1L);
				ordine.setFlgStatoOrdineWww(0L);
				ordine.setFlgStatoPrenotazione(0L);
				// The note is replaced here by the client's phone and email, so the note parameter
				// set earlier is not kept.
				ordine.setNote("Tel. :"+ordine.getClifor().getTelefono() + " - Email: "+ordine.getClifor().getEMail());
				Promozione promo = new Promozione(apFull);
				// The promotion is looked up by descDiscount, the field that afterCheckCartOLD
				// fills; an empty descDiscount skips the lookup.
				if (!cart.getDescDiscount().isEmpty()) {
					promo.findByCodicePromozione(cart.getDescDiscount ());
					if (promo.getDBState() == 1) {
						ordine.setNotePagamento("Promo: "+promo.getDescrizioneCompleta(lang));
					}
				}
				
				rp = ordine.save();
				if (rp.getStatus()) {
					if (promo.getDBState() == 1) {
						rp = Promozione.addUtilizzo(promo,utente.getId_users(),ordine.getId_documento());
						Log.addAltro(apFull, req.getRemoteAddr(), utente.getId_users(),
										"Promo "+promo.getDescrizione()+" codice: "+promo.getCodicePromozione()+" utilizzata in data "+promo.getDataUtilizzoPromozione()+" su ordine "+ordine.getNumeroDocumentoCompleto());
					}
					else {
						handleDebug("Attenzione! recordOrder: promozione "+cart.getDescDiscountPerc()+" non trovata!!",0);
					}
					if (!rp.getStatus()) {
						handleDebug("ATTENZIONE! Promozione "+promo.getId_promozione()+" relativa all'ordine "+ordine.getNumeroDocumentoCompleto() +" Non aggiornata!",0);
					}
				}
			}
			else {
				handleDebug(rp.getMsg(),1);
				forceJspPageRelative("checkOut.jsp",req);
				forceMessage(req,"Attenzione! Impossibile registrare l'ordine: "+rp.getMsg());
			}
			System.out.println("fine record ORDINE  ############");
			if (!rp.getStatus()) {
				//se l'ordine è stat registrato ma non la mail: in questo caso emetto un warning
				this.sendMessage(req, "Ordine registrato ma non è stato possibile inviare email di conferma: "+rp.getMsg());
				rp.setStatus(true);
				rp.setMsg("Ordine registrato ma non è stato possibile inviare email di conferma: "+rp.getMsg());
			}
			req.setAttribute(PROP_ORDER,ordine);
			int ordineInverso = (ordine.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) ? 1 : 0;
			req.setAttribute("righeDocumento", ordine.findRigheDocumento(0, 0, ordineInverso));
			// The payment list depends on the order's pickup flag and on whether its delivery type
			// is above 0.
			TipoPagamento tp = new TipoPagamento(apFull);
			Vectumerator<TipoPagamento> vec = tp.findPagamentiWww(ordine.getFlgRitiroNegozio() == 1,ordine.getFlgDeliveryType() > 0);
			req.setAttribute("listaTipoPagamento",vec);

			forceJspPageRelative("documento.jsp",req);
			
			} 
			catch (Exception e) {
				handleDebug(e);
				this.sendMessage(req, e.getMessage());
				rp.setStatus(false);
				rp.setMsg(e.getMessage());
		   }
		}
		else {  //Registrazione utente errata
			// When the user could not be saved, a bean filled from the form is kept for redisplay.
			Users user = new Users(getApFull());
			fillObject(req, user);
			req.setAttribute("bean",user);
			rp.setStatus(false);
			rp.setMsg("Impossibile salvare l'ordine: "+rp.getMsg());
		}
		if (rp.getStatus()) {
			GoogleDataLayer gdl = new GoogleDataLayer( GoogleDataLayerBuilder.eventStep("eec.checkout","4"));
			req.setAttribute("_gdl", gdl);
		}
		return rp;
}
	/**
	 * Creates or updates the record of a buyer who checks out without registering; the email is
	 * taken from the login field. A known email is reused if its profile is mailing list, which is
	 * switched to the unregistered profile. It is also reused if the profile is unregistered and
	 * the tax code matches. A known tax code is reused only with the same email and the
	 * unregistered profile. Any other clash fails with a message.
	 */
	protected ResParm saveNoRegUser(HttpServletRequest req,HttpServletResponse res) {
	
	ApplParmFull apFull = getApFull(req);
	Users bean = new Users(apFull);
	fillObject(req, bean);
	
	bean.setEMail(bean.getLogin());
	//Il caricamento dei dati del clifor
	Cliente cli = new Cliente(apFull);
	req.setAttribute("eMail", bean.getLogin());
	fillObject(req, cli); 
	bean.setClifor(cli);
	String msg="";
	
	boolean pivaOk = true;
	String l_pIva = bean.getPIva();
	ResParm rp = new ResParm(true);
	if (l_pIva.isEmpty() == false) {
		//Qui dovrei inserire il controllo formale  
			pivaOk = true;
	}
	Users userMl = new Users(getApFull(req));
	Users userCF = new Users(getApFull(req));
	if (bean.isEmailDuplicated()) {
		//la mail è presente!!!
		//Se è presente nella mailing List: faccio l'update
		//Altrimenti segnalo errore
		userMl.findUsersByEmail(bean.getEMail());
		// The stored user and client ids are saved before fillObject and put back after it, so
		// form fields cannot change which record is updated.
		if (userMl.getId_userProfile() == bean.getIdUserProfileMailingList()) {
			long l_id_clifor = userMl.getId_clifor();
			long l_id_user = userMl.getId_users();
			fillObject(req, userMl);
			userMl.setId_users(l_id_user);
			userMl.setId_clifor(l_id_clifor);
			userMl.setId_userProfile(bean.getIdUserProfileNoReg());
			userMl.setFlgValido("S");
			rp = userMl.save();
			req.setAttribute("id_users",userMl.getId_users());
			//Salvataggio cliente e utente x la no reg

			rp = saveNoRegUserAndClifor(req, res);
		}
		else if (userMl.getId_userProfile() == bean.getIdUserProfileNoReg()) {
			//Se Ho il vecchio email e userProfile nO_REG: faccio l'update con l'email corrente
			// Ma se il Cf è associato ad un altra email 
			if (userMl.getCodFisc().equals(bean.getCodFisc())) {
				long l_id_clifor = userMl.getId_clifor();
				long l_id_user = userMl.getId_users();
				fillObject(req, userMl);
				userMl.setId_users(l_id_user);
				userMl.setId_clifor(l_id_clifor);
				rp = userMl.save();
				req.setAttribute("id_users",userMl.getId_users());
				rp = saveNoRegUserAndClifor(req, res);
			}
			else {
				//Se ho in input un cf differente
				msg += " Codice Fiscale associata a questa email diverso!!!!!";
				rp.setStatus(false);
				rp.setMsg(msg);
			}
		}
		else {
			msg += " Email già presente in  archivio perché ti sei già registrato. Effettua il login";
			rp.setStatus(false);
			rp.setMsg(msg);
		}
	}
	// A failed email check returns here. After a successful email branch, the tax-code checks
	// below still run, so saveNoRegUserAndClifor can run twice in one call.
	if (rp.getStatus() == false) {
		return rp;
	}
	if (bean.isCodFiscDuplicated()) {
		userCF.findUsersByCodiceFiscale(bean.getCodFisc());
		if (userCF.getId_userProfile() == bean.getIdUserProfileNoReg()) {
			if (userCF.getEMail().equals(bean.getEMail())) {
				long l_id_user = userCF.getId_users();
				fillObject(req, userCF);
				userCF.setId_users(l_id_user);
				rp = userCF.save();
				req.setAttribute("id_users",userCF.getId_users());
				rp = saveNoRegUserAndClifor(req, res);
			}
			else {
				msg += " Codice Fiscale già utilizzato con un indirizzo email diverso!!!!!";
				rp.setStatus(false);
				rp.setMsg(msg);
			}
		}
		else {
			msg += " Codice Fiscale già presente in archivio perché ti sei già registrato. Effettua il login";
			rp.setStatus(false);
			rp.setMsg(msg);
		}
	}
	else {
		// The tax-code format is checked only for nation I; a code entered with any other nation
		// is accepted as typed.
		if (!bean.getCodFisc().isEmpty() && bean.getId_nazione().equals("I") && !CodiceFiscale.controlloFormale(bean.getCodFisc())) {
			msg+= " Il codice fiscale non è valido:";
			rp.setStatus(false);
			rp.setMsg(msg);
		}
		else {
	 		req.setAttribute("flgValido", "S");
			req.setAttribute("id_userProfile", bean.getIdUserProfileNoReg());
			//Paramentro che mi dice che tipo di profilo di utente devo registrare
			rp = saveNoRegUserAndClifor(req, res);
		}
	}
	return rp;
}
	
	/**
	 * Loads the user named by the id_users attribute, or id 0 when it is absent. It fills user,
	 * client and destination from the request, then saves client, destination and user in that
	 * order. The result carries the saved user as its return object, which recordOrderNoReg puts
	 * in the session.
	 */
	protected ResParm saveNoRegUserAndClifor(HttpServletRequest req,HttpServletResponse res) {
	
	  ResParm rp = new ResParm(true);
	  ApplParmFull apFull =  getApFull(req);
	  
	  Users user = new Users(apFull);
	  Object idUsersAttr = req.getAttribute("id_users");
	  // The attribute may be a Long or a String, so it is read through toString; a non-numeric
	  // value throws NumberFormatException.
	  long l_id_users = (idUsersAttr == null) ? 0 : Long.parseLong(idUsersAttr.toString());
	  user.findByPrimaryKey(l_id_users);  
	  long l_id_clifor = user.getId_clifor();
	  long l_id_user = user.getId_users();
	  
	  fillObject(req, user);  
	  user.setId_users(l_id_user);
	  user.setId_clifor(l_id_clifor);
	  // Nation i, in any letter case, sets both languages to it; every other nation, including an
	  // empty one, gets en.
	  if (user.getId_nazione().toLowerCase().equals("i")) {
		  user.setLangMl("it");
		  user.setLang("it");
	  }
	  else {
		  user.setLangMl("en");
		  user.setLang("en");
	  }
	  
	  Clifor cliente = user.getClifor();
	  fillObject(req, cliente);
	  
	  cliente.setId_clifor(l_id_clifor);
	  cliente.setFlgTipo("C");
	  
	  rp = cliente.save();   
	  if (rp.getStatus()) {
		DestinazioneDiversa  dd = cliente.getCurrentDD();
		fillObject(req, dd);
		// An empty address deletes a stored destination (one with a non-zero id) instead of saving
		// it.
		if (dd.getIndirizzoDD().isEmpty()) {
			if (dd.getId_destinazioneDiversa()!= 0) {
				rp.append(dd.delete());
			}
		}
		else {
			dd.setId_clifor(cliente.getId_clifor());
			dd.setFlgDDDefault(1);
			dd.setDescrizioneDD("Sped. WWW");
			rp.append(dd.save());
		}
	}
	  if (rp.getStatus()) {
		  user.setId_clifor(cliente.getId_clifor());
		  if (user.getId_userProfile()==0) {
			  user.setId_userProfile(user.getIdUserProfileNoReg());
		  }
		  user.setFlgValido("S");	
		  // A user with no password gets a random 8-character one from RandomString.
		  if (user.getPwd().isEmpty()) {
			  RandomString randomString = new RandomString(8);
			  user.setPwd(randomString.nextString());
		  }
		  rp.append(user.save());
		  
	  }
	  if (rp.getStatus() == false) {
			  this.sendMessage(req, "Impossibile salvare: "+rp.getMsg());
			  rp.setStatus(false);
			  rp.setMsg("Impossibile salvare: "+rp.getMsg());
			  return rp;
		  }
		rp.setReturnObj(user);
	  return rp;
	}
	
	/**
	 * Builds the cart object either from the id parameter or from the separate id_articolo,
	 * id_articoloVariante and id_articoloTaglia parameters. A size takes precedence over a
	 * variant, which takes precedence over an article. A size or variant whose stock in the
	 * physical warehouse passed as 1 is not positive yields null. Example: id av_15 selects
	 * variant 15; id 42 selects article 42.
	 */
	public AcCartObject getCartObjectOld(HttpServletRequest req) throws Exception {
		ApplParmFull apFull = getApFull(req);
		String l_id = getRequestParameter(req,"id");
		long l_id_articolo = 0;
		long l_id_articoloVariante = 0;
		long l_id_articoloTaglia = 0;
		if (!l_id.isEmpty()) {
			// indexOf >= 0 finds av_ anywhere, while substring(3) drops the first three
			// characters; a non-numeric remainder throws NumberFormatException.
			if (l_id.indexOf("av_") >= 0) {
				l_id_articoloVariante = Long.parseLong(l_id.substring(3));
				req.setAttribute("id_articoloVariante", l_id_articoloVariante);
			}
			else {
				l_id_articolo = Long.parseLong(l_id);
				req.setAttribute("id_articolo",l_id_articolo);
			}
		}
		else {
			l_id_articolo = getRequestLongParameter(req, "id_articolo");
			l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
			l_id_articoloTaglia = getRequestLongParameter(req, "id_articoloTaglia");
			
		}
		
		double l_quantity = this.getRequestDoubleParameter(req, "qt");
		if (l_quantity == 0) {
			l_quantity = 1;
		}
		if (l_id_articoloTaglia > 0) {
			ArticoloTaglia at = new ArticoloTaglia(apFull);
			at.findByPrimaryKey(l_id_articoloTaglia);
			if (at.getQuantitaAtByMagFisico(1) > 0) { 
				req.setAttribute("bean", at.getArticoloVariante());
				AcCartObject aco =  new AcCartObject(ArticoloTaglia.class,at.getItemId(),l_quantity);
				aco.setCodPromo(at.getCodicePromozione());
				return aco;
			}
			else {
				return null;
			}
		}
		if (l_id_articoloVariante > 0) {
			ArticoloVariante av = new ArticoloVariante(apFull);
			av.findByPrimaryKey(l_id_articoloVariante);
			if (av.getQuantitaAvByMagFisico(1) > 0) { 
				req.setAttribute("bean", av);
				AcCartObject aco =  new AcCartObject(ArticoloVariante.class,av.getItemId(),l_quantity);
				aco.setCodPromo(av.getCodicePromozione());
				return aco;
			}
			else {
				return null;
			}
		}
		Articolo bean = new Articolo(apFull);
		bean.findByPrimaryKey(l_id_articolo);
		req.setAttribute("bean",bean);
		
		AcCartObject aco =  new AcCartObject(Articolo.class,bean.getItemId(),l_quantity);
		aco.setCodPromo(bean.getCodicePromozione());
		return aco;
		
	}
	
	/**
	 * Parses the id parameter into a CartItemId and copies each positive component into a request
	 * attribute of the same name, so later pages see the ids; zero components are not set.
	 */
	protected CartItemId scomponiIdSuRequest(HttpServletRequest req) throws Exception {
		String l_id = getRequestParameter(req,"id");
		CartItemId articoloID = new CartItemId();
		articoloID.caricaCartItemIdFromReqId(l_id);
		if (articoloID.getId_articoloTaglia() > 0) {
			req.setAttribute("id_articoloTaglia", articoloID.getId_articoloTaglia());
		}
		if (articoloID.getId_articoloTagliaKit() > 0) {
			req.setAttribute("id_articoloTagliaKit", articoloID.getId_articoloTagliaKit());
		}
		if (articoloID.getId_articoloVarianteKit() > 0) {
			req.setAttribute("id_articoloVarianteKit", articoloID.getId_articoloVarianteKit());
		}
		if (articoloID.getId_articoloVariante() > 0) {
			req.setAttribute("id_articoloVariante", articoloID.getId_articoloVariante());
		}
		if (articoloID.getId_articolo() > 0) {
			req.setAttribute("id_articolo", articoloID.getId_articolo());
		}
		return articoloID;	
	}
	
	/**
	 * Reads a CartItemId only from the request attributes, never from the parameters; anything
	 * else under that name, or nothing, gives null.
	 */
	protected CartItemId getRequestParameterCartItemId(HttpServletRequest req, String parmName) {
		if ((req.getAttribute(parmName) != null) && (req.getAttribute(parmName) instanceof CartItemId))  {
			return (CartItemId)req.getAttribute(parmName);
		}
		return null;
	}

	/**
	 *  Da req ricava eventuale codicePromozione  
	 *  carica l'oggetto promozione  se, valido lo valorizza sul carrello
	 *  Se non valido visualizza un messaggio avvisando dell'errore
	 *  
	 * @param cart
	 * @param req
	 */
	private void gestionePromozioni(Cart cart,HttpServletRequest req) {
		
		// codicePromozioneXs is read only when codicePromozione is empty. isValid receives only
		// the user here. A result other than the four handled below leaves the cart unchanged and
		// shows no message.
		ApplParmFull apFull = getApFull(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);    
		String l_lang = getLang(req);
		String l_codicePromozione = getRequestParameter(req,"codicePromozione");
		if (l_codicePromozione.isEmpty()) {
			l_codicePromozione = getRequestParameter(req,"codicePromozioneXs");
		}
		
		if (!l_codicePromozione.isEmpty()) {
			CartStatus cs = (CartStatus)req.getAttribute(ATTR_CART_STATUS);
			Promozione promozione = new Promozione(getApFull(req));
			promozione.findByCodicePromozione(l_codicePromozione);
			if (promozione.getDBState() == 0) {
				sendMessage(req,attivita.translate("Codice Promozione non valido.",l_lang));
			}
			else {
				Users utente = (Users)getLoginUser(req);
				long resPromo = promozione.isValid(utente);
				// A valid code sets its percentage, description and codPromo on the cart;
				// recordOrder later reads codPromo to record the use.
				if (resPromo == Promozione.PROMOZIONE_VALIDA) {
					cart.setDiscountPerc(promozione.getPercSconto());
					cart.setDescDiscountPerc(promozione.getDescrizione(l_lang));
					cart.setCodPromo(promozione.getCodicePromozione());
					setCart(req, cart);
				}
				else if (resPromo == Promozione.PROMOZIONE_SCADUTA) {
					sendMessage(req,attivita.translate("Codice Promozione scaduta.",l_lang));
				}
				else if (resPromo == Promozione.PROMOZIONE_NON_VALIDA) {
					sendMessage(req,attivita.translate("Codice Promozione Non Valida.",l_lang));
				}
				else if (resPromo == Promozione.PROMOZIONE_UTENTE_NULL) {
					sendMessage(req,attivita.translate("Codice Promozione per Utente. Devi fare il login per poterla utilizzare.",l_lang));
				}
			}
		}
		
	}

	/**
	 * Applies a promotion code the same way as gestionePromozioni, except that a valid code is
	 * stored in descDiscount instead of codPromo. It then shows callingJsp, if it is a bare JSP
	 * name, or cart.jsp. No data-layer event is set.
	 */
	protected void afterCheckCartOLD(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);

		Attivita attivita = Attivita.getDefaultInstance(apFull);    
		String l_codicePromozione = getRequestParameter(req,"codicePromozione");
		if (l_codicePromozione.isEmpty()) {
			l_codicePromozione = getRequestParameter(req,"codicePromozioneXs");
		}
		
		Cart cart = getCart(req);
		
		if (!l_codicePromozione.isEmpty()) {
			CartStatus cs = (CartStatus)req.getAttribute(ATTR_CART_STATUS);
			Promozione promozione = new Promozione(getApFull(req));
			promozione.findByCodicePromozione(l_codicePromozione);
			if (promozione.getDBState() == 0) {
				sendMessage(req,attivita.translate("Codice Promozione non valido.",l_lang));
			}
			else {
				Users utente = (Users)getLoginUser(req);
				long resPromo = promozione.isValid(utente);
				if (resPromo == Promozione.PROMOZIONE_VALIDA) {
					cart.setDiscountPerc(promozione.getPercSconto());
					cart.setDescDiscountPerc(promozione.getDescrizione(l_lang));
					cart.setDescDiscount(promozione.getCodicePromozione());
					setCart(req, cart);
				}
				else if (resPromo == Promozione.PROMOZIONE_SCADUTA) {
					sendMessage(req,attivita.translate("Codice Promozione scaduta.",l_lang));
				}
				else if (resPromo == Promozione.PROMOZIONE_NON_VALIDA) {
					sendMessage(req,attivita.translate("Codice Promozione Non Valida.",l_lang));
				}
				else if (resPromo == Promozione.PROMOZIONE_UTENTE_NULL) {
					sendMessage(req,attivita.translate("Codice Promozione per Utente. Devi fare il login per poterla utilizzare.",l_lang));
				}
			}
		}
		
		String callingJsp = getRequestParameter(req, "callingJsp");
		if (callingJsp.matches("[\\w-]+\\.jsp")) {
			setJspPageRelative(callingJsp, req);
		}
		else {
			setJspPageRelative("cart.jsp",req);
		}
		try {
			callJsp(req, res);
		} 
		catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Works like afterCheckOutNoReg without the data-layer event and the payment discounts. It
	 * applies the promotion, always copies note and payment from the form, and builds the form
	 * user as beanUser. It lists web payment types with the first argument true when the client's
	 * nation is not I.
	 */
	protected void afterCheckOutNoRegOLD(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		Attivita attivita = Attivita.getDefaultInstance(apFull);    
		String l_lang = getLang(req);
		String l_codicePromozione =  getRequestParameter(req,"codicePromozione");
		if (l_codicePromozione.isEmpty()) {
			l_codicePromozione = getRequestParameter(req,"codicePromozioneXs");
		}

		Cart cart = getCart(req);
		if (!l_codicePromozione.isEmpty()) {
			CartStatus cs = (CartStatus)req.getAttribute(ATTR_CART_STATUS);
			Promozione promozione = new Promozione(getApFull(req));
			promozione.findByCodicePromozione(l_codicePromozione);
			if (promozione.getDBState() == 0) {
				sendMessage(req,"Codice Promozione non valido.");
			}
			else {
				Users utente = (Users)getLoginUser(req);
				long resPromo = promozione.isValid(utente);
				if (resPromo == Promozione.PROMOZIONE_VALIDA) {
					cart.setDiscountPerc(promozione.getPercSconto());
					cart.setDescDiscountPerc(promozione.getDescrizione(l_lang));
					cart.setCodPromo(promozione.getCodicePromozione());
					setCart(req, cart);
				}
				else if (resPromo == Promozione.PROMOZIONE_SCADUTA) {
					sendMessage(req,attivita.translate("Codice Promozione scaduta.",l_lang));
				}
				else if (resPromo == Promozione.PROMOZIONE_NON_VALIDA) {
					sendMessage(req,attivita.translate("Codice Promozione Non Valida.",l_lang));
				}
				else if (resPromo == Promozione.PROMOZIONE_UTENTE_NULL) {
					sendMessage(req,attivita.translate("Codice Promozione per Utente. Devi fare il login per poterla utilizzare.",l_lang));
				}
			}
		}

		cart.setNote(getRequestParameter(req, "note"));
		cart.setFlgPayment(getRequestLongParameter(req, "flgPayment"));
		setCart(req, cart);

		req.setAttribute("listaNazioni",new Nazione(apFull).findAllAttive(getLang(req)));

		Users user = (Users)getLoginUser(req);
		boolean isTipoPagEstero = false;
		if (user.getApFull()== null) {
			user = new Users(apFull);
		}
		this.fillObject(req, user);
		this.fillObject(req,user.getClifor());
		DestinazioneDiversa dd = new DestinazioneDiversa(apFull);
		this.fillObject(req, dd);
		user.getClifor().setCurrentDD(dd);
		if (user != null) {
			isTipoPagEstero = !user.getClifor().getId_nazione().equals("I");
		}
		req.setAttribute("beanUser", user);
		
		req.setAttribute("listaTipoPagamento",new TipoPagamento(getApFull(req)).findPagamentiWww(isTipoPagEstero,false));
		super.afterCheckOutNoReg(req, res);
	}
	
	/**
	 * Applies the selected payment type's web discount or commission to the cart and stores it. A
	 * commission is set only when the discount is 0. Example: discount 3 and commission 2 give a
	 * 3% discount and no commission; discount 0 and commission 2 give a 2% commission.
	 */
	private void gestioneScontiCommissioniTipoPagamento(Cart cart, HttpServletRequest req) {
		ApplParmFull apFull = getApFull(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);   
		String l_lang = getLang(req);
		TipoPagamento tp = new TipoPagamento(apFull);
		tp.findByPrimaryKey(cart.getFlgPayment());
		if (tp.getPercWwwSconto() > 0) {
			cart.setPercDiscountPay(tp.getPercWwwSconto());
			cart.setDescDiscountPay(attivita.translate("Sconto per ",l_lang)+" "+tp.getDescrizione(l_lang));
		}
		else{
			cart.setPercDiscountPay(0);
			cart.setDescDiscountPay("");
		}
		
		if ((tp.getPercWwwSconto() == 0) && (tp.getPercWwwCommissione() > 0) ) {
			cart.setPercCommissionPay(tp.getPercWwwCommissione());
			cart.setDescCommissionPay(attivita.translate("Contributo pratiche elettroniche",l_lang));
		}
		else{
			cart.setPercCommissionPay(0);
			cart.setDescCommissionPay("");
		}
		
		this.setCart(req, cart);
	}

	/**
	 * Computes the percentile cost used in full-cost mode. The nation is the destination's, else
	 * the client's, else I. A nation with FlgPreventivoWww 1, or any item needing a quote, makes
	 * the cart a quote at cost 0. Below 100, the cost is the highest item cost. From 100 up to the
	 * activity maximum, it grows by the excess percent of that highest cost. At or above the
	 * maximum, the cart becomes a quote.
	 */
	protected double getDeliveryCostPercentile(HttpServletRequest req,Cart cart) {
		double delivCost;
		boolean debug = false;
		ApplParmFull apFull = getApFull(req);
		double totCart = cart.getTotPriceVAT();
		if ((getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble() >= 0) && 
			(totCart >= getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble())) {
			System.out.println("getDeliveryCostFull: free above: "+getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble()+" totCart:"+totCart);
			return 0;
		}
		String l_id_nazione= "I";
		Nazione nazione = null; 
		delivCost = 0;
		long l_flgTipoPagamento = cart.getFlgPayment();
		TipoPagamento tp = new TipoPagamento(getApFull());
		tp.findByPrimaryKey(l_flgTipoPagamento);
		if (tp.getFlgAbilitatoNegozio() == 0) {
			Attivita attivita= Attivita.getDefaultInstance(apFull);
			long percentileMax = attivita.getPercentileMaxPerPreventivo();
			Users user = (Users)getLoginUser(req);
			if ((user != null) && (user.isProfileNoReg())) {
				long l_id_clifor = user.getId_clifor();
				if (user.getApFull() == null) {
					user = new Users(apFull);
				}
				this.fillObject(req, user);
				user.setId_clifor(l_id_clifor);
				this.fillObject(req,user.getClifor());
				DestinazioneDiversa dd = new DestinazioneDiversa(apFull);
				this.fillObject(req, dd);
				user.getClifor().setCurrentDD(dd);
			}
			if (user != null) {
				DestinazioneDiversa dd = user.getClifor().getCurrentDD();
				if (dd.getId_nazioneDD().isEmpty() == false) {
					l_id_nazione = dd.getId_nazioneDD();
					nazione = new Nazione(apFull);
					nazione.findByPrimaryKey(l_id_nazione);
				}
				else {
					l_id_nazione = user.getClifor().getId_nazione();
					nazione = user.getClifor().getNazione();
				}	
			}
			if (nazione == null) {
				nazione = new Nazione(apFull);
				nazione.findByPrimaryKey(l_id_nazione);
			}
			double maxCostoSpedizione = 0;
			long totPercentile = 0;
			Enumeration<CartItem> enu = cart.getItems();
			// The quote flag starts from the nation's flag, and the items in the loop can only
			// raise it.
			cart.setCostoSpedizionePreventivo(nazione.getFlgPreventivoWww() == 1);
			while (enu.hasMoreElements()) {
				CartItem row = enu.nextElement();
				if (row.isCostoSpedizionePreventivo(l_id_nazione)) {
					cart.setCostoSpedizionePreventivo(true);
				}
				double temp = row.getDeliveryCost(l_id_nazione);
				if (maxCostoSpedizione < temp) {
					maxCostoSpedizione = temp; 	
				}	
				totPercentile += row.getPercentileSpedizione() * (long) row.getQuantity();	
			}
			if (cart.isCostoSpedizionePreventivo()) {
				delivCost = 0;
			}
			else {
				if (totPercentile >= 100) {
					// When the activity maximum is 100 or less, every cart reaching 100 becomes a
					// quote.
					if (totPercentile >= percentileMax) {
						cart.setCostoSpedizionePreventivo(true);
						delivCost = 0;
					}
					else {
					// Example: total 150, maximum 200 and highest cost 8.00 give (150 - 100) ×
					// 8.00 / 100 = 4.00; after setScale(2,4), adding 8.00 gives 12.00.
					DoubleOperator dop = new DoubleOperator(totPercentile-100);
					dop.multiply(maxCostoSpedizione);
					dop.divide(100.0F);
					dop.setScale(2,4);
					dop.add(maxCostoSpedizione);
					delivCost = dop.getResult();
					}
				}
				else {
					delivCost = maxCostoSpedizione;
				}
			}
			if (debug) {
				System.out.println("--------------------------------");
				System.out.println("percentile : "+totPercentile+"  max percentile: "+percentileMax);
				System.out.println("max deliv cost: "+maxCostoSpedizione);
				System.out.println("PREVENTIVO: "+cart.isCostoSpedizionePreventivo());
			}
		}
		if (tp.getFlgAbilitatoNegozio() == 1) {
			delivCost =0;
			cart.setCostoSpedizionePreventivo(false);
		} 
		else {
			if (tp.getFlgAbilitatoCorriere() == 1) {
				cart.setMoreCost( getMoreCost(req) );
				cart.setDescMoreCost( tp.getDescrizione(getLang(req)) );
			}
			else {
				cart.setMoreCost(0);
				cart.setDescMoreCost("");
			}
		}	
		if (this.getAct2(req).startsWith("changeDWC")) {
			if (this.getAct2(req).equals("changeDWC0")) {
				cart.setDeliveryWarnCost(0.0);
			}
			else {
				cart.setDeliveryWarnCost(this.getDeliveryWarnCost(req));
			}
		}
		if (debug) {
			System.out.println("deliv cost : "+delivCost);
			System.out.println("--------------------------------");
		}
		
		return delivCost;
	}
	/**
	 * Saves the unregistered buyer, makes them the logged-in user of the session, and records the
	 * order through recordOrder, whose result is returned. When saving fails, a form-filled bean
	 * is kept for redisplay, and the result fails with an Impossibile salvare l'ordine prefix.
	 */
	@Override
	protected ResParm recordOrderNoReg(HttpServletRequest req, HttpServletResponse res) {
		ResParm rp = saveNoRegUser(req,res);
		ApplParmFull apFull = this.getApFull(req);
		String lang = this.getLang(req);
		if (rp.getStatus()) {
			Users utente = (Users)rp.getReturnObj();
			req.getSession(true).setAttribute("loginUser_id",new Long(utente.getId_users()));
			req.getSession(true).setAttribute("utenteLogon",utente);
			return recordOrder(req, res);

		}
		else {
			Users user = new Users(getApFull());
			fillObject(req, user);  
			req.setAttribute("bean",user);
			rp.setStatus(false);
			rp.setMsg("Impossibile salvare l'ordine: "+rp.getMsg());
			return rp;
		}
	}
	
	/**
	 * Both delivery VAT getters resolve the Iva through getDeliveryIva on each call.
	 */
	@Override
	protected long getDeliveryIvaId(HttpServletRequest req) {
		return getDeliveryIva(req).getId_iva();
	}
	
	@Override
	protected double getDeliveryIvaAliquota(HttpServletRequest req) {
		return getDeliveryIva(req).getAliquota();
	}

	/**
	 * Chooses the VAT for delivery. Without a logged-in user or client, or for a client that is
	 * neither web-tax-exempt nor one-stop-shop, it is the Iva with id P_DELIVERY_IVA_ID. Exempt
	 * clients get the Art58, Art41 or Art8A VAT by client nation, company flag and destination.
	 * One-stop-shop clients who meet the oss condition below get their nation's VAT. The local
	 * deliveryIva starts null, so this lookup runs on every call.
	 */
	private Iva getDeliveryIva(HttpServletRequest req) {
		Iva deliveryIva = null;
		if (deliveryIva == null) {
			if (getLoginUserId(req) > 0) {
				Users user = new Users(getApFull(req));
				user.findByPrimaryKey(getLoginUserId(req));
				if (user.getClifor().getId_clifor() > 0) {
					DestinazioneDiversa dd = user.getClifor().getCurrentDD(); 
					if (user.getClifor().isPrezzoWebEsente()) {
						if (dd.getId_destinazioneDiversa() > 0) {
							// Example: an IT company shipping to an EU destination gets Art58; a
							// non-IT EU company shipping to an EU destination gets Art41; every
							// other case with a destination gets Art8A.
							if (user.getClifor().getNazione().getCodice().equals("IT") && user.getClifor().getFlgAzienda()==1 &&
								(dd.getNazioneDD().getFlgCee()==1)) {
								deliveryIva = user.getClifor().getIvaArt58();						
							}				
							else if ((user.getClifor().getNazione().getFlgCee()==1) && (!user.getClifor().getNazione().getCodice().equals("IT")) && (user.getClifor().getFlgAzienda() == 1) && (dd.getNazioneDD().getFlgCee()==1)) {
								deliveryIva = user.getClifor().getIvaArt41();						
							}
							else {
								deliveryIva = user.getClifor().getIvaArt8A();				
							}
						}
						else {
							// Without a destination, only the client nation's EU flag matters: EU
							// gives Art41, otherwise Art8A.
							if (user.getClifor().getNazione().getFlgCee()==1) {
								deliveryIva = user.getClifor().getIvaArt41();						
							}
							else {
								deliveryIva = user.getClifor().getIvaArt8A();				
							}
						}
					}
					else if (user.getClifor().isIvaCeeOneStopShop()) {
						// oss needs a private client (FlgAzienda 0) in an EU nation other than IT;
						// when there is a destination, it must also be in the EU and not IT.
						boolean oss = false;
						if ((user.getClifor().getFlgAzienda() == 0) && 
							(user.getClifor().getNazione().getFlgCee() ==1) && 
							(!user.getClifor().getNazione().getCodice().equals("IT"))) {
							if (dd.getId_destinazioneDiversa() > 0) {
								if ((dd.getNazioneDD().getFlgCee() == 1) && 
									(!dd.getNazioneDD().getCodice().equals("IT"))) {
									oss = true;
								}
								else {
									oss = false;
								}
							}
							else {
								oss = true;
							}
						}
						if (oss) {
							Nazione nazioneOss;
							if (dd.getId_destinazioneDiversa() > 0) {
								nazioneOss = dd.getNazioneDD();
							}
							else {
								nazioneOss = user.getClifor().getNazione();
							}
							// A nation with no VAT id is reported through handleDebug and falls
							// back to P_DELIVERY_IVA_ID.
							if (nazioneOss.getId_iva() != 0) {
								deliveryIva = nazioneOss.getIva();
							}
							else {
								handleDebug("ERRORE! CartSvlt.getDeliveryIva Aliquota iva OSS  per "+nazioneOss.getDescrizione()+"   non impostata!!!!",1);
								deliveryIva = new Iva(getApFull(req));
								deliveryIva.findByPrimaryKey(getParm(Cart.P_DELIVERY_IVA_ID).getNumeroLong());
							}
						}
						else {
							deliveryIva = new Iva(getApFull(req));
							deliveryIva.findByPrimaryKey(getParm(Cart.P_DELIVERY_IVA_ID).getNumeroLong());
						}
					}
					else {
						deliveryIva = new Iva(getApFull(req));
						deliveryIva.findByPrimaryKey(getParm(Cart.P_DELIVERY_IVA_ID).getNumeroLong());
					}
				}
				else {
					deliveryIva = new Iva(getApFull(req));
					deliveryIva.findByPrimaryKey(getParm(Cart.P_DELIVERY_IVA_ID).getNumeroLong());
				}
			}
			else {
				deliveryIva = new Iva(getApFull(req));
				deliveryIva.findByPrimaryKey(getParm(Cart.P_DELIVERY_IVA_ID).getNumeroLong());
			}
		}
		// A branch that yields null returns a new, unloaded Iva instead, so callers can read the
		// id and rate without a null check.
		return deliveryIva == null ? new Iva(getApFull(req)) : deliveryIva;
	}
	
	/**
	 * Sets the deliveryIva field; it is called with null on login, logout and resetDeliveryIva.
	 */
	public void setDeliveryIva(Iva deliveryIva) {
		this.deliveryIva = deliveryIva;
	}

	/**
	 * After the base logout, the stored delivery VAT is cleared.
	 */
	@Override
	protected void logOut(HttpServletRequest req, HttpServletResponse res) {
		super.logOut(req, res);
		setDeliveryIva(null);
	}
	
	@Override
	protected void resetDeliveryIva() {
		setDeliveryIva(null);
	}

	/**
	 * Sends a push notification about the new order to the first remote device from
	 * findFirstAvailable, using its FCM token. Costs are calculated first with calcolaCostiWww, so
	 * the totals and net figures in the message are current. With no device (id 0) nothing is
	 * sent, and the same default ResParm is returned either way.
	 */
	private ResParm inviaNotificaOrdineAdmin(HttpServletRequest req,HttpServletResponse res, Documento ordine) {
		
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm();
		ordine.calcolaCostiWww();
		RemoteDevice bean = new RemoteDevice(apFull);
		bean.findFirstAvailable();  // Trova il primo dispositivo disponibile
		if (bean.getId_remoteDevice() > 0) {
			// The text holds the client name, the order total, the net amount and its percentage
			// formatted with getNf, followed by the line descriptions.
			String messaggio = "Cliente:  "+ordine.getClifor().getCognomeNome()+
								" tot ordine: "+getNf().format(ordine.getTotaleDocumento())+""+
								" Netto: "+getNf().format(ordine.getWwwNettoOrdine())+""+
								" "+getNf().format(ordine.getWwwNettoOrdinePerc())+"%\n"+
								ordine.getDescrizioneRighe();
			
		
			// PushNotificationService is built from the FIREBASE_JSON_AUTH_PRIVATE_KEY text
			// parameter. The notification and the data payload carry the same text, the data one
			// prefixed with the order number.
			String filejsonAuth = getParm("FIREBASE_JSON_AUTH_PRIVATE_KEY").getTesto();
			PushNotificationService pns = new PushNotificationService(filejsonAuth);
			MsgJson notifica = new MsgJson("notification","Ordine Web "+ordine.getProgOrdineWww(),  messaggio);
			MsgJson data = new MsgJson("notification","Ordine Web",  "Ordine Web "+ordine.getProgOrdineWww()+messaggio);
			List<String> list = new ArrayList<>();
			list.add(bean.getFcmToken());			
			pns.sendPushNotification(list, notifica, data, "your-firebase-project-id");
		}
		return rp;
	}

}
