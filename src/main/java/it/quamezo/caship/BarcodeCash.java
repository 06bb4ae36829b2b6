/*
 * Holds the settings for one barcode or QR code to print with a receipt: symbology, code text,
 * size, position, text placement and QR options. Several setters replace input that is out of
 * range instead of rejecting it. setCode depends on the barcode type already set, so
 * setTipoBarcode must come before setCode.
 */
package it.quamezo.caship;

public class BarcodeCash {
	private long posizione;
	private long larghezza;
	private long altezza;
	private long posizioneTesto;
	private String fontTesto;
	private String tipoBarcode;
	private String code;
	private long allineamentoQRCode;
	private long dimensioneQRCode;
	private long livelloCorrezioneQRCode;
	public static String BARCODE_CODE39 = "CODE39";
	public static String BARCODE_CODE128 = "CODE128";
	public static String BARCODE_QRCODE1 = "QRCODE1";
	public static String BARCODE_QRCODE2 = "QRCODE2";
	
	public static long POSIZIONE_TESTO_DISABLED =0;
	public static long POSIZIONE_TESTO_SOPRA =1;
	public static long POSIZIONE_TESTO_SOTTO =2;
	public static long POSIZIONE_TESTO_SOPRA_SOTTO =3;
	
	public static String FONT_A ="A";
	public static String FONT_B ="B";
	public static String FONT_C ="C";


	public static long QRCODE_ALLINEAMENTO_SINISTRA=0;
	public static long QRCODE_ALLINEAMENTO_CENTRO=1;
	public static long QRCODE_ALLINEAMENTO_DESTRA=2;
	
	public static long QRCODE_LIVELLO_CORREZIONE_BASSO=0;
	public static long QRCODE_LIVELLO_CORREZIONE_MEDIO_BASSO=1;
	public static long QRCODE_LIVELLO_CORREZIONE_MEDIO_ALTO=2;
	public static long QRCODE_LIVELLO_CORREZIONE_ALTO=3;

	public long getPosizione() {
		return posizione;
	}

	/**
	 * Values outside 0 to 511 are replaced by 10, not clamped, so both 600 and -1 give 10.
	 */
	public void setPosizione(long posizione) {
		if (posizione < 0 || posizione > 511 ) posizione = 10;
		this.posizione = posizione;
	}


	public long getLarghezza() {
		return larghezza;
	}


	/**
	 * Anything outside 1 to 8 becomes 1, so 9 gives 1 rather than 8.
	 */
	public void setLarghezza(long larghezza) {
		if (larghezza < 1 || larghezza > 8 ) larghezza = 1;
		this.larghezza = larghezza;
	}


	public long getAltezza() {
		return altezza;
	}


	/**
	 * Outside 1 to 255 the height falls back to 66, so 300 gives 66.
	 */
	public void setAltezza(long altezza) {
		if (altezza < 1 || altezza > 255 ) altezza = 66;
		this.altezza = altezza;
	}


	public long getPosizioneTesto() {
		return posizioneTesto;
	}


	/**
	 * Unlike posizione, there is no range check here, and any value is stored as given.
	 */
	public void setPosizioneTesto(long posizioneTesto) {
		this.posizioneTesto = posizioneTesto;
	}


	public String getFontTesto() {
		return fontTesto;
	}


	public void setFontTesto(String fontTesto) {
		this.fontTesto = fontTesto;
	}


	public String getTipoBarcode() {
		return tipoBarcode;
	}


	public void setTipoBarcode(String tipoBarcode) {
		this.tipoBarcode = tipoBarcode;
	}


	/**
	 * Never returns null: an unset code reads as the empty string.
	 */
	public String getCode() {
		return (code == null ? "": code);
	}


	/**
	 * The prefix is chosen once, when this is called. With type CODE128, 123 is stored as {B123,
	 * and changing the type afterwards leaves the stored code unchanged.
	 */
	public void setCode(String code) {
		// CODE128 richiede il prefisso del set di caratteri B
		if (BARCODE_CODE128.equals(getTipoBarcode())) {
			this.code = "{B" + code;
		} else {
			this.code = code;
		}
	}


	public long getAllineamentoQRCode() {
		return allineamentoQRCode;
	}


	public void setAllineamentoQRCode(long allineamentoQRCode) {
		this.allineamentoQRCode = allineamentoQRCode;
	}


	public long getDimensioneQRCode() {
		return dimensioneQRCode;
	}


	/**
	 * Unlike the other size setters, this one clamps to the nearest bound, so 0 gives 1 and 20
	 * gives 16.
	 */
	public void setDimensioneQRCode(long dimensioneQRCode) {
		if (dimensioneQRCode < 1 || dimensioneQRCode > 16 ) dimensioneQRCode = Math.max(1, Math.min(16, dimensioneQRCode));
		this.dimensioneQRCode = dimensioneQRCode;
	}



	public long getLivelloCorrezioneQRCode() {
		return livelloCorrezioneQRCode;
	}


	public void setLivelloCorrezioneQRCode(long livelloCorrezioneQRCode) {
		this.livelloCorrezioneQRCode = livelloCorrezioneQRCode;
	}
	

}
