package it.quamezo.art;

import it.quamezo.anag.Nazione;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.Serializable;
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

public class Articolo extends _ArtAdapter implements Serializable,CartItemIterface,AddImgInterface,ArticoloInterface {


    /**
     * Builds the Google Merchant (or Idealo) XML product feed, writing it to a temporary file and,
     * for Google with a feed file name set, to the permanent feed file.
     */
    public ResParm creaFileXmlGoogle(ArticoloCR CR,boolean updateFeed,boolean isIdealo) {
        String TAG_THREAD_MSG="GOOGLE MERCHANT CREAZIONE FILE ";
        boolean exportGtin=false;
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file xml....");
        boolean soloLink=false;
        int numRecord=0;

        ResParm rp=new ResParm(true);
        String tagIdealo="";
        Attivita attivita=Attivita.getDefaultInstance(getApFull());
        if(isIdealo){
            // Idealo never stamps articles with a feed file name; this also blocks the superSave
            // at the end of each article loop.
            updateFeed=false;// per idealo non va MAI aggiornato 
            tagIdealo=","+attivita.getIdealoTag()+",";
        }

        // The millisecond timestamp keeps temp file names distinct between runs; the bare name is
        // returned in the result so the caller can find the file under PATH_TMP.
        String googleFile="google_"+System.currentTimeMillis()+".xml";

        String filename=getDocBase()+getParm("PATH_TMP").getTesto()+googleFile;
        String googlePermanentFileName=getDocBase()+"_feed/"+CR.getFileNameGoogle();

        File xmlFile=new File(filename);
        // Directory part of the temp path, up to and including the last separator, created if
        // absent so the write below cannot fail on a missing folder.
        String theDir=xmlFile.getAbsolutePath().substring(0,xmlFile.getAbsolutePath().lastIndexOf(File.separator)+1);
        File theDirFile=new File(theDir);
        if(!theDirFile.exists()){theDirFile.mkdirs();}
        new File(filename).delete();//se già esiste lo cancello

        // The permanent feed folder is created even for Idealo runs, which never write into it.
        File theDirFileGoogle=new File(getDocBase()+"_feed/");
        if(!theDirFileGoogle.exists()){theDirFileGoogle.mkdirs();}


        Element e=null;
        Element entry;
        Element shipping;
        // These filter settings are written into the caller's CR, which remains changed after
        // return.
        if(isIdealo){
            CR.setFlgIdealo(1);
        }else{
            CR.setFlgGoogle(3);
        }
        CR.setFlgReadyForWeb(1);
        CR.setFlgEscludiWeb(0);
        // A zero lower bound means no filter was given, so the activity's minimum public price is
        // applied.
        if(CR.getPrezzoDa()==0){CR.setPrezzoDa(attivita.getPGooglePrezzoPubblicoMinimoXExport());}
        // A quantity floor is applied only when the caller gave none and the activity sets a
        // positive minimum; flgQta is switched on so the floor takes effect.
        if(CR.getQtaDa()==0 && attivita.getPGoogleQtaMinimaXExport()>0){
            CR.setQtaDa(attivita.getPGoogleQtaMinimaXExport());
            CR.setFlgQta(1);
        }

        Vectumerator vec=findByCR(CR,0,0);


        String title=getParm("TITLE").getTesto();
        String site=getParm("P_WWW_ADDRESS").getTesto();
        String lang=CR.getLang();
        // An empty language falls back to Italian and is written back to CR, so the later
        // detail-link calls that take CR use the same language.
        if(lang.isEmpty()){ lang="it";CR.setLang(lang);}



        // US locale gives a dot as decimal separator, and min and max of 2 fraction digits fix the
        // scale: 12.5 is written "12.50".
        NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
        nf2.setMaximumFractionDigits(2);
        nf2.setMinimumFractionDigits(2);
        

        String wwwSite=getWwwAddressParm();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try {

            db = dbf.newDocumentBuilder();
            org.w3c.dom.Document dom = db.newDocument();



            // Atom feed root with the g prefix bound to the Google namespace that every product
            // element uses.
            Element rootElement = dom.createElement("feed");
            rootElement.setAttribute("xmlns", "http://www.w3.org/2005/Atom");
            rootElement.setAttribute("xmlns:g", "http://base.google.com/ns/1.0");


            Element titleEl = dom.createElement("title");
            titleEl.setTextContent(title);
            rootElement.appendChild(titleEl);


            Element linkEl = dom.createElement("link");
            linkEl.setAttribute("rel", "self");
            linkEl.setAttribute("href", site);
            rootElement.appendChild(linkEl);

            Element updatedEl = dom.createElement("updated");
            // Feed update time is the generation time.
            updatedEl.setTextContent(getTimestamp().toString());
            rootElement.appendChild(updatedEl);

            int currentRecord=0;

            while (vec.hasMoreElements()){

                // currentRecord counts articles, for the progress message only.
                currentRecord++;
                StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "creazione file xml...."+currentRecord+" su "+vec.getTotNumberOfRecords());
                Articolo rowbean=(Articolo) vec.nextElement();
               

                    // SE NO VARIANTI
                    if(rowbean.getFlgUsaVarianti()==0){
                        // numRecord counts feed entries, not articles: an article with variants
                        // adds one per variant and none for itself.
                        numRecord++;

                        entry = dom.createElement("entry");

                        e = dom.createElement("g:id");
                        e.setTextContent(rowbean.getCodice());
                        entry.appendChild(e);

                        e = dom.createElement("g:title");
                        String temp;
                        // The marketplace name takes precedence; the "&euro;" entity is turned
                        // into the euro sign and semicolons into spaces before capitalising.
                        if(!rowbean.getDescTxtLangScript("nomeMarketplace",lang).isEmpty()){
                            temp=rowbean.getDescTxtLangScript("nomeMarketplace",lang).replaceAll("&euro;", "\u20AC").replace(";", " ");
                        }else{
                            temp=rowbean.getCCNome(lang);
                        }
                        e.setTextContent(convertTo1stCap(temp));
                        entry.appendChild(e);
                        
                        
                        
                        // Articles with flgGoogle 1 still go in the feed but are excluded from the
                        // Shopping ads destination.
                        if(rowbean.getFlgGoogle()==1){
                            /*Escludi prodotto da Shopping*/
                             e= dom.createElement("g:excluded_destination");
                             e.setTextContent("Shopping_ads");
                             entry.appendChild(e);

                        }
                        

                        e = dom.createElement("g:description");
                        // Description falls back from marketplace text to short description to
                        // name, so the element is never left out.
                        if(!rowbean.getDescrizioneMarketplace(lang).isEmpty()){
                            e.setTextContent(rowbean.getDescrizioneMarketplace(lang));
                        }else if(!rowbean.getDescrizioneBreve(lang).isEmpty()){
                            e.setTextContent(rowbean.getDescrizioneBreve(lang));
                        }else{
                            e.setTextContent(rowbean.getNome(lang));
                        }
                        entry.appendChild(e);

                        if(soloLink){
                            e = dom.createElement("g:link");
                            e.setTextContent(wwwSite+rowbean.getCCLinkDettaglio(CR));
                            entry.appendChild(e);
                        }else{
                            // The shop link carries UTM parameters, while ads_redirect keeps the
                            // bare detail URL.
                            e = dom.createElement("g:link");
                            e.setTextContent(wwwSite+rowbean.getCCLinkDettaglio(CR)+"?utm_source=google_shopping&utm_medium=organic");
                            entry.appendChild(e);

                            e = dom.createElement("g:ads_redirect");
                            e.setTextContent(wwwSite+rowbean.getCCLinkDettaglio(CR));
                            entry.appendChild(e);

                        }


                        // The main image is always written, even if the file is missing; images 2
                        // to 10 are added only when the file exists on disk.
                        e = dom.createElement("g:image_link");
                        e.setTextContent(wwwSite+rowbean.getPathImg()+rowbean.getImgFileName(1));
                        entry.appendChild(e);

                        

                        for(int i=2;i<=10;i++){
                            if(new File(getDocBase()+getPathImg()+rowbean.getImgFileName(i)).exists()){
                                e = dom.createElement("g:additional_image_link");
                                e.setTextContent(wwwSite+rowbean.getPathImg()+rowbean.getImgFileName(i));
                                entry.appendChild(e);
                             }
                        }


                        e = dom.createElement("g:availability");
                        String dispo;
                        // Levels 1 and 2 both count as in stock; any level outside 0 to 2 leaves
                        // availability empty.
                        switch (rowbean.getDispoLevel()) {
                            case 0:
                                dispo="out of stock";
                                break;
                            case 1:
                                dispo="in stock";
                                break;
                            case 2:
                                dispo="in stock";
                                break;
                            default:
                                dispo="";
                        }
                        e.setTextContent(dispo);
                        entry.appendChild(e);



                        boolean gestioneOfferteAttive=false;

                        if(gestioneOfferteAttive){

                            // GESTIONE OFFERTE ATTIVE

                            if(rowbean.isOffertaValida()){

                                String prezzoBase;
                                e = dom.createElement("g:price");
                                prezzoBase=nf2.format(rowbean.getPrezzoBaseIva())+" EUR";
                                e.setTextContent(prezzoBase);
                                entry.appendChild(e);

                                e = dom.createElement("g:sale_price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);

                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                            }else if(rowbean.isPrezzoBarratoValido()){

                                // GESTIONE PREZZO BARRATO (NO PROMO)

                                e = dom.createElement("g:price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoIvatoBarrato())+" EUR");
                                entry.appendChild(e);


                                e = dom.createElement("g:sale_price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);
                            }else{
                                e = dom.createElement("g:price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);
                            }
                        }else{
                                e = dom.createElement("g:price");
                                e.setTextContent(nf2.format(rowbean.getPrezzoPubblicoIva())+" EUR");
                                entry.appendChild(e);
                        }

                        // Category is emitted only when the article type is linked to a Google
                        // category, where id 0 means none.
                        if(rowbean.getTipo().getId_googleCategory()!=0){
                            e = dom.createElement("g:google_product_category");
                            e.setTextContent(String.valueOf(rowbean.getTipo().getGoogleCategory().getCodice()));
                            entry.appendChild(e);
                        }


                        e = dom.createElement("g:product_type");
                        e.setTextContent(rowbean.getTipo().getDescrizioneCompletaGreater(lang));
                        entry.appendChild(e);


                        e = dom.createElement("g:brand");
                        e.setTextContent(rowbean.getMarca().getDescrizione());
                        entry.appendChild(e);



                        // MPN is added only when a manufacturer code exists; variants never add
                        // it.
                        if(!rowbean.getCodiceProduttore().isEmpty()){
                            e = dom.createElement("g:mpn");
                            e.setTextContent(rowbean.getCodiceProduttore());
                            entry.appendChild(e);
                        }

                        // A GTIN is written only when the EAN is set and exportGtin is on;
                        // otherwise the entry declares identifier_exists "no".
                        if(!rowbean.getCodiceEan().isEmpty() && exportGtin){
                            e = dom.createElement("g:gtin");
                            e.setTextContent(rowbean.getCodiceEan());
                            entry.appendChild(e);

                        }else{
                            e = dom.createElement("g:identifier_exists");
                            e.setTextContent("no");
                            entry.appendChild(e);
                        }


                        String condition;
                        // For plain articles condition follows the used-state record.
                        if(rowbean.getStatoUsato().isNuovo()==true){
                            condition="new";
                        }else{
                            condition="used";
                        }
                        e = dom.createElement("g:condition");
                        e.setTextContent(condition);
                        entry.appendChild(e);



                        
                        
                        
                        
                        /*Custom labels*/
                        if(!rowbean.getTagArticolo().isEmpty()){
                            // At most five custom labels, custom_label_0 to custom_label_4, in tag
                            // order. Blank tokens are skipped without using a slot: "Sale, ,New"
                            // gives custom_label_0 "sale" and custom_label_1 "new".
                            StringTokenizer st = new StringTokenizer(rowbean.getTagArticolo(), ",");
                            int i=0;
                            String token="";	
                            while(st.hasMoreTokens() && i<=4){
                                token=st.nextToken().trim().toLowerCase();
                                if(!token.isEmpty()){
                                    e=dom.createElement("g:custom_label_"+i);
                                    e.setTextContent(token);
                                    entry.appendChild(e);
                                    i++;
                                }
                            }
                        }





                        // SHIPPING,costo spedizione in base alla nazione

                        Nazione nazione=new Nazione(getApFull());
                        Vectumerator vecNaz=nazione.findAllAttiveGoogle(lang);

                        while (vecNaz.hasMoreElements()){
                            Nazione rowNaz=(Nazione) vecNaz.nextElement();
                            // Idealo runs add only countries whose lowercased tag list contains
                            // the activity tag wrapped in commas, so a tag never matches inside a
                            // longer one; the nation tag must carry leading and trailing commas
                            // for this to match.
                            if((isIdealo && rowNaz.getTag().toLowerCase().indexOf(tagIdealo)>=0)||(!isIdealo)){
                                shipping=dom.createElement("g:shipping");
                                e = dom.createElement("g:country");
                                e.setTextContent(rowNaz.getCodice());
                                shipping.appendChild(e);
                                e = dom.createElement("g:price");
                                // Up to 100 the full country cost is used; above 100 the cost is
                                // scaled by the percentile and rounded to 2 decimals before VAT is
                                // added. Example: cost 10.00 with percentile 150 gives 15.00 net,
                                // which conIva then raises by the article's VAT rate.
                                if(rowbean.getPercentileSpedizione()<=100){
                                    e.setTextContent(nf2.format(conIva(rowNaz.getCostoSpedizione(),rowbean.getIva().getAliquota()))+" EUR");
                                }else{
                                    DoubleOperator dop=new DoubleOperator(rowNaz.getCostoSpedizione());
                                    dop.multiply(rowbean.getPercentileSpedizione());
                                    dop.divide(100f);
                                    dop.setScale(2, 5);
                                    e.setTextContent(nf2.format(conIva(dop.getResult(),rowbean.getIva().getAliquota()))+" EUR");
                                }
                                shipping.appendChild(e);
                                entry.appendChild(shipping);
                            }
                        }



                        rootElement.appendChild(entry);
                   } else {
                        // CICLO SU VARIANTI
                        ArticoloVarianteCR CRAv=new ArticoloVarianteCR();
                        CRAv.setId_articolo(rowbean.getId_articolo());
                        // Variants inherit the article's quantity filter, so a variant below the
                        // threshold is left out even when the parent passed.
                        CRAv.setFlgQta(CR.getFlgQta());
                        CRAv.setQtaDa(CR.getQtaDa());
                        CRAv.setQtaA(CR.getQtaA());


                        Vectumerator vecAV= new ArticoloVariante(getApFull()).findByCR(CRAv,0,0);
                        while(vecAV.hasMoreElements()){

                            ArticoloVariante rowAV=(ArticoloVariante)vecAV.nextElement();

                            numRecord++;
                            entry = dom.createElement("entry");

                            // Each variant is its own entry, identified by the variant code.
                            e = dom.createElement("g:id");
                            e.setTextContent(rowAV.getCodiceVariante());
                            entry.appendChild(e);

                            e = dom.createElement("g:title");
                           
                            if(!rowAV.getDescTxtLangScript("nomeMarketplaceV",lang).isEmpty()){
                                e.setTextContent(rowAV.getDescTxtLangScript("nomeMarketplaceV",lang)
                                        .replaceAll("&euro;", "\u20AC").replace(";", " "));
                            }else{
                                e.setTextContent(rowAV.getCCNome(lang));
                            }
                            entry.appendChild(e);
                            
                            
                            if(rowAV.getArticolo().getFlgGoogle()==1){
                                /*Escludi prodotto da Shopping*/
                                 e= dom.createElement("g:excluded_destination");
                                 e.setTextContent("Shopping_ads");
                                 entry.appendChild(e);
                                
                            }
                            
                            
                            

                            e = dom.createElement("g:description");						
                            if(!rowAV.getDescrizioneMarketplaceV(lang).isEmpty()){
                                e.setTextContent(rowAV.getDescrizioneMarketplaceV(lang));
                            }else if(!rowAV.getDescrizioneV(lang).isEmpty()){
                                e.setTextContent(rowAV.getDescrizioneV(lang));
                            }else{
                                e.setTextContent(rowAV.getCCNome(lang));
                            }
                            entry.appendChild(e);

                            

                            if(soloLink){
                                e = dom.createElement("g:link");
                                e.setTextContent(wwwSite+rowAV.getCCLinkDettaglio(CR));
                                entry.appendChild(e);
                            }else{
                                e = dom.createElement("g:link");
                                e.setTextContent(wwwSite+rowAV.getCCLinkDettaglio(CR)+"?utm_source=google_shopping&utm_medium=organic");
                                entry.appendChild(e);

                                e = dom.createElement("g:ads_redirect");
                                e.setTextContent(wwwSite+rowAV.getCCLinkDettaglio(CR));
                                entry.appendChild(e);
                            }
                            

                            e = dom.createElement("g:image_link");
                            e.setTextContent(wwwSite+rowAV.getPathImg()+rowAV.getImgFileName(1));
                            entry.appendChild(e);

                            for(int i=2;i<=10;i++){
                                if(new File(getDocBase()+rowAV.getPathImg()+rowAV.getImgFileName(i)).exists()){
                                    e = dom.createElement("g:additional_image_link");
                                    e.setTextContent(wwwSite+rowAV.getPathImg()+rowAV.getImgFileName(i));
                                    entry.appendChild(e);
                                }
                            }				    	



                            e = dom.createElement("g:availability");
                            String dispo;
                            switch (rowAV.getDispoLevel()) {
                                case 0:
                                    dispo="out of stock";
                                    break;
                                case 1:
                                    dispo="in stock";
                                    break;
                                case 2:
                                    dispo="in stock";
                                    break;
                                default:
                                    dispo="";
                            }
                            e.setTextContent(dispo);
                            entry.appendChild(e);

                            boolean gestioneOfferteAttive=false;

                            if(gestioneOfferteAttive){

                                // GESTIONE OFFERTE ATTIVE

                                if(rowAV.isOffertaValida()){

                                    String prezzoBase;
                                    e = dom.createElement("g:price");
                                    prezzoBase=nf2.format(rowAV.getPrezzoBaseIva())+" EUR";
                                    e.setTextContent(prezzoBase);
                                    entry.appendChild(e);

                                    e = dom.createElement("g:sale_price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

                                }else if(rowAV.isPrezzoBarratoValido()){

                                    // GESTIONE PREZZO BARRATO (NO PROMO)

                                    e = dom.createElement("g:price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoIvatoBarrato())+" EUR");
                                    entry.appendChild(e);


                                    e = dom.createElement("g:sale_price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);
                                }else{
                                    e = dom.createElement("g:price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);
                                }
                            }else{
                                    e = dom.createElement("g:price");
                                    e.setTextContent(nf2.format(rowAV.getPrezzoPubblicoIva())+" EUR");
                                    entry.appendChild(e);
                            }

                            if(rowAV.getTipo().getId_googleCategory()!=0){
                                e = dom.createElement("g:google_product_category");
                                e.setTextContent(String.valueOf(rowAV.getTipo().getGoogleCategory().getCodice()));
                                entry.appendChild(e);
                            }


                            e = dom.createElement("g:product_type");
                            e.setTextContent(rowAV.getTipo().getDescrizioneCompletaGreater(lang));
                            entry.appendChild(e);


                            e = dom.createElement("g:brand");
                            e.setTextContent(rowAV.getMarca().getDescrizione());
                            entry.appendChild(e);

                            if(!rowAV.getCodiceEanAv().isEmpty() && exportGtin){
                                e = dom.createElement("g:gtin");
                                e.setTextContent(rowAV.getCodiceEanAv());
                                entry.appendChild(e);
                            }else{
                                e = dom.createElement("g:identifier_exists");
                                e.setTextContent("no");
                                entry.appendChild(e);
                            }

                            String condition;
                            // Variant condition comes from the parent article's stock-offer flag:
                            // value 3 means used, anything else new.
                            if(rowbean.getFlgStockOfferte()==3){
                                condition="used";
                            }else{
                                condition="new";
                            }
                            e = dom.createElement("g:condition");
                            e.setTextContent(condition);
                            entry.appendChild(e);




                            /*Custom labels*/
                            if(!rowbean.getTagArticolo().isEmpty()){
                                StringTokenizer st = new StringTokenizer(rowbean.getTagArticolo(), ",");
                                int i=0;
                                String token="";	
                                while(st.hasMoreTokens() && i<=4){
                                    token=st.nextToken().trim().toLowerCase();
                                    if(!token.isEmpty()){
                                        e=dom.createElement("g:custom_label_"+i);
                                        e.setTextContent(token);
                                        entry.appendChild(e);
                                        i++;
                                    }
                                }
                            }






                            // SHIPPING,costo spedizione in base alla nazione

                            Nazione nazione=new Nazione(getApFull());
                            Vectumerator vecNaz=nazione.findAllAttiveGoogle(lang);

                            while (vecNaz.hasMoreElements()){

                                shipping=dom.createElement("g:shipping");
                                Nazione rowNaz=(Nazione) vecNaz.nextElement();
                                e = dom.createElement("g:country");
                                e.setTextContent(rowNaz.getCodice());
                                shipping.appendChild(e);
                                e = dom.createElement("g:price");
                                // Variants take the shipping percentile and VAT rate from the
                                // parent article, not from the variant.
                                if(rowbean.getPercentileSpedizione()<=100){
                                    e.setTextContent(nf2.format(conIva(rowNaz.getCostoSpedizione(),rowbean.getIva().getAliquota()))+" EUR");
                                }else{
                                    DoubleOperator dop=new DoubleOperator(rowNaz.getCostoSpedizione());
                                    dop.multiply(rowbean.getPercentileSpedizione());
                                    dop.divide(100f);
                                    dop.setScale(2, 5);
                                    e.setTextContent(nf2.format(conIva(dop.getResult(),rowbean.getIva().getAliquota()))+" EUR");
                                }
                                shipping.appendChild(e);
                                entry.appendChild(shipping);
                            }



                            rootElement.appendChild(entry);
                        }
                    }
                    
                    
                    // Runs once per article, after all its entries (or variant entries) are built,
                    // and saves the feed name on the article itself.
                    if(updateFeed && !CR.getFileNameGoogle().isEmpty()){
                        rowbean.setGoogleFeedFileName(CR.getFileNameGoogle());
                        rowbean.superSave();
                    }
            }


            dom.appendChild(rootElement);

            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer tr = transFactory.newTransformer();
            tr.setOutputProperty(OutputKeys.INDENT, "yes");
            tr.setOutputProperty(OutputKeys.METHOD, "xml");
            tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Indent width key understood by the Xalan-based transformer in the JDK; other
            // transformers ignore it.
            tr.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            // send DOM to file
            tr.transform(new DOMSource(dom),new StreamResult(new FileOutputStream(filename)));

            new File(googlePermanentFileName).delete();

            // Only Google runs with a feed file name write the permanent copy; Idealo output stays
            // in the temp file alone.
            if((!isIdealo) && (!CR.getFileNameGoogle().isEmpty())){
                tr.transform(new DOMSource(dom),new StreamResult(new FileOutputStream(googlePermanentFileName)));
            }

            rp.setStatus(true);
            rp.setReturnObj(googleFile);

            if(isIdealo){
                rp.setMsg("Generazione file IDEALO XML tmp "+filename+" avvenuta con successo."+"<br> Numero Record: "+numRecord);
            }else{
                rp.setMsg("Generazione file GOOGLE XML "+googlePermanentFileName+" avvenuta con successo."+"<br> Numero Record: "+numRecord);
            }

        } catch (ParserConfigurationException  | TransformerFactoryConfigurationError | FileNotFoundException | TransformerException pce) {

            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + pce);
            System.out.println(rp.getMsg());

        }catch(Exception e2){

            rp.setStatus(false);
            rp.setMsg("BuildXml: Error trying to instantiate DocumentBuilder " + e2);
            System.out.println(rp.getMsg());
        }
        // Runs after success and after any caught error, so no stale progress text stays under
        // this tag.
        StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
        return rp;
    }



}
