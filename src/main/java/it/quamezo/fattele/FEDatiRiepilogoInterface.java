package it.quamezo.fattele;

/**
 * Dati di riepilogo delle informazioni di riferimento dei dati ed altri dati per le operazioni soggette ad aliquota
 */
public interface FEDatiRiepilogoInterface {

	/**
	 * Aliquota applicata con l'indicazione del tipo (può essere sempre pari a 0)
	 * @return Aliquota
	 */
	double getFEAliquotaIva();
	
	/**
	 * Codice previsto per fattispecie "particolari" di IVA: Fuori campo (N.1), non soggette (N.2), ex N.3 (N.3), ex N.5 (N.5), IVA assolta marche bolli(N.6) e Inversione contabile (N.7)
	 * @return Natura
	 */
	String getFENatura();

	/**
	 * These two amounts have no interface setter, so how they get filled is up to the
	 * implementation.
	 */
	double getFESpeseAccessorie();
	double getFEArrotondamento();
	
	/**
	 * Valore imponibile riferito all'aliquota IVA (comprensivo di altre imposte che è possibile sommare)
	 * @return Imponibile
	 */
	double getFEImponibileImporto();
	
	double getFEImposta();
	
	/**
	 * Indica l'esigibil&agrave; dell'imposta (per la P.A.): (I) Immediata, (D) Differita o (S) Scissione dei Pagamenti
	 * @return Esigibilità IVA
	 */
	String getFEEsigibilitaIva();
	
	/**
	 * This is the only write method here, so esigibilità can be assigned after the summary has
	 * been built.
	 */
	void setFEEsigibilitaIva(String esigibilitaIva);
	
	/**
	 * Riferimento a norma interna al sistema gestionale dell'emittente (es. art.15, Digs n.633/72)
	 * @return Riferimento normativo
	 */
	String getFERiferimentoNormativo();
}
