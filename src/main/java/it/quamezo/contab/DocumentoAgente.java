/*
 * Stores which agent earns what percentage commission on which document, and builds a commission
 * report as a PDF. The query methods build WHERE text with WcString, prepare it on the inherited
 * connection, and hand the statement to findRows or findFirstRecord, which fill beans of this
 * class. The commission amount is worked out lazily from the linked Documento's taxable total and
 * cached in a field. initFields sets that field to the -1 sentinel. The report walks agent rows,
 * then designer rows (RigaDocumentoProgettista), grouped per person, writing one table per person
 * and a page break between people.
 */
package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 * Bean for one DOCUMENTO_AGENTE row linking a document (id_documento) to an agent held in CLIFOR
 * (id_cliforDA), with a commission percentage and a cached computed amount.
 */
public class DocumentoAgente extends _ContabAdapter implements Serializable {
	private long 					id_documentoAgente;
	private long 					id_documento;
	private long 					id_cliforDA;
	/**
	 * Starts at -1 until a setter or a loaded row gives it a value; getImportoDocumentoAgente
	 * multiplies by whatever is here without checking it.
	 */
	private double					percDocumentoAgente = -1;
	private Documento 				documento;
	private Clifor					agente;
	/**
	 * Cached commission amount; -1 (set in initFields) means not yet computed, and
	 * getImportoDocumentoAgente turns that sentinel into either a computed value or 0.
	 */
	private double					importoDocumentoAgente;
	
	public DocumentoAgente(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public DocumentoAgente() {
		super();
	}

	public long getId_documentoAgente() {
		return id_documentoAgente;
	}

	public void setId_documentoAgente(long id_documentoAgente) {
		this.id_documentoAgente = id_documentoAgente;
	}

	public long getId_documento() {
		return id_documento;
	}

	public void setId_documento(long id_documento) {
		this.id_documento = id_documento;
	}

	public long getId_cliforDA() {
		return id_cliforDA;
	}

	public void setId_cliforDA(long id_clifor) {
		this.id_cliforDA = id_clifor;
	}

	public double getPercDocumentoAgente() {
		return percDocumentoAgente;
	}

	public void setPercDocumentoAgente(double percDocumentoAgente) {
		this.percDocumentoAgente = percDocumentoAgente;
	}

	/**
	 * Builds a fresh Documento and loads it by id_documento on every call, so any object passed to
	 * setDocumento is replaced and each call costs a lookup.
	 */
	public Documento getDocumento() {
		this.documento = new Documento(getApFull());
		this.documento.findByPrimaryKey(getId_documento());
		return documento;
	}

	/**
	 * The stored object is overwritten by the next getDocumento call, which always reloads from
	 * id_documento.
	 */
	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	/**
	 * Like getDocumento, reloads the agent from CLIFOR by id_cliforDA on every call, discarding
	 * what setAgente stored.
	 */
	public Clifor getAgente() {
		this.agente = new Clifor(getApFull());
		this.agente.findByPrimaryKey(getId_cliforDA());
		return agente;
	}

	public void setAgente(Clifor agente) {
		this.agente = agente;
	}

	/**
	 * Returns rows matching the criteria object, joined to CLIFOR for sorting by agent name and to
	 * DOCUMENTO for the paid flag and date filters. A zero id criterion means no filter on that
	 * column.
	 */
	public Vectumerator findByCR(DocumentoAgenteCR CR, int pageNumber,
			int pageRows) {
		// The join to DOCUMENTO (alias C) is needed even without date filters, because the
		// flgPagata conditions test C.flgPagata.
		String s_Sql_Find = "select A.* , B.cognome, B.nome from DOCUMENTO_AGENTE AS A"
				+ " inner join CLIFOR AS B on A.id_cliforDA=B.id_clifor"
				+ " inner join DOCUMENTO as C on A.id_documento=C.id_documento";
		// Sorting by surname, name and then id keeps every row of one agent contiguous, even when
		// two agents share a name. The PDF report relies on this to detect a change of agent.
		String s_Sql_Order = " order by B.cognome, B.nome, A.id_cliforDA";
		WcString wc = new WcString();
		if (CR.getId_documento() != 0)
			wc.addWc("A.id_documento = " + CR.getId_documento());
		if (CR.getId_cliforDA() != 0)
			wc.addWc("A.id_cliforDA = " + CR.getId_cliforDA());
		// flgPagata criterion: 0 selects unpaid documents (null or 0), a positive value selects
		// that exact flag, and a negative value adds no condition at all.
		if (CR.getFlgPagata() == 0)
			wc.addWc("(C.flgPagata is null or C.flgPagata=0)");
		else if (CR.getFlgPagata()>0)
			wc.addWc("C.flgPagata =" + CR.getFlgPagata());
		// The two date conditions are the only placeholders in the query. The from-date is added
		// before the to-date, so the binding below must follow the same order.
		if (CR.getDataDocumentoDa()!=null)
			wc.addWc("C.dataDocumento>=?");
		if (CR.getDataDocumentoA()!=null)
			wc.addWc("C.dataDocumento<=?");

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// Counts the placeholders already bound. With only a to-date, that date goes to index
			// 1. With both dates, from goes to 1 and to goes to 2.
			int dataCount = 0;
			if (CR.getDataDocumentoDa()!=null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
			}
			if (CR.getDataDocumentoA()!=null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoA());
			}
			// Paging is left to findRows. On an SQL error the error is passed to handleDebug and
			// the shared empty enumerator is returned, so callers see no rows rather than an
			// exception.
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException s) {
			handleDebug(s);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Loads into this bean the first row linking the given document and agent. Nothing is
	 * returned; on an SQL error the bean keeps whatever state it had.
	 */
	public void findByDocumentoAgente(long l_id_documento, long l_id_agente) {
		String s_Sql_Find = "select A.* from DOCUMENTO_AGENTE AS A";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
		wc.addWc("A.id_documento = " + l_id_documento);
		wc.addWc("A.id_cliforDA = " + l_id_agente);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException s) {
			handleDebug(s);
		}
	}

	/**
	 * Deletes every agent link of a document one row at a time. It queries through a separate bean
	 * so that this instance's own fields are not overwritten by the search.
	 */
	public void deleteAgentiByDocumento(long id_documento) {
		DocumentoAgenteCR CR= new DocumentoAgenteCR();
		CR.setId_documento(id_documento);
		// Goes through findByCR with only id_documento set, so the paid flag 0 adds the unpaid
		// condition on C.flgPagata and the join to CLIFOR applies as well.
		Vectumerator vec= new DocumentoAgente(getApFull()).findByCR(CR, 0, 0);
		while (vec.hasMoreElements()){
			DocumentoAgente row=(DocumentoAgente)vec.nextElement();
			row.delete();
		}
	}

	/**
	 * Plain lookup of all links for one document, with no join, no paid filter and no ordering;
	 * returns the empty enumerator on SQL error.
	 */
	public Vectumerator findByDocumento(long id_documento) {
		String s_Sql_Find = "select A.* from DOCUMENTO_AGENTE AS A";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
		wc.addWc("A.id_documento = " + id_documento);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException s) {
			handleDebug(s);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Computes the commission lazily as imponibile × percentage / 100, through DoubleOperator with
	 * scale 2 and half-down rounding. For example, a taxable total of 1000.00 at 5% gives 1000 × 5
	 * / 100 = 50.00.
	 */
	public double getImportoDocumentoAgente() {
		// Computes only for a persisted link (both ids positive) whose amount is still the -1
		// sentinel. A value set through setImportoDocumentoAgente, or an earlier computation, is
		// kept as is.
		if (getId_documentoAgente()>0 && getId_documento()>0 && importoDocumentoAgente==-1){
			DoubleOperator dp = new DoubleOperator(getDocumento().getImponibileTotale());
			dp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
			dp.multiply(getPercDocumentoAgente());
			dp.divide(100F);
			importoDocumentoAgente=dp.getResult();
		}
		// A still-uncomputed amount is reported as 0, so unsaved beans add nothing to report
		// totals.
		return (importoDocumentoAgente==-1)?0:importoDocumentoAgente;
	}

	/**
	 * Setting a value other than -1 stops getImportoDocumentoAgente from recomputing it from the
	 * document.
	 */
	public void setImportoDocumentoAgente(double importoDocumentoAgente) {
		this.importoDocumentoAgente = importoDocumentoAgente;
	}

	/**
	 * Sums every agent's share of one document and returns it as text with exactly two decimals,
	 * or "" on an SQL error. The base here is the document's amount to pay, not the taxable total
	 * used by getImportoDocumentoAgente.
	 */
	public String getTotaleProvvigioniByDocumento(long id_documento) {
		String s_Sql_Find = "select A.* from DOCUMENTO_AGENTE AS A";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
		wc.addWc("A.id_documento = " + id_documento);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			Vectumerator vec= findRows(stmt);
			Documento doc=new Documento(getApFull());
			doc.findByPrimaryKey(id_documento);
			// Loaded once outside the loop, because every agent's share of this document uses the
			// same base amount.
			double totDoc=doc.getTotaleDaPagare();
			DoubleOperator totRes=new DoubleOperator(0F);
			while (vec.hasMoreElements()){
				DocumentoAgente docage=(DocumentoAgente)vec.nextElement();
				DoubleOperator dp = new DoubleOperator(totDoc);
				dp.multiply(docage.getPercDocumentoAgente());
				dp.divide(100F);
				totRes.add(dp.getResult());
			}
			// NumberFormat.getInstance uses the default locale, so the decimal and grouping
			// separators in the returned text follow the JVM locale. For example, 50 formats as
			// "50,00" under an Italian locale.
			NumberFormat nf2=NumberFormat.getInstance();
			nf2.setMaximumFractionDigits(2);
			nf2.setMinimumFractionDigits(2);
			return String.valueOf(nf2.format(totRes.getResult()));
		} catch (SQLException s) {
			handleDebug(s);
			return "";
		}
	}

	/**
	 * Returns the links of a document with each amount already filled in as amount-to-pay ×
	 * percentage / 100. The result is a new enumerator holding the same row objects.
	 */
	public Vectumerator findByDocumentoOld(long id_documento) {
		String s_Sql_Find = "select A.* from DOCUMENTO_AGENTE AS A";
		String s_Sql_Order = " ";
		WcString wc = new WcString();
		wc.addWc("A.id_documento = " + id_documento);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			Vectumerator vec= findRows(stmt);
			Vectumerator vecres= new Vectumerator();
			Documento doc=new Documento(getApFull());
			doc.findByPrimaryKey(id_documento);
			double totDoc=doc.getTotaleDaPagare();
			while (vec.hasMoreElements()){
				DocumentoAgente docage=(DocumentoAgente)vec.nextElement();
				DoubleOperator dp = new DoubleOperator(totDoc);
				dp.multiply(docage.getPercDocumentoAgente());
				dp.divide(100F);
				// Setting the amount here means later getImportoDocumentoAgente calls return this
				// value instead of recomputing from the taxable total.
				docage.setImportoDocumentoAgente(dp.getResult());
				vecres.add(docage);
			}
			return vecres;
		} catch (SQLException s) {
			handleDebug(s);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Runs the parent reset, then puts the amount back to the -1 sentinel, so a reset bean
	 * recomputes its commission on the next read.
	 */
	protected void initFields(){
		super.initFields();
		importoDocumentoAgente=-1;
	}
	
//	****************************************************************************
//	****************    REPORT PDF  **********************************************
//	****************************************************************************

	public ByteArrayOutputStream creaPdfreportProvvigioni(DocumentoAgenteCR CR, RigaDocumentoProgettistaCR CRRDA) {
		// Returns the PDF bytes when CR has an empty file name; otherwise it writes the PDF to
		// that file and returns an empty stream. Any exception is printed and whatever had been
		// written so far is returned. A null file name throws inside the try block and also ends
		// with the empty stream.
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		Cell cell = new Cell();
		int cellLeading=10;
		int corpoPadding=2;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		Date dataVisita=null;
		// Column spans for the seven data columns. 5+18+4+4+4+2+3 = 40, which fills the 40-column
		// tables exactly; a total row uses 40-col7 = 37 for its label plus col7 = 3 for the
		// amount.
		int	col1=5,
			col2=18,
			col3=4,
			col4=4,
			col5=4,
			col6=2,
			col7=3;
		FileOutputStream fos = null;

		try {
			// A4 page with 20-point left, right and top margins and a 10-point bottom margin.
			document = new Document(PageSize.A4, 20, 20, 20, 10); // marginsSX , marginsDX, marginsUp, marginsDown
			// Ho previsto le parti comuni da scrivere solo filename (in locale) o outputstream nello stream del client

			String nomeFile = CR.getFileName();
			// The writer for the in-memory case is kept in the inherited field; the file case
			// attaches a writer to fos without keeping a reference to it.
			if (nomeFile.isEmpty()) {
				writer = PdfWriter.getInstance(document, ba);
			} 
			else {
				fos = new FileOutputStream(nomeFile);
				PdfWriter.getInstance(document, fos);
			}
			Font PDF_riga = PdfFontFactory.PDF_fPiccolo;
			
			Phrase pHh= new Phrase(new Chunk("Provvigioni Agenti " + CR.getDescrizioneCR(), PdfFontFactory.PDF_fGrandeB));
			HeaderFooter header= new HeaderFooter(pHh, false);
			header.setAlignment(Element.ALIGN_LEFT);
			header.setBorder(Rectangle.NO_BORDER);
			document.setHeader(header);
	
			// The date and time are fixed once, when the report starts, so every page footer shows
			// the same print time.
			Phrase pH_= new Phrase("Data/ora stampa: " + sdf.format(getToday()) +" "+ sdfh.format(Long.valueOf(cal.getTimeInMillis())) + " pag. ");
			// The true argument makes iText append the current page number after "pag. ", while
			// the header (false) carries no number.
			HeaderFooter footer= new HeaderFooter(pH_, true);
			footer.setAlignment(Element.ALIGN_RIGHT);
			footer.setBorder(Rectangle.NO_BORDER);
			document.setFooter(footer);
	
			document.open();
	
			DocumentoAgente bean = new DocumentoAgente(getApFull());
			Table corpo=null;
			// colWidthsRighe40 comes from the parent and must hold 40 widths to match the 40
			// columns.
			corpo = new Table(40);
			corpo.setWidth(100F);
			corpo.setPadding(corpoPadding);
			corpo.setSpacing(0F);
			corpo.setWidths(colWidthsRighe40);
			corpo.setBorder(Rectangle.NO_BORDER);
			corpo.endHeaders();
			
			long l_id_currentAgente=0L;
			Clifor currentAgente=null;
			// Rows come ordered by agent name and id, so a change of id_cliforDA marks the start
			// of a new agent's block.
			Vectumerator<DocumentoAgente> vec = bean.findByCR(CR, 0, 0);
			DoubleOperator 
				totProvvAgente = new DoubleOperator(),
				totProvvigioni = new DoubleOperator();
			while (vec.hasMoreElements()) {
				DocumentoAgente row = vec.nextElement();
				// A new agent starts a block. The previous agent, if any, gets its total row, its
				// table is added to the document, and a page break follows. A fresh table then
				// gets a title row and column headings.
				if (row.getId_cliforDA()!=l_id_currentAgente){
//					----stampo totale
					if (l_id_currentAgente>0){
						// The total uses currentAgente, saved when the block opened, because row
						// already belongs to the next agent.
						cell = new Cell();
						cell.add(new Chunk("TOTALE provvigioni per " + currentAgente.getDescrizioneCompleta(), PdfFontFactory.PDF_fGrandeB));	
						cell.setLeading(cellLeading);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setBackgroundColor(Color.LIGHT_GRAY);
						cell.setColspan(40-col7);
						cell.setRowspan(1);
						corpo.addCell(cell);
						cell = new Cell();
						cell.add(new Chunk(getNf().format( totProvvAgente.getResult()), PdfFontFactory.PDF_fGrandeB));	
						cell.setLeading(cellLeading);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setBackgroundColor(Color.LIGHT_GRAY);
						cell.setColspan(col7);
						cell.setRowspan(1);
						corpo.addCell(cell);
						// The finished table must be added before newPage, or its rows would land
						// after the page break.
						document.add(corpo);
						document.newPage();
						
						// A brand-new table is needed because the old one has already been handed
						// to the document.
						corpo = new Table(40);
						corpo.setWidth(100F);
						corpo.setPadding(corpoPadding);
						corpo.setSpacing(0F);
						corpo.setWidths(colWidthsRighe40);
						corpo.setBorder(Rectangle.NO_BORDER);
					}
//					----stampo descrizione agente
					cell = new Cell();
					// getAgente is called twice here and again below, and each call runs a new
					// CLIFOR lookup.
					cell.add(new Chunk("Elenco provvigioni per " + row.getAgente().getDescrizioneCompleta() + " (" + row.getAgente().getDescrizioneAgenteResponsabileCommerciale() + ")", PdfFontFactory.PDF_fGrandeB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(40);
					cell.setRowspan(1);
					corpo.addCell(cell);
//					----stampo intestazioni campi
					cell = new Cell();
					cell.add(new Chunk("N. Doc.", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col1);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Intestazione", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col2);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Data Doc.", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col3);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Tot. Doc.", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col4);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Imponibile", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col5);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Perc.%", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col6);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Importo", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col7);
					cell.setRowspan(1);
					corpo.addCell(cell);
					// Remembers the new agent and restarts its subtotal so amounts from the
					// previous agent are not carried over.
					l_id_currentAgente=row.getId_cliforDA();
					currentAgente=row.getAgente();
					totProvvAgente = new DoubleOperator(); 
				}
				// Each data row calls getImportoDocumentoAgente, which may load the document to
				// compute the amount. Every getDocumento call below also reloads the document.
				totProvvAgente.add(row.getImportoDocumentoAgente());
				totProvvigioni.add(row.getImportoDocumentoAgente());
				
				cell = new Cell();
				cell.add(new Chunk(row.getDocumento().getNumeroDocumentoCompleto(), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col1);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(row.getDocumento().getNominativoDocumento(), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col2);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				// Uses the local date format via getDataFormat, with the small font set directly
				// rather than through PDF_riga.
				cell.add(new Chunk(getDataFormat().format(row.getDocumento().getDataDocumento()), PdfFontFactory.PDF_fPiccolo));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col3);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getNf().format(row.getDocumento().getTotaleDocumento()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col4);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getNf().format(row.getDocumento().getImponibileTotale()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col5);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getNf().format(row.getPercDocumentoAgente()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col6);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				// The amount uses the local two-decimal nf, while the other numbers use the
				// inherited getNf format.
				cell.add(new Chunk(nf.format(row.getImportoDocumentoAgente()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col7);
				cell.setRowspan(1);
				corpo.addCell(cell);
			} //while (vec.hasMoreElements()) 
//----stampo totale ultimo Agente
			if (l_id_currentAgente>0){
				// Closes the last agent's block, which the loop never closes because no further
				// change of id follows it. This is skipped when no rows matched.
				cell = new Cell();
				cell.add(new Chunk("TOTALE provvigioni per " + currentAgente.getDescrizioneCompleta(), PdfFontFactory.PDF_fGrandeB));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setBackgroundColor(Color.LIGHT_GRAY);
				cell.setColspan(40-col7);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getNf().format( totProvvAgente.getResult()), PdfFontFactory.PDF_fGrandeB));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setBackgroundColor(Color.LIGHT_GRAY);
				cell.setColspan(col7);
				cell.setRowspan(1);
				corpo.addCell(cell);
			}
			// Added unconditionally, so with no agent rows an empty table is still added to the
			// document.
			document.add(corpo);

//	***********************   SECONDO   elenco provvigioni per progettista  ******************
			
			RigaDocumentoProgettista beanRDA = new RigaDocumentoProgettista(getApFull());
			// The second section repeats the same per-person grouping for designer commission rows
			// selected by CRRDA, using the same 40-column layout.
			corpo = new Table(40);
			corpo.setWidth(100F);
			corpo.setPadding(corpoPadding);
			corpo.setSpacing(0F);
			corpo.setWidths(colWidthsRighe40);
			corpo.setBorder(Rectangle.NO_BORDER);
			corpo.endHeaders();

			long l_id_currentProgettista=0L;
			Clifor currentProgettista=null;
			// The grouping below assumes this finder returns rows with each designer's rows
			// contiguous.
			Vectumerator<RigaDocumentoProgettista> vecP = beanRDA.findByCR(CRRDA, 0, 0);
			// A page break separates the designer section from the agent section, but only when
			// designer rows exist, so an empty section adds no blank page.
			if (vecP.hasMoreElements())
				document.newPage();
			DoubleOperator 
				totProvvProgettista = new DoubleOperator(),
				totProvvigioniP = new DoubleOperator();
			while (vecP.hasMoreElements()) {
				RigaDocumentoProgettista row = vecP.nextElement();
				// Same change-of-person logic as the agent loop, keyed on id_cliforRDA.
				if (row.getId_cliforRDA()!=l_id_currentProgettista){
//					----stampo totale
					if (l_id_currentProgettista>0){
						cell = new Cell();
						cell.add(new Chunk("TOTALE provvigioni per " + currentProgettista.getDescrizioneCompleta(), PdfFontFactory.PDF_fGrandeB));	
						cell.setLeading(cellLeading);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setBackgroundColor(Color.LIGHT_GRAY);
						cell.setColspan(40-col7);
						cell.setRowspan(1);
						corpo.addCell(cell);
						cell = new Cell();
						cell.add(new Chunk(getNf().format( totProvvProgettista.getResult()), PdfFontFactory.PDF_fGrandeB));	
						cell.setLeading(cellLeading);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setBackgroundColor(Color.LIGHT_GRAY);
						cell.setColspan(col7);
						cell.setRowspan(1);
						corpo.addCell(cell);
						document.add(corpo);
						document.newPage();
						
						corpo = new Table(40);
						corpo.setWidth(100F);
						corpo.setPadding(corpoPadding);
						corpo.setSpacing(0F);
						corpo.setWidths(colWidthsRighe40);
						corpo.setBorder(Rectangle.NO_BORDER);

					}
//					----stampo descrizione progettista
					cell = new Cell();
					// Unlike the agent title, this title omits the sales-manager description.
					cell.add(new Chunk("Elenco provvigioni per " + row.getProgettista().getDescrizioneCompleta(), PdfFontFactory.PDF_fGrandeB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(40);
					cell.setRowspan(1);
					corpo.addCell(cell);
//					----stampo intestazioni campi
					cell = new Cell();
					cell.add(new Chunk("N. Doc.", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col1);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Intestazione", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col2);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Data Doc.", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col3);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					// Here the fourth column shows the article description instead of the document
					// total used in the agent section.
					cell.add(new Chunk("Articolo", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col4);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Imponibile", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col5);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Perc.%", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col6);
					cell.setRowspan(1);
					corpo.addCell(cell);
					cell = new Cell();
					cell.add(new Chunk("Importo", PdfFontFactory.PDF_fMedioB));	
					cell.setLeading(cellLeading);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.LIGHT_GRAY);
					cell.setColspan(col7);
					cell.setRowspan(1);
					corpo.addCell(cell);
					l_id_currentProgettista=row.getId_cliforRDA();
					currentProgettista=row.getProgettista();
					totProvvProgettista = new DoubleOperator(); 
				}
				// The designer's amount comes from the detail row itself, not from a
				// document-level percentage.
				totProvvProgettista.add(row.getImportoRDA());
				totProvvigioniP.add(row.getImportoRDA());
				
				cell = new Cell();
				cell.add(new Chunk(row.getRigaDocumento().getDocumento().getNumeroDocumentoCompleto(), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col1);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(row.getRigaDocumento().getDocumento().getNominativoDocumento(), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col2);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getDataFormat().format(row.getRigaDocumento().getDocumento().getDataDocumento()), PdfFontFactory.PDF_fPiccolo));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col3);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				// Document data is reached through the detail row,
				// getRigaDocumento().getDocumento(), and these lookups run for each cell.
				cell.add(new Chunk(row.getRigaDocumento().getDescrizioneRigaCompleta(), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col4);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				// The taxable value is the detail row's discounted total, not the document's
				// taxable total.
				cell.add(new Chunk(nf.format(row.getRigaDocumento().getTotImponibileRigaConSconto()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col5);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getNf().format(row.getPercRDA()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col6);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(nf.format(row.getImportoRDA()), PDF_riga));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setColspan(col7);
				cell.setRowspan(1);
				corpo.addCell(cell);
			} //while (vecP.hasMoreElements()) 
//----stampo totale ultimo Progettista
			if (l_id_currentProgettista>0){
				// Closes the last designer's block, following the same rule as the agent section.
				cell = new Cell();
				cell.add(new Chunk("TOTALE provvigioni per " + currentProgettista.getDescrizioneCompleta(), PdfFontFactory.PDF_fGrandeB));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setBackgroundColor(Color.LIGHT_GRAY);
				cell.setColspan(40-col7);
				cell.setRowspan(1);
				corpo.addCell(cell);
				cell = new Cell();
				cell.add(new Chunk(getNf().format( totProvvProgettista.getResult()), PdfFontFactory.PDF_fGrandeB));	
				cell.setLeading(cellLeading);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setBackgroundColor(Color.LIGHT_GRAY);
				cell.setColspan(col7);
				cell.setRowspan(1);
				corpo.addCell(cell);
			}
			
		    // The final table goes in before close, which writes the PDF. With an empty file name
		    // the bytes end up in ba.
		    document.add(corpo);
		    document.close();
		    // Clearing the inherited field drops the reference to the closed document.
		    document=null;
		} catch (Exception e) {
			// Errors are only printed and then closed over. The file stream is closed on this
			// path, and the caller still gets ba, which may be partial or empty.
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		// In the file case nothing was written to ba, so callers receive an empty stream.
		return ba;
	}

}
