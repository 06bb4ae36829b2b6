/*
 * Represents one row of TIPO_DOCUMENTO, the settings of a document type: its typology, customer or
 * supplier side, warehouse movements, print layout and PDF fonts. Rows are loaded and stored
 * through the inherited _ContabAdapter calls findFirstRecord, findRows and save. Each linked
 * record (TipologiaDocumento, TipoStampaDocumento, CausaleMagazzino, Contatore, child
 * TipoDocumento) is cached beside its id, fetched through getSecondaryObject and dropped whenever
 * the id setter runs. DocPrel rows link document types to each other; addDocPrel and delDocPrel
 * change them and then re-save the other type, so that its save() recomputes the derived flags.
 * Static switch helpers turn numeric flags into labels, and the getPdfFont family builds iText
 * fonts from the stored font codes and sizes.
 */
package it.quamezo.contab;

import com.lowagie.text.Font;
import com.lowagie.text.pdf.BaseFont;

import it.quamezo.anag.Contatore;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoDocumento extends _ContabAdapter implements Serializable {
	private static final long serialVersionUID = -7366593986745626814L;
	private final static Font PDF_f_Default = new Font(Font.TIMES_ROMAN, 10, Font.NORMAL);

	/**
	 * Typology codes are compared with the codice of the linked TipologiaDocumento (see
	 * getFlgTipologia). FATTURA_E_NOTA_CREDITO works as a search value that findByCR expands to
	 * codes 1 and 2, and SCONTRINO in findByCR selects by document id instead of by typology.
	 */
	public static final int TIPOLOGIA_ALTRO = 99;
	public static final int TIPOLOGIA_BOLLA = 0;
	public static final int TIPOLOGIA_FATTURA_E_NOTA_CREDITO = 20;
	public static final int TIPOLOGIA_NOTA_CREDITO = 2;
	public static final int TIPOLOGIA_ORDINE = 3;
	public static final int TIPOLOGIA_SCONTRINO = 100;
	public static final int TIPOLOGIA_FATTURA = 1;
	public static final int TIPOLOGIA_RIPARAZIONE = 5;
	public static final int TIPOLOGIA_PRENOTAZIONE = 4;
	public static final int TIPOLOGIA_RICEVUTA = 150;
	public static final int TIPOLOGIA_RICEVUTA_A_CREDITO = 151;
	public static final int TIPOLOGIA_LAVORAZIONE_TESSITURA = 200;
	public static final int TIPOLOGIA_DISPOSIZIONE_TESSITURA = 201;
	public static final int TIPOLOGIA_LAVORAZIONE_TESSUTO = 202;
	public static final int TIPOLOGIA_ACCOPPIATURA_TESSUTO = 203;
	public static final int TIPOLOGIA_ORDINE_TAGLIO = 210;
	public static final int TIPOLOGIA_DISPOSIZIONE_TAGLIO = 220;
	public static final int TIPOLOGIA_ORDINE_A_FORNITORE = 8;

	/**
	 * Search modes for DocPrel lookups, passed to DocPrel unchanged; this class uses TUTTI for
	 * listings and existence tests and NO_USATO in hasPadreConTipologia.
	 */
	public static final int TIPO_DOC_GEN_RICERCA_TUTTI = 0;
	public static final int TIPO_DOC_GEN_RICERCA_NO_USATO = 1;
	public static final int TIPO_DOC_GEN_RICERCA_SOLO_USATO = 2;

	/**
	 * Values of flgMovMagazzino, labelled by getMovMagazzino: 1 is a load, -1 an unload, 0 no
	 * stock movement.
	 */
	public static final int MOV_MAG_SU_ARTICOLO_NO = 0;
	public static final int MOV_MAG_SU_ARTICOLO_SCARICO = -1;
	public static final int MOV_MAG_SU_ARTICOLO_CARICO = 1;

	/**
	 * Values of flgGestioneDoc; only RIGHE_PRELEVABILI_DAL_PADRE is tested in this class, in
	 * calcField, where it is the one mode that makes hasDocPrel query DocPrel.
	 */
	public static final int GEST_DOC_RIGHE_PRELEVABILI_DAL_PADRE = 1;
	public static final int GEST_DOC_CREA_FIGLIO = 0;
	public static final int GEST_DOC_NESSUNO = 9;

	/**
	 * Values of flgOrdinamentoRigheStampa, labelled by getOrdinamentoRigheStampa.
	 */
	public static final int ORDINAMENTO_RIGHE_STAMPA_COME_INSERITO = 0;
	public static final int ORDINAMENTO_RIGHE_STAMPA_INVERSO = 1;
	public static final int ORDINAMENTO_RIGHE_STAMPA_DESCRIZIONE_RIGA = 2;
	public static final int ORDINAMENTO_RIGHE_STAMPA_CATEGORIZZATO = 3;

	/**
	 * Values of flgTipoStampa; save() overwrites that field with the codice of the linked
	 * TipoStampaDocumento when one is set, and isTipoFatturaProfessionisti tests the two PROFESS
	 * codes.
	 */
	public final static int TIPO_STAMPA_NESSUNA = -1;
	public final static int TIPO_STAMPA_FT_STD = 0;
	public final static int TIPO_STAMPA_FT_STD_CON_PESI_E_COLLI = 7;
	public final static int TIPO_STAMPA_FT_ACC = 1;
	public final static int TIPO_STAMPA_DDT = 2;
	public final static int TIPO_STAMPA_FT_PROFESS = 3;
	public final static int TIPO_STAMPA_FT_PROFESS_S = 4;
	public final static int TIPO_STAMPA_RIPARAZIONE = 5;
	public final static int TIPO_STAMPA_FT_SEMPLICE = 6;
	public final static int TIPO_STAMPA_SCONTRINO_FISCALE = 9;
	public final static int TIPO_STAMPA_SCONTRINO_NON_FISCALE = 10;
	public final static int TIPO_STAMPA_RICEVUTA = 11;
	public final static int TIPO_STAMPA_FT_ACQUISTO = 12;

	/**
	 * Values of flgClienteFornitore; an empty value matches neither, and getClienteFornitore
	 * labels it "Cliente/Fornitore".
	 */
	public final static String CLIENTE_FORNITORE_CLIENTE = "C";
	public final static String CLIENTE_FORNITORE_FORNITORE = "F";

	/**
	 * Codes held in flgFontDocumento and flgFontCorpo, turned into iText fonts by getPdfFont and
	 * into names by getFontDocumento.
	 */
	public final static int FONT_TIMES_NEW_ROMAN = 0;
	public final static int FONT_HELVETICA = 1;
	public final static int FONT_HELVETICA_MONOSPACED = 2;

	/**
	 * Values of flgFETipoNumeroFattura, labelled by getFETipoNumeroFattura.
	 */
	public static final int FE_TIPO_NUMERO_FATTURA_COMPLETO = 0;
	public static final int FE_TIPO_NUMERO_FATTURA_PROGRESSIVO = 1;

	/**
	 * Values of flgOss, labelled by getOss.
	 */
	public static final int OSS_IVA_TUTTE = 0;
	public static final int OSS_SOLO_IVA_OSS = 1;
	public static final int OSS_SOLO_IVA_NON_OSS = 2;

	/**
	 * The long is cast to int before the switch, so only the three OSS codes get text and every
	 * other value yields "????".
	 */
	public static final String getOss(long l_flgOss) {
		String ret;
		switch ((int) l_flgOss) {
			case OSS_IVA_TUTTE:
				ret = "Qualsiasi Iva";
				break;
			case OSS_SOLO_IVA_OSS:
				ret = "Solo Iva Oss";
				break;
			case OSS_SOLO_IVA_NON_OSS:
				ret = "Solo Iva NON Oss";
				break;
			default:
				ret = "????";
		}
		return ret;
	}

	/**
	 * Reads the label from the TipologiaDocumento table by codice instead of a fixed switch,
	 * building and querying a fresh TipologiaDocumento on every call; getTipologiaOld keeps the
	 * hard-coded labels.
	 */
	public final String getTipologia(long l_flgTipologia) {
		TipologiaDocumento td = new TipologiaDocumento(getApFull());
		td.findByCodice(l_flgTipologia);
		return td.getDescrizione();
	}

	/**
	 * Cached object for id_causaleMagazzino; setId_causaleMagazzino nulls it and
	 * getCausaleMagazzino refills it.
	 */
	private CausaleMagazzino causaleMagazzino;
	private String codice;
	private Contatore contatore;
	private String descrizione;
	private String descrizioneStampa;
	private long flgGestioneDoc;
	private String flgClienteFornitore;
	private long flgImportoIva;
	private long flgSingleLineArt;
	private long flgTipologia; // the column flgTipologia: the typology's code, written by save()
	/**
	 * Computed by calcField rather than loaded; read it through hasDocPrel() so the computation
	 * happens first.
	 */
	private boolean hasDocPrel;
	private long id_contatore;
	private long id_tipoDocumento;
	private long id_tipoDocumentoFiglio;
	
	/**
	 * Guards calcField so that its DocPrel query runs once per loaded record; initFields sets it
	 * back to false.
	 */
	private boolean isCalcFieldOk = false;
	private boolean isDocumentoFiglioOk;
	private TipoDocumento tipoDocumentoFiglio;
	/**
	 * Derived rather than edited: save() sets it to 1 when some DocPrel row has this type on the
	 * prelevabile side, and to 0 otherwise.
	 */
	private long flgTipoDocumentoPrelevabile;
	
	
	
	private long flgObbligoPrelievo;
	private long flgCorrispettivi;
	/**
	 * save() replaces this with the codice of the linked TipoStampaDocumento whenever
	 * id_tipoStampaDocumento is positive.
	 */
	private long flgTipoStampa;
	private String descMenu;
	private long flgAutoAdd;
	private long flgAllegato; // Richiedi di allegare direttamente un ALLEGATO (1)
	private long numeroCopieStampa;
	private long righePerPagina;
	private long maxCarDesc;
	private String suffissoFattElett;
	private long flgBordoColonna;
	private String coloreBordoEsterno;
	private String coloreNuovoDocumento;
	private long indentNuovaRiga;
	private String riferimento;
	private String notaConfermaOrdine; // Nota stampata nella conferma di un ordine
	private long docFontSizeFH;
	private long flgUsato;
	private long flgAFT;
	private long id_causaleMagazzino;
	private String nota;
	private long flgOrdinamentoRigheEdit;
	private long flgOrdinamentoRigheStampa;
	private long flgFontDocumento;
	private long flgFontCorpo;

	/**
	 * Per non usare gli 0 per indicare il font size di default
	 */
	private long docFontSizeRow;

	/**
	 * Per non usare gli 0 per indicare il font size di default
	 */
	private long docFontSize;

	private long flgAllineamentoRiga;
	private long monospacedWidth;
	private long flgBordoRiga;
	/**
	 * -1 is the "NON IMPOSTATO" code of getAFT; initFields restores it.
	 */
	private long flgAFT2 = -1;
	private long id_causaleMagazzino2;
	private CausaleMagazzino causaleMagazzino2;
	/**
	 * getFlgGestioneDocArticolo reads a stored 0 as 1, and initFields restores 1.
	 */
	private long flgGestioneDocArticolo = 1;
	private long flgNoAnag; // Rende l'anagrafica opzionale
	private long flgNoAnag2; // Rende l'anagrafica opzionale per il secondo carico/scarico
	/**
	 * Key of the linked TipologiaDocumento; getFlgTipologia returns that record's codice, not this
	 * id.
	 */
	private long id_tipologiaDocumento;
	private long id_tipoStampaDocumento;
	private TipologiaDocumento tipologiaDocumento;
	private TipoStampaDocumento tipoStampaDocumento;
	private long flgTipoGenerazione;

	/**
	 * First sort key in findMenu and findByCR, ahead of descrizione.
	 */
	private long ordineNuovoDocumento;
	private String coloreBordoInterno;
	private long flgNascondiNuovo;

	private String suffissoCR; //Suffisso per il commento riga
	private String suffissoPD; //Suffisso per la partita doppia

	private long flgMenu; // Questo tipo di documento compare nel Menu principale

	private long flgMovMagazzino;

	private long flgFETipoNumeroFattura;
	
	private long flgOss;// Articoli Oss o no Oss (Considerati singolarmente in un documento).

	public TipoDocumento() {
		super();
	}

	public TipoDocumento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Builds the bean and fills it through findByCodice in one step, so the caller needs no
	 * separate lookup call.
	 */
	public TipoDocumento(ApplParmFull newApplParmFull, String l_codice) {
		super(newApplParmFull);
		findByCodice(l_codice);
	}

	/**
	 * Stores a DocPrel link between two document types. A link from a type to itself is refused
	 * before any database access.
	 */
	public ResParm addDocPrel(DocPrel row) {
		if (row.getId_tipoDocumento() == row.getId_tipoDocumentoPrel()) {
			return new ResParm(false, "ERRORE! Non puoi collegare il tipo documento con se stesso.");
		}

		// Reads the stored row with the same primary key so that its DB state can be copied onto
		// row, which tells row.save() whether the link already exists.
		DocPrel bean = new DocPrel(getApFull());
		bean.findByPrimaryKey(row.getId_docPrel());

		if (bean != null) {
			/** L'oggetto esiste... e verrà aggiornato! */
			row.setDBState(bean.getDBState());
		} else {
			/** L'oggetto non esiste... e verrà inserito! */
			row.setDBState(0);
		}

		// After the link is written, the prelevabile type is saved again so its save() recomputes
		// flgTipoDocumentoPrelevabile from the new links. The returned status is that of the link
		// save only.
		ResParm rp = row.save();
		row.getTipoDocumentoPrel().save();

		return rp;
	}

	/**
	 * Lazily computes hasDocPrel. Only with flgGestioneDoc equal to RIGHE_PRELEVABILI_DAL_PADRE
	 * does it ask DocPrel for page 1 of size 1, because only existence matters; any other mode
	 * sets false without a query. The value then holds until initFields clears the flag, so link
	 * changes made later are not seen by the same instance.
	 */
	private void calcField() {
		if (!isCalcFieldOk) {
			// Set before the query, so an empty result is also cached and not queried again.
			isCalcFieldOk = true;

			if (getFlgGestioneDoc() == GEST_DOC_RIGHE_PRELEVABILI_DAL_PADRE) {
				Vectumerator vec = findDocPrel(TIPO_DOC_GEN_RICERCA_TUTTI, 1, 1);
				if (vec.hasMoreElements()) {
					hasDocPrel = true;
				} else {
					hasDocPrel = false;
				}
			} else {
				hasDocPrel = false;
			}

		}
	}

	/**
	 * Deletes the DocPrel link whose primary key is taken from row; the stored bean is reloaded,
	 * so the other fields of row play no part.
	 */
	public ResParm delDocPrel(DocPrel row) {
		DocPrel bean = new DocPrel(getApFull());
		bean.findByPrimaryKey(row.getId_docPrel());
		// Read before delete() because this id is still needed after the row is gone.
		long l_id_tdPrel = bean.getId_tipoDocumentoPrel();

		ResParm rp = bean.delete();

		if (rp.getStatus()) {
			/**
			 * Serve per evitare che il tipo documento prelevabile sia ancora settato
			 */
			TipoDocumento tdPrel = new TipoDocumento(getApFull());
			// Reloads the prelevabile type and saves it, letting save() set
			// flgTipoDocumentoPrelevabile again from the links that remain. This step is skipped
			// when the delete fails, so a failed delete changes nothing else.
			tdPrel.findByPrimaryKey(l_id_tdPrel);
			tdPrel.save();
		}

		return rp;
	}

	/**
	 * Empty override: deleting a document type removes no related rows through this class.
	 */
	@Override
	protected void deleteCascade() {

	}

	/**
	 * Fills this instance with the first TIPO_DOCUMENTO row whose codice equals l_codice, bound as
	 * a parameter. An SQLException goes to handleDebug and is not rethrown, so the caller gets no
	 * error signal.
	 */
	public void findByCodice(String l_codice) {
		String s_Sql_Find = "select A.* from TIPO_DOCUMENTO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();

		wc.addWc("A.codice=?");

		try {
			// WcString joins the conditions added with addWc into the clause appended to the
			// select; no ordering is given because only the first match is used.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * 
	 * @param l_flgTipologia
	 * @param l_flgClienteFornitore
	 * @param l_flgAft si passa -1 per non filtrare questo campo
	 * @param l_flgAft2 si passa -1 per non filtrare questo campo
	 * @return
	 */
	public Vectumerator<TipoDocumento> findByTipologiaClienteFornitoreAFT(long l_flgTipologia, String l_flgClienteFornitore,
			long l_flgAft, long l_flgAft2) {
		// Each numeric filter has three cases: 0 matches a null or zero column, a positive value
		// matches exactly, and a negative value such as -1 adds no condition. Example: (1, "F",
		// -1, 0) gives flgTipologia=1, flgAft2 null or 0 and flgClienteFornitore bound to "F",
		// with no flgAft condition, ordered by descrizione.
		String	s_Sql_Find = "select A.* from TIPO_DOCUMENTO AS A",
				s_Sql_Order = " order by A.descrizione";

		WcString wc = new WcString();

		// Uses the stored flgTipologia column, which save() copies from the linked typology.
		if (l_flgTipologia == 0) {
			wc.addWc("(A.flgTipologia is null or A.flgTipologia=0)");
		} else if (l_flgTipologia > 0) {
			wc.addWc(" A.flgTipologia=" + l_flgTipologia);
		}

		if (l_flgAft == 0) {
			wc.addWc("(A.flgAft is null or A.flgAft=0)");
		} else if (l_flgAft > 0) {
			wc.addWc(" A.flgAft=" + l_flgAft);
		}

		if (l_flgAft2 == 0) {
			wc.addWc("(A.flgAft2 is null or A.flgAft2=0)");
		} else if (l_flgAft2 > 0) {
			wc.addWc(" A.flgAft2=" + l_flgAft2);
		}

		// An empty string means no customer or supplier filter. A null argument throws
		// NullPointerException here, before any query.
		if (!l_flgClienteFornitore.isEmpty()) {
			wc.addWc(" A.flgClienteFornitore=?");
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			if (!l_flgClienteFornitore.isEmpty()) {
				// Index 1 is correct because this is the only placeholder the method ever adds;
				// the numeric filters are concatenated as numbers.
				stmt.setString(1, l_flgClienteFornitore);
			}
			return findRows(stmt);
		} catch (SQLException e) {
			// On SQLException the shared empty enumerator is returned, so a failure looks the same
			// as no matches.
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Trova i record dei DocPrel di questo tipo documento che vanno a generare come
	 * suo padre
	 * 
	 * @param l_tipoRicerca
	 * @param pageNumber
	 * @param pageRows
	 * @return
	 */
	public Vectumerator<DocPrel> findDocPrel(long l_tipoRicerca, int pageNumber, int pageRows) {
		// Delegates to DocPrel with this type's id. calcField uses page 1 of size 1 to test
		// existence, while getDocumentiPrelevabili and hasPadreConTipologia pass 0, 0.
		return new DocPrel(getApFull())
				.findPrelevabiliByTipoDocumentoGen(getId_tipoDocumento(), l_tipoRicerca, pageNumber, pageRows);
	}

	/**
	 * Lists the types for the main menu: flgMenu must be exactly 1, ordered by
	 * ordineNuovoDocumento and then descrizione; errors give the empty enumerator.
	 */
	public Vectumerator findMenu() {
		String s_Sql_Find = "select A.* from TIPO_DOCUMENTO AS A";
		String s_Sql_Order = " order by  A.ordineNuovoDocumento, A.descrizione";

		WcString wc = new WcString();

		wc.addWc("A.flgMenu=1");

		/**
		 * Se è impostato il flgNascondiNuovo, il documento non deve comparire nel menu
		 */
		wc.addWc("(A.flgNascondiNuovo is null or A.flgNascondiNuovo=0)");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Builds "<AFT label>: <causale description>"; for example, flgAFT 1 gives "Filato: " followed
	 * by the description of the linked CausaleMagazzino.
	 */
	public String getCausaliMagazzinoDesc() {
		StringBuilder sb = new StringBuilder();
		sb.append(getAFT());
		sb.append(": ");
		sb.append(getCausaleMagazzino().getDescrizione());
		return sb.toString();
	}

	public String getCodice() {
		// Null becomes ""; otherwise the code is upper-cased and then trimmed, so " a101 " reads
		// back as "A101".
		return codice == null ? "" : codice.toUpperCase().trim();
	}

	public Contatore getContatore() {
		// Passes the cached Contatore and its id to getSecondaryObject and keeps whatever comes
		// back as the new cache.
		contatore = (Contatore) getSecondaryObject(contatore, Contatore.class, getId_contatore());
		return contatore;
	}

	public String getDescMenu() {
		return descMenu == null ? "" : descMenu;
	}

	@Override
	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	/**
	 * Restituisce una stringa composta dal Codice e dalla descrizione del
	 * documento.<br>
	 * Es. "A101-Fattura Dot."
	 * 
	 * @return
	 */
	public String getDescrizioneCompleta() {
		// When both parts are empty the result is "-", because trim removes only the surrounding
		// spaces.
		return (getCodice() + "-" + getDescrizione()).trim();
	}

	public String getDescrizioneStampa() {
		return descrizioneStampa == null ? "" : descrizioneStampa;
	}

	public long getFlgAutoAdd() {
		return flgAutoAdd;
	}

	public String getFlgClienteFornitore() {
		return flgClienteFornitore == null ? "" : flgClienteFornitore;
	}

	public long getFlgMenu() {
		return flgMenu;
	}

	public long getFlgSingleLineArt() {
		return flgSingleLineArt;
	}

	public long getFlgTipologia() {
		// Taken from the codice of the linked TipologiaDocumento; save() copies it into the field flgTipologia.
		return getTipologiaDocumento().getCodice();
	}

	public long getId_causaleMagazzino() {
		return id_causaleMagazzino;
	}

	public long getId_contatore() {
		return id_contatore;
	}

	public long getId_tipoDocumento() {
		return id_tipoDocumento;
	}

	public long getId_tipoDocumentoFiglio() {
		return id_tipoDocumentoFiglio;
	}

	@Deprecated
	public TipoDocumento getTipoDocumentoFiglio() {
		tipoDocumentoFiglio = (TipoDocumento) getSecondaryObject(tipoDocumentoFiglio, TipoDocumento.class,
				getId_tipoDocumentoFiglio());
		return tipoDocumentoFiglio;
	}

	public String getTipologia() {
		// Goes to the database twice: getFlgTipologia loads the linked TipologiaDocumento for its
		// codice, then getTipologia(long) looks that codice up again for the description.
		return getTipologia(getFlgTipologia());
	}

	/**
	 * Indica se il documento va a generare documenti che hanno documenti prelevabili al proprio 
	 * interno.
	 * @return
	 */
	public boolean hasDocPrel() {
		// The first call per loaded record may run the DocPrel query; see calcField.
		calcField();
		return hasDocPrel;
	}

	@Override
	protected void initFields() {
		// After the parent reset, this clears the calcField cache and re-applies the defaults that
		// the field declarations give flgAFT2 (-1) and flgGestioneDocArticolo (1).
		super.initFields();
		isCalcFieldOk = false;
		setFlgAFT2(-1);
		setFlgGestioneDocArticolo(1);
	}

	public boolean isDocumentoFiglioOk() {
		calcField();
		return isDocumentoFiglioOk;
	}

	@Override
	public ResParm save() {

		// A type may not be its own child. The check is skipped while the id is 0, because an
		// unset child id is also 0 and would always match.
		if (getId_tipoDocumento() != 0 && getId_tipoDocumento() == getId_tipoDocumentoFiglio()) {
			return new ResParm(false, "Errore! Il documento figlio deve essere diverso dal padre.");
		}

		// Keeps flgTipoStampa in step with the linked print type; without a link, a value set by
		// hand is kept.
		if (getId_tipoStampaDocumento() > 0) {
			setFlgTipoStampa(getTipoStampaDocumento().getCodice());
		}

		// The order-confirmation note is kept only for the ORDINE typology; any other typology
		// saves it as null.
		if (getFlgTipologia() != TipoDocumento.TIPOLOGIA_ORDINE) {
			setNotaConfermaOrdine(null);
		}

		// Recomputed from DocPrel on every save, which is why addDocPrel and delDocPrel save the
		// affected type after changing its links.
		if (isDocumentoPrelevabile()) {
			setFlgTipoDocumentoPrelevabile(1);
		} else {
			setFlgTipoDocumentoPrelevabile(0);
		}

		// Copies the linked typology's codice into the stored column, the one
		// findByTipologiaClienteFornitoreAFT filters on.
		flgTipologia = getFlgTipologia();
		return super.save();
	}

	public void setCausaleMagazzino(CausaleMagazzino newCausaleMagazzino) {
		causaleMagazzino = newCausaleMagazzino;
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public void setContatore(Contatore contatore) {
		this.contatore = contatore;
	}

	public void setDescMenu(String descMenu) {
		this.descMenu = descMenu;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setDescrizioneStampa(String descrizioneStampa) {
		this.descrizioneStampa = descrizioneStampa;
	}

	public void setFlgAutoAdd(long flgAutoAdd) {
		this.flgAutoAdd = flgAutoAdd;
	}

	public void setFlgClienteFornitore(String newFlgClienteFornitore) {
		flgClienteFornitore = newFlgClienteFornitore;
	}

	public void setFlgMenu(long flgMenu) {
		this.flgMenu = flgMenu;
	}

	public void setFlgSingleLineArt(long flgSingleLineArt) {
		this.flgSingleLineArt = flgSingleLineArt;
	}

	/**
	 * Dropping the cached causale keeps it from describing the old id; getCausaleMagazzino then
	 * hands the null cache and the new id to getSecondaryObject.
	 */
	public void setId_causaleMagazzino(long newId_causaleMagazzino) {
		id_causaleMagazzino = newId_causaleMagazzino;
		setCausaleMagazzino(null);
	}

	/**
	 * Same cache reset as in setId_causaleMagazzino, for the Contatore.
	 */
	public void setId_contatore(long id_contatore) {
		this.id_contatore = id_contatore;
		setContatore(null);
	}

	public void setId_tipoDocumento(long newId_tipoDocumento) {
		id_tipoDocumento = newId_tipoDocumento;
	}

	public void setId_tipoDocumentoFiglio(long id_tipoDocumentoFiglio) {
		// Same cache reset, for the child TipoDocumento.
		this.id_tipoDocumentoFiglio = id_tipoDocumentoFiglio;
		setTipoDocumentoFiglio(null);
	}

	public void setTipoDocumentoFiglio(TipoDocumento tipoDocumentoFiglio) {
		this.tipoDocumentoFiglio = tipoDocumentoFiglio;
	}

	/**
	 * Only an exact "F" or "C" matches; anything else, including "" or lower-case letters, yields
	 * "Cliente/Fornitore". A null argument throws NullPointerException, which the instance getter
	 * avoids because getFlgClienteFornitore returns "" for null.
	 */
	public static String getClienteFornitore(String l_flgClienteFornitore) {
		if (l_flgClienteFornitore.equals(CLIENTE_FORNITORE_FORNITORE)) {
			return "Fornitore";
		} else if (l_flgClienteFornitore.equals(CLIENTE_FORNITORE_CLIENTE)) {
			return "Cliente";
		} else {
			return "Cliente/Fornitore";
		}
	}

	public String getClienteFornitore() {
		return getClienteFornitore(getFlgClienteFornitore());
	}

	/**
	 * Questo metodo indica che il documento può essere generato da qualche altro
	 * documento (tipicamente l'ordine).<br>
	 * Questo metodo non indica se ci sono documenti prelevabili interni a questo
	 * tipo documento (indicati dal metodo .hasDocPrel)
	 * 
	 * @return
	 */
	private boolean isDocumentoPrelevabile() {
		// Passes this type's id as the prelevabile side with search mode TUTTI and 0 as the
		// tipologia filter. It asks for page 1 of size 1 because only existence decides the
		// result.
		Vectumerator vec = new DocPrel(getApFull())
				.findGenerabiliByTipoDocumentoPrel(getId_tipoDocumento(), TIPO_DOC_GEN_RICERCA_TUTTI, 0, 1, 1);

		if (vec.hasMoreElements()) {
			return true;
		} else {
			return false;
		}
	}

	public long getFlgTipoDocumentoPrelevabile() {
		return flgTipoDocumentoPrelevabile;
	}

	public void setFlgTipoDocumentoPrelevabile(long flgTipoDocumentoPrelevabile) {
		this.flgTipoDocumentoPrelevabile = flgTipoDocumentoPrelevabile;
	}

	public long getFlgTipoStampa() {
		return flgTipoStampa;
	}

	public void setFlgTipoStampa(long flgTipoStampa) {
		this.flgTipoStampa = flgTipoStampa;
	}

	/**
	 * Indica il tipo di stampa associata al tipo documento. Il valore è solo
	 * indicativo. Il tipo documento può essere associato a tutti i tipi di stampa
	 * 
	 * @return
	 */
	public String getTipoStampa() {
		return getTipoStampa(getFlgTipoStampa());
	}

	public String getTipoStampa(long l_flgTipoStampa) {
		String ret;
		// Every TIPO_STAMPA constant has a case; any other value, such as 8, yields "????".
		switch ((int) l_flgTipoStampa) {

			case TipoDocumento.TIPO_STAMPA_FT_STD:
				ret = "Fattura";
				break;

			case TipoDocumento.TIPO_STAMPA_FT_ACC:
				ret = "Ft. Acc.";
				break;

			case TipoDocumento.TIPO_STAMPA_DDT:
				ret = "DDT";
				break;

			case TipoDocumento.TIPO_STAMPA_RIPARAZIONE:
				ret = "Riparazione";
				break;

			case TipoDocumento.TIPO_STAMPA_FT_PROFESS:
				ret = "FT. Profess.";
				break;

			case TipoDocumento.TIPO_STAMPA_FT_PROFESS_S:
				ret = "FT. Profess. Semplice";
				break;

			case TipoDocumento.TIPO_STAMPA_FT_STD_CON_PESI_E_COLLI:
				ret = "Fattura con pesi e colli";
				break;

			case TipoDocumento.TIPO_STAMPA_FT_SEMPLICE:
				ret = "Fattura Semplice";
				break;

			case TipoDocumento.TIPO_STAMPA_RICEVUTA:
				ret = "Ricevuta";
				break;

			case TipoDocumento.TIPO_STAMPA_NESSUNA:
				ret = "-- nessuna --";
				break;

			case TipoDocumento.TIPO_STAMPA_SCONTRINO_FISCALE:
				ret = "Scontrino Fiscale";
				break;

			case TipoDocumento.TIPO_STAMPA_SCONTRINO_NON_FISCALE:
				ret = "Scontrino NON Fiscale";
				break;

			case TipoDocumento.TIPO_STAMPA_FT_ACQUISTO:
				ret = "Ft. Acq. o Bolla Carico";
				break;

			default:
				ret = "????";
		}
		return ret;
	}

	public long getFlgImportoIva() {
		return flgImportoIva;
	}

	public void setFlgImportoIva(long flgImportoIva) {
		this.flgImportoIva = flgImportoIva;
	}

	public long getFlgCorrispettivi() {
		return flgCorrispettivi;
	}

	public void setFlgCorrispettivi(long flgCorrispettivi) {
		this.flgCorrispettivi = flgCorrispettivi;
	}

	public long getFlgObbligoPrelievo() {
		return flgObbligoPrelievo;
	}

	public void setFlgObbligoPrelievo(long flgObbligoPrelievo) {
		this.flgObbligoPrelievo = flgObbligoPrelievo;
	}

	public Vectumerator<DocPrel> findDocGen(long l_flgUsato, long l_id_tipologiaDocumento, int pageNumber, int pageRows) {
		// Reverse direction of findDocPrel: DocPrel rows in which this type is the prelevabile
		// side. l_flgUsato takes a TIPO_DOC_GEN_RICERCA value.
		return new DocPrel(getApFull())
				.findGenerabiliByTipoDocumentoPrel(getId_tipoDocumento(), l_flgUsato, l_id_tipologiaDocumento, pageNumber, pageRows);
	}

	public boolean isTipoDocGenerabile(long l_id_tipoDocumentoGenerabile) {
		DocPrel dp = new DocPrel(getApFull());

		// Looks up the single DocPrel row for the pair (given generable type, this type as
		// prelevabile); only a DB state of 1 afterwards counts as found.
		dp.findByTipoDocumentoGenPrel(l_id_tipoDocumentoGenerabile, getId_tipoDocumento());

		if (dp.getDBState() == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Joins the descriptions of the generated side of each link, adding the separator only while
	 * more rows follow. For example, rows "Fattura" and "DDT" give "Fattura, DDT", and no rows
	 * give "".
	 */
	public String getDocumentiGenerabili() {
		StringBuffer temp = new StringBuffer();
		String sep = ", ";

		Vectumerator vec = findDocGen(TIPO_DOC_GEN_RICERCA_TUTTI, 0, 0, 0);
		while (vec.hasMoreElements()) {
			DocPrel row = (DocPrel) vec.nextElement();
			temp.append(row.getTipoDocumento().getDescrizione());
			if (vec.hasMoreElements()) {
				temp.append(sep);
			}
		}

		return temp.toString();
	}

	public String getDocumentiPrelevabili() {
		StringBuffer temp = new StringBuffer();
		String sep = ", ";

		// Same joining as getDocumentiGenerabili, but this shows getTipoDocumentoPrel of each row.
		Vectumerator vec = findDocPrel(TIPO_DOC_GEN_RICERCA_TUTTI, 0, 0);
		while (vec.hasMoreElements()) {
			DocPrel row = (DocPrel) vec.nextElement();
			temp.append(row.getTipoDocumentoPrel().getDescrizione());
			if (vec.hasMoreElements()) {
				temp.append(sep);
			}
		}

		return temp.toString();
	}

	public boolean isTipoFatturaProfessionisti() {
		// Reads the stored flgTipoStampa, which save() syncs from the linked print type; only
		// codes 3 and 4 count.
		if (getFlgTipoStampa() != TipoDocumento.TIPO_STAMPA_FT_PROFESS
				&& getFlgTipoStampa() != TipoDocumento.TIPO_STAMPA_FT_PROFESS_S) {
			return false;
		} else {
			return true;
		}
	}

	public long getFlgGestioneDoc() {
		return flgGestioneDoc;
	}

	public void setFlgGestioneDoc(long flgGestioneDoc) {
		this.flgGestioneDoc = flgGestioneDoc;
	}

	public long getFlgAllegato() {
		return flgAllegato;
	}

	public void setFlgAllegato(long flgAllegato) {
		this.flgAllegato = flgAllegato;
	}

	public long getNumeroCopieStampa() {
		return numeroCopieStampa;
	}

	public void setNumeroCopieStampa(long numeroCopie) {
		this.numeroCopieStampa = numeroCopie;
	}

	public long getRighePerPagina() {
		return righePerPagina;
	}

	public void setRighePerPagina(long righePerPagina) {
		this.righePerPagina = righePerPagina;
	}

	public long getMaxCarDesc() {
		return maxCarDesc;
	}

	public void setMaxCarDesc(long maxCarDesc) {
		this.maxCarDesc = maxCarDesc;
	}

	/**
	 * Indica il tipo di Righe da disegnare
	 * 
	 * @return
	 */
	public long getFlgBordoRiga() {
		return flgBordoRiga;
	}

	public void setFlgBordoRiga(long flgBordoRiga) {
		this.flgBordoRiga = flgBordoRiga;
	}

	/**
	 * Indica il tipo di bordo delle colonne da disegnare
	 * 
	 * @return
	 */
	public long getFlgBordoColonna() {
		return flgBordoColonna;
	}

	public void setFlgBordoColonna(long flgBordoColonna) {
		this.flgBordoColonna = flgBordoColonna;
	}

	/**
	 * E' possibile specificare il colore del bordo esterno delle righe da stampare.
	 * Se non specificato lascerà automaticamente il colore di default
	 * 
	 * @return
	 */
	public String getColoreBordoEsterno() {
		return coloreBordoEsterno == null ? "" : coloreBordoEsterno;
	}

	public void setColoreBordoEsterno(String coloreBordoEsterno) {
		this.coloreBordoEsterno = coloreBordoEsterno;
	}

	public String getColoreBordoInterno() {
		return coloreBordoInterno == null ? "" : coloreBordoInterno;
	}

	public void setColoreBordoInterno(String coloreBordoInterno) {
		this.coloreBordoInterno = coloreBordoInterno;
	}

	/**
	 * Il numero di spazi da inserire quando avviene un passaggio di riga con
	 * ellissi
	 * 
	 * @return
	 */
	public long getIndentNuovaRiga() {
		return indentNuovaRiga;
	}

	public void setIndentNuovaRiga(long indentNuovaRiga) {
		this.indentNuovaRiga = indentNuovaRiga;
	}

	public boolean isFatturaAcquisto() {
		// Each of these four tests loads the typology through getFlgTipologia and compares
		// flgClienteFornitore exactly. Fattura (1) with "F" is a purchase invoice and with "C" a
		// sales invoice; a type with an empty side is neither.
		if (getFlgTipologia() == TIPOLOGIA_FATTURA && getFlgClienteFornitore().equals(CLIENTE_FORNITORE_FORNITORE)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isFatturaVendita() {
		if (getFlgTipologia() == TIPOLOGIA_FATTURA && getFlgClienteFornitore().equals(CLIENTE_FORNITORE_CLIENTE)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNotaCreditoAcquisto() {
		if (getFlgTipologia() == TIPOLOGIA_NOTA_CREDITO && getFlgClienteFornitore().equals(CLIENTE_FORNITORE_FORNITORE)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNotaCreditoVendita() {
		if (getFlgTipologia() == TIPOLOGIA_NOTA_CREDITO && getFlgClienteFornitore().equals(CLIENTE_FORNITORE_CLIENTE)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Restituisce -1 per le fatture di acquisto e le note di credito di vendita,
	 * altrimenti 1.
	 * 
	 * @return
	 */
	public long fixDocumentoConImportiNegativi() {
		// Example: typology 2 with "C" gives -1, typology 2 with "F" gives 1, and typology 1 with
		// "F" gives -1.
		long ret = 1;

		if (isFatturaAcquisto() || isNotaCreditoVendita()) {
			ret = -1;
		}

		return ret;
	}

	public String getRiferimento() {
		return riferimento == null ? "" : riferimento.trim();
	}

	public void setRiferimento(String riferimento) {
		this.riferimento = riferimento;
	}

	public Vectumerator<TipoDocumento> findRiferimenti() {
		// Only A.riferimento is selected and there is no where clause or DISTINCT, so the result
		// has one row per type carrying just that value. Any Exception, not only SQLException,
		// gives the empty enumerator.
		String 	s_Sql_Find = "select A.riferimento from TIPO_DOCUMENTO AS A",
				s_Sql_OrderBy = " order by A.riferimento";

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + s_Sql_OrderBy);
			Vectumerator<TipoDocumento> vec = findRows(stmt);
			return vec;
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public boolean isTipoFatturaFornitore() {
		// Covers both fattura (1) and nota di credito (2) on the supplier side, unlike
		// isFatturaAcquisto, which covers fattura only.
		if ((getFlgTipologia() == TIPOLOGIA_FATTURA || getFlgTipologia() == TIPOLOGIA_NOTA_CREDITO)
				&& getFlgClienteFornitore().equals(CLIENTE_FORNITORE_FORNITORE)) {
			return true;
		} else {
			return false;
		}
	}

	public String getNotaConfermaOrdine() {
		return notaConfermaOrdine == null ? "" : notaConfermaOrdine;
	}

	public void setNotaConfermaOrdine(String noteConfermaOrdine) {
		this.notaConfermaOrdine = noteConfermaOrdine;
	}

	public long getDocFontSizeRow() {
		// Zero or negative stored sizes read as 8.
		return docFontSizeRow <= 0 ? 8 : docFontSizeRow;
	}

	public void setDocFontSizeRow(long docFontRowSize) {
		this.docFontSizeRow = docFontRowSize;
	}

	public String getNota() {
		return nota == null ? "" : nota.trim();
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	public CausaleMagazzino getCausaleMagazzino() {
		// Cache pattern as in getContatore; setId_causaleMagazzino invalidates it.
		causaleMagazzino = (CausaleMagazzino) getSecondaryObject(causaleMagazzino, CausaleMagazzino.class,
				getId_causaleMagazzino());
		return causaleMagazzino;
	}

	public long getFlgAFT() {
		return flgAFT;
	}

	public void setFlgAFT(long flgAFT) {
		this.flgAFT = flgAFT;
	}

	public String getAFT() {
		return getAFT(getFlgAFT());
	}

	/**
	 * Descrizione dell'ordinamento delle righe da stampare.
	 * 
	 * @param l_flgOrdinamentoRigheStampa
	 * @return
	 */
	public final static String getOrdinamentoRigheStampa(long l_flgOrdinamentoRigheStampa) {
		String ret;
		// Only the four ORDINAMENTO_RIGHE_STAMPA codes have text; other values give "??".
		switch ((int) l_flgOrdinamentoRigheStampa) {
			case ORDINAMENTO_RIGHE_STAMPA_COME_INSERITO:
				ret = "Come Inserito";
				break;

			case ORDINAMENTO_RIGHE_STAMPA_INVERSO:
				ret = "Inverso";
				break;

			case ORDINAMENTO_RIGHE_STAMPA_DESCRIZIONE_RIGA:
				ret = "Descrizione Riga";
				break;

			case ORDINAMENTO_RIGHE_STAMPA_CATEGORIZZATO:
				ret = "Categorizzato se previsto";
				break;

			default:
				ret = "??";
		}
		return ret;
	}

	public String getOrdinamentoRigheStampa() {
		return getOrdinamentoRigheStampa(getFlgOrdinamentoRigheStampa());
	}

	public final static String getFontCorpo(long l_flgFont) {
		// The body font uses the same codes as the document font, so the label table is shared.
		return getFontDocumento(l_flgFont);
	}

	public String getFontDocumento() {
		return getFontDocumento(getFlgFontDocumento());
	}

	public String getFontCorpo() {
		return getFontDocumento(getFlgFontCorpo());
	}

	public long getFlgOrdinamentoRigheEdit() {
		return flgOrdinamentoRigheEdit;
	}

	public void setFlgOrdinamentoRigheEdit(long flgOrdinamentoRigheEdit) {
		this.flgOrdinamentoRigheEdit = flgOrdinamentoRigheEdit;
	}

	public long getFlgOrdinamentoRigheStampa() {
		return flgOrdinamentoRigheStampa;
	}

	public void setFlgOrdinamentoRigheStampa(long flgOrdinamentoRigheStampa) {
		this.flgOrdinamentoRigheStampa = flgOrdinamentoRigheStampa;
	}

	public long getFlgFontDocumento() {
		return flgFontDocumento;
	}

	public void setFlgFontDocumento(long flgFontDocumento) {
		this.flgFontDocumento = flgFontDocumento;
	}

	public long getFlgFontCorpo() {
		return flgFontCorpo;
	}

	public void setFlgFontCorpo(long flgFontCorpo) {
		this.flgFontCorpo = flgFontCorpo;
	}

	public final static String getAFT(long l_flgAFT) {
		String ret;
		// -1 is the flgAFT2 default from its declaration and initFields; unknown codes give "??".
		// getAFT2 and getCausaliMagazzinoDesc reuse this table.
		switch ((int) l_flgAFT) {
			case 0:
				ret = "Articolo";
				break;
			case 1:
				ret = "Filato";
				break;
			case 2:
				ret = "Tessuto";
				break;
			case -1:
				ret = "NON IMPOSTATO";
				break;

			default:
				ret = "??";
		}
		return ret;
	}

	public final static String getMovMagazzino(long l_flgMovMagazzino) {
		String ret;
		// Only the three MOV_MAG codes have labels; other values give "??".
		switch ((int) l_flgMovMagazzino) {
			case TipoDocumento.MOV_MAG_SU_ARTICOLO_NO:
				ret = "No";
				break;
			case TipoDocumento.MOV_MAG_SU_ARTICOLO_CARICO:
				ret = "Carico";
				break;
			case TipoDocumento.MOV_MAG_SU_ARTICOLO_SCARICO:
				ret = "Scarico";
				break;
			default:
				ret = "??";
		}
		return ret;
	}

	public String getMovMagazzino() {
		return getMovMagazzino(getFlgMovMagazzino());
	}

	/**
	 * Factory behind every public PDF font getter. A size of exactly 0 becomes 8, while negative
	 * sizes pass through unchanged. The size getters already default their own values, so 0 arises
	 * only from an offset: getPdfFontRowSmall with docFontSizeRow 2 gives 2-2=0 and then 8.
	 */
	private final static Font getPdfFont(long flgFont, long size, long monospacedWidth, boolean isBold) {
		if (size == 0) {
			size = 8;
		}

		// The style applies to the Times and Helvetica branches only; the monospaced branch builds
		// Font(bf, size) with no style, so isBold has no effect there.
		int fontType = isBold ? com.lowagie.text.Font.BOLD : com.lowagie.text.Font.NORMAL;

		switch ((int) flgFont) {
			case FONT_TIMES_NEW_ROMAN:
				return new Font(Font.TIMES_ROMAN, size, fontType);

			case FONT_HELVETICA:
				return new Font(Font.HELVETICA, size, fontType);
			case FONT_HELVETICA_MONOSPACED:
				// Builds a Helvetica BaseFont with WinAnsi encoding, not embedded. Its width table
				// is then rewritten so that every glyph with a nonzero width gets monospacedWidth,
				// while zero widths stay zero. With the default 600, both 'i' and 'W' advance 600
				// thousandths of the font size.
				java.lang.String fontName = "Helvetica";
				java.lang.String encoding = "winansi";
				boolean embedded = false;
				BaseFont bf = null;

				try {
					// cached is false, so a private BaseFont is built; getWidths returns the
					// font's own array, which is edited in place below.
					bf = BaseFont.createFont(fontName, encoding, embedded, false, null, null);
					// Larghezza fissa per tutti i caratteri presenti nel font
					int[] widths = bf.getWidths();
					for (int k = 0; k < widths.length; k++) {
						if (widths[k] != 0) {
							widths[k] = (int) monospacedWidth;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Forces iText to write the full widths array into the PDF, so viewers use the
				// edited widths instead of the standard Helvetica metrics.
				bf.setForceWidthsOutput(true);
				return new Font(bf, size);
			default:
				// Unknown font codes print as Times Roman, the same as code 0.
				return new Font(Font.TIMES_ROMAN, size, fontType);
		}
	}

	private final static Font getPdfFont(long flgFont, long size, long monospacedWidth) {
		return getPdfFont(flgFont, size, monospacedWidth, false);
	}

	/** Il font delle righe da stampare */
	public Font getPdfFontRow() {
		// Uses the body font code with the row size, which defaults to 8.
		return getPdfFont(getFlgFontCorpo(), getDocFontSizeRow(), getMonospacedWidth());
	}

	/**
	 * Il font delle righe da stampare. Serve per costruire i campi variabili e non
	 * doversi preoccupare che a seconda del font possa risultare gonfiato<br>
	 * 
	 * @param sizeToAdd
	 *                  grandezza da aggiungere al font size delle righe
	 * @return
	 */
	public Font getPdfFontRow(int sizeToAdd) {
		// Example: with docFontSizeRow unset and sizeToAdd 2, the size is 8+2=10.
		return getPdfFont(getFlgFontCorpo(), getDocFontSizeRow() + sizeToAdd, getMonospacedWidth());
	}

	/** Il font dell'intero documento */
	public Font getPdfFont() {
		// Uses the document font code with the document size, which defaults to 10.
		return getPdfFont(getFlgFontDocumento(), getDocFontSize(), getMonospacedWidth());
	}

	/** Font dell'intero documento versione Bold */
	public Font getPdfFontBold() {
		return getPdfFont(getFlgFontDocumento(), getDocFontSize(), getMonospacedWidth(), true);
	}

	/** Il font dell'intestazione ed altre scritte in bold */
	public Font getPdfFontHeaderFooterBold() {
		// Uses the document font code with the header/footer size, which defaults to 8, in bold.
		return getPdfFont(getFlgFontDocumento(), getDocFontSizeFH(), getMonospacedWidth(), true);
	}


	/** Il font delle righe da stampare ma con il size più piccolo */
	public Font getPdfFontRowSmall() {
		// Example: with the default row size of 8, the size is 6.
		return getPdfFont(getFlgFontCorpo(), getDocFontSizeRow() - 2, getMonospacedWidth());
	}

	/**
	 * Indica il font size per l'intero documento.
	 */
	public long getDocFontSize() {
		// Zero or negative stored sizes read as 10.
		return docFontSize <= 0 ? 10 : docFontSize;
	}

	public void setDocFontSize(long docFontSize) {
		this.docFontSize = docFontSize;
	}

	public long getDocFontSizeFH() {
		// Zero or negative stored sizes read as 8.
		return docFontSizeFH <= 0 ? 8 : docFontSizeFH;
	}

	public void setDocFontSizeFH(long docFontSizeFH) {
		this.docFontSizeFH = docFontSizeFH;
	}

	public long getFlgAllineamentoRiga() {
		return flgAllineamentoRiga;
	}

	public void setFlgAllineamentoRiga(long flgAllineamentoRiga) {
		this.flgAllineamentoRiga = flgAllineamentoRiga;
	}

	public static final String getAllineamentoRiga(long l_flgAllineamentoRiga) {
		String ret;
		// 0 is top and 1 is bottom; other values give "????".
		switch ((int) l_flgAllineamentoRiga) {
			case 0:
				ret = "In Alto";
				break;
			case 1:
				ret = "In Basso";
				break;
			default:
				ret = "????";
		}
		return ret;
	}

	public String getAllineamentoRiga() {
		return getAllineamentoRiga(getFlgAllineamentoRiga());
	}

	/**
	 * Indica la larghezza da assegnare a ad un carattere monospaced
	 */
	public long getMonospacedWidth() {
		// Only exactly 0 becomes 600; a negative value is returned as is and written into the
		// width table by getPdfFont.
		return monospacedWidth == 0 ? 600 : monospacedWidth;
	}

	public void setMonospacedWidth(long monospacedWidth) {
		this.monospacedWidth = monospacedWidth;
	}

	public String getSuffissoFattElett() {
		return suffissoFattElett == null ? "" : suffissoFattElett.trim();
	}

	public void setSuffissoFattElett(String suffissoFattElett) {
		this.suffissoFattElett = suffissoFattElett;
	}

	public final static String getFETipoDocumento(long l_flgTipologia) {
		String ret;
		// Fattura maps to "TD01" and nota di credito to "TD04"; every other typology, including
		// FATTURA_E_NOTA_CREDITO, gives "".
		switch ((int) l_flgTipologia) {
			case TIPOLOGIA_FATTURA:
				ret = "TD01";
				break;
			case TIPOLOGIA_NOTA_CREDITO:
				ret = "TD04";
				break;
			default:
				ret = "";
		}
		return ret;
	}

	public final static String getFETipoNumeroFattura(long l_flgFETipoNumeroFattura) {
		String ret;
		switch ((int) l_flgFETipoNumeroFattura) {
			case FE_TIPO_NUMERO_FATTURA_COMPLETO:
				ret = "Completo";
				break;
			case FE_TIPO_NUMERO_FATTURA_PROGRESSIVO:
				ret = "Progressivo";
				break;
			default:
				ret = "";
		}
		return ret;
	}

	public String getFETipoNumeroFattura() {
		return getFETipoNumeroFattura(getFlgFETipoNumeroFattura());
	}

	public String getFETipoDocumento() {
		// The typology comes from the linked TipologiaDocumento codice, not from the stored
		// column.
		return getFETipoDocumento(getFlgTipologia());
	}

	public CausaleMagazzino getCausaleMagazzino2() {
		// Second causale, used with flgAFT2 and flgNoAnag2; cached like getCausaleMagazzino and
		// invalidated by setId_causaleMagazzino2.
		causaleMagazzino2 = (CausaleMagazzino) getSecondaryObject(causaleMagazzino2, CausaleMagazzino.class,
				getId_causaleMagazzino2());
		return causaleMagazzino2;
	}

	public void setCausaleMagazzino2(CausaleMagazzino causaleMag2) {
		this.causaleMagazzino2 = causaleMag2;
	}

	public long getFlgAFT2() {
		return flgAFT2;
	}

	public void setFlgAFT2(long flgAFT2) {
		this.flgAFT2 = flgAFT2;
	}

	public long getId_causaleMagazzino2() {
		return id_causaleMagazzino2;
	}

	public void setId_causaleMagazzino2(long id_causaleMagazzino2) {
		this.id_causaleMagazzino2 = id_causaleMagazzino2;
		// Same cache reset as in setId_causaleMagazzino, for the second causale.
		setCausaleMagazzino2(null);
	}

	public String getAFT2() {
		return getAFT(getFlgAFT2());
	}

	public final static String getAFT2(long l_flgAFT) {
		return getAFT(l_flgAFT);
	}

	public long getFlgGestioneDocArticolo() {
		// A stored 0 reads as 1, the same default that the declaration and initFields use.
		return flgGestioneDocArticolo == 0 ? 1 : flgGestioneDocArticolo;
	}

	public void setFlgGestioneDocArticolo(long flgGestioneDocArticolo) {
		this.flgGestioneDocArticolo = flgGestioneDocArticolo;
	}

	public long getFlgNoAnag() {
		return flgNoAnag;
	}

	public void setFlgNoAnag(long flgNoAnag) {
		this.flgNoAnag = flgNoAnag;
	}

	public long getFlgNoAnag2() {
		return flgNoAnag2;
	}

	public void setFlgNoAnag2(long flgNoAnag2) {
		this.flgNoAnag2 = flgNoAnag2;
	}

	/**
	 * Paged search driven by the criteria bean. Every condition is optional and AND-ed through
	 * WcString, and results are ordered by ordineNuovoDocumento, flgNascondiNuovo and descrizione.
	 */
	public Vectumerator<TipoDocumento> findByCR(TipoDocumentoCR CR, int pageNumber, int pageRows) {
		// The left join keeps types with no typology; their B columns are null, which the
		// flgTipologia 0 case accepts.
		String s_Sql_Find = "select A.* from TIPO_DOCUMENTO AS A left join TIPOLOGIA_DOCUMENTO AS B ON A.id_tipologiaDocumento=B.id_tipologiaDocumento",
				s_Sql_Order = " order by  A.ordineNuovoDocumento,A.flgNascondiNuovo, A.descrizione";

		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		// For both flags, 0 means null or 0, 1 means exactly 1, and any other value adds no
		// condition.
		if (CR.getFlgMenu() == 0) {
			wc.addWc("(A.flgMenu is null or A.flgMenu=0)");
		} else if (CR.getFlgMenu() == 1) {
			wc.addWc(" A.flgMenu=1");
		}
		
		if (CR.getFlgNascondiNuovo() == 0) {
			wc.addWc("(A.flgNascondiNuovo is null or A.flgNascondiNuovo=0)");
		} else if (CR.getFlgNascondiNuovo() == 1) {
			wc.addWc(" A.flgNascondiNuovo=1");
		}
		
		// A comma list of numbers compared with B.flgTipologia and OR-ed: "1,2" gives
		// "(B.flgTipologia=1 or B.flgTipologia=2)". Each token goes through Long.parseLong, so a
		// non-numeric token throws NumberFormatException, which the SQLException catch below does
		// not handle.
		if (!CR.getFlgTipologie().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getFlgTipologie(), ",");
			StringBuilder sb = new StringBuilder("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				sb.append("B.flgTipologia="+Long.parseLong(token));
				if (st.hasMoreTokens()) {
					sb.append(" or ");
				}
			}
			sb.append(")");
			wc.addWc(sb.toString());
		}
		
		if (CR.getId_tipologiaDocumento() > 0) {
			wc.addWc("A.id_tipologiaDocumento=" + CR.getId_tipologiaDocumento());
		}
		
		// Compared with B.codice, and a negative value adds no condition. SCONTRINO selects the
		// type with id 1. FATTURA_E_NOTA_CREDITO expands to codice 1 or 2 and FATTURA to codice 1,
		// both excluding id 1. 0 also accepts types with no typology, and any other value is
		// matched exactly.
		if (CR.getFlgTipologia() >= 0) {
			if (CR.getFlgTipologia() == TipoDocumento.TIPOLOGIA_SCONTRINO) {
				wc.addWc("A.id_tipoDocumento=1");
			} else if (CR.getFlgTipologia() == TipoDocumento.TIPOLOGIA_FATTURA_E_NOTA_CREDITO) {
				wc.addWc("(B.codice=" + TipoDocumento.TIPOLOGIA_FATTURA + " OR B.codice=" + TipoDocumento.TIPOLOGIA_NOTA_CREDITO + ")");
				wc.addWc("A.id_tipoDocumento<>1");
			} else if (CR.getFlgTipologia() == TipoDocumento.TIPOLOGIA_FATTURA) {
				wc.addWc("B.codice=" + CR.getFlgTipologia());
				wc.addWc("A.id_tipoDocumento<>1");
			} else if (CR.getFlgTipologia() == 0) {
				wc.addWc("(B.codice is null or B.codice=" + CR.getFlgTipologia() + ")");
			} else {
				wc.addWc("B.codice=" + CR.getFlgTipologia());
			}
		}
		
		// The text is split on spaces and every word must occur in descrizione: "fatt acq" adds
		// two AND-ed like conditions bound to "%fatt%" and "%acq%".
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ?)");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders come only from the search words and in the same order, so parameter i+1
			// matches params.get(i).
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void setTipologiaDocumento(TipologiaDocumento newTipologiaDocumento) {
		this.tipologiaDocumento = newTipologiaDocumento;
	}

	public long getId_tipologiaDocumento() {
		return id_tipologiaDocumento;
	}

	public long getId_tipoStampaDocumento() {
		return id_tipoStampaDocumento;
	}

	public void setId_tipologiaDocumento(long newId_tipologiaDocumento) {
		this.id_tipologiaDocumento = newId_tipologiaDocumento;
		// Same cache reset, for the typology; later getFlgTipologia calls reload it for the new
		// id.
		setTipologiaDocumento(null);
	}

	public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento) {
		this.id_tipoStampaDocumento = newId_tipoStampaDocumento;
		// Same cache reset, for the print type that save() reads.
		setTipoStampaDocumento(null);
	}

	public TipologiaDocumento getTipologiaDocumento() {
		// This cached object feeds getFlgTipologia, and therefore every typology test and save().
		tipologiaDocumento = (TipologiaDocumento) getSecondaryObject(this.tipologiaDocumento, TipologiaDocumento.class,
				getId_tipologiaDocumento());
		return this.tipologiaDocumento;
	}

	public void setTipoStampaDocumento(TipoStampaDocumento newTipoStampaDocumento) {
		this.tipoStampaDocumento = newTipoStampaDocumento;
	}

	public TipoStampaDocumento getTipoStampaDocumento() {
		tipoStampaDocumento = (TipoStampaDocumento) getSecondaryObject(this.tipoStampaDocumento, TipoStampaDocumento.class,
				getId_tipoStampaDocumento());
		return this.tipoStampaDocumento;
	}

	public long getFlgFETipoNumeroFattura() {
		return flgFETipoNumeroFattura;
	}

	public void setFlgFETipoNumeroFattura(long flgFETipoNumeroFattura) {
		this.flgFETipoNumeroFattura = flgFETipoNumeroFattura;
	}

	public String getTipoGenerazione() {
		return getTipoGenerazione(getFlgTipoGenerazione());
	}

	public final static String getTipoGenerazione(long l_flgTipoGenerazione) {
		// Generation-type labels are shared with DocPrel, so both classes show the same text.
		return DocPrel.getTipoGenerazione(l_flgTipoGenerazione);
	}

	public long getFlgTipoGenerazione() {
		return flgTipoGenerazione;
	}

	public void setFlgTipoGenerazione(long flgTipoGenerazione) {
		this.flgTipoGenerazione = flgTipoGenerazione;
	}

	public String getColoreNuovoDocumento() {
		return coloreNuovoDocumento == null ? "" : coloreNuovoDocumento.trim();
	}

	public String getColoreNuovoDocumentoStyle() {
		// Only an exact upper-case "FFFFFF" yields no style. Any other value, for example
		// "FF0000", yields " style='background-color:#FF0000' ", padded with spaces for use inside
		// an HTML tag.
		if (getColoreNuovoDocumento().equals("FFFFFF")) {
			return "";
		} else {
			return " style='background-color:#" + getColoreNuovoDocumento() + "' ";
		}
	}

	public void setColoreNuovoDocumento(String coloreNuovoDocumento) {
		this.coloreNuovoDocumento = coloreNuovoDocumento;
	}

	public long getOrdineNuovoDocumento() {
		return ordineNuovoDocumento;
	}

	public void setOrdineNuovoDocumento(long ordineNuovoDocumento) {
		this.ordineNuovoDocumento = ordineNuovoDocumento;
	}

	public long getFlgNascondiNuovo() {
		return flgNascondiNuovo;
	}

	public void setFlgNascondiNuovo(long flgNascondiNuovo) {
		this.flgNascondiNuovo = flgNascondiNuovo;
	}

	public String getSuffissoCR() {
		return suffissoCR == null ? "" : suffissoCR.trim();
	}

	public String getSuffissoPD() {
		return suffissoPD == null ? "" : suffissoPD.trim();
	}

	public void setSuffissoCR(String suffissoCR) {
		this.suffissoCR = suffissoCR;
	}

	public void setSuffissoPD(String newSuffissoPD) {
		this.suffissoPD = newSuffissoPD;
	}

	/**
	 * ATTENZIONE: Questo metodo non serve per creare il PDF.<br>
	 * Questo metodo serve solo per semplificare la scelta del font nelle finestre
	 * grafiche.<br>
	 * 
	 * @see TipoDocumento#getPdfFont()
	 * @param l_flgFont
	 * @return
	 */
	public final static String getFontDocumento(long l_flgFont) {
		String ret;
		// These are display names only; getPdfFont maps the same codes to real fonts.
		switch ((int) l_flgFont) {
			case FONT_TIMES_NEW_ROMAN:
				ret = "Times New Roman";
				break;
			case FONT_HELVETICA:
				ret = "Helvetica";
				break;
			case FONT_HELVETICA_MONOSPACED:
				ret = "Helvetica Monospaced";
				break;

			default:
				ret = "??";
		}
		return ret;
	}
	
	public long getFlgUsato() {
		return flgUsato;
	}

	public void setFlgUsato(long flgUsato) {
		this.flgUsato = flgUsato;
	}

	public long getFlgMovMagazzino() {
		return flgMovMagazzino;
	}

	public void setFlgMovMagazzino(long flgMovMagazzino) {
		this.flgMovMagazzino = flgMovMagazzino;
	}

	public boolean hasPadreConTipologia(long l_id_tipologiaDocumento) {
		// Walks the parent links returned with NO_USATO and returns true at the first one whose
		// prelevabile type has a typology codice equal to the argument. The argument is compared
		// with the codice, not with an id, and each step may load two linked objects.
		Vectumerator<DocPrel> vecPadri = findDocPrel(TIPO_DOC_GEN_RICERCA_NO_USATO, 0, 0);
		while (vecPadri.hasMoreElements()) {
			DocPrel rowTD = vecPadri.nextElement();
			if (rowTD.getTipoDocumentoPrel().getTipologiaDocumento().getCodice() == l_id_tipologiaDocumento) {
				return true;
			}
		}
		return false;
	}

	public long getFlgOss() {
		return flgOss;
	}

	public void setFlgOss(long flgOss) {
		this.flgOss = flgOss;
	}
	
	public String getOss() {
		return TipoDocumento.getOss(getFlgOss());
	}
	
	/** Font dell'intestazione ed altre scritte */
	public Font getPdfFontHeaderFooter() {
		return getPdfFont(getFlgFontDocumento(), getDocFontSizeFH(), getMonospacedWidth());
	}
	
	/** Font dell'intero documento */
	public Font getPdfFont(int sizeToAdd) {
		return getPdfFont(getFlgFontDocumento(), getDocFontSize() + sizeToAdd, getMonospacedWidth());
	}
	
	/** Font dell'intero documento versione Bold */
	public Font getPdfFontBold(int sizeToAdd) {
		return getPdfFont(getFlgFontDocumento(), getDocFontSize() + sizeToAdd, getMonospacedWidth(), true);
	}
	
	/** Font dell'intestazione ed altre scritte */
	public Font getPdfFontHeaderFooter(int sizeToAdd) {
		// Example: with the default FH size of 8 and sizeToAdd 4, the size is 12.
		return getPdfFont(getFlgFontDocumento(), getDocFontSizeFH() + sizeToAdd, getMonospacedWidth());
	}
	
	/** Font dell'intestazione ed altre scritte in bold */
	public Font getPdfFontHeaderFooterBold(int sizeToAdd) {
		return getPdfFont(getFlgFontDocumento(), getDocFontSizeFH() + sizeToAdd, getMonospacedWidth(), true);
	}

	public final static String getTipologiaOld(long l_flgTipologia) {
		String ret;
		// Hard-coded labels kept beside the table lookup in getTipologia(long). Codes without a
		// case, such as RICEVUTA_A_CREDITO (151) or 201, give "????".
		switch ((int) l_flgTipologia) {
			case TipoDocumento.TIPOLOGIA_BOLLA:
				ret = "Bolla";
				break;
			case TipoDocumento.TIPOLOGIA_FATTURA:
				ret = "Fattura";
				break;
			case TipoDocumento.TIPOLOGIA_NOTA_CREDITO:
				ret = "Nota di Credito";
				break;
			case TipoDocumento.TIPOLOGIA_RICEVUTA:
				ret = "Ricevuta";
				break;
			case TipoDocumento.TIPOLOGIA_SCONTRINO:
				ret = "Scontrino";
				break;
			case TipoDocumento.TIPOLOGIA_RIPARAZIONE:
				ret = "Riparazione";
				break;
			case TipoDocumento.TIPOLOGIA_ORDINE:
				ret = "Ordine";
				break;
			case TipoDocumento.TIPOLOGIA_PRENOTAZIONE:
				ret = "Prenotazione";
				break;
			case TipoDocumento.TIPOLOGIA_FATTURA_E_NOTA_CREDITO:
				ret = "Fattura + NC";
				break;
			case TipoDocumento.TIPOLOGIA_ALTRO:
				ret = "Altro\t";
				break;
			case TipoDocumento.TIPOLOGIA_LAVORAZIONE_TESSITURA:
				ret = "Lavorazione Tessitura";
				break;
			default:
				ret = "????";
		}
		return ret;
	}
	
}
