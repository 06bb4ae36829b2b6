package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.Users;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

@SuppressWarnings("unchecked")
public class Articolo extends _ArtAdapter  implements Serializable,CartItemIterface,AddImgInterface,ArticoloInterface {
	 
 	private String codice;
	private long id_articolo;
	private String codiceProduttore;
	private String nome;
	private String descrizioneCommerciale_it;
	private double pesoKg;
	private long volumeCm3;
	private double ricaricoBase;
	private double percSconto;
	private double prezzoVendor;
	private long id_iva;
	
	private double streetPrice;//prezzo commerciale
	private long flgStato; 
	private java.sql.Date dataFineVld; 
	private java.sql.Date dataScadenzaOfferta;
	private long mesigar;
	private long prenotatiArt;
	private long id_marca;
	private long flgNascondi;
	private long id_tipo;
	private long id_tipoTaglia;
	private long ordine;
	
	private java.sql.Date dataAggiornamento;
 	private Marca marca;
	private TipoTaglia tipoTaglia;
	private Tipo tipo;
	private long id_articoloPrev;
	private long id_articoloNext;
	private boolean flgNextPrev = false;
	private long id_articoloVarianteBasePrev;
	private long id_articoloVarianteBaseNext;
	private ArticoloVariante articoloVarianteBase;
	private String pathAllegatoOld;
 
	private long flgFuoriListino;
  	private long flgAggiornaDati;
 	private Iva iva;
 
	private double quantitaData;
	
	
	public Vectumerator getProgettistiArticolo() {
		return new ArticoloProgettista(this.getApFull()).findByArticolo(getId_articolo());
	}
 	
	@Override
	public long getId_articolo(){
		return this.id_articolo;
	}
 	
	public long getId_articoloNext(ArticoloCR CR){
		// Next/prev ids are computed only while flgNextPrev is false. The variante-base pair is
		// gated by the same flag.
		if (!this.isFlgNextPrev()) this.calcolaIdNextPrev(CR);
		return id_articoloNext;
	}
 	
	public long getId_articoloPrev(ArticoloCR CR){
		if (!this.isFlgNextPrev()) this.calcolaIdNextPrev(CR);
		return id_articoloPrev;
	}
 	
	public long getId_articoloVarianteBaseNext(ArticoloCR CR){
		if (!this.isFlgNextPrev())  this.calcolaIdVarianteNextPrev(CR);
		return id_articoloVarianteBaseNext;
	}
	
	public long getId_articoloVarianteBasePrev(ArticoloCR CR){
		if (!this.isFlgNextPrev())  this.calcolaIdVarianteNextPrev(CR);
		return id_articoloVarianteBasePrev;
	}
	
	
	public long getId_iva(){
		return this.id_iva;
	}
  	
	public long getId_marca(){
		return this.id_marca;
	}
	
	@Override
	public long getId_tipo(){
		return this.id_tipo;
	}
    
	
	public long getId_tipoTaglia() { 
		return this.id_tipoTaglia;
	}

	@Override
	public String getImgFileName(long imgNumber) {
		return getImgFileName((int) imgNumber);
	}

	public String getImgFileName(int imgNumber, String l_Tmst) {
		// For id 15, l_Tmst "t" and image 2 this gives "15_t_2.jpg".
		return getId_articolo() + "_" + l_Tmst + "_" + imgNumber + ".jpg";
	}
	
  //Callback di CartItemIterface
    @Override
    public Object getItemId(){
 		// The taglia id identifies the cart item only when both the taglia and the taglia kit ids
 		// are set. Otherwise the article id is used.
 		if (getId_articoloTaglia() > 0 && getId_articoloTagliaKit() > 0)
   			return new Long(getId_articoloTaglia());
 		else
 	 		return new Long(getId_articolo());
 
	  }

	
 	  /**
		 * 
		 * @return deve ritornare un elemento vuoto se non c'e l'oggetto
		 */
 		public Iva getIva() {
 			this.iva = (Iva)this.getSecondaryObject(iva,Iva.class,new Long(this.getId_iva()));
 			return this.iva;
 		}
	
   
 		@Override
 		public double getIvaAliquota(long l_id_users) {
 			return getIvaByUser(l_id_users).getAliquota();
 		}

   
 		public double getIvaAliquota(Clifor l_clifor) {
 			return getIvaByClifor(l_clifor).getAliquota();
 		}

   
 		public long getId_iva(Clifor l_clifor) {
 			return getIvaByClifor(l_clifor).getId_iva();
 		}

 
 		public final Iva getIvaByUser(long l_id_users) {
 			// User 0 means no user, so the article's own VAT is used without a lookup.
 			if (l_id_users==0) {
 				return this.getIva();
 			} else {
 				Users	user = new Users(this.getApFull()); 
 				user.findByPrimaryKey(l_id_users);
 				return this.getIvaByClifor(user.getClifor());
 			}
 		}

 //Helper function
       public final Iva getIvaByClifor(Clifor clifor) {
     if (clifor==null || clifor.getId_clifor()==0) return this.getIva(); else {
    	   if (clifor.getFlgRC()==1) {
    		   // Reverse charge applies only when the customer and either the article or its tipo
    		   // have flgRC set to 1.
    		   if (getFlgRC()==1 || getTipo().getFlgRC()==1) {
    			   return this.getIvaReverseCharge();
    		   }	
    	   } else {
    		   
    		   if (clifor.getFlgArt8()==1) { 
    			   return this.getIvaArt8C();
    		   } //end art8c
    	   }
    	   
     DestinazioneDiversa dd = clifor.getCurrentDD();
      if ( clifor.isPrezzoWebEsente() ) {
    	  	if (dd.getId_destinazioneDiversa()>0) {  	    	  
	    	  	// With a different destination inside the EU, an Italian company gets art. 58 and
	    	  	// a company from another EU country gets art. 41. Every other case gets art. 8A.
	    	  	if (clifor.getNazione().getCodice().equals("IT") && clifor.getFlgAzienda()==1 && dd.getNazioneDD().getFlgCee()==1) {
	    		  return this.getIvaArt58();
	    	    } else if (clifor.getNazione().getFlgCee()==1 && !clifor.getNazione().getCodice().equals("IT") && clifor.getFlgAzienda()==1 && dd.getNazioneDD().getFlgCee()==1) {
	    		  return this.getIvaArt41();
	    	    } else {
	    		  return this.getIvaArt8A();
	    	    }
    	  	} else { //no dd
    	  		// With no different destination, the customer's nation alone decides: an EU nation
    	  		// gets art. 41, anything else gets art. 8A.
    	  		if (clifor.getNazione().getFlgCee()==1) {
    	  			return this.getIvaArt41();	
    	  		} else {
    	  			return this.getIvaArt8A();	
    	  		}
    	  	}
      } else { 
    	  if (clifor.isIvaCeeOneStopShop()) {
    		  boolean oss=false;
        	  // OSS applies only to a private customer (flgAzienda 0) in an EU country other than
        	  // IT. If that customer has a different destination, the destination must also be an
        	  // EU country other than IT.
        	  if (clifor.getFlgAzienda()==0 && clifor.getNazione().getFlgCee()==1 && !clifor.getNazione().getCodice().equals("IT")) { //è un privato
        		  
        		  if (dd.getId_destinazioneDiversa()>0) { //ha una ddfs
        			if 	(dd.getNazioneDD().getFlgCee()==1 && !dd.getNazioneDD().getCodice().equals("IT")) {
        				oss=true;
        			} else {
        				oss=false;
        			}	
        		  } else {
        			  oss=true;
        		  }
        		  
        	  }
        	  if (oss) {
        		  Nazione nazioneOss; 
            	  // The OSS rate comes from the destination's nation when there is one, otherwise
            	  // from the customer's nation.
            	  if (dd.getId_destinazioneDiversa()>0) { //ha una ddfs
            		  nazioneOss = dd.getNazioneDD();
            	  } else {
            		  nazioneOss = clifor.getNazione();
            	  }
            	  if (nazioneOss.getId_iva()!= 0) {
            		  return nazioneOss.getIva();
            	  } else {
            		  // A nation with no OSS rate set is logged and falls back to the article's
            		  // own VAT, so the sale still gets an aliquota.
            		  this.handleDebug("ERRORE! Articolo.getIvaByClifor Aliquota iva OSS per "+nazioneOss.getDescrizione()+"   non impostata!!!!", 1);
            		  return this.getIva();  
            	  }
        	  }	else {
        		  return this.getIva(); //no oss
        	  }	  
          } else {
    	      return this.getIva();
        }
      } 
     } 
    }

   	 
   	@Override
   	public long getIvaItemId(long l_id_users) {
   		return getIvaByUser(l_id_users).getId_iva();
   	}

   	 
   	public String getLinkPreview() {
   		// Without an application context there is no SERVERNAME parameter, so the link is empty.
   		if (this.getApFull()!=null) {
   			String temp=this.getParm("SERVERNAME").getTesto();
   			return temp+"Catalogo.abl?cmd=md&id_articolo="+this.getId_articolo()+"&id_tipoMenu="+this.getId_tipo()+"&id_tipoSel="+this.getId_tipo();
   		} else return "";
   	}

   	
   	public String getLinkAmazon() {
   		StringBuilder sb = new StringBuilder();
   		// An ASIN link takes precedence over an EAN search. The result is empty when both are
   		// empty.
   		if (!this.getAsinAmz().isEmpty()) {
   			if (sb.length()>0){
   				sb.append(", ");
   			}
   			sb.append("<a target='_blank' href='");
   			sb.append("https://www.amazon.it/dp/#".replace("#", this.getAsinAmz()));
   			sb.append("' title='asin amazom'>");
   			sb.append("AZ_"+this.getAsinAmz());
   			sb.append("</a>");	
   		} else if (!this.getCodiceEan().isEmpty()) {
   			if (sb.length()>0){
   				sb.append(", ");
   			}
   			sb.append("<a target='_blank' href='");
   			sb.append("https://www.amazon.it/s?k=#".replace("#", this.getCodiceEanNoZero()));
   			sb.append("' title='EAN amazom'>");
   			sb.append("AZ_"+this.getCodiceEanNoZero());
   			sb.append("</a>");
   				
   		}
   		return sb.toString();
   	}

   	/**
   	 * This is a helper function to get corresponding object
   	 * Callled on demand.
   	 * @return
   	 */
   	@Override
   	public Marca getMarca() {
   		
   		this.marca = (Marca)this.getSecondaryObject(marca,Marca.class,new Long(this.getId_marca()));
   		return this.marca;
   	}

   	
   	public long getMesigar() {
   		return this.mesigar;
   	}
   	 
   	 
   	public String getNascondi() {
   		return this.getNascondi(this.getFlgNascondi());
   	}

   	 
   	public String getNome() {
   		if (this.nome==null) return ""; else return this.nome.trim();
   	}

   	
    @Override
    public String getCCNome(String lang){
 	   StringBuilder sb = new StringBuilder();
 	   sb.append(this.getMarca().getDescrizione());
 	   sb.append(" ");
	   // The short description is used only when it is non-empty and shorter than the name. A
	   // space is added after each "/" in the text.
	   if ((!getDescrizioneBreve(lang).isEmpty()) && getDescrizioneBreve(lang).length()<getNome(lang).length()){
		   sb.append(getDescrizioneBreve(lang).replace("/", "/ "));
	   } else {	   
 	      sb.append(getNome(lang).replace("/", "/ "));
 	   }
 	   if (this.getId_articoloVariante()>0) {
 		  sb.append(" ");
	      sb.append(this.getArticoloVariante().getNomeV(lang));
 	   }
	   if (!this.getCodiceProduttore().isEmpty()) {
			  sb.append(" ");
 	      sb.append(this.getCodiceProduttore());
	   }
  	   return eliminaDoppioniInStringa(sb.toString());
    }

    
    public String getCCNomeUrl(String lang){
    	return convertStringToLink(this.getNome(lang));
    }

  
  	public long getOrdine() {
  		return ordine;
  	}

   	 
   	@Override
   	public String getPathAllegato() {
   		return this.getDocBase()+this.getParm("ART_ATTACH_PATH").getTesto();
   	}

   	
   	public String getPathAllegatoOld() {
   		return this.pathAllegatoOld==null ? "" :pathAllegatoOld; 
   	}

   	 
   	@Override
   	public String getPathTmp() {
   		return this.getDocBase()+this.getPathImg();
   	}

   	 
   	/**
   	 * The discount comes from the base price-list entry, not from the percSconto field. That field
   	 * is read only through getImportListinoPercSconto.
   	 */
   	@Override
   	public double getPercSconto() {
   		return getListinoArticoloBase().getPercEffettiva();
   	}

   	
   	public double getImportListinoPercSconto() {
   		return  percSconto;
   	}

   	 
   	public double getPesoKg() {
   		return this.pesoKg;
   	}

   	 
   	public long getPrenotatiArt() {
   		return this.prenotatiArt;
   	}

   	
   	public double getCostoAcquistoUltimoConIva(Clifor  l_clifor) {
   		// Uses this supplier's latest cost when the article and the supplier are both set and a
   		// supplier row exists. Otherwise it falls back to the general last purchase cost.
   		if (this.getId_articolo()!=0 && l_clifor.getId_clifor()!= 0) {
   			Vectumerator vec = new ArticoloFornitore(getApFull()).findById_articoloFornitore(this.getId_articolo(), l_clifor.getId_clifor(),1,1);
   			if (vec.hasMoreElements()) {
   				ArticoloFornitore af = (ArticoloFornitore)vec.nextElement();
   				return af.getCostoTotaleIvato();

   			} else {
   				return getCostoAcquistoUltimoConIva();
   			}
   		} else {
   			return getCostoAcquistoUltimoConIva();
   		}

   	}

   	
   	public double getCostoAcquisto() {
	       // A costoNetto of 0 counts as unset, so the last purchase cost is used instead.
	       if (getCostoNetto()!=0) {
	    	   return this.getCostoNetto();
	       } else {
	    	   return getCostoAcquistoUltimo();
	       }
   	}

   	
   	/**
   	 * 
   	 * @return il prezzo da catalogo
   	 */
   	@Override
   	public double getPrezzoPubblico() {
   		return this.getPrezzoPubblico(null);
   	}

   	
   	public double getCostoNettoIva() {
	return DBAdapter.conIva(this.getCostoNetto(),this.getIva().getAliquota());
}

   	 
   	public double getPrezzoVendor() {
   		return this.prezzoVendor;
   	}

   	
   	@Override
   	public double getPrice() {
   		return this.getPrezzoPubblico(null);
   	}

   	
   	@Override
   	public double getPriceWVat() {
   		return this.getPrezzoPubblicoIva(null);
   	}

   	
  	/**
  	 * The quantity is cached after the first call. Later calls return it unchanged, whatever date
  	 * they pass, until the calculated flag is reset.
  	 */
  	public double getQuantitaData(java.sql.Date data) {
  		if (!isQuantitaDataCalcolate()) {
	   			this.quantitaData = this.getQuantita(data);  	     
   			 this.setQuantitaDataCalcolate(true);
  		}

  		return this.quantitaData;
  	}

  	
  	/**
  	 * Restituisce un articolo a caso tra quelli in offerta non scaduta,
  	 * oppure tra tutti gli articoli se non ci sono offerte.
  	 */
  	public Articolo getRandomArticolo() {

  	  	// Offers count as active when their expiry date is after today or missing. The only
  	  	// parameter is today's date.
  	  	String s_Sql_Find = "select A.* from ARTICOLO AS A" ;
   		
  	  	String wc="";
  	  	  wc = buildWc(wc,"A.flgOfferta =1");
  	   	  wc = buildWc(wc,"(A.dataScadenzaOfferta>? or A.dataScadenzaOfferta is null )");
  	   	   	  
  		PreparedStatement stmt;
  		try {
  			stmt = this.getConn().prepareStatement(s_Sql_Find+wc);
  	  		Calendar cal = Calendar.getInstance(); 
  	 		java.sql.Date today = new java.sql.Date(cal.getTimeInMillis()); 
  	  		stmt.setDate(1, today);
  			Vectumerator vec=this.findRows(stmt,0,0);
  			// With no active offers, the pick falls back to all articles.
  			if (!vec.hasMoreElements())  vec=this.findAll(); //non sono presenti offerte
  	  		
   			int totRecords = ((Vectumerator<Articolo>)vec).getTotNumberOfRecords();
  			if (totRecords>0) {
  			  // idx is in 0..totRecords-1.
  			  int idx=(int)(Math.random()*totRecords);	
  			  return (Articolo)vec.elementAt(idx);
  			} else {
  			  // No rows, or an exception, yields an empty Articolo instead of null.
  			  return new Articolo(this.getApFull());	
  			}
  		} catch (Exception e) {
  			this.handleDebug(e);
  		}

  		return new Articolo(this.getApFull());
  	}

  	
  	public double getRicaricoBase() {
  		return this.ricaricoBase;
  	}

  	 
  	public double getRicaricoPAMax() {
  		return this.getRicaricoCalc(this.getCostoAcquistoUltimo());
  	}

  	 
  	public double getRicaricoPAMin() {
  		return this.getRicaricoCalc(this.getCostoAcquistoUltimo());
  	}
  

  	public String getStato() {
  		return this.getStato(this.getFlgStato());
  	}

  	 
  	public String getStockOfferte() {
  		return this.getStockOfferte(this.getFlgStockOfferte());
  	}

  	 
  	public double getStreetPrice() {
  		return streetPrice;
  	}

  	 
  	public Vectumerator getTaglie() {
  		return new Taglia(this.getApFull()).findById_articolo(this.getId_articolo(), 0, 0);
  	}

  	 
  	// prezzo di vendita = costo confezione maggiorato della percentuale di ricarico
  	public double getPrezzoVenditaConfezioneCalcolatoSuCosto() {
  		// Selling price = pack cost raised by the markup percentage. With markup 25 and cost 80:
  		// (25 + 100) * 80 / 100 = 100. Returns 0 when the id is 0 or the markup or cost is not
  		// positive.
  		if (this.getId_articolo()!=0 && this.getPercRicarico()>0 && this.getTotCostoConfezione()>0) {
  			DoubleOperator dop = new DoubleOperator(this.getPercRicarico());
  			dop.setScale(4, 5);
  			dop.add(100);
  			dop.multiply(this.getTotCostoConfezione());
  			dop.divide(100f);
  			return dop.getResult();
  		} else
  			return 0; 
  	}

  	 
  	public double getPrezzoVenditaCalcolatoSuCostoNetto() {
		// Same formula applied to costoNetto. With markup 10 and cost 50 the result is 55.
		if (this.getId_articolo()!=0 && this.getPercRicarico()>0 && this.getCostoNetto()>0) {
			DoubleOperator dop = new DoubleOperator(this.getPercRicarico());
			dop.setScale(4, 5);
			dop.add(100);
			dop.multiply(this.getCostoNetto());
			dop.divide(100f);
			return dop.getResult();
		} else
			return 0;
}

  	////////////////// Proprieta "secondarie" //////////////////////////////
  	
  	/**
  	 * This is a helper function to get corresponding object
  	 * Callled on demand.
  	 * @return
  	 */
  	@Override
  	public Tipo getTipo() {
 		this.tipo= (Tipo)this.getSecondaryObject(tipo,Tipo.class,this.getId_tipo());
 		return this.tipo;
  	}

  	
 	/**
 	 * This is a helper function to get corresponding object
 	 * Callled on demand.
 	 * @return
 	 */
 	public TipoTaglia getTipoTaglia() {
		this.tipoTaglia = (TipoTaglia)this.getSecondaryObject(tipoTaglia,TipoTaglia.class,this.getId_tipoTaglia());
		return this.tipoTaglia;
 	}
 	////////////////// End Proprieta secondarie //////////////////////////////

 	 
 	public String getUdm() {
 		return this.getUdm(this.getFlgUdm());
 	}

 	 
 	public String getUdmQuantita() {
 		   return this.getUdm()+" "+ this.getNf().format(getQuantita());
 	 }

 	 
 	public long getVolumeCm3() {
 		return volumeCm3;
 	}

 	 
 	public boolean hasAllegati() {
 		boolean ritorno =  this.getAllegati(0).hasMoreElements(); 
 		return ritorno;
 	}
 	
 	/**
 	 * Imposta flgNascondi degli articoli che soddisfano i criteri di CR
 	 * @param CR criteri di selezione e nuovo valore di flgNascondi
 	 * @return
 	 */
 	public ResParm impostaVisibilita(ArticoloCR CR) {
 		
 		// Criteria left at 0 add no condition. A CR with no criteria updates every row of
 		// ARTICOLO.
 		String s_Sql_Find = "UPDATE ARTICOLO as A SET flgNascondi="+CR.getFlgNascondiNew();
 		WcString wc = new WcString();

 		if (CR.getId_articolo()!=0) { //SE HO UN ID_ARTICOLO lo applico solamente a lui 
 			wc.addWc("A.id_articolo="+CR.getId_articolo());
 		}	
 		if (CR.getId_tipo() !=0) {
 			wc.addWc("A.id_tipo="+CR.getId_tipo());
 		}	
 		if (CR.getId_marca() != 0) {
 			wc.addWc("A.id_marca="+CR.getId_marca());
 		}	
   
 		// A negative flgNascondi means "any". The value 0 also matches null, so rows never set are
 		// treated as visible.
 		if (CR.getFlgNascondi() >=0 ) {
 			if (CR.getFlgNascondi()==0){
 				wc.addWc("(A.flgNascondi="+0+" or A.flgNascondi is null)");
 			}	else {
 				wc.addWc("A.flgNascondi="+CR.getFlgNascondi());
 	 		}
		
 		}
 		
 		return this.update( s_Sql_Find+wc.toString());
  	}

 	
 	 @Override
 	 protected void initFields() {
 	    super.initFields();

 		this.setFlgNextPrev(false);
 		this.setId_articoloVarianteBaseNext(0);	
 		this.setId_articoloVarianteBasePrev(0);	
 		this.setId_articoloVariante(0); 	
 		// -1 on these article flags lets prepareSave take the value from the tipo.
 		this.setFlgStampaEtichette(-1);
 		this.setFlgStampaAccessori(-1);
 		this.setFlgEscludiWebArt(-1);
 		this.setFlgUsaVariantiArt(-1);
 		this.setFlgStampaAccessori(-1);
 		  		this.setQuantitaCalcolate(false);
  		this.setQuantitaEffettiva(0);
  		this.setQuantitaImpegnata(0);
  		this.setQuantitaInArrivo(0);
  		this.setCaratteristicheHT(null);
  		this.setQuantitaW(0);  
  		this.setListinoArticoloBase(null);//important  
  		
	      this.setPrezzoArticolo(null);  
	      this.setPrezzoArticoloIva(null);
	      
	      this.setQuantitaData(0);
	      this.setQuantitaDB(0); 
	      this.setDescrizioneCaratteristiche(null);
	      this.setTotCostoConfezione(-1);  
	      this.setListinoArticoloBase(null);
	 
	      this.setSitemapPriority(80);
	      this.setQtaEbay(2);
 	 }	
 	
 	public boolean isFlgNextPrev() {
 		return flgNextPrev;
 	}

 	 
 	public boolean isImgExist(int imgNumber) {
 		String targetDir = this.getDocBase()+this.getPathImg();
 		return  this.isFileExist(targetDir+this.getImgFileName(imgNumber)); 
 	}

 	 
 	public boolean isOfferta(){
 		// Only articles with flgStockOfferte 1 can be offers. No expiry date means the offer never
 		// ends. It stops being an offer once getDateDiff(scadenza, today) is positive.
 		if (this.getFlgStockOfferte()!=1) return false; else 
 		if (this.getDataScadenzaOfferta()== null) return true; 
 		else if (this.getDateDiff(this.getDataScadenzaOfferta(), this.getToday())>0) return false; 
 		else return true;
 	}

 	 
 	@Override
	public boolean isRM() {
		return false;
	}

 	 
 	@Override
	public boolean isSale() {
		// An article is on sale whenever the base price-list discount is non-zero.
		return this.getPercSconto()!=0;
	}


 	@Override
 	protected void prepareSave(PreparedStatement ps) throws SQLException {
 		  		
 		// When a volume in m3 is set, the cm3 volume is cleared so only one of the two is kept.
 		if (this.getVolumeM3()>0) {
 			setVolumeCm3(0);
 		}
 		// Comma lists are stored wrapped in commas with no space after each comma, e.g. "a, b"
 		// becomes ",a,b,". An empty value stays empty.
 		String temp=this.getCodiciAlternativi();
  		if (!temp.isEmpty()) {
  			if (!temp.startsWith(",")) temp=","+temp;
  			if (!temp.endsWith(",")) temp=temp+",";
  		}	
  		this.setCodiciAlternativi(temp.replace(", ", ",")); 
  		
  		temp=this.getCategoriaImport();
  		if (!temp.isEmpty()) {
  			if (!temp.startsWith(",")) temp=","+temp;
  			if (!temp.endsWith(",")) temp=temp+",";
  		}	
  		this.setCategoriaImport(temp.replace(", ", ","));
 		// A value longer than 1000 characters is cut to its first 999.
 		if (this.getCategoriaImport().length()>1000)  this.setCategoriaImport(this.getCategoriaImport().substring(0, 999));

 		temp=this.getTagArticolo();
  		if (!temp.isEmpty()) {
  			if (!temp.startsWith(",")) temp=","+temp;
  			if (!temp.endsWith(",")) temp=temp+",";
  		}	
  		this.setTagArticolo(temp.replace(", ", ","));
  		
  		//Controllo flgnolistino flguartVariantiArt e flguskit
  		if (this.getFlgNoListinoArt()==-1) {
  			this.setFlgNoListino(this.getTipo().getFlgNoListinoEffettivo());
  		}else {
  			this.setFlgNoListino(this.getFlgNoListinoArt());
  		}
  		if (this.getFlgUsaVariantiArt()==-1) {
  			this.setFlgUsaVarianti(this.getTipo().getFlgUsaVarianti());
  		} else {
  			this.setFlgUsaVarianti(this.getFlgUsaVariantiArt());
  		}
  		if (this.getFlgKitArt()==-1) {
  			this.setFlgKit(this.getTipo().getFlgKit());
  		} else {
  			this.setFlgKit(this.getFlgKitArt());
  		}
  		if (this.getFlgEscludiWebArt()==-1) {
  			this.setFlgEscludiWeb(this.getTipo().getFlgEscludiWeb());
  		} else {
  			this.setFlgEscludiWeb(this.getFlgEscludiWebArt());
  		}
  		
  		// The warehouse type always comes from the tipo and is set before usaMagazzino() is
  		// checked. Articles outside the warehouse are always marked available.
  		this.setFlgTipoMagazzino(this.getTipo().getFlgTipoMagazzino());
  		if (!this.usaMagazzino()) {
  	 		this.setFlgDispo(1);
  	 	}
  		// A component article never uses variants, whatever the tipo says.
  		if (getFlgArticoloComponente()==1) {
  			this.setFlgUsaVarianti(0);
  	  		this.setFlgUsaVariantiArt(0);
  	  	
  		}
 		 
  		if (this.getFlgGoogleDB()==1 && this.getFlgGoogle()==0) {  			
  			this.setGoogleFeedFileName(null);
 		}	
  		
  		// When the article is not used, a stato usato above 3 is reset to 1.
  		if (this.getFlgUsato()==0 && this.getId_statoUsato()>3 ) {
  			this.setId_statoUsato(1);
  		}
  		
   		// Runs last so the parent writes the values normalized above.
   		super.prepareSave(ps);
  	}

  	
  	public void setArticoloVarianteBase(ArticoloVariante articoloVarianteBase) {
  		this.articoloVarianteBase = articoloVarianteBase;
  	}

   	
  	public void setCodice(String codice) {
  		this.codice = codice;
  	}

  	 
  	public void setCodiceProduttore(String codiceProduttore) {
  		this.codiceProduttore = codiceProduttore;
  	}

  	 
  	public void setDataAggiornamento(java.sql.Date dataAggiornamento) {
  		this.dataAggiornamento = dataAggiornamento;
  	}

  	 
  	public void setDataFineVld(java.sql.Date newDataFineVld) {
  		this.dataFineVld = newDataFineVld;
  	}

  	public   String getDescrizioneFornitori() {
  		// Supplier names are joined with ";". An unsaved article (id 0) gets an empty string.
  		if (this.getId_articolo()==0) return ""; 
  		StringBuilder sb = new StringBuilder();
  		Vectumerator<ArticoloFornitore> vec = new ArticoloFornitore(this.getApFull()).findById_articolo(this.getId_articolo(), 0, 0);
 		while (vec.hasMoreElements()) {
 			ArticoloFornitore af = vec.nextElement();
 			if (sb.length()>0) sb.append(";");
 			sb.append(af.getFornitore().getCognomeNome());
  		}	
		return sb.toString();
  	}
  	
  	
   	public void setDataScadenzaOfferta(java.sql.Date dataScadenzaOfferta) {
  		this.dataScadenzaOfferta = dataScadenzaOfferta;
  	}

  	
  	public void setDescrizioneCommerciale_it (String descrizioneCommerciale_it) {
  		this.descrizioneCommerciale_it = descrizioneCommerciale_it;
  	}

  	 
  	public void setFlgAggiornaDati(long flgAggiornaDati) {
  		this.flgAggiornaDati = flgAggiornaDati;
  	}

  	
  	public void setFlgFuoriListino(long flgFuoriListino) {
  		this.flgFuoriListino = flgFuoriListino;
  	}

  	 
  	public void setFlgNascondi(long flgNascondi) {
  		this.flgNascondi = flgNascondi;
  	}

  	 
  	public void setFlgNextPrev(boolean flgNextPrev) {
  		this.flgNextPrev = flgNextPrev;
  	}

  	 
  	public void setFlgStato(long flgStato) {
  		this.flgStato = flgStato;
  	}

  	}
