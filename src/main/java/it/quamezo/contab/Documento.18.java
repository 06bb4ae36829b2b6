package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import it.quamezo.anag.Porto;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;

public class Documento 
	extends _ContabAdapter
	implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface 
{

	private String faxDocumento, telDocumento;
	private long id_usersIntervento, id_usersChiusura;
	private Users usersIntervento, usersChiusura;
	private long flgStatoRiparazionePrecedente;
	private Documento documentoFiglioUno;
	
	private long id_porto;
	private Porto porto;
	private long id_tipoDocumentoFiglio;
	private long progDocumentoB;
	private String progDocumentoAggB;
	private long id_esercizioB;

	/**
	 * Builds the unfilled-orders PDF table: a grey header row, one row for each line returned by
	 * findOrdini(CR), then a full-width total row. Any exception goes to handleDebug, and the
	 * document is still returned, possibly without the table.
	 */
	private Document creaReportUnaOrdiniInevasi(DocumentoCR CR, boolean soloCompatto) 
	{
		int ROW_CELL_LEADING = 6;
		NumberFormat nf = NumberFormat.getInstance(); 
		nf.setMaximumFractionDigits(3);
		nf.setMinimumFractionDigits(3);

		NumberFormat nf0 = NumberFormat.getInstance(); 
		nf0.setMaximumFractionDigits(0);
		nf0.setMinimumFractionDigits(0);

		// The five column spans add up to this value (4+16+3+3+14 = 40), so each data row fills
		// exactly one table row. A changed span must be balanced by another one, or the cells
		// shift into the next row.
		int column_cifra 		= 40;
		int column_1 			= 4;
		int column_2			= 16;
		int column_3			= 3;
		int column_4			= 3;
		int column_5			= 14;
		int CELL_LEADING = 12;
		SimpleDateFormat df			= getDataFormat();

		try 
		{ 
			// This blank cell is replaced before it is added, so it never reaches the table.
			Cell c = new Cell(new Chunk(" ",PdfFontFactory.PDF_fPiccolissimo));
			c.setVerticalAlignment(Cell.ALIGN_TOP);	
			c.setHorizontalAlignment(Cell.ALIGN_LEFT);	
			c.setLeading(CELL_LEADING);
			c.setBorder(Cell.NO_BORDER);
			c.setColspan(column_cifra);
			c.setRowspan(1);			
				
			String intestazioneReport = "Data: dal "+df.format(CR.getDataDocumentoDa()) + " al "+df.format(CR.getDataDocumentoA());
			// The type is named in the heading only when a type id is set.
			if (CR.getId_tipo()!=0)
			{
				intestazioneReport+= " - Tipo: "+CR.getTipo().getDescrizioneCompleta();
			}
			this.creaIntestazioneReport(CR.getTipoReport(),intestazioneReport);
			
			c = new Cell(new Chunk("Doc.",PdfFontFactory.PDF_fGrandeB));
			c.setVerticalAlignment(Cell.ALIGN_TOP);	
			c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
			c.setLeading(CELL_LEADING);
			c.setBorder(Cell.NO_BORDER);
			c.setBackgroundColor(Color.lightGray);
			c.setColspan(column_1);
			c.setRowspan(1);
			pdfcorpo.addCell(c);
			
			c = new Cell(new Chunk("Articolo",PdfFontFactory.PDF_fGrandeB));
			c.setVerticalAlignment(Cell.ALIGN_TOP);	
			c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
			c.setLeading(CELL_LEADING);
			c.setBorder(Cell.NO_BORDER);
			c.setBackgroundColor(Color.lightGray);
			c.setColspan(column_2);
			c.setRowspan(1);
			pdfcorpo.addCell(c);
								
			c = new Cell(new Chunk("Q.ta ord.",PdfFontFactory.PDF_fGrandeB));
			c.setVerticalAlignment(Cell.ALIGN_TOP);	
			c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
			c.setLeading(CELL_LEADING);
			c.setBorder(Cell.NO_BORDER);
			c.setBackgroundColor(Color.lightGray);
			c.setColspan(column_3);
			c.setRowspan(1);
			pdfcorpo.addCell(c);
			
			c = new Cell(new Chunk("Q.ta prel.",PdfFontFactory.PDF_fGrandeB));
			c.setVerticalAlignment(Cell.ALIGN_TOP);	
			c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
			c.setLeading(CELL_LEADING);
			c.setBorder(Cell.NO_BORDER);
			c.setBackgroundColor(Color.lightGray);
			c.setColspan(column_4);
			c.setRowspan(1);
			pdfcorpo.addCell(c);

			c = new Cell(new Chunk("Fornitore",PdfFontFactory.PDF_fGrandeB));
			c.setVerticalAlignment(Cell.ALIGN_TOP);	
			c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
			c.setLeading(CELL_LEADING);
			c.setBorder(Cell.NO_BORDER);
			c.setBackgroundColor(Color.lightGray);
			c.setColspan(column_5);
			c.setRowspan(1);
			pdfcorpo.addCell(c);
			// The cells added so far form the header, which iText repeats at the top of each new
			// page.
			pdfcorpo.endHeaders();

			Vectumerator vec = new RigaDocumento(getApFull()).findOrdini(CR);
			while (vec.hasMoreElements()) 
			{
				RigaDocumento row = (RigaDocumento)vec.nextElement();
				c = new Cell(new Chunk(row.getDocumento().getNumeroDocumentoCompleto(),PdfFontFactory.PDF_fPiccolissimo));
				c.setVerticalAlignment(Cell.ALIGN_TOP);	
				c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
				c.setLeading(ROW_CELL_LEADING);
				c.setColspan(column_1);
				c.setRowspan(1);
				pdfcorpo.addCell(c);	
				
				c = new Cell(new Chunk(row.getDescrizioneRigaCompleta(),PdfFontFactory.PDF_fPiccolissimo));
				c.setVerticalAlignment(Cell.ALIGN_TOP);	
				c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
				c.setLeading(ROW_CELL_LEADING);
				c.setColspan(column_2);
				c.setRowspan(1);
				pdfcorpo.addCell(c);
				
				// nf0 prints whole numbers, so fractional quantities are rounded; for example,
				// 12.6 prints as "13".
				c = new Cell(new Chunk(nf0.format(row.getQuantita()),PdfFontFactory.PDF_fPiccolissimo));
				c.setVerticalAlignment(Cell.ALIGN_TOP);	
				c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
				c.setLeading(ROW_CELL_LEADING);
				c.setColspan(column_3);
				c.setRowspan(1);
				pdfcorpo.addCell(c);

				c = new Cell(new Chunk(nf0.format(row.getQuantitaPrelevata()),PdfFontFactory.PDF_fPiccolissimo));
				c.setVerticalAlignment(Cell.ALIGN_TOP);	
				c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
				c.setLeading(ROW_CELL_LEADING);
				c.setColspan(column_4);
				c.setRowspan(1);
				pdfcorpo.addCell(c);
					
				c = new Cell(new Chunk(row.getDocumento().getClifor().getDescrizioneCompleta(),PdfFontFactory.PDF_fPiccolissimo));
				c.setVerticalAlignment(Cell.ALIGN_TOP);	
				c.setHorizontalAlignment(Cell.ALIGN_LEFT);							
				c.setLeading(ROW_CELL_LEADING);
				c.setColspan(column_5);
				c.setRowspan(1);
				pdfcorpo.addCell(c);					
			}
		  	// The total comes from getTotNumberOfRecords, not from counting the loop.
		  	c = new Cell(new Chunk("TOTALE  RECORD: ",PdfFontFactory.PDF_fGrande));
		  	c.add(new Chunk(String.valueOf(vec.getTotNumberOfRecords()),PdfFontFactory.PDF_fGrandeB));
		  	c.setVerticalAlignment(Cell.ALIGN_TOP);	
		  	c.setHorizontalAlignment(Cell.ALIGN_LEFT);	
		  	c.setLeading(CELL_LEADING);					
		  	c.setBorder(Cell.NO_BORDER);
		  	c.setColspan(column_cifra);
		    c.setRowspan(1);
		  	pdfcorpo.addCell(c);				  				
			// The table is added to the document only after every row is in it.
			document.add(pdfcorpo);
		} 
		catch(Exception e) { handleDebug(e); }		  
		return document;
	}	
	
	/**
	 * Counts the documents matching CR using the same where clause built for the search, so the
	 * count and the result list agree. The date parameters are bound only after the statement is
	 * prepared. Any error returns 0, which looks the same as no match.
	 */
	private int findByCRTotRecord(DocumentoCR CR) 
	{
		StringBuffer s_Sql_Find = new StringBuffer("select count(*) as tot from DOCUMENTO AS A ");
		WcString wc = new WcString();
		findByCRCreateWC(CR, s_Sql_Find, wc);
	  	try 
	  	{
 			PreparedStatement stmt = (PreparedStatement)getConn().prepareStatement(s_Sql_Find.toString()+wc.toString());
 			findByCRCreateStmtDate(CR, stmt);
	  		return (int)getTots(stmt);
	  	}
	  	catch (Exception e) { handleDebug(e); }
		return 0;
	}
	
	/**
	 * Loads into this object a document of the given type and client whose state is null or 0.
	 * There is no ordering, so when several match, which one is loaded is not fixed.
	 */
	public void findDocumentoBozza(long l_id_tipoDocumento, long l_id_clifor) 
	{
		String s_Sql_Find 	= "select A.* from DOCUMENTO AS A";
		String s_Sql_Order 	= "";
		WcString wc 		= new WcString();
		wc.addWc("A.id_tipoDocumento="+l_id_tipoDocumento);
		wc.addWc("(A.flgStato is null or A.flgStato=0)");
		wc.addWc("A.id_clifor="+l_id_clifor);
	  	try 
	  	{
	  		PreparedStatement stmt = (PreparedStatement)getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	  		findFirstRecord(stmt);
	  	}	  	
	  	catch (SQLException e) { handleDebug(e); }  
	}
	// * GETTER E SETTER ************************************************************************************ */	
	public String getFaxDocumento()
	{
		// A null value reads back as "", so callers can concatenate it without a null check.
		return faxDocumento==null?"":faxDocumento;
	}
	public void setFaxDocumento(String faxDocumento)
	{
		this.faxDocumento = faxDocumento;
	}
	public String getTelDocumento()
	{
		return telDocumento==null?"":telDocumento;
	}
	public void setTelDocumento(String TelDocumento)
	{
		this.telDocumento = TelDocumento;
	}
	public long getId_usersIntervento()
	{
		return id_usersIntervento;
	}
	public void setId_usersIntervento(long id_usersIntervento)
	{
		this.id_usersIntervento = id_usersIntervento;
		setUsersIntervento(this.usersIntervento);
	}
	public long getId_usersChiusura()
	{
		return id_usersChiusura;
	}
	public void setId_usersChiusura(long id_usursChiusura)
	{
		this.id_usersChiusura = id_usursChiusura;
		// Changing the id clears the cached Users, so the next getUsersChiusura follows the new
		// id.
		setUsersChiusura(null);
	}
	public Users getUsersIntervento()
	{
		this.usersIntervento = (Users)getSecondaryObject(usersIntervento, Users.class, getId_usersIntervento());
		return usersIntervento;
	}
	public void setUsersIntervento(Users usersIntervento)
	{
		this.usersIntervento = usersIntervento;
	}
	public Users getUsersChiusura()
	{
		this.usersChiusura = (Users)getSecondaryObject(usersChiusura, Users.class, getId_usersChiusura());
		return usersChiusura;
	}
	public void setUsersChiusura(Users usersChiusura)
	{
		this.usersChiusura = usersChiusura;
	}
	public long getFlgStatoRiparazionePrecedente()
	{
		return flgStatoRiparazionePrecedente;
	}
	/**
	 * @param flgStatoRiparazionePrecedente The flgStatoRiparazionePrecedente to set.
	 */
	public void setFlgStatoRiparazionePrecedente(long flgStatoRiparazionePrecedente)
	{
		this.flgStatoRiparazionePrecedente = flgStatoRiparazionePrecedente;
	}

	
	public String getInGaranzia()
	{
		return getInGaranzia(getFlgInGaranzia());
	}
	
	public Vectumerator findDocumentiFiglio() 
	{
		return findDocumentiFiglio(0,0);
	}		
	
	public Vectumerator<Documento> findDocumentiPadre() 
	{
		if (getId_documento()==0) return AB_EMPTY_VECTUMERATOR; 

		// The parents are the id_documentoPadre values on this document's rows. The IN subquery
		// means a parent referenced by several rows is listed once.
		StringBuffer s_Sql_Find 	= new StringBuffer("select  D.* from DOCUMENTO AS D where id_documento in (");
		s_Sql_Find 					.append("select  B.id_documentoPadre from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");
		
		WcString wc 				= new WcString();
		wc.addWc("A.id_documento=B.id_documento");
		wc.addWc("B.id_documento="+getId_documento());
		try 
	  	{
	  		// The trailing parenthesis closes the IN opened in s_Sql_Find.
	  		PreparedStatement stmt = (PreparedStatement)getConn().prepareStatement(s_Sql_Find.toString()+wc.toString()+")");
	  		return findRows(stmt);
	  	}	  	
	  	catch (SQLException e) { handleDebug(e); } 
	  	return AB_EMPTY_VECTUMERATOR;
	}
	/**
	 * Returns the parent numbers separated by commas, or "" when there are none. With a non-null
	 * javascript, each number is wrapped in a link and every "#" is replaced by that parent's id.
	 * For example, "apri(#)" with id 42 gives "apri(42)".
	 */
	public String getDocumentiPadreDesc(String javascript)
	{
		Vectumerator<Documento> vec = findDocumentiPadre();
		if (!vec.hasMoreElements()) return "";
		StringBuilder sb = new StringBuilder();
		while (vec.hasMoreElements()) 
		{
			Documento row = (Documento)vec.nextElement();
			if (javascript!=null)
			{
				sb.append("<a href=javascript:");
				sb.append(javascript.replace("#", String.valueOf(row.getId_documento())));
				sb.append(row.getNumeroDocumentoCompleto());
				sb.append("</a>");
			}
			else
			{
				sb.append(row.getNumeroDocumentoCompleto());
			}
			// The separator goes only between items, never after the last one.
			if (vec.hasMoreElements())
			{
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	public String getDocumentiPadreDesc()
	{
		return getDocumentiPadreDesc(null);
	}
	
	/**
	 * Same format as getDocumentiPadreDesc, built from the child documents.
	 */
	public String getDocumentiFiglioDesc(String javascript)
	{
		Vectumerator<Documento> vec = findDocumentiFiglio();
		if (!vec.hasMoreElements()) return "";
		StringBuilder sb = new StringBuilder();
		while (vec.hasMoreElements()) 
		{
			Documento row = (Documento)vec.nextElement();
			if (javascript!=null)
			{
				sb.append("<a href=javascript:");
				sb.append(javascript.replace("#", String.valueOf(row.getId_documento())));
				sb.append(row.getNumeroDocumentoCompleto());
				sb.append("</a>");
			}
			else
			{
				sb.append(row.getNumeroDocumentoCompleto());
			}
			if (vec.hasMoreElements())
			{
				sb.append(", ");
			}
		}
		return sb.toString();
	}
	public String getDocumentiFiglioDesc()
	{
		return getDocumentiFiglioDesc(null);
	}
	
	/**
	 * Builds one HTML table row per document line: quantity and description in bold, then the
	 * article's effective quantity and quantity when the line has an article.
	 */
	public String getDescrizioneRigheHtmlCompleta()
	{
		StringBuffer temp = new StringBuffer();
		
		// A flag of 1 on the document type requests reversed line order; it is passed to
		// findRigheDocumento as 1.
		boolean s_ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa()==1; 
		Vectumerator vec = findRigheDocumento(0,0,s_ordineInverso?1:0);
		if (vec.hasMoreElements())
		{
			temp.append("<table width=\"100%\" border=\"0\" class=\"testoPiccolissimo\">");
		  	while (vec.hasMoreElements()) 
		  	{
		  		RigaDocumento row = (RigaDocumento)vec.nextElement();	
		  		temp.append("<tr><td>");
		  		temp.append("<b>");
		  		temp.append(getNf().format(row.getQuantita()));
				temp.append(" ");
				temp.append(row.getDescrizioneRigaCompleta());
				temp.append("</b>");
		  		temp.append("</td><td>"); 
		  		if (row.getId_articolo()!=0)
				{
		  			temp.append(getNf().format(row.getArticolo().getQuantitaEffettiva()));
		  			temp.append("</td><td>"); 
		  			temp.append(getNf().format(row.getArticolo().getQuantita()));
		  			temp.append("</td><td>"); 
				}
		  		temp.append("</td></tr>");
		  	}
		  	temp.append("</table>");
		}
		return temp.toString();
	}
	
	/**
	 * The prenotazione description, when not empty, takes precedence over the lines. Otherwise
	 * every line, including the last, ends with " - ".
	 */
	public String getDescrizioneRigheCompleta()
	{
		if (!getDescrizioneRighePrenotazione().isEmpty())
		{
			return getDescrizioneRighePrenotazione();
		}
		StringBuffer temp = new StringBuffer();
		boolean s_ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa()==1; 
		Vectumerator vec = findRigheDocumento(0,0,s_ordineInverso?1:0);
		if (vec.hasMoreElements())
		{
		  	while (vec.hasMoreElements()) 
		  	{
		  		RigaDocumento row = (RigaDocumento)vec.nextElement();	
		  		temp.append(getNf().format(row.getQuantita()));
				temp.append(" ");
				temp.append(row.getDescrizioneRigaCompleta());
				temp.append(" ");
		  		if (row.getId_articolo()!=0)
				{
		  			temp.append(getNf().format(row.getArticolo().getQuantitaEffettiva()));
		  			temp.append(" "); 
		  			temp.append(getNf().format(row.getArticolo().getQuantita()));
		  			temp.append(" "); 
				}
		  		temp.append(" - ");
		  	}
		}
		return temp.toString();
	}

	/**
	 * True as soon as any row of another document names this one as its parent; limit 1 stops at
	 * the first. An SQL error also gives false.
	 */
	public boolean isUnDocumentoFiglioCreato() 
	{
		StringBuffer s_Sql_Find 	= new StringBuffer("select  B.id_documento from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");
		
		WcString wc 				= new WcString();
		wc.addWc("A.id_documento=B.id_documento");
		wc.addWc("B.id_documentoPadre="+getId_documento());
		try 
	  	{
	  		PreparedStatement stmt = (PreparedStatement)getConn().prepareStatement(s_Sql_Find.toString()+wc.toString()+" limit 1");
			Vectumerator vec = findRows(stmt);
			if (vec.hasMoreElements())
			{
				return true;
			}
			else
			{
				return false;
			}
	  	}	  	
	  	catch (SQLException e) { handleDebug(e); }  
		return false;
	}
	
	public String getDocumentiFigliDesc()
	{
		Vectumerator vec = findDocumentiFiglio();
		Documento row = null;
		StringBuffer sb = new StringBuffer();
		if (vec.hasMoreElements())
		{
			row = (Documento)vec.nextElement();
			sb.append(row.getNumeroDocumentoCompleto());
			if (vec.hasMoreElements())
			{
				sb.append(" - ");
			}
		}
		return sb.toString();
	}
	
	/**
	 * The first child is cached. When there is none, a new empty Documento is returned on every
	 * call and nothing is cached, so the search runs again each time.
	 */
	public Documento getDocumentoFiglioUno()
	{
		if (documentoFiglioUno==null)
		{
			Vectumerator vec = findDocumentiFiglio();
			Documento row = null;
			if (vec.hasMoreElements())
			{
				row = (Documento)vec.nextElement();
				this.documentoFiglioUno = row;
			}
		}
		return documentoFiglioUno==null?new Documento(getApFull()):documentoFiglioUno;
	}
	
	public void setDocumentoFiglioUno(Documento documentoFiglioUno)
	{
		this.documentoFiglioUno = documentoFiglioUno;
	}
	
	public long getId_porto()
	{
		return id_porto;
	}
	public void setId_porto(long id_porto)
	{
		this.id_porto = id_porto;
		// Changing the id clears the cached Porto, so getPorto follows the new id.
		setPorto(null);
	}
	public Porto getPorto()
	{
		this.porto = (Porto)getSecondaryObject(porto, Porto.class, getId_porto());
		return porto;
	}
	public void setPorto(Porto porto)
	{
		this.porto = porto;
	}
	
	/**
	 * True only when the DB state is 1, flgStato is 1 and the document type's tipologia is 1 or 2.
	 */
	public boolean isFatturaONotaDiCredito()
	{
		if (getDBState()==1 && getFlgStato()==1)
		{
			if (getTipoDocumento().getFlgTipologia()==1 || getTipoDocumento().getFlgTipologia()==2)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Loads the nearest earlier document with flgStato 1 in the same counter: the largest
	 * progDocumento below the given one. l_annoDocumento is matched against id_esercizio.
	 */
	public void findPrecedente(long l_progDocumento,long l_annoDocumento, long l_id_contatore) 
	{
		String s_Sql_Find 	= "select A.* from DOCUMENTO AS A";
		String s_Sql_Order 	= " order by  A.progDocumento desc limit 1";
		WcString wc 		= new WcString();
		wc.addWc("A.flgStato="+1);
		wc.addWc("A.progDocumento<"+l_progDocumento);
		wc.addWc("A.id_esercizio="+l_annoDocumento);
		wc.addWc("A.id_contatore="+l_id_contatore);
	  	try 
	  	{
	  		PreparedStatement stmt = (PreparedStatement)getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	  		findFirstRecord(stmt);
	  	}	  	
	  	catch (SQLException e) { handleDebug(e); }  
	}
	
	/**
	 * Same search in the other direction: the smallest progDocumento above the given one.
	 */
	public void findSuccessiva(long l_progDocumento,long l_id_esercizio, long l_id_contatore) 
	{
		String s_Sql_Find 	= "select A.* from DOCUMENTO AS A";
		String s_Sql_Order 	= " order by  A.progDocumento asc limit 1";
		WcString wc 		= new WcString();
		wc.addWc("A.flgStato="+1);
		wc.addWc("A.progDocumento>"+l_progDocumento);
		wc.addWc("A.id_esercizio="+l_id_esercizio);
		wc.addWc("A.id_contatore="+l_id_contatore);
	  	try 
	  	{
	  		PreparedStatement stmt = (PreparedStatement)getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	  		findFirstRecord(stmt);
	  	}	  	
	  	catch (SQLException e) { handleDebug(e); }  
	}
	public long getId_tipoDocumentoFiglio() 
	{
		return id_tipoDocumentoFiglio;
	}
	public void setId_tipoDocumentoFiglio(long idTipoDocumentoFiglio) 
	{
		this.id_tipoDocumentoFiglio = idTipoDocumentoFiglio;
	}
	public long getId_esercizioB()
	{
		return id_esercizioB;
	}
	public void setId_esercizioB(long id_esercizioB)
	{
		this.id_esercizioB = id_esercizioB;
	}
	public long getProgDocumentoB()
	{
		return progDocumentoB;
	}
	public void setProgDocumentoB(long progDocumentoB)
	{
		this.progDocumentoB = progDocumentoB;
	}
	public String getProgDocumentoAggB()
	{
		return progDocumentoAggB;
	}
	public void setProgDocumentoAggB(String progDocumentoAggB)
	{
		this.progDocumentoAggB = progDocumentoAggB;
	}
}
