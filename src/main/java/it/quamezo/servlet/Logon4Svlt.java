package it.quamezo.servlet;

/**
 * Login servlet of the menu of version 4: the login of LogonSvlt, with the menu page its
 * subclass names.
 */
public class Logon4Svlt extends LogonSvlt {

	private static final long serialVersionUID = 1L;
}
