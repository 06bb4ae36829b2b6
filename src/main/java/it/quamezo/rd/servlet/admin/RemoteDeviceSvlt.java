/*
 * Admin servlet for remote devices, whose inherited list and detail handling works on RemoteDevice
 * and RemoteDeviceCR beans built from the request's application parameters. Two extra commands
 * each load the device named by the id_remoteDevice request parameter. One regenerates the
 * device's token. The other pushes a test Firebase Cloud Messaging notification to the FCM token
 * stored for the device. Both then post a message and show the device detail again.
 */
package it.quamezo.rd.servlet.admin;

import it.quamezo.anag.servlet._AnagAdapterSvlt;
import it.quamezo.cloudmsg.MsgJson;
import it.quamezo.cloudmsg.PushNotificationService;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.rd.RemoteDevice;
import it.quamezo.rd.RemoteDeviceCR;
import it.quamezo.servlet.AddImgSvlt;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/rd/RemoteDevice.abl" })
public class RemoteDeviceSvlt extends _AnagAdapterSvlt implements AddImgSvlt {

	private static final long serialVersionUID = -759824794431772574L;
	
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		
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
		// the parameters a device needs (API login, server address, FCM key file), created when missing
		RemoteDevice.initApplicationParms(getApFull(req));
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected boolean isLoadImageServlet() {
		return false;
	}
	/*
	 * Generazione nuovo token
	 */
	public void _creaToken(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm();
		RemoteDevice bean = new RemoteDevice(apFull);
		// The lookup result is judged only through getId_remoteDevice below: only a positive id
		// gets a new token, so a missing or unknown id just redisplays the bean.
		long l_id=getRequestLongParameter(req, "id_remoteDevice");
		bean.findByPrimaryKey(l_id);

		if (bean.getId_remoteDevice()>0) {
			rp= bean.generaNuovoToken();
		}
		// rp holds the message returned by generaNuovoToken when that ran, otherwise the message
		// of the ResParm created above.
		sendMessage(req,rp.getMsg());
		showBean(req,res);
				
		
	}
	/*
	 * Invio notifica FCM
	 * 
	 */

	public void _inviaNotifica(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm();
		RemoteDevice bean = new RemoteDevice(apFull);
		long l_id=getRequestLongParameter(req, "id_remoteDevice");
		bean.findByPrimaryKey(l_id);

		if (bean.getId_remoteDevice() > 0) {
			// The key setting is read from the FIREBASE_JSON_AUTH_PRIVATE_KEY parameter and handed
			// to PushNotificationService, which uses it to authenticate the send.
			String fileJsonAuth = getParm("FIREBASE_JSON_AUTH_PRIVATE_KEY").getTesto();
			PushNotificationService pns = new PushNotificationService(fileJsonAuth);

			// specify notification payload
			MsgJson notifica = new MsgJson("notification", "Test Remote Device Gateway",
					"Il tuo dispositivo e' correttamente registrato sul server "+bean.getRemoteDeviceApiServer()+"!");
			// specify data payload
			MsgJson data = new MsgJson("notification", "Test RDG",
					"Test Remote Device Gateway");
			// create list of client's FCM Token
			List<String> list = new ArrayList<String>();
			// The list holds only this device's FCM token, so the multi-client send reaches just
			// this one device.
			list.add(bean.getFcmToken());
			
			// send push notification to multiple clients
			pns.sendPushNotification(list, notifica, data, "YOUR_FIREBASE_PROJECT_ID");

		}

		sendMessage(req, rp.getMsg());
		showBean(req, res);

	}

}
