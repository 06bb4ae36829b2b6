package it.quamezo.db;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Outcome of an operation: a status (true by default), a message, an informative message, an
 * error code, a returned object and named extra values. append combines another outcome.
 */
public class ResParm implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean status = true;
	private String msg = "";
	private String infoMsg = "";
	private int errorCode;
	private Exception exception;
	private Object returnObj;
	private HashMap<String, Object> extraInfo;

	public ResParm() {
	}

	public ResParm(boolean status) {
		this.status = status;
	}

	public ResParm(boolean status, String msg) {
		this.status = status;
		setMsg(msg);
	}

	public ResParm(boolean status, Exception e) {
		this.status = status;
		setException(e);
	}

	public boolean getStatus() { return status; }
	public void setStatus(boolean status) { this.status = status; }
	public boolean isOK() { return status; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg == null ? "" : msg; }
	public void setMsg(Exception e) { setMsg(e == null ? "" : e.toString()); }
	public void appendMsg(String m) { if (m != null) msg += m; }
	public String getInfoMsg() { return infoMsg; }
	public void setInfoMsg(String infoMsg) { this.infoMsg = infoMsg == null ? "" : infoMsg; }
	/** The message when the status is false, else "". */
	public String getErrMsg() { return status ? "" : msg; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

	/** Keeps the exception and takes its text as the message. */
	public void setException(Exception e) {
		exception = e;
		setMsg(e);
	}

	public Object getReturnObj() { return returnObj; }
	public void setReturnObj(Object returnObj) { this.returnObj = returnObj; }

	public void setExtraInfo(String key, Object value) {
		if (extraInfo == null) extraInfo = new HashMap<>();
		extraInfo.put(key, value);
	}

	/** The extra value of that key, or def when there is none. */
	public Object getExtraInfo(String key, Object def) {
		return extraInfo != null && extraInfo.containsKey(key) ? extraInfo.get(key) : def;
	}

	/**
	 * Status becomes false when either is false; info messages and errors are joined, and the
	 * messages of the same status (a failure's replaces those of the steps that went well).
	 */
	public void append(ResParm rp) {
		if (rp == null) return;
		if (status && !rp.status) msg = rp.msg;
		else if (status == rp.status && !rp.msg.isEmpty()) msg = msg.isEmpty() ? rp.msg : msg + "\n" + rp.msg;
		status = status && rp.status;
		infoMsg += rp.infoMsg;
		if (rp.errorCode != 0) errorCode = rp.errorCode;
		if (rp.exception != null) exception = rp.exception;
		if (rp.returnObj != null) returnObj = rp.returnObj;
	}
}
