package it.quamezo.fattele;

import it.quamezo.common.Parm;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Date;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * This class is intended as an base adapter for processing XML Fatture Eletroniche files.
 * 
 *
 */

public class _FeXmlAdapter
{
	/**
	 * Cached per instance and cleared after each successful encryption by cifraSslByte.
	 */
	private javax.crypto.Cipher cipher = null;
	/**
	 * Cached per instance after the first successful load; stays null while loading fails.
	 */
	private X509Certificate certificate = null;
	
	/**
	 * Keyed by single char and filled once in the static block below. The old conversion only
	 * reads it.
	 */
	private static final Hashtable<Character, String> xmlReplaceCodes = new Hashtable<Character, String>();
	/* path relativo alla DocBase per i file xml */
	public static final String P_FELETT_PATH_FATTURE_REL = "FELETT_PATH_FATTURE_REL";
	
  
	/**
	 * main.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args)
  {
  	// Ends the JVM at once with status 0 and does nothing else.
  	System.exit(0);
  }

	public static long getDateDiff(Date date1, Date date2)
	{
		// When either date is null the result is 0, the same as two dates on the same day, so
		// callers cannot tell the two cases apart.
		if ((date1 != null) && (date2 != null))
		{
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(date1);
			if (date2 != null)
				c2.setTime(date2);
			
			// Both times are cleared to midnight so that only calendar days count. From 10 March
			// 18:00 to 12 March 08:00 gives 2, where the raw 38 hours would give 1.
			c1.set(Calendar.HOUR_OF_DAY, 0);
			c1.set(Calendar.MINUTE, 0);
			c1.set(Calendar.SECOND, 0);
			c1.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.HOUR_OF_DAY, 0);
			c2.set(Calendar.MINUTE, 0);
			c2.set(Calendar.SECOND, 0);
			c2.set(Calendar.MILLISECOND, 0);
			
			// The result is positive when date2 is later than date1 and negative when it is
			// earlier. One day is 86 400 000 ms, and the calendars use the default time zone.
			long difInDays = Math.round((c2.getTime().getTime() - c1.getTime().getTime()) / (1000.0 * 60 * 60 * 24));
			return difInDays;
		}
		return 0;
	}

	private Cipher getCipher()
	{
		// Created on first use and cached in the field. If the lookup fails the trace is printed,
		// null is returned, and the next call tries again.
		if (cipher == null)
			try
			{
				cipher = Cipher.getInstance("RSA");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
		return cipher;
	}

	private X509Certificate getCertificate()
	{
		// Loaded once and cached. A failed load leaves the field null, so every later call reads
		// the file again and prints the trace again.
		if (certificate == null)
			try
			{
				System.out.println("getCertificate....");
				
				// The configured path is concatenated directly, so it must end with a separator
				// and contain the cer subfolder. If the path is still null, Java string
				// concatenation makes the name start with the text "null".
				File certFile = new File(getPathToCerXsd() + "cer/SanitelCF.cer");
				try (FileInputStream fis = new FileInputStream(certFile);
						BufferedInputStream bis = new BufferedInputStream(fis))
				{
					CertificateFactory cf = CertificateFactory.getInstance("X.509");
					
					// generateCertificate reads only the first certificate in the stream.
					certificate = (X509Certificate) cf.generateCertificate(bis);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
		return certificate;
	}
	
	/**
	 * Cifra.
	 * 
	 * @param laStringa
	 *            the string to be encrypted with SSL tecniques
	 * 
	 * @return the Base64 encoded encrypted string
	 */
	protected String cifraSsl(String laStringa)
	{
		try
		{
			// Base64 based encoding
			boolean wrapText = false;
			// The encrypted bytes become one unwrapped Base64 line. If encryption returned null,
			// base64Encode returns null as well, so this method yields null on any failure.
			String decoded = base64Encode(cifraSslByte(laStringa), wrapText);
			return decoded;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Cifra.
	 * 
	 * @param laStringa
	 *            the string to be encrypted with SSL tecniques
	 * 
	 * @return the encrypted bytes
	 */
	protected byte[] cifraSslByte(String laStringa)
	{
		try
		{
			// Each call initialises the cipher with the public key of the cached certificate. If
			// the certificate could not be loaded, getCertificate returns null, init throws and
			// the method returns null.
			getCipher().init(Cipher.ENCRYPT_MODE, getCertificate());
			
			// getBytes uses the platform default charset, so the same text can give different
			// bytes on hosts with different defaults. The whole text goes into one RSA operation,
			// so it must fit in a single block for the key size, and longer input makes doFinal
			// throw, ending in null.
			cipher.update(laStringa.getBytes());
			byte[] result = cipher.doFinal();
			// Clearing the field after a successful encryption makes the next call get a new
			// instance through getCipher. After an exception the field keeps its instance, and the
			// next call initialises it again.
			cipher = null;
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Null stands for any failure; the exception is only printed, never rethrown.
		return null;
	}
	
	/**
	 *  Il metodo effettua l'inizializzazione dei parametri su DB
	 */
	
	public static void initApplicationParms(ApplParmFull ap)
	{
		// An empty suffix writes the parameters under their plain codes.
		initApplicationParms(ap, "");
	}
	
	/**
	 *  Il metodo effettua l'inizializzazione dei parametri su DB
	 * @param parmSfx = suffisso dei parametri (senza _ ovviamente)
	 */
	
	public static void initApplicationParms(ApplParmFull ap, String parmSfx)
	{
		boolean debug=true;
		// A null application parameter object returns before anything is logged or written.
		if (ap ==null)
			return;
		DBAdapter.logDebug(debug, "FeXml initParms:start");	
		String l_tipoParm="";
		// One bean serves every parameter. Each block looks up the code and then overwrites the
		// admin flag, group, code, description, type and note before saving, so those columns
		// return to the values written here on every run.
		Parm bean = new Parm(ap);
		
		// The suffix is appended to both the group name and every code. With the empty suffix they
		// are the bare constant names, and a null suffix would append the text "null".
		l_tipoParm = "FELETT_MAIN" + parmSfx;
		// The status message is updated once per group, before that group's parameters are
		// written.
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);
		bean.findByCodice(P_FELETT_PATH_FATTURE_REL + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_PATH_FATTURE_REL + parmSfx);
		bean.setDescrizione(P_FELETT_PATH_FATTURE_REL + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Path relativo a docbase in cui vengono salvati gli xml. Verra' create anche _zip per zip di n fatture xml");
		// Testo is set only when it is empty after the lookup, so a value already configured
		// survives re-running the init. This is the only parameter with a non-null default.
		if (bean.getTesto().isEmpty()) bean.setTesto("/_felett/");
		bean.save();
		
		// This block never touches Testo, so whatever the lookup left is saved unchanged. It is
		// also the only parameter written with type 5.
		bean.findByCodice(P_FELETT_XML_ESTERO_SI + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_XML_ESTERO_SI + parmSfx);
		bean.setDescrizione(P_FELETT_XML_ESTERO_SI + parmSfx);
		bean.setFlgTipo(5);
		bean.setNota("Impostare a VERO se vogliamo creare il file XML anche per i clienti esteri");
		bean.save();

		
// ----------------------- trasmittente - inizio	
		l_tipoParm = "FELETT_TRASMITTENTE" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);
		// casella paese
		bean.findByCodice(P_FELETT_TRASM_ID_PAESE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_TRASM_ID_PAESE + parmSfx);
		bean.setDescrizione(P_FELETT_TRASM_ID_PAESE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Obbligatorio!! Codice del paese assegnante l’identifcativo fiscale al soggetto trasmittente.<br><BR>" +
				"Sigla della nazione espressa secondo lo standard ISO 3166-1 alpha-2 code.<br><BR>" +
				"<IdTrasmittente>Composto da ID_PAESE e ID_CODICE. E' l’identificativo univoco del soggetto trasmittente; " +
				"per i soggetti residenti in Italia, siano essi persone fisiche o giuridiche, corrisponde al codice fiscale preceduto da IT; per " +
				"i soggetti non residenti corrisponde al numero identificativo IVA (dove i primi due caratteri rappresentano il paese " +
				"secondo lo standard ISO 3166-1 alpha-2 code, ed i restanti, fino ad un massimo di 28, il codice vero e proprio)");
		// An empty Testo is stored as null rather than "". Every following block repeats this
		// rule.
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
			
		bean.findByCodice(P_FELETT_TRASM_ID_CODICE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_TRASM_ID_CODICE + parmSfx);
		bean.setDescrizione(P_FELETT_TRASM_ID_CODICE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Obbligatorio!! Numero di identificazione fiscale del trasmittente (per i soggetti stabiliti nel territorio " +
				"dello Stato Italiano corrisponde al Codice Fiscale; per i non residenti si fa riferimento all’identificativo fiscale " +
				"assegnato dall’autorita' del paese di residenza). " +
				"In caso di IdPaese uguale a IT, il sistema ne verifica la presenza in Anagrafe Tributaria: se non esiste come codice " +
				"fiscale, il file viene scartato con codice errore 00300." +
				"<BR><BR>" +
				"Formato alfanumerico; lunghezza massima di 28 caratteri." +
				"<BR><BR>" +
				"<IdTrasmittente>Composto da ID_PAESE e ID_CODICE. E' l’identificativo univoco del soggetto trasmittente; " +
				"per i soggetti residenti in Italia, siano essi persone fisiche o giuridiche, corrisponde al codice fiscale preceduto da IT; per " +
				"i soggetti non residenti corrisponde al numero identificativo IVA (dove i primi due caratteri rappresentano il paese " +
				"secondo lo standard ISO 3166-1 alpha-2 code, ed i restanti, fino ad un massimo di 28, il codice vero e proprio)");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
// ----------------------- trasmittente - fine	
	
		
		
// ----------------------- trasmittente contatti - inizio
		l_tipoParm = "FELETT_TRASMITTENTE_CONTATTI" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_TRASM_CONTATTO_TELEFONO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_TRASM_CONTATTO_TELEFONO + parmSfx);
		bean.setDescrizione(P_FELETT_TRASM_CONTATTO_TELEFONO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati relativi ai contatti del trasmittente");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_TRASM_CONTATTO_EMAIL + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_TRASM_CONTATTO_EMAIL + parmSfx);
		bean.setDescrizione(P_FELETT_TRASM_CONTATTO_EMAIL + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati relativi ai contatti del trasmittente");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
// ----------------------- trasmittente contatti  - fine	
		
	

// ----------------------- CEDENTE - inizio
		l_tipoParm = "FELETT_CEDENTE" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);
		// casella paese
		bean.findByCodice(P_FELETT_CEDENTE_ID_PAESE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ID_PAESE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ID_PAESE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Numero di identificazione fiscale ai fini IVA; i primi due caratteri rappresentano il paese ( IT, DE, ES …..)" +
				" ed i restanti (fino ad un massimo di 28) il codice vero e proprio che, per i residenti in Italia, corrisponde al " +
				"numero di partita IVA.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_ID_CODICE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ID_CODICE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ID_CODICE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Numero di identificazione fiscale ai fini IVA; i primi due caratteri rappresentano il paese ( IT, DE, ES …..)" +
				" ed i restanti (fino ad un massimo di 28) il codice vero e proprio che, per i residenti in Italia, corrisponde al " +
				"numero di partita IVA.");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_COD_FISC + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_COD_FISC + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_COD_FISC + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Numero di Codice Fiscale");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_DENOMINAZIONE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_DENOMINAZIONE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_DENOMINAZIONE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Ditta, denominazione o ragione sociale (ditta, impresa, società, ente), da valorizzare solo se non sono valorizzati gli elementi informativi 1.2.1.3.2 <Nome> e 1.2.1.3.3 <Cognome>");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_NOME + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_NOME + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_NOME + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Nome della persona fisica. Da valorizzare insieme all'elemento informativo 1.2.1.3.3  <Cognome> e solo se non è valorizzato l'elemento informativo 1.2.1.3.1 <Denominazione>");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_COGNOME + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_COGNOME + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_COGNOME + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Cognome della persona fisica. Da valorizzare insieme all'elemento informativo 1.2.1.3.2 <Nome>  e solo se non è valorizzato l'elemento informativo 1.2.1.3.1 <Denominazione>");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_TITOLO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_TITOLO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_TITOLO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Titolo onorifico");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_COD_EORI + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_COD_EORI + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_COD_EORI + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Numero del Codice EORI (Economic Operator Registration and Identification)  in base al Regolamento (CE) n. 312 del 16 aprile 2009. In vigore dal 1 luglio 2009");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
// ----------------------- CEDENTE - fine

// ----------------------- CEDENTE_SEDE - inizio
		l_tipoParm = "FELETT_CEDENTE_SEDE" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_CEDENTE_SEDE_INDIRIZZO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_SEDE_INDIRIZZO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_SEDE_INDIRIZZO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco contenente i dati della sede del cedente / prestatore." +
				" Si tratta della sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		  
		bean.findByCodice(P_FELETT_CEDENTE_SEDE_NUM_CIV + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_SEDE_NUM_CIV + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_SEDE_NUM_CIV + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco contenente i dati della sede del cedente / prestatore." +
				" Si tratta della sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi.");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_SEDE_CAP + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_SEDE_CAP + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_SEDE_CAP + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco contenente i dati della sede del cedente / prestatore." +
				" Si tratta della sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_SEDE_COMUNE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_SEDE_COMUNE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_SEDE_COMUNE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco contenente i dati della sede del cedente / prestatore." +
				" Si tratta della sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_SEDE_PROV + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_SEDE_PROV + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_SEDE_PROV + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco contenente i dati della sede del cedente / prestatore." +
				" Si tratta della sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_SEDE_NAZIONE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_SEDE_NAZIONE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_SEDE_NAZIONE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco contenente i dati della sede del cedente / prestatore." +
				" Si tratta della sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
// ----------------------- CEDENTE_SEDE - fine		
		
// ----------------------- CEDENTE_STAB_ORG - inizio
		l_tipoParm = "FELETT_CEDENTE_STAB_ORG" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_CEDENTE_STAB_ORG_INDIRIZZO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_STAB_ORG_INDIRIZZO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_STAB_ORG_INDIRIZZO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_STAB_ORG_NUMERO_CIVICO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_STAB_ORG_NUMERO_CIVICO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_STAB_ORG_NUMERO_CIVICO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_STAB_ORG_CAP + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_STAB_ORG_CAP + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_STAB_ORG_CAP + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_STAB_ORG_COMUNE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_STAB_ORG_COMUNE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_STAB_ORG_COMUNE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_STAB_ORG_PROVINCIA + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_STAB_ORG_PROVINCIA + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_STAB_ORG_PROVINCIA + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_STAB_ORG_NAZIONE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_STAB_ORG_NAZIONE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_STAB_ORG_NAZIONE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

// ----------------------- CEDENTE_STAB_ORG - fine

// ----------------------- CEDENTE_RAPP_FISC - inizio
		l_tipoParm = "FELETT_CEDENTE_RAPP_FISC" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_CEDENTE_RAPP_FISC_ID_PAESE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_RAPP_FISC_ID_PAESE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_RAPP_FISC_ID_PAESE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_RAPP_FISC_ID_CODICE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_RAPP_FISC_ID_CODICE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_RAPP_FISC_ID_CODICE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_RAPP_FISC_COD_FISC + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_RAPP_FISC_COD_FISC + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_RAPP_FISC_COD_FISC + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Numero di Codice Fiscale");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_RAPP_FISC_NOME + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_RAPP_FISC_NOME + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_RAPP_FISC_NOME + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_RAPP_FISC_COGNOME + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_RAPP_FISC_COGNOME + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_RAPP_FISC_COGNOME + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

// ----------------------- CEDENTE_RAPP_FISC - fine

// ----------------------- CEDENTE_ISCR_REA - inizio
		l_tipoParm = "FELETT_CEDENTE_ISCR_REA" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_CEDENTE_ISCR_REA_UFFICIO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ISCR_REA_UFFICIO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ISCR_REA_UFFICIO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di società iscritte nel registro delle imprese ai sensi dell'art. 2250 del codice civile.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_ISCR_REA_NUMERO_REA + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ISCR_REA_NUMERO_REA + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ISCR_REA_NUMERO_REA + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di società iscritte nel registro delle imprese ai sensi dell'art. 2250 del codice civile.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di società iscritte nel registro delle imprese ai sensi dell'art. 2250 del codice civile.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di società iscritte nel registro delle imprese ai sensi dell'art. 2250 del codice civile.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Blocco da valorizzare nei casi di società iscritte nel registro delle imprese ai sensi dell'art. 2250 del codice civile.");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
// ----------------------- CEDENTE_ISCR_REA - fine

// ----------------------- CEDENTE_CONTATTI - inizio
		l_tipoParm = "FELETT_CEDENTE_CONTATTI" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_CEDENTE_CONTATTI_TELEFONO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_CONTATTI_TELEFONO + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_CONTATTI_TELEFONO + parmSfx);
		bean.setFlgTipo(0);
		// The contact parameters have no note, so any note stored earlier is cleared to null on
		// every run.
		bean.setNota(null);
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_CONTATTI_EMAIL + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_CONTATTI_EMAIL + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_CONTATTI_EMAIL + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota(null);
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_CEDENTE_CONTATTI_FAX + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_CONTATTI_FAX + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_CONTATTI_FAX + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota(null);
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

// ----------------------- CEDENTE_CONTATTI - fine

// ----------------------- CEDENTE_REGIME_FISCALE - inizio
		l_tipoParm = "FELETT_CEDENTE_REGIME_FISCALE" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_CEDENTE_REGIME_FISCALE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_CEDENTE_REGIME_FISCALE + parmSfx);
		bean.setDescrizione(P_FELETT_CEDENTE_REGIME_FISCALE + parmSfx);
		bean.setFlgTipo(0);
		// The note text lists the regime codes offered for this single parameter of the group.
		bean.setNota("RF01  Ordinario<BR>" +
				"RF02  Contribuenti minimi (art.1, c.96-117, L. 244/07)<BR>" +
				"RF04  Agricoltura e attività connesse e pesca (artt.34 e 34-bis, DPR 633/72)<BR>" +
				"RF05  Vendita sali e tabacchi (art.74, c.1, DPR. 633/72)<BR>" +
				"RF06  Commercio fiammiferi (art.74, c.1, DPR  633/72)<BR>" +
				"RF07  Editoria (art.74, c.1, DPR  633/72)<BR>" +
				"RF08  Gestione servizi telefonia pubblica (art.74, c.1, DPR 633/72)<BR>" +
				"RF09  Rivendita documenti di trasporto pubblico e di sosta (art.74, c.1, DPR  633/72)<BR>" +
				"RF10  Intrattenimenti, giochi e altre attività di cui alla tariffa allegata al DPR 640/72 (art.74, c.6, DPR 633/72)<BR>" +
				"RF11  Agenzie viaggi e turismo (art.74-ter, DPR 633/72)<BR>" +
				"RF12  Agriturismo (art.5, c.2, L. 413/91)<BR>" +
				"RF13  Vendite a domicilio (art.25-bis, c.6, DPR  600/73)<BR>" +
				"RF14  Rivendita beni usati, oggetti d’arte, d’antiquariato o da collezione (art.36, DL 41/95)<BR>" +
				"RF15  Agenzie di vendite all’asta di oggetti d’arte, antiquariato o da collezione (art.40-bis, DL 41/95)<BR>" +
				"RF16  IVA per cassa P.A. (art.6, c.5, DPR 633/72)<BR>" +
				"RF17  IVA per cassa (art. 32-bis, DL 83/2012)<BR>" +
				"RF18  Altro<BR>" +
				"RF19  Regime forfettario (art.1, c.54-89, L. 190/2014)         ");
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
	

// ----------------------- CEDENTE_REGIME_FISCALE - fine

// ----------------------- INTERMEDIARIO_SOGG_EMIT - inizio
		l_tipoParm = "FELETT_INTERMEDIARIO_SOGG_EMIT" + parmSfx;
		StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);

		bean.findByCodice(P_FELETT_INTERMEDIARIO_ID_PAESE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_ID_PAESE + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_ID_PAESE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati relativi al soggetto terzo che emette fattura per conto del cedente / prestatore<BR>" +
				"Numero di identificazione fiscale ai fini IVA; i primi due caratteri rappresentano il paese ( IT, DE, ES …..)" +
				" ed i restanti (fino ad un massimo di 28) il codice vero e proprio che, per i residenti in Italia, corrisponde al " +
				"numero di partita IVA.<BR>" +
				"Codice della nazione espresso secondo lo standard ISO 3166-1 alpha-2 code");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_INTERMEDIARIO_ID_CODICE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_ID_CODICE + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_ID_CODICE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati relativi al soggetto terzo che emette fattura per conto del cedente / prestatore<BR>" +
				"Numero di identificazione fiscale ai fini IVA; i primi due caratteri rappresentano il paese ( IT, DE, ES …..)" +
				" ed i restanti (fino ad un massimo di 28) il codice vero e proprio che, per i residenti in Italia, corrisponde al " +
				"numero di partita IVA.<BR>" +
				"Codice identificativo fiscale");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_INTERMEDIARIO_CODICE_FISCALE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_CODICE_FISCALE + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_CODICE_FISCALE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati relativi al soggetto terzo che emette fattura per conto del cedente / prestatore<BR>" +
				"Numero di Codice Fiscale");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_INTERMEDIARIO_DENOMINAZIONE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_DENOMINAZIONE + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_DENOMINAZIONE + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati anagrafici identificativi del terzo intermediario<BR>" +
				"Ditta, denominazione o ragione sociale (ditta, impresa, società, ente), da valorizzare in alternativa agli " +
				"elementi informativi 1.5.1.3.2 <Nome> e 1.5.1.3.3 <Cognome>");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_INTERMEDIARIO_NOME + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_NOME + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_NOME + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati anagrafici identificativi del terzo intermediario<BR>" +
				"Nome della persona fisica. Da valorizzare insieme all'elemento informativo 1.5.1.3.3 <Cognome> ed in " +
				"alternativa all'elemento informativo 1.5.1.3.1 <Denominazione>");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_INTERMEDIARIO_COGNOME + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_COGNOME + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_COGNOME + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati anagrafici identificativi del terzo intermediario<BR>" +
				"Cognome della persona fisica. Da valorizzare insieme all'elemento informativo 1.5.1.3.2 <Nome> ed in " +
				"alternativa all'elemento informativo 1.5.1.3.1 <Denominazione>");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_INTERMEDIARIO_TITOLO + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_TITOLO + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_TITOLO + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati anagrafici identificativi del terzo intermediario<BR>" +
				"Titolo onorifico");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();
		
		bean.findByCodice(P_FELETT_INTERMEDIARIO_COD_EORI + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_COD_EORI + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_COD_EORI + parmSfx);
		bean.setFlgTipo(0);
		bean.setNota("Dati anagrafici identificativi del terzo intermediario<BR>" +
				"Numero del Codice EORI (Economic Operator Registration and Identification)  in base al Regolamento (CE) n. 312 del 16 aprile 2009. In vigore dal 1 luglio 2009");		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();

		bean.findByCodice(P_FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE + parmSfx);
		bean.setFlgAdmin(1);
		bean.setTipoParm(l_tipoParm);
		bean.setCodice(P_FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE + parmSfx);
		bean.setDescrizione(P_FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE + parmSfx);
		bean.setFlgTipo(0);
		// The note lists the admitted values CC and TZ, but the value stored in Testo is not
		// checked against them.
		bean.setNota("Dati relativi al soggetto terzo che emette fattura per conto del cedente / prestatore<BR>" +
				"Da valorizzare in tutti i casi in cui la fattura è emessa da un soggetto diverso dal cedente/prestatore; indica se la " +
				"fattura è emessa dal cessionario/committente oppure da un terzo per conto del cedente/prestatore<BR>" +
				"valori ammessi:<BR>" +
				"[CC]: cessionario / committente<BR>" +
				"[TZ]: terzo.");
		
		if (bean.getTesto().isEmpty()) bean.setTesto(null);
		bean.save();


// ----------------------- INTERMEDIARIO_SOGG_EMIT - fine

		DBAdapter.logDebug(debug, "FeXml initParms: stop");
	}
	
	
	/**
	 * Base64 encode.
	 * 
	 * @param data
	 *           the data
	 * @param wrap
	 *           the wrap
	 * 
	 * @return the string
	 */
	protected static String base64Encode(final byte[] data, final boolean wrap)
	{
		// Null in gives null out, which is how a failed encryption reaches cifraSsl's caller as
		// null.
		if (data == null)
			return null;
		
		// The output has four characters for each started group of three input bytes, padding
		// included. 5 bytes give ((5+2)/3)*4 = 8 characters, and 0 bytes give an empty array and
		// so an empty string.
		final byte[] encoded = new byte[((data.length + 2) / 3) * 4];
		int iDest = 0;
		int iSrc;
		// The bound data.length - 2 lets the loop take only complete groups of three bytes. One or
		// two leftover bytes are encoded after it.
		for (iSrc = 0; iSrc < data.length - 2; iSrc += 3)
		{
			// Java bytes are signed and the shifts sign-extend them, so every 6-bit value is
			// masked (0x3F, or 0xF and 0x3 for the high parts) to stay in 0..63, a valid index
			// into base64Chars.
			encoded[iDest++] = (byte) ((data[iSrc] >>> 2) & 0x3F);
			encoded[iDest++] = (byte) (((data[iSrc + 1] >>> 4) & 0xF) | ((data[iSrc] << 4) & 0x3F));
			encoded[iDest++] = (byte) (((data[iSrc + 2] >>> 6) & 0x3) | ((data[iSrc + 1] << 2) & 0x3F));
			encoded[iDest++] = (byte) (data[iSrc + 2] & 0x3F);
		}
		// One leftover byte yields two 6-bit values and two leftover bytes yield three. The
		// missing low bits are zero-filled by the left shift and mask.
		if (iSrc < data.length)
		{
			encoded[iDest++] = (byte) ((data[iSrc] >>> 2) & 0x3F);
			if (iSrc < (data.length - 1))
			{
				encoded[iDest++] = (byte) (((data[iSrc + 1] >>> 4) & 0xF) | ((data[iSrc] << 4) & 0x3F));
				encoded[iDest++] = (byte) ((data[iSrc + 1] << 2) & 0x3F);
			}
			else
				encoded[iDest++] = (byte) ((data[iSrc] << 4) & 0x3F);
		}
		// The array is reused in place. Slots below iDest hold 6-bit values that are swapped for
		// their characters, and iSrc ends equal to iDest so the padding loop continues from there.
		for (iSrc = 0; iSrc < iDest; iSrc++)
			encoded[iSrc] = base64Chars[encoded[iSrc]];
		// The remaining slots become '=': two for one leftover byte, one for two leftover bytes,
		// none when the length is a multiple of three. For 5 bytes that is 7 characters plus one
		// '='.
		for (; iSrc < encoded.length; iSrc++)
			encoded[iSrc] = '=';
		
		// Without wrapping the result is one line with no newline, which is what cifraSsl asks
		// for.
		if (!wrap)
			return new String(encoded);
		
		StringBuffer result = new StringBuffer();
		int r;
		// After padding, iSrc equals encoded.length. Lines are 76 characters and each ends in
		// "\n", including the last partial one. 100 characters give a line of 76 and a line of 24,
		// each with its newline.
		for (r = 0; r < iSrc / 76; r++)
		{
			result.append(new String(encoded, r * 76, 76));
			result.append("\n");
		}
		// When the length is an exact multiple of 76, no empty extra line is added.
		if (iSrc % 76 != 0)
		{
			result.append(new String(encoded, r * 76, iSrc - r * 76));
			result.append("\n");
		}
		return result.toString();
	}
	
	/**
	 * The Constant base64Chars.
	 */
	private static final byte[] base64Chars =
	{ 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
			'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2',
			'3', '4', '5', '6', '7', '8', '9', '+', '/' };
	
	/**
	 * Gets the path to schema parms.
	 * 
	 * @return the path to schema parms
	 */
	public String getPathToCerXsd()
	{
		// Null until setPathToCerXsd is called. It names the folder holding the cer subfolder used
		// by getCertificate.
		return pathToCerXsd;
	}

	//  init by setter 
	private String pathToCerXsd;

	
	/**
	 * Sets the path to schema parms.
	 * 
	 * @param fileNameSanitelCer
	 *           the fileNameSanitelCer to set
	 */
	public void setPathToCerXsd(String fileNameSanitelCer)
	{
		// Stored exactly as given with no separator check, so callers must supply the trailing
		// separator.
		this.pathToCerXsd = fileNameSanitelCer;
	}

	
	/**
	 * P_FELETT_CEDENTE_COD_EORI e' il codice EORI (Economic Operator Registration and Identification)  in base
	 *  al Regolamento (CE) n. 312 del 16 aprile 2009. In vigore dal 1 luglio 2009.
	 */
	public static final String P_FELETT_CEDENTE_COD_EORI = "FELETT_CEDENTE_COD_EORI";

	
	
// ----------------------- trasmittente - inizio	
	
	/**
	 * P_FELETT_TRASM_ID_PAESE è Obbligatorio!!.
	 * Codice del paese assegnante l’identifcativo fiscale al soggetto trasmittente.
	 * Sigla della nazione espressa secondo lo standard ISO 3166-1 alpha-2 code.
	 * <IdTrasmittente>Composto da ID_PAESE e ID_CODICE. E' l’identificativo univoco del soggetto trasmittente;
	 * per i soggetti residenti in Italia, siano essi persone fisiche o giuridiche, corrisponde al codice fiscale preceduto da IT; per
	 * i soggetti non residenti corrisponde al numero identificativo IVA (dove i primi due caratteri rappresentano il paese
	 * secondo lo standard ISO 3166-1 alpha-2 code, ed i restanti, fino ad un massimo di 28, il codice vero e proprio).
	 */
	public static final String P_FELETT_TRASM_ID_PAESE = "FELETT_TRASM_ID_PAESE";	

	/**
	 * P_FELETT_TRASM_ID_CODICE è Obbligatorio!! Numero di identificazione fiscale del trasmittente (per i soggetti stabiliti nel territorio 
	 * dello Stato Italiano corrisponde al Codice Fiscale; per i non residenti si fa riferimento all’identificativo fiscale 
	 * assegnato dall’autorità del paese di residenza).
	 * In caso di IdPaese uguale a IT, il sistema ne verifica la presenza in Anagrafe Tributaria: se non esiste come codice 
	 * fiscale, il file viene scartato con codice errore 00300.<BR><BR>
	 * Formato alfanumerico; lunghezza massima di 28 caratteri.<BR><BR>
	 * 
	 * <IdTrasmittente>Composto da ID_PAESE e ID_CODICE. E' l’identificativo univoco del soggetto trasmittente; per
	 * i soggetti residenti in Italia, siano essi persone fisiche o giuridiche, corrisponde al codice fiscale preceduto da IT; per
	 * i soggetti non residenti corrisponde al numero identificativo IVA (dove i primi due caratteri rappresentano il paese
	 * secondo lo standard ISO 3166-1 alpha-2 code, ed i restanti, fino ad un massimo di 28, il codice vero e proprio).</IdTrasmittente><BR>
	 */
	public static final String P_FELETT_TRASM_ID_CODICE = "FELETT_TRASM_ID_CODICE";	
	
// ----------------------- trasmittente - fine	
	

// ----------------------- trasmittente contatti - inizio	
	/**
	 * P_FELETT_TRASM_CONTATTO_TELEFONO
	 */
	public static final String P_FELETT_TRASM_CONTATTO_TELEFONO = "FELETT_TRASM_CONTATTO_TELEFONO";	

	/**
	 * P_FELETT_TRASM_CONTATTO_EMAIL
	 */
	public static final String P_FELETT_TRASM_CONTATTO_EMAIL = "FELETT_TRASM_CONTATTO_EMAIL";	

// ----------------------- trasmittente contatti  - fine	


// ----------------------- CEDENTE - inizio	
	/**
	 * P_FELETT_CEDENTE_ID_PAESE
	 */
	public static final String P_FELETT_CEDENTE_ID_PAESE = "FELETT_CEDENTE_ID_PAESE";	

	/**
	 * P_FELETT_CEDENTE_ID_CODICE
	 */
	public static final String P_FELETT_CEDENTE_ID_CODICE = "FELETT_CEDENTE_ID_CODICE";	
	
	/**
	 * P_FELETT_CEDENTE_COD_FISC
	 */
	public static final String P_FELETT_CEDENTE_COD_FISC = "FELETT_CEDENTE_COD_FISC";	

	/**
	 * P_FELETT_CEDENTE_DENOMINAZIONE
	 */
	public static final String P_FELETT_CEDENTE_DENOMINAZIONE = "FELETT_CEDENTE_DENOMINAZIONE";	
	
	/**
	 * P_FELETT_CEDENTE_NOME
	 */
	public static final String P_FELETT_CEDENTE_NOME = "FELETT_CEDENTE_NOME";	

	/**
	 * P_FELETT_CEDENTE_COGNOME
	 */
	public static final String P_FELETT_CEDENTE_COGNOME = "FELETT_CEDENTE_COGNOME";	

	/**
	 * P_FELETT_CEDENTE_TITOLO
	 */
	public static final String P_FELETT_CEDENTE_TITOLO = "FELETT_CEDENTE_TITOLO";	
	
	
	
// ----------------------- CEDENTE - fine	


	/**
	 *  Impostare a VERO se si vuole creare il file XML anche per i clienti esteri
	 */
	public static final String P_FELETT_XML_ESTERO_SI = "FELETT_XML_ESTERO_SI";	
	
// ----------------------- CEDENTE_SEDE - inizio	

	
	/**
	 *  Valorizzare il Blocco contenente i dati della sede del cedente / prestatore; si tratta della 
	 *  sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi
	 */
	public static final String P_FELETT_CEDENTE_SEDE_INDIRIZZO = "FELETT_CEDENTE_SEDE_INDIRIZZO";	

	/**
	 *  Valorizzare il Blocco contenente i dati della sede del cedente / prestatore; si tratta della 
	 *  sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi
	 */
	public static final String P_FELETT_CEDENTE_SEDE_NUM_CIV = "FELETT_CEDENTE_SEDE_NUM_CIV";	

	/**
	 *  Valorizzare il Blocco contenente i dati della sede del cedente / prestatore; si tratta della 
	 *  sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi
	 */
	public static final String P_FELETT_CEDENTE_SEDE_CAP = "FELETT_CEDENTE_SEDE_CAP";	

	/**
	 *  Valorizzare il Blocco contenente i dati della sede del cedente / prestatore; si tratta della 
	 *  sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi
	 */
	public static final String P_FELETT_CEDENTE_SEDE_COMUNE = "FELETT_CEDENTE_SEDE_COMUNE";	
	
	/**
	 *  Valorizzare il Blocco contenente i dati della sede del cedente / prestatore; si tratta della 
	 *  sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi
	 */
	public static final String P_FELETT_CEDENTE_SEDE_PROV = "FELETT_CEDENTE_SEDE_PROV";	

	/**
	 *  Valorizzare il Blocco contenente i dati della sede del cedente / prestatore; si tratta della 
	 *  sede legale per le società e del domicilio fiscale per le ditte individuali e i lavoratori autonomi
	 */
	public static final String P_FELETT_CEDENTE_SEDE_NAZIONE = "FELETT_CEDENTE_SEDE_NAZIONE";	
	
// ----------------------- CEDENTE_SEDE - fine	

	
	
// ----------------------- CEDENTE_STAB_ORG - inizio	
	
	/**
	 * Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia.
	 */
	public static final String P_FELETT_CEDENTE_STAB_ORG_INDIRIZZO = "FELETT_CEDENTE_STAB_ORG_INDIRIZZO";	

	/**
	 * Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia.
	 */
	public static final String P_FELETT_CEDENTE_STAB_ORG_NUMERO_CIVICO = "FELETT_CEDENTE_STAB_ORG_NUMERO_CIVICO";	

	/**
	 * Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia.
	 */
	public static final String P_FELETT_CEDENTE_STAB_ORG_CAP = "FELETT_CEDENTE_STAB_ORG_CAP";	

	/**
	 * Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia.
	 */
	public static final String P_FELETT_CEDENTE_STAB_ORG_COMUNE = "FELETT_CEDENTE_STAB_ORG_COMUNE";	

	/**
	 * Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia.
	 */
	public static final String P_FELETT_CEDENTE_STAB_ORG_PROVINCIA = "FELETT_CEDENTE_STAB_ORG_PROVINCIA";	

	/**
	 * Blocco da valorizzare nei casi di cedente / prestatore non residente, con stabile organizzazione in Italia.
	 */
	public static final String P_FELETT_CEDENTE_STAB_ORG_NAZIONE = "FELETT_CEDENTE_STAB_ORG_NAZIONE";	
	
// ----------------------- CEDENTE_STAB_ORG - fine

// ----------------------- CEDENTE_RAPP_FISC - inizio
	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_ID_PAESE = "FELETT_CEDENTE_RAPP_FISC_ID_PAESE";	

	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_ID_CODICE = "FELETT_CEDENTE_RAPP_FISC_ID_CODICE";	

	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_COD_FISC = "FELETT_CEDENTE_RAPP_FISC_COD_FISC";	

	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE = "FELETT_CEDENTE_RAPP_FISC_DENOMINAZIONE";	

	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_NOME = "FELETT_CEDENTE_RAPP_FISC_NOME";	

	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_COGNOME = "FELETT_CEDENTE_RAPP_FISC_COGNOME";	

	/**
	 * Valorizzare nei casi in cui il cedente / prestatore si avvalga di un rappresentante fiscale in Italia.
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_TITOLO = "FELETT_CEDENTE_RAPP_FISC_TITOLO";	

	/**
	 * P_FELETT_CEDENTE_RAPP_FISC_COD_EORI
	 */
	public static final String P_FELETT_CEDENTE_RAPP_FISC_COD_EORI = "FELETT_CEDENTE_RAPP_FISC_COD_EORI";	

// ----------------------- CEDENTE_RAPP_FISC - fine
	

// ----------------------- CEDENTE_ISCR_REA - inizio
	
	/**
	 * P_FELETT_CEDENTE_ISCR_REA_UFFICIO
	 */
	public static final String P_FELETT_CEDENTE_ISCR_REA_UFFICIO = "FELETT_CEDENTE_ISCR_REA_UFFICIO";	

	/**
	 * P_FELETT_CEDENTE_ISCR_REA_NUMERO_REA
	 */
	public static final String P_FELETT_CEDENTE_ISCR_REA_NUMERO_REA = "FELETT_CEDENTE_ISCR_REA_NUMERO_REA";	

	/**
	 * P_FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE
	 */
	public static final String P_FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE = "FELETT_CEDENTE_ISCR_REA_CAPITALE_SOCIALE";	

	/**
	 * P_FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO
	 */
	public static final String P_FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO = "FELETT_CEDENTE_ISCR_REA_SOCIO_UNICO";	

	/**
	 * P_FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE
	 */
	public static final String P_FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE = "FELETT_CEDENTE_ISCR_REA_STATO_LIQUIDAZIONE";	
	
	

// ----------------------- CEDENTE_ISCR_REA - fine
	
	
// ----------------------- CEDENTE_CONTATTI - inizio

	/**
	 * P_FELETT_CEDENTE_CONTATTI_TELEFONO
	 */
	public static final String P_FELETT_CEDENTE_CONTATTI_TELEFONO = "FELETT_CEDENTE_CONTATTI_TELEFONO";	

	/**
	 * P_FELETT_CEDENTE_CONTATTI_EMAIL
	 */
	public static final String P_FELETT_CEDENTE_CONTATTI_EMAIL = "FELETT_CEDENTE_CONTATTI_EMAIL";	

	/**
	 * P_FELETT_CEDENTE_CONTATTI_FAX
	 */
	public static final String P_FELETT_CEDENTE_CONTATTI_FAX = "FELETT_CEDENTE_CONTATTI_FAX";	

	
	
	
// ----------------------- CEDENTE_CONTATTI - fine	


// ----------------------- CEDENTE_REGIME_FISCALE - inizio
	
	/**
	 * P_FELETT_CEDENTE_REGIME_FISCALE
	 */
	public static final String P_FELETT_CEDENTE_REGIME_FISCALE = "FELETT_CEDENTE_REGIME_FISCALE";	
	
// ----------------------- CEDENTE_REGIME_FISCALE - fine
	
// ----------------------- INTERMEDIARIO_SOGG_EMIT - inizio
	
	/**
	 * P_FELETT_INTERMEDIARIO_ID_PAESE
	 */
	public static final String P_FELETT_INTERMEDIARIO_ID_PAESE = "FELETT_INTERMEDIARIO_ID_PAESE";	

	/**
	 * P_FELETT_INTERMEDIARIO_ID_CODICE
	 */
	public static final String P_FELETT_INTERMEDIARIO_ID_CODICE = "FELETT_INTERMEDIARIO_ID_CODICE";	

	/**
	 * P_FELETT_INTERMEDIARIO_CODICE_FISCALE
	 */
	public static final String P_FELETT_INTERMEDIARIO_CODICE_FISCALE = "FELETT_INTERMEDIARIO_CODICE_FISCALE";	

	/**
	 * P_FELETT_INTERMEDIARIO_DENOMINAZIONE
	 */
	public static final String P_FELETT_INTERMEDIARIO_DENOMINAZIONE = "FELETT_INTERMEDIARIO_DENOMINAZIONE";	

	/**
	 * P_FELETT_INTERMEDIARIO_NOME
	 */
	public static final String P_FELETT_INTERMEDIARIO_NOME = "FELETT_INTERMEDIARIO_NOME";	

	/**
	 * P_FELETT_INTERMEDIARIO_COGNOME
	 */
	public static final String P_FELETT_INTERMEDIARIO_COGNOME = "FELETT_INTERMEDIARIO_COGNOME";	

	/**
	 * P_FELETT_INTERMEDIARIO_TITOLO
	 */
	public static final String P_FELETT_INTERMEDIARIO_TITOLO = "FELETT_INTERMEDIARIO_TITOLO";	

	/**
	 * P_FELETT_INTERMEDIARIO_COD_EORI
	 */
	public static final String P_FELETT_INTERMEDIARIO_COD_EORI = "FELETT_INTERMEDIARIO_COD_EORI";	

	/**
	 * P_FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE
	 */
	public static final String P_FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE = "FELETT_INTERMEDIARIO_SOGGETTO_EMITTENTE";	

	
// ----------------------- INTERMEDIARIO_SOGG_EMIT - fine
	
	
	/** Codice del parametro per l'ambiente di test. */
	public static final String PARM_TS_TEST = "TS_TEST";  
	


	
	
	/** Costante stringa contenente endpoint di test per chiamata DETTAGLIO ERRORI. */
	public static final String TS_TEST_ENDPOINT_DETTAGLIO_ERRORI = "https://invioSS730pTest.sanita.finanze.it/EsitoStatoInviiWEB/DettaglioErrori730Service";
	
	/** Costante stringa contenente endpoint di test per chiamata ESITO INVIO. */
	public static final String TS_TEST_ENDPOINT_ESITO_INVIO = "https://invioSS730pTest.sanita.finanze.it/EsitoStatoInviiWEB/EsitoInvioDatiSpesa730Service";
	
	/** Costante stringa contenente endpoint di test per chiamata INVIO TELEMATICO. */
	public static final String TS_TEST_ENDPOINT_INVIO = "https://invioSS730pTest.sanita.finanze.it/InvioTelematicoSS730pMtomWeb/InvioTelematicoSS730pMtomPort";

	/** Costante stringa contenente endpoint di test PER I PDF. */
	public static final String TS_TEST_ENDPOINT_RICEVUTE_PDF = "https://invioSS730pTest.sanita.finanze.it/Ricevute730ServiceWeb/ricevutePdf";
	
	
	
	/** Costante stringa contenente endpoint di produzione per chiamata DETTAGLIO ERRORI. */
	public static final String TS_ENDPOINT_DETTAGLIO_ERRORI = "https://invioSS730p.sanita.finanze.it/EsitoStatoInviiWEB/DettaglioErrori730Service";
	
	/** Costante stringa contenente endpoint di produzione per chiamata ESITO INVIO. */
	public static final String TS_ENDPOINT_ESITO_INVIO = "https://invioSS730p.sanita.finanze.it/EsitoStatoInviiWEB/EsitoInvioDatiSpesa730Service";
	
	/** Costante stringa contenente endpoint di produzione per chiamata INVIO TELEMATICO PROD. */
	public static final String TS_ENDPOINT_INVIO = "https://invioSS730p.sanita.finanze.it/InvioTelematicoSS730pMtomWeb/InvioTelematicoSS730pMtomPort";

	/** Costante stringa contenente endpoint di produzione PER I PDF. */
	public static final String TS_ENDPOINT_RICEVUTE_PDF = "https://invioSS730p.sanita.finanze.it/Ricevute730ServiceWeb/ricevutePdf";
	
	
	/**
	 * TS_TEST_PINCODE.
	 */
	public static final String TS_TEST_PINCODE = "YOUR_TS_TEST_PINCODE";
  
	/**
	 * TS_TEST_USERNAME.
	 */
	public static final String TS_TEST_USERNAME = "YOUR_TS_TEST_USERNAME";
	/**
	 * TS_TEST_PASSWORD.
	 */
	public static final String TS_TEST_PASSWORD = "YOUR_TS_TEST_PASSWORD";
	
	/**
	 * TS_TEST_CF_PROPRIETARIO.
	 */
	public static final String TS_TEST_CF_PROPRIETARIO = "YOUR_TS_TEST_CF_PROPRIETARIO";
	
	/**
	 * TS_TEST_PIVA_PROPRIETARIO.
	 */
	public static final String TS_TEST_PIVA_PROPRIETARIO = "03213213210";

	/**
	 * TS_TEST_COD_SSA.
	 */
	public static final String TS_TEST_COD_SSA = "888888";
	
	/** 
	 * Costante long (0) indicante il tipo del soggetto da inviare sul tracciato di una struttura.
	 */
	public static final long TIPO_SOGGETTO_STRUTTURA = 0;
	
	/** 
	 *  Costante long (1) indicante il tipo del soggetto da inviare sul tracciato di un medico.
	 */
	public static final long TIPO_SOGGETTO_MEDICO = 1;
	
	
	/** 
	 *  Costante stringa (0) indicante che il sistema ha esito PDF SCARICABILE. 
	 */
	public static final String ESITO_INVIO_PDF_SCARICABILE = "0";
	
	/**
	 * Costante stringa (0) indicante che il sistema ha esito PRESENTE UN INVIO. 
	 */
	public static final String ESITO_INVIO_PRESENTE_UN_INVIO = "0";
	
	/** 
	 *  Costante ESITO_INVIO_RISCONTRATO_ERRORE
	 */
	public static final String ESITO_INVIO_RISCONTRATO_ERRORE = "1";
	
	/* Map for character replacements */
    private static final Map<Character, Character> charReplacements = Map.ofEntries(
        Map.entry('\u2018', '\''),  // Left single quotation mark
        Map.entry('\u2019', '\''),  // Right single quotation mark
        Map.entry('\u201C', '"'),   // Left double quotation mark
        Map.entry('\u201D', '"'),   // Right double quotation mark
        Map.entry('\u00AB', '"'),   // Left-pointing double angle quotation mark
        Map.entry('\u00BB', '"'),   // Right-pointing double angle quotation mark
        Map.entry('\u2014', '-'),   // Em dash
        Map.entry('\u2013', '-'),   // En dash
        Map.entry('\u2026', '.'),   // Horizontal ellipsis
        Map.entry('\u00A0', ' ')  // Non-breaking space
    );

	
	/**
	 * sanitizeLatinString ripulisce 
	 * l'input dal codici malefici 
	 * @param input
	 * @return
	 */
	
	public static String sanitizeLatinString(String input) {
        // Null comes back as null here, while convertStringToXmlString turns null into "".
        if (input == null) {
            return null;
        }

        // Each input char gives at most one output char, so the result is never longer than the
        // input.
        StringBuilder sb = new StringBuilder();
        // The loop works on UTF-16 chars, so both halves of a surrogate pair fall outside the
        // ranges and are removed.
        for (char c : input.toCharArray()) {
            // Replacements are checked before the allowed ranges, because most mapped characters
            // lie outside them and would otherwise be dropped. "Caffè – 10€" followed by a tab
            // becomes "Caffè - 10€".
            if (charReplacements.containsKey(c)) {
                sb.append(charReplacements.get(c));
            } else if (isLatinAllowed(c)) {
                sb.append(c);
            }
            // Characters that are not in the allowed range and not in replacements are removed
        }
        return sb.toString();
    }

    /**
     * Allowed characters are printable ASCII, 0xC0..0xFF and the euro sign. Control characters,
     * including tab, newline and carriage return, are rejected, as is 0x7F..0xBF (for example ©
     * and °).
     */
    private static boolean isLatinAllowed(char c) {
        // Check for basic Latin characters (U+0020 to U+007E)
        if (c >= 0x20 && c <= 0x7E) {
            return true;
        }
        // Check for Latin-1 Supplement letters (U+00C0 to U+00FF)
        if (c >= 0xC0 && c <= 0xFF) {
            return true;
        }
        // Check for the Euro sign
        if (c == '\u20AC') {
            return true;
        }
        return false;
    }
	public static final String convertStringToXmlString(String value, int maxLenght)
	{
		// Null yields "", so this method never returns null.
		if (value != null)
		{
			// Sanitising comes before truncation, so the limit counts cleaned characters:
			// "Perché…" with limit 6 becomes "Perché." and then "Perché". No XML escaping happens
			// here, so &, < and > are printable ASCII and pass through unchanged.
			value = sanitizeLatinString(value);	
			// A limit of 0 or less means no truncation.
			if ((maxLenght > 0) && (value.length() > maxLenght))
			{
				return value.substring(0, maxLenght);
			}
			return value;
		}
		return "";
	}	
	
	/**
	 * Runs at class load and fills the table read only by convertStringToXmlStringOld. The field
	 * is declared above this block, so it already exists here.
	 */
	static
	{
		// caratteri italiani accentati e simboli tipografici
		xmlReplaceCodes.put((char) 0x00E0, "a'");
		xmlReplaceCodes.put((char) 0x00E1, "a'");
		xmlReplaceCodes.put((char) 0x00E8, "e'");
		xmlReplaceCodes.put((char) 0x00E9, "e'");
		xmlReplaceCodes.put((char) 0x00EC, "i'");
		xmlReplaceCodes.put((char) 0x00F2, "o'");
		xmlReplaceCodes.put((char) 0x00F3, "o'");
		xmlReplaceCodes.put((char) 0x00F9, "u'");
		xmlReplaceCodes.put((char) 0x00FA, "u'");
		xmlReplaceCodes.put((char) 0x2013, "-");
		xmlReplaceCodes.put((char) 0x201C, "\"");
		xmlReplaceCodes.put((char) 0x201D, "\"");
		xmlReplaceCodes.put((char) 0x2022, "*");
		// The euro sign grows to five characters, and truncation is applied after this growth.
		xmlReplaceCodes.put((char) 0x20AC, "Euro ");
	}
	
	/**
	 * Convert string to xml string.
	 * 
	 * @param value
	 *           the value
	 * @param maxLenght
	 *           the max lenght
	 * 
	 * @return the string
	 */
	public static final String convertStringToXmlStringOld(String value, int maxLenght)
	{
		boolean debug=false; 
		String ndosto = "convertStringToXmlString: ";
		if (value != null)
		{
			try
			{
				// Escaping runs before the table replacements, so a ' or " already in the input
				// becomes an entity. The apostrophes and quotes inserted by the table stay
				// literal: a left quote followed by è becomes "e' with no entities.
				String temp = StringEscapeUtils.escapeXml11(value);
				
				StringBuffer modifiedContent = new StringBuffer();
				
				for (int i = 0; i < temp.length(); i++)
				{
					// When debug is true, this logs every character, and unmapped ones show a
					// replacement of "null". Here debug is fixed to false.
					DBAdapter.logDebug(debug, ndosto + temp.charAt(i) + "\n" + ndosto + " rimpiazzato con "
							+ xmlReplaceCodes.get(temp.charAt(i)));
					if (xmlReplaceCodes.containsKey(temp.charAt(i)))
						modifiedContent.append(xmlReplaceCodes.get(temp.charAt(i)));
					else
						modifiedContent.append(temp.charAt(i));
				}
				
				String result = modifiedContent.toString();
				// The limit counts the escaped and expanded text. "a&b" becomes "a&amp;b", which
				// is seven characters, so a limit of 3 keeps "a", dropping the cut entity.
				if ((maxLenght > 0) && (result.length() > maxLenght))
				{
					String cut = result.substring(0, maxLenght);
					int amp = cut.lastIndexOf('&');
					if ((amp >= 0) && (cut.indexOf(';', amp) < 0))
						cut = cut.substring(0, amp);
					return cut;
				}
				return result;
				
			}
			catch (Exception e)
			{
				// On any exception the original, unescaped value is returned, truncated with the
				// same rule.
				if ((maxLenght > 0) && (value.length() > maxLenght))
				{
					return value.substring(0, maxLenght);
				}
				return value;
			}
		}
		return "";
	}	
	
	
}
