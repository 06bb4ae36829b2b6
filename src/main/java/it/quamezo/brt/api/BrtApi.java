/*
 * Client for a pickup and drop-off point (PUDO) REST API. Each lookup builds a fresh OkHttp
 * client, sends a GET with query parameters and the X-API-Auth header, and wraps the reply in a
 * BrtApiResult. When the status is below 400, Gson parses the reply into a PUSResponse.
 * findPudoPointByPudoAddress turns that response into PudoPoint objects. Credentials come from the
 * application parameters held by apFull, which initApplicationParms seeds, unless user and
 * password were set on the object; the X-API-Auth value is always read from the parameters, so
 * apFull must be set before any lookup.
 */
package it.quamezo.brt.api;

import com.google.gson.Gson;

import it.quamezo.brt.api.json.PUSPudoPoint;
import it.quamezo.brt.api.json.PUSResponse;
import it.quamezo.brt.api.json.PudoAddress;
import it.quamezo.brt.api.json.PudoPoint;
import it.quamezo.common.Parm;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.Vectumerator;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("deprecation")
public class BrtApi 
{
  /**
   * Default base URL, used unless the brt.baseUrl setting overrides it.
   */
  public static final String API_BRT_ENDPOINT = "https://api.brt.it";
  
  /**
   * Parameter codes under which the credentials are stored and read through apFull.
   */
  public static final String P_BRT_API_USER = "BRT_API_USER";
  public static final String P_BRT_API_PWD = "BRT_API_PWD";  
  public static final String P_BRT_X_API_Auth = "BRT_X_API_Auth";
  
  private static final String URI_CMD_PUDO_LIST_BY_ADDRESS = "/pudo/v1/open/pickup/get-pudo-by-address/";
  private static final String URI_CMD_PUDO_DETAIL = "/pudo/v1/open/pickup/get-pudo-details/";
  private static final String PARM_ADDRESS = "address";
  private static final String PARM_CITY = "city";
  private static final String PARM_COUNTRY_CODE = "countryCode";
  private static final String PARM_ZIP_CODE = "zipCode";
  private static final String PARM_PUDO_ID = "pudoId";
  private static final String HEADER_X_API_AUTH = "X-API-Auth";
  
  private static boolean debug = false;
  
  private ApplParmFull  apFull = null;
  
  /**
   * When null, the matching application parameter is read instead; a set value is trimmed before
   * use.
   */
  private String  apiUser; 
  private String  apiPwd;
  
 public BrtApi (ApplParmFull apFull)
  {
    this.apFull = apFull;
  }
  
  public BrtApi (ApplParmFull apFull, String l_user, String l_pwd)
  {
    this.apFull = apFull;
    setApiUser(l_user);
    setApiPwd(l_pwd);
  }
  
  public BrtApi ()
  {
  }
  
  /**
   * Creates or updates the three credential parameters under one parameter type, with admin flag,
   * code and description, and marks the run with an INIT status message that is removed at the
   * end. A null argument does nothing.
   */
  public static void initApplicationParms(ApplParmFull ap)
  {
    if (ap != null)
    {
      DBAdapter.logDebug(true, "FACE initParms: start");
      
      String l_tipoParm = "BRT-API";
      Parm bean = new Parm(ap);
      StatusMsg.updateMsgByTag(ap, "INIT",l_tipoParm);
      
      bean.findByCodice(P_BRT_API_USER);
      bean.setFlgAdmin(1);
      bean.setTipoParm(l_tipoParm);
      bean.setCodice(P_BRT_API_USER);
      bean.setDescrizione(P_BRT_API_USER);
      // A placeholder is written only when the stored text is empty, so a configured value
      // survives repeated runs.
      if (bean.getTesto().isEmpty())
      {
        bean.setTesto("brtuser");
      }
      bean.setNota("API USER ACCESSO A BRT - NON USATO PER ADESSO");
      bean.save();

      bean.findByCodice(P_BRT_API_PWD);
      bean.setFlgAdmin(1);
      bean.setTipoParm(l_tipoParm);
      bean.setCodice(P_BRT_API_PWD);
      bean.setDescrizione(P_BRT_API_PWD);
      if (bean.getTesto().isEmpty())
      {
        bean.setTesto("YOUR_BRT_API_PWD");
      }
      bean.setNota("API PWD ACCESSO A BRT - NON USATO PER ADESSO");
      bean.save();

      /* API AUTH PER PUDO */
      bean.findByCodice(P_BRT_X_API_Auth);
      bean.setFlgAdmin(1);
      bean.setTipoParm(l_tipoParm);
      bean.setCodice(P_BRT_X_API_Auth);
      bean.setDescrizione(P_BRT_X_API_Auth);
      if (bean.getTesto().isEmpty())
      {
        bean.setTesto("YOUR_BRT_X_API_AUTH");
      }
      bean.setNota("HEADER X-API-Auth PER API PUDO");
      bean.save();

      DBAdapter.logDebug(true, "FACE initParms: stop");
      StatusMsg.deleteMsgByTag(ap, "INIT");
    }
  }
  
  /**
   * Manual run against a local database: prints the descriptions of the pickup points found for a
   * sample address.
   */
  public static void main (String[] args)
  {
    
    String hostname="localhost";
    String db="tf19";
    
    ApplParmFull ap = new ApplParmFull(new ApplParm(17,"//"+hostname+"/"+db,db,"root","root",1,10,300));
    
    BrtApi brtapi = new BrtApi(ap);
    Vectumerator<PudoPoint> vecPudo = new Vectumerator();
    PudoAddress pa = new PudoAddress("via esempio 1", "00000", "Cittadina");
    vecPudo = brtapi.findPudoPointByPudoAddress(pa);
    while (vecPudo.hasMoreElements())
    {
      PudoPoint pp = vecPudo.nextElement();
      System.out.println(pp.getDescrizione());
    }
  }
  
  /**
   * Value for an HTTP Basic Authorization header: user and password joined by a colon and Base64
   * encoded with the platform charset, so user u and password p give Basic dTpw.
   */
  protected String getBase64BasicCredential()
  {
    String encoding = getApiBrtUser() + ":" + getApiBrtPwd(); 
    return "Basic "+Base64.getEncoder().encodeToString(encoding.getBytes());
  }
  
  public ApplParmFull getApFull ( )
  {
    return apFull;
  }

  public void setApFull ( ApplParmFull apFull )
  {
    this.apFull = apFull;
  }
  
  private String getApiEndpoint()
  {
    return ApplParm.getSetting("brt.baseUrl", BrtApi.API_BRT_ENDPOINT);
  }

  /**
   * A password set on the object wins, trimmed; otherwise the stored parameter text is used as is.
   */
  private String getApiBrtPwd()
  {
    if (apiPwd==null)
    {
      return apFull.getParm(P_BRT_API_PWD).getTesto();
    }
    else
    {
      return apiPwd.trim();
    }
  }
  
  private String getX_API_Auth()
  {
    return apFull.getParm(P_BRT_X_API_Auth).getTesto();
  }
  
  public void setApiUser (String apiUser)
  {
    this.apiUser = apiUser;
  }
  
  public void setApiPwd (String apiPwd)
  {
    this.apiPwd = apiPwd;
  }
  
  /**
   * Looks up pickup points near an address. A status of 400 or more gives ok false, with the raw
   * body as both message and result. Otherwise the body is parsed into a PUSResponse, stored as
   * both result and pusResponse. Any exception gives ok false with its message and leaves
   * pusResponse null.
   */
  public BrtApiResult _pudoByAddress(PudoAddress l_pudoAddress)
  {
    boolean debug = true;
    
    if (debug)
    {
      DBAdapter.printDebug(debug,"1 ------------ BrtApi  NO COOKIE OKHTTP");
    }

    BrtApiResult resER = new BrtApiResult();

    String l_indirizzoCompleto = l_pudoAddress.getAddress() + " " + l_pudoAddress.getCity() + " " + l_pudoAddress.getZipCode();
    DBAdapter.printDebug(debug,"2 BrtApi -->   pudoaddress: "+l_indirizzoCompleto);
    
    try
    {
      // No idle connections are kept and keep-alive lasts one nanosecond, so each call's
      // connection is discarded afterwards; redirects between HTTP and HTTPS are not followed.
      OkHttpClient client = new OkHttpClient.Builder()
          .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
          .followSslRedirects(false)
          .build();
      
      String baseUrl = this.getApiEndpoint()+URI_CMD_PUDO_LIST_BY_ADDRESS;
      
      DBAdapter.printDebug(debug,"3 URI: "+baseUrl);
      // addQueryParameter percent-encodes each value; an unparsable base URL makes parse return
      // null, and the resulting exception ends in the catch below.
      HttpUrl url = HttpUrl.parse(baseUrl).newBuilder().addQueryParameter(PARM_ADDRESS, l_pudoAddress.getAddress())
          .addQueryParameter(PARM_CITY, l_pudoAddress.getCity()).addQueryParameter(PARM_COUNTRY_CODE, l_pudoAddress.getCountryCode())
          .addQueryParameter(PARM_ZIP_CODE, l_pudoAddress.getZipCode()).build();

        Request request = new Request.Builder().url(url).get().addHeader(HEADER_X_API_AUTH, this.getX_API_Auth()).build();
      
      Response response = client.newCall(request).execute();
      // string() reads the whole body and closes it; the body is read before the status is checked
      // so that error replies can be returned.
      String content = response.body().string();
      int statusCode = response.code();
      
      DBAdapter.printDebug(debug,"4Status Code: " + statusCode);
      DBAdapter.printDebug(debug,"4content = " + content);
      
      // Every status below 400 is treated as success; a body that is not valid JSON then throws in
      // fromJson and is reported by the catch.
      if (statusCode >= 400)
      {
        resER.setOk(false);
        resER.setMsg(content);
        
        resER.setResult(content);
      }
      else
      {
        Gson gson = new Gson();
        
        // Gson returns null for an empty body, which leaves ok true with a null pusResponse;
        // findPudoPointByPudoAddress then yields an empty list.
        PUSResponse pusResponse = gson.fromJson(content, PUSResponse.class);
        
        resER.setMsg("Lista pudo trovata per: " + l_indirizzoCompleto);
        resER.setOk(true);
        resER.setResult(pusResponse);
        resER.setPusResponse(pusResponse);
        
      }
    }
    catch (Exception e)
    {
      DBAdapter.printDebug(e.getMessage());
      e.printStackTrace();
      resER.setOk(false);
      resER.setMsg(e.getMessage());
    }
    return resER;
  }
  
  /**
   * Same request flow as _pudoByAddress but with only the pudoId parameter; the reply is parsed
   * into the same PUSResponse type.
   */
  public BrtApiResult _pudoDetail(String l_pudoId)
  {
    boolean debug = false;
    
    DBAdapter.printDebug(debug,"1 ------------ BrtApi  NO COOKIE OKHTTP");

    BrtApiResult resER = new BrtApiResult();

    DBAdapter.printDebug(debug,"2 BrtApi -->   pudoid: "+l_pudoId);
    
    try
    {
      OkHttpClient client = new OkHttpClient.Builder()
          .connectionPool(new ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
          .followSslRedirects(false)
          .build();
      
      String baseUrl = this.getApiEndpoint()+URI_CMD_PUDO_DETAIL;
      
      DBAdapter.printDebug(debug," URI: "+baseUrl);
      HttpUrl url = HttpUrl.parse(baseUrl).newBuilder().addQueryParameter(PARM_PUDO_ID, l_pudoId).build();

      Request request = new Request.Builder().url(url).get().addHeader(HEADER_X_API_AUTH, this.getX_API_Auth()).build();
      
      Response response = client.newCall(request).execute();
      String content = response.body().string();
      int statusCode = response.code();
      
      DBAdapter.printDebug(debug,"4Status Code: " + statusCode);
      DBAdapter.printDebug(debug,"4content = " + content);
      
      if (statusCode >= 400)
      {
        resER.setOk(false);
        resER.setMsg(content);
        
        resER.setResult(content);
      }
      else
      {
        Gson gson = new Gson();
        
        PUSResponse pusResponse = gson.fromJson(content, PUSResponse.class);
        
        resER.setMsg("Dettaglio pudo trovato per pudoid: "+l_pudoId);
        resER.setOk(true);
        resER.setResult(pusResponse);
        resER.setPusResponse(pusResponse);
        
      }
    }
    catch (Exception e)
    {
      DBAdapter.printDebug(e.getMessage());
      e.printStackTrace();
      resER.setOk(false);
      resER.setMsg(e.getMessage());
    }
    return resER;
  }

  private String getApiBrtUser()
  {
    // A user set on the object wins, trimmed; otherwise the stored parameter text is used.
    if (apiUser==null)
    {
      return apFull.getParm(P_BRT_API_USER).getTesto();
    }
    else
    {
      return apiUser.trim();
    }
  }

  /**
   * Returns an empty list when the call failed or gave no parsed response; otherwise one PudoPoint
   * per point in the reply, in reply order.
   */
  public Vectumerator<PudoPoint> findPudoPointByPudoAddress (PudoAddress pa)
  {
    Vectumerator<PudoPoint> vecPudo = new Vectumerator();
    
    BrtApiResult resBrt = _pudoByAddress(pa);
    PUSResponse pusResponse = resBrt.getPusResponse();
    // chiamata fallita: nessun pudo
    if (pusResponse == null)
    {
      return vecPudo;
    }
    List<PUSPudoPoint> listPudo = pusResponse.getPudo();
    for (PUSPudoPoint pudoPoint : listPudo)
    {
      // Copies id, name, street, street number, zip code and town into a new point before wrapping
      // it.
      PUSPudoPoint ppp = new PUSPudoPoint(pudoPoint.getPudoId(), pudoPoint.getPointName(), pudoPoint.getStreet(), pudoPoint.getStreetNumber(), pudoPoint.getZipCode(), pudoPoint.getTown());
      PudoPoint pp = new PudoPoint(ppp);
      vecPudo.add(pp);
    }
    
    return vecPudo;
  }

}
