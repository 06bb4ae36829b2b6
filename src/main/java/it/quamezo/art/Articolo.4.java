package it.quamezo.art;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.DescTxtLang;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.MovimentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class Articolo extends _ArtAdapter
		implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

	private String codiceProduttore;
	private Date dataFineVld;
	private Date dataScadenzaOfferta;
	private long flgAggiornaDati;
	private long flgFuoriListino;
	private long flgStato;
	private long flgStockOfferte;
	private long flgUdm;
	private String codice;
	private Date dataAggiornamento;

	public ResParm delCaratteristica(CaratteristicaArticolo ca) {
		CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
		CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(
				ca.getId_articolo(), ca.getId_caratteristica());
		bean.findByPrimaryKey(caK);
		ResParm rp = bean.delete();
		// The article's characteristics are refreshed only after a successful delete, and that
		// result is appended to the returned rp.
		if (rp.getStatus()) {
			rp.append(aggiornaCaratteristiche());
		}
		return rp;
	}


	@Override
	protected void deleteCascade() {
		String targetDir = getDocBase() + this.getPathImg();
		deleteImmagini();
		deleteImmaginiRiduzioni(null);

		// Each delete result overwrites rp and is not checked, so a failure in one table does not
		// stop the deletes that follow.
		ResParm rp = delete("delete from LISTINO_ARTICOLO where id_articolo="
				+ this.getId_articolo());
		rp = delete("delete from ARTICOLO_VARIANTE where id_articolo="
				+ this.getId_articolo());
		rp = delete("delete from ARTICOLO_FORNITORE where id_articolo="
				+ this.getId_articolo());

		rp = delete("delete from WISHLIST where id_articolo="
				+ this.getId_articolo());
		rp = delete("delete from CARATTERISTICA_ARTICOLO where id_articolo="
				+ this.getId_articolo());


		// Attachments are removed through their own delete rather than by SQL, one row at a time.
		Vectumerator vecAa = this.getAllegati(0);
		while (vecAa.hasMoreElements()) {
			AllegatoArticolo rowAa = (AllegatoArticolo) vecAa.nextElement();
			rowAa.delete();
		}
	}


	public void deleteImmagini() {
		File dir = new File(this.getDocBase() + this.getPathImg());

		FilenameFilter imgFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Deletes every jpg whose name starts with the id and "_", whatever its timestamp.
				if (name.indexOf(getId() + "_") == 0
						&& name.toLowerCase().endsWith("jpg"))
					return true;
				else
					return false;
			}
		};

		File[] files = dir.listFiles(imgFilter);
		// la cartella immagini potrebbe non esistere
		if (files != null) {
			for (File currentImg : files) {
				currentImg.delete();
			}
		}
	}


	public void deleteImmaginiSporche() {
		File dir = new File(this.getDocBase() + this.getPathImg());
		System.out.println("deleteImmaginiSporche: "+ dir );
		FilenameFilter imgFilter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// The name must start with the id followed by "_", so for id 4 a file "42_1.jpg"
				// is not matched. The "jpg" suffix is checked without regard to case.
				if (name.indexOf(getId_articolo() + "_") == 0
						&& name.toLowerCase().endsWith("jpg")) {
					// With no timestamp set, only names containing "__" are kept. Otherwise only
					// names containing the current timestamp are kept, and every other jpg of the
					// article is deleted.
					if (getImgTmst().isEmpty()) {
						if (name.indexOf("__") < 0) {
							return true;
						} else {
							return false;
						}
					} else {
						if (name.indexOf(getImgTmst()) < 0) {
							return true;
						} else {
							return false;
						}
					}
				} else
					return false;
			}
		};

		File[] files = dir.listFiles(imgFilter);
		// la cartella immagini potrebbe non esistere
		if (files != null) {
			for (File currentImg : files) {
				System.out.println("deleteImmaginiSporche: "+ currentImg );
				currentImg.delete();
			}
		}
	}


	public ResParm delFornitore(ArticoloFornitore ca) {
		ArticoloFornitore bean = new ArticoloFornitore(getApFull());
		bean.findByPrimaryKey(ca.getId_articoloFornitore());
		return bean.delete();
	}

	public void findArticoloByCodice(String l_codice) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.codice='" + this.prepareInputMySqlString(l_codice, false)
				+ "'");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			this.handleDebug(e);
		}
	}

	public void findArticoloByCodiceFornitore(long l_id_fornitore, String l_cf) {
		String s_Sql_Find = "select A.* from ARTICOLO AS A, ARTICOLO_FORNITORE AS B";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.id_articolo= B.id_articolo");
		wc.addWc("B.id_fornitore=" + l_id_fornitore);
		wc.addWc("B.codiceFornitore='" + this.prepareInputMySqlString(l_cf, false) + "'");
		try {
			PreparedStatement stmt = this.getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findFirstRecord(stmt);
		} catch (SQLException e) {
			this.handleDebug(e);
		}
	}


	public Vectumerator getAccessori() {
		return getAccessori(0, 0, -1);
	}


	/**
	 * ritorna la lista accessori associabili all'articolo e ancora non
	 * associati.
	 *
	 * @return
	 */
	public Vectumerator getAccessoriDisponibili() {
		return new Accessorio(getApFull()).findById_articoloAssociati(
				getId_articolo(), true, 0, 0);
	}


	/**
	 * ritorna tutti gli allegati associati all'articolo.
	 *
	 * @param l_id_tipoAllegatoDocumento
	 * @return
	 */
	public Vectumerator getAllegati(long l_id_tipoAllegatoDocumento) {

		return new AllegatoArticolo(getApFull()).findByArticoloTipo(getId_articolo(),
				l_id_tipoAllegatoDocumento, 0, 0);
	}

	private ArticoloVariante articoloVarianteBase;

	public ArticoloVariante getArticoloVarianteBase() {
		if (articoloVarianteBase == null && this.getId_articolo() != 0) {
			ArticoloVarianteCR CRAv = new ArticoloVarianteCR();
			CRAv.setId_articolo(this.getId_articolo());
			CRAv.setFlgEscludiWeb(0);
			Vectumerator vec = new ArticoloVariante(getApFull()).findByCR(CRAv, 0, 0);
			if (vec.hasMoreElements()) {
				int nRec = vec.getTotNumberOfRecords();
				// The choice is random among the variants not excluded from the web, so two fresh
				// instances may return different variants. The pick is cached in the field, so the
				// same instance keeps returning it.
				int nVar = (int) (Math.random() * nRec);
				articoloVarianteBase = (ArticoloVariante) vec.get(nVar);
			}
		}
		if (articoloVarianteBase == null) {
			logDebug( true,
					"getArticoloVarianteBase--> articolo: " + this.getId_articolo() + " " + this.getNome()
							+ " senza varianti!!");
			return new ArticoloVariante(getApFull());
		} else {
			return articoloVarianteBase;
		}
	}


	public ArticoloVariante getArticoloVarianteBasePrimoVisibile() {
		if (articoloVarianteBase == null && this.getId_articolo() != 0) {
			// Shares the cache field with getArticoloVarianteBase, so whichever of the two runs
			// first decides what both return afterwards. Once it is assigned, the field is never
			// null again, so the empty fallback below is reached only when id_articolo is 0.
			articoloVarianteBase = new ArticoloVariante(getApFull());
			articoloVarianteBase.findPrimoVisibileByArticolo(getId_articolo());
		}
		if (articoloVarianteBase == null) {
			logDebug( true,
					"getArticoloVarianteBase--> articolo: " + this.getId_articolo() + " " + this.getNome()
							+ " senza varianti!!");
			return new ArticoloVariante(getApFull());
		} else {
			return articoloVarianteBase;
		}
	}


	public Vectumerator<Articolo> findArticoliComponenti() {
		ArticoloCR CR = new ArticoloCR();
		CR.setFlgArticoloComponente(1);
		return findByCR(CR, 0, 0);
	}


	/**
	 * clona l'articolo passato nel bean. copia anche le varianti, le immagini,
	 * i testi in lingua e gli allegati.
	 *
	 * @param beanSrc
	 * @return 		il bean duplicato, oppure null
	 */
	public static synchronized Articolo duplica(Articolo beanSrc) {
		// Returns null for an unsaved source or a failed save of the copy. The method is static
		// synchronized, so duplications run one at a time across all instances.
		if (beanSrc.getId_articolo() > 0) {
			Articolo beanDup = new Articolo(beanSrc.getApFull());
			// Reloads the source from the db, so any unsaved changes held in beanSrc are not
			// copied. Resetting the id and the DB state makes save insert a new row.
			beanDup.findByPrimaryKey(beanSrc.getId_articolo());
			beanDup.setId_articolo(0);
			beanDup.setDBState(0);
			beanDup.setNome(beanDup.getNome() + " -copia-");
			beanDup.setCodice(beanDup.getCodice() + " -copia-");
			ResParm rp = beanDup.save();
			if (rp.getStatus()) {
				// varianti
				Vectumerator vecVa = beanSrc.findArticoliVarianti(-1, -1);
				// Variant copying stops at the first failed save. The copy is still returned,
				// because rp is reassigned again by the attachment loop.
				while (vecVa.hasMoreElements() && rp.getStatus()) {
					ArticoloVariante row = (ArticoloVariante) vecVa
							.nextElement();
					row.setId_articoloVariante(0);
					row.setId_articolo(beanDup.getId_articolo());
					row.setDBState(0);
					rp=row.save();

				}



				String targetDir = beanSrc.getDocBase()
						+ beanSrc.getPathImg();
				// Only image indexes 0 to 19 are checked, and each file keeps its index under the
				// name of the copy.
				for (int i = 0; i < 20; i++) {
					if (new File(targetDir + beanSrc.getImgFileName(i)).exists()) {
						try {
							DBAdapter.copyFile(targetDir + beanSrc.getImgFileName(i),
									targetDir + beanDup.getImgFileName(i));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				DescTxtLang dtl = new DescTxtLang(beanSrc.getApFull());
				Vectumerator<DescTxtLang> vecdtl = dtl.findAllTxtByIdLangTable(
						beanSrc.getId_articolo(), "", "ARTICOLO");
				while (vecdtl.hasMoreElements()) {
					DescTxtLang rowDtl = (DescTxtLang) vecdtl.nextElement();
					rowDtl.setIdTabella(beanDup.getId_articolo());
					rowDtl.setDBState(0);
					rowDtl.save();
				}


				Vectumerator vecAa = beanSrc.getAllegati(0);
				while (vecAa.hasMoreElements()) {
					AllegatoArticolo rowAa = (AllegatoArticolo) vecAa.nextElement();
					// The source path is read before the row is moved to the copy, so the file
					// goes from the old attachment to the name of the saved row.
					String fullFileName = rowAa.getNomeFileCompleto();
					rowAa.setId_allegatoArticolo(0);
					rowAa.setDBState(0);
					rowAa.setId_articolo(beanDup.getId_articolo());
					rp = rowAa.save();
					if (rp.getStatus()) {
						if (new File(fullFileName).exists()) {
							try {
								DBAdapter.copyFile(fullFileName,rowAa.getNomeFileCompleto());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				return beanDup;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}


	/**
	 * un articolo usa i seriali se il suo tipo ha flgTipoMagazzino uguale a 2.
	 *
	 * @return
	 */
	public boolean isUsaSeriale() {
		return getTipo().getFlgTipoMagazzino()==2;
	}


	public CaratteristicaArticolo getCaratteristicaArticolo(long l_id_caratteristica) {

		Long l_key = new Long(l_id_caratteristica);
		// Lookups are cached per characteristic id, including ones not found in the db. Without an
		// ApFull an empty object is returned and nothing is cached.
		if (getCaratteristicheHT().containsKey(l_key)) {
			return (CaratteristicaArticolo) getCaratteristicheHT().get(l_key);
		} else if (getApFull() != null) {
			CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull());
			ca.findById_articoloId_caratteristica(getId_articolo(),
					l_id_caratteristica);
			getCaratteristicheHT().put(l_key, ca);
			return ca;
		} else {
			return new CaratteristicaArticolo();
		}
	}


	/**
	 * legge la caratteristica direttamente dal db, senza usare la cache.
	 */
	public CaratteristicaArticolo getCaratteristicaArticoloOld(long l_id_caratteristica) {
		CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull());
		ca.findById_articoloId_caratteristica(getId_articolo(), l_id_caratteristica );
		return ca;
	}



	public Vectumerator<CaratteristicaArticolo> getCaratteristicheArticolo() {
		return new CaratteristicaArticolo(getApFull()).findById_articolo(getId_articolo(), 0, 0);
	}


	public String getCartItemDescription(String lang) {
		return getNome() + " "+ getDescrizione(lang);
	}

	public String getCartItemDescription2(String lang) {
		// Falls back to the technical description when the commercial one is empty.
		if (getDescrizioneCommerciale(lang).isEmpty()){
			return getDescrizioneTecnica(lang);
		}else{
			return getDescrizioneCommerciale(lang);
		}
	}

	public String getCartItemDescription3(String lang) {
		return this.getNome();
	}



	public String getCartItemImage() {
		if (this.getId_articoloVariante() > 0) {
			if (this.getId_articoloVarianteKit()>0) {
				// The kit image index is id_articoloVarianteKit*10+1, so kit 3 shows the variant
				// image with index 31.
				return "_var/" + getPathIdStepDir()
						+ getArticoloVariante().getImgFileName(this.getId_articoloVarianteKit() *10+1);
			} else {
				return "_var/" + getPathIdStepDir()
						+ getArticoloVariante().getImgFileName(1);
			}
		} else {
			return getPathIdStepDir()   + this.getImgFileName(1);
		}
	}

	public long getCartItemUdm() {
		return getFlgUdm();
	}

	public String getCodice() {
		return codice == null ? "" : codice;
	}

	public String getCodiceProduttore() {
		return codiceProduttore == null ? "" : codiceProduttore;
	}

	public double getCost() {
		return getCostoNetto();
	}

	public double getCostoMinimo() {
		double cm = 0;
		Vectumerator vec = getFornitori();
		while (vec.hasMoreElements()) {
			ArticoloFornitore af = (ArticoloFornitore) vec.nextElement();
			// A running value of 0 counts as unset, so the next supplier's cost replaces it
			// instead of being compared. Costs 12.5 and 9.8 give 9.8. With no suppliers the result
			// is 0.
			if (cm == 0) {
				cm = af.getCostoTotale();
			} else {
				cm = Math.min(af.getCostoTotale(), cm);
			}

		}
		return cm;
	}



	/**
	 * costruisce il codice json per esporre il prodotto con lo standard
	 * schema.org.
	 *
	 * @param lang
	 * @return
	 */
	public String getDatoStrutturato(String lang) {

		// An unsaved article produces no markup at all.
		if (this.getId_articolo() == 0)
			return "";

		ArticoloCR CR = new ArticoloCR();
		CR.setLang(lang);


		StringBuilder sb = new StringBuilder();

		sb.append("<script type=\"application/ld+json\">");

		JSONObject jso = new JSONObject();

		jso.put("@context", "https://schema.org/");

		jso.put("@type", "Product");

		if (!getNomeMarketplace(lang).isEmpty()) {
			// In the marketplace name "&euro;" becomes "€" and every semicolon becomes a space.
			jso.put("name", getNomeMarketplace(lang).replaceAll("&euro;", "€").replace(";", " "));
		} else {
			jso.put("name", getNome());
		}

		Vector<String> images = new Vector<String>();
		String wwwSite = this.getWwwAddressParm();

		images.add(wwwSite + this.getPathImg() + this.getImgFileName(1));

		if (new File(this.getDocBase() + this.getPathImg() + this.getImgFileName(2))
				.exists()) {
			images.add(wwwSite + this.getPathImg() + this.getImgFileName(2));
		}
		jso.put("image", images);


		if (!getDescrizioneMarketplace(lang).isEmpty()) {
			jso.put("description", getDescrizioneMarketplace(lang));
		} else {
			jso.put("description", getDescrizioneBreve(lang));
		}

		jso.put("sku", getCodice());
		if (!this.getCodiceEan().isEmpty()) {
			// The property name carries the code length, so a 13-character EAN is written as
			// "gtin13" and an 8-character one as "gtin8".
			jso.put("gtin"+this.getCodiceEan().length(), this.getCodiceEan());
		}
		if (!this.getCodiceProduttore().isEmpty()) {
			jso.put("mpn", this.getCodiceProduttore());
		}

		JSONObject brand = new JSONObject();
		brand.put("@type", "brand");
		brand.put("name", getMarca().getDescrizione());
		jso.put("brand", brand);

		JSONObject offer = new JSONObject();
		offer.put("@type", "Offer");
		offer.put("url", wwwSite + this.getCCLinkDettaglio(CR));
		offer.put("priceCurrency", "EUR");
		offer.put("price", this.getPriceWVat());

		String dispo;
		// Levels 0, 1 and 2 map to schema.org availability values. Any other level writes an empty
		// availability.
		switch (this.getDispoLevel()) {
		case 0:
			dispo = "https://schema.org/OutOfStock";
			break;
		case 1:
			dispo = "https://schema.org/LimitedAvailability"; // "InStoreOnly",
																// "OnlineOnly",
																// "PreOrder",
																// "SoldOut"
			break;
		case 2:
			dispo = "https://schema.org/InStock";
			break;
		default:
			dispo = "";
			break;
		}

		offer.put("availability", dispo);

		String condition;
		// flgStockOfferte 3 marks the product as used; every other value is written as new.
		if (this.getFlgStockOfferte()==3){
			condition = "https://schema.org/UsedCondition";
		}else{
			condition = "https://schema.org/NewCondition";
		}

		offer.put("itemCondition", condition);

		jso.put("offers", offer);


		sb.append(jso.toString());

		sb.append("</script>");

		return sb.toString();

	}

	public String getItemConditionSchema(){
		String condition;
		if (this.getFlgStockOfferte()==3){
			condition = "https://schema.org/UsedCondition";
		}else{
			condition = "https://schema.org/NewCondition";
		}
		return condition;
	}

	private long flgNascondi;



	public Date getDataAggiornamento() {
		return dataAggiornamento;
	}


	public Date getDataFineVld() {
		return this.dataFineVld;
	}

	/**
	 * data scadenza dell'offerta relativa al listino articolo.
	 * ignora il fatto che potrebbe essere impostata una data di scadenza dell'offerta da parte del fornitore.
	 * @return
	 */
	public Date getDataScadenzaOfferta() {
		return getListinoArticoloBase().getDataScadenzaOffertaLA();
	}

	/**
	 * data scadenza dell'offerta da esporre in pagina web.
	 * tiene conto anche di una eventuale data scadenza offerta impostata nei dati del fornitore.
	 * @return
	 */
	public Date getDataScadenzaOffertaWeb() {
		// The offer in the base price list takes precedence. The supplier's date is used only when
		// there is a new-cost supplier and getDateDiff from today to that date is not negative.
		if (getListinoArticoloBase().isOffertaValida()) {
			return getListinoArticoloBase().getDataScadenzaOffertaLA();
		} else if (getId_fornitoreCostoNuovo() > 0 && this.getDataScadenzaOffertaFornitore()!=null && DBAdapter.getDateDiff(getToday(), this.getDataScadenzaOffertaFornitore())>=0){
			return this.getDataScadenzaOffertaFornitore();
		} else {
			return null;
		}
	}

	public Date getImportListinoDataScadenzaOfferta() {
		return dataScadenzaOfferta;
	}


	public String getDescFlgOfferta() {
		if (isOfferta()) {
			if (getDataScadenzaOfferta() == null) {
				return "Si";
			} else {
				// The sign of getDateDiff is flipped before it is appended after "Si".
				return "Si " + -getDateDiff(getDataScadenzaOfferta(), null);
			}
		} else if (flgStockOfferte == 1) {
			return "Scad.";
		} else {
			return "No";
		}
	}




	// utilizzato da getCartItemDescription
	public String getDescrizione(String lang) {
		// se manca la descrizione ritorna il nome.
		String temp = super.getDescrizione(lang);
		// A missing description falls back to the name in the same language. The code is prepended
		// only when the DOC_ARTICOLI_CON_CODICE parameter is true.
		if (temp.isEmpty()) {
			temp = getNome(lang);
		}
		if (getParm("DOC_ARTICOLI_CON_CODICE").isTrue()) {
			temp = getCodice() + " " + temp;
		}
		return temp;
	}

	public String getDescrizione(String lang, int stringCaseType) {
		String str = new String();

		str = this.convertStringCase(this.getDescrizione(lang), stringCaseType);

		return str;
	}

	public String getDescrizioneCommerciale(String lang) {
		// An empty lang is read as Italian. The same rule applies to the other text getters below.
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("descrizioneCommerciale", lang);
	}


	public String getDescrizioneMarketplace(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("descrizioneMarketplace", lang);
	}

	public String getDescrizioneMarketplaceWeb(String lang) {
		String temp = this.getDescrizioneMarketplace(lang);
		// The web variants fall back to the Italian text when the requested language has none.
		if (temp.isEmpty()) {
			return this.getDescrizioneMarketplace("it");
		}else{
			return temp;
		}
	}


	public String getSpecifiche(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("specifiche", lang);
	}

	public String getDescrizioneBreveWeb(String lang) {
		String temp = this.getDescrizioneBreve(lang);
		if (temp.isEmpty()) {
			return this.getDescrizioneBreve("it");
		}else{
			return temp;
		}
	}

	public String getDescrizioneCommercialeWeb(String lang) {
		String temp = this.getDescrizioneCommerciale(lang);
		if (temp.isEmpty()) {
			return this.getDescrizioneCommerciale("it");
		}else{
			return temp;
		}
	}

	public String getSpecificheWeb(String lang) {
		String temp = this.getSpecifiche(lang);
		if (temp.isEmpty()) {
			return this.getSpecifiche("it");
		}else{
			return temp;
		}
	}

	public String getSpecificheScript(String lang) {
		return DBAdapter.prepareScriptString(this.getSpecifiche(lang));
	}

	public String getNomeMarketplace(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("nomeMarketplace", lang);
	}

	public String getNomeMarketplaceWeb(String lang) {
		String temp = this.getNomeMarketplace(lang);
		if (temp.isEmpty()) {
			return this.getNomeMarketplace("it");
		}else{
			return temp;
		}
	}


	public String getDescrizioneBreve(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.getDescTxtLang("descrizioneBreve", lang);
	}


	public String getDescrizioneBreveScript(String lang) {
		return DBAdapter.prepareScriptString(this.getDescrizioneBreve(lang));
	}


	/**
	 *
	 * @return marca+nome+[taglia]
	 *         es: Nikon Large logo X 90x66 [15]
	 */
	public String getDescrizioneCompletaSenzaCodice(String lang) {
		String l_nome = this.getNome();
		// A null lang uses the base name, not a translated one.
		if (lang != null) {
			l_nome = this.getNome(lang);
		}
		StringBuilder sb = new StringBuilder();


		// Without a variant the text is brand and name, trimmed so that a missing brand leaves no
		// leading space. The size is appended in brackets only when a size is set.
		if (this.getId_articoloVariante() == 0) {
			if (this.getId_articoloTaglia() > 0) {
				sb.append((getMarca().getDescrizione() + " " + l_nome).trim()
						+ " [" + getArticoloTaglia().getTaglia().getDescrizione() + "]");
			} else {
				sb.append((getMarca().getDescrizione() + " " + l_nome).trim());
			}
		} else {
			if (this.getId_articoloTaglia() > 0) {
				sb.append(this.getArticoloVariante()
						.getDescrizioneCompletaSenzaCodice(lang)
						+ " [" + getArticoloTaglia().getTaglia().getDescrizione() + "]");
			} else {
				sb.append(this.getArticoloVariante().
						getDescrizioneCompletaSenzaCodice(lang));
			}
		}
		return sb.toString();
	}


	public String getDescrizioneTecnica(String lang) {
		if (lang.isEmpty()) {
			lang = "it";
		}
		return this.convertStringToHtml(this.getDescTxtLang("descrizioneTecnica", lang));
	}



	public double getDiscount() {
		return getPercSconto();
	}


	/**
	 * ritorna la disponibilita' per l'articolo.
	 *
	 * @return
	 */
	public Vectumerator getDisponibilitaMovimento() {
		RigaDocumentoCR CR = new RigaDocumentoCR();
		CR.setId_articolo(getId_articolo());
		CR.setFlgInMagazzino(3);
		return new RigaDocumento(getApFull()).findMagSaldiArticoloByCR(CR, 0, 0);
	}


	public Vectumerator getDisponibilitaMovimentoM() {
		MovimentoCR CR = new MovimentoCR();
		CR.setId_articolo(getId_articolo());
		CR.setFlgInMagazzino(3);
		return new Movimento(getApFull()).findSaldiArticoloByCR(CR, 0, 0);
	}


	public long getFlgAggiornaDati() {
		return flgAggiornaDati;
	}

	public long getFlgFuoriListino() {
		return this.flgFuoriListino;
	}

	public long getFlgNascondi() {
		return this.flgNascondi;
	}

	public long getFlgStato() {
		return flgStato;
	}

	public long getFlgStockOfferte() {
		return flgStockOfferte;
	}


	public long getFlgUdm() {
		return flgUdm;
	}


	public Vectumerator getFornitori() {
		return new ArticoloFornitore(getApFull()).findById_articolo(getId_articolo(), 0, 0);
	}

}
