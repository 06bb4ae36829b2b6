package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.anag.Vettore;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface
{
 private Vettore vettore;

 private long flgInEsaurimento;

 private Documento documentoPadreUno;
 public ByteArrayOutputStream creaReportBartoliniPdf(DocumentoCR CR)
  {
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    String titoloReport = "";
    try
    {
      document = new Document(PageSize.A4, 20, 20, 20, 20);
      titoloReport = "Report Bartolini";
      SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
      Date today = getToday();
      titoloReport += ". Stampato il " + getDataFormat().format(today) + " "+tf.format(today);
      writer = PdfWriter.getInstance(document, ba);
      document.open();
      prepareNewPdfCorpoDocument();
      int rowCellLeading = 6;
      // creo la tabella:
      int col1 = 4;
      int col2 = 16;
      int col3 = 2;
      int col4 = 2;
      int col5 = 4;
      int col6 = 4;
      int col7 = 8;
      int cellLeading=  8;
      Cell cell = new Cell();
      Phrase pH = creaParagrafoConGrassetto( 
              "\n"+getHeaderDoocumento(1)+"\n"+getHeaderDoocumento(2),
              PDF_fPiccolo,PDF_fPiccoloB);
      pH.setLeading(10);
      cell.addElement(pH);
      cell.setLeading(10);
      cell.setMaxLines(7);
      cell.setBorder(Rectangle.NO_BORDER);
      // The header cell takes 24 columns and the carrier cell takes col2 = 16, together filling
      // the 40 columns that col1..col7 add up to (4+16+2+2+4+4+8). Every row below must also add
      // up to 40.
      cell.setColspan(24);
      pdfcorpo.addCell(cell);
      // This local hides the vettore field. It always loads the record with key 3.
      Vettore vettore = new Vettore(getApFull());
      vettore.findByPrimaryKey(3L);
      String descVettore = vettore.getDescrizione();
      descVettore += "\nData Stampa: "+getDataFormat().format(DBAdapter.getToday());
      cell = new Cell();
      cell.add(new Chunk("\n\nSPETT.LE\n\n",PDF_fPiccolissimo));
      cell.add(new Chunk(descVettore,PDF_fGrande));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setLeading(12);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col2);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Numero Sped.",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col1);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Destinatario",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col2);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Colli",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col3);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Kg",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col4);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Contrass.",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col5);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Assic",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col6);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("Note",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col7);
      pdfcorpo.addCell(cell);
      // This sets the flag on the caller's criteria object, and it stays set after this method
      // returns.
      CR.setFlgBartolini(1);
      Vectumerator vec = findByCR(CR,0,0);
      long nColliTot=0;
      while (vec.hasMoreElements()) 
      {
         Documento rowBean = (Documento)vec.nextElement();
         nColliTot+=rowBean.getNColli();
         // This needs id_esercizio to have at least four digits, because it keeps the third and
         // fourth. Then the number is padded to 5 digits: 1234 and 12 give "3400012". A shorter
         // value throws, and the outer catch ends the report.
         String temp = String.valueOf(rowBean.getId_esercizio()).substring(2,4)+zeroLeft(String.valueOf(rowBean.getNumeroDocumento()),5);
         cell = new Cell(new Chunk(temp,PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col1);
         pdfcorpo.addCell(cell);
         temp = rowBean.getClifor().getCognomeNome();
         if (!rowBean.getPresso().isEmpty()) temp+=(" c/o "+rowBean.getPresso());
         // When the document has no shipping address, the address, CAP, town and province all come
         // from the customer. Otherwise they all come from the shipping fields, so the two sources
         // are never mixed.
         if (rowBean.getIndirizzoSped().isEmpty()) temp+=(" "+rowBean.getClifor().getIndirizzo()+
                                                          "  n."+rowBean.getClifor().getNumeroCivico()+" ");
                                              else temp+=(" "+rowBean.getIndirizzoSped()+
                                                          "  n."+rowBean.getNumeroCivicoSped());
         if (rowBean.getIndirizzoSped().isEmpty()) 
         {
            String capComune = rowBean.getClifor().getCapComune();
            // A non-empty zone CAP takes the place of the town CAP.
            if (!rowBean.getClifor().getCapZona().isEmpty())
              capComune = rowBean.getClifor().getCapZona();
            temp+=" "+capComune;
         }
                                              else temp+=(" "+rowBean.getCapSped());
         if (rowBean.getIndirizzoSped().isEmpty()) temp+=(" "+rowBean.getClifor().getDescrizioneComune());
                                              else temp+=(" "+rowBean.getCittaSped());
         if (rowBean.getIndirizzoSped().isEmpty()) temp+=(" "+rowBean.getClifor().getProvinciaComune());
                                              else temp+=(" "+rowBean.getProvinciaSped());
         if (!rowBean.getPudoId().isEmpty()) temp+=(" (Pudo: "+rowBean.getPudoDesc()+")");
         cell = new Cell(new Chunk(temp,PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col2);
         pdfcorpo.addCell(cell);
         cell = new Cell(new Chunk(String.valueOf(rowBean.getNColli()),PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col3);
         pdfcorpo.addCell(cell);
         cell = new Cell(new Chunk(String.valueOf(rowBean.getKgLordo()),PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col4);
         pdfcorpo.addCell(cell);
         // contrassegno
         if (rowBean.getId_tipoPagamento() == 1)
         {
           temp = getNf2().format(rowBean.getTotaleDocumento());
           switch((int)rowBean.getFlgModoAccredito())
           {
              case 3:
                temp+=" Ass. Banc. Int. Mittente";
                break;
              case 4:
                temp+=" Ass. Circ. Int. Mittente";
                break;
              default:
                break;
           }
         }
         else temp = "";
         cell = new Cell(new Chunk(temp,PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col5);
         pdfcorpo.addCell(cell);
         if (rowBean.getFlgTrasportoAssicurato()==1)
            temp = "si: "+getNf2().format(rowBean.getValoreDichiarato());
         else temp = "no";
         cell = new Cell(new Chunk(temp,PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col6);
         pdfcorpo.addCell(cell);
         // Pickup type 0 shows both customer phone numbers. Any other type shows only the landline
         // plus the pickup type.
         if (rowBean.getFlgTipoRitiro()==0)
         {
           temp = "Tel.: "+ rowBean.getClifor().getTelefono()+ " "+
                             rowBean.getClifor().getCellulare()+
         		"\n"+rowBean.getNotaSpedizione();
         }
         else temp = "Tel.: "+ rowBean.getClifor().getTelefono()+
         		"\nTipo Ritiro: "+rowBean.getTipoRitiro()+
         		"\n"+rowBean.getNotaSpedizione();
         if (rowBean.getFlgAvvisoConsegna() != 0)
         {
            temp+= "\n"+rowBean.getAvvisoConsegna();
         }
         
         // The cell text can end up longer than 70 characters, because the warning is appended
         // after cutting to 70.
         if (temp.length()>70)
           temp = temp.substring(0, 70)+" (ATTENZIONE!! SOPRA 70 CARATTERI!!)";
         cell = new Cell(new Chunk(temp,PDF_fPiccolissimo));
         cell.setVerticalAlignment(Cell.ALIGN_TOP);
         cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
         cell.setLeading(cellLeading);
         cell.setColspan(col7);
         pdfcorpo.addCell(cell);
      }
      // totali tot colli e tot spedizioni:
      cell = new Cell(new Chunk("TOT COLLI: ",PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      // The totals row keeps the 40-column sum: (col1+col2) + col3 + (col4+col5) + col6 + col7.
      cell.setColspan(col1+col2);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk(String.valueOf(nColliTot),PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setColspan(col3);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("TOT SPED.: ",PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setColspan(col4+col5);
      pdfcorpo.addCell(cell);
      // The shipment total is the record count reported by the enumeration, while the package
      // total is summed row by row.
      cell = new Cell(new Chunk(String.valueOf(vec.getTotNumberOfRecords()),PDF_fMedioB));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setColspan(col6);
      pdfcorpo.addCell(cell);
      cell = new Cell(new Chunk("",PDF_fPiccolissimo));
      cell.setVerticalAlignment(Cell.ALIGN_TOP);
      cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setColspan(col7);
      pdfcorpo.addCell(cell);
      // aggiungo il pdfcorpo
      document.add(pdfcorpo);
      // chiudo il documento.
      document.close();
      // The shared document field is cleared only on success. On any exception the trace is
      // printed, and the stream is returned with whatever had been written, possibly nothing.
      document = null;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ba;
  }
  /**
   * aggiorna il flgBartolini e fa la save
   */
  public ResParm aggiornaFlgBartolini(long l_flg)
  {
    // The flag is set on this bean before saving, so it changes even if the save fails.
    setFlgBartolini(l_flg);
    return super.save();
  }
  /**
   * ritorna il code bar
   */
  private String getCodeBar(long l_nCollo)
  {
    // The code is id_esercizio followed by the progressive padded to 6 digits and the package
    // number padded to 3. For example, progressive 45 and package 1 give ...000045001.
    StringBuffer codeBar = new StringBuffer();
    codeBar.append(String.valueOf(getId_esercizio()));
    codeBar.append(zeroLeft(String.valueOf(getProgDocumento()),6));
    codeBar.append(zeroLeft(String.valueOf(l_nCollo),3));
    return codeBar.toString();
  }
  /**
   * ritorna il code bar check digit
   */
  private String getCodeBarCkDigit(long l_nCollo)
  {
    // The digits come from getCodeBar for the same package number, so the check digit matches that
    // code.
    String temp = getCodeBar(l_nCollo);
    long sumDispari=0, sumPari=0;
    boolean isPari = false;
    for (int i=0;i<temp.length();i++)
    {
       if (isPari) sumPari+= Long.parseLong(temp.substring(i,i+1));
       else sumDispari+= Long.parseLong(temp.substring(i,i+1))*3;
       isPari = !isPari;
    }
    long tot = sumPari + sumDispari;
    // The check digit is the distance from the weighted sum to the next multiple of ten. Digits at
    // even indexes from the left (first, third, ...) weigh 3 and the others weigh 1. For "123":
    // 1*3 + 2 + 3*3 = 14, the next ten is 20, so the digit is 6.
    long decSup = (tot/10+1)*10;
    // When the sum is already a multiple of ten (e.g. 20, giving 30-20=10), the digit is "0", so
    // the result is always a single digit.
    if (decSup-tot==10) return "0";
    return String.valueOf(decSup-tot);
  }// end
  /**
   * sendSpeditoMailMessage invia al cliente l'avviso di spedizione
   * dell'ordine www.
   * @param lang non utilizzato
   */
  public ResParm sendSpeditoMailMessage(String lang)
  {
    Documento ordine = getDocumentoPadreUno();
    // An id of 0 marks the empty Documento that getDocumentoPadreUno returns when no parent
    // exists.
    if (ordine.getId_documento()>0)
    {
      return ordine.sendOrderMailMessageTuttofoto(getClifor().getUserWww(),false, true, false, true);
    }
    else return new ResParm(false, "Errore! Tentativo di invio mail spedizione su un documento che non ha un ordine allegato");
  }
  /**
   * ritorna il primo documento padre, o un documento vuoto se non ce ne sono.
   */
  public Documento getDocumentoPadreUno() 
  {
    // Only a parent that was found is cached. When there is none, every call repeats the lookup
    // and returns a new empty Documento.
    if (documentoPadreUno==null)
    {
      Vectumerator vec = findDocumentiPadre();
      if (vec.hasMoreElements())
      {
        Documento row = (Documento) vec.nextElement();
        documentoPadreUno=row;
      }
    }
    return documentoPadreUno==null?new Documento(getApFull()):documentoPadreUno;
  }
  /**
   * setDocumentoPadreUno
   */
  public void setDocumentoPadreUno(Documento documentoPadreUno) 
  {this.documentoPadreUno = documentoPadreUno;}
  
  /**
   * Controlla se vi sono articoli ebay senza disponibilità ed invia un'email
   * di avviso.
   */
  public ResParm sendOrderEbayWarningMessage()
  {
    ResParm rp = new ResParm(true);
    // An order id of 0 stops here before any articles are checked or any mail is sent.
    if (getId_ordine()==0)
    {
      rp.setStatus(false);
      rp.setMsg("ERRORE! Codice Ordine nullo! contattare l'amministratore del sito");
      handleDebug(rp.getMsg(),0);
      return rp;
    }
    // Here false means at least one eBay article with zero stock was found, and the message holds
    // their list. True means none were found.
    rp = controlloArticoliEbay();
    if (!rp.getStatus())
    {
      String elencoArticoliEbay = convertStringToHtml(rp.getMsg());
      try
      {
        String subject = "Ordine " + getId_ordine() + " - Articoli ebay a zero!";
        String to = getMailToSfx("EBAY");
        // When no eBay-specific address is configured, the mail goes to the general address, and
        // the subject says the parameter is missing.
        if (to.isEmpty())
        {
          to = getMailTo();
          subject+=" PARAMETRO TO_EBAY NON IMPOSTATO!";
        }
        getNf();
        MailMessage mfAdm = new MailMessage(getApFull(),getDocBase()+getAllarmeOrdineEbayMessage());
        mfAdm.setQuestionMark(false);
        mfAdm.setString("id_ordine", String.valueOf(getProgOrdineWww()));
        mfAdm.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
        mfAdm.setString("elencoArticoliEbay", elencoArticoliEbay);
        // From here rp carries the mail outcome, so a successful send returns true even though
        // articles were flagged.
        rp = mfAdm.sendMailMessageSystem(to, subject,false);
      }
      catch (Exception e)
      {
        handleDebug(e);
        rp.setStatus(false);
        rp.setMsg(e);
        System.out.println("ERRORE INVIO EMAIL:");
        e.printStackTrace();
      }
    }
    else rp.setMsg("Articoli ebay non trovati o con giacenza >0");
    // This logs any failure, whether from the missing order id path or from sending the mail.
    if (!rp.getStatus())
    {
      handleDebug(rp.getMsg(),2);
      System.out.println("ERRORE INVIO EMAIL:"+rp.getMsg());
    }
    return rp;
  }
  /**
   * verifica se esistono articoli ebay a zero. 
   */
  public ResParm controlloArticoliEbay()
  {
    Vectumerator vec = findRigheDocumento(0,0,0);
    StringBuilder sb = new StringBuilder();
    ResParm rp = new ResParm(true);
    while (vec.hasMoreElements())
    {
      RigaDocumento row = (RigaDocumento) vec.nextElement();
      // Each flagged article adds one line, "code - description q.ta: quantity". Lines are
      // separated by newlines, with no leading one.
      if (row.getArticolo().isEbayGiacenza0())
      {
        if (sb.length()>0) sb.append("\n");
        sb.append(row.getArticolo().getCodice());
        sb.append(" - ");
        sb.append(row.getArticolo().getDescrizione());
        sb.append(" q.ta: ");
        sb.append(row.getArticolo().getQuantita());
        rp.setStatus(false);
      }
    }
    // When nothing is flagged, the status stays true and the message is empty.
    rp.setMsg(sb.toString());
    return rp;
  }

  public long getFlgInEsaurimento() {
    return flgInEsaurimento;
  }

  public void setFlgInEsaurimento(long flgInEsaurimento) {
    this.flgInEsaurimento = flgInEsaurimento;
  }
} //end bean
