package it.quamezo.art;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.FileWr;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import jxl.NumberCell;
import jxl.NumberFormulaCell;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Bean Articolo.<br>
 */

public class Articolo extends _ArtAdapter implements Serializable,CartItemIterface,AddImgInterface,ArticoloInterface
{
	/**
	 * Crea la condizione di ricerca: con piu' token, ogni coppia di token deve comparire nella colonna.
	 */
	private String findByCRCreateSmartSearchWC(String searchTxt, String searchColumn)
	{
		StringBuilder  sb=new StringBuilder();
		String LIKE_START = " like '%";
		String LIKE_END = "%' ";
		String P_OPEN = "(";
		String P_CLOSE = ")";
		String OR = " OR ";
		String AND = " AND ";
		// Empty text or "*" means no condition and returns "". searchTxt must not be null.
		if (!searchTxt.isEmpty() && !searchTxt.equals("*")) 
		{
			
			StringTokenizer st=new StringTokenizer(searchTxt," ");
			StringBuffer groupLike=new StringBuffer(P_OPEN);
			String token2=null;
			// A token containing a comma or a dot is followed by its swapped variant, so "2,5"
			// alone yields two entries and goes through the pair branch.
			Vector<String> vt=findByCRCreateSmartSearchBuildTokenVector(searchTxt);
			// If every token is shorter than two characters, the result is "", the same as for
			// empty or "*" input.
			if (vt.size()==0)
				return "";
			sb.append(P_OPEN);
			if (vt.size()==1)
			{
				sb.append(searchColumn);
				sb.append(LIKE_START);
				sb.append(vt.get(0));
				sb.append(LIKE_END);
			}
			else
			{
				// Every unordered pair (i<j) becomes "(col like '%a%' AND col like '%b%')", and
				// the pairs are ORed, so a row matches when at least two tokens appear. Three
				// tokens give the pairs (0,1), (0,2) and (1,2).
				for(int i=0; i< vt.size() -1;i++)
				{	
					for(int j=i+1; j< vt.size();j++)
					{
						sb.append(P_OPEN);	
						sb.append(searchColumn);
						sb.append(LIKE_START);
						sb.append(vt.get(i));
						sb.append(LIKE_END);
						sb.append(AND);
						sb.append(searchColumn);
						sb.append(LIKE_START);
						sb.append(vt.get(j));
						sb.append(LIKE_END);
						sb.append(P_CLOSE);
						// The OR is left out only after the pair (n-2, n-1), which is the last
						// iteration of both loops.
						if (!(i==vt.size()-2 && j==vt.size()-1) )
							sb.append(OR);
					}
				}
			}
			sb.append(P_CLOSE);
		}
		return sb.toString();
	}


	/**
	 * Crea l'espressione SQL che conta quanti token della ricerca compaiono nella colonna (alias occorrenze).
	 */
	public String findWebByArticoloCRCreateSmartSearchOccurrence(String searchTxt, String searchColumn)
	{
		StringBuilder  sb=new StringBuilder();
		if (!searchTxt.isEmpty() && !searchTxt.equals("*")) 
		{
			String CHAR_LEN = "LEAST(1,CHAR_LENGTH(";
			String CHAR_LEN_REPLACE = ") - CHAR_LENGTH( REPLACE (";
			String P_OPEN = "(";
			String P_CLOSE = ")";
			String COMMA = ",";
			String APX = "'";
			StringTokenizer st=new StringTokenizer(searchTxt," ");
			StringBuffer groupLike=new StringBuffer(P_OPEN);
			String token2=null;
			Vector<String> vt=findByCRCreateSmartSearchBuildTokenVector(searchTxt);
			if (vt.size()>0)
			{
				sb.append(P_OPEN);
				for(int i=0; i< vt.size();i++)
				{	
					sb.append(CHAR_LEN);
					sb.append(searchColumn);
					sb.append(CHAR_LEN_REPLACE);
					sb.append(searchColumn);
					sb.append(",");
					sb.append(APX);
					sb.append(vt.get(i));
					sb.append(APX);
					sb.append(",");
					sb.append(APX);	
					// The replacement is made of length-1 'x' characters, so CHAR_LENGTH(col) -
					// CHAR_LENGTH(REPLACE(col, token, xs)) equals the number of times the token
					// occurs. LEAST(1, ...) caps each token at 1. For example, "abc" becomes "xx",
					// so "abcabc" shrinks by 2, which is capped to 1. The width is at least 1
					// because the token vector keeps only tokens of two or more characters.
					String temp=java.lang.String.format("%"+ (vt.get(i).length()-1)+"s","").replace(' ','x');
					sb.append(temp);
					sb.append(APX);	
					sb.append(")");
					sb.append(")");
					sb.append(")");
					if (i<vt.size()-1)
						sb.append("+");
					
				}
				// The result is the sum of the capped terms, so 'occorrenze' counts how many
				// distinct tokens are found, comma/dot variants included. It ends with an alias,
				// so it fits only where a select column is allowed.
				sb.append(") as occorrenze ");
			}
		}
		return sb.toString();
	}

	/**
	 * Splits on spaces and escapes each token for MySQL. It keeps tokens of two or more characters
	 * and adds a separator-swapped copy, so "1,5" gives ["1,5","1.5"]. Returns null for empty or
	 * "*" input; callers test for that first.
	 */
	private Vector<String> findByCRCreateSmartSearchBuildTokenVector(String searchTxt)
	{
		if (!searchTxt.isEmpty() && !searchTxt.equals("*")) 
		{
			StringTokenizer st=new StringTokenizer(searchTxt," ");
			StringBuffer groupLike=new StringBuffer("(");
			String token2=null;
			String token;
			Vector<String> vt=new Vector<String>();
			while(st.hasMoreTokens())
			{
				token=prepareInputMySqlString(st.nextToken(),true);
				if (token.length()>1)
				{
					vt.add(token);
					// The comma is checked first, so a token with both separators only has its
					// commas changed: "1.000,5" becomes "1.000.5".
					if (token.contains(","))
						token2=token.replace(",", ".");
					else if (token.contains("."))
						token2=token.replace(".", ",");
					else
						token2=null;
					if (token2!=null)
						vt.add(token2);
				}
			}
			return vt;
		}
		return null;
	}
	
	/**
	 * Writes an Atom feed with the Google namespace to facebook.csv under the temp path, replacing
	 * the previous file. Each article becomes one entry whose elements follow the insertion order
	 * of getRecordXmlGoogle.
	 */
	public ResParm creaFileCsvFacebooke(ArticoloCR CR)
	{
		int numRecord=0;
		ResParm rp=new ResParm(true);
		try
		{
			String filename=this.getDocBase()+this.getPathTmp()+"facebook.csv";
			(new File(filename)).delete();
			FileWr outFile=new FileWr(filename,"UTF-8",false);
			Vectumerator vec=findByCR(CR,0,0);
			outFile.writeLine("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:g=\"http://base.google.com/ns/1.0\">");
			outFile.writeLine("    <title>ShopDemo.example Online Store</title>");
			outFile.writeLine("    <link rel=\"self\" href=\"https://www.shopdemo.example\"/>");
			outFile.writeLine("    <updated>"+this.getTimestamp()+"</updated>");
	        Articolo rowbean;
	        StringBuffer temp=new StringBuffer();
	        String lt="<";
	        String gt=">";
	        String ltc="</";
			while(vec.hasMoreElements())
			{
				numRecord++;
				rowbean=(Articolo)vec.nextElement();
				outFile.writeLine("    <entry>");
				LinkedHashMap<String,String> product=rowbean.getRecordXmlGoogle(CR.getLang());
				for (Map.Entry<String, String> entry : product.entrySet())
				{
					temp=new StringBuffer("        ");
					temp.append(lt);
					temp.append(entry.getKey());
					temp.append(gt);
					String value=entry.getValue();
					// Only '>' and '<' in values are turned into entities; element names are
					// written as given.
					if (value.indexOf(">")>=0)
						value=value.replace(">", "&gt;");
					if (value.indexOf("<")>=0)
						value=value.replace("<", "&lt;");
					temp.append(value);
					temp.append(ltc);
					temp.append(entry.getKey());
					temp.append(gt);
					outFile.writeLine(temp.toString());
	    		}
				outFile.writeLine("    </entry>");
			}
			outFile.writeLine("</feed>");
			outFile.closeFile();
			rp.setStatus(true);
			rp.setMsg("Generazione file GOOGLE XML avvenuta con successo.<br> Numero Record: "+numRecord);
		}
		catch(Exception e)
		{
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);
		}
		
		return rp;
	}
	
	public ByteArrayOutputStream creaListinoPdf(ArticoloCR CR)
	{
		boolean debug=false;
		String debugInfo="Articolo.creaListinoPdf ";
		java.text.NumberFormat nf3=java.text.NumberFormat.getInstance();
		nf3.setMaximumFractionDigits(3);
		nf3.setMinimumFractionDigits(3);
		java.text.NumberFormat nf0=java.text.NumberFormat.getInstance();
		nf0.setMaximumFractionDigits(0);
		nf0.setMinimumFractionDigits(0);
		// The spans add up to 40, matching the blank cell's colspan, so the six cells fill one
		// row.
		int col1=3;
		int col2=5;
		int col3=20;
		int col4=4;
		int col5=2;
		int col6=6;
		Cell cell;
		ByteArrayOutputStream ba=new ByteArrayOutputStream() ;
		String titoloReport="";
		try 
		{
			this.document = new Document(PageSize.A4, 20,20,10,10);
			titoloReport="Listino Prodotti";
			int cellLeading = 8;
			SimpleDateFormat tf=new SimpleDateFormat("HH:mm:ss");
			java.sql.Date today=getToday();
			titoloReport=titoloReport+". Stampato il "+getDataFormat().format(today)+" "+tf.format(today);
			writer = PdfWriter.getInstance(document, ba);
			
			// With true, the page number is appended after the phrase. The header is set before
			// open() so that it appears from the first page.
			Phrase pH = new Phrase(titoloReport+" - Pag. n. ");
			HeaderFooter header = new HeaderFooter(pH, true);
			header.setAlignment(Element.ALIGN_RIGHT);
			header.setBorder(Rectangle.NO_BORDER);
			document.setHeader(header);

			document.open();
			
			this.creaIntestazioneReport(titoloReport, CR.getDescrizioneCR());
			Cell blankCell=new Cell();
			blankCell.addElement(new Chunk(" ",PdfFontFactory.PDF_A_PiccoloBianco ));
			blankCell.setBorder(0);
			blankCell.setColspan(40);
			pdfcorpo.addCell(blankCell);
			cell = new Cell();
			cell.addElement(new Chunk("Codice",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col1);
			pdfcorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("Marca",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col2);
			pdfcorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("Descrizione",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col3);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("Scaffale",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col4);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("Giac.",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col5);
			pdfcorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("Prezzo Pub. con iva",PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col6);
			pdfcorpo.addCell(cell);
			// This overwrites the ordering on the caller's CR object as well.
			CR.setFlgOrderBy(2);
			Vectumerator vec=findByCR(CR,0,0);
			
			Articolo rowArticolo;
			long currentTipo=-1;
			while(vec.hasMoreElements())
			{
				rowArticolo=(Articolo)vec.nextElement();
				if (debug)
				{
					System.out.println(debugInfo+rowArticolo.getNome()+" - "+rowArticolo.getCodice());
				}
				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getCodice(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col1);
				pdfcorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getMarca().getDescrizione(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col2);
				pdfcorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getTipo().getDescrizione()+" - "+rowArticolo.getNome(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col3);
				pdfcorpo.addCell(cell);
				
				cell = new Cell();
				cell.addElement(new Chunk(rowArticolo.getScaffale(),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(col4);
				pdfcorpo.addCell(cell);
				
				cell = new Cell();
				cell.addElement(new Chunk(nf0.format(rowArticolo.getQuantita()),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(col5);
				pdfcorpo.addCell(cell);
				
				cell = new Cell();
				// Flag 1 prints the rental price only, flag 2 prints rental and sale on two lines,
				// and any other value prints the sale price.
				if (rowArticolo.getFlgNoleggio()==1)
					cell.addElement(new Chunk("Nol.: "+getNf().format(rowArticolo.getPrezzoNoleggioIva()),PdfFontFactory.PDF_fPiccolo));
				else if (rowArticolo.getFlgNoleggio()==2)
				{
					cell.addElement(new Chunk("Nol.: "+getNf().format(rowArticolo.getPrezzoNoleggioIva()),PdfFontFactory.PDF_fPiccolo));
					cell.addElement(new Chunk("\nVend.:"+getNf().format(rowArticolo.getPrezzoBaseIva()),PdfFontFactory.PDF_fPiccolo));
				}
				else
					cell.addElement(new Chunk(getNf().format(rowArticolo.getPrezzoBaseIva()),PdfFontFactory.PDF_fPiccolo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(col6);
				pdfcorpo.addCell(cell);
	
			}
			// aggiungo la tabella al documento
			document.add(pdfcorpo);
			document.close();
			document=null;
			
		
		}
		
		
		catch (Exception e)
		{ 
			// On failure the stream is still returned and may be empty or partial.
			e.printStackTrace();
		}
		return ba;
	}
	
	/**
	 * When isLocale is true, "1.234,56" becomes "1234.56"; when false, "1,234.56" becomes
	 * "1234.56". A separator at index 0 is left alone, so ",5" stays ",5".
	 */
	public static final String  aggiustaStringaNumero(String numero, boolean isLocale)
	{
		if (isLocale)
		{
			if (numero.indexOf(".")>0)
				numero=numero.replace(".", "");
			if (numero.indexOf(",")>0)
				numero=numero.replace(",", ".");
		
		}
		else
		{
			if (numero.indexOf(",")>0)
				numero=numero.replace(",", "");
		}
		return numero;
		 
	}
	
	/**
	 * The class-level lock allows one import at a time. Codes are read from column 0 of the first
	 * sheet starting at the second row, the purchase price from column 4 and the sale price from
	 * column 5.
	 */
	public static final synchronized ResParm aggiornaListino(ApplParmFull apFull,String filename)
	{
		final String TAG_THREAD_MSG="aggiorna LISTINO ";
		Timer timer = new Timer();
		timer.start();
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"...inizio ...");
		ResParm rp = new ResParm(true);
		String testata="Cod.Art.";
		long totRighe=0;
		int se1=10;
		int se2 = 100;
		long articoliTrovati=0;
		long articoliAggiornati=0;
		long articoliNonTrovati=0;
		boolean isLocale =apFull.getParm("DOCBASE").getTesto().contains("devuser");
		System.out.println("aggiornaListino: islocale: "+isLocale);
		try 
		{
			Workbook wb=null;
			Sheet sheet;
			wb = Workbook.getWorkbook(new File(filename));
			sheet=wb.getSheet(0);
			int i;
			int posizioneDaIdentificare=0;
			jxl.Cell cellCodice;
			jxl.Cell cellPrezzoAcquisto;
			jxl.Cell cellPrezzoVendita;
			int numero_righe_vuote=0;
			i=1;//partiamo alla riga 2
			// Reading stops after 10 consecutive rows whose code is unreadable or empty. A
			// non-empty code resets the count.
			while (numero_righe_vuote<10)//se incontriamo 10 righe vuote si smette
			{
				cellCodice=null;
				try
				{
					// Reading past the sheet throws; the row is then counted as empty and i does
					// not advance.
					cellCodice=sheet.getCell(posizioneDaIdentificare, i);
				}
				catch (Exception e)
				{
					
				}
				if (cellCodice!=null)
				{
					cellPrezzoAcquisto=sheet.getCell(4, i);//prezzo di acquisto: colonna di indice 4
					cellPrezzoVendita=sheet.getCell(5, i);//prezzo di vendita: colonna di indice 5
					
					String s=cellCodice.getContents();
					s=s.trim();
					// Codes stored as numbers can read as "1234,00"; stripping the suffix lets
					// them match "1234".
					if (s.endsWith(",00"))
						s=s.substring(0,s.length()-3);

					if (!s.isEmpty())
					{
						numero_righe_vuote=0;

						Articolo articolo=new Articolo(apFull);
						articolo.findByCodiceFornitoreSerie(s,"");
						if (articolo.getDBState()==1)
						{
							articoliTrovati++;
							String pa=cellPrezzoAcquisto.getContents().trim();
							// The purchase price cell must be a numeric formula cell and the sale
							// price cell a plain numeric cell. Any other type throws
							// ClassCastException, which the outer catch takes, ending the import.
							// The result then keeps its initial status and gets no message.
							NumberFormulaCell cell=(NumberFormulaCell)cellPrezzoAcquisto;
                            double paValue=cell.getValue();
                            
                            pa=String.valueOf(paValue);
                            
                            String paDB=String.valueOf(articolo.getCostoNetto());
							// Prices are compared as String.valueOf of doubles. pa is never empty
							// after valueOf, so only a value difference triggers the save of the
							// cost.
							if (!pa.isEmpty() && !paDB.equals(pa))
							{
								articolo.setCostoNetto(paValue);
								articolo.superSave();
							}
						
							
							String pv=cellPrezzoVendita.getContents().trim();
							NumberCell cellPV=(NumberCell)cellPrezzoVendita;
							double pvValue=cellPV.getValue();
                            
                            pv=String.valueOf(pvValue);
							String pvDB=String.valueOf(articolo.getPrezzoBase());
							
							ListinoArticolo la=articolo.getListinoArticoloBase();
							if (!pv.isEmpty())
							{
								if (!pvDB.equals(pv))
								{
									la.setPrezzoLA(pvValue);
								}
								// An article counts as updated when either price changed. The list
								// row is saved then even if only the cost differed.
								if (!pvDB.equals(pv) || !paDB.equals(pa))
								{
									articoliAggiornati++;
									la.save();
								}
							}
						}
						else
						{
							articoliNonTrovati++;
						}
						


					}
					else
					{
						numero_righe_vuote++;
					}


					StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"Controllo Listino in corso: righe processate: "+i+" articoli aggiornati: "+articoliAggiornati+" TROVATI: "+articoliTrovati+" NON TROVATI: "+articoliNonTrovati);
					
					i++;
					if (i==528)
					{
						System.out.println("pioooo");
					}
					if (se1>0)
						if (i%se1 ==0)
							java.lang.System.out.print(".");
					if (se2>0)
						if (i%se2 ==0)
							java.lang.System.out.println(i);
				}
				else
					numero_righe_vuote++;
			}
			java.lang.System.out.println("Fine");
			String msg="Articoli trovati: "+articoliTrovati+"<br>articoli NON trovati: "+articoliNonTrovati+"<br>articoli aggiornati: "+articoliAggiornati;

			totRighe=i;
			rp.setMsg("Import listino xls eseguito con successo.<br>"+msg);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
		}
		timer.stop();
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,"Import listino xls eseguito con successo."+"Righe processate: "+totRighe+" durata: "+timer.getDurataSec()+" sec.");
		// The final message is removed right after it is written, so the tag is gone when the
		// method returns.
		StatusMsg.deleteMsgByTag(apFull, TAG_THREAD_MSG);
		String msg="Articoli trovati: "+articoliTrovati+"<br>articoli NON trovati: "+articoliNonTrovati+"<br>articoli aggiornati: "+articoliAggiornati;
		return rp;
	}

}
