package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.tools.PDFMerger;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
    
    private String notePagamento;

	
	/**
	 * Builds the label header: a logo cell spanning 18 columns, then the sender block spanning 22.
	 * Any exception is only printed, so the header may be left partial.
	 */
	private void creaPdfEtichettePackingListPreparaIntestazioneZebra() {
		int cellLeading = 8;
		try{
        	prepareNewPdfCorpoDocument();
			float imgLogoWidth = getDocLogoWidth();
			Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
			// The logo is fitted into a square 10 points smaller than the configured width,
			// keeping its aspect ratio: width 100 gives at most 90x90.
			imgLogo.scaleToFit(imgLogoWidth - 10 , imgLogoWidth - 10 );
			Cell cell = new Cell();
			cell.addElement(new Chunk(imgLogo, 0, 0));
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(18);
			pdfcorpo.addCell(cell);
			
			cell = new Cell( new Chunk("Mittente:,", PdfFontFactory.PDF_fPiccolo) );
			Phrase pH = creaParagrafoConGrassetto("\n" + getHeaderDoocumento(1) + "\n" + getHeaderDoocumento(2), PDF_fPiccolo, PDF_fPiccoloB);
			pH.setLeading(10);
			cell.addElement(pH);
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(22);		
			pdfcorpo.addCell(cell);
		}catch(Exception e){e.printStackTrace();}
	}

	
	/**
	 * A nation with flgCee 0 (outside the EU) makes the invoice mandatory.
	 */
	public boolean isOrdineWwwFatturaObbligatoria() {
		// Se extraUE allora è obbligatoria
		if(getClifor().getNazione().getFlgCee() == 0) return true;
		else return false;
	}

	public boolean isOrdineWwwCodiceFiscaleObbligatorio() {
		if(getId_tipoDocumento() == (getId_docOrdineWWW())){
			// The nation code is compared case-insensitively with Locale.ITALY's language "it", so
			// "IT" matches.
			if(getClifor().getNazione().getCodice().toLowerCase().equals(Locale.ITALY.getLanguage())){
				return true;
			}
			else return false;
		}
		return false;
	}

	public boolean isOrdineWwwPagabile() {
		// Only web orders can be payable; any other document type returns false.
		if(getId_tipoDocumento() == (getId_docOrdineWWW())){
			// Deve avere il pagamento abilitato, non deve essere già stato pagato, 
			// E se il codice fiscale è obbligatorio deve essere valorizzato!
			if (getFlgProcediPagamento() == 1 && getStatoPagato() == 0 && !(isOrdineWwwCodiceFiscaleObbligatorio() && isOrdineWwwCodiceFiscaleObbligatorio() && getClifor().getCodFisc().isEmpty())) {
				return true;
			}else return false;
		}
		return false;
	}

	public boolean isFlgWwwRichiedeFatturaModificabile() {
		if(getId_tipoDocumento() == (getId_docOrdineWWW())){
			// A mandatory invoice request cannot be switched off, so it is never editable.
			if (isOrdineWwwFatturaObbligatoria()) return false;		// non è modificabile se obbligatoria.
			if(!hasDocumentiFiglio() && getStatoPagato() != 1){
				return true;
			}else return false;		// se ha figli o è già pagato non può più essere modificato.
		}
		return false;
	}

	
	/**
	 * Crea tutti i singoli pdf e poi li unisce!
	 * @param soloFile
	 * @param CR
	 */
	public ByteArrayOutputStream creaDocumentoPdfMerge(DocumentoCR CR, boolean soloFile){
		// Se esiste un id_documentoS crea direttamente il pdf del documento,
		// altrimenti cerca i documenti e ne unisce i pdf.
		if(CR.getId_documentoS() > 0){
			// With a single document id there is nothing to merge, so that document's PDF is
			// returned directly.
			return creaDocumentoPdf(CR, soloFile);
		}
		
		// The millisecond timestamp gives each merge its own output file in the temp folder.
		CR.setFilePdf(getPathTmpFull() + "docs_" + Calendar.getInstance().getTimeInMillis() + ".pdf");
		
		Vectumerator<Documento> vec =  new Documento(getApFull()).findByCR(CR, 0, 0);
		String args[] = new String[vec.getTotNumberOfRecords() + 1];
		int i = 0;
		final List<File> listOfPdfFiles = new ArrayList<>();
		
		while(vec.hasMoreElements()){
			Documento row = vec.nextElement();
			String currentInputFile = row.getPathStampaDocumentoFull();
			// Only missing files are generated; a print file already on disk is merged as it
			// stands.
			if(!new File(currentInputFile).exists()){
				DocumentoCR CRrow = new DocumentoCR(getApFull());
				CRrow.setId_documentoS(row.getId_documento());
				System.out.println("Creo file " + currentInputFile);
				creaDocumentoPdf(CRrow, soloFile);
			}
	 		
	 		args[i] = currentInputFile;
	 		// The file is listed whether or not its generation succeeded.
	 		listOfPdfFiles.add(new File(currentInputFile));
			i++;
		}
		args[i] = CR.getFilePdf(); 
		
		// Any shared document still open is closed and cleared before the merge reads the files
		// from disk.
		if(document != null){
			document.close();
			document = null;
		}
		PDFMerger.concatenatePdfs(listOfPdfFiles, new File(CR.getFilePdf()));
		return getByteArrayFromFile(CR.getFilePdf());
	}
	
	@Override
	public boolean isCaricoConIva(){
		if(getTipoDocumento().getFlgImportoIva() == 1) return true;
		else return false;
	}

	/**
	 * Job eseguito dal crontab: annulla gli ordini web vecchi non pagati.
	 */
	public ResParm crontabJob(ApplParmFull ap){
		ResParm rp = new ResParm(true);
		// The application parameters must be set before annullaOrdiniWebVecchi reads its settings.
		setApFull(ap);
		rp.append(annullaOrdiniWebVecchi());
		
		System.out.println("Crontab ordini eseguita");
		
		return rp;
	}

	public ResParm annullaOrdiniWebVecchi(){
		// controlla lo stato del pagamento dell'ordine e se è passato il tempo previsto dalla creazione 
		// e non è stato pagato allora annulla completamente l'ordine!.
		ResParm rp = new ResParm(true);
		int oreAnnullamento = getParm("ORDINI_WEB_ORE_ANNULLAMENTO").getNumeroInt();
		// Zero disables the job; it still reports success, with an explanatory message.
		if(oreAnnullamento == 0){
			rp.setMsg("Annulla Ordini Web non pagati: oreAnnullamento a 0");
			return rp;
		}
		int numAnnullati = 0;
		StringBuffer msg = new StringBuffer();
		
		DocumentoCR CR = new DocumentoCR(getApFull());
		CR.setId_tipoDocumento(getParm("ID_DOC_ORDINE_WWW").getNumeroLong());
		// Selects web orders of the configured type that are still unpaid and were created before
		// the cutoff.
		CR.setFlgPagata(0);
		
		Calendar cal = Calendar.getInstance();
		// The parameter value is subtracted as minutes: 90 puts the cutoff 90 minutes before now.
		cal.add(Calendar.MINUTE, - oreAnnullamento);
		CR.setCreateTmst(new Timestamp(cal.getTimeInMillis()));
		Vectumerator vec =  findByCR(CR, 0, 0);
		String lang = "it";
		while(vec.hasMoreElements()){
			Documento row = (Documento) vec.nextElement();
			// The language is reset per order so one customer's language never carries over to the
			// next.
			lang = "it";
			// Only the customer's first user decides the language; an empty language keeps "it".
			Vectumerator vecUsers = row.getClifor().findUsers(1, 1);
			if(vecUsers.hasMoreElements()){
				Users user = (Users)vecUsers.nextElement();
				if(!user.getLang().isEmpty()){
					lang = user.getLang();
				}
			}
			// An order is deleted only after its cancellation mail is sent; if the mail fails, the
			// order stays for the next run.
			rp = row.sendOrderDeleteMailMessage(lang, true, true);
			// rp is replaced on every row, so the status returned is that of the last order
			// handled.
			if(rp.getStatus()){
				rp = row.delete();
				numAnnullati++;
			}
		}
		msg.append("Tot Ordini Annullati: " + numAnnullati);
		msg.append("\n Fine Annulla Ordini Web non pagati ---\n");
		// This replaces any message left by the mail or delete calls with the summary.
		rp.setMsg(msg.toString());
		return rp;		
	}

	public ResParm sendOrderDeleteMailMessage(String lang, boolean mailAdmin, boolean mailUser){
		ResParm rp = new ResParm(true);
		mailAdmin = false;
		int ordineInverso = 0;
		// Flag 1 reverses the row order, the same setting used for printing.
		if(getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1){
			ordineInverso = 1;
		}
		String urlBase = getParm("CODA_MESSAGGI_IMG_URL_BASE").getTesto() + "_img/_imgArt/_var/80/";
		MailProperties mp = new MailProperties();
		// A document with id 0 is rejected before any mail is built.
		if (getId_documento() == 0){
			rp.setStatus(false);
			rp.setMsg("ERRORE! Codice Documento nullo! contattare  l'amministratore del sito");
			handleDebug(rp.getMsg(), 0);
			return rp;
		}
		try{
			String subject = "Ordine Annullato ";
			NumberFormat nf = getNf();
			String notePagamento = "";
			String statoPagamento = "";
			String notaStato = " ";
			String orderLine = "";
			String orderLine2 = "";
			DoubleOperator totaleCosto = new DoubleOperator();
			double totaleQta = 0;
			statoPagamento = translate("ORDINE ANNULLATO", lang);
			notePagamento = "";
			
			if(mailUser){
				MailMessage mf = new MailMessage(getApFull(), getCheckOutMailMessage(lang));
				mf.setQuestionMark(false);
				mf.setString("id_ordine", getNumeroDocumentoCompleto());
				mf.setString("stato", translate( getStatoOrdineWww(), lang) );
				mf.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
				mf.setString("statoPagamento", statoPagamento);
				mf.setString("notaPagamento", notePagamento);
				mf.setLong("id_users", getClifor().getId_clifor());
				mf.setString("nominativo", getClifor().getCognome());
				mf.setString("nome", getClifor().getNome());
				mf.setString("cognome", getClifor().getCognome());
				mf.setString("indirizzo", getClifor().getIndirizzo());
				mf.setString("numero", getClifor().getNumeroCivico());
				String capComune = getClifor().getCapComune();
				// The zone postcode takes priority over the town postcode when present; the
				// shipping block below always uses the town postcode.
				if(!getClifor().getCapZona().isEmpty()) capComune = getClifor().getCapZona();
				mf.setString("cap", capComune);
				mf.setString("citta", getClifor().getDescrizioneComune());
				mf.setString("provincia", getClifor().getProvinciaComune());
				mf.setString("codfisc", getClifor().getCodFisc());
				mf.setString("piva", getClifor().getPIva());
				mf.setString("email", getClifor().getEMail());
				// A blank or whitespace-only shipping address falls back to the customer's own
				// address; "c/o" is appended when presso is set.
				if(getIndirizzoSped().trim().equals("")){
					if(getPresso().isEmpty()){
						mf.setString("indirizzoSped", getClifor().getIndirizzo());
					}else{
						mf.setString("indirizzoSped", getClifor().getIndirizzo() + " c/o " + getPresso());
					}
					mf.setString("numeroSped", getClifor().getNumeroCivico());
					mf.setString("capSped", getClifor().getCapComune());
					mf.setString("cittaSped", getClifor().getDescrizioneComune());
					mf.setString("provinciaSped", getClifor().getProvinciaComune());							
				}else{
					if(getPresso().isEmpty()){
						mf.setString("indirizzoSped", getIndirizzoSped());
					}else{
						mf.setString("indirizzoSped", getIndirizzoSped() + " c/o " + getPresso());
					}
					mf.setString("numeroSped", getNumeroCivicoSped());
					mf.setString("capSped", getCapSped());
					mf.setString("cittaSped", getCittaSped());
					mf.setString("provinciaSped", getProvinciaSped());																	
				}
				
				Vectumerator enu = findRigheDocumento(0, 0, ordineInverso);
				while (enu.hasMoreElements()){
					RigaDocumento row = (RigaDocumento)enu.nextElement();
					orderLine += " <tr class=\"rigaTabella\" >" +
										" <tr>" +																					                   
					                        " <td class=\"articolo\"><img src=\"" + urlBase + row.getArticoloVariante().getImgFileName(1) + "\" width=\"50\" height=\"50\" />" + row.getDescrizioneRigaCompleta() + "</td>" +
					                        "<td>" + row.getImportoConSconto() + "</td>" +
					                        "<td>" + row.getQuantita() + "</td>" +
					                        "<td>\u20ac" + nf.format(row.getTotImportoRigaConSconto()) + "</td>" +
					            "</tr>\n";
					totaleQta += row.getQuantita();
				}
				mf.setString("orderline", orderLine);
				// The unconditional discount lines are filled only when the discount is positive.
				if(getTotaleScontiAbbuoniConIva() > 0 ){
					mf.setString("descSconto", "**** " + translate("SCONTO INCONDIZIONATO", lang) + " *****");
					mf.setString("scontoInc", " - " + nf.format(getTotaleScontiAbbuoniConIva()));
				}
				mf.setString("qta", nf.format(totaleQta));
				mf.setString("totale", nf.format(getImponibileTotale()));
				mf.setString("totaleOrdine", nf.format(getTotaleDocumento()));
				mf.setString("iva", nf.format(getImportoIvaTotale()));
				mf.setString("speseSped", nf.format(getSpeseTrasportoConIva()));
				mf.setString("nota", String.valueOf(getNote()));
				mf.setString("notaStato", notaStato);
				mf.setString("codiceOrdine", getNumeroDocumentoCompleto());
				mf.setString("telefono", getClifor().getCellulare());
				String theSubject = translate(subject, lang);
				String l_email = getClifor().getEMail();				
				// Always true here, since this block only runs when mailUser is set.
				if(mailUser){
					theSubject += " - " +  translate("Ordine n.", lang) +  " " + getNumeroDocumentoCompleto();
				}
				mp.put("TO", l_email);
				mp.setProperty("FROM", getParm("FROM").getTesto());
				mp.put("SUBJECT", theSubject);
				mp.put("MSG",  mf.getMessage());
				mp.setProperty("ISHTML", "true");
				rp = sendMailMessage(mp);
			}

			if(mailAdmin){
				
				
				String mmfAdmMessage = getCheckOutMailMessage(lang);
				MailMessage mfAdm = new MailMessage(getApFull(), mmfAdmMessage);
				
				mfAdm.setQuestionMark(false);
				mfAdm.setString("id_ordine", getNumeroDocumentoCompleto());
				mfAdm.setString("stato", getStato());
				mfAdm.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
				mfAdm.setString("statoPagamento", statoPagamento);
				mfAdm.setString("notaPagamento", notePagamento);
				mfAdm.setLong("id_users", getClifor().getId_clifor());
				mfAdm.setString("nominativo", getClifor().getCognome());
				mfAdm.setString("nome", getClifor().getNome());
				mfAdm.setString("cognome", getClifor().getCognome());
				mfAdm.setString("indirizzo", getClifor().getIndirizzo());
				mfAdm.setString("numero", getClifor().getNumeroCivico());
				mfAdm.setString("cap", getClifor().getCapComune());
				mfAdm.setString("citta", getClifor().getDescrizioneComune());
				mfAdm.setString("provincia", getClifor().getProvinciaComune());
				mfAdm.setString("codfisc", getClifor().getCodFisc());
				mfAdm.setString("piva", getClifor().getPIva());
				mfAdm.setString("email", getClifor().getEMail());
				if(getIndirizzoSped().trim().equals("")){
					if(getPresso().isEmpty()){
						mfAdm.setString("indirizzoSped", getClifor().getIndirizzo());
					}else{
						mfAdm.setString("indirizzoSped", getClifor().getIndirizzo() + " c/o " + getPresso());
					}
					mfAdm.setString("numeroSped", getClifor().getNumeroCivico());
					mfAdm.setString("capSped", getClifor().getCapComune());
					mfAdm.setString("cittaSped", getClifor().getDescrizioneComune());
					mfAdm.setString("provinciaSped", getClifor().getProvinciaComune());							
				}else{
					if(getPresso().isEmpty()){
						mfAdm.setString("indirizzoSped", getIndirizzoSped());
					}else{
						mfAdm.setString("indirizzoSped", getIndirizzoSped() + " c/o " + getPresso());
					}
					mfAdm.setString("numeroSped", getNumeroCivicoSped());
					mfAdm.setString("capSped", getCapSped());
					mfAdm.setString("cittaSped", getCittaSped());
					mfAdm.setString("provinciaSped", getProvinciaSped());																	
				}
				orderLine2 = "";
				totaleCosto = new DoubleOperator();
				totaleQta = 0;
				String stileRicarico = "";

				Vectumerator enu = findRigheDocumento(0, 0, ordineInverso);
				while (enu.hasMoreElements()){
					RigaDocumento row = (RigaDocumento)enu.nextElement();
					orderLine2 += " <tr>" +																					                   
									                        " <td class=\"articolo\"><img src=\"" + urlBase + row.getArticoloVariante().getImgFileName(1) + "\" width=\"50\" height=\"50\" />" + row.getDescrizioneRigaCompleta() +"</td>" +
									                        "<td>" + row.getImportoConSconto() + "</td>" +
									                        "<td>" + row.getQuantita() + "</td>" +
									                        "<td>\u20ac" + nf.format(row.getTotImportoRigaConSconto()) + "</td>" +
									            "</tr>\n";
					DoubleOperator totaleArticolo = new DoubleOperator(row.getImponibile());
					totaleArticolo.multiply(row.getQuantita());
					totaleCosto.add(totaleArticolo);
					totaleQta += row.getQuantita();
				}
				mfAdm.setString("orderline", orderLine2);
				mfAdm.setString("qta", nf.format(totaleQta));
				mfAdm.setString("iva", nf.format(getImportoIvaTotale()));
				mfAdm.setString("speseSped", nf.format(getSpeseTrasporto()));
				mfAdm.setString("totale", nf.format(getImponibileTotale()));
				mfAdm.setString("totaleOrdine", nf.format(getTotaleDocumento()));
				mfAdm.setString("nota", String.valueOf(getNote()));
				mfAdm.setString("notaAmm", "Nota su cliente:" + getClifor().getNota() + "\nNota su Ordine: " + getNotaAggiuntiva() + "\nNota Mail: " + getNotaMail());
				mfAdm.setString("codiceOrdine", getNumeroDocumentoCompleto());
				mfAdm.setString("telefono", getClifor().getCellulare());
			    mfAdm.setString("orderline", orderLine2);
				mfAdm.setString("notaStato", notaStato);
				String sbjAdmin = subject + " - Adm Ordine n. " + getId_ordine() + " - " + getStatoOrdineWww() + " - ";
				sbjAdmin +=  getTipoPagamento();
				String to = getMailTo(); 
				rp.append(mfAdm.sendMailMessageSystem(to, sbjAdmin, true));
			 }
		}catch(Exception e){
			handleDebug(e);
			rp.setStatus(false);
            rp.setMsg(e);
            System.out.println("ERRORE INVIO EMAIL:");
            e.printStackTrace();
		}
		if(!rp.getStatus()){
			handleDebug(rp.getMsg(), 2);
            System.out.println("ERRORE INVIO EMAIL:" + rp.getMsg());
		}		
		return rp;		
	}
	
		
	/**
	 * Writes a free-text note as one table row per wrapped line, padding the columns before and
	 * after the description with empty cells. It returns the updated row counter so the caller
	 * keeps paging correctly.
	 */
	protected int inserisciNoteDocumento(String temp, int riga, int righePerPagina, Document l_document, Table l_pdfCorpo, int cellLeading, int maxCharLength, int numColonneDesc, int numColonneBefore[], int numColonneAfter[], Font theFont, boolean hasMoreRow){
	    String indent = "";
	    if(getTipoDocumento().getIndentNuovaRiga() > 0){
	    	// The indent is that many spaces taken from the literal: a value of 4 gives four
	    	// spaces.
	    	indent = "                                                                                                                                                                                                                                                                                                                                                                                                                ".substring(0, (int)getTipoDocumento().getIndentNuovaRiga());
	    }
	    int rows = 0;
	    temp = temp.trim();
	    // The HTML euro entity is turned into the real euro sign, because the PDF prints text
	    // literally.
	    temp = temp.replace("&euro;", "\u20ac");
    	
		//Preparo Bordi e colore
		int bordi = 0;
		Color colore = Color.black;
		long bordoColonne = getTipoDocumento().getFlgBordoColonna();
		long bordoRighe = getTipoDocumento().getFlgBordoRiga();
		String coloreBordo = getTipoDocumento().getColoreBordoInterno();
		try{
		    ArrayList<String> res = Documento.convertStringToMultiline(temp, maxCharLength);
		    for(int j = 0; j < res.size(); j++){
		    	String desc = (String)res.get(j);
				// Only continuation lines are indented; the first line starts flush.
				if(rows > 0) desc = indent + desc;
		    	boolean moreDesc = false;
		    	// moreDesc tells settaBordiEColori whether another line of the same note follows.
		    	if( j+1 < res.size() ) moreDesc = true; 
		    	for(int i=0; i<numColonneBefore.length;i++){
		    		Cell cell = new Cell();
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setLeading(cellLeading);
					settaBordiEColori(cell,bordoColonne,bordoRighe,moreDesc,coloreBordo);
					// Filler cells are kept to a single line so they never make the row taller.
					cell.setMaxLines(1);
					cell.setColspan(numColonneBefore[i]);
					l_pdfCorpo.addCell(cell);
		    	}
		    	Cell cell;
		    	// An empty wrapped line gets a "." so the cell still has content.
		    	if (desc.isEmpty()){
				   cell = new Cell(new Chunk(".", theFont));
		    	}else{
	   			   cell = new Cell(new Chunk(desc, theFont));
		       	}
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				settaBordiEColori(cell,bordoColonne,bordoRighe,moreDesc,coloreBordo);
				cell.setColspan(numColonneDesc);
				l_pdfCorpo.addCell(cell);
		    	for(int i=0; i<numColonneAfter.length;i++){
		    		cell = new Cell();
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setLeading(cellLeading);
					settaBordiEColori(cell,bordoColonne,bordoRighe,moreDesc,coloreBordo);
					cell.setMaxLines(1);
					cell.setColspan(numColonneAfter[i]);
					l_pdfCorpo.addCell(cell);
		    	}
		    	// Each wrapped line counts as one row against righePerPagina.
		    	riga = incrementaNumRighe(riga, righePerPagina, l_document, l_pdfCorpo, hasMoreRow);
		    	desc = "";
		    	rows++;
		    }
		}catch(Exception e){
			// On an exception, the lines already added stay in the table and the counter reflects
			// only them.
			handleDebug(e);
		}
		
		return riga;
	}

}
