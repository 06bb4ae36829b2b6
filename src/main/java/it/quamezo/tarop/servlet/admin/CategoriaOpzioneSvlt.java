/*
 * Admin servlet at /admin/www/CategoriaOpzione.abl that gives the base servlet a CategoriaOpzione
 * bean and a CategoriaOpzioneCR search bean. It marks itself simple. All of its fill, new-record
 * and row hooks are empty, so it relies on the base behavior alone.
 */
package it.quamezo.tarop.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.tarop.CategoriaOpzione;
import it.quamezo.tarop.CategoriaOpzioneCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(
		urlPatterns = { 
				"/admin/www/CategoriaOpzione.abl"
		})
public class CategoriaOpzioneSvlt extends AblServletSvlt {
	
	// Returns true, unlike the admin Opzione and Tariffa servlets, which return false.
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
    }

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
    }
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }
 
	protected DBAdapter getBean(HttpServletRequest req) {
		return new CategoriaOpzione(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CategoriaOpzioneCR(getApFull(req));
	}
	
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }
	
	// Left empty, so a category has no child rows to add from this servlet.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

}
