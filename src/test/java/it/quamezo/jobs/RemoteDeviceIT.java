package it.quamezo.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.net.http.HttpRequest;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import it.quamezo.db.ApplParm;
import standin.FcmStub;

/** Remote devices: the admin page (token QR code, push notice at the FCM stand-in) and the device API /rdRest/Ma.abl. */
class RemoteDeviceIT extends JobsBase {

	static HttpServer fcm;
	static final String FCM = ApplParm.getSetting("fcm.baseUrl", "http://localhost:9105");

	@BeforeAll
	static void up() throws Exception {
		fcm = FcmStub.start();
	}

	@AfterAll
	static void down() {
		fcm.stop(0);
	}

	/** A new device (its parameters created with it, pointed at this machine) with a fresh token; its id. */
	String newDevice() throws Exception {
		login();
		get("/admin/rd/RemoteDevice.abl?cmd=ni");
		parm("RD_API_SERVER", BASE + "/");
		parm("RD_API_LOGIN", "login");
		parm("RD_API_PWD", "pwd");
		String d = "Gateway " + System.nanoTime();
		post("/admin/rd/RemoteDevice.abl", Map.of("cmd", "save", "descrizione", d, "flgAbilitato", "1"));
		String id = sql("select id_remoteDevice from REMOTE_DEVICE where descrizione=?", d).get(0);
		post("/admin/rd/RemoteDevice.abl", Map.of("cmd", "creaToken", "id_remoteDevice", id));
		return id;
	}

	JSONObject device(String pwd, JSONObject body) throws Exception {
		String auth = Base64.getEncoder().encodeToString(("login:" + pwd).getBytes());
		return new JSONObject(send(HttpRequest.newBuilder(URI.create(BASE + "/rdRest/Ma.abl")).header("Content-Type", "application/json")
				.header("Authorization", "Basic " + auth).POST(HttpRequest.BodyPublishers.ofString(body.toString()))).body());
	}

	static JSONObject req(String token, String fcmToken, String act) {
		return new JSONObject().put("token", token).put("fcmToken", fcmToken).put("imei", "350000000000001").put("act", act);
	}

	@Test
	void theTokenQrCodeCarriesServerAndTokenAndTheDeviceRegistersWithIt() throws Exception {
		String id = newDevice();
		String page = get("/admin/rd/RemoteDevice.abl?cmd=md&id_remoteDevice=" + id);
		String img = find("<img id=\"qr\"[^>]*src=\"/admin/rd/_qr/([^\"]+)\"", page);
		var image = ImageIO.read(new File(ApplParm.getSetting("docBase", "src/main/webapp/") + "admin/rd/_qr/" + img));
		JSONObject qr = new JSONObject(new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))),
				Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
		String token = sql("select token from REMOTE_DEVICE where id_remoteDevice=?", id).get(0);
		assertEquals(256, token.length());
		assertEquals(BASE + "/", qr.getString("uri"));
		assertEquals(token, qr.getString("token"));

		assertEquals(99, device("wrong", req(token, "fcm-" + id, "")).getInt("status"));
		assertEquals(1, device("pwd", req("unknown", "fcm-" + id, "")).getInt("status"));
		assertEquals(0, device("pwd", req(token, "fcm-" + id, "")).getInt("status"));
		assertEquals(List.of("350000000000001"), sql("select imei from REMOTE_DEVICE where id_remoteDevice=?", id));
		assertEquals(List.of("fcm-" + id), sql("select fcmToken from REMOTE_DEVICE where id_remoteDevice=?", id));
		// the token is bound to the phone that registered first
		assertEquals(2, device("pwd", req(token, "another-phone", "")).getInt("status"));
		assertEquals(99, device("pwd", req(token, "fcm-" + id, "whatsapp")).getInt("status"));
	}

	@Test
	void theTestNoticeReachesTheRegisteredPhoneThroughFcm() throws Exception {
		String id = newDevice();
		File sa = writeServiceAccount();
		parm("FIREBASE_JSON_AUTH_PRIVATE_KEY", sa.getAbsolutePath());
		String token = sql("select token from REMOTE_DEVICE where id_remoteDevice=?", id).get(0);
		device("pwd", req(token, "fcm-notice-" + id, ""));
		post("/admin/rd/RemoteDevice.abl", Map.of("cmd", "inviaNotifica", "id_remoteDevice", id));
		JSONArray sent = new JSONArray(send(HttpRequest.newBuilder(URI.create(FCM + "/sent"))).body());
		JSONObject msg = null;
		for (int i = 0; i < sent.length(); i++)
			if (sent.getJSONObject(i).getJSONObject("message").getString("token").equals("fcm-notice-" + id))
				msg = sent.getJSONObject(i).getJSONObject("message");
		assertNotNull(msg, sent.toString());
		assertTrue(msg.getJSONObject("notification").getString("body").contains(BASE + "/"), msg.toString());
	}

	@Test
	void thePhoneTakesTheQueuedSmsAndReportsItSent() throws Exception {
		String id = newDevice();
		parm("RD_TEST_SMS", "+390000000001");
		String token = sql("select token from REMOTE_DEVICE where id_remoteDevice=?", id).get(0);
		device("pwd", req(token, "fcm-sms-" + id, ""));
		String cell = "+39333" + System.nanoTime() % 10000000;
		sql("insert into CODA_MESSAGGI (flgTipo, flgStatoInvio, id_remoteDevice, cellulare, testoMessaggio) values (2, 3, ?, ?, 'Ordine pronto')", id, cell);
		String sms = sql("select id_codaMessaggi from CODA_MESSAGGI where cellulare=?", cell).get(0);

		JSONArray data = device("pwd", req(token, "fcm-sms-" + id, "sms")).getJSONArray("data");
		JSONObject mine = null;
		for (int i = 0; i < data.length(); i++)
			if (data.getJSONObject(i).getString("cellulare").equals(cell))
				mine = data.getJSONObject(i);
		assertNotNull(mine, data.toString());
		assertEquals("Ordine pronto", mine.getString("testoMessaggio"));
		assertEquals("+390000000001", mine.getString("smsToTest"));
		assertEquals(List.of("4"), sql("select flgStatoInvio from CODA_MESSAGGI where id_codaMessaggi=?", sms));
		// handed once: the next call does not hand it again
		assertFalse(device("pwd", req(token, "fcm-sms-" + id, "sms")).toString().contains(cell));

		JSONObject report = req(token, "fcm-sms-" + id, "sms").put("data", new JSONArray().put(new JSONObject().put("id_codaMessaggi", Long.parseLong(sms))));
		assertEquals(0, device("pwd", report).getInt("status"));
		assertEquals(List.of("1"), sql("select flgStatoInvio from CODA_MESSAGGI where id_codaMessaggi=? and dataInvio=curdate()", sms));
	}

	/** A service-account file of a new RSA key whose token_uri is the FCM stand-in. */
	static File writeServiceAccount() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		String pem = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n";
		File f = new File("target/it-fcm/service-account.json").getAbsoluteFile();
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), new JSONObject().put("type", "service_account").put("project_id", "p").put("private_key_id", "k1")
				.put("private_key", pem).put("client_email", "rd@p.iam.gserviceaccount.com").put("client_id", "1")
				.put("token_uri", FCM + "/token").toString());
		return f;
	}
}
