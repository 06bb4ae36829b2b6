package it.quamezo.art;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

	/**
	 * Adds one label cell per copy to pdfPcorpo and returns how many were added. It returns 0
	 * without touching the table unless getFlgStampaEtichetteT() is 1.
	 */
	public int addLabelUnArticoloA4Pdf(final String titolo, final int nRow, final long numberOflabel, String l_descrizione,final long l_id_articoloVariante) {
		long pHMarg=2L;
		long l_indent=4L;
		// Short text is left-padded so it ends at column 40. A 25-character description gets 15
		// leading spaces; text of 40 characters or more is printed unpadded.
		long totLen = 40; // totLen-descrizione= numero spazi da anteporre ...
		String l_descrizioneTipo="";
		// The page height is split evenly among nRow label rows. With A4 at 842 points and nRow 8,
		// each label is (842-2)/8 = 105 points tall. Because this is float division, nRow 0 gives
		// an infinite height rather than an exception.
		float labelHeight=(PageSize.A4.getHeight()-pHMarg) / nRow;
		if (getFlgStampaEtichetteT()==1L) {
			int totNumbOflabel = 0;
			try {
				int altezzaCod=50,larghezzaCod=120;
				PdfContentByte cb = writer.getDirectContent();
				Barcode128 codeBar = new Barcode128();
				codeBar.setCodeType(Barcode128.CODE128);
				// A flag of -1 defers to the tipo's own flag. Only 0, or -1 with a tipo flag of 0,
				// prints a single code per article. Any other combination takes the variant
				// branch.
				if (getFlgUsaVarianti()==0L || (getFlgUsaVarianti()==-1L && getTipo().getFlgUsaVarianti()==0L)) {
					// Caso esecuzione con articolo senza attributi... :-)
					if (l_descrizione==null || l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta().replace("&euro;", "\u20ac");
					l_descrizioneTipo = getTipo().getDescrizioneCompletaLabel().toLowerCase();
					// A caller-supplied description is used as given; only a null or empty one is
					// replaced by getDescrizioneCompleta(), with the euro entity turned into the
					// euro sign.
					for (int i=0;i<numberOflabel;i++) {
						totNumbOflabel++;
						// Una = numberOflabel Label per ogni articolo!!!
						PdfPCell cell = new PdfPCell();
						
						cell.setBorder(Rectangle.NO_BORDER);

						// The same Barcode128 object is reused for every label, so the code must
						// be set again before each image is created.
						codeBar.setCode(getCodice());
						Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);	
						imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
						// The barcode is drawn 10 points right and -50+15 = -35 points vertically,
						// so the "\n\n\n" text below starts underneath it.
						cell.addElement(new Chunk(imgBarcode, 10, -altezzaCod+15));
						// Gestione descrizione e tipo articolo...						
						if (l_descrizione.length() < totLen)
							cell.addElement(new Chunk("\n\n\n"+spaceLeft("", (int)(totLen-l_descrizione.length()))+l_descrizione, PdfFontFactory.PDF_fPiccolissimo));  
						else 
							cell.addElement(new Chunk("\n\n\n"+ l_descrizione, PdfFontFactory.PDF_fPiccolissimo)); 
						if (l_descrizioneTipo.length() < totLen)
							cell.addElement(new Chunk(spaceLeft("", (int)(totLen-l_descrizioneTipo.length()))+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo));
						else 
							cell.addElement(new Chunk(""+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo)); 
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setFixedHeight(labelHeight);
						cell.setIndent(l_indent);								
						pdfPcorpo.addCell(cell);
					}
				}
				else { //  Qui c'è un articolo con le varianti ;-)				
					Vectumerator varianti = findArticoliVarianti(-1,-1);
					while(varianti.hasMoreElements()){ // Loop sulle varianti disponibili
						ArticoloVariante rowAv = (ArticoloVariante)varianti.nextElement();
						// A variant id of 0 prints labels for every variant. Any other value
						// prints only the matching variant.
						if (l_id_articoloVariante!=0 && rowAv.getId_articoloVariante()!=l_id_articoloVariante)
							continue; // Caso di NON richiesta ristampa uno specifico prodotto!!!
						// Each variant overwrites the caller's description with its own.
						l_descrizione = rowAv.getDescrizioneCompletaSenzaCodice();
						l_descrizioneTipo = rowAv.getArticolo().getTipo().getDescrizioneCompletaLabel().toLowerCase();
						for (int i=0;i<numberOflabel;i++) {
							totNumbOflabel++;
							// Una = numberOflabel Label per ogni articolo!!!
							PdfPCell cell = new PdfPCell();
							
							cell.setVerticalAlignment(Element.ALIGN_TOP);
							cell.setFixedHeight(labelHeight);
							cell.setBorder(Rectangle.NO_BORDER);

							codeBar.setCode(rowAv.getCodiceVariante());
							Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);	
							imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
							cell.addElement(new Chunk(imgBarcode, 10, -altezzaCod+15));
							// Gestione descrizione e tipo articolo...						
							if (l_descrizione.length() < totLen)
								cell.addElement(new Chunk("\n\n\n"+spaceLeft("", (int)(totLen-l_descrizione.length()))+l_descrizione, PdfFontFactory.PDF_fPiccolissimo));  
							else 
								cell.addElement(new Chunk("\n\n\n"+ l_descrizione, PdfFontFactory.PDF_fPiccolissimo)); 
							if (l_descrizioneTipo.length() < totLen)
								cell.addElement(new Chunk(spaceLeft("", (int)(totLen-l_descrizioneTipo.length()))+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo)); 
							else 
								cell.addElement(new Chunk(""+l_descrizioneTipo, PdfFontFactory.PDF_fPiccolissimo)); 
							cell.setIndent(l_indent);								
							pdfPcorpo.addCell(cell);
						}
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			// If an exception stops the loop, the count still includes the cells added before it.
			return totNumbOflabel;
		}
		else {
			return 0;
		}
	}

	/**
	 * A null or empty lang falls back to "it". DOC_ARTICOLI_CON_CODICE prefixes the variant code
	 * when a variant is set, otherwise the article code. DOC_ARTICOLI_CON_TIPO appends the tipo
	 * description, but only when a tipo exists.
	 */
	public String getDescrizioneCompleta(String lang) {
		// Da utilizzare in ambiente multilingua... :-)
		if (lang==null || lang.isEmpty())lang="it";
		StringBuilder sb = new StringBuilder();
		if (getParm("DOC_ARTICOLI_CON_CODICE").isTrue()) {
			if (getId_articoloVariante()==0)
				sb.append(getCodice() + " " + getDescrizioneCompletaSenzaCodice(lang));
			else 
				sb.append(getArticoloVariante().getCodiceVariante() + " " + getDescrizioneCompletaSenzaCodice(lang));
		} else
			sb.append(getDescrizioneCompletaSenzaCodice(lang));
		if (getParm("DOC_ARTICOLI_CON_TIPO").isTrue() && getTipo()!=null) {
			sb.append(" ");
			sb.append(getTipo().getDescrizione());
		}
		return sb.toString();
	}

	private long id_tipo2;		// foreign key su tipo
	public long getId_tipo2() {
		return id_tipo2;
	}
	public void setId_tipo2(long id_tipo2) {
		// Changing the id drops the cached Tipo, so the next getTipo2() loads the one for the new
		// id.
		this.id_tipo2 = id_tipo2;
		setTipo2(null);
	}	
	private Tipo tipo2;	
	public Tipo getTipo2() {
		// The Tipo is loaded lazily through getSecondaryObject and kept in the field.
		tipo2 = (Tipo) getSecondaryObject(tipo2, Tipo.class, getId_tipo2());
		return tipo2;
	}	
	public void setTipo2(Tipo tipo2) {
		this.tipo2 = tipo2;
	}
	
	/**
	 * Builds the product catalogue into the returned stream, using the document, writer and
	 * pdfPcorpo fields. Errors are only printed, so on failure the stream can be empty or partial.
	 */
	public ByteArrayOutputStream creaCatalogoPdf(ArticoloCR CR) {
		boolean debug=false; String debugInfo = "Articolo.creaCatalogoPdf "; 
  	    NumberFormat nf3 = NumberFormat.getInstance();
  	    float[] colWidthsRighe4 = {25,25,25,25};  	    
  	    nf3.setMaximumFractionDigits(3); nf3.setMinimumFractionDigits(3);
  	    NumberFormat nf0 = NumberFormat.getInstance();
  	    nf0.setMaximumFractionDigits(0); nf0.setMinimumFractionDigits(0);
		boolean noImg=false;
		// A resolution of 0 means the original image files are used without scaling.
		int scaledImgWidth=(int)CR.getRisoluzioneImmaginiCatalogo();
		int scaledImgFit=82; int imagePosY=-66; String crImgDesc = "\n\n\n\n";
		int colspanDesc=15; int colspanImmagini=25; 
  	    ByteArrayOutputStream ba = new ByteArrayOutputStream();
		String titoloReport = "";
		try {
			// Scaled image copies are cached in this directory, which is created on first use.
			String imgTmpPdfTargetDir = getDocBase() + getParm("PATH_TMP").getTesto() + "_pdf/";
			if (!new File(imgTmpPdfTargetDir).exists())
				new File(imgTmpPdfTargetDir).mkdirs();
			document = new Document(PageSize.A4, 20, 20, 10, 10); // left right top bottom
			// Intestazione del report
			titoloReport += "Catalogo Prodotti";
           	SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
           	java.sql.Date today = this.getToday(); 
        	titoloReport += ". Stampato il " + this.getDataFormat().format(today) + " " + tf.format(today);
			writer = PdfWriter.getInstance(document, ba);
            Phrase pH = new Phrase(titoloReport+" - Pag. n. ");
            HeaderFooter header = new HeaderFooter(pH,true);
            header.setAlignment(HeaderFooter.ALIGN_RIGHT);
            header.setBorder(Rectangle.NO_BORDER);
            document.setHeader(header);
			// The header is set before open() so that the first page carries it too.
			document.open();
			// Creo l'intestazione della tabella ovvero il ribaltamento delle condizioni di ricerca e la data di elaborazione...
			creaIntestazioneReportPdfPTable(titoloReport,CR.getDescrizioneCR());
			// Elenco delle impostazioni...
			int colDescArticolo=30; int colDescArticoloConVarianti = 40; // Riferimenti sull'intera pagina...
			CR.setFlgOrderBy(2L);
			Vectumerator vec = findByCR(CR,0,0); 
			// Starts at -1 so the first article always gets a tipo heading.
			long currentTipo = -1;
			while(vec.hasMoreElements()){
				Articolo rowArticolo = (Articolo)vec.nextElement();
				if (debug) System.out.println(debugInfo + rowArticolo.getNome() + " " + rowArticolo.getCodice());
				// A heading is emitted on every change of id_tipo. Rows of one tipo must therefore
				// arrive consecutively to get a single heading.
				if (currentTipo != rowArticolo.getId_tipo()) {
					PdfPCell cell = new PdfPCell();
					cell.addElement(new Chunk(rowArticolo.getTipo().getDescrizioneRPdf(),PdfFontFactory.PDF_fGrandeB));
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBackgroundColor(Color.lightGray);
					cell.setBorderColor(Color.GRAY);
					// 40 = colspanDesc 15 + colspanImmagini 25, so the heading fills one whole row
					// of pdfPcorpo.
					cell.setColspan(colDescArticoloConVarianti);
					pdfPcorpo.addCell(cell);
					currentTipo = rowArticolo.getId_tipo();
				}
				
				if (rowArticolo.getFlgUsaVarianti() == 1) {
					// Metto qui la gestione di un articoloCon gli attributi...
					PdfPCell cell = new PdfPCell();
					Paragraph p = new Paragraph();
					p.add(new Chunk(rowArticolo.getNome(),PdfFontFactory.PDF_fGrandeB));	
					p.add(new Chunk(" - ",PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk(rowArticolo.getCodice(),PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk("\n"+rowArticolo.getDescrizione(),PdfFontFactory.PDF_fMedio));
					cell.addElement(p);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.GRAY);
					cell.setColspan(colspanDesc);
					pdfPcorpo.addCell(cell);
					cell = new PdfPCell();
					ArticoloVarianteCR CRAV = new ArticoloVarianteCR(getApFull());
					CRAV.setId_articolo(rowArticolo.getId_articolo());
					CRAV.setFlgDisponibile(CR.getFlgDisponibile());
					CRAV.setFlgEscludiWeb(CR.getFlgEscludiWeb());
					CRAV.setFlgNascondi(CR.getFlgNascondi());
					Vectumerator vecV = rowArticolo.findArticoliVarianti(-1, 0);
					PdfPTable corpoImmagini = new PdfPTable(4); corpoImmagini.setWidthPercentage(100);corpoImmagini.setWidths(colWidthsRighe4);
					int numCell=0; // Ovvero il numero di Cell corrente....
					while(vecV.hasMoreElements()){
						ArticoloVariante rowAV = (ArticoloVariante)vecV.nextElement();
						if (debug) System.out.println(debugInfo + rowAV.getNomeV() + " " + rowAV.getCodiceVariante()+ " " + rowAV.getImgFileName(6));
						// qta di magazzino??!!
						if (CR.getFlgQta() == 0 || (CR.getFlgQta() > 0 && (rowAV.getQuantitaAv() >= CR.getQtaDa() && rowAV.getQuantitaAv() <= CR.getQtaA()))) {
							// Reached only when FlgQta is 0, or when the variant quantity lies in
							// the inclusive range QtaDa..QtaA. The image lookup tries size 6, then
							// size 1, then the no-img placeholder.
							String imageName = rowAV.getImgFileName(6);
							String imageFileName = getDocBase() + getPathImg() + "_var/" + imageName;
							try {
								String imgFileNameScaledPdf = "";
								if (new File(imageFileName).exists()) noImg=false;
								else {
									imageName = rowAV.getImgFileName(1);
									imageFileName = getDocBase() + getPathImg() + "_var/" + imageName;
									if (!new File(imageFileName).exists()) {
										imageName = "images/no-img.jpg";
										imageFileName = getDocBase() + imageName;
										noImg=true;
									}
									else {
										noImg=false;
									}
								}
								if (noImg) imgFileNameScaledPdf = imgTmpPdfTargetDir + imageName;
								else {
									if (scaledImgWidth==0L) imgFileNameScaledPdf = imageFileName;
									else {
										// The scaled copy is generated only if it is not already
										// cached. A source image replaced under the same name
										// keeps the old scaled copy.
										imgFileNameScaledPdf = imgTmpPdfTargetDir + DBAdapter.appendSuffixToFile(imageName, "_" + scaledImgWidth);
										if (!new File(imgFileNameScaledPdf).exists()) ScaleImage.scaleImageToFile(imageFileName, imgFileNameScaledPdf, getPathTmpFull(), (int) scaledImgWidth, 72);
									}
								}
								// If scaling produced no file, the placeholder under the doc base
								// is used instead.
								if (!new File(imgFileNameScaledPdf).exists()) {
									System.out.println(debugInfo + " ATTENZIONE! Non sono riuscito a gestire l'immagine " +
													   rowAV.getNomeV() + " " + rowAV.getCodiceVariante()+ " " + rowAV.getImgFileName(6) +
													   " oppure " + rowAV.getImgFileName(1));
									imageName = "images/no-img.jpg";
									imgFileNameScaledPdf = getDocBase() + imageName;
								}
								Image imgVariante = Image.getInstance(imgFileNameScaledPdf);
								imgVariante.scaleToFit(scaledImgFit, 100);
								imgVariante.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
								PdfPCell cellImg = new PdfPCell();
								cellImg.addElement(new Chunk(imgVariante, 2f, imagePosY));
								cellImg.addElement(new Chunk(crImgDesc+rowAV.getNomeV()+ " " + rowAV.getCodiceVariante(), PdfFontFactory.PDF_fMedio));
								cellImg.setVerticalAlignment(Element.ALIGN_TOP);
								cellImg.setHorizontalAlignment(Element.ALIGN_LEFT);
								cellImg.setBackgroundColor(Color.white);
								cellImg.setBorderColor(Color.white);
								cellImg.setColspan(1);
								numCell++;
								corpoImmagini.addCell(cellImg);	
							} 
							catch (Exception e) {
								// A placeholder cell is still added, so the variant keeps its slot
								// and numCell stays in step. A failure while loading the
								// placeholder goes to the outer handler and ends the catalogue.
								e.printStackTrace();
								imageName = "images/no-img.jpg";
								String imgFileNameScaledPdf = getDocBase() + imageName;
								Image imgVariante = Image.getInstance(imgFileNameScaledPdf);
								imgVariante.scaleToFit(scaledImgFit, 100);
								imgVariante.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
								PdfPCell cellImg = new PdfPCell();
								cellImg.addElement(new Chunk(imgVariante, 2f, imagePosY));
								cellImg.addElement(new Chunk(crImgDesc+rowAV.getNomeV()+ " " + rowAV.getCodiceVariante(), PdfFontFactory.PDF_fMedio));
								cellImg.setVerticalAlignment(Element.ALIGN_TOP);
								cellImg.setHorizontalAlignment(Element.ALIGN_LEFT);
								cellImg.setBackgroundColor(Color.white);
								cellImg.setBorderColor(Color.white);
								cellImg.setColspan(1);
								numCell++;
								corpoImmagini.addCell(cellImg);
							}
						}
					}
					// Chiudiamo la riga completando l'array delle immagini mancanti...
					if (numCell % 4 > 0) {
						// Pads the image table to a multiple of 4, because an incomplete last row
						// of a PdfPTable is not rendered. For example, 6 images get 2 empty cells.
						PdfPCell cellImg = new PdfPCell();
						cellImg.setBorderColor(Color.white);
						for (int i=0; i < 4-numCell % 4; i++) 
							corpoImmagini.addCell(cellImg);
					}					
					cell.addElement(corpoImmagini);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.GRAY);
					cell.setColspan(colspanImmagini);
					pdfPcorpo.addCell(cell);
				}
				else {
					// Metto qui la gestione di un articolo senza attributi...
					PdfPCell cell = new PdfPCell();
					Paragraph p = new Paragraph();
					p.add(new Chunk(rowArticolo.getNome(),PdfFontFactory.PDF_fGrandeB));	
					p.add(new Chunk(" - ",PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk(rowArticolo.getCodice(),PdfFontFactory.PDF_fGrandeB));
					p.add(new Chunk("\n"+rowArticolo.getDescrizione(),PdfFontFactory.PDF_fMedio));
					p.add(new Chunk("\nPrezzo: \u20ac ",PdfFontFactory.PDF_fMedio));
					p.add(new Chunk(this.getNf().format(rowArticolo.getPrezzoPubblico()),PdfFontFactory.PDF_fMedio));
					cell.addElement(p);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.GRAY);
					cell.setColspan(colspanDesc);
					pdfPcorpo.addCell(cell);
					cell = new PdfPCell();
					// Stampo le immagini generali dell'articolo...
					PdfPTable corpoImmagini = new PdfPTable(4); corpoImmagini.setWidthPercentage(100);corpoImmagini.setWidths(colWidthsRighe4);
					int numCell=0; // Ovvero il numero di Cell corrente....
					// Articles without variants read their images from getPathImg() directly, not
					// from "_var/", with the same size 6, size 1, placeholder fallback.
					String imageName = rowArticolo.getImgFileName(6);
					String imageFileName = getDocBase() + getPathImg() + imageName;
					String imgFileNameScaledPdf = "";
					if (new File(imageFileName).exists()) noImg=false;
					else {
						imageName = rowArticolo.getImgFileName(1);
						imageFileName = getDocBase() + getPathImg() + imageName;
						if (!new File(imageFileName).exists()) {
							imageName = "images/no-img.jpg";
							imageFileName = getDocBase() + imageName;
							noImg=true;
						}
						else {
							noImg=false;
						}
					}
					if (noImg) imgFileNameScaledPdf = imgTmpPdfTargetDir + imageName;
					else {
						if (scaledImgWidth==0L) imgFileNameScaledPdf = imageFileName;
						else {
							imgFileNameScaledPdf = imgTmpPdfTargetDir + DBAdapter.appendSuffixToFile(imageName, "_" + scaledImgWidth);
							if (!new File(imgFileNameScaledPdf).exists()) ScaleImage.scaleImageToFile(imageFileName, imgFileNameScaledPdf, getPathTmpFull(), (int) scaledImgWidth, 72);
						}
					}
					Image imgArticolo = Image.getInstance(imgFileNameScaledPdf);
					imgArticolo.scaleToFit(scaledImgFit, 100);
					imgArticolo.setAlignment(Image.MIDDLE | Image.TEXTWRAP);
					PdfPCell cellImg = new PdfPCell();
					cellImg.addElement(new Chunk(imgArticolo, 2f, imagePosY));
					cellImg.addElement(new Chunk(crImgDesc+rowArticolo.getNome()+ " " + rowArticolo.getCodice(), PdfFontFactory.PDF_fMedio));
					cellImg.setVerticalAlignment(Element.ALIGN_TOP);
					cellImg.setHorizontalAlignment(Element.ALIGN_LEFT);
					cellImg.setBackgroundColor(Color.white);
					cellImg.setBorderColor(Color.white);
					cellImg.setColspan(1);
					numCell++;
					corpoImmagini.addCell(cellImg);	
					// Chiudiamo la riga completando l'array delle immagini mancanti...
					if (numCell % 4 > 0) {
						cellImg = new PdfPCell();
						cellImg.setBorderColor(Color.white);
						for (int i=0; i < 4-numCell % 4; i++) 
							corpoImmagini.addCell(cellImg);
						}
					cell.addElement(corpoImmagini);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.setHorizontalAlignment(Element.ALIGN_LEFT);
					cell.setBorderColor(Color.gray);
					cell.setColspan(colspanImmagini);
					pdfPcorpo.addCell(cell);
				}
			}
			// At last
			document.add(pdfPcorpo);
			// close() completes the PDF in ba. Clearing the field keeps a later call from reusing
			// a closed document.
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return ba;
	}

	public double getQuantitaAjst() {
		// A taglia takes precedence over a variante, and the article's own quantity is used only
		// when neither id is set.
		if (getId_articoloTaglia() > 0)
			return getArticoloTaglia().getQuantitaAt();
		else			
			if (getId_articoloVariante() > 0)
				return getArticoloVariante().getQuantitaAv();					
			else 
				return getQuantita();
	}		

	public String getQuantitaMagazzinoMovimentoHtmlAjst() {
		if (getId_articoloTaglia() > 0)
			return getArticoloTaglia().getQuantitaMagazzinoMovimentoHtml();
		else			
			if (getId_articoloVariante() > 0)
				return getArticoloVariante().getQuantitaMagazzinoMovimentoHtml();					
			else 
				return getQuantitaMagazzinoMovimentoHtml();
	}	
	
	private double volumeM3; // ingombro volumetrico del singolo articolo
	public double getVolumeM3() {
		return volumeM3;
	}
	public void setVolumeM3(double volumeM3) {
		this.volumeM3 = volumeM3;
	}	
	
	/**
	 * Records a used-article entry with document type 1 and the supplier and document data from
	 * row. Only if that save succeeds is the linked article updated.
	 */
	public ResParm addArticoloUsato (ArticoloUsato row) {
		ResParm rp = new ResParm(true);
		ArticoloUsato bean   = new ArticoloUsato(getApFull());
		bean.setId_articolo(this.getId_articolo());
		bean.setFlgTipoDocumento(1L);
		bean.setId_fornitore(row.getId_fornitore());
		bean.setDataDocumento(row.getDataDocumento());
		bean.setNumeroDocumento(row.getNumeroDocumento());
		rp = bean.save();
		if (rp.getStatus()) {
			// The quantity is set to exactly 1, replacing any previous value rather than adding to
			// it.
			bean.getArticolo().setQuantita(1.0);
			handleQuantitaDebugBeforeSave("addArticoloUsato");
			// The result of this save replaces rp, so the caller sees the status of the article
			// save.
			rp = bean.getArticolo().superSave();
		}
		return rp;
	}

}
