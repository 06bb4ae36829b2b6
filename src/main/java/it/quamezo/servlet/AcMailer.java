package it.quamezo.servlet;

import it.quamezo.mail.MailMessage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet of the mail forms of the site: sendMail sends the form, then chiamaJsp shows the page
 * of the parameter mailResponsePage (or answers with the message alone).
 */
public abstract class AcMailer extends AcServlet {

	private static final long serialVersionUID = 1L;

	/** The forms are public. */
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		sendMail(req, res);
	}

	protected abstract void sendMail(HttpServletRequest req, HttpServletResponse res);

	protected void chiamaJsp(HttpServletRequest req, HttpServletResponse res) {
		String page = getRequestParameter(req, "mailResponsePage");
		if (page.isEmpty()) {
			Object msg = req.getAttribute("msg");
			sendHtmlMsgResponse(req, res, msg == null ? "" : msg.toString());
		} else {
			forceJspPage(page, req);
			callJsp(req, res);
		}
	}

	/** Template of the message: the file of the parameter mailFile under docBase, "" for none. */
	protected String getMailMessageFile(HttpServletRequest req) {
		String f = getRequestParameter(req, "mailFile").trim();
		return f.isEmpty() || f.contains("..") ? "" : getDocBase() + f;
	}

	protected boolean isMessageHtml(String fileName) {
		String f = fileName.toLowerCase();
		return f.endsWith(".html") || f.endsWith(".htm");
	}

	/** Sends a message to the system address. */
	protected void sendDebugMailMessage(HttpServletRequest req, String subject, String text) {
		new MailMessage(getApFull(req)).sendMailMessageSystem(subject, text, false);
	}
}
