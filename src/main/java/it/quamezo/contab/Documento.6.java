package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import java.io.Serializable;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
    
    /*
     * Builds the header block of a printed document: logo, customer and destination
     * addresses, document type, number, date, references, payment terms and bank,
     * then hands the body over to the variant chosen by the document's print type.
     */
    protected void creaDocumentoIntestazione(Table l_pdfCorpo){
       
        try{
            int cellLeading = 8;
            SimpleDateFormat df = getDataFormat();
            
            // Header con logo---------------------------------------------------------------
            float imgLogoWidth = getDocLogoWidth();
            Cell cell = new Cell();
            // A missing or unreadable logo is not an error: the catch puts two blank lines in its
            // place so the header text below still starts lower down the cell.
            try {
                Image imgLogo = Image.getInstance(getDocBase()+getDocLogoPath());
                if (imgLogoWidth > 0) imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
                cell.addElement(new Chunk(imgLogo, 0,0));
            } catch (Exception e) {
                // immagine non presente
                cell.addElement(new Chunk("\n\n", PdfFontFactory.PDF_fPiccolo));
            }
            // Intestazione
            Phrase pH = creaParagrafoConGrassetto("\n"+getHeaderDoocumento(1)+"\n"+getHeaderDoocumento(2), PDF_fPiccolo, PDF_fPiccoloB);
            pH.setLeading(10);
            cell.addElement(pH);
            cell.setLeading(cellLeading);
            cell.setBorder( Rectangle.NO_BORDER);
            cell.setColspan(22);
            l_pdfCorpo.addCell(cell);
            
            // Destinatario documento---------------------------------------------------------------
            String descCliente;
            if (getId_clifor()>0){
                descCliente = "";
                // A counterpart with no VAT number, no fiscal code and no surname is printed as a
                // self-invoice, with the first header line as the addressee instead of the
                // counterpart's address.
                if (getClifor().getpIva().isEmpty() && getClifor().getCodFisc().isEmpty() && getClifor().getCognome().isEmpty()){
                    descCliente = "AUTOFATTURA\n";
                    descCliente += getHeaderDoocumento(1);
                }else{
                    descCliente += getClifor().getCognomeNome()+"\n";
                    descCliente += getClifor().getIndirizzo();
                    String capComune = getClifor().getCapComune();
                    // A zone postcode, when present, replaces the municipality postcode on the
                    // address line.
                    if (!getClifor().getCapZona().isEmpty()) capComune = getClifor().getCapZona();
                    if (!getClifor().getNumeroCivico().isEmpty()) descCliente += "  n."+getClifor().getNumeroCivico();
                    descCliente += "\n"+capComune+" "+getClifor().getDescrizioneComune();
                    if (!getClifor().getProvinciaComune().isEmpty()) descCliente += " ("+getClifor().getProvinciaComune()+")";
                    //Nazione
                    if (!getClifor().getId_nazione().isEmpty()) descCliente += " "+getClifor().getNazione().getDescrizioneInLingua();
                }
            }else{
                // With no counterpart id (zero or less), the free-text name stored on the document
                // is used as the addressee.
                descCliente = getNominativoDocumento();
            }
            
            // Destinazione documento---------------------------------------------------------------
            String descDestinazione;
            // The shipping address on the document wins only when both the street and the "c/o"
            // name are filled. Otherwise the separate destination record is used, and id 0 means
            // there is none.
            if (!getIndirizzoSped().isEmpty() && !getPresso().isEmpty()) {
                descDestinazione = "";
                descDestinazione += "c/o "+getPresso()+"\n";
                descDestinazione += getIndirizzoSped()+"  n."+getNumeroCivicoSped()+"\n"+getCapSped()+" "+getCittaSped()+" ("+getProvinciaSped()+")";
                if (!getId_nazioneSped().isEmpty()) descDestinazione +=" "+getNazioneSped().getDescrizioneInLingua();
            }else if(getId_destinazioneDiversa()==0) {
                // With no destination, the DESTINAZIONE parameter set to 1 prints "IDEM". Any
                // other value leaves the text empty, which at the check below also drops the
                // DESTINAZIONE label.
                if (getParm("DESTINAZIONE").getNumeroLong()==1){
                    descDestinazione = "IDEM\n\n";
                } else {
                    descDestinazione = "";
                }
            }else{
                descDestinazione = "";
                if (!getDestinazioneDiversa().getPressoDD().isEmpty()) descDestinazione += "c/o "+getDestinazioneDiversa().getPressoDD()+"\n";
                descDestinazione += getDestinazioneDiversa().getIndirizzoDD()+"  n."+getDestinazioneDiversa().getNumeroCivicoDD()+"\n"+getDestinazioneDiversa().getCapComuneDD()+" "+getDestinazioneDiversa().getDescrizioneComuneDD()+" ("+getDestinazioneDiversa().getProvinciaComuneDD()+")";
                if (!getDestinazioneDiversa().getId_nazioneDD().isEmpty()) descDestinazione +=" "+getDestinazioneDiversa().getNazioneDD().getDescrizioneInLingua();
            }
            
            cell =  new Cell();
            cell.addElement(new Chunk("\n\nSPETT.LE\n\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.addElement(new Chunk(descCliente, PdfFontFactory.PDF_fGrande));
            if (!descDestinazione.isEmpty()) {
                cell.addElement(new Chunk("\nDESTINAZIONE\n",PdfFontFactory.PDF_fPiccolissimo));
                cell.addElement(new Chunk(descDestinazione,PdfFontFactory.PDF_fGrande));
            }
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setLeading(12);
            cell.setBorder( Rectangle.NO_BORDER);
            // This cell spans three rows, so the left block stays beside the type/number row and
            // the two rows after it. Changing the rowspan or colspan shifts every later cell in
            // those rows.
            cell.setRowspan(3);
            cell.setColspan(18);
            l_pdfCorpo.addCell(cell);
            
            // Tipo documento e numero---------------------------------------------------------------
            cell =  new Cell();
            cell.addElement(new Chunk("TIPO DOCUMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.addElement(new Chunk("\n", PdfFontFactory.PDF_fMedio));
            // Status 0 gets a "(B) " prefix. Status 2 replaces the type's print description with
            // the pro forma title.
            if (getFlgStato()==0) cell.addElement(new Chunk("(B) ", PdfFontFactory.PDF_fMedioB));
            if (getFlgStato()==2) { // proforma
                cell.addElement(new Chunk("FATTURA PROFORMA\n", PdfFontFactory.PDF_fGrandeB));
            } else {
                cell.addElement(new Chunk(getTipoDocumento().getDescrizioneStampa()+"\n", PdfFontFactory.PDF_fGrandeB));
            }
            
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);
            
            cell =  new Cell();
            cell.addElement(new Chunk("N. DOC.\n\n", PdfFontFactory.PDF_fPiccolissimo));
            // A web order progressive greater than zero is shown instead of the document number.
            if (getProgOrdineWww()>0)
                cell.addElement(new Chunk(String.valueOf(getProgOrdineWww()), PdfFontFactory.PDF_fMedioB));
            else
                cell.addElement(new Chunk(String.valueOf(getNumeroDocumento()), PdfFontFactory.PDF_fMedioB));
            
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(4);
            l_pdfCorpo.addCell(cell);
            cell =  new Cell();
            cell.addElement(new Chunk("DATA\n\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.addElement(new Chunk(df.format(getDataDocumento()), PdfFontFactory.PDF_fMedioB));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(4);
            l_pdfCorpo.addCell(cell);
            cell =  new Cell();
            cell.addElement(new Chunk("Pag.\n\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.addElement(new Chunk(getNf0().format(getNumPagDocumento()), PdfFontFactory.PDF_fMedioB));
            
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(2);
            l_pdfCorpo.addCell(cell);
            
            cell =  new Cell();
            // White text on a borderless cell: "xx" is invisible and only gives the filler cell
            // its height over two rows.
            cell.addElement(new Chunk("xx", PdfFontFactory.PDF_fMedioBianco));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder( Rectangle.NO_BORDER);
            cell.setColspan(2);
            cell.setRowspan(2);
            l_pdfCorpo.addCell(cell);
            
            // RIGA 2--------------------------------------------------------------------------
            cell =  new Cell();
            cell.addElement(new Chunk("RIF. INTERNO \n", PdfFontFactory.PDF_fPiccolissimo));
            if (!getDescrizioneDocumentiPadre().isEmpty()) {
                // With ORDINI_WWW_USA_PROG_WWW on, only the web progressive of the first parent
                // document is printed, not the full list of parents.
                if (getParm("ORDINI_WWW_USA_PROG_WWW").isTrue()){
                    cell.addElement(new Chunk(getNf0().format(getDocumentoPadreUno().getProgOrdineWww()), PdfFontFactory.PDF_fMedioB));
                }else {
                    cell.addElement(new Chunk(getDescrizioneDocumentiPadre(), PdfFontFactory.PDF_fPiccolissimo4));
                }
            } else {
                // A blank chunk when there are no parent documents keeps the row height equal to
                // the filled case.
                cell.addElement(new Chunk("  ", PdfFontFactory.PDF_fPiccolissimoB));
            }
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            // The list of parent documents can be long; it is cut at two lines so row 2 keeps a
            // fixed height.
            cell.setMaxLines(2);
            l_pdfCorpo.addCell(cell);
            cell =  new Cell();
            cell.addElement(new Chunk("COD. C/F\t\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.addElement(new Chunk(String.valueOf(getClifor().getId_clifor()), PdfFontFactory.PDF_fPiccoloB));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(3);
            l_pdfCorpo.addCell(cell);
            cell =  new Cell();
            cell.addElement(new Chunk("PARTITA IVA/CF\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.addElement(new Chunk(getClifor().getPIva()+" / "+getClifor().getCodFisc(), PdfFontFactory.PDF_fPiccoloB));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(11);
            l_pdfCorpo.addCell(cell);
            cell =  new Cell();
            cell.addElement(new Chunk("RIF. CLIENTE/FORNITORE \n", PdfFontFactory.PDF_fPiccolissimo));
            if (!getRiferimento().isEmpty()) {
                cell.addElement(new Chunk(getRiferimento(), PdfFontFactory.PDF_fPiccolissimoB));
                if (getDataRiferimento()!= null) {
                    cell.addElement(new Chunk(" del "+df.format(getDataRiferimento()), PdfFontFactory.PDF_fPiccolissimoB));
                }
            } else {
                // A white period stands in for an empty reference, so the cell keeps the same
                // height as when a reference is printed.
                cell.addElement(new Chunk(".", PdfFontFactory.PDF_fPiccoloBianco));
            }
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(8);
            l_pdfCorpo.addCell(cell);
            
            // RIGA 3--------------------------------------------------------------------------
            
            cell =  new Cell();
            cell.addElement(new Chunk("CONDIZIONI DI PAGAMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
            // For fixed-date payment the cell shows only its label when no due date is set.
            if (getFlgPagamentoDataFissa()>0){
                if (getDataScadenzaPagamento()!= null) {
                    cell.addElement(new Chunk(getPagamentoDataFissa()+" al "+df.format(getDataScadenzaPagamento()), PdfFontFactory.PDF_fPiccolissimoB));
                }
            }else{
                cell.addElement(new Chunk(getTipoPagamento().getDescrizione(), PdfFontFactory.PDF_fPiccolissimoB));
            }
            
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(12);
            l_pdfCorpo.addCell(cell);
            cell =  new Cell();
            cell.addElement(new Chunk("BANCA D'APPOGGIO\n", PdfFontFactory.PDF_fPiccolissimo));
            // The bank is printed only for payment type flag 1 and a non-empty bank description.
            // ABI and CAB are added only when an IBAN exists, and the IBAN itself is not printed.
            if (getTipoPagamento().getFlgTipoPagamento()==1 && !getBancaCFDesc().isEmpty()) {
                if (getIbanCF().isEmpty()){
                    cell.addElement(new Chunk(getBancaCFDesc(), PdfFontFactory.PDF_fPiccolissimoB));
                } else {
                    cell.addElement(new Chunk(getBancaCFDesc()+" Abi: "+getAbiCF()+" Cab: "+getCabCF(), PdfFontFactory.PDF_fPiccolissimoB));
                }
            }
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(20);
            l_pdfCorpo.addCell(cell);
            
            // The body header is added to the same table after these rows, chosen by print type:
            // 2, 3, 6, 12 and 11 each have their own layout, and any other value uses the default
            // invoice layout.
            if (getTipoDocumento().getFlgTipoStampa() == 2){
                creaDocumentoIntestazioneCorpoDDT(l_pdfCorpo);
            } else if (getTipoDocumento().getFlgTipoStampa() == 3){
                creaDocumentoIntestazioneCorpoFtPro(l_pdfCorpo);
            } else if (getTipoDocumento().getFlgTipoStampa() == 6){               
                creaDocumentoIntestazioneCorpoFtSemplice(l_pdfCorpo);
            } else if (getTipoDocumento().getFlgTipoStampa() == 12){               
                creaDocumentoIntestazioneCorpoFtAcquisto(l_pdfCorpo);
            } else if (getTipoDocumento().getFlgTipoStampa() == 11){               
                creaDocumentoIntestazioneCorpoRicevuta(l_pdfCorpo);
            } else {
                creaDocumentoIntestazioneCorpoFt(l_pdfCorpo);
            }
        
        }catch(Exception e){
            // Any exception ends the header here and is passed to handleDebug without being
            // rethrown. The table keeps the cells already added, so the document can come out with
            // a partial header.
            handleDebug(e);
        }
    }
    
}
