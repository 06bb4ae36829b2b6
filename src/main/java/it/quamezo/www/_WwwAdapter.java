/*
 * Base class for the www module's beans, built on _AnagAdapter, adding shared constants: message
 * keys per payment method, payment-type codes and payment-state codes. Its only behaviour is an
 * empty deleteCascade, so a subclass that keeps it removes no detail rows on delete.
 */
package it.quamezo.www;

import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParmFull;

/**
 * <p>Descrizione: oggetto base del modulo www, con le costanti dei tipi
 * e degli stati di pagamento</p>
 */
public class _WwwAdapter extends _AnagAdapter {

	public _WwwAdapter(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public _WwwAdapter() {}

	/**
	 * Replaces the inherited cascade with a no-op; subclasses with dependent rows need to override
	 * it again to delete them.
	 */
	@Override
	protected void deleteCascade() {
	}

	// Messaggi per tipo pagamento
	public final static String      P_MSG_TIPO_PAG_BONIFICO = "MSG_TP_BONIFICO";
	/**
	 * Each _NO_PROC key pairs with the plain key of the same payment method above it as a distinct
	 * message key.
	 */
	public final static String      P_MSG_TIPO_PAG_BONIFICO_NO_PROC = "MSG_TP_BONIFICO_NO_PROC";
	public final static String      P_MSG_TIPO_PAG_POSTEPAY = "MSG_TIPO_PAG_POSTEPAY";
	public final static String      P_MSG_TIPO_PAG_POSTEPAY_NO_PROC = "MSG_TIPO_PAG_POSTEPAY_NO_PROC";
	public final static String      P_MSG_TIPO_PAG_POSTAGIRO = "MSG_TP_POSTAGIRO";
	public final static String      P_MSG_TIPO_PAG_POSTAGIRO_NO_PROC = "MSG_TP_POSTAGIRO_NO_PROC";
	public final static String      P_MSG_TIPO_PAG_CARTA_DI_CREDITO = "MSG_TP_CARTA_DI_CREDITO";
	public final static String      P_MSG_TIPO_PAG_CARTA_DI_CREDITO_NO_PROC = "MSG_TP_CARTA_DI_CREDITO_NO_PRO";
	public final static String      P_MSG_TIPO_PAG_SALDO_NEGOZIO = "MSG_TP_NEGOZIO";
	public final static String      P_MSG_TIPO_PAG_SALDO_NEGOZIO_NO_PROC  = "MSG_TP_NEGOZIO_NO_PROC";
	public final static String      P_MSG_TIPO_PAG_CONTRASSEGNO = "MSG_TP_CONTRASSEGNO";

	// Tipo Pagamento
	public final static long PAG_CC = 0;
	/**
	 * Payment-type codes run 0 to 7 without gaps, with credit card at 0.
	 */
	public final static long PAG_BONIFICO = 1;			// Bonifico Bancario
	public final static long PAG_PAYPAL = 2;			// Paypal
	public final static long PAG_CONTRASSEGNO = 3;		// Contrassegno
	public final static long PAG_CONTANTI = 4;
	public final static long PAG_POSTEPAY = 5;
	public final static long PAG_VAGLIA = 6;
	public final static long PAG_RITIRO_IN_NEGOZIO = 7;

	/**
	 * Payment states run 0 to 2, from unpaid through a successful transaction to paid.
	 */
	public final static long STATO_PAG_NON_PAGATO = 0;
	public final static long STATO_PAG_TRANS_OK = 1;
	public final static long STATO_PAG_PAGATO = 2;
}
