package it.quamezo.art;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.Clifor;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface{

	/** flag reverse charge */
	private long flgRC;
	public void setFlgRC(long newflgRC) {	flgRC = newflgRC; 	}
	/** legge il valore del campo flgReverseCharge */
	public long getFlgRC() {	return flgRC;	}
	private long flgNoListino = 0;
	public long getFlgNoListino() { return flgNoListino; }
	public void setFlgNoListino(long flgNoListino) {
		this.flgNoListino = flgNoListino;
	}
		@Override
	public double getPrezzoPubblico(Clifor l_clifor) {
		return getPrezzoArticolo(l_clifor).getPrezzoFinale();
	}

	public ByteArrayOutputStream creaLabelArticoloAccZebraPdf(ArticoloCR CR) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			String dim = getParm("LABEL_ART_SIZE").getTesto();
			// LABEL_ART_SIZE must be "x,y" with one comma; for example "50,30" gives xx=50 and
			// yy=30. Without a comma, substring throws, the catch swallows it, and the returned
			// stream holds no PDF.
			long xx = Long.parseLong(dim.substring(0,dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',')+1));
			// Built as yy wide and xx high, then rotated, so the page ends up xx wide and yy high.
			Rectangle label = new Rectangle(getPdfPointSize(yy),getPdfPointSize(xx));
			// document and writer are fields that the addLabel methods write into, so they must be
			// set and opened before any label is added.
			document =  new Document(label.rotate(),2f,2f,2f,2f);
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			int labelNumber = 0;
			if(CR.getId_articolo()!=0) {
				findByPrimaryKey(CR.getId_articolo());
				labelNumber = addLabelUnArticoloAccZebraPdf(CR.getNumLabels(),labelNumber,null);
			} else {
				Vectumerator vec = findByCR(CR, 0, 0);
				while (vec.hasMoreElements()) {
					Articolo rowBean = (Articolo) vec.nextElement();
					labelNumber = labelNumber + rowBean.addLabelUnArticoloAccZebraPdf(CR.getNumLabels(),labelNumber,null);
				}
			}
			// Reached only on success; after an exception the document stays open and the stream
			// may hold a partial PDF.
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba;
	}

	/**
	 * labelNumber is a local copy, so incrementing it does not reach the caller. The method
	 * returns only the labels added here: 0 if accessory labels are off, or if there are no
	 * accessories and no other compatibilities.
	 */
	public int addLabelUnArticoloAccZebraPdf(long numberOflabel,long labelNumber, String l_descrizione) {
		if (getFlgStampaAccessoriT()==1) {
			int fontSize = getParm("LABEL_ART_ACC_FONT_SIZE").getNumeroInt();
			Font pdfTagliando = new Font(Font.TIMES_ROMAN,fontSize,Font.BOLD);
			int numbOflabelArt=0;
			try {
				float [] widths =  {1};
				pdfPcorpo = new PdfPTable(widths);
				pdfPcorpo.setWidthPercentage(100);
				Vectumerator vec = getAccessori();
				// getAltreCompatibilita must not be null, because isEmpty is called on it
				// directly.
				if(vec.hasMoreElements()||!getAltreCompatibilita().isEmpty()) {
					if (l_descrizione==null||l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta();

					PdfPCell cell = new PdfPCell();
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					cell.addElement(new Chunk(l_descrizione+": ",pdfTagliando));
					String l_descrizioneAccessorio = getAltreCompatibilita()+" ";
					while (vec.hasMoreElements()) {
						Accessorio row = (Accessorio) vec.nextElement();
						l_descrizioneAccessorio += row.getArticoloAssociato(getId_articolo()).getNome();
						// The hasMoreElements check comes after the element is consumed, so " - "
						// goes only between names and never after the last one.
						if(vec.hasMoreElements())
							l_descrizioneAccessorio += " - ";
					}
					// trim drops the trailing space that is left when no accessory names follow.
					cell.addElement(new Chunk(l_descrizioneAccessorio.trim(),pdfTagliando));
					pdfPcorpo.addCell(cell);
					// The same table is added once per copy, and each copy is followed by a new
					// page, so one label fills one page.
					for (int i = 0; i < numberOflabel; i++) {
						numbOflabelArt++;
						labelNumber++;
						document.add(pdfPcorpo);
						if(i<numberOflabel)
							document.newPage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return numbOflabelArt;
		}
		return 0;
	}

	
	/**
	 * Adds the cells only to the pdfPcorpo table, which the caller must have created; the caller
	 * also adds the table to the document. Returns the number of cells added, or 0 when labels are
	 * disabled for the article.
	 */
	public int addLabelUnArticoloPackingListA4Pdf(String titolo,int nRow,long numberOflabel, String l_descrizione) {
		long pHMarg = 2;
		long l_indent = 4;
		if (getFlgStampaEtichetteT()==1) {
			int totNumbOflabel=0;
			try {
				int altezzaCod = 50;
				int larghezzaCod = 120;
				PdfContentByte cb = writer.getDirectContent();
				Barcode128 codeBar = new Barcode128();
				codeBar.setCodeType(Barcode128.CODE128);
				// A flag of -1 means the article takes the variant setting from its type. Only
				// then is the type's flag consulted.
				if(getFlgUsaVarianti()==0||(getFlgUsaVarianti()==-1L&&getTipo().getFlgUsaVarianti()==0)){
					if (l_descrizione==null||l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta().replace("&euro;","\u20AC");
					for (int i = 0; i < numberOflabel; i++) {
						totNumbOflabel++;
						PdfPCell cell = new PdfPCell();
						cell.setBorder(Rectangle.NO_BORDER);
						codeBar.setCode(getCodice());
						Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
						imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
						// The barcode is offset 20 points right and 40 points down (-50 + 10).
						cell.addElement(new Chunk(imgBarcode,20,-altezzaCod+10));
						// The leading newlines push the description below the barcode image.
						cell.addElement(new Chunk("\n\n\n\n      "+l_descrizione,PdfFontFactory.PDF_fPiccolissimo6));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						// Each cell gets a fixed share of the A4 height less the margin, so nRow
						// cells fill one page; for example (842 - 2) / 10 = 84 points per row. The
						// variant branch below sets no fixed height.
						cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/nRow);
						cell.setIndent(l_indent);
						pdfPcorpo.addCell(cell);
					}
				}else{
					Vectumerator varianti = findArticoliVarianti(-1,-1);
					while (varianti.hasMoreElements()) {
						ArticoloVariante rowAv = (ArticoloVariante) varianti.nextElement();
						l_descrizione = rowAv.getDescrizioneCompleta();
						for (int i = 0; i < numberOflabel; i++) {
							totNumbOflabel++;
							PdfPCell cell = new PdfPCell();
							cell.setBorder(Rectangle.NO_BORDER);
							codeBar.setCode(rowAv.getCodiceVariante());
							Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
							imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
							cell.addElement(new Chunk(imgBarcode,20,-altezzaCod+10));
							cell.addElement(new Chunk("\n\n\n\n         "+l_descrizione,PdfFontFactory.PDF_fPiccolissimo));
							cell.setVerticalAlignment(Element.ALIGN_TOP);
							cell.setIndent(l_indent);
							pdfPcorpo.addCell(cell);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return totNumbOflabel;
		}
		return 0;
	}

	public ByteArrayOutputStream creaLabelArticoloZebraPdf(ArticoloCR CR) {
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			String dim = getParm("LABEL_ART_SIZE").getTesto();
			long xx = Long.parseLong(dim.substring(0,dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',')+1));
			Rectangle label = new Rectangle(getPdfPointSize(yy),getPdfPointSize(xx));
			document =  new Document(label.rotate(),2f,2f,2f,2f);
			writer = PdfWriter.getInstance(document, ba);
			document.open();		
			int labelNumber = 0;
				if(CR.getId_articolo()!=0){
					findByPrimaryKey(CR.getId_articolo());
					labelNumber = addLabelUnArticoloZebraPdf(CR.getNumLabels(),null);
				}else{
					Vectumerator vec = findByCR(CR, 0, 0);	
					while (vec.hasMoreElements()) {
						Articolo rowBean = (Articolo) vec.nextElement();
						labelNumber = labelNumber + rowBean.addLabelUnArticoloZebraPdf(CR.getNumLabels(),null);
					}
				}
			document.close();
			document = null;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return ba;
	}
	
	public int addLabelUnArticoloZebraPdf(long numberOflabel, String l_descrizione) {
		if (getFlgStampaEtichetteT()==1) {
			int totNumbOflabel=0;
			int fontSize = getParm("LABEL_ART_FONT_SIZE").getNumeroInt();
			Font pdfTagliando = new Font(Font.TIMES_ROMAN,fontSize,Font.BOLD);
			try {
				float [] widths =  {1};
	//gestione barcode			
				int altezzaCod = 50;
				int larghezzaCod = 120;
				PdfContentByte cb = writer.getDirectContent();
				Barcode128 codeBar = new Barcode128();
				codeBar.setCodeType(Barcode128.CODE128);
				if(getFlgUsaVarianti()==0||(getFlgUsaVarianti()==-1L&&getTipo().getFlgUsaVarianti()==0)){
					if (l_descrizione==null||l_descrizione.isEmpty())
						l_descrizione = getDescrizioneCompleta().replace("&euro;","\u20AC");
					PdfPCell cell = new PdfPCell();
					cell.setBorder(Rectangle.NO_BORDER);
					codeBar.setCode(getCodice());
					Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
					imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
					cell.addElement(new Chunk(imgBarcode,10,-altezzaCod+10));
					cell.addElement(new Chunk("\n\n\n\n\n\n      "+l_descrizione,pdfTagliando));
					cell.setVerticalAlignment(Element.ALIGN_TOP);
					// A new table for each article keeps cells from earlier articles out of this
					// article's labels.
					pdfPcorpo = new PdfPTable(widths);
					pdfPcorpo.setWidthPercentage(100);
					pdfPcorpo.addCell(cell);
					for (int i = 0; i < numberOflabel; i++) {
						totNumbOflabel++;
						document.add(pdfPcorpo);
						document.newPage();
					}
				}else{
					Vectumerator varianti = findArticoliVarianti(-1,-1);
					while (varianti.hasMoreElements()) {
						ArticoloVariante rowAv = (ArticoloVariante) varianti.nextElement();
						l_descrizione = rowAv.getDescrizioneCompleta();
						PdfPCell cell = new PdfPCell();
						cell.setBorder(Rectangle.NO_BORDER);
						codeBar.setCode(rowAv.getCodiceVariante());
						Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
						imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
						cell.addElement(new Chunk(imgBarcode,20,-altezzaCod+10));
						cell.addElement(new Chunk("\n\n\n\n         "+l_descrizione,pdfTagliando));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						pdfPcorpo = new PdfPTable(widths);
						pdfPcorpo.setWidthPercentage(100);
						pdfPcorpo.addCell(cell);
						for (int i = 0; i < numberOflabel; i++) {
							totNumbOflabel++;
							document.add(pdfPcorpo);
							document.newPage();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 return totNumbOflabel;
		}
		return 0;
	}
	
	private long flgEscludiWeb = 0;
	public long getFlgEscludiWeb() {		return flgEscludiWeb;	}
	public void setFlgEscludiWeb(long newFlgEscludiWeb) {		flgEscludiWeb = newFlgEscludiWeb;	}
	public boolean isWeb() {
		// An article is on the web only if its type is on the web and the article itself is not
		// excluded.
		if(getTipo().isWeb()) {
			if(getFlgEscludiWeb()==0){
				return true;
			}
			return false;
		}
		return false;
	}
	@Override
	public String getDescrizioneUrl() {
		String temp = convertStringToLink(getDescrizione());
		return temp;
	}
	
	@Override
	protected int getStringValueCase(String l_colomnName) {
		return super.getStringValueCase(l_colomnName);
	}

	@Override
	public String getCartItemDescriptionUrl() {
		return getDescrizioneUrl();
	}
	
	@Override
	public String getCartItemTag() {
		return "";
	}
	
	public Vectumerator getAccessori(long l_id_tipoAccessorio, long l_id_tipoAcc,long l_flgEscludiWeb) {
		return new Accessorio(getApFull()).findById_articolo(getId_articolo(), l_id_tipoAccessorio, l_id_tipoAcc, l_flgEscludiWeb, 0, 0);
	}
	
	/** metodo che restituisce il Vectumerator dei gruppi kit, a cui l'articolo partecipa. */
	public Vectumerator<Kit> getKitAssociati() {
		return new Kit(getApFull()).findByArticoloPrimario(getId_articolo(), 0, 0);	
	}

	public Vectumerator<ArticoloVariante> getKitVariantiAssociati() {
		return new ArticoloVariante(getApFull()).findByArticoloKit(getId_articolo());
	}

	public Vectumerator getArticoliComponenti() {
		return new ArticoloArticoloComponente(getApFull()).findByArticolo(getId_articolo());
	}

	private long id_tipoAccessorio;
	private TipoAccessorio tipoAccessorio;

	public long getId_tipoAccessorio() {
		return id_tipoAccessorio;
	}

	public TipoAccessorio getTipoAccessorio() {
		tipoAccessorio = (TipoAccessorio) getSecondaryObject(tipoAccessorio, TipoAccessorio.class, getId_tipoAccessorio());
		return tipoAccessorio;
	}

	public void setId_tipoAccessorio(long newId_tipoAccessorio) {
		id_tipoAccessorio = newId_tipoAccessorio;
		// The cached TipoAccessorio is cleared so the next getTipoAccessorio call loads the one
		// for the new id.
		setTipoAccessorio(null);
	}

	public void setTipoAccessorio(TipoAccessorio newTipoAccessorio) {
		tipoAccessorio = newTipoAccessorio;
	}
	
	@Override
	public long getId_tipoPadre(){
		return 0;
	}

	private long flgEscludiWebArt;

	@Override
	public String getDescrizioneVetrina() { return getDescrizioneVetrina("it"); }
	@Override
	public String getDescrizioneVetrina(String lang) {
		// An empty language falls back to "it"; a null language would throw here.
		if(lang.isEmpty()) lang = "it";
		return getDescTxtLang("descrizioneVetrina", lang);
	}
	
	@Override
	public long getId() {
		return getId_articolo();
	}
	
	/** get the availability level. 
	 *  @return 0: not available, 1: few available, 2: available  */
	@Override
	public int getDispoLevel () {
		double qt = getAvail();		
		double dispoLevelScarsa = getParm("CC_QTA_LOW").getNumero();
		// For example, with CC_QTA_LOW = 5: qt 0 gives 0, qt 3 gives 1, qt 5 gives 2. A NaN
		// quantity fails every comparison and falls to 0.
		if (qt<=0) {
			return 0;
		} else if (qt >0 && qt < dispoLevelScarsa) {
			return 1;
		} else if (qt >= dispoLevelScarsa) {
			return 2;
		} else { 
			return 0;
		}
	} 
	
	public static final String getDispoLevelDesc(int l_dispoLevel) {
		switch (l_dispoLevel) {
		case 0:	return "NON DISPONIBILE";
		case 1:	return "Disponibilit\u00e0 Bassa ";
		case 2: return "Disponibile";
		// Levels outside 0 to 2 get an empty description.
		default: return "";
		}
	}
	
	/** get the description of the availability.  */
	@Override
	public String getDispoLevelDesc() { return getDispoLevelDesc(getDispoLevel());	} 
	
	public boolean isFlgVetrina() {
		// An unsaved article (id 0) is never in the showcase. When its type uses variants, the
		// showcase flag is read from the variants.
		if (getId_articolo()>0) {
			if(getTipo().getFlgUsaVarianti()==0) {
				return (getId_vetrina()>0);
			} else {
				return new ArticoloVariante(getApFull()).isFlgVetrinaByArticolo(getId_articolo());
			}
		} else	return false;
	}
	
	/** non esegue alcuna impostazione: restituisce sempre un esito positivo. */
	public ResParm impostaFlgEscludiWebByggTipo() {
		ResParm rp = new ResParm(true);
		return rp;
	}
	
	public boolean useDescLangTables() {	    return true;	}
	
	public boolean usaMagazzino() {
		// Magazzino types 0 and 9 both mean the article does not use stock.
		if (getTipo().getFlgTipoMagazzino()!=9&&getTipo().getFlgTipoMagazzino()!=0) {
			return true;
		} else return false;
	}
	
	 public ResParm updateModimportazione(long l_flgModImportazione, String l_codiceSerie) {
		 // escape the value placed inside the SQL string literal
		 String l_codiceSerieSql = l_codiceSerie == null ? null : l_codiceSerie.replace("\\", "\\\\").replace("'", "''");
		 // LIKE with a trailing % matches every code that starts with the series code; for example
		 // "AB" updates AB1 and AB22.
		 return update("UPDATE ARTICOLO SET flgModImportazione = "+l_flgModImportazione+" WHERE codice LIKE '"+l_codiceSerieSql+"%'");		 
	 }
	 
	 public ResParm updateModimportazioneByFornitore(long l_flgModImportazione, long l_id_fornitore) {
		 // A flag of 0 also increments countImportNonTrovato for every article of that supplier.
		 if(l_flgModImportazione==0)
			 return update("UPDATE ARTICOLO AS A inner join ARTICOLO_FORNITORE as B on A.id_articolo=B.id_articolo " +
						" SET A.flgModImportazione ="+l_flgModImportazione+", countImportNonTrovato=countImportNonTrovato+1 WHERE B.id_clifor ="+l_id_fornitore);
		 else 
			 return update("UPDATE ARTICOLO AS A inner join ARTICOLO_FORNITORE as B on A.id_articolo=B.id_articolo " +
					" SET A.flgModImportazione ="+l_flgModImportazione+" WHERE B.id_clifor ="+l_id_fornitore);
	 }
	 
 	 public String getDescrizioneCommercialeScript(String lang) {return DBAdapter.prepareScriptString(getDescrizioneCommerciale(lang),true,false);	}
	 public String getDescrizioneTecnicaScript(String lang) {return DBAdapter.prepareScriptString(getDescrizioneTecnica(lang),true,false);	}
	 public String getDescrizioneVetrinaScript(String lang) {return DBAdapter.prepareScriptString(getDescrizioneVetrina(lang),true,false);	}

	public long getFlgEscludiWebArt() {
		return flgEscludiWebArt;
	}

	public void setFlgEscludiWebArt(long flgEscludiWebArt) {
		this.flgEscludiWebArt = flgEscludiWebArt;
	}

}
