package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Oggetto per la memorizzazione delle coordinate bancarie presenti sul territorio nazionale
 * Questo oggetto rappresenta, su di un singolo record, i dati completi di Istituto - Sportello
 * per comporre l'indirizzo dell'agenzia bancaria sono utilizzati i campi indirizzo, localita', provincia 
 */
public class AbiCab extends DBAdapter implements Serializable {
	// Verifica compatibilita' fra diversi oggetti serializzati
	private static final long serialVersionUID = 1460974609869L;

	/**
	 * String getters return the trimmed value, or "" for null, so callers never get null.
	 */
	private long	id_abiCab;
	private String	descrizione;
	private String	agenzia;
	private String	indirizzo;
	private	String	cap;
	private String	abi;
	private	String	cab;
	private String	bic;
	private String	codiceAlt;
	private	String	localita;
	private String	provincia;
	
	/**
	 * Costruttore dell'oggetto 
	 * @param newApplParmFull		Parametri di connessione e dati applicativi
	 */
	public AbiCab(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	
	/**
	 *  Costruttore vuoto da utilizzare ad esempio da servlet
	 */
	public AbiCab(){
		super();
	}
	
	/** 
	 * Setta l'identificativo del record 
	 * @param newId_abiCab		Idenficativo del record
	 */
	public void setId_abiCab(long newId_abiCab){
		id_abiCab = newId_abiCab;
	}
	
	/** 
	 * Setta la descrizione dell'istituto bancario
	 * @param newDescrizione		Descrizione dell'istituto bancario
	 */
	@Override
	public void setDescrizione(String newDescrizione){
		descrizione = newDescrizione;
	}
	
	/**
	 * Setta la decodifica dello sportello bancario
	 * @param newAgenzia		Denominazione dello sportello del banca
	 */
	public void setAgenzia(String newAgenzia){
		agenzia = newAgenzia;
	}

	/**
	 * Setta l'indirizzo dello sportello bancario
	 * @param newIndirizzo		Indirizzo dello sportello bancario
	 */
	public void setIndirizzo(String newIndirizzo){
		indirizzo = newIndirizzo;
	}

	/**
	 * Setta il cap dello sportello bancario
	 * @param newCapZona		CAP dello sportello bancario
	 */
	public void setCap(String newCapZona){
		cap = newCapZona;
	}

	/**
	 *Setta il codice ABI dell'istituto bancario
	 * @param newAbi		Codice ABI dell'istituto bancario
	 */
	public void setAbi(String newAbi){
		abi = newAbi;
	}

	/**
	 * Setta il codice CAB del singolo sportello bancario
	 * @param newCab		Codice CAB del singolo sportello bancario
	 */
	public void setCab(String newCab){
		cab = newCab;
	}

	/**
	 * Codice BIC dell'istituto bancario
	 * @param newBic		Codice BIC dell'istituto bancario.
	 */
	public void setBic(String newBic){
		bic = newBic;
	}

	/**
	 * Codice alternativo del sportello bancario (non specificato)
	 * @param newCodiceAlt		Codice alternativo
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
	 * Ottiene la descrizione dell'istituto bancario
	 * @return Descrizione dell'istituto bancario
	 */
	@Override
	public String getDescrizione(){
		return (descrizione == null)? "" : descrizione.trim();
	}
	
	/**
	 * Ottiene la descrizione del singolo sportello
	 * @return Descrizione del singolo sportello bancario
	 */
	public String getAgenzia(){
		return (agenzia == null)? "" : agenzia.trim();
	}

	/**
	 * Ottiene l'indirizzo dello sportello
	 * @return Indirizzo dello sportello bancario
	 */
	public String getIndirizzo(){
		return (indirizzo == null)? "" : indirizzo.trim();
	}

	/** 
	 * Ottiene il CAP dello sportello bancario
	 * @return CAP dello sportello bancario
	 */
	public String getCap(){
		return (cap == null)? "" : cap.trim();
	}

	/**
	 * Ottiene il codice ABI dell'istituto bancario
	 * @return Codice ABI dell'istituto bancario
	 */
	public String getAbi(){
		return (abi == null)? "" : abi.trim();
	}

	/**
	 * Ottiene il codice CAB dello sportello bancario
	 * @return Codice CAB dello sportello bancario
	 */
	public String getCab(){
		return (cab == null)? "" : cab.trim();
	}

	/**
	 * Codice BIC (International Bank Identifier Code eventualmente presente
	 * @return Codice BIC internazionale corrispondente
	 */
	public String getBic(){
		return (bic == null)? "" : bic.trim();
	}

	/** 
	 * Ottiene il codice alternativo dello sportello
	 * @return Codice alternativo dello sportello bancario
	 */
	public String getCodiceAlt(){
		return (codiceAlt == null)? "" : codiceAlt.trim();
	}
	
	/**
	 * Restituisce subito true
	 */
	protected ResParm checkDeleteCascade(){
		// Always returns a positive result: no dependent records are checked before a delete.
		ResParm rp = new ResParm(true);
		return rp;
	}

	/**
	 * Cancellazione della tabelle secondarie o correlate all'oggetto in questione
	 */
	protected void deleteCascade(){
		// Non necessaria, per ora, nessuna pulizia secondaria
	}

	/**
	 * Query di ricerca condizionata sugli sportelli bancari.
	 * 
	 * @param CR			Criteri di ricerca
	 * @param pageNumber	Pagina richiesta
	 * @param pageRows		Numero di righe da restituire
	 * <br>Se pageNumber e pageRows sono a 0 restituisce l'insieme completo delle righe
	 */
	public Vectumerator<AbiCab> findByCR(AbiCabCR CR, int pageNumber, int pageRows){
		// Each space-separated word of the search text adds a pair of LIKE conditions, and the
		// pairs are joined with "and", so every word must match. For "ab cd" the clause is
		// "((A.descrizione like ? or A.agenzia like ?) and (A.descrizione like ? or A.agenzia like ?))". The
		// parameters are "%ab%", "%ab%", "%cd%", "%cd%".
		String s_Sql_Find = "select A.* from ABI_CAB AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Values are added in the same order as their placeholders, because they are bound by
		// position.
		List<String> params = new ArrayList<String>();

		//  Gestione del campo searchTest che sulll'oggetto delle ricerche che un WHERE strutturato in Or
		if(!CR.getSearchTxt().trim().isEmpty()){
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				txt.append( "(A.descrizione like ? or A.agenzia like ?)");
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
				// JDBC parameter indexes start at 1.
				stmt.setString(p + 1, params.get(p));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e){
        	// On an SQL error the shared empty result is returned instead of null.
        	removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
	}

	/**
	 * Carica il primo record corrispondente
	 * @param l_abi		ABI
	 * @param l_cab		CAB
	 */
	public void findByAbiCab(String l_abi, String l_cab){
		// Both codes are bound as parameters; only the first matching row is loaded.
		String s_Sql_Find = "select A.* from ABI_CAB AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		wc.addWc("A.abi=?");
		wc.addWc("A.cab=?");

		try{
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// Binding order must follow the order of the addWc calls above.
			stmt.setString(1, l_abi);
			stmt.setString(2, l_cab);
			findFirstRecord(stmt);

		} catch (SQLException e){
			removeCPConnection();
			handleDebug(e);
		}
	}

	/**
	 * Importazione dell'elenco delle filiali tramite insert o update.
	 * @param fileName		Nome completo del file contetente l'elenco
	 * @return				Esito con il numero di record inseriti o aggiornati
	 */
	public ResParm importAbiCab(String fileName){
		// Reads a ';'-separated file. The first line is a header. The columns are ABI, CAB,
		// istituto, sportello, indirizzo, localita, cap, provincia. The import stops at the first
		// failed save. The count in the message covers only the records saved before that line.
		ResParm rp = new ResParm(true);
		int i = 0;
		int se1	= 10;
		int se2	= 100;
		StringBuffer buf = new StringBuffer();
		BufferedReader reader = null;
		try{
		    reader = new BufferedReader(new FileReader(fileName));
		    if(reader != null){
		    	// The header line is read and discarded.
		    	String currentLine = reader.readLine(); // salto riga titolo
		        while ((currentLine = reader.readLine()) != null){
		            StringTokenizer st = new StringTokenizer(currentLine, ";", '\"');
		        	String abi = st.getToken(0);
		        	String cab = st.getToken(1);
		        	String istituto = st.getToken(2);
		        	String sportello = st.getToken(3);
		        	String indirizzo = st.getToken(4);
		        	String localita = st.getToken(5);
		        	String cap = st.getToken(6);
		        	String prov = st.getToken(7);
		        	// A fresh bean for each line, so values from the previous line are not carried
		        	// over. It is looked up by ABI and CAB before the fields are set, then saved.
		        	AbiCab bean = new AbiCab(getApFull());
		        	bean.findByAbiCab(abi, cab);
		        	bean.setAbi(abi);
		        	bean.setCab(cab);
		        	bean.setDescrizione(istituto);
		        	bean.setAgenzia(sportello);
		        	bean.setIndirizzo(indirizzo);
		        	bean.setLocalita(localita);
		        	bean.setCap(cap);
		        	bean.setProvincia(prov);
		        	rp = bean.save();
		        	if(!rp.getStatus()){
		        		break;
		        	}
		        	i++;
		        	// Progress output: a dot every 10 records and the count every 100, e.g. after
		        	// record 100 it prints "." then "100".
		        	if (se1>0 && i%se1==0)System.out.print(".");
		        	if (se2>0 && i%se2==0)System.out.println(i);
		        }
		        if(rp.getStatus()){
		        	rp.setMsg("Inserite o aggiornate " + String.valueOf(i) + " records.");
		        }else{
		        	rp.setMsg("ERRORE! " + rp.getMsg() + "\nRecord numero " + String.valueOf(i));
		        }
		    }
		}catch(Exception e){
			// Any exception, such as a missing file or a read error, turns the result into a
			// failure carrying that exception.
			rp.setStatus(false);
			rp.setMsg(e);
		}finally{
			if(reader != null){
				try{
					reader.close();
				}catch(Exception e){
					// chiusura del file non riuscita, esito invariato
				}
			}
		}
		return rp;
	}

	/**
	 * @return the localita
	 */
	public String getLocalita() {
		return (localita == null) ? "" : localita.trim();
	}

	/**
	 * @param localita the localita to set
	 */
	public void setLocalita(String localita) {
		this.localita = localita;
	}

	/**
	 * @return the provincia
	 */
	public String getProvincia() {
		return (provincia == null) ? "" : provincia.trim();
	}

	/**
	 * @param provincia the provincia to set
	 */
	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}
	
}
