package it.quamezo.mail;

import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * A mail text made from a template (a file, or a text given with setTextMessage) whose
 * placeholders &lt;name&gt; are replaced by the values set with setString, setLong and setDate.
 * While questionMark is on (the default) placeholders written ?name? are replaced too; templates
 * holding URLs with question marks turn it off. Mails go out through the SMTP server of the
 * settings mail.smtp.host and mail.smtp.port.
 */
public class MailMessage {
	private final ApplParmFull ap;
	private String message = "";
	private boolean questionMark = true;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public MailMessage(ApplParmFull ap) {
		this.ap = ap;
	}

	/** Template read from the file (UTF-8); a file that cannot be read gives an empty text. */
	public MailMessage(ApplParmFull ap, String fileName) {
		this(ap);
		try {
			message = new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.out.println("MailMessage: template " + fileName + " non leggibile: " + e);
		}
	}

	public void setTextMessage(String text) {
		message = text == null ? "" : text;
	}

	public void setQuestionMark(boolean questionMark) {
		this.questionMark = questionMark;
	}

	public void setString(String name, String value) {
		values.put(name, value == null ? "" : value);
	}

	public void setLong(String name, long value) {
		setString(name, String.valueOf(value));
	}

	/** The date as dd/MM/yyyy. */
	public void setDate(String name, Date value) {
		setString(name, new SimpleDateFormat("dd/MM/yyyy").format(value));
	}

	/** The template with its placeholders filled. */
	public String getMessage() {
		return fill(false);
	}

	/**
	 * As getMessage, filling also the placeholders an HTML editor stored escaped as
	 * &amp;lt;name&amp;gt;.
	 */
	public String getMessageGtLt() {
		return fill(true);
	}

	private String fill(boolean gtLt) {
		String s = message;
		for (Map.Entry<String, String> e : values.entrySet()) {
			s = s.replace("<" + e.getKey() + ">", e.getValue());
			if (gtLt) s = s.replace("&lt;" + e.getKey() + "&gt;", e.getValue());
			if (questionMark) s = s.replace("?" + e.getKey() + "?", e.getValue());
		}
		return s;
	}

	/** The subject mails of this application start with (resource SUBJECT). */
	public String getMailSubject() {
		return ap.getResource("SUBJECT");
	}

	/**
	 * Sends the mail described by mp. The body is mp's MSG, or this message when mp has none; it
	 * is HTML when mp's ISHTML says so or, without ISHTML, when html is true.
	 */
	public ResParm sendMailMessage(MailProperties mp, boolean html) {
		String isHtml = mp.getProperty("ISHTML");
		boolean asHtml = isHtml == null ? html : Boolean.parseBoolean(isHtml.trim());
		String body = mp.getProperty("MSG", getMessage());
		try {
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body, "UTF-8", asHtml ? "html" : "plain");
			return send(mp, text);
		} catch (MessagingException e) {
			return new ResParm(false, "Invio email non riuscito: " + e.getMessage());
		}
	}

	/**
	 * Sends this message, as HTML when html is true, to the given addresses from the address of
	 * the parameter FROM.
	 */
	public ResParm sendMailMessageSystem(String to, String subject, boolean html) {
		MailProperties mp = new MailProperties();
		mp.setProperty("TO", to == null ? "" : to);
		mp.setProperty("SUBJECT", subject == null ? "" : subject);
		mp.setProperty("MSG", getMessage());
		return sendMailMessage(mp, html);
	}

	/** Sends mp's MSG as HTML together with the images (MailEmbededImages) it shows by cid. */
	public ResParm sendMailMessageEmbedded(MailProperties mp, Vectumerator<?> images) {
		try {
			MimeMultipart related = new MimeMultipart("related");
			MimeBodyPart html = new MimeBodyPart();
			html.setText(mp.getProperty("MSG", getMessage()), "UTF-8", "html");
			related.addBodyPart(html);
			while (images.hasMoreElements()) {
				MailEmbededImages img = (MailEmbededImages) images.nextElement();
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(img.getFileName());
				part.setContentID("<" + img.getContentId() + ">");
				part.setDisposition(MimeBodyPart.INLINE);
				part.setFileName(img.getName());
				related.addBodyPart(part);
			}
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(related);
			return send(mp, body);
		} catch (MessagingException | IOException e) {
			return new ResParm(false, "Invio email non riuscito: " + e.getMessage());
		}
	}

	private ResParm send(MailProperties mp, MimeBodyPart body) {
		Properties props = new Properties();
		props.put("mail.smtp.host", ApplParm.getSetting("mail.smtp.host", "localhost"));
		props.put("mail.smtp.port", ApplParm.getSetting("mail.smtp.port", "25"));
		String to = mp.getProperty("TO", "");
		try {
			MimeMessage m = new MimeMessage(Session.getInstance(props));
			String from = mp.getProperty("FROM", "").trim();
			if (from.isEmpty()) from = ap.getParm("FROM").getTesto().trim();
			if (from.isEmpty()) m.setFrom();
			else m.setFrom(new InternetAddress(from));
			m.setRecipients(Message.RecipientType.TO, addresses(to));
			m.setRecipients(Message.RecipientType.CC, addresses(mp.getProperty("CC", "")));
			m.setRecipients(Message.RecipientType.BCC, addresses(mp.getProperty("BCC", "")));
			m.setSubject(mp.getProperty("SUBJECT", ""), "UTF-8");
			m.setSentDate(new Date());
			String files = mp.getProperty("FILES", "").trim();
			Multipart mixed = new MimeMultipart();
			mixed.addBodyPart(body);
			if (!files.isEmpty()) for (String f : files.split(",")) {
				MimeBodyPart att = new MimeBodyPart();
				att.attachFile(f.trim());
				mixed.addBodyPart(att);
			}
			m.setContent(mixed);
			Transport.send(m);
			return new ResParm(true, "Email inviata a " + to);
		} catch (MessagingException | IOException e) {
			return new ResParm(false, "Invio email a " + to + " non riuscito: " + e.getMessage());
		}
	}

	private static InternetAddress[] addresses(String list) throws MessagingException {
		return InternetAddress.parse(list.replace(';', ','));
	}
}
