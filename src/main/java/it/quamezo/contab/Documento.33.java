package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.art.ArticoloArticoloComponente;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;

public class Documento extends _ContabAdapter  implements Serializable,AddImgInterface,DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface {
    
   private Timestamp tmstInvioMail;
   private Timestamp tmstFilePdf;

   public void setTmstFilePdf(Timestamp tmstFilePdf) {
        this.tmstFilePdf = tmstFilePdf;
    }
    
    public boolean hasScadenzeSuRiba() {
        
        return (new DocumentoScadenza(getApFull())).hasScadenzaConRiba(getId_documento());
        
    }
    
    public Timestamp getTmstInvioMail() {
        return tmstInvioMail;
    }

    public void setTmstInvioMail(Timestamp tmstInvioMail) {
        this.tmstInvioMail = tmstInvioMail;
    }
    
    public ByteArrayOutputStream creaPdfEtichettePackingListZEBRA(String l_printer) {
        
        ByteArrayOutputStream ba         = new ByteArrayOutputStream();
        int cellLeading = 6;
        
        try {

            // dimensione etichetta nel formato "x,y"
            String dim = getParm("LABEL_PK_LIST_SIZE").getTesto();
            // The parameter must hold two integers separated by a comma. A value without a comma,
            // or with non-numeric parts, throws here; the catch below then returns the stream with
            // no document written.
            long xx =  Long.parseLong(dim.substring(0, dim.indexOf(',')));
            long yy =  Long.parseLong(dim.substring(dim.indexOf(',') + 1));
            // The page is built as yy wide by xx tall and then rotated, so it ends up xx wide by
            // yy tall. For "100,50" the result is getPdfPointSize(100) wide by getPdfPointSize(50)
            // tall.
            Rectangle label  = new Rectangle (getPdfPointSize(yy), getPdfPointSize(xx));
            document = new Document(label.rotate(), 2, 2, 2, 2);
            writer = PdfWriter.getInstance(document, ba);
            document.open();
            creaPdfEtichettePackingListPreparaIntestazioneZebra();
            
        // First pass over the rows only counts the total number of parcels, so that every label
        // can print "n/total".
        int numColli = 0;
        long numTotColli = 0;
        Vectumerator<RigaDocumento> vec = findRigheDocumento(0,0, 0);
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            if (row.getArticolo().hasComponentiArticoli()) {
                Vectumerator<ArticoloArticoloComponente> vecAac = row.getArticolo().getArticoliComponenti();
                // A kit article gives one parcel per component for each unit ordered. For example,
                // quantity 3 of an article with 2 components adds 6. A plain row with quantity 2
                // adds 2, for a total of 8.
                numTotColli += (long)vecAac.getTotNumberOfRecords()*(long)row.getQuantita();
            } else
                numTotColli += (long)row.getQuantita();
        }
        
        
        String sp = "    ";
        Font pdfTagliando = new Font(Font.TIMES_ROMAN,14,Font.BOLD);
        // The addressee and destination chunks are built once and repeated on every label.
        Chunk nome    = new Chunk( sp + "Spett.le " + getClifor().getCognomeNome() + "\n" , pdfTagliando); 
        Chunk destinazione ;
        if (getId_destinazioneDiversa() == 0) {
            StringBuilder sb = new StringBuilder(sp);
                sb.append(getClifor().getIndirizzo() );
                sb.append(getClifor().getNumeroCivico() );sb.append("\n");sb.append(sp);
                // The zone postcode is used when present; otherwise the municipality postcode is
                // used.
                sb.append(getClifor().getCapZona().isEmpty() ? getClifor().getCapComune()  : getClifor().getCapZona());
                sb.append(" (" );  sb.append(getClifor().getProvinciaComune()  );sb.append(")"); sb.append("\n"); sb.append("\n");
            destinazione    = new Chunk( sb.toString()  , pdfTagliando); 
            
        } else 
            destinazione    = new Chunk( sp + getDestinazioneDiversa().getPressoDD() + "\n" + sp + getDestinazioneDiversa().getIndirizzoCompleto() + "\n\n" , pdfTagliando); 
        

        // Rewinds the same enumerator for the second pass. Without this the loop below would see
        // no rows and print no labels.
        vec.moveFirst();
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            // Prints one label per unit of quantity. For kit articles it prints one label per
            // component within each unit.
            for (int i = 0; i < row.getQuantita(); i++) {
                if (row.getId_articolo() > 0) {
                    String descrizioneArticolo = row.getArticolo().getCodice() + "\n" + sp + row.getArticolo().getNome();
                    if (row.getId_articoloVariante() > 0) 
                         descrizioneArticolo = row.getArticolo().getCodice() + " " + row.getArticoloVariante().getCodiceVariante() + "\n" + sp + row.getArticolo().getNome() + " " + row.getArticoloVariante().getNomeV();
           
                      if (row.getArticolo().hasComponentiArticoli()) {
                         Vectumerator<ArticoloArticoloComponente> vecAac = row.getArticolo().getArticoliComponenti();
                         while (vecAac.hasMoreElements()) {
                             numColli++;
                             ArticoloArticoloComponente rowAac = (ArticoloArticoloComponente) vecAac.nextElement();
                             Chunk descrizione = new Chunk(sp + descrizioneArticolo + "\n" +  sp + rowAac.getArticoloComponente().getNome() + "\n", PdfFontFactory.PDF_fMedioB);
                             Chunk colli       = new Chunk(sp + " Collo " + numColli + "/" + numTotColli + "\n",      PdfFontFactory.PDF_fMedioB); 
                             Paragraph p = new Paragraph();
                             p.add(nome); p.add(destinazione); p.add(colli); p.add(descrizione);
                             Cell cell = new Cell(p);
                             cell.setVerticalAlignment(Element.ALIGN_TOP);
                             cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                             cell.setLeading(cellLeading);
                             cell.setBorder(0);
                             cell.setColspan(40);
                             pdfcorpo.addCell(cell);
                            // Starts a new page between components but not after the last one. The
                            // break after the last label comes from the checks below, so no blank
                            // page is left between labels.
                            if (vecAac.hasMoreElements()) {
                                document.add(pdfcorpo);
                                document.newPage();
                                creaPdfEtichettePackingListPreparaIntestazioneZebra();
                            }
                         
                         }
                      } else {
                        numColli++;
                        Chunk descrizione = new Chunk(sp + descrizioneArticolo + "\n" , PdfFontFactory.PDF_fMedioB);
                        Chunk colli       = new Chunk(sp + " Collo " + numColli + "/" + numTotColli + "\n",      PdfFontFactory.PDF_fMedioB); 
                        Paragraph p = new Paragraph();
                        p.add(nome); p.add(destinazione); p.add(colli); p.add(descrizione);
                        Cell cell = new Cell(p);
                        cell.setVerticalAlignment(Element.ALIGN_TOP);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cell.setLeading(cellLeading);
                        cell.setBorder(0);
                        cell.setColspan(40);
                        pdfcorpo.addCell(cell);
                      }
                } else {
                    String descrizioneArticolo = row.getDescrizioneRigaCompleta();
                        numColli++;
                        Chunk descrizione = new Chunk(sp + descrizioneArticolo + "\n" , PdfFontFactory.PDF_fMedioB);
                        Chunk colli       = new Chunk(sp + " Collo " + numColli + "/" + numTotColli + "\n",      PdfFontFactory.PDF_fMedioB); 
                        Paragraph p = new Paragraph();
                        p.add(nome); p.add(destinazione); p.add(colli); p.add(descrizione);
                        Cell cell = new Cell(p);
                        cell.setVerticalAlignment(Element.ALIGN_TOP);
                        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cell.setLeading(cellLeading);
                        cell.setBorder(0);
                        cell.setColspan(40);
                        pdfcorpo.addCell(cell);                  
                }
                // Breaks the page between units of the same row. The break before the next row is
                // handled after this loop.
                if (i < row.getQuantita() - 1) {
                    document.add(pdfcorpo);
                    document.newPage();
                    creaPdfEtichettePackingListPreparaIntestazioneZebra();
                }
            }
               if (vec.hasMoreElements()) {
                    document.add(pdfcorpo);
                    document.newPage();
                    creaPdfEtichettePackingListPreparaIntestazioneZebra();
                }
        }

            // The last label is added here, because no break follows it.
            document.add(pdfcorpo);
            
            document.close();
            document = null;   
        } catch (Exception e) {
            e.printStackTrace();
            
        }
        
        return ba;

            
    }
    
        
    /**
     * Builds the sender cell with the logo and the document header at the given fixed height. If
     * loading the logo fails, the cell keeps the fixed height but none of the later settings, such
     * as border and padding.
     */
    private PdfPCell creaPdfEtichettePackingListPreparaIntestazioneCellaA4(float fixedHeight) {
        PdfPCell cell;
        String sp = "";
        int cellLeading = 18;
        int cellLeading2 = 0;
        int paddingLeft = 10;
        
        cell = new PdfPCell();
            
                
                    cell.setFixedHeight(fixedHeight);
                    
                    try {
                        float imgLogoWidth = getDocLogoWidth();
                        Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
                        // The logo fits inside a square 70 points smaller than the logo width. A
                        // width of 200 gives a 130 by 130 box.
                        imgLogo.scaleToFit(imgLogoWidth - 70,imgLogoWidth - 70);

                        // The negative offset lowers the image so that its top sits 12 points
                        // above the text baseline.
                        cell.addElement(new Chunk(imgLogo, 2, (float) (- imgLogo.getScaledHeight() + 12))); 
                        cell.addElement(new Chunk("\n\n" + sp + "Mittente:," , PdfFontFactory.PDF_fPiccolo));
                        Phrase pH = creaParagrafoConGrassetto(sp + getHeaderDoocumento(1) +  sp + getHeaderDoocumento(2), PDF_fPiccolo, PDF_fPiccoloB);
                        pH.setLeading(10);
                        cell.addElement(pH);
                        
                        cell.setBorder(0);
                        
                        cell.setPaddingLeft(paddingLeft);
                        cell.setPaddingRight(paddingLeft);
                        cell.setColspan(1);
                            
                        
                        
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
           
            return cell;
            
    }
    
   
    
        
    /**
     * Lists deadlines as "date amount", separated by " - ". It returns an empty string for an
     * unsaved document (id 0) or one with no deadlines.
     */
    public String getElencoScadenze() {
        StringBuilder sb = new StringBuilder();
        if (getId_documento() > 0) {
           
            DocumentoScadenza scadenza =  new DocumentoScadenza(getApFull());
            Vectumerator<DocumentoScadenza> vec = scadenza.findByDocumento(getId_documento());
            if (vec.hasMoreElements()) {
                while (vec.hasMoreElements()) {
                    scadenza = (DocumentoScadenza) vec.nextElement();
                    if (sb.length() > 0) sb.append(" - ");
                    sb.append(getDataFormat().format(scadenza.getDataScadenza()));
                    sb.append(" ");
                    sb.append(getNf().format(scadenza.getImportoScadenza()));
                    
                }
            }
        }
        return sb.toString();
    }
    
    
      /**
       * Only deadlines of this document are returned, restricted to the due-date range taken from
       * the given criteria.
       */
      public Vectumerator<DocumentoScadenza> getElencoScadenze(DocumentoPagamentoCR CR) {
          DocumentoScadenza scadenza =  new DocumentoScadenza(getApFull());
          DocumentoScadenzaCR CRDS = new DocumentoScadenzaCR();
          CRDS.setId_documento(getId_documento());
          CRDS.setDataScadenzaDa(CR.getDataScadenzaDa());
          CRDS.setDataScadenzaA(CR.getDataScadenzaA());
          return scadenza.findByCR(CRDS, 0 ,0);
      }
}
