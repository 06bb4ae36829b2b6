package it.quamezo.skebby.api;

/**
 * Un sms da inviare con Skebby: destinatario in formato internazionale (+39...) e testo.
 */
public class SmsSkebbyMessage {
	private final String recipient;
	private final String message;

	public SmsSkebbyMessage(String recipient, String message) {
		this.recipient = recipient;
		this.message = message;
	}

	String getRecipient() {
		return recipient;
	}

	String getMessage() {
		return message;
	}
}
