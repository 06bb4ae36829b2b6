/*
 * Declares no methods, so implementing it requires no behaviour.
 */
package it.quamezo.fattele;

public interface FEDettaglioPagamentoInterface {

}
