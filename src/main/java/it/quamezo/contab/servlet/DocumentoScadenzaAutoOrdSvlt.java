/*
 * Drives the screen that builds DistintaRiba batches from payment deadlines, bank by bank. A
 * search lists every bank in its stored order, each paired with a DistintaRiba that carries the
 * amount typed for it. Action methods build batches from those per-bank amounts, delete a batch,
 * flip a deadline's selection flag, move a bank in the order, total the pending deadlines or print
 * one batch as PDF. The amounts travel as request parameters named "distinta_" plus the bank id,
 * and the build, delete and reorder actions end in search, so the list is redrawn from the same
 * parameters.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Banca;
import it.quamezo.anag.BancaCR;
import it.quamezo.contab.DistintaRiba;
import it.quamezo.contab.DistintaRibaCR;
import it.quamezo.contab.DocumentoScadenza;
import it.quamezo.contab.DocumentoScadenzaCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.HashMapUtil;
import it.quamezo.util.Vectumerator;

import java.util.HashMap;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contab/DocumentoScadenzaAuto.abl")
public class DocumentoScadenzaAutoOrdSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -7830020471332013441L;

	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	
	/**
	 * Builds one DistintaRiba row per bank returned by findByOrdine, keeping that order, and
	 * stores the list as "listaBanche". When timestampElaborazione is positive, each row is first
	 * loaded with the batch saved for that bank and that timestamp. Example: bank 7 with
	 * distinta_7=1500 gives a row with id_banca 7 and importoManuale 1500.
	 */
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long timestampElaborazione = getRequestLongParameter(req,"timestampElaborazione");

		Vectumerator<DistintaRiba> vec = new Vectumerator();
			Vectumerator<Banca> vecBanca = new Banca(apFull).findByOrdine();
			// Rewinds the enumeration so the walk starts from the first bank.
			vecBanca.moveFirst();
			while (vecBanca.hasMoreElements()) {
				Banca banca = vecBanca.nextElement();
				DistintaRiba dr = new DistintaRiba(apFull);
				if (timestampElaborazione>0) dr.findDistintaByTimestampBanca(timestampElaborazione, banca.getId_banca());
				// Id and timestamp are set after the lookup, so the row always carries this bank
				// and this run, whatever the lookup loaded.
				dr.setId_banca(banca.getId_banca());
				dr.setTimestampElaborazione(timestampElaborazione);
					double importo = getRequestDoubleParameter(req,"distinta_"+banca.getId_banca());
					dr.setImportoManuale(importo);
					vec.add(dr);
			} 
		
		req.setAttribute("listaBanche",vec);
		// The page also receives the result of findDistinte as "listaEstrazioni".
		req.setAttribute("listaEstrazioni",new DistintaRiba(apFull).findDistinte());
		
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new DocumentoScadenza(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoScadenzaCR(getApFull(req));
	}
	
	/**
	 * Collects the banks whose posted amount is positive, in findByOrdine order, each holding its
	 * amount in importoRiba. It passes them inside the criteria to creaDistinte, together with the
	 * posted filters and the three flags set to 1. The timestamp that creaDistinte leaves in the
	 * criteria is then published, so the following search reloads the rows of that run. Example:
	 * distinta_3=0 and distinta_5=200 put only bank 5 into vecRiba.
	 */
	public void _creaDistinta(HttpServletRequest req, HttpServletResponse res) {
		DocumentoScadenza bean = new DocumentoScadenza(getApFull(req));
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR(getApFull());
		fillObject(req, CR);
		CR.setFlgDaEstrarre(1);
		CR.setFlgSoloRiba(1);
		CR.setFlgOrderImporto(1);
		System.out.println("_creaDistinta");
		Vectumerator<Banca> vecRiba = new Vectumerator();
			Vectumerator<Banca> vec = new Banca(getApFull(req)).findByOrdine();
			while (vec.hasMoreElements()) {
				Banca row = vec.nextElement();
					double importo = getRequestDoubleParameter(req,"distinta_"+row.getId_banca());
					// A zero or negative amount leaves the bank out of the run.
					if(importo>0) {
						System.out.println(row.getId_banca()+" - "+row.getDescrizione()+" "+importo);
						row.setImportoRiba(importo);
						vecRiba.add(row);
					}
			}
			CR.setVecRiba(vecRiba);
		
		bean.creaDistinte(CR);
		req.setAttribute("timestampElaborazione",CR.getTimestampElaborazione());
		req.setAttribute("CR", CR);
		search(req, res);
	}
	
	/**
	 * The batch's timestamp is read before delete is called, so the redrawn list stays on the run
	 * the deleted batch belonged to.
	 */
	public void _eliminaDistinta(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long id_distintaRiba = getRequestLongParameter(req, "id_distintaRiba");
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR(apFull);
		fillObject(req, CR);
		DistintaRiba distinta = new DistintaRiba(apFull);
		distinta.findByPrimaryKey(id_distintaRiba);
		req.setAttribute("timestampElaborazione",distinta.getTimestampElaborazione());
		ResParm rp = distinta.delete();
		req.setAttribute("CR", CR);
		sendMessage(req,rp.getMsg());
		search(req, res);
	}

	/**
	 * Sets the deadline's selection flag to 1 and saves it. Nothing is written to the response
	 * here.
	 */
	public void _selezionaScadenza (HttpServletRequest req, HttpServletResponse res) {
		long id_documentoScadenza = getRequestLongParameter(req, "id_documentoScadenza");
		DocumentoScadenza documentoScadenza = new DocumentoScadenza(getApFull(req));
		documentoScadenza.findByPrimaryKey(id_documentoScadenza);
		documentoScadenza.setFlgScadenzaSelezionata(1);
		documentoScadenza.save();
	}

	/**
	 * Counterpart of _selezionaScadenza: it saves the flag as 0.
	 */
	public void _deselezionaScadenza (HttpServletRequest req, HttpServletResponse res) {
		long id_documentoScadenza = getRequestLongParameter(req, "id_documentoScadenza");
		DocumentoScadenza documentoScadenza = new DocumentoScadenza(getApFull(req));
		documentoScadenza.findByPrimaryKey(id_documentoScadenza);
		documentoScadenza.setFlgScadenzaSelezionata(0);
		documentoScadenza.save();
	}
	
	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "documentoScadenzaAutoOrd";
	}
			
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	/**
	 * Sums the deadlines that match the posted filters plus the same two flags _creaDistinta sets,
	 * and replies with the total formatted by getNf.
	 */
	public void _recuperaTotale (HttpServletRequest req, HttpServletResponse res) {
		DocumentoScadenza bean = new DocumentoScadenza(getApFull(req));
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR(getApFull());
		fillObject(req, CR);
		CR.setFlgDaEstrarre(1);
		CR.setFlgSoloRiba(1);
		
		double tot = bean.getTotaleScadenzeByCR(CR);
		sendHtmlMsgResponse(req, res, getNf().format(tot));
	}

	/**
	 * Loads the batch named by id_distintaRiba and sends its report as a PDF. The id is set after
	 * fillObject, so it overrides any posted field of the same name. Any exception is logged and
	 * answered with an HTML error message instead of the PDF.
	 */
	protected void print(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		try {
			long l_id = getRequestLongParameter(req, "id_distintaRiba");
			DistintaRiba bean = new DistintaRiba(apFull);
			bean.findByPrimaryKey(l_id);
			DistintaRibaCR CR = new DistintaRibaCR();
			this.fillObject(req, CR);
			CR.setId_distintaRiba(l_id);
			
			sendPdf(res, bean.creaReportPdf(CR), "Report_Documenti_Scadenza "+DBAdapter.getDayTimeTimestamp());
		} catch (Exception e) {
			e.printStackTrace();
			sendHtmlMsgResponse(req, res, "Errore nella creazione del PDF");
		}
	}
	
	
	
	/**
	 * Reads the amounts for every bank found by an empty BancaCR search into a map, then sorts it
	 * in reverse by value. It then runs creaDistinte on the criteria and shows the bean page
	 * rather than the search list.
	 */
	public void _creaDistintaxx(HttpServletRequest req, HttpServletResponse res) {
		DocumentoScadenza bean = new DocumentoScadenza(getApFull(req));
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR(getApFull());
		fillObject(req, CR);
		CR.setFlgDaEstrarre(1);
		CR.setFlgSoloRiba(1);
		CR.setFlgOrderImporto(1);
		
		HashMap<Long, Double> hm = new HashMap();
			Vectumerator<Banca> vec = new Banca(getApFull(req)).findByCR(new BancaCR(), 0, 0);
			while (vec.hasMoreElements()) {
				Banca banca = vec.nextElement();
					double importo = getRequestDoubleParameter(req,"distinta_"+banca.getId_banca());
					if (importo>0) hm.put(banca.getId_banca(), importo);
			} 
		hm = (HashMap<Long, Double>) HashMapUtil.sortReverseByValue(hm);
		
		
		bean.creaDistinte(CR);
		req.setAttribute("timestampElaborazione",CR.getTimestampElaborazione());
		req.setAttribute("CR", CR);
		showBean(req, res);
	}
	
	/**
	 * Calls settaOrdineMeno on the bank named by id_banca, shows the returned message and redraws
	 * the list in the new order.
	 */
	public void _bancaMeno(HttpServletRequest req, HttpServletResponse res) {
		long id_banca = getRequestLongParameter(req,"id_banca");
		Banca banca = new Banca(getApFull());
		banca.findByPrimaryKey(id_banca);
		ResParm rp = banca.settaOrdineMeno();
		sendMessage(req, rp.getMsg());
		search(req, res);
	}
	
	/**
	 * Same as _bancaMeno but calls settaOrdinePiu.
	 */
	public void _bancaPiu(HttpServletRequest req, HttpServletResponse res) {
		long id_banca = getRequestLongParameter(req,"id_banca");
		Banca banca = new Banca(getApFull());
		banca.findByPrimaryKey(id_banca);
		ResParm rp = banca.settaOrdinePiu();
		sendMessage(req, rp.getMsg());
		search(req, res);
	}
	
	
	
}
