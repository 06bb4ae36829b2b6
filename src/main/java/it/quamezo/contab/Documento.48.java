package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface 
{

  private Document creaReportDettagliDocumenti(DocumentoCR CR, boolean conDdt) {
    String prtLang=getLangPrimary();
    long l_id_tipoDocumento = CR.getId_tipoDocumento();
    if (l_id_tipoDocumento == 0) l_id_tipoDocumento = this.getId_docCassa();

    int rowCellLeading 				= 6;
    NumberFormat nf3           		= NumberFormat.getInstance();
    nf3.setMaximumFractionDigits(3);
    nf3.setMinimumFractionDigits(3);
    NumberFormat nf0           		= NumberFormat.getInstance();
    nf0.setMaximumFractionDigits(0);
    nf0.setMinimumFractionDigits(0);

    int  col_1        				= 5; //numero doc
    int  col_2        				= 3; //data
    int  col_3        				= 5; //tipo documento
    int  col_4        				= 12; //descr cliente
    int  col_5        				= 5; //stato
    int  col_6  					= 5;
    int  col_7  					= 5;

    int cellLeading  				= 12;
    String descCliente 				= "";
    String descDocumento 			= "";

    DoubleOperator totQuantita 		= new DoubleOperator();
    DoubleOperator totaleImporto 	= new DoubleOperator();
    DoubleOperator totaleComplessivo 		= new DoubleOperator();
    DoubleOperator totaleDocumento = new DoubleOperator();
    DoubleOperator totalePezzeDocumento = new DoubleOperator();
    SimpleDateFormat df 				= getDataFormat();
    
    Color currentColor 				= Color.ORANGE;
    try {
      Cell rigaVuota = new Cell(new Chunk(" ",PdfFontFactory.PDF_fPiccolissimo));
      rigaVuota.setVerticalAlignment(Cell.ALIGN_TOP);
      rigaVuota.setHorizontalAlignment(Cell.ALIGN_LEFT);
      rigaVuota.setLeading(cellLeading);
      rigaVuota.setBorder(Cell.NO_BORDER);
      rigaVuota.setColspan(col_1+col_2+col_3+col_4+col_5+col_6+col_7);
      rigaVuota.setRowspan(1);
      
      String intestazioneReport = translate("Data: dal ",prtLang) + df.format(CR.getDataDocumentoDa()) + " " + translate("al",prtLang)+ " " + df.format(CR.getDataDocumentoA());
      if (CR.getId_tipo() != 0) intestazioneReport += " - Tipo: " + CR.getTipo().getDescrizioneCompleta(prtLang);

      
      creaIntestazioneReport(CR.getTipoReport(), intestazioneReport);

      Cell cell 					= new Cell(new Chunk("Doc.",PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_1);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);

      cell 						= new Cell(new Chunk(translate("Data",prtLang),PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_2);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);

      cell 						= new Cell(new Chunk(translate("Tipo",prtLang),PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_3);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      
      cell 						= new Cell(new Chunk(translate("Intestazione",prtLang),PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);

      cell 						= new Cell(new Chunk("Stato",PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);

      cell 						= new Cell(new Chunk("Q.ta",PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);

      cell 						= new Cell(new Chunk("Importo",PdfFontFactory.PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Cell.NO_BORDER);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_7);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      

      // Marks the seven cells above as the table header, which iText repeats at the top of each
      // new page. All seven widths add up to 40 columns, and every row below must also fill 40.
      pdfcorpo.endHeaders();
      // Forces the ordering flag on the caller's criteria before the search; the flag stays set on
      // CR after this method returns.
      CR.setFlgOrderBy(1);
      Vectumerator vec = new Documento(this.getApFull()).findByCR(CR,0,0);

      Date currentData=null;
      Color coloreIntestazioneRiga=Color.LIGHT_GRAY;
      
      while (vec.hasMoreElements()) {
        descCliente 			= "";
        descDocumento			= "";

        Documento row 			= (Documento) vec.nextElement();
        String nDoc 			= row.getNumeroDocumentoCompleto();
        descCliente 			= row.getClifor().getDescrizioneCompleta();
        descDocumento=row.getTipoDocumento().getDescrizioneStampa();
        String descPag			= row.getStatoCompleto();
        // Reset for each document, so it only sums the lines printed for that document.
        totaleDocumento=new DoubleOperator();

        // Lines are read in the print order set by the document type.
        Vectumerator<RigaDocumento> vecRiga = row.findRigheDocumento(0,0,	(int) row.getTipoDocumento().getFlgOrdinamentoRigheStampa());
        while (vecRiga.hasMoreElements()) {

          RigaDocumento rowRD= (RigaDocumento) vecRiga.nextElement();
          // filtro opzionale sull'articolo tessuto
          if ((CR.getId_articoloTessuto()==0) ||  ((CR.getId_articoloTessuto()>0) && (CR.getId_articoloTessuto() == rowRD.getId_articoloTessuto()))) {
            // The amount is scaled by the document type's factor before it is printed or summed,
            // so the line and the totals show the same signed value.
            double importoRigaConSconto=rowRD.getDocumento().getTipoDocumento().fixDocumentoConImportiNegativi()*rowRD.getTotImportoRigaConSconto();
            
            totaleDocumento.add(importoRigaConSconto);
            
            cell = new Cell(new Chunk( rowRD.getDescrizioneRigaCompleta(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,prtLang)));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(rowCellLeading);
            // Description spans col_1..col_5 (30 columns). The quantity uses col_7 and the amount
            // uses col_6. Both are 5 wide, so they still line up under the Q.ta and Importo
            // headers; if either width changes, these cells no longer line up.
            cell.setColspan(col_1+col_2+col_3+col_4+col_5);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            
            // Documents of type 200 show the stacchi count in place of the unit and quantity text.
            if (row.getTipoDocumento().getFlgTipologia()==200) {
              cell = new Cell(new Chunk( getNf().format(rowRD.getStacchi()), PdfFontFactory.PDF_fPiccolissimo));
             } else {
              cell = new Cell(new Chunk( rowRD.getUdmQuantita(), PdfFontFactory.PDF_fPiccolissimo));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(rowCellLeading);
            cell.setColspan(col_7);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            
            cell = new Cell(new Chunk( getNf().format(importoRigaConSconto),PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(rowCellLeading);
            cell.setColspan(col_6);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
              // Only with conDdt and type 200: each linked piece adds a sub-line with the DDT
              // number and date, its count in the quantity column, and an empty amount cell to
              // complete the 40 columns.
              if (conDdt && row.getTipoDocumento().getFlgTipologia()==200) {
                LavPezza lp = new LavPezza(getApFull());
                Vectumerator<LavPezza> vecLP =lp.findDdtByRigaDocumento(rowRD.getId_rigaDocumento());
                while (vecLP.hasMoreElements()) {
                  LavPezza rowLP= vecLP.nextElement();
                  Documento ddt = rowLP.getRigaDocumentoBolla().getDocumento();
                  cell = new Cell(new Chunk( "====> "+ddt.getNumeroDocumentoCompleto()+ " del "+ df.format(ddt.getDataDocumento()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,prtLang)));
                  cell.setVerticalAlignment(Cell.ALIGN_TOP);
                  cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                  cell.setLeading(rowCellLeading);
                  cell.setColspan(col_1+col_2+col_3+col_4+col_5);
                  cell.setRowspan(1);
                  pdfcorpo.addCell(cell);

                  cell = new Cell(new Chunk( String.valueOf(rowLP.getCount()), PdfFontFactory.PDF_fPiccolissimo));
                  cell.setVerticalAlignment(Cell.ALIGN_TOP);
                  cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                  cell.setLeading(rowCellLeading);
                  cell.setColspan(col_7);
                  cell.setRowspan(1);
                  pdfcorpo.addCell(cell);
                  
                  cell = new Cell(new Chunk( "", PdfFontFactory.PDF_fPiccolissimo));
                  cell.setVerticalAlignment(Cell.ALIGN_TOP);
                  cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                  cell.setLeading(rowCellLeading);
                  cell.setColspan(col_6);
                  cell.setRowspan(1);
                  pdfcorpo.addCell(cell);                  
                  
                }
              }              
          }

        }
        // The gray summary row for a document is added after its lines, so in the PDF it appears
        // below them.
        totaleComplessivo.add(totaleDocumento);
        // Quantity and pieces come from the whole document's totals and ignore the article filter.
        // Only the amount total is limited to the filtered lines.
        totQuantita.add(row.getTotNr());          
        totalePezzeDocumento.add(row.getStacchiTotali());          

        cell = new Cell(new Chunk( nDoc, PdfFontFactory.PDF_fPiccolissimo));
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_1);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);

        cell = new Cell(new Chunk( getDataFormat().format(row.getDataDocumento()), PdfFontFactory.PDF_fPiccolissimo));
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_2);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);

        cell = new Cell(new Chunk( descDocumento, PdfFontFactory.PDF_fPiccolissimo));
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_3);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);

        cell = new Cell(new Chunk( descCliente, PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,prtLang)));
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_4);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);

        cell = new Cell(new Chunk( descPag, PdfFontFactory.PDF_fPiccolissimo));
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_5);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);

        // Same choice as for the lines: stacchi for type 200, otherwise the numeric total.
        if (row.getTipoDocumento().getFlgTipologia()==200) {
         cell = new Cell(new Chunk( getNf().format(row.getStacchiTotali()), PdfFontFactory.PDF_fPiccolissimo));
        } else {
          cell = new Cell(new Chunk( getNf().format(row.getTotNr()), PdfFontFactory.PDF_fPiccolissimo));
        }
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_7);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        
        cell = new Cell(new Chunk( getNf().format(totaleDocumento.getResult()),PdfFontFactory.PDF_fPiccolissimo));
        cell.setVerticalAlignment(Cell.ALIGN_TOP);
        cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
        cell.setLeading(rowCellLeading);
        cell.setBackgroundColor(coloreIntestazioneRiga);
        cell.setColspan(col_6);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);

      }

      cell = new Cell(new Chunk("TOTALE  "+ getDataFormat().format(currentData) ,PdfFontFactory.PDF_fGrandeB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_1+col_2+col_3+col_4+col_5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      
      // If any document contributed pieces, the grand total shows the pieces total. Otherwise it
      // shows the quantity total. The two are never added together.
      if (totalePezzeDocumento.getResult() != 0){
        cell = new Cell(new Chunk( getNf().format(totalePezzeDocumento.getResult()),PdfFontFactory.PDF_fGrandeB));
      } else {
        cell = new Cell(new Chunk( getNf().format(totQuantita.getResult()), PdfFontFactory.PDF_fGrandeB));
      }
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      
      cell = new Cell(new Chunk( getNf().format(totaleComplessivo.getResult()), PdfFontFactory.PDF_fGrandeB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(currentColor);
      cell.setColspan(col_7);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);                  

      // The table is added only after all rows are built. The page break makes any content added
      // later start on a new page.
      document.add(pdfcorpo);
      document.newPage();

    } catch (Exception e) {
      // Any exception is only passed to handleDebug. The document is still returned and may hold a
      // partial table, or nothing from this call.
      handleDebug(e);
    }

    return document;
  }  
  
  
  @Override
  public double getRatealeImportoMinimo() {
	  // The minimum amount comes from a configuration parameter, read as a double.
	  return getParm("SELLA_P_CREDIT_IMPORTO_MINIMO").getNumeroDouble();
  }
  
  
  /**
   * True se si riferisce ad un documento di tipo rateale 0
   * @return boolean
   */
  public boolean isRata0() {
    // When the rate-0 mode is active, only the document total decides, and a total equal to the
    // minimum qualifies. Otherwise the decision rests on the articles of the lines.
    if (isRata0Attiva()) {
    	if (getTotaleDocumento()>= this.getRatealeImportoMinimo()) return true;
    	return false;
    } else {
      return hasRigheRata0();    	
    }
  }
  
  
  /**
   * True se tutte le righe sono riferite ad articoli rateale 0
   * @return boolean
   */
  public boolean hasRigheRata0() {
    // A document with no lines returns true, because no line can fail the check.
    Vectumerator<RigaDocumento> vec= findRigheDocumento(0,0,0);
    while (vec.hasMoreElements()) {
      RigaDocumento row= vec.nextElement();
      // The first line whose article is not flagged is enough to return false.
      if (row.getArticolo().getFlgRateale0()==0) return false;
    }
    return true;
  }
  
    /**
     * Classifica le righe del documento in base a usato (regime margine o iva) e iva standard
     * @return codice della combinazione trovata, 0 se non ci sono righe di usato
     */
    public long hasRigheConUsato() {
   	Vectumerator<RigaDocumento> vec= findRigheDocumento(0,0,0);
   	
   	boolean hasUsatoRm  =false;
   	boolean hasUsatoIva =false;
   	boolean hasIvaStd   =false;
   	// A used article counts as margin scheme when its VAT code matches this one, otherwise as used
   	// with VAT.
   	long l_id_iva_rm= getCodiceIvaRegimeMargine();

   	
      while (vec.hasMoreElements()) {
        RigaDocumento row= vec.nextElement();
        if (row.getArticolo().getFlgUsato()>0) {
          if (row.getArticolo().getId_iva()==l_id_iva_rm) {
            hasUsatoRm=true;
          } else {
            hasUsatoIva=true;        	  
          }
          // A used article is classified only by its VAT code and never counts toward standard
          // VAT.
          continue;
        }
        // A line that is not used goods counts as margin scheme when the document type itself is
        // flagged as used. Otherwise it counts as standard VAT.
        if (getTipoDocumento().getFlgUsato()==1) {
          hasUsatoRm=true;
        } else {
          hasIvaStd=true;
        }
      }
      
      // With neither used flag set, the code is 0 even when standard-VAT lines exist.
      if (!hasUsatoIva & !hasUsatoRm) return 0;
      if (!hasIvaStd) {
        if ((hasUsatoIva) && (hasUsatoRm)) return 5;
        if ((hasUsatoIva) && (!hasUsatoRm)) return 3;
        if ((hasUsatoRm) && (!hasUsatoIva)) return 1; 
      } else {
        if ((hasUsatoIva) && (hasUsatoRm)) return 6;
        if ((hasUsatoIva) && (!hasUsatoRm)) return 4;
        if ((hasUsatoRm) && (!hasUsatoIva)) return 2;     	  
      }
      
      // Never reached: past the check above, at least one used flag is true, so one branch always
      // returns.
      return 0;
    }  
    
    /**
     * True se il documento ha almeno una riga restituita da findRigheDocumento2
     * @return boolean
     */
    @Override
    public boolean hasRigheDocumento2() {
    	 Vectumerator vec=findRigheDocumento2(1,1,0);
    	 // Only the presence of a first element is checked. The rest of the result is not read.
    	 if ( vec.hasMoreElements() ) return true;
    	 return false;
    }
  
}
