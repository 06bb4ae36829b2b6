package it.quamezo.fattele;

/**
 * Dati relativi all'eventuale ritenuta di acconto e/o contributo previdenziale
 */
public interface FEDatiRitenutaInterface {
	
}
