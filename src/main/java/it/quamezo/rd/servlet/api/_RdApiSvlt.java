/*
 * Base servlet for the device API. It binds the adapter framework to RemoteDevice beans and leaves
 * the list, combo, search and command hooks empty. It adds two HTTP Basic checks against the
 * RD_API_LOGIN and RD_API_PWD parameters, both compared after trimming. checkBasicAuth relies on
 * getBasicAuthorizationHeaders to split the header, while allowUser decodes a raw Authorization
 * value itself.
 */
package it.quamezo.rd.servlet.api;

import it.quamezo.anag.servlet._AnagAdapterSvlt;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.rd.RemoteDevice;
import it.quamezo.rd.RemoteDeviceCR;

import java.util.Base64;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class _RdApiSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = 9062130951824536369L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new RemoteDevice(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new RemoteDeviceCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "testTicket";
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {

	}

	protected boolean checkBasicAuth(HttpServletRequest req, HttpServletResponse res) {
		boolean authOk = false;
		String apiLogin=getApFull().getParm("RD_API_LOGIN").getTesto().trim();
		String apiPwd=getApFull().getParm("RD_API_PWD").getTesto().trim();
		
		try {
			// Login is expected at index 0 and password at index 1; null means the request carries
			// no credentials.
			String[] auth = this.getBasicAuthorizationHeaders(req, res);

			if (auth == null)
			{
				// nessuna credenziale
			} else {
				// The submitted values must equal the trimmed stored values exactly, and the
				// submitted ones are not trimmed.
				if (!auth[0].equals(apiLogin) || (!auth[1].equals(apiPwd))) {
					// ERRATA AUTORIZZAZIONE
				} else {
					// AUTENICAZIONE ok!!
					authOk = true;
				}
			}
		} catch (Exception e) {
		}
		// Any exception while reading the credentials, such as an array with fewer than two
		// entries, leaves the result false.
		return authOk;
	}

	protected boolean allowUser(String auth) {

		try {
			if (auth == null) {
				return false; // no auth
			}

			// The prefix test is case-insensitive, so Basic and BASIC both pass, and substring(6)
			// skips those six characters.
			if (!auth.toUpperCase().startsWith("BASIC ")) {
				return false; // we only do BASIC
			}

			// Get encoded user and password, comes after "BASIC "
			String userpassEncoded = auth.substring(6);

			// Decode it, using any base 64 decoder
			String userpassDecoded = new String(Base64.getDecoder().decode(userpassEncoded));

			// Split user and password
			String[] up = userpassDecoded.split(":", 2);
			String apiLogin=getApFull().getParm("RD_API_LOGIN").getTesto().trim();
			String apiPwd=getApFull().getParm("RD_API_PWD").getTesto().trim();
			// Splitting with limit 2 keeps further colons in the password: api:pa:ss gives login
			// api and password pa:ss. Text with no colon gives length 1 and false.
			return up.length == 2 && up[0].equals(apiLogin) && up[1].equals(apiPwd);

		} catch (Exception e) {
			// Invalid Base64 or a missing parameter ends here and yields false.
			e.printStackTrace();
			return false;
		}

	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	
	}

}
