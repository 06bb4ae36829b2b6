package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloFornitore;
import it.quamezo.art.ArticoloProgettista;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloUsato;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Reparto;
import it.quamezo.art.TipologiaArticolo;
import it.quamezo.cc.Attivita;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DbInterface;
import it.quamezo.db.OrString;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.fattele.FEScontoMaggiorazione;
import it.quamezo.fattele.FEScontoMaggiorazioneInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloFilato;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloFilatoColoreRitorto;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.anag.FaseLavorazione;
import it.quamezo.tex.anag.Pezza;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.AbMessages;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Riga associata ad un documento.
 */
@SuppressWarnings("ucd")
public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface {

    private static final long serialVersionUID = 5978813491971046901L;

    /**
     * Values stored in flgCodiceRiga. deleteCascade treats 0 and 1 differently.
     */
    public static final long CODICE_RIGA_0_PRINCIPALE = 0;
    public static final long CODICE_RIGA_1_SECONDARIA = 1;
    public static final long CODICE_RIGA_100_DISPO_TAGLIO = 100;

    public static final long TIPO_RICERCA_SOLO_MAGAZZINO = 0;
    public static final long TIPO_RICERCA_MAGAZZINO_INTERNO = 1;
    public static final long TIPO_RICERCA_MAGAZZINO_ESTERNO = 2;
    public static final long TIPO_RICERCA_MAGAZZINO_INTERNO_E_ESTERNO = 3;

    public static final long STATO_DA_ORDINARE = 0;
    public static final long STATO_ORDINATO_TUTTO = 10;
    public static final long STATO_ORDINATO_PARZIALE = 15;
    public static final long STATO_ARRIVATO_PARZIALE = 20;
    public static final long STATO_ARRIVATO_TUTTO = 30;
    public static final long STATO_CHIUSO = 40;

    private long id_rigaDocumento;
    private long id_documento;
    private long ordineRiga;
    private long id_articoloVariante;
    /**
     * A new row starts with the standard sales VAT code until setId_iva changes it.
     */
    private long id_iva = getCodiceIvaVendStd();
    private long id_magFisico;
    private long id_articoloTaglia;
    private String serialeSost;
    private double imponibile;
    private double sconto;
    private double quantita;
    private String descrizioneRiga;
    private String descrizioneCodiceRiga;
    private String notaBarcode;

    private Documento documento;
    private Articolo articolo;
    private ArticoloVariante articoloVariante;
    private Iva iva;
    private MagFisico magFisico;
    private ArticoloTaglia articoloTaglia;
    private double quantitaOld;
    private long flgRigaPrelevata;
    private double quantitaPrelevata;
    private double quantitaAssociata;
    private long flgSingleLineArt;
    private double prezzoPubblicoConIva;
    private Reparto reparto;
    private double importo;
    /**
     * Sign of the movement: -1 for a departure and +1 for an arrival, swapped on returns. The
     * balance queries multiply kg, mt and nr by it, so a row that moves 5 kg out counts as -5.
     */
    private long segnoMov;
    private long flgCodiceRiga;
    private long flgPrenotazioneArrivata;
    private String seriale;
    private Documento documentoPadre;
    private long id_documentoPadre;
    private long id_rigaDocumentoPadre;
    private long id_articolo;
    private String notaRigaDocumento;
    private long flgIgnoraPrenotazione;
    /**
     * Quantities in kilograms, metres and pieces. They are copied into the stock movements with
     * the sign for departure or arrival.
     */
    private double kg;
    private double mt;
    private double nr;

    // solo per stampare i codici a barre dello slip
    private long qtaSlipStampate;
    /**
     * -1 means the reservation state must be recalculated on next read.
     */
    private long statoPrenotazione;
    private double qtaSaldoMovimento;

    private CausaleMagazzino causaleMagazzino;
    private Clifor clifor;

    private long id_causaleMagazzino;
    private long id_clifor;
    /*
     * Flag reso: inverte il segno del movimento di magazzino
     */
    private long flgReso;
    private long flgDaCancellare;
    private long flgStatoLavorazioneRiga;
    private long id_rigaDocumentoMov;
    private long id_rigaDocumentoPrelevata;
    private RigaDocumento rigaDocumentoPrelevata;

    private long id_articoloFilato;
    private long id_articoloFilatoColore;
    private ArticoloFilatoColore articoloFilatoColore;
    private ArticoloFilatoColoreRitorto articoloFilatoColoreRitorto;

    private long id_pezza;
    private Pezza pezza;

    private long id_faseLavorazione;
    private FaseLavorazione faseLavorazione;
    private long id_articoloTessuto;
    private ArticoloTessuto articoloTessuto;
    private long id_articoloPrecedente;
    private double percL1;
    private double percL2;
    private double percL3;

    private String codiceCartellinoIniziale;
    private double metriStacchi;
    private long rifTipoArticolo = 1;
    private long id_reparto;
    private long stacchi;

    private String codiceCartellinoStart;
    private String codiceCartellinoStop;
    private long numColpiDM;
    private long flgUdm;
    private long colpoFinaleRiga;
    private long colpoInizialeRiga;
    private long id_articoloTessutoColore;
    private ArticoloTessutoColore articoloTessutoColore;
    private long capiPerTelo;
    private long id_telaio;
    private Telaio telaio;
    private Timestamp tsFineLavorazioneRiga;
    private Timestamp tsInizioLavorazioneRiga;
    private long numTeliRiga;
    private long flgMov;
    private NumeroTeliRiga numeroTeliRiga;
    private double nrOriginale;
    private String descrizioneRigaRaggruppamento;
    private String descrizioneRigaDettaglio;

    private String flgDescPadreGenerazioneRiga;
    private long ordine;

    private long id_articoloFilatoColoreRitorto;
    private long id_rigaDocumentoTessutoA;
    private RigaDocumento rigaDocumentoTessutoA;
    

    public String getDescrizioneCodiceRiga() {

        // The code shown comes from the most specific linked item: size, then variant, then
        // article. The text set by setDescrizioneCodiceRiga is used only when none of these ids is
        // set.
        if (getId_articoloTaglia() > 0) {
            return getArticoloTaglia().getCodiceAT();
        } else if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getCodiceVariante();
        } else if (getId_articolo() > 0) {
            return getArticolo().getCodice();
        } else {
            return descrizioneCodiceRiga == null ? "" : descrizioneCodiceRiga.trim();
        }
    }

    public void setDescrizioneCodiceRiga(String descrizioneCodiceRiga) {
        this.descrizioneCodiceRiga = descrizioneCodiceRiga;
    }

    public String getFlgDescPadreGenerazioneRiga() {
        return flgDescPadreGenerazioneRiga == null ? "" : flgDescPadreGenerazioneRiga.trim();
    }

    public void setFlgDescPadreGenerazioneRiga(String flgDescPadreGenerazioneRiga) {
        this.flgDescPadreGenerazioneRiga = flgDescPadreGenerazioneRiga;
    }

    public long getCapiPerTelo() {
        return capiPerTelo;
    }

    public void setCapiPerTelo(long capiPerTelo) {
        this.capiPerTelo = capiPerTelo;
    }

    public long getNumColpiDM() {
        return numColpiDM;
    }

    public void setNumColpiDM(long numColpiMetro) {
        this.numColpiDM = numColpiMetro;
    }

    public RigaDocumento(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    /**
     * COSTRUTTORE DI DEFAULT
     */
    public RigaDocumento() {
    }

    public void setId_rigaDocumento(long newId_rigaDocumento) {
        id_rigaDocumento = newId_rigaDocumento;
    }

    public void setId_documento(long newId_documento) {
        id_documento = newId_documento;
        // Changing an id clears the cached object, so the next getter loads the one that matches
        // the new id.
        setDocumento(null);
    }

    public void setId_articolo(long newId_articolo) {
        id_articolo = newId_articolo;
        setArticolo(null);
    }

    public void setId_articoloVariante(long newId_articoloVariante) {
        id_articoloVariante = newId_articoloVariante;
        setArticoloVariante(null);
    }

    // IVA
    public void setId_iva(long newId_iva) {
        id_iva = newId_iva;
        setIva(null);
    }

    public void setId_magFisico(long newId_magFisico) {
        id_magFisico = newId_magFisico;
        setMagFisico(null);
    }

    // TAGLIA
    public void setId_articoloTaglia(long newId_taglia) {
        id_articoloTaglia = newId_taglia;
        setArticoloTaglia(null);
    }

    // SERIALE
    public void setSeriale(String newSeriale) {
        seriale = newSeriale;
    }

    /**
     * imponibile riga
     *
     * @param newImponibile imponibile riga
     */
    public void setImponibile(double newImponibile) {
        imponibile = newImponibile;
    }

    /**
     * Unita' di misura della riga: NR, KG o MT
     *
     */
    public void setFlgUdm(long newFlgUdm) {
        flgUdm = newFlgUdm;
    }

    /**
     * quantita riga
     *
     * @param newQuantita quantita riga
     */
    public void setQuantita(double newQuantita) {

        // Only when USA_MAGAZZINO is false, the quantity is also copied into the unit-specific
        // field: 1 goes to nr, 2 to kg, 3 to mt; no unit (0) is read as getFlgUdm reads it (the row's,
        // by default 1). Any other unit leaves nr, kg and mt unchanged.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            long l_flgUdm;

            // Without an article or variant id, the unit comes from the yarn colour first, then
            // the fabric colour, then the fabric. This is the same order getFlgUdm uses.
            if ((this.getId_articoloVariante() <= 0) && (this.getId_articolo() <= 0)) {
                if (this.getId_articoloFilatoColore() > 0) {
                    l_flgUdm = this.getArticoloFilatoColore().getTipologiaArticolo().getFlgUdm();
                } else if (this.getId_articoloTessutoColore() > 0) {
                    l_flgUdm = this.getArticoloTessutoColore().getArticoloTessuto().getTipologiaArticolo().getFlgUdm();
                } else if (this.getId_articoloTessuto() > 0) {
                    l_flgUdm = this.getArticoloTessuto().getTipologiaArticolo().getFlgUdm();
                } else {
                    // A row with no linked item counts as unit 1, so the quantity goes to nr.
                    l_flgUdm = 1;  // per default deve prendere 1
                }

            } else {
                l_flgUdm = this.getArticolo().getTipologiaArticolo().getFlgUdm();
            }
            if (l_flgUdm == 0) l_flgUdm = getFlgUdm(); // senza tipologia come getFlgUdm
            if (l_flgUdm == 1) {
                this.setNr(newQuantita);
            } else if (l_flgUdm == 3) {
                this.setMt(newQuantita);
            } else if (l_flgUdm == 2) {
                this.setKg(newQuantita);
            }
        }
        // quantita is stored whatever the parameter or unit, and only after the unit fields are
        // set.
        quantita = newQuantita;
    }


    /**
     * DESCRIZIONE RIGA
     *
     */
    public void setDescrizioneRiga(String newDescrizioneRiga) {
        descrizioneRiga = newDescrizioneRiga;
    }


    /**
     * NOTA DI RIGA DOCUMENTO
     *
     */
    public void setNotaRigaDocumento(String newNoteRiga) {
        notaRigaDocumento = newNoteRiga;
    }

    /**
     * Restituisce l' id della riga
     *
     * @return questo id della riga
     */
    public long getId_rigaDocumento() {
        return id_rigaDocumento;
    }

    /**
     * Restituisce l' id del documento
     *
     * @return questo id del documento
     */
    public long getId_documento() {
        return id_documento;
    }

    public long getId_articolo() {
        return id_articolo;
    }

    public long getId_articoloVariante() {
        return id_articoloVariante;
    }

    public long getId_iva() {
        return id_iva;
    }

    public long getId_magFisico() {
        return id_magFisico;
    }

    /**
     * Restituisce l' id della taglia
     *
     * @return questo id della taglia
     */
    public long getId_articoloTaglia() {
        return id_articoloTaglia;
    }

    /**
     * SERIALE Seriale dell'articolo
     *
     */
    public String getSeriale() {
        return seriale == null ? "" : seriale.trim();
    }


    /**
     * IMPONIBILE Imponibile della riga relativo ad una determinata unita'
     * Attenzione: deve essere riferita ad un'unita' di misura.
     *
     * @return questo imponibile della riga, negativo se la riga e' un reso
     */
    public double getImponibile() {
        // A return row always gives a negative amount, whatever the stored sign: 12.5 and -12.5
        // both give -12.5. The stored field is not changed.
        if (getFlgReso() == 1) {
            return -Math.abs(imponibile);
        } else {
            return imponibile;
        }
    }


    /**
     * Uses the same lookup order as setQuantita. If the item's type gives 0, it falls back to the
     * row's own flgUdm, and then to 1, so this never returns 0.
     */
    public long getFlgUdm() {
        long l_flgUdm;
        l_flgUdm = 0;
        if ((this.getId_articoloVariante() <= 0) && (this.getId_articolo() <= 0)) {
            if (this.getId_articoloFilatoColore() > 0) {
                l_flgUdm = this.getArticoloFilatoColore().getTipologiaArticolo().getFlgUdm();
            } else if (this.getId_articoloTessutoColore() > 0) {
                l_flgUdm = this.getArticoloTessutoColore().getArticoloTessuto().getTipologiaArticolo().getFlgUdm();
            } else if (this.getId_articoloTessuto() > 0) {
                l_flgUdm = this.getArticoloTessuto().getTipologiaArticolo().getFlgUdm();
            }
        } else {
            l_flgUdm = this.getArticolo().getTipologiaArticolo().getFlgUdm();
        }
        if (l_flgUdm == 0) {// senza tipologia usa il valore della riga, di default 1
            if (flgUdm == 0) {
                l_flgUdm = 1;
            } else {
                l_flgUdm = flgUdm;
            }
        }
        return l_flgUdm;
    }

    public String getQuantitaMagazzinoHtml() {
        // With no variant, the stock shown is the article's; otherwise it is the variant's.
        if (this.getId_articoloVariante() == 0) {
            return this.getArticolo().getQuantitaMagazzinoMovimentoHtml();
        } else {
            return this.getArticoloVariante().getQuantitaMagazzinoMovimentoHtml();
        }
    }

    /**
     * Restituisce in html la quantita della riga con le quantita associata e
     * prelevata, se presenti
     *
     * @return questo quantitaRiga riga.
     */
    public String getQuantitaRigaHtml() {

        StringBuilder sb = new StringBuilder();

        sb.append(getUdmQuantita());

        // Associated quantity is shown in green and picked quantity in orange, each only when
        // greater than 0.
        if (getQuantitaAssociata() > 0) {
            sb.append(" <span style=\"color:#00CC00\">");
            sb.append(getQuantitaAssociata());
            sb.append("</span> ");
        }
        if (getQuantitaPrelevata() > 0) {
            sb.append(" <span style=\"color:#FF6600\"> ");
            sb.append(getQuantitaPrelevata());
            sb.append("</span> ");
        }
        return sb.toString();
    }


    public String getDescrizioneRiga() {
        return descrizioneRiga == null ? "" : descrizioneRiga.trim();
    }


    /**
     * desc Riga + Lotto o seriale se presente
     *
     */
    public String getDescrizioneRigaCompleta() {
        String star = "";
        if (this.getId_articolo() != 0) {
            star = "";
        } else if (this.getId_articoloFilatoColore() == 0) {
            star = "";
        }

        // Rows with a yarn colour label the serial as a lot, and all others as "s/n". The label
        // and serial are added only when a serial is present.
        String sn = " lotto: ";
        if (this.getId_articoloFilatoColore() == 0) {
            sn = " s/n: ";
        }
        if (this.getSeriale().isEmpty()) {
            return getDescrizioneRiga() + star;
        } else {
            return getDescrizioneRiga() + star + sn + getSeriale();
        }
    }


    /**
     * NOTA DI RIGA DOCUMENTO
     *
     */
    public String getNotaRigaDocumento() {
        return notaRigaDocumento == null ? "" : notaRigaDocumento.trim();
    }

    public void setDocumento(Documento newDocumento) {
        documento = newDocumento;
    }

    public Documento getDocumento() {
        // Loaded on demand from the cached field and the current id. The result is kept in the
        // field for later calls.
        documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
        return documento;
    }

    public void setArticolo(Articolo newArticolo) {
        articolo = newArticolo;
    }

    public Articolo getArticolo() {
        articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
        return articolo;
    }

    public void setArticoloVariante(ArticoloVariante newArticoloVariante) {
        articoloVariante = newArticoloVariante;
    }

    public ArticoloVariante getArticoloVariante() {
        articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
        return articoloVariante;
    }

    // IVA
    public void setIva(Iva newIva) {
        iva = newIva;
    }

    /**
     * Restituisce l'aliquota Iva.
     *
     * @return l'aliquota Iva.
     */
    @Override
    public Iva getIva() {
        iva = (Iva) getSecondaryObject(iva, Iva.class, getId_iva());
        return iva;
    }

    public void setMagFisico(MagFisico newMagFisico) {
        magFisico = newMagFisico;
    }

    public MagFisico getMagFisico() {
        magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class, getId_magFisico());
        return magFisico;
    }

    // TAGLIA
    public void setArticoloTaglia(ArticoloTaglia newArticoloTaglia) {
        articoloTaglia = newArticoloTaglia;
    }

    public ArticoloTaglia getArticoloTaglia() {
        articoloTaglia = (ArticoloTaglia) getSecondaryObject(articoloTaglia, ArticoloTaglia.class, getId_articoloTaglia());
        return articoloTaglia;
    }

    @Override
    protected void deleteCascade() {
        // Which NUMERO_TELI_RIGA column points here depends on the row kind. Main rows are linked
        // through id_rigaDocumentoArticolo and secondary rows through id_rigaDocumentoTessuto. Any
        // other code, such as 100, deletes no NUMERO_TELI_RIGA rows.
        if (this.getFlgCodiceRiga() == CODICE_RIGA_0_PRINCIPALE) {
            delete("delete from NUMERO_TELI_RIGA where id_rigaDocumentoArticolo=" + this.getId_rigaDocumento());
            update("update LAV_PEZZA set id_rigaDocumentoBolla=null where id_rigaDocumentoBolla=" + this.getId_rigaDocumento());
        } else if (this.getFlgCodiceRiga() == CODICE_RIGA_1_SECONDARIA) {
            delete("delete from NUMERO_TELI_RIGA where id_rigaDocumentoTessuto=" + this.getId_rigaDocumento());
        }

        RigaDocumentoProgettista rdp = new RigaDocumentoProgettista(getApFull());
        rdp.deleteByRigaDocumento(this.getId_rigaDocumento());

        // Rows that point to this one as parent, movement or picked row are detached by setting
        // the link to null. They are not deleted.
        ResParm rp = update("update RIGA_DOCUMENTO set id_rigaDocumentoPadre=null where id_rigaDocumentoPadre=" + this.getId_rigaDocumento());
        rp = update("update RIGA_DOCUMENTO set id_rigaDocumentoMov=null where id_rigaDocumentoMov=" + this.getId_rigaDocumento());
        rp = update("update RIGA_DOCUMENTO set id_rigaDocumentoPrelevata=null where id_rigaDocumentoPrelevata=" + this.getId_rigaDocumento());
        rp = update("update LAV_PEZZA set id_rigaDocumentoBolla=null where id_rigaDocumentoBolla=" + this.getId_rigaDocumento());
    }

    /**
     * Lista del risultato di ricerca ---------------------------------- Ordina
     * in base a : - dataDocumento in modo decrescente - id_documentoFiglio in
     * modo decrescente, oppure per dataDocumento crescente
     *
     */
    public Vectumerator findByCROld(RigaDocumentoCR CR, int pageNumber, int pageRows) {

        // Search type 1 is handled entirely by the compact search, and the rest of this method is
        // skipped.
        if (CR.getFlgTipoRicerca() == 1) {
            return findCompattaByCR(CR, pageNumber, pageRows);
        }
        boolean flgOttimizzo = true;
        // pageNumber and pageRows both 0 means no paging, so every matching row is returned.
        if (pageNumber == 0 && pageRows == 0) {
            flgOttimizzo = false;
        }
        StringBuffer s_Sql_Find = new StringBuffer("select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS D on A.id_articolo=D.id_articolo, DOCUMENTO AS C, TIPO_DOCUMENTO AS TD, TIPOLOGIA_DOCUMENTO AS T ");
        String s_Sql_Order = " order by C.dataDocumento desc, C.id_documentoFiglio desc ";
        if (CR.getFlgOrderBy() == 5) {
            s_Sql_Order = " order by  C.dataDocumento asc ";
        }
        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);
        try {
            PreparedStatement stmt;
            if (pageNumber == 0 && pageRows == 0 || !flgOttimizzo) {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            } else {
                // A page number of 0 with a page size set is treated as page 1. The offset is
                // (page - 1) * rows, so page 3 with 20 rows per page starts at row 40.
                if (pageNumber == 0) {
                    pageNumber = 1;
                }
                int start = (pageNumber - 1) * pageRows;
                int stop = (start + pageRows);
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + " limit " + start + "," + stop);
            }
            // Date parameters are bound only after the statement text, including the where clause,
            // has been built.
            findByCRCreateStmtDate(CR, stmt);
            if (pageNumber == 0 && pageRows == 0 || !flgOttimizzo) {
                Vectumerator vec = findRows(stmt, pageNumber, pageRows);
                // The CSV report is written only when the criteria name a report. This is the same
                // in the paged path.
                if (!CR.getFlgReport().isEmpty()) {
                    creaFileCvs(vec, CR);
                }
                return vec;
            } else {
                // The SQL already limits the rows, so they are read as page 1. The caller's page
                // number is set back afterwards, and the total comes from a separate count query.
                Vectumerator vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));
                if (!CR.getFlgReport().isEmpty()) {
                    creaFileCvs(vec, CR);
                }
                return vec;
            }
        } catch (SQLException e) {
            this.handleDebug(e);
            // On a SQL error this returns the shared empty result rather than null.
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public Vectumerator findByDocumentoPerSlip(long l_id_documento) {

        // The left join keeps rows that have no article. The newest row comes first.
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
        String s_Sql_order = " order by  A.id_rigaDocumento desc";

        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);
        // Only rows whose quantity is still above the slips already printed are included, and a
        // null count counts as 0. Quantity 5 with 3 printed is included; 5 with 5 printed is not.
        wc.addWc("A.quantita>coalesce(qtaSlipStampate,0)");

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);
        } catch (Exception e) {
            this.handleDebug(e, 0);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public double getTotImportoRM() {
        // Only rows with VAT type "R" have an RM amount; every other type gives 0. A discount
        // applies only when it is positive: 250 with 10% off gives 90 * 250 / 100 = 225.00,
        // rounded half down to 2 decimals.
        if (getIva().getFlgTipo().equals("R")) {
            if (getSconto() > 0) {
                DoubleOperator temp = new DoubleOperator(100.0F);
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                temp.subtract(getSconto());
                temp.multiply(getTotImponibileRiga());
                temp.divide(100.0F);
                temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                return temp.getResult();
            }
            return getTotImponibileRiga();
        }
        return 0;
    }

    public double getTotImportoRMRighe(long l_id_documento) {
        Vectumerator vec = findByDocumento(l_id_documento, 0L, "", 0, 0, 1);
        DoubleOperator temp = new DoubleOperator();
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
        }
        return temp.getResult();
    }

    /**
     * VAT on the discounted taxable amount, kept to 4 decimals and not rounded to 2. For 100 at
     * 22% it gives 22.0000. VAT type "R" always gives 0.
     */
    public double getTotIvaRiga4() {
        DoubleOperator l_iva = new DoubleOperator(getTotImponibileRigaConSconto());
        if (!getIva().getFlgTipo().equals("R")) {
            l_iva.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            l_iva.multiply(getIva().getAliquota());
            l_iva.divide(100.0F);
        } else {
            l_iva = new DoubleOperator(0.0F);
        }
        return l_iva.getResult();
    }

    /**
     * Restituisce il costo d'acquisto dell'articolo moltiplicato per la
     * quantita della riga
     *
     */
    public double getTotCostoUsato() {

        // Purchase cost times row quantity, rounded half down to 3 decimals: cost 2.5 and quantity
        // 3 give 7.5.
        DoubleOperator temp = new DoubleOperator(this.getArticolo().getCostoAcquisto());
        temp.multiply(getQuantita());
        temp.setScale(3, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
    }

    public double getTotImponibileRigaConScontoOLD() {
        if (!getIva().getFlgTipo().equals("R")) {
            // With no discount and no percentages the plain taxable total is returned. VAT type
            // "R" also returns it undiscounted.
            if (getSconto() == 0 && getPercL1() == 0 && getPercL2() == 0 && getPercL3() == 0) {
                return getTotImponibileRiga();
            } else {
                // A positive sconto takes priority, and percL1..percL3 are then ignored.
                if (getSconto() > 0) {
                    DoubleOperator temp = new DoubleOperator(100.0F);
                    temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                    temp.subtract(getSconto());
                    temp.multiply(getTotImponibileRiga());
                    temp.divide(100.0F);
                    temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    return temp.getResult();
                }
                DoubleOperator temp = new DoubleOperator(100.0F);
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                double imponibile = getTotImponibileRiga();

                // The percentages apply one after another, each on the previous result: 100 with
                // L1 10 and L2 5 gives 90, then 85.5.
                if (getPercL1() > 0) {
                    temp.subtract(getPercL1());
                    temp.multiply(imponibile);
                    temp.divide(100.0F);
                    imponibile = temp.getResult();
                }
                if (getPercL2() > 0) {
                    temp = new DoubleOperator(100.0F);
                    temp.subtract(getPercL2());
                    temp.multiply(imponibile);
                    temp.divide(100.0F);
                    imponibile = temp.getResult();
                }

                if (getPercL3() > 0) {
                    temp = new DoubleOperator(100.0F);
                    temp.subtract(getPercL3());
                    temp.multiply(imponibile);
                    temp.divide(100.0F);
                }

                temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                return temp.getResult();
            }
        } else {
            return getTotImponibileRiga();
        }
    }

	public double getSconto()
	{
		return sconto;
	}

	public void setSconto(double sconto)
	{
		this.sconto = sconto;
	}

	public static String getUdm(long l_flgUdm)
	{
		return TipologiaArticolo.getUdm(l_flgUdm);

	}

	public String getUdm()
	{
		return getUdm(getFlgUdm());

	}

	public String getUdmQuantita()
	{
		return getUdm() + " " + getNf().format(getQuantita());
	}

	/**
	 * Only movement rows (id_rigaDocumentoMov > 0) can be deleted here; any other row is refused.
	 */
	public ResParm deleteMov()
	{

		if (getId_rigaDocumentoMov() > 0)
		{
			return super.delete();
		}
		else
		{
			return new ResParm(false, "ERRORE! Tentativo di cancellare riga documento tramite deleteMov!!!");
		}
	}

	private static final synchronized ResParm deleteMagArticolo(RigaDocumento rd)
	{
		ResParm rp = new ResParm(true);
		rp = deleteUsato(rd);
		if (rp.getStatus())
		{
			// Stock is touched only when the article uses the warehouse, the document type moves
			// stock, the document has flgStato 1 and flgStatoOrdineWww is not 99.
			if (rd.getArticolo().usaMagazzino() && rd.getDocumento().getTipoDocumento().getFlgMovMagazzino() != 0 && rd.getDocumento().getFlgStato() == 1L && rd.getDocumento().getFlgStatoOrdineWww() != 99L)
			{

				// Reverses the stock movement: new quantity = stock - flgMovMagazzino * nr. For
				// example, with flgMovMagazzino 1, nr 5 and stock 12 the result is 7; with
				// flgMovMagazzino -1 it is 17.
				DoubleOperator dop = new DoubleOperator(rd.getDocumento().getTipoDocumento().getFlgMovMagazzino());
				dop.multiply(-1);

				dop.multiply(rd.getNr());

				dop.add(rd.getArticolo().getQuantita());
				rd.getArticolo().setQuantita(dop.getResult());
				rd.getArticolo().handleQuantitaDebugBeforeSave("rigaDocumento.deleteMagArticolo");

				rp = rd.getArticolo().superSave();
			}
			// The row is deleted only if the used-article step and the article save both
			// succeeded.
			if (rp.getStatus())
			{
				rp.append(rd.superDelete());
			}

		}
		return rp;
	}

    /**
     * Acts only on articles with flgUsato > 0. For document types with flgUsato 1 the article must
     * currently be sold; for other types it must not be. If the condition fails, deletion is
     * refused. Each matching ArticoloUsato is deleted and the article's web exclusion is set to 0
     * or 1 accordingly.
     */
    private static final synchronized ResParm deleteUsato(RigaDocumento rd)
    {
        ResParm rp=new ResParm(true);
        if (rd.getArticolo().getFlgUsato() > 0)
        {
            Documento doc = rd.getDocumento();
            long idx = rd.getId_documento();
            if (doc.getTipoDocumento().getFlgUsato() == 1)
            {
                if (rd.getArticolo().isArticoloUsatoVenduto())
                {
                    ArticoloUsato au = new ArticoloUsato(rd.getApFull());
                    Vectumerator vec = au.findByRigaDocumento(rd.getId_rigaDocumento());
                    while (vec.hasMoreElements())
                    {
                        au = (ArticoloUsato) vec.nextElement();

                        if (au.getId_rigaDocumento() == rd.getId_rigaDocumento())
                        {
                            Articolo articolo = au.getArticolo();
                            rp = au.delete();
                            if(rp.getStatus()){
                                articolo.setFlgEscludiWebArt(0);
                                articolo.save();
                            }
                        }
                        else
                        {
                            rp.setStatus(false);
                            rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti successivi dell'articolo " + rd.getId_articolo() + "!");

                        }
                    }
                }
                else
                {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti  successivi dell'articolo " + rd.getId_articolo() + "!");
                }
            }
            else
            {
                if (!rd.getArticolo().isArticoloUsatoVenduto())
                {

                    ArticoloUsato au = new ArticoloUsato(rd.getApFull());
                    Vectumerator vec = au.findByRigaDocumento(rd.getId_rigaDocumento());
                    while (vec.hasMoreElements())
                    {
                        au = (ArticoloUsato) vec.nextElement();

                        if (au.getId_rigaDocumento() == rd.getId_rigaDocumento())
                        {
                            Articolo articolo = au.getArticolo();
                            rp = au.delete();
                            if(rp.getStatus()){
                                articolo.setFlgEscludiWebArt(1);
                                articolo.save();
                            }
                        }
                        else
                        {
                            rp.setStatus(false);
                            rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti successivi dell'articolo " + rd.getId_articolo() + "!");

                        }
                    }
                }
                else
                {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE! Impossibile eliminare, esistono movimenti successivi dell'articolo " + rd.getId_articolo() + "!");
                }
            }
        }
        return rp;
    }

	/**
	 * metodo per cancellare una riga di un documento contabile
	 */
	@Override
	public ResParm delete()
	{

		// An id of 0 means the row was never stored.
		if (getId_rigaDocumento() == 0)
		{
			return new ResParm(false, "ATTENZIONE! Tentativo di cancellare una riga documento nulla!!!");
		}

		// checkEMSTA must pass before anything is deleted.
		ResParm rp = getDocumento().checkEMSTA();
		if (!rp.getStatus())
		{
			return new ResParm(false, "ATTENZIONE! Tentativo di cancellare una riga documento: " + rp.getMsg());
		}

		if (getParm("USA_MAGAZZINO").isTrue())
		{
			return deleteMagArticolo(this);
		}
		else
		{

			// Locks only this instance. The USA_MAGAZZINO path instead locks on the class through
			// deleteMagArticolo.
			synchronized (this)
			{
				try
				{
					rp=deleteUsato(this);
					if (rp.getStatus())
					{
						if (getId_articolo() > 0
								&& (getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0 || getDocumento().getTipoDocumento().getCausaleMagazzino().getFlgPartenzaInterno() == 1 || getDocumento().getTipoDocumento().getCausaleMagazzino().getFlgPartenzaLavorazione() == 1))
						{

							// verifico se quell'articolo è in magazzino
							RigaDocumento rd = new RigaDocumento(getApFull());
							// If the available quantity in the arrival warehouse is lower than
							// this row's quantity, part of the load has already been unloaded and
							// deletion is refused.
							if (getDocumento().getTipoDocumento().getCausaleMagazzino().isMagArrivo())
							{
								long magArrivo = getDocumento().getId_magFisicoArrivo() > 0 ? getDocumento().getId_magFisicoArrivo() : getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
								rd.findMagDisponibilitaPuntuale(getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(), getSeriale(), magArrivo, 0, 1);
								if (rd.getQuantita() < getQuantita())
								{
									return new ResParm(false, "ERRORE RD! Quantità non più disponibile in magazzino. E' stato effettuato uno scarico!");
								}
							}

							// verifico se quell'articolo è stato prenotato
							rd = new RigaDocumento(getApFull());
							rd.findRigaImpegnoBySeriale(getId_articolo(), getId_articoloVariante(), getSeriale());
							// A reservation found for the same article, variant and serial blocks
							// deletion.
							if (rd.getDBState() == 1)
							{
								return new ResParm(false, "ERRORE!  Esiste una prenotazione per questo seriale!");
							}
						}

						// The clone keeps the parent-row id and document readable after
						// super.delete().
						RigaDocumento bean = (RigaDocumento) clone();
						if (getDocumento().getTipoDocumento().getFlgTipologia() == 3L)
						{
							RigaDocumentoPM rdPM = new RigaDocumentoPM(getApFull());
							rdPM.findByRigaDocumento(getId_rigaDocumento());
							if (rdPM.getDBState() == 1)
							{
								rdPM.delete();
							}
						}
						if (getDocumento().getTipoDocumento().getFlgTipologia() == 4L)
						{
							RigaDocumentoPM rdPM = new RigaDocumentoPM(getApFull());
							// trovo le righe prelevate
							Vectumerator vec = rdPM.findByRigaDocumentoPrelevata(getId_rigaDocumento());
							while (vec.hasMoreElements())
							{
								// non riapro nulla, semplicemente cancello
								DbInterface row = (DbInterface) vec.nextElement();
								row.delete();
							}

						}

                    // For type-0 customer documents, pieces linked to this delivery row are
                    // detached, not deleted.
                    if (getDocumento().getTipoDocumento().getFlgTipologia() == 0L && getDocumento().getTipoDocumento().getFlgClienteFornitore().equals("C")) {
                        LavPezza rowLP = new LavPezza(getApFull());
                        Vectumerator<LavPezza> vecLP = rowLP.findByRigaDocumentoBolla(getId_rigaDocumento());
                        while (vecLP.hasMoreElements()) {
                            LavPezza row = vecLP.nextElement();
                            row.setId_rigaDocumentoBolla(0);
                            row.save();

                        }
                    }


						// Child rows lose their parent link. They are selected by this row's
						// document id, not by the row id.
						if (getDocumento().isDocumentoFiglioCreabile())
						{
							Vectumerator<RigaDocumento> vecRDFigli = new RigaDocumento(getApFull()).findByDocumentoPadre(getId_documento(), 0, 0);
							while (vecRDFigli.hasMoreElements())
							{
								RigaDocumento rowFiglio = vecRDFigli.nextElement();
								rowFiglio.setId_documentoPadre(0);
								rowFiglio.setId_rigaDocumentoPadre(0);
								rowFiglio.superSave();
							}
						}

						// Movement rows pointing to this row are deleted first. The row itself is
						// removed only if that step succeeds.
						String sql_delete_mov = "DELETE FROM RIGA_DOCUMENTO WHERE id_rigaDocumentoMov=" + getId_rigaDocumento();
						rp = delete(sql_delete_mov);
						if (rp.getStatus())
						{
							// The variant, size, yarn and fabric ids are copied before
							// super.delete() and written back after it, so that aggiornaDispo()
							// can still tell which item's availability to recompute.
							getId_articolo();
							long l_id_articoloVariante = getId_articoloVariante();
							long l_id_articoloTaglia = getId_articoloTaglia();
							long l_id_articoloFilatoColore = getId_articoloFilatoColore();
							long l_id_articoloTessuto = getId_articoloTessuto();
							long l_id_articoloTessutoColore = getId_articoloTessutoColore();

							rp = super.delete();
							setId_articolo(getId_articolo());
							setId_articoloVariante(l_id_articoloVariante);
							setId_articoloTaglia(l_id_articoloTaglia);
							setId_articoloFilatoColore(l_id_articoloFilatoColore);
							setId_articoloTessuto(l_id_articoloTessuto);
							setId_articoloTessutoColore(l_id_articoloTessutoColore);

							rp = aggiornaDispo();
						}
						if (rp.getStatus())
						{
							// Reopens the parent row and its document: the picked flag is cleared,
							// along with the closing date and the document-picked flag.
							if (bean.getId_rigaDocumentoPadre() != 0)
							{
								RigaDocumento beanPadre = new RigaDocumento(getApFull());
								beanPadre.findByPrimaryKey(bean.getId_rigaDocumentoPadre());
								beanPadre.setFlgRigaPrelevata(0);
								rp = beanPadre.superSave();

								Documento doc = new Documento(getApFull());
								doc.findByPrimaryKey(beanPadre.getId_documento());
								doc.setDataChiusura(null);
								doc.setFlgDocumentoPrelevato(0);
								doc.superSave();
							}

							// The reservation status is rechecked on the clone, because this bean
							// has already been deleted.
							if ((bean.getDocumento().getTipoDocumento().getId_causaleMagazzino() > 0) || (bean.getDocumento().getTipoDocumento().getFlgTipologia() == 4L))
							{
								bean.checkStatoPrenotazione();
							}

						}
					}
				}
				catch (Exception e)
				{
					// Any exception becomes a failed ResParm carrying the exception message.
					return new ResParm(false, e.getMessage());
				}
			}
		}
		return rp;
	}

	/**
	 * No loom gives state 0 and resets all fields. With a loom: no initial stroke gives 10, an
	 * initial stroke only gives 20, both strokes give 100.
	 */
	public void calcolaStatoLavorazioneRiga()
	{

		if (getId_telaio() == 0)
		{
			setFlgStatoLavorazioneRiga(0L);
			setTsInizioLavorazioneRiga(null);
			setTsFineLavorazioneRiga(null);
			setColpoFinaleRiga(0);
			setColpoInizialeRiga(0);
		}
		else
		{

			if (getColpoInizialeRiga() > 0)
			{
				// Timestamps are set only when null, so later saves keep the first time.
				if (getTsInizioLavorazioneRiga() == null)
				{
					setTsInizioLavorazioneRiga(getTimestamp());
				}
			}
			else
			{
				// Clearing the initial stroke also clears the end time and the final stroke.
				setTsInizioLavorazioneRiga(null);
				setTsFineLavorazioneRiga(null);
				setColpoFinaleRiga(0);
			}

			if (getColpoInizialeRiga() > 0 && getColpoFinaleRiga() > 0)
			{
				setFlgStatoLavorazioneRiga(100L);
				if (getTsFineLavorazioneRiga() == null)
				{
					setTsFineLavorazioneRiga(getTimestamp());
				}
			}
			else if (getColpoInizialeRiga() > 0)
			{
				setFlgStatoLavorazioneRiga(20L);
			}
			else
			{
				setFlgStatoLavorazioneRiga(10L);
			}
		}

	}

	@Override
	public ResParm save()
	{
		ResParm rp = getDocumento().checkEMSTA();
		if (!rp.getStatus())
		{
			// The check message is copied into the info message before returning.
			rp.setInfoMsg(rp.getMsg());
			return rp;
		}
		// old id_articolo
		long id_articoloPrecedente = getId_articoloPrecedente();

		// The state is computed before synchroSave so that it is stored with the row.
		calcolaStatoLavorazioneRiga();

		rp = synchroSave(this);

		if (rp.getStatus())
		{
			rp = aggiornaDispo();
			if (getDocumento().isFatturaONotaDiCredito())
			{
				// Designer rows are rebuilt from the article's designers on every save, so old
				// ones are removed first to avoid duplicates.
				if (getId_rigaDocumento() > 0)
				{
					new RigaDocumentoProgettista(getApFull()).deleteByRigaDocumento(getId_rigaDocumento());
				}
				Vectumerator vecPro = getArticolo().getProgettistiArticolo();
				while (vecPro.hasMoreElements())
				{
					ArticoloProgettista rowAP = (ArticoloProgettista) vecPro.nextElement();
					RigaDocumentoProgettista da = new RigaDocumentoProgettista(getApFull());
					da.setId_rigaDocumento(getId_rigaDocumento());
					da.setId_cliforRDA(rowAP.getId_progettista());
					da.setPercRDA(rowAP.getPercProvvigione());
					da.save();
				}
			}
			// Any ArticoloUsato records of this line are replaced by a single new one: type 3 for
			// a sales credit note, 2 otherwise.
			if (getDocumento().getTipoDocumento().getFlgUsato() == 1 && getArticolo().getFlgUsato() > 0)
			{
				ArticoloUsato au = new ArticoloUsato(getApFull());
				Vectumerator vecAu = au.findByRigaDocumento(getId_rigaDocumento());
				while (vecAu.hasMoreElements())
				{
					DbInterface daAg = (DbInterface) vecAu.nextElement();
					daAg.delete();
				}
				au.setId_articolo(getId_articolo());
				au.setDataDocumento(getDocumento().getDataDocumento());
				au.setNumeroDocumento(getDocumento().getNumeroDocumento());

				if (!getDocumento().getTipoDocumento().isNotaCreditoVendita())
				{
					au.setFlgTipoDocumento(2);
				}
				else
				{
					au.setFlgTipoDocumento(3);
				}
				au.setId_rigaDocumento(getId_rigaDocumento());
				au.setId_cliente(getDocumento().getId_clifor());
				au.setImporto(getImponibile());
				rp = au.save();

				if (rp.getStatus())
				{
					// A credit note shows the article on the web again; any other document hides
					// it.
					if (getDocumento().getTipoDocumento().isNotaCreditoVendita())
					{

						au.getArticolo().setFlgEscludiWebArt(0);
					}
					else
					{

						au.getArticolo().setFlgEscludiWebArt(1);
					}
				}
				au.getArticolo().save();
			}
		}
		return rp;
	}

	/**
	 * The first match wins, in the order article, fabric, yarn. With none of them it returns
	 * success.
	 */
	private ResParm aggiornaDispo()
	{
		if (getId_articolo() > 0 && getArticolo().usaMagazzino())
		{

			return aggiornaDispo(getApFull(), getId_articolo(), getId_articoloVariante(), getId_articoloTaglia(), getLastUpdId_user());

		}
		else if (getId_articoloTessuto() > 0 && getArticoloTessuto().usaMagazzino())
		{
			return aggiornaDispoTessuto(getApFull(), getId_articoloTessuto(), getId_articoloTessutoColore(), getLastUpdId_user());

		}
		else if (getId_articoloFilatoColore() > 0 && getArticoloFilatoColore().usaMagazzino())
		{
			return aggiornaDispoFilato(getApFull(), getId_articoloFilatoColore(), getLastUpdId_user());

		}
		else
		{
			return new ResParm(true);
		}
	}

	public ResParm saveFilato()
	{
		// salvataggio speciale per articoli filato

		// dimentico l'articolo fittizio e ne forzo il corretto salvataggio
		ResParm rp = synchroSaveFilato(this);
		if (rp.getStatus() && getArticoloFilatoColore().usaMagazzino())
		{
			rp = aggiornaDispoFilato(getApFull(), getId_articoloFilatoColore(), getLastUpdId_user());
		}
		return rp;
	}

	public ResParm saveTessuto()
	{
		// salvataggio speciale per articoli tessuto

		// dimentico l'articolo fittizio e ne forzo il corretto salvataggio
		ResParm rp = synchroSaveTessuto(this);
		if (rp.getStatus() && getArticoloTessuto().usaMagazzino())
		{
			rp = aggiornaDispoTessuto(getApFull(), getId_articoloTessuto(), getId_articoloTessutoColore(), getLastUpdId_user());
		}
		return rp;
	}

	public double getQuantitaOld()
	{
		return quantitaOld;
	}

	public void setQuantitaOld(double quantitaOld)
	{
		this.quantitaOld = quantitaOld;
	}

	// fine per usare il magazzino

	@Override
	protected void fillFields(ResultSet rst)
	{
		super.fillFields(rst);

		if (getParm("USA_MAGAZZINO").isTrue())
		{
			// Keeps the loaded quantity so the stock change can be computed when the row is saved.
			setQuantitaOld(getQuantita());
		}
		setId_articoloPrecedente(getId_articolo());
		try
		{
			resetRstColumns();

			// Only one optional column is read: when id_articoloFilato is present,
			// id_articoloTessutoColore is skipped.
			if (isColumnInResultSet(rst, "id_articoloFilato"))
			{
				setId_articoloFilato(rst.getLong("id_articoloFilato"));
			}
			else if (isColumnInResultSet(rst, "id_articoloTessutoColore"))
			{
				setId_articoloTessutoColore(rst.getLong("id_articoloTessutoColore"));
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// For VAT-inclusive document types, the stored importo is the VAT-inclusive price.
			if (getDocumento().getTipoDocumento().getFlgImportoIva() == 1L)
			{
				setPrezzoPubblicoConIva(getImporto());
			}
		}
		catch (Exception e)
		{
			String temp = "######### RIGADOCUMENTO FILLFIELD EXCEPTION  ######\n";
			temp += "id_rigadocumento: " + getId_rigaDocumento() + " id_documento: " + getId_documento() + "\n";
			temp += "AP: " + getApFull().getApDescription() + "\n";
			System.out.println(temp);
			e.printStackTrace();
			System.out.println("***************************************************************");
			handleDebug(temp + "*********************************", 0);
		}

	}

	@Override
	protected void initFields()
	{
		super.initFields();
		setQuantitaOld(0);
		setId_iva(getCodiceIvaVendStd());
		// -1 means the reservation status has not been computed yet.
		setStatoPrenotazione(-1);
		setId_articoloFilato(0);
		setId_articoloPrecedente(0);
		setRifTipoArticolo(1L);
		setNumeroTeliRiga(null);
	}

	public String getDescrizioneTipoMovimento()
	{
		if (getFlgReso() == 1)
		{
			return "RESO";
		}
		return getDocumento().getTipoDocumento().getCausaleMagazzino().getDescrizione();
	}

	@Override
	protected void prepareSave(PreparedStatement ps) throws SQLException
	{
		if(getDocumento().getTipoDocumento().getFlgTipologia()==201L){
			
		}
		
		if (getDocumento().getTipoDocumento().getFlgTipologia() == 200L && getDocumento().getFlgBarcodeType() != 100 && !getCodiceCartellinoIniziale().isEmpty())
		{
			try
			{
				if (this.getDocumento().getFlgBarcodeType() == 0L)
				{
					// Example for barcode type 0: code "AB0042", 4 sequence digits and 3 stacchi
					// give pre "AB" and numbers 42..44, so the codes run "AB0042" to "AB0044",
					// built with zeroLeft at width 4.
					String start = this.getCodiceCartellinoIniziale().substring(0, this.getCodiceCartellinoIniziale().length());
					String pre = start.substring(0, start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri());
					long numeroIniziale = Long.valueOf(start.substring(start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri(), start.length()));
					long numeroFinale = numeroIniziale + this.getStacchi() - 1;

					this.setCodiceCartellinoStart(pre + zeroLeft(numeroIniziale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
					this.setCodiceCartellinoStop(pre + zeroLeft(numeroFinale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
				}
				else if (this.getDocumento().getFlgBarcodeType() == 1L)
				{
					// l'ultimo carattere del codice iniziale viene escluso
					String start = this.getCodiceCartellinoIniziale().substring(0, this.getCodiceCartellinoIniziale().length() - 1);
					String pre = start.substring(0, start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri());
					long numeroIniziale = Long.valueOf(start.substring(start.length() - (int) this.getDocumento().getFlgBarcodeSequenzaNumeri(), start.length()));
					long numeroFinale = numeroIniziale + this.getStacchi() - 1;

					this.setCodiceCartellinoStart(pre + zeroLeft(numeroIniziale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
					this.setCodiceCartellinoStop(pre + zeroLeft(numeroFinale, (int) this.getDocumento().getFlgBarcodeSequenzaNumeri()));
				}
			}
			catch (Exception e)
			{
				throw new SQLException(e);
			}

		}
		// mt = stacchi * metriStacchi, scaled to 2 decimals; for example 4 × 2.5 = 10.00.
		if (getStacchi() > 0 && this.getMetriStacchi() > 0)
		{
			DoubleOperator dop = new DoubleOperator(getStacchi());
			dop.multiply(this.getMetriStacchi());
			dop.setScale(2, 5);
			setMt(dop.getResult());
		}
		
		// In VAT-inclusive mode importo is the price with VAT and imponibile has the VAT stripped;
		// otherwise importo comes from getImportoCalc().
		if (getDocumento().getTipoDocumento().getFlgImportoIva() == 1L)
		{
			setImporto(getPrezzoPubblicoConIva());	
			setImponibile(Documento.scorporaIva(getPrezzoPubblicoConIva(), getIva()));
		}
		else  {
			setImporto(getImportoCalc());	
		}


		// Called last so that every value set above is bound into the statement.
		super.prepareSave(ps);

	}

	public MagFisico getMagFisicoPartenza()
	{
		return getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza();
	}

	public MagFisico getMagFisicoArrivo()
	{
		return getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo();
	}

	public long getFlgSingleLineArt()
	{
		return flgSingleLineArt;
	}

	public void setFlgSingleLineArt(long flgSingleLineArt)
	{
		this.flgSingleLineArt = flgSingleLineArt;
	}

	/**
	 * No ORDER BY is used, so "first" is whatever row the database returns. Errors are only
	 * logged.
	 */
	public void findFirstByDocumentoArticoloVariante(long l_id_documento, long l_id_articoloVariante)
	{

		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
		String s_Sql_order = "";

		WcString wc = new WcString();

		wc.addWc("A.id_documento=" + l_id_documento);

		wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);

		try
		{

			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			findFirstRecord(stmt);

		}
		catch (Exception e)
		{
			handleDebug(e, 0);
		}
	}

  /*
   * Aggiunge la quantita indicata sia a quantita sia a quantitaUdm
   */
  public void addQuantita(double l_quantita) {
    DoubleOperator dop = new DoubleOperator(this.getQuantita());
    dop.add(l_quantita);
    this.setQuantita(dop.getResult());
    // quantitaUdm is overwritten with the new total of quantita, not increased on its own, so
    // after this both fields hold the same value.
    this.setQuantitaUdm(dop.getResult());
  }

  /**
   * Genera una stringa per il controllo di una stampante fiscale Siemens
   */
  public String getCashStringSiemens() {
    if (this.getImportoConSconto() != 0) {
      StringBuffer temp = new StringBuffer();
      String sep = "|";
      // The quantity prefix is written only above 1, and the cast truncates, so 2.5 prints as 2.
      if (this.getQuantita() > 1) {
        temp.append("KX" + (int)this.getQuantita() + "* ");
        temp.append(sep);
      }
      String importo = this.getNf2().format(this.getImportoConSconto());
      // Both separators are removed so only digits reach the printer, e.g. a value formatted as
      // 1.234,50 becomes 123450.
      importo = importo.replace(".", "");
      importo = importo.replace(",", "");
      String reparto = this.getReparto().getSigla() +
          this.getReparto().getDescrizione();
      // When both sigla and descrizione are empty a fixed department text is sent instead.
      if (reparto.isEmpty()) {
        reparto = "R9VARIE..";
      }
      if (this.getImportoConSconto() < 0) {
        // prima il segno negativo, poi l'importo senza segno con la descrizione dello sconto
        temp.append("KX- ");
        temp.append(sep);
        String rigaSconto = this.getDescrizioneRiga();
        if (rigaSconto.length() > 11) {
          rigaSconto = rigaSconto.substring(0, 11);
        }

        // importo is negative here, so substring(1) drops its leading minus and the sign goes out
        // in the separate KX- command above; the discount description is cut to 11 characters.
        temp.append("KX" + importo.substring(1) + "GE" + rigaSconto);
      }
      else {
        temp.append("KX" + importo + reparto);
      }

      if (! (this.getNotaRigaDocumento().isEmpty()) ) {
        temp.append(sep);
        temp.append("KXSE" + subString(this.getNotaRigaDocumento(), 24));
      }
      if (this.isDescScontrinoFull()) {
        temp.append(sep);
        if (this.getId_articoloVariante() != 0) {
          temp.append("KXSE" +
                      subString(this.getArticoloVariante().
                                getDescrizioneCompleta(), 24));
        }
        else {
          temp.append("KXSE" +
                      subString(this.getArticolo().getDescrizioneCompleta(),
                                24));
        }

        if (! (this.getSeriale().isEmpty()) ) {
          temp.append(sep);
          temp.append("KXSES/N" + this.getSeriale());

        }
      }

      // Lines with a zero aliquota also print the iva description.
      if (this.getIva().getAliquota() == 0) {
        temp.append(sep);
        temp.append("KXSE" + this.getIva().getDescrizione());
      }
      return temp.toString();

    }
    // A line whose discounted amount is zero sends nothing to the printer.
    return "";
  }

  /**
   * Quantita' * importo con sconto
   */
  public double getTotImportoRigaConSconto() {
    // Rounded half down to 3 decimals, e.g. 1.25 * 3 = 3.750.
    DoubleOperator temp = new DoubleOperator(this.getImportoConSconto());
    temp.multiply(this.getQuantita());
    temp.setScale(3, BigDecimal.ROUND_HALF_DOWN);
    return temp.getResult();
  }

  /**
   * Importo unitario meno l'importo sconto, arrotondato a 2 cifre decimali
   */
  public double getImportoConSconto() {
    // With no discounts the amount comes back as is, without the 2-decimal rounding of the other
    // branch.
    if (this.getSconto() == 0 && this.getPercL1() == 0 &&
        this.getPercL2() == 0 && this.getPercL3() == 0) {
      return this.getImporto();
    }
    else {
      DoubleOperator temp = new DoubleOperator(this.getImporto());
      temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
      temp.subtract(this.getImportoSconto());
      temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
      return temp.getResult();
    }

  }

  /**
   * Come getImponibile con sconto applicato; 0 per iva di tipo "R"
   */
  public double getImponibileRigaConSconto() {
    if (!this.getIva().getFlgTipo().equals("R")) {
      // Only sconto is applied here, not the percL values; a zero or negative sconto leaves
      // imponibile unchanged. Example: imponibile 200, sconto 10 gives (100 - 10) * 200 / 100 =
      // 180.00.
      if (this.getSconto() > 0) {
        DoubleOperator temp = new DoubleOperator( (float) 100);
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.subtract(this.getSconto());
        temp.multiply(this.getImponibile());
        temp.divide( (float) 100);
        temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
      }
      else {
        return this.getImponibile();
      }
    }
    return 0;
  }

  /**
   * Per i documenti fornitore aggiorna il costo dell'articolo presso il fornitore
   * e l'ultimo costo dell'articolo
   */
  protected ResParm aggiornaCostoUltimoFornitore() {
    ResParm rp = new ResParm(true);
    if (this.getId_articolo() == 0 && this.getId_articoloTessuto() == 0) {
      return rp;
    }

    long l_id_clifor = 0;
    if (getDocumento().getTipoDocumento().getFlgClienteFornitore().equals(
        "F")) {
      l_id_clifor = this.getDocumento().getId_clifor();
    }
    // Only lines of supplier ("F") documents with a positive imponibile and a linked article or
    // fabric update the supplier cost; for fabric lines the article's last cost is left alone.
    if (l_id_clifor != 0 && this.getImponibile() > 0 &&
        (this.getId_articolo() > 0 || getId_articoloTessuto()>0) ) {
      ArticoloFornitore af = new ArticoloFornitore(this.getApFull());      
      if (this.getId_articolo() > 0)
        af.findByFornitoreArticolo(l_id_clifor,
          this.getId_articolo(), -1);
      else if (getId_articoloTessuto()>0)
        af.findByArticoloTessutoFornitore(l_id_clifor, getId_articoloTessuto());
      af.setId_articolo(this.getId_articolo());
      af.setId_articoloVariante(this.getId_articoloVariante());
      af.setId_articoloTessuto(this.getId_articoloTessuto());
      af.setId_articoloTessutoColore(this.getId_articoloTessutoColore());
      af.setId_clifor(this.getDocumento().getId_clifor());
      // The previous cost must be copied into costoVecchio before setCosto overwrites it. If no
      // supplier record was found, the setters below fill a new one before saving.
      af.setCostoVecchio(af.getCostoTotale());
      af.setCosto(this.getImponibile());
      af.setDataUltimoPrezzo(this.getDocumento().getDataDocumento());
      rp = af.save();
      if (this.getId_articolo() > 0)
        this.getArticolo().aggiornaUltimoCosto(this.getImponibile(),
            this.getDocumento().getDataDocumento());
      else if (getId_articoloTessuto()>0) {
      }
    }
    return rp;
  }

  /**
   * Descrizione da taglia, variante o articolo
   */
  @Override
  public String getDescrizione() {
    if (this.getId_articoloTaglia() != 0)
      return getArticoloTaglia().getDescrizioneCompleta();
    if (this.getId_articoloVariante() == 0)
      return this.getArticolo().getNome();
    else {
      return this.getArticoloVariante().getNomeV();
    }
  }

  /**
   * Mette nel bean il primo record presente per id_documento e id_articolo
   * @param l_id_documento long
   * @param l_id_articolo long
   */
  public void findFirstByDocumentoArticolo(long l_id_documento,
                                           long l_id_articolo) {
    String s_Sql_Find = "select A.* from " +
        "RIGA_DOCUMENTO AS A ";
    String s_Sql_order = "";
    WcString wc = new WcString();
    wc.addWc("A.id_documento=" + l_id_documento);
    wc.addWc("A.id_articolo=" + l_id_articolo);

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc +
          s_Sql_order);
      this.findFirstRecord(stmt);
    }
    catch (Exception e) {
      handleDebug(e, 0);
    }
  }

  /**
   * Cerca le righe non ancora prelevate dei documenti prelevabili dal tipo
   * del documento indicato, con gli stessi articoli e con data non successiva
   */
  public Vectumerator findRighePrelevabiliByDocumento(Documento
      l_documento,
      int pageNumber,
      int pageRows) {
    String s_Sql_Find = "select A.* from " +
        "RIGA_DOCUMENTO AS A , DOCUMENTO AS B";
    String s_Sql_order = "";
    WcString wc = new WcString();
    // lego documento a riga documento
    wc.addWc("A.id_documento=B.id_documento");

    wc.addWc("B.flgStato =1");
    // solo righe non ancora prelevate
    wc.addWc("A.flgRigaPrelevata !=1");

    // An empty result is returned without querying when the document has no clifor, its type has
    // no DocPrel rows, or it has no lines of its own.
    if (l_documento.getId_clifor() == 0)
      return AB_EMPTY_VECTUMERATOR;

    // filtro per cliente, tranne per i tipi documento "A"
    if (!l_documento.getTipoDocumento().getFlgClienteFornitore().equals("A"))
      wc.addWc("B.id_clifor=" + l_documento.getId_clifor());

    Vectumerator vec = l_documento.getTipoDocumento().findDocPrel(0, 0, 0);
    if (!vec.hasMoreElements())
      return AB_EMPTY_VECTUMERATOR;
    OrString or = new OrString();

    while (vec.hasMoreElements()) {
      DocPrel row = (DocPrel) vec.nextElement();
      or.addOr("B.id_tipoDocumento=" + row.getId_tipoDocumentoPrel());
    }

    wc.addWc(or.toString());
    // cerco tutte le righe con lo stesso articolo o variante
    Vectumerator vec1 = this.findByDocumento(l_documento.getId_documento(), -1, "", 0, 0, 0);
    if (!vec1.hasMoreElements())
      return AB_EMPTY_VECTUMERATOR;
    OrString or1 = new OrString();

    while (vec1.hasMoreElements()) {
      RigaDocumento row = (RigaDocumento) vec1.nextElement();
      // A line with a variant matches other lines on the variant only, not on the article.
      if (row.getId_articoloVariante() == 0) {
        or1.addOr("A.id_articolo=" + row.getId_articolo());
      }
      else {
        or1.addOr("A.id_articoloVariante=" + row.getId_articoloVariante());
      }
    }
    wc.addWc(or1.toString());
    // limitato ai documenti con data non successiva a questo
    wc.addWc(" B.dataDocumento <= ? ");
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc +
          s_Sql_order);
      stmt.setDate(1, l_documento.getDataDocumento());
      Vectumerator vect = this.findRows(stmt, pageNumber, pageRows);
      return vect;
    }
    catch (Exception e) {
      this.handleDebug(e, 0);

    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Genera una stringa per la stampante in modalita' non fiscale
   */
  public String getCashStringNonFiscale() {

    StringBuffer temp = new StringBuffer();
    String sep = "|";
    temp.append("KXCB");
    if (this.getQuantita() > 1) {
      temp.append( (int) this.getQuantita() + "* ");
    }
    if (this.getId_articoloVariante() != 0) {
      temp.append( subString(this.getArticoloVariante().getDescrizioneCompleta(),
                            24));
    }
    else {
      if (this.getId_articolo() != 0) {
        temp.append( subString(this.getArticolo().getDescrizioneCompleta(),
                              24));
      }
      else {
        temp.append( subString(this.getDescrizioneRiga(), 24));
      }

    }
    if (! (this.getNotaRigaDocumento().isEmpty()) ) {
      temp.append(sep);
      temp.append("KXSE" + subString(this.getNotaRigaDocumento(), 24));
    }
    // separatore finale
    temp.append(sep);
    return temp.toString();
  }

  /**
   * Somma degli stacchi delle righe del documento
   * @return long
   */
  public long getTotalePezzeStacchiByDocumento(long l_id_documento) {
    String s_Sql_Find = "select sum(A.stacchi) as _sum from " +
        "RIGA_DOCUMENTO AS A";
    WcString wc = new WcString();
    // Id 0 returns 0 without a query; the sum is truncated to a whole number.
    if (l_id_documento == 0) {
      return 0;
    }
    wc.addWc("A.id_documento=" + l_id_documento);
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      return (long) this.getSum(stmt);
    }
    catch (Exception e) {
      this.handleDebug(e, 0);
    }
    return 0;
  }

  /**
   * Quantita' in prenotazione gia' arrivata
   * @param l_id_articolo long
   * @param l_id_articoloVariante long
   * @return double
   */
  public double getQtaPrenotazioneAssegnata(long l_id_articolo,
                                            long l_id_articoloVariante) {
    String s_Sql_Find =
        "select sum(A.quantita) as _sum  from " +
        "RIGA_DOCUMENTO AS A" +
        ", DOCUMENTO AS B";
    WcString wc = new WcString();

    wc.addWc("A.id_documento=B.id_documento");
    wc.addWc("A.flgPrenotazioneArrivata =1");

    // A zero id adds no filter, so with both ids zero the sum covers every article.
    if (l_id_articolo != 0)
      wc.addWc("A.id_articolo =" + l_id_articolo);
    if (l_id_articoloVariante != 0)
      wc.addWc("A.id_articoloVariante =" + l_id_articoloVariante);

    wc.addWc("B.flgStatoPrenotazione<=20");

    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      return this.getSum(stmt);
    }
    catch (Exception e) {
      this.handleDebug(e, 0);
    }
    return 0;
  }

  public void setQuantitaPrelevata(double quantitaPrelevata) {
    this.quantitaPrelevata = quantitaPrelevata;
  }

  public double getQuantitaRimanente() {
    DoubleOperator dop = new DoubleOperator(this.getQuantita());
    dop.subtract(this.getQuantitaPrelevata());
    return dop.getResult();
  }

  /**
   * Static synchronized, so adds and deletes from every instance are serialized on the class, not
   * on one line.
   */
  private static synchronized ResParm addRigaDocumentoP(RigaDocumento rd,
      RigaDocumentoP row) {
    RigaDocumentoP bean = new RigaDocumentoP(rd.getApFull());
    RigaDocumentoPKey theKey = new RigaDocumentoPKey(row.getId_rigaDocumento(),
        row.getId_rigaDocumentoPrelevata());
    bean.findByKey(theKey);
    // The row takes the DB state of the record already stored under the same key, so save acts on
    // that record when it exists instead of adding a second one.
    row.setDBState(bean.getDBState());
    ResParm rp = row.save();
    return rp;
  }

  public ResParm addRigaDocumentoP(RigaDocumentoP row) {
    return addRigaDocumentoP(this, row);
  }

  public ResParm delRigaDocumentoP(RigaDocumentoP row) {
    return delRigaDocumentoP(this, row);
  }

  public ResParm addRigaDocumentoPM(RigaDocumentoPM row) {
    return addRigaDocumentoPM(this, row);
  }

  public ResParm delRigaDocumentoPM(RigaDocumentoPM row) {
    return delRigaDocumentoPM(this, row);
  }

  /**
   * somma tutti i prelevamenti su id_rigaDocumento
   * aggiorna il flag di riga conclusa
   */
  public void aggiornaQuantitaPrelevata() {
    RigaDocumentoP rdp = new RigaDocumentoP(this.getApFull());
    this.setQuantitaPrelevata(rdp.getQuantitaPrelevatoByRigaDocumentoPrelevata(
        this.getId_rigaDocumento()));
    // The flag is only ever set to 1 here, never reset. Both quantities must be positive, so a
    // line with zero quantity is never marked as fully picked.
    if (this.getQuantitaPrelevata() >= this.getQuantita() &&
        this.getQuantitaPrelevata()>0 && this.getQuantita()>0
        )
      this.setFlgRigaPrelevata(1);
    // salvataggio diretto
    this.superSave();

  }

  private static synchronized ResParm delRigaDocumentoP(RigaDocumento rd,
      RigaDocumentoP row) {
    RigaDocumentoP bean = new RigaDocumentoP(rd.getApFull());
    RigaDocumentoPKey theKey = new RigaDocumentoPKey(row.getId_rigaDocumento(),
        row.getId_rigaDocumentoPrelevata());
    bean.findByKey(theKey);
    ResParm rp = bean.delete();
    return rp;
  }

  /**
   * E' la somma delle quantita' prelevate associate a questa riga Documento
   */
  public double getQuantitaAssociata() {

    return quantitaAssociata;
  }

  public void setQuantitaAssociata(double quantitaAssociata) {
    this.quantitaAssociata = quantitaAssociata;
  }

  /**
   * somma le quantita' prelevate di RIGA_DOCUMENTO_P su id_rigaDocumento
   * e salva la riga
   */
  public void aggiornaQuantitaAssociata() {
    String s_Sql_Find = "select sum(A.quantitaPrelevata) as _sum from " +
        "RIGA_DOCUMENTO_P AS A";
    WcString wc = new WcString();
    wc.addWc("A.id_rigaDocumento=" + this.getId_rigaDocumento());
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      // The total is saved through superSave, the parent save.
      this.setQuantitaAssociata(this.getSum(stmt));
      this.superSave();
    }
    catch (Exception e) {
      this.handleDebug(e, 0);
    }
  }

  public long getFlgRigaPrelevata() {
    return flgRigaPrelevata;
  }

  public void setFlgRigaPrelevata(long flgRigaPrelevata) {
    this.flgRigaPrelevata = flgRigaPrelevata;
  }

  public boolean isAllRighePrelevateByDocumento(long l_id_documento) {
    String s_Sql_Find = "select A.*  from " +
        "RIGA_DOCUMENTO AS A";
    WcString wc = new WcString();
    wc.addWc("A.id_documento=" + l_id_documento);
    // Lines linked to a movement are ignored. One unpicked line is enough to answer false, so a
    // single row is fetched; a query error also yields false.
    wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
    wc.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata=0)");
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
      Vectumerator vec = this.findRows(stmt, 1, 1);
      if (! (vec.hasMoreElements()) )
        return true;
    }
    catch (Exception e) {
      handleDebug(e, 0);

    }
    return false;

  }

  public double getPrezzoPubblicoConIva() {
    return prezzoPubblicoConIva;
  }

  /**
   * @param prezzoPubblicoConIva double
   */
  public void setPrezzoPubblicoConIva(double prezzoPubblicoConIva) {
    this.prezzoPubblicoConIva = prezzoPubblicoConIva;
  }

  /**
   * Imponibile piu' iva, arrotondato a 2 cifre decimali
   * @return double
   */
  public double getImportoCalc() {
    // Example: imponibile 100 with aliquota 22 gives 100 * 22 / 100 + 100 = 122.00. Without an iva
    // id the imponibile is returned unrounded.
    if (this.getId_iva() != 0) {
      DoubleOperator ppi = new DoubleOperator(this.getImponibile());
      ppi.setScale(4, BigDecimal.ROUND_HALF_DOWN);
      ppi.multiply(getIva().getAliquota());
      ppi.divide( (float) 100);
      ppi.add(this.getImponibile());
      ppi.setScale(2, BigDecimal.ROUND_HALF_DOWN);
      return ppi.getResult();
    }
    return this.getImponibile();
  }

  /**
   * Se non impostato usa il reparto del tipo dell'articolo
   */
  public long getId_reparto() {
    // The fallback from the article's tipo is computed on each call and never stored in
    // id_reparto.
    if (id_reparto == 0 && getId_articolo() != 0) {
      return getArticolo().getTipo().getId_reparto();
    }
    return id_reparto;
  }

  public Reparto getReparto() {
    reparto = (Reparto) getSecondaryObject(reparto, Reparto.class,
                                           getId_reparto());
    return reparto;
  }

  public void setId_reparto(long id_reparto) {
    this.id_reparto = id_reparto;
    // The cached Reparto belongs to the old id, so it is dropped.
    this.setReparto(null);
  }

  public void setReparto(Reparto reparto) {
    this.reparto = reparto;
  }

  /**
   * Importo negativo per articoli negativi o resi
   */
  public double getImporto() {
    // Without an article the stored sign is kept; otherwise the sign is forced, e.g. a stored 5 on
    // a return gives -5, a stored -5 on a normal article gives 5.
    if (getId_articolo()==0)
      return importo;  
    if (this.getArticolo().getFlgNegativo()==1 || getFlgReso()==1)
      return -Math.abs(importo);
    else
      return Math.abs(importo);
  }

  public void setImporto(double importo) {
    this.importo = importo;
  }

  /**
   * Righe prelevate la cui quantita' prelevata differisce da nr, non le righe di movimento
   * (id_rigaDocumentoMov, come gli storni)
   * @return Vectumerator
   */
  public Vectumerator findRigheDocumentoPrelevateDaStornare() {
    Vectumerator vec = AB_EMPTY_VECTUMERATOR;
    String s_Sql_Find =
        "select * from riga_documento where flgRigaPrelevata=1 and quantitaPrelevata!=nr and (id_rigaDocumentoMov=0 or id_rigaDocumentoMov is null)";
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find);
      vec = this.findRows(stmt);
    }
    catch (SQLException e) {
      this.handleDebug(e);
    }
    return vec;
  }

  /**
   * Aggiorna il costo ultimo fornitore
   * @return ResParm
   */
  public ResParm savexAggiornaCostoUltimoFornitore() {
    // Locks this line so two cost updates from the same instance do not overlap.
    synchronized (this) {
      ResParm rp =  aggiornaCostoUltimoFornitore();
      return rp;
    }

  }

  /**
   * ricerca vendite giornaliere
   * @param CR       DocumentoCR
   * @param l_id_docCassa long
   * @return Vectumerator
   */
  public Vectumerator findVenditeGiornaliere(DocumentoCR CR,
                                             long l_id_docCassa) {
    String s_Sql_Find = "select A.* from " +
        "RIGA_DOCUMENTO AS A " +
        "left join " + "ARTICOLO AS C on " +
        "A.id_articolo=C.id_articolo " +
        "left join " + "TIPO AS D on " +
        "C.id_tipo=D.id_tipo " +
        "left join  " + "REPARTO AS E on " +
        "A.id_reparto=E.id_reparto " +
        ", " + "DOCUMENTO AS B ";
    String s_Sql_Order =
        " order by B.dataDocumento, E.descrizione, D.descrizione, " +
        "A.descrizioneRiga, A.notaBarcode ";
    WcString wc = new WcString();
    wc.addWc("A.id_documento=B.id_documento");
    wc.addWc("B.id_tipoDocumento= " + l_id_docCassa);
    if (CR.getId_tipo() > 0)
      wc.addWc("(C.id_tipo=" + CR.getId_tipo() + " or D.indici like'%:" +
               CR.getId_tipo() +
               ":%')");

    // The two placeholders are bound in order, from-date then to-date; both ends are inclusive.
    wc.addWc("B.dataDocumento>=?")
        ;
    wc.addWc("B.dataDocumento<=?")
        ;
    try {
      PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find +
          wc.toString() +
          s_Sql_Order);
      int dataCount = 1;
      stmt.setDate(dataCount, CR.getDataDocumentoDa());
      dataCount++;
      stmt.setDate(dataCount, CR.getDataDocumentoA());
      return this.findRows(stmt);
    }
    catch (SQLException e) {
      this.handleDebug(e);
    }
    return AB_EMPTY_VECTUMERATOR;
  }

  /**
   * Cancella i prelievi collegati e poi la riga documento
   * @return ResParm
   */
  public ResParm deleteNOMAG() {
    synchronized (this) {
      try {
        // cancella ogni prelievo della riga
        Vectumerator vec = new RigaDocumentoP(getApFull()).findByRigaDocumento(getId_rigaDocumento(), 0,0);
        while (vec.hasMoreElements()) {
          DbInterface row = (DbInterface) vec.nextElement();
          row.delete();
        }
        ResParm rp = super.delete();
        return rp;
      }
      catch (Exception ex) {
        return new ResParm(false, ex.getMessage());
      }
    }
  }

  /**
   * Salvataggio secco
   * @return ResParm
   */
  public ResParm superSave() {
    return super.save();
  }

  /**
   * Descrive il movimento di magazzino come partenza-->arrivo
   * (invertito per i resi)
   * @return String
   */
  public String getDescrizioneMovimentoMagazzino() {
    String temp;
    // For returns the direction is reversed, arrival first.
    if (this.getFlgReso()==1)
      temp = this.getMagFisicoArrivo().getDescrizione() + "-->" + this.getMagFisicoPartenza().getDescrizione();
    else
      temp = this.getMagFisicoPartenza().getDescrizione() + "-->" + this.getMagFisicoArrivo().getDescrizione();
    // Both warehouse descriptions empty leave only the arrow, which is returned as an empty
    // string.
    if (temp.equals( "-->") )
      return "";
    else
      return temp;
  }

  /**
   * Quantita' complessiva ancora da evadere dell'articolo
   * @param l_id_articolo long
   * @return double
   */
  public double getQuantitaImpegnataByArticolo(long l_id_articolo) {
    RigaDocumentoCR CR = new RigaDocumentoCR(this.getApFull());
    RigaDocumento bean = new RigaDocumento( this.getApFull() )    ;
    CR.setFlgTipologia(4);
    CR.setFlgRigaPrelevata(0);
    CR.setFlgStatoPrenotazione(200);
    CR.setId_articolo(l_id_articolo);
    CR.setFlgTipoRicerca(0);
    // Each matching line adds only what is still open, quantita minus quantitaPrelevata.
    Vectumerator vec = bean.findByCR(CR, 0,0);
    DoubleOperator dop = new DoubleOperator();
    while (vec.hasMoreElements()) {
      RigaDocumento row = (RigaDocumento) vec.nextElement();
      dop.add(row.getQuantita());
      dop.subtract(row.getQuantitaPrelevata());
    }
    return dop.getResult();
  }

  /**
   * Quantita' nel magazzino ordinato di quel filato di quel colore con quel seriale
   * @param l_id_articoloFilatoColore long
   * @param l_id_articoloFilato long
   * @param l_id_coloreFilato long
   * @param l_seriale String
   * @return double
   */
  public double getQuantitaImpegnataFilatoByArticoloFilatoColoreSeriale(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale) {
    MagFisico mf = new MagFisico(getApFull());            // magazzino ordinato
    mf.findMagazzinoOrdinato();
    RigaDocumento rd = new RigaDocumento(getApFull());    // riga su cui appoggiare valori
    // rd is only a carrier: the lookup leaves the result in its quantita.
    rd.findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore,l_id_articoloFilato,l_id_coloreFilato,l_seriale,mf.getId_magFisico(),0,0,"C");
    return rd.getQuantita();
  }

  /**
   * Quantita' nel magazzino ordinato di quel tessuto di quel colore con quel seriale
   * @param l_id_articoloTessutoColore long
   * @param l_id_articoloTessuto long
   * @param l_id_coloreTessuto long
   * @param l_seriale String
   * @return double
   */
  public double getQuantitaImpegnataTessutoByArticoloTessutoColoreSeriale(long l_id_articoloTessutoColore, long l_id_articoloTessuto, long l_id_coloreTessuto, String l_seriale) {
    MagFisico mf = new MagFisico(getApFull());            // magazzino ordinato
    mf.findMagazzinoOrdinato();
    RigaDocumento rd = new RigaDocumento(getApFull());    // riga su cui appoggiare valori
    // As above, the result is read back from rd's quantita.
    rd.findMagTessutoDisponibilita(l_id_articoloTessuto, l_id_articoloTessutoColore, l_seriale,mf.getId_magFisico(),  0,-1,0, "C", DATA_NULL);
    return rd.getQuantita();
  }

	/**
	 * Ottieni quantita dei trasferimenti in arrivo di un articolo selezionato
	 * @param l_id_articolo
	 * @return
	 */
	public double getQuantitaInArrivoByArticolo(long l_id_articolo)
		{
		// Do the query
		MagFisico mf = new MagFisico(getApFull());
		// If no ordered warehouse is found (id 0), the method returns 0 without querying
		// availability.
		mf.findMagazzinoOrdinato();
		if (mf.getId_magFisico() > 0)
			{
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagDisponibilitaPuntuale(l_id_articolo,0,0,null,mf.getId_magFisico(),0,0);
			return rd.getQuantita();
			}
		else
			return 0;
		
		}

	/**
	 * Ottieni quantita dei filati in arrivo di un articoloFilatoColoreSeriale selezionato
	 * @param l_id_articoloFilatoColore,l_id_articolofilato,l_id_colore
	 * @return
	 */
	public double getQuantitaFilatoInArrivoByArticoloFilatoColoreSeriale(long l_id_articoloFilatoColore,long l_id_articolofilato,long l_id_colore,String l_seriale)
		{
		// Do the query
		MagFisico mf = new MagFisico(getApFull());
		mf.findMagazzinoOrdinato();
		if (mf.getId_magFisico() > 0)
			{
			RigaDocumento rd = new RigaDocumento(getApFull());
			rd.findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore,l_id_articolofilato,l_id_colore,l_seriale,mf.getId_magFisico(),0,0,"F");
			return rd.getQuantita();
			}
		else
			return 0;
		
		}

	/**
	 * Ottieni quantita dei tessuti in arrivo di un articoloTessutoColoreSeriale selezionato
	 * @param l_id_articoloTessutoColore,l_id_articolotessuto,l_id_colore
	 * @return
	 */
	public double getQuantitaTessutoInArrivoByArticoloTessutoColoreSeriale(long l_id_articoloTessutoColore,long l_id_articoloTessuto,long l_id_colore,String l_seriale)
	{
	// Do the query
	MagFisico mf = new MagFisico(getApFull());
	mf.findMagazzinoOrdinato();
	if (mf.getId_magFisico() > 0)
		{
		RigaDocumento rd = new RigaDocumento(getApFull());
        rd.findMagTessutoDisponibilita(l_id_articoloTessuto,l_id_articoloTessutoColore,l_seriale,mf.getId_magFisico(),0,-1,0,"F",DATA_NULL);
		return rd.getQuantita();
		}
	else
		return 0;
	
	}

	/**
	 * Ottieni quantita dei tessuti in lavorazione di un articoloTessutoColoreSeriale selezionato
	 * @param l_id_articoloTessutoColore, l_id_articoloTessuto, l_id_colore
	 * @return
	 */
	public double getQuantitaTessutoLavorazioneByArticoloTessutoColoreSeriale(long l_id_articoloTessutoColore,long l_id_articoloTessuto,long l_id_colore,String l_seriale)
		{
		// Do the query
				RigaDocumento rd = new RigaDocumento(getApFull());
				// No ordered-warehouse lookup here. The warehouse argument is 0, unlike the
				// arrival variant.
				rd.findMagTessutoDisponibilita(l_id_articoloTessuto,l_id_articoloTessutoColore,l_seriale,0,0,20,0,"",DATA_NULL);
				return rd.getQuantita();
		
		}

	/**
	 * Ottieni quantita dei trasferimenti in arrivo di un articolo selezionato
	 * @param l_id_articolo
	 * @return
	 */
	public double getQuantitaInArrivoByArticoloM(long l_id_articolo)
	{
	// Do the query
	MagFisico mf = new MagFisico(getApFull());
	// Unlike the other arrival getters, this one has no guard, so a warehouse id of 0 is passed on
	// to the movement query.
	mf.findMagazzinoOrdinato();
	
	Movimento mov = new Movimento(getApFull());
	mov.findDisponibilitaPuntuale(l_id_articolo,0,0,null,mf.getId_magFisico(),0);
	return mov.getQuantita();
	}

	/**
	 * Ottieni la quantità ordinata e quella prelevata delle righe legate alla riga di prenotazione
	 * @param 
	 * @return
	 */

	public double[] getQtaOrdinataPrelevataByRigaPrenotazione ()
		{
		// Dichiarzioni rapide
		final String s_Sql_Find = "SELECT Sum(A.quantita) as quantita, Sum(A.quantitaPrelevata) AS quantitaPrelevata " +
				" FROM RIGA_DOCUMENTO as A inner join RIGA_DOCUMENTO_P_M AS B ON A.id_rigaDocumento=B.id_rigaDocumento";
		final String s_Sql_Order = "  ";

		// variabili locali
		double [] res = new double[] { 0, 0}; // della quantità da sottrarre e quella prelevata
		
		// A row that has not been saved yet (id 0) has no linked rows. It returns {0, 0} without a
		// query.
		if (getId_rigaDocumento() == 0)
		  	{
			return res;
		  	}
		
		WcString wc = new WcString();
		wc.addWc("B.id_rigaDocumentoPrelevata=" + getId_rigaDocumento());
	    try
			{	// scrivi la sql e la lancia agli stmt
			// The id is a long concatenated into the WHERE clause, so only digits and a sign reach
			// the SQL.
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			// repeat query
			final Vectumerator vec = findRows(stmt);
			// The SUM query without GROUP BY gives a single row, so only the first element is
			// read. If the query fails, the {0, 0} default is returned.
			if (vec.hasMoreElements())
				{
				final RigaDocumento r = (RigaDocumento) vec.nextElement();
			  	// Element 0 e' una quantità
				res[0] = r.getQuantita();
			  	// Element 1 e' una quantitaPrelevata (evasa) 
				res[1] = r.getQuantitaPrelevata();
				}
			}
		catch (final SQLException e)
			{
			handleDebug(e);
			}
		return res;
			
		}

	/*
	 * Salva rigadoc con modifica magazzino
	 * e aggiornamento costo ultimo fornitore
	 */
private synchronized static ResParm synchroSaveMagArticolo(RigaDocumento bean)
	{
	ResParm rp = new ResParm();
	rp=bean.superSave();
	if (rp.getStatus())
		{
		// aggiorna costo ultimo fornitore
		rp.append(bean.aggiornaCostoUltimoFornitore());
		}
	return rp;
	}

	/**
	 * synchro save Standard 
	 * 
	 * @param bean
	 * @return
	 */
	private synchronized static ResParm synchroSave(RigaDocumento bean)
		{
		// Solo se il padre è in modifica
		ResParm rp = bean.getDocumento().checkEMSTA();
		// The parent document must pass checkEMSTA. Otherwise the method returns before anything
		// is written.
		if (!rp.getStatus())
			{
			return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + rp.getMsg());
			}
		
		// Con il parametro USA_MAGAZZINO salva la riga e aggiorna solo il costo ultimo fornitore
		if (bean.getParm("USA_MAGAZZINO").isTrue())
			{
			// With USA_MAGAZZINO on, the row is saved and the last supplier cost is updated. No
			// quantity checks, movement fields, document save, flag sync or booking review run in
			// that case.
			return synchroSaveMagArticolo(bean);
			}
		
		// Recupera il valore flgRigaPrelevato attuale
		RigaDocumento rd = new RigaDocumento(bean.getApFull());
		// The stored flag is read before the bean is changed. The comparison after saving then
		// detects whether this save opened or closed the row.
		rd.findByPrimaryKey(bean.getId_rigaDocumento());
		long l_flgRigaPrelevata = rd.getFlgRigaPrelevata();
		
		// La quantità della riga non può essere minore della quantità gia' prelevata (ORDINI e simili)
		if (bean.getDBState() == 1)
			{
			if (bean.getFlgRigaPrelevata() == 1)
				{
				return new ResParm(false, "ERRORE! Non puoi modificare una riga chiusa!");
				}
			if (bean.getQuantitaPrelevata() > 0 && bean.getQuantita() < bean.getQuantitaPrelevata())
				{
				return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");
				}
			}
		
		// Se la quantità prelevata è maggiore o uguale della quantità ordinata e quella prelevata > 0  setto il flgRigaPrelevata=1
		// per servizio: alcune volte le righe non vengono chiuse... 
		if (bean.getQuantitaPrelevata() >= bean.getQuantita() && bean.getQuantitaPrelevata() > 0 && bean.getQuantita() > 0)
			{
			bean.setFlgRigaPrelevata(1);
			}
		
		// Verifica la quantità prelevata se l'articolo usa il magazzino
		double quantitaPrelevata1 = 0;
		if (bean.getArticolo().usaMagazzino())
			{
			// La quantità della riga non può essere minore della quantità gia' prelevata (ORDINI e simili)
			RigaDocumentoP rdp = new RigaDocumentoP(bean.getApFull());
			rd.getMagQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
			quantitaPrelevata1= rd.getQuantita();
			
			// Valore prelevato preso dalle righe prelevate
			double quantitaPrelevata2 = rdp.getQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
			// Two sources give the picked quantity. On a mismatch, the value from the
			// RigaDocumentoP rows is used and the difference goes only to stdout.
			if (quantitaPrelevata1 != quantitaPrelevata2)
				{
				System.out.println("Rigadocumento.synchroSave: ERRORE calcolo quantit\u00e0 prelevate" + quantitaPrelevata1 + "!= " + quantitaPrelevata2);
				quantitaPrelevata1 = quantitaPrelevata2; // uso questa
				}
			
			// This check runs on every save of a warehouse article, including new rows, not only
			// when DBState is 1.
			if (bean.getQuantita() < quantitaPrelevata1)
					{
					return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");
					}
			}
		RigaDocumento beanRB = null;
		if (bean.getId_rigaDocumento() != 0)
			{
			beanRB = new RigaDocumento(bean.getApFull());
			beanRB.findByPrimaryKey(bean.getId_rigaDocumento());
			}
		rp = new ResParm(true);
		//Tentativo di gestire come se fosse un movimento 
		
		//Gestione movimenti magazzino con la stessa logica dei filati
		if ((bean.getId_articolo()!=0) && bean.getArticolo().usaMagazzino()) {
			long magPartenza=0;
			long magArrivo=0;
			long flgInternoPartenza=0;
			long flgInternoArrivo=0;
			//Recupera i dati dei magazzini considerando eventuale inversione
			if (bean.getDocumento().getId_magFisicoPartenza()==0)
		    	 {
				 if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza()>0)
					{
					magPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
					//Per sapere se clifor esterno o interno serve il flag di mag partenza
					flgInternoPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
					}
		    	 }
			else
				{
				magPartenza=bean.getDocumento().getId_magFisicoPartenza();
				//Per sapere se clifor esterno o interno serve il flag di mag partenza
				flgInternoPartenza=bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
				}
			if (bean.getDocumento().getId_magFisicoArrivo()==0)
				{
				if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo()>0)
					{
					magArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
					//Per sapere se clifor esterno o interno serve il flag di mag arrivo
					flgInternoArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
					}
				}
			else
				{
				magArrivo=bean.getDocumento().getId_magFisicoArrivo();
				//Per sapere se clifor esterno o interno serve il flag di mag arrivo
				flgInternoArrivo=bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
				}
			
			// The departure leg runs when there is a departure warehouse, and also when neither
			// warehouse is set. Example: departure 3, arrival 0 gives sign -1, or +1 with
			// flgReso=1. Departure 0 and arrival 0 gives sign 0, so the row is saved with no
			// effect on stock.
			if (magPartenza!=0 || (magPartenza==0 && magArrivo==0)) {
				long segnoMov=-1;
				//Vecchio controllo reso
				if (bean.getFlgReso()==1) segnoMov=1;
				//Se in e out sono vuoti metto 0 per non influire sul magazzino
				if (magPartenza==0 && magArrivo==0) segnoMov=0;
				bean.setSegnoMov(segnoMov);
				bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
				bean.setId_magFisico(magPartenza);
				//Se movimento tra interni non salvo il clifor
				if (flgInternoPartenza==1)
					bean.setId_clifor(0);
				else bean.setId_clifor(bean.getDocumento().getId_clifor());
				rp=bean.superSave();
			}	
			// rp starts out true, so the arrival leg runs either after a successful departure save
			// or when there was no departure leg. The row itself takes the arrival warehouse only
			// when there is no departure warehouse.
			if (rp.getStatus() && magArrivo!=0) {
				long segnoMov=1;
				if (bean.getFlgReso()==1) segnoMov=-1;
				if (magPartenza==0) {
					//Se non ho un mag partenza salvo il magarrivo con il + e non salvo accoppio
					bean.setSegnoMov(segnoMov);
					bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
					bean.setId_magFisico(magArrivo);
					//Se movimento tra interni non salvo il clifor
					if (flgInternoArrivo==1)
						bean.setId_clifor(0);
					else bean.setId_clifor(bean.getDocumento().getId_clifor());
					rp=bean.superSave();
					
				}	
				else {
					// preparo accoppio col + se ho partenza e arrivo
					RigaDocumento rd2 = null;							
					try {
						rd2=(RigaDocumento)bean.clone();
						// DBState 0 and id 0 make the clone a separate row from the bean.
						// id_rigaDocumentoMov links it back to the departure row.
						rd2.setDBState(0);
						rd2.setId_rigaDocumento(0);
						// An arrival row already linked to the bean is updated, not added again.
						RigaDocumento rdMov = new RigaDocumento(bean.getApFull());
						rdMov.findRigaDocumentoMovByRigaDocumento(bean.getId_rigaDocumento());
						if (bean.getId_rigaDocumento() > 0 && rdMov.getDBState() == 1) {
							rd2.setDBState(1);
							rd2.setId_rigaDocumento(rdMov.getId_rigaDocumento());
						}
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						rd2.setSegnoMov(segnoMov);
						rd2.setId_magFisico(magArrivo);
						//Se movimento tra interni non salvo il clifor
						if (flgInternoArrivo==1)
							rd2.setId_clifor(0);
						else rd2.setId_clifor(bean.getDocumento().getId_clifor());
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						//Salvo la riga di arrivo collegata
						rp=rd2.superSave();
						
						}
					catch (Exception e) {
						bean.handleDebug(e,0);
						rp.setException(e);
						}
				}
			}
		} else {
			// Se articolo non di magazzino non salvo id_clifor
			bean.setId_clifor(0);
			// Articles without stock management are saved with clifor 0 and no movement fields
			// set.
			rp = bean.superSave();
			}
		
		// Se ho successo (come si puo' non averlo) rileggo l'aspetto globale del documento
		if (rp.getStatus())
			{
			// Aggiorna documento
			rp.append(bean.getDocumento().save());	
			
			// Aggiornamento costo ultimo fornitore
			rp.append(bean.aggiornaCostoUltimoFornitore());
			
			// Aggiorna flgDicumentoPrelevato
			if (l_flgRigaPrelevata != bean.getFlgRigaPrelevata())
				{
				// Aggiorno solo se ho delta di flgRigaPrelevata
				if (bean.getFlgRigaPrelevata() == 0)
					{
					if (bean.getDocumento().getFlgDocumentoPrelevato() == 1)
						{
						// Ho un flg settato non serve controllare
						bean.getDocumento().aggiornaFlgDocumentoPrelevato(0);
						}
					}
				else
					{
					// Se ho una riga settata prelevata, controllo se e' tutto a posto
					bean.getDocumento().verificaEAggiornaFlgDocumentoPrelevato();
					}
				}
			// Revisiono dati prenotazioni per gli articoli di magazzino
			if (bean.getArticolo().usaMagazzino() && (bean.getDocumento().getTipoDocumento().getId_causaleMagazzino() > 0 || bean.getDocumento().getTipoDocumento().getFlgTipologia() == 4) )
				{
				bean.resetStatoPrenotazioneByArticolo(bean.getId_articolo(),bean.getId_articoloVariante(), bean.getId_articoloTaglia());
				bean.checkStatoPrenotazione();
				}
			}
		if (rp.getStatus())
			{
			// This replaces the message text collected through append with the generic save
			// message.
			rp.setMsg(AbMessages.getMessage("SAVE_OK"));
			}
		return rp;
		}

	/**
	 * synchro save per le righe di FILATO 
	 * 
	 * @param bean
	 * @return
	 */
	private synchronized static ResParm synchroSaveFilato(RigaDocumento bean)
		{
		// Solo se il padre è in modifica
		ResParm rp = bean.getDocumento().checkEMSTA();
		if (!rp.getStatus())
			{
			return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + rp.getMsg());
			}
		
		// Recupera il valore flgRigaPrelevato attuale
		RigaDocumento rd = new RigaDocumento(bean.getApFull());
		rd.findByPrimaryKey(bean.getId_rigaDocumento());
		long l_flgRigaPrelevata = rd.getFlgRigaPrelevata();
		
		// La quantità della riga non può essere minore della quantità gia' prelevata (ORDINI e simili)
		if (bean.getDBState() == 1)
			{
			if (bean.getFlgRigaPrelevata() == 1)
				{
				return new ResParm(false, "ERRORE! Non puoi modificare una riga chiusa!");
				}
			if (bean.getQuantitaPrelevata() > 0 && bean.getQuantita() < bean.getQuantitaPrelevata())
				{
				return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");
				}
			}
		
		// Se la quantità prelevata è maggiore o uguale della quantità ordinata e quella prelevata > 0  setto il flgRigaPrelevata=1
		// per servizio: alcune volte le righe non vengono chiuse... 
		if (bean.getQuantitaPrelevata() >= bean.getQuantita() && bean.getQuantitaPrelevata() > 0 && bean.getQuantita() > 0)
			{
			bean.setFlgRigaPrelevata(1);
			}		 
		
		// Verifica la quantità prelevata se il filato usa il magazzino
		double quantitaPrelevata1 = 0;
		System.out.println(bean.getId_articoloFilatoColore());
		if ((bean.getArticoloFilatoColore().isUsaMagazzino()))
			{
			rd.getMagQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
			quantitaPrelevata1= rd.getQuantita();
			if (bean.getQuantita() < quantitaPrelevata1)
					{
					return new ResParm(false, "ERRORE! La quantit\u00e0 prelevata \u00e8 maggiore della quantit\u00e0 della riga");	
					}
			}
		RigaDocumento beanRB = null;
		if (bean.getId_rigaDocumento() != 0)
			{
			beanRB = new RigaDocumento(bean.getApFull());
			beanRB.findByPrimaryKey(bean.getId_rigaDocumento());
			}
		rp = new ResParm(true);
				
		// Logica movimento magazzino
		long magPartenza=0;
		long magArrivo=0;
		long flgTipoMagFisicoPartenza=0;
		long flgTipoMagFisicoArrivo=0;
		long l_id_causalemagazzino=0;
		//Recupera i dati dei magazzini considerando eventuale inversione
		if (bean.getFlgCodiceRiga()==0)
		{
		l_id_causalemagazzino=bean.getDocumento().getTipoDocumento().getId_causaleMagazzino();
		if (bean.getDocumento().getId_magFisicoPartenza()==0)			
			{
			if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza()>0)
				{
				magPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
				flgTipoMagFisicoPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
				}
			}
		else
			{
			magPartenza=bean.getDocumento().getId_magFisicoPartenza();
			flgTipoMagFisicoPartenza=bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
			}
		if (bean.getDocumento().getId_magFisicoArrivo()==0)
			{
			if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo()>0)
				{
				magArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
				flgTipoMagFisicoArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
				}
			}
		else
			{
			magArrivo=bean.getDocumento().getId_magFisicoArrivo();
			flgTipoMagFisicoArrivo=bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
			}
		}
		else //Se Filati Special Code uso campi "2"
			{
			l_id_causalemagazzino=bean.getDocumento().getTipoDocumento().getId_causaleMagazzino2();
			if (bean.getDocumento().getId_magFisicoPartenza2()==0)			
				{
				if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoPartenza()>0)
					{
					magPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoPartenza();
					flgTipoMagFisicoPartenza=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getMagFisicoPartenza().getFlgTipo();
					}
				}
			else
				{
				magPartenza=bean.getDocumento().getId_magFisicoPartenza2();
				flgTipoMagFisicoPartenza=bean.getDocumento().getMagFisicoPartenza2().getFlgTipo();
				}
			if (bean.getDocumento().getId_magFisicoArrivo2()==0)
				{
				if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoArrivo()>0)
					{
					magArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getId_magFisicoArrivo();
					flgTipoMagFisicoArrivo=bean.getDocumento().getTipoDocumento().getCausaleMagazzino2().getMagFisicoArrivo().getFlgTipo();
					}
				}
			else
				{
				magArrivo=bean.getDocumento().getId_magFisicoArrivo2();
				flgTipoMagFisicoArrivo=bean.getDocumento().getMagFisicoArrivo2().getFlgTipo();
				}
			}
				
		// The yarn save writes movement fields only when at least one warehouse is set. Otherwise
		// it falls into the plain save with clifor 0, and there is no sign-0 row as in the
		// standard save.
		if ((bean.getId_articoloFilatoColore()!=0) && bean.getArticoloFilatoColore().usaMagazzino() && ( magArrivo>0 || magPartenza>0)) {
			
			// Same signs as the standard save: departure -1 and arrival +1, both reversed when
			// flgReso is 1.
			if (magPartenza!=0) {
				long segnoMov=-1;
				//Vecchio controllo reso
				if (bean.getFlgReso()==1) segnoMov=1;
				bean.setSegnoMov(segnoMov);
				bean.setId_causaleMagazzino(l_id_causalemagazzino);
				bean.setId_magFisico(magPartenza);
				//Se movimento tra interni non salvo il clifor
				if (flgTipoMagFisicoPartenza==1)
					bean.setId_clifor(0);
				else bean.setId_clifor(bean.getDocumento().getId_clifor());
				rp=bean.superSave();
				}	
			// The arrival leg needs a successful departure save, or no departure leg at all.
			if (rp.getStatus() && magArrivo!=0) {
				
				long segnoMov=1;
				if (bean.getFlgReso()==1) segnoMov=-1;
				if (magPartenza==0) {
					//Se non ho un mag partenza salvo il magarrivo con il + e non salvo accoppio
					bean.setSegnoMov(segnoMov);
					bean.setId_causaleMagazzino(l_id_causalemagazzino);
					bean.setId_magFisico(magArrivo);
					//Se movimento tra interni non salvo il clifor
					if (flgTipoMagFisicoArrivo==1)
						bean.setId_clifor(0);
					else bean.setId_clifor(bean.getDocumento().getId_clifor());
					rp=bean.superSave();					
				}	
				else {
					// preparo accoppio con il + se ho partenza e arrivo
					RigaDocumento rd2 = null;							
					try {
						rd2=(RigaDocumento)bean.clone();
						rd2.setDBState(0);
						rd2.setId_rigaDocumento(0);
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						rd2.setSegnoMov(segnoMov);
						rd2.setId_magFisico(magArrivo);
						//Se movimento tra interni non salvo il clifor
						if (flgTipoMagFisicoArrivo==1)
							rd2.setId_clifor(0);
						else rd2.setId_clifor(bean.getDocumento().getId_clifor());
						rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
						//Salvo comunque anche la riga ma non cambio neanche il segno
						rp=bean.superSave();						
						}
					catch (Exception e) {
						bean.handleDebug(e,0);
						rp.setException(e);
						}
				}
			}
		} else {
			// Se articolo non di magazzino non salvo id_clifor
			bean.setId_clifor(0);
			rp = bean.superSave();
			}
		
		// Se ho successo (come si puo' non averlo) rileggo l'aspetto globale del documento
		if (rp.getStatus())
			{
			// Aggiorna documento
			rp.append(bean.getDocumento().save());	
			
			// Aggiornamento costo ultimo fornitore
			rp.append(bean.aggiornaCostoUltimoFornitore());
			
			// Aggiorna flgDicumentoPrelevato
			if (l_flgRigaPrelevata != bean.getFlgRigaPrelevata())
				{
				// Aggiorno solo se ho delta di flgRigaPrelevata
				if (bean.getFlgRigaPrelevata() == 0)
					{
					if (bean.getDocumento().getFlgDocumentoPrelevato() == 1)
						{
						// Ho un flg settato non serve controllare
						bean.getDocumento().aggiornaFlgDocumentoPrelevato(0);
						}
					}
				else
					{
					// Se ho una riga settata prelevata, controllo se e' tutto a posto
					bean.getDocumento().verificaEAggiornaFlgDocumentoPrelevato();
					}
				}
			}
			if (rp.getStatus())
			{
				// The row is already saved at this point. A missing yarn colour id changes only
				// the message.
				if (bean.getId_articoloFilatoColore()>0) {
					rp.setMsg(AbMessages.getMessage("SAVE_OK"));
				
					// Vado a forzare i campi quantita se già calcolati per permettere un ricalcolo della quantità
					bean.getArticoloFilatoColore().getArticoloFilato().setQuantitaCalcolate(false);
					bean.getArticoloFilatoColore().getArticoloFilato().superSave();
					bean.getArticoloFilatoColore().setQuantitaCalcolate(false);
					bean.getArticoloFilatoColore().superSave();
				}
				else {
					rp.setMsg("Attenzione! Articolo non in anagrafica!");
				}
			}
		return rp;
		}

	/*
	 * Flag reso
	 */
	public long getFlgReso() {
		return flgReso;
	}

	public void setFlgReso(long flgReso) {
		this.flgReso = flgReso;
	}

	public Vectumerator findOrdini(DocumentoCR CR) {
		String s_Sql_Find = new String("select A.* from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, ARTICOLO AS C, TIPO AS D, CLIFOR as E ");
		String s_Sql_Order = new String(" order by B.progDocumento, A.descrizioneRiga , A.seriale ");
		
		WcString wc = new WcString();
		wc.addWc("A.id_documento=B.id_documento");
		wc.addWc("A.id_articolo=C.id_articolo");
		wc.addWc("C.id_tipo=D.id_tipo");
		wc.addWc("B.id_clifor=E.id_clifor");
		wc.addWc("B.id_tipoDocumento= "+ CR.getId_tipoDocumento());
		if (CR.getId_tipo() > 0) {
			wc.addWc("(C.id_tipo=" + CR.getId_tipo()+ " or D.indici like'%:" + CR.getId_tipo() + ":%')");		
		}
		wc.addWc("(B.flgDocumentoPrelevato is null or B.flgDocumentoPrelevato =0) ");
		wc.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata =0) ");
	
		if (CR.getDataDocumentoDa()!= null) {
			wc.addWc("B.dataDocumento>=?");
		}
		if (CR.getDataDocumentoA() != null) {
			wc.addWc("B.dataDocumento<=?");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC indexes start at 1; the two dates are bound in the same order as their
			// conditions were added.
			int dataCount = 1;
			if (CR.getDataDocumentoDa() != null) {
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
				dataCount ++;
			}
			if (CR.getDataDocumentoA() != null) {
				stmt.setDate(dataCount, CR.getDataDocumentoA());
				dataCount ++;
			}
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug (e);
			return AB_EMPTY_VECTUMERATOR;
		}
	

	}

	public long getFlgPrenotazioneArrivata() {
		return flgPrenotazioneArrivata;
	}

	public void setFlgPrenotazioneArrivata(long flgPrenotazioneArrivata) {
		this.flgPrenotazioneArrivata = flgPrenotazioneArrivata;
	}

	/**
	 * Reads at most one row still lacking the arrival flag; a document with no such row, including
	 * one with no rows at all, counts as fully arrived. A query failure returns false.
	 */
	public boolean isAllRighePrenotazioneArrivateByDocumento(long l_id_documento) {
		String s_Sql_Find = new String("select A.*  from RIGA_DOCUMENTO AS A");
		WcString wc = new WcString();
		wc.addWc("A.id_documento="+l_id_documento);
		wc.addWc("(A.flgPrenotazioneArrivata is null or A.flgPrenotazioneArrivata=0)");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
			Vectumerator vec = findRows(stmt, 1, 1);
			if( vec.hasMoreElements()) return false;
			return true;
					
		} catch (Exception e) {
		 handleDebug(e,0);
		 return false;
		}

	}

	public double getQuantitaPrelevata() {
		return quantitaPrelevata;
	}

	public ResParm creaCodaMessaggio(String theMsg)
	{
		ResParm rp = new ResParm();
		// The row serial is used as the mobile number, so a message is queued only for a saved
		// document and a serial of exactly 10 characters; otherwise an untouched ResParm is
		// returned.
		if(( getId_documento() > 0 ) && (getSeriale().length()==10 ))
		{
			MailMessage mm = new MailMessage(getApFull());
			mm.setTextMessage(theMsg);
	
			CodaMessaggi cm = new CodaMessaggi(getApFull());
			cm.setDataCreazione(getToday());
			cm.setCellulare(this.getSeriale());
			cm.setTestoMessaggio(mm.getMessage());
			cm.setFlgTipo(2);
			cm.setFlgStatoInvio(0);
			rp = cm.save();
		}
		return rp;		
	}

	/**
	 * The returned ResParm is the one from the last row processed, with its message replaced by
	 * the count of successfully queued messages.
	 */
	public ResParm creaCodaMessaggiSms(RigaDocumentoCR CR) {
		ResParm rp = new ResParm();
			Vectumerator vec = this.findByCR(CR, 0, 0);
			int numMsg = 0;
			while (vec.hasMoreElements()){
				RigaDocumento row = (RigaDocumento)vec.nextElement();
				rp = row.creaCodaMessaggio(CR.getTestoMessaggio());
				if(rp.getStatus())numMsg++;
			}
			rp.setMsg("Numero messaggi in coda: "+numMsg);
			return rp;		
	}

/**
 * Placeholder indexes follow the fixed order document from, document to, reference from, reference
 * to; any change here must match the order in findCompattaByCRCreateWC. Every other filter is
 * inlined as a literal, so these dates are the only parameters.
 */
private void findCompattaByCRCreateStmtDate(RigaDocumentoCR CR, PreparedStatement stmt) {
	try {
		int dataCount = 0;
		if (CR.getDataDocumentoDa() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataDocumentoDa());
		}
		if (CR.getDataDocumentoA() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataDocumentoA());
		}
		if (CR.getDataRiferimentoDa() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataRiferimentoDa());
		}
		if (CR.getDataRiferimentoA() != null) {
			dataCount ++;	
			stmt.setDate(dataCount, CR.getDataRiferimentoA());
		}
	} catch (SQLException e) {
		handleDebug(e);
	}
}

private void findCompattaByCRCreateWC(RigaDocumentoCR CR, StringBuffer s_Sql_Find, WcString wc) {

	// Only rows of documents without a parent document and whose type has a warehouse cause are
	// listed.
	wc.addWc("(B.flgHaDocumentoPadre is null or B.flgHaDocumentoPadre =0)");
	wc.addWc("D.id_causaleMagazzino>0");
	if (CR.getId_tipo() != 0){
		wc.addWc("(F.id_tipo="+ CR.getId_tipo()+ " or F.indici like'%:"+CR.getId_tipo()+":%')");
	}
	if (CR.getId_clifor() != 0 ) {
		wc.addWc("B.id_clifor=" + CR.getId_clifor());
	}
	if(CR.getProgDocumento() != 0) {
		wc.addWc("B.progDocumento ="+CR.getProgDocumento());
	}
	if(CR.getId_esercizio() != 0 ) {
		wc.addWc("B.id_esercizio="+CR.getId_esercizio());
	}
	if (CR.getId_tipoDocumento() != 0){
		wc.addWc("B.id_tipoDocumento="+CR.getId_tipoDocumento());
	}
	// A variant filter takes precedence; the article filter applies only when no variant is given.
	if (CR.getId_articoloVariante() != 0) {
		wc.addWc("A.id_articoloVariante=" + CR.getId_articoloVariante());
	}
	else if (CR.getId_articolo() != 0) {
		wc.addWc("A.id_articolo=" + CR.getId_articolo());
	}
	// Movement type 3 matches both filter 1 and filter 2.
	if(CR.getFlgTipoMovimento()==1) {
		wc.addWc("(B.flgTipoMovimento=1 or B.flgTipoMovimento=3)");
	} else if (CR.getFlgTipoMovimento()==2) {
		wc.addWc("(B.flgTipoMovimento=2 or B.flgTipoMovimento=3)");
	}
	if (!CR.getSeriale().isEmpty()) {
		String temp = CR.getSeriale();
		// The serial goes through prepareInputMySqlString before "*" is turned into the "%"
		// wildcard, so user stars become LIKE patterns.
		temp = this.prepareInputMySqlString(temp, false);
		temp = temp.replace("*", "%");
		wc.addWc("A.seriale like '"+temp+"'");
	}
	if (CR.getDataDocumentoDa() != null) {
		wc.addWc("B.dataDocumento>=?");
	}
	if (CR.getDataDocumentoA() != null) {
		wc.addWc("B.dataDocumento<=?");
	}
	if (CR.getDataRiferimentoDa() != null) {
		wc.addWc("B.dataRiferimento>=?");
	}
	if (CR.getDataRiferimentoA() != null) {
		wc.addWc("B.dataRiferimento<=?");
	}
}

private void creaFileCvs(Vectumerator list, RigaDocumentoCR CR) {
	try {
		// One file per user: each export deletes and overwrites the previous one.
		CR.setFileName(this.getPathTmp() + "exportMovimenti_" + CR.getId_users() + ".csv");

		String theCvsFile = this.getDocBase() + CR.getFileName();
		String SEP = ";";
		new File(theCvsFile).delete();
		FileWr outCvsFile = new FileWr(theCvsFile, false);
		try {
		String s1 = "Numero;Intestazione;Data;Articolo;Disp.Art.;Tipo Movimento;Magazzini;Q.ta;Sconto;Tot.;IVA;Importo Doc;n.colli tot";
		if (CR.getFlgTipoReport() >= 1) s1 += ";Q.tà variante";
		if (CR.getFlgTipoReport() == 2) s1 += ";Q.tà seriale";
		outCvsFile.writeLine(s1);
		while (list.hasMoreElements()) {
			RigaDocumento row = (RigaDocumento) list.nextElement();
			s1 = "\"" + row.getDocumento().getNumeroDocumentoCompleto()+'"'+ SEP
					+ row.getDocumento().getClifor().getDescrizioneCompleta()+ SEP 
					+ this.getDataFormat().format(row.getDocumento().getDataDocumento()) + SEP
					+ row.getDescrizioneRigaCompleta() + SEP
					+ this.getNf().format(row.getArticolo().getQuantita())+ SEP					
					+ row.getDescrizioneTipoMovimento()+SEP					
					+ row.getDescrizioneMovimentoMagazzino()+SEP					
					+ row.getUdmQuantita() +SEP
					+ this.getNf().format(row.getSconto()) + SEP									
					+ this.getNf().format(row.getTotImponibileRiga()) + SEP									
					+ row.getIva().getDescrizione()+SEP
					+ this.getNf().format(row.getDocumento().getTotaleDocumento())+SEP
					+ this.getNf().format(row.getDocumento().getNColli());
			// The HTML euro entity is turned into the plain euro sign for the CSV.
			s1 = s1.replace("&euro;", "€");
			outCvsFile.writeLine(s1);
		}
		} finally {
		outCvsFile.closeFile();
		}
	} catch (Exception e) {
		this.handleDebug(e);
	}
}

	public String getSerialeSost() {
		// A null value reads as an empty string; otherwise surrounding spaces are trimmed.
		return serialeSost == null? "": serialeSost.trim();
	}

	public void setSerialeSost(String serialeSost) {
		this.serialeSost = serialeSost;
	}

public Documento getDocumentoPadre() {

	documentoPadre = (Documento)getSecondaryObject(documentoPadre, Documento.class, getId_documentoPadre());
	return documentoPadre;
}

public long getId_documentoPadre() {
	return id_documentoPadre;
}

public void setDocumentoPadre(Documento newDocumentoPadre) {
	this.documentoPadre = newDocumentoPadre;
}

public void setId_documentoPadre(long newId_documentoPadre) {
	this.id_documentoPadre = newId_documentoPadre;
	// Clearing the cached parent makes getDocumentoPadre reload it for the new id.
	setDocumentoPadre((Documento)null);
}

public Vectumerator findByDocumentoDocumentoPadre(long l_id_documento, long l_id_documentoPadre, int pageNumber, int pageRows) {
	String s_Sql_Find = new String("select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ");
	String s_Sql_order = new String(" order by  A.id_rigaDocumento desc");
	WcString wc = new WcString();
	wc.addWc("A.id_documento=" + l_id_documento);
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		return findRows(stmt,pageNumber, pageRows);
	 } catch (Exception e) {
		handleDebug(e,0);
		return AB_EMPTY_VECTUMERATOR;
	 }
}

public Vectumerator<RigaDocumento> findByDocumentoPadre(long l_id_documentoPadre, int pageNumber, int pageRows) 
{
	String s_Sql_Find   = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order  = " order by  A.id_rigaDocumento desc";
	
	WcString wc = new WcString();
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);

	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		return findRows(stmt,pageNumber, pageRows);
	 } 
	catch (Exception e) {
		handleDebug(e,0);
		return AB_EMPTY_VECTUMERATOR;
	}
}

/**
 * metodo per trovare la riga relativa all'annodatura di una catena 
 */
public void findRigaAnnodaturaByDocumentoPadre(long l_id_documentoPadre)	{
	String s_Sql_Find = new String("select A.* from RIGA_DOCUMENTO AS A ");
	String s_Sql_order = new String(" order by A.id_rigaDocumento desc");
	WcString wc = new WcString();
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	wc.addWc("A.rifTipoArticolo=21");
	
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		// With descending id order, the most recent matching row is loaded into this object.
		findFirstRecord(stmt);
	 } 
	catch (Exception e) {
		handleDebug(e,0);
	}
}

public void findRigaCatenaByDocumentoPadre(long l_id_documentoPadre)
{
	String s_Sql_Find   = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order  = " order by A.id_rigaDocumento desc";
	WcString wc = new WcString();
	wc.addWc("A.id_documentoPadre=" + l_id_documentoPadre);
	wc.addWc("A.rifTipoArticolo=22");
	
	try 
	{
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		// With descending id order, the most recent matching row is loaded into this object.
		findFirstRecord(stmt);
	 } 
	catch (Exception e) 
	{
		handleDebug(e,0);
	}
}

public void findByCodicePezza(String l_codicePezza)
{
	String s_Sql_Find   = "select A.* from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";
	String s_Sql_order  = " order by  A.id_rigaDocumento desc";
	
	WcString wc = new WcString();
	
	// The first bound pair uses the code without its last character, for documents with
	// flgBarcodeType 1; the second uses the full code for all other barcode types. Both are string
	// comparisons. An empty code throws StringIndexOutOfBoundsException here, outside the try.
	String l_codicePezza_1 = l_codicePezza.substring(0,l_codicePezza.length()-1);
	
	wc.addWc("(A.codiceCartellinoStart<=? and A.codiceCartellinoStop>=? and B.flgBarcodeType=1) or (A.codiceCartellinoStart<=? and A.codiceCartellinoStop>=? and (B.flgBarcodeType!=1 or B.flgBarcodeType is null))");
	
	try 
	{
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
		stmt.setString(1, l_codicePezza_1);
		stmt.setString(2, l_codicePezza_1);
		stmt.setString(3, l_codicePezza);
		stmt.setString(4, l_codicePezza);
		System.out.println(s_Sql_Find + wc + s_Sql_order);
		findFirstRecord(stmt);
	 } 
	catch (Exception e) 
	{
		handleDebug(e,0);
	}
}

public Vectumerator<RigaDocumento> findCompattaByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
	boolean flgOttimizzo=true;
	if(pageNumber==0 && pageRows ==0 ) flgOttimizzo=false;
	// Only the header and document type are joined here; ARTICOLO, TIPO and the ordering alias T
	// are appended below only when a filter or the ordering needs them.
	StringBuffer s_Sql_Find =	new StringBuffer("select A.* from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B on A.id_documento=B.id_documento LEFT JOIN DOCUMENTO AS C ON B.id_documentoFiglio=C.id_documento inner join TIPO_DOCUMENTO AS D\tON B.id_tipoDocumento=D.id_tipoDocumento");	
	String s_Sql_Order =" order by B.dataDocumento desc, B.progDocumento desc ";
	if(CR.getFlgOrderBy()==9) s_Sql_Order =" order by T.descrizione , E.nome ";
	
	WcString wc = new WcString();
	// The F join must be present whenever id_tipo is set, because findCompattaByCRCreateWC filters
	// on F.id_tipo and F.indici.
	if (CR.getId_tipo() !=0 || CR.getFlgOrderBy()==9) {
		s_Sql_Find.append(", ARTICOLO AS E, TIPO AS F");
		wc.addWc("A.id_articolo=E.id_articolo");
		wc.addWc("E.id_tipo=F.id_tipo");
	}
	// Ordering 9 sorts by T.descrizione and E.nome, so both aliases have to be in the FROM list
	// before the order clause is used.
	if(CR.getFlgOrderBy()==9) {
		s_Sql_Find.append(", TIPO AS T");
		wc.addWc("E.id_tipo=T.id_tipo");		
	}
	 findCompattaByCRCreateWC(CR, s_Sql_Find, wc);
	 try {
		 PreparedStatement stmt;
		if(pageNumber==0 && pageRows ==0 || (!flgOttimizzo)) {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		}else {
			// Page 0 with a nonzero page size is read as the first page; for example pageNumber 3
			// with pageRows 20 gives start 40.
			if(pageNumber==0) pageNumber=1;
 			int start=(pageNumber-1)*pageRows;
			int stop=start+pageRows;
			 stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order+" limit "+start+","+stop);
		}	
		// Date placeholders are bound after the statement is built, in the order
		// findCompattaByCRCreateWC appended them.
		findCompattaByCRCreateStmtDate(CR, stmt);
		if(pageNumber==0 && pageRows ==0 || (!flgOttimizzo)) {
			Vectumerator<RigaDocumento> vec = findRows(stmt,pageNumber, pageRows);
			if (!CR.getFlgReport().isEmpty()) {
				if(CR.getFlgOrderBy()==9) creaFileCvsTipoArticolo(vec, CR);
				else creaFileCvs(vec, CR);
			}
			return vec;
		}else {
			// The offset is already in the SQL, so rows are read as page 1 and the requested page
			// number is set on the result afterwards.
			Vectumerator<RigaDocumento> vec = findRows(stmt,1, pageRows);
			vec.setPageNumber(pageNumber);
			// The total comes from a separate count query with the same filters, so paging
			// controls can show all pages.
			vec.setTotNumberOfRecords(findCompattaByCRTotRecord(CR));
			if (!CR.getFlgReport().isEmpty()) {
				if(CR.getFlgOrderBy()==9) creaFileCvsTipoArticolo(vec, CR);
				else creaFileCvs(vec, CR);
			}								
			return vec;
		}
	 } catch (SQLException e) {			
		handleDebug(e);
		return AB_EMPTY_VECTUMERATOR;
	}
}

private int findCompattaByCRTotRecord(RigaDocumentoCR CR) {
	StringBuffer s_Sql_Find =	new StringBuffer("select count(A.id_rigaDocumento) as tot "+
	  "  from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B on A.id_documento=B.id_documento LEFT JOIN DOCUMENTO AS C ON B.id_documentoFiglio=C.id_documento inner join TIPO_DOCUMENTO AS D\t"+
	  "ON B.id_tipoDocumento=D.id_tipoDocumento");	
	WcString wc = new WcString();
	if (CR.getId_tipo() !=0 || CR.getFlgOrderBy()==9) {
		s_Sql_Find.append(", ARTICOLO AS E, TIPO AS F");
		wc.addWc("A.id_articolo=E.id_articolo");
		wc.addWc("E.id_tipo=F.id_tipo");
	}
	findCompattaByCRCreateWC(CR, s_Sql_Find, wc);
	try {
		PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
		findCompattaByCRCreateStmtDate(CR, stmt);
		return (int) getTots(stmt);
	} catch (Exception e) {
		handleDebug (e);
		return 0;
	}
}

private void creaFileCvsTipoArticolo(Vectumerator list, RigaDocumentoCR CR) {
	try {
		CR.setFileName(this.getPathTmp() + "exportMovimenti_" + CR.getId_users() + ".csv");

		String theCvsFile = this.getDocBase() + CR.getFileName();
		String SEP = ";";
		new File(theCvsFile).delete();
		FileWr outCvsFile = new FileWr(theCvsFile, false);
		try {
		String s1 = "Numero;Intestazione;Data;Riferimento;Tipo;Articolo;Tipo Movimento;Q.ta;Sconto;Imp. Riga;IVA;Importo Doc.";
		if (CR.getFlgTipoReport() >= 1) s1 += ";Q.tà variante";
		if (CR.getFlgTipoReport() == 2) s1 += ";Q.tà seriale";
		outCvsFile.writeLine(s1);
		  long l_id_currentArticolo=0;
		  DoubleOperator totQta = new DoubleOperator();
		while (list.hasMoreElements()) {
			RigaDocumento row = (RigaDocumento) list.nextElement();
			// A subtotal line is written each time the article id changes, so rows of one article
			// must arrive together. Id 0 marks that no article has been seen yet.
			if(l_id_currentArticolo != row.getId_articolo()) {
				if(l_id_currentArticolo != 0) {
					 // stampo il totale
					s1 = ";;;;;;;"+this.getNf().format(totQta.getResult());
					totQta = new DoubleOperator();
					outCvsFile.writeLine(s1);
				}
				l_id_currentArticolo = row.getId_articolo();
			}
			
			totQta.add(row.getQuantita());
			s1 = "\"" + row.getDocumento().getNumeroDocumentoCompleto()+'"'+ SEP
					+ row.getDocumento().getClifor().getDescrizioneCompleta()+ SEP 
					+ this.getDataFormat().format(row.getDocumento().getDataDocumento()) + SEP
					+ row.getDocumento().getRiferimento()+" "+this.getDataFormat().format(row.getDocumento().getDataRiferimento())+ SEP					
					+ row.getArticolo().getTipo().getDescrizione() + SEP
					+ row.getArticolo().getNome()+SEP					
					+ row.getDescrizioneTipoMovimento() +SEP
					+ this.getNf().format(row.getQuantita()) + SEP									
					+ this.getNf().format(row.getSconto()) + SEP									
					+ this.getNf().format(row.getTotImponibileRiga()) + SEP									
					+ row.getIva().getDescrizione()+SEP
					+ this.getNf().format(row.getDocumento().getTotaleDocumento())+SEP;
			s1 = s1.replace("&euro;", "€");
			outCvsFile.writeLine(s1);
		}
		// The last article's total is written after the loop; this line is written even when the
		// list is empty.
		s1 = ";;;;;;;"+this.getNf().format(totQta.getResult());
		outCvsFile.writeLine(s1);
		} finally {
		outCvsFile.closeFile();
		}
	} catch (Exception e) {
		this.handleDebug(e);
	}
}

public long getOrdineRiga() {
	return ordineRiga;
}

    public void setOrdineRiga(long ordineRiga) {
        this.ordineRiga = ordineRiga;
    }

    /**
     * Sums quantity minus picked quantity over booking rows that are not picked up, for one
     * variant. getQuantita follows USA_MAGAZZINO, so the result does too.
     */
    public double getQuantitaImpegnataByArticoloVariante(long l_id_articoloVariante) {
        RigaDocumentoCR CR = new RigaDocumentoCR(getApFull());
        RigaDocumento _bean = new RigaDocumento(getApFull());
        CR.setFlgTipologia(4);
        CR.setFlgRigaPrelevata(0);
        CR.setFlgStatoPrenotazione(200);
        CR.setId_articoloVariante(l_id_articoloVariante);
        CR.setFlgTipoRicerca(0);
        Vectumerator vec = _bean.findByCR(CR, 0, 0);
        DoubleOperator dop = new DoubleOperator();
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            dop.add(row.getQuantita());
            dop.subtract(row.getQuantitaPrelevata());
        }
        return dop.getResult();
    }

    public double getQuantitaImpegnataByArticoloTaglia(long l_id_articoloTaglia) {
        RigaDocumentoCR CR = new RigaDocumentoCR(getApFull());
        RigaDocumento _bean = new RigaDocumento(getApFull());
        CR.setFlgTipologia(4);
        CR.setFlgRigaPrelevata(0);
        CR.setFlgStatoPrenotazione(200);
        CR.setId_articoloTaglia(l_id_articoloTaglia);
        CR.setFlgTipoRicerca(0);
        Vectumerator vec = _bean.findByCR(CR, 0, 0);
        DoubleOperator dop = new DoubleOperator();
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            dop.add(row.getQuantita());
            dop.subtract(row.getQuantitaPrelevata());
        }

        return dop.getResult();
    }

    /**
     * Returns 0 when findMagazzinoOrdinato finds no warehouse. Otherwise returns the quantity that
     * findMagDisponibilitaPuntuale leaves on rd.
     */
    public double getQuantitaInArrivoByArticoloVariante(ArticoloVariante av) {
        MagFisico mf = new MagFisico(getApFull());
        mf.findMagazzinoOrdinato();
        if (mf.getId_magFisico() > 0) {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findMagDisponibilitaPuntuale(av.getId_articolo(), av.getId_articoloVariante(), 0, null, mf.getId_magFisico(), 0, 0);
            return rd.getQuantita();
        }
        return 0;
    }

    public double getQuantitaInArrivoByArticoloTaglia(ArticoloTaglia at) {
        MagFisico mf = new MagFisico(getApFull());
        mf.findMagazzinoOrdinato();
        if (mf.getId_magFisico() > 0) {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findMagDisponibilitaPuntuale(at.getId_articolo(), at.getId_articoloVariante(), at.getId_articoloTaglia(), null, mf.getId_magFisico(), 0, 0);
            return rd.getQuantita();
        }
        return 0;
    }

    /**
     * Unlike the other variants there is no check on the warehouse id, so movements are read even
     * when it is 0.
     */
    public double getQuantitaInArrivoByArticoloVarianteM(ArticoloVariante av) {
        MagFisico mf = new MagFisico(getApFull());
        mf.findMagazzinoOrdinato();
        Movimento mov = new Movimento(getApFull());
        mov.findDisponibilitaPuntuale(av.getId_articolo(), av.getId_articoloVariante(), 0, null, mf.getId_magFisico(), 0);
        return mov.getQuantita();
    }

    public String getNotaBarcode() {
        // A null barcode note reads as empty, so hasNote treats it as no note.
        return notaBarcode == null ? "" : notaBarcode;
    }

    public void setNotaBarcode(String notaBarcode) {
        this.notaBarcode = notaBarcode;
    }

    public boolean hasNote() {
        if (!getNotaBarcode().isEmpty()) return true;
        if (!getNotaRigaDocumento().isEmpty()) return true;

        return false;

    }

    public long getFlgIgnoraPrenotazione() {
        return flgIgnoraPrenotazione;
    }

    public void setFlgIgnoraPrenotazione(long flgIgnoraPrenotazione) {
        this.flgIgnoraPrenotazione = flgIgnoraPrenotazione;
    }

    /**
     * Only documents with flgStato 1 are searched. A null or 0 telaio both count as none. Returns
     * the empty vectumerator on any error.
     */
    public Vectumerator<RigaDocumento> findRigheSenzaTelaioByDocumento(long l_id_documento) {

        String s_Sql_Find = "select A.* " +
                "from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";

        String s_Sql_order = "";

        WcString wc = new WcString();

        wc.addWc("B.flgStato =1");
        wc.addWc("B.id_documento =" + l_id_documento);
        wc.addWc("(A.id_telaio is null or A.id_telaio=0)");


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return AB_EMPTY_VECTUMERATOR;

    }

    public Vectumerator<RigaDocumento> findRigheConTelaioByDocumento(long l_id_documento) {

        String s_Sql_Find = "select A.* " +
                "from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";

        String s_Sql_order = "";

        WcString wc = new WcString();

        wc.addWc("B.flgStato =1");
        wc.addWc("B.id_documento =" + l_id_documento);
        // Rows with a negative telaio fall in neither this list nor the one without telaio.
        wc.addWc("A.id_telaio >0");


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return AB_EMPTY_VECTUMERATOR;

    }

    /**
     * Counts the full quantity of open booking rows, not quantity minus picked as
     * getQuantitaImpegnata does. Returns 0 on error.
     */
    public double getTotArticoliImpegnati(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia) {
        // Somma le quantità delle righe di prenotazione aperte e non prelevate
        String s_Sql_Find = "select sum(A.quantita) as _sum " +
                "from RIGA_DOCUMENTO AS A , DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
        String s_Sql_order = "";

        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
        wc.addWc("C.flgTipologia =4");
        wc.addWc("B.flgStato =1");
        // Only bookings with a null state or a state below 90 are counted.
        wc.addWc("(B.flgStatoPrenotazione is null or B.flgStatoPrenotazione <90)");
        wc.addWc("A.flgRigaPrelevata !=1");

        wc.addWc("A.id_articolo=" + l_id_articolo);


        // An id of 0 matches only rows with a null or 0 variant (likewise taglia). A negative id
        // adds no filter and matches every variant.
        if (l_id_articoloVariante == 0) {
            wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
        } else if (l_id_articoloVariante > 0) {
            wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);
        }
        if (l_id_articoloTaglia == 0) {
            wc.addWc("(A.id_articoloTaglia is null or A.id_articoloTaglia=0)");
        } else if (l_id_articoloTaglia > 0) {
            wc.addWc("A.id_articoloTaglia=" + l_id_articoloTaglia);
        }

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            double res = getSum(stmt);
            return res;

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return 0;

    }

    public double getTotFilatiImpegnati(long l_id_articoloFilatoColore, long l_id_articoloFilato,
                                        long l_id_coloreFilato, String l_seriale) {
        return 0;
    }

    public long getId_rigaDocumentoPadre() {
        return id_rigaDocumentoPadre;
    }

    public void setId_rigaDocumentoPadre(long id_rigaDocumentoPadre) {
        this.id_rigaDocumentoPadre = id_rigaDocumentoPadre;
    }

    /**
     * Without USA_MAGAZZINO the quantity is read from the field that matches flgUdm: 1 nr, 3 mt, 2
     * kg. Any other value falls back to nr. With it, the stored quantita is returned.
     */
    public double getQuantita() {


        if (getParm("USA_MAGAZZINO").isFalse()) {
            /* Senza magazzino la quantità dipende dall'unità di misura */
            long l_flgUdm = getFlgUdm();
            if (l_flgUdm == 1) return getNr();
            if (l_flgUdm == 3) return getMt();
            if (l_flgUdm == 2) return getKg();
            return getNr();
        } else {
            return quantita;
        }
    }

    /**
     * Counts rows whose flgRigaPrelevata is exactly 0. In SQL a null flag does not match. Returns
     * 0 on error.
     */
    public long findRigheDaPrelevareByDocumento(long l_documento) {

        String s_Sql_Find = "select COUNT(*) AS _count " +
                "from RIGA_DOCUMENTO AS A ";

        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_documento);
        wc.addWc("A.flgRigaPrelevata=0");


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);

            return getCount(stmt, "_count");

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return 0;


    }

    /**
     * Returns the discount amount at 2 decimals, with intermediate steps at 4. A positive sconto
     * takes precedence and percL1..percL3 are then ignored. Example: importo 200, sconto 15 gives
     * 30.00.
     */
    public double getImportoSconto() {

        // Questo metodo restituisce il totale SCONTI per una riga documento


        if ((getSconto() == 0) && (getPercL1() == 0) && (getPercL2() == 0) && (getPercL3() == 0))
            return 0;
            // Gli sconti vanno calcolati singolarmente
            // Prima calcolo tutti gli sconti un alla volta

        else {
            if (getSconto() > 0) {
                DoubleOperator temp = new DoubleOperator(getImporto());
                temp.setScale(4, 5);
                temp.multiply(getSconto());
                temp.divide(100.0F);
                temp.setScale(2, 5);
                return temp.getResult();
            } else {

                // Sconti a sottrarre

                DoubleOperator temp = new DoubleOperator(getImporto());
                temp.setScale(4, 5);

                DoubleOperator sconto = new DoubleOperator();
                sconto.setScale(4, 5);
                // The percentages cascade: each one applies to the amount left after the earlier
                // ones. Example: importo 100, L1 10, L2 5 gives 10 + 90*5/100 = 14.50.
                if (getPercL1() > 0) {
                    temp.multiply(getPercL1());
                    temp.divide(100.0F);
                    sconto.add(temp.getResult());
                }
                if (getPercL2() > 0) {
                    temp = new DoubleOperator(getImporto());
                    temp.subtract(sconto);
                    temp.multiply(getPercL2());
                    temp.divide(100.0F);
                    sconto.add(temp.getResult());
                }
                if (getPercL3() > 0) {
                    temp = new DoubleOperator(getImporto());
                    temp.subtract(sconto);
                    temp.multiply(getPercL3());
                    temp.divide(100.0F);
                    sconto.add(temp.getResult());
                }

                sconto.setScale(2, 5);
                return sconto.getResult();
            }


        }
    }

    /**
     * Loads the first matching row into this object. There is no ordering, so with duplicates
     * which row loads is not fixed.
     */
    public void findFirstByDocumentoArticoloTaglia(long l_id_documento, long l_id_articoloTaglia) {

        String s_Sql_Find = "select A.* " +
                "from RIGA_DOCUMENTO AS A ";

        String s_Sql_order = "";


        String wc = "";
        wc = buildWc(wc, "A.id_documento=" + l_id_documento);
        wc = buildWc(wc, "A.id_articoloTaglia=" + l_id_articoloTaglia);


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            findFirstRecord(stmt);

        } catch (Exception e) {
            handleDebug(e, 0);
        }
    }

    /*

                        Metodi per salvare oggetti in maniera SINCRONIZZATA

         */

    private static synchronized ResParm delRigaDocumentoPM(RigaDocumento rd, RigaDocumentoPM row) {
        // static synchronized locks on the class, so every add and delete of these rows runs one
        // at a time within this JVM, across all instances.
        RigaDocumentoPM _bean = new RigaDocumentoPM(rd.getApFull());
        RigaDocumentoPMKey theKey = new RigaDocumentoPMKey(row.getId_rigaDocumento(), row.getId_rigaDocumentoPrelevata());
        _bean.findByPrimaryKey(theKey);
        return _bean.delete();
    }

    private static synchronized ResParm addRigaDocumentoPM(RigaDocumento rd, RigaDocumentoPM row) {

        RigaDocumentoPM _bean = new RigaDocumentoPM(rd.getApFull());
        RigaDocumentoPMKey theKey = new RigaDocumentoPMKey(row.getId_rigaDocumento(), row.getId_rigaDocumentoPrelevata());

        _bean.findByPrimaryKey(theKey);

        if (_bean != null) {
            // Copying the stored record's DB state onto row makes save update an existing record
            // rather than insert a duplicate key.
            row.setDBState(_bean.getDBState());
        } else row.setDBState(0);

        ResParm rp = row.save();

        return rp;


    }

    /**
     * Works out the booking state of this row with the codes of getStatoRiga: 0 to order, 15
     * partly ordered, 10 ordered, 20 partly arrived, 30 arrived, 40 closed. A row with quantity 0
     * or less always gets 0.
     */
    private long checkStatoRiga() {

        long retVal = 0;

        DoubleOperator qtaEffettiva = new DoubleOperator();
        DoubleOperator qtaMagazzino = new DoubleOperator();

        if (getQuantita() > 0) {

            // A row already picked up is closed whatever the stock says.
            if (getFlgRigaPrelevata() == 1) retVal = 40;
            else if (getId_articolo() == 0 && getId_articoloVariante() == 0) ;
                // Senza articolo non c'è niente di associato
            else if (getSeriale().isEmpty() == false) {

                // A row with a serial number counts as arrived without looking at stock.
                retVal = 30;

            } else {

                RigaDocumentoCR CR = new RigaDocumentoCR();

                CR.setFlgTipologia(4);
                CR.setFlgStatoPrenotazione(200);
                CR.setId_articolo(getId_articolo());
                CR.setId_articoloVariante(getId_articoloVariante());
                CR.setFlgTipoRicerca(0);
                CR.setFlgOrderBy(5);
                CR.setFlgRigaPrelevata(0);

                // qtaEffettiva is stock plus incoming, qtaMagazzino is stock only. Variant figures
                // are used when the row has a variant, otherwise article figures.
                if (getId_articoloVariante() != 0) {
                    qtaEffettiva.add(getArticoloVariante().getQuantitaInArrivoAv());
                    qtaEffettiva.add(getArticoloVariante().getQuantitaAv());
                    qtaMagazzino.add(getArticoloVariante().getQuantitaAv());
                } else if (getId_articolo() != 0) {
                    qtaEffettiva.add(getArticolo().getQuantitaInArrivo());
                    qtaEffettiva.add(getArticolo().getQuantita());
                    qtaMagazzino.add(getArticolo().getQuantita());
                }

                CR.setFlgNoSeriale(2);
                double qtAssociata = getRigheAssociateSeriali(CR);
                double qtMagazzino = getQtaPrelevataPrenotazioni();


                // Example: stock 10, incoming 5, associated 2, open orders 3, picked 1 gives
                // qtaEffettiva 10+5-2-3-1 = 9 and qtaMagazzino 10-1-2 = 7. Open orders are taken
                // only from qtaEffettiva.
                qtaEffettiva.subtract(qtAssociata);
                qtaEffettiva.subtract(getQtaOrdiniApertiPrenotazioni());
                qtaEffettiva.subtract(qtMagazzino);
                qtaMagazzino.subtract(qtMagazzino);
                qtaMagazzino.subtract(qtAssociata);


                // A negative qtaEffettiva leaves nothing for any booking, so the row stays 0.
                if (qtaEffettiva.getResult() >= 0) {

                    // Devo vedere se è arrivato e se è prenotato
                    // Quindi cerco tutti gli articoli impegnati

                    CR.setFlgNoSeriale(1);


                    // Rows come in flgOrderBy 5 order and each earlier row eats into both pools
                    // first, so the state depends on the row's position. If this row is never
                    // reached the result is 0.
                    Vectumerator vec = findByCR(CR, 0, 0);
                    while (vec.hasMoreElements()) {


                        // Le righe che precedono questa consumano prima la quantità disponibile

                        RigaDocumento row = (RigaDocumento) vec.nextElement();


                        double[] res = row.getQtaOrdinataPrelevataByRigaPrenotazione();

                        double qtOrd = res[0];
                        double qtPrel = res[1];
                        double qtPrenoParziale = row.getQuantita();


                        // qtPrenoParziale becomes the part of the row not covered by its own
                        // picked or ordered quantity. Example: quantity 8, picked 3 gives state 20
                        // with 5 still open.
                        if (qtPrel >= qtPrenoParziale) {
                            retVal = 30;
                            qtPrenoParziale = 0;
                        } else if (qtPrel > 0) {
                            retVal = 20;
                            DoubleOperator dop = new DoubleOperator(qtPrenoParziale);
                            dop.subtract(qtPrel);
                            qtPrenoParziale = dop.getResult();
                        } else if (qtOrd >= qtPrenoParziale) {
                            retVal = 10;
                            qtPrenoParziale = 0;
                        } else if (qtOrd > 0) {
                            retVal = 15;
                            DoubleOperator dop = new DoubleOperator(qtPrenoParziale);
                            dop.subtract(qtOrd);
                            qtPrenoParziale = dop.getResult();
                        }

                        if (row.getId_rigaDocumento() == getId_rigaDocumento()) {


                            // 30 and 10 are kept because the row's own picked or ordered quantity
                            // already covers it.
                            if (retVal == 30 || retVal == 10) ;
                            else if (qtaMagazzino.getResult() >= qtPrenoParziale) {

                                // A partly ordered row whose remainder is in stock becomes partly
                                // arrived, since the ordered part is not yet in. Otherwise full
                                // stock cover means arrived.
                                if (retVal == 15 || retVal == 10) {


                                    retVal = 20;
                                } else retVal = 30;
                            } else if (qtaMagazzino.getResult() > 0) {
                                retVal = 20;
                            } else if (qtaEffettiva.getResult() >= qtPrenoParziale) {
                                retVal = 10;
                            } else if (qtaEffettiva.getResult() > 0) {
                                retVal = 15;
                            }

                            return retVal;
                        }

                        // Earlier rows take only their uncovered part from both pools.
                        qtaEffettiva.subtract(qtPrenoParziale);
                        qtaMagazzino.subtract(qtPrenoParziale);
                        // Reset so the state of an earlier row is not returned for this one.
                        retVal = 0;
                    }

                } else retVal = 0;   // Da Ordinare


            }
        }
        return retVal;
    }

    /**
     * Rechecks every document with an open or arrived booking for the same article and variant.
     * The article quantity cache is reset only after all of them are updated.
     */
    public void checkStatoPrenotazione() {

        Vectumerator vecDoc = findPrenotazioniAperteArrivate(getId_articolo(), getId_articoloVariante());
        while (vecDoc.hasMoreElements()) {
            RigaDocumento rdoc = (RigaDocumento) vecDoc.nextElement();
            rdoc.getDocumento().checkStatoPrenotazioneByDocumento();
        }
        getArticolo().resetCalcoloQuantita();
    }

    public Vectumerator findPrenotazioniAperteArrivate(long l_id_articolo, long l_id_articoloVariante) {
        StringBuffer s_Sql_Find = new StringBuffer("select  A.* from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");

        WcString wc = new WcString();
        wc.addWc(" A.id_documento = B.id_documento ");
        wc.addWc(" B.id_articolo = " + l_id_articolo);
        // A variant of 0 also matches rows with a null variant.
        if (l_id_articoloVariante == 0) {
            wc.addWc(" (B.id_articoloVariante =0 or B.id_articoloVariante is null) ");
        } else {
            wc.addWc(" B.id_articoloVariante = " + l_id_articoloVariante);
        }
        wc.addWc(" A.id_tipoDocumento = " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
        // Only bookings in state 200, 20, 0, 10 or null are returned.
        wc.addWc(" (A.flgStatoPrenotazione=200 OR A.flgStatoPrenotazione=20 OR A.flgStatoPrenotazione=0 OR A.flgStatoPrenotazione=10 OR A.flgStatoPrenotazione IS NULL)");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public String getStatoRiga(long l_stato) {

        String ret = "";


        // Unknown codes give an empty string.
        if (l_stato == 0) ret = "Da ordinare";
        else if (l_stato == 15) ret = "Ordinato Parziale";
        else if (l_stato == 10) ret = "Ordinato";
        else if (l_stato == 20) ret = "Arrivato Parziale";
        else if (l_stato == 30) ret = "Arrivato";
        else if (l_stato == 40) ret = "Chiuso";


        return ret;
    }

    @Deprecated
    private double getQuantitaByCR(RigaDocumentoCR CR) {
        String s_Sql_Find = "SELECT Sum(A.quantita-A.quantitaPrelevata) AS _sum  " +
                "FROM RIGA_DOCUMENTO as A, DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
        String s_Sql_Order = "  ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
        if (CR.getId_articolo() != 0) wc.addWc("A.id_articolo=" + CR.getId_articolo());
        wc.addWc("B.id_articolo=" + CR.getId_articolo());

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            double res = getSum(stmt);
            return res;

        } catch (SQLException e) {
            handleDebug(e);
        }
        return 0;
    }

    /**
     * Computes the row state: -1 when the row has neither article nor variant, 30 committed, 20
     * partly committed, 15 partly covered by incoming stock, 10 covered only by incoming stock or
     * picked but not arrived, 0 uncovered. A serial number always gives 30.
     */
    public long checkStatoRigaOld(){
        long retVal=-1;
        DoubleOperator qtaEffettiva=new DoubleOperator();
        DoubleOperator qtaOrdiniAssociati=new DoubleOperator();
        DoubleOperator qtaMagazzino=new DoubleOperator();

        if(getId_articolo()!=0 || getId_articoloVariante()!=0){
            //***STATO RIGA**************************************
            if(!getSeriale().isEmpty()){//se ho un seriale ritorno  IMPEGNATO
                retVal=30;
            }else{//altrimenti
                //cerco la riga che ha prelevato questa riga
                RigaDocumentoPM rdpm=new RigaDocumentoPM(this.getApFull());
                rdpm.findByRigaDocumentoPrelevata(getId_rigaDocumento());
                // A row that picked this one decides the state on its own. The availability scan
                // below runs only when no such row exists.
                if(rdpm.getDBState()==1){//se ho un risultato
                    RigaDocumento rd=rdpm.getRigaDocumento();
                    if(rd.getFlgRigaPrelevata()==1){//se la riga è prelevata ritorno  IMPEGNATA o NON IMPEGNATA
                        // The picking row must carry the same quantity to count as fully
                        // committed. Any difference gives 20.
                        if(this.getQuantita()==rd.getQuantita()){
                            retVal=30;
                        }else{
                            retVal=20;
                        }
                        qtaOrdiniAssociati.add(rd.getQuantita());
                    }else{
                        retVal=10;//è prelevata ma nn è arrivata
                    }
                }else{
                    retVal=0;
                }
            }


            //veda se ho righe uguali non ordinate.
            if(retVal==0){
                if(getId_articoloVariante()!=0){
                    qtaEffettiva.add(getArticoloVariante().getQuantitaInArrivoAv());
                    qtaEffettiva.add(getArticoloVariante().getQuantitaAv());
                    qtaMagazzino.add(getArticoloVariante().getQuantitaAv());
                }else if(getId_articolo()!=0){
                    qtaEffettiva.add(getArticolo().getQuantitaInArrivo());
                    qtaEffettiva.add(getArticolo().getQuantita());
                    qtaMagazzino.add(getArticolo().getQuantita());
                }

                qtaEffettiva.subtract(qtaOrdiniAssociati.getResult());

                // With no stock and nothing incoming, skip the scan and keep 0.
                if(qtaEffettiva.getResult()>0){
                    //cerco le prenotazioni non ordinate dello stesso articolo
                    RigaDocumentoCR CR=new RigaDocumentoCR();
                    CR.setFlgTipologia(4);
                    CR.setFlgStatoPrenotazione(200);
                    CR.setId_articolo(getId_articolo());
                    CR.setId_articoloVariante(getId_articoloVariante());
                    CR.setFlgTipoRicerca(0);
                    CR.setFlgOrderBy(5);
                    CR.setFlgRicercaNonOrdinati(true);

                    // Walk the open, unordered reservations of the same article in the order set
                    // by flgOrderBy 5. Every reservation met before this row uses up availability
                    // first. Example: stock 10 and 5 incoming give effettiva 15. An earlier
                    // reservation of 8 leaves stock 2 and effettiva 7, so a row of 5 gets 20. If
                    // this row is never met, the result stays 0.
                    Vectumerator vec=findByCR(CR,0,0);
                    while(vec.hasMoreElements()){
                        RigaDocumento row=(RigaDocumento)vec.nextElement();
                        //con i risultati controllo se il risultato è questa riga
                        if(row.getId_rigaDocumento()==getId_rigaDocumento()){
                            //qta di riga maggiore disponibilita impegnato
                            if(qtaMagazzino.getResult()>=getQuantita()){
                                retVal=30;
                                break;
                            }else if(qtaMagazzino.getResult()>0){
                                //qta di riga maggiore disponibilita parzialmente impegnato
                                retVal=20;
                                break;
                            }else if(qtaEffettiva.getResult()>=getQuantita()){
                                //qta di riga maggiore disponibilita ma impegnata su ordini
                                retVal=10;
                                break;
                            }else if(qtaEffettiva.getResult()>0){
                                // non impegnato e quantita disponibile < qta ordinata
                                retVal=15;
                                break;
                            }else{
                                //altrimenti resto con 0

                                break;
                            }
                        }
                        //se non è questa riga scalo la disponibilita usata dalle righe precedenti

                        qtaEffettiva.subtract(row.getQuantita());
                        qtaMagazzino.subtract(row.getQuantita());
                        //ok, torno su, prossimo

                    }
                }
            }
        }

        return retVal;
    }

    /**
     * ottengo la somma della qta gia prelevata x le righe d'ordine legate alle prenotazioni aperte
     * @return double
     */
    public double getQtaPrelevataPrenotazioni() {
        String s_Sql_Find = "select SUM(Z.quantitaPrelevata) AS _sum " +
                " FROM " + "RIGA_DOCUMENTO" + " AS Z " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON Z.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON Z.id_rigaDocumento = C.id_rigaDocumento ";

        String s_Sql_Find1 = " SELECT A.id_rigaDocumento " +
                " FROM " + "RIGA_DOCUMENTO" + " AS A " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON A.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON A.id_rigaDocumento = C.id_rigaDocumentoPrelevata ";


        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_ORDINE").getNumeroLong());
        wc.addWc(" Z.id_articolo = " + getId_articolo());
        // A row without variant matches other rows whose variant is 0 or null.
        if (getId_articoloVariante() != 0) {
            wc.addWc(" Z.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc.addWc(" (Z.id_articoloVariante = 0 OR Z.id_articoloVariante IS NULL)");
        }


        WcString wc1 = new WcString();
        wc1.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
        wc1.addWc(" A.id_articolo = " + getId_articolo());
        if (getId_articoloVariante() != 0) {
            wc1.addWc(" A.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc1.addWc(" (A.id_articoloVariante = 0 OR A.id_articoloVariante IS NULL)");
        }
        // Open reservation means state 0, 200, 20, 10 or null.
        wc1.addWc(" (B.flgStatoPrenotazione = 0 OR B.flgStatoPrenotazione = 200 OR B.flgStatoPrenotazione = 20 OR B.flgStatoPrenotazione = 10 OR B.flgStatoPrenotazione IS NULL)");
        wc1.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata=0)");

        PreparedStatement stmt;

        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() +
                    " AND C.id_rigaDocumentoPrelevata IN (" + s_Sql_Find1 + wc1.toString() + ")");
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * ottengo la somma della qta aperta non prelevata
     * delle righe d'ordine legate alle prenotazioni aperte
     * @return double
     */
    public double getQtaOrdiniApertiPrenotazioni() {
        String s_Sql_Find = "select SUM(Z.quantita - Z.quantitaPrelevata) AS _sum " +
                " FROM " + "RIGA_DOCUMENTO" + " AS Z " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON Z.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON Z.id_rigaDocumento = C.id_rigaDocumento ";

        String s_Sql_Find1 = " SELECT A.id_rigaDocumento " +
                " FROM " + "RIGA_DOCUMENTO" + " AS A " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON A.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON A.id_rigaDocumento = C.id_rigaDocumentoPrelevata ";


        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_ORDINE").getNumeroLong());
        wc.addWc(" Z.id_articolo = " + getId_articolo());
        if (getId_articoloVariante() != 0) {
            wc.addWc(" Z.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc.addWc(" (Z.id_articoloVariante = 0 OR Z.id_articoloVariante IS NULL)");
        }


        WcString wc1 = new WcString();
        wc1.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
        wc1.addWc(" A.id_articolo = " + getId_articolo());
        if (getId_articoloVariante() != 0) {
            wc1.addWc(" A.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc1.addWc(" (A.id_articoloVariante = 0 OR A.id_articoloVariante IS NULL)");
        }
        wc1.addWc(" (B.flgStatoPrenotazione = 0 OR B.flgStatoPrenotazione = 200 OR B.flgStatoPrenotazione = 20 OR B.flgStatoPrenotazione = 10 OR B.flgStatoPrenotazione IS NULL)");

        PreparedStatement stmt;

        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() +
                    " AND C.id_rigaDocumentoPrelevata IN (" + s_Sql_Find1 + wc1.toString() + ")");
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * Only rows of reservation documents, tipologia 4, can have an ordered quantity. Element 0 of
     * the lookup is that quantity.
     */
    public boolean hasQtaOrdinata() {
        if (getDocumento().getTipoDocumento().getFlgTipologia() == 4) {
            double res[] = getQtaOrdinataPrelevataByRigaPrenotazione();
            double qtOrd = res[0];
            if (qtOrd > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only saved rows of tipologia 3 documents look up their reservation. Otherwise an empty
     * Documento is returned, never null.
     */
    public Documento getDocumentoPrenotazione() {
        if (getId_rigaDocumento() != 0 && getDocumento().getTipoDocumento().getFlgTipologia() == 3) {
            RigaDocumentoPM rdPm = new RigaDocumentoPM(this.getApFull());
            rdPm.findByRigaDocumento(getId_rigaDocumento());
            return rdPm.getRigaDocumentoPrelevata().getDocumento();
        }
        return new Documento(this.getApFull());

    }

    public double getKg() {
        return kg;
    }

    public void setKg(double kg) {
        this.kg = kg;
    }

    public double getMt() {
        return mt;
    }

    public void setMt(double mt) {
        this.mt = mt;
    }

    public double getNr() {
        return nr;
    }

    public void setNr(double nr) {
        this.nr = nr;
    }

    /**
     * Rebuilds the stock movements of a row: it deletes the old ones on the resolved warehouses,
     * then writes one for departure and one for arrival. The method is static synchronized, so all
     * rows share one lock and two rebuilds never interleave.
     */
    public static synchronized ResParm aggiornaMovimento(RigaDocumento bean) {
        ResParm rp = new ResParm(true);
        // Warehouse types 0 and 9 are left untouched and get success, and their existing movements
        // are not deleted either.
        if (bean.getArticolo().getTipo().getFlgTipoMagazzino() == 0 || bean.getArticolo().getTipo().getFlgTipoMagazzino() == 9) return rp;
        if (bean.getId_articolo() != 0) {
            //cancello i movimenti esistenti in partenza ed arrivo

            long magPartenza = 0;
            long magArrivo = 0;

            long flgInternoPartenza = 0;
            long flgInternoArrivo = 0;

            // A warehouse set on the document wins over the one on the warehouse causal. Zero on
            // both sides means no movement on that side.
            if (bean.getDocumento().getId_magFisicoPartenza() == 0) {
                if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza() > 0) {
                    magPartenza = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
                    flgInternoPartenza = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
                }
            } else {
                magPartenza = bean.getDocumento().getId_magFisicoPartenza();
                flgInternoPartenza = bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
            }


            if (bean.getDocumento().getId_magFisicoArrivo() == 0) {
                if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0) {
                    magArrivo = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
                    flgInternoArrivo = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
                }
            } else {
                magArrivo = bean.getDocumento().getId_magFisicoArrivo();
                flgInternoArrivo = bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
            }

            // Delete before writing so that saving the same row again replaces its movements
            // instead of adding to them.
            cancellaMovimento(bean, magPartenza, magArrivo);

            Movimento mov;

            if (magPartenza != 0 || magArrivo != 0) {
                mov = new Movimento(bean.getApFull());
            }

            if (magPartenza != 0) {
                mov = new Movimento(bean.getApFull());
                mov.setId_rigaDocumento(bean.getId_rigaDocumento());
                mov.setId_articolo(bean.getId_articolo());
                mov.setId_articoloVariante(bean.getId_articoloVariante());
                mov.setId_articoloTaglia(bean.getId_articoloTaglia());

                mov.setSeriale(bean.getSeriale());

                mov.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());

                // Departure normally subtracts and arrival adds. A return flips both. Example: kg
                // 12 gives -12 on departure and +12 on arrival, or +12 and -12 for a return.
                if (bean.getFlgReso()==1) {
                    mov.setKg(bean.getKg());
                    mov.setMt(bean.getMt());
                    mov.setNr(bean.getNr());

                } else {
                    mov.setKg(-1.0 * bean.getKg());
                    mov.setMt(-1.0 * bean.getMt());
                    mov.setNr(-1.0 * bean.getNr());
                }

                mov.setId_magFisico(magPartenza);

                // Internal warehouses, flgTipo 1, carry no customer or supplier.
                if (flgInternoPartenza == 1) {
                    mov.setId_clifor(0);
                } else {
                    mov.setId_clifor(bean.getDocumento().getId_clifor());
                }

                // The departure result replaces the initial success, and the arrival result is
                // appended to it.
                rp = mov.save();

            }

            if (magArrivo != 0) {
                mov = new Movimento(bean.getApFull());
                mov.setId_rigaDocumento(bean.getId_rigaDocumento());
                mov.setId_articolo(bean.getId_articolo());
                mov.setId_articoloVariante(bean.getId_articoloVariante());
                mov.setId_articoloTaglia(bean.getId_articoloTaglia());

                mov.setSeriale(bean.getSeriale());

                mov.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());

                if (bean.getFlgReso()==0) {
                    mov.setKg(bean.getKg());
                    mov.setMt(bean.getMt());
                    mov.setNr(bean.getNr());
                } else {
                    mov.setKg(-1.0 * bean.getKg());
                    mov.setMt(-1.0 * bean.getMt());
                    mov.setNr(-1.0 * bean.getNr());
                }
                mov.setId_magFisico(magArrivo);

                if (flgInternoArrivo == 1) {
                    mov.setId_clifor(0);
                } else {
                    mov.setId_clifor(bean.getDocumento().getId_clifor());
                }

                rp.append(mov.save());
            }

        }
        return rp;
    }

    /**
     * With both warehouse ids 0, every movement of the row is deleted. Otherwise only those on
     * either given warehouse are deleted. All delete results are collected in the returned value.
     */
    public static synchronized ResParm cancellaMovimento(RigaDocumento bean, long l_id_magazzinoPartenza, long l_id_magazzinoArrivo) {
        //cancello i movimenti esistenti in partenza ed arrivo
        ResParm rp = new ResParm(true);

        Movimento mov = new Movimento(bean.getApFull());
        Vectumerator vec = mov.findByRigaDocumento(bean.getId_rigaDocumento());

        if (l_id_magazzinoPartenza == 0 && l_id_magazzinoArrivo == 0) {
            while (vec.hasMoreElements()) {
                mov = (Movimento) vec.nextElement();
                rp.append(mov.delete());
            }
        } else {
            while (vec.hasMoreElements()) {
                mov = (Movimento) vec.nextElement();
                if (mov.getId_magFisico() == l_id_magazzinoPartenza || mov.getId_magFisico() == l_id_magazzinoArrivo)
                    rp.append(mov.delete());
            }
        }
        return rp;
    }

    /**
     * Total quantity of all rows of the given document. Returns 0 on SQL error.
     */
    public double getQuantitaTotaleByDocumento(long l_id_documento) {
        String s_Sql_Find = "select sum(quantita) AS _sum  from " + "RIGA_DOCUMENTO" + " AS A";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);

        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * The first positive id wins, in this order: variant, article, yarn colour, fabric colour,
     * fabric. The three quantity getters below use the same order and return 0 when no id is set.
     */
    public String getQuantitaMagazzinoMovimentoHtml() {
        if (getId_articoloVariante() > 0) {
            return (getArticoloVariante().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articolo() > 0) {
            return (getArticolo().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articoloFilatoColore() > 0) {
            return (getArticoloFilatoColore().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articoloTessutoColore() > 0) {
            return (getArticoloTessutoColore().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articoloTessuto() > 0) {
            return (getArticoloTessuto().getQuantitaMagazzinoMovimentoHtml());
        } else return "";
    }

    public double getQuantitaEffettiva() {
        if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getQuantitaEffettivaAv();
        } else if (getId_articolo() > 0) {
            return getArticolo().getQuantitaEffettiva();
        } else if (getId_articoloFilatoColore() > 0) {
            return getArticoloFilatoColore().getQuantitaEffettiva();
        } else if (getId_articoloTessutoColore() > 0) {
            return getArticoloTessutoColore().getQuantitaEffettiva();
        } else if (getId_articoloTessuto() > 0) {
            return getArticoloTessuto().getQuantitaEffettiva();
        } else return 0.0;
    }

    public double getQuantitaImpegnata() {
        if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getQuantitaImpegnataAv();
        } else if (getId_articolo() > 0) {
            return getArticolo().getQuantitaImpegnata();
        } else if (getId_articoloFilatoColore() > 0) {
            return getArticoloFilatoColore().getQuantitaImpegnata();
        } else if (getId_articoloTessutoColore() > 0) {
            return getArticoloTessutoColore().getQuantitaImpegnata();
        } else if (getId_articoloTessuto() > 0) {
            return getArticoloTessuto().getQuantitaImpegnata();
        } else return 0.0;
    }

    public double getQuantitaInArrivo() {
        if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getQuantitaInArrivoAv();
        } else if (getId_articolo() > 0) {
            return getArticolo().getQuantitaInArrivo();
        } else if (getId_articoloFilatoColore() > 0) {
            return getArticoloFilatoColore().getQuantitaInArrivo();
        } else if (getId_articoloTessutoColore() > 0) {
            return getArticoloTessutoColore().getQuantitaInArrivo();
        } else if (getId_articoloTessuto() > 0) {
            return getArticoloTessuto().getQuantitaInArrivo();
        } else return 0.0;
    }

    /**
     * For an order row that received less than it ordered, writes a reversal movement for the
     * remainder. Example: ordered 10, picked 7, reversal of 3. Exceptions are put into the result,
     * not thrown.
     */
    public ResParm aggiornaMovimentoPareggioRigaPrelevata() {
        ResParm rp = new ResParm(true);
        try {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.getMagQuantitaPrelevatoByRigaDocumentoPrelevata(this.getId_rigaDocumento());
            double tot = rd.getQuantita();
            if (this.getDocumento().getId_tipoDocumento() == getId_docOrdine() && getQuantita() > tot) {
                long id_causale_storno = getParm("STORNO_ORDINE_A_FORNITORE").getNumeroLong();
                DoubleOperator dp = new DoubleOperator(getQuantita());
                dp.subtract(tot);
                double qtaDaPrelevare = dp.getResult();

                RigaDocumento rdStorno = new RigaDocumento(getApFull());
                rdStorno.findMagByRigaDocumentoCausale(getId_rigaDocumento(), id_causale_storno);
                // Reuse the reversal row already saved for this causal. If there is none, clone
                // this row and reset id and state so saveMov inserts a new one.
                if (rdStorno.getId_rigaDocumento() == 0) {
                    rdStorno = (RigaDocumento) this.clone();
                    rdStorno.setId_rigaDocumento(0);
                    rdStorno.setDBState(0);
                }

                rdStorno.setId_rigaDocumentoMov(this.getId_rigaDocumento());
                rdStorno.setId_causaleMagazzino(id_causale_storno);
                // Opposite sign to this row, so the reversal cancels the unreceived part.
                rdStorno.setSegnoMov(getSegnoMov() * -1);
                rdStorno.setSeriale(getSeriale());

                // Only the field of the article's unit is set: 1 pieces, 3 metres, 2 kilograms. A
                // cloned row keeps its other two values from this row.
                if (getArticolo().getTipologiaArticolo().getFlgUdm() == 1) {
                    rdStorno.setNr(qtaDaPrelevare);
                } else if (getArticolo().getTipologiaArticolo().getFlgUdm() == 3) {
                    rdStorno.setMt(qtaDaPrelevare);
                } else if (getArticolo().getTipologiaArticolo().getFlgUdm() == 2) {
                    rdStorno.setKg(qtaDaPrelevare);
                }

                rp = rdStorno.saveMov();
            }

        } catch (Exception e) {
            rp.setException(e);
        }

        return rp;
    }

         /**
         * Registra il movimento di storno quando il documento
         * e' un ordine e la quantita' della riga eccede la quantita' prelevata
         * @return esito del salvataggio del movimento
         */
        public ResParm aggiornaMovimentoPareggioRigaPrelevataM(){
            ResParm rp = new ResParm(true);
            // per ciascuna riga sommo le quantita' prelevate
            RigaDocumentoP rdp = new RigaDocumentoP(getApFull());
            double tot = rdp.getQuantitaPrelevatoByRigaDocumentoPrelevata(getId_rigaDocumento());
            
            if(getDocumento().getId_tipoDocumento()== getId_docOrdine()
                    &&  getQuantita()> tot){

            long id_causale_storno = getParm("STORNO_ORDINE_A_FORNITORE").getNumeroLong(); 
            DoubleOperator dp = new DoubleOperator(getQuantita());
            dp.subtract(tot);
            dp.multiply(-1);
            // Negative remainder: quantity 10 with 4 picked gives -6.
            double qtaDaPrelevare = dp.getResult();
            CausaleMagazzino cm = new CausaleMagazzino(getApFull());
            cm.findByPrimaryKey(id_causale_storno);
            
            Movimento mov = new Movimento(getApFull());
            // trova se esiste gia il movimento
            mov.findByRigaDocumentoCausale(getId_rigaDocumento(), id_causale_storno);
            // Fields are set after the lookup, so whatever it loads is overwritten with the
            // current values before saving.
            mov.setId_rigaDocumento(getId_rigaDocumento());
            mov.setId_articolo(getId_articolo());
            mov.setId_articoloVariante(getId_articoloVariante());
            mov.setId_articoloTaglia(getId_articoloTaglia());
            mov.setId_causaleMagazzino(id_causale_storno);
            mov.setSeriale(getSeriale());

            // flgUdm 1 is pieces, 2 kg, 3 metres. Any other value saves the movement with no
            // quantity set.
            if(getArticolo().getTipologiaArticolo().getFlgUdm() == 1){
                    mov.setNr(qtaDaPrelevare);
            }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 3){
                    mov.setMt(qtaDaPrelevare);
            }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 2){
                   mov.setKg(qtaDaPrelevare); 
            }
            mov.setId_magFisico(cm.getId_magFisicoPartenza());
            // Departure warehouses with flgTipo 1 carry no customer/supplier on the movement.
            if(cm.getMagFisicoPartenza().getFlgTipo() == 1){
               mov.setId_clifor(0);
            }else{
               mov.setId_clifor(getDocumento().getId_clifor());  
            }
            rp = mov.save();
            }
            return rp;
        }

         /**
        * Righe dei documenti che movimentano il magazzino,
        * eventualmente filtrate per articolo.
        * @param l_id_articolo
        * @param pageNumber
        * @param pageRows
        * @return 
        */
        public Vectumerator findAllPerRiordinoMagazzino(long l_id_articolo, 
                                    int pageNumber, int pageRows){    
	String s_Sql_Find      = "select A.* from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
	// Chronological order by document date, then exercise and document, so rows come out in the
	// sequence they moved stock.
	String s_Sql_Order     = " order by B.dataDocumento asc"
                                 + ",B.id_esercizio"
                                 + ", "   
                               + " A.id_documento";
           WcString wc = new WcString();
           wc.addWc("A.id_documento=B.id_documento");
           wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
           wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)"); // no righe di forma
             // solo l_id_articolo
           if(l_id_articolo !=0) wc.addWc("A.id_articolo=" + l_id_articolo);
           else wc.addWc("A.id_articolo >0" );
           // tutti i documenti di magazzino
           wc.addWc("C.id_causaleMagazzino >0");
        PreparedStatement stmt = null;
        try {
            // Both zero returns every row. Otherwise pageNumber is 1-based: page 3 with 20 rows
            // gives limit 40, 20.
            if(pageRows==0 && pageNumber==0){
            stmt = getConn().prepareStatement(s_Sql_Find +wc.toString() + s_Sql_Order); 
            }else{
            int partenza  =pageRows*(pageNumber-1);    
            stmt = getConn().prepareStatement(s_Sql_Find +wc.toString() + s_Sql_Order +" limit " + partenza+" , "+pageRows ); 
            }
                return findRows(stmt); 
            } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;     
            }  
        }

        /**
         * Same unit mapping as the movement, but any unknown flgUdm falls back to pieces.
         */
        public void setQuantitaUdm(double qta){
            if(getArticolo().getTipologiaArticolo().getFlgUdm() == 1){
			setNr(qta);
                }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 2){
                        setKg(qta);
                }else if(getArticolo().getTipologiaArticolo().getFlgUdm() == 3){
                        setMt(qta);
                }else{
                        setNr(qta);
                }
        }

         /**
         * Conta le righe documento
         * che rispondono ai criteri di ricerca
         * 
         */
        public double getRigheAssociateSeriali(RigaDocumentoCR CR){
	StringBuffer s_Sql_Find = new StringBuffer("select COUNT(*) as _sum from RIGA_DOCUMENTO AS A left join ARTICOLO AS D on A.id_articolo=D.id_articolo, DOCUMENTO AS C, TIPO_DOCUMENTO AS TD, TIPOLOGIA_DOCUMENTO AS T ");  
	WcString wc = new WcString();
	   // The WHERE clause must be built before the statement is prepared, and dates bound after,
	   // because the date parameters belong to that clause.
	   findByCRCreateWC(CR,s_Sql_Find, wc);
	try {
	PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find +wc.toString());	
	findByCRCreateStmtDate(CR,stmt);
	// Returns a count as a double; an SQL error yields 0, indistinguishable from no rows.
	return getSum(stmt);
	} catch (SQLException e) {
	handleDebug(e);
	return 0;     
	}      
        }

    public long getQtaSlipStampate() {
        return qtaSlipStampate;
    }

    public void setQtaSlipStampate(long qtaSlipStampate) {
        this.qtaSlipStampate = qtaSlipStampate;
    }

    /**
     * Calcola lo stato della riga e la quantita'.
     * 
     * @param stati
     * stati[0]= stato riga
     * stati[1]= quantita riga
     */
    public void checkStatoRigaQta(double[] stati){
        stati[0]= 0;
        stati[1]=0;
        DoubleOperator qtaEffettiva=new DoubleOperator();
        DoubleOperator qtaMagazzino = new DoubleOperator();
        if(getFlgRigaPrelevata()==1){
           stati[0]=40;  // magazzino completamente fatto   
        }else if(getId_articolo()==0 && getId_articoloVariante()==0 ){
            // nessun articolo: non si preoccupa di prenotare
        }else if(!getSeriale().isEmpty()){
            stati[0]=30;  // salvo
        }else{ // trovo ordini dove hanno acquistato
            RigaDocumentoCR CR = new RigaDocumentoCR();
            CR.setFlgTipologia(4);
            CR.setFlgStatoPrenotazione(200);
            CR.setId_articolo(getId_articolo());
            CR.setId_articoloVariante(getId_articoloVariante());
            CR.setFlgTipoRicerca(0);
            CR.setFlgOrderBy(5);
            CR.setFlgRigaPrelevata(0);
            
             if(getId_articoloVariante()!=0){
             qtaEffettiva.add(getArticoloVariante().getQuantitaInArrivoAv());
             qtaEffettiva.add(getArticoloVariante().getQuantitaAv());
             qtaMagazzino.add(getArticoloVariante().getQuantitaAv());
             }else if(getId_articolo() !=0){
            qtaEffettiva.add(getArticolo().getQuantitaInArrivo());
            qtaEffettiva.add(getArticolo().getQuantita());
            qtaMagazzino.add(getArticolo().getQuantita());
            }
             
            // 2 counts the serial-associated rows here; 1 is then used to list the reservation
            // rows to walk.
            CR.setFlgNoSeriale(2);
            double qtAssociata = getRigheAssociateSeriali(CR);

            double qtMagazzino=getQtaPrelevataPrenotazioni();
            
            // tolgo quelli già prelevati del magazzino
            qtaEffettiva.subtract(qtAssociata);
            qtaEffettiva.subtract(getQtaOrdiniApertiPrenotazioni());
            qtaEffettiva.subtract(qtMagazzino);
            qtaMagazzino.subtract(qtMagazzino); 
            qtaMagazzino.subtract(qtAssociata); 
            

           // Earlier reservation rows take their share first, in the CR order: each row before
           // this one uses up its residual from both counters. Only this row's own pass sets the
           // result, and the loop stops there. If the total is already negative, nothing is
           // assigned and stati stays {0,0}.
           if(qtaEffettiva.getResult()>=0 ){
              double qtPrenoParziale=0;
              CR.setFlgNoSeriale(1);
              Vectumerator vec = findByCR(CR, 0, 0);
              while(vec.hasMoreElements()){
                   RigaDocumento row = (RigaDocumento)vec.nextElement();
                   double[] res = row.getQtaOrdinataPrelevataByRigaPrenotazione();
                   double qtOrd =res[0];
                   double qtPrel =res[1] ;
                   // The residual is what this row still needs. Fully picked gives 30 with
                   // residual 0; partly picked gives 20 with qty minus picked; fully ordered gives
                   // 10 with residual 0; partly ordered gives 15 with qty minus ordered. For
                   // example, qty 5 with 2 picked gives 20 and residual 3. With nothing picked or
                   // ordered, the full qty stays as residual.
                   double qtPrenoParziale_ =row.getQuantita();
                   if(qtPrel>=qtPrenoParziale_){
                     stati[0]=30;
                     qtPrenoParziale_=0;
                   }else if(qtPrel>0){
                     stati[0]=20;
                     DoubleOperator dop = new DoubleOperator(qtPrenoParziale_);
                     dop.subtract(qtPrel);
                     qtPrenoParziale_=dop.getResult();
                   }else if(qtOrd>=qtPrenoParziale_){
                     stati[0]=10;
                     qtPrenoParziale_=0;
                   }else if(qtOrd>0){
                     stati[0]=15; 
                     DoubleOperator dop = new DoubleOperator(qtPrenoParziale_);
                     dop.subtract(qtOrd);
                     qtPrenoParziale_=dop.getResult(); 
                   }
                   qtPrenoParziale=qtPrenoParziale_;
                   if(row.getId_rigaDocumento()==this.getId_rigaDocumento()){
                      // A row already covered by picking (30) or ordering (10) keeps that state,
                      // and stati[1] stays 0.
                      if((stati[0]!=30) && (stati[0]!=10)){
                        // la priorita al magazzino
                        if(qtaMagazzino.getResult()>=qtPrenoParziale){
                            if(( stati[0]==15) || (stati[0]==10) ) {
                                stati[0]=20; // salvo parziale
                                stati[1]=qtPrenoParziale;
                            }else{   
                               stati[0]=30; // salvo
                               stati[1]=qtPrenoParziale; 
                            }
                        }else if(qtaMagazzino.getResult()> 0){
                              stati[0]=20; // salvo parziale
                              stati[1]=qtaMagazzino.getResult(); 
                        }else if(qtaEffettiva.getResult()>=qtPrenoParziale){
                            stati[0]=10; // stati ordine
                        }else if(qtaEffettiva.getResult()> 0){
                            stati[0]=15; // stati ordine parziale
                        } 
                      }
                      break;
                    }else{
                        qtaEffettiva.subtract(qtPrenoParziale);
                        qtaMagazzino.subtract(qtPrenoParziale);
                        // Resetting here means a row that is never matched leaves state 0 after
                        // the last earlier row.
                        stati[0] = 0;
                    }    
                }
              }
            }
    }

    public  Vectumerator<RigaDocumento> findByDocumento(long l_id_documento,
                                      long l_flgCodiceRiga,
                                      String l_search,
                                      int pageNumber, int pageRows, int ordinamentoRiga){
            RigaDocumentoCR  CR = new RigaDocumentoCR(getApFull());
	    CR.setId_documento(l_id_documento);
            CR.setFlgCodiceRiga(l_flgCodiceRiga);
            CR.setSearchTxt(l_search);
        return findByDocumento(CR, pageNumber, pageRows, ordinamentoRiga);
    }

    public  Vectumerator<RigaDocumento> findByDocumentoOLD(long l_id_documento,
                                      long l_flgCodiceRiga,
                                      String l_search,
                                      int pageNumber, int pageRows, boolean ordineInverso){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
        if(!ordineInverso)
                s_Sql_order    = " order by A.id_rigaDocumento asc";
	WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)"); // no righe di forma
        wc.addWc("A.id_documento="+l_id_documento);
        if(l_flgCodiceRiga==0) wc.addWc("(A.flgCodiceRiga is null or A.flgCodiceRiga=0)");
        else if(l_flgCodiceRiga>0)wc.addWc("A.flgCodiceRiga="+l_flgCodiceRiga);
         if(!l_search.isEmpty()){
            String star="";
            String temp=l_search;
            temp = this.prepareInputMySqlString(temp,true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt =  new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = star+st.nextToken(); 
                txt.append("(B.codice like '"+token+"%' or A.seriale like '"+token+"' or A.descrizioneRiga"
                        + " like '"+token+"%' )");
                if(st.hasMoreTokens()){
                    txt.append(" and ");
                    star="%";
                }
            } 
            txt.append(")");
            wc.addWc(txt.toString());
         }

	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    return findRows(stmt, pageNumber, pageRows);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    return AB_EMPTY_VECTUMERATOR;
	    }
    }

    public  Vectumerator<RigaDocumento> findByDocumento(RigaDocumentoCR CR,
                                                        int pageNumber, int pageRows,
                                                        int ordinamentoRiga)
    {
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
	String s_Sql_order    = " order by A.ordine, A.id_rigaDocumento asc";
        // 0 or any unlisted value keeps the default order by ordine then id, ascending.
        if(ordinamentoRiga==1)
                s_Sql_order    = " order by A.ordine desc,A.id_rigaDocumento desc";
        else if(ordinamentoRiga==2)
                s_Sql_order    = " order by  A.descrizioneRiga asc";
        else if(ordinamentoRiga==3)
                s_Sql_order    = " order by A.descrizioneRigaRaggruppamento asc, A.descrizioneRigaDettaglio, A.descrizioneRiga";
        else if(ordinamentoRiga==10)   {
           // The inner join drops rows whose parent document does not exist.
           s_Sql_Find= s_Sql_Find+" INNER join DOCUMENTO AS D ON D.id_documento=A.id_documentoPadre"; 
           s_Sql_order    = " order by D.riferimento, A.id_rigaDocumentoPadre, A.descrizioneRigaDettaglio, A.descrizioneRiga"; 
      }
	WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)"); // no righe di forma
        wc.addWc("A.id_documento="+CR.getId_documento());
        // 0 matches null or 0, a positive value matches exactly, and a negative value adds no
        // filter.
        if(CR.getFlgCodiceRiga()==0) wc.addWc("(A.flgCodiceRiga is null or A.flgCodiceRiga=0)");
        else if(CR.getFlgCodiceRiga()>0)wc.addWc("A.flgCodiceRiga="+CR.getFlgCodiceRiga());
        // -1 selects rows in states 0, 10 or 20.
        if(CR.getFlgStatoLavorazioneRiga()==0) wc.addWc("(A.flgStatoLavorazioneRiga is null or A.flgStatoLavorazioneRiga=0)");
        else if(CR.getFlgStatoLavorazioneRiga()>0)wc.addWc("A.flgStatoLavorazioneRiga="+CR.getFlgStatoLavorazioneRiga());
        else if(CR.getFlgStatoLavorazioneRiga()==-1)wc.addWc("(A.flgStatoLavorazioneRiga=0 is null or"
                + " A.flgStatoLavorazioneRiga=0 or A.flgStatoLavorazioneRiga=20 or A.flgStatoLavorazioneRiga=10 ) ");
         // Words are split on spaces and all must match. '*' becomes '%'. Every word after the
         // first gets a leading '%' so it matches anywhere. Codice and description are prefix
         // matches, the serial a plain pattern. For example, "abc de*" becomes ... like 'abc%' and
         // ... like '%de%%'.
         if(!CR.getSearchTxt().isEmpty()){
            String star="";
            String temp=CR.getSearchTxt();
            temp = this.prepareInputMySqlString(temp,true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
  
            StringBuffer txt =  new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = star+st.nextToken(); 
                txt.append("(B.codice like '"+token+"%' or A.seriale like '"+token+"' or A.descrizioneRiga"
                        + " like '"+token+"%' )");
                if(st.hasMoreTokens()){
                    txt.append(" and ");
                    star="%";
                }
            } 
            txt.append(")");
            wc.addWc(txt.toString());
         }
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    return findRows(stmt, pageNumber, pageRows);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    return AB_EMPTY_VECTUMERATOR;
	    }
    }

    public Vectumerator<RigaDocumento> findByDocumentoArticoloArticoloVariante (
                long l_id_documento, 
                long l_id_articolo,
                long l_id_articoloVariante
                
    ){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
       
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        // An id of 0 matches rows where the column is null or 0. Newest rows come first.
        if(l_id_articolo==0) wc.addWc("(A.id_articolo is null or A.id_articolo=0)");
        else wc.addWc("A.id_articolo="+l_id_articolo);
        
        if(l_id_articoloVariante==0) wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
        else wc.addWc("A.id_articoloVariante="+l_id_articoloVariante);
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    return findRows(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    return AB_EMPTY_VECTUMERATOR;
	    }   
    
    }

        /**
         * Loads the newest matching row into this object. Zero ids match null or 0 as above.
         */
        public void findByDocumentoArticoloArticoloVarianteTaglia (
                long l_id_documento, 
                long l_id_articolo,
                long l_id_articoloVariante,
                long l_id_articoloTaglia
    ){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
       
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        if(l_id_articolo==0) wc.addWc("(A.id_articolo is null or A.id_articolo=0)");
        else wc.addWc("A.id_articolo="+l_id_articolo);
        
        if(l_id_articoloVariante==0) wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
        else wc.addWc("A.id_articoloVariante="+l_id_articoloVariante);
        
        if(l_id_articoloTaglia==0) wc.addWc("(A.id_articoloTaglia is null or A.id_articoloTaglia=0)");
        else wc.addWc("A.id_articoloTaglia="+l_id_articoloTaglia);        
        
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    // On error this object is left as it was and nothing is returned.
	    findFirstRecord(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    }   
    }

    public void findByDocumentoArticoloTessutoColore(long l_id_documento, 
                long l_id_articoloTessutoColore, long l_flgCodiceRiga){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        // Exact matches only: flgCodiceRiga 0 here does not match null.
        wc.addWc("A.flgCodiceRiga="+l_flgCodiceRiga);
        wc.addWc("A.id_articoloTessutoColore="+l_id_articoloTessutoColore);    
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    findFirstRecord(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    }       
    }

    public void findByDocumentoArticoloTessuto(long l_id_documento, 
                long l_id_articoloTessuto, long l_flgCodiceRiga){
	String s_Sql_Find     = "select A.* from RIGA_DOCUMENTO AS A ";
	String s_Sql_order    = " order by A.id_rigaDocumento desc";
	WcString wc = new WcString();
        wc.addWc("A.id_documento="+l_id_documento);
        wc.addWc("A.flgCodiceRiga="+l_flgCodiceRiga);
        wc.addWc("A.id_articoloTessuto="+l_id_articoloTessuto);    
        
	    try {
	    PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc+s_Sql_order);
	    findFirstRecord(stmt);
	    } catch (Exception e) {	
	    handleDebug(e,0);
	    }       
    }

    /**
     * -1 marks a stale state. It is recalculated only for reservation documents and written back
     * through super.save(), so later reads return the stored value without recomputing.
     */
    public long getStatoPrenotazione() {
        if(getDocumento().getId_tipoDocumento()==getId_docPrenotazione()
             &&  statoPrenotazione==-1 // stato da ricalcolare
                )
        {
           statoPrenotazione=checkStatoRiga();// calcola e memorizza lo stato
	   super.save();
        }    
        return statoPrenotazione;
    }

    public void setStatoPrenotazione(long statoPrenotazione) {
        this.statoPrenotazione = statoPrenotazione;
    }

    /**
     * Sets -1 on reservation rows so getStatoPrenotazione recalculates them on next read. A zero
     * or negative id adds no filter for that column, so all ids at zero reset every reservation
     * row.
     */
    public ResParm resetStatoPrenotazioneByArticolo(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia){

    String   s_sql_update ="update RIGA_DOCUMENTO AS A  INNER JOIN DOCUMENTO AS B ON A.id_documento= B.id_documento SET statoPrenotazione=-1   ";
    WcString wc = new WcString();
    wc.addWc("B.id_tipoDocumento="+getId_docPrenotazione());
    if (l_id_articolo > 0)       wc.addWc("A.id_articolo=" + l_id_articolo);
    if (l_id_articoloVariante > 0) wc.addWc("A.id_articoloVariante=" +l_id_articoloVariante);
    if (l_id_articoloTaglia > 0) wc.addWc("A.id_articoloTaglia=" + l_id_articoloTaglia);
    ResParm rp = update(s_sql_update+ wc.toString() );
    return rp;

    }

 public String getStatoRiga() {
     return getStatoRiga(getStatoPrenotazione());
    
    }

    /**
     * Loads the first row with this article, variant and serial in a document of the reservation
     * type. The serial is bound as a parameter.
     */
    public void findRigaImpegnoBySeriale(long l_id_articolo, long l_id_articoloVariante, String l_seriale) {
        String s_Sql_Find = "select A.*  from RIGA_DOCUMENTO AS A , DOCUMENTO AS B ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        // Variant 0 also matches rows whose variant is NULL, because either value can mean no
        // variant.
        if (l_id_articoloVariante == 0) {
            wc.addWc("(A.id_articoloVariante=0 or A.id_articoloVariante is null)");
        } else {
            wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);
        }
        wc.addWc("A.id_articolo=" + l_id_articolo);
        wc.addWc("A.seriale=?");
        wc.addWc("B.id_tipoDocumento=" + getId_docPrenotazione());
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
            stmt.setString(1, l_seriale);
            findFirstRecord(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }
    }

    /**
     * The sign of the stock quantity depends on the causal: with a departure warehouse the
     * quantity is negative, and with only an arrival warehouse it is positive. The departure
     * warehouse is checked first, so a causal with both gives a negative value. For example, a
     * quantity of 4 with a departure warehouse returns -4.
     */
    public double getQuantitaMovimentoMagazzino() {
        // no stock movement when either warehouse of the causal is of type 3
        if (getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo() == 3
                || getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo() == 3) {
            return 0;
        }
        // Only article types with flgTipoMagazzino from 1 to 8 move stock. Types 0 and 9 or above
        // always return 0.
        if (getArticolo().getTipo().getFlgTipoMagazzino() > 0 && getArticolo().getTipo().getFlgTipoMagazzino() < 9) {
            if (getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza() > 0) {
                return -getQuantita();
            } else if (getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0) {
                return getQuantita();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Counts only rows that are not themselves movements (id_rigaDocumentoMov 0 or NULL), in
     * document types whose tipo has a causal. Article 0 counts every article. An SQL error also
     * returns 0, just like an empty result.
     */
    public long findAllPerRiordinoMagazzinoTot(long l_id_articolo) {
        String s_Sql_Find = "select COUNT(*) AS _tot  from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
        String s_Sql_Order = " order by B.dataDocumento asc,B.id_esercizio,  A.id_documento";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
        if (l_id_articolo != 0) {
            wc.addWc("A.id_articolo=" + l_id_articolo);
        } else {
            wc.addWc("A.id_articolo >0");
        }
        wc.addWc("C.id_causaleMagazzino >0");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return getCount(stmt, "_tot");
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * This acts only on a row that already has an id. The balancing movements are updated only
     * after the save succeeds, and both results are appended to the save result. Article
     * quantities are reset last so they are computed again.
     */
    public ResParm settaRigaPrelevata() {
        if (getId_rigaDocumento() > 0) {
            setFlgRigaPrelevata(1);
            ResParm rp = super.save();
            if (rp.getStatus()) {
                rp.append(aggiornaMovimentoPareggioRigaPrelevataM());
                rp.append(aggiornaMovimentoPareggioRigaPrelevata());
                getArticolo().resetCalcoloQuantita();
            }
            return rp;
        } else {
            return new ResParm(false, "ERRORE! Tentativo di annullare una riga prelevata su una rigq inesistente!");
        }
    }

    /**
     * The row is saved before the storno movement is looked up. The final result is the one from
     * aggiornaDispo, which replaces the save result.
     */
    public ResParm annullaRigaPrelevata() {
        if (getId_rigaDocumento() > 0) {
            setFlgRigaPrelevata(0);
            ResParm rp = synchroSave(this);
            if (rp.getStatus()) {
                RigaDocumento rdStorno = new RigaDocumento(getApFull());
                long id_causale_storno = getParm("STORNO_ORDINE_A_FORNITORE").getNumeroLong();
                // If the storno parameter is 0, this lookup clears the object and leaves the id at
                // 0, so nothing is deleted.
                rdStorno.findMagByRigaDocumentoCausale(getId_rigaDocumento(), id_causale_storno);
                if (rdStorno.getId_rigaDocumento() != 0) {
                    rdStorno.deleteMov();
                }
                rp = aggiornaDispo();
            }
            return rp;
        } else {
            return new ResParm(false, "ERRORE! Tentativo di annullare una riga prelevata su una rigq inesistente!");
        }
    }

    public Vectumerator<RigaDocumento> findRigheNonPrelevateByDocumento(long l_id_documento) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
        String s_Sql_order = " order by A.id_rigaDocumento";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);
        wc.addWc("A.flgRigaPrelevata=0");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Left join with an IS NULL check: keeps only the rows of the document that no
     * RIGA_DOCUMENTO_P references as a picked row.
     */
    public Vectumerator<RigaDocumento> findRigheNonPrelevatePreChiusuraByDocumento(long l_id_documento) {
        String s_Sql_Find = "SELECT * FROM RIGA_DOCUMENTO AS A LEFT JOIN RIGA_DOCUMENTO_P AS B ON A.id_rigaDocumento = B.id_rigaDocumentoPrelevata";
        String s_Sql_order = " order by A.id_rigaDocumento";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);
        wc.addWc("B.id_rigaDocumento IS NULL");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }

        return AB_EMPTY_VECTUMERATOR;

    }

    public Vectumerator findOrdiniByArticolo(long l_id_articolo) {
        String s_Sql_Find = "SELECT A.id_documento, SUM(B.nr) AS nr FROM DOCUMENTO AS A INNER JOIN RIGA_DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_GroupBy = " GROUP BY A.id_documento";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_articolo = " + l_id_articolo);
        wc.addWc(" A.id_tipoDocumento = 8 ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * For the source document, this sums the movements created from its picked rows, grouped by
     * target document and warehouse.
     */
    public Vectumerator findMovimentiDiCaricoByArticoloDocumento(long l_id_articolo, long l_id_documento) {
        String s_Sql_Find = "SELECT E.id_documento, D.id_magFisico AS id_magFisico, SUM(D.nr) AS nr "
                + " FROM RIGA_DOCUMENTO_P AS A "
                + " LEFT JOIN RIGA_DOCUMENTO AS B ON A.id_rigadocumentoPrelevata = B.id_rigaDocumento "
                + " LEFT JOIN DOCUMENTO AS C ON B.id_documento = C.id_documento "
                + " LEFT JOIN MOVIMENTO AS D ON A.id_rigadocumento = D.id_rigaDocumento "
                + " LEFT JOIN RIGA_DOCUMENTO AS E ON D.id_rigadocumento = E.id_rigadocumento ";
        String s_Sql_GroupBy = " GROUP BY E.id_documento, D.id_magFisico";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_articolo = " + l_id_articolo);
        wc.addWc(" C.id_documento = " + l_id_documento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator findDettaglioBollaByArticoloDocumento(long l_id_articolo, long l_id_documento) {
        // The left join keeps rows without movements, and those rows get a count of 0.
        String s_Sql_Find = "SELECT COUNT(B.id_movimento) AS nr, A.id_rigaDocumento, A.id_documento "
                + " FROM RIGA_DOCUMENTO AS A "
                + "  LEFT JOIN MOVIMENTO AS B ON A.id_rigadocumento = B.id_rigaDocumento ";
        String s_Sql_GroupBy = " GROUP BY A.id_rigaDocumento";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" A.id_articolo = " + l_id_articolo);
        wc.addWc(" A.id_documento = " + l_id_documento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator findOrdiniAFornitoreAperti() {
        return findOrdiniAFornitoreAperti(0);
    }

    /**
     * Article 0 means all articles. The sums are per article only, so the variant and size columns
     * are not part of the grouping.
     */
    public Vectumerator findOrdiniAFornitoreAperti(long id_articolo) {
        String s_Sql_Find = "SELECT SUM(A.nr) AS nr, A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia "
                + " FROM RIGA_DOCUMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_GroupBy = " GROUP BY A.id_articolo";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        if (id_articolo > 0) {
            wc.addWc(" A.id_articolo = "+id_articolo);
        }
        wc.addWc(" B.id_tipoDocumento = 8 ");
        // A NULL flag counts as open here. The closed query requires the flag to be exactly 1.
        wc.addWc(" (B.flgDocumentoPrelevato = 0 OR B.flgDocumentoPrelevato IS NULL) ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator findOrdiniAFornitoreChiusi() {
        String s_Sql_Find = "SELECT SUM(A.nr) AS nr, A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia "
                + " FROM RIGA_DOCUMENTO AS A "
                + " INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_GroupBy = " GROUP BY A.id_articolo";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = 8 ");
        wc.addWc(" B.flgDocumentoPrelevato = 1 ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * The balance is cached only while it is non-zero, so a true zero balance is queried again on
     * every call. The warehouse is always 5, whatever the caller's context.
     */
    public double getQtaSaldoMovimento(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia) {
        System.out.println("Rigadocumento.getQtaSaldoMovimento !!!!!!");
        if (qtaSaldoMovimento == 0) {
            Movimento mov = new Movimento(getApFull());
            setQtaSaldoMovimento(mov.getSaldoByArticoloVarianteTagliaMagazzino(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, 5L));
        }
        return qtaSaldoMovimento;
    }

    public void setQtaSaldoMovimento(double qtaSaldoMovimento) {
        this.qtaSaldoMovimento = qtaSaldoMovimento;
    }

    /**
     * This rebuilds the movements of the ordered-goods warehouse from scratch. It deletes every
     * movement with id_magFisico 5 and marks all article quantities as stale. It then writes one
     * movement with causal 7 and the positive quantity for each open row of type-8 documents. For
     * each row picked from that order row, it writes a movement with causal 2 and the negated
     * quantity. For example, an order row of 10 picked twice, for 4 and 3, gives +10, -4 and -3, a
     * net of 3.
     */
    public void importMovimentoOrdiniAFornitore() {
        long i = 0;
        String sql = "DELETE FROM MOVIMENTO WHERE id_magFisico = 5";
        delete(sql);
        sql = "UPDATE ARTICOLO SET quantitaCalcolate=false";
        update(sql);
        String s_Sql_Find = "SELECT A.*  FROM RIGA_DOCUMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = 8 ");
        wc.addWc(" (B.flgDocumentoPrelevato = 0 OR B.flgDocumentoPrelevato IS NULL) ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            MagFisico mf = new MagFisico(getApFull());
            mf.findMagazzinoOrdinato();
            Vectumerator<RigaDocumento> vec = findRows(stmt, 0, 0);
            while (vec.hasMoreElements()) {
                RigaDocumento rd = vec.nextElement();
                Movimento mov = new Movimento(getApFull());
                mov.setId_articolo(rd.getId_articolo());
                mov.setId_articoloVariante(rd.getId_articoloVariante());
                mov.setId_articoloTaglia(rd.getId_articoloTaglia());
                mov.setId_clifor(rd.getDocumento().getId_clifor());
                mov.setId_magFisico(mf.getId_magFisico());
                mov.setId_causaleMagazzino(7);
                mov.setId_rigaDocumento(rd.getId_rigaDocumento());
                mov.setNr(rd.getQuantita());
                mov.save();
                Vectumerator<RigaDocumentoP> vecRdp = new RigaDocumentoP(getApFull()).findByRigaDocumentoPrelevata(rd.getId_rigaDocumento(), 0, 0);
                while (vecRdp.hasMoreElements()) {
                    RigaDocumentoP rdp = vecRdp.nextElement();
                    // From here on, rd is the picking row, so its article, clifor and quantity
                    // feed the negative movement. The order row is not used again in this
                    // iteration.
                    rd = rdp.getRigaDocumento();
                    mov = new Movimento(getApFull());
                    mov.setId_articolo(rd.getId_articolo());
                    mov.setId_articoloVariante(rd.getId_articoloVariante());
                    mov.setId_articoloTaglia(rd.getId_articoloTaglia());
                    mov.setId_clifor(rd.getDocumento().getId_clifor());
                    mov.setId_magFisico(mf.getId_magFisico());
                    mov.setId_causaleMagazzino(2);
                    mov.setId_rigaDocumento(rd.getId_rigaDocumento());
                    mov.setNr(-1 * rd.getQuantita());
                    mov.save();
                }
                i++;
                System.out.println("Riga " + i + " di " + vec.size());
            }
 
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    /**
     * Only documents without a parent document, with causal 1 and with article types whose
     * flgTipoMagazzino is 9 are included. These are the types that getQuantitaMovimentoMagazzino
     * treats as not moving stock.
     */
    public Vectumerator<RigaDocumento> findVenditeServizi(DocumentoCR CR) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, ARTICOLO AS C, TIPO AS D, REPARTO AS E, TIPO_DOCUMENTO AS ZZ ";
        String s_Sql_Order = " order by A.id_articolo, B.dataDocumento, E.descrizione, D.descrizione, A.descrizioneRiga, A.notaBarcode ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("A.id_articolo=C.id_articolo");
        wc.addWc("C.id_tipo=D.id_tipo");
        wc.addWc("A.id_reparto=E.id_reparto");
        wc.addWc("B.id_tipoDocumento = ZZ.id_tipoDocumento");
        wc.addWc("(B.flgHaDocumentoPadre IS NULL OR B.flgHaDocumentoPadre = 0)");
        wc.addWc(" ZZ.id_causaleMagazzino = 1 ");
        wc.addWc(" D.flgTipoMagazzino = 9");

        if (CR.getId_tipo() > 0) {
            // Matches either the type itself or any type whose indici contain ":id:".
            wc.addWc("(C.id_tipo=" + CR.getId_tipo() + " or D.indici like'%:" + CR.getId_tipo() + ":%')");
        }

        wc.addWc(" B.dataDocumento>=?");
        wc.addWc(" B.dataDocumento<=?");
        if (CR.getId_articolo() > 0) {
            wc.addWc(" A.id_articolo = " + CR.getId_articolo());
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // The two date placeholders are bound in the order they were added, and both bounds
            // are inclusive.
            int dataCount = 1;
            stmt.setDate(dataCount++, CR.getDataDocumentoDa());
            stmt.setDate(dataCount++, CR.getDataDocumentoA());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public CausaleMagazzino getCausaleMagazzino() {
        causaleMagazzino = (CausaleMagazzino) getSecondaryObject(causaleMagazzino, CausaleMagazzino.class, getId_causaleMagazzino());
        return causaleMagazzino;
    }

    public Clifor getClifor() {
        clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
        return clifor;
    }

    public long getId_causaleMagazzino() {
        return id_causaleMagazzino;
    }

    public long getId_clifor() {
        return id_clifor;
    }

    public void setCausaleMagazzino(CausaleMagazzino causaleMagazzino) {
        this.causaleMagazzino = causaleMagazzino;
    }

    public void setClifor(Clifor clifor) {
        this.clifor = clifor;
    }

    public void setId_causaleMagazzino(long id_causaleMagazzino) {
        this.id_causaleMagazzino = id_causaleMagazzino;
    }

    public void setId_clifor(long l_id_clifor) {
        this.id_clifor = l_id_clifor;
    }

    public long getSegnoMov() {
        return segnoMov;
    }

    public void setSegnoMov(long segnoMov) {
        this.segnoMov = segnoMov;
    }

    public long getId_rigaDocumentoMov() {
        return id_rigaDocumentoMov;
    }

    public void setId_rigaDocumentoMov(long id_rigaDocumentoMov) {
        this.id_rigaDocumentoMov = id_rigaDocumentoMov;
    }

    /**
     * Finds the movement row that points back to the given row through id_rigaDocumentoMov.
     */
    private void findRigaDocumentoMovByRigaDocumento(long l_id_rigaDocumento) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A  ";
        WcString wc = new WcString();
        wc.addWc("A.id_rigaDocumentoMov=" + l_id_rigaDocumento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
            findFirstRecord(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }
    }

    /**
     * Both ids must be positive. Otherwise the fields are reset and the DB state is set to 0, so
     * callers see id 0 and treat the row as not found.
     */
    public void findMagByRigaDocumentoCausale(long l_id_rigaDocumento, long l_id_causaleMagazzino) {
        if (l_id_rigaDocumento > 0 && l_id_causaleMagazzino > 0) {
            String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
            String s_Sql_Order = "";
            WcString wc = new WcString();
            wc.addWc("A.id_rigaDocumentoMov = " + l_id_rigaDocumento);
            wc.addWc("A.id_causaleMagazzino = " + l_id_causaleMagazzino);
            wc.addWc("A.id_magFisico >0");
            try {
                PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
                findFirstRecord(stmt);
            } catch (SQLException e) {
                handleDebug(e);
            }
        } else {
            initFields();
            setDBState(0);
        }    
    }

    /**
     * In the returned row, nr is the signed sum of nr*segnoMov over every row with this serial. A
     * record is loaded only when that balance is positive and the row belongs to a warehouse.
     */
    public void findMagBySerialeDisponibile(String l_seriale) {
        String s_Sql_Find = "SELECT A.*, SUM(A.nr*segnoMov) AS nr from RIGA_DOCUMENTO AS A ";
        String s_Sql_Having = " HAVING nr > 0 and A.id_magFisico>0";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc(" A.seriale = ?");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Having + s_Sql_Order);
            stmt.setString(1, l_seriale);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    /**
     * Finds any warehouse row with this serial, whatever its balance.
     */
    public void findMagBySerialeEsistente(String l_seriale) {
        String s_Sql_Find = "SELECT A.* from RIGA_DOCUMENTO AS A ";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc(" A.seriale = ?");
        wc.addWc("A.id_magFisico>0");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            stmt.setString(1, l_seriale);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    /**
     * Loads into this bean the first row of signed kg, mt and nr totals for yarn movements. Every
     * non-zero filter also becomes a selected and grouped column, so with no filters a single
     * overall total is read.
     */
    public void findMagFilatoDisponibilita(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale, long l_tipologia_magfisico, long l_id_magFisico, long l_id_clifor, Date dataA) {

        String s_Sql_Sum = " SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
        String s_Sql_colonne = "";
        String s_Sql_join = "";
        WcString wc = new WcString();
        // Alias F is used only by the yarn and colour filters, so the join is added just for them.
        if (l_id_articoloFilato > 0 || l_id_coloreFilato > 0) {
            s_Sql_Sum += " inner join ARTICOLO_FILATO_COLORE AS F ON A.id_articoloFilatoColore=F.id_articoloFilatoColore";
        }
        // With no warehouse given, only rows that carry a warehouse (id above 0) are summed.
        if (l_id_magFisico == 0) {
            wc.addWc("A.id_magFisico>0");
        } else {
            wc.addWc("A.id_magFisico=" + l_id_magFisico);
        }
        if (l_id_articoloFilatoColore != 0) {
            wc.addWc(" A.id_articoloFilatoColore = " + l_id_articoloFilatoColore);
            // Each column keeps its trailing comma, which separates it from the SUM that follows
            // it in the select.
            s_Sql_colonne += " A.id_articoloFilatoColore,";
        }
        if (l_id_articoloFilato != 0) {
            wc.addWc(" F.id_articoloFilato = " + l_id_articoloFilato);
            s_Sql_colonne += " F.id_articoloFilato,";
        }
        if (l_id_coloreFilato != 0) {
            wc.addWc(" F.id_coloreFilato = " + l_id_coloreFilato);
            s_Sql_colonne += " F.id_coloreFilato,";
        }
        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" A.seriale = ?");
            s_Sql_colonne += " A.seriale,";
        }
        if (l_id_clifor != 0) {
            wc.addWc(" A.id_clifor = " + l_id_clifor);
            s_Sql_colonne += " A.id_clifor,";
        }
        // The DOC join is needed only for the date limit, and "<=" includes movements on dataA
        // itself.
        if (dataA != null) {
            s_Sql_join = " INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
            wc.addWc(" DOC.dataDocumento <= ?");
            s_Sql_Sum += s_Sql_join;
        }
        if (l_tipologia_magfisico != 0) {
            // The warehouse type is read from B through a comma join, which is matched on
            // id_magFisico in the where clause.
            wc.addWc(" B.flgTipo = " + l_tipologia_magfisico);
            s_Sql_colonne += " A.id_magFisico,";
            s_Sql_Sum += ", MAG_FISICO AS B";
            wc.addWc(" A.id_magFisico = B.id_magFisico ");
        }
        String s_sql_groupby = "";
        if (!s_Sql_colonne.isEmpty()) {
            // Drops the last comma, so " A.seriale, A.id_clifor," becomes " group by  A.seriale,
            // A.id_clifor".
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement("select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // i parametri seguono l'ordine delle condizioni aggiunte sopra
            int paramIndex = 1;
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(paramIndex++, l_seriale);
            }
            if (dataA != null) {
                stmt.setDate(paramIndex, dataA);
            }

            // When several groups come back, only the first row is loaded.
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public void findMagDisponibilitaGlobaleMagazziniInterniEsterni(long l_id_articolo, String l_seriale, long l_id_clifor) {
        // The article is not part of the query. Its id is set on the bean only after loading, and
        // search type 3 covers both internal and external warehouses.
        findMagDisponibilitaPuntuale(0, 0, 0, l_seriale, 0, l_id_clifor, 3);
        setId_articolo(l_id_articolo);
    }

    public void findMagFilatoDisponibilitaGlobaleMagazziniInterniEsterni(long l_id_articoloFilatoColore, String l_seriale, long l_id_clifor) {
        findMagFilatoDisponibilitaPuntuale(0, 0, 0, l_seriale, 0, l_id_clifor, 3, "");
    }

    public void findMagDisponibilitaPuntualeMagazziniInterni(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, String l_seriale, long l_id_clifor) {
        // Type 1 limits the sum to internal warehouses.
        findMagDisponibilitaPuntuale(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, l_seriale, 0, l_id_clifor, 1);
    }

    public void findMagFilatoDisponibilitaPuntualeMagazziniInterni(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale) {
        findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore, l_id_articoloFilato, l_id_coloreFilato, l_seriale, 0, 0, 1, "");
    }

    public void findMagDisponibilitaPuntualeMagazziniInterniEsterni(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, String l_seriale, long l_id_clifor) {
        findMagDisponibilitaPuntuale(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, l_seriale, 0, l_id_clifor, 3);
    }

    public void findMagFilatoDisponibilitaPuntualeMagazziniInterniEsterni(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale, long l_id_clifor) {
        findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore, l_id_articoloFilato, l_id_coloreFilato, l_seriale, 0, l_id_clifor, 3, "");
    }

    /**
     * @param flgTipoRicerca :0 tutti i magazzini 1:interni; 2:esterni; 3:interni ed esterni
     */
    public void findMagDisponibilitaPuntuale(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, String l_seriale, long l_id_magfisico, long l_id_clifor, long flgTipoRicerca) {
        String s_Sql_Sum = " SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr from RIGA_DOCUMENTO AS A";
        String s_Sql_colonne = "";
        WcString wc = new WcString();
        // Type 0 takes every row that has a warehouse. Types 1 to 3 are turned below into explicit
        // warehouse ids.
        if (flgTipoRicerca == 0) {
            wc.addWc("A.id_magFisico>0");
        }
        if (l_id_articolo != 0) {
            wc.addWc(" id_articolo = " + l_id_articolo);
            s_Sql_colonne += " id_articolo,";
        }
        if (l_id_articoloVariante != 0) {
            wc.addWc(" id_articoloVariante = " + l_id_articoloVariante);
            s_Sql_colonne += " id_articoloVariante,";
        }
        if (l_id_articoloTaglia != 0) {
            wc.addWc(" id_articoloTaglia = " + l_id_articoloTaglia);
            s_Sql_colonne += " id_articoloTaglia,";
        }
        if (l_id_magfisico != 0) {
            wc.addWc(" id_magFisico = " + l_id_magfisico);
            s_Sql_colonne += " id_magFisico,";
        }
        StringBuilder mf = new StringBuilder("");
        // An explicit warehouse takes precedence over the type, so the list is built only when
        // none is given.
        if (flgTipoRicerca > 0 && l_id_magfisico == 0) {
            MagFisico mag = new MagFisico(getApFull());
            if (flgTipoRicerca == 1 || flgTipoRicerca == 3) {
                Vectumerator<MagFisico> vecMag = mag.findByTipo(1);
                if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = vecMag.nextElement();
                        if (mf.length() > 0) {
                            mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }
                }
            }
            if (flgTipoRicerca == 2 || flgTipoRicerca == 3) {
                Vectumerator<MagFisico> vecMag = mag.findByTipo(2);
                if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = vecMag.nextElement();
                        if (mf.length() > 0) {
                            mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }
                }
            }
        }
        // The OR list is wrapped in brackets so it acts as one condition next to the ANDed
        // filters, e.g. "( id_magFisico = 4 OR id_magFisico = 7)". When no warehouse of the type
        // exists, nothing is added and no warehouse limit applies.
        if (mf.length() > 0 ) {
            mf.append(")");
            wc.addWc("(" + mf.toString());
            // Grouping by warehouse gives one row per warehouse, and only the first one is loaded.
            s_Sql_colonne += " id_magFisico,";
        }
        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" seriale = ?");
            s_Sql_colonne += " seriale,";
        }
        if (l_id_clifor != 0) {
            wc.addWc(" id_clifor = " + l_id_clifor);
            s_Sql_colonne += " id_clifor,";
        }
        String s_sql_groupby = "";
        if (!s_Sql_colonne.isEmpty()) {
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement("select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // The serial is the only placeholder in this query, so it is always index 1.
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(1, l_seriale);
            }
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public Vectumerator findMagSaldiArticoloByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia, A.id_magFisico, A.seriale, A.id_clifor,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  INNER JOIN ARTICOLO AS B ON A.id_articolo = B.id_articolo ";
        String s_Sql_Group = " group by A.id_articolo, id_articoloVariante, id_articoloTaglia, A.id_magFisico, A.seriale, A.id_clifor ";
        String s_Sql_Order = " order by B.nome, A.id_magFisico, A.id_clifor ";
        String s_Sql_Having = "";

        // 1 keeps positive balances, 2 negative ones and 3 any non-zero one. Other values list
        // every group.
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(kg*segnoMov) > 0 OR SUM(mt*segnoMov) > 0 OR SUM(nr*segnoMov) > 0 ";
        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(kg*segnoMov) < 0 OR SUM(mt*segnoMov) < 0 OR SUM(nr*segnoMov) < 0 ";
        } else if (CR.getFlgInMagazzino() == 3) {
            s_Sql_Having = " Having SUM(kg*segnoMov) <> 0 OR SUM(mt*segnoMov) <> 0 OR SUM(nr*segnoMov) <> 0 ";
        }

        WcString wc = new WcString();
        wc.addWc("A.id_magFisico>0");
        // Empty text or a lone "*" means no text filter.
        if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            // "*" works as a wildcard. Every token must match as a prefix of the code, name or
            // producer code, or after a comma in codiciAlternativi. Tokens after the first get a
            // leading % and match anywhere, so "ros* blu" gives "ros%%" and "%blu%".
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        if (CR.getId_articolo() > 0) {
            wc.addWc(" A.id_articolo = " + CR.getId_articolo());
        }
        if (CR.getId_articoloVariante() > 0) {
            wc.addWc(" A.id_articoloVariante = " + CR.getId_articoloVariante());
        }
        if (CR.getId_magFisico() > 0) {
            wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
        }
        if (CR.getId_clifor() > 0) {
            wc.addWc(" A.id_clifor = " + CR.getId_clifor());
        }

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    //lista saldi filati
    public Vectumerator findMagFilatoSaldiArticoloFilatoByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select B.id_articoloFilato, C.id_articoloFilatoColore ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from ARTICOLO_FILATO AS B  LEFT JOIN ARTICOLO_FILATO_COLORE AS C ON B.id_articoloFilato=C.id_articoloFilato   LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articoloFilato=B.id_articoloFilato  and A.id_articoloFilatoColore=C.id_articoloFilatoColore left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
        // Because it is appended to s_Sql_Find, this condition lands in the ON clause of the
        // MAG_FISICO join, before the where clause.
        if(CR.getFlgTipoMagazzino()>0) s_Sql_Find+=" and D.flgTipo = "+CR.getFlgTipoMagazzino();
        String s_Sql_Group = " group by B.id_articoloFilato, C.id_articoloFilatoColore";
        String s_Sql_Order = " order by B.nome, C.nomeV, A.seriale ";
        String s_Sql_Having = "";

        // 1 keeps positive balances and 2 negative ones. Any other value lists every group.
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";
        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";
        }

        WcString wc = new WcString();
        wc.addWc("A.id_magFisico>0");
        if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        if (CR.getId_articoloFilato() > 0) {
            wc.addWc("B.id_articoloFilato = ?");
        }
        if (CR.getId_magFisico() > 0) {
            wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
        }
        if (CR.getId_clifor() > 0) {
            wc.addWc(" A.id_clifor = " + CR.getId_clifor());
        }

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            if (CR.getId_articoloFilato() > 0) stmt.setLong(1, CR.getId_articoloFilato());
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * Salva i movimenti di magazzino della riga in base ai magazzini di partenza e arrivo del documento o della
     * causale del suo tipo documento.
     */
    public ResParm saveMagSuRIgaDocumento() {
        RigaDocumento bean = this;
        ResParm rp = new ResParm(true);
        // A row without an article creates no movement and returns success.
        if (bean.getId_articolo() != 0) {
            long magPartenza = 0;
            long magArrivo = 0;
            long flgInternoPartenza = 0;
            long flgInternoArrivo = 0;
            // The document's own warehouse comes first. The causale of the document type is used
            // only when the document has none, and then only if the causale sets one.
            if (bean.getDocumento().getId_magFisicoPartenza() == 0) {
                if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza() > 0) {
                    magPartenza = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
                    flgInternoPartenza = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
                }
            } else {
                magPartenza = bean.getDocumento().getId_magFisicoPartenza();
                flgInternoPartenza = bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
            }
            if (bean.getDocumento().getId_magFisicoArrivo() == 0) {
                if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0) {
                    magArrivo = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
                    flgInternoArrivo = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
                }
            } else {
                magArrivo = bean.getDocumento().getId_magFisicoArrivo();
                flgInternoArrivo = bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
            }
            // At the departure warehouse stock leaves, so the sign is -1, turned to +1 for a
            // return.
            if (magPartenza != 0) {
                long segnoMov = -1;
                if (bean.getFlgReso() == 1) {
                    segnoMov = 1;
                }
                bean.setSegnoMov(segnoMov);
                bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
                bean.setId_magFisico(magPartenza);
                // Internal warehouses (flgTipo 1) store no clifor. Other warehouses get the
                // document's clifor, which the balance queries group by.
                if (flgInternoPartenza == 1) {
                    bean.setId_clifor(0);
                } else {
                    bean.setId_clifor(bean.getDocumento().getId_clifor());
                }
                rp = bean.superSave();                
            }
            // The arrival is written only if the departure save succeeded.
            if (rp.getStatus() && magArrivo != 0) {
                long segnoMov = 1;
                if (bean.getFlgReso() == 1) {
                    segnoMov = -1;
                }
                // Without a departure, this row itself becomes the arrival movement.
                if (magPartenza == 0) {
                    bean.setSegnoMov(segnoMov);
                    bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
                    bean.setId_magFisico(magArrivo);
                    if (flgInternoArrivo == 1) {
                        bean.setId_clifor(0);
                    } else {
                        bean.setId_clifor(bean.getDocumento().getId_clifor());
                    }
                    rp = bean.superSave();

                } else {
                    /**
                     * In questo caso vuol dire che ci sono sia il mag partenza che arrivo per cui dobbiamo creare un altro movimento
                     */
                    try {
                        // With both warehouses, this row stays the departure and a clone becomes
                        // the arrival, keeping the causale and quantities. Moving 10 kg gives -10
                        // at the departure and +10 at the arrival, netting zero over both.
                        RigaDocumento rd2 = (RigaDocumento) bean.clone();
                        // The id and state are reset so the clone is stored as its own row.
                        // id_rigaDocumentoMov points it back to the departure row.
                        rd2.setDBState(0);
                        rd2.setId_rigaDocumento(0);
                        rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                        rd2.setSegnoMov(segnoMov);
                        rd2.setId_magFisico(magArrivo);
                        if (flgInternoArrivo==1) {
                            rd2.setId_clifor(0);
                        } else {
                            rd2.setId_clifor(bean.getDocumento().getId_clifor());
                        }
                        rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                        rp = rd2.superSave();
                    } catch (Exception e) {
                        bean.handleDebug(e, 0);
                        rp.setException(e);
                    }
                }
            }
        }
        return rp;
    }

	public String getCodiceArticolo() {
		return getArticolo().getCodice();	
	}

	public String getDescrizioneArticolo() {
		// Size takes precedence over variant, and the plain article is used only when neither is
		// set.
		if (getId_articoloTaglia() != 0)
			return getArticoloTaglia().getDescrizioneCompleta();
		else if (getId_articoloVariante() == 0)
			return getArticolo().getDescrizioneCompleta();
		else
			return getArticoloVariante().getDescrizioneCompleta();
	}

	public double getKgS() {
		// Signed by segnoMov: kg 5 with segnoMov -1 gives -5, matching the sums in
		// findByCRCompatto.
		return kg * getSegnoMov();
	}

	public double getMtS() {
		return mt * getSegnoMov();
	}

	public double getNrS() {
		return nr * getSegnoMov();
	}

	public long getId_rigaDocumentoPrelevata() {
		return id_rigaDocumentoPrelevata;
	}

	public RigaDocumento getRigaDocumentoPrelevata() {
		rigaDocumentoPrelevata = (RigaDocumento)getSecondaryObject(rigaDocumentoPrelevata, it.quamezo.contab.RigaDocumento.class, this.getId_rigaDocumentoPrelevata());			
		return rigaDocumentoPrelevata;
	}

	public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
		id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
		// Drops the cached line so the next getRigaDocumentoPrelevata loads the one for the new
		// id.
		this.setRigaDocumentoPrelevata(null);				
	}

	public void setRigaDocumentoPrelevata(RigaDocumento newRigaDocumentoPrelevata) {
		rigaDocumentoPrelevata = newRigaDocumentoPrelevata;
	}

	public ResParm saveMov() {
		ResParm rp = superSave();
		// Availability is recalculated only after the save succeeded; on failure the save result
		// is returned unchanged.
		if (rp.getStatus())
			rp = aggiornaDispo();
		return rp;
	}

	/**
	 * Totals per article of signed kg, mt and nr, grouped by id_articolo only. A page size of 0
	 * together with page 0 returns every row.
	 */
	public Vectumerator findByCRCompatto(RigaDocumentoCR CR, int pageNumber, int pageRows) {
		boolean flgOttimizzo = getParm("OTTIMIZZO").getNumero() == 1;
		
		
		StringBuffer s_Sql_Find = new StringBuffer("select "
				+ " A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia," 
				+ " sum(A.kg*segnoMov) as Kg,sum(A.mt*segnoMov) as mt, sum(A.nr*segnoMov) as nr,"
				+ " D.nome, D.codice"
				+ " from "
				+ " RIGA_DOCUMENTO AS A left join ARTICOLO AS D on A.id_articolo=D.id_articolo, DOCUMENTO AS C, TIPO_DOCUMENTO AS TD, TIPOLOGIA_DOCUMENTO AS T ");
		String s_Sql_Order = " order by D.nome,D.codice";
		if (CR.getFlgOrderBy() == 1)
			s_Sql_Order = " order by C.dataDocumento asc, C.id_esercizio asc, C.progDocumento asc";
		String s_Sql_groupby = " group by A.id_articolo";
		WcString wc = new WcString();
		
		findByCRCreateWC(CR, s_Sql_Find, wc);

		try {
			PreparedStatement stmt;
			// With OTTIMIZZO=1 the database does the paging, so findRows reads its result as page
			// 1 and the total comes from a separate count query.
			if (!(pageNumber == 0 && pageRows == 0) && flgOttimizzo) {
				// Page 0 with a nonzero page size is treated as the first page.
				if (pageNumber == 0)
					pageNumber = 1;
				int start = (pageNumber - 1) * pageRows;
				int stop = start + pageRows;
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_groupby + s_Sql_Order + " limit "
						+ start + "," + stop);
			} else
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_groupby + s_Sql_Order);
			findByCRCreateStmtDate(CR, stmt);

			if (pageNumber == 0 && pageRows == 0 || !flgOttimizzo) {
				return findRows(stmt, pageNumber, pageRows);
			} else {
				Vectumerator vec = findRows(stmt, 1, pageRows);
				vec.setPageNumber(pageNumber);
				vec.setTotNumberOfRecords(findByCRTotRecord(CR));
				return vec;
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Placeholders are numbered by which of the document and the dates are present, in the same
	 * order findByCRCreateWC appends the "?" conditions. With only DataDocumentoA and
	 * DataRiferimentoDa set, they bind to 1 and 2. Both methods must change together.
	 */
	protected void findByCRCreateStmtDate(RigaDocumentoCR CR, PreparedStatement stmt) {
		try {
			int dataCount = 0;
			if (CR.getId_documento() > 0) {
				dataCount++;
				stmt.setLong(dataCount, CR.getId_documento());
			}
			if (CR.getDataDocumentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
			}

			if (CR.getDataDocumentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoA());
			}			
			if (CR.getDataRiferimentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoDa());
			}
			if (CR.getDataRiferimentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoA());
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Every filter except the document and the dates is written into the SQL as a literal, so
	 * they are the only bound parameters. s_Sql_Find is passed in because the tipo filter also
	 * extends the FROM list.
	 */
	private void findByCRCreateWC(RigaDocumentoCR CR, StringBuffer s_Sql_Find, WcString wc) {
		wc.addWc("A.id_documento=C.id_documento");
		wc.addWc("C.id_tipoDocumento=TD.id_tipoDocumento ");
		wc.addWc("TD.id_tipologiaDocumento=T.id_tipologiaDocumento ");
		if (CR.getId_documento() > 0)
			wc.addWc("A.id_documento=?");

		// Any other value of FlgRicercaMag adds no filter on movement or warehouse.
		if (CR.getFlgRicercaMag() == RigaDocumentoCR.RICERCA_SOLO_RIGHE_DOC)
			wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
		else if (CR.getFlgRicercaMag() == RigaDocumentoCR.RICERCA_SOLO_MAGAZZINO)
			wc.addWc("A.id_magFisico>0");
		
		// Every word must match the document name or the article name, so "rossi vite" needs both
		// words to appear.
		if (!CR.getSearchTxt().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = prepareSqlString(st.nextToken());
				txt.append("(C.nominativoDocumento like '%" + token + "%' or D.nome like '%" + token + "%' )");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		// A variant filter replaces the article filter; the article id is ignored when a variant
		// is given.
		if (CR.getId_articoloVariante() != 0)
			wc.addWc("A.id_articoloVariante=" + CR.getId_articoloVariante());
		else if (CR.getId_articolo() != 0)
			wc.addWc("A.id_articolo=" + CR.getId_articolo());
		 
		if (CR.getId_tipoDocumento() > 0)
			wc.addWc("C.id_tipoDocumento=" + CR.getId_tipoDocumento());

		if (CR.getId_esercizio() > 0)
			wc.addWc("year(C.dataDocumento)=" + CR.getId_esercizio());

		if (!CR.getRiferimento().isEmpty())
			wc.addWc("C.riferimento like '%" + prepareSqlString(CR.getRiferimento()) + "%'");

		if (CR.getId_clifor() > 0)
			wc.addWc("C.id_clifor=" + CR.getId_clifor());

		if (CR.getId_magFisico() > 0)
			wc.addWc("A.id_magFisico=" + CR.getId_magFisico());

		if (CR.getId_tipo() != 0) {
			s_Sql_Find.append(" , TIPO AS E");
			wc.addWc("D.id_tipo=E.id_tipo");
			// Matches the type itself or any type whose indici list contains ":id:".
			wc.addWc("(D.id_tipo=" + CR.getId_tipo() + " or E.indici like'%:" + CR.getId_tipo() + ":%')");
		}

		if (CR.getId_marca() != 0)
			wc.addWc("D.id_marca=" + CR.getId_marca());

		// 0 means not booked (null or 0), 200 means any state below 90, another positive value is
		// an exact match, and a negative value applies no filter.
		if (CR.getFlgStatoPrenotazione() == 0)
			wc.addWc("(C.flgStatoPrenotazione is null or C.flgStatoPrenotazione=0)");
		else if (CR.getFlgStatoPrenotazione() ==200) 
			wc.addWc("(C.flgStatoPrenotazione is null or C.flgStatoPrenotazione=0 or C.flgStatoPrenotazione <90)");
		else if (CR.getFlgStatoPrenotazione() > 0)
			wc.addWc("C.flgStatoPrenotazione =" + CR.getFlgStatoPrenotazione());

		
		if (CR.getFlgTipologia() > 0) {
			// 100 keeps only document type 1. 20 means tipologia codice 1 or 2 without type 1. 1
			// means codice 1 without type 1. Any other positive value matches that codice.
			if (CR.getFlgTipologia() == 100)
				wc.addWc("C.id_tipoDocumento=1");
			else if (CR.getFlgTipologia() == 20) {
				wc.addWc("(T.codice=1 OR T.codice=2)");
				wc.addWc("C.id_tipoDocumento<>1");
			}
			else if (CR.getFlgTipologia() == 1) {
				wc.addWc("T.codice=" + CR.getFlgTipologia());
				wc.addWc("C.id_tipoDocumento<>1");
			}
			else
				wc.addWc("T.codice=" + CR.getFlgTipologia());
		}

		// 0 also matches null; a negative value applies no filter. The same holds for
		// flgDaCancellare below.
		if (CR.getFlgRigaPrelevata() == 0)
			wc.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata=0)");
		else if (CR.getFlgRigaPrelevata() > 0)
			wc.addWc("A.flgRigaPrelevata=" + CR.getFlgRigaPrelevata());

		if (CR.getFlgDaCancellare() == 0)
			wc.addWc("(A.flgDaCancellare is null or A.flgDaCancellare=0)");
		else if (CR.getFlgDaCancellare() > 0)
			wc.addWc("A.flgDaCancellare=" + CR.getFlgDaCancellare());

		if (!CR.getSeriale().isEmpty()) {
			// "*" acts as wildcard, literal "%" and "_" are escaped
			String temp = prepareSqlString(CR.getSeriale());
			// % and _ are escaped before * becomes %, so the wildcards produced from * stay
			// unescaped: "AB*_1" becomes "AB%\_1".
			temp = temp.replace("%", "\\%"); 
			temp = temp.replace("_", "\\_");
			temp = temp.replace("*", "%");
			wc.addWc("A.seriale like '" + temp + "'");
		}

		if (!CR.getRiferimento().isEmpty())
			wc.addWc("C.riferimento like '%" + prepareSqlString(CR.getRiferimento()) + "%'");
		
		if (!CR.getDescrizioneCodiceRiga().isEmpty())
			wc.addWc("A.descrizioneCodiceRiga like '%" + prepareSqlString(CR.getDescrizioneCodiceRiga()) + "%'");
		
		// These four conditions must keep this order, because findByCRCreateStmtDate binds the
		// dates in it.
		if (CR.getDataDocumentoDa() != null)
			wc.addWc("C.dataDocumento>=?"); 

		if (CR.getDataDocumentoA() != null)
			wc.addWc("C.dataDocumento<=?");

		if (CR.getDataRiferimentoDa() != null)
			wc.addWc("C.dataRiferimento>=?");
	
		if (CR.getDataRiferimentoA() != null)
			wc.addWc("C.dataRiferimento<=?");
	}

	private int findByCRTotRecord(RigaDocumentoCR CR) {
		StringBuffer s_Sql_Find = new StringBuffer(
				"select " + " count(*) as tot " + "from" + " RIGA_DOCUMENTO AS A left join ARTICOLO AS D on A.id_articolo=D.id_articolo, DOCUMENTO AS C, TIPO_DOCUMENTO AS TD, TIPOLOGIA_DOCUMENTO AS T ");
		WcString wc = new WcString();
		
		findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			findByCRCreateStmtDate(CR, stmt);

			return (int)getTots(stmt);
		} catch (Exception e) {
			handleDebug(e);
		}
		return 0;
	}

	public void creaFileCvsMov(RigaDocumentoCR CR) {
		// "S" with report type 1 writes the compact per-article export; anything else writes one
		// line per movement.
		if (CR.getFlgReport().equals("S") && CR.getFlgTipoReport() == 1) //COMPATTO
			creaFileCvsCompattoMov(CR);
		else {
			try {
				 @SuppressWarnings("unchecked")
				Vectumerator<RigaDocumento> list = findByCR(CR, 0, 0);
				 
				CR.setFileName(getPathTmp() + "movMagazzino_" + CR.getId_users() + ".csv");
				String theCvsFile = getDocBase() + CR.getFileName();
				String SEP = ";";
	
				// One file per user in the tmp path; any earlier export is deleted first. The
				// first line holds the search criteria and the second the column headers.
				new File(theCvsFile).delete();
				FileWr outCvsFile = new FileWr(theCvsFile, false);
				try {
				String s1;
				s1 = "Operatore" + SEP + "Documento" + SEP + "Intestazione"
						+ SEP + "Data" + SEP + "Cod. Articolo" + SEP + "Articolo"
						+ SEP + "Seriale" + SEP + "Disp.Art." + SEP
						+ "Tipo Movimento" + SEP + "Magazzini" + SEP + "Q.ta"
						+ SEP + "Kg" + SEP + "Mt" + SEP + "Nr.";
	
				outCvsFile.writeLine(CR.getDescrizioneCR());
				outCvsFile.writeLine(s1);
				while (list.hasMoreElements()) {
					RigaDocumento row = list.nextElement();
					s1 = row.getDocumento().getUsers().getCognomeNome()
						+ SEP
						+ "\""
						+ row.getDocumento()
								.getNumeroDocumentoCompleto() + "\""
						+ SEP
						+ row.getDocumento().getClifor()
								.getDescrizioneCompleta()
						+ SEP
						+ getDataFormat().format(row.getDocumento().getDataDocumento())
						+ SEP
						+ row.getCodiceArticolo()
						+ SEP + row.getDescrizioneRigaCompleta() + SEP
						+ row.getSeriale() + SEP
						+ getNf().format(row.getArticolo().getQuantita()) + SEP
						+ row.getDocumento().getTipoDocumento().getCausaleMagazzino()
								.getDescrizione() + SEP
						+ row.getMagFisico().getDescrizione() + SEP
						+ getNf().format(row.getQuantita()) + SEP
						+ getNf().format(row.getKg()) + SEP 
						+ getNf().format(row.getMt()) + SEP
						+ getNf().format(row.getNr()) ;
	
					// HTML entities kept in descriptions are turned into plain characters for the
					// CSV.
					s1 = s1.replace("&euro;", "\u20AC"); // Euro
					s1 = s1.replace("&raquo;", "-->");
					outCvsFile.writeLine(s1);
				}
				} finally {
				outCvsFile.closeFile();
				}
			} catch (Exception e) {
				handleDebug(e);
			}
		}
	}

	public void creaFileCvsCompattoMov(RigaDocumentoCR CR) {
		try {
			 @SuppressWarnings("unchecked")
			Vectumerator<RigaDocumento> list = findByCRCompatto(CR, 0, 0);
			 
			CR.setFileName(getPathTmp() + "movMagazzinoCompatto_" + CR.getId_users() + ".csv");
			String theCvsFile = getDocBase() + CR.getFileName();
			String SEP = ";";

			new File(theCvsFile).delete();
			FileWr outCvsFile = new FileWr(theCvsFile, false);
			try {
			String s1;
			s1 = "Cod. Articolo" + SEP + "Articolo" + SEP + "Tipo" + SEP
					+ "Disp.Art." + SEP + "Q.ta"+ SEP + "Kg" + SEP + "Mt" + SEP + "Nr.";

			outCvsFile.writeLine(CR.getDescrizioneCR());
			outCvsFile.writeLine(s1);
			while (list.hasMoreElements()) {
				RigaDocumento row = list.nextElement();
				s1 = row.getCodiceArticolo()
					+ SEP + row.getDescrizioneArticolo() + SEP
					+ row.getArticolo().getTipo().getDescrizioneCompleta() + SEP 
					+ getNf().format(row.getArticolo().getQuantita()) + SEP
					+ getNf().format(row.getQuantita()) + SEP
					+ getNf().format(row.getKg()) + SEP
					+ getNf().format(row.getMt()) + SEP
					+ getNf().format(row.getNr()) ;
				s1 = s1.replace("&euro;", "\u20AC"); // Euro
				s1 = s1.replace("&raquo;", "-->");
				outCvsFile.writeLine(s1);
			}
			} finally {
			outCvsFile.closeFile();
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	public ResParm deleteM()  {
		 // Synchronized on this instance only, so deleting the same line from other objects is not
		 // serialized.
		 synchronized(this) {
			try {
				// A loading movement cannot be undone once its stock has been unloaded, or while a
				// booking holds its serial.
				if (this.getId_articolo()>0 && this.getDocumento().getTipoDocumento().getCausaleMagazzino().getFlgCaricoArrivo() > 0) {
					Movimento mov = new Movimento(this.getApFull());
					mov.findDisponibilitaPuntualeMagazziniInterni(this.getId_articolo(), this.getId_articoloVariante(), this.getId_articoloTaglia(), this.getSeriale(), 0);
					
					if (mov.getQuantita() < this.getQuantita())
						return new ResParm(false, "ERRORE! "
							+ "Quantit\u00e0 non pi\u00f9 disponibile in magazzino. E' stato effettuato uno scarico!");
					
					RigaDocumento rd = new RigaDocumento(this.getApFull());
					rd.findRigaImpegnoBySeriale(this.getId_articolo(), this.getId_articoloVariante(), this.getSeriale()) ;
					if (rd.getDBState() == 1)
						return new ResParm(false, "ERRORE! "
								+ " Esiste una prenotazione per questo seriale!");					
				}
				// A copy is kept because the parent line and the booking state are still needed
				// after super.delete has removed the record.
				RigaDocumento bean = (RigaDocumento) this.clone();
				
				// Dependent records go first: RigaDocumentoP lines, then PM links, where tipologia
				// 3 removes this line's PM record and tipologia 4 removes the ones that picked
				// this line. After that the movement is cancelled and availability refreshed, and
				// only then is the line itself deleted.
				Vectumerator vec = new RigaDocumentoP(this.getApFull()).findByRigaDocumento(this.getId_rigaDocumento(), 0, 0);
				while( vec.hasMoreElements()) {
					DbInterface row = (DbInterface) vec.nextElement();
					row.delete();
				}
				
				if (this.getDocumento().getTipoDocumento().getFlgTipologia() == 3) {
					RigaDocumentoPM rdPM = new RigaDocumentoPM(this.getApFull());
					rdPM.findByRigaDocumento(this.getId_rigaDocumento());
					if (rdPM.getDBState() == 1)
						rdPM.delete();
				}
				
				if (this.getDocumento().getTipoDocumento().getFlgTipologia() == 4) {
					RigaDocumentoPM rdPM = new RigaDocumentoPM(this.getApFull());
					vec = rdPM.findByRigaDocumentoPrelevata(this.getId_rigaDocumento());
					while( vec.hasMoreElements()) {
						DbInterface row = (DbInterface) vec.nextElement();
						row.delete();
					}
				}				

				cancellaMovimento(bean, 0, 0);
				Movimento.aggiornaDispo(getApFull(), this.getId_articolo(),this.getId_articoloVariante(), this.getId_articoloTaglia(), this.getLastUpdId_user());
				ResParm rp = super.delete();

				if (rp.getStatus()) {
					// A line taken from a parent line makes the parent open again: it is no longer
					// picked, and its document loses its closing date and its picked flag.
					if (bean.getId_rigaDocumentoPadre() != 0) {
						RigaDocumento beanPadre = new RigaDocumento(this.getApFull());
						beanPadre.findByPrimaryKey(bean.getId_rigaDocumentoPadre());
						beanPadre.setFlgRigaPrelevata(0);
						// rp now holds the parent's save result, not the result of the delete.
						rp = beanPadre.save();
						Documento doc = new Documento(getApFull());
						doc.findByPrimaryKey(beanPadre.getId_documento());
						doc.setDataChiusura(null);
						doc.setFlgDocumentoPrelevato(0);
						doc.save();
					}
					if (bean.getDocumento().getTipoDocumento().getId_causaleMagazzino() >0 ||
						bean.getDocumento().getTipoDocumento().getFlgTipologia() == 4) {
						bean.checkStatoPrenotazione();
					}
				}
				return rp; 
			} catch (Exception e) {
				// Exceptions come back as a failed ResParm carrying the message, not thrown.
				return new ResParm(false, e.getMessage());
			}
		}
	}

	/**
	 * Always returns a successful ResParm. With all three ids 0 nothing is touched.
	 */
	public static ResParm aggiornaDispo(ApplParmFull ap, long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, long l_id_users) {
		ResParm rp = new ResParm(true);
		if (l_id_articolo != 0 || l_id_articoloVariante != 0 || l_id_articoloTaglia != 0) {
			RigaDocumento rigaDocumento = new RigaDocumento(ap);
			rigaDocumento.findMagDisponibilitaPuntualeMagazziniInterni(l_id_articolo,l_id_articoloVariante, l_id_articoloTaglia,"",0);
			
			Articolo art = new Articolo(ap);
			art.findByPrimaryKey(l_id_articolo);
			art.resetCalcoloQuantita();		
			// For warehouse types 0 and 9 the article is always marked available. For the others,
			// availability follows the total quantity in internal warehouses, so 0 or less means
			// not available.
			if (!(art.getTipo().getFlgTipoMagazzino() == 0 || 
				art.getTipo().getFlgTipoMagazzino() == 9)) {
				if (l_id_articoloTaglia > 0) { 
					ArticoloTaglia bean = new ArticoloTaglia(ap);
					bean.findByPrimaryKey(l_id_articoloTaglia);
					bean.resetCalcoloQuantita(); 
				}
				if (l_id_articoloVariante > 0) { 
					ArticoloVariante bean = new ArticoloVariante(ap);
					bean.findByPrimaryKey(l_id_articoloVariante);
					bean.resetCalcoloQuantita(); 
				}
					
				art.setFlgDispo(rigaDocumento.getQuantita() > 0 ? 1 : 0);
				
			} else {
				System.out.println("ATTENZIONE!!!!aggiornaDispo");
				art.setFlgDispo(1);
			}
			art.save();
			rigaDocumento.resetStatoPrenotazioneByArticolo(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia);
		}
		return rp;
	}

	/**
	 * Fills this object's nr, kg and mt with the sums of the movement lines
	 * (id_rigaDocumentoMov>0) that picked the given line; nothing is returned.
	 */
	public void getMagQuantitaPrelevatoByRigaDocumentoPrelevata(long l_id_rigaDocumento) {
		String s_Sql_Find = "select SUM(nr) as nr, SUM(kg) as kg, SUM(mt) as mt from RIGA_DOCUMENTO AS A";
		
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		wc.addWc("A.id_rigaDocumentoMov>0");
		wc.addWc("A.id_rigaDocumentoPrelevata=" + l_id_rigaDocumento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Same sums, but over the movement lines whose own id_rigaDocumento is the given one.
	 */
	public void getMagQuantitaPrelevatoByRigaDocumento(long l_id_rigaDocumento) {
		String s_Sql_Find = "select SUM(nr) as nr, SUM(kg) as kg, SUM(mt) as mt from RIGA_DOCUMENTO AS A";
		
		String s_Sql_Order = "";
		WcString wc = new WcString();
		
		wc.addWc("A.id_rigaDocumentoMov>0");
		wc.addWc("A.id_rigaDocumento=" + l_id_rigaDocumento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public Vectumerator<RigaDocumento> findRigheReportArticoliCsv(DocumentoCR CR)
	{
		Documento doc = new Documento(getApFull());	
		StringBuffer s_Sql_Find = new StringBuffer("select  B.* from DOCUMENTO AS A ");
		String s_Sql_Order;
		
		// Supplier documents of tipologia 1 or 2 are sorted by dataRiferimento; every other
		// document type is sorted by dataDocumento. The id_esercizio and progDocumento keys break
		// ties on the same date.
		if(CR.getTipoDocumento().getFlgClienteFornitore().equals("F")&&
		   (CR.getTipoDocumento().getFlgTipologia()==1||
		    CR.getTipoDocumento().getFlgTipologia()==2)
		   )
		{
			if(CR.getFlgOrderBy()==1)
				s_Sql_Order=" order by A.dataRiferimento asc, A.id_esercizio asc, A.progDocumento asc";
			else
				s_Sql_Order=" order by A.dataRiferimento desc, A.id_esercizio desc, A.progDocumento desc";
		}
		else
		{
			if(CR.getFlgOrderBy()==1)
				s_Sql_Order=" order by A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc";
			else
				s_Sql_Order=" order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc";
		}

		WcString wc = new WcString(); 
		// This fills s_Sql_Find and wc from CR. The statement text must be complete before
		// prepareStatement, and the dates are bound on the prepared statement afterwards.
		doc.findByCRCreateWC(CR,s_Sql_Find,  wc);	
		
	    try
	    {
	      PreparedStatement stmt =   
	            getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
	            
	    	// The date placeholders come from findByCRCreateWC, so both calls must receive the
	    	// same CR.
	    	doc.findByCRCreateStmtDate( CR,stmt);
	      return  findRows(stmt);
	    }
	    catch (SQLException e)
	    {
	      handleDebug(e);
	      return AB_EMPTY_VECTUMERATOR;
	    }   
	}

	public ResParm superDelete()
	{
		// The row is deleted only when checkEMSTA passes. Otherwise the same ResParm is returned,
		// with its message copied into the info message.
		ResParm rp = getDocumento().checkEMSTA();
		if(rp.getStatus()==true)
			return super.delete();
		else
		{
			rp.setInfoMsg(rp.getMsg());
			return rp;
		}
	}

	public long getId_articoloFilatoColore() 
	{
		return id_articoloFilatoColore;
	}

	public void setId_articoloFilatoColore(long id_articoloFilatoColore) 
	{
		this.id_articoloFilatoColore = id_articoloFilatoColore;
		// This drops the cached object so it no longer refers to the old id.
		setArticoloFilatoColore(null);
	}

	public ArticoloFilatoColoreRitorto getArticoloFilatoColoreRitorto() 
	{
		// The object is loaded through getSecondaryObject using the id, and the result is kept in
		// the field.
		articoloFilatoColoreRitorto=(ArticoloFilatoColoreRitorto)getSecondaryObject(articoloFilatoColoreRitorto, ArticoloFilatoColoreRitorto.class, getId_articoloFilatoColoreRitorto());
		return articoloFilatoColoreRitorto;
	}

	public void setArticoloFilatoColore(ArticoloFilatoColore articoloFilatoColore) 
	{
		this.articoloFilatoColore = articoloFilatoColore;
	}

	public long getId_pezza() 
	{
		return id_pezza;
	}

	public void setId_pezza(long id_pezza) 
	{
		this.id_pezza = id_pezza;
	}

	public Pezza getPezza() 
	{
		return pezza;
	}

	public void setPezza(Pezza pezza) 
	{
		this.pezza = pezza;
	}

	public long getId_faseLavorazione() 
	{
		return id_faseLavorazione;
	}

	public void setId_faseLavorazione(long id_faseLavorazione) 
	{
		this.id_faseLavorazione = id_faseLavorazione;
	}

	public FaseLavorazione getFaseLavorazione() 
	{
		return faseLavorazione;
	}

	public void setFaseLavorazione(FaseLavorazione faseLavorazione) 
	{
		this.faseLavorazione = faseLavorazione;
	}

	/**
	 * Nets kg, mt and nr over document rows that have a warehouse, with each quantity signed by
	 * segnoMov. The sums go to this object through findFirstRecord. A zero or empty filter is left
	 * out.
	 */
	public void findMagDisponibilita(long l_id_articolo,long l_id_articoloVariante,long l_id_articoloTaglia,String l_seriale,long l_tipologia_magfisico,
											long l_id_clifor,Date dataA)
	{
		boolean guidoreni = false;
		if(guidoreni==false)
		{
			String s_Sql_Sum=" SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
			String s_Sql_colonne="";
			String s_Sql_join="";
			
			WcString wc  = new WcString();
			wc.addWc("A.id_magFisico>0");
			if(l_id_articolo!=0)
			{
				wc.addWc(" A.id_articolo = "      +l_id_articolo);
				s_Sql_colonne+=" A.id_articolo,";
			}
			if(l_id_articoloVariante!=0)
			{
				wc.addWc(" A.id_articoloVariante = " +l_id_articoloVariante);
				s_Sql_colonne+=" A.id_articoloVariante,";
			}
			if(l_id_articoloTaglia!=0)
			{
				wc.addWc(" A.id_articoloTaglia = " +l_id_articoloTaglia);
				s_Sql_colonne+=" A.id_articoloTaglia,";
			}
			if(l_seriale!=null && !l_seriale.isEmpty())
			{
				// Every filtered column is also added to the select and group by lists. That way
				// the sums are reported per chosen key.
				wc.addWc(" A.seriale = ?");
				s_Sql_colonne+=" A.seriale,";
			}
			if(l_id_clifor!=0)
			{
				wc.addWc(" A.id_clifor = "        +l_id_clifor       );
				s_Sql_colonne+=" A.id_clifor,";
			}
			
			
			if(dataA!=null)
			{
				s_Sql_join=" INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
				// Only documents dated on or before dataA are counted, and this needs the
				// DOCUMENTO join.
				wc.addWc(" DOC.dataDocumento <= ?");
				s_Sql_Sum+=s_Sql_join;
			}
			
			if(l_tipologia_magfisico!=0)
			{
				// MAG_FISICO is joined through the comma in FROM together with the A.id_magFisico
				// = B.id_magFisico condition below.
				wc.addWc(" B.flgTipo = "         +l_tipologia_magfisico   );
				s_Sql_Sum   +=" , MAG_FISICO AS B";
				wc.addWc(" A.id_magFisico = B.id_magFisico ");
			}


			String s_sql_groupby="";
			if(!s_Sql_colonne.isEmpty())
				s_sql_groupby=" group by "+s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
	
			PreparedStatement stmt;
			try 
			{
				stmt = getConn().prepareStatement("select "+s_Sql_colonne+s_Sql_Sum+wc.toString()+s_sql_groupby);
				int paramIndex = 0;
				// Values must be bound in the order their placeholders were added: seriale first,
				// then the date.
				if(l_seriale!=null && !l_seriale.isEmpty())
					stmt.setString(++paramIndex, l_seriale);
				if(dataA!=null)
					stmt.setDate(++paramIndex, dataA);
				findFirstRecord(stmt);
				
			}
			catch (SQLException e) 
			{
				handleDebug(e);
			}
		}
	
	}

	/**
	 * flgTipoRicerca 0 limits the rows to those with a warehouse. Values 1 and 2 limit them to
	 * warehouses of that tipo, and 3 to warehouses of either tipo. l_flgCliFor must not be null
	 * because isEmpty is called on it.
	 */
	public void findMagFilatoDisponibilitaPuntuale(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale, long l_id_magfisico, long l_id_clifor, long flgTipoRicerca, String l_flgCliFor)
	{
		String s_Sql_Sum=" SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr from RIGA_DOCUMENTO AS A";
		String s_Sql_colonne="";
		
		
		WcString wc  = new WcString();
		if(flgTipoRicerca==0)
			wc.addWc("A.id_magFisico>0");
		
		
		if(l_id_articoloFilato>0 || l_id_coloreFilato>0)
		{
			// The F filters below refer to this join.
			s_Sql_Sum+=" inner join ARTICOLO_FILATO_COLORE AS F ON A.id_articoloFilatoColore=F.id_articoloFilatoColore";
		}
		if(!l_flgCliFor.isEmpty())
		{
			s_Sql_Sum+=" inner join CLIFOR AS CF ON A.id_clifor=CF.id_clifor";
		}
		if(l_id_articoloFilatoColore!=0)
		{
			wc.addWc(" A.id_articoloFilatoColore = "+l_id_articoloFilatoColore);
			s_Sql_colonne+=" A.id_articoloFilatoColore,";
		}
		if(l_id_articoloFilato!=0)
		{
			wc.addWc(" F.id_articoloFilato = "+l_id_articoloFilato);
			s_Sql_colonne+=" F.id_articoloFilato,";
		}
		if(l_id_coloreFilato!=0)
		{
			wc.addWc(" F.id_coloreFilato = "+l_id_coloreFilato);
			s_Sql_colonne+=" F.id_coloreFilato,";
		}
		if(l_id_magfisico!=0)
		{
			wc.addWc(" A.id_magFisico = "+l_id_magfisico);
			s_Sql_colonne+=" A.id_magFisico,";
		}
		if(!l_flgCliFor.isEmpty())
		{
			// This placeholder comes before seriale, so l_flgCliFor is bound first.
			wc.addWc(" A.id_clifor=?");
			s_Sql_colonne+=" A.id_clifor,";
		}

		// without an explicit warehouse, restrict to the warehouses of the requested type(s)
		StringBuilder mf= new StringBuilder("");
		if(flgTipoRicerca>0)
		{
			// An explicit warehouse takes priority, and then no list of warehouses by tipo is
			// built.
			if(l_id_magfisico==0)
			{
				MagFisico mag = new MagFisico(getApFull());
				Vectumerator<MagFisico> vecMag;
				if(flgTipoRicerca==1 || flgTipoRicerca==3)
				{
					vecMag = mag.findByTipo(1);
					if(vecMag.hasMoreElements())
					{
						while(vecMag.hasMoreElements())
						{
							mag=vecMag.nextElement();
							if(mf.length()>0)
								mf.append(" OR ");
							mf.append(" A.id_magFisico = "+mag.getId_magFisico());
						}
					}
				}
				if(flgTipoRicerca==2 || flgTipoRicerca==3)
				{
					vecMag = mag.findByTipo(2);
					if(vecMag.hasMoreElements())
					{
						while(vecMag.hasMoreElements())
						{
							mag=vecMag.nextElement();
							if(mf.length()>0)
								mf.append(" OR ");
							mf.append(" A.id_magFisico = "+mag.getId_magFisico());
						}
					}
				}
				
				
			}
		}
		if(mf.length()>0)
		{
			// The OR list is wrapped in parentheses, with the opening one added by addWc, so the
			// ORs cannot mix with the other AND conditions. If no warehouse of the tipo is found,
			// no restriction is added.
			mf.append(")");
			wc.addWc("("+mf.toString());
			s_Sql_colonne+=" A.id_magFisico,";
		}
		
		if(l_seriale!=null && !l_seriale.isEmpty())
		{
			wc.addWc(" seriale = ?");
			s_Sql_colonne+=" seriale,";
		}
		
		if(l_id_clifor!=0)
		{
			wc.addWc(" id_clifor = "+l_id_clifor);
			s_Sql_colonne+=" id_clifor,";
		}
		
		String s_sql_groupby="";
		if(!s_Sql_colonne.isEmpty())
			s_sql_groupby=" group by "+s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
		
		
		try 
		{
			PreparedStatement stmt = getConn().prepareStatement("select "+s_Sql_colonne+s_Sql_Sum+wc.toString()+s_sql_groupby);
			int paramIndex = 0;
			// The binding order follows the placeholder order in wc: flgCliFor, then seriale.
			if(!l_flgCliFor.isEmpty())
				stmt.setString(++paramIndex, l_flgCliFor);
			if(l_seriale!=null && !l_seriale.isEmpty())
				stmt.setString(++paramIndex, l_seriale);
			findFirstRecord(stmt);
		}
		catch (SQLException e) 
		{
			handleDebug(e);
		}		

		
	}

	/**
	 * This is the same netting as findMagDisponibilita, but filtered by a single warehouse. When
	 * no warehouse is given, every row that has a warehouse is counted.
	 */
	public void findMagFisicoDisponibilita(long l_id_articolo,long l_id_articoloVariante,long l_id_articoloTaglia,String l_seriale,long l_id_magFisico,
										long l_id_clifor,Date dataA)
	{
		boolean guidoreni = false;
		
		if(guidoreni==false)
		{
			String s_Sql_Sum=" SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
			String s_Sql_colonne="";
			String s_Sql_join="";
			
			WcString wc  = new WcString();
			if(l_id_articolo!=0)
			{
				wc.addWc(" A.id_articolo = "      +l_id_articolo);
				s_Sql_colonne+=" A.id_articolo,";
			}
			if(l_id_articoloVariante!=0)
			{
				wc.addWc(" A.id_articoloVariante = " +l_id_articoloVariante);
				s_Sql_colonne+=" A.id_articoloVariante,";
			}
			if(l_id_articoloTaglia!=0)
			{
				wc.addWc(" A.id_articoloTaglia = " +l_id_articoloTaglia);
				s_Sql_colonne+=" A.id_articoloTaglia,";
			}
			if(l_seriale!=null && !l_seriale.isEmpty())
			{
				wc.addWc(" A.seriale = ?");
				s_Sql_colonne+=" A.seriale,";
			}
			if(l_id_clifor!=0)
			{
				wc.addWc(" A.id_clifor = "        +l_id_clifor       );
				s_Sql_colonne+=" A.id_clifor,";
			}
			
			if(dataA!=null)
			{
				s_Sql_join=" INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
				wc.addWc(" DOC.dataDocumento <= ?");
				s_Sql_Sum+=s_Sql_join;
			}
			
			if(l_id_magFisico!=0)
			{
				wc.addWc(" A.id_magFisico = "         +l_id_magFisico        );
				s_Sql_colonne+=" A.id_magFisico,";
			}
			else
			{
				wc.addWc("A.id_magFisico>0");
			}
	
	
			String s_sql_groupby="";
			if(!s_Sql_colonne.isEmpty())
				s_sql_groupby=" group by "+s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
	
			PreparedStatement stmt;
			try 
			{
				stmt = getConn().prepareStatement("select "+s_Sql_colonne+s_Sql_Sum+wc.toString()+s_sql_groupby);
				int paramIndex = 0;
				if(l_seriale!=null && !l_seriale.isEmpty())
					stmt.setString(++paramIndex, l_seriale);
				if(dataA!=null)
					stmt.setDate(++paramIndex, dataA);
				findFirstRecord(stmt);
				
			}
			catch (SQLException e) 
			{
				handleDebug(e);
			}
		}
	}

	/**
	 * Balances per article, variant and size, returned one page at a time.
	 */
	public Vectumerator findMagSaldiArticoloVarianteTagliaByCR(RigaDocumentoCR CR,int pageNumber,int pageRows)
	{
		
		String s_Sql_Find = "select B.id_articolo, C.id_articoloVariante,T.id_articoloTaglia ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from ARTICOLO AS B  "+
				" LEFT JOIN ARTICOLO_VARIANTE AS C ON B.id_articolo=C.id_articolo "+
				" LEFT JOIN ARTICOLO_TAGLIA AS T ON T.id_articolo=B.id_articolo "+
				" LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articolo=B.id_articolo  and A.id_articoloVariante=C.id_articoloVariante and A.id_articoloTaglia=T.id_articoloTaglia "+
				"left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
		if(CR.getFlgTipoMagazzino()>0)
			s_Sql_Find+=" and D.flgTipo = "+CR.getFlgTipoMagazzino();
		String s_Sql_Group=" group by B.id_articolo, C.id_articoloVariante,T.id_articoloTaglia";
		String s_Sql_Order=" order by B.nome, C.nomeV, A.id_articoloTaglia ";
		String s_Sql_Having="";
		// flgInMagazzino 1 keeps groups where any quantity is positive. A value of 2 keeps groups
		// where any quantity is negative. Any other value keeps all groups.
		if(CR.getFlgInMagazzino()==1)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";
		else if(CR.getFlgInMagazzino()==2)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";
		
		WcString wc  = new WcString();
		wc.addWc("A.id_magFisico>0");
		

		// An empty search text or a lone "*" adds no text filter.
		if(!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*"))
		{
			String star = "";
			String temp = CR.getSearchTxt();
			temp=prepareInputMySqlString(temp, true);
			// A "*" typed by the user works as the SQL wildcard.
			temp=temp.replace("*", "%");

			StringTokenizer st = new StringTokenizer(temp.trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) 
			{
				// The first word must match at the start of the field, and later words may match
				// anywhere. For example, "ros 40" gives 'ros%' AND '%40%'. All words must match.
				String token = star+st.nextToken();
				// codiciAlternativi is matched after a comma, so each word is compared to the
				// start of one alternative code.
				txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," +  token + "%')");
				if(st.hasMoreTokens())
				{
					txt.append(" and ");
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		if(CR.getId_articolo()>0)			
			wc.addWc("B.id_articolo = "+CR.getId_articolo());
		if(CR.getId_articoloVariante()>0)
			wc.addWc("C.id_articoloVariante = "+CR.getId_articoloVariante());
		if(CR.getId_magFisico()>0)
			wc.addWc(" A.id_magFisico = "+CR.getId_magFisico()        );
		if(CR.getId_clifor()>0)
			wc.addWc(" A.id_clifor = "+CR.getId_clifor()        );

		PreparedStatement stmt;
		try 
		{
			stmt =   
					getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Group+s_Sql_Having+s_Sql_Order); 
			return  findRows(stmt,pageNumber,pageRows);
		}
		catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}   
	}

	/**
	 * Balances per article and variant, built the same way as the size version.
	 */
	public Vectumerator findMagSaldiArticoloVarianteByCR(RigaDocumentoCR CR,int pageNumber,int pageRows)
	{
		
		String s_Sql_Find = "select B.id_articolo, C.id_articoloVariante ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from ARTICOLO AS B  "+
				" LEFT JOIN ARTICOLO_VARIANTE AS C ON B.id_articolo=C.id_articolo "+
				
				" LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articolo=B.id_articolo  and A.id_articoloVariante=C.id_articoloVariante "+
				"left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
		if(CR.getFlgTipoMagazzino()>0)
			s_Sql_Find+=" and D.flgTipo = "+CR.getFlgTipoMagazzino();
		// Grouping also includes A.id_articoloTaglia, so each size stays on its own row.
		String s_Sql_Group=" group by B.id_articolo, C.id_articoloVariante, A.id_articoloTaglia";
		String s_Sql_Order=" order by B.nome, C.nomeV, A.id_articoloTaglia ";
		String s_Sql_Having="";
		if(CR.getFlgInMagazzino()==1)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";
		else if(CR.getFlgInMagazzino()==2)
			s_Sql_Having=" Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";
		
		WcString wc  = new WcString();
		wc.addWc("A.id_magFisico>0");
		

		if(!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*"))
		{
			String star = "";
			String temp = CR.getSearchTxt();
			temp=prepareInputMySqlString(temp, true);
			temp=temp.replace("*", "%");

			StringTokenizer st = new StringTokenizer(temp.trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) 
			{
				String token = star+st.nextToken();
				txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," +  token + "%')");
				if(st.hasMoreTokens())
				{
					txt.append(" and ");
					star = "%";
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		if(CR.getId_articolo()>0)			
			wc.addWc("B.id_articolo = "+CR.getId_articolo());
		if(CR.getId_magFisico()>0)
			wc.addWc(" A.id_magFisico = "+CR.getId_magFisico()        );
		if(CR.getId_clifor()>0)
			wc.addWc(" A.id_clifor = "+CR.getId_clifor()        );

		PreparedStatement stmt;
		try 
		{
			stmt =   
					getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Group+s_Sql_Having+s_Sql_Order); 
			return  findRows(stmt,pageNumber,pageRows);
		}
		catch (SQLException e)
		{
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}   
	}

    /**
     * Balances per article and taglia: each quantity is multiplied by segnoMov and summed, and
     * results are paged by findRows.
     */
    public Vectumerator findMagSaldiArticoloTagliaByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select B.id_articolo, T.id_articoloTaglia ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr " +
                "from ARTICOLO AS B " +
                " LEFT JOIN ARTICOLO_TAGLIA AS T ON T.id_articolo=T.id_articolo  " +
                " LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articolo=B.id_articolo  and A.id_articoloTaglia=T.id_articoloTaglia " +
                "left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";

        // The magazzino type is appended to the ON clause of the MAG_FISICO join, so it decides
        // which D rows match, not which movements are summed.
        if (CR.getFlgTipoMagazzino() > 0) {
            s_Sql_Find = s_Sql_Find + " and D.flgTipo = " + CR.getFlgTipoMagazzino();
        }

        String s_Sql_Group = " group by B.id_articolo, T.id_articoloTaglia";

        String s_Sql_Order = " order by B.nome, B.nome, A.id_articoloTaglia ";

        String s_Sql_Having = "";
        // 1 keeps groups where any of kg, mt or nr is positive, 2 keeps groups where any is
        // negative, and any other value adds no HAVING.
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";

        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";

        }

        WcString wc = new WcString();
        // Because this condition is in the WHERE clause, rows where RIGA_DOCUMENTO found no match
        // (null A.id_magFisico) fail it, so articles with no movements are left out even though
        // the joins are LEFT.
        wc.addWc("A.id_magFisico>0");

        // Search text is split on spaces and every token must match (AND). The first token matches
        // as a prefix, later tokens anywhere, and '*' is a wildcard. Example: "cot 40" gives
        // codice like 'cot%' ... and codice like '%40%' .... A lone "*" means no filter.
        // getSearchTxt must not be null.
        if (!CR.getSearchTxt().isEmpty() && ! CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            // '*' is turned into '%' only after prepareInputMySqlString has run, so the user's
            // star reaches the query as a LIKE wildcard.
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");


            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" +
                        token + "%' or B.nome like '" +
                        token + "%' or B.codiceProduttore like '" +
                        token + "%' or B.codiciAlternativi like '%," +
                        token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }
            }
            txt.append(")");

            wc.addWc(txt.toString());

        }

        if (CR.getId_articolo() > 0) {
            wc.addWc("B.id_articolo = " + CR.getId_articolo());
        }


        if (CR.getId_magFisico() > 0) {
            wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
        }

        if (CR.getId_clifor() > 0) {
            wc.addWc(" A.id_clifor = " + CR.getId_clifor());
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);

        } catch (SQLException e) {
            handleDebug(e);
        }

        // An SQLException is logged and turned into an empty result, so callers cannot tell a
        // failure from no rows.
        return AB_EMPTY_VECTUMERATOR;


    }

    /**
     * Each article's volume in cm3 is volumeM3*1,000,000 + volumeCm3, so 0.002 m3 plus 500 cm3
     * gives 2,500 cm3. Only rows whose id_rigaDocumentoMov is 0 or null count. Any error returns
     * 0.
     */
    public long getVolumeCm3ByDocumento(long l_id_documento) {

        long volCM3 = 0;
        String s_Sql_Find = "select sum((B.volumeM3*1000000 +B.volumeCm3 )* A.quantita) as _sum " +
                " from RIGA_DOCUMENTO AS A " +
                " left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";

        WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
        wc.addWc("A.id_documento=" + l_id_documento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find +
                            wc);
            // The cast drops any fractional cm3.
            volCM3  = (long)getSum(stmt);

        } catch (Exception e) {
            handleDebug(e,0);

        }
        return volCM3;
    }

    public long getPesoKgByDocumento(long l_id_documento) {

        long pesoKg = 0;
        String s_Sql_Find = "select sum(B.pesoKg* A.quantita) as _sum " +
                " from RIGA_DOCUMENTO AS A " +
                " left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";

        WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
        wc.addWc("A.id_documento=" + l_id_documento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find +
                            wc);
            // The cast drops fractions, so 2.7 kg is returned as 2.
            pesoKg  = (long)getSum(stmt);
        } catch (Exception e) {
            handleDebug(e,0);

        }
        return pesoKg;
    }

    /**
     * Converts the cm3 total to m3 at scale 4, so 2,500 cm3 gives 0.0025.
     */
    public double getVolumeM3ByDocumento(long l_id_documento) {


        DoubleOperator dop = new DoubleOperator(getVolumeCm3ByDocumento(l_id_documento));
        dop.setScale(4,5);
        dop.divide(1E06F);

        return dop.getResult();

    }

    /**
     * Loads the summed kg, mt and nr into this object through findFirstRecord. A zero id, null or
     * empty seriale and null date each switch their filter off. l_flgCliFor must not be null.
     */
    public void findMagTessutoDisponibilita(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale, long l_id_magFisico,long l_tipologia_magfisico, long l_flgStatoLavorazione, long l_id_clifor, String l_flgCliFor, Date dataA) {
        String s_Sql_Sum = " SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov)" +
                " as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  inner join DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
        String s_Sql_colonne = "";
        String s_Sql_join = "";
        WcString wc = new WcString();

        // Tipologia 0 means any magazzino with a positive id. Otherwise only magazzini whose
        // flgTipo equals it are counted.
        if (l_tipologia_magfisico != 0 ) {
            s_Sql_Sum += " inner join MAG_FISICO AS B ON A.id_magFisico=B.id_magFisico";
            s_Sql_colonne += " A.id_magFisico,";
            wc.addWc(" B.flgTipo = " + l_tipologia_magfisico);
        } else {
            wc.addWc("A.id_magFisico>0");
        }

        if (l_id_articoloTessuto > 0 ) {
            s_Sql_Sum += " inner join ARTICOLO_TESSUTO AS F ON A.id_articoloTessuto=F.id_articoloTessuto";
            s_Sql_colonne += " A.id_articoloTessuto,";
        }

        if (l_id_articoloTessuto != 0 ) {
            wc.addWc(" A.id_articoloTessuto = " + l_id_articoloTessuto);
            s_Sql_colonne += " A.id_articoloTessuto,";
        }

        if (l_id_articoloTessutoColore != 0 ) {
            wc.addWc(" A.id_articoloTessutoColore = " + l_id_articoloTessutoColore);
            s_Sql_colonne += " A.id_articoloTessutoColore,";
        }

        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" A.seriale = ?");
            s_Sql_colonne += " A.seriale,";
        }

        if (l_id_clifor != 0 ) {
            wc.addWc(" A.id_clifor = " + l_id_clifor);
            s_Sql_colonne += " A.id_clifor,";
        }

        if (!l_flgCliFor.isEmpty()) {
            wc.addWc(" A.id_clifor=?");
            s_Sql_colonne += " A.id_clifor,";
        }
        // -1 or 100 selects documents with status 0, null or 100. Any other value selects
        // documents strictly between 0 and 100.
        if (l_flgStatoLavorazione  !=-1 && l_flgStatoLavorazione !=100) {
        wc.addWc("(DOC.flgStatoLavorazione>0 and DOC.flgStatoLavorazione <100)");
        } else {
        	wc.addWc("(DOC.flgStatoLavorazione=0 or DOC.flgStatoLavorazione is null  or DOC.flgStatoLavorazione=100)");
        }
        if (dataA != null) {
            wc.addWc(" DOC.dataDocumento <= ?");
            s_Sql_Sum += s_Sql_join;

        }

        String s_sql_groupby = "";
        // Each grouped column ends in a comma so the list joins straight onto the SUM columns in
        // the select. The last comma is cut here. With no columns there is no GROUP BY and the
        // sums cover every matching row.
        if (!s_Sql_colonne.isEmpty()) {
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    "select " + s_Sql_colonne  + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // parameters are bound in the order their conditions were added
            int paramIndex = 1;
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(paramIndex++, l_seriale);
            }
            if (!l_flgCliFor.isEmpty()) {
                stmt.setString(paramIndex++, l_flgCliFor);
            }
            if (dataA != null) {
                stmt.setDate(paramIndex, dataA);
            }
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public void findMagTessutoDisponibilitaGlobaleMagazziniInterniEsterni(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale,long l_id_clifor) {
        // Any magazzino, state -1 and no date limit.
        findMagTessutoDisponibilita(0, 0, l_seriale,0,0, -1,l_id_clifor,"",DATA_NULL);
    }

    public void findMagTessutoDisponibilitaPuntualeOLD(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale,long l_id_magfisico, long l_flgStatoLavorazione,long l_id_clifor
            ,long flgTipoRicerca,String l_flgCliFor) {
        String s_Sql_Sum = " SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr from RIGA_DOCUMENTO AS A";
        String s_Sql_colonne = "";
        WcString wc = new WcString();

        // Only flgTipoRicerca 0 requires a positive magazzino id here. For other values the
        // magazzino list built below takes its place.
        if (flgTipoRicerca==0) {
        	wc.addWc("A.id_magFisico>0");
        }

        // A colore id takes precedence over the tessuto id for both the join and the filter.
        if (l_id_articoloTessutoColore > 0 ) {
            s_Sql_Sum += " inner join ARTICOLO_TESSUTO_COLORE AS F ON A.id_articoloTessutoColore=F.id_articoloTessutoColore";

        } else if (l_id_articoloTessuto > 0 ) {
            s_Sql_Sum += " inner join ARTICOLO_TESSUTO AS F ON A.id_articoloTessuto=F.id_articoloTessuto";
        }

        if (!l_flgCliFor.isEmpty()) {
            s_Sql_Sum += " inner join CLIFOR AS CF ON A.id_clifor=CF.id_clifor";
        }


        if (l_id_articoloTessutoColore > 0 ) {
            wc.addWc(" A.id_articoloTessutoColore = " + l_id_articoloTessutoColore);
            s_Sql_colonne += " A.id_articoloTessutoColore,";
        } else if (l_id_articoloTessuto !=  0 ) {
            wc.addWc(" A.id_articoloTessuto = " + l_id_articoloTessuto);
            s_Sql_colonne += " A.id_articoloTessuto,";
        }

        if (l_id_magfisico != 0 ) {
            wc.addWc(" id_magFisico = " + l_id_magfisico);
            s_Sql_colonne += " id_magFisico,";
        }

        if (!l_flgCliFor.isEmpty()) {
            wc.addWc(" A.id_clifor=?");
            s_Sql_colonne += " A.id_clifor,";
        }
        
        StringBuilder mf = new StringBuilder("");
        // With no explicit magazzino, 1 collects magazzini of flgTipo 1, 2 those of flgTipo 2, and
        // 3 both, joined with OR.
        if (flgTipoRicerca > 0 && l_id_magfisico== 0) {
    
        	MagFisico mag = new MagFisico(getApFull());
            if (flgTipoRicerca == 1 || flgTipoRicerca == 3) {
            	Vectumerator<MagFisico> vecMag = mag.findByTipo(1);
            	if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = vecMag.nextElement();
                        if (mf.length()> 0) {
                        	mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }

            	}
            }
            if (flgTipoRicerca == 2 || flgTipoRicerca == 3) {
            	Vectumerator<MagFisico> vecMag = mag.findByTipo(2);
            	if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = vecMag.nextElement();
                        if (mf.length()> 0) {
                        	mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }

            	}
            }
        }
        // The closing paren is added here and the opening one in addWc. If findByTipo returned
        // nothing, no magazzino condition is added.
        if (mf.length()> 0){
        	mf.append(")");
            wc.addWc("(" +mf.toString());
            s_Sql_colonne += " id_magFisico,";
        }

        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" seriale = ?");
            s_Sql_colonne +=" seriale,";
        }

        if (l_id_clifor != 0 ) {
            wc.addWc(" id_clifor = " + l_id_clifor);
            s_Sql_colonne +=" id_clifor,";
        }


        String s_sql_groupby = "";
        if (!s_Sql_colonne.isEmpty()) {
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    "select " + s_Sql_colonne  + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // parameters are bound in the order their conditions were added
            int paramIndex = 1;
            if (!l_flgCliFor.isEmpty()) {
                stmt.setString(paramIndex++, l_flgCliFor);
            }
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(paramIndex, l_seriale);
            }

            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public void findMagTessutoDisponibilitaPuntualeMagazziniInterni(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale,long l_flgStatoLavorazione) {
        // Restricted to magazzini of flgTipo 1. l_flgStatoLavorazione is not passed on; -1 is used
        // instead.
        findMagTessutoDisponibilita(l_id_articoloTessuto,l_id_articoloTessutoColore,l_seriale,0,1, -1,0,"",DATA_NULL);

    }

    public void findMagTessutoDisponibilitaPuntualeMagazziniInterniEsterni(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale, long l_flgStatoLavorazione,long l_id_clifor) {
        findMagTessutoDisponibilita(l_id_articoloTessuto, l_id_articoloTessutoColore, l_seriale,0, 0, -1,l_id_clifor,"",DATA_NULL);

    }

    /**
     * Uses the same filters and HAVING rules as findMagSaldiArticoloTagliaByCR, grouped by tessuto
     * and tessuto colore.
     */
    public Vectumerator findMagTessutoSaldiArticoloTessutoByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select B.id_articoloTessuto, C.id_articoloTessutoColore ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr " +
                "from ARTICOLO_TESSUTO AS B " +
                " LEFT JOIN ARTICOLO_TESSUTO_COLORE AS C ON B.id_articoloTessuto=C.id_articoloTessuto  " +
                " LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articoloTessuto=B.id_articoloTessuto  and A.id_articoloTessutoColore=C.id_articoloTessutoColore " +
                "left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";

        if (CR.getFlgTipoMagazzino() > 0) {
            s_Sql_Find = s_Sql_Find + " and D.flgTipo = " + CR.getFlgTipoMagazzino();
        }

        String s_Sql_Group = " group by B.id_articoloTessuto, C.id_articoloTessutoColore";

        String s_Sql_Order = " order by B.descrizione, C.id_articoloTessutoColore, A.seriale ";

        String s_Sql_Having = "";
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";

        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";

        }

        WcString wc = new WcString();
        wc.addWc("A.id_magFisico>0");

        if (!CR.getSearchTxt().isEmpty() && ! CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");


            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" +
                        token + "%' or B.nome like '" +
                        token + "%' or B.codiceProduttore like '" +
                        token + "%' or B.codiciAlternativi like '%," +
                        token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }
            }
            txt.append(")");

            wc.addWc(txt.toString());

        }

        if (CR.getId_articolo() > 0) {
            wc.addWc("B.id_articoloTessuto = ?");
        }


        if (CR.getId_magFisico() > 0) {
            wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
        }

        if (CR.getId_clifor() > 0) {
            wc.addWc(" A.id_clifor = " + CR.getId_clifor());
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            if (CR.getId_articolo() > 0) stmt.setLong(1, CR.getId_articolo());
            return findRows(stmt, pageNumber, pageRows);

        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;


    }

    public double getTotTessutiImpegnati(long l_id_articoloTessuto,String l_seriale) {
    	// Always returns 0, whatever the arguments.
    	return 0.0d;
    }

    /**
     * Sets flgDispo to 1 when the quantity in internal magazzini is positive and to 0 otherwise,
     * first on the filato colore and then on its filato. An id of 0 changes nothing. The returned
     * ResParm is always the success one built here.
     */
    public static ResParm aggiornaDispoFilato(ApplParmFull ap, long l_id_articoloFilatoColore, long l_id_users) {
        ResParm rp = new ResParm(true);



        if (l_id_articoloFilatoColore != 0) {
            //aggiorno flg disponibilità per il deposito interno.
            RigaDocumento rigaDocumento = new RigaDocumento(ap);
            rigaDocumento.findMagFilatoDisponibilitaPuntualeMagazziniInterni(l_id_articoloFilatoColore,0,0,"");
            ArticoloFilatoColore art = new ArticoloFilatoColore(ap);
            art.findByPrimaryKey(l_id_articoloFilatoColore);
            art.resetCalcoloQuantita();
            art.setFlgDispo(rigaDocumento.getQuantita()>0?(long)1:0);
            art.setLastUpdId_user(l_id_users);
            art.save();


            ArticoloFilato af=art.getArticoloFilato();
            af.resetCalcoloQuantita();
            // The same RigaDocumento is reused, so this search replaces the quantity read for the
            // colore.
            rigaDocumento.findMagFilatoDisponibilitaPuntualeMagazziniInterni(0,af.getId_articoloFilato(),0,"");
            af.setFlgDispo(rigaDocumento.getQuantita()>0?(long)1:0);
            af.setLastUpdId_user(l_id_users);
            af.save();
        }
        return rp;
    }

    public long getId_articoloTessuto() {
    	return id_articoloTessuto;
    }

    public void setId_articoloTessuto(long id_articoloTessuto) {
    	this.id_articoloTessuto=id_articoloTessuto;
    	// Clearing the cached object makes getArticoloTessuto load the one for the new id.
    	setArticoloTessuto(null);
    }

    public ArticoloTessuto getArticoloTessuto() {
    	articoloTessuto=(ArticoloTessuto)getSecondaryObject(articoloTessuto,ArticoloTessuto.class,getId_articoloTessuto());
    	return articoloTessuto;
    }

    public void setArticoloTessuto(ArticoloTessuto articoloTessuto) {
    	this.articoloTessuto=articoloTessuto;
    }

    /**
     * Recomputes the availability flag of the colour and then of the whole article from the
     * internal warehouses. Nothing happens when the colour id is 0, and the result is always true.
     */
    public static ResParm aggiornaDispoTessuto(ApplParmFull ap, long l_id_articoloTessuto, long l_id_articoloTessutoColore,
            long l_id_users) {
        ResParm rp = new ResParm(true);
        if (l_id_articoloTessutoColore != 0) {
            RigaDocumento l_rigaDocumento = new RigaDocumento(ap);
            l_rigaDocumento.findMagTessutoDisponibilitaPuntualeMagazziniInterni(l_id_articoloTessuto,
                    l_id_articoloTessutoColore, Articolo.SERIALE_NULL, -1L);
            ArticoloTessutoColore art = new ArticoloTessutoColore(ap);
            art.findByPrimaryKey(l_id_articoloTessutoColore);
            art.resetCalcoloQuantita();
            // Only a strictly positive quantity counts as available; zero or negative gives 0.
            art.setFlgDispo(l_rigaDocumento.getQuantita() > 0.0 ? 1L : 0L);
            art.setLastUpdId_user(l_id_users);
            art.save();
            ArticoloTessuto af = art.getArticoloTessuto();
            af.resetCalcoloQuantita();
            // Colour 0 asks for the article total over all colours, used for the article flag.
            l_rigaDocumento.findMagTessutoDisponibilitaPuntualeMagazziniInterni(l_id_articoloTessuto, 0,
                    Articolo.SERIALE_NULL, -1L);
            af.setFlgDispo(l_rigaDocumento.getQuantita() > 0.0 ? 1L : 0L);
            af.setLastUpdId_user(l_id_users);
            af.save();
        }
        return rp;
    }

    /**
     * Saves one document row together with its stock movements, label codes, document flags and
     * article refresh. It is static synchronized, so within one JVM only one of these saves runs
     * at a time, and the checks on the stored row are not interleaved with another save.
     */
    private static synchronized ResParm synchroSaveTessuto(RigaDocumento bean) {
        ResParm resParm;
        resParm = bean.getDocumento().checkEMSTA();
        if (!resParm.getStatus())
            return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + resParm.getMsg());

        bean.getQuantitaOld();
        RigaDocumento rd = new RigaDocumento(bean.getApFull());
        rd.findByPrimaryKey(bean.getId_rigaDocumento());

        // The flag is read from the stored copy before the bean may set it below. The comparison
        // after saving relies on this to detect a change.
        long l_flgRigaPrelevata = rd.getFlgRigaPrelevata();
        if (bean.getDBState() == 1) {
            if (bean.getFlgRigaPrelevata() == 1)
                return new ResParm(false, "ERRORE! Non puoi modificare una riga chiusa!");

            if (bean.getQuantitaPrelevata() > 0.0 && bean.getQuantita() < bean.getQuantitaPrelevata())
                return new ResParm(false, "ERRORE! La quantità prelevata è maggiore della quantità della riga");
        }

        // A row closes only when the picked quantity covers the row quantity and both are
        // positive. This step never reopens a row.
        if (bean.getQuantitaPrelevata() >= bean.getQuantita() && bean.getQuantitaPrelevata() > 0.0
                && bean.getQuantita() > 0.0) {
            bean.setFlgRigaPrelevata(1);
        }

        double quantitaPrelevata1 = 0.0;
        if (bean.getArticoloTessuto().isUsaMagazzino()) {
            // The lookup leaves the picked total from stock movements in rd's quantity, which is
            // then read as a plain value.
            rd.getMagQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
            quantitaPrelevata1 = rd.getQuantita();
            if (bean.getQuantita() < quantitaPrelevata1)
                return new ResParm(false, "ERRORE! La quantità prelevata è maggiore della quantità della riga");
        }

        RigaDocumento beanRB = null;
        if (bean.getId_rigaDocumento() != 0) {
            beanRB = new RigaDocumento(bean.getApFull());
            beanRB.findByPrimaryKey(bean.getId_rigaDocumento());
        }

        resParm = new ResParm(true);

        long magPartenza = 0;
        long magArrivo = 0;
        long flgTipoMagFisicoPartenza = 0, flgTipoMagFisicoArrivo = 0;

        long l_id_magFisicoPartenza, l_id_magFisicoArrivo;
        MagFisico magFisicoPartenza, magFisicoArrivo;
        CausaleMagazzino causaleMagazzino;

        // Rows with flgCodiceRiga 0 use the document's first warehouse pair and causale; any other
        // value uses the second set.
        if (bean.getFlgCodiceRiga() == 0) {
            l_id_magFisicoPartenza = bean.getDocumento().getId_magFisicoPartenza();
            l_id_magFisicoArrivo = bean.getDocumento().getId_magFisicoArrivo();
            magFisicoPartenza = bean.getDocumento().getMagFisicoPartenza();
            magFisicoArrivo = bean.getDocumento().getMagFisicoArrivo();
            causaleMagazzino = bean.getDocumento().getTipoDocumento().getCausaleMagazzino();
        } else {
            l_id_magFisicoPartenza = bean.getDocumento().getId_magFisicoPartenza2();
            l_id_magFisicoArrivo = bean.getDocumento().getId_magFisicoArrivo2();
            magFisicoPartenza = bean.getDocumento().getMagFisicoPartenza2();
            magFisicoArrivo = bean.getDocumento().getMagFisicoArrivo2();
            causaleMagazzino = bean.getDocumento().getTipoDocumento().getCausaleMagazzino2();
        }

        // The document's warehouse wins, and the causale's warehouse is only a fallback when the
        // document has none. If both are 0, that side stays 0 and produces no movement.
        if (l_id_magFisicoPartenza == 0) {
            if (causaleMagazzino.getId_magFisicoPartenza() > 0) {
                magPartenza = causaleMagazzino.getId_magFisicoPartenza();
                flgTipoMagFisicoPartenza = causaleMagazzino.getMagFisicoPartenza().getFlgTipo();
            }
        } else {
            magPartenza = l_id_magFisicoPartenza;
            flgTipoMagFisicoPartenza = magFisicoPartenza.getFlgTipo();
        }

        if (l_id_magFisicoArrivo == 0) {
            if (causaleMagazzino.getId_magFisicoArrivo() > 0) {
                magArrivo = causaleMagazzino.getId_magFisicoArrivo();
                flgTipoMagFisicoArrivo = causaleMagazzino.getMagFisicoArrivo().getFlgTipo();
            }
        } else {
            magArrivo = l_id_magFisicoArrivo;
            flgTipoMagFisicoArrivo = magFisicoArrivo.getFlgTipo();
        }

        // Movements are written only for a fabric article that uses stock and has at least one
        // warehouse. Otherwise the row is saved with clifor 0.
        if (bean.getId_articoloTessuto() != 0 && bean.getArticoloTessuto().usaMagazzino()
                && (magArrivo > 0 || magPartenza > 0)) {
            if (magPartenza != 0) {
                // A departure is an outgoing movement (-1). Returns (flgReso 1) flip the sign, and
                // the arrival below flips the same way.
                long segnoMov = -1;
                if (bean.getFlgReso() == 1)
                    segnoMov = 1;

                bean.setSegnoMov(segnoMov);
                bean.setId_causaleMagazzino(causaleMagazzino.getId_causaleMagazzino());
                bean.setId_magFisico(magPartenza);
                // A warehouse of type 1 carries no customer/supplier; any other type takes the
                // document's clifor.
                if (flgTipoMagFisicoPartenza == 1L)
                    bean.setId_clifor(0);
                else
                    bean.setId_clifor(bean.getDocumento().getId_clifor());
                resParm = bean.superSave();
            }
            if (resParm.getStatus()) {
                if (magArrivo != 0) {
                    long segnoMov = 1;
                    if (bean.getFlgReso() == 1)
                        segnoMov = -1;

                    // With only an arrival warehouse, the row itself becomes the incoming
                    // movement. With both warehouses, the row already holds the departure, and the
                    // arrival goes into a clone linked back through id_rigaDocumentoMov.
                    if (magPartenza == 0) {
                        bean.setSegnoMov(segnoMov);
                        bean.setId_causaleMagazzino(causaleMagazzino.getId_causaleMagazzino());
                        bean.setId_magFisico(magArrivo);
                        if (flgTipoMagFisicoArrivo == 1L)
                            bean.setId_clifor(0);
                        else
                            bean.setId_clifor(bean.getDocumento().getId_clifor());
                        resParm = bean.superSave();
                    } else {
                        // movimento di arrivo salvato come nuova riga collegata a quella di partenza
                        try {
                            RigaDocumento rd2 = (RigaDocumento) bean.clone();
                            // The state and id are reset so the clone is stored as a record of its
                            // own and does not overwrite the departure row saved just before.
                            rd2.setDBState(0);
                            rd2.setId_rigaDocumento(0);
                            rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                            rd2.setSegnoMov(segnoMov);
                            rd2.setId_magFisico(magArrivo);
                            if (flgTipoMagFisicoArrivo == 1L)
                                rd2.setId_clifor(0);
                            else
                                rd2.setId_clifor(bean.getDocumento().getId_clifor());
                            rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                            resParm = rd2.superSave();
                        } catch (Exception e) {
                            bean.handleDebug(e, 0);
                            resParm.setException(e);
                        }
                    }
                }
            }
        } else {
            bean.setId_clifor(0);
            resParm = bean.superSave();
        }
        if (resParm.getStatus()) {
            // Label codes are built only for tipologia 200 with barcode type 100, after the save
            // so the row id exists. Numbers always start at 1 and stop at stacchi, so stacchi 3
            // gives suffixes 1 and 3; stacchi 0 gives a stop of 0.
            if (bean.getDocumento().getTipoDocumento()
                    .getFlgTipologia() == 200L
                    && bean.getDocumento().getFlgBarcodeType() == 100L) {
                String pre = zeroLeft(bean.getDocumento().getRiferimento(), 6) + "-"
                        + zeroLeft(bean.getId_rigaDocumento(), 6);
                long numeroIniziale = 1;
                long numeroFinale = numeroIniziale + bean.getStacchi() - 1;

                bean.setCodiceCartellinoStart(pre
                        + zeroLeft(numeroIniziale, (int) bean.getDocumento().getFlgBarcodeSequenzaNumeri()));
                bean.setCodiceCartellinoStop(
                        pre + zeroLeft(numeroFinale, (int) bean.getDocumento().getFlgBarcodeSequenzaNumeri()));
                bean.setCodiceCartellinoIniziale("");
                bean.superSave();
            }
            // Both results are appended, so a failure in the document save or in the supplier cost
            // update turns the overall status false.
            resParm.append(bean.getDocumento().save());
            resParm.append(bean.aggiornaCostoUltimoFornitore());
            // The document flag is touched only when the row flag actually changed. Clearing a row
            // clears the document flag if it was set; closing a row asks the document to re-check
            // every row.
            if (l_flgRigaPrelevata != bean.getFlgRigaPrelevata()) {
                if (bean.getFlgRigaPrelevata() == 0) {
                    if (bean.getDocumento().getFlgDocumentoPrelevato() == 1)
                        bean.getDocumento().aggiornaFlgDocumentoPrelevato(0);
                } else {
                    bean.getDocumento().verificaEAggiornaFlgDocumentoPrelevato();
                }
            }
        }
        if (resParm.getStatus()) {
            resParm.setMsg(AbMessages.getMessage("SAVE_OK"));
            // On success the article's calculated quantities are marked stale so they are computed
            // again.
            bean.getArticoloTessuto().setQuantitaCalcolate(false);
            bean.getArticoloTessuto().superSave();
        }
        return resParm;
    }

    public long getId_articoloPrecedente() {
        return id_articoloPrecedente;
    }

    public void setId_articoloPrecedente(long id_articoloPrecedente) {
        this.id_articoloPrecedente = id_articoloPrecedente;
    }

    public double getPercL1() {
        return percL1;
    }

    public double getPercL2() {
        return percL2;
    }

    public double getPercL3() {
        return percL3;
    }

    public void setPercL1(double percL1) {
        this.percL1 = percL1;
    }

    public void setPercL2(double percL2) {
        this.percL2 = percL2;
    }

    public void setPercL3(double percL3) {
        this.percL3 = percL3;
    }

    @Override
    public String getFETipoCessionePrestazione() {
        return null;
    }

    @Override
    public String getFECodiceArticoloTipo() {
        return getArticolo().getTipo().getDescrizione();
    }

    @Override
    public String getFECodiceArticoloValore() {
        return getCodiceArticolo();
    }

    @Override
    public String getFEDescrizione() {
        return getDescrizioneRigaCompleta();
    }

    @Override
    public double getFEQuantita() {
        return getQuantita();
    }

    @Override
    public String getFEUnitaMisura() {
        return getUdm();
    }

    @Override
    public Date getFEDataInizioPeriodo() {
        return null;
    }

    @Override
    public Date getFEDataFinePeriodo() {
        return null;
    }

    @Override
    public double getFEPrezzoUnitario() {
        return getImponibile();
    }

    @Override
    public Vectumerator<FEScontoMaggiorazioneInterface> getFEScontoMaggiorazione() {
        // The percentage discount wins over L discounts, and at most one discount entry is
        // produced. Without any discount the result is null, not empty.
        if (getSconto() > 0.0) {
            Vectumerator<FEScontoMaggiorazioneInterface> vecSM = new Vectumerator<>();
            FEScontoMaggiorazione rowSm;
            if (getQuantita() == 1) {
                rowSm = new FEScontoMaggiorazione("SC", getSconto(), 0.0);
            } else {
                rowSm = new FEScontoMaggiorazione("SC", getSconto(), 0.0);
            }
            vecSM.add(rowSm);
            return vecSM;
        } else if (getPercL1() > 0.0 || getPercL2() > 0.0 || getPercL3() > 0.0) {
            Vectumerator<FEScontoMaggiorazioneInterface> vecSM = new Vectumerator<>();
            FEScontoMaggiorazione rowSm;
            if (getQuantita() == 1) {
                rowSm = new FEScontoMaggiorazione("SC", 0.0, getTotImponibileRigaSconto());
            } else {
                // For quantity other than 1 the amount is given per unit. For example, a 14.50
                // discount over 4 units gives 3.625 at 4 decimals, then 3.62 with half-down
                // rounding.
                DoubleOperator dop = new DoubleOperator(getTotImponibileRigaSconto());
                dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                dop.divide(getQuantita());
                dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                rowSm = new FEScontoMaggiorazione("SC", 0.0, dop.getResult());
            }
            vecSM.add(rowSm);
            return vecSM;
        } else
            return null;
    }

    @Override
    public double getFEPrezzoTotale() {
        return getTotImponibileRigaConSconto();
    }

    @Override
    public double getFEAliquotaIva() {
        return getIva().getAliquotaFE();
    }

    @Override
    public double getFERitenuta() {
        return 0.0;
    }

    @Override
    public String getFENatura() {
        return getIva().getFENatura();
    }

    @Override
    public String getFERiferimentoAmministrazione() {
        return null;
    }

    public double getTotImponibileRigaSconto() {
        // Rows whose VAT type is "R" never carry a discount amount.
        if (!getIva().getFlgTipo().equals("R")) {
            if (getSconto() == 0.0 && getPercL1() == 0.0 && getPercL2() == 0.0 && getPercL3() == 0.0)
                return 0;
            else if (getSconto() > 0.0) {
                DoubleOperator temp = new DoubleOperator(getSconto());
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                temp.multiply(getTotImponibileRiga());
                temp.divide(100f);
                temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                return temp.getResult();
            } else {                                                // per sconti a L
                DoubleOperator temp = new DoubleOperator();
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                DoubleOperator imponibile = new DoubleOperator(getTotImponibileRiga());
                imponibile.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                DoubleOperator scontoTot = new DoubleOperator();
                scontoTot.setScale(4, BigDecimal.ROUND_HALF_DOWN);

                if (getPercL1() > 0.0) {
                    temp = new DoubleOperator(getPercL1());
                    temp.multiply(imponibile);
                    temp.divide(100f);
                    scontoTot.add(temp.getResult());
                    imponibile.subtract(temp.getResult());
                }

                if (getPercL2() > 0.0) {
                    temp = new DoubleOperator(getPercL2());
                    temp.multiply(imponibile);
                    temp.divide(100f);
                    scontoTot.add(temp.getResult());
                    imponibile.subtract(temp.getResult());
                }

                if (getPercL3() > 0.0) {
                    temp = new DoubleOperator(getPercL3());
                    temp.multiply(imponibile);
                    temp.divide(100f);
                    scontoTot.add(temp.getResult());
                    imponibile.subtract(temp.getResult());
                }

                // Intermediate steps keep 4 decimals, and only the total is rounded to 2.
                scontoTot.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                return scontoTot.getResult();
            }
        } else
            return 0.0;
    }

    /**
     * Row total minus the discount. For example, 100.00 with L1 10 and L2 5 gives 85.50.
     */
    public double getTotImponibileRigaConSconto() {
        DoubleOperator temp = new DoubleOperator(getTotImponibileRiga());
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.subtract(getTotImponibileRigaSconto());
        temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
    }

    @Override
    public double getRDITotImponibile() {
        return getTotImponibileRigaConSconto();
    }

    @Override
    public double getRDITotImposta() {
        return getTotIvaRiga4();
    }

    @Override
    public double getRDITotCosto() {
        return getTotCostoUsato();
    }

    @Override
    public boolean isRDIPIva() {
        return !getClifor().getpIva().isEmpty();
    }

    @Override
    public boolean isRDINotaCredito() {
        // Only tipologia 1 counts as a credit note.
        if (getDocumento().getTipoDocumento().getFlgTipologia() == 1L)
            return true;
        else
            return false;
    }

    @Override
    public double getRDITotImponibileRM() {
        return getTotImportoRM();
    }

    /**
     * Unit price times quantity, kept at 3 decimals. For example, 1.255 × 3 = 3.765 survives here
     * and is rounded only by later 2-decimal steps.
     */
    public double getTotImponibileRiga() {
        DoubleOperator temp = new DoubleOperator(getImponibile());
        temp.multiply(getQuantita());
        temp.setScale(3, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
    }

    @Override
    public double getFECostoArticolo() {
        return getArticolo().getCostoAcquisto();
    }

    @Override
    public String getFEEsigibilitaIva() {
        // Only split-payment customers get "S"; all others get null.
        if (getDocumento().getClifor().getFlgSplitPayment() == 1)
            return "S";
        else
            return null;
    }

    public long getStacchi() {
        return stacchi;
    }

    public void setStacchi(long stacchi) {
        this.stacchi = stacchi;
    }

    public double getMetriStacchi() {
        return metriStacchi;
    }

    public void setMetriStacchi(double metriStacchi) {
        this.metriStacchi = metriStacchi;
    }

    public long getRifTipoArticolo() {
        // A stored 0 is read as 1, the same as the field default.
        return rifTipoArticolo == 0 ? 1 : rifTipoArticolo;
    }

    public void setRifTipoArticolo(long rifTipoArticolo) {
        this.rifTipoArticolo = rifTipoArticolo;
    }

    public String getCodiceCartellinoIniziale() {
        // Null is read as an empty string, and stored values come back trimmed.
        return codiceCartellinoIniziale == null ? "" : codiceCartellinoIniziale.trim();
    }

    public void setCodiceCartellinoIniziale(String codiceCartellinoIniziale) {
        this.codiceCartellinoIniziale = codiceCartellinoIniziale;
    }

    public String getDescrizioneStatoPezze() {
        // An unsaved row, or one with no pieces, gives an empty string. Otherwise the text shows
        // the piece count plus the metres and time of the last inserted piece.
        if (getId_rigaDocumento() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        LavPezza lavPezza = new LavPezza(getApFull());
        Vectumerator<LavPezza> vec = lavPezza.findByRigaDocumento(getId_rigaDocumento());
        if (vec.getTotNumberOfRecords() > 0) {
            sb.append(vec.getTotNumberOfRecords());
            sb.append(" pezze per ");
            lavPezza.findLastInserimentoByRigaDocumento(getId_rigaDocumento(), 0);
            sb.append(getNf().format(lavPezza.getMtPezza()));
            sb.append(" mt ");
            sb.append(lavPezza.getTsInserimentoS());
        }
        return sb.toString();
    }

    public String getCodiceCartellinoStart() {
        return codiceCartellinoStart == null ? "" : codiceCartellinoStart;
    }

    public String getCodiceCartellinoStop() {
        return codiceCartellinoStop == null ? "" : codiceCartellinoStop;
    }

    public void setCodiceCartellinoStart(String codiceCartellinoStart) {
        this.codiceCartellinoStart = codiceCartellinoStart;
    }

    public void setCodiceCartellinoStop(String codiceCartellinoStop) {
        this.codiceCartellinoStop = codiceCartellinoStop;
    }

    public long getFlgCodiceRiga() {
        return flgCodiceRiga;
    }

    public void setFlgCodiceRiga(long flgCodiceRiga) {
        this.flgCodiceRiga = flgCodiceRiga;
    }

    public long getFlgStatoLavorazioneRiga() {
        return flgStatoLavorazioneRiga;
    }

    public void setFlgStatoLavorazioneRiga(long flgStatoLavorazione) {
        this.flgStatoLavorazioneRiga = flgStatoLavorazione;
    }

    public static final String getStatoLavorazione(long l_flgStatoLavorazione) {
        return Documento.getStatoLavorazione(l_flgStatoLavorazione);
    }

    public String getStatoLavorazione() {
        return Documento.getStatoLavorazione(getFlgStatoLavorazioneRiga());
    }

	public Vectumerator findByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
		if (CR.getFlgReport().equals("S") && CR.getFlgTipoReport() == 1L) {
			return findByCRCompatto(CR, pageNumber, pageRows);
		} else {
			boolean flgOttimizzo = getParm("OTTIMIZZO").getNumero() == 1.0;
			StringBuffer s_Sql_Find = new StringBuffer("select  A.*, D.nome, D.codice, C.dataDocumento, C.id_esercizio, C.progDocumento from  RIGA_DOCUMENTO AS A left join ARTICOLO AS D on A.id_articolo=D.id_articolo, DOCUMENTO AS C ");
			s_Sql_Find.append(" ,TIPO_DOCUMENTO AS TD , TIPOLOGIA_DOCUMENTO AS T");


			String s_Sql_Order = " order by D.nome,D.codice, A.seriale, C.dataDocumento desc, C.id_esercizio desc, C.progDocumento desc";

			if (CR.getFlgOrderBy() == 1L) {
				s_Sql_Order = " order by C.dataDocumento asc, C.id_esercizio asc, C.progDocumento asc";
			}
			WcString wc = new WcString();
			findByCRCreateWC(CR, s_Sql_Find, wc);

			try {
				PreparedStatement stmt=null;
				// With no paging requested, or OTTIMIZZO not set to 1, the whole result set is
				// read and findRows pages it. Otherwise only one page is fetched through limit.
				if (pageNumber == 0 && pageRows == 0 || !flgOttimizzo) {
					stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
				} else {
					// Page 0 with a nonzero page size is treated as page 1.
					if (pageNumber == 0) {
						pageNumber = 1;
					}
					int start = (pageNumber - 1) * pageRows;
					int stop = start + pageRows;

					stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + " limit " + start + "," + stop);
				}
				// Parameters are bound only after the final SQL text is prepared, since the
				// placeholders come from the where clause built above.
				findByCRCreateStmtDate(CR, stmt);
				if (pageNumber == 0 && pageRows == 0 || !flgOttimizzo) {
					return findRows(stmt, pageNumber, pageRows);
				} else {
					// The query already holds only the requested page, so it is read as page 1,
					// then relabelled with the real page number. The total is counted separately
					// because this result set cannot give it.
					Vectumerator vec = findRows(stmt, 1, pageRows);
					vec.setPageNumber(pageNumber);
					vec.setTotNumberOfRecords(findByCRTotRecord(CR));
					return vec;
				}
			} catch (SQLException e) {
				handleDebug(e);
			}
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator<RigaDocumento> findRigheFilatiByRDTessuto(long l_id_rigaDocumentoTessuto) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
		String s_Sql_order = " order by A.id_rigaDocumento desc";
		WcString wc = new WcString();
		wc.addWc("A.id_rigaDocumentoTessutoA="+l_id_rigaDocumentoTessuto);  
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			return findRows(stmt);
		} catch (Exception e) {
			handleDebug(e, 0);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public long getColpoFinaleRiga() {
		 return colpoFinaleRiga;
	}

	public void setColpoFinaleRiga(long colpoFinale) {
		this.colpoFinaleRiga = colpoFinale;
	}

	public long getColpoInizialeRiga() {
		return colpoInizialeRiga;
	}

	public void setColpoInizialeRiga(long colpoIniziale) {
		this.colpoInizialeRiga = colpoIniziale;
	}

	public long getId_articoloTessutoColore() {
		return id_articoloTessutoColore;
	}

	public void setId_articoloTessutoColore(long id_articoloTessutoColore) {
		this.id_articoloTessutoColore = id_articoloTessutoColore;
		// Drops the object cached for the previous id.
		setArticoloTessutoColore(null);
	}

	public ArticoloTessutoColore getArticoloTessutoColore() {
		articoloTessutoColore = (ArticoloTessutoColore) getSecondaryObject(articoloTessutoColore, ArticoloTessutoColore.class, getId_articoloTessutoColore() 
		);
		return articoloTessutoColore;
	}

	public void setArticoloTessutoColore(ArticoloTessutoColore articoloTessutoColore) {
		this.articoloTessutoColore = articoloTessutoColore;
	}

	/**
	 * Restituisce il codice cartellino di indice idx, incrementando la parte
	 * numerica finale del codice iniziale.
	 */
	public String getCodiceCartellinoIdx(long idx) {
		if (idx == 0) {
			return getCodiceCartellinoStart();
		} else {
			// The last getFlgBarcodeSequenzaNumeri characters of the start code are the counter
			// and the rest is a fixed prefix. With "AB0099", width 4 and idx 3, the prefix is "AB"
			// and 99 + 3 = 102 goes to zeroLeft with width 4. The counter part must parse as a
			// long, and the width must not exceed the code length, or this throws.
			int idxPre = (int) (getCodiceCartellinoStart().length() - getDocumento().getFlgBarcodeSequenzaNumeri());
			String pre = getCodiceCartellinoStart().substring(0, idxPre);
			long numIniziale = Long.parseLong(getCodiceCartellinoStart().substring(idxPre));
			return pre + zeroLeft(numIniziale + idx, (int) getDocumento().getFlgBarcodeSequenzaNumeri());
		}
	}

	public long getTotColpiRiga() {
		// A final count not above the initial one, including an unset 0, gives 0. For example,
		// 1200 - 1000 = 200.
		if (getColpoFinaleRiga() > getColpoInizialeRiga()) {
			return getColpoFinaleRiga() - getColpoInizialeRiga();
		}
		return 0;
	}

	public long getId_telaio() {
		return id_telaio;
	}

	public Telaio getTelaio() {
		telaio = (Telaio) getSecondaryObject(telaio, Telaio.class, getId_telaio());
		return telaio;
	}

	public void setId_telaio(long id_telaio) {
		this.id_telaio = id_telaio;
		// Drops the Telaio cached for the previous id.
		setTelaio(null);
	}

	public void setTelaio(Telaio telaio) {
		this.telaio = telaio;
	}

	public Vectumerator findImpegniByClifor(long l_id_clifor, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A , DOCUMENTO AS B";
		String s_Sql_order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_documento=B.id_documento");  
		wc.addWc("B.flgStato =1");  
		wc.addWc("A.flgRigaPrelevata !=1");  
		wc.addWc("B.id_clifor=?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			stmt.setLong(1, l_id_clifor);
			return findRows(stmt, pageNumber,pageRows);
		} catch (Exception e) {
			handleDebug(e, 0);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Carica nel bean l'ultima riga del telaio con stato lavorazione 100.
	 *
	 * @param l_id_telaio
	 */
	@SuppressWarnings("ucd")
	public void findByTelaioUltimo(long l_id_telaio) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A";
		// The latest finished row (state 100) on the loom is loaded into this bean. If there is no
		// match, the bean is left as findFirstRecord leaves it.
		String s_Sql_Order = " order by A.tsFineLavorazioneRiga desc";
		WcString wc = new WcString();
		wc.addWc("A.flgStatoLavorazioneRiga=100");
		wc.addWc("A.id_telaio=" + l_id_telaio);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	public ResParm updateFields(String fieldName, String value) {
		if (getId_rigaDocumento() == 0) {
			return new ResParm(false,"Errore! Impossibile aggiornare un bean nuovo.");
		}
		// A value that does not parse as a long is stored as 0.
		long valueL = 0;
		try { 
			valueL = Long.parseLong(value);
		} catch (Exception e) {};

		if (fieldName.equals("colpoInizialeRiga")) {
			setColpoInizialeRiga(valueL);
		} else if (fieldName.equals("colpoFinaleRiga")) {
			// A final count is kept only if it is positive and above the initial one. Otherwise it
			// is reset to 0, which getTotColpiRiga and isCampoEditabile read as not yet set.
			if (valueL > 0 && valueL > getColpoInizialeRiga()) {
				setColpoFinaleRiga(valueL);
			} else {
				setColpoFinaleRiga(0);
			}
		} else if (fieldName.equals("id_telaio")) {
			setId_telaio(valueL);
		}

		// The state is recomputed from the edited field before the initial count is defaulted from
		// the loom.
		calcolaStatoLavorazioneRiga();
		if (getId_telaio() > 0 && getColpoInizialeRiga() == 0) {
			setColpoInizialeRiga(getTelaio().findColpiIniziali());
		}

		ResParm rp = super.save();
		// The document's processing state is updated only after this row saved successfully.
		if (rp.getStatus()) {
			rp = getDocumento().aggiornaStatoLavorazione();
		}
		return rp;
	}

	public java.sql.Timestamp getTsFineLavorazioneRiga() {
		return tsFineLavorazioneRiga;
	}

	public void setTsFineLavorazioneRiga(java.sql.Timestamp tsFineLavorazioneRiga) {
		this.tsFineLavorazioneRiga = tsFineLavorazioneRiga;
	}

	public java.sql.Timestamp getTsInizioLavorazioneRiga() {
		return tsInizioLavorazioneRiga;
	}

	public void setTsInizioLavorazioneRiga(java.sql.Timestamp tsInizioLavorazioneRiga) {
		this.tsInizioLavorazioneRiga = tsInizioLavorazioneRiga;
	}

	/**
	 * Controllo per permettere di modificare solo alcuni campi a seconda
	 * dello stato.
	 *
	 * @param fieldname
	 * @return
	 */
	public boolean isCampoEditabile(String fieldname) {
		// The loom can change only in states 0 and 10. The initial count can change in states 10
		// and 20 while no final count exists. The final count can change in states 10 and 20 once
		// an initial count exists. Any other field is always editable.
		if (fieldname.equals("id_telaio")) {
			if (getFlgStatoLavorazioneRiga() == 0
					|| getFlgStatoLavorazioneRiga() == 10) {
				return true;
			}
			return false;
		} else if (fieldname.equals("colpoInizialeRiga")) {
			if (getFlgStatoLavorazioneRiga() == 10
					|| getFlgStatoLavorazioneRiga() == 20) {
				if (getColpoFinaleRiga() == 0) {
					return true;
				}
			}
			return false;
		} else if (fieldname.equals("colpoFinaleRiga")) {
			if (getFlgStatoLavorazioneRiga() == 10
					|| getFlgStatoLavorazioneRiga() == 20) {
				if (getColpoInizialeRiga() > 0) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	public RigaDocumento findTelaioOccupato(long l_id_telaio) {
		String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
		String s_Sql_Order = " order by A.tsInizioLavorazioneRiga desc";
		WcString wc = new WcString();
		wc.addWc("(A.flgStatoLavorazioneRiga=10 or A.flgStatoLavorazioneRiga=20)");
		wc.addWc("A.id_telaio=" + l_id_telaio);
		// This row is excluded so it never reports its own loom as busy.
		wc.addWc("A.id_rigaDocumento <>" + getId_rigaDocumento());
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Only the most recently started row is read. With no match, or on an SQL error, an
			// empty RigaDocumento is returned rather than null.
			Vectumerator<RigaDocumento> vec = findRows(stmt, 1, 1);
			if (vec.hasMoreElements()) {
				return vec.nextElement();
			} else {
				return new RigaDocumento();
			}
		} catch (SQLException e) {
			handleDebug(e);
		}
		return new RigaDocumento();
	}

	/**
	 * Dai capi per telo del documento
	 * @return
	 */
	public long getNumTeli() {
		long totCapi = (long) getDocumento().getTotNr();
		// Integer division drops a partial panel: 10 pieces at 4 per panel gives 2. A capiPerTelo
		// of 0 throws ArithmeticException.
		return totCapi / getCapiPerTelo();
	}

	public long getNumTeliRiga(long l_capiPerTelo) {
		long totCapi = (long) getNr();
		return totCapi / l_capiPerTelo;
	}

	public boolean isNumeroTeliOk() {
		if (getNumTeli() <= getArticoloTessuto().getNumTeliMax()) {
			return true;
		}
		return false;
	}

	public long getNumTeliRiga() {
		return numTeliRiga;
	}

	public void setNumTeliRiga(long numTeliRiga) {
		this.numTeliRiga = numTeliRiga;
	}

	public long getFlgDaCancellare() {
		return flgDaCancellare;
	}

	public void setFlgDaCancellare(long flgDaCancellare) {
		this.flgDaCancellare = flgDaCancellare;
	}

	public ResParm impostaDaCancellareByDocumentoCodiceriga(long l_id_documento, long l_flgCodiceRiga, boolean daCancellare) {
		// This changes every row of the document that has the given row code, not only this bean.
		String s_Sql_Find = "UPDATE RIGA_DOCUMENTO as A SET flgDaCancellare=" + (daCancellare ? "1" : "0");
		WcString wc = new WcString();
		wc.addWc("A.id_documento=" + l_id_documento);
		wc.addWc("A.flgCodiceRiga=" + l_flgCodiceRiga);
		return update(s_Sql_Find + wc.toString());
	}

	public NumeroTeliRiga getNumeroTeliRigaByArticolo(long l_id_rigaDocumentoArticolo) {
		// The cached NumeroTeliRiga is reused only for the same article row. It shares this field
		// with getNumeroTeliRigaByTessuto, which checks a different id, so alternating calls
		// reload it each time.
		if (numeroTeliRiga == null || numeroTeliRiga.getId_rigaDocumentoArticolo() != l_id_rigaDocumentoArticolo) {
			//ricarica		
			numeroTeliRiga = new NumeroTeliRiga(getApFull());
			numeroTeliRiga.findByRDArticoloRDTessuto(l_id_rigaDocumentoArticolo, getId_rigaDocumento());
		}
		return numeroTeliRiga == null ? new NumeroTeliRiga(getApFull()) : numeroTeliRiga;
	}

	public long getNumeroCapiByTeliRigaArticolo(long l_id_rigaDocumentoArticolo) {
		// Example: 5 panels at 4 pieces per panel gives 20 pieces.
		return getNumeroTeliRigaByArticolo(l_id_rigaDocumentoArticolo).getNumTeliRiga() * getCapiPerTelo();
	}

	public void setNumeroTeliRiga(NumeroTeliRiga numeroTeliRiga) {
		this.numeroTeliRiga = numeroTeliRiga;
	}

	/**
	 * Costruisce una descrizione completa dei vari componenti della riga.
	 *
	 * @return
	 */
	public String getDescrizioneArticoliCompleta(String lang) {
		String star = "";
		String sn = "";
		StringBuilder l_descrizioneRiga = new StringBuilder();
		if (getId_articoloVariante() != 0) {
			l_descrizioneRiga.append(getArticoloVariante().getDescrizione(lang));
		} else if (getId_articolo() != 0) {
			l_descrizioneRiga.append(getArticolo().getDescrizione(lang));
		}

		if (getId_articoloTessutoColore() != 0) {
			l_descrizioneRiga.append(getArticoloTessutoColore().getDescrizione(lang));
		} else if (getId_articoloTessuto() != 0) {
			l_descrizioneRiga.append(getArticoloTessuto().getDescrizione(lang));
		}

		if (getId_articoloFilatoColore() != 0) {
			l_descrizioneRiga.append(getArticoloFilatoColore().getDescrizione(lang));
		}

		// The parts are joined with no separator. The free-text description is used only when no
		// article part was found, and the star marks that fallback.
		if (l_descrizioneRiga.length() == 0) {
			l_descrizioneRiga.append(getDescrizioneRiga());
			star = "*";
		}

		// Rows with a yarn colour label the serial as a lot.
		if (getId_articoloFilatoColore() != 0) {
			sn = translate(" lotto: ", lang);
		} else {
			sn = translate(" s/n: ", lang);
		}
		if (getSeriale().isEmpty()) {
			return l_descrizioneRiga + star;
		} else {
			return l_descrizioneRiga + star + sn + getSeriale();
		}


	}

	/**
	 * Somma le quantità delle righe in lavorazione sul telaio.
	 */
	public double getDatiTelaioInLavorazione(long l_id_telaio) {
		String s_Sql_Find = "select sum(A.quantita) as _sum from RIGA_DOCUMENTO AS A , DOCUMENTO AS B";
		String s_Sql_order = "";
		WcString wc = new WcString();
		wc.addWc("A.id_documento=B.id_documento");
		wc.addWc("A.id_telaio=" + l_id_telaio);
		// Only rows in states 10 and 20 are summed. An SQL error returns 0, the same as an idle
		// loom.
		wc.addWc("(A.flgStatoLavorazioneRiga =10 or A.flgStatoLavorazioneRiga =20)");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
			return getSum(stmt);
		} catch (Exception e) {
			handleDebug(e, 0);
		}
		return 0.0;
	}

	public double getNrOriginale() {
		return nrOriginale;
	}

	public void setNrOriginale(double nrOriginale) {
		this.nrOriginale = nrOriginale;
	}

	/**
	 * Indica se il tessuto indicato è il principale dell'articolo della riga.
	 * @return
	 */
	public boolean isTessutoPrincipale(long l_id_articoloTessuto, long l_id_articoloTessutoColore) {
		if (getId_articoloVariante() > 0) {
			return getArticoloVariante().isTessutoPrincipale(l_id_articoloTessuto, l_id_articoloTessutoColore);
		} else if (getId_articolo() > 0) {
			return getArticolo().isTessutoPrincipale(l_id_articoloTessuto, l_id_articoloTessutoColore);
		} else {
			return false;
		}
	}

	public double getMtTessutoXTaglio() {
		// Only rows with code 100 have a cutting length. This is the document's total pieces times
		// the metres per piece, for example 50 x 1.8 = 90. A colour-specific link is preferred
		// over the plain fabric one.
		if (getFlgCodiceRiga() == 100L) {
			long totCapi = (long) getDocumento().getTotNr();
			final ArticoloArticoloTessuto aat = new ArticoloArticoloTessuto(getApFull());
			if (getId_articoloTessutoColore() > 0) {
				aat.findByArticoloArticoloTessutoColoreBase(getDocumento().getId_articolo(), getId_articoloTessutoColore());
			} else {
				aat.findByArticoloArticoloTessutoBase(getDocumento().getId_articolo(), getId_articoloTessuto());
			}
			DoubleOperator dop = new DoubleOperator(totCapi);
			dop.multiply(aat.getMtATT());
			return dop.getResult();
		}
		return 0;
	}

	public NumeroTeliRiga getNumeroTeliRigaByTessuto(long l_id_rigaDocumentoTessuto) {
		if (numeroTeliRiga == null || numeroTeliRiga.getId_rigaDocumentoTessuto() != l_id_rigaDocumentoTessuto) {
			//ricarica		
			numeroTeliRiga = new NumeroTeliRiga(getApFull());
			numeroTeliRiga.findByRDArticoloRDTessuto(getId_rigaDocumento(), l_id_rigaDocumentoTessuto);
		}
		return numeroTeliRiga == null ? new NumeroTeliRiga(getApFull()) : numeroTeliRiga;
	}

	@Override
	public String getDescrizioneRigaRaggruppamento() {
		// Null is returned as an empty string, and surrounding blanks are trimmed.
		return descrizioneRigaRaggruppamento == null ? "" : descrizioneRigaRaggruppamento.trim();
	}

	@Override
	public void setDescrizioneRigaRaggruppamento(String descrizioneRigaRaggruppamento) {
		this.descrizioneRigaRaggruppamento = descrizioneRigaRaggruppamento;
	}

	@Override
	public String getDescrizioneRigaDettaglio() {
		return descrizioneRigaDettaglio == null ? "" : descrizioneRigaDettaglio.trim();
	}

	@Override
	public void setDescrizioneRigaDettaglio(String descrizioneRigaDettaglio) {
		this.descrizioneRigaDettaglio = descrizioneRigaDettaglio;
	}

	public Vectumerator findReportVenditeByArticoloCR(ArticoloCR CR) {
		String s_Sql_Find;
		String s_Sql_order;
		s_Sql_Find = "select  A.* from RIGA_DOCUMENTO as A inner join DOCUMENTO AS B on A.id_documento=B.id_documento inner join ARTICOLO AS C on A.id_articolo=C.id_articolo inner join TIPO_DOCUMENTO AS TD ON B.id_tipoDocumento=TD.id_tipoDocumento";
		s_Sql_order = " order by   C.codice";
                   // T is referenced by the id_tipo filter, so this join has to be present
                   // whenever id_tipo is not 0, and the condition covers that case.
                   if (CR.getFlgEscludiWeb()>=0 || CR.getId_tipo()!=0 || CR.getFlgNascondi()>=0 || !CR.getFlgReport().isEmpty())s_Sql_Find += " inner join TIPO AS T ON T.id_tipo=C.id_tipo";

                   WcString wc = new WcString();
                   // text values bound as parameters, in the order of their placeholders
                   List<String> txtParms = new ArrayList<>();
                   
                   wc.addWc( "TD.flgMovMagazzino =-1"); 

                   
                   wc.addWc( "(B.flgStatoOrdineWww is null or B.flgStatoOrdineWww <> 99)");

		if (!CR.getCodice().isEmpty()) {
			wc.addWc("C.codice like ?");
			txtParms.add(CR.getCodice() + "%");
		}

		if (CR.getId_iva() != 0)
			wc.addWc("C.id_iva=" + CR.getId_iva());

		if (CR.getId_clifor() != 0)        
			wc.addWc("C.id_fornitore=" + CR.getId_clifor());

		if (CR.getFlgQta() == 1) {
			// A zero lower bound means only the upper limit applies.
			if (CR.getQtaDa() == 0) {
				wc.addWc("(C.quantita<=" + CR.getQtaA() + ")");
			} else {
				wc.addWc("(C.quantita>=" + CR.getQtaDa() + ")");
				wc.addWc("(C.quantita<=" + CR.getQtaA() + ")");
			}
		}
		if (CR.getFlgUsato() >= 0)
			wc.addWc("C.flgUsato=" + CR.getFlgUsato());

		if (!CR.getScaffale().isEmpty()) {
			// Only a "*" after the first character turns into a LIKE pattern. For example "A1*"
			// becomes "A1%", while "*A1" is compared literally.
			if (CR.getScaffale().indexOf("*") > 0) {
				String temp = CR.getScaffale().replace("*", "%");
				wc.addWc("C.scaffale like ?");
				txtParms.add(temp);
			} else {
				wc.addWc("C.scaffale =?");
				txtParms.add(CR.getScaffale());
			}
		}

		if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
			// A leading comma searches the comma-delimited alternative codes list. For example
			// ",X9" matches "%,X9,%".
			if (CR.getSearchTxt().startsWith(",")) {
				wc.addWc("C.codiciAlternativi like ?");
				txtParms.add("%" + CR.getSearchTxt() + ",%");
			} else {
				wc.addWc("(C.codice like ? or C.descrizioneSearch like ?)");
				txtParms.add("%" + CR.getSearchTxt() + "%");
				txtParms.add("%" + CR.getSearchTxt() + "%");
			}
		}
		if (CR.getId_marca() != 0)
			wc.addWc("C.id_marca=" + CR.getId_marca());

		if (!CR.getDescrizione().isEmpty()) {
			wc.addWc("C.descrizione like ?");
			txtParms.add("%" + CR.getDescrizione() + "%");
		}

		if (CR.getId_tipo() != 0)
			wc.addWc("(T.id_tipo=" + CR.getId_tipo() + " or T.indici like'%:" + CR.getId_tipo() + ":%')");

                   // A negative flag means no filter. A flag of 0 also admits null columns.
                   if (CR.getFlgEscludiWeb() == 0)        wc.addWc("(C.flgEscludiWeb=0 or C.flgEscludiWeb is null)");
                   else if (CR.getFlgEscludiWeb() > 0)    wc.addWc("C.flgEscludiWeb=" + CR.getFlgEscludiWeb());


                  if (CR.getFlgWebNoVendita() == 0)    wc.addWc("(C.flgWebNoVendita=0 or C.flgWebNoVendita is null)");
                  else if (CR.getFlgWebNoVendita()>0)  wc.addWc("C.flgWebNoVendita=" + CR.getFlgWebNoVendita());


                   if (CR.getFlgStockOfferte() > 0) {

                       // The value 99 selects offers whose expiry is null or not before today. It
                       // uses a date placeholder bound after the text parameters.
                       if (CR.getFlgStockOfferte() == 99)
                           wc.addWc("(C.flgStockOfferte=1 and (C.dataScadenzaOfferta is null or C.dataScadenzaOfferta>=?))");
                       else wc.addWc("C.flgStockOfferte=" + CR.getFlgStockOfferte());
                   }


                    if (CR.getDataDocumentoDa() != null) wc.addWc("B.dataDocumento>=?");
                    if (CR.getDataDocumentoA() != null) wc.addWc("B.dataDocumento<=? ");
		try {
                            // Placeholders appear in the text filters first, then the offer date,
                            // then the date range, and the binding below must follow that same
                            // order. A new text filter added after the offer filter would shift
                            // every index.
                            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);


                            int dataCount = 1;
                            for (String parm : txtParms) {stmt.setString(dataCount, parm); dataCount++;}
                            // offers still valid today
                            if (CR.getFlgStockOfferte() == 99) {stmt.setDate(dataCount, new Date(System.currentTimeMillis())); dataCount++;}
                            if (CR.getDataDocumentoDa() != null) {stmt.setDate(dataCount, CR.getDataDocumentoDa()); dataCount++;}
                            if (CR.getDataDocumentoA() != null)   {stmt.setDate(dataCount, CR.getDataDocumentoA()); dataCount++;}


			Vectumerator vec = this.findRows(stmt);
			return vec;
		} catch (Exception e) {
			handleDebug(e);
                                   // Any failure yields an empty result rather than an exception.
                                   return AB_EMPTY_VECTUMERATOR;
		}
	}

	public long getId_colore() {
		return getArticoloTessutoColore().getId_colore();
	}

	public double getPrezzoIvato() {
		double imposta = conIva(getImponibile(), getIva().getAliquota());
		return imposta;
	}

public double getMSQtaCaricataScaricataByArticolo(long l_id_articolo,long l_flgMovMagazzino,Date dataDocumentoDa,Date dataDocumentoA) {
  String s_Sql_Find = "select SUM(Z.quantita) AS _sum FROM RIGA_DOCUMENTO AS Z  INNER JOIN DOCUMENTO AS B ON Z.id_documento = B.id_documento  inner join TIPO_DOCUMENTO AS TD ON B.id_tipoDocumento=TD.id_tipoDocumento";
  WcString wc=new WcString();
              
  wc.addWc( "TD.flgMovMagazzino ="+l_flgMovMagazzino);

 
  wc.addWc( "(B.flgStatoOrdineWww is null or B.flgStatoOrdineWww <> 99)");
  

  
  
  wc.addWc( " Z.id_articolo = "+ l_id_articolo);
  
  if (dataDocumentoDa!=null)wc.addWc( "B.dataDocumento>=?" );
  if (dataDocumentoA!=null)wc.addWc( "B.dataDocumento<=?");
  try {
                   PreparedStatement  stmt = getConn().prepareStatement(s_Sql_Find +  wc.toString());
                             // The index is incremented before each bind, so the first date lands
                             // on index 1. It never reaches 0.
                             int dataCount=0;
                             if (dataDocumentoDa != null) { dataCount++; stmt.setDate(dataCount, dataDocumentoDa);}
                             if (dataDocumentoA != null) { dataCount++; stmt.setDate(dataCount, dataDocumentoA);}
                   return getSum(stmt);
  } catch (SQLException e) {
       handleDebug(e);
   }

   // A query failure is reported as quantity 0.
   return 0;
  }

public double getMSQtaCaricataScaricataByArticolo(long l_id_articolo,long l_flgMovMagazzino ) {
            return getMSQtaCaricataScaricataByArticolo(l_id_articolo,l_flgMovMagazzino,null,null);
 }

public double getQtaPrelevabileByDocumento(long l_id_documento) {

            String s_Sql_Find = "select sum(A.quantita-A.quantitaAssociata) as _sum from RIGA_DOCUMENTO AS A";
            WcString wc=new WcString();

            // Document 0 returns 0 without querying.
            if (l_id_documento==0) return 0;
            
           wc.addWc("A.id_documento="+l_id_documento);
            
            
           // When a variant is set, rows are matched by variant and the article is ignored.
           if (getId_articoloVariante()==0) wc.addWc("A.id_articolo="+getId_articolo());
           else  wc.addWc("A.id_articoloVariante="+getId_articoloVariante());
            
            
            try {
		PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc ) ;
                                   double qdp=getSum(stmt);
                                   
                                   // The document total is capped by this row's remaining
                                   // quantity. For example, 10 available with 4 remaining gives 4.
                                   return Math.min(qdp, this.getQuantitaRimanente());
            }catch (Exception e) {
			    handleDebug(e,0);
                                   return 0;
	}

            }

@Override
 protected ResParm checkDeleteCascade() {
       LavPezza lp=new LavPezza(apFull);
       Vectumerator<LavPezza> vecLp=lp.findByRigaDocumento(getId_rigaDocumento());
       // Deletion is refused while any LAV_PEZZA record points to this row. The parent cascade
       // check runs only when there are none.
       if (vecLp.getTotNumberOfRecords()>0)return new ResParm(false,"Errore! Impossibile cancellare riga "+getId_rigaDocumento()+": record legato a 1 o piu' pezze (LAV_PEZZA)");    
       return super.checkDeleteCascade();
 }

public String getCCDescrizioneRigaCompleta(){
    return this.getDescrizioneRigaCompleta().replace("/", "/ ");  
}

public boolean isScontoTroppoAlto(){
   if (getId_articolo()==0) return false;
   
   Attivita attivita=Attivita.getDefaultInstance(getApFull());
   // A configured maximum of 0 or less disables the check.
   if (attivita.getCheckCartPercScontoMax()<=0) return false;
  
   // The absolute value means a price above the barred price also counts. For example, -30% or
   // +30% against a maximum of 25 both return true.
   if ( Math.abs(this.getPercScontoRispettoAlPrezzoBarrato()) >attivita.getCheckCartPercScontoMax()) return true;
   return false;
}

public double getPercScontoRispettoAlPrezzoBarrato(){
    
   // No barred price means no percentage, which also avoids dividing by zero.
   if (this.getArticolo().getPrezzoIvatoBarrato()==0) return 0;

    // Negative results are discounts. For example, 80 against a barred 100 gives 80/100*100-100 =
    // -20.
    DoubleOperator dop=new DoubleOperator(this.getPrezzoPubblicoConIva());
    dop.setScale(2,5);
    dop.divide( this.getArticolo().getPrezzoIvatoBarrato());
    dop.multiply(100);
    dop.subtract(100);
    return dop.getResult();

    
}

     public long getOrdine() {
          return ordine;
     }

     public void setOrdine(long ordine) {
          this.ordine = ordine;
     }

     public long getId_articoloFilatoColoreRitorto() {
          return id_articoloFilatoColoreRitorto;
     }

     public void setId_articoloFilatoColoreRitorto(long id_articoloFilatoColoreRitorto) {
          this.id_articoloFilatoColoreRitorto = id_articoloFilatoColoreRitorto;
     }

     public ArticoloFilatoColore getArticoloFilatoColore() {
          articoloFilatoColore=(ArticoloFilatoColore)getSecondaryObject(articoloFilatoColore,ArticoloFilatoColore.class,getId_articoloFilatoColore());
          return articoloFilatoColore;
     }

     public void setArticoloFilatoColoreRitorto( ArticoloFilatoColoreRitorto articoloFilatoColoreRitorto) {
          this.articoloFilatoColoreRitorto = articoloFilatoColoreRitorto;
     }

     public long getId_articoloFilato() {
          return id_articoloFilato;
     }

     public void setId_articoloFilato(long id_articoloFilato) {
          this.id_articoloFilato = id_articoloFilato;
     }

     public long getId_rigaDocumentoTessutoA() {
          return id_rigaDocumentoTessutoA;
     }

     public void setId_rigaDocumentoTessutoA(long id_rigaDocumentoTessuto) {
          this.id_rigaDocumentoTessutoA = id_rigaDocumentoTessuto;
          // Clears the cached row so the getter loads the one matching the new id.
          setRigaDocumentoTessutoA(null);
     }

public Vectumerator<RigaDocumento> findByDocumentoArticolo(long l_id_documento,long l_id_articolo) {
       String s_Sql_Find;
       String s_Sql_order;
     
       s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";
       s_Sql_order=" order by A.id_rigaDocumento desc";
       WcString  wc = new WcString();
       
       wc.addWc("A.id_documento="+l_id_documento);
       // Article 0 selects rows without an article, whether stored as null or 0. Results are
       // returned newest first.
       if (l_id_articolo==0) wc.addWc("(A.id_articolo is null or A.id_articolo=0)");
       else wc.addWc("A.id_articolo="+l_id_articolo);
     
            
       try {
          PreparedStatement stmt = getConn().prepareStatement( s_Sql_Find + wc+s_Sql_order);

          return findRows(stmt);
       } catch (Exception e) {
	     handleDebug(e,0);
                   return AB_EMPTY_VECTUMERATOR;
                   
       }

  }

public RigaDocumento getRigaDocumentoTessutoA() {
    rigaDocumentoTessutoA=(RigaDocumento)getSecondaryObject(rigaDocumentoTessutoA,RigaDocumento.class,getId_rigaDocumentoTessutoA());
    return rigaDocumentoTessutoA;
}

public void setRigaDocumentoTessutoA(RigaDocumento rigaDocumentoTessutoA) {
    this.rigaDocumentoTessutoA = rigaDocumentoTessutoA;
}

/**
 * 
 * @param l_id_articoloTessuto
 * @param l_id_articoloTessutoColore
 * @param l_seriale
 * @param l_tipologia_magfisico // flgTipo di magFisico per cui filtrare, mag produzione o no
 * @param l_id_clifor // filtra per proprietario 
 * @param dataA
 */
public void findMagTessutoDisponibilitaOld(long l_id_articoloTessuto,long l_id_articoloTessutoColore,String l_seriale,long l_tipologia_magfisico,long l_id_clifor,Date dataA) {
       
       String s_Sql_Find;
       // segnoMov signs each movement, so the sums are net balances rather than gross totals.
       String s_Sql_Sum=" SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
       String s_Sql_colonne = "";
       String s_Sql_join = "";
       // Columns and joins are still empty at this point. The columns are appended again when the
       // statement is built.
       s_Sql_Find = "select " + s_Sql_colonne +  s_Sql_join;
       WcString wc = new WcString();
     
         
         wc.addWc( "A.id_magFisico>0"); 
         // The inner joins go into the FROM part before the comma-joined MAG_FISICO, which is
         // appended last.
         if (l_id_articoloTessuto>0)  s_Sql_Sum+=" inner join ARTICOLO_TESSUTO AS F ON A.id_articoloTessuto=F.id_articoloTessuto";
         
        if (l_id_articoloTessuto != 0) {
            wc.addWc( " A.id_articoloTessuto = " + l_id_articoloTessuto); 
            s_Sql_colonne += " A.id_articoloTessuto,";
           
        }
        if (l_id_articoloTessutoColore != 0) {
            wc.addWc( " A.id_articoloTessutoColore = " + l_id_articoloTessutoColore); 
           s_Sql_colonne += " A.id_articoloTessutoColore,";
            
        }
        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc( " A.seriale = ?"); 
            s_Sql_colonne += " A.seriale,";
            
        }
        if (l_id_clifor != 0) {
            wc.addWc( " A.id_clifor = " + l_id_clifor);
            s_Sql_colonne += " A.id_clifor,";
        }
       if (dataA!=null) {
         s_Sql_join=" INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
         wc.addWc(" DOC.dataDocumento <= ?");
         s_Sql_Sum+=s_Sql_join;
       }
       
       
       
       if (l_tipologia_magfisico!=0) {
            wc.addWc( " B.flgTipo = " + l_tipologia_magfisico);
            s_Sql_colonne += " A.id_magFisico,";
            s_Sql_Sum+=", MAG_FISICO AS B";
            // The comma join relies on this condition to link B to each row.
            wc.addWc( " A.id_magFisico = B.id_magFisico ");
   
       }
       String s_sql_groupby="";
       // Every filtered column is also selected, so it must be grouped. The substring drops the
       // trailing comma.
       if (!s_Sql_colonne.isEmpty())s_sql_groupby=" group by "+  s_Sql_colonne.substring(0, s_Sql_colonne.length()-1)   ;
       try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + s_Sql_colonne + s_Sql_Sum + wc.toString() +s_sql_groupby);
           
           int parmCount = 1;
           // The seriale placeholder comes before the date one in the where clause, so it is bound
           // first.
           if (l_seriale != null && !l_seriale.isEmpty()) {stmt.setString(parmCount, l_seriale); parmCount++;}
           if (dataA!=null)stmt.setDate(parmCount, dataA);
           
           // The result is loaded into this object's fields.
           this.findFirstRecord(stmt);
      } catch (SQLException e) {
         handleDebug(e);
      }
    
}
}
