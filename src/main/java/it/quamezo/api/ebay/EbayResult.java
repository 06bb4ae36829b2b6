/*
 * The outcome of an eBay operation: a message, a success flag and an untyped result that callers
 * must cast. The no-argument constructor leaves ok true, so success holds until setOk(false) is
 * called.
 */
package it.quamezo.api.ebay;

public class EbayResult {
	private String msg;
	private boolean ok = true;
	private Object result;
	
	public EbayResult(String msg, boolean status, Object result) {
		super();
		this.msg = msg;
		ok = status;
		this.result = result;
	}

	public EbayResult() {
		super();
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean status) {
		ok = status;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

}
