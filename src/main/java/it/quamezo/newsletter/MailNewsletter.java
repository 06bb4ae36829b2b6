/*
 * Stores newsletter recipient addresses in the MAIL_NEWSLETTER table through the DBAdapter base,
 * whose findRows, findFirstRecord, save and delete calls read and write the rows. Addresses come
 * in one at a time, from the users returned by findUsersByFlgMailingList, or in bulk from a text
 * file that a background thread reads one address per line. They leave through delIndirizzi or
 * through the duplicate sweep in cancellaDoppioni. The bulk import saves each line without
 * checking for duplicates and calls cancellaDoppioni only after the whole file is read, so that
 * order must be kept. The static flag threadAddMailsFromFile and the message
 * threadAddMailsFromFileMsg are shared by every instance, and they show whether an import is
 * running and how far it has got.
 */
package it.quamezo.newsletter;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MailNewsletter extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 2575790244816812859L;

	private long	id_mailNewsletter ;
	private String	eMail             ;
	private long	id_templateMsg    ;
	private TemplateMsg templateMsg;
	private java.sql.Date	dataTemplate ;
	
	public MailNewsletter(ApplParmFull newApplParmFull) {
	    super(newApplParmFull);
	}
	public MailNewsletter() {
	    super();
	}
	
	public void setId_mailNewsletter(long id_mailNewsletter) {
		this.id_mailNewsletter = id_mailNewsletter;
	}
	public long getId_mailNewsletter() {
		return id_mailNewsletter;
	}

    protected ResParm checkDeleteCascade() {
        return new ResParm(true);
    }
    protected void deleteCascade() {
    }
    
    /**
     * Returns one page of addresses, optionally filtered by a substring of eMail. Paging is done
     * in SQL with limit offset,count, and findRows is called with 0,0. inizio and fine are 1-based
     * inclusive positions: inizio 11 and fine 20 give start 10 and stop 10, so limit 10,10 returns
     * rows 11 to 20. On an SQLException the pooled connection is dropped and an empty result is
     * returned.
     */
    public Vectumerator findCodaByCR(MailNewsletterCR CR, long inizio, long fine) {
        String s_Sql_Find = "select  A.* from MAIL_NEWSLETTER AS A";
        String s_Sql_Order = " ";        
        WcString wc = new WcString();
      
        if (!CR.getEMailR().equals("")) {
            wc.addWc(" A.eMail LIKE ? ");
        }
        
        try {
            long start = (inizio-1);
            long stop = fine-start;
            
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()
                +s_Sql_Order + " limit " + start + "," + stop);
            if (!CR.getEMailR().equals("")) {
                // The search text is wrapped in % so it matches anywhere in the address: "abc"
                // matches "xabcy".
                stmt.setString(1, "%" + CR.getEMailR() + "%");
            }
            return findRows(stmt,0,0);
        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    /**
     * Trova lo indirizzo indicato
     * 
     * @param indirizzo
     */
	public void findByIndirizzo(String indirizzo) {
		String s_Sql_Find = "select A.* from MAIL_NEWSLETTER AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// Matches the column eMail exactly, with no wildcards. The result loads into this
		// instance, and callers read getDBState() afterwards.
		wc.addWc(" A.eMail = ? ");

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, indirizzo);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}
    /**
     * A null address reads as the empty string, so callers can compare it without a null check.
     */
    public String getEMail() {return eMail == null ? "" : eMail;}
    public void setEMail(String indirizzo) {eMail = indirizzo;}
    public ResParm addIndirizzi(String fileName){
		// Gated on CodaMessaggi.isThreadAttivo() and on threadAddMailsFromFile. The import runs
		// in the background, and this returns before it finishes.
		synchronized (MailNewsletter.class) {
			// The check runs under the class lock, and the thread constructor sets
			// threadAddMailsFromFile before the lock is released, so two callers at once cannot
			// both start an import.
			if(!CodaMessaggi.isThreadAttivo() && !threadAddMailsFromFile){
				new addMailsFromFile(fileName, getApFull());
				return new ResParm(true, "TThread inserimento indirizzi avviato");			
			}
		}
		return new ResParm (false, "ATTENZIONE!! Thread in esecuzione!!!");
    }


    /**
     * Elimina dall'archivio gli indirizzi della lista che vi sono presenti.
     * 
     * Separatori di default: 
     * 		- virgola
     * 		- punto e virgola
     * 		- fine linea
     * 
     * @param indirizzi
     * @return Operazioni effettuate con successo.
     * 
     */
	public ResParm delIndirizzi(String indirizzi){
    	// rp stays true unless a delete runs; after that it holds the outcome of the last delete
    	// only. indirizzi must not be null, since indexOf is called on it.
    	ResParm rp = new ResParm(true);
    	
    	StringTokenizer st = null;
    	
    	// Each call uses only one kind of separator, chosen in this order: comma, then semicolon,
    	// then line breaks. So "a,b;c" splits into "a" and "b;c". A separator at index 0 is not
    	// counted, because the test is > 0.
    	if (indirizzi.indexOf(",") > 0){
			st = new StringTokenizer(indirizzi, ",");
    	}else
    		if (indirizzi.indexOf(";") > 0){
    			st = new StringTokenizer(indirizzi,";");
    		}else
    		{
    			st = new StringTokenizer(indirizzi,"\r\n");
    		}
    	
    	if (st != null){
    		while (st.hasMoreTokens()) {
    			// Tokens are trimmed so that a space after a separator, as in "a, b", does not
    			// spoil the exact match in findByIndirizzo.
    			String indirizzo = st.nextToken().trim();
    			
    			findByIndirizzo(indirizzo);
    			
    			// A state of 1 after findByIndirizzo counts as a match, and delete() then acts on
    			// the row just loaded into this instance. Any other state skips the token.
    			if (getDBState() == 1)
    				rp = delete();
    				
    		}
    	}

    	return rp;
    }

    /**
     * Importa la lista di indirizzi dalla tabella utenti
     * 
     * @return Operazioni effettuate con successo.
     * 
     */
	public ResParm impUtenti(){
    	// Copies the address of each user returned by findUsersByFlgMailingList into a new row,
    	// skipping users whose address is empty. Save results are not checked and rp never
    	// changes, so the method always returns true. Addresses already in the table are saved
    	// again, and cancellaDoppioni removes such copies.
    	ResParm rp = new ResParm(true);
    	
    	Users user = new Users(getApFull());
    	
    	Vectumerator<Users> vec = user.findUsersByFlgMailingList();

    	while (vec.hasMoreElements() ) {
    		user = vec.nextElement();
    		
    		if (!user.getEMail().equals("")){
    			MailNewsletter ml = new MailNewsletter(getApFull());
    			ml.setEMail(user.getEMail());
    			ml.save();
    		}
		}
    	return rp;
    }
    /**
     * Task da eseguire in modo asincrono, per inserire una grossa quantità di indirizzi alla volta.<br/>
     * E' possibile solo un istanza.
     * 
     */
    public static boolean threadAddMailsFromFile = false;
    /**
     * Rewritten after every line imported, with running counts of lines read and of failed saves.
     */
    public static String threadAddMailsFromFileMsg = "";
    
    /**
     * A non-static inner thread, so getApFull(), handleDebug and cancellaDoppioni in run() act on
     * the enclosing instance that called addIndirizzi.
     */
    class addMailsFromFile extends Thread{
    	private String filename;
    	private ApplParmFull ap;
    	/**
    	 * 
    	 * @param l_filename
    	 * @param l_ap
    	 */
		public addMailsFromFile(String l_filename, ApplParmFull l_ap){
	   		// The thread starts only if no message-queue thread is active when it is built.
	   		// Otherwise the object is created but never runs, and the flag is left unchanged.
	   		synchronized (this) {
				if(!CodaMessaggi.isThreadAttivo()){
					threadAddMailsFromFile = true;
			   		filename= l_filename;
			   		ap = l_ap;
		    		start();
				}				
			}
		}
		public void run(){
			// togliDuplicatiOgni only sets how often, in lines, the last save message is printed.
			// Duplicates are removed once, after the loop.
			long togliDuplicatiOgni = 1000;
			long numRecord = 0;
			long numDuplicati = 0;
			
		    Timestamp start = new Timestamp(Calendar.getInstance().getTimeInMillis());
			System.out.println("##############\nMailNewsletter.addMailsFromFile\nSTART: "+start.toString());
			
			ResParm rp = new ResParm(true);
			
			MailNewsletter ml = new MailNewsletter (getApFull());
			
			FileReader fr = null;
			try{
	    		fr = new FileReader (filename);
	            BufferedReader br =new BufferedReader(fr);
	    		String s; 
	    		
	    		long i = 0;
	    		//vista la mole di dati da importare si preferisce saltare il controllo di non inserimento duplicati a favore di una ridotta occupazione di memoria. 
	    		//l'eliminazione duplicati avviene a fine loop
	    		while((s= br.readLine()) != null){
	    			// A fresh bean for each line, so no state from the previous save carries over.
	    			ml = new MailNewsletter (getApFull());
	    			// The line is stored as read, without trimming, so blank lines and trailing
	    			// spaces are saved too.
	    			ml.setEMail(s);
	    			rp = ml.save();
	    			
	    			// A failed save for any reason counts toward numDuplicati, not just a
	    			// duplicate.
	    			if(!rp.getStatus())
	    				numDuplicati ++;
	    			
	    			numRecord ++;	    			
	    			threadAddMailsFromFileMsg = "Attenzione! Thread importazione indirizzi da file in esecuzione!!! Record inseriti:  "+numRecord+"  - duplicati o errori: "+numDuplicati;

	    			i++;
	    			
	    			// Console progress: a dot every 100 lines and the running count every 1000.
	    			if (i%100==0)
	    				System.out.print(".");
	    			
	    			if (i%1000==0)
	    				System.out.println(i);

	    			if (i%togliDuplicatiOgni==0)
	    				System.out.println(" "+rp.getMsg());
	    		}
	    		
	    		fr.close();
				
	    	} catch (FileNotFoundException e) {
	    		handleDebug(e);
	    	} catch (IOException e) {
    			handleDebug(e);
    			try {
    				fr.close();
    			} catch (IOException e1) {
    			}
			}
			// This runs even after a read error, so rows saved before the failure are still
			// deduplicated.
			rp = cancellaDoppioni(); 
			
			System.out.println(" "+rp.getMsg());
			
			handleDebug("Aggiunte nuove mail a mailNewsletter. Tot nuovi record immessi: "+numRecord,1);
	    		
			Timestamp stop = new Timestamp(Calendar.getInstance().getTimeInMillis());
			System.out.println("STOP: "+stop.toString());
			
			// The elapsed milliseconds are formatted as a time of day in UTC, so the offset from
			// the epoch reads as a duration: 3,725,000 ms prints 01:02:05.
			SimpleDateFormat dfMS = new SimpleDateFormat("HH:mm:ss ");
			dfMS.setTimeZone(TimeZone.getTimeZone("UTC"));
			System.out.println("DURATA: "+dfMS.format( new Time(stop.getTime()-start.getTime()) )+"\n"+"MailNewsletter.addMailsFromFile\n****************");

			// Cleared only after deduplication, so addIndirizzi refuses a new import until the
			// whole run has finished.
			threadAddMailsFromFile = false;
		}
    }
	/**
	 * 
	 * @return id_templateMsg
	 */     
	public long getId_templateMsg() {
		return id_templateMsg;
	}
	
	/**
	 * @param id_templateMsg
	 */
	public void setId_templateMsg(long id_templateMsg) {
		this.id_templateMsg = id_templateMsg;
	}
	
    
    public java.sql.Date getDataTemplate() {
		return dataTemplate;
	}
	public void setDataTemplate(java.sql.Date dataTemplate) {
		this.dataTemplate = dataTemplate;
	}
	/**
     * Getter per il secondario templateMsg
     * @return secondario templateMsg
     */
    public TemplateMsg getTemplateMsg() {
		// Passes the cached field and id_templateMsg to getSecondaryObject and keeps what it
		// returns in templateMsg.
		templateMsg = (TemplateMsg)getSecondaryObject(templateMsg, TemplateMsg.class, getId_templateMsg());
    	return templateMsg;
    }

    /**
     * Setter per il secondario templateMsg
     * @param templateMsg
     */
	public void setTemplateMsg(TemplateMsg templateMsg) {
		this.templateMsg = templateMsg;
	}
    /**
     * Filters by a substring of eMail through findByCRCreateWC and passes pageNumber and pageRows
     * to findRows for paging. On an SQLException the pooled connection is dropped and an empty
     * result is returned.
     */
    public Vectumerator findByCR(MailNewsletterCR CR, int pageNumber, int pageRows) {
        boolean flgOttimizzo = true;
        if (pageNumber == 0 && pageRows == 0) flgOttimizzo = false;
        StringBuffer s_Sql_Find = new StringBuffer("select A.* from MAIL_NEWSLETTER AS A");
        String s_Sql_Order = "";
        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        if (!CR.getEMailR().equals("")) {
            wc.addWc(" A.eMail LIKE ? ");
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()
                    +s_Sql_Order);
            if (!CR.getEMailR().equals("")) {
                // one parameter from findByCRCreateWC, one from the condition above
                stmt.setString(1, "%" + CR.getEMailR() + "%");
                stmt.setString(2, "%" + CR.getEMailR() + "%");
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    /**
     * Builds the where clause used by findByCR and findByCRTotRecord: one LIKE placeholder when
     * getEMailR() is not empty, none otherwise. s_Sql_Find is not changed here.
     */
    protected void findByCRCreateWC(MailNewsletterCR CR, StringBuffer s_Sql_Find, WcString wc) {
        if (!CR.getEMailR().equals("")) {
            wc.addWc(" A.eMail LIKE ? ");
        }
    }
    /**
     * Counts the rows that match the findByCRCreateWC filter. It returns 0 on any exception, so a
     * failed count looks like an empty result.
     */
    protected int findByCRTotRecord(MailNewsletterCR CR) {
        StringBuffer s_Sql_Find = new StringBuffer("select count (A.id_mailNewsletter) as tot from MAIL_NEWSLETTER AS A");
        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString() );
            if (!CR.getEMailR().equals("")) {
                stmt.setString(1, "%" + CR.getEMailR() + "%");
            }
            return (int)getTots(stmt);
        } catch (Exception e) {
            handleDebug(e);
            return 0;
        }
    }
    
    
    /**
     * Pulisce la tabella da duplicati di mail.
     * 
     * @return ResParm
     */
    public ResParm cancellaDoppioni(){
    	
    	// Returns one id for each address stored more than once, at most 1000 per query.
    	String sql = "select id_mailNewsletter from MAIL_NEWSLETTER group by eMail having count(*) >1 limit 0, 1000 ";
    	
    	try {
    		long i = 0; 
    		Vectumerator vec;
			// Each pass deletes one row for each duplicated address, so the query repeats until it
			// finds nothing. An address stored three times loses one copy in the first pass and
			// another in the second; the third pass returns no rows and ends the loop.
			do {
				PreparedStatement stmt = getConn().prepareStatement(sql);
	            vec = findRows(stmt);
				while (vec.hasMoreElements()){
	    			MailNewsletter row = (MailNewsletter) vec.nextElement();
	    			row.delete();
	    			i++;
	    		}
	    	} while ( vec.getTotNumberOfRecords() > 0);
			
			// i is the total of rows deleted over all passes.
			return new ResParm(true, "Num. doppioni cancellati : "+i);
			
		} catch (SQLException e) {
            removeCPConnection();
            handleDebug(e);
            return new ResParm(false,e);
		}
    	
    }



}
