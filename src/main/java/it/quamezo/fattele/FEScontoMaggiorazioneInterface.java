/*
 * Read-only discount or surcharge: type, percentage and amount; FEScontoMaggiorazione implements
 * it.
 */
package it.quamezo.fattele;

public interface FEScontoMaggiorazioneInterface {

	String getFETipoScontoMagg();
	double getFEPercentualeScontoMagg();
	double getFEImportoScontoMagg();
	
}
