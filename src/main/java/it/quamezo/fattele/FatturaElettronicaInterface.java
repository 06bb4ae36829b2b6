package it.quamezo.fattele;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import java.sql.Timestamp;

/**
 * Source document for an electronic invoice. Each block the generator needs is read through these
 * methods, and only setFEAggiornaTmstFileXml writes state.
 */
public interface FatturaElettronicaInterface {

	/**
	 * Consente l'esecuzione dei controlli di legge necessari per l'individuabilita' del tracciato xml
	 * @return true se è possibile generare il tracciato xml
	 */
	boolean isFatturaElettronicaGenerabile ();
	
	/**
	 * Deve aggiornare la data di generazione del tracciato xml
	 * @return ResParm
	 */
	ResParm setFEAggiornaTmstFileXml ();
	
	/**
	 * Identifica il percorso della root del progetto 
	 */
	String getDocBase();
	String getPathTmp();
	ApplParmFull getApFull();
	String getFEParmSfx();
	String getFECodiceDestinatario();
	/**
	 * Buyer identity; its address comes separately from getFESedeCessonario.
	 */
	FEDatiAnagraficiInterface getFEDatiAnagraficiCessionario();
	String getFEPecDestinatario();
	String getFEProgressivo();
	String getFEDivisa();
	String getFENumeroDocumento();
	/**
	 * Document total and rounding are reported as given; they are not recomputed from lines or
	 * summaries here.
	 */
	double getFEImportoTotaleDocumento();
	double getFEArrotondamento();
	String getFECausale();
	boolean isFEArt73();
	/**
	 * Document-level discounts, separate from those carried on each line.
	 */
	Vectumerator<FEScontoMaggiorazioneInterface> getFEScontoMaggiorazione();
	Vectumerator<FEDatiPagamento> getFEDatiPagamento();
	String getFETipoDocumento();
	String getFEDatiOrdineAcquistoRifNumLinea();
	String getFEDatiOrdineAcquistoNumItem();
	String getFEDatiOrdineAcquistoCodCommessaConv();
	String getFEDatiOrdineAcquistoCodiceCUP();
	String getFEDatiOrdineAcquistoCodiceCIG();
	String getFEDatiOrdineAcquistoIdDocumento();
	java.sql.Date getFEDatiOrdineAcquistoData();
	String getFEDatiSALRiferimentoFase();
	/**
	 * A document may cite several transport documents, each with its own line number.
	 */
	Vectumerator<FEDatiDDT> getFEDatiDDT();
	FESedeInterface getFESedeCessonario ();
	FESedeInterface getFEStabileOrg ();
	String getFERappFiscaleIdPaese();
	String getFERappFiscalepartitaIva();
	String getFERappFiscaleCodiceFiscale();
	String getFERappFiscaleDenominazione();
	String getFERappFiscaleNome();
	String getFERappFiscaleCognome();
	String getFERappFiscaleTitolo();
	String getFERappFiscaleCodEORI();
	
	boolean isPubblicaAmministrazione();
	/**
	 * @return the feDataDocumento
	 */
	java.sql.Date getFeDataDocumento();

	/**
	 * @return the feDatiRitenuta
	 */
	FEDatiRitenutaInterface getFeDatiRitenuta();

	/**
	 * @return the FEDatiTrasportoInterface
	 */
	FEDatiTrasportoInterface getFEDatiTrasporto();


	/**
	 * @return the FEDettaglioLineeInterface
	 */
	Vectumerator<FEDettaglioLineeInterface> getFEDettaglioLinee();

	/**
	 * @return linee non standard relative altri dati gestionali
	 */
	Vectumerator<FEDettaglioLineeInterface> getFEDettaglioLineeAltre();

	/**
	 * @return the FEDatiRiepilogoInterface
	 */
	Vectumerator<FEDatiRiepilogoInterface> getFEDatiRiepilogo();

	/**
	 * @return the FEAllegati
	 */
	FEAllegatiInterface getFEAllegatiInterface();

	/**
	 * Stamp duty: a text value plus an amount.
	 */
	String getFeBolloVirtuale();

	double getFEImportoBollo();
	
	String getFEProgressivoFile ();

	/**
	 * @return link da embeddare (se questo valore non è vuoto l'xml non viene generato ed inviato a sdi)
	 */
	String getFELinkXml (String typeTrs);

		/**
		 * Generation and sending timestamps. setFEAggiornaTmstFileXml is the method declared to
		 * update the generation one.
		 */
		Timestamp getTmstFileXml();
		Timestamp getTmstInvioXml();
		
	/**
	 * dati di riferimento
	 * */
	String getFERiferimentoTipoDato ();
	/**
	 * Reference text, number and date, declared together with getFERiferimentoTipoDato.
	 */
	String getFERiferimentoTesto ();
	double getFERiferimentoNumero ();
	java.sql.Date getFERiferimentoData ();
	
}
