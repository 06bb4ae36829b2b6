/*
 * Runs a background job that puts a configured number of in-stock, web-ready articles into a
 * showcase with a time-limited discount, then rebuilds the showcase and brand offer tags on offer
 * articles. The settings live in the outer instance's fields, which are filled through the setters
 * before starAutoOfferte is called. The inner thread reads them through the enclosing instance's
 * getters, but uses the ApplParmFull passed to it rather than the outer field. A static volatile
 * flag allows one run at a time. The thread's constructor sets it and starts itself, and run
 * clears it as its last step.
 */
package it.quamezo.cc;

import it.quamezo.anag.ListinoArticolo;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.Marca;
import it.quamezo.art.Vetrina;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;

public class ArticoloAutoOfferte {

	/**
	 * Shared by every instance. It is set to true only inside the class-level lock in the thread
	 * constructor and set back to false at the end of run.
	 */
	private static volatile boolean threadAutoOfferte=false;
	
	private long nArticoliAO=30;
	private long nGiorniAO=3;
	private long id_vetrinaAO;
	private double prezzoDaAO;
	private long giacenzaMinimaAO=10;
	private double percScontoOffertaAO;
	
	private ApplParmFull apFull;
	
	public ArticoloAutoOfferte(ApplParmFull apFull){
		this.apFull=apFull;
	}
	
	
	public ArticoloAutoOfferte(){
		
	}
	
	public static boolean isThreadAttivo(){
		return threadAutoOfferte;
	}
	

	public long getNArticoliAO() {
		return nArticoliAO;
	}

	public void setNArticoliAO(long nArticoliAO) {
		this.nArticoliAO = nArticoliAO;
	}

	public long getNGiorniAO() {
		return nGiorniAO;
	}

	public void setNGiorniAO(long nGiorniAO) {
		this.nGiorniAO = nGiorniAO;
	}

	public long getId_vetrinaAO() {
		return id_vetrinaAO;
	}

	public void setId_vetrinaAO(long id_vetrinaAO) {
		this.id_vetrinaAO = id_vetrinaAO;
	}

	public double getPrezzoDaAO() {
		return prezzoDaAO;
	}

	public void setPrezzoDaAO(double prezzoDaAO) {
		this.prezzoDaAO = prezzoDaAO;
	}

	public long getGiacenzaMinimaAO() {
		return giacenzaMinimaAO;
	}

	public void setGiacenzaMinimaAO(long giacenzaMinimaAO) {
		this.giacenzaMinimaAO = giacenzaMinimaAO;
	}

	public double getPercScontoOffertaAO() {
		return percScontoOffertaAO;
	}

	public void setPercScontoOffertaAO(double percScontoOffertaAO) {
		this.percScontoOffertaAO = percScontoOffertaAO;
	}
	
	
	
	public ApplParmFull getApFull() {
		return apFull;
	}

	public void setApFull(ApplParmFull apFull) {
		this.apFull = apFull;
	}

	
	/**
	 * Non-static, so the getter calls inside run read the settings of the ArticoloAutoOfferte that
	 * created the thread.
	 */
	class ThreadAutoOfferte extends Thread{
		private ApplParmFull apFull;
		private  boolean sendEmail;
		private final String TAG_THREAD_MSG="AUTO OFFERTE ";
		
		public ThreadAutoOfferte(ApplParmFull apFull, boolean sendEmail){
			this.apFull=apFull;
			this.sendEmail=sendEmail;
		
			
			// Locking on the class makes the check and the set one step for concurrent callers. If
			// the flag is already true, the object is built but never started.
			synchronized (ArticoloAutoOfferte.class) {
			if (!ArticoloAutoOfferte.isThreadAttivo() ){
				threadAutoOfferte=true;
				this.start();	
			} 
			}
		
		}
		
		
		public void run(){
			boolean debug=false;
			Timer timer = new Timer();	
			timer.start();
			StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, "...inizio ...");
			ResParm rp = new ResParm(true);
			int i=1, se1=10 , se2=100;
			
			
			
			ArticoloCR CR = new ArticoloCR();
			Articolo bean = new Articolo(apFull);
			Vetrina vetrina = new Vetrina(apFull);
			vetrina.findByPrimaryKey(getId_vetrinaAO());
			// An id of 0 after the lookup means no showcase matched. The whole job is then
			// skipped, and only the error message and duration are reported.
			if (vetrina.getId_vetrina()==0){
				rp.setMsg("ERRORE! vetrina non definito..");
				rp.setStatus(false);
			} else {
			
			  //aggiorno articoli in offerta e scaduti
			  if (getPercScontoOffertaAO()>0) {
				String sqlUpdate ="update ARTICOLO as A set id_vetrina=null";
				String today=DBAdapter.getToday().toString();
				WcString updateCR=new WcString();
				updateCR.addWc("id_vetrina="+getId_vetrinaAO());
				// Takes articles out of this showcase when either offer date is before today, or
				// when both dates are null.
				updateCR.addWc("(A.dataScadenzaOfferta<'"+today+"' or A.dataScadenzaOffertaFornitore<'"+today+"' OR (A.dataScadenzaOfferta is null and A.dataScadenzaOffertaFornitore is null) )");
				bean.update(sqlUpdate+updateCR.toString());
			
				CR.setFlgOfferta(4);
				CR.setFlgEscludiWeb(0);
				if (!debug)
					CR.setFlgReadyForWeb(1);
				CR.setFlgOrderBy(99);
				CR.setPrezzoDa(getPrezzoDaAO());
				// The stock filter is applied only for a positive minimum. For example, a minimum
				// of 10 selects quantities from 10 up to 999999.
				if(getGiacenzaMinimaAO()>0){
					CR.setQtaDa(getGiacenzaMinimaAO());
					CR.setQtaA(999999);
					CR.setFlgQta(1);
				}
				
				Calendar cal = Calendar.getInstance();
			    // The number of days is cast to int. With the default of 3, the expiry date is
			    // three days after the current time.
			    cal.add(Calendar.DAY_OF_YEAR, (int) getNGiorniAO());
			    java.sql.Date dataScadenzaOfferta = new Date(cal.getTimeInMillis());
				
				Vectumerator<Articolo> vec = bean.findByCR(CR,1, (int)getNArticoliAO());
				System.out.println("Tot Record: "+vec.getTotNumberOfRecords());
				while (vec.hasMoreElements()){
					Articolo row = vec.nextElement();
					// The counter starts at 1 here, so the first progress message reads
					// "Aggiornamento 1 su N".
					String temp="Aggiornamento "+i+" su "+vec.getTotNumberOfRecords()+" "+row.getCodice()+" "+row.getNome(); 
					StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, temp);
					DBAdapter.printDebug(debug, TAG_THREAD_MSG+temp);
					// The street price with VAT becomes the barred price shown beside the offer.
					row.setPrezzoIvatoBarrato(row.getStreetPriceIva());
					row.setId_vetrina(getId_vetrinaAO());
					if (debug)
						System.out.println(TAG_THREAD_MSG+"  ora salvo...");
					row.save();
					if (debug)
						System.out.println(TAG_THREAD_MSG+"  salvataggio ok");
					// When getDateDiff reports a negative difference from today to the computed
					// expiry, the offer on the base price-list entry is cleared. Otherwise, with a
					// positive discount, the branch below writes the expiry and the percentage.
					if (DBAdapter.getDateDiff(DBAdapter.getToday(), dataScadenzaOfferta)<0){
						if (debug)
							System.out.println(TAG_THREAD_MSG+"  cancello offerta....");
						ListinoArticolo la = row.getListinoArticoloBase();
						la.setDataScadenzaOffertaLA(null);
						la.setPercScontoOffertaLA(0);
						la.setPrezzoOffertaLA(0);
						la.save();
						
					}
					if (dataScadenzaOfferta!=null && DBAdapter.getDateDiff(DBAdapter.getToday(), dataScadenzaOfferta)>=0 && getPercScontoOffertaAO()>0){
						
						if (debug)
							System.out.println(TAG_THREAD_MSG+"  inserisco offerta....");
						ListinoArticolo la = row.getListinoArticoloBase();
						la.setDataScadenzaOffertaLA(dataScadenzaOfferta);
						la.setPercScontoOffertaLA(getPercScontoOffertaAO());
						la.save();
					}
					if (bean.isLocalhost()){
						System.out.println("Auto Offerta:.... localhost");
					}
					if (debug)
						System.out.println(TAG_THREAD_MSG+"  FINE CICLO.... RIPARTO... "+i+"\n");
					i++;
					
					
					// Prints a dot every 10 articles and a count line every 100.
					if (se1>0 && ((i%se1)==0))
						System.out.print(".");
					if (se2>0 && ((i%se2)==0))
						System.out.println(i+ " / "+vec.getTotNumberOfRecords());
					
				}
					
			  }	
				//aggiungo tag in articoli inoffera
				String tagVetrina=vetrina.getDescrizione().toLowerCase();
				// Has no WHERE clause. It removes "tag," from every article, so the loop below can
				// re-add the tag only to current offer articles. Single quotes are doubled for the
				// SQL literal.
				bean.update("update ARTICOLO as A set tagArticolo = replace(A.tagArticolo,'"+tagVetrina.replace("'", "''")+",','') ");


				Marca marca = new Marca(apFull);
				Vectumerator<Marca> vecMarca= marca.findMarcheConTagOfferta();
				
				// Maps each brand id to its offer tag, after that tag has been stripped from every
				// article.
				HashMap<Long, String> hmMarcaTag=new HashMap<Long, String>();
				while (vecMarca.hasMoreElements()){
					Marca row = vecMarca.nextElement();
					bean.update("update ARTICOLO as A set tagArticolo = replace(A.tagArticolo,'"+String.valueOf(row.getTagOfferta()).replace("'", "''")+",','') ");
					hmMarcaTag.put(row.getId_marca(), row.getTagOfferta());
				}
				CR = new ArticoloCR();
				CR.setFlgOfferta(1);
				CR.setFlgEscludiWeb(0);
				if (!debug)
					CR.setFlgReadyForWeb(1);
				Vectumerator<Articolo> vec = bean.findByCR(CR,0,0);
				if(debug){
					System.out.println(TAG_THREAD_MSG+" CICLO TAG ...tot record "+(vec.getTotNumberOfRecords())+ "\n");
				}
				// The counter restarts at 0 for the tag pass.
				i=0;
				while (vec.hasMoreElements()){
					boolean isTagAggiornato=false;
					Articolo row = vec.nextElement();
					String temp="Aggiornamento tag "+i+" su "+vec.getTotNumberOfRecords()+" "+row.getCodice()+" "+row.getNome(); 
					StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, temp);
					String l_tag=row.getTagArticolo();
					// This is a substring test. A tag list "super offerte web," already counts as
					// holding "offerte web" and is left as is. Otherwise "a,b" becomes
					// "a,b,offerte web,".
					if (l_tag.indexOf(tagVetrina)<0){
						if (!l_tag.endsWith(","))
							l_tag+=",";
						l_tag+=tagVetrina+",";
						row.setTagArticolo(l_tag);
						isTagAggiornato=true;
					}
					
					// The brand tag is appended under the same comma rule, starting from the list
					// that may already include the showcase tag.
					if (hmMarcaTag.containsKey(row.getId_marca())){
						l_tag=row.getTagArticolo();
						String tagMarca=hmMarcaTag.get(row.getId_marca());
						if (l_tag.indexOf(tagMarca)<0){
							if (!l_tag.endsWith(","))
								l_tag+=",";
							l_tag+=tagMarca+",";
							row.setTagArticolo(l_tag);
							isTagAggiornato=true;
						}
					}
					// Only articles whose tag list changed are written back.
					if(isTagAggiornato){
						row.superSave();
					}
					
					i++;
					if (se1>0 && ((i%se1)==0))
						System.out.print(".");
					if (se2>0 && ((i%se2)==0))
						System.out.println(i+ " / "+vec.getTotNumberOfRecords());
				}
				if (debug){
					System.out.println(TAG_THREAD_MSG+"FINE CICLO TAG " +i+ "\n");
				}
			}
			
			
			timer.stop();
						
			
			// Puts the duration in front of any earlier message, such as the showcase error.
			rp.setMsg(TAG_THREAD_MSG+"concluso. DURATA: "+timer.getDurataHourMin()+"\n"+rp.getMsg());
			if (sendEmail){
				
			}
			
			StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, rp.getMsg());
			// The final message stays visible for 10 seconds before it is deleted. An interruption
			// is ignored. The flag is reset only after this pause, so no new run can start during
			// it.
			try{ sleep (10000);}catch(Exception e){}
			StatusMsg.deleteMsgByTag(apFull, TAG_THREAD_MSG);
			threadAutoOfferte=false;
			System.out.println(rp.getMsg());
			
			
		}
		
		
		public boolean isSendEmail() {
			return sendEmail;
		}


		public void setSendEmail(boolean sendEmail) {
			this.sendEmail = sendEmail;
		}
		
	}
	
	public final ResParm starAutoOfferte(ApplParmFull apFull, boolean sendEmail ){

		// This check is made without the lock. The constructor checks the flag again under the
		// lock before starting the thread.
		if(!ArticoloAutoOfferte.isThreadAttivo()){
            new ArticoloAutoOfferte.ThreadAutoOfferte(apFull, sendEmail);
            return new ResParm(true, "Thread AUTO OFFERTE avviato");
			} else {
				return new ResParm(false, "ATTENZIONE!! Thread AUTO OFFERTE in esecuzione!!!");
			}
		
		
		
	}
	
}
