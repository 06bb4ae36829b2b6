/*
 * Address fields as strings, returned for the cessionario's seat, the stabile organizzazione and
 * the transport delivery place.
 */
package it.quamezo.fattele;

public interface FESedeInterface {
	String getFEIndirizzo();
	String getFENumeroCivico();
	String getFECAP();
	String getFEComune();
	String getFEProvincia();
	String getFENazione();
}
