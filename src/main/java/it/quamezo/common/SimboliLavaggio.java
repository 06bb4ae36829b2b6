/*
 * Holds one care-symbol code per category as Simbolo objects. Each setter replaces the object
 * instead of changing it, and hasAlmenoUnSimbolo reports whether any category has a code.
 */
package it.quamezo.common;

import java.io.Serializable;

/**
 * The five care symbols of a garment (washing, bleaching, drying, ironing, dry cleaning), each a
 * symbol code; 0 means no symbol.
 */
public class SimboliLavaggio implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts at code 0, so no getter returns null and hasAlmenoUnSimbolo can read all
	 * five without checks.
	 */
	private Simbolo lavaggio = new Simbolo(0);
	private Simbolo candeggio = new Simbolo(0);
	private Simbolo asciugatura = new Simbolo(0);
	private Simbolo stiratura = new Simbolo(0);
	private Simbolo pulituraSecco = new Simbolo(0);

	/** One care symbol, by its code. */
	public static class Simbolo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The code is final, so a Simbolo taken from a getter keeps its value after a later setter
		 * call, which stores a new Simbolo.
		 */
		private final long codiceSimbolo;

		public Simbolo(long codiceSimbolo) {
			this.codiceSimbolo = codiceSimbolo;
		}

		public long getCodiceSimbolo() {
			return codiceSimbolo;
		}
	}

	public Simbolo getLavaggio() { return lavaggio; }
	public void setLavaggio(long codice) { lavaggio = new Simbolo(codice); }
	public Simbolo getCandeggio() { return candeggio; }
	public void setCandeggio(long codice) { candeggio = new Simbolo(codice); }
	public Simbolo getAsciugatura() { return asciugatura; }
	public void setAsciugatura(long codice) { asciugatura = new Simbolo(codice); }
	public Simbolo getStiratura() { return stiratura; }
	public void setStiratura(long codice) { stiratura = new Simbolo(codice); }
	public Simbolo getPulituraSecco() { return pulituraSecco; }
	public void setPulituraSecco(long codice) { pulituraSecco = new Simbolo(codice); }

	/**
	 * True when any code is above zero. For example, only stiratura set to 3 gives true, and all
	 * zero gives false; a negative code counts as no symbol, like 0.
	 */
	public boolean hasAlmenoUnSimbolo() {
		return lavaggio.getCodiceSimbolo() > 0 || candeggio.getCodiceSimbolo() > 0 || asciugatura.getCodiceSimbolo() > 0
				|| stiratura.getCodiceSimbolo() > 0 || pulituraSecco.getCodiceSimbolo() > 0;
	}
}
