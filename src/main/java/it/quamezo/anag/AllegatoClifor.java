package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Oggetto di gestione dell'allegato ad un record di anagrafica
 * Nella creazione dell'oggetto si deve tenere presente solo il nome logico del file allegato
 * Il nime fisico completo del file sul disco sarÃ  la concatenazione di id_clifor + "_" + nomefile
 */
public class AllegatoClifor extends _AnagAdapter implements Serializable {
	
	/**
	 * The file on disk is named id_clifor + "_" + nomeFile inside the getPathAllegato folder. Only
	 * the logical name is stored in nomeFile.
	 */
	private static final long serialVersionUID = 8911811275285647807L;
	private long	id_allegatoClifor;
	private long	id_clifor;
	private long	id_tipoAllegatoClifor;
	private String	nomeFile;
	
	// Foreign key
	private Clifor	clifor;
	private TipoAllegatoClifor tipoAllegatoClifor;
	
	private String	descrizioneAllegato;
	
	
	/**
	 * A value of 1 marks the default attachment of a clifor; prepareSave resets the others.
	 */
	private long flgDefault;
	
	
	/** 
	 * Costruttore da utilizzare nella normalita'
	 * @param newApplParmFull	Parametri di connessione, database e debug
	 */
	public AllegatoClifor(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	
	/** 
	 * Costruttore vuoto da utilizzare, ad esempio, dalle servlet 
	 */
	public AllegatoClifor(){
	}
	
	/** 
	 * Setta l'id della classe
	 * @param newId_allegatoClifor	Valore da impostare
	 */
	public void setId_allegatoClifor(long newId_allegatoClifor){
		id_allegatoClifor = newId_allegatoClifor;
	}
	
	/** 
	 * Setta l'id del Clifor associato
	 * @param newId_clifor	Valore da impostare*/

	public void setId_clifor(long newId_clifor){
		// Clears the cached Clifor so getClifor loads the one for the new id.
		id_clifor = newId_clifor;
		setClifor(null);
	}
	
	/** 
	 * Setta l'id del tipo Allegato
	 * @param newId_tipoAllegatoClifor	Valore da impostare*/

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
		// The result is stored back, so later calls reuse it until the id changes.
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
	
	/**
	 * Cancellazione del file reale allegato nelle cartelle di archivio file
	 */
	@Override
	protected void deleteCascade(){
		// Removes the file that belongs to the record. A disk name containing any path separator
		// is skipped, so only a file directly in the attachments folder can be deleted. The result
		// of delete is not checked.
		String nomeFileSuDisco = getNomeFileSuDisco();
		if(!isNomeFileSemplice(nomeFileSuDisco)){
			return;
		}
		File file = new File(getPathAllegato() + nomeFileSuDisco);
		file.delete();
	}

	/**
	 * Verifica che il nome file non contenga separatori di percorso
	 * @param nome	Nome file da verificare
	 * @return true se il nome indica un file direttamente nella cartella degli allegati
	 */
	private boolean isNomeFileSemplice(String nome){
		// Both '/' and '\\' are rejected on every platform. For example "42_a/b.pdf" is refused
		// and "42_b.pdf" is accepted.
		return nome.indexOf('/') < 0 && nome.indexOf('\\') < 0
				&& nome.indexOf(File.separatorChar) < 0
				&& new File(nome).getName().equals(nome);
	}

	/**
	 * Gestione query di ricerca condizionata
	 * @param	CR Classe di condizione della ricerca
	 */
	public Vectumerator findByCR(AllegatoCliforCR CR, int pageNumber, int pageRows){
		// Same search-text handling as AbiCab.findByCR: every word must match one of the two
		// columns.
		String s_Sql_Find = "select A.* from ALLEGATO_CLIFOR AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		//  Gestione del campo searchTest che sulll'oggetto delle ricerche che un WHERE strutturato in Or
		if(!CR.getSearchTxt().trim().isEmpty()){
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				txt.append( "(A.nomeFile like ? or A.descrizioneAllegato like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if(st.hasMoreTokens()){
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		// It performs the select
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			for(int p = 0; p < params.size(); p++){
				stmt.setString(p + 1, params.get(p));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e){
        	removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }		
	}
	
	/**
	 * Gestione query di esistenza dell'allegato della anagrafica fornita
	 * @param l_id_clifor id del clifor da verificare
	 * @param l_id_nomeFile nome Logico del file da inserire
	 */
	public void findByCliforNomeFile(long l_id_clifor, String l_id_nomeFile){
		String s_Sql_Find = "select A.* from ALLEGATO_CLIFOR AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		// The numeric id is written into the SQL directly, while the file name is bound as a
		// parameter.
		wc.addWc("A.id_clifor=" + l_id_clifor);
		wc.addWc("A.nomeFile=?");
		
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// The name is compared exactly as passed, without the trimming that getNomeFile
			// applies.
			stmt.setString(1, l_id_nomeFile);
			findFirstRecord(stmt);
		} catch (SQLException e){
            handleDebug(e);
        }		
	}	

	/**
	 * Selezione degli allegati relativi a quel tipo di dato 
	 * @param l_id_clifor 		Cliente da cercare
	 * @param l_id_tipoAllegatoClifor 	Il tipo di allegato da cercare
	 * @return Vectumerator con la lista delle richieste
	 */
	public Vectumerator findByCliforTipo(long l_id_clifor, long l_id_tipoAllegatoClifor, int pageNumber, int pageRows){
		String s_Sql_Find = "select A.* from ALLEGATO_CLIFOR AS A";
		String s_Sql_Order = " order by A.nomeFile";
		WcString wc = new WcString();

		wc.addWc("A.id_clifor=" + l_id_clifor);
		// A type of 0 or less means attachments of every type.
		if(l_id_tipoAllegatoClifor>0){
			wc.addWc("A.id_tipoAllegatoClifor=" + l_id_tipoAllegatoClifor);
		}

		// It performs the select
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	
	/**
	 * Restituisce il nome file usato nella memorizzazione su disco
	 * @return	Nome file fisico su disco. Non compreso il percorso di archivazione disco.
	 */
	public String getNomeFileSuDisco(){
		// For example, id_clifor 42 and nomeFile " contratto.pdf " give "42_contratto.pdf".
		return getId_clifor() + "_" + getNomeFile();
	}

	public String getDescrizioneAllegato() {
		return  (descrizioneAllegato == null)?"":descrizioneAllegato;
	}

	public void setDescrizioneAllegato(String descrizioneAllegato) {
		this.descrizioneAllegato = descrizioneAllegato;
	}

	@Override
	protected int getStringValueCase(String l_colomnName) {
		return 0;
	}

	public long getFlgDefault() {
		return flgDefault;
	}

	public void setFlgDefault(long flgDefault) {
		this.flgDefault = flgDefault;
	}
	
	/**
	 * Restituisce l'allegato di default selezionato
	 * @param l_id_clifor id del clifor da utilizzare
	 */
	public void findByCliforDefault(long l_id_clifor){
		String s_Sql_Find = "select A.* from ALLEGATO_CLIFOR AS A";
		String s_Sql_Order = " order by A.nomeFile";
		WcString wc = new WcString();

		wc.addWc("A.id_clifor = " + l_id_clifor);
		// If more than one row carries the flag, the first in nomeFile order is loaded.
		wc.addWc("A.flgDefault = 1");

		// It performs the select
		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e){
			handleDebug(e);
		}
	}
	
	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException{
		// Un solo allegato di default per clifor: azzero gli altri
		if(getFlgDefault()==1){
			AllegatoClifor ac = new AllegatoClifor(this.getApFull());
			Vectumerator<AllegatoClifor> vec = new Vectumerator<AllegatoClifor>();
			vec = ac.findByCliforTipo(getId_clifor(), 0, 0, 0);
			while(vec.hasMoreElements()){
				ac = vec.nextElement();
				ac.setFlgDefault(0);
				ac.save();
			}
		}
		super.prepareSave(ps);
	}
	
	public String getNomeFileCompletoSuDisco(){
		// The folder path is joined without a separator, so it must already end with one.
		return getPathAllegato() + getNomeFileSuDisco();
	}

}
