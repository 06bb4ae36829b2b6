/*
 * Represents an advertising banner stored in table BANNER, with its campaign dates, priority,
 * active flag and impression and click counters, plus the queries that read that table. findByCR
 * builds a filtered, paged search from a BannerCR. getRandomBanner and findRandomBannerAttivi pick
 * banners of one type whose campaign covers today: they start from a random minimum priority and
 * relax it while too few rows match. The related TipoBanner and Clifor are loaded lazily from
 * their ids and cached, and changing an id clears that cache. addClickThrough and addImpression
 * increment a counter and save the row.
 */
package it.quamezo.banner;

import it.quamezo.anag.Clifor;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Banner extends _AnagAdapter implements AddImgInterface,Serializable{

	private static final long serialVersionUID = 5881146247767448667L;
	private long			id_banner;
	private long			id_tipoBanner;
	private long			flgAttivo;
	private String  		descrizioneClifor;
	private Date 			dataInizioCampagna;
	private Date 			dataFineCampagna;
	private long			priorita;
	private TipoBanner		tipoBanner;
	private Clifor			clifor;
	private long	 		flgTipo;
	private long			impression;
	private long			clickThrough;
	public Banner(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	/**
	 * getTipo(long) maps only 0 to "Immagine", so every other flgTipo value, not just 1, yields
	 * "Testo".
	 */
	public static long TIPO_IMMAGINE = 0;
	public static long TIPO_TESTO = 1;
	public Banner(){
		initFields();
	}
	public void setId_banner (long newId_banner) {
		id_banner = newId_banner;
	}
	public void setId_tipoBanner (long newId_tipoBanner) {
		id_tipoBanner = newId_tipoBanner;
		// Clearing the cached TipoBanner makes the next getTipoBanner call load the type for the
		// new id instead of returning the previous one.
		setTipoBanner(null);
	}
	public void setId_clifor (long newId_clifor) {
		id_clifor = newId_clifor;
		// Dropping the cached Clifor makes getClifor resolve it again for the new id.
		setClifor(null);
	}
	private String link;
	public void setLink (String newLink) {
		link = newLink;
	}
	public void setDataInizioCampagna(Date newDataInizioCampagna) {
		dataInizioCampagna = newDataInizioCampagna;
	}
	public void setDataFineCampagna(Date newDataFineCampagna) {
		dataFineCampagna = newDataFineCampagna;
	}
	
	public void setPriorita(long newPeso) {
		priorita = newPeso;
	}
	public long getId_banner () {
		return id_banner;
	}
	public long getId_tipoBanner () {
		return id_tipoBanner;
	}
	public long getId_clifor () {
		return id_clifor;
	}
	public String getLink () {
		if(this.link==null)
			return "";
		if(this.link.toLowerCase().startsWith("http://") || this.link.toLowerCase().startsWith("https://"))
			return this.link.trim();
		else
			return "http://"+this.link.trim();
	}
	public Date getDataInizioCampagna() {
		return dataInizioCampagna;
	}
	public Date getDataFineCampagna() {
		return dataFineCampagna;
	}
	public long getPriorita(){
		return priorita;
	}
	/**
	 * Deletion checks return a ResParm built with true, and deleteCascade removes nothing.
	 */
	protected ResParm checkDeleteCascade(){
		return new ResParm(true);
	}
	protected void deleteCascade(){
	}
	public void setTipoBanner(TipoBanner newTipoBanner){
		this.tipoBanner=newTipoBanner;
	}
	public TipoBanner getTipoBanner(){
		// A load is attempted only when nothing is cached and an id is set. If the lookup throws
		// or does not reach STATUS_LOADED, the cache stays null, so the next call tries again.
		if(this.tipoBanner==null&&getId_tipoBanner()!=0){
			try{
				this.tipoBanner=new TipoBanner(getApFull());
				this.tipoBanner.findByPrimaryKey(new Long(getId_tipoBanner()));
				if(this.tipoBanner.getDBState()!=STATUS_LOADED) this.tipoBanner=null;
			}catch(Exception e){this.tipoBanner=null;}
		}
		// Callers never get null. When no type is available, a new empty TipoBanner is returned on
		// each call and is not cached.
		return this.tipoBanner==null?new TipoBanner():this.tipoBanner;
	}
	public void setClifor(Clifor newClifor){
		this.clifor=newClifor;
	}
	public Clifor getClifor(){
		clifor=(Clifor)getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	/**
	* Setta il valore del flgAttivo
	*/
	 public void setFlgAttivo(long flgAttivo) {
	 this.flgAttivo=flgAttivo;
	 }
	/**
	* Ritorna il valore del flgAttivo
	*/
	 public long getFlgAttivo() {
	 return flgAttivo;
	 }
	 /**
	 * Ritorna il valore del impression
	 */
	 public long getImpression(){
		 return impression;
	 }
	 /**
	 * Setta il valore del impression
	 */
	 public void setImpression(long impression){
		 this.impression=impression;
	 }
	/**
	 * Ritorna il valore del clickThrough
	 */
	 public long getClickThrough(){
		 return clickThrough;
	 }
	/**
	 * Setta il valore del clickThrough
	 */
	 public void setClickThrough(long clickThrough){
		 this.clickThrough=clickThrough;
	 }
	private long		id_clifor;
	 public void addBannerStats(String l_entryPoint,String l_ip,String l_flgI_CT){
	}
	 private String titolo;
	 public String getTitolo(){
		 return titolo==null?"":titolo.trim();
	 }
	/**
	 * Setta il valore del titolo
	 */
	 public void setTitolo(String titolo){
		 this.titolo=titolo;
	 }
	 private String descrizioneBanner;
	 public String getDescrizioneBanner(){
		 return descrizioneBanner==null?"":descrizioneBanner.trim();
	 }
	/**
	 * Setta il valore del descrizioneBanner
	 */
	 public void setDescrizioneBanner(String descrizioneBanner){
		 this.descrizioneBanner=descrizioneBanner;
	 }
	public String getDescrizioneClifor(){
		// When a client id is set, the description comes from the linked Clifor, and the locally
		// stored descrizioneClifor is ignored.
		if(getId_clifor()!= 0){
			return getClifor().getDescrizioneCompleta();
		}
		return descrizioneClifor==null?"":descrizioneClifor.trim();
	}  
	/**
	* Setta il valore del descrizioneClifor
	*/
	public void setDescrizioneClifor(String descrizioneClifor){
		this.descrizioneClifor=descrizioneClifor;
	}
	/**
	 * Cerca le righe secondo uno specifico CR.
	 * @param CR 
	 * @param pageNumber numero della pagina
	 * @param pageRows righe per pagina
	 */
	public Vectumerator findByCR (BannerCR CR, int pageNumber, int pageRows){
		// The WcString where clause goes between the select and the order by client description.
		String s_Sql_Find="select A.* from BANNER AS A";
		String s_Sql_Order=" ORDER BY A.descrizioneClifor ";
		WcString wc=new WcString();
		List<String> likeTokens = new ArrayList<String>();
		if(!CR.getDescrizioneClifor().trim().isEmpty()){
			// Each space-separated word becomes its own LIKE test, and the tests are joined with
			// and, so every word must appear. For example, "alfa beta" gives ((A.descrizioneClifor
			// like ?) and (A.descrizioneClifor like ?)), bound to "%alfa%" and "%beta%".
			StringTokenizer st = new StringTokenizer(CR.getDescrizioneClifor().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while(st.hasMoreTokens()){
				String token = st.nextToken();
				txt.append("(A.descrizioneClifor like ?)");
				likeTokens.add("%"+token+"%");
				if(st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		// -1 (the BannerCR default) adds no filter. 0 matches inactive or closed rows. Above 0
		// requires flgAttivo=1 and no dataFineVld.
		if(CR.getFlgAttivo()==0)
        	wc.addWc("(A.flgAttivo is null or A.flgAttivo=0 or A.dataFineVld is not null)");
        else if(CR.getFlgAttivo()>0){
        	wc.addWc("A.flgAttivo = 1");
        	wc.addWc("A.dataFineVld is null");
        }
		
        // Both date bounds are inclusive, and either one may be null to leave that side open.
        if(CR.getDataFineCampagnaDa()!= null)
        	wc.addWc("A.dataFineCampagna >= ? ");

        if(CR.getDataFineCampagnaA()!= null)
        	wc.addWc("A.dataFineCampagna <= ? ");
       
        // dataCount is the 1-based JDBC parameter index. Binding must follow the order in which
        // conditions were added: the LIKE words first, then the lower date, then the upper date.
        int dataCount=0;
		try{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+s_Sql_Order);
			for(String likeToken : likeTokens)
				stmt.setString(++dataCount,likeToken);
			if(CR.getDataFineCampagnaDa()!=null)
		        stmt.setDate(++dataCount,CR.getDataFineCampagnaDa());
				if(CR.getDataFineCampagnaA()!=null)
			        stmt.setDate(++dataCount,CR.getDataFineCampagnaA());
					// pageNumber and pageRows go straight to findRows.
					return findRows(stmt, pageNumber,pageRows);
		} catch(Exception e){
			// Any failure while preparing, binding or reading is reported at debug level 2 and
			// yields the shared empty result instead of an exception.
			handleDebug(e,2);
			return AB_EMPTY_VECTUMERATOR;
	   }     
	}
	public String getPathImgBanner(){
		// The image directory comes from the application parameter PATH_IMG_BANNER.
		return getParm("PATH_IMG_BANNER").getTesto();
	}
	protected int getStringValueCase(String l_colomnName){
		return 0;
	}
	
//	Metodo che estrae un banner random in base alla priorità e al tipo di banner richiesto
	public Banner getRandomBanner(long l_id_tipoBanner){
		String s_Sql_Find="select A.* from BANNER AS A";
		String wc="";
		String wcPrior="";
		
		// The type id is concatenated into the SQL, while the two date tests stay as placeholders
		// bound below.
		wc=buildWc(wc,"A.id_tipoBanner ="+l_id_tipoBanner);
		wc=buildWc(wc,"A.dataFineVld is null");
		wc=buildWc(wc,"A.flgAttivo=1");
		wc=buildWc(wc,"A.dataInizioCampagna<=?");
		wc=buildWc(wc,"(A.dataFineCampagna is null or A.dataFineCampagna>=?)");
	 
		// Math.random()*10, truncated, gives a seed from 0 to 9. Only banners with priorita
		// strictly above the seed qualify, so high-priority banners pass more often.
		int prioritySeed= (int)(Math.random() * 10);
		wcPrior=" and A.priorita>"+prioritySeed;

		try{
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc+wcPrior);
			// Both placeholders are today: the campaign must have started and not ended. A null
			// dataFineCampagna means an open-ended campaign.
			stmt.setDate(1,getToday());
			stmt.setDate(2,getToday());
			
			Vectumerator vec=findRows(stmt, 0,0);
			// When nothing matches, the seed is lowered by one and the query is run again. With
			// seed 3 the method tries priorita>2, >1 and >0, then stops, because the test 0>0
			// fails before decrementing. The loosest filter tried is therefore priorita>0.
			while(vec.getTotNumberOfRecords()==0 && prioritySeed-- >0){
				wcPrior=" and A.priorita>"+prioritySeed;
				stmt=getConn().prepareStatement(s_Sql_Find+wc+wcPrior);
				stmt.setDate(1,getToday());
				stmt.setDate(2,getToday());
				vec=findRows(stmt, 0,0);
			}
	
			int totBanner=vec.getTotNumberOfRecords();
			// If no level matches, the method returns null, just as it does on any exception.
			if(totBanner<=0)
				return null;	
				
			// Picks uniformly among the rows found at the last priority level; idx falls in
			// 0..totBanner-1.
			int idx=(int)(Math.random() * totBanner);
			return (Banner)vec.elementAt(idx);
		}catch(Exception e){			  
			return null;
		}
	}
    /**
     * Incrementa il contatore dei click
     */
	public void addClickThrough(String ipAddress,String entryPoint){
        try{
            // Counting happens only when the DB state is 1; in any other state the call does
            // nothing.
            if(this.getDBState()==1){
                // Synchronizing on this object serializes the read, increment and save for callers
                // that share it. If the save fails, it is only passed to handleDebug, and the
                // incremented in-memory count remains.
                synchronized(this){//E' critico
		            setClickThrough(getClickThrough()+1);         	//Aggiungo 1 al contatore
                    save();                                         //Salvo il record
                }
            }
        }catch(Exception e){
            handleDebug(e);
        }
    }
    /**
     * Incrementa il contatore delle impression
     */
    public void addImpression(String ipAddress,String entryPoint){
        try{
            // Works like addClickThrough, but on the impression counter.
            if(this.getDBState()==1){
                synchronized(this){//E' critico
		            setImpression(getImpression()+1);         	//Aggiungo 1 al contatore
                    save();                                     //Salvo il record
                }
            }
        }catch(Exception e){
            handleDebug(e);
        }
    }
public long getFlgTipo() {
	return flgTipo;
}
/**
 * Setta il valore del flgTipo
 */
public void setFlgTipo(long newFlgTipo) {
	flgTipo = newFlgTipo;
}
public static String getTipo(long l_flgTipo) {
	if (l_flgTipo==TIPO_IMMAGINE)
		return "Immagine";
	else 
		return "Testo";
}
/**
 * Ritorna il valore del tipo
 * @return java.lang.String
 */
public String getTipo() {	
	return getTipo(getFlgTipo());
}

//Il secondo parametro indica il numero di banner da restituire; 0 non pone limite
	//Il metodo estrae banner random in base a priorità e tipo di banner richiesto
	public Vectumerator<Banner> findRandomBannerAttivi(long l_id_tipoBanner,long totBanner){
		
		// Setting debug to true prints each generated SQL statement to standard output.
		boolean debug=false;
		String s_Sql_Find = "select A.* from BANNER AS A";
		String s_Sql_order = " order by rand()";
		WcString wc= new WcString();
		String wcPrior = "";
		String limit="";
		
		// A totBanner of 0 leaves out both the limit and the priority filter, so the method
		// returns every current banner of the type in random order with no retries.
		if(totBanner==0)
			limit="";
		else
			limit=" limit "+totBanner;
		wc.addWc("A.id_tipoBanner =" + l_id_tipoBanner);
		wc.addWc("A.dataFineVld is null");
		wc.addWc("A.flgAttivo=1");
		wc.addWc("A.dataInizioCampagna<=?");
		wc.addWc("(A.dataFineCampagna is null or A.dataFineCampagna>=?)");
			
			
		Random r=new Random();					 
		int prioritySeed= Math.abs(r.nextInt())%11;				//Limita il seed a [0-10]
		//Il check ha senso solo se ho specificato un limite di richieste
		if(totBanner>0)
			wcPrior=" and A.priorita>=" + prioritySeed;
			
		try{
			
			if(debug){
				System.out.println(s_Sql_Find+wc.toString()+wcPrior+s_Sql_order+limit);
			}	
				
			// The order by rand() together with the limit picks up to totBanner random rows among
			// those that pass the priority filter.
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+wcPrior+s_Sql_order+limit);
			stmt.setDate(1,getToday());
			stmt.setDate(2,getToday());
			
			Vectumerator<Banner> vec=findRows(stmt, 0,0);
			if(totBanner>0){
				// abbassa la priorità minima finché non si raggiunge il numero richiesto
				while(vec.getTotNumberOfRecords()<totBanner && prioritySeed-- >=0){
					// With seed 2 and too few rows, the retries try priorita>=1, >=0 and >=-1,
					// then stop when the test -1>=0 fails. Each retry runs the full query again,
					// and the limit keeps the result at no more than totBanner rows.
					wcPrior=" and A.priorita>=" + prioritySeed;
					if(debug){
						System.out.println(prioritySeed + ": " + s_Sql_Find+wc.toString()+wcPrior+s_Sql_order+limit);
					}
					stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+wcPrior+s_Sql_order+limit);
					stmt.setDate(1,getToday());
					stmt.setDate(2,getToday());
					vec=findRows(stmt, 0,0);}
			}
					// The result may hold fewer than totBanner rows if even the loosest filter
					// matches too few.
					return vec;     
			
		}catch(Exception e){			  
			// Exceptions go to handleDebug and yield the shared empty result.
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	public boolean useDescLangTables() {	
		return true;
	}
	public String getLink(String lang){
		return getDescTxtLang("link",lang.isEmpty()?"it":lang);
	}
	public String getPathImg(){
		return getPathImgBanner();
	}

}
