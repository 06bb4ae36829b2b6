/*
 * Manages the NO_MLIST table of addresses left out of mailings; each row records an email with the
 * date, time and IP address of its removal. findByCR and findByEmail load rows through the
 * DBAdapter base. elaboraEPulisci calls findByEmail for each line of a text file to filter its
 * addresses against the table. The static crittaEmail and decrittaEmail turn an address into a
 * pair of encoded query parameters and back, using the two keys declared here.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.reg.EcDc;
import it.quamezo.util.FileWr;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

public class NoMlist extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1486503250372L;

	/** Primo livello di chiave criptazione */
	public final static String NO_MLIST_KEY1 = "<NO_MLIST_KEY1>";
	/** Secondo livello di chiave criptazione */
	public final static String NO_MLIST_KEY2 = "<NO_MLIST_KEY2>";

	/** Pagina di continuazione da rinviare all'utente */
	public final static String OK_PAGE = "/mlistOk.jsp";
	
	/** Attribute per indirizzo email di criptazione */
	public final static String ATTR_EMAIL = "email"; 

	/** ID TABELLA */
	private long id_noMlist;
	
	private String	email;
	
	private Date	dataCancellazione;
	
	private Time	oraCancellazione;
	
	private String	ipAddress;

	/**
	 * Default constructor ...
	 * @param newApplParmFull
	 */
	public NoMlist(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public NoMlist() {
		super();
	}

	public void setId_noMlist(long newId_noMlist) {
		this.id_noMlist = newId_noMlist;
	}
	
	public void setEmail(String newEmail) {
		this.email = newEmail;
	}

	public void setDataCancellazione(Date newDataCancellazione) {
		this.dataCancellazione = newDataCancellazione;
	}

	public void setOraCancellazione(Time newOraCancellazione) {
		this.oraCancellazione = newOraCancellazione;
	}

	public void setIpAddress(String newIpAddress) {
		this.ipAddress = newIpAddress;
	}

	public long getId_noMlist() {
		return id_noMlist;
	}
	public String getEmail() {
		// Returns the trimmed address, or the empty string for null.
		return email == null ? "" : email.trim();
	}
	public Date getDataCancellazione() {
		return dataCancellazione;
	}
	public Time getOraCancellazione() {
		return oraCancellazione;
	}
	public String getIpAddress() {
		return ipAddress == null ? "" : ipAddress.trim();
	}

	protected ResParm checkDeleteCascade() {
    	return new ResParm(true);
	}
	
	protected void deleteCascade() {
	}
    
    /**
     * 
     * Carica i records con filtro per nome
     * 
     * @param CR
     * @return Vectumerator
     */
    public Vectumerator<NoMlist> findByCR(NoMlistCR CR, int pageNumber, int pageRows) {
        // With empty search text no condition is added, and every row is returned, paged by
        // findRows.
        String s_Sql_Find = "select A.* from NO_MLIST AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        List<String> params = new ArrayList<String>();
        // Space-separated words are ANDed, and each word must match email or ipAddress. For example,
        // "ab cd" gives two bracketed pairs and four parameters.
        if (!CR.getSearchTxt().trim().isEmpty()) {
        	
        	StringTokenizer st = new StringTokenizer (CR.getSearchTxt().trim(), " ");
        	
        	StringBuffer txt = new StringBuffer("(");
        	
        	while (st.hasMoreTokens()) {
        		String token = st.nextToken();
        		
        		txt.append("(A.email like ? or A.ipAddress like ?)");
        		params.add("%" + token + "%");
        		params.add("%" + token + "%");
        		
        		if (st.hasMoreTokens())
        			txt.append(" and ");
        	}
        	
        	txt.append(")");
        	
            wc.addWc(txt.toString());
        }
        
        try {
        	
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()
                    +s_Sql_Order); 
            // Placeholders are bound in the order they were added, so params index i maps to
            // placeholder i+1.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Trova l'email cercata
     * 
     * @param l_email
     */
	public void findByEmail(String l_email) {
		// Loads the first row whose email equals l_email into this bean. Callers then check
		// getDBState(), as elaboraEPulisci does.
		String s_Sql_Find = "select A.* from NO_MLIST AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		wc.addWc("A.email=?");

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_email);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}
	
	/**
	 * Copia in un nuovo file le email del file passato che non sono
	 * presenti in NO_MLIST
	 * 
	 * @param filename
	 * @return filename
	 */
	public String elaboraEPulisci(String filename) {
		
		// Genero nome file di output
		int idx = filename.lastIndexOf(".");
		// The output name replaces the last extension with _elaborato.txt, or adds it when there
		// is no dot: lista.csv becomes lista_elaborato.txt.
		String newFileName = (idx < 0 ? filename : filename.substring(0, idx)) + "_elaborato.txt";
		
		FileWr fw = null;
		BufferedReader br = null;
		try {

			// Prepara file di output
			fw = new FileWr(newFileName);
			
			// Prepara bean
			NoMlist bean = new NoMlist(this.getApFull());

			// Apro il file passato come parametro
			FileInputStream fstream = new FileInputStream(filename);
			DataInputStream in = new DataInputStream(fstream);
			// No charset is given to InputStreamReader, so the platform default decodes the bytes.
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// One bean is reused for every lookup, and findByEmail reloads it each time. Each line
			// is looked up as read, without trimming.
			while ((strLine = br.readLine()) != null) {
				// Cerca l'email
				bean.findByEmail(strLine);
				// A state of 0 means no match, so the address is kept. A matched address is only
				// logged to the console.
				if(bean.getDBState() == 0) {
					// Non presente: da mantenere
					fw.writeLine(strLine);
				} else {
					System.out.println("Trovato " + strLine);
				}
			}
			// Chiudo il file.
			in.close();
			br.close();
			
			fw.closeFile();
			
		} catch (Exception e) {
			// On any failure both files are closed if open and null is returned. Lines already
			// written stay in the output file.
			e.printStackTrace();
			try {
				if (br != null)
					br.close();
			} catch (Exception ignored) {
			}
			try {
				if (fw != null)
					fw.closeFile();
			} catch (Exception ignored) {
			}
			return null;
		}
		
		return newFileName;	
	}
	
	/**
	 * 
	 * @param email
	 * @return parametri di ricerca
	 */
	public static final String crittaEmail(String email) {
		
		try {			
    		// The same address is encoded separately with each key, and both results go into the
    		// link so that decrittaEmail can check them against each other.
    		String e1c = EcDc.encodeDizionario(email, NoMlist.NO_MLIST_KEY1);
    		String e2c = EcDc.encodeDizionario(email, NoMlist.NO_MLIST_KEY2);
    		
    		System.out.println(e1c + " " + e2c);
    		// URL-encoding in UTF-8 stops the encoded text from breaking the query string. The
    		// result has the form ?e1=...&e2=...
    		String action = "?e1=" + URLEncoder.encode(e1c, "utf-8") + "&e2=" + URLEncoder.encode(e2c, "utf-8"); 

    		System.out.println(action);
    		
    		return action;
		} catch (Exception e) {

		}
		// Reached only when encoding or URL-encoding throws, so the caller gets null instead of a
		// link.
		return null;
		
		
	}
	
	/**
	 * 
	 * @param emailC1
	 * @param emailC2
	 * @return email
	 */
	public static final String decrittaEmail(String emailC1, String emailC2) {
		
		String email1 = EcDc.decodeDizionario(emailC1, NoMlist.NO_MLIST_KEY1);
		String email2 = EcDc.decodeDizionario(emailC2, NoMlist.NO_MLIST_KEY2);
		
		// The address is accepted only when both decodings agree, so a link with either parameter
		// changed gives null.
		if (email1.equals(email2)) {
			return email1;			
		}
		
		return null;
	}
}
