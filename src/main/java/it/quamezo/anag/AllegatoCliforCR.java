package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * <br>
 * Questo oggetto Ã¨ la classe di supporto per la parametrizzazione della ricerca di allegati (<B>AllegatoClifor</B>).
 * @see	AllegatoClifor
 */
public class AllegatoCliforCR extends CRAdapter {
	/**
	 * Search criteria for AllegatoClifor. getNomeFile returns the trimmed name or "".
	 */
	private long		id_allegatoClifor;
	private long		id_clifor;
	private long		id_tipoAllegatoClifor;
	private String		nomeFile;

	// Foreign key
	private Clifor		clifor;
	private TipoAllegatoClifor tipoAllegatoClifor;
	
	/** 
	 * Costruttore da utilizzare nella normalita'
	 * @param newApplParmFull	Parametri di connessione, database e debug e metodo di ingresso dei valori per la CR
	 */
	public AllegatoCliforCR(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	
	/** 
	 * Costruttore vuoto da utilizzare, ad esempio, dalle servlet 
	 */
	public AllegatoCliforCR(){
	}
	
	/** 
	 * Setta l'id della classe
	 * @param newId_allegatoClifor		Valore da impostare
	 */
	public void setId_allegatoClifor(long newId_allegatoClifor){
		id_allegatoClifor = newId_allegatoClifor;
	}
	
	/**
	 * Setta l'id dell'oggetto Clifor associato
	 * @param newId_clifor	Clifor di tipo Long
	 */

	public void setId_clifor(long newId_clifor){
		// Clears the cached Clifor so getClifor loads the one for the new id.
		id_clifor = newId_clifor;
		setClifor(null);
	}
	
	/**
	 * Setta id_tipoAllegato per la ricerca
	 * @param newId_tipoAllegatoClifor	tipo Allegato
	 */

	public void setId_tipoAllegatoClifor(long newId_tipoAllegatoClifor){
		id_tipoAllegatoClifor = newId_tipoAllegatoClifor;
		// Clears the cached type so getTipoAllegatoClifor loads the one for the new id.
		setTipoAllegatoClifor(null);
	}
	
	/** 
	 * Setta il nome del file
	 * @param newNomeFile			Valore da impostare
	 */
	public void setNomeFile(String newNomeFile){
		nomeFile = newNomeFile;
	}
	
	/** 
	 * Ottiene l'id della classe
	 * @return Identificativo del record
	 */
	public long getId_allegatoClifor(){
		return id_allegatoClifor;
	}
	
	/** 
	 * Ottiene l'id del Clifor
	 * @return Identificativo del record
	 */
	public long getId_clifor(){
		return id_clifor;
	}
	
	/**
	 * Ottiene l'id del tipo Allegato
	 * @return Identificativo del tipo allegato
	 */
	public long getId_tipoAllegatoClifor(){
		return id_tipoAllegatoClifor;
	}
	
	/** 
	 * Ottiene il Nome del file
	 * @return Nome logico inserito dall'utente
	 */
	public String getNomeFile(){
		return (nomeFile == null)? "" : nomeFile.trim();
	}
	
	/**
	 * Setta i dati del clifor fornendo l'oggetto clifor
	 * @param newClifor		Clifor da memorizzare in locale
	 */
	public void setClifor(Clifor newClifor){
		clifor = newClifor;
	}
	
	/**
	 * Ottiene l'oggetto clifor (viene valorizzato se non lo era giÃ )
	 * @return Clifor di riferimento
	 */
	public Clifor getClifor(){
		// The result is stored back and reused until setId_clifor clears it.
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}
	
	public void setTipoAllegatoClifor(TipoAllegatoClifor newTipoAllegatoClifor){
		tipoAllegatoClifor = newTipoAllegatoClifor;
	}
	
	public TipoAllegatoClifor getTipoAllegatoClifor(){
		tipoAllegatoClifor = (TipoAllegatoClifor) getSecondaryObject(tipoAllegatoClifor, TipoAllegatoClifor.class, getId_tipoAllegatoClifor());
		return tipoAllegatoClifor;
	}
}
