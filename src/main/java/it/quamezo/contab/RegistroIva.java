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

import it.quamezo.anag.Iva;
import it.quamezo.contab.iva.RiepilogoIva;
import it.quamezo.contab.iva.RiepilogoIvaItem;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;

public class RegistroIva extends _ContabAdapter implements Serializable
{
	/**
	 * Primary key of the register and its kind at the same time: creaRegistroIvaPdf compares it
	 * with RI_ACQUISTI and RI_VENDITA to pick the title, the document filter, the number and date
	 * columns and the summary tables. getInstance stores the requested kind here when it creates a
	 * missing record.
	 */
	private long id_registroIva;
	private long anno;
	/**
	 * Last day covered by a definitive print. creaRegistroIvaPdf sets it to dataA, and
	 * aggiustaRPAIniziale uses its year and the day after it to decide whether numbering continues
	 * or restarts. Null means no definitive print has been recorded yet.
	 */
	private Date dataUltimaStampa;
	/**
	 * Last page number written by a definitive print; getPagIniziale and aggiustaRPAIniziale start
	 * the next print one page later, so 36 here gives a first page of 37.
	 */
	private long ultimaPagina;
	private String flgTipoRegistro;
	/**
	 * Last row number used by a definitive print; the next print continues at ultimaRiga + 1
	 * unless aggiustaRPAIniziale finds that a new year has begun.
	 */
	private long ultimaRiga;
	private long flgTipoLiquidazione;
	private long flgMeseStampato;
	private long flgAnnoStampato;
	private long flgTrimestreStampato;
	
	/**
	 * Register ids compared with id_registroIva and passed to DocumentoCR.setId_contatore in the
	 * summary: 2 selects the purchase behaviour and 1 the sales one. Any other id is printed by
	 * creaRegistroIvaPdf with the sales title and filter, but without the sales split tables.
	 */
	private static long RI_ACQUISTI=2;
	private static long RI_VENDITA=1;

	/**
	 * Upper bound of the printed range, used both in the document filter and in the title.
	 * setDataA ignores writes while a quarter is set, whereas setFlgPeriodo writes this field
	 * directly with the quarter's last day.
	 */
	private Date dataA;
	/**
	 * Lower bound of the printed range, kept under the same rule as dataA: the setter is guarded,
	 * setFlgPeriodo writes it directly.
	 */
	private Date dataDa;
	/**
	 * Output file name. creaRegistroIvaPdf prefixes it with getPathTmpFull() and deletes any
	 * existing file first, while creaRiepilogoIvaPdf opens it as given; getNomeRegistro returns
	 * the part after the last separator.
	 */
	private String fileName;
	/**
	 * Passed to the document filter by creaRegistroIvaPdf only, and turned into text by
	 * TipoDocumento.getOss in getOss.
	 */
	private long flgOss;
	
	private long paginaPdf;
	
	/**
	 * Set to true once creaRegistroIvaPdf reaches its end; an exception leaves it untouched.
	 * Nothing in the class sets it back to false, so reusing an instance needs setRivaOk(false)
	 * before a run if the flag is to reflect that run alone.
	 */
	private boolean rivaOk=false;
	/**
	 * Explicit first page number; 0 means unset, and getPagIniziale then falls back to
	 * ultimaPagina + 1.
	 */
	private long pagIniziale;
	/**
	 * Explicit first row number; 0 means unset, and getRigaIniziale then falls back to ultimaRiga
	 * + 1.
	 */
	private long rigaIniziale;
	
	/**
	 * 1 makes creaRegistroIvaPdf save the page, row, date and year counters after printing; 0 adds
	 * STAMPA DI PROVA to the title. Any other value does neither of the two.
	 */
	private long flgDefinitivo;

	/**
	 * Set to true once creaRiepilogoIvaPdf reaches its end; like rivaOk, the class never clears
	 * it.
	 */
	private boolean riepOk=false;

	/**
	 * Quarter code, stored trimmed; empty means the free range in dataDa and dataA is used. While
	 * it is non-empty, setDataDa and setDataA do nothing.
	 */
	private String flgPeriodo;
	
    /**
     * Quarter codes recognised by setFlgPeriodo and getPeriodo(String). The comparison is exact
     * and case-sensitive, so a code such as 1t sets no dates and yields no title text.
     */
    static String PERIODO_I_TRIM="1T";
    static String PERIODO_II_TRIM="2T";
    static String PERIODO_IV_TRIM="4T";
    static String PERIODO_III_TRIM="3T";

	/**
	 * Creates an instance with no ApplParmFull; isProtocolloConBuchi and trovaPrimoBuco detect
	 * that case through getApFull() and return early.
	 */
	public RegistroIva()
	{

	}
	
	/**
	 * Only getInstance uses this constructor, passing the application parameters on to the
	 * superclass.
	 */
	private RegistroIva(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public void setId_registroIva(long newId_registroIva)
	{
		id_registroIva=newId_registroIva;
	}

	public void setAnno(long newAnno)
	{
		anno=newAnno;
	}

	public void setDataUltimaStampa(Date newDataUltimaStampa)
	{
		dataUltimaStampa=newDataUltimaStampa;
	}

	public void setUltimaPagina(long newUltimaPagina)
	{
		ultimaPagina=newUltimaPagina;
	}

	public void setFlgTipoRegistro(String newFlgTipoRegistro)
	{
		flgTipoRegistro=newFlgTipoRegistro;
	}

	public void setUltimaRiga(long newUltimaRiga)
	{
		ultimaRiga=newUltimaRiga;
	}

	public void setFlgTipoLiquidazione(long newFlgTipoLiquidazione)
	{
		flgTipoLiquidazione=newFlgTipoLiquidazione;
	}

	public void setFlgMeseStampato(long newFlgMeseStampato)
	{
		flgMeseStampato=newFlgMeseStampato;
	}

	public void setFlgAnnoStampato(long newFlgAnnoStampato)
	{
		flgAnnoStampato=newFlgAnnoStampato;
	}

	public void setFlgTrimestreStampato(long newFlgTrimestreStampato)
	{
		flgTrimestreStampato=newFlgTrimestreStampato;
	}

	public long getId_registroIva()
	{
		return id_registroIva;
	}

	public long getAnno()
	{
		return anno;
	}

	public Date getDataUltimaStampa()
	{
		return dataUltimaStampa;
	}

	public long getUltimaPagina()
	{
		return ultimaPagina;
	}

	public String getFlgTipoRegistro()
	{
		// Null becomes the empty string and surrounding spaces are removed, so callers can compare
		// the result without null checks.
		return flgTipoRegistro==null?"":flgTipoRegistro.trim();
	}

	public long getUltimaRiga()
	{
		return ultimaRiga;
	}

	public long getFlgTipoLiquidazione()
	{
		return flgTipoLiquidazione;
	}

	public long getFlgMeseStampato()
	{
		return flgMeseStampato;
	}

	public long getFlgAnnoStampato()
	{
		return flgAnnoStampato;
	}

	public long getFlgTrimestreStampato()
	{
		return flgTrimestreStampato;
	}

	/**
	 * Empty body: nothing dependent is removed through this method when a register is deleted.
	 */
	protected void deleteCascade()
	{
	}

	/**
	 * Searches registers by free text. Each space-separated token must match anno or flgTipoRegistro, and
	 * the tokens are joined with and. "ab cd" gives ((A.anno like ? or A.flgTipoRegistro like ?) and
	 * (A.anno like ? or A.flgTipoRegistro like ?)), bound to %ab%, %ab%, %cd%, %cd%. Blank text adds no
	 * condition, and no order is applied. On SQLException the connection is released through
	 * removeCPConnection and an empty result is returned.
	 */
	public Vectumerator findByCR(RegistroIvaCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find="select A.* from REGISTRO_IVA AS A";
		String s_Sql_Order="";
		WcString wc = new WcString();
		List<String> searchParams = new ArrayList<String>();

		// The search text is trimmed before the emptiness test, so text made only of spaces adds
		// no condition; a null text throws NullPointerException here.
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				
				txt.append("(A.anno like ? or A.flgTipoRegistro like ?)");
				// Wrapping the token in % lets it match anywhere within the column.
				searchParams.add("%"+token+"%");
				// The separator goes only between tokens, so a single token gives ((A.anno like ?
				// or A.flgTipoRegistro like ?)) with no trailing and.
				if (st.hasMoreTokens())
				{
					txt.append(" and ");
				}
			}
				
			txt.append(")");
				
			// The whole group goes into wc as one condition, and its text is appended between the
			// select and the empty order part.
			wc.addWc(txt.toString());
		}

		
		try
		{
			// SQL text and bound values are built separately, so tokens never become part of the
			// statement text; searchParams keeps the token order, which matches the placeholders
			// from left to right.
			PreparedStatement stmt =getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// each token is bound to both placeholders
			int paramIndex = 1;
			for (String param : searchParams)
			{
				stmt.setString(paramIndex++,param);
				stmt.setString(paramIndex++,param);
			}
			// findRows executes the statement; pageNumber and pageRows are passed straight through
			// to it.
			return findRows(stmt,pageNumber,pageRows);
		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Returns the register whose key is l_tipo, creating and saving it on first use. A found
	 * record is returned as loaded; a missing one gets id l_tipo, a first page of 1 and the
	 * current calendar year before save. Any exception goes to handleDebug and null is returned,
	 * so callers must check for null. For example getInstance(ap, 2) loads the purchase register,
	 * or creates record 2 the first time it is asked for.
	 */
	public static final RegistroIva getInstance(ApplParmFull newApplParmFull,long l_tipo)
	{
		RegistroIva ri = new RegistroIva(newApplParmFull);

		try
		{
			ri.findByPrimaryKey(l_tipo);
			// A DB state of 0 after the lookup is taken to mean that no row was found.
			if (ri.getDBState() == 0)
			{
				ri.setId_registroIva(l_tipo);
				ri.setPagIniziale(1);
				ri.setAnno(Calendar.getInstance().get(Calendar.YEAR));
				// save is reached only for new records; an existing record is returned without
				// being written back.
				ri.save();                
			}
			
			return ri;
		}
		catch (Exception e)
		{
			ri.handleDebug(e);
			return null;
		}
	}
	
	/**
	 * Adds the ten column titles of the register to the current pdfcorpo with spans 2, 3, 3, 3, 9,
	 * 5, 3, 3, 3 and 6, which add up to 40 and match creaRigaRegistro cell for cell, so changing a
	 * span here needs the same change there. All cells are borderless, so only data rows show
	 * borders. It must run after prepareNewPdfCorpoDocument and before endHeaders, which marks
	 * these cells as the header. Exceptions are caught and dropped, and the caller goes on.
	 */
	private void creaIntestazione()
	{
		try
		{	    
			// Leading of 12 points per text line, the same value creaRigaRegistro uses, so header
			// and data lines share one line height.
			int cellLeading=12;
			// A local bold Times Roman 10 font is used for the titles here, not one of the
			// PdfFontFactory fonts.
			Font fMedioB = new Font(Font.TIMES_ROMAN,10,Font.BOLD);
			Cell cell;

			// Riga
			cell = new Cell(new Chunk("Riga",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(2);
			pdfcorpo.addCell(cell);

			// Data Reg		
			cell = new Cell(new Chunk("Data Reg.",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);

			// N. Doc		
			cell = new Cell(new Chunk("N. Doc.",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Data Doc		
			cell = new Cell(new Chunk("Data Doc.",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);

			// Ragione Sociale		
			cell = new Cell(new Chunk("Ragione Sociale",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(9);
			pdfcorpo.addCell(cell);		

			// Tipo		
			cell = new Cell(new Chunk("Tipo",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);		

			// Tot Doc		
			cell = new Cell(new Chunk("Totale Doc.",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Imponibile		
			cell = new Cell(new Chunk("Imponibile",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Iva	
			cell = new Cell(new Chunk("Iva",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Cod Iva		
			cell = new Cell(new Chunk("Cod. Iva",fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(6);
			pdfcorpo.addCell(cell);		
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Writes the register for dataDa to dataA: a header repeated on each page, one or more rows
	 * per document, then, on a new page, the IVA summary tables. Page numbers continue from
	 * getPagIniziale and row numbers from getRigaIniziale. Each IVA line of each document is added
	 * both as a register row and to a local RiepilogoIva, which then feeds the summary tables.
	 * Errors are printed and leave rivaOk unchanged and the counters unsaved.
	 */
	public void creaRegistroIvaPdf()
	{
		String fullFileName;
		FileOutputStream fos=null;
		RiepilogoIva riepilogoIva=new RiepilogoIva();
		
		paginaPdf=0;
		fullFileName=getPathTmpFull()+getFileName();
		// An existing output file is deleted before FileOutputStream recreates it; the result of
		// delete is not checked.
		if (isFileExist(fullFileName))
		{
			(new File(fullFileName)).delete();
		}

		try
		{
			// Landscape A4, with margins of 20 points on the left, right and top and 10 points at
			// the bottom.
			document = new Document(PageSize.A4.rotate(),20,20,20,10);
			fos = new FileOutputStream(fullFileName);
			PdfWriter theWriter = PdfWriter.getInstance(document,fos);

			// numeroPagina first holds the starting page and, after close, the writer's page
			// number that is saved.
			long numeroPagina = getPagIniziale();

			int cellLeading=12;
			Cell cell;
			Cell blankCell = new Cell();
			blankCell.setLeading(cellLeading);
			blankCell.setBorder(Cell.NO_BORDER);

			// nf comes from the superclass and formats every amount; df gives the dd/MM/yyyy dates
			// of the title only, since rows use getDataFormat().
			NumberFormat nf = getNf();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

			Phrase pH;
			HeaderFooter header;
			
			// The page header begins with the two lines from getHeaderDoocumento(1) and (2), built
			// by creaParagrafoConGrassetto with the medium and bold medium fonts; the title chunk
			// is appended below them.
			pH = creaParagrafoConGrassetto(getHeaderDoocumento(1)+"\n"+getHeaderDoocumento(2),PDF_fMedio,PDF_fMedioB);

			Iva iva20 = new Iva(getApFull());
			iva20.findByPrimaryKey(getCodiceIvaVendStd());
			
			// Titolo documento
			String temp="";
			
			// With no quarter the title shows both dates, as " - dd/MM/yyyy - dd/MM/yyyy"; with a
			// quarter it shows getPeriodo(), so code 2T gives " - II TRIMESTRE " followed by anno.
			if (getFlgPeriodo().isEmpty())
			{
				temp+=" - "+df.format(getDataDa())+" - "+df.format(getDataA());
			}
			else
			{
				temp+=" - "+getPeriodo();
			}
			
			// Only flgDefinitivo 0 marks the title as a trial print; 1 and any other value print
			// it unmarked.
			if (getFlgDefinitivo()==0)
			{
				temp+=" - STAMPA DI PROVA";
			}
			
			// The title ends with "pag. " because the HeaderFooter created with true appends the
			// current page number right after the phrase, giving for example "pag. 37".
			temp+="  pag. ";
				
			// Only the purchase id yields the ACQUISTI title; every other id is titled VENDITE.
			if (this.getId_registroIva()==RI_ACQUISTI)
			{
				pH.add(new Chunk("\nRegistro iva ACQUISTI "+temp,PdfFontFactory.PDF_fGrandeB));
			}
			else
			{
				pH.add(new Chunk("\nRegistro iva VENDITE "+temp,PdfFontFactory.PDF_fGrandeB));
			}
				
			header = new HeaderFooter(pH,true);
			header.setAlignment(Element.ALIGN_LEFT);
			header.setBorder(Rectangle.NO_BORDER);

			document.setHeader(header);

			// iText numbers the first page as page count + 1, so the starting page minus one makes
			// the first page carry getPagIniziale(): a start of 37 sets 36 and the first header
			// reads pag. 37. This and setHeader must come before open(), which starts the first
			// page.
			document.setPageCount((int)numeroPagina-1);

			document.open();

			long numeroRiga;
			// Row numbering continues from getRigaIniziale, normally ultimaRiga + 1.
			numeroRiga=getRigaIniziale();
			
			// prepareNewPdfCorpoDocument creates the register table in pdfcorpo; the header cells
			// are added to it, and endHeaders makes them repeat at the top of every page the table
			// spans.
			prepareNewPdfCorpoDocument();
			pdfcorpo.setBorderWidth(1);
			
			creaIntestazione();

			pdfcorpo.endHeaders();

			Documento documento = new Documento(getApFull());
			
			// Documents are selected by date range, state 1, order 9 and flgOss; the numeric codes
			// are passed unchanged to DocumentoCR.
			DocumentoCR CR = new DocumentoCR(getApFull());
			CR.setDataDocumentoDa(getDataDa());
			CR.setDataDocumentoA(getDataA());
			CR.setFlgStato(1);
			CR.setFlgOrderBy(9);
			CR.setFlgOss(getFlgOss());
			
			// Both kinds pass tipologia 20; only the cliente/fornitore flag differs, F for the
			// purchase register and C for every other id.
			if (this.getId_registroIva()==RI_ACQUISTI)
			{
				CR.setFlgTipologia(20);
				CR.setFlgClienteFornitore("F");
			}
			else
			{
				CR.setFlgTipologia(20);
				CR.setFlgClienteFornitore("C");
			}

			// findByCR is called with 0 and 0 as page number and rows, and the whole result is
			// read in one loop.
			Vectumerator vec = documento.findByCR(CR,0,0);

			while (vec.hasMoreElements())
			{
				Documento row = (Documento)vec.nextElement();
				if (row.getProgDocumento()==5)
				{
					System.out.println("555");
				}
				
				// The registration date is always the document date. Purchases show the reference
				// number and date recorded on the document, sales the document's own number and
				// date.
				Date dataReg = row.getDataDocumento();
				String numDoc;
				Date dataDoc;
				
				if (this.getId_registroIva()==RI_ACQUISTI)
				{
					numDoc = row.getRiferimento();
					dataDoc = row.getDataRiferimento();
				}
				else
				{
					numDoc = row.getNumeroDocumento();
					dataDoc = row.getDataDocumento();
				}				

				// The company name is cut to its first 30 characters so it fits its 9-span column;
				// a 42-character name keeps characters 0 to 29.
				String ragSoc = row.getClifor().getDescrizioneCompleta();
				if (ragSoc.length()>30)
				{
					ragSoc=ragSoc.substring(0,30);
				}
				String tipo = row.getTipoDocumento().getDescrizione();
				// The total excluding withholding is printed once per document, on its first IVA
				// line.
				double totDoc = row.getTotaleDocumentoSenzaRitenuta();

				// getRigaRegistroIvaCompleto gives the document's IVA lines, each with its
				// imponibile, imposta and Iva, and every one of them becomes a printed line.
				RigheRegistroIva rri = row.getRigaRegistroIvaCompleto();
								
				boolean fatturaPositiva;
								
				if(row.getTipoDocumento().getFlgTipologia()==1)
				{
					fatturaPositiva=true;
				}
				else
				{
					fatturaPositiva=false;					
				}
					
				// Every tipologia other than 1 counts as a credit note for the summary, matching
				// the minus sign creaRigaRegistro puts on the amounts of those documents.
				boolean isNotaDiCredito = true;
					
				if(row.getTipoDocumento().getFlgTipologia()==1)
				{
					isNotaDiCredito=false;
				}
				
				// A non-empty partita IVA sends the line to the with-P.IVA bucket of the summary;
				// getPIva() is dereferenced directly, so a null value ends the run in the catch
				// block.
				boolean isPIva = !row.getClifor().getPIva().isEmpty(); 
				
				Enumeration enuRrri = rri.elements();
				// Only the first IVA line of a document prints the identifying columns and the
				// total; later lines print amounts and rate only.
				boolean flgPrimaRiga =true;

				while (enuRrri.hasMoreElements())
				{
					RigaRegistroIvaItem rrii = (RigaRegistroIvaItem)enuRrri.nextElement();

					double imponibile = rrii.getImponibile();
					double iva = rrii.getImportoIva();					
					String codIva = rrii.getIva().getDescrizione();
					
					creaRigaRegistro(numeroRiga,row,dataReg,dataDoc,numDoc,ragSoc,tipo,codIva,totDoc,imponibile,iva,flgPrimaRiga);
					
					flgPrimaRiga=false;
					
					// Each line is also folded into the summary with its credit-note, P.IVA and
					// split-payment flags; split payment is read from the customer or supplier
					// record, flag value 1.
					riepilogoIva.addRigaRegistroIvaItem(rrii,isNotaDiCredito,isPIva,row.getClifor().getFlgSplitPayment()==1);
				}

				// The row number advances once per document, not per IVA line: a document at row
				// 10 with three rates prints 10 once, and the next document gets 11. A document
				// with no IVA lines still consumes a number without printing a row.
				numeroRiga++;
			}

			// A borderless cell of three blank lines after the last row leaves space before the
			// table ends.
			cell = new Cell(new Chunk("\n\n\n",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(8);
			pdfcorpo.addCell(cell);		
			
			// The register table is added in a single call; iText breaks it across pages and
			// repeats the header rows on each.
			document.add(pdfcorpo);

			// The summary tables always start on a fresh page.
			document.newPage();

//---------------------- Riepilogo iva ---------------------------------------//
			
			
			float[] colWidthsRiepilogo = {30, 10,10,10,10,10,10,10 };

			
			// Only the sales register splits its summary into customers with and without P.IVA;
			// the purchase register goes straight to the combined table below.
			if (getId_registroIva()==RI_VENDITA)
			{

				// A new eight-column table replaces pdfcorpo; the register table was already added
				// to the document, so it is not affected. The widths give the rate description 30
				// and each of the seven other columns 10, so the first column is three times as
				// wide.
				pdfcorpo = new Table(8);
				pdfcorpo.setWidth(100);
				pdfcorpo.setPadding(2);
				pdfcorpo.setSpacing(0);
				pdfcorpo.setWidths(colWidthsRiepilogo);

				// Codice IVA
				cell = new Cell(new Chunk("Codice IVA CON P.I./Cod. Fisc.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Imponibile
				cell = new Cell(new Chunk("Imponibile",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Imposta
				cell = new Cell(new Chunk("Imposta",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Esente/NI
				cell = new Cell(new Chunk("Esente/N.I.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Impon. Indetr.
				cell = new Cell(new Chunk("Imponibile Indetr.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Impost.Indetr.
				cell = new Cell(new Chunk("Imposta Indetr.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Split payment
				cell = new Cell(new Chunk("Split Payment",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
				
				// %
				cell = new Cell(new Chunk("% Ind.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				Enumeration vriep;
								
				// elementsConPI returns the summary items collected with isPIva true.
				vriep = riepilogoIva.elementsConPI();
				
				// Running totals for the six amount columns. The totals row below has eight cells
				// like the items, label, six totals and a blank, because the % column has no
				// total.
				DoubleOperator totImponibile = new DoubleOperator(0);
				DoubleOperator totImposta = new DoubleOperator(0);
				DoubleOperator totEsente = new DoubleOperator(0);
				DoubleOperator totImponibileIndetraibile = new DoubleOperator(0);
				DoubleOperator totImpostaIndetraibile = new DoubleOperator(0);
				DoubleOperator totSplit = new DoubleOperator(0);
				
				while (vriep.hasMoreElements())
				{
					RiepilogoIvaItem riepilogoIvaItem = (RiepilogoIvaItem)vriep.nextElement();
					
					totImponibile.add(riepilogoIvaItem.getImponibile());
					totImposta.add(riepilogoIvaItem.getImposta());
					totEsente.add(riepilogoIvaItem.getEsente());
					totImponibileIndetraibile.add(riepilogoIvaItem.getImponibileIndetraibile());
					totImpostaIndetraibile.add(riepilogoIvaItem.getImpostaIndetraibile());
					totSplit.add(riepilogoIvaItem.getSplit());
					
					// Item cells keep the default border, unlike the borderless header cells, so
					// the figures appear boxed.
					cell = new Cell(new Chunk(riepilogoIvaItem.getIva().getDescrizione(),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					// A zero amount prints a newline instead of a formatted zero, keeping the row
					// height while leaving the cell visually empty; any other amount goes through
					// nf.
					cell = new Cell(new Chunk((riepilogoIvaItem.getImponibile()==0?"\n":nf.format(riepilogoIvaItem.getImponibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImposta()==0?"\n":nf.format(riepilogoIvaItem.getImposta())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getEsente()==0?"\n":nf.format(riepilogoIvaItem.getEsente())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImponibileIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getImponibileIndetraibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImpostaIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getImpostaIndetraibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getSplit()==0?"\n":nf.format(riepilogoIvaItem.getSplit())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		
					
					// The last column shows the rate's indetraibile percentage from its Iva
					// record, not a summed amount.
					cell = new Cell(new Chunk((riepilogoIvaItem.getIva().getAliquotaIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getIva().getAliquotaIndetraibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		
				}
				
				// Totali
				cell = new Cell(new Chunk("TOTALI",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImponibile.getResult()==0?"\n":nf.format(totImponibile.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImposta.getResult()==0?"\n":nf.format(totImposta.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totEsente.getResult()==0?"\n":nf.format(totEsente.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImponibileIndetraibile.getResult()==0?"\n":nf.format(totImponibileIndetraibile.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImpostaIndetraibile.getResult()==0?"\n":nf.format(totImpostaIndetraibile.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totSplit.getResult()==0?"\n":nf.format(totSplit.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk("\n",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
								
				// Added to the document right after its rows, so the second table follows directly
				// below it.
				document.add(pdfcorpo);

				
				
				
				// Second table with the same layout, for lines whose customer has no P.IVA.
				pdfcorpo = new Table(8);
				pdfcorpo.setWidth(100);
				pdfcorpo.setPadding(2);
				pdfcorpo.setSpacing(0);
				pdfcorpo.setWidths(colWidthsRiepilogo);

				// Codice IVA
				cell = new Cell(new Chunk("Codice IVA SENZA P.I./Cod. Fisc.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Imponibile
				cell = new Cell(new Chunk("Imponibile",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Imposta
				cell = new Cell(new Chunk("Imposta",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Esente/NI
				cell = new Cell(new Chunk("Esente/N.I.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Impon. Indetr.
				cell = new Cell(new Chunk("Imponibile Indetr.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Impost.Indetr.
				cell = new Cell(new Chunk("Imposta Indetr.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// Split Payment
				cell = new Cell(new Chunk("Split Payment",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				// %
				cell = new Cell(new Chunk("% Ind.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

						
				vriep = riepilogoIva.elementsSenzaPI();

				// The accumulators are recreated so these totals count only the items without
				// P.IVA.
				totImponibile = new DoubleOperator(0);
				totImposta = new DoubleOperator(0);
				totEsente = new DoubleOperator(0);
				totImponibileIndetraibile = new DoubleOperator(0);
				totImpostaIndetraibile = new DoubleOperator(0);
				totSplit = new DoubleOperator(0);
				
				while (vriep.hasMoreElements())
				{
					RiepilogoIvaItem riepilogoIvaItem = (RiepilogoIvaItem)vriep.nextElement();
					
					totImponibile.add(riepilogoIvaItem.getImponibile());
					totImposta.add(riepilogoIvaItem.getImposta());
					totEsente.add(riepilogoIvaItem.getEsente());
					totImponibileIndetraibile.add(riepilogoIvaItem.getImponibileIndetraibile());
					totImpostaIndetraibile.add(riepilogoIvaItem.getImpostaIndetraibile());
					totSplit.add(riepilogoIvaItem.getSplit());
					
					cell = new Cell(new Chunk(riepilogoIvaItem.getIva().getDescrizione(),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImponibile()==0?"\n":nf.format(riepilogoIvaItem.getImponibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImposta()==0?"\n":nf.format(riepilogoIvaItem.getImposta())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getEsente()==0?"\n":nf.format(riepilogoIvaItem.getEsente())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImponibileIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getImponibileIndetraibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getImpostaIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getImpostaIndetraibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		

					cell = new Cell(new Chunk((riepilogoIvaItem.getSplit()==0?"\n":nf.format(riepilogoIvaItem.getSplit())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		
					
					cell = new Cell(new Chunk((riepilogoIvaItem.getIva().getAliquotaIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getIva().getAliquotaIndetraibile())),PdfFontFactory.PDF_fMedio));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setLeading(cellLeading);
					cell.setColspan(1);
					pdfcorpo.addCell(cell);		
				}
				
				// Totali
				cell = new Cell(new Chunk("TOTALI",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImponibile.getResult()==0?"\n":nf.format(totImponibile.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImposta.getResult()==0?"\n":nf.format(totImposta.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totEsente.getResult()==0?"\n":nf.format(totEsente.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImponibileIndetraibile.getResult()==0?"\n":nf.format(totImponibileIndetraibile.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totImpostaIndetraibile.getResult()==0?"\n":nf.format(totImpostaIndetraibile.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((totSplit.getResult()==0?"\n":nf.format(totSplit.getResult())),PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk("\n",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
								
				document.add(pdfcorpo);
			}
			
			

			// Tabella totali generali
			pdfcorpo = new Table(8);
			pdfcorpo.setWidth(100);
			pdfcorpo.setPadding(2);
			pdfcorpo.setSpacing(0);
			pdfcorpo.setWidths(colWidthsRiepilogo);

			// Codice IVA
			cell = new Cell(new Chunk("Codice IVA TOTALI",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Imponibile
			cell = new Cell(new Chunk("Imponibile",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Imposta
			cell = new Cell(new Chunk("Imposta",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Esente/NI
			cell = new Cell(new Chunk("Esente/N.I.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Impon. Indetr.
			cell = new Cell(new Chunk("Imponibile Indetr.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Impost.Indetr.
			cell = new Cell(new Chunk("Imposta Indetr.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Split Payment
			cell = new Cell(new Chunk("Split Payment",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// %
			cell = new Cell(new Chunk("% Ind.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			// The combined table is built for every register kind and lists every item of the
			// summary, whatever its P.IVA flag.
			Enumeration vriep = riepilogoIva.elements();

			DoubleOperator totImponibile = new DoubleOperator(0);
			DoubleOperator totImposta = new DoubleOperator(0);
			DoubleOperator totEsente = new DoubleOperator(0);
			DoubleOperator totImponibileIndetraibile = new DoubleOperator(0);
			DoubleOperator totImpostaIndetraibile = new DoubleOperator(0);
			DoubleOperator totSplit = new DoubleOperator(0);
			
			while (vriep.hasMoreElements())
			{
				RiepilogoIvaItem riepilogoIvaItem = (RiepilogoIvaItem)vriep.nextElement();
				
				totImponibile.add(riepilogoIvaItem.getImponibile());
				totImposta.add(riepilogoIvaItem.getImposta());
				totEsente.add(riepilogoIvaItem.getEsente());
				totImponibileIndetraibile.add(riepilogoIvaItem.getImponibileIndetraibile());
				totImpostaIndetraibile.add(riepilogoIvaItem.getImpostaIndetraibile());
				totSplit.add(riepilogoIvaItem.getSplit());
				
				cell = new Cell(new Chunk(riepilogoIvaItem.getIva().getDescrizione(),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

                cell = new Cell(new Chunk((riepilogoIvaItem.getImponibile()==0?"\n":nf.format(riepilogoIvaItem.getImponibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((riepilogoIvaItem.getImposta()==0?"\n":nf.format(riepilogoIvaItem.getImposta())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((riepilogoIvaItem.getEsente()==0?"\n":nf.format(riepilogoIvaItem.getEsente())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((riepilogoIvaItem.getImponibileIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getImponibileIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((riepilogoIvaItem.getImpostaIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getImpostaIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((riepilogoIvaItem.getSplit()==0?"\n":nf.format(riepilogoIvaItem.getSplit())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
				
				cell = new Cell(new Chunk((riepilogoIvaItem.getIva().getAliquotaIndetraibile()==0?"\n":nf.format(riepilogoIvaItem.getIva().getAliquotaIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
			}
			
			// Totali
			cell = new Cell(new Chunk("TOTALI",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImponibile.getResult()==0?"\n":nf.format(totImponibile.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImposta.getResult()==0?"\n":nf.format(totImposta.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totEsente.getResult()==0?"\n":nf.format(totEsente.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImponibileIndetraibile.getResult()==0?"\n":nf.format(totImponibileIndetraibile.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaIndetraibile.getResult()==0?"\n":nf.format(totImpostaIndetraibile.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totSplit.getResult()==0?"\n":nf.format(totSplit.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk("\n",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
							
			document.add(pdfcorpo);

			// Closing the document ends the last page before the page counter is read.
			document.close();	
			
			// The writer's page number is read after close; minus one it becomes ultimaPagina.
			numeroPagina = theWriter.getPageNumber();
			
			// Only a definitive print moves the counters; a trial print leaves them as they were,
			// so the following run starts again at the same page and row.
			if (this.getFlgDefinitivo()==1)
			{
				// The stored print date is the end of the range, not the day of printing, and anno
				// becomes the year of that day.
				setDataUltimaStampa(getDataA());

				Calendar cal = Calendar.getInstance();
				cal.setTime(this.getDataA());
				
				setAnno(cal.get(Calendar.YEAR));
				setUltimaPagina(numeroPagina-1);
				// numeroRiga already points past the last printed row: after rows 10 to 14 it
				// holds 15, and 14 is saved.
				setUltimaRiga(numeroRiga-1);
				save();
			}
			
			// Reached only when every step above ran without exception.
			this.setRivaOk(true);
		}
		catch (Exception e)
		{
			// On any failure the trace is printed, the stream is closed if it was opened, and
			// neither the counters nor rivaOk change; the file may be left partly written.
			e.printStackTrace();
			try { if (fos!=null) fos.close(); } catch (Exception ce) { }
		}
	}

	/**
	 * Appends one register row of ten cells with the same spans as creaIntestazione. When flgPR is
	 * false (the second and later IVA lines of a document), the identifying columns and the
	 * document total are left blank. A document with three rates therefore shows its number,
	 * dates, name and total once, followed by three imponibile, iva and code lines. An exception
	 * goes on to creaRegistroIvaPdf, which prints it and leaves rivaOk unchanged, so no register
	 * keeps a short row.
	 */
	private void creaRigaRegistro(long numeroRiga,Documento bean,Date dataReg,Date dataDoc, String numDoc, String ragSoc, String flgTipoFattura,String codIva, double totDoc,double imponibile, double iva, boolean flgPR)
	{
		try
		{
			int cellLeading=12;

			NumberFormat nf = getNf();
			SimpleDateFormat df = getDataFormat();

			Cell cell;

			// Every tipologia other than 1 gets a minus sign before each amount, so a credit note
			// of 100 shows "-" followed by nf's text for 100 in the total, imponibile and iva
			// columns. The sign is prepended to the text, not applied to the value.
			String segno = bean.getTipoDocumento().getFlgTipologia()==1?"":"-";
			
			// Riga
			if (flgPR)
			{
				cell = new Cell(new Chunk(String.valueOf(numeroRiga),PdfFontFactory.PDF_fMedio));
			}
			else
			{
				// Blank cells on later lines keep the ten-cell structure, so every row fills the
				// same 40 spans and the columns stay aligned.
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(2);
			pdfcorpo.addCell(cell);

			// Data Reg		
			if (flgPR)
			{
				cell = new Cell(new Chunk(df.format(dataReg).toString(),PdfFontFactory.PDF_fMedio));
			}
			else
			{
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);

			// N. Doc		
			if (flgPR)
			{
				// The document number uses the small font, so long reference numbers fit their
				// 3-span column.
				cell = new Cell(new Chunk(numDoc,PdfFontFactory.PDF_fPiccolo));
			}
			else
			{
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Data Doc		
			if (flgPR)
			{
				cell = new Cell(new Chunk(df.format(dataDoc).toString(),PdfFontFactory.PDF_fMedio));
			}
			else
			{
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Ragione Sociale		
			if (flgPR)
			{
				cell = new Cell(new Chunk(ragSoc,PdfFontFactory.PDF_fMedio));
			}
			else
			{
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(9);
			pdfcorpo.addCell(cell);		

			// Tipo		
			if (flgPR)
			{
				// The type text is read from the document's TipoDocumento and printed in the
				// smallest font to fit its 5-span column.
				cell = new Cell(new Chunk(bean.getTipoDocumento().getDescrizione(),PdfFontFactory.PDF_fPiccolissimo));
			}
			else
			{
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);		

			// Tot Doc		
			if (flgPR)
			{
				cell = new Cell(new Chunk(segno+nf.format(totDoc),PdfFontFactory.PDF_fMedio));
			}
			else
			{
				cell = new Cell(new Chunk("",PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Imponibile		
			cell = new Cell(new Chunk(segno+nf.format(imponibile),PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Iva		
			if (bean.getClifor().getFlgSplitPayment()==1)
			{
				// For a split-payment customer or supplier the iva amount is printed in red with "
				// (split)" appended, on every line of the document.
				cell = new Cell(new Chunk(segno+nf.format(iva)+" (split)",PdfFontFactory.PDF_fMedioRosso));
			}
			else
			{
				cell = new Cell(new Chunk(segno+nf.format(iva),PdfFontFactory.PDF_fMedio));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			pdfcorpo.addCell(cell);		

			// Cod Iva		
			cell = new Cell(new Chunk(codIva,PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			pdfcorpo.addCell(cell);		
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Derives pagIniziale and rigaIniziale from the stored counters. With no definitive print yet,
	 * anno becomes the current year and numbering continues from ultimaPagina + 1 and ultimaRiga +
	 * 1. Otherwise anno becomes the year of the day after dataUltimaStampa: if that day is in the
	 * same year numbering continues, so ultimaPagina 36 gives page 37; if the last print ended on
	 * a year's last day, page and row restart at 1. It changes anno, so it belongs before
	 * setFlgPeriodo, which builds quarter dates from anno.
	 */
	public void aggiustaRPAIniziale()
	{
		Calendar cal = Calendar.getInstance();
		long currentAnno;
		
		if (getDataUltimaStampa()==null)
		{
			setAnno(getCurrentYear());
			currentAnno = getAnno();
		}
		else
		{
			cal.setTime(getDataUltimaStampa());
			currentAnno = cal.get(Calendar.YEAR);
			// Adding one day moves the year forward only when the last print ended on the final
			// day of a year.
			cal.add(Calendar.DAY_OF_YEAR,1);
			setAnno(cal.get(Calendar.YEAR));
		}
		
		if (currentAnno == getAnno())
		{
			setPagIniziale(getUltimaPagina()+1);
			setRigaIniziale(getUltimaRiga()+1);
		}
		else
		{
			setPagIniziale(1);
			setRigaIniziale(1);
		}
	}
	
	/**
	 * Asks Documento whether the progressive numbers of year anno have gaps, 0 standing for the
	 * current year. Without application parameters it answers false without querying.
	 */
	public boolean isProtocolloConBuchi(long anno)
	{
		if (getApFull() == null) return false;
				
		if (anno==0)
		{
			Calendar cal = Calendar.getInstance();

			anno=(long)cal.get(Calendar.YEAR);
		}
		
		Documento bean = new Documento(getApFull());
		
		return bean.isProgConBuchi(anno);
	}

	public boolean isRivaOk()
	{
		return rivaOk;
	}

	/**
	 * Ignored while a quarter is set, so a free range needs setFlgPeriodo with an empty code
	 * first; setting a quarter afterwards overwrites both dates.
	 */
	public void setDataA(Date date)
	{
		if (getFlgPeriodo().isEmpty())
		{
			this.dataA = date;
		}
	}

	/**
	 * Same rule as setDataA: the date is stored only when no quarter is set.
	 */
	public void setDataDa(Date date)
	{
		if (getFlgPeriodo().isEmpty())
		{
			this.dataDa = date;
		}
	}

	public void setRivaOk(boolean b)
	{
		rivaOk = b;
	}

	/**
	 * Returns Documento's text about the first gap in year anno, 0 standing for the current year.
	 * Without application parameters it returns an ok message built before that replacement, so
	 * anno 0 shows as 0 in it.
	 */
	public String trovaPrimoBuco(long anno)
	{
		if (getApFull() == null) return "Protocolli F.A. anno"+anno+" ok";

		if (anno==0)
		{
			Calendar cal = Calendar.getInstance();

			anno=(long)cal.get(Calendar.YEAR);
		}
		
		Documento bean = new Documento(getApFull());
		
		return bean.trovaPrimoBuco(anno);
	}

	/**
	 * 0 means not set: with ultimaPagina 36 and no explicit value it returns 37, while
	 * setPagIniziale(1) makes it 1 whatever ultimaPagina holds.
	 */
	public long getPagIniziale()
	{
		return pagIniziale==0?getUltimaPagina()+1:pagIniziale;
	}

	public void setPagIniziale(long newPagIniziale)
	{
		pagIniziale = newPagIniziale;
	}

	/**
	 * Same fallback for rows: 0 gives ultimaRiga + 1, any other value is returned as set.
	 */
	public long getRigaIniziale()
	{
		return rigaIniziale==0?getUltimaRiga()+1:rigaIniziale;
	}

	public void setRigaIniziale(long l)
	{
		rigaIniziale = l;
	}
	
	public Date getDataA()
	{
		return dataA;
	}

	public Date getDataDa()
	{
		return dataDa;
	}

	public long getFlgDefinitivo()
	{
		return flgDefinitivo;
	}
	
	public void setFlgDefinitivo(long flgDefinitivo)
	{
		this.flgDefinitivo = flgDefinitivo;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	/**
	 * Returns the text after the last File.separator; a name with no separator is returned whole,
	 * because lastIndexOf gives -1 and the substring starts at 0. An empty file name gives an
	 * empty result.
	 */
	public String getNomeRegistro()
	{
		if (!getFileName().isEmpty())
		{
			return this.getFileName().substring(this.getFileName().lastIndexOf(File.separator)+1);
		}
		else
		{
			return "";
		}
	}

	public boolean isRiepOk()
	{
		return riepOk;
	}

	public void setRiepOk(boolean riepOk)
	{
		this.riepOk = riepOk;
	}

	public String getFlgPeriodo()
	{
		return flgPeriodo==null?"":flgPeriodo.trim();
	}

	/**
	 * Stores the trimmed code and, for 1T to 4T, sets dataDa and dataA directly to that quarter of
	 * anno, bypassing the setters' guard; 3T with anno Y gives July 1 to September 30 of Y. Any
	 * other code, the empty one included, is stored and leaves both dates as they were. anno must
	 * be set first, since the year is read from it.
	 */
	public void setFlgPeriodo(String l_flgPeriodo)
	{
		flgPeriodo = l_flgPeriodo==null?"":l_flgPeriodo.trim();
		
		Calendar cal = Calendar.getInstance();
		// cal carries only the year taken from anno; none of its other fields are used.
		cal.set(Calendar.YEAR,(int)getAnno());

		if (flgPeriodo.equals(PERIODO_I_TRIM))
		{
			// Quarter days built with Calendar.set(year, month, day) keep the current time of day,
			// because that call leaves the hour fields untouched; the first day of 1T and the last
			// day of 4T come from DBAdapter instead.
			Calendar temp = Calendar.getInstance();
			this.dataDa = DBAdapter.getFirstOfYear((int)getAnno());
			temp.set(cal.get(Calendar.YEAR),Calendar.MARCH,31);
			java.sql.Date td = new java.sql.Date(temp.getTime().getTime());
			this.dataA = td;
		}
		else if (flgPeriodo.equals(PERIODO_II_TRIM))
		{
			Calendar temp = Calendar.getInstance();
			temp.set(cal.get(Calendar.YEAR),Calendar.APRIL,1);
			java.sql.Date td = new java.sql.Date(temp.getTime().getTime());
			this.dataDa=td;
			temp.set(cal.get(Calendar.YEAR),Calendar.JUNE,30);
			td = new java.sql.Date(temp.getTime().getTime());
			this.dataA = td;
		}
		else if (flgPeriodo.equals(PERIODO_III_TRIM))
		{
			Calendar temp = Calendar.getInstance();
			temp.set(cal.get(Calendar.YEAR),Calendar.JULY,1);
			java.sql.Date td = new java.sql.Date(temp.getTime().getTime());
			this.dataDa=td;
			temp.set(cal.get(Calendar.YEAR),Calendar.SEPTEMBER,30);
			td = new java.sql.Date(temp.getTime().getTime());
			this.dataA = td;
		}
		else if (flgPeriodo.equals(PERIODO_IV_TRIM))
		{
			Calendar temp = Calendar.getInstance();
			temp.set(cal.get(Calendar.YEAR),Calendar.OCTOBER,1);
			java.sql.Date td = new java.sql.Date(temp.getTime().getTime());
			this.dataDa=td;
			this.dataA = DBAdapter.getLastOfYear((int)getAnno());
		}
	}

	/**
	 * Prints one summary covering both registers for dataDa to dataA: sales are the documents with
	 * counter RI_VENDITA, purchases those with RI_ACQUISTI, both in state 1, and flgOss is not
	 * applied here. Each IVA line feeds the RiepilogoIva of its side, each side gets an
	 * eight-column table with totals, and a last table derives the tax due from the two imposta
	 * totals. Pages are numbered from 1 and no counters are saved.
	 */
	public void creaRiepilogoIvaPdf()
	{
		RiepilogoIva riepilogoIvaAcquisti = new RiepilogoIva();
		RiepilogoIva riepilogoIvaVendite = new RiepilogoIva();
		FileOutputStream fos=null;
		
		paginaPdf=0;

		
		try
		{
			document = new Document(PageSize.A4.rotate(),20,20,20,10);
			// The summary is written to getFileName() exactly as set, with no temp-path prefix and
			// no removal of an existing file beforehand.
			fos = new FileOutputStream(getFileName());
			PdfWriter.getInstance(document,fos);

			int cellLeading=12;
			Cell cell;
			Cell blankCell = new Cell();
			blankCell.setLeading(cellLeading);
			blankCell.setBorder(Cell.NO_BORDER);

			NumberFormat nf = getNf();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

			Phrase pH;
			HeaderFooter header;
			
			pH = creaParagrafoConGrassetto(getHeaderDoocumento(1)+"\n"+getHeaderDoocumento(2),PDF_fMedio,PDF_fMedioB);

			Iva iva20 = new Iva(getApFull());
			iva20.findByPrimaryKey(getCodiceIvaVendStd());
			
			// Titolo documento
			String temp="";
			
			// Same period text as in the register title, without the trial-print marker.
			if (getFlgPeriodo().isEmpty())
			{
				temp+=" - "+df.format(getDataDa())+" - "+df.format(getDataA());
			}
			else
			{
				temp+=" - "+getPeriodo();
			}
			temp+="  pag. ";
				
			pH.add(new Chunk("\n\nSTAMPA RIEPILOGATIVA REGISTRI IVA "+temp,PdfFontFactory.PDF_fGrandeB));
			
			header = new HeaderFooter(pH,true);
			header.setAlignment(Element.ALIGN_LEFT);
			header.setBorder(Rectangle.NO_BORDER);

			document.setHeader(header);

			document.open();

			prepareNewPdfCorpoDocument();
			pdfcorpo.setBorderWidth(1);
			
			pdfcorpo.endHeaders();

			float[] colWidthsRiepilogo = {30, 10,10,10,10,10,10,10 };
			
			Documento documento = new Documento(getApFull());
			
			DocumentoCR CR = new DocumentoCR(getApFull());
			CR.setDataDocumentoDa(getDataDa());
			CR.setDataDocumentoA(getDataA());
			CR.setFlgStato(1);
			CR.setFlgOrderBy(1);
			// Documents are selected by counter id rather than by tipologia and cliente/fornitore
			// as the register does.
			CR.setId_contatore(RegistroIva.RI_VENDITA);

			Vectumerator vec = documento.findByCR(CR,0,0);
			RigheRegistroIva rri;
			
			System.out.println("Vendite");
			
			while (vec.hasMoreElements())
			{
				Documento row = (Documento)vec.nextElement();
				
				System.out.println(row.getNumeroDocumentoCompleto());
				
				rri = row.getRigaRegistroIvaCompleto();
				Enumeration enuRrri = rri.elements();
				while (enuRrri.hasMoreElements())
				{
					RigaRegistroIvaItem rrii = (RigaRegistroIvaItem)enuRrri.nextElement();
					// The flags are computed as in creaRegistroIvaPdf: credit note for tipologia
					// other than 1, P.IVA when non-empty, split payment when the flag is 1.
					riepilogoIvaVendite.addRigaRegistroIvaItem(rrii,row.getTipoDocumento().getFlgTipologia()!=1,!row.getClifor().getPIva().isEmpty(),row.getClifor().getFlgSplitPayment()==1);
				}
			}
			
			// Vendite
			pdfcorpo = new Table(8);
			pdfcorpo.setWidth(100);
			// The table itself has no outer border, while data cells keep their default border;
			// the title row spans all eight columns.
			pdfcorpo.setBorder(Cell.NO_BORDER);
			pdfcorpo.setPadding(2);
			pdfcorpo.setSpacing(0);
			pdfcorpo.setWidths(colWidthsRiepilogo);

			// Titolo			
			cell = new Cell(new Chunk("REGISTRO IVA VENDITE",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(8);
			pdfcorpo.addCell(cell);		
							
			// Codice IVA
			cell = new Cell(new Chunk("Codice IVA ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Imponibile
			cell = new Cell(new Chunk("Imponibile",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Imposta
			cell = new Cell(new Chunk("Imposta",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Esente/NI
			cell = new Cell(new Chunk("Esente/N.I.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Impon. Indetr.
			cell = new Cell(new Chunk("Impon. Indetr.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Impost.Indetr.
			cell = new Cell(new Chunk("Imposta Indetr.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Split Payment
			cell = new Cell(new Chunk("Split Payment",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// %
			cell = new Cell(new Chunk("% Ind.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			// elements() returns all sales items; this summary is not split by P.IVA.
			Enumeration vriep = riepilogoIvaVendite.elements();
			
			// totImpostaVendite is reused later as the first term of the tax due.
			DoubleOperator totImponibileVendite = new DoubleOperator(0);
			DoubleOperator totImpostaVendite = new DoubleOperator(0);
			DoubleOperator totEsenteVendite = new DoubleOperator(0);
			DoubleOperator totImponibileIndetraibileVendite = new DoubleOperator(0);
			DoubleOperator totImpostaIndetraibileVendite = new DoubleOperator(0);
			DoubleOperator totSplit = new DoubleOperator(0);
			
			while (vriep.hasMoreElements())
			{
				RiepilogoIvaItem ri = (RiepilogoIvaItem)vriep.nextElement();
				
				totImponibileVendite.add(ri.getImponibile());
				totImpostaVendite.add(ri.getImposta());
				totEsenteVendite.add(ri.getEsente());
				totImponibileIndetraibileVendite.add(ri.getImponibileIndetraibile());
				totImpostaIndetraibileVendite.add(ri.getImpostaIndetraibile());
				totSplit.add(ri.getSplit());
				
				cell = new Cell(new Chunk(ri.getIva().getDescrizione(),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

                cell = new Cell(new Chunk((ri.getImponibile()==0?"\n":nf.format(ri.getImponibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getImposta()==0?"\n":nf.format(ri.getImposta())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getEsente()==0?"\n":nf.format(ri.getEsente())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getImponibileIndetraibile()==0?"\n":nf.format(ri.getImponibileIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getImpostaIndetraibile()==0?"\n":nf.format(ri.getImpostaIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getSplit()==0?"\n":nf.format(ri.getSplit())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getIva().getAliquotaIndetraibile()==0?"\n":nf.format(ri.getIva().getAliquotaIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
			}
			
			// Totali
			cell = new Cell(new Chunk("TOTALI",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImponibileVendite.getResult()==0?"\n":nf.format(totImponibileVendite.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaVendite.getResult()==0?"\n":nf.format(totImpostaVendite.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totEsenteVendite.getResult()==0?"\n":nf.format(totEsenteVendite.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImponibileIndetraibileVendite.getResult()==0?"\n":nf.format(totImponibileIndetraibileVendite.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaIndetraibileVendite.getResult()==0?"\n":nf.format(totImpostaIndetraibileVendite.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totSplit.getResult()==0?"\n":nf.format(totSplit.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk("\n",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// A full-width borderless blank row separates the sales table from the purchase table.
			cell = new Cell(new Chunk("\n\n\n",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(8);
			pdfcorpo.addCell(cell);		
											
			document.add(pdfcorpo);
			
			// A new Documento and filter are built for purchases; only the counter id differs from
			// the sales query.
			documento = new Documento(getApFull());
			
			CR = new DocumentoCR(getApFull());
			CR.setDataDocumentoDa(getDataDa());
			CR.setDataDocumentoA(getDataA());
			CR.setFlgStato(1);
			CR.setFlgOrderBy(1);
			CR.setId_contatore(RegistroIva.RI_ACQUISTI);

			vec = documento.findByCR(CR,0,0);
			
			System.out.println("Acquisti");
			
			while (vec.hasMoreElements())
			{
				Documento row = (Documento)vec.nextElement();
				
				System.out.println(row.getNumeroDocumentoCompleto());
				
				rri = row.getRigaRegistroIvaCompleto();
				Enumeration enuRrri = rri.elements();
				while (enuRrri.hasMoreElements())
				{
					RigaRegistroIvaItem rrii = (RigaRegistroIvaItem)enuRrri.nextElement();
					riepilogoIvaAcquisti.addRigaRegistroIvaItem(rrii,row.getTipoDocumento().getFlgTipologia()!=1,!row.getClifor().getPIva().isEmpty(),row.getClifor().getFlgSplitPayment()==1);
				}
			}
		
			
			// Acquisti
			pdfcorpo = new Table(8);
			pdfcorpo.setWidth(100);
			pdfcorpo.setBorder(Cell.NO_BORDER);
			pdfcorpo.setPadding(2);
			pdfcorpo.setSpacing(0);
			pdfcorpo.setWidths(colWidthsRiepilogo);

			// Titolo
			cell = new Cell(new Chunk("REGISTRO IVA ACQUISTI",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(8);
			pdfcorpo.addCell(cell);		
							
			// Codice IVA
			cell = new Cell(new Chunk("Codice IVA ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Imponibile
			cell = new Cell(new Chunk("Imponibile",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Imposta
			cell = new Cell(new Chunk("Imposta",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Esente/NI
			cell = new Cell(new Chunk("Esente/N.I.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Impon. Indetr.
			cell = new Cell(new Chunk("Impon. Indetr.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Impost.Indetr.
			cell = new Cell(new Chunk("Imposta Indetr.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Split Payment
			cell = new Cell(new Chunk("Split Payment",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// %
			cell = new Cell(new Chunk("% Ind.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			// totImpostaAcquisti is later subtracted from the sales imposta in the payment table.
			vriep = riepilogoIvaAcquisti.elements();
			
			DoubleOperator totImponibileAcquisti = new DoubleOperator(0);
			DoubleOperator totImpostaAcquisti = new DoubleOperator(0);
			DoubleOperator totEsenteAcquisti = new DoubleOperator(0);
			DoubleOperator totImponibileIndetraibileAcquisti = new DoubleOperator(0);
			DoubleOperator totImpostaIndetraibileAcquisti = new DoubleOperator(0);
			DoubleOperator totSplitAcquisti = new DoubleOperator(0);
			
			while (vriep.hasMoreElements())
			{
				RiepilogoIvaItem ri = (RiepilogoIvaItem)vriep.nextElement();
				
				totImponibileAcquisti.add(ri.getImponibile());
				totImpostaAcquisti.add(ri.getImposta());
				totEsenteAcquisti.add(ri.getEsente());
				totImponibileIndetraibileAcquisti.add(ri.getImponibileIndetraibile());
				totImpostaIndetraibileAcquisti.add(ri.getImpostaIndetraibile());
				totSplitAcquisti.add(ri.getSplit());
				
				cell = new Cell(new Chunk(ri.getIva().getDescrizione(),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

                cell = new Cell(new Chunk((ri.getImponibile()==0?"\n":nf.format(ri.getImponibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getImposta()==0?"\n":nf.format(ri.getImposta())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getEsente()==0?"\n":nf.format(ri.getEsente())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getImponibileIndetraibile()==0?"\n":nf.format(ri.getImponibileIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getImpostaIndetraibile()==0?"\n":nf.format(ri.getImpostaIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getSplit()==0?"\n":nf.format(ri.getSplit())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		

				cell = new Cell(new Chunk((ri.getIva().getAliquotaIndetraibile()==0?"\n":nf.format(ri.getIva().getAliquotaIndetraibile())),PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setLeading(cellLeading);
				cell.setColspan(1);
				pdfcorpo.addCell(cell);		
			}
			
			// Totali
			cell = new Cell(new Chunk("TOTALI",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImponibileAcquisti.getResult()==0?"\n":nf.format(totImponibileAcquisti.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaAcquisti.getResult()==0?"\n":nf.format(totImpostaAcquisti.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totEsenteAcquisti.getResult()==0?"\n":nf.format(totEsenteAcquisti.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImponibileIndetraibileAcquisti.getResult()==0?"\n":nf.format(totImponibileIndetraibileAcquisti.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaIndetraibileAcquisti.getResult()==0?"\n":nf.format(totImpostaIndetraibileAcquisti.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totSplitAcquisti.getResult()==0?"\n":nf.format(totSplitAcquisti.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk("\n",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			
			cell = new Cell(new Chunk("\n\n\n",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(8);
			pdfcorpo.addCell(cell);		

			document.add(pdfcorpo);
			
			// Pagamento IVA
			float[] colWidthsPagamento = {30, 10,10,50 };

			// Four columns of widths 30, 10, 10 and 50: label, sign, amount, and a wide fourth
			// column that every row fills with a borderless blank, so the figures occupy the left
			// half of the page.
			pdfcorpo = new Table(4);
			pdfcorpo.setWidth(100);
			pdfcorpo.setBorder(Cell.NO_BORDER);
			pdfcorpo.setPadding(2);
			pdfcorpo.setSpacing(0);
			pdfcorpo.setWidths(colWidthsPagamento);
			
			cell = new Cell(new Chunk("TOTALE IVA VENDITE",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			// The sign cells spell out the arithmetic: sales iva plus, purchase iva minus, equals
			// tax due.
			cell = new Cell(new Chunk("+",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaVendite.getResult()==0?"\n":nf.format(totImpostaVendite.getResult())),PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			
			cell = new Cell(new Chunk("TOTALE IVA ACQUISTI",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			cell = new Cell(new Chunk("-",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk((totImpostaAcquisti.getResult()==0?"\n":nf.format(totImpostaAcquisti.getResult())),PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			
			
			// Thicker top and bottom borders of 2 set the tax due row apart from the lines around
			// it.
			cell = new Cell(new Chunk("IMPOSTA DA PAGARE",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorderWidthLeft(1);
			cell.setBorderWidthRight(1);
			cell.setBorderWidthBottom(2);
			cell.setBorderWidthTop(2);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
						
			cell = new Cell(new Chunk("=",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorderWidthLeft(1);
			cell.setBorderWidthRight(1);
			cell.setBorderWidthBottom(2);
			cell.setBorderWidthTop(2);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// Tax due is sales imposta minus purchase imposta: 5000 and 3000 give 2000. A purchase
			// imposta larger than the sales one gives a negative amount, which flows into the
			// lines below unchanged.
			DoubleOperator impostaDaPagare = new DoubleOperator(totImpostaVendite.getResult());
			impostaDaPagare.subtract(totImpostaAcquisti);
			
			cell = new Cell(new Chunk((impostaDaPagare.getResult()==0?"\n":nf.format(impostaDaPagare.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorderWidthLeft(1);
			cell.setBorderWidthRight(1);
			cell.setBorderWidthBottom(2);
			cell.setBorderWidthTop(2);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk("Interessi 1%",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			cell = new Cell(new Chunk("+",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// The 1% interest is the tax due divided by 100, then scaled to 2 decimals with
			// ROUND_HALF_DOWN: 2000 gives 20.00.
			DoubleOperator impostaDaVersare = new DoubleOperator(impostaDaPagare.getResult());
			impostaDaVersare.divide(100);
			impostaDaVersare.setScale(2, BigDecimal.ROUND_HALF_DOWN);
			
			System.out.println(impostaDaVersare.getResult());			
			cell = new Cell(new Chunk((impostaDaVersare.getResult()==0?"\n":nf.format(impostaDaVersare.getResult())),PdfFontFactory.PDF_fMedio));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
			
			
			
			cell = new Cell(new Chunk("IMPOSTA DA VERSARE",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorderWidthLeft(1);
			cell.setBorderWidthRight(1);
			cell.setBorderWidthBottom(1);
			cell.setBorderWidthTop(2);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		
						
			cell = new Cell(new Chunk("=",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorderWidthLeft(1);
			cell.setBorderWidthRight(1);
			cell.setBorderWidthBottom(1);
			cell.setBorderWidthTop(2);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			// The amount to pay adds the tax due to the interest: 20.00 plus 2000 gives 2020.00.
			// impostaDaVersare is reused, so after this line it no longer holds the interest.
			impostaDaVersare.add(impostaDaPagare);
			
			cell = new Cell(new Chunk((impostaDaVersare.getResult()==0?"\n":nf.format(impostaDaVersare.getResult())),PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorderWidthLeft(1);
			cell.setBorderWidthRight(1);
			cell.setBorderWidthBottom(1);
			cell.setBorderWidthTop(2);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			cell = new Cell(new Chunk(" ",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(1);
			pdfcorpo.addCell(cell);		

			
			document.add(pdfcorpo);
			
			document.close();	
			
			// Reached only when the whole summary was written without exception.
			this.setRiepOk(true);
		}
		catch (Exception e)
		{
			// On failure the trace is printed, the stream is closed if it was opened, and riepOk
			// keeps its earlier value.
			e.printStackTrace();
			try { if (fos!=null) fos.close(); } catch (Exception ce) { }
		}
	}

	public String getFileName()
	{
		// Never null: an unset name reads as empty, which getNomeRegistro relies on.
		return fileName==null?"":fileName;
	}

	/**
	 * Maps a quarter code to its title text. The comparison is exact, so the code must already be
	 * trimmed; any unknown code gives an empty string, and null throws.
	 */
	public static final String getPeriodo(String l_flgPeriodo)
	{
		if (l_flgPeriodo.equals(PERIODO_I_TRIM)) return "I TRIMESTRE";
		if (l_flgPeriodo.equals(PERIODO_II_TRIM)) return "II TRIMESTRE";
		if (l_flgPeriodo.equals(PERIODO_III_TRIM)) return "III TRIMESTRE";
		if (l_flgPeriodo.equals(PERIODO_IV_TRIM)) return "IV TRIMESTRE";
		
		return "";
	}

	/**
	 * Quarter text plus anno, separated by a space: 4T with anno Y gives "IV TRIMESTRE Y", while
	 * no quarter gives a space followed by the year.
	 */
	public String getPeriodo()
	{
		return getPeriodo(getFlgPeriodo())+" "+getAnno();
	}

	/**
	 * Both getOss variants hand the code to TipoDocumento.getOss, so the text is defined there.
	 */
	public String getOss()
	{
		return TipoDocumento.getOss(this.getFlgOss());
	}
	
	public static String getOss(long l_flgOss)
	{
		return TipoDocumento.getOss(l_flgOss);
	}

	public long getFlgOss()
	{
		return flgOss;
	}

	public void setFlgOss(long flgOss)
	{
		this.flgOss = flgOss;
	}

}
