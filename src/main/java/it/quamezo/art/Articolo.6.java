package it.quamezo.art;
import it.quamezo.anag.Iva;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * è una classe per accedere alla tabella ARTICOLO
 */
public class Articolo extends _ArtAdapter implements
		java.io.Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

	private double ricaricoBase;
	private long ordine;
	private long mesigar;
	private double quantita;

	private long id_articolo;
	private long id_articoloNext;
	private long id_articoloPrev;
	private long id_articoloVarianteBasePrev;
	private long id_articoloVarianteBaseNext;

	private long id_marca;
	private Marca marca;
	private double prezzoVendor;
	private double streetPrice;
	private double percSconto;
	private String nome;
	private long prenotatiArt;  
	private long volumeCm3;
	private double pesoKg;
	private long id_iva;
	private Iva iva;
	private long id_tipo;
	private Tipo tipo;
	private long id_tipoTaglia;
	private TipoTaglia tipoTaglia;
	private long id_tabellaTaglia;
	private TabellaTaglia tabellaTaglia;
	private long flgStockOfferte;
	private long flgUdm; 
	private String codiciAlternativi;
	private long flgAggGiacenza=0;
	private long id_articoloVariante;
	 

	public void setFlgStockOfferte(long newFlgStockOfferte) {
		this.flgStockOfferte = newFlgStockOfferte;
	}

	public void setFlgUdm(long flgUdm) {
		this.flgUdm = flgUdm;
	}
	
	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
	}

	public void setId_articoloNext(long id_articoloNext) {
		this.id_articoloNext = id_articoloNext;
	}

	public void setId_articoloPrev(long id_articoloPrev) {
		this.id_articoloPrev = id_articoloPrev;
	}

	public void setId_articoloVarianteBaseNext(long id_articoloNext) {
		this.id_articoloVarianteBaseNext = id_articoloNext;
	}

	public void setId_articoloVarianteBasePrev(long id_articoloPrev) {
		this.id_articoloVarianteBasePrev = id_articoloPrev;
	}

	/**
	 * Clearing the cached Iva stops the getter from returning the object for the previous id. The
	 * other id setters do the same for their objects.
	 */
	public void setId_iva(long newId_iva) {
		id_iva = newId_iva;
		setIva(null);
	}

	public void setId_marca(long newId_marca) {
		id_marca = newId_marca;
		setMarca(null);
	}

	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
		setTipo(null);
	}

	public void setId_tipoTaglia(long newId_tipoTaglia) {
		id_tipoTaglia = newId_tipoTaglia;
		setTipoTaglia(null);
	}

	public void setIva(Iva newIva) {
		iva = newIva;
	}

	public void setMarca(Marca newMarca) {
		marca = newMarca;
	}

	public void setMesigar(long mesigar) {
		this.mesigar = mesigar;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setOrdine(long ordine) {
		this.ordine = ordine;
	}

	public void setPercSconto(double percSconto) {
		this.percSconto = percSconto;
	}

	public void setPesoKg(double pesoKg) {
		this.pesoKg = pesoKg;
	}

	public void setPrenotatiArt(long newGiacenza) {
		this.prenotatiArt = newGiacenza;
	}

	public void setPrezzoVendor(double prezzoVendor) {
		this.prezzoVendor = prezzoVendor;
	}

	public void setQuantita(double l_quantita) {
		quantita = l_quantita;
	}

	public void setRicaricoBase(double l) {
		ricaricoBase = l;
	}

	public void setStreetPrice(double streetPrice) {
		this.streetPrice = streetPrice;
	}

	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public void setTipoTaglia(TipoTaglia newTipoTaglia) {
		this.tipoTaglia = newTipoTaglia;
	}

	public void setVolumeCm3(long volumeCm3) {
		this.volumeCm3 = volumeCm3;
	}

	protected boolean useNullFor0() {
		return false;
	}
	
	public Vectumerator findById_tabellaTaglia(long l_id, int pageNumber,
			int pageRows) {
		// The join with ARTICOLO is there only so results can be ordered by article name.
		String s_Sql_Find = "select A.* from ARTICOLO_TABELLA_TAGLIA AS A, ARTICOLO AS B";
		String s_Sql_Order = " order by B.nome";
		WcString wc = new WcString();
		wc.addWc("A.id_articolo=B.id_articolo");
		wc.addWc("A.id_tabellaTaglia=" + l_id);
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void findByCodice(String l_codice) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.codice='"+ prepareInputMySqlString(l_codice, false)+"'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	public void findByEbayItemId(String l_ebayItemId) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.ebayItemId='"+prepareInputMySqlString(l_ebayItemId, false)+"'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public void findByCodiceFornitoreSerie(String l_codiceFornitore, String serie) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// codiciAlternativi is matched as a comma-delimited list. The commas around the code match
		// whole entries only, so stored values need a comma at both ends.
		wc.addWc(" A.codiciAlternativi LIKE '%,"+prepareInputMySqlString(l_codiceFornitore, false)+",%'");
		// serie must not be null here. Pass "" to search without a series prefix.
		if(!serie.isEmpty()){
			wc.addWc(" A.codice LIKE '"+prepareInputMySqlString(serie, false)+"%'");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	public void findByAsinAmz(String l_asinAmz){
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Matches asinAmz by suffix.
		wc.addWc(" A.asinAmz like '%"+prepareInputMySqlString(l_asinAmz, false)+"'");
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}		
	}
	
	public void findByCodiceEanSerie(String l_codiceEan, String serie) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// Matches codiceEan by suffix, so stored values with extra leading characters are still
		// found.
		wc.addWc(" A.codiceEan like '%"+prepareInputMySqlString(l_codiceEan, false)+"'");
		if(serie!=null && !serie.isEmpty()){
			wc.addWc(" A.codice LIKE '"+prepareInputMySqlString(serie, false)+"%'");
		}
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public long getId_tabellaTaglia() {
		return id_tabellaTaglia;
	}
	
	public TabellaTaglia getTabellaTaglia(){
		tabellaTaglia=(TabellaTaglia)getSecondaryObject(tabellaTaglia, TabellaTaglia.class, getId_tabellaTaglia());
		return tabellaTaglia;
	}

	public void setId_tabellaTaglia(long newId_tabellaTaglia) {
		id_tabellaTaglia=newId_tabellaTaglia;
		setTabellaTaglia(null);
	}

	public void setTabellaTaglia(TabellaTaglia newTabellaTaglia) {
		tabellaTaglia=newTabellaTaglia;
	}
	
	

	public Vectumerator findRandomArticoli(long l_id_vetrina, int numRecord, boolean disponibili) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		s_Sql_Find = "SELECT A.*,B.id_articoloVariante as id_articoloVariante, "
				+ " B.flgNascondi AS flgNascondi_variante, "
				+ " C.flgNascondi AS flgNascondi_tipo, B.id_vetrina as v2 "
				+ "FROM TIPO AS C "
				+ " INNER JOIN (ARTICOLO AS A LEFT JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo) ON C.id_tipo = A.id_tipo";



		WcString wc = new WcString();
		wc.addWc("(A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
		wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
		// B is null for articles without a variant because of the LEFT JOIN, and the "is null"
		// branch keeps those rows.
		wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
		wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");

		if(disponibili){
			wc.addWc("A.quantita>0");
		}
		if(l_id_vetrina>0){

			wc.addWc("(A.id_vetrina="+l_id_vetrina+" or B.id_vetrina="+l_id_vetrina+")");
		}
		// When this parameter is above zero, the comparison on B.quantitaAV is NULL for articles
		// without a variant, so they drop out.
		long qta = getParm("QTA_MINIMA_VISIBILE").getNumeroLong();
		if(qta > 0) {
			wc.addWc("B.quantitaAV > " + qta);
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc);
			Vectumerator vec = findRows(stmt, 0, 0);
			if (vec.hasMoreElements()) {
				int totRecords = vec.getTotNumberOfRecords();
				// When there are no more rows than requested, all rows are returned in query order
				// and nothing is drawn at random.
				if(totRecords <=numRecord){
					Vectumerator vec2 = new Vectumerator();
					while (vec.hasMoreElements()) {
						Articolo row=(Articolo)vec.nextElement();
						// A row joined to a variant is replaced by its loaded ArticoloVariante, so
						// the result mixes Articolo and ArticoloVariante items.
						if(row.getId_articoloVariante() ==0){
							vec2.add(row);
						}else{
							ArticoloVariante av = new ArticoloVariante(getApFull());
							av.findByPrimaryKey(row.getId_articoloVariante());
							vec2.add(av);
						}
					}
					return vec2;
				}
				Vectumerator vec2 = new Vectumerator();
				Hashtable idxH = new Hashtable();
				// estrae numRecord righe distinte a caso
				for (int i = 0; i < numRecord; i++) {
					int idx;
					do {
						// Draws indexes until it finds one not yet used. This ends because
						// numRecord is below totRecords here, as the check above returns
						// otherwise.
						idx = (int) (Math.random() * totRecords);
					} while (idxH.containsKey(new Integer(idx)));

					idxH.put(new Integer(idx), "");
					Articolo row=(Articolo)vec.get(idx);
					if(row.getId_articoloVariante() ==0){
						vec2.add(row);
					}else{
						ArticoloVariante av = new ArticoloVariante(getApFull());
						av.findByPrimaryKey(row.getId_articoloVariante());
						vec2.add(av);
					}

				}

				return vec2;

			} else {
				return AB_EMPTY_VECTUMERATOR;
			}
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	

	public long getId_articoloVariante() {
		return id_articoloVariante;
	}

	public void setId_articoloVariante(long id_articoloVariante) {
		this.id_articoloVariante = id_articoloVariante;
		setArticoloVariante(null);
	}

	public ResParm aggiornaQuantita(long l_flgUdm, double l_qta) {
		setFlgUdm(l_flgUdm);
		setQuantita(l_qta);
		
		handleQuantitaDebugBeforeSave("aggiornaQuantita");
		
		// Calls the parent save directly, so the search fields rebuilt in this class's save are
		// left unchanged.
		return super.save();	
	}

	public ResParm azzeraQuantita() {
		return azzeraQuantita(getFlgModImportazione());
	}

	/**
	 * Works only when USA_MAGAZZINO is on. With a new-cost supplier, only that supplier's
	 * availability is zeroed and quantities are recalculated from the suppliers. Otherwise every
	 * supplier row is zeroed and quantita is set to 0.
	 */
	public ResParm azzeraQuantita(long l_flgModImportazione) {
		ResParm rp;
		if (getParm("USA_MAGAZZINO").isTrue()) {
			if (getId_articolo() > 0) {
				String s_sql_sqring;
				if (getId_fornitoreCostoNuovo()==0) {
					s_sql_sqring = "UPDATE ARTICOLO_FORNITORE SET dispSede=0, dispCash=0 where id_articolo="
							+ getId_articolo();
				} else {
					s_sql_sqring = "UPDATE ARTICOLO_FORNITORE SET dispSede=0, dispCash=0 where id_articolo="
							+ getId_articolo() + " and id_clifor="+getId_fornitoreCostoNuovo();
				}
				rp = update(s_sql_sqring);
				if (rp.getStatus()){
					if(getId_fornitoreCostoNuovo()>0){
						rp = aggiornaPrezziEDispoByFornitori(0.0, false);
					}else{
						setQuantita(0.0);
						
						handleQuantitaDebugBeforeSave("aggiornaQuantita");
						
						rp = super.save();						
					}

				}
			} else {
				rp = new ResParm(false, "Articolo non selezionato");
			}
		} else {
			rp = new ResParm(false, "Attenzione! Gestione magazzino tramite movimenti!");
		}
		return rp;
	}

	public long getFlgAggGiacenza() {
		return flgAggGiacenza;
	}

	public void setFlgAggGiacenza(long flgAggGiacenza) {
		this.flgAggGiacenza = flgAggGiacenza;
	}
	
	public String getCodiciAlternativi() {
		// Never returns null, and the value is trimmed.
		return codiciAlternativi == null?"":codiciAlternativi.trim();
	}
	
	public void setCodiciAlternativi(String codiciAlternativi) {
		this.codiciAlternativi = codiciAlternativi;
	}
	
	public String getDescrizione() {
		// When a variant is set, the variant's description is used. The language is always
		// Italian.
		if (getId_articoloVariante() == 0) {
			 return getDescrizione("it");
		}else{return getArticoloVariante().getDescrizione("it");}
	}
	
	
	/**
	 * A negative web purchase limit makes the article unavailable and 0 means no limit. With an
	 * effective quantity of 7 and a limit of 5 the result is 5.
	 */
	public double getAvail() {
		if (getQtaMaxAcquistoWww() < 0) return 0.0;
		if (getQtaMaxAcquistoWww() == 0) return getQuantitaEffettiva();
		return Math.min(getQuantitaEffettiva(), getQtaMaxAcquistoWww());
	}

	// GENERAZIONE LABEL
	public ByteArrayOutputStream creaLabelArticoloA4Pdf(ArticoloCR CR) {
		
		long pHMarg = getParm("LABEL_ART_A4_MARGINE").getNumeroLong();
		long l_indent=4;
		
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {

			document = new com.lowagie.text.Document(
					com.lowagie.text.PageSize.A4, 0, 0, 0, 0);
			writer = com.lowagie.text.pdf.PdfWriter
					.getInstance(document, ba);
			document.open();

			long labelNumber = 0;

			int nCol, nRow;
			String dim = getParm("LABEL_ART_A4_COL_ROW").getTesto();
			// LABEL_ART_A4_COL_ROW must read "cols,rows", for example "4,8". Without a comma,
			// substring throws and the catch returns the stream as written so far.
			nCol = Integer.parseInt(dim.substring(0, dim.indexOf(',')));
			nRow = Integer.parseInt(dim.substring(dim.indexOf(',') + 1));
			
			float[] widths = new float[] { 0.25f, 0.25f, 0.25f, 0.25f };
			pdfPcorpo = new com.lowagie.text.pdf.PdfPTable(widths);
			pdfPcorpo.setWidthPercentage(100);

			if(CR.getBlankLabels()>0) {
				com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell();
      			// Each label height is the A4 height minus the margin, divided by the rows. For
      			// example (842 − 42) / 8 = 100 points.
      			cell.setFixedHeight((com.lowagie.text.PageSize.A4.getHeight() - pHMarg) / nRow);
      			cell.setIndent(l_indent);
      			cell.setBorder(0);

				for (int i = 0; i < CR.getBlankLabels(); i++) {
					// Blank labels count toward labelNumber, so the row padding below includes
					// them.
					labelNumber++;
					pdfPcorpo.addCell(cell);
				}
			}

			if (CR.getId_articolo() != 0) {
				findByPrimaryKey(CR.getId_articolo());
				labelNumber = addLabelUnArticoloA4Pdf("", nRow, CR.getNumLabels(),	null, CR.getId_articoloVariante());
			} else {
				Vectumerator vec = findByCR(CR, 0, 0);
				while (vec.hasMoreElements()) {
					Articolo rowBean = (Articolo) vec.nextElement();
					labelNumber += rowBean.addLabelUnArticoloA4Pdf("", nRow, CR.getNumLabels(), null, CR.getId_articoloVariante());
				}
			}

			// When nothing was printed, a single message cell spanning all columns is added
			// instead.
			if (labelNumber == 0) {
				// Fai l'errore
				com.lowagie.text.Phrase ph = new com.lowagie.text.Phrase("Attenzione! Non ci sono etichette da stampare!");
				com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell(ph);
	      		cell.setFixedHeight((com.lowagie.text.PageSize.A4.getHeight() - pHMarg) / nRow);
	      		cell.setIndent(l_indent);
	      		cell.setBorder(0);
				cell.setColspan(nCol);
				pdfPcorpo.addCell(cell);
			} else {
				// completa l'ultima riga con celle vuote
				long numberBlankCell = (nCol - (labelNumber % nCol));
				com.lowagie.text.pdf.PdfPCell cell = new com.lowagie.text.pdf.PdfPCell();
	      		cell.setFixedHeight((com.lowagie.text.PageSize.A4.getHeight() - pHMarg) / nRow);
	      		cell.setIndent(l_indent);
	      		cell.setBorder(0);
				if (numberBlankCell != nCol) {
					for (int i = 0; i < numberBlankCell; i++) {
						pdfPcorpo.addCell(cell);
					}
				}
			}

			document.add(pdfPcorpo);
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba;
	}	

	
	public ResParm save() {
		
		// Runs before the first save so that save persists the updated hash.
		updateHashCodeCurrent();

		// The first save sets the id, which the empty-codice fallback and the supplier check below
		// depend on. If it fails, no derived field is recomputed.
		ResParm rp=super.save();
		if(rp.getStatus()){
			setDescrizioneSearch(getBuildedDescSearch());
			this.updateErroriSeo();
			
			String temp = getTipo().getIndici() + getTipo2().getIndici();
			// The type index string is cut to its first 254 characters.
			if (temp.length() > 254) {
				setIdTipoSearch(temp.substring(0, 254));
			} else {
				setIdTipoSearch(temp);
			}				
	
			setTipoOrdineSearch(getTipo().getOrdine());
			setTipoDescrizioneSearch(getTipo().getDescrizione());
	
			if (getCodice().isEmpty()) {
				// An empty codice is built from the id with zeroLeft and width 10.
				setCodice(zeroLeft(getId_articolo(), 10));
			}
			
            // The Italian description text is overwritten with nome on every successful save.
            setDescTxtLang("descrizione", "it", getNome());
			
			if (!getSimboliLavaggio().hasAlmenoUnSimbolo()) {
				SimboliLavaggio sl = getSimboliLavaggioDefault();
				if (sl != null) {
					setLavaggio(sl.getLavaggio().getCodiceSimbolo());
					setCandeggio(sl.getCandeggio().getCodiceSimbolo());
					setStiratura(sl.getStiratura().getCodiceSimbolo());
					setPulituraSecco(sl.getPulituraSecco().getCodiceSimbolo());
					setAsciugatura(sl.getAsciugatura().getCodiceSimbolo());
				}
			}
			
			// With no new-cost supplier, the supplier offer expiry date is cleared.
			if(this.getId_fornitoreCostoNuovo()==0) setDataScadenzaOffertaFornitore(null);
			
			// flgControlloCostiAggFor
			if(((Tipo)getTipo()).getFlgControlloCostiAggFor()==0) {
				this.setFlgControlloCostoAggArt(1);
			} else {
				ArticoloFornitore af = new  ArticoloFornitore(getApFull());
				this.setFlgControlloCostoAggArt(af.checkControlloAggiuntivoByArticolo(getId_articolo())?1:0);
			}
			
			// A second save writes the derived search and control fields. Its status is what the
			// caller gets.
			return super.save();
		}
		return rp;
	}
	
	/**
	 * Also sets readyForWeb as a comma-wrapped list such as ",it,en,". With no ready language it
	 * is just ",".
	 */
	private String getBuildedDescSearch() {
		StringBuilder sb = new StringBuilder();

		if (!getKeywords().isEmpty()) {
			sb.append(getKeywords());
		}

		StringBuilder l_readyForweb = new StringBuilder();
		String l_currentLang;
		String lingue = getParm("LANG_AVAILABLE").getTesto();
		// Falls back to Italian when no languages are configured.
		if (lingue.isEmpty()) lingue = "it";
		StringTokenizer st = new StringTokenizer(lingue, ",");
		while (st.hasMoreTokens()) {
			l_currentLang = st.nextToken().trim();
			if (isReadyForWeb(l_currentLang)) {
				l_readyForweb.append(",");
				l_readyForweb.append(l_currentLang);
			}

			sb.append(getTipo().getDescrizioneCompletaSpaces(l_currentLang));
			sb.append(" ");
			sb.append(getNome(l_currentLang));
			sb.append(" ");
			sb.append(getDescrizioneBreve(l_currentLang));
			sb.append(" ");
		}
		l_readyForweb.append(",");
		setReadyForWeb(l_readyForweb.toString());

		sb.append(" ");
		sb.append(getMarca().getDescrizione());
		sb.append(" ");
		sb.append(getNome());
		sb.append(" ");
		if (!getCodiceEan().isEmpty()) {
			sb.append(getCodiceEan());
			sb.append(" ");
		}
		if (!getCodiceProduttore().isEmpty()) {
			sb.append(getCodiceProduttore());
			sb.append(" ");
		}

		Vectumerator<CaratteristicaArticolo> vecCa = getCaratteristicheArticolo();
		CaratteristicaArticolo rowCa;
		while (vecCa.hasMoreElements()) {
			rowCa = vecCa.nextElement();
			sb.append(rowCa.getVal());
			sb.append(" ");
		}

		// The text is lowercased, slashes and backslashes become spaces, and parentheses are
		// removed before duplicates are removed.
		String descSearch = eliminaDoppioniInStringa(sb.toString()
				.toLowerCase().replace('/', ' ').replace('\\', ' ').replace("(", "")
				.replace(")", ""), 2, true);
		// Anything over 1000 characters is cut to its first 990.
		if (descSearch.length() > 1000) {
			return descSearch.substring(0, 990);
		} else {
			return descSearch;
		}
	}
}
