/*
 * Models one bank remittance batch of customer due dates and produces its outputs. Due dates
 * (DocumentoScadenza) belong to a batch through their id_distintaRiba, and the batch row lives in
 * DISTINTA_RIBA. The finders read batch rows, and getImportoTotale sums the linked due dates.
 * creaReportPdf opens an iText document, then fills it through creaReport, one batch per id or per
 * processing timestamp. creaFile and creaFile2 write a fixed-width text file and then mark the
 * batch as presented. Both output paths can first pass the due dates through accorpaScadenze,
 * which merges one debtor's due dates that fall on the same day.
 */
package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.AbiCab;
import it.quamezo.anag.Banca;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on members inherited from _ContabAdapter: getConn, findRows, findFirstRecord,
 * getSecondaryObject, getParm, the padding helpers and the shared PDF fields document, writer and
 * pdfcorpo. That makes the PDF methods stateful: creaReport writes into whatever document and
 * table the caller left in those fields.
 */
public class DistintaRiba extends _ContabAdapter implements Serializable {

	private static final long serialVersionUID = 7363737491608872716L;
	
	/**
	 * Primary key of the batch. getImportoTotale and creaReportPdf treat a value that is not above
	 * zero as meaning there is no stored batch. deleteCascade uses 0 on a due date to mean it
	 * belongs to no batch.
	 */
	private long id_distintaRiba;
	/**
	 * Foreign key to the bank. setId_banca also clears the cached banca so that the next getBanca
	 * reloads it for the new id.
	 */
	private long id_banca;
	/**
	 * Lazily loaded Banca for id_banca. Read it only through getBanca, because the field can be
	 * null until that method has run.
	 */
	private Banca banca;
	
	/**
	 * Formatted by getDateInline into the header and trailer of the text file, and by the date
	 * format into the PDF title.
	 */
	private Date dataPresentazione;
	private double importoScadenza;
	/**
	 * Holds STATO_BOZZA (0) or STATO_PRESENTATA (1). creaFile and creaFile2 set 1 after the file
	 * is closed, checkDeleteCascade refuses deletion at 1, and findDistinte lists only rows where
	 * this is 0 or null.
	 */
	private long flgStatoDistinta;
	/**
	 * When 1, the PDF and both file writers merge due dates through accorpaScadenze before output.
	 * Any other value leaves them one row per due date.
	 */
	private long flgAccorpaScadenze;
	/**
	 * When 1, checkDeleteCascade blocks deletion. Nothing in this class sets it except its setter.
	 */
	private long flgContabilizzata;
	/**
	 * Groups batches produced in the same run. creaReportPdf prints every batch with a given
	 * value, findDistinteByTimestamp lists them, and findDistinte groups by it.
	 */
	private long timestampElaborazione;
	/**
	 * Only stored and returned through its accessors in this class. No method here uses it in a
	 * computation.
	 */
	private double importoManuale;
	/**
	 * Only stored and returned through its accessors in this class. No method here checks a total
	 * against it.
	 */
	private double maxDistinta;
	
	/**
	 * State values for flgStatoDistinta. getDescrizioneFlgStatoDistinta maps 0 to "Bozza" and 1 to
	 * "Presentata".
	 */
	public static final long STATO_BOZZA = 0;
	public static final long STATO_PRESENTATA = 1;

	/**
	 * The ApplParmFull goes to _ContabAdapter. Every related bean built here (DocumentoScadenza,
	 * AbiCab, DistintaRiba) receives it back through getApFull(), so they share the same
	 * application parameters.
	 */
	public DistintaRiba(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public DistintaRiba() {
		super();
	}

	public Date getDataPresentazione() {
		return dataPresentazione;
	}

	public void setDataPresentazione(Date data) {
		this.dataPresentazione = data;
	}

	public double getImportoScadenza() {
		return importoScadenza;
	}

	public void setImportoScadenza(double importo) {
		this.importoScadenza = importo;
	}
	
	/**
	 * Detaches the due dates instead of deleting them. Each due date linked to this batch gets
	 * id_distintaRiba 0 and is saved one by one, so they can go into a later batch. If a save
	 * fails midway, the earlier due dates stay detached.
	 */
	protected void deleteCascade() {
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
		CR.setId_distintaRiba( getId_distintaRiba() );
		// The 0, 0 paging arguments are the same ones every unpaged due-date lookup in this class
		// uses to read the whole list.
		Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza( getApFull() ).findByCR(CR, 0, 0);
		while ( vec.hasMoreElements() ) {
			DocumentoScadenza ds = vec.nextElement();
			ds.setId_distintaRiba(0);
			ds.save();
		}
	}

	/**
	 * Returns status true unless the batch is booked or presented. The booked check runs first, so
	 * a batch that is both reports the booked message.
	 */
	protected ResParm checkDeleteCascade() {
		ResParm rp = new ResParm(true);
		if ( getFlgContabilizzata() == 1 ) {
			rp.setStatus(false);
			rp.setMsg("ERRORE! Impossibile eliminare, la distinta è stata contabilizzata!");
			return rp;
		}
		if ( getFlgStatoDistinta() == 1 ) {
			rp.setStatus(false);
			rp.setMsg("ERRORE! Impossibile eliminare, la distinta è stata presentata!");
			return rp;
		}
		return rp;
	}

	public ResParm delete() {
		return super.delete();
	}

	public ResParm save() {
		return super.save();
	}

	public long getFlgStatoDistinta() {
		return flgStatoDistinta;
	}

	public void setFlgStatoDistinta(long flgTipoIncasso) {
		this.flgStatoDistinta = flgTipoIncasso;
	}
	
	/**
	 * Any value other than 0 or 1 gives an empty string, not an error.
	 */
	public String getDescrizioneFlgStatoDistinta() {
		String ret = "";
		if ( getFlgStatoDistinta() == 0 ) ret = "Bozza";
		else if ( getFlgStatoDistinta() == 1 ) ret = "Presentata";
		return ret;
	}

	/**
	 * Filters by an optional date range and orders by newest presentation date, then by highest
	 * id. Each bound is added to the WHERE clause only when it is non-null. With no bounds, every
	 * row matches. An SQLException gives the shared empty result instead of an exception.
	 */
	public Vectumerator<DistintaRiba> findByCR(DistintaRibaCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find  = "SELECT * FROM DISTINTA_RIBA AS A ";
		String s_Sql_Order = " order by A.dataPresentazione desc, A.id_distintaRiba desc ";
		WcString wc = new WcString();
		if ( CR.getDataPresentazioneDa() != null ) wc.addWc( " A.dataPresentazione >= ? " );
		if ( CR.getDataPresentazioneA() != null ) wc.addWc( " A.dataPresentazione <= ? " );
		try {
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			// Placeholders are bound in the same order the conditions were added, so the index
			// must advance only for bounds actually present. With both dates, the from-date is 1
			// and the to-date is 2. With only the to-date, it is 1.
			int dataCount = 0;
			if ( CR.getDataPresentazioneDa() != null ) {
				dataCount ++;
				stmt.setDate(dataCount,CR.getDataPresentazioneDa());
			}
			if ( CR.getDataPresentazioneA() != null ) {
				dataCount ++;
				stmt.setDate(dataCount,CR.getDataPresentazioneA());
			}
			return findRows( stmt, pageNumber, pageRows );
		} catch (SQLException e) {
			handleDebug( e );
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Renders the PDF into memory and returns those bytes, after also writing them to
	 * ReportPagamenti.pdf under the temporary path. A positive batch id in CR wins over the
	 * timestamp. If neither is positive, no table is added. Exceptions are only printed, so the
	 * returned stream may be empty or partial.
	 */
	public ByteArrayOutputStream creaReportPdf( DistintaRibaCR CR ) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		// A fixed file name means each call overwrites the previous temporary copy.
		CR.setFilePdf( getPathTmpFull() + "ReportPagamenti.pdf" );
		try {
			// A4 page with margins of 20 points on the left, right and top and 10 at the bottom.
			// The new document and writer go into the inherited fields that creaReport reads.
			document = new Document( PageSize.A4, 20, 20, 20, 10 );  
			writer = PdfWriter.getInstance(document, ba );
			
			Calendar cal = Calendar.getInstance(); 
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
			// The print date and time are taken once, so every page footer shows the same time.
			Phrase pH = new Phrase("Data/ora stampa: " + sdf.format(getToday()) + " " + sdfh.format(cal.getTimeInMillis()) + " pag. " );
		    // The true argument makes iText append the current page number after the "pag. " text.
		    HeaderFooter footer = new HeaderFooter(pH, true);
			footer.setAlignment(Element.ALIGN_RIGHT);
			footer.setBorder(Rectangle.NO_BORDER); //leave no border
			
			// The footer has to be set before open, or the first page would be laid out without
			// it.
			document.setFooter(footer);
	        document.open();             
	        

	        boolean accorpaScadenze = false;
	        
	        if (CR.getId_distintaRiba()>0) {
	        	DistintaRiba bean = new DistintaRiba(getApFull());
	        	bean.findByPrimaryKey( CR.getId_distintaRiba() );
	        	// creaReport adds its table to the shared document field and returns that same
	        	// document, so this assignment keeps the field in place.
	        	document = creaReport(bean, bean.getFlgAccorpaScadenze()==1);
	        }else if (CR.getTimestampElaborazione()>0) {

		        Vectumerator<DistintaRiba> vec = findDistinteByTimestamp( CR.getTimestampElaborazione() );
		        while ( vec.hasMoreElements() )	{
					DistintaRiba distintaRiba = vec.nextElement();
		        	// CR's id is overwritten for each batch, so after the loop the caller's CR
		        	// holds the last printed batch id.
		        	CR.setId_distintaRiba(distintaRiba.getId_distintaRiba() );
		        	document = creaReport(distintaRiba, distintaRiba.getFlgAccorpaScadenze()==1);
		        	
					// Between batches, resetting the page count and forcing a new page makes each
					// batch start on a fresh page and restarts the footer numbering. After the
					// last batch nothing is added, so no blank trailing page appears.
					if ( vec.hasMoreElements() ) {
						document.setPageCount(0);
						document.newPage();
					}
		        }
	        }

            // Closing flushes the PDF into ba, so it must happen before toByteArray. Clearing the
            // shared field prevents a later creaReport from writing into a closed document.
            document.close();
            document = null;
            FileOutputStream fos = new FileOutputStream(new File( CR.getFilePdf() ));
            fos.write(ba.toByteArray());
            fos.close();	
            System.out.println("Creato file documento " + CR.getFilePdf());
		} 
		catch (Exception e) { e.printStackTrace(); }  	
		
		return ba;

		
    }
    
    /**
     * Builds one table for the given batch in the inherited pdfcorpo and adds it to the already
     * open document. The grid is 40 columns wide: the heading rows span 40, and each due date gets
     * three label rows, each followed by its value row, that also add up to 40. Any exception is
     * printed and the document is returned anyway.
     */
    private Document creaReport(DistintaRiba bean, boolean accorpaScadenze) {
		 
    	try {
			// Must run before any addCell, because it sets up the pdfcorpo table that every cell
			// below is added to.
			prepareNewPdfCorpoDocument();
			int cellLeading = 10;
			// Amounts always show two decimals in the default locale, for example 1234.5 as
			// 1,234.50 or 1.234,50.
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits( 2 );
			nf.setMaximumFractionDigits( 2 );
			int col[] = { 5,5,20,5,5 };	
			DoubleOperator dp = new DoubleOperator();
			SimpleDateFormat df = getDataFormat();
	
			float imgLogoWidth = getDocLogoWidth();
			// The logo is read from the document base plus the configured path and scaled to fit a
			// square box of the configured width. A missing image throws, which skips the whole
			// table.
			Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
			imgLogo.scaleToFit( imgLogoWidth, imgLogoWidth );
			Cell cell = new Cell();
			cell.addElement( new Chunk( imgLogo,0,0) );
			// The logo and the title share one full-width cell, so the title sits beside the logo
			// rather than below it.
			cell.addElement( new Chunk( "     Distinta presentazione RI.BA. n. " + bean.getId_distintaRiba() + " del " + df.format( bean.getDataPresentazione() ), PdfFontFactory.PDF_fGrandeB ) );
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			// getBanca loads the bank lazily, so this first use can hit the database.
			cell = new Cell( new Chunk(bean.getBanca().getDescrizione(),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(20);
			pdfcorpo.addCell(cell);
			// The branch name comes from the ABI/CAB table, not from the bank record. An unknown
			// pair leaves whatever getAgenzia returns for an unfound row.
			AbiCab abiCab = new AbiCab(getApFull());
			abiCab.findByAbiCab(bean.getBanca().getAbi(), bean.getBanca().getCab());
			cell = new Cell( new Chunk(abiCab.getAgenzia(), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(20);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk("IBAN: "+bean.getBanca().getIban(),PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);


			// Counts entries after any merge, so one debtor's merged due dates count as a single
			// receipt.
			long totaleRicevute = 0;

			DocumentoScadenzaCR CRds = new DocumentoScadenzaCR();
			CRds.setId_distintaRiba(bean.getId_distintaRiba() );
			Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza(getApFull()).findByCR(CRds, 0, 0);
			// The flag comes from the caller, which in creaReportPdf is the printed batch's own
			// flgAccorpaScadenze.
			if ( accorpaScadenze ) vec = accorpaScadenze( vec );
			while ( vec.hasMoreElements() ) {
				DocumentoScadenza ds = vec.nextElement();
				// Incremented before the rows are written, so the Ord. cell shows 1 for the first
				// entry.
				totaleRicevute ++;
			
				cell = new Cell(	new Chunk("Ord.",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				// A border value of 1 is iText's top edge, so each entry's header row draws a line
				// that separates it from the previous entry. Value rows use 0, which means no
				// border.
				cell.setBorder(1);
				// Header widths 4+5+4+3+3+21 add up to the 40 grid columns, and the value row
				// below repeats the same spans so that the columns line up.
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Importo",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Scadenza",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("ABI",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("CAB",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Banca",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(21);
				pdfcorpo.addCell(cell);
				

				
				
				cell = new Cell(	new Chunk(String.valueOf(totaleRicevute),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(nf.format(ds.getImportoScadenza()),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(df.format(ds.getDataScadenza()),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				// ABI, CAB and bank description are the debtor's bank as stored on the customer
				// record of the due date's document, not the batch's bank.
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getAbi(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getCab(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getBancaDesc() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(21);
				pdfcorpo.addCell(cell);
				

				// Second label row, 16+12+10+2 = 40 columns, for the debtor's identity and
				// address.
				cell = new Cell(	new Chunk("Debitore",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(16);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Indirizzo",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(12);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Località",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Prov.",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(2);
				pdfcorpo.addCell(cell);
				// Shows the customer id and name joined by a hyphen. setMaxLines(1) keeps a long
				// name from stretching the row.
				cell = new Cell(	new Chunk(ds.getDocumento().getClifor().getId_clifor()  + "-" + ds.getDocumento().getClifor().getDescrizioneCliente(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(16);
				cell.setMaxLines(1);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(ds.getDocumento().getClifor().getIndirizzo(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(12);
				cell.setMaxLines(1);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getCapComune() + " " + ds.getDocumento().getClifor().getDescrizioneComune() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				cell.setMaxLines(1);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getProvinciaComune() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(2);
				cell.setMaxLines(1);
				pdfcorpo.addCell(cell);
				
				// Third label row, 28+5+7 = 40 columns. The wide cell holds the list of documents,
				// which a merged entry builds from several invoices.
				cell = new Cell(	new Chunk("Rif.documento del debito",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(28);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Partita I.V.A.",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Cod.Fiscale",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(7);
				pdfcorpo.addCell(cell);
				// Uses the smaller font because a merged entry lists several documents in this one
				// cell.
				cell = new Cell(	new Chunk( ds.getListaDocumentiPdf() ,PdfFontFactory.PDF_fPiccolo) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(28);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getPIva(), PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getCodFisc(), PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(7);
				pdfcorpo.addCell(cell);

				// Merged amounts are already sums, so this grand total equals the total without
				// merging.
				dp.add( ds.getImportoScadenza() );
			}
			
			
			cell = new Cell( new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			// The total cells never call setBorder, so they keep the table's default cell border
			// and stand apart from the borderless rows above.
			cell = new Cell(	new Chunk("NR° TOTALE RICEVUTE RI.BA.",PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
			cell = new Cell(	new Chunk( String.valueOf(totaleRicevute) ,PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(	new Chunk("IMPORTO TOTALE RICEVUTE RI.BA.",PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
			cell = new Cell(	new Chunk( nf.format(dp.getResult()) ,PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);
			
		
			// Requires the document to be open, which creaReportPdf guarantees before calling.
			document.add(pdfcorpo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return document;
    }
    
	public long getId_distintaRiba() {
		return id_distintaRiba;
	}

	public void setId_distintaRiba(long id_distintaRiba) {
		this.id_distintaRiba = id_distintaRiba;
	}
	
	public long getId_banca() {
		return id_banca;
	}

	public void setId_banca(long id_banca) {
		// Clearing the cached bank makes getBanca reload the record for the new id instead of
		// returning the old one.
		this.id_banca = id_banca;
		this.setBanca(null);
	}
	
	/**
	 * getSecondaryObject receives the cached value, the class and the id, and its result is stored
	 * back. A setBanca call therefore supplies an object that later calls start from.
	 */
	public Banca getBanca() {
		banca = (Banca) getSecondaryObject( this.banca, Banca.class, this.getId_banca());
		return banca;
	}
	
	public void setBanca(Banca banca) {
		this.banca = banca;
	}

	public long getFlgAccorpaScadenze() {
		return flgAccorpaScadenze;
	}

	public void setFlgAccorpaScadenze(long flgAccorpaScadenze) {
		this.flgAccorpaScadenze = flgAccorpaScadenze;
	}
	
	public long getFlgContabilizzata() {
		return flgContabilizzata;
	}

	public void setFlgContabilizzata(long flgContabilizzata) {
		this.flgContabilizzata = flgContabilizzata;
	}
	
	/**
	 * Sums the linked due dates straight from the database, unmerged. It gives 0 when the id is
	 * not positive or when no due date is linked. For example, 100.50 and 49.50 give 150.00.
	 */
	public double getImportoTotale() {
		DoubleOperator dop = new DoubleOperator();
		if ( this.getId_distintaRiba() > 0 ) {
			DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
			CR.setId_distintaRiba( this.getId_distintaRiba() );
			Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza( getApFull() ).findByCR(CR, 0, 0);
			while ( vec.hasMoreElements() ) 	{
				DocumentoScadenza ds = vec.nextElement();
				dop.add(ds.getImportoScadenza() );
			}
		}
		return dop.getResult(); 
	}

	// merges the due dates of one debtor falling on the same day into one entry, sorted by date
	public Vectumerator<DocumentoScadenza> accorpaScadenze( Vectumerator<DocumentoScadenza> vec ) {
		// Keyed by due date through Date.equals and by the document's clifor, so two due dates
		// merge only when their stored time values are identical and they bill the same debtor.
		// The first entry seen for a key collects the later ones. It is changed in place, and the
		// later objects are left out of the result. An empty input gives an empty result.
		HashMap<List<Object>, DocumentoScadenza> hm = new HashMap<List<Object>, DocumentoScadenza>();
		while ( vec.hasMoreElements() ) {
			DocumentoScadenza ds = vec.nextElement();
			// Arrays.asList gives a list whose equals and hashCode compare element by element, so
			// two separately built keys with the same date and customer id find the same map
			// entry.
			List<Object> key = Arrays.asList( ds.getDataScadenza(), ds.getDocumento().getId_clifor() );
			if ( hm.get(key)==null ) {
				// The first entry of a key records its own document as "code - number del date",
				// so that later merges can append to it.
				ds.setListaDocumenti( ds.getDocumento().getTipoDocumento().getCodice() + " - " + ds.getDocumento().getNumeroDocumento() + " del " + getDataFormat().format( ds.getDocumento().getDataDocumento() ) );
				hm.put(key, ds);
			}else{
				DoubleOperator dop= new DoubleOperator();
				DocumentoScadenza dshm = hm.get(key);
				dop.add(dshm.getImportoScadenza());
				dop.add(ds.getImportoScadenza());
				
				// DoubleOperator adds the amounts, so the merged entry's amount is the sum of all
				// due dates of that debtor on that day.
				dshm.setImportoScadenza( dop.getResult() );
				// Marks the surviving entry as merged. The first entry is left unmarked if no
				// second one arrives.
				dshm.setFlgAccorpata(1);
				// Further documents are joined with "<br>". creaFile and creaFile2 turn these back
				// into spaces before writing the text file.
				StringBuilder sb = new StringBuilder( dshm.getListaDocumenti()  );
				sb.append("<br>");
				sb.append( ds.getDocumento().getTipoDocumento().getCodice() + " - " + ds.getDocumento().getNumeroDocumento() + " del " + getDataFormat().format( ds.getDocumento().getDataDocumento() )  );
				dshm.setListaDocumenti( sb.toString() );
				hm.put(key, dshm);
				
			}
			
			
		}
		// HashMap iteration order is unspecified, so the values are collected first and sorted
		// next to give a stable order by due date.
		vec = new Vectumerator<DocumentoScadenza>();
		Map<List<Object>, DocumentoScadenza> map = hm;
        for (Map.Entry<List<Object>, DocumentoScadenza> entry : map.entrySet()) {
        	vec.add( entry.getValue() );
        }
        
		// Sorts by due date only, so entries of different debtors on the same day keep no defined
		// order. For example, A (10 March, customer 5, 100), B (10 March, customer 5, 50) and C (5
		// March, customer 7, 20) give C first, then A carrying 150 and both documents.
		vec.sort( (o1, o2)  -> {
			return o1.getDataScadenza().compareTo(o2.getDataScadenza());
			});
	
		
		return vec;
	}

	/**
	 * Writes the batch file: one IB header, then seven records (14, 20, 30, 40, 50, 51, 70) per
	 * due date sharing a progressive number, then an EF trailer with the count, the amount total
	 * and the record count. On success the batch becomes presented and is saved, and the message
	 * carries a relative path to the file. Missing bank data returns early, with no file and no
	 * state change.
	 */
	public ResParm creaFile() {
		ResParm rp = new ResParm(true);
		try {
			System.out.println("Inizio creazione file");
			// The file name is the bank's alternative code, a hyphen, the hour and minute, and
			// ".TXT". Code X1 at 14:05 gives X1-1405.TXT, so a second run in the same minute for
			// the same bank overwrites the first file.
			SimpleDateFormat df = new SimpleDateFormat("HHmm");
			String orario = df.format( getNow() ).replace(":", "");
			
			
			String nomeFile = getBanca().getCodiceAlt() + "-" + orario + ".TXT";
			String path = getDocBase() + getParm("PATH_FILE_RIBA").getTesto() + nomeFile ;
			// When nothing exists at the path, mkdirs creates the missing folders up to and
			// including one named like the file. The delete further down removes that last empty
			// one, leaving its parents for FileWr.
			if ( ! new File(path).exists() ) new File(path).mkdirs();
			// The returned path is relative ("../../" plus the configured folder and name) rather
			// than the absolute one written to.
			String retPath = "../../" + getParm("PATH_FILE_RIBA").getTesto() + nomeFile ;
			
			String codiceSia = getParm("AZIENDA_CODICE_SIA").getTesto();
			String abi = getBanca().getAbi();
			String cab = getBanca().getCab();
			String conto = getBanca().getConto();
			String data = getDateInline(this.getDataPresentazione());
			String pIvaAzienda = getParm("AZIENDA_PIVA").getTesto();
			
			// The SIA code is not part of this check. An empty one still produces a file with
			// blank fields.
			if ( cab.isEmpty() || abi.isEmpty() || conto.isEmpty() || pIvaAzienda.isEmpty() ) {
				return new ResParm(false, "ERRORE! mancano gli estremi della banca o la partita iva dell'azienda");
			}
			

			
			
			long lenNomeFile = nomeFile.length();
			int fillerPrimaRiga = (int) (20-lenNomeFile) + 74;
			// Trailer filler that keeps the name plus filler at 26 characters for names of up to
			// 20 characters. An 11-character name such as X1-1405.TXT gives 9 + 6 = 15.
			int fillerUltimaRiga = (int) (20-lenNomeFile) + 6;

		
		
			File fileExist = new File(path);
			if (fileExist.exists() ) fileExist.delete();
			fileExist = null;
			
			FileWr f = new FileWr(path);
			f.setAppend(false);
			// creaFile2 does not call this setter, so its line endings follow FileWr's default.
			f.setDosNl(true);

			
			StringBuilder sb = new StringBuilder();
			
			// Header record: a space, "IB", then SIA, bank ABI, the presentation date, the file
			// name in a 20-wide field, filler, "E" and filler.
			sb.append(" ");
			sb.append("IB");
			sb.append( spaceRight( codiceSia, 5 ) );
			sb.append( spaceRight( abi, 5 ) );
			sb.append( data );
			sb.append( spaceRight( nomeFile, 20 ) );
			sb.append( spaceLeft("", 74) ); //filler
			sb.append("E");
			sb.append( spaceLeft("", 6 ) ); //filler
			f.writeLine(sb.toString());
			

			// Starts at 0 and is incremented at the top of the loop, so the first due date is
			// numbered 1 and after the loop it equals the number of entries written.
			long progressivo = 0;
			// Accumulates every amount written in the 14 records, for the trailer total.
			DoubleOperator importiNegativi = new DoubleOperator();
			
			DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
			CR.setId_distintaRiba( this.getId_distintaRiba() );
			

			Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza( getApFull()).findByCR(CR, 0, 0);
			if ( getFlgAccorpaScadenze() == 1 ) {
				vec = accorpaScadenze( vec );
			}
			while ( vec.hasMoreElements() ) {
				
				progressivo ++;
				
				DocumentoScadenza scad = vec.nextElement();
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("14");
				// All seven records of one due date carry the same progressive number, which links
				// them together.
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceLeft("",12) ); //filler
				sb.append( getDateInline(scad.getDataScadenza() )  );
				// Every due date gets the fixed payment code 30000.
				sb.append("30000"); //CAUSALE
				// The amount, converted by getImportoInCentesimi, goes into a 13-digit zero-filled
				// field followed by the "-" sign.
				sb.append(zeroLeft( getImportoInCentesimi( scad.getImportoScadenza() ), 13));
				importiNegativi.add(scad.getImportoScadenza());
				sb.append("-");
				// The batch bank's ABI, CAB and account come first, then the debtor's ABI and CAB
				// from the customer record.
				sb.append( spaceRight( abi, 5 )  );
				sb.append( spaceRight( cab, 5 )  );
				sb.append( spaceRight( conto, 12 )  );
				sb.append( spaceRight( scad.getDocumento().getClifor().getAbi(), 5 ) );
				sb.append( spaceRight( scad.getDocumento().getClifor().getCab(), 5 ) );
				sb.append( spaceLeft("",12) ); //filler
				sb.append( spaceLeft( codiceSia,5) );
				sb.append("4"); //SECONDA TIPOLOGIA DI ALFABETO
				sb.append( spaceLeft("",22) ); //filler
				sb.append("E");
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("20");
				sb.append(zeroLeft(progressivo, 7));
				// Record 20 carries the same fixed creditor text for every due date, in a 96-wide
				// field.
				sb.append( spaceRight("ESEMPIO SERVIZI SPA PIAZZA CENTRALE 9 00000 BORGO XX", 96) );
				sb.append( spaceRight("", 14) ); //filler
				f.writeLine(sb.toString());
				
				String descrizioneCliente = scad.getDocumento().getClifor().getDescrizioneCliente();
				String segmentoUno = descrizioneCliente.substring( 0, descrizioneCliente.length()>19?19:descrizioneCliente.length() );
				String segmentoDue = "";
				if ( descrizioneCliente.length()>19 ) {
					segmentoDue = descrizioneCliente.substring( 19, descrizioneCliente.length()>39?39:descrizioneCliente.length() );
				}
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("30");
				sb.append(zeroLeft(progressivo, 7));
				// Record 30 takes at most the first 59 characters of the debtor name into a
				// 60-wide field, so a 70-character name loses its last 11.
				sb.append( spaceRight( descrizioneCliente.substring(0, descrizioneCliente.length()>59?59:descrizioneCliente.length() ), 60 ) );
				sb.append( spaceRight( scad.getDocumento().getClifor().getCodFisc(), 16 ) );
				sb.append( spaceRight( "", 34 ) ); //filler
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("40");
				sb.append(zeroLeft(progressivo, 7));
				// Record 40 holds the address (30), the postal code (5), and the town and province
				// joined by a space (25).
				sb.append( spaceRight( scad.getDocumento().getClifor().getIndirizzo(), 30 ) );
				sb.append( spaceRight( scad.getDocumento().getClifor().getCapComune(), 5 ) );
				sb.append( spaceRight( scad.getDocumento().getClifor().getDescrizioneComune() + " " + scad.getDocumento().getClifor().getProvinciaComune(), 25 ) );
				sb.append( spaceRight( "", 50 ) ); //filler
				f.writeLine(sb.toString());
				
				
				// Uses the merged document list when there is one, otherwise just the document
				// number. The "<br>" separators become spaces.
				String fatture = scad.getListaDocumenti().isEmpty()?scad.getDocumento().getNumeroDocumento():scad.getListaDocumenti();
				fatture = fatture.replace("<br>", " " );
				// The first segment is characters 0 to 38 and the second 39 to 78, each in a
				// 40-wide field. A 50-character list splits into 39 and 11 characters, and
				// anything past 79 is dropped.
				segmentoUno = fatture.substring( 0, fatture.length()>39?39:fatture.length() );
				segmentoDue = "";
				if ( fatture.length()>39 ) {
					segmentoDue = fatture.substring( 39, fatture.length()>79?79:fatture.length() );
				}
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("50");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceRight( segmentoUno, 40 ) );
				sb.append( spaceRight( segmentoDue, 40 ) );
				sb.append( spaceRight( "", 10 ) ); //filler
				// Record 50 ends with the company VAT number from the AZIENDA_PIVA parameter.
				sb.append( spaceRight( pIvaAzienda, 16 ) );
				sb.append( spaceRight( "", 4 ) ); //filler
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("51");
				sb.append(zeroLeft(progressivo, 7));
				// Record 51 repeats the progressive number in a 10-digit field next to the fixed
				// creditor short name.
				sb.append(zeroLeft(progressivo, 10));
				sb.append( spaceRight( "ESEMPIO SERVIZI SPA ", 20 ) );
				sb.append( spaceRight( "", 80 ) ); //filler
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("70");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceRight( "", 110 ) ); //filler
				f.writeLine(sb.toString());

			}

			
			sb = new StringBuilder();
			sb.append(" ");
			sb.append("EF");
			// The trailer pads SIA, ABI and the date with spaceLeft, while the header uses
			// spaceRight and appends the date as it is.
			sb.append( spaceLeft( codiceSia, 5 ) );
			sb.append( spaceLeft( abi, 5 ) );
			sb.append( spaceLeft( data, 6 ) );
			sb.append( nomeFile );
			
			sb.append( spaceLeft("", fillerUltimaRiga) ); //filler

			// The count of entries after any merge, the amount total in 15 digits, a zero-filled
			// 15-digit field, and then the record count.
			sb.append( zeroLeft(progressivo, 7)  ); //totQt
			sb.append( zeroLeft( getImportoInCentesimi( importiNegativi.getResult() ), 15)  );
			sb.append( zeroLeft(0, 15)  );
			// Each due date writes 7 records, plus one header and one trailer. Three due dates
			// give 3 × 7 + 2 = 23.
			long numeroRecord = (progressivo * 7) + 2;
			sb.append( zeroLeft( numeroRecord, 7)  ); //nrRecSecondo
			sb.append( spaceLeft("", 24) ); //filler
			sb.append("E");
			sb.append( spaceLeft("", 6 ) ); //filler
			f.writeLine(sb.toString());
			f.closeFile();

			
			// Reached only after the file is closed, so a failure while writing leaves the batch
			// in draft.
			this.setFlgStatoDistinta(DistintaRiba.STATO_PRESENTATA);
			this.save();
			System.out.println("File creato!");
			rp.setMsg(retPath);
		}	catch (Exception e) {
			// Any exception is logged and returned inside the ResParm. The state stays unchanged,
			// and the file may exist half written.
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
	}

	public long getTimestampElaborazione() {
		return timestampElaborazione;
	}

	public void setTimestampElaborazione(long timestampElaborazione) {
		this.timestampElaborazione = timestampElaborazione;
	}
	
	/**
	 * Loads the first row that matches both the timestamp and the bank into this object through
	 * findFirstRecord, and returns nothing. Both values are longs concatenated into the SQL. An
	 * SQLException is only logged, which leaves the fields as they were.
	 */
	public void findDistintaByTimestampBanca( long l_timestamp, long id_banca ) {
		String		s_Sql_Find  = "SELECT * FROM DISTINTA_RIBA AS A ";
		String		s_Sql_Order = " ";
		WcString	wc = new WcString();
		wc.addWc( " A.timestampElaborazione = " + l_timestamp);
		wc.addWc( " A.id_banca = " + id_banca);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		}
		catch (SQLException e) { handleDebug(e);  }
	}
	
	/**
	 * Returns every batch with the given timestamp, in the database's own order because no ORDER
	 * BY is given. On SQLException it returns the shared empty result.
	 */
	public Vectumerator<DistintaRiba> findDistinteByTimestamp(long l_timestamp) {
		String		s_Sql_Find  = "SELECT * FROM DISTINTA_RIBA AS A ";
		String		s_Sql_Order = " ";
		WcString	wc = new WcString();
		wc.addWc( " A.timestampElaborazione = " + l_timestamp);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		}
		catch (SQLException e) { handleDebug(e); }
		return AB_EMPTY_VECTUMERATOR;
	}

	public double getImportoManuale() {
		return importoManuale;
	}

	public void setImportoManuale(double importoManuale) {
		this.importoManuale = importoManuale;
	}
	
	/**
	 * Lists at most the ten most recent draft runs: only the timestamp and the presentation date
	 * are selected, grouped by timestamp, keeping rows whose state is 0 or null. Other fields of
	 * the returned beans do not come from this query.
	 */
	public Vectumerator<DistintaRiba> findDistinte() {
		String s_Sql_Find  = "SELECT A.timestampElaborazione, A.dataPresentazione  FROM DISTINTA_RIBA AS A ";
		String s_Sql_Group  = " GROUP BY A.timestampElaborazione ";
		String s_Sql_Order = " ORDER BY A.dataPresentazione DESC limit 10";
		WcString wc = new WcString();
		wc.addWc( "(A.flgStatoDistinta is null or A.flgStatoDistinta=0)" );
		try {
			PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Order);
			return findRows( stmt  );
		} catch (SQLException e) {
			handleDebug( e );
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public double getMaxDistinta() {
		return maxDistinta;
	}

	public void setMaxDistinta(double maxDistinta) {
		this.maxDistinta = maxDistinta;
	}

	/**
	 * Writes the same record sequence as creaFile with a different layout. The progressive starts
	 * at 1 and is incremented at the end of the loop. The header and trailer append SIA, ABI and
	 * the date as they are. Record 20 splits the fixed text into 24-wide pieces, and record 30
	 * splits the name into two 20-wide fields. Record 70 repeats the progressive, and every
	 * trailer count and total is written as zeros.
	 */
	public ResParm creaFile2() {
		ResParm rp = new ResParm(true);
		try {
			System.out.println("Inizio creazione file");
			SimpleDateFormat df = new SimpleDateFormat("HHmm");
			String orario = df.format( getNow() ).replace(":", "");
			
			
			String nomeFile = getBanca().getCodiceAlt() + "-" + orario + ".TXT";
			String path = getDocBase() + getParm("PATH_FILE_RIBA").getTesto() + nomeFile ;
			if ( ! new File(path).exists() ) new File(path).mkdirs();
			String retPath = "../../" + getParm("PATH_FILE_RIBA").getTesto() + nomeFile ;
			
			String codiceSia = getParm("AZIENDA_CODICE_SIA").getTesto();
			String abi = getBanca().getAbi();
			String cab = getBanca().getCab();
			String conto = getBanca().getConto();
			String data = getDateInline(this.getDataPresentazione());
			String pIvaAzienda = getParm("AZIENDA_PIVA").getTesto();
			
			if ( cab.isEmpty() || abi.isEmpty() || conto.isEmpty() || pIvaAzienda.isEmpty() ) {
				return new ResParm(false, "ERRORE! mancano gli estremi della banca o la partita iva dell'azienda");
			}	
			

			
			
			long lenNomeFile = nomeFile.length();
			// Keeps the name plus filler at 94 characters. An 11-character name gives (20 − 11) +
			// 74 = 83.
			int fillerPrimaRiga = (int) (20-lenNomeFile) + 74;
			int fillerUltimaRiga = (int) (20-lenNomeFile) + 6;

		
		
			File fileExist = new File(path);
			if (fileExist.exists() ) fileExist.delete();
			fileExist = null;
			
			FileWr f = new FileWr(path);
			f.setAppend(false);

			
			StringBuilder sb = new StringBuilder();
			
			sb.append(" ");
			sb.append("IB");
			sb.append( codiceSia );
			sb.append( abi );
			sb.append( data );
			sb.append( nomeFile );
			sb.append( spaceLeft("", fillerPrimaRiga) ); //filler
			sb.append("E");
			sb.append( spaceLeft("", 6 ) ); //filler
			f.writeLine(sb.toString());
			

			long progressivo = 1;
			
			DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
			CR.setId_distintaRiba( this.getId_distintaRiba() );
			

			Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza( getApFull() ).findByCR(CR, 0, 0);
			if ( getFlgAccorpaScadenze() == 1 ) {
				vec = accorpaScadenze( vec );
			}
			while ( vec.hasMoreElements() ) {
				
				DocumentoScadenza scad = vec.nextElement();
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("14");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceLeft("",12) ); //filler
				sb.append( getDateInline(scad.getDataScadenza() )  );
				sb.append("30000"); //CAUSALE
				sb.append(zeroLeft( getImportoInCentesimi( scad.getImportoScadenza() ), 13));
				sb.append("-");
				sb.append( abi  );
				sb.append( cab  );
				sb.append( spaceRight( conto, 12 )  );
				sb.append( spaceRight( scad.getDocumento().getClifor().getAbi(), 5 ) );
				sb.append( spaceRight( scad.getDocumento().getClifor().getCab(), 5 ) );
				sb.append( spaceLeft("",12) ); //filler
				sb.append( codiceSia );
				sb.append("4"); //SECONDA TIPOLOGIA DI ALFABETO
				sb.append( spaceLeft("",22) ); // FILLER
				sb.append("E");
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("20");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceRight("ESEMPIO SERVIZI SPA PIAZ", 24) );
				sb.append( spaceRight("ZA CENTRALE 9 00000 BORG", 24) );
				sb.append( spaceRight("O XX", 24) );
				sb.append( spaceRight("", 24) ); //filler
				sb.append( spaceRight("", 14) ); //filler
				f.writeLine(sb.toString());
				
				String descrizioneCliente = scad.getDocumento().getClifor().getDescrizioneCliente();
				// Record 30 here uses characters 0 to 18 and 19 to 38 of the name, each in a
				// 20-wide field, so a name longer than 38 characters is cut.
				String segmentoUno = descrizioneCliente.substring( 0, descrizioneCliente.length()>19?19:descrizioneCliente.length() );
				String segmentoDue = "";
				if ( descrizioneCliente.length()>19 ) {
					segmentoDue = descrizioneCliente.substring( 19, descrizioneCliente.length()>39?39:descrizioneCliente.length() );
				}
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("30");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceRight( segmentoUno, 20 ) );
				sb.append( spaceRight( segmentoDue, 20 ) );
				sb.append( spaceRight( "", 20 ) ); //filler
				sb.append( spaceRight( scad.getDocumento().getClifor().getCodFisc(), 16 ) );
				sb.append( spaceRight( "", 34 ) ); //filler
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("40");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceRight( scad.getDocumento().getClifor().getIndirizzo(), 30 ) );
				sb.append( spaceRight( scad.getDocumento().getClifor().getCapComune(), 5 ) );
				// Town and province are joined with no space between them, unlike creaFile.
				sb.append( spaceRight( scad.getDocumento().getClifor().getDescrizioneComune() +
										scad.getDocumento().getClifor().getProvinciaComune(), 25 ) );
				sb.append( spaceRight( "", 50 ) ); //filler
				f.writeLine(sb.toString());
				
				
				String fatture = scad.getListaDocumenti().isEmpty()?scad.getDocumento().getNumeroDocumento():scad.getListaDocumenti();
				fatture = fatture.replace("<br>", " " );
				segmentoUno = fatture.substring( 0, fatture.length()>39?39:fatture.length() );
				segmentoDue = "";
				if ( fatture.length()>39 ) {
					segmentoDue = fatture.substring( 39, fatture.length()>79?79:fatture.length() );
				}
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("50");
				sb.append(zeroLeft(progressivo, 7));
				sb.append( spaceRight( segmentoUno, 40 ) );
				sb.append( spaceRight( segmentoDue, 40 ) );
				sb.append( spaceRight( "", 10 ) ); //filler
				sb.append( spaceRight( pIvaAzienda, 16 ) );
				sb.append( spaceRight( "", 4 ) ); //filler
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("51");
				sb.append(zeroLeft(progressivo, 7));
				sb.append(zeroLeft(progressivo, 10));
				sb.append( spaceRight( "ESEMPIO SERVIZI SPA ", 20 ) );
				sb.append( spaceRight( "", 80 ) ); //filler
				f.writeLine(sb.toString());
				
				sb = new StringBuilder();
				sb.append(" ");
				sb.append("70");
				sb.append(zeroLeft(progressivo, 7));
				// Unlike creaFile, record 70 here also carries the progressive number in a
				// 10-digit field before its filler.
				sb.append( zeroLeft(progressivo, 10) );
				sb.append( spaceRight( "", 100 ) ); //filler
				f.writeLine(sb.toString());
				
				// Incremented after the seven records, so every record of one due date shares the
				// number.
				progressivo ++;
			}

			
			sb = new StringBuilder();
			sb.append(" ");
			sb.append("EF");
			sb.append( codiceSia );
			sb.append( abi );
			sb.append( data );
			sb.append( nomeFile );
			sb.append( spaceLeft("", fillerUltimaRiga) ); //filler

			// Every count and total in this trailer is written as zeros, regardless of how many
			// entries were written.
			sb.append( zeroLeft(0, 7)  ); //totQt
			sb.append( zeroLeft(0, 15)  );
			sb.append( zeroLeft(0, 15)  );
			sb.append( zeroLeft(0, 7)  ); //nrRecSecondo
			sb.append( spaceLeft("", 24) ); //filler
			sb.append("E");
			sb.append( spaceLeft("", 6 ) ); //filler
			f.writeLine(sb.toString());
			f.closeFile();

			
			this.setFlgStatoDistinta(DistintaRiba.STATO_PRESENTATA);
			this.save();
			System.out.println("File creato!");
			rp.setMsg(retPath);
		}	catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
	}

	/**
	 * Builds the batch table from this object's own bank and date but reads the due dates by the
	 * id in CR. It merges when either CR or this object has the merge flag at 1. The columns
	 * differ from creaReport: customer code and name are separate (4+15+10+6+5 = 40), and the
	 * document label row is 20+10+10 = 40.
	 */
	private Document creaReportOld(DistintaRibaCR CR) {
		 
    	try {
			prepareNewPdfCorpoDocument();
			int cellLeading = 10;
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits( 2 );
			nf.setMaximumFractionDigits( 2 );
			int col[] = { 5,5,20,5,5 };	
			DoubleOperator dp = new DoubleOperator();
			SimpleDateFormat df = getDataFormat();
	
			float imgLogoWidth = getDocLogoWidth();
			Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
			imgLogo.scaleToFit( imgLogoWidth, imgLogoWidth );
			Cell cell = new Cell();
			cell.addElement( new Chunk( imgLogo,0,0) );
			cell.addElement( new Chunk( "     Distinta presentazione RI.BA. n. " + getId_distintaRiba() + " del " + df.format( getDataPresentazione() ), PdfFontFactory.PDF_fGrandeB ) );
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk(getBanca().getDescrizione(),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(20);
			pdfcorpo.addCell(cell);
			AbiCab abiCab = new AbiCab(getApFull());
			abiCab.findByAbiCab(getBanca().getAbi(), getBanca().getCab());
			cell = new Cell( new Chunk(abiCab.getAgenzia(), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(20);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk("IBAN: "+getBanca().getIban(),PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			cell = new Cell( new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);


			long totaleRicevute = 0;

			DocumentoScadenzaCR CRds = new DocumentoScadenzaCR();
			CRds.setId_distintaRiba(CR.getId_distintaRiba() );
			Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza(getApFull()).findByCR(CRds, 0, 0);
			// Merging happens if either flag is 1, so a merged batch stays merged even when CR
			// does not ask for it.
			if ( CR.getFlgAccorpaScadenze() == 1 || getFlgAccorpaScadenze() == 1 ) vec = accorpaScadenze( vec );
			while ( vec.hasMoreElements() ) {
				DocumentoScadenza ds = vec.nextElement();
			
				cell = new Cell(	new Chunk("Ord.",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Importo",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Scadenza",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("ABI",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("CAB",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Banca",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(1);
				cell.setColspan(21);
				pdfcorpo.addCell(cell);
				

				
				cell = new Cell(	new Chunk(String.valueOf(totaleRicevute),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(nf.format(ds.getImportoScadenza()),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(df.format(ds.getDataScadenza()),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getAbi(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getCab(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(3);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getBancaDesc() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(21);
				pdfcorpo.addCell(cell);
				

				cell = new Cell(	new Chunk("Cod.cliente",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Debitore",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Indirizzo",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Località",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(6);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Prov.",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(String.valueOf(ds.getDocumento().getClifor().getId_clifor()),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(4);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk(ds.getDocumento().getClifor().getDescrizioneCliente(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getIndirizzo(),PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getDescrizioneComune() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(6);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getProvinciaComune() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(	new Chunk("Rif.documento del debito",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Partita totaleRicevute.V.A.",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk("Cod.Fiscale",PdfFontFactory.PDF_fMedioB) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getListaDocumentiPdf() ,PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getPIva(), PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);
				cell = new Cell(	new Chunk( ds.getDocumento().getClifor().getCodFisc(), PdfFontFactory.PDF_fMedio) );
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(10);
				pdfcorpo.addCell(cell);

				dp.add( ds.getImportoScadenza() );
				totaleRicevute ++;
			}
			
			
			cell = new Cell( new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(	new Chunk("NR° TOTALE RICEVUTE RI.BA.",PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
			cell = new Cell(	new Chunk( String.valueOf(totaleRicevute) ,PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(	new Chunk("IMPORTO TOTALE RICEVUTE RI.BA.",PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
			cell = new Cell(	new Chunk( nf.format(dp.getResult()) ,PdfFontFactory.PDF_fMedio) );
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);
			
		
			document.add(pdfcorpo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return document;
    }
    
	/**
	 * Opens an A4 document with the same footer, closes it with no table added, and writes the
	 * resulting bytes to ReportPagamenti.pdf under the temporary path as well as returning them.
	 * Exceptions are only printed.
	 */
	public ByteArrayOutputStream creaReportPdfOLD____( DistintaRibaCR CR ) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			document = new Document( PageSize.A4, 20, 20, 20, 10 );  
			writer = PdfWriter.getInstance(document, ba );
			
			Calendar cal = Calendar.getInstance(); 
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
			Phrase pH = new Phrase("Data/ora stampa: " + sdf.format(getToday()) + " " + sdfh.format(cal.getTimeInMillis()) + " pag. " );
		    HeaderFooter footer = new HeaderFooter(pH, true);
			footer.setAlignment(Element.ALIGN_RIGHT);
			footer.setBorder(Rectangle.NO_BORDER); //leave no border
			
			document.setFooter(footer);
	        document.open();             
	        

	        // The path is set after open but before close, so it is known before the bytes are
	        // written out.
	        CR.setFilePdf( getPathTmpFull() + "ReportPagamenti.pdf" );
	        document.close();
	        document = null;
	        FileOutputStream fos = new FileOutputStream(new File( CR.getFilePdf() ));
	        fos.write(ba.toByteArray());
	        fos.close();	
	        System.out.println("Creato file documento " + CR.getFilePdf());
		} 
		catch (Exception e) { e.printStackTrace(); }  	
		
		return ba;

		
    }

}
