/*
 * Maps DOCUMENTO_PAGAMENTO rows, where each row is a signed movement against a document: the
 * document amount itself, an instalment (rata) or a reversal (storno). The finders treat a
 * document whose rows sum to zero as closed. save() picks the sign from the movement type and the
 * document type. For an instalment it also decides whether the document is settled, and if so
 * calls impostaPagato on it. The finders build SQL from a DocumentoPagamentoCR and bind its dates
 * and texts in the same order their placeholders were added. creaReportPdf and creaFileCvs run
 * findByCR and walk the rows with a break on clifor, writing per-clifor and grand totals.
 */
package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Calendar;

public class DocumentoPagamento  extends _ContabAdapter implements Serializable {
	
	private static final long serialVersionUID = 8044331984020899695L;
	
	private long id_documentoPagamento;
	private long id_documento;
	/**
	 * Cached document, replaced by whatever getSecondaryObject returns each time getDocumento()
	 * runs.
	 */
	private it.quamezo.contab.Documento documento;
	private Date data;
	/**
	 * Signed amount as stored; save() applies the sign, getImportoVis gives the absolute value for
	 * display.
	 */
	private double importo;
	private String nota;
	private long id_tipoPagamento;
	private it.quamezo.anag.TipoPagamento tipoPagamento;
	/**
	 * One of the TIPO_MOVIMENTO_ constants; it drives both the sign in save() and which rows the
	 * SUM queries include.
	 */
	private long flgTipoMovimento;
	/**
	 * TIPO_INCASSO_ACCONTO or TIPO_INCASSO_SALDO; save() works it out for instalments.
	 */
	private long flgTipoIncasso;
	
	/**
	 * Values of CR.getFlgTipoSaldo() and of tipoDocumenti in findByClifor: all documents, open
	 * ones or closed ones.
	 */
	public static final long DOCUMENTI_TUTTI      = 0;
	public static final long DOCUMENTI_APERTI     = 1;
    public static final long DOCUMENTI_CHIUSI     = 2;
	
	/**
	 * Stored in flgTipoMovimento: the row carrying the document amount, an instalment paid against
	 * it, or a reversal.
	 */
	public static final long TIPO_MOVIMENTO_DOCUMENTO  = 1;
	public static final long TIPO_MOVIMENTO_RATA       = 2;
	public static final long TIPO_MOVIMENTO_STORNO     = 3;
	
	/**
	 * SALDO marks the instalment that brings the document balance to zero or below, ACCONTO a
	 * partial one.
	 */
	public static final long TIPO_INCASSO_ACCONTO     = 0;
	public static final long TIPO_INCASSO_SALDO       = 1;
	

	public DocumentoPagamento () {
		super();
	}	

	public DocumentoPagamento (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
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

	/**
	 * Never returns null: a null note reads as an empty string, and surrounding blanks are
	 * trimmed.
	 */
	public String getNota() {
		return nota == null ? "" : nota.trim();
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

	public Documento getDocumento() {
		// The cached field and the id go to the inherited getSecondaryObject, and its result
		// replaces the cache.
		documento = (Documento) getSecondaryObject(this.documento, Documento.class, getId_documento());
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	/**
	 * With flgTipoSaldo above zero the matched document ids feed an outer IN query with no GROUP
	 * BY or HAVING, so every row of those documents comes back whatever their balance.
	 */
	public Vectumerator<DocumentoPagamento> findByCROldxx(DocumentoPagamentoCR CR, int pageNumber, int pageRows) {
		String pre_S_Sql_Find = "SELECT * FROM DOCUMENTO_PAGAMENTO AS A WHERE A.id_documento IN (";
		String post_S_Sql_Find = ")";
		
		String s_Sql_Find = "", s_Sql_Group="", s_Sql_Order="", s_Sql_Having="";
		
		if (CR.getFlgTipoSaldo() > 0)
			s_Sql_Find      = "select A.id_documento ";
		else
			s_Sql_Find      = "select A.* ";
		
		s_Sql_Find = s_Sql_Find + " FROM DOCUMENTO_PAGAMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
		s_Sql_Group = "";
		s_Sql_Order  = " ORDER BY B.progDocumento, B.dataDocumento ";
		s_Sql_Having = "";

		// A non-empty flgReport switches the order to the document's nominativo, so rows of one
		// party stay together.
		if (!CR.getFlgReport().isEmpty()) 
			s_Sql_Order  = " ORDER BY B.nominativoDocumento, B.progDocumento, B.dataDocumento ";
		
		WcString wc = new WcString();
		// Numeric ids are written straight into the SQL text and bind no parameter; only the
		// conditions with ? take part in the binding count below.
		if ( CR.getId_clifor() > 0)
			wc.addWc(" B.id_clifor = " + CR.getId_clifor());
		if (CR.getDataDa() != null)
			wc.addWc(" A.data >= ? ");
		if (CR.getDataA() != null)
			wc.addWc(" A.data <= ? ");
		if (CR.getDataFatturaDa() != null)
			wc.addWc(" B.dataDocumento >= ? ");
		if (CR.getDataFatturaA() != null)
			wc.addWc(" B.dataDocumento <= ? ");
		
		if ( CR.getId_tipoPagamentoS() > 0)
			wc.addWc(" A.id_tipoPagamento = " + CR.getId_tipoPagamentoS());
		if ( CR.getNumeroFattura() > 0)
			wc.addWc(" B.progDocumento = " + CR.getNumeroFattura());
		if ( CR.getAnnoFattura() > 0)
			wc.addWc(" B.id_esercizio = " + CR.getAnnoFattura());
		
		if ( CR.getId_documento() > 0 )
			wc.addWc(" A.id_documento = " + CR.getId_documento());
		
		if ( CR.getId_tipoDocumento() > 0 )
			wc.addWc(" B.id_tipoDocumento = " + CR.getId_tipoDocumento());
		// The TIPO_DOCUMENTO join is appended to the FROM text, which comes before the WHERE text
		// built in wc.
		if ( !CR.getRiferimento().isEmpty() ) {
			s_Sql_Find = s_Sql_Find + " inner join TIPO_DOCUMENTO AS T ON B.id_tipoDocumento=T.id_tipoDocumento";
			wc.addWc(" T.riferimento = ? ");
		}
		
		String sql = "";
		
		// with a saldo filter the query becomes a sub-select on the document ids
		if (CR.getFlgTipoSaldo() > 0)
			sql = pre_S_Sql_Find + s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order + post_S_Sql_Find;
		else
			sql = s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order;

		// Parameters are bound in the order the ? conditions were added to wc: payment date range,
		// document date range, then riferimento; changing one list without the other shifts every
		// later index.
		int dataCount = 0;
		try {
			PreparedStatement stmt = getConn().prepareStatement(sql);

			if (CR.getDataDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDa());
			}
			if (CR.getDataA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataA());
			}
			if (CR.getDataFatturaDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataFatturaDa());
			}
			if (CR.getDataFatturaA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataFatturaA());
			}
			if (!CR.getRiferimento().isEmpty()) {
				dataCount++;
				stmt.setString(dataCount, CR.getRiferimento());
			}
			
			return 	findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {
			handleDebug(e);
			// On SQLException the error goes to handleDebug and the caller gets the shared empty
			// result instead of an exception.
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Returns payment rows filtered by CR. With flgTipoSaldo set to DOCUMENTI_APERTI or
	 * DOCUMENTI_CHIUSI, the inner query groups the matching rows by document and keeps those whose
	 * sum is non-zero (open) or zero (closed). The outer query then returns every row of
	 * those documents, not only the rows that matched the filters. Zero means no saldo filter.
	 */
	public Vectumerator<DocumentoPagamento> findSaldiByCR(DocumentoPagamentoCR CR, int pageNumber, int pageRows) {
		String pre_S_Sql_Find = "SELECT * FROM DOCUMENTO_PAGAMENTO AS A WHERE A.id_documento IN (";
		String post_S_Sql_Find = ")";
		
		String s_Sql_Find = "", s_Sql_Group="", s_Sql_Order="", s_Sql_Having="";
		
		if (CR.getFlgTipoSaldo() > 0)
			s_Sql_Find      = "select A.id_documento ";
		else
			s_Sql_Find      = "select A.* ";
		
		s_Sql_Find = s_Sql_Find + " FROM DOCUMENTO_PAGAMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
		s_Sql_Group = "";
		s_Sql_Order  = " ORDER BY B.progDocumento, B.dataDocumento ";
		s_Sql_Having = "";
		
		// Example: a sale invoice with rows +100, -40 and -60 sums to 0 and counts as closed; with
		// only +100 and -40 it sums to 60 and counts as open. With flgTipoSaldo 0 both clauses
		// stay empty.
		if(CR.getFlgTipoSaldo() == DocumentoPagamento.DOCUMENTI_APERTI) {
			s_Sql_Group     = " GROUP BY id_documento ";
			s_Sql_Having    = " HAVING SUM(importo) != 0 ";
			
		} else if (CR.getFlgTipoSaldo() == DocumentoPagamento.DOCUMENTI_CHIUSI) {
			s_Sql_Group     = " GROUP BY id_documento ";
			s_Sql_Having    = " HAVING SUM(importo) = 0 ";
			
		}
		
		if (!CR.getFlgReport().isEmpty()) 
			s_Sql_Order  = " ORDER BY B.nominativoDocumento, B.progDocumento, B.dataDocumento ";
		
		WcString wc = new WcString();
		if ( CR.getId_clifor() > 0)
			wc.addWc(" B.id_clifor = " + CR.getId_clifor());
		if (CR.getDataDa() != null)
			wc.addWc(" A.data >= ? ");
		if (CR.getDataA() != null)
			wc.addWc(" A.data <= ? ");
		if (CR.getDataFatturaDa() != null)
			wc.addWc(" B.dataDocumento >= ? ");
		if (CR.getDataFatturaA() != null)
			wc.addWc(" B.dataDocumento <= ? ");
		
		if ( CR.getId_tipoPagamentoS() > 0)
			wc.addWc(" A.id_tipoPagamento = " + CR.getId_tipoPagamentoS());
		if ( CR.getNumeroFattura() > 0)
			wc.addWc(" B.progDocumento = " + CR.getNumeroFattura());
		if ( CR.getAnnoFattura() > 0)
			wc.addWc(" B.id_esercizio = " + CR.getAnnoFattura());
		
		if ( CR.getId_documento() > 0 )
			wc.addWc(" A.id_documento = " + CR.getId_documento());
		
		String sql = "";
		
		if (CR.getFlgTipoSaldo() > 0)
			sql = pre_S_Sql_Find + s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order + post_S_Sql_Find;
		else
			sql = s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order;

		// This query has only the four date placeholders, bound in the order they were added.
		int dataCount = 0;
		try {
			PreparedStatement stmt = getConn().prepareStatement(sql);

			if (CR.getDataDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDa());
			}
			if (CR.getDataA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataA());
			}
			if (CR.getDataFatturaDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataFatturaDa());
			}
			if (CR.getDataFatturaA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataFatturaA());
			}
			
			return 	findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Left empty, so deleting a payment row removes no other rows from here.
	 */
	@Override
	protected void deleteCascade() {

	}

	/**
	 * Passes to the inherited findFirstRecord the query for the document's DOCUMENTO row, the one
	 * carrying the document amount. Nothing is returned; a SQLException only reaches handleDebug.
	 */
	public void findRecordDocumentoByDocumento(long id_documento) {

		String s_Sql_Find  = "select A.* from DOCUMENTO_PAGAMENTO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + id_documento);
		wc.addWc(" A.flgTipoMovimento = " + DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			findFirstRecord(stmt);

		} catch (SQLException e) {
			handleDebug(e);
		}
	}

	/**
	 * Sums every row of this instance's document except this row itself when it already has an id,
	 * so an edited payment is not counted twice. save() adds the new signed amount to this sum.
	 * Returns 0 on SQLException.
	 */
	public double getSaldoControlloByDocumento() {
		String s_Sql_Find = "select SUM(importo) AS _sum from DOCUMENTO_PAGAMENTO AS A";
		String s_Sql_Order = "";
		
		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + this.getId_documento());
		
		if (this.getId_documentoPagamento() > 0)
			wc.addWc(" A.id_documentoPagamento != " + this.getId_documentoPagamento());
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return getSum(stmt);

		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}
	}
	
	/**
	 * Signed balance of a document: the sum of its document, instalment and reversal rows. Sale
	 * invoice +100 with instalments -40 and -60 gives 0. Returns 0 on SQLException.
	 */
	public double getSaldoByDocumento(long id_documento) {
		
		String s_Sql_Find = "select SUM(importo) AS _sum from DOCUMENTO_PAGAMENTO AS A";
		String s_Sql_Order = "";
		
		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + id_documento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		
			return getSum(stmt);

		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}

	}

	/**
	 * Same sum as getSaldoByDocumento; save() calls it after the row is written, so the new
	 * instalment is included.
	 */
	public double getTotByDocumento(long id_documento) {
String s_Sql_Find  = "select SUM(importo) as _sum from DOCUMENTO_PAGAMENTO AS A";
		
		String s_Sql_Order = "";
		
		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + id_documento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			return getSum(stmt);

		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}

	}	

	/**
	 * Sums only instalment and reversal rows, leaving out the document row, so the result is what
	 * was paid or reversed, with the sign save() gave those rows.
	 */
	public double getSaldoRateByDocumento(long id_documento) {
		
		String s_Sql_Find  = "select SUM(importo) as _sum from DOCUMENTO_PAGAMENTO AS A";
		
		String s_Sql_Order = "";
		
		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + id_documento);
		wc.addWc(" (A.flgTipoMovimento = " + DocumentoPagamento.TIPO_MOVIMENTO_RATA + " OR A.flgTipoMovimento = " + DocumentoPagamento.TIPO_MOVIMENTO_STORNO + ")");
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			return getSum(stmt);

		} catch (SQLException e) {
			handleDebug(e);
			return 0;
		}

	}
	
	/**
	 * The ResParm built first is replaced by the result of the inherited delete, which is what the
	 * caller gets.
	 */
	@Override
	public ResParm delete() {
		ResParm rp = new ResParm(true);
		
		rp = super.delete();
		
		return rp;
	}
	
	/**
	 * Returns one row per document of the clifor: A.* plus SUM(importo) aliased as importo, so
	 * each bean's amount is the document balance rather than a single movement. Open needs a
	 * non-zero balance and flgPagata null or 0, closed a zero balance; any other tipoDocumenti
	 * adds no HAVING.
	 */
	public Vectumerator<DocumentoPagamento> findByClifor(long id_clifor, long tipoDocumenti) {
		
		String s_Sql_Find  = "select A.*, SUM(importo) AS importo, B.flgPagata as flgPagata " +
				" FROM DOCUMENTO_PAGAMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
		String s_Sql_Group = " GROUP BY id_documento";
		String s_Sql_Order = "";
		String s_Sql_Having = "";
		
		WcString wc = new WcString();
		wc.addWc(" B.id_clifor = " + id_clifor);
		
		if(tipoDocumenti == DocumentoPagamento.DOCUMENTI_APERTI){
			s_Sql_Having = " HAVING SUM(importo) != 0 and (flgPagata is null or flgPagata=0)";
		}else if(tipoDocumenti == DocumentoPagamento.DOCUMENTI_CHIUSI){ 
			s_Sql_Having = " HAVING SUM(importo) = 0";
		}
		
		try {
			// The clauses are joined as group, order, having; s_Sql_Order is empty, so HAVING
			// follows GROUP BY directly.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Order + s_Sql_Having);

			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		
	}

	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	public void setId_tipoPagamento(long id_tipoPagamento) {
		this.id_tipoPagamento = id_tipoPagamento;
	}

	public TipoPagamento getTipoPagamento() {
		tipoPagamento = (TipoPagamento) getSecondaryObject(this.tipoPagamento, TipoPagamento.class, getId_tipoPagamento());
		return tipoPagamento;
	}

	public void setTipoPagamento(TipoPagamento pagamento) {
		this.tipoPagamento = pagamento;
	}

	public long getFlgTipoMovimento() {
		return flgTipoMovimento;
	}

	public void setFlgTipoMovimento(long flgTipoMovimento) {
		this.flgTipoMovimento = flgTipoMovimento;
	}


    @Override
    public ResParm save() {
    	
    	// the sign of the amount depends on the movement type and on the document type
    	if ( (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_RATA) || (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_STORNO) ) {
    		// Instalments and reversals are negated for sale invoices and purchase credit notes,
    		// while the document row is negated for purchase invoices and sale credit notes, so a
    		// document's rows have opposite signs and sum to zero when settled. The amount is
    		// expected unsigned on entry, since the sign is applied on every call.
    		if (getDocumento().getTipoDocumento().isFatturaVendita() || getDocumento().getTipoDocumento().isNotaCreditoAcquisto())
    			setImporto(-1.0 * getImporto());
    	} else if (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO) {
    		if (getDocumento().getTipoDocumento().isFatturaAcquisto() || getDocumento().getTipoDocumento().isNotaCreditoVendita())
    			setImporto(-1.0 * getImporto());
    	}  		
		// A rata that settles the document is stored as saldo: the flag is worked out before the row is written.
		if (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_RATA && getFlgTipoIncasso() != DocumentoPagamento.TIPO_INCASSO_SALDO) {
			// Balance after this row: the other rows of the document plus the new signed amount.
			// Purchase documents are negative while open, so the balance is flipped before the
			// test: invoice -100 with an instalment of 40 gives -60, flipped to 60, still acconto.
			double saldoDopo = getSaldoControlloByDocumento() + getImporto();
			if ( getDocumento().getTipoDocumento().isFatturaAcquisto() || getDocumento().getTipoDocumento().isNotaCreditoVendita() )
				saldoDopo = saldoDopo * -1.0;
			// Zero or below means settled or overpaid: sale invoice +100 with an earlier -40 and a
			// new instalment of 60, stored as -60, gives 0 and the row is written as saldo.
			if (saldoDopo <= 0)
				setFlgTipoIncasso(TIPO_INCASSO_SALDO);
		}
		// The inherited save writes the row; the rest runs only if its status is true.
		ResParm rp = super.save();
	
		// Only instalments go on from here; reversals and document rows never reach impostaPagato.
		if (rp.getStatus() && getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_RATA ) {
			double totDoc;
			if (getFlgTipoIncasso() != DocumentoPagamento.TIPO_INCASSO_SALDO) {
				// Recomputed from the stored rows, this one now included, and flipped for purchase
				// documents as above.
				totDoc = getTotByDocumento(id_documento);
			
				if ( getDocumento().getTipoDocumento().isFatturaAcquisto() || getDocumento().getTipoDocumento().isNotaCreditoVendita() ) {
					totDoc = totDoc * -1.0;
				}
			
				if (totDoc <= 0) {
					// The flag is normally decided before super.save(); a change found only here
					// affects this instance alone.
					setFlgTipoIncasso(TIPO_INCASSO_SALDO);
				} else {
					setFlgTipoIncasso(TIPO_INCASSO_ACCONTO);
				}
			} 
			
			if ( getFlgTipoIncasso() == DocumentoPagamento.TIPO_INCASSO_SALDO ) {
				// A fresh Documento loaded by id receives impostaPagato with this payment's date;
				// the cached documento of this instance is a different object.
				Documento doc = new Documento(getApFull());
				doc.findByPrimaryKey(getId_documento());
				doc.impostaPagato(getData());
			}
		}	
		
		return rp;
	}

	/**
	 * Absolute value of the signed amount: -60 shows as 60.
	 */
	public double getImportoVis() {
		if (getImporto() < 0) 
			return getImporto() * -1.0;
		else 
			return getImporto();
	}
	
	@Override
	protected void afterDelete() { 
		super.afterDelete();
	}
	
	/**
	 * True when the document has at least one instalment row; findRows is asked for page 1 with
	 * page size 1. Reversals and the document row do not count. Returns false on SQLException.
	 */
	public boolean hasPagamentiEffettuatiByDocumento(long id_documento) {
		String s_Sql_Find  = "select A.* from DOCUMENTO_PAGAMENTO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + id_documento);
		wc.addWc(" A.flgTipoMovimento = " + DocumentoPagamento.TIPO_MOVIMENTO_RATA);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		
			Vectumerator<DocumentoPagamento> vec = findRows(stmt, 1, 1);
			return vec.hasMoreElements();

		} catch (SQLException e) {
			handleDebug(e);
			return false;
		}
	}	
	
	/**
	 * An id of 0 returns the empty result without touching the database.
	 */
	public Vectumerator<DocumentoPagamento> findByDocumento(long l_id_documento) {
		if ( l_id_documento == 0 )
			return AB_EMPTY_VECTUMERATOR;

		String s_Sql_Find  = "select A.* from DOCUMENTO_PAGAMENTO AS A";
		String s_Sql_Order = "";
		
		WcString wc = new WcString();
		wc.addWc(" A.id_documento = " + l_id_documento);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	public long getFlgTipoIncasso() {
		return flgTipoIncasso;
	}

	public void setFlgTipoIncasso(long flgTipoIncasso) {
		this.flgTipoIncasso = flgTipoIncasso;
	}
	
	/**
	 * Any value other than the two constants gives an empty string.
	 */
	public static final String getTipoIncasso(long l_flgTipoIncasso) {
		String ret = "";
	
		if (l_flgTipoIncasso == TIPO_INCASSO_ACCONTO) 
			ret = "Acconto";
		else if (l_flgTipoIncasso == TIPO_INCASSO_SALDO)
			ret = "Saldo";
		
		return ret;
	}
	
	public String getTipoIncasso() {
		return getTipoIncasso(getFlgTipoIncasso());
	}	

	/**
	 * Empty string for a movement type outside the three constants.
	 */
	public String getDescrizioneTipoMovimento() {
		String ret = "";
		if (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO) {
			ret = "Documento";
		} else if (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_RATA) {
			ret = "Rata";
		} else if (getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_STORNO) {
			ret = "Storno";
		}
		
		return ret;
	}
	
/**
 * Search used by both reports. Unlike findSaldiByCR, open and closed are read from the document's
 * flgPagata column, not from the sum of its rows. CLIFOR is always joined for the name ordering
 * and the flgTipo filter.
 */
public Vectumerator<DocumentoPagamento> findByCR(DocumentoPagamentoCR CR, int pageNumber, int pageRows) {
		
		String s_Sql_Find  = "SELECT A.* FROM DOCUMENTO_PAGAMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento inner join CLIFOR AS C ON B.id_clifor=C.id_clifor";
		String s_Sql_Order = " ORDER BY B.id_esercizio, B.progDocumento, B.dataDocumento ";
			
		// Report order groups rows by clifor surname and name, which the breaks in creaReport and
		// creaFileCvs rely on. Supplier documents ("F") then follow their riferimento date and
		// number, others year, number and date.
		if (!CR.getFlgReport().isEmpty()) {
			if (CR.getFlgClienteFornitore().equals("F")) 
				s_Sql_Order  = " ORDER BY C.cognome, C.nome , B.dataRiferimento, B.riferimento ";
			else 
				s_Sql_Order  = " ORDER BY C.cognome, C.nome ,B.id_esercizio, B.progDocumento, B.dataDocumento ";
		}
		
		// DOCUMENTO_SCADENZA is joined only when a due-date bound is set, because only the DS
		// conditions below use that alias.
		if (CR.getDataScadenzaA() != null || CR.getDataScadenzaDa() != null) {
			s_Sql_Find = s_Sql_Find + " left join DOCUMENTO_SCADENZA AS DS ON B.id_documento=DS.id_documento";
		}
		
		WcString wc = new WcString();
		if ( CR.getId_clifor() > 0)
			wc.addWc(" B.id_clifor = " + CR.getId_clifor());
		
		if ( CR.getId_tipoPagamentoS() > 0)
			wc.addWc(" A.id_tipoPagamento = " + CR.getId_tipoPagamentoS());
		if ( CR.getNumeroFattura() > 0)
			wc.addWc(" B.progDocumento = " + CR.getNumeroFattura());
		if ( CR.getAnnoFattura() > 0)
			wc.addWc(" B.id_esercizio = " + CR.getAnnoFattura());
		
		if ( CR.getId_documento() > 0 )
			wc.addWc(" A.id_documento = " + CR.getId_documento());
		
		if ( CR.getId_tipoDocumento() > 0 )
			wc.addWc(" B.id_tipoDocumento = " + CR.getId_tipoDocumento());
		// TIPO_DOCUMENTO is joined once when either filter needs it.
		if ( !CR.getRiferimento().isEmpty() || !CR.getFlgClienteFornitore().isEmpty()) {
			s_Sql_Find = s_Sql_Find + " inner join TIPO_DOCUMENTO AS T ON B.id_tipoDocumento=T.id_tipoDocumento";
			if (!CR.getRiferimento().isEmpty())
				wc.addWc(" T.riferimento = ? ");
			if (!CR.getFlgClienteFornitore().isEmpty())
				wc.addWc(" T.flgClienteFornitore = ? ");
		}
		if (CR.getFlgTipoSaldo()==DocumentoPagamento.DOCUMENTI_APERTI) {
			wc.addWc("( B.flgPagata is null or B.flgPagata =0) ");
		} else if (CR.getFlgTipoSaldo()==DocumentoPagamento.DOCUMENTI_CHIUSI) {
			wc.addWc("B.flgPagata= 1 ");
		}
		
		if (!CR.getFlgTipoClifor().isEmpty())
			wc.addWc("C.flgTipo= ? ");
		
		if (CR.getDataDa() != null)
			wc.addWc(" A.data >= ? ");
		if (CR.getDataA() != null)
			wc.addWc(" A.data <= ? ");
		if (CR.getDataFatturaDa() != null)
			wc.addWc(" B.dataDocumento >= ? ");
		if (CR.getDataFatturaA() != null)
			wc.addWc(" B.dataDocumento <= ? ");
		if (CR.getDataRiferimentoDa() != null)
			wc.addWc(" B.dataRiferimento >= ? ");
		if (CR.getDataRiferimentoA() != null)
			wc.addWc(" B.dataRiferimento <= ? ");
		if (CR.getDataScadenzaDa() != null)
			wc.addWc(" DS.dataScadenza >= ? ");
		if (CR.getDataScadenzaA() != null)
			wc.addWc(" DS.dataScadenza <= ? ");		
	
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			
			// Binding follows the order of the ? conditions in wc: riferimento,
			// flgClienteFornitore, flgTipoClifor, then the payment, document, riferimento and
			// due-date ranges. The flgPagata and numeric id conditions bind nothing, so a new ?
			// condition needs its setter at the matching place.
			int dataCount = 0;
			if (!CR.getRiferimento().isEmpty()) {
				dataCount++;
				stmt.setString(dataCount, CR.getRiferimento());
			}
			if (!CR.getFlgClienteFornitore().isEmpty()) {
				dataCount++;
				stmt.setString(dataCount, CR.getFlgClienteFornitore());
			}
			if (!CR.getFlgTipoClifor().isEmpty()) {
				dataCount++;
				stmt.setString(dataCount, CR.getFlgTipoClifor());
			}
			if (CR.getDataDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDa());
			}
			if (CR.getDataA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataA());
			}
			if (CR.getDataFatturaDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataFatturaDa());
			}
			if (CR.getDataFatturaA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataFatturaA());
			}
			if (CR.getDataRiferimentoDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoDa());
			}
			if (CR.getDataRiferimentoA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoA());
			}
			if (CR.getDataScadenzaDa() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataScadenzaDa());
			}
			if (CR.getDataScadenzaA() != null) {
				dataCount++;
				stmt.setDate(dataCount, CR.getDataScadenzaA());
			}
			
			
			return 	findRows(stmt, pageNumber, pageRows);

		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public ByteArrayOutputStream creaReportPdf(DocumentoPagamentoCR CR) {
	    ByteArrayOutputStream ba = new ByteArrayOutputStream();
	    
	    try {
	    	// document and writer are inherited fields; the PdfWriter streams into ba. Margins are
	    	// 20 left, right and top, 10 bottom.
	    	document = new Document(PageSize.A4, 20, 20, 20,10);
	        writer = PdfWriter.getInstance(document, ba);
	       
	        Calendar cal =Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
	        SimpleDateFormat sdfh = new SimpleDateFormat("HH:mm");
	        Phrase pH = new Phrase("Data/ora stampa: " + sdf.format(getToday()) + " " + sdfh.format(cal.getTimeInMillis()) + " pag. ");
	        // With true, HeaderFooter appends the page number after "pag. "; the footer is set
	        // before open() so it appears from the first page.
	        HeaderFooter footer = new HeaderFooter(pH, true);
	        footer.setAlignment(Element.ALIGN_RIGHT);
	        footer.setBorder(Rectangle.NO_BORDER);
	        document.setFooter(footer);
	       
	        document.open();
	        
	        // The copy on disk goes to a fixed name under getPathTmpFull(), and CR keeps that
	        // path.
	        CR.setFilePdf(getPathTmpFull() + "ReportPagamenti.pdf");
	     
	        // creaReport fills the open document and returns it; close() comes before the bytes
	        // are written out, since the PDF is complete only after close.
	        document = creaReport(CR);
	        document.close();
	        document = null;
	        
	        FileOutputStream fos = new FileOutputStream(new File(CR.getFilePdf()));
	   		fos.write(ba.toByteArray());
	   		fos.close();
	   		
			System.out.println("Creato file documento " + CR.getFilePdf());


	    } catch (Exception e) {
	        // Any failure is only printed; the caller still gets ba, which may then hold a partial
	        // PDF or nothing.
	        e.printStackTrace();
	    }

		return ba;
	}	
		
/**
 * Writes the rows of findByCR, with page number and size 0, to a semicolon-separated file and
 * reports success or the exception in the ResParm. The per-clifor totals assume rows of one clifor
 * come together, which findByCR's order gives only when CR.getFlgReport() is non-empty.
 */
public ResParm creaFileCvs(DocumentoPagamentoCR CR) {
		
		ResParm rp = new ResParm(true);
		
		FileWr outCvsFile = null;
		String s1;
					
		try {
			
			Vectumerator<DocumentoPagamento> list = findByCR(CR,0,0);
	
			DoubleOperator dpRottura = new DoubleOperator();
			DoubleOperator dpReport = new DoubleOperator();
			DoubleOperator scadCliforTotal=new DoubleOperator();
			DoubleOperator scadGrandTotal =new DoubleOperator();
			String salvaDescrizioneCliente = "";
			long l_id_clifor = 0;
			
			// The name joins a timestamp and the user id; CR keeps the relative name and
			// theCvsFile prefixes getDocBase().
			CR.setFileName (getPathTmp() + "exportPagamenti_" + (getTimeNameForFileUpload()) + "_" + CR.getId_users() + ".csv");
			String theCvsFile = getDocBase() + CR.getFileName();			

			String SEP=";";
			// Any older file of the same name is removed before FileWr opens it with false.
			new File(theCvsFile).delete();
			outCvsFile = new FileWr(theCvsFile, false);			
			
			// One writeLine writes two lines: the search criteria, then the eight column headings.
			s1 = "Criteri di ricerca: " + CR.getDescrizioneCR() + "\n"  + 
				 "Intestazione" + SEP + 
				 "Documento" + SEP + 
				 "Data" + SEP + 
				 "Importo" + SEP + 
				 "Nota" + SEP + 
				 "Saldo" + SEP + 
				 "Data Scadenza" + SEP + 
				 "Importo Scadenza";
				 
			outCvsFile.writeLine(s1);

			DocumentoPagamento row;
			
			while (list.hasMoreElements()) {
				row=list.nextElement();
				System.out.println("creaFileCvs: " + row.getDocumento().getClifor().getDescrizioneCompleta() + " " + row.getId_documentoPagamento());
				
				if (row.getId_documentoPagamento()==41407) {
					System.out.println("aaaa");
				}
					
				
				// total line for the previous clifor when the clifor changes
				if (l_id_clifor != row.getDocumento().getId_clifor()) {
					// No total before the first clifor, while l_id_clifor is still 0.
					if (l_id_clifor > 0) {
						// Four separators put the label in the Nota column, the clifor sum under
						// Saldo and the due-date sum under Importo Scadenza, with Data Scadenza
						// left empty.
						s1 = SEP + SEP + SEP + SEP + csvField("TOTALE PER " + salvaDescrizioneCliente) + SEP + getNf().format(dpRottura.getResult()) + SEP  + SEP + getNf().format(scadCliforTotal.getResult());	
						outCvsFile.writeLine(s1);

						dpRottura = new DoubleOperator();
						scadCliforTotal=new DoubleOperator();
					}
					
					salvaDescrizioneCliente = "";
						
				}
					
				
				salvaDescrizioneCliente = row.getDocumento().getClifor().getDescrizioneCompleta(); 				
			
				
				String l_numDocumento, l_dataDocumento;

				// For supplier document types the supplier's own riferimento number and date are
				// shown instead of the internal number.
				if (row.getDocumento().getTipoDocumento().getFlgClienteFornitore().equals("F")) {
					l_numDocumento = row.getDocumento().getRiferimento();
					l_dataDocumento = getDataFormat().format(row.getDocumento().getDataRiferimento());
				} else {
					l_numDocumento = row.getDocumento().getNumeroDocumentoCompleto();
					l_dataDocumento = getDataFormat().format(row.getDocumento().getDataDocumento());
				}
						
				String l_importo, l_nota;
				l_importo =  getNf().format(row.getImporto());
								
				// Instalment and reversal rows get a "Pagamento - " prefix on the note.
				if (row.getFlgTipoMovimento() != DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO) {
					l_nota = "Pagamento - " + row.getNota();
				} else {
					l_nota = row.getNota();
				}
				
				// Detail rows fill the first five columns; text fields go through csvField, the
				// formatted date and amount do not.
				s1 = csvField(salvaDescrizioneCliente) + SEP + csvField(l_numDocumento) + SEP + l_dataDocumento + SEP + l_importo + SEP + csvField(l_nota);	
				outCvsFile.writeLine(s1);
							
				dpRottura.add(row.getImporto());
				dpReport.add(row.getImporto()); 
				l_id_clifor = row.getDocumento().getId_clifor();
				
				// Due dates are listed only under rows with no payment type; six leading
				// separators put date and amount under Data Scadenza and Importo Scadenza.
				if ( row.getId_tipoPagamento()==0) {
					Vectumerator<DocumentoScadenza> vecScadenze=row.getDocumento().getElencoScadenze(CR);
					while (vecScadenze.hasMoreElements()) {
						DocumentoScadenza rowBeanDS=vecScadenze.nextElement();
						
						
						s1 = ";;;;;;" + getDataFormat().format(rowBeanDS.getDataScadenza())  +  SEP + getNf().format(rowBeanDS.getImportoScadenza());	
						outCvsFile.writeLine(s1);
						
						scadCliforTotal.add( rowBeanDS.getImportoScadenza());
						scadGrandTotal.add( rowBeanDS.getImportoScadenza());
						
					}			
				}
  
						
			} //while
			
			// Closes the last clifor group, which no later change of clifor would flush.
			if (l_id_clifor > 0) {
				s1 = SEP + SEP + SEP + SEP + csvField("TOTALE PER " + salvaDescrizioneCliente) + SEP +getNf().format(dpRottura.getResult()) + SEP  + SEP + getNf().format(scadCliforTotal.getResult());	
				outCvsFile.writeLine(s1);
			}

		
			// The grand total line is written only when the summed amounts are non-zero; rows that
			// cancel out to exactly 0 leave it out.
			if (dpReport.getResult() != 0) {
				s1 = SEP + SEP + SEP + SEP + "TOTALE REPORT" + SEP + getNf().format(dpReport.getResult()) + SEP + SEP + getNf().format(scadGrandTotal.getResult());	
				outCvsFile.writeLine(s1);
			}			

			outCvsFile.closeFile();		
		} catch (Exception e) {
			handleDebug(e);
			rp.setException(e);
			rp.setStatus(false);		
			// On failure the file is still closed, and a second failure there is only logged.
			if (outCvsFile != null) {
				try {
					outCvsFile.closeFile();
				} catch (Exception e2) {
					handleDebug(e2);
				}
			}
		}
		
		return rp;
	}

	/**
	 * Quotes a field only when it holds a separator, a quote or a line break, doubling inner
	 * quotes: a"b;c becomes "a""b;c". Other values and null pass through unchanged.
	 */
	private static String csvField(String s) {
		if (s == null || (s.indexOf(';') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0))
			return s;
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Gives the same labels as getTipoIncasso().
	 */
	public String getDescrizioneFlgTipoIncasso() {
		String ret = "";
		
		if (getFlgTipoIncasso() == DocumentoPagamento.TIPO_INCASSO_ACCONTO) 
			ret = "Acconto";
		else if (getFlgTipoIncasso() == DocumentoPagamento.TIPO_INCASSO_SALDO)
			ret = "Saldo";
		
		return ret;
	}	

	/**
	 * Empty string for a value outside the three movement constants.
	 */
	public static final String getTipoMovimento(long l_flgTipoMovimento) {
		String ret = "";

		if (l_flgTipoMovimento == TIPO_MOVIMENTO_DOCUMENTO) 
			ret = "Documento";
		else if (l_flgTipoMovimento == TIPO_MOVIMENTO_RATA) 
			ret = "Rata";
		else if (l_flgTipoMovimento == TIPO_MOVIMENTO_STORNO) 
			ret = "Storno";
		
		return ret;
	}
	
	public String getTipoMovimento() {
		return getTipoMovimento(getFlgTipoMovimento());
	}

	/**
	 * Read from the document returned by getDocumento().
	 */
	public long getId_clifor() {
		return getDocumento().getId_clifor();
	}

	/**
	 * Fills the inherited pdfcorpo table, readied by prepareNewPdfCorpoDocument, and adds it to
	 * the open document. Cells sit on a 40-column grid: full-width title rows, then Documento 15,
	 * Data 5, Importo 5 and Nota 15 for each line.
	 */
	private Document creaReport(DocumentoPagamentoCR CR) {
	
		try {
			prepareNewPdfCorpoDocument();
			Cell cell; 
			int cellLeading = 10;
			
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			nf.setMaximumFractionDigits(2);

			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			
			long id_clifor = 0;
			DoubleOperator dpRottura = new DoubleOperator();
			DoubleOperator dpReport = new DoubleOperator();
			String salvaDescrizioneCliente = "";
	
			cell = new Cell();
			cell.add(new Chunk("REPORT PAGAMENTI", PdfFontFactory.PDF_fIntestazione));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);	
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);	
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(CR.getCriteriDiRicerca(), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);	
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);	
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(40);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Documento", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
	
			cell = new Cell(new Chunk("Data", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Importo", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Nota", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setBackgroundColor(Color.lightGray);
			cell.setLeading(cellLeading);
			cell.setColspan(15);
			pdfcorpo.addCell(cell);
			
			// Rows added so far become the table header, which iText repeats when the table breaks
			// onto a new page.
			pdfcorpo.endHeaders();
			
			// Setting flgReport makes findByCR order by clifor name, which the break on id_clifor
			// below needs; CR keeps the flag after this call.
			CR.setFlgReport("S");
			
			Vectumerator<DocumentoPagamento> vec = findByCR(CR, 0, 0);
			DocumentoPagamento doc;
			while (vec.hasMoreElements()) {
				doc = vec.nextElement();

				
				// On a new clifor the totals of the previous one are printed first, then the new
				// heading.
				if (id_clifor != doc.getDocumento().getId_clifor()) {
					if (id_clifor > 0) {
						cell = new Cell(new Chunk("Totale per " + salvaDescrizioneCliente, PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(15);
						pdfcorpo.addCell(cell);

						cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(5);
						pdfcorpo.addCell(cell);

						cell = new Cell(new Chunk(nf.format(dpRottura.getResult()), PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cell.setLeading(cellLeading);
						cell.setColspan(5);
						pdfcorpo.addCell(cell);

						cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(15);
						pdfcorpo.addCell(cell);

						// A full-width "_" cell in the PDF_fMedioBianco font closes each clifor
						// block.
						cell = new Cell(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(40);
						pdfcorpo.addCell(cell);

						dpRottura = new DoubleOperator();
					}

					// The heading is skipped when the clifor's complete name is empty; for flgTipo
					// "F" the iban and the document's payment type follow in the same cell.
					if (!doc.getDocumento().getClifor().getNominativoCompleto().isEmpty()) {
						cell = new Cell(new Chunk(doc.getDocumento().getClifor().getDescrizioneCompleta() , PdfFontFactory.PDF_fGrandeB));	
						if (doc.getDocumento().getClifor().getFlgTipo().equals("F")) {
							cell.add(new Chunk(" iban: " + doc.getDocumento().getClifor().getIban() , PdfFontFactory.PDF_fGrandeB));
							cell.add(new Chunk(" Pag: " + doc.getDocumento().getTipoPagamento().getDescrizione( ), PdfFontFactory.PDF_fMedioB));	
						}
						
						cell.setVerticalAlignment(Element.ALIGN_TOP);
						cell.setHorizontalAlignment(Element.ALIGN_LEFT);
						cell.setLeading(cellLeading);
						cell.setColspan(40);
						pdfcorpo.addCell(cell);
					}
						
					salvaDescrizioneCliente = "";

				}

				// Number and date of the document appear only on the DOCUMENTO row; instalments
				// and reversals show an empty number and their own payment date.
				if (doc.getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO) {
					if (doc.getDocumento().getTipoDocumento().getFlgClienteFornitore().equals("F")) {
						cell = new Cell(new Chunk (doc.getDocumento().getRiferimento(), PdfFontFactory.PDF_fMedio));
					} else {
						cell = new Cell(new Chunk (doc.getDocumento().getNumeroDocumentoCompleto(), PdfFontFactory.PDF_fMedio));
					}
				} else {
					cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedio));
				}	
					
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				if (doc.getFlgTipoMovimento() == DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO) {
					if (doc.getDocumento().getTipoDocumento().getFlgClienteFornitore().equals("F")) {
						cell = new Cell(new Chunk(df.format(doc.getDocumento().getDataRiferimento()), PdfFontFactory.PDF_fMedio));
					} else {
						cell = new Cell(new Chunk(df.format(doc.getDocumento().getDataDocumento()), PdfFontFactory.PDF_fMedio));
					}
				
				} else {
					cell = new Cell(new Chunk(df.format(doc.getData()), PdfFontFactory.PDF_fMedio));
				}
				
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(nf.format(doc.getImporto()), PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);
				
				if (doc.getFlgTipoMovimento() != DocumentoPagamento.TIPO_MOVIMENTO_DOCUMENTO) {
					cell = new Cell(new Chunk("Pagamento - ", PdfFontFactory.PDF_fMedio));
					cell.add(new Chunk(doc.getNota(), PdfFontFactory.PDF_fMedio));
				} else {
					cell = new Cell(new Chunk(doc.getNota(), PdfFontFactory.PDF_fMedio));
				}
				
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);
							
				dpRottura.add(doc.getImporto());
				dpReport.add(doc.getImporto()); 

				// The total label uses the complete name, while the heading above uses the
				// complete description.
				salvaDescrizioneCliente = doc.getDocumento().getClifor().getNominativoCompleto();
				id_clifor = doc.getDocumento().getId_clifor();
			
			}
			
			// Closes the last clifor block after the loop.
			if (id_clifor > 0) {
				cell = new Cell(new Chunk("Totale per " + salvaDescrizioneCliente, PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(nf.format(dpRottura.getResult()), PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(40);
				pdfcorpo.addCell(cell);
			}
			
			// As in the CSV export, a grand total of exactly 0 prints no total line.
			if (dpReport.getResult() != 0) {
				cell = new Cell(new Chunk("Totale Report ", PdfFontFactory.PDF_fGrandissimo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(nf.format(dpReport.getResult()), PdfFontFactory.PDF_fGrandissimo));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setColspan(5);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(15);
				pdfcorpo.addCell(cell);
			}
			
			document.add(pdfcorpo);


		} catch (Exception e) {
			e.printStackTrace();
		}
			
		
		// After an exception, which is only printed, the document is returned as far as it was
		// filled.
		return document;
	}
	
}
