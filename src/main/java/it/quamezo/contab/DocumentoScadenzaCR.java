/*
 * Holds the criteria for extracting due-date instalments and for preparing Riba distinte,
 * including per-bank limits. Defaults set when the object is built cover the document-number range
 * (text "1" to "999999999"), instalment merging (flgAccorpaScadenze = 1) and the distinta date
 * (today, from DBAdapter.getToday()). Document and client objects are fetched on demand through
 * the inherited getSecondaryObject. Changing the client id clears the stored Clifor.
 * getMaxDistintaByBanca scans the Banca list supplied through setVecRiba to find one bank's
 * importoRiba.
 */
package it.quamezo.contab;

import it.quamezo.anag.Banca;
import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.Vectumerator;

import java.sql.Date;

public class DocumentoScadenzaCR extends CRAdapter {
	// *******************************************
	// Attributi di DocumentoScadenza
	// *******************************************
	private long id_documentoScadenza; // id
	private long id_documento; // controparte nel database legato alla master
								// Documento
	private Documento documento; // oggetto secondario
	/**
	 * id_distintaRiba and distintaRiba are set separately; getDistintaRiba returns the stored
	 * object and does not look it up by id.
	 */
	private long id_distintaRiba;
	private DistintaRiba distintaRiba;
	private Date dataScadenza;
	private Date dataScadenzaDa;
	private Date dataScadenzaA;
	private Date dataScadenzaMDa;
	private Date dataScadenzaMA;
	private Date dataFatturaDa;
	private Date dataFatturaA;
	private double importoScadenza;
	private long flgScadenzaSelezionata;
	private long flgDaEstrarre;
	/**
	 * Merging of instalments is on by default; callers must set it to 0 to turn it off.
	 */
	private long flgAccorpaScadenze = 1;
	private long flgAll;
	private long id_clifor; // controparte nel database legato alla master
	/**
	 * Per-bank Riba entries read by getMaxDistintaByBanca; when unset, getVecRiba returns the
	 * shared empty list.
	 */
	private Vectumerator<Banca> vecRiba;
	private Clifor clifor; // oggetto secondario
	private String filePdf;
	/**
	 * The document-number bounds are kept as strings and cover "1" to "999999999" unless narrowed.
	 */
	private String numDocumentoDa = "1";
	private String numDocumentoA = "999999999";
	private long flgDistinta;
	/**
	 * Evaluated once per instance by both constructors, so the date is the day the criteria object
	 * was built, not the day it is used.
	 */
	private Date dataDistintaRiba = DBAdapter.getToday(); // Default oggi
	private long timestampElaborazione;
	private long flgSoloRiba; // estrai solo le scadenze del distinta solo riba
	private long flgGestioneDistinta;
	private long flgTipoPagamento;
	private long flgOrderImporto;
	private double totaleRiba;
	public DocumentoScadenzaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public DocumentoScadenzaCR() {
	}

	@Override
	public String getDescrizioneCR() {
		return "da fare..";
	}

	public long getId_documentoScadenza() {
		return id_documentoScadenza;
	}

	public void setId_documentoScadenza(long id_incassoPagamento) {
		this.id_documentoScadenza = id_incassoPagamento;
	}

	public void setDataScadenza(Date data) {
		this.dataScadenza = data;
	}

	public double getImportoScadenza() {
		return importoScadenza;
	}

	public void setImportoScadenza(double importo) {
		this.importoScadenza = importo;
	}

	public long getId_documento() {
		return id_documento;
	}

	public void setId_documento(long id_documento) {
		this.id_documento = id_documento;

	}

	/**
	 * The current field and id_documento are passed to getSecondaryObject, and its result is
	 * stored back in the field.
	 */
	public Documento getDocumento() {
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	public long getFlgScadenzaSelezionata() {
		return flgScadenzaSelezionata;
	}

	public void setFlgScadenzaSelezionata(long flgTipoIncasso) {
		this.flgScadenzaSelezionata = flgTipoIncasso;
	}

	public long getId_distintaRiba() {
		return id_distintaRiba;
	}

	public void setId_distintaRiba(long id_distintaRiba) {
		this.id_distintaRiba = id_distintaRiba;
	}

	/**
	 * Plain accessor: unlike getDocumento and getClifor, no lookup by id_distintaRiba takes place.
	 */
	public DistintaRiba getDistintaRiba() {
		return distintaRiba;
	}

	public void setDistintaRiba(DistintaRiba distintaRiba) {
		this.distintaRiba = distintaRiba;
	}

	public Date getDataScadenza() {
		return dataScadenza;
	}

	public Date getDataScadenzaDa() {
		return dataScadenzaDa;
	}

	public void setDataScadenzaDa(Date dataScadenzaDa) {
		this.dataScadenzaDa = dataScadenzaDa;
	}

	public Date getDataScadenzaA() {
		return dataScadenzaA;
	}

	public void setDataScadenzaA(Date dataScadenzaA) {
		this.dataScadenzaA = dataScadenzaA;
	}

	public String getFilePdf() {
		// Null becomes AB_EMPTY_STRING, so callers can test the name without a null check.
		return filePdf == null? AB_EMPTY_STRING:filePdf;
	}

	public void setFilePdf(String filePdf) {
		this.filePdf = filePdf;
	}

	public Date getDataScadenzaMDa() {
		return dataScadenzaMDa;
	}

	public void setDataScadenzaMDa(Date dataScadenzaADa) {
		this.dataScadenzaMDa = dataScadenzaADa;
	}

	public Date getDataScadenzaMA() {
		return dataScadenzaMA;
	}

	public void setDataScadenzaMA(Date dataScadenzaAA) {
		this.dataScadenzaMA = dataScadenzaAA;
	}

	public long getFlgDaEstrarre() {
		return flgDaEstrarre;
	}

	public void setFlgDaEstrarre(long flgDaEstrarre) {
		this.flgDaEstrarre = flgDaEstrarre;
	}

	public long getFlgAccorpaScadenze() {
		return flgAccorpaScadenze;
	}

	public void setFlgAccorpaScadenze(long flgAccorpaScadenze) {
		this.flgAccorpaScadenze = flgAccorpaScadenze;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * Clearing clifor ensures that the next getClifor passes null to getSecondaryObject instead of
	 * the object tied to the previous id.
	 */
	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
		this.setClifor(null);
	}

	public Clifor getClifor() {
		// Uses the current id_clifor; after setId_clifor the field is null, so the object is
		// fetched for the new id.
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}

	public long getFlgAll() {
		return flgAll;
	}

	public void setFlgAll(long flgAll) {
		this.flgAll = flgAll;
	}

	public String getNumDocumentoDa() {
		return numDocumentoDa == null ? AB_EMPTY_STRING : numDocumentoDa;
	}

	public void setNumDocumentoDa(String numDocumentoDa) {
		this.numDocumentoDa = numDocumentoDa;
	}

	public String getNumDocumentoA() {
		return numDocumentoA == null ? AB_EMPTY_STRING : numDocumentoA;
	}

	public void setNumDocumentoA(String numDocumentoA) {
		this.numDocumentoA = numDocumentoA;
	}

	public long getFlgDistinta() {
		return flgDistinta;
	}

	public void setFlgDistinta(long flgDistinta) {
		this.flgDistinta = flgDistinta;
	}

	public Date getDataDistintaRiba() {
		return dataDistintaRiba;
	}

	public void setDataDistintaRiba(Date dataDistintaRiba) {
		this.dataDistintaRiba = dataDistintaRiba;
	}

	public long getTimestampElaborazione() {
		return timestampElaborazione;
	}

	public void setTimestampElaborazione(long timestampElaborazione) {
		this.timestampElaborazione = timestampElaborazione;
	}

	/**
	 * Returns the importoRiba of the first Banca whose id matches. Returns 0 when nothing matches
	 * or when no vecRiba was set. The list is rewound first, so every call scans it whole.
	 */
	public double getMaxDistintaByBanca(long id_banca) {
		// Stays 0 when the list is empty or no bank id matches.
		double ret = 0;
		// Example: for entries with bank 3 (importoRiba 5000) and bank 7 (importoRiba 2000),
		// id_banca 7 skips bank 3 and returns 2000.
		getVecRiba().moveFirst();
		while(getVecRiba().hasMoreElements()) {
			Banca row = getVecRiba().nextElement();
			if(row.getId_banca() == id_banca) {
				ret = row.getImportoRiba();
				break;
			}
		}
		return ret;
	}

	public long getFlgSoloRiba() {
		return flgSoloRiba;
	}

	public void setFlgSoloRiba(long flgSoloRiba) {
		this.flgSoloRiba = flgSoloRiba;
	}

	public Date getDataFatturaDa() {
		return dataFatturaDa;
	}

	public void setDataFatturaDa(Date dataFatturaDa) {
		this.dataFatturaDa = dataFatturaDa;
	}

	public Date getDataFatturaA() {
		return dataFatturaA;
	}

	public void setDataFatturaA(Date dataFatturaA) {
		this.dataFatturaA = dataFatturaA;
	}

	public long getFlgGestioneDistinta() {
		return flgGestioneDistinta;
	}

	public void setFlgGestioneDistinta(long flgGestioneDistinta) {
		this.flgGestioneDistinta = flgGestioneDistinta;
	}

	public long getFlgTipoPagamento() {
		return flgTipoPagamento;
	}

	public void setFlgTipoPagamento(long flgTipoPagamento) {
		this.flgTipoPagamento = flgTipoPagamento;
	}

	public long getFlgOrderImporto() {
		return flgOrderImporto;
	}

	public void setFlgOrderImporto(long flgOrderImporto) {
		this.flgOrderImporto = flgOrderImporto;
	}

	public Vectumerator<Banca> getVecRiba() {
		// Null-safe: an unset list yields DBAdapter.AB_EMPTY_VECTUMERATOR, so
		// getMaxDistintaByBanca can iterate without a null check.
		return vecRiba == null? DBAdapter.AB_EMPTY_VECTUMERATOR: vecRiba;
	}

	public void setVecRiba(Vectumerator<Banca> vecRiba) {
		this.vecRiba = vecRiba;
	}

	public double getTotaleRiba() {
		// A stored total set by the caller; this class does not compute it from vecRiba.
		return totaleRiba;
	}

	public void setTotaleRiba(double totaleRiba) {
		this.totaleRiba = totaleRiba;
	}
	
	
}
