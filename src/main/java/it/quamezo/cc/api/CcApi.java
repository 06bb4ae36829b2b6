/*
 * Posts a document id to a remote import endpoint with basic-auth credentials read from
 * application settings and turns the JSON reply into an ApiClientResult. The constructor loads the
 * credentials and disables the sandbox, so later calls pick their base URL through getEndpoint(),
 * which combines that flag with the two endpoint getters. _postImportcc performs one request per
 * call and never throws: HTTP errors, a reply without "success", and exceptions all come back as a
 * result whose ok flag is false.
 */
package it.quamezo.cc.api;

import it.quamezo.api.ApiClientResult;
import it.quamezo.api._AblApiClient;
import it.quamezo.cc.Attivita;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CcApi extends _AblApiClient {
	public static final String API_PRODUCTION = "https://api.cupsolidale.it/api/v1/";
	public static final String API_SANDBOX = "https://sandboxapi.cupsolidale.it/api/v1/";

	private Attivita attivita;
	/**
	 * When true, _postImportcc prints the status, raw body and indented JSON to the console.
	 */
	private boolean debug = false; // true:  mette un po di // nella console

	
    private static final String URI_POST_IMPORT_CC = "/importcc/{id_documento}";

    /**
     * Credentials come from the "cc.username" and "cc.password" settings, with "API_USERNAME" and
     * "API_PASSWORD" as the values used when a setting is absent.
     */
    public CcApi(ApplParmFull apFull) {
    	super(apFull);
		setUsername(ApplParm.getSetting("cc.username", "API_USERNAME"));
		setPassword(ApplParm.getSetting("cc.password", "API_PASSWORD"));
		setUseSandbox(false);
    }
    public CcApi() {    }
    
    /**
     * Runs a single import for document 1234 against a local "misericordia" database, whose port
     * is read from the "main.CcApi.port" setting with ":3308" as fallback, and prints the returned
     * message.
     */
    public static void main(String args[]) {
		String hostname = "localhost";
    	String db = "misericordia";
    	
		ApplParmFull ap = new ApplParmFull(new ApplParm(17, "//" +hostname + ApplParm.getSetting("main.CcApi.port", ":3308") + "/" + db, db, "root","root",1,10,300));
		CcApi api = new CcApi(ap);

    	ApiClientResult res = api._postImportcc(1234L);
    	System.out.println(res.getMsg());
    }
    
	/**
	 * Lazily loads the default Attivita for this client's parameters once and then reuses the
	 * cached instance.
	 */
	public Attivita getAttivita() {
		if(attivita == null)attivita = Attivita.getDefaultInstance(getApFull());
		return attivita;
	}
	public String getEndpointProduction() { 
		return "https://service.example/api/";
	}
	public String getEndpointSandbox() {
		return "http://localhost/atr4/api/";
	}

	/**
	 * The placeholder is replaced with the decimal id, so id 1234 posts to the endpoint followed
	 * by "/importcc/1234". The request carries no body; only the path identifies the document.
	 */
	public ApiClientResult _postImportcc(long l_id_documento) {
    	ApiClientResult resER = new ApiClientResult();
    	// try-with-resources closes the HTTP client on every path, including when execution or
    	// parsing throws.
    	try (CloseableHttpClient client = HttpClients.createDefault()) {
			if(debug)System.out.println("CCApi -->  _postImportcc");
			HttpPost request = new HttpPost(getEndpoint() + URI_POST_IMPORT_CC.replace("{id_documento}", String.valueOf(l_id_documento)));
			request.setHeader("Authorization", getBase64BasicCredential());
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-Type","application/json");
			request.setHeader("Content-Language", "it-IT");

			HttpResponse resp = client.execute(request);
			String content = EntityUtils.toString(resp.getEntity());
			int statusCode =resp.getStatusLine().getStatusCode();
			if(debug)System.out.println("Status Code: "+statusCode);
			if(debug)System.out.println("\ncontent = " + content);
			// For 4xx and 5xx replies the body must still be JSON; it becomes both the message
			// (indented two spaces) and the result object. A non-JSON error body throws and ends
			// up in the catch below.
			if (statusCode >= 400) {
				resER.setOk(false);
				JSONObject jo;
				jo = new JSONObject(content);
				resER.setMsg(jo.toString(2));
				resER.setResult(jo);
			} else {
				JSONObject jo;
				jo = new JSONObject(content);
				if(debug)System.out.println(jo.toString(4));
				// A 2xx or 3xx reply without a "success" key is treated as malformed. On success
				// the reply must also carry "msg" and a numeric "id_rigaBolla", which becomes the
				// result.
				if(jo.has("success")) {
					if(jo.getBoolean("success")) {
						resER.setMsg(jo.getString("msg"));
						resER.setOk(true);
                        resER.setResult(jo.getLong("id_rigaBolla"));
					} else {
						resER.setMsg(jo.getString("msg"));
						resER.setOk(false);
					}
				} else {
					resER.setMsg("Errore! Risposta non corretta!");
					resER.setOk(false); 				
				}
			}
		}
	    catch(Exception e) {
	    	System.out.println(e.getMessage());
	    	e.printStackTrace();
			resER.setOk(false);
			resER.setMsg(e.getMessage());
	    }
		return resER;
	}
}
