package it.quamezo.servlet;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends a file: the one named by getFileName, to the users checkProfile accepts (by default
 * the logged ones, everyone on a servlet that is not secure); 403 when refused, 404 when there is no such file.
 */
public class GetFileSvlt extends AcServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (!checkProfile(req, res)) {
				res.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			String fileName = getFileName(req, res);
			File f = fileName == null || fileName.isEmpty() ? null : new File(fileName);
			if (f == null || !f.isFile()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			String type = getServletContext().getMimeType(f.getName());
			res.setContentType(type == null ? "application/octet-stream" : type);
			res.setContentLengthLong(f.length());
			Files.copy(f.toPath(), res.getOutputStream());
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/** The file asked: the name in the parameter fileName (without folders). */
	protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
		return new File(getRequestParameter(req, "fileName")).getName();
	}

	protected boolean checkProfile(HttpServletRequest req, HttpServletResponse res) {
		return !isSecureServlet(req) || getLoginUser(req) != null;
	}
}
