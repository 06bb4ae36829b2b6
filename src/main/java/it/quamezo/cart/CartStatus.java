/*
 * Holds one numeric status, starting at 0, which is the value of ST_OK. The constants give codes
 * for item adding, checkout and lost-password results, and the class never checks the value.
 */
package it.quamezo.cart;

public class CartStatus {
	private long status = 0;
	
	public static final long RES_ADD_ITEM_OK = 21;
	public static final long RES_ADD_ITEM_KO = 22;
	public static long ST_CHECK_OUT_ERROR = 9;
	public static long ST_CHECK_OUT_OK = 1;
	public static long ST_CHECK_OUT_OK_NO_MAIL = 2;
	public static long ST_LOSTPWD_SEND_ERROR = 12;
	public static long ST_OK = 0;
	public static long ST_LOSTPWD_SEND_OK = 10;

	/**
	 * @return the status
	 */
	public long getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(long status) {
		this.status = status;
	}

}
