package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Table;
import it.quamezo.anag.Banca;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, 
         DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface
						{
    private long id_bancaAnticipo;
    private Banca bancaAnticipo;
    private String bic;

    public void findUltimoDocumentoEmesso()
    {
        // Loads into this object the latest document with the same tipoDocumento and flgStato 1.
        // Ties on date are broken by esercizio, then by progressive number, both descending.
        String                   s_Sql_Find = "select "
                                                    + "A"
                                                    + ".* from DOCUMENTO AS A";
        String                   s_Sql_Order = " order by A"
                                                    + ".dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";

        WcString                 wc = new WcString();
		   	wc.addWc("A.id_tipoDocumento=" + getId_tipoDocumento());
		   	wc.addWc("A.flgStato=1"  );

        try  
            {
            PreparedStatement           stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            findFirstRecord(stmt);
            }
        catch(SQLException e)
            {
            // An SQL error is only logged, and this object is left as it was.
            handleDebug(e);
            }
    }

		/**
		 * @return the bic
		 */
		public String getBic()
		{
			// A missing BIC is returned as an empty string, so callers can use isEmpty() without a
			// null check.
			return (this.bic == null) ? "" : this.bic;
		}

		/**
		 * @param bic the bic to set
		 */
		public void setBic(String bic)
		{
			this.bic = bic;
		}
	
	
	
	//
	// Metodo che crea la riga nel documento. Tiene conto dei caratteri a capo sulla descrizione.
	//
	protected int inserisciRigaDocumento(ArrayList<RigaDocumentoItemPdf> dati, int idColDesc, int riga, 
																					Document l_document, Table pdfcorpo, int cellLeading, boolean hasMoreRow)
	{
		String indent = "";
		boolean debug = false;
		if(getTipoDocumento().getIndentNuovaRiga() > 0)
		{
			// Continuation lines of a description are prefixed with getIndentNuovaRiga() spaces,
			// e.g. an indent of 4 turns "rosso" into "    rosso".
			indent = "                                                                                                                                                                                                                                                                                                                                                                                                                "
							 .substring(0, (int)getTipoDocumento().getIndentNuovaRiga());
		}
		int righePerPagina = (int)getTipoDocumento().getRighePerPagina();
		int maxCharLength = (int)getTipoDocumento().getMaxCarDesc();
		if(maxCharLength == 0)
		{
			// A zero maximum means no width was configured, so descriptions wrap at 35 characters.
			maxCharLength = 35;
		}
		int righeAggiuntivePagineIntermedie = 5 ;
		Cell c;
		String temp = dati.get(idColDesc).getDesc();
		//
		// scambio eventuali testi particolari.
		//
		temp = temp.replace("&euro;","€");
		//
		int bordi = 0;
		Color colore;
		colore = Color.black;
		long  bordoColonne = getTipoDocumento().getFlgBordoColonna();
		long  bordoRighe = getTipoDocumento().getFlgBordoRiga();
		String coloreBordo = getTipoDocumento().getColoreBordoInterno();
		boolean allineamentoInAlto = (getTipoDocumento().getFlgAllineamentoRiga() == 0);
		try
		{
			// Each entry here becomes one PDF row. A description that wraps into 3 lines produces
			// 3 rows, all added to the same table.
			ArrayList<String> righeDescrizione = convertStringToMultiline(temp, maxCharLength);
			int allineamentoInAltoVal = 0;
			// This is the index of the last description line. With bottom alignment the
			// non-description columns print their values on this line.
			int allineamentoIBassoVal = righeDescrizione.size()-1; //max riga della descrizione
			// per ogni riga della descrizione aggiungo una riga del pdf
			for(int row =0;  row < righeDescrizione.size(); row++)
			{
				String desc = righeDescrizione.get(row);					
				if(row > 0)
				{
					desc = indent + desc;
				}
				boolean moreDesc;
        //se sono nell'ultimo caso allora l'ultima riga non ha delle altre righe di descrizione
        if(row + 1 < righeDescrizione.size())
        {
					moreDesc = true;
        }
        else
        {
					moreDesc = false;
        }
				// in ogni riga della descrizione aggiungo le altre celle
				for(int col=0; col < dati.size(); col++)
				{
					// With top alignment the other columns show their values on the first line
					// only and get empty cells on the continuation lines. The description column
					// always gets its own line.
					if(allineamentoInAlto)
					{
						//allineamento in alto
						if(row == allineamentoInAltoVal || col == idColDesc)
						{
							if(col == idColDesc) //nella colonna descrizione metto la desc
							{
								c = new Cell(new Chunk(desc, dati.get(col).getPdfFont()));
							}
							else
							{
								c = new Cell(new Chunk(dati.get(col).getDesc(), dati.get(col).getPdfFont()));
							}
						}
						else
						{
							c = new Cell(new Chunk("", dati.get(col).getPdfFont()));
						}
					}
					else
					{
						//allineamento in fondo
						if ( (row == 0 && col == 0) || 
								     (row == allineamentoIBassoVal && row > 0 && col > 0 ) ||
										 (col == idColDesc) )
						{
							if(col == idColDesc) //nella colonna descrizione metto la desc
							{
								c = new Cell(new Chunk(desc, dati.get(col).getPdfFont()));
							}
							else
							{
								c = new Cell(new Chunk(dati.get(col).getDesc(), dati.get(col).getPdfFont()));
							}
						}
						else if (moreDesc) 
	        	{
							c = new Cell(new Chunk("", dati.get(col).getPdfFont()));
						}
						else
						{
							c = new Cell(new Chunk(dati.get(col).getDesc(), dati.get(col).getPdfFont()));
						}
					}
					c.setVerticalAlignment(Element.ALIGN_TOP);
					c.setHorizontalAlignment(dati.get(col).getCellAlign());
					c.setLeading(cellLeading);
					// bordo e relativo colore: con font bianco niente bordo di riga
					if(dati.get(col).getPdfFont().getColor() == Color.white)
					{
						settaBordiEColori(c,  bordoColonne, 0, moreDesc, coloreBordo);
					}
					else
					{
            settaBordiEColori(c,  bordoColonne, bordoRighe, moreDesc, coloreBordo);
					}
					// Wrapping is already done by convertStringToMultiline, so each cell is held
					// to a single line to keep every PDF row the same height.
					c.setMaxLines(1);
					c.setColspan(dati.get(col).getColSpan());
					pdfcorpo.addCell(c);
				}
				// The caller's hasMoreRow is combined with the remaining description lines, so the
				// page counter knows that more rows follow this one. The updated row count is
				// carried through the loop and returned.
				riga = incrementaNumRighe(riga, righePerPagina, l_document, pdfcorpo, (hasMoreRow || moreDesc) );

			}
		}
		catch(Exception e)
		{
			// On any exception the rows added so far stay in the table, and the count reached so
			// far is returned.
			handleDebug(e);
		}
		return riga;
	}

	//
	// Questo metodo setta i bordi e il relativo colore della cella.
	//
	protected void settaBordiEColori(Cell c, long bordoColonne, long bordoRighe, boolean moreDesc, String coloreBordo )
	{
						int bordi = 0;
					Color colore = Color.black;
					if(bordoColonne == 1)
					{
						bordi = Cell.RIGHT | Cell.LEFT;
						// The bottom border is drawn only on the last line of a description, so a
						// multi-line entry reads as one block.
						if(bordoRighe == 1 && !moreDesc)
						{
							bordi = Cell.BOTTOM | bordi;
						}
					}
					else
					{
						if(bordoRighe == 1 && !moreDesc)
						{
							bordi = Cell.BOTTOM ; 
						}
					}
					c.setBorder(bordi);

					// An empty colour keeps the black border. The stored value has no leading '#',
					// which is added here, and it must not be null.
					if(!coloreBordo.isEmpty())
					{
						colore = getColorFromHex("#" + coloreBordo);
					}
					c.setBorderColor(colore);
	}

//
// questo metodo salva la data stampa nella fattura stampata quando viene stampato.
//
  protected ResParm saveTmstStampato()
  {
		// Only documents with flgStato 1 get the print timestamp and a save. Any other state
		// returns a successful ResParm without touching the database.
		if(getFlgStato() == 1)
		{
			Calendar cal = Calendar.getInstance();
			Timestamp ts = new Timestamp(cal.getTimeInMillis());
			setTmstStampato(ts);
			return super.save();
		}
		return new ResParm(true);
  }

	public Vectumerator findDocumentiFiglio(int pageNumber, int pageRow)
	{
		// An id of 0 means the document was never saved, so it cannot have children and the query
		// is skipped.
		if(getId_documento() == 0)
		{
			return AB_EMPTY_VECTUMERATOR;
		}
		// Child documents are those with at least one row whose id_documentoPadre points here. The
		// IN subquery returns each child once even when several of its rows refer to this
		// document.
		StringBuffer s_Sql_Find = new StringBuffer("select  D.* from DOCUMENTO AS D where id_documento in (select  B.id_documento from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");
		WcString wc = new WcString();
		wc.addWc("A.id_documento=B.id_documento");
		wc.addWc("B.id_documentoPadre=" + getId_documento());
		try
		{
			// The trailing ")" closes the subquery opened in s_Sql_Find, after the where clause
			// built by wc.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + ")");
			return findRows(stmt, pageNumber, pageRow);
		}
		catch(SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	private boolean hasDocumentiPadre()
	{
		// Only the presence of at least one parent matters, not how many there are.
		Vectumerator vec = findDocumentiPadre();
		if(vec.hasMoreElements())
		{
			return true;
		}
		return false;
	}

	public long getId_bancaAnticipo()
	{
		return id_bancaAnticipo;
	}

	public void setId_bancaAnticipo(long id_bancaAnticipo)
	{
		this.id_bancaAnticipo = id_bancaAnticipo;
		// Clears the cached Banca, so the next getBancaAnticipo() loads the bank for the new id
		// instead of returning the old one.
		setBancaAnticipo(null);
	}

	public Banca getBancaAnticipo()
	{
		// The result is kept in bancaAnticipo, so later calls go through getSecondaryObject with
		// the cached object and the current id.
		bancaAnticipo = (Banca)getSecondaryObject(bancaAnticipo, Banca.class, getId_bancaAnticipo());
		return bancaAnticipo;
	}

	public void setBancaAnticipo(Banca bancaAnticipo)
	{
		this.bancaAnticipo = bancaAnticipo;
	}

	public void aggiornaFlgHasDocumentiPrelavabili()
	{
		// Stores -1 and saves at once. The save result is discarded.
		setFlgHasDocumentiPrelevabili(-1);
		super.save();
	}

//
// Restituisco il totale della quantità
//
	public double getQuantitaTotaleDocumento()
	{
		// An unsaved document has no rows, so the total is 0 without a query.
		if(getId_documento() == 0)
		{
			return 0.0;
		}
		return new RigaDocumento(getApFull()).getQuantitaTotaleByDocumento(getId_documento());
	}

	protected void creaDocumentoFooterFattureConTotaliNewDaTestare(Table l_pdfCorpo, boolean isUltimaPagina)
	{
		int cellLeading = 8;
	  Cell c;
	  NumberFormat nf = getNf();
		RigheRegistroIva rri = getRigaRegistroIvaCompleto();
		String codIva = "";
		String imponibile = "";
		String aliquota = "";
		String imposta = "";
		if(rri != null)
		{
			// Builds one line per VAT rate in four parallel strings. Each value is preceded by
			// "\n", so the first one sits on the line below the cell label.
			Enumeration enuRrri = rri.elementsFatt();
			while(enuRrri.hasMoreElements())
			{
				RigaRegistroIvaItem rrii = (RigaRegistroIvaItem)enuRrri.nextElement();

				// VAT rates with zero taxable amount are left out of the summary.
				if(rrii.getImponibile() != 0.0 )
				{
					// With flgArt8 set, the tax column shows 0 instead of the computed VAT.
					// Description and rate are still listed.
					if(getFlgArt8() == 1)
					{
						imponibile += "\n" + nf.format(rrii.getImponibile());
						imposta += "\n" + "0";
						codIva += "\n" + rrii.getIva().getDescrizione();
						aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
					}
					else
					{
						imponibile += "\n" + nf.format(rrii.getImponibile());
						imposta += "\n" + nf.format(rrii.getImportoIva());
						codIva += "\n" + rrii.getIva().getDescrizione();
						aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
					}
				}
			}
		}
		try
		{
			c = new Cell(new Chunk("ALIQ.", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina)
			{
				c.add(new Chunk(codIva, PdfFontFactory.PDF_fPiccolissimoB));
			}
			else
			{
				// Pages before the last get a white "_" in place of the value. This keeps the
				// footer cells the same height on every page without showing totals.
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(6);
			c.setRowspan(4);
			l_pdfCorpo.addCell(c);	
	
			c = new Cell(new Chunk("IMPONIBILE", PdfFontFactory.PDF_fPiccolissimo));
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(6);
			c.setRowspan(1);
			l_pdfCorpo.addCell(c);	
			if(isUltimaPagina)
			{
				c.add(new Chunk(imponibile, PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_RIGHT);
			c.setLeading(cellLeading);
			c.setColspan(6);
			c.setRowspan(3);
			l_pdfCorpo.addCell(c);	
			
			c = new Cell(new Chunk("IMPOSTA\t", PdfFontFactory.PDF_fPiccolissimo));	
			if(isUltimaPagina)
			{
				c.add(new Chunk(imposta, PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			c.setRowspan(4);
			l_pdfCorpo.addCell(c);	
	
			c = new Cell(new Chunk("TOTALE MERCE\n", PdfFontFactory.PDF_fPiccolissimo));
			// On the last page a zero amount is also replaced by the white placeholder, so zero
			// totals print as blank.
			if(isUltimaPagina && getImponibileRighe() != 0)
			{
				c.add(new Chunk(nf.format(getImponibileRighe()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(7);
			l_pdfCorpo.addCell(c);	
	
			c = new Cell(new Chunk("SCONTO INCONDIZIONATO\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina)
			{
				c.add(new Chunk(nf.format(getScontoIncondizionato()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(9);
			l_pdfCorpo.addCell(c);	
	
			c = new Cell(new Chunk("TOTALE NETTO\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina && getImponibileTotale() != 0)
			{
				c.add(new Chunk(nf.format(getImponibileTotale()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(7);
			l_pdfCorpo.addCell(c);	
			
			c = new Cell(new Chunk("SPESE TRASPORTO\n", PdfFontFactory.PDF_fPiccolissimo));			
			if(isUltimaPagina && getSpeseTrasporto() != 0)
			{
				c.add(new Chunk(nf.format(getSpeseTrasporto()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("SPESE INCASSO\n", PdfFontFactory.PDF_fPiccolissimo));			
			if(isUltimaPagina && getSpeseIncasso() != 0)
			{
				c.add(new Chunk(nf.format(getSpeseIncasso()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("SPESE VARIE\n", PdfFontFactory.PDF_fPiccolissimo));			
			if(isUltimaPagina && getSpeseAltre() != 0)
			{
				c.add(new Chunk(nf.format(getSpeseAltre()), PdfFontFactory.PDF_fPiccoloB));
				// The free-text description of other costs follows the amount, and only when it is
				// not empty.
				if(!getDescSpeseAltre().isEmpty())
				{ 
					c.add(new Chunk(" " + getDescSpeseAltre(), PdfFontFactory.PDF_fPiccoloB));
				}
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(13);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("SCADENZE\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina && !getNotePagamento().isEmpty())
			{
				c.add(new Chunk(getNotePagamento(), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(23);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("PESO LORDO\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina && getKgLordo() != 0)
			{
				c.add(new Chunk(nf.format(getKgLordo()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("PESO NETTO\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina && getKgNetto() != 0)									
			{
				c.add(new Chunk(nf.format(getKgNetto()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("N. COLLI\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina && getNColli() != 0)
			{
				c.add(new Chunk(nf.format(getNColli()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("Q.TA' ARTICOLI\n", PdfFontFactory.PDF_fPiccolissimo));
			// The quantity comes from the document rows. It is 0, and so blank, for an unsaved
			// document.
			if(isUltimaPagina && getQuantitaTotaleDocumento() != 0)
			{
				c.add(new Chunk(nf.format(getQuantitaTotaleDocumento()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(8);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("\n", PdfFontFactory.PDF_fPiccolissimo));
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(6);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("TOT. IMPONIBILE\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina)
			{
				c.add(new Chunk(nf.format(getImponibileTotale()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(6);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("TOT. IMPOSTA\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina)
			{
				c.add(new Chunk(nf.format(getImportoIvaTotale()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("TOT. ESENTE\n", PdfFontFactory.PDF_fPiccolissimo));
			c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(6);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("ACCONTO\n", PdfFontFactory.PDF_fPiccolissimo));			
			if(isUltimaPagina && getAcconto() != 0)
			{
				c.add(new Chunk(nf.format(getAcconto()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("ABBUONO\n", PdfFontFactory.PDF_fPiccolissimo));			
			if(isUltimaPagina && getAbbuono() != 0)
			{
				c.add(new Chunk(nf.format(getAbbuono()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(5);
			l_pdfCorpo.addCell(c);	

			c = new Cell(new Chunk("TOTALE DOCUMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
			if(isUltimaPagina && getTotaleDocumento() != 0)
			{
				c.add(new Chunk(nf.format(getTotaleDocumento()), PdfFontFactory.PDF_fPiccoloB));
			}
			else
			{
				c.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			}
			c.setVerticalAlignment(Element.ALIGN_TOP);
			c.setHorizontalAlignment(Element.ALIGN_LEFT);
			c.setLeading(cellLeading);
			c.setColspan(7);
			l_pdfCorpo.addCell(c);	
		}
	  catch(Exception e)
	  {
	    // Any error while building the footer is logged at level 2. The cells added before the
	    // error stay in the table.
	    handleDebug(e,2);
	  }
	}	
}
