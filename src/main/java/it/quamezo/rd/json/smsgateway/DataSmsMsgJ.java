/*
 * Carries one SMS queue entry between the server and a remote gateway device: the destination
 * number, message text, type flag and the RD_TEST_SMS parameter value.
 */
package it.quamezo.rd.json.smsgateway;

public class DataSmsMsgJ {

	
	/**
	 * Primary key of the queue row; the device sends it back in its request so that row can be
	 * marked as sent.
	 */
	private long id_codaMessaggi;
	private long flgTipo; 		// 99-->TEST
	private String cellulare;
	private String smsToTest;
	private String testoMessaggio;

	public long getId_codaMessaggi() {
		return id_codaMessaggi;
	}
	public void setId_codaMessaggi(long id_codaMessaggi) {
		this.id_codaMessaggi = id_codaMessaggi;
	}
	public String getCellulare() {
		return cellulare;
	}
	public void setCellulare(String cellulare) {
		this.cellulare = cellulare;
	}
	public String getTestoMessaggio() {
		return testoMessaggio;
	}
	public void setTestoMessaggio(String testoMessaggio) {
		this.testoMessaggio = testoMessaggio;
	}
	public String getSmsToTest() {
		return smsToTest;
	}
	public void setSmsToTest(String smsToTest) {
		this.smsToTest = smsToTest;
	}
	public long getFlgTipo() {
		return flgTipo;
	}
	public void setFlgTipo(long flgTipo) {
		this.flgTipo = flgTipo;
	}
	
	
	
	
}
