package it.quamezo.tarop;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Gestione della Opzione.
 */

public class Opzione extends DBAdapter implements Serializable 
{
	private long   			 		id_opzione;
	private long   			 		flgTipoOpzione;
	private long   			 		flgFM=-1;
	private long   			 		flgPA=-1;
	private long   			 		flgAR=-1;
	private String   			 	descrizione;
	private String   			 	titolo;   
	private String   			 	sottotitolo;   
	private String   			 	costo;    
	private String   			 	costoScontato;
	private String   			 	descrizioneSconto;   
	private Date   			 		dataScadenza;
	private String   			 	descrizioneCompatibilita;
	private long   			 		id_categoriaOpzione;
	private CategoriaOpzione	 	categoriaOpzione;    
				
       
	//costruttore	
	public  Opzione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public  Opzione() {
		super();
	}

		
  
	/**
	 * Set della prop. id_opzione
	 */
	public void setId_opzione(long newId_opzione){
		id_opzione = newId_opzione;
        
	}
   
	/**
	 * Set della prop. tipo - 0 – tariffa, 1 – telefoni associati
	 */
	public void setFlgTipoOpzione(long newFlgTipoOpzione){
		flgTipoOpzione = newFlgTipoOpzione;
        
	}
   
	/**
	 * Set della prop. flgFM
	 */
	public void setFlgFM(long newFlgFM){
		flgFM = newFlgFM;
        
	}
   
	/**
	 * Set della prop. flgPA
	 */
	public void setFlgPA(long newFlgPA){
		flgPA = newFlgPA;
        
	}
   
	/**
	 * Set della prop. flgAR
	 */
	public void setFlgAR(long newFlgAR){
		flgAR = newFlgAR;
        
	}
   
	/**
	 * Set della prop. descrizione
	 */
	@Override
	public void setDescrizione(String newDescrizione){
		descrizione = newDescrizione;
        
	}
   
	/**
	 * Set della prop. titolo
	 */
	public void setTitolo(String newTitlo){
		titolo = newTitlo;
        
	}
   
	/**
	 * Set della prop. sottoTitolo
	 */
	public void setSottotitolo(String newSottotitolo){
		sottotitolo = newSottotitolo;
        
	}
   
	/**
	 * Set della prop. costo
	 */
	public void setCosto(String newCosto){
		costo = newCosto;
        
	}
   
	/**
	 * Set della prop. costoScontato
	 */
	public void setCostoScontato(String newCostoScontato){
		costoScontato = newCostoScontato;
        
	}
   
	/**
	 * Set della prop. descrizioneSconto
	 */
	public void setDescrizioneSconto(String newDescrizioneSconto){
		descrizioneSconto = newDescrizioneSconto;
        
	}
   
	/**
	 * Set della prop. dataScadenza
	 */
	public void setDataScadenza(Date newDataScadenza){
		dataScadenza = newDataScadenza;
        
	}
   
	/**
	 * Set della prop. descrizioneCompatibilita
	 */
	public void setDescrizioneCompatibilita(String newDescrizioneCompatibilita){
		descrizioneCompatibilita = newDescrizioneCompatibilita;
        
	}
   
	/**
	 * Set della prop. id_categoriaOpzione
	 */
	public void setId_categoriaOpzione(long newId_categoriaOpzione){
		id_categoriaOpzione = newId_categoriaOpzione;
        
		setCategoriaOpzione(null);
	}
   
     
   
	/**
	 * Get della prop. id_opzione
	 */
	public long getId_opzione(){
		return id_opzione;
	}
   
   
	/**
	 * Get della prop. tipo - 0 – tariffa, 1 – telefoni associati
	 */
	public long getFlgTipoOpzione(){
		return flgTipoOpzione;
	}
   
   
	/**
	 * Get della prop. flgFM
	 */
	public long getFlgFM(){
		return flgFM;
	}
   
   
	/**
	 * Get della prop. flgPA
	 */
	public long getFlgPA(){
		return flgPA;
	}
   
   
	/**
	 * Get della prop. flgAR
	 */
	public long getFlgAR(){
		return flgAR;
	}
   
   
	/**
	 * Get della prop. descrizione
	 */
	@Override
	public String getDescrizione(){
		return (descrizione==null?"":descrizione.trim());
	}
   
   
	/**
	 * Get della prop. titolo
	 */
	public String getTitolo(){
		return (titolo==null?"":titolo.trim());
	}
   
   
	/**
	 * Get della prop. sottoTitolo
	 */
	public String getSottotitolo(){
		return (sottotitolo==null?"":sottotitolo.trim());
	}
   
   
	/**
	 * Get della prop. costo
	 */
	public String getCosto(){
		return (costo==null?"":costo.trim());
	}
   
   
	/**
	 * Get della prop. costoScontato
	 */
	public String getCostoScontato(){
		return (costoScontato==null?"":costoScontato.trim());
	}
   
   
	/**
	 * Get della prop. descrizioneSconto
	 */
	public String getDescrizioneSconto(){
		return (descrizioneSconto==null?"":descrizioneSconto.trim());
	}
   
   
	/**
	 * Get della prop. dataScadenza
	 */
	public Date getDataScadenza(){
		return dataScadenza;
	}
   
   
	/**
	 * Get della prop. descrizioneCompatibilita
	 */
	public String getDescrizioneCompatibilita(){
		return (descrizioneCompatibilita==null?"":descrizioneCompatibilita.trim());
	}
   
   
	/**
	 * Get della prop. id_categoriaOpzione
	 */
	public long getId_categoriaOpzione(){
		return id_categoriaOpzione;
	}
   
   
	/**
	 * Set del classe collegata row
	 */
	public void setCategoriaOpzione(CategoriaOpzione newCategoriaOpzione){
		categoriaOpzione=newCategoriaOpzione;
	}
   
	/**
	 * Get del oggetto collegato a getCategoriaOpzione
	 */
	public CategoriaOpzione getCategoriaOpzione(){
		categoriaOpzione = (CategoriaOpzione)getSecondaryObject(categoriaOpzione,CategoriaOpzione.class,getId_categoriaOpzione());
		return categoriaOpzione;
	}
	
     
        
	protected ResParm checkDeleteCascade(){
		ResParm rp= new ResParm(true);
		return rp;
	}

	protected void deleteCascade(){
	}

	
	/**
	 * Restituisce una lista di oggetti Opzione a partire dai parametri di ricerca in OpzioneCR
	 * @param CR il current record con i filtri di ricerca
	 * @param pageNumber la pagina da estrarre
	 * @param pageRows il numero di pagine elencate da estrarre
	 * @return una lista di oggetti Opzione
	 */
    public Vectumerator findByCR(OpzioneCR CR, int pageNumber, int pageRows){
        String s_Sql_Find = "select A.* from OPZIONE AS A, CATEGORIA_OPZIONE AS B";
        String s_Sql_Order= " ORDER BY B.descrizione";
        
        PreparedStatement stmt;
        WcString wc = new WcString();
        
        //join categoria_opzione
        wc.addWc("A.id_categoriaOpzione=B.id_categoriaOpzione");
        
        if (!CR.getSearchTxt().trim().isEmpty()){   
           
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");  	
        	   StringBuffer txt=new StringBuffer("(");
        	   while (st.hasMoreTokens()){
        		   String token=st.nextToken().replace("'", "''");
        		   txt.append("(A.titolo like '%"+token+"%' or A.sottoTitolo like '%"+token+"%')");
        		   if (st.hasMoreTokens())
        			   txt.append(" and ");
        	   }
        	   txt.append(")");
        	   wc.addWc(txt.toString());
        }  
       	if(CR.getFlgAR() == 0)
			wc.addWc("(A.flgAR is null or A.flgAR=0)");
		else if(CR.getFlgAR() > 0)
			wc.addWc("A.flgAR ="+CR.getFlgAR());
		
		if(CR.getFlgFM() == 0)
			wc.addWc("(A.flgFM is null or A.flgFM=0)");
		else if(CR.getFlgFM() > 0)
			wc.addWc("A.flgFM ="+CR.getFlgFM());
		
		if(CR.getFlgPA() == 0)
			wc.addWc("(A.flgPA is null or A.flgPA=0)");
		else if(CR.getFlgPA() > 0)
			wc.addWc("A.flgPA ="+CR.getFlgPA());
		
		if(CR.getFlgTipoOpzione() == 0)
			wc.addWc("(A.flgTipoOpzione is null or A.flgTipoOpzione=0)");
		else if(CR.getFlgTipoOpzione() > 0)
			wc.addWc("A.flgTipoOpzione ="+CR.getFlgTipoOpzione());
        
        try{
            stmt=getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        }
        
        catch (SQLException e){
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

	
	
	/**
	 * aggiunge una riga OpzioneArticolo
	 */
	public ResParm addOpzioneArticolo(OpzioneArticolo row){
		OpzioneArticolo bean = new OpzioneArticolo(getApFull());
		//cerco prima per id
		if (row.getId_opzioneArticolo()!=0)
			bean.findByPrimaryKey(row.getId_opzioneArticolo());
		else 
		  //cerco per chiave logica
			bean.findById_articoloId_opzione(row.getId_articolo(),row.getId_opzione()); 
		//se ce l'ho gia la aggiorno
	    if (bean.getDBState()==1) 
	    {   row.setDBState(bean.getDBState());
	    	row.setId_opzioneArticolo(bean.getId_opzioneArticolo());
	    }
	    ResParm rp = row.save();		
		return rp;
	}

	
	/**
	 * cancella una riga OpzioneArticolo
	 */
	public ResParm delOpzioneArticolo(OpzioneArticolo row){
		OpzioneArticolo bean = new OpzioneArticolo(getApFull());
		bean.findByPrimaryKey(row.getId_opzioneArticolo());
		return bean.delete();
	}

	/**
	 * Getter per le righe di opzioni_articoli 
	 */
	public Vectumerator getOpzioniArticoli() {
		return new OpzioneArticolo(getApFull()).findById_opzione(getId_opzione());
	}
	
	/**
	 * Torna AR se flgAr=1
	 */
	public String getAR() {
		return Tariffa.getAR(getFlgAR());
	}
    
	/**
     * Torna FM se flgFM=1
     */
    public String getFM() {
    	return Tariffa.getFM(getFlgFM());
    }
    
    /**
     * Restituisce una stringa PA se flgPA=1
     */
    public String getPA(){
    	return Tariffa.getPA(getFlgPA());
    }
	
    
    /**
     * Il tipo opzione: 0-Tariffa, 1-Tel. Associati
     */
    public static String getTipoOpzione(long l_flgTipoOpzione) {
    	if (l_flgTipoOpzione==0)
    		return "Tariffa";
    	else if (l_flgTipoOpzione==1) 
    		return "Tel. Associati";
    	else 
    		return "??";
    }
	
    /**
     * Il tipo opzione: 0-Tariffa, 1-Tel. Associati
     */
    public  String getTipoOpzione() {
    	return getTipoOpzione(getFlgTipoOpzione());
    }
    
    /**
	 * Restituisce una lista di oggetti Opzione a partire dai parametri di ricerca in OpzioneCR
	 * N.B. USARE QUESTA CERCA PER RICERCHE WEB!
	 * @param CR il current record con i filtri di ricerca
	 * @param pageNumber la pagina da estrarre
	 * @param pageRows il numero di pagine elencate da estrarre
	 * @return una lista di oggetti Opzione
	 */
    public Vectumerator findWebByCR(OpzioneCR CR, int pageNumber, int pageRows){
        String s_Sql_Find = "select A.* from OPZIONE AS A , CATEGORIA_OPZIONE AS B";
        String s_Sql_Order= " ORDER BY B.descrizione";
        
        PreparedStatement stmt;
        WcString wc = new WcString();
        
        //join categoria_opzione
        wc.addWc("A.id_categoriaOpzione=B.id_categoriaOpzione");
        
        if (!CR.getSearchTxt().trim().isEmpty()){   
           
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");  	
        	   StringBuffer txt=new StringBuffer("(");
        	   while (st.hasMoreTokens()){
        		   String token=st.nextToken().replace("'", "''");
        		   txt.append("(A.titolo like '%"+token+"%' or A.sottoTitolo like '%"+token+"%')");
        		   if (st.hasMoreTokens())
        			   txt.append(" and ");
        	   }
        	   txt.append(")");
        	   wc.addWc(txt.toString());
        }  
       	if(CR.getFlgAR() == 0)
			wc.addWc("(A.flgAR is null or A.flgAR=0 or A.flgAR=2)");
        else if(CR.getFlgAR() == 1)
			wc.addWc("(A.flgAR =1 or A.flgAR=2)");
		
		if(CR.getFlgFM() == 0)
			wc.addWc("(A.flgFM is null or A.flgFM=0)");
		else if(CR.getFlgFM() > 0)
			wc.addWc("A.flgFM ="+CR.getFlgFM());
		
		if(CR.getFlgPA() == 0)
			wc.addWc("(A.flgPA is null or A.flgPA=0)");
		else if(CR.getFlgPA() > 0)
			wc.addWc("A.flgPA ="+CR.getFlgPA());
		
		if(CR.getFlgTipoOpzione() == 0)
			wc.addWc("(A.flgTipoOpzione is null or A.flgTipoOpzione=0)");
		else if(CR.getFlgTipoOpzione() > 0)
			wc.addWc("A.flgTipoOpzione ="+CR.getFlgTipoOpzione());
        
        try{
            stmt=getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        }
        
        catch (SQLException e){
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
	   
 
    
    /**
	 * Cerca le opzioni associate ad una tariffa
	 * @param l_id_tariffa
	 * @param pageNumber
	 * @param pageRows
	 * @return VECTUMERATOR con gli oggetti Opzione associate alla tariffa
	 */
    public Vectumerator findByTariffa(long l_id_tariffa, int pageNumber, int pageRows){
        String s_Sql_Find = "select A.* from OPZIONE AS A , CATEGORIA_OPZIONE AS B";
        String s_Sql_Order= " ORDER BY B.descrizione";
        
        PreparedStatement stmt;
        WcString wc = new WcString();
        
        //join categoria_opzione
        wc.addWc("A.id_categoriaOpzione=B.id_categoriaOpzione");
        //id tariffa
        wc.addWc("A.id_tariffa ="+l_id_tariffa);
    
        try{
            stmt=getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        }
        
        catch (SQLException e){
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    
    /**
	 * Cerca le tariffe associate alla Opzione
	 * @param pageNumber
	 * @param pageRows
	 * @return VECTUMERATOR con gli oggetti Tariffa associate alla tariffa
	 */
    public Vectumerator getTariffe(int pageNumber, int pageRows){
    	TariffaCR CR = new TariffaCR();
    	CR.setFlgAR(getFlgAR());
    	CR.setFlgFM(getFlgFM());
    	CR.setFlgPA(getFlgPA());
    	
    	return new Tariffa(getApFull()).findWebByCR(CR, pageNumber, pageRows);
    }
    
    /**
     * Titolo codificato per l'uso negli url, con "/" sostituito da "-"
     */
    public String getTitoloUrl() 
	{
		try{
			return URLEncoder.encode(getTitolo().replace("/","-"),"utf-8");
		}
		catch (Exception e){
			return getTitolo();
		}
	}
    
    @Override
	protected int getStringValueCase(String l_columnName) {
		return 0;
	}
	   
}
