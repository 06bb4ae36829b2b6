package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * <p>AbiCabCR Ã¨ la classe di parametrizzazione per rispetive classi AbiCab che eredita da CRAdapter.
 */
public class AbiCabCR extends CRAdapter {
	/**
	 * Search criteria for AbiCab. String getters return the trimmed value or "", so an unset
	 * criterion reads as empty.
	 */
	private long		id_abiCab;
	private String		descrizione;
	private String		agenzia;
	private String		indirizzo;
	/**
	 * Holds the postal code, stored as cap in AbiCab but named capZona here.
	 */
	private	String		capZona;
	private String		abi;
	private	String		cab;
	private String		bic;
	private String		codiceAlt;
	
	/** 
	 * Costruttore da utilizzare nella normalita'
	 * @param newApplParmFull		Parametri di connessione, database e debug e metodo di ingresso 
	 * dei valori perla CR
	 */
	public AbiCabCR(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	
	/** 
	 * Costruttore vuoto da utilizzare, ad esempio, dalle servlet 
	 */
	public AbiCabCR(){
	}
	
	/** 
	 * Setta l'id del record
	 * @param newId_abiCab		Valore da impostare
	 */
	public void setId_abiCab(long newId_abiCab){
		id_abiCab = newId_abiCab;
	}
	
	/** 
	 * Setta la descrizione dell'istituto bancario
	 * @param newDescrizione		Valore da impostare
	 */
	public void setDescrizione(String newDescrizione){
		descrizione = newDescrizione;
	}
	
	/** 
	 * Setta la descrizione dello sportello
	 * @param newAgenzia		Valore da impostare
	 */
	public void setAgenzia(String newAgenzia){
		agenzia = newAgenzia;
	}

	/** 
	 * Setta l'indirizzo dello sportello
	 * @param newIndirizzo		Valore da impostare
	 */
	public void setIndirizzo(String newIndirizzo){
		indirizzo = newIndirizzo;
	}
	
	/** 
	 * Setta il CAP dello sportello
	 * @param newCapZona		Valore da impostare
	 */
	public void setCapZona(String newCapZona){
		capZona = newCapZona;
	}
	
	/** 
	 * Setta il codice ABI
	 * @param newAbi		Valore da impostare
	 */
	public void setAbi(String newAbi){
		abi = newAbi;
	}
	
	/** 
	 * Setta il codice CAB
	 * @param newCab		Valore da impostare
	 */
	public void setCab(String newCab){
		cab = newCab;
	}
	
	/** 
	 * Setta il codice BIC
	 * @param newBic		Valore da impostare
	 */
	public void setBic(String newBic){
		bic = newBic;
	}
	
	/** 
	 * Setta il codice alternativo
	 * @param newCodiceAlt		Valore da impostare
	 */
	public void setCodiceAlt(String newCodiceAlt){
		codiceAlt = newCodiceAlt;
	}
	
	/** 
	 * Ottiene l'id della classe
	 * @return Identificativo del record
	 */
	public long getId_abiCab(){
		return id_abiCab;
	}
	
	/** 
	 * Ottiene la descrizione di istituto bancario
	 * @return Descrizione di istituto bancario
	 */
	public String getDescrizione(){
		return (descrizione == null)? "" : descrizione.trim();
	}
	
	/** 
	 * Ottiene la descrizione del singolo sportello di istituto bancario
	 * @return Descrizione di singolo sportello bancario
	 */
	public String getAgenzia(){
		return (agenzia == null)? "" : agenzia.trim();
	}

	/** 
	 * Ottiene l'indirzzo del singolo sportello di istituto bancario
	 * @return Indirizzo di singolo sportello bancario
	 */
	public String getIndirizzo(){
		return (indirizzo == null)? "" : indirizzo.trim();
	}
	
	/** 
	 * Ottiene il cap del singolo sportello di istituto bancario
	 * @return CAP del singolo sportello bancario
	 */
	public String getCapZona(){
		return (capZona == null)? "" : capZona.trim();
	}
	
	/** 
	 * Ottiene il codice ABI di istituto bancario
	 * @return codice ABI di istituto bancario
	 */
	public String getAbi(){
		return (abi == null)? "" : abi.trim();
	}
	
	/** 
	 * Ottiene il codice cab di istituto bancario
	 * @return codice CAB di istituto bancario
	 */
	public String getCab(){
		return (cab == null)? "" : cab.trim();
	}
	
	/** 
	 * Ottiene il codice BIC di istituto bancario
	 * @return codice BIC di istituto bancario
	 */
	public String getBic(){
		return (bic == null)? "" : bic.trim();
	}

	/**
	 * Same rule as the other getters: "" for null, otherwise trimmed.
	 */
	public String getCodiceAlt(){
		return (codiceAlt == null)? "" : codiceAlt.trim();
	}
}
