package it.quamezo.art;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import jxl.NumberFormulaCell;
import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

	/** flag esportazione Subito.it */
	private long flgSubito;
	
	private double streetPrice; //prezzo di listino
	private double prezzoPubblicoIvaOrd;
	private String tagArticolo;
	private String codicePromozioneA;
	private double costoPrecedente;
	private double imponibilePrecedente;

	
	
	/**
	 * Synchronized so only one comparison runs at a time and the single status tag is not shared
	 * between runs.
	 */
	public static final synchronized ResParm confrontaListinoXls(ApplParmFull apFull, String filename) {
		
		String TAG_THREAD_MSG = "CONFRONTA LISTINO ";
		Timer timer = new Timer();
		timer.start();
		
		StatusMsg.updateMsgByTag(apFull,TAG_THREAD_MSG,"...inizio ...");
		
		ResParm rp = new ResParm(true);
		boolean debug = false;
				
		String testata = "Cod.Art.";
		long totRighe = 0;

		//per debug
    	int i=0;
		int se1 = 10;
		int se2 = 100;
		String codiceFornitore="";
		String articoloTrovato = "";
		
		// A DOCBASE containing "devlocal" switches number text handling for local runs.
		boolean isLocale = apFull.getParm("DOCBASE").getTesto().contains("devlocal");
		System.out.println("confrontaListinoXls: islocale: "+ isLocale);

		try {

			Workbook wb = null;
			WritableWorkbook copy = null;
			
			// formattazione
			WritableFont arial12font = new WritableFont(WritableFont.ARIAL, 12);
			arial12font.setColour(Colour.WHITE);
			
			WritableFont arial12fontBlack = new WritableFont(WritableFont.ARIAL, 12);
			
			WritableCellFormat arial12dgreen = new WritableCellFormat(arial12font);
			WritableCellFormat arial12green = new WritableCellFormat(arial12fontBlack);
			WritableCellFormat arial12orange = new WritableCellFormat(arial12font);
			WritableCellFormat arial12red = new WritableCellFormat(arial12font);
			WritableCellFormat arial12Normale = new WritableCellFormat(arial12fontBlack);
			
			arial12dgreen.setBackground(Colour.DARK_GREEN);
			arial12green.setBackground(Colour.LIGHT_GREEN);
			arial12orange.setBackground(Colour.ORANGE);
			arial12red.setBackground(Colour.DARK_RED);
			
			//excel in
			wb = Workbook.getWorkbook(new File(filename));

			Articolo articolo = new Articolo(apFull);
			//apro file xls
			copy = Workbook.createWorkbook(
					new File(articolo.getDocBase() + articolo.getParm("PATH_TMP").getTesto() + "controllo_listino_" + getToday() + ".xls"), 
					wb);
			WritableSheet sheet = copy.getSheet(0);
			
			int numero_righe_vuote = 0;
			int numArticoliTrovati = 0;
			int numArticoliNonTrovati = 0;
			
			i=1;
			int colCodice = 0;
			int colPrezzoAcquisto = 4;
			int colPrezzoVendita = 5;
			int colPrezzoAcquistoDB = 6;
			int colRicaricoDb = 7;
			int colPrezzoVenditaDb = 8;
			int colVenditaNuova = 9;
			int colVisibile = 10;
			int colFamiglia = 11;
			int colSottofamiglia = 12;
			int colCodiceTF = 13;
			
			// Row 0 is the header, so reading starts at row 1. The loop stops only after 10
			// consecutive rows with an empty code, and a non-empty code resets the count.
			while ( numero_righe_vuote<10) {
				
				WritableCell cellCodice =  sheet.getWritableCell(colCodice, i);
				WritableCell cellPrezzoAcquisto =  sheet.getWritableCell(colPrezzoAcquisto, i);
				WritableCell cellPrezzoVendita =  sheet.getWritableCell(colPrezzoVendita, i);
				sheet.getWritableCell(colPrezzoAcquistoDB, i);
				sheet.getWritableCell(colRicaricoDb, i);
				sheet.getWritableCell(colPrezzoVenditaDb, i);
				sheet.getWritableCell(colVenditaNuova, i);
				sheet.getWritableCell(colVisibile, i);
				sheet.getWritableCell(colFamiglia, i);
				sheet.getWritableCell(colSottofamiglia, i);
				sheet.getWritableCell(colCodiceTF, i);
				
				Label label =new Label(4, i, "");
				
				String s = cellCodice.getContents();

				s = s.trim();
				
				if (!s.isEmpty()) {
					
					numero_righe_vuote = 0;
					
					System.out.println(i+": "+ s);
					
					articolo.findByCodiceFornitoreSerie(s, "");
					codiceFornitore=s;
					articoloTrovato="";
					
					if (articolo.getDBState() == 1)  {
						
						numArticoliTrovati++;
						articoloTrovato=articolo.getCodice()+" - "+articolo.getDescrizione();
						
						// 0 means visible, 2 suspended, 1 not visible. Any other value leaves the
						// cell unwritten.
						if (articolo.getFlgEscludiWeb() == 0) {
							label =new Label(colVisibile, i, "VISIBILE", arial12dgreen);	
							sheet.addCell(label);
						} else {
							if (articolo.getFlgEscludiWeb() == 2) {
								label = new Label(colVisibile, i, "SOSPESO", arial12orange);
								sheet.addCell(label);
							} else {
								if (articolo.getFlgEscludiWeb() == 1) {
									label = new Label(colVisibile, i, "NON VISIBILE", arial12orange);
									sheet.addCell(label);
								}
							}
						}
						
						String pa = cellPrezzoAcquisto.getContents().trim();
						
						// The purchase price cell must be a number or formula cell. Any other cell
						// type makes this cast throw outside the inner try, so the outer catch
						// ends the whole run and the output file is never written.
						NumberFormulaCell cell = (NumberFormulaCell) cellPrezzoAcquisto;
						double paValue = cell.getValue();
						pa = String.valueOf(paValue);
						
						
						if (debug) System.out.println("CONFRONTA LISTINO  pa:"+ pa + " pavalue: "+paValue);
						
						String pv = cellPrezzoVendita.getContents().trim();
						
						if (debug) System.out.println("CONFRONTA LISTINO  pv:"+ pv);
						
						String paDB = String.valueOf(articolo.getCostoNetto());
						String pvDB = String.valueOf(articolo.getPrezzoBase());
						
						jxl.write.Number number; 
						
						// The match is textual, so it holds only when the sheet value prints
						// exactly like Java's double. For example 12.5 matches "12.5". For the
						// sale price the raw cell text is compared, so "12,50" or "12.50" shows as
						// different.
						if (paDB.equals(pa)) {
							number = new jxl.write.Number(colPrezzoAcquistoDB, i, articolo.getCostoNetto(), arial12dgreen);
						} else {
							number = new jxl.write.Number(colPrezzoAcquistoDB, i, articolo.getCostoNetto(), arial12orange);
						}
						
						sheet.addCell(number);
						
						if (pvDB.equals(pv)) {
							number = new jxl.write.Number(colPrezzoVenditaDb, i, articolo.getPrezzoBase(), arial12dgreen);
						} else {
							number = new jxl.write.Number(colPrezzoVenditaDb, i, articolo.getPrezzoBase(), arial12orange);
						}
						
						sheet.addCell(number);
						
						label = new Label(colRicaricoDb, i, articolo.getPercRicarico() +" ("  +articolo.getRicaricoEffettivoDaCostoNetto()+")", arial12Normale);
						sheet.addCell(label);
						
						// The adjusted text is used only in the error label below.
						pa = aggiustaStringaNumero(pa, isLocale);

						
						try {
							if (debug) System.out.println("CONFRONTA LISTINO  ricaricoeffettivodacostonetto:"+ articolo.getRicaricoEffettivoDaCostoNetto()+ " pavalue: "+paValue);
							Double paD = Double.valueOf(paValue);
							DoubleOperator dop = new DoubleOperator(articolo.getRicaricoEffettivoDaCostoNetto());
							
							// New sale price = purchase × (100 + effective markup) / 100, rounded
							// to 2 decimals half down. For example cost 80 with markup 25 gives 80
							// × 125 / 100 = 100.00. The 100 must be added before multiplying.
							dop.add(100);
							dop.multiply(paD.doubleValue());
							dop.divide(100.0F);
							dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
							
							number = new jxl.write.Number(colVenditaNuova, i, dop.getResult(), arial12Normale);
							sheet.addCell(number);

						} catch (Exception e) {
							if (debug) System.out.println("CONFRONTA LISTINO  eccezione:");
							if (debug) e.printStackTrace();
							label = new Label(colVenditaNuova, i, "ERR. NUMERO "+ pa, arial12red);
							sheet.addCell(label);
						}
						
						
						label = new Label(colFamiglia, i, articolo.getTipo().getTipoPadre().getDescrizione(), arial12Normale);
						sheet.addCell(label);
						label = new Label(colSottofamiglia, i, articolo.getTipo().getDescrizione(), arial12Normale);
						sheet.addCell(label);
						label = new Label(colCodiceTF, i, articolo.getCodice(), arial12Normale);
						sheet.addCell(label);
						
						
					} else {
						numArticoliNonTrovati++;
						label = new Label(colVisibile, i, "NON TROVATO", arial12red);
						sheet.addCell(label);
					}
					
				} else {
					numero_righe_vuote++;
				}

				StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, " righe processate: "+ i+" trovati: "+numArticoliTrovati+" NON Trovati: "+numArticoliNonTrovati);
				
				//per debug
				i++;
				if ( se1 >0 ) if (i % se1 == 0) System.out.print(".");
				if ( se2 >0 ) if (i % se2 == 0) System.out.println(i);

			}	

			System.out.println("Fine");

			// This count includes the header offset and the trailing empty rows. With data in rows
			// 1 to 5, the loop ends at i = 16.
			totRighe=i;
				
			
			rp.setMsg("Import listino xls e confronto eseguito con successo: <a href=\"../../"+articolo.getParm("PATH_TMP").getTesto()+"controllo_listino_" + getToday() + ".xls\" target=\"blank\">Clicca qui per aprire il file</a>");
						
			copy.write(); 
			copy.close(); 
		
		} catch (Exception e) {
            System.out.println("ERRORE!!! riga "+i+" cod. fornitore: "+codiceFornitore+" articolo: "+articoloTrovato);
            rp.setStatus(false);
            rp.setMsg(e);
		}
		
		timer.stop();
		
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"Controllo listino xls eseguito con successo. Righe processate: " + totRighe + " durata: " + timer.getDurataSec() + " sec.");
		
		
		// The summary message is removed right away, so the caller gets the outcome only through
		// the returned ResParm.
		StatusMsg.deleteMsgByTag(apFull, TAG_THREAD_MSG);
		System.out.println("DURATA: "+ timer.getDurataSec() + " sec. "+"Risultato CONFRONTO:\n"+rp.getMsg()+"\n\n"+
				   	       "CONTROLLO LISTINO concluso"+
				   	       "\n****************");
		
		return rp; 
		
	}


	/**
	 * Rental articles are priced at their rental price with VAT.
	 */
	public double getPrezzoPubblicoIvaOrd() {
		if (getFlgNoleggio()==1) return getPrezzoNoleggioIva();
		return getPrezzoPubblicoIva();
	}
	
	

	public void setPrezzoPubblicoIvaOrd(double prezzoPubblicoIvaOrd) {
		this.prezzoPubblicoIvaOrd = prezzoPubblicoIvaOrd;
	}

	
	private String getRecordCsvMultigestionale() {
		StringBuffer temp = new StringBuffer();
		String sep  = ";";

		// ";" is the field separator, so it is blanked out of free text. The &euro; entity is
		// turned into the symbol.
		String nome = getMarca().getDescrizione() + " " + getNome("it").replaceAll("&euro;", "€").replace(";", " ");
	
		
		// A marketplace name, when present, replaces brand plus name.
		if (!getDescTxtLangScript("nomeMarketplace", "it").isEmpty()) nome = getDescTxtLangScript("nomeMarketplace", "it").replaceAll("&euro;", "€").replace(";", " ");
		
		// Fallback order: marketplace description, then commercial description, then the title.
		String descrizioneSubito = getDescTxtLangScript("descrizioneMarketplace", "it");
		if (descrizioneSubito.isEmpty()) descrizioneSubito = getDescTxtLangScript("descrizioneCommerciale", "it");
		if (descrizioneSubito.isEmpty()) descrizioneSubito = nome;
		
		descrizioneSubito = convertHtmlToString(descrizioneSubito);
		// Newlines become <br/> so each article stays on one CSV line.
		descrizioneSubito = descrizioneSubito.replace("\n", "<br/>");
		descrizioneSubito = descrizioneSubito.replace(";", " ");
		
		//id;title;description;price;quantity;image_link;additional_image_link;gtin;sku_code;brand
			//id
			temp.append(getCodice()); 
			temp.append(sep);
			
			//title
			temp.append(nome); 
			temp.append(sep);
			
			//description
			temp.append(descrizioneSubito);
			temp.append(sep);

			//price
			long prPubblicoConIva = Math.round(getPrezzoPubblicoIva());
			
			if (prPubblicoConIva!=getPrezzoPubblicoIva()) System.out.println("getRecordCsvMultigestionale: prezzo arrotondato. "+getPrezzoPubblicoIva()+" --> "+prPubblicoConIva) ;
			
			temp.append(prPubblicoConIva);
			temp.append(".00");
			temp.append(sep);
			
			//quantity
			temp.append(getNf0().format(getQuantita()));
			temp.append(sep);
			
			//image_link
			String imageName = getPathImg() + getImgFileName(1);
			String imageFileName =  getDocBase() + imageName;
			if (new File(imageFileName).exists()) {
				temp.append(getWwwAddressParm() + imageName);
			} else {
				// A single space keeps the field non-empty when the main image file is missing.
				temp.append(" ");
			}
			temp.append(sep);

			//additional_image_link
			boolean primaImmagine=true;
			// Images 2 to 19 are checked on disk. Commas go only between found links, and a space
			// is written when none exist.
			for(int i=2;i<20;i++) {
				String imageName2 = getPathImg() + getImgFileName(i);
				String imageFileName2 =  getDocBase() + imageName2;
				if (new File(imageFileName2).exists()) {
					if (primaImmagine) primaImmagine = false;
					else temp.append(","); 
					temp.append(getWwwAddressParm() + imageName2);
				}
			}
			if (primaImmagine) temp.append(" ");
			
			temp.append(sep);

			//gtin
			temp.append(getCodiceEan());
			temp.append(sep);
			
			//sku_code
			temp.append("");
			temp.append(sep);


			//brand
			temp.append(getMarca().getDescrizione());

		return temp.toString();
	}
	
	public ResParm creaFileCvsSubito_it(ArticoloCR CR) {
		
		int numRecord = 0;

		ResParm rp = new ResParm(true);
		
		try {
			// The user id and a millisecond timestamp keep each export file distinct.
			String fileCsv = "exportSubito"+CR.getId_users() + "_" +getNow().getTime() + ".csv";
			
			CR.setFileName(fileCsv);
			
			String filename = getDocBase() + getParm("PATH_TMP").getTesto()+fileCsv;	
			new File(filename).delete();
			
			FileWr outFile = new FileWr(filename,"UTF-8",false);
		
			String intestazione = "id;title;description;price;quantity;image_link;additional_image_link;gtin;sku_code;brand";
			// The Subito flag is set on the criteria before the search.
			CR.setFlgSubito(1);
			Vectumerator vec = findByCR(CR, 0, 0);
			String s1 = intestazione;
			outFile.writeLine(s1);
			
			Articolo rowbean;
			Articolo currentArticolo=null;
			double qtaVenduta = 0.0;
			long numVendite = 0;
			
			
			while (vec.hasMoreElements()) {			
				rowbean = (Articolo)vec.nextElement();
					// solo articoli con prezzo
					if (rowbean.getPrezzoPubblico()>0) {
						s1 = rowbean.getRecordCsvMultigestionale();
						outFile.writeLine(s1);
						numRecord++;
					}
			}
			
			outFile.closeFile();
						
			rp.setStatus(true);
			rp.setMsg("Generazione file report vendite avvenuta con successo.<br> Numero Record: "+numRecord );
		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		return rp;
	}
	
	

	
	
	public long getFlgSubito() {
		return flgSubito;
	}

	public void setFlgSubito(long flgSubito) {
		this.flgSubito = flgSubito;
	}

	public ResParm cambiaFlg(String l_flg) {
		
		ResParm rp  = new ResParm(true);
		
		// Without a type, nothing is toggled or saved and an error is returned. Any other flag
		// name still leads to a save.
		if (getId_tipo()>0) {
		
			if (l_flg.equals("flgNascondi")) {
				setFlgNascondi(getFlgNascondi()==1?0:1);				
			} else if (l_flg.equals("flgEbay")) {
				setFlgEbay(getFlgEbay()==1?0:1);
			} else if (l_flg.equals("flgAmazon")) {
				// Cycles 0→1→2→0. Any value outside 0 to 2 resets to 0.
				setFlgAmazon(getFlgAmazon() == 0 ? 1:(getFlgAmazon() == 1?2:0));
			} else if (l_flg.equals("flgSubito")) {
				setFlgSubito(getFlgSubito()==1?0:1);	
			} else if (l_flg.equals("flgRateale0")) {
				setFlgRateale0(getFlgRateale0()==1?0:1);	
			} else if (l_flg.equals("flgGoogle")) {
				// Cycles through 0, 1, 2 by modulo. A stored 4 becomes 2, unlike the Amazon cycle.
				setFlgGoogle((getFlgGoogle()+1)%3);				
			} else if (l_flg.equals("flgTrovaprezzi")) {
				setFlgTrovaprezzi(getFlgTrovaprezzi()==1?0:1);				
			} else if (l_flg.equals("flgIdealo")) {
				setFlgIdealo(getFlgIdealo()==1?0:1);				
			} else if (l_flg.equals("flgEbay")) {
				setFlgEbay(getFlgEbay()==1?0:1);				
			} else if (l_flg.equals("flgEscludiWebArt")) {
				setFlgEscludiWebArt(getFlgEscludiWebArt() == 0 ? 1:(getFlgEscludiWebArt() == 1?2:0));
			} else if (l_flg.equals("flgModImportazione")) {
				// Always set to 9, not toggled.
				setFlgModImportazione(9);				
			}
			rp = save();			
		}  else {
			rp.setStatus(false);
			rp.setMsg("Tipo non trovato!");
		}
		return rp;
	}
	
	
	public String getTagArticolo() {
		// Never returns null. Surrounding spaces are trimmed.
		return tagArticolo==null?"":tagArticolo.trim();
	}

	public void setTagArticolo(String tag) {
		this.tagArticolo = tag;
	}	

	
	
	@Override
	public double getPercScontoRispettoAOfferta() {
		// Returns the percent difference of the offer price from the base price, both with VAT.
		// For example 80 against 100 gives -20. A zero base price returns 0 to avoid dividing by
		// zero.
		if (isOffertaValida() && getPrezzoBaseIva()!=0) {
			DoubleOperator dop = new DoubleOperator(getPriceWVat());
			dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
			dop.divide(getPrezzoBaseIva());
			dop.multiply(100);
			dop.subtract(100);
			return dop.getResult();
		} else return 0;
	}

	public String getCodicePromozioneA() {
		return codicePromozioneA==null?"":codicePromozioneA.trim();
	}

	public void setCodicePromozioneA(String codicePromozioneA) {
		this.codicePromozioneA = codicePromozioneA;
	}

	@Override
	public String getCodicePromozione() {
		return getCodicePromozioneA();
	}

	public double getStreetPriceIva() {
		// The list price plus the article's VAT rate.
		return DBAdapter.conIva(streetPrice, getIva().getAliquota());
	}

	public double getCostoPrecedente() {
		return costoPrecedente;
	}
	public double getCostoPrecedenteiva() {
		return DBAdapter.conIva(getCostoPrecedente(), getIva().getAliquota());
	}

	public void setCostoPrecedente(double costoPrecedente) {
		this.costoPrecedente = costoPrecedente;
	}

	public double getImponibilePrecedente() {
		return imponibilePrecedente;
	}

	public double getImponibilePrecedenteIva() {
		return DBAdapter.conIva(getImponibilePrecedente(), getIva().getAliquota());
	}

	public void setImponibilePrecedente(double imponibilePrecedente) {
		this.imponibilePrecedente = imponibilePrecedente;
	}

	
	
}
