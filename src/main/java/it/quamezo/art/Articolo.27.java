package it.quamezo.art;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.anag.Users;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;

/**
 * Article bean that also builds the PDF article reports, computes per-clifor prices with IVA, and
 * builds shop and admin links.
 */
public class Articolo extends _ArtAdapter implements Serializable,CartItemIterface,AddImgInterface,ArticoloInterface {


  /**
   * Cached price for the clifor last used in getPrezzoArticoloIva. It is cleared together with
   * prezzoArticoloIva.
   */
  private PrezzoArticolo prezzoArticolo;

  private PrezzoArticolo prezzoArticoloIva;

  private String categoriaImport;

  private Date dataScadenzaOffertaFornitore;


  /**
   * <p>
   *    Crea il file pdf del report articoli richiesto
   * </p>
   * @param  flgTipo   - Tipo di report (10 = listino negozio, 11 = usato)
   * @param  CR                   - CR con i criteri di selezione degli articoli
   * @return ByteArrayOutputStream
   */
  public ByteArrayOutputStream creaReportPdf(int flgTipo, ArticoloCR CR) {
    //
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    String titoloReport = "";
    //
    try {
      // Imposta dimensione foglio
      switch (flgTipo) {
        case 10:
          // Every report type uses A4 with the same margins.
          document = new Document(PageSize.A4, 20, 20, 10, 10);
          break;
        default:
          document = new Document(PageSize.A4, 20, 20, 10, 10);
        break;
      }
      // Titolo nel report
      switch (flgTipo) {
        case 10:
        titoloReport = "Listino Articoli";
        break;
        case 11:
        titoloReport = "Report Articoli Usato";
        break;
        default:
        // Unknown report types still print, under a placeholder title.
        titoloReport = "Report ???";
        break;
      }
      //
      SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
      Date today = getToday();
      titoloReport += ". Stampato il " + getDataFormat().format(today)+ " " + tf.format(today);
      //
      writer = PdfWriter.getInstance(document, ba);
      // header automatico di pag
      Phrase pH = new Phrase(titoloReport + " - Pag. n. ");
      // Passing true makes iText append the page number after the phrase, giving "... - Pag. n.
      // 3".
      HeaderFooter header = new HeaderFooter(pH, true);
      header.setAlignment(Element.ALIGN_RIGHT);
      header.setBorder(Rectangle.NO_BORDER);
      // The header is set before document.open() so that it also appears on the first page.
      document.setHeader(header);
      //
      document.open();
      //
      switch (flgTipo) {
        case 10:
          // Stampa report elenco articoli
          creaUnReportListinoNegozio(this,CR);
          break;
        case 11:
          // Stampa report elenco articoli
          creaUnReportUsato(this,CR);
          break;
      }
      //
      document.close();
      // The document field is shared with the report builders, so it is cleared once the document
      // is closed.
      document = null;
      //
    }
    catch (Exception e) {
      // Exceptions are only printed, and the stream is still returned, so it may be empty or
      // partial.
      e.printStackTrace();
    }
    //
    return ba;
    //
  }

  /**
   * Stampa elenco articoli LISTINATI
   * @param bean Articolo
   * @param CR ArticoloCR
   * @return Document
   */
  private Document creaUnReportListinoNegozio(Articolo bean, ArticoloCR CR) {
    //
    NumberFormat nf3 = NumberFormat.getInstance();
    nf3.setMaximumFractionDigits(3); nf3.setMinimumFractionDigits(3);
    //
    NumberFormat nf0 = NumberFormat.getInstance();
    nf0.setMaximumFractionDigits(0); nf0.setMinimumFractionDigits(0);
    //
    int col1 = 4,col2 = 8,col3 = 18,col4 = 4,col5 = 6;
    int cellLeading = 12;
    //
    try {
      // Inserisce una riga vuota
      Cell rigaVuota = new Cell(new Chunk(" ", PDF_fPiccolissimo));
      rigaVuota.setVerticalAlignment(Element.ALIGN_TOP);
      rigaVuota.setHorizontalAlignment(Element.ALIGN_LEFT);
      rigaVuota.setLeading(cellLeading);
      rigaVuota.setBorder(Rectangle.NO_BORDER);
      rigaVuota.setColspan(40);
      rigaVuota.setRowspan(1);
      // Crea intestazione report di pagina
      creaIntestazioneReport(CR.getTipoReport(),"");
      //
      Cell cell = new Cell(new Chunk("Codice", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col1);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Marca", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col2);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Descrizione", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col3);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Giacenza", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Prezzo con iva", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      pdfcorpo.endHeaders();
      //
      // --------------------------------------------------------
      // CICLO INSERIMENTO RIGHE
      // --------------------------------------------------------
      CR.setFlgOrderBy(1);
      //
      Vectumerator vec = bean.findByCR(CR,0,0);
      //
      while (vec.hasMoreElements()) {
        Articolo row = (Articolo)vec.nextElement();
        // Riga - ID
        cell = new Cell(new Chunk(String.valueOf(row.getId_articolo()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col1);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        // Riga - Dati
        cell = new Cell(new Chunk(row.getMarca().getDescrizione(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col2);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(row.getDescrizione(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col3);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(getNf0().format(row.getQuantita()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col4);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        if (row.getFlgNoleggio()>=1) {
          cell = new Cell(new Chunk(getNf().format(row.getPrezzoNoleggioIva()), PDF_fMedio));
        }
        else {
          cell = new Cell(new Chunk(getNf().format(row.getPrezzoPubblico()), PDF_fMedio));
        }
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col5);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
      }
      // Fine stampa righe documento
      document.add(pdfcorpo);
    }
    catch (Exception e) {
      handleDebug(e);
    }
    return document;
  }


  /**
   * Stampa elenco articoli  USATO
   * @param bean Articolo
   * @param CR ArticoloCR
   * @return Document
   */
  private Document creaUnReportUsato(Articolo bean, ArticoloCR CR) {
    //
    NumberFormat nf3 = NumberFormat.getInstance();
    nf3.setMaximumFractionDigits(3); nf3.setMinimumFractionDigits(3);
    //
    NumberFormat nf0 = NumberFormat.getInstance();
    nf0.setMaximumFractionDigits(0); nf0.setMinimumFractionDigits(0);
    //
    int col1 = 4; // Codice
    // The six spans add up to 40, the same as the full-width rows. Change them together.
    int col2 = 5; // Marca
    int col3 = 13; // Descrizione
    int col4 = 12; // Fornitore
    int col5 = 2;  // Quantità
    int col6 = 4;  // Costo acquisto
    //
    int cellLeading = 12;
    //
    try {
      // Inserisce una riga vuota
      Cell rigaVuota = new Cell(new Chunk(" ", PDF_fPiccolissimo));
      rigaVuota.setVerticalAlignment(Element.ALIGN_TOP);
      rigaVuota.setHorizontalAlignment(Element.ALIGN_LEFT);
      rigaVuota.setLeading(cellLeading);
      rigaVuota.setBorder(Rectangle.NO_BORDER);
      rigaVuota.setColspan(40);
      rigaVuota.setRowspan(1);
      // Crea intestazione report di pagina
      creaIntestazioneReport(CR.getTipoReport(),"");
      //
      Cell cell = new Cell(new Chunk("ELENCO ARTICOLI A DATA ", PDF_fGrandeB));
      // With no end date in the criteria, the title uses today's date.
      if (CR.getDataDocumentoUsatoA() == null) {
        cell.add(new Chunk("di oggi " + getDataFormat().format(getToday()), PDF_fGrandeB));
      }
      else {
        cell.add(new Chunk(getDataFormat().format(CR.getDataDocumentoUsatoA()), PDF_fGrandeB));
      }
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.WHITE);
      cell.setColspan(40);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Codice", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col1);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Marca", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col2);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Descrizione", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col3);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Fornitore", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("#", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_LEFT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Costo Acquisto", PDF_fGrandeB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setBackgroundColor(Color.lightGray);
      cell.setColspan(col6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      pdfcorpo.endHeaders();
      //
      // ---------------------------------------------- ----------
      // CICLO INSERIMENTO RIGHE
      // ---------------------------------------------- ----------
      CR.setFlgOrderBy(1);
      // These filters overwrite whatever the caller put in CR. The caller's CR object stays
      // changed after the report.
      CR.setFlgUsato(99);
      CR.setFlgQta(1);
      CR.setQtaDa(1);
      CR.setFlgEscludiWeb(-1);
      //
      DoubleOperator totAcquisto = new DoubleOperator();
      long totArticoli = 0;
      long totaleArticoliPresenti  = 0l;
      //
      Vectumerator vec = bean.findByCR(CR,0,0);
      //
      while (vec.hasMoreElements()) {
        //
        Articolo row = (Articolo)vec.nextElement();
        // The purchase total adds one costoNetto per row and does not multiply it by the quantity.
        // totArticoli counts rows, while totaleArticoliPresenti adds up quantities. Example: rows
        // with quantity 3 at 10 and quantity 1 at 20 give totArticoli 2, 4 present and a total of
        // 30.
        totAcquisto.add(row.getCostoNetto());
        totArticoli++;
        totaleArticoliPresenti += row.getQuantita();
        //
        // Riga - ID Codice
        cell = new Cell(new Chunk(String.valueOf(row.getCodice()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col1);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        // Riga - Dati
        cell = new Cell(new Chunk(row.getMarca().getDescrizione(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col2);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(row.getDescrizione() + " (" + row.getFlgEscludiWeb() + ")", PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col3);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(row.getFornitoreUsato().getDescrizioneCompleta(), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col4);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(getNf0().format(row.getQuantita()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col5);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
        cell = new Cell(new Chunk(getNf().format(row.getCostoNetto()), PDF_fMedio));
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setLeading(cellLeading);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(col6);
        cell.setRowspan(1);
        pdfcorpo.addCell(cell);
        //
      }
      //
      cell = new Cell(new Chunk("TOTALI", PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      // The label spans col1 to col4 (4+5+13+12 = 34), so the label, the count (2) and the cost
      // (4) fill the 40-column row.
      cell.setColspan(col1+col2+col3+col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk(getNf0().format(totArticoli), PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk(getNf().format(totAcquisto.getResult()), PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("Attualmente in magazzino: ", PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col1+col2+col3+col4);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk(getNf0().format(totaleArticoliPresenti), PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col5);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      //
      cell = new Cell(new Chunk("", PDF_fMedioB));
      cell.setVerticalAlignment(Element.ALIGN_TOP);
      cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
      cell.setLeading(cellLeading);
      cell.setBorder(Rectangle.NO_BORDER);
      cell.setColspan(col6);
      cell.setRowspan(1);
      pdfcorpo.addCell(cell);
      // Fine stampa righe documento
      document.add(pdfcorpo);
    }
    catch (Exception e) {
      handleDebug(e);
    }
    return document;
  }


  public Clifor getFornitoreUsato() {
    // Each call makes a new ArticoloUsato lookup with no caching, so the usato report does one
    // lookup per row.
    return (new ArticoloUsato(getApFull())).getFornitoreByArticolo(getId_articolo());
  }

  /**
   * Ritorna il prezzo articolo con applicazione del clifor
   * IVA PER CUI INCLUSA.
   * @return PrezzoArticolo
   */
  @Override
  public PrezzoArticolo getPrezzoArticoloIva(Clifor clifor) {
    //
    // Verifica cache associativa
    if (prezzoArticoloIva != null && clifor != null) {
      // The cached prices are keyed by the id_clifor stored on the cached IVA price. When a
      // different clifor asks, both cached prices are dropped so they are rebuilt for that clifor.
      // A null clifor skips this check and gets whatever is already cached.
      if (prezzoArticoloIva.getId_clifor() != clifor.getId_clifor()) {
        prezzoArticolo = null;
        prezzoArticoloIva = null;
      }
    }
    //
    //
    // Se non presente lo determina partendo da clifor.listino e aliquota iva del clifor
    // In assenza di clifor usa il listino base
    if (prezzoArticoloIva == null && getId_articolo() > 0) {
      if (clifor != null) {
        // ESENZIONE PREZZO IVA
        if (clifor.isPrezzoWebEsente()) {
          // For a clifor with an exempt web price, the price from getPrezzoArticolo(clifor) is
          // kept in the IVA-inclusive cache field, so callers get it through this method
          // unchanged.
          prezzoArticoloIva = getPrezzoArticolo(clifor);
        }
        else {
          Iva ivaDaApplicare = getIvaByClifor(clifor);
          // Get listino clifor
          if (clifor.getListino().getId_listino() > 0) {
            prezzoArticoloIva = clifor.getListino().getPrezzoIva(this,ivaDaApplicare);
            // Only the price from the clifor's own listino is tagged with the clifor id, which is
            // the value compared at the top of this method.
            prezzoArticoloIva.setId_clifor(clifor.getId_clifor());
          }
          else {
            prezzoArticoloIva = getListinoBase().getPrezzoIva(this,ivaDaApplicare);
          }
        }
      }
      else {
        prezzoArticoloIva = getListinoBase().getPrezzoIva(this);
      }
    }
    // Never returns null. When id_articolo is 0 or no price was found, a fresh empty
    // PrezzoArticolo is returned and nothing is cached.
    return prezzoArticoloIva == null ? new PrezzoArticolo() : prezzoArticoloIva;
  }

  /**
   * Verifica se il clifor dell'utente ha il prezzo web esente
   * @return boolean
   */
  public boolean isPrezzoWebEsente(Users user) {
    // A missing user, or user id 0, never has an exempt price.
    if (user == null || user.getId_users() == 0) {
      return false;
    }
    else {
      // A negative id_clifor is treated as having no clifor.
      if (user.getId_clifor()>=0) {
        return user.getClifor().isPrezzoWebEsente();
      }
      else {
        return false;
      }
    }
  }

  /**
   * @param l_flgTipoReport long
   * @return String
   */
  public static String getTipoReport(long l_flgTipoReport) {
    // Codes 10 and 11 are the ones creaReportPdf can render. The other codes only have labels, and
    // unknown codes give "??".
    if (l_flgTipoReport == 10)
      return "Listino Negozio";
    if (l_flgTipoReport == 11)
      return "USATO";
    if (l_flgTipoReport == 1)
      return "Articolo+Varianti";
    if (l_flgTipoReport == 2)
      return "Articolo+Varianti+Seriali";
    if (l_flgTipoReport == 0)
      return "Comnpatto";
    return "??";
  }

  public String getCategoriaImport() {
    // A null value reads as "", and other values are trimmed.
    return categoriaImport == null ? "" : categoriaImport.trim();
  }

  public void setCategoriaImport(String categoriaImport) {
    this.categoriaImport = categoriaImport;
  }

  /**
   * CC DA USARE DALL'AMMINISTRAZIONE!!
   * @return String
   */
  public String getCCLinkAdmin() {
    StringBuilder sb = new StringBuilder();
    // The base address comes from parameter P_WWW_ADDRESS, and the article code is appended as it
    // is.
    sb.append(getParm("P_WWW_ADDRESS").getTesto());
    sb.append("Redir.abl?_svlt=/admin/art/Articolo.abl&_parms=@cmd:search@codice:");
    sb.append(getCodice());
    return sb.toString();
  }

  /**
   * Ritorna link in versione TF con marca e descrizione
   * Url risultante <MARCA>-<DESCRIZIONE>+<D>-<ID ARTICOLO>-<id_articolo_variante>-<lang>.html.
   * @return String
   */
  public String getTFLinkDettaglio(ArticoloCR CR) {
    //
    String lang = !(CR != null && !CR.getLang().isEmpty()) ? "it" : CR.getLang();
    //
    StringBuilder sb = new StringBuilder();
    //
    sb.append(convertStringToLink(getMarca().getDescrizione()).replace('+','-'));
    sb.append("-");
    //
    sb.append(getDescrizioneNomeCodiceUrl().replace('+','-').replace(',','-'));
    // Prefisso di dettaglio tradotto nella lingua
    sb.append("+");
    // Without a CR the detail prefix stays the untranslated "d".
    if (CR == null)
      sb.append("d");
    else
      sb.append(translate("d",lang));
    // ID articolo
    sb.append("-");
    sb.append(getId_articolo());
    // ID variante (se presente 3° parametro)
    sb.append("-");
    // A variant id of 0 leaves an empty segment. Example: article 123 without a variant ends in
    // "+d-123--it" before conversion.
    sb.append(getId_articoloVariante() == 0?"":getId_articoloVariante());
    // Lingua
    sb.append("-");
    sb.append(lang);
    //
    String res = convertStringToLink(sb.toString().toLowerCase());
    res += ".html";
    //
    return res;
  }

  public String getTFLinkDettaglioCanonical() {
    // The canonical link passes no CR, so it is always the Italian form with the plain "d" prefix.
    return getWwwAddressParm() + getTFLinkDettaglio(null);
  }


  /**
   * Verifica che l'articolo sia pubblicabile nelle piattaforme di vendita collegate
   * @return boolean
   */
  public boolean isReadyForMarketplace(String lang) {
    //
    if (isReadyForWeb(lang)) {
      // The name and description length limits apply only when the article is flagged for Subito
      // or eBay. Otherwise being ready for the web is enough.
      if (getFlgSubito() == 1 || getFlgEbay() == 1) {
        long maxlen = getMaxLenNomeMarketplace();
        long maxlenDesc = getMaxLenDescMarketplace();
        String temp = getDescTxtLang("nomeMarketplace",lang);
        // An empty marketplace name, or one longer than the limit, blocks publication. The
        // description check below works the same way.
        if (temp.isEmpty() || temp.length() > maxlen) {
          return false;
        }
        temp = getDescTxtLang("descrizioneMarketplace",lang);
        if (temp.isEmpty() || temp.length() > maxlenDesc) {
          return false;
        }
      }
      return true;
    }
    else {
      return false;
    }
  }

  public boolean isAmazonPubblicato() {
    // Always false for this class.
    return false;
  }

  public Date getDataScadenzaOffertaFornitore() {
    return dataScadenzaOffertaFornitore;
  }

  public void setDataScadenzaOffertaFornitore(Date dataScadenzaOffertaFornitore) {
    this.dataScadenzaOffertaFornitore = dataScadenzaOffertaFornitore;
  }

  public boolean isEbayPubblicato() {
    // An article counts as published on eBay exactly when it has a non-empty offer id.
    if (getEbayOfferId().isEmpty()) {
      return false;
    }
    else {
      return true;
    }
  }
}
