/*
 * Declares what a receipt printer driver offers: build a receipt from header, body and footer
 * messages, articles, discounts or uplifts, refunds, totals and barcodes, then print it with
 * stampa. It also covers customer display text, drawer opening and reprints. The printing and
 * reprint calls return a ResParm, and the add and display methods return nothing. The constants
 * give codes for receipt type, message type, discount and uplift line type and payment type, along
 * with line length limits.
 */
package it.quamezo.caship;

import it.quamezo.db.ResParm;

import java.util.Date;

public  interface EpsonCashInterface {

	/**
	 * Interface fields are implicitly final, so these limits and codes cannot be reassigned. The 1
	 * and 4 in the first two names coincide with TYPE_MESSAGE_HEADER and TYPE_MESSAGE_BODY.
	 */
	public static long REC_MESSAGE_TYPE_1_MAX_LENGHT = 46;
	public static long REC_MESSAGE_TYPE_4_MAX_LENGHT = 38;
	public static long PRINT_NORMAL_MAX_LENGHT = 40;

	public static int SCONTRINO_FISCALE = 1;
	public static int SCONTRINO_NON_FISCALE = 2;
	public static int SCONTRINO_RISTAMPA_ULTIMO = 3;
	public static int SCONTRINO_REPORT_GIORNALIERO = 4;
	public static int SCONTRINO_REPORT_FINANZIARIO = 5;
	public static int SCONTRINO_SOLO_DISPLAY = 6;
	public static int SCONTRINO_APRI_CASSA = 7;
	public static int SCONTRINO_RISTAMPA_MULTIPLA = 8;
	
	/**
	 * The codes do not follow layout order: footer is 3 and body is 4.
	 */
	public static long TYPE_MESSAGE_ITEM = 0;
	public static long TYPE_MESSAGE_HEADER = 1;
	public static long TYPE_MESSAGE_BODY = 4;
	public static long TYPE_MESSAGE_FOOTER = 3;
	
	/**
	 * SCONTO_NOTHING is -1, outside the range of the other line-type codes, which run from 0 to 8
	 * with gaps.
	 */
	public static long SCONTO_NOTHING = -1;
	public static long SCONTO_ULTIMO_RIGO = 0;
	public static long SCONTO_REPARTO = 3;
	public static long SCONTO_RESO = 4;
	
	public static long AUMENTO_ULTIMO_RIGO = 5;
	public static long AUMENTO_REPARTO = 8;
	
	public static long PAYMENT_CASH = 0;
	public static long PAYMENT_CHEQUE = 1;
	public static long PAYMENT_CREDIT = 2;
	public static long PAYMENT_TICKET = 3;
	
	public abstract long getOperatore();

	public abstract void setOperatore(long operatore);

	public abstract int getTipoScontrino();

	public abstract void setTipoScontrino(int tipoScontrino);

	public abstract void addMessageHeader(String descrizione);

	public abstract void addMessageBody(String descrizione);

	public abstract void addMessageFooter(String descrizione);

	public abstract void addArticle(String descrizione, double quantita,
			double prezzo, boolean visualizzaDisplay, long reparto,
			String descrizioneAggiuntiva);

	public abstract void addArticle(String descrizione, double quantita,
			double prezzo, boolean visualizzaDisplay, long reparto,
			String descrizioneAggiuntiva, BarcodeCash barcode);

	/**
	 * Differs from the first overload only by the stampaSubtotalDopoArticolo flag, placed before
	 * descrizioneAggiuntiva.
	 */
	public abstract void addArticle(String descrizione, double quantita,
			double prezzo, boolean visualizzaDisplay, long reparto,
			boolean stampaSubtotalDopoArticolo, String descrizioneAggiuntiva);

	public abstract void addDiscoutUplift(String descrizione,
			double prezzo, boolean visualizzaDisplay, long reparto,
			long tipoRigo);

	public abstract void addTotal(String descrizione, double totalePagato,
			long tipoPagamento);

	public abstract void addBarcode(BarcodeCash bc);

	public abstract ResParm reprintReceipt(long number, Date data);

	public abstract ResParm stampa();

	public abstract ResParm stampa(String line1, String line2, int timeout);

	public abstract String getSoapServicePage();

	public void addRefund(String descrizione, double quantity, double prezzo,
			boolean visualizzaDisplay, long reparto, long tipoRigo);



	/**
	 * Display Controls
	 */
	public void displayString(String line1, String line2);

	public void displayString(String articolo, double quantita, double prezzo);
	
	public void openDrawer();

	public void openDrawer(String line1, String line2, int timeout);

	public abstract void displayTimeOutString(String line1, String line2,
			int timeout);
}
