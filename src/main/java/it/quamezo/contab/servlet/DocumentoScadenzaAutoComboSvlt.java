/*
 * Builds, for a bank-receipt listing page, one DistintaRiba per bank with a manual amount taken
 * from the request, and marks each listed bank for automatic presentation. The mode depends on
 * timestampElaborazione: with a positive value, only banks that have a batch for that run are
 * listed; with 0, every visible bank is listed. _init clears all marks before filling the page.
 * The add and remove commands change one bank's mark and then rerun the search.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Banca;
import it.quamezo.contab.DistintaRiba;
import it.quamezo.contab.DocumentoScadenza;
import it.quamezo.contab.DocumentoScadenzaCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocumentoScadenzaAutoComboSvlt extends DocumentoScadenzaAutoOrdSvlt {

	protected String getBeanPageName(HttpServletRequest req) {
		return "documentoScadenzaAutoCombo";
  }
	
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
	    
	    long timestampElaborazione = getRequestLongParameter(req, "timestampElaborazione");
	    
	    Vectumerator<DistintaRiba> vec = new Vectumerator<DistintaRiba>();
	    
	    Vectumerator<Banca> vecBanca;
	    
	    // With a processing timestamp, every mark is cleared first and all banks are scanned, so
	    // that only the banks belonging to that run are marked again below.
	    if(timestampElaborazione>0) {
	    	Banca banca = new Banca(apFull);
			banca.resetPresentazioneRibaAuto();
			
			vecBanca = new Banca(apFull).findByOrdine();
	    } else {
	    	vecBanca = new Banca(apFull).findByOrdineVisibili();
	    }
	    
	    
	    vecBanca.moveFirst();
	    while (vecBanca.hasMoreElements()) {
	    	Banca banca = vecBanca.nextElement();
	    	
	    	DistintaRiba dr = new DistintaRiba(apFull);
	    	
	    	if(timestampElaborazione>0) {
	    		// With no timestamp there is no lookup, so dr stays a fresh object and its id
	    		// stays 0.
	    		dr.findDistintaByTimestampBanca(timestampElaborazione, banca.getId_banca());
	    	}
	    	
	    	dr.setId_banca(banca.getId_banca());
	    	
	    	dr.setTimestampElaborazione(timestampElaborazione);
	    	
	    	// Each bank's manual amount is read from a parameter named after its id; for example,
	    	// bank 7 reads "distinta_7".
	    	double importo = getRequestDoubleParameter(req, "distinta_"+ banca.getId_banca()) ;
	    	
	    	dr.setImportoManuale(importo);
	    	
	    	// With timestamp 0 every visible bank is listed. With a timestamp, only banks whose
	    	// batch was found (id > 0) are listed; for example, 4 banks with batches found for 2
	    	// give 2 entries.
	    	if(timestampElaborazione==0 || dr.getId_distintaRiba()>0) {
	    		banca.addBancaAPresentazioneRibaAuto();
	    		vec.add(dr);
	    	}
	    	
	    	
	    }
	    
	    req.setAttribute("listaBanche", vec);
	    
	    req.setAttribute("listaBancheNonVis", new Banca(apFull).findNonVisibili());
	    
	    req.setAttribute("listaEstrazioni", new DistintaRiba(apFull).findDistinte());
	    
  }
		  
	 public void _init(HttpServletRequest req, HttpServletResponse res){
		 
		 Banca banca = new Banca(getApFull());
		 // Clears all marks before filling the page; the timestamp-0 path does not clear them
		 // itself.
		 banca.resetPresentazioneRibaAuto();
		 
		 fillComboAfterSearch(getBeanCR(req), req,  res);
		 showBean(req, res);
		 
	 }
	 
	 public void _rimuoviBancaDaDistinta(HttpServletRequest req, HttpServletResponse res){
		 
		 long id_banca = getRequestLongParameter(req, "id_banca");
		 
		 Banca banca = new Banca(getApFull());
		 banca.findByPrimaryKey(id_banca);
		 
		 // The outcome of the removal is what the user sees as the message, whatever happens in
		 // the later steps.
		 ResParm rp = banca.rimuoviBancaAPresentazioneRibaAuto();
		 
		 DocumentoScadenza bean = new DocumentoScadenza(getApFull(req));

		 DocumentoScadenzaCR CR = new DocumentoScadenzaCR(getApFull());
		 fillObject(req, CR);
		 
		 CR.setFlgDaEstrarre(1L);
		 CR.setFlgSoloRiba(1L);
		 
		 bean.getTotaleScadenzeByCR(CR);
		 
		 sendMessage(req, rp.getMsg());
		 search(req, res);
		 
	 }
	 
	 public void _addBancaADistinta(HttpServletRequest req, HttpServletResponse res){
		 
		 // The bank to add comes from the request parameter "id_bancaDaAggungere".
		 long id_banca = getRequestLongParameter(req, "id_bancaDaAggungere");
		 
		 Banca banca = new Banca(getApFull());
		 banca.findByPrimaryKey(id_banca);
		 
		 ResParm rp = banca.addBancaAPresentazioneRibaAuto();
		 
		 sendMessage(req, rp.getMsg());
		 search(req, res);
		 
	 }
}
