package it.quamezo.contab;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

@SuppressWarnings("ucd")
public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface {


	private long flgDaCancellare;
	private long colpoFinaleRiga;
	private long colpoInizialeRiga;
	private long id_articoloTessutoColore;
	private ArticoloTessutoColore articoloTessutoColore;
	private long id_telaio;
	private Telaio telaio;
	private Timestamp tsFineLavorazioneRiga;
	private Timestamp tsInizioLavorazioneRiga;
	private long numTeliRiga;
	private NumeroTeliRiga numeroTeliRiga;
	private double nrOriginale;
	private String descrizioneRigaRaggruppamento;
	private String descrizioneRigaDettaglio;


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
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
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
				return (RigaDocumento) vec.nextElement();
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

}
