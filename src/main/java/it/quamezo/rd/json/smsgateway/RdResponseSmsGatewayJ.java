/*
 * Reply to the sms action: the status and message from RdResponseJ plus data, the batch of pending
 * queue entries handed to the device.
 */
package it.quamezo.rd.json.smsgateway;

import it.quamezo.rd.json.RdResponseJ;

import java.util.Vector;

public class RdResponseSmsGatewayJ extends RdResponseJ {

	private Vector<DataSmsMsgJ> data;
		
	public RdResponseSmsGatewayJ(long status, String msg) {
		super(status, msg);
	}
	
	public RdResponseSmsGatewayJ() {
		super();
	}


	public Vector<DataSmsMsgJ> getData() {
		return data;
	}

	public void setData( Vector<DataSmsMsgJ> data) {
		this.data = data;
	}
	
}
