/*
 * Reads, searches and edits rows of the TEMPLATE_MSG table and turns a stored message template
 * into the text that is sent. Callers fill the placeholder table through setParmMsgString or
 * setParmMsgTime. getTestoMessaggioWithParms then expands escaped and plain placeholder tags, and
 * it removes or unwraps conditional blocks depending on whether each value is present. Attachments
 * are kept as AllegatoTemplateMsg rows. Images are files whose names join the row id, the image
 * timestamp and a slot number, and deleteCascade removes them. getMessaggioLinkAssoluti rewrites
 * relative image and link paths against a base URL read from an application parameter.
 */
package it.quamezo.newsletter;

import it.quamezo.contab._ContabAdapter;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

// Record Adapter della tabella "TEMPLATE_MSG"
public class TemplateMsg extends _ContabAdapter implements Serializable, AddImgInterface  {
	
	/**
	 * Key of the row; it is also the first part of every image file name and the key used to look
	 * up attachments.
	 */
	private long id_templateMsg ; 
	private String descrizione ; 
	private long flgTipo ; 
	private String testoMessaggio ; 
	
	/**
	 * Timestamp text placed inside image file names; after it changes, files named with an older
	 * value can only be reached through the two-argument getImgFileName.
	 */
	private String imgTmst ; 

	private String oggettoEmail ; 
	
	/**
	 * Placeholder values keyed by placeholder name. getNameParms builds it on first use and
	 * resetNameParms drops it, so values last across expansions until a reset.
	 */
	private Hashtable<String, String> nameParms=null;
	
	public TemplateMsg(ApplParmFull newApplParmFull) {
	  super(newApplParmFull);
	}
	
	public TemplateMsg() {
	}
	
	public void setId_templateMsg(long newId_templateMsg) { 
		id_templateMsg = newId_templateMsg ; 
	}
	@Override
	public void setDescrizione(String newDescrizione) { 
		descrizione = newDescrizione ; 
	}
	public void setFlgTipo(long newFlgTipo) { 
		flgTipo = newFlgTipo ; 
	}
    public void setTestoMessaggio(String newMessaggio) {
    	testoMessaggio = newMessaggio;
    }

	public long getId_templateMsg() { 
	  return id_templateMsg;  
	}
	@Override
	public String getDescrizione() { 
	  // Null reads as an empty string and stored text is trimmed; getTestoMessaggio, getImgTmst
	  // and getOggettoEmail follow the same rule.
	  return (descrizione==null)? "" : descrizione.trim();  
	}
	public long getFlgTipo() { 
	  return flgTipo;  
	}
	public String getTestoMessaggio() {
	  return (testoMessaggio==null)? "" : testoMessaggio.trim();  
	}
	
	/**
	 * With no parameters set this returns the trimmed raw text and leaves tags alone. Otherwise
	 * the escaped "&lt;%= %&gt;" form is expanded first, then the plain "<%= %>" form, and the
	 * result is not trimmed.
	 */
	public String getTestoMessaggioWithParms() {
        if ( testoMessaggio == null )  return "";
        if ( getNameParms().size() == 0 ) return testoMessaggio.trim();
		// The escaped pass runs first, so any plain "<%=" tag that one of its values inserts is
		// expanded by the plain pass afterwards.
		return getTestoMessaggioConParametri(getTestoMessaggioConParametriGtLt(testoMessaggio));
		
	}
	

	@Override
	protected void deleteCascade() {
    	// Deletes image slots 1 to 4 named with the current timestamp; File.delete returns false
    	// instead of throwing when a file is absent, and that result is ignored.
    	for (int m=1;m<=4; m++) {
      	     File localFile = new File(getDocBase() + getPathImg() + getImgFileName(m));
     		 localFile.delete();
    	}
	}
	
	public Vectumerator findByCR(TemplateMsgCR CR, int pageNumber, int pageRows) {
		String                 s_Sql_Find = "select  A.* from TEMPLATE_MSG AS A";
		String                 s_Sql_Order = " order by A.descrizione desc";
		WcString                       wc = new WcString();
		List<String>            likeParms = new ArrayList<String>();
        // Every space-separated token must appear in descrizione: "mela rossa" gives
        // ((A.descrizione like ?) and (A.descrizione like ?)), bound to %mela% and %rossa%.
        if ( !CR.getSearchTxt().trim().isEmpty() ) {
        	StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
        	StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
            	String token = st.nextToken();
                txt.append("(A.descrizione like ?)");
                likeParms.add("%"+token+"%");
                if (st.hasMoreTokens())
                 	txt.append(" and ");
            }
            txt.append(")");
	        wc.addWc(txt.toString());
        }
        if ( CR.getFlgTipo()>0 ) {
            // The type filter is written as a literal with no placeholder, so the parameter
            // indexes bound below belong to the search tokens alone; a type of 0 or less adds no
            // filter.
            wc.addWc(" A.flgTipo = " + CR.getFlgTipo());
        }

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// i token di ricerca sono passati come parametri della query
			for (int i=0; i<likeParms.size(); i++) {
				// JDBC parameter indexes start at 1, in the same order the tokens were appended.
				stmt.setString(i+1, likeParms.get(i));
			}
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException SQLe) {
			// On failure the caller gets the shared empty result and no exception.
			removeCPConnection();
			handleDebug(SQLe);
			return AB_EMPTY_VECTUMERATOR;
		}	
	}


	
	static public final String getTipo(long l_flgTipo) {
		return CodaMessaggi.getTipo(l_flgTipo);
	}
	
	public String getTipo() {
		return CodaMessaggi.getTipo(this.getFlgTipo());
	}
	
	
	
	@Override
	protected int getStringValueCase(String l_colomnName) {
	  return 0;
	}

	
	@Override
	public String getImgFileName(int imgNumber) {
		return getImgFileName(imgNumber,getImgTmst());
	}

	
	public String getImgFileName(int imgNumber, String oldTmst) {
		// Row id 12, timestamp T and slot 3 give "12_T_3.jpg".
		return getId_templateMsg()+"_"+oldTmst+"_"+imgNumber+".jpg";
	}

	@Override
	public String getImgTmst() {
		return ( imgTmst==null ) ? "" : imgTmst.trim();
	}

	@Override
	public void setImgTmst(String imgTmst) {
		this.imgTmst=imgTmst;
	}

	public Vectumerator findAll(long l_flgTipo) {
		String     s_Sql_Find = "select  A.* from TEMPLATE_MSG AS A";
		String     s_Sql_Order = " order by A.descrizione";
		WcString           wc = new WcString();
		// Unlike findByCR, a type of 0 is still applied as a filter here.
		wc.addWc("A.flgTipo="+l_flgTipo);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException SQLe) {
			removeCPConnection();
			handleDebug(SQLe);
			return AB_EMPTY_VECTUMERATOR;
		}	
	}


	public String getOggettoEmail(){
	  return (oggettoEmail==null)? "" : oggettoEmail.trim();  
	}
	
	public void setOggettoEmail(String oggettoEmail) {
		this.oggettoEmail= oggettoEmail;
	}
	public String getDescrizioneCompleta() {
	    return getTipo()+ "-" +getDescrizione();
 	}

	public ResParm addAllegato(AllegatoTemplateMsg row) {
		 AllegatoTemplateMsg o = new AllegatoTemplateMsg(getApFull());
		 o.findByTemplateMsgNomeFile(row.getId_templateMsg(),  row.getNomeFile());
         // A stored attachment with the same template id and file name blocks the save, and the
         // method returns a failed result with a message.
         if (o.getDBState() == 1) {
        	 return new ResParm(false,"Nome File Duplicato");
         } 
		 // The state is set to 0 before save whatever state the row arrived with.
		 row.setDBState(0);
		 ResParm rp=row.save();
		 return rp;
	}


	public ResParm delAllegato(AllegatoTemplateMsg row) {
		 AllegatoTemplateMsg o = new AllegatoTemplateMsg(getApFull());
		 // Reloads the stored row by its key and deletes that copy, so the other fields of the
		 // object passed in play no part.
		 o.findByPrimaryKey(row.getId_allegatoTemplateMsg());
		 return o.delete();
	}

	/**
	 * @return
	 * ritorna il path dove sono conservati gli allegati dei messaggi
	 */
	@Override
	public String getPathAllegato() {
		return getDocBase()+getParm("TMPL_MSG_ATTACH_PATH").getTesto();
	}
	
	


	public Vectumerator getAllegati() {
		return (new AllegatoTemplateMsg(getApFull())).findByTemplateMsg(getId_templateMsg(),0,0);
		
	}
	
	/**
	 * @return
	 * nel testo del messaggio sostituisce ai relativi link assoluti
	 */
	public String getMessaggioLinkAssoluti() {
		String l_urlImg=getParm("CODA_MESSAGGI_IMG_URL_BASE").getTesto();
		String l_msg=getTestoMessaggio();
		
		int idx;
		// Every "../" is cut out first, so "../../_img/_imgMsg/a.jpg" becomes "_img/_imgMsg/a.jpg"
		// and the quoted prefixes below can match it.
		while ( (idx=l_msg.indexOf("../")) >= 0) {
			l_msg=l_msg.substring(0,idx)+l_msg.substring(idx+3);
		}
		// Quoted image paths, with or without a leading slash, get the base URL prepended;
		// "/_img/_imgMsg/a.jpg" becomes the base followed by _img/_imgMsg/a.jpg.
		l_msg=l_msg.replaceAll("\"_img/_imgMsg", "\""+l_urlImg+"_img/_imgMsg");
		l_msg=l_msg.replaceAll("\"/_img/_imgMsg", "\""+l_urlImg+"_img/_imgMsg");
		// Any root-relative href has its leading slash replaced by the base URL.
		l_msg=l_msg.replaceAll("href=\"/", "href=\""+l_urlImg);
		return l_msg;
	}
	
	public String getTestoMessaggioScript() {
		return DBAdapter.prepareScriptString(getTestoMessaggio(),true,false);
	}
	
	public Hashtable<String, String> getNameParms() {
		if ( nameParms==null ) {
			nameParms= new Hashtable<String, String>();
		}
		return nameParms; 
	}

	public void resetNameParms() {
		 // Setting the field to null, instead of clearing it, makes the next getNameParms call
		 // start with a fresh empty table.
		 nameParms=null; 
	}
	
	private String getTestoMessaggioConParametri(String message){
		if(message!=null){
			 String s=message.toString();
			 int currentIndex=0;
			 int startIndex=0;
			 int endIndex=0;
		     String parmKey="";
		     String parm="";
		     int startDelIndex=0;
		     int endDelIndex=0;
		     // The search resumes after each inserted value, so a value containing "<%=" is not
		     // expanded again. A "<%=" with no later "%>" makes substring throw
		     // StringIndexOutOfBoundsException.
		     while ((startIndex = s.indexOf("<%=", currentIndex)) != -1) {
    		    // The key is the trimmed text between "<%=" and "%>", so "<%= nome %>" looks up
    		    // nome.
    		    endIndex = s.indexOf("%>", startIndex + 3);
    		    parmKey=s.substring(startIndex + 3,endIndex).trim();
    		    if(!getNameParms().containsKey(parmKey) || getNameParms().get(parmKey).isEmpty()){
    		    	// A missing or empty value removes the whole block if a "<acx:if key>" opener
    		    	// exists, from that opener through the first "</acx:if>" after the
    		    	// placeholder, so "A<acx:if nome>Ciao <%=nome%></acx:if>B" becomes "AB". With
    		    	// no opener, only the placeholder is dropped.
    		    	if((startDelIndex=s.indexOf("<acx:if "+parmKey+">"))!=-1){
    		    		// parametro assente: elimina tutto il blocco condizionale
    		    		endDelIndex=s.indexOf("</acx:if>",startIndex + 3);
    		    		//delete
    		    		s=s.substring(0,startDelIndex)+s.substring(endDelIndex+9,s.length());
    		    		// If the removed block began before the resume point, the search moves
    		    		// back to the block's start.
    		    		if(startDelIndex<currentIndex) currentIndex=startDelIndex;
    		    	}
    		    	else{
    		    		parm="";
    		    		s=s.substring(0,startIndex)+parm + s.substring(endIndex+2,s.length());
    		    	}
    		    }
    		    else{
    		    	parm=getNameParms().get(parmKey);
    		    	s=s.substring(0,startIndex)+parm + s.substring(endIndex+2,s.length());
    		    	currentIndex=startIndex+parm.length();
    		    	// With a value, only the block tags are removed and the content stays:
    		    	// "<acx:if nome>Ciao <%=nome%></acx:if>" with nome set to Anna gives "Ciao
    		    	// Anna". The opener is the key length plus 9 characters long and the closer is
    		    	// 9.
    		    	if((startDelIndex=s.indexOf("<acx:if "+parmKey+">"))!=-1){
    		    		//indexes
    		    		endDelIndex=startDelIndex+parmKey.length()+9;
    		    		//delete
    		    		s=s.substring(0,startDelIndex)+s.substring(endDelIndex,s.length());
    		    		// Each tag removed before the resume point shifts it left by that tag's
    		    		// length; in the example above currentIndex goes from 22 to 9.
    		    		if(startDelIndex<currentIndex) currentIndex-=parmKey.length()+9;
    		    		//indexes
    		    		startDelIndex=s.indexOf("</acx:if>",startDelIndex);
    		    		endDelIndex=startDelIndex+9;
    		    		//delete
    		    		s=s.substring(0,startDelIndex)+s.substring(endDelIndex,s.length());
    		    		if(startDelIndex<currentIndex) currentIndex-=9;
    		    	}
    		    }
    		    
		    }
		    return s;
		} else {
			 return null;
		}
	}
	
	private String getTestoMessaggioConParametriGtLt(String message){
		if(message!=null){
			 String s=message.toString();
			 int currentIndex=0;
			 int startIndex=0;
			 int endIndex=0;
		     String parmKey="";
		     String parm="";
		     int startDelIndex=0;
		     int endDelIndex=0;
		     // "&lt;%=" is 6 characters and "%&gt;" is 5. currentIndex is never advanced in this
		     // escaped pass, so each search starts again at the beginning of the text.
		     while ((startIndex = s.indexOf("&lt;%=", currentIndex)) != -1) {
    		    endIndex = s.indexOf("%&gt;", startIndex + 6);
    		    parmKey=s.substring(startIndex + 6,endIndex).trim();
    		    if(!getNameParms().containsKey(parmKey) || getNameParms().get(parmKey).isEmpty()){
    		    	// This pass works like the plain one but uses the escaped "&lt;ab:if key&gt;"
    		    	// and "&lt;/ab:if&gt;" tags.
    		    	if((startDelIndex=s.indexOf("&lt;ab:if "+parmKey+"&gt;"))!=-1){
    		    		// parametro assente: elimina tutto il blocco condizionale
    		    		endDelIndex=s.indexOf("&lt;/ab:if&gt;",startIndex + 5);
    		    		//delete
    		    		s=s.substring(0,startDelIndex)+s.substring(endDelIndex+14,s.length());
    		    	}
    		    	else{
    		    		parm="";
    		    		s=s.substring(0,startIndex)+parm + s.substring(endIndex+5,s.length());
    		    	}
    		    }
    		    else{
    		    	parm=getNameParms().get(parmKey);
    		    	s=s.substring(0,startIndex)+parm + s.substring(endIndex+5,s.length());
    		    	// For key "nome", "&lt;ab:if nome&gt;" is 10+4+4 = 18 characters, that is key
    		    	// length plus 14. "&lt;/ab:if&gt;" is 14 characters.
    		    	if((startDelIndex=s.indexOf("&lt;ab:if "+parmKey+"&gt;"))!=-1){
    		    		//indexes
    		    		endDelIndex=startDelIndex+parmKey.length()+14;
    		    		//delete
    		    		s=s.substring(0,startDelIndex)+s.substring(endDelIndex,s.length());
    		    		//indexes
    		    		startDelIndex=s.indexOf("&lt;/ab:if&gt;",startDelIndex);
    		    		endDelIndex=startDelIndex+14;
    		    		//delete
    		    		s=s.substring(0,startDelIndex)+s.substring(endDelIndex,s.length());
    		    	}
    		    }
    		  }
		    return s;
		} else {
			 return null;
		}
	}

	public void setParmMsgString(String attributeName, String s) {
		getNameParms().put(attributeName, s);
	}

	public void setParmMsgString(String attributeName, StringBuffer s) {
		setParmMsgString(attributeName, s.toString());
	}

	public void setParmMsgTime(String attributeName, Date d) {
		if(d!=null){
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			// Hour and minute are not zero-padded, so 9:05 becomes "9:5". A null argument leaves
			// any earlier value for that name unchanged.
			String temp=cal.get(Calendar.HOUR_OF_DAY)+ ":"+cal.get(Calendar.MINUTE);
			setParmMsgString(attributeName,temp);
		}
	}

	public void setParmMsgTime(String attributeName, Time d) {
		if(d!=null){
			Calendar cal=Calendar.getInstance();
			cal.setTime(d);
			setParmMsgString(attributeName,cal.get(Calendar.HOUR_OF_DAY)+ ":"+cal.get(Calendar.MINUTE));
		}
	}
	
	public String getPathImg(){
		// This is a relative path; deleteCascade puts getDocBase() in front of it.
		return getParm("CODA_MESSAGGI_PATH_IMG_MSG").getTesto();
	}
	
	
}
