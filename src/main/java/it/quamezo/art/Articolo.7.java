package it.quamezo.art;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The Articolo bean class.
 */
public class Articolo extends _ArtAdapter implements Serializable,CartItemIterface, AddImgInterface,ArticoloInterface {
	// caratteristiche
	private String caratteristiche;
	// Variabili
	private String seriale;
	private String altreCompatibilita;
	private long flgSerialiMassivi;
	private long flgUsaVarianti;

	private ArticoloVariante articoloVariante;
	private long flgStampaEtichette = 0;
	private Date dataCambiamentoPrezzo;

	private long flgUsaVariantiArt;
	// Campi Calcolati
	private double ricaricoBaseNew;
	private double quantita;

	public void updateErroriSeo(){
		StringBuilder sb = new StringBuilder();
		String br = "<br>";
		// SEO_VERSION 0 checks the CC title and meta description, 1 checks the TF ones; any other
		// value leaves the error text empty. Only the Italian texts are checked.
		if(getParm("SEO_VERSION").getNumeroLong()==0){
			if(getCCSeoTitle("it").length() > 60){
				sb.append("Titolo pagina troppo lungo(>60): " + getCCSeoTitle("it").length());
				sb.append(br);
			}
			if(getCCTagH1("it").length() > 70){
				sb.append("Tag H1 troppo lungo(>70): " + getCCTagH1("it").length());
				sb.append(br);
			}
			if(getCCTagH2Web("it").length() > 70){
				sb.append( "Tag H2 troppo lungo(>70): " + getCCTagH2Web("it").length());
				sb.append(br);
			}
			String link = getCCLinkDettaglio(new ArticoloCR());
			if(link.length() > 80){
				sb.append( "Link Url troppo lungo (>80): " + link.length());
				sb.append( br);
			}
			if(getCCMetaDescriptionWeb("it").length() > 150){
				sb.append( "Meta Description troppo lunga(>150): "
						+ getCCMetaDescriptionWeb("it").length());
				sb.append( br);
			}
		}
		else if(getParm("SEO_VERSION").getNumeroLong()==1){
			if(getTFSeoTitle("it").length() > 60){
				sb.append( "Titolo pagina troppo lungo(>60): " + getTFSeoTitle("it").length());
				sb.append( br);
			}
			if(getCCTagH1("it").length() > 70){
				sb.append("Tag H1 troppo lungo(>70): " + getCCTagH1("it").length());
				sb.append(br);
			}
			if(getCCTagH2Web("it").length() > 70){
				sb.append( "Tag H2 troppo lungo(>70): " + getCCTagH2Web("it").length());
				sb.append(br);
			}
			String link = getCCLinkDettaglio(new ArticoloCR());
			if(link.length() > 80){
				sb.append( "Link Url troppo lungo (>80): " + link.length());
				sb.append(br);
			}
			if(getTFMetaDescriptionWeb("it").length() > 150){
				sb.append("Meta Description troppo lunga(>150): "
						+ getTFMetaDescriptionWeb("it").length());
				sb.append(br);
			}
		}
		// The error text is replaced on every call, with messages separated by <br>.
		setErroriSeo(sb.toString());
	}

	/**
	 * Aggiorna il codice del bean.
	 * @param l_codice Codice.
	 * @return L'esito del salvataggio.
	 */
	public ResParm aggiornaCodice(String l_codice){
		// Saves the whole bean, not just the code.
		this.setCodice(l_codice);
		return super.save();
	}

	/**
	 * Restituisce il seriale.
	 * @return Il seriale.
	 */
	public String getSeriale(){
		return seriale == null ? "" : seriale.trim();
	}

	public void setSeriale(String seriale){
		this.seriale = seriale;
	}

	public long getFlgUsaVarianti(){
		return this.flgUsaVarianti;
	}

	public void setFlgUsaVarianti(long flgUsaVarianti){
		this.flgUsaVarianti = flgUsaVarianti;
	}

	/**
	 * Cerca le variaianti per fabric.
	 * @return L'esito della ricerca.
	 */
	public Vectumerator<ArticoloArticoloTessuto> findArticoliTessuto(){// TODO
																		// trovare
																		// qualcosa
																		// di
																		// meglio
																		// rispetto
																		// a
																		// dipendere
																		// da
																		// una
																		// classe
																		// di
																		// tex
		ArticoloArticoloTessuto atf = new ArticoloArticoloTessuto(getApFull());
		return atf.findByArticolo(getId_articolo());
	}

	/**
	 * Restituisce la variante.
	 * @return La variante.
	 */
	public ArticoloVariante getArticoloVariante(){
		articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante,
				ArticoloVariante.class, getId_articoloVariante());
		return articoloVariante;
	}

	public void setArticoloVariante(ArticoloVariante newArticoloVariante){
		articoloVariante = newArticoloVariante;
	}

	/**
	 * Cerca l'articolo.
	 * @param CR CR per cui cercare.
	 * @param pageNumber Numero pagine.
	 * @param pageRows Numero righe.
	 * @return L'esito della ricerca.
	 */
	public Vectumerator findByCRAvx(ArticoloCR CR,int pageNumber,int pageRows){
		if(CR.getFlgTipoRicerca()==1){
			return findByCRSerMovimento(CR,
					pageNumber,pageRows);
		}
		// The first query lists articles with variants, one row per variant (and per size, when
		// sizes exist); the second lists articles without variants, with id_articoloVariante
		// forced to 0 so both halves of the union have the same columns.
		String s_Sql_Find1 = "select C.id_articoloTaglia, B.id_articoloVariante as id_articoloVariante, A.* from "
				+ "ARTICOLO" + " AS A "
				+ " JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo" + " LEFT JOIN "
				+ "ARTICOLO_TAGLIA" + " AS C ON " + "A.id_articolo=C.id_articolo AND B.id_articoloVariante=C.id_articoloVariante";
		String s_Sql_Find2 = "select C.id_articoloTaglia, 0 as id_articoloVariante, A.* from "
				+ "ARTICOLO"
				+ " AS A"
				+ " LEFT JOIN "
				+ "ARTICOLO_TAGLIA"
				+ " AS C ON "
				+ "A.id_articolo=C.id_articolo and (C.id_articoloVariante is null or C.id_articoloVariante=0) " ;
		String s_Sql_Order = " order by " + "A.nome, A.descrizione_it";
		PreparedStatement stmt;
		WcString wc = new WcString();
		StringBuffer wcArt = new StringBuffer("(");
		StringBuffer wcArtVar = new StringBuffer("(");
		if(!CR.getSearchTxt().trim().isEmpty()){
			String temp;
			String token;
			String star = "";
			temp = CR.getSearchTxt().trim();
			temp = prepareInputMySqlString(temp, true);
			temp = temp.replace("*", "%");
			StringTokenizer st = new StringTokenizer(temp.trim(), " ");
			// Tokens are ANDed. The first token must match the start of a field; every later token
			// gets a leading "%" so it can match anywhere. With the input "abc def", the searches
			// are 'abc%' and '%def%'.
			while(st.hasMoreTokens()){
				token = st.nextToken();
				token = star + token;
				// codiciAlternativi only matches whole entries in a comma-delimited list, so the
				// stored list needs a comma before and after each code.
				wcArt.append("(" + "A.codice like '" + token 
						+ "%'" + " or " + "A.nome like '" + token + "%'"
						+ " or " + "A.codiciAlternativi like '%," + token + ",%')");
				wcArtVar.append("(" + "A.codice like '" + token 
						+ "%'" + " or " + "A.nome like '" + token + "%'"
						+ " or " + "B.codiceVariante like '" + token + "%'"
						+ " or " + "B.codiciAlternativiV like '%," + token + ",%'"
						+ " or " + "B.nomeV like '" + token + "%')");
				if(st.hasMoreTokens()){
					wcArt.append(" and ");
					wcArtVar.append(" and ");
					star = "%";
				}
			}
			wcArt.append(")");
			wcArtVar.append(")");
		}
		// wcArt starts as "(", so its length exceeds 2 only when at least one search token was
		// appended.
		if(wcArt.length() > 2){
			wc.addWc("(" + wcArt.toString() + " and " +
					"(" + "A.flgUsaVarianti=0 or A.flgUsaVarianti is null)" + " and "
					+ "A.flgNascondi" + ">-1" + " and "
					+ "A.dataFineVld" + " is null" + ") OR (" + wcArtVar.toString() + " and " + "B.id_articoloVariante Is Not Null AND "
					+ "A.flgUsaVarianti" + "=1" + " and "
					+ "A.flgNascondi" + ">-1" + " and " + "A.dataFineVld" + " is null)");

		}else {
			wc.addWc("A.flgUsaVarianti=0 OR (B.id_articoloVariante Is Not Null AND "
					+ "A.flgUsaVarianti" + "=1" + " and "
					+ "A.flgNascondi" + ">-1" + " and " + "A.dataFineVld" + " is null)");
		}

		String wcSql1 = wc.toString();
		// The second query takes the same filter plus A.flgUsaVarianti=0, so articles with
		// variants never show up in both halves.
		wc.addWc("A.flgUsaVarianti=0");
		String wcSql2 = wc.toString();
		try{

			stmt = getConn().prepareStatement(
					s_Sql_Find1 + wcSql1 + s_Sql_Order + " union "
							+ s_Sql_Find2 + wcSql2 + s_Sql_Order);
			return findRows(stmt,pageNumber,pageRows);
		}catch(SQLException e){
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	protected void fillFields(ResultSet rst){
		super.fillFields(rst);
		// Setta i campi database per verificare quando ha senso salvare
		setQuantitaDB(quantita);
		setCostoNettoDb(getCostoNetto());
		setFlgGoogleDB(getFlgGoogle());
		try{
			if(isColumnInResultSet(rst, "id_articoloVariante")){
				setId_articoloVariante(rst.getLong("id_articoloVariante"));
			}
			if(isColumnInResultSet(rst, "id_articoloTaglia")){
				setId_articoloTaglia(rst.getLong("id_articoloTaglia"));
			}
			if(isColumnInResultSet(rst, "seriale")){
				setSeriale(rst.getString("seriale"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public long getFlgStampaEtichette(){
		return this.flgStampaEtichette;
	}

	public void setFlgStampaEtichette(long flgStampaEtichette){
		this.flgStampaEtichette = flgStampaEtichette;
	}

	public String getStampaEtichette(){

		// -1 means the setting is inherited from the article type; values outside -1..1 show "??".
		if(flgStampaEtichette==0)
			return "No";
		else if(flgStampaEtichette==1)
			return "Si";
		else if(flgStampaEtichette==-1)
			return getTipo().getStampaEtichette();
		else return "??";
	}
	public long getFlgStampaEtichetteT(){
		// Resolves the inherited value, so callers see the type's flag instead of -1.
		if(getFlgStampaEtichette()==-1)
			return getTipo().getFlgStampaEtichette();
		else return getFlgStampaEtichette();
	}
	public ResParm copyAccessoriDaArticolo(long l_id_articolo){
		Accessorio row;
		Vectumerator vec;
		Articolo bean = new Articolo(getApFull());
		ResParm rp = new ResParm();
		bean.findByPrimaryKey(l_id_articolo);
		if(bean.getDBState() == 1){
			vec = bean.getAccessori();
			while(vec.hasMoreElements()){
				row = (Accessorio) vec.nextElement();
				// lo salva come nuovo record
				row.setDBState(0);
				row.setId_accessorio(0);
				// An accessory link can point either way. Whichever side was the source article is
				// repointed to this one, so the other side stays as it was.
				if(row.getId_articolo() == bean.getId_articolo()){
					row.setId_articolo(this.getId_articolo());

				}else{
					row.setId_articoloAssociato(this.getId_articolo());
				}
				rp = this.addAccessorio(row);
				// This stops at the first failure. Accessories copied before it stay added.
				if(!rp.getStatus()){
					return rp;
				}
			}
			rp.setStatus(true);
			rp.setMsg("Copia Accessori da " + bean.getDescrizioneCompleta() + " avvenuta con successo.");

		}else{
			rp.setStatus(false);
			rp.setMsg("Errore! Articolo sorgente inesistente. ");
		}
		return rp;
	}
	// PDF ETICHETTE IN A4
	public ByteArrayOutputStream creaLabelArticoloAccA4Pdf(ArticoloCR CR){
		long pHMarg = getParm("LABEL_ART_A4_MARGINE").getNumeroLong();
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try{
			Articolo rowBean;
			document = new Document(PageSize.A4, 0, 0, 0, 0);
			// Define the PdfWriter
			writer = PdfWriter.getInstance(document, ba);
			document.open();
			long labelNumber = 0;					
			String dim = getParm("LABEL_ART_A4_COL_ROW").getTesto();
			// LABEL_ART_A4_COL_ROW holds "columns,rows", for example "4,8". It needs a comma or
			// the parse throws, and any exception returns an empty stream.
			int nCol = Integer.parseInt(dim.substring(0,dim.indexOf(',')));
			int nRow = Integer.parseInt(dim.substring(dim.indexOf(',')+1));
			float[] widths = { (float) 0.25, (float) 0.25, (float) 0.25, (float) 0.25 };
			pdfPcorpo = new PdfPTable(widths);
			pdfPcorpo.setWidthPercentage(100);
			PdfPCell cell;
			// Blank cells come first and count as labels, so printing can start after labels
			// already used on the sheet.
			if(CR.getBlankLabels() > 0){
				cell = new PdfPCell();
				// Each label is the A4 height (842 points) less the margin, split into rows. A
				// margin of 10 with 8 rows gives 104 points.
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / (float) nRow);
				cell.setBorder(0);
				for(int i = 0;i < CR.getBlankLabels();i++){
					labelNumber++;
					pdfPcorpo.addCell(cell);
				}
			}
			if(CR.getId_articolo() != 0){
				this.findByPrimaryKey(CR.getId_articolo());
				labelNumber = labelNumber + addLabelUnArticoloAccA4Pdf(nRow, CR.getNumLabels(), labelNumber, null);
			}else{
				Vectumerator vec = this.findByCR(CR, 0, 0);

				while(vec.hasMoreElements()){
					rowBean = (Articolo) vec.nextElement();

					labelNumber = labelNumber + rowBean.addLabelUnArticoloAccA4Pdf(nRow, CR.getNumLabels(), labelNumber, null);
				}
			}
			if(labelNumber==0){
					Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
					cell = new PdfPCell(ph);
					cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
					cell.setBorder(0);
					cell.setColspan(nCol);
					pdfPcorpo.addCell(cell);			
			}else{
				// Pads the last row to a full row of nCol cells, because PdfPTable does not render
				// an incomplete final row. With nCol 4 and 10 labels, 4 - 10 % 4 = 2 blank cells
				// are added; when the count is a multiple of nCol the result equals nCol and
				// nothing is added.
				long numberBlankCell = nCol - labelNumber % nCol;
				cell = new PdfPCell();
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
				cell.setBorder(0);

				if(numberBlankCell != nCol) 
					for(int i = 0;i < numberBlankCell;i++)
						pdfPcorpo.addCell(cell);
			}
			document.add(pdfPcorpo);
			document.close();
			document = null;
		}catch(Exception e){
			e.printStackTrace();
		}
		return ba;
	}

	/**
	 * Adds this article's accessory labels to the shared table and returns how many it added, so
	 * the caller keeps a running label count. It returns 0 when accessory printing is off or there
	 * is nothing to list.
	 */
	public int addLabelUnArticoloAccA4Pdf(int nRow,long numberOflabel,long labelNumber,String l_descrizione){
		PdfPCell cell;
		float pHMarg = 0;
		long paddingTop = 0;
		if(getFlgStampaAccessoriT()==1){
			int numbOflabelArt = 0;
			try{
				Vectumerator vec = getAccessori();
				if(vec.hasMoreElements()||!getAltreCompatibilita().isEmpty())
					{
					Accessorio row;

					if(l_descrizione == null || l_descrizione.isEmpty()){
						l_descrizione = getDescrizioneCompleta();
					}
					cell = new PdfPCell();
					cell.setBorder(0);
					cell.setPaddingLeft(8);
					cell.setPaddingRight(8);
					cell.setPaddingBottom(5);
					cell.addElement(new Chunk(l_descrizione + ": ", PdfFontFactory.PDF_fPiccolissimo5B));

					// The free-text compatibilities come first, then the accessory names joined by
					// " - ". The trim drops the leading space when that text is empty.
					String l_descrizioneAccessorio = getAltreCompatibilita()+" ";
					while(vec.hasMoreElements()){
						row = (Accessorio) vec.nextElement();
						l_descrizioneAccessorio += row.getArticoloAssociato(getId_articolo()).getNome();
						if(vec.hasMoreElements()){
							l_descrizioneAccessorio += " - ";
						}

					}

					cell.addElement(new Chunk(l_descrizioneAccessorio.trim(), PdfFontFactory.PDF_fPiccolissimo5));
					cell.setVerticalAlignment(4);
					cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / (float) nRow);
					for(int i = 0;i < numberOflabel;i++){
						// The top padding grows by 2 points per row, counting 4 labels per row.
						// labelNumber 13 with nRow 8 is row 3, giving a padding of 6.
						paddingTop = 2 * ((labelNumber / 4) % nRow);
						cell.setPaddingTop(paddingTop);
						numbOflabelArt++;
						labelNumber++;
						pdfPcorpo.addCell(cell);
					}
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			return numbOflabelArt;
		}else return 0;
	}
	public boolean hasAccessori(){
		// Free-text compatibilities count as accessories even when no accessory rows exist.
		if(!getAltreCompatibilita().isEmpty())
			return true;
		return getAccessori().hasMoreElements();
	}
	public boolean hasComponentiArticoli(){
		return getArticoliComponenti().hasMoreElements();
	}
	public boolean isPrezzoChangedToday(){
		// Only records loaded from the database qualify; a missing date counts as not changed.
		if(this.getDBState()==1){
			if(this.getDataCambiamentoPrezzo()==null)
				return false;
			else if(getDateDiff(this.getDataCambiamentoPrezzo(),getToday())==0){
				return true;
			}else return false;
		}else return false;
	}
	public boolean isCostoChangedToday(){
		if(this.getDBState()==1){
			if(this.getDataUltimoCosto()==null)
				return false;
			else if(getDateDiff(this.getDataUltimoCosto(),getToday())==0){
				return true;
			}else return false;
		}else return false;
	}
	@Override
	public Date getDataCambiamentoPrezzo(){
		// The date comes from the base price list, not from the dataCambiamentoPrezzo field set by
		// the price update methods.
		return getListinoArticoloBase().getDataCambiamentoPrezzoLA();
	}
	public void setDataCambiamentoPrezzo(Date dataCambiamentoPrezzo){
		this.dataCambiamentoPrezzo = dataCambiamentoPrezzo;
	}
	public void aggiornaPrezzoPubblicoERivalutazione(double nuovoPrezzoPubblico,double nuovoPrezzoRiv){
		setDataCambiamentoPrezzo(getToday());
		ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
		// The price entered includes VAT; the base price list stores it net. 122 at 22% gives 100.
		listinoArticoloBase.setPrezzoLA(DBAdapter.scorporaIva(nuovoPrezzoPubblico, getIva().getAliquota()));
		listinoArticoloBase.save();
		// A revaluation record is added only when the revalued cost actually changes.
		if(getCostoAcquistoORivalutato() != nuovoPrezzoRiv){
			Rivalutazione riv = new Rivalutazione(getApFull());
			riv.setId_articolo(getId_articolo());
			riv.setDataRivalutazione(getToday());
			riv.setImponibileRivalutazione(nuovoPrezzoRiv);
			this.addRivalutazione(riv);
			setCostoRivalutazione(nuovoPrezzoRiv);
		}
		super.save();
	}
	public void aggiornaPrezzoPubblico(double nuovoPrezzoPubblico,double	 nuovoCostoNetto){
		// The previous cost and taxable price must be captured before the new cost and list price
		// overwrite them.
		setCostoPrecedente(getCostoNetto());
		setImponibilePrecedente(getPrezzoBase());
		setCostoNetto(nuovoCostoNetto);
		setDataUltimoCosto(getToday());
		setDataCambiamentoPrezzo(getToday());
		ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
		listinoArticoloBase.setPrezzoLA(DBAdapter.scorporaIva(nuovoPrezzoPubblico, getIva().getAliquota()));
		listinoArticoloBase.save();
		super.save();
	}
	public void aggiornaPrezzoPubblicoImponibile(double nuovoPrezzoPubblicoImponibile){
		setImponibilePrecedente(getPrezzoBase());
		setDataCambiamentoPrezzo(getToday());
		ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
		// This price is already net of VAT and is stored as it is.
		listinoArticoloBase.setPrezzoLA(nuovoPrezzoPubblicoImponibile);
		listinoArticoloBase.save();
		super.save();
	}

	public long getFlgUsaVariantiArt(){
		return this.flgUsaVariantiArt;
	}

	public void setFlgUsaVariantiArt(long flgUsaVariantiArt){
		this.flgUsaVariantiArt = flgUsaVariantiArt;
	}
	
	
	public double getCostoAcquistoUltimoConIva(){
		if(getId_articolo()!=0){
			ArticoloFornitore af = new ArticoloFornitore(getApFull());
			Vectumerator vec=af.findById_articoloFornitore(getId_articolo(),0,1,1);
			if(vec.hasMoreElements()){
				af=(ArticoloFornitore)vec.nextElement();
				return af.getCostoTotaleIvato();
			}else
				return 0;
		}else  
			return 0;
		
	}
	public String getAltreCompatibilita(){
		// un paragrafo vuoto vale come testo vuoto
		if(altreCompatibilita!=null && altreCompatibilita.equals("<p><br></p>")){
			altreCompatibilita="";
		}
		return altreCompatibilita==null?"":altreCompatibilita.trim();
	}
	public void setAltreCompatibilita(String altreCompatibilita){
		this.altreCompatibilita=altreCompatibilita;
	}
	
	public double getCostoAcquistoUltimo(){
		// Returns 0 for an article not yet saved (id 0) or one with no supplier rows.
		if(getId_articolo()!=0){
			ArticoloFornitore af = new ArticoloFornitore(getApFull());
			Vectumerator vec=af.findById_articoloFornitore(getId_articolo(),0,1,1);
			if(vec.hasMoreElements()){
				af=(ArticoloFornitore)vec.nextElement();
				return af.getCostoTotale();
			}else
				return 0;
		}else  
			return 0;
		
	}
	public double getCostoAcquistoUltimo(Clifor l_clifor){
		// Returns 0 if either id is 0 or no record links that supplier to this article.
		if(getId_articolo()!=0&&l_clifor.getId_clifor()!=0){
			ArticoloFornitore af = new ArticoloFornitore(getApFull());
			af.findByFornitoreArticolo(l_clifor.getId_clifor(), getId_articolo(),
					1);
			if(af.getDBState()==1)
				return af.getCostoTotale();
			else
				return 0;
		}else  
			return 0;
		
	}
	public double getRicaricoPAUltimo(){
		return getRicaricoCalc(getCostoAcquistoUltimo());
	}
	public double getRicaricoEffettivoDaCostoConfezione(){
		return getRicaricoCalc(getTotCostoConfezione());
	}
	/**
	 * Markup as a percentage over cost: (price / cost - 1) * 100. Price 150 and cost 100 give 50.
	 * A zero cost returns 0 instead of dividing.
	 */
	private double getRicaricoCalc(double l_costo){
		if(l_costo!=0){
			DoubleOperator temp=new DoubleOperator(getPrezzoPubblico());
			temp.setScale(4,1);
			temp.divide(l_costo);
			temp.subtract(1);
			temp.multiply(100);
			temp.setScale(4,1);
			return temp.getResult();
		}else
		return 0;
	}
	public double getRicaricoBaseNew(){
		return ricaricoBaseNew;
	}
	public void setRicaricoBaseNew(double ricaricoBaseNew){
		this.ricaricoBaseNew=ricaricoBaseNew;
	}
	public ResParm aggiornaRicaricoSeZero(){
		ResParm rp = new ResParm(true);
		// Only an empty markup is filled in. Otherwise nothing is saved and a successful result is
		// returned.
		if(this.getRicaricoBase()==0)
		{
			setRicaricoBase(getRicaricoPAUltimo());
			rp=super.save();
		}
		return rp;
	}
	
	public long getFlgSerialiMassivi(){
		return flgSerialiMassivi;
	}
	public void setFlgSerialiMassivi(long flgSerialiMassivi){
		this.flgSerialiMassivi=flgSerialiMassivi;
	}
	public String getCaratteristiche(){
		return caratteristiche == null ? "" : caratteristiche.trim();
	}
	public void setCaratteristiche(String compatibilita){
		caratteristiche=compatibilita;
	}

}
