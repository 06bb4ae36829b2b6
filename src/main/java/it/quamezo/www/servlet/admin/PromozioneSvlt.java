/*
 * Admin servlet for promotions. It supplies the Promozione bean and its criteria to the generic
 * list and detail flow. On a detail page it publishes the PromozioneUser rows linked to that
 * promotion as listaPromozioneUser.
 */
package it.quamezo.www.servlet.admin;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.www.Promozione;
import it.quamezo.www.PromozioneCR;
import it.quamezo.www.PromozioneUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PromozioneSvlt extends _WwwAdminSvlt {

	public PromozioneSvlt() {
		super();
	}

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {}
		
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Promozione bean = (Promozione) beanA;
		// The promotion id comes from the bean already loaded for the detail page.
		req.setAttribute("listaPromozioneUser", new PromozioneUser(apFull).findByPromozione(bean.getId_promozione()));
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Promozione(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new PromozioneCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {}

	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}
}
