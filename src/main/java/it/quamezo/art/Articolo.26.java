package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Nazione;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItemId;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.icecat.Icecat;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import org.json.JSONObject;

/**
 * The persistent class for the articolo database table.
 */
public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    private long id_statoUsato;
    private StatoUsato statoUsato;
    /**
     * 1 means shipping is on quote for this article.
     */
    private long flgPreventivoWwwArt; // Su preventivo
    /**
     * 0 or less means the default is taken from the tipo on read.
     */
    private long percCostoSpedizione;

    private long id_fornitoreCostoNuovo;
    private Clifor fornitoreCostoNuovo;

    @Override
    public void findByCartitemId(CartItemId cii) {
        // initFields clears earlier values first. Precedence is taglia, then variante, then the
        // plain article.
        initFields();
        Articolo a;
        if (cii.getId_articoloTaglia() > 0) {//Taglia
            ArticoloTaglia at = new ArticoloTaglia(apFull);
            at.findByPrimaryKey(cii.getId_articoloTaglia());
            a = this;
            a.findByPrimaryKey(at.getId_articolo());
            // Variant and size ids come from the ArticoloTaglia record and are set after the
            // parent article is loaded.
            a.setId_articoloVariante(at.getId_articoloVariante());
            a.setId_articoloTaglia(at.getId_articoloTaglia());
            if (cii.getId_articoloTagliaKit() > 0) {
                at = new ArticoloTaglia(apFull);
                at.findByPrimaryKey(cii.getId_articoloTagliaKit());
                a.setId_articoloVarianteKit(at.getId_articoloVariante());
                a.setId_articoloTagliaKit(at.getId_articoloTaglia());
            }
        } else if (cii.getId_articoloVariante() > 0) {// variante
            ArticoloVariante av = new ArticoloVariante(apFull);
            av.findByPrimaryKey(cii.getId_articoloVariante());
            a = this;
            a.findByPrimaryKey(av.getId_articolo());
            a.setId_articoloVariante(av.getId_articoloVariante());
        } else {// Bing
            a = this;
            a.findByPrimaryKey(cii.getId_articolo());
        }
    }

    @Override
    public String getCCLinkDettaglio(ArticoloCR CR) {
        if (CR != null) {
            // id_taglia alone also selects the size link. The kit link needs both variante and
            // varianteKit. A null CR uses the link without criteria.
            if (CR.getId_articoloTaglia() > 0 || CR.getId_taglia() > 0) {// >>> TAGLIA
                if (CR.getId_articoloVariante() > 0) {
                    if (CR.getId_articoloVarianteKit() > 0) {//>> TAGLIA - KIT
                        return getCCLinkDettaglioTK(CR);
                    } else {// TAGLIA
                        return getCCLinkDettaglioT(CR);
                    }
                } else {//>> TAGLIA
                    return getCCLinkDettaglioT(CR);
                }
            } // TAGLIA <<
            else {// >>BING
                return getCCLinkDettaglioA(CR);
            }
        } else {
            return getCCLinkDettaglio();
        }
    }

    /**
     * 0 plain, 1 variante only, 2 taglia, 3 taglia+variante, 4 taglia+tagliaKit without variante,
     * 5 taglia+variante+varianteKit. With taglia and variante, tagliaKit alone does not change the
     * code.
     */
    public long getCartItemType() {
        if (getId_articoloTaglia() > 0) {// >>> TAGLIA 
            if (getId_articoloVariante() > 0) {
                if (getId_articoloVarianteKit() > 0) {//>> TAGLIA - KIT
                    return 5;
                } else {// TAGLIA
                    return 3;
                }
            } else {//>> TAGLIA
                if (getId_articoloTagliaKit() > 0) {//>> TAGLIA - KIT
                    return 4;
                } else {// TAGLIA
                    return 2;
                }
            }
        } // TAGLIA <<
        else {// >>
            if (getId_articoloVariante() > 0) {// >> Variante
                return 1;
            } else {// BING
                return 0;
            }
        }
    }

    public long getId_fornitoreCostoNuovo() {
        return id_fornitoreCostoNuovo;
    }

    public void setId_fornitoreCostoNuovo(long id_fornitoreCostoNuovo) {
        this.id_fornitoreCostoNuovo = id_fornitoreCostoNuovo;
        // Clearing the cached object makes the getter reload it for the new id.
        setFornitoreCostoNuovo(null);
    }

    public Clifor getFornitoreCostoNuovo() {
        this.fornitoreCostoNuovo = (Clifor) getSecondaryObject(this.fornitoreCostoNuovo, Clifor.class, getId_fornitoreCostoNuovo());
        return fornitoreCostoNuovo;
    }

    public void setFornitoreCostoNuovo(Clifor fornitoreCostoNuovo) {
        this.fornitoreCostoNuovo = fornitoreCostoNuovo;
    }

    /**
     * lang current, true sovrascrivi le img gia' salvate
     */
    public ResParm caricaIcecat() {
        return caricaIcecat(getCurrentLang(), true, 0);
    }

    /**
     * Breve, lunga schede caratteristiche
     * Immagini gallery
     * - Se non li trova come ean prova con marca + mpn
     * - Se ggChiamataIcecat > 0 controlla data chiamata icecat >= gg.
     * 1° ean se presente altrimenti marca+mpn
     */
    public ResParm caricaIcecat(String l_lang, boolean sovrascriviImmagini, int ggChiamataIcecat) {
        ResParm rp = new ResParm(true);
        // At least one of EAN, marca or mpn must be present. The marca+mpn fallback below still
        // needs both marca and mpn.
        if (getId_articolo() == 0 || (getCodiceEan().isEmpty() && getId_marca() == 0 && getCodiceProduttore().isEmpty())) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice Ean/marca/mpn non presente o articolo non salvato");
            return rp;
        } else {
            // Skips the call when the last one is fewer than ggChiamataIcecat days old. For
            // example, with 7 and a call 3 days ago, it returns with status true, so callers do
            // not treat the skip as an error.
            if (ggChiamataIcecat > 0 && getDataChiamataIcecat() != null && getDateDiff(getDataChiamataIcecat(), getToday()) < ggChiamataIcecat) {
                rp.setStatus(true);
                rp.setMsg("Chiamata Icecat gia' effettuata il " + getDataFormat().format(getDataChiamataIcecat()));
                return rp;
            } else {
                Attivita attivita = Attivita.getDefaultInstance(getApFull());
                // When Icecat is not enabled, rp stays the initial successful ResParm with no
                // message, and nothing is changed.
                if (attivita.isIcecat()) {
                    Icecat ic = new Icecat(attivita.getIcecatUsername(), l_lang);
                    // EAN is tried first. Without an EAN, status is forced to false so that the
                    // marca+mpn lookup runs.
                    if (!getCodiceEan().isEmpty()) {// prima tentativo ean
                        rp = ic.fetchGtin(getCodiceEan());
                    } else {
                        rp.setStatus(false);
                    }
                    if (!rp.getStatus()) {// errore
                        if (getId_marca() > 0 && !getCodiceProduttore().isEmpty()) {//Altro tentativo marca + mpn
                            rp = ic.fetchProductCode(getMarca().getDescrizione(), getCodiceProduttore());
                        } else {
                            rp.setStatus(false);
                            rp.setMsg("Errore! mancano ean/marca/codiceproduttore!");
                            return rp;

                        }
                    }
                    if (!rp.getStatus()) {// errore
                        rp.setStatus(false);
                        //è uscito un errore
                        JSONObject res = null;
                        try {
                            // The error text may be a JSON body. If parsing fails, res stays null
                            // and the raw text is prefixed. Valid JSON with neither "Message" nor
                            // "message" leaves the text unchanged.
                            res = new JSONObject(rp.getMsg());
                        } catch (Exception e) {
                        }

                        if (res != null) {
                            if (res.has("Message")) {// nn autorizzato
                                rp.setMsg("Errore! " + res.getString("Message"));
                            } else if (res.has("message")) {// nn autorizzato
                                rp.setMsg("Errore! " + res.getString("message"));
                            }
                        } else {
                            rp.setMsg("Errore! " + rp.getMsg());
                        }
                        return rp;
                    } else {//*********** Salvataggio contenuti in app
                        StringBuilder sb = new StringBuilder();
                        boolean salvaArticolo = false;
                        // Immagini gallery
                        LinkedHashSet<String> gallery = ic.getDSImageGallery();
                        // Images are replaced only when Icecat returns a gallery and overwriting
                        // is requested. Old images and their reduced copies are deleted first. A
                        // new imgTmst is saved before downloading, and the new images are numbered
                        // from 1 in gallery order, which LinkedHashSet preserves.
                        if (gallery.size() > 0 && sovrascriviImmagini) {
                            if (gallery.size() > 0) {
                                //cancello immgini
                                String targetDir = getDocBase() + getPathImg();
                                File targetDirFile = new File(targetDir);
                                if (targetDirFile.exists()) {//svuota cartella
                                    deleteImmagini();
                                    deleteImmaginiRiduzioni(null);
                                } else {// crea cartella
                                    targetDirFile.mkdirs();
                                }
                                setImgTmst(getTimeNameForFileUpload());
                                superSave();
                                int currentImg = 1;
                                for (String urlImg : gallery) {
                                    caricaImmaginaDaRemoto(urlImg, currentImg);
                                    sb.append("immagine");
                                    sb.append(currentImg);
                                    sb.append(", ");
                                    currentImg++;
                                }
                            }
                        }
                        // Descrizione Breve
                        if (getDescrizioneBreve(l_lang).isEmpty()) {
                        }
                        // The short description is always overwritten with the Icecat long title,
                        // whatever it held before.
                        setDescTxtLang("descrizioneBreve", l_lang, ic.getDSTitleLong());
                        sb.append("DescrizioneBreve, ");
                        salvaArticolo = true;
                        // NomeMarketplace (**nome App salvataggio delle car.)
                        long maxlen = getMaxLenNomeMarketplace();
                        long maxlenDesc = getMaxLenDescMarketplace();
                        // The marketplace name is set only when empty. It tries the long title,
                        // then the short summary, each only if within maxlen. Otherwise it uses
                        // the app name, which is not length-checked.
                        if (getNomeMarketplace(l_lang).isEmpty()) {
                            // Tento a salvare il titolo se entro la lunghezza massima
                            if (ic.getDSTitleLong().length() <= maxlen) {
                                setDescTxtLang("nomeMarketplace", l_lang, ic.getDSTitleLong());
                            } else if (ic.getDSSummaryDescriptionShort().length() <= maxlen) {// %^_Short
                                setDescTxtLang("nomeMarketplace", l_lang, ic.getDSSummaryDescriptionShort());
                            } else {// %^_nome App
                                setDescTxtLang("nomeMarketplace", l_lang, getNome());
                            }
                            sb.append("nomeMarketplace, ");
                            salvaArticolo = true;
                        }

                        // indipendenti da if
                        // Descrizione Lunga
                        String l_descrizioneLunga = ic.getDSSummaryDescriptionLong();
                        // schede caratteristiche
                        String l_specifiche = ic.getDSFeaturesTable(translate("N.B.: Questa scheda è da ritenersi puramente informativa e non contiene alcun tipo di garanzia né implicita né esplicita.", l_lang));
                        // Reason to buy
                        String l_reasonBuy = ic.getDSReasonToBuyTable(translate("Punti di Forza", l_lang));
                        //DescrizioneCommerciale
                        if (getDescrizioneCommerciale(l_lang).isEmpty()) {
                        }
                        // The commercial description is always overwritten with the long
                        // description followed by the reason-to-buy table.
                        setDescTxtLang("descrizioneCommerciale", l_lang, l_descrizioneLunga + l_reasonBuy);
                        sb.append("descrizioneCommerciale, ");
                        salvaArticolo = true;
                        //Specifiche (**Solo app nn marketplace)
                        if (getSpecifiche(l_lang).isEmpty() && !l_specifiche.isEmpty()) {
                            // se Mai stata settata
                            setDescTxtLang("specifiche", l_lang, l_specifiche);
                            sb.append("specifiche, ");
                            salvaArticolo = true;
                        }
                        // indipendenti da if
                        //DescrizioneMarketplace
                        if (getDescrizioneMarketplace(l_lang).isEmpty()) { // se Mai stata settata
                            String temp = l_descrizioneLunga;
                            if (!l_reasonBuy.isEmpty()) {
                                temp += l_reasonBuy;
                            } else {
                                temp += l_specifiche;
                            }
                            if (temp.length() <= maxlenDesc) {// Descrizione + punti di forza/specifiche entro MaxLenDescMarketplace
                                setDescTxtLang("descrizioneMarketplace", l_lang, temp);
                            } else {// SOLO Descrizione
                                setDescTxtLang("descrizioneMarketplace", l_lang, l_descrizioneLunga);
                            }
                            sb.append("descrizioneMarketplace, ");
                            salvaArticolo = true;
                        }
                        // rp is replaced by the save result. If the save fails, characteristics
                        // are skipped and the save's message is returned.
                        if (salvaArticolo) {
                            setFlgTipoSchedaArticoloWww(1);// solo testo
                            setDataChiamataIcecat(getToday());
                            rp = save();
                        }
                        // Cerco caratteristiche
                        if (rp.getStatus()) {
                            StringBuilder sbCarNontrovate = new StringBuilder();
                            // Carico le caratteristiche MY:
                            HashMap<String, String> hmCar = ic.getDSFeaturesHasMap();
                            if (hmCar.size() > 0) {
                                //devo leggere le caratteristiche associate in app al tipo
                                CaratteristicaArticolo ca = new CaratteristicaArticolo(getApFull());
                                //questa classe non ha la chiave cosi uso findById_articoloId_caratteristica
                                Vectumerator<CTipo> vecCT = new CTipo(apFull).findCaratteristicheByTipo(getId_tipo(), false, 0, 0);
                                while (vecCT.hasMoreElements()) {
                                    CTipo cTipo = (CTipo) vecCT.nextElement();// Caratteristiche fetch. x il tipo x effettuare le modifiche
                                    // controllo se c'e' gia' non modificare
                                    ca.findById_articoloId_caratteristica(getId_articolo(), cTipo.getId_caratteristica());
                                    // DBState 0 means no row exists yet for this article and
                                    // characteristic. Only missing characteristics are filled in,
                                    // and values already entered are never touched. The same ca
                                    // object is reused and reloaded by the find on every
                                    // iteration.
                                    if (ca.getDBState() == 0) {
                                        // MPN := Codice produttore
                                        if (cTipo.getCaratteristica().getIcecatDescs().toLowerCase().equals("mpn")) {
                                            if (!getCodiceProduttore().isEmpty()) {
                                                ca.setId_articolo(getId_articolo());
                                                ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                ca.setValS(getCodiceProduttore());
                                                ca.save();
                                            }
                                            // Marca associata
                                        } else if (cTipo.getCaratteristica().getIcecatDescs().toLowerCase().equals("marca")) {
                                            if (!getCodiceProduttore().isEmpty()) {
                                                ca.setId_articolo(getId_articolo());
                                                ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                ca.setValS(getMarca().getDescrizione());
                                                ca.save();
                                            }
                                            // Tipo Lista
                                        } else if (cTipo.getCaratteristica().getFlgTipoVal() == 6L) {// tipo Lista
                                            // caratteristiche lista
                                            // lista fetch caratteristica
                                            boolean listaTrovata = false;
                                            Vectumerator<Lista> vecLista = new Lista(getApFull()).findLista(cTipo.getId_caratteristica(), 0, 0);
                                            while (vecLista.hasMoreElements()) {
                                                Lista lista = (Lista) vecLista.nextElement();
                                                boolean carTrovata = false;
                                                StringTokenizer st = new StringTokenizer(lista.getIcecatValues(), ",");
                                                while (st.hasMoreTokens()) {
                                                    String icecatValue = st.nextToken();
                                                    if (hmCar.containsValue(icecatValue)) {
                                                        ca.setId_articolo(getId_articolo());
                                                        ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                        ca.setId_lista(lista.getId_lista());
                                                        ca.save();
                                                        carTrovata = true;
                                                        listaTrovata = true;
                                                        break;
                                                    }
                                                }
                                                if (carTrovata) {
                                                    break;
                                                }
                                                if (!lista.getIcecatValues().isEmpty()) {//cerca parziale
                                                    for (Map.Entry<String, String> me : hmCar.entrySet()) {
                                                        st = new StringTokenizer(lista.getIcecatValues(), ",");
                                                        while (st.hasMoreTokens()) {
                                                            String icecatValue = st.nextToken();
                                                            if (me.getValue().contains(icecatValue)) {
                                                                ca.setId_articolo(getId_articolo());
                                                                ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                                ca.setId_lista(lista.getId_lista());
                                                                ca.save();
                                                                carTrovata = true;
                                                                listaTrovata = true;
                                                                break;
                                                            }
                                                        }
                                                        if (carTrovata) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (!listaTrovata) {
                                                sbCarNontrovate.append(cTipo.getCaratteristica().getDescrizione_it());
                                                sbCarNontrovate.append(", ");
                                            }
                                        } else {
                                            // The characteristic's icecatDescs is a
                                            // comma-separated list of Icecat feature names. Every
                                            // token found in the map saves the row again, so when
                                            // several tokens match, the value of the last one is
                                            // what stays stored.
                                            StringTokenizer st = new StringTokenizer(cTipo.getCaratteristica().getIcecatDescs(), ",");
                                            boolean trovato = false;
                                            while (st.hasMoreTokens()) {
                                                String token = st.nextToken();
                                                if (hmCar.containsKey(token)) {// icecat contiene il nome della mia carat.
                                                    ca.setId_articolo(getId_articolo());
                                                    ca.setId_caratteristica(cTipo.getId_caratteristica());
                                                    if (cTipo.getCaratteristica().getFlgTipoVal() == 3L) {// stringa
                                                        ca.setValS(hmCar.get(token));
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 2L) {// double
                                                        // Double.parseDouble and Long.parseLong throw
                                                        // NumberFormatException on text such as "12 kg".
                                                        // Nothing here catches it, so it leaves caricaIcecat
                                                        // with the article already saved.
                                                        ca.setValDouble(Double.parseDouble(hmCar.get(token)));
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 1L) {// intero
                                                        ca.setValI(Long.parseLong(hmCar.get(token)));
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 4L) {// Si/no
                                                        //cerco si
                                                        ca.setValSN((hmCar.get(token).toLowerCase().equals("si")) ? 1 : 0);
                                                    } else if (cTipo.getCaratteristica().getFlgTipoVal() == 5L) {// DATA
                                                        // nn implementato
                                                        sbCarNontrovate.append(cTipo.getCaratteristica().getDescrizione_it());
                                                        sbCarNontrovate.append(", ");
                                                    }
                                                    ca.save();
                                                    trovato = true;
                                                }
                                            }
                                            if (!trovato) {
                                                sbCarNontrovate.append(cTipo.getCaratteristica().getDescrizione_it());
                                                sbCarNontrovate.append(", ");
                                            }
                                        }
                                    }
                                }
                                sb.append("caratteristiche, ");
                            }
                            // The message lists the parts updated. It is prefixed "Attenzione!"
                            // when some tipo characteristics found no Icecat value. The status
                            // remains that of the save.
                            if (sbCarNontrovate.length() > 0) {
                                rp.setMsg("Attenzione! " + sb.toString() + " - Car. NON trovate: " + sbCarNontrovate.toString());
                            } else {
                                rp.setMsg(sb.toString());
                            }
                        }
                    }
                }
            }
        }
        return rp;
    }

    public long getId_statoUsato() {
        return this.id_statoUsato;
    }

    /**
     * Clearing the cached object makes the getter reload it for the new id.
     */
    public void setId_statoUsato(long id_statoUsato) {
        this.id_statoUsato = id_statoUsato;
        this.setStatoUsato(null);
    }

    @Override
    public StatoUsato getStatoUsato() {
        this.statoUsato = (StatoUsato) getSecondaryObject(this.statoUsato, StatoUsato.class, new Long(getId_statoUsato()));
        return statoUsato;
    }

    public void setStatoUsato(StatoUsato statoUsato) {
        this.statoUsato = statoUsato;
    }

    @Override
    public boolean isNuovo() {
        return getStatoUsato().isNuovo();
    }

    @Override
    public boolean isUsato() {
        return getStatoUsato().isUsato();
    }

    public void deleteImmaginiRiduzioni(String cartelleRiduzioni) {
        if (cartelleRiduzioni == null || cartelleRiduzioni.isEmpty()) {
            // When no list is given, these subfolder names under the image path are cleaned.
            cartelleRiduzioni = "50,66,100,200,350";
        }
        StringTokenizer st = new StringTokenizer(cartelleRiduzioni, ",");
        while (st.hasMoreTokens()) {
            String size = st.nextToken();
            File dir = new File(getDocBase() + getPathImg() + size + "/");
            FilenameFilter imgFilter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Matches jpg files, ignoring case, whose name starts with "<id>_" or contains
                    // "+<id>_". With id 12, "12_a.jpg" and "x+12_b.JPG" match, but "112_a.jpg"
                    // does not.
                    if ((name.indexOf("+" + getId_articolo() + "_") >= 0 || name.indexOf(getId_articolo() + "_") == 0) && name.toLowerCase().endsWith("jpg")) {
                        return true;
                    }
                    return false;
                }
            };
            // listFiles returns null when the folder does not exist or cannot be read. That folder
            // is then skipped.
            File[] files = dir.listFiles(imgFilter);
            if (files != null) {
                for (File currentImg : files) {
                    currentImg.delete();
                }
            }
        }
    }

    public long getFlgPreventivoWwwArt() {
        return flgPreventivoWwwArt;
    }

    public void setFlgPreventivoWwwArt(long flgPreventivoWwwArt) {
        this.flgPreventivoWwwArt = flgPreventivoWwwArt;
    }

    public long getPercCostoSpedizione() {//percentuale del costo di spedizione impostato per nazione
        // x calcolare costo spedizione prodotto
        if (percCostoSpedizione <= 0) {
            if (getTipo().getPercCostoSpedizioneDefault() > 0) {
                percCostoSpedizione = getTipo().getPercCostoSpedizioneDefault();
            } else if (getTipo().getPercCostoSpedizioneDefault() < 0) {
                // percentuale negativa: su preventivo
                setFlgPreventivoWwwArt(1);
            } else {
                percCostoSpedizione = 0;
            }
        }
        return percCostoSpedizione;
    }

    public void setPercCostoSpedizione(long percCostoSpedizione) {
        this.percCostoSpedizione = percCostoSpedizione;
    }

    public boolean isCostoSpedizionePreventivoArticoloNazione(String l_id_nazione) {//true su preventivo
        // x calcolare costo spedizione prodotto
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        ArticoloNazione an = new ArticoloNazione(getApFull());
        an.findByArticoloNazione(getId_articolo(), l_id_nazione);
        // A per-nation ArticoloNazione row decides on its own and overrides both the article flag
        // and the nation flag. Without that row, the article flag 1 forces a quote. Otherwise the
        // nation's flag decides, and an unknown nation gives false.
        if (an.getId_articoloNazione() > 0) {// Articolo Nazione trovata            
            if (an.getFlgPreventivoWwwAN() == 1) {
                return true;
            } else {
                return false;
            }
        } else {
            if (getFlgPreventivoWwwArt() == 1) {
                //vale il preventivo dell'articolo            
                return true;
            }
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        if (nazione.getId_nazione().isEmpty()) {
            return false;
        }
        if (nazione.getFlgPreventivoWww() == 1) {
            return true;
        }
        return nazione.getFlgPreventivoWww() == 1;
    }

    @Override
    public long getPercentileSpedizione() {
        return getPercCostoSpedizione();
    }

    @Override
    public double getDeliveryCost(String l_id_nazione) {
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        // An unknown nation costs 0 here, while getDeliveryCostDesc shows "Su preventivo" for it.
        if (nazione.getId_nazione().isEmpty()) {
            return 0;
        }
        return getDeliveryCostPercentile(nazione);
    }

    /**
     * Stringa con il prezzo della spedizione
     *
     * @param l_id_nazione nazione di destinazione, "I" se vuota
     * @param lang x Su preventivo
     */
    public String getDeliveryCostDesc(String l_id_nazione, String lang) {
        if (l_id_nazione.isEmpty()) {
            l_id_nazione = "I";
        }
        // Only the article flag and the nation flag are checked here. ArticoloNazione rows are not
        // consulted.
        if (getFlgPreventivoWwwArt() == 1) {
            //vale il preventivo dell'articolo            
            return translate("Su preventivo", lang);
        }
        Nazione nazione = new Nazione(getApFull());
        nazione.findByPrimaryKey(l_id_nazione);
        if (nazione.getId_nazione().isEmpty()) {
            return translate("Su preventivo", lang);
        }
        if (nazione.getFlgPreventivoWww() == 1) {
            return translate("Su preventivo", lang);
        }
        double l_costoSped = getDeliveryCostPercentileIVA(nazione);
        double l_costoSpedNetto = getDeliveryCostPercentile(nazione);
        String res = "&euro; " + getNf().format(l_costoSped) + " (" + getNf().format(l_costoSpedNetto) + " " + translate("+ iva", lang) + ")";
        return res;
    }

    private double getDeliveryCostPercentileIVA(Nazione nazione) {
        // The VAT rate comes from the Cart.P_DELIVERY_IVA_ALIQUOTA parameter and is applied to the
        // net cost.
        return conIva(getDeliveryCostPercentile(nazione), getParm(Cart.P_DELIVERY_IVA_ALIQUOTA).getNumeroDouble());

    }

    private double getDeliveryCostPercentile(Nazione nazione) {
        // An article on quote has a delivery cost of 0.
        if (getFlgPreventivoWwwArt() == 1) {
            //vale il preventivo dell'articolo            
            return 0;
        }
        double l_costoSped = nazione.getCostoSpedizione();
        // The supplier surcharge is added before the percentage step, so the percentage scales it
        // too. For example, 10.00 + 2.50 = 12.50, which then becomes 18.75 at 150. Both steps
        // round to 2 decimals, half down.
        if (getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivo() > 0) {
            DoubleOperator dop = new DoubleOperator(l_costoSped);
            dop.add(getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivo());
            dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            l_costoSped = dop.getResult();
        }
        // Only values above 100 scale the cost. For example, 12.50 with 150 becomes 12.50 * 150 /
        // 100 = 18.75. Values from 0 to 100 leave the cost unchanged.
        if (getPercentileSpedizione() > 100) {// conversione in percentuale
            DoubleOperator dop = new DoubleOperator(l_costoSped);
            dop.multiply(getPercentileSpedizione());
            dop.divide(100.0f);
            dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            l_costoSped = dop.getResult();
        }
        return l_costoSped;
    }

    @Override
    public boolean isScontoTroppoAlto() {// controlla lo sconto rispetto al prezzo barrato, se > ParmAdmin
        // Leggo parm amministrazione
        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        // 0 or less disables the check. The absolute value means a negative discount also counts.
        // With max 30, 30 is allowed, while 31 and -35 are too high.
        if (attivita.getCheckCartPercScontoMax() <= 0) {// se 0 controllo disabilitato
            return false;
        } else if (Math.abs(getPercScontoRispettoAlPrezzoBarrato()) > attivita.getCheckCartPercScontoMax()) {
            return true;
        }
        return false;
    }

    public final ResParm startThreadCancellazioneMassiva(ApplParmFull apFull, ArticoloCR CR) {
        // Only one mass deletion runs at a time. The thread object is not kept, and the result
        // only reports whether another run was active.
        if (!isThreadCancellazione()) {
            new ThreadCancellazioneMassiva(apFull, CR);
            return new ResParm(true, "Thread cancellazione massiva  avviato");
        } else {
            return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
        }
    }

}
