/*
 * Represents one due instalment of a document: its date, its amount and the RiBa batch
 * (DistintaRiba) it has been placed in. It also offers the queries, reports and batch building
 * around those rows. findByCR is the shared query: it builds its filter from a DocumentoScadenzaCR
 * and is reused by both PDF builders, by getTotaleScadenzeByCR and by creaDistinte. Each public
 * PDF method sets up the inherited document and writer, calls a private builder that fills the
 * inherited pdfcorpo table, then closes the document and copies the bytes to a temp file.
 * creaDistinte sums the selected rows, then spreads the unassigned ones over the banks listed in
 * the criteria, saving each batch and each row as it goes.
 */
package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.Banca;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * Each instance maps one row of DOCUMENTO_SCADENZA. The persistence and PDF plumbing used here
 * (save, delete, findRows, getConn, getSecondaryObject, and the document, writer and pdfcorpo
 * fields) comes from _ContabAdapter.
 */
public class DocumentoScadenza extends _ContabAdapter implements Serializable
{

	private static final long serialVersionUID = -4810747675006169924L;
	private long id_documentoScadenza;
	/**
	 * Foreign key read by getDocumento; the documento field below is only a cache loaded on demand
	 * from it.
	 */
	private long id_documento;
	private Documento documento;
	/**
	 * Zero, or NULL in the table, marks a row not yet placed in any batch. Both findByCR with
	 * flgDaEstrarre and creaDistinte rely on that meaning.
	 */
	private long id_distintaRiba;
	private DistintaRiba distintaRiba;
	private java.sql.Date dataScadenza;
	private double importoScadenza;
	/**
	 * creaDistinte resets this to 0 when it assigns the row to a batch.
	 */
	private long flgScadenzaSelezionata;
	/**
	 * When non-zero, getListaDocumentiPdf prints listaDocumenti instead of describing the single
	 * linked document.
	 */
	private long flgAccorpata;
	/**
	 * Text whose entries are separated by <br>; getListaDocumentiPdf turns those into spaces for
	 * the PDF.
	 */
	private String listaDocumenti;
	
	/**
	 * Instances that run queries or saves are built with this constructor; creaDistinte passes
	 * getApFull() the same way to each new DistintaRiba.
	 */
	public DocumentoScadenza(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	
	public DocumentoScadenza()
	{
	}
	
	
	public long getId_documentoScadenza()
	{
		return id_documentoScadenza;
	}

	public void setId_documentoScadenza(long id_incassoPagamento)
	{
		this.id_documentoScadenza = id_incassoPagamento;
	}

	public void setDataScadenza(Date data)
	{
		this.dataScadenza = data;
	}
	

	public double getImportoScadenza()
	{
		return importoScadenza;
	}
	

	public void setImportoScadenza(double importo)
	{
		this.importoScadenza = importo;
	}
	
	public long getId_documento()
	{
		return id_documento;
	}

	public void setId_documento(long id_documento)
	{
		this.id_documento = id_documento;
	}
	

	public Documento getDocumento()
	{
		// Lazily loads through getSecondaryObject, passing the cached object and id_documento; the
		// result is stored back so later calls can reuse it.
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}

	public void setDocumento(Documento documento)
	{
		this.documento = documento;
	}
	

	@Override
	protected void deleteCascade() {
		
		
	}

	@Override
	public ResParm delete()
	{
		ResParm rp = new ResParm(true);
		rp = super.delete();
		return rp;
	}

	@Override
	public ResParm save() {
		return super.save();
	}

	/**
	 * Returns every scadenza of one document sorted by due date. An id of 0 returns the shared
	 * empty result without touching the database. An SQLException is passed to handleDebug and
	 * also yields the empty result.
	 */
	public Vectumerator<DocumentoScadenza> findByDocumento(long l_id_documento)
	{
		if(l_id_documento==0) return _ContabAdapter.AB_EMPTY_VECTUMERATOR;
        String s_Sql_Find = "select A.* from DOCUMENTO_SCADENZA AS A";
        String s_Sql_Order = " order by A.dataScadenza";
        WcString wc = new WcString();
        
        wc.addWc(" A.id_documento = "+l_id_documento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()+s_Sql_Order);
            return findRows(stmt);
        } catch (SQLException e) {
        	handleDebug(e);
        	return AB_EMPTY_VECTUMERATOR;
        }
	}

	public long getFlgScadenzaSelezionata()
	{
		return flgScadenzaSelezionata;
	}


	public void setFlgScadenzaSelezionata(long flgTipoIncasso)
	{
		this.flgScadenzaSelezionata = flgTipoIncasso;
	}
	
	/**
	 * Selects scadenze joined to their document (B) and, through a left join, to its payment type
	 * (C). Each criterion present in CR adds one condition to wc. Date criteria use ?
	 * placeholders, while ids and flags are written into the SQL text.
	 */
	public Vectumerator<DocumentoScadenza> findByCR(DocumentoScadenzaCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "";
		String s_Sql_Order = "";
        WcString wc = new WcString();
        
        s_Sql_Find = "SELECT * FROM DOCUMENTO_SCADENZA AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento LEFT JOIN TIPO_PAGAMENTO AS C ON B.id_tipoPagamento = C.id_tipoPagamento ";

		// flgOrderImporto 1 puts the largest amount first; otherwise rows are sorted by due date.
		// creaDistinte fills batches in this order, so it decides which rows fit first.
		if(CR.getFlgOrderImporto()==1) {
			s_Sql_Order = " ORDER BY A.importoScadenza DESC ";
		} else {
			s_Sql_Order = " ORDER BY A.dataScadenza";
		}
		
        
    	// The four date conditions must be added in the same order as the setDate calls below:
    	// scadenza from, scadenza to, fattura from, fattura to. The parameter index counts only
    	// non-null dates; for example, with only DataScadenzaA and DataFatturaDa set they get
    	// indexes 1 and 2.
    	if(CR.getDataScadenzaDa()!=null) { 
    		wc.addWc(" A.dataScadenza >= ? ");
    	}
    	if(CR.getDataScadenzaA()!=null) { 
    		wc.addWc(" A.dataScadenza <= ? ");
    	}
    	if(CR.getId_documento()>0) { 
    		wc.addWc(" A.id_documento = "+CR.getId_documento());
    	}
    	// flgDaEstrarre keeps only rows not yet in a batch, treating both 0 and NULL as free.
    	if(CR.getFlgDaEstrarre()>0) { 
    		wc.addWc(" (A.id_distintaRiba = 0 OR A.id_distintaRiba IS NULL) ");
    	}
    	if(CR.getId_distintaRiba() > 0) {
    		wc.addWc(" A.id_distintaRiba = " + CR.getId_distintaRiba());
    	}
    	if(CR.getId_clifor()>0) {
        	wc.addWc(" B.id_clifor = "+CR.getId_clifor());
        }
        if(CR.getDataFatturaDa()!=null) { 
    		wc.addWc(" B.dataDocumento >= ? ");
    	}
    	if(CR.getDataFatturaA()!=null) { 
    		wc.addWc(" B.dataDocumento <= ? ");
    	}
    	if(CR.getFlgTipoPagamento()>0) { 
    		wc.addWc(" C.flgTipoPagamento = " + CR.getFlgTipoPagamento());
    	}
    	// flgSoloRiba joins TIPO_PAGAMENTO a second time under alias T and keeps only rows whose
    	// payment type has flgTipoPagamento 1. The join is appended to s_Sql_Find, so it lands
    	// before the conditions in wc.
    	if(CR.getFlgSoloRiba() > 0) {
    		s_Sql_Find = s_Sql_Find + " LEFT JOIN  TIPO_PAGAMENTO AS T ON B.id_tipoPagamento = T.id_tipoPagamento ";
    		wc.addWc(" T.flgTipoPagamento = 1"); 
    	}
        
        
        
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // dataCount is the running placeholder index and advances only for each date actually
            // present, mirroring the conditions added above.
            int dataCount=0;
            if(CR.getDataScadenzaDa()!=null) { dataCount++; stmt.setDate(dataCount, CR.getDataScadenzaDa()); }
            if(CR.getDataScadenzaA()!=null) { dataCount++; stmt.setDate(dataCount, CR.getDataScadenzaA()); }
            if(CR.getDataFatturaDa()!=null) { dataCount++; stmt.setDate(dataCount, CR.getDataFatturaDa()); }
            if(CR.getDataFatturaA()!=null) { dataCount++; stmt.setDate(dataCount, CR.getDataFatturaA()); }
            // pageNumber and pageRows are passed straight to findRows; every caller in this class
            // passes 0,0. On SQLException the error goes to handleDebug and the shared empty
            // result is returned.
            return findRows(stmt,pageNumber,pageRows);
        } catch (SQLException e) {
        	handleDebug(e);
        	return AB_EMPTY_VECTUMERATOR;
        }
	}
	

	/*
	 * ****************************************************
	 * Inizio routine varie PDF
	 * ****************************************************
	 */

	
	public ByteArrayOutputStream creaReportPdf(DocumentoScadenzaCR CR) {
		
		// Preparo il writer per il documento direttamente in memoria
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		// The writer is bound to ba, so everything added to document reaches the byte stream, and
		// only after close is it a complete PDF.
		try {
			document = new Document(PageSize.A4,20,20,20,10);
			writer = PdfWriter.getInstance(document, ba);

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
			// Footer text with print date and time. HeaderFooter with true appends the page number
			// after "pag.", and the footer is set before open so the first page carries it too.
			Phrase pH = new Phrase("Data/ora stampa: "  + sdf.format(getToday()) + " " + sdfh.format(cal.getTimeInMillis()) + " pag. ");
			HeaderFooter footer = new HeaderFooter(pH,true);
			footer.setAlignment(Element.ALIGN_RIGHT);
			footer.setBorder(0);
			document.setFooter(footer);
			document.open();

			// Stampa il documento singolo
			CR.setFilePdf(getPathTmpFull()+"ReportPagamenti.pdf");
			// The temp path is stored in CR so the caller can find the file. Any old copy is
			// deleted first, and the new file is written from ba after close.
			if(new File(CR.getFilePdf()).exists()) new File(CR.getFilePdf()).delete();
			// creaReport fills pdfcorpo and adds it to document. The close below must come before
			// toByteArray, or the bytes copied to disk would be an unfinished PDF.
			document = creaReport(CR);		//crea il report all'interno del documento
			document.close();
			// Clears the inherited field once this report is finished.
			document=null;

			// Scrive anche il file su disco
			FileOutputStream fos = new FileOutputStream(new File(CR.getFilePdf()));
			fos.write(ba.toByteArray());
			fos.close();
			System.out.println("Creato file documento " + CR.getFilePdf());
	        
		} catch (Exception e) {e.printStackTrace(); return null;}

		// On any exception the trace is printed and null is returned.
		return ba;
	}
	
	/**
	 * Builds a client-grouped report from findByCR: a heading per client, a subtotal when the
	 * client changes, then a grand total. Any exception is printed and rethrown as
	 * RuntimeException, which creaReportPdf catches and turns into null.
	 */
	private Document creaReport(DocumentoScadenzaCR CR) {
		
		try {
			// preparo il documento di stampa principale
			prepareNewPdfCorpoDocument();
			Cell cell;							// contiene la cella della tabella
			int cellLeading = 10;				// altezza celle
			
			// Amounts are printed with exactly two decimals in the default locale's number format.
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			
			// Holds the client of the previous row. Its start value of 0 means no row has been
			// seen yet, so the first row triggers a heading but no subtotal.
			long id_clifor = 0;
			// dpRottura collects the current client's subtotal and is replaced by a new
			// DoubleOperator after each subtotal row; dpReport runs over the whole report.
			DoubleOperator dpRottura = new DoubleOperator();
			DoubleOperator dpReport = new DoubleOperator();   		// totale di report
			String salvaDescrizioneCliente = "";
			
			// Stampa titolo
			cell = new Cell();
			cell.add(new Chunk("REPORT SCADENZE", PdfFontFactory.PDF_fIntestazione));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Documento", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Data", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Importo", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);		
			
			cell = new Cell(new Chunk("Nota", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);

			// Marks the title and column rows added so far as the table's header rows.
			pdfcorpo.endHeaders();
			
			// Grouping follows the query order, because the break compares each row only with the
			// previous one. For example, rows for clients 5, 7, 5 give three groups.
			Vectumerator<DocumentoScadenza> vec = findByCR(CR,0,0);
			DocumentoScadenza doc;
			

			while (vec.hasMoreElements() ) {
				doc = vec.nextElement();

				// rottura per cliente
				if ( id_clifor != doc.getDocumento().getId_clifor() ) {
					// A subtotal row is printed only once a client has been seen. It holds label,
					// empty, amount and empty cells (15+5+5+15), followed by a full-width "_" in
					// the white font as spacing.
					if(id_clifor>0) {
						cell = new Cell(new Chunk("Totale per "+salvaDescrizioneCliente, PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(15);
						pdfcorpo.addCell(cell);

						cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(5);
						pdfcorpo.addCell(cell);
						
						cell = new Cell(new Chunk(nf.format(dpRottura.getResult()), PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
						cell.setLeading(cellLeading);
						cell.setColspan(5);
						pdfcorpo.addCell(cell);
						
						cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(15);
						pdfcorpo.addCell(cell);

						cell = new Cell(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(40);
						pdfcorpo.addCell(cell);


						dpRottura = new DoubleOperator();
					}
					
					// The client heading is skipped when the name is empty. Clients whose flgTipo
					// is "F" also show their IBAN.
					if(!doc.getDocumento().getClifor().getNominativoCompleto().isEmpty()) {
						cell = new Cell(new Chunk(doc.getDocumento().getClifor().getNominativoCompleto(), PdfFontFactory.PDF_fGrandeB));
						if(doc.getDocumento().getClifor().getFlgTipo().equals("F"))
						cell.add(new Chunk(" iban: "+doc.getDocumento().getClifor().getIban(), PdfFontFactory.PDF_fGrandeB) );
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(40);
						pdfcorpo.addCell(cell);
					}
					
					// Cleared here and set again below, so the subtotal label always uses the name
					// from the last row of the group.
					salvaDescrizioneCliente = "";
				}
						
				// Both totals grow by the row's amount; then the client is remembered for the next
				// comparison.
				dpRottura.add(doc.getImportoScadenza());
				dpReport.add(doc.getImportoScadenza());
				salvaDescrizioneCliente = doc.getDocumento().getClifor().getNominativoCompleto();
				id_clifor = doc.getDocumento().getId_clifor();
			}

			// stampa il rottura di chiusura cliente
			if(id_clifor>0) {
				cell = new Cell(new Chunk("Totale per "+salvaDescrizioneCliente, PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(nf.format(dpRottura.getResult()), PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(40);
				pdfcorpo.addCell(cell);
			}
			// Riga di report
			if(dpReport.getResult()!=0) {
				cell = new Cell(new Chunk("Totale Report ", PdfFontFactory.PDF_fGrandissimo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(nf.format(dpReport.getResult()), PdfFontFactory.PDF_fGrandissimo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);
			}
			
			
			// The table is added to the document only here, after all rows. The returned object is
			// the same inherited document.
			document.add(pdfcorpo);
			
			

		} catch (Exception e) {e.printStackTrace(); throw new RuntimeException(e);}

		return document;
	    
	}

	public long getId_distintaRiba() {
		return id_distintaRiba;
	}

	/**
	 * Clearing the cached DistintaRiba makes getDistintaRiba reload it for the new id on its next
	 * call.
	 */
	public void setId_distintaRiba(long id_distintaRiba) {
		this.id_distintaRiba = id_distintaRiba;
		setDistintaRiba(null);
	}

	public DistintaRiba getDistintaRiba() {
		// Loads on demand through getSecondaryObject, using the cached object and id_distintaRiba.
		distintaRiba = (DistintaRiba) getSecondaryObject(distintaRiba, DistintaRiba.class, getId_distintaRiba());
		return distintaRiba;
	}

	public void setDistintaRiba(DistintaRiba distintaRiba) {
		this.distintaRiba = distintaRiba;
	}

	public java.sql.Date getDataScadenza() {
		return dataScadenza;
	}
	
	/**
	 * Removes every scadenza of the given document with one DELETE through the inherited
	 * delete(String), and returns its ResParm.
	 */
	public ResParm deleteByDocumento(long id_documento) {
		String sql = 
				"DELETE FROM DOCUMENTO_SCADENZA "
				+ "WHERE id_documento = " + id_documento
				;
		return delete(sql);
	}

	public long getFlgAccorpata() {
		return flgAccorpata;
	}

	public void setFlgAccorpata(long flgAccorpata) {
		this.flgAccorpata = flgAccorpata;
	}

	public String getListaDocumenti() {
		// Null becomes "", so callers such as getListaDocumentiPdf can call String methods on the
		// result.
		return listaDocumenti==null?"":listaDocumenti;
	}
	/**
	 * Identifies the source documents for the PDF. A non-merged row prints type code, number and
	 * formatted date of its document. A merged row prints listaDocumenti with each <br> replaced
	 * by a space, so "A<br>B" becomes "A B".
	 */
	public String getListaDocumentiPdf() {
		if(getFlgAccorpata()==0) {
			return getDocumento().getTipoDocumento().getCodice() + " - " + getDocumento().getNumeroDocumento() + " del " + getDataFormat().format(getDocumento().getDataDocumento());
		} else {
			return getListaDocumenti().replace("<br>", " ");
		}
	}

	public void setListaDocumenti(String listaDocumenti) {
		this.listaDocumenti = listaDocumenti;
	}

	/**
	 * Sums importoScadenza over findByCR(CR,0,0), but only when a complete date range is given:
	 * both fattura dates, or both scadenza dates. With only one end of each range it prints "No"
	 * and returns 0, which in turn makes creaDistinte build no batch.
	 */
	public double getTotaleScadenzeByCR(DocumentoScadenzaCR CR) {
		
		if( (CR.getDataFatturaDa()!=null && CR.getDataFatturaA()!=null) || (CR.getDataScadenzaDa()!=null && CR.getDataScadenzaA()!=null)) {
			System.out.println("Si");
		} else {
			System.out.println("No");
			return 0;
		}
		
		
		// Accumulates the amounts of every row returned by the same query the reports and batches
		// use.
		DoubleOperator dop = new DoubleOperator();
		Vectumerator<DocumentoScadenza> vec = findByCR(CR,0,0);
		DocumentoScadenza ds = null;
		
		while(vec.hasMoreElements()) {
			ds = vec.nextElement();
			dop.add(ds.getImportoScadenza());
		}
		
		return  dop.getResult();
		
	}
	/**
	 * Returns length random decimal digits from java.util.Random. creaDistinte asks for 9 and
	 * parses them with Long.valueOf, so leading zeros vanish: "004211873" becomes 4211873, well
	 * inside the long range.
	 */
	public String randomNumber(long length) {
        char[] caratteri = "0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            char c = caratteri[random.nextInt(caratteri.length)];
            sb.append(c);
        }
        return sb.toString();
    }
	
	/**
	 * Spreads the scadenze selected by CR over new DistintaRiba batches, one per bank in
	 * CR.getVecRiba(), each using the bank's importoRiba as its limit. All batches from one run
	 * share the random timestamp set in CR. Batches that end with total 0 are deleted at the end.
	 */
	public void creaDistinte(DocumentoScadenzaCR CR) {
		
		ResParm rp = new ResParm(true);
		DoubleOperator dopInc = new DoubleOperator();
		DoubleOperator dopTot = new DoubleOperator();
		double importoBanca = 0;
		// If this is 0 (no complete date range, or nothing found), the bank loop is skipped and no
		// batch is created.
		double importoTotaleRiba = getTotaleScadenzeByCR(CR);
		
		DistintaRiba dr;
		Vectumerator<DistintaRiba> vecd = new Vectumerator<DistintaRiba>();
		
		Vectumerator<DocumentoScadenza> vec = findByCR(CR,0,0);
		DocumentoScadenza ds = null;
		
		// Stored in CR and copied into every batch of this run.
		CR.setTimestampElaborazione(Long.valueOf(randomNumber(9)));
		
		// CR.getVecRiba() is read forward once, so banks are served in its order.
		if(importoTotaleRiba>0) 
			while(CR.getVecRiba().hasMoreElements()) {
				Banca row = CR.getVecRiba().nextElement();
				System.out.println(row.getDescrizione() + " " + row.getImportoRiba());
				
				importoBanca = row.getImportoRiba();
				
				
				// A bank gets a batch only when its amount is positive and while dopTot, the
				// amount already assigned in this run, is below the overall total. Once everything
				// is placed, later banks are skipped.
				if(importoBanca>0 && importoTotaleRiba>dopTot.getResult()) {
					dr = new DistintaRiba(getApFull());
					dr.setId_banca(row.getId_banca());
					dr.setDataPresentazione(CR.getDataDistintaRiba());
					dr.setFlgAccorpaScadenze(CR.getFlgAccorpaScadenze());
					dr.setFlgStatoDistinta(0);
					dr.setTimestampElaborazione(CR.getTimestampElaborazione());
					dr.setMaxDistinta(importoBanca);
					// The batch is saved before any row is assigned, because each row stores
					// dr.getId_distintaRiba(). A failed save skips this bank.
					rp = dr.save();
					if(rp.getStatus()==true) {
						vecd.add(dr);
						// Greedy fill: the row list is rewound for each bank and every free row is
						// tried in query order, with dopInc as the batch's running total. With
						// limit 1000 and free rows 400, 700, 500: 400 fits (400); 700 would give
						// 1100, so it is taken back (400); 500 fits (900). The next bank then sees
						// only the 700 row.
						dopInc = new DoubleOperator(0);
						vec.moveFirst();
						while(vec.hasMoreElements()) {
							ds = vec.nextElement();
							// Rows given to an earlier bank in this run carry that batch id in
							// memory, so they are skipped here.
							if(ds.getId_distintaRiba()==0) {
								dopInc.add(ds.getImportoScadenza());
								if(importoBanca>=dopInc.getResult()) {
									dopTot.add(ds.getImportoScadenza());
									ds.setFlgScadenzaSelezionata(0);
									ds.setId_distintaRiba(dr.getId_distintaRiba());
									// Each row is saved at once. If that save fails, its amount is
									// removed from both totals and its id reset to 0, leaving it
									// free for the next bank.
									rp = ds.save();
									if(rp.getStatus()) {
										
									} else {
										dopInc.subtract(ds.getImportoScadenza());
										dopTot.subtract(ds.getImportoScadenza());
										ds.setId_distintaRiba(0);
									}
								} else {
									dopInc.subtract(ds.getImportoScadenza());
								}
							}
						}
					}
				}
			}
		
		
		// vecd holds only the batches that saved. A batch that received no row has total 0 and is
		// deleted.
		while(vecd.hasMoreElements()) {
			dr = vecd.nextElement();
			if(dr.getImportoTotale()==0) dr.delete();
		}
		
	}
	
	/**
	 * Lists the scadenze from findByCR, one table row each with document, document date, client,
	 * due date, payment type, batch number and amount, followed by a total. Exceptions are printed
	 * and rethrown as RuntimeException, which creaListaScadenzePdf catches.
	 */
	private Document creaListaScadenze(DocumentoScadenzaCR CR) {
		
		try {
			// preparo il documento di stampa principale
			prepareNewPdfCorpoDocument();
			Cell cell;							// contiene la cella della tabella
			SimpleDateFormat df = getDataFormat();
			int cellLeading = 10;				// altezza celle
			
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);
			
			DoubleOperator dpReport = new DoubleOperator();   		// totale di report
			
			// Spans of the seven columns; they add up to 40, like the full-width title rows.
			// Header, detail and total rows all take their widths from here, so changing an entry
			// keeps them aligned.
			int[] col = {4,3,14,3,10,2,4};
			// Stampa titolo
			cell = new Cell();
			cell.add(new Chunk("Lista scadenze", PdfFontFactory.PDF_fIntestazione));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			// Prints the description of the search criteria under the title.
			cell.add(new Chunk("Criteri ricerca: " + CR.getDescrizioneCR(), PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Documento", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[0]);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Data doc.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[1]);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Cliente", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[2]);
			pdfcorpo.addCell(cell);	
			
			cell = new Cell(new Chunk("Data scad.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[3]);
			pdfcorpo.addCell(cell);	
			
			cell = new Cell(new Chunk("Tipo pag.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[4]);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("N. dist.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[5]);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Importo", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(col[6]);
			pdfcorpo.addCell(cell);		
			

			pdfcorpo.endHeaders();
			
			Vectumerator<DocumentoScadenza> vec = findByCR(CR,0,0);
			DocumentoScadenza doc;
			

			while (vec.hasMoreElements() ) {
				doc = vec.nextElement();

				cell = new Cell(new Chunk(doc.getDocumento().getTipoDocumento().getCodice() + " " + doc.getDocumento().getNumeroDocumento(), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col[0]);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(df.format(doc.getDocumento().getDataDocumento()), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setColspan(col[1]);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(doc.getDocumento().getClifor().getDescrizioneCompleta(), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col[2]);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(df.format(doc.getDataScadenza()), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setColspan(col[3]);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(doc.getDocumento().getTipoPagamento().getDescrizioneTipo(), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col[4]);
				pdfcorpo.addCell(cell);
				
				// Shows 0 for a scadenza not yet placed in any batch.
				cell = new Cell(new Chunk(String.valueOf(doc.getId_distintaRiba()), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setColspan(col[5]);
				pdfcorpo.addCell(cell);			
				
				cell = new Cell(new Chunk(nf.format(doc.getImportoScadenza()), PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(col[6]);
				pdfcorpo.addCell(cell);
				

				dpReport.add(doc.getImportoScadenza());
			}
		
			

			// Riga di report
			if(dpReport.getResult()!=0) {
				cell = new Cell(new Chunk("Totale", PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				// The label spans the first six columns (36), leaving col[6] for the amount so it
				// sits under Importo.
				cell.setColspan(col[0] + col[1] + col[2] + col[3] + col[4] + col[5]);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(nf.format(dpReport.getResult()), PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(col[6]);
				pdfcorpo.addCell(cell);
				
				
			}
			
			
			document.add(pdfcorpo);
			
			

		} catch (Exception e) {e.printStackTrace(); throw new RuntimeException(e);}

		return document;
	    
	}
	
	/**
	 * Same flow as creaReportPdf, but it builds the document with creaListaScadenze and writes
	 * ReportScadenze.pdf in the temp path. Any exception prints the trace and returns null.
	 */
	public ByteArrayOutputStream creaListaScadenzePdf(DocumentoScadenzaCR CR) {
		
		// Preparo il writer per il documento direttamente in memoria
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			document = new Document(PageSize.A4,20,20,20,10);
			writer = PdfWriter.getInstance(document, ba);

			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
			Phrase pH = new Phrase("Data/ora stampa: "  + sdf.format(getToday()) + " " + sdfh.format(cal.getTimeInMillis()) + " pag. ");
			HeaderFooter footer = new HeaderFooter(pH,true);
			footer.setAlignment(Element.ALIGN_RIGHT);
			footer.setBorder(0);
			document.setFooter(footer);
			document.open();

			// Stampa il documento singolo
			CR.setFilePdf(getPathTmpFull()+"ReportScadenze.pdf");
			if(new File(CR.getFilePdf()).exists()) new File(CR.getFilePdf()).delete();
			document = creaListaScadenze(CR);		//crea il report all'interno del documento
			document.close();
			document=null;

			// Scrive anche il file su disco
			FileOutputStream fos = new FileOutputStream(new File(CR.getFilePdf()));
			fos.write(ba.toByteArray());
			fos.close();
			System.out.println("Creato file documento " + CR.getFilePdf());
	        
		} catch (Exception e) {e.printStackTrace(); return null;}

		return ba;
	}
	
	
	/**
	 * Batch builder that takes banks and their limits from a map of bank id to amount instead of
	 * CR.getVecRiba(). It uses the same timestamp, the same greedy fill of free rows and the same
	 * removal of batches with total 0.
	 */
	public void creaDistintexx(DocumentoScadenzaCR CR) {
		
		ResParm rp = new ResParm(true);
		DoubleOperator dopInc = new DoubleOperator();
		DoubleOperator dopTot = new DoubleOperator();
		double importoBanca = 0;
		double importoTotaleRiba = 0;

		// Passo 1) costruisce il vector di ritorno che conterrà le distinte
		Vectumerator<DistintaRiba> vecd = new Vectumerator<DistintaRiba>();
		
		// le istanze da usare in successione
		DistintaRiba dr;
		DocumentoScadenza ds;
		
		// Passo 2) recupera il totale delle scadenze
		importoTotaleRiba = getTotaleScadenzeByCR(CR);

		// Passo 3) recupera tutte le scadenze da usare
		Vectumerator<DocumentoScadenza> vec = findByCR(CR,0,0);
		
		// Passo 4) scorre le banche di un hashmap (id banca -> importo)
		CR.setTimestampElaborazione(Long.valueOf(randomNumber(9)));
		// The loop below reads the keys as Long bank ids and the values as Double amounts.
		HashMap<Long,Double> hm = new HashMap<Long, Double>();
		
		if(importoTotaleRiba>0) {
			Iterator it = hm.entrySet().iterator();
		    while (it.hasNext()) {
		        Map.Entry pair = (Map.Entry)it.next();
		        
				importoBanca = (Double) pair.getValue();
				
				if(importoBanca>0 && importoTotaleRiba>dopTot.getResult()) {
					dr = new DistintaRiba(getApFull());
					dr.setId_banca((Long) pair.getKey());
					dr.setDataPresentazione(CR.getDataDistintaRiba());
					dr.setFlgAccorpaScadenze(CR.getFlgAccorpaScadenze());
					dr.setFlgStatoDistinta(0);
					dr.setTimestampElaborazione(CR.getTimestampElaborazione());
					dr.setMaxDistinta(importoBanca);
					rp = dr.save();
					if(rp.getStatus()==true) {
						vecd.add(dr);
						dopInc = new DoubleOperator(0);
						vec.moveFirst();
						while(vec.hasMoreElements()) {
							ds = vec.nextElement();
							if(ds.getId_distintaRiba()==0) {
								dopInc.add(ds.getImportoScadenza());
								if(importoBanca>=dopInc.getResult()) {
									dopTot.add(ds.getImportoScadenza());
									ds.setFlgScadenzaSelezionata(0);
									ds.setId_distintaRiba(dr.getId_distintaRiba());
									rp = ds.save();
									if(rp.getStatus()) {
										
									} else {
										
									}
								} else {
									dopInc.subtract(ds.getImportoScadenza());
								}
							}
						}
					}
				}
			}
		}
		
		
		while(vecd.hasMoreElements()) {
			dr = vecd.nextElement();
			if(dr.getImportoTotale()==0) dr.delete();
		}
		
	}
	
	/**
	 * Returns true when the document has at least one scadenza already in a batch (id_distintaRiba
	 * > 0). An id of 0 gives false without a query. findRows is asked for page 1 with 1 row, so
	 * one match is enough. An SQLException is passed to handleDebug and reported as true.
	 */
	public boolean hasScadenzaConRiba(long l_id_documento)
	{
		if(l_id_documento==0) return false;
        String s_Sql_Find = "select A.* from DOCUMENTO_SCADENZA AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        
        wc.addWc(" A.id_documento = "+l_id_documento);
        wc.addWc(" A.id_distintaRiba>0 ");
        
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()+s_Sql_Order);
            Vectumerator<DocumentoScadenza> res = findRows(stmt,1,1);
            if(res.hasMoreElements() == false) return false;
            return true;
        } catch (SQLException e) {
        	handleDebug(e);
        	return true;
        }
	}

}
