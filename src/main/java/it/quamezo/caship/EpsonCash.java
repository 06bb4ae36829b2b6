/*
 * Implements EpsonCashInterface with no behaviour, so code written against the interface can run
 * without talking to a device. Every setter and add method discards its arguments, and both
 * getters return 0. Each method that returns a ResParm or a String returns null, so callers of
 * stampa or reprintReceipt get null instead of a result.
 */
package it.quamezo.caship;

import it.quamezo.db.ResParm;

import java.util.Date;

/**
 * Implementazione vuota: i metodi non eseguono alcuna operazione.
 */
	public class EpsonCash implements EpsonCashInterface {

		public EpsonCash() {
		}

		/**
		 * Operator, receipt type and IP address are ignored, so this object is the same as one
		 * built with the no-argument constructor.
		 */
		public EpsonCash(long operatore, int tipoScontrino, String ipCassa) {
		}

		/**
		 * Returns 0 even after setOperatore, since no state is kept.
		 */
		@Override
		public long getOperatore() {
			return 0;
		}

		@Override
		public void setOperatore(long operatore) {
			
		}

		/**
		 * Likewise 0, which matches none of the SCONTRINO_ constants, whose values start at 1.
		 */
		@Override
		public int getTipoScontrino() {
			return 0;
		}

		@Override
		public void setTipoScontrino(int tipoScontrino) {
			
		}

		@Override
		public void addMessageHeader(String descrizione) {
			
		}

		@Override
		public void addMessageBody(String descrizione) {
			
		}

		@Override
		public void addMessageFooter(String descrizione) {
			
		}

		@Override
		public void addArticle(String descrizione, double quantita,
				double prezzo, boolean visualizzaDisplay, long reparto,
				String descrizioneAggiuntiva) {
			
		}

		@Override
		public void addArticle(String descrizione, double quantita,
				double prezzo, boolean visualizzaDisplay, long reparto,
				String descrizioneAggiuntiva, BarcodeCash barcode) {
			
		}

		@Override
		public void addArticle(String descrizione, double quantita,
				double prezzo, boolean visualizzaDisplay, long reparto,
				boolean stampaSubtotalDopoArticolo,
				String descrizioneAggiuntiva) {
			
		}

		@Override
		public void addDiscoutUplift(String descrizione, double prezzo,
				boolean visualizzaDisplay, long reparto, long tipoRigo) {
			
		}

		@Override
		public void addTotal(String descrizione, double totalePagato,
				long tipoPagamento) {
			
		}

		@Override
		public void addBarcode(BarcodeCash bc) {
			
		}

		@Override
		public ResParm reprintReceipt(long number, Date data) {
			return null;
		}

		/**
		 * Returns null instead of a ResParm, and stampa(line1, line2, timeout) does the same.
		 */
		@Override
		public ResParm stampa() {
			return null;
		}

		@Override
		public ResParm stampa(String line1, String line2, int timeout) {
			return null;
		}

		@Override
		public String getSoapServicePage() {
			return null;
		}

		@Override
		public void addRefund(String descrizione, double quantity,
				double prezzo, boolean visualizzaDisplay, long reparto,
				long tipoRigo) {
			
		}

		@Override
		public void displayString(String line1, String line2) {
			
		}

		@Override
		public void displayString(String articolo, double quantita,
				double prezzo) {
			
		}

		/**
		 * Opening the drawer has no effect, with or without display lines and a timeout.
		 */
		@Override
		public void openDrawer() {
			
		}

		@Override
		public void openDrawer(String line1, String line2, int timeout) {
			
		}

		@Override
		public void displayTimeOutString(String line1, String line2, int timeout) {
			
		}
	}
