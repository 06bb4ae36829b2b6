package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.FileWr;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface{
    
    
    ///////////////////////////////DATI BARTOLINI
    private long flgBartolini=0;
    private long flgTipoRitiro=0;
    private long flgAvvisoConsegna=0;
    private Date dataSpedizione;
    private Date dataInvioMailSped;
    private double valoreDichiarato=0.;
    private double costoEffettivoSped=0.;
    private long flgModoAccredito=0;
    
    /**
     * Builds the body of the order list for one document. Each row is laid out on 40 columns:
     * 22+8+10 for the article, image and reference, then 10+30 for the count and order list. Each
     * order header is 40, and each order line is 20+10+10. Changing a colspan without balancing
     * the row shifts every cell after it.
     */
    protected void creaDocumentoDisposizioneTaglioXDispositoreElencoOrdini(Table l_pdfCorpo) {
        // An exception anywhere below, including a failure loading an image, goes to handleDebug
        // and stops the section. The table is left with only the cells added so far.
        try{
            
            int cellLeading=10;
    
            SimpleDateFormat df=getDataFormat();
            String desc;
            Cell blankRow=new Cell();
            blankRow.setVerticalAlignment(Cell.ALIGN_TOP);
            blankRow.setHorizontalAlignment(Cell.ALIGN_LEFT);
            blankRow.setLeading(cellLeading);
            blankRow.setBorder(Rectangle.NO_BORDER);
            blankRow.setColspan(40);
            Cell cell;

            float iw=getDocLogoWidth()/4f;
            Image imgLogo = Image.getInstance(getDocBase()+getDocLogoPath());
            if (iw>0){
                imgLogo.scaleToFit(iw, iw);
            }

            ///DESCRIZIONE ARTICOLO
            cell=new Cell();
            desc=getArticolo().getDescrizioneCompleta(getCurrentLang());
            cell.addElement(new Chunk(desc, PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrandissimoXB,getCurrentLang())));
            //aggiungo la taglia se esiste
            if (getId_taglia()>0){
                desc=desc+translate("taglia",getCurrentLang())+": "+getTaglia().getDescrizione(getCurrentLang());
                cell.addElement(new Chunk(desc, PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fMedio,getCurrentLang())));  
            }
            if (!getArticolo().getNotaArticolo().isEmpty()){
                cell.addElement(new Chunk("\n"+DBAdapter.convertHtmlToString(getArticolo().getNotaArticolo()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo,getCurrentLang())));
            }
            if (!getArticolo().getNoteTessutiBaseHtml(getCurrentLang()).isEmpty()){
                cell.addElement(new Chunk("\n"+getArticolo().getNoteTessutiBase(getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo,getCurrentLang())));
            }
            cell.setLeading(cellLeading);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(22);
            l_pdfCorpo.addCell(cell);
            
            //immagine articolo
            String imgFileName=getDocBase()+getArticolo().getPathImg()+getArticolo().getImgFileName(1);
            // The article image is optional. An empty cell is still added so the row keeps its 8
            // columns.
            if (new File(imgFileName).exists()){
                iw=60f;
                Image imgArt = Image.getInstance(imgFileName);
                if (iw>0){
                    imgArt.scaleToFit(iw, iw);
                }
                cell=new Cell();
                cell.addElement(new Chunk(imgArt, 0, 0));
            }else{
                cell=new Cell();
            }
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(8);
            l_pdfCorpo.addCell(cell);
            
            ///RIFERIMENTO DOCUMENTO, SOGGETTO
            cell=new Cell();
            cell.addElement(new Chunk(getNumeroDocumentoCompleto(),PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
            cell.addElement(new Chunk(" "+getDataFormat().format(getDataDocumento()),PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
            // The reference line appears only when a reference is set, and it prints the reference
            // date next to it.
            if (!getRiferimento().isEmpty()){
                cell.addElement(new Chunk("\nRIF. ",PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
                cell.addElement(new Chunk(getRiferimento()+" "+getDataFormat().format(getDataRiferimento()),PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
            }
            cell.addElement(new Chunk("\n",PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,getCurrentLang())));
            cell.addElement(new Chunk(getClifor().getDescrizioneCompleta(),PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,getCurrentLang())));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setLeading(cellLeading);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);
            
           

            //TOTALE N CAPI
            cell=new Cell();
            cell.addElement(new Chunk(translate("N. CAPI",getCurrentLang())+"\n\n"+getTotNr(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrandeB,getCurrentLang())));
            cell.addElement(new Chunk("\n", PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fMedio,getCurrentLang())));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);
            
            //////////////////////ELENCO ORDINI////////////////////////
            cell=new Cell();
            cell.addElement(new Chunk(translate("Rif. Ordini",getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB,getCurrentLang())));
            cell.addElement(new Chunk("\n"+getDescDocFiglioPadreByPadre(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,getCurrentLang())));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(30);
            l_pdfCorpo.addCell(cell);
            
            l_pdfCorpo.addCell(blankRow);
            
            
            // Each child order linked to this document becomes one block: a header row, a column
            // title row, one row per line, and a blank separator row.
            Vectumerator<DocFiglioPadre> vecOrdini=new DocFiglioPadre(getApFull()).findByPadre(getId_documento());
            while(vecOrdini.hasMoreElements()){
                DocFiglioPadre rowDFP=(DocFiglioPadre)vecOrdini.nextElement();
                /////////////DATI ORDINE/////////////////////////////////
                StringBuilder temp=new StringBuilder(translate("Ordine: ",getCurrentLang()));
                temp.append(rowDFP.getDocumentoFiglio().getNumeroDocumentoCompleto());
                temp.append(" ");
                temp.append(df.format(rowDFP.getDocumentoFiglio().getDataDocumento()));
                temp.append(" ");
                temp.append(rowDFP.getDocumentoFiglio().getClifor().getDescrizioneCompleta());
                
                cell=new Cell();
                cell.addElement(new Chunk(temp.toString(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB,getCurrentLang())));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(40);
                l_pdfCorpo.addCell(cell);
                
                cell=new Cell();
                cell.addElement(new Chunk(translate("Descrizione",getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB,getCurrentLang())));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(20);
                l_pdfCorpo.addCell(cell);

                cell=new Cell();
                cell.addElement(new Chunk(translate("Q.t\u00e0",getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB,getCurrentLang())));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(10);
                l_pdfCorpo.addCell(cell);

                cell=new Cell();
                // This empty borderless 10-column cell fills the row to 40 columns.
                cell.addElement(new Chunk("", PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB,getCurrentLang())));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setColspan(10);
                l_pdfCorpo.addCell(cell);

                Vectumerator<RigaDocumento> vecDispo=rowDFP.getDocumentoFiglio().findRigheDocumento(0, 0, 0);
                while(vecDispo.hasMoreElements()){
                    RigaDocumento rowDispo=(RigaDocumento)vecDispo.nextElement();
                    
                    
                    cell=new Cell();
                    cell.addElement(new Chunk(rowDispo.getDescrizioneRigaCompleta(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo,getCurrentLang())));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(cellLeading);
                    cell.setRowspan(2);
                    cell.setColspan(20);
                    l_pdfCorpo.addCell(cell);
                    
                    cell=new Cell();
                    cell.addElement(new Chunk(getNf().format(rowDispo.getNr()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo,getCurrentLang())));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(cellLeading);
                    cell.setRowspan(2);
                    cell.setColspan(10);
                    l_pdfCorpo.addCell(cell);
                    
                    // This is padding again: 20 + 10 + 10 keeps each order line at 40 columns.
                    cell=new Cell();
                    cell.addElement(new Chunk("", PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo,getCurrentLang())));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(cellLeading);
                    cell.setRowspan(2);
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setColspan(10);
                    l_pdfCorpo.addCell(cell);
                    
                }
                // The same blank 40-column cell separates each order block from the next.
                l_pdfCorpo.addCell(blankRow);
            }
        }catch(Exception e){
            handleDebug(e);
        }
        
    }
    
    /**
     * 
     * @return true se il codice della tipologia documento è 0, 1, 2 o 3
     */
    public boolean isDocumentoTrasporto(){
        long l_codice=getTipoDocumento().getTipologiaDocumento().getCodice();
        if (l_codice==0 || l_codice==1 || l_codice==2 || l_codice==3){
            return true;
        }else{
            return false;
        }
    }

    /**
     * @return the flgBartolini
     */
    public long getFlgBartolini() {
        return flgBartolini;
    }

    /**
     * @param flgBartolini the flgBartolini to set
     */
    public void setFlgBartolini(long flgBartolini) {
        this.flgBartolini = flgBartolini;
    }

    /**
     * @return the flgTipoRitiro
     */
    public long getFlgTipoRitiro() {
        return flgTipoRitiro;
    }

    /**
     * @param flgTipoRitiro the flgTipoRitiro to set
     */
    public void setFlgTipoRitiro(long flgTipoRitiro) {
        this.flgTipoRitiro = flgTipoRitiro;
    }

    /**
     * @return the flgAvvisoConsegna
     */
    public long getFlgAvvisoConsegna() {
        return flgAvvisoConsegna;
    }

    /**
     * @param flgAvvisoConsegna the flgAvvisoConsegna to set
     */
    public void setFlgAvvisoConsegna(long flgAvvisoConsegna) {
        this.flgAvvisoConsegna = flgAvvisoConsegna;
    }

    /**
     * @return the dataSpedizione
     */
    public Date getDataSpedizione() {
        return dataSpedizione;
    }

    /**
     * @param dataSpedizione the dataSpedizione to set
     */
    public void setDataSpedizione(Date dataSpedizione) {
        this.dataSpedizione = dataSpedizione;
    }

    /**
     * @return the dataInvioMailSped
     */
    public Date getDataInvioMailSped() {
        return dataInvioMailSped;
    }

    /**
     * @param dataInvioMailSped the dataInvioMailSped to set
     */
    public void setDataInvioMailSped(Date dataInvioMailSped) {
        this.dataInvioMailSped = dataInvioMailSped;
    }

    /**
     * @return the valoreDichiarato
     */
    public double getValoreDichiarato() {
        return valoreDichiarato;
    }

    /**
     * @param valoreDichiarato the valoreDichiarato to set
     */
    public void setValoreDichiarato(double valoreDichiarato) {
        this.valoreDichiarato = valoreDichiarato;
    }

    /**
     * @return the costoEffettivoSped
     */
    public double getCostoEffettivoSped() {
        return costoEffettivoSped;
    }

    /**
     * @param costoEffettivoSped the costoEffettivoSped to set
     */
    public void setCostoEffettivoSped(double costoEffettivoSped) {
        this.costoEffettivoSped = costoEffettivoSped;
    }

    /**
     * @return the flgModoAccredito
     */
    public long getFlgModoAccredito() {
        return flgModoAccredito;
    }

    /**
     * @param flgModoAccredito the flgModoAccredito to set
     */
    public void setFlgModoAccredito(long flgModoAccredito) {
        this.flgModoAccredito = flgModoAccredito;
    }
    
    /**
     * Every condition must hold: DB state 1, flgStato 1, at least one parcel, and a carrier set.
     * Any value of 0 or below in NColli or id_vettore gives false.
     */
    public boolean isEmailSpedInviabile(){
        if (getDBState()==1 && 
                getFlgStato()==1 &&
                getNColli()>0 &&
                getId_vettore()>0){
            return true;
        }else{
            return false;
        }
    }
    
    /////////////////////////////////EXPORT BARTOLINI SU FILE//////////////////////
    public ResParm exportFileBartolini(DocumentoCR CR){
        
        
        // The prefix is "BART_" followed by the day, month and two-digit year, then the hour and
        // minute. hh is the 12-hour clock, so morning and evening runs at the same minute get the
        // same names.
        SimpleDateFormat df =   new SimpleDateFormat("ddMMyy_hhmm");
        String targetDir=getPathTmpFull();
        String prefissoFile="BART_"+df.format(DBAdapter.getToday());
        // The "SIMUL_" prefix keeps simulated output separate from real export files.
        if (CR.getFlgSimulazione()==1){
            prefissoFile="SIMUL_"+prefissoFile;
        }
        String FNVAB00R=targetDir+prefissoFile+"_FNVAB00R.dat";
        String filePdf=targetDir+prefissoFile+"_Spedizione.pdf";
        String FNVAT00R=targetDir+prefissoFile+"_FNVAT00R.dat";
        // The status starts as failed and becomes true only after both files are closed. A missing
        // directory or an exception returns this failure.
        ResParm rp=new ResParm(false,"Errore in export: "+FNVAT00R+"<br>");
        try{
            int numRecord=0;
            StringBuffer errMsg=new StringBuffer();
            
            // These are the comma-separated names of the three output files in a fixed order:
            // FNVAB00R, FNVAT00R, then the PDF. They are set before the directory is checked.
            CR.setFileName(prefissoFile+"_FNVAB00R.dat,"+prefissoFile+"_FNVAT00R.dat,"+prefissoFile+"_Spedizione.pdf");
            File dirCli=new File(targetDir);
            boolean dirOk=true;
            if (dirCli.exists()==false){
                dirOk=dirCli.mkdirs();
            }
            if (dirOk){
                // Files left by an earlier run with the same prefix are removed first, so the new
                // output is not mixed with them.
                new File(FNVAB00R).delete();
                new File(FNVAT00R).delete();
                new File(filePdf).delete();
                FileWr f_FNVAB00R=new FileWr(FNVAB00R,"UTF-8",false);
                FileWr f_FNVAT00R=new FileWr(FNVAT00R,"UTF-8",false);

                // Only documents with flgBartolini 1 are selected. After a real export they are
                // set to 2, so a later run does not pick them up again.
                CR.setFlgBartolini(1);
                Vectumerator vec=findByCR(CR, 0, 0);
                

                boolean flgErr=false;
                while(vec.hasMoreElements()){
                    Documento rowbean=(Documento)vec.nextElement();
                    numRecord++;
                    // A document with no parcels still counts in numRecord but writes no header or
                    // parcel lines, and it fails the whole export. For example, 5 documents with
                    // one at 0 parcels report "Numero Record: 5" with only 4 headers written.
                    if (rowbean.getNColli()<=0){
                        flgErr=true;
                        errMsg.append("Ft. "+rowbean.getNumeroDocumentoCompleto()+": n. colli errato");
                        continue;
                    }
                    String s1;
                    //scrivo la riga di testata
                    s1=rowbean.getRecordBartoliniFNVAB00R();
                    f_FNVAB00R.writeLine(s1);
                    
                    //verifico se delivery type è nel caso di pudo
                    if(rowbean.getFlgDeliveryType()==2 && rowbean.getPudoId().isEmpty()){
                        flgErr=true;
                        errMsg.append(rowbean.getNumeroDocumentoCompleto()+" "+
                                rowbean.getClifor().getDescrizioneCliente()+ " Impostato delivery type pudo ma pudo non selezionato!!");
                        
                    }
                    //scrivo i colli
                    for(int i=0;i<rowbean.getNColli();i++){
                        
                        s1=rowbean.getRecordBartoliniFNVAT00R(i+1);
                        f_FNVAT00R.writeLine(s1);
                    }
                    //scrivo il dato di PUDO se esistente
                    if (!rowbean.getPudoId().isEmpty()){
                        s1=rowbean.getRecordBartoliniFNVAT00RPudo();
                        f_FNVAT00R.writeLine(s1);
                    }
                    
                    //scrivo la mail
                    s1=rowbean.getRecordBartoliniFNVAT00REmail();
                    f_FNVAT00R.writeLine(s1);
                    if (!rowbean.getClifor().getCellulare().isEmpty() ||
                            !rowbean.getClifor().getTelefono().isEmpty()){
                        s1=rowbean.getRecordBartoliniFNVAT00RSms();
                        f_FNVAT00R.writeLine(s1);
                    }
                }
                f_FNVAB00R.closeFile();
                f_FNVAT00R.closeFile();
                rp.setStatus(true);
                // On error, the two .dat files are already closed and stay on disk even though the
                // status is false. CR still lists all three names, although the PDF does not
                // exist.
                if (flgErr){
                    rp.setStatus(false);
                    rp.setMsg("Generazione file export BARTOLINI CON ERRORI!!!. <br>Numero Record: "+numRecord+"<BR>"+errMsg.toString());
                }else{
                    // The PDF is created only when every document passed the checks.
                    createFileFromByteArray(creaReportBartoliniPdf(CR), filePdf);

                    //aggiorno lo stato Bartolini dei documenti esportati
                    if (CR.getFlgSimulazione()==0 && !flgErr){
                        // This rewinds the same result set so exactly the exported documents are
                        // marked. Nothing was skipped here, since any skip would have set flgErr.
                        vec.moveFirst();
                        while(vec.hasMoreElements()){
                            Documento rowbean=(Documento)vec.nextElement();
                            rowbean.aggiornaFlgBartolini(2);
                        }
                    }
                    rp.setMsg("Generazione file export BARTOLINI avvenuta con successo.<br> Numero Record: "+numRecord);
                }
            }
        }catch(Exception e){
            // An exception can leave the .dat files partly written and not closed, and no document
            // is marked.
            handleDebug(e);
            rp.setException(e);
            rp.setStatus(false);
        }
        return rp;
    }
}
