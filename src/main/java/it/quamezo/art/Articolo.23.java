package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Article bean that also builds supplier links and SEO texts, and aligns stock and cost with
 * supplier offers.
 */
public class Articolo extends _ArtAdapter implements java.io.Serializable, CartItemIterface, AddImgInterface, ArticoloInterface
{
	private long id_articoloTaglia;
	private long countImportNonTrovato;
	private java.sql.Date dataUltimoImport;
	private ListinoArticolo listinoArticoloBase;
	private String readyForWeb;
	private long flgB2b;
	private long flgB2bArt;
	private String codice;
	//da 0 a 100 priorita sitemap
	private long sitemapPriority = 80;
	private long id_articoloVarianteKit;
	private String keywords;

	public void setId_articoloVarianteKit(long id_articoloVarianteKit) 
	{
		this.id_articoloVarianteKit = id_articoloVarianteKit;
		// Clears the cached variant-kit object so it matches the new id.
		setArticoloVarianteKit(null);
	}

    // <editor-fold defaultstate="collapsed" desc="getter e setter">
	public long getId_articoloTaglia() {
		return id_articoloTaglia;
	}

    public long getCountImportNonTrovato() {
        return countImportNonTrovato;
    }

    public void setCountImportNonTrovato(long countImportNonTrovato) {
        this.countImportNonTrovato = countImportNonTrovato;
    }

    public java.sql.Date getDataUltimoImport() {
        return dataUltimoImport;
    }

    public void setDataUltimoImport(java.sql.Date dataUltimoImport) {
        this.dataUltimoImport = dataUltimoImport;
    }
    // </editor-fold>
    
	public String getCodiciAlternativiLink() 
	{
		// HTML: shop link first, then one link per supplier for each "PREFIX_code" in the comma
		// list, then EAN or manufacturer-code links for suppliers not linked yet.
		StringBuilder sb = new StringBuilder();
		sb.append("<a target='_blank' href='");
		sb.append(getParm("P_WWW_ADDRESS").getTesto());
		sb.append(getCCLinkDettaglio(new ArticoloCR()));
		sb.append("' title='Link pagina www'>");
		sb.append(getCodice());
		sb.append("</a> ");

		Clifor fornitore = new Clifor(apFull);
		Vectumerator<Clifor> vecFor = fornitore.findFornitoriConImportPrefissoCodice();
		HashMap<String,Clifor> hmCodici = new HashMap<>();
		while(vecFor.hasMoreElements())
		{
			Clifor row = vecFor.nextElement();
			// Keyed by import prefix; if two suppliers share one, the later wins.
			hmCodici.put(row.getImportPrefissoCodice(), row);
		}
		StringTokenizer st = new StringTokenizer(getCodiciAlternativi(),",");
		
		try{
			while(st.hasMoreTokens())
			{
				String token = st.nextToken();
				// idx_ > 0 skips tokens with no underscore or with a leading one. "ABC_123" gives
				// prefix "ABC" and supplier code "123".
				int idx_ = token.indexOf("_");
				if (idx_ > 0) {
					String prefix = token.substring(0, idx_);
					String codiceFornitore = token.substring(idx_ + 1);
					if (hmCodici.get(prefix) != null) {
						fornitore = hmCodici.get(prefix);
						if (!fornitore.getImportLinkFornitore().isEmpty()) {
							// Dropping the prefix gives each supplier at most one code link and
							// keeps it out of the EAN pass below.
							hmCodici.remove(prefix);
							sb.append("<a target='_blank' href='");
							// With exactly one '#' in the supplier template it is replaced;
							// otherwise only the last '#' is replaced. The code is URL-encoded
							// first, so "A B" goes in as "A+B".
							if(StringUtils.countMatches(fornitore.getImportLinkFornitore(),"#") == 1) 
							{			
								sb.append(fornitore.getImportLinkFornitore().replace("#", URLEncoder.encode(codiceFornitore, StandardCharsets.UTF_8.toString())));
							}else {
								sb.append(replaceLast(fornitore.getImportLinkFornitore(),"#", URLEncoder.encode(codiceFornitore, StandardCharsets.UTF_8.toString())));
							}
							sb.append("' title='");
							sb.append(fornitore.getCognomeNome());
							sb.append("'>");
							sb.append(token);
							sb.append("</a> ");

							// The comma depends on any token remaining, not on a link being
							// written.
							if (st.hasMoreTokens()) {
								sb.append(",");
							}
						}
					}
				}
				
			}
			// EAN is preferred; the manufacturer code is used when EAN is empty.
			String codice = getCodiceEan();
			if(codice.isEmpty()) 
			{
				codice = getCodiceProduttore();
			}
			if(!codice.isEmpty()) 
			{
				// HashMap order is unspecified, so the order of these links can vary.
				for(Map.Entry<String, Clifor> me : hmCodici.entrySet() ) 
				{
					fornitore = me.getValue();
					if (!fornitore.getImportLinkFornitoreEan().isEmpty()) {

						sb.append("<a target='_blank' href='");
						if(StringUtils.countMatches(fornitore.getImportLinkFornitoreEan(),"#") == 1) 
						{
							sb.append(fornitore.getImportLinkFornitoreEan().replace("#", URLEncoder.encode(codice, StandardCharsets.UTF_8.toString())));
						}else {
							sb.append(replaceLast(fornitore.getImportLinkFornitoreEan(),"#", URLEncoder.encode(codice, StandardCharsets.UTF_8.toString())));
						}
						sb.append("' title='");
						sb.append(fornitore.getCognomeNome());
						sb.append("'>");
						// Link text is prefix + "_*" + code, marking it as a search by EAN or
						// manufacturer code.
						sb.append(me.getKey());
						sb.append("_*");
						sb.append(codice);
						sb.append("</a> ");

					}
				}		
			}
			// trim drops the space after the last "</a>".
			return sb.toString().trim(); 
		}catch(Exception e){
			// Any failure, including the checked encoding exception, returns the raw code list.
			return getCodiciAlternativi();
		}
	}    
    
    
    
// ################## le funzioni SEO ###########################

    public String getCCMetaDescriptionCalc(String lang)
    {
        // With a type template, '#' becomes the cleaned name. Otherwise the text is built within
        // 150 characters.
        String modello = getTipo().getMetaDescTemplateLeafWeb(lang);
        StringBuilder sb = new StringBuilder();
        if (!modello.isEmpty())
        {
            // Parentheses are removed and double quotes escaped so the text fits inside an HTML
            // attribute.
            String tagDesc = getCCNome(lang).replace("(", "").replace(")", "").replace("\"", "&quot;");
            String offerta = "";
            long parmSize = tagDesc.length();
            if (isOffertaValida())
            {
                offerta = this.translate("Articolo in offerta", lang);
                // Reserves room for the offer text plus the ". " separator (the extra 2) before
                // the template is shortened toward 150.
                parmSize += (offerta.length() + 2);
            }
            modello = getCCSeoMinimalTemplate(modello, 150, parmSize);
            sb = new StringBuilder(modello.replace("#", tagDesc));
            if (isOffertaValida())
            {
                sb.append(". ");
                sb.append(this.translate("Articolo in offerta", lang));
            }
            return sb.toString();
        } else
        {
            sb.append(getCCNome(lang));
            // Pieces are tried in order: type, manufacturer code, EAN, features. Each is added
            // only if the running length plus a space and the piece stays at or under 150.
            if ((sb.length() + 1 + getTipo().getDescrizione(lang).length()) <= 150)
            {
                sb.append(" ");
                sb.append(getTipo().getDescrizione(lang));
            }
            if(!getCodiceProduttore().isEmpty() && (sb.length() + 1 + getCodiceProduttore().length()) <= 150)
                {
                    sb.append(" ");
                    sb.append(getCodiceProduttore());
                }            
            if(!getCodiceEan().isEmpty() && (sb.length() + 1 + getCodiceEan().length()) <= 150)
                {
                    sb.append(" ");
                    sb.append(getCodiceEan());
                }
            StringBuilder sbCAR = new StringBuilder();
            final Vectumerator<CaratteristicaArticolo> vec = getCaratteristicheArticolo();
            while(vec.hasMoreElements()) 
            {
                CaratteristicaArticolo row = vec.nextElement();
                // A feature whose value already appears in the text (ignoring case) is skipped. An
                // empty value is always found at index 0, so it is skipped too.
                if(sb.toString().toLowerCase().indexOf(row.getVal(lang).toLowerCase()) < 0) 
                {
                    sbCAR.append(row.getVal(lang));
                    if(vec.hasMoreElements()) 
                    {
                        sbCAR.append(", ");
                    }
                }
            }
            if (sbCAR.length() > 0 && (sb.length() + 1 + sbCAR.length()) <= 150 )
            {
                sb.append(" ");
                sb.append(sbCAR.toString());                
            }
            
            // The offer text is added after the length checks, so the result can exceed 150.
            if (isOffertaValida())
            {
                sb.append(" ");
                sb.append(this.translate("articolo in offerta", lang));
            }
            String result = sb.toString().replace("(", "").replace(")", "").replace("\"", "&quot;");
            result = eliminaDoppioniInStringa(result);
            return result;
        }
    }

    /**
     * A manual SEO title wins; the calculated one is used only when it is empty.
     */
    public String getCCSeoTitle(String lang) 
    {
        if (!this.getSeoTitle(lang).isEmpty()) {
            return getSeoTitle(lang);
        }
        return getCCSeoTitleCalc(lang);
    }

    /**
     * Aims for a title under 60 characters: name, then type description, then " | " plus the shop
     * name, each added only while under 60.
     */
    public String getCCSeoTitleCalc(String lang) 
    {
        StringBuilder sb = new StringBuilder();
        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        sb.append(getCCNome(lang));
        String descTipo;
        if(!getTipo().getDescrizioneSeo(lang).isEmpty()) 
        {
            descTipo = getTipo().getDescrizioneSeo(lang);
        }else {
            descTipo = getTipo().getDescrizioneCompletaSpaces(lang);
        }
        int sbLen = (sb.length() + descTipo.length());
        // Example: a 30-character name and a 20-character type give 50 < 60, so both are used.
        if (sbLen < 60)
        {//inizio + articolo
            sb.append(" ");
            sb.append(descTipo);
            if ((sb.length() + attivita.getNomeAttivitaSeo().length()) < 60)
            {
                sb.append(" | ");
                sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
            }
        } else if (sb.length() <= 60)
        {//solo il nome articolo
            // A name of 60 or fewer characters is returned alone, without the type and without
            // duplicate removal.
            return sb.toString();
        } else
        {
            // When the name alone is over 60 and a manufacturer code exists, the last word of the
            // name is dropped and the title is used if it then fits.
            if(!getCodiceProduttore().isEmpty()) 
            {//provo a usare codice produttore tagliando extra
               String title = sb.toString().substring(0, sb.toString().lastIndexOf(" ")).trim();
                if(title.length() <= 60) 
                {
                    return title;
                }
            }
            // Otherwise the title restarts from brand plus manufacturer code, or from the name
            // when there is no code. Type and shop name are then added with the same limits.
            sb = new StringBuilder();
            if(!getCodiceProduttore().isEmpty()) 
            {
                sb.append(getMarca().getDescrizione());
                sb.append(" ");
                sb.append(getCodiceProduttore());
            }else {
                sb.append(getCCNome(lang));
            }
            sbLen = (sb.length() + descTipo.length());
            if (sbLen < 60)
            {//inizio + articolo
                sb.append(" ");
                sb.append(descTipo);
                if ((sb.length() + attivita.getNomeAttivitaSeo().length()) < 60)
                {
                    sb.append(" | ");
                    sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
                }
            }           
        }
        String result = sb.toString();
        result = eliminaDoppioniInStringa(result);
        return result;
    }

    @Override
    public String getCCKeyword(String lang)
    {
        // Keywords: manufacturer code, description words, type keywords, then EAN, joined by ", ".
        StringBuilder sb = new StringBuilder();
        if(!getCodiceProduttore().isEmpty()) 
        {
            sb.append(getCodiceProduttore());
            sb.append(", ");
        }
        // ", " inside the description becomes "." first, so existing commas don't make empty
        // keywords. Then every space splits a keyword: "Cavo USB, 2m" becomes "Cavo, USB.2m".
        sb.append(getDescrizioneCompleta(lang).replace(", ", ".").replace(" ", ", "));
        sb.append(", ");
        sb.append(getTipo().getDescrizioneCompletaKeyword(lang));
        if(!getCodiceEan().isEmpty()) 
        {
            sb.append(", ");
            sb.append(getCodiceEan());
        }
        // Tidies separators: " ," and ",," become ", ", and "/" becomes a space.
        String result = sb.toString()
                .replace(" ,", ", ")
                .replace(",,", ", ")
                .replace("/", " ");
        result = convertStringToHtml(eliminaDoppioniInStringa(result,1,true));
        return result;
    }

    /**
     * Sums kg, mt and nr of the movements per article. Filters come from the criteria, an optional
     * document date and a quantity range.
     */
    public Vectumerator findByCRMagazzino(ArticoloCR CR, int pageNumber, int pageRows)
    {
        boolean flgOttimizzo = false;
        if (pageNumber == 0 && pageRows == 0)
        {
            flgOttimizzo = false;
        } //QUERY DI RICERCA RECORD OVVERO: A CHI STA DIETRO LA RICERCA/FILTRO

        StringBuffer s_Sql_Find = new StringBuffer("SELECT  A.* ,"
                + " SUM(M.kg) as kg, SUM(M.mt) as mt, SUM(M.nr) as nr "
                + "FROM MOVIMENTO AS M"
                + " INNER JOIN ARTICOLO AS A"
                + " ON A.id_articolo=M.id_articolo ");

        String s_Sql_GrouBy = " group by M.id_articolo";
        WcString s_sql_havinng = new WcString();

        //ORDINAMENTI CLAUSOLE
        String s_Sql_Order = " order by A.nome";  //l'impostazione iniziale dipende dal programma       
        if (!CR.getFlgReport().isEmpty())
        {
            // Alias C is not joined in this method.
            s_Sql_Order = " order by C.descrizioneCompleta,C.descrizione, A.nome";
        } else if (CR.getFlgOrderBy() == 0)
        {
            s_Sql_Order = " order by A.nome " + CR.getFlgOrderType();
        } else if (CR.getFlgOrderBy() == 1)
        {
            s_Sql_Order = " order by M.descrizione " + CR.getFlgOrderType() + ", A.codice, A.nome " + CR.getFlgOrderType();
        } else if (CR.getFlgOrderBy() == 2)
        {
            s_Sql_Order = " order by C.descrizione , A.nome ";
        } else if (CR.getFlgOrderBy() == 3)
        {
            s_Sql_Order = " order by C.descrizione desc , A.nome desc";
        } else if (CR.getFlgOrderBy() == 4)
        {
            s_Sql_Order = " order by A.prezzoPubblico  , C.descrizione , A.nome";
        } else if (CR.getFlgOrderBy() == 5)
        {
            s_Sql_Order = " order by  A.prezzoPubblico desc , C.descrizione ,A.nome";
        }
        //Compongo la clausola Where in base ai campi impostati della Criteria Articolo
        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        if (CR.getDataMovimento() != null)
        {
            s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS RD ON M.id_rigaDocumento=RD.id_rigaDocumento inner join DOCUMENTO as DOC on RD.id_documento=DOC.id_documento");
            wc.addWc("DOC.dataDocumento<=?");
        }
        // nr is the summed alias, so the quantity range must go in HAVING, not WHERE. With qtaDa 0
        // only the upper bound applies.
        if (CR.getFlgQta() == 1)
        {
            if (CR.getQtaDa() == 0)
            {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
            } else
            {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
                s_sql_havinng.addHavingWc("nr>=" + CR.getQtaDa());
            }
        }
        PreparedStatement stmt;
        try
        {
            if ((pageNumber == 0 && pageRows == 0) || (flgOttimizzo == false))
            {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString() + s_Sql_Order);
            } else
            {
                if (pageNumber == 0)
                {
                    pageNumber = 1;
                }
                int start = (pageNumber - 1) * pageRows;
                int stop = start + pageRows;
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString() + s_Sql_Order + " limit " + start + "," + stop);
            }

            //Costruisco il PreparedStatement impostando tutti i parametri delle WHERE dipendenti da Date
            findByCRCreateStmtDate(CR, stmt);
            if ((pageNumber == 0 && pageRows == 0) || (flgOttimizzo == false))
            {
                Vectumerator vec = findRows(stmt, pageNumber, pageRows);
                if (!CR.getFlgReport().isEmpty())
                {
                    return vec;
                } else
                {
                    return vec;
                }
            } else
            {
                Vectumerator vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));
                return vec;
            }
        } catch (SQLException e)
        {
            handleDebug(e);
            // On SQL errors the shared empty result is returned.
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * @return the sitemapPriority
     */
    public long getSitemapPriority() {
        return sitemapPriority;
    }

    /**
     * Maps 0..100 to 0.0..1.0, so 80 becomes "0.8". 50, the sitemap default 0.5, and out-of-range
     * values return "".
     */
    public String getSitemapPriorityReal() {
        if (this.getSitemapPriority() <= 100 && this.getSitemapPriority() != 50 && this.getSitemapPriority() >= 0) {
            double sp = ((double) this.getSitemapPriority() / 100);
            return String.valueOf(sp);
        } else {
            return "";
        }
    }

    /**
     * @param sitemapPriority the sitemapPriority to set
     */
    public void setSitemapPriority(long sitemapPriority) {
        this.sitemapPriority = sitemapPriority;
    }

	/**
	 * Aligns quantity, new cost, offer expiry and street price with the cheapest supplier offer,
	 * then saves with superSave. With id 0 nothing is saved and the status is false.
	 */
	public ResParm aggiornaPrezziEDispoByFornitori(double lastStreetprice, boolean isNuovo) 
    {
        ResParm rp = new ResParm(false);
        boolean debug = false;
        if (getId_articolo() > 0) {
            if (debug) {
                System.out.println("######## aggiornaPrezziEDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + " ---->");
            }
            ArticoloFornitore af = new ArticoloFornitore(this.getApFull());
            af.findPiuConvenienteByArticolo(this.getId_articolo());
            // The offer is used only if it exists, its supplier has flgAbilitaAF 1, and its total
            // cost is above that supplier's minimum.
            if (af.getId_articolo() > 0 && af.getFornitore().getFlgAbilitaAF() == 1 && af.getCostoTotale() > af.getFornitore().getValoreMinimoAbilitaAF())
            {
                if (af.getDispTotR() > 0) 
                {
                    setQuantita(af.getDispTotR());
                    // Same supplier and a cost equal to the current net cost means there is
                    // nothing new. The new cost goes back to 0 and the flag is 3. Otherwise the
                    // offer is recorded, the margin is recomputed and the flag is 2.
                    if (getId_fornitoreCostoNuovo() == af.getId_fornitore() && getCostoNetto() == af.getCostoTotale())
                    {//allineo costo nuovo a 0
                        setCostoNuovo(0);
                        // flgModImportazione is left unchanged for new articles.
                        if (!isNuovo) 
                        {
                            setFlgModImportazione(3L);
                        }
                                        
                        if(af.isPromoAttiva()) 
                        {
                            setDataScadenzaOffertaFornitore(af.getDataFinePromo());
                        }else {
                            setDataScadenzaOffertaFornitore(null);
                        }
                    } else {

                        setCostoNuovo(af.getCostoTotale());
                        setId_fornitoreCostoNuovo(af.getId_fornitore());
                        if(af.isPromoAttiva()) 
                        {
                            setDataScadenzaOffertaFornitore(af.getDataFinePromo());
                        }else {
                            setDataScadenzaOffertaFornitore(null);
                        }
                        //ricalcolo subito la marginalità con il nuovo prezzo
                        aggiornaPrezzoNettoConCostoNuovo();
                            if (!isNuovo) 
                            {
                                setFlgModImportazione(2L);
                            }
                    }
                    // The street price never drops below lastStreetprice. With a supplier price of
                    // 0 and a previous price of 19.9, 19.9 is kept.
                    Double streetprice = Math.max(af.getStreetPrice(), lastStreetprice);
                    if (streetprice > 0) 
                    {
                        this.setStreetPrice(streetprice);
                    }
                    streetprice = getStreetPrice();
                    if (streetprice > 0 && (getPrezzoArticolo(null).getPrezzoBase() > streetprice)) 
                    {
                    }
                } else {
                    System.out.println("aggiornaPrezziEDispoByFornitori ATTENZIONE!!!! NON DOVREI ESSERE QUI!!!!");
                    setQuantita(0);
                    setFlgModImportazione(2L);
                }
            } else {
                // With no usable offer the quantity is forced to 0. The flag is 2 if the quantity
                // changed, 3 if it was already 0.
                if (getQuantita() != 0) 
                {
                    setFlgModImportazione(2L);
                    setQuantita(0);
                } else {
                    setFlgModImportazione(3L);
                }

                if (debug) {
                    System.out.println(" aggiornaPrezziEDispoByFornitori NON HO NESSUN RECORD ARTICOLO FORNITORE...");
                }
            }            
            //parto da zero gli pulisco l'esclusione dal web
            if (this.getQuantita() == 0 ) 
            {
                if(getFlgEscludiWebArt() == 0L) 
                {
                }               
                
            } else {
                // With stock on hand, flgEscludiWebArt 2 and a type set, the article goes back on
                // the web (0).
                if (getFlgEscludiWebArt() == 2L && this.getId_tipo() > 0)
                {
                    this.setFlgEscludiWebArt(0L);
                } 
            }

            rp = superSave();
            if (debug) {
                System.out.println("-------->  aggiornaPrezziEDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + "\n###########");
            }
        }
        return rp;
    }

    /**
     * synchronized static serializes these updates for all articles in this JVM. qta is added to
     * the sede stock of the supplier in id_fornitoreCostoNuovo. A negative l_flgEsculdiWeb leaves
     * the web flag unchanged.
     */
    public static synchronized ResParm aggiornaDispoEPrezzoArticoloFornitore(Articolo bean, long qta, long l_flgEsculdiWeb, boolean aggiornaEbay) {
        if (bean.getId_articolo() == 0) {
            return new ResParm(true);
        }
        ResParm rp = new ResParm(true);
        //incrementa la disponibilità all'articolo fornitore impostato dall'articolo
        if (bean.getId_fornitoreCostoNuovo() > 0 && qta != 0) {
            ArticoloFornitore af = new ArticoloFornitore(bean.getApFull());
            af.findByFornitoreArticolo(bean.getId_fornitoreCostoNuovo(), bean.getId_articolo(), 1L);
            // Stock is added only when af.getDBState() is 1.
            if (af.getDBState() == 1) {
                af.setDispSede(af.getDispSede() + qta);
                rp = af.save();
            }
        }
        if (rp.getStatus()) {
            //aggiorna le disponibilità sommando i fornitori
            rp = bean.aggiornaPrezziEDispoByFornitori(bean.getStreetPrice(), false);
            if (rp.getStatus() && l_flgEsculdiWeb >= 0) {
                bean.setFlgEscludiWebArt(l_flgEsculdiWeb);
                rp = bean.superSave();
            }
        }
        return rp;
    }
    
    /**
     * Same alignment without the supplier enable and minimum checks. It also lowers the base list
     * price to the street price when the base price is higher.
     */
    public ResParm aggiornaDispoEPrezziNonTrovatiByFornitori() 
    {
        ResParm rp = new ResParm(false);
        boolean debug = false;
        if (getId_articolo() > 0) {
            if (debug) {
                System.out.println("########  aggiornaDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + " ---->");
            }
            ArticoloFornitore af = new ArticoloFornitore(this.getApFull());
            af.findPiuConvenienteByArticolo(this.getId_articolo());
            if (af.getId_articolo() > 0) {
                if (af.getDispTotR() > 0) {
                    setQuantita(af.getDispTotR());
                    if (getCostoNetto() != af.getCostoTotale()) {
                        setCostoNuovo(af.getCostoTotale());
                        setId_fornitoreCostoNuovo(af.getId_fornitore());
                        //ricalcolo subito la marginalità con il nuovo prezzo                                
                        aggiornaPrezzoNettoConCostoNuovo();
                    } else {
                        setCostoNuovo(0);//allineo costo nuovo
                    }
                    // Here the supplier street price replaces the current one even when lower.
                    Double streetprice = af.getStreetPrice();
                    if (streetprice > 0) {
                        setStreetPrice(streetprice);
                    }
                    streetprice = getStreetPrice();
                    if (streetprice > 0 && (getPrezzoArticolo(null).getPrezzoBase() > streetprice)) {
                        ListinoArticolo listinoArticoloBase = getListinoArticoloBase();
                        listinoArticoloBase.setPrezzoLA(streetprice);
                        rp = listinoArticoloBase.save();
                    }
                } else {
                    System.out.println("aggiornaDispoByFornitori ATTENZIONE!!!! NON DOVREI ESSERE QUI!!!!");
                    setQuantita(0);
                    setFlgModImportazione(2L);
                }
            } else {
                setQuantita(0);
                if (debug) {
                    System.out.println(" aggiornaDispoByFornitori NON HO NESSUN RECORD ARTICOLO FORNITORE...");
                }
            }

            // The returned status is the one from superSave, whatever the list price save
            // returned.
            rp = superSave();
            if (debug) {
                System.out.println("--------> aggiornaDispoByFornitori: " + this.getEscludiWeb() + " " + this.getId_articolo() + " " + this.getCodice() + " qt: " + this.getQuantita() + " acq.:" + this.getCostoAcquisto() + "\n###########");
            }
        }
        return rp;
    }

    public String getKeywords() {
        // null reads as "" and the value is trimmed.
        return keywords == null ? "" : keywords.trim();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getReadyForWeb() {
        return readyForWeb == null ? "" : readyForWeb.trim();
    }

    public void setReadyForWeb(String readyForWeb) {
        this.readyForWeb = readyForWeb;
    }

    public long getFlgB2b() {
        return flgB2b;
    }

    public void setFlgB2b(long flgB2b) {
        this.flgB2b = flgB2b;
    }
    
    public long getFlgB2bArt() {
        return flgB2bArt;
    }

    public void setFlgB2bArt(long flgB2bArt) {
        this.flgB2bArt = flgB2bArt;
    }
    
}
