package it.quamezo.art;
import it.quamezo.anag.Nazione;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;

public class Articolo extends _ArtAdapter implements java.io.Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {
    private long flgTipoSchedaArticoloWww;

    private long flgTrovaprezzi = 0;
    /**
     * The Idealo flag starts at -1, while the Trovaprezzi flag starts at 0.
     */
    private long flgIdealo = -1;

    @Override
    public String getCCLinkInfo(ArticoloCR CR) {
        // Falls back to "it" when there is no CR or it has no language.
        String lang = (CR != null) && (!CR.getLang().isEmpty()) ? CR.getLang() : "it";
        StringBuilder sb = new StringBuilder();
        StringBuilder sbCmd = new StringBuilder();
        if (getId_articoloVariante() == 0) {
            sb.append(convertStringToLink(getDescrizioneNomeUrl()).toLowerCase());
        } else {
            sb.append(convertStringToLink(getArticoloVariante().getDescrizioneNomeUrl()).toLowerCase());
        }
        sb.append("-");
        if (!getTipo().getDescrizioneLink(lang).isEmpty()) {
            sb.append(getTipo().getDescrizioneLink(lang).replace(" ", "-").toLowerCase());
        } else {
            sb.append(getTipo().getDescrizioneCompletaMinus(lang).toLowerCase());
        }

        // The name part is rebuilt from the lower-cased joined text, so everything after this
        // works on the cleaned slug.
        sb = new StringBuilder(eliminaDoppioniInStringa(sb.toString().toLowerCase(), "-", 1, false));

        // The command part has the form "+info-<id>-<variant id or empty>-<search
        // text>-<lang>.html". With no CR the search text is empty, leaving two dashes in a row.
        sbCmd.append("+");
        sbCmd.append("info");
        sbCmd.append("-");
        sbCmd.append(getId_articolo());
        sbCmd.append("-");
        sbCmd.append((getId_articoloVariante() == 0) ? "" : getId_articoloVariante());
        sbCmd.append("-");
        if (CR != null) {
            sbCmd.append(CR.getSearchTxtWeb());
        }
        sbCmd.append("-");
        sbCmd.append(lang);
        sbCmd.append(".html");
        // Inserisco la Marca con un parametro se richiesto
        if (getParm("CC_LINK_WEB_CON_MARCA").isTrue()) {
            if (sb.toString().toLowerCase().indexOf(getMarca().getDescrizione().toLowerCase()) < 0) {
                sb.insert(0, getMarca().getDescrizione().toLowerCase() + "-");
            }
        }
        // The link is capped at 80 characters including the site address. For example, with a
        // 30-character address the budget is 50, and with a 20-character command part the name
        // part is cut to its first 31 characters and then back to its last dash. The command part
        // is never shortened, so ids and language always survive.
        long realMaxlinkLength = 80L - getWwwAddressParm().length();
        if ((sb.length() + sbCmd.length()) > realMaxlinkLength) {
            String pre = sb.substring(0, (int) (realMaxlinkLength - sbCmd.length() + 1));
            // The cut goes back to the last dash only when that dash is past position 0, so a name
            // with no inner dash keeps its raw cut.
            if (pre.lastIndexOf("-") > 0) {
                pre = pre.substring(0, pre.lastIndexOf("-"));
            }
            return (pre.toLowerCase() + sbCmd.toString().toLowerCase());
        } else {
            return (sb.toString().toLowerCase() + sbCmd.toString().toLowerCase());
        }
    }

    public ResParm creaFileXmlTrovaprezzi(ArticoloCR CR) {
        int numRecord = 0;
        ResParm rp = new ResParm(true);
        String trovaprezziFile = "trovaprezzi_".concat(("" + System.currentTimeMillis())).concat(".xml");
        String filename = getDocBase() + getParm("PATH_TMP").getTesto() + trovaprezziFile;
        // CR must not be null here. The permanent file name comes from CR, while the timestamped
        // copy under PATH_TMP gets a new name on each run.
        String trovaprezziPermanentFileName = getDocBase() + "_trovaprezzi/" + CR.getFileNameTrovaprezzi();

        java.io.File xmlFile = new java.io.File(filename);
        String theDir = xmlFile.getAbsolutePath().substring(0, xmlFile.getAbsolutePath().lastIndexOf(java.io.File.separator) + 1);
        java.io.File theDirFile = new java.io.File(theDir);
        if (!theDirFile.exists()) {
            theDirFile.mkdirs();
        }
        new java.io.File(filename).delete();

        java.io.File theDirFileGoogle = new java.io.File(getDocBase() + "_trovaprezzi/");
        if (!theDirFileGoogle.exists()) {
            theDirFileGoogle.mkdirs();
        }

        Element e = null;
        // These setters change the caller's CR, so after the call it selects only feed articles
        // that are not excluded from the web and not marked as not for sale. An empty language is
        // also written back as "it".
        CR.setFlgTrovaprezzi(1);
        CR.setFlgEscludiWeb(0);
        CR.setFlgWebNoVendita(0);
        Vectumerator vec = findByCR(CR, 0, 0);

        System.out.println("creaFileXmlTrovaprezzi:    tot record:" + vec.getTotNumberOfRecords());

        getParm("TITLE").getTesto();
        getParm("P_WWW_ADDRESS").getTesto();

//___
// TROVA PREZZI
//___
// Le offerte sono espresse come segue:
// <Offer>
//     <Code>123456</Code>
//     <Name>Nome prodotto</Name>
//     <Description>Breve descrizione del prodotto</Description>
//     <Link>http://www.example.com/prodotto-123456.html</Link>
//     <Image>http://www.example.com/foto.jpg</Image> [<Image2>...</Image2> fino a <Image10>]
//     <Stock>5</Stock> oppure in arrivo
//     [<OriginalPrice>348.00</OriginalPrice>]
//     <Price>208.00</Price>
//     <Categories>ABBIGLIAMENTO, SCARPE, STIVALI, STIVALE_1</Categories>
//     <Brand>Kickers</Brand>
//     [<EanCode>8032779735744</EanCode>]
//     <ShippingCost>4.90</ShippingCost>
//     [<PartNumber>...</PartNumber>]
// </Offer>

        String lang = CR.getLang();
        if (lang.isEmpty()) {
            lang = "it";
            CR.setLang(lang);
        }

        NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
        nf2.setMaximumFractionDigits(2);
        nf2.setMinimumFractionDigits(2);
        String temp;
        String wwwSite = getWwwAddressParm();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            org.w3c.dom.Document dom = db.newDocument();

            // Root Element
            Element rootElement = dom.createElement("Products");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

            while (vec.hasMoreElements()) {
                Articolo rowbean = (Articolo) vec.nextElement();
                if (rowbean.getFlgUsaVarianti() == 0) {
                    numRecord++;
                    Element entryEl = dom.createElement("Offer");
// code
                    e = dom.createElement("Code");
                    e.setTextContent(rowbean.getCodice());
                    entryEl.appendChild(e);
// Name
                    e = dom.createElement("Name");
                    if (!rowbean.getDescTxtLangScript("nomeMarketplace", lang).isEmpty()) {
                        temp = rowbean.getDescTxtLangScript("nomeMarketplace", lang).replaceAll("&euro;", "€").replace(";", " ");
                    } else {
                        temp = rowbean.getCCNome(lang);
                    }
                    e.setTextContent(convertTo1stCap(temp));
                    entryEl.appendChild(e);
// Description
                    e = dom.createElement("Description");
                    if (!rowbean.getDescrizioneMarketplace(lang).isEmpty()) {
                        e.setTextContent(rowbean.getDescrizioneMarketplace(lang));
                    } else if (!rowbean.getDescrizioneBreve(lang).isEmpty()) {
                        e.setTextContent(rowbean.getDescrizioneBreve(lang));
                    } else {
                        e.setTextContent(rowbean.getNome(lang));
                    }
                    entryEl.appendChild(e);

// Link
                    e = dom.createElement("Link");
                    e.setTextContent(wwwSite + rowbean.getCCLinkDettaglio(CR));
                    entryEl.appendChild(e);
// Image
                    e = dom.createElement("Image");
                    e.setTextContent(wwwSite + getPathImg() + rowbean.getImgFileName(1));
                    entryEl.appendChild(e);
                    for (int i = 2; i <= 10; i++) {
                        // Controllo se esiste file associato alla linea
                        if (new java.io.File(getDocBase() + rowbean.getPathImg() + rowbean.getImgFileName(i)).exists()) {
                            e = dom.createElement("Image" + i);
                            e.setTextContent(wwwSite + rowbean.getPathImg() + rowbean.getImgFileName(i));
                            entryEl.appendChild(e);
                        }
                    }
// Stock
                    e = dom.createElement("Stock");
                    // A stock of exactly 1 is reported as 2. Zero or negative stock is written as
                    // "in arrivo", and a fractional stock is truncated by the long cast.
                    if (rowbean.getAvail() > 0) {
                        if (rowbean.getAvail() == 1) {
                            e.setTextContent(String.valueOf(2));
                        } else {
                            e.setTextContent(String.valueOf((long) rowbean.getAvail()));
                        }
                    } else {
                        e.setTextContent("in arrivo");
                    }
                    entryEl.appendChild(e);
// Price
                    boolean gestioneOfferteAttive = true;
                    if (gestioneOfferteAttive) {
                        if (rowbean.isPrezzoBarratoValido()) {
                            e = dom.createElement("OriginalPrice");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoIvatoBarrato()));
                            entryEl.appendChild(e);

                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        } else if (rowbean.getListinoArticoloBase().isOffertaValida()) {
                            e = dom.createElement("OriginalPrice");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoBaseIva()));
                            entryEl.appendChild(e);

                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        } else {
                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        }
                    } else {
                        if (rowbean.isPrezzoBarratoValido()) {
                            e = dom.createElement("OriginalPrice");
                            e.setTextContent(String.valueOf(rowbean.getPrezzoIvatoBarrato()));
                            entryEl.appendChild(e);
                        }
                        e = dom.createElement("Price");
                        e.setTextContent(String.valueOf(rowbean.getPrezzoPubblicoIva()));
                        entryEl.appendChild(e);
                    }
// Categories
                    // Se il tipo articolo ha una categoria Trovaprezzi si usa quella, altrimenti la descrizione completa del tipo
                    if (rowbean.getTipo().getTrovaprezziCategoria().isEmpty()) {
                        e = dom.createElement("Categories");
                        e.setTextContent(rowbean.getTipo().getDescrizioneCompletaKeyword("it"));
                        entryEl.appendChild(e);
                    } else {
                        e = dom.createElement("Categories");
                        e.setTextContent(rowbean.getTipo().getTrovaprezziCategoria());
                        entryEl.appendChild(e);
                    }
// Brand
                    e = dom.createElement("Brand");
                    e.setTextContent(rowbean.getMarca().getDescrizione());
                    entryEl.appendChild(e);
// EanCode
                    if (!rowbean.getCodiceEan().isEmpty()) {
                        e = dom.createElement("EanCode");
                        e.setTextContent(rowbean.getCodiceEan());
                        entryEl.appendChild(e);
                    }
// ShippingCost
                    Nazione nazione = new Nazione(getApFull());
                    nazione.findByPrimaryKey("I");

                    e = dom.createElement("ShippingCost");
                    // At 100 or below, the flat shipping cost of country "I" is used with VAT.
                    // Above 100 it is scaled by the percentage at scale 2 before VAT. For example,
                    // a cost of 10.00 at 150 gives 15.00 before VAT.
                    if (rowbean.getPercentileSpedizione() <= 100) {
                        e.setTextContent(String.valueOf(conIva(nazione.getCostoSpedizione(), rowbean.getIva().getAliquota())));
                    } else {
                        DoubleOperator dop = new DoubleOperator(nazione.getCostoSpedizione());
                        dop.multiply(rowbean.getPercentileSpedizione());
                        dop.divide((float) 100);
                        dop.setScale(2, 5);
                        e.setTextContent(String.valueOf(conIva(dop.getResult(), rowbean.getIva().getAliquota())));
                    }
                    entryEl.appendChild(e);
                    if (!rowbean.getCodiceProduttore().isEmpty()) {
                        e = dom.createElement("PartNumber");
                        e.setTextContent(rowbean.getCodiceProduttore());
                        entryEl.appendChild(e);
                    }

                    rootElement.appendChild(entryEl);
                } else {
// Articolo con Varianti

                    ArticoloVarianteCR CRAv = new ArticoloVarianteCR();
                    CRAv.setId_articolo(rowbean.getId_articolo());
                    // The variant search copies the quantity filter from CR so variants are
                    // filtered the same way as articles.
                    CRAv.setFlgQta(CR.getFlgQta());
                    CRAv.setQtaDa(CR.getQtaDa());
                    CRAv.setQtaA(CR.getQtaA());
                    Vectumerator<ArticoloVariante> vecAV = new ArticoloVariante(getApFull()).findByCR(CRAv, 0, 0);
                    while (vecAV.hasMoreElements()) {
                        ArticoloVariante rowAV = vecAV.nextElement();
                        // Each variant is one Offer and one record, and the parent article itself
                        // gets no Offer.
                        numRecord++;
                        Element entryEl = dom.createElement("Offer");
// code
                        e = dom.createElement("Code");
                        e.setTextContent(rowAV.getCodiceVariante());
                        entryEl.appendChild(e);
// Name
                        e = dom.createElement("Name");
                        if (!rowAV.getDescTxtLangScript("nomeMarketplaceV", lang).isEmpty()) {
                            e.setTextContent(rowAV.getDescTxtLangScript("nomeMarketplaceV", lang).replaceAll("&euro;", "€").replace(";", " "));
                        } else {
                            e.setTextContent(rowAV.getCCNome(lang));
                        }
                        entryEl.appendChild(e);
// Description
                        e = dom.createElement("Description");
                        if (!rowAV.getDescrizioneMarketplaceV(lang).isEmpty()) {
                            e.setTextContent(rowAV.getDescrizioneMarketplaceV(lang));
                        } else if (!rowAV.getDescrizioneV(lang).isEmpty()) {
                            e.setTextContent(rowAV.getDescrizioneV(lang));
                        } else {
                            e.setTextContent(rowAV.getCCNome(lang));
                        }
                        entryEl.appendChild(e);
// Link
                        e = dom.createElement("Link");
                        e.setTextContent(wwwSite + rowAV.getCCLinkDettaglio(CR));
                        entryEl.appendChild(e);
// Image
                        e = dom.createElement("Image");
                        // Variant images are read from the fixed variant image folder, not from
                        // getPathImg().
                        e.setTextContent(wwwSite + "/_img/_imgArt/_var/" + rowAV.getImgFileName(1));
                        entryEl.appendChild(e);
                        for (int i = 2; i <= 10; i++) {
                            // Controllo se esiste file associato alla linea
                            if (new java.io.File(getDocBase() + "/_img/_imgArt/_var/" + rowAV.getImgFileName(i)).exists()) {
                                e = dom.createElement("Image" + i);
                                e.setTextContent(wwwSite + "/_img/_imgArt/_var/" + rowAV.getImgFileName(i));
                                entryEl.appendChild(e);
                            }
                        }
// Stock
                        e = dom.createElement("Stock");
                        // Unlike plain articles, variants have no rule that turns a stock of 1
                        // into 2.
                        if (rowAV.getAvail() > 0) {
                            e.setTextContent(String.valueOf((long) rowAV.getAvail()));
                        } else {
                            e.setTextContent("in arrivo");
                        }
                        entryEl.appendChild(e);
// Price
                        boolean gestioneOfferteAttive = false;
                        if (gestioneOfferteAttive) {
                            if (rowAV.isPrezzoBarratoValido()) {
                                e = dom.createElement("OriginalPrice");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoIvatoBarrato()));
                                entryEl.appendChild(e);

                                e = dom.createElement("Price");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                                entryEl.appendChild(e);
                            } else if (rowbean.getListinoArticoloBase().isOffertaValida()) {
                                e = dom.createElement("OriginalPrice");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoBaseIva()));
                                entryEl.appendChild(e);

                                e = dom.createElement("Price");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                                entryEl.appendChild(e);
                            } else {
                                e = dom.createElement("Price");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                                entryEl.appendChild(e);
                            }
                        } else {
                            if (rowAV.isPrezzoBarratoValido()) {
                                e = dom.createElement("OriginalPrice");
                                e.setTextContent(String.valueOf(rowAV.getPrezzoIvatoBarrato()));
                                entryEl.appendChild(e);
                            }
                            e = dom.createElement("Price");
                            e.setTextContent(String.valueOf(rowAV.getPrezzoPubblicoIva()));
                            entryEl.appendChild(e);
                        }
// Categories
                        // Se il tipo articolo ha una categoria Trovaprezzi si usa quella, altrimenti la descrizione completa del tipo
                        if (rowAV.getTipo().getTrovaprezziCategoria().isEmpty()) {
                            e = dom.createElement("Categories");
                            e.setTextContent(rowAV.getTipo().getDescrizioneCompletaKeyword("it"));
                            entryEl.appendChild(e);
                        } else {
                            e = dom.createElement("Categories");
                            e.setTextContent(rowAV.getTipo().getTrovaprezziCategoria());
                            entryEl.appendChild(e);
                        }
// Brand
                        e = dom.createElement("Brand");
                        e.setTextContent(rowAV.getMarca().getDescrizione());
                        entryEl.appendChild(e);
// EanCode
                        if (!rowbean.getCodiceEan().isEmpty()) {
                            e = dom.createElement("EanCode");
                            e.setTextContent(rowAV.getCodiceEanAv());
                            entryEl.appendChild(e);
                        }
// ShippingCost
                        Nazione nazione = new Nazione(getApFull());
                        nazione.findByPrimaryKey("I");

                        e = dom.createElement("ShippingCost");
                        if (rowAV.getPercentileSpedizione() <= 100) {
                            // Variant shipping uses the VAT rate of the parent article, not of the
                            // variant.
                            e.setTextContent(String.valueOf(conIva(nazione.getCostoSpedizione(), rowbean.getIva().getAliquota())));
                        } else {
                            DoubleOperator dop = new DoubleOperator(nazione.getCostoSpedizione());
                            dop.multiply(rowAV.getPercentileSpedizione());
                            dop.divide((float) 100);
                            dop.setScale(2, 5);
                            e.setTextContent(String.valueOf(conIva(dop.getResult(), rowbean.getIva().getAliquota())));
                        }
                        entryEl.appendChild(e);
                    }
                }
            }

            dom.appendChild(rootElement);
            Transformer tr = TransformerFactory.newInstance().newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.setOutputProperty(OutputKeys.METHOD, "xml");
            tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The indent-amount key is read by the JDK's built-in Xalan-based transformer. Other
            // transformers may ignore it.
            tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            // send DOM to file
            tr.transform(new DOMSource(dom),
                    new StreamResult(new FileOutputStream(filename)));
            new java.io.File(trovaprezziPermanentFileName).delete();
            tr.transform(new DOMSource(dom),
                    new StreamResult(new FileOutputStream(trovaprezziPermanentFileName)));

            rp.setStatus(true);
            rp.setReturnObj(trovaprezziFile);
            rp.setMsg("Generazione file TROVAPREZZI XML " + trovaprezziPermanentFileName + " avvenuta con successo.<br> Numero Record: " + numRecord);
        } catch (ParserConfigurationException | TransformerFactoryConfigurationError | FileNotFoundException | TransformerException pce) {
            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + pce);
            System.out.println(rp.getMsg());
        } catch (Exception e2) {
            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e2);
            System.out.println(rp.getMsg());
        }

        return rp;
    }

    public long getFlgTrovaprezzi() {
        return flgTrovaprezzi;
    }

    public void setFlgTrovaprezzi(long flgTrovaprezzi) {
        this.flgTrovaprezzi = flgTrovaprezzi;
    }

    @Override
    public boolean isCostoSpedizionePreventivo(String l_id_nazione) {
        // An empty country id means "I". A null id throws here.
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        // se l'articolo ha il flag impostato al preventivo restituisco 'true'
        if (getFlgPreventivoWwwArt() == 1) {
            return true;
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        // A country that is not found gives false, never a quote.
        if (nazione.getId_nazione().isEmpty()) {
            return false;
        }
        if (nazione.getFlgPreventivoWww() == 1) {
            return true;
        }

        return (nazione.getFlgPreventivoWww() == 1);
    }

    public long getFlgIdealo() {
        return flgIdealo;
    }

    public void setFlgIdealo(long flgIdealo) {
        this.flgIdealo = flgIdealo;
    }

    public long getFlgTipoSchedaArticoloWww() {
        return flgTipoSchedaArticoloWww;
    }

    public static final String getTipoSchedaArticoloWww(long l_getFlgTipoSchedaArticoloWww) {
        // Codes 0 to 3 have labels, -1 gives an empty string, and anything else gives "??". The
        // int cast means a long outside the int range is matched after truncation.
        switch ((int) l_getFlgTipoSchedaArticoloWww) {
            case -1:
                return "";
            case 0:
                return "Manuale";
            case 1:
                return "ICECAT";
            case 2:
                return "Runner";
            case 3:
                return "Bestit";
            default:
                return "??";
        }
    }

    public String getTipoSchedaArticoloWww() {
        return getTipoSchedaArticoloWww(getFlgTipoSchedaArticoloWww());
    }

    public void setFlgTipoSchedaArticoloWww(long flgTipoSchedaArticoloWww) {
        this.flgTipoSchedaArticoloWww = flgTipoSchedaArticoloWww;
    }

    /**
     * Merges articles that share an EAN by running the per-EAN merge once for each duplicated
     * code. Rows with an empty EAN are skipped.
     */
    public ResParm unisciArticoliByCodiceEan() {
        ResParm rp = new ResParm();
        Vectumerator<Articolo> vec = findCodiciEanDuplicati();
        // Only the empty case adds a message, so a run that merges articles returns a ResParm with
        // no text.
        if (vec == null || vec.getTotNumberOfRecords() == 0) {
            rp.appendMsg(" nessun record trovato...");
        } else {
            Articolo art1 = null;
            while (vec.hasMoreElements()) {
                Articolo row = (Articolo) vec.nextElement();
                if (!row.getCodiceEan().isEmpty()) {
                    unisciArticoliByCodiceEan(row.getCodiceEan());
                }
            }
        }
        return rp;
    }

}
