/*
 * Sends mail built from a submitted form after a per-IP rate check. sendMail first calls
 * checkBlacklist; when it passes, the request parameters fill either a message template or a plain
 * "name: value" text, recipients and sender are resolved from application parameters, and the mail
 * is sent. Whether or not the mail goes out, the outcome is stored as a message and chiamaJsp
 * renders the page.
 */
package it.quamezo.cc.servlet;

import it.quamezo.cc.Attivita;
import it.quamezo.common.Blacklist;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.servlet.AcMailer;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CCMailer extends AcMailer {

    private static final long serialVersionUID = 4639118494615519041L;

    /**
     * Only active when MAIL_BLACKLIST_AUTO_FILL is true; otherwise it returns a passing result
     * without touching the blacklist. Each call loads the row for the request IP and adds one send
     * to its count, and the row is saved whether or not the limit is enabled.
     */
    protected ResParm checkBlacklist(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	ResParm rp = new ResParm(true);
	if (apFull.getParm("MAIL_BLACKLIST_AUTO_FILL").isTrue()) {
	    Blacklist bl;
	    System.out.println(this.getClass().getName());
	    bl = new Blacklist(apFull);
	    bl.findByIp(apFull.getReqIpAddress(), false);
	    bl.setIpAddress(apFull.getReqIpAddress());
	    bl.setFatalCount(bl.getFatalCount() + 1);
	    if (apFull.getParm("MAIL_BLACKLIST_AUTO_ENABLE").isTrue()) {
		Timestamp tmstStartCount = bl.getTmstStartCount();
		// Both timestamps are long milliseconds, so the division by 1000 is integer and yields
		// whole seconds before the conversion to double.
		double secondiTraFatal = (DBAdapter.getTimestamp().getTime() - tmstStartCount.getTime()) / 1000;
		if (secondiTraFatal < 60) {
		    // The allowance grows in proportion to the time elapsed in the current 60-second
		    // window. With MAIL_BLACKLIST_MAX_COUNT 10 and 30 seconds elapsed, the limit is 5, so
		    // a sixth send is blacklisted. A limit of 0 or less never blocks.
		    double l_fatalCountMax = (apFull.getParm("MAIL_BLACKLIST_MAX_COUNT").getNumeroDouble() * secondiTraFatal) / 60.0;
		    System.out.println("#####\nsecondiFraInviiMailer: " + l_fatalCountMax + " current send mail count for " + bl.getIpAddress() + ": "
			    + bl.getFatalCount() + "\n#####");
		    if (l_fatalCountMax > 0 && (((double) bl.getFatalCount()) > l_fatalCountMax)) {
			bl.setTmstStartBlacklist(DBAdapter.getTimestamp());
			bl.setDescrizione("Too many mailer send. Probably a sql injection attack!!!");
			bl.setNotaBlacklist(apFull.getReqUrl());
			bl.setFlgAttivo(1);
			sendDebugMailMessage(req, "QUAMEZO MAILER AUTO BLACKLIST :" + bl.getIpAddress(),
				String.valueOf(bl.getTmstStartBlacklist()) + "\n\n" + bl.getNotaBlacklist());
			rp.setStatus(false);
			rp.setMsg(apFull.translate(
				"Attenzione! Sono stati rilevati troppi invii da questo ip. Il tuo indirizzo ip è stato messo in blacklist:",
				getLang(req)) + " " + bl.getIpAddress());
		    }
		} else {
		    // Once 60 seconds or more have passed, the window restarts from now with this send as
		    // its first.
		    bl.setTmstStartCount(DBAdapter.getTimestamp());
		    bl.setFatalCount(1);
		}
	    }
	    bl.save();
	}
	return rp;
    }

    @SuppressWarnings("unchecked")
    protected void sendMail(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	try {
	    // Control parameters listed below are skipped. Every other parameter fills a template
	    // placeholder when a message file is set, or becomes a "name: value" line otherwise.
	    ResParm rp = checkBlacklist(req, res);
	    if (rp.getStatus()) {
		MailMessage mf = null;
		String mailMessageFile = getMailMessageFile(req);
		String lang = getLang(req);
		String ipAddress = req.getRemoteHost() + " " + req.getRemoteAddr();
		Date d = new Date(System.currentTimeMillis());

		if (!mailMessageFile.isEmpty()) {
		    mf = new MailMessage(apFull, mailMessageFile);
		    Attivita.sendMailStandardData(mf, lang, Attivita.getDefaultInstance(apFull), req);
		}
		Enumeration enu = req.getParameterNames();
		StringBuffer theMsg = new StringBuffer("");
		String attName = "";
		String attValue = "";
		while (enu.hasMoreElements()) {
		    attName = (String) enu.nextElement();
		    attValue = getRequestParameter(req, attName);
		    if (attName.equals("cmd") || attName.equals("act") || attName.equals("mailFrom") || attName.equals("MAIL_FROM_MAILER")
			    || attName.equals("MAIL_TO_MAILER") || attName.equals("mailSubject") || attName.equals("mailOkMsg") || attName.equals("mailKoMsg")
			    || attName.equals("mailResponsePage") || attName.equals("mailFile")) {
			continue;
		    } else {
			if (mf != null)
			    mf.setString(attName, attValue);
			else {
			    theMsg.append(attName);
			    theMsg.append(": ");
			    theMsg.append(attValue);
			    theMsg.append("\n");
			}
		    }
		}

		MailProperties prop = new MailProperties();

		// With "mailTo" empty, a non-empty "MAIL_TO_MAILER" request value names the parameter that
		// holds the address; in every other case the MAIL_TO_MAILER parameter is used. The
		// request's "mailTo" value itself is never used as the recipient.
		if (getRequestParameter(req, "mailTo").trim().isEmpty()) {
		    if (getRequestParameter(req, "MAIL_TO_MAILER").trim().isEmpty())
			prop.setProperty("TO", getParm("MAIL_TO_MAILER").getTesto().trim());
		    else
			prop.setProperty("TO", getParm(getRequestParameter(req, "MAIL_TO_MAILER")).getTesto().trim());
		} else
		    prop.setProperty("TO", getParm("MAIL_TO_MAILER").getTesto().trim());

		if (!getParm("MAIL_BCC_MAILER").getTesto().equals(""))
		    prop.setProperty("BCC", getParm("MAIL_BCC_MAILER").getTesto());

		// An empty "mailFrom" makes the request's "MAIL_FROM_MAILER" value name the sender
		// parameter; otherwise the MAIL_FROM_MAILER parameter supplies the sender.
		if (getRequestParameter(req, "mailFrom").equals(""))
		    prop.setProperty("FROM", getParm(getRequestParameter(req, "MAIL_FROM_MAILER")).getTesto());
		else
		    prop.setProperty("FROM", getParm("MAIL_FROM_MAILER").getTesto());

		prop.setProperty("SUBJECT", getRequestParameter(req, "mailSubject"));

		// Sender IP (host and address) and send time are always added, as template fields or as
		// trailing text lines.
		if (mf != null) {
		    mf.setString("ip", ipAddress);
		    mf.setString("timestamp", d.toString());

		    prop.setProperty("MSG", mf.getMessage());
		    prop.setProperty("ISHTML", String.valueOf(isMessageHtml(mailMessageFile)));
		} else {
		    theMsg.append("\nIP: ");
		    theMsg.append(ipAddress);
		    theMsg.append("\ntimestamp:");
		    theMsg.append(d.toString());
		    theMsg.append("\n");
		    prop.setProperty("MSG", theMsg.toString());
		    prop.setProperty("ISHTML", "false");
		}

		DBAdapter.logDebug(true, "\n" + prop.toString());

		MailMessage mm;
		mm = new MailMessage(getApFull());
		mm.sendMailMessage(prop, false);

		if (getRequestParameter(req, "mailOkMsg").equals(""))
		    sendMessage(req, apFull.translate("La mail e' stata inviata correttamente.", getLang(req)));
		else
		    sendMessage(req, getRequestParameter(req, "mailOkMsg"));
		chiamaJsp(req, res);
	    } else {
		sendMessage(req, rp.getMsg());
		chiamaJsp(req, res);
	    }
	} catch (Exception e) {
	    handleDebug(e);
	    if (getRequestParameter(req, "mailKoMsg").equals(""))
		sendMessage(req, apFull.translate("Impossibile inviare mail: ", getLang(req)) + " " + e.getMessage());
	    else
		sendMessage(req, getRequestParameter(req, "mailKoMsg") + ": " + e.getMessage());
	    chiamaJsp(req, res);
	}
    }

}
