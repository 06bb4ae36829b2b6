package standin;

import it.quamezo.db.ApplParm;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Stand-in for the shop's mail server: a local SMTP server (port "mail.smtp.port") and IMAP server
 * (port "mail.imap.port") from GreenMail, keeping every message it is sent in memory; any user logs in
 * to IMAP with any password and reads the mail sent to its address.
 */
public class MailStub {

	public static GreenMail start() {
		GreenMail mail = new GreenMail(new ServerSetup[] {
				new ServerSetup(Integer.parseInt(ApplParm.getSetting("mail.smtp.port", "3025")), "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
				new ServerSetup(Integer.parseInt(ApplParm.getSetting("mail.imap.port", "3143")), "127.0.0.1", ServerSetup.PROTOCOL_IMAP) });
		mail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		return mail;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("MailStub: SMTP and IMAP up");
		Thread.currentThread().join();
	}
}
