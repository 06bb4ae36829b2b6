package it.quamezo.art;

import com.ebay.soap.eBLBaseComponents.ItemType;
import it.quamezo.anag.Listino;
import it.quamezo.api.amz.AmzResult;
import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface{

    //ricerca web per articolo/variante
    public Vectumerator findWebByArticoloVarianteCROld(ArticoloCR CR, int pageNumber, int pageRows) {
        StringBuffer s_Sql_Find = new StringBuffer("select A.* from ARTICOLO AS A left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
                + "left JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo inner join TIPO AS C on C.id_tipo=A.id_tipo");
        // The DESC_TXT_LANG join is added only when a text search is active, because
        // X.descrizione254 is used only then. It is an inner join, so a text search skips articles
        // with no row there.
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            s_Sql_Find = new StringBuffer("select A.* from ARTICOLO as A left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo "
                    + "inner join DESC_TXT_LANG AS X ON A.id_articolo=X.idTabella "
                    + "LEFT JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo inner join TIPO AS C on C.id_tipo=A.id_tipo");
        }
        String s_Sql_Order = " order by A.ordine desc, C.ordine, A.id_articolo";
        s_Sql_Order = " order by A.ordine desc,C.ordine,A.nome,  A.id_articolo";
        WcString wc = new WcString();
        findWebByArticoloVarianteCRCreateWCOld(CR, s_Sql_Find, wc);
        try {
            // The placeholders appear in the order the where clause added them: two per search
            // word, then one per characteristic id. The binding method must follow that order.
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            setFindWebByArticoloVarianteParamsOld(CR, stmt);
            //eseguo la query
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
        }
        // On an SQL error the exception goes to handleDebug and the caller gets the shared empty
        // result instead of an exception.
        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Binds values in the same order and with the same skip rules as the placeholders built in
     * findWebByArticoloVarianteCRCreateWCOld. A change to either method must be made in both.
     */
    private void setFindWebByArticoloVarianteParamsOld(ArticoloCR CR, PreparedStatement stmt) throws SQLException {
        int idx = 1;
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxtWeb().toLowerCase(), " ");
            while (st.hasMoreTokens()) {
                // Backslashes are doubled so a backslash typed by the user is not read as an
                // escape inside the LIKE pattern.
                String like = "%" + st.nextToken().replace("\\", "\\\\") + "%";
                stmt.setString(idx++, like);
                // The same pattern is bound twice, once for A.nome and once for X.descrizione254.
                stmt.setString(idx++, like);
            }
        }
        if (!CR.getCarId_listaS().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(), ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Empty, "0" and "c" group tokens get no placeholder in the where clause, so they
                // must not consume an index here.
                if (token.isEmpty() || token.equals("0") || token.startsWith("c")) {
                    continue;
                }
                // Commas around the id make only whole ids match: "12" becomes "%,12,%", which
                // matches ",5,12,30," but not ",112,".
                stmt.setString(idx++, "%," + token.replace("\\", "\\\\") + ",%");
            }
        }
    }

    /**
     * Adds the web search filters to wc. Only the text and characteristic filters use
     * placeholders; every other value is written into the SQL as a literal.
     */
    protected void findWebByArticoloVarianteCRCreateWCOld(ArticoloCR CR, StringBuffer s_Sql_Find, WcString wc) {
        //searchTxt
        if (!CR.getSearchTxtWeb().isEmpty() && !CR.getSearchTxtWeb().equals("*")) {
            // A blank or "*" search adds no text filter. Words are lowercased and all of them must
            // match, each in the name or in the description.
            StringTokenizer st = new StringTokenizer(CR.getSearchTxtWeb().toLowerCase(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                st.nextToken();
                //usare la like con X.* e i % intorno provoca un errore per valore troppo lungo
                txt.append("(A.nome like ?  or X.descrizione254 like ?)");

                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            // "()" has length 2, so input made only of spaces adds no clause.
            if (txt.length() > 2) {
                wc.addWc(txt.toString());
            }
        }
        // Only value 0 limits the search to articles shown on the web; any other value leaves
        // flgEscludiWeb unfiltered.
        if (CR.getFlgEscludiWeb() == 0) {
            wc.addWc("(A.flgEscludiWeb=0)");
        }
        // 0 keeps visible rows only, with null counted as visible on the article, variant and
        // type. A positive value requires that exact value on all three. A negative value adds no
        // filter.
        if (CR.getFlgNascondi() == 0) {
            wc.addWc("(A.flgNascondi=0 or A.flgNascondi is null)");
            wc.addWc("(B.flgNascondi=0 or B.flgNascondi is null)");
            wc.addWc("(C.flgNascondi=0 or C.flgNascondi is null)");
        } else if (CR.getFlgNascondi() > 0) {
            wc.addWc("A.flgNascondi=" + CR.getFlgNascondi());
            wc.addWc("B.flgNascondi=" + CR.getFlgNascondi());
            wc.addWc("C.flgNascondi=" + CR.getFlgNascondi());
        }
        //DISPONIBILTA'
        if (!CR.getFlgDisponibilita().isEmpty() ){
            StringTokenizer st = new StringTokenizer(CR.getFlgDisponibilita(), ",");
            StringBuilder txt = new StringBuilder("(");
            while (st.hasMoreTokens()) {
                long token = Long.parseLong(st.nextToken());
                if (token == 1L) {
                    wc.addWc("A.flgNoleggio>0");
                } else if (token == 1L) {
                    wc.addWc("A.quantita>0");
                }
            }
        }
        // 10 excludes only articles whose flgNoleggio is exactly 1.
        if (CR.getFlgNoleggio() == 10) {
            wc.addWc("A.flgNoleggio!=1");
        }

        //CARATTERISTICHE id_listaS
        if (!CR.getCarId_listaS().isEmpty()) {
            boolean needOr=false;
            StringTokenizer st = new StringTokenizer(CR.getCarId_listaS(), ",");
            StringBuilder cli = new StringBuilder("(");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                if (token.isEmpty() || token.equals("0")) {
                    continue;
                }
                if (token.startsWith("c")) {
                    // A "c" token at the end opens no new group.
                    if (st.hasMoreTokens()) {
                        cli.append(") and ( ");
                        needOr=false;
                    }
                }else{
                    if(needOr){
                        cli.append(" or ");
                    }
                    cli.append("A.caratteristicheListeId like ?");
                    needOr=true;
                }
            }
            cli.append(")");
            if (cli.length() > 2) {
                wc.addWc(cli.toString());
            }
        }

        // Matches the primary or secondary type directly, or through the type's indici containing
        // ":id:"; for id 7 that is ":7:".
        if (CR.getId_tipoSel() != 0) {
            wc.addWc("(A.id_tipo=" + CR.getId_tipoSel() + " or C.indici like'%:" + CR.getId_tipoSel() + ":%'"
                    + "or A.id_tipo2=" + CR.getId_tipoSel() + " or C2.indici like'%:" + CR.getId_tipoSel() + ":%')");
        }
        // Both price bounds are inclusive and apply only when greater than 0.
        if (CR.getPrezzoDa() > 0.0) {
            wc.addWc("A.prezzoPubblicoIva>=" + CR.getPrezzoDa());
        }
        if (CR.getPrezzoA() > 0.0) {
            wc.addWc("A.prezzoPubblicoIva<=" + CR.getPrezzoA());
        }

    }
    
    private String ebayItemId;

    /**
     * Never returns null; an unset value reads as "".
     */
    public String getEbayItemId() {
        return (ebayItemId == null ? "" : ebayItemId.trim());
    }

    public void setEbayItemId(String ebayItemId) {
        this.ebayItemId = ebayItemId;
    }

    public boolean isEbayAttivita() {
        //ritorna true se l'attività prevede il sevizio ebay
        return Attivita.getDefaultInstance(getApFull()).isEbay();
    }

    public boolean isAmazonAttivita() {
        //ritorna true se l'attività prevede il sevizio amazon
        return Attivita.getDefaultInstance(getApFull()).isAmz();
    }
    
    private String ebayOfferId;

    /**
     * Never returns null; an unset value reads as "".
     */
    public String getEbayOfferId() {
        return (ebayOfferId == null ? "" : ebayOfferId.trim());
    }

    public void setEbayOfferId(String ebayOfferId) {
        this.ebayOfferId = ebayOfferId;
    }

    /**
     * Deletes articles found by the import-age criteria, but only those with flgEscludiWeb greater
     * than 0. The rest are only counted. The result status is always true.
     */
    public ResParm cancellaArticoliVecchiCC(long countImportNonTrovatoDa) {
        //cancella solo gli articoli con flgEscludiWeb>0
        ResParm rp = new ResParm();
        //per track importazioni
        int i = 0;
        int se1 = 10;
        int se2 = 100;
        long artCancellati = 0;
        long artNonCancellati = 0;
        //di default 30
        if (countImportNonTrovatoDa == 0) {
            countImportNonTrovatoDa = 30;
        }
        ArticoloCR CR = new ArticoloCR();
        CR.setFlgModImportazione(0);
        CR.setCountImportNonTrovatoDa(countImportNonTrovatoDa);
        Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
        System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if ( row.getFlgEscludiWeb() > 0){
                row.delete();
                artCancellati++;
            }else{
                //non cancellati: escludi web <=0
                artNonCancellati++;
            }
            i++;
              //print progress
            if (se1 > 0 && i % se1 == 0) {
                System.out.print(".");
            }
            if (se2 > 0 && i % se2 == 0) {
                System.out.println(i + " cancellati: " + artCancellati + " NON cancellati: " + artNonCancellati);
            }
        }
        System.out.println("fine ciclo " + "\nArt. cancellati: " + artCancellati + " NON cancellati: " + artNonCancellati);
        rp.setStatus(true);
        rp.setMsg("Art. cancellati: " + artCancellati + " NON cancellati: " + artNonCancellati);
        return rp;
    }

    /**
     * An empty offer id runs create item, create offer, publish. Otherwise it replaces the item
     * and updates the offer. Each call runs only if the previous one succeeded, and the inventory
     * item always goes first. If the eBay item id is still empty at the end, it is read from the
     * offer.
     */
    public ResParm ebayPublishFull() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            //se gli id delle polizze sono valorizzati prosegue, altrimenti esci
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    //se OffertId è vuoto
                    if (getEbayOfferId().isEmpty()) {
                        res = ebay.ebayCreateOrReplaceInventoryItem(this);
                        if (res.isOk()) {
                            res = ebay.ebayCreateOffer(this);
                        }

                        if (res.isOk()) {
                            res = ebay.ebayPublishOffer(this);
                        }
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg("Articolo pubblicato correttamente: id offerta " + getEbayOfferId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! " + res.getMsg());
                        }
                    } else {
                        res = ebay.ebayCreateOrReplaceInventoryItem(this);
                        if (res.isOk()) {
                            res = ebay.ebayUpdateOffer(this);
                        }
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg("Articolo aggiornato correttamente: id offerta " + getEbayOfferId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! " + res.getMsg());
                        }
                    }
                    // A failed item id lookup turns the whole result into an error, even after a
                    // successful publish.
                    if (res.isOk() && getEbayItemId().isEmpty()) {
                        System.out.println("ebaypublishfull: get offer..");
                        res = ebay.ebayGetOffer(this);
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg(rp.getMsg() + " itemid:" + getEbayItemId());
                            System.out.println("ebaypublishfull: get offer.. itemid:" + getEbayItemId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg(rp.getMsg() + " - Errore item id: " + res.getMsg());
                        }
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }

    /**
     * Looks the article up in the Amazon catalog for marketplace language "it". A failure message
     * quotes the EAN without leading zeros.
     */
    public ResParm amzCatalogItem() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzGetCatalogItems(this, "it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Oggetto con ean " + getCodiceEanNoZero() + " non trovato! " + aRes.getMsg());
            }
        }
        return rp;
    }

    public ResParm amzPostPricing(ArticoloCR CR, String currentLang) {
        ResParm rp = new ResParm();
        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        AmzSellerApi asa = new AmzSellerApi(attivita);
        AmzResult aRes = asa.amzPostPricing(CR, currentLang);
        if (aRes.isOk()) {
            rp.setStatus(true);
            rp.setMsg(aRes.getMsg());
        } else {
            rp.setStatus(false);
            rp.setMsg("Errore! " + aRes.getMsg());
        }
        return rp;
    }

    
    public ResParm amzUpdateOffer() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzPutListingsItem(this,"it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! " + aRes.getMsg());
            }
        }
        return rp;
    }

    /**
     * Records the outcome in flgAmazon, 1 on success and 2 on failure, and saves only when the
     * value actually changes.
     */
    public ResParm amzUpdateOfferAuto() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzPutListingsItem(this,"it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
                if (getFlgAmazon() != 1L) {
                    setFlgAmazon(1L);
                    superSave();
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Oggetto con ean "+getCodiceEanNoZero()+" non trovato!");
                if (getFlgAmazon() != 2L) {
                    setFlgAmazon(2L);
                    superSave();
                }
            }
        }
        return rp;
    }

    /**
     * Success resets flgAmazon from 1 to 0 and leaves any other value as it is. Failure sets 2.
     * The article is saved only on a change.
     */
    public ResParm amzDeleteItem() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            AmzSellerApi asa = new AmzSellerApi(attivita);
            AmzResult aRes = asa.amzDelListingsItem(this,"it");
            if (aRes.isOk()) {
                rp.setStatus(true);
                rp.setMsg(aRes.getMsg());
                if (getFlgAmazon() == 1L) {
                    setFlgAmazon(0L);
                    superSave();
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Oggetto con ean "+getCodiceEanNoZero()+" non trovato!");
                if (getFlgAmazon() != 2L) {
                    setFlgAmazon(2L);
                    superSave();
                }
            }
        }
        return rp;
    }

    
    /**
     * Needs an existing offer id; it never creates an offer.
     */
    public ResParm ebayPublishUpdate() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            //se gli id delle polizze sono valorizzati prosegue, altrimenti esci
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    // Preset to ok so the offer update still runs when the inventory item is not
                    // resent.
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    //se OffertId è vuoto
                    if (getEbayOfferId().isEmpty()) {
                        rp.setStatus(false);
                        rp.setMsg("Errore! Offerid vuoto. !!");
                    } else {
                        //qtaSuEbay diversa da quella da inviare => rinnova anche l'item
                        if (getQtaSuEbay() != getQtaEbayDaInviare()) {
                            res = ebay.ebayCreateOrReplaceInventoryItem(this);
                        }
                        if (res.isOk()) {
                            res = ebay.ebayUpdateOffer(this);
                        }
                        if (res.isOk()) {
                            rp.setStatus(true);
                            rp.setMsg("Articolo aggiornato correttamente: id offerta " + getEbayOfferId());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! " + res.getMsg());
                        }
                        if (res.isOk() && getEbayItemId().isEmpty()) {
                            res = ebay.ebayGetOffer(this);
                            if (res.isOk()) {
                                rp.setStatus(true);
                                rp.setMsg(rp.getMsg() + " itemid:" + getEbayItemId());
                            } else {
                                rp.setStatus(false);
                                rp.setMsg(rp.getMsg() + " - Errore item id: " + res.getMsg());
                            }
                        }
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }
      
    public ResParm ebayCreateUpdateItem() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            //se gli id delle polizze sono valorizzati prosegue, altrimenti esci
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    res = ebay.ebayCreateOrReplaceInventoryItem(this);
                    if (res.isOk()){
                        rp.setStatus(true);
                        rp.setMsg("Articolo inserito o aggiornato correttamente");
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Errore! " + res.getMsg());
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }

    /**
     * Pages through eBay inventory 100 items at a time. It collects local articles with quantity 0
     * or less and SKUs that are not in the local db, and puts the eBay item id in front of each
     * name.
     */
    public Vectumerator<Articolo> findNCheckEbayArticoliInVendita(){
        Vectumerator<Articolo> res = new Vectumerator<>();
        String TAG_THREAD_MSG = "CHECK GIACENZA EBAY ";
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
        EbayAbliaApi ebayApi = new EbayAbliaApi(getApFull());
        int pageRow=100;
        int pageNumber=1;
        int totEbayArt = 0;
        EbayResult er = new EbayResult();
        Articolo bean= new Articolo(getApFull());
        HashSet<String> hsItemid = new HashSet<>();
        do{
            er = ebayApi.getEbayInventoryItems(pageNumber, pageRow);
            if (er.isOk()){
                for (ItemType item:(ItemType[]) er.getResult()){
                    totEbayArt++;
                    StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, totEbayArt+ " - "+item.getItemID()+ " " + item.getSKU() + " " + item.getTitle());
                    // The loop condition depends only on er. A repeated item id ends paging here,
                    // instead of paging again over items already seen. The break only leaves the
                    // for loop; setting er to not ok ends the do-while.
                    if(hsItemid.contains(item.getItemID())){
                        //l'itemid è già stato trattato
                        //interrompe il ciclo
                        er.setOk(false);
                        break;
                    }
                    hsItemid.add(item.getItemID());
                    bean = new Articolo(getApFull());
                    bean.findByCodice(item.getSKU());
                    //articolo trovato in db locale
                    if(bean.getId_articolo()>0 ){
                        if(bean.getQuantita() <= 0){
                            bean.setNome(item.getItemID()+" "+bean.getNome());
                            res.add(bean);
                        }
                    }else{
                        //articolo non trovato in locale
                        bean.setCodice(item.getSKU());
                        bean.setNome(item.getItemID()+" "+item.getTitle()+" SU EBAY MA NON SUL DB.");
                        res.add(bean);
                    }
                }
                pageNumber++;
            }
        }while(er.isOk());
        StatusMsg.deleteMsgByTag(getApFull(),TAG_THREAD_MSG );
        return res;
    }

    private long id_listinoEbay;
    private Listino listinoEbay;

    public long getId_listinoEbay() {
        // Loaded lazily from the type, and only when an application context exists. If the type
        // also gives 0, the lookup is repeated on every call.
        if (id_listinoEbay == 0 && getApFull() != null) {
            id_listinoEbay = getTipo().getId_listinoEbay();
        }
        return id_listinoEbay;
    }

    public Listino getListinoEbay() {
        listinoEbay = (Listino) getSecondaryObject(listinoEbay, Listino.class, getId_listinoEbay());
        return listinoEbay;
    }

    public void setId_listinoEbay(long id_listinoEbay) {
        this.id_listinoEbay = id_listinoEbay;
        // Clears the cached Listino so getListinoEbay loads the one for the new id.
        setListinoEbay(null);
    }

    public void setListinoEbay(Listino listinoEbay) {
        this.listinoEbay = listinoEbay;
    }

    private double prezzoSuEbayIva;

    public double getPrezzoSuEbayIva() {
        return prezzoSuEbayIva;
    }

    public void setPrezzoSuEbayIva(double prezzoSuEbayIva) {
        this.prezzoSuEbayIva = prezzoSuEbayIva;
    }

    /**
     * Builds "marca-tipo-nome+articolo-id-variante-lang.html". With id 15, no variant and lang
     * "it" it ends in "+articolo-15--it.html". A null CR gives "it" and the untranslated word
     * "articolo".
     */
    public String getTFLinkDettaglioPre14_12_2020(ArticoloCR CR) {
        //se CR è nullo usa la lingua "it" e la parola "articolo" non tradotta
        String lang = (CR == null || CR.getLang().isEmpty() ? "it" : CR.getLang());
        StringBuilder sb = new StringBuilder();
        //forma urls usando prima la marca e poi il tipo dell'articolo
        sb.append(convertStringToLink(getMarca().getDescrizione()).replace('+', '-'));
        sb.append("-");
        sb.append(this.getTipo().getDescrizione(lang));
        sb.append("-");
        sb.append(convertStringToLink(getDescrizioneNomeUrl()).replace('+', '-'));
        sb.append("+");
        if(CR == null){
            sb.append("articolo");
        }else{
            sb.append(translate("articolo", lang) );
        }
        sb.append("-");
        //secondo piano l'id_articolo
        sb.append(getId_articolo());
        sb.append("-");
        //ultimo parametro l'id_variante
        sb.append((getId_articoloVariante() == 0 ? "" : getId_articoloVariante()));
        sb.append("-");
        sb.append(lang);
        sb.append(".html");
        return sb.toString();
    }
    
    /**
     * Default cap of 2 units sent to eBay; 0 means no cap.
     */
    private long qtaEbay=2L;

    public long getQtaEbay() {
        return qtaEbay;
    }
    
    /**
     * With qtaEbay 2, an availability of 5 sends 2 and an availability of 1 sends 1. With qtaEbay
     * 0 everything available is sent. The cast drops any fractional part.
     */
    public long getQtaEbayDaInviare() {
        //se qtaEbay è nulla usa la qta disponibile
        if(getQtaEbay()==0){
            return (long)getAvail();
        }else{
            //usa il minimo tra quanto inviato vs quanto disponibile
            return  (long)Math.min(getQtaEbay(), getAvail()); 
        }
    }

    /**
     * Same rule as eBay, with qtaAmz capping getQuantitaEffettiva. 0 means no cap.
     */
    public long getQtaAmzDaInviare() {
        if(getQtaAmz()==0){
            return (long)getQuantitaEffettiva();
        }else{
            //usa il minimo tra quanto inviato vs quanto disponibile
            return  (long)Math.min(getQtaAmz(), getQuantitaEffettiva()); 
        }
    }

}
