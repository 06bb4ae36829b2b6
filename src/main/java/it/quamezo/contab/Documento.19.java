package it.quamezo.contab;
import it.quamezo.anag.Clifor;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Documento
		extends _ContabAdapter
		implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

	private long flgDocumentoPrelevato;

	@Override
	public void findByCRCreateWC(DocumentoCR CR, StringBuffer s_Sql_Find, WcString wc) {
		// This condition must list every criterion that later references alias B (and D or E
		// through it), or the WHERE clause would name a table that was never joined.
		if (CR.getFlgRicercaPerTaglio() == 1 || !CR.getSeriale().isEmpty() || CR.getId_articoloTessuto() != 0 || CR.getId_iva() != 0 ||
				CR.getId_articoloVariante() != 0 || CR.getId_telaio() != 0 || CR.getId_articolo() != 0 ||
				!CR.getDescrizioneCompletaArticolo().isEmpty() || CR.getFlgSlip() > 0 || CR.getId_tipo() != 0 ||
				CR.getId_marca() != 0 || !CR.getNotaBarcode().isEmpty() || !CR.getRiferimentoAzienda().isEmpty() ||
				CR.getFlgReport().equals("S") || !CR.getNMatricola().isEmpty() || !CR.getSearchArticolo().isEmpty()) {
			
			s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS B ON A.id_documento=B.id_documento");
			// The first 11 characters of the incoming query are replaced, so this expects it to
			// begin with exactly "select  A.*" (two spaces), as findByCR builds it. DISTINCT is
			// needed because joining RIGA_DOCUMENTO returns a document once per matching row.
			s_Sql_Find.replace(0, 11, "select DISTINCT A.*");
			if (CR.getFlgRicercaPerTaglio() == 1 || (CR.getId_tipo() != 0 || CR.getId_marca() != 0)) {
				s_Sql_Find.append(" inner join ARTICOLO as D ON B.id_articolo=D.id_articolo");
				
			} else if (!CR.getNMatricola().isEmpty()) {
				// This is a left join so documents whose rows have no article can still match
				// nMatricola through B.seriale.
				s_Sql_Find.append(" left join ARTICOLO as D ON B.id_articolo=D.id_articolo");
				
			}
			// E is joined on D, and a nonzero id_tipo always takes the inner-join branch for D
			// above.
			if (CR.getId_tipo() != 0) {
				s_Sql_Find.append(" inner join TIPO as E on D.id_tipo=E.id_tipo ");
			}
		}
		
		// Both here and at the CLIFOR join, the flgOrderBy values 9 and 2 are included because
		// findByCR orders by C.flgUsato and CF.cognome respectively.
		if (CR.getFlgOrderBy() == 9 || CR.getId_contatore() != 0 || CR.getFlgSoloFattureElettroniche() == 1 || CR.getFlgTipologia() >= 0 ||
				!CR.getFlgClienteFornitore().isEmpty() || !CR.getRiferimentoAzienda().isEmpty() ||
				CR.getFlgXmlGenerato() >= 0 || CR.getFlgOss() > 0) {
			
			s_Sql_Find.append(" inner join TIPO_DOCUMENTO AS C ON A.id_tipoDocumento= C.id_tipoDocumento");
			// TD is joined for every criterion that tests TD.codice, including flgXmlGenerato ==
			// 0.
			if (CR.getFlgTipologia() >= 0 || CR.getFlgSoloFattureElettroniche() == 1 || CR.getFlgXmlGenerato() >= 0) {
				s_Sql_Find.append(" inner join TIPOLOGIA_DOCUMENTO AS TD ON TD.id_tipologiaDocumento=C.id_tipologiaDocumento");
			}
		}
		
		if (CR.getFlgPA() >= 0 || CR.getFlgSplitPayment() >= 0 || !CR.getId_nazione().isEmpty() ||
				CR.getFlgMl() >= 0 || CR.getFlgOrderBy() == 2) {
			s_Sql_Find.append(" inner join CLIFOR AS CF ON CF.id_clifor=A.id_clifor");
		}
		
		if (CR.getId_marca() != 0) {
			wc.addWc("D.id_marca=" + CR.getId_marca());
		}
		
		if (!CR.getNotaBarcode().isEmpty()) {
			wc.addWc("B.notaBarcode LIKE '%" + prepareSqlString(CR.getNotaBarcode()) + "%'");
		}
		
		if (CR.getFlgXmlGenerato() == 0) {
			wc.addWc("A.tmstFileXml is null");
			wc.addWc("A.id_esercizio >=2019");
			wc.addWc("(TD.codice=1 or TD.codice=2)");
			wc.addWc("A.flgStato='1'");
			
		} else if (CR.getFlgXmlGenerato() > 0) {
			wc.addWc("A.tmstFileXml is not null");
			wc.addWc("A.id_esercizio >=2019");
			wc.addWc("A.flgStato='1'");
		}
		
		if (CR.getProgOrdineWww() != 0) {
			wc.addWc("A.progOrdineWww=" + CR.getProgOrdineWww());
		}
		
		if (CR.getId_documentoS() != 0) {
			wc.addWc("A.id_documento=" + CR.getId_documentoS());
		}
		
		if (CR.getId_documentoNo() != 0) {
			wc.addWc("A.id_documento!=" + CR.getId_documentoNo());
		}
		
		if (CR.getId_clifor() != 0) {
			wc.addWc("A.id_clifor=" + CR.getId_clifor());
		}
		
		if (CR.getId_users() > 0) {
			wc.addWc("A.id_users=" + CR.getId_users());
			
		}
		
		if (CR.getId_contatore() != 0) {
			wc.addWc("C.id_contatore=" + CR.getId_contatore());
			
		} else if (CR.getId_clifor() == 0 && !CR.getNominativoDocumento().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getNominativoDocumento().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			
			while (st.hasMoreTokens()) {
				String token = prepareSqlString(st.nextToken());
				txt.append("(A.nominativoDocumento like '%" + token + "%' )");
				
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		// For these numeric flags, 0 also matches NULL, a positive value matches exactly, and a
		// negative value adds no condition.
		if (CR.getFlgMl() == 0) {
			wc.addWc("(CF.flgMl is null or CF.flgMl=0)");
			
		} else if (CR.getFlgMl() > 0) {
			wc.addWc("CF.flgMl=" + CR.getFlgMl());
		}
		
		if (CR.getId_telaio() != 0) {
			wc.addWc("B.id_telaio=" + CR.getId_telaio());
		}
		
		if (CR.getId_articoloDocumento() != 0) {
			wc.addWc("A.id_articolo=" + CR.getId_articoloDocumento());
		}
		
		// Variante takes precedence over articolo, and articolo over the free-text search on
		// descrizioneRiga.
		if (CR.getId_articoloVariante() != 0) {
			wc.addWc("B.id_articoloVariante=" + CR.getId_articoloVariante());
			
		} else if (CR.getId_articolo() != 0) {
			wc.addWc("B.id_articolo=" + CR.getId_articolo());
			
		} else if (!CR.getSearchArticolo().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchArticolo().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			
			while (st.hasMoreTokens()) {
				String token = prepareSqlString(st.nextToken());
				txt.append("(B.descrizioneRiga like '%" + token + "%' )");
				
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			
			txt.append(")");
			wc.addWc(txt.toString());
		}
		
		if (CR.getId_iva() != 0) {
			wc.addWc("B.id_iva=" + CR.getId_iva());
		}
		
		if (CR.getId_articoloTessuto() != 0) {
			wc.addWc("B.id_articoloTessuto=" + CR.getId_articoloTessuto());
		}
		
		if (CR.getId_tipo() != 0) {
			// A tipo matches either directly or when its indici string contains the id between
			// colons. Example: id_tipo 5 matches indici ":2:5:9:".
			wc.addWc("(E.id_tipo=" + CR.getId_tipo() + " or E.indici like'%:" + CR.getId_tipo() + ":%')");
		}
		
	    // 100 selects tipoDocumento 1 alone. 20 means codice 1 or 2 excluding tipoDocumento 1. 0
	    // also accepts a null codice. Negative values skip the filter.
	    if (CR.getFlgTipologia() >= 0) {
	        if (CR.getFlgTipologia() == 100) {
	            wc.addWc("A.id_tipoDocumento=1");
	        } else {
	            if (CR.getFlgTipologia() == 20) {
	                wc.addWc("(TD.codice=1 OR TD.codice=2)");
	                wc.addWc("A.id_tipoDocumento<>1");
	            }
	            else if (CR.getFlgTipologia() == 1) {
	                wc.addWc("TD.codice=" + CR.getFlgTipologia());
	                wc.addWc("A.id_tipoDocumento<>1");  
	                
	            } else if (CR.getFlgTipologia() == 0) {
	                wc.addWc("(TD.codice is null or TD.codice=" + CR.getFlgTipologia() + ")");
	                
	            } else {
	                wc.addWc("TD.codice=" + CR.getFlgTipologia());
	            }
	        }
	    }
		
		if (CR.getFlgStatoLavorazione() == 0) {
			wc.addWc("(A.flgStatoLavorazione is null or A.flgStatoLavorazione=0)");
			
		} else if (CR.getFlgStatoLavorazione() > 0) {
			wc.addWc("A.flgStatoLavorazione=" + CR.getFlgStatoLavorazione());
			
		} else if (CR.getFlgStatoLavorazione() == -1) {
			wc.addWc("(A.flgStatoLavorazione=0 is null or A.flgStatoLavorazione=0 or A.flgStatoLavorazione=20 or A.flgStatoLavorazione=10 ) ");
		}
		
		if (!CR.getSeriale().isEmpty()) {
			// '*' is the user wildcard; literal '%' and '_' are escaped
			String temp = prepareSqlString(CR.getSeriale());
			temp = temp.replace("%", "\\%");
			temp = temp.replace("_", "\\_");
			// Example: "AB*_1" becomes "AB%\_1", so the underscore matches only a literal
			// underscore.
			temp = temp.replace("*", "%");
			wc.addWc("B.seriale like '" + temp + "'");
		}
		
		if (!CR.getNMatricola().isEmpty()) {	
			String nMatricola = prepareSqlString(CR.getNMatricola());
			wc.addWc ("(D.nMatricola like'%"+ nMatricola+"%' or B.seriale like'%"+ nMatricola+"%')");
		}
		
		// A range applies only when both bounds are set. progDocumentoA alone is ignored.
		if (CR.getProgDocumento() != 0 && CR.getProgDocumentoA() == 0) {
			wc.addWc("A.progDocumento =" + CR.getProgDocumento());
			
		} else if (CR.getProgDocumento() != 0 && CR.getProgDocumentoA() != 0) {
			wc.addWc("A.progDocumento >=" + CR.getProgDocumento());
			wc.addWc("A.progDocumento <=" + CR.getProgDocumentoA());
		}
		
		if (CR.getId_esercizio() != 0) {
			wc.addWc("A.id_esercizio =" + CR.getId_esercizio());
			
		}
		
		if (CR.getFlgInvioMail() == 0) {
			wc.addWc("A.tmstInvioMail is null");
		}
		
		if (CR.getFlgSoloFattureElettroniche() == 1) {
			wc.addWc("(TD.codice=1 OR TD.codice=2)");
			wc.addWc("A.flgStato=1");
		}
		
		if (CR.getTotaleDocumentoDa() > 0) {
			wc.addWc("A.totaleDocumento >=" + CR.getTotaleDocumentoDa());
			
		}
		
		if (CR.getTotaleDocumentoA() > 0) {
			wc.addWc("A.totaleDocumento <=" + CR.getTotaleDocumentoA());
			
		}
		if (CR.getId_tipoPagamento() != 0) {
			wc.addWc("A.id_tipoPagamento =" + CR.getId_tipoPagamento());
		}
		
		if (CR.getNumScontrino() != 0) {
			// The number must be followed by a space in echoScontrino.
			wc.addWc("A.echoScontrino like'%" + CR.getNumScontrino() + " %'");
		}
		
		if (!CR.getRiferimento().isEmpty()) {
			wc.addWc("A.riferimento like'%" + prepareSqlString(CR.getRiferimento()) + "%'");
		}
		
		if (CR.getFlgBartolini() == 0) {
			wc.addWc("(A.flgBartolini is null or flgBartolini=0)");
			
		} else if (CR.getFlgBartolini() > 0) {
			wc.addWc("A.flgBartolini =" + CR.getFlgBartolini());
			
		}
		
		if(CR.getFlgStato() == 0) {
			wc.addWc("(A.flgStato is null or flgStato=0)");
			
		} else if (CR.getFlgStato() > 0) {
			wc.addWc("A.flgStato =" + CR.getFlgStato());
			
		}
		
		if(CR.getFlgInviatoAvviso() == 0) {
			wc.addWc("A.dataAvviso is null");
		} else if (CR.getFlgInviatoAvviso() > 0) {
			wc.addWc("A.dataAvviso is not null");
		}
		
		if (CR.getFlgStatoRiparazione() == 0) {
			wc.addWc("(A.flgStatoRiparazione is null or flgStatoRiparazione=0)");
			
		} else if (CR.getFlgStatoRiparazione() > 0) {
			wc.addWc("A.flgStatoRiparazione =" + CR.getFlgStatoRiparazione());
		}
		
		if (CR.getFlgSlip() > 0) {
			// Keeps rows that still have slips to print, with a missing printed count treated as
			// 0. Example: quantita 3 with qtaSlipStampate null matches.
			wc.addWc("B.quantita>COALESCE(B.qtaSlipStampate, 0)");
			wc.addWc("B.quantita>0");
		}
		
		if(CR.getFlgSplitPayment() == 0) {
			wc.addWc("(CF.flgSplitPayment is null or CF.flgSplitPayment=0)");
			
		} else if (CR.getFlgSplitPayment() > 0) {
			wc.addWc("CF.flgSplitPayment =" +CR.getFlgSplitPayment());
			
		}
		
		if (!CR.getId_nazione().isEmpty()) {
			wc.addWc("CF.id_nazione ='" +prepareSqlString(CR.getId_nazione()) + "'");			
		}
		
		if(CR.getFlgPA() == 0) {
			wc.addWc("(CF.flgPA is null or CF.flgPA=0)");
			
		} else if (CR.getFlgPA() > 0) {
			wc.addWc("CF.flgPA =" +CR.getFlgPA());
			
		}
		
		if( CR.getFlgPagata() == 0) {
			wc.addWc("(A.flgPagata is null or flgPagata=0)");
			
		}else if(CR.getFlgPagata() > 0){
			wc.addWc("A.flgPagata =" + CR.getFlgPagata());
			
		}
		
		if (CR.getFlgStatoPrenotazione() == 0) {
			wc.addWc("(A.flgStatoPrenotazione is null or flgStatoPrenotazione=0)");
			
		} else if (CR.getFlgStatoPrenotazione() == 200) {
			wc.addWc("(A.flgStatoPrenotazione is null or flgStatoPrenotazione=0 or A.flgStatoPrenotazione <90)");
			
		} else if (CR.getFlgStatoPrenotazione() > 0) {
			wc.addWc("A.flgStatoPrenotazione =" + CR.getFlgStatoPrenotazione());
		}
		
		if (CR.getFlgDocumentoPrelevato() == 0) {
			wc.addWc("(A.flgDocumentoPrelevato is null or A.flgDocumentoPrelevato=0)");
			
		} else if (CR.getFlgDocumentoPrelevato() > 0) {
			wc.addWc("A.flgDocumentoPrelevato =" + CR.getFlgDocumentoPrelevato());
		}
		
		if (CR.getFlgHasDocumentiPrelevabili() == 0) {
			wc.addWc("(A.flgHasDocumentiPrelevabili is null or A.flgHasDocumentiPrelevabili=0)");
			
		} else if (CR.getFlgHasDocumentiPrelevabili() > 0) {
			wc.addWc("A.flgHasDocumentiPrelevabili =" + CR.getFlgHasDocumentiPrelevabili());
		}
		
		if(CR.getId_tipoDocumento()!= 0) {
			wc.addWc("A.id_tipoDocumento=" + CR.getId_tipoDocumento());
		}
		
		if (CR.getDataScontrino() != null) {
			wc.addWc("A.echoScontrino like'% " + CR.getDataScontrinoF() + " %'" );
		}
		
		if (CR.getId_bancaAnticipo() == 0) {
			// Unlike the other flags, 0 here means "any anticipating bank", not "none". Only a
			// negative value leaves this criterion out.
			wc.addWc("A.id_bancaAnticipo >0");
			
		} else if (CR.getId_bancaAnticipo() > 0) {
			wc.addWc("A.id_bancaAnticipo =" + CR.getId_bancaAnticipo());
		}
		
		if (CR.getFlgStatoOrdineWww() == 0) {
			wc.addWc("(A.flgStatoOrdineWww is null or A.flgStatoOrdineWww=0)");
			
		} else if (CR.getFlgStatoOrdineWww() == 10) {
			wc.addWc("(A.flgStatoOrdineWww is null or A.flgStatoOrdineWww <9)");
			
		} else if (CR.getFlgStatoOrdineWww() == 11) {
			wc.addWc("(A.flgStatoOrdineWww =9 or A.flgStatoOrdineWww =99 )");
			
		} else if (CR.getFlgStatoOrdineWww() > 0) {
			wc.addWc("A.flgStatoOrdineWww =" + CR.getFlgStatoOrdineWww());
			
		}
		if (CR.getDataDocumentoDa() != null) {
			// Each date criterion adds a "?" here, and findByCRCreateStmtDate binds them in this
			// same order: documento, chiusura, riferimento, then createTmst. Adding, removing or
			// reordering one here means changing both methods.
			wc.addWc("A.dataDocumento>=?");
		}
		if (CR.getDataDocumentoA() != null) {
			wc.addWc("A.dataDocumento<=?");
		}
		if (CR.getDataChiusuraDa() != null) {
			wc.addWc("A.dataChiusura>=?");
		}
		if (CR.getDataChiusuraA() != null) {
			wc.addWc("A.dataChiusura<=?");
		}
		if (CR.getDataRiferimentoDa() != null) {
			wc.addWc("A.dataRiferimento>=?");
		}
		if (CR.getDataRiferimentoA() != null) {
			wc.addWc("A.dataRiferimento<=?");
		}
		
		// flgSuperR takes precedence. flgSuper is only consulted when flgSuperR is negative.
		if (CR.getFlgSuperR() == 0) {
			wc.addWc("(A.flgSuper=0 OR A.flgSuper IS NULL)");
		} else if (CR.getFlgSuperR() > 0) {
			wc.addWc(" A.flgSuper= " + CR.getFlgSuperR());
		} else if(CR.getFlgSuper() == 0){
			wc.addWc("(A.flgSuper=0 OR A.flgSuper IS NULL)");
		}
		
		if (!CR.getFlgClienteFornitore().isEmpty() || !CR.getRiferimentoAzienda().isEmpty()) {
			if (!CR.getRiferimentoAzienda().isEmpty()) {
				wc.addWc(" C.riferimento = '" + prepareSqlString(CR.getRiferimentoAzienda()) + "'");
			}
			
			if (!CR.getFlgClienteFornitore().isEmpty()) {
				wc.addWc(" C.flgClienteFornitore = '" + prepareSqlString(CR.getFlgClienteFornitore()) + "'");
			}
		}
		
		// Tipi with flgOss 0 or null are always kept, in addition to the requested value.
		if (CR.getFlgOss() > 0) {
			wc.addWc("( C.flgOss =0 or  C.flgOss is null or C.flgOss = " + CR.getFlgOss() + ")");
		}
		
		if (CR.getCreateTmst() != null) {
			wc.addWc("A.createTmst<?");
		}
	
		if (CR.getFlgGRS() == 0) {
			wc.addWc("(A.flgGRS is null or flgGRS=0)");
		} else if (CR.getFlgGRS() > 0) {
			wc.addWc("A.flgGRS =" + CR.getFlgGRS());
		}
	}
	
	
	// Trova clienti in documenti filtrati da parametri
	public Vectumerator<Clifor> findCliforByCR(DocumentoCR CR) {
		
		// Returns one entry per row that findRows yields, in row order. On SQLException it returns
		// the shared empty result.
		StringBuffer s_Sql_Find = new StringBuffer("select  A.id_clifor from DOCUMENTO AS A ");
		WcString wc = new WcString();
		findByCRCreateWC(CR, s_Sql_Find, wc);

		try {
			
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find.toString() + wc.toString());
			findByCRCreateStmtDate(CR, stmt);

			Vectumerator<Documento> vec = findRows(stmt);
			Vectumerator<Clifor> vecRes = new Vectumerator<Clifor>();

			while (vec.hasMoreElements()) {
				Documento row = (Documento) vec.nextElement();
				vecRes.add(row.getClifor());
			}

			return vecRes;
			
		} catch (SQLException e) {
			handleDebug(e);
		}
		
		return AB_EMPTY_VECTUMERATOR;
	}

	@Override
	public Vectumerator<Documento> findByCR(DocumentoCR CR, int pageNumber, int pageRows) {
		
		String s_Sql_Order;
		StringBuffer s_Sql_Find = new StringBuffer("select  A.* from DOCUMENTO AS A ");
		// Supplier documents of tipologia 1 or 2 are ordered by dataRiferimento. Here flgOrderBy
		// only chooses ascending (1) or descending, so values 9 and 2 have no effect.
		if (CR.getTipoDocumento().getFlgClienteFornitore().equals("F")
				&& (CR.getTipoDocumento().getFlgTipologia() == 1 || CR.getTipoDocumento().getFlgTipologia() == 2)) {
			if (CR.getFlgOrderBy() == 1) {
				s_Sql_Order = " order by A.dataRiferimento asc, A.id_esercizio asc, A.progDocumento asc";
				
			} else {
				s_Sql_Order = " order by A.dataRiferimento desc, A.id_esercizio desc, A.progDocumento desc";
			}
			
		} else if (CR.getFlgOrderBy() == 1) {
			s_Sql_Order = " order by A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc";
			
		} else if (CR.getFlgOrderBy() == 9) {
			s_Sql_Order = " order by C.flgUsato desc, A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc";
			
		} else if (CR.getFlgOrderBy() == 2) {
			s_Sql_Order = " order by CF.cognome, CF.nome, A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc";
			
		} else {
			s_Sql_Order = " order by A.dataDocumento desc, A.id_esercizio desc, A.progDocumento desc ";
		}
		
		WcString wc = new WcString();
		findByCRCreateWC(CR,s_Sql_Find, wc);
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find.toString() + wc.toString() + s_Sql_Order);
			findByCRCreateStmtDate(CR, stmt);
			// On SQLException the shared empty result is returned instead of propagating the
			// error.
			return findRows(stmt, pageNumber, pageRows);
			
		} catch (SQLException e) {
			handleDebug(e);
		}
		
		return AB_EMPTY_VECTUMERATOR;
	}

	@Override
	public void findByCRCreateStmtDate(DocumentoCR CR, PreparedStatement stmt) {
	
		// Indexes follow the order in which findByCRCreateWC added its "?" markers. No other
		// criterion uses a placeholder, so the count starts at 0. Example: with only dataChiusuraA
		// and createTmst set, they bind to 1 and 2.
		int dataCount;
		
		try{
			dataCount=0;
			if(CR.getDataDocumentoDa() != null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoDa());
			}
			
			if(CR.getDataDocumentoA() != null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataDocumentoA());
			}
			
			if(CR.getDataChiusuraDa() != null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataChiusuraDa());
			}
			
			if(CR.getDataChiusuraA() != null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataChiusuraA());
			}
			
			if(CR.getDataRiferimentoDa() != null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoDa());
			}
			
			if(CR.getDataRiferimentoA() != null){
				dataCount++;
				stmt.setDate(dataCount, CR.getDataRiferimentoA());
			}
			
			if (CR.getCreateTmst() != null){
				dataCount++;
				stmt.setTimestamp(dataCount, CR.getCreateTmst());
			}
		}catch (SQLException e) {
			handleDebug(e);
		}
		
	}
	
	
	/**
	 * Maps 0, 1 and 2 to "NO", "SI" and "DOA". Any other value gives "No", in different case from
	 * 0.
	 */
	public static final String getInGaranzia(long l_flgInviaAvviso) {
		
		switch ((int) l_flgInviaAvviso) {
		
			case 0:
				return "NO";
				
			case 1:
				return "SI";
				
			case 2:
				return "DOA";
				
			default:
				return "No";
		}
	}
	
	protected boolean isUseSafeUpdate() {
		return true;
	}

	@Override
	public long getFlgDocumentoPrelevato() {
		return flgDocumentoPrelevato;
	}

}
