package it.quamezo.mail;

import java.util.Properties;

/**
 * What a mail is sent with: TO, CC, BCC (addresses separated by comma or semicolon), FROM,
 * SUBJECT, MSG (the body), ISHTML ("true"/"false") and FILES (full names of the files to attach,
 * separated by comma).
 */
public class MailProperties extends Properties {
	private static final long serialVersionUID = 1L;
}
