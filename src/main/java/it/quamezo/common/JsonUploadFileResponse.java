package it.quamezo.common;

/** Answer to a file upload, sent to the page as JSON (Gson): outcome, message, file name and url. */
public class JsonUploadFileResponse {
	private final boolean status;
	private final String msg;
	private final String fileName;
	private final String fileUrl;

	public JsonUploadFileResponse(boolean status, String msg, String fileName, String fileUrl) {
		this.status = status;
		this.msg = msg;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
	}
}
