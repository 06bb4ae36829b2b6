package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Users;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.contab.Documento;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Articolo. Ha un tipo.
 * 
 */
public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    private double quantitaW;//quantità a magazzino
    private double quantitaEffettiva;//quantita disponibile per la vendita
    private double quantitaImpegnata;//quantita impegnata
    private double quantitaInArrivo; //quantita in arrivo
    private boolean quantitaCalcolate;
    
    private double costoRivalutazione;
    private double costoRivalutazioneConIva;
    private double prezzoRivNuovo;
    private double qtaRiordinoNuovo;
    private long flgNegativo = 0;
    private double qtaRiordino;
    private String compatibilita;
    private long id_articolo;
    private long flgStampaAccessori;
    private long id_caratteristica; //dato extra per la ricerca
    private String quantitaMagazzinoMovimentoHtml;
    private Hashtable caratteristicheHT;
    
    /**
     * resetta compatibilita con lista accessori
     */
    public ResParm aggiornaCompatibilita() {
            
            // Joins the names of the associated articles with commas, with no comma after the last
            // one.
            Vectumerator vec=getAccessori();
            StringBuffer l_compatibilita=new StringBuffer();
            
            while(vec.hasMoreElements()) {
                    
                    Accessorio row = (Accessorio)vec.nextElement();
                    l_compatibilita.append(row.getArticoloAssociato(getId_articolo()).getNome());
                    if(vec.hasMoreElements()) l_compatibilita.append(",");
            }
            if(l_compatibilita.length()==0) {
                setCompatibilita("");
            } else if(l_compatibilita.length()>254) {
                setCompatibilita(l_compatibilita.toString().substring(0,254));
            }else
            setCompatibilita(l_compatibilita.toString());
            
            return super.save();
        }
    
    /**
     * Descrizione da usare per l'elenco accessori compatibili.
     * 
     * @return descrizione compatibile
     */
    public String getDescrizioneCompatibilita() { 
        // When compatibilita is empty, only altreCompatibilita is returned. Otherwise both are
        // joined with a comma.
        return getCompatibilita().isEmpty() ? getAltreCompatibilita() :getCompatibilita() + "," + getAltreCompatibilita() ;
    }
    
    /**
     * Crea il file csv con l'export degli articoli trovati.
     *
     * @param CR
     */
    public void creaFileCvs(ArticoloCR CR) {

        try {
            Vectumerator list = findByCR(CR, 0, 0);

            // The file name carries the user id, so each user gets their own export file, and any
            // earlier file is deleted first.
            CR.setFileName(getPathTmp() + "exportArticoli_" + CR.getId_users() + ".csv");
            String theCvsFile = getDocBase() + CR.getFileName();
            String SEP = ";";
            new File(theCvsFile).delete();
            FileWr outCvsFile = new FileWr(theCvsFile, false);
            String s1 = "Criteri di ricerca: " + CR.getDescrizioneCR() + "\nCodice" + SEP
                    + "Descrizione" + SEP + "Tipo" + SEP + "Costo acq. imp" + SEP + "Costo acq. ivato" + SEP + "Prezzo Vendita con iva" + SEP + "Ric." + SEP + "Scorta Minima" + SEP + "Quantita'";
            
            // Report type 1 or more adds a variant quantity column, and type 2 also adds a serial
            // quantity column. These are columns 10 and 11.
            if (CR.getFlgTipoReport() >= 1) {
                s1 += SEP+"Q.ta' variante"; 
            }
            if (CR.getFlgTipoReport() == 2) {
                s1 += SEP+"Q.ta' seriale"; 
            }
            
            outCvsFile.writeLine(s1);

            while (list.hasMoreElements()) {

                Articolo row = (Articolo) list.nextElement();
                s1 = " \"" + row.getCodice() + "\""
                        + SEP + row.getDescrizioneCompleta()
                        + SEP + row.getTipo().getDescrizioneCompleta()
                        + SEP + getNf().format(row.getCostoAcquistoORivalutato())
                        + SEP + getNf().format(row.getCostoAcquistoORivalutatoConIva())
                        + SEP + getNf().format(row.getPrezzoPubblicoIva())
                        + SEP + getNf().format(row.getRicaricoBase())
                        + SEP + (row.isArticoloDaRiordinare()? getNf().format(row.getQtaRiordino()):"")
                        + SEP + getNf().format(row.getQuantitaData(CR.getDataMovimento()));
                
                // Replaces HTML markup found in the text with characters that a CSV file can show.
                s1 = s1.replace("&euro;", "\u20ac");
                s1 = s1.replace("&raquo;","-->");
                outCvsFile.writeLine(s1);
                
                //variante e s/n
                if (CR.getFlgTipoReport() >= 1) {
                    if (row.getFlgUsaVarianti() == 1) {
                        
                        Vectumerator listaAv = row.findArticoliVarianti(-1, -1);
                        while (listaAv.hasMoreElements()) {
                            
                            ArticoloVariante rowAv = (ArticoloVariante)listaAv.nextElement();
                            // The variant line is written only when its quantity at the date is
                            // not 0. Its serials below are listed either way.
                            if(rowAv.getQuantitaAv( CR.getDataMovimento())!=0) {
                            	// Six empty fields put "variante" in column 7 and the name in
                            	// column 8. The extra separator skips column 9, so the quantity
                            	// lands in column 10 under "Q.ta' variante".
                            	s1 = ";;;;;;variante"
                                    + ";" + rowAv.getNomeV()
                                    + SEP + SEP + getNf().format(rowAv.getQuantitaAv(CR.getDataMovimento()));
                            outCvsFile.writeLine(s1);
                            }
                            //seriali della variante
                            if(CR.getFlgTipoReport()==2) {
                                Vectumerator listaD = rowAv.getDisponibilitaMovimentoM();
                                while (listaD.hasMoreElements()) {
                                    
                                    Movimento rowD = (Movimento) listaD.nextElement();
                                    // Serials of a variant are written only when their quantity is
                                    // not 0. Fields 9 and 10 are left empty so the quantity lands
                                    // in column 11 under "Q.ta' seriale".
                                    if(rowD.getQuantita() !=0) {
                                        s1 = ";;;;;;S/N"
                                        + ";n. " + rowD.getSeriale() + SEP + SEP + SEP
                                        + getNf().format(rowD.getQuantita());
                                outCvsFile.writeLine(s1);
                                    }
                       	
                                }
                            }
                        }
                    } else if(CR.getFlgTipoReport() == 2 && row.isUsaSeriale()){
                     
                      Vectumerator listaD = row.getDisponibilitaMovimentoM();
                      while (listaD.hasMoreElements()) {
                          Movimento rowD = (Movimento)listaD.nextElement();
                          s1 = ";;;;;;S/N"
                        + ";n. " + rowD.getSeriale() + SEP + SEP + SEP
                        + getNf().format(rowD.getQuantita());
                    outCvsFile.writeLine(s1); 
                      }
                    }
                }
            }
            outCvsFile.closeFile();

        } catch (Exception e) {
            // Errors go only to handleDebug, so the caller gets no signal and the file may be
            // incomplete.
            handleDebug(e);
        }
    }

    /**
     * Ritorna il valore di {@link #qtaRiordino }.
     *
     * @return double
     */
    public double getQtaRiordino() {
        return qtaRiordino;
    }

    /**
     * Setta il valore di {@link #qtaRiordino}.
     *
     * @param qtaRiordino
     */
    public void setQtaRiordino(double qtaRiordino) {
        this.qtaRiordino = qtaRiordino;
    }
    
    /**
     * Restituisce true se va riordinato
     * 
     * @return boolean
     */
    public boolean isArticoloDaRiordinare() {
    
    	// Strictly less than. With qtaRiordino 5, an available quantity of 4 means reorder and 5
    	// does not.
    	if(getQuantitaEffettiva()<getQtaRiordino()) return true; 
    	else return false;
    }

    /**
     * Ritorna il valore di {@link #flgStampaAccessori }.
     *
     * @return long
     */
    public long getFlgStampaAccessori() {
        return flgStampaAccessori;
    }

    /**
     * Setta il valore di {@link #flgStampaAccessori}.
     *
     * @param flgStampaAccessori
     */
    public void setFlgStampaAccessori(long flgStampaAccessori) {
        this.flgStampaAccessori = flgStampaAccessori;
    }

    /**
     * Restituisce il flgStampaAccessori reale anche in base al tipo.
     *
     * @return long
     */
    public long getFlgStampaAccessoriT() {
        // -1 means the value is taken from the article's tipo.
        if (getFlgStampaAccessori() == -1) {
            return getTipo().getFlgStampaAccessori();
        }
        return getFlgStampaAccessori();
    }
    
    /**
     * Restituisce il  prezzo Vendita.
     * @param l_clifor
     * @return double
     */
    @Override
    public double getPrezzoPubblicoIva(Clifor l_clifor) {
        return getPrezzoArticoloIva(l_clifor).getPrezzoFinale();
    }

    /**
     * Ritorna il valore di {@link #costoRivalutazione }.
     *
     * @return double
     */
    public double getCostoRivalutazione() {
        return costoRivalutazione;
    }

    /**
     * Setta il valore di {@link #costoRivalutazione}.
     *
     * @param costoRivalutazione
     */
    public void setCostoRivalutazione(double costoRivalutazione) {
        this.costoRivalutazione = costoRivalutazione;
    }

    /**
     * Ritorna il costo di acquisto rivalutato e ivato.
     *
     * @return costoAcquistoCon iva
     */
    public double getCostoRivalutazioneConIva() {
        return costoRivalutazioneConIva;
    }

    /**
     * Setta il valore di {@link #costoRivalutazioneConIva}.
     *
     * @param costoRivalutazioneConIva
     */
    public void setCostoRivalutazioneConIva(double costoRivalutazioneConIva) {
        this.costoRivalutazioneConIva = costoRivalutazioneConIva;
    }

    /**
     * Restituisce il ricarico base usando la rivalutazione.
     *
     * @return double
     */
    public double getRicaricoCostoRivalutazione() {
        return getRicaricoCalc(getCostoRivalutazione());
    }

    /**
     * Ritorna costo rivalutato e ivato.
     *
     * @return double
     */
    public double getCostoRivalutazioneIva() {
        // Computed from costoRivalutazione and the VAT rate. It does not read the stored
        // costoRivalutazioneConIva field.
        return DBAdapter.conIva(getCostoRivalutazione(), getIva().getAliquota());
    }
    
    /**
     * Ritorna {@link #flgNegativo }.
     *
     * @return long
     */
    public long getFlgNegativo() {
        return flgNegativo;
    }

    /**
     * Setta il valore di {@link #flgNegativo}.
     *
     * @param  flgNegativo
     */
    public void setFlgNegativo(long flgNegativo) {
        this.flgNegativo = flgNegativo;
    }

    /**
     *Aggiunge la rivalutazione.
     *
     * @param row
     * @return
     */
    public ResParm addRivalutazione(Rivalutazione row) {
        // If a record with this id already exists, its DB state is copied so that save() updates
        // it. Otherwise state 0 makes save() treat the row as new.
        Rivalutazione bean = new Rivalutazione(getApFull());
        bean.findByPrimaryKey(row.getId_rivalutazione());
        if (bean.getId_rivalutazione() != 0) {
            row.setDBState(bean.getDBState());
        } else {
            row.setDBState(0);
        }
        ResParm rp = row.save();
        
        return rp;
    }

    /**
     * Cancella la riga della rivalutazione.
     *
     * @param row
     * @return ResParm
     */
    public ResParm delRivalutazione(Rivalutazione row) {
        Rivalutazione bean = new Rivalutazione(getApFull());
        // Deletes the copy loaded from the database, not the object passed in.
        bean.findByPrimaryKey(row.getId_rivalutazione());
        return bean.delete();
    }

    /**
     * Restituisce le rivaluzioni associate.
     *
     * @return vec
     */
    public Vectumerator getRivalutazioni() {
        return new Rivalutazione(getApFull()).findById_articolo(getId_articolo(), 0, 0);
    }

    /**
     * Aggiorna costo rivalutazione
     * @param l_costoRivalutazione
     * costoRivalutazione
     * @return
     */
    public ResParm aggiornaCostoRivalutazione(double l_costoRivalutazione) {
        setCostoRivalutazione(l_costoRivalutazione);
        return super.save();
    }

    /**
     * Se la rivalutazione esiste, la usa.
     *
     * @return double
     */
    public double getCostoAcquistoORivalutatoConIva() {
        // A revaluation of 0 counts as no revaluation, so the purchase cost is used instead. The
        // same rule applies in the next two methods.
        if (getCostoRivalutazioneIva() != 0) {
            return getCostoRivalutazioneIva();
        } else {
            return getCostoAcquistoConIva();
        }
    }

    /**
     * Se la rivalutazione esiste, la usa.
     *
     * @return double
     */
    public double getRicaricoPAUltimoORivalutatoConIva() {
        if (getRicaricoCostoRivalutazione() != 0) {
            return getRicaricoCostoRivalutazione();
        } else {
            return getRicaricoPAUltimo();
        }
    }

    /**
     * Se la rivalutazione esiste, la usa.
     *
     * @return double
     */
    public double getCostoAcquistoORivalutato() {
        if (getCostoRivalutazione() != 0) {
            return getCostoRivalutazione();
        } else {
            return getCostoAcquisto();
        }
    }

    /**
     * Ritorna il valore di {@link #prezzoRivNuovo }.
     *
     * @return double
     */
    public double getPrezzoRivNuovo() {
        return prezzoRivNuovo;
    }

    /**
     * Setta il valore di {@link #prezzoRivNuovo}.
     *
     * @param prezzoRivNuovo
     */
    public void setPrezzoRivNuovo(double prezzoRivNuovo) {
        this.prezzoRivNuovo = prezzoRivNuovo;
    }

    /**
     * Ritorna il valore di {@link #quantitaEffettiva }.
     *
     * @return double
     */
    public double getQuantitaEffettiva() {
        // When USA_MAGAZZINO is false the value comes from movements; when it is true the stored
        // quantita is returned without any calculation.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            if (!isQuantitaCalcolate()) {
                calcolaQuantita();
            }
            return quantitaEffettiva;
        } else {
            //ignoro il magazzino e prendo la quantità salvata in anagrafica articolo.
            return getQuantita();
        }
    }
    
    /**
     * Ritorna la quantità in Arrivo dell'articolo
     * @return double
     */
    public double getQuantitaInArrivo(){
        
        // When USA_MAGAZZINO is true, calcolaQuantita never sets quantitaInArrivo, so this returns
        // whatever the field already holds.
        if(!isQuantitaCalcolate()) calcolaQuantita();
        return quantitaInArrivo;
        
    }

    /**
     * Setta il valore di {@link #quantitaEffettiva }.
     *
     * @param quantitaEffettiva
     */
    public void setQuantitaEffettiva(double quantitaEffettiva) {
        this.quantitaEffettiva = quantitaEffettiva;
    }
    
    /**
     * Calcola le quantità in giacenza. Se USA_MAGAZZINO è true usa il campo 
     * quantita in anagrafica altrimenti la calcola dai movimenti.
     */
    private synchronized void calcolaQuantita() {
        // When USA_MAGAZZINO is true, the stock is the quantita stored on the article. Only
        // quantitaW is set here, and quantitaCalcolate stays false, so this branch runs again on
        // every call.
        if(getParm("USA_MAGAZZINO").isTrue()) {
            // usa la quantità in anagrafica articolo
            setQuantitaW(getQuantita());
        } else {
            // Works out the figures from movements only once per instance and only for a row that
            // has an id. This method is synchronized on the instance.
            if(!isQuantitaCalcolate() & id_articolo!=0) {
                RigaDocumento rd = new RigaDocumento(getApFull());
                rd.findMagDisponibilita(getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(),null, 1L, 0L,null);

                // The values are copied out now because rd is reused in the warehouse loop below,
                // and each lookup there overwrites its fields.
                double q=rd.getQuantita();
                double nr=rd.getNr();
                double kg=rd.getKg();
                double mt=rd.getMt();
                // The quantity from movements goes into both quantitaW and quantita, so the stored
                // article quantity follows the movements.
                setQuantitaW(q);
                setQuantita(q);

                setQuantitaImpegnata(new RigaDocumento(getApFull()).getQuantitaImpegnataByArticolo(getId_articolo()));
                double q1=new RigaDocumento(getApFull()).getQuantitaInArrivoByArticolo(getId_articolo());
                setQuantitaInArrivo(q1);

                // Worked example: on hand 10, incoming 5, committed 3 gives an available quantity
                // of 12. If usaMagazzino() is false, quantitaEffettiva keeps its previous value.
                if(usaMagazzino()) {
                    DoubleOperator dop=new DoubleOperator(q);
                    dop.add(quantitaInArrivo);
                    dop.subtract(quantitaImpegnata);
                    setQuantitaEffettiva(dop.getResult());
                }
                quantitaMagazzinoMovimentoHtml = getMovimentoHtmlDesc(getTipologiaArticolo(), q, nr, kg, mt, quantitaInArrivo, quantitaImpegnata, quantitaEffettiva, usaMagazzino(), getParm("USA_MAGAZZINO").isTrue(), getNf());
                long l_flgDispo;
                // flgDispo is always 1 when stock is not tracked. Otherwise it is 1 only when
                // quantitaW is above 0.
                if(!usaMagazzino()) {
                    l_flgDispo = 1;
                } else {
                    l_flgDispo = quantitaW > 0 ? 1: 0;
                }
                
                //calcolo lista magazzini su cui è disponibile l'articolo
                // serve per filtrare velocemente gli articoli per magazzino
                String SEP = ",";
                MagFisico mf = new MagFisico(getApFull());
                Vectumerator<MagFisico> vec = mf.findByTipo(0);
                StringBuilder sb = new StringBuilder();
                while(vec.hasMoreElements()) {
                	MagFisico row = (MagFisico)vec.nextElement();
                	// Only warehouses of type 0 are checked, and each warehouse with a positive
                	// quantity is appended with a trailing comma.
                	rd.findMagDisponibilitaPuntuale(getId_articolo(), getId_articoloVariante(), 0L, null, row.getId_magFisico(), 0L, 0L);
                	if(rd.getQuantita() > 0) sb.append(row.getId_magFisico()).append(SEP);
                }
                // Adds a leading comma so that every id sits between commas, for example ",3,7,".
                // If no warehouse has stock, the value stays empty.
                if(sb.length()>0) sb.insert(0,SEP);
                
                //aggiornamento in un solo update, record di articolo marcato come calcolato
                String temp = "update ARTICOLO set quantitaMagazzinoMovimentoHtml='" + quantitaMagazzinoMovimentoHtml
                        + "', quantitaW=" + quantitaW + ", quantita=" + quantitaW + ", quantitaEffettiva=" + quantitaEffettiva 
                        + ", quantitaImpegnata=" + quantitaImpegnata + ", quantitaCalcolate=true, flgDispo=" + l_flgDispo
                        + ", codiciMagazzino='" + sb.toString()
                        + "' where id_articolo=" + getId_articolo();
                update(temp);
                // Set only after the update, so later getters on this instance reuse the cached
                // values.
                setQuantitaCalcolate(true);
            }
        }
    }

    /**
     * Ritorna il valore di {@link #quantitaCalcolate }.
     *
     * @return boolean
     */
    public boolean isQuantitaCalcolate() {
        return quantitaCalcolate;
    }

    /**
     * Setta il valore di {@link #quantitaCalcolate}.
     *
     * @param quantitaCalcolate
     */
    public void setQuantitaCalcolate(boolean quantitaCalcolate) {
        this.quantitaCalcolate = quantitaCalcolate;
    }

    /**
     * Ritorna il valore di {@link #quantitaImpegnata }.
     *
     * @return double
     */
    public double getQuantitaImpegnata() {
        // As for quantitaInArrivo, this is filled in only on the movement-based path.
        if(!isQuantitaCalcolate()) calcolaQuantita();
        return quantitaImpegnata;
    }

    /**
     * Setta il valore di {@link #quantitaImpegnata}.
     *
     * @param quantitaImpeggnata
     */
    public void setQuantitaImpegnata(double quantitaImpeggnata) {
        this.quantitaImpegnata = quantitaImpeggnata;
    }

    /**
     * Setta il valore di {@link #quantitaInArrivo}.
     *
     * @param quantitaInArrivo
     */
    public void setQuantitaInArrivo(double quantitaInArrivo) {
        this.quantitaInArrivo = quantitaInArrivo;
    }
    
    /**
     *
     * Crea ordine per riordino.
     * @param l_articolo
     * @param l_id_articoloVariante
     * @param l_id_clifor
     * @param l_qta
     * @return rp
     */
    public static final synchronized ResParm creaOrdine(Articolo l_articolo, long l_id_articoloVariante, long l_id_clifor, double l_qta) {

        // Static and synchronized on the class, so within this JVM two reorders cannot both miss
        // the draft order and each create a new one.
        ResParm rp = new ResParm(true);
        String msg = "";
        ApplParmFull ap = l_articolo.getApFull();
        // A zero or negative quantity is rejected before any database access.
        if (l_qta <= 0) {//quantita in riordine
            rp.setStatus(false);
            rp.setMsg("Errore! Quantit\u00e0 da riordinare <=0. Riordino non necessario.");
            return rp;
        }
        Documento ordine = new Documento(ap);
        // A draft order already open for this supplier is reused. Otherwise a new order is created
        // with today's date, and both its warehouses are taken from the magazzino causale of its
        // document type.
        ordine.findOrdineBozza(l_id_clifor);//se trovo ordine in bozza uso quello
        if (ordine.getDBState() == 0) {
            msg = " Creato nuovo ordine n. ";
            ordine.setId_clifor(l_id_clifor);
            ordine.setDataDocumento(DBAdapter.getToday());
            ordine.setId_tipoDocumento(8L);
            ordine.setId_magFisicoPartenza(ordine.getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza());
            ordine.setId_magFisicoArrivo(ordine.getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo());
            rp = ordine.save();
        } else {
            msg = " Aggiornato ordine n. ";
        }

        // Only the save of a new order can set this to false. When a draft is reused, rp is still
        // the initial true.
        if (!rp.getStatus()) {
            rp.setStatus(false);
            rp.setMsg("Errore! Impossibile salvare ordine.");
            return rp;
        }
        RigaDocumento row = new RigaDocumento(ap);
        row.setId_articolo(l_articolo.getId_articolo());
        // When a variant is given, the row takes the variant's description; otherwise it takes the
        // article's.
        if (l_id_articoloVariante != 0) {
            row.setId_articoloVariante(l_id_articoloVariante);
            row.setDescrizioneRiga(row.getArticoloVariante().getDescrizioneCompleta());
        } else {
            row.setDescrizioneRiga(row.getArticolo().getDescrizioneCompleta());
        }
        row.setQuantita(l_qta);
        row.setQuantitaUdm(l_qta);
        rp.append(Documento.addRigaDocumento(ordine, row));
        // The message gets the order number only after the row has been added.
        if (rp.getStatus()) {
            rp.append(l_articolo.aggiornaQtaRiordino(l_articolo.getQtaRiordino()));
            rp.setMsg(msg + ordine.getNumeroDocumentoCompleto());
        }
        rp.setReturnObj(ordine);
        return rp;

    }

    /**
     * Restituisce il prezzo in base all'utente loggato
     * @param l_id_users
     * @return double
     */
    @Override
    public double getPrice(long l_id_users) {
        // A user id of 0 means no logged user, so the base price is returned.
        if (l_id_users==0) return getPrice();
        
        Users user = new Users(getApFull());
        user.findByPrimaryKey(l_id_users);

        if (user.getId_clifor() >= 0) {
            return getPrezzoPubblico(user.getClifor());
        } else {
            return getPrice();
        }
    }

    /**
     * Ritorna il valore di {@link #qtaRiordinoNuovo }.
     *
     * @return double
     */
    public double getQtaRiordinoNuovo() {
        return qtaRiordinoNuovo;
    }

    /**
     * Setta il valore di {@link #qtaRiordinoNuovo}.
     *
     * @param qtaRiordinoNuovo
     */
    public void setQtaRiordinoNuovo(double qtaRiordinoNuovo) {
        this.qtaRiordinoNuovo = qtaRiordinoNuovo;
    }

    /**
     * Aggiorna qta Riordino.
     * @param l_qtaRiordino
     * qtaRiordino
     * @return
     */
    public ResParm aggiornaQtaRiordino(double l_qtaRiordino) {
        ResParm rp = new ResParm(true);
        // An article with no id is not saved, and success is still returned.
        if(getId_articolo() != 0) {
        	setQtaRiordino(l_qtaRiordino);
        	rp = super.save();
        }
        return rp;

    }
    
    /**
     * Ritorna la quantita da riordinare.
     * @return
     */
    public double getQtaDaRiordinare(){
        
        // Worked example: qtaRiordino 10 and available 4 gives 6. Available 12 gives 0, never a
        // negative number.
        DoubleOperator qrow =new DoubleOperator(getQtaRiordino());
        qrow.subtract(getQuantitaEffettiva());
        if(qrow.getResult() <=0) return 0;
        else return qrow.getResult();
    }

  /**
    * Caratteristiche
    * 
    * @return Hashtable
    */
   private Hashtable getCaratteristicheHT() {

       if (caratteristicheHT == null) {
           caratteristicheHT = new Hashtable();
       }
       return caratteristicheHT;
   }
   /**
     * Setta il valore di {@link #caratteristicheHT}.
     *
     * @param caratteristicaHT
     */
    public void setCaratteristicheHT(Hashtable caratteristicaHT) {
        this.caratteristicheHT = caratteristicaHT;
    }
    /**
     * resetta caratteristiche con lista caratteristiche
     */
    public ResParm aggiornaCaratteristiche() {
            
            Vectumerator<CaratteristicaArticolo> vec=getCaratteristicheArticolo();
            StringBuilder l_caratteristiche=new StringBuilder();
            StringBuilder l_caratteristicheID=new StringBuilder();

            // Values are joined with commas. Only rows with an id_lista above 0 add to the id
            // list.
            while(vec.hasMoreElements()) {
                    
                CaratteristicaArticolo row = (CaratteristicaArticolo)vec.nextElement();
                l_caratteristiche.append(row.getVal());
                if(row.getId_lista()>0) l_caratteristicheID.append(row.getId_lista());

                if(vec.hasMoreElements()) {
                    l_caratteristiche.append(",");
                    if(row.getId_lista()>0) l_caratteristicheID.append(",");
                }
            }
            if(l_caratteristiche.length()==0) {
                setCaratteristiche("");
            } else {
                setCaratteristiche(l_caratteristiche.toString());
            }
            if(l_caratteristicheID.length()==0) {
                setCaratteristicheListeId("");
            } else {
                // The ids are wrapped in commas, for example ",4,9,", so that each one is enclosed
                // by commas.
                setCaratteristicheListeId("," + l_caratteristicheID.toString()+",");
            }
            
            return super.save();
    }

    /**
     * Ritorna il valore di {@link #compatibilita }.
     *
     * @return String
     */
    public String getCompatibilita() {
        // A null value is returned as "", and the value is always trimmed.
        return compatibilita == null ? "" : compatibilita.trim();
    }

    /**
     * Setta il valore di {@link #compatibilita}.
     *
     * @param compatibilita
     */
    public void setCompatibilita(String compatibilita) {
        this.compatibilita = compatibilita;
    }

    /**
     * Ritorna il valore di {@link #id_caratteristica }.
     *
     * @return long
     */
    public long getId_caratteristica() {
        return id_caratteristica;
    }

    /**
     * Setta il valore di {@link #id_caratteristica}.
     *
     * @param id_caratteristica
     */
    public void setId_caratteristica(long id_caratteristica) {
        this.id_caratteristica = id_caratteristica;
    }

    /**
     * getPrezzoPubblicoIva.
     * @return double
     */
    @Override
    public double getPrezzoPubblicoIva() {
        return getPrezzoPubblicoIva(null);
    }

    /**
     * Il costo di acquisto ultimo in base al fornitore se non viene passato
     * restituisce il costo anagrafico. Se il costo netto è inserito lo usa al posto dell'ultimo costo acquisito.
     *
     * @param l_clifor
     * @return double
     */
    public double getCostoAcquistoConIva(Clifor l_clifor) {
        // Order of precedence: the last cost from this supplier, then the net cost with VAT, then
        // the last purchase cost with VAT. A value of 0 at any step falls through to the next.
        double costoAcquistoCLifor = getCostoAcquistoUltimoConIva(l_clifor);

        if (costoAcquistoCLifor != 0) {
            return costoAcquistoCLifor;
        } else if (getCostoNetto() != 0) {
            return getCostoNettoIva();
        } else {
            return getCostoAcquistoUltimoConIva();
        }
    }
    
    /**
     * Binds the date parameters in the order that findByCRCreateWC adds its placeholders for the
     * same CR, so any condition added or moved there must be mirrored here. The index advances
     * only for conditions that are active. For flgOfferta, 0 or 1 binds today twice, 3 binds it
     * four times, and any other value of 0 or more binds it once.
     */
    protected void findByCRCreateStmtDate(ArticoloCR CR, PreparedStatement stmt) {
         try {
            int dataCount = 1;
            if(CR.getFlgStockOfferte() ==99){
                stmt.setDate(dataCount,DBAdapter.getToday());
                dataCount ++;
            }
            if (CR.getFlgOfferta() >=0) {
                stmt.setDate(dataCount, getToday());
                dataCount++;
                if (CR.getFlgOfferta() ==1 || CR.getFlgOfferta() ==0) {
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                }
                if (CR.getFlgOfferta() ==3) {
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                    stmt.setDate(dataCount, getToday());
                    dataCount++;
                }
            }

            // The upper bound of this date range fills two placeholders, so it is bound twice.
            if (CR.getDataDocumentoUsatoA() != null) {
                stmt.setDate(dataCount, CR.getDataDocumentoUsatoA());
                dataCount++;
                stmt.setDate(dataCount, CR.getDataDocumentoUsatoA());
                dataCount++;
            }
            if(CR.getDataDocumentoDa()!=null){
               stmt.setDate(dataCount, CR.getDataDocumentoDa());
               dataCount++;
            }
            if(CR.getDataDocumentoA()!=null){
               stmt.setDate(dataCount, CR.getDataDocumentoA());
               dataCount++;
            }
            if(CR.getDataCreazioneDa()!=null){
               stmt.setDate(dataCount, CR.getDataCreazioneDa());
               dataCount++;
            }
            if (CR.getDataCreazioneA() != null) {
                stmt.setDate(dataCount, CR.getDataCreazioneA());
                dataCount++;
            }
            if (CR.getDataUpdateDa() != null) {
                stmt.setDate(dataCount, CR.getDataUpdateDa());
                dataCount++;
            }
            
            if(CR.getFlgAmzFeaturedPriceData()==1){
                stmt.setDate(dataCount, getToday());
                dataCount++;
            }
       } catch (SQLException e) {handleDebug(e); }        
    }
    
     /**
      * Counts with the same where clause and the same date binding as the search. Any error gives
      * 0.
      */
     protected int findByCRTotRecord(ArticoloCR CR) {
        
        StringBuffer s_Sql_Find = new StringBuffer("select  count( A.id_articolo) as tot from ARTICOLO AS A ");
        
        WcString wc=new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        
        try {
            //cerco il count dei record
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString());
            findByCRCreateStmtDate(CR, stmt);
        
            return (int) getTots(stmt);
        } catch (Exception e) {
            handleDebug(e);
        }
        return 0;
    }

    /**
     * Cancellazione fisica del record, non logica.
     * @return boolean value
     */
    @Override
    public boolean isDeleteLogic() {
        // Delete removes the record from the database rather than marking it as deleted.
        return false;
    }
}
