package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Enumeration;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,
		CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
	private long flgEmsta;
	private String notaSblocco;
	
	private String clienteNome;
	private String clienteCognome;
	private String clienteIndirizzo;
	private String clienteCf;
	private String clientePiva;

	/**
	 * Writes the invoice footer into l_pdfCorpo as a 40-column grid. The first four rows are 17 +
	 * 23 columns, because the rate, taxable and tax cells span 4 rows. The last row is
	 * 6+6+5+10+6+7 = 40. Changing one colspan means balancing another in the same row. On pages
	 * other than the last, every cell gets only a "_" chunk in PDF_fMedioBianco, so it is never
	 * empty.
	 */
	protected void creaDocumentoFooterFattureConPesiEColli(Table l_pdfCorpo, boolean isUltimaPagina){
		
		int cellLeading = 8;
		
        NumberFormat nf=getNf();
     	RigheRegistroIva rri=getRigaRegistroIvaCompleto();
     	// These four strings build the rate, taxable and tax columns in parallel. Each VAT line
     	// appends one "\n"-prefixed entry to all four, so line n of each column belongs to the
     	// same VAT line. If rri is null, or every line has zero taxable, they stay empty and the
     	// cells show only their header.
     	String codIva=""; 
		String imponibile=""; 
		String aliquota=""; 
		String imposta="";
		if(rri!=null){
		     Enumeration enuRrri=rri.elementsFatt();
		     while(enuRrri.hasMoreElements()){
		    	 RigaRegistroIvaItem rrii=(RigaRegistroIvaItem)enuRrri.nextElement();
		    	 // VAT lines with zero taxable are left out of all four columns, which keeps them
		    	 // aligned.
		    	 if(rrii.getImponibile()!=0){
		    		 // With getFlgArt8() == 1 the tax entry is a literal 0 rather than
		    		 // getImportoIva(). Taxable, description and rate are still listed.
		    		 if(getFlgArt8()==1){
		    			 // art. 8: imposta azzerata
		    			 imponibile=imponibile+"\n"+nf.format(rrii.getImponibile());
		    			 imposta=imposta+"\n"+0;
		    			 codIva=codIva+"\n"+rrii.getIva().getDescrizione();
		    			 aliquota=aliquota+"\n"+nf.format(rrii.getIva().getAliquota());
		    		 } else {
		    			 imponibile=imponibile+"\n"+nf.format(rrii.getImponibile());
		    			 imposta=imposta+"\n"+nf.format(rrii.getImportoIva());
		    			 codIva=codIva+"\n"+rrii.getIva().getDescrizione();
		    			 aliquota=aliquota+"\n"+nf.format(rrii.getIva().getAliquota());
		    		 }
		    	 }
		     }
		}
		// Any exception is passed to handleDebug with level 2 and the method returns normally.
		// Cells added before the failure stay in the table, so the grid can be left short.
		try{
	        Cell cell;

	        cell = new Cell(new Chunk("ALIQ."	,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina){
		        cell.add(new Chunk(codIva	,	PdfFontFactory.PDF_fPiccolissimoB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
	        cell.setColspan(6);
	        // Rowspan 4 makes this cell, and the next two, cover the four following footer rows.
	        cell.setRowspan(4);
			l_pdfCorpo.addCell(cell);

	        cell = new Cell(new Chunk("IMPONIBILE",	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina){
		        cell.add(new Chunk(imponibile,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
	        cell.setColspan(6);
	        cell.setRowspan(4);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("IMPOSTA\t",	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina){
		        cell.add(new Chunk(imposta ,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
			cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
            cell.setColspan(5);
            cell.setRowspan(4);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("SCONTO INC.\n"			,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina){
		        cell.add(new Chunk(nf.format(getScontoIncondizionato())		,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
	        cell.setColspan(5);
	        l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("ABBUONO\n"				,	PdfFontFactory.PDF_fPiccolissimo));
	        // From here on, amounts are printed only on the last page and only when non-zero. A
	        // zero shows the same "_" placeholder as a non-final page.
	        if(isUltimaPagina && (getAbbuono()!=0)){
		        cell.add(new Chunk(nf.format(getAbbuono())	,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
			cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
	        cell.setColspan(5);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("SPESE TRASPORTO\n"	,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && (getSpeseTrasporto()!=0)){
		        cell.add(new Chunk(nf.format(getSpeseTrasporto())	,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_"	,	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
            cell.setColspan(6);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("TOTALE MERCE\n"		,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && (getImponibileRighe()!=0)){
		        cell.add(new Chunk(nf.format(getImponibileRighe())		,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SPESE INCASSO\n"				,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && (getSpeseIncasso()!=0)){
		        cell.add(new Chunk(nf.format(getSpeseIncasso())		,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("SPESE VARIE\n"				,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && (getSpeseAltre()!=0)){
		        cell.add(new Chunk(nf.format(getSpeseAltre())		,	PdfFontFactory.PDF_fPiccoloB));
		        // The description is added after the amount, separated by a space, only when it is
		        // non-empty.
		        if(!getDescSpeseAltre().isEmpty()){
			        cell.add(new Chunk(" "+getDescSpeseAltre()		,	PdfFontFactory.PDF_fPiccoloB));
		        }
	        }else{
		        cell.add(new Chunk("_"					,	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
	        // Colspan 11 lets this row (5 + 11 + 7) reach 23 columns without a fourth cell.
	        cell.setColspan(11);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOTALE NETTO\n"			,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && (getImponibileTotale()!=0)){
		        cell.add(new Chunk(nf.format(getImponibileTotale())		,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("SCADENZE\n"					,	PdfFontFactory.PDF_fPiccolissimo));
	        // Printed only when getNotePagamento() is non-empty. The cell spans the whole
	        // 23-column block on its own.
	        if(isUltimaPagina && !getNotePagamento().isEmpty()){
		        cell.add(new Chunk(getNotePagamento()	,	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
	        cell.setColspan(23);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("PESO LORDO\n"		,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && getKgLordo()!=0){
		        cell.add(new Chunk(nf.format(getKgLordo())		,	PdfFontFactory.PDF_fPiccoloB));

	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("PESO NETTO\n"		,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && getKgNetto()!=0){
		        cell.add(new Chunk(nf.format(getKgNetto())		,	PdfFontFactory.PDF_fPiccoloB));

	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("N. COLLI\n"		,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && getNColli()!=0){
		        cell.add(new Chunk(nf.format(getNColli())		,	PdfFontFactory.PDF_fPiccoloB));

	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("Q.TA' ARTICOLI\n"		,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && getQuantitaTotaleDocumento()!=0){
		        cell.add(new Chunk(nf.format(getQuantitaTotaleDocumento())		,	PdfFontFactory.PDF_fPiccoloB));

	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOT. ESENTE\n"		,	PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

			
            // Unlike TOTALE NETTO, which shows the same getImponibileTotale() value, this is
            // printed on the last page even when it is zero.
            cell = new Cell(new Chunk("TOT. IMPONIBILE\n"		,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina){
		        cell.add(new Chunk(nf.format(getImponibileTotale()),	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("TOT. IMPOSTA\n"	,	PdfFontFactory.PDF_fPiccolissimo));
	        // Printed on the last page even when the total tax is zero.
	        if(isUltimaPagina){
		        cell.add(new Chunk(nf.format(getImportoIvaTotale()),	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("\n"	,	PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(10);
			l_pdfCorpo.addCell(cell);
			
            cell = new Cell(new Chunk("ACCONTO\n"	,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && getAcconto()!=0){
		        cell.add(new Chunk(nf.format(getAcconto()),	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOTALE DOCUMENTO\n"	,	PdfFontFactory.PDF_fPiccolissimo));
	        if(isUltimaPagina && getTotaleDocumento()!=0){
		        cell.add(new Chunk(nf.format(getTotaleDocumento()),	PdfFontFactory.PDF_fPiccoloB));
	        }else{
		        cell.add(new Chunk("_",	PdfFontFactory.PDF_fMedioBianco));	        	
	        }
	        cell.setVerticalAlignment(Element.ALIGN_TOP);
	        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
	        cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);
		}catch(Exception e){
            handleDebug(e, 2);
		}		 
		
	}//creaDocumentoFooterFattureConPesiEColli(...)
	
	/**
	 * This getter and the other String getters below return "" instead of null, so callers can use
	 * isEmpty() or concatenate without a null check.
	 */
	public String getClienteNome() {
		return (clienteNome==null?"":clienteNome);
	}
	public void setClienteNome(String clienteNome) {
		this.clienteNome = clienteNome;
	}
	public String getClienteCognome() {
		return (clienteCognome==null?"":clienteCognome);
	}
	public void setClienteCognome(String clienteCognome) {
		this.clienteCognome = clienteCognome;
	}
	public String getClienteIndirizzo() {
		return (clienteIndirizzo==null?"":clienteIndirizzo);
	}
	public void setClienteIndirizzo(String clienteIndirizzo) {
		this.clienteIndirizzo = clienteIndirizzo;
	}
	public String getClienteCf() {
		return (clienteCf==null?"":clienteCf);
	}
	public void setClienteCf(String clienteCf) {
		this.clienteCf = clienteCf;
	}
	public String getClientePiva() {
		return (clientePiva==null?"":clientePiva);
	}
	public void setClientePiva(String clientePiva) {
		this.clientePiva = clientePiva;
	}

	public long getFlgEmsta() {
		return flgEmsta;
	}
	public void setFlgEmsta(long flgEmsta) {
		this.flgEmsta = flgEmsta;
	}


	public String getNotaSblocco() {
		return (notaSblocco==null?"":notaSblocco);
	}
	public void setNotaSblocco(String notaSblocco) {
		this.notaSblocco = notaSblocco;
	}
}//class Documento
