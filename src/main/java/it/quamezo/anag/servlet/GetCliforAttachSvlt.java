/*
 * Resolves the on-disk path of a clifor attachment chosen by the id parameter, for GetFileSvlt to
 * serve. A user must be logged in. The path is returned only when that user has a CLIFOR grant
 * above zero or belongs to the same clifor as the attachment; in every other case null is
 * returned.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.AllegatoClifor;
import it.quamezo.anag.Users;
import it.quamezo.servlet.GetFileSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/_attach/_clifor/*")
public class GetCliforAttachSvlt extends GetFileSvlt {
    private static final long serialVersionUID = -3594087947380598080L;

    protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
        getApFull(req);
        boolean checkGrant = true;

        // A login user id of 0 means nobody is logged in, so no lookup is done and null is
        // returned.
        long l_id_user = getLoginUserId(req);
        if (l_id_user == 0) {
            checkGrant = false;
        } else {
            checkGrant = true;
        }

        if (checkGrant) {
            AllegatoClifor bean = new AllegatoClifor(getApFull(req));  // instanziare il bean che rappresenta l'allegato
            bean.findByPrimaryKey(getRequestLongParameter(req, "id"));	// trovare per primary key l'allegato
            boolean isWeb = getRequestLongParameter(req, "w")==1;	// il parametro w=1 indica l'utilizzo web
            Users user = new Users(getApFull(req));
            user.findByPrimaryKey(l_id_user);
            // Example: a user with grant 0 and id_clifor 7 gets the file of an attachment of
            // clifor 7 but not one of clifor 8. A user with grant 0 and id_clifor 0 gets none.
            if (user.getGrantType("CLIFOR") <= 0 && (user.getId_clifor() == 0 || user.getId_clifor() != bean.getId_clifor()))
                return null;	// solo chi ha i permessi sui clienti o il cliente stesso
            String fileName = bean.getNomeFileCompletoSuDisco();
            return fileName;
        }

        return null;
    }

    /**
     * Returns false for every request, so access rests on the login and grant checks in
     * getFileName.
     */
    protected boolean isSecureServlet(HttpServletRequest req) {
        return false;
    }
}
