/*
 * Specializes the shop cart servlet for this site. It turns request parameters into cart objects,
 * sets delivery and extra costs, applies promotion codes, writes a confirmed cart as an order
 * document with one row per item of positive quantity, registers customers, and logs users in
 * through Google or Facebook sign-in. The base class drives the flow and calls these overrides.
 * State is shared through the session cart, read with getCart and stored with setCart, and through
 * request attributes: recordOrder leaves the order under PROP_ORDER, which sendCheckOutMessage
 * reads. Both sign-in handlers verify their input and then pass the identity to socialLogin.
 */
package it.quamezo.www.servlet;

import com.google.api.client.googleapis.auth.oauth2.GoogleIdToken;
import com.google.api.client.googleapis.auth.oauth2.GoogleIdTokenVerifier;
import com.google.api.client.googleapis.auth.oauth2.GooglePublicKeysManager;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;

import it.quamezo.anag.Cliente;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.cart.AcCartObject;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItem;
import it.quamezo.cart.CartStatus;
import it.quamezo.cart.servlet.AcCartSvlt;
import it.quamezo.common.Postazione;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;
import it.quamezo.www.Promozione;

import java.net.InetAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;

import javax.crypto.Mac;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.json.JSONObject;

/**
 * Each override below is a hook that the base cart servlet calls; several only return fixed values
 * or page names.
 */
public class CartSvlt extends AcCartSvlt {
	@Override
	public AcCartObject getCartObject(HttpServletRequest req) throws Exception {
		// A non-empty id parameter takes precedence over the separate id parameters. With the av_
		// prefix the rest is a variant id, so "av_42" yields variant 42 and "42" yields article
		// 42. Only an empty id makes the code read id_articolo and id_articoloVariante.
		String l_id = getRequestParameter(req, "id");
		long l_id_articolo=0, l_id_articoloVariante=0;
		if (!l_id.isEmpty()) {
			if (l_id.indexOf("av_")>=0) {
				l_id_articoloVariante = Long.parseLong(l_id.substring(3));
				// The parsed id is also stored as a request attribute so that later steps of the
				// same request can read it.
				req.setAttribute("id_articoloVariante", l_id_articoloVariante);
			} else {
				l_id_articolo = Long.parseLong(l_id);
				req.setAttribute("id_articolo", l_id_articolo);
			}
		} else {
			l_id_articolo = getRequestLongParameter(req, "id_articolo");
			l_id_articoloVariante = getRequestLongParameter(req, "id_articoloVariante");
		}

		// A missing or zero qt counts as one piece; the long value is narrowed to int.
		int l_quantity = (int) getRequestLongParameter(req, "qt");
		if (l_quantity == 0) l_quantity = 1;

		//articoloVariante gestito o articolo normale
		if (l_id_articoloVariante>0) {
			ArticoloVariante av = new ArticoloVariante(getApFull(req));
			av.findByPrimaryKey(l_id_articoloVariante);
			// The loaded bean is exposed to the page as "bean" in either branch.
			req.setAttribute("bean", av);

			// The cart object is keyed by the bean class plus its item id, so variants and plain
			// articles are told apart in the cart.
			AcCartObject aco = new AcCartObject(ArticoloVariante.class, av.getItemId(), l_quantity);
			return aco;
		} else {
			Articolo bean = new Articolo(getApFull(req));
			bean.findByPrimaryKey(l_id_articolo);
			req.setAttribute("bean", bean);
			
			AcCartObject aco = new AcCartObject(Articolo.class, bean.getItemId(), l_quantity);
			return aco;
		}
	}
	
	@Override
	protected double getDeliveryCost(HttpServletRequest req, Cart cart) {
		// Delivery and extra costs are flat application parameters, whatever the cart holds.
		return getParm(Cart.P_DELIVERY_COST).getNumeroDouble();
	}

	@Override
	protected double getMoreCost(HttpServletRequest req) {
		return getParm(Cart.P_MORE_COST).getNumeroDouble();
	}

	protected it.quamezo.common.Users getUser(HttpServletRequest req) {
		return new it.quamezo.anag.Users(getApFull(req));
	}

	@Override
	protected ResParm recordOrder(HttpServletRequest req, HttpServletResponse res) {
		// rp starts as success, is replaced by the first header save, and then collects the result
		// of each later step through append.
		ResParm rp = new ResParm(true);
		
		// Synchronizing on the servlet instance means that only one order at a time is recorded
		// through this servlet.
		synchronized (this) {
			try {
				System.out.println("record ORDINE  ----------------------------");
				Cart cart = getCart(req);
				
				it.quamezo.anag.Users utente = (it.quamezo.anag.Users) getLoginUser(req);
		  	
				// The web-order document type is read from the ID_DOC_ORDINE_WWW parameter.
				long l_id_tipoOrdine = getParm("ID_DOC_ORDINE_WWW").getNumeroLong();
				
				// dati principali ordine
				Documento ordine = new Documento(getApFull(req));
				ordine.setId_tipoDocumento(l_id_tipoOrdine);
				ordine.setFlgStato(1L);
				
				ordine.setId_clifor(utente.getId_clifor());
				ordine.setDataDocumento(new java.sql.Date((new java.util.Date()).getTime()));
				ordine.setNominativoDocumento(utente.getDescrizione());
				ordine.setFlgRitiroNegozio(cart.getFlgPickup());
				
				// With an extra cost, the transport cost is extra plus delivery summed through
				// DoubleOperator, e.g. 3.50 + 7.00 gives 10.50; otherwise it is the delivery cost
				// alone.
				if (cart.getMoreCost()>0) {
					it.quamezo.util.DoubleOperator temp = new it.quamezo.util.DoubleOperator(cart.getMoreCost());
					temp.add(cart.getDeliveryCost());	
					
					ordine.setSpeseTrasporto(temp.getResult());
				} else {
					ordine.setSpeseTrasporto(cart.getDeliveryCost());
				}
				
				// The note is copied only when present and non-empty.
				if (req.getParameter("note")!=null && !req.getParameter("note").equals("")) {
					ordine.setNote(req.getParameter("note"));
				}

				//modalità di pagamento
				ordine.setFlgStatoOrdineWww(0L);
				// The web-order, booking and paid flags all start at 0 for a new order.
				ordine.setFlgStatoPrenotazione(0L);
				ordine.setFlgPagata(0L);
				
				long l_id_tipoPagamento = getRequestLongParameter(req, "id_tipoPagamento");		
				ordine.setId_tipoPagamento(l_id_tipoPagamento);
				// The proceed-to-payment flag is set only when the P_PROCEDI_PAGAMENTO parameter
				// equals 1; otherwise it is left untouched.
				if (getParm(Cart.P_PROCEDI_PAGAMENTO).getNumeroLong()==1) {
					ordine.setFlgProcediPagamento(1L);
				}
		
				// save Documento
				rp = ordine.save();

				//items
				Enumeration enu = cart.getItems();			
				getLang(req);
				// Rows are built in the cart's enumeration order; items with zero or negative
				// quantity are skipped.
				while (enu.hasMoreElements()) {
					CartItem ci = (CartItem)enu.nextElement();
					if (ci.getQuantity()>0) {
						RigaDocumento rigaOrdine = new RigaDocumento(getApFull(req));
						// A variant row carries both the article and the variant id and also fills
						// QuantitaUdm. Its VAT id comes from the parent article.
						if (ci.getDbItem() instanceof ArticoloVariante) {
							ArticoloVariante av = (ArticoloVariante)ci.getDbItem();
							rigaOrdine.setId_articolo(av.getId_articolo());
							rigaOrdine.setId_articoloVariante(av.getId_articoloVariante());
							rigaOrdine.setQuantita((int)ci.getQuantity());
							rigaOrdine.setQuantitaUdm((int)ci.getQuantity());
							
							// Price and discount are both computed for the order's customer, so
							// customer-specific prices apply. The lookup runs once for each value.
							rigaOrdine.setImponibile(av.getPrezzoArticolo(ordine.getClifor()).getPrezzoBase());
							rigaOrdine.setSconto(av.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
							
							// The description is read back through the row's own variant, so it
							// relies on setId_articoloVariante above having run first.
							rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticoloVariante().getDescrizioneCompleta());
							rigaOrdine.setId_iva(av.getArticolo().getId_iva());
						} else {
							Articolo articolo = (Articolo)ci.getDbItem();
							rigaOrdine.setId_articolo(articolo.getId_articolo());
							rigaOrdine.setQuantita((int)ci.getQuantity());
							
							rigaOrdine.setImponibile(articolo.getPrezzoArticolo(ordine.getClifor()).getPrezzoBase());
							rigaOrdine.setSconto(articolo.getPrezzoArticolo(ordine.getClifor()).getPercSconto());
							
							rigaOrdine.setDescrizioneRiga(rigaOrdine.getArticolo().getDescrizioneCompleta());							
							rigaOrdine.setId_iva(articolo.getId_iva());
						}
						
						// Each row's result is appended to rp and the loop continues, so a failed
						// row does not stop the later ones.
						rp.append(Documento.addRigaDocumento(ordine, rigaOrdine));
					}
				}
				
				// The header is saved again after all rows are added.
				ordine.setFlgStato(1L);
				rp.append(ordine.save());
				
				// invio mail ordine
				rp.append(ordine.sendOrderMailMessage("it", true, true, false));

				System.out.println("fine record ORDINE  ############");

				// The order and its rows are exposed for documento.jsp. Rows are fetched in
				// reverse order when the document type's FlgOrdinamentoRigheStampa is 1.
				req.setAttribute(PROP_ORDER, ordine);
				//il tipo documento indica l'ordinamento delle righe
				int ordineInverso = (ordine.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1 ? 1 : 0 );
				req.setAttribute("righeDocumento", ordine.findRigheDocumento(0, 0, ordineInverso));
				
				req.setAttribute("listaTipoPagamento", getListaTipiPagamento(req, cart));
				
				this.forceJspPageRelative("documento.jsp", req);
			} catch (Exception e) {
				// On any exception rp becomes false and the message is also shown to the user.
				// Saves that already ran stay as they are.
				handleDebug(e);
				sendMessage(req, "CheckOut: record order error: "+e.getMessage());
				rp.setStatus(false);
				rp.setMsg("CheckOut: record order error: "+e.getMessage());
			}
		}
		
		return rp;
	}
	
	@Override
	protected ResParm sendCheckOutMessage(HttpServletRequest req, HttpServletResponse res) {
		// This needs the order that recordOrder left under PROP_ORDER. Mail is sent in the request
		// language only when flgTipoPagamento is 2 or 3; any other type returns success without
		// mailing.
		Documento ordine = (Documento) req.getAttribute(PROP_ORDER);
		ResParm rp = new ResParm(true);

		// Manda mail ordine solo per alcuni tipi di pagamento
		if (ordine.getTipoPagamento().getFlgTipoPagamento()==2L ||
				ordine.getTipoPagamento().getFlgTipoPagamento()==3L) {
				rp = ordine.sendOrderMailMessage(getLang(req), true, true, false);
		}
		return rp;
	}

	@Override
	protected String getJspOrderPage(HttpServletRequest req) {
		return "ordine.jsp";
	}
	
	@Override
	protected boolean useControlCodeAccess() {
		return false;
	}

	@Override
	protected void afterCheckOut(HttpServletRequest req, HttpServletResponse res) {
		String l_lang = getLang(req);
				
		// controllo Sconto
		String l_codicePromozione = getRequestParameter(req, "codicePromozione");
		Cart cart = getCart(req);
		
		if (!l_codicePromozione.isEmpty()) {
			CartStatus cs = (CartStatus)req.getAttribute(ATTR_CART_STATUS);
			
			Promozione promozione = new Promozione(getApFull(req));
			promozione.findByCodicePromozione(l_codicePromozione);
			
			if (promozione.getDBState()==0)
				sendMessage(req, "Codice Promozione non valido.");
			else {
				// prendo la promozione data e controllo se l'utente è ammesso
				// controllo se è valida e negli orari
				it.quamezo.anag.Users utente = (it.quamezo.anag.Users) getLoginUser(req);
				long resPromo = promozione.isValid(utente);
				if (resPromo==Promozione.PROMOZIONE_VALIDA) {
					cart.setDiscountPerc(promozione.getPercSconto());
					cart.setDescDiscountPerc(promozione.getDescrizione(l_lang));
					cart.setDescDiscount(promozione.getCodicePromozione());
					setCart(req, cart);
				} else if (resPromo==Promozione.PROMOZIONE_SCADUTA)
					sendMessage(req, "Codice Promozione scaduta.");
				else if (resPromo==Promozione.PROMOZIONE_NON_VALIDA)
					sendMessage(req, "Codice Promozione Non Valida.");
				else if (resPromo==Promozione.PROMOZIONE_UTENTE_NULL)
					sendMessage(req, "Codice Promozione per Utente. Devi fare il login per poterla utilizzare.");
			}			
		}
		
		// The payment list is built from the logged-in user's customer before the chosen payment
		// is applied.
		req.setAttribute("listaTipoPagamento", getListaTipiPagamento(req, cart));
		
		// ora controllo la modalità di pagamento
		long flgPayment = getRequestLongParameter(req, "id_tipoPagamento");

		cart.setFlgPayment(flgPayment);
		// Payment id 15 adds the extra cost from getMoreCost labelled "Contrassegno". Any other id
		// resets the extra cost to 0, so changing payment removes an earlier surcharge.
		if (flgPayment==15) {
			cart.setMoreCost(getMoreCost(req));
			cart.setDescMoreCost("Contrassegno");
		} else {
			cart.setMoreCost(0);
			cart.setDescMoreCost("");
		}

		// Pickup in store (FlgPickup 1) clears the delivery cost; otherwise the flat delivery cost
		// applies.
		if (cart.getFlgPickup()==1) 
			cart.setDeliveryCost(0);
		else {
			cart.setDeliveryCost(getDeliveryCost(req, cart));
		}
		
		// The cart is stored back before the base hook runs, so the base class sees the updated
		// costs and discount.
		setCart(req,cart);
		
		super.afterCheckOut(req, res);
	}	
	
	
	@Override
	protected void afterModifyItems(HttpServletRequest req, HttpServletResponse res) {
		String l_lang = getLang(req);
		
		// controllo Sconto
		String l_codicePromozione = getRequestParameter(req, "codicePromozione");
		
		// Same promotion handling as afterCheckOut, but the cart is loaded only when a code is
		// given, and payment and costs are not touched.
		if (!l_codicePromozione.isEmpty()) {
			Cart cart = getCart(req);
			CartStatus cs = (CartStatus)req.getAttribute(ATTR_CART_STATUS);
			
			Promozione promozione = new Promozione(getApFull(req));
			promozione.findByCodicePromozione(l_codicePromozione);
			
			if (promozione.getDBState()==0)
				sendMessage(req, "Codice Promozione non valido.");
			else {
				// prendo la promozione data e controllo se l'utente è ammesso
				// controllo se è valida e negli orari
				it.quamezo.anag.Users utente = (it.quamezo.anag.Users) getLoginUser(req);
				long resPromo = promozione.isValid(utente);
				if (resPromo==Promozione.PROMOZIONE_VALIDA) {
					cart.setDiscountPerc(promozione.getPercSconto());
					cart.setDescDiscountPerc(promozione.getDescrizione(l_lang));
					cart.setDescDiscount(promozione.getCodicePromozione());
					setCart(req, cart);
				} else if (resPromo==Promozione.PROMOZIONE_SCADUTA)
					sendMessage(req, "Codice Promozione scaduta.");
				else if (resPromo==Promozione.PROMOZIONE_NON_VALIDA)
					sendMessage(req, "Codice Promozione Non Valida.");
				else if (resPromo==Promozione.PROMOZIONE_UTENTE_NULL)
					sendMessage(req, "Codice Promozione per Utente. Devi fare il login per poterla utilizzare.");
			}			
		}
		
		super.afterModifyItems(req, res);
	}
	
	@Override
	protected String getJspHomePage(HttpServletRequest req) {
		return "documentoCR.jsp";
	}
	
	@Override
	protected boolean checkAvailability(HttpServletRequest req) {
		return true;
	}
	
	@Override
	protected ResParm sendLostPasswordMessage(HttpServletRequest req, HttpServletResponse res) {
		
		it.quamezo.anag.Users user = new it.quamezo.anag.Users(getApFull(req));
		// An empty email is rejected with "Email errata"; otherwise the lost-password mail is sent
		// by Users in the request language.
		String lostEmail = getRequestParameter(req, AcCartSvlt.ATTR_LOSTPWDEMAIL);			
		if (lostEmail.isEmpty())
			return new ResParm(false, "Email errata");

		String.valueOf(user.getIdUserProfileWww());

		return user.sendLostPasswordMailMessage(lostEmail, getLang(req));
	}
	
	protected ResParm saveUser(HttpServletRequest req, HttpServletResponse res) {
		ResParm rp= new ResParm(true);
		
		
		// The user, customer and shipping destination are all filled from the same request
		// parameters.
		it.quamezo.anag.Users bean = new it.quamezo.anag.Users(getApFull(req));
		
		fillObject(req, bean);
		Cliente cli = new Cliente(getApFull(req));
		fillObject(req, cli);
		
		DestinazioneDiversa dd = new DestinazioneDiversa(getApFull(req));
		fillObject(req, dd);
		cli.setCurrentDD(dd);
		
		bean.setClifor(cli);
		
		String msg = "Impossibile Registrare un nuovo utente:"; 
		
		//controllo che la login non esista
		if (bean.isLogonDuplicated()) {
			msg += " Login già presente in archivio";
			rp.setStatus(false);
			rp.setMsg(msg);
			return rp;
		} else {
			if (bean.isEmailDuplicated()) {
				//se l'utente con questa email è della mailing list lo registro
				it.quamezo.anag.Users userMl = new it.quamezo.anag.Users(getApFull(req));
				userMl.findUsersByEmail(bean.getEMail());
				// An email that belongs to a mailing-list user is taken over. Its id is passed as
				// id_users so that saveUserAndClifor updates that record instead of creating a new
				// one.
				if (userMl.getId_userProfile()==bean.getIdUserProfileMailingList()) {
					req.setAttribute("id_users", String.valueOf(userMl.getId_users()));
					req.setAttribute("flgValido", "S");
					req.setAttribute("id_userProfile",bean.getIdUserProfileWww());
					rp = saveUserAndClifor(req, res);
				} else {
					// For any other duplicate email the form page is shown again with the message
					// and the bean, and rp is returned unchanged.
					msg += " Email già presente in archivio";
					forceMessage(req, msg);
					req.setAttribute("bean", bean);
					
					callJsp(req, res);
				}
			} else {
				if (cli.isCodFiscDuplicated()) {
					msg += " Codice Fiscale già presente in archivio";
					rp.setStatus(false);
					rp.setMsg(msg);
					return rp;
					
				} else {
					if (cli.isPIvaDuplicated()) {
						msg += " Partita Iva già presente in archivio";
						rp.setStatus(false);
						rp.setMsg(msg);
						return rp;
					} else {
						
						// Each format check runs only on a non-empty value, so a blank codice
						// fiscale or partita IVA passes.
						if (!cli.getCodFisc().isEmpty() && !it.quamezo.util.CodiceFiscale.controlloFormale(cli.getCodFisc())) {
							msg += " Il codice fiscale non è valido:";
							rp.setStatus(false);
							rp.setMsg(msg);
							return rp;
							
						} else if (!cli.getPIva().isEmpty() && cli.getPIva().length()!=11){
							msg += " Partita iva non valida:";
							rp.setStatus(false);
							rp.setMsg(msg);
							return rp;
							
						} else {					
							// Validity and the web profile are set as request attributes before
							// saveUserAndClifor is called.
							req.setAttribute("flgValido", "S");
							req.setAttribute("id_userProfile",bean.getIdUserProfileWww());
							rp = saveUserAndClifor(req, res);
						}
					}
				}
			}
		}
		
		return rp;
	}
	
	protected ResParm saveUserAndClifor(HttpServletRequest req, HttpServletResponse res) {
		ResParm rp= new ResParm(true);
		it.quamezo.anag.Users user = new it.quamezo.anag.Users(getApFull(req));
		Object idUsersAttr = req.getAttribute("id_users");
		// Without an id_users attribute the lookup uses id 0, which starts a new user. Both ids
		// are captured before fillObject and restored after it, so request parameters cannot
		// change which user or customer record is written.
		long l_id_users  = (idUsersAttr == null) ? 0 : Long.parseLong(idUsersAttr.toString());
		user.findByPrimaryKey(l_id_users);
		long l_id_clifor = user.getId_clifor();
		long l_id_user = user.getId_users();
		fillObject(req, user);
		user.setId_users(l_id_user);
		user.setId_clifor(l_id_clifor);

		Clifor cliente = user.getClifor();						
		fillObject(req, cliente);
		cliente.setId_clifor(l_id_clifor);
		
		String nominativo = getRequestParameter(req, "nominativo");
		// A non-empty nominativo marks the customer as a company: the whole name goes into cognome
		// and nome is blank.
		if (!nominativo.isEmpty()) {
			cliente.setFlgAzienda(1L);
			cliente.setCognome(nominativo);
			cliente.setNome("");
		}
		
		cliente.setFlgTipo("C");
		
		// The customer is saved first; the destination and the user are written only if that save
		// succeeds.
		rp = cliente.save();
		
		if (rp.getStatus()) {
			DestinazioneDiversa dd = cliente.getCurrentDD();
			fillObject(req, dd);
			// An empty shipping address deletes an existing destination, one with an id other than
			// 0. A filled one is saved as the default "Sped. WWW" destination of this customer.
			if (dd.getIndirizzoDD().isEmpty()) {
				if (dd.getId_destinazioneDiversa()!=0)
					rp.append(dd.delete());
			} else {
				dd.setId_clifor(cliente.getId_clifor());
				dd.setFlgDDDefault(1);
				dd.setDescrizioneDD("Sped. WWW");
				rp.append(dd.save());
			}
		}
	
		if (rp.getStatus()) {
			// The user is linked to the saved customer's id, gets the web profile when it has
			// none, and is marked valid.
			user.setId_clifor(cliente.getId_clifor());
			if (user.getId_userProfile()==0)
				user.setId_userProfile(user.getIdUserProfileWww());
			user.setFlgValido("S");
			rp.append(user.save());
		}
		
		if (!rp.getStatus()) {
			// On failure the "Impossibile salvare: " message is shown to the user and is also
			// returned in rp.
			sendMessage(req, "Impossibile salvare: " + rp.getMsg());
			rp.setStatus(false);
			rp.setMsg("Impossibile salvare: " + rp.getMsg());
			return rp;
		}
		
		return rp;
	}

	@Override
	protected ResParm recordOrderNoReg(HttpServletRequest req, HttpServletResponse res) {
		return null;
	}

	protected Vectumerator<TipoPagamento> getListaTipiPagamento(HttpServletRequest req, Cart cart) {
			it.quamezo.anag.Users user = (it.quamezo.anag.Users) getLoginUser(req);
			
			// A logged-in user gets the customer's own payment types if there are any. Otherwise
			// the generic web list is used, with the foreign variant when the customer's nazione
			// is not "I". Anonymous visitors always get the generic domestic list.
			if (user!=null && user.getId_users()>0) {
				boolean isTipoPagEstero = false;
				if (user != null)
					isTipoPagEstero = !user.getClifor().getId_nazione().equals("I");
				TipoPagamento tp = new TipoPagamento(getApFull(req));
				
				Vectumerator<TipoPagamento> vecLTP = tp.findPagamentiWwwByClifor(user.getId_clifor());
				if (vecLTP.getTotNumberOfRecords()>0)
					return vecLTP;
				
				return tp.findPagamentiWww(isTipoPagEstero, false);
			} else {
				TipoPagamento tp = new TipoPagamento(getApFull(req));
				return tp.findPagamentiWww(false,false);	
			}
	}
	
	public void _googleSignIn(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm(true);
		
		it.quamezo.cc.Attivita attivita  = it.quamezo.cc.Attivita.getDefaultInstance(apFull);

		// le chiavi pubbliche di Google all'indirizzo dell'impostazione signin.baseUrl
		GooglePublicKeysManager keys = new GooglePublicKeysManager.Builder(new NetHttpTransport(), new GsonFactory())
				.setPublicCertsEncodedUrl(ApplParm.getSetting("signin.baseUrl", "https://www.googleapis.com") + "/oauth2/v1/certs").build();
		GoogleIdTokenVerifier verifier = new GoogleIdTokenVerifier.Builder(keys)
				 .setAudience(Collections.singletonList(attivita.getPGoogleSigninClientId())).build();

		// Step 1: compare the CSRF token from the g_csrf_token Cookie to the g_csrf_token POST body parameter:
		String l_g_csrf_token = getRequestParameter(req, "g_csrf_token");
		String l_credential = getRequestParameter (req, "credential");
		
		String csrf_token_cookie = getCookie(req, "g_csrf_token").getValue();
		
		if ( csrf_token_cookie==null || csrf_token_cookie.isEmpty() ) {
			rp.setStatus(false);
			rp.setMsg("No CSRF token in Cookie");// or CSRF token is invalid
		} if ( l_g_csrf_token.isEmpty() ) {
			rp.setStatus(false);
			rp.setMsg("No CSRF token in post body");// or CSRF token is invalid
		} if ( !l_g_csrf_token.equals(csrf_token_cookie) ) {
			rp.setStatus(false);
			rp.setMsg("Failed to verify double submit cookie");// or Failed CSRF
		} if (l_credential.isEmpty()) {
			rp.setStatus(false);
			rp.setMsg("Failed to get credentials");// or Failed CSRF
		}
		
		// Step 3: verify the credential cookie and extract the sub:
		if (rp.getStatus()) {
			try {
				// verify returns null for a token that fails verification. socialLogin runs with
				// social type 0 only when the token's email is verified.
				GoogleIdToken idToken = verifier.verify(l_credential);
				if (idToken != null) {
					GoogleIdToken.Payload payload = idToken.getPayload(); 
					
					String userId = payload.getSubject();
					String email = payload.getEmail();
					boolean emailVerified = Boolean.valueOf(payload.getEmailVerified());
					String cognome=(String)payload.get("family_name");
					String nome=(String)payload.get("given_name");
					
					if (emailVerified) {
						socialLogin(req, res, 0, userId, email, nome, cognome);
					}
				} else {
					rp.setStatus(false);
					rp.setMsg("Invalid ID token");
				}
			} catch (Exception e) {
				e.printStackTrace();
				rp.setStatus(false);
				rp.setMsg("Exception "+e.getMessage());
			}
		}
		// On failure the page is the one from getCal, or the home page when that is empty; the
		// cart is updated before the message is shown.
		if (!rp.getStatus()) {
			String jspPage = getCal(req);
			if (jspPage.isEmpty()) jspPage = getJspHomePage(req);

			_updateCart(req);
			sendMessage(req, rp.getMsg());

			setJspPageRelative(jspPage, req);
			callJsp(req, res);
		}
	
	}
	
	protected void socialLogin(HttpServletRequest req, HttpServletResponse res, long l_socialType, String l_socialId, String socialEmail, String l_nome,String l_cognome) {
		boolean debug=false;
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm(true);

		try {
			it.quamezo.anag.Users utente = new it.quamezo.anag.Users(apFull);
			
			// The user is looked up by social id and type first, and by email only when that finds
			// nothing.
			utente.findUsersBySocialId(l_socialId, l_socialType);
			if (utente.getId_users()==0) {
				if (debug)	System.out.println("socialLogin"+"utente social non trovato provo email " + socialEmail);
				utente.findUsersByEmail(socialEmail);
			}
			if (utente.getId_users()>0) {
				if (debug)	System.out.println("socialLogin"+"utente trovato ");
				//utente trovato ma valido ?
				if (utente.getFlgValido().equals("S")) {
					boolean saveUtente=false;
					if (debug)	System.out.println("socialLogin"+"utente valido ");				
					// A stored social id that is blank or different is replaced, which links an
					// account found by email to this social identity.
					if (!utente.getSocialId().isEmpty() && utente.getSocialId().equals(l_socialId)) {
						//sono ok sono gia registrato quindi entro direttamente, probabilmente e cambiato solo
						// l'indirizzo di posta
					} else {
						if (debug)	System.out.println("socialLogin"+"utente trovato sovrascrivo dati social ");
						utente.setSocialId(l_socialId);
						utente.setFlgSocialIdType(l_socialType);
						saveUtente=true;
					}
					
					// A user still on the no-registration profile is moved to the web profile. The
					// user is saved only when one of these changes happened.
					if (utente.getId_userProfile()==utente.getIdUserProfileNoReg()) {
						utente.setId_userProfile(utente.getIdUserProfileWww());
						saveUtente=true;
						if (debug)	System.out.println("socialLogin"+"utente trovato profilo no reg.. diventa www");									
					}
					
					if (saveUtente)
						rp= utente.save();
					if (debug)	System.out.println("socialLogin"+"utente salvato "+rp.getStatus()+" "+rp.getMsg());
					
					//memorizzo il carrello
					_updateCart(req);
					
					//login user...
			    HttpSession session = req.getSession();
					this.handleDebug("Ok. Recording loginuser_id in the session.");
			      	session.setAttribute("loginUser_id", new Long(utente.getId_users()));

			      	//prendiamo l'identificativo della postazione dall'ip
			      	String ip = req.getRemoteHost();
			      	InetAddress ia = java.net.InetAddress.getByName(ip);
			      	byte[] ipBytes = ia.getAddress();
			      	ia = java.net.InetAddress.getByAddress(ipBytes);

			      	Postazione pos = new Postazione(this.getApFull(req));
			      	if (!ia.getHostName().isEmpty()) {
			      		pos.findByHostname(ia.getHostName());
			      	}	
			      	if (pos.getDBState()!=1) {
			      		pos.findByIp(ip);
			      	}

			        if (pos.getDBState()==1)
			          utente.setId_postazione(pos.getId_postazione());
			        
			        if (debug)	System.out.println("socialLoginsocialLoginByEmail: LOGIN EFFETTUATO:  user:" + utente.getLogin() + " ip:" + ip + " HOSTNAME:" + ia.getHostName()+ " Postazione: " + utente.getPostazione().getDescrizione());
			        utente.setCurrentIp(ip);
			        session.setAttribute("utenteLogon", utente);
			        req.setAttribute("logon", "logonOk");
			         
							rp.setStatus(true);
				}
			} else {//utente non trovato o perche registrato diversamente o perche non registrato
				if (debug)	System.out.println("socialLoginutente NON trovato lo creo ");
				// An unknown user is created valid on the web profile, with the social email as
				// both login and email. The customer is saved first and the user is linked to its
				// id.
				utente.setNome(l_nome);
				utente.setCognome(l_cognome);
				utente.setLogin(socialEmail);
				utente.setEMail(socialEmail);			
				utente.setFlgValido("S");
				utente.setId_userProfile(utente.getIdUserProfileWww());
				
				utente.setSocialId(l_socialId);
				utente.setFlgSocialIdType(l_socialType);
				
				// Creo il CLIENTE
				Clifor cliente = utente.getClifor();
				cliente.setNome(l_nome);
				cliente.setCognome(l_cognome);							
				cliente.setEMail(socialEmail);
				cliente.setFlgAzienda(0);
				cliente.setFlgTipo("C");
	
				rp = cliente.save();
			
				if (rp.getStatus()) {
					utente.setId_clifor(cliente.getId_clifor());
					rp.append(utente.save());
				}
	
				if (!rp.getStatus()) {
					sendMessage(req, "Impossibile salvare: " + rp.getMsg());
					rp.setStatus(false);
					rp.setMsg("Impossibile salvare: " + rp.getMsg());
				}
				
				if (rp.getStatus()) {
					//login user...
			    HttpSession session = req.getSession();
	      	session.setAttribute("loginUser_id", new Long(utente.getId_users()));
		    	session.setAttribute("utenteLogon", utente);
			    req.setAttribute("logon", "logonOk");
				}
			}		
			
			// After a successful login, an empty cart leads to the getCal page or home, and a
			// non-empty cart leads to /cart.html.
			if (rp.getStatus()) {
				if (debug)	System.out.println("socialLoginsalvataggio ok ");
				//utente registrato...
				if (getCart(req).getNumberOfItems()==0) {
					String jspPage = getCal(req);
					if (jspPage.isEmpty()) jspPage = getJspHomePage(req);
					setJspPageRelative(jspPage, req);
					callJsp(req, res);
				}
				else {
					setJspPageRelative("/cart.html", req);
					callJsp(req, res);
				}
			} else { //errore
				if (debug)	System.out.println("socialLoginerrore "+rp.getMsg());
				String jspPage = getCal(req);
				if (jspPage.isEmpty()) jspPage = getJspHomePage(req);
				
				sendMessage(req, rp.getMsg());
	
				setJspPageRelative(jspPage, req);
				callJsp(req, res);
			}
	    
		} catch (Exception e) {
	    e.printStackTrace();		
			// Any exception shows its message on the getCal page, or on the home page when that is
			// empty.
			String jspPage = getCal(req);
			if (jspPage.isEmpty()) jspPage = getJspHomePage(req);
			setJspPageRelative(jspPage, req);
			sendMessage(req, e.getMessage());
			setJspPageRelative(jspPage, req);
			callJsp(req, res);			
	  } 
	}
	
	public void _facebookSignIn(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm(true);
		
		it.quamezo.cc.Attivita attivita  = it.quamezo.cc.Attivita.getDefaultInstance(apFull);
		
		String l_id = getRequestParameter(req, "facebookId");
		String l_email = getRequestParameter(req, "facebookEmail");
		String l_name = getRequestParameter(req, "facebookName");
		String l_last_name = getRequestParameter(req, "facebookLast_name");
		
		// The signed request has the form signature.payload, both base64url, e.g. "abc.def" gives
		// signature "abc" and payload "def". A missing dot or a dot at index 0 fails.
		String l_facebookSignedRequest = getRequestParameter(req, "facebookSignedRequest");
		int l_idx = l_facebookSignedRequest.indexOf(".");
		String l_data = null;
		if (!l_facebookSignedRequest.isEmpty() && l_idx > 0) {
			try {
				String l_signature64 = l_facebookSignedRequest.substring(0, l_idx);
				String l_payload64 = l_facebookSignedRequest.substring(l_idx + 1);
				l_data = new String(Base64.getUrlDecoder().decode(l_payload64));
				
				// The expected signature is HMAC-SHA256 of the still-encoded payload text, keyed
				// with the Attivita's Facebook secret and encoded as base64url without padding. It
				// must equal the signature part exactly.
				Mac mac = HmacUtils.getInitializedMac(HmacAlgorithms.HMAC_SHA_256, attivita.getPFacebookSigninSecretKey().getBytes());
				String sigExpected64 = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(l_payload64.getBytes()));
				if (!sigExpected64.equals(l_signature64)) {
					rp.setStatus(false);
					rp.setMsg("Bad Signed JSON signature!");
				}
			} catch (Exception e) {
				e.printStackTrace();
				rp.setStatus(false);
				rp.setMsg("Exception "+e.getMessage());
			}
		} else {
			rp.setStatus(false);
			rp.setMsg("Failed to get signedRequest!");
		}
		
		if (rp.getStatus() && l_data != null) {
			// The decoded JSON's user_id must equal the facebookId parameter, which ties the
			// posted id to the signed data.
			JSONObject jo = new JSONObject(l_data);
			if (!l_id.equals(jo.get("user_id"))) {
				rp.setStatus(false);
				rp.setMsg("Failed: cannot verify payload user_id!");
			}
		} else if (rp.getStatus()) {
			rp.setStatus(false);
			rp.setMsg("Failed to get JSON payload");
		}
		
		if (rp.getStatus()) {
			// Id, email, name and last name must all be non-empty before socialLogin runs with
			// social type 1.
			if (l_id.isEmpty()) {
				rp.setStatus(false);
				rp.setMsg("Failed to get email");
			} else if (l_email.isEmpty()) {
				rp.setStatus(false);
				rp.setMsg("Failed to get email");
			} else if (l_name.isEmpty()) {
				rp.setStatus(false);
				rp.setMsg("Failed to get name");
			} else if (l_last_name.isEmpty()) {
				rp.setStatus(false);
				rp.setMsg("Failed to get last name");
			}
		}
		
		if (rp.getStatus()) {
			socialLogin(req, res, 1, l_id, l_email, l_name,l_last_name);
		} else {
			String jspPage = getCal(req);
			if (jspPage.isEmpty()) jspPage = getJspHomePage(req);

			_updateCart(req);
			sendMessage(req, rp.getMsg());

			setJspPageRelative(jspPage, req);
			callJsp(req, res);
		}
	
	}
	
}
