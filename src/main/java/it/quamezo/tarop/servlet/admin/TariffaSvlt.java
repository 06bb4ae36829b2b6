/*
 * Admin servlet at /admin/www/Tariffa.abl that gives the base servlet a Tariffa bean and a
 * TariffaCR search bean. Its fill, new-record and row hooks are all empty, so editing relies on
 * the base behavior alone.
 */
package it.quamezo.tarop.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.tarop.Tariffa;
import it.quamezo.tarop.TariffaCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(
		urlPatterns = { 
				"/admin/www/Tariffa.abl"
		})
public class TariffaSvlt extends AblServletSvlt {
	
	// Returns false, unlike the category servlet, which returns true.
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
    }

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
    }
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }
 
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Tariffa(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TariffaCR(getApFull(req));
	}
	
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }
	
	// Left empty, so no child rows are handled for a tariff in the admin area.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

}
