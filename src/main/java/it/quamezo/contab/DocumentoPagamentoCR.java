/*
 * Holds the search criteria for payment documents: filters set by the caller are read back through
 * getters and turned into a readable summary by getCriteriDiRicerca. Linked records (Documento,
 * Clifor, TipoPagamento, TipoDocumento) are kept as an id plus an object field. Each getter
 * fetches the object through the inherited getSecondaryObject, keyed by that id, and stores the
 * result back in the field. String getters return AB_EMPTY_STRING instead of null, so the summary
 * code can call isEmpty and equals without null checks. The label helpers for incasso and
 * movimento types delegate to DocumentoPagamento.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.util.SimpleDateFormat;

import java.io.Serializable;
import java.sql.Date;

/**
 * Extends CRAdapter, which supplies getSecondaryObject, AB_EMPTY_STRING and the ApplParmFull-based
 * constructor used below.
 */
public class DocumentoPagamentoCR extends CRAdapter implements Serializable {
	// *******************************************
	// Attributi di DocumentoPagamento
	// *******************************************
	private static final long serialVersionUID = 8044331984020899695L;
	private long id_documentoPagamento; // id
	private Date data;
	private double importo;
	private String nota;
	private long id_documento; // controparte nel database legato alla master
								// Documento
	private Documento documento; // oggetto secondario
	/**
	 * Id of the payment type filter; getTipoPagamento resolves it, and the summary names the type
	 * only when the id is greater than 0.
	 */
	private long id_tipoPagamentoS; // controparte nel database legato alla
									// master
	private Date dataDa;
	private Date dataA;
	private Date dataFatturaDa;
	private Date dataScadenzaA;
	private long numeroFattura;
	private long annoFattura;
	private long id_clifor; // controparte nel database legato alla master
	private Clifor clifor; // oggetto secondario
	/**
	 * Starts at 1, which equals SALDO_DOCUMENTI_APERTI, so a fresh object's summary already
	 * contains "Tipo: Aperte" unless the caller sets another value.
	 */
	private long flgTipoSaldo = 1;
	private long id_tipoDocumento;
	private long flgTipoIncasso;
	private String filePdf;
	private String flgClienteFornitore;
	/**
	 * The three saldo values that getCriteriDiRicerca recognises; any other flgTipoSaldo value
	 * adds no Tipo label to the summary.
	 */
	public static final long SALDO_DOCUMENTI_TUTTI = 0;
	public static final long SALDO_DOCUMENTI_APERTI = 1;
	public static final long SALDO_DOCUMENTI_CHIUSI = 2;
	private String riferimento;
	private long flgTipoMovimento;
	private TipoPagamento tipoPagamento; // oggetto secondario
	private TipoDocumento tipoDocumento; // oggetto secondario
	private Date dataFatturaA;
	private Date dataScadenzaDa;
	private String flgTipoClifor;
	private Date dataRiferimentoDa;
	private Date dataRiferimentoA;

	public DocumentoPagamentoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public DocumentoPagamentoCR() {
	}

	public long getId_documentoPagamento() {
		return id_documentoPagamento;
	}

	public void setId_documentoPagamento(long id_incassoPagamento) {
		this.id_documentoPagamento = id_incassoPagamento;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public double getImporto() {
		return importo;
	}

	public void setImporto(double importo) {
		this.importo = importo;
	}

	public String getNota() {
		// A null note reads back as "", so callers never receive null here.
		return nota == null ? "" : nota;
	}

	public void setNota(String nota) {
		this.nota = nota;
	}

	public long getId_documento() {
		return id_documento;
	}

	public void setId_documento(long id_documento) {
		this.id_documento = id_documento;

	}

	/**
	 * The current field and id_documento are passed to getSecondaryObject, and whatever it returns
	 * replaces the field; that object is what the next call hands back in.
	 */
	public Documento getDocumento() {
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	public long getId_tipoPagamentoS() {
		return id_tipoPagamentoS;
	}

	public void setId_tipoPagamentoS(long id_tipoPagamento) {
		this.id_tipoPagamentoS = id_tipoPagamento;
	}

	public Date getDataDa() {
		return dataDa;
	}

	public void setDataDa(Date dataDa) {
		this.dataDa = dataDa;
	}

	public Date getDataA() {
		return dataA;
	}

	public void setDataA(Date dataA) {
		this.dataA = dataA;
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

	public long getNumeroFattura() {
		return numeroFattura;
	}

	public void setNumeroFattura(long numeroFattura) {
		this.numeroFattura = numeroFattura;
	}

	public long getAnnoFattura() {
		return annoFattura;
	}

	public void setAnnoFattura(long annoFattura) {
		this.annoFattura = annoFattura;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	public void setId_clifor(long id_clifor) {
		this.id_clifor = id_clifor;
	}

	/**
	 * Same lookup pattern as getDocumento, keyed by id_clifor; getCriteriDiRicerca calls it only
	 * when id_clifor is greater than 0.
	 */
	public Clifor getClifor() {
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public void setClifor(Clifor clifor) {
		this.clifor = clifor;
	}

	public long getFlgTipoSaldo() {
		return flgTipoSaldo;
	}

	public void setFlgTipoSaldo(long flgTipoSaldo) {
		this.flgTipoSaldo = flgTipoSaldo;
	}

	public long getId_tipoDocumento() {
		return id_tipoDocumento;
	}

	public void setId_tipoDocumento(long id_tipoDocumento) {
		this.id_tipoDocumento = id_tipoDocumento;
	}

	public long getFlgTipoIncasso() {
		return flgTipoIncasso;
	}

	public void setFlgTipoIncasso(long flgTipoIncasso) {
		this.flgTipoIncasso = flgTipoIncasso;
	}

	public long getFlgTipoMovimento() {
		return flgTipoMovimento;
	}

	public void setFlgTipoMovimento(long tipoMovimento) {
		flgTipoMovimento = tipoMovimento;
	}

	public String getRiferimento() {
		// Trims the value, so a whitespace-only riferimento reads back empty and the summary skips
		// it; null becomes AB_EMPTY_STRING.
		return riferimento == null? AB_EMPTY_STRING : riferimento.trim();
	}

	public void setRiferimento(String riferimento) {
		this.riferimento = riferimento;
	}

	public String getFilePdf() {
		return filePdf;
	}

	public void setFilePdf(String filePdf) {
		this.filePdf = filePdf;
	}

	public String getFlgClienteFornitore() {
		// Null-safe, so the equals("C") and equals("F") tests in getCriteriDiRicerca cannot throw
		// on an unset flag.
		return flgClienteFornitore == null? AB_EMPTY_STRING : flgClienteFornitore;
	}

	public void setFlgClienteFornitore(String flgAttivoPassivo) {
		this.flgClienteFornitore = flgAttivoPassivo;
	}
	
	/**
	 * Builds the summary by appending one "Label: value" part for each criterion that is set, with
	 * a single space between parts. Example: id_clifor 0, no dates, flgTipoSaldo left at 1,
	 * riferimento " ABC " and numeroFattura 12 give "Tipo: Aperte Riferimento: ABC Numero Fattura:
	 * 12".
	 */
	public String getCriteriDiRicerca() {
		// Every date in the summary is formatted with the pattern dd/MM/yyyy.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		StringBuilder sb = new StringBuilder();
		// A client id of 0 or less means no client filter; a positive id causes a Clifor lookup to
		// fetch the display name.
		if (getId_clifor() > 0)
			sb.append("Cliente: " + getClifor().getCognomeNome());
		if (getDataDa() != null) {
			// Each block checks sb.length() so that only parts after the first are preceded by a
			// space.
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Data Da: " + df.format(getDataDa()));
		}
		if (getDataA() != null) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Data A: " + df.format(getDataA()));
		}
		// The three saldo tests are mutually exclusive, so at most one Tipo label is appended.
		if (getFlgTipoSaldo() == SALDO_DOCUMENTI_TUTTI) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Tipo: Tutte");
		}
		if (getFlgTipoSaldo() == SALDO_DOCUMENTI_APERTI) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Tipo: Aperte");
		}
		if (getFlgTipoSaldo() == SALDO_DOCUMENTI_CHIUSI) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Tipo: Chiuse");
		}
		if (getId_tipoPagamentoS() > 0) {
			if (sb.length() > 0)
				sb.append(" ");
			// A positive id_tipoPagamentoS triggers a TipoPagamento lookup through
			// getTipoPagamento to fetch its description.
			sb.append("Tipo Pagamento: " + getTipoPagamento().getDescrizione());
		}
		// getRiferimento is called twice, but both calls return the same trimmed text.
		if(!getRiferimento().isEmpty()) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Riferimento: " + getRiferimento());
		}
		if(getId_tipoDocumento() > 0) {
			if (sb.length() > 0)
				sb.append(" ");
			// A positive id_tipoDocumento triggers a TipoDocumento lookup for its description.
			sb.append("Tipo Documento: " + getTipoDocumento().getDescrizione());
		}
		// A value of 0 means no invoice number filter, and the same holds for the invoice year
		// below.
		if(getNumeroFattura() > 0) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Numero Fattura: " + getNumeroFattura());
		}
		if(getAnnoFattura() > 0) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Anno Fattura: " + getAnnoFattura());
		}
		if (getDataFatturaDa() != null) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Data Doc. Da: " + df.format(getDataFatturaDa()));
		}
		if (getDataFatturaA() != null) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Data Doc. A: " + df.format(getDataFatturaA()));
		}
		if (getDataRiferimentoDa() != null) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Data Rif. Da: " + df.format(getDataRiferimentoDa()));
		}
		if (getDataRiferimentoA() != null) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Data Rif. A: " + df.format(getDataRiferimentoA()));
		}
		// Only "C" and "F" produce a label, shown as Attività and Passività; any other value,
		// including an unset flag, adds nothing.
		if(getFlgClienteFornitore().equals("C")) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Attivit\u00e0/Passivit\u00e0: " + "Attivit\u00e0");
		}
		if(getFlgClienteFornitore().equals("F")) {
			if (sb.length() > 0)
				sb.append(" ");
			sb.append("Attivit\u00e0/Passivit\u00e0: " + "Passivit\u00e0");
		}
		return sb.toString();
	}

	public TipoPagamento getTipoPagamento() {
		// Same lookup pattern as getDocumento, keyed by id_tipoPagamentoS.
		tipoPagamento = (TipoPagamento) getSecondaryObject(tipoPagamento, TipoPagamento.class,
				getId_tipoPagamentoS());
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento tipoPagamento) {
		this.tipoPagamento = tipoPagamento;
	}

	public TipoDocumento getTipoDocumento() {
		tipoDocumento = (TipoDocumento) getSecondaryObject(tipoDocumento, TipoDocumento.class, getId_tipoDocumento());
		return tipoDocumento;
	}

	public void setTipoDocumento(TipoDocumento tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	/**
	 * Static form that maps a raw flag to its label through DocumentoPagamento, for callers that
	 * have no criteria instance.
	 */
	public static final String getTipoIncasso(long l_flgTipoIncasso) {
		return DocumentoPagamento.getTipoIncasso(l_flgTipoIncasso);
	}

	public static final String getTipoMovimento(long l_flgTipoMovimento) {
		return DocumentoPagamento.getTipoMovimento(l_flgTipoMovimento);
	}

	/**
	 * Instance forms that pass this object's stored flag to the same DocumentoPagamento mapping.
	 */
	public String getTipoIncasso() {
		return DocumentoPagamento.getTipoIncasso(getFlgTipoIncasso());
	}

	public String getTipoMovimento() {
		return DocumentoPagamento.getTipoMovimento(getFlgTipoMovimento());
	}

	public Date getDataScadenzaA() {
		return dataScadenzaA;
	}

	public void setDataScadenzaA(Date dataScadenzaA) {
		this.dataScadenzaA = dataScadenzaA;
	}

	public Date getDataScadenzaDa() {
		return dataScadenzaDa;
	}

	public void setDataScadenzaDa(Date dataScadenzaDa) {
		this.dataScadenzaDa = dataScadenzaDa;
	}

	public String getFlgTipoClifor() {
		// Trimmed on read, with AB_EMPTY_STRING for null, like getRiferimento.
		return flgTipoClifor == null ? AB_EMPTY_STRING : flgTipoClifor.trim();
	}

	public void setFlgTipoClifor(String flgTipoClifor) {
		this.flgTipoClifor = flgTipoClifor;
	}
	public Date getDataRiferimentoDa() {
		return dataRiferimentoDa;
	}

	public void setDataRiferimentoDa(Date dataRiferimentoDa) {
		this.dataRiferimentoDa = dataRiferimentoDa;
	}

	public Date getDataRiferimentoA() {
		return dataRiferimentoA;
	}

	public void setDataRiferimentoA(Date dataRiferimentoA) {
		this.dataRiferimentoA = dataRiferimentoA;
	}
}
