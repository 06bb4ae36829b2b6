package it.quamezo.contab;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento extends  _ContabAdapter implements Serializable,FEDettaglioLineeInterface, RigaDocumentoInterface {
	
        
                // solo per stampare i codici a barre dello slip
	private long qtaSlipStampate;

	/**
	 * -1 means the reservation state must be recalculated on next read.
	 */
	private long statoPrenotazione;
   
        
        
         /**
         * Registra il movimento di storno quando il documento
         * e' un ordine e la quantita' della riga eccede la quantita' prelevata
         * @return esito del salvataggio del movimento
         */
        public ResParm aggiornaMovimentoPareggioRigaPrelevataM(){
            ResParm rp = new ResParm(true);
            // per ciascuna riga sommo le quantita' prelevate
            RigaDocumentoP rdp = new RigaDocumentoP(getApFull());
            double tot = rdp.getQuantitaPrelevatoByRigaDocumentoPrelevata(getId_rigaDocumento());
            
            if(getDocumento().getId_tipoDocumento()== getId_docOrdine()
                    &&  getQuantita()> tot){

            long id_causale_storno = getParm("STORNO_ORDINE_A_FORNITORE").getNumeroLong(); 
            DoubleOperator dp = new DoubleOperator(getQuantita());
            dp.subtract(tot);
            dp.multiply(-1);
            // Negative remainder: quantity 10 with 4 picked gives -6.
            double qtaDaPrelevare = dp.getResult();
            CausaleMagazzino cm = new CausaleMagazzino(getApFull());
            cm.findByPrimaryKey(id_causale_storno);
            
            Movimento mov = new Movimento(getApFull());
            // trova se esiste gia il movimento
            mov.findByRigaDocumentoCausale(getId_rigaDocumento(), id_causale_storno);
            // Fields are set after the lookup, so whatever it loads is overwritten with the
            // current values before saving.
            mov.setId_rigaDocumento(getId_rigaDocumento());
            mov.setId_articolo(getId_articolo());
            mov.setId_articoloVariante(getId_articoloVariante());
            mov.setId_articoloTaglia(getId_articoloTaglia());
            mov.setId_causaleMagazzino(id_causale_storno);
            mov.setSeriale(getSeriale());

            // flgUdm 1 is pieces, 2 kg, 3 metres. Any other value saves the movement with no
            // quantity set.
            if(getArticolo().getTipologiaArticolo().getFlgUdm() == 1){
                    mov.setNr(qtaDaPrelevare);
            }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 3){
                    mov.setMt(qtaDaPrelevare);
            }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 2){
                   mov.setKg(qtaDaPrelevare); 
            }
            mov.setId_magFisico(cm.getId_magFisicoPartenza());
            // Departure warehouses with flgTipo 1 carry no customer/supplier on the movement.
            if(cm.getMagFisicoPartenza().getFlgTipo() == 1){
               mov.setId_clifor(0);
            }else{
               mov.setId_clifor(getDocumento().getId_clifor());  
            }
            rp = mov.save();
            }
            return rp;
        }
        

        
         /**
        * Righe dei documenti che movimentano il magazzino,
        * eventualmente filtrate per articolo.
        * @param l_id_articolo
        * @param pageNumber
        * @param pageRows
        * @return 
        */
        public Vectumerator findAllPerRiordinoMagazzino(long l_id_articolo, 
                                    int pageNumber, int pageRows){    
	String s_Sql_Find      = "select A.* from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
	// Chronological order by document date, then exercise and document, so rows come out in the
	// sequence they moved stock.
	String s_Sql_Order     = " order by B.dataDocumento asc"
                                 + ",B.id_esercizio"
                                 + ", "   
                               + " A.id_documento";
           WcString wc = new WcString();
           wc.addWc("A.id_documento=B.id_documento");
           wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
           wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)"); // no righe di forma
             // solo l_id_articolo
           if(l_id_articolo !=0) wc.addWc("A.id_articolo=" + l_id_articolo);
           else wc.addWc("A.id_articolo >0" );
           // tutti i documenti di magazzino
           wc.addWc("C.id_causaleMagazzino >0");
        PreparedStatement stmt = null;
        try {
            // Both zero returns every row. Otherwise pageNumber is 1-based: page 3 with 20 rows
            // gives limit 40, 20.
            if(pageRows==0 && pageNumber==0){
            stmt = getConn().prepareStatement(s_Sql_Find +wc.toString() + s_Sql_Order); 
            }else{
            int partenza  =pageRows*(pageNumber-1);    
            stmt = getConn().prepareStatement(s_Sql_Find +wc.toString() + s_Sql_Order +" limit " + partenza+" , "+pageRows ); 
            }
                return findRows(stmt); 
            } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;     
            }  
        }
         
        
        
        /**
         * Same unit mapping as the movement, but any unknown flgUdm falls back to pieces.
         */
        public void setQuantitaUdm(double qta){
            if(getArticolo().getTipologiaArticolo().getFlgUdm() == 1){
			setNr(qta);
                }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 2){
                        setKg(qta);
                }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 3){
                        setMt(qta);
                }else{
                        setNr(qta);
                }
        }
        
         /**
         * Conta le righe documento
         * che rispondono ai criteri di ricerca
         * 
         */
        public double getRigheAssociateSeriali(RigaDocumentoCR CR){
	StringBuffer s_Sql_Find = new StringBuffer("select COUNT(*) as _sum from RIGA_DOCUMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento=B.id_documento ");  
        s_Sql_Find.append(" INNER JOIN TIPO_DOCUMENTO AS C ON B.id_tipoDocumento=C.id_tipoDocumento ");
	WcString wc = new WcString();
	   // The WHERE clause must be built before the statement is prepared, and dates bound after,
	   // because the date parameters belong to that clause.
	   findByCRCreateWC(CR,s_Sql_Find, wc);
	try {
	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find +wc.toString());	
	findByCRCreateStmtDate(CR,stmt);
	// Returns a count as a double; an SQL error yields 0, indistinguishable from no rows.
	return getSum(stmt);
	} catch (SQLException e) {
	handleDebug(e);
	return 0;     
	}      
        }


    public long getQtaSlipStampate() {
        return qtaSlipStampate;
    }

    public void setQtaSlipStampate(long qtaSlipStampate) {
        this.qtaSlipStampate = qtaSlipStampate;
    }

    
    
    /**
     * Calcola lo stato della riga e la quantita'.
     * 
     * @param stati
     * stati[0]= stato riga
     * stati[1]= quantita riga
     */
    public void checkStatoRigaQta(double[] stati){
        stati[0]= 0;
        stati[1]=0;
        DoubleOperator qtaEffettiva=new DoubleOperator();
        DoubleOperator qtaMagazzino = new DoubleOperator();
        if(getFlgRigaPrelevata()==1){
           stati[0]=40;  // magazzino completamente fatto   
        }else if(getId_articolo()==0 && getId_articoloVariante()==0 ){
            // nessun articolo: non si preoccupa di prenotare
        }else if(!getSeriale().isEmpty()){
            stati[0]=30;  // salvo
        }else{ // trovo ordini dove hanno acquistato
            RigaDocumentoCR CR = new RigaDocumentoCR();
            CR.setFlgTipologia(4);
            CR.setFlgStatoPrenotazione(200);
            CR.setId_articolo(getId_articolo());
            CR.setId_articoloVariante(getId_articoloVariante());
            CR.setFlgTipoRicerca(0);
            CR.setFlgOrderBy(5);
            CR.setFlgRigaPrelevata(0);
            
             if(getId_articoloVariante()!=0){
             qtaEffettiva.add(getArticoloVariante().getQuantitaInArrivoAv());
             qtaEffettiva.add(getArticoloVariante().getQuantitaAv());
             qtaMagazzino.add(getArticoloVariante().getQuantitaAv());
             }else if(getId_articolo() !=0){
            qtaEffettiva.add(getArticolo().getQuantitaInArrivo());
            qtaEffettiva.add(getArticolo().getQuantita());
            qtaMagazzino.add(getArticolo().getQuantita());
            }
             
            // 2 counts the serial-associated rows here; 1 is then used to list the reservation
            // rows to walk.
            CR.setFlgNoSeriale(2);
            double qtAssociata = getRigheAssociateSeriali(CR);

            double qtMagazzino=getQtaPrelevataPrenotazioni();
            
            // tolgo quelli già prelevati del magazzino
            qtaEffettiva.subtract(qtAssociata);
            qtaEffettiva.subtract(getQtaOrdiniApertiPrenotazioni());
            qtaEffettiva.subtract(qtMagazzino);
            qtaMagazzino.subtract(qtMagazzino); 
            qtaMagazzino.subtract(qtAssociata); 
            

           // Earlier reservation rows take their share first, in the CR order: each row before
           // this one uses up its residual from both counters. Only this row's own pass sets the
           // result, and the loop stops there. If the total is already negative, nothing is
           // assigned and stati stays {0,0}.
           if(qtaEffettiva.getResult()>=0 ){
              double qtPrenoParziale=0;
              CR.setFlgNoSeriale(1);
              Vectumerator vec = findByCR(CR, 0, 0);
              while(vec.hasMoreElements()){
                   RigaDocumento row = (RigaDocumento)vec.nextElement();
                   double[] res = row.getQtaOrdinataPrelevataByRigaPrenotazione();
                   double qtOrd =res[0];
                   double qtPrel =res[1] ;
                   // The residual is what this row still needs. Fully picked gives 30 with
                   // residual 0; partly picked gives 20 with qty minus picked; fully ordered gives
                   // 10 with residual 0; partly ordered gives 15 with qty minus ordered. For
                   // example, qty 5 with 2 picked gives 20 and residual 3. With nothing picked or
                   // ordered, the full qty stays as residual.
                   double qtPrenoParziale_ =row.getQuantita();
                   if(qtPrel>=qtPrenoParziale_){
                     stati[0]=30;
                     qtPrenoParziale_=0;
                   }else if(qtPrel>0){
                     stati[0]=20;
                     DoubleOperator dop = new DoubleOperator(qtPrenoParziale_);
                     dop.subtract(qtPrel);
                     qtPrenoParziale_=dop.getResult();
                   }else if(qtOrd>=qtPrenoParziale_){
                     stati[0]=10;
                     qtPrenoParziale_=0;
                   }else if(qtOrd>0){
                     stati[0]=15; 
                     DoubleOperator dop = new DoubleOperator(qtPrenoParziale_);
                     dop.subtract(qtOrd);
                     qtPrenoParziale_=dop.getResult(); 
                   }
                   qtPrenoParziale=qtPrenoParziale_;
                   if(row.getId_rigaDocumento()==this.getId_rigaDocumento()){
                      // A row already covered by picking (30) or ordering (10) keeps that state,
                      // and stati[1] stays 0.
                      if((stati[0]!=30) && (stati[0]!=10)){
                        // la priorita al magazzino
                        if(qtaMagazzino.getResult()>=qtPrenoParziale){
                            if(( stati[0]==15) || (stati[0]==10) ) {
                                stati[0]=20; // salvo parziale
                                stati[1]=qtPrenoParziale;
                            }else{   
                               stati[0]=30; // salvo
                               stati[1]=qtPrenoParziale; 
                            }
                        }else if(qtaMagazzino.getResult()> 0){
                              stati[0]=20; // salvo parziale
                              stati[1]=qtaMagazzino.getResult(); 
                        }else if(qtaEffettiva.getResult()>=qtPrenoParziale){
                            stati[0]=10; // stati ordine
                        }else if(qtaEffettiva.getResult()> 0){
                            stati[0]=15; // stati ordine parziale
                        } 
                      }
                      break;
                    }else{
                        qtaEffettiva.subtract(qtPrenoParziale);
                        qtaMagazzino.subtract(qtPrenoParziale);
                        // Resetting here means a row that is never matched leaves state 0 after
                        // the last earlier row.
                        stati[0] = 0;
                    }    
                }
              }
            }
    }
    
    
    public  Vectumerator<RigaDocumento> findByDocumento(long l_id_documento,
                                      long l_flgCodiceRiga,
                                      String l_search,
                                      int pageNumber, int pageRows, int ordinamentoRiga){
            RigaDocumentoCR  CR = new RigaDocumentoCR(getApFull());
	    CR.setId_documento(l_id_documento);
            CR.setFlgCodiceRiga(l_flgCodiceRiga);
            CR.setSearchTxt(l_search);
        return findByDocumento(CR, pageNumber, pageRows, ordinamentoRiga);
    }
    
    public  Vectumerator<RigaDocumento> findByDocumentoOLD(long l_id_documento,
                                      long l_flgCodiceRiga,
                                      String l_search,
                                      int pageNumber, int pageRows, boolean ordineInverso){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
        if(!ordineInverso)
                s_Sql_order    = " order by A.id_rigaDocumento asc";
	WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)"); // no righe di forma
        wc.addWc("A.id_documento="+l_id_documento);
        if(l_flgCodiceRiga==0) wc.addWc("(A.flgCodiceRiga is null or A.flgCodiceRiga=0)");
        else if(l_flgCodiceRiga>0)wc.addWc("A.flgCodiceRiga="+l_flgCodiceRiga);
         if(!l_search.isEmpty()){
            String star="";
            String temp=l_search;
            temp = this.prepareInputMySqlString(temp,true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt =  new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = star+st.nextToken(); 
                txt.append("(B.codice like '"+token+"%' or A.seriale like '"+token+"' or A.descrizioneRiga"
                        + " like '"+token+"%' )");
                if(st.hasMoreTokens()){
                    txt.append(" and ");
                    star="%";
                }
            } 
            txt.append(")");
            wc.addWc(txt.toString());
         }

	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    return findRows(stmt, pageNumber, pageRows);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    return AB_EMPTY_VECTUMERATOR;
	    }
    }
    
 

    
    public  Vectumerator<RigaDocumento> findByDocumento(RigaDocumentoCR CR,
                                                        int pageNumber, int pageRows,
                                                        int ordinamentoRiga)
    {
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
	String s_Sql_order    = " order by A.ordine, A.id_rigaDocumento asc";
        // 0 or any unlisted value keeps the default order by ordine then id, ascending.
        if(ordinamentoRiga==1)
                s_Sql_order    = " order by A.ordine desc,A.id_rigaDocumento desc";
        else if(ordinamentoRiga==2)
                s_Sql_order    = " order by  A.descrizioneRiga asc";
        else if(ordinamentoRiga==3)
                s_Sql_order    = " order by A.descrizioneRigaRaggruppamento asc, A.descrizioneRigaDettaglio, A.descrizioneRiga";
        else if(ordinamentoRiga==10)   {
           // The inner join drops rows whose parent document does not exist.
           s_Sql_Find= s_Sql_Find+" INNER join DOCUMENTO AS D ON D.id_documento=A.id_documentoPadre"; 
           s_Sql_order    = " order by D.riferimento, A.id_rigaDocumentoPadre, A.descrizioneRigaDettaglio, A.descrizioneRiga"; 
      }
	WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)"); // no righe di forma
        wc.addWc("A.id_documento="+CR.getId_documento());
        // 0 matches null or 0, a positive value matches exactly, and a negative value adds no
        // filter.
        if(CR.getFlgCodiceRiga()==0) wc.addWc("(A.flgCodiceRiga is null or A.flgCodiceRiga=0)");
        else if(CR.getFlgCodiceRiga()>0)wc.addWc("A.flgCodiceRiga="+CR.getFlgCodiceRiga());
        // -1 selects rows in states 0, 10 or 20.
        if(CR.getFlgStatoLavorazioneRiga()==0) wc.addWc("(A.flgStatoLavorazioneRiga is null or A.flgStatoLavorazioneRiga=0)");
        else if(CR.getFlgStatoLavorazioneRiga()>0)wc.addWc("A.flgStatoLavorazioneRiga="+CR.getFlgStatoLavorazioneRiga());
        else if(CR.getFlgStatoLavorazioneRiga()==-1)wc.addWc("(A.flgStatoLavorazioneRiga=0 is null or"
                + " A.flgStatoLavorazioneRiga=0 or A.flgStatoLavorazioneRiga=20 or A.flgStatoLavorazioneRiga=10 ) ");
         // Words are split on spaces and all must match. '*' becomes '%'. Every word after the
         // first gets a leading '%' so it matches anywhere. Codice and description are prefix
         // matches, the serial a plain pattern. For example, "abc de*" becomes ... like 'abc%' and
         // ... like '%de%%'.
         if(!CR.getSearchTxt().isEmpty()){
            String star="";
            String temp=CR.getSearchTxt();
            temp = this.prepareInputMySqlString(temp,true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
  
            StringBuffer txt =  new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = star+st.nextToken(); 
                txt.append("(B.codice like '"+token+"%' or A.seriale like '"+token+"' or A.descrizioneRiga"
                        + " like '"+token+"%' )");
                if(st.hasMoreTokens()){
                    txt.append(" and ");
                    star="%";
                }
            } 
            txt.append(")");
            wc.addWc(txt.toString());
         }
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    return findRows(stmt, pageNumber, pageRows);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    return AB_EMPTY_VECTUMERATOR;
	    }
    }
        

      
    public Vectumerator<RigaDocumento> findByDocumentoArticoloArticoloVariante (
                long l_id_documento, 
                long l_id_articolo,
                long l_id_articoloVariante
                
    ){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
       
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        // An id of 0 matches rows where the column is null or 0. Newest rows come first.
        if(l_id_articolo==0) wc.addWc("(A.id_articolo is null or A.id_articolo=0)");
        else wc.addWc("A.id_articolo="+l_id_articolo);
        
        if(l_id_articoloVariante==0) wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
        else wc.addWc("A.id_articoloVariante="+l_id_articoloVariante);
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    return findRows(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    return AB_EMPTY_VECTUMERATOR;
	    }   
    
    }
    
        /**
         * Loads the newest matching row into this object. Zero ids match null or 0 as above.
         */
        public void findByDocumentoArticoloArticoloVarianteTaglia (
                long l_id_documento, 
                long l_id_articolo,
                long l_id_articoloVariante,
                long l_id_articoloTaglia
    ){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
       
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        if(l_id_articolo==0) wc.addWc("(A.id_articolo is null or A.id_articolo=0)");
        else wc.addWc("A.id_articolo="+l_id_articolo);
        
        if(l_id_articoloVariante==0) wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
        else wc.addWc("A.id_articoloVariante="+l_id_articoloVariante);
        
        if(l_id_articoloTaglia==0) wc.addWc("(A.id_articoloTaglia is null or A.id_articoloTaglia=0)");
        else wc.addWc("A.id_articoloTaglia="+l_id_articoloTaglia);        
        
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    // On error this object is left as it was and nothing is returned.
	    findFirstRecord(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    }   
    }   
        

    public void findByDocumentoArticoloTessutoColore(long l_id_documento, 
                long l_id_articoloTessutoColore, long l_flgCodiceRiga){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        // Exact matches only: flgCodiceRiga 0 here does not match null.
        wc.addWc("A.flgCodiceRiga="+l_flgCodiceRiga);
        wc.addWc("A.id_articoloTessutoColore="+l_id_articoloTessutoColore);    
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    findFirstRecord(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    }       
    }
    
    
    public void findByDocumentoArticoloTessuto(long l_id_documento, 
                long l_id_articoloTessuto, long l_flgCodiceRiga){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        wc.addWc("A.flgCodiceRiga="+l_flgCodiceRiga);
        wc.addWc("A.id_articoloTessuto="+l_id_articoloTessuto);    
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    findFirstRecord(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    }       
    }    
    
    
    
   
    /**
     * -1 marks a stale state. It is recalculated only for reservation documents and written back
     * through super.save(), so later reads return the stored value without recomputing.
     */
    public long getStatoPrenotazione() {
        if(getDocumento().getId_tipoDocumento()==getId_docPrenotazione()
             &&  statoPrenotazione==-1 // stato da ricalcolare
                )
        {
           statoPrenotazione=checkStatoRiga();// calcola e memorizza lo stato
	   super.save();
        }    
        return statoPrenotazione;
    }

    public void setStatoPrenotazione(long statoPrenotazione) {
        this.statoPrenotazione = statoPrenotazione;
    }


    /**
     * Sets -1 on reservation rows so getStatoPrenotazione recalculates them on next read. A zero
     * or negative id adds no filter for that column, so all ids at zero reset every reservation
     * row.
     */
    public ResParm resetStatoPrenotazioneByArticolo(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia){

    String   s_sql_update ="update RIGA_DOCUMENTO AS A  INNER JOIN DOCUMENTO AS B ON A.id_documento= B.id_documento SET statoPrenotazione=-1   ";
    WcString wc = new WcString();
    wc.addWc("B.id_tipoDocumento="+getId_docPrenotazione());
    if (l_id_articolo > 0)       wc.addWc("A.id_articolo=" + l_id_articolo);
    if (l_id_articoloVariante > 0) wc.addWc("A.id_articoloVariante=" +l_id_articoloVariante);
    if (l_id_articoloTaglia > 0) wc.addWc("A.id_articoloTaglia=" + l_id_articoloTaglia);
    ResParm rp = update(s_sql_update+ wc.toString() );
    return rp;

    }

        
        
        
 public String getStatoRiga() {
     return getStatoRiga(getStatoPrenotazione());
    
    }
}
