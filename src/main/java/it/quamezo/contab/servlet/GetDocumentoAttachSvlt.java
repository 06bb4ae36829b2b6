/*
 * Returns the stored file name of the attachment whose id is posted, loaded through
 * AllegatoDocumento. It returns null unless the logged-in user has a positive grant on
 * "DOCUMENTO", or has a nonzero id_clifor equal to that of the attachment's document.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Users;
import it.quamezo.contab.AllegatoDocumento;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/_attach/_doc/*")
public class GetDocumentoAttachSvlt extends it.quamezo.servlet.GetFileSvlt{

	private static final long serialVersionUID = -4630036169261100261L;
	@Override
	protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
		AllegatoDocumento bean = new AllegatoDocumento(getApFull(req));
		bean.findByPrimaryKey(getRequestLongParameter(req, "id"));
		Users user = new Users(getApFull(req));
		user.findByPrimaryKey(getLoginUserId(req));
		// A user whose id_clifor is 0 never passes the second test, so without the grant they
		// always get null.
		if (user.getGrantType("DOCUMENTO") <= 0 && (user.getId_clifor() == 0 || user.getId_clifor() != bean.getDocumento().getId_clifor()))
			return null;
		String fileName = bean.getNomeFileCompleto();
		return fileName;
	}
}
