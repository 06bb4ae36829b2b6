/*
 * Extends the shared users servlet with client links, access rights and label printing for the
 * users table. The fill hooks add the user's UserClifor links after a detail load and newsletter
 * templates after a search, and prepareNewRecord loads profiles, access groups and links for the
 * new-record form. addRows first saves the posted user, then on success applies the sub-action
 * named by getAct and redisplays the user with showBean. print returns an A4 label PDF, and
 * _addUserCliente and _delUserCliente create or remove a single user-client link.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.UserClifor;
import it.quamezo.anag.Users;
import it.quamezo.anag.UsersCR;
import it.quamezo.common.AccessGroup;
import it.quamezo.common.UserAccess;
import it.quamezo.common.UserAccessGroup;
import it.quamezo.common.UserProfile;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gestore della pagna di anagrafica della tabella users
 */

public class UsersSvlt extends it.quamezo.servlet.UsersSvlt
{
    private static final long serialVersionUID = 4988354513819461878L;

    @Override
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse resp) {
        Users bean = (Users) beanA;
        // Links are looked up by the id of the bean already loaded by the detail step.
        req.setAttribute("listaUserClifor", new UserClifor(getApFull(req)).findByUser(bean.getId_users()));
        super.fillComboAfterDetail(bean, req, resp);
    }

    @Override
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse resp) {
        super.fillComboAfterSearch(CR, req, resp);
        req.setAttribute("listaTemplateMsg", new TemplateMsg(getApFull(req)).findAll(1L));
    }

    protected DBAdapter getBean(HttpServletRequest req) {
        return new Users(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
        UsersCR CR = new UsersCR();
        // The search criteria take the logged-in user's profile policy, so a login user with a
        // profile must be present.
        CR.setPolicy(getLoginUser(req).getUserProfile().getPolicy());
        return CR;
    }

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse resp) {
		// Profile id 1 gets every profile; any other profile gets the list returned by
		// findUserProfiles.
		if (getLoginUser(req).getId_userProfile() == 1)
			req.setAttribute("listaProfiliUtente", new UserProfile(getApFull(req)).findAll());
		else
			req.setAttribute("listaProfiliUtente", new UserProfile(getApFull(req)).findUserProfiles());

		req.setAttribute("listaAccessGroup", new AccessGroup(getApFull(req)).findAll());
        req.setAttribute("listaUserClifor", new UserClifor(getApFull(req)).findByCR(null, 0, 0));
	}

	protected void addRows(HttpServletRequest req, HttpServletResponse resp) {
        ApplParmFull apFull=getApFull(req);
		long l_id = 0L;
		ResParm rp = new ResParm(true, "");

		l_id = getRequestLongParameter(req, "id_users");
		Users bean = new Users(apFull);

		try {
			// The stored row is loaded first, and the posted values are then applied on top of it
			// before save.
			bean.findByPrimaryKey(l_id);
			fillObject(req, bean);
			rp = bean.save();

			// Sub-actions run only after the user itself saved; a failed save skips them and shows
			// SAVE_FAIL with the bean's message.
			if (rp.getStatus()) {
				// Exposes the saved id as a request attribute for the page that follows.
				req.setAttribute("id_users", String.valueOf(bean.getId_users()));
				// When act matches none of the names below, the user is still saved, but no
				// message is sent and showBean is not called.
				if (getAct(req).equals("addAccess")) {
                    UserAccess up = new UserAccess(apFull);
					fillObject(req, up);
					rp = bean.addAccess(up);
					sendMessage(req, rp.getMsg());
					showBean(req, resp);

				} else if (getAct(req).equals("delAccess")) {
                    UserAccess up = new UserAccess(apFull);
					fillObject(req, up);
					rp = bean.delAccess(up);
					if (rp.getStatus())
						sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + ": Permesso Cancellato");
					else
						sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL") + " " + rp.getMsg());
					showBean(req, resp);

				} else if (getAct(req).equals("addAccessGroup")) {
                    UserAccessGroup row = new UserAccessGroup(apFull);
					fillObject(req, row);
					rp = bean.addAccessGroup(row);
					sendMessage(req, rp.getMsg());
					showBean(req, resp);

				} else if (getAct(req).equals("delAccessGroup")) {
                    UserAccessGroup row = new UserAccessGroup(apFull);
					fillObject(req, row);
					rp = bean.delAccessGroup(row);
					if (rp.getStatus())
						sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + ": Permessi Cancellati");
					else
						sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL") + " " + rp.getMsg());
					showBean(req, resp);

				} else if (getAct(req).equals("delLog")) {
					// The DELETE_OK message is sent whatever status delAllLogs returns.
					rp = bean.delAllLogs();
					sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK") + ": Log Cancellati");
					showBean(req, resp);
				}
			} else {
				sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL") + " " + rp.getMsg());
				showBean(req, resp);
			}
		} catch (Exception e) {
			// An exception in the load, fill, save or sub-action steps is replaced by a generic
			// SAVE_FAIL message, and its detail is not shown.
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, resp);
		}
	}

	@Override
	protected void print(HttpServletRequest req, HttpServletResponse resp) {
        ApplParmFull apFull=getApFull(req);

		// Both lblUser and lblBc load the user by id_users and send the same A4 label PDF, named
		// after the user's full name; any other act goes to the parent print.
		if (getAct(req).equals("lblUser")) {
			long l_id = 0L;
			Users bean = null;
			l_id = getRequestLongParameter(req, "id_users");
			bean = new Users(apFull);
			bean.findByPrimaryKey(l_id);
			sendPdf(resp, bean.creaLabelUtenteA4Pdf(), "Label "+bean.getCognomeNome() + ".pdf");

		} else if (getAct(req).equals("lblBc")) {
			long l_id = 0L;
			Users bean = null;
			l_id = getRequestLongParameter(req, "id_users");
			bean = new Users(apFull);
			bean.findByPrimaryKey(l_id);
			sendPdf(resp, bean.creaLabelUtenteA4Pdf(), "Label "+bean.getCognomeNome() + ".pdf");

		} else {
			super.print(req, resp);
		}
	}

    public void _addUserCliente(HttpServletRequest req, HttpServletResponse resp) {
        // The client id comes from the id_cliforU parameter and is saved with id_users as a new
        // link row; the save message is shown whatever its status.
        long l_id_clifor = getRequestLongParameter(req, "id_cliforU");
        long l_id_users  = getRequestLongParameter(req, "id_users");
        UserClifor uc = new UserClifor(getApFull(req));
        uc.setId_clifor(l_id_clifor);
        uc.setId_users(l_id_users);
        ResParm rp = uc.save();
        sendMessage(req, rp.getMsg());
        showBean(req, resp);
    }

    public void _delUserCliente(HttpServletRequest req, HttpServletResponse resp) {
        long l_id_userClifor = getRequestLongParameter(req, "id_userClifor");
        UserClifor uc = new UserClifor(getApFull(req));
        // The link is loaded by its own primary key so that delete acts on that row.
        uc.findByPrimaryKey(l_id_userClifor);
        ResParm rp = uc.delete();
        sendMessage(req, rp.getMsg());
        showBean(req, resp);
    }
}
