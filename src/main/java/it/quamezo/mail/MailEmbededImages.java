package it.quamezo.mail;

/**
 * An image file sent inside an HTML mail, which shows it with src="cid:" + contentId.
 */
public class MailEmbededImages {
	private final String fileName;
	private final String contentId;
	private final String name;

	/**
	 * @param fileName full name of the image file
	 * @param contentId id the HTML refers to
	 * @param name file name shown to the reader
	 */
	public MailEmbededImages(String fileName, String contentId, String name) {
		this.fileName = fileName;
		this.contentId = contentId;
		this.name = name;
	}

	String getFileName() { return fileName; }
	String getContentId() { return contentId; }
	String getName() { return name; }
}
