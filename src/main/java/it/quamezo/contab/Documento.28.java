package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Table;
import it.quamezo.anag.Iva;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {


	/**
	 * Column spans for the four receipt body columns: description, quantity, unit price, line
	 * total. They add up to 40 (18+8+7+7), the same width as the header grid (22+18), so both
	 * tables line up.
	 */
	public static final int[]cols_RICEVUTA_={18,8,7,7};
	private long flgDocumentoPrelevatoPrecedente;


	@Override
	public boolean isPrelevata() {
		// Only types that are both withdrawable and require withdrawal check the flag. Every other
		// type always counts as withdrawn.
		if(this.getTipoDocumento().getFlgTipoDocumentoPrelevabile()==0 || this.getTipoDocumento().getFlgObbligoPrelievo()==0)
			return true;//il tipo di documento non prevede la prelevabilità
		return this.getFlgDocumentoPrelevato()!=0;
	}

	public long getFlgDocumentoPrelevatoPrecedente() {
		return flgDocumentoPrelevatoPrecedente;
	}

	public void setFlgDocumentoPrelevatoPrecedente(long p_flgDocumentoPrelevatoPrecedente) {
		this.flgDocumentoPrelevatoPrecedente = p_flgDocumentoPrelevatoPrecedente;
	}

	public String getPagamentiHtml() {
		Vectumerator<DocumentoPagamento> vec_dp;
		DocumentoPagamento dp;
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy");
		StringBuilder html=new StringBuilder();
		NumberFormat nf=NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);

		// Only table rows are returned, with no enclosing table tag. The header row is written
		// even when there are no payments.
		html.append("<tr><th>");
		html.append("Data: ");
		html.append("</th>");
		
		html.append("<th>");
		html.append("Importo: ");
		html.append("</th>");
		
		html.append("<th>");
		html.append("Tipo pagamento: ");
		html.append("</th>");
		
		html.append("<th>");
		html.append("Nota ");
		html.append("</th></tr>");
		
		dp=new DocumentoPagamento(this.getApFull());
		vec_dp=dp.findByDocumento(this.getId_documento());
		while(vec_dp.hasMoreElements()) {
			dp=vec_dp.nextElement();
			html.append("<tr><td>");
			html.append(df.format(dp.getData()));
			html.append("</td>");
			
			html.append("<td align=right>");
			// Amounts are shown without sign and with exactly two decimals, so credit and debit
			// movements look the same.
			html.append(nf.format(Math.abs(dp.getImporto())));
			html.append("</td>");
			
			html.append("<td>");
			html.append(dp.getTipoPagamento().getDescrizione());
			html.append("</td>");
			
			html.append("<td>");
			html.append(dp.getNota());
			html.append("</td></tr>");
		}
		
		return html.toString();
	}

	public void impostaPagato(Date p_data) {
		//imposto il flag pagamento a 1
		if(this.getFlgPagata()==0 || this.getDataPagamento()!=p_data) {
			this.setFlgPagata(1);
			this.setDataPagamento(p_data);
			this.superSave();
		}
		// For invoices and credit notes, the gap between the total and the instalments already
		// recorded is booked as one closing payment. For example, a total of 100 with a balance of
		// -30 gives abs 30, so 70 is saved. Nothing is written when the result is zero or
		// negative.
		if(this.isFatturaONotaDiCredito()) {
			DocumentoPagamento pag;
			DoubleOperator dp;
			double saldoPagamenti;
			//Controllo sui pagamenti
			pag=new DocumentoPagamento(this.getApFull());
			saldoPagamenti=pag.getSaldoRateByDocumento(this.getId_documento());
			dp=new DoubleOperator(this.getTotaleDocumento());
			dp.subtract(Math.abs(saldoPagamenti));
			if(dp.getResult()>0) {
				pag.setId_documento(this.getId_documento());
				// With a null date the payment falls on today, while the document keeps the null
				// payment date.
				pag.setData(p_data==null?this.getToday():p_data);
				pag.setImporto(dp.getResult());
				// Movement type 3 marks these automatic closing payments. impostaNonPagato deletes
				// exactly these rows.
				pag.setFlgTipoMovimento(3L);
				pag.setFlgTipoIncasso(1L);
				pag.save();
			}
		}
	}

	public void impostaNonPagato() {
		//imposto il flag pagamento a 0
		this.setFlgPagata(0);
		this.setDataPagamento(null);
		this.superSave();
		// Only type-3 payments are removed. Instalments and other movements stay.
		String sql="DELETE FROM DOCUMENTO_PAGAMENTO WHERE id_documento = "+this.getId_documento()+" AND flgTipoMovimento = 3";
		this.update(sql);
	}

	@Override
	public ResParm delete() {
		return super.delete();
	}

	@Override
	public ResParm checkEMSTA() {
		ResParm rp=new ResParm(true);
		//controllo l' emissione della fattura
		if(this.getTmstInvioXml()!=null) {
			rp.setStatus(false);
			rp.setMsg("Attenzione! File XML fattura elettronica impostato a inviato! Saranno salvati solo alcuni dati.");
		} else if(this.getFlgEmsta()==0 && this.getFlgStatoPrecedente()==1) {
			// BLOCCO_FATTURE_EMSTA set to 1 blocks as soon as the invoice has moved out of state
			// 1. Set to 2, it blocks only once the invoice has also been printed. Any other value
			// never blocks.
			if(this.getParm("BLOCCO_FATTURE_EMSTA").getNumeroLong()==1) {
				rp.setStatus(false);
				rp.setMsg("Attenzione! Fattura emessa! Saranno salvati solo alcuni dati.");
			} else if(this.getParm("BLOCCO_FATTURE_EMSTA").getNumeroLong()==2 && this.getTmstStampato()!=null) {
				rp.setStatus(false);
				rp.setMsg("Attenzione! Fattura stampata! Saranno salvati solo alcuni dati.");
			}
		}
		return rp;
	}


	protected void creaDocumentoIntestazioneRicevutaOld(Table l_pdfCorpo) {

		int cellLeading=8;//Default
		Cell cell;
		String descCliente,descDestinazione;
		SimpleDateFormat df;
		com.lowagie.text.Image imgLogo;
		float imgLogoWidth;
		try {
			df=getDataFormat();
			imgLogoWidth=getDocLogoWidth();

			imgLogo=com.lowagie.text.Image.getInstance(this.getDocBase()+getDocLogoPath());
			imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
			//La cella sotto il logo mette le informazioni sulla ditta
			cell=new Cell();
			cell.addElement(new Chunk(imgLogo,0,0));
			cell.addElement(new Chunk("\n"+getHeaderDoocumento(1)+"\n"+getHeaderDoocumento(2),PdfFontFactory.PDF_fPiccolo));
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			// The logo cell and the client cell (22+18) fill the 40-column grid. The boxed rows
			// below take 20 columns plus the 2-column spacer, and the client cell spans them
			// through its rowspan.
			cell.setColspan(22);
			l_pdfCorpo.addCell(cell);

			if(this.getId_clifor()>0) {
				//Riporto il cliente
				descCliente="";
				// The client data stored on the document is used only when name, surname and tax
				// code are all filled in. Otherwise the linked customer record is used.
				if(!this.getClienteNome().isEmpty() && !this.getClienteCognome().isEmpty() && !this.getClienteCf().isEmpty()) {
					descCliente=this.getClienteCognome()+" "+this.getClienteNome()+"\n";
					descCliente+=this.getClienteIndirizzo()+"\n";
				} else {
					// A linked customer with no VAT number, tax code or surname is printed as a
					// self-invoice carrying the company's own header.
					if(this.getClifor().getpIva().isEmpty() && this.getClifor().getCodFisc().isEmpty() && this.getClifor().getCognome().isEmpty()) {
						descCliente="AUTOFATTURA\n";
						descCliente+=getHeaderDoocumento(1);
					} else {
						descCliente+=  this.getClifor().getCognomeNome()+"\n";
						descCliente+=  this.getClifor().getIndirizzo();
						if(!this.getClifor().getNumeroCivico().isEmpty())
							descCliente+="  n."+this.getClifor().getNumeroCivico();
						descCliente+="\n"+  this.getClifor().getCapComune()+" "+this.getClifor().getDescrizioneComune();
						if(!this.getClifor().getProvinciaComune().isEmpty()) {
							descCliente+=" ("+this.getClifor().getProvinciaComune()+")";
						}
						if(!this.getClifor().getId_nazione().isEmpty()) {
							descCliente+=" "+this.getClifor().getNazione().getDescrizioneInLingua();
						}
					}
				}
			} else {
				descCliente=this.getNominativoDocumento();
			}				

			descDestinazione="";
			//DESCRIZIONE DELLA DESTINAZIONE
			if(!this.getIndirizzoSped().isEmpty() && !this.getPresso().isEmpty()) {
				descDestinazione=  this.getClifor().getCognomeNome()+"\n";
				descDestinazione+="c/o "+ this.getPresso()+"\n";
				descDestinazione+=this.getIndirizzoSped()+"  n."+this.getNumeroCivicoSped()+
						"\n"+
						this.getCapSped()+" "+this.getCittaSped()+" ("+this.getProvinciaSped()+")";
				if(!this.getId_nazioneSped().isEmpty()) {
					descDestinazione+=" "+this.getNazioneSped().getDescrizioneInLingua();
				}
			} else {
				if(this.getId_destinazioneDiversa()==0) {
					if(this.getParm("DESTINAZIONE").getNumeroLong()==1) {
						// With no alternative destination, "IDEM" is printed only when the
						// DESTINAZIONE parameter is 1. Otherwise the string stays empty, and the
						// DESTINAZIONE heading is also skipped.
						descDestinazione="IDEM\n\n";
					} else {
						descDestinazione="";
					}
				} else {
					descDestinazione=this.getClifor().getCognomeNome()+"\n";
					if(!this.getDestinazioneDiversa().getPressoDD().isEmpty()) {
						descDestinazione+="c/o "+this.getDestinazioneDiversa().getPressoDD()+"\n";
					}
					descDestinazione+=this.getDestinazioneDiversa().getIndirizzoDD()+"  n."+this.getDestinazioneDiversa().getNumeroCivicoDD()+
							"\n"+this.getDestinazioneDiversa().getCapComuneDD()+" "+this.getDestinazioneDiversa().getDescrizioneComuneDD()+" ("+this.getDestinazioneDiversa().getProvinciaComuneDD()+")";
					if(!this.getDestinazioneDiversa().getId_nazioneDD().isEmpty()) {
						descDestinazione+=" "+this.getDestinazioneDiversa().getNazioneDD().getDescrizioneInLingua();
					}			
				}
			}
			cell=new Cell();
			cell.addElement(new Chunk("\n\nSPETT.LE\n",PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(descCliente,PdfFontFactory.PDF_fGrande));
			if(!descDestinazione.isEmpty()) {
				cell.addElement(new Chunk("\nDESTINAZIONE\n",PdfFontFactory.PDF_fPiccolissimo));
				cell.addElement(new Chunk(descDestinazione,PdfFontFactory.PDF_fGrande));
			}
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setLeading(12);
			cell.setBorder(0);
			cell.setRowspan(3);
			cell.setColspan(18);
			l_pdfCorpo.addCell(cell);

			//La cella in alto a destra dovrebbe contenere il tipo documento
			cell=new Cell();
			cell.addElement(new Chunk("TIPO DOCUMENTO\n",PdfFontFactory.PDF_fPiccolissimo));
			// State 0 adds a "(B)" prefix. State 2 replaces the type description with "FATTURA
			// PROFORMA".
			if(this.getFlgStato()==0)
				cell.addElement(new Chunk("(B) ",PdfFontFactory.PDF_fMedioB));
			if(this.getFlgStato()==2)
				cell.addElement(new Chunk("FATTURA PROFORMA\n",PdfFontFactory.PDF_fPiccolissimoB));
			else
				cell.addElement(new Chunk(this.getTipoDocumento().getDescrizioneStampa()+"\n",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

			cell=new Cell();
			cell.addElement(new Chunk("N. DOC.\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(String.valueOf(this.getNumeroDocumento()), PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);

			cell=new Cell();
			cell.addElement(new Chunk("DATA\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(df.format(this.getDataDocumento()), PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

			cell=new Cell();
			cell.addElement(new Chunk("Pag.\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(this.getNf0().format(this.getNumPagDocumento()), PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);

			//chiudo subito il riquadro
			cell=new Cell();
			// This borderless spacer is 2 columns wide and 2 rows tall and holds the right edge of
			// the boxed rows.
			cell.addElement(new Chunk("xx", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(2);
			cell.setRowspan(2);
			l_pdfCorpo.addCell(cell);

			cell=new Cell();
			cell.addElement(new Chunk("RIF. INTERNO \n", PdfFontFactory.PDF_fPiccolissimo));
			//Recupero la descrizione dei padre
			if(!this.getDescrizioneDocumentiPadre().isEmpty())
				cell.addElement(new Chunk(this.getDescrizioneDocumentiPadre(), PdfFontFactory.PDF_fPiccolissimo4));
			else
				cell.addElement(new Chunk("  ", PdfFontFactory.PDF_fPiccolissimoB));//Per sicurezza mettiamo spazio
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			cell.setMaxLines(2);
			l_pdfCorpo.addCell(cell);

			cell=new Cell();
			cell.addElement(new Chunk("COD. C/F\t\n", PdfFontFactory.PDF_fPiccolissimo));
			// The customer code is printed only when the document carries no client data of its
			// own, which mirrors the check used for the client block.
			if(this.getClienteNome().isEmpty() && this.getClienteCognome().isEmpty() && this.getClienteCf().isEmpty())
				cell.addElement(new Chunk(String.valueOf(this.getClifor().getId_clifor()), PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			l_pdfCorpo.addCell(cell);

			cell=new Cell();
			cell.addElement(new Chunk("PARTITA IVA/CF\n", PdfFontFactory.PDF_fPiccolissimo));
			if(this.getClienteNome().isEmpty() && this.getClienteCognome().isEmpty() && this.getClienteCf().isEmpty())
				cell.addElement(new Chunk(this.getClifor().getPIva()+" / "+this.getClifor().getCodFisc(), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.addElement(new Chunk(this.getClientePiva()+" / "+this.getClienteCf(), PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(11);
			l_pdfCorpo.addCell(cell);

			creaDocumentoIntestazioneCorpoRicevuta(l_pdfCorpo);

		} catch(Exception e) {
			this.handleDebug(e);
		}
	}

	/**
	 * Costruisce il corpo del documento con la parte intermedia, la parte centrale che contiene il dettaglio delle merci
	 */
	protected void creaDocumentoCorpoRicevuta(Document l_document,Table l_pdfCorpo) {

		int righePerPagina=(int)this.getTipoDocumento().getRighePerPagina();
		// A type with zero or negative rows per page falls back to 10. A zero description length
		// falls back to 35. A zero leading falls back to 12.
		if(righePerPagina<=0) righePerPagina=10;//valore di default
		int maxCarDesc=(int)this.getTipoDocumento().getMaxCarDesc();
		if(maxCarDesc==0) maxCarDesc=35;//valore di default
		int riga=0;//Contatore della righe di documento
		int cellLeadingRow=this.getDocLeadRow();
		if(cellLeadingRow==0) cellLeadingRow=12;//LEADING DI DEFAULT

		String scontoS,desc,descQta;
		RigaDocumento row;
		double quantita,prezzoUnitarioConIva,importoRigaConIva;
		Vectumerator vec;
		Font PDF_frow=this.getTipoDocumento().getPdfFontRow();
		Font PDF_frowSmall=this.getTipoDocumento().getPdfFontRowSmall();
		NumberFormat nf=getNf();
		ArrayList<RigaDocumentoItemPdf> dati;
		// Flag 1 asks findRigheDocumento for the rows in inverse order. Any other value keeps the
		// default order.
		int ordineInverso=(this.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1)? 1:0;
		vec=this.findRigheDocumento(0, 0, ordineInverso);

		try {
			long resHasUsato=this.hasRigheConUsato();

			String s_note;
			if(!this.getPudoId().isEmpty())
				s_note="Fermo Point BRT\n"+this.getPudoDesc()+"\n"+this.getNote();
			else
				s_note=this.getNote();
			//Concateno le informazioni sul regime del margine
			if(resHasUsato==1 || resHasUsato==2 || resHasUsato==5 || resHasUsato==6) {
				Iva ivaRM=new Iva(this.getApFull());
				ivaRM.findByPrimaryKey(this.getCodiceIvaRegimeMargine());
				s_note+="\n"+ivaRM.getNotaEsenzione();
			}

			ArrayList<RigaDocumentoItemPdf> alNote;

			// The notes are split into rows once, using the same column spans as the item rows.
			// The same rows are reused whether they print at the top or at the bottom.
			alNote=RigaDocumentoItemPdf.getArrayListNota(s_note, 0, cols_RICEVUTA_, PDF_frow);

			//Se è specificata la nota all'inizio la stampiamo
			if(this.getDocPosizioneNota()==0) {
				// Position 0 prints the notes before the items, even when they are empty. Position
				// 1 prints them after the items, and only when they are non-empty.
				riga=inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
			}

			while(vec.hasMoreElements()) {

				row=(RigaDocumento)vec.nextElement();

				quantita=row.getQuantita();
				scontoS="";
				if(row.getSconto()>0) {
					scontoS=nf.format(row.getSconto());
				}

				if(!row.getIva().getFlgTipo().equals("R")){
					desc=row.getDescrizioneRiga();
					if(!row.getSeriale().isEmpty()) {
						// Line breaks are stripped so the serial number stays on the single "S/N"
						// line.
						String temp=row.getSeriale().replace("\n","");
						temp=temp.replace("\r","");
						desc+="\nS/N "+temp;
					}
					if(row.getArticolo().isSuperGaranzia()) {
						desc+=" - Supergaranzia";
					}

					prezzoUnitarioConIva=row.getImportoConSconto();
					importoRigaConIva=row.getTotImportoRigaConSconto();

				}else{
					desc=row.getDescrizioneRiga();
					if(!row.getSeriale().isEmpty()) {
						String temp=row.getSeriale().replace("\n","");
						temp=temp.replace("\r","");
						desc+="\nS/N "+temp;
					}
					if(row.getArticolo().isSuperGaranzia()) {
						desc+=" - Supergaranzia";
					}

					prezzoUnitarioConIva=row.getImportoConSconto();
					importoRigaConIva=row.getTotImportoRigaConSconto();
				}

				// The article's serial number is added only when the row has no serial of its own.
				if(row.getSeriale().isEmpty() && !row.getArticolo().getNMatricola().isEmpty())//matricola
					desc+=" Mat. N. "+row.getArticolo().getNMatricola();

				if(!row.getNotaBarcode().isEmpty()) {
					desc+=" - "+row.getNotaBarcode();	
				}

				row.getIva().getDescrizioneRigaStampaAuto();

				if(!row.getNotaRigaDocumento().isEmpty())
					desc+=" "+row.getNotaRigaDocumento();

				// The unit of measure is prefixed unless the article typology has flgUdm 1.
				// Quantities are printed as integers when warehouse quantities are whole.
				if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() != 1) {
					if (isQuantitaMagazzinoIntere()) {
						descQta = row.getUdm() + " " + this.getNf0().format(quantita);
					} else {
						descQta = row.getUdm() + " " + nf.format(quantita);
					}
				} else {
					if (isQuantitaMagazzinoIntere())
						descQta = this.getNf0().format(quantita);
					else
						descQta = nf.format(quantita);
				}

				dati = new ArrayList<RigaDocumentoItemPdf>();
				dati.add(new RigaDocumentoItemPdf(cols_RICEVUTA_[0], desc, PDF_frow));
				dati.add(new RigaDocumentoItemPdf(cols_RICEVUTA_[1], descQta, PDF_frow, Element.ALIGN_RIGHT));
				dati.add(new RigaDocumentoItemPdf(cols_RICEVUTA_[2], nf.format(prezzoUnitarioConIva), PDF_frow, Element.ALIGN_RIGHT));
				dati.add(new RigaDocumentoItemPdf(cols_RICEVUTA_[3], nf.format(importoRigaConIva), PDF_frow, Element.ALIGN_RIGHT));

				// The last argument tells inserisciRigaDocumento whether more item rows follow
				// this one.
				riga=this.inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());

			}


			//Se specificata la nota in coda
			if(this.getDocPosizioneNota()==1) {
				if(!s_note.isEmpty()) {
					riga=this.inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
				}
			}

			//Se non ho riempito tutte le righe del corpo
			if(righePerPagina-riga>0) {
				riga=this.inserisciRigheVuote(righePerPagina-riga, cols_RICEVUTA_, riga, l_document, l_pdfCorpo, cellLeadingRow);
			}


		} catch(Exception e) {
			this.handleDebug(e);
		}

	}

}
