package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,
        CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
    // Documento stampa per righe
    public static final int[] cols_FT_STD_ = {23, 4, 4, 2, 4, 3};
    private double abbuono;
    private Date dataAvviso;
    private double percContIntegrativo;
    private String cellDocumento;
    private String iban;
    private String notePagamento;
    private long id_destinazioneDiversa;
    private it.quamezo.anag.DestinazioneDiversa destinazioneDiversa;
    private String progDocumentoAgg;
    private Date dataChiusura;
    private long id_users;
    private Users users;
    private double percRitenutaAcconto;
    private double rimborsoArt15;

    private long flgInviaAvviso = 1;
    private String nominativoDocumento;
    private String descDocumenti;

    private static Hashtable tipoDocumentoHT = null;
    @Override
    public String getStatoCompleto() {
        StringBuffer sb = new StringBuffer();
        if ((getTipoDocumento().getFlgTipologia() == 210L)
        ||(getTipoDocumento().getFlgTipologia() == 220L)
        ||(getTipoDocumento().getFlgTipologia() == 200L)) {
                sb.append(getStatoLavorazione());
                sb.append(" - ");
        }
        if (getTipoDocumento().getFlgTipologia() == 4L) {
                sb.append(getStatoPrenotazione());
                sb.append(" - ");
        }
        if ((getTipoDocumento().getFlgTipoDocumentoPrelevabile() == 1)
        &&(getTipoDocumento().getFlgObbligoPrelievo() == 1)) {
            if (getFlgDocumentoPrelevato() == 1L)
                sb.append("Chiuso");
            else
                sb.append("Aperto");
            sb.append(" - ");
        }
        // Type id 1 is the same type that findPrimoScontrinoAperto searches. It counts as not
        // issued while it has no echo and is not marked for invoicing.
        if (getId_tipoDocumento() == 1L) {
            if ((getEchoScontrino().isEmpty())
            && (getFlgEmettiFatturaScontrino() == 0L)) {
                    sb.append("Scontrino non emesso");
                    sb.append(" - ");
            }
        }
        else if ((getTipoDocumento().getFlgTipologia() == 1L)
        ||(getTipoDocumento().getFlgTipologia() == 2L)) {
            if (getFlgPagata() == 1L) {
                sb.append("Pagata");
                if (getDataPagamento()!= null)
                    sb.append(" " + getDataFormat().format(getDataPagamento()));
            }
            else
                sb.append("NON Pagata");
        }
        else if (getTipoDocumento().getFlgTipologia() == 0L)
            sb.append(getStato());
        
        if (getId_tipoDocumento() == getId_docOrdine()) {
            sb.append(getDocumentoPrelevato());
            sb.append(" - ");
        }        
        
        if (isOrdineWww()) {
            sb.append(getStatoOrdineWww());
            sb.append(" - ");
            if (getFlgPagata() == 1L) {
                sb.append("Pagata");
                if (getDataPagamento()!= null)
                    sb.append(" " + getDataFormat().format(getDataPagamento()));
            }
            else
                sb.append("NON Pagata");
        }
        else if (getTipoDocumento().getFlgTipologia() == 3L) {
            sb.append(getStatoOrdineWww());
            sb.append(" - ");
            if (getFlgPagata() == 1L) {
                sb.append("Pagata");
                if (getDataPagamento()!= null)
                    sb.append(" " + getDataFormat().format(getDataPagamento()));
            }
            else
                sb.append("NON Pagata");
        }
        return sb.toString();
    }
    @Override    
    public String getIban() { 
    	return iban == null?"":iban.trim();
    }
    @Override    
    public void setIban(String iban) {
        this.iban = iban;
    }
    
    @Override
    public String getAbiCF() {
    	if (getIbanCF().length() < 11)
    		return "??"; 
    	return getIbanCF().substring(5, 10);
    }
    @Override
    public String getCab() {
    	if (getIban().length() < 16)
    		return "??"; 
    	return getIban().substring(10, 15);
    }
    @Override
    public String getConto() {
    	if (getIban().length() < 27)
    		return "??"; 
    	return getIban().substring(15);
    }
    @Override
    public void findPrimoScontrinoAperto(long l_id_user) {
        String s_Sql_Find = "select A.* from DOCUMENTO AS A";
        String s_Sql_Order = " order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";
        WcString wc= new WcString();
        wc.addWc("A.id_tipoDocumento=1");
        if (l_id_user != 0)
        	wc.addWc("A.lastUpdId_user="+l_id_user);

        wc.addWc("(A.echoScontrino is null or A.echoScontrino ='')");
        wc.addWc("(A.flgEmettiFatturaScontrino is null or A.flgEmettiFatturaScontrino =0)");

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }
    @Override
    public String getNotePagamento() {
        return notePagamento == null?"":notePagamento.trim();
    }

    @Override
    public void setNotePagamento(String notePagamento) {
        this.notePagamento = notePagamento;
    }
    @Override
	public long getId_destinazioneDiversa() {
		return id_destinazioneDiversa;
	}
    @Override
	public void setId_destinazioneDiversa(long id_destinazioneDiversa) {
		this.id_destinazioneDiversa = id_destinazioneDiversa;
		// Clears the cached object so that getDestinazioneDiversa does not return the one loaded
		// for the previous id.
		setDestinazioneDiversa(null);
	}
    @Override
    public DestinazioneDiversa getDestinazioneDiversa() {
    	destinazioneDiversa = (DestinazioneDiversa)getSecondaryObject(destinazioneDiversa, DestinazioneDiversa.class, getId_destinazioneDiversa()); 
        return destinazioneDiversa;
    }
    @Override
    public void setDestinazioneDiversa(DestinazioneDiversa destinazioneDiversa) {
        this.destinazioneDiversa = destinazioneDiversa;
    }
    @Override
    public ResParm impostaFlgPagata(long l_flgPagata) {
        // Saves only when getDBState() is 1. Any other state returns an error and leaves the flag
        // unchanged.
        if (getDBState() == 1) {
            setFlgPagata(l_flgPagata);
            return super.save();
        } else
            return new ResParm(false, "Errore. Documento non valido.");
    }
    @Override
	public String getDescDocumenti() {
		return descDocumenti == null? "": descDocumenti.trim();
	}
    @Override
	public void setDescDocumenti(String descDocumenti) {
		this.descDocumenti = descDocumenti;
	}
    @Override
	public String getProgDocumentoAgg() {
		return progDocumentoAgg == null? "": progDocumentoAgg;
	}
    @Override
	public void setProgDocumentoAgg(String progDocumentoAgg) {
		this.progDocumentoAgg = progDocumentoAgg;
	}
    protected boolean useNullForString() {
        return false;
    }    
    @Override
    public ByteArrayOutputStream creaLabelDocumentoArticoliAccA4Pdf(DocumentoCR CR) {
        long pHMarg = getParm("LABEL_ART_A4_MARGINE").getNumeroLong();

        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        try {
            document = new Document(PageSize.A4, 0, 0, 10, -20);
            writer = PdfWriter.getInstance(document, ba);
            String titoloReport = getNumeroDocumentoCompleto();
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
            Date today = getToday();
            titoloReport += ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);

            document.open();
            PdfPCell cell;
            PdfPCell cellVuota;
            long labelNumber = 0;
            // formato parametro: "colonne,righe"
            String dim = getParm("LABEL_ART_A4_COL_ROW").getTesto();
            int nCol = Integer.parseInt(dim.substring(0, dim.indexOf(',')));
            int nRow = Integer.parseInt(dim.substring(dim.indexOf(',') + 1));
            pdfPcorpo = new PdfPTable(nCol);
            pdfPcorpo.setWidthPercentage(100);
            Documento doc = new Documento(getApFull());
            doc.findByPrimaryKey(CR.getId_documentoS());
            if (doc.hasLabelAccessoriDaStampare()) {
                if (CR.getBlankLabels() > 0) {
                    cell = new PdfPCell();
                    // Every cell gets the same height: (A4 height 842pt minus the margin) divided
                    // by the rows. Example: margin 10 and "3,8" gives 832 / 8 = 104pt.
                    cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
                    cell.setBorder(Rectangle.NO_BORDER);
                    for (int i = 0; i < CR.getBlankLabels(); i++) {
                        labelNumber++;
                        pdfPcorpo.addCell(cell);
                    }
                }
                Vectumerator vec = findByCR(CR, 0, 0);
                Documento row = null;
                RigaDocumento rowRD = null;
                long numbOfLabels = 1;
                while (vec.hasMoreElements()) {
                    row = (Documento) vec.nextElement();
                    // The print order is taken from this document's type and applied to every
                    // document found by the CR.
                    boolean ordineInverso = (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L);
                    Vectumerator vecRighe = row.findRigheDocumento(0, 0, ordineInverso ? 1 : 0);
                    while (vecRighe.hasMoreElements()) {
                        rowRD = (RigaDocumento) vecRighe.nextElement();
                        
                        // With flgUdm 1, the quantity, truncated to a whole number, is the label
                        // count: 2.7 gives 2. Any other value gives one label per row.
                        if(rowRD.getFlgUdm() == 1)
                        	numbOfLabels = (long)rowRD.getQuantita(); 
                        else
                        	numbOfLabels = 1;

                        rowRD.getArticolo().setWriter(getWriter());
                        rowRD.getArticolo().setPdfPcorpo(getPdfPcorpo());
                        String descLabel = rowRD.getDescrizioneRigaCompleta();
                        // The article returns the number of labels it actually added. That number,
                        // not the requested one, moves labelNumber forward, so the final padding
                        // stays aligned.
                        numbOfLabels = rowRD.getArticolo().addLabelUnArticoloAccA4Pdf(nRow, numbOfLabels, labelNumber, descLabel);
                        labelNumber += numbOfLabels;
                    }
                }
                // Pads the last row so the PdfPTable renders it, since a row that is not complete
                // is dropped. Example: 7 labels on 3 columns gives 7 % 3 = 1, so 2 blank cells. A
                // full last row gives nCol, and then nothing is added.
                long numberBlankCell = nCol - (labelNumber % nCol);

                cellVuota = new PdfPCell();
                cellVuota.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
                cellVuota.setBorder(Rectangle.NO_BORDER);

                if (numberBlankCell != nCol)
                    for (int i = 0; i < numberBlankCell; i++)
                        pdfPcorpo.addCell(cellVuota);
            } else {
                Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
                cell = new PdfPCell(ph);
                cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setColspan(nCol);
                pdfPcorpo.addCell(cell);
            }
            document.add(pdfPcorpo);
            document.close();
            document = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ba;
    }
    @Override
    public boolean hasLabelAccessoriDaStampare() {
        Vectumerator vec = findRigheDocumento(0, 0, 0);
        RigaDocumento row = null;
        while (vec.hasMoreElements()) {
        	row = (RigaDocumento)vec.nextElement();
            if (row.getArticolo().getFlgStampaAccessoriT() == 1)
            	return true; 
        }
    	return false;
    }
    @Override
    public Date getDataAvviso() {
        return dataAvviso;
    }
    @Override
    public void setDataAvviso(Date dataAvviso) {
        this.dataAvviso = dataAvviso;
    }
    @Override
	public Date getDataChiusura() {
		return dataChiusura;
	}
    @Override
	public void setDataChiusura(Date dataChiusura) {
		this.dataChiusura = dataChiusura;
	}
    @Override
    public long getId_users() {
        return id_users;
    }
    @Override
    public Users getUsers() {
        users = (Users)getSecondaryObject(users, Users.class, getId_users()); 
        return users;
    }
    @Override
    public void setId_users(long newId_users) {
        this.id_users = newId_users;
        setUsers(null);
    }
    @Override
    public void setUsers(Users users) {
        this.users = users;
    }
    @Override
    public String getNominativoDocumento() {
        return nominativoDocumento == null?"":nominativoDocumento;
    }
    @Override
    public ResParm sendAvvisoRiparazione() {
        ResParm rp = new ResParm(true);

        String msg = ""; 
        if ((getId_documento() == 0)
        ||(getFlgInviaAvviso() == 0)){
        	rp.setMsg("Errore! Impossibile inviare avviso.");
        	rp.setStatus(false);
        }
        else {
            // avviso via email
            if (!getEMailDocumento().isEmpty()) {
                MailMessage mm = new MailMessage(getApFull());
                if (getId_tipoDocumento() == getId_docRiparazione())
                	mm.setTextMessage(getMessaggioAvvisoRiparazioneEmail());
                else
                	mm.setTextMessage(getMessaggioAvvisoPrenotazioneEmail());
                mm.setString("cliente", getNominativoDocumento());
                mm.setString("ndocumento", getNumeroDocumentoCompleto());
                
        		MailProperties mp = new MailProperties();
        		mp.setProperty("TO", getEMailDocumento());
        		if (getId_tipoDocumento() == getId_docRiparazione())
        			mp.setProperty("SUBJECT", getMailSubject()+" - Avviso riparazione");
        		else        		
        			mp.setProperty("SUBJECT", getMailSubject()+" - Avviso arrivo prenotazione");
        		mp.setProperty("MSG", mm.getMessage());
        		rp = mm.sendMailMessage(mp, true);
        		if (rp.getStatus())
        			rp.append(aggiornaDataAvviso(getToday()));
        	}
        	
            // avviso via SMS, accodato in CodaMessaggi
            if (!getCellDocumento().isEmpty()) {
                MailMessage mm = new MailMessage(getApFull());
                if (getId_tipoDocumento() == getId_docRiparazione())
                	mm.setTextMessage(getMessaggioAvvisoRiparazioneSms());
                else
                	mm.setTextMessage(getMessaggioAvvisoPrenotazioneSms());
                mm.setString("cliente", getNominativoDocumento());
                mm.setString("ndocumento", getNumeroDocumentoCompleto());
                
                CodaMessaggi cm = new CodaMessaggi(getApFull());
                cm.setDataCreazione(getToday());
                cm.setCellulare(getCellDocumento());
                cm.setTestoMessaggio(mm.getMessage());
                // The SMS is only queued here, with type 2 and send status 0. Nothing is sent by
                // this method.
                cm.setFlgTipo(2L);
                cm.setFlgStatoInvio(0L);
                rp = cm.save();
                if (rp.getStatus())
                	rp.append(aggiornaDataAvviso(getToday()));
            }
        }
        return rp;
    }

    @Override
    public double getAbbuono() {
        return abbuono;
    }
    
    /**
     * Static cache shared by all instances, loaded on the first call and never reloaded here.
     * Document types changed afterwards are not seen until the JVM restarts. Keys are Long ids.
     */
    public final static Hashtable getTipoDocumentoHT(ApplParmFull ap) {
    	if (tipoDocumentoHT == null) {
    		tipoDocumentoHT = new Hashtable();
    		Vectumerator vec = new TipoDocumento(ap).findAll();
    		TipoDocumento row = null;
    		while (vec.hasMoreElements()) {
    			row = (TipoDocumento)vec.nextElement();
    			// carica la causale di magazzino prima di mettere in cache
    			row.getCausaleMagazzino();
    			tipoDocumentoHT.put(new Long(row.getId_tipoDocumento()), row);
    		}
    	}
    	return tipoDocumentoHT;
    }
    @Override
    public String getCellDocumento() {
    	return cellDocumento == null? "": cellDocumento.trim();
    }
    @Override
    public void setCellDocumento(String telDocumento) {
        this.cellDocumento = telDocumento;
    }
    @Override
    public long getFlgInviaAvviso() {
        return flgInviaAvviso;
    }
    @Override
    public void setFlgInviaAvviso(long flgInviaAvviso) {
        this.flgInviaAvviso = flgInviaAvviso;
    }
    public final static String getInviaAvviso(long l_flgInviaAvviso) {
        // 1 maps to Email, 2 to Sms, and any other value, 0 included, to "No". The field starts at
        // 1.
        switch ((int) l_flgInviaAvviso) {
            case 1:
                return "Email";
            case 2:
                return "Sms";
            default:
                return "No";
        }
    }
    @Override
    public String getInviaAvviso() {
        return getInviaAvviso(getFlgInviaAvviso());
    }
    @Override
    public ResParm aggiornaStatoPrenotazione(long l_flgStatoPrenotazionePrecedente, long l_flgStatoPrenotazione) {
        // Only bookings get a state change. The document is saved in every case, and the articles
        // are refreshed after any successful save.
        if (getId_tipoDocumento() == getId_docPrenotazione()) {
            // A note line is added only when the state really changes, so saving the same state
            // again does not repeat it.
            if (l_flgStatoPrenotazionePrecedente != l_flgStatoPrenotazione) {
                String noteTemp = " \n" + getStatoPrenotazione(l_flgStatoPrenotazione) + " in data " + getToday();
                setNote(getNote() + noteTemp);
            }
            setFlgStatoPrenotazione(l_flgStatoPrenotazione);
            
            // States 90 and 100 close the booking with today's date. Any other state reopens it
            // and clears both the closing date and the deposit refund date.
            if ((l_flgStatoPrenotazione == 90L) 
            ||(l_flgStatoPrenotazione == 100L)){
                setDataChiusura(getToday());
            } else {
                setDataChiusura(null);
                setDataRestituzioneAcconto(null);
            }
        }
        ResParm rp = super.save();
        if (rp.getStatus()) {
        	// aggiornamento articoli
        	Vectumerator<RigaDocumento> vec = findRigheDocumento(0, 0, 0);
        	while (vec.hasMoreElements()) {
        		RigaDocumento row = vec.nextElement();
        		// Rows without an article are skipped. For the others, the article's quantity is
        		// recalculated and the booking state is reset for its variant and size.
        		if (row.getId_articolo() > 0) {
        			Articolo art = row.getArticolo();
        			art.resetCalcoloQuantita();
        			row.resetStatoPrenotazioneByArticolo(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia());
        		}
        	}
        }
        return rp;
    }
    @Override
    public double getPercContIntegrativo() {
        return percContIntegrativo;
    }

    @Override
    public void setPercContIntegrativo(double percContIntegrativo) {
        this.percContIntegrativo = percContIntegrativo;
    }    
    @Override
    public double getPercRitenutaAcconto() {
        return percRitenutaAcconto;
    }

    @Override
    public void setPercRitenutaAcconto(double percRitenutaAcconto) {
        this.percRitenutaAcconto = percRitenutaAcconto;
    }
    @Override
    public double getRimborsoArt15() {
        return rimborsoArt15;
    }

    @Override
    public void setRimborsoArt15(double rimborsoArt15) {
        this.rimborsoArt15 = rimborsoArt15;
    }
    protected void creaDocumentoIntestazioneCorpoFtPro(Table l_pdfCorpo) {
        int cellLeading = 8;
        try {
            Cell cell = new Cell();
            cell.addElement(new Chunk("DESCRIZIONE", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            // Each header cell takes its span from cols_FT_STD_ in the same order, so changing the
            // array moves the headers and the data columns together.
            cell.setColspan(cols_FT_STD_[0]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk("QUAN.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_STD_[1]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("PREZZO", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_STD_[2]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SC.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_STD_[3]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IMPORTO", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_STD_[4]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IVA", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_STD_[5]);
            l_pdfCorpo.addCell(cell);
        } catch (Exception e) {
            handleDebug(e);
        }
    }
}
