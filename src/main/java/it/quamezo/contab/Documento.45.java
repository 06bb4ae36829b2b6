package it.quamezo.contab;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface
{

    /**
     * Static synchronized: this method and the older variant below lock on the class, so only one
     * of them runs at a time in this JVM. Returns the status of the last row save, or true if
     * nothing was saved.
     */
    public static final synchronized ResParm calcolaDisposizioneTaglio(Documento bean, String lang)
    {
        ResParm rp = new ResParm(true);
        boolean debug = false;
        String debugInfo = "calcolaTessutiTaglio";

        RigaDocumento rd = new RigaDocumento(bean.getApFull());

        // Mark and sweep: every code-100 row of the document is flagged for deletion first. Rows
        // found again below get the flag cleared, and whatever is still flagged is deleted at the
        // end of the method.
        rd.impostaDaCancellareByDocumentoCodiceriga(bean.getId_documento(), 100, true);

        // Read before any new rows are inserted. Its record count decides whether anything is
        // computed, and the same enumeration is walked again later for the cloth calculation.
        Vectumerator<RigaDocumento> vecRd = bean.findRigheDocumento(0, 0, 0); //con questa Vectumerator determinerò se devo calcolare o no
        if (vecRd.getTotNumberOfRecords() > 0)
        {
            Vectumerator<ArticoloArticoloTessuto> vec = bean.getArticolo().findArticoliTessuto();

            // Fabric entries without colour are keyed by fabric id, and colour entries by colour
            // id. The containsKey checks keep the first occurrence, so duplicate links are loaded
            // once.
            HashMap<Long, ArticoloTessuto> hmTess = new HashMap<>();
            HashMap<Long, ArticoloTessutoColore> hmTessCol = new HashMap<>();
            //aggrego in hashmap i colori
            while (vec.hasMoreElements())
            {
                ArticoloArticoloTessuto rowAAT = (ArticoloArticoloTessuto) vec.nextElement();
                if (
                    (rowAAT.getId_articoloTessutoColore() == 0) &&
                    (!hmTess.containsKey(rowAAT.getId_articoloTessuto())))
                {
                    System.out.println("AT: "+rowAAT.getId_articoloTessuto());
                    ArticoloTessuto at = rowAAT.getArticoloTessuto();
                    hmTess.put(rowAAT.getId_articoloTessuto(), at);
                }
                if (
                    (rowAAT.getId_articoloTessutoColore() > 0) &&
                    (!hmTessCol.containsKey(rowAAT.getId_articoloTessutoColore())))
                {
                    System.out.println("AC: "+rowAAT.getId_articoloTessutoColore());
                    ArticoloTessutoColore atc = rowAAT.getArticoloTessutoColore();
                    hmTessCol.put(rowAAT.getId_articoloTessutoColore(), atc);
                }
            }
            //calcolo quantita tessuto per ogni colore
            Vectumerator<ArticoloTessutoColore> vecTessTaglio = findTessutiPerTaglio(bean);
            // For each fabric colour to cut, the code-1 row is found or created with the cutting
            // metres. Its flag is then cleared so the final sweep keeps it.
            while (vecTessTaglio.hasMoreElements())
            {
                ArticoloTessutoColore row = (ArticoloTessutoColore) vecTessTaglio.nextElement();
                rd = new RigaDocumento(bean.getApFull());
                rd.findByDocumentoArticoloTessutoColore(bean.getId_documento(), row.getId_articoloTessutoColore(), 1); //devo controllare prima se esiste
                if (rd.getId_rigaDocumento() > 0)
                {
                    // TODO: se esiste faccio setBean(beanDescrizione) invece che lo spostamento di attributi che faccio qui sotto
                    rd.setMt(row.getMtLavorazioneTaglio());
                }
                else
                {
                    rd.setId_documento(bean.getId_documento());
                    rd.setFlgCodiceRiga(1);
                    rd.setId_articoloTessutoColore(row.getId_articoloTessutoColore());
                    rd.setId_articoloTessuto(rd.getArticoloTessutoColore().getId_articoloTessuto());
                    rd.setMt(row.getMtLavorazioneTaglio());
                    rd.setDescrizioneRiga(rd.getArticoloTessutoColore().getDescrizioneCompleta());
                    // New rows take the second warehouse cause of the document type.
                    rd.setId_causaleMagazzino(bean.getTipoDocumento().getId_causaleMagazzino2());
                }
                rd.setFlgDaCancellare(0);
                addRigaDocumentoTessuto(bean, rd, 1);

                // A row's metres go to its colour entry when that colour is in the map, and
                // otherwise to its fabric entry, never to both. They are added onto whatever
                // metres the loaded object already carries. For example, rows of 2.5 and 1.25 for
                // one colour add 3.75.
                boolean trovato = false;
                if (
                    (rd.getId_articoloTessutoColore() > 0) &&
                    (hmTessCol.containsKey(rd.getId_articoloTessutoColore())))
                {
                    ArticoloTessutoColore atc = hmTessCol.get(rd.getId_articoloTessutoColore());
                    DoubleOperator dop = new DoubleOperator(atc.getMtLavorazioneTaglio());
                    dop.add(rd.getMt());
                    atc.setMtLavorazioneTaglio(dop.getResult());
                    hmTessCol.put(rd.getId_articoloTessutoColore(), atc);
                    trovato = true;
                }
                if (
                    (!trovato) &&
                    (hmTess.containsKey(rd.getId_articoloTessuto())))
                {
                    ArticoloTessuto at = hmTess.get(rd.getId_articoloTessuto());
                    DoubleOperator dop = new DoubleOperator(at.getMtLavorazioneTaglio());
                    dop.add(rd.getMt());
                    at.setMtLavorazioneTaglio(dop.getResult());
                    hmTess.put(rd.getId_articoloTessuto(), at);
                }
            }
            //faccio inserimenti nuovi codici taglio 100 per tessuti senza colore e per tessuti colore (presi in anagrafica Articoli Tessuti)
            Set<Long> keySet = hmTess.keySet();
            // For each plain fabric one code-100 row is kept. An existing row is unflagged,
            // otherwise a new row is filled in with the description in the given language.
            for (Long key : keySet)
            {
                ArticoloTessuto at = hmTess.get(key);
                RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
                rdTessTaglio.findByDocumentoArticoloTessuto(bean.getId_documento(), at.getId_articoloTessuto(), 100);
                if (rdTessTaglio.getId_rigaDocumento() > 0)
                {
                    rdTessTaglio.setFlgDaCancellare(0);
                }
                else
                {
                    rdTessTaglio.setFlgCodiceRiga(100);
                    rdTessTaglio.setDescrizioneRiga(at.getDescrizioneCompleta(lang));
                    rdTessTaglio.setId_documento(bean.getId_documento());
                    rdTessTaglio.setId_articoloTessuto(at.getId_articoloTessuto());
                }
                // Garments per cloth is filled only when still zero, so a value already on an
                // existing row survives a rerun. The fallback order is the fabric's own value,
                // then 8. It must not stay zero, because it is the divisor of the cloth count.
                if (rdTessTaglio.getCapiPerTelo() == 0)
                {
                    if (at.getCapiPerTelo() > 0)
                    {
                        rdTessTaglio.setCapiPerTelo(at.getCapiPerTelo());
                    }
                    else
                    {
                        rdTessTaglio.setCapiPerTelo(8); //valore fisso di default
                    }
                }
                rdTessTaglio.setMt(at.getMtLavorazioneTaglio());
                // rp is overwritten by each save, so only the result of the last save is returned.
                rp = rdTessTaglio.superSave();
            }

            Set<Long> keySetCol = hmTessCol.keySet();
            for (Long key : keySetCol)
            {
                ArticoloTessutoColore atc = hmTessCol.get(key);
                RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
                rdTessTaglio.findByDocumentoArticoloTessutoColore(bean.getId_documento(), atc.getId_articoloTessutoColore(), 100);
                if (rdTessTaglio.getId_rigaDocumento() > 0)
                {
                    rdTessTaglio.setFlgDaCancellare(0);
                }
                else
                {
                    rdTessTaglio.setFlgCodiceRiga(100);
                    rdTessTaglio.setDescrizioneRiga(atc.getDescrizioneCompleta(lang));
                    rdTessTaglio.setId_documento(bean.getId_documento());
                    rdTessTaglio.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());
                } 
                //capiPerTelo su colore non ha importanza, il calcolo tela lo faccio x tessuto: qui uso il valore fisso
                rdTessTaglio.setCapiPerTelo(8);
                rdTessTaglio.setMt(atc.getMtLavorazioneTaglio());
                rp = rdTessTaglio.superSave();
            }
            //ora passo a calcolare i teli per ciascuna riga
            ArticoloArticoloTessuto att = new ArticoloArticoloTessuto(bean.getApFull());
            boolean salvaNtr = true; //in caso di colore chiederò a ATT se esiste
            while (vecRd.hasMoreElements())
            {
                RigaDocumento row = (RigaDocumento) vecRd.nextElement();
                // Article rows still flagged for deletion are removed instead of getting cloth
                // counts.
                if (row.getFlgDaCancellare() == 1)
                {
                    row.delete();
                }
                else
                {
                    NumeroTeliRiga ntr = new NumeroTeliRiga(bean.getApFull());
                    // calcolo Numero Teli: (e poi anche creo NTR)
                    Vectumerator<RigaDocumento> vec100 = bean.findRigheDocumentoDisposizioneTaglio(0, 0, 2);
                    while (vec100.hasMoreElements())
                    {
                        RigaDocumento row100 = (RigaDocumento) vec100.nextElement();
                        // The one ntr object is reused for every fabric row. This lookup loads the
                        // record for the article-row/fabric-row pair, so the save below works on
                        // that pair.
                        ntr.findByRDArticoloRDTessuto(row.getId_rigaDocumento(), row100.getId_rigaDocumento());
                        if (ntr.getId_numeroTeliRiga() > 0)
                        {
                        }
                        // Reset for every fabric row, so a skip decided for one colour does not
                        // carry over to the next.
                        salvaNtr = true;
                        //se c'e colore devo cercare il suo specifico dentro la  Vectumerator del padre
                        if (row100.getId_articoloTessutoColore() > 0)
                        {
                            att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore());
                            if (att.getId_articoloArticoloTessuto() == 0)
                            { //TODO: se mt tessuto é uguale a precedente provare con id colore = 0. Valido se visualizzo solo x colore documento!!
                                salvaNtr = false;
                            }
                        }
                        if (salvaNtr)
                        {
                            ntr.setId_rigaDocumentoArticolo(row.getId_rigaDocumento());
                            ntr.setId_rigaDocumentoTessuto(row100.getId_rigaDocumento());
                            // Number of cloths is the garment count divided by garments per cloth,
                            // rounded up; the cast to double keeps the division from truncating.
                            // For example nr 20 with 8 per cloth gives 2.5, so 3 cloths.
                            long numTeli = (long) Math.ceil((double) row.getNr() / row100.getCapiPerTelo());
                            ntr.setNumTeliRiga(numTeli);
                            // Reached either for a plain fabric row, or for a colour row whose
                            // colour link was found. The first case looks up the fabric link with
                            // colour 0.
                            if (att.getId_articoloArticoloTessuto() <= 0)
                            { //meglio mettere <= che ==, per eccezioni...
                                att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), 0);
                            }
                            // Metres for the row are the garment count times the metres per
                            // garment of the link, kept to 2 decimals with half-down rounding. For
                            // example 12 times 1.375 gives 16.50.
                            DoubleOperator metriRd = new DoubleOperator(row.getNr());
                            metriRd.multiply(att.getMtATT());
                            metriRd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                            ntr.setMtTessutoRiga(metriRd.getResult()); //mt.rd.
                            ntr.save();
                        }
                        // The lookup object is shared across iterations, so its id is cleared
                        // here. Otherwise a previous match would make the <= 0 test below skip the
                        // colour-0 fallback and reuse the previous metres.
                        att.setId_articoloArticoloTessuto(0);
                        att.setDBState(0);
                    }
                }
            }
        }
        // rieseguita con lo stesso documento, cancella i rd precedentemente presenti

        RigaDocumentoCR CR = new RigaDocumentoCR();
        CR.setFlgDaCancellare(1);
        CR.setId_documento(bean.getId_documento());
        vecRd = rd.findByCR(CR, 0, 0);
        while (vecRd.hasMoreElements())
        {
            RigaDocumento row = (RigaDocumento) vecRd.nextElement();
            row.delete();
        }

        return rp;
    }

    /**
     * Writes every distinct non-empty customer e-mail of the matching documents to a timestamped
     * UTF-8 .txt file in the temp folder, one per line. Duplicates are matched exactly after
     * trimming, so letter case counts. The file is written even when empty.
     */
    public ResParm creaFileMailingList(DocumentoCR CR)
    {
        ResParm rp = new ResParm();
        try
        {
            // These setters change the caller's criteria object. The file name set below can be
            // read back from it afterwards.
            CR.setFlgMl(1);
            CR.setFlgOrderBy(2);
            Vectumerator<Documento> vec = findByCR(CR, 0, 0);
            CR.setFileName(DBAdapter.getTimeNameForFileUpload() + ".txt");
            String fullFileName = this.getPathTmpFull() + CR.getFileName();
            FileWr fw = new FileWr(fullFileName, "UTF-8");
            String email;
            HashSet<String> mailInviateHM =  new HashSet<>();
            System.out.println("---------------------- CREAZIONE MAILING LIST FATTURE.... ----------------------");
            while (vec.hasMoreElements())
            {
                Documento row = (Documento) vec.nextElement();
                email = row.getClifor().getEMail().trim();
                if (!email.isEmpty())
                {
                    if(!mailInviateHM.contains(email))
                    {
                        mailInviateHM.add(email);
                        fw.writeLine(email);
                    }
                    else
                    {
                        System.out.println("doppione: "+email);
                    }
                }
            }
            System.out.println("----------------------");
            fw.closeFile();
            if (mailInviateHM.size() > 0)
            {
                rp.setStatus(true);
                // On success the message holds the path under getPathTmp, not the full path used
                // for writing.
                rp.setMsg(getPathTmp() + CR.getFileName());
            }
            else
            {
                rp.setStatus(false);
                rp.setMsg("Elenco mailing listo vuoto!!");
            }

        }
        catch (Exception e)
        {
            handleDebug(e);
            // Any failure is reported through rp with status false.
            rp.setException(e);
            rp.setStatus(false);
        }
        return rp;
    }

    /*
    vecchia versione non ottimizzata
     */
    public static final synchronized ResParm calcolaTessutiTaglioNONOTTIMIZZATO(Documento bean, String lang)
    {
        ResParm rp = new ResParm(true);
        boolean debug = false;
        String debugInfo = "calcolaTessutiTaglio";

        RigaDocumento rd = new RigaDocumento(bean.getApFull());

        // This variant also flags the code-1 rows. Those found again in the loop below are
        // unflagged, and the others are removed by the final sweep.
        rd.impostaDaCancellareByDocumentoCodiceriga(bean.getId_documento(), 1, true);
        rd.impostaDaCancellareByDocumentoCodiceriga(bean.getId_documento(), 100, true);

        Vectumerator<RigaDocumento> vecRd = bean.findRigheDocumento(0, 0, 0); //con questa Vectumerator determinerò se devo calcolare o no
        if (vecRd.getTotNumberOfRecords() > 0)
        {
            Vectumerator<ArticoloArticoloTessuto> vec = bean.getArticolo().findArticoliTessuto();

            HashMap<Long, ArticoloTessuto> hmTess = new HashMap<>();
            HashMap<Long, ArticoloTessutoColore> hmTessCol = new HashMap<>();
            //aggrego in hashmap i colori
            while (vec.hasMoreElements())
            {
                ArticoloArticoloTessuto rowAAT = (ArticoloArticoloTessuto) vec.nextElement();
                if (
                    (rowAAT.getId_articoloTessutoColore() == 0) &&
                    (!hmTess.containsKey(rowAAT.getId_articoloTessuto())))
                {
                    System.out.println("AT: "+rowAAT.getId_articoloTessuto());
                    ArticoloTessuto at = rowAAT.getArticoloTessuto();
                    hmTess.put(rowAAT.getId_articoloTessuto(), at);
                }
                if (
                    (rowAAT.getId_articoloTessutoColore() > 0) &&
                    (!hmTessCol.containsKey(rowAAT.getId_articoloTessutoColore())))
                {
                    System.out.println("AC: "+rowAAT.getId_articoloTessutoColore());
                    ArticoloTessutoColore atc = rowAAT.getArticoloTessutoColore();
                    hmTessCol.put(rowAAT.getId_articoloTessutoColore(), atc);
                }
            }
            //calcolo quantita tessuto per ogni colore
            Vectumerator<ArticoloTessutoColore> vecTessTaglio = findTessutiPerTaglio(bean);
            while (vecTessTaglio.hasMoreElements())
            {
                ArticoloTessutoColore row = (ArticoloTessutoColore) vecTessTaglio.nextElement();
                rd = new RigaDocumento(bean.getApFull());
                rd.findByDocumentoArticoloTessutoColore(bean.getId_documento(), row.getId_articoloTessutoColore(), 1); //devo controllare prima se esiste
                if (rd.getId_rigaDocumento() > 0)
                {
                    // TODO: se esiste faccio setBean(beanDescrizione) invece che lo spostamento di attributi che faccio qui sotto
                    rd.setMt(row.getMtLavorazioneTaglio());
                }
                else
                {
                    rd.setId_documento(bean.getId_documento());
                    rd.setFlgCodiceRiga(1);
                    rd.setId_articoloTessutoColore(row.getId_articoloTessutoColore());
                    rd.setId_articoloTessuto(rd.getArticoloTessutoColore().getId_articoloTessuto());
                    rd.setMt(row.getMtLavorazioneTaglio());
                    rd.setDescrizioneRiga(rd.getArticoloTessutoColore().getDescrizioneCompleta());
                    rd.setId_causaleMagazzino(bean.getTipoDocumento().getId_causaleMagazzino2());
                }
                rd.setFlgDaCancellare(0);
                addRigaDocumentoTessuto(bean, rd, 1);

                boolean trovato = false;
                if (
                    (rd.getId_articoloTessutoColore() > 0) &&
                    (hmTessCol.containsKey(rd.getId_articoloTessutoColore())))
                {
                    ArticoloTessutoColore atc = hmTessCol.get(rd.getId_articoloTessutoColore());
                    DoubleOperator dop = new DoubleOperator(atc.getMtLavorazioneTaglio());
                    dop.add(rd.getMt());
                    atc.setMtLavorazioneTaglio(dop.getResult());
                    hmTessCol.put(rd.getId_articoloTessutoColore(), atc);
                    trovato = true;
                }
                if (
                    (!trovato) &&
                    (hmTess.containsKey(rd.getId_articoloTessuto())))
                {
                    ArticoloTessuto at = hmTess.get(rd.getId_articoloTessuto());
                    DoubleOperator dop = new DoubleOperator(at.getMtLavorazioneTaglio());
                    dop.add(rd.getMt());
                    at.setMtLavorazioneTaglio(dop.getResult());
                    hmTess.put(rd.getId_articoloTessuto(), at);
                }
            }
            //faccio inserimenti nuovi codici taglio 100 per tessuti senza colore e per tessuti colore (presi in anagrafica Articoli Tessuti)
            Set<Long> keySet = hmTess.keySet();
            for (Long key : keySet)
            {
                ArticoloTessuto at = hmTess.get(key);
                RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
                rdTessTaglio.findByDocumentoArticoloTessuto(bean.getId_documento(), at.getId_articoloTessuto(), 100);
                if (rdTessTaglio.getId_rigaDocumento() > 0)
                {
                    rdTessTaglio.setFlgDaCancellare(0);
                }
                else
                {
                    rdTessTaglio.setFlgCodiceRiga(100);
                    rdTessTaglio.setDescrizioneRiga(at.getDescrizioneCompleta(lang));
                    rdTessTaglio.setId_documento(bean.getId_documento());
                    rdTessTaglio.setId_articoloTessuto(at.getId_articoloTessuto());
                }
                // Here the fallback is always 8; the fabric's own garments per cloth is not
                // consulted.
                if (rdTessTaglio.getCapiPerTelo() == 0)
                {
                    rdTessTaglio.setCapiPerTelo(8); //valore fisso di default
                }
                rdTessTaglio.setMt(at.getMtLavorazioneTaglio());
                rp = rdTessTaglio.superSave();
            }

            Set<Long> keySetCol = hmTessCol.keySet();
            for (Long key : keySetCol)
            {
                ArticoloTessutoColore atc = hmTessCol.get(key);
                RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
                rdTessTaglio.findByDocumentoArticoloTessutoColore(bean.getId_documento(), atc.getId_articoloTessutoColore(), 100);
                if (rdTessTaglio.getId_rigaDocumento() > 0)
                {
                    rdTessTaglio.setFlgDaCancellare(0);
                }
                else
                {
                    rdTessTaglio.setFlgCodiceRiga(100);
                    rdTessTaglio.setDescrizioneRiga(atc.getDescrizioneCompleta(lang));
                    rdTessTaglio.setId_documento(bean.getId_documento());
                    rdTessTaglio.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());
                }
                // Colour rows keep a stored non-zero value, unlike the variant above.
                if (rdTessTaglio.getCapiPerTelo() == 0)
                {
                    rdTessTaglio.setCapiPerTelo(8); //valore fisso di default
                }
                rdTessTaglio.setMt(atc.getMtLavorazioneTaglio());
                rp = rdTessTaglio.superSave();
            }
            //ora passo a calcolare i teli per ciascuna riga
            ArticoloArticoloTessuto att = new ArticoloArticoloTessuto(bean.getApFull());
            boolean salvaNtr = true; //in caso di colore chiederò a ATT se esiste
            while (vecRd.hasMoreElements())
            {
                RigaDocumento row = (RigaDocumento) vecRd.nextElement();
                if (row.getFlgDaCancellare() == 1)
                {
                    row.delete();
                }
                else
                {
                    NumeroTeliRiga ntr = new NumeroTeliRiga(bean.getApFull());
                    // calcolo Numero Teli: (e poi anche creo NTR)
                    Vectumerator<RigaDocumento> vec100 = bean.findRigheDocumentoDisposizioneTaglio(0, 0, 2);
                    while (vec100.hasMoreElements())
                    {
                        RigaDocumento row100 = (RigaDocumento) vec100.nextElement();
                        ntr.findByRDArticoloRDTessuto(row.getId_rigaDocumento(), row100.getId_rigaDocumento());
                        if (ntr.getId_numeroTeliRiga() > 0)
                        {
                        }
                        salvaNtr = true;
                        //se c'e colore devo cercare il suo specifico dentro la  Vectumerator del padre
                        if (row100.getId_articoloTessutoColore() > 0)
                        {
                            att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore());
                            if (att.getId_articoloArticoloTessuto() == 0)
                            { //TODO: se mt tessuto é uguale a precedente provare con id colore = 0. Valido se visualizzo solo x colore documento!!
                                salvaNtr = false;
                            }
                        }
                        if (salvaNtr)
                        {
                            ntr.setId_rigaDocumentoArticolo(row.getId_rigaDocumento());
                            ntr.setId_rigaDocumentoTessuto(row100.getId_rigaDocumento());
                            long numTeli = (long) Math.ceil((double) row.getNr() / row100.getCapiPerTelo());
                            ntr.setNumTeliRiga(numTeli);
                            // qui posso aumentare il nr sulla rd
                            long nrNew = (numTeli * row100.getCapiPerTelo()); //nr da inserire su rd
                            if (nrNew > row.getNr())
                            {
                                row.setNr(nrNew);
                                row.superSave();
                            }
                            if (att.getId_articoloArticoloTessuto() <= 0)
                            { //meglio mettere <= che ==, per eccezioni...
                                att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), 0);
                            }
                            DoubleOperator metriRd = new DoubleOperator(row.getNr());
                            metriRd.multiply(att.getMtATT());
                            metriRd.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                            ntr.setMtTessutoRiga(metriRd.getResult()); //mt.rd.
                            ntr.save();
                        }
                        att.setId_articoloArticoloTessuto(0);
                        att.setDBState(0);
                    }
                }
            }
        }

        //rieseguita con lo stesso documento, cancella i rd precedentemente presenti
        RigaDocumentoCR CR = new RigaDocumentoCR();
        CR.setFlgDaCancellare(1);
        CR.setId_documento(bean.getId_documento());
        vecRd = rd.findByCR(CR, 0, 0);
        while (vecRd.hasMoreElements())
        {
            RigaDocumento row = (RigaDocumento) vecRd.nextElement();
            row.delete();
        }

        return rp;
    }

}
