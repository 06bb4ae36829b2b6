/*
 * Serves a file from the PATH_TMP folder by prefixing the parent's file name with docBase and the
 * text of the PATH_TMP parameter. For example, with a parameter value "tmp/" the name "x.pdf"
 * becomes docBase + "tmp/x.pdf".
 */
package it.quamezo.contab.servlet;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contab/GetIva.pdf")
public class GetIvaSvlt extends it.quamezo.servlet.GetFileSvlt{

	protected String getUploadPath() {
		return getParm("PATH_TMP").getTesto();
	}
	
	@Override
	protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
		return getDocBase()+this.getUploadPath()+super.getFileName(req, res);
	}
	
	@Override
	protected boolean checkProfile(HttpServletRequest req, HttpServletResponse res) {
		// Keeps the parent's access check unchanged.
		return super.checkProfile(req, res);
	}
	
}
