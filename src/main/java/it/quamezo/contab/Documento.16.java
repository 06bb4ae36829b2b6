package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface
{
    private long flgInserisciReso;
    private long flgStatoRiparazione;
    private double cauzione;
    /**
     * -1 means not computed yet; after the first read it holds 0 or 1.
     */
    private long flgHasDocumentiPrelevabili = -1;
    private long flgInGaranzia;

    /**
     * Builds an A4 PDF of booking slips, four per page. The CR filter is forced to slip mode, the
     * booking document type from parameter ID_DOC_PRENOTAZIONE and booking state 200. Any other
     * filters the caller set on CR are kept.
     */
    @Override
    public ByteArrayOutputStream creaSlip(DocumentoCR CR)
    {
        CR.setFlgSlip(1);
        int numeroSlipXPagina = 4;
        ByteArrayOutputStream ba = new ByteArrayOutputStream(); 
        long totSlipStampate = 0;
        try 
        {
            document = new Document(PageSize.A4, 10f, 10f, 10f, 10f);
            writer = PdfWriter.getInstance(document,ba);
            String titoloReport = "Slip";
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");

            Date today = getToday();
            titoloReport += ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);

            //-- Apro il documento!
            document.open();    
            
            CR.setFlgSlip(1);
            // The type comes from the parameter on every call, so any type the caller set on CR is
            // overwritten.
            CR.setId_tipoDocumento(getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
            CR.setFlgStatoPrenotazione(200L);
            Vectumerator vec = findByCR(CR, 0, 0);
            if(vec.hasMoreElements())
            {
                System.out.println(" TOT RIGHE: " + vec.size());
                while (vec.hasMoreElements())   {
                    Documento rowDoc = (Documento) vec.nextElement();
                    Vectumerator vecR = rowDoc.findRigheDocumentoPerSlip();
                    while (vecR.hasMoreElements()) {
                        RigaDocumento row = (RigaDocumento) vecR.nextElement();
                        double stati[] = {0,0};
                        row.checkStatoRigaQta(stati);
                        // Only rows whose state checkStatoRigaQta puts in stati[0] as 30 or 20 get
                        // slips. Any other state is skipped entirely.
                        if(stati[0]==30.0 || stati[0]==20.0) 
                        {
                            long totSlipDaStampare = 0;
                            // State 30 prints the full row quantity, state 20 the quantity in
                            // stati[1]. The cast to long drops any fraction, so 2.7 gives 2 slips.
                            if (stati[0] != 30.0) 
                                totSlipDaStampare = (long)stati[1];
                            else totSlipDaStampare = (long)row.getQuantita();

                            if(row.getQtaSlipStampate()>0)
                            {//Nel caso sia già stata stampata riparto dalla giusta posizione!
                                // Resume after earlier runs. With quantity 5 at state 30 and 2
                                // already printed, this gives 5 - 2 = 3. At state 20 with stati[1]
                                // = 3, quantity 5 and 1 printed, it gives 3 - 1 = 2. If more were
                                // printed than are now due, nothing is printed.
                                if(totSlipDaStampare > row.getQtaSlipStampate() && totSlipDaStampare >= row.getQuantita())
                                    totSlipDaStampare = (long) (row.getQuantita() - row.getQtaSlipStampate());
                                else if(totSlipDaStampare > row.getQtaSlipStampate()) 
                                    totSlipDaStampare -= row.getQtaSlipStampate();
                                else if(totSlipDaStampare < row.getQtaSlipStampate()) 
                                    totSlipDaStampare = 0;
                            }

                            // One slip per unit still due. The table is rebuilt each time because
                            // every slip is added to the document as a separate table.
                            for(int num=0; num<totSlipDaStampare; num++)
                            {
                                ++totSlipStampate;
                                pdfcorpo = new Table(40);
                                pdfcorpo.setWidth(100);//In percentuale
                                pdfcorpo.setBorderWidth(1);
                                pdfcorpo.setBorderColor(Color.gray);
                                pdfcorpo.setPadding(2);
                                pdfcorpo.setSpacing(0);
                                pdfcorpo.setOffset(10);
                                // The 40 columns are split by colspan in each row: header 40, then
                                // 10 + 10 + 20, then 20 + 20 twice. A change to one colspan must
                                // keep each row at 40.
                                pdfcorpo.setWidths(colWidthsRighe40);
                                //------ TESTA --------
                                Cell cell = new Cell();
                                cell.addElement(new Chunk(getParm("HEAD_SLIP").getTesto(), PdfFontFactory.PDF_fGrandeB));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(40);
                                cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
                                pdfcorpo.addCell(cell);
                                
                                cell = new Cell();
                                cell.addElement(new Chunk("Prenotazione n.", PdfFontFactory.PDF_fMedioB));
                                cell.addElement(new Chunk(" " + rowDoc.getNumeroDocumentoCompleto(), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(10);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell); 
                                
                                cell = new Cell();
                                cell.addElement(new Chunk("del ", PdfFontFactory.PDF_fMedioB));
                                cell.addElement(new Chunk(getDataFormat().format(rowDoc.getDataDocumento()), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(10);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell); 
                                
                                cell = new Cell();
                                cell.addElement(new Chunk("Cliente: ", PdfFontFactory.PDF_fMedioB));
                                cell.addElement(new Chunk(rowDoc.getNominativoDocumento(), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(20);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell);

                                cell = new Cell();
                                cell.addElement(new Chunk("Articolo: ", PdfFontFactory.PDF_fMedioB));
                                cell.addElement(new Chunk(row.getDescrizioneRigaCompleta(), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(20);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell);
                                
                                cell = new Cell();
                                cell.addElement(new Chunk(rowDoc.getClifor().getIndirizzoCompleto(), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(20);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell);

                                cell = new Cell();
                                cell.addElement(new Chunk("Note: ", PdfFontFactory.PDF_fMedioB));
                                // utilizzo il metodo locale per formattare le note
                                cell.addElement(new Chunk(formattaNoteDocumento(rowDoc.getNote(), 0, 8, true) + " " + row.getNotaRigaDocumento(), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(20);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell);
                                
                                cell = new Cell();
                                // The cell number is always shown, and the phone only when it is
                                // not empty.
                                cell.addElement(new Chunk("Cell. " + rowDoc.getCellDocumento() + (!rowDoc.getTelDocumento().isEmpty() ? " - Tel. " + rowDoc.getTelDocumento() : ""), PdfFontFactory.PDF_fMedio));
                                cell.setBorder(Cell.NO_BORDER);
                                cell.setLeading(12f);
                                cell.setRowspan(1);  
                                cell.setColspan(20);
                                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                                pdfcorpo.addCell(cell);

                                document.add(pdfcorpo);
                                // totSlipStampate counts across all documents and rows, so the
                                // page breaks after every 4th slip overall (4, 8, 12...), not per
                                // row.
                                if((totSlipStampate % numeroSlipXPagina)==0)
                                    document.newPage();
                            }
                            // Only a real run records what it printed, so the next run resumes
                            // from there. A simulation leaves qtaSlipStampate untouched, so it can
                            // be repeated freely.
                            if(CR.getFlgSimulazione()==0L && totSlipDaStampare > 0) {
                                row.setQtaSlipStampate(row.getQtaSlipStampate() + totSlipDaStampare);
                                row.superSave();
                            }
                        }
                    }
                }
                // Documents were found but no row produced a slip. The notice still gives the PDF
                // some content.
                if(totSlipStampate == 0)
                {
                    Phrase ph = new Phrase("Attenzione! Non ci sono slip da stampare!");
                    document.add(ph);
                }
                System.out.println(" Fine ");
            }
            else
            {
                // No matching document was found, so only the notice is written.
                Phrase ph = new Phrase("Attenzione! Non ci sono slip da stampare!");
                document.add(ph);
            }
            //-- Finito! Chiudo il documento
            document.close();
            document = null;
        } catch (Exception e) { e.printStackTrace(); }
        return ba;
    }

    @Override
    public long getFlgInserisciReso()
    {
        return flgInserisciReso;
    }

    @Override
    public void setFlgInserisciReso(long flgInserisciReso)
    {
        this.flgInserisciReso = flgInserisciReso;
    }
    
    /**
     * Returns an empty string when the document has no rows, with no empty table.
     */
    @Override
    public String getDescrizioneRigheHtml() 
    {
        StringBuffer temp = new StringBuffer();
        // The type's flag 1 asks findRigheDocumento for reverse order; any other value keeps the
        // normal order.
        int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L ? 1 : 0;
        Vectumerator vec = findRigheDocumento(0, 0, ordineInverso);
        if (vec.hasMoreElements())
        {
            temp.append("<table width=\"100%\" border=\"0\" class=\"testoPiccolissimo\">");
            while (vec.hasMoreElements()) 
            {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                temp.append("<tr><td>");
                temp.append("<b>");
                temp.append(getNf().format(row.getQuantita()));
                temp.append(" ");
                temp.append(row.getDescrizioneRigaCompleta());
                temp.append("</b>");
                temp.append("</td></tr>");
            }
            temp.append("</table>");
        }
        return temp.toString();
    }
    
    /**
     * Plain-text form of the rows, one "quantity description" per line. Newlines go only between
     * rows, so there is no trailing newline, and no rows gives an empty string.
     */
    public String getDescrizioneRighe() 
    {
        StringBuffer temp = new StringBuffer();
        int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L ? 1 : 0;
        Vectumerator<RigaDocumento> vec = findRigheDocumento(0, 0, ordineInverso);
        if (vec.hasMoreElements()) 
            while (vec.hasMoreElements()) 
            {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                temp.append(getNf().format(row.getQuantita()));
                temp.append(" ");
                temp.append(row.getDescrizioneRigaCompleta());
                if(vec.hasMoreElements()) temp.append("\n");
            }
        return temp.toString();
    }
    
    /**
     * 0 when notices are off; 1 email only, 2 cell only, 3 both; 9 when notices are on but neither
     * contact is set.
     */
    @Override
    public long getTipoAvviso()
    {
        if(getFlgInviaAvviso()==1L)
        {
            if(!getEMailDocumento().isEmpty() && getCellDocumento().isEmpty())
                return 1;
            if(getEMailDocumento().isEmpty() && !getCellDocumento().isEmpty())
                return 2;
            if(!getEMailDocumento().isEmpty() && !getCellDocumento().isEmpty())
                return 3;
            return 9;
        }
        return 0;
    }
    
    /**
     * Both 0 and 9 fall to the default text, so it appears also when notices are simply off.
     */
    @Override
    public String getTipoAvvisoDesc()
    {
        switch((int)getTipoAvviso())
        {
            case 1 : return "Email";
            case 2 : return "SMS";
            case 3 : return "Email + SMS";
            default : return "!! PARAMETRI NON IMPOSTATI";
        }
    }
    
    /**
     * Codes are not contiguous (0-4, 10, 11, 99); any other value shows "????".
     */
    public static String getStatoRiparazione(long l_flgStatoRiparazione)
    {
        switch((int)l_flgStatoRiparazione)
        {
            case 0 : return "Non Visionato";
            case 1 : return "Riparazione Esterna";
            case 2 : return "Preventivo";
            case 3 : return "Prev.Accettato";
            case 4 : return "Prev. NON Accettato";
            case 10 : return "Riparato";
            case 11 : return "Non Riparato";
            case 99 : return "Riconsegnato";
            default : return "????";
        }
    }

    @Override
    public long getFlgInGaranzia()
    {   
        return flgInGaranzia;
    }

    @Override
    public void setFlgInGaranzia(long flgInGaranzia)
    {
        this.flgInGaranzia = flgInGaranzia;
    }
    
    @Override
    public long getFlgStatoRiparazione()
    {
        return flgStatoRiparazione;
    }

    @Override
    public void setFlgStatoRiparazione(long flgStatoRiparazione)
    {
        this.flgStatoRiparazione = flgStatoRiparazione;
    }
    
    @Override
    public double getCauzione()
    {
        return cauzione;
    }

    @Override
    public void setCauzione(double cauzione)
    {
        this.cauzione = cauzione;
    }
    
    @Override
    public String getStatoRiparazione()
    {
        return getStatoRiparazione(getFlgStatoRiparazione());
    }
    
    /**
     * False unless getDBState() is 1 and the document type allows picking. It stops at the first
     * row with a positive quantity still to pick for this document.
     */
    private boolean hasDocumentiPrelevabili()
    {
        if(getDBState()==1) 
        {
            if(getTipoDocumento().hasDocPrel())  
            {
                Vectumerator vec = findRigheDocumentoPrelevabili(0, 0);
                while (vec.hasMoreElements()) 
                {
                    RigaDocumento row =(RigaDocumento) vec.nextElement();
                    if(row.getQtaPrelevabileByDocumento(getId_documento())>0)
                        return true;
                }
                return false;
            } 
            else return false;
        }
        else return false;
    }

    @Override
    public long getFlgHasDocumentiPrelevabili()
    {
        // calcolato una sola volta e poi memorizzato
        if(flgHasDocumentiPrelevabili==-1)
        {
            if(hasDocumentiPrelevabili())
                flgHasDocumentiPrelevabili=1L;
            else flgHasDocumentiPrelevabili=0L;
        }
        return flgHasDocumentiPrelevabili;
    }

    /**
     * Setting -1 forces the next getFlgHasDocumentiPrelevabili call to recompute.
     */
    @Override
    public void setFlgHasDocumentiPrelevabili(long flgHasDocumentiPrelevabili)
    {
        this.flgHasDocumentiPrelevabili = flgHasDocumentiPrelevabili;
    }
}
