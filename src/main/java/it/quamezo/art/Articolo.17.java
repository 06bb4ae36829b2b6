package it.quamezo.art;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface , AddImgInterface , ArticoloInterface

{
	
	
	private ListinoArticolo listinoArticoloBase;
	
	
	/**
	 * Writes one article's block into a 40-column table: title row, print-date row, column
	 * headings, then one row per ArticoloUsato record of the article, then a dashed divider. When
	 * definitivo is true, each listed record is also stamped as printed.
	 */
	private void creaUnTulps(Articolo row, Table pdfcorpo, boolean definitivo) {
		
		 ByteArrayOutputStream bos=new  ByteArrayOutputStream();
		 SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		 int cellLeading=10;
		 NumberFormat nf=getNf();
		 Cell cell;			
			
			
			try {
			
			//cella vuota	
			Cell cellVuota = new Cell(new Chunk(" ", PDF_fPiccolo));
			cellVuota.setVerticalAlignment(Element.ALIGN_TOP);
			cellVuota.setHorizontalAlignment(Element.ALIGN_CENTER);
			cellVuota.setLeading(cellLeading);
			cellVuota.setBorder(Rectangle.NO_BORDER);
			// 40 spans the full table width. The same spacer cell is added again after the date
			// row.
			cellVuota.setColspan(40);
			pdfcorpo.addCell(cellVuota);

			
			//stampa intestazione
			Font PDF_fIntestazione = new Font(Font.TIMES_ROMAN, 10, Font.BOLD);
			String temp=row.getCodice()+" - "+row.getMarca().getDescrizione()+" "+row.getDescrizione();
			// The serial number is shown only when it is not empty.
			if (!row.getNMatricola().isEmpty()) temp=temp+" Mat. N. "+row.getNMatricola();
			cell = new Cell(new Chunk("ARTICOLO: "+temp, PDF_fIntestazione));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			Date dataUltimoMovimento=(new ArticoloUsato(getApFull())).getDataUltimoMovimento(row.getId_articolo());
			dataUltimoMovimento=getToday();

			if (dataUltimoMovimento!=null){		
			cell = new Cell(new Chunk("Data Stampa: "+getDataFormat().format(dataUltimoMovimento), PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);	
			}
				
	
			pdfcorpo.addCell(cellVuota);
			
						
			// The six widths add up to 40 (4+20+4+4+4+4), so each movement row fills exactly one
			// table row. If a width changes, the others must change too, or cells spill into the
			// next row.
			int Col1=4;
			int Col2=20;
			int Col3=4;
			int Col4=4;
			int Col5=4;
			int Col6=4;		
			
						
			
			//intestazione colonne
			cell = new Cell(new Chunk("Movimento", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col1);
			pdfcorpo.addCell(cell);
			
			
			cell = new Cell(new Chunk("Venditore/Compratore", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col2);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Documento", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col3);
			pdfcorpo.addCell(cell);
						
		
			
			cell = new Cell(new Chunk("Data", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col4);
			pdfcorpo.addCell(cell);
						
			
			cell = new Cell(new Chunk("Importo/\nImponibile", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Iva", PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(Col6);
			pdfcorpo.addCell(cell);
			
						
			ArticoloUsato au = new ArticoloUsato(getApFull());
			
			
			Vectumerator vec=au.findByArticolo(row.getId_articolo(), 0, 0);
			while (vec.hasMoreElements()) {
				
				
				au=(ArticoloUsato)vec.nextElement();			
												
						// Type 1 is a purchase and uses supplier data and the article cost. Types
						// 2 and 3 are sale and return and use customer data and the document line.
						if (au.getFlgTipoDocumento()==1L){															
								cell = new Cell(new Chunk("ACQUISTO", PDF_fPiccoloB));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col1);
								pdfcorpo.addCell(cell);						
								
								temp=au.getIntestazione()+" Cod. Fisc. "+au.getFornitore().getCodFisc();
								
								try {
									// A supplier without a VAT number gets birth data and an
									// identity document; one with a VAT number gets the VAT
									// number. The address is appended in both cases. Any exception
									// here leaves the text as built so far, and the row is still
									// printed.
									if (au.getFornitore().getPIva().isEmpty()){
										temp=temp+" Nato il "+getDataFormat().format(au.getFornitore().getDataNascita())+" a "+au.getFornitore().getDescrizioneComuneNascita()+" ("+au.getFornitore().getProvinciaComuneNascita()+"). Doc. Id.: "+au.getFornitore().getNumeroDocumento();
									} else {
										temp=temp+" - Partita Iva: "+au.getFornitore().getPIva();	
									}
								temp=temp+" - "+au.getFornitore().getIndirizzoCompleto();
								} catch  (Exception e) {};
								
								
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col2);
								pdfcorpo.addCell(cell);
								
								cell = new Cell(new Chunk(au.getNumeroDocumento(), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col3);
								pdfcorpo.addCell(cell);
							
								cell = new Cell(new Chunk(df.format(au.getDataDocumento()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col4);
								pdfcorpo.addCell(cell);
								
								
								cell = new Cell(new Chunk(nf.format(au.getArticolo().getCostoNetto()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col5);
								pdfcorpo.addCell(cell);						
								
								// VAT type "R" prints the marker "RM" in place of an amount.
								if ("R".equals(au.getArticolo().getIva().getFlgTipo())) temp= "RM"; else temp= nf.format(au.getArticolo().getCostoNettoIva());
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col6);
								pdfcorpo.addCell(cell);						
								
							
							} else {
																
								if (au.getFlgTipoDocumento()==2L) {
									cell = new Cell(new Chunk("VENDITA", PDF_fPiccoloB));
								} else if (au.getFlgTipoDocumento()==3L) {
									cell = new Cell(new Chunk("RESO", PDF_fPiccoloB));
								}
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col1);
								pdfcorpo.addCell(cell);		
								
								temp=au.getIntestazione()+" Cod. Fisc. "+au.getCliente().getCodFisc();
								
								if (au.getCliente().getFlgAzienda()==1){
									temp=temp+" "+au.getCliente().getPIva();
								}
								
							
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col2);
								pdfcorpo.addCell(cell);
								
								cell = new Cell(new Chunk(au.getRigaDocumento().getDocumento().getNumeroDocumento(), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col3);
								pdfcorpo.addCell(cell);
							
								cell = new Cell(new Chunk(df.format(au.getRigaDocumento().getDocumento().getDataDocumento()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col4);
								pdfcorpo.addCell(cell);
								
								cell = new Cell(new Chunk(nf.format(au.getImporto()), PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col5);
								pdfcorpo.addCell(cell);						
								
								
							if ("R".equals(au.getArticolo().getIva().getFlgTipo())) temp= "RM"; else temp= nf.format(au.getRigaDocumento().getTotIvaRiga4());
								cell = new Cell(new Chunk(temp, PDF_fPiccolo));
								cell.setVerticalAlignment(Element.ALIGN_TOP);
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBorder(Rectangle.NO_BORDER);
								cell.setColspan(Col5);
								pdfcorpo.addCell(cell);						


							} 
						
						
						
							// A record is stamped only the first time, so a later reprint keeps
							// the original print time. Each stamp is saved inside the loop, so
							// rows stamped before a later exception stay stamped.
							if (definitivo){
								if (au.getTmstStampa()==null){
									au.setTmstStampa(getTimestamp().toString());
									au.save();
								}
							}
								
								
						
			} //fine ciclo su ArticoliUsati in archivio
			
			
			
		
						//rigadivisoria finale
						cell = new Cell(new Chunk("-------------------------------------------------------------------------------------------------------------------------------------------------------------------------", PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setBorder(Rectangle.NO_BORDER);
						cell.setColspan(40);
						pdfcorpo.addCell(cell);		
						
								

								
					} catch (Exception e) {
							e.printStackTrace();
						}	
		
	}

	public Vectumerator findArticolixStampTulps() {
		// The join gives one row per unprinted ArticoloUsato record, so an article with several
		// such records appears several times, ordered by document date and then name.
		String s_Sql_Find = "select  A.* from ARTICOLO as A inner join ARTICOLO_USATO AS B ON A.id_articolo=B.id_articolo";
		String s_Sql_order = " order by  B.dataDocumento, A.nome";

		WcString wc = new WcString();

		wc.addWc("A.flgUsato>0");
		// Null and empty string both count as "not yet printed"; stamping in the report method
		// removes a record from this result.
		wc.addWc("(B.tmstStampa is null or B.tmstStampa='')");

		PreparedStatement stmt = null;

		try {

			stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			return findRows(stmt);

		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}
	
	
	public boolean isArticoloUsatoAcquistato () {
		ArticoloUsato au=new ArticoloUsato(getApFull());
		return au.isArticoloAcquistato(this.getId_articolo());
	}
	
	public boolean isArticoloUsatoReso () {
		ArticoloUsato au=new ArticoloUsato(getApFull());
		return au.isArticoloReso(this.getId_articolo());
	}

	public boolean isArticoloUsatoVenduto () {
		ArticoloUsato au=new ArticoloUsato(getApFull());
		return au.isArticoloVenduto(this.getId_articolo());
	}

	
	
	
	/**
	 * Does nothing unless a new cost is pending (costoNuovo > 0). Resetting costoNuovo to 0 at the
	 * end makes a second call a no-op.
	 */
	public void aggiornaPrezzoNettoConCostoNuovo() {
			if (getCostoNuovo()>0)
			{
						
				//ora ricalcolo il prezzo netto
				double l_ricarico= getPercRicarico();
						

				// Previous cost and price are saved before costoNetto is overwritten; after the
				// next line they would be lost.
				setCostoPrecedente (getCostoNetto() );
				setImponibilePrecedente (getPrezzoBase());
				
				//il costo nuovo diventa il costo netto
						setCostoNetto(getCostoNuovo());
						
			    
			    
			    // Net price = cost × (markup + 100) / 100, e.g. cost 10.00 with 30% markup gives
			    // 13.00.
			    DoubleOperator prNetto= new DoubleOperator(getCostoNetto());				    				    				    
				prNetto.multiply(l_ricarico+100);
				prNetto.divide(100.0F);
				// HALF_DOWN rounds an exact half down, e.g. 13.005 becomes 13.00.
				prNetto.setScale(2,BigDecimal.ROUND_HALF_DOWN);
					    				
			    double prPubblicoConIva = conIva(prNetto.getResult(), getIva().getAliquota());
			    
			    // The gross price is rounded to whole euros at or above the configured threshold,
			    // and to the configured step below it. VAT is then removed again, so the stored
			    // net price matches a rounded public price.
			    if (prPubblicoConIva >= getParm("CC_ARROTONDA_PREZZO_A_EURO_SOPRA").getNumero()) {
			    	prPubblicoConIva = arrotonda(prPubblicoConIva, 1.0);
			    } else {
			    	prPubblicoConIva = arrotonda(prPubblicoConIva, getParm("CC_ARROTONDA_DECIMALE_PER_PREZZI_BASSI").getNumero());
			    }
			    double prNettoFinale = scorporaIva(prPubblicoConIva, getIva().getAliquota());
				
						
				
				ListinoArticolo listinoArticoloBase=getListinoArticoloBase();
				listinoArticoloBase.setPrezzoLA(prNettoFinale);
				listinoArticoloBase.save();
						
				// Clearing the pending cost and dating it today must happen before the save, so
				// the article records that the cost was applied.
				setCostoNuovo(0);
				setDataUltimoCosto(getToday());
				
				setPrezzoArticolo(null);
				super.save();
			
				
			}
		
	}

	private String idTipoSearch;
	public String getIdTipoSearch() {
		// Never returns null; surrounding blanks are removed.
		return idTipoSearch==null ?"": idTipoSearch.trim();
	}

	public void setIdTipoSearch(String idTipoSearch) {
		this.idTipoSearch = idTipoSearch;
	}
	
	private long tipoOrdineSearch;
	public long getTipoOrdineSearch() {
		return tipoOrdineSearch;
	}

	public void setTipoOrdineSearch(long tipoOrdineSearch) {
		this.tipoOrdineSearch = tipoOrdineSearch;
	}

	private String tipoDescrizioneSearch;
	public String getTipoDescrizioneSearch() {
		
		return tipoDescrizioneSearch==null ?"": tipoDescrizioneSearch.trim();
	}

	public void setTipoDescrizioneSearch(String tipoDescrizioneSearch) {
		this.tipoDescrizioneSearch = tipoDescrizioneSearch;
	}
	

public Vectumerator<Articolo> findWebByArticoloCR(ArticoloCR CR, int pageNumber, int pageRows)
  {
	// A search text longer than 3 characters whose trimmed form starts with "*" returns no rows.
	// The length test uses the untrimmed text.
	if ((CR.getSearchTxtWeb().length()>3) && (CR.getSearchTxtWeb().trim().startsWith("*"))) {
		return AB_EMPTY_VECTUMERATOR;
	}
	
    StringBuilder sb = new StringBuilder();
    boolean debug = false;
    Timer timer = new Timer();
    if (debug) {
      timer.start();
      sb.append(">>>>>>>>>>>>>>>>>>>>>>\nFINDWEBARTICOLO: ");
      java.util.Date d = new java.util.Date(System.currentTimeMillis());
      sb.append(getApFull().getReqUrl());
      sb.append("\n");
      sb.append(d.toString());
      sb.append(" ip: ");
      sb.append(getApFull().getReqIpAddress());
    }
    // Encoded spaces are turned into real spaces before the text is lowercased and scored.
    if (CR.getSearchTxtWeb().indexOf("%20") >= 0) {
      CR.setSearchTxtWeb(CR.getSearchTxtWeb().replaceAll("%20", " "));
    }

    // When the smart search yields an expression, it is selected first and the results are sorted
    // by it, descending, before the chosen ordering.
    String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(
      CR.getSearchTxtWeb().toLowerCase(), "A.descrizioneSearch");
    String occurrenceFind;
    if (!occurrence.isEmpty())
      occurrenceFind = occurrence + ", ";
    else
      occurrenceFind = "";
    StringBuffer s_Sql_Find = new StringBuffer(
      "select " + occurrenceFind + 
      " A.* from ARTICOLO AS A " + 
      "inner join TIPO AS C on C.id_tipo=A.id_tipo ");

    String orderBy;
    if (occurrence.isEmpty())
      orderBy = " order by ";
    else
      orderBy = " order by occorrenze desc,";
    String s_Sql_Order = orderBy;
    // Only "asc" or "desc" can come back from this; anything else gives an empty string, so the
    // database default order applies. Orders 2–5 and 7 ignore it.
    String orderType = direzioneOrdinamento(String.valueOf(CR.getFlgOrderType()));

    if (CR.getFlgOrderBy() == 0L) {
      s_Sql_Order = orderBy + "A.nome " + orderType;
    } else if (CR.getFlgOrderBy() == 11L) {
      s_Sql_Order = orderBy + "A.id_articolo " + orderType;
    } else if (CR.getFlgOrderBy() == 1L) {
      s_Sql_Order = orderBy + "M.descrizione " + orderType + ", " + 
        "A.codice, A.nome " + orderType;
    }
    else if (CR.getFlgOrderBy() == 2L)
    {
      s_Sql_Order = orderBy + 
        "A.tipoOrdineSearch, A.tipoDescrizioneSearch , A.nome ";
    }
    else if (CR.getFlgOrderBy() == 3L)
    {
      s_Sql_Order = orderBy + 
        "A.tipoOrdineSearch, A.tipoDescrizioneSearch desc , A.nome desc";
    }
    else if (CR.getFlgOrderBy() == 4L)
    {
      s_Sql_Order = orderBy + "A.prezzoPubblicoIvaOrd ,A.tipoOrdineSearch, A.tipoDescrizioneSearch , A.nome";
    }
    else if (CR.getFlgOrderBy() == 5L)
    {
      s_Sql_Order = orderBy + " A.prezzoPubblicoIvaOrd desc ," +
        "A.tipoOrdineSearch, A.tipoDescrizioneSearch ," +
        "A.nome";
    }
    else if (CR.getFlgOrderBy() == 7L)
    {
      s_Sql_Order = orderBy + 
        "A.quantita desc, " + "C.descrizioneR , " + "A.nome ";
    }
    // An unknown flgOrderBy value leaves only the prefix, so sorting falls back to name.
    if (s_Sql_Order.equals(orderBy)) {
      s_Sql_Order = orderBy + "A.nome " + orderType;
    }

    WcString wc = new WcString();

    findWebByArticoloCRCreateWC(CR, s_Sql_Find, wc);
    try
    {
      if (debug) {
        sb.append("\n");
        sb.append(s_Sql_Find + wc.toString() + s_Sql_Order);
      }

      PreparedStatement stmt = getConn().prepareStatement(
        s_Sql_Find + wc.toString() + s_Sql_Order);
      // Results are paged by pageNumber and pageRows.
      Vectumerator vec = findRows(stmt, pageNumber, pageRows);
      if (debug) {
        timer.stop();
        sb.append("\nDurata query: ms ");
        sb.append(timer.getDurataMilliSec());
        sb.append("\n");
        sb.append("\n<<<<<<<<<<<<");
        System.out.println(sb.toString());
      }
      return vec;
    }
    catch (SQLException e)
    {
      handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Case-insensitive match after trimming; null is treated as empty.
   */
  private static String direzioneOrdinamento(String tipo) {
    String t = tipo == null ? "" : tipo.trim();
    if ("desc".equalsIgnoreCase(t)) return "desc";
    if ("asc".equalsIgnoreCase(t)) return "asc";
    return "";
  }

}
