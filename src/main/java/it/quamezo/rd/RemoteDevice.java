/*
 * Stores remote device records in table REMOTE_DEVICE through the DBAdapter base class. For each
 * device it also keeps a QR code image that encodes, as JSON, the API server address from
 * parameter RD_API_SERVER and the device's access token. The token read when a record is loaded is
 * kept in tokenOld, and save compares it with the current token. When they differ, save deletes
 * the old image and writes a new one, whose file name carries the record id and an image
 * timestamp. generaNuovoToken replaces the token with a random string and renders its image, and
 * the finders load single records or pages by search text, token, availability or enabled state. A
 * static initializer creates the application parameters the devices need and fills in defaults
 * where they are empty.
 */
package it.quamezo.rd;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import it.quamezo.common.Parm;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.RandomString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class RemoteDevice extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1636646748813L;
	/*Codici Parametri*/
	public final static String		P_RD_API_LOGIN					= "RD_API_LOGIN";
	public final static String		P_RD_API_PWD					= "RD_API_PWD";
	public final static String		P_RD_API_SERVER					= "RD_API_SERVER";
	public final static String		P_RD_TEST_SMS					= "RD_TEST_SMS";

	
	/*Variabili del bean*/
	private long id_remoteDevice;
	private String descrizione;
	private String token;
	private String imei;
	private String ipAddress;
	private Timestamp updTmst;
	/**
	 * Token as it was when the record was loaded (empty after initFields); save compares it with
	 * the current token to decide whether the QR image must be rebuilt.
	 */
	private String tokenOld;
	private String fcmToken;
	private long flgAbilitato;	//0 inattivo / 1 attivo
	
	public final static String SMSGATEWAY_PROJECT_ID="your-firebase-project-id";
	
	/** Constructor */
	public RemoteDevice(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}	

	/** Costruttore  */
	public RemoteDevice() {	
	}

	/**
	 * QR payload of the form {"uri": server address, "token": current token}.
	 */
	private String getQrTokenString() {
		JSONObject jo=new JSONObject();
		jo.put("uri", getRemoteDeviceApiServer());
		jo.put("token", getToken());
		return jo.toString();
	}

    
    /**
     * Text of RD_API_SERVER, which initApplicationParms fills with a default when it is empty.
     */
    public String getRemoteDeviceApiServer() {
    	return getParm(P_RD_API_SERVER).getTesto();
    }

    /**
     * Text of RD_TEST_SMS; initApplicationParms never gives it a default, so it stays as stored.
     */
    public String getRemoteDeviceTestSms() {
    	return getParm(P_RD_TEST_SMS).getTesto();
   }
    
	/* ********* setter ********* */
		
	public void setId_remoteDevice (long newId_remoteDevice) 
		{ id_remoteDevice = newId_remoteDevice; }
	public void setDescrizione (String newDescrizione) 
		{ descrizione = newDescrizione; }
	public void setToken (String newToken) 
		{ token = newToken; }
	public void setImei (String newImei) 
		{ imei = newImei; }
	public void setIpAddress (String newIpAddress) 
		{ ipAddress = newIpAddress; }
	public void setUpdTmst (Timestamp newUpdTmst) 
		{ updTmst = newUpdTmst; }
		
	/* ********* getter ********* */
		
	public long getId_remoteDevice () 
		{ return id_remoteDevice; }
	/**
	 * String getters turn null into "" and trim, so callers can test isEmpty without a null check.
	 */
	public String getDescrizione () 
		{ return descrizione == null ? "" : descrizione.trim(); }
	public String getToken () 
		{ return token == null ? "" : token.trim(); }
	public String getImei () 
		{ return imei == null ? "" : imei.trim(); }
	public String getIpAddress () 
		{ return ipAddress == null ? "" : ipAddress.trim(); }
	public Timestamp getUpdTmst () 
		{ return updTmst; }
	/**
	 * Timestamp as text, or "" when it was never set.
	 */
	public String getUpdTmstS () 
		{ return (updTmst==null)?"":updTmst.toString(); }
	
	/**
	 * Controlla se si può effettuare in DELETE
	 */
	protected ResParm checkDeleteCascade() {	
		return new ResParm(true);
	}	
	
	/**
	 * Cancella gli altri dati collegati al RemoteDevice (Cascade della DELETE)
	 */
	protected void deleteCascade() {
		/*Eseguito prima della cancellazione del RemoteDevice*/
	}
	/**
	 * Ricerca basandosi sui filtri contenuti nel CR passato come parametro. 
	 * 
	 * @return Enumration con gli oggetti da elencare nella pagina richiesta. 
	 * @param CR criteri di ricerca
	 * @param pageNumber Numero della pagina da estrarre (Pagine numerate da 1)
	 * @param pageRows Numero di righe per pagina 
	 */
	public Vectumerator<RemoteDevice> findByCR(RemoteDeviceCR CR, int pageNumber, int pageRows) {
			// Each blank-separated word must occur in descrizione or imei, and the words are
			// combined with AND. Example: "abc 12" gives ((A.descrizione like ? or A.imei like ?)
			// and (A.descrizione like ? or A.imei like ?)) with %abc%, %abc%, %12%, %12%.
			String s_Sql_Find = "select A.* from REMOTE_DEVICE AS A";	
			String s_Sql_Order = "";
			
			WcString wc = new WcString();
			// One pattern per word, kept in the same order as the placeholders so the binding loop
			// below can walk it.
			List<String> searchTokens = new ArrayList<String>();
		
			if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
				StringBuffer txt = new StringBuffer("(");
				while (st.hasMoreTokens()){
					String token = st.nextToken();
			    	txt.append("(A.descrizione like ? or A.imei like ?)");
			    	searchTokens.add("%" + token + "%");
			    	if(st.hasMoreTokens())
			    		txt.append(" and ");
		    	}//fine while token
		     	txt.append(")");
	   			wc.addWc(txt.toString());
			}//fine if inputtext 

	    	try {
	    		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
	    		/*Ogni token valorizza i due parametri della propria condizione*/
	    		int parmIndex = 1;
	    		// JDBC parameters start at 1 and each word uses two of them, so word n binds
	    		// indexes 2n-1 and 2n.
	    		for (String searchToken : searchTokens) {
	    			stmt.setString(parmIndex++, searchToken);
	    			stmt.setString(parmIndex++, searchToken);
	    		}
		        
	    		return findRows(stmt, pageNumber, pageRows);
	    		
	    	} catch(SQLException e){
	    		// On an SQL error the pooled connection is dropped and an empty result is returned
	    		// instead of throwing.
	    		removeCPConnection(); handleDebug(e); return AB_EMPTY_VECTUMERATOR;
			}//fine_catch
	}//fine find_by_CR
	
	/**
	 * Images live under the document base in admin/rd/_qr/, which is created on first use; unsaved
	 * records (id 0 or less) get "".
	 */
	public String getQRCodeTokenFullFileName() {
		if (getId_remoteDevice()>0) {
			String filename, targetdir;
			
			targetdir = getDocBase() + "admin/rd/_qr/";
			File fileTd = new File(targetdir);
			if (!fileTd.exists())
				fileTd.mkdirs();
		
			filename = targetdir + getQRCodeTokenFileName();
			
			return filename;
		}
		return "";
	}
	
	public String getQRCodeTokenFileName() {
		if (getId_remoteDevice()>0) {
			// For example, id 7 and image timestamp T give token_7_T.jpg, so a new timestamp
			// always produces a new file name.
			return "token_" + getId_remoteDevice() + "_" + getImgTmst() + ".jpg";
		}
		return "";
	}
	
	/**
	 * Order matters here. The old image is deleted under its current name, then a new image
	 * timestamp is saved so the next name differs. Only then is the token replaced, saved and its
	 * image written. Unsaved records get a failed ResParm.
	 */
	public ResParm generaNuovoToken(){
		long l_id = getId_remoteDevice();
		ResParm rp=new ResParm();
		
		if (l_id > 0) {
			// The name here is still built from the old image timestamp.
			new File(getQRCodeTokenFullFileName()).delete();
			setImgTmst(getTimeNameForFileUpload());
			super.save();
			
			String fileName = getQRCodeTokenFullFileName();
			File f = new File(fileName);
			if (f.exists()) {
			}
			RandomString randomString=new RandomString(256);
			String token=randomString.nextString();
			setToken(token);
			// Calls super.save so the override's own image handling does not run, because the
			// image is written just below.
			rp = super.save();
			if (rp.getStatus()) {
				// The image is written only after a successful save, at 600 pixels per side, under
				// the name computed after the timestamp change.
				rp = creaQrCodeTokenFile(fileName, getQrTokenString(), 600);
			}
		} else {
			
		  rp.setStatus(false);
		  rp.setMsg("Salvare il record prima di generare il token");
		}
		return rp; 
	}

	
	/**
	 * Renders qrmsg as a square QR code of size pixels (600 when size is zero or negative), using
	 * UTF-8 and no margin. It writes the image as JPEG to fileName, replacing any existing file,
	 * and records failures in the returned ResParm instead of throwing.
	 */
	public ResParm creaQrCodeTokenFile(String fileName, String qrmsg, int size){
		ResParm rp=new ResParm(true);
		File f = new File(fileName);
		if (f.exists()) {
		}
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Map<EncodeHintType, Object> hints=new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 0);
			
			if (size <=0) size=600;
		
			BitMatrix matrix = writer.encode(qrmsg, BarcodeFormat.QR_CODE, size, size, hints);
			BufferedImage image = MatrixToImageWriter.toBufferedImage(matrix);
			
			ImageIO.write(image, "JPEG", new File(fileName));
		} catch(Exception e) {
			e.printStackTrace();
			rp.setException(e);
		}
		return rp;	
	}
	
	/**
	 * Metodo di libreria utilizzato in fase di inizializzazione del bean. 
	 * Utilizzato dal costruttore
	 */
	protected void initFields() {
		super.initFields();
		// With tokenOld empty, a new record that has been given a token counts as changed on its
		// first save.
		tokenOld="";
	}
	
	/**
	 * Metodo di libreria utilizzato nel metodo LOAD. 
	 *	Viene SEMPRE eseguito.
	 *	@param rst ResultSet con i dati del record
	 */
	protected void fillFields(ResultSet rst) {
		super.fillFields(rst);
		// Snapshot taken once the row has been read, so that save can detect a later token change.
		tokenOld=getToken();
	}

	@Override
	public ResParm save() {
		// If the token differs from tokenOld, the old image is deleted and a new image timestamp
		// is set before saving. After a successful save a new image is written, and its result is
		// appended to the returned ResParm. Example: a record loaded with token A and then set to
		// B gets a new image; an unchanged A does not.
		String l_tokenOld=tokenOld; 
		if ((l_tokenOld!=null) && (!l_tokenOld.equals(getToken()))) {
			new File(getQRCodeTokenFullFileName()).delete();
			setImgTmst(getTimeNameForFileUpload());
		} 
		ResParm rp = super.save();
		if ((rp.getStatus()) && (l_tokenOld!=null) && (!l_tokenOld.equals(getToken()))) {
			rp.append(creaQrCodeTokenFile(getQRCodeTokenFullFileName(), getQrTokenString(), 600));
		} 
		return rp;
	}
	
	/**
	 * Every device whose updTmst is set, newest first, whatever its flgAbilitato value.
	 */
	public Vectumerator<RemoteDevice> findAvailable() {
		String s_Sql_Find = "select A.* from REMOTE_DEVICE AS A"; 
		String s_Sql_Order= " order by A.updTmst desc";	
		WcString wc = new WcString();
		wc.addWc("A.updTmst is not null");
		try {
    		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order); 	        
    		return findRows(stmt);  		
    	} catch(SQLException e){
    		removeCPConnection(); handleDebug(e); return AB_EMPTY_VECTUMERATOR;
		}//fine_catch
	}

	/**
	 * Loads into this bean, through findFirstRecord, the most recently updated device that is
	 * enabled; nothing is returned to the caller.
	 */
	public void findFirstAvailable() {
		String s_Sql_Find = "select A.* from REMOTE_DEVICE AS A"; 
		String s_Sql_Order= " order by A.updTmst desc";	
		WcString wc = new WcString();
		wc.addWc("A.updTmst is not null");
		wc.addWc("A.flgAbilitato=1");
		try {
    		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order); 	        
    		findFirstRecord(stmt);  		
    	} catch(SQLException e){
    		removeCPConnection(); handleDebug(e); 
		}//fine_catch
	}

	/**
	 * Exact token match; when several rows share a token, the ordering makes the most recently
	 * updated one load.
	 */
	public void findByToken(String l_token) {
		String s_Sql_Find = "select A.* from REMOTE_DEVICE AS A"; 
		String s_Sql_Order= " order by A.updTmst desc";	
		WcString wc = new WcString();
		wc.addWc("A.token=?");
		try {
    		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order); 	        
    		stmt.setString(1, l_token);
    		findFirstRecord(stmt);  		
    	} catch(SQLException e){
    		removeCPConnection(); handleDebug(e); 
		}//fine_catch
	}

	/**
	 * Inizializza i parametri per i RemoteDevices
	 * @param ap parametri server
	 */

	public static void initApplicationParms(final ApplParmFull ap){
		final boolean debug = false;
		if (ap != null) {
			DBAdapter.logDebug(debug, "RemoteDevice initParms: start");
			String l_tipoParm="";
			// One Parm bean is reused for every code. Each block looks the code up, rewrites its
			// metadata, keeps any stored text and fills a default only when the text is empty,
			// then saves.
			Parm bean = new Parm(ap);

			l_tipoParm="REMOTE DEVICE";
			// An INIT status message tagged with this parameter type stays in place until it is
			// deleted at the end.
			StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);	
			bean.findByCodice(P_RD_API_LOGIN);
			bean.setFlgAdmin(1);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice(P_RD_API_LOGIN);
			bean.setDescrizione(P_RD_API_LOGIN);
			bean.setFlgTipo(0L);
			// Login and password get random values only when empty, so credentials that already
			// exist survive a restart.
			if (bean.getTesto().isEmpty())
				bean.setTesto(new RandomString(256).nextString());
			bean.setNota("LOGIN DI SCAMBIO TRA DEVICE E SERVER");
			bean.save();			
			
			bean.findByCodice(P_RD_API_PWD);
			bean.setFlgAdmin(1);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice(P_RD_API_PWD);
			bean.setDescrizione(P_RD_API_PWD);
			bean.setFlgTipo(0L);
			if (bean.getTesto().isEmpty())
				bean.setTesto(new RandomString(256).nextString());
			bean.setNota("PASSWORD DI SCAMBIO TRA DEVICE E SERVER");
			bean.save();			
			
			bean.findByCodice(P_RD_API_SERVER);
			bean.setFlgAdmin(1);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice(P_RD_API_SERVER);
			bean.setDescrizione(P_RD_API_SERVER);
			bean.setFlgTipo(0L);
			if (bean.getTesto().isEmpty())
				bean.setTesto("http://10.10.0.50/cc/");
			bean.setNota("INDIRIZZO DEL SERVER DI REGISTRAZIONE DEI DEVICE<br>Es: http://10.10.0.50/cc/");
			bean.save();			

			// No default text is set here, so a stored test number is kept unchanged.
			bean.findByCodice(P_RD_TEST_SMS);
			bean.setFlgAdmin(1);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice(P_RD_TEST_SMS);
			bean.setDescrizione(P_RD_TEST_SMS);
			bean.setFlgTipo(0L);
			bean.setNota("NUMERO CELLULARE DI TEST PER INVIO DI PROVA SMS<BR>TUTTI I MESSAGGI VENGONO INVIATI A QUESTO CELLULARE");
			bean.save();			

			// The FIREBASE_SERVER_KEY parameter is deleted when it exists (id greater than 0).
			bean.findByCodice("FIREBASE_SERVER_KEY");
			if (bean.getId_parm() > 0)
				bean.delete();

			bean.findByCodice("FIREBASE_JSON_AUTH_PRIVATE_KEY");
			bean.setFlgAdmin(1);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("FIREBASE_JSON_AUTH_PRIVATE_KEY");
			bean.setDescrizione("FIREBASE_JSON_AUTH_PRIVATE_KEY");
			bean.setFlgTipo(0L);
			if (bean.getTesto().isEmpty())
				bean.setTesto("/Users/someuser/Downloads/firebase-adminsdk-key.json");
			bean.setNota("PERCORSO FULL AL FILE JSON CON LA CHIAVE DI AUTORIZZAZIONE DELLA APPLICAZIONE FIREBASE.<BR>" +
					"\"/Users/someuser/Downloads/firebase-adminsdk-key.json\""
			);
			bean.save();			
			
			DBAdapter.logDebug(debug, "RemoteDevice initParms: stop");
			StatusMsg.deleteMsgByTag(ap, "INIT");
		}
	}
	
	public String getFcmToken() {
		return fcmToken == null ? "" : fcmToken.trim();
	}

	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}

	public long getFlgAbilitato() {
		return flgAbilitato;
	}

	public void setFlgAbilitato(long flgAbilitato) {
		this.flgAbilitato = flgAbilitato;
	}

	/**
	 * True only for a stored record (id not 0) that is enabled and has both an access token and an
	 * FCM token; because the getters trim, blank strings count as missing.
	 */
	public boolean isActive() {
		if (
				(getId_remoteDevice() != 0) &&
				(getFlgAbilitato() != 0) &&
				!getToken().isEmpty() &&
				!getFcmToken().isEmpty()
				)
		return true;
	else
		return false;
	}
	
	/**
	 * Checks the whole table for an enabled row with non-empty token and fcmToken, reading one
	 * page of one row and reporting whether anything came back.
	 */
	public boolean hasDeviceActive() {
		String s_Sql_Find = "select A.* from REMOTE_DEVICE AS A";
		String s_Sql_Order = ""; 
		WcString wc = new WcString();
		wc.addWc("A.flgAbilitato=1");
		wc.addWc("A.token<>''");
		wc.addWc("A.fcmToken<>''");
		try {
    		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
	        
    		Vectumerator<RemoteDevice> vec = findRows(stmt, 1, 1);
    		if (!vec.hasMoreElements())
    			return false;
    		else
    			return true;
    		
    	} catch(SQLException e){
    		removeCPConnection(); handleDebug(e); return false;
		}//fine_catch
	}

	

}
