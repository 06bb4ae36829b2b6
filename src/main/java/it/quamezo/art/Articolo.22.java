package it.quamezo.art;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.gtm.GoogleDataLayerBuilder;
import it.quamezo.util.FileWr;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;
import org.w3c.dom.Element;

public class Articolo extends _ArtAdapter
		implements Serializable,CartItemIterface,AddImgInterface,ArticoloInterface
{
	private long flgGoogleDB;
	private ArticoloVariante articoloVarianteKit;
	private long id_articoloVarianteKit;
	
	/**
	 * Builds the register as a PDF, two numbered pages per PDF page, writes it to a file and
	 * records the file name on ru. ru's result is set to failure first, so any exception leaves it
	 * marked failed. The stream is returned even on failure.
	 */
	public ByteArrayOutputStream creaRegistroDaVidimare(RegistroUsato ru)
	{
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		
		int pageNumber = 1;
		long l_id = 0;
		
		ResParm rp = new ResParm(false, "Attenzione! Creazione file registro usato fallita miseramente!");
		ru.setResParm(rp);
		

		try {
			//Set all margins
			document = new Document(PageSize.A4, 20, 20, 20, 10);
			writer = PdfWriter.getInstance(document, ba);

			document.open();


			int cellLeading = 8;

			float imgLogoWidth = 100.0f;

			Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
			if (imgLogoWidth > 0) {
				imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
			}
			imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);


			Cell cell;
			Cell cell1 = new Cell();
			

			{
				cell1.add(new Chunk(imgLogo, 0, 0));
				String header;

				header = getParm("HEAD_DOC1").getTesto();
				cell1.add(new Chunk("\n" + header, PDF_fPiccolissimo));
				cell1.setLeading(10);
				cell1.setColspan(8);
				cell1.setBorder(Table.NO_BORDER);
			}

			Cell cell2 = new Cell();

			{
				String header;

				header = getParm("HEAD_DOC2").getTesto();
				cell2.add(new Chunk(header, PDF_fPiccolissimo));
				cell2.setLeading(10);
				cell2.setBorder(Table.NO_BORDER);
				cell2.setColspan(7);
			}

			Cell cellSpazio = new Cell();

			{
				String header;

				header = "";
				cellSpazio.add(new Chunk(header, PDF_fPiccolissimo));
				cellSpazio.setLeading(10);
				cellSpazio.setBorder(Table.NO_BORDER);
				cellSpazio.setColspan(20);
			}


			// Each pass prints pages i and i+1, so start 1 and end 10 gives i = 1,3,5,7,9: five
			// PDF pages numbered 1 to 10. Because the test is i < end, the last page printed can
			// be end itself.
			for (int i = (int) ru.getPaginaInizio(); i < ru.getPaginaFine(); i=i+2) {

				///////// numero di colonne
				pdfcorpo = new Table(20);
				pdfcorpo.setWidth(100);
				pdfcorpo.setPadding(2);
				pdfcorpo.setSpacing(0);
				pdfcorpo.setWidths(colWidthsRighe20);

				pdfcorpo.setBorder(Table.NO_BORDER);

				// The header row fills all 20 columns: cell1 spans 8, cell2 spans 7 and the page
				// number spans 5. The same cell objects are reused for both halves and for every
				// table.
				pdfcorpo.addCell(cell1);
				pdfcorpo.addCell(cell2);

				{

					cell = new Cell();
					cell.add(new Chunk("" + i, PDF_fMedioB));
					cell.setLeading(10);
					cell.setBorder(Table.NO_BORDER);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setColspan(5);
					pdfcorpo.addCell(cell);
				}
				
				//65 righe x 20 cell
				for (int j = 0; j < 65; j++) {
					pdfcorpo.addCell(cellSpazio);
				}
				
				{
					pdfcorpo.addCell(cell1);
				}

				{
					pdfcorpo.addCell(cell2);
				}
				
				{

					cell = new Cell();
					cell.add(new Chunk("" + (i + 1), PDF_fMedioB));
					cell.setLeading(10);
					cell.setBorder(Table.NO_BORDER);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setColspan(5);
					pdfcorpo.addCell(cell);
				}

				document.add(pdfcorpo);
				
				document.newPage();
			}


			document.close();
			document = null;
			
			
			// The millisecond timestamp keeps names distinct between runs.
			String nomeFile = "regusato_" + Calendar.getInstance().getTimeInMillis() + ".pdf";;
			
			createFileFromByteArray(ba, nomeFile);
			System.out.println("Creato file registro usato " + nomeFile);
			
			ru.setFileName(nomeFile);
			ru.setResParm( new ResParm(true, "File registro usato da vidimare creato correttamente") );

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ba;
		
	}

	
	@Override
	public boolean isPrezzoBarratoValido()
	{
		// A crossed-out price is shown only when it is positive and above the public price.
		if (getPrezzoIvatoBarrato() > 0 && getPrezzoIvatoBarrato() > this.getPrezzoPubblicoIva(null)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrezzoVenditaSalito()
	{
		// A previous price or cost of zero means there is no history, so none of these checks
		// report a change.
		if (getImponibilePrecedente() > 0 && getImponibilePrecedente() < getPrezzoBase()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPrezzoVenditaSceso()
	{
		if (getImponibilePrecedente() > 0 && getImponibilePrecedente() > getPrezzoBase()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCostoAcquistoSalito()
	{
		if (getCostoPrecedente() > 0 && getCostoNuovo() > 0 && getCostoPrecedente() < getCostoNuovo()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isCostoAcquistoSceso()
	{
		if (getCostoPrecedente() > 0 && getCostoNuovo() > 0 && getCostoPrecedente() > getCostoNuovo()) {
			return true;
		} else {
			return false;
		}
	}

	public String getCCLinkDettaglioCanonical(String lang)
	{
		ArticoloCR CR = new ArticoloCR();
		CR.setLang(lang);
		return getWwwAddressParm() + getCCLinkDettaglio(CR);
	}

	@Override
	public String getCCLinkDettaglio()
	{
		// Picks the link form. No size gives form A. A size plus a variant and a kit variant gives
		// TK. Any other size case gives T.
		ArticoloCR CR = new ArticoloCR(getApFull());

		if (getId_articoloTaglia() > 0) {

			CR.setId_articoloTaglia(getId_articoloTaglia());
			CR.setId_taglia(getArticoloTaglia().getId_taglia());
			if (getId_articoloVariante() > 0) {
				if (getId_articoloVarianteKit() > 0) {
					CR.setId_articoloVarianteKit(getId_articoloVarianteKit());
					return getCCLinkDettaglioTK(CR);
				} else {
					return getCCLinkDettaglioT(CR);
				}
			} else {
				return getCCLinkDettaglioT(CR);
			}

		} else {

			return getCCLinkDettaglioA(CR);

		}

	}
	
	@Override
	public String getCCLinkDettaglioA(ArticoloCR CR)
	{

		// CR may be null here, but if present its language must not be null. An empty language
		// falls back to "it".
		String lang = (CR != null && !CR.getLang().isEmpty() ? CR.getLang() : "it");

		StringBuilder sb = new StringBuilder();
		StringBuilder sbCmd = new StringBuilder();

		if (getId_articoloVariante() == 0) {
			sb.append(convertStringToLink(getDescrizioneNomeUrl()).toLowerCase());
		} else {
			sb.append(convertStringToLink(getArticoloVariante().getDescrizioneNomeUrl()).toLowerCase());
		}

		sb.append("-");

		if ( !getTipo().getDescrizioneLink(lang).isEmpty() ) {
			sb.append(getTipo().getDescrizioneLink(lang).replace(" ", "-").toLowerCase());
		} else {
			sb.append(getTipo().getDescrizioneCompletaMinus(lang).toLowerCase());
		}

		// The slug is made lowercase before repeats are removed.
		sb = new StringBuilder(eliminaDoppioniInStringa(sb.toString().toLowerCase(), "-", 1, false));

		sbCmd.append("+");

		sbCmd.append("d");

		sbCmd.append("-");

		sbCmd.append(getId_articolo());

		sbCmd.append("-");

		sbCmd.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sbCmd.append("-");

		if (CR != null) {
			sbCmd.append(CR.getSearchTxtWeb());
		}

		sbCmd.append("-");

		sbCmd.append(lang);

		sbCmd.append(".html");

		// The brand is prefixed only when the slug does not already contain it. This happens after
		// repeats are removed and before the length cut, so a cut never drops it.
		if ( getParm("CC_LINK_WEB_CON_MARCA").isTrue() && sb.toString().toLowerCase().indexOf(getMarca().getDescrizione().toLowerCase()) < 0) {
			sb.insert(0, getMarca().getDescrizione().toLowerCase() + "-");
		}


		// il link completo (indirizzo web compreso) non deve superare gli 80 caratteri
		long realMaxlinkLength = 80 - getWwwAddressParm().length();
		
		
		// Only the slug is shortened; the command part is kept whole. With a 30-char address and a
		// 20-char command, realMaxlinkLength is 50 and the slug keeps its first 31 chars, then is
		// cut back to its last "-" so no word is split.
		if (sb.length() + sbCmd.length() > realMaxlinkLength) {

			if (realMaxlinkLength - sbCmd.length() + 1 > 0) {
				String pre = sb.substring(0, (int) (realMaxlinkLength - sbCmd.length() + 1));
				if (pre.lastIndexOf("-") > 0) {
					pre = pre.substring(0, pre.lastIndexOf("-"));
				}
				return pre.toLowerCase() + sbCmd.toString().toLowerCase();
			
			} else {
				return sb.toString().toLowerCase() + sbCmd.toString().toLowerCase();
			}
		} 

	   
		return sb.toString().toLowerCase() + sbCmd.toString().toLowerCase();

	}
	
	/**
	 * Spezza il template nelle sue frasi (separate dal punto) e tiene quelle prima e dopo
	 * la frase col tag (#) finche' la lunghezza, sommata a parmSize, non supera maxSize.
	 */
	public static final String getCCSeoMinimalTemplate (String template, long maxSize, long parmSize) {
	
		// Returns the template unchanged when it fits. For example, 15 chars + parmSize 6 - 1 = 20
		// fits maxSize 20.
		if (template.length() + parmSize - 1 <= maxSize) {
			return template;
		}
		
		StringTokenizer st = new StringTokenizer(template, ".");
		// Linked sets keep sentence order and drop repeated sentences.
		LinkedHashSet <String> tokenPreTag = new LinkedHashSet<String>();
		LinkedHashSet <String> tokenPostTag = new LinkedHashSet<String>();
		String tokenTag = "";
			
		boolean tagFound = false;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();

			if (token.indexOf("#") >= 0) {
				// If several sentences contain "#", the last one wins, and sentences after the
				// first tag count as post-tag.
				tokenTag = token;
				tagFound = true;
			} else if (tagFound) {
				tokenPostTag.add(token);
			} else {
				tokenPreTag.add(token);
			}

		}
		
		//Costruiamo il risultato con i tokenPreTag
		StringBuilder sbResult = new StringBuilder();
		boolean maxSizeSuperata = false;
		for (String token : tokenPreTag) {
			// Each pre-tag sentence is checked alone against the tag sentence plus parmSize, not
			// against the text built so far. The first one that does not fit ends the result, and
			// the tag sentence is then left out.
			if (token.length() + tokenTag.length() + 2 + parmSize > maxSize) {
				maxSizeSuperata = true;
				break;
			} else {
				sbResult.append(token);
				sbResult.append(". ");
			}
		}
		
		//Se non siamo ancora arrivati al max possiamo andare col tag dopo
		if (!maxSizeSuperata) {
			sbResult.append(tokenTag);
			sbResult.append(". ");
			
			for (String token : tokenPostTag) {
				// Post-tag sentences are added while the running length still fits, stopping at
				// the first that does not.
				if (token.length() + sbResult.length() + 2 + parmSize <= maxSize) {
					sbResult.append(token);
					sbResult.append(". ");
				} else {
					maxSizeSuperata = true;
					break;
				}
			}
				
		}
		
		// trim drops the trailing space left by the last ". ".
		return sbResult.toString().trim();
	}
	
	public String getCCLinkDettaglioFullMessaging(ArticoloCR CR)
	{
		
		// The "+" marker of the link is encoded so it is not read as a space when the link is
		// passed inside a message URL.
		return (Attivita.getDefaultInstance(getApFull()).getWwwAddress() + getCCLinkDettaglio(CR)).replace("+", "%2B");
	}
	
	public String getTFLinkDettaglio2(ArticoloCR CR)
	{

		String lang = (CR != null && !CR.getLang().isEmpty() ? CR.getLang() : "it");

		StringBuilder sb = new StringBuilder();

		sb.append(convertStringToLink(getMarca().getDescrizione()));

		sb.append("-");
		
		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		sb.append(getTipo().getDescrizioneCompletaPlus(lang));

		sb.append("-");

		if (CR == null) {
			sb.append("articolo");
		} else {
			sb.append(translate("articolo", lang));
		}

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");
		
		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");

		sb.append(lang);

		sb.append(".html");

		return sb.toString();

	}

	@Override
	public String getCCLinkDettaglioT(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();


		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		// CR must be non-null here, as in the TK and add-row links. Both T and TK links are
		// lowercased.
		sb.append(getTipo().getDescrizioneCompletaMinus(CR.getLang()));

		sb.append("+");

		sb.append("dt");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");

		sb.append(CR.getId_taglia() == 0 ? "" : CR.getId_taglia());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getLang());

		sb.append(".html");

		return sb.toString().toLowerCase();

	}

	@Override
	public String getCCLinkDettaglioTK(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();


		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		sb.append(getTipo().getDescrizioneCompletaMinus(CR.getLang()));

		sb.append("+");

		sb.append("dtk");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");

		sb.append(CR.getId_taglia() == 0 ? "" : CR.getId_taglia());

		sb.append("-");

		sb.append(getId_articoloVarianteKit() == 0 ? "" : getId_articoloVarianteKit());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getLang());

		sb.append(".html");	

		return sb.toString().toLowerCase();

	}
	
	public String getCCLinkDettaglioKitTK_XXXXX(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();

		sb.append(convertStringToLink(getDescrizioneNomeUrl()));

		sb.append("-");

		sb.append(getTipo().getDescrizioneCompletaPlus(CR.getLang()));

		sb.append("+");

		sb.append("dktk");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append(getId_articoloVariante() == 0 ? "" : getId_articoloVariante());

		sb.append("-");
		
		sb.append(CR.getId_taglia() == 0 ? "" : CR.getId_taglia());
		
		sb.append("-");

		sb.append(getId_articoloVarianteKit() == 0 ? "" : getId_articoloVarianteKit());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getLang());

		sb.append(".html");	

		return sb.toString();

	}

	
	public String getCCLinkEbay() {

		// A link is given only when both the offer id and the item id are present.
		if (!getEbayOfferId().isEmpty() && !getEbayItemId().isEmpty()) {
            return "https://www.ebay.it/itm/" + getEbayItemId();
		} else {
			return "";
		}
		
	}
	public String getCCLinkAddItemRow(ArticoloCR CR)
	{

		StringBuilder sb = new StringBuilder();

		sb.append("+");

		sb.append("addItemRow");

		sb.append("-");

		sb.append(getId_articolo());

		sb.append("-");

		sb.append("1");
			
		sb.append("-");

		sb.append(CR.getFlgTipoVisualizzazione());

		sb.append("-");

		sb.append(CR.getId_tipoSel());

		sb.append("-");

		sb.append(CR.getFiltri_id());

		sb.append("-");

		sb.append(CR.getSearchTxtWeb());

		sb.append("-");

		sb.append(CR.getFlgOrderBy());

		sb.append("-");

		sb.append(CR.getPageNumber());

		sb.append("-");

		sb.append(CR.getPageRow());

		sb.append(".html");	

		return sb.toString();

	}

	public ResParm creaFileXmlIdealo(ArticoloCR CR)
	{
		
		// Reuses the Google feed generation and expects the temp file name back as a String. Its
		// message is kept and extended.
		ResParm rp = creaFileXmlGoogle(CR, false, true);
		String temp = (String) rp.getReturnObj();
		
		String fileXml = getDocBase() + apFull.getParm("PATH_TMP").getTesto() + temp;
		String idealoFile = "_idealo/idealo-f3.xml";
		String idealoPermanentFileName = getDocBase() + idealoFile;
		
		try {
			// The feed is copied to a fixed path, so each run overwrites the last one. On success
			// the return object becomes that relative path.
			DBAdapter.copyFile(fileXml, idealoPermanentFileName);
			rp.setMsg(rp.getMsg() + "<br>Copia su file IDEALO XML tmp " + idealoPermanentFileName + " avvenuta con successo."); 
			rp.setReturnObj(idealoFile);
		} catch (Exception e) {
			
			rp.setStatus(false);
			rp.setException(e);
		}
		
		return rp;
	}
	
	public ResParm creaFileTxtMicrosoft(ArticoloCR CR)
	{
		String TAG_THREAD_MSG = "MICROSOFT MERCHANT CREAZIONE FILE ";

		ResParm rp = new ResParm(true);
		
		try {

			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file txt....");
			boolean soloLink = false;
			int numRecord = 0;
			String tagIdealo = "";

			Attivita attivita = Attivita.getDefaultInstance(getApFull());

			String msFile = "ms_" + System.currentTimeMillis() + ".xml";
			String filename = getDocBase() + getParm("PATH_TMP").getTesto() + msFile;
			String msPermanentFileName = getDocBase() + "_feed/" + CR.getFileNameMs();


			//SE NECESSARIO CREO IL PERCORSO
			File xmlFile = new File(filename);
			String theDir = xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(File.separator) + 1);
			File theDirFile = new File(theDir);
			if (!theDirFile.exists()) {
				theDirFile.mkdirs();
			}

			//CANCELLO IL FILE VECCHIO
			new File(filename).delete();
			
			//SE NECESSARIO CREO IL PERCORSO
			File theDirFileMs = new File(getDocBase() + "_feed/");
			if (!theDirFileMs.exists()) {
				theDirFileMs.mkdirs();
			}

			Element e = null;

			// These filters are forced whatever the caller set: only Google-flagged, web-ready,
			// not excluded items.
			CR.setFlgGoogle(1);
			CR.setFlgReadyForWeb(1);
			CR.setFlgEscludiWeb(0);

			// A zero minimum price is replaced by the configured export minimum.
			if (CR.getPrezzoDa() == 0) {
				CR.setPrezzoDa(attivita.getPGooglePrezzoPubblicoMinimoXExport());
			}
			
			// The quantity filter is switched on only when a positive minimum is configured and
			// the caller set none.
			if (CR.getQtaDa() == 0 && attivita.getPGoogleQtaMinimaXExport() > 0) {
				CR.setQtaDa(attivita.getPGoogleQtaMinimaXExport());
				CR.setFlgQta(1);
			}

			Vectumerator vec = findByCR(CR, 0, 0); 

			String title = getParm("TITLE").getTesto();
			String www_address = getParm("P_WWW_ADDRESS").getTesto();

			String lang = CR.getLang();
			if (lang.isEmpty()) {
				lang = "it";
				CR.setLang(lang);
			}

			NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
			nf2.setMaximumFractionDigits(2);
			nf2.setMinimumFractionDigits(2);

			String wwwAddess = getWwwAddressParm();

			FileWr fw = new FileWr(msPermanentFileName);
			String SEP = "/t";
			String intestazione = "id" +
					SEP + "title" +
					SEP + "brand" +
					SEP + "link" +
					SEP + "price" +
					SEP + "description" +
					SEP + "image_link" +
					SEP + "mpn\t" +
					"gtin" +
					SEP + "availability" +
					SEP + "condition" +
					SEP + "product_type" +
					SEP + "product_category" +
					SEP + "bingads_grouping\t" +
					"bingads_label" +
					SEP + "custom_label_0" +
					SEP + "custom_label_1" +
					SEP + "custom_label_2" +
					SEP + "custom_label_3" +
					SEP + "custom_label_4" +
					SEP + "bingads_redirect" +
					SEP + "sale_price" +
					SEP + "sale_price_effective_date";
					
			fw.writeLine(intestazione);

			int currentRecord = 0;
			while (vec.hasMoreElements()) {
				currentRecord++;
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file txt...." + currentRecord + " su " + vec.getTotNumberOfRecords());

				Articolo rowbean = (Articolo) vec.nextElement();
				
				// Only articles without variants are written. For articles with variants, matching
				// variants are counted in numRecord but no row is written, so the count can exceed
				// the rows in the file.
				if (rowbean.getFlgUsaVarianti()==0) {
				
					numRecord++;
					fw.writeLine(rowbean.getRecordMicrosoftMerchant(lang, CR));
					
					int i = 0;
					
				} else {

					// le varianti vengono solo contate
					ArticoloVarianteCR CRAv = new ArticoloVarianteCR();
					CRAv.setId_articolo(rowbean.getId_articolo());
					// Variants are filtered with the same quantity settings as the articles.
					CRAv.setFlgQta(CR.getFlgQta());
					CRAv.setQtaDa(CR.getQtaDa());
					CRAv.setQtaA(CR.getQtaA());
						
					Vectumerator<ArticoloVariante> vecAV = new ArticoloVariante(getApFull()).findByCR(CRAv, 0, 0);
					while ( vecAV.hasMoreElements() ) {
						ArticoloVariante rowAV = vecAV.nextElement();
						
						numRecord++;
						
					}	
					
				}

			}

			fw.closeFile();
			
			rp.setStatus(true);
			rp.setReturnObj(msFile);
			rp.setMsg("Generazione file MICROSOFT TXT " + msPermanentFileName + " avvenuta con successo.<br> Numero Record: " + numRecord);

		} catch (Exception e) {
			handleDebug(e);
			
			rp.setException(e);
			rp.setStatus(false);
		}

		// The progress message is removed whether generation succeeded or failed.
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
		return rp;
	}
	

	public String getCCDataLayerDetail()
	{
		return GoogleDataLayerBuilder.getDettaglioProdotto("eec.detail", this);
	}

	public String getDispoLevelSchema()
	{
		// Levels 0, 1 and 2 map to schema.org availability values; any other level gives an empty
		// string.
		switch (getDispoLevel()) {
			case 0:
				return "https://schema.org/OutOfStock";
			case 1:
				return "https://schema.org/LimitedAvailability";
			case 2:
				return "https://schema.org/InStock";
			default:
				return "";
		}
	}

	/**
	 * @return the flgGoogleDB
	 */
	public long getFlgGoogleDB()
	{
		return flgGoogleDB;
	}

	/**
	 * @param flgGoogleDB the flgGoogleDB to set
	 */
	public void setFlgGoogleDB(long flgGoogleDB)
	{
		this.flgGoogleDB = flgGoogleDB;
	}

	/**
	 * @return the articoloVarianteKit
	 */
	public ArticoloVariante getArticoloVarianteKit()
	{
		// Loaded lazily from id_articoloVarianteKit. The setter below stores the object without
		// changing that id.
		articoloVarianteKit = (ArticoloVariante) getSecondaryObject(articoloVarianteKit, ArticoloVariante.class, getId_articoloVarianteKit());
		return articoloVarianteKit;
	}

	/**
	 * @return the id_articoloVarianteKit
	 */
	public long getId_articoloVarianteKit()
	{
		return id_articoloVarianteKit;
	}

	/**
	 * @param articoloVarianteKit the articoloVarianteKit to set
	 */
	public void setArticoloVarianteKit(ArticoloVariante articoloVarianteKit)
	{
		this.articoloVarianteKit = articoloVarianteKit;
	}

	
}
