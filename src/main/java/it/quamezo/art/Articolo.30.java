package it.quamezo.art;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface
{

    private String nomeSeo;
    private String erroriSeo;

    /**
     * Unisce tutti gli articoli con il medesimo codiceEan in un unico
     * articolo principale.
     */
    public ResParm unisciArticoliByCodiceEan(String l_codiceEan)
    {
        //selezione gli articoli con medesimo codiceEan
        ResParm rp = new ResParm();
        ArticoloCR CR = new ArticoloCR();
        CR.setCodiceEan(l_codiceEan);
        Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
        //trova articolo principale
        if (vec != null && vec.getTotNumberOfRecords() != 0L)
        {
            ArticoloFornitore af = new ArticoloFornitore(getApFull());
            Articolo art1 = null;
            while (vec.hasMoreElements())
            {

                Articolo row = (Articolo) vec.nextElement();
                System.out.println(row.getCodiceEan());
                if (!row.getCodiceEan().isEmpty())
                {
                    // The principal article is the first row with a non-empty EAN. A later row
                    // replaces it when the later row is not web-excluded and the current one is.
                    // Failing that, it replaces it when its readyForWeb contains "it" and the
                    // current one's does not.
                    if (art1 == null)
                    {
                        art1 = row;
                    } else if (row.getFlgEscludiWebArt() == 0 && art1.getFlgEscludiWebArt() != 0)
                    {
                        art1 = row;
                    } else if (row.getReadyForWeb().indexOf("it") >= 0 && art1.getReadyForWeb().indexOf("it") < 0)
                    {
                        art1 = row;
                    }

                }
                System.out.println("art1: " + art1.getCodice());

            }
            // The same result set is walked a second time, so the cursor is reset first.
            vec.moveFirst();
            //esegue l'unione di tutti gli articoli con lo stesso codiceEan
            while (vec.hasMoreElements())
            {
                Articolo row = (Articolo) vec.nextElement();
                if (row.getId_articolo() != art1.getId_articolo())
                {
                    // Alternate codes are not updated per merge. They are updated once, at the
                    // end, for the principal article. rp is overwritten on each pass and then
                    // again at the end, so the caller sees only the result of that final update.
                    rp = art1.unisciArticolo(row, false, false);
                }
            }
            rp = af.aggiornaCodiciAlternativiByArticolo(art1, true);

        } else
        {
            rp.appendMsg(" nessun record trovato....... ");
        }

        return rp;

    }

    public ResParm unisciArticolo(Articolo artDaUnire, boolean aggiornaCodiciAlternativi, boolean aggiornaPrezzi)
    {

        ResParm rp = new ResParm();
        // Merging needs a saved principal article. With id 0 the method returns a fresh ResParm
        // without doing anything.
        if (this.getId_articolo() > 0)
        {
            if (artDaUnire.getId_articolo() == this.getId_articolo())
            {
                rp.setStatus(false);
                rp.setMsg("Articolo da unire e articolo principale sono lo stesso!!!");
            } else
            {
                //articolo_fornitore
                rp = update("UPDATE ARTICOLO_FORNITORE SET id_articolo=" + getId_articolo() + " where id_articolo=" + artDaUnire.getId_articolo());
                //se l'aggiornamento fallisce, cancello le righe dell'articolo da unire
                if (!rp.getStatus())
                {
                    update("delete from ARTICOLO_FORNITORE WHERE id_articolo=" + artDaUnire.getId_articolo());
                }

                //riga_documento
                rp.append(update("UPDATE RIGA_DOCUMENTO SET id_articolo=" + getId_articolo() + " where id_articolo=" + artDaUnire.getId_articolo()));

                //articolo -- cancello l'articolo artDaUnire
                rp.append(artDaUnire.delete());

                if (aggiornaCodiciAlternativi)
                {
                    rp.append(this.aggiornaCodiciAlternativi(true));
                }

            }
        }
        return rp;
    }

    public ResParm aggiornaCodiciAlternativi(boolean salva)
    {
        if (this.getId_articolo() > 0)
        {
            ArticoloFornitore af = new ArticoloFornitore(getApFull());
            return af.aggiornaCodiciAlternativiByArticolo(this, salva);
        } else
        {
            return new ResParm(false, "Articolo non valido");
        }

    }

    public Vectumerator<Articolo> findCodiciEanDuplicati()
    {
        String s_Sql_Find = "select A.* from articolo AS A ";
        // Grouping with A.* returns one representative row per EAN that appears more than once. If
        // several articles have an empty EAN, that empty value forms a group too.
        String s_sql_having = " group by A.codiceEan having count(*) >1";
        String s_Sql_Order = " order by codiceEan";

        Vectumerator<Articolo> vec = null;
        WcString wc = new WcString();
        try
        {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_sql_having + s_Sql_Order);
            vec = this.findRows(stmt);

            return vec;

        } catch (SQLException e)
        {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void findByCodiceProduttoreMarca(String l_codiceProduttore, long l_id_marca)
    {
        String s_Sql_Find = "select A.* from ARTICOLO AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();

        wc.addWc("A.codiceProduttore='" + prepareInputMySqlString(l_codiceProduttore, false) + "'");
        if (l_id_marca > 0)
        {
            wc.addWc("A.id_marca=" + l_id_marca);
        }

        try
        {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // The first match is loaded into this instance. Nothing is returned, so callers read
            // the fields afterwards. The brand filter applies only when the id is greater than 0.
            this.findFirstRecord(stmt);

        } catch (SQLException e)
        {
            handleDebug(e);
        }

    }

    public String getSeoTitle(String lang)
    {
        // An empty language falls back to "it". The same rule applies in the other per-language
        // getters below.
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("seoTitle", lang);
    }

    public String getMetaDescription(String lang)
    {
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("metaDescription", lang);
    }

    public String getNomeSeo()
    {
        return nomeSeo == null ? "" : nomeSeo.trim();
    }

    public void setNomeSeo(String nomeSeo)
    {
        this.nomeSeo = nomeSeo;
    }

    public String getErroriSeo()
    {
        return erroriSeo == null ? "" : erroriSeo.trim();
    }

    boolean isSeoOk()
    {
        return getErroriSeo().isEmpty();
    }

    public void setErroriSeo(String erroriSeo)
    {
        this.erroriSeo = erroriSeo;
    }

    @Override
    public String getCCTagH1Web(String lang)
    {
        // A stored H1 takes precedence over the computed one. Either value is converted to HTML
        // before it is returned.
        if (getCCTagH1(lang).isEmpty())
        {
            return convertStringToHtml(getCCTagH1Calc(lang));
        } else
        {
            return convertStringToHtml(getCCTagH1(lang));
        }
    }

    public String getCCTagH2Calc(String lang)
    {

        String result = getDescrizioneBreveWeb(lang);
        if (result.isEmpty())
        {
            // An empty short description falls back to the full type description with spaces.
            result = DBAdapter.eliminaDoppioniTokenInStringa(getTipo().getDescrizioneCompletaSpaces(lang), " ");
        }
        // Adding a space after "/" lets slash-joined words split into separate space-delimited
        // tokens.
        return eliminaDoppioniTokenInStringa(result.replace("/", "/ "), " ");

    }

    @Override
    public String getCCTagH1(String lang)
    {
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("tagH1", lang);
    }

    public String getCCTagH2(String lang)
    {
        if (lang.isEmpty())
        {
            lang = "it";
        }
        return getDescTxtLang("tagH2", lang);
    }

    @Override
    public String getCCMetaDescriptionWeb(String lang)
    {
        if (!this.getMetaDescription(lang).isEmpty())
        {
            return convertStringToHtml(this.getMetaDescription(lang));
        } else
        {
            return convertStringToHtml(this.getCCMetaDescriptionCalc(lang));
        }
    }

    public String getCCTagH1Calc(String lang)
    {
        // Both branches return the name unchanged, so names longer than 70 characters are not
        // shortened.
        if (this.getCCNome(lang).length() <= 70)
        {
            return this.getCCNome(lang);
        } else
        {
            return this.getCCNome(lang);
        }

    }

    @Override
    public String getCCTagH2Web(String lang)
    {

        if (getCCTagH2(lang).isEmpty())
        {
            return convertStringToHtml(getCCTagH2Calc(lang));
        } else
        {
            return convertStringToHtml(getCCTagH2(lang));
        }

    }

    public String getTFMetaDescriptionCalc(String lang)
    {
        StringBuilder sb = new StringBuilder();
        String modello = getTipo().getMetaDescTemplateLeafWeb(lang);
        if (!modello.isEmpty())
        {
            //nel modello il simbolo # viene sostituito con marca, descrizione e codice produttore
            sb.append(getMarca().getDescrizione());
            sb.append(" ");
            if (getDescrizioneBreveWeb(lang).isEmpty())
            {
                sb.append(getDescrizioneCompleta(lang));
            } else
            {
                sb.append(getDescrizioneBreveWeb(lang));
            }
            // When a manufacturer code is present, two spaces come before it.
            sb.append(" ");
            if (!getCodiceProduttore().isEmpty())
            {
                sb.append(" ");
                sb.append(getCodiceProduttore());
            }
            if (isOffertaValida())
            {
                // For an offer, the offer note follows the filled template. It is not placed
                // inside it.
                StringBuilder sb2 = new StringBuilder(modello.replace("#", eliminaDoppioniInStringa(sb.toString())));
                sb2.append(". ");
                sb2.append(translate("Articolo in offerta", lang));
                return sb2.toString();
            } else
            {
                return modello.replace("#", eliminaDoppioniInStringa(sb.toString()));
            }

        } else
        {
            // This fallback always uses the Italian description of the article, whatever the
            // language asked for. Parentheses are dropped and double quotes become &quot; only in
            // this branch.
            sb.append(getDescrizioneCompleta("it"));
            sb.append(" ");
            sb.append(getTipo().getDescrizioneCompleta(lang));
            if (isOffertaValida())
            {
                sb.append(" ");
                sb.append(translate("articolo in offerta", lang));
            }
            String result = sb.toString().replace("(", "").replace(")", "").replace("\"", "&quot;");
            return eliminaDoppioniInStringa(result);
        }
    }

    public String getTFMetaDescriptionWeb(String lang)
    {
        // Unlike getCCMetaDescriptionWeb, this returns the text without HTML conversion.
        if (!this.getMetaDescription(lang).isEmpty())
        {
            return this.getMetaDescription(lang);
        } else
        {
            return this.getTFMetaDescriptionCalc(lang);
        }
    }

    public String getTFSeoTitle(String lang)
    {
        if (!this.getSeoTitle(lang).isEmpty())
        {
            return this.getSeoTitle(lang);
        } else
        {
            return this.getTFSeoTitleCalc(lang);
        }
    }

    public String getTFSeoTitleCalc(String lang)
    {
        return getCCSeoTitleCalc(lang);

    }

    public final ResParm startThreadIcecatAuto(ApplParmFull apFull, ArticoloCR CR)
    {
        // Starting is refused while isThreadCancellazione reports a thread in progress.
        if (!this.isThreadCancellazione())
        {
            new ThreadIcecatAuto(apFull, CR);
            return new ResParm(true, "Thread Icecat auto avviato");
        } else
        {
            return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
        }

    }

    public void creaPreviewH(String sizes, int fotoFinale, String TAG_THREAD_MSG, String statusMsg)
    {
        if (!sizes.isEmpty())
        {
            String targetDir = getDocBase() + getPathImg();
            //per ogni dimensione richiesta crea le anteprime delle foto esistenti
            StringTokenizer st = new StringTokenizer(sizes, ",");
            while (st.hasMoreTokens())
            {
                // sizes is a comma-separated list of integers. A token that is not a number,
                // including one with surrounding spaces, makes parseInt throw. Photos are numbered
                // from 1 to fotoFinale, and missing files are skipped.
                int size = Integer.parseInt(st.nextToken());
                for (int j = 1; j <= fotoFinale; j++)
                {

                    String currentImageName = targetDir + getImgFileName(j);
                    File f = new File(currentImageName);

                    if (f.exists())
                    {
                        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, statusMsg + " crea preview foto " + j + " size " + size + " .....");

                        ScaleImage si = new ScaleImage(currentImageName, size + "H/" + getDescrizioneUrl() + "+", 0, 0, size, false, false);
                        si.scaleIt();

                    }
                }
            }

        }

    }

    public String getDescrizionePerMail(boolean intestazione)
    {
        if (intestazione)
        {
            // The header columns are pipe-separated and must keep the order of the fields appended
            // below. The first column holds both the type and the import category.
            return "Tipo|Codice|Nome|Pr. Pubblico|Qta.|Vis.|Fornitore";
        } else
        {
            StringBuilder sb = new StringBuilder();
            sb.append(getTipo().getDescrizioneCompletaSpaces("it"));
            sb.append("<br/>");
            sb.append(getCategoriaImport());
            sb.append("|");
            sb.append("<a href='");
            sb.append(getCCLinkAdmin());
            sb.append("' target='_blank'>");
            sb.append(getCodice());
            sb.append("</a>");
            sb.append("|");

            sb.append("<a href='");
            sb.append(getWwwAddressParm());
            sb.append(getCCLinkDettaglio());
            sb.append("' target='_blank'>");
            sb.append(getNome());

            sb.append("</a>");
            sb.append("|");
            sb.append("Eu ");
            sb.append(getNf().format(getPrezzoPubblico()));
            sb.append(" (");

            sb.append(getNf().format(getRicaricoEffettivoDaCostoNetto()));
            sb.append(" %)");
            sb.append("|");

            sb.append(getQuantita());
            sb.append("|");
            sb.append(getEscludiWeb());
            sb.append("|");

            sb.append(this.getFornitoreCostoNuovo().getCognome());
            return sb.toString();
        }

    }

    public String getCCLinkDettaglioCanonicalDefault()
    {
        ArticoloCR CR = new ArticoloCR();
        // The canonical default link is always built with the Italian language.
        CR.setLang("it");
        return this.getWwwAddressParm() + getCCLinkDettaglio(CR);
    }

    public String getCCSeoTitleCalc2(String lang)
    {
        StringBuilder sb = new StringBuilder();

        Attivita attivita = Attivita.getDefaultInstance(getApFull());

        if (!getTipo().getDescrizioneSeo(lang).isEmpty())
        {
            sb.append(getTipo().getDescrizioneSeo(lang));
        } else
        {
            sb.append(getTipo().getDescrizioneCompletaSpaces(lang));
        }
        //se la lunghezza è minore, aggiungo ccNome
        if (sb.length() + this.getCCNome(lang).length() < 60)
        {
            sb.append(" ");
            sb.append(getCCNome(lang));
            if (sb.length() + attivita.getNomeAttivitaSeo().length() < 60)
            {
                sb.append(" | ");
                sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
            }

        } else
        {
            //se ho un codice produttore, aggiungo la marca e il codice produttore
            sb.append(" ");
            if (!this.getCodiceProduttore().isEmpty())
            {
                sb.append(getMarca().getDescrizione());
                sb.append(" ");
                sb.append(this.getCodiceProduttore());
            } else
            {
                sb.append(getCCNome(lang));
            }
            if (sb.length() + attivita.getNomeAttivitaSeo().length() < 60)
            {
                sb.append(" | ");
                sb.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
            }

        }
        return eliminaDoppioniInStringa(sb.toString());
    }

    public String getTFNome(String lang)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getMarca().getDescrizione());
        sb.append(" ");
        // The short description is used only when it is non-empty and strictly shorter than the
        // name.
        if (!getDescrizioneBreve(lang).isEmpty() && getDescrizioneBreve(lang).length() < this.getNome(lang).length())
        {
            sb.append(getDescrizioneBreve(lang).replace("/", "/ "));
        } else
        {
            sb.append(this.getNome(lang).replace("/", "/ "));
        }
        return eliminaDoppioniInStringa(sb.toString());
    }

    public String getTFTagH1Web(String lang)
    {
        if (getCCTagH1(lang).isEmpty())
        {
            return convertStringToHtml(getTFTagH1Calc(lang));
        } else
        {
            return convertStringToHtml(getCCTagH1(lang));
        }
    }

    public String getTFTagH1Calc(String lang)
    {
        if (this.getTFNome(lang).length() <= 70)
        {
            return this.getTFNome(lang);
        } else
        {
            return this.getTFNome(lang);
        }

    }

    private Date dataChiamataIcecat;

    public Date getDataChiamataIcecat()
    {
        return dataChiamataIcecat;
    }

    public void setDataChiamataIcecat(Date dataChiamataIcecat)
    {
        this.dataChiamataIcecat = dataChiamataIcecat;
    }

    private long hashCodeCurrent;
    private long hashCodeIndexNow;

    public long getHashCodeCurrent()
    {
        return hashCodeCurrent;
    }

    public void setHashCodeCurrent(long hashCodeCurrent)
    {
        this.hashCodeCurrent = hashCodeCurrent;
    }

    public long getHashCodeIndexNow()
    {
        return hashCodeIndexNow;
    }

    public void setHashCodeIndexNow(long hasCodeIndexNow)
    {
        this.hashCodeIndexNow = hasCodeIndexNow;
    }

    public ResParm sendIndexNowUrl()
    {
        ResParm rp = new ResParm(true);
        if (this.getId_articolo() == 0)
        {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo");
        } else if (this.getFlgEscludiWeb() == 1 || !this.isReadyForWeb("it"))
        {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo escluso, non pronto oppure non acquistabile.");
        } else
        {
            ArticoloCR CR = new ArticoloCR();
            CR.setId_articolo(this.getId_articolo());
            // The result of callIndexNow is not used. rp reports only the checks above and stays
            // true when the send is attempted.
            callIndexNow(CR);
        }
        return rp;

    }

    /**
     * Invia a IndexNow gli url degli articoli selezionati dal CR.
     *
     * @param CR criteri di selezione degli articoli
     * @return esito dell'invio
     */
    public ResParm callIndexNow(ArticoloCR CR)
    {
        boolean debug = false;
        CR.setTAG_THREAD_MSG("CALL INDEX NOW");

        StatusMsg.updateMsgByTag(getApFull(), CR.getTAG_THREAD_MSG(), "...inizio  ...");
        ResParm rp = new ResParm();
        try
        {
            DBAdapter.printDebug(debug, "callIndexNow --> " + " ");
            JSONObject jsonUrls;
            jsonUrls = getIndexNowJson(CR);
            if (jsonUrls != null)
            {
                DBAdapter.printDebug(debug, jsonUrls.toString(4));
                CloseableHttpClient client = HttpClients.createDefault();
                HttpPost request = new HttpPost("https://www.bing.com/IndexNow");
                request.setHeader("Content-Type", "application/json; charset=utf-8");
                StringEntity stringEntity = new StringEntity(jsonUrls.toString(4), "UTF-8");

                request.setEntity(stringEntity);
                HttpResponse resp = client.execute(request);
                String content = EntityUtils.toString(resp.getEntity());
                int statusCode = resp.getStatusLine().getStatusCode();
                DBAdapter.printDebug(debug, "Status Code: " + statusCode);
                DBAdapter.printDebug(debug, "content = " + content);
                if (statusCode == 400)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Bad request Invalid format!");

                } else if (statusCode == 403)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Forbidden key not valid !");
                } else if (statusCode == 422)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Unprocessable Entity URLs don’t belong to the host or the key is not matching the schema in the protocol!");
                } else if (statusCode == 429)
                {
                    rp.setStatus(false);
                    rp.setMsg("Errore!! Too Many Requests!");
                } else if (statusCode == 202)
                {
                    rp.setStatus(true);
                    rp.setMsg("Attenzione!! Accepted, IndexNow Key Validation pending!");
                } else if (statusCode == 200)
                {
                    rp.setStatus(true);
                    rp.setMsg("Accepted, URL submitted!");
                } else
                {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE NON GESTITO: status code:" + statusCode);
                }
            } else
            {
                rp.setStatus(false);
                rp.setMsg("Errore!! nessun url da inviare!");
            }

            // The status message is removed only on the normal path. If an exception is thrown,
            // the tag stays in place.
            StatusMsg.deleteMsgByTag(getApFull(), CR.getTAG_THREAD_MSG());

        } catch (Exception e)
        {
            DBAdapter.printDebug(true, e.getMessage());
            e.printStackTrace();
            rp.setStatus(false);
            rp.setMsg(e.getMessage());

        }

        return rp;

    }

    private JSONObject getIndexNowJson(ArticoloCR CR)
    {
        boolean debug = false;
        DBAdapter.printDebug(debug, "getIndexNowJson");

        Attivita attivita = Attivita.getDefaultInstance(getApFull());
        JSONObject jo = new JSONObject();

        String host = attivita.getWwwAddress();
        // This keeps the text between "//" and the last "/", so the address must end with "/"
        // right after the host. Any path before that final slash stays in the host. Without a
        // trailing slash, lastIndexOf finds the second slash of "//", the end index falls before
        // the start index, and substring throws.
        host = host.substring(host.indexOf("//") + 2, host.lastIndexOf("/"));
        jo.put("host", host);
        jo.put("key", attivita.getIndexNowApiKey());
        jo.put("keyLocation", attivita.getIndexNowKeyLocation());

        JSONArray urls;
        urls = new JSONArray();

        String l_icecatLang = getParm("LANG_AVAILABLE").getTesto();
        if (l_icecatLang.isEmpty())
        {
            l_icecatLang = "it";
        }

        StringTokenizer st = new StringTokenizer(l_icecatLang, ",");
        HashSet<String> hsLangs = new HashSet();
        while (st.hasMoreTokens())
        {
            String lang = st.nextToken();
            hsLangs.add(lang);
        }
        long numMaxUrls = 100;
        //se oggi sono già stati inviati url, prendo la quota al netto del conteggio di oggi
        if (attivita.getIndexNowDay() != null && getDateDiff(attivita.getIndexNowDay(), getToday()) == 0)
        {
            // Each selected article yields one URL per language, so the remaining daily quota is
            // divided by the number of languages. For example, a quota of 10000 with 2500 already
            // sent today and 3 languages gives (10000 - 2500) / 3 = 2500 articles, which is up to
            // 7500 URLs. Integer division truncates, so a quota of 100 with 3 languages gives 33.
            numMaxUrls = (attivita.getIndexNowUrlQuota() - attivita.getIndexNowDayCount()) / hsLangs.size();
        } else
        {
            //altrimenti uso la quota giornaliera intera, divisa per il numero di lingue
            numMaxUrls = (attivita.getIndexNowUrlQuota()) / hsLangs.size();
        }
        DBAdapter.printDebug(debug, "getIndexNowJson: HLANGSIZE:" + hsLangs.size() + " numMaxUrls=" + numMaxUrls);
        if (numMaxUrls <= 0)
        {
            return null;
        }

        Vectumerator<Articolo> vec;
        vec = findByCR(CR, 1, (int) numMaxUrls);

        int i = 0;
        while (vec.hasMoreElements())
        {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getFlgEscludiWeb() == 0 && row.isReadyForWeb("it"))
            {
                for (String lang : hsLangs)
                {
                    urls.put(row.getCCLinkDettaglioCanonical(lang));
                    i++;
                }
                //aggiorno il campo hashCode -->
                row.updateHashCodeCurrent();
                row.setHashCodeIndexNow(row.getHashCodeCurrent());
                row.superSave();

                StatusMsg.updateMsgByTag(this.getApFull(), CR.getTAG_THREAD_MSG(), "aggiunto " + i + " url");
                DBAdapter.printDebug(debug, "getIndexNowJson: aggiunto " + i + " url");

            }

        }
        DBAdapter.printDebug(debug, "getIndexNowJson: tot inviati=" + i);

        // Rows that are excluded or not ready still use up the fetch limit but add no URL. A full
        // page of such rows returns null, and callIndexNow then reports that there is no URL to
        // send.
        if (i == 0)
        {
            return null;
        }
        jo.put("urlList", urls);
        //setto il  campo IndexNowDayCount in attivita
        if (attivita.getIndexNowDay() != null && getDateDiff(attivita.getIndexNowDay(), getToday()) == 0)
        {
            attivita.setIndexNowDayCount(attivita.getIndexNowDayCount() + i);

        } else
        {
            attivita.setIndexNowDayCount(i);
        }
        attivita.setIndexNowDay(getToday());
        attivita.superSave();
        return jo;
    }

    private void updateHashCodeCurrent()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getNome());
        sb.append("|");
        sb.append(this.getDescrizioneBreve("it"));
        sb.append("|");
        sb.append(this.getDescrizioneCommerciale("it"));
        sb.append("|");
        sb.append(this.getSpecifiche("it"));
        sb.append("|");
        sb.append(this.getPrezzoBaseIva());
        // String.hashCode is an int widened to long, so values stay in the int range. The field
        // order and the "|" separators are part of the value. Changing either changes every
        // computed hash, so they no longer match the stored hashCodeIndexNow values.
        this.setHashCodeCurrent(sb.toString().hashCode());

    }
}
