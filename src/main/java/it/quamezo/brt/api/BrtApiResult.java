/*
 * Holds the outcome of one pickup-point API call: a success flag, a message, an untyped result
 * and, when a reply was parsed, the typed PUSResponse.
 */
package it.quamezo.brt.api;

import com.google.gson.JsonObject;

import it.quamezo.brt.api.json.PUSPudoPoint;
import it.quamezo.brt.api.json.PUSResponse;

import org.json.JSONObject;

public class BrtApiResult
{

  private String msg;
  /**
   * Starts true, so a result counts as successful until a caller marks it failed.
   */
  private boolean ok = true;
  private PUSResponse pusResponse;
  private PUSPudoPoint pusPudoPoint;

  public BrtApiResult ( String msg, boolean status, Object result )
  {
    super();
    this.msg = msg;
    this.ok = status;
    this.result = result;
  }

  private Object result;

  public BrtApiResult ( )
  {
  }

  public String getMsg ( )
  {
    // Never returns null; a missing message reads as an empty string.
    return this.msg == null ? "" : this.msg.trim();
  }

  public void setMsg ( String msg )
  {
    this.msg = msg;
  }

  public boolean isOk ( )
  {
    return this.ok;
  }

  public void setOk ( boolean status )
  {
    this.ok = status;
  }

  public Object getResult ( )
  {
    return this.result;
  }

  public JsonObject getJsonObjectResult()
  {
    // Throws ClassCastException unless the result holds a Gson JsonObject; BrtApi stores a String
    // or a PUSResponse here.
    return (JsonObject) getResult();
  }

  @Deprecated
  public JSONObject getJSONObjectResult()
  {
    return (JSONObject) getResult();
  }

  public void setResult ( Object result )
  {
    this.result = result;
  }

  public PUSResponse getPusResponse ( )
  {
    return pusResponse;
  }

  public void setPusResponse ( PUSResponse pusResponse )
  {
    this.pusResponse = pusResponse;
  }

  public PUSPudoPoint getPusPudoPoint ( )
  {
    return pusPudoPoint;
  }

  public void setPusPudoPoint ( PUSPudoPoint pusPudoPoint )
  {
    this.pusPudoPoint = pusPudoPoint;
  }

}
