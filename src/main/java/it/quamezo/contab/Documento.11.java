package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Table;
import it.quamezo.anag.Iva;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface,FEDatiTrasportoInterface
{

	/**
	 * Both layouts total 40 columns (23+4+4+2+4+3 and 30+10), and the DDT footer spans 20+6+7+7 =
	 * 40 too. Changing one width means the others must still add up to the table's column count.
	 */
	public static final int[] cols_FT_STD_ = {23, 4, 4, 2, 4, 3};
	public static final int[] cols_DDT_ = {30, 10};

	private double acconto = 0;
	private long flgMantieniArticoloRiga;
	private double importoTotale = 0;
	private long flgStatoPrenotazione;
	
	public String getLinkOrdineWwwAuto()
	{
		// Customers whose web profile is the unregistered one get the link built from their web
		// user; the others get the standard link.
		if (getClifor().getUserWww().getId_userProfile() == getClifor().getUserWww().getIdUserProfileNoReg())
			{
			return getLinkOrdineWwwNoReg(getClifor().getUserWww());
			}
		else
			{
			return getLinkOrdineWww();
			}
	}
	



	@Override
	public double getImportoTotaleRigheCorrispettivi()
	{
		// Sums the discounted amount of every row returned by findRigheDocumento(0,0,0).
		Vectumerator vec = findRigheDocumento(0,0,0);
		DoubleOperator dop = new DoubleOperator();

		while(vec.hasMoreElements()==true)
			{
				RigaDocumento row = (RigaDocumento)vec.nextElement();
				dop.add(row.getTotImportoRigaConSconto());
			}

		return dop.getResult();
	}



	/**
	 * Removes VAT from a gross amount: importo / (1 + aliquota/100). The divisor is kept at 4
	 * decimals and the result at 2. For example, 122 at 22% divides by 1.22 and gives 100.00.
	 */
	public static final double  scorporaIva(double importo, Iva iva)
	{
		DoubleOperator dop = new DoubleOperator(iva.getAliquota());
		dop.setScale(4,5);
		dop.divide(100f);
		dop.add(1);
		DoubleOperator dop2 = new DoubleOperator(importo);
		dop2.setScale(4,5);
		dop2.divide(dop);
		dop2.setScale(2,5);
		return dop2.getResult();
	}

	/**
	 * Codes are not tested in numeric order. An unknown code returns an empty string.
	 */
	public static final String getTipoReport(long l_flgTipoReport)
	{
		if (l_flgTipoReport == 0)
			return "Vendite del Giorno";
		else if (l_flgTipoReport == 3)
			return "Vendite Giornaliere";
		else if (l_flgTipoReport == 1)
			return "Vendite Completo";
		else if (l_flgTipoReport == 2)
			return "Vendite Compatto";
		else if (l_flgTipoReport == 4)
			return "Ordini Invevasi";
		else if (l_flgTipoReport == 5)
			return "Fatturato";
		else if (l_flgTipoReport == 6)
			return "Vendite servizi";
		else if (l_flgTipoReport == 7)
			return "Giornaliero";
		else if (l_flgTipoReport == 9)
			return "Giornaliero x Nazione";
		else if (l_flgTipoReport == 8)
			return "Dettaglio Documenti";
    else if (l_flgTipoReport == 10)
          return "Dettaglio Documenti con DDT";
		return "";
	}

	/**
	 * An unknown flag returns "??".
	 */
	public static final String getTipoDotocumentoUsato(long l_flg)
	{
		if (l_flg == 0)
			return "0- No Usato";
		else if (l_flg == 3)
			return "3- Usato Iva";
		else if (l_flg == 1)
			return "1- Usato RM";
		else if (l_flg == 4)
			return "4- Usato iva e Std";
		else if (l_flg == 2)
			return "2- Usato RM e std";
		else if (l_flg == 5)
			return "5- Usato RM e Usato IVA";
		else if (l_flg == 6)
			return "6- Usato RM, Usato IVA e std";
		else
			return "??";
	}

	@Override
	public double getImportoTotale()
	{
		return importoTotale;
	}

	@Override
	public void setImportoTotale(double importoTotale)
	{
		this.importoTotale = importoTotale;

	}

	@Override
	public boolean isDataOkOld()
	{
		// Only confirmed documents with DB state 1 and flgStato 1 are checked; everything else
		// passes. The previous progressive in the same esercizio and contatore must not carry a
		// later date. If that predecessor is not found, the document passes.
		if (this.getDBState() != 1 || this.getFlgStato() != 1)
			return true;
		Documento bean = new Documento(getApFull());
		bean.findByProgressivoEsercizioContatore(getProgDocumento() - 1, getId_esercizio(), getId_contatore());
		if (bean != null && bean.getDBState() == 1)
			{
				if (getDateDiff(bean.getDataDocumento(), getDataDocumento()) >= 0)
					return true;
				else
					return false;
			}
		return true;

	}

	@Override
	public void findByProgressivoEsercizioContatore(long l_progDocumento, long l_id_esercizio, long l_id_contatore)
	{
		// Only flgStato=1 rows match. Newest date first means findFirstRecord takes the most
		// recent record if several share the progressive. SQL errors go to handleDebug and the
		// bean keeps its prior state.
		String s_Sql_Find = "select A.* from DOCUMENTO AS A";
		String s_Sql_Order = " order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";
		WcString wc = new WcString();
		wc.addWc("A.flgStato=1");
		wc.addWc("A.progDocumento=" + l_progDocumento);
		wc.addWc("A.id_esercizio=" + l_id_esercizio);
		wc.addWc("A.id_contatore=" + l_id_contatore);

		try
			{
				PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
				this.findFirstRecord(stmt);
			}
		catch (SQLException e)
			{
				this.handleDebug(e);
			}
	}

	/**
	 * Walks the rows returned for the article and resaves each one to update the last supplier
	 * cost. It prints a dot every 10 rows and the running count every 100.
	 */
	public static ResParm aggiornaCostoUltimoFornitore(ApplParmFull ap, long l_id_articolo)
	{
		ResParm rp = new ResParm(true);
		int i = 0;
		int se1 = 10;
		int se2 = 100;
		String currentDoc = "";
		long l_id_documento=0;
		System.out.println("Ricerca righe documento.......");
		Vectumerator vec = (new RigaDocumento(ap)).findAllPerRiordinoMagazzino(l_id_articolo,0,0);
		System.out.println("Num righe documento trovate: " + vec.getTotNumberOfRecords());
		while (vec.hasMoreElements()==true)
			{
			 
			RigaDocumento row = (RigaDocumento)vec.nextElement();
			// A document header is printed whenever the document id changes, so consecutive rows
			// of one document print it once.
			if (l_id_documento!=row.getId_documento())
				{
				 currentDoc=row.getDocumento().getNumeroDocumentoCompleto();
				 l_id_documento=row.getId_documento();
				 System.out.println ("\n" + currentDoc);
				}
			// Rows without a document are deleted instead of saved. rp is then not refreshed, so
			// the check below sees the result of the last save.
			if (row.getId_documento()==0)
				row.delete();
			else 
			{			 
			 rp = row.savexAggiornaCostoUltimoFornitore();
			}
			i++;
			if (se1 > 0)
				{
					if (i % se1 == 0)
						System.out.print(".");
				}
			if (se2 > 0)
				{
					if (i % se2 == 0)
						System.out.println(i);
				}

			// Stops at the first failed save, prefixing the document number to the message. Rows
			// already saved stay saved.
			if (rp.getStatus() == false)
				{
					rp.setMsg("ERRORE DOCUMENTO " + row.getDocumento().getNumeroDocumentoCompleto() + "\n" + rp.getMsg());
					return rp;
				}

			}
		rp.setMsg("Ripristino magazzino ok");
		return rp;
	}

	@Override
	public long getFlgMantieniArticoloRiga()
	{
		return flgMantieniArticoloRiga;
	}

	@Override
	public void setFlgMantieniArticoloRiga(long flgUltimoArticoloRiga)
	{
		this.flgMantieniArticoloRiga = flgUltimoArticoloRiga;
	}

	@Override
	public double getAcconto()
	{
		return acconto;
	}

	@Override
	public void setAcconto(double acconto)
	{
		this.acconto = acconto;
	}

	public static String getStatoPrenotazione(long l_flgStatoPrenotazione)
	{
		// States step by 10 with 90, 100 and 200 as terminal or special values. Anything else
		// shows "????".
		switch ((int)l_flgStatoPrenotazione)
			{
			case 0:
				return "Accettati";
			case 10:
				return "Ordinati";
			case 20:
				return "Arrivati";
			case 30:
				return "Spediti";
			case 90:
				return "Chiusi";
			case 100:
				return "Annullati";
			case 200:
				return "Aperte";
			default:
				return "????";
			}
	}

	public static String getStatoPrenotazioneArt(long l_flgStatoPrenotazioneArt)
	{
		switch ((int)l_flgStatoPrenotazioneArt)
			{
			case 0:
				return "Da ordinare";
			case 10:
				return "Ordinato totale";
			case 15:
				return "Ordinato parziale";
			case 20:
				return "Arrivato parziale";
			case 30:
				return "Arrivato totale";
			default:
				return "????";
			}

	}

	@Override
	public long getFlgStatoPrenotazione()
	{
		return flgStatoPrenotazione;
	}

	@Override
	public void setFlgStatoPrenotazione(long flgStatoPrenotazione)
	{
		this.flgStatoPrenotazione = flgStatoPrenotazione;
	}	

	
	@Override
	public boolean isDocumentoFiglioCreabile()
	{
		// Typologies with separate handling never allow a child document.
		if (getTipoDocumento().getTipologiaDocumento().getFlgGestioneSeparata()!=0)
			return false;

		// For typology code 200, a child is creatable only with a non-zero price per 1000 and more
		// pieces sent than invoiced.
		if(getTipoDocumento().getTipologiaDocumento().getCodice()==200)
			{
			if (getPrezzo1000Colpi()==0)
				return false;
			long pezzeFatturate = getPezzeTotaliFatturate();
			long pezzeInviate = getPezzeTotaliInviate();
			if (pezzeInviate > pezzeFatturate)
				{
				return true;
				}
			else
				return false;
			}
		else
			{
			// Otherwise there must be at least one document type to generate, and at least one row
			// not yet fully picked.
			if (getTipoDocumento().findDocGen(0,0, 1, 1).hasMoreElements())
				{
				RigaDocumento rd = new RigaDocumento(getApFull());
				return rd.isAllRighePrelevateByDocumento(getId_documento()) == false ? true : false;
				}
			else
				return false;
			}
	}
	@Override
	public boolean isDocumentoWwwNonPagato()
	{
		// A web order counts as unpaid unless its web state is 99 or flgPagata is 1.
		if (getFlgStatoOrdineWww()!=99)
			{
				if (getFlgPagata()!=1)
					return true;
			}

		return false;
	}

	public boolean isOrdineWww()
	{
	 // Compared against the ID_DOC_ORDINE_WWW parameter, so the result depends on that
	 // configuration value.
	 if(this.getId_tipoDocumento()==this.getParm("ID_DOC_ORDINE_WWW").getNumeroLong())
	 	return true;
	 return false;	
	}

	@Override
	public boolean hasRigheDocumento()
	{
		Vectumerator vec = findRigheDocumento(1, 1, 0);
		if (vec.hasMoreElements())
			return true;

		return false;
	}

	protected void creaDocumentoCorpoDDT(Document l_document, Table l_pdfCorpo)
	{
		// Fallbacks when the document type leaves these unset: 10 rows per page if zero or
		// negative, 35 characters if exactly zero, leading 12 if zero.
		int righePerPagina = (int)this.getTipoDocumento().getRighePerPagina();
		if (righePerPagina <= 0)
			righePerPagina = 10;
		int maxCarDesc = (int)this.getTipoDocumento().getMaxCarDesc();
		if (maxCarDesc == 0)
			maxCarDesc = 35;

		int riga = 0;
		int cellLeadingRow = this.getDocLeadRow();
		if (cellLeadingRow == 0)
			cellLeadingRow = 12;

		Font PDF_frow = this.getTipoDocumento().getPdfFontRow();

		NumberFormat nf = getNf();
		
		int ordinamentoRighe=(int)getTipoDocumento().getFlgOrdinamentoRigheStampa();
		
		
			
		Vectumerator vec = findRigheDocumento(0, 0, ordinamentoRighe);
		try
			{
			
			String currentDescRigaRagg="";

			String s_note = "";
      if (!getPudoId().isEmpty())			
      	s_note = "Fermo Point BRT\n" + getPudoDesc() + "\n" + getNote();
      else      	
      	s_note = getNote();
      	
      if (!getPudoId().isEmpty())			
      	s_note = "Fermo Point BRT\n" + getPudoDesc() + "\n" + getNote();
      else      	
      	s_note = getNote();
			
			// The note is split into items sized to the DDT columns, so long notes may span
			// several rows.
			ArrayList<RigaDocumentoItemPdf> alNote = RigaDocumentoItemPdf.getArrayListNota(s_note, 0, Documento.cols_DDT_, PDF_frow);

			// Note position 0 prints the note before the rows even when it is empty. Position 1
			// prints it after the rows only if it is non-empty. Any other value omits it.
			if (this.getDocPosizioneNota() == 0)
				{
					riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
				}

			while (vec.hasMoreElements())
				{
					RigaDocumento row = (RigaDocumento)vec.nextElement();
					
					if (row.getId_rigaDocumento()==18463)
						System.out.println("creaDocumentoCorpoDDT: " + row.getId_rigaDocumento());
					
					double quantita = row.getQuantita();
					
					// righe raggruppate: intestazione del gruppo seguita dalle righe di dettaglio
					if (ordinamentoRighe==3 && row.getDescrizioneRigaRaggruppamento().isEmpty()==false)
						{						
						
							if (currentDescRigaRagg.equals(row.getDescrizioneRigaRaggruppamento())==false)
								{
								currentDescRigaRagg=row.getDescrizioneRigaRaggruppamento();
								ArrayList<RigaDocumentoItemPdf> dati = new ArrayList<RigaDocumentoItemPdf>();
								dati.add(new RigaDocumentoItemPdf(30, currentDescRigaRagg, PDF_frow));
								dati.add(new RigaDocumentoItemPdf(10, " ", PDF_frow, 2));
								riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());		
								}
									
						String desc=row.getDescrizioneRigaDettaglio();
						if (row.getNotaRigaDocumento().isEmpty()==false)
							desc+=" " + row.getNotaRigaDocumento();
						ArrayList<RigaDocumentoItemPdf> dati = new ArrayList<RigaDocumentoItemPdf>();
						dati.add(new RigaDocumentoItemPdf(30, desc, PDF_frow));
						dati.add(new RigaDocumentoItemPdf(10, nf.format(quantita), PDF_frow, 2));
						riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
						
						}
					else
						{
						String desc=row.getDescrizioneRigaCompleta();
						if (row.getNotaRigaDocumento().isEmpty()==false)
							desc+=" " + row.getNotaRigaDocumento();
						ArrayList<RigaDocumentoItemPdf> dati = new ArrayList<RigaDocumentoItemPdf>();
						dati.add(new RigaDocumentoItemPdf(cols_DDT_[0], desc, PDF_frow));
						dati.add(new RigaDocumentoItemPdf(cols_DDT_[1], nf.format(quantita), PDF_frow, 2));
						riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
						}
					
				}

			if (this.getDocPosizioneNota() == 1)
				{
					if (s_note.isEmpty() == false)
						riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
				}

			// Pads the body with blank rows up to righePerPagina. For example, 10 per page with 7
			// used gives 3 blank rows. Nothing is added once riga has reached the limit.
			if ((righePerPagina - riga) > 0)
				{
					riga = inserisciRigheVuote(righePerPagina - riga, cols_DDT_, riga, l_document, l_pdfCorpo, cellLeadingRow);

				}

			}
		catch (Exception e)
			{
				handleDebug(e);
			}
	}

	protected void creaDocumentoIntestazioneCorpoDDT(Table l_pdfCorpo)
	
		{
		
		int cellLeading=8;

		try{
			Cell cell = new Cell();
			cell.addElement(new Chunk("DESCRIZIONE", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_DDT_[0]);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("QUAN.", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_DDT_[1]);
			l_pdfCorpo.addCell(cell);


		}
	catch(Exception e)
		{
		handleDebug(e);
		}      
	}	



	protected void creaDocumentoIntestazioneCorpoFtSemplice(Table l_pdfCorpo)
	{
		int cellLeading=8;
		try
			{
			Cell cell = new Cell();
			cell.addElement(new Chunk("DESCRIZIONE", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			// The description spans 23+4+4+2 = 33 columns, so the three header cells fill 40.
			cell.setColspan(cols_FT_STD_[0] + cols_FT_STD_[1] + cols_FT_STD_[2] + cols_FT_STD_[3]);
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
			}
		catch (Exception e)
			{
			handleDebug(e);
			}

	}


	protected void creaDocumentoFooterDDTFirme(Table l_pdfCorpo, boolean isUltimaPagina)
	{
		try
			{
			int cellLeading =8;
			getNf();
			Cell cell = new Cell();
			
			// The legal notice appears only on the last page. Other pages get a single placeholder
			// chunk in the same cell.
			if (isUltimaPagina)
			cell.add(new Chunk("Pregasi controllare bene l'esatta intestazione del documento e della partita iva. In caso di errata intestazione non ci terremo responsabili in solido come previsto dall'art. 41 DPR 28/10/72 rif 833", PdfFontFactory.PDF_fPiccolissimo));
			else			
			cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(20);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);

			cell = new Cell(new Chunk("DATA E ORA TRASP.\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell(new Chunk("FIRMA CONDUCENTE\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell(new Chunk("FIRMA DESTINATARIO\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);
			}
		catch (Exception e)
			{
			handleDebug(e, 2);
			}
	}
	
}
