package it.quamezo.cc;

import it.quamezo.art.ArticoloCR;
import it.quamezo.art.Tipo;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class WwwAutomator  extends DBAdapter  implements Serializable{

	private static final long serialVersionUID = 1667311885432L;
	private long id_wwwAutomator;
	private long id_tipo;
	private String categoriaImport;
	private String searchTxt;
	private String ultimaEsecuzione;
	private long qtaMaxAcquistoWww = 5;
	private double ricarico = 7;
	private long flgGoogle = 1;
	private long flgAbilita = 1;
	private long ordine;
	private Tipo tipo;
	private double prezzoPubblicoDa;
	private double ricaricoOltre;
	public WwwAutomator(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public WwwAutomator()
	{
		super();	
	}
	
	public void setId_wwwAutomator(long newId_wwwAutomator){
		this.id_wwwAutomator=newId_wwwAutomator;
	}
	public void setId_tipo(long newId_tipo){
		this.id_tipo=newId_tipo;
		// Clears the cached tipo so getTipo() loads the one matching the new id.
		setTipo(null);
	}
	
	public void setCategoriaImport(String newCategoriaImport){
		this.categoriaImport=newCategoriaImport;
	}
	public void setSearchTxt(String newSearchTxt){
		this.searchTxt=newSearchTxt;
	}
	public void setQtaMaxAcquistoWww(long newQtaMaxAcquistoWww){
		this.qtaMaxAcquistoWww=newQtaMaxAcquistoWww;
	}
	public void setRicarico(double newRicaricoBA){
		this.ricarico=newRicaricoBA;
	}
	public void setFlgGoogle(long newFlgGoogle){
		this.flgGoogle=newFlgGoogle;
	}
	
	public long getId_wwwAutomator(){
		return id_wwwAutomator;
	}
	public long getId_tipo(){
		return this.id_tipo;
	}
	public String getCategoriaImport(){
		return this.categoriaImport==null?"":this.categoriaImport.trim();
	}
	public String getSearchTxt(){
		return this.searchTxt==null?"":this.searchTxt.trim();
	}
	public long getQtaMaxAcquistoWww(){
		return this.qtaMaxAcquistoWww;
	}
	public double getRicarico(){
		return this.ricarico;
	}
	public long getFlgGoogle(){
		return this.flgGoogle;
	}
	
	public void setTipo(Tipo newTipo)
	{
		tipo=newTipo;
	}
	
	public Tipo getTipo()
	{
		// Loads lazily: it reuses the cached tipo or fetches it by id_tipo.
		tipo=(Tipo)getSecondaryObject(tipo,Tipo.class,getId_tipo());
		return tipo;
	}
	
	protected ResParm checkDeleteCascade()
	{
		ResParm rp = new ResParm(true);
		return rp;
	}
	
	protected void deleteCascade()
	{
	}
		
	/**
	 * findByCR - find objects by Current-Search CR
	 * @param CR CR Class with current bean values
	 * @param pageNumber Page Number to return (0 for ALL)
	 * @param pageRows Numbers of rows for page (0 for NONE)
	 * @return Vectumerator Enumeration of current beans
	 */
	public Vectumerator<WwwAutomator> findByCR(WwwAutomatorCR CR, int pageNumber, int pageRows)	{
		// Rows with no matching TIPO are still listed, because of the left join.
		String s_Sql_Find = "select A.* from WWW_AUTOMATOR AS A left join TIPO as B on A.id_tipo=B.id_tipo";
		String s_Sql_Order = " ORDER BY A.ORDINE, B.descrizione, A.searchTxt, A.categoriaImport";
		
		// ordinamento per descrizione del tipo
		if (CR.getFlgOrderBy()==99)
			s_Sql_Order = " ORDER BY B.descrizioneR,A.ORDINE, A.searchTxt, A.categoriaImport";
		
		WcString wc = new WcString();
		//WhereCondition
		if (CR.getId_wwwAutomator()>0)
				wc.addWc("A.id_wwwAutomator=" + CR.getId_wwwAutomator());
		
		// findByCR reads CR.getTipo() whenever id_tipo > 0.
		if (CR.getId_tipo()>0) {
			// se non è foglia devo prendere tipi figli
			if (CR.getTipo().isFoglia())
				wc.addWc("A.id_tipo=" + CR.getId_tipo());
			else {
				// A non-leaf tipo is expanded into an OR over all descendants. If none are found,
				// no tipo condition is added at all.
				Vectumerator<Tipo> vecTipo = CR.getTipo().findFigliAll(CR.getId_tipo(), true);
				if (vecTipo.hasMoreElements()) {
					StringBuilder sb = new StringBuilder("(");
					while (vecTipo.hasMoreElements()) {
						Tipo row = vecTipo.nextElement();
						sb.append("A.id_tipo=" + row.getId_tipo());
						if (vecTipo.hasMoreElements()) {
							sb.append(" or ");
						}
					}
					sb.append(")");
					
					wc.addWc(sb.toString());
					
				}				
			}
		}
		
		// 0 also matches null. A negative value, as in the CR default -1, adds no filter.
		if (CR.getFlgAbilita()==0)
			wc.addWc("(A.flgAbilita = 0 or A.flgAbilita is null)");
		else
			if (CR.getFlgAbilita()>0)
				wc.addWc("A.flgAbilita=" + CR.getFlgAbilita());
		try	{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find 	+ wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// On SQL failure the pooled connection is dropped and an empty result is returned
			// instead of an exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		
	}

		/**
	 * getUltimaEsecuzione
	 * @return the ultimaEsecuzione
	 */
	public String getUltimaEsecuzione() {
		return ultimaEsecuzione==null?"":ultimaEsecuzione.trim();
	}

	/**
	 * setUltimaEsecuzione
	 * @param ultimaEsecuzione the ultimaEsecuzione to set
	 */
	public void setUltimaEsecuzione(String ultimaEsecuzione) {
		this.ultimaEsecuzione = ultimaEsecuzione;
	}
	/**
	 * getFlgAbilita
	 * @return the flgAbilita
	 */
	public long getFlgAbilita() {
		return flgAbilita;
	}
	/**
	 * setFlgAbilita
	 * @param flgAbilita the flgAbilita to set
	 */
	public void setFlgAbilita(long flgAbilita) {
		this.flgAbilita = flgAbilita;
	}
	
	/**
	 * Runs only when the record is saved (id > 0) and enabled (flgAbilita 1); otherwise it does
	 * nothing and still returns a new, unset ResParm.
	 */
	public ResParm eseguiAutomator()
	{
		ResParm rp=new  ResParm();
		//solo se è salvato e se è attivo
		if (getId_wwwAutomator()>0 && getFlgAbilita()==1) {
			WwwAutomatorCR CR = new WwwAutomatorCR();
			CR.setId_wwwAutomator(getId_wwwAutomator());
			startAutomator(getApFull(),CR,false);
		}
		return rp;
	}
	/**
	 * startAutomator lancia bulk update
	 * @return ResParm
	 */
	public final ResParm startAutomator(ApplParmFull apFull, WwwAutomatorCR CR, boolean sendEmail) {
		boolean test=false;
		// test is always false, so only the static flag decides whether a new thread is created.
		synchronized (WwwAutomator.class) {
		if (!isThreadAttivo() || test) {
			new ThreadAutomator(apFull, CR, sendEmail);

			return new ResParm(true, "Thread AUTOMATOR avviato");
		} else
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}

	}

	/**
	 * inner class che gestisce thread - gestisce BA
	 */
	class ThreadAutomator extends Thread {

		private String TAG_THREAD_MSG = "AUTOMATOR ";
		private ApplParmFull apFull;
		private boolean sendEmail;
		private WwwAutomatorCR CR;
		public ThreadAutomator(ApplParmFull apFull, WwwAutomatorCR CR, boolean sendEmail) {
			this.apFull = apFull;
			this.sendEmail = sendEmail;
			this.CR = CR;
			// se non è gia avviato
			if (!isThreadAttivo()) {
				threadAutomator = true;
				start();
			}
		}// fine costruttore

		@Override
		public void run() {
			try {

			boolean debug = false;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			ResParm rp = new ResParm(true);
			StringBuilder sb = new StringBuilder();
			int i =1;
			int se1 = 10, se2 = 100;
			
			// A fresh bean runs the search, so findByCR uses apFull passed to the thread.
			WwwAutomator bean = new WwwAutomator(apFull);
			Vectumerator<WwwAutomator> vec = bean.findByCR(this.CR, 0,0);
			while (vec.hasMoreElements()) {
				WwwAutomator row = vec.nextElement();
				String temp = "Aggiornamento "+ i + " su "+ vec.getTotNumberOfRecords()+ " - " + row.getDescrizione() ;
	    		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, temp);
	    		DBAdapter.printDebug(debug, TAG_THREAD_MSG + temp);
	    		//***********
				ArticoloBulkUpdate abu = new ArticoloBulkUpdate(apFull);
				ArticoloCR CR = new ArticoloCR(apFull);
				CR.setSearchTxt(row.getSearchTxt());
				CR.setCategoriaImport(row.getCategoriaImport());
				// The article search always uses tipo 1. The row's own id_tipo goes to the bulk
				// update through setId_tipoBA.
				CR.setId_tipo( 1); //tipo 1
				
				abu.setFlgGoogleBA(row.getFlgGoogle());
				abu.setRicaricoBA(row.getRicarico());
				abu.setPrezzoPubblicoDaBA(row.getPrezzoPubblicoDa());
				abu.setRicaricoOltreBA(row.getRicaricoOltre());
				abu.setQtaMaxAcquistoWwwBA(row.getQtaMaxAcquistoWww());
				abu.setId_tipoBA(row.getId_tipo());
				abu.setPreviewSizes("");//per non toccare
				abu.setPreviewSizes1("");//per non toccare
				
				abu.setFlgEscludiWebArtBA(0);//visibile su web
	    		
	    		rp = abu.starBulkUpdate(apFull, CR, row);
	    		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, " in attesa di bulk update ..." + temp);
				// Rows are processed one at a time: this polls ArticoloBulkUpdate's static flag
				// every 3 seconds until its bulk update ends.
				while (ArticoloBulkUpdate.isThreadAttivo()) {
					try {
						sleep(3000);
					} catch (Exception e) {}
				}// fine while
				// stampa se qualche articolo è stato moficato ultima esecuzione
				if ((row.getUltimaEsecuzione().indexOf("record processati: 0")) <0) {
					sb.append("-------------------------------------------");
					sb.append("<br/>");
					sb.append(row.getDescrizione());
					sb.append(" ");
					sb.append(row.getUltimaEsecuzione());
					sb.append("<br/>");
				}
	    		
	    		DBAdapter.printDebug(debug, TAG_THREAD_MSG +  " FINE CICLO.... RIPARTO... "+i+"\n");
	    		i++;
				
				//stampa di servizio
				if((se1>0) && (i%se1==0)) {
					System.out.print(".");
				}
				//stampa di servizio
				if((se2>0) && (i%se2==0)) {
					System.out.println(i + " / " + vec.getTotNumberOfRecords());
				}
				
			}

			timer.stop();
			rp.setMsg(TAG_THREAD_MSG + " concluso. DURATA: " + timer.getDurataHourMin());
			
			// INVIA EMAIL
			if (sendEmail) {

				MailProperties mp = new MailProperties();
				String eMail = getApFull().getParm("TO").getTesto();
				mp.put("TO", eMail);
				mp.setProperty("FROM", getApFull().getParm("FROM").getTesto());
				mp.put("SUBJECT", TAG_THREAD_MSG);
				mp.put("ISHTML", "true");
				mp.setProperty("BCC", "");
				mp.setProperty("CC", "");
				mp.put("MSG", TAG_THREAD_MSG + " concluso. DURATA: " + timer.getDurataHourMin() +
						"<br/>" + sb.toString());
				// A mail failure is only printed; status cleanup and the flag reset still run.
				try {
					sendMailMessage(mp);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, rp.getMsg());
			try 
			{ 
				sleep(10000);
			} catch (Exception  e){}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			// The flag is cleared only after the final message has been shown for 10 seconds, so
			// startAutomator refuses new runs during that time.
			threadAutomator = false;
			System.out.println(rp.getMsg());
			} finally {
				threadAutomator = false;
			}
		}// fine run

	}// fine inner class ThreadAutomator

	/**
	 * isThreadAttivo
	 * 
	 * @return TRUE se thread attivo
	 */
	private static volatile boolean threadAutomator = false;

	public static boolean isThreadAttivo() {
		return 	threadAutomator;

	}// fine isThreadAttivo 
	
	@Override
	public String getDescrizione() {
		
		// getTipo() is called here, so it must return a non-null Tipo.
		return getOrdine() + " " + getId_wwwAutomator()  +" <b>"+ getTipo().getDescrizioneCompleta()+ "</b> cat: " + getCategoriaImport() + " search: "+ getSearchTxt();
	}
	@Override
	protected void initFields() {
		// Restores the same defaults as the field initializers after a reset.
		super.initFields();
		setFlgGoogle(1);
		setFlgAbilita(1);;
		setQtaMaxAcquistoWww(5);
		setRicarico(7);
	}

	/**
	 * calcolaOrdine Calcola prossimo ordine disponibile
	 * @return progr
	 */
	private long calcolaOrdine() {
		try {
			String s_sqlFind = "select max(ordine) as _max from WWW_AUTOMATOR WHERE id_wwwAutomator!=" + getId_wwwAutomator();
			PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
			
			// Rounds up to the next ten above max+1 and ignores this record's own value. For
			// example, max 21 gives 22, then 30; max 29 gives 30, then 40.
			long res = (long) getMax(ps, true) + 1;
			long decine = (res / 10);
			// ritorno la prossima decina per es. 21 => 30 , 30 => 40 ecc
			return (decine + 1) * 10;

		} catch (Exception e) {
			handleDebug(e);
		}
		// On any error 0 is returned, so save() keeps ordine 0.
		return 0;

	}

	@Override
	public ResParm save() {
		// in caso di insert di nuovo record
		if (getOrdine() == 0)
			setOrdine(calcolaOrdine());

		ResParm rp = super.save();
		return rp;

	}
	/**
	 * @return the ordine
	 */
	public long getOrdine() {
		return ordine;
	}

	/**
	 * @param ordine the ordine to set
	 */
	public void setOrdine(long ordine) {
		this.ordine = ordine;
	}
	/**
	 * spostaGiu sposta record 
	 * @return ResParm
	 */
	public ResParm spostaGiu()
	{
		ResParm rp = new ResParm();
		// Only a saved record (DBState 1) can be moved.
		if (getDBState() == 1) {
			try {
				long ordineBean = getOrdine();
				// The nearest higher ordine is swapped with this one in three saves. The neighbour
				// first takes the negative of this ordine, so the two rows never share a value
				// between saves. Each save runs only if the previous one succeeded, and rp holds
				// the last result.
				String s_sqlFind = "select A.* from WWW_AUTOMATOR as A WHERE  A.ordine>" + ordineBean + " order by A.ordine asc";
				PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
				Vectumerator vec = findRows(ps);
				if (vec.hasMoreElements()) {
					WwwAutomator tg = (WwwAutomator) vec.nextElement();
					// ordine del record tg
					long ordineTG = tg.getOrdine();

					// prima al TG imposto il negativo di me stesso cosi lo tolgo
										
					tg.setOrdine(-ordineBean);
					rp = tg.save();
					if (rp.getStatus()) {
						// cosi assegno il suo ordine a me stesso!
						setOrdine(ordineTG);
						rp = save();
						if (rp.getStatus()) {
							// mentre a TG imposto il mio ordine originale
							tg.setOrdine(ordineBean);
							rp = tg.save();
						}

					}

				} else {
					rp.setStatus(true);
					rp.setMsg("Raggiunto valore massimo!");
				}
			} catch (Exception e) {
				handleDebug(e);
			
			}

		} else {
			rp.setStatus(false);
			rp.setMsg("Errore!. Record non salvato");
		}
		return rp;

	}
	
	/**
	 * spostaSu sposta record
	 * @return ResParm
	 */
	public ResParm spostaSu()
	{
		ResParm rp= new ResParm();
		if (getDBState() == 1) {

			try {
				long ordineBean = getOrdine();
				// Mirror of spostaGiu: swaps with the nearest lower ordine using the same three
				// saves.
				String s_sqlFind = "select A.* from WWW_AUTOMATOR as A WHERE  A.ordine< " + ordineBean + " order by A.ordine desc";
				PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
				Vectumerator vec = findRows(ps);
				if (vec.hasMoreElements()) {
					WwwAutomator tg = (WwwAutomator) vec.nextElement();
					// ordine del record tg
					long ordineTG = tg.getOrdine();

					// prima al TG imposto il negativo di me stesso cosi lo tolgo
										
					tg.setOrdine(-ordineBean);
					rp = tg.save();
					if (rp.getStatus()) {
						// cosi assegno il suo ordine a me stesso!
						setOrdine(ordineTG);
						rp = save();
						if (rp.getStatus()) {
							// mentre a TG imposto il mio ordine originale
							tg.setOrdine(ordineBean);
							rp = tg.save();
						}

					}

				} else {
					rp.setStatus(true);
					rp.setMsg("Raggiunto valore minimo!");
				}
			} catch (Exception e) {
				handleDebug(e);
			
			}

		} else {
			rp.setStatus(false);
			rp.setMsg("Errore!. Record non salvato");
		}
		return rp;

	}

	/**
	 * ripristinoOrdine 
	 * @return ResParm
	 */
	public ResParm ripristinoOrdine()
	{
		
		WwwAutomatorCR CR = new WwwAutomatorCR();
		// Renumbers every record in type-description order as 10, 20, 30, …. Individual save
		// results are ignored and true is always returned.
		CR.setFlgOrderBy(99); 
		long currentOrdine = 10;
		Vectumerator<WwwAutomator> vec = findByCR(CR, 0, 0);
		while (vec.hasMoreElements()) {
			WwwAutomator row = vec.nextElement();
			row.setOrdine(currentOrdine);
			row.save();
			 currentOrdine+=10;
		}

		return new ResParm(true);
	}
	
	/**
	 * getPrezzoPubblicoDa
	 * @return the prezzoPubblicoDa
	 */
	public double getPrezzoPubblicoDa() {
		return prezzoPubblicoDa;
	}
	/**
	 * setPrezzoPubblicoDa
	 * @param prezzoPubblicoA the prezzoPubblicoDa to set
	 */
	public void setPrezzoPubblicoDa(double prezzoPubblicoA) {
		// The parameter is named prezzoPubblicoA but sets prezzoPubblicoDa.
		this.prezzoPubblicoDa = prezzoPubblicoA;
	}
	/**
	 * getRicaricoOltre
	 * @return the ricaricoOltre
	 */
	public double getRicaricoOltre() {
		return ricaricoOltre;
	}
	/**
	 * setRicaricoOltre
	 * @param ricaricoOltre the ricaricoOltre to set
	 */
	public void setRicaricoOltre(double ricaricoOltre) {
		this.ricaricoOltre = ricaricoOltre;
	}
	
}
