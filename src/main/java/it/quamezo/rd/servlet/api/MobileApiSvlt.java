/*
 * Device-facing JSON endpoint. Commands reach _recordDevice through otherCommands, while search
 * and showBean only answer with an error text. _recordDevice reads the raw body, checks Basic
 * credentials and finds the device by its token. It then saves the device's IMEI, FCM token, IP
 * address and update time. When act is sms, the same body goes to _smsGateway, which hands out
 * this device's pending test SMS, marks them as handed over and marks as sent the entries the
 * device reports back. Each outcome, failures included, is answered as JSON with a numeric status.
 */
package it.quamezo.rd.servlet.api;

import com.google.gson.Gson;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.CodaMessaggiCR;
import it.quamezo.rd.RemoteDevice;
import it.quamezo.rd.json.RdRequestJ;
import it.quamezo.rd.json.RdResponseJ;
import it.quamezo.rd.json.smsgateway.DataSmsMsgJ;
import it.quamezo.rd.json.smsgateway.RdRequestSmsGatewayJ;
import it.quamezo.rd.json.smsgateway.RdResponseSmsGatewayJ;
import it.quamezo.util.Vectumerator;

import java.util.Vector;
import java.util.stream.Collectors;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/rdRest/Ma.abl" })
public class MobileApiSvlt extends _RdApiSvlt {

	private static final long serialVersionUID = -8266400675249237394L;
	private static final String TAG="MobileApiSvlt ";

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		sendHtmlMsgResponse(req,res,"ERRORE invio ");
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		
		// Every command routed to otherCommands is handled as a device registration call.
		_recordDevice(req,res);
	}
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		sendHtmlMsgResponse(req,res,"ERRORE!!");
	}
	
	/*
	 * Registra e controlla presenza del token
	 */

	public void _recordDevice(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String requestIp=req.getRemoteAddr();
		Gson gson = new Gson();

		try {
			// The body is read into a string once, because a request reader can be consumed only
			// once, and _smsGateway parses the same text again as RdRequestSmsGatewayJ.
			String responseBody = req.getReader().lines().collect(Collectors.joining(System.lineSeparator()));
			
			RdRequestJ deviceRequest = gson.fromJson(responseBody, RdRequestJ.class);
			
			// Credentials are checked after parsing, so a malformed body ends in the catch block
			// with status 99 before authentication is considered.
			boolean authOk = checkBasicAuth(req, res);

			if (authOk) {
				RemoteDevice rd = new RemoteDevice(apFull);
				rd.findByToken(deviceRequest.getToken());
				
				if (rd.getId_remoteDevice()>0) {
			
					// A non-empty stored FCM token that differs from the one sent means another
					// client already holds this device token, and the reply is status 2 with
					// nothing saved. For example, stored abc with request xyz gives status 2,
					// while request abc proceeds.
					if (!rd.getFcmToken().isEmpty() && !rd.getFcmToken().equals(deviceRequest.getFcmToken())) {
						
						RdResponseJ  rdJ=new RdResponseJ(2,"Token già assegnato");
						
						sendHtmlMsgResponse(req,res,gson.toJson(rdJ));
					}else {
			
						rd.setImei(deviceRequest.getImei());
						rd.setToken(deviceRequest.getToken());
						rd.setFcmToken(deviceRequest.getFcmToken());
						rd.setIpAddress(requestIp);
						rd.setUpdTmst(DBAdapter.getTimestamp());
						// The device is saved before act is examined, so the registration persists
						// even when the action is unknown or _smsGateway fails.
						ResParm rp=rd.save();
						System.out.println(rp.getMsg());
						
						// Status 0 means a plain registration, sms delegates to the gateway
						// handler, and any other act value gets status 99 after saving.
						if (deviceRequest.getAct().isEmpty()) {
							RdResponseJ  rdJ=new RdResponseJ(0,"Dispositivo registrato correttamente");
							String rdJson = gson.toJson(rdJ);
							System.out.println(TAG+rdJson);
							sendHtmlMsgResponse(req,res,rdJson);
						} else if (deviceRequest.getAct().equals("sms")) {
							_smsGateway(req,res,responseBody,rd);
							
						}else {
							RdResponseJ  rdJ=new RdResponseJ(99,"Dispositivo registrato correttamente ma implementazione non trovata: "+deviceRequest.getAct());
							String rdJson = gson.toJson(rdJ);
							System.out.println(TAG+rdJson);
							sendHtmlMsgResponse(req,res,rdJson);
						}
					}
				} else {
					// Status 1 means no device matches the token in the body.
					RdResponseJ  rdJ=new RdResponseJ(1,"Token non trovato!");
					sendHtmlMsgResponse(req,res,gson.toJson(rdJ));
					
				}

			} else {
				
				RdResponseJ  rdJ=new RdResponseJ(99,"Autenticazione fallita");
				sendHtmlMsgResponse(req,res,gson.toJson(rdJ));
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, unreadable JSON included, becomes status 99 carrying the exception
			// message.
			RdResponseJ  rdJ=new RdResponseJ(99,e.getMessage());
			sendHtmlMsgResponse(req,res,gson.toJson(rdJ));
		}

	}

	public void __templateChiamata(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		
		boolean debug=false;
		
		try {
			long id_professionista=getRequestLongParameter(req, "id_user");
					boolean authOk=checkBasicAuth( req,  res);
					if (!authOk) {
						sendHtmlMsgResponse(req,res,"testina di vitello, _elencofoto");
					}
			
		} catch (Exception e) {
			e.printStackTrace();
			sendHtmlMsgResponse(req,res,"testina di vitello,_elencofoto eccezione: "+e.getMessage());
		}
	}
	
	/**
	 * Gestione smsGateway
	 */
	private void _smsGateway(HttpServletRequest req, HttpServletResponse res,String responseBody,RemoteDevice rd) {

		ApplParmFull apFull = getApFull(req);
		Gson gson = new Gson();
		
		try {
			RdRequestSmsGatewayJ deviceRequest = gson.fromJson(responseBody, RdRequestSmsGatewayJ.class);
			RdResponseSmsGatewayJ  rdJ=new RdResponseSmsGatewayJ(0,"Dispositivo registrato correttamente: SmsGateway");
			// The RD_TEST_SMS parameter value is copied into every outgoing entry.
			String smsToTest=getParm("RD_TEST_SMS").getTesto();
			CodaMessaggi cm=new CodaMessaggi(apFull);
			CodaMessaggiCR cmCR=new CodaMessaggiCR();
			cmCR.setFlgTipo(99); // RICERCO GLI SMS DI TEST
			cmCR.setFlgStatoInvio(3); //DA INVIARE
			cmCR.setId_remoteDevice(rd.getId_remoteDevice());
			Vectumerator<CodaMessaggi> vecCm=cm.findByCR(cmCR,1,10);
			Vector<DataSmsMsgJ> dataVector=new Vector<DataSmsMsgJ>();
			// setData runs only when at least one row matched, so with an empty queue data stays
			// null and Gson leaves the field out of the reply.
			if (vecCm.hasMoreElements()) {
				while (vecCm.hasMoreElements()) {
					CodaMessaggi cmRow=vecCm.nextElement();
					DataSmsMsgJ dataJ=new DataSmsMsgJ();
					System.out.println(TAG+"invio al gateway--->"+cmRow.getId_codaMessaggi()+" "+cmRow.getCellulare());
					dataJ.setCellulare(cmRow.getCellulare());
					dataJ.setId_codaMessaggi(cmRow.getId_codaMessaggi());
					dataJ.setTestoMessaggio(cmRow.getTestoMessaggio());
					dataJ.setSmsToTest(smsToTest);
					dataJ.setFlgTipo(cmRow.getFlgTipo());
					dataVector.add(dataJ);

					cmRow.setFlgStatoInvio(4); //INVIATO AL GATEWAY IN ATTESA DI CONFERMA
					// Each row is saved in state 4 as it is added, so the state-3 filter no longer
					// matches it on the next poll, even if this reply never reaches the device.
					cmRow.save();
					
				}
				rdJ.setData(dataVector);

			}
			
			if (deviceRequest.getData() != null) {  // GESTIONE MESSAGGI INVIATI DAL DISPOSITIVO REMOTO
				Vector<DataSmsMsgJ> vec=deviceRequest.getData();
				// One bean is reused for every reported id, and findByPrimaryKey reloads it on
				// each pass.
				CodaMessaggi cmRow= new CodaMessaggi(apFull);
				for (int i=0;i<vec.size();i++) {
					DataSmsMsgJ row=vec.elementAt(i);
					cmRow.findByPrimaryKey(row.getId_codaMessaggi());
					// Unknown ids and rows of another device are skipped without error, so a
					// device can confirm only its own rows. For example, device 5 reporting a row
					// of device 7 changes nothing.
					if (cmRow.getId_codaMessaggi()>0 && cmRow.getId_remoteDevice()==rd.getId_remoteDevice()) {
						System.out.println(TAG+"ricevuto dal gateway e imposto a inviato <----- "+cmRow.getId_codaMessaggi()+" "+cmRow.getCellulare());
						cmRow.setFlgStatoInvio(1); // IMPOSTATO INVIATO
						cmRow.setDataInvio(DBAdapter.getToday());
						cmRow.save();
					}
				}
			}
			
			
			// The outgoing batch and the confirmations share one reply: status 0 plus any pending
			// entries.
			String rdJson = gson.toJson(rdJ);
			System.out.println(TAG+rdJson);
			sendHtmlMsgResponse(req,res,rdJson);
	
		} catch (Exception e) {
			e.printStackTrace();
			// A failure anywhere above replaces the whole reply with status 99 and the exception
			// message, though rows already saved stay changed.
			RdResponseJ  rdJ=new RdResponseJ(99,e.getMessage());
			sendHtmlMsgResponse(req,res,gson.toJson(rdJ));
		}
		
	}

	
}
