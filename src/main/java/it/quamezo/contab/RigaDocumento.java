package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Reparto;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloFilatoColoreRitorto;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.anag.FaseLavorazione;
import it.quamezo.tex.anag.Pezza;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Riga associata ad un documento.
 */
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
    private double kg;
    private double mt;
    private double nr;

    private long qtaSlipStampate;
    private long statoPrenotazione;
    private double qtaSaldoMovimento;

    private CausaleMagazzino causaleMagazzino;
    private Clifor clifor;

    private long id_causaleMagazzino;
    private long id_clifor;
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
        // field: 1 goes to nr, 2 to kg, 3 to mt. Any other unit leaves nr, kg and mt unchanged.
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
        StringBuffer s_Sql_Find = new StringBuffer("select A.* from RIGA_DOCUMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento=B.id_documento ");
        s_Sql_Find.append(" INNER JOIN TIPO_DOCUMENTO AS C ON B.id_tipoDocumento=C.id_tipoDocumento ");
        String s_Sql_Order = " order by B.dataDocumento desc, B.id_documentoFiglio desc ";
        if (CR.getFlgOrderBy() == 5) {
            s_Sql_Order = " order by  B.dataDocumento asc ";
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


}
