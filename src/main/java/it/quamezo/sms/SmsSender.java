/*
 * Posts one SMS to an HTTP endpoint whose address, credentials and request format are set per
 * instance. tipoInvio picks the format: TIPO_INVIO_BULK goes through sendBulk, TIPO_INVIO_SKEBBY
 * goes through sendSkebby, and any other value sends nothing. sendSms configures an instance and
 * runs it on a new thread, discarding the result. sendSmsSync does the same work on the caller's
 * thread and returns the ResParm. Only the first entry of recipients is ever sent to, and I/O and
 * encoding failures are printed and reported through the returned ResParm, not thrown.
 */
package it.quamezo.sms;

import it.quamezo.db.ResParm;
import it.quamezo.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SmsSender implements Runnable {

	private String [] recipients;
	private String username;
	private String password;
	private String url;
	private String messaggio;
	private int tipoInvio;
	/**
	 * Values for tipoInvio; run and sendSmsSync dispatch on them.
	 */
	public final static int TIPO_INVIO_BULK = 1; 
	public final static int TIPO_INVIO_SKEBBY = 2; 
	
	private static final String CHARSET = "UTF-8";
	
	/**
	 * Returns as soon as the worker thread starts; the outcome of the send never reaches the
	 * caller and is only printed by the worker.
	 */
	public static void sendSms(String telefono, String username, String password, String url, String messaggio, int tipoInvio )
	{
		SmsSender sms = new SmsSender();
		sms.setRecipients( new String [] { telefono } );
		sms.setUsername(username);
		sms.setPassword(password);
		sms.setUrl(url);
		sms.setMessaggio(messaggio);
		sms.setTipoInvio(tipoInvio);
		Thread t = new Thread( sms );
		t.start();
	}
	
	/**
	 * @return the recipients
	 */
	public String[] getRecipients() {
		return recipients;
	}
	/**
	 * @param recipients the recipients to set
	 */
	public void setRecipients(String[] recipients) {
		this.recipients = recipients;
	}
	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the tipoInvio
	 */
	public int getTipoInvio() {
		return tipoInvio;
	}
	/**
	 * @param tipoInvio the tipoInvio to set
	 */
	public void setTipoInvio(int tipoInvio) {
		this.tipoInvio = tipoInvio;
	}
	
	/**
	 * Thread entry point used by sendSms; the ResParm from either sender is dropped, and a
	 * tipoInvio matching neither constant ends the thread without sending.
	 */
	public void run() {
		switch( tipoInvio )
		{
			case TIPO_INVIO_BULK :
				sendBulk();
				break;
			case TIPO_INVIO_SKEBBY :
				sendSkebby();
				break;			
		}
	}
	
	
	/**
	 * Form-posts username, password, message, msisdn and want_report=1, then reads the whole reply
	 * into one string and turns its status field into a ResParm.
	 */
	public ResParm sendBulk() {
		
		ResParm rp = new ResParm(true);
		
		try {
			HttpClient httpclient = HttpClients.createDefault();
		    HttpPost httppost = new HttpPost( getUrl() );
		    // Request parameters and other properties.
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("username", getUsername() ));
		    params.add(new BasicNameValuePair("password", getPassword() ));
		    params.add(new BasicNameValuePair("message", getMessaggio()));
		    params.add(new BasicNameValuePair("msisdn", recipients[0] ));
		    params.add(new BasicNameValuePair("want_report", "1" ));
			    
		    // Fields are form-encoded as UTF-8, so non-Latin text reaches the endpoint as
		    // percent-encoded UTF-8 bytes.
		    httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		    //Execute and get the response.
		    HttpResponse response = httpclient.execute(httppost);
		    
		    // No charset is given to the InputStreamReader, so the reply is decoded with the
		    // platform default charset, and its lines are joined without separators.
		    BufferedReader rd = new BufferedReader(
			        new InputStreamReader(response.getEntity().getContent()));
	
			    StringBuffer result = new StringBuffer();
			    String line = "";
			    while ((line = rd.readLine()) != null) {
			    	result.append(line);
			    }
			    
			    rd.close();
			    
			    System.out.println( result.toString() );
	
				StringTokenizer st = new StringTokenizer(result.toString(), "|");
				// A reply of exactly three '|'-separated tokens is read as status, message id and
				// remaining credit. For example, "0|123|45" gives status "0" and success, while a
				// reply of any other shape yields a failed ResParm carrying the raw reply.
				if( st.countToken() == 3 )
				{
					String statusCode = st.nextToken();
					String messageId = st.nextToken();
					String creditRemaining = st.nextToken();
	
					System.out.println("SMS RESPONSE ("+statusCode+"):");
					if( statusCode.equals("0") ) {
						rp.setStatus(true);
						rp.setMsg("Inviato con successo");
					}
					else {
						// Any non-zero code is a failure; a code not listed below leaves the
						// message as the ResParm constructor set it.
						rp.setStatus(false);
						if( statusCode.equals("1") ) rp.setMsg("Schedulato e non inviato");
						else if( statusCode.equals("22") ) rp.setMsg("Internal fatal error");
						else if( statusCode.equals("23") ) rp.setMsg("Authentication failure");
						else if( statusCode.equals("24") ) rp.setMsg("Data validation failed");
						else if( statusCode.equals("25") ) rp.setMsg("You do not have sufficient credits");
						else if( statusCode.equals("26") ) rp.setMsg("Upstream credits not available");
						else if( statusCode.equals("27") ) rp.setMsg("You have exceeded your daily quota");
						else if( statusCode.equals("28") ) rp.setMsg("Upstream quota exceeded");
						else if( statusCode.equals("40") ) rp.setMsg("Temporarily unavailable");
						else if( statusCode.equals("201") ) rp.setMsg("Maximum batch size exceeded");
					}
				}
				else
				{
					rp = new ResParm(false,"Response error! "+result.toString());
				}	            
				System.out.println( rp.getMsg() );
		    
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			rp = new ResParm(false,e);
		} catch (IOException e) {
			e.printStackTrace();
			rp = new ResParm(false,e);
		}
		
	    return rp;
	}

	
	/**
	 * Posts a different field set (method, recipients[], text, charset) and only prints the reply
	 * body. rp stays successful whenever the request completes without an I/O or encoding
	 * exception, whatever the reply says.
	 */
	public ResParm sendSkebby() {
		
		ResParm rp = new ResParm(true);
		
		try {
			HttpClient httpclient = HttpClients.createDefault();
		    HttpPost httppost = new HttpPost( getUrl() );

		    // Request parameters and other properties.
		    List<NameValuePair> params = new ArrayList<NameValuePair>();
		    params.add(new BasicNameValuePair("method", "send_sms_classic"));
		    params.add(new BasicNameValuePair("username", getUsername() ));
		    params.add(new BasicNameValuePair("password", getPassword() ));
		    params.add(new BasicNameValuePair("recipients[]", recipients[0] ));
		    params.add(new BasicNameValuePair("text", getMessaggio()));
		    params.add(new BasicNameValuePair("charset", "UTF-8" ));
		    httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		    //Execute and get the response.
		    HttpResponse response = httpclient.execute(httppost);
		    HttpEntity entityResult = response.getEntity();

		    // A reply without an entity is ignored.
		    if (null != entityResult) {
		        System.out.println(EntityUtils.toString(entityResult));
		    }
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			rp = new ResParm(false,e);
		} catch (IOException e) {
			e.printStackTrace();
			rp = new ResParm(false,e);
		}
	    return rp;
	}
	
    /**
	 * @return the messaggio
	 */
	public String getMessaggio() {
	    // Null becomes "" and surrounding whitespace is removed, so every sender posts a non-null,
	    // trimmed text.
	    return messaggio == null ? "" : messaggio.trim();
	}

	/**
	 * @param messaggio the messaggio to set
	 */
	public void setMessaggio(String messaggio) {
	    this.messaggio = messaggio;
	}

	//Versione alternativa per messaggi con unicode, codificati con stringToHex(String) 
	public ResParm sendBulk2() {
		
		ResParm rp = new ResParm(true);
		
		try {
			// Builds the form body by hand. The credentials are URL-encoded as ISO-8859-1, the
			// message is sent as hex from stringToHex with dca=16bit, and msisdn is appended
			// without encoding.
			String data = "";
			data = data + "username=" + URLEncoder.encode(getUsername(), "ISO-8859-1");
			data = data + "&password=" + URLEncoder.encode(getPassword(), "ISO-8859-1");
			data = data + "&message=" + stringToHex(getMessaggio());
			data = data + "&dca=16bit";
			data = data + "&want_report=1";
			data = data + "&msisdn=" + recipients[0];

			// Send data
			URL url2 = new URL(getUrl());
			// setDoOutput must be set before getOutputStream so the connection can send a request
			// body, which makes an HTTP connection issue a POST.
			URLConnection conn = url2.openConnection();
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			// flush pushes the body out before getInputStream, which sends the request and waits
			// for the reply.
			wr.flush();
			 
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(conn.getInputStream()));

			StringBuffer result = new StringBuffer();
			String line;
			while((line = rd.readLine()) != null) {
				result.append(line);
				System.out.println(line);
			}

			wr.close();
			rd.close();

			System.out.println( result.toString() );
		    
			StringTokenizer st = new StringTokenizer(result.toString(), "|");
			// Uses the same three-token status parsing and code-to-message table as sendBulk.
			if( st.countToken() == 3 )
			{
				String statusCode = st.nextToken();
				String messageId = st.nextToken();
				String creditRemaining = st.nextToken();

				System.out.println("SMS RESPONSE ("+statusCode+"):");
				if( statusCode.equals("0") ) {
					rp.setStatus(true);
					rp.setMsg("Inviato con successo");
				}
				else {
					rp.setStatus(false);
					if( statusCode.equals("1") ) rp.setMsg("Schedulato e non inviato");
					else if( statusCode.equals("22") ) rp.setMsg("Internal fatal error");
					else if( statusCode.equals("23") ) rp.setMsg("Authentication failure");
					else if( statusCode.equals("24") ) rp.setMsg("Data validation failed");
					else if( statusCode.equals("25") ) rp.setMsg("You do not have sufficient credits");
					else if( statusCode.equals("26") ) rp.setMsg("Upstream credits not available");
					else if( statusCode.equals("27") ) rp.setMsg("You have exceeded your daily quota");
					else if( statusCode.equals("28") ) rp.setMsg("Upstream quota exceeded");
					else if( statusCode.equals("40") ) rp.setMsg("Temporarily unavailable");
					else if( statusCode.equals("201") ) rp.setMsg("Maximum batch size exceeded");
				}
			}
			else
			{
				rp = new ResParm(false,"Response error! "+result.toString());
			}	            
			System.out.println( rp.getMsg() );
		    
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
			rp = new ResParm(false,e);
		} catch (IOException e) {
			e.printStackTrace();
			rp = new ResParm(false,e);
		}		
	    return rp;
    }

	
	/**
	 * Servizio di invio SMS sincrono
	 */
	public static ResParm sendSmsSync(String telefono, String username, String password, String url, String messaggio, int tipoInvio )
	{
		SmsSender sms = new SmsSender();
		// Starts as a failure, so an unknown tipoInvio returns a failed ResParm without making any
		// request.
		ResParm rp = new ResParm(false);
		sms.setRecipients( new String [] { telefono } );
		sms.setUsername(username);
		sms.setPassword(password);
		sms.setUrl(url);
		sms.setMessaggio(messaggio);
		sms.setTipoInvio(tipoInvio);
		
		switch( sms.tipoInvio )
		{
			case TIPO_INVIO_BULK :
				rp = sms.sendBulk();
				break;
			case TIPO_INVIO_SKEBBY :
				rp = sms.sendSkebby();
				break;			
		}
		
		return rp;
	}
	
	// Serve solo se si utilizza l'altra versione di sendBulk che necessita di impostare dca=16bit (unicode)
	public static String stringToHex(String s)
	{
	    // Each UTF-16 char becomes four lowercase hex digits, zero-padded. For "Aé", 'A' = 0x41
	    // gives "0041" and 'é' = 0xe9 gives "00e9", so the result is "004100e9".
	    char [] chars = s.toCharArray();
	    StringBuffer output = new StringBuffer();
	    for( int i = 0; i < chars.length; i++ )
	    {
	        String next = Integer.toHexString((int)chars[i]);
	        
	        // Pads short hex strings to width four; a char is at most 0xffff, so no value needs
	        // more than four digits.
	        for ( int j = 0; j < 4 - next.length(); j++ ) {
	            output.append("0");
	        }
	        output.append(next);
	    }
	          
	    return output.toString();
	} 

}
