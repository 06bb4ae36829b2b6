/*
 * Handles removal of newsletter addresses and otherwise only displays a page. The "delNewsletter"
 * command passes the "ind" request parameter to MailNewsletter.delIndirizzi and then forwards to
 * /mailNewsletter.jsp. Search and SQL actions both fall through to showBean, and no record bean or
 * result-set bean is supplied.
 */
package it.quamezo.newsletter.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.newsletter.MailNewsletter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MailNewsletterSvlt extends AblServletSvlt {

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res) {	
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		if(getCmd(req).equals("delNewsletter")){
			String indirizzo = getRequestParameter(req, "ind");
			try{
				MailNewsletter ml = new MailNewsletter(getApFull(req));
				ml.delIndirizzi(indirizzo);
				// The forward runs only after delIndirizzi returns. If the delete throws,
				// handleDebug logs the error and no page is forwarded.
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/mailNewsletter.jsp");
				rd.forward(req, res);
			}catch(Exception e){
				handleDebug(e,2);
			}
		}
	}
	
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void sqlActions(HttpServletRequest req,HttpServletResponse res) {
		showBean(req, res);
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		// No record bean exists for this servlet. Search and sqlActions route to showBean instead.
		return null;
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return null;
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		showBean(req, res);
	}
}
