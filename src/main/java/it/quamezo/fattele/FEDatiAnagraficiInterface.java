/*
 * Read-only identity of a party: tax codes, denomination or personal names, title, EORI code,
 * country and its EEC flag; used for the cessionario and the carrier.
 */
package it.quamezo.fattele;

public interface FEDatiAnagraficiInterface {
	String getFEPartitaIva();
	String getFECodiceFiscale();
	String getFEDenominazione();
	String getFECognome();
	String getFENome();
	String getFETitolo();
	String getFECodEORI();
	String getFEPaese();
	boolean isFEPaeseCEE();
}
