/*
 * Serves the shop's wish list. The search path loads the logged-in user's entries into the request
 * and renders the page. The underscore-prefixed actions add entries, remove them or toggle their
 * alerts, and each answers with a small JSON object carrying id, type and msg. Each of these four
 * actions first takes the login user, or a fresh user with id 0 from getUser when nobody is logged
 * in, and goes on only when that id is above zero; otherwise it answers a translated warning
 * asking the visitor to register. Removal and the alert toggle by wishlist id go through
 * isUserEntry, so a request only acts on a row that the same lookup also finds for the current
 * user.
 */
package it.quamezo.www.servlet;

import com.google.gson.JsonObject;

import it.quamezo.anag.Users;
import it.quamezo.art.Wishlist;
import it.quamezo.art.WishlistCR;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WishlistSvlt extends _WwwSvlt{
	public WishlistSvlt() {
		super();
	}

	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Wishlist(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new WishlistCR(getApFull(req));
	}
	
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {}

	protected String getCRAttribute(HttpServletRequest req) {
		return "CRWL";
	}

	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		DocumentoCR CR = new DocumentoCR(getApFull(req));
		// Sets the id_users request attribute only when someone is logged in; for visitors the
		// attribute is left unset.
		if(getLoginUserId(req)!=null)req.setAttribute("id_users",String.valueOf(getLoginUserId(req)));
		
		return new ResParm(true);
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// Any command not handled elsewhere falls back to listing the wish list.
		search(req, res);
	}
	
	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return super.getBeanPageName(req);
	}
	

	/**
	 * Fills a Wishlist from the request parameters and hands it to the user's
	 * addArticoloToWishlist. The JSON id is the article id read back from that bean, and type is
	 * success or warning according to the returned status, with its message passed through.
	 */
	public void _addToWishlist(HttpServletRequest req, HttpServletResponse res) {
		Users user = (Users) getLoginUser(req);
		if (user == null) user = (Users) getUser(req); // visitatore: un utente con id 0
		ApplParmFull apFull = getApFull(req);
		// A visitor's id is 0, so this test separates registered users from guests. The guest
		// branch sets the application parameters on the user before calling translate for the
		// warning.
		if (user.getId_users()>0) {
			Wishlist wl = new Wishlist(apFull);
			fillObject(req, wl);
			ResParm rp = user.addArticoloToWishlist(wl, getLang(req));
			
			JsonObject jObj = new JsonObject();
			jObj.addProperty("id", wl.getId_articolo());
			if (rp.getStatus()) {
				jObj.addProperty("type", "success");
				jObj.addProperty("msg", rp.getMsg());
			} else {
				jObj.addProperty("type", "warning");
				jObj.addProperty("msg", rp.getMsg());
			}
			System.out.println(jObj.toString());
			sendHtmlMsgResponse(req, res, jObj.toString());
		} else {
			user.setApFull(apFull);
			JsonObject jObj = new JsonObject();
			jObj.addProperty("type", "warning");
			jObj.addProperty("msg", 
				user.translate("Per utilizzare la tua Wish List, devi registrarti.", getLang(req)));
			sendHtmlMsgResponse(req, res, jObj.toString());
		}		
	}

	
	protected void search(HttpServletRequest req, HttpServletResponse res) {
			ApplParmFull apFull = getApFull(req);
			// The list is loaded only for a login id above zero, through findByUser(id, false).
			// For visitors listWL stays unset, but the JSP is still rendered.
			Long l_id_user = getLoginUserId(req);
			if (l_id_user!=null && l_id_user>0) {
				Wishlist wl = new Wishlist(apFull);
				req.setAttribute("listWL", wl.findByUser(l_id_user,false));
			}
		callJsp(req, res);
	}

	public void _removeFromWishlist(HttpServletRequest req, HttpServletResponse res) {
		Users user = (Users) getLoginUser(req);
		if (user == null) user = (Users) getUser(req); // visitatore: un utente con id 0
		ApplParmFull apFull = getApFull(req);
		// Read before fillObject, so the JSON id echoes the requested article even when no entry
		// is found.
		long l_id_articolo = getRequestLongParameter(req, "id_articolo");
		if (user.getId_users()>0) {
			Wishlist wl = new Wishlist(apFull);
			fillObject(req, wl);
			// Looks up this user's entry for the article filled into wl, passing wl itself.
			// Afterwards an id_wishlist above zero is taken to mean the entry exists and may be
			// deleted.
			wl.findByUserItem(user.getId_users(), wl);
			ResParm rp;
			if (wl.getId_wishlist()>0) {
				rp = wl.delete();
				if (rp.getStatus()) {
					rp.setMsg(wl.translate("Elemento tolto dalla Wish List", getLang(req)));
				}
			} else {
				// An id of zero means nothing matched, so the item is reported as no longer in the
				// list and nothing is deleted.
				rp = new ResParm(false, wl.translate("Errore! Elemento non più in Wish List", getLang(req)));
			}
			
			JsonObject jObj = new JsonObject();
			jObj.addProperty("id", l_id_articolo);
			if (rp.getStatus()) {
				jObj.addProperty("type", "success");
				jObj.addProperty("msg", rp.getMsg());
			} else {
				jObj.addProperty("type", "warning");
				jObj.addProperty("msg", rp.getMsg());
			}
			
			System.out.println(jObj.toString());
			sendHtmlMsgResponse(req, res, jObj.toString());
		} else {
			user.setApFull(apFull);
			JsonObject jObj = new JsonObject();
			jObj.addProperty("type", "warning");
			jObj.addProperty("msg", 
				user.translate("Per utilizzare la tua Wish List, devi registrarti.", getLang(req)));
			sendHtmlMsgResponse(req, res, jObj.toString());
		}		
	}
	


	/**
	 * Follows the same flow as _removeFromWishlist, but the target row comes from the id_wishlist
	 * parameter and is loaded by primary key. Ownership is therefore checked with isUserEntry
	 * before the delete, and the JSON id is that wishlist id.
	 */
	public void _removeFromWishlistWl(HttpServletRequest req, HttpServletResponse res) {
		Users user = (Users) getLoginUser(req);
		if (user == null) user = (Users) getUser(req); // visitatore: un utente con id 0
		ApplParmFull apFull = getApFull(req);
		if (user.getId_users()>0) {
			Wishlist wl = new Wishlist(apFull);			
			long l_id = getRequestLongParameter(req, "id_wishlist");
			wl.findByPrimaryKey(l_id);
			
			ResParm rp;
			if (isUserEntry(wl, user.getId_users(), apFull)) {
				rp = wl.delete();
				if (rp.getStatus()) {
					rp.setMsg(wl.translate("Elemento tolto dalla Wish List", getLang(req)));
				}
			} else {
				rp = new ResParm(false, wl.translate("Errore! Elemento non più in Wish List", getLang(req)));
			}
			
			JsonObject jObj = new JsonObject();
			jObj.addProperty("id", l_id);
			if (rp.getStatus()) {
				jObj.addProperty("type", "success");
				jObj.addProperty("msg", rp.getMsg());
			} else {
				jObj.addProperty("type", "warning");
				jObj.addProperty("msg", rp.getMsg());
			}
			
			System.out.println(jObj.toString());
			sendHtmlMsgResponse(req, res, jObj.toString());
		} else {
			user.setApFull(apFull);
			JsonObject jObj = new JsonObject();
			jObj.addProperty("type", "warning");
			jObj.addProperty("msg", 
				user.translate("Per utilizzare la tua Wish List, devi registrarti.", getLang(req)));
			sendHtmlMsgResponse(req, res, jObj.toString());
		}		
	}

	public void _notificheToggle(HttpServletRequest req, HttpServletResponse res) {
		Users user = (Users) getLoginUser(req);
		if (user == null) user = (Users) getUser(req); // visitatore: un utente con id 0
		ApplParmFull apFull = getApFull(req);
		if (user.getId_users()>0) {
			Wishlist wl = new Wishlist(apFull);			
			long l_id = getRequestLongParameter(req, "id_wishlist");
			wl.findByPrimaryKey(l_id);
			
			ResParm rp;
			if (isUserEntry(wl, user.getId_users(), apFull)) {
				// Flips the alert flag: 0 becomes 1 and any other value becomes 0, e.g. 1 gives 0
				// and 2 gives 0.
				wl.setFlgAbilitaAvviso(wl.getFlgAbilitaAvviso() == 0 ? 1 : 0);
				rp = wl.save();
				if (rp.getStatus()) {
					rp.setMsg(wl.translate("Notifica aggiornata su  Wish List", getLang(req)));
				}
			} else {
				rp = new ResParm(false, wl.translate("Errore! Elemento non più in Wish List", getLang(req)));
			}			

			JsonObject jObj = new JsonObject();
			jObj.addProperty("id", l_id);
			jObj.addProperty("type", rp.getStatus() ? "success" : "warning");
			jObj.addProperty("msg", rp.getMsg());
			// The new flag value is added to the answer only when the save succeeded.
			if (rp.getStatus()) jObj.addProperty("flgAbilitaAvviso", wl.getFlgAbilitaAvviso());
			sendHtmlMsgResponse(req, res, jObj.toString());
		} else {
			user.setApFull(apFull);
			JsonObject jObj = new JsonObject();
			jObj.addProperty("type", "warning");
			jObj.addProperty("msg",
				user.translate("Per utilizzare la tua Wish List, devi registrarti.", getLang(req)));
			sendHtmlMsgResponse(req, res, jObj.toString());
		}
	}

	/**
	 * True only when wl was found (id above zero) and a lookup by this user and wl's item yields
	 * the same wishlist id. For example, row 42 owned by another user yields a different id or 0,
	 * so the result is false.
	 */
	private boolean isUserEntry(Wishlist wl, long l_id_users, ApplParmFull apFull) {
		if (wl.getId_wishlist() <= 0) {
			return false;
		}
		Wishlist userWl = new Wishlist(apFull);
		userWl.findByUserItem(l_id_users, wl);
		return userWl.getId_wishlist() == wl.getId_wishlist();
	}
	

	
	
}
