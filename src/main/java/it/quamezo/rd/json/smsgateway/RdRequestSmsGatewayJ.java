/*
 * Request body for the sms action: the RdRequestJ fields plus optional data listing the queue
 * entries the device reports as sent.
 */
package it.quamezo.rd.json.smsgateway;

import it.quamezo.rd.json.RdRequestJ;

import java.util.Vector;

public class RdRequestSmsGatewayJ extends RdRequestJ {

	
	private Vector<DataSmsMsgJ> data;
	
	public RdRequestSmsGatewayJ() {
		super();
	}


	public  Vector<DataSmsMsgJ> getData() {
		return data;
	}


	public void setData( Vector<DataSmsMsgJ> data) {
		this.data = data;
	}
	
	
}
